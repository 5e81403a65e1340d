/*
 * Draws a tappable button from a sprite sheet with three frames, plus a centred text label. Frame
 * 0 is the resting look and frame 2 the pressed look. A tryPress followed by a tryRelease on the
 * same spot calls the ContentBuilder's build, and so does release. The four constructors differ in
 * texture, sprite creation and label size, and the one taking a score uses layout 0 for a smaller
 * label offset. update fades the sprite and label together toward visible or hidden, depending on
 * active.
 */
package com.telrilin.engine.hud;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;

import java.io.IOException;

public class MenuButton {
    private Shape sprite;

    private boolean clickable = true;

    private boolean active = true;

    /**
     * Opacity on a 0 to 255 scale, divided by 255 when applied.
     */
    private float alpha = 255.0f;

    /**
     * Alpha changes by this many units per second, so a full fade takes about 0.255 s.
     */
    private float fadeSpeed = 1000.0f;

    private TextLabel label;

    /**
     * Sets the label's vertical offset in setPosition: 38 px for layout 1 and 32 px for layout 0.
     */
    private int layout = 1;

    /**
     * Separate from active. enabled gates input and highlighting, and setEnabledState also greys
     * the label.
     */
    private boolean enabled = true;

    private ContentBuilder listener;
    private Paint internalPaint_activ;
    private Paint internalPaint_inactiv;

    private GameContext context;

    public MenuButton(String labelText, Renderer renderer, GameContext context, ContentBuilder listener, boolean bigSize) {
        this.listener = listener;
        this.context = context;

        String filename = "graphics/menu/button1.png";
        // The texture is registered only once and reused by every button with the same key.
        if (renderer.findTexture("button1") == null) {
            renderer.createTextureConfig("button1", filename, Bitmap.Config.ARGB_8888);
        }
        // This constructor adds the sprite straight from the texture and does not register the
        // label with the renderer. attachLabel does that later.
        sprite = renderer.addSprite(renderer.findTexture("button1"));
        sprite.setPosition(800.0f, 0);
        sprite.setGrid(1, 3);
        sprite.setCentered(1);

        initPaints();
        label = new TextLabel(labelText, 800.0f, 0);
        // Labels longer than 10 characters use size 26 instead of 30. For example, "Start race"
        // (10 characters) gets 30.
        label.setFont(labelText.length() > 10 ? 26 : 30, 0xffffffff, Paint.Align.CENTER, context.getTypeface());
    }

    /**
     * The white paint is for the enabled state and the grey 0xff888888 one for the disabled state,
     * and setEnabledState swaps between them.
     */
    private void initPaints() {

        internalPaint_activ = new Paint();
        internalPaint_activ.setTextSize(30);
        internalPaint_activ.setColor(0xffffffff);
        internalPaint_activ.setTextAlign(Paint.Align.CENTER);
        internalPaint_activ.setTypeface(context.getTypeface());
        internalPaint_activ.setAntiAlias(true);

        internalPaint_inactiv = new Paint();
        internalPaint_inactiv.setTextSize(30);
        internalPaint_inactiv.setColor(0xff888888);
        internalPaint_inactiv.setTextAlign(Paint.Align.CENTER);
        internalPaint_inactiv.setTypeface(context.getTypeface());
        internalPaint_inactiv.setAntiAlias(true);
    }

    public MenuButton(boolean dummy, String labelText, Renderer renderer, GameContext context, ContentBuilder listener) {
        this.listener = listener;
        this.context = context;

        String filename = "graphics/world_record/button1.png";
        if (renderer.findTexture("buttonw") == null) {
            renderer.createTextureConfig("buttonw", filename, Bitmap.Config.ARGB_8888);
        }
        // The sprite is registered under the label text, so two buttons with the same text share
        // that sprite name.
        sprite = renderer.createSprite(labelText, "buttonw", 800.0f, 0, 14);
        sprite.setGrid(1, 3);
        sprite.setCentered(1);

        initPaints();
        label = new TextLabel(labelText, 800.0f, 0);
        label.setFont(30, 0xffffffff, Paint.Align.CENTER, context.getTypeface());
        renderer.drawText(label);
    }

    public MenuButton(String labelText, int score, Renderer renderer, GameContext context, ContentBuilder listener) {
        layout = 0;
        this.listener = listener;
        this.context = context;

        String filename = "graphics/menu/button0" + ".png";
        if (renderer.findTexture("button0" + "") == null) {
            renderer.createTextureConfig("button0" + "", filename, Bitmap.Config.ARGB_8888);
        }
        sprite = renderer.createSprite(labelText, "button0" + "", 800.0f, 0, 13);
        sprite.setGrid(1, 3);
        sprite.setCentered(1);

        label = new TextLabel(labelText, 800.0f, 0);
        label.setFont(24, 0xffffffff, Paint.Align.CENTER, context.getTypeface());
        renderer.drawText(label);
    }

