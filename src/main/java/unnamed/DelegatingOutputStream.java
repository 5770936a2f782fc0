package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream which simply passes all method calls to an underlying one.
 */
public class DelegatingOutputStream extends OutputStream
{
    public OutputStream out;
    
    /**
     * Creates a delegating output stream associated with a specified one.
     */
   public DelegatingOutputStream(OutputStream out)
    {
        this.out = out;
    }

    // Override
    public void close() throws IOException
    {
        // Flushes first so buffered data in subclasses reaches the underlying stream before it is
        // closed; the underlying stream is closed even when the flush fails.
        try
        {
            flush();
        }
        finally
        {
            out.close();
        }
    }

    public void flush() throws IOException
    {
        out.flush();
    }

    // Override
    public void write(int b) throws IOException
    {
        out.write(b);
    }
    
    // Override
   public void write(byte[] b) throws IOException
    {
        write(b, 0, b.length);
    }
    
   // Override
   public void write(byte[] b, int off, int len) throws IOException
    {
        // Writes byte by byte through write(int), so a subclass overriding only write(int) sees
        // every byte. There is no bounds check beyond the array access itself.
        for(int i = 0; i < len; ++i)
            write(b[off + i]);
    }
}
