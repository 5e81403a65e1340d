/*
 * Keeps one screen's scene and draws it on the main thread. Input from the host view is queued as
 * Particle events; each frame, present hands them to the open Dialog2 or to the Mover listener,
 * lets the listener update with the elapsed ms, and renders. render draws into a bitmap sized to
 * the display while holding the engine's lock, then copies that bitmap to the surface canvas.
 * Textures, sprites, labels and tap areas live in maps guarded by the same lock, so a loading
 * thread can build a scene while frames are drawn. resume starts the frame loop and publishes the
 * engine; pause stops it.
 */
package com.telrilin.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.MenuButton;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

/**
 * One screen's 2D scene at a logical size (800x480): textures, named sprites drawn by layer,
 * labels above them, tap areas, a loading image and one modal Dialog2. Frames are drawn into a
 * back buffer and then onto the holder's canvas when it gives one. The frame loop is a Runnable
 * on the main looper that re-posts itself while the engine is resumed.
 */
public final class Engine implements Renderer {
	/** The current engine, published once its frame loop is posted. */
	public static volatile Engine instance;
	/**
	 * Set together with instance in resume.
	 */
	public static Renderer renderer;
	/** The engine created last: the one a screen being loaded (and its scene nodes) draws on. */
	public static volatile Engine latest;
	public static boolean scaleTextSize = false;
	public static boolean hardwareCanvasEnabled = false;
	public static int sampleSize = 1;
	public static final Renderer DEFAULT_TYPE = null;

	/**
	 * Event kinds stored in Particle.type: dispatch routes 0 to 2 as touches and the rest as keys.
	 */
	static final int TOUCH_DOWN = 0;
	static final int TOUCH_MOVE = 1;
	static final int TOUCH_UP = 2;
	static final int KEY_DOWN = 3;
	static final int KEY_UP = 4;
	/**
	 * The next frame is posted 20 ms after present returns, so at most 50 frames a second, fewer
	 * when frames take time.
	 */
	private static final int FRAME_MS = 20;

	/**
	 * Lower layers first, higher ones drawn over them; Collections.sort is stable, so shapes on
	 * the same layer keep their attach order.
	 */
	private static final Comparator<Shape> BY_LAYER = new Comparator<Shape>() {
		@Override
		public int compare(Shape a, Shape b) {
			return a.getLayer() - b.getLayer();
		}
	};

	private final Context context;
	private final SurfaceHolder holder;
	private final int width;
	private final int height;
	/**
	 * Physical pixels per logical unit: a 1280x720 display at 800x480 gives sx 1.6 and sy 1.5.
	 */
	private final float sx;
	private final float sy;
	/**
	 * Back buffer at physical size; the engine's lock guards it between render, captureBitmap and
	 * the copy to the surface.
	 */
	private final Bitmap buffer;
	private final Canvas canvas;
	private final Paint paint = new Paint();

	private final HashMap<String, Texture> textures = new HashMap<String, Texture>();
	/**
	 * Textures that failed to load once are never retried, so a missing asset costs one exception
	 * rather than one per frame.
	 */
	private final HashSet<Texture> broken = new HashSet<Texture>();
	private final HashMap<String, Shape> sprites = new HashMap<String, Shape>();
	/**
	 * Draw order of the attached sprites; resort marks it as needing a sort before the next draw.
	 */
	private final ArrayList<Shape> layers = new ArrayList<Shape>();
	private boolean resort;
	private final ArrayList<TextLabel> labels = new ArrayList<TextLabel>();
	/** Labels added or looked up since the last frame was drawn: beginFrame keeps these. */
	private final HashSet<TextLabel> placed = new HashSet<TextLabel>();
	/**
	 * Emptied by every beginFrame, so tap areas must be added again each frame.
	 */
	private final HashMap<String, RectF> areas = new HashMap<String, RectF>();
	/**
	 * volatile because it is set from any thread and read by dispatch and render on the main
	 * thread.
	 */
	private volatile Dialog2 dialog;
	private volatile Mover listener;
	/**
	 * nextInput reads at index count and treats count equal to head as empty.
	 */
	private final ParticleBuffer input = new ParticleBuffer(this, (byte) 0);

