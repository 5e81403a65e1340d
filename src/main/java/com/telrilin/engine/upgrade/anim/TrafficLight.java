/*
 * Animates a start light sequence of three yellow lights and one green light, each a sprite on a
 * seven-frame atlas. tick adds time only after start() has been called. Once elapsed passes delay
 * (2500), a further yellow begins looping every 500 units. Past delay + 1500 the green plays once
 * and the action is marked finished. layout moves the lights horizontally only.
 */
package com.telrilin.engine.upgrade.anim;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;

/**
 * Draws a traffic light animation
 */
public final class TrafficLight extends TimedAction {
	
	private long elapsed;
	private float yellowX = 263;
	private float greenX = 277;
	private float topY = 70;
	private float lightSpacing = 20;
	private float yellowSize = 64;
	private float greenSize = 56;
    private Shape[] lights = new Shape[4];
    private int delay = 2500;

    public TrafficLight(final Renderer renderer) {

		renderer.loadTextureByName("l_green", "graphics/road/greenLightAtlas.png");
		renderer.loadTextureByName("l_yellow", "graphics/road/yellowLightAtlas.png");
		// Positions subtract half the sprite size so the given coordinates mark each light's
		// center. For example, the first yellow sits at (231, 38), the next ones 20 lower, and the
		// green at (249, 102).
		lights[0] = renderer.createSprite("l_yellow1", "l_yellow", yellowX - (yellowSize / 2), (topY - yellowSize / 2), 12);
		lights[0].setGrid(7, 1);
		lights[1] = renderer.createSprite("l_yellow2", "l_yellow", yellowX - (yellowSize / 2), (topY + (lightSpacing * 1) - yellowSize / 2), 12);
		lights[1].setGrid(7, 1);
		lights[2] = renderer.createSprite("l_yellow3", "l_yellow", yellowX - (yellowSize / 2), (topY + (lightSpacing * 2) - yellowSize / 2), 12);
		lights[2].setGrid(7, 1);
		lights[3] = renderer.createSprite("l_green", "l_green", (greenX - greenSize / 2), (topY + lightSpacing * 3) - greenSize / 2, 11);
		lights[3].setGrid(7, 1);
		// Frame 0 is shown until the lights start playing.
		for (final Shape l : lights) {
			l.setFrame(0);
		}
	}
	
	@Override
	public final void tick(long delta) {
		if (isStarted()) {
			elapsed += delta;
		}
		// green light
		if (elapsed > delay + 1500 && !lights[3].isPlaying()) {
			lights[3].playFrameRange(0, 2, 20, false);
			finish();
		}
		// yellow lights
		else if (elapsed > delay + 1000 && !lights[2].isPlaying()) {
			lights[2].playFrameRange(0, 6, 50, true);
		}
		else if (elapsed > delay + 500 && !lights[1].isPlaying()) {
			lights[1].playFrameRange(0, 6, 50, true);
		}
		else if (elapsed > delay + 0  && !lights[0].isPlaying()) {
			lights[0].playFrameRange(0, 6, 50, true);
		}
	}
	
	@Override
	public final void layout(float newY) {
		// only update x
		lights[0].setPosition(yellowX + newY - (yellowSize / 2), lights[0].getY());
		lights[1].setPosition(yellowX + newY - (yellowSize / 2), lights[1].getY());
		lights[2].setPosition(yellowX + newY - (yellowSize / 2), lights[2].getY());
		lights[3].setPosition(greenX + newY - greenSize / 2, lights[3].getY());
	}

}
