package com.telrilin.engine.garage;

import android.content.Context;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;

import java.io.IOException;

/**
 * Contract for a menu screen. Every input callback receives the renderer so the screen can change
 * its sprites in place.
 */
public interface MenuScreen {
	void draw(Renderer renderer, long tickCount);

	// processes drag events
	void onDrag(Renderer renderer, float x, float y);

	// processes touchup events
	void onTouchUp(Renderer renderer, float x, float y);

	// processes key down events
	void onKeyDown(Renderer renderer, int keyCode);

	// processes key up events
	void onKeyUp(Renderer renderer, int keyCode);

	// loads menu resources
	void load(Renderer renderer, Context context, GameContext engine)
			throws IOException;

	// unloads menu resources
	void dispose();

	/**
	 * FriendsMenu returns true after switching to the mode selection screen.
	 */
	boolean onBackPressed(Renderer renderer);

}
