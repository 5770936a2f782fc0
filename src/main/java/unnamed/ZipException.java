/*
 * Checked IOException subtype, with or without a message.
 */
package unnamed;

import java.io.IOException;

public final class ZipException extends IOException
{
	public ZipException()
	{
	}

	public ZipException(String message)
	{
		super(message);
	}
}
