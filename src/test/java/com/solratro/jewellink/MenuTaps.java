package com.solratro.jewellink;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Taps through the main menu as a player does, at the centre of each drawn button */
class MenuTaps {
	/** Play on the main menu, then a game mode: 0 Normal, 1 Scene */
	static void chooseMode(Phone phone, int mode) {
		Object menu = Phone.get(phone.game(), "_currentState");
		int[][] pos = (int[][]) Phone.get(menu, "_menuPosition");
		TextureRegion play = ((TextureRegion[]) Phone.get(menu, "_imgMenuName"))[0];
		phone.tap(pos[0][0], pos[0][1] + play.getRegionHeight() / 2);
		phone.until("StateMenu GameMode");
		TextureRegion item = ((TextureRegion[]) Phone.get(menu, "_imgMenuGameMode"))[mode];
		phone.tap(pos[7 + mode][0], pos[7 + mode][1] + item.getRegionHeight() / 2);
	}
}
