/*
 * Drives the play screen of a tile-linking game: a state machine, pointer hit-testing and
 * short-lived visual effects. getOption reads the pointer, converts it to camera world
 * coordinates, and depending on _state either sets _menu_down_type to a button or card index, or
 * grows or shrinks the chain of selected board cells in _SolutionsArray. Effects are queued as
 * Coord entries whose time counts down. The gameXxxAdd methods append entries, and the update_Xxx
 * methods subtract a rate times Delta and drop each entry once its time falls below zero.
 * update_Glory also writes _scoreLevel and _deltaAddTime, and can queue follow-up glory entries.
 */
package com.solratro.jewellink;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import java.util.ArrayList;

public class StateGame extends com.solratro.jewellink.State
{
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
	};
	/**
	 * Picks which branch of getOption runs, and whether update_Glory prunes unexpired entries
	 * early.
	 */
	private State _state;
	SpriteBatch batch;
	private final int GDX_W;
	private final int GDX_H;
	
	//图片
	private Texture _imgJinDu;
	private TextureRegion _imgJinDuBg;
	private TextureRegion _imgLabelStarBg;
	private TextureRegion _imgLabelStarBgB;
	private TextureRegion[] _imgEffectStar;
	private TextureRegion _imgGameSceneBg; 
	private TextureRegion _imgCardBg;
	private TextureRegion _imgGameCenter;
	private TextureRegion _imgSoundOn;
	private TextureRegion _imgBtnMenu;
	private TextureRegion _imgGameDialog;
	private TextureRegion _imgGamePauseBg;
	private TextureRegion _imgBtnNext;
	private TextureRegion _imgBtnRetry;
	private TextureRegion _imgBtnExit;
	private TextureRegion _imgBtnPlay;
	
	private Sound _SfxDash;
	private Sound _SfxSelect;
	
	//坐标数组
	private int [][] _menuPosition;
	/**
	 * Read by gameGloryAdd type 13 to place sparkles on the progress bar, capped at 90 after
	 * adding 10.
	 */
	private double _remainingTime;
	/**
	 * Grows by 20 per second while a type-10 glory entry lives; that entry starts at 5.0 and loses
	 * 10 per second, so it lasts about 0.5 s and adds about 10.
	 */
	private double _deltaAddTime = 0f;
	/**
	 * Three slots indexed by glory type minus 4; update_AddScoreTableStar counts the positive ones
	 * as earned stars.
	 */
	private int[] _scoreLevel = new int[3];
	/**
	 * Indexed [scene][card - 1]; a zero makes that card unselectable in SceneSelect.
	 */
	private int[][] _diamondFlag;
	/**
	 * -1 means nothing is pressed. Dialogs use 1 to 4, the top-bar buttons use 7 and 8, and
	 * SceneSelect uses the card index row * 5 + column.
	 */
	private int _menu_down_type;
	/**
	 * Set once the chain holds a type-6 square and more than one cell; while set, no further cell
	 * can be appended.
	 */
	private boolean _circleFlag;
	private Vector3 _mousePos;
	private int _globle_offset_x;
	private int _globle_offset_y;
	private Board _board;
	/**
	 * While its time is positive, dialog input is ignored; update_AddScoreTableStar stores the
	 * star count in x.
	 */
	private Coord _dialogShow;
	/**
	 * Ordered chain of selected cells; the last entry is the cell that moves and undo act on.
	 */
	private ArrayList<Coord> _SolutionsArray;
	private ArrayList<Coord> _StarArray;
	private ArrayList<Coord> _PushStarArray;
	private ArrayList<Coord> _AddScoreArray;
	private ArrayList<Coord> _GloryArray;
	private ArrayList<Coord> _LineDelEffArray;
	
	private final int GRID_BEGIN_Y;//格子图开始绘制的y座标
	/**
	 * Side of one board cell; the board is 7 columns wide and spans GDX_W vertically from
	 * GRID_BEGIN_Y.
	 */
	private final int GRID_W;
	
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
			int menu_y = GRID_BEGIN_Y - _imgGameDialog.getRegionHeight() * 3 / 4;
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
			int menu_y = GRID_BEGIN_Y - _imgGameDialog.getRegionHeight() * 3 / 4;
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
			// The card grid origin is its top-left corner; rows run toward smaller y, hence the
			// negative height terms in the bounds and row math.
			_globle_offset_x = (int)(GDX_W / 2 - _imgCardBg.getRegionWidth() * (snap - 1f) * 2f- _imgCardBg.getRegionWidth() * 5 / 2);
			_globle_offset_y = (int)(GDX_H / 2 + _imgGameSceneBg.getRegionHeight() / 2);
			_globle_offset_y += (GDX_H * 145 / 1280);
						
			if (x < _globle_offset_x || x > _globle_offset_x + _imgCardBg.getRegionWidth() * snap * 5 ||
				y < _globle_offset_y || y > _globle_offset_y + 6 * (-_imgCardBg.getRegionHeight() * h_snap))
			{
				_menu_down_type = -1;
				return;
			}
			// With card width 100 and snap 1.13, columns are 113 units wide, so x 250 past the
			// origin lands in column 2.
			int grid_num_x = (int)((x- _globle_offset_x)/(_imgCardBg.getRegionWidth() * snap));
			int grid_num_y = (int)((y- _globle_offset_y)/(-_imgCardBg.getRegionHeight() * h_snap));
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
			int menu_y = GRID_BEGIN_Y - _imgGameDialog.getRegionHeight() +
					_imgBtnPlay.getRegionHeight() * 7 / 4 -_imgBtnPlay.getRegionHeight() / 2;
			int w = _imgBtnPlay.getRegionWidth();
			int h = -_imgBtnPlay.getRegionHeight();
			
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
					-_imgGamePauseBg.getRegionHeight() / 2;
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
				// Modulo 7 keeps the indexes in 0..6 even on the far edge.
				int grid_num_x = (x / GRID_W) % 7;
				int grid_num_y = ((y - GRID_BEGIN_Y) / GRID_W) % 7;				
			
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
		int y = GRID_BEGIN_Y + _imgGameCenter.getRegionHeight() * 2 / 3;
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
			double tmp_time = 25f - _StarArray.get(i).time;
			
			if (tmp_time < 0f)
				tmp_time  = 0f;
			x = (int)(_StarArray.get(i).x + _StarArray.get(i).dir_x * tmp_time);
			y = (int)(_StarArray.get(i).y - _StarArray.get(i).dir_y * tmp_time - tmp_time * tmp_time * 2f);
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
			int y = GRID_BEGIN_Y + -_imgGameDialog.getRegionHeight() / 5;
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
			int y = GRID_BEGIN_Y + _imgJinDuBg.getRegionHeight() / 2 - 5;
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
}
