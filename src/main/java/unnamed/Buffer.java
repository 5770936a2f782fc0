package unnamed;

/**
 * Output waiting to be taken: whole bytes, and below them the bits of a byte not yet full, which
 * are filled from the lowest bit up as deflate wants.
 */
public class Buffer {

    private byte[] data;
    private int start;
    private int end;
    private int bits;
    /** Bits waiting below a byte, 0 to 7. */
    public int bitCount;

    public Buffer(int capacity) {
        data = new byte[capacity];
    }

    public final void reset() {
        start = end = bits = bitCount = 0;
    }

    /** Two bytes, high byte first. */
    public final void writeShort(int value) {
        data[end++] = (byte) (value >> 8);
        data[end++] = (byte) value;
    }

    /** The low count bits of value, lowest first; count is at most 16. */
    public final void writeBits(int value, int count) {
        // The waiting bits sit above the new ones. With at most 7 waiting and 16 new, bits needs
        // at most 23 bits of the int. For example, bitCount 5 and writeBits(3, 3) ORs in 3 << 5.
        bits |= (value & ((1 << count) - 1)) << bitCount;
        bitCount += count;
        while (bitCount >= 8) {
            data[end++] = (byte) bits;
            bits >>>= 8;
            bitCount -= 8;
        }
    }

    /** Pads the waiting bits with zeros to a whole byte. */
    public final void alignToByte() {
        if (bitCount > 0) {
            // The high bits of the partial byte are already zero, so it goes out padded.
            data[end++] = (byte) bits;
        }
        bits = bitCount = 0;
    }

    /** Moves up to len waiting bytes into out and returns how many it moved. */
    public final int write(byte[] out, int off, int len) {
        int count = Math.min(len, end - start);
        System.arraycopy(data, start, out, off, count);
        start += count;
        if (start == end) {
            // Once everything is taken, writing starts again at index 0. data never grows, so
            // capacity must hold all the bytes written between two drains.
            start = end = 0;
        }
        return count;
    }

    public final boolean isEmpty() {
        return start == end;
    }
}
