/*
 * Shows a local high-score screen: the constructor picks a layout size and blocks while it loads
 * the few textures the loading view needs. load() queues the rest of the assets, and update()
 * polls the asset manager each frame. Once loading is done, update() binds the assets, reads the
 * ranking XML and switches _state from Loading to Active. render() draws either the animated
 * loading view or the background, back button and score table. Touch input tracks whether the
 * pointer is over the back button in _isGoBackClicked, and releasing there or pressing BACK calls
 * _parent.changeState("StateMenu").
 */
package com.solratro.jewellink;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;

public class StateRank extends com.solratro.jewellink.State {
	private TextureRegion _imgBg;
	private TextureRegion _imgMenu;
	private TextureRegion _imgBoard;
	private TextureRegion _imgScoreBg;
	private TextureRegion _imgFontTime, _imgFontLevel, _imgFontScore;
	private TextureRegion _imgScoreTableTitle, _imgFontLocalRank;

	private BitmapFont _fontText;
	private TextureRegion[] _imgLoadBubble;
	private TextureRegion[] _imgLoading;
	private Vector3 _mousePos = null;
	/**
	 * Name and points pairs, both kept as strings, in the order they appear in the file; the list
	 * is created in assignResources, so it is null before the first load completes.
	 */
	private ArrayList<Pair<String, String>> _rankScore;

	/**
	 * True while the pointer is inside the back button; it dims the button, and touchUp navigates
	 * only if it is still set on release.
	 */
	private boolean _isGoBackClicked = false;
	private State _state;
	private Sound _selectSFX;
	private String img_path;
	/**
	 * Frame counter for the loading animation, advanced once per rendered frame.
	 */
	private int _bubble_circle = 0;
	private int _globle_offset_x, _globle_offset_y;

	/**
	 * Layout size that all drawing and hit testing use: the real screen size for 720-wide, 480x800
	 * or 320-wide screens, and 720x1280 for anything else.
	 */
	private final int GDX_W, GDX_H;
    public StateRank(DiamondLink diamond) {
		super(diamond);
		LanguagesManager.getInstance();
		_state = State.Loading;

		AssetManager assetManager = _parent.getAssetManager();

		int load_string_width;
		
		// unsupported resolutions fall back to the 720x1280 layout
		if(Gdx.graphics.getWidth()==720 || (Gdx.graphics.getWidth()==480 && Gdx.graphics.getHeight()==800) || Gdx.graphics.getWidth()==320 ){
			GDX_W = Gdx.graphics.getWidth();
			GDX_H = Gdx.graphics.getHeight();
		}else{
			GDX_W = 720;
			GDX_H = 1280;
		}
		// A 480-wide screen uses the default data/img/ set, with the same 38-pixel label rows as
		// the 720 set.
		if (GDX_W == 720) {
			load_string_width = 38;
			img_path = "data/img_720/";
		} else if (GDX_W == 320) {
			load_string_width = 19;
			img_path = "data/img_320/";
		} else {
			load_string_width = 38;
			img_path = "data/img/";
		} 
		assetManager.load(img_path + "load_font.png", Texture.class);
		assetManager.load( img_path+"protectdart.png", Texture.class);
	    assetManager.load( img_path+"menu_bg.jpg", Texture.class);
	    // This blocks until these three textures are ready, because render() draws them at once
	    // while the other assets are still loading.
	    assetManager.finishLoading();
	    
	    _imgBoard = new TextureRegion(assetManager.get( img_path+"menu_bg.jpg", Texture.class));
	    // Every region here is flipped vertically, as is the font, so that all coordinates below
	    // grow downward from the top-left corner.
	    _imgBoard.flip( false, true);
	    
		_imgLoadBubble = new TextureRegion[5];
		for (int i = 0; i < 5; i++) {
			// The bubble strip holds five 122x122 frames side by side, and frame i starts at x =
			// 122*i.
			_imgLoadBubble[i] = new TextureRegion(
					assetManager.get(
							img_path+"protectdart.png",
							Texture.class), 122 * i, 0, 122, 122);
			_imgLoadBubble[i].flip(false, true);
		}
		_imgLoading = new TextureRegion[3];
		for (int i = 0; i < 3; i++) {
			// The label sheet stacks one row per label: row i starts at y = w*i and is 2w wide and
			// w high, for example 76x38 at y = 38 for the second label on a 720 screen.
			_imgLoading[i] = new TextureRegion(
					assetManager.get(img_path+"load_font.png",
							Texture.class), 0, load_string_width * i,
					load_string_width * 2, load_string_width);
			_imgLoading[i].flip(false, true);
		}

		_mousePos = new Vector3();
	}

