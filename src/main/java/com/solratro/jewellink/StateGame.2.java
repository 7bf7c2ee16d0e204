/*
 * Releases the game screen's textures and sounds. unload first clears the fields holding the
 * background music and the star-effect frames. It then asks the parent's AssetManager to unload
 * each file by name. Most image names are joined onto the img_path prefix, while a few item
 * images, the "same" images and all sounds use fixed data/ folders. AssetManager finds assets by
 * the exact path string, so every name built here must match, character for character, the one
 * used when the asset was loaded.
 */
package com.solratro.jewellink;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class StateGame extends com.solratro.jewellink.State {
	/**
	 * Named phases of a game session. Inside this class body the simple name State means this
	 * enum, hence the base class is written with its full package name.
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
	
	// -------------------------------------------------------
	// game resource
	private TextureRegion[] _imgEffectStar;
	/**
	 * unload only sets this to null and does not call stop or dispose on the Music.
	 */
	private Music _song;
	/**
	 * Folder prefix put in front of most image file names, so "star0" becomes img_path +
	 * "star0.png". No separator is added between them, so the prefix must end with one for the
	 * joined string to be a valid path.
	 */
	private String img_path;

	@Override
	public void unload() {
		// 清空背景音乐
		_song = null;

		// Only the array slots are cleared. The array object and its length stay the same, but
		// every slot ends up null.
		for (int i = 0; i < _imgEffectStar.length; i++) {
			_imgEffectStar[i] = null;
		}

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
	
}
