/*
 * Writes an int array as its length followed by each value as four big-endian bytes, and reads it
 * back in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Int arrays in records: the count, then the values.
 */
public final class IntArrayCodec {

    private IntArrayCodec() {
    }

    public static int[] readIntArray(DataInputStream in) throws IOException {
        // A negative count read from the stream makes the allocation throw
        // NegativeArraySizeException.
        int[] values = new int[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    public static void writeIntArray(DataOutputStream out, int[] values) throws IOException {
        out.writeInt(values.length);
        for (int i = 0; i < values.length; i++) {
            out.writeInt(values[i]);
        }
    }
}
