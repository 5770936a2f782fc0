/*
 * Holds the metadata of one ZIP archive entry: name, CRC, sizes, DOS-format time, compression
 * method, extra data, comment and attributes. CRC, compressed size, size and time each have a bit
 * in flags that their setter raises, so the getters can tell an unset value (-1, or 0 from
 * getDosTime) from a stored one. The 32-bit values sit in int fields and are widened back to
 * unsigned longs when read. Time conversions share one static Calendar, locked while in use.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class ZipEntry {
   private int crc;
   private int size;
   private int compressedSize;
   private int dosTime;
   private static int CRC_FLAG = 1;
   private static int COMPRESSED_SIZE_FLAG = 2;
   private static int SIZE_FLAG = 4;
   private static int TIME_FLAG = 8;
   private short flags = 0;
   public String name;
   public short compressionMethod = -1;
   public byte[] extra = null;
   public String comment = null;
   public int externalAttributes;
   public int internalAttributes;

   public ZipEntry(String name) {
	  int length;
	  // 0xffff is the largest length a 16-bit field can hold.
	  if ((length = name.length()) > 0xffff) {
		 throw new IllegalArgumentException("name length is " + length);
	  } else {
		 this.name = name;
	  }
   }

   public final int getDosTime() {
	  if ((flags & TIME_FLAG) == 0) {
		 return 0;
	  } else {
		 return dosTime;
	  }
   }

   public final void setTime(long millisSinceEpoch) {
	  Calendar cal = getCalendar();
	  synchronized (cal) {
		 cal.setTime(new Date(millisSinceEpoch));
		 // Packs year minus 1980 into 7 bits, month 4, day 5, hour 5, minute 6 and seconds halved
		 // into 5 bits; second 59 is stored as 29 and read back as 58.
		 dosTime = (cal.get(Calendar.YEAR) - 1980 & 127) << 25 | cal.get(Calendar.MONTH) + 1 << 21 | cal.get(Calendar.DAY_OF_MONTH) << 16
			| cal.get(Calendar.HOUR_OF_DAY) << 11 | cal.get(Calendar.MINUTE) << 5 | cal.get(Calendar.SECOND) >> 1;
	  }

	  flags |= TIME_FLAG;
   }

   public final long getTime() {
	  if ((flags & TIME_FLAG) == 0) {
		 return -1L;
	  } else {
		 int seconds = 2 * (dosTime & 31);
		 int minutes = dosTime >> 5 & 63;
		 int hours = dosTime >> 11 & 31;
		 int day = dosTime >> 16 & 31;
		 int month = (dosTime >> 21 & 15) - 1;
		 int year = (dosTime >> 25 & 127) + 1980;
		 try {
			calendar = getCalendar();
			long time;
			synchronized (calendar) {
			   calendar.set(Calendar.YEAR, year);
			   calendar.set(Calendar.MONTH, month);
			   calendar.set(Calendar.DAY_OF_MONTH, day);
			   calendar.set(Calendar.HOUR_OF_DAY, hours);
			   calendar.set(Calendar.MINUTE, minutes);
			   calendar.set(Calendar.SECOND, seconds);
			   time = calendar.getTime().getTime();
			}
			return time;
		 } catch (RuntimeException e) {
			// Calendar fields out of range make the conversion throw; clearing the flag makes
			// later calls return -1.
			flags &= ~TIME_FLAG;
			return -1L;
		 }
	  }
   }

   private static Calendar calendar = null;

   private static synchronized Calendar getCalendar() {
	  if (calendar == null) {
		 calendar = Calendar.getInstance();
	  }
	  return calendar;
   }

   public final void setCrc(long crc) {
	  // The mask rejects any value that needs more than 32 bits, negative values included.
	  if ((crc & -4294967296L) != 0L) {
		 throw new IllegalArgumentException();
	  } else {
		 this.crc = (int) crc;
		 flags |= CRC_FLAG;
	  }
   }

   public final long getCrc() {
	  return (flags & CRC_FLAG) != 0 ? (long) crc & 4294967295L : -1L;
   }

   public final void setCompressedSize(long compressedSize) {
	  if ((compressedSize & -4294967296L) != 0L) {
		 throw new IllegalArgumentException();
	  } else {
		 this.compressedSize = (int) compressedSize;
		 flags |= COMPRESSED_SIZE_FLAG;
	  }
   }

   public final long getCompressedSize() {
	  return (flags & COMPRESSED_SIZE_FLAG) != 0 ? (long) compressedSize & 4294967295L : -1L;
   }

   public final void setSize(long size) {
	  if ((size & -4294967296L) != 0L) {
		 throw new IllegalArgumentException();
	  } else {
		 this.size = (int) size;
		 flags |= SIZE_FLAG;
	  }
   }

   public final long getSize() {
	  return (flags & SIZE_FLAG) != 0 ? (long) size & 4294967295L : -1L;
   }

   public final void setCompressionMethod(int method) {
	  // Only 0 (stored) and 8 (deflated) are accepted; -1 remains when no method was set.
	  if (method == 0 || method == 8) {
		 compressionMethod = (short) method;
	  } else {
		 throw new IllegalArgumentException();
	  }
   }

   public final String toString() {
	  return name;
   }

   /**
    * Hashes by name only, matching toString.
    */
   public final int hashCode() {
	  return name.hashCode();
   }
}
