package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Strings in records. A read past the end of the record throws an EOFException.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    public static String readString(DataInputStream in) throws IOException {
        // Reads a two byte length and then the modified UTF-8 bytes, as writeUTF writes them.
        return in.readUTF();
    }

    public static void writeString(DataOutputStream out, String value) throws IOException {
        // Throws UTFDataFormatException when the encoded value needs more than 65535 bytes.
        out.writeUTF(value);
    }
}
