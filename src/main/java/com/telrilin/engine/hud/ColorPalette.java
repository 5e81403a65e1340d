/*
 * Shows a saturation-and-brightness square for the current hue and recolours a car texture with
 * the picked colour. Mode 0 reads and writes hsvA and loads the car's body values, while mode 1
 * reads and writes hsvB and loads its disk values. Both arrays come from the caller and are
 * written in place, so the caller sees every change. applyColors loads the stored colour for the
 * current mode into hue, saturation and brightness and sets a marker target. update then redraws
 * the gradient, moves the cp_point marker, and, when changed is set, pushes the clamped RGB into
 * the texture. onPress turns touches into saturation and brightness, and setHue feeds the hue in
 * from outside.
 */
package com.telrilin.engine.hud;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.SystemClock;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.garage.GameView;

import java.util.ArrayList;

public final class ColorPalette extends AnimatedWidget {

    /**
     * Hue is in degrees, 0 to 360, as Color.HSVToColor expects. Saturation and brightness run from
     * 0 to 1: saturation grows to the right across the square, and brightness is 1 at its top
     * edge.
     */
    private float hue;
    private float saturation;
    private float brightness;
    private Car car;
    private Shader gradientShader;
    private Shader baseShader;
    /**
     * The square is drawn 10 px right of and 38 px below the widget origin. Every position and
     * touch mapping in this class applies that same offset.
     */
    private float gradientWidth = 250;
    private float gradientHeight = 214;
    private String frameKey = "paint_frame";
    /**
     * Holds the elapsedRealtime value before which a press may not set changed again. This limits
     * how often the texture is reloaded while dragging.
     */
    private long lastClickTime;
    /**
     * A slot of -1 together with a null car makes applyColors return before touching anything.
     */
    private int slot = -1;
    private int clickIntervalMs = 200;
    /**
     * Set whenever the shown colour may differ from the texture. update consumes it once, and only
     * while the widget is active.
     */
    boolean changed;
    int mode = 0;
    /**
     * A value of -1 on either axis means no animation, and update pins the marker straight to the
     * current saturation and brightness.
     */
    private float targetX2 = -1.0f;
    private float targetY2 = -1.0f;
    private float[] hsvA;
    private float[] hsvB;
    private TextLabel bodyLabel;
    private TextLabel rimLabel;
    private Paint fillPaint;
    /**
     * Once true, toggleMode skips reloading the mode 1 colour from stored data.
     */
    private boolean carLoaded;

    public ColorPalette(Renderer renderer, GameContext context, float targetX, float targetY, float targetX2, float startW, float[] f1, float[] f2) {
        super(context, 1050, 540, 120.0f, 120.0f);
        hsvA = f1;
        hsvB = f2;
        renderer.createTextureConfig(frameKey, "graphics/garage/palette.png", Bitmap.Config.ARGB_8888);

        renderer.createTextureConfig("cp_point", "graphics/garage/cp_point.png", Bitmap.Config.ARGB_8888);
        renderer.createSprite(frameKey, frameKey, 1050, 120);
        speedX = 1000;

        mode = 0;
        // No car is set yet, so this call returns at once and hue, saturation and brightness all
        // stay 0.
        applyColors();

        // With brightness 0 this places the marker at the bottom-left, without the 10/38 offset.
        // update corrects the position on its first frame.
        float x = getPositionX() + (saturation * gradientWidth);
        float y = positionY + ((1.0f - brightness) * gradientHeight);
        Shape sprite = renderer.createSprite("cp_point", "cp_point", x, y, 12);
        sprite.setCentered(1);
        sprite.setAnchor(3);

        // The throttle depends on getBufferWidth(): 800 or more gives 60 ms, 480 or more gives 120
        // ms, and anything else gives 250 ms.
        boolean hiRes = renderer.getBufferWidth() >= 800;
        boolean midRes = renderer.getBufferWidth() >= 480;

        if (hiRes) {
            clickIntervalMs = 60;
        } else if (midRes) {
            clickIntervalMs = 120;
        } else {
            clickIntervalMs = 250;
        }

        // Both labels sit at the same spot. update sets their alpha so that only the one for the
        // current mode shows.
        bodyLabel = new TextLabel(GameView.getStringResource(R.string.TXT_BODY_COLOR), getPositionX(), positionY);
        bodyLabel.setFont(24, -1, Paint.Align.LEFT, context.getTypeface());
        renderer.drawText(bodyLabel);

        rimLabel = new TextLabel(GameView.getStringResource(R.string.TXT_RIM_COLOR), getPositionX(), positionY);
        rimLabel.setFont(24, -1, Paint.Align.LEFT, context.getTypeface());
        renderer.drawText(rimLabel);
    }

