/*
 * Writes a zip archive to the wrapped stream and counts every byte it emits in written, so that
 * each local header's offset and the central directory's offset are known without seeking.
 * putNextEntry closes any open entry, records the new entry with its offset and writes a local
 * header whose CRC and sizes are zero. write feeds the deflater and the CRC and drains output as
 * it goes, and closeEntry finishes the deflate stream and appends the data descriptor. close then
 * writes one central record per recorded entry and the end record, so the calls must come in the
 * order putNextEntry, write, close.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Zip output stream. Entries are deflated (method 8) at the level set, in stored blocks at level
 * 0; the CRC and sizes follow each entry's data in a data descriptor, and stand again in the
 * central directory that close writes.
 */
public final class ZipWriter extends DelegatingOutputStream {

    /**
     * Shared by all entries; closeEntry resets it after each one, so totalOut counts only one
     * entry's compressed bytes.
     */
    private ZlibDeflater deflater = new ZlibDeflater(-1, true);
    private Crc32 crc = new Crc32();
    private byte[] buf = new byte[4096];
    /**
     * entries and offsets run in parallel: element i of offsets is where entry i's local header
     * starts, and close reads them by the same index.
     */
    private Vector entries = new Vector();
    private Vector offsets = new Vector();
    private ZipEntry entry;
    /**
     * Counts this entry's uncompressed bytes; it is reset in closeEntry.
     */
    private int entrySize;
    /**
     * Offset of the next byte in the archive. Every method that writes to out must add to it, or
     * the stored offsets are wrong.
     */
    private int written;

    public ZipWriter(OutputStream out) {
        super(out);
    }

    public final void setLevel(int level) {
        deflater.setLevel(level);
    }

    public final void putNextEntry(ZipEntry next) throws IOException {
        // The previous entry's descriptor has to come before the next local header. With no entry
        // open, this returns at once.
        closeEntry();
        entry = next;
        // Deflate is set whatever method the caller chose, because every byte goes through the
        // deflater.
        entry.setCompressionMethod(8);
        entry.setTime(System.currentTimeMillis());
        entries.addElement(entry);
        // Taken before the signature, so it points at the first byte of the header; the first
        // entry's offset is 0.
        offsets.addElement(new Integer(written));
        writeInt(0x04034b50);
        // CRC and sizes are unknown until the data is written, so zeros stand here and flag 8
        // sends readers to the descriptor.
        writeHeader(entry, 0, 0, 0);
        writeName(entry);
    }

    public final void write(byte[] b, int off, int len) throws IOException {
        crc.update(b, off, len);
        entrySize += len;
        deflater.setInput(b, off, len);
        // Keeps draining until the deflater asks for more input, so the whole slice has been taken
        // in before write returns.
        while (!deflater.needsInput()) {
            drain();
        }
    }

    public final void closeEntry() throws IOException {
        if (entry == null) {
            return;
        }
        // finish followed by draining until finished flushes the rest of the compressed stream for
        // this entry.
        deflater.finish();
        while (!deflater.finished()) {
            drain();
        }
        entry.setCrc(crc.getValue());
        // totalOut is read before the reset further down clears it.
        entry.setCompressedSize(deflater.totalOut);
        entry.setSize(entrySize);
        writeInt(0x08074b50);
        writeInt((int) entry.getCrc());
        writeInt((int) entry.getCompressedSize());
        writeInt((int) entry.getSize());
        // Clearing entry makes a second closeEntry, such as the one in close, return without
        // writing anything.
        deflater.reset();
        crc.reset();
        entrySize = 0;
        entry = null;
    }

    public final void close() throws IOException {
        closeEntry();
        // The directory starts at the current byte count; the end record stores this value.
        int directory = written;
        for (int i = 0; i < entries.size(); i++) {
            ZipEntry e = (ZipEntry) entries.elementAt(i);
            writeInt(0x02014b50);
            // Version made by comes before the shared fields. This time the header gets the real
            // CRC and sizes that closeEntry stored on the entry.
            writeShort(20);
            writeHeader(e, (int) e.getCrc(), (int) e.getCompressedSize(), (int) e.getSize());
            // Comment length and disk number start, both 0.
            writeShort(0);
            writeShort(0);
            writeShort(e.internalAttributes);
            writeInt(e.externalAttributes);
            writeInt(((Integer) offsets.elementAt(i)).intValue());
            writeName(e);
        }
        int directorySize = written - directory;
        writeInt(0x06054b50);
        writeShort(0);
        writeShort(0);
        // The entry count goes twice, for this disk and in total, since the archive is one disk.
        writeShort(entries.size());
        writeShort(entries.size());
        writeInt(directorySize);
        writeInt(directory);
        writeShort(0);
        super.close();
    }

    /** The fields that the local header and the central directory share, up to the name. */
    private void writeHeader(ZipEntry e, int crc, int compressedSize, int size) throws IOException {
        writeShort(20);
        // Flag 8: the CRC and sizes are in the data descriptor.
        writeShort(8);
        writeShort(e.compressionMethod);
        writeInt(e.getDosTime());
        writeInt(crc);
        writeInt(compressedSize);
        writeInt(size);
        // Both the length and writeName use the same getBytes call, so the length always matches
        // the bytes written; the extra field length after it is 0.
        writeShort(e.name.getBytes().length);
        writeShort(0);
    }

    private void writeName(ZipEntry e) throws IOException {
        byte[] name = e.name.getBytes();
        // Written straight to out and not through writeShort, so written is advanced by hand.
        out.write(name);
        written += name.length;
    }

    private void drain() throws IOException {
        // deflate may return 0, and then nothing is written.
        int count = deflater.deflate(buf, 0, buf.length);
        out.write(buf, 0, count);
        written += count;
    }

    /**
     * Little-endian: out.write keeps only the low 8 bits, so the value 20 goes out as 0x14, 0x00.
     */
    private void writeShort(int value) throws IOException {
        out.write(value);
        out.write(value >> 8);
        written += 2;
    }

    private void writeInt(int value) throws IOException {
        // Low half first, so 0x04034b50 goes out as 50 4b 03 04.
        writeShort(value);
        writeShort(value >> 16);
    }
}
