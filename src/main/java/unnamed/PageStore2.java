/*
 * Keeps the painter's data in one RMS record store named PainterPages. Fixed record ids hold the
 * version, categories, recent colours and settings, and each page uses a pair of records from id
 * 13 onward. openStore must be called first. It creates the fixed records in a new store, or moves
 * an older store's data up to the current layout and stamps the new version. After that, the read
 * and write methods address records by computed id, and close releases the store.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Record layout: 1 version string, 2 categories, 3 recent colours, 4 settings, up to 12 reserved,
 * then from 13 pairs of page and auxiliary records.
 */
public final class PageStore2
{
	private RecordStore store = null;
	private String version;

	public final boolean openStore() throws IOException
	{
		try
		{
			this.store = RecordStore.openRecordStore("PainterPages", true);

			if (this.store.getNumRecords() == 0)
			{
				this.initRecords();
			}
			else
			{
				this.version = this.readVersion();

				// Any version string other than the current one triggers the move. The id
				// arithmetic assumes record ids run from 1 to the record count N with none
				// deleted.
				if (!"0.0.0.4".equals(this.version))
				{
					int numRecords = this.store.getNumRecords();

					// Both branches shift records 3 to N up by ten, to ids 13 to N + 10.
					if (numRecords >= 13)
					{
						// First appends copies of the last ten records (ids N - 9 to N), so they
						// land at N + 1 to N + 10. Then it copies the rest from the highest id
						// down, so each source is read before it is written over.
						int i = numRecords - 9;
						byte[] data;

						for (; i <= numRecords; i++)
						{
							data = this.store.getRecord(i);
							this.store.addRecord(data, 0, data.length);
						}

						for (i = numRecords - 10; i >= 3; i--)
						{
							data = this.store.getRecord(i);
							this.store.setRecord(i + 10, data, 0, data.length);
						}
					}
					else
					{
						// With fewer than 13 records, filler records are added up to id 12 and
						// records 3 to N are appended after them. For N = 8 this adds ids 9 to 12
						// and places the old 3 to 8 at 13 to 18.
						byte[] empty = new byte[1];
						empty[0] = 0;
						int i = numRecords + 1;

						byte[] data;

						for (; i < 13; i++)
						{
							this.store.addRecord(empty, 0, empty.length);
						}

						for (i = 3; i <= numRecords; i++)
						{
							data = this.store.getRecord(i);
							this.store.addRecord(data, 0, data.length);
						}
					}

					byte[] version = "0.0.0.4".getBytes();

					this.store.setRecord(1, version, 0, version.length);
					byte[] empty = new byte[1];
					empty[0] = 0;
					// Recent colours and settings are reset to a single zero byte after the move.
					this.store.setRecord(3, empty, 0, empty.length);
					this.store.setRecord(4, empty, 0, empty.length);
				}
			}

			return true;
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
			// Only RecordStoreException is caught here; an IOException from writing the header
			// reaches the caller.
			return false;
		}
	}

	/**
	 * A new store gets 12 records: the version at id 1, a serialized Header at id 2, and ten
	 * single zero-byte placeholders at ids 3 to 12. So it has no pages yet.
	 */
	private void initRecords() throws RecordStoreNotOpenException, RecordStoreException, IOException
	{
		byte[] version = "0.0.0.4".getBytes();

		this.store.addRecord(version, 0, version.length);

		Header header = new Header();
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(4);
		DataOutputStream dataStream = new DataOutputStream(byteStream);

		header.writeTo(dataStream);
		dataStream.close();
		byteStream.close();
		byte[] data = byteStream.toByteArray();

		this.store.addRecord(data, 0, data.length);

		byte[] empty = new byte[1];
		empty[0] = 0;
		this.store.addRecord(empty, 0, empty.length);
		this.store.addRecord(empty, 0, empty.length);
		this.store.addRecord(empty, 0, empty.length);
		this.store.addRecord(empty, 0, empty.length);
		this.store.addRecord(empty, 0, empty.length);
		this.store.addRecord(empty, 0, empty.length);
		this.store.addRecord(empty, 0, empty.length);
		this.store.addRecord(empty, 0, empty.length);
		this.store.addRecord(empty, 0, empty.length);
		this.store.addRecord(empty, 0, empty.length);
	}

	public final void close()
	{
		if (this.store != null)
		{
			try
			{
				this.store.closeRecordStore();
			}
			catch (RecordStoreException e)
			{
			}
		}
	}

	private String readVersion() throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		if (this.store.getNumRecords() > 0)
		{
			return new String(this.store.getRecord(1));
		}
		else
		{
			return "0.0.0.4";
		}
	}

	/**
	 * Each page uses two records starting at id 13, so 16 records give (16 - 13 + 1) / 2 = 2
	 * pages, and 13 or fewer give none.
	 */
	public final int getPageCount() throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		if (this.store.getNumRecords() > 13)
		{
			return (this.store.getNumRecords() - 13 + 1) / 2;
		}
		else
		{
			return 0;
		}
	}

	public final byte[] readPage(int page) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		// Pages are numbered from 1: page 1 is at id 13 and page 2 at 15.
		return this.store.getRecord(13 + 2 * (page - 1));
	}

	public final byte[] readPageAux(int page) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		return this.store.getRecord(13 + 2 * (page - 1) + 1);
	}

	public final void writePage(int page, byte[] data, byte[] auxData) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		// An existing page is overwritten in place. Otherwise both records are appended, which
		// puts them at the right ids only when page is one past the current page count. For
		// example, a 12-record store writes page 1 to new ids 13 and 14.
		int recordIndex = 13 + 2 * (page - 1);

		if (recordIndex < this.store.getNumRecords())
		{
			this.store.setRecord(recordIndex, data, 0, data.length);
			this.store.setRecord(recordIndex + 1, auxData, 0, auxData.length);
		}
		else
		{
			this.store.addRecord(data, 0, data.length);
			this.store.addRecord(auxData, 0, auxData.length);
		}
	}

	public final byte[] readCategories() throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		return this.store.getNumRecords() > 0 ? this.store.getRecord(2) : new byte[0];
	}

	public final void writeCategories(byte[] data) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		this.store.setRecord(2, data, 0, data.length);
	}

	public final byte[] readRecentColors() throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		return this.store.getNumRecords() > 0 ? this.store.getRecord(3) : new byte[0];
	}

	public final void writeRecentColors(byte[] data) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		this.store.setRecord(3, data, 0, data.length);
	}

	public final byte[] readSettings() throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		return this.store.getNumRecords() > 0 ? this.store.getRecord(4) : new byte[0];
	}

	public final void writeSettings(byte[] data) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		this.store.setRecord(4, data, 0, data.length);
	}
}