	@Override
	public void load() {
		AssetManager assetManager = _parent.getAssetManager();

		BitmapFontLoader.BitmapFontParameter fontParameters = new BitmapFontLoader.BitmapFontParameter();
		// Glyphs are flipped to match the flipped texture regions.
		fontParameters.flip = true;

		assetManager.load(img_path+"scene_bg.jpg", Texture.class);
		assetManager.load(img_path+"menu_2.png", Texture.class);
		assetManager.load( "data/img_normal/normalFont.fnt", BitmapFont.class, fontParameters);
		assetManager.load(img_path+"Font_Score_Title.png", Texture.class);
		assetManager.load(img_path+"RankFont.png", Texture.class);
		assetManager.load(img_path+"stage_content_bg.png", Texture.class);
		assetManager.load(img_path+"Font_time.png", Texture.class);
		assetManager.load(img_path+"Font_score.png", Texture.class);
		assetManager.load(img_path+"Font_level.png", Texture.class);
	    assetManager.load( "data/sound/DLSelectStar.wav", Sound.class);
	}
	
	@Override
	public void unload() {
		// The sound reference is dropped before the asset manager releases it; the paths below
		// must match those queued in load().
		_selectSFX = null;
		AssetManager assetManager = _parent.getAssetManager();
		assetManager.unload(img_path+"scene_bg.jpg");
		assetManager.unload(img_path+"menu_2.png");
		assetManager.unload("data/img_normal/normalFont.fnt");
		assetManager.unload(img_path+"Font_Score_Title.png");
		assetManager.unload(img_path+"RankFont.png");
		assetManager.unload(img_path+"stage_content_bg.png");
		assetManager.unload(img_path+"Font_time.png");
		assetManager.unload(img_path+"Font_score.png");
		assetManager.unload(img_path+"Font_level.png");
	    assetManager.unload( "data/sound/DLSelectStar.wav");
	}

