/*
 * Unchecked exception whose default message is ZIP Internal Error.
 */
package unnamed;

public final class ZipError extends RuntimeException
{
	public ZipError()
	{
		super("ZIP Internal Error");
	}

	public ZipError(String message)
	{
		super(message);
	}
}
