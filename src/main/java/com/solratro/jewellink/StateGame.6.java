/*
 * Draws the game screen's overlay effects with a SpriteBatch: glory banners, floating score
 * numbers, the Ready/Go prompt, line-clear light beams and bursting stars. Each effect is a Coord
 * entry in one of the lists, and its time field sets its position, scale and alpha. The render
 * methods read time but never change it. The only removal here is a push star once its time
 * reaches zero, and a type-10 glory entry moves pending bonus seconds into _remainingTime. As with
 * any SpriteBatch, every method must run between batch.begin() and batch.end().
 */
package com.solratro.jewellink;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;

public class StateGame extends com.solratro.jewellink.State {
	
	/**
	 * Inside this class the name State means this nested enum. render_ReadyGoShow only draws while
	 * the phase is InitialGems.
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
	};
	
	private TextureRegion[] _imgPushStar;
	private TextureRegion[] _imgGlory;
	private TextureRegion _imgAdd10S;
	private TextureRegion _imgLight0;
	private TextureRegion _imgLight1;
	private TextureRegion _imgReady;
	private TextureRegion _imgGo;
	
    /**
     * For each entry, type holds the score value to print and x,y is its anchor. Only element 0's
     * time sets the shared alpha.
     */
    private ArrayList<Coord> _AddScoreArray;

    /**
     * For each entry, type picks the colour (mod 5), status scales the size and dir_x/dir_y give
     * the direction of travel.
     */
    private ArrayList<Coord> _PushStarArray;	
	private ArrayList<Coord> _GloryArray;
    /**
     * An entry of type 0 draws a vertical beam down a column; any other type draws a horizontal
     * beam across a row.
     */
    private ArrayList<Coord> _LineDelEffArray;
	
	private int[][] _menuPosition;
	private State _state;
	
	private double _remainingTime;
	/**
	 * Holds seconds waiting to be added. A type-10 glory entry adds them and then zeroes this
	 * field, so later frames add nothing more.
	 */
	private double _deltaAddTime = 0.0;
	private double _animTime;
	private double _animTotalInitTime;
	private TextureRegion _imgLabelStarBg;
	
	/**
	 * The board is 7 cells across, each GDX_W/7 wide, and its top edge sits at GRID_BEGIN_Y.
	 */
	private final int GDX_W;
	private final int GRID_BEGIN_Y;
	
	/**
	 * Entries 0-9 are the digit glyphs and entry 10 is the glyph drawn before the number.
	 */
	private TextureRegion[] _imgScoreNum1;
	
