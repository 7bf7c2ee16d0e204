/*
 * The normal game and its pause dialog, played on the stand-in phone: drags over the board, the
 * special gems, the end of the clock (next stage or game over and its buttons), the pause dialog
 * and the top bar's music and sound switches.
 */
package com.solratro.jewellink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateGameTest {
	private Phone _phone;
	private StateGame _game;


	/** Taps Play, then Normal on the main menu, and renders until the board waits for a move */
	private void startNormalGame() {
		if (_phone == null) {
			_phone = Phone.start();
		}
		MenuTaps.chooseMode(_phone, 0);
		_phone.until("StateGame InitialGems");
		_phone.until("StateGame Wait");
		_game = (StateGame) Phone.get(_phone.game(), "_currentState");
	}

	private Square[][] squares() {
		return ((Board) Phone.get(_game, "_board")).getSquares();
	}

	/** Fills the board with colours 2 to 5, no colour 1 anywhere, every gem at rest */
	private Square[][] plainBoard() {
		Square[][] board = squares();
		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 7; ++y) {
				board[x][y] = new Square(2 + (x + y) % 4, 0);
			}
		}
		((Board) Phone.get(_game, "_board")).endAnimation();
		return board;
	}

	/** Drags through the centres of the cells given as column, row, column, row, ... */
	private void dragCells(int... cells) {
		int gridW = (Integer) Phone.get(_game, "GRID_W");
		int gridY = (Integer) Phone.get(_game, "GRID_BEGIN_Y");
		int[] points = new int[cells.length];
		for (int i = 0; i < cells.length; i += 2) {
			points[i] = cells[i] * gridW + gridW / 2;
			points[i + 1] = gridY + cells[i + 1] * gridW + gridW / 2;
		}
		_phone.drag(points);
	}

	private int score() {
		return (Integer) Phone.get(_game, "_score");
	}

	private boolean onBoard(Square square) {
		for (Square[] column : squares()) {
			for (Square s : column) {
				if (s == square) return true;
			}
		}
		return false;
	}

	private int gems() {
		int n = 0;
		for (Square[] column : squares()) {
			for (Square s : column) {
				if (s != null) ++n;
			}
		}
		return n;
	}

	/** Ends the clock with the given score and renders until the screen shows */
	private void timeUp(int score, String screen) {
		Phone.set(_game, "_score", score);
		Phone.set(_game, "_remainingTime", 0.05);
		_phone.until(screen);
	}

	/** Waits out the game-over dialog's drop, then taps its button i (0 Menu ... 3 Exit) */
	private void tapGameOverButton(int i) {
		_phone.run(0.7);
		TextureRegion retry = (TextureRegion) Phone.get(_game, "_imgBtnRetry");
		TextureRegion dialog = (TextureRegion) Phone.get(_game, "_imgGameDialog");
		TextureRegion button = (TextureRegion) Phone.get(_game,
				new String[] { "_imgBtnMenu", "_imgBtnRank", "_imgBtnRetry", "_imgBtnExit" }[i]);
		double time = ((Coord) Phone.get(_game, "_dialogShow")).time;
		// as render_GameOver places the row once the dialog has settled
		int originY = (Integer) Phone.get(_game, "GRID_BEGIN_Y") + ((int) (time * 20) % 3 - 1) * 3;
		int w = retry.getRegionWidth();
		int x = Phone.WIDTH / 2 - w * 2 - w * 3 / 4 + i * (w * 3 / 2) + button.getRegionWidth() / 2;
		int y = originY + dialog.getRegionHeight() * 3 / 4 + button.getRegionHeight() / 2;
		_phone.tap(x, y);
	}

	private String saved(String name) {
		FileHandle file = Gdx.files.external("data/sys/diamondlink/" + name);
		return file.exists() ? file.readString() : "";
	}

	@Test
	public void dragOverOneColourRemovesScoresAndRefills() {
		startNormalGame();
		Square[][] board = plainBoard();
		// colour 1 at (0,0), diagonally to (1,1), then across to (2,1)
		board[0][0] = new Square(1, 0);
		board[1][1] = new Square(1, 0);
		board[2][1] = new Square(1, 0);
		Square a = board[0][0], b = board[1][1], c = board[2][1], other = board[3][1];

		// one gem alone removes nothing
		dragCells(0, 0);
		assertEquals("StateGame Wait", _phone.screen());
		assertEquals(0, score());
		assertSame(a, squares()[0][0]);
		assertFalse(a.is_Selected());

		dragCells(0, 0, 1, 1, 2, 1);
		assertEquals("StateGame FallingGems", _phone.screen());
		assertEquals(30, score());
		_phone.until("StateGame Wait");
		assertEquals(49, gems());
		assertFalse(onBoard(a) || onBoard(b) || onBoard(c));
		assertTrue(onBoard(other));
	}

	@Test
	public void specialGemsClearLinesThawAddTimeAndTakeAColour() {
		startNormalGame();
		// column clear: a 2-gem chain takes the whole of column 1, 8 gems at 20
		Square[][] board = plainBoard();
		board[0][0] = new Square(1, 0);
		board[1][0] = new Square(1, 2);
		Square[] column = board[1].clone();
		Square beside = board[2][3];
		dragCells(0, 0, 1, 0);
		assertEquals(160, score());
		for (Square s : column) assertFalse(onBoard(s));
		assertTrue(onBoard(beside));
		_phone.until("StateGame Wait");

		// row clear: row 4, 8 gems at 20
		board = plainBoard();
		board[0][3] = new Square(1, 0);
		board[0][4] = new Square(1, 4);
		Square[] row = new Square[7];
		for (int x = 0; x < 7; ++x) row[x] = board[x][4];
		Square above = board[3][3];
		dragCells(0, 3, 0, 4);
		assertEquals(160 + 160, score());
		for (Square s : row) assertFalse(onBoard(s));
		assertTrue(onBoard(above));
		_phone.until("StateGame Wait");

		// cross clear: column 3 and row 3 (13) and the chain's other gem, 14 gems at 50
		board = plainBoard();
		board[3][3] = new Square(1, 16);
		board[4][4] = new Square(1, 0);
		Square[] cross = new Square[14];
		for (int k = 0; k < 7; ++k) {
			cross[k] = board[3][k];
			cross[7 + k] = board[k][3];
		}
		Square corner = board[2][2];
		dragCells(4, 4, 3, 3);
		assertEquals(320 + 700, score());
		for (Square s : cross) assertFalse(onBoard(s));
		assertTrue(onBoard(corner));
		_phone.until("StateGame Wait");

		// a frozen gem in the chain thaws and stays; the other two go, 3 counted at 10
		board = plainBoard();
		board[0][6] = new Square(1, 0);
		board[1][6] = new Square(1, 1);
		board[2][6] = new Square(1, 0);
		Square frozen = board[1][6];
		dragCells(0, 6, 1, 6, 2, 6);
		assertEquals(1020 + 20, score());
		assertSame(frozen, squares()[1][6]);
		assertEquals(0, frozen._Special);
		_phone.until("StateGame Wait");

		// extra time adds about 10 s ...
		board = plainBoard();
		board[5][5] = new Square(1, 8);
		board[6][6] = new Square(1, 0);
		Phone.set(_game, "_remainingTime", 50.0);
		dragCells(5, 5, 6, 6);
		_phone.run(1);
		double remaining = (Double) Phone.get(_game, "_remainingTime");
		assertTrue("time " + remaining, remaining > 58 && remaining < 60);
		_phone.until("StateGame Wait");
		// ... and never past 90
		board = plainBoard();
		board[5][5] = new Square(1, 8);
		board[6][6] = new Square(1, 0);
		Phone.set(_game, "_remainingTime", 85.0);
		dragCells(5, 5, 6, 6);
		double most = 0;
		for (int i = 0; i < 60; ++i) {
			_phone.frame();
			most = Math.max(most, (Double) Phone.get(_game, "_remainingTime"));
		}
		assertEquals(90.0, most, 1e-9);

		// the magic gem closes a chain: (4,0) does not join, and yet every colour-1 gem goes
		_phone.until("StateGame Wait");
		board = plainBoard();
		int[][] ones = { { 2, 0 }, { 4, 0 }, { 0, 6 }, { 6, 3 } };
		Square[] colour = new Square[ones.length];
		for (int i = 0; i < ones.length; ++i) {
			colour[i] = board[ones[i][0]][ones[i][1]] = new Square(1, 0);
		}
		board[3][0] = new Square(6, 32);
		Square magic = board[3][0], two = board[5][0];
		int before = score();
		int gridW = (Integer) Phone.get(_game, "GRID_W");
		int y = (Integer) Phone.get(_game, "GRID_BEGIN_Y") + gridW / 2;
		_phone.touchDown(2 * gridW + gridW / 2, y);
		_phone.touchMove(3 * gridW + gridW / 2, y);
		_phone.touchMove(4 * gridW + gridW / 2, y);
		assertEquals(2, ((List<?>) Phone.get(_game, "_SolutionsArray")).size());
		_phone.touchUp(4 * gridW + gridW / 2, y);
		for (Square s : colour) assertFalse(onBoard(s));
		assertFalse(onBoard(magic));
		assertTrue(onBoard(two));
		assertEquals(before + 5 * 10, score());
	}

	@Test
	public void clockAtZeroPassesTheStageAndSavesTheProfile() {
		startNormalGame();
		// stage 1's target is 600: more passes on to stage 2, with the score kept
		timeUp(601, "StateGame ShowStage");
		_phone.until("StateGame InitialGems");
		assertEquals(1, Phone.get(_game, "_global_stage_num"));
		assertEquals(601, score());
		String profile = saved("global_score.xml");
		assertTrue(profile, profile.contains("level=\"1\"") && profile.contains("tscore=\"601\""));
		assertEquals("", saved("r_scores.xml"));
	}

	@Test
	public void clockAtZeroBelowTargetEndsTheGameWithItsButtons() {
		startNormalGame();
		// 600 is stage 1's target itself, which does not pass; the rank is saved
		timeUp(600, "StateGame GameOver");
		assertTrue(saved("r_scores.xml").contains("points=\"600\""));
		assertEquals("", saved("global_score.xml"));

		tapGameOverButton(2);
		assertEquals("StateGame InitialGems", _phone.screen());
		assertEquals(0, score());
		_phone.until("StateGame Wait");

		timeUp(100, "StateGame GameOver");
		tapGameOverButton(1);
		_phone.until("StateRank Active");
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");

		startNormalGame();
		timeUp(100, "StateGame GameOver");
		tapGameOverButton(0);
		_phone.until("StateMenu Active");

		startNormalGame();
		timeUp(100, "StateGame GameOver");
		tapGameOverButton(3);
		_phone.frame();
		assertTrue(_phone.activity().isFinishing());
	}

	/** Taps the pause dialog's button i (0 Menu, 1 Resume, 2 Exit) once it has slid in */
	private void tapPauseButton(int i) {
		_phone.run(0.4);
		TextureRegion bg = (TextureRegion) Phone.get(_game, "_imgGamePauseBg");
		TextureRegion exit = (TextureRegion) Phone.get(_game, "_imgBtnExit");
		TextureRegion button = (TextureRegion) Phone.get(_game,
				new String[] { "_imgBtnMenu", "_imgBtnStart", "_imgBtnExit" }[i]);
		// as render_ShowPause lays out the row at rest
		int x = Phone.WIDTH / 2 - exit.getRegionWidth() * 2 + i * (exit.getRegionWidth() * 3 / 2)
				+ button.getRegionWidth() / 2;
		int y = (Integer) Phone.get(_game, "GRID_BEGIN_Y") + bg.getRegionHeight() / 2
				- exit.getRegionHeight() / 2 + button.getRegionHeight() / 2;
		_phone.tap(x, y);
	}

	@Test
	public void pauseDialogAndTopBarSwitches() {
		startNormalGame();
		DiamondLink dl = _phone.game();
		Music song = (Music) Phone.get(_game, "_song");
		int[][] pos = (int[][]) Phone.get(_game, "_menuPosition");
		TextureRegion icon = (TextureRegion) Phone.get(_game, "_imgSoundOn");
		// render_SoundMisic draws each icon from its point less half the width on both axes
		int y = pos[0][1] - icon.getRegionWidth() / 2 + icon.getRegionHeight() / 2;

		// music and sound switches in the top bar, each off and on again
		assertTrue(song.isPlaying());
		_phone.tap(pos[0][0], y);
		assertFalse(dl.getMusicSwitch());
		assertFalse(song.isPlaying());
		_phone.tap(pos[0][0], y);
		assertTrue(dl.getMusicSwitch());
		assertTrue(song.isPlaying());
		_phone.tap(pos[1][0], y);
		assertFalse(dl.getSoundSwitch());
		assertTrue(dl.getMusicSwitch());
		_phone.tap(pos[1][0], y);
		assertTrue(dl.getSoundSwitch());
		assertEquals("StateGame Wait", _phone.screen());

		// MENU pauses: the clock stops; Resume and BACK go back to play
		_phone.key(KeyEvent.KEYCODE_MENU);
		assertEquals("StateGame Pause", _phone.screen());
		double paused = (Double) Phone.get(_game, "_remainingTime");
		tapPauseButton(1);
		assertEquals("StateGame Wait", _phone.screen());
		assertEquals(paused, (Double) Phone.get(_game, "_remainingTime"), 0.05);
		_phone.key(KeyEvent.KEYCODE_MENU);
		_phone.run(0.4);
		_phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals("StateGame Wait", _phone.screen());

		// Menu leaves for the main menu; Exit ends the app
		_phone.key(KeyEvent.KEYCODE_MENU);
		tapPauseButton(0);
		_phone.until("StateMenu Active");
		startNormalGame();
		_phone.key(KeyEvent.KEYCODE_MENU);
		tapPauseButton(2);
		_phone.frame();
		assertTrue(_phone.activity().isFinishing());
	}
}
