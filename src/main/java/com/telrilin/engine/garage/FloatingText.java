/*
 * Track-anchored sprite: it stores a world distance and a fixed y, and asks the session to convert
 * the distance to a screen x on creation and on each update. Once the sprite is fully off the left
 * edge, update removes it from the renderer and from session.trackSprites.
 */
package com.telrilin.engine.garage;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;

/**
 * A sprite standing at a fixed track distance (finish line, start props, roadside spots and
 * wires). It is registered under a name of its own, since several share one texture, and each
 * update puts it where that distance is on screen; once it has scrolled off to the left it is
 * removed.
 */
final class FloatingText {
	private static int count = 0;
	final RaceSession session;
	final String name;
	private final Shape shape;
	private final float y;
	private final float distance;

	FloatingText(RaceSession session, Renderer renderer, String texture, int y, float distance) {
		this(session, renderer, renderer.addSprite(renderer.findTexture(texture)), texture, y, distance);
	}

	FloatingText(RaceSession session, Renderer renderer, Shape shape, String name, float y, float distance) {
		this.session = session;
		this.shape = shape;
		// The static counter makes each registered name unique. For example, two finish sprites on
		// one texture become "finish0" and "finish1", so removing one leaves the other attached.
		this.name = name + count++;
		this.y = y;
		this.distance = distance;
		shape.setPosition(session.distanceToPixels(renderer, distance), y);
		renderer.attachShape(shape, this.name);
	}

	void update(Renderer renderer) {
		float x = session.distanceToPixels(renderer, distance);
		// Uses the right edge: the sprite goes only when x plus its width is below 0, so one
		// partly visible at the left edge stays.
		if (x + shape.getWidth() < 0) {
			renderer.removeSprite(name);
			session.trackSprites.remove(this);
			return;
		}
		shape.setPosition(x, y);
	}
}
