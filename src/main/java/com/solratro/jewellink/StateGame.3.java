/*
 * Holds the sounds, music and flipped image regions that the match-gem game state draws and plays,
 * and fetches them all in one pass when the state becomes active. assignResources pulls each asset
 * from the parent's AssetManager, so those files must already be loaded before it runs. Most
 * images are read under the img_path folder prefix, and GDX_W picks the scale for cutting
 * sub-images from the number strip. Once assets are in place, the method starts the looping
 * background track, takes over input and, in game mode 1, reads the profile once.
 */
package com.solratro.jewellink;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The base class is named with its full package because the nested enum State below would
 * otherwise hide it inside this file.
 */
public class StateGame extends com.solratro.jewellink.State {
	
	//判断加载图片由高分辨率还是低分辨率来的变量
	private final int GDX_W;
	
	/**
	 * Phases a game session can be in, from loading and stage selection through play, scoring,
	 * pause and game over.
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
	
	private Sound _SfxReadGo;
	private Sound _SfxSelect, _SfxDash, _SfxGood, _SfxGamePass, _SfxGameOver,
		_SfxAddTime, _SfxPopLine, _SfxLevelUp, _SfxUnfreeze, _SfxTimeUp, _SfxPopOne;
	private TextureRegion _imgBoard, _imgTopButton, _imgLabelStarBg, _imgLabelStar, _imgLabelStarBgB, _imgLabelStarB,
		_imgLight0, _imgLight1, _imgReady, _imgGo, _imgGameSceneBg,
		_imgGamePauseBg, _imgGamePauseLabel,
		_imgCardBg, _imgCardLock, _imgSunTurn, 
		_imgStarSmall, _imgStarSmallA, _imgGameDialog, 
		_imgLabelStage, _imgLabelStage1, _imgLabelStage2, _imgLabelPass, _imgLabelFail, _imgLabelScore,
		_imgBtnMenu, _imgBtnRank, _imgBtnNext, _imgBtnRetry, _imgBtnStart, _imgBtnExit,
		_imgMagicStar, _imgFreezeStar, _imgTimeStar, _imgAdd10S, _imgPicAction, 
		_imgTypeLable, _imgTargetScore, _imgLevelShow, _imgGridSelected,
		_imgBtnPlay, _imgAdSnap, _imgGameCenter, _imgSoundOn, _imgSoundOff, _imgMusicOn, _imgMusicOff; 
	/**
	 * Frame sets indexed by number; sizes and the meaning of each index are fixed in
	 * assignResources.
	 */
	private TextureRegion[] _imgEffectStar, _imgPushStar, _imgBinDongEff, _imgGlory, _imgStarNum, _imgScoreNum1, _imgGridBg;
	private TextureRegion[] _imgBtnSpeType;
	private TextureRegion[][] _imgDiamond;
	/**
	 * A plain Texture, not a region, because it is created directly from a file instead of through
	 * the AssetManager.
	 */
	private Texture _imgJinDu;
	private TextureRegion _imgJinDuBg;
	private Music _song;
	/**
	 * Folder prefix put before most image file names, so it must end with a path separator; sounds
	 * and a few images use fixed paths instead.
	 */
	private String img_path;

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
		int _tmpi = 1;
		// At a width of 320 the strip coordinates below are halved, since those images are at half
		// size.
		if(GDX_W == 320 ) {_tmpi = 2;}
		
		_imgScoreNum1 = new TextureRegion[11];
		// Strip columns 0 to 7 go to indices 2 to 9, so the modulo never wraps here. With halving
		// the x offset is (i * 27) / 2, e.g. column 3 starts at 81 at full size and 40 at half
		// size.
		for (int i = 0; i < 8; ++i) {
			_imgScoreNum1[(i+2)%11] = new TextureRegion(manager.get(img_path + "number1.png", Texture.class),
							i * 27/_tmpi, 0, 27/_tmpi, 34/_tmpi);
		}
		// Column 8 of the strip, at x 216, is index 0; column 9, at 243, is index 10; the narrower
		// last column, 24 wide at 270, is index 1.
		_imgScoreNum1[0] = new TextureRegion(manager.get(img_path + "number1.png", Texture.class),
							216/_tmpi, 0, 27/_tmpi, 34/_tmpi);
		_imgScoreNum1[1] = new TextureRegion(manager.get(img_path + "number1.png", Texture.class),
							270/_tmpi, 0, 24/_tmpi, 34/_tmpi);
		_imgScoreNum1[10] = new TextureRegion(manager.get(img_path + "number1.png", Texture.class),
							243/_tmpi, 0, 27/_tmpi, 34/_tmpi);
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
			String dir = "data/img_normal/same" + i + ".png";
			_imgEffectStar[i] = new TextureRegion(manager.get(dir, Texture.class));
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


}
