/*
 * The board's rules without a phone: what a new board may hold, how gems fall into the cells
 * emptied below them and how the gaps are filled, and the easing curve's ends.
 */
package com.solratro.jewellink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class BoardTest {
	@Before
	public void seed() {
		MathUtils.random.setSeed(7);
	}

	/** Full boards of colours 1..5; 6 only as the magic special; specials only, and all, from the stage's mask */
	@Test
	public void generatedBoardsHoldOnlyWhatTheStageAllows() {
		Board board = new Board();
		// stage 1 has no specials, stage 4 column and row clears, stage 26 all; stage 34 is stage 4 again
		for (int stage : new int[] { 0, 3, 25, 33 }) {
			int mask = DiamondLink.StageSpecialStar[stage % 30];
			int seen = 0;
			for (int n = 0; n < 200; ++n) {
				board.generate(stage);
				for (int x = 0; x < 7; ++x) {
					for (int y = 0; y < 7; ++y) {
						Square square = board.getSquare(x, y);
						assertNotNull(square);
						int special = square._Special;
						assertTrue("stage " + stage + " special " + special,
								special == 0 || (Integer.bitCount(special) == 1 && (mask & special) == special));
						assertEquals(special == 32, square.getType() == 6);
						assertTrue(square.getType() >= 1 && square.getType() <= 6);
						seen |= special;
					}
				}
			}
			assertEquals("specials seen on stage " + stage, mask, seen);
		}
	}

	/** After del each gem falls by the cells emptied below it, the gaps fill from above, and endAnimation rests them */
	@Test
	public void gemsFallIntoEmptiedCellsAndNewOnesFillTheTop() {
		Board board = new Board();
		board.generate(0);
		board.endAnimation();
		Square[][] before = new Square[7][];
		Set<Square> old = Collections.newSetFromMap(new IdentityHashMap<>());
		for (int x = 0; x < 7; ++x) {
			before[x] = board.getSquares()[x].clone();
			Collections.addAll(old, before[x]);
		}
		// two gaps in column 2, the top of column 4, the bottom of column 0, all of column 6
		boolean[][] gone = new boolean[7][7];
		gone[2][3] = gone[2][5] = gone[4][0] = gone[0][6] = true;
		for (int y = 0; y < 7; ++y) {
			gone[6][y] = true;
		}
		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 7; ++y) {
				if (gone[x][y]) {
					board.del(x, y);
				}
			}
		}
		board.calcFallMovements();
		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 7; ++y) {
				if (!gone[x][y]) {
					assertEquals(x + "," + y, below(gone[x], y), before[x][y].destY);
					assertEquals(below(gone[x], y) > 0, before[x][y].mustFall);
				}
			}
		}
		board.applyFall();
		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 7; ++y) {
				if (!gone[x][y]) {
					assertSame(x + "," + y, before[x][y], board.getSquare(x, y + below(gone[x], y)));
				}
			}
		}
		board.fillSpaces(0);
		for (int x = 0; x < 7; ++x) {
			int emptied = below(gone[x], -1);
			for (int y = 0; y < 7; ++y) {
				Square square = board.getSquare(x, y);
				assertNotNull(square);
				assertEquals(x + "," + y, y >= emptied, old.contains(square));
				if (y < emptied) {
					// a new gem starts as many rows above the board as the column lost, and falls that far
					assertEquals(y - emptied, square.origY);
					assertEquals(emptied, square.destY);
					assertTrue(square.mustFall);
				}
			}
		}
		board.endAnimation();
		for (int x = 0; x < 7; ++x) {
			for (int y = 0; y < 7; ++y) {
				assertEquals(y, board.getSquare(x, y).origY);
				assertEquals(0, board.getSquare(x, y).destY);
				assertFalse(board.getSquare(x, y).mustFall);
			}
		}
	}

	/** The cells of a column emptied below row y */
	private static int below(boolean[] column, int y) {
		int count = 0;
		for (int i = y + 1; i < 7; ++i) {
			count += column[i] ? 1 : 0;
		}
		return count;
	}

	@Test
	public void easeOutBackStartsAtBAndEndsAtBPlusC() {
		for (double[] v : new double[][] { { 0, 100, 0.3 }, { -40, 25, 1.6 }, { 720, -720, 0.5 } }) {
			assertEquals(v[0], Animation.easeOutBack(0, v[0], v[1], v[2]), 1e-3);
			assertEquals(v[0] + v[1], Animation.easeOutBack(v[2], v[0], v[1], v[2]), 1e-3);
		}
	}
}
