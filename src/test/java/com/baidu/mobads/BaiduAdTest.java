package com.baidu.mobads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solratro.jewellink.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaiduAdTest {
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Before
	public void resetAds() {
		BaiduAd.instant = null;
		BaiduAd.keyback = false;
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs Android's main looper on to the given uptime in ms */
	private static void idleUntil(long uptime) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
	}

	private static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static Activity plainActivity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A banner shown in a fresh layout with the given timings in ms */
	private static AdView banner(Activity activity, long first, long show, long interval) {
		if (BaiduAd.instant != null) {
			BaiduAd.instant.handler.removeCallbacksAndMessages(null);
		}
		BaiduAd.instant = null;
		BaiduAd.adInit(activity);
		BaiduAd.instant.banner_first = first;
		BaiduAd.instant.banner_show = show;
		BaiduAd.instant.banner_interval = interval;
		return BaiduAd.showBarAdInContentView(activity, new RelativeLayout(activity));
	}

	@Test
	public void bannerCyclesOnManifestTimingsAndLogsClick() {
		// the banner's timers start in the activity's onCreate, at once
		long created = SystemClock.uptimeMillis();
		Phone.start();
		View banner = BaiduAd.instant.bannerad;
		// checked 0.1 s either side of each switch: the looper's clock may run a frame past
		boolean[] shown = { true, false, true, false };
		long[] switches = { 20000, 30000, 50000, 60000 };
		for (int i = 0; i < switches.length; ++i) {
			idleUntil(created + switches[i] - 100);
			assertEquals("before " + switches[i], shown[i], banner.getVisibility() == View.VISIBLE);
			idleUntil(created + switches[i] + 100);
			assertEquals("after " + switches[i], !shown[i], banner.getVisibility() == View.VISIBLE);
		}

		banner.performClick();
		assertTrue(logs("MobclickAgent").contains("onEvent banner_click"));
	}

	/** Bar_F > 0 delays the banner; Bar_S < 0 hides it for good; Bar_I or Bar_S of 0 ends the cycle shown */
	@Test
	public void bannerTimingBranches() {
		Activity activity = plainActivity();
		AdView banner = banner(activity, 5000, 20000, 10000);
		assertEquals(View.GONE, banner.getVisibility());
		idle(4900);
		assertEquals(View.GONE, banner.getVisibility());
		idle(200);
		assertEquals(View.VISIBLE, banner.getVisibility());
		idle(20000);
		assertEquals(View.GONE, banner.getVisibility());

		banner = banner(activity, 0, -1000, 10000);
		assertEquals(View.GONE, banner.getVisibility());
		idle(60000);
		assertEquals(View.GONE, banner.getVisibility());

		banner = banner(activity, 0, 20000, 0);
		idle(60000);
		assertEquals(View.VISIBLE, banner.getVisibility());

		banner = banner(activity, 5000, 0, 10000);
		idle(60000);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void interstitialShowsAtOnceOnBackOnceAndAgainAfterInterval() {
		Phone phone = Phone.start();
		Activity activity = phone.activity();
		ViewGroup content = activity.findViewById(android.R.id.content);
		BaiduAd.instant.interad_first = 0;
		BaiduAd.showInterAd(activity);
		assertEquals(2, content.getChildCount());
		assertTrue(logs("").contains("onAdPresent"));

		// a click logs and dismisses it; Inter_I (30 s) later it comes again
		content.getChildAt(1).performClick();
		assertTrue(logs("MobclickAgent").contains("onEvent interad_click"));
		assertEquals(1, content.getChildCount());
		idle(29900);
		assertEquals(1, content.getChildCount());
		idle(200);
		assertEquals(2, content.getChildCount());

		// the first BACK loads it and leaves the key unhandled; later ones do neither
		assertFalse(BaiduAd.onKeyDown(activity, KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(3, content.getChildCount());
		assertTrue(BaiduAd.onKeyDown(activity, KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(3, content.getChildCount());
	}

	/** Inter_F > 0 delays the first load, < 0 waits for BACK; Inter_I of 10 s does not repeat */
	@Test
	public void interstitialTimingBranches() {
		Activity activity = plainActivity();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// BACK before any interstitial is the activity's, and is not used up
		assertTrue(BaiduAd.onKeyDown(activity, KeyEvent.KEYCODE_BACK, BACK));
		assertFalse(BaiduAd.keyback);

		BaiduAd.adInit(activity);
		BaiduAd.instant.interad_first = 5000;
		BaiduAd.showInterAd(activity);
		idle(4900);
		assertEquals(0, content.getChildCount());
		idle(200);
		assertEquals(1, content.getChildCount());
		content.removeAllViews();
		BaiduAd.instant.handler.removeCallbacksAndMessages(null);

		BaiduAd.instant.interad_first = -1000;
		BaiduAd.instant.interad_interval = 10000;
		BaiduAd.showInterAd(activity);
		idle(60000);
		assertEquals(0, content.getChildCount());
		assertTrue(BaiduAd.onKeyDown(activity, KeyEvent.KEYCODE_MENU, BACK));
		assertEquals(0, content.getChildCount());
		assertFalse(BaiduAd.onKeyDown(activity, KeyEvent.KEYCODE_BACK, BACK));
		assertEquals(1, content.getChildCount());
		content.getChildAt(0).performClick();
		idle(60000);
		assertEquals(0, content.getChildCount());
	}

	/** Both helpers put the banner at the bottom, centred */
	@Test
	public void helpersAddBannerAtBottom() {
		Activity activity = plainActivity();
		ViewGroup content = activity.findViewById(android.R.id.content);
		BaiduAd.addFramelayoutBannerAd(activity);
		BaiduAd.addRelativeLayoutBannerAd(activity);
		shadowOf(getMainLooper()).idle();
		assertEquals(2, content.getChildCount());
		String[] helpers = { "addFramelayoutBannerAd", "addRelativeLayoutBannerAd" };
		for (int i = 0; i < 2; ++i) {
			// the RelativeLayout helper adds the banner inside a full-size RelativeLayout
			View banner = content.getChildAt(i);
			if (i == 1) {
				assertEquals(content.getHeight(), banner.getHeight());
				banner = ((ViewGroup) banner).getChildAt(0);
			}
			assertTrue(banner instanceof AdView);
			assertEquals(helpers[i] + " bottom", content.getHeight(), banner.getBottom());
			assertTrue(banner.getTop() > 0);
			assertEquals(content.getWidth() / 2, (banner.getLeft() + banner.getRight()) / 2);
		}
	}

	/** setAdRect and setFrameLayoutButtom size in dp, 0 keeping wrap; with no banner they do nothing */
	@Test
	@Config(qualifiers = "hdpi")
	public void bannerSizedInDp() {
		Activity activity = plainActivity();
		BaiduAd.setAdRect(320, 50);
		BaiduAd.setFrameLayoutButtom(320, 50);
		BaiduAd.adInit(activity);
		BaiduAd.setAdRect(320, 50);
		BaiduAd.setFrameLayoutButtom(320, 50);
		assertNull(BaiduAd.instant.bannerad);

		// at density 1.5, 50 dp is 75.5 px, which rounds to 75, and 320 dp is 480 px
		AdView banner = BaiduAd.showBarAdInContentView(activity, new RelativeLayout(activity));
		BaiduAd.setAdRect(0, 50);
		RelativeLayout.LayoutParams relative = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, relative.width);
		assertEquals(75, relative.height);
		assertEquals(RelativeLayout.TRUE, relative.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		BaiduAd.setAdRect(320, 40);
		assertEquals(480, relative.width);
		assertEquals(60, relative.height);

		FrameLayout frame = new FrameLayout(activity);
		activity.setContentView(frame);
		banner = BaiduAd.showBarAdInContentView(activity, frame);
		BaiduAd.setFrameLayoutButtom(0, 50);
		shadowOf(getMainLooper()).idle();
		assertEquals(75, banner.getHeight());
		assertEquals(frame.getWidth(), banner.getWidth());
		assertEquals(frame.getHeight(), banner.getBottom());
		BaiduAd.setFrameLayoutButtom(320, 0);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(480, params.width);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
	}

	/** The manifest's value as text; null for no name or no context, "0" for a name it lacks */
	@Test
	public void metaValueFromManifest() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("20", BaiduAd.getMetaValue(context, "Bar_S"));
		assertEquals("-1", BaiduAd.getMetaValue(context, "Inter_F"));
		assertNull(BaiduAd.getMetaValue(context, null));
		assertNull(BaiduAd.getMetaValue(null, "Bar_S"));
		assertEquals("0", BaiduAd.getMetaValue(context, "Bar_X"));
	}

	@Test
	public void iconAdLoads() {
		BaiduAd.showIconAd(plainActivity());
		assertNotNull(BaiduAd.instant.iconad);
		assertEquals(List.of("loadAd: no icon ads"), logs("IconsAd"));
	}
}
