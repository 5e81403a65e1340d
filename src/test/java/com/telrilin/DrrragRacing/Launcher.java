package com.telrilin.DrrragRacing;

import android.view.KeyEvent;

import com.game.server.GameServer;
import com.telrilin.engine.garage.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game: the server stand-in, then MainMenu under Robolectric. Run by name:
 * mvn test -Dtest=Launcher -Dsteps="wait:3000;tap:400,240;back;shot:menu"
 * Steps: wait:MS lets frames run, tap:X,Y taps a logical 800x480 point, back presses Back,
 * type:TEXT types into the open Android dialog (a name) and taps its OK, shot:NAME writes
 * target/screens/NAME.png. A shot is also taken after every step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Launcher {
	@Test
	public void run() throws Exception {
		GameServer server = GameServer.start();
		server.useAsProxy();
		try {
			Host host = Host.start();
			host.frames(600);
			host.shot("splash");
			host.settle();
			host.shot("start");
			int n = 0;
			for (String step : System.getProperty("steps", "").split(";")) {
				String[] s = step.trim().split(":", 2);
				if (s[0].equals("wait"))
					host.frames(Long.parseLong(s[1]));
				else if (s[0].equals("tap")) {
					String[] p = s[1].split(",");
					host.tap(Float.parseFloat(p[0]), Float.parseFloat(p[1]));
				} else if (s[0].equals("back"))
					host.key(KeyEvent.KEYCODE_BACK);
				else if (s[0].equals("type"))
					Player.type(Player.androidDialog(), s[1], GameView.getStringResource(R.string.TXT_OK));
				else if (s[0].equals("shot"))
					host.shot(s[1]);
				else
					continue;
				host.settle();
				host.shot("step" + ++n);
			}
		} finally {
			server.stop();
		}
	}
}
