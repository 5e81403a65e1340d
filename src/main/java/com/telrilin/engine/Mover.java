package com.telrilin.engine;

/**
 * Receives incremental moves and scales and per-frame state; Renderer.setListener takes one.
 */
public interface Mover {
	public abstract void moveBy(float x, float y);
	public abstract void scaleBy(float x, float y);
	public abstract void setFrame(int frame);
	public abstract void setAlpha(int alpha);
	public abstract void setTime(long time);
}
