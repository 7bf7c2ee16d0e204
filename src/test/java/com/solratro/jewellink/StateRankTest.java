package com.solratro.jewellink;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StateRankTest {
	private static final String RANK = "data/sys/diamondlink/r_scores.xml";

	private Phone _phone;

	/** The rank screen's font, keeping what it is asked to write */
	private static class Recorder extends BitmapFont {
		final List<String> texts = new ArrayList<String>();

		Recorder(BitmapFont font) {
			super(font.getData(), font.getRegions(), font.usesIntegerPositions());
		}

		@Override
		public GlyphLayout draw(Batch batch, CharSequence str, float x, float y) {
			texts.add(str.toString());
			return super.draw(batch, str, x, y);
		}
	}

	private State screen() {
		return (State) Phone.get(_phone.game(), "_currentState");
	}

	/** Rank, drawn on the main menu centred on its item's x, from the item's y down */
	private void openRank() {
		int[] at = ((int[][]) Phone.get(screen(), "_menuPosition"))[3];
		TextureRegion rank = ((TextureRegion[]) Phone.get(screen(), "_imgMenuName"))[3];
		_phone.tap(at[0], at[1] + rank.getRegionHeight() / 2);
		_phone.until("StateRank Active");
	}

	/** The texts of one frame of the open rank screen */
	private List<String> drawnTexts() {
		Recorder font = new Recorder((BitmapFont) Phone.get(screen(), "_fontText"));
		Phone.set(screen(), "_fontText", font);
		_phone.frame();
		return font.texts;
	}

	/** The ranking, as StateGame.rwGameRank writes it: name, points pairs */
	private static void saveRank(String... rows) throws IOException {
		StringWriter writer = new StringWriter();
		XmlWriter xml = new XmlWriter(writer).element("scores");
		for (int i = 0; i < rows.length; i += 2) {
			xml = xml.element("score").attribute("name", rows[i]).attribute("points", rows[i + 1]).pop();
		}
		xml.pop().close();
		Gdx.files.external(RANK).writeString(writer.toString(), false);
	}

	@Test
	public void showsTheSavedRowsAndReturns() throws IOException {
		_phone = Phone.start();
		openRank();
		assertEquals(Arrays.asList("None"), drawnTexts());
		// the Menu button, drawn centred from 6/7 of the height down
		TextureRegion menu = (TextureRegion) Phone.get(screen(), "_imgMenu");
		int h = (Integer) Phone.get(screen(), "GDX_H");
		_phone.tap((Integer) Phone.get(screen(), "GDX_W") / 2, h * 6 / 7 + menu.getRegionHeight() / 2);
		_phone.until("StateMenu Active");

		saveRank("12/18 09:30", "1500", "12/17 08:15", "500");
		openRank();
		// name, level reached (the first stage whose summed targets pass the points), points
		assertEquals(Arrays.asList("12/18 09:30", "2", "1500", "12/17 08:15", "0", "500"), drawnTexts());
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");
	}

	/** At most 10 rows, names cut to 15 characters, a zero score ends the table, a broken file shows none */
	@Test
	public void tableRules() throws IOException {
		_phone = Phone.start();
		// at most 10 rows at 720 wide, names cut to 15 characters
		String[] rows = new String[24];
		for (int i = 0; i < 12; ++i) {
			rows[i * 2] = i == 0 ? "a name of twenty chars" : "row " + i;
			rows[i * 2 + 1] = "" + (100 - i);
		}
		saveRank(rows);
		openRank();
		List<String> texts = drawnTexts();
		assertEquals(30, texts.size());
		assertEquals("a name of twent", texts.get(0));
		assertEquals("row 9", texts.get(27));
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");

		// a zero score ends the listing; when it is first, "None" shows
		saveRank("first", "300", "nil", "0", "after", "200");
		openRank();
		assertEquals(Arrays.asList("first", "0", "300"), drawnTexts());
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");
		saveRank("nil", "0", "after", "200");
		openRank();
		assertEquals(Arrays.asList("None"), drawnTexts());

		// an unreadable file reads as no rows
		_phone.key(KeyEvent.KEYCODE_BACK);
		_phone.until("StateMenu Active");
		Gdx.files.external(RANK).writeString("<scores><score name=\"x\" points=", false);
		openRank();
		assertEquals(Arrays.asList("None"), drawnTexts());
	}
}
