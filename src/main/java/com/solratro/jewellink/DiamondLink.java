package com.solratro.jewellink;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.HashMap;

/**
 * The game: owns the screens (States), the camera, the sprite batch and the asset manager they
 * share, and switches between the screens by name.
 */
public class DiamondLink implements ApplicationListener {
	public enum Platform { Android }

	public static Platform platform;

	/** Stars that scene i must gather before scene i + 1 unlocks */
	public static int[] SceneScore = { 30, 40, 50 };

	/** Target points of each stage of each scene */
	public static int[][] StageScore = new int[3][30];

	/**
	 * Per stage, the mask of special gems that may appear there: bit k allows the special value
	 * 1 << k (1 frozen, 2 column clear, 4 row clear, 8 extra time, 16 cross clear, 32 magic).
	 */
	public static int[] StageSpecialStar = new int[30];

	static {
		for (int scene = 0; scene < 3; ++scene) {
			for (int stage = 0; stage < 30; ++stage) {
				StageScore[scene][stage] = 600 + stage * 60 + scene * 300;
			}
		}
		for (int stage = 0; stage < 30; ++stage) {
			if (stage < 3) StageSpecialStar[stage] = 0;
			else if (stage < 6) StageSpecialStar[stage] = 2 | 4;
			else if (stage < 10) StageSpecialStar[stage] = 2 | 4 | 8;
			else if (stage < 15) StageSpecialStar[stage] = 1 | 2 | 4 | 8;
			else if (stage < 20) StageSpecialStar[stage] = 1 | 2 | 4 | 8 | 16;
			else StageSpecialStar[stage] = 1 | 2 | 4 | 8 | 16 | 32;
		}
	}

	private IActivityRequestHandler _requestHandler;
	private OrthographicCamera _camera;
	private SpriteBatch _batch;
	private AssetManager _assetManager;
	private HashMap<String, State> _states;
	private State _currentState;

	private boolean _soundSwitch = true;
	private boolean _musicSwitch = true;
	/** 1 continue the saved normal game, 2 new normal game, 3 + scene for scene mode */
	private int _gameMode = 2;

	public DiamondLink(IActivityRequestHandler requestHandler) {
		_requestHandler = requestHandler;
	}

	@Override
	public void create() {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		// The screens lay out for 720 wide, 480x800 or 320 wide; any other screen shows 720x1280
		if (width != 720 && (width != 480 || height != 800) && width != 320) {
			width = 720;
			height = 1280;
		}
		// y grows downward, as the screens' layouts and flipped regions expect
		_camera = new OrthographicCamera();
		_camera.setToOrtho(true, width, height);
		_batch = new SpriteBatch();
		_assetManager = new AssetManager();

		// The screens handle BACK and MENU themselves
		Gdx.input.setCatchKey(Keys.BACK, true);
		Gdx.input.setCatchKey(Keys.MENU, true);

		_states = new HashMap<String, State>();
		_states.put("StateMenu", new StateMenu(this));
		_states.put("StateGame", new StateGame(this));
		_states.put("StateHelp", new StateHelp(this));
		_states.put("StateRank", new StateRank(this));

		_currentState = _states.get("StateMenu");
		_currentState.load();
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// update first: a touch is turned into the next screen state before it is drawn
		_currentState.update(Gdx.graphics.getDeltaTime());
		_camera.update();
		_batch.setProjectionMatrix(_camera.combined);
		_batch.begin();
		_currentState.render();
		_batch.end();
	}

	public void changeState(String stateName) {
		if (stateName.equals("StateQuit")) {
			Gdx.app.exit();
			return;
		}
		_currentState.unload();
		_currentState = _states.get(stateName);
		_currentState.load();
		_currentState.resume();
		_requestHandler.showAds(!(_currentState instanceof StateGame));
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
		_currentState.pause();
	}

	@Override
	public void resume() {
		_currentState.resume();
	}

	@Override
	public void dispose() {
		_batch.dispose();
		_assetManager.dispose();
	}

	public SpriteBatch getSpriteBatch() {
		return _batch;
	}

	public AssetManager getAssetManager() {
		return _assetManager;
	}

	public OrthographicCamera getCamera() {
		return _camera;
	}

	public boolean getSoundSwitch() {
		return _soundSwitch;
	}

	public void setSoundSwitch(boolean soundSwitch) {
		_soundSwitch = soundSwitch;
	}

	public boolean getMusicSwitch() {
		return _musicSwitch;
	}

	public void setMusicSwitch(boolean musicSwitch) {
		_musicSwitch = musicSwitch;
	}

	public int getGameMode() {
		return _gameMode;
	}

	public void setGameMode(int gameMode) {
		_gameMode = gameMode;
	}
}