    @Override
    public final void update(Renderer renderer, long timeElapsed) {
        super.update(renderer, timeElapsed);
        renderer.getSprite(frameKey).setPosition(getPositionX(), positionY);
        bodyLabel.setPosition(getPositionX() + 20, positionY + 30);
        rimLabel.setPosition(getPositionX() + 20, positionY + 30);
        // Mode 0 shows bodyLabel and hides rimLabel, and mode 1 does the reverse.
        bodyLabel.setAlpha(mode == 1 ? 0.0f : 1.0f);
        rimLabel.setAlpha(mode == 0 ? 0.0f : 1.0f);
        // The paint and the vertical white-to-black shader are built once, on the first update.
        // The vertical shader keeps the coordinates from that frame.
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            baseShader = new LinearGradient(getPositionX() + 10, positionY + 38, getPositionX() + 10,
                    positionY + 38 + gradientHeight, Color.WHITE,
                    Color.BLACK, Shader.TileMode.CLAMP);
        }

        int color = 0;
        if (mode == 0) {
            // The array is first set to full saturation and brightness to get the pure hue for the
            // right edge of the square.
            hsvA[0] = hue;
            hsvA[1] = 1.0f;
            hsvA[2] = 1.0f;
            int pureColor = Color.HSVToColor(hsvA);

            // The horizontal gradient runs from white to the pure hue. Multiplied with the
            // vertical white-to-black one, it gives white at top-left, the pure hue at top-right
            // and black along the bottom.
            gradientShader = new LinearGradient(getPositionX() + 10, positionY + 38, getPositionX() + 10
                    + gradientWidth, positionY + 38, Color.WHITE, pureColor, Shader.TileMode.CLAMP);

            Shader sh = new ComposeShader(baseShader, gradientShader, PorterDuff.Mode.MULTIPLY);
            fillPaint.setShader(sh);

            // The array is then overwritten with the picked values, so hsvA holds the chosen
            // colour and color is its ARGB value.
            hsvA[1] = saturation;
            hsvA[2] = brightness;
            color = Color.HSVToColor(hsvA);
        } else if (mode == 1) {
            hsvB[0] = hue;
            hsvB[1] = 1.0f;
            hsvB[2] = 1.0f;
            int pureColor = Color.HSVToColor(hsvB);

            gradientShader = new LinearGradient(getPositionX() + 10, positionY + 38, getPositionX() + 10
                    + gradientWidth, positionY + 38, Color.WHITE, pureColor, Shader.TileMode.CLAMP);

            Shader sh = new ComposeShader(baseShader, gradientShader, PorterDuff.Mode.MULTIPLY);
            fillPaint.setShader(sh);

            hsvB[1] = saturation;
            hsvB[2] = brightness;
            color = Color.HSVToColor(hsvB);
        }
        // The square is redrawn every frame under the name "gradient", which onPress hit-tests
        // against.
        Shape rect = renderer.drawRectWithPaint(10 + getPositionX(), 38 + positionY, gradientWidth, gradientHeight,
                fillPaint);
        renderer.attachShape(rect, "gradient").setLayer(10);

        // Moves the marker toward its target. An axis within 5 px snaps to the target and stops
        // moving.
        if (targetX2 != -1.0f && targetY2 != -1.0f && active) {
            float x2 = renderer.getSprite("cp_point").getX();
            float y2 = renderer.getSprite("cp_point").getY();
            boolean moveX = true;
            boolean moveY = true;
            if (Math.abs(targetX2 - x2) < 5.0f) {
                x2 = targetX2;
                moveX = false;
            }
            if (Math.abs(targetY2 - y2) < 5.0f) {
                y2 = targetY2;
                moveY = false;
            }
            if (moveX || moveY) {
                float speed = 400.0f;
                // Near the target the speed drops from 400 px/s to four times the distance, but
                // never below 100. For example, 50 px away gives 200 px/s and 20 px away gives 100
                // px/s.
                int delta = (int) Math.sqrt(Math.abs(targetX2 - x2) * Math.abs(targetX2 - x2) + Math.abs(targetY2 - y2)
                        * Math.abs(targetY2 - y2));
                if (delta < 100) {
                    speed = Math.max(delta * 4.0f, 100.0f);
                }
                // k splits the speed between the axes so that the longer leg moves faster, clamped
                // to the range 0.5 to 2. For example, dx=200 and dy=50 gives 4, clamped to 2, so x
                // moves at 800 px/s and y at 200 px/s. A zero y distance divides to infinity,
                // which the clamp also turns into 2.
                double k = Math.abs(targetX2 - x2) / Math.abs(targetY2 - y2);
                if (k > 2.0d) {
                    k = 2.0d;
                }
                if (k < 0.5d) {
                    k = 0.5d;
                }
                if (targetX2 > x2) {
                    x2 += (timeElapsed * speed * k / 1000);
                }
                if (targetX2 < x2) {
                    x2 -= (timeElapsed * speed * k / 1000);
                }
                if (targetY2 > y2) {
                    y2 += (timeElapsed * speed / k / 1000);
                }
                if (targetY2 < y2) {
                    y2 -= (speed * timeElapsed / k / 1000);
                }

                // Setting changed on every animated frame keeps recolouring the texture while the
                // marker travels. The colour pushed is still the current saturation and
                // brightness.
                changed = true;
            }
            renderer.getSprite("cp_point").setPosition(x2, y2);

        } else {
            // With no target, the marker follows saturation and brightness exactly, including the
            // 10/38 offset.
            renderer.getSprite("cp_point").setPosition(getPositionX() + 10 + (saturation * gradientWidth) - 0,
                    positionY + 38 + ((1.0f - brightness) * gradientHeight) - 0);
        }

