/*
 * Shows an 800 px hue strip with a cursor, and converts the cursor's x position into a hue from 0
 * to 360 degrees. Like the palette, it keeps two colour sets: mode 0 uses hsvA with the car's body
 * values, and mode 1 uses hsvB with its disk values. Both arrays are supplied by the caller.
 * applyColors or toggleMode loads a mode's hue and sets targetHue. update then slides the cursor
 * toward it, and onPress sets the hue directly from touches. getHue lets other code read the
 * result, and changed marks when it moved.
 */
package com.telrilin.engine.hud;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.OwnedCar;

import java.util.ArrayList;

public final class HueSlider extends AnimatedWidget {

    private float hue;
    private Car car;
    private int slot = -1;
    /**
     * This is the minimum gap in milliseconds between two presses that set changed.
     */
    private int delayMs = 200;
    boolean changed;
    int mode = 0;
    /**
     * Despite its name, this is the cursor's target x coordinate, not a hue. A value of -1 means
     * no animation, and the cursor then tracks hue directly.
     */
    private float targetHue = -1.0f;
    private float[] hsvA;
    private float[] hsvB;
    private long lastChangeTime;
    private boolean colorsLoaded;

    public HueSlider(Renderer renderer, GameContext context, float x, float y, float targetX2, float startW, float[] f1, float[] f2) {
        super(context, 0.0f, 0.0f, -100.0f, 84.0f);
        hsvA = f1;
        hsvB = f2;
        renderer.createTextureConfig("hue", "graphics/garage/hue.png", Bitmap.Config.ARGB_8888);
        renderer.createTextureConfig("cp_cursor", "graphics/garage/cp_cursor.png", Bitmap.Config.ARGB_8888);
        // No car is set yet, so this returns early and hue stays 0, which puts the cursor at x =
        // -15.
        applyColors();
        renderer.createSprite("cp_cursor", "cp_cursor", 800.0f * hue / 360.0f - 15, 82).setLayer(12);
        renderer.createSprite("hue", "hue", 0, getPositionX()).setLayer(11);
        renderer.getSprite("cp_cursor").setClip(0, 75, 800, 405);
        renderer.getSprite("hue").setClip(0, 75, 800, 405);
        speedY = 400.0f;
    }

    @Override
    public final boolean onPress(Renderer renderer, float x, float y) {
        boolean result = false;
        // Only touches between 10 px above and 70 px below the strip's top are consumed. Each of
        // them locks the widget and cancels any cursor animation.
        if (y > positionY + 70 || y < positionY - 10) {
            return result;
        }
        targetHue = -1.0f;
        locked = true;
        result = true;
        if (renderer.isInside("hue", x, y, 30.0f) || renderer.isInside("cp_cursor", x, y, 30.0f)) {
            // The 15 px shift matches the cursor's drawn offset. The value is clamped to 0 to 795
            // and scaled to degrees. For example, x=415 becomes 400, which gives 180°, and the
            // largest hue reachable is 357.75°. Screen x is used without subtracting
            // getPositionX().
            x -= 15;
            if (x < 0)
                x = 0;
            if (x > 795)
                x = 795;
            hue = (360.0f * x) / 800.0f;
            // The hue follows every press, but changed is only set once per delayMs.
            if (SystemClock.elapsedRealtime() > lastChangeTime) {
                changed = true;
                lastChangeTime = SystemClock.elapsedRealtime() + delayMs;
            }
        }
        return result;
    }

    @Override
    public final boolean onTap(Renderer renderer, float x, float y) {
        locked = false;
        // Releasing unlocks the widget. The result is true for the same vertical band that onPress
        // accepts.
        return y > positionY + 70 || y < positionY - 10 ? false : true;
    }

    public final float getHue() {
        return hue;
    }

    @Override
    public final void update(Renderer renderer, long timeElapsed) {
        super.update(renderer, timeElapsed);
        renderer.getSprite("hue").setPosition(getPositionX(), positionY);

        if (targetHue != -1.0f) {
            float x = renderer.getSprite("cp_cursor").getX();
            // The cursor snaps when it is within 4 px. Otherwise it moves at 700 px/s, slowing
            // inside 100 px to five times the distance, with 200 as the floor. For example, 60 px
            // away gives 300 px/s.
            if (Math.abs(targetHue - x) < 4.0f) {
                x = targetHue;
            } else {
                float speed = 700.0f;

                int delta = (int) Math.abs(targetHue - x);
                if (delta < 100) {
                    speed = Math.max(delta * 5.0f, 200.0f);
                }
                if (targetHue > x) {
                    x += speed * timeElapsed / 1000;
                }
                if (targetHue < x) {
                    x -= speed * timeElapsed / 1000;
                }
                // changed stays set while the cursor travels toward its target.
                changed = true;
            }

            renderer.getSprite("cp_cursor").setPosition(x, positionY - 4);
        } else {
            // This uses the same x mapping as targetHue: 180° lands at getPositionX() + 385.
            renderer.getSprite("cp_cursor").setPosition(getPositionX() + (800.0f * hue / 360.0f) - 15, positionY - 4);
        }
    }

    public final void setCar(Car car, int slot) {
        this.car = car;
        this.slot = slot;
        // Loads both arrays, mode 1 first, and leaves the slider in mode 0 with its cursor heading
        // to the body hue.
        colorsLoaded = true;
        mode = 1;
        applyColors();
        mode = 0;
        applyColors();
        targetHue = getPositionX() + (800.0f * hue / 360.0f) - 15;
    }

    public final void applyColors() {
        if (car == null && slot == -1) {
            return;
        }
        OwnedCar own = null;
        // Without a break, the last owned car with a matching slot is used.
        for (OwnedCar ownedCar : (ArrayList<OwnedCar>) context.getCars()) {
            if (ownedCar.slot == slot) {
                own = ownedCar;
            }
        }
        // stored colour channels are scaled by 1.25
        if (mode == 0) {
            if (own != null && own.hasTuneA()) {
                Color.colorToHSV(Color.rgb((int) (own.tuneA * 255.0f / 1.25f), (int) (own.tuneB * 255.0f / 1.25f),
                        (int) (own.tuneC * 255.0f / 1.25f)), hsvA);
            } else {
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

        // Only the hue is taken here. Saturation and brightness stay in the array for other code
        // to read.
        if (mode == 0) {
            hue = hsvA[0];
        } else if (mode == 1) {
            hue = hsvB[0];
        }

        // The target is set regardless of the active state, so the next update animates the cursor
        // there.
        targetHue = getPositionX() + (800.0f * hue / 360.0f) - 15;
    }

    public final void toggleMode() {
        if (mode == 0) {
            mode = 1;
            // The mode 1 colour is read from stored data only on the first switch, unless setCar
            // already loaded it.
            if (!colorsLoaded) {
                applyColors();
                colorsLoaded = true;
            }
            hue = hsvB[0];
        } else {
            mode = 0;
            hue = hsvA[0];
        }
        targetHue = getPositionX() + (800.0f * hue / 360.0f) - 15;
    }

    /**
     * Loads mode 1 and then mode 0, ending in mode 0. The zero-time updates only reposition the
     * sprites.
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
