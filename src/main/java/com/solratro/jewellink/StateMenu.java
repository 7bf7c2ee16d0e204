/*
 * Runs a game's title menu as a state machine. The constructor loads a small bootstrap set of
 * textures at once so the loading screen can draw, and load() queues the rest. update() polls the
 * asset manager, calls assignResources() when it finishes, then advances _animTime through
 * Loading, LogoIn, MenuIn and Active. A chosen item starts a Menuout transition that ends in
 * GameMode, Scene or Continue. Touch handlers turn the pointer into an item index through
 * getOption() and the shared _menuPosition table, and touchUp() maps that index to a state change,
 * an audio toggle or a parent state switch. Stage progress and the saved profile come from
 * external XML files.
 */
package com.solratro.jewellink;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Extends the project's State base class, which supplies _parent. The superclass is written with
 * its full package name because this class also declares its own nested enum called State.
 */
public class StateMenu extends com.solratro.jewellink.State {

	private TextureRegion _imgLogo;
	/**
	 * Six star regions built from same0 to same5; the Coord.type of a drifting particle indexes
	 * this array.
	 */
	private TextureRegion[] _imgEffectStar;
	/**
	 * Three glow regions drawn by starflash with a pulsing alpha. Unlike most regions here, these
	 * are not flipped.
	 */
	private TextureRegion[] _imgGlow;
	/**
	 * Built from menu_0 to menu_2 and drawn as items 7 to 9. Index 2 is also drawn as the scene
	 * view's return button, item 13.
	 */
	private TextureRegion[] _imgMenuGameMode;
	/**
	 * Scene cards, one per scene, chosen by _menuSceneCurr % 3.
	 */
	private TextureRegion[] _imgMenuScene;
	private TextureRegion _imgTurnLight;
	private TextureRegion _imgButtomBg;
	private TextureRegion _imgSceneSlt;
	private TextureRegion _imgArrowLeft;
	private TextureRegion _imgArrowRight;
	/**
	 * Overlay drawn over the scene card while that scene's _gameFlag unlock value is 0.
	 */
	private TextureRegion _imgSceneLock;
	/**
	 * Eleven regions from num_0 to num_10. Indices 0 to 9 are drawn for the matching digit, and
	 * index 10 is drawn between the collected and required counts in the scene view.
	 */
	private TextureRegion[] _imgNum;

	private TextureRegion _imgMusicOn;
	private TextureRegion _imgMusicOff;
	private TextureRegion _imgSoundOn;
	private TextureRegion _imgSoundOff;

	// menu_img
	private TextureRegion[] _imgMenuName;
	private TextureRegion _imgMenuContinue;
	private TextureRegion _imgMenuNewGame;
	private TextureRegion _imgDialogBg;

	private TextureRegion _imgLabelScore;
	private TextureRegion _imgLabelProfile;
	private TextureRegion _imgLabelLevel;
	private TextureRegion _imgSceneBg;

	// Assets
	private Music _song;
	/**
	 * Played once when the logo lands and again when the continue dialog finishes sliding in, in
	 * each case only while the sound switch is on.
	 */
	private Sound _LogoSFX;
	/**
	 * Played once per transition through _menuSFX_flag. It is started after _menuStd is stopped so
	 * that the two do not overlap.
	 */
	private Sound _menuSFX;
	/**
	 * Played when the highlighted item changes while a finger is down or dragging.
	 */
	private Sound _menuStd;
	/**
	 * Set by transitions and cleared by the first render frame that plays _menuSFX. If the sound
	 * switch is off, the flag stays set until sound is turned back on.
	 */
	private boolean _menuSFX_flag = false;

	// Flags and staff
	private int _logoSoundPlay = 0;
	/**
	 * Per-frame tick counters. Indices 0 to 2 drive the three glow types in starflash, and index 4
	 * drives the rotation in render_Scene.
	 */
	private int[] brightcount = new int[8];

	/**
	 * Item index under the pointer, or -1 when there is none. Values 0 to 13 index _menuPosition,
	 * and 14 and 15 are the continue dialog's two buttons. getOption writes it, and touchUp clears
	 * it after acting.
	 */
	private int _menuSelected = -1;
	/**
	 * Previous selection, compared with the new one so that _menuStd plays only when the highlight
	 * moves to a different item.
	 */
	private int _menuSelectedBefore = -1;
	/**
	 * Selects which Menuout transition is running. 1 goes from the main menu to the game modes, 2
	 * from the game modes to the scene view, and 3 from the game modes to the continue dialog.
	 */
	private int _menuTypeCurr = -1;
	/**
	 * Scene shown in the scene view, kept in the range 0 to 2 by the arrow cases in touchUp.
	 */
	private int _menuSceneCurr = 0;

	/**
	 * One row per scene. Column 0 holds the sum of that scene's stage points, and column 1 is 1
	 * when the scene is unlocked. Scene 0 starts unlocked, and update_SceneFlagSet only ever sets
	 * column 1 to 1.
	 */
	private int[][] _gameFlag = { { 0, 1 }, { 0, 0 }, { 0, 0 } };

	/**
	 * Points per stage: 3 scenes of 30 stages each, stored in the XML file as 90 entries in
	 * row-major order.
	 */
	private int[][] _stageFlag = new int[3][30];

	/**
	 * Loaded by readGameProfile and printed as digits in the continue dialog. If either this or
	 * global_stage_num is nonzero, a saved game is treated as present.
	 */
	private int global_score = 0;
	private int global_stage_num = 0;

	/**
	 * Scratch coordinates shared by showLoading and render_Scene. The waggle code in render also
	 * uses _globle_offset_y as a toggle, only testing whether it is greater than 0.
	 */
	private int _globle_offset_x = 0;
	private int _globle_offset_y = 0;
	/**
	 * Frame counter for the loading bubbles, wrapping from 51 back to 0.
	 */
	private int _bubble_circle = 0;

	SpriteBatch batch;
	// state stuff
	private State _state;

	/**
	 * Logical layout size. It is the real screen size for 720-wide, 480x800 or 320-wide screens,
	 * and 720x1280 for any other screen.
	 */
	private final int GDX_W;
	private final int GDX_H;

	/**
	 * Phases of the menu. update advances the timed phases, while Active, GameMode and Scene wait
	 * for input.
	 */
	public enum State {
		Loading, LogoIn, MenuIn, Active, Menuout, Continue, GameMode, Scene
	}

	private String img_path;
	/**
	 * Logo baseline per layout. The settled logo is drawn at _logoPosition - 60, and the glow
	 * positions scale from this value.
	 */
	private int _logoPosition;
	private TextureRegion _imgLoading_bg;
	private TextureRegion[] _imgLoading;
	private TextureRegion[] _imgLoadBubble;

	/**
	 * Reused for every hit test, so getOption does not allocate a vector per touch.
	 */
	private Vector3 _mousePos;

	/**
	 * Seconds since the current phase began. LogoIn and MenuIn share one running count.
	 */
	private double _animTime;
	private double _animLogoTime;
	private double _animMenuInTime;
	private double _animMenuOutTime;

	private ArrayList<Coord> _FallEffectArray;

	/**
	 * Anchor for each item index, shared by drawing and hit testing. For items 0 to 9, x is the
	 * horizontal centre and y is the top edge. For the scene items 10 to 13, both coordinates are
	 * the centre.
	 */
	private int _menuPosition[][];

