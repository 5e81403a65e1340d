/*
 * Base of the retained scene tree. Each node stores an offset from its parent, a z that may
 * inherit, a scale, and enabled and visible flags. Setters that change what is drawn call update,
 * which subclasses use to push absolute position, layer and shown state into the engine. Touch
 * methods default to not taking the touch. detach unlinks the node from its container and then
 * removes its engine item.
 */
package com.telrilin.engine.scene;

import com.telrilin.engine.Engine;

/**
 * Element of the retained scene that the mode-selection map and the car list are built from.
 * Positions are in the 800x480 layout, relative to the parent node. A node draws through the
 * engine it was created for, which holds its sprite or label. Enabled means shown; visible means
 * it takes touches.
 */
public abstract class SceneNode {
	/**
	 * Sentinel for a z never set, chosen as a value no real layer uses.
	 */
	private static final int INHERIT = Integer.MIN_VALUE;
	/** Layer of a node that sets none and has no parent: the engine's default sprite layer. */
	private static final int DEFAULT_LAYER = 5;

	/**
	 * Engine.latest is read when the node is built, so the node stays bound to the engine current
	 * at that moment.
	 */
	final Engine engine = Engine.latest;
	NodeContainer parent;
	private float x;
	private float y;
	private int z = INHERIT;
	/**
	 * The animated scale factor. Subclasses multiply it by their own base scale.
	 */
	float scale = 1f;
	private boolean enabled = true;
	private boolean visible = true;

	public void setPos(float x, float y) {
		this.x = x;
		this.y = y;
		update();
	}

	public void setPosX(float x) {
		this.x = x;
		update();
	}

	public void setPosY(float y) {
		this.y = y;
		update();
	}

	public float getPosX() {
		return x;
	}

	public float getPosY() {
		return y;
	}

	/**
	 * Offsets sum up the parent chain. For example, x 20 inside a container at 100 gives 120.
	 */
	public float getAbsX() {
		return parent == null ? x : parent.getAbsX() + x;
	}

	public float getAbsY() {
		return parent == null ? y : parent.getAbsY() + y;
	}

	public abstract float getWidth();

	public abstract float getHeight();

	/** A node without a z of its own takes its parent's. */
	public void setZOrder(int z) {
		this.z = z;
		update();
	}

	public int getZOrder() {
		if (z != INHERIT)
			return z;
		// Without an own z or parent, the node falls back to layer 5.
		return parent != null ? parent.getZOrder() : DEFAULT_LAYER;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		update();
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Only touch handling changes, and nothing is pushed to the engine.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	boolean isShown() {
		// A node is shown only when it and every ancestor are enabled.
		return enabled && (parent == null || parent.isShown());
	}

	boolean contains(float absX, float absY) {
		float left = getAbsX();
		float top = getAbsY();
		// The box is half-open: the left and top edges hit, while the right and bottom edges do
		// not.
		return absX >= left && absX < left + getWidth() && absY >= top && absY < top + getHeight();
	}

	public boolean onPress(float absX, float absY) {
		return false;
	}

	public boolean onRelease(float absX, float absY) {
		return false;
	}

	public void setScale(float scale) {
		this.scale = scale;
		update();
	}

	/** Back to full size, fading in over ms. */
	public void animateShow(long ms) {
		// Scale is reset before the fade, so the node grows back to full size at once.
		scale = 1f;
		update();
		fadeIn(ms);
	}

	public void detach() {
		// The parent link is cleared before remove takes the engine item out.
		if (parent != null)
			parent.removeChild(this);
		parent = null;
		remove();
	}

	/** Frees what the node loaded; nothing for most nodes. */
	public void release() {
	}

	/** Pushes position, layer and shown state to the engine. */
	abstract void update();

	abstract void fadeIn(long ms);

	/** Takes the node's sprite or label out of the engine. */
	abstract void remove();
}
