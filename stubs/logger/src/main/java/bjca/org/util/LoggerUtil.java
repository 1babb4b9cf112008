package bjca.org.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's separate logging jar, which can't be had here. It writes the three
 * log files (debug, system, error) under the log path; debug lines only while debug is on.
 * Logging never throws.
 */
public class LoggerUtil {
	private static String debugName = "debug.log";
	private static String systemName = "system.log";
	private static String errorName = "error.log";
	private static String logPath = "logs/";
	private static boolean debug = false;

	public static void setDebugName(String name) {
		debugName = name;
	}

	public static void setSystemName(String name) {
		systemName = name;
	}

	public static void setErrorName(String name) {
		errorName = name;
	}

	public static void setLogPath(String path) {
		logPath = path;
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void systemlog(String msg) {
		write(systemName, msg, null);
	}

	public static void errorlog(String msg) {
		write(errorName, msg, null);
	}

	public static void errorlog(String msg, Exception e) {
		write(errorName, msg, e);
	}

	public static void debuglog(String msg) {
		debuglog(msg, null);
	}

	public static void debuglog(String msg, Exception e) {
		if (debug) {
			write(debugName, msg, e);
		}
	}

	private static synchronized void write(String fileName, String msg, Exception e) {
		try {
			File dir = new File(logPath);
			dir.mkdirs();
			PrintWriter out = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(new File(dir, fileName), true), "UTF-8"));
			try {
				out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + msg);
				if (e != null) {
					e.printStackTrace(out);
				}
			} finally {
				out.close();
			}
		} catch (Exception ignored) {
			// logging must never break the caller
		}
	}
}
