/*
 * Holds one note's metadata, body text, background colour and page size, and reads and writes them
 * as a fixed sequence of fields on a data stream. Dates travel as millisecond longs and strings go
 * through StreamUtil; readFrom expects the same order that writeTo produces.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

public final class Note
{
    public Date created;
    public Date modified;
    public int categoryIndex;
    public String title;
    public Date lastUsed;
    private String tag;
    public String body;
    public int backgroundColor;
    public int width;
    public int height;
    
    /**
     * A new note gets the current time for all three dates and the same 640 by 480 size that
     * readFrom falls back to.
     */
    public Note() {
        super();
        this.created = new Date(System.currentTimeMillis());
        this.modified = new Date(System.currentTimeMillis());
        this.categoryIndex = 0;
        this.title = "";
        this.lastUsed = new Date(System.currentTimeMillis());
        this.tag = "";
        this.body = "";
        this.backgroundColor = 0;
        this.width = 640;
        this.height = 480;
    }
    
    public final void readFrom(final DataInputStream stream) throws IOException {
        this.created = new Date(stream.readLong());
        this.modified = new Date(stream.readLong());
        this.categoryIndex = stream.readInt();
        this.title = StreamUtil.readString(stream);
        this.lastUsed = new Date(stream.readLong());
        this.tag = StreamUtil.readString(stream);
        // older records end early; missing fields fall back to defaults
        readExtras: {
            // If body or colour cannot be read, both are reset below to empty and 0, while width
            // and height keep their previous values. If only the size is missing, it becomes 640
            // by 480 and the body and colour read here stay.
            try {
                this.body = StreamUtil.readString(stream);
                this.backgroundColor = stream.readInt();
                try {
                    this.width = stream.readInt();
                    this.height = stream.readInt();
                    break readExtras;
                }
                catch (IOException ex) {
                    this.width = 640;
                    this.height = 480;
                    // Returning here skips the body and colour reset, so the values already read
                    // are kept.
                    return;
                }
            }
            catch (IOException ex2) {}
            this.body = "";
            this.backgroundColor = 0;
        }
    }
    
    /**
     * Writes every field in readFrom's order; the dates must be non-null because getTime is called
     * on each.
     */
    public final void writeTo(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeLong(this.created.getTime());
        dataOutputStream.writeLong(this.modified.getTime());
        dataOutputStream.writeInt(this.categoryIndex);
        StreamUtil.writeString(dataOutputStream, this.title);
        dataOutputStream.writeLong(this.lastUsed.getTime());
        StreamUtil.writeString(dataOutputStream, this.tag);
        StreamUtil.writeString(dataOutputStream, this.body);
        dataOutputStream.writeInt(this.backgroundColor);
        dataOutputStream.writeInt(this.width);
        dataOutputStream.writeInt(this.height);
    }
}
