/*
 * Wraps android.util.Log with one static switch per level, so a disabled level drops the message
 * before it reaches the system log; verbose is off and every other level is on.
 */
package cn.ralnevan.g13000156.utils;

/**
 * Method names and arguments mirror android.util.Log, with t the tag, m the message and w the
 * throwable.
 */
public class Log {

	/** log开关 */
	private static boolean VERBOSE = false, DEBUG = true, INFO = true, WARN = true, ERR = true;

	// verbose
	public static void v(String t, String m) {
		if (VERBOSE) {
			android.util.Log.v(t, m);
		}
	}

	public static void v(String t, String m, Throwable w) {
		if (VERBOSE) {
			android.util.Log.v(t, m, w);
		}
	}

	// debug
	public static void d(String t, String m) {
		if (DEBUG) {
			android.util.Log.d(t, m);
		}
	}

	public static void d(String t, String m, Throwable w) {
		if (DEBUG) {
			android.util.Log.d(t, m, w);
		}
	}

	// info
	public static void i(String t, String m) {
		if (INFO) {
			android.util.Log.i(t, m);
		}
	}

	public static void i(String t, String m, Throwable w) {
		if (INFO) {
			android.util.Log.i(t, m, w);
		}
	}

	// warn
	public static void w(String t, String m) {
		if (WARN) {
			android.util.Log.w(t, m);
		}
	}

	public static void w(String t, String m, Throwable w) {
		if (WARN) {
			android.util.Log.w(t, m, w);
		}
	}

	// error
	public static void e(String t, String m) {
		if (ERR) {
			android.util.Log.e(t, m);
		}
	}

	public static void e(String t, String m, Throwable w) {
		if (ERR) {
			android.util.Log.e(t, m, w);
		}
	}
}