    public MenuButton(String labelText, Renderer renderer, GameContext context, ContentBuilder listener) {
        this.listener = listener;
        this.context = context;

        String filename = "graphics/menu/button1.png";
        if (renderer.findTexture("button1") == null) {
            renderer.createTextureConfig("button1", filename, Bitmap.Config.ARGB_8888);
        }
        sprite = renderer.createSprite(labelText, "button1", 800.0f, 0, 14);
        sprite.setGrid(1, 3);
        sprite.setCentered(1);

        initPaints();
        label = new TextLabel(labelText, 800.0f, 0);
        label.setFont(labelText.length() > 10 ? 26 : 30, 0xffffffff, Paint.Align.CENTER, context.getTypeface());
        renderer.drawText(label);

    }

    /**
     * A hit shows the pressed frame. A miss resets to frame 0, which cancels a press whose finger
     * moved off the button.
     */
    public final boolean tryPress(float fingerX, float fingerY) {
        if (active && clickable && enabled) {
            if (sprite.isNear(fingerX, fingerY, 0)) {
                sprite.setFrame(2);
                return true;
            }
            sprite.setFrame(0);
        }
        return false;
    }

    public final boolean tryRelease(Renderer renderer, float fingerX, float fingerY) {
        if (active && clickable && enabled) {
            // The listener fires only if the press began on this button and is still showing frame
            // 2.
            if (sprite.isNear(fingerX, fingerY, 0) && sprite.getFrame() == 2) {
                sprite.setFrame(0);
                if (listener != null) {
                    listener.build(renderer);
                }
                return true;
            }
            sprite.setFrame(0);
        }
        return false;
    }

    /**
     * Fires the listener without any position check, and ignores active and clickable. Only
     * enabled is checked.
     */
    public final void release(Renderer renderer) {
        if (enabled) {
            sprite.setFrame(0);
            if (listener != null) {
                listener.build(renderer);
            }
        }
    }

    public final void highlight() {
        if (enabled)
            sprite.setFrame(2);
    }

    public final void unhighlight() {
        if (enabled)
            sprite.setFrame(0);
    }

    public final void update(long timeElapsed) {
        // While active, alpha rises; while inactive, it falls. At 16 ms per frame, each step is 16
        // units.
        if (active && alpha < 255.0f) {
            alpha += fadeSpeed * timeElapsed / 1000.0f;
        }
        if (!active && alpha > 0.0f) {
            alpha -= fadeSpeed * timeElapsed / 1000.0f;
        }
        sprite.setAlpha(alpha / 255);
        label.setAlpha(alpha / 255);
    }

    /**
     * show and hide jump straight to full or zero opacity, whereas enable and disable only flip
     * active and let update fade.
     */
    public final void show() {
        active = true;
        alpha = 255.0f;
    }

    public final void hide() {
        active = false;
        alpha = 0.0f;
    }

    public final void enable() {
        active = true;
    }

    public final void disable() {
        active = false;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * The label is placed below the sprite position by the layout's offset.
     */
    public final void setPosition(float x, float y) {
        sprite.setPosition(x, y);
        label.setPosition(x, y + (layout == 1 ? 38 : 32));
    }

    public final void attachLabel(Renderer renderer) {
        renderer.drawText(label);
    }

    public final void draw(Canvas c, float x, float y, Paint paintCacheHolder) {
        // The texture is loaded lazily on the first draw, and its origin is set only at that
        // point. An IOException is printed and drawing continues.
        if (sprite.getTexture() != null && !sprite.getTexture().isLoaded()) {
            try {
                sprite.getTexture().load(context.getContext());
            } catch (IOException e) {
                e.printStackTrace();
            }
            sprite.getTexture().setOrigin(x, y);
        }
		sprite.draw(c, paintCacheHolder, x, y);
		label.draw(c, x, y, paintCacheHolder);
    }

    public final void setPressScale(float scale) {
        sprite.setScale(0.85f, 1.0f);
    }

    public void setText(String text) {
        label.setText(text);
    }

    /**
     * Besides gating input, this swaps the label to the white or grey paint.
     */
    public final void setEnabledState(boolean enabled) {
        this.enabled = enabled;
        label.setPaint(enabled ? internalPaint_activ : internalPaint_inactiv);
    }

    public final void setListener(ContentBuilder listener) {
        this.listener = listener;
    }

}
