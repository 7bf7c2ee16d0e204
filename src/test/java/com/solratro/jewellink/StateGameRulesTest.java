/*
 * The rules under the normal game, played on the stand-in phone: how a chain grows and undoes,
 * the points a gem by the count removed, the summed target of the normal mode, and the profile and
 * rank files.
 */
package com.solratro.jewellink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateGameRulesTest {
	private Phone _phone;
	private StateGame _game;
	private int _gridW, _gridY;


	/** Taps Play, then Normal, and renders until the board waits for a move */
	private void startNormalGame() {
		_phone = Phone.start();
		MenuTaps.chooseMode(_phone, 0);
		_phone.until("StateGame Wait");
		_game = (StateGame) Phone.get(_phone.game(), "_currentState");
		_gridW = (Integer) Phone.get(_game, "GRID_W");
		_gridY = (Integer) Phone.get(_game, "GRID_BEGIN_Y");
	}

	/** Cell k of a path that runs along row 0, back along row 1, and so on */
	private static int[] snake(int k) {
		int row = k / 7;
		return new int[] { row % 2 == 0 ? k % 7 : 6 - k % 7, row };
	}

	/** Colour 1 on the first `ones` cells of the snake, colours 2 to 5 elsewhere, all at rest */
	private Square[][] board(int ones) {
		Board board = (Board) Phone.get(_game, "_board");
		Square[][] squares = board.getSquares();
		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 7; ++y) {
				squares[x][y] = new Square(2 + (x + y) % 4, 0);
			}
		}
		for (int k = 0; k < ones; ++k) {
			squares[snake(k)[0]][snake(k)[1]] = new Square(1, 0);
		}
		board.endAnimation();
		return squares;
	}

	private int cx(int column) {
		return column * _gridW + _gridW / 2;
	}

	private int cy(int row) {
		return _gridY + row * _gridW + _gridW / 2;
	}

	/** Drags along the snake from cell `from` to cell `to`, then renders until the board waits */
	private void dragSnake(int from, int to) {
		_phone.touchDown(cx(snake(from)[0]), cy(snake(from)[1]));
		for (int k = from + 1; k <= to; ++k) {
			_phone.touchMove(cx(snake(k)[0]), cy(snake(k)[1]));
		}
		_phone.touchUp(cx(snake(to)[0]), cy(snake(to)[1]));
		_phone.until("StateGame Wait");
	}

	private int score() {
		return (Integer) Phone.get(_game, "_score");
	}

	@SuppressWarnings("unchecked")
	private List<Coord> chain() {
		return (List<Coord>) Phone.get(_game, "_SolutionsArray");
	}

	/** Ends the clock with the given score and stage, and renders until the screen shows */
	private void timeUp(int stage, int score, String screen) {
		Phone.set(_game, "_global_stage_num", stage);
		Phone.set(_game, "_score", score);
		Phone.set(_game, "_remainingTime", 0.05);
		_phone.until(screen);
	}

	/** Taps Retry on the game-over dialog once it has settled, and waits for the new board */
	private void retry() {
		_phone.run(0.7);
		TextureRegion retry = (TextureRegion) Phone.get(_game, "_imgBtnRetry");
		TextureRegion dialog = (TextureRegion) Phone.get(_game, "_imgGameDialog");
		double time = ((Coord) Phone.get(_game, "_dialogShow")).time;
		int w = retry.getRegionWidth();
		// as render_GameOver draws button 2 of its row
		int x = Phone.WIDTH / 2 - w * 2 - w * 3 / 4 + 2 * (w * 3 / 2) + w / 2;
		int y = _gridY + ((int) (time * 20) % 3 - 1) * 3 + dialog.getRegionHeight() * 3 / 4
				+ retry.getRegionHeight() / 2;
		_phone.tap(x, y);
		_phone.until("StateGame Wait");
	}

	private FileHandle file(String name) {
		return Gdx.files.external("data/sys/diamondlink/" + name);
	}

	@Test
	public void chainJoinsNeighboursOfItsColourAndUndoesBySteppingBack() {
		startNormalGame();
		Square[][] squares = board(3);
		squares[3][0] = new Square(1, 0);
		squares[3][1] = new Square(6, 32);
		// (0,0) (1,0) (2,0) (3,0) are colour 1, (3,1) is magic, (1,1) is another colour
		_phone.touchDown(cx(0), cy(0));
		_phone.touchMove(cx(1), cy(1));
		assertEquals(1, chain().size());
		_phone.touchMove(cx(1), cy(0));
		_phone.touchMove(cx(2), cy(0));
		assertEquals(3, chain().size());
		// onto an older cell of the chain does nothing; onto the previous one undoes a step
		_phone.touchMove(cx(0), cy(0));
		assertEquals(3, chain().size());
		_phone.touchMove(cx(1), cy(0));
		assertEquals(2, chain().size());
		assertFalse(squares[2][0].is_Selected());
		// a cell of the colour two columns away does not join
		_phone.touchMove(cx(3), cy(0));
		assertEquals(2, chain().size());
		// the magic gem closes the chain, and stepping back off it opens it again
		_phone.touchMove(cx(2), cy(0));
		_phone.touchMove(cx(3), cy(1));
		_phone.touchMove(cx(3), cy(0));
		assertEquals(4, chain().size());
		assertFalse(squares[3][0].is_Selected());
		_phone.touchMove(cx(2), cy(0));
		_phone.touchMove(cx(3), cy(0));
		assertEquals(4, chain().size());
		assertFalse(squares[3][1].is_Selected());
		_phone.touchUp(cx(3), cy(0));
		assertEquals(4 * 10, score());
		assertTrue(chain().isEmpty());
	}

	@Test
	public void pointsPerGemGrowWithTheCountRemoved() {
		startNormalGame();
		// a plain chain of n gems: 10 below 6, 20 from 6, 30 from 10, 50 from 14, 100 from 18
		int[][] line = { { 2, 10 }, { 5, 10 }, { 6, 20 }, { 9, 20 }, { 10, 30 }, { 13, 30 }, { 14, 50 },
				{ 17, 50 }, { 18, 100 } };
		for (int[] c : line) {
			board(c[0]);
			int before = score();
			dragSnake(0, c[0] - 1);
			assertEquals("line of " + c[0], before + c[0] * c[1], score());
		}
		// a magic chain taking n gems steps at the same counts
		int[][] circle = { { 5, 10 }, { 6, 20 }, { 9, 20 }, { 10, 30 }, { 13, 30 }, { 14, 50 }, { 17, 50 },
				{ 18, 100 } };
		for (int[] c : circle) {
			Square[][] squares = board(c[0] - 1);
			squares[snake(c[0] - 1)[0]][snake(c[0] - 1)[1]] = new Square(6, 32);
			int before = score();
			dragSnake(c[0] - 2, c[0] - 1);
			assertEquals("circle of " + c[0], before + c[0] * c[1], score());
		}
	}

	@Test
	public void normalTargetSumsTheStagesWeightedByScene() {
		startNormalGame();
		// stage 31 (index 30): stages 1-30 sum to 44100, and scene 2's first 900 counts twice
		timeUp(30, 45901, "StateGame ShowStage");
		_phone.until("StateGame Wait");
		timeUp(30, 45900, "StateGame GameOver");
	}

	@Test
	public void profileAndRankFiles() throws Exception {
		startNormalGame();
		// the rank keeps the highest first; a zero score is never ranked
		for (int score : new int[] { 300, 200, 500, 0 }) {
			timeUp(0, score, "StateGame GameOver");
			retry();
		}
		Array<XmlReader.Element> rank = new XmlReader().parse(file("r_scores.xml"))
				.getChildrenByNameRecursively("score");
		List<String> points = new ArrayList<>();
		for (XmlReader.Element e : rank) points.add(e.getAttribute("points"));
		assertEquals(List.of("500", "300", "200"), points);

		// a passed stage saves the profile, and Continue on the menu reads it back
		timeUp(0, 700, "StateGame ShowStage");
		_phone.until("StateGame InitialGems");
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");
		Object menu = Phone.get(_phone.game(), "_currentState");
		MenuTaps.chooseMode(_phone, 0);
		_phone.until("StateMenu Continue");
		// as render_Continue_Draw places Continue, right of New game
		TextureRegion newGame = (TextureRegion) Phone.get(menu, "_imgMenuNewGame");
		TextureRegion resume = (TextureRegion) Phone.get(menu, "_imgMenuContinue");
		int dialog = ((TextureRegion) Phone.get(menu, "_imgDialogBg")).getRegionHeight();
		_phone.tap(Phone.WIDTH / 2 - newGame.getRegionWidth() * 9 / 8 + resume.getRegionWidth() * 5 / 4
				+ resume.getRegionWidth() / 2, Phone.WIDTH * 5 / 8 + dialog * 3 / 4 + resume.getRegionHeight() / 2);
		_phone.until("StateGame Wait");
		assertEquals(1, Phone.get(_game, "_global_stage_num"));
		assertEquals(700, score());

		// a missing or broken profile keeps what the game holds
		Phone.set(_game, "_global_stage_num", 4);
		Phone.set(_game, "_score", 42);
		file("global_score.xml").delete();
		_game.rwGameProfile(false);
		file("global_score.xml").writeString("<scores><score level=", false);
		_game.rwGameProfile(false);
		assertEquals(4, Phone.get(_game, "_global_stage_num"));
		assertEquals(42, score());
	}
}