	private int background = Color.BLACK;
	private String loadingPath;
	private Bitmap loadingImage;
	private boolean keepPrevious;
	private int loadingMs;
	/**
	 * While false, a set loading image hides the scene.
	 */
	private volatile boolean ready = true;
	private volatile boolean resumed;
	private volatile boolean running;
	/**
	 * Time of the last resume, from which the loading delay is counted.
	 */
	private long shownAt;
	/**
	 * 0 means no frame yet, which gives a first dt of 0.
	 */
	private long lastFrame;

	/**
	 * Bound to the main looper, so frames run on the main thread whatever thread calls resume.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable loop = new Runnable() {
		@Override
		public void run() {
			// A post left over from before pause sees resumed false and ends the loop.
			if (!resumed)
				return;
			try {
				present();
			} finally {
				// Checked again after the frame, since the listener may have paused the engine
				// during it; only then is the next frame posted.
				if (resumed)
					handler.postDelayed(this, FRAME_MS);
			}
		}
	};

	public Engine(Context context, SurfaceHolder holder, int width, int height) {
		this.context = context;
		this.holder = holder;
		this.width = width;
		this.height = height;
		// physical size: the display's long and short side, as Texture2 sizes its bitmaps
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Max and min make the buffer landscape in any orientation, e.g. a 720x1280 portrait
		// report still gives a 1280x720 buffer.
		int w = Math.max(dm.widthPixels, dm.heightPixels);
		int h = Math.min(dm.widthPixels, dm.heightPixels);
		sx = w / (float) width;
		sy = h / (float) height;
		buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(buffer);
		// Set at construction, before resume, so a screen being loaded can reach this engine while
		// another is still shown.
		latest = this;
	}

	public Context getContext() {
		return context;
	}

	// ---- input, fed by the host's view

	public boolean onTouchEvent(MotionEvent e) {
		int type;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			type = TOUCH_DOWN;
			break;
		case MotionEvent.ACTION_MOVE:
			type = TOUCH_MOVE;
			break;
		case MotionEvent.ACTION_UP:
			type = TOUCH_UP;
			break;
		// a second finger reaches the screen as the first one does only with the Multitouch setting on
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			if (!PreferenceStore.isMultitouchEnabled(context))
				return false;
			type = e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN ? TOUCH_DOWN : TOUCH_UP;
			break;
		default:
			return false;
		}
		// getActionIndex picks the pointer that changed; for a move it is 0, the first finger.
		int i = e.getActionIndex();
		// Dividing by the scale gives logical units: with sx 1.6, a touch at physical x 800
		// becomes 500.
		input.add(new Particle(this, type, e.getX(i) / sx, e.getY(i) / sy));
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Keys are queued like touches and handled in order at the next frame.
		input.add(new Particle(this, KEY_DOWN, keyCode));
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent e) {
		input.add(new Particle(this, KEY_UP, keyCode));
		return true;
	}

	private Particle nextInput() {
		// The lock is the buffer itself, so reading input never waits on the engine's own lock.
		synchronized (input) {
			if (input.count == input.head)
				return null;
			Particle p = input.buffer[input.count];
			// Wraps to 0 after the last slot.
			input.count = (input.count + 1) % input.buffer.length;
			return p;
		}
	}

	private void dispatch(Particle p) {
		Dialog2 d = dialog;
		// A dialog that has closed is dropped here, so this event and later ones go to the
		// listener.
		if (d != null && !d.isOpen()) {
			dialog = null;
			d = null;
		}
		Mover m = listener;
		// While a dialog is open it takes every touch, and a move reaches it as another down; keys
		// bypass the dialog and still go to the listener.
		if (p.type == TOUCH_DOWN || p.type == TOUCH_MOVE) {
			if (d != null)
				d.onTouchDown(this, p.x, p.y);
			else if (m != null)
				m.onDrag(p.x, p.y);
		} else if (p.type == TOUCH_UP) {
			if (d != null)
				d.onTouchUp(this, p.x, p.y);
			else if (m != null)
				m.onTouchUp(p.x, p.y);
		} else if (m != null) {
			if (p.type == KEY_DOWN)
				m.onKeyDown(p.extra);
			else
				m.onKeyUp(p.extra);
		}
	}

	// ---- frames

	/** Runs one frame now: input, the listener's update with the time since the last frame, drawing. */
	@Override
	public void present() {
		// isRunning reports this flag, true only while a frame is in progress.
		running = true;
		try {
			long now = SystemClock.uptimeMillis();
			// dt is 0 only on the engine's very first frame; resume sets lastFrame, so after it dt
			// measures from the resume.
			long dt = lastFrame == 0 ? 0 : now - lastFrame;
			lastFrame = now;
			Particle p;
			// All queued events are handled in arrival order before the listener's update.
			while ((p = nextInput()) != null)
				dispatch(p);
			Mover m = listener;
			if (m != null)
				m.onFrame(dt);
			render(now);
		} finally {
			running = false;
		}
	}

