/*
 * A test that builds an Engine over an 800x480 surface and joins two ToggleButtons in a
 * RadioGroup, with a selected at first. It then releases a touch over b and checks the hit test,
 * the handover of selection, the order of listener calls and the images drawn for each button.
 */
package com.telrilin.engine.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.telrilin.engine.Engine;
import com.telrilin.engine.EngineTest;

import java.util.ArrayList;
import java.util.Arrays;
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
public class ToggleButtonTest {

	@Test
	public void releaseSelectsAndDeselectsTheSibling() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Engine e = new Engine(ctx, new SurfaceView(ctx).getHolder(), 800, 480);
		// The first sprite is the off image and the second the on image, as the pixel checks at
		// the end show.
		ToggleButton a = new ToggleButton(new SpriteNode("graphics/menu/addcash.png"), new SpriteNode("graphics/menu/infinity.png"));
		ToggleButton b = new ToggleButton(new SpriteNode("graphics/menu/addcash.png"), new SpriteNode("graphics/menu/infinity.png"));
		a.setPos(100, 100);
		b.setPos(300, 100);
		new RadioGroup().addButtons(a, b);
		a.setSelected(true);
		final List<SceneNode> told = new ArrayList<SceneNode>();
		a.addListener(told::add);
		b.addListener(told::add);

		// (10, 10) lies outside b, which sits at (300, 100), so the release is not taken. (310,
		// 110) lies inside b.
		assertFalse(b.onRelease(10, 10));
		assertTrue(b.onRelease(310, 110));
		assertTrue(b.sortChildren());
		assertFalse(a.sortChildren());
		// a is told first because the group deselects it, and b is told after it becomes selected.
		assertEquals(Arrays.asList(a, b), told);

		e.present();
		Bitmap shot = e.captureBitmap();
		// Each pixel lies 5 px inside the top-left corner of its button.
		EngineTest.assertColor(EngineTest.assetColor(ctx, "graphics/menu/infinity.png"), shot.getPixel(305, 105)); // b's on image over its off image
		EngineTest.assertColor(EngineTest.assetColor(ctx, "graphics/menu/addcash.png"), shot.getPixel(105, 105)); // a shows its off image only
	}
}
