/*
 * Runs a help screen that shows a looping loading animation while its textures and a sound load,
 * then draws a background, a title, two spinning suns, a 3x3 grid of guide images and a back
 * button. The constructor picks a layout size and asset folder from the screen size and loads the
 * loader's own textures at once. load queues the rest, update polls the asset manager each frame,
 * and when it finishes it calls assignResources and switches to Active, after which render draws
 * the help layout instead of the loader. Touch down and drag hit-test the button and set a pressed
 * flag, which touchUp reads to go back to the menu. resume clears the flag and restarts loading.
 */
package com.solratro.jewellink;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

public class StateHelp extends com.solratro.jewellink.State {  
	/**
	 * Stays Loading until the asset manager reports its queue done, then Active.
	 */
	private enum State {
		Loading, Active, BuyIn
	}

	private State _state;
	private int _globle_offset_x;
    private int _globle_offset_y;
	/**
	 * Logical layout size, used for all drawing and hit-testing: it is the real screen size only
	 * for 720-wide, 480x800 and 320-wide screens, and 720x1280 otherwise.
	 */
	private final int GDX_W;
    private final int GDX_H;
    private String img_path ;
	private Vector3 _mousePos = null;
	private boolean _isGoBackClicked = false;
	/**
	 * Frame counter shared by the loading animation and the sun rotation; each render path
	 * increments it once per call.
	 */
	private int _bubble_circle = 0;

	private TextureRegion[] _imgLoading;

	private TextureRegion[] _imgLoadBubble;

	private TextureRegion _imgMenu;

	private TextureRegion _imgBoard;

	private Sound _selectSFX;

	private TextureRegion _imgHelpBg;
	private TextureRegion _imgHelpTitle;

	private TextureRegion _imgSunTurn;

	private TextureRegion[] _imgGridBg;

	private TextureRegion[] _imgPopType;
	
	public StateHelp(DiamondLink parent) {
		super(parent);
		LanguagesManager.getInstance();
		_state = State.Loading;
		AssetManager assetMgr = _parent.getAssetManager();
		// Example: a 1080x1920 screen falls to the else branch, giving 720x1280 and the
		// data/img_720/ folder; a 480x800 screen keeps its size and uses data/img/ with row height
		// 38.
		if (Gdx.graphics.getWidth() == 720 || 
				(Gdx.graphics.getWidth() == 480 && Gdx.graphics.getHeight() == 800)|| 
				Gdx.graphics.getWidth() == 320) {
			GDX_W = Gdx.graphics.getWidth();
			GDX_H = Gdx.graphics.getHeight();
		} else {
			GDX_W = 720;
			GDX_H = 1280;
		}	
		// Height of one text row in load_font.png; each row region is twice as wide as it is high.
		int load_string_width;
		if(GDX_W == 720) {
			load_string_width  = 38;
			img_path = "data/img_720/";
		} else if( GDX_W == 320) {
			load_string_width  = 19;
			img_path = "data/img_320/";
		} else {
			load_string_width  = 38;
			img_path = "data/img/";
		}
		assetMgr.load(img_path+"load_font.png", Texture.class);
		assetMgr.load(img_path+"protectdart.png", Texture.class);
		assetMgr.load(img_path+"menu_bg.jpg", Texture.class);
		// Blocks until these three textures are loaded, so showLoading can draw them while the
		// remaining assets stream in through update.
		assetMgr.finishLoading();

		_imgBoard = new TextureRegion(assetMgr.get(img_path+"menu_bg.jpg", Texture.class));
		_imgBoard.flip(false, true);

		int i = 0;
		_imgLoadBubble = new TextureRegion[5];
		for (i = 0; i < 5; i++)
		{			
			// The bubble texture is a horizontal strip of five 122x122 frames, so frame i starts
			// at x = i*122.
			_imgLoadBubble[i] = new TextureRegion(assetMgr.get(img_path+"protectdart.png", Texture.class),i * 122,0, 122,122);
			_imgLoadBubble[i].flip(false, true);
		}
		
		_imgLoading = new TextureRegion[3];
		for (i = 0; i < 3; i++)
		{
			// Rows are stacked vertically: at row height 38, row 1 covers y 38 to 75 and is 76
			// wide.
			_imgLoading[i] = new TextureRegion(assetMgr.get(img_path+"load_font.png", Texture.class),0,i*load_string_width,load_string_width*2,load_string_width);
			_imgLoading[i].flip(false, true);
		}
		_mousePos = new Vector3();
	}

