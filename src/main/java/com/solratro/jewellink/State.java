package com.solratro.jewellink;

import com.badlogic.gdx.InputProcessor;

/**
 * A screen of the game. Each screen registers itself as the input processor once its resources
 * are assigned; the input methods it does not override answer false.
 */
public abstract class State implements InputProcessor {
	protected DiamondLink _parent;

	public State(DiamondLink parent) {
		_parent = parent;
	}

	/** Queues the screen's assets on the parent's asset manager */
	public abstract void load();

	public abstract void unload();

	public abstract void update(double deltaT);

	public abstract void render();

	/** Sends the screen back through its loading state */
	public abstract void resume();

	public void assignResources() {
	}

	public void pause() {
	}

	public boolean touchMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return touchMoved(screenX, screenY);
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
