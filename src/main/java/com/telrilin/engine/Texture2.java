/*
 * Wraps one bitmap, taken either from a given Bitmap or decoded from an asset path, and draws it
 * onto an Android Canvas at positions scaled by camera factors. Calls run in order: construct,
 * then load or loadScaled to decode and resize the bitmap to screen pixels, then setOrigin to
 * derive the draw scale from the loaded size, then any of the draw methods. A requested size of -1
 * means the natural bitmap size, and loading converts sizes using ratios of 800 to the longer
 * screen side and 480 to the shorter. Hue factors are baked into the bitmap at load, while tint
 * factors are applied on each draw through a color matrix.
 */
package com.telrilin.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.IOException;

public final class Texture2 implements Texture 
{
	/**
	 * Caller-supplied bitmap; when set, loading copies it instead of reading an asset, and unload
	 * never recycles the loaded bitmap.
	 */
	Bitmap source;
	private String name;
	private int width;
	private int height;
	/**
	 * Size multiplier that load applies to width and height; loadScaled ignores it.
	 */
	float scale;
	private float alpha;
	/**
	 * Canvas scale per axis, computed by setOrigin; it starts at zero, and the draw methods divide
	 * by it, so setOrigin must run before any draw.
	 */
	float scaleX;
	float scaleY;
	/**
	 * Requested size over loaded bitmap size, set by setOrigin; dividing width by it gives the
	 * bitmap's pixel width.
	 */
	private float widthRatio;
	private float heightRatio;
	/**
	 * When true the axes keep separate ratios; recycle clears it, after which loadBitmap and
	 * setOrigin use one shared factor for both axes.
	 */
	private boolean keepAspect;
	/**
	 * Per-channel multipliers baked into the bitmap by load when hueAdjusted is set; NaN means
	 * unset.
	 */
	private float hueR;
	private float hueG;
	private float hueB;
	/**
	 * Per-channel multipliers applied by drawRotated when tinted is set; a NaN tintR also tells
	 * loadScaled that it has not loaded yet.
	 */
	private float tintR;
	private float tintG;
	private float tintB;
	private float tintAlpha;
	boolean hueAdjusted;
	boolean tinted;
	
	private Bitmap bitmap;
	BitmapFactory.Options decodeOptions;
	
	private Bitmap.Config config;
	/**
	 * -1 means drawWithFilter and drawClipped add no LightingColorFilter.
	 */
	private int lightingColor;
	private Camera camera;
	private Matrix matrix;
	private boolean flipped;

    /**
     * Takes its size from the given bitmap, so no -1 sizes arise; loading copies this bitmap.
     */
    public Texture2(Bitmap bitmap) {
		super();
		hueAdjusted = false;
		this.hueR = Float.NaN;
		this.hueG = Float.NaN;;
		this.hueB = Float.NaN;;
		tinted = false;
		this.tintR = Float.NaN;
		this.tintG = Float.NaN;
		this.tintB = Float.NaN;
		this.tintAlpha = 1;

		this.alpha = 1;
		this.keepAspect = true;
		this.widthRatio = 1;
		this.heightRatio = 1;
		decodeOptions = new BitmapFactory.Options();
		this.config = Bitmap.Config.ARGB_4444;

		scale = 1;
		lightingColor = -1;

		camera = new Camera();
		matrix = new Matrix();

		flipped = false;
        source = bitmap;
        width = source.getWidth();
        height = source.getHeight();
	}

	/**
	 * Width and height start at -1, so loading adopts the decoded bitmap's natural size.
	 */
	public Texture2(String name) {
		super();

		hueAdjusted = false;
		this.hueR = Float.NaN;
		this.hueG = Float.NaN;;
		this.hueB = Float.NaN;;
		tinted = false;
		this.tintR = Float.NaN;
		this.tintG = Float.NaN;
		this.tintB = Float.NaN;
		this.tintAlpha = 1;

		this.alpha = 1;
		this.keepAspect = true;
		this.widthRatio = 1;
		this.heightRatio = 1;
		decodeOptions = new BitmapFactory.Options();
		this.config = Bitmap.Config.ARGB_4444;

		scale = 1;
		lightingColor = -1;

		camera = new Camera();
		matrix = new Matrix();

		flipped = false;
        this.name = name;
        width = -1;
        height = -1;
	}

