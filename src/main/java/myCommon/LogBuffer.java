/*
 * Collects error text line by line in memory, turns it into reports, and also writes to a log file
 * through AppLog. Code that catches an exception records its message and the caller's location,
 * then throws again without a checked declaration via sneakyThrow. Code further up calls
 * buildReport or consumeError, which read the collected lines, write a separator to the file and
 * empty the list. Most of the one-line methods at the end only forward to these.
 */
package myCommon;

import java.util.ArrayList;
import java.util.List;

public class LogBuffer {

	/**
	 * When false, reports list the newest line first.
	 */
	boolean oldestFirst = false;
	public List<String> lines = new ArrayList<>();

	/**
	 * Never changed in this class; formatEntry puts it in front of every entry.
	 */
	String prefix = "";
	public AppLog logWriter;

	public LogBuffer(String filename) {
		logWriter = new AppLog("");
		logWriter.setFileName(filename);
	}

	/**
	 * Any line starting with "#" takes over: all such lines are returned, each followed by a blank
	 * line, and the buffer is left uncleared. Otherwise a count of -1 takes every entry and any
	 * other count takes the last count entries. For example, with lines a, b, c, a count of 2 and
	 * oldestFirst false, the result is "c\n\nb\n\n". Null and empty lines are skipped, and the
	 * list is cleared.
	 */
	public String getLastEntries(int count) {
		int i;
		String str = "";
		String header = "";
		String temp;
		for (i = 0; i < lines.size(); i++) {
			temp = lines.get(i);
			if (temp.startsWith("#"))
				header += temp + "\n\n";
		}
		if (!header.equals(""))
			return header;
		if (count == -1) {
			if (oldestFirst) {
				for (i = 0; i < lines.size(); i++) {
					if (formatEntry(i) != null)
						str += formatEntry(i);
				}
			} else {
				for (i = lines.size() - 1; i >= 0; i--) {
					if (formatEntry(i) != null)
						str += formatEntry(i);
				}
			}
		} else {
			if (oldestFirst) {
				for (i = Math.max(0, lines.size() - count); i < lines.size(); i++) {
					if (formatEntry(i) != null)
						str += formatEntry(i);
				}
			} else {
				for (i = lines.size() - 1; i >= Math.max(0, lines.size() - count); i--) { // last
					// entry
					// first
					if (formatEntry(i) != null)
						str += formatEntry(i);
				}
			}
		}
		clear();
		return str;
	}

    public void logDebug(Exception e)
    {
        if(!AppState.isPaused)
            return;
        Dialogs.logError("(debug)",AppState.player.buildReport(e));
    }
    public void debugRethrow(Exception ex, String additionalCallerInfo)
    {
        // Records and throws only while AppState.isPaused is true; otherwise it returns and the
        // caller carries on.
        if(AppState.isPaused)
        {
            addLine(ex.getMessage());
            addLine(MediaUtils.getCallerDescription(2,true) +"\n" + additionalCallerInfo);
            // The thrown exception has an empty message, so the detail lives only in lines. The
            // leading throw just satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(new Exception(""));
        }
    }

    /**
     * Raises an Exception carrying the given message as if it were unchecked, so callers need no
     * throws clause.
     */
    public void throwMessage(String message)
    {
        try
        {
            throw new Exception(message);
        }
        catch(Exception ex)
        {
            throw sneakyThrow(ex);
        }
    }

    public void logError(Exception e)
    {
        Dialogs.logError("",AppState.player.buildReport(e));
    }

	// add exception to List and return toString of it
    public String buildReport(Exception e)
	{
		String str = "";
		try {
			// The message is recorded only when nothing has been collected yet, so when catch
			// sites have already recorded lines, this exception's message is not added again.
			if (lines.size() == 0)
			{
                logWriter.write(e.getMessage());
                addLine(e.getMessage());
			}

            String s =MediaUtils.getCallerDescription(2,true);
            addLine(s);

			logWriter.write("---------------------------------\n");
			// getLastEntries(-1) gives all entries, newest first. The extra clear also empties the
			// buffer when a "#" header made getLastEntries return early without clearing.
			str = getLastEntries(-1);
			clear();
		} catch (Exception ex) {
			// Any failure, including one in the file writes, yields an empty report.
			return "";
		}
		return str;
	}

