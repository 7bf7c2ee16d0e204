// Stand-in for an obfuscated ad SDK's show call: it only logs the call.
package y.h.ijga;

import android.util.Log;

public class ae {
	public static void yd() {
		Log.i("ijga", "ae.yd");
	}
}
