package unnamed;

/**
 * A Buffer with a capacity of 65536.
 */
public final class LargeBuffer extends Buffer
{
    public LargeBuffer()
    {
        // The capacity is 64 KiB, that is 2^16.
        super(65536);
    }
}
