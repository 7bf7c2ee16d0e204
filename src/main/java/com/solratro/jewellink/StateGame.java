/*
 * Runs the game screen of a gem-matching puzzle as a state machine that starts in Loading. The
 * constructor picks a layout resolution and matching asset folder. It loads just the
 * loading-screen textures synchronously and cuts them into animation frames. It then builds the
 * board and effect lists and works out the grid geometry. load() only queues the remaining
 * textures, sounds and music on the shared AssetManager, so nothing it names can be fetched until
 * the manager has finished loading.
 */
package com.solratro.jewellink;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import java.util.ArrayList;

public class StateGame extends com.solratro.jewellink.State {
    /**
     * Phases of the game screen; _state holds exactly one of these at a time and begins at
     * Loading.
     */
    public enum State {Loading, SceneSelect, SpecialShow, InitialGems, Wait, DisappearingGems,
        FallingGems, ShowingScoreTable, ShowStage, NextStage, Pause, GameOver};

    /**
     * Accumulated time for the current animation phase, compared against _animTotalTime or
     * _animTotalInitTime set in the constructor.
     */
    private double _animTime;
    private double _remainingTime;
    private double _deltaAddTime = 0;
    private boolean _readygoflag = false;

    private int _score = 0;
    private int _timewarning;

    /**
     * Fixed at three entries; its contents are filled elsewhere.
     */
    private int _scoreLevel[] = new int [3];

    /**
     * Two-dimensional flag table of 3 rows by 30 columns, zero-filled until written.
     */
    private int _diamondFlag[][] = new int[3][30];
    /**
     * Seven by seven, the same count as the cells that fit across the screen given GRID_W below.
     */
    private int _diamondNeedDel[][] = new int[7][7];
    /**
     * -1 means no menu item is recorded for the down or up event; real item indices are therefore
     * non-negative.
     */
    private int _menu_down_type = -1;
    private int _menu_up_type = -1;
    private int _global_stage_num = 0;

    private int[][] _menuPosition;

    private boolean _circleFlag = false;
    private Vector3 _mousePos = null;

    private int _globle_offset_x = 0;
    private int _globle_offset_y = 0;

    private int _bubble_circle = 0;

    /** Current state of the state machine */
    private State _state = State.Loading;

    SpriteBatch batch;

    // Screen size used for layout
    private final int GDX_W ;
    /**
     * Both are final and assigned in exactly one branch of the constructor's resolution check, so
     * the layout size never changes after construction.
     */
    private final int GDX_H ;

    /**
     * Folder prefix chosen from GDX_W; every resolution-dependent asset in load() is looked up
     * under it.
     */
    private String img_path;
    private final int GRID_W ;
    /**
     * Screen y where the gem grid starts, computed once per resolution in the constructor.
     */
    private final int GRID_BEGIN_Y;

    private TextureRegion _imgLoading_bg;
    private TextureRegion _imgLoading[];
    private TextureRegion _imgLoadBubble[];

    // Normal Images
    private TextureRegion _imgGridBg[];
    private TextureRegion _imgGridSelected;
    private TextureRegion _imgTypeLable;
    private TextureRegion _imgDiamond[][];
    private TextureRegion _imgMagicStar;
    private TextureRegion _imgFreezeStar;
    private TextureRegion _imgTimeStar;
    private TextureRegion _imgAdd10S;
    private TextureRegion _imgEffectStar[];
    private TextureRegion _imgPicAction;
    private TextureRegion _imgAdSnap;
    private TextureRegion _imgGameCenter;
    private Texture _imgJinDu;
    private TextureRegion _imgJinDuBg;
    private TextureRegion _imgTopButton;
    private TextureRegion _imgGameSceneBg;

    private TextureRegion _imgLabelStar;
    private TextureRegion _imgLabelStarBg;
    private TextureRegion _imgLabelStarB;
    private TextureRegion _imgLabelStarBgB;

    private TextureRegion _imgTargetScore;
    private TextureRegion _imgGlory[];
    private TextureRegion _imgScoreNum1[];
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

    private TextureRegion _imgBinDongEff[];

    /* Coordinate of the active dialog */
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

    private Music _song;

    /** For sorting out solutions before they're grouped */
    private ArrayList<Coord> _SolutionsArray;

    /** For Star animation*/
    private ArrayList<Coord> _StarArray;
    private ArrayList<Coord> _PushStarArray;
    private ArrayList<Coord> _AddScoreArray;
    private ArrayList<Coord> _GloryArray;
    private ArrayList<Coord> _FallEffectArray;
    private ArrayList<Coord> _LineDelEffArray;
    /**
     * Kept in step with the other Coord lists but declared as a MultipleMatch, filled from the
     * board's match search.
     */
    private MultipleMatch _groupedSquares;
    private double _animTotalTime;
    private double _animTotalInitTime;
    private double _timeLockup;

    /** The game board data, and logic code */
    private Board _board;

    /**
     * Pairs of strings for the rank table; starts empty.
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

        // Called last, once all final fields, lists and the board are set. readGameFlag receives
        // false.
        init();
        readGameFlag(false);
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
}
