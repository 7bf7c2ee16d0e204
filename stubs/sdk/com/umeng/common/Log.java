// Stand-in for the Umeng common logger: passes lines to android.util.Log.
package com.umeng.common;

public class Log {
	public static void c(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
