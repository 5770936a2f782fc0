/*
 * Compresses byte input into raw deflate blocks in a Buffer and keeps the Adler-32 sum of
 * everything taken. Input from setInput is copied into a 64 KiB window, at most 32 KiB per deflate
 * call. At level 0 the block is stored; otherwise compress looks up a three-byte hash in head,
 * walks earlier positions through prev, and emits matches and literals in the fixed Huffman code.
 * The caller sets level and input, then calls deflate until it returns false, passing finish so
 * the last block is marked final.
 */
package unnamed;

/**
 * The deflate engine under ZlibDeflater. Each call to deflate takes up to 32 KiB of input and
 * writes it to the pending buffer as one block: stored at level 0, else LZ77 matches found
 * through hash chains over the last 32 KiB, in the fixed Huffman code.
 */
public final class DeflaterCore {

    private static final int WINDOW = 32768;
    private static final int MAX_MATCH = 257;
    private static final int[] LENGTH_BASE = new int[29];
    private static final int[] LENGTH_EXTRA = new int[29];
    private static final int[] DIST_BASE = new int[30];
    private static final int[] DIST_EXTRA = new int[30];

    static {
        // Lengths from 3 and distances from 1, each code covering 2^extra values.
        int base = 3;
        for (int c = 0; c < 29; c++) {
            // Eight length codes have no extra bits, then four codes share each extra-bit count:
            // codes 8 to 11 take 1 bit with bases 11, 13, 15 and 17.
            LENGTH_EXTRA[c] = c < 8 ? 0 : (c - 4) / 4;
            LENGTH_BASE[c] = base;
            base += 1 << LENGTH_EXTRA[c];
        }
        base = 1;
        for (int c = 0; c < 30; c++) {
            DIST_EXTRA[c] = c < 2 ? 0 : c / 2 - 1;
            DIST_BASE[c] = base;
            base += 1 << DIST_EXTRA[c];
        }
    }

    public int strategy;
    private Buffer pending;
    private int level;
    private byte[] input;
    private int inputPos;
    private int inputEnd;
    private byte[] window = new byte[2 * WINDOW];
    private int windowEnd;
    /**
     * Chain heads, one per 15-bit hash value, hold the latest window position with that hash or
     * -1; prev links each position to the previous one with the same hash.
     */
    private int[] head = new int[1 << 15];
    private int[] prev = new int[2 * WINDOW];
    private int adler;
    private boolean finished;

    public DeflaterCore(Buffer pending) {
        this.pending = pending;
        reset();
    }

    public final void reset() {
        input = null;
        inputPos = inputEnd = windowEnd = 0;
        for (int i = 0; i < head.length; i++) {
            head[i] = -1;
        }
        resetAdler();
        finished = false;
    }

    public final void setInput(byte[] b, int off, int len) {
        input = b;
        inputPos = off;
        inputEnd = off + len;
    }

