/*
 * Runs the garage menu screen: it shows the selected car, slides panels in and out, and routes
 * touches to widgets, button rows and car switching. load builds the textures, sprites, panels and
 * four button rows, then restores the stored car slot. Changing cars takes two steps. selectCar
 * loads the next car into pendingCar and stamps lastChangeTime; a later draw calls showCar, which
 * swaps sprites and textures and restamps the time; each draw after that fades the new car in from
 * that stamp. onDrag records where a swipe began and onTouchUp decides between swipe, arrow tap or
 * button release, while onBackPressed closes whichever panel is open or switches to nextScreen.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.SystemClock;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.Texture;
import com.telrilin.engine.UnitFormatter;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.hud.AnimatedWidget;
import com.telrilin.engine.hud.CarStatsPanel;
import com.telrilin.engine.hud.ColorPalette;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.HueSlider;
import com.telrilin.engine.hud.MenuButton;
import com.telrilin.engine.hud.UpgradePanel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class GarageScreen implements MenuScreen {
    /**
     * The four button rows share positions across the bottom of the screen; onBackPressed enables
     * or disables whole rows at a time.
     */
    ArrayList mainButtons = new ArrayList();
    ArrayList applyButtons = new ArrayList();
    ArrayList installButtons = new ArrayList();
    ArrayList sellButtons = new ArrayList();
    Shape rightArrow;
    Shape leftArrow;
    MenuButton backButton;
    CarStatsPanel carWheelView;
    ColorPalette carInfoPanel;
    HueSlider statsPanel;
    UpgradePanel carSelector;
    CarListPanel carPicker;
    GameContext gameState;
    private String texturePrefix;
    private TextLabel hintLabel;
    private TextLabel titleLabel;
    private MenuButton installButton;
    private MenuButton removeButton;
    private HeaderPanel spinner;
    /**
     * Order matters: onDrag and onTouchUp walk this list from the front, so earlier widgets get
     * the first chance at a touch.
     */
    private ArrayList widgets = new ArrayList();
    ArrayList carList;
    int selectedIdx;
    Car currentCar;
    /**
     * Car loaded by selectCar and waiting for showCar to put it on screen; set back to null once
     * it becomes currentCar.
     */
    private Car pendingCar;
    /**
     * Second instance of the current car that draw uses to preview the next upgrade level; cleared
     * on every car change so draw reloads it for the new car.
     */
    private Car tuning;
    /**
     * Horizontal position where a swipe over the car began; -1 means no swipe is being tracked.
     */
    private float dragStartX = -1.0f;
    public boolean welcomeShown;
    /**
     * Slot waiting to be shown, or -1 once showCar has committed it.
     */
    private int pendingIdx;
    /**
     * Clock time in ms of the last selectCar or showCar; drives the fade-in and the 100 ms guard
     * in nextCar and previousCar.
     */
    private long lastChangeTime;
    /**
     * Screen class that onBackPressed creates through its no-argument constructor once no panel is
     * left to close.
     */
    Class nextScreen = null;

    @Override
    public final void load(Renderer renderer, Context context, GameContext gameContext) {
        this.gameState = gameContext;
        // The sort fixes the order in which nextCar and previousCar walk the owned cars.
        this.carList = this.gameState.getCars();
        Collections.sort(this.carList);
        renderer.setLoadingImage("graphics/loading.jpg");
        renderer.setBackground(-7829368);
        renderer.createTextureConfig("garage_bg", "graphics/garage/garage.jpg", Bitmap.Config.RGB_565);
        renderer.createTextureConfig("shadow", "graphics/shadow.png", Bitmap.Config.ARGB_8888);
        renderer.createTextureConfig("arrow_rt", "graphics/menu/arrow_rt.png", Bitmap.Config.ARGB_8888);
        renderer.createSprite("background", "garage_bg", 0.0f, 0.0f).setLayer(2);
        this.rightArrow = renderer.createSprite("arrow_r", "arrow_rt", 455.0f, 280.0f, 3);
        // The arrow texture has two frames; draw shows frame 1 when there is no other car to
        // switch to.
        this.rightArrow.setGrid(1, 2);
        this.rightArrow.setFrame(0);
        this.leftArrow = renderer.createSprite("arrow_l", "arrow_rt", 45.0f, 280.0f, 3);
        // The left arrow reuses the right-arrow texture, turned half a circle.
        this.leftArrow.setRotation(180.0f);
        this.leftArrow.setGrid(1, 2);
        this.leftArrow.setFrame(0);
        this.titleLabel = new TextLabel("", 270.0f, 210.0f);
        this.titleLabel.setFont(24, -1123669, Paint.Align.CENTER, this.gameState.getTypeface());
        renderer.drawText(this.titleLabel);
        this.carWheelView = new CarStatsPanel(renderer, this.gameState, 1050.0f, 540.0f, 120.0f, 120.0f, true);
        this.carWheelView.activate();
        this.carSelector = new UpgradePanel(renderer, this.gameState, -530.0f, 0.0f, 105.0f, 105.0f);
        this.carPicker = new CarListPanel(renderer, this.gameState, this.carList, -530.0f, 0.0f, 105.0f, 105.0f);
        this.spinner = new HeaderPanel(renderer, gameContext, 735.0f, 735.0f, 15.0f, 15.0f);
        this.spinner.activate();
        // shared between the palette and the slider
        float[] paintHsv = new float[3];
        float[] savedHsv = new float[3];
        this.carInfoPanel = new ColorPalette(renderer, this.gameState, 1050.0f, 540.0f, 120.0f, 120.0f, paintHsv, savedHsv);
        this.statsPanel = new HueSlider(renderer, this.gameState, 0.0f, 0.0f, -100.0f, 84.0f, paintHsv, savedHsv);
        // Registered in this order; draw updates every widget each frame, whether or not it is
        // active.
        this.widgets.add(this.carWheelView);
        this.widgets.add(this.carSelector);
        this.widgets.add(this.carPicker);
        this.widgets.add(this.spinner);
        this.widgets.add(this.carInfoPanel);
        this.widgets.add(this.statsPanel);
        this.backButton = new MenuButton(GameView.getStringResource(R.string.TXT_CAR_DEALER), 0, renderer, gameContext, new OpenGarageListAction(this));
        this.backButton.setPosition(85.0f, 90.0f);
        MenuButton menuButton = new MenuButton(GameView.getStringResource(R.string.TXT_CAR_LIST), renderer, gameContext, new OpenCarDetailAction(this));
        menuButton.setPosition(105.0f, 417.0f);
        this.mainButtons.add(menuButton);
        MenuButton menuButton2 = new MenuButton(GameView.getStringResource(R.string.TXT_UPGRADE), renderer, gameContext, new ResetScreenAction(this));
        menuButton2.setPosition(300.0f, 417.0f);
        this.mainButtons.add(menuButton2);
        MenuButton menuButton3 = new MenuButton(GameView.getStringResource(R.string.TXT_PAINT), renderer, gameContext, new ResetAllAction(this));
        menuButton3.setPosition(495.0f, 417.0f);
        this.mainButtons.add(menuButton3);
        MenuButton menuButton4 = new MenuButton(GameView.getStringResource(R.string.TXT_RACE), renderer, gameContext, new OpenSavedScreenAction(this));
        menuButton4.setPosition(690.0f, 417.0f);
        this.mainButtons.add(menuButton4);
        // The race button is the only main-row button highlighted.
        menuButton4.highlight();
        MenuButton menuButton5 = new MenuButton(GameView.getStringResource(R.string.TXT_APPLY), renderer, gameContext, new ApplyPaintAction(this));
        menuButton5.setPosition(105.0f, 417.0f);
        this.applyButtons.add(menuButton5);
        MenuButton menuButton6 = new MenuButton(GameView.getStringResource(R.string.TXT_RESET), renderer, gameContext, new HideOverlaysAction(this));
        menuButton6.setPosition(300.0f, 417.0f);
        this.applyButtons.add(menuButton6);
        MenuButton menuButton7 = new MenuButton(GameView.getStringResource(R.string.TXT_BODYRIMS), renderer, gameContext, new ShowOverlaysAction(this));
        menuButton7.setPosition(495.0f, 417.0f);
        this.applyButtons.add(menuButton7);
        // The apply, install and sell rows start hidden, so only the main row and the back button
        // appear at first.
        for (MenuButton button : (ArrayList<MenuButton>) this.applyButtons) {
            button.hide();
        }
        // Kept as fields because draw turns these two on and off from the selected upgrade's
        // level.
        this.installButton = new MenuButton(GameView.getStringResource(R.string.TXT_INSTALL), renderer, gameContext, null);
        this.removeButton = new MenuButton(GameView.getStringResource(R.string.TXT_REMOVE), renderer, gameContext, null);
        this.installButton.setListener(new CarUpgradeListener(this));
        this.installButton.setPosition(105.0f, 417.0f);
        this.installButton.highlight();
        this.installButtons.add(this.installButton);
        this.removeButton.setListener(new UpgradePartAction(this));
        this.removeButton.setPosition(300.0f, 417.0f);
        this.installButtons.add(this.removeButton);
        MenuButton menuButton9 = new MenuButton(GameView.getStringResource(R.string.TXT_TUNE_CAR), renderer, gameContext, new OpenScreenAction(this));
        menuButton9.setPosition(495.0f, 417.0f);
        this.installButtons.add(menuButton9);
        MenuButton tutorialButton = new MenuButton(GameView.getStringResource(R.string.TXT_HELP), renderer, gameContext, new UpgradeTutorialStartAction(this));
        tutorialButton.setPosition(690.0f, 417.0f);
        this.installButtons.add(tutorialButton);
        for (MenuButton button : (ArrayList<MenuButton>) this.installButtons) {
            button.hide();
        }
        this.carPicker.setListener(new ClearListsAction(this));
        MenuButton menuButton11 = new MenuButton(GameView.getStringResource(R.string.TXT_SELECT), renderer, gameContext, new UpdateDelegateAction(this));
        menuButton11.setPosition(105.0f, 417.0f);
        this.sellButtons.add(menuButton11);
        MenuButton menuButton12 = new MenuButton(GameView.getStringResource(R.string.TXT_SELL), renderer, gameContext, new SellCarAction(this));
        menuButton12.setPosition(300.0f, 417.0f);
        this.sellButtons.add(menuButton12);
        MenuButton menuButton13 = new MenuButton(GameView.getStringResource(R.string.TXT_RENAME), renderer, gameContext, new ShowDialogAction(this));
        menuButton13.setPosition(495.0f, 417.0f);
        this.sellButtons.add(menuButton13);
        for (MenuButton button : (ArrayList<MenuButton>) this.sellButtons) {
            button.hide();
        }
        // Restores the stored car slot; a negative result falls back to slot 0 and stores that.
        int car_idx = PreferenceStore.getIntOrMinusOne(gameContext.getContext(), "SELECTED_CAR_IDX");
        if (car_idx < 0) {
            car_idx = 0;
            PreferenceStore.putInt(this.gameState.getContext(), "SELECTED_CAR_IDX", 0);
        }
        // The game context learns the slot at once, while selectCar only starts loading; the
        // sprites appear on a later draw.
        this.gameState.selectCar(car_idx);
        selectCar(renderer, car_idx);
        GameView.unlockAchievements();
        GameView.refreshCarSlots();
    }

    /**
     * True when every element of first equals the element at the same index in second; only
     * first.length elements are compared, so second must be at least that long. For example {1, 2}
     * against {1, 2, 3} gives true.
     */
    public static boolean arraysEqual(float[] first, float[] second) {
        boolean equal = false;
        for (int i = 0; i < first.length; i++) {
            if (first[i] != second[i]) {
                return equal;
            }
        }
        equal = true;
        return equal;
    }

    @Override
    public final void draw(Renderer renderer, long time) {
        if (this.carList != null) {
            // Frame 1 is used when the list holds zero or one car, because the arrows then have
            // nothing to switch to.
            this.leftArrow.setFrame(this.carList.size() > 1 ? 0 : 1);
            this.rightArrow.setFrame(this.carList.size() > 1 ? 0 : 1);
        }
        this.spinner.updateValues(this.gameState.getCash(), this.gameState.getRp());
        // Copies the slider's hue into the palette every frame, so the palette follows the slider
        // while it is dragged.
        this.carInfoPanel.setHue(this.statsPanel.getHue());
        for (AnimatedWidget animatedWidget : (ArrayList<AnimatedWidget>) this.widgets) {
            animatedWidget.update(renderer, time);
        }
        // Both sliding panels count as hidden once their x is below -350; only then are the title
        // and hint shown and the title refreshed.
        boolean panelsHidden = this.carSelector.getPositionX() < -350.0f && this.carPicker.getPositionX() < -350.0f;
        this.titleLabel.setVisible(panelsHidden);
        if (this.hintLabel != null) {
            this.hintLabel.setVisible(panelsHidden);
        }
        if (panelsHidden && this.gameState.getCar(this.selectedIdx) != null) {
            this.titleLabel.setText(this.gameState.getCar(this.selectedIdx).carName);
        }
        for (MenuButton button : (ArrayList<MenuButton>) this.mainButtons) {
            button.update(time);
        }
        for (MenuButton button2 : (ArrayList<MenuButton>) this.applyButtons) {
            button2.update(time);
        }
        for (MenuButton button3 : (ArrayList<MenuButton>) this.installButtons) {
            button3.update(time);
        }
        for (MenuButton button4 : (ArrayList<MenuButton>) this.sellButtons) {
            button4.update(time);
        }
        this.backButton.update(time);
        // Upgrade levels run up to 6: install is off at level 6 and remove is off at level 1, so
        // level 3 enables both and level 6 enables only remove.
        if (this.carSelector.isActive()) {
            int selectedIndex = this.carSelector.getSelectedIndex();
            if (this.currentCar.getUpgradeLevels()[selectedIndex] > 5) {
                this.installButton.setEnabledState(false);
            }
            if (this.currentCar.getUpgradeLevels()[selectedIndex] > 1) {
                this.removeButton.setEnabledState(true);
            }
            if (this.currentCar.getUpgradeLevels()[selectedIndex] < 6) {
                this.installButton.setEnabledState(true);
            }
            if (this.currentCar.getUpgradeLevels()[selectedIndex] < 2) {
                this.removeButton.setEnabledState(false);
            }
            if (this.tuning == null) {
                try {
                    this.tuning = this.gameState.loadCar(renderer, this.currentCar.getCarId());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The preview copies every current level and raises only the selected slot by one,
            // capped at 6. Level 3 previews level 4, while level 6 previews itself.
            this.tuning.setUpgrades(this.currentCar.getUpgradeLevels());
            if (this.currentCar.getUpgradeLevels()[selectedIndex] < 6) {
                this.tuning.setUpgrade(selectedIndex, this.currentCar.getUpgradeLevels()[selectedIndex] + 1);
            } else {
                this.tuning.setUpgrade(selectedIndex, this.currentCar.getUpgradeLevels()[selectedIndex]);
            }
            // Slot index 3 also passes the preview car's nitro boost times 1000 into the power
            // difference; every other slot passes 0.
            this.carWheelView.setPowerBonus(UnitFormatter.distanceDifference(this.tuning.getPeakTorque(), this.currentCar.getPeakTorque(), selectedIndex == 3 ? this.tuning.getNitroBoost() * 1000.0f : 0.0f));
            this.carWheelView.setWeightBonus(UnitFormatter.weightDifference(this.currentCar.getTotalWeight(), this.tuning.getTotalWeight()));
            this.carWheelView.setGripBonus(UnitFormatter.rawWeightDifference(this.tuning.getTractionForce(), this.currentCar.getTractionForce()));
            // Difference in total price between the preview and the current car, which is the cost
            // of the next level.
            this.carWheelView.setBonus(this.tuning.getTotalPrice() - this.currentCar.getTotalPrice());
        } else {
            // With the upgrade panel closed, all four deltas are cleared so the stats panel shows
            // no bonus.
            this.carWheelView.setPowerBonus(0);
            this.carWheelView.setWeightBonus(0);
            this.carWheelView.setGripBonus(0);
            this.carWheelView.setBonus(0);
        }
        // Starts loading the car chosen in the picker. Comparing with pendingIdx as well stops the
        // same load from being issued again on each frame while it waits.
        if (this.carPicker.isActive() && this.carPicker.selectedCarId != this.selectedIdx && this.carPicker.selectedCarId != this.pendingIdx) {
            selectCar(renderer, this.carPicker.selectedCarId);
        }
        // No car is on screen yet, which happens on the first draw after load, so the pending car
        // is shown at once.
        if (this.currentCar == null) {
            showCar(renderer);
        } else {
            // Milliseconds since the last selectCar or showCar call.
            int elapsed = (int) (SystemClock.elapsedRealtime() - this.lastChangeTime);
            if (this.pendingCar != null && elapsed < 0) {
                renderer.getSprite(this.texturePrefix + "_Disk1").setAlpha(0.0f);
                renderer.getSprite(this.texturePrefix + "_Disk2").setAlpha(0.0f);
                renderer.getSprite(this.texturePrefix + "_Wheel1").setAlpha(-0.2f);
                renderer.getSprite(this.texturePrefix + "_Wheel2").setAlpha(-0.2f);
                renderer.getSprite(this.texturePrefix + "_base").setAlpha(0.0f);
                renderer.getSprite(this.texturePrefix + "_Details").setAlpha(0.0f);
                renderer.getSprite(this.texturePrefix + "_Logo").setAlpha(0.0f);
                renderer.getSprite("shadow").setAlpha(0.0f);
            } else if (this.pendingCar != null) {
                showCar(renderer);
            } else {
                // Fade-in starts 100 ms after showCar: alpha = (elapsed - 100) / 100. At 150 ms
                // the disks, logo and shadow get 0.5, the wheels 0.25 and the body and details
                // 0.75. The body reaches 1 at about 167 ms, the disks at 200 ms and the wheels at
                // 300 ms.
                elapsed -= 100;
                float progress = elapsed / 100.0f;
                renderer.getSprite(this.texturePrefix + "_Disk1").setAlpha(progress);
                renderer.getSprite(this.texturePrefix + "_Disk2").setAlpha(progress);
                renderer.getSprite(this.texturePrefix + "_Wheel1").setAlpha(progress / 2.0f);
                renderer.getSprite(this.texturePrefix + "_Wheel2").setAlpha(progress / 2.0f);
                renderer.getSprite(this.texturePrefix + "_base").setAlpha(1.5f * progress);
                renderer.getSprite(this.texturePrefix + "_Details").setAlpha(1.5f * progress);
                renderer.getSprite(this.texturePrefix + "_Logo").setAlpha(progress);
                renderer.getSprite("shadow").setAlpha(progress);
            }
        }
        // The welcome dialog waits until the wheel view has slid to x 550 or less.
        if (this.carWheelView.getPositionX() > 550.0f) {
            return;
        }
        // One-shot flag, cleared before the dialog is built so it is shown only once.
        if (this.welcomeShown) {
            this.welcomeShown = false;
            Dialog2 dialog2 = new Dialog2(renderer, this.gameState, GameView.getStringResource(R.string.TXT_WELCOME_GARAGE), GameView.getStringResource(R.string.TXT_WELCOME_GARAGE_MSG), 1);
            dialog2.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_NEXT), renderer, this.gameState, new WelcomeGarageTutorialAction(this, dialog2), true));
            renderer.setDialog(dialog2);
        }
    }

    /**
     * Only starts a change: it records the slot and time and loads the car into pendingCar, and
     * draw calls showCar later. If loading throws, the trace is printed and pendingCar keeps its
     * earlier value.
     */
    final void selectCar(Renderer renderer, int carIdx) {
        this.pendingIdx = carIdx;
        this.lastChangeTime = SystemClock.elapsedRealtime();
        // Clears the hover on the wheel view while the car changes; showCar sets it again once the
        // new car is bound.
        if (this.carWheelView.isShown()) {
            this.carWheelView.clearHovered();
        }
        try {
            this.pendingCar = this.gameState.loadOwnedCar(renderer, carIdx);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits pendingCar: it stores the slot, removes the old car's sprites and textures by their
     * shared prefix, loads the new textures if needed, builds sprites at alpha 0, and binds the
     * new car to the panels. Any exception is printed and leaves the fields as they stood when it
     * was thrown.
     */
    private void showCar(Renderer renderer) {
        try {
            int carKey;
            // The slot is stored before the pending car is checked, so a null pending car still
            // overwrites the stored slot.
            PreferenceStore.putInt(this.gameState.getContext(), "SELECTED_CAR_IDX", this.pendingIdx);
            this.gameState.selectCar(this.pendingIdx);
            if (this.currentCar != null) {
                renderer.removeSprite(this.texturePrefix + "_base");
                renderer.removeSprite(this.texturePrefix + "_Details");
                renderer.removeSprite(this.texturePrefix + "_Disk1");
                renderer.removeSprite(this.texturePrefix + "_Disk2");
                renderer.removeSprite(this.texturePrefix + "_Wheel1");
                renderer.removeSprite(this.texturePrefix + "_Wheel2");
                renderer.removeSprite(this.texturePrefix + "_Logo");
                renderer.removeTexture(this.texturePrefix);
                renderer.removeTexture(this.texturePrefix + "_Wheel");
                renderer.removeTexture(this.texturePrefix + "_Disk");
                renderer.removeTexture(this.texturePrefix + "_Details");
                renderer.removeTexture(this.texturePrefix + "_Logo");
            }
            // With no car loaded, it takes the slot of the last entry in the game context's car
            // list (0 if the list is empty) and starts a new selectCar for it.
            if (this.pendingCar == null) {
                // fall back to the last owned car
                carKey = 0;
                Iterator it = this.gameState.getCars().iterator();
                while (it.hasNext()) {
                    carKey = ((OwnedCar) it.next()).slot;
                }
                selectCar(renderer, carKey);
                return;
            }
            int verticalOffset;
            // Textures are keyed by car name and slot, so two owned copies of one model keep
            // separate textures.
            Texture carTexture = renderer.findTexture(this.pendingCar.getCarName() + "_" + this.pendingIdx);
            // A width of -1 leads to loading the body, details and a new logo texture; any other
            // width reuses what is already there. A missing body texture prints a trace and leaves
            // the pending car uncommitted.
            if (carTexture == null || carTexture.getTextureWidth() != -1) {
                if (carTexture == null) {
                    new Exception().printStackTrace();
                    System.out.println("null texture :(");
                    return;
                }
            } else {
                carTexture.load(this.gameState.getContext());
                carTexture.setOrigin(renderer.getScaleX(), renderer.getScaleY());
                Texture detailsTexture = renderer.findTexture(this.pendingCar.getCarName() + "_" + this.pendingIdx + "_Details");
                detailsTexture.load(this.gameState.getContext());
                detailsTexture.setOrigin(renderer.getScaleX(), renderer.getScaleY());
                // The logo comes from graphics/logos/<brand>.png at scale 0.7.
                Texture logoTexture = renderer.createTexture(this.pendingCar.getCarName() + "_" + this.pendingIdx + "_Logo", 0.7f, "graphics/logos/" + this.pendingCar.getBrand() + ".png", Bitmap.Config.RGB_565);
                logoTexture.load(this.gameState.getContext());
                logoTexture.setOrigin(renderer.getScaleX(), renderer.getScaleY());
            }
            // pendingIdx goes back to -1 so nextCar and previousCar count from selectedIdx, and
            // tuning is cleared so draw reloads the preview for this car.
            this.currentCar = this.pendingCar;
            this.selectedIdx = this.pendingIdx;
            this.pendingIdx = -1;
            this.pendingCar = null;
            this.tuning = null;
            this.texturePrefix = this.currentCar.getCarName() + "_" + this.selectedIdx;
            // The body is centered at x 270, so its left edge is at 270 - width / 2; the disks and
            // wheels are placed from that edge.
            int textureWidth = renderer.findTexture(this.texturePrefix).getTextureWidth();
            int frontWheelY = this.currentCar.wheelFrontPos.y;
            try {
                String wheelTexture = this.currentCar.getWheelTexture();
                // Lifts the car by the last character of the wheel texture name read as a digit,
                // plus 53, plus the front wheel's y. A name ending in 2 with wheel y 40 gives 95,
                // so the body is drawn at 360 - 95 = 265. If that character is not a digit, 55 + y
                // is used.
                verticalOffset = Math.max(Integer.parseInt("" + wheelTexture.charAt(wheelTexture.length() - 1)) + 53, Integer.parseInt("" + this.currentCar.getWheelTexture().charAt(this.currentCar.getWheelTexture().length() - 1)) + 53) + frontWheelY;
            } catch (Exception e) {
                e.printStackTrace();
                verticalOffset = frontWheelY + 55;
            }
            Shape baseSprite = renderer.createSprite(this.texturePrefix + "_base", this.texturePrefix, 270.0f, 360.0f - verticalOffset);
            baseSprite.setCentered(1);
            baseSprite.setLayer(6);
            // Details sit on layer 7, just above the body on layer 6.
            Shape detailsSprite = renderer.createSprite(this.texturePrefix + "_Details", this.texturePrefix + "_Details", 270.0f, 360.0f - verticalOffset);
            detailsSprite.setCentered(1);
            detailsSprite.setLayer(7);
            // Example: a 300 px body has its left edge at 120, so the front disk is drawn at 120 +
            // diskFront.x. The disks share layer 6 with the body, and the wheels go on layer 4
            // beneath it.
            renderer.createSprite(this.texturePrefix + "_Disk1", this.texturePrefix + "_Disk", ((270.0f - (textureWidth / 2.0f)) + this.currentCar.getDiskFront().x), ((360.0f - verticalOffset) + this.currentCar.getDiskFront().y)).setLayer(6);
            renderer.createSprite(this.texturePrefix + "_Disk2", this.texturePrefix + "_Disk", ((270.0f - (textureWidth / 2.0f)) + this.currentCar.getDiskRear().x), ((360.0f - verticalOffset) + this.currentCar.getDiskRear().y)).setLayer(6);
            renderer.createSprite(this.texturePrefix + "_Wheel1", this.texturePrefix + "_Wheel", ((270.0f - (textureWidth / 2.0f)) + this.currentCar.wheelFrontPos.x), ((360.0f - verticalOffset) + this.currentCar.wheelFrontPos.y)).setLayer(4);
            renderer.createSprite(this.texturePrefix + "_Wheel2", this.texturePrefix + "_Wheel", ((270.0f - (textureWidth / 2.0f)) + this.currentCar.wheelRearPos.x), ((360.0f - verticalOffset) + this.currentCar.wheelRearPos.y)).setLayer(4);
            Shape logoSprite = renderer.createSprite(this.texturePrefix + "_Logo", this.texturePrefix + "_Logo", 267.0f, 142.0f);
            logoSprite.setLayer(4);
            logoSprite.setCentered(1);
            logoSprite.setAnchor(3);
            // Every part starts fully transparent; draw fades them in from lastChangeTime.
            renderer.getSprite(this.texturePrefix + "_base").setAlpha(0.0f);
            renderer.getSprite(this.texturePrefix + "_Details").setAlpha(0.0f);
            renderer.getSprite(this.texturePrefix + "_Disk1").setAlpha(0.0f);
            renderer.getSprite(this.texturePrefix + "_Disk2").setAlpha(0.0f);
            renderer.getSprite(this.texturePrefix + "_Wheel1").setAlpha(0.0f);
            renderer.getSprite(this.texturePrefix + "_Wheel2").setAlpha(0.0f);
            renderer.getSprite(this.texturePrefix + "_Logo").setAlpha(0.0f);
            // The shadow sprite is shared by all cars: it is created once and then rescaled for
            // each one.
            if (renderer.getSprite("shadow") == null) {
                renderer.createSprite("shadow", "shadow", 120.0f, 320.0f).setLayer(3);
            }
            // Scale is body width / 320 and y is 392 + width * 4 / 320; a 320 px body gives scale
            // 1 at y 396.
            renderer.getSprite("shadow").setScale(((float) textureWidth) / 320.0f);
            renderer.getSprite("shadow").setAnchor(2);
            renderer.getSprite("shadow").setCentered(1);
            renderer.getSprite("shadow").setPosition(272.0f, (((float) (textureWidth * 4)) / 320.0f) + 392.0f);
            renderer.showSprite("shadow");
            this.titleLabel.setText(this.gameState.getCar(this.selectedIdx).carName);
            // Restamped so the fade in draw counts from the moment the sprites exist.
            this.lastChangeTime = SystemClock.elapsedRealtime();
            this.carWheelView.bindCar(this.currentCar, renderer);
            this.carWheelView.setHovered();
            this.carInfoPanel.setCar(this.currentCar, this.selectedIdx);
            this.statsPanel.setCar(this.currentCar, this.selectedIdx);
            this.carSelector.bindCar(this.currentCar, renderer);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final void onDrag(Renderer renderer, float x, float y) {
        for (AnimatedWidget animatedWidget : (ArrayList<AnimatedWidget>) this.widgets) {
            if (animatedWidget.isActive() && animatedWidget.isLocked()) {
                animatedWidget.onPress(renderer, x, y);
                return;
            }
        }
        for (AnimatedWidget widget : (ArrayList<AnimatedWidget>) this.widgets) {
            if (widget.isActive() && widget.onPress(renderer, x, y)) {
                return;
            }
        }
        for (MenuButton button : (ArrayList<MenuButton>) this.mainButtons) {
            if (button.tryPress(x, y)) {
                return;
            }
        }
        for (MenuButton button : (ArrayList<MenuButton>) this.applyButtons) {
            if (button.tryPress(x, y)) {
                return;
            }
        }
        for (MenuButton button : (ArrayList<MenuButton>) this.installButtons) {
            if (button.tryPress(x, y)) {
                return;
            }
        }
        for (MenuButton button : (ArrayList<MenuButton>) this.sellButtons) {
            if (button.tryPress(x, y)) {
                return;
            }
        }
        if (this.backButton.tryPress(x, y)) {
            return;
        }
        // Swipes are tracked only inside x -30..570, y 180..400. The first press inside records
        // the start, later drags keep it, and leaving the box resets it to -1.
        if (x <= -30.0f || x >= 570.0f || y <= 180.0f || y >= 400.0f) {
            this.dragStartX = -1.0f;
        } else if (this.dragStartX == -1.0f) {
            this.dragStartX = x;
        }
    }

    @Override
    public final void onTouchUp(Renderer renderer, float x, float y) {
        // A locked widget receives only the tap. Otherwise every active widget gets the tap, even
        // after one of them handles it, and then the button rows get the release.
        for (AnimatedWidget animatedWidget : (ArrayList<AnimatedWidget>) this.widgets) {
            if (animatedWidget.isActive() && animatedWidget.isLocked()) {
                animatedWidget.onTap(renderer, x, y);
                return;
            }
        }
        for (AnimatedWidget widget : (ArrayList<AnimatedWidget>) this.widgets) {
            if (widget.isActive()) {
                widget.onTap(renderer, x, y);
            }
        }
        for (MenuButton button : (ArrayList<MenuButton>) this.mainButtons) {
            if (button.tryRelease(renderer, x, y)) {
                return;
            }
        }
        for (MenuButton button : (ArrayList<MenuButton>) this.applyButtons) {
            if (button.tryRelease(renderer, x, y)) {
                return;
            }
        }
        for (MenuButton button : (ArrayList<MenuButton>) this.installButtons) {
            if (button.tryRelease(renderer, x, y)) {
                return;
            }
        }
        for (MenuButton button : (ArrayList<MenuButton>) this.sellButtons) {
            if (button.tryRelease(renderer, x, y)) {
                return;
            }
        }
        // Swiping and arrow taps are ignored while the upgrade panel is open.
        if (this.backButton.tryRelease(renderer, x, y) || this.carSelector.isActive()) {
            return;
        }
        boolean canSwitch = this.carList.size() > 1;
        // horizontal swipe over the car switches to the neighbouring car
        if (canSwitch && x > -30.0f && x < 770.0f && y > 180.0f && y < 400.0f && this.dragStartX != -1.0f) {
            // Start minus end above 100 goes to the next car and below -100 to the previous one.
            // Starting at 400, a release at 250 (150) calls nextCar and a release at 520 (-120)
            // calls previousCar.
            if (this.dragStartX - x > 100.0f) {
                nextCar(renderer);
                this.dragStartX = -1.0f;
                return;
            }
            if (this.dragStartX - x < -100.0f) {
                previousCar(renderer);
                this.dragStartX = -1.0f;
                return;
            }
        }
        // Movement over 70 px cancels an arrow tap. With no start recorded, dragStartX is -1, so
        // any release past x 69 also cancels it.
        if (Math.abs(this.dragStartX - x) > 70.0f) {
            canSwitch = false;
        }
        this.dragStartX = -1.0f;
        // An arrow counts as tapped within 30 px of its sprite.
        if (this.rightArrow.isNear(x, y, 30.0f) && canSwitch) {
            nextCar(renderer);
            return;
        }
        if (this.leftArrow.isNear(x, y, 30.0f) && canSwitch) {
            previousCar(renderer);
        }
    }

    private void previousCar(Renderer renderer) {
        // Ignored within 100 ms of the last change, so one gesture cannot skip over several cars.
        if (((float) (SystemClock.elapsedRealtime() - this.lastChangeTime)) < 100.0f) {
            return;
        }
        // Counts from the pending slot when a change is still in progress, so quick taps move on
        // from the car being loaded.
        int current = this.pendingIdx != -1 ? this.pendingIdx : this.selectedIdx;
        // Starts from the last slot so the first car wraps around. With slots [2, 5, 7], current 5
        // gives 2 and current 2 gives 7; a slot not in the list also gives 7.
        int previousSlot = ((OwnedCar) this.carList.get(this.carList.size() - 1)).slot;
        for (OwnedCar car : (ArrayList<OwnedCar>) this.carList) {
            if (car.slot == current) {
                break;
            }
            previousSlot = car.slot;
        }
        selectCar(renderer, previousSlot);
    }

    private void nextCar(Renderer renderer) {
        if (((float) (SystemClock.elapsedRealtime() - this.lastChangeTime)) < 100.0f) {
            return;
        }
        int current = this.pendingIdx != -1 ? this.pendingIdx : this.selectedIdx;
        // Takes the entry after the current slot and wraps to the first when current is last or
        // not found. With slots [2, 5, 7], current 5 gives 7 and current 7 gives 2.
        Iterator it = this.carList.iterator();
        boolean found = false;
        int nextSlot;
        while (true) {
            if (!it.hasNext()) {
                nextSlot = ((OwnedCar) this.carList.get(0)).slot;
                break;
            }
            OwnedCar car = (OwnedCar) it.next();
            if (found) {
                nextSlot = car.slot;
                break;
            }
            if (car.slot == current) {
                found = true;
            }
        }
        selectCar(renderer, nextSlot);
    }

    @Override
    public final void onKeyDown(Renderer renderer, int keyCode) {
    }

    @Override
    public final void onKeyUp(Renderer renderer, int keyCode) {
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean onBackPressed(Renderer renderer) {
        // Closes one layer per press, in this order: paint palette and slider, car picker, upgrade
        // panel. It returns true after closing one, and the caller sees false only when nothing
        // closed and no screen switch happened.
        if (this.carInfoPanel.isActive()) {
            // Leaving paint mode brings back the wheel view and arrows, refreshes both paint
            // widgets, enables the main row and back button, and disables the apply row.
            this.carWheelView.activate();
            this.carInfoPanel.refresh(renderer);
            this.carInfoPanel.deactivate();
            this.rightArrow.setVisible(true);
            this.leftArrow.setVisible(true);
            this.statsPanel.refresh(renderer);
            this.statsPanel.deactivate();
            for (MenuButton button : (ArrayList<MenuButton>) this.mainButtons) {
                button.enable();
            }
            this.backButton.enable();
            for (MenuButton button : (ArrayList<MenuButton>) this.applyButtons) {
                button.disable();
            }
            return true;
        } else if (this.carPicker.isActive()) {
            this.carPicker.deactivate();
            for (MenuButton button : (ArrayList<MenuButton>) this.sellButtons) {
                button.disable();
            }
            for (MenuButton button : (ArrayList<MenuButton>) this.mainButtons) {
                button.enable();
            }
            this.backButton.enable();
            return true;
        } else if (this.carSelector.isActive()) {
            this.carWheelView.activate();
            this.carSelector.deactivate();
            for (MenuButton button : (ArrayList<MenuButton>) this.mainButtons) {
                button.enable();
            }
            this.backButton.enable();
            for (MenuButton button : (ArrayList<MenuButton>) this.installButtons) {
                button.disable();
            }
            return true;
        } else if (this.nextScreen != null) {
            try {
                // The context gets the shown slot before the next screen is built; any failure to
                // create or switch is printed and the method returns false.
                this.gameState.selectCar(this.selectedIdx);
                this.gameState.switchScreen((MenuScreen) this.nextScreen.newInstance(), false);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns this so the call can be chained after the constructor. The class must implement
     * MenuScreen and have a no-argument constructor, or the switch in onBackPressed fails.
     */
    public final GarageScreen setNextScreen(Class cls) {
        this.nextScreen = cls;
        return this;
    }
}
