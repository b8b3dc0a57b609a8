package myCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Named file loggers. Each name writes to &lt;files dir&gt;/log/&lt;name&gt;.txt (LogBuffer points its
 * own writer at log/log.txt with setFileName). A logger is active when made; log() creates a
 * logger on first use, openLog() also starts its file afresh. Writing never throws.
 */
public class AppLog {

	static Map<String, AppLog> loggers = new HashMap<String, AppLog>();

	public String name;
	String fileName = null;
	boolean active = true;

	public AppLog(String name) {
		this.name = name;
	}

	/** The logger of that name, made (and registered) if there is none yet. */
	public static AppLog getLogger(String name) {
		AppLog logger = loggers.get(name);
		if (logger == null) {
			logger = new AppLog(name);
			logger.setFileName(AppState.lastError + "/log/" + name + ".txt");
			loggers.put(name, logger);
		}
		return logger;
	}

	/** Like getLogger, but the log file is emptied: the log starts again from here. */
	public static AppLog openLog(String name) {
		AppLog logger = getLogger(name);
		logger.delete2();
		return logger;
	}

	public static void setLoggerActive(String name, boolean active) {
		getLogger(name).setActive(active);
	}

	public static void log(String name, String text) {
		getLogger(name).write(text);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** Appends the text as one line (UTF-8). Does nothing while inactive. */
	public void write(String text) {
		if (!active)
			return;
		try {
			File file = new File(fileName);
			file.getParentFile().mkdirs();
			try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
				out.write(text + "\n");
			}
		} catch (Exception e) {
		}
	}

	/** Deletes the log file; the next write starts a new one. */
	public void delete2() {
		try {
			new File(fileName).delete();
		} catch (Exception e) {
		}
	}
}
