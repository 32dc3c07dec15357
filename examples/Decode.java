import com.tornevo.aquariumfishru.free.PayloadDecoder;

import java.nio.file.Files;
import java.nio.file.Paths;

public class Decode {
    public static void main(String[] args) throws Exception {
        System.out.println(new PayloadDecoder().decode(Files.readAllBytes(Paths.get(args[0]))));
    }
}
