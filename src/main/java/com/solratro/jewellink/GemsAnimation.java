package com.solratro.jewellink;

public class GemsAnimation {
	/*
	 * The time for the gem_animation
	 */
	double _animTime;
	
	/*
	 * Appearing time for pop-up
	 */
	double _popUpTime;
	
	/*
	 * Appearing time for snap
	 */
	double _popSnapTime;
	
	/*
	 * ============================================================
	 * Constructors
	 * ============================================================
	 */
	public GemsAnimation(DiamondLink dl) {
		// Times are in seconds, so the pop-up lasts 0.5 and the snap 0.3.
		_animTime = 0;
		_popUpTime = 0.5;
		_popSnapTime = 0.3;
	}
	
	/**
	 * The body is empty, so nothing is drawn.
	 */
	public void draw(double elapsedTime, int x_offset, int y_offset, int Color, int alpha, int pop_rate) {
		
	}
}
