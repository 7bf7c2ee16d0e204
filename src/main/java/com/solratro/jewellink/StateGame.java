/*
 * Runs the game screen of a gem-matching puzzle as a state machine that starts in Loading. The
 * constructor picks a layout resolution and matching asset folder. It loads just the
 * loading-screen textures synchronously and cuts them into animation frames. It then builds the
 * board and effect lists and works out the grid geometry. load() only queues the remaining
 * textures, sounds and music on the shared AssetManager, so nothing it names can be fetched until
 * the manager has finished loading.
 */
package com.solratro.jewellink;

import android.annotation.SuppressLint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The base class is named with its full package because the nested enum State below would
 * otherwise hide it inside this file.
 *
 * The parent is named fully qualified because the nested enum State below shadows the simple name.
 */
public class StateGame extends com.solratro.jewellink.State {
	/**
	 * Phases of the game screen; _state holds exactly one of these at a time and begins at
	 * Loading.
	 *
	 * Named phases of a game session. Inside this class body the simple name State means this
	 * enum, hence the base class is written with its full package name.
	 *
	 * Phases a game session can be in, from loading and stage selection through play, scoring,
	 * pause and game over.
	 *
	 * Inside this class the name State means this nested enum. render_ReadyGoShow only draws while
	 * the phase is InitialGems.
	 *
	 * 游戏状态
	 *
	 * Phases of the game screen; the methods shown here never read it.
	 */
	public enum State {
		Loading,
		SceneSelect,
		SpecialShow,
		InitialGems,
		Wait,
		DisappearingGems,
		FallingGems,
		ShowingScoreTable,
		ShowStage,
		NextStage,
		Pause,
		GameOver
	}

	/**
	 * Accumulated time for the current animation phase, compared against _animTotalTime or
	 * _animTotalInitTime set in the constructor.
	 */
	private double _animTime;
	/**
	 * Read by gameGloryAdd type 13 to place sparkles on the progress bar, capped at 90 after
	 * adding 10.
	 *
	 * The time bar is full at 90, so 45 draws half of the bar texture.
	 */
	private double _remainingTime; // 模拟剩余时间
	// 消除方块后奖励的消除时间
	/**
	 * Grows by 20 per second while a type-10 glory entry lives; that entry starts at 5.0 and loses
	 * 10 per second, so it lasts about 0.5 s and adds about 10.
	 *
	 * Holds seconds waiting to be added. A type-10 glory entry adds them and then zeroes this
	 * field, so later frames add nothing more.
	 */
	private double _deltaAddTime = 0;
	private boolean _readygoflag = false;

	// 游戏分数
	private int _score = 0;
	private int _timewarning;

	/**
	 * Fixed at three entries; its contents are filled elsewhere.
	 *
	 * Index 0 is read as the pass level when the score table is shown: 1 or more plays the pass
	 * sound.
	 *
	 * Three slots indexed by glory type minus 4; update_AddScoreTableStar counts the positive ones
	 * as earned stars.
	 *
	 * One entry per star, indexed 0 to 2. SelectedDiamondDel sets an entry to 1 when its threshold
	 * is first reached. render_GridDraw draws the filled star only when an entry equals 2.
	 *
	 * Only element 0 is read, and a value of 1 or more selects the pass label and the stage number
	 * in render_ShowScore.
	 */
	private int _scoreLevel[] = new int [3]; // 是否达成星级

	// 各关卡达成的星级
	/**
	 * Two-dimensional flag table of 3 rows by 30 columns, zero-filled until written.
	 *
	 * Indexed [scene][card - 1]; a zero makes that card unselectable in SceneSelect.
	 *
	 * Indexed [game mode minus 3, clamped to 0][card index 0..29]; each value is the stars earned
	 * on that card and is read as 0 to 3.
	 *
	 * Star counts indexed [group][stage], 3 by 30, matching the 90 entries rwGameFlag reads and
	 * writes; a value n fills the first n of the three star slots.
	 */
	private int _diamondFlag[][] = new int[3][30];
	/**
	 * Seven by seven, the same count as the cells that fit across the screen given GRID_W below.
	 *
	 * A 7x7 grid indexed [x][y]. In a non-circle removal, 1 marks a square to remove.
	 */
	private int _diamondNeedDel[][] = new int[7][7]; // 消除标记
	/**
	 * -1 means no menu item is recorded for the down or up event; real item indices are therefore
	 * non-negative.
	 *
	 * -1 means nothing is pressed. Dialogs use 1 to 4, the top-bar buttons use 7 and 8, and
	 * SceneSelect uses the card index row * 5 + column.
	 *
	 * Index of the control being pressed: a card index 0..29 on the card grid, 1..3 for the pause
	 * buttons, 7 for music and 8 for sound. The value 0 also means the first card, so the card
	 * screen dims card 1 whenever this holds 0.
	 *
	 * One-based index of the button drawn at 0.7 alpha; the numbering differs per dialog, and any
	 * value with no matching button dims nothing.
	 */
	private int _menu_down_type = -1;
	private int _menu_up_type = -1;
	/**
	 * Zero-based stage index, so on-screen stage numbers add one to it.
	 */
	private int _global_stage_num = 0;

	//坐标数组
	/**
	 * Row 0 holds the music icon centre and row 1 the sound icon centre, each as {x, y}.
	 */
	private int[][] _menuPosition;

	/**
	 * Set once the chain holds a type-6 square and more than one cell; while set, no further cell
	 * can be appended.
	 */
	private boolean _circleFlag = false; // 圈消
	private Vector3 _mousePos = null;

	/**
	 * Drawing cursor that every render call rebuilds from scratch, so its value between frames
	 * carries no meaning.
	 */
	private int _globle_offset_x = 0;
	private int _globle_offset_y = 0;

	private int _bubble_circle = 0;

	/**
	 * Current state of the state machine
	 *
	 * Picks which branch of getOption runs, and whether update_Glory prunes unexpired entries
	 * early.
	 */
	private State _state = State.Loading;

	/**
	 * The batch's tint persists between draw calls, so every method that dims a button resets it
	 * to opaque white before returning.
	 */
	SpriteBatch batch;

	// Screen size used for layout
	//判断加载图片由高分辨率还是低分辨率来的变量
	// Screen Size
	/**
	 * The board is 7 cells across, each GDX_W/7 wide, and its top edge sits at GRID_BEGIN_Y.
	 */
	private final int GDX_W ;
	/**
	 * Both are final and assigned in exactly one branch of the constructor's resolution check, so
	 * the layout size never changes after construction.
	 */
	private final int GDX_H ;

	/**
	 * Folder prefix chosen from GDX_W; every resolution-dependent asset in load() is looked up
	 * under it.
	 *
	 * Folder prefix put in front of most image file names, so "star0" becomes img_path +
	 * "star0.png". No separator is added between them, so the prefix must end with one for the
	 * joined string to be a valid path.
	 *
	 * Folder prefix put before most image file names, so it must end with a path separator; sounds
	 * and a few images use fixed paths instead.
	 */
	private String img_path;
	// Board size & position
	/**
	 * Side of one board cell; the board is 7 columns wide and spans GDX_W vertically from
	 * GRID_BEGIN_Y.
	 */
	private final int GRID_W ;
	/**
	 * Screen y where the gem grid starts, computed once per resolution in the constructor.
	 *
	 * Resting y of the pause dialog, before it shakes or slides.
	 */
	private final int GRID_BEGIN_Y;//格子图开始绘制的y座标

	private TextureRegion _imgLoading_bg;
	private TextureRegion _imgLoading[];
	private TextureRegion _imgLoadBubble[];

	// Normal Images
	// 格子背景图
	/**
	 * Frame sets indexed by number; sizes and the meaning of each index are fixed in
	 * assignResources.
	 */
	private TextureRegion _imgGridBg[];
	// 选中格子的标记图
	private TextureRegion _imgGridSelected;
	private TextureRegion _imgTypeLable;
	/**
	 * Indexed as [variant][type - 1]. Variant 0 is the plain gem and variants 1 to 3 are the
	 * line-clear gems for specials 2, 4 and 16.
	 */
	private TextureRegion _imgDiamond[][];
	private TextureRegion _imgMagicStar;// 消除全部同色方块图标
	private TextureRegion _imgFreezeStar;// 冻结方块图标
	private TextureRegion _imgTimeStar;// 加时间方块图标
	private TextureRegion _imgAdd10S;
	// -------------------------------------------------------
	// game resource
	/**
	 * Frame sets indexed by number; sizes and the meaning of each index are fixed in
	 * assignResources.
	 */
	private TextureRegion _imgEffectStar[];
	private TextureRegion _imgPicAction;// 特殊钻石的旋转特效
	private TextureRegion _imgAdSnap;
	private TextureRegion _imgGameCenter;
	//图片
	/**
	 * A plain Texture, not a region, because it is created directly from a file instead of through
	 * the AssetManager.
	 */
	private Texture _imgJinDu;
	private TextureRegion _imgJinDuBg;
	private TextureRegion _imgTopButton;
	private TextureRegion _imgGameSceneBg;

	// 进度条星级图片
	private TextureRegion _imgLabelStar;
	private TextureRegion _imgLabelStarBg;
	private TextureRegion _imgLabelStarB;
	private TextureRegion _imgLabelStarBgB;

	private TextureRegion _imgTargetScore;
	/**
	 * Frame sets indexed by number; sizes and the meaning of each index are fixed in
	 * assignResources.
	 */
	private TextureRegion _imgGlory[];
	/**
	 * Frame sets indexed by number; sizes and the meaning of each index are fixed in
	 * assignResources.
	 *
	 * Entries 0-9 are the digit glyphs and entry 10 is the glyph drawn before the number.
	 */
	private TextureRegion _imgScoreNum1[];
	/**
	 * Frame sets indexed by number; sizes and the meaning of each index are fixed in
	 * assignResources.
	 */
	private TextureRegion _imgStarNum[];

	private TextureRegion _imgBtnMenu;
	private TextureRegion _imgBtnRank;
	private TextureRegion _imgBtnRetry;
	private TextureRegion _imgBtnNext;

	private TextureRegion _imgLabelStage;
	private TextureRegion _imgLabelStage1;
	private TextureRegion _imgLabelStage2;
	private TextureRegion _imgBtnPlay;
	private TextureRegion _imgBtnStart;
	private TextureRegion _imgBtnExit;
	private TextureRegion _imgLabelPass;
	private TextureRegion _imgLabelFail;
	private TextureRegion _imgLabelScore;
	private TextureRegion _imgBtnSpeType[];
	private TextureRegion _imgBoard;
	private TextureRegion _imgGameDialog;
	/**
	 * Frame sets indexed by number; sizes and the meaning of each index are fixed in
	 * assignResources.
	 */
	private TextureRegion _imgPushStar[];
	private TextureRegion _imgLight0;
	private TextureRegion _imgLight1;
	private TextureRegion _imgReady;
	private TextureRegion _imgGo;
	private TextureRegion _imgGamePauseLabel;
	private TextureRegion _imgGamePauseBg;
	private TextureRegion _imgLevelShow;

	private TextureRegion _imgCardBg;
	private TextureRegion _imgCardLock;
	private TextureRegion _imgSunTurn;
	private TextureRegion _imgStarSmall;
	private TextureRegion _imgStarSmallA;

	private TextureRegion _imgSoundOn;
	private TextureRegion _imgSoundOff;
	private TextureRegion _imgMusicOn;
	private TextureRegion _imgMusicOff;

	/**
	 * Frame sets indexed by number; sizes and the meaning of each index are fixed in
	 * assignResources.
	 */
	private TextureRegion _imgBinDongEff[];// 冰冻特效

	/* Coordinate of the active dialog */
	/**
	 * While its time is positive, dialog input is ignored; update_AddScoreTableStar stores the
	 * star count in x.
	 *
	 * Only its time field is read here, and it drives the pause dialog animation.
	 *
	 * time drives every dialog animation in seconds; y is read in render_ShowScore as the number
	 * of stars already lit.
	 */
	private Coord _dialogShow;

	//Sound
	private Sound _SfxPopOne;
	private Sound _SfxTimeUp;
	private Sound _SfxGood;
	private Sound _SfxPopLine;
	private Sound _SfxAddTime;
	private Sound _SfxUnfreeze;
	private Sound _SfxLevelUp;
	private Sound _SfxGamePass;
	private Sound _SfxGameOver;
	private Sound _SfxSelect;
	private Sound _SfxDash;
	private Sound _SfxReadGo;

	/**
	 * unload only sets this to null and does not call stop or dispose on the Music.
	 */
	private Music _song;

	/**
	 * For sorting out solutions before they're grouped
	 *
	 * Ordered chain of selected cells; the last entry is the cell that moves and undo act on.
	 */
	private ArrayList<Coord> _SolutionsArray;

	/** For Star animation*/
	private ArrayList<Coord> _StarArray;
	/**
	 * For each entry, type picks the colour (mod 5), status scales the size and dir_x/dir_y give
	 * the direction of travel.
	 */
	private ArrayList<Coord> _PushStarArray;
	/**
	 * For each entry, type holds the score value to print and x,y is its anchor. Only element 0's
	 * time sets the shared alpha.
	 */
	private ArrayList<Coord> _AddScoreArray;
	private ArrayList<Coord> _GloryArray;
	/** Fly Star on Background **/
	private ArrayList<Coord> _FallEffectArray;
	/**
	 * An entry of type 0 draws a vertical beam down a column; any other type draws a horizontal
	 * beam across a row.
	 */
	private ArrayList<Coord> _LineDelEffArray;
	/**
	 * Kept in step with the other Coord lists but declared as a MultipleMatch, filled from the
	 * board's match search.
	 */
	private MultipleMatch _groupedSquares;
	private double _animTotalTime;
	private double _animTotalInitTime;
	/**
	 * While positive, the round countdown is frozen and this value is reduced instead.
	 */
	private double _timeLockup;

	/** The game board data, and logic code */
	private Board _board;

	/**
	 * Pairs of strings for the rank table; starts empty.
	 *
	 * Ranking entries as (label, points) pairs, with points kept as decimal strings and parsed for
	 * each comparison.
	 */
	private ArrayList<Pair<String,String>> _rankScore;

    public StateGame(DiamondLink dlink) {
        super(dlink);
        // The sprite batch is owned by the parent and shared, not created here.
        batch = _parent.getSpriteBatch();

        // Unsupported resolutions fall back to the 720x1280 layout
        if (Gdx.graphics.getWidth() != 720 && (Gdx.graphics.getWidth() != 480 || Gdx.graphics.getHeight() != 800)
                && Gdx.graphics.getWidth() != 320) {
            GDX_W = 720;
            GDX_H = 1280;
        } else {
            GDX_W = Gdx.graphics.getWidth();
            GDX_H = Gdx.graphics.getHeight();
        }

        int load_string_width;
        // For 720x1280 the grid starts at 1280 - 720 - 122 = 438. For 480x800 it is 800 - 480 - 78
        // = 242. For 320 there is no margin, so 320x480 gives 160. load_string_width is the height
        // of one loading-text frame.
        if (GDX_W == 720) {
            img_path = "data/img_720/";
            GRID_BEGIN_Y = GDX_H - GDX_W - 122;
            load_string_width = 38;
        } else if (GDX_W == 320) {
            img_path = "data/img_320/";
            GRID_BEGIN_Y = GDX_H - GDX_W;
            load_string_width = 19;
        } else {
            img_path = "data/img/";
            GRID_BEGIN_Y = GDX_H - GDX_W - 78;
            load_string_width = 38;
        }

        // These three textures are needed to draw the Loading state itself. finishLoading blocks
        // until they are ready, so the get calls below cannot fail for an unloaded asset.
        AssetManager assetManager = _parent.getAssetManager();
        assetManager.load(img_path + "load_font.png", Texture.class);
        assetManager.load(img_path + "protectdart.png", Texture.class);
        assetManager.load(img_path + "scene_bg.jpg", Texture.class);
        assetManager.finishLoading();

        _imgLoading_bg = new TextureRegion(assetManager.get(img_path + "scene_bg.jpg", Texture.class));
        // Each region made in the constructor is flipped vertically once here, so drawing code
        // never flips per frame.
        _imgLoading_bg.flip(false, true);

        _imgLoading = new TextureRegion[3];
        // Three loading-text frames stacked down the texture. With a width of 38 each frame is
        // 76x38 at y = 0, 38 and 76. With 19 each is 38x19 at y = 0, 19 and 38.
        for (int i = 0; i < 3; i++) {
            _imgLoading[i] = new TextureRegion(assetManager.get(img_path + "load_font.png", Texture.class), 0,
                    load_string_width * i, load_string_width * 2, load_string_width);
            _imgLoading[i].flip(false, true);
        }

        _imgLoadBubble = new TextureRegion[5];
        // Five 122x122 frames laid side by side, at x = 0, 122, 244, 366 and 488. The size is the
        // same for every resolution folder.
        for (int i = 0; i < 5; i++) {
            _imgLoadBubble[i] = new TextureRegion(assetManager.get(img_path + "protectdart.png", Texture.class),
                    i * 122, 0, 122, 122);
            _imgLoadBubble[i].flip(false, true);
        }

        // Every list the game code writes to is allocated before init() runs, so the first update
        // or draw finds empty lists rather than null ones.
        _board = new Board();
        _dialogShow = new Coord(-1, -1);
        _SolutionsArray = new ArrayList<>();
        _StarArray = new ArrayList<>();
        _PushStarArray = new ArrayList<>();
        _AddScoreArray = new ArrayList<>();
        _GloryArray = new ArrayList<>();
        _LineDelEffArray = new ArrayList<>();
        _rankScore = new ArrayList<>();
        _mousePos = new Vector3();
        // Seconds for a normal animation step (0.3) and for the initial gem animation (1.6);
        // _animTime is measured against these.
        _animTotalTime = 0.3;
        _animTotalInitTime = 1.6;
        // 102.85714 is 720 / 7, so seven cells fill the screen width. Truncation to int gives 102
        // at 720, 68 at 480 and 45 at 320. The last column can fall a few pixels short of the
        // edge.
        GRID_W = (int) (102.85714F * GDX_W / 720.0F);

        // Called last, once all final fields, lists and the board are set. rwGameFlag receives
        // false.
        init();
        rwGameFlag(false);
    }

