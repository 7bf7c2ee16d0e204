/*
 * Drives the in-game screen of a gem-linking puzzle as a state machine over the nested State enum.
 * update() advances timers and animations and switches states, render() draws whatever the current
 * state needs, and the key and touch handlers change state from menus or finish a move on the
 * board. The flow starts in Loading until the asset manager is done, then goes either straight
 * into play (game modes up to 2) or to a stage picker (higher modes). _dialogShow.time is the
 * countdown shared by every dialog state, and _menu_down_type / _menu_up_type track which
 * on-screen option is under the finger.
 */
package com.solratro.jewellink;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class StateGame extends com.solratro.jewellink.State
{
	public static enum State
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
		GameOver
	};
	
	private Board _board;
	private State _state;
	private Coord _dialogShow;
	private int _score = 0;
	/**
	 * Index 0 is read as the pass level when the score table is shown: 1 or more plays the pass
	 * sound.
	 */
	private int[] _scoreLevel = new int[3];
	/**
	 * While positive, the round countdown is frozen and this value is reduced instead.
	 */
	private double _timeLockup;
	private double _remainingTime;
	private double _animTime;
	private double _animTotalTime;
	private double _animTotalInitTime;
	private int _timewarning;
	private boolean _readygoflag = false;
	private int _global_stage_num;
	private int[][] _diamondFlag;
	private int _menu_down_type;
	private int _menu_up_type;
	
	SpriteBatch batch;
	private final int GDX_W;
	private final int GDX_H;
	private TextureRegion _imgLoading_bg;
	private TextureRegion _imgBoard;
	
	private Sound _SfxGameOver;
	private Sound _SfxReadGo;
	private Sound _SfxTimeUp;
	private Sound _SfxSelect;
	private Sound _SfxGamePass;
	private Sound _SfxDash;
	private Music _song;
	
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
						readGameFlag(true);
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
							float time_temp = (float)(_board.getSquare(i, j).getTimeStatus() - deltaT);
							if (time_temp < 0)
								time_temp = 0;
							_board.getSquare(i, j).setTimeStatus(time_temp);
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
	
}
