/*
 * Tests the drawing engine on its own, without the game's screens. An Engine built on an 800x480
 * SurfaceView holder draws a sprite, a text label and a Dialog2 into a captured bitmap, whose
 * pixels are checked. A touch down and up then runs the dialog's button. After resume, frames and
 * input reach a Mover listener at the pace of the main Looper's clock. host builds a proxy
 * GameContext, and the assetColor and assertColor helpers compare drawn pixels with colours read
 * from the asset images.
 */
package com.telrilin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-mdpi")
public class EngineTest {

	/** The two host calls a dialog makes: its font and the context its textures load from. */
	static GameContext host(final Context ctx) {
		// Any other method called on the proxy returns null, and one with a primitive return type
		// would throw NullPointerException when the null is unboxed.
		return (GameContext) Proxy.newProxyInstance(GameContext.class.getClassLoader(), new Class[] { GameContext.class },
				(proxy, m, args) -> m.getName().equals("getTypeface") ? Typeface.DEFAULT : m.getName().equals("getContext") ? ctx : null);
	}

	public static void assertColor(int rgb, int pixel) {
		// Sums the absolute differences of the three channels, ignoring alpha; a total under 24
		// counts as a match, so 0x102030 against 0x142030 differs by 4 and passes.
		int d = Math.abs(Color.red(pixel) - (rgb >> 16 & 255)) + Math.abs(Color.green(pixel) - (rgb >> 8 & 255))
				+ Math.abs(Color.blue(pixel) - (rgb & 255));
		// %06x prints the expected RGB and %08x the pixel with its alpha.
		assertTrue(String.format("expected %06x, got %08x", rgb, pixel), d < 24);
	}

	/** The colour of a placeholder image's first frame, which its sprite shows. */
	public static int assetColor(Context ctx, String path) throws java.io.IOException {
		return assetColor(ctx, path, 0);
	}

	/** The colour of frame f of a placeholder sheet of three frames stacked top to bottom. */
	static int assetColor(Context ctx, String path, int f) throws java.io.IOException {
		Bitmap b = android.graphics.BitmapFactory.decodeStream(ctx.getAssets().open(path));
		// Reads 2 px in from the left and 2 px below the top of frame f, each frame being a third
		// of the height, so frame 2 of a 90 px sheet is read at y = 62; masking with 0xffffff
		// drops alpha.
		return b.getPixel(2, b.getHeight() * f / 3 + 2) & 0xffffff;
	}

	@Test
	public void drawsSpritesLabelsAndDialogAndATapRunsTheButton() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Engine e = new Engine(ctx, new SurfaceView(ctx).getHolder(), 800, 480);
		// Scale is 1 because the size passed equals the 800x480 mdpi screen set by @Config.
		assertEquals(1f, e.getScaleX(), 0f);
		e.createTextureConfig("cash", "graphics/menu/addcash.png", Bitmap.Config.ARGB_8888);
		// its size is known before its first frame: the race places names by sprite widths
		assertEquals(56f, e.createSprite("cash", "cash", 20, 20).getWidth(), 0f);
		e.drawText(new TextLabel("HELLO", 100, 440));
		GameContext host = host(ctx);
		Dialog2 dialog = new Dialog2(e, host, "Title", "Some text");
		final boolean[] built = { false };
		dialog.addButton(new MenuButton("OK", e, host, r -> {
			built[0] = true;
			r.closeDialog();
		}, true));
		e.setDialog(dialog);

		e.present();
		Bitmap b = e.captureBitmap();
		assertColor(assetColor(ctx, "graphics/menu/addcash.png"), b.getPixel(40, 40)); // sprite
		assertColor(assetColor(ctx, "graphics/menu/dialog_frame.png"), b.getPixel(630, 380)); // dialog frame, 150..650 x 95..395
		assertColor(assetColor(ctx, "graphics/menu/button1.png", 2), b.getPixel(310, 335)); // its first button, highlighted, 300..500 x 320..380
		boolean text = false;
		// Looks along y = 435 from x 70 to 129 for any pixel with red above 128, which the drawn
		// label must give.
		for (int x = 70; x < 130; x++)
			text |= Color.red(b.getPixel(x, 435)) > 128;
		assertTrue("label drawn", text);

		// A down and then an up inside the first button, at 300..500 x 320..380, make the click;
		// the checks follow another present().
		e.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 340, 0));
		e.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 340, 0));
		e.present();
		assertTrue(built[0]);
		assertNull(e.getDialog());
		// With the dialog closed, the point that showed its frame is drawn black.
		assertColor(0x000000, e.captureBitmap().getPixel(630, 380));
	}

	@Test
	public void resumedFramesFollowTheMainLooperClock() {
		Context ctx = RuntimeEnvironment.getApplication();
		Engine e = new Engine(ctx, new SurfaceView(ctx).getHolder(), 800, 480);
		final List<Long> frames = new ArrayList<Long>();
		final List<String> input = new ArrayList<String>();
		e.setListener(new Mover() {
			public void onDrag(float x, float y) { input.add("drag " + (int) x); }
			public void onTouchUp(float x, float y) { input.add("up " + (int) x); }
			public void onKeyDown(int key) { input.add("key " + key); }
			public void onKeyUp(int key) { }
			public void onFrame(long dt) { frames.add(dt); }
		});
		// resume must make this engine Engine.instance and schedule its frames on the main Looper.
		e.resume();
		assertTrue(Engine.instance == e);
		e.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 5, 0));
		e.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 5, 0));
		// idle() runs only what is due now, giving one frame; 100 ms more gives five more, the
		// last with dt 20, that is one frame per 20 ms.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, frames.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(6, frames.size());
		assertEquals(Long.valueOf(20), frames.get(5));
		// The down is reported as a drag, and both touches reach the listener in order.
		assertEquals("[drag 12, up 12]", input.toString());
		e.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// After pause, another 100 ms of clock adds no frame.
		assertEquals(6, frames.size());
	}
}
