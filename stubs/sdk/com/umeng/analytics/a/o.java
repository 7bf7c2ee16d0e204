// Stand-in for the Umeng analytics location record: the last known location, kept in JSON as
// "lat", "lng" and "ts".
package com.umeng.analytics.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;

public class o {
	public double latitude;
	public double longitude;
	public long time;
	private boolean set;

	/** The last known GPS or network location, or null when there is none or no permission. */
	public static o a(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null) {
					o l = new o();
					l.latitude = loc.getLatitude();
					l.longitude = loc.getLongitude();
					l.time = loc.getTime();
					l.set = true;
					return l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// No permission or no such provider: try the next one.
			}
		}
		return null;
	}

	/** True when a location was read. */
	public boolean a() {
		return set;
	}

	public void a(JSONObject json) {
		if (json.has("lat") && json.has("lng")) {
			latitude = json.optDouble("lat");
			longitude = json.optDouble("lng");
			time = json.optLong("ts");
			set = true;
		}
	}

	public void b(JSONObject json) throws Exception {
		json.put("lat", latitude);
		json.put("lng", longitude);
		json.put("ts", time);
	}
}