        if (changed && active) {
            // color is 0 when mode is neither 0 nor 1, which gives black channels that are then
            // raised to the minimum.
            float rr = (color >> 16 & 0xff) / 255.0f;
            float g = (color >> 8 & 0xff) / 255.0f;
            float b = (color & 0xff) / 255.0f;

            // keep the channels away from pure black and white
            float maxBrightness = 0.9411765f;
            float minBrightness = 0.039215688f;
            // Mode 1 uses a narrower range than mode 0.
            if (mode == 1) {
                maxBrightness = 0.9019608f;
                minBrightness = 0.11764706f;
            }

            if (rr < minBrightness) {
                rr = minBrightness;
            }
            if (g < minBrightness) {
                g = minBrightness;
            }
            if (b < minBrightness) {
                b = minBrightness;
            }

            if (rr > maxBrightness) {
                rr = maxBrightness;
            }
            if (g > maxBrightness) {
                g = maxBrightness;
            }
            if (b > maxBrightness) {
                b = maxBrightness;
            }

            if (car != null) {
                // The existence check uses the base key even in mode 1, where the key with the
                // "_Disk" suffix is the one reloaded. Multiplying by 1.25 gives the scale that
                // applyColors divides out. For example, a clamped 0.9411765 is stored as about
                // 1.176.
                if (renderer.findTexture(car.getCarName() + "_" + slot) != null) {
                    if (mode == 0) {
                        renderer.findTexture(car.getCarName() + "_" + slot).loadScaled(context.getContext(), rr * 1.25f,
                                g * 1.25f, b * 1.25f);
                    } else if (mode == 1) {
                        renderer.findTexture(car.getCarName() + "_" + slot + "_Disk").loadScaled(context.getContext(),
                                rr * 1.25f, g * 1.25f, b * 1.25f);
                    }
                }
            }

            changed = false;
        }
    }

    @Override
    public final boolean onPress(Renderer renderer, float x, float y) {
        boolean result = false;
        // Touches left of the widget (less a 20 px margin), above it, or more than 290 px below
        // its top are not consumed. Any other touch is consumed, locks the widget and cancels the
        // marker animation, even if it misses the square.
        if (x < getPositionX() - 20 || y < positionY || y > positionY + 290) {
            return result;
        }
        locked = true;
        targetX2 = -1.0f;
        targetY2 = -1.0f;
        result = true;
        if (renderer.isInside("gradient", x, y, 30.0f)) {
            // The touch loses the 10/38 offset and is clamped to the square. A touch at
            // origin+(135, 145) gives saturation 125/250 = 0.5 and brightness 1 - 107/214 = 0.5.
            x -= 10;
            y -= 38;
            if (x > getPositionX() + gradientWidth) {
                x = getPositionX() + gradientWidth;
            }
            if (x < getPositionX()) {
                x = getPositionX();
            }
            if (y > positionY + gradientHeight) {
                y = positionY + gradientHeight;
            }
            if (y < positionY) {
                y = positionY;
            }

            saturation = (x - getPositionX()) / (gradientWidth);
            brightness = 1.0f;
            brightness -= (y - positionY) / gradientHeight;

            // Saturation and brightness follow every press, but changed is only set once per
            // clickIntervalMs.
            if (SystemClock.elapsedRealtime() > lastClickTime) {
                changed = true;
                lastClickTime = SystemClock.elapsedRealtime() + clickIntervalMs;
            }
        }
        return result;
    }

    @Override
    public final boolean onTap(Renderer renderer, float x, float y) {
        // Releasing unlocks the widget. The result reports whether the touch lies on the frame
        // sprite.
        locked = false;
        return renderer.checkTouch(frameKey, x, y);
    }

    public final void setCar(Car car, int slot) {
        this.car = car;
        this.slot = slot;
        carLoaded = true;
        // Loads mode 1 first and then mode 0, so both arrays are filled and the widget ends in
        // mode 0 showing hsvA.
        mode = 1;
        applyColors();

        mode = 0;
        applyColors();

    }

    public final void applyColors() {
        // The method returns only when both the car and the slot are unset. A slot without a car
        // still reaches the car getters below.
        if (car == null && slot == -1) {
            return;
        }
        OwnedCar own = null;
        // The loop does not break, so when several owned cars share the slot, the last one wins.
        for (OwnedCar ownedCar : (ArrayList<OwnedCar>) context.getCars()) {
            if (ownedCar.slot == slot) {
                own = ownedCar;
            }
        }
        // stored colour channels are scaled by 1.25
        if (mode == 0) {
            if (own != null && own.hasTuneA()) {
                // The channels are multiplied by 255 and divided by 1.25 before converting to HSV.
                // For example, a stored 1.25 gives 255 and 0.625 gives 127. Saved tune values take
                // priority over the car's defaults.
                Color.colorToHSV(Color.rgb((int) (own.tuneA * 255.0f / 1.25f), (int) (own.tuneB * 255.0f / 1.25f),
                        (int) (own.tuneC * 255.0f / 1.25f)), hsvA);
            } else {
                // The defaults are read as red from getBodyScaleX, green from getBodyScaleZ and
                // blue from getBodyScaleY. The disk branch below uses the same order.
                Color.colorToHSV(Color.rgb((int) (car.getBodyScaleX() * 255.0f / 1.25f),
                        (int) (car.getBodyScaleZ() * 255.0f / 1.25f), (int) (car.getBodyScaleY() * 255.0f / 1.25f)), hsvA);
            }
        }

        if (mode == 1) {
            if (own != null && own.hasTuneD()) {
                Color.colorToHSV(Color.rgb((int) (own.tuneD * 255.0f / 1.25f), (int) (own.tuneE * 255.0f / 1.25f),
                        (int) (own.tuneF * 255.0f / 1.25f)), hsvB);
            } else {
                Color.colorToHSV(Color.rgb((int) (car.getDiskScaleX() * 255.0f / 1.25f),
                        (int) (car.getDiskScaleZ() * 255.0f / 1.25f), (int) (car.getDiskScaleY() * 255.0f / 1.25f)), hsvB);
            }
        }

        if (mode == 0) {
            hue = hsvA[0];
            saturation = hsvA[1];
            brightness = hsvA[2];
        } else if (mode == 1) {
            hue = hsvB[0];
            saturation = hsvB[1];
            brightness = hsvB[2];
        }

        // The marker only animates while the widget is active. Otherwise update places it
        // directly, and activate clears any target.
        if (active) {
            targetX2 = targetX + 10 + (saturation * gradientWidth) - 0;
            targetY2 = targetY + 38 + ((1.0f - brightness) * gradientHeight) - 0;
        }
        // Forces the next active update to push this colour to the texture.
        changed = true;
    }

    public final void setHue(float hue) {
        // Setting the same hue again does not trigger a texture reload.
        if (this.hue != hue) {
            this.hue = hue;
            changed = true;
        }
    }

    @Override
    public final void activate() {
        super.activate();
        targetX2 = -1.0f;
        targetY2 = -1.0f;
    }

    public final void toggleMode() {
        if (mode == 0) {
            mode = 1;
            // In mode 1 the colour is loaded on the first switch only, unless setCar already
            // loaded it.
            if (!carLoaded) {
                applyColors();
                carLoaded = true;
            }
            hue = hsvB[0];
            saturation = hsvB[1];
            brightness = hsvB[2];
        } else {
            mode = 0;
            hue = hsvA[0];
            saturation = hsvA[1];
            brightness = hsvA[2];
        }
        // Unlike applyColors, this sets the target even when the widget is inactive.
        targetX2 = targetX + 10 + (saturation * gradientWidth) - 0;
        targetY2 = targetY + 38 + ((1.0f - brightness) * gradientHeight) - 0;
    }

    /**
     * Returns the live array, not a copy. Both getters do this, so callers see later writes.
     */
    public final float[] getHsvA() {
        return hsvA;
    }

    public final float[] getHsvB() {
        return hsvB;
    }

    /**
     * Loads both modes in turn and ends in mode 0. While the widget is active, each zero-time
     * update pushes that mode's colour to its texture without moving the marker.
     */
    public final void refresh(Renderer renderer) {
        mode = 1;
        applyColors();
        update(renderer, 0);
        mode = 0;
        applyColors();
        update(renderer, 0);
    }

}
