package com.telrilin.engine;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Drawable element with position, scale, frames and timing, plus a completion callback.
 */
public interface Shape {
	public abstract void playFrameRange(int width, int height, int frame, boolean restartAnim);
	public abstract void setClip(int width, int height, int initialFrame, int fps);
	public abstract boolean isVisible();
	public abstract void rotate(float angle);
	public abstract void setGrid(int width, int height);
	public abstract boolean containsPoint(float x, float y);
	public abstract boolean isNear(float dx, float dy, float tolerance);
	public abstract int getLayer();
	public abstract float getRotation();
	public abstract float getHeight();
	public abstract float getWidth();
	public abstract void resetLayer(int layer, boolean enabled);
	public abstract void setX(float depth);
	public abstract void setScale(float newWidth);
	public abstract void setY(float newHeight);
	public abstract void setScale(float dx, float dy);
	public abstract void setRotation(float value);
	public abstract boolean isPlaying();
	public abstract boolean isFinished();
	public abstract float getX();
	public abstract float getY();
	public abstract void setPosition(float dx, float dy);	
	public abstract Shape setLayer(int tintColor);
	/**
	 * setTint, setZOrder and withMargin return the Shape; the other setters return nothing.
	 */
	public abstract void setFrame(int color);
	public abstract Shape setAlpha(float margin);
	public abstract void stop(boolean looping);
	public abstract void playAnimation(int[] frames, int speed, boolean looping);
	public abstract void setTint(int mode);
	public abstract void setCentered(int index);
	public abstract int getFrame();
	public abstract Shape setAnchor(int order);
	public abstract void setPivot(float dx, float dy);
	public abstract void setCompleteListener(CompleteListener o);
	public abstract void fadeOut(long time);
	public abstract void setSmooth(boolean active);
	public abstract void fadeIn(long duration);
	public abstract float getScale();
	public abstract void setVisible(boolean solid);
	public abstract void draw(Canvas canvas, Paint paint, float x, float y);
	public abstract float getPivotX();
	public abstract float getPivotY();
	public abstract void setTexture(Texture texture);
	public abstract Texture getTexture();
}