    /* *
     * Queues the game's textures, sounds and music on the asset manager
     */
    @Override
    public void load() {
        // Only queues work; the textures and sounds become usable after the asset manager
        // finishes, so the Loading state must not read them before then.
        AssetManager assetManager = _parent.getAssetManager();
        // The ready/go voice is queued first, ahead of the other assets.
        assetManager.load("data/sound/V_ready.ogg", Sound.class);

        // Resolution-specific art comes from img_path; the img_normal and sound paths further down
        // are shared by every layout.
        assetManager.load(img_path + "pic_magic.png", Texture.class);
        assetManager.load(img_path + "bingdong.png", Texture.class);
        assetManager.load(img_path + "pic_time.png", Texture.class);
        assetManager.load(img_path + "add10s.png", Texture.class);

        assetManager.load(img_path+"bingdongbaopo.png", Texture.class);
        assetManager.load(img_path+"pic_action.png", Texture.class);

        // Five base star textures plus three variant sets (s0, s1, s2) of five each, 20 star
        // textures in all, indexed 0 to 4 by star kind.
        assetManager.load(img_path + "star0.png", Texture.class);
        assetManager.load(img_path + "star1.png", Texture.class);
        assetManager.load(img_path + "star2.png", Texture.class);
        assetManager.load(img_path + "star3.png", Texture.class);
        assetManager.load(img_path + "star4.png", Texture.class);
        assetManager.load(img_path+"star0s0.png", Texture.class);
        assetManager.load(img_path+"star1s0.png", Texture.class);
        assetManager.load(img_path+"star2s0.png", Texture.class);
        assetManager.load(img_path+"star3s0.png", Texture.class);
        assetManager.load(img_path+"star4s0.png", Texture.class);

        assetManager.load(img_path+"star0s1.png", Texture.class);
        assetManager.load(img_path+"star1s1.png", Texture.class);
        assetManager.load(img_path+"star2s1.png", Texture.class);
        assetManager.load(img_path+"star3s1.png", Texture.class);
        assetManager.load(img_path+"star4s1.png", Texture.class);

        assetManager.load(img_path+"star0s2.png", Texture.class);
        assetManager.load(img_path+"star1s2.png", Texture.class);
        assetManager.load(img_path+"star2s2.png", Texture.class);
        assetManager.load(img_path+"star3s2.png", Texture.class);
        assetManager.load(img_path+"star4s2.png", Texture.class);

        assetManager.load(img_path+"selectionsss.png", Texture.class);

        assetManager.load(img_path+"AdSnap.png", Texture.class);


        assetManager.load(img_path+"game_center.png", Texture.class);
        assetManager.load(img_path + "jindu_bg.png", Texture.class);
        assetManager.load(img_path+"jindu.png", Texture.class);
        assetManager.load(img_path+"top_button.png", Texture.class);
        assetManager.load(img_path+"game_bg_1.jpg", Texture.class);

        assetManager.load(img_path+"label_star.png", Texture.class);
        assetManager.load(img_path+"label_star1.png", Texture.class);
        assetManager.load(img_path+"label_star_b.png", Texture.class);
        assetManager.load(img_path+"label_star1_b.png", Texture.class);

        assetManager.load(img_path+"number1.png", Texture.class);
        // The loop bound is inclusive, so eleven files are queued, num_0 through num_10.
        for (int i = 0; i <= 10; i++)
            assetManager.load(img_path + "num_" + i + ".png", Texture.class);

        assetManager.load(img_path+"btn_menu.png", Texture.class);
        assetManager.load(img_path+"btn_rank.png", Texture.class);
        assetManager.load(img_path+"btn_next.png", Texture.class);
        assetManager.load(img_path+"btn_retry.png", Texture.class);

        assetManager.load(img_path+"btn_start.png", Texture.class);
        assetManager.load(img_path+"btn_exit.png", Texture.class);

        assetManager.load(img_path+"label_stage_msg.png", Texture.class);
        assetManager.load(img_path+"label_target.png", Texture.class);
        assetManager.load(img_path + "label_stagebg.png", Texture.class);
        assetManager.load(img_path+"btn_play.png", Texture.class);

        // Seven button textures, btn_0 through btn_6, one per index.
        assetManager.load(img_path+"btn_0.png", Texture.class);
        assetManager.load(img_path+"btn_1.png", Texture.class);
        assetManager.load(img_path+"btn_2.png", Texture.class);
        assetManager.load(img_path+"btn_3.png", Texture.class);
        assetManager.load(img_path+"btn_4.png", Texture.class);
        assetManager.load(img_path+"btn_5.png", Texture.class);
        assetManager.load(img_path+"btn_6.png", Texture.class);

        assetManager.load(img_path + "common_push0.png", Texture.class);
        assetManager.load(img_path+"common_push1.png", Texture.class);
        assetManager.load(img_path+"common_push2.png", Texture.class);
        assetManager.load(img_path+"common_push3.png", Texture.class);
        assetManager.load(img_path+"common_push4.png", Texture.class);

        assetManager.load(img_path + "game_effect_0.png", Texture.class);
        assetManager.load(img_path+"game_effect_1.png", Texture.class);
        assetManager.load(img_path+"game_effect_2.png", Texture.class);
        assetManager.load(img_path+"power_light_star2.png", Texture.class);
        assetManager.load(img_path+"super_star.png", Texture.class);

        assetManager.load(img_path + "game_effect_pass.png", Texture.class);
        assetManager.load(img_path+"light1.png", Texture.class);
        assetManager.load(img_path + "light0.png", Texture.class);

        assetManager.load(img_path+"ready.png", Texture.class);
        assetManager.load(img_path+"go.png", Texture.class);
        assetManager.load(img_path + "label_pause.png", Texture.class);
        assetManager.load(img_path + "game_pause_bg.png", Texture.class);

        assetManager.load(img_path+"stage_card_bg.png", Texture.class);
        assetManager.load(img_path+"stage_card_lock.png", Texture.class);
        assetManager.load(img_path + "turn_sun.png", Texture.class);
        assetManager.load(img_path+"star_small_.png", Texture.class);
        assetManager.load(img_path+"star_small.png", Texture.class);
        assetManager.load(img_path + "stage_content_bg.png", Texture.class);

        assetManager.load(img_path + "game_dialog_bg.png", Texture.class);
        assetManager.load(img_path + "label_fail.png", Texture.class);
        assetManager.load(img_path + "label_pass.png", Texture.class);
        assetManager.load(img_path+"label_stage.png", Texture.class);
        assetManager.load(img_path+"label_stage1.png", Texture.class);
        assetManager.load(img_path+"label_stage2.png", Texture.class);
        assetManager.load(img_path + "label_score.png", Texture.class);
        // These two item backgrounds and the same0 to same5 textures below come from img_normal,
        // so they are one size on every layout.
        assetManager.load("data/img_normal/item_bg_1.png", Texture.class);
        assetManager.load("data/img_normal/item_bg_2.png", Texture.class);

        assetManager.load(img_path + "SoundOn.png", Texture.class);
        assetManager.load(img_path + "SoundOff.png", Texture.class);
        assetManager.load(img_path + "MusicOn.png", Texture.class);
        assetManager.load(img_path + "MusicOff.png", Texture.class);

        assetManager.load("data/img_normal/same0.png", Texture.class);
        assetManager.load("data/img_normal/same1.png", Texture.class);
        assetManager.load("data/img_normal/same2.png", Texture.class);
        assetManager.load("data/img_normal/same3.png", Texture.class);
        assetManager.load("data/img_normal/same4.png", Texture.class);
        assetManager.load("data/img_normal/same5.png", Texture.class);

        // Effects load as Sound, which libGDX keeps in memory for quick repeated playback. Only
        // menu_bg.ogg loads as Music, which streams, and it is the one the _song field can hold.
        assetManager.load("data/sound/win.ogg", Sound.class);

        assetManager.load("data/sound/DLAddTime.ogg", Sound.class);
        // This effect is the one MP3 among the OGG and WAV files; the asset manager picks the
        // decoder from the file, so the format can differ per entry.
        assetManager.load("data/sound/DLBroken.mp3", Sound.class);
        assetManager.load("data/sound/time.ogg", Sound.class);
        assetManager.load("data/sound/DLPop.ogg", Sound.class);
        assetManager.load("data/sound/sfx_clr.ogg", Sound.class);
        assetManager.load("data/sound/DLGood.ogg", Sound.class);
        assetManager.load("data/sound/DLGamePass.ogg", Sound.class);
        assetManager.load("data/sound/DLGameOver.ogg", Sound.class);
        assetManager.load("data/sound/DLSelectStar.wav", Sound.class);
        assetManager.load("data/sound/menu_bg.ogg", Music.class);
        assetManager.load("data/sound/DLDash.ogg", Sound.class);
    }

	/*
	 * Releases the game screen's textures and sounds. unload first clears the fields holding the
	 * background music and the star-effect frames. It then asks the parent's AssetManager to unload
	 * each file by name. Most image names are joined onto the img_path prefix, while a few item
	 * images, the "same" images and all sounds use fixed data/ folders. AssetManager finds assets by
	 * the exact path string, so every name built here must match, character for character, the one
	 * used when the asset was loaded.
	 */

	@Override
	public void unload() {
		// 清空背景音乐
		_song = null;

		// Only the array slots are cleared. The array object and its length stay the same, but
		// every slot ends up null.
		for (int i = 0; i < _imgEffectStar.length; i++) {
			_imgEffectStar[i] = null;
		}
		// The time bar's texture is not the manager's, so it is disposed here
		_imgJinDu.dispose();

		// The manager comes from the parent, so other states can share it. AssetManager counts
		// references, and unload lowers the count for a path and disposes the asset only when the
		// count reaches zero, so an asset still held elsewhere stays loaded.
		AssetManager assetManager = _parent.getAssetManager();
		// The ready voice clip is named by its full sound-folder path rather than through
		// img_path.
		assetManager.unload("data/sound/V_ready.ogg");
		assetManager.unload(img_path + "pic_magic" + ".png");
		assetManager.unload(img_path + "bingdong" + ".png");
		assetManager.unload(img_path + "pic_time" + ".png");
		assetManager.unload(img_path + "add10s" + ".png");
		assetManager.unload(img_path + "bingdongbaopo" + ".png");
		assetManager.unload(img_path + "pic_action" + ".png");
		assetManager.unload(img_path + "star0" + ".png");
		assetManager.unload(img_path + "star1" + ".png");
		assetManager.unload(img_path + "star2" + ".png");
		assetManager.unload(img_path + "star3" + ".png");
		assetManager.unload(img_path + "star4" + ".png");
		assetManager.unload(img_path + "star0s0" + ".png");
		assetManager.unload(img_path + "star1s0" + ".png");
		assetManager.unload(img_path + "star2s0" + ".png");
		assetManager.unload(img_path + "star3s0" + ".png");
		assetManager.unload(img_path + "star4s0" + ".png");
		assetManager.unload(img_path + "star0s1" + ".png");
		assetManager.unload(img_path + "star1s1" + ".png");
		assetManager.unload(img_path + "star2s1" + ".png");
		assetManager.unload(img_path + "star3s1" + ".png");
		assetManager.unload(img_path + "star4s1" + ".png");
		assetManager.unload(img_path + "star0s2" + ".png");
		assetManager.unload(img_path + "star1s2" + ".png");
		assetManager.unload(img_path + "star2s2" + ".png");
		assetManager.unload(img_path + "star3s2" + ".png");
		assetManager.unload(img_path + "star4s2" + ".png");
		assetManager.unload(img_path + "selectionsss" + ".png");
		assetManager.unload(img_path + "AdSnap" + ".png");
		assetManager.unload(img_path + "game_center" + ".png");
		assetManager.unload(img_path + "jindu_bg" + ".png");
		assetManager.unload(img_path + "jindu" + ".png");
		assetManager.unload(img_path + "top_button" + ".png");
		assetManager.unload(img_path + "game_bg_1" + ".jpg");
		assetManager.unload(img_path + "label_star" + ".png");
		assetManager.unload(img_path + "label_star1" + ".png");
		assetManager.unload(img_path + "label_star_b" + ".png");
		assetManager.unload(img_path + "label_star1_b" + ".png");
		assetManager.unload(img_path + "number1" + ".png");
		// The bound is inclusive, so this unloads eleven digit images, num_0.png through
		// num_10.png.
		for (int i = 0; i <= 10; i++) {
			assetManager.unload(img_path + "num_" + i + ".png");
		}
		assetManager.unload(img_path + "btn_menu" + ".png");
		assetManager.unload(img_path + "btn_rank" + ".png");
		assetManager.unload(img_path + "btn_next" + ".png");
		assetManager.unload(img_path + "btn_retry" + ".png");
		assetManager.unload(img_path + "btn_start" + ".png");
		assetManager.unload(img_path + "btn_exit" + ".png");
		assetManager.unload(img_path + "label_stage_msg" + ".png");
		assetManager.unload(img_path + "label_target" + ".png");
		assetManager.unload(img_path + "label_stagebg" + ".png");
		assetManager.unload(img_path + "btn_play" + ".png");
		assetManager.unload(img_path + "btn_0" + ".png");
		assetManager.unload(img_path + "btn_1" + ".png");
		assetManager.unload(img_path + "btn_2" + ".png");
		assetManager.unload(img_path + "btn_3" + ".png");
		assetManager.unload(img_path + "btn_4" + ".png");
		assetManager.unload(img_path + "btn_5" + ".png");
		assetManager.unload(img_path + "btn_6" + ".png");
		// Five push images, common_push0.png to common_push4.png, each name joined from the
		// prefix, the base name and a digit.
		assetManager.unload(img_path + "common_push" + "0" + ".png");
		assetManager.unload(img_path + "common_push" + "1" + ".png");
		assetManager.unload(img_path + "common_push" + "2" + ".png");
		assetManager.unload(img_path + "common_push" + "3" + ".png");
		assetManager.unload(img_path + "common_push" + "4" + ".png");
		assetManager.unload(img_path + "game_effect_" + "0" + ".png");
		assetManager.unload(img_path + "game_effect_" + "1" + ".png");
		assetManager.unload(img_path + "game_effect_" + "2" + ".png");
		assetManager.unload(img_path + "power_light_star2" + ".png");
		assetManager.unload(img_path + "super_star"+ ".png");
		assetManager.unload(img_path + "game_effect_pass" + ".png");
		assetManager.unload(img_path + "light" + "1" + ".png");
		assetManager.unload(img_path + "light" + "0" + ".png");
		assetManager.unload(img_path + "ready" + ".png");
		assetManager.unload(img_path + "go" + ".png");
		assetManager.unload(img_path + "label_pause" + ".png");
		assetManager.unload(img_path + "game_pause_bg" + ".png");
		assetManager.unload(img_path + "stage_card_bg" + ".png");
		assetManager.unload(img_path + "stage_card_lock" + ".png");
		assetManager.unload(img_path + "turn_sun" + ".png");
		assetManager.unload(img_path + "star_small_" + ".png");
		assetManager.unload(img_path + "star_small" + ".png");
		assetManager.unload(img_path + "stage_content_bg" + ".png");
		assetManager.unload(img_path + "game_dialog_bg" + ".png");
		assetManager.unload(img_path + "label_fail" + ".png");
		assetManager.unload(img_path + "label_pass" + ".png");
		assetManager.unload(img_path + "label_stage" + ".png");
		assetManager.unload(img_path + "label_stage1" + ".png");
		assetManager.unload(img_path + "label_stage2" + ".png");
		assetManager.unload(img_path + "label_score" + ".png");
		// These two item backgrounds use the fixed data/img_normal/ folder instead of img_path, so
		// their keys stay the same whatever prefix is set.
		assetManager.unload("data/img_normal/item_bg_1" + ".png");
		assetManager.unload("data/img_normal/item_bg_2" + ".png");

		assetManager.unload(img_path + "SoundOn" + ".png");
		assetManager.unload(img_path + "SoundOff" + ".png");
		assetManager.unload(img_path + "MusicOn" + ".png");
		assetManager.unload(img_path + "MusicOff" + ".png");

		// Six images, same0.png to same5.png, also taken from the fixed data/img_normal/ folder.
		assetManager.unload("data/img_normal/" + "same" + "0" + ".png");
		assetManager.unload("data/img_normal/" + "same" + "1" + ".png");
		assetManager.unload("data/img_normal/" + "same" + "2" + ".png");
		assetManager.unload("data/img_normal/" + "same" + "3" + ".png");
		assetManager.unload("data/img_normal/" + "same" + "4" + ".png");
		assetManager.unload("data/img_normal/" + "same" + "5" + ".png");
		// Sounds sit under data/sound/ and mix .ogg, .mp3 and .wav extensions. The extension is
		// part of the key, so each name must match the file that was actually loaded.
		assetManager.unload("data/sound/" + "win" + ".ogg");
		assetManager.unload("data/sound/" + "DLAddTime" + ".ogg");
		assetManager.unload("data/sound/" + "DLBroken" + ".mp3");
		assetManager.unload("data/sound/" + "time" + ".ogg");
		assetManager.unload("data/sound/" + "DLPop" + ".ogg");
		assetManager.unload("data/sound/" + "sfx_clr" + ".ogg");
		assetManager.unload("data/sound/" + "DLGood" + ".ogg");
		assetManager.unload("data/sound/" + "DLGamePass" + ".ogg");
		assetManager.unload("data/sound/" + "DLGameOver" + ".ogg");
		assetManager.unload("data/sound/" + "DLSelectStar" + ".wav");
		assetManager.unload("data/sound/" + "menu_bg" + ".ogg");
		assetManager.unload("data/sound/" + "DLDash" + ".ogg");

	}

	/*
	 * Holds the sounds, music and flipped image regions that the match-gem game state draws and plays,
	 * and fetches them all in one pass when the state becomes active. assignResources pulls each asset
	 * from the parent's AssetManager, so those files must already be loaded before it runs. Most
	 * images are read under the img_path folder prefix, and GDX_W picks the scale for cutting
	 * sub-images from the number strip. Once assets are in place, the method starts the looping
	 * background track, takes over input and, in game mode 1, reads the profile once.
	 */