	/**
	 * The scale given here multiplies the sizes when load runs.
	 */
	public Texture2(String name, float scale) {
		super();

		hueAdjusted = false;
		this.hueR = Float.NaN;
		this.hueG = Float.NaN;;
		this.hueB = Float.NaN;;
		tinted = false;
		this.tintR = Float.NaN;
		this.tintG = Float.NaN;
		this.tintB = Float.NaN;
		this.tintAlpha = 1;

		this.alpha = 1;
		this.keepAspect = true;
		this.widthRatio = 1;
		this.heightRatio = 1;
		decodeOptions = new BitmapFactory.Options();
		this.config = Bitmap.Config.ARGB_4444;

		this.scale = 1;
		lightingColor = -1;
		camera = new Camera();
		matrix = new Matrix();
		flipped = false;
		
		this.name = name;
		width = -1;
		height = -1;
		this.scale = scale;
	}

	/**
	 * The factors become hue multipliers that load bakes into the bitmap; loadScaled skips that
	 * step.
	 */
	public Texture2(String name, float rFactor, float gFactor, float bFactor) {
		super();

		hueAdjusted = false;
		this.hueR = Float.NaN;
		this.hueG = Float.NaN;;
		this.hueB = Float.NaN;;
		tinted = false;
		this.tintR = Float.NaN;
		this.tintG = Float.NaN;
		this.tintB = Float.NaN;
		this.tintAlpha = 1;

		this.alpha = 1;
		this.keepAspect = true;
		this.widthRatio = 1;
		this.heightRatio = 1;
		decodeOptions = new BitmapFactory.Options();
		this.config = Bitmap.Config.ARGB_4444;

		this.scale = 1;
		lightingColor = -1;

		camera = new Camera();
		matrix = new Matrix();

		flipped = false;
		this.name = name;
		width = -1;
		height = -1;

		hueR = rFactor;
		hueG = gFactor;
		hueB = bFactor;
		hueAdjusted = true;
	}

	/**
	 * Requested size; passing -1 as height alone lets load derive it from the bitmap's aspect
	 * ratio, and passing -1 for both means natural size.
	 */
	public Texture2(String name, int width, int height) {
		super();

		hueAdjusted = false;
		this.hueR = Float.NaN;
		this.hueG = Float.NaN;;
		this.hueB = Float.NaN;;
		tinted = false;
		this.tintR = Float.NaN;
		this.tintG = Float.NaN;
		this.tintB = Float.NaN;
		this.tintAlpha = 1;

		this.alpha = 1;
		this.keepAspect = true;
		this.widthRatio = 1;
		this.heightRatio = 1;
		decodeOptions = new BitmapFactory.Options();
		this.config = Bitmap.Config.ARGB_4444;

		this.scale = 1;
		lightingColor = -1;

		camera = new Camera();
		matrix = new Matrix();

		flipped = false;
		this.name = name;

		this.width = width;
		this.height = height;
	}

	@Override
	public final void setConfig(Bitmap.Config config) {
		// Used by the next asset decode and by the hue bitmap; ARGB_4444 is the default.
		this.config = config;
	}

	@Override
	public final int getTextureWidth() {
		return width;
	}

	@Override
	public final int getTextureHeight() {
		return height;
	}

	@Override
	public final String getPath() {
		return name;
	}

	@Override
	public final void recycle() {
		// Only clears keepAspect; the bitmap stays loaded, and only later loadBitmap and setOrigin
		// calls see the change.
		keepAspect = false;
	}

	/**
	 * Clamps to 0..1, so 1.4 becomes 1; the draw methods turn it into a paint alpha as
	 * (int)(alpha*255), so 0.5 gives 127.
	 */
	public final void setAlpha(float alpha) {
		if (alpha > 1)
			alpha = 1;
		if (alpha < 0)
			alpha = 0;
		this.alpha = alpha;
	}

	@Override
	public final boolean isLoaded() {
		return bitmap != null;
	}