	private void render(long now) {
		// Drawing into the buffer holds the engine's lock, so a thread changing sprites, labels or
		// textures waits until the frame is drawn.
		synchronized (this) {
			// Each drawn frame starts an empty placed set; labels not added or kept again before
			// the next beginFrame are removed then.
			placed.clear();
			canvas.drawColor(background);
			// Example: with loadingMs 1500 and keepPrevious false, the loading image shows for 1.5
			// s after resume and longer while ready is false; with keepPrevious true it shows only
			// while ready is false.
			if (loadingPath != null && (!ready || now < shownAt + (keepPrevious ? 0 : loadingMs))) {
				// Decoded once and cached until setLoadingImage; a failed decode clears
				// loadingPath, so the scene is drawn from then on.
				if (loadingImage == null) {
					try {
						InputStream in = context.getAssets().open(loadingPath);
						loadingImage = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						loadingPath = null;
					}
				}
				if (loadingImage != null)
					canvas.drawBitmap(loadingImage, null, new Rect(0, 0, buffer.getWidth(), buffer.getHeight()), paint);
			} else {
				for (Shape s : layers) {
					// A sprite that reports a change forces a sort before drawing, and its flag is
					// cleared.
					if (s instanceof AnimatedSprite && ((AnimatedSprite) s).isChanged()) {
						((AnimatedSprite) s).clearChanged();
						resort = true;
					}
				}
				if (resort) {
					Collections.sort(layers, BY_LAYER);
					resort = false;
				}
				// snapshots: a sprite's complete listener may change the registries while drawing
				for (Shape s : layers.toArray(new Shape[layers.size()])) {
					if (s.isVisible())
						drawShape(s);
				}
				// Labels come after all sprites, so text always covers them.
				for (TextLabel l : labels.toArray(new TextLabel[labels.size()]))
					drawLabel(l);
				// The dialog is drawn last, above sprites and labels.
				Dialog2 d = dialog;
				if (d != null && !d.isOpen())
					dialog = d = null;
				if (d != null) {
					// Dialog parts are drawn in fixed order: frame, optional tutor sprite, close
					// sprite, title, lines, then buttons.
					drawShape(d.frameSprite);
					if (d.tutorSprite != null)
						drawShape(d.tutorSprite);
					drawShape(d.closeSprite);
					drawLabel(d.titleLabel);
					for (Object l : d.lines)
						drawLabel((TextLabel) l);
					for (Object b : d.buttons)
						((MenuButton) b).draw(canvas, sx, sy, paint);
				}
			}
		}
		Canvas c = null;
		try {
			c = hardwareCanvasEnabled ? holder.lockHardwareCanvas() : holder.lockCanvas();
		} catch (IllegalStateException e) {
			// a surface without hardware canvas: software drawing from now on
			hardwareCanvasEnabled = false;
		}
		// lockCanvas gives null when the surface isn't available, and that frame is then not
		// shown.
		if (c != null) {
			synchronized (this) {
				// Locked again so no other thread changes the buffer during the scaled copy onto
				// the canvas.
				c.drawBitmap(buffer, null, new Rect(0, 0, c.getWidth(), c.getHeight()), null);
			}
			holder.unlockCanvasAndPost(c);
		}
	}

