package com.tornevo.aquariumfishru.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class PayloadDecoderTest {
    @Test
    public void decodeGivesBackTheText() {
        Random random = new Random(42);
        PayloadDecoder decoder = new PayloadDecoder();
        random.nextBytes(decoder.primaryKey);
        random.nextBytes(decoder.secondaryKey);
        List<Integer> indices = new ArrayList<>();
        for (int k = 0; k < 1024; k++) {
            indices.add(k);
        }
        Collections.shuffle(indices, random);
        for (int k = 0; k < 1024; k++) {
            decoder.shuffleIndices[k] = indices.get(k);
        }

        // 2028 bytes of text make a 2100-byte payload: two full blocks and a short one of 52
        String text = "Fisch ü€ ".repeat(169);
        byte[] payload = encode(decoder, text.getBytes(StandardCharsets.UTF_8), random);

        assertEquals(2100, payload.length);
        assertEquals(text, decoder.decode(payload));
    }

    // Undoes decode's steps in reverse order.
    private static byte[] encode(PayloadDecoder decoder, byte[] text, Random random) {
        int pieces = (text.length + 999) / 1000;
        byte[] buffer = new byte[text.length + pieces * 24];
        // the 24 filler bytes after each 1000-byte piece stay random
        random.nextBytes(buffer);
        for (int p = 0; p < pieces; p++) {
            System.arraycopy(text, p * 1000, buffer, p * 1024, Math.min(1000, text.length - p * 1000));
        }

        xor(buffer, decoder.secondaryKey);

        int[] shuffleTable = new int[1024];
        for (int j = 0; j < buffer.length; j += 1024) {
            int sectLen = Math.min(1024, buffer.length - j);
            int counter = 0;
            for (int k = 0; k < 1024; k++) {
                if (decoder.shuffleIndices[k] < sectLen) {
                    shuffleTable[counter++] = decoder.shuffleIndices[k];
                }
            }
            for (int p = 0; p < sectLen; p++) {
                byte temp = buffer[j + p];
                buffer[j + p] = buffer[j + shuffleTable[p]];
                buffer[j + shuffleTable[p]] = temp;
            }
        }

        xor(buffer, decoder.primaryKey);
        return buffer;
    }

    // Byte i uses key[(i + 1) mod 1024], as in decode.
    private static void xor(byte[] buffer, byte[] key) {
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] ^= key[(i + 1) % 1024];
        }
    }
}
