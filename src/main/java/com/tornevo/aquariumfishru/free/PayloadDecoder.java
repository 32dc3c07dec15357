package com.tornevo.aquariumfishru.free;

import java.io.UnsupportedEncodingException;

public class PayloadDecoder {
    // placeholder for the 1024-byte XOR key applied after the shuffle
    byte[] secondaryKey = new byte[1024];

    // placeholder for the permutation of 0..1023 that drives the shuffle
    int[] shuffleIndices = new int[1024];

    // placeholder for the 1024-byte XOR key applied before the shuffle
    byte[] primaryKey = new byte[1024];

    /**
     * Decodes srcBuffer in place: XOR with primaryKey, undo the per-block shuffle, XOR with
     * secondaryKey, then drop 24 trailing bytes per block.
     */
    public String decode(byte[] srcBuffer) {
        int bufferLen = srcBuffer.length;

        // creating shuffleTable
        int k;
        int[] shuffleTable = new int[1024];

        // XOR before shuffle
        for (int j = 1; j <= bufferLen; j++) {
            k = j;

            while (k >= 1024) {
                k -= 1024;
            }

            // The key index is j mod 1024, one ahead of the byte, so byte 0 uses primaryKey[1] and
            // byte 1023 uses primaryKey[0].
            srcBuffer[j - 1] ^= primaryKey[k];
        }

        for (int j = 0; j < bufferLen; j += 1024) {
            int currSectLen = bufferLen - j;

            if (currSectLen > 1024) {
                currSectLen = 1024;
            }

            // creating current shuffle table
            int counter = 0;
            for (k = 0; k <= 1023; k++) {
                // Keeping only indices below the block length adapts the 1024-entry permutation to
                // a short final block.
                if (shuffleIndices[k] < currSectLen) {
                    shuffleTable[counter] = shuffleIndices[k];
                    counter++;
                }
            }

            // Swaps run from the last position down to 0, and the result depends on this order.
            while (--currSectLen >= 0) {

                byte temp = srcBuffer[currSectLen + j];

                srcBuffer[currSectLen + j] = srcBuffer[shuffleTable[currSectLen] + j];
                srcBuffer[shuffleTable[currSectLen] + j] = temp;
            }
        }

        //XOR after shuffle

        for (int j = 1; j <= bufferLen; j++) {
            k = j;

            while (k >= 1024) {
                k -= 1024;
            }

            srcBuffer[j - 1] ^= secondaryKey[k];
        }

        // each 1024-byte block carries 24 trailing bytes that are dropped
        int newBufferBlocksCount = (srcBuffer.length - 1) / 1024 + 1;
        // For example, 2100 bytes make 3 blocks, giving 2100 - 72 = 2028 output bytes.
        byte[] newBuffer = new byte[srcBuffer.length - newBufferBlocksCount * 24];

        int i = 0;
        int sectorOffset;
        int currSectLen;
        for (int j = 0; j < bufferLen; j++) {
            sectorOffset = j / 1024 * 1024;
            currSectLen = bufferLen - sectorOffset;

            if (currSectLen > 1024) {
                currSectLen = 1024;
            }

            // Keeps the first currSectLen - 24 bytes of each block, such as 28 of a final 52.
            if (j < (sectorOffset + currSectLen - 24)) {
                newBuffer[i] = srcBuffer[j];
                i++;
            }
        }

        String result = "error while decoding";
        try
        {
            result = new String(newBuffer, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }

        return result;
    }
}
