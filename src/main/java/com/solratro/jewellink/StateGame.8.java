/*
 * Draws the screens of a gem-matching game state through a shared libGDX SpriteBatch: a 6x5 grid
 * of stage cards with star ratings, the sound and music toggles, drifting star particles, score
 * digits and a sliding pause dialog. The render methods share a drawing cursor
 * (_globle_offset_x/_y), the pressed-control index _menu_down_type, the rotation counter
 * _bubble_circle and the per-mode star table _diamondFlag. They only issue draw calls, so the
 * caller must have begun the batch, and each method that tints returns the batch color to opaque
 * white before it ends.
 */
package com.solratro.jewellink;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import java.util.ArrayList;

/**
 * The parent is named fully qualified because the nested enum State below shadows the simple name.
 */
public class StateGame extends com.solratro.jewellink.State {
	public enum State {
		Loading, SceneSelect, SpecialShow, InitialGems,

		Wait, DisappearingGems, FallingGems, ShowingScoreTable, ShowStage, NextStage, Pause, GameOver,
	};

	private TextureRegion _imgGameSceneBg;
	private TextureRegion _imgGamePauseBg;
	private TextureRegion _imgGamePauseLabel;
	private TextureRegion _imgSoundOff;
	private TextureRegion _imgSoundOn;
	private TextureRegion _imgMusicOff;
	private TextureRegion _imgMusicOn;
	private TextureRegion _imgBtnExit;
	private TextureRegion _imgBtnStart;
	private TextureRegion _imgBtnMenu;

	private TextureRegion _imgCardBg;
	private TextureRegion _imgCardLock;
	private TextureRegion _imgSunTurn;

	private TextureRegion[] _imgStarNum;
	private TextureRegion _imgStarSmall;
	private TextureRegion _imgStarSmallA;

	/**
	 * Row 0 holds the music icon centre and row 1 the sound icon centre, each as {x, y}.
	 */
	private int[][] _menuPosition;
	/**
	 * Indexed [game mode minus 3, clamped to 0][card index 0..29]; each value is the stars earned
	 * on that card and is read as 0 to 3.
	 */
	private int[][] _diamondFlag;

	/**
	 * Index of the control being pressed: a card index 0..29 on the card grid, 1..3 for the pause
	 * buttons, 7 for music and 8 for sound. The value 0 also means the first card, so the card
	 * screen dims card 1 whenever this holds 0.
	 */
	private int _menu_down_type;

	/**
	 * Drawing cursor that every render call rebuilds from scratch, so its value between frames
	 * carries no meaning.
	 */
	private int _globle_offset_x;
	private int _globle_offset_y;

	SpriteBatch batch;
	private final int GDX_W;
	private final int GDX_H;
	/**
	 * Resting y of the pause dialog, before it shakes or slides.
	 */
	private final int GRID_BEGIN_Y;
	/**
	 * Only its time field is read here, and it drives the pause dialog animation.
	 */
	private Coord _dialogShow;

