/*
 * Computes the CRC-32 checksum with the reflected polynomial 0xEDB88320 over one or more calls to
 * update. A single static 256-entry lookup table is shared by all instances. getValue returns the
 * result as an unsigned long.
 */
package unnamed;

public final class Crc32 {

    private int crc;
    private static int[] crcTable;

    static {
        crcTable = buildTable();
    }

    public Crc32() {
        crc = 0;
    }

    private static int[] buildTable() {
        int[] crcTable;
        crcTable = new int[256];

        int n = 0;
        while (n < 256) {
            int c = n;
            int k = 8;
            for (--k; k >= 0; --k) {
                if ((c & 1) != 0) {
                    c = 0xedb88320 ^ (c >>> 1);
                } else {
                    c >>>= 1;
                }
            }
            crcTable[n] = c;
            n++;
        }

        return crcTable;
    }

    public final long getValue() {
        return crc & 0xffffffffL;
    }

    public final void reset() {
        crc = 0;
    }

    public final void update(byte[] buf, int offset, int len) {
        // The running value is stored complemented, and inverting it on entry and exit lets data
        // be fed in several chunks.
        int c = crc ^ -1;
        while (--len >= 0) {
            c = crcTable[(c ^ buf[offset++]) & 0xff] ^ (c >>> 8);
        }
        crc = ~c;
    }
}
