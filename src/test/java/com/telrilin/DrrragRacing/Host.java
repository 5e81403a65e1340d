/*
 * Test driver that owns one MainMenu activity and moves the game only through the paused main
 * looper. Game time passes only when a test calls frames, await or settle. Input goes straight to
 * the game's surface or the activity, with frames run between down and up. Private engine state
 * (the listener, labels and sprites) is read by reflection or by sprite name. start clears the
 * static state a new process would lack. settle, awaitScreen and race then wait on what the screen
 * shows before a test acts.
 */
package com.telrilin.DrrragRacing;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Engine;
import com.telrilin.engine.MusicPlayer;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Shape;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.MenuScreen;
import com.telrilin.engine.garage.TuningScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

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
	/**
	 * 24 * 60 * 60 * 1000.
	 */
	private static final int DAY_MS = 86400000;
	public final ActivityController<MainMenu> controller;
	public final MainMenu activity;
	/** The screen the last settle ended on. */
	private Object settled;

	private Host(ActivityController<MainMenu> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/**
	 * Empties the static preference tables, rereads the settings, resets the ad state and drops
	 * the music player, as a new process has them. The host plays any media file (Robolectric
	 * decodes none) as a day long, so that a looping track never ends within a test.
	 */
	static void newProcess() {
		// Every source gets the same day-long duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DAY_MS, 0));
		try {
			field(MusicPlayer.class, "player").set(null, null);
			// Every static Hashtable of PreferenceStore is cleared whatever its name, so values
			// cached by an earlier run are not read back.
			for (Field f : PreferenceStore.class.getDeclaredFields())
				if (f.getType() == java.util.Hashtable.class) {
					f.setAccessible(true);
					((java.util.Map<?, ?>) f.get(null)).clear();
				}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// This comes after the clearing, so the reread fills the emptied tables.
		PreferenceStore.isSoundEnabled(org.robolectric.RuntimeEnvironment.getApplication());
		// no banner asked for and none pending (an update a test left queued never runs)
		MainMenu.adMode = -1;
		MainMenu.adRequested = false;
	}

	/** Starts the game as a new process would and waits until its first screen is on. */
	public static Host start() {
		newProcess();
		// setup() drives the activity through create, start and resume before anything else runs.
		Host host = new Host(Robolectric.buildActivity(MainMenu.class).setup());
		try {
			// the tuning screen's shared setup is static too; its class loads once MainMenu has set the resources
			field(TuningScreen.class, "sharedSetup").set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Up to 30 s of real time, stepping 20 ms frames, until GameView has built its first
		// screen.
		host.await(() -> host.view().scene != null, 30000);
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
		// idleFor advances the paused looper's clock by ms and runs every message due in that
		// span, the game's frames among them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs frames until the condition holds (worker threads run meanwhile); fails after timeoutMs of real time. */
	public void await(BooleanSupplier condition, long timeoutMs) {
		// The deadline is wall-clock time, so a condition that never holds fails after timeoutMs
		// however many frames ran.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the game");
			frames(20);
			// Yielding lets worker threads post results between frames.
			Thread.yield();
		}
	}

	/**
	 * Lets a step's effects land: runs frames while a screen switch is pending (its old screen
	 * takes no input meanwhile) and for 400 ms once a new screen is on, then gives worker threads
	 * (server calls) 200 ms of real time and runs what they posted, without moving the game's clock.
	 */
	public void settle() {
		frames(20);
		// The view must show the engine's current instance with no switch pending before input
		// lands.
		await(() -> view().currentScene == Engine.instance && !switching(), 30000);
		// The extra 400 ms runs only on a newly reached screen, so settling again on the same
		// screen costs 20 ms of game time.
		if (view().currentScene != settled)
			frames(400);
		settled = view().currentScene;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// idle() runs only what is already due, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a screen switch is pending: GameView then gives the current engine an empty listener. */
	private static boolean switching() {
		try {
			Object listener = field(Engine.class, "listener").get(Engine.instance);
			// The empty listener is matched by simple class name.
			return listener != null && listener.getClass().getSimpleName().equals("EmptyTouchListener");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the given screen class is current and its engine runs. */
	public <T extends MenuScreen> T awaitScreen(Class<T> type) {
		// The type can match before the screen's engine takes over, so both must hold.
		await(() -> type.isInstance(screen()) && view().currentScene == Engine.instance, 30000);
		frames(100);
		return type.cast(screen());
	}

	public void tap(float x, float y) {
		// Down and up share the down time t, and up is stamped 40 ms later to match the frames
		// between them, so a tap takes 100 ms of game time.
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(40);
		touch(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		frames(60);
	}

	/** A second finger's tap at (x, y) while the first one is held down at (hx, hy). */
	public void tapWhileHeld(float hx, float hy, float x, float y) {
		secondFinger(MotionEvent.ACTION_POINTER_DOWN, hx, hy, x, y);
		frames(40);
		secondFinger(MotionEvent.ACTION_POINTER_UP, hx, hy, x, y);
		frames(60);
	}

	private void secondFinger(int action, float hx, float hy, float x, float y) {
		// Pointer 0 keeps id 0 for the held finger, and pointer 1 gets id 1.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = hx;
		at[0].y = hy;
		at[1].x = x;
		at[1].y = y;
		long t = SystemClock.uptimeMillis();
		// The action carries pointer index 1 in its index bits, so the down or up belongs to the
		// second finger. Both pointers are given with precision 1 and no meta, button, device,
		// edge, source or flag bits.
		touch(MotionEvent.obtain(t, t, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void touch(MotionEvent e) {
		view().getSurface().dispatchTouchEvent(e);
		// Each event is recycled once dispatched, so none is reused.
		e.recycle();
	}

	public void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(40);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frames(60);
	}

	/** Puts a finger down (MotionEvent.ACTION_DOWN) or lifts it (ACTION_UP) at a logical point. */
	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Presses (KeyEvent.ACTION_DOWN) or releases (ACTION_UP) a key. */
	public void key(int action, int code) {
		activity.dispatchKeyEvent(new KeyEvent(action, code));
	}

	/**
	 * Drives the race on screen (RaceSession) to its counted-up results as a player would, by touch
	 * (the gas and shift-up buttons) or by keys (DPAD_CENTER, DPAD_UP; keys need the tutorial
	 * done). Staging keeps the tacho needle at the middle of its green zone for a perfect launch,
	 * or with overRev holds the gas throughout; the race then shifts up when the shift light shows
	 * a perfect shift (as the tutorial asks), or with overRev only once it warns of over-rev.
	 * beforeShift runs before each shift.
	 */
	public void race(boolean keys, boolean overRev, Runnable beforeShift) {
		// 1.5 s for the race screen to come in before staging starts.
		frames(1500);
		// A one-element array lets the lambda keep whether the gas is held.
		boolean[] held = { false };
		await(() -> {
			float[] tacho = tacho();
			// The gas is held while the needle is under the green middle. A key or touch is sent
			// only when this flips, so there is one down or up per change.
			boolean gas = overRev || tacho[0] < tacho[1];
			if (gas != held[0]) {
				held[0] = gas;
				if (keys)
					key(gas ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
				else
					touch(gas ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 730, 220);
			}
			// Staging ends once the power button hides.
			return !sprite("powerButton").isVisible();
		}, 20000);
		// The gas is released in case staging ended with it held.
		if (keys)
			key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		else
			touch(MotionEvent.ACTION_UP, 730, 220);
		await(() -> {
			Shape light = sprite("indicators_large");
			// Frame 2 and up is taken as the perfect-shift light and 3 and up as the over-rev
			// warning, so overRev shifts later.
			if (light != null && light.isVisible() && light.getFrame() >= (overRev ? 3 : 2)) {
				beforeShift.run();
				if (keys)
					key(KeyEvent.KEYCODE_DPAD_UP);
				else
					tap(632, 400);
			}
			// The race counts as over once the winnings sprite exists, and 3.5 s more lets the
			// results count up.
			return sprite("winnings") != null;
		}, 60000);
		frames(3500);
	}

	private static Shape sprite(String name) {
		return Engine.instance.getSprite(name);
	}

	/** The rpm the tacho needle shows, and the middle of the tacho's green zone. */
	private static float[] tacho() {
		int top = 0, sum = 0, n = 0;
		// Tick sprites are named every 125 rpm from tacho_div0 up to the last one that exists, and
		// top ends as the highest. With top 7000, a needle rotated 90 reads (90 + 5) * 7000 / 190
		// = 3500 rpm.
		for (int i = 0; sprite("tacho_div" + i) != null; i += 125) {
			top = i;
			// Ticks with a _g.png texture form the green zone, and their mean is its middle: ticks
			// 5000 and 5125 give 10125 / 2f = 5062.5.
			if (sprite("tacho_div" + i).getTexture().getPath().endsWith("_g.png")) {
				sum += i;
				n++;
			}
		}
		// the needle's angle runs from -5 degrees at 0 rpm to 185 at the top tick
		return new float[] { (sprite("arrow").getRotation() + 5) * top / 190, sum / (float) n };
	}

	/** Ends this run of the activity as Android would (pause, stop, destroy). */
	public void stop() {
		// The controller's chain runs the lifecycle in that order. The activity is then gone, and
		// restarting needs a new Host.
		controller.pause().stop().destroy();
	}

	/** The texts of the labels the current screen shows. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		try {
			// The engine's monitor is held while its labels are copied.
			synchronized (Engine.instance) {
				for (Object label : (List<?>) field(Engine.class, "labels").get(Engine.instance))
					texts.add(((com.telrilin.engine.TextLabel) label).getText());
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return texts;
	}

	/** The declared field of the class, made accessible. */
	static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Writes what the screen shows to target/screens/NAME.png. */
	public File shot(String name) throws IOException {
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		// A mutable ARGB copy, so the banner can be drawn onto it.
		Bitmap b = Engine.instance.captureBitmap().copy(Bitmap.Config.ARGB_8888, true);
		// the views laid over the game's surface (the banner) are on screen too
		Canvas canvas = new Canvas(b);
		// The capture may differ in size from the surface, and the scale maps the overlay's view
		// coordinates onto it.
		canvas.scale(b.getWidth() / (float) view().getSurface().getWidth(), b.getHeight() / (float) view().getSurface().getHeight());
		MainMenu.adLayout.draw(canvas);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