	@Override
	public void load()
	{
		// Only queues the assets; none can be fetched until assetMgr.update() returns true in
		// update. The paths must match unload and assignResources exactly.
		AssetManager assetMgr = _parent.getAssetManager();				
		assetMgr.load(img_path+"scene_bg.jpg", Texture.class);						
		assetMgr.load(img_path+"Fonthelp.png", Texture.class);
		assetMgr.load(img_path+"menu_2.png", Texture.class);		
		assetMgr.load("data/img_normal/item_bg_2.png", Texture.class);
		assetMgr.load("data/img_normal/item_bg_1.png", Texture.class);		
		assetMgr.load(img_path+"turn_sun.png", Texture.class);
		for(int i = 1; i <=7; i++) {
			assetMgr.load(img_path+"guid_stage_"+i+".png", Texture.class);
		}
		assetMgr.load("data/sound/DLSelectStar.wav", Sound.class);
	}

	@Override
	public void unload()
	{
		// Unloads the same paths that load queued; the three loader textures from the constructor
		// stay loaded.
		_selectSFX = null;
		AssetManager assetMgr = _parent.getAssetManager();	
		assetMgr.unload(img_path+"scene_bg.jpg");												
		assetMgr.unload(img_path+"Fonthelp.png");	
		assetMgr.unload(img_path+"menu_2.png");		
		assetMgr.unload("data/img_normal/item_bg_2.png");
		assetMgr.unload("data/img_normal/item_bg_1.png");		
		assetMgr.unload(img_path+"turn_sun.png");		
		for(int i = 1; i <=7; i++) {
			assetMgr.unload(img_path+"guid_stage_"+i+".png");
		}
		assetMgr.unload("data/sound/DLSelectStar.wav");
	}

	@Override
	public void assignResources()
	{
		AssetManager assetMgr = _parent.getAssetManager();
		
		
		// Reached from update only after the queue is finished, so every get below finds its
		// asset.
		_selectSFX = assetMgr.get("data/sound/DLSelectStar.wav", Sound.class);
				
		_imgHelpBg = new TextureRegion(assetMgr.get(img_path+"scene_bg.jpg", Texture.class));						
		_imgHelpBg.flip(false, true);
				
		_imgHelpTitle = new TextureRegion( assetMgr.get(img_path+"Fonthelp.png", Texture.class));
		_imgHelpTitle.flip(false, true);
		
		_imgMenu = new TextureRegion( assetMgr.get(img_path+"menu_2.png", Texture.class));
		_imgMenu.flip(false, true);
		
		_imgGridBg = new TextureRegion[2];
		_imgGridBg[0] =  new TextureRegion(assetMgr.get("data/img_normal/item_bg_1.png", Texture.class));
		_imgGridBg[0].flip(false, true);
		_imgGridBg[1] =  new TextureRegion(assetMgr.get("data/img_normal/item_bg_2.png", Texture.class));
		_imgGridBg[1].flip(false, true);
		
		_imgSunTurn = new TextureRegion( assetMgr.get(img_path+"turn_sun.png", Texture.class));
		_imgSunTurn.flip(false, true);
		
		_imgPopType = new TextureRegion[7];
		for(int i = 1; i <=7; i++) {
			_imgPopType[i-1] = new TextureRegion( assetMgr.get(img_path+"guid_stage_"+i+".png", Texture.class));
			_imgPopType[i-1].flip(false, true);
		}

		// The screen takes input only from here on, after _imgMenu and _selectSFX, which the
		// handlers use, have been assigned.
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void update(double deltaT)
	{

		if (_state == State.Loading) {
			AssetManager assetMgr = _parent.getAssetManager();

			// Each call advances loading a step; the state flips on the first true, so
			// assignResources runs once per loading cycle.
			if (assetMgr.update()) {
				assignResources();
				_state = State.Active;
			}
		}

	}

	@Override
	public void render()
	{
		SpriteBatch sb = _parent.getSpriteBatch();

		if (_state == State.Loading) {
			showLoading(sb);
		} else {			
			render_Active(sb);
		}

	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (Buttons.LEFT == button) {
			getOption_MenuButton();
		}
		return false;
	}	

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Dragging repeats the hit test, so sliding off the button clears the pressed flag and the
		// release does not navigate.
		getOption_MenuButton();		
		return false;
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Navigates only when the release follows a press that is still inside the button.
		if (Buttons.LEFT == button && _isGoBackClicked) {
			_parent.changeState("StateMenu");
		}
		
		return false;
	}
	
