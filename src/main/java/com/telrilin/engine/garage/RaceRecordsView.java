/*
 * Lists the stored record times for each owned car and lets the player pick a car, one of its
 * records and one of their own cars of the matching level, then starts a race against that record.
 * load builds the fixed sprites, the left car list and the buttons, and either saves the brand and
 * selections to PreferenceStore or restores them from it. draw does deferred work flagged by
 * needsRebuild, needsListRefresh and needsBottomRefresh: reselect the car row, fill the record
 * list with loadRecordList, and reselect the record with selectRecord. Touch handlers change the
 * same selection state, and startRace reads selectedRecord and selectedDetailIndex to build the
 * race. load must run before draw or any touch handler, since it creates the panels and sprites
 * they use.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.Texture;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.achievements.UpgradeCache;
import com.telrilin.engine.achievements.UpgradeEntry;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;
import com.telrilin.engine.hud.ScrollList;
import com.telrilin.engine.modeselection.ModeSelectionScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class RaceRecordsView implements MenuScreen {

    /**
     * Top bar showing cash and RP. draw refreshes it each frame, and while expanded it takes taps
     * before the buttons.
     */
    private HeaderPanel scrollBar;
    /**
     * Left list of car rows named "carnamelist"+row, plus one shared highlight sprite
     * "carnamelisth" that is moved onto the chosen row.
     */
    ScrollList carListPanel;
    /**
     * Starts true so the first draw after load restores the car row and record. A parsed
     * pendingSound sets it again.
     */
    private boolean needsRebuild = true;
    /**
     * Set by loadRecordList so the record list is laid out once on the next draw, not per added
     * row.
     */
    private boolean needsListRefresh = false;
    /**
     * Set by selectRecord after the bottom panel gets new car sprites, so draw lays it out once.
     */
    private boolean needsBottomRefresh = false;
    boolean hasBrand = false;
    /**
     * When non-null, a back press creates an instance of this class reflectively; otherwise, or if
     * that fails, it goes to ModeSelectionScreen.
     */
    private Class nextScreenClass = null;

    /**
     * Level of the car on the selected left row, read from carIds. loadRecordList uses it as the
     * UpgradeCache key.
     */
    int selectedCarId = -1; // not yet assigned
    int selectedCarRow = 0;
    GameContext host;
    MenuButton filterButton;
    ScrollList recordListPanel;
    Typeface typeface;
    /**
     * UpgradeEntry per visible record row; index equals the row number used in "listitem"+row.
     */
    ArrayList records = new ArrayList();
    /**
     * Car level per left-list row, filled in the same loop as the row sprites so indices line up.
     */
    ArrayList carIds = new ArrayList();
    /**
     * CarSpec of each player car matching the selected record; index equals the bottom-panel frame
     * index and the sprite name prefix.
     */
    ArrayList recordCars = new ArrayList();
    ScrollList bottomPanel;
    TextLabel titleLabel;
    String brand = null;
    int carCount = 0;
    int recordCount = 0;

    /**
     * -1 means no record selected. selectRecord skips work when asked for the index already stored
     * here.
     */
    int selectedRecord = -1;
    /**
     * A non-null value is parsed into UpgradeCache by the next draw, then cleared, and forces a
     * full rebuild of the lists.
     */
    String pendingSound = null;
    /**
     * Index into recordCars of the car that will race, or -1 when none. selectRecord sets it to 0
     * when any matching car exists.
     */
    int selectedDetailIndex = -1;

    /**
     * Chooses which UpgradeCache set is read: passed to loadRecordList as flag 1 when true and 0
     * when false.
     */
    public boolean flagOption = false;

    /**
     * Per-row pools reused by loadRecordList. They only grow and are hidden before each refill, so
     * a car with fewer records leaves extra entries hidden.
     */
    ArrayList trophyIcons = new ArrayList();
    ArrayList listItemSprites = new ArrayList();
    ArrayList positionLabels = new ArrayList();
    ArrayList modeLabels = new ArrayList();
    ArrayList nameLabels = new ArrayList();
    ArrayList timeLabels = new ArrayList();

    private MenuButton raceButton;

    /**
     * Without a brand, load restores brand, car row and record from preferences.
     */
    public RaceRecordsView() {
        System.out.println("RaceRecordsCarsView no brand");
    }

    /**
     * With a brand, load writes this brand and the reset selections into preferences instead of
     * reading them.
     */
    public RaceRecordsView(String brand) {
        selectedCarRow = 0;
        selectedRecord = -1;
        hasBrand = true;
        this.brand = brand;
        System.out.println("RaceRecordsCarsView brand: " + (brand == null ? "null" : brand));
    }

    @Override
    public final void draw(Renderer renderer, long deltaTimeNanos) {
        // Parsing runs on the render pass, and the forced rebuild below then shows the new
        // entries.
        if (pendingSound != null) {
            UpgradeCache.parseEntries(pendingSound, 0);
            pendingSound = null;
            needsRebuild = true;
        }

        int savedRecord;

        // Captures selectedRecord first because loadRecordList resets it to -1.
        if (needsRebuild) {
            needsRebuild = false;
            savedRecord = selectedRecord;

            carListPanel.layout();
            int carRow = selectedCarRow;

            // Falls back to row 0 when the restored row no longer exists, e.g. saved row 4 while
            // the brand filter now shows 3 cars. With no cars at all it returns early, and
            // needsRebuild is already false, so no retry happens.
            if (renderer.getSprite("carnamelist" + carRow) == null) {
                carRow = 0;
                selectedCarRow = 0;
                Shape carNameSprite = renderer.getSprite(new StringBuilder().append("carnamelist").append(carRow).toString());
                if (carNameSprite == null) {
                    return;
                }
            }

            // Scrolls the chosen row into view and moves the shared highlight onto it.
            carListPanel.scrollTo(renderer.getSprite("carnamelist" + carRow));
            Shape carNameSprite = renderer.getSprite("carnamelist" + carRow);
            Shape carNameSpriteH = renderer.getSprite("carnamelisth");
            carNameSpriteH.setPosition(carNameSprite.getX(), carNameSprite.getY());
            carListPanel.refreshSprite(carNameSpriteH);
            recordListPanel.removeSprite(carNameSpriteH);
            selectedCarId = (Integer) carIds.get(carRow);
            // Must run before recordCars.clear(), because it loops over recordCars to know how
            // many bottom sprite sets to remove.
            clearCarSprites(renderer);
            bottomPanel.reset();
            recordCars.clear();
            selectedDetailIndex = -1;
            Shape carNameSpriteFrameH = renderer.getSprite("frameH");
            carNameSpriteFrameH.setVisible(false);
            // Loads the records of the restored car; loadRecordList sets recordCount and resets
            // selectedRecord.
            loadRecordList(renderer, selectedCarId, flagOption ? 1 : 0);

            System.out.println(GameView.getStringResource(R.string.TXT_SELECTED_RECORD) + ": " + savedRecord);
            // Since selectedRecord is now -1, selectRecord rebuilds for savedRecord; it acts only
            // if a sprite "listitem"+savedRecord exists, so -1 selects nothing.
            if (recordCount > 0) {
                selectRecord(renderer, savedRecord);
            }
            selectedCarRow = carRow;
        }

        // Layout runs once after the rows were added, not per row.
        if (needsListRefresh) {
            needsListRefresh = false;
            recordListPanel.layout();
        }

        if (needsBottomRefresh) {
            needsBottomRefresh = false;
            bottomPanel.layout();
        }

        // Keeps the top bar's cash and RP values current each frame.
        scrollBar.updateValues(host.getCash(), host.getRp());
        scrollBar.update(renderer, deltaTimeNanos);

    }

    @Override
    public final void onDrag(Renderer renderer, float x, float y) {
        // Short-circuit order: the first panel that consumes the drag stops the others, and the
        // buttons get a press only when no panel took it.
        if (recordListPanel.onDrag(x, y) || carListPanel.onDrag(x, y) || bottomPanel.onDrag(x, y)){
        } else {
            filterButton.tryPress(x, y);
            raceButton.tryPress(x, y);
        }
    }

    @Override
    public final void onTouchUp(Renderer renderer, float x, float y) {
        // A release that ends a panel scroll is not treated as a tap on any row or button.
        if (recordListPanel.onRelease(x, y) || carListPanel.onRelease(x, y) || bottomPanel.onRelease(x, y)){
            return;
        } else {
            //carNameList
            for (int row = 0; row < carCount; row++) {
                // Every row is tested. The highlight moves even when the tapped row is already
                // selected, but the record list is reloaded only when the row changes.
                Shape carNameSprite = renderer.getSprite("carnamelist" + row);
                if (renderer.checkTouch("carnamelist" + row, x, y)) {
                    Shape carNameSpriteH = renderer.getSprite("carnamelisth");
                    carNameSpriteH.setPosition(carNameSprite.getX(), carNameSprite.getY());
                    carListPanel.refreshSprite(carNameSpriteH);
                    if (selectedCarRow != row) {
                        recordListPanel.removeSprite(carNameSpriteH);

                        // Switching cars clears the bottom car sprites before recordCars, rebuilds
                        // the record list for the new level, and selects the first record.
                        selectedCarId = (Integer) carIds.get(row);
                        clearCarSprites(renderer);
                        bottomPanel.reset();
                        recordCars.clear();
                        selectedDetailIndex = -1;
                        Shape carNameSpriteFrameH = renderer.getSprite("frameH");
                        carNameSpriteFrameH.setVisible(false);
                        loadRecordList(renderer, selectedCarId, flagOption ? 1 : 0);
                        if (recordCount > 0) {
                            selectRecord(renderer, 0);
                        }

                        // Saves the new row so a later no-brand load restores it.
                        PreferenceStore.putInt(host.getContext(), "selwrecordcarrow", row);
                        try {
                            PreferenceStore.saveToFile(host.getContext());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    selectedCarRow = row;
                }
            }

            //listItem
            for (int row = 0; row < recordCount; row++) {
                // A tapped record row becomes selected; selectRecord ignores a repeat tap on the
                // current row.
                Shape listItem = renderer.getSprite("listitem" + row);
                if (renderer.checkTouch("listitem" + row, x, y)) {
                    selectRecord(renderer, row);
                }
            }

            //frame
            int frameIndex = 0;
            // Finds the first bottom frame within 25 units of the tap, moves the "frameH"
            // highlight onto it and makes that car the one to race. The loop stops at the first
            // missing frame name.
            while(frameIndex < recordCars.size()){
                Shape frame = renderer.getSprite(frameIndex + "frame");
                if(frame == null){
                    break;
                }
                if(frame.isNear(x, y, 25.0F)){
                    this.selectedDetailIndex = frameIndex;
                    Shape frameH = renderer.getSprite("frameH");
                    frameH.setVisible(true);
                    Shape frame2 = renderer.getSprite(frameIndex + "frame");
                    frameH.setPosition(frame2.getX(), frame2.getY());
                    this.bottomPanel.refreshSprite(frameH);
                    break;
                }
                frameIndex++;
            }

            // An expanded top bar consumes the tap, so the buttons below it get no release.
            if (scrollBar.expanded && scrollBar.onTap(renderer, x, y)) {
                return;
            }
            filterButton.tryRelease(renderer, x, y);
            raceButton.tryRelease(renderer, x, y);
        }
    }

    /**
     * Selects a record row: moves the row highlight, finds the player's cars whose level after
     * upgrades equals the entry's type, and draws each one at reduced scale in its own frame in
     * the bottom panel. It does nothing when no sprite "listitem"+recordIndex exists or when the
     * index is already selected.
     */
    private void selectRecord(Renderer renderer, int recordIndex) {
        Shape listItem = renderer.getSprite("listitem" + recordIndex);
        if (listItem != null) {
            if (selectedRecord != recordIndex) {
                Shape listItemH = renderer.getSprite("listitemh");
                listItemH.setPosition(listItem.getX(), listItem.getY());
                // Removing before adding keeps the highlight in the panel only once, whatever row
                // it was on before.
                recordListPanel.removeSprite(listItemH);
                recordListPanel.addSprite(listItemH);
                recordListPanel.refreshSprite(listItemH);
                clearCarSprites(renderer);
                bottomPanel.reset();
                recordCars.clear();
                selectedDetailIndex = -1;
                Shape carNameSpriteFrameH = renderer.getSprite("frameH");
                carNameSpriteFrameH.setVisible(false);
                // Each spec is loaded without a renderer only to read its level with upgrades
                // applied; a spec that fails to load is skipped.
                ArrayList viewsList = host.getCars();
                UpgradeEntry entry = (UpgradeEntry) records.get(recordIndex);
                Iterator iterator = viewsList.iterator();
                while (iterator.hasNext()) {
                    CarSpec specList = (CarSpec) iterator.next();
                    try {
                        Car car = host.loadCar(null, specList.level);
                        car.setUpgrades(specList.toIntArray());
                        if (car.getLevel() == entry.getType()) {
                            recordCars.add(specList);
                        }
                    } catch (Exception e) {
                    }
                }

                // Frames sit 120 apart from x 23: car 0 at 23, car 1 at 143, car 2 at 263. Car
                // sprites are centered 56 to the right, at 79, 199, 319.
                for (int carIndex = 0; carIndex < recordCars.size(); carIndex++) {
                    // Any matching car preselects the first one, so startRace has a valid index
                    // right away.
                    selectedDetailIndex = 0;
                    // The index prefix names every sprite of this car, and clearCarSprites removes
                    // the same names.
                    String prefix = "" + carIndex;
                    int frameX = (carIndex * 120) + 23;
                    CarSpec specList = (CarSpec) recordCars.get(carIndex);
                    String fileName = "texture" + prefix;

                    Car car;
                    try {
                        car = host.loadCar(renderer, specList.level);
                    } catch (IOException e) {
                        e.printStackTrace();
                        continue;
                    }

                    // bodyMax is the wheel y plus 53 plus the last digit of the wheel texture
                    // name, e.g. y 100 and a name ending in 4 gives 157. A name not ending in a
                    // digit falls back to y plus 55.
                    int wheelY = car.wheelFrontPos.y;
                    int bodyMax;
                    try {
                        // wheel textures end in a size digit
                        bodyMax = Math.max(Integer.parseInt("" + car.getWheelTexture().charAt(car.getWheelTexture().length() - 1)) + 53,
                                Integer.parseInt("" + car.getWheelTexture().charAt(car.getWheelTexture().length() - 1)) + 53) + wheelY;
                    } catch (Exception e) {
                        e.printStackTrace();
                        bodyMax = wheelY + 55;
                    }


                    // A NaN tune value means the spec has none, so the car's own body values are
                    // used; otherwise the spec's tuneA to tuneC are.
                    if (specList == null || Float.isNaN(specList.tuneA)) {
                        renderer.createTextureAdvanced(fileName, "graphics/cars/" + car.getCarName() + ".png", Bitmap.Config.ARGB_8888, car.getBodyScaleX(), car.getBodyScaleZ(), car.getBodyScaleY());
                    } else {
                        renderer.createTextureAdvanced(fileName, "graphics/cars/" + car.getCarName() + ".png", Bitmap.Config.ARGB_8888, specList.tuneA, specList.tuneB, specList.tuneC);
                    }

                    // Every texture here uses scale 0.3, and the position offsets below are
                    // multiplied by 0.3 to match.
                    renderer.findTexture(fileName).setTextureScale(0.3f);

                    if (renderer.findTexture(car.getCarName() + "_Details") == null) {
                        renderer.createTextureConfig(car.getCarName() + "_Details", "graphics/cars/" + car.getCarName() + "_Detail.png", Bitmap.Config.ARGB_8888);
                    }
                    renderer.findTexture(car.getCarName() + "_Details").setTextureScale(0.3f);

                    // The body's y is 463 minus bodyMax times 0.3, so bodyMax 157 puts it at about
                    // 415.9, resting the wheels near the frame line.
                    Shape sprite = renderer.createSprite(prefix, fileName, (float) (frameX + 56), 463.0f - (bodyMax * 0.3f));
                    bottomPanel.addSprite(sprite);
                    sprite.setLayer(11);
                    sprite.setCentered(1);

                    // Detail texture loads once per car name and is reused; layer 12 draws it over
                    // the body on layer 11.
                    sprite = renderer.createSprite(prefix + "_Details", car.getCarName() + "_Details", (float) (frameX + 56), 463.0f - (bodyMax * 0.3f));
                    bottomPanel.addSprite(sprite);
                    sprite.setLayer(12);
                    sprite.setCentered(1);
                    // As with the body, NaN tuneD selects the car's own disk values, otherwise
                    // tuneD to tuneF.
                    if (specList == null || Float.isNaN(specList.tuneD)) {
                        renderer.createTextureAdvanced(car.getCarName() + "_Disk", "graphics/cars/" + car.getCarName() + "_Disk.png", Bitmap.Config.ARGB_8888, car.getDiskScaleX(), car.getDiskScaleZ(), car.getDiskScaleY()).recycle();
                    } else {
                        renderer.createTextureAdvanced(car.getCarName() + "_Disk", "graphics/cars/" + car.getCarName() + "_Disk.png", Bitmap.Config.ARGB_8888, specList.tuneD, specList.tuneE, specList.tuneF).recycle();
                    }
                    renderer.findTexture(car.getCarName() + "_Disk").setTextureScale(0.3f);

                    // The wheel texture is created once per car name from the car's wheel texture
                    // file.
                    if (renderer.findTexture(car.getCarName() + "_Wheel") == null) {
                        renderer.createTextureConfig(car.getCarName() + "_Wheel", "graphics/cars/" + car.getWheelTexture() + ".png", Bitmap.Config.ARGB_4444);
                    }
                    renderer.findTexture(car.getCarName() + "_Wheel").setTextureScale(0.3f);
                    Texture carTexture = renderer.findTexture(car.getCarName());

                    try {
                        // Width -1 means the texture isn't loaded yet. The width is needed to
                        // center the wheels and disks on the body.
                        if (carTexture.getTextureWidth() == -1) {
                            carTexture.load(this.host.getContext());
                        }

                        // x is the offset from the body's center scaled by 0.3 plus frameX+56,
                        // e.g. disk x 300 on a 400-wide body gives (300-200)*0.3 = 30 right of
                        // center. y is 463 plus (part y - bodyMax)*0.3.
                        sprite = renderer.createSprite(prefix + "1_Disk1", car.getCarName() + "_Disk", ((car.diskFrontPos.x - (carTexture.getTextureWidth() / 2.0f)) * 0.3f) + ((float) (frameX + 56)), 463.0f + ((car.diskFrontPos.y - bodyMax) * 0.3f));
                        sprite.setLayer(12);
                        Shape secondSprite = renderer.createSprite(prefix + "2_Disk1", car.getCarName() + "_Disk", ((car.diskRearPos.x - (carTexture.getTextureWidth() / 2.0f)) * 0.3f) + ((float) (frameX + 56)), 463.0f + ((car.diskRearPos.y - bodyMax) * 0.3f));
                        secondSprite.setLayer(12);
                        sprite = renderer.getSprite(prefix + "1_Disk1");
                        bottomPanel.addSprite(sprite);
                        secondSprite = renderer.getSprite(prefix + "2_Disk1");
                        bottomPanel.addSprite(secondSprite);
                        secondSprite = renderer.createSprite(prefix + "1_Wheel1", car.getCarName() + "_Wheel", ((car.wheelFrontPos.x - (((float) carTexture.getTextureWidth()) / 2.0f)) * 0.3f) + ((float) (frameX + 56)), 463.0f + ((car.wheelFrontPos.y - bodyMax) * 0.3f));
                        // Wheels on layer 8 draw under the body (11), and disks on 12 draw over
                        // it.
                        secondSprite.setLayer(8);
                        Shape thirdSprite = renderer.createSprite(prefix + "2_Wheel1", car.getCarName() + "_Wheel", ((car.wheelRearPos.x - (((float) carTexture.getTextureWidth()) / 2.0f)) * 0.3f) + ((float) (frameX + 56)), 463.0f + ((car.wheelRearPos.y - bodyMax) * 0.3f));
                        thirdSprite.setLayer(8);
                        sprite = renderer.getSprite(prefix + "1_Wheel1");
                        bottomPanel.addSprite(sprite);
                        secondSprite = renderer.getSprite(prefix + "2_Wheel1");
                        bottomPanel.addSprite(secondSprite);
                    } catch (Exception exc) {
                    }

                    // Any failure above leaves the car without wheels or disks, but its frame is
                    // still added and it can still be picked.
                    sprite = renderer.createSprite(prefix + "frame", "frame", (float) frameX, 421.0f);
                    sprite.setLayer(7);
                    bottomPanel.addSprite(sprite);
                }

                needsBottomRefresh = true;
                // Shows the frame highlight on the first car, which is the one preselected above.
                if(selectedDetailIndex >= 0){
                    Shape frameH = renderer.getSprite("frameH");
                    frameH.setVisible(true);
                    Shape firstFrame = renderer.getSprite("0frame");
                    frameH.setPosition(firstFrame.getX(), firstFrame.getY());
                    bottomPanel.addSprite(frameH);
                }

                // save selected record
                PreferenceStore.putInt(host.getContext(), "selwrecordrow", recordIndex);
                try { PreferenceStore.saveToFile(host.getContext()); } catch (IOException e) { e.printStackTrace(); }
            }
            // Stored only when the row sprite exists.
            selectedRecord = recordIndex;
        }
    }

    @Override
    public final void onKeyDown(Renderer renderer, int keyCode) {
    }

    @Override
    public final void onKeyUp(Renderer renderer, int keyCode) {
    }

    @Override
    public final void load(Renderer renderer, Context context, GameContext host) throws IOException {
        // The loader thread runs alongside the rest of load.
        new Thread(new BackgroundLoader(this)).start();
        this.host = host;
        // When built with a brand, saves it (null as "") with the current row and record indices,
        // so a later no-brand view restores this brand.
        if (hasBrand) {
            System.out.println("brand setted");
            PreferenceStore.putString(this.host.getContext(), "selwrecordbrand", brand == null ? "" : brand);
            PreferenceStore.putInt(this.host.getContext(), "selwrecordcarrow", selectedCarRow);
            PreferenceStore.putInt(this.host.getContext(), "selwrecordrow", selectedRecord);
            PreferenceStore.saveToFile(this.host.getContext());
        } else {
            // A missing car row falls back to 0; a missing record stays -1, which selects nothing
            // on the first draw.
            brand = PreferenceStore.getString2(this.host.getContext(), "selwrecordbrand");
            selectedCarRow = PreferenceStore.getIntOrMinusOne(this.host.getContext(), "selwrecordcarrow");
            if(selectedCarRow == -1){
                selectedCarRow = 0;
            }
            selectedRecord = PreferenceStore.getIntOrMinusOne(this.host.getContext(), "selwrecordrow");
            System.out.println("selectedCarRow: " + selectedCarRow);
            System.out.println("selectedRecord: " + selectedRecord);
            System.out.println("mBrand: " + brand);
        }
        renderer.setLoadingImage("graphics/loading.jpg");
        renderer.setBackground(-7829368);

        typeface = host.getTypeface();

        renderer.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Bitmap.Config.RGB_565);

        renderer.createSprite("menu_bg", "menu_bg", 0.0F, 0.0F).setLayer(2);

        scrollBar = new HeaderPanel(renderer, host, 735.0F, 735.0F, 15.0F, 15.0F);
        scrollBar.activate();

        // Loads the selected car and applies its upgrades; the returned car isn't kept.
        this.host.loadCar(null, this.host.getSelectedCar().level).setUpgrades(this.host.getSelectedCar().toIntArray());
        titleLabel = new TextLabel(GameView.getStringResource(R.string.TXT_WORLDS_RECORDS) + " ", 55.0f, 115.0f);
        titleLabel.setFont(28, -1, Paint.Align.LEFT, typeface);
        renderer.drawText(titleLabel);
        renderer.loadTextureByName("trophy_gold", "graphics/menu/trophy_gold.png");
        renderer.createTextureConfig("listitem", "graphics/world_record/rightBtn.png", Bitmap.Config.ARGB_8888);
        renderer.createTextureConfig("carlistitem", "graphics/world_record/leftBtn.png", Bitmap.Config.ARGB_8888);
        renderer.createTextureConfig("listitemh", "graphics/world_record/rightBtnHighlight.png", Bitmap.Config.ARGB_8888);
        renderer.createTextureConfig("carlistitemh", "graphics/world_record/leftBtnHighlight.png", Bitmap.Config.ARGB_8888);

        renderer.createTextureSized("frame", "graphics/garage/frame.png", 116, 50);
        renderer.createTextureSized("frameHL", "graphics/garage/frame_hl.png", 116, 50);
        renderer.createTextureConfig("divider", "graphics/divider.png", Bitmap.Config.ARGB_8888);
        renderer.createSprite("divider", "divider", 275.0f, 128.0f).setLayer(3);

        carListPanel = new ScrollList(245, 216, 27, 128);
        carListPanel.vertical = true;
        carListPanel.padding = 10;

        int row = 0;

        ArrayList ownedCars = this.host.getShopCars();
        Iterator iterator = ownedCars.iterator();

        while (iterator.hasNext()) {
            OwnedCar ownedCar = (OwnedCar) iterator.next();
            // A null or empty brand shows all owned cars; otherwise only cars whose catalog brand
            // matches.
            if (brand == null || brand.equals("") || ownedCar.initFromCatalog(host).getBrand().equals(brand)) {
                if (row == 0) {
                    selectedCarId = ownedCar.level;
                }
                // Rows are 55 apart from y 135, e.g. row 2 at 245. The brand text sits 20 below
                // the row top and the car name 40 below.
                Shape carRowSprite = renderer.createSprite("carnamelist" + row, "carlistitem", 27.0f, (float) ((row * 55) + 135));
                carRowSprite.setLayer(9);
                carListPanel.addSprite(carRowSprite);
                TextLabel textLabel = new TextLabel(ownedCar.initFromCatalog(host).getBrand(), 37.0F, row * 55 + 135 + 20);
                textLabel.setFont(21, Color.rgb(235, 144, 22), Paint.Align.LEFT, typeface);
                renderer.drawText(textLabel);
                carListPanel.addText(textLabel);

                TextLabel brandName = new TextLabel(ownedCar.carName, 37.0F, row * 55 + 135 + 20 + 20);
                brandName.setFont(21, -1, Paint.Align.LEFT, typeface);
                renderer.drawText(brandName);
                carListPanel.addText(brandName);
                row++;
                carCount += 1;

                // Added in the same step as the row sprites, so carIds index equals the row.
                carIds.add(ownedCar.level);
            }
        }

        // Initial highlight y from the stored record index; the first rebuild in draw moves it
        // onto the selected car row.
        row = (selectedRecord * 69) + 135;

        Shape drawText = renderer.createSprite("carnamelisth", "carlistitemh", 27.0f, (float) row);
        drawText.setLayer(10);
        carListPanel.addSprite(drawText);
        recordListPanel = new ScrollList(445, 279, 320, 128);
        recordListPanel.vertical = true;
        recordListPanel.padding = 10;
        // Both highlights stay hidden until a record or car frame is selected.
        drawText = renderer.createSprite("listitemh", "listitemh", 335.0f, 135.0f);
        drawText.setLayer(10);
        drawText.setVisible(false);
        drawText = renderer.createSprite("frameH", "frameHL", 320.0f, 421.0f);
        drawText.setLayer(7);
        drawText.setVisible(false);
        filterButton = new MenuButton(true, GameView.getStringResource(R.string.TXT_FILTER_CARS), renderer, this.host, new FilterListener(this));
        filterButton.setPosition(151.0f, 349.0f);
        // Bottom strip that holds the frames and car sprites built by selectRecord.
        bottomPanel = new ScrollList(600, 66, 0, 412);
        bottomPanel.padding = 10;
        raceButton = new MenuButton(GameView.getStringResource(R.string.TXT_RACE), renderer, this.host, new RaceListener(this));
        raceButton.setPosition(690.0F, 417.0F);
    }

    /**
     * Rebuilds the record list for one car level from UpgradeCache, reusing pooled row sprites and
     * labels. Found entries are packed into consecutive rows, so recordCount and records cover
     * only the slots that had an entry.
     */
    private void loadRecordList(Renderer renderer, int carId, int flag) {
        int levelIndex;
        int meters;
        Shape trophyIcon;
        TextLabel textLabel;

        for (Shape trophyIcon1 : (ArrayList<Shape>) this.trophyIcons) {
            trophyIcon1.setVisible(false);
        }

        for (Shape listItemSprite : (ArrayList<Shape>) this.listItemSprites) {
            listItemSprite.setVisible(false);
        }

        for (TextLabel positionLabel : (ArrayList<TextLabel>) this.positionLabels) {
            positionLabel.setVisible(false);
        }
        for (TextLabel modeLabel : (ArrayList<TextLabel>) this.modeLabels) {
            modeLabel.setVisible(false);
        }
        for (TextLabel nameLabel : (ArrayList<TextLabel>) this.nameLabels) {
            nameLabel.setVisible(false);
        }
        for (TextLabel timeLabel : (ArrayList<TextLabel>) this.timeLabels) {
            timeLabel.setVisible(false);
        }

        // Resets the panel and clears selectedRecord, so the next selectRecord call always
        // rebuilds even for the same index.
        recordListPanel.reset();
        needsListRefresh = true;
        selectedRecord = -1;
        Shape listItemH = renderer.getSprite("listitemh");
        recordListPanel.removeSprite(listItemH);
        listItemH.setVisible(false);

        int row = 0;
        // distance starts at 1 and flips before each use, so slot 0 is 400, slot 1 is 800, slot 2
        // is 400 again. Level is slot/2+1: slots 0 and 1 are level 1, slots 18 and 19 are level
        // 10.
        int distance = 1;
        recordCount = 0;
        records.clear();

        // slots alternate between the 800 and 400 distance for each level
        for (int slot = 0; slot < 20; slot++) {
            if (distance != 0) {
                distance = 0;
            } else {
                distance = 1;
            }
            UpgradeEntry upgradeEntry = UpgradeCache.getEntry(flag, (slot / 2) + 1, distance != 0 ? 800 : 400, carId);
            // A null entry means no record for that level and distance; no row is used for it.
            if (upgradeEntry != null) {
                records.add(upgradeEntry);

                levelIndex = slot / 2;
                meters = distance != 0 ? 800 : 400;
                String carName = upgradeEntry.getName();
                int price = upgradeEntry.getPrice();

                // New sprites and labels are made only when this row is past the pool size. Their
                // names "listitem"+row are what the touch code and selectRecord look up.
                if (trophyIcons.size() < row + 1) {
                    Shape listItem = renderer.createSprite("listitem" + row, "listitem", 335.0f, (float) ((row * 69) + 138));
                    listItem.setLayer(6);
                    listItemSprites.add(listItem);
                    trophyIcon = renderer.createSprite("trophy" + row, "trophy_gold", 320.0f, (float) ((row * 69) + 138 + 1));
                    trophyIcon.setLayer(11);
                    trophyIcons.add(trophyIcon);
                    // Labels start off-screen at -100, -100 and are placed below once they have
                    // text.
                    textLabel = new TextLabel("", -100.0f, -100.0f);
                    textLabel.setFont(29, -1, Paint.Align.LEFT, typeface);
                    renderer.drawText(textLabel);
                    positionLabels.add(textLabel);
                    textLabel = new TextLabel("", -100.0f, -100.0f);
                    textLabel.setFont(29, -1, Paint.Align.LEFT, typeface);
                    renderer.drawText(textLabel);
                    modeLabels.add(textLabel);
                    textLabel = new TextLabel("", -100.0f, -100.0f);
                    textLabel.setFont(29, -1, Paint.Align.LEFT, typeface);
                    renderer.drawText(textLabel);
                    nameLabels.add(textLabel);
                    textLabel = new TextLabel("", -100.0f, -100.0f);
                    textLabel.setFont(29, Color.rgb(235, 144, 22), Paint.Align.RIGHT, typeface);
                    renderer.drawText(textLabel);
                    timeLabels.add(textLabel);
                }

                ((Shape) this.trophyIcons.get(row)).setVisible(true);
                ((Shape) this.trophyIcons.get(row)).setPosition(320.0f, (float) ((row * 69) + 138 + 1));
                ((Shape) this.listItemSprites.get(row)).setVisible(true);
                ((Shape) this.listItemSprites.get(row)).setPosition(335.0f, (float) ((row * 69) + 138));
                ((TextLabel) this.positionLabels.get(row)).setVisible(true);
                ((TextLabel) this.positionLabels.get(row)).setText("L" + (levelIndex + 1));
                ((TextLabel) this.positionLabels.get(row)).setPosition(365.0f, (float) ((row * 69) + 173));
                ((TextLabel) this.modeLabels.get(row)).setVisible(true);
                ((TextLabel) this.modeLabels.get(row)).setText(meters == 400 ? "1/4" : "1/2");
                ((TextLabel) this.modeLabels.get(row)).setPosition(415.0f, (float) ((row * 69) + 173));
                ((TextLabel) this.nameLabels.get(row)).setVisible(true);
                ((TextLabel) this.nameLabels.get(row)).setText(carName);
                ((TextLabel) this.nameLabels.get(row)).setPosition(465.0f, (float) ((row * 69) + 173));
                // Rows are 69 apart: the sprite top at 138+69*row and text baseline at 173+69*row.
                // Slot 5 (level 3, 800) in row 0 shows "L3" and "1/2".
                TextLabel nameLabel = (TextLabel) this.nameLabels.get(row);
                // Keeps the longest prefix that measures under 155 and appends "...". The loop
                // counts down, so the first fit is the longest; if none fits, the full name stays.
                if (nameLabel.measureWidth() > 170.0f) {
                    // shorten the name until it fits
                    for (int cut = carName.length() - 1; cut > 0; cut--) {
                        if (nameLabel.getPaint().measureText(carName, 0, cut) < 155.0f) {
                            String substring = carName.substring(0, cut);
                            ((TextLabel) this.nameLabels.get(row)).setText(substring + "...");
                            break;
                        }
                    }
                }
                ((TextLabel) this.timeLabels.get(row)).setVisible(true);
                ((TextLabel) this.timeLabels.get(row)).setText(String.format("%.3fs", new Object[]{Float.valueOf(((float) price) / 1000.0f)}));
                ((TextLabel) this.timeLabels.get(row)).setPosition(750.0f, (float) ((row * 69) + 173));

                // Rows are added again after each reset because reset cleared the panel's
                // contents.
                recordListPanel.addSprite((Shape) trophyIcons.get(row));
                recordListPanel.addSprite((Shape) listItemSprites.get(row));
                recordListPanel.addText((TextLabel) positionLabels.get(row));
                recordListPanel.addText((TextLabel) modeLabels.get(row));
                recordListPanel.addText((TextLabel) nameLabels.get(row));
                recordListPanel.addText((TextLabel) timeLabels.get(row));
                recordCount++;
                row++;
            }
        }
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean onBackPressed(Renderer renderer) {
        // Falls back to ModeSelectionScreen when no class is set or creating it throws.
        if (nextScreenClass != null) {
            try {
                MenuScreen screen = (MenuScreen) nextScreenClass.newInstance();
                host.switchScreen(screen, false);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        host.switchScreen(new ModeSelectionScreen(), false);
        return true;
    }

    /**
     * Needs a valid selectedRecord and selectedDetailIndex. It builds the race from the record's
     * ghost data and the chosen player car. The prize is payoutMultipliers[2] times 300 times
     * (type+1), e.g. type 2 gives 900 times that multiplier.
     */
    static void startRace(RaceRecordsView view) {
        UpgradeEntry entry = (UpgradeEntry) view.records.get(view.selectedRecord);
        RaceSession raceScreen = new RaceSession();
        raceScreen.prizeBonus = (int) (GameConstants.payoutMultipliers[2] * 300.0F * (entry.getType() + 1));
        raceScreen.respectPoints = 0;
        int result = raceScreen.parseGhostData(GameView.createOpponent(entry.getType(), entry.getGroup(), entry.getLevel()), view.host);
        raceScreen.isRecordRace = true;
        // A ghost that can't be read shows a toast and stays on this screen without changing the
        // selected car.
        if (result == RaceSession.RESULT_READ_ERROR) {
            view.host.showToast(GameView.getStringResource(R.string.TXT_OPPONENT_HAS_NEWER_VERSION));
        } else {
            view.host.selectCar(((CarSpec) view.recordCars.get(view.selectedDetailIndex)).slot);
            // A group of 400 means the quarter-mile race; any other group gives the half mile.
            if (entry.getGroup() == 400) {
                raceScreen.setRaceDistance(Distances.QUARTER_MILE);
            } else {
                raceScreen.setRaceDistance(Distances.HALF_MILE);
            }
            raceScreen.setRaceMode(raceScreen.getRaceDistance());
            view.host.switchScreen(raceScreen, false);
            MainMenu.requestAdRefresh(false);
        }
    }

    /**
     * Removes the bottom sprite set of each car in recordCars, using the same names selectRecord
     * creates, so it must run before recordCars is cleared.
     */
    private void clearCarSprites(Renderer renderer) {
        for (int index = 0; index < recordCars.size(); index++) {
            renderer.removeSprite("" + index);
            renderer.removeSprite(index + "frame");
            renderer.removeSprite(index + "_Details");
            renderer.removeSprite(index + "1_Disk1");
            renderer.removeSprite(index + "2_Disk1");
            renderer.removeSprite(index + "1_Wheel1");
            renderer.removeSprite(index + "2_Wheel1");
        }
    }
}