	public final void drawRotated(Canvas canvas, Paint paint, float x, float y, 
			float cameraX, float cameraY, float scaleX, float scaleY, float angle, 
			float originX, float originY, boolean fixCenter) {

		// A tinted draw replaces the caller's paint with a fresh one carrying the tint matrix;
		// without tint, the caller's paint is used and has its alpha overwritten.
		if (tinted) {
			paint = new Paint();
			ColorMatrix matrix = new ColorMatrix();
			matrix.set(new float[] { this.tintR, 0, 0, 0, 0.2f, 0, this.tintG, 0, 0, 0.2f, 0, 0, this.tintB, 0, 0.2f, 0, 0, 0, this.tintAlpha, 0 });
			paint.setColor(0xFFFFFFFF);
			paint.setAntiAlias(false);
			paint.setStyle(Paint.Style.FILL);
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		}

		canvas.save();
		canvas.scale(this.scaleX * scaleX, this.scaleY * scaleY);

		// Position is divided by the total canvas scale so that it lands at x*cameraX on screen:
		// with this.scaleX 0.5, scaleX 2, x 100 and cameraX 1.5, left is 100/0.5*1.5/2 = 150, and
		// the canvas scale of 1 keeps it at 150.
		float left = (x / this.scaleX) * cameraX / scaleX;
		float top = (y / this.scaleY) * cameraY / scaleY;

		// Once setOrigin has run, this is the bitmap's pixel width, so fixCenter pivots on the
		// bitmap's centre in scaled canvas coordinates.
		float texWidth = width / widthRatio;
		float texHeight = height / heightRatio;

		if(name==null)
			System.out.println("Unnamed texture, size="+width+"x"+height);
		
		if (angle != 0) {
			if (fixCenter) {
				float originRelativeX = left + texWidth / 2;
				float originRelativeY = top + texHeight / 2;
				canvas.rotate(angle, originRelativeX, originRelativeY);
			} else {
				canvas.rotate(angle, originX, originY);
			}
		}

		paint.setAlpha((int) (alpha * 0xFF));
		canvas.drawBitmap(bitmap, left, top, paint);
		canvas.restore();
	}

	@Override
	public final void loadScaled(Context context, float rFactor, float gFactor, float bFactor) {
		// A NaN tintR means this is the first call, so only then is the bitmap loaded, without
		// applying scale or hue; load failures are swallowed and leave the texture unloaded.
		if (Float.isNaN(this.tintR)) {
			try {
				loadBitmap(context, false);
			} catch (Exception e) {
			}
		}
		// The tint takes effect in drawRotated; tintAlpha stays at its constructor value of 1.
		this.tinted = true;
		this.tintR = rFactor;
		this.tintG = gFactor;
		this.tintB = bFactor;
	}

	public final void drawWithFilter(Canvas canvas, Paint paint, float x, float y,
			float cameraX, float cameraY, float scaleX, float scaleY, float angle, 
			float originX, float originY) {
	
		canvas.save();
		canvas.scale(this.scaleX * scaleX, this.scaleY * scaleY);
		float left = (x / this.scaleX) * cameraX / scaleX;
		float top = (y / this.scaleY) * cameraY / scaleY;
	
		// The pivot goes through the same conversion as the position, because the rotation happens
		// in the already scaled canvas.
		originX = (originX / this.scaleX) * cameraX / scaleX;
		originY = (originY / this.scaleY) * cameraY / scaleY;
	
		if (angle != 0) {
			canvas.rotate(angle, originX, originY);
		}
	
		paint.setAlpha((int) (alpha * 0xFF));
	
		// The caller's filter is saved and restored around the draw, so a lighting filter does not
		// carry into later draws with the same paint.
		ColorFilter cf = paint.getColorFilter();
		if (-1 != lightingColor) {
			paint.setColorFilter(new LightingColorFilter(lightingColor, 1));
		}
		canvas.drawBitmap(bitmap, left, top, paint);
		paint.setColorFilter(cf);
	
		canvas.restore();
	}

