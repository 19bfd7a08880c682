package com.norletra.core;

import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logging helpers over android.util.Log.
 */
public class Debug {

	public static void inf(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void err(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * True for a debuggable build; false means release mode.
	 */
	public static boolean isDebugActive() {
		return (Core.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
