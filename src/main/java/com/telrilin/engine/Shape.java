/*
 * Handle to one drawable object. It holds position, pivot, scale, rotation, layer, alpha, tint,
 * clip and visibility. It also drives frame animation on its texture, which setGrid divides into
 * columns and rows, with fades and a CompleteListener hook. draw paints it onto an Android Canvas
 * with a Paint at an x/y offset.
 */
package com.telrilin.engine;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Shape {
	/**
	 * Plays the consecutive frames from firstFrame to lastFrame with the given delay.
	 * playAnimation takes an explicit frame array instead.
	 */
	public abstract void playFrameRange(int firstFrame, int lastFrame, int delay, boolean stop);
	public abstract void setClip(int x, int y, int width, int height);
	public abstract boolean isVisible();
	public abstract void rotate(float angle);
	public abstract void setGrid(int columns, int rows);
	public abstract boolean containsPoint(float x, float y);
	/**
	 * Point test with a margin. containsPoint is the same test without one.
	 */
	public abstract boolean isNear(float x, float y, float margin);
	public abstract int getLayer();
	public abstract float getRotation();
	public abstract float getHeight();
	public abstract float getWidth();
	/**
	 * Sets the layer together with an enabled flag, whereas setLayer takes only the layer.
	 */
	public abstract void resetLayer(int layer, boolean enabled);
	public abstract void setX(float x);
	public abstract void setScale(float scale);
	public abstract void setY(float y);
	/**
	 * Scales each axis on its own; the one-argument setScale takes a single factor.
	 */
	public abstract void setScale(float scaleX, float scaleY);
	public abstract void setRotation(float angle);
	public abstract boolean isPlaying();
	public abstract boolean isFinished();
	public abstract float getX();
	public abstract float getY();
	public abstract void setPosition(float x, float y);	
	public abstract Shape setLayer(int layer);
	/**
	 * setLayer, setAnchor and setAlpha return the Shape; the other setters return nothing.
	 */
	public abstract void setFrame(int frame);
	public abstract Shape setAlpha(float alpha);
	/**
	 * isPlaying, isFinished and getFrame report the state of the animations started by the play
	 * methods.
	 */
	public abstract void stop(boolean looping);
	public abstract void playAnimation(int[] frames, int delay, boolean stop);
	public abstract void setTint(int tint);
	public abstract void setCentered(int centered);
	public abstract int getFrame();
	public abstract Shape setAnchor(int anchor);
	public abstract void setPivot(float x, float y);
	public abstract void setCompleteListener(CompleteListener o);
	/**
	 * fadeOut and fadeIn take a long duration.
	 */
	public abstract void fadeOut(long duration);
	public abstract void setSmooth(boolean smooth);
	public abstract void fadeIn(long duration);
	public abstract float getScale();
	public abstract void setVisible(boolean visible);
	public abstract void draw(Canvas canvas, Paint paint, float x, float y);
	public abstract float getPivotX();
	public abstract float getPivotY();
	public abstract void setTexture(Texture texture);
	public abstract Texture getTexture();
}