	//Assign the images and sounds to this class
	@Override
	public void assignResources() {
		// Runs the base class setup first so anything it prepares is ready before this state's own
		// assets are fetched.
		super.assignResources();
		// Every manager.get below only returns assets the manager has already finished loading.
		AssetManager manager = _parent.getAssetManager();
		_SfxReadGo = manager.get("data/sound/V_ready.ogg", Sound.class);
		_imgBoard = new TextureRegion(manager.get(img_path + "game_bg_1.jpg",Texture.class));
		// Each region here is flipped on the y axis, so all of them share one orientation when
		// drawn.
		_imgBoard.flip(false,true);
		_imgTopButton = new TextureRegion(manager.get(img_path + "top_button.png",Texture.class));
		_imgTopButton.flip(false,true);
		_imgLabelStarBg = new TextureRegion(manager.get(img_path + "label_star1.png",Texture.class));
		_imgLabelStarBg.flip(false,true);
		_imgLabelStar = new TextureRegion(manager.get(img_path + "label_star.png",Texture.class));
		_imgLabelStar.flip(false,true);
		_imgLabelStarBgB = new TextureRegion(manager.get(img_path + "label_star1_b.png",Texture.class));
		_imgLabelStarBgB.flip(false,true);
		_imgLabelStarB = new TextureRegion(manager.get(img_path + "label_star_b.png",Texture.class));
		_imgLabelStarB.flip(false,true);
		_imgLight0 = new TextureRegion(manager.get(img_path + "light0.png",Texture.class));
		_imgLight0.flip(false,true);
		_imgLight1 = new TextureRegion(manager.get(img_path + "light1.png",Texture.class));
		_imgLight1.flip(false,true);
		_imgReady = new TextureRegion(manager.get(img_path + "ready.png",Texture.class));
		_imgReady.flip(false,true);
		_imgGo = new TextureRegion(manager.get(img_path + "go.png",Texture.class));
		_imgGo.flip(false,true);
		_imgPushStar = new TextureRegion[5];
		for (int i = 0; i < 5; ++i) {
			_imgPushStar[i] = new TextureRegion(
					manager.get(img_path + "common_push" + i + ".png", Texture.class));
			_imgPushStar[i].flip(false, true);
		}
		
		// Nine glow frames: 0 to 2 from numbered effect files, 3 and 4 from single images, 5 to 8
		// cut from one strip.
		_imgGlory = new TextureRegion[9];
		for (int i = 0; i < 3; ++i) {
			_imgGlory[i] = new TextureRegion(
					manager.get(img_path + "game_effect_" + i + ".png", Texture.class));
		}
		_imgGlory[3] = new TextureRegion(manager.get(img_path + "game_effect_pass.png", Texture.class));
		_imgGlory[4] = new TextureRegion(manager.get(img_path + "super_star.png", Texture.class));
		// Each strip frame is a 36 by 36 square taken left to right, e.g. i = 7 starts at x = (7 -
		// 5) * 36 = 72.
		for (int i = 5; i < 9; ++i) { 
			_imgGlory[i] = new TextureRegion(manager.get(img_path + "power_light_star2.png", Texture.class),
					(i-5) * 36, 0, 36, 36);
		}
		// The loops above do not flip, so all nine glow regions are flipped together here.
		for (int i = 0; i < 9; ++i) { _imgGlory[i].flip(false, true); }
		
		_imgGamePauseBg = new TextureRegion(manager.get(img_path + "game_pause_bg.png", Texture.class));
		_imgGamePauseBg.flip(false, true);
		_imgGamePauseLabel = new TextureRegion(manager.get(img_path + "label_pause.png", Texture.class));
		_imgGamePauseLabel.flip(false, true);
		
		_imgGameSceneBg = new TextureRegion(manager.get(img_path + "stage_content_bg.png", Texture.class));
		_imgGameSceneBg.flip(false, true);
		_imgCardBg = new TextureRegion(manager.get(img_path + "stage_card_bg.png", Texture.class));
		_imgCardBg.flip(false, true);
		_imgCardLock = new TextureRegion(manager.get(img_path + "stage_card_lock.png", Texture.class));
		_imgCardLock.flip(false, true);
		_imgSunTurn = new TextureRegion(manager.get(img_path + "turn_sun.png", Texture.class));
		_imgSunTurn.flip(false, true);

		_imgStarSmall = new TextureRegion(manager.get(img_path + "star_small_.png", Texture.class));
		_imgStarSmall.flip(false, true);
		_imgStarSmallA = new TextureRegion(manager.get(img_path + "star_small.png", Texture.class));
		_imgStarSmallA.flip(false, true);
		
		_imgGameDialog = new TextureRegion(manager.get(img_path + "game_dialog_bg.png", Texture.class));
		_imgGameDialog.flip(false, true);
		_imgLabelPass = new TextureRegion(manager.get(img_path + "label_pass.png", Texture.class));
		_imgLabelPass.flip(false, true);
		_imgLabelFail = new TextureRegion(manager.get(img_path + "label_fail.png", Texture.class));
		_imgLabelFail.flip(false, true);
		
		_imgLabelStage = new TextureRegion(manager.get(img_path + "label_stage.png", Texture.class));
		_imgLabelStage.flip(false, true);
		_imgLabelStage1 = new TextureRegion(manager.get(img_path + "label_stage1.png", Texture.class));
		_imgLabelStage1.flip(false, true);
		_imgLabelStage2 = new TextureRegion(manager.get(img_path + "label_stage2.png", Texture.class));
		_imgLabelStage2.flip(false, true);
		_imgLabelScore = new TextureRegion(manager.get(img_path + "label_score.png", Texture.class));
		_imgLabelScore.flip(false, true);
		
		_imgBtnMenu = new TextureRegion(manager.get(img_path + "btn_menu.png", Texture.class));
		_imgBtnMenu.flip(false, true);
		_imgBtnRank = new TextureRegion(manager.get(img_path + "btn_rank.png", Texture.class));
		_imgBtnRank.flip(false, true);
		
		_imgBtnNext = new TextureRegion(manager.get(img_path + "btn_next.png", Texture.class));
		_imgBtnNext.flip(false, true);
		_imgBtnRetry = new TextureRegion(manager.get(img_path + "btn_retry.png", Texture.class));
		_imgBtnRetry.flip(false, true);
		_imgBtnStart = new TextureRegion(manager.get(img_path + "btn_start.png", Texture.class));
		_imgBtnStart.flip(false, true);
		_imgBtnExit = new TextureRegion(manager.get(img_path + "btn_exit.png", Texture.class));
		_imgBtnExit.flip(false, true);
		
		// Eleven digit images num_0.png through num_10.png, one file per index.
		_imgStarNum = new TextureRegion[11];
		for (int i = 0; i < 11; ++i) {
			_imgStarNum[i] = new TextureRegion(
					manager.get(img_path + "num_" + i + ".png", Texture.class));
			_imgStarNum[i].flip(false, true);
		}
		
		//如果是小分辨率图片
		int img_scale_div = 1;
		// At a width of 320 the strip coordinates below are halved, since those images are at half
		// size.
		if(GDX_W == 320 ) {img_scale_div = 2;}
		
		_imgScoreNum1 = new TextureRegion[11];
		// Strip columns 0 to 7 go to indices 2 to 9, so the modulo never wraps here. With halving
		// the x offset is (i * 27) / 2, e.g. column 3 starts at 81 at full size and 40 at half
		// size.
		for (int i = 0; i < 8; ++i) {
			_imgScoreNum1[(i+2)%11] = new TextureRegion(manager.get(img_path + "number1.png", Texture.class),
							i * 27/img_scale_div, 0, 27/img_scale_div, 34/img_scale_div);
		}
		// Column 8 of the strip, at x 216, is index 0; column 9, at 243, is index 10; the narrower
		// last column, 24 wide at 270, is index 1.
		_imgScoreNum1[0] = new TextureRegion(manager.get(img_path + "number1.png", Texture.class),
							216/img_scale_div, 0, 27/img_scale_div, 34/img_scale_div);
		_imgScoreNum1[1] = new TextureRegion(manager.get(img_path + "number1.png", Texture.class),
							270/img_scale_div, 0, 24/img_scale_div, 34/img_scale_div);
		_imgScoreNum1[10] = new TextureRegion(manager.get(img_path + "number1.png", Texture.class),
							243/img_scale_div, 0, 27/img_scale_div, 34/img_scale_div);
		for (int i = 0; i < 11; ++i) { _imgScoreNum1[i].flip(false, true); }
		
		_imgGridBg = new TextureRegion[5];
		// Grid backgrounds always come from the data/img_normal folder, whatever img_path is.
		_imgGridBg[0] = new TextureRegion(manager.get("data/img_normal/item_bg_1.png", Texture.class));
		_imgGridBg[1] = new TextureRegion(manager.get("data/img_normal/item_bg_2.png", Texture.class));
	
		_imgGridBg[0].flip(false, true);
		_imgGridBg[1].flip(false, true);
		
		// Row 0 holds the five plain gem images; rows 1 to 3 hold the variants named star{i}s{j}.
		_imgDiamond = new TextureRegion[4][5];
		for (int i = 0; i < 5; ++i) {
			_imgDiamond[0][i] = new TextureRegion(manager.get(img_path + "star" + i + ".png", Texture.class));
			_imgDiamond[0][i].flip(false, true);
		}
		for (int j = 0; j < 3; ++j) {
			for (int i = 0; i < 5; ++i) {
				// Row j + 1 reads suffix j, e.g. row 2, column 4 loads star4s1.png.
				_imgDiamond[j+1][i] = new TextureRegion(manager.get(img_path + "star" + i + "s" + j + ".png", Texture.class));
				_imgDiamond[j+1][i].flip(false, true);
			}
		}
		
		_imgMagicStar = new TextureRegion(manager.get(img_path + "pic_magic.png", Texture.class));
		_imgMagicStar.flip(false, true);
		_imgFreezeStar = new TextureRegion(manager.get(img_path + "bingdong.png", Texture.class));
		_imgFreezeStar.flip(false, true);
		_imgTimeStar = new TextureRegion(manager.get(img_path + "pic_time.png", Texture.class));
		_imgTimeStar.flip(false, true);
		_imgAdd10S = new TextureRegion(manager.get(img_path + "add10s.png", Texture.class));
		_imgAdd10S.flip(false, true);
		_imgPicAction = new TextureRegion(manager.get(img_path + "pic_action.png", Texture.class));
		_imgPicAction.flip(false, true);
		
		_imgBinDongEff = new TextureRegion[6];
		for (int i = 0; i < 3; ++i) {
			// Frames 150 by 141 are cut side by side from one image, at x 0, 150 and 300.
			_imgBinDongEff[i] = new TextureRegion(manager.get(img_path + "bingdongbaopo.png", Texture.class), 
					i * 150, 0, 150, 141);
			_imgBinDongEff[i].flip(false, true);
		}
		
		_imgBtnSpeType = new TextureRegion[7];
		for (int i = 0; i < 7; ++i) {
			// Seven button images btn_0.png through btn_6.png, one per index.
			_imgBtnSpeType[i] = new TextureRegion(manager.get(img_path + "btn_" + i + ".png", Texture.class));
			_imgBtnSpeType[i].flip(false, true);
		}
		
		_imgTypeLable = new TextureRegion(manager.get(img_path + "label_stage_msg.png", Texture.class));
		_imgTypeLable.flip(false, true);
		_imgTargetScore = new TextureRegion(manager.get(img_path + "label_target.png", Texture.class));
		_imgTargetScore.flip(false, true);
		_imgLevelShow = new TextureRegion(manager.get(img_path + "label_stagebg.png", Texture.class));
		_imgLevelShow.flip(false, true);
		
	
		_imgBtnPlay = new TextureRegion(manager.get(img_path + "btn_play.png", Texture.class));
		_imgBtnPlay.flip(false, true);
		_imgAdSnap = new TextureRegion(manager.get(img_path + "AdSnap.png", Texture.class));
		_imgAdSnap.flip(false, true);
		
		_imgGameCenter = new TextureRegion(manager.get(img_path + "game_center.png", Texture.class));
		_imgGameCenter.flip(false, true);
		_imgJinDuBg = new TextureRegion(manager.get(img_path + "jindu_bg.png", Texture.class));
		_imgJinDuBg.flip(false, true);
		// Created outside the AssetManager, so the manager does not track or unload this texture;
		// its owner has to dispose it.
		_imgJinDu = new Texture(Gdx.files.internal(img_path + "jindu.png"));
		
		_imgGridSelected = new TextureRegion(manager.get(img_path + "selectionsss.png", Texture.class));
		_imgGridSelected.flip(false, true);
		
		_imgEffectStar = new TextureRegion[6];
		for (int i = 0; i < 6; ++i) {
			// These six effect images always come from data/img_normal, not from img_path.
			_imgEffectStar[i] = new TextureRegion(manager.get("data/img_normal/same" + i + ".png", Texture.class));
			_imgEffectStar[i].flip(false, true);
		}
		
		_imgSoundOn = new TextureRegion(manager.get(img_path + "SoundOn.png", Texture.class));
		_imgSoundOff = new TextureRegion(manager.get(img_path + "SoundOff.png", Texture.class));
		_imgMusicOn = new TextureRegion(manager.get(img_path + "MusicOn.png", Texture.class));
		_imgMusicOff = new TextureRegion(manager.get(img_path + "MusicOff.png", Texture.class));
		_imgSoundOn.flip(false, true);
		_imgSoundOff.flip(false, true);
		_imgMusicOn.flip(false, true);
		_imgMusicOff.flip(false, true);
		
		// Sound effects are fetched from fixed paths under data/sound, so they do not depend on
		// the image scale.
		_SfxSelect = manager.get("data/sound/DLSelectStar.wav", Sound.class);
		_SfxGamePass = manager.get("data/sound/DLGamePass.ogg", Sound.class);
		_SfxGameOver = manager.get("data/sound/DLGameOver.ogg", Sound.class);
		_SfxGood = manager.get("data/sound/DLGood.ogg", Sound.class);
		_SfxDash = manager.get("data/sound/DLDash.ogg", Sound.class);
		_SfxPopOne = manager.get("data/sound/sfx_clr.ogg", Sound.class);
		_SfxUnfreeze = manager.get("data/sound/DLBroken.mp3", Sound.class);
		_SfxTimeUp = manager.get("data/sound/time.ogg", Sound.class);
		_SfxPopLine = manager.get("data/sound/DLPop.ogg", Sound.class);
		_SfxAddTime = manager.get("data/sound/DLAddTime.ogg", Sound.class);
		_SfxLevelUp = manager.get("data/sound/win.ogg", Sound.class);
		_song = manager.get("data/sound/menu_bg.ogg", Music.class);

		// The track starts only when it is not already playing and the music switch is on, so
		// entering this state again does not restart it.
		if (!_song.isPlaying() && _parent.getMusicSwitch()) {
			_song.setLooping(true);
			_song.play();
		}
		
		// Routes libGDX input events to this state, which works only because the class inherits
		// InputProcessor methods through its base class.
		Gdx.input.setInputProcessor(this);
		// The mode is set to 2 right after the call, so rwGameProfile(false) runs once per switch
		// into mode 1 and not on every later call.
		if (_parent.getGameMode() == 1) {
			rwGameProfile(false);
			_parent.setGameMode(2);
		}
	}

	/*
	 * Drives the in-game screen of a gem-linking puzzle as a state machine over the nested State enum.
	 * update() advances timers and animations and switches states, render() draws whatever the current
	 * state needs, and the key and touch handlers change state from menus or finish a move on the
	 * board. The flow starts in Loading until the asset manager is done, then goes either straight
	 * into play (game modes up to 2) or to a stage picker (higher modes). _dialogShow.time is the
	 * countdown shared by every dialog state, and _menu_down_type / _menu_up_type track which
	 * on-screen option is under the finger.
	 */

	@Override
	public void update(double deltaT)
	{
		// Stays in Loading, drawing the loading screen, until the asset manager reports every
		// queued asset is loaded. Only then are resources assigned.
		if (_state == State.Loading)
		{
			if (_parent.getAssetManager().update())
			{
				assignResources();
				if(_parent.getGameMode()<=2)
				{
					resetGame();
					_state = State.InitialGems;
					_animTime = 0;
				}
				else
				{
					_state = State.SceneSelect;
					_animTime = 0;
				}
			}
		}
		else
		{
			update_PopLittleStar(deltaT);
			update_PushStar(deltaT);
			update_AddScore(deltaT);
			update_Glory(deltaT);
			update_LineDelEff(deltaT);
			// The countdown runs only while the board is in play, so dialogs and the ready-go
			// intro do not use up the 90 seconds.
			if (_timeLockup > 0)
				_timeLockup -= deltaT;
			else if (_state == State.DisappearingGems
					|| _state == State.FallingGems
					|| _state == State.Wait)
			{
				_remainingTime -= deltaT;
				if (_remainingTime <= 0)
				{
					TouchUpSetAllUnselected();
				}
			}
			
			// Plays one tick per whole second from 5 down to 0, because _timewarning remembers the
			// last second ticked. For example, at 4.7 the value (int) gives 4, which differs from
			// 5, so one tick plays; at 4.2 the value is still 4, so nothing plays.
			if(((int)_remainingTime)<=5 && _remainingTime>0 && _timewarning!=(int)_remainingTime){
				if(_parent.getSoundSwitch()) _SfxTimeUp.play();
				_timewarning=(int)_remainingTime;
			}
			
			if (_state == State.InitialGems)
			{
				// The ready-go sound plays once per entry into InitialGems, since the flag is
				// cleared whenever another state is active.
				if(!_readygoflag){
					if(_parent.getSoundSwitch()) _SfxReadGo.play();
					_readygoflag=true;
				}
				if ((_animTime += deltaT) >= _animTotalInitTime)
				{
					_state = State.Wait;
					_board.endAnimation();
					_remainingTime = 90;
					_animTime = 0;
				}
			}
			else{
				_readygoflag=false;
			}
			
			if (_state == State.Wait)
			{
				if (_remainingTime <= 0)
				{
					// In modes up to 2 the target is cumulative. It is the sum over stages
					// 0.._global_stage_num of StageScore[i/30][i%30] times (i/30+1), with stages
					// past 89 adding nothing. At stage 1 the target is StageScore[0][0] +
					// StageScore[0][1], and the score must be strictly greater than it to pass.
					if(_parent.getGameMode()<=2){
						SelectedDiamondDel();
						int target_score=0;
						for(int i=0; i<=_global_stage_num;i++){
							if(i<90)
								target_score+=DiamondLink.StageScore[i/30][i%30]*((i/30)+1);
						}
						if(_score>target_score)
						{
							if(_parent.getSoundSwitch()) _SfxGamePass.play();
							_state=State.ShowStage;
							_dialogShow.time=2.5;
							return;
						}
						else
						{
							if(_parent.getSoundSwitch()) _SfxGameOver.play();
							_state = State.GameOver;
							_dialogShow.time=0.6;
							// The rank is both read and written here: with false first, then true.
							rwGameRank(false);
							rwGameRank(true);
							return;
						}
					}
					else
					{
						TouchUpSetAllUnselected();
						update_AddScoreTableStar();
						rwGameFlag(true);
						_state = State.ShowingScoreTable;
						if(_parent.getSoundSwitch()){
							if(_scoreLevel[0]>=1) _SfxGamePass.play();
							else _SfxGameOver.play();
						}
						return;
					}
				}
				
				// Counts down each square's timer on the 7x7 board, clamped at 0 so it never turns
				// negative.
				for (int i = 0; i < 7; i++)
				{
					for (int j = 0; j < 7; j++)
					{
						if (_board.getSquare(i, j).getTimeStatus() > 0)
						{
							float time_left = (float)(_board.getSquare(i, j).getTimeStatus() - deltaT);
							if (time_left < 0)
								time_left = 0;
							_board.getSquare(i, j).setTimeStatus(time_left);
						}
					}
				}
			}
			
			
			if (_state == State.DisappearingGems)
			{
				
				if ((_animTime += deltaT) >= _animTotalTime)
				{
					_state = State.DisappearingGems;
					_animTime = 0;
				}
				// Falls are worked out, applied and the gaps refilled for the current stage in the
				// same update, so play moves on to FallingGems at once.
				_state = State.FallingGems;
				_board.calcFallMovements();
				_board.applyFall();
				_board.fillSpaces(_global_stage_num);
				_animTime = 0;
			}
			
			if (_state == State.FallingGems)
			{
				if ((_animTime += deltaT) >= _animTotalTime)
				{
					_state = State.Wait;
					_animTime = 0;
					_board.endAnimation();
				}
			}
			
			if(_state==State.SpecialShow)
			{
				// Each dialog state counts _dialogShow.time down and floors it at 0. A status of 1
				// plays the dash sound once, when under 0.1 seconds remain.
				if (_dialogShow.time > 0 && (_dialogShow.time-=deltaT)<0)
					_dialogShow.time = 0;
				if(_dialogShow.status==1 && _dialogShow.time<0.1){
					if(_parent.getSoundSwitch()) _SfxDash.play();
					_dialogShow.status=0;
				}
			}
			
			if(_state==State.NextStage)
			{
				if (_dialogShow.time > 0 && (_dialogShow.time-=deltaT)<0)
					_dialogShow.time = 0;
			}
			
			if (_state == State.Pause)
			{
				if (_dialogShow.time > 0 && (_dialogShow.time-=deltaT)<0)
					_dialogShow.time = 0;
				if(_dialogShow.status==1 && _dialogShow.time<0.1){
					if(_parent.getSoundSwitch()) _SfxDash.play();
					_dialogShow.status=0;
				}
			}
			
			if (_state == State.ShowingScoreTable)
			{
				if (_dialogShow.time > 0 && (_dialogShow.time-=deltaT)<0)
					_dialogShow.time = 0;
				// Moves one count from x to y each time the timer drops to half of x. Starting
				// with x=3, this happens at 1.5, 1.0 and 0.5 seconds. Each move plays the dash
				// sound and adds a glory effect with id y+9.
				if(_dialogShow.time<=_dialogShow.x*0.5 && _dialogShow.x>0)
				{
					_dialogShow.x--;
					_dialogShow.y++;
					if(_parent.getSoundSwitch()) _SfxDash.play();
					gameGloryAdd(0,0,_dialogShow.y+9);
				}
			}
			
			if(_state==State.GameOver)
			{
				if (_dialogShow.time > 0 && (_dialogShow.time-=deltaT)<0)
					_dialogShow.time = 0;
			}
			
			if(_state==State.ShowStage)
			{
				// The 2.5 seconds set on passing run out, then the next stage is generated and the
				// profile is saved.
				if (_dialogShow.time > 0 && (_dialogShow.time-=deltaT)<0)
				{
					_scoreLevel[0]=0;
					_dialogShow.time = 0;
					_state = State.InitialGems;
					_global_stage_num++;
					resetGame();
					rwGameProfile(true);
				}
			}
		}
	}

	/**
	 * Builds the board for _global_stage_num, restores the full 90 seconds and clears any
	 * selection. It is used for every new or retried stage.
	 */
	private void resetGame(){
		_board.generate(_global_stage_num);
		_remainingTime = 90;
		TouchUpSetAllUnselected();
	}

