package com.solratro.jewellink;

/**
 * One cell of the board: a gem of type 1 to 5 (its colour), or 6, the magic gem.
 */
public class Square {
	private int _type;
	private boolean _selected = false;
	private float _timeStatus = 0;

	/** 0 plain, 1 frozen, 2 column clear, 4 row clear, 8 extra time, 16 cross clear, 32 magic */
	public int _Special;
	/** Ice-break countdown, set when a frozen gem thaws */
	public int _UnFreeze = 0;
	/** The row the gem starts from, and the rows it travels down from there */
	public int origY, destY;
	public boolean mustFall = false;

	public Square(int type, int special) {
		_type = type;
		_Special = special;
	}

	public int getType() {
		return _type;
	}

	public boolean is_Selected() {
		return _selected;
	}

	public void set_Selected(boolean selected) {
		_selected = selected;
	}

	public float getTimeStatus() {
		return _timeStatus;
	}

	public void setTimeStatus(float timeStatus) {
		_timeStatus = timeStatus;
	}
}
