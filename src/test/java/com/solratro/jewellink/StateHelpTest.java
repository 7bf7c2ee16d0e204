package com.solratro.jewellink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateHelpTest {
	private Phone _phone;

	/** Help, drawn on the main menu centred on its item's x, from the item's y down */
	private void openHelp() {
		State menu = (State) Phone.get(_phone.game(), "_currentState");
		int[] at = ((int[][]) Phone.get(menu, "_menuPosition"))[2];
		TextureRegion help = ((TextureRegion[]) Phone.get(menu, "_imgMenuName"))[2];
		_phone.tap(at[0], at[1] + help.getRegionHeight() / 2);
	}

	private int[] menuButton() {
		State help = (State) Phone.get(_phone.game(), "_currentState");
		TextureRegion button = (TextureRegion) Phone.get(help, "_imgMenu");
		int w = (Integer) Phone.get(help, "GDX_W"), h = (Integer) Phone.get(help, "GDX_H");
		return new int[] { w / 2, h * 6 / 7 + 10 + button.getRegionHeight() / 2 };
	}

	private int soundsPlayed() {
		SoundPool pool = (SoundPool) Phone.get(Gdx.audio, "soundPool");
		return ((List<?>) Phone.get(shadowOf(pool), "playedSounds")).size();
	}

	@Test
	public void menuButtonAndBackReturnToTheMenu() {
		_phone = Phone.start();
		openHelp();
		_phone.until("StateHelp Active");
		// pressed on the button but released off it: no return
		int[] at = menuButton();
		_phone.touchDown(at[0], at[1]);
		_phone.touchMove(at[0], at[1] - 200);
		_phone.touchUp(at[0], at[1] - 200);
		assertEquals("StateHelp Active", _phone.screen());
		_phone.tap(at[0], at[1]);
		_phone.until("StateMenu Active");
		openHelp();
		_phone.until("StateHelp Active");
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");
	}

	/** The sound switch silences Help's BACK too (StateRank checks it; StateHelp.keyDown does not) */
	@Test
	public void backIsSilentWhenTheSoundIsOff() {
		_phone = Phone.start();
		// the sound switch, drawn half its width up and left of its item
		State menu = (State) Phone.get(_phone.game(), "_currentState");
		int[] at = ((int[][]) Phone.get(menu, "_menuPosition"))[6];
		TextureRegion sound = (TextureRegion) Phone.get(menu, "_imgSoundOn");
		int half = sound.getRegionWidth() / 2;
		_phone.tap(at[0] - half + sound.getRegionWidth() / 2, at[1] - half + sound.getRegionHeight() / 2);
		assertFalse(_phone.game().getSoundSwitch());
		openHelp();
		_phone.until("StateHelp Active");
		int before = soundsPlayed();
		_phone.key(KeyEvent.KEYCODE_BACK);
		assertEquals(before, soundsPlayed());
	}
}