	@Override
	public void render()
	{
		if (_state == State.Loading)
		{
			batch.draw(_imgLoading_bg,0, 0, GDX_W, GDX_H);
			showLoading();
		}
		else{
			// The stage picker screens use the loading background, while every other state draws
			// over the board image.
			if (_state == State.SceneSelect || _state == State.SpecialShow)
			{
				batch.draw(_imgLoading_bg,0, 0, GDX_W, GDX_H);
			}
			else
			{
				batch.draw(_imgBoard,0, 0, GDX_W, GDX_H);
			}
			
			// This is checked every frame, so turning the music switch off elsewhere stops the
			// song on the next render.
			if(_song!=null && !_parent.getMusicSwitch()){
				if(_song.isPlaying()) _song.stop();
			}
			
			if (_state == State.ShowingScoreTable){
				render_ShowScore();
				render_GloryShow();
			}else if (_state == State.NextStage){
				render_ShowSpecial();
			}else if (_state == State.Pause){
				render_ShowPause();
			}else if (_state == State.SceneSelect){
				render_SceneSlt();
			}else if (_state == State.SpecialShow){
				render_SceneSltForSpec();
				render_ShowSpecial();
			}else if (_state == State.ShowStage){
				render_SoundMisic();
				render_EffectStar();
				render_GridDraw();
				gamePopLittleStar();
				render_GameShowStage();
			}else if (_state == State.GameOver){
				render_GameOver();
			}else{
				render_SoundMisic();
				render_EffectStar();
				render_GridDraw();
				gamePopLittleStar();
				render_ReadyGoShow();
			}
		}
	}

	@Override
	public void resume()
	{
		// Goes back to Loading so that update() waits for the asset manager again and reassigns
		// resources before play goes on.
		init();
		_state = State.Loading;
		if(_song!=null && !_parent.getMusicSwitch()){
			if(_song.isPlaying()) _song.stop();
		}
	}

	@Override
	public void pause()
	{
		
	}

