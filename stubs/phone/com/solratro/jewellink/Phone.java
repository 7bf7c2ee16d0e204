/*
 * Stand-in for the phone, for the tests and the start command: its GPU, screen and touchscreen.
 * Inside a Robolectric test it starts DiamondLinkActivity, hands libGDX a GL that answers as a
 * GLES 2 device does (and draws nothing), and does the GL thread's part: surface created, surface
 * changed, then one frame at a time on a virtual clock that Android's main looper shares.
 */
package com.solratro.jewellink;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.baidu.mobads.BaiduAd;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public class Phone {
	public static final int WIDTH = 720, HEIGHT = 1280;
	/** The length of a frame unless told otherwise: 60 frames a second */
	public static final double FRAME = 1 / 60.0;
	/**
	 * Every sound and song lasts a day: Robolectric's MediaPlayer stalls when a short looping
	 * song restarts many times
	 */
	private static final int ONE_DAY_MS = 24 * 60 * 60 * 1000;

	private final ActivityController<DiamondLinkActivity> _controller;
	private final AndroidGraphics _graphics;
	private final GL10 _gl10;
	private final AtomicInteger _glIds = new AtomicInteger();
	private long _downTime;

	/** Starts the game on a 720 x 1280 phone and renders until the main menu is up */
	public static Phone start() {
		Phone phone = new Phone(WIDTH, HEIGHT);
		phone.until("StateMenu Active");
		return phone;
	}

	public Phone(int width, int height) {
		// a fresh start of the app, as in a new process: the ad helper's statics start empty
		BaiduAd.instant = null;
		BaiduAd.keyback = false;
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(ONE_DAY_MS, 0));
		_controller = Robolectric.buildActivity(DiamondLinkActivity.class).create();
		_graphics = (AndroidGraphics) Gdx.graphics;
		_graphics.setGL20((GL20) gl(GL20.class));
		_controller.start().resume().visible();
		_gl10 = (GL10) gl(GL10.class);
		_graphics.onSurfaceCreated(_gl10, null);
		_graphics.onSurfaceChanged(_gl10, width, height);
	}

	/** A GL that answers as a GLES 2 device: fresh ids, compiled shaders, no drawing */
	private Object gl(Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			String name = method.getName();
			Class<?> result = method.getReturnType();
			if (name.equals("glGetString")) return "OpenGL ES 2.0";
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = (Integer) args[1];
				boolean none = pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS;
				((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(), none ? 0 : 1);
				return null;
			}
			if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
				IntBuffer ids = (IntBuffer) args[1];
				for (int i = 0; i < (Integer) args[0]; ++i) ids.put(ids.position() + i, _glIds.incrementAndGet());
				return null;
			}
			if (result == int.class) {
				boolean fresh = name.startsWith("glGen") || name.startsWith("glCreate") || name.endsWith("Location");
				return fresh ? _glIds.incrementAndGet() : 0;
			}
			if (result == String.class) return "";
			if (result == boolean.class) return false;
			if (result == float.class) return 0f;
			if (result == long.class) return 0L;
			return null;
		});
	}

	/** One frame of the given length in seconds; the main looper runs what falls due in it */
	public void frame(double seconds) {
		long nanos = (long) (seconds * 1e9);
		set(_graphics, "lastFrameTime", System.nanoTime() - nanos);
		_graphics.onDrawFrame(_gl10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(nanos));
		// the asset manager loads on its own thread: give it real time, as a phone would
		if (!game().getAssetManager().isFinished()) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void frame() {
		frame(FRAME);
	}

	/** Frames of 1/60 s until the given seconds have passed */
	public void run(double seconds) {
		for (double t = 0; t < seconds; t += FRAME) {
			frame();
		}
	}

	/** Renders until the asset manager has loaded all it was given, then the seconds given */
	public void settle(double seconds) {
		for (int i = 0; i < 7200 && !game().getAssetManager().isFinished(); ++i) {
			frame();
		}
		run(seconds);
	}

	/** Renders until the screen shows, as "StateMenu Active"; fails after 2 minutes of play */
	public void until(String screen) {
		for (int i = 0; i < 7200 && !screen().equals(screen); ++i) {
			frame();
		}
		if (!screen().equals(screen)) {
			throw new AssertionError("expected " + screen + " but the phone shows " + screen());
		}
	}

	/** The current screen's class and its state, as "StateGame Wait" */
	public String screen() {
		State state = (State) get(game(), "_currentState");
		return state.getClass().getSimpleName() + " " + get(state, "_state");
	}

	public DiamondLink game() {
		return (DiamondLink) activity().getApplicationListener();
	}

	public DiamondLinkActivity activity() {
		return _controller.get();
	}

	public ActivityController<DiamondLinkActivity> controller() {
		return _controller;
	}

	/** Pauses the activity; the phone's GL thread runs the pause frame that libGDX waits for */
	public void pause() {
		AtomicBoolean paused = new AtomicBoolean(false);
		Thread glThread = new Thread(() -> {
			while (!paused.get()) {
				if ((Boolean) get(_graphics, "pause")) {
					_graphics.onDrawFrame(_gl10);
					return;
				}
				Thread.onSpinWait();
			}
		});
		glThread.start();
		_controller.pause();
		paused.set(true);
	}

	public void touchDown(int x, int y) {
		_downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public void touchMove(int x, int y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public void touchUp(int x, int y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void tap(int x, int y) {
		touchDown(x, y);
		touchUp(x, y);
	}

	/** Down at the first point, through each next one, up at the last: x1, y1, x2, y2, ... */
	public void drag(int... points) {
		touchDown(points[0], points[1]);
		for (int i = 2; i < points.length; i += 2) {
			touchMove(points[i], points[i + 1]);
		}
		touchUp(points[points.length - 2], points[points.length - 1]);
	}

	private void touch(int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(_downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
		frame();
	}

	/** Presses and releases a key, as KeyEvent.KEYCODE_BACK */
	public void key(int keyCode) {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frame();
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frame();
	}

	private View view() {
		return _graphics.getView();
	}

	/** A field of an object, whatever its access, looked up through its classes */
	public static Object get(Object target, String name) {
		try {
			return field(target.getClass(), name).get(target);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	public static void set(Object target, String name, Object value) {
		try {
			field(target.getClass(), name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name + " in " + type);
	}
}
