/*
 * Node backed by one engine sprite. The sprite's texture is looked up or registered by path and
 * loaded in the constructor, and the sprite's name is kept for removal. update copies absolute
 * position, z as layer, shown state and combined scale to the sprite. A release inside its box
 * that is shown and visible reports true.
 */
package com.telrilin.engine.scene;

import android.graphics.Bitmap;

import com.telrilin.engine.Shape;
import com.telrilin.engine.Texture;

import java.io.IOException;

/**
 * An image node: a named engine sprite at the node's z as its layer. The texture is shared by
 * path and loaded at once, so the size is known right after construction.
 */
public class SpriteNode extends SceneNode {
	/**
	 * Counter that gives each sprite a distinct engine name even when two nodes share a path. It
	 * is bumped under the class lock.
	 */
	private static int count;

	private final String key;
	private final String name;
	private final float baseScale;
	private final Shape sprite;

	public SpriteNode(String path) {
		this(path, 1f);
	}

	public SpriteNode(String path, float scale) {
		key = path;
		baseScale = scale;
		synchronized (SpriteNode.class) {
			name = "node" + (++count) + ":" + path;
		}
		// Reuses a texture already registered under the path, or else registers one as ARGB_8888.
		Texture t = engine.findTexture(key);
		if (t == null)
			t = engine.createTextureConfig(key, path, Bitmap.Config.ARGB_8888);
		// A load failure is only printed, and the sprite is still created.
		if (!t.isLoaded()) {
			try {
				t.load(engine.getContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		sprite = engine.createSprite(name, key, 0, 0);
		update();
	}

	/** Tints the image with the colour's RGB. */
	public void setFrame(int color) {
		sprite.setTint(color);
	}

	@Override
	public float getWidth() {
		// A negative texture size counts as 0. The animated scale is left out, so the touch box
		// keeps the base size.
		return Math.max(0, sprite.getTexture().getTextureWidth()) * baseScale;
	}

	@Override
	public float getHeight() {
		return Math.max(0, sprite.getTexture().getTextureHeight()) * baseScale;
	}

	@Override
	public boolean onRelease(float absX, float absY) {
		return isShown() && isVisible() && contains(absX, absY);
	}

	@Override
	void update() {
		sprite.setPosition(getAbsX(), getAbsY());
		// The layer is set only when it differs.
		if (sprite.getLayer() != getZOrder())
			sprite.setLayer(getZOrder());
		sprite.setVisible(isShown());
		sprite.setScale(baseScale * scale);
	}

	@Override
	void fadeIn(long ms) {
		sprite.fadeIn(ms);
	}

	@Override
	void remove() {
		engine.removeSprite(name);
	}

	/**
	 * Removes the texture by its path key, the same key other nodes of this path look up.
	 */
	@Override
	public void release() {
		engine.removeTexture(key);
	}
}
