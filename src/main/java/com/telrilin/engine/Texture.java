/*
 * Image resource as the Renderer hands it out. It is loaded from a Context (load may throw
 * IOException, loadScaled takes a size and frame) and queried for size, path and loaded state. It
 * is set up through scale, origin and Bitmap.Config, and released through unload or recycle.
 */
package com.telrilin.engine;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

public interface Texture {
	public abstract void load(Context context) throws IOException;
	public abstract void loadScaled(Context context, float width, float height, float initialFrame);
	public abstract int getTextureHeight();
	public abstract int getTextureWidth();
	public abstract boolean isLoaded();
	public abstract void setTextureScale(float value);
	public abstract String getPath();
	public abstract void setOrigin(float dx, float dy);
	public abstract void setConfig(Bitmap.Config config);
	public abstract void unload();
	public abstract void recycle();
}