	/**
	 * Draws the same card grid as render_SceneSlt, but without dimming a pressed card.
	 */
	public void render_SceneSltForSpec() {
		float h_snap = 0.13f;
		float v_snap = 0.16f;
		// Modes below 3 fall back to row 0 of _diamondFlag.
		int upename = _parent.getGameMode() - 3;

		this.batch.setColor(1, 1, 1, 1);

		// draw turning sunlight
		if (upename < 0)
			upename = 0;
		// Both sunlight sprites turn about their own centre, one degree per call, and
		// _bubble_circle % 360 keeps the angle within 0..359.
		int bubblew = _imgSunTurn.getRegionWidth();
		_bubble_circle++;
		float rot_deg = _bubble_circle % 360;
		// The lower sprite sits 2/5 of its width below y 0, and the upper one overhangs the top by
		// 2/5 of its width.
		this.batch.draw(_imgSunTurn, GDX_W / 5 - bubblew / 2, -bubblew * 2 / 5, bubblew / 2, bubblew / 2, bubblew,
				bubblew, 1.0f, 1.0f, rot_deg);
		this.batch.draw(_imgSunTurn, GDX_W * 4 / 5 - bubblew / 2, GDX_H - bubblew * 3 / 5, bubblew / 2, bubblew / 2,
				bubblew, bubblew, 1.0f, 1.0f, rot_deg);

		this._globle_offset_x = GDX_W / 2 - this._imgGameSceneBg.getRegionWidth() / 2;
		// This y both places the background and seeds the grid cursor below.
		this._globle_offset_y = GDX_H / 2 + this._imgGameSceneBg.getRegionHeight() / 2;
		this.batch.draw(this._imgGameSceneBg, this._globle_offset_x, this._globle_offset_y);

		// Centres a row of five cards with four 13% gaps. With 100-pixel cards at width 720 the
		// row starts at 360 - 26 - 250 = 84; stepping 113 per card, the last card ends at 636,
		// leaving 84 pixels on each side.
		this._globle_offset_x = (int) (GDX_W / 2 - 2 * h_snap * this._imgCardBg.getRegionWidth() - 5 * this._imgCardBg
				.getRegionWidth() / 2);
		this._globle_offset_y += GDX_H * 145 / 1280;

		// Six rows of five cards; card index is i*5+j and the number shown is that index plus one.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 5; j++) {
				int tmp_x, tmp_y;
				if (i == 0 && j == 0) // first card is always unlocked
				{
					this.batch.draw(this._imgCardBg, this._globle_offset_x, this._globle_offset_y);

					tmp_x = this._globle_offset_x + this._imgCardBg.getRegionWidth() / 2
							- this._imgStarNum[1].getRegionWidth() / 2;
					tmp_y = this._globle_offset_y - this._imgStarNum[1].getRegionHeight() / 2;
					this.batch.draw(this._imgStarNum[1], tmp_x, tmp_y);

					tmp_x = this._globle_offset_x + this._imgCardBg.getRegionWidth() / 2;
					tmp_x -= this._imgStarSmall.getRegionWidth() * 3 / 2;
					// The 480 and default branches are identical, so only a width of exactly 720
					// spaces the stars further down.
					if (GDX_W == 720) {
						tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 2;
					} else if (GDX_W == 480) {
						tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 3 / 2;
					} else {
						tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 3 / 2;
					}
					// Lights one star per star earned; a value of 2 draws lit, lit, unlit.
					for (int k = 0; k < 3; k++) {
						if (_diamondFlag[upename][0] > k)
							this.batch.draw(_imgStarSmallA, tmp_x, tmp_y);
						else
							this.batch.draw(_imgStarSmall, tmp_x, tmp_y);
						tmp_x += this._imgStarSmall.getRegionWidth();
					}
				} else {
					// A card is unlocked once the card before it has at least one star. Card index
					// 7 (shown as 8) opens when index 6 has a star.
					if (_diamondFlag[upename][i * 5 + j - 1] > 0) {
						int num = i * 5 + j + 1;
						this.batch.draw(this._imgCardBg, this._globle_offset_x, this._globle_offset_y);

						tmp_y = this._globle_offset_y - this._imgStarNum[1].getRegionHeight() / 2;
						tmp_x = this._globle_offset_x + this._imgCardBg.getRegionWidth() / 2
								- this._imgStarNum[1].getRegionWidth() / 2;
						// Two-digit numbers shift left half a digit width so the pair stays
						// centred. 23 draws 2, then 3 one digit width to the right; every digit is
						// assumed to be as wide as digit 1.
						if (num >= 10) {
							tmp_x -= this._imgStarNum[1].getRegionWidth() / 2;
							this.batch.draw(this._imgStarNum[num / 10], tmp_x, tmp_y);
							tmp_x += this._imgStarNum[1].getRegionWidth();
						}
						this.batch.draw(this._imgStarNum[num % 10], tmp_x, tmp_y);

						tmp_x = this._globle_offset_x + this._imgCardBg.getRegionWidth() / 2;
						tmp_x -= this._imgStarSmall.getRegionWidth() * 3 / 2;
						if (GDX_W == 720) {
							tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 2;
						} else if (GDX_W == 480) {
							tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 3 / 2;
						} else {
							tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 3 / 2;
						}
						for (int k = 0; k < 3; k++) {
							if (this._diamondFlag[upename][i * 5 + j] > k)
								this.batch.draw(_imgStarSmallA, tmp_x, tmp_y);
							else
								this.batch.draw(_imgStarSmall, tmp_x, tmp_y);
							tmp_x += this._imgStarSmall.getRegionWidth();
						}
					} else {
						// / 加锁的牌
						this.batch.draw(this._imgCardLock, this._globle_offset_x, this._globle_offset_y);
					}
				}
				// Steps right by the card width plus 13%, and the row loop below steps down by the
				// height plus 16%.
				_globle_offset_x += (int) (this._imgCardBg.getRegionWidth() * (1 + h_snap));
			}
			_globle_offset_y += (int) (-this._imgCardBg.getRegionHeight() * (1 + v_snap));
			_globle_offset_x = (int) (GDX_W / 2 - 2 * h_snap * this._imgCardBg.getRegionWidth() - 5 * this._imgCardBg
					.getRegionWidth() / 2);
		}

	}

	public void render_SceneSlt() {
		float h_snap = 0.13f;
		float v_snap = 0.16f;
		int upename = _parent.getGameMode() - 3;
		if (upename < 0)
			upename = 0;
		// draw turning sunlight
		int bubblew = _imgSunTurn.getRegionWidth();
		_bubble_circle++;
		float rot_deg = _bubble_circle % 360;
		this.batch.draw(_imgSunTurn, GDX_W / 5 - bubblew / 2, -bubblew * 2 / 5, bubblew / 2, bubblew / 2, bubblew,
				bubblew, 1.0f, 1.0f, rot_deg);
		this.batch.draw(_imgSunTurn, GDX_W * 4 / 5 - bubblew / 2, GDX_H - bubblew * 3 / 5, bubblew / 2, bubblew / 2,
				bubblew, bubblew, 1.0f, 1.0f, rot_deg);

		this._globle_offset_x = GDX_W / 2 - this._imgGameSceneBg.getRegionWidth() / 2;
		this._globle_offset_y = GDX_H / 2 + this._imgGameSceneBg.getRegionHeight() / 2;
		this.batch.draw(this._imgGameSceneBg, this._globle_offset_x, this._globle_offset_y);

		this._globle_offset_x = (int) (GDX_W / 2 - 2 * h_snap * this._imgCardBg.getRegionWidth() - 5 * this._imgCardBg
				.getRegionWidth() / 2);
		this._globle_offset_y += GDX_H * 145 / 1280;
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 5; j++) {
				int tmp_x, tmp_y;
				if (i == 0 && j == 0) // first card is always unlocked
				{
					// The pressed card is drawn at 70% alpha as touch feedback.
					if (_menu_down_type == 0)
						this.batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);
					else
						this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

					this.batch.draw(this._imgCardBg, this._globle_offset_x, this._globle_offset_y);

					tmp_x = this._globle_offset_x + this._imgCardBg.getRegionWidth() / 2
							- this._imgStarNum[1].getRegionWidth() / 2;
					tmp_y = this._globle_offset_y - this._imgStarNum[1].getRegionHeight() / 2;
					this.batch.draw(this._imgStarNum[1], tmp_x, tmp_y);

					tmp_x = this._globle_offset_x + this._imgCardBg.getRegionWidth() / 2;
					tmp_x -= this._imgStarSmall.getRegionWidth() * 3 / 2;
					if (GDX_W == 720) {
						tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 2;
					} else if (GDX_W == 480) {
						tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 3 / 2;
					} else {
						tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 3 / 2;
					}
					for (int k = 0; k < 3; k++) {
						if (_diamondFlag[upename][0] > k)
							this.batch.draw(_imgStarSmallA, tmp_x, tmp_y);
						else
							this.batch.draw(_imgStarSmall, tmp_x, tmp_y);
						tmp_x += this._imgStarSmall.getRegionWidth();
					}
					// Restores full opacity so the next card, locked or not, is not drawn dimmed.
					this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
				} else {
					if (_diamondFlag[upename][i * 5 + j - 1] > 0) {
						int num = i * 5 + j + 1;

						// Card index i*5+j is matched against the pressed index, so only the
						// touched card dims.
						if (_menu_down_type == (i * 5 + j))
							this.batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);
						else
							this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

						this.batch.draw(this._imgCardBg, this._globle_offset_x, this._globle_offset_y);

						tmp_y = this._globle_offset_y - this._imgStarNum[1].getRegionHeight() / 2;
						tmp_x = this._globle_offset_x + this._imgCardBg.getRegionWidth() / 2
								- this._imgStarNum[1].getRegionWidth() / 2;
						if (num >= 10) {
							tmp_x -= this._imgStarNum[1].getRegionWidth() / 2;
							this.batch.draw(this._imgStarNum[num / 10], tmp_x, tmp_y);
							tmp_x += this._imgStarNum[1].getRegionWidth();
						}
						this.batch.draw(this._imgStarNum[num % 10], tmp_x, tmp_y);

						tmp_x = this._globle_offset_x + this._imgCardBg.getRegionWidth() / 2;
						tmp_x -= this._imgStarSmall.getRegionWidth() * 3 / 2;
						if (GDX_W == 720) {
							tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 2;
						} else if (GDX_W == 480) {
							tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 3 / 2;
						} else {
							tmp_y = this._globle_offset_y - this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 3 / 2;
						}
						for (int k = 0; k < 3; k++) {
							if (this._diamondFlag[upename][i * 5 + j] > k)
								this.batch.draw(_imgStarSmallA, tmp_x, tmp_y);
							else
								this.batch.draw(_imgStarSmall, tmp_x, tmp_y);
							tmp_x += this._imgStarSmall.getRegionWidth();
						}
						// Same reset as for the first card, for the same reason.
						this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
					} else {
						// / 加锁的牌
						this.batch.draw(this._imgCardLock, this._globle_offset_x, this._globle_offset_y);
					}
				}
				_globle_offset_x += (int) (this._imgCardBg.getRegionWidth() * (1 + h_snap));
			}
			_globle_offset_y += (int) (-this._imgCardBg.getRegionHeight() * (1 + v_snap));
			_globle_offset_x = (int) (GDX_W / 2 - 2 * h_snap * this._imgCardBg.getRegionWidth() - 5 * this._imgCardBg
					.getRegionWidth() / 2);
		}

	}

	public void render_SoundMisic() {
		// Half the width is used on both axes, which centres square icons on their _menuPosition
		// points.
		int sound_w = this._imgSoundOn.getRegionWidth() / 2;

		// The pressed toggle is tinted green: 8 is sound and 7 is music.
		if (_menu_down_type == 8)
			this.batch.setColor(0.0f, 1.0f, 0.0f, 1.0f);
		else
			this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

		if (_parent.getSoundSwitch()) {
			this.batch.draw(this._imgSoundOn, this._menuPosition[1][0] - sound_w, this._menuPosition[1][1] - sound_w);
		} else {
			this.batch.draw(this._imgSoundOff, this._menuPosition[1][0] - sound_w, this._menuPosition[1][1] - sound_w);
		}
		if (_menu_down_type == 7)
			this.batch.setColor(0.0f, 1.0f, 0.0f, 1.0f);
		else
			this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		if (_parent.getMusicSwitch()) {
			this.batch.draw(this._imgMusicOn, this._menuPosition[0][0] - sound_w, this._menuPosition[0][1] - sound_w);
		} else {
			this.batch.draw(this._imgMusicOff, this._menuPosition[0][0] - sound_w, this._menuPosition[0][1] - sound_w);
		}

		// Leaves the batch white so later draws are not tinted green.
		batch.setColor(1, 1, 1, 1);
	}

	/** Fly Star on Background **/
	private ArrayList<Coord> _FallEffectArray;

	private TextureRegion[] _imgEffectStar;

	private int _bubble_circle;

	/**
	 * Keeps at most 15 particles alive and draws each at its current position.
	 */
	public void render_EffectStar() {
		if (_FallEffectArray.size() < 15) {
			int tmp_x, tmp_y;
			int dir_x, dir_y;
			int type;
			int staus;

			// random(0, 100) is inclusive, so 96..100 gives a 5/101 chance to spawn at the left
			// emitter. Otherwise a second roll of 99 or 100 spawns at the right emitter. Each
			// particle lives 200 to 1000 calls.
			if (MathUtils.random(0, 100) > 95) {
				tmp_x = GDX_W * 58 / 480;
				tmp_y = GDX_H * 520 / 800;
				dir_x = MathUtils.random(-20, 20);
				dir_y = MathUtils.random(-30, 30);
				type = MathUtils.random(0, 5);
				staus = MathUtils.random(200, 1000);

				_FallEffectArray.add(new Coord(tmp_x, tmp_y, dir_x, dir_y, type, staus, 0.0));
			} else if (MathUtils.random(0, 100) > 98) {
				tmp_x = GDX_W * 8 / 10;
				tmp_y = GDX_H * 2 / 10;
				dir_x = MathUtils.random(-30, 30);
				dir_y = MathUtils.random(-20, 20);
				type = MathUtils.random(0, 5);
				staus = MathUtils.random(200, 1000);

				_FallEffectArray.add(new Coord(tmp_x, tmp_y, dir_x, dir_y, type, staus, 0.0));
			}
		}
		// Walking backwards lets remove(i) drop a particle without skipping the next one.
		for (int i = _FallEffectArray.size() - 1; i >= 0; i--) {
			// The velocity takes a small random step every call, and the position moves by a tenth
			// of it, so stars wander instead of flying straight.
			_FallEffectArray.get(i).dir_x -= MathUtils.random(-5, 5);
			_FallEffectArray.get(i).dir_y -= MathUtils.random(-3, 3);
			_FallEffectArray.get(i).x -= _FallEffectArray.get(i).dir_x / 10;
			_FallEffectArray.get(i).y -= _FallEffectArray.get(i).dir_y / 10;
			_FallEffectArray.get(i).status--;

			if (_FallEffectArray.get(i).status <= 0) {
				_FallEffectArray.remove(i);
			} else {
				int frame = _FallEffectArray.get(i).type;
				// Guards the index into the six star frames.
				if (frame >= 6 || frame < 0)
					frame = 0;
				batch.draw(this._imgEffectStar[frame], _FallEffectArray.get(i).x, _FallEffectArray.get(i).y);
			}
		}

	}

	/**
	 * render add score, centred horizontally on BegX
	 */
	private void render_drawAddScore(int score, int BegX, int BegY) {
		// Centres the digits on BegX: the start x is half a digit width times the digit count to
		// its left. For score 120 with 20-pixel digits it is BegX - 30.
		String str_score = "" + score;
		int x = BegX;
		int y = BegY + this._imgStarNum[0].getRegionHeight() / 2;
		int offset_x = x - this._imgStarNum[0].getRegionWidth() / 2 * str_score.length();
		for (int c = 0; c < str_score.length(); c++) {
			int digit = str_score.charAt(c) - '0';
			// Any character above '9' draws as digit 0.
			if (digit > 9)
				digit = 0;
			this.batch.draw(this._imgStarNum[digit], offset_x, y);
			offset_x += this._imgStarNum[digit].getRegionWidth();
		}

	}

	/**
	 * Animates the pause dialog from _dialogShow.time, then draws its label and three buttons
	 * relative to the dialog's y.
	 */
	public void render_ShowPause() {
		int x;
		int y;
		int origin_y;
		// menu slides down, shaking first
		double menu_time = _dialogShow.time;
		// A negative time is treated as 0, so the dialog rests at GRID_BEGIN_Y.
		if (menu_time < 0.0)
			menu_time = 0.0;

		x = GDX_W / 2 - _imgGamePauseBg.getRegionWidth() / 2;
		if (menu_time >= 0.1)// menu slid
		{
			// Past 0.1 the dialog slides down on a cubic curve. At time 0.2 the offset is 0.1^3 /
			// 0.002 = 0.5, which is half the screen height.
			origin_y = (int) (GRID_BEGIN_Y - (menu_time - 0.1) * (menu_time - 0.1) * (menu_time - 0.1) / 0.002
					* GDX_H);
		} else {
			if (menu_time > 0.0)// shock line
			{
				// During the first 0.1 the frame index (int)(150t) % 3 - 1 cycles through -1, 0
				// and 1, shaking the dialog by 3 pixels. At t = 0.02, 3 % 3 - 1 = -1 gives -3.
				origin_y = GRID_BEGIN_Y + ((int) (150.0 * menu_time) % 3 - 1) * 3;
			} else
				origin_y = GRID_BEGIN_Y;
		}

		batch.draw(this._imgGamePauseBg, x, origin_y);

		// label
		x = GDX_W / 2 - this._imgGamePauseLabel.getRegionWidth() / 2;
		// The label sits a quarter of its height above the dialog's y, so it moves with the slide.
		y = origin_y + this._imgGamePauseLabel.getRegionHeight() / 4;
		batch.draw(this._imgGamePauseLabel, x, y);

		// buttons
		y = -this._imgGamePauseBg.getRegionHeight() / 2 + origin_y + this._imgBtnExit.getRegionHeight() / 2;
		// Buttons start two widths left of centre and step 1.5 widths. Their left edges fall at
		// -2w, -0.5w and +w, so the row spans -2w to +2w around the centre.
		x = GDX_W / 2 - this._imgBtnExit.getRegionWidth() * 2;

		for (int i = 0; i < 3; i++) {
			// Button i is pressed when _menu_down_type equals i+1: 1 is menu, 2 is start and 3 is
			// exit.
			if (_menu_down_type == (i + 1))
				batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);
			else
				batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

			TextureRegion img;
			if (i == 0)
				img = _imgBtnMenu;
			else if (i == 1)
				img = _imgBtnStart;
			else
				img = _imgBtnExit;
			batch.draw(img, x, y);
			x += this._imgBtnExit.getRegionWidth() * 3 / 2;
		}

		// Restores full opacity after the dimmed-button tint.
		this.batch.setColor(1, 1, 1, 1);
	}

}