	public final void drawClipped(Canvas canvas, Paint paint, float x, float y, 
			float cameraX, float cameraY, float scaleX, float scaleY, int left, int top,
			int right, int bottom, float angle, float originX, float originY,
			boolean fixCenter) {
	
		canvas.save();
		float leftTmp = (x / this.scaleX) * cameraX / scaleX;
		float topTmp = (y / this.scaleY) * cameraY / scaleY;
	
		// Here the rotation and the clip come before canvas.scale, so the clip rectangle is in
		// screen units, its bounds times the camera factors.
		if (angle != 0) {
			if (fixCenter) {
				float originRelativeX = leftTmp + ((right - x) / this.scaleX) * cameraX / scaleX / 2;
				float originRelativeY = topTmp + ((bottom - y) / this.scaleY) * cameraY / scaleY / 2;
				canvas.rotate(angle, originRelativeX, originRelativeY);
			} else {
				canvas.rotate(angle, originX, originY);
			}
		}
	
		canvas.clipRect(left * cameraX, top * cameraY, right * cameraX, bottom* cameraY);
		// Scaling after the clip leaves the clip in place, while the bitmap drawn at leftTmp,
		// topTmp still lands at x*cameraX.
		canvas.scale(this.scaleX * scaleX, this.scaleY * scaleY);
	
		paint.setAlpha((int) (alpha * 0xFF));
		ColorFilter cf = paint.getColorFilter();
		if (-1 != lightingColor) {
			paint.setColorFilter(new LightingColorFilter(lightingColor, 1));
		}
		canvas.drawBitmap(bitmap, leftTmp, topTmp, paint);
		paint.setColorFilter(cf);
		canvas.restore();
	}

	public final void drawTiled(Canvas canvas, Paint paint, float x, float y,
			float cameraX, float cameraY, int horzFrames, int vertFrames, 
			int frameIndex, float scaleX, float scaleY, float angle, float originX, 
			float originY, boolean fixCenter) {

		canvas.save();

		// Size of one frame in bitmap pixels, with the texture laid out as a grid of horzFrames by
		// vertFrames; both must be positive, and a zero horzFrames throws ArithmeticException at
		// the modulo.
		float width = ((float) this.width / horzFrames) / widthRatio;
		float height = ((float) this.height / vertFrames) / heightRatio;

		float left = (x / this.scaleX) * cameraX / scaleX;
		float top = (y / this.scaleY) * cameraY / scaleY;

		// Frames are counted row by row: with 4 frames across, index 6 is column 2, row 1.
		int xFrame = frameIndex % horzFrames;
		int yFrame = frameIndex / horzFrames;

		if (angle != 0) {
			if (fixCenter) {
				float originRelativeX = left + width / 2;
				float originRelativeY = top + height / 2;
				canvas.rotate(angle, originRelativeX, originRelativeY);
			} else {
				canvas.rotate(angle, originX, originY);
			}
		}

		canvas.scale(this.scaleX * scaleX, this.scaleY * scaleY);
		// Clips to one frame cell, then shifts the whole bitmap left and up by that frame's offset
		// so only that frame shows at left, top.
		canvas.clipRect(left, top, left + width, top + height);
		paint.setAlpha((int) (alpha * 0xFF));

		canvas.drawBitmap(bitmap, left - (width * xFrame), top - (height * yFrame), paint);

		canvas.restore();
	}

	/**
	 * Needs a loaded bitmap. Example: width 200 after load and a 300-pixel bitmap give widthRatio
	 * 0.667; with extraScaleX 1.5, scaleX becomes 1.0.
	 */
	@Override
	public final void setOrigin(float extraScaleX, float extraScaleY) {
		// Ratio between the requested size and the loaded bitmap size,
		// combined with the extra scale factors.
		widthRatio = this.width / (float) bitmap.getWidth();
		heightRatio = this.height / (float) bitmap.getHeight();

		scaleX = widthRatio * extraScaleX;
		scaleY = heightRatio * extraScaleY;

		// Without keepAspect both axes take the larger factor, so 0.8 and 1.2 both become 1.2.
		if (!keepAspect) {
			scaleX = scaleX > scaleY ? scaleX : scaleY;
			scaleY = scaleX;
		}
	}

	@Override
	public final void load(Context context) throws IOException {
		loadBitmap(context, true);
	}

