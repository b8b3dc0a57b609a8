/*
 * Static helpers for time offsets, duration text, current-date stamps and a sum of hex colour
 * digits.
 */
package myCommon;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TextUtil extends SelectionFilters {

	/**
	 * A negative millis moves the time back; each call returns a fresh Calendar for the current
	 * moment.
	 */
	public static Calendar nowPlusMillis(int millis)
	{
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MILLISECOND, millis);
		return c;
	}

	/**
	 * Turns milliseconds into digits with no separators: minutes and seconds take two digits each,
	 * while hours are unpadded and omitted when zero. For example, 3723000 gives 3723 s, which is
	 * 62 min 3 s and then 1 h 2 min, so the result is "10203".
	 */
	public static String formatDuration(int duration)
	{
       int seconds = duration/1000;
	   int minutes = seconds / 60;
       int hours;
	   seconds %= 60;
	   String str_sec = String.valueOf(seconds);
	   if(String.valueOf(seconds).length() == 1)
	       str_sec = "0"+str_sec;
	   if (minutes >= 60) {
		   hours = minutes / 60;
		   minutes %= 60;
	   }
	   else
		   hours = 0;
	   String str_min = String.valueOf(minutes);
	   if(String.valueOf(minutes).length() == 1)
	       str_min = "0"+str_min;
	   String str_hh = "";
	   if(hours>0)
	       str_hh = String.valueOf(hours);
	   return str_hh + str_min + str_sec;
	}

    /**
     * Uses the same split but with colons. Minutes get a leading zero only when hours are shown,
     * so 3723000 gives "1:02:03" and 65000 gives "1:05".
     */
    public static String formatDurationColon(int duration) {
		int seconds = duration / 1000;
		int minutes = seconds / 60;
		int hours;
		seconds %= 60;
		String str_sec = String.valueOf(seconds);
		if (String.valueOf(seconds).length() == 1)
			str_sec = "0" + str_sec;
		if (minutes >= 60) {
			hours = minutes / 60;
			minutes %= 60;
		} else
			hours = 0;
		String str_min = String.valueOf(minutes);
		String str_hh = "";
		if (hours > 0)
			str_hh = String.valueOf(hours) + ":";
		if(!str_hh.equals("") && str_min.length()==1)
			str_min = "0" + str_min;
		return str_hh + str_min + ":" + str_sec;
	}

	/**
	 * Needs at least six hex digits after an optional "#" and adds up the first six, so "#FF0000"
	 * gives 15 + 15 = 30. Shorter text throws StringIndexOutOfBoundsException and non-hex text
	 * throws NumberFormatException.
	 */
	public static int sumHexDigits(String color) {
		if (color.startsWith("#"))
			color = color.substring(1);
		int sum = 0;
		for (int i = 0; i < 6; i++) {
			sum += (int) Long.parseLong(color.substring(i, i + 1), 16);
		}
		return sum;
	}

	public static String formatDate(int modeIndex) {
		return formatDateWithStyle(modeIndex,true);
	}

    public static String formatDateWithStyle(int modeIndex,boolean animeStyle)
    {
		// Result
		String date = null;
		SimpleDateFormat dateFormatter = null;
		Calendar myDate = Calendar.getInstance();

			// Modes 1 to 6 each pick a fixed pattern for the current time. animeStyle only changes
			// mode 4, keeping colons between hour, minute and second when true. Any other mode
			// leaves the formatter null, so the format call throws NullPointerException.
			switch (modeIndex) {
			case 1:
				dateFormatter = new SimpleDateFormat("yyyyMMdd");
				break;
			case 2:
				dateFormatter = new SimpleDateFormat("MMdd");
				break;
			case 3:
				dateFormatter = new SimpleDateFormat("yyyy-MMdd");
				break;
			case 4:
				if(animeStyle)
				    dateFormatter = new SimpleDateFormat("yyyy-MMdd-HH:mm:ss");
				else
				    dateFormatter = new SimpleDateFormat("yyyy-MMdd-HHmmss");
				break;
			case 5:
			    dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
			    break;
			case 6:
			    dateFormatter = new SimpleDateFormat("yyyy-MMdd-HH:mm:ss_SSS");
			    break;
			}
			date = dateFormatter.format(myDate.getTime());
		return date;

	}

	public static String currentYear() {
		return String.valueOf(Calendar.getInstance()
				.get(Calendar.YEAR));
	}

	// Other names callers use for nowPlusMillis.
	public static Calendar afterMillis(int millis) { return nowPlusMillis(millis); }
	public static Calendar calendarAfter(int millis) { return nowPlusMillis(millis); }

}