	@Override
	public boolean keyDown(int keycode) {
		Log.e("keyDown","arg0="+keycode);
		// The sound plays on key down and the state changes on key up.
		if(keycode == Keys.BACK && _parent.getSoundSwitch()) {		
			_selectSFX.play();
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if(keycode == Keys.BACK) {
			_parent.changeState("StateMenu");
		}
		return false;
	}
	
	@Override
	public void resume()
	{
		_isGoBackClicked = false;
		
		// Going back to Loading makes update poll again and rerun assignResources, which rebuilds
		// the regions and reinstalls this input processor.
		_state = State.Loading;
	}
	
	private void getOption_MenuButton() {
		_mousePos.x = Gdx.input.getX();
		_mousePos.y = Gdx.input.getY();
		_parent.getCamera().unproject(_mousePos);
		// The button box starts 10 below GDX_H*6/7, is as tall as the menu image and is centred
		// horizontally: at 720x1280 its top is 1097 + 10 = 1107, and a 200-wide image spans x 260
		// to 460.
		int snap_h = 10;
		int change_y = GDX_H*6/7 + snap_h;
		int change_h = _imgMenu.getRegionHeight();
		int change_w = _imgMenu.getRegionWidth();
		if (_mousePos.y >= change_y && _mousePos.y <= (change_y + change_h)) {
			if (_mousePos.x > (GDX_W/2 - change_w/2 )&& _mousePos.x < (GDX_W/2 + change_w/2)) {
				// The sound plays once when the press starts, not on every drag event inside the
				// button.
				if (!_isGoBackClicked) {
					if(_parent.getSoundSwitch()){
						_selectSFX.play();
					}
					_isGoBackClicked = true;					
				}
			} else {
				_isGoBackClicked = false;
			}
		} else {
			_isGoBackClicked = false;
		}
	}
	
	private void showLoading(SpriteBatch sb) {
		sb.draw(_imgBoard, 0, 0,GDX_W,GDX_H);
		// At 720x1280 the offsets are 180 and 768, so 180x180 bubbles are drawn at x 90, 270 and
		// 450 with top 678, each with its text row centred on it.
		_globle_offset_x = GDX_W/4;
		_globle_offset_y = GDX_H*3/5;
/////////////加载动画///////////////
		_bubble_circle++;
		// The counter runs from 0 to 50, so frame_shift spans 0 to 5. The modulo on the frame index
		// keeps the value 5 in range.
		if (_bubble_circle > 50) {
			_bubble_circle = 0;
		}
		int frame_shift = _bubble_circle / 10;
		for (int i = 0; i < 3; i++) {
			
			TextureRegion img = _imgLoading[i];
			
			// Each of the three bubbles starts two frames further along the 5-frame strip. With
			// _bubble_circle at 37, frame_shift is 3, so the bubbles use frames 3, 0 and 2. The strip
			// shifts one frame every 10 calls.
			sb.draw(_imgLoadBubble[(i*2 + frame_shift)%5],
					_globle_offset_x - _globle_offset_x/2 + i *GDX_W/4,
					_globle_offset_y - _globle_offset_x/2,
					_globle_offset_x , _globle_offset_x);
			sb.draw(img, _globle_offset_x + i *GDX_W/4 - img.getRegionWidth()/2, _globle_offset_y - img.getRegionHeight()/2);
		}	
	}

	public void render_Active(SpriteBatch sb) {
		// Cells are a third of the width and 5/21 of the height, so three rows starting at GDX_H/7
		// end at GDX_H*6/7, where the button begins; at 1280 high the cells are 240x304 and the
		// rows start at 182, 486 and 790.
		int snap_w = GDX_W/3;
		int snap_h = GDX_H*5/21;
		// Places the title twice its own height above the top of the grid.
		int snap_wh = GDX_H/7 - _imgHelpTitle.getRegionHeight()*2;
		// Splits the spare width into four equal gaps around three guide images as wide as the
		// first; a 200-wide image at 720 gives gaps of 30 and columns at 30, 260 and 490.
		int snap_x = (GDX_W - (_imgPopType[0].getRegionWidth()*3))/4;
		int snap_th = _imgSunTurn.getRegionWidth();
		float rotationSun = 0;
		_bubble_circle++;
		
		sb.draw(_imgHelpBg, 0, 0,GDX_W,GDX_H);
		sb.draw(_imgHelpTitle, (GDX_W - _imgHelpTitle.getRegionWidth())/2, snap_wh);
		// The counter keeps growing here, and modulo 360 turns it into an angle; the top sun turns
		// at twice this rate.
		rotationSun = _bubble_circle % 360;
		// The origin is the image centre, so each sun spins in place; the top one sits partly
		// above the top edge and the bottom one partly below the bottom edge.
		sb.draw(_imgSunTurn, GDX_W/5-snap_th/2,  -snap_th*2/5,
				snap_th/2, snap_th/2, snap_th, snap_th, 1, 1, rotationSun*2);
		sb.draw(_imgSunTurn, GDX_W*4/5-snap_th/2, GDX_H - snap_th*3/5,
				snap_th/2, snap_th/2, snap_th, snap_th, 1, 1, rotationSun);
		
		
		
		snap_wh = GDX_H/7;
		// At width 320 the grid and guide images are not drawn; only the colour is reset.
		if(GDX_W == 320) {
			sb.setColor(1, 1, 1, 1);
		}else {
			for(int i = 0; i < 9; i++) {
				// With three cells per row, i%2 gives a checkerboard; the seven guide images fill
				// the first seven cells, leaving the last two as background only, each image inset
				// by snap_x/2 from its cell top.
				sb.draw(_imgGridBg[(i)%2], (i%3)*(snap_w), snap_wh+(i/3)*snap_h, snap_w, snap_h);
				if(i < _imgPopType.length) {
					sb.draw(_imgPopType[i], snap_x+(i%3)*(snap_x+_imgPopType[0].getRegionWidth()), snap_wh+snap_x/2+(i/3)*snap_h);
				}
				
			}
			
			sb.setColor(1, 1, 1, 1);
		}	
		render_ShowButton();
	}
	
	public void render_ShowButton() {
		SpriteBatch sb = _parent.getSpriteBatch();

		int snap_h = 10;
		int change_y = GDX_H*6/7 + snap_h;
		int change_w = _imgMenu.getRegionWidth();
		// change_w is reused as the button's left x, the same centring as the hit test uses.
		change_w = GDX_W/2 - change_w/2;
		
		if (_isGoBackClicked) {
			// A pressed button is drawn at 70% alpha; the colour is reset after drawing so that
			// later draws are not tinted.
			sb.setColor(1,1,1,0.7f);
		} else {
			sb.setColor(1,1,1, 1);
		}

		sb.draw(_imgMenu, change_w, change_y);
		sb.setColor(1, 1, 1, 1);
	}
	
	
}
