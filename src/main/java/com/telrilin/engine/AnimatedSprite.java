/*
 * Draws one on-screen element that is either a solid filled rectangle (rectMode) or a Texture2
 * image, optionally cut into a columns × rows grid of animation cells. Callers set up state with
 * playAnimation or playFrameRange, fades, tint, anchor and clip. The per-frame draw call then does
 * all the work: it applies the fade, steps the frame on wall-clock delays, fires the
 * CompleteListener, offsets and culls the position, and picks a Texture2 drawing call. isNear and
 * containsPoint hit-test using the same anchor offsets as draw, plus a lazily cached cell size.
 */
package com.telrilin.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.telrilin.DrrragRacing.menus.MainMenu;

public final class AnimatedSprite implements Shape {
    private final float defaultSize = 35.0F;
    /**
     * Optional per-frame delays in milliseconds, indexed by the current frame value; when non-null
     * they replace the single frameDelay.
     */
    int[] frameDelays;
    boolean stopAtEnd;
    int frameDelay;
    /**
     * Wall-clock time in ms at which the current frame started; draw compares the elapsed time
     * against the delay to decide when to step.
     */
    long frameStartTime;
    int endFrame;
    int startFrame;
    float touchMargin;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    /**
     * A value of 2 lifts the drawing position by one full cell height, and 3 lifts it by half a
     * cell height; any other value leaves y unchanged.
     */
    private int anchor = 0;
    /**
     * A value of 1 shifts the drawing position left by half a cell width, so x marks the
     * horizontal centre.
     */
    private int centered = 0;
    private CompleteListener listener = null;
    private int columns = 1;
    private int rows = 1;
    private int frame = 0;
    private boolean finished = false;
    private int layer = 5;
    /**
     * Raised by setLayer when the layer actually differs and by resetLayer; it stays raised until
     * clearChanged, so callers can tell that layering changed since they last looked.
     */
    private boolean changed = true;
    private boolean visible = true;
    private boolean playing = false;
    /**
     * Explicit list of grid cells to play; while it is non-null, frame is an index into this list
     * rather than a cell number.
     */
    int[] frames = null;
    private float rotation = 0.0F;
    private boolean smooth = true;
    int clipX = 0;
    int clipY = 0;
    int clipWidth = 0;
    int clipHeight = 0;
    boolean clipped = false;
    /**
     * Cached size of one grid cell, with -1 meaning not yet computed; the first hit test fills it
     * from the texture size divided by the grid.
     */
    float baseWidth = -1.0F;
    float baseHeight = -1.0F;
    boolean rectMode = false;
    private float alpha = 1.0F;
    TextLabel label = null;
    /**
     * -1 means no tint; any other value is read as an RGB color in draw.
     */
    private int tint = -1;
    private Animation animation = null;
    private long animStart = 0L;
    private float x;
    private float y;
    float width;
    float height;
    Paint fillPaint;
    Paint borderPaint;
    private Texture2 drawer;
    private float pivotX;
    private float pivotY;

