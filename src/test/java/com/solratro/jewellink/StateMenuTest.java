package com.solratro.jewellink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateMenuTest {
	private static final String PROFILE = "data/sys/diamondlink/global_score.xml";
	private static final String FLAGS = "data/sys/diamondlink/diamond.xml";

	private Phone _phone;

	private StateMenu menu() {
		return (StateMenu) Phone.get(_phone.game(), "_currentState");
	}

	private int menuInt(String field) {
		return (Integer) Phone.get(menu(), field);
	}

	private int[] position(int item) {
		return ((int[][]) Phone.get(menu(), "_menuPosition"))[item];
	}

	private TextureRegion region(String field) {
		return (TextureRegion) Phone.get(menu(), field);
	}

	private TextureRegion region(String field, int index) {
		return ((TextureRegion[]) Phone.get(menu(), field))[index];
	}

	/** Taps the middle of a region drawn with its top left corner at x, y */
	private void tapDrawn(TextureRegion region, int x, int y) {
		_phone.tap(x + region.getRegionWidth() / 2, y + region.getRegionHeight() / 2);
	}

	/** Play and Exit, drawn across the middle at the item's y; Help and Rank, centred on the item's x */
	private void tapMainItem(int item) {
		TextureRegion name = region("_imgMenuName", item);
		int x = item < 2 ? (menuInt("GDX_W") - name.getRegionWidth()) / 2 : position(item)[0] - name.getRegionWidth() / 2;
		tapDrawn(name, x, position(item)[1]);
	}

	/** The music (5) and sound (6) switches, drawn half their width up and left of their item */
	private void tapSwitch(int item) {
		TextureRegion on = region(item == 5 ? "_imgMusicOn" : "_imgSoundOn");
		int half = region("_imgSoundOn").getRegionWidth() / 2;
		tapDrawn(on, position(item)[0] - half, position(item)[1] - half);
	}

	/** Normal (0), Scene (1) and Return (2) of the game modes */
	private void tapMode(int mode) {
		int x = (menuInt("GDX_W") - region("_imgMenuGameMode", 0).getRegionWidth()) / 2;
		tapDrawn(region("_imgMenuGameMode", mode), x, position(7 + mode)[1]);
	}

	/** New game (false) or Continue (true) of the continue dialog, where it rests */
	private void tapDialog(boolean continueGame) {
		TextureRegion newGame = region("_imgMenuNewGame");
		int x = menuInt("GDX_W") / 2 - newGame.getRegionWidth() * 9 / 8;
		int y = menuInt("GDX_W") * 5 / 8 + region("_imgDialogBg").getRegionHeight() * 3 / 4;
		if (continueGame) {
			tapDrawn(region("_imgMenuContinue"), x + region("_imgMenuContinue").getRegionWidth() * 5 / 4, y);
		} else {
			tapDrawn(newGame, x, y);
		}
	}

	/** The scene menu's items, each drawn centred on its position: arrows 10, 11, scene 12, Return 13 */
	private void tapScene(int item) {
		int[] at = position(item);
		if (item == 11) {
			// the right arrow is placed by the left arrow's width
			TextureRegion right = region("_imgArrowRight");
			tapDrawn(right, at[0] - region("_imgArrowLeft").getRegionWidth() / 2, at[1] - right.getRegionHeight() / 2);
		} else {
			_phone.tap(at[0], at[1]);
		}
	}

	private static void save(String path, String xml) {
		Gdx.files.external(path).writeString(xml, false);
	}

	/** The saved normal game, as StateGame.rwGameProfile writes it */
	private static String profile(int level, int score) throws IOException {
		StringWriter writer = new StringWriter();
		new XmlWriter(writer).element("scores").element("score").attribute("level", level)
				.attribute("tscore", score).pop().pop().close();
		return writer.toString();
	}

	/** The stars of the 90 stages, as StateGame.rwGameFlag writes them: scenes 0 and 1 hold the given totals */
	private static String stars(int scene0, int scene1) throws IOException {
		StringWriter writer = new StringWriter();
		XmlWriter xml = new XmlWriter(writer).element("scores");
		for (int i = 0; i < 90; ++i) {
			int total = i < 30 ? scene0 : i < 60 ? scene1 : 0;
			int stage = i % 30;
			xml = xml.element("score").attribute("points", Math.max(0, Math.min(3, total - stage * 3))).pop();
		}
		xml.pop().close();
		return writer.toString();
	}

	private int soundsPlayed() {
		SoundPool pool = (SoundPool) Phone.get(Gdx.audio, "soundPool");
		return ((List<?>) Phone.get(shadowOf(pool), "playedSounds")).size();
	}

	private int gameInt(String field) {
		return (Integer) Phone.get(Phone.get(_phone.game(), "_currentState"), field);
	}

	/** Music and sound switches, Play, Help, Rank and BACK on the main menu */
	@Test
	public void mainMenuSwitchesAndButtons() {
		_phone = Phone.start();
		Music song = (Music) Phone.get(menu(), "_song");
		assertTrue(song.isPlaying());
		tapSwitch(5);
		assertFalse(_phone.game().getMusicSwitch());
		assertFalse(song.isPlaying());
		tapSwitch(5);
		assertTrue(song.isPlaying());

		// the sound switch is heard while on; once off, the menu's sounds stay silent
		int before = soundsPlayed();
		tapSwitch(6);
		assertFalse(_phone.game().getSoundSwitch());
		assertTrue(soundsPlayed() > before);
		before = soundsPlayed();
		tapMainItem(0);
		_phone.until("StateMenu GameMode");
		assertEquals(before, soundsPlayed());
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");
		tapSwitch(6);
		assertTrue(_phone.game().getSoundSwitch());

		tapMainItem(2);
		_phone.until("StateHelp Active");
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");
		tapMainItem(3);
		_phone.until("StateRank Active");
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");

		assertFalse(_phone.activity().isFinishing());
		_phone.key(KeyEvent.KEYCODE_BACK);
		assertTrue(_phone.activity().isFinishing());
	}

	@Test
	public void exitEndsTheApp() {
		_phone = Phone.start();
		tapMainItem(1);
		_phone.frame();
		assertTrue(_phone.activity().isFinishing());
	}

	/** Return, Scene and BACK on the game modes; Normal without and with a saved game */
	@Test
	public void gameModesStartNewOrSavedGames() throws IOException {
		_phone = Phone.start();
		tapMainItem(0);
		_phone.until("StateMenu GameMode");
		tapMode(2);
		_phone.until("StateMenu Active");
		tapMainItem(0);
		_phone.until("StateMenu GameMode");
		tapMode(1);
		_phone.until("StateMenu Scene");
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu GameMode");
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");

		// nothing saved: Normal starts at stage 1
		tapMainItem(0);
		_phone.until("StateMenu GameMode");
		tapMode(0);
		_phone.until("StateGame InitialGems");
		assertEquals(0, gameInt("_global_stage_num"));
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");

		// a saved game: Normal asks; New game starts over, Continue goes on from the save
		save(PROFILE, profile(4, 2500));
		tapMainItem(0);
		_phone.until("StateMenu GameMode");
		tapMode(0);
		_phone.until("StateMenu Continue");
		tapDialog(false);
		_phone.until("StateGame InitialGems");
		assertEquals(0, gameInt("_global_stage_num"));
		assertEquals(0, gameInt("_score"));
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");
		tapMainItem(0);
		_phone.until("StateMenu GameMode");
		tapMode(0);
		_phone.until("StateMenu Continue");
		tapDialog(true);
		_phone.until("StateGame InitialGems");
		assertEquals(4, gameInt("_global_stage_num"));
		assertEquals(2500, gameInt("_score"));
	}

	/** The arrows cycle the scenes; a scene opens once the scene before it has SceneScore stars */
	@Test
	public void sceneChoiceOpensUnlockedScenes() throws IOException {
		_phone = Phone.start();
		// scene 0 one star short of unlocking scene 1; scene 1 one short of unlocking scene 2
		save(FLAGS, stars(DiamondLink.SceneScore[0] - 1, DiamondLink.SceneScore[1] - 1));
		tapMainItem(0);
		_phone.until("StateMenu GameMode");
		tapMode(1);
		_phone.until("StateMenu Scene");
		assertEquals(0, menuInt("_menuSceneCurr"));
		int[] forward = { 1, 2, 0 };
		for (int scene : forward) {
			tapScene(11);
			assertEquals(scene, menuInt("_menuSceneCurr"));
		}
		tapScene(10);
		assertEquals(2, menuInt("_menuSceneCurr"));
		tapScene(12);
		_phone.run(0.5);
		assertEquals("StateMenu Scene", _phone.screen());
		tapScene(10);
		tapScene(12);
		_phone.run(0.5);
		assertEquals("StateMenu Scene", _phone.screen());

		// exactly SceneScore stars unlock the next scene, read again on entering the scene menu
		save(FLAGS, stars(DiamondLink.SceneScore[0], DiamondLink.SceneScore[1] - 1));
		tapScene(13);
		_phone.until("StateMenu GameMode");
		tapMode(1);
		_phone.until("StateMenu Scene");
		assertEquals(0, ((int[][]) Phone.get(menu(), "_gameFlag"))[2][1]);
		tapScene(12);
		_phone.until("StateGame SceneSelect");
		assertEquals(4, _phone.game().getGameMode());
	}

	/** A broken, then a missing, saved game and star file leave what the menu read before */
	@Test
	public void missingOrBrokenSavesKeepWhatTheMenuRead() throws IOException {
		_phone = Phone.start();
		save(PROFILE, profile(4, 2500));
		save(FLAGS, stars(DiamondLink.SceneScore[0], 0));
		tapMainItem(0);
		_phone.until("StateMenu GameMode");
		tapMode(1);
		_phone.until("StateMenu Scene");
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu GameMode");
		tapMode(0);
		_phone.until("StateMenu Continue");

		// a cut-off file, then none (null)
		String[] broken = { "<scores><score level=\"7\" tscore=", null };
		for (String xml : broken) {
			if (xml == null) {
				Gdx.files.external(PROFILE).delete();
				Gdx.files.external(FLAGS).delete();
			} else {
				save(PROFILE, xml);
				save(FLAGS, xml);
			}
			_phone.key(KeyEvent.KEYCODE_BACK);
			_phone.until("StateMenu GameMode");
			tapMode(1);
			_phone.until("StateMenu Scene");
			assertEquals(DiamondLink.SceneScore[0], ((int[][]) Phone.get(menu(), "_gameFlag"))[0][0]);
			_phone.key(KeyEvent.KEYCODE_BACK);
			_phone.until("StateMenu GameMode");
			tapMode(0);
			_phone.until("StateMenu Continue");
			assertEquals(4, menuInt("global_stage_num"));
			assertEquals(2500, menuInt("global_score"));
		}
	}
}
