// Stand-in for the Umeng analytics settings: only the debug flag, off.
package com.umeng.analytics;

public class g {
	public static boolean i = false;
}
