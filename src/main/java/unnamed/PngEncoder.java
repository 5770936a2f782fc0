/*
 * Builds a PNG in memory: the signature, then an IHDR chunk. All rows, each a filter byte and its
 * pixel bytes, are packed into one buffer, which ZlibDeflater compresses at the given level into a
 * single IDAT chunk, followed by an empty IEND. Each chunk goes through writeChunk, which appends
 * its CRC.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Encodes an Image as a PNG file: 8-bit RGB, or RGBA when alpha is kept, each row behind the
 * filter type byte, compressed with ZlibDeflater. Rows are written with filter type 0 (none),
 * whatever filter is asked for.
 */
public final class PngEncoder {

    private Image image;
    private boolean keepAlpha;
    private int level;

    public PngEncoder(Image image, boolean keepAlpha, int filter, int level) {
        this.image = image;
        this.keepAlpha = keepAlpha;
        this.level = level;
    }

    public final byte[] encode() throws IOException {
        int width = image.getWidth();
        int height = image.getHeight();
        int channels = keepAlpha ? 4 : 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(header);
        data.writeInt(width);
        data.writeInt(height);
        data.writeByte(8);
        // Colour type 6 is RGBA and 2 is RGB; the three zeros after it are the compression method,
        // the filter method and no interlacing.
        data.writeByte(keepAlpha ? 6 : 2);
        data.writeByte(0);
        data.writeByte(0);
        data.writeByte(0);
        writeChunk(out, "IHDR", header.toByteArray());

        // One filter byte per row plus three or four bytes per pixel: a 10 × 2 RGB image takes (30
        // + 1) × 2 = 62 bytes.
        byte[] raw = new byte[(width * channels + 1) * height];
        int[] row = new int[width];
        int p = 0;
        for (int y = 0; y < height; y++) {
            image.getRGB(row, 0, width, 0, y, width, 1);
            raw[p++] = 0;
            for (int x = 0; x < width; x++) {
                // getRGB gives 0xAARRGGBB; the shifts pick red, green and blue, and alpha last
                // with an unsigned shift.
                raw[p++] = (byte) (row[x] >> 16);
                raw[p++] = (byte) (row[x] >> 8);
                raw[p++] = (byte) row[x];
                if (keepAlpha) {
                    raw[p++] = (byte) (row[x] >>> 24);
                }
            }
        }
        ZlibDeflater deflater = new ZlibDeflater(level);
        deflater.setInput(raw, 0, raw.length);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            // Only the count that deflate returns is copied from buf on each pass.
            compressed.write(buf, 0, deflater.deflate(buf, 0, buf.length));
        }
        writeChunk(out, "IDAT", compressed.toByteArray());
        writeChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** Length, type, data, and the CRC of type and data. */
    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream chunk = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes();
        // The length counts only the data; the CRC covers type and data but not the length.
        chunk.writeInt(data.length);
        chunk.write(typeBytes);
        chunk.write(data);
        Crc32 crc = new Crc32();
        crc.update(typeBytes, 0, typeBytes.length);
        crc.update(data, 0, data.length);
        // The long from getValue is cut to its low 32 bits and written high byte first.
        chunk.writeInt((int) crc.getValue());
    }
}