	@Override
	public void assignResources() {
		AssetManager assetManager = _parent.getAssetManager();
		_selectSFX = assetManager.get("data/sound/DLSelectStar.wav",
				Sound.class);
		_fontText = assetManager.get("data/img_normal/normalFont.fnt",
				BitmapFont.class);
		_imgBg = new TextureRegion(assetManager.get(
				img_path+"scene_bg.jpg",
				Texture.class));

		_imgBg.flip(false, true);
		
		_imgMenu = new TextureRegion(assetManager.get(img_path+"menu_2.png", Texture.class));
		_imgMenu.flip(false, true);
		
		_imgScoreBg = new TextureRegion(
				assetManager.get(img_path+"stage_content_bg.png", Texture.class));
		_imgScoreBg.flip(false, true);
		_imgFontTime = new TextureRegion(assetManager.get(img_path+"Font_time.png",
				Texture.class));
		_imgFontTime.flip(false, true);
		_imgFontScore = new TextureRegion(assetManager.get(img_path+"Font_score.png",
				Texture.class));
		_imgFontScore.flip(false, true);
		_imgFontLevel = new TextureRegion(assetManager.get(img_path+"Font_level.png",
				Texture.class));
		_imgFontLevel.flip(false, true);
		_imgScoreTableTitle = new TextureRegion(assetManager.get(img_path+"Font_Score_Title.png", Texture.class));
		_imgScoreTableTitle.flip(false, true);
		_imgFontLocalRank = new TextureRegion(assetManager.get(img_path+"RankFont.png", Texture.class));
		_imgFontLocalRank.flip(false, true);
		_rankScore = new ArrayList<Pair<String, String>>();
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void update(double deltaT) {
		// AssetManager.update() returns true once the queue is empty. Because _state changes in
		// the same step, resources are bound and scores read once per load, and again after
		// resume().
		if(_state == State.Loading && _parent.getAssetManager().update()) {
			assignResources();
			readGameRank();
			_state = State.Active;
		}
	}

	@Override
	public void render() {
		SpriteBatch batch = _parent.getSpriteBatch();
		batch.setColor(0.95f, 0.95f, 0.95f, 1f);

		if (_state == State.Loading) {
			batch.draw(_imgBoard, 0, 0,GDX_W,GDX_H);
			showLoading(batch);
		}else {
			batch.draw(_imgBg, 0, 0,GDX_W,GDX_H);
			render_ShowButton();
			render_ShowScoreTable();
		}
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// A press only updates the hover state; the screen changes on release.
		if (button == Input.Buttons.LEFT) {
			getOption_MenuButton();
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		getOption_MenuButton();
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Navigation happens only if the release lands on the button, because touchDragged clears
		// the flag when the pointer slides off it.
		if (button == Input.Buttons.LEFT && _isGoBackClicked) {
			_parent.changeState("StateMenu");
		}
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		Log.e("keyDown", "arg0="+keycode);
		// The BACK press only plays the click sound when sound is on; keyUp does the navigation.
		if (keycode == Input.Keys.BACK && _parent.getSoundSwitch()){
			_selectSFX.play();
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Input.Keys.BACK) {
			_parent.changeState("StateMenu");
		}
		return false;
	}

	@Override
	public void resume() {
		_isGoBackClicked = false;
		_state = State.Loading;
	}

	/**
	 * Hit test for the back button. Its top is GDX_H*6/7 and its size is the region size scaled by
	 * GDX_W/720; on a 480x800 layout the top is 685, and a 300-pixel-wide region spans x 140 to
	 * 340. The click sound plays only when the flag turns from false to true, not on every move.
	 */
	private void getOption_MenuButton() {
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		// Converts raw screen pixels into the camera's world coordinates, the same space used for
		// drawing.
		_parent.getCamera().unproject(_mousePos);
		int offset_y = GDX_H * 6 / 7;
		int offset_height = _imgMenu.getRegionHeight()*GDX_W/720;
		int menu_width = _imgMenu.getRegionWidth()*GDX_W/720;

		if (_mousePos.y >= offset_y
				&& _mousePos.y <= offset_y + offset_height) {
			if (_mousePos.x > GDX_W / 2 - menu_width / 2
					&& _mousePos.x < GDX_W / 2 + menu_width / 2) {
				if (!_isGoBackClicked) {
					if(_parent.getSoundSwitch())_selectSFX.play();
					_isGoBackClicked = true;
				}
			} else
				_isGoBackClicked = false;

		} else
			_isGoBackClicked = false;
	}


	private void showLoading(SpriteBatch batch) {

		// The three slots are centred at 1/4, 1/2 and 3/4 of the width, and each bubble is a
		// square W/4 on a side. On a 720x1280 layout the bubbles sit at x 90, 270 and 450, are 180
		// wide and have their top at y 678; the labels are centred on (180, 768), (360, 768) and
		// (540, 768).
		_globle_offset_x = GDX_W / 4;
		_globle_offset_y = GDX_H * 3 / 5;
		// The counter cycles 0..50, so frame_shift runs 0..5. The value 5 lasts only the single frame
		// where the counter is 50. Each bubble uses frame (2i + frame_shift) % 5, so the three bubbles
		// stay two frames apart.
		_bubble_circle++;
		if (_bubble_circle > 50)
			_bubble_circle = 0;
		int frame_shift = _bubble_circle / 10;
		for (int i = 0; i < 3; i++) {
			TextureRegion img = _imgLoading[i];
			batch.draw(_imgLoadBubble[(i * 2 + frame_shift) % 5], (_globle_offset_x
					- _globle_offset_x / 2 + GDX_W * i / 4), (_globle_offset_y
					- _globle_offset_x / 2), _globle_offset_x, _globle_offset_x);
			batch.draw(img, (_globle_offset_x + GDX_W * i / 4 - img.getRegionWidth() / 2),
					(_globle_offset_y - img.getRegionHeight() / 2));
		}
	}
	

	public void render_ShowButton()
	{
		SpriteBatch batch = _parent.getSpriteBatch();
		
		int offset_y = GDX_H * 6 /7;		
		int offset_width = _imgMenu.getRegionWidth();
		offset_width = GDX_W / 2 - offset_width / 2;
		if (_isGoBackClicked){
			batch.setColor(1f, 1f, 1f, 0.7f);
		}
		else{
			batch.setColor(1f, 1f, 1f, 1f);
		}
		batch.draw(_imgMenu, offset_width, offset_y);
		batch.setColor(1f, 1f, 1f, 1f);
	}
	
	
	public void render_ShowScoreTable()
	{
		SpriteBatch batch = _parent.getSpriteBatch();
		int offset_y = GDX_H/27;
		batch.setColor(1f, 1f, 1f, 1f);
		batch.draw(_imgScoreTableTitle, GDX_W / 2 - _imgScoreTableTitle.getRegionWidth()/2,
				offset_y);
		 
		if (GDX_W == 720) {
			offset_y += _imgScoreTableTitle.getRegionHeight()*6 / 5;
		} else if (GDX_W == 320) {
			offset_y += _imgScoreTableTitle.getRegionHeight()*6 / 5;
		} else if (GDX_W == 480) {
			offset_y += _imgScoreTableTitle.getRegionHeight();
		}
		
		
		if (GDX_W == 480) {
			batch.draw(_imgScoreBg,GDX_W/12, offset_y,(GDX_W*10/12),(GDX_H * 6 / 7) - offset_y);
		}else{
			batch.draw(_imgScoreBg,GDX_W/12, offset_y,(GDX_W*10/12),(GDX_H * 6 / 7) - offset_y-10);
		}
		int rank_size;
		// The 720 layout shows 10 rows; the others show 7.
		if (GDX_W == 720) {
			rank_size = 10;
		}else{
			rank_size = 7;
		}
		batch.setColor(0f, 1f, 0f, 1f);
		batch.draw(_imgFontLocalRank, GDX_W / 2 - _imgFontLocalRank.getRegionWidth() / 2,offset_y);
		int x = GDX_W / 7;
		int y;
		if (GDX_W == 480) {
			y = offset_y + _imgScoreBg.getRegionHeight() / 7;
		} else if (GDX_W == 320) {
			y = offset_y + _imgScoreBg.getRegionHeight() / 9;
		} else {
			y = offset_y + _imgScoreBg.getRegionHeight() / 6;
		}		
		// The gap between rows is GDX_W/11, for example 65 pixels at 720 wide.
		int _scoreYGap = GDX_W/11;
		batch.draw(_imgFontTime, x, y);
		batch.draw(_imgFontLevel,GDX_W / 2 - _imgFontLevel.getRegionWidth() / 2, y);
		batch.draw(_imgFontScore,GDX_W - x - _imgFontScore.getRegionWidth(), y);		
		batch.setColor(1f, 1f, 1f, 1f);
		y += _scoreYGap;
		int i=0;
		// The loop stops at the end of the list, at rank_size rows, or at the first zero score; i
		// is then the number of rows drawn, which the empty check below uses.
		for (i = 0; i < _rankScore.size()&&i<rank_size; i++) {
			
			String name = _rankScore.get(i).getFirst();
			if(name.length()>15) name = name.substring(0, 15);
			int score = Integer.parseInt(_rankScore.get(i).getSecond());
			if (score == 0)
				break;
			// convert the total points into the level reached
			int level_score = 0;
			// Turns total points into a level by adding stage targets across three groups of 30
			// stages, each weighted by its group number (1, 2, 3). The first index j whose running
			// sum exceeds the points becomes the level shown. For example, if the first two
			// targets were 100 and 150, 180 points stops at j = 1 (sum 250).
			for (int j = 0; j < 90; j++) {
				level_score += DiamondLink.StageScore[j / 30][j % 30] * (j / 30+1);
				if (level_score > score) {
					score = j;
					break;
				}
			}
			
			_fontText.setColor(1f, 1f, 1f, 0.8f);
			_fontText.draw(batch, name, x, i * (_scoreYGap) + y);
			_fontText.draw(batch, score + "", GDX_W / 2 - _imgFontLevel.getRegionWidth() / 2, i * (_scoreYGap) + y);
			// Right-aligns the points by assuming about 18.4 pixels per character.
			_fontText.draw(batch, _rankScore.get(i).getSecond(), GDX_W - x - 18.4f * _rankScore.get(i).getSecond().length(), i * (_scoreYGap) + y);
			
		}
			
		// Shown when the list is empty or the first entry has zero points; the text is centred by
		// assuming about 18 pixels per character.
		if(i==0){
			_fontText.setColor(1f, 1f, 1f, 1f);
			String str_no = "None";
			_fontText.draw(batch, str_no, GDX_W / 2 - str_no.length()*9, y);
		}
	}

	public void readGameRank() {
		// Reads every score element at any depth from the external file, in document order and
		// without sorting, so file order is display order. Any exception is printed and the
		// entries added before the failure are kept.
		_rankScore.clear();
		try {
			XmlReader reader = new XmlReader();
			if (Gdx.files.external("data/sys/diamondlink/r_scores.xml").exists()) {
				XmlReader.Element xml = reader.parse(Gdx.files
						.external("data/sys/diamondlink/r_scores.xml"));
				Array<XmlReader.Element> scores = xml.getChildrenByNameRecursively("score");
				for (int i = 0; i < scores.size; i++) {
					XmlReader.Element score = scores.get(i);
					_rankScore.add(new Pair(score.getAttribute("name"), score.getAttribute("points")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Screen phases; inside this class the name hides the superclass State, so _state refers to
	 * this enum.
	 */
	private enum State {
		Loading, Active, BuyIn
	}

}
