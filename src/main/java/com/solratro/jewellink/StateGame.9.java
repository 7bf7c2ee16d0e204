/*
 * Draws the game's dialog screens onto a shared SpriteBatch: the stage intro with target score and
 * special types, the stage-cleared banner, the game-over panel and the result panel. It also loads
 * and saves three XML files in external storage, holding saved progress, a ranking list and
 * per-stage star counts. Every render method animates from _dialogShow.time, places elements
 * relative to GRID_BEGIN_Y and the screen size, and dims the pressed button chosen by
 * _menu_down_type. Stage positions come from _global_stage_num and star counts from _diamondFlag,
 * which readGameFlag fills; each persistence method loads when passed false and saves when passed
 * true.
 */
package com.solratro.jewellink;

import android.annotation.SuppressLint;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.badlogic.gdx.utils.XmlWriter;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StateGame extends com.solratro.jewellink.State
{
	/**
	 * Phases of the game screen; the methods shown here never read it.
	 */
	public enum State
	{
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
		GameOver,
	}
	
	
	private int _score = 0;	
	/**
	 * Only element 0 is read, and a value of 1 or more selects the pass label and the stage number
	 * in render_ShowScore.
	 */
	private int[] _scoreLevel = new int[3];
		
	/**
	 * Star counts indexed [group][stage], 3 by 30, matching the 90 entries readGameFlag reads and
	 * writes; a value n fills the first n of the three star slots.
	 */
	private int[][] _diamondFlag;
	private TextureRegion _imgLevelShow;
	private TextureRegion _imgGameDialog;
    private TextureRegion[] _imgGridBg;
	private TextureRegion _imgLabelPass;
	private TextureRegion _imgLabelFail;
	private TextureRegion _imgTypeLable;
	private TextureRegion[] _imgBtnSpeType;
	private TextureRegion _imgGamePauseBg;
	private TextureRegion _imgLabelStage1;
	private TextureRegion _imgLabelStage2;
	private TextureRegion _imgLabelStage;
	private TextureRegion _imgLabelScore;	
	private TextureRegion _imgLabelStarB;
	private TextureRegion _imgLabelStarBgB;
	
	private TextureRegion _imgTargetScore;
	private TextureRegion[] _imgStarNum;
	private TextureRegion _imgBtnPlay;
	private TextureRegion _imgBtnMenu;
	private TextureRegion _imgBtnNext;
	private TextureRegion _imgBtnExit;
	private TextureRegion _imgBtnRank;
	private TextureRegion _imgBtnRetry;
	
	/**
	 * One-based index of the button drawn at 0.7 alpha; the numbering differs per dialog, and any
	 * value with no matching button dims nothing.
	 */
	private int _menu_down_type;
	/**
	 * Zero-based stage index, so on-screen stage numbers add one to it.
	 */
	private int _global_stage_num;
	
	/**
	 * The batch's tint persists between draw calls, so every method that dims a button resets it
	 * to opaque white before returning.
	 */
	SpriteBatch batch;
    private final int GDX_W;
    private final int GDX_H;
    private final int GRID_BEGIN_Y;
	
	/**
	 * time drives every dialog animation in seconds; y is read in render_ShowScore as the number
	 * of stars already lit.
	 */
	private Coord _dialogShow;
	/**
	 * Ranking entries as (label, points) pairs, with points kept as decimal strings and parsed for
	 * each comparison.
	 */
	private ArrayList<Pair<String, String>> _rankScore;
		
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
			y = GRID_BEGIN_Y + ((int)((int)(menu_time * 150 ) % 3) - 1) * 3;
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
		y += -_imgStarNum[0].getRegionHeight() / 2;
		for(int i = 0; i < str_stage_num.length(); i++)
		{
			batch.draw(_imgStarNum[str_stage_num.charAt(i)-'0'], x, y);
			x += _imgStarNum[0].getRegionWidth();
		}
		
		// With star width w, slots begin at center - 2w with a 1.5w stride, covering center - 2w
		// to center + 2w; the negative height makes each star extend downward from y.
		x = GDX_W / 2 - _imgLabelStarBgB.getRegionWidth()*2;
		y = offset_y + -_imgGameDialog.getRegionHeight()/5;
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
			batch.draw(img,i*3*_imgLabelStarBgB.getRegionWidth()/2+x, y, _imgLabelStarBgB.getRegionWidth(),-_imgLabelStarBgB.getRegionHeight());
		}
				
		y += -_imgLabelStarBgB.getRegionHeight()*5/4;
		x = GDX_W / 2 - _imgTargetScore.getRegionWidth() / 2;
		batch.draw(_imgTargetScore, x, y);
		
		scene_num = (_parent.getGameMode() - 3);
		// The target score here takes its row from (mode - 3) % 3 and its column from the stage
		// index modulo 30.
		int target_score = DiamondLink.StageScore[(scene_num) % 3][_global_stage_num%30];
		String str_score = "" + target_score;
		x = GDX_W / 2;
		for(int i = 0; i < str_score.length(); i++)
		{
			batch.draw(_imgStarNum[str_score.charAt(i)-'0'], x, y-_imgTargetScore.getRegionHeight()/2+_imgStarNum[0].getRegionHeight()/2);
			x += _imgStarNum[1].getRegionWidth();
		}
		
		x = GDX_W / 2 - _imgTypeLable.getRegionWidth() / 2;		
		y += -_imgTargetScore.getRegionHeight();
		batch.draw(_imgTypeLable, x, y);		
		
		// Five icons of width w at a 1.2w stride span 4 × 1.2w + w = 5.8w, so starting 2.9w left
		// of center centers the row.
		x = (int)(GDX_W / 2 - _imgBtnSpeType[0].getRegionWidth() * 5.8f / 2);		
		y += -_imgTypeLable.getRegionHeight();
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
		y = offset_y -  _imgGameDialog.getRegionHeight() + _imgBtnPlay.getRegionHeight() * 7 / 4;		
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
		y = GRID_BEGIN_Y - _imgLabelFail.getRegionHeight();
		batch.draw(_imgLabelStage2, x + x_offset, y);
		
		// Shows the number of the next stage: the zero-based index plus one, plus one more.
		String str_score = ""+(_global_stage_num+2);
		x_offset = -_imgStarNum[0].getRegionWidth() * str_score.length() /2;
		y += -_imgStarNum[0].getRegionHeight() * 3 / 4;
		for(int i = 0; i < str_score.length(); i++)
		{
			batch.draw(_imgStarNum[str_score.charAt(i)-'0'], x + x_offset, y);
			x_offset += _imgStarNum[0].getRegionWidth();
		}
		
		x_offset = -_imgTargetScore.getRegionWidth() / 2;
		y = GRID_BEGIN_Y - _imgLabelFail.getRegionHeight() - _imgLabelStage.getRegionHeight();
		batch.draw(_imgTargetScore, x + x_offset, y);
		
		y_offset = _imgStarNum[0].getRegionHeight() / 2 - _imgLabelScore.getRegionHeight() / 2;
		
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
		y = y - _imgLabelFail.getRegionHeight();
		batch.draw(_imgLabelStage1, x, y);
		
		x = GDX_W / 2;
		String str_score = ""+(_global_stage_num+1);
		// Because w*(len-3)/2 is truncated, a one-digit stage starts one digit width right of
		// center and a two-digit stage starts half a width right.
		x -= _imgStarNum[0].getRegionWidth() * (str_score.length()-3) /2;
		y += -_imgStarNum[0].getRegionHeight() * 3 / 4;
		for(int i = 0; i < str_score.length(); i++)
		{
			batch.draw(_imgStarNum[str_score.charAt(i)-'0'], x, y);
			x += _imgStarNum[0].getRegionWidth();
		}
		
		x = GDX_W / 2 - _imgLabelScore.getRegionWidth() / 2;
		y = origin_y - _imgLabelFail.getRegionHeight() - _imgLabelStage.getRegionHeight();
		batch.draw(_imgLabelScore, x, y);
		
		offset_y = _imgStarNum[0].getRegionHeight() / 2 - _imgLabelScore.getRegionHeight() / 2;
		x = GDX_W / 2;
		
		String str_score1 = ""+_score;
		for(int i = 0; i < str_score1.length(); i++)
		{
			batch.draw(_imgStarNum[str_score1.charAt(i)-'0'], x, y + offset_y);
			x += _imgStarNum[1].getRegionWidth();
		}
		
		y = origin_y -  _imgGameDialog.getRegionHeight() * 3 / 4;
		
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
			int lethal = (int)(menu_time*20) % 2;			
			if(lethal == 0)
				lethal = -1;
			else
				lethal = 1;			
			y = GRID_BEGIN_Y + 3*lethal;
		}
		else
			y = GRID_BEGIN_Y;
		
		batch.draw(_imgGameDialog, x, y);
		int origin_y = y;
		
		y += _imgLabelPass.getRegionHeight()/4;
		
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
		y = origin_y + -_imgGameDialog.getRegionHeight()/5;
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
			batch.draw(img,i*3*_imgLabelStarBgB.getRegionWidth()/2+x, y,_imgLabelStarBgB.getRegionWidth(),-_imgLabelStarBgB.getRegionHeight());
		}
		
		//stage_label
		x = GDX_W / 2 - _imgLabelStage.getRegionWidth() / 2;
		y = origin_y + -_imgGameDialog.getRegionHeight()/2 + _imgLabelStage.getRegionHeight()/2;
		if(_scoreLevel[0] >= 1)// pass
		{
			int tmp_w = GDX_W / 2 - _imgStarNum[1].getRegionWidth()*5/4;
			int tmp_h = y + -_imgStarNum[1].getRegionHeight()*2/3;
			int stage =_global_stage_num+1;
			batch.draw(_imgLabelStage, x, y);
			// Only up to two digits are drawn; from 10 on, the start moves half a digit left and
			// the tens digit is drawn first.
			if(stage>=10)
			{
				tmp_w -= _imgStarNum[1].getRegionWidth()/2;
				batch.draw(_imgStarNum[stage/10], tmp_w, tmp_h);
				tmp_w += _imgStarNum[1].getRegionWidth();
			}
			batch.draw(_imgStarNum[stage%10], tmp_w, tmp_h);
		}
		
		x = GDX_W / 2 - _imgLabelScore.getRegionWidth() / 2;
		y = y + -_imgLabelStage.getRegionHeight();
		batch.draw(_imgLabelScore, x, y);
		
		x = GDX_W / 2;
		
		String str_score = ""+_score;
		for(i = 0; i < str_score.length(); i++)
		{
			batch.draw(_imgStarNum[str_score.charAt(i)-'0'], x, -_imgStarNum[1].getRegionHeight()/2+y);
			x += _imgStarNum[1].getRegionWidth();
		}
		
		// Buttons map to _menu_down_type as 1 menu, 2 retry, 3 next, 4 exit.
		x = GDX_W / 2 - _imgBtnMenu.getRegionWidth() * 5 / 2;
		y = origin_y - _imgGameDialog.getRegionHeight() * 3 / 4;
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
	public void rwGameProfile(boolean rwflag)
	{
		Element scores;
		
		if(rwflag == false)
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
			catch (Exception d)
			{
				d.printStackTrace();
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
			catch (Exception d)
			{
				d.printStackTrace();
			}
		}
	}
	@SuppressLint("SimpleDateFormat")
	public void rwGameRank(boolean op)
	{
		// Loading empties the list first, so a missing file leaves it empty; entries are added in
		// file order.
		if(op == false)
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
			catch (Exception d)
			{
				d.printStackTrace();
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
				// is lower, it is not added unless the list was empty.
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
				if(num_scores==0)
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
			catch (Exception d)
			{
				d.printStackTrace();
			}
		}
	}

	/**
	 * Reading fills at most 90 slots in file order, with element i going to [i/30][i%30] (element
	 * 45 goes to [1][15]); slots past the file's count keep their earlier values.
	 */
	public void readGameFlag(boolean op)
	{
		if(op == false)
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
			catch (Exception d)
			{
				d.printStackTrace();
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
			catch (Exception d)
			{
				d.printStackTrace();
			}
		}
	}
}
