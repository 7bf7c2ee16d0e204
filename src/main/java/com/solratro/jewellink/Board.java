package com.solratro.jewellink;

import com.badlogic.gdx.math.MathUtils;

/**
 * The 7 x 7 game board, indexed [column][row] with row 0 at the top. An empty cell is null.
 */
public class Board {
	private static final int SIZE = 7;
	/** One new gem in this many is a special one, where the stage allows specials */
	private static final int SPECIAL_CHANCE = 12;

	private Square[][] _squares = new Square[SIZE][SIZE];

	/** Fills the board for a stage; every gem drops in from 7 rows above its place */
	public void generate(int stage) {
		for (int x = 0; x < SIZE; ++x) {
			for (int y = 0; y < SIZE; ++y) {
				_squares[x][y] = newSquare(stage, y - SIZE, SIZE);
			}
		}
	}

	public Square getSquare(int x, int y) {
		return _squares[x][y];
	}

	public Square[][] getSquares() {
		return _squares;
	}

	public void del(int x, int y) {
		_squares[x][y] = null;
	}

	/** Gives each gem the number of empty cells below it as the rows it has to fall */
	public void calcFallMovements() {
		for (int x = 0; x < SIZE; ++x) {
			int empty = 0;
			for (int y = SIZE - 1; y >= 0; --y) {
				if (_squares[x][y] == null) {
					++empty;
				} else {
					_squares[x][y].origY = y;
					_squares[x][y].destY = empty;
					_squares[x][y].mustFall = empty > 0;
				}
			}
		}
	}

	/** Moves each gem down by the rows calcFallMovements gave it */
	public void applyFall() {
		for (int x = 0; x < SIZE; ++x) {
			for (int y = SIZE - 1; y >= 0; --y) {
				Square square = _squares[x][y];
				if (square != null && square.destY > 0) {
					_squares[x][y + square.destY] = square;
					_squares[x][y] = null;
				}
			}
		}
	}

	/** Fills the empty cells at the top of each column with new gems dropping in from above */
	public void fillSpaces(int stage) {
		for (int x = 0; x < SIZE; ++x) {
			int empty = 0;
			while (empty < SIZE && _squares[x][empty] == null) {
				++empty;
			}
			for (int y = 0; y < empty; ++y) {
				_squares[x][y] = newSquare(stage, y - empty, empty);
			}
		}
	}

	/** Leaves every gem at rest in its cell */
	public void endAnimation() {
		for (int x = 0; x < SIZE; ++x) {
			for (int y = 0; y < SIZE; ++y) {
				if (_squares[x][y] != null) {
					_squares[x][y].origY = y;
					_squares[x][y].destY = 0;
					_squares[x][y].mustFall = false;
				}
			}
		}
	}

	private Square newSquare(int stage, int origY, int destY) {
		int type = MathUtils.random(1, 5);
		int special = 0;
		int mask = DiamondLink.StageSpecialStar[stage % 30];
		if (mask != 0 && MathUtils.random(SPECIAL_CHANCE - 1) == 0) {
			// one of the specials the stage allows, each as likely
			int allowed = Integer.bitCount(mask);
			int pick = MathUtils.random(allowed - 1);
			for (int bit = 0; bit < 6; ++bit) {
				if ((mask >> bit & 1) == 1 && pick-- == 0) {
					special = 1 << bit;
					break;
				}
			}
			if (special == 32) {
				type = 6;
			}
		}
		Square square = new Square(type, special);
		square.origY = origY;
		square.destY = destY;
		square.mustFall = true;
		return square;
	}
}
