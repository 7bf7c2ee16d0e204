package com.solratro.jewellink;

/**
 * The one languages manager of the game, made at the first call.
 */
public class LanguagesManager {
	private static LanguagesManager _instance = null;

	private LanguagesManager() {
	}

	public static LanguagesManager getInstance() {
		if (_instance == null) {
			_instance = new LanguagesManager();
		}
		return _instance;
	}
}