    public final boolean needsInput() {
        return inputPos >= inputEnd;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getAdler() {
        return adler;
    }

    public final void resetAdler() {
        adler = 1;
    }

    /**
     * Writes the next block. Returns false when there is no input left to take, once the final
     * block is written if finish is set.
     */
    public final boolean deflate(boolean flush, boolean finish) {
        if (needsInput()) {
            if (!finish || finished) {
                return false;
            }
            // An empty final block: the fixed code's end of block alone.
            pending.writeBits(3, 3);
            // The value 3 just written sets the final bit and the fixed-code type; the seven zero
            // bits are symbol 256.
            pending.writeBits(0, 7);
            finished = true;
            return true;
        }
        int len = Math.min(inputEnd - inputPos, WINDOW);
        // For example, windowEnd 40000 and a 32768-byte block give 72768, which is past 65536, so
        // the window is shifted and the block lands at 32768.
        if (windowEnd + len > window.length) {
            // Keeps the last 32 KiB as history; matches start again from there.
            System.arraycopy(window, windowEnd - WINDOW, window, 0, WINDOW);
            windowEnd = WINDOW;
            for (int i = 0; i < head.length; i++) {
                head[i] = -1;
            }
        }
        int start = windowEnd;
        System.arraycopy(input, inputPos, window, start, len);
        inputPos += len;
        windowEnd += len;
        updateAdler(start, len);
        // The block is marked final only when finish is set and this call took the last input;
        // otherwise a later call with finish writes the empty final block above.
        finished = finish && needsInput();
        int last = finished ? 1 : 0;
        if (level == 0) {
            // The final flag, then type 00 for a stored block; the length and its complement
            // follow as two 16-bit fields, low byte first.
            pending.writeBits(last, 3);
            pending.alignToByte();
            pending.writeBits(len, 16);
            pending.writeBits(~len, 16);
            for (int i = start; i < windowEnd; i++) {
                pending.writeBits(window[i], 8);
            }
        } else {
            pending.writeBits(last | 2, 3);
            compress(start);
            writeLiteral(256);
        }
        return true;
    }

    private void updateAdler(int start, int len) {
        int s1 = adler & 0xffff;
        int s2 = adler >>> 16;
        for (int i = start; i < start + len; i++) {
            // A single byte 97 taken from the start gives s1 = 98 and s2 = 98, so the sum is
            // 0x00620062.
            s1 = (s1 + (window[i] & 0xff)) % 65521;
            s2 = (s2 + s1) % 65521;
        }
        adler = (s2 << 16) | s1;
    }

    /** Greedy matching of window[start..windowEnd). */
    private void compress(int start) {
        // At most 2^level earlier candidates are tried per position, 512 at level 9.
        int chain = 1 << level;
        int pos = start;
        while (pos < windowEnd) {
            int bestLength = 0;
            int bestDistance = 0;
            if (pos + 3 <= windowEnd) {
                int limit = Math.min(MAX_MATCH, windowEnd - pos);
                int candidate = head[hash(pos)];
                // The walk stops at an empty chain, at a candidate more than 32 KiB back, when the
                // tries run out, or once a match reaches the limit.
                for (int tries = chain; candidate >= 0 && pos - candidate <= WINDOW && tries > 0 && bestLength < limit; tries--) {
                    int length = 0;
                    while (length < limit && window[candidate + length] == window[pos + length]) {
                        length++;
                    }
                    if (length > bestLength) {
                        bestLength = length;
                        bestDistance = pos - candidate;
                    }
                    candidate = prev[candidate];
                }
            }
            if (bestLength >= 3) {
                writeMatch(bestLength, bestDistance);
                // Every position inside the match is hashed too, so later matches can start from
                // it.
                for (int i = 0; i < bestLength; i++) {
                    insert(pos++);
                }
            } else {
                writeLiteral(window[pos] & 0xff);
                insert(pos++);
            }
        }
    }

    private int hash(int pos) {
        return ((window[pos] & 0xff) << 10 ^ (window[pos + 1] & 0xff) << 5 ^ (window[pos + 2] & 0xff)) & 0x7fff;
    }

    private void insert(int pos) {
        if (pos + 3 <= windowEnd) {
            int h = hash(pos);
            prev[pos] = head[h];
            head[h] = pos;
        }
    }

    private void writeMatch(int length, int distance) {
        int code = 28;
        // Finds the highest code whose base does not exceed length: length 20 gives code 12 (base
        // 19), symbol 269, and extra value 1 in 2 bits.
        while (LENGTH_BASE[code] > length) {
            code--;
        }
        writeLiteral(257 + code);
        pending.writeBits(length - LENGTH_BASE[code], LENGTH_EXTRA[code]);
        code = 29;
        while (DIST_BASE[code] > distance) {
            code--;
        }
        writeCode(code, 5);
        pending.writeBits(distance - DIST_BASE[code], DIST_EXTRA[code]);
    }

    /** A literal or length symbol in the fixed code. */
    private void writeLiteral(int symbol) {
        if (symbol < 144) {
            writeCode(0x30 + symbol, 8);
        } else if (symbol < 256) {
            writeCode(0x190 + symbol - 144, 9);
        } else if (symbol < 280) {
            writeCode(symbol - 256, 7);
        } else {
            writeCode(0xc0 + symbol - 280, 8);
        }
    }

    /** Huffman codes go out from their highest bit. */
    private void writeCode(int code, int length) {
        int reversed = 0;
        for (int i = 0; i < length; i++) {
            // Buffer fills bytes from the lowest bit, so the code is reversed first: literal 65
            // has code 0x71 = 01110001, which goes in as 10001110.
            reversed = (reversed << 1) | ((code >> i) & 1);
        }
        pending.writeBits(reversed, length);
    }
}