	private void drawShape(Shape s) {
		Texture t = s.getTexture();
		if (t == null) {
			// Without a texture only a rectangle sprite in rectMode is drawn; other untextured
			// shapes are skipped.
			if (!(s instanceof AnimatedSprite) || !((AnimatedSprite) s).rectMode)
				return;
		} else {
			// Textures load lazily on first draw; one that failed is skipped on every later frame.
			if (!loaded(t))
				return;
			t.setOrigin(sx, sy);
		}
		s.draw(canvas, paint, sx, sy);
	}

	/** Loads the texture if it isn't yet; false when it can't be loaded. */
	private boolean loaded(Texture t) {
		// A broken texture is checked first, so its load is never tried again.
		if (broken.contains(t))
			return false;
		if (!t.isLoaded()) {
			try {
				t.load(context);
			} catch (IOException e) {
				e.printStackTrace();
				broken.add(t);
				return false;
			}
		}
		return true;
	}

	private void drawLabel(TextLabel l) {
		// A label without its own paint gets an outline pass with strokePaint under the fill.
		if (l.getPaint() == null)
			l.draw(canvas, sx, sy, TextLabel.strokePaint);
		l.draw(canvas, sx, sy, TextLabel.fillPaint);
	}

	@Override
	public synchronized Bitmap captureBitmap() {
		return buffer.copy(Bitmap.Config.ARGB_8888, false);
	}

	@Override
	public void skipFrame() {
		// every frame is drawn whole, so there is nothing to skip
	}

	// ---- lifecycle

	@Override
	public void setListener(Mover mover) {
		listener = mover;
	}

	@Override
	public synchronized void setBackground(int color) {
		background = color;
	}

	/** Unless keepPrevious, the loading image stays up for loadingMs after resume(). */
	@Override
	public synchronized void setLoadingTime(boolean keepPrevious, int loadingMs) {
		this.keepPrevious = keepPrevious;
		this.loadingMs = loadingMs;
	}

	/** Sets the loading image (an asset path). */
	@Override
	public synchronized void setLoadingImage(String loadingImagePath) {
		loadingPath = loadingImagePath;
		// The cached image is cleared, so the new path is decoded on the next loading frame.
		loadingImage = null;
	}

	@Override
	public void resume() {
		ready = true;
		shownAt = SystemClock.uptimeMillis();
		// Setting lastFrame here keeps the paused time out of the first dt after resume.
		lastFrame = shownAt;
		resumed = true;
		// Removed first, so resuming twice never runs two frame loops.
		handler.removeCallbacks(loop);
		handler.post(loop);
		// published once its frames are on their way (resume may run on a loading thread)
		instance = this;
		renderer = this;
	}

	@Override
	public void pause() {
		resumed = false;
		handler.removeCallbacks(loop);
	}

	@Override
	public void start() {
		resume();
	}