	@Override
	public boolean keyDown(int keycode)
	{
		// The power key forces the music off. During play it also opens the pause dialog, with its
		// 0.3-second slide and dash sound.
		if (keycode == Keys.POWER)
		{
			_parent.setMusicSwitch(false);
			_song.stop();
			if (_state == State.Wait
				|| _state == State.DisappearingGems
				|| _state == State.FallingGems)
			{
				_menu_up_type=-1;
				_dialogShow.time = 0.3;
				_dialogShow.status = 1;
				_state = State.Pause;
			}
		}

		// Back steps out in order: score table to picker, pause to play, any non-picker state in
		// modes 3 and up to picker. Otherwise it returns to the main menu.
		if (keycode == Keys.BACK)
		{
			if(_state == State.ShowingScoreTable)
			{
				_menu_up_type=-1;
				_state = State.SceneSelect;
			}
			else if(_state == State.Pause)
			{
				_menu_up_type=-1;
				_state = State.Wait;
			}
			else if(_parent.getGameMode()>=3 && _state !=State.SceneSelect)
			{
				_menu_up_type=-1;
				_state = State.SceneSelect;
			}
			else _parent.changeState("StateMenu");
		}
		
		if (keycode == Keys.MENU)
		{
			if (_state == State.Wait
				|| _state == State.DisappearingGems
				|| _state == State.FallingGems)
			{
				_menu_up_type=-1;
				_dialogShow.time = 0.3;
				_dialogShow.status = 1;
				_state = State.Pause;
			}
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		if (keycode == Keys.POWER)
		{
			_parent.setMusicSwitch(false);
			_song.stop();
		}
		
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		// Plays the select sound only when the option under the finger changes to a real one. -1
		// means none, and it clears the highlight.
		getOption();
		if(_menu_down_type!=_menu_up_type && _menu_down_type!=-1){
			_menu_up_type=_menu_down_type;
			if(_parent.getSoundSwitch()) _SfxSelect.play();
		}
		if(_menu_down_type==-1) _menu_up_type=-1;
		
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		if(button == Buttons.LEFT)
		{
			getOption();
			if(_menu_down_type!=_menu_up_type && _menu_down_type!=-1){
				_menu_up_type=_menu_down_type;
				if(_parent.getSoundSwitch()) _SfxSelect.play();
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		
		if (button == Buttons.LEFT)
		{
			// Options 7 and 8 toggle music and sound in every state, before the state-specific
			// handling below.
			if (_menu_down_type == 7)
			{
				_parent.setMusicSwitch(!_parent.getMusicSwitch());
				if (_parent.getMusicSwitch())
				{
					_song.setLooping(true);
					_song.play();
				}
				else
				{
					_song.stop();
				}
			}
			else if (_menu_down_type == 8)
			{
				_parent.setSoundSwitch(!_parent.getSoundSwitch());
			}
			
			if (_state == State.ShowingScoreTable)
			{
				switch (_menu_down_type)
				{
					case 1:
						_state = State.SceneSelect;
						break;
					case 2:
						resetGame();
						_score = 0;
						_scoreLevel[0] = _scoreLevel[1] = _scoreLevel[2] = 0;
						_state = State.NextStage;
						break;
					case 3:
						// Mode modulo 3 picks the scene row; for example, mode 4 uses row 1. The
						// next stage opens only below 29 and only when the current stage's flag in
						// that row is above 0.
						int scene_num = _parent.getGameMode()%3;
						if(_global_stage_num<29 && _diamondFlag[scene_num][_global_stage_num]>0){
							_global_stage_num++;
							_score = 0;
							_scoreLevel[0] = _scoreLevel[1] = _scoreLevel[2] = 0;
							_dialogShow.time = 0.3;
							_state = State.NextStage;
							resetGame();
							if(_parent.getSoundSwitch()) _SfxDash.play();
						}
						break;
					case 4:
						_parent.changeState("StateQuit");
						break;
					default:
						break;
				}
				_menu_up_type=-1;
				_menu_down_type=-1;
			}
			else if (_state == State.SceneSelect)
			{
				// Options 0 to 29 are stage numbers in the picker.
				if(_menu_down_type>=0 && _menu_down_type<30)
				{
					_global_stage_num=_menu_down_type;
					_dialogShow.time = 0.3;
					_dialogShow.status = 1;
					_state = State.SpecialShow;
				}
				_menu_up_type=-1;
				_menu_down_type=-1;
			}
			else if (_state == State.SpecialShow)
			{
				if(_menu_down_type == 1)
				{
					resetGame();
					_score = 0;
					_scoreLevel[0] = _scoreLevel[1] = _scoreLevel[2] = 0;
					_state = State.InitialGems;
				}
				_menu_up_type=-1;
				_menu_down_type=-1;
			}
			else if (_state == State.NextStage)
			{
				if(_menu_down_type == 1)
				{
					resetGame();
					_state = State.InitialGems;
				}
				_menu_up_type=-1;
				_menu_down_type=-1;
			}
			else if (_state == State.Pause)
			{
				if(_menu_down_type == 1)
				{
					if(_parent.getGameMode()<=2) _parent.changeState("StateMenu");
					else _state = State.SceneSelect;
				}
				else if(_menu_down_type ==2){
					_state = State.Wait;
				}
				else if(_menu_down_type == 3)
				{
					_parent.changeState("StateQuit");
				}
				_menu_up_type=-1;
				_menu_down_type=-1;
			}
			else if (_state == State.ShowStage)
			{
				// touches are ignored while the stage result is shown
			}
			else if(_state==State.GameOver)
			{
				switch (_menu_down_type)
				{
					case 1:
						_parent.changeState("StateMenu");
						break;
					case 2:
						_parent.changeState("StateRank");
						break;
					case 3:
						_score = 0;
						_global_stage_num=0;
						resetGame();
						_scoreLevel[0] = _scoreLevel[1] = _scoreLevel[2] = 0;
						_state = State.InitialGems;
						break;
					case 4:
						_parent.changeState("StateQuit");
						break;
					default:
						break;
				}
				_menu_up_type=-1;
				_menu_down_type=-1;
			}
			else
			{
				// Releasing during play deletes the selected gems and then clears the selection.
				// The deletion must come first, while the selection still exists.
				SelectedDiamondDel();
				TouchUpSetAllUnselected();
				_menu_up_type=-1;
				_menu_down_type=-1;
			}
		}
		return false;
	}

	/*
	 * Drives the play screen of a tile-linking game: a state machine, pointer hit-testing and
	 * short-lived visual effects. getOption reads the pointer, converts it to camera world
	 * coordinates, and depending on _state either sets _menu_down_type to a button or card index, or
	 * grows or shrinks the chain of selected board cells in _SolutionsArray. Effects are queued as
	 * Coord entries whose time counts down. The gameXxxAdd methods append entries, and the update_Xxx
	 * methods subtract a rate times Delta and drop each entry once its time falls below zero.
	 * update_Glory also writes _scoreLevel and _deltaAddTime, and can queue follow-up glory entries.
	 */

	// Maps the pointer position to the pressed button or board cell for the current state
	private void getOption()
	{
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		// Converts screen pixels (y pointing down) into camera world units, so every comparison
		// below is in world coordinates.
		_parent.getCamera().unproject(_mousePos);
		int x = (int)_mousePos.x;
		int y = (int)_mousePos.y;
		
		if(_state == State.ShowingScoreTable)
		{
			if (_dialogShow.time > 0f)
				return;
			
			// Buttons are spaced 1.5 widths apart from menu_x. With width 100 the centres are
			// menu_x + 50, 200, 350 and 500, and x within 50 of centre i gives i + 1.
			int menu_x = GDX_W / 2 - _imgBtnMenu.getRegionWidth() * 5 / 2;
			int menu_y = GRID_BEGIN_Y + _imgGameDialog.getRegionHeight() * 3 / 4;
			int snap = (int)(_imgBtnNext.getRegionWidth() * 1.5f);
			int w = _imgBtnNext.getRegionWidth();
			int h = _imgBtnNext.getRegionWidth();
			if (Math.abs(y - (menu_y + h / 2)) < h / 2)
			{
				_menu_down_type = -1;
				for (int i = 0; i < 4; i++)
				{
					if (Math.abs(x - menu_x - w / 2 - i * snap) < w / 2)
					{
						_menu_down_type = i + 1;
					}
				}
			}
			else
				_menu_down_type = -1;
		}
		else if(_state == State.GameOver)
		{
			if (_dialogShow.time > 0f)
				return;
			
			int menu_x = GDX_W / 2 - _imgBtnRetry.getRegionWidth() * 2 - _imgBtnRetry.getRegionWidth() * 3 / 4;
			int menu_y = GRID_BEGIN_Y + _imgGameDialog.getRegionHeight() * 3 / 4;
			int snap = (int)(_imgBtnRetry.getRegionWidth() * 1.5f);
			int w = _imgBtnNext.getRegionWidth();
			int h = _imgBtnNext.getRegionWidth();
			if (Math.abs(y - (menu_y + h / 2)) < h / 2)
			{
				_menu_down_type = -1;
				for (int i = 0; i < 4; i++)
				{
					if (Math.abs(x - menu_x - w / 2 - i * snap) < w / 2)
					{
						_menu_down_type = i + 1;
					}
				}
			}
			else
				_menu_down_type = -1;
		}
		else if(_state == State.ShowStage)
		{
			// no input while the stage banner is shown
		}
		else if(_state == State.SceneSelect)
		{			
			// Selects the row of _diamondFlag used for the unlock check below.
			int scene_num = _parent.getGameMode() % 3;
			float snap = 1.13f;
			float h_snap = 1.16f;
			// The card grid origin is its top-left corner; rows run toward larger y, one card height
			// times h_snap apart.
			_globle_offset_x = (int)(GDX_W / 2 - _imgCardBg.getRegionWidth() * (snap - 1f) * 2f- _imgCardBg.getRegionWidth() * 5 / 2);
			_globle_offset_y = GDX_H / 2 - _imgGameSceneBg.getRegionHeight() / 2;
			_globle_offset_y += (GDX_H * 145 / 1280);
						
			if (x < _globle_offset_x || x > _globle_offset_x + _imgCardBg.getRegionWidth() * snap * 5 ||
				y < _globle_offset_y || y > _globle_offset_y + 6 * (_imgCardBg.getRegionHeight() * h_snap))
			{
				_menu_down_type = -1;
				return;
			}
			// With card width 100 and snap 1.13, columns are 113 units wide, so x 250 past the
			// origin lands in column 2.
			int grid_num_x = (int)((x- _globle_offset_x)/(_imgCardBg.getRegionWidth() * snap));
			int grid_num_y = (int)((y- _globle_offset_y)/(_imgCardBg.getRegionHeight() * h_snap));
			// Card 0 is never checked; any other card is rejected when its flag at index minus one
			// is zero.
			_menu_down_type = grid_num_y * 5 + grid_num_x;
			if (_menu_down_type > 0)
			{
				if (_diamondFlag[scene_num][_menu_down_type - 1] == 0)
				{
					_menu_down_type = -1;
					return;
				}
			}
		}
		else if((_state == State.SpecialShow) || (_state == State.NextStage))
		{
			if (_dialogShow.time > 0f)
				return;
			
			int menu_x = GDX_W / 2;
			int menu_y = GRID_BEGIN_Y + _imgGameDialog.getRegionHeight() -
					_imgBtnPlay.getRegionHeight() * 7 / 4 +_imgBtnPlay.getRegionHeight() / 2;
			int w = _imgBtnPlay.getRegionWidth();
			int h = _imgBtnPlay.getRegionHeight();
			
			if (Math.abs(y - menu_y) < h / 2)
			{
				if (Math.abs(x - menu_x) < w / 2)
					_menu_down_type = 1;
				else
					_menu_down_type = -1;
			}
			else
				_menu_down_type = -1;
		}
		else if(_state == State.Pause)
		{
			if (_dialogShow.time > 0f)
				return;
			
			int menu_x = GDX_W / 2;
			int menu_y = GRID_BEGIN_Y +
					_imgGamePauseBg.getRegionHeight() / 2;
			int w = _imgBtnExit.getRegionWidth();
			int h = _imgBtnExit.getRegionWidth();
			
			if (Math.abs(y - menu_y) < h / 2)
			{
				if (Math.abs(x - menu_x - w * 3 / 2) < w / 2)
					_menu_down_type = 3;
				else if (Math.abs(x - menu_x )  < w / 2)
					_menu_down_type = 2;
				else if (Math.abs(x - menu_x + w * 3 / 2)  < w / 2)
					_menu_down_type = 1;
				else
					_menu_down_type = -1;
			}
			else
				_menu_down_type = -1;
		}
		else
		{
			// Pointer inside the board area; the top-bar buttons are tested in the else branch.
			if (y > GRID_BEGIN_Y && y < GRID_BEGIN_Y + GDX_W)
			{
				_menu_down_type = -1;
				// The last pixels past seven whole cells count as the edge cell, so the indexes stay
				// in 0..6.
				int grid_num_x = Math.min(x / GRID_W, 6);
				int grid_num_y = Math.min((y - GRID_BEGIN_Y) / GRID_W, 6);				
			
				int _slt_len = _SolutionsArray.size();
			
				// Touching an already selected cell can only undo, and only when it is the
				// second-to-last chain entry.
				if(_board.getSquare(grid_num_x, grid_num_y).is_Selected())
				{
					// moving back onto the previous cell undoes the last step of the chain
					if(_slt_len >= 2 && _SolutionsArray.get(_slt_len - 2).x == grid_num_x && _SolutionsArray.get(_slt_len - 2).y ==grid_num_y )
					{
						// Drops the last cell, then rescans the remaining chain, because the
						// removed cell may have been the one that closed it.
						_board.getSquare(_SolutionsArray.get(_slt_len - 1).x, _SolutionsArray.get(_slt_len - 1).y).set_Selected(false);
						_SolutionsArray.remove(_slt_len - 1);	
						_circleFlag = false;
					
						for(int i = 0; i < _SolutionsArray.size(); i++)
						{
							int grid_x = _SolutionsArray.get(i).x;
							int grid_y = _SolutionsArray.get(i).y;
							if( _board.getSquare(grid_x, grid_y).getType() == 6 && _SolutionsArray.size() > 1)
							{
								_circleFlag = true;
								break;
							}
						}
					}
				}
				else
				{
					// The first cell of a chain may be of any type.
					if(_SolutionsArray.size() == 0)
					{
						_board.getSquare(grid_num_x, grid_num_y).set_Selected(true);
						_SolutionsArray.add(new Coord(grid_num_x, grid_num_y));
						if (_parent.getSoundSwitch())
							_SfxSelect.play();
					}
					else if(Math.abs(_SolutionsArray.get(_slt_len - 1).x - grid_num_x) <= 1 && Math.abs(_SolutionsArray.get(_slt_len - 1).y - grid_num_y) <= 1)
					{
						// Adjacency counts diagonals: both coordinates may differ by at most 1.
						if(!_circleFlag)
						{
							// A chain started on a type-6 square accepts one adjacent cell of any
							// type and is closed by it.
							if(_board.getSquare(_SolutionsArray.get(0).x, _SolutionsArray.get(0).y).getType() == 6)
							{
								_circleFlag = true;
								_board.getSquare(grid_num_x, grid_num_y).set_Selected(true);
								_SolutionsArray.add(new Coord(grid_num_x, grid_num_y));
								if (_parent.getSoundSwitch())
									_SfxSelect.play();
							}
							else if(_board.getSquare(grid_num_x, grid_num_y).getType() == 6)
							{
								// An adjacent type-6 cell joins a chain of any type and closes it.
								_board.getSquare(grid_num_x, grid_num_y).set_Selected(true);
								_SolutionsArray.add(new Coord(grid_num_x, grid_num_y));
								if (_parent.getSoundSwitch())
									_SfxSelect.play();
								_circleFlag = true;
							}
							else if(_board.getSquare(grid_num_x, grid_num_y).getType() == _board.getSquare(_SolutionsArray.get(0).x, _SolutionsArray.get(0).y).getType())
							{
								// Otherwise a cell joins only if its type matches the first cell
								// of the chain.
								_board.getSquare(grid_num_x, grid_num_y).set_Selected(true);
								_SolutionsArray.add(new Coord(grid_num_x, grid_num_y));
								if (_parent.getSoundSwitch())
									_SfxSelect.play();
							}
						}
					}
				}
			}
			else
			{
			// Both top-bar buttons share the row of _menuPosition[0]; each hit area is a square of
			// half-size 3/4 the icon width around its centre.
			int sound_w = _imgSoundOn.getRegionWidth() * 3 / 4;
			if (Math.abs(y - _menuPosition[0][1]) < sound_w)
			{
				if (Math.abs(x - _menuPosition[0][0]) < sound_w)
				{
					if (_menu_down_type != 7)
					{
						_menu_down_type = 7;
					}
				}
				else if (Math.abs(x - _menuPosition[1][0]) < sound_w)
				{
					if (_menu_down_type != 8)
					{
						_menu_down_type = 8;
					}
				}
				else
					_menu_down_type = -1;
			}
			else
				_menu_down_type = -1;
			}
		}		
	}

	/**
	 * Iterates backwards so that removing by index never skips an entry; this list loses 8 per
	 * second.
	 */
	private void update_PopLittleStar(double Delta)
	{
		for (int i = _StarArray.size() - 1; i >= 0; i--)
		{
			_StarArray.get(i).time -= 8.0f * Delta;
			if (_StarArray.get(i).time < 0f)
				_StarArray.remove(i);
		}
	}

	/**
	 * Push-star entries start at 25, so they last 2.5 s.
	 */
	private void update_PushStar(double Delta)
	{
		for (int i = _PushStarArray.size() - 1; i >= 0; i--)
		{
			_PushStarArray.get(i).time -= 10.0f * Delta;
			if (_PushStarArray.get(i).time < 0f)
				_PushStarArray.remove(i);
		}
	}

	/**
	 * Score popups start at 10, so they last 1 s.
	 */
	private void update_AddScore(double Delta)
	{
		for (int i = _AddScoreArray.size() - 1; i >= 0; i--)
		{
			_AddScoreArray.get(i).time -= 10.0f * Delta;
			if (_AddScoreArray.get(i).time < 0f)
				_AddScoreArray.remove(i);
		}
	}

	/**
	 * Line effects start at 3, so they last 0.3 s.
	 */
	private void update_LineDelEff(double Delta) 
	{
		for (int i = _LineDelEffArray.size() - 1; i >= 0; i--)
		{
			_LineDelEffArray.get(i).time -= 10.0f * Delta;
			if (_LineDelEffArray.get(i).time < 0f)
				_LineDelEffArray.remove(i);
		}
	}

	/**
	 * The dialog animation lasts 1 plus 0.5 per earned star; two stars give time 2.0 and x 2.
	 */
	private void update_AddScoreTableStar() 
	{
		int star_num = 0;
		for (int i = 0; i < 3; i++)
		{
			if (_scoreLevel[i] > 0)
				star_num++;
		}
		_dialogShow.time = 1 + star_num * 0.5f;
		_dialogShow.x = star_num;
		_dialogShow.y = 0;
	}

	private void update_Glory(double Delta)
	{
		for (int i = _GloryArray.size() - 1; i >= 0; i--)
		{
			_GloryArray.get(i).time -= 10.0f * Delta;
			if (_GloryArray.get(i).type == 10)
			{
				_deltaAddTime += 20.0f * Delta;
			}
			if (_GloryArray.get(i).time <= 0f)
			{
				// Star-icon entries of types 4..6 set their _scoreLevel slot to 2 when they
				// expire; in game modes above 2 they also burst sparkles of type + 3 at the same
				// icon.
				if (_GloryArray.get(i).type <= 6 && _GloryArray.get(i).type >= 4)
				{
					_scoreLevel[_GloryArray.get(i).type - 4] = 2;
					
					if (_parent.getGameMode() > 2)
					{
						if (_parent.getSoundSwitch())
							_SfxDash.play();						
						gameGloryAdd(0, 0, _GloryArray.get(i).type + 3);
					}
				}
				_GloryArray.remove(i);					
			}
			else
			{
				// While the score table shows, every unexpired entry except the type-8 dialog
				// sparkles is removed at once.
				if (_state == State.ShowingScoreTable && _GloryArray.get(i).type != 8)
				{
					_GloryArray.remove(i);			
				}
			}
		}
	}

	/**
	 * Spawns one star per call and draws all of them, so it must run while batch is drawing. With
	 * t = 25 - time, x = x0 + dir_x * t and y = y0 - dir_y * t - 2t²; for example dir_y -10 at t 5
	 * puts y back at y0.
	 */
	private void gamePopLittleStar()
	{
		int x = GDX_W / 2 - _imgEffectStar[0].getRegionWidth() / 2;
		int y = GRID_BEGIN_Y - _imgGameCenter.getRegionHeight() * 2 / 3;
		int dir_x = MathUtils.random(-20, 20);
		int dir_y = MathUtils.random(-25, 5);
		int color = MathUtils.random(0,  5);
		_StarArray.add(new Coord(x, y, dir_x, dir_y, color, 0, 25.0));		
		for (int i = _StarArray.size() - 1; i >= 0; i--)
		{
			int star_color = _StarArray.get(i).type;
			// At time 25 the size is the full region width (40/40), and it shrinks as time drops.
			float star_size = _imgEffectStar[0].getRegionWidth() * (float)(_StarArray.get(i).time + 15) / 40f;
			batch.setColor(1f, 1f, 1f, (float)(_StarArray.get(i).time + 25) / 50f);
			double elapsed = 25f - _StarArray.get(i).time;
			
			if (elapsed < 0f)
				elapsed  = 0f;
			x = (int)(_StarArray.get(i).x + _StarArray.get(i).dir_x * elapsed);
			y = (int)(_StarArray.get(i).y - _StarArray.get(i).dir_y * elapsed - elapsed * elapsed * 2f);
			batch.draw(_imgEffectStar[star_color], x, y, star_size, star_size);
			if (y < -100)
				_StarArray.remove(i);
		}
		
		// Resets the tint so that later draws are not faded by the last star's alpha.
		batch.setColor(new Color(1f, 1f, 1f, 1f));
	}

	private void gamePushStarAdd(int column, int row)
	{
		// Cell centre: with GRID_W 100, column 3 gives 350.
		int x = (column * 2 + 1) * GRID_W / 2;
		int y = GRID_BEGIN_Y + (row * 2 + 1) * GRID_W / 2;
		int time = 25;
		for (int i = 0; i < 6; i++)
		{
			int dir_x = MathUtils.random(-50, 50);
			int dir_y = MathUtils.random(-50, 50);
			int color = MathUtils.random(0,  5);
			int size = MathUtils.random(1,  5);
			// Six sparkles per cell, each with a random direction within ±50 and a random value
			// 1..5 in the sixth argument.
			_PushStarArray.add(new Coord(x, y, dir_x, dir_y, color, size, time));
		}
	}

	private void gameScoreAdd(int column, int row, int score)
	{
		int x = (column * 2 + 1) * GRID_W / 2;
		int y = GRID_BEGIN_Y + (row * 2 + 1) * GRID_W / 2;
		int time = 10;
		// The score value is carried in the type field.
		_AddScoreArray.add(new Coord(x, y, 0, 0, score, 0, time));
	}

	private void gameLineDelEffAdd(int column, int row, int type) 
	{
		int time = 3;
		// Stores raw column and row indexes, not pixel positions.
		_LineDelEffArray.add(new Coord(column, row, 0, 0, type, 0,time));
	}

	private void gameGloryAdd(int column, int row, int type)//给游戏表现添加项目
	{
		int time;
		
		if (type <= 2 && type >= 0)
		{
			time = 18;
			_GloryArray.add(new Coord(0, 0 , 0, 0, type, 0, time));			
		}
		else if (type == 3)
		{
			time = 18;
			_GloryArray.add(new Coord(0, 0 , 0, 0, type, 0, time));
		}
		else if (type >= 4 && type <= 6)//星级图标
		{
			if (_parent.getGameMode() <= 2 && type == 4)
				time = 18;
			else
				time = 30;
			// Star icons sit 1.5 icon widths apart starting one width in; type 5 gives 2.5 widths.
			int x = _imgLabelStarBg.getRegionWidth() + _imgLabelStarBg.getRegionWidth() * (type - 4) * 3 / 2;
			int y = _menuPosition[0][1];
			_GloryArray.add(new Coord(0, 0, x, y, type, 0, time));
		}
		else if (type >= 7 && type <= 9)//闪星动画
		{
			int radius = GDX_W / 30;
			int x = _imgLabelStarBg.getRegionWidth() + _imgLabelStarBg.getRegionWidth() * (type - 7) * 3 / 2;
			int y = _menuPosition[0][1];
			// Twenty sparkles, all stored as type 7 whatever the requested 7..9; the random star
			// variant goes in the sixth argument.
			for (int i = 0; i < 20; i++)
			{
				time = MathUtils.random(4, 20);
				int starType = MathUtils.random(0, 3);
				int offset_x = MathUtils.random(-radius, radius);
				int offset_y = MathUtils.random(-radius, radius);
				_GloryArray.add(new Coord(x, y, offset_x, offset_y, 7, starType, time));
			}
		}
		else if (type >= 10 && type <= 12)//闪星动画
		{
			int x = GDX_W / 2 - _imgLabelStarBgB.getRegionWidth() * 2;
			int y = GRID_BEGIN_Y + _imgGameDialog.getRegionHeight() / 5;
			x += (type - 10) * 3 * _imgLabelStarBgB.getRegionWidth() / 2;
			int radius = _imgLabelStarBgB.getRegionWidth();
			for (int i = 0; i < 15; i++)
			{
				time = MathUtils.random(4, 10);
				int starType = MathUtils.random(0, 3);
				int offset_x = MathUtils.random(0, radius);
				int offset_y = MathUtils.random(0, radius);
				// Stored as type 8, so these score-dialog sparkles survive the early pruning in
				// update_Glory.
				_GloryArray.add(new Coord(x, y, offset_x, offset_y, 8, starType, time));
			}
		}
		else if (type == 13)//时间加时动画
		{
			time = 20;
			_GloryArray.add(new Coord(column, row, 0, 0, 9, 0, time));
			
			// This type-10 entry is what drives _deltaAddTime in update_Glory.
			_GloryArray.add(new Coord(0, 0, 0, 0, 10, 0, 5.0));
			
			int radius = GDX_W / 60;
			// A _remainingTime of 40 becomes 50, which puts the sparkles 50/90 along the bar; 85
			// becomes 95 and is capped at 90, the bar's end.
			int time1 = (int)(_remainingTime + 10);
			if (time1 > 90)
				time1 = 90;
			int x = GDX_W / 2 - _imgJinDuBg.getRegionWidth() / 2 - 5;
			x = x + (time1 * _imgJinDu.getWidth() / 90);
			int y = GRID_BEGIN_Y - _imgJinDuBg.getRegionHeight() / 2 - 5;
			for (int i = 0; i < 20; i++)
			{
				time1 = MathUtils.random(6, 20);
				int starType = MathUtils.random(0, 3);
				int offset_x = MathUtils.random(-radius, radius);
				int offset_y = MathUtils.random(-radius, radius);
				_GloryArray.add(new Coord(x, y, offset_x, offset_y, 7, starType, time1));
			}
		}
	}

	/*
	 * Draws the game screen's overlay effects with a SpriteBatch: glory banners, floating score
	 * numbers, the Ready/Go prompt, line-clear light beams and bursting stars. Each effect is a Coord
	 * entry in one of the lists, and its time field sets its position, scale and alpha. The render
	 * methods read time but never change it. The only removal here is a push star once its time
	 * reaches zero, and a type-10 glory entry moves pending bonus seconds into _remainingTime. As with
	 * any SpriteBatch, every method must run between batch.begin() and batch.end().
	 */

	private void render_GloryShow() {
		    // Loops backward over the list. Types 0-2 and 4-6 shift y up by half the scaled height
		    // to centre the image.
		    for(int i = _GloryArray.size()-1; i >= 0; i--) {
				float scale;
		    	if(_GloryArray.get(i).type <= 2 && _GloryArray.get(i).type >= 0) {
		    		scale = (float)_GloryArray.get(i).time / 6.0f;
		    		if(scale > 1.0f) scale = 1.0f;
		    		batch.setColor(new Color(1.0f, 1.0f, 1.0f, scale));
		    		// Pulse for types 0-2. Time 15 and time 9 give scale 1.25, time 12 and time 6
		    		// give 1.0, and time 0 gives 1.5.
		    		if(_GloryArray.get(i).time >= 12.0f)
		    			scale = 1.0f + (3.0f - Math.abs((float)_GloryArray.get(i).time - 15.0f)) / 12.0f;
				    else if(_GloryArray.get(i).time >= 6.0f)
				    	scale = 1.0f + (3.0f - Math.abs((float)_GloryArray.get(i).time - 9.0f)) / 12.0f;
				    else
				    	scale = 1.0f + (6.0f - (float)_GloryArray.get(i).time) / 12.0f;
		    		float x = GDX_W / 2 - _imgGlory[_GloryArray.get(i).type].getRegionWidth() * scale / 2.0f;
		    		float y = (GRID_BEGIN_Y - GDX_W / 7 * 2 - _imgGlory[_GloryArray.get(i).type].getRegionHeight() * scale / 2.0f);
		    		batch.draw(_imgGlory[_GloryArray.get(i).type],
	        				(int)x, (int)y,
	        		        (int)(_imgGlory[_GloryArray.get(i).type].getRegionWidth() * scale),
	        		        (int)(_imgGlory[_GloryArray.get(i).type].getRegionHeight()  * scale));
		    	}
				else if(_GloryArray.get(i).type == 3) {
					float x, y, img_scale = 1.0f;
					// In modes up to 2, rate = time/18 moves the image from x 0 and the star-label
					// height (rate 0) to the centre (rate 1). img_scale goes from 0.5 to 1. At
					// time 9, rate is 0.5 and img_scale is 0.75.
					if(_parent.getGameMode() <= 2) {
						float rate = (float)_GloryArray.get(i).time / 18.0f;
						img_scale = 0.5f + rate / 2.0f;
						x = (int)((GDX_W/2-_imgGlory[_GloryArray.get(i).type].getRegionWidth()/2)*rate);
						y = (int)((GRID_BEGIN_Y+GDX_W/7*3)*rate
								+ (1.0f - rate)*(_menuPosition[0][1]-_imgLabelStarBg.getRegionWidth()/2));
		    			batch.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
		    		}
		    		else {
		    			x = GDX_W / 2 - _imgGlory[_GloryArray.get(i).type].getRegionWidth() / 2;
		    			// Below time 18 the image sits 20 px lower per unit. Alpha is time/9,
		    			// capped at 1, and img_scale stays 1.
		    			y = GRID_BEGIN_Y + GDX_W / 7 * 3 - (float)(18.0 - _GloryArray.get(i).time) * 20.0f;
		    			scale = (float)(_GloryArray.get(i).time / 9.0);
		    			if(scale >= 1.0f) scale = 1.0f;
		    			batch.setColor(new Color(1.0f, 1.0f, 1.0f, scale));
		    		}
					batch.draw(_imgGlory[_GloryArray.get(i).type],
		    			(int)x, (int)y,
		    			_imgGlory[_GloryArray.get(i).type].getRegionWidth()*img_scale,
    			        _imgGlory[_GloryArray.get(i).type].getRegionHeight()*img_scale);
		    	}
		    	else if(_GloryArray.get(i).type <= 6 && _GloryArray.get(i).type >= 4 && _parent.getGameMode() > 2) {
		    		float x, y, rotation;
		    		// Types 4-6 always draw _imgGlory[4]. At time 15 and above the image grows
		    		// while it fades: time 22.5 gives scale 1.5 and alpha 0.5.
		    		if(_GloryArray.get(i).time >= 15.0){
			    		scale = (float)_GloryArray.get(i).time / 15.0f;
			    		batch.setColor(new Color(1.0f, 1.0f, 1.0f, 2.0f - scale));
						x = (int)(GDX_W/2-_imgGlory[4].getRegionWidth()*scale/2.0f);
						y = (int)(GRID_BEGIN_Y + GDX_W/7*3 - _imgGlory[4].getRegionHeight()*scale/2.0f);
		    		} else {
		    			float w = _imgLabelStarBg.getRegionWidth();
		    			float w1 = _imgGlory[4].getRegionWidth();
		    			float t = (float)_GloryArray.get(i).time / 15.0f;
			    		batch.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
			    		// At t=0 the scale is w/w1, which makes the image as wide as the star
			    		// label at (dir_x, dir_y). By t=1 it has blended to the centre at full
			    		// size.
			    		scale = t + w / w1 * (1.0f-t);
			    		x = (GDX_W/2 - _imgGlory[4].getRegionWidth()*scale/2.0f) * t
			    				+ (_GloryArray.get(i).dir_x - w/2.0f) * (1.0f-t);
			    		y = GRID_BEGIN_Y + GDX_W/7*3 - _imgGlory[4].getRegionHeight()*scale/2.0f;
			    		y = y*t + (_GloryArray.get(i).dir_y - w/2.0f) * (1.0f-t);
		    		}
					// Turns 30 degrees per time unit about the image's centre, because the origin
					// is half the scaled size.
					rotation = (float) (_GloryArray.get(i).time * 30.0);
		    		batch.draw(_imgGlory[4],
		    				(int)x, (int)y,
		    		        (int)(_imgGlory[4].getRegionWidth()*scale)/2,
		    		        (int)(_imgGlory[4].getRegionHeight()*scale)/2,
		    		        (int)(_imgGlory[4].getRegionWidth()*scale),
		    		        (int)(_imgGlory[4].getRegionHeight()*scale),
		    		        1.0f, 1.0f,  rotation);
		    	}
				else if(_GloryArray.get(i).type == 7 || _GloryArray.get(i).type == 8) {
		    		// Drawn only while time is at most 4. Alpha goes from 0 at time 4 to 1 at time
		    		// 2 (time 3 gives 0.5). Below time 2 the size shrinks with time/2.
		    		if(_GloryArray.get(i).time <= 4.0) {
		    			if(_GloryArray.get(i).time > 2.0)
		    				scale = (float)(Math.abs(4.0-_GloryArray.get(i).time) / 2.0);
		    			else
		    				scale = 1.0f;
			    		batch.setColor(new Color(1.0f, 1.0f, 1.0f, scale));
		    			if(_GloryArray.get(i).time <= 2.0)
		    				scale = (float)(_GloryArray.get(i).time / 2.0);
		    			else
		    				scale = 1.0f;
		    			// Uses a square image picked by status+5, centred on (x+dir_x, y+dir_y).
		    			int w = _imgGlory[_GloryArray.get(i).status + 5].getRegionWidth();
		    			float x = _GloryArray.get(i).x + _GloryArray.get(i).dir_x - w*scale/2.0f;
		    			float y = _GloryArray.get(i).y + _GloryArray.get(i).dir_y - w*scale/2.0f;
			    		batch.draw(_imgGlory[_GloryArray.get(i).status + 5],
			    				(int)x, (int)y,
			    		        (int)(w*scale),
			    		        (int)(w*scale));
		    		}
		    	}
		    	else if(_GloryArray.get(i).type == 9) {
		    		int w = _imgAdd10S.getRegionWidth();
		    		int h = _imgAdd10S.getRegionHeight();
	    	    	int grid_w = GDX_W / 7;
	    	    	float x = _GloryArray.get(i).x * grid_w + grid_w / 2 - w / 2;
	    	    	// Subtracting h/2 moves up by half the height, centring the label. The label
	    	    	// then sits 10 px higher for each unit of time below 20.
	    	    	float y = _GloryArray.get(i).y * grid_w + GRID_BEGIN_Y + grid_w / 2 - h / 2;
	    	    	y = (int)(y - (20.0 - _GloryArray.get(i).time) * 10.0);
	    	    	scale = (float)(_GloryArray.get(i).time / 9.0);
	    			if(scale >= 1.0f) scale = 1.0f;
	    			batch.setColor(new Color(1.0f, 1.0f, 1.0f, scale));
	    	    	batch.draw(_imgAdd10S, x, y);
				}
				else if(_GloryArray.get(i).type == 10) {
					_remainingTime += _deltaAddTime;
					// Adds the pending bonus time, but never above 90.
					if(_remainingTime > 90.0)
						_remainingTime = 90.0;
					_deltaAddTime = 0.0;
				}
		    }
		    
		    // Resets the tint so later draws are not left faded.
		    batch.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
		}

	private void gameScoreRenderShow(int score, int begin_x, int begin_y){
	    String str_score = "" + score;
	    int draw_y = begin_y - _imgScoreNum1[0].getRegionHeight()/2;
	    // Centres the number by treating every glyph as the width of digit 0, plus one glyph for
	    // the prefix. For score 120 the start is begin_x - 2 * width0.
	    int offset_x = begin_x - _imgScoreNum1[0].getRegionWidth()/2*(str_score.length()+1);
	    batch.draw(_imgScoreNum1[10], offset_x, draw_y);
	    offset_x += _imgScoreNum1[10].getRegionWidth();
	    for(int char_index = 0; char_index < str_score.length(); char_index++){
	    	// Subtracting 48, the code of '0', turns a digit character into its glyph index.
	    	int digit = str_score.charAt(char_index)-48;
	    	if(digit > 9) digit = 0;
	    	batch.draw(_imgScoreNum1[digit], offset_x, draw_y);
	    	offset_x += _imgScoreNum1[digit].getRegionWidth();
	    }
	}

	private void render_ReadyGoShow(){
		if(_state == State.InitialGems){
			float scale;
			// In the first half of the animation Ready shrinks from scale 1.8 to 1.0, which it
			// reaches at 0.4 of the total time. In the second half Go starts at 1.8 and reaches
			// 1.0 at 0.9 of the total time.
			if(_animTime < _animTotalInitTime / 2.0){
				scale = (float)(1.8-_animTime*2.0/_animTotalInitTime);
				if(scale <= 1.0f) scale = 1.0f;
				float x = GDX_W / 2 - _imgReady.getRegionWidth() * scale / 2.0f;
				float y = (GRID_BEGIN_Y + GDX_W/5 - _imgReady.getRegionHeight()*scale / 2.0f);
				batch.draw(_imgReady,
	    				x, y,
	    		        _imgReady.getRegionWidth() * scale,
	    		        _imgReady.getRegionHeight()  * scale);
	    	}
			else{
				scale = (float)(2.8-_animTime*2.0/_animTotalInitTime);
				if(scale <= 1.0f) scale = 1.0f;
				float x = GDX_W / 2 - _imgGo.getRegionWidth() * scale / 2.0f;
				float y = (GRID_BEGIN_Y + GDX_W/5 - _imgGo.getRegionHeight()*scale / 2.0f);
				batch.draw(_imgGo,
	    				x, y,
	    		        _imgGo.getRegionWidth() * scale,
	    		        _imgGo.getRegionHeight()  * scale);
	    	}
		}
	}

	private void render_LineDelEffShow(){
		int len, light_w, x, y, h;
    	light_w = _imgLight0.getRegionWidth();
    	int grid_w = GDX_W / 7;
    	batch.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
    	for(int i = _LineDelEffArray.size()-1; i >= 0; i--){
    		if(_LineDelEffArray.get(i).time <= 0.0) continue;
    		// Beam length peaks at time 1.5, reaching 1.6 * GDX_W. At time 0.5 it is 1.2 * GDX_W.
    		len = (int)(GDX_W * (4 - Math.abs(1.5-_LineDelEffArray.get(i).time)) / 2.5);
    		x = _LineDelEffArray.get(i).x * grid_w + grid_w/2;
    		y = _LineDelEffArray.get(i).y * grid_w + GRID_BEGIN_Y + grid_w/2;
    		// Beam thickness also peaks at time 1.5, where it is four times the light image width.
    		h = (int)(light_w * (6 - 2*Math.abs(1.5-_LineDelEffArray.get(i).time)) / 1.5);
    		if(_LineDelEffArray.get(i).type == 0) {
    			// A vertical beam is centred on the board's middle, GRID_BEGIN_Y + GDX_W/2. A
    			// horizontal beam is centred across the screen.
    			y = GRID_BEGIN_Y + GDX_W/2 - len / 2;
    			batch.draw(_imgLight0, x-h/2, y, h, len);
    		} else {
    			x = GDX_W / 2 - len / 2;
    			batch.draw(_imgLight1, x, y-h/2, len, h);
    		}
    	}
	}

	private void render_gameScoreShow(){
	    float scale;
	    if(_AddScoreArray.size() == 0) return;
	    // One alpha for all entries: the first entry's time/5, capped at 1.
	    scale = (float)_AddScoreArray.get(0).time / 5.0f;
	    if(scale > 1.0f) scale = 1.0f;
	    batch.setColor(new Color(1.0f, 1.0f, 1.0f, scale));
	    for(int i = _AddScoreArray.size()-1; i >= 0; i--){
	    	int x = _AddScoreArray.get(i).x;
	    	// Each number rises 15 px for every unit of time below 10.
	    	int y = (int)(_AddScoreArray.get(i).y - 15.0*(10 - _AddScoreArray.get(i).time));
	    	gameScoreRenderShow(_AddScoreArray.get(i).type, x, y);
	    }
	}

	private void gamePushStarRender() {
		    for(int i = _PushStarArray.size()-1; i >= 0; i--) {
		    	int star_color = _PushStarArray.get(i).type;
		    	float star_img_w = _imgPushStar[0].getRegionWidth();
		    	// With time 25 and status 5 the size equals the image width: 40*star_img_w/40 gives it,
		    	// then (5+5)/10 keeps it. Alpha at time 25 is 1.
		    	float star_size = (float)(_PushStarArray.get(i).time+15.0) * star_img_w / 40.0F;
		    	star_size = (_PushStarArray.get(i).status + 5)*star_size / 10.0F;
		        batch.setColor(1.0F, 1.0F, 1.0F, (float)(_PushStarArray.get(i).time+5.0) / 30.0F);
		        // Travel grows quadratically with elapsed. At time 21, elapsed is 2, so the star
		        // has moved 6 times its direction.
		        double elapsed = (25.0 - _PushStarArray.get(i).time) / 2.0;
		        if(elapsed < 0.0)
		        	elapsed = 0.0;
		        int x = (int)(_PushStarArray.get(i).x + (1.0+elapsed)*elapsed*_PushStarArray.get(i).dir_x);
		        int y = (int)(_PushStarArray.get(i).y + (1.0+elapsed)*elapsed*_PushStarArray.get(i).dir_y);
		        batch.draw(_imgPushStar[star_color%5],
		        		x, y,
		        		star_size, star_size);
		        // A star is drawn one last time and then removed. Looping backward keeps the
		        // remaining indices valid after the removal.
		        if(_PushStarArray.get(i).time <= 0.0){
		        	_PushStarArray.remove(i);
		        }
		    }
		    batch.setColor(new Color(1.0F, 1.0F, 1.0F, 1.0F));
		  }

	/*
	 * Runs the play screen of a 7x7 gem-linking board. render_GridDraw draws the header counters, the
	 * star row, the time bar and every gem with its animation, special marker and ice effect.
	 * SelectedDiamondDel turns the selection held in _SolutionsArray into removed gems, per-gem score,
	 * reward effects and star levels. Both share _board, _score, _scoreLevel and _state, and they
	 * share the frame counter _bubble_circle with showLoading. init clears _diamondNeedDel and
	 * _SolutionsArray, so both must already exist before it runs. A removal ends by setting _state to
	 * DisappearingGems and zeroing _animTime, and render_GridDraw reads those to choose each square's
	 * animation.
	 */

	private void render_GridDraw() {
		int grid_bg_count = 0;

		// 计算该关卡目标分数(30关为一个场景)
		int stage_target_score = 0;
		// In modes 0 to 2 the target is cumulative. Every stage score up to the current stage is
		// summed, and each is weighted by its scene number plus one. For stage index 31, that is
		// all 30 scene-0 scores times 1 plus scene-1 scores [0] and [1] times 2.
		if (_parent.getGameMode() <= 2) {
			// Clamps the shared stage field itself, not a local copy, so stage indices above 89
			// are stored back as 89.
			if (_global_stage_num >= 90) {
				_global_stage_num = 89;
			}
			
			for (int i = 0; i <= _global_stage_num && i < 90; ++i) {
				stage_target_score += DiamondLink.StageScore[i / 30][i % 30] * (i / 30 + 1);
			}
		} else {
			// Other modes map to scenes 0 to 2 and use that single stage's score as the target.
			int scene_num = _parent.getGameMode() - 3;
			stage_target_score = DiamondLink.StageScore[scene_num % 3][_global_stage_num % 30];
		}
		batch.setColor(new Color(1, 1, 1, 1));

		// 顶端星星条位置
		batch.draw(_imgAdSnap, 0, GRID_BEGIN_Y + GDX_W, GDX_W, _imgAdSnap.getRegionHeight());
		batch.draw(_imgTopButton, 0, GDX_W / 36);

		// The counter text positions are fixed for widths of 720 and 480. Any other width uses the
		// third layout.
		if (GDX_W == 720) {
			// 关卡，目标，分数文字位置
			render_drawAddScore(_global_stage_num + 1, 140, (GDX_W / 36) + 75);
			render_drawAddScore(stage_target_score, 380, (GDX_W / 36) + 75);
			render_drawAddScore(_score, 620, (GDX_W / 36) + 75);
		} else if (GDX_W == 480) {
			render_drawAddScore(_global_stage_num + 1, 96, (GDX_W / 36) + 48);
			render_drawAddScore(stage_target_score, 250, (GDX_W / 36) + 48);
			render_drawAddScore(_score, 412, (GDX_W / 36) + 48);
		} else {
			render_drawAddScore(_global_stage_num + 1, 64, (GDX_W / 36) + 32);
			render_drawAddScore(stage_target_score, 163, (GDX_W / 36) + 32);
			render_drawAddScore(_score, 272, (GDX_W / 36) + 32);
		}

		if (_parent.getGameMode() <= 2) {
			if (_scoreLevel[0] == 2) { // 显示得分动画
				batch.draw(_imgGlory[3], 0,
						_menuPosition[0][1] - _imgLabelStarBg.getRegionWidth() / 2, _imgGlory[3].getRegionWidth() / 2,
						_imgGlory[3].getRegionHeight() / 2);
			}

		} else {
			for (int i = 0; i < 3; ++i) {
				// The three star slots start at half a slot width and are spaced one and a half
				// slot widths apart.
				int x = _imgLabelStarBg.getRegionWidth() / 2 + ((_imgLabelStarBg.getRegionWidth() * i * 3) / 2);
				if (_scoreLevel[i] == 2) {
					batch.draw(_imgLabelStar, x, _menuPosition[0][1] - _imgLabelStarBg.getRegionWidth() / 2);
				} else {
					batch.draw(_imgLabelStarBg, x, _menuPosition[0][1] - _imgLabelStarBg.getRegionWidth() / 2);
				}
			}

		}
		// 进度条位置
		batch.draw(_imgGameCenter, 0, GRID_BEGIN_Y - _imgGameCenter.getRegionHeight());

		// 进度条背景
		batch.draw(_imgJinDuBg, (GDX_W) / 2 - _imgJinDuBg.getRegionWidth() / 2,
				GRID_BEGIN_Y - _imgJinDuBg.getRegionHeight() - 5);

		// 进度条
		batch.draw(_imgJinDu, (GDX_W) / 2 - _imgJinDuBg.getRegionWidth() / 2,
				GRID_BEGIN_Y - _imgJinDuBg.getRegionHeight() - 5, 0, 0,
				(int) (_imgJinDu.getWidth() * _remainingTime / 90.0), _imgJinDu.getHeight());

		// 7x7的钻石位置
		_bubble_circle = (_bubble_circle + 1) % 360;

		// i is the column (x) and j is the row (y). Each cell sits GRID_W pixels apart, starting
		// at GRID_BEGIN_Y.
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 7; j++) {

				// A null square ends only the current column, so the remaining rows of that column
				// are not drawn.
				if (_board.getSquare(i, j) == null) {
					break;
				}
				int type = _board.getSquare(i, j).getType();
				int special = _board.getSquare(i, j)._Special;

				float imgX = GRID_W * i, imgY = GRID_BEGIN_Y + GRID_W * j;

				// The counter runs continuously across columns, and each column has seven cells.
				// Column 0 therefore starts on background 1 and column 1 on background 0, which
				// gives a checkerboard.
				++grid_bg_count;

				// Box & Diamond
				batch.draw(_imgGridBg[grid_bg_count % 2], imgX, imgY, GRID_W, GRID_W);

				// easeOutBack moves the gem from origY to destY. The initial drop uses its own
				// duration, and normal falls use _animTotalTime.
				if (_state == State.InitialGems) {
					imgY = Animation.easeOutBack(_animTime, GRID_BEGIN_Y + _board.getSquares()[i][j].origY * GRID_W,
							_board.getSquares()[i][j].destY * GRID_W, _animTotalInitTime);
				} else if (_state == State.Wait || (_state == State.FallingGems && _board.getSquare(i, j).mustFall)) {
					imgY = Animation.easeOutBack(_animTime, GRID_BEGIN_Y + _board.getSquares()[i][j].origY * GRID_W,
							_board.getSquares()[i][j].destY * GRID_W, _animTotalTime);
				} else if (_state == State.DisappearingGems) {
					_groupedSquares.isMatched(new Coord(i, j));
				}

			      // 绘制钻石和特殊图案
			      TextureRegion img = null, img_sp = null;

			      // Special codes: 0 is plain, 1 is freeze with a star overlay, 8 is extra time
			      // with an overlay, and 32 replaces the gem with the magic image. Codes that
			      // share bits with 0x16 (2, 4 or 16) are line-clear gems.
			      if (special == 0) {
			        // 普通钻石
			        img = _imgDiamond[0][type - 1];
			      } else if (special == 1 || special == 8) {
			        // 冰冻 & 延长时间
			        img = _imgDiamond[0][type - 1];
			        if (special == 1) {
			          img_sp = _imgFreezeStar;
			        } else {
			          img_sp = _imgTimeStar;
			        }

			      } else if (special == 32) {
			        // 同色消除
			        img = _imgMagicStar;
			      } else if ((special & 0x16) != 0) {
			        // 直线消除
			        if (special == 2) {
			          // Maps the line special onto its image variant: 2 becomes 1, 4 becomes 2 and
			          // 16 becomes 3. Any other matching value falls back to the plain variant 0.
			          special = 1;
			        } else if (special == 4) {
			          special = 2;
			        } else if (special == 16) {
			          special = 3;
			        } else {
			          special = 0;
			        }
			        img = _imgDiamond[special][type - 1];

			        if (_bubble_circle < 0) {
			          _bubble_circle = 0;
			        }
			        // The scale swings between 1.0 and 1.25 every 60 frames. At counter 0 it is 1
			        // + 30/120 = 1.25, and at counter 30 it is 1.0.
			        float rotation = _bubble_circle % 360, scale = 1 + Math.abs((_bubble_circle % 60) - 30) / 120f;

			        int w = (int) (_imgPicAction.getRegionWidth() * scale);

			        // Draws the spin effect centred in the cell and rotated about its own centre.
			        // The gem is drawn afterwards, so it appears on top.
			        batch.draw(_imgPicAction, GRID_W/2 + imgX - w/2, GRID_W/2 + imgY - w/2, w/2, w/2, w, w, 1, 1, rotation);

			      } else {
			        img = _imgDiamond[0][type - 1];
			      }

				// 冰
				if (_board.getSquares()[i][j]._UnFreeze > 0) {
					if (_board.getSquares()[i][j]._UnFreeze > 20) {
						batch.draw(_imgBinDongEff[0], GRID_W / 2 + imgX - _imgBinDongEff[0].getRegionWidth() / 2,
								GRID_W / 2 + imgY - _imgBinDongEff[0].getRegionWidth() / 2);
					} else if (_board.getSquares()[i][j]._UnFreeze > 10) {
						batch.draw(_imgBinDongEff[1], GRID_W / 2 + imgX - _imgBinDongEff[0].getRegionWidth() / 2,
								GRID_W / 2 + imgY - _imgBinDongEff[0].getRegionWidth() / 2);
					} else {
						batch.draw(_imgBinDongEff[2], GRID_W / 2 + imgX - _imgBinDongEff[0].getRegionWidth() / 2,
								GRID_W / 2 + imgY - _imgBinDongEff[0].getRegionWidth() / 2);
					}

					// Shakes the gem by (_UnFreeze % 6) - 3 pixels on both axes, so the offset
					// ranges from -3 to +2.
					imgY = (imgY + _board.getSquares()[i][j]._UnFreeze % 6) - 3;
					imgX = (imgX + _board.getSquares()[i][j]._UnFreeze % 6) - 3;

					// Drawing consumes the countdown, 3 per frame. Starting from 30, it shows on
					// 10 frames (30, 27 ... 3) and then reaches 0.
					if (_board.getSquares()[i][j]._UnFreeze > 3) {
						_board.getSquares()[i][j]._UnFreeze -= 3;
					} else {
						_board.getSquares()[i][j]._UnFreeze = 0;
					}
				}

				// Every gem image is centred using the width of _imgDiamond[0][0], so all gem
				// images are placed as if they were that size.
				batch.draw(img, GRID_W / 2 + imgX - _imgDiamond[0][0].getRegionWidth() / 2,
						GRID_W / 2 + imgY - _imgDiamond[0][0].getRegionWidth() / 2);

				if (img_sp != null) {
					batch.draw(img_sp, GRID_W / 2 + imgX - img_sp.getRegionWidth() / 2,
							GRID_W / 2 + imgY - img_sp.getRegionWidth() / 2);
				}
				if (_board.getSquare(i, j).is_Selected()) {
					batch.draw(_imgGridSelected, GRID_W / 2 + imgX - _imgGridSelected.getRegionWidth() / 2,
							GRID_W / 2 + imgY - _imgGridSelected.getRegionWidth() / 2);
				}
			}
		}

		// These overlays are drawn after the whole grid so they appear above the gems.
		gamePushStarRender(); // 绘制得分星星飞行
		render_gameScoreShow(); // 绘制得分方块
		render_GloryShow(); // 绘制得分动画
		render_LineDelEffShow(); // 绘制消除线特效
	}

	private void init() {
		_animTime = 0.0;
		_deltaAddTime = 0.0;
		_score = 0;
		_menu_up_type = -1;
		_menu_down_type = -1;
		for (int i = 0; i < 3; ++i) { // 星级达成情况
			_scoreLevel[i] = 0;
		}
		// Two menu anchors measured from the right edge, both at a quarter of the width down. With
		// a width of 480 they are (402, 120) and (450, 120). render_GridDraw uses row 0's y for
		// the star row.
		_menuPosition = new int[][] { { GDX_W - (GDX_W * 26) / 160, GDX_W / 4 },
				{ GDX_W - (GDX_W * 5) / 80, GDX_W / 4 } };

		 for (int i = 0; i < 7; ++i) {
		      for (int j = 0; j < 7; ++j) {
		        _diamondNeedDel[i][j] = 0;
		      }
		    }

		// The fall-effect list is replaced with a new one, while the solutions list is cleared in
		// place and must already exist.
		_FallEffectArray = new ArrayList<Coord>();
		_SolutionsArray.clear();
		// Only modes 0 to 2 restart from stage 0. Other modes keep the chosen stage.
		if (_parent.getGameMode() <= 2) {
			_global_stage_num = 0;
		}


		resetGame();

	}

	private void showLoading() {
		// Three items are centred at a quarter, a half and three quarters of the screen width.
		// Each has a square bubble one quarter of the width wide, placed at mid-height.
		_globle_offset_x = GDX_W / 4;
		_globle_offset_y = GDX_H / 2;

		// 泡泡效果
		_bubble_circle++;
		// Here the shared counter cycles 0 to 50. frame_shift, which is 0 to 5, shifts the bubble frame
		// every 10 calls, and (i*2 + frame_shift) % 5 offsets each item's frame.
		if (_bubble_circle > 50)
			_bubble_circle = 0;
		int frame_shift = _bubble_circle / 10;

		for (int i = 0; i < 3; ++i) {
			TextureRegion img = _imgLoading[i];
			batch.draw(_imgLoadBubble[(i * 2 + frame_shift) % 5],
					_globle_offset_x - _globle_offset_x / 2 + ((GDX_W * i) / 4), _globle_offset_y - _globle_offset_x / 2,
					_globle_offset_x, _globle_offset_x);

			batch.draw(img, (_globle_offset_x + ((GDX_W * i) / 4)) - img.getRegionWidth() / 2,
					_globle_offset_y - img.getRegionHeight() / 2);

		}

	}

	/**
	 * 手放开的时候所有方块置为未选中,并清空消除点
	 */
	private void TouchUpSetAllUnselected() {
		for (int i = 0; i < 7; ++i) {
			for (int j = 0; j < 7; ++j) {
				if (_board.getSquare(i, j) != null) {
					_board.getSquare(i, j).set_Selected(false);
				}
			}
		}

		// Clearing the list also discards any pending removal, because SelectedDiamondDel reads
		// the same list.
		_SolutionsArray.clear();
	}

	/**
	 * 消除选中的方块: 圈消时消除全部同色方块及选中方块, 否则消除选中方块及行列特效所在的行列;
	 * 按消除数量计分, 计算达成星级, 解除冰冻方块, 触发奖励(GLORY)
	 */
	private void SelectedDiamondDel() {
		int i, j, num = 0, local_x = 0, local_y = 0;
		boolean PopLineFlag = false; // 是否消除行列
		boolean PopUnfreezeFlag = false; // 是否消除冰冻图案
		boolean PopAddTimeFlag = false; // 是否消除加时间图案

		// A selection of one square or none removes nothing. It only resets the circle flag and
		// the list.
		if (_SolutionsArray.size() <= 1) {
			_circleFlag = false;
			_SolutionsArray.clear();
			return;
		}

		if (_parent.getSoundSwitch()) {
			_SfxPopOne.play();
		}

		// 圈消:消除所有同色方块及选中方块
		if (_circleFlag) {
			local_x = _SolutionsArray.get(0).x;
			local_y = _SolutionsArray.get(0).y;

			int color = _board.getSquare(local_x, local_y).getType();

			// If the first selected square has type 6, the second selected square supplies the
			// colour. This requires at least two entries, which the size check above guarantees.
			if (color == 6) { // 第一个方块为类型6时取第二个方块的颜色
				local_x = _SolutionsArray.get(1).x;
				local_y = _SolutionsArray.get(1).y;
				color = _board.getSquare(local_x, local_y).getType();
			}

			for (i = 0; i < 7; ++i) { // 获取圈消数量
				for (j = 0; j < 7; ++j) {
					// The count skips frozen squares, but the removal loop below still touches
					// them to thaw them.
					if (_board.getSquare(i, j)._Special != 1) {
						if (color == _board.getSquare(i, j).getType() || _board.getSquare(i, j).is_Selected()) {
							++num;
						}
					}
				}
			}

			// 消除10个以上方块奖励
			int glorytype = (num - 6) / 4;
			if (glorytype > 0) {
				if (glorytype > 3) {
					glorytype = 3;
				}
				gameGloryAdd(0, 0, glorytype - 1);
				if (_parent.getSoundSwitch()) {
					_SfxGood.play();
				}
			}

			// 根据消除方块数量增加分数
			if (num >= 18) {
				num = 100;
			} else if (num >= 14) {
				num = 50;
			} else if (num >= 10) {
				num = 30;
			} else if (num >= 6) {
				num = 20;
			} else {
				num = 10;
			}

			for (i = 0; i < 7; ++i) { // 消除方块
				for (j = 0; j < 7; ++j) {
					if (color == _board.getSquare(i, j).getType() || _board.getSquare(i, j).is_Selected()) {
						_board.getSquare(i, j).set_Selected(false);
						_board.getSquare(i, j).setTimeStatus(0);

						if (_board.getSquare(i, j)._Special == 8) { // 加时间特殊图案
							PopAddTimeFlag = true;
							gameGloryAdd(i, j, 13);
						}

						// A frozen square is not removed or scored. It loses its freeze, becomes a
						// plain gem, and starts the 30-frame ice effect that render_GridDraw
						// draws.
						if (_board.getSquare(i, j)._Special == 1) { // 冰冻特殊图案
							PopUnfreezeFlag = true;
							_board.getSquares()[i][j]._UnFreeze = 30;
							_board.getSquare(i, j)._Special = 0;
						} else {
							_board.del(i, j); // 方块消失
							gamePushStarAdd(i, j);
							gameScoreAdd(i, j, num);
							_score += num;

						}
					}
				}
			}
		} else {
			// 十字消除:消除选中方块及行列特效所在的行列
			for (i = 0; i < 7; ++i) {
				// Starts from an empty mask, so marks from an earlier removal cannot leak into
				// this one.
				for (j = 0; j < 7; ++j) {
					_diamondNeedDel[i][j] = 0;
				}
			}

			// 按消除点结算
			for (i = 0; i < _SolutionsArray.size(); ++i) {
				local_x = _SolutionsArray.get(i).x;
				local_y = _SolutionsArray.get(i).y;

				_diamondNeedDel[local_x][local_y] = 1;

				// 行列消除特效
				if (_board.getSquare(local_x, local_y)._Special == 2
						|| _board.getSquare(local_x, local_y)._Special == 16) {
					PopLineFlag = true;
					for (int k = 0; k < 7; ++k) {
						_diamondNeedDel[local_x][k] = 1;

					}

					gameLineDelEffAdd(local_x, local_y, 0);
				}

				if (_board.getSquare(local_x, local_y)._Special == 4
						|| _board.getSquare(local_x, local_y)._Special == 16) {
					PopLineFlag = true;
					for (int k = 0; k < 7; ++k) {
						_diamondNeedDel[k][local_y] = 1;

					}
					gameLineDelEffAdd(local_x, local_y, 1);
				}

				if (PopLineFlag) {
					if (_parent.getSoundSwitch()) {
						_SfxPopLine.play();
					}
				}
			}

			// Overlapping marks count once, because each square is tested only once in the mask.
			for (i = 0; i < 7; ++i) { // 获取消除数量
				for (j = 0; j < 7; ++j) {
					if (_diamondNeedDel[i][j] == 1) {
						++num;
					}
				}
			}

			// 消除10个以上方块奖励
			int glorytype = (num - 6) / 4;
			if (glorytype > 0) {
				if (glorytype > 3) {
					glorytype = 3;
				}
				gameGloryAdd(0, 0, glorytype - 1);
				if (_parent.getSoundSwitch()) {
					_SfxGood.play();
				}
			}

			// 根据消除方块数量增加分数
			if (num >= 18) {
				num = 100;
			} else if (num >= 14) {
				num = 50;
			} else if (num >= 10) {
				num = 30;
			} else if (num >= 6) {
				num = 20;
			} else {
				num = 10;
			}

			for (i = 0; i < 7; ++i) { // 消除方块
				for (j = 0; j < 7; ++j) {
					if (_diamondNeedDel[i][j] == 1) {
						if (_board.getSquare(i, j)._Special == 8) { // 加时间特殊图案
							PopAddTimeFlag = true;
							gameGloryAdd(i, j, 13);
						}

						if (_board.getSquare(i, j)._Special == 1) { // 冰冻特殊图案
							PopUnfreezeFlag = true;
							_board.getSquares()[i][j]._UnFreeze = 30;
							_board.getSquare(i, j)._Special = 0;
						} else {
							_board.getSquare(i, j).set_Selected(false);
							_board.del(i, j);
							_score += num;
							gamePushStarAdd(i, j);
							gameScoreAdd(i, j, num);
						}
					}
				}
			}
		}

		if (_parent.getGameMode() <= 2) { // 计算本关达成目标
			int target_score = 0;
			// Reuses the cumulative target from render_GridDraw. Crossing it once sets star 0 and
			// triggers glory effects 3 and 4.
			for (i = 0; i <= _global_stage_num && i < 90; ++i) {
				target_score += DiamondLink.StageScore[i / 30][i % 30] * (i / 30 + 1);
			}

			if (_score >= target_score) {
				if (_scoreLevel[0] == 0) {
					_scoreLevel[0] = 1;
					gameGloryAdd(0, 0, 3);
					gameGloryAdd(0, 0, 4);

					if (_parent.getSoundSwitch()) {
						_SfxLevelUp.play();
					}
				}
			}
		} else {
			int scene_num = _parent.getGameMode() - 3;
			// The scene index is kept within 0 to 2. _global_stage_num is used unclamped here, so
			// it must already be within the scene's stage range.
			if (scene_num < 0) {
				scene_num = 0;
			}
			scene_num %= 3;

			// Stars come at 1x, 2x and 3x the stage score. With a stage score of 1000, they come
			// at 1000, 2000 and 3000. Each star fires only once per game, guarded by _scoreLevel.
			if (_score >= DiamondLink.StageScore[scene_num][_global_stage_num]) {
				if (_scoreLevel[0] == 0) {
					_scoreLevel[0] = 1;
					gameGloryAdd(0, 0, 3);
					gameGloryAdd(0, 0, 4);
					if (_parent.getSoundSwitch()) {
						_SfxLevelUp.play();
					}

					// _diamondFlag keeps the best star count for the stage. It is only ever
					// raised, never lowered.
					if (_diamondFlag[scene_num][_global_stage_num] < 1) {
						_diamondFlag[scene_num][_global_stage_num] = 1;
					}
				}
			}

			if (_score >= DiamondLink.StageScore[scene_num][_global_stage_num] * 2) {
				if (_scoreLevel[1] == 0) {
					if (_parent.getSoundSwitch()) {
						_SfxLevelUp.play();
					}
					_scoreLevel[1] = 1;
					gameGloryAdd(0, 0, 5);

					if (_diamondFlag[scene_num][_global_stage_num] < 2) {
						_diamondFlag[scene_num][_global_stage_num] = 2;
					}
				}
			}

			if (_score >= DiamondLink.StageScore[scene_num][_global_stage_num] * 3) {
				if (_scoreLevel[2] == 0) {
					if (_parent.getSoundSwitch()) {
						_SfxLevelUp.play();
					}
					_scoreLevel[2] = 1;
					gameGloryAdd(0, 0, 6);
					if (_diamondFlag[scene_num][_global_stage_num] < 3) {
						_diamondFlag[scene_num][_global_stage_num] = 3;
					}
				}
			}
		}

		// 进入方块消除动画状态
		_menu_up_type = -1;
		_animTime = 0.0;
		_state = State.DisappearingGems;

		if (_parent.getSoundSwitch()) {
			if (PopUnfreezeFlag) {
				_SfxUnfreeze.play();
			}

			if (PopAddTimeFlag) {
				_SfxAddTime.play();
			}
		}

		_circleFlag = false;
		_SolutionsArray.clear();

		return;
	}

	/*
	 * Draws the screens of a gem-matching game state through a shared libGDX SpriteBatch: a 6x5 grid
	 * of stage cards with star ratings, the sound and music toggles, drifting star particles, score
	 * digits and a sliding pause dialog. The render methods share a drawing cursor
	 * (_globle_offset_x/_y), the pressed-control index _menu_down_type, the rotation counter
	 * _bubble_circle and the per-mode star table _diamondFlag. They only issue draw calls, so the
	 * caller must have begun the batch, and each method that tints returns the batch color to opaque
	 * white before it ends.
	 */

	/**
	 * Draws the same card grid as render_SceneSlt, but without dimming a pressed card.
	 */
	public void render_SceneSltForSpec() {
		float h_snap = 0.13f;
		float v_snap = 0.16f;
		// Modes below 3 fall back to row 0 of _diamondFlag.
		int scene_num = _parent.getGameMode() - 3;

		this.batch.setColor(1, 1, 1, 1);

		// draw turning sunlight
		if (scene_num < 0)
			scene_num = 0;
		// Both sunlight sprites turn about their own centre, one degree per call, and
		// _bubble_circle % 360 keeps the angle within 0..359.
		int sun_w = _imgSunTurn.getRegionWidth();
		_bubble_circle++;
		float rot_deg = _bubble_circle % 360;
		// The lower sprite sits 2/5 of its width below y 0, and the upper one overhangs the top by
		// 2/5 of its width.
		this.batch.draw(_imgSunTurn, GDX_W / 5 - sun_w / 2, -sun_w * 2 / 5, sun_w / 2, sun_w / 2, sun_w,
				sun_w, 1.0f, 1.0f, rot_deg);
		this.batch.draw(_imgSunTurn, GDX_W * 4 / 5 - sun_w / 2, GDX_H - sun_w * 3 / 5, sun_w / 2, sun_w / 2,
				sun_w, sun_w, 1.0f, 1.0f, rot_deg);

		this._globle_offset_x = GDX_W / 2 - this._imgGameSceneBg.getRegionWidth() / 2;
		// This y both places the background and seeds the grid cursor below.
		this._globle_offset_y = GDX_H / 2 - this._imgGameSceneBg.getRegionHeight() / 2;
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
					tmp_y = this._globle_offset_y + this._imgStarNum[1].getRegionHeight() / 2;
					this.batch.draw(this._imgStarNum[1], tmp_x, tmp_y);

					tmp_x = this._globle_offset_x + this._imgCardBg.getRegionWidth() / 2;
					tmp_x -= this._imgStarSmall.getRegionWidth() * 3 / 2;
					// The 480 and default branches are identical, so only a width of exactly 720
					// spaces the stars further down.
					if (GDX_W == 720) {
						tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 2;
					} else if (GDX_W == 480) {
						tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 3 / 2;
					} else {
						tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 3 / 2;
					}
					// Lights one star per star earned; a value of 2 draws lit, lit, unlit.
					for (int k = 0; k < 3; k++) {
						if (_diamondFlag[scene_num][0] > k)
							this.batch.draw(_imgStarSmallA, tmp_x, tmp_y);
						else
							this.batch.draw(_imgStarSmall, tmp_x, tmp_y);
						tmp_x += this._imgStarSmall.getRegionWidth();
					}
				} else {
					// A card is unlocked once the card before it has at least one star. Card index
					// 7 (shown as 8) opens when index 6 has a star.
					if (_diamondFlag[scene_num][i * 5 + j - 1] > 0) {
						int num = i * 5 + j + 1;
						this.batch.draw(this._imgCardBg, this._globle_offset_x, this._globle_offset_y);

						tmp_y = this._globle_offset_y + this._imgStarNum[1].getRegionHeight() / 2;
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
							tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 2;
						} else if (GDX_W == 480) {
							tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 3 / 2;
						} else {
							tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 3 / 2;
						}
						for (int k = 0; k < 3; k++) {
							if (this._diamondFlag[scene_num][i * 5 + j] > k)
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
			_globle_offset_y += (int) (this._imgCardBg.getRegionHeight() * (1 + v_snap));
			_globle_offset_x = (int) (GDX_W / 2 - 2 * h_snap * this._imgCardBg.getRegionWidth() - 5 * this._imgCardBg
					.getRegionWidth() / 2);
		}

	}

	public void render_SceneSlt() {
		float h_snap = 0.13f;
		float v_snap = 0.16f;
		int scene_num = _parent.getGameMode() - 3;
		if (scene_num < 0)
			scene_num = 0;
		// draw turning sunlight
		int sun_w = _imgSunTurn.getRegionWidth();
		_bubble_circle++;
		float rot_deg = _bubble_circle % 360;
		this.batch.draw(_imgSunTurn, GDX_W / 5 - sun_w / 2, -sun_w * 2 / 5, sun_w / 2, sun_w / 2, sun_w,
				sun_w, 1.0f, 1.0f, rot_deg);
		this.batch.draw(_imgSunTurn, GDX_W * 4 / 5 - sun_w / 2, GDX_H - sun_w * 3 / 5, sun_w / 2, sun_w / 2,
				sun_w, sun_w, 1.0f, 1.0f, rot_deg);

		this._globle_offset_x = GDX_W / 2 - this._imgGameSceneBg.getRegionWidth() / 2;
		this._globle_offset_y = GDX_H / 2 - this._imgGameSceneBg.getRegionHeight() / 2;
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
					tmp_y = this._globle_offset_y + this._imgStarNum[1].getRegionHeight() / 2;
					this.batch.draw(this._imgStarNum[1], tmp_x, tmp_y);

					tmp_x = this._globle_offset_x + this._imgCardBg.getRegionWidth() / 2;
					tmp_x -= this._imgStarSmall.getRegionWidth() * 3 / 2;
					if (GDX_W == 720) {
						tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 2;
					} else if (GDX_W == 480) {
						tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 3 / 2;
					} else {
						tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
								.getRegionWidth() * 3 / 2;
					}
					for (int k = 0; k < 3; k++) {
						if (_diamondFlag[scene_num][0] > k)
							this.batch.draw(_imgStarSmallA, tmp_x, tmp_y);
						else
							this.batch.draw(_imgStarSmall, tmp_x, tmp_y);
						tmp_x += this._imgStarSmall.getRegionWidth();
					}
					// Restores full opacity so the next card, locked or not, is not drawn dimmed.
					this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
				} else {
					if (_diamondFlag[scene_num][i * 5 + j - 1] > 0) {
						int num = i * 5 + j + 1;

						// Card index i*5+j is matched against the pressed index, so only the
						// touched card dims.
						if (_menu_down_type == (i * 5 + j))
							this.batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);
						else
							this.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

						this.batch.draw(this._imgCardBg, this._globle_offset_x, this._globle_offset_y);

						tmp_y = this._globle_offset_y + this._imgStarNum[1].getRegionHeight() / 2;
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
							tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 2;
						} else if (GDX_W == 480) {
							tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 3 / 2;
						} else {
							tmp_y = this._globle_offset_y + this._imgCardBg.getRegionHeight() - this._imgStarSmall
									.getRegionWidth() * 3 / 2;
						}
						for (int k = 0; k < 3; k++) {
							if (this._diamondFlag[scene_num][i * 5 + j] > k)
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
			_globle_offset_y += (int) (this._imgCardBg.getRegionHeight() * (1 + v_snap));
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
		int y = BegY - this._imgStarNum[0].getRegionHeight() / 2;
		int offset_x = BegX - this._imgStarNum[0].getRegionWidth() / 2 * str_score.length();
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
		y = origin_y - this._imgGamePauseLabel.getRegionHeight() / 4;
		batch.draw(this._imgGamePauseLabel, x, y);

		// buttons
		y = this._imgGamePauseBg.getRegionHeight() / 2 + origin_y - this._imgBtnExit.getRegionHeight() / 2;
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

	/*
	 * Draws the game's dialog screens onto a shared SpriteBatch: the stage intro with target score and
	 * special types, the stage-cleared banner, the game-over panel and the result panel. It also loads
	 * and saves three XML files in external storage, holding saved progress, a ranking list and
	 * per-stage star counts. Every render method animates from _dialogShow.time, places elements
	 * relative to GRID_BEGIN_Y and the screen size, and dims the pressed button chosen by
	 * _menu_down_type. Stage positions come from _global_stage_num and star counts from _diamondFlag,
	 * which rwGameFlag fills; each persistence method loads when passed false and saves when passed
	 * true.
	 */

	/**
	 * Shakes the dialog in place for 0.1 s and then drops it with a cubic curve: at time 0.2 the
	 * offset is 0.1³/0.002 = 0.5 screen heights, and at 0.3 it is 4, far off screen.
	 */
	public void render_ShowSpecial()
	{
		int scene_num = 0;			
		// Star lookup uses group 0 for modes 0 to 2 and mode % 3 above that.
		if(_parent.getGameMode() > 2)
			scene_num = _parent.getGameMode() % 3;		
		
		int y;
		int x;
		
		double menu_time = _dialogShow.time;
		if(menu_time < 0)
			menu_time = 0;
		x = GDX_W / 2 - _imgGameDialog.getRegionWidth() / 2;
		if(menu_time >= 0.1)
			y = (int)(GRID_BEGIN_Y - (menu_time - 0.1) * (menu_time - 0.1) * (menu_time - 0.1) / 0.002 * GDX_H);
		else if(menu_time > 0)
			y = GRID_BEGIN_Y + (((int)(menu_time * 150 ) % 3) - 1) * 3;
		else
			y = GRID_BEGIN_Y;
		
		batch.draw(_imgGameDialog, x, y);
		
		int offset_y = y;
		
		x = GDX_W / 2 - _imgLevelShow.getRegionWidth() / 2;
		batch.draw(_imgLevelShow, x, y);				
				
		// Digits are drawn by using charAt - '0' as an index into _imgStarNum, so only
		// non-negative numbers can be shown this way.
		String str_stage_num = ""+(_global_stage_num+1);	
		x = GDX_W / 2 + _imgStarNum[0].getRegionWidth();
		y += _imgStarNum[0].getRegionHeight() / 2;
		for(int i = 0; i < str_stage_num.length(); i++)
		{
			batch.draw(_imgStarNum[str_stage_num.charAt(i)-'0'], x, y);
			x += _imgStarNum[0].getRegionWidth();
		}
		
		// With star width w, slots begin at center - 2w with a 1.5w stride, covering center - 2w
		// to center + 2w; each star is drawn its full height downward from y.
		x = GDX_W / 2 - _imgLabelStarBgB.getRegionWidth()*2;
		y = offset_y + _imgGameDialog.getRegionHeight()/5;
		TextureRegion img;
		for(int i = 0; i < 3; i++)
		{
			if(_diamondFlag[scene_num][_global_stage_num] > i)
			{
				img=_imgLabelStarB;
			}
			else{
				img=_imgLabelStarBgB;
			}
			batch.draw(img,i*3*_imgLabelStarBgB.getRegionWidth()/2+x, y, _imgLabelStarBgB.getRegionWidth(),_imgLabelStarBgB.getRegionHeight());
		}
				
		y += _imgLabelStarBgB.getRegionHeight()*5/4;
		x = GDX_W / 2 - _imgTargetScore.getRegionWidth() / 2;
		batch.draw(_imgTargetScore, x, y);
		
		scene_num = Math.max(_parent.getGameMode() - 3, 0);
		// The target score here takes its row from (mode - 3) % 3, row 0 for modes 0 to 2, and its
		// column from the stage index modulo 30.
		int target_score = DiamondLink.StageScore[(scene_num) % 3][_global_stage_num%30];
		String str_score = "" + target_score;
		x = GDX_W / 2;
		for(int i = 0; i < str_score.length(); i++)
		{
			batch.draw(_imgStarNum[str_score.charAt(i)-'0'], x, y+_imgTargetScore.getRegionHeight()/2-_imgStarNum[0].getRegionHeight()/2);
			x += _imgStarNum[1].getRegionWidth();
		}
		
		x = GDX_W / 2 - _imgTypeLable.getRegionWidth() / 2;		
		y += _imgTargetScore.getRegionHeight();
		batch.draw(_imgTypeLable, x, y);		
		
		// Five icons of width w at a 1.2w stride span 4 × 1.2w + w = 5.8w, so starting 2.9w left
		// of center centers the row.
		x = (int)(GDX_W / 2 - _imgBtnSpeType[0].getRegionWidth() * 5.8f / 2);		
		y += _imgTypeLable.getRegionHeight();
		int type = DiamondLink.StageSpecialStar[_global_stage_num % 30];
		// type_i carries over between slots, so each set bit is shown once; with mask 0b101, slot
		// 1 shows type 1, slot 2 shows type 3, and the other three slots fall back to image 0.
		int type_i = 0;
		for(int i = 0; i < 5; i++)
		{
			// each slot shows the next special type whose bit is set in the stage mask
			img = _imgBtnSpeType[0];
            for (; type_i < 6; ++type_i)
			{
				if((type >> type_i & 0x01) == 1)
				{					
					img = _imgBtnSpeType[type_i+1];
                    ++type_i;
					break;
				}
			}

			batch.draw(img, x, y);
			x += (int)(_imgBtnSpeType[0].getRegionWidth() * 1.2f);
		}	
		
								
		// The play button sits at a fixed distance above the dialog's bottom edge, so it moves
		// with the dialog animation.
		y = offset_y +  _imgGameDialog.getRegionHeight() - _imgBtnPlay.getRegionHeight() * 7 / 4;		
		x = GDX_W / 2 - _imgBtnPlay.getRegionWidth() / 2;
		if(_menu_down_type == 1)	
			batch.setColor(1f, 1f, 1f, 0.7f);
		else
			batch.setColor(1f, 1f, 1f, 1f);
		batch.draw(_imgBtnPlay, x, y);
		batch.setColor(1f, 1f, 1f, 1f);
	}

	/**
	 * Slides a panel in from the left over 0.3 s, holds it until 2.2 s, then slides it out to the
	 * right; at 2.5 s the offset is 0.3²/0.09 = 1 screen width.
	 */
	public void render_GameShowStage()
	{
		batch.draw(_imgGridBg[0], 0, 0, GDX_W, GDX_H);
		
		int x, y;
		int x_offset = _imgGamePauseBg.getRegionWidth() / 2 - _imgLabelPass.getRegionWidth() / 2;
		int y_offset = 0;
		
		y = GRID_BEGIN_Y;
		
		//Show pass
		x = GDX_W / 2 - _imgGamePauseBg.getRegionWidth() / 2;
		if(_dialogShow.time >= 2.2)
			x = (int)(GDX_W / 2 - _imgGamePauseBg.getRegionWidth() / 2 + (_dialogShow.time - 2.2) *(_dialogShow.time - 2.2)/0.09*GDX_W);
		else if(_dialogShow.time >= 0.3)
			x = GDX_W / 2 - _imgGamePauseBg.getRegionWidth() / 2;
		else
			x = (int)(GDX_W / 2 - _imgGamePauseBg.getRegionWidth() / 2 - (0.3-_dialogShow.time)*(0.3-_dialogShow.time)/0.09*GDX_W);
		batch.draw(_imgGamePauseBg, x, y);
		batch.draw(_imgLabelPass, x + x_offset, y);		
		
		
		//Show next stage and score
		x += _imgGamePauseBg.getRegionWidth() / 2;
		x_offset = -_imgLabelStage2.getRegionWidth() / 2;
		y = GRID_BEGIN_Y + _imgLabelFail.getRegionHeight();
		batch.draw(_imgLabelStage2, x + x_offset, y);
		
		// Shows the number of the next stage: the zero-based index plus one, plus one more.
		String str_score = ""+(_global_stage_num+2);
		x_offset = -_imgStarNum[0].getRegionWidth() * str_score.length() /2;
		y += _imgStarNum[0].getRegionHeight() * 3 / 4;
		for(int i = 0; i < str_score.length(); i++)
		{
			batch.draw(_imgStarNum[str_score.charAt(i)-'0'], x + x_offset, y);
			x_offset += _imgStarNum[0].getRegionWidth();
		}
		
		x_offset = -_imgTargetScore.getRegionWidth() / 2;
		y = GRID_BEGIN_Y + _imgLabelFail.getRegionHeight() + _imgLabelStage.getRegionHeight();
		batch.draw(_imgTargetScore, x + x_offset, y);
		
		y_offset = -_imgStarNum[0].getRegionHeight() / 2 + _imgLabelScore.getRegionHeight() / 2;
		
		x_offset = 0;

		int target_score = 0;
		// Sums the target scores of every stage up to the next one, capped at 90 entries,
		// weighting each group of 30 by its group number plus one; stage index 31, for example,
		// counts twice.
		for(int i=0;i<=_global_stage_num+1&&i<90;i++)
			target_score += DiamondLink.StageScore[i/30][i%30]*(i/30+1);
		
		str_score = ""+target_score;
		for(int i = 0; i < str_score.length(); i++)
		{
			batch.draw(_imgStarNum[str_score.charAt(i)-'0'], x + x_offset, y + y_offset);
			x_offset += _imgStarNum[1].getRegionWidth();
		}
	}

	/**
	 * Shakes by -3, 0 or +3 pixels for the first 0.3 s, then drops quadratically: at 0.6 s the
	 * offset is 0.3²/0.09 = 1 screen height.
	 */
	public void render_GameOver()
	{
		int x, y;
		int offset_x, offset_y;
		
		x = GDX_W / 2 - _imgGameDialog.getRegionWidth() / 2;
		if(_dialogShow.time >= 0.3)
			y = (int)(GRID_BEGIN_Y - (_dialogShow.time - 0.3) * (_dialogShow.time - 0.3) / 0.09 * GDX_H);
		else
			y = GRID_BEGIN_Y + ((int)(_dialogShow.time*20) % 3 - 1) * 3;
		int origin_y = y;
		offset_x = _imgGameDialog.getRegionWidth()/2 - _imgLabelFail.getRegionWidth()/2;
		batch.draw(_imgGameDialog, x, y);
		batch.draw(_imgLabelFail, x + offset_x, y);	
		
		x = GDX_W / 2 - _imgLabelStage1.getRegionWidth() / 2;
		y = y + _imgLabelFail.getRegionHeight();
		batch.draw(_imgLabelStage1, x, y);
		
		x = GDX_W / 2;
		String str_stage_num = ""+(_global_stage_num+1);
		// Because w*(len-3)/2 is truncated, a one-digit stage starts one digit width right of
		// center and a two-digit stage starts half a width right.
		x -= _imgStarNum[0].getRegionWidth() * (str_stage_num.length()-3) /2;
		y += _imgStarNum[0].getRegionHeight() * 3 / 4;
		for(int i = 0; i < str_stage_num.length(); i++)
		{
			batch.draw(_imgStarNum[str_stage_num.charAt(i)-'0'], x, y);
			x += _imgStarNum[0].getRegionWidth();
		}
		
		x = GDX_W / 2 - _imgLabelScore.getRegionWidth() / 2;
		y = origin_y + _imgLabelFail.getRegionHeight() + _imgLabelStage.getRegionHeight();
		batch.draw(_imgLabelScore, x, y);
		
		offset_y = -_imgStarNum[0].getRegionHeight() / 2 + _imgLabelScore.getRegionHeight() / 2;
		x = GDX_W / 2;
		
		String str_score = ""+_score;
		for(int i = 0; i < str_score.length(); i++)
		{
			batch.draw(_imgStarNum[str_score.charAt(i)-'0'], x, y + offset_y);
			x += _imgStarNum[1].getRegionWidth();
		}
		
		y = origin_y +  _imgGameDialog.getRegionHeight() * 3 / 4;
		
		x = GDX_W / 2;
		offset_x = _imgBtnRetry.getRegionWidth();
		// Four buttons of width w at a 1.5w stride span 5.5w, so starting 2.75w left of center
		// centers the row.
		x = x - offset_x*2 - offset_x*3/4;
		TextureRegion img;
		// Button i answers to _menu_down_type i + 1: 1 menu, 2 rank, 3 retry, 4 exit.
		for(int i=0;i<4;i++)
		{
			if(i==0)
				img = _imgBtnMenu;
			else if(i==1)
				img = _imgBtnRank;
			else if(i==2)
				img = _imgBtnRetry;
			else
				img = _imgBtnExit;
			
			if(_menu_down_type == i+1)	
				batch.setColor(1f, 1f, 1f, 0.7f);
			else
				batch.setColor(1f, 1f, 1f, 1f);
			batch.draw(img, x, y);
			
			x += offset_x * 3 / 2;
		}
		batch.setColor(1f, 1f, 1f, 1f);
	}

	/**
	 * Delays the whole animation by half a second per star earned, so a three-star result holds
	 * still for 1.5 s before it shakes.
	 */
	public void render_ShowScore()
	{
		int scene_num = (_parent.getGameMode()) % 3;
		int x, y, i;
		
		double menu_time = _dialogShow.time - _diamondFlag[scene_num][_global_stage_num] * 0.5;
		if(menu_time < 0)
			menu_time = 0;
		
		x = GDX_W / 2 - _imgGameDialog.getRegionWidth() / 2;
		if(menu_time >= 0.3)
			y = (int)(GRID_BEGIN_Y - (menu_time - 0.3) * (menu_time - 0.3) / 0.7 * GDX_H);
		else if(menu_time > 0)
		{
			// Alternates every 0.05 s between -3 and +3 pixels; after 0.3 s the dialog falls with
			// (t - 0.3)²/0.7, for example 0.7 screen heights at t = 1.0.
			int shake_dir = (int)(menu_time*20) % 2;			
			if(shake_dir == 0)
				shake_dir = -1;
			else
				shake_dir = 1;			
			y = GRID_BEGIN_Y + 3*shake_dir;
		}
		else
			y = GRID_BEGIN_Y;
		
		batch.draw(_imgGameDialog, x, y);
		int origin_y = y;
		
		y -= _imgLabelPass.getRegionHeight()/4;
		
		if(_scoreLevel[0] >= 1)// pass
		{
			x = GDX_W / 2 - _imgLabelPass.getRegionWidth() / 2;
			batch.draw(_imgLabelPass, x, y);
		}
		else
		{
			x = GDX_W / 2 - _imgLabelFail.getRegionWidth() / 2;
			batch.draw(_imgLabelFail, x, y);
		}
		
		x = GDX_W / 2 - _imgLabelStarBgB.getRegionWidth()*2;
		y = origin_y + _imgGameDialog.getRegionHeight()/5;
		TextureRegion img;
		for(i = 0; i < 3; i++)
		{
			if(i < (_dialogShow.y))
			{
				img=_imgLabelStarB;
			}
			else{
				img=_imgLabelStarBgB;
			}
			batch.draw(img,i*3*_imgLabelStarBgB.getRegionWidth()/2+x, y,_imgLabelStarBgB.getRegionWidth(),_imgLabelStarBgB.getRegionHeight());
		}
		
		//stage_label
		x = GDX_W / 2 - _imgLabelStage.getRegionWidth() / 2;
		y = origin_y + _imgGameDialog.getRegionHeight()/2 - _imgLabelStage.getRegionHeight()/2;
		if(_scoreLevel[0] >= 1)// pass
		{
			int digit_x = GDX_W / 2 - _imgStarNum[1].getRegionWidth()*5/4;
			int digit_y = y + _imgStarNum[1].getRegionHeight()*2/3;
			int stage =_global_stage_num+1;
			batch.draw(_imgLabelStage, x, y);
			// Only up to two digits are drawn; from 10 on, the start moves half a digit left and
			// the tens digit is drawn first.
			if(stage>=10)
			{
				digit_x -= _imgStarNum[1].getRegionWidth()/2;
				batch.draw(_imgStarNum[stage/10], digit_x, digit_y);
				digit_x += _imgStarNum[1].getRegionWidth();
			}
			batch.draw(_imgStarNum[stage%10], digit_x, digit_y);
		}
		
		x = GDX_W / 2 - _imgLabelScore.getRegionWidth() / 2;
		y = y + _imgLabelStage.getRegionHeight();
		batch.draw(_imgLabelScore, x, y);
		
		x = GDX_W / 2;
		
		String str_score = ""+_score;
		for(i = 0; i < str_score.length(); i++)
		{
			batch.draw(_imgStarNum[str_score.charAt(i)-'0'], x, _imgStarNum[1].getRegionHeight()/2+y);
			x += _imgStarNum[1].getRegionWidth();
		}
		
		// Buttons map to _menu_down_type as 1 menu, 2 retry, 3 next, 4 exit.
		x = GDX_W / 2 - _imgBtnMenu.getRegionWidth() * 5 / 2;
		y = origin_y + _imgGameDialog.getRegionHeight() * 3 / 4;
		if(_menu_down_type == 1)	
			batch.setColor(1f, 1f, 1f, 0.7f);
		else
			batch.setColor(1f, 1f, 1f, 1f);
		batch.draw(_imgBtnMenu, x, y);
		x += _imgBtnNext.getRegionWidth() * 3 / 2;
		if(_menu_down_type == 2)	
			batch.setColor(1f, 1f, 1f, 0.7f);
		else
			batch.setColor(1f, 1f, 1f, 1f);
		batch.draw(_imgBtnRetry, x, y);
		x += _imgBtnMenu.getRegionWidth() * 3 / 2;
		if(_menu_down_type == 3)	
			batch.setColor(1f, 1f, 1f, 0.7f);
		else
			batch.setColor(1f, 1f, 1f, 1f);
		
		// Set after the pressed tint, so this grey tint on the next button overrides it on the
		// last stage (index 29) or when no stars were earned.
		if(_global_stage_num ==29||_diamondFlag[scene_num][_global_stage_num]==0)
			batch.setColor(0.5f, 0.5f, 0.5f, 0.8f);
		
		batch.draw(_imgBtnNext, x, y);
		x += _imgBtnExit.getRegionWidth() * 3 / 2;
		if(_menu_down_type == 4)	
			batch.setColor(1f, 1f, 1f, 0.7f);
		else
			batch.setColor(1f, 1f, 1f, 1f);
		batch.draw(_imgBtnExit, x, y);
		batch.setColor(1f, 1f, 1f, 1f);
	}

	/**
	 * On load, only the first <score> element's level and tscore are used; a missing file leaves
	 * both fields as they were. Each parse runs in turn, so a bad tscore still leaves the new
	 * level in place, and the error is printed, not thrown.
	 */
	public void rwGameProfile(boolean save)
	{
		Element scores;
		
		if(save == false)
		{
			com.badlogic.gdx.utils.Array<Element> single_score;
			XmlReader scorexml = new XmlReader();
			try{
				if(Gdx.files.external("data/sys/diamondlink/global_score.xml").exists())
				{
					scores = scorexml.parse(Gdx.files.external("data/sys/diamondlink/global_score.xml"));
					single_score = scores.getChildrenByNameRecursively("score");
					if(single_score.size > 0)
					{
						Element score = single_score.get(0);					
						_global_stage_num = Integer.parseInt(score.getAttribute("level"));
						_score = Integer.parseInt(score.getAttribute("tscore"));
					}
				}	
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try{
				StringWriter writer = new StringWriter();
				XmlWriter xmlWriter = new XmlWriter(writer);
				// Saving writes a single element and replaces the whole file.
				xmlWriter.element("scores")				
				.element("score")					
					.attribute("level",_global_stage_num)
					.attribute("tscore",_score)
					.pop()
				.pop().close();
				FileHandle file = Gdx.files.external("data/sys/diamondlink/global_score.xml");
				file.writeString(writer.toString(), false);
				System.out.println(writer.toString());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void rwGameRank(boolean save)
	{
		// Loading empties the list first, so a missing file leaves it empty; entries are added in
		// file order.
		if(save == false)
		{
			_rankScore.clear();
			try
			{
				Element scores;
				com.badlogic.gdx.utils.Array<Element> single_score;
				XmlReader scorexml = new XmlReader();
				if(Gdx.files.external("data/sys/diamondlink/r_scores.xml").exists())
				{
					scores = scorexml.parse(Gdx.files.external("data/sys/diamondlink/r_scores.xml"));
					single_score = scores.getChildrenByNameRecursively("score");
					
					for(int i = 0; i < single_score.size; i++)
					{
						Element score = single_score.get(i);					
						_rankScore.add(new Pair<String, String>(score.getAttribute("name"), score.getAttribute("points")));						
					}
				}
				else
				{
					return;
				}	
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// A zero score is never ranked or saved.
			if(_score == 0)return;
			try{
				// The label is the current month, day and 12-hour time; at 11 characters it never
				// reaches the 15-character cut.
				SimpleDateFormat sDateFormat    =    new    SimpleDateFormat("MM/dd hh:mm");
				String date    =    sDateFormat.format(new    Date());
				int num_scores = _rankScore.size();
				// Inserts before the first of at most 20 entries with fewer points: with 500, 300,
				// 100 and a score of 400 it goes in at index 1. When no entry among the first 20
				// is lower, it is added at the end while fewer than 20 entries stand.
				for(int i = 0 ; i<20 && i<num_scores;i++)
				{
					if(Integer.parseInt(_rankScore.get(i).getSecond()) < _score)
					{
						if(date.length()>15)
							date = date.substring(0,15);
						_rankScore.add(i,new Pair<String, String>(date, new String(""+_score)));
						break;
					}
				}
				if(_rankScore.size()==num_scores && num_scores<20)
				{
					if(date.length()>15)
						date = date.substring(0,15);
					_rankScore.add(new Pair<String, String>(date, new String(""+_score)));
				}
					
				StringWriter writer = new StringWriter();
				XmlWriter xmlWriter = new XmlWriter(writer);
				xmlWriter.element("scores");				
				// Re-read because the insert may have grown the list.
				num_scores = _rankScore.size();
				for(int i = 0 ; i<num_scores;i++)
				{
					String name = _rankScore.get(i).getFirst();
					// Names longer than 15 characters are written as their first 14.
					if(name.length()>15)
						name = name.substring(0,14);						
					xmlWriter = xmlWriter.element("score")					
							.attribute("name",name)
							.attribute("points",_rankScore.get(i).getSecond())
							.pop();
				}
				xmlWriter.pop().close();
				FileHandle file = Gdx.files.external("data/sys/diamondlink/r_scores.xml");
				file.writeString(writer.toString(), false);
				System.out.println(writer.toString());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reading fills at most 90 slots in file order, with element i going to [i/30][i%30] (element
	 * 45 goes to [1][15]); slots past the file's count keep their earlier values.
	 */
	public void rwGameFlag(boolean save)
	{
		if(save == false)
		{
			Element scores;
			com.badlogic.gdx.utils.Array<Element> single_score;
			XmlReader scorexml = new XmlReader();
			
			try
			{
				if(Gdx.files.external("data/sys/diamondlink/diamond.xml").exists())
				{
					scores = scorexml.parse(Gdx.files.external("data/sys/diamondlink/diamond.xml"));
					single_score = scores.getChildrenByNameRecursively("score");
					
					for(int i = 0; (i < single_score.size) && (i < 90); i++)
					{
						Element score = single_score.get(i);					
						_diamondFlag[i/30][i%30] = Integer.parseInt(score.getAttribute("points"));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				StringWriter writer = new StringWriter();
				XmlWriter xmlWriter = new XmlWriter(writer);
				xmlWriter.element("scores");				
				
				// Writes all 90 slots in the same order reading expects, so a save followed by a
				// load restores the same grid.
				for(int i = 0 ; i<90;i++)
				{							
					xmlWriter = xmlWriter.element("score")					
							.attribute("points",_diamondFlag[i/30][i%30])
							.pop();
				}
				xmlWriter.pop();
				
				FileHandle file = Gdx.files.external("data/sys/diamondlink/diamond.xml");
				file.writeString(writer.toString(), false);
				System.out.println(writer.toString());

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
