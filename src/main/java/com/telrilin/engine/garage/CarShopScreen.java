/*
 * Runs the car shop, where one shop car at a time is shown as sprites and browsed with arrows or
 * swipes, with buttons for the car list, buying, test driving and the garage. The constructor
 * filters the game's shop cars, and load sorts them, builds the scene and calls selectCar for the
 * stored or fallback id. selectCar only fetches the car into pendingCar. The next draw sees it and
 * calls loadCarModel, which swaps sprites and textures, promotes the pending car to selected and
 * stores its id; draw then fades the new sprites in by elapsed time. onDrag records where a swipe
 * starts and onTouchUp decides between a swipe, an arrow tap or a button, and cars are identified
 * throughout by OwnedCar.level, not by list position.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.SystemClock;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.Texture;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.hud.CarStatsPanel;
import com.telrilin.engine.hud.ColorPalette;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.HueSlider;
import com.telrilin.engine.hud.MenuButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class CarShopScreen implements MenuScreen {

    /**
     * The car whose sprites are on screen; null until the first loadCarModel gets past its texture
     * check, and draw keeps calling loadCarModel while it is null.
     */
    Car selectedCar;
    /**
     * Car fetched by selectCar but not yet turned into sprites; non-null means draw will run
     * loadCarModel on its next frame.
     */
    private Car pendingCar;
    /**
     * Id (OwnedCar.level) of selectedCar, which is also part of its texture and sprite names.
     */
    private int selectedIndex;
    /**
     * Id of pendingCar, or -1 after loadCarModel has consumed it; showNextCar and showPreviousCar
     * step from this id when it is not -1.
     */
    private int pendingIndex;
    /**
     * Uptime in ms of the last selectCar or loadCarModel; drives both the 100 ms switch debounce
     * and the fade-in in draw.
     */
    private long lastSwitchTime;

    /**
     * Static, so it holds the brand of the most recently constructed shop and is shared by all
     * instances.
     */
    public static String carGroup = null;
    private CarStatsPanel carView;
    private ColorPalette carDetailView;
    private HueSlider shadowView;

    /**
     * Raw list of MenuButton in the order car list, buy, then test drive if present; loadCarModel
     * only refreshes them when the first is active.
     */
    ArrayList buttons = new ArrayList();
    MenuButton testDriveButton;

    private Shape arrowRight;
    private Shape arrowLeft;
    private TextLabel titleText;
    private MenuButton garageButton;

    GameContext game;
    /**
     * Sprite and texture name prefix of the selected car, carName + "_b_" + id; loadCarModel
     * removes the old prefix's sprites before building new ones.
     */
    private String carPrefix;
    private HeaderPanel pageIndicator;
    /**
     * Screen class instantiated by onBackPressed instead of GarageListScreen; set through
     * withNextScreen.
     */
    private Class nextScreenClass;
    /**
     * X where the current swipe started, or -1 when none is in progress.
     */
    private float touchStartX;
    /**
     * Cleared the first time draw sees carView at x 550 or less, so the first-car dialog is
     * offered at most once per shop instance.
     */
    private boolean firstVisit = true;
    /**
     * Filtered shop cars; load sorts them, and that order decides which car the arrows and swipes
     * move to.
     */
    ArrayList cars;

    /**
     * Builds a new filtered list from getShopCars and records brand in the static carGroup; the
     * game's own list is only iterated.
     */
    public CarShopScreen(String brand, GameContext context) {
        nextScreenClass = null;
        touchStartX = -1;
        cars = context.getShopCars();
        carGroup = brand;
        if (brand != null) {
            Iterator iterator = cars.iterator();
            cars = new ArrayList();
            while (iterator.hasNext()) {
                OwnedCar ownedCar = (OwnedCar) iterator.next();
                // && binds tighter than ||: a car stays when its catalog brand equals brand and
                // its level is not 64, or when its catalog car name equals brand regardless of
                // level.
                if (ownedCar.initFromCatalog(context).getBrand().equals(brand) && ownedCar.level != 64 || ownedCar.initFromCatalog(context)
                        .getCarName().equals(brand)) {
                    cars.add(ownedCar);
                }
            }
        } else {
            Iterator iterator = cars.iterator();
            cars = new ArrayList();
            while (iterator.hasNext()) {
                OwnedCar ownedCar = (OwnedCar) iterator.next();
                // With no brand group, every car whose catalog entry reports a premium brand is
                // left out.
                if (!ownedCar.initFromCatalog(context).isPremiumBrand()) {
                    cars.add(ownedCar);
                }
            }
        }
    }

    @Override
    public final void load(Renderer renderer, Context context, GameContext context1) {
        game = context1;
        if (cars == null) {
            cars = game.getShopCars();
        }
        // Sorting fixes the order that nextCarIndex and showPreviousCar walk; it uses the cars'
        // natural ordering, so the elements must be mutually Comparable or sort throws.
        Collections.sort(cars);
        renderer.setLoadingImage("graphics/loading.jpg");
        renderer.setBackground(-7829368);
        renderer.createTextureConfig("shop_bg", "graphics/garage/shop.jpg", Bitmap.Config.RGB_565);
        renderer.createTextureConfig("shadow", "graphics/shadow_g.png", Bitmap.Config.ARGB_8888);
        renderer.createTextureConfig("arrow_rt", "graphics/menu/arrow_rt.png", Bitmap.Config.ARGB_8888);

        renderer.createSprite("background", "shop_bg", 0, 0).setLayer(2);

        float arrowY = 280;
        // The arrow texture holds two frames in a 1x2 grid; onTouchUp only moves to another car
        // while an arrow shows frame 0, and draw sets frame 1 at either end of the list.
        arrowRight = renderer.createSprite("arrow_r", "arrow_rt", 450, arrowY, 3);
        arrowRight.setGrid(1, 2);
        arrowRight.setFrame(0);

        arrowLeft = renderer.createSprite("arrow_l", "arrow_rt", 40, arrowY, 3);
        arrowLeft.setRotation(180);
        arrowLeft.setGrid(1, 2);
        arrowLeft.setFrame(0);

        titleText = new TextLabel("", 213, 200);
        titleText.setFont(24, -1123669, Paint.Align.LEFT, game.getTypeface());
        renderer.drawText(titleText);

        carView = new CarStatsPanel(renderer, game, 1050, 540, 120, 120);
        carView.activate();
        pageIndicator = new HeaderPanel(renderer, context1, 735, 735, 15, 15);
        pageIndicator.activate();
        // carDetailView and shadowView receive the same two arrays, and draw passes shadowView's
        // hue into carDetailView every frame.
        float hues[] = new float[3];
        float mins[] = new float[3];
        carDetailView = new ColorPalette(renderer, game, 1050, 540, 120, 120, hues, mins);
        shadowView = new HueSlider(renderer, game, 0, 0, -100, 84, hues, mins);
        // Kept out of buttons, so it is updated and pressed separately and never touched by the
        // test drive visibility loops.
        garageButton = new MenuButton(GameView.getStringResource(R.string.TXT_MY_GARAGE), 0, renderer, context1, new MyGarageListener(this));
        garageButton.setPosition(85, 90);

        MenuButton carListButton = new MenuButton(GameView.getStringResource(R.string.TXT_CAR_LIST), renderer, context1,  new CarListListener(this));
        carListButton.setPosition(105, 417);
        buttons.add(carListButton);
        MenuButton buyButton = new MenuButton(GameView.getStringResource(R.string.TXT_BUY), renderer, context1, new FirstCarTutorial(this));
        buyButton.setPosition(300, 417);
        buttons.add(buyButton);
        // Test drive exists only when getCars() is non-empty. While no car is selected, as at
        // load, it stays hidden.
        if (game.getCars().size() != 0) {
            testDriveButton = new MenuButton(GameView.getStringResource(R.string.TXT_TEST_DRIVE), renderer, context1, new TestDriveStep(this));
            testDriveButton.setPosition(495, 417);
            buttons.add(testDriveButton);
        }
        for (Iterator iterator = buttons.iterator(); iterator.hasNext(); ) {
            MenuButton button = (MenuButton) iterator.next();
            // Test drive is hidden when getPrice() minus getPriceValue() exceeds the cash: price
            // 20000, value 5000 and cash 12000 give 15000 > 12000, so it hides; with cash 15000 it
            // shows.
            if (testDriveButton != null && button.equals(testDriveButton) && (selectedCar == null || selectedCar.getPrice() - selectedCar.getPriceValue() > game.getCash())) {
                testDriveButton.hide();
            } else {
                button.show();
            }
        }

        // The stored id is a car level, not a list position; any negative value becomes 0.
        int id = PreferenceStore.getIntOrMinusOne(context1.getContext(), "SELECTED_CAR_IDX_SHOP");
        if (id < 0) {
            id = 0;
        }
        // fall back to the first car when the stored id is not in the list
        boolean found = false;
        for (Iterator iterator = cars.iterator(); iterator.hasNext(); ) {
            OwnedCar ownedCar = (OwnedCar) iterator.next();
            if (ownedCar.level != id) {
                continue;
            }
            found = true;
            break;
        }
        if (!found) {
            // nextCarIndex(0) yields the id after the car with level 0 or, with no such car, the
            // first id: stored 7 with levels 3, 5, 9 gives 3.
            id = nextCarIndex(0);
        }
        // Only queues the car; draw runs loadCarModel on the first frame because selectedCar is
        // still null.
        selectCar(renderer, id);
        MainMenu.requestAdRefresh(true);
    }

    @Override
    public final void draw(Renderer renderer, long time) {
        if (cars != null) {
            arrowLeft.setFrame(cars.size() > 1? 0:1);
            arrowRight.setFrame(cars.size() > 1? 0:1);
            // The left arrow gets frame 1 when the selected id is the first car's and the right
            // one when it is the last car's, so with one car both end on frame 1 and switching is
            // blocked.
            arrowLeft.setFrame(selectedIndex == ((OwnedCar) cars.get(0)).level? 1: 0);
            arrowRight.setFrame(selectedIndex == ((OwnedCar) cars.get(cars.size() - 1)).level? 1: 0);
        }

        carView.update(renderer, time);

        pageIndicator.updateValues(game.getCash(), game.getRp());
        pageIndicator.update(renderer, time);

        // shadowView updates before its hue is copied, so carDetailView draws with this frame's
        // value.
        shadowView.update(renderer, time);
        carDetailView.setHue(shadowView.getHue());
        carDetailView.update(renderer, time);

        titleText.setVisible(true);
        if (selectedCar != null) {
            titleText.setText(selectedCar.getShortCarName());
        }
        MenuButton menubutton;
        // update runs in the loop's increment clause, after the body has fetched the button.
        for (Iterator iterator = buttons.iterator(); iterator.hasNext(); menubutton.update(time)) {
            menubutton = (MenuButton) iterator.next();
        }

        garageButton.update(time);
        // Hidden every frame while the player owns no car, after update has run.
        if (game.getCars().size() == 0) {
            garageButton.hide();
        }
        if (selectedCar == null) {
            // No car shown yet: build it straight away, then reapply the test drive rule since
            // selectedCar may now be set.
            loadCarModel(renderer);
            MenuButton button;
            for (Iterator iterator = buttons.iterator(); iterator.hasNext();) {
                button = (MenuButton) iterator.next();
                if (testDriveButton != null && button.equals(testDriveButton) && (selectedCar == null || selectedCar.getPrice() - selectedCar.getPriceValue() > game.getCash())) {
                    testDriveButton.hide();
                } else {
                    button.show();
                }
            }
        } else {
            // Milliseconds since the last selectCar or loadCarModel, cut to int.
            int elapsed = (int) (SystemClock.elapsedRealtime() - lastSwitchTime);
            if (pendingCar != null && elapsed < 0) {
                renderer.getSprite(carPrefix + "_Disk1").setAlpha(0);
                renderer.getSprite(carPrefix + "_Disk2").setAlpha(0);
                renderer.getSprite(carPrefix + "_Wheel1").setAlpha(-0.2F);
                renderer.getSprite(carPrefix + "_Wheel2").setAlpha(-0.2F);
                renderer.getSprite(carPrefix + "_base").setAlpha(0);
                renderer.getSprite(carPrefix + "_Details").setAlpha(0);
                renderer.getSprite(carPrefix + "_Logo").setAlpha(0);
                renderer.getSprite("shadow").setAlpha(0);
            } else if (pendingCar != null) {
                // A car queued by selectCar replaces the shown one on the next frame.
                loadCarModel(renderer);
            } else {
                // Fade-in after loadCarModel: base alpha is (elapsed - 100) / 100, scaled per
                // part; at 200 ms disks, logo and shadow get 1.0, wheels 0.5, body and details
                // 1.5, and before 100 ms every value is negative.
                elapsed -= 100;
                final float elapsedTime = elapsed / 100F;
                renderer.getSprite(carPrefix + "_Disk1").setAlpha(elapsedTime);
                renderer.getSprite(carPrefix + "_Disk2").setAlpha(elapsedTime);
                renderer.getSprite(carPrefix + "_Wheel1").setAlpha(elapsedTime / 2F);
                renderer.getSprite(carPrefix + "_Wheel2").setAlpha(elapsedTime / 2F);
                renderer.getSprite(carPrefix + "_base").setAlpha(elapsedTime * 1.5F);
                renderer.getSprite(carPrefix + "_Details").setAlpha(elapsedTime * 1.5F);
                renderer.getSprite(carPrefix + "_Logo").setAlpha(elapsedTime);
                renderer.getSprite("shadow").setAlpha(elapsedTime);
            }
        }
        // Checked every frame until carView's x first reaches 550 or less; firstVisit is then
        // cleared whether or not the dialog appears.
        if (carView.getPositionX() <= 550 && firstVisit) {
            firstVisit = false;
            if (game.getCars().size() == 0) {
                // With no owned car the player is told to buy one, and OK runs ReturnToGarageStep.
                Dialog2 dialog = new Dialog2(renderer, game, GameView.getStringResource(R.string.TXT_BUY_FIRST_CAR),
                        GameView.getStringResource(R.string.TXT_BUY_FIRST_CAR_MSG), true);
                dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_OK), renderer, game,
                        new ReturnToGarageStep(this), true));
                renderer.setDialog(dialog);
            }
        }
    }

    /**
     * Resetting lastSwitchTime here also starts the 100 ms debounce in showNextCar and
     * showPreviousCar. If loadShopCar throws, pendingIndex is still updated but pendingCar keeps
     * its old value.
     */
    private void selectCar(Renderer ui, int carId) {
        pendingIndex = carId;
        lastSwitchTime = SystemClock.elapsedRealtime();
        if (carView.isShown()) {
            carView.clearHovered();
        }
        try {
            // The fetched car waits in pendingCar until draw calls loadCarModel; until then
            // showNextCar and showPreviousCar step from pendingIndex.
            pendingCar = game.loadShopCar(ui, carId);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * Turns pendingCar into sprites and makes it the selected car; called from draw when nothing
     * is selected or a car is pending, and any exception is printed, leaving the work part done.
     */
    private void loadCarModel(Renderer ui) {
        try {
            // The id is stored before anything can fail, so the next load restores it even if
            // building the model does not finish.
            PreferenceStore.putInt(game.getContext(), "SELECTED_CAR_IDX_SHOP", pendingIndex);
            boolean showButtons = true;
            // The old car's sprites and textures are removed under the old carPrefix, before
            // carPrefix is reassigned below.
            if (selectedCar != null) {
                ui.removeSprite(carPrefix + "_base");
                ui.removeSprite(carPrefix + "_Details");
                ui.removeSprite(carPrefix + "_Disk1");
                ui.removeSprite(carPrefix + "_Disk2");
                ui.removeSprite(carPrefix + "_Wheel1");
                ui.removeSprite(carPrefix + "_Wheel2");
                ui.removeSprite(carPrefix + "_Logo");
                ui.removeSprite("shadow");
                ui.removeTexture(carPrefix);
                ui.removeTexture(carPrefix + "_Wheel");
                ui.removeTexture(carPrefix + "_Disk");
                ui.removeTexture(carPrefix + "_Details");
                ui.removeTexture(carPrefix + "_Logo");
            }
            Texture texture = ui.findTexture(pendingCar.getCarName() + "_b_" + pendingIndex);
            // A width of -1 sends the body, its details and a new logo texture from
            // graphics/logos/<brand>.png through load and setOrigin here; a body with any other
            // width skips this block.
            if (texture != null && texture.getTextureWidth() == -1) {
                texture.load(game.getContext());
                texture.setOrigin(ui.getScaleX(), ui.getScaleY());
                texture = ui.findTexture(pendingCar.getCarName() + "_b_" + pendingIndex + "_Details");
                texture.load(game.getContext());
                texture.setOrigin(ui.getScaleX(), ui.getScaleY());
                texture = ui.createTexture(pendingCar.getCarName() + "_b_" + pendingIndex + "_Logo", 0.63F,
                        "graphics/logos/" + pendingCar.getBrand() + ".png", Bitmap.Config.RGB_565);
                texture.load(game.getContext());
                texture.setOrigin(ui.getScaleX(), ui.getScaleY());
            } else if (texture == null) {
                (new Exception()).printStackTrace();
                System.out.println("null texture :(");
                // Returning here keeps pendingCar and pendingIndex, so draw calls this method
                // again on the next frame.
                return;
            }
            selectedCar = pendingCar;
            selectedIndex = pendingIndex;
            // -1 and null mark that nothing is pending, so showNextCar and showPreviousCar step
            // from selectedIndex.
            pendingIndex = -1;
            pendingCar = null;
            carPrefix = selectedCar.getCarName() + "_b_" + selectedIndex;
            // buttons are only refreshed when the first one is active
            boolean first = true;
            for (Iterator iterator = buttons.iterator(); iterator.hasNext(); ) {
                MenuButton button = (MenuButton) iterator.next();
                if (first) {
                    if (!button.isActive()) {
                        showButtons = false;
                    }
                    first = false;
                }
                if (showButtons) {
                    if (testDriveButton != null && button.equals(testDriveButton) && (selectedCar == null || selectedCar.getPrice() -
                            selectedCar.getPriceValue() > game.getCash())) {
                        testDriveButton.hide();
                    } else {
                        button.show();
                    }
                }
            }
            // diff is the body texture's width; disk, wheel and shadow placement all follow it.
            int diff = ui.findTexture(carPrefix).getTextureWidth();
            int offsetY2 = selectedCar.wheelFrontPos.y;

            int extra;
            try {
                // extra is the last character of the wheel texture name read as a digit, plus 53,
                // plus the front wheel's y: a name ending in 3 with y 20 gives 76, putting the
                // body at y 278; a non-digit ending throws and 55 + y is used.
                extra = Math.max(Integer.parseInt("" + selectedCar.getWheelTexture().charAt(selectedCar.getWheelTexture().length() - 1)) + 53,
                        Integer.parseInt("" + selectedCar.getWheelTexture().charAt(selectedCar.getWheelTexture().length() - 1)) + 53)
                        + offsetY2;
            } catch (Exception exception) {
                exception.printStackTrace();
                extra = offsetY2 + 55;
            }
            Shape shape;
            shape = ui.createSprite(carPrefix + "_base", carPrefix, 265, 354 - extra);
            shape.setCentered(1);
            shape.setLayer(6);
            shape = ui.createSprite(carPrefix + "_Details", carPrefix + "_Details", 265, 354 - extra);
            shape.setCentered(1);
            shape.setLayer(7);
            // Disks and wheels are placed from the body's left edge, 265 - diff / 2, plus the
            // car's own offsets: diff 300 and a disk x of 40 give x 155.
            shape = ui.createSprite(carPrefix + "_Disk1", carPrefix + "_Disk", (float) 265 - (float) diff / 2.0F + (float) selectedCar
                    .getDiskFront().x, (float) (354 - extra) + (float) selectedCar.getDiskFront().y);
            shape.setLayer(6);
            shape = ui.createSprite(carPrefix + "_Disk2", carPrefix + "_Disk", (float) 265 - (float) diff / 2.0F + (float) selectedCar
                    .getDiskRear().x, (float) (354 - extra) + (float) selectedCar.getDiskRear().y);
            shape.setLayer(6);
            shape = ui.createSprite(carPrefix + "_Wheel1", carPrefix + "_Wheel", (float) 265 - (float) diff / 2.0F + (float) selectedCar.wheelFrontPos.x,
                    (float) (354 - extra) + (float) selectedCar.wheelFrontPos.y);
            shape.setLayer(4);
            shape = ui.createSprite(carPrefix + "_Wheel2", carPrefix + "_Wheel", (float) 265 - (float) diff / 2.0F + (float) selectedCar.wheelRearPos
                    .x, (float) (354 - extra) + (float) selectedCar.wheelRearPos.y);
            shape.setLayer(4);
            // The shadow texture is rebuilt for each car with its body scales, while the shadow
            // sprite was removed above only when a car was already shown.
            ui.createTextureAdvanced("shadow", "graphics/shadow_g.png", Bitmap.Config.ARGB_8888, selectedCar.getBodyScaleX(), selectedCar
                    .getBodyScaleZ(), selectedCar.getBodyScaleY());

            shape = ui.createSprite(carPrefix + "_Logo", carPrefix + "_Logo", 162, 191);
            shape.setLayer(4);
            shape.setCentered(1);
            shape.setAnchor(3);

            // Every part starts invisible; draw fades them in from the lastSwitchTime set below.
            ui.getSprite(carPrefix + "_base").setAlpha(0);
            ui.getSprite(carPrefix + "_Details").setAlpha(0);
            ui.getSprite(carPrefix + "_Disk1").setAlpha(0);
            ui.getSprite(carPrefix + "_Disk2").setAlpha(0);
            ui.getSprite(carPrefix + "_Wheel1").setAlpha(0);
            ui.getSprite(carPrefix + "_Wheel2").setAlpha(0);
            ui.getSprite(carPrefix + "_Logo").setAlpha(0);
            ui.createSprite("shadow", "shadow", 115, 319).setLayer(3);
            // Shadow scale and drop follow the body width: diff 320 gives scale 1 and y 392, diff
            // 400 gives 1.25 and y 392.75.
            ui.getSprite("shadow").setScale(diff / 320F);
            ui.getSprite("shadow").setAnchor(2);
            ui.getSprite("shadow").setCentered(1);
            ui.getSprite("shadow").setPosition(267, 389 + diff * 3 / 320F);
            ui.getSprite("shadow").setAlpha(0);

            titleText.setText(selectedCar.getShortCarName());
            // Restarting the clock here starts the fade in draw and the 100 ms debounce afresh.
            lastSwitchTime = SystemClock.elapsedRealtime();

            carView.bindCar(selectedCar, ui);
            carView.setHovered();

            carDetailView.setCar(selectedCar, selectedIndex);
            shadowView.setCar(selectedCar, selectedIndex);

            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onDrag(Renderer ui, float x, float y) {
        if (carView.isActive())
        {
            carView.onPress(ui, x, y);
        }
        if (pageIndicator.isActive())
        {
            pageIndicator.onPress(ui, x, y);
        }
        // Each of carDetailView and shadowView is skipped while the other is locked, and a lock on
        // either stops the buttons and swipe below.
        if (carDetailView.isActive() && !shadowView.isLocked())
        {
            carDetailView.onPress(ui, x, y);
        }
        if (shadowView.isActive() && !carDetailView.isLocked())
        {
            shadowView.onPress(ui, x, y);
        }
        if (shadowView.isLocked() || carDetailView.isLocked())
            return;
        // The first button that accepts the press ends handling, so no swipe starts under a
        // button.
        for (Iterator iterator = buttons.iterator(); iterator.hasNext();)
            if (((MenuButton)iterator.next()).tryPress(x, y))
                return;

        if (garageButton.tryPress(x, y))
            return;
        // Only the first point inside the car area is kept as the swipe start; a point outside the
        // area clears it.
        if (x > -35F && x < 565F && y > 174F && y < 394F){
            if (touchStartX == -1F)
            {
                touchStartX = x;
            }
            return;
        } else
        {
            touchStartX = -1F;
            return;
        }
    }

    @Override
    public final void onTouchUp(Renderer ui, float x, float y) {
        if (carView.isActive())
        {
            carView.onTap(ui, x, y);
        }
        if (pageIndicator.isActive())
        {
            pageIndicator.onTap(ui, x, y);
        }
        if (carDetailView.isActive())
        {
            carDetailView.onTap(ui, x, y);
        }
        if (shadowView.isActive())
        {
            shadowView.onTap(ui, x, y);
        }
        if (shadowView.isLocked() || carDetailView.isLocked())
            return;
        for (Iterator iterator = buttons.iterator(); iterator.hasNext();)
            if (((MenuButton)iterator.next()).tryRelease(ui, x, y))
                return;

        if (garageButton.tryRelease(ui, x, y))
            return;
        // flag is true only with more than one car, and it gates both swipes and arrow taps.
        boolean flag = false;
        if (cars.size() > 1)
            flag = true;
        // a horizontal swipe over the car switches to the next or previous one
        if (flag && x > -35F && x < 765F && y > 174F && y < 394F && touchStartX != -1F)
            if (touchStartX - x > 100F && arrowRight.getFrame() == 0)
            {
                // A leftward move of over 100 px shows the next car, e.g. a start at 400 and
                // release at 250; the car area here reaches x 765, wider than in onDrag.
                showNextCar(ui);
                touchStartX = -1F;
                return;
            }
            else
            if (touchStartX - x < -100F && arrowLeft.getFrame() == 0)
            {
                // A rightward move of over 100 px shows the previous car, if the left arrow is on
                // frame 0.
                showPreviousCar(ui);
                touchStartX = -1F;
                return;
            }
        if (Math.abs(touchStartX - x) > 70F)
            flag = false;
        touchStartX = -1F;
        // Arrow taps count within 30 px of an arrow and only while flag holds; a move over 70 px
        // clears it, and so does a start of -1 with a release at x above 69.
        if (arrowRight.isNear(x, y, 30F) && flag && arrowRight.getFrame() == 0)
        {
            showNextCar(ui);
            return;
        }
        if (arrowLeft.isNear(x, y, 30F) && flag && arrowLeft.getFrame() == 0)
        {
            showPreviousCar(ui);
            return;
        }
        return;
    }

    private void showPreviousCar(Renderer ui)
    {
        if (SystemClock.elapsedRealtime() - lastSwitchTime < 100F)
        {
            return;
        }
        // Finds the id listed just before the current one (the pending one while a switch is
        // pending). If it is first or not listed, this wraps to the last id.
        int currentId = pendingIndex != -1 ? pendingIndex : selectedIndex;
        // Starts from the last id so a match on the first car wraps: levels 2, 5, 9 give 2 from 5
        // and 9 from 2.
        int previousId = ((OwnedCar)cars.get(cars.size() - 1)).level;
        Iterator iterator = cars.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            OwnedCar ownedcar = (OwnedCar)iterator.next();
            if (ownedcar.level == currentId)
            {
                break;
            }
            previousId = ownedcar.level;
            
        } while (true);
        int targetId = previousId;
        selectCar(ui, targetId);
    }

    private void showNextCar(Renderer ui)
    {
        if (SystemClock.elapsedRealtime() - lastSwitchTime < 100F)
        {
            return;
        }
        // Steps from the pending id when one is queued, otherwise from the shown car.
        int targetId = nextCarIndex(pendingIndex != -1 ? pendingIndex : selectedIndex);
        selectCar(ui, targetId);
    }

    /**
     * Returns the id after the first car whose level equals currentId, wrapping to the first car's
     * id when that car is last or none matches: with levels 2, 5, 9, 5 gives 9, 9 gives 2 and 7
     * gives 2.
     */
    private int nextCarIndex(int currentId)
    {
        boolean found = false;
        int nextId;
        Iterator iterator = cars.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            OwnedCar ownedcar = (OwnedCar)iterator.next();
            if (found)
            {
                nextId = ownedcar.level;
                return nextId;
            }
            if (ownedcar.level == currentId)
            {
                found = true;
            }
            
        } while (true);
        nextId = ((OwnedCar)cars.get(0)).level;
        return nextId;
    }

    @Override
    public final boolean onBackPressed(Renderer renderer) {
        if (carDetailView.isActive()) {
            carView.activate();
            carDetailView.refresh(renderer);
            carDetailView.deactivate();
            shadowView.refresh(renderer);
            shadowView.deactivate();
        } else {
            if (nextScreenClass != null) {
                try {
                    // newInstance needs an accessible no-argument constructor and the class must
                    // implement MenuScreen; any failure falls through to GarageListScreen.
                    game.switchScreen((MenuScreen) nextScreenClass.newInstance(), false);
                    return true;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            game.switchScreen(new GarageListScreen(), false);
        }
        return true;
    }

    @Override
    public final void dispose() {
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public final CarShopScreen withNextScreen(Class class1) {
        nextScreenClass = class1;
        return this;
    }

    /**
     * True while the player owns no car yet: the first car is bought without a confirm dialog.
     */
    static boolean isFirstVisit(CarShopScreen shop) {
        return shop.game.getCars().size() == 0;
    }

    @Override
    public final void onKeyDown(Renderer renderer, int i) {
    }

    @Override
    public final void onKeyUp(Renderer renderer, int i) {
    }
}
