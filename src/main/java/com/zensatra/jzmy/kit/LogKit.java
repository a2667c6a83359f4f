/*
 * Logging stubs: every method ignores its message and returns 0, so nothing is written.
 */
package com.zensatra.jzmy.kit;

public class LogKit {

	public static final boolean DEBUG = false;

	public static String TAG = "jzmyLog";

	public static int debug(String msg) {
		return 0;
	}

	public static int exc(String msg) {
		return 0;
	}

	public static int info(String msg) {
		return 0;
	}
}