    /**
     * Rectangle mode: draw fills x..x+width by y..y+height with a solid color and uses no texture.
     */
    public AnimatedSprite(float x, float y, float width, float height, int color) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        rectMode = true;
        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint();
        borderPaint.setColor(-14925158);
        borderPaint.setStrokeWidth(5.0F);
    }

    public AnimatedSprite(float x, float y, float width, float height, Paint fillPaint) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        rectMode = true;
        this.fillPaint = fillPaint;
    }

    /**
     * Texture mode at a given position; frame stepping and grid drawing apply only in this mode.
     */
    public AnimatedSprite(Texture2 initialDrawer, float x, float y) {
        this.x = x;
        this.y = y;
        this.drawer = initialDrawer;
    }

    public AnimatedSprite(Texture2 texture) {
        drawer = texture;
    }

    @Override
    public final void playAnimation(int[] frames, int delay, boolean stop) {
        this.frames = frames;
        frameDelay = delay;
        stopAtEnd = stop;
        frameStartTime = System.currentTimeMillis();
        playing = true;
        frame = 0;
    }

    @Override
    public final void playFrameRange(int firstFrame, int lastFrame, int delay, boolean stop) {
        startFrame = firstFrame;
        endFrame = lastFrame;
        frameDelay = delay;
        stopAtEnd = stop;
        playing = true;
        frame = firstFrame;
        frameStartTime = System.currentTimeMillis();
    }

    @Override
    public final void rotate(float r) {
        rotation += r;
    }

    @Override
    public final float getRotation() {
        return rotation;
    }

    @Override
    public final void setRotation(float r) {
        rotation = r;
    }

    @Override
    public final float getScale() {
        // Averages the two axes, e.g. scaleX 1 and scaleY 3 give 2.
        return (scaleX + scaleY) / 2.0F;
    }

    @Override
    public final void setScale(float w) {
        scaleX = w;
        scaleY = w;
    }

    @Override
    public final boolean isFinished() {
        return finished;
    }

    @Override
    public final void setGrid(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public final boolean isChanged() {
        return changed;
    }

    public final void clearChanged() {
        changed = false;
    }

    @Override
    public final void resetLayer(int alpha, boolean fixedTransform) {
        changed = true;
        layer = 5;
    }

    @Override
    public final Shape setLayer(int layer) {
        changed |= this.layer != layer;
        this.layer = layer;
        return this;
    }

    @Override
    public final int getFrame() {
        return frame;
    }

    @Override
    public final int getLayer() {
        return layer;
    }

    @Override
    public final void setCompleteListener(CompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setClip(int x, int y, int width, int height) {
        clipped = true;
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, float scaleX, float scaleY) {
        // The fade is driven by wall-clock time since it started and is dropped once ended. Alpha
        // goes through setAlpha, so it is clamped to 0..1.
        if (animation != null) {
            Transformation trans = new Transformation();
            animation.getTransformation(System.currentTimeMillis() - animStart, trans);
            int animType = trans.getTransformationType();
            if (animType == Transformation.TYPE_ALPHA || animType == Transformation.TYPE_BOTH)
                setAlpha(trans.getAlpha());
            if (animation.hasEnded())
                animation = null;
        }

        if (rectMode) {
            canvas.save();
            canvas.scale(scaleX, scaleY);
            canvas.drawRect(x, y, x + width, y + height, fillPaint);
            canvas.restore();
        } else {
            if (playing) {
                // Per-frame delays take priority; e.g. with frameDelays {100, 250} and frame 1,
                // the step waits more than 250 ms.
                boolean nextFrame = frameDelays != null ? System.currentTimeMillis() - frameStartTime > frameDelays[frame] : System.currentTimeMillis() - frameStartTime > frameDelay;
                if (nextFrame) {
                    boolean lastFrame = false;
                    if (frames != null) {
                        // Trace: with frames {3, 4, 5}, the indices run 0, 1, 2; at index 2 frame
                        // becomes frames[2] = 5 and the list is dropped, so later draws treat 5 as
                        // a plain cell number.
                        if (frame == frames.length - 1) {
                            lastFrame = true;
                            frame = frames[frame];
                            frames = null;

                        }
                    } else if (frame == endFrame) {
                        lastFrame = true;
                    }

                    // The listener is notified before stopAtEnd takes effect, so it runs even when
                    // the sprite then hides.
                    if (lastFrame) {
                        playing = false;
                        if (listener != null)
                            listener.onComplete(this);

                        // stopAtEnd hides the sprite and returns before drawing, so the final
                        // frame is not drawn on this call.
                        if (stopAtEnd) {
                            visible = false;
                            return;
                        }
                    } else {
                        frame++;
                    }
                    // The timer restarts when a step is noticed rather than when it was due, so
                    // frame times stretch by however late the draw call arrives.
                    frameStartTime = System.currentTimeMillis();
                }
            }

            float rx = x;
            float ry = y;
            // Example: a 256-wide texture with 4 columns at scale 1 moves rx left by 256 / 2 / 4 =
            // 32.
            if (centered == 1)
                rx -= drawer.getTextureWidth() / 2 / columns * this.scaleX;
            if (anchor == 3)
                ry -= drawer.getTextureHeight() / 2 / rows * this.scaleX;
            if (anchor == 2)
                ry -= drawer.getTextureHeight() / rows * this.scaleY;

            // skip sprites that lie fully outside the 800x480 screen
            if (rx > 800.0F || ry > 480.0F || rx < -getWidth() || ry < -getHeight()) {
                return;
            }
            // The tint is split into channel fractions, e.g. 0xFF8000 gives r 1.0, g 128/255 ≈
            // 0.5, b 0, and the texture is reloaded with them on each draw while a tint is set.
            if (-1 != tint) {
                int sColor = tint;
                float r = (sColor >> 16 & 255) / 255.0F;
                float g = (sColor >> 8 & 255) / 255.0F;
                float b = (sColor & 255) / 255.0F;
                drawer.loadScaled(MainMenu.instance.getGameView().getContext(), r, g, b);
            }

            if (drawer != null) {
                drawer.setAlpha(alpha);
            }

            // Bitmap filtering is enabled only when something is scaled or rotated and the
            // antialias preference is on.
            paint.setFilterBitmap((scaleX != 1.0F || scaleY != 1.0F || this.scaleX != 1.0F || this.scaleY != 1.0F || rotation != 0) && PreferenceStore.isAntialiasEnabled());

            // A clip rectangle takes priority over the grid; a 1×1 grid draws the whole texture,
            // and any other grid draws a single cell.
            if (clipped) {
                drawer.drawClipped(canvas, paint, rx, ry, scaleX, scaleY, this.scaleX, this.scaleY, clipX, clipY, clipX + clipWidth, clipY + clipHeight, rotation, pivotX, pivotY, smooth);
            } else if (columns == 1 && rows == 1) {
                if (smooth)
                    drawer.drawRotated(canvas, paint, rx, ry, scaleX, scaleY, this.scaleX, this.scaleY, rotation, pivotX, pivotY, smooth);
                else
                    drawer.drawWithFilter(canvas, paint, rx, ry, scaleX, scaleY, this.scaleX, this.scaleY, rotation, pivotX, pivotY);
            } else if (frames != null) {
                // With a frame list, the cell drawn is the list entry at the current index.
                drawer.drawTiled(canvas, paint, rx, ry, scaleX, scaleY, columns, rows, frames[frame], this.scaleX, this.scaleY, rotation, pivotX, pivotY, smooth);
            } else {
                drawer.drawTiled(canvas, paint, rx, ry, scaleX, scaleY, columns, rows, frame, this.scaleX, this.scaleY, rotation, pivotX, pivotY, smooth);
            }
        }
    }

    @Override
    public final void fadeIn(long time) {
        // Deceleration makes the fade-in rise quickly and then settle at full opacity.
        Animation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(time);
        startAnimation(anim);
    }

    @Override
    public final void fadeOut(long time) {
        // Acceleration makes the fade-out start slowly and then drop quickly towards zero.
        Animation anim = new AlphaAnimation(1.0F, 0.0F);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(time);
        startAnimation(anim);
    }

    /**
     * Replaces any fade in progress; draw measures elapsed time from animStart.
     */
    private void startAnimation(Animation anim) {
        animation = anim;
        animStart = System.currentTimeMillis();
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public final boolean isNear(float x, float y, float margin) {
        // The same anchor and centering offsets as draw, so the touch area follows the drawn
        // image.
        float bx = this.x;
        float by = this.y;
        if (anchor == 3)
            by = this.y - drawer.getTextureHeight() / 2 / rows * scaleY;
        if (anchor == 2)
            by = this.y - drawer.getTextureHeight() / rows * scaleY;
        if (centered == 1)
            bx = this.x - drawer.getTextureWidth() / 2 / columns * scaleX;

        boolean result;
        if (rectMode) {
            result = visible && x + margin > bx && x < bx + width + margin && y + margin > by && y < by + height + margin;
        } else {
            // The cell size is computed once from the grid; changing the grid or texture later
            // does not refresh it.
            if (baseWidth == -1.0F) {
                baseWidth = drawer.getTextureWidth() / columns;
                baseHeight = drawer.getTextureHeight() / rows;
            }

            // Example: bx 100, cell width 50, scaleX 2, margin 10 accepts x strictly between 90
            // and 210.
            result = visible && x + margin > bx && x < bx + baseWidth * scaleX + margin && y + margin > by && y < by + baseHeight * scaleY + margin;
        }
        return result;
    }

    @Override
    public final boolean containsPoint(float x, float y) {
        float bx = this.x;
        float by = this.y;
        if (anchor == 3)
            by = this.y - drawer.getTextureHeight() / 2 / rows * scaleY;
        if (anchor == 2)
            by = this.y - drawer.getTextureHeight() / rows * scaleY;
        if (centered == 1)
            bx = this.x - drawer.getTextureWidth() / 2 / columns * scaleX;

        boolean result;
        if (rectMode) {
            // The edges are widened by touchMargin; the texture branch below uses the unscaled
            // cell size.
            result = visible && x + touchMargin > bx && x < bx + width + touchMargin && y + touchMargin > by && y < by + height + touchMargin;
        } else {
            if (baseWidth == -1.0F) {
                baseWidth = drawer.getTextureWidth() / columns;
                baseHeight = drawer.getTextureHeight() / rows;
            }

            result = visible && x + touchMargin > bx && x < bx + baseWidth + touchMargin && y + touchMargin > by && y < by + baseHeight + touchMargin;
        }

        return result;
    }

    @Override
    public final void setFrame(int frame) {
        this.frame = frame;
    }

    @Override
    public final float getX() {
        return x;
    }

    @Override
    public final float getY() {
        return y;
    }

    @Override
    public final void setY(float y) {
        this.y = y;
    }

    @Override
    public final void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final void setX(float x) {
        this.x = x;
    }

    @Override
    public final void setTexture(Texture drawer) {
        this.drawer = (Texture2) drawer;
    }

    @Override
    public final Texture getTexture() {
        return drawer;
    }

    @Override
    public final Shape setAnchor(int anchor) {
        this.anchor = anchor;
        return this;
    }

    @Override
    public final void setCentered(int centered) {
        this.centered = 1;
    }

    @Override
    public final float getHeight() {
        return drawer.getTextureHeight() * this.scaleY;
    }

    @Override
    public final float getWidth() {
        // Returns 0 when there is no texture; otherwise it is the whole texture width times
        // scaleX, not a single cell.
        return drawer == null ? 0.0F : drawer.getTextureWidth() * this.scaleX;
    }

    @Override
    public final Shape setAlpha(float m) {
        // The alpha is clamped to 0..1 and stored only when a texture exists, so rectangle sprites
        // keep alpha 1.
        if (drawer != null) {
            if (m > 1.0F)
                m = 1.0F;
            if (m < 0.0F)
                m = 0.0F;
            alpha = m;
        }
        return this;
    }

    @Override
    public final void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public final void setTint(int tint) {
        this.tint = tint;
    }

    @Override
    public final boolean isPlaying() {
        return playing;
    }

    @Override
    public final void setSmooth(boolean smooth) {
        this.smooth = false;
    }

    @Override
    public final void setPivot(float offsetX, float offsetY) {
        pivotX = offsetX;
        pivotY = offsetY;
    }

    @Override
    public final float getPivotX() {
        return pivotX;
    }

    @Override
    public final float getPivotY() {
        return pivotY;
    }

    @Override
    public final void stop(boolean looping) {
        // Halts frame stepping where it is; the listener is not called and visibility is
        // unchanged.
        this.playing = false;
    }
}