	public String getFirstEntry()
	{
		String temp;
		if (lines.size() >= 1) {
			temp = lines.get(0);
			if (temp != null)
				return temp;
		}
		return "";
	}


	/**
	 * Returns null for null or empty lines so callers skip them; otherwise it adds the prefix and
	 * a blank line.
	 */
	String formatEntry(int i) {
		if (lines.get(i) == null)
			return null;
		if (lines.get(i).equals(""))
			return null;
		return prefix + lines.get(i) + "\n\n";
	}

	public void flush()
	{
		try
		{
			// Failures are printed and not passed on.
			logWriter.delete2();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}


	public void addLine(String text)
	{
		lines.add(text);
	}

    public void logAndRethrow(Exception ex)
    {
        addLine(ex.getMessage());
        addLine(MediaUtils.getCallerDescription(2,true));
        throw sneakyThrow(new Exception(""));
    }
    public void logAndRethrowWithNote(Exception ex,String callerInfo)
    {
        addLine(ex.getMessage());
        addLine(MediaUtils.getCallerDescription(2,true) + "\n"+callerInfo);
        throw sneakyThrow(new Exception(""));
    }

	public void clear() {
		lines.clear();
	}

	public String consumeError(Exception e)
	{
		try
		{
			// Returns the oldest recorded line and then empties the buffer. That line is this
			// exception's message when nothing was collected before, or else the first message
			// recorded by a catch site.
			if (lines.size() == 0) {
                logWriter.write(e.getMessage());
                addLine(e.getMessage());
			}
			logWriter.write("---------------------------------\n");
			String s = getFirstEntry();
			clear();
			return s;
		} catch (Exception ex) {
			return "";
		}
	}

	// The callers name the report and logging calls differently; these lead to the methods above.
	public String describe(Exception e) { return buildReport(e); }
	public String stackTraceOf(Exception e) { return buildReport(e); }
	public String stackTrace(Exception e) { return buildReport(e); }
	public String format(Exception e) { return buildReport(e); }
	public String formatError(Exception e) { return buildReport(e); }
	public void report(Exception e) { logError(e); }
	public void handleError(Exception e) { logError(e); }
	public void log(Exception e) { logError(e); }
	public void reportError(Exception e) { logError(e); }
	public void reportWithTag(Exception e, String tag) { Dialogs.logError(tag, buildReport(e)); }
	public void logQuietly(Exception e) { logDebug(e); }

	/**
	 * Records the exception and where it was caught, for the report built further up; the caller
	 * rethrows.
	 */
	public void logException(Exception e) { logMessage(e, ""); }
	/**
	 * Records the message, then the caller location from getCallerDescription with depth 3 (the
	 * other recorders pass 2), with the note on the next line.
	 */
	public void logMessage(Exception e, String note) {
		addLine(e.getMessage());
		addLine(MediaUtils.getCallerDescription(3, true) + "\n" + note);
	}
	/**
	 * Records a line starting with "#" as a header, which getLastEntries then returns on its own.
	 */
	public void logWithTag(Exception e, String tag) { addLine(tag); }
	public void reportError(String message) { addLine(message); }

	// Other names callers use for the methods above.
	public String describeError(Exception e) { return buildReport(e); }
	public String formatException(Exception e) { return buildReport(e); }
	public String errorText(Exception e) { return buildReport(e); }
	public String toMessage(Exception e) { return buildReport(e); }
	public String getErrorText(Exception e) { return buildReport(e); }
	public String getExceptionInfo(Exception e) { return buildReport(e); }
	public void handleException(Exception e) { logError(e); }
	public void handle(Exception e) { logError(e); }
	public void print(Exception e) { logError(e); }
	public void fail(Exception e) { logAndRethrow(e); }
	public void raise(Exception e) { logAndRethrow(e); }
	/**
	 * The return type lets a call be written as throw rethrow(e); logAndRethrow always throws, so
	 * null is never returned.
	 */
	public RuntimeException rethrow(Exception e) { logAndRethrow(e); return null; }
	public void handleException(Exception e, String note) { debugRethrow(e, note); }
	public void failWith(String message) { throwMessage(message); }
	public void error(String message) { throwMessage(message); }

	// Throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter is erased at run time, so any Throwable, checked or not,
		// leaves here unchanged. At call sites T is inferred as RuntimeException, so no throws
		// clause is needed.
		throw (T) thrown;
	}

}
