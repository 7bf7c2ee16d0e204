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
package com.solratro.jewellink;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;

public class StateGame extends com.solratro.jewellink.State {
	// 消除方块后奖励的消除时间
	private double _deltaAddTime = 0; 
	
	// 游戏分数
	private int _score = 0;
	/**
	 * One entry per star, indexed 0 to 2. SelectedDiamondDel sets an entry to 1 when its threshold
	 * is first reached. render_GridDraw draws the filled star only when an entry equals 2.
	 */
	private int[] _scoreLevel = new int[3]; // 是否达成星级

	SpriteBatch batch;

	// Screen Size
	private final int GDX_W, GDX_H;
	
	// Board size & position
	private final int GRID_W, GRID_BEGIN_Y;

	// 格子背景图
	private TextureRegion[] _imgGridBg;

	// 选中格子的标记图
	private TextureRegion _imgGridSelected;

	// 各关卡达成的星级
	private int[][] _diamondFlag;
	/**
	 * Indexed as [variant][type - 1]. Variant 0 is the plain gem and variants 1 to 3 are the
	 * line-clear gems for specials 2, 4 and 16.
	 */
	private TextureRegion[][] _imgDiamond;
	private TextureRegion[] _imgGlory;

	private TextureRegion _imgBinDongEff[];// 冰冻特效
	private TextureRegion _imgFreezeStar;// 冻结方块图标
	private TextureRegion _imgTimeStar;// 加时间方块图标
	private TextureRegion _imgMagicStar;// 消除全部同色方块图标
	private TextureRegion _imgPicAction;// 特殊钻石的旋转特效

	private TextureRegion _imgAdSnap, _imgTopButton, _imgGameCenter, _imgJinDuBg;
	private Texture _imgJinDu;

	// 进度条星级图片
	private TextureRegion _imgLabelStar, _imgLabelStarBg;

	/**
	 * The time bar is full at 90, so 45 draws half of the bar texture.
	 */
	private double _remainingTime; // 模拟剩余时间

	private boolean _circleFlag; // 圈消
	/**
	 * A 7x7 grid indexed [x][y]. In a non-circle removal, 1 marks a square to remove.
	 */
	private int[][] _diamondNeedDel; // 消除标记

	private Sound _SfxAddTime, _SfxUnfreeze;
	private Sound _SfxGood, _SfxLevelUp, _SfxPopLine, _SfxPopOne;

	private ArrayList<Coord> _FallEffectArray;
	private ArrayList<Coord> _SolutionsArray;
	private MultipleMatch _groupedSquares;
	private Board _board;
	private State _state;

	private double _animTime;
	private double _animTotalTime;
	private double _animTotalInitTime;

	private int _menu_down_type;
	private int _menu_up_type;
	private int _global_stage_num;

	/**
	 * 游戏状态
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
		batch.draw(_imgAdSnap, 0, GRID_BEGIN_Y + GDX_W, GDX_W, -_imgAdSnap.getRegionHeight());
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
						-_imgGlory[3].getRegionHeight() / 2);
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
		batch.draw(_imgGameCenter, 0, GRID_BEGIN_Y + _imgGameCenter.getRegionHeight());

		// 进度条背景
		batch.draw(_imgJinDuBg, (GDX_W) / 2 - _imgJinDuBg.getRegionWidth() / 2,
				GRID_BEGIN_Y + _imgJinDuBg.getRegionHeight() - 5);

		// 进度条
		batch.draw(_imgJinDu, (GDX_W) / 2 - _imgJinDuBg.getRegionWidth() / 2,
				GRID_BEGIN_Y + _imgJinDuBg.getRegionHeight() - 5, 0, 0,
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

	private int[][] _menuPosition;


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

	private TextureRegion _imgLoading[];
	private TextureRegion _imgLoadBubble[];
	private int _globle_offset_x, _globle_offset_y, _bubble_circle;

	private void showLoading() {
		// Three items are centred at a quarter, a half and three quarters of the screen width.
		// Each has a square bubble one quarter of the width wide, placed at mid-height.
		_globle_offset_x = GDX_W / 4;
		_globle_offset_y = GDX_H / 2;

		// 泡泡效果
		_bubble_circle++;
		// Here the shared counter cycles 0 to 50. temp_i, which is 0 to 5, shifts the bubble frame
		// every 10 calls, and (i*2 + temp_i) % 5 offsets each item's frame.
		if (_bubble_circle > 50)
			_bubble_circle = 0;
		int temp_i = _bubble_circle / 10;

		for (int i = 0; i < 3; ++i) {
			TextureRegion img = _imgLoading[i];
			batch.draw(_imgLoadBubble[(i * 2 + temp_i) % 5],
					_globle_offset_x - _globle_offset_x / 2 + ((GDX_W * i) / 4), _globle_offset_y - _globle_offset_x / 2,
					_globle_offset_x, _globle_offset_x);

			batch.draw(img, (_globle_offset_x + ((GDX_W * i) / 4)) - img.getRegionWidth() / 2,
					_globle_offset_y + img.getRegionHeight() / 2);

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
			} else if (num >= 16) {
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

}
