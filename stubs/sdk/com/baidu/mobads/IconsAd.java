// Stand-in for the Baidu ad SDK's icon ads: there are none here, so loading only logs.
package com.baidu.mobads;

import android.content.Context;
import android.util.Log;

public class IconsAd {
	public IconsAd(Context context) {
	}

	public void loadAd(Context context) {
		Log.i("IconsAd", "loadAd: no icon ads");
	}
}