	@Override
	public void stop() {
		pause();
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public Thread getRenderThread() {
		// The main thread, where the frame loop runs.
		return handler.getLooper().getThread();
	}

	@Override
	public void setEnabled(boolean enabled) {
		ready = enabled;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public synchronized void recycle() {
		// Textures stay registered after unloading, so the next draw loads each again.
		for (Texture t : textures.values())
			t.unload();
	}

	@Override
	public void endFrame() {
		// frames end by themselves in present()
	}

	@Override
	public void setOrigin(float dx, float dy) {
		// nothing calls it; the scene has no origin of its own
	}

	@Override
	public void setScroll(float dx, float dy) {
		// nothing calls it
	}

	@Override
	public void setLayer(int layer) {
		// nothing calls it; layers belong to the sprites
	}

	@Override
	public void setColorMode(int mode) {
		// nothing calls it
	}

	@Override
	public void setDebugFlag(boolean enabled, String value) {
		// nothing calls it
	}

	// ---- sizes

	@Override
	public int getScreenWidth() {
		return width;
	}

	@Override
	public int getScreenHeight() {
		return height;
	}

	@Override
	public int getBufferWidth() {
		return buffer.getWidth();
	}

	@Override
	public int getBufferHeight() {
		return buffer.getHeight();
	}

	@Override
	public float getScaleX() {
		return sx;
	}

	@Override
	public float getScaleY() {
		return sy;
	}

	// ---- textures (loaded lazily when first drawn)

	private Texture putTexture(String key, Texture2 t, Bitmap.Config config) {
		// The config is set before the texture is registered, so a frame can't load it with
		// another config first.
		if (config != null)
			t.setConfig(config);
		synchronized (this) {
			// A key already in use is replaced by the new texture.
			textures.put(key, t);
		}
		return t;
	}

	@Override
	public Texture createTextureConfig(String key, String path, Bitmap.Config config) {
		return putTexture(key, new Texture2(path), config);
	}

	@Override
	public Texture loadTextureByName(String key, String path) {
		return putTexture(key, new Texture2(path), null);
	}

	@Override
	public Texture createTexture(String key, float scale, String path, Bitmap.Config config) {
		return putTexture(key, new Texture2(path, scale), config);
	}

	@Override
	public Texture createTextureScaled(String key, String path, float scale) {
		return putTexture(key, new Texture2(path, scale), null);
	}

	@Override
	public Texture createTextureSized(String key, String path, int w, int h) {
		return putTexture(key, new Texture2(path, w, h), null);
	}

	@Override
	public Texture createTextureSizedConfig(String key, String path, int w, int h, Bitmap.Config config) {
		return putTexture(key, new Texture2(path, w, h), config);
	}

	@Override
	public Texture createTextureAdvanced(String key, String path, Bitmap.Config config, float r, float g, float b) {
		return putTexture(key, new Texture2(path, r, g, b), config);
	}

	@Override
	public Texture createBlankTexture(String path, Bitmap.Config config) {
		// The path doubles as the key.
		return putTexture(path, new Texture2(path), config);
	}

	@Override
	public Texture createTextureFromBitmap(String key, Bitmap bitmap) {
		return putTexture(key, new Texture2(bitmap), null);
	}

	@Override
	public synchronized Texture findTexture(String key) {
		return textures.get(key);
	}

	@Override
	public Texture getTextureByName(String key) {
		return findTexture(key);
	}

	@Override
	public synchronized void removeTexture(String key) {
		Texture t = textures.remove(key);
		// Unloaded as well as unregistered.
		if (t != null)
			t.unload();
	}

	// ---- sprites

	@Override
	public Shape drawRect(float x, float y, float w, float h, int color) {
		// Not attached: the shape is drawn only after it is passed to attachShape.
		return new AnimatedSprite(x, y, w, h, color);
	}

	@Override
	public Shape drawRectWithPaint(float x, float y, float w, float h, Paint paint) {
		return new AnimatedSprite(x, y, w, h, paint);
	}

	@Override
	public Shape addSprite(Texture texture) {
		return new AnimatedSprite((Texture2) texture);
	}

	@Override
	public synchronized Shape attachShape(Shape shape, String name) {
		// Attaching the same shape again under its name changes nothing; a different shape
		// replaces the old one in the draw list, and the list is sorted again.
		Shape old = sprites.put(name, shape);
		if (old != shape) {
			if (old != null)
				layers.remove(old);
			layers.add(shape);
			resort = true;
		}
		return shape;
	}

	@Override
	public Shape createSprite(String name, String textureKey, float x, float y) {
		// Null when no texture has that key; such a sprite is then skipped when drawn.
		Texture2 t = (Texture2) findTexture(textureKey);
		// loaded as the sprite is made, so that its size is known before its first frame
		if (t != null)
			loaded(t);
		return attachShape(new AnimatedSprite(t, x, y), name);
	}

	@Override
	public Shape createSprite(String name, String textureKey, float x, float y, int layer) {
		// The layer is set after attaching; the sort that attachShape requested orders it by that
		// layer on the next frame.
		return createSprite(name, textureKey, x, y).setLayer(layer);
	}

	@Override
	public Shape createLabel(String name, String textureKey, float x, float y) {
		return createSprite(name, textureKey, x, y);
	}

	@Override
	public Shape createText(String name, String textureKey) {
		return createSprite(name, textureKey, 0, 0);
	}

	@Override
	public synchronized Shape getSprite(String name) {
		return sprites.get(name);
	}

	@Override
	public synchronized void removeSprite(String name) {
		Shape s = sprites.remove(name);
		if (s != null)
			layers.remove(s);
	}

	@Override
	public synchronized void clearSprites() {
		// Textures stay registered and loaded.
		sprites.clear();
		layers.clear();
	}

	@Override
	public void showSprite(String name) {
		Shape s = getSprite(name);
		if (s != null)
			s.setVisible(true);
	}

	@Override
	public void unloadTexture(String name) {
		Shape s = getSprite(name);
		// Only hides the sprite; it stays registered and its texture stays loaded.
		if (s != null)
			s.setVisible(false);
	}

	@Override
	public boolean checkTouch(String name, float x, float y) {
		Shape s = getSprite(name);
		// The point is in logical units, as touch events are queued.
		return s != null && s.containsPoint(x, y);
	}

	@Override
	public boolean isInside(String name, float x, float y, float margin) {
		Shape s = getSprite(name);
		return s != null && s.isNear(x, y, margin);
	}

	// ---- labels and tap areas

	@Override
	public synchronized void drawText(TextLabel label) {
		// Marking it placed keeps it through the next beginFrame; adding a label twice doesn't
		// duplicate it.
		placed.add(label);
		if (!labels.contains(label))
			labels.add(label);
	}

	@Override
	public synchronized void removeText(TextLabel label) {
		labels.remove(label);
	}

	@Override
	public synchronized TextLabel keepText(TextLabel label) {
		// The label is marked placed even when it isn't in the list; null means it is not shown.
		placed.add(label);
		return labels.contains(label) ? label : null;
	}

	@Override
	public synchronized void clearTexts() {
		labels.clear();
	}

	@Override
	public synchronized void beginFrame() {
		// Example: a label added once and never kept survives the first beginFrame only if no
		// frame was drawn since; after a drawn frame, the next beginFrame removes it.
		labels.retainAll(placed);
		areas.clear();
	}

	@Override
	public synchronized void addTouchArea(String name, float x, float y, float w, float h) {
		areas.put(name, new RectF(x, y, x + w, y + h));
	}

	@Override
	public synchronized boolean isTouching(String name, float x, float y) {
		RectF r = areas.get(name);
		return r != null && r.contains(x, y);
	}

	@Override
	public ArrayList splitText(String text, Paint paint, int maxWidth, int lineHeight, char separator) {
		ArrayList<String> lines = new ArrayList<String>();
		// The limit -1 keeps empty parts, so "a\n" gives two lines, the second one empty.
		for (String part : text.split("\n", -1)) {
			String line = null;
			// Pattern.quote makes the separator literal, so a character such as '.' isn't taken as
			// a regex.
			for (String word : part.split(Pattern.quote(String.valueOf(separator)))) {
				String longer = line == null ? word : line + separator + word;
				// Words are joined while the line fits maxWidth. A single word wider than maxWidth
				// still gets its own line, unbroken, e.g. "ab cd" measuring over maxWidth gives
				// "ab" and "cd".
				if (line != null && paint.measureText(longer) > maxWidth) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			lines.add(line == null ? "" : line);
		}
		return lines;
	}

	// ---- the modal dialog

	@Override
	public void setDialog(Dialog2 dialog) {
		// While set and open, the dialog takes all touches and is drawn above the scene.
		this.dialog = dialog;
	}

	@Override
	public Dialog2 getDialog() {
		return dialog;
	}

	@Override
	public void closeDialog() {
		dialog = null;
	}
}
