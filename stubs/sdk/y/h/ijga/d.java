// Stand-in for an obfuscated ad SDK's start-up entry: it only logs the call.
package y.h.ijga;

import android.content.Context;
import android.util.Log;

public class d {
	public static void s(Context context) {
		Log.i("ijga", "d.s");
	}
}
