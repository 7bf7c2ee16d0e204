/*
 * Checks, under Robolectric, an object built from the app context and an app key. It should take
 * its location from the last GPS fix planted in the shadow LocationManager, and survive a round
 * trip through JSON with that key and location intact. The @Before method plants the fix before
 * each test, so every object built with a context finds it.
 */
package com.umeng.analytics.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchSnapshotTest {
	private Context _context;

	/**
	 * Runs before each test; Robolectric's shadow then answers getLastKnownLocation for the GPS
	 * provider with this fix.
	 */
	@Before
	public void lastKnownLocation() {
		_context = RuntimeEnvironment.getApplication();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(31.25);
		location.setLongitude(121.5);
		location.setTime(1700000000000L);
		LocationManager manager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Written to JSON and read back, the snapshot keeps its app key and location */
	@Test
	public void jsonRoundTripKeepsKeyAndLocation() throws Exception {
		h snapshot = new h(_context, "app-key");
		assertTrue(snapshot.a.a());
		JSONObject json = snapshot.b();
		assertEquals("app-key", json.getString("appkey"));

		h read = new h();
		assertFalse(read.a());
		read.a(json);
		assertTrue(read.a());
		assertEquals("app-key", read.e);
		// A delta of zero means the doubles must come back exactly as set.
		assertEquals(31.25, read.a.latitude, 0);
		assertEquals(121.5, read.a.longitude, 0);
		assertEquals(1700000000000L, read.a.time);
		// Writing the read-back object again must give identical JSON text, so the second pass
		// neither loses nor adds a field.
		assertEquals(json.toString(), read.b().toString());
	}

	/** JSON without location keeps the location held; a null JSON changes nothing; no location writes none */
	@Test
	public void readWithoutLocationKeepsPreviousOne() throws Exception {
		h snapshot = new h(_context, "app-key");
		o location = snapshot.a;
		snapshot.a(new JSONObject().put("appkey", "other-key"));
		assertEquals("other-key", snapshot.e);
		// assertSame: the very same held location object stays, not a replacement.
		assertSame(location, snapshot.a);

		// The cast selects the JSONObject overload of a.
		snapshot.a((JSONObject) null);
		assertEquals("other-key", snapshot.e);
		assertSame(location, snapshot.a);

		h none = new h();
		none.a(new JSONObject().put("appkey", "app-key"));
		assertNull(none.a);
		JSONObject json = none.b();
		assertEquals("app-key", json.getString("appkey"));
		// No location is held, so the written JSON has no "lat" key.
		assertFalse(json.has("lat"));
	}
}