	public StateMenu(DiamondLink dlink) {
		super(dlink);
		batch = _parent.getSpriteBatch();
		_state = State.Loading;

		_imgLogo = null;

		AssetManager assetManager = _parent.getAssetManager();
		// Picks the layout size. For example, a 1080x1920 screen matches none of the tests, so the
		// menu lays out for 720x1280 and uses the img_720 images.
		if (Gdx.graphics.getWidth() == 720
				|| (Gdx.graphics.getWidth() == 480 && Gdx.graphics.getHeight() == 800)
				|| (Gdx.graphics.getWidth() == 320)) {
			GDX_W = Gdx.graphics.getWidth();
			GDX_H = Gdx.graphics.getHeight();
		} else {
			// auto change screen size
			GDX_W = 720;
			GDX_H = 1280;
		}
		// Height of one loading-text strip. With integer division it is 380/10 = 38 on the 720 and
		// 480 layouts and 190/10 = 19 on the 320 layout.
		int load_string_width;
		if (GDX_W == 720) {
			img_path = "data/img_720/";
			_logoPosition = 200;
			load_string_width = 380 / 10;
		} else if (GDX_W == 320) {
			img_path = "data/img_320/";
			_logoPosition = 100;
			load_string_width = 190 / 10;
		} else {
			img_path = "data/img/";
			_logoPosition = 150;
			load_string_width = 380 / 10;
		}

		// These three textures are loaded synchronously with finishLoading, so the Loading state
		// has its background, text and bubbles before load() queues the asynchronous assets.
		assetManager.load(img_path + "load_font.png", Texture.class);
		assetManager.load(img_path + "protectdart.png", Texture.class);
		assetManager.load(img_path + "menu_bg.jpg", Texture.class);
		assetManager.finishLoading();

		// init bootstrap items
		_imgLoading_bg = new TextureRegion(assetManager.get(img_path
				+ "menu_bg.jpg", Texture.class));
		// Flipped vertically, as nearly every region in this class is, so that all menu images
		// share one orientation.
		_imgLoading_bg.flip(false, true);
		_imgLoading = new TextureRegion[3];

		Texture loadFontTexture = assetManager.get(img_path + "load_font.png",
				Texture.class);

		// The text strips are stacked vertically in load_font, each twice as wide as it is tall.
		// On the 720 layout, strip i starts at y = 38i and is 76 by 38.
		for (int i = 0; i < 3; ++i) {
			_imgLoading[i] = new TextureRegion(loadFontTexture, 0, i * load_string_width,
					load_string_width * 2, load_string_width);
			_imgLoading[i].flip(false, true);
		}

		Texture bubbleTexture = assetManager.get(img_path + "protectdart.png",
				Texture.class);

		_imgLoadBubble = new TextureRegion[5];

		for (int i = 0; i < 5; ++i) {
			// Five square 122-pixel bubble frames laid side by side.
			_imgLoadBubble[i] = new TextureRegion(bubbleTexture, i * 122, 0, 122, 122);
			_imgLoadBubble[i].flip(false, true);
		}

		_mousePos = new Vector3();

		// Animation timing
		_animTime = 0.0;
		// _animMenuInTime is absolute on the same clock as the logo: 0.6 + 0.5 = 1.1 s.
		// _animMenuOutTime (0.8 s) is split by Menuout into phases ending at 3/8 (0.3 s), 3/4 (0.6
		// s) and the full 0.8 s.
		_animLogoTime = 0.6;
		_animMenuInTime = _animLogoTime + 0.5;
		_animMenuOutTime = 0.8;

		_logoSoundPlay = 0;

		_FallEffectArray = new ArrayList<Coord>();

		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 30; ++j) {
				_stageFlag[i][j] = 0;
			}
		}

		// The row index is the item id used by getOption and touchUp. On 720x1280, play is at
		// (360, 704), exit at (360, 883), Help at (680, 1140), Music at (720 - 117, 45) and Sound
		// at (675, 45). The y of items 5 and 6 is computed from the width, not the height.
		_menuPosition = new int[][] {
						// Main menu
						{ GDX_W / 2, (int) (GDX_H * 0.55) }, //0 main play
						{ GDX_W / 2, (int) (GDX_H * 0.69) }, //1 main exit
						{ GDX_W - GDX_W / 18, GDX_H * 1140 / 1280 },//2 Help
						{ GDX_W - GDX_W * 3 / 18, GDX_H * 1140 / 1280 },//3 Rank
						{ GDX_W - GDX_W * 5 / 18, GDX_H * 1140 / 1280 },//4
						{ GDX_W - GDX_W * 26 / 160, GDX_W * 5 / 80 },//5 Music
						{ GDX_W - GDX_W * 5 / 80, GDX_W * 5 / 80 },//6 Sound
						/* GameMode menu */
						{ GDX_W / 2, (int) (GDX_H * 0.52) }, //7
						{ GDX_W / 2, (int) (GDX_H * 0.64) }, { GDX_W / 2, (int) (GDX_H * 0.76) },
						/* Scene menu */
						{ GDX_W / 10, GDX_H / 2 }, //10
						{ GDX_W * 9 / 10, GDX_H / 2 }, //11
						{ GDX_W / 2, GDX_H / 2 }, //12
						{ GDX_W / 2, GDX_H * 3 / 4 } //13
		};
	}

	@Override
	public void load() {
		// Only queues work. update() polls assetManager.update() each frame while Loading and
		// calls assignResources once the queue is empty. Every path here must match a get in
		// assignResources and an unload in unload.
		AssetManager assetManager = _parent.getAssetManager();

		assetManager.load(img_path + "game_title.png", Texture.class);
		assetManager.load(img_path + "glow0.png", Texture.class);
		assetManager.load(img_path + "glow1.png", Texture.class);
		assetManager.load(img_path + "glow2.png", Texture.class);

		assetManager.load(img_path + "button_play.png", Texture.class);

		assetManager.load(img_path + "button_exit.png", Texture.class);

		assetManager.load(img_path + "mode_0.png", Texture.class);

		assetManager.load(img_path + "mode_1.png", Texture.class);

		assetManager.load(img_path + "SoundOn.png", Texture.class);

		assetManager.load(img_path + "SoundOff.png", Texture.class);

		assetManager.load(img_path + "MusicOn.png", Texture.class);

		assetManager.load(img_path + "MusicOff.png", Texture.class);

		assetManager.load(img_path + "menu_0.png", Texture.class);

		assetManager.load(img_path + "menu_1.png", Texture.class);

		assetManager.load(img_path + "menu_2.png", Texture.class);

		assetManager.load(img_path + "scene_0.png", Texture.class);

		assetManager.load(img_path + "scene_1.png", Texture.class);

		assetManager.load(img_path + "scene_2.png", Texture.class);

		assetManager.load(img_path + "chpt_lock.png", Texture.class);

		assetManager.load(img_path + "scene_bg.jpg", Texture.class);

		assetManager.load(img_path + "select_title.png", Texture.class);

		assetManager.load(img_path + "turn_light.png", Texture.class);

		assetManager.load(img_path + "left.png", Texture.class);

		// The inclusive bound queues eleven files, num_0 to num_10, which assignResources reads
		// into _imgNum.
		for (int i = 0; i <= 10; ++i) {
			assetManager.load(img_path + "num_" + i + ".png", Texture.class);
		}

		assetManager.load(img_path + "main_botton_bg.png", Texture.class);

		assetManager.load(img_path + "button_continue.png", Texture.class);

		assetManager.load(img_path + "button_newgame.png", Texture.class);

		assetManager.load(img_path + "game_dialog_bg.png", Texture.class);

		assetManager.load(img_path + "label_level.png", Texture.class);

		assetManager.load(img_path + "label_profile.png", Texture.class);

		assetManager.load(img_path + "label_score2.png", Texture.class);

		// The star images come from one fixed folder for every layout, not from img_path.
		assetManager.load("data/img_normal/same0.png", Texture.class);
		assetManager.load("data/img_normal/same1.png", Texture.class);
		assetManager.load("data/img_normal/same2.png", Texture.class);
		assetManager.load("data/img_normal/same3.png", Texture.class);
		assetManager.load("data/img_normal/same4.png", Texture.class);
		assetManager.load("data/img_normal/same5.png", Texture.class);

		assetManager.load("data/sound/DLButton.wav", Sound.class);
		assetManager.load("data/sound/DLDash.ogg", Sound.class);
		assetManager.load("data/sound/DLSelectStar.wav", Sound.class);
		assetManager.load("data/sound/DLGameBg.mp3", Music.class);

	}

	@Override
	public void unload() {
		// Drops the regions and releases the same paths that load queued. The array loops read
		// each array's length, so this must only run after assignResources has created the arrays.
		_imgLogo = null;
		_imgSoundOn = null;
		_imgSoundOff = null;
		_imgMusicOn = null;
		_imgMusicOff = null;
		_LogoSFX = null;
		_menuSFX = null;

		for (int i = 0; i < _imgGlow.length; ++i) {
			_imgGlow[i] = null;
		}
		for (int i = 0; i < _imgMenuName.length; ++i) {
			_imgMenuName[i] = null;
		}
		for (int i = 0; i < _imgMenuGameMode.length; ++i) {
			_imgMenuGameMode[i] = null;
		}
		for (int i = 0; i < _imgMenuScene.length; ++i) {
			_imgMenuScene[i] = null;
		}
		for (int i = 0; i < _imgEffectStar.length; ++i) {
			_imgEffectStar[i] = null;
		}
		for (int i = 0; i < _imgNum.length; ++i) {
			_imgNum[i] = null;
		}

		// unload assets
		AssetManager assetManager = _parent.getAssetManager();

		assetManager.unload(img_path + "game_title.png");
		assetManager.unload(img_path + "glow0.png");
		assetManager.unload(img_path + "glow1.png");
		assetManager.unload(img_path + "glow2.png");

		assetManager.unload(img_path + "button_play.png");
		assetManager.unload(img_path + "button_exit.png");

		assetManager.unload(img_path + "mode_0.png");

		assetManager.unload(img_path + "mode_1.png");

		assetManager.unload(img_path + "SoundOn.png");

		assetManager.unload(img_path + "SoundOff.png");

		assetManager.unload(img_path + "MusicOn.png");

		assetManager.unload(img_path + "MusicOff.png");

		assetManager.unload(img_path + "menu_0.png");

		assetManager.unload(img_path + "menu_1.png");

		assetManager.unload(img_path + "menu_2.png");

		assetManager.unload(img_path + "scene_0.png");

		assetManager.unload(img_path + "scene_1.png");

		assetManager.unload(img_path + "scene_2.png");

		assetManager.unload(img_path + "chpt_lock.png");

		assetManager.unload(img_path + "scene_bg.jpg");

		assetManager.unload(img_path + "select_title.png");

		assetManager.unload(img_path + "turn_light.png");

		assetManager.unload(img_path + "left.png");

		for (int i = 0; i <= 10; ++i) {
			assetManager.unload(img_path + "num_" + i + ".png");
		}

		assetManager.unload(img_path + "main_botton_bg.png");

		assetManager.unload(img_path + "button_continue.png");

		assetManager.unload(img_path + "button_newgame.png");

		assetManager.unload(img_path + "game_dialog_bg.png");

		assetManager.unload(img_path + "label_level.png");

		assetManager.unload(img_path + "label_profile.png");

		assetManager.unload(img_path + "label_score2.png");

		assetManager.unload("data/img_normal/same0.png");
		assetManager.unload("data/img_normal/same1.png");
		assetManager.unload("data/img_normal/same2.png");
		assetManager.unload("data/img_normal/same3.png");
		assetManager.unload("data/img_normal/same4.png");
		assetManager.unload("data/img_normal/same5.png");
		assetManager.unload("data/sound/DLButton.wav");
		assetManager.unload("data/sound/DLDash.ogg");
		assetManager.unload("data/sound/DLSelectStar.wav");
		assetManager.unload("data/sound/DLGameBg.mp3");

	}

	@Override
	public void assignResources() {
		// Runs once after the asynchronous queue finishes. It wraps each texture in a region,
		// picks up the sounds, starts the music and makes this object the input processor.
		AssetManager assetManager = _parent.getAssetManager();

		_imgLogo = new TextureRegion(assetManager.get(img_path
				+ "game_title.png", Texture.class));
		_imgLogo.flip(false, true);

		_imgSceneBg = new TextureRegion(assetManager.get(img_path
				+ "scene_bg.jpg", Texture.class));
		_imgSceneBg.flip(false, true);

		// Digit d is drawn as _imgNum[d], and index 10 is the separator drawn in render_Scene.
		_imgNum = new TextureRegion[11];
		for (int i = 0; i < 11; ++i) {
			_imgNum[i] = new TextureRegion(assetManager.get(img_path + "num_"
					+ i + ".png", Texture.class));
			_imgNum[i].flip(false, true);
		}
		_imgEffectStar = new TextureRegion[6];
		for (int i = 0; i < 6; ++i) {
			_imgEffectStar[i] = new TextureRegion(assetManager.get(
					"data/img_normal/same" + i + ".png", Texture.class));
			_imgEffectStar[i].flip(false, true);
		}

		// No flip here, unlike the neighbouring arrays.
		_imgGlow = new TextureRegion[3];
		for (int i = 0; i < 3; ++i) {
			_imgGlow[i] = new TextureRegion(assetManager.get(img_path + "glow"
					+ i + ".png", Texture.class));
		}

		_imgMenuGameMode = new TextureRegion[3];
		for (int i = 0; i < 3; ++i) {
			_imgMenuGameMode[i] = new TextureRegion(assetManager.get(img_path
					+ "menu_" + i + ".png", Texture.class));
			_imgMenuGameMode[i].flip(false, true);
		}

		_imgMenuScene = new TextureRegion[3];
		for (int i = 0; i < 3; ++i) {
			_imgMenuScene[i] = new TextureRegion(assetManager.get(img_path
					+ "scene_" + i + ".png", Texture.class));
			_imgMenuScene[i].flip(false, true);
		}

		_imgTurnLight = new TextureRegion(assetManager.get(img_path
				+ "turn_light.png", Texture.class));
		_imgTurnLight.flip(false, true);

		_imgButtomBg = new TextureRegion(assetManager.get(img_path
				+ "main_botton_bg.png", Texture.class));
		_imgButtomBg.flip(false, true);

		_imgSceneSlt = new TextureRegion(assetManager.get(img_path
				+ "select_title.png", Texture.class));
		_imgSceneSlt.flip(false, true);

		_imgSceneLock = new TextureRegion(assetManager.get(img_path
				+ "chpt_lock.png", Texture.class));
		_imgSceneLock.flip(false, true);

		_imgArrowLeft = new TextureRegion(assetManager.get(img_path + "left.png",
				Texture.class));
		_imgArrowLeft.flip(false, true);
		_imgArrowRight = new TextureRegion(assetManager.get(img_path + "left.png",
				Texture.class));
		// Mirrors the left arrow horizontally only; unlike the other regions it gets no vertical
		// flip.
		_imgArrowRight.flip(true, false);

		_imgSoundOn = new TextureRegion(assetManager.get(img_path + "SoundOn.png",
				Texture.class));
		_imgSoundOff = new TextureRegion(assetManager.get(img_path
				+ "SoundOff.png", Texture.class));
		_imgMusicOn = new TextureRegion(assetManager.get(img_path + "MusicOn.png",
				Texture.class));
		_imgMusicOff = new TextureRegion(assetManager.get(img_path
				+ "MusicOff.png", Texture.class));
		_imgSoundOn.flip(false, true);
		_imgSoundOff.flip(false, true);
		_imgMusicOn.flip(false, true);
		_imgMusicOff.flip(false, true);

		// Index 0 is play and 1 is exit. Indices 2 and 3 are loaded from mode_0 and mode_1 and
		// drawn at the Help and Rank positions, items 2 and 3.
		_imgMenuName = new TextureRegion[4];
		_imgMenuName[0] = new TextureRegion(assetManager.get(img_path
				+ "button_play.png", Texture.class));
		_imgMenuName[1] = new TextureRegion(assetManager.get(img_path
				+ "button_exit.png", Texture.class));

		for (int i = 0; i < 2; ++i) {
			_imgMenuName[i + 2] = new TextureRegion(assetManager.get(img_path
					+ "mode_" + i + ".png", Texture.class));
		}

		for (int i = 0; i < 4; ++i) {
			_imgMenuName[i].flip(false, true);
		}

		_imgMenuContinue = new TextureRegion(assetManager.get(img_path
				+ "button_continue.png", Texture.class));
		_imgMenuNewGame = new TextureRegion(assetManager.get(img_path
				+ "button_newgame.png", Texture.class));
		_imgDialogBg = new TextureRegion(assetManager.get(img_path
				+ "game_dialog_bg.png", Texture.class));

		_imgLabelScore = new TextureRegion(assetManager.get(img_path
				+ "label_score2.png", Texture.class));
		_imgLabelProfile = new TextureRegion(assetManager.get(img_path
				+ "label_profile.png", Texture.class));
		_imgLabelLevel = new TextureRegion(assetManager.get(img_path
				+ "label_level.png", Texture.class));

		_imgMenuContinue.flip(false, true);
		_imgMenuNewGame.flip(false, true);
		_imgDialogBg.flip(false, true);
		_imgLabelScore.flip(false, true);
		_imgLabelProfile.flip(false, true);
		_imgLabelLevel.flip(false, true);

		// Sounds
		_song = assetManager.get("data/sound/DLGameBg.mp3", Music.class);
		_LogoSFX = assetManager.get("data/sound/DLDash.ogg", Sound.class);
		_menuSFX = assetManager.get("data/sound/DLButton.wav", Sound.class);
		_menuStd = assetManager.get("data/sound/DLSelectStar.wav", Sound.class);
		// Start Bg Sound
		if (!_song.isPlaying() && _parent.getMusicSwitch()) {
			_song.setLooping(true);
			_song.play();
		}
		// Set input
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void update(double deltaT) {
		if (_state == State.Loading) {
			// Each call does one slice of loading work and returns true once everything queued is
			// ready, so assignResources runs only once per pass through Loading.
			if (_parent.getAssetManager().update()) {
				// We are finished loading, assign resources
				assignResources();
				// Now we start the splash screen
				_state = State.LogoIn;
			}
		} else if (_state == State.LogoIn) {
			_animTime += deltaT;
			// _animTime is not reset here, so MenuIn ends at the absolute 1.1 s, that is 0.5 s
			// after the logo.
			if (_animTime >= _animLogoTime) {
				_state = State.MenuIn;
			}
		} else if (_state == State.MenuIn) {
			_animTime += deltaT;
			if (_animTime >= _animMenuInTime) {
				_state = State.Active;
			}
		} else if (_state == State.Menuout) {
			_animTime += deltaT;
			// Type 2 leaves after only the 0.3 s slide-out and restarts the clock for the scene
			// crossfade. Type 3 waits the full 0.8 s, then restarts the clock and plays the
			// landing sound for the dialog. Type 1 ends in GameMode without resetting _animTime.
			if (_menuTypeCurr == 2 && _animTime >= _animMenuOutTime * 3
					/ 8) {
				_state = State.Scene;
				update_SceneFlagSet();
				_animTime = 0;
			} else if (_menuTypeCurr == 3 && _animTime >= _animMenuOutTime) {
				_state = State.Continue;
				_animTime = 0;
				if (_parent.getSoundSwitch()) _LogoSFX.play();
			} else if (_animTime >= _animMenuOutTime) _state = State.GameMode;
		} else if (_state == State.Active) {

		} else if (_state == State.Scene) {
			// The counter stops once it is past 1.6 s (twice _animMenuOutTime), so it cannot grow
			// without limit while the screen waits for input.
			if (_animTime <= _animMenuOutTime * 2) _animTime += deltaT;
		} else if (_state == State.Continue) {
			if (_animTime <= _animMenuOutTime * 2) _animTime += deltaT;
		}

	}

	@Override
	public void render() {
		// Stays 0 except in Scene, where it becomes the crossfade factor. The MenuIn branch reads
		// it before setting it to 1.
		float scale = .0f;
		batch.setColor(1, 1, 1, 1); // White

		if (_state == State.Loading) {
			batch.draw(_imgLoading_bg, 0, 0, GDX_W, GDX_H);
			showLoading(batch);
		} else {
			if (_state == State.Scene) {
				// Crossfade from the menu background to the scene background. At _animTime 0.4 s,
				// scale is 0.5 and each background is drawn at half alpha. Values outside 0 to 1
				// are held at 1.
				scale = (float) (_animTime / (_animMenuOutTime));
				if (scale >= 1 || scale < 0) {
					scale = 1;
				}
				batch.setColor(1, 1, 1, 1 - scale); // White
				batch.draw(_imgLoading_bg, 0, 0, GDX_W, GDX_H);
				batch.setColor(1, 1, 1, scale); // White
				batch.draw(_imgSceneBg, 0, 0, GDX_W, GDX_H);
				batch.setColor(1, 1, 1, 1);
				render_EffectStar();
			} else {
				batch.draw(_imgLoading_bg, 0, 0, GDX_W, GDX_H);
				render_SoundMisic();
				render_GlowFlash();
				render_EffectStar();// 背景星光以及半透明的图片
			}
			/* OFF SOUND （BGM） */
			if (!_parent.getMusicSwitch() && _song != null
					&& _song.isPlaying()) {
				_song.stop();
			}

			if (_state == State.LogoIn) {
				int logo_offset;
				logo_offset = (GDX_W - _imgLogo.getRegionWidth()) / 2;
				float step;
				float offset_y;
				// The step is chosen so the falling logo lands at _logoPosition - 60 when the 0.5
				// s fall ends. On the 720 layout, step = 200 / (0.25 * 100) = 8. At t = 0.25 s,
				// offset_y = 6.25 * 8 - 60 = -10, and at t = 0.5 s it is 25 * 8 - 60 = 140.
				step = (float) (_logoPosition / ((_animLogoTime - 0.1) * (_animLogoTime - 0.1) * 100));
				if (_animTime <= _animLogoTime - 0.1) {
					// Alpha rises as t / 0.6, so it reaches about 0.83 at the end of the fall and
					// then jumps to 1.
					batch.setColor(1, 1, 1, (float) ((_animTime) / _animLogoTime));
					offset_y = (float) (_animTime * _animTime / 0.01 * step - 60);
				} else {
					// Plays the landing sound only once. Only resume resets _logoSoundPlay, so
					// re-entering LogoIn from touchUp does not replay it.
					if (_logoSoundPlay < 1) {
						if (_parent.getSoundSwitch()) _LogoSFX.play();
						_logoSoundPlay++;
						_menuSFX_flag = true;
					}
					batch.setColor(1, 1, 1, 1);
					// Extra waggle to Logo
					offset_y = _logoPosition - 60;
					// Alternates between +3 and -3 pixels on successive frames to make the settled
					// logo shake.
					if (_globle_offset_y > 0) {
						offset_y += 3;
						_globle_offset_y = 0;
					} else {
						offset_y -= 3;
						_globle_offset_y = 1;
					}
				}

				// Draw logo
				batch.draw(_imgLogo, logo_offset, offset_y);
				batch.setColor(1, 1, 1, 1);
			} else if (_state == State.MenuIn) {
				// Draw the Menu text
				float tap;
				int offset_x = _menuPosition[0][0];
				// Because scale is still 0 here, tap is offset_x / 9, which is 40 on the 720
				// layout. By 0.9 s the gap is 0.3, so 0.3² / 0.01 * 40 = 360, and play's left edge
				// has slid from the right edge to the centre.
				tap = (offset_x + _imgMenuName[0].getRegionWidth() * scale / 2) / 9;
				// Time since the logo finished, which ranges from 0 to 0.3 s in the slide-in
				// branch.
				double time_gap = _animTime - _animLogoTime;
				scale = 1.0f;

				batch.draw(_imgLogo, (GDX_W - _imgLogo.getRegionWidth()) / 2, _logoPosition - 60);

				if (_animTime <= _animMenuInTime - 0.2)//播放主菜单开始动画
				{

					batch.draw(
							_imgMenuName[1],
							(float) (time_gap * time_gap / 0.01 * tap - _imgMenuName[0]
									.getRegionWidth() * scale),
							_menuPosition[1][1],
							_imgMenuName[0].getRegionWidth() * scale,
							_imgMenuName[0].getRegionHeight() * scale);

					// Draw first menu item
					batch.draw(_imgMenuName[0],
							(float) (GDX_W - time_gap * time_gap / 0.01 * tap),
							_menuPosition[0][1]);

					// Fades Help and Rank in over the last 0.3 s of the slide. At t = 0.6 the
					// alpha is 0, at 0.75 it is 0.5 and at 0.9 it is 1. Only values below 0 are
					// clamped.
					float alpha = (0.3f - (float) (_animMenuInTime - 0.2 - _animTime)) / 0.3f;
					if (alpha < 0) {
						alpha = 0;
					}
					batch.setColor(1, 1, 1, alpha);
					batch.draw(_imgMenuName[2], _menuPosition[2][0] - _imgMenuName[2].getRegionWidth() / 2, _menuPosition[2][1]);
					batch.draw(_imgMenuName[3], _menuPosition[3][0] - _imgMenuName[3].getRegionWidth() / 2, _menuPosition[3][1]);
					batch.setColor(1, 1, 1, 1);
				}
				else
				{
					// Extra slight waggle to menu item
					int tmp_offset_x = 0;
					if (_globle_offset_y > 0) {
						tmp_offset_x += 3;
						_globle_offset_y = 0;
					} else {
						tmp_offset_x -= 3;
						_globle_offset_y = 1;
					}
					// Draw first menu item
					batch.draw(_imgMenuName[0],
							(GDX_W - _imgMenuName[0].getRegionWidth() * scale) / 2.0f
							- tmp_offset_x, _menuPosition[0][1],//在屏幕居中绘图
							_imgMenuName[0].getRegionWidth() * scale,
							_imgMenuName[0].getRegionHeight() * scale);
					//Draw Exit
					batch.draw(_imgMenuName[1],
							(GDX_W - _imgMenuName[0].getRegionWidth() * scale) / 2.0f
							+ tmp_offset_x, _menuPosition[1][1],
							_imgMenuName[0].getRegionWidth() * scale,
							_imgMenuName[0].getRegionHeight() * scale);

					// Plays the menu sound once on the first settled frame, then clears the flag.
					if (_menuSFX_flag) {
						if (_parent.getSoundSwitch()) {
							_menuSFX_flag = false;
							_menuStd.stop();
							_menuSFX.play();
						}
					}

					// _imgMenuName
					for (int i = 2; i < 4; ++i) {
						batch.draw(_imgMenuName[i], _menuPosition[i][0] - _imgMenuName[i].getRegionWidth() / 2, _menuPosition[i][1]);
					}
				}
			}
			//此处为drawMenuOut一切消失界面图片
			else if (_state == State.Menuout) {
				// Menuout restarts _animTime at 0 (or 0.3 when jumping in from the scene view), so
				// time_gap is time within the transition.
				double time_gap = _animTime;
				int tmp_offset_x;
				int tmp_offset_y;
				batch.draw(_imgLogo, (GDX_W - _imgLogo.getRegionWidth()) / 2, _logoPosition - 60);
				render_HelpRank();
				switch (_menuTypeCurr) {
				case 1: // main menu out, game mode menu in
					// Main menu items slide apart, offset by gap² / 0.1 * GDX_W. At 0.3 s that is
					// 0.9 of the screen width, which takes them off screen.
					if (_animTime <= _animMenuOutTime * 3 / 8) {
						tmp_offset_x = GDX_W / 2 - _imgMenuName[0].getRegionWidth() / 2;

						batch.draw(_imgMenuName[1],
								(float) (tmp_offset_x - time_gap * time_gap / 0.1f * GDX_W),
								_menuPosition[1][1]);
						batch.draw(_imgMenuName[0], // Play Left to the right
								(float) (tmp_offset_x + time_gap * time_gap / 0.1f * GDX_W),
								_menuPosition[0][1]);
					} else if (_animTime <= _animMenuOutTime * 3 / 4) { // Draw GameMode 出现
						// The game-mode items slide in, measured by the time left until 0.6 s.
						// They start 0.9 of the width off centre and land centred when no time is
						// left.
						time_gap = _animMenuOutTime * 3 / 4 - _animTime;
						tmp_offset_x = GDX_W / 2 - _imgMenuGameMode[0].getRegionWidth() / 2;
						batch.draw(_imgMenuGameMode[0],
								(float) (tmp_offset_x + time_gap * time_gap / 0.1 * GDX_W),
								_menuPosition[7][1]);
						batch.draw(_imgMenuGameMode[1],
								(float) (tmp_offset_x - time_gap * time_gap / 0.1 * GDX_W),
								_menuPosition[8][1]);
						batch.draw(_imgMenuGameMode[2],
								(float) (tmp_offset_x + time_gap * time_gap / 0.1 * GDX_W),
								_menuPosition[9][1]);
						if (_menuSFX_flag) {
							if (_parent.getSoundSwitch()) {
								_menuSFX_flag = false;
								_menuStd.stop();
								_menuSFX.play();
							}
						}
					} else { // draw GameMode Item
						// Extra slight waggle to menu item
						tmp_offset_x = 0;
						// Same ±3 shake as the logo, in opposite directions for alternate rows.
						if (_globle_offset_y > 0) {
							tmp_offset_x += 3;
							_globle_offset_y = 0;
						} else {
							tmp_offset_x -= 3;
							_globle_offset_y = 1;
						}
						batch.draw(_imgMenuGameMode[0],
								(GDX_W - _imgMenuGameMode[0].getRegionWidth()) / 2.0f
								+ tmp_offset_x, _menuPosition[7][1]);
						batch.draw(_imgMenuGameMode[1],
								(GDX_W - _imgMenuGameMode[0].getRegionWidth()) / 2.0f
								- tmp_offset_x, _menuPosition[8][1]);
						batch.draw(_imgMenuGameMode[2],
								(GDX_W - _imgMenuGameMode[0].getRegionWidth()) / 2.0f
								+ tmp_offset_x, _menuPosition[9][1]);
					}
					break;
				case 2: // game mode menu out toward the scene menu; falls through
					// The state switches to Scene once _animTime reaches 0.3 s (see update), so
					// only this slide-out phase is drawn for type 2.
					if (_animTime <= _animMenuOutTime * 3 / 8) {
						tmp_offset_x = GDX_W / 2 - _imgMenuGameMode[0].getRegionWidth() / 2;

						batch.draw(_imgMenuGameMode[0],
								(float) (tmp_offset_x - time_gap * time_gap / 0.1f * GDX_W),
								_menuPosition[7][1]);
						batch.draw(_imgMenuGameMode[1],
								(float) (tmp_offset_x + time_gap * time_gap / 0.1f * GDX_W),
								_menuPosition[8][1]);
						batch.draw(_imgMenuGameMode[2],
								(float) (tmp_offset_x - time_gap * time_gap / 0.1f * GDX_W),
								_menuPosition[9][1]);
						if (_menuSFX_flag) {
							if (_parent.getSoundSwitch()) {
								_menuSFX_flag = false;
								_menuStd.stop();
								_menuSFX.play();
							}
						}
					}
				case 3: // game mode menu out, continue dialog in
					// Type 3 first slides the game-mode items out, then drops the dialog in and
					// finally shakes it.
					if (_animTime <= _animMenuOutTime * 3 / 8) {
						tmp_offset_x = GDX_W / 2 - _imgMenuGameMode[0].getRegionWidth() / 2;

						batch.draw(_imgMenuGameMode[0],
								(float) (tmp_offset_x - time_gap * time_gap / 0.1f * GDX_W),
								_menuPosition[7][1]);
						batch.draw(_imgMenuGameMode[1],
								(float) (tmp_offset_x + time_gap * time_gap / 0.1f * GDX_W),
								_menuPosition[8][1]);
						batch.draw(_imgMenuGameMode[2],
								(float) (tmp_offset_x - time_gap * time_gap / 0.1f * GDX_W),
								_menuPosition[9][1]);
					} else if (_animTime <= _animMenuOutTime * 3 / 4) {
						// Dialog drop: y = W * 5/8 * (1 - left² / 0.01). On the 720 layout, 0.3 s
						// left puts the top at 450 - 4050 = -3600, and 0 s left puts it at 450,
						// where render_Continue draws it.
						time_gap = _animMenuOutTime * 3 / 4 - _animTime;
						tmp_offset_y = (int) (GDX_W * 5 / 8 - GDX_W * 5 / 8 * time_gap * time_gap
								/ 0.01);
						render_Continue_Draw(tmp_offset_y);
						if (_menuSFX_flag) {
							if (_parent.getSoundSwitch()) {
								_menuSFX_flag = false;
								_menuStd.stop();
								_menuSFX.play();
							}
						}
					} else {
						// Final phase: time_gap runs from 20 down to 0 over 0.2 s. (int)(time_gap
						// * 5) % 3 - 1 steps through -1, 0 and 1, so the dialog shakes by up to 3
						// pixels around y = W * 5/8.
						time_gap = (_animMenuOutTime - _animTime) / 0.01;
						tmp_offset_y = GDX_W * 5 / 8 - ((int) (time_gap * 5) % 3 - 1) * 3;
						render_Continue_Draw(tmp_offset_y);
					}
					break;
				default:
					break;
				}
			} else if (_state == State.Active) {
				batch.draw(_imgLogo, (GDX_W - _imgLogo.getRegionWidth()) / 2, _logoPosition - 60);
				// Draw menu Item
				render_HelpRank();

				float scale1;
				// Only play and exit are drawn here. A selected item gets alpha 0.7 and is drawn
				// 1.2 times its size, re-centred in x and raised by 0.1 of its height so it grows
				// about its centre.
				for (int i = 0; i < 2; ++i) { // HelpRank already done(i=2,i=3)
					// Play and menu
					if (_menuSelected == i) {
						batch.setColor(1, 1, 1, 0.7f); // White
						scale1 = 1.2f;
					} else {
						batch.setColor(1, 1, 1, 1); // White
						scale1 = 1.0f;
					}
					batch.draw(
							_imgMenuName[i],
							(GDX_W - _imgMenuName[i].getRegionWidth() * scale1) / 2,
							_menuPosition[i][1] - (scale1 - 1) / 2
							* _imgMenuName[i].getRegionHeight(),
							_imgMenuName[i].getRegionWidth() * scale1,
							_imgMenuName[i].getRegionHeight() * scale1);

				}

				batch.setColor(1, 1, 1, 1); // White

			} else if (_state == State.GameMode) {
				batch.draw(_imgLogo, (GDX_W - _imgLogo.getRegionWidth()) / 2, _logoPosition - 60);
				// Draw menu Item

				//_imgMenuName
				render_HelpRank();

				for (int i = 0; i < 3; ++i) {
					if (i == _menuSelected - 7) // items 7, 8, 9 are the three game modes
					{
						batch.setColor(1, 1, 1, 0.7f); // White
					} else {
						batch.setColor(1, 1, 1, 1); // White
					}
					// 3 game model
					batch.draw(_imgMenuGameMode[i],
							(GDX_W - _imgMenuGameMode[0].getRegionWidth()) / 2.0f,
							_menuPosition[i + 7][1]);
				}
			} else if (_state == State.Continue) {
				// Draw menu Item
				batch.draw(_imgLogo, (GDX_W - _imgLogo.getRegionWidth()) / 2, _logoPosition - 60);
				render_Continue();
			} else if (_state == State.Scene) {
				render_Scene();
			}
		}
		batch.setColor(1, 1, 1, 1); // White
	}

	public void update_SceneFlagSet(){
		// Reloads stage points from disk, then rebuilds the totals and unlock flags. update calls
		// it each time the scene view opens.
		rwStageFlag(false);
		for(int i =0;i<3;++i){
			_gameFlag[i][0] = 0;
			for(int j =0;j<30;++j){
				_gameFlag[i][0] += _stageFlag[i][j];
			}
			// Scene i unlocks when scene i-1's total reaches DiamondLink.SceneScore[i-1]. For
			// example, with stage points summing to 25 and a required 20, the next scene unlocks.
			// Because this runs in index order, one call can unlock scene 1 and then scene 2.
			if(i>=1){
				if(_gameFlag[i-1][0] >= DiamondLink.SceneScore[i-1]){
					_gameFlag[i][1] = 1;
				}
			}
		}
	}

	/**
	 * Lays the dialog out downward from begin_y: the background, then the profile label one
	 * label-height below the top, the level label 1.5 label-heights further down with its digits,
	 * the score label and digits, and the two buttons at 3/4 of the dialog's height.
	 */
	public void render_Continue_Draw(int begin_y) {

		int pos_x = GDX_W / 2 - _imgDialogBg.getRegionWidth() / 2;
		int pos_y = begin_y;

		batch.draw(_imgDialogBg, pos_x, pos_y);

		pos_y += _imgLabelProfile.getRegionHeight();
		pos_x = GDX_W / 2 - _imgLabelProfile.getRegionWidth() / 2;
		batch.draw(_imgLabelProfile, pos_x, pos_y);
		pos_y += _imgLabelProfile.getRegionHeight() * 3 / 2;

		pos_x = GDX_W / 2 - _imgLabelLevel.getRegionWidth() / 2;
		batch.draw(_imgLabelLevel, pos_x, pos_y);

		String str_stage_num = ("" + global_stage_num);
		// Vertically centres the digit images on the label row, given that the digits and labels
		// differ in height.
		int offset_y = -_imgNum[0].getRegionHeight() / 2
				+ _imgLabelLevel.getRegionHeight() / 2;
		pos_x = GDX_W / 2;

		int digit;
		for (int i = 0; i < str_stage_num.length(); ++i) {
			// Converts each character to a digit. Anything that is not 0 to 9, such as a minus
			// sign, is drawn as 0 so the array index stays in range.
			digit = str_stage_num.charAt(i) - '0';
			if (digit > 9 || digit < 0)
				digit = 0;
			batch.draw(_imgNum[digit], pos_x, pos_y + offset_y);
			pos_x += _imgNum[digit].getRegionWidth();
		}

		pos_y = pos_y + _imgLabelLevel.getRegionHeight() + 5;
		pos_x = GDX_W / 2 - _imgLabelLevel.getRegionWidth() / 2;
		batch.draw(_imgLabelScore, pos_x, pos_y);

		pos_x = GDX_W / 2;
		String str_score = ("" + global_score);
		for (int i = 0; i < str_score.length(); ++i) {
			digit = str_score.charAt(i) - '0';
			if (digit > 9 || digit < 0)
				digit = 0;
			batch.draw(_imgNum[digit], pos_x, pos_y + offset_y);
			pos_x += _imgNum[digit].getRegionWidth();
		}

		// New game sits 9/8 of its own width left of centre, and continue sits 5/4 of a width to
		// its right. With a 200-pixel button on the 720 layout, these are x = 135 and x = 385.
		// getOption repeats this arithmetic, so both must change together.
		pos_x = GDX_W / 2 - _imgMenuNewGame.getRegionWidth() * 9 / 8;
		pos_y = begin_y + _imgDialogBg.getRegionHeight() * 3 / 4;

		// The selected button is drawn 20% larger, shifted up and left by a tenth of its size so
		// it grows about its centre.
		if (_menuSelected == 14) {
			batch.setColor(1, 1, 1, 0.7f); // White
			batch.draw(
					_imgMenuNewGame,
					pos_x - _imgMenuNewGame.getRegionWidth() / 10,
					pos_y - _imgMenuNewGame.getRegionHeight() / 10,
					_imgMenuNewGame.getRegionWidth() * 12 / 10,
					_imgMenuNewGame.getRegionHeight() * 12 / 10);
		} else {
			batch.setColor(1, 1, 1, 1); // White
			batch.draw(_imgMenuNewGame, pos_x, pos_y);
		}
		if (_menuSelected == 15) {
			batch.setColor(1, 1, 1, 0.7f); // White
			batch.draw(
					_imgMenuContinue,
					_imgMenuContinue.getRegionWidth() * 5 / 4 + pos_x
					- _imgMenuContinue.getRegionWidth() / 10, pos_y
					- _imgMenuContinue.getRegionHeight() / 10,
					_imgMenuContinue.getRegionWidth() * 12 / 10,
					_imgMenuContinue.getRegionHeight() * 12 / 10);
		} else {
			batch.setColor(1, 1, 1, 1); // White
			batch.draw(_imgMenuContinue, _imgMenuContinue.getRegionWidth() * 5 / 4
					+ pos_x, pos_y);
		}
		batch.setColor(1, 1, 1, 1); // White
	}

	public void render_Continue() {
		// W * 5/8 is the same top edge that the drop-in animation ends on, and the one getOption
		// assumes.
		render_Continue_Draw(GDX_W * 5 / 8);
	}

	public void render_Scene() {

		// Rotation advances one degree per frame and wraps at 360.
		brightcount[4] += 1;
		float rotation = (brightcount[4]) % 360;
		float scale;
		if (GDX_W == 720) {
			scale = 3.0f;
		} else if (GDX_W == 480) {
			scale = 2.0f;
		} else {
			scale = 1.5f;
		}
		int w = (int) (_imgTurnLight.getRegionWidth() * scale);
		// Draws the light scaled to the layout and rotated about its middle, centred on the point
		// (GDX_W/2, GDX_H).
		batch.draw(_imgTurnLight, GDX_W / 2 - w / 2, GDX_H - w / 2, w / 2, w / 2,
				w, w, 1, 1, rotation);
		batch.draw(_imgButtomBg, 0, GDX_H - _imgButtomBg.getRegionHeight());

		batch.draw(_imgSceneSlt, GDX_W / 2 - _imgSceneSlt.getRegionWidth() / 2,
				GDX_H / 50);

		// Draw Arrows
		if (_menuSelected == 10) {
			batch.setColor(1, 1, 1, 0.7f); // White
		} else {
			batch.setColor(1, 1, 1, 1); // White
		}

		batch.draw(_imgArrowLeft, _menuPosition[10][0]
				- _imgArrowLeft.getRegionWidth() / 2, _menuPosition[10][1]
						- _imgArrowLeft.getRegionHeight() / 2);

		if (_menuSelected == 11) {
			batch.setColor(1, 1, 1, 0.7f); // White
		} else {
			batch.setColor(1, 1, 1, 1); // White
		}

		batch.draw(_imgArrowRight, _menuPosition[11][0]
				- _imgArrowLeft.getRegionWidth() / 2, _menuPosition[11][1]
						- _imgArrowRight.getRegionHeight() / 2);

		// Draw scene
		if (_menuSelected == 12) {
			batch.setColor(1, 1, 1, 0.7f); // White
		} else {
			batch.setColor(1, 1, 1, 1); // White
		}
		// Only the displayed scene's card is drawn, centred on item 12 using scene 0's size.
		batch.draw(_imgMenuScene[_menuSceneCurr % 3], _menuPosition[12][0]
				- _imgMenuScene[0].getRegionWidth() / 2, _menuPosition[12][1]
						- _imgMenuScene[0].getRegionHeight() / 2);

		// Locked scenes show the lock. Unlocked ones show "total, separator, required" as digit
		// images.
		if (_gameFlag[_menuSceneCurr % 3][1] == 0) {
			batch.draw(_imgSceneLock, _menuPosition[12][0]
					- _imgSceneLock.getRegionWidth() / 2, _menuPosition[12][1]
							- _imgSceneLock.getRegionHeight() / 2);
		} else {
			// Reserves four digit widths and centres them. A two-digit total shifts the row left
			// by half a digit. For a total of 23 on the 720 layout with digit width d, the 2 is
			// drawn at 360 - 2.5d and the 3 at 360 - 1.5d.
			_globle_offset_x = _imgNum[0].getRegionWidth();
			_globle_offset_x += _imgNum[0].getRegionWidth() * 3;
			_globle_offset_x = GDX_W / 2 - _globle_offset_x / 2;
			// This overwrites the shared value that the waggle code treats as a 0/1 toggle.
			_globle_offset_y = _menuPosition[12][1] + 10;
			int digit;
			// Digits index _imgNum directly, so both the total and the required score must stay
			// between 0 and 99 here.
			if (_gameFlag[_menuSceneCurr % 3][0] >= 10) {
				_globle_offset_x -= _imgNum[0].getRegionWidth() / 2;
				digit = _gameFlag[_menuSceneCurr % 3][0] / 10;
				batch.draw(_imgNum[digit], _globle_offset_x, _globle_offset_y);
				_globle_offset_x += _imgNum[0].getRegionWidth();
			}
			digit = _gameFlag[_menuSceneCurr % 3][0] % 10;
			batch.draw(_imgNum[digit], _globle_offset_x, _globle_offset_y);

			_globle_offset_x += _imgNum[0].getRegionWidth();
			batch.draw(_imgNum[10], _globle_offset_x, _globle_offset_y);

			_globle_offset_x += _imgNum[0].getRegionWidth();
			// The required score for the scene, drawn as its tens digit then its units digit.
			batch.draw(_imgNum[DiamondLink.SceneScore[_menuSceneCurr % 3] / 10],
					_globle_offset_x, _globle_offset_y);
			_globle_offset_x += _imgNum[0].getRegionWidth();
			batch.draw(_imgNum[DiamondLink.SceneScore[_menuSceneCurr % 3] % 10],
					_globle_offset_x, _globle_offset_y);

		}

		// Draw game mode
		if (_menuSelected == 13) {
			batch.setColor(1, 1, 1, 0.7f); // White
		} else {
			batch.setColor(1, 1, 1, 1); // White
		}
		batch.draw(_imgMenuGameMode[2], _menuPosition[13][0]
				- _imgMenuGameMode[2].getRegionWidth() / 2,
				_menuPosition[13][1] - _imgMenuGameMode[2].getRegionHeight() / 2);

	}

	public void render_HelpRank() {
		// Help Rank
		float scale;
		// Help and Rank both use item 2's width for centring. When selected, each is drawn 1.2
		// times larger at alpha 0.7.
		for (int i = 2; i < 4; ++i) {
			if (_menuSelected == i) {
				batch.setColor(1, 1, 1, 0.7f); // White
				scale = 1.2f;
			} else {
				batch.setColor(1, 1, 1, 1); // White
				scale = 1.0f;
			}
			batch.draw(
					_imgMenuName[i],
					_menuPosition[i][0] - _imgMenuName[2].getRegionWidth()
					* scale / 2,
					_menuPosition[i][1] - (scale - 1) / 2
					* _imgMenuName[i].getRegionHeight(),
					_imgMenuName[i].getRegionWidth() * scale,
					_imgMenuName[i].getRegionHeight() * scale);
		}
		batch.setColor(1, 1, 1, 1);
	}

	public void render_SoundMisic() {
		// Half the sound icon's width is used to centre both icons on both axes.
		int sound_w = _imgSoundOn.getRegionWidth() / 2;
		// Sound
		if (_menuSelected == 6) {
			batch.setColor(1, 1, 1, 0.5f); // White
		} else {
			batch.setColor(1, 1, 1, 1); // White
		}

		if (_parent.getSoundSwitch()) {
			batch.draw(_imgSoundOn, _menuPosition[6][0] - sound_w, _menuPosition[6][1]
					- sound_w);
		} else {
			batch.draw(_imgSoundOff, _menuPosition[6][0] - sound_w, _menuPosition[6][1]
					- sound_w);
		}
		// Music
		if (_menuSelected == 5) {
			batch.setColor(1, 1, 1, 0.5f); // White
		} else {
			batch.setColor(1, 1, 1, 1); // White
		}

		if (_parent.getMusicSwitch()) {
			batch.draw(_imgMusicOn, _menuPosition[5][0] - sound_w, _menuPosition[5][1]
					- sound_w);
		} else {
			batch.draw(_imgMusicOff, _menuPosition[5][0] - sound_w, _menuPosition[5][1]
					- sound_w);
		}

		batch.setColor(1, 1, 1, 1); // White
	}

	public void render_EffectStar() {
		if (_FallEffectArray.size() < 15) {
			// MathUtils.random(0, 100) is inclusive and returns 101 values. The left source
			// therefore spawns on 5 of 101 rolls, and only when that fails does the right source
			// get a second roll that succeeds on 2 of 101. No spawn happens once 15 stars are
			// alive.
			if (MathUtils.random(0, 100) > 95) {
				// On the 720x1280 layout the left source is at (87, 832) and the right source is
				// at (576, 256).
				int x = GDX_W * 58 / 480;
				int y = GDX_H * 520 / 800;
				int offset_x = MathUtils.random(-20, 20);
				int offset_y = MathUtils.random(-30, 30);
				int type = MathUtils.random(0, 5);
				// Lifetime in frames, between 200 and 1000 ticks before removal.
				int status = MathUtils.random(200, 1000);
				_FallEffectArray.add(new Coord(x, y, offset_x, offset_y, type,
						status, 0));
			} else if (MathUtils.random(0, 100) > 98) {
				int x = GDX_W * 8 / 10;
				int y = GDX_H * 2 / 10;
				int offset_x = MathUtils.random(-30, 30);
				int offset_y = MathUtils.random(-20, 20);
				int type = MathUtils.random(0, 5);
				int status = MathUtils.random(200, 1000);
				_FallEffectArray.add(new Coord(x, y, offset_x, offset_y, type,
						status, 0));
			}

		}

		int star_type = 0;
		// Walks the list backwards, so removing element i does not shift any element still to be
		// visited.
		for (int i = _FallEffectArray.size() - 1; i >= 0; i--) {
			// Each frame the velocity takes a small random step, and the position moves by a tenth
			// of the velocity.
			_FallEffectArray.get(i).dir_x -= MathUtils.random(-5, 5);
			_FallEffectArray.get(i).dir_y -= MathUtils.random(-3, 3);
			_FallEffectArray.get(i).x -= _FallEffectArray.get(i).dir_x / 10;
			_FallEffectArray.get(i).y -= _FallEffectArray.get(i).dir_y / 10;
			_FallEffectArray.get(i).status -= 1;
			if (_FallEffectArray.get(i).status <= 0) {
				_FallEffectArray.remove(i);
			} else {
				star_type = _FallEffectArray.get(i).type;
				// Keeps the type inside the six-entry star array.
				if (star_type >= 6 || star_type < 0) {
					star_type = 0;
				}
				batch.draw(_imgEffectStar[star_type], _FallEffectArray.get(i).x,
						_FallEffectArray.get(i).y);
			}
		}
	}

	public void render_GlowFlash() {

		// starflash(x, y, glow type, start tick)
		starflash(GDX_W * 0.30f, _logoPosition * 1.9f / 2.0f, 2, 50);
		starflash(GDX_W * 0.67f, _logoPosition * 1.10f / 2.0f, 1, 20);
		starflash(GDX_W * 0.15f, _logoPosition * 1.00f / 2.0f, 0, 75);
	}

	public void starflash(float x, float y, int type, int ticks_start)
	{
		// Length of the fade-in and fade-out in ticks. Type 0 has length 0, so it switches
		// straight to full brightness.
		int top = type * 40;//发光type
		// Higher types count faster. Type 1 adds 2 per frame, and all counters wrap after passing
		// 600.
		brightcount[type] += (type + 1);//alpha，type不同亮度不同
		if (brightcount[type] > 600)
			brightcount[type] = 0;
		float bright_time;
		// Example for type 1 (top 40, start 20): the glow ramps up while the counter goes from 20
		// to 60, holds at full from 60 to 110, then fades until 150. Outside that window the value
		// is negative and is clamped to 0.
		if (brightcount[type] - ticks_start < top)//逐渐散发出来
		{
			bright_time = (float) (brightcount[type] - ticks_start) / top;
		} else if (brightcount[type] - ticks_start < top + 50)//保持全光
		{
			bright_time = 1.0f;
		} else //逐渐变暗
		{
			bright_time = (float) (top * 2 + 50 - brightcount[type]
					+ ticks_start)
					/ top;
		}
		if (bright_time < 0)
			bright_time = 0f;
		batch.setColor(1, 1, 1, bright_time);
		// Guards the three-entry glow array. The tint is reset afterwards so later draws are
		// opaque.
		if (type < 3)
			batch.draw(_imgGlow[type], x, y);
		batch.setColor(1, 1, 1, 1);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Only the left button highlights. The click sound plays only when the highlight moves
		// onto a new item, not when it moves to nothing.
		if (button == Input.Buttons.LEFT) {
			getOption();

			if (_menuSelectedBefore != _menuSelected && _menuSelected != -1) {
				if (_parent.getSoundSwitch()) _menuStd.play();
			}
			_menuSelectedBefore = _menuSelected;
		}
		// Returns false, so the event is not marked as handled.
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Reacts the same way as touchDown but for any pointer, so dragging moves the highlight
		// and plays the click on each new item.
		getOption();
		if (_menuSelectedBefore != _menuSelected && _menuSelected != -1) {
			if (_parent.getSoundSwitch()) _menuStd.play();
		}
		_menuSelectedBefore = _menuSelected;
		return false;
	}

	@Override
	public boolean touchMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Hit-tests again at the release point, so the item acted on is the one under the finger
		// when it lifts. During Menuout, getOption does not update _menuSelected, and every
		// release ends by clearing it, so releases during a transition do nothing.
		getOption();

		switch (_menuSelected) {
		case 0:// Play
			_state = State.Menuout;
			_animTime = 0;
			_menuTypeCurr = 1;
			_menuSelected = -1;
			_menuSFX_flag = true;
			break;
		case 1:// Exit
			_parent.changeState("StateQuit");
			break;
		case 2:// Help
			_state = State.LogoIn;
			// Resets to LogoIn before handing over, so coming back to this screen replays the
			// logo.
			_animTime = 0;
			_parent.changeState("StateHelp");
			_menuSelected = -1;
			break;
		case 3:// rank
			_state = State.LogoIn;
			_animTime = 0;
			_parent.changeState("StateRank");
			_menuSelected = -1;
			break;
		case 4:
			break;
		case 5:// Music
			// Flips the parent's music switch and starts or stops playback to match the new value.
			_parent.setMusicSwitch(!_parent.getMusicSwitch());
			if (_parent.getMusicSwitch()) {
				_song.setLooping(true);
				_song.play();
			} else {
				_song.stop();
			}
			break;
		case 6:// Sound
			_parent.setSoundSwitch(!_parent.getSoundSwitch());
			break;
		case 7:// normal game mode
			// If a profile with a score or stage exists, the continue dialog slides in (type 3).
			// Otherwise the game starts directly in mode 2, the same mode used by new game.
			if (readGameProfile()) {
				_state = State.Menuout;
				_animTime = 0;
				_menuTypeCurr = 3; // show the continue dialog
				_menuSelected = -1;
				_menuSFX_flag = true;
			} else {
				_state = State.LogoIn;
				_animTime = 0;
				_menuTypeCurr = 1;
				_parent.setGameMode(2);
				_parent.changeState("StateGame");
			}
			break;
		case 8:// scene model
			_state = State.Menuout;
			_animTime = 0;
			_menuTypeCurr = 2;
			_menuSelected = -1;
			_menuSFX_flag = true;
			break;
		case 9:// return to main menu
			_state = State.MenuIn;
			_animTime = _animLogoTime;
			_menuSelected = -1;
			_menuSFX_flag = true;
			break;
		case 10:// previous scene
			// Adding 2 modulo 3 steps back one scene without going negative, for example from 0 to
			// 2.
			_menuSceneCurr = (_menuSceneCurr + 2) % 3;
			_menuSelected = -1;
			break;
		case 11:// next scene
			_menuSceneCurr = (_menuSceneCurr + 1) % 3;
			_menuSelected = -1;
			break;
		case 12:// Scene
			_menuSelected = -1;
			if (_gameFlag[_menuSceneCurr % 3][1] == 1) {
				// Setting the clock to 1.6 s stops the Scene counter in update and holds the
				// crossfade at full. The scene index is passed to the parent as modes 3 to 5.
				_animTime = _animMenuOutTime * 2;
				_menuTypeCurr = 1;
				_parent.setGameMode(_menuSceneCurr % 3 + 3);
				_parent.changeState("StateGame");
			}
			break;
		case 13:// Scene menu return
			_state = State.Menuout;
			// Starting at 0.3 s skips the main-menu slide-out, so only the game-mode slide-in
			// plays before GameMode.
			_animTime = _animMenuOutTime * 3 / 8;
			_menuTypeCurr = 1;
			_menuSelected = -1;
			_menuSFX_flag = true;
			break;
		case 14:// new game
			_state = State.LogoIn;
			_animTime = 0;
			_menuTypeCurr = 1;
			_parent.setGameMode(2);
			_parent.changeState("StateGame");
			break;

		case 15:// continue
			_state = State.LogoIn;
			_animTime = 0;
			_menuTypeCurr = 1;
			_parent.setGameMode(1);
			_parent.changeState("StateGame");
			break;
		}
		// Remembers the released item and clears the selection, so nothing stays highlighted after
		// the finger lifts.
		_menuSelectedBefore = _menuSelected;
		_menuSelected = -1;
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		// Back is handled in Active (quit), GameMode (return to the main menu at 0.6 s so the logo
		// fall is skipped), and Scene or Continue (slide the game-mode items back in). Other
		// states ignore it.
		if (keycode == Keys.BACK) {
			if (_state == State.Active) {
				_parent.changeState("StateQuit");
			} else if (_state == State.GameMode) {
				_state = State.MenuIn;
				_animTime = _animLogoTime;

				_menuSFX_flag = true;
			} else if (_state == State.Scene || _state == State.Continue) {
				_state = State.Menuout;
				_animTime = _animMenuOutTime * 3 / 8;
				_menuTypeCurr = 1;
				_menuSelected = -1;
				_menuSFX_flag = true;
			}
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		// On the power key the music is stopped and the music switch is turned off.
		if (keycode == Keys.POWER) {
			_song.stop();
			_parent.setMusicSwitch(false);
		}
		return false;
	}

	@Override
	public void resume() {
		// Reset state
		_state = State.Loading;
		_menuSelected = -1;
		_logoSoundPlay = 0;
		// Reset timer
		_animTime = 0.0;
	}

	// Returns the menu item under the pointer, or -1
	private int getOption()
	{
		// Starts from -1, which is returned when nothing is hit and in states that have no case
		// here, such as LogoIn and MenuIn.
		int re_value = -1;
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		// Converts the pointer from screen pixels to the camera coordinates that _menuPosition
		// uses.
		_parent.getCamera().unproject(_mousePos);
		int offset_len, offset_height;
		if (_state != State.Menuout)
		{
			if (_state == State.Active)
			{
				// The box is centred on x and runs downward from the anchor y. Items 0 and 1 use
				// their image size, Help and Rank a square of 1.2 times their width, and items 4
				// to 6 a 50-pixel square. Item 4 can be hit, but its touchUp case does nothing.
				for (int i = 0; i < 7; i++)
				{
					offset_len = 0;
					offset_height = 0;
					if (i < 2)
					{
						offset_len = _imgMenuName[i].getRegionWidth();
						offset_height = _imgMenuName[i].getRegionHeight();
					}
					else if (i < 4)
					{
						offset_len = (int) (_imgMenuName[i].getRegionWidth() * 1.2f);
						offset_height = offset_len;
					}
					else
					{
						if (i < 7)
						{
							offset_len = 50;
							offset_height = offset_len;
						}
					}
					if (Math.abs(_mousePos.x - _menuPosition[i][0]) < offset_len / 2 &&
							Math.abs(_mousePos.y - _menuPosition[i][1] - offset_height / 2) < offset_height / 2)
					{
						re_value = i;
						break;
					}
				}
			}
			else if (_state == State.GameMode)
			{
				// Skips play and exit. Help, Rank, the audio toggles and the three game modes
				// (sized by their images) stay hit-testable.
				for (int i = 0; i < 10; i++)
				{
					offset_len = 0;
					offset_height = 0;
					if (i < 2) continue;
					else if (i < 4)
					{
						offset_len = (int) (_imgMenuName[i].getRegionWidth() * 1.2f);
						offset_height = offset_len;
					}
					else if (i < 7)
					{
						offset_len = 50;
						offset_height = offset_len;
					}
					else if (i < 10)
					{
						offset_len = _imgMenuGameMode[i - 7].getRegionWidth();
						offset_height = _imgMenuGameMode[i - 7].getRegionHeight();
					}
					if (Math.abs(_mousePos.x - _menuPosition[i][0]) < offset_len / 2 &&
							Math.abs(_mousePos.y - _menuPosition[i][1] - offset_height / 2) < offset_height / 2)
					{
						re_value = i;
						break;
					}
				}
			}
			else if (_state == State.Continue)
			{
				offset_len = _imgMenuNewGame.getRegionWidth();
				offset_height = _imgMenuNewGame.getRegionHeight();
				// Recomputes the centres of the buttons that render_Continue_Draw draws at its
				// resting position. Continue's centre is 5/4 of the new-game width further right,
				// and both use the new-game size.
				int pos_y = GDX_W * 5 / 8 + _imgDialogBg.getRegionHeight() * 3 / 4 + offset_height / 2;
				int pos_x = GDX_W / 2 - offset_len * 9 / 8 + offset_len / 2;
				if (Math.abs(_mousePos.y - pos_y) < offset_height / 2)
				{
					if (Math.abs(_mousePos.x - pos_x) < offset_len / 2)
						re_value = 14;
					if (Math.abs(_mousePos.x - pos_x - offset_len * 5 / 4) < offset_len / 2)
						re_value = 15;
				}
			}
			else if (_state == State.Scene)
			{
				// Scene items are centred on both axes, matching how render_Scene draws them. The
				// arrows use the left arrow's size.
				for (int i = 10; i < 14; i++)
				{
					if (i < 12)
					{
						offset_len = _imgArrowLeft.getRegionWidth();
						offset_height = _imgArrowLeft.getRegionHeight();
					}
					else if (i == 12)
					{
						offset_len = _imgMenuScene[0].getRegionWidth();
						offset_height = _imgMenuScene[0].getRegionHeight();
					}
					else
					{
						offset_len = _imgMenuGameMode[0].getRegionWidth();
						offset_height = _imgMenuGameMode[0].getRegionHeight();
					}
					if (Math.abs(_mousePos.x - _menuPosition[i][0]) < offset_len / 2 &&
							Math.abs(_mousePos.y - _menuPosition[i][1]) < offset_height / 2)
					{
						re_value = i;
						break;
					}
				}
			}
			// Written only outside Menuout, so a transition keeps whatever selection it started
			// with until touchUp clears it.
			_menuSelected = re_value;
		}
		return re_value;
	}

	// Draws the loading animation
	private void showLoading(SpriteBatch batch)
	{
		// Three bubbles, each GDX_W/4 wide, centred at x = GDX_W/4, GDX_W/2 and 3*GDX_W/4 on the
		// vertical middle, with a text strip over each.
		_globle_offset_x = GDX_W / 4;
		_globle_offset_y = GDX_H / 2;
		_bubble_circle++;
		if (_bubble_circle > 50) _bubble_circle = 0;

		// The frame advances every 10 ticks. Bubble i shows frame (2i + temp_j0) % 5, so
		// neighbouring bubbles are two frames apart.
		int temp_j0 = _bubble_circle / 10;
		TextureRegion img;
		for (int i = 0; i < 3; ++i) {
			img = _imgLoading[i];
			batch.draw(_imgLoadBubble[(i * 2 + temp_j0) % 5], _globle_offset_x - _globle_offset_x / 2 + GDX_W * i / 4,
					_globle_offset_y - _globle_offset_x / 2, _globle_offset_x, _globle_offset_x);
			batch.draw(img, _globle_offset_x + GDX_W * i / 4
					- img.getRegionWidth() / 2, _globle_offset_y
					- img.getRegionHeight() / 2);

		}

	}

	public boolean readGameProfile(){
		XmlReader reader = new XmlReader();
		Element root;
		try {
			// The fields are not cleared first. If the file is missing or cannot be parsed, the
			// values from any earlier read stay, and the exception is printed rather than thrown.
			if(Gdx.files.external("data/sys/diamondlink/global_score.xml").exists()){
				root = reader.parse(Gdx.files.external("data/sys/diamondlink/global_score.xml"));
				Array<Element> scores = root.getChildrenByNameRecursively("score");

				if(scores.size>0){
					Element Escore = scores.get(0);
					// Only the first score element found anywhere in the tree is used, read from
					// its level and tscore attributes.
					global_stage_num=Integer.parseInt(Escore.getAttribute("level"));
					global_score=Integer.parseInt(Escore.getAttribute("tscore"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If either value is nonzero, the continue dialog is offered.
		return (global_score!=0||global_stage_num!=0);
	}

	public void rwStageFlag(boolean save){
		if(!save){
			XmlReader reader = new XmlReader();
			Element root;
			try {
				// Reading fills the grid in row-major order. Element 31 goes to scene 1, stage 1.
				// Elements past 90 are ignored, and stages with no element keep their current
				// value.
				if(Gdx.files.external("data/sys/diamondlink/diamond.xml").exists()){
					root = reader.parse(Gdx.files.external("data/sys/diamondlink/diamond.xml"));
					Array<Element> scores = root.getChildrenByNameRecursively("score");
					for(int i =0;i<scores.size&&i<90;i++){
						Element score = scores.get(i);
						_stageFlag[i/30][i%30] = Integer.parseInt(score.getAttribute("points"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try{
				StringWriter writer = new StringWriter();
				XmlWriter xml = new XmlWriter(writer);
				xml = xml.element("scores");
				// Writing always emits all 90 entries under one scores element, so a later read
				// restores the same order.
				for(int i =0;i<90;i++){
					xml = xml.element("score").attribute("points",_stageFlag[i/30][i%30]).pop();
				}
				xml.pop();
				FileHandle file = Gdx.files.external("data/sys/diamondlink/diamond.xml");
				// Overwrites the file instead of appending. A failed write is printed and
				// otherwise ignored.
				file.writeString(writer.toString(), false);
				System.out.println( writer.toString() );
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}
}