	private void loadBitmap(Context context, boolean scaleSizes) throws IOException {
		
		// The config and Engine.sampleSize affect only asset decoding; a copied source keeps its
		// own config.
		decodeOptions.inPreferredConfig = this.config;
		decodeOptions.inSampleSize = Engine.sampleSize;
		float w, h;
		w = (float) context.getResources().getDisplayMetrics().widthPixels;
		h = (float) context.getResources().getDisplayMetrics().heightPixels;
		// w becomes the longer side, h the shorter one
		if (h > w) {
			float t = h;
			h = w;
			w = t;
		}
		// Sizes are divided by these ratios: on a 1600x960 screen both are 0.5, so a width of 100
		// becomes a 200-pixel bitmap.
		float wRatio = 800.0f / w;
		float hRatio = 480f / h;

		// Without keepAspect both axes use the smaller ratio, which yields the larger pixel size.
		if (!keepAspect) {
			hRatio = wRatio < hRatio ? wRatio : hRatio;
			wRatio = hRatio;
		}
		Bitmap tmpBitmap;
		// Copying the source means scaleBitmap recycles the copy, never the caller's bitmap.
		if(source!=null)
			tmpBitmap=source.copy(source.getConfig(), false);
		else
			tmpBitmap=BitmapFactory.decodeStream(context.getResources().getAssets().open(this.name), null, decodeOptions);
		if (this.width==-1 && this.height==-1) {
			this.width = tmpBitmap.getWidth();
			this.height = tmpBitmap.getHeight();
		}
		// Only load scales sizes: a given width with height -1 derives the height from the aspect
		// ratio, so a 400x200 bitmap with width 100 gives 50; both are then multiplied by scale
		// and truncated to int.
		if (scaleSizes) {
			if(this.width!=-1 && this.height==-1)
				this.height=(tmpBitmap.getHeight()*this.width)/tmpBitmap.getWidth();
			this.width = (int)(this.width * scale);
			this.height = (int)(this.height * scale);
		}

		// Resizes the decoded or copied bitmap to screen pixels; setOrigin later compares this
		// resulting size against width and height.
		this.bitmap = scaleBitmap(tmpBitmap, this.width/wRatio, this.height/hRatio);

		// Hue is baked into a new bitmap of the same size, with each colour channel multiplied by
		// its factor plus a 0.2 offset and alpha unchanged; unload then releases the unfiltered
		// bitmap before it is replaced.
		if (this.hueAdjusted && scaleSizes) {
			Bitmap bmpHueAdjusted = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap
					.getHeight(), this.config);
			Canvas hueCanvas = new Canvas(bmpHueAdjusted);
			Paint paint = new Paint();

			ColorMatrix matrix = new ColorMatrix();
			matrix.set(new float[] { this.hueR, 0, 0, 0, 0.2f, 0, this.hueG, 0, 0, 0.2f, 0, 0, this.hueB, 0, 0.2f, 0, 0, 0, 1, 0 });
			paint.setColor(0xFFFFFFFF);
			paint.setAntiAlias(false);
			paint.setStyle(Paint.Style.FILL);
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));

			hueCanvas.drawBitmap(this.bitmap, 0f, 0f, paint);
			unload();
			this.bitmap = bmpHueAdjusted;
		}
		// A flipped texture is replaced by a horizontally mirrored copy.
		if (this.flipped && this.bitmap != null) {
			Matrix m = new Matrix();
			m.preScale(-1, 1);
			this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap
					.getHeight(), m, false);
		}
	}

	/**
	 * Returns the input when the desired size matches exactly; otherwise it returns a filtered,
	 * scaled copy and recycles the input, so callers must not use the input afterwards. Because
	 * recycle follows createBitmap, an exception returns the input unrecycled.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, float desiredWidth, float desiredHeight) {
		try {
			int bitmapWidth, bitmapHeight;
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			if (desiredWidth == bitmapWidth && desiredHeight == bitmapHeight)
				return bitmap;
			float xRatio = (float) (desiredWidth / bitmapWidth);
			float yRatio = (float) (desiredHeight / bitmapHeight);

			// Matrices store scale/rotate/translate data for image/bitmap
			Matrix matrix = new Matrix();
			matrix.postScale(xRatio, yRatio);

			Bitmap actualScaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
			bitmap.recycle();

			return actualScaleBitmap;

		} catch (Exception ee) {
			ee.printStackTrace();
			return bitmap;
		}
	}

	@Override
	public final void unload() {
		if(source==null && this.bitmap!=null)
			this.bitmap.recycle();
		this.bitmap = null;
	}

	@Override
	public final void setTextureScale(float scale) {
		this.scale = scale;
	}
}
