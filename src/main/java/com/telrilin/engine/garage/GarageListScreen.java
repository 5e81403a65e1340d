/*
 * Shows brand logos on a grid over the shop background, each with a count of catalog cars of that
 * brand, plus an all-cars slot. load gathers the non-premium brands, sorts them and counts cars
 * per brand into a parallel array. It names each frame sprite by its slot number, and onTouchUp
 * finds a tapped frame by the same names. A tap opens either the records view or the car shop for
 * that brand, chosen by detailMode. Back returns to the screen set by withTarget, or else to the
 * garage or the main menu.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Car;

import java.util.ArrayList;
import java.util.Collections;

public class GarageListScreen implements MenuScreen {

    private GameContext environment;
    private ArrayList logoNames;
    /**
     * Car count per brand, indexed like the sorted logoNames list; the array has 50 entries.
     */
    private int[] carCounts = new int[50];

    /**
     * Screen class for back navigation, set by withTarget; null means the default rule in
     * onBackPressed.
     */
    private Class screenClass;
    /**
     * When true, taps open RaceRecordsView; when false, they open CarShopScreen.
     */
    boolean detailMode = false;

    public GarageListScreen() {
    }

    public GarageListScreen(boolean detailMode) {
        this.detailMode = detailMode;
    }

    /**
     * Each brand is added once after a linear scan of the list. Cars of premium brands are left
     * out of both the list and the counts.
     */
    @Override
    public final void load(Renderer r, Context context, GameContext environment) {
        this.environment = environment;
        r.setBackground(0xFF000000);
        r.createTextureConfig("shop_bg", "graphics/garage/shop.jpg", Bitmap.Config.RGB_565);
        r.createSprite("background", "shop_bg", 0, 0).setLayer(2);
        r.attachShape(r.drawRect(0, 0, 800, 480, 0x99000000), "rvTint").setLayer(6);
        ArrayList cars = environment.getCatalog();
        logoNames = new ArrayList();
        for (Object aCar : cars) {
            String brand = ((Car) aCar).getBrand();
            if (((Car) aCar).isPremiumBrand()) continue;
            boolean include = true;
            for (Object logoName : logoNames) {
                if (((String) logoName).equals(brand)) {
                    include = false;
                    break;
                }
            }
            if (include) {
                logoNames.add(((Car) aCar).getBrand());
            }
        }
        // Sorting must come before counting, because counts are indexed by position in the sorted
        // list. Example: brands B, A, B give logoNames [A, B] and carCounts [1, 2].
        Collections.sort(logoNames);
        for (Object aCar : cars) {
            String brand = ((Car) aCar).getBrand();
            if (((Car) aCar).isPremiumBrand()) continue;
            int shift = 0;
            for (Object logoName : logoNames) {
                if (((String) logoName).equals(brand)) {
                    carCounts[shift]++;
                }
                shift++;
            }
        }
        r.createTextureConfig("frame", "graphics/garage/frame.png", Bitmap.Config.ARGB_8888);
        r.createTextureConfig("frameHL", "graphics/garage/frame_hl.png", Bitmap.Config.ARGB_8888);
        int total = 0;
        // Slot 0 is the all-cars frame, so brands start at slot 1 and read their count at count -
        // 1.
        int count = 1;
        for (Object logoName : logoNames) {
            final String logo = (String) logoName;
            total += carCounts[count - 1];
            r.createTexture(logo, 0.65f, "graphics/logos/" + logo + ".png", Bitmap.Config.ARGB_8888);
            // Six slots per row, 120 px apart across and 90 px apart down. Example: count 1 gives
            // x 210, y 62, and count 6 wraps to x 90, y 152.
            Shape sprite = r.createSprite(logo, logo, (count % 6) * 120 + 90, (count / 6) * 90 + 62);
            sprite.setCentered(1);
            sprite.setAnchor(3);
            sprite.setLayer(7);
            TextLabel textLabel = new TextLabel(carCounts[count - 1] + "", sprite.getX() + 50, sprite.getY() + 27);
            textLabel.setFont(20, 0xffffffff, Paint.Align.RIGHT, environment.getTypeface());
            r.drawText(textLabel);
            // The frame names "frame1", "frame2" and so on match the names onTouchUp looks up.
            Shape frame = r.createSprite("frame" + count, "frame", sprite.getX(), sprite.getY() - 13);
            frame.setScale(0.55f, 0.8f);
            frame.setCentered(1);
            frame.setAnchor(3);
            frame.setLayer(4);
            count++;
        }
        // The sum of the brand counts, so premium-brand cars are not included.
        TextLabel totalLabel = new TextLabel(total + "", 140, 92);
        totalLabel.setFont(20, 0xffffffff, Paint.Align.RIGHT, environment.getTypeface());
        r.drawText(totalLabel);
        TextLabel allCars = new TextLabel(GameView.getStringResource(R.string.TXT_ALL_CARS), 90, 65);
        allCars.setFont(24, 0xffffffff, Paint.Align.CENTER, environment.getTypeface());
        r.drawText(allCars);
        // The all-cars frame takes the place of grid slot 0: x 90, and 13 px above y 62, like the
        // brand frames.
        Shape sprite = r.createSprite("frame" + 0, "frame", 90, 49);
        sprite.setScale(0.55f, 0.8f);
        sprite.setCentered(1);
        sprite.setAnchor(3);
        sprite.setLayer(4);
        TextLabel info = new TextLabel(GameView.getStringResource(R.string.TXT_TAP_LOGO), 745, 425);
        info.setFont(24, 0xffffffff, Paint.Align.RIGHT, environment.getTypeface());
        r.drawText(info);

        MainMenu.requestAdRefresh(false);
    }

    @Override
    public final void draw(Renderer renderer, long currentTime) {

    }

    @Override
    public final void onDrag(Renderer renderer, float dx, float dy) {

    }

    /**
     * A hit is a point within 20 px, as judged by isNear. The all-cars frame passes a null brand,
     * and a brand frame passes the brand at index - 1.
     */
    @Override
    public final void onTouchUp(Renderer r, float x, float y) {
        if (r.getSprite("frame0").isNear(x, y, 20)) {
            if (detailMode) {
                environment.switchScreen(new RaceRecordsView(null), false);
            } else {
                environment.switchScreen(new CarShopScreen(null, environment).withNextScreen(GarageListScreen.class), false);
            }
        } else {
            int index = 1;
            for (Object logoName : logoNames) {
                if (r.getSprite("frame" + index).isNear(x, y, 20)) {
                    if (detailMode) {
                        environment.switchScreen(new RaceRecordsView((String) logoNames.get(index-1)), false);
                    } else {
                        environment.switchScreen(new CarShopScreen((String) logoNames.get(index-1), environment).withNextScreen(GarageListScreen.class), false);
                    }
                    break;
                }
                index++;
            }
        }
    }

    @Override
    public final void onKeyDown(Renderer r, int keyCode) {

    }

    @Override
    public final void onKeyUp(Renderer r, int keyCode) {

    }

    @Override
    public final void dispose() {

    }

    /**
     * If creating the target screen fails, the error is logged and the default rule below applies;
     * the method always reports back as handled.
     */
    @Override
    public final boolean onBackPressed(Renderer r) {
        if (screenClass != null) {
            try {
                environment.switchScreen((MenuScreen) screenClass.newInstance(), false);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no owned cars the garage is skipped and the main menu screen opens instead.
        if (environment.getCars().size() > 0) {
            environment.switchScreen(new GarageScreen(), false);
        } else {
            environment.switchScreen(new MainMenuScreen(), false);
        }
        return true;
    }

    /**
     * Returns this screen so the call can be chained after the constructor.
     */
    public final GarageListScreen withTarget(Class aClass) {
        screenClass = aClass;
        return this;
    }
}
