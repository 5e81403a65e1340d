package com.telrilin.engine;

/**
 * Receives the engine's input (drags, touch ups, key downs and ups) and its frames;
 * Renderer.setListener takes one.
 */
public interface Mover {
	public abstract void onDrag(float x, float y);
	public abstract void onTouchUp(float x, float y);
	public abstract void onKeyDown(int keyCode);
	public abstract void onKeyUp(int keyCode);
	public abstract void onFrame(long dt);
}
