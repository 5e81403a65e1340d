/*
 * Runs one scripted game session for looking at screens by hand. It starts the game server and the
 * feed server as proxies and boots the game through Host. Once the main scene is up, it executes
 * the steps from the system property in order. Each step goes to whatever is in front: a showing
 * dialog, an activity started on top, or the game view. After every step the loop moves activity
 * lifecycles, prints new toasts and writes a picture. The finally block stops both servers
 * whatever a step throws.
 */
package com.telrilin.DrrragRacing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.server.FeedServer;
import com.game.server.GameServer;
import com.telrilin.engine.Engine;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Starts the game: the server stand-in, then MainMenu under Robolectric. Run by name:
 * mvn test -Dtest=Launcher -Dsteps="wait:3000;tap:400,240;back;shot:menu"
 * Steps: wait:MS lets frames run (the game's clock), sleep:MS waits in real time without frames
 * (the server stand-in's clock), tap:X,Y taps a logical 800x480 point, press:X,Y puts a finger
 * down there and release lifts it (a tap while it is down is a second finger's), back presses
 * Back, shot:NAME writes target/screens/NAME.png, and grant:CASH,RP or rename queues what the
 * server's operator sends the player. A shot is also taken after every step, and each message
 * the game shows is printed as it appears. The steps begin once the splash is over. An activity of
 * the game that a step starts (the offer wall) runs on top and takes the taps, until Back; an open
 * dialog gets a shot of its own, stepN-dialog, takes the taps at the points of that shot and
 * type:TEXT into its text field, and Back closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Launcher {
	@Test
	public void run() throws Exception {
		GameServer server = GameServer.start();
		server.useAsProxy();
		// useAsProxy returns the feed server itself here, so the chained result is the object the
		// finally block stops.
		FeedServer feed = FeedServer.start().useAsProxy();
		try {
			Host host = Host.start();
			// 600 frames of the game's clock run before the first shot, so splash.png shows the
			// splash after that much play.
			host.frames(600);
			host.shot("splash");
			// Both conditions must hold: the splash must be gone and the view's current scene must
			// be the Engine instance; the wait is bounded at 30000 ms.
			host.await(() -> !(host.screen() instanceof SplashScreen) && host.view().currentScene == Engine.instance, 30000);
			host.settle();
			host.shot("start");
			int n = 0;
			// the finger the press step holds down, or null
			float[] held = null;
			// shown starts at the count of toasts raised during startup, so those are printed once
			// here and each later loop prints only newer ones.
			int shown = printMessages(0);
			// an activity of the game started by a step runs on top until Back finishes it
			ActivityController<? extends Activity> top = null;
			// With no steps property, "" splits into one empty step, which matches no branch and
			// reaches continue, so the session ends after the start shot.
			for (String step : System.getProperty("steps", "").split(";")) {
				// The limit of 2 keeps later colons in the argument, e.g. "type:a:b" gives kind
				// "type" and text "a:b"; kinds that read s[1] need the colon.
				String[] s = step.trim().split(":", 2);
				if (s[0].equals("wait"))
					host.frames(Long.parseLong(s[1]));
				else if (s[0].equals("sleep"))
					Thread.sleep(Long.parseLong(s[1]));
				else if (s[0].equals("tap")) {
					String[] p = s[1].split(",");
					// Taps are routed by priority: a showing dialog, then the activity on top,
					// then a second finger while one is held, else a plain game tap; isShowing is
					// checked because the latest dialog may already be dismissed.
					Dialog dialog = ShadowDialog.getLatestDialog();
					if (dialog != null && dialog.isShowing())
						tapView(host, dialog.getWindow().getDecorView(), Float.parseFloat(p[0]), Float.parseFloat(p[1]));
					else if (top != null)
						tapView(host, top.get().getWindow().getDecorView(), Float.parseFloat(p[0]), Float.parseFloat(p[1]));
					else if (held != null)
						host.tapWhileHeld(held[0], held[1], Float.parseFloat(p[0]), Float.parseFloat(p[1]));
					else
						host.tap(Float.parseFloat(p[0]), Float.parseFloat(p[1]));
				} else if (s[0].equals("press")) {
					String[] p = s[1].split(",");
					// held keeps the point across steps, so release and any tap in between know a
					// finger is down.
					held = new float[] { Float.parseFloat(p[0]), Float.parseFloat(p[1]) };
					host.touch(MotionEvent.ACTION_DOWN, held[0], held[1]);
				} else if (s[0].equals("release") && held != null) {
					host.touch(MotionEvent.ACTION_UP, held[0], held[1]);
					held = null;
				} else if (s[0].equals("grant") || s[0].equals("rename")) {
					// A rename sends zero cash and zero RP with the rename flag set; e.g.
					// "grant:500,20" sends 500 cash and 20 RP with the flag clear.
					String[] p = s[0].equals("grant") ? s[1].split(",") : new String[] { "0", "0" };
					// Commands are keyed by the player's password, which the game has only after a
					// name was registered.
					if (GameView.password == null)
						System.out.println("server: the player has no account yet (register a name first)");
					else
						server.queueCommand(GameView.password, Integer.parseInt(p[0]), Integer.parseInt(p[1]), s[0].equals("rename"));
				} else if (s[0].equals("back")) {
					// Back follows the same order as a tap, except for the held finger.
					Dialog dialog = ShadowDialog.getLatestDialog();
					if (dialog != null && dialog.isShowing())
						dialog.onBackPressed();
					else if (top != null)
						top.get().onBackPressed();
					else
						host.key(KeyEvent.KEYCODE_BACK);
				} else if (s[0].equals("type"))
					field(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(s[1]);
				else if (s[0].equals("shot"))
					host.shot(s[1]);
				else
					continue;
				// Back on the top activity only marks it finishing; it is torn down here and the
				// game's controller is restarted, which brings the game to the front again.
				if (top != null && top.get().isFinishing()) {
					top.pause().stop().destroy();
					top = null;
					host.controller.restart().resume();
				}
				// getNextStartedActivity consumes the intent, so each started activity is built
				// only once; intents without a component are left alone.
				Intent started = shadowOf(host.activity).getNextStartedActivity();
				if (started != null && started.getComponent() != null) {
					// The game is paused and stopped before the new activity is set up, as when an
					// activity goes to the background.
					host.controller.pause().stop();
					top = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
				}
				host.settle();
				// Toasts are printed after settle, so messages this step caused have appeared.
				shown = printMessages(shown);
				if (top != null)
					shotView(top.get().getWindow().getDecorView(), "step" + ++n);
				else
					host.shot("step" + ++n);
				// a dialog's window is not part of the game's picture: it gets a shot of its own
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (dialog != null && dialog.isShowing())
					shotView(dialog.getWindow().getDecorView(), "step" + n + "-dialog");
			}
		} finally {
			feed.stop();
			server.stop();
		}
	}

	/** Prints the game's messages after the first `printed` ones; returns how many are printed now. */
	private static int printMessages(int printed) {
		// The first `printed` toasts are already out; e.g. with printed 2 and three toasts shown,
		// only the third is printed and 3 is returned. Each toast's view must be a TextView.
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; printed < toasts.size(); printed++)
			System.out.println("message: " + ((TextView) toasts.get(printed).getView()).getText());
		return printed;
	}

	/** The dialog's focused text field, else its first one. */
	private static EditText field(View v) {
		// The focused field wins; otherwise a depth-first search returns the first EditText in
		// child order, or null when the tree holds none.
		if (v.findFocus() instanceof EditText)
			return (EditText) v.findFocus();
		if (v instanceof EditText)
			return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = field(((ViewGroup) v).getChildAt(i));
			if (e != null)
				return e;
		}
		return null;
	}

	private static void tapView(Host host, View decor, float x, float y) {
		// Both events share downTime t and the up comes 40 ms later, which makes a short press. x
		// and y are the decor's own pixels, which are also the pixels of its shotView picture.
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		// 100 frames let the game react to the click before the step's shot.
		host.frames(100);
	}

	private static void shotView(View decor, String name) throws IOException {
		// The bitmap takes the decor's laid-out size; createBitmap rejects a zero width or height.
		Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		// The directory is made before the stream opens, so the first shot of a run works; a shot
		// with an existing name overwrites the file.
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
