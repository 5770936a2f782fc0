/*
 * Wraps the raw output of DeflaterCore in a zlib stream. deflate writes the two-byte header first
 * unless noWrap is set, then copies bits from the pending buffer into the caller's array and
 * drives the core until the array is full or output ends. state holds a phase, where values below
 * BUSY mean the header is not yet written, plus the flush and finish flags. finish sets both
 * flags, so later deflate calls drain the core, align to a byte, add the Adler-32 trailer and
 * reach FINISHED. Callers set input, call finish, and then call deflate until finished returns
 * true.
 */
package unnamed;

/**
 * Compression algorithm for zlib.
 * 
 */
public final class ZlibDeflater {

    private LargeBuffer pending;
    private DeflaterCore core;
    public int totalOut;
    private boolean noWrap;
    private int level;
    /**
     * The low bits are flags: 1 means a dictionary, 4 flush, 8 finish. BUSY plus the flags gives
     * FLUSHING (20) and FINISHING (28).
     */
    private static final int BUSY_STATE = 16;
    private static final int FLUSHING_STATE = 20;
    private static final int FINISHING_STATE = 28;
    private static final int FINISHED_STATE = 30;
    private static final int CLOSED_STATE = 127;
    private int state;

    public ZlibDeflater() {
        this(-1, false);
    }

    public ZlibDeflater(int level) {
        this(level, false);
    }

    public ZlibDeflater(int level, boolean nowrap) {
        if (level == -1) {
            // -1 selects the default level 6, and any other value outside 0 to 9 is rejected.
            level = 6;
        } else if (level < 0 || level > 9) {
            throw new IllegalArgumentException();
        }
        pending = new LargeBuffer();
        core = new DeflaterCore(pending);
        this.noWrap = nowrap;
        setStrategy(0);
        setLevel(level);
        reset();
    }

    public final void reset() {
        // With noWrap the state starts at BUSY, so the header branch in deflate is skipped.
        state = (noWrap ? BUSY_STATE : 0);
        totalOut = 0;
        pending.reset();
        core.reset();
    }

    public final void finish() {
        state |= 8 | 4;
    }

    public final void end() {
        state |= 8 | 4;
    }

    public final boolean finished() {
        // finished also requires the pending buffer to be empty, so the last bytes have been
        // copied to the caller.
        return state == FINISHED_STATE && pending.isEmpty();
    }

    public final boolean needsInput() {
        return core.needsInput();
    }

    public final void setInput(byte[] b, int off, int len) {
        if ((state & 8) != 0) {
            throw new IllegalStateException("finish()/end() already called");
        }
        core.setInput(b, off, len);
    }

    public final void setLevel(int level) {
        if (level == -1) {
            level = 6;
        } else if (level < 0 || level > 9) {
            throw new IllegalArgumentException();
        }
        if (this.level != level) {
            this.level = level;
            core.setLevel(level);
        }
    }

    private void setStrategy(int stategy) {
        if (stategy != 0 && stategy != 1 && stategy != 2) {
            throw new IllegalArgumentException();
        }
        core.strategy = stategy;
    }

    public final int deflate(byte[] buf, int off, int len) {
        int origLen = len;
        if (state == CLOSED_STATE) {
            throw new IllegalStateException("Deflater closed");
        }
        if (state < BUSY_STATE) {
            // The two-bit level hint is (level - 1) / 2, capped at 3. Level 6 gives 2, level 9
            // gives 4 and is capped to 3, and level 0 gives -1 and becomes 3.
            int level_flags = ((level - 1) >> 1);
            if (level_flags < 0 || level_flags > 3) {
                level_flags = 3;
            }
            int header = (0x78 << 8) | (level_flags << 6);
            if ((state & 1) != 0) {
                header |= 0x20;
            }
            // The header is rounded up to a multiple of 31 as the zlib check bits require. For
            // level 6, 0x7880 leaves remainder 3, so 28 is added, giving 0x789C.
            header += 31 - header % 31;
            pending.writeShort(header);

            if ((state & 1) != 0) {
                int adler = core.getAdler();
                core.resetAdler();
                pending.writeShort(adler >> 16);
                pending.writeShort(adler & 0xffff);
            }
            // Moves to the busy phase while keeping the flush and finish flags and dropping the
            // dictionary bit.
            state = BUSY_STATE | (state & (4 | 8));
        }

        for (;;) {
            // Pending output is drained into the caller's array before the core is asked for more.
            int count = pending.write(buf, off, len);
            off += count;
            totalOut += count;
            len -= count;
            if (len == 0 || state == FINISHED_STATE) {
                return origLen - len;
            }
            if (!core.deflate((state & 4) != 0, (state & 8) != 0)) {
                // Without a flush or finish request, running out of input ends this call with the
                // partial count.
                if (state == BUSY_STATE) {
                    return origLen - len;
                }

                if (state == FLUSHING_STATE) {
                    if (level != 0) {
                        // Each 10-bit write of value 2 is an empty fixed-Huffman block. Enough are
                        // added to cover 8 bits plus the bits left to the next byte boundary. For
                        // example, 3 pending bits need 8 + 5 = 13 bits, which takes two blocks.
                        int neededbits = 8 + ((-pending.bitCount) & 7);
                        while (neededbits > 0) {
                            pending.writeBits(2, 10);
                            neededbits -= 10;
                        }
                    }
                    state = BUSY_STATE;
                } else if (state == FINISHING_STATE) {
                    // The trailer is byte-aligned, and without noWrap the Adler-32 value follows
                    // as two big-endian shorts.
                    pending.alignToByte();
                    if (!noWrap) {
                        int adler = core.getAdler();
                        pending.writeShort(adler >> 16);
                        pending.writeShort(adler & 0xffff);
                    }
                    state = FINISHED_STATE;
                }
            }
        }
    }
}
