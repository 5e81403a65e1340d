/*
 * Drawing and input backend behind the engine. It creates named shapes (rects, sprites, labels,
 * text), loads and looks up textures by key, and answers touch tests by name. It also has frame
 * calls (beginFrame, endFrame, present, skipFrame), lifecycle calls (start, stop, pause, resume,
 * recycle), and a Mover listener and Dialog2 for input and overlays.
 */
package com.telrilin.engine;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.telrilin.engine.hud.Dialog2;

import java.util.ArrayList;

public interface Renderer {
	
	/**
	 * Two ways to fill a rectangle: with a packed int color here, or with a full Paint in
	 * drawRectWithPaint. Both return the resulting Shape.
	 */
	public abstract Shape drawRect(float x, float y, float w, float h, int color);
	public abstract Shape drawRectWithPaint(float x, float y, float w, float h, Paint paint);
	
	/**
	 * The String name given to the shape-creating methods is the same key that getSprite,
	 * showSprite, removeSprite and the touch tests take later.
	 */
	public abstract Shape attachShape(Shape shape, String name);
	public abstract Shape addSprite(Texture texture);
	public abstract Shape createText(String name, String textureKey);
	
	public abstract Shape createSprite(String name, String textureKey, float x, float y);
	/**
	 * This overload adds an explicit layer; the one above takes none.
	 */
	public abstract Shape createSprite(String name, String textureKey, float x, float y, int layer);

	public abstract void beginFrame();
	public abstract void setOrigin(float dx, float dy);
	public abstract void setBackground(int color);
	public abstract void setDialog(Dialog2 dialog);
	public abstract void setListener(Mover mover);
	public abstract void removeSprite(String name);
	/**
	 * Registers a named rectangle given as x, y, width and height, which the name-based touch
	 * tests can then check against.
	 */
	public abstract void addTouchArea(String name, float x, float y, float w, float h);
	public abstract void setEnabled(boolean enabled);
	public abstract void setDebugFlag(boolean enabled, String value);
	public abstract void setLoadingTime(boolean keepPrevious, int loadingMs);
	public abstract boolean isTouching(String name, float x, float y);
	/**
	 * Unlike isTouching and checkTouch, this test takes a margin around the named area.
	 */
	public abstract boolean isInside(String name, float x, float y, float margin);
	public abstract boolean checkTouch(String name, float x, float y);
	public abstract Shape createLabel(String name, String textureKey, float x, float y);
	/**
	 * Textures are addressed by a String key. getTextureByName and findTexture look them up by it,
	 * and removeTexture drops them.
	 */
	public abstract Texture loadTextureByName(String key, String path);
	public abstract void removeTexture(String key);
	public abstract void setScroll(float dx, float dy);
	public abstract void setLayer(int layer);
	public abstract void drawText(TextLabel label);
	public abstract int getBufferWidth();
	public abstract int getBufferHeight();
	public abstract Texture getTextureByName(String key);
	public abstract void setColorMode(int mode);
	public abstract void removeText(TextLabel label);
	public abstract void endFrame();	
	public abstract void setLoadingImage(String loadingImagePath);
	
	public abstract void pause();
	public abstract void unloadTexture(String name);	
	public abstract void resume();	
	public abstract void showSprite(String name);	
	public abstract void present();	
	public abstract Shape getSprite(String name);	
	
	public abstract void clearSprites();	
	public abstract Texture findTexture(String key);	
	public abstract Thread getRenderThread();	
	
	public abstract void start();	
	public abstract void stop();	
	public abstract void clearTexts();	
	
	public abstract int getScreenWidth();	
	public abstract int getScreenHeight();	
	public abstract boolean isReady();
	public abstract Bitmap captureBitmap();
	public abstract void recycle();
	/**
	 * The createTexture family builds a texture from an asset path, with variants by scale, by
	 * pixel size, by Bitmap.Config, or from an existing Bitmap. createBlankTexture takes a path
	 * and a config but no key.
	 */
	public abstract Texture createTexture(String key, float scale, String path, Bitmap.Config config);
	public abstract float getScaleX();
	public abstract Texture createBlankTexture(String path, Bitmap.Config config);
	public abstract Texture createTextureFromBitmap(String key, Bitmap bitmap);
	public abstract Texture createTextureScaled(String key, String path, float scale);
	public abstract Texture createTextureSized(String key, String path, int w, int h);
	public abstract Texture createTextureSizedConfig(String key, String path, int w, int h, Bitmap.Config config);
	public abstract Texture createTextureConfig(String key, String path, Bitmap.Config config);
	/**
	 * The three extra floats are named r, g and b and are passed along with the key, path and
	 * config.
	 */
	public abstract Texture createTextureAdvanced(String key, String path, Bitmap.Config config, float r, float g, float b);
	public abstract float getScaleY();
	public abstract void closeDialog();
	public abstract Dialog2 getDialog();
	public abstract boolean isRunning();
	/**
	 * Returns a TextLabel for the label passed in; drawText and removeText take the same type.
	 */
	public abstract TextLabel keepText(TextLabel label);
	public abstract void skipFrame();
	
	/**
	 * Returns the lines as a raw ArrayList. It takes the Paint to measure with, a maximum width, a
	 * line height and a separator character.
	 */
	public abstract ArrayList splitText(String text, Paint paint, int maxWidth, int lineHeight, char separator);
}
