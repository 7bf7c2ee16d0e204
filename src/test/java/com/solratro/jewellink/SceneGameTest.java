/*
 * The scene game on the stand-in phone: the stage picker, the stage intro, play, the stars at 1x,
 * 2x and 3x the stage's score, the score table and its buttons, and the stars kept in diamond.xml.
 */
package com.solratro.jewellink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SceneGameTest {
	private static final String FLAGS = "data/sys/diamondlink/diamond.xml";
	/** Stage 1 of scene 1's target */
	private static final int S = DiamondLink.StageScore[0][0];

	private Phone _phone;
	private StateGame _game;


	/**
	 * Starts the phone, taps Play, Scene and the first scene's card, and renders until the stage
	 * picker is up.
	 */
	private void openPicker() {
		_phone = Phone.start();
		MenuTaps.chooseMode(_phone, 1);
		_phone.until("StateMenu Scene");
		int[][] pos = (int[][]) Phone.get(Phone.get(_phone.game(), "_currentState"), "_menuPosition");
		_phone.tap(pos[12][0], pos[12][1]);
		_phone.until("StateGame SceneSelect");
		_game = (StateGame) Phone.get(_phone.game(), "_currentState");
	}

	private TextureRegion region(String name) {
		return (TextureRegion) Phone.get(_game, name);
	}

	private int value(String name) {
		return (Integer) Phone.get(_game, name);
	}

	/** Taps the centre of the picker's card (0..29), placed as render_SceneSlt places it */
	private void tapCard(int card) {
		TextureRegion bg = region("_imgCardBg");
		int w = bg.getRegionWidth(), h = bg.getRegionHeight();
		int x = (int) (value("GDX_W") / 2 - 2 * 0.13f * w - 5 * w / 2);
		int y = value("GDX_H") / 2 - region("_imgGameSceneBg").getRegionHeight() / 2 + value("GDX_H") * 145 / 1280;
		_phone.tap(x + card % 5 * (int) (w * 1.13f) + w / 2, y + card / 5 * (int) (h * 1.16f) + h / 2);
	}

	/** Taps Play on the stage intro once it has dropped in, and renders until the board waits for a move */
	private void tapPlay() {
		_phone.run(0.4);
		TextureRegion play = region("_imgBtnPlay");
		int y = value("GRID_BEGIN_Y") + region("_imgGameDialog").getRegionHeight() - play.getRegionHeight() * 7 / 4;
		_phone.tap(value("GDX_W") / 2, y + play.getRegionHeight() / 2);
		_phone.until("StateGame Wait");
	}

	/** Sets the score, then drags a real chain of two neighbouring plain gems of one colour: 20 more */
	private void scoreWithChain(int before) {
		Phone.set(_game, "_score", before);
		Square[][] b = ((Board) Phone.get(_game, "_board")).getSquares();
		int gridW = value("GRID_W"), gridY = value("GRID_BEGIN_Y");
		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 7; ++y) {
				for (int dx = 0; dx <= 1; ++dx) {
					for (int dy = -1; dy <= 1; ++dy) {
						int x2 = x + dx, y2 = y + dy;
						if ((dx == 0 && dy <= 0) || x2 > 6 || y2 < 0 || y2 > 6 || !plain(b[x][y]) || !plain(b[x2][y2])
								|| b[x][y].getType() != b[x2][y2].getType()) {
							continue;
						}
						_phone.drag(x * gridW + gridW / 2, gridY + y * gridW + gridW / 2,
								x2 * gridW + gridW / 2, gridY + y2 * gridW + gridW / 2);
						_phone.until("StateGame Wait");
						assertEquals(before + 20, value("_score"));
						return;
					}
				}
			}
		}
		fail("no two neighbouring plain gems of one colour");
	}

	private static boolean plain(Square square) {
		return square._Special == 0 && square.getType() != 6;
	}

	/** Runs the clock out and waits for the score table to light its stars */
	private void endClock() {
		Phone.set(_game, "_remainingTime", 0.01);
		_phone.until("StateGame ShowingScoreTable");
		_phone.run(2.7);
	}

	/** Taps a score table button, 1 Menu, 2 Retry, 3 Next, 4 Exit, at the centre where render_ShowScore draws it */
	private void tapTable(int button) {
		TextureRegion[] drawn = { region("_imgBtnMenu"), region("_imgBtnRetry"), region("_imgBtnNext"),
				region("_imgBtnExit") };
		int x = value("GDX_W") / 2 - drawn[0].getRegionWidth() * 5 / 2;
		int[] steps = { 0, drawn[2].getRegionWidth() * 3 / 2, drawn[0].getRegionWidth() * 3 / 2,
				drawn[3].getRegionWidth() * 3 / 2 };
		for (int i = 1; i < button; ++i) {
			x += steps[i];
		}
		int y = value("GRID_BEGIN_Y") + region("_imgGameDialog").getRegionHeight() * 3 / 4;
		TextureRegion btn = drawn[button - 1];
		_phone.tap(x + btn.getRegionWidth() / 2, y + btn.getRegionHeight() / 2);
	}

	/** The regions the game screen draws in one frame, in order */
	private List<TextureRegion> drawn() {
		List<TextureRegion> regions = new ArrayList<>();
		SpriteBatch real = _game.batch;
		SpriteBatch spy = new SpriteBatch(8) {
			@Override
			public void draw(TextureRegion region, float x, float y, float width, float height) {
				regions.add(region);
			}

			@Override
			public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
					float height, float scaleX, float scaleY, float rotation) {
				regions.add(region);
			}
		};
		_game.batch = spy;
		try {
			_phone.frame();
		} finally {
			_game.batch = real;
			spy.dispose();
		}
		return regions;
	}

	private int count(List<TextureRegion> drawn, String name) {
		return Collections.frequency(drawn, region(name));
	}

	private int[][] flags() {
		return (int[][]) Phone.get(_game, "_diamondFlag");
	}

	/** The stars diamond.xml holds for the first stages of scene 1 */
	private static int[] savedStars(int stages) {
		Element root = new XmlReader().parse(Gdx.files.external(FLAGS));
		int[] stars = new int[stages];
		for (int i = 0; i < stages; ++i) {
			stars[i] = root.getChildrenByName("score").get(i).getIntAttribute("points");
		}
		return stars;
	}

	/** Play, Scene, scene card, stage 1 card, Play; a star; the table; Menu: the card shows it and opens stage 2 */
	@Test
	public void playsAStageFromThePickerToTheScoreTable() {
		openPicker();
		// stage 2's card stays locked until stage 1 has a star
		tapCard(1);
		assertEquals("StateGame SceneSelect", _phone.screen());
		tapCard(0);
		assertEquals("StateGame SpecialShow", _phone.screen());
		assertEquals(0, value("_global_stage_num"));
		tapPlay();
		scoreWithChain(S - 20);
		assertEquals(1, flags()[0][0]);
		endClock();
		assertEquals(1, count(drawn(), "_imgLabelStarB"));
		assertArrayEquals(new int[] { 1, 0 }, savedStars(2));
		tapTable(1);
		assertEquals("StateGame SceneSelect", _phone.screen());
		List<TextureRegion> cards = drawn();
		assertEquals(1, count(cards, "_imgStarSmallA"));
		assertEquals(2, count(cards, "_imgCardBg"));
		assertEquals(28, count(cards, "_imgCardLock"));
		tapCard(1);
		assertEquals("StateGame SpecialShow", _phone.screen());
		assertEquals(1, value("_global_stage_num"));
	}

	/** Stars come at exactly 1x, 2x and 3x the stage's score, each once; the table and the file show all three */
	@Test
	public void starsAtOneTwoAndThreeTimesTheStageScore() {
		openPicker();
		tapCard(0);
		tapPlay();
		int[] before = { S - 21, S - 1, 2 * S - 21, 2 * S - 20, 3 * S - 21, 3 * S - 20 };
		int[] stars = { 0, 1, 1, 2, 2, 3 };
		for (int i = 0; i < before.length; ++i) {
			scoreWithChain(before[i]);
			assertEquals("at " + (before[i] + 20), stars[i], flags()[0][0]);
		}
		assertArrayEquals(new int[] { 1, 1, 1 }, (int[]) Phone.get(_game, "_scoreLevel"));
		endClock();
		assertEquals(3, count(drawn(), "_imgLabelStarB"));
		assertArrayEquals(new int[] { 3 }, savedStars(1));
	}

	/** Next needs a star and a stage below 30; Retry replays the stage from 0; Exit ends the app */
	@Test
	public void scoreTableButtons() {
		openPicker();
		tapCard(0);
		tapPlay();
		endClock();
		tapTable(3);
		assertEquals("no star, no Next", "StateGame ShowingScoreTable", _phone.screen());
		Phone.set(_game, "_score", 123);
		tapTable(2);
		assertEquals("StateGame NextStage", _phone.screen());
		assertEquals(0, value("_global_stage_num"));
		assertEquals(0, value("_score"));
		tapPlay();
		scoreWithChain(S - 20);
		endClock();
		tapTable(3);
		assertEquals("StateGame NextStage", _phone.screen());
		assertEquals(1, value("_global_stage_num"));
		assertEquals(0, value("_score"));
		assertArrayEquals(new int[] { 0, 0, 0 }, (int[]) Phone.get(_game, "_scoreLevel"));
		tapPlay();
		// the last stage: BACK to the picker, its card opened as stage 29's star would
		_phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals("StateGame SceneSelect", _phone.screen());
		flags()[0][28] = 1;
		tapCard(29);
		assertEquals(29, value("_global_stage_num"));
		tapPlay();
		scoreWithChain(DiamondLink.StageScore[0][29] - 20);
		endClock();
		tapTable(3);
		assertEquals("StateGame ShowingScoreTable", _phone.screen());
		assertEquals(29, value("_global_stage_num"));
		assertFalse(_phone.activity().isFinishing());
		tapTable(4);
		assertTrue(_phone.activity().isFinishing());
	}

	/** Stars read from diamond.xml at start open the cards; the intro shows them, the target and the specials; a worse replay keeps them */
	@Test
	public void worseReplayKeepsTheBestStarsReadFromTheFile() throws Exception {
		StringBuilder xml = new StringBuilder("<scores>");
		for (int i = 0; i < 90; ++i) {
			xml.append("<score points=\"").append(i < 3 ? new int[] { 3, 1, 2 }[i] : 0).append("\"/>");
		}
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), FLAGS);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml.append("</scores>").toString().getBytes(StandardCharsets.UTF_8));
		openPicker();
		// stage 4 allows column and row clears (icons 2 and 3) and no other special
		tapCard(3);
		assertEquals(3, value("_global_stage_num"));
		_phone.run(0.4);
		List<TextureRegion> intro = drawn();
		TextureRegion[] digits = (TextureRegion[]) Phone.get(_game, "_imgStarNum");
		StringBuilder target = new StringBuilder();
		for (int i = intro.indexOf(region("_imgTargetScore")) + 1; intro.get(i) != region("_imgTypeLable"); ++i) {
			target.append(Arrays.asList(digits).indexOf(intro.get(i)));
		}
		assertEquals("" + DiamondLink.StageScore[0][3], target.toString());
		TextureRegion[] specials = (TextureRegion[]) Phone.get(_game, "_imgBtnSpeType");
		List<TextureRegion> icons = intro.subList(intro.indexOf(region("_imgTypeLable")) + 1, intro.size() - 1);
		assertEquals(List.of(specials[2], specials[3], specials[0], specials[0], specials[0]), icons);
		assertEquals(0, count(intro, "_imgLabelStarB"));
		_phone.key(KeyEvent.KEYCODE_BACK);
		tapCard(0);
		_phone.run(0.4);
		assertEquals(3, count(drawn(), "_imgLabelStarB"));
		tapPlay();
		scoreWithChain(S - 20);
		assertEquals(3, flags()[0][0]);
		endClock();
		assertArrayEquals(new int[] { 3, 1, 2, 0 }, savedStars(4));
	}

	/** rwGameFlag(true) then (false) restores all 90 stars; a missing or broken diamond.xml keeps them */
	@Test
	public void starFileRoundTripAndMissingOrBrokenFile() {
		_phone = Phone.start();
		_game = (StateGame) ((Map<?, ?>) Phone.get(_phone.game(), "_states")).get("StateGame");
		int[][] flags = flags();
		flags[0][0] = 1;
		flags[1][15] = 2;
		flags[2][29] = 3;
		_game.rwGameFlag(true);
		for (int[] scene : flags) {
			Arrays.fill(scene, 0);
		}
		_game.rwGameFlag(false);
		assertEquals(1, flags[0][0]);
		assertEquals(2, flags[1][15]);
		assertEquals(3, flags[2][29]);
		assertEquals(6, Arrays.stream(flags).flatMapToInt(Arrays::stream).sum());
		FileHandle file = Gdx.files.external(FLAGS);
		file.delete();
		_game.rwGameFlag(false);
		for (String broken : new String[] { "<scores><score points=\"0\"", "<scores><score points=\"x\"/></scores>" }) {
			file.writeString(broken, false);
			_game.rwGameFlag(false);
		}
		assertEquals(1, flags[0][0]);
		assertEquals(3, flags[2][29]);
	}
}
