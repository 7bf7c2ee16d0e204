/*
 * Checks under Robolectric how the Android activity starts the game and drives the ads around it:
 * the ad and analytics set-up it logs, the content layout with the game view and a bottom-centred
 * banner, the menu it loads first, and the ad requests made as the game moves between the menu and
 * a game. Both tests read Android log messages by tag to see which calls were made and in what
 * order.
 */
package com.solratro.jewellink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.baidu.mobads.BaiduAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiamondLinkActivityTest {

	/** The messages logged under a tag, oldest first */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** SDK set-up, the content layout (game view and bottom banner), loading to menu, analytics session */
	@Test
	public void startSetsUpSdksLayoutMenuAndSession() {
		Phone phone = new Phone(Phone.WIDTH, Phone.HEIGHT);
		// The menu is current right after start but still loading, since DiamondLink.create loads
		// StateMenu first.
		assertEquals("StateMenu Loading", phone.screen());
		phone.until("StateMenu Active");

		// d.s and ae.yd before the view is built, ae.yd again after the banner
		assertEquals(List.of("d.s", "ae.yd", "ae.yd"), logs("ijga"));
		assertEquals(List.of("init"), logs("AdView"));
		// the manifest's seconds, in milliseconds
		BaiduAd ad = BaiduAd.instant;
		assertEquals(0, ad.banner_first);
		assertEquals(20000, ad.banner_show);
		assertEquals(10000, ad.banner_interval);
		// A negative first delay holds the interstitial back until BACK is pressed.
		assertEquals(-1000, ad.interad_first);
		assertEquals(30000, ad.interad_interval);
		assertSame(phone.activity().getApplicationContext(), ad.app_context);

		ViewGroup content = phone.activity().findViewById(android.R.id.content);
		// The game view is the first child and the banner the second, so the banner draws over the
		// game.
		RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
		View gameView = ((AndroidGraphics) Gdx.graphics).getView();
		assertEquals(2, layout.getChildCount());
		assertSame(gameView, layout.getChildAt(0));
		assertEquals(content.getWidth(), layout.getWidth());
		assertEquals(content.getHeight(), layout.getHeight());
		assertEquals(layout.getWidth(), gameView.getWidth());
		assertEquals(layout.getHeight(), gameView.getHeight());
		View banner = layout.getChildAt(1);
		assertSame(ad.bannerad, banner);
		assertSame(layout, ad.mainview);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getTop() > 0);
		assertEquals(layout.getHeight(), banner.getBottom());
		assertEquals(layout.getWidth() / 2, (banner.getLeft() + banner.getRight()) / 2);

		assertEquals(List.of("updateOnlineConfig: no config server", "onResume"), logs("MobclickAgent"));
		phone.pause();
		// Index 2 follows the config and resume entries checked above.
		assertEquals("onPause", logs("MobclickAgent").get(2));
	}

	/** The game asks for the ads to go while a game shows and to come back on the menu */
	@Test
	public void adsHiddenWhileGameShowsAndShownOnMenu() {
		Phone phone = Phone.start();
		// The states map keeps one instance per name, so BACK must return to this same menu
		// object.
		StateMenu menu = (StateMenu) Phone.get(phone.game(), "_currentState");
		MenuTaps.chooseMode(phone, 0);
		assertEquals(StateGame.class, Phone.get(phone.game(), "_currentState").getClass());
		// changeState passes showAds the negation of whether the new screen is a StateGame, so
		// entering a game logs false.
		assertEquals(List.of(" =false"), logs("showAds"));

		phone.until("StateGame Wait");
		// BACK while the board waits for a move leaves the game for the menu, and that changeState
		// logs true.
		phone.key(KeyEvent.KEYCODE_BACK);
		assertSame(menu, Phone.get(phone.game(), "_currentState"));
		assertEquals(List.of(" =false", " =true"), logs("showAds"));
	}
}
