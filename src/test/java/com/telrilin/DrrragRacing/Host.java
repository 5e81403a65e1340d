package com.telrilin.DrrragRacing;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Engine;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.MenuScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the launcher: starts MainMenu under Robolectric, runs frames on
 * the paused main looper, taps logical 800x480 points on the game's surface, presses keys and
 * saves what the screen shows. Tests run with the display at 800x480 so points need no scaling.
 */
public final class Host {
	public final ActivityController<MainMenu> controller;
	public final MainMenu activity;

	private Host(ActivityController<MainMenu> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Starts the game and waits until its first screen is on. */
	public static Host start() {
		Host host = new Host(Robolectric.buildActivity(MainMenu.class).setup());
		host.await(() -> host.view().scene != null, 10000);
		return host;
	}

	public GameView view() {
		return activity.getGameView();
	}

	public MenuScreen screen() {
		return view().scene;
	}

	/** Lets the game run for the given time of its clock, a frame every 20 ms. */
	public void frames(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs frames until the condition holds (worker threads run meanwhile); fails after timeoutMs of real time. */
	public void await(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the game");
			frames(20);
			Thread.yield();
		}
	}

	/** Runs frames until no screen switch has happened for half a second of real time. */
	public void settle() {
		Object last = view().currentScene;
		long quiet = System.currentTimeMillis();
		while (System.currentTimeMillis() - quiet < 500) {
			frames(20);
			if (view().currentScene != last) {
				last = view().currentScene;
				quiet = System.currentTimeMillis();
			}
		}
	}

	/** Waits until the given screen class is current and its engine runs. */
	public <T extends MenuScreen> T awaitScreen(Class<T> type) {
		await(() -> type.isInstance(screen()) && view().currentScene == Engine.instance, 10000);
		frames(100);
		return type.cast(screen());
	}

	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(40);
		touch(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		frames(60);
	}

	private void touch(MotionEvent e) {
		view().getSurface().dispatchTouchEvent(e);
		e.recycle();
	}

	public void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(40);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(60);
	}

	/** Ends this run of the activity as Android would (pause, stop, destroy). */
	public void stop() {
		controller.pause().stop().destroy();
	}

	/** The texts of the labels the current screen shows. */
	public List<String> texts() throws ReflectiveOperationException {
		Field f = Engine.class.getDeclaredField("labels");
		f.setAccessible(true);
		List<String> texts = new ArrayList<String>();
		synchronized (Engine.instance) {
			for (Object label : (List<?>) f.get(Engine.instance))
				texts.add(((com.telrilin.engine.TextLabel) label).getText());
		}
		return texts;
	}

	/** Writes what the screen shows to target/screens/NAME.png. */
	public File shot(String name) throws IOException {
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		Bitmap b = Engine.instance.captureBitmap();
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