	SpriteBatch batch;
	
	
	private void render_GloryShow() {
		    // Loops backward over the list. Each type branch draws with a negative height, which
		    // flips the image, so y is shifted by half the scaled height to centre it.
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
		    		float y = (GRID_BEGIN_Y - GDX_W / 7 * 2 + _imgGlory[_GloryArray.get(i).type].getRegionHeight() * scale / 2.0f);
		    		batch.draw(_imgGlory[_GloryArray.get(i).type],
	        				(int)x, (int)y,
	        		        (int)(_imgGlory[_GloryArray.get(i).type].getRegionWidth() * scale),
	        		        -(int)(_imgGlory[_GloryArray.get(i).type].getRegionHeight()  * scale));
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
    			        -_imgGlory[_GloryArray.get(i).type].getRegionHeight()*img_scale);
		    	}
		    	else if(_GloryArray.get(i).type <= 6 && _GloryArray.get(i).type >= 4 && _parent.getGameMode() > 2) {
		    		float x, y, rotation;
		    		// Types 4-6 always draw _imgGlory[4]. At time 15 and above the image grows
		    		// while it fades: time 22.5 gives scale 1.5 and alpha 0.5.
		    		if(_GloryArray.get(i).time >= 15.0){
			    		scale = (float)_GloryArray.get(i).time / 15.0f;
			    		batch.setColor(new Color(1.0f, 1.0f, 1.0f, 2.0f - scale));
						x = (int)(GDX_W/2-_imgGlory[4].getRegionWidth()*scale/2.0f);
						y = (int)(GRID_BEGIN_Y + GDX_W/7*3 + _imgGlory[4].getRegionHeight()*scale/2.0f);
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
			    		y = GRID_BEGIN_Y + GDX_W/7*3 + _imgGlory[4].getRegionHeight()*scale/2.0f;
			    		y = y*t + (_GloryArray.get(i).dir_y - w/2.0f) * (1.0f-t);
		    		}
					// Turns 30 degrees per time unit about the image's centre, because the origin
					// is half the scaled size.
					rotation = (float) (_GloryArray.get(i).time * 30.0);
		    		batch.draw(_imgGlory[4],
		    				(int)x, (int)y,
		    		        (int)(_imgGlory[4].getRegionWidth()*scale)/2,
		    		        (int)(-_imgGlory[4].getRegionHeight()*scale)/2,
		    		        (int)(_imgGlory[4].getRegionWidth()*scale),
		    		        (int)(-_imgGlory[4].getRegionHeight()*scale),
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
		    		int h = -_imgAdd10S.getRegionHeight();
	    	    	int grid_w = GDX_W / 7;
	    	    	float x = _GloryArray.get(i).x * grid_w + grid_w / 2 - w / 2;
	    	    	// h is negative, so subtracting h/2 moves down by half the height. The label
	    	    	// then sits 10 px higher for each unit of time below 20.
	    	    	float y = _GloryArray.get(i).y * grid_w + GRID_BEGIN_Y + grid_w / 2 - h / 2;
	    	    	y = (int)(y - (20.0 - _GloryArray.get(i).time) * 10.0);
	    	    	scale = (float)(_GloryArray.get(i).time / 9.0);
	    			if(scale >= 1.0f) scale = 1.0f;
	    			batch.setColor(new Color(1.0f, 1.0f, 1.0f, scale));
	    	    	batch.draw(_imgAdd10S, (int)x, (int)y);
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
	    int draw_y = begin_y + _imgScoreNum1[0].getRegionHeight()/2;
	    // Centres the number by treating every glyph as the width of digit 0, plus one glyph for
	    // the prefix. For score 120 the start is begin_x - 2 * width0.
	    int offset_x = begin_x - _imgScoreNum1[0].getRegionWidth()/2*(str_score.length()+1);
	    batch.draw(_imgScoreNum1[10], offset_x, draw_y);
	    offset_x += _imgScoreNum1[10].getRegionWidth();
	    for(int char_index = 0; char_index < str_score.length(); char_index++){
	    	// Subtracting 48, the code of '0', turns a digit character into its glyph index.
	    	int k = (int)str_score.charAt(char_index)-48;
	    	if(k > 9) k = 0;
	    	batch.draw(_imgScoreNum1[k], offset_x, draw_y);
	    	offset_x += _imgScoreNum1[k].getRegionWidth();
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
				float y = (GRID_BEGIN_Y + GDX_W/5 + _imgReady.getRegionHeight()*scale / 2.0f);
				batch.draw(_imgReady,
	    				x, y,
	    		        _imgReady.getRegionWidth() * scale,
	    		        -_imgReady.getRegionHeight()  * scale);
	    	}
			else{
				scale = (float)(2.8-_animTime*2.0/_animTotalInitTime);
				if(scale <= 1.0f) scale = 1.0f;
				float x = GDX_W / 2 - _imgGo.getRegionWidth() * scale / 2.0f;
				float y = (GRID_BEGIN_Y + GDX_W/5 + _imgGo.getRegionHeight()*scale / 2.0f);
				batch.draw(_imgGo,
	    				x, y,
	    		        _imgGo.getRegionWidth() * scale,
	    		        -_imgGo.getRegionHeight()  * scale);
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
    			batch.draw(_imgLight1, x, y, len, h);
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
		    	float f = _imgPushStar[0].getRegionWidth();
		    	// With time 25 and status 5 the size equals the image width f: 40*f/40 gives f,
		    	// then (5+5)/10 keeps it. Alpha at time 25 is 1.
		    	float star_size = (float)(_PushStarArray.get(i).time+15.0) * f / 40.0F;
		    	star_size = (_PushStarArray.get(i).status + 5)*star_size / 10.0F;
		        batch.setColor(1.0F, 1.0F, 1.0F, (float)(_PushStarArray.get(i).time+5.0) / 30.0F);
		        // Travel grows quadratically with tmp_time. At time 21, tmp_time is 2, so the star
		        // has moved 6 times its direction.
		        double tmp_time = (25.0 - _PushStarArray.get(i).time) / 2.0;
		        if(tmp_time < 0.0)
		        	tmp_time = 0.0;
		        int x = (int)(_PushStarArray.get(i).x + (1.0+tmp_time)*tmp_time*_PushStarArray.get(i).dir_x);
		        int y = (int)(_PushStarArray.get(i).y + (1.0+tmp_time)*tmp_time*_PushStarArray.get(i).dir_y);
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
}
