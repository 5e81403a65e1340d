/*
 * Shows the pro-league menu: a 3-column grid of eleven levels with the player's rating on each, a
 * top-racers list parsed from "~"-separated ranking text, a sideways-scrolling strip of the
 * player's cars for the picked level, and quarter/half-mile tabs. load builds the sprites once,
 * and draw rebuilds every text label each frame from the shared fields. onTouchUp handles tab, car
 * and level picks, and onDrag scrolls the car strip. onKeyDown turns D-pad keys into synthetic
 * taps passed to onTouchUp. The same unlock rule is applied separately in load, draw and
 * onTouchUp. startRace passes the picked level, distance and car list to a TournamentScreen.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.Texture;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.achievements.RankedEntry;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;
import com.telrilin.engine.modeselection.ModeSelectionScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class ProLeagueScreen implements MenuScreen {
    /**
     * Lock hint for levels 0–9, filled at the locked-level tap in onTouchUp with the required
     * rating and the level index; its random-level twin below gets 4000 and the current rating
     * sum.
     */
    private static final String lockedHintFormat = GameView.getStringResource(R.string.TXT_ACHIEVE_RANK);
    private static final String lockedRandomHintFormat = GameView.getStringResource(R.string.TXT_ACHIEVE_RANK_RANDOM);

    /**
     * Colour int for ranked level titles, the player's own ranking row and every points column.
     */
    private static final int COLOR_TEXT_HIGHLIGHTED = -1123669;
    /**
     * Pixels a car-strip drag must move before it starts scrolling; onDrag re-arms it at the start
     * of each gesture.
     */
    private static final float SCROLL_THRESHOLD = 7.0f;

    /**
     * requiredRanks[i - 1] is the rating needed on level i - 1 to unlock level i; for example,
     * level index 3 opens once level 2 is rated at least 200.
     */
    static final int[] requiredRanks = { 100, 150, 200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700 };
    static ArrayList raceList = null;
    public static String pendingKey = null;

    GameContext engine;
    Typeface typeface;
    ArrayList rankings = new ArrayList();
    /**
     * Raw ranking text per level index 0..10; a null slot makes a level tap start a
     * LevelLoadRunnable instead of parsing.
     */
    String[] levelData = new String[11];
    /**
     * Shown, wrapped, in the rankings column whenever rankings is empty, such as the lock hint
     * after a locked level is tapped.
     */
    String loadingText = "";
    
    /**
     * selectedLevel is the last unlocked level tapped and pendingLevel the last locked one;
     * tapping an unlocked level clears pendingLevel, but tapping a locked one leaves selectedLevel
     * as it was.
     */
    int selectedLevel = -1;
    int pendingLevel = -1;
    /**
     * Index into cars of the highlighted car, also handed to TournamentScreen.
     */
    int selectedIndex = 0;
    /**
     * Kept in step with quarterMile by updateDistanceButtons and passed to TournamentScreen as its
     * race type.
     */
    public int distanceMode = Distances.QUARTER_MILE;
    boolean quarterMile = true;
    /**
     * CarSpec entries for the picked level; entry i owns the sprites keyed "i", "iframe",
     * "i_Details" and the four "i1/i2_Disk1/Wheel1" keys.
     */
    ArrayList cars = new ArrayList();
    boolean scrolling = false;
    /**
     * Set on every touch-up so the next onDrag call is seen as the start of a new gesture.
     */
    boolean touchPressed = false;
    float dragStartX = 0;
    /**
     * Horizontal shift of the car strip, kept in [-maxScroll, 0].
     */
    float scrollOffset = 0;
    float maxScroll = 0;
    float dragThreshold = 0;
    /**
     * Guards the "hall" tap in onDrag so only one ShowLevelRunnable thread is started.
     */
    boolean loadStarted = false;
    /**
     * Set by startRace so repeated race presses start only one race.
     */
    boolean carChosen = false;
    TextLabel[] rankLabels = new TextLabel[11];
    boolean dirty = false;
    /**
     * Set at the very end of load; the key handlers ignore input until then.
     */
    private boolean ready;

    private MenuButton raceButton;
    private HeaderPanel bottomPanel;

    @Override
    public final void draw(Renderer renderer, long elapsedTime) {
        // Text labels are rebuilt from scratch each frame, so every label below is created anew on
        // each call.
        renderer.clearTexts();

        // header.
        TextLabel label = new TextLabel(GameView.getStringResource(R.string.TXT_PRO_LEAGUE), 55, 115);
        label.setFont(28, Color.WHITE, Align.LEFT, typeface);
        renderer.drawText(label);
        label = new TextLabel(GameView.getStringResource(R.string.TXT_TOP_RACERS), 550, 115);
        label.setFont(28, Color.WHITE, Align.LEFT, typeface);
        renderer.drawText(label);

        // levels.
        for (int i = 0; i < 11; i++) {
            int rank = engine.getLeagueRating(i);
            int x = 60 + (i % 3) * 150;
            int y = 141 + (i / 3) * 64;

            // A level is open if it already has a rating, is the first, or the level before it
            // reached its required rating; the short-circuit on i == 0 keeps requiredRanks[i - 1]
            // from being read at index -1. Level 10 is instead gated by the rating sum.
            boolean anchor = rank > 0 || i == 0;
            if (!anchor) anchor = engine.getLeagueRating(i - 1) >= requiredRanks[i - 1];
            if (i == 10) anchor = isProUnlocked();

            int color = Color.GRAY;
            if (anchor) {
                if (rank > 0) {
                    label = new TextLabel(GameView.getStringResource(R.string.TXT_RANK) + " " + rank, x + 60, y + 50);
                    label.setFont(20, Color.WHITE, Align.CENTER, typeface);
                    renderer.drawText(label);
                    color = COLOR_TEXT_HIGHLIGHTED;
                    rankLabels[i] = label;
                } else {
                    label = new TextLabel(GameView.getStringResource(R.string.TXT_NOT_RANKED), x + 60, y + 50);
                    label.setFont(20, Color.WHITE, Align.CENTER, typeface);
                    renderer.drawText(label);
                    color = COLOR_TEXT_HIGHLIGHTED;
                    rankLabels[i] = label;
                }
            } else {
                label = new TextLabel(GameView.getStringResource(R.string.TXT_LOCKED), x + 60, y + 50);
                label.setFont(20, Color.WHITE, Align.CENTER, typeface);
                renderer.drawText(label);
            }
            // Level 10 is titled as the random level; the others show their 1-based number, so
            // index i is labelled i + 1.
            if (i == 10) {
                label = new TextLabel(GameView.getStringResource(R.string.TXT_RANDOM), x + 30, y + 27);
            } else {
                label = new TextLabel(String.format(GameView.getStringResource(R.string.TXT_LEVEL_BIG_NO), (i + 1)), x + 30, y + 27);
            }
            label.setFont(25, color, Align.LEFT, typeface);
            renderer.drawText(label);
        }
        // rankings.
        for (int i = 0; i < rankings.size(); i++) {
            RankedEntry entry = (RankedEntry) rankings.get(i);
            int c = entry.name.equals(engine.getPlayerName()) ? COLOR_TEXT_HIGHLIGHTED : Color.WHITE;
            if (entry.laps < 0) {
                label = new TextLabel(String.format("%1$s. %2$s", "-", entry.name),
                        550, i * 27 + 152);
            } else {
                label = new TextLabel(String.format("%1$d. %2$s", entry.laps + 1, entry.name),
                        550, i * 27 + 152);
            }
            label.setFont(22, c, Align.LEFT, typeface);
            // Names are trimmed to fit 160 px so they don't run into the right-aligned points at x
            // = 766.
            ellipsize(label, 160);
            renderer.drawText(label);
            label = new TextLabel(String.format("%1$d", entry.points),
                    766, i * 27 + 152);
            label.setFont(22, COLOR_TEXT_HIGHLIGHTED, Align.RIGHT, typeface);
            renderer.drawText(label);
        }

        // status text while no rankings are shown.
        if (rankings.size() == 0) {
            TextLabel lbl = new TextLabel(GameView.getStringResource(R.string.TXT_LOADING), 0, 0);
            lbl.setFont(24, Color.WHITE, Align.LEFT, typeface);
            ArrayList lines = renderer.splitText(loadingText, lbl.getPaint(), 200, 0, ' ');
            for (int i = 0; i < lines.size(); i++) {
                label = new TextLabel((String) lines.get(i), 550, i * 31 + 152);
                label.setFont(24, Color.WHITE, Align.LEFT, typeface);
                renderer.drawText(label);
            }
        }

        // tabs.
        label = new TextLabel(GameView.getStringResource(R.string.TXT_1_4MI), 523.5f - 200, 80 + (quarterMile ? 30 : 34));
        label.setPaint(quarterMile ? engine.getActiveTabPaint() : engine.getInactiveTabPaint());
        renderer.drawText(label);
        label = new TextLabel(GameView.getStringResource(R.string.TXT_1_2MI), 523.5f - 77, 80 + (quarterMile ? 34 : 30));
        label.setPaint(quarterMile ? engine.getInactiveTabPaint() : engine.getActiveTabPaint());
        renderer.drawText(label);

        // buttons.
        raceButton.attachLabel(renderer);
        bottomPanel.addToLayer(renderer);

        // scroll arrow.
        maxScroll = Math.max(0, cars.size() - 5) * 120;
        // The cars list can change between frames, so maxScroll is worked out again here. The
        // arrow gets frame 1 when no scroll is left to the right: five or fewer cars, already
        // at -maxScroll, or the random level.
        if ((cars.size() <= 5) || scrollOffset <= -maxScroll || selectedLevel == 10) {
            renderer.getSprite("arrow").setFrame(1);
        } else {
            renderer.getSprite("arrow").setFrame(0);
        }
        // With no cars the arrow texture is unloaded rather than just hidden.
        if (cars.size() > 0) {
            renderer.showSprite("arrow");
        } else {
            renderer.unloadTexture("arrow");
        }
        
        // Button and panel animations advance by the frame's elapsed time after their labels are
        // queued.
        raceButton.update(elapsedTime);
        bottomPanel.update(renderer, elapsedTime);
    }

    @Override
    public final void onDrag(Renderer renderer, float touchX, float touchY) {
        // Only touches below y = 410, the car strip, scroll; the "hall" check further down runs
        // for any y.
        if (touchY > 410) {
            if (touchPressed) {
                dragStartX = touchX;
                touchPressed = false;
                scrolling = false;
                dragThreshold = ProLeagueScreen.SCROLL_THRESHOLD;
            } else {
                // Nothing moves until the finger goes more than 7 px from the start; on crossing,
                // dragStartX is reset to the current x so the dead zone isn't applied as a jump,
                // and the threshold drops to 0 so later moves scroll one-to-one. For example,
                // start 100 then move to 108 gives a shift of 0; a following move to 120 shifts by
                // 12.
                if (Math.abs(touchX - dragStartX) > dragThreshold) {
                    if (dragThreshold > 0) {
                        dragStartX = touchX;
                    }
                    dragThreshold = 0;
                    scrolling = true;
                    // Offset is clamped to [-maxScroll, 0]; eight cars give maxScroll = 3 * 120 =
                    // 360.
                    maxScroll = Math.max(0, cars.size() - 5) * 120;
                    scrollOffset += touchX - dragStartX;
                    dragStartX = touchX;
                    if (scrollOffset < -maxScroll) {
                        scrollOffset = -maxScroll;
                    } else if (scrollOffset > 0) {
                        scrollOffset = 0;
                    }
                    // Each car i has its left edge at 23 + 120 * i + scrollOffset and its body
                    // centred 56 px to the right; for example, car 2 at offset -120 has its left
                    // edge at 143.
                    for (int i = 0; i < cars.size(); i++) {
                        try {
                            String key = "" + i;
                            int textureLeft = (int) (23 + (i * 120) + scrollOffset);
                            
                            engine.loadCar(renderer, ((CarSpec) cars.get(i)).level);
                            try {
                                Shape carSprite = renderer.getSprite(key);
                                // Body and details are placed absolutely, while disks and wheels
                                // are moved by the body's change in x, which keeps their offsets
                                // relative to the body.
                                float delta = textureLeft + 56 - carSprite.getX();
                                carSprite.setX(textureLeft + 56);
                                renderer.getSprite(key + "_Details").setX(textureLeft + 56);
                                carSprite = renderer.getSprite(key + "1_Disk1");
                                carSprite.setX(carSprite.getX() + delta);
                                carSprite = renderer.getSprite(key + "2_Disk1");
                                carSprite.setX(carSprite.getX() + delta);
                                carSprite = renderer.getSprite(key + "1_Wheel1");
                                carSprite.setX(carSprite.getX() + delta);
                                carSprite = renderer.getSprite(key + "2_Wheel1");
                                carSprite.setX(carSprite.getX() + delta);
                                renderer.getSprite(key + "frame").setPosition(textureLeft, 421);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
        // Nothing in this class clears loadStarted, so at most one ShowLevelRunnable thread is
        // started per screen, and only for a picked level.
        if ((selectedLevel >= 0 || pendingLevel >= 0) && renderer.isInside("hall", touchX, touchY, 20) && !loadStarted) {
            loadStarted = true;
            new Thread(new ShowLevelRunnable(this)).start();
            
        } else {
            // Not a hall tap, so the press goes to the race button and the bottom panel for their
            // pressed feedback.
            raceButton.tryPress(touchX, touchY);
            bottomPanel.onPress(renderer, touchX, touchY);
        }
    }

    /**
     * Lets the helper runnables show a message by posting a ShowMessageRunnable to the engine's
     * handler instead of touching the screen from their own thread.
     */
    static void postMessage(ProLeagueScreen screen, String message) {
        screen.engine.getHandler().post(new ShowMessageRunnable(screen, message));
    }

    /**
     * Needs an unlocked pick (selectedLevel >= 0); a locked pendingLevel alone starts nothing.
     * carChosen makes later calls return at once.
     */
    static void startRace(ProLeagueScreen screen) {
        if (!screen.carChosen && screen.selectedLevel >= 0) {
            screen.carChosen = true;
            // The random level (10) uses no car from the strip, so neither the saved car slot nor
            // the engine's selected car changes for it.
            if (screen.selectedLevel != 10) {
                PreferenceStore.putInt(screen.engine.getContext(), "PRO_SELECTED_CAR",
                        ((CarSpec) screen.cars.get(screen.selectedIndex)).slot);
            }
            TournamentScreen raceScreen = new TournamentScreen();
            raceScreen.raceType = screen.distanceMode;
            raceScreen.carIndex = screen.selectedLevel;
            raceScreen.carList = screen.cars;
            raceScreen.selectedCarIndex = screen.selectedIndex;
            if (screen.selectedLevel != 10) {
                screen.engine.selectCar(((CarSpec) screen.cars.get(screen.selectedIndex)).slot);
            }
            screen.engine.switchScreen(raceScreen, false);
        }
    }
    
    /**
     * Uses cars.size() to know how many sprite sets exist, so it has to run before cars is
     * refilled for a new level, as onTouchUp does.
     */
    private void clearCarSprites(Renderer renderer) {
        for (int i = 0; i < cars.size(); i++) {
            renderer.removeTexture("" + i);
            renderer.removeTexture(i + "frame");
            renderer.removeTexture(i + "_Details");
            renderer.removeTexture(i + "1" + "_Disk" + 1);
            renderer.removeTexture(i + "2" + "_Disk" + 1);
            renderer.removeTexture(i + "1" + "_Wheel" + 1);
            renderer.removeTexture(i + "2" + "_Wheel" + 1);
        }
    }
    
    /**
     * The random level opens when the ratings of levels 0..9 add up to at least 4000; for example,
     * ten levels at 400 each is exactly enough.
     */
    private boolean isProUnlocked() {
        int rank = 0;
        for (int i = 0; i < 10; i++) {
            rank += engine.getLeagueRating(i);
        }
        boolean anchor = rank >= 4000;
        return anchor;
    }

    @Override
    public final void onTouchUp(Renderer renderer, float touchX, float touchY) {
        touchPressed = true;
        // A release that ends a scroll does nothing else, so lifting the finger over a car after
        // scrolling doesn't pick it.
        if (scrolling) {
            scrolling = false;
        } else if (renderer.isInside("distance_1_4", touchX, touchY, 10)) {
            quarterMile = true;
            // The tab choice is stored under "distance400Selected", which load and onKeyUp also
            // read or write.
            PreferenceStore.putBoolean(engine.getContext(), "distance400Selected", true);
            updateDistanceButtons(renderer);
        } else if (renderer.isInside("distance_1_2", touchX, touchY, 10)) {
            quarterMile = false;
            PreferenceStore.putBoolean(engine.getContext(), "distance400Selected", false);
            updateDistanceButtons(renderer);
        } else {
            // Race button and bottom panel see every release that isn't a scroll or a tab tap.
            raceButton.tryRelease(renderer, touchX, touchY);
            bottomPanel.onTap(renderer, touchX, touchY);
            
            // handle car picks.
            int topIndex = -1;
            // Takes the first car frame within 25 px of the touch; the search stops at the first
            // index with no frame sprite.
            for (int i = 0; i < cars.size(); i++) {
                Shape carSprite = renderer.getSprite(i + "frame");
                if (carSprite == null) {
                    break;
                }
                if (carSprite.isNear(touchX, touchY, 25)) {
                    topIndex = i;
                    break;
                }
            }
            // A car hit swaps every frame texture so that only the hit one is highlighted, then
            // returns so the same tap isn't also read as a level tap.
            if (topIndex >= 0) {
                for (int i = 0; i < cars.size(); i++) {
                    Shape carSprite = renderer.getSprite(i + "frame");
                    if (carSprite == null) {
                        return;
                    }
                    if (topIndex != i) {
                        carSprite.setTexture(renderer.findTexture("frame"));
                    } else {
                        carSprite.setTexture(renderer.findTexture("frameHL"));
                        selectedIndex = i;
                    }
                }
                return;
            }
            
            // levels.
            topIndex = -1;
            // Level sprites are named by the TXT_LEVEL_BIG_SPACE string plus the index, as created
            // in load; a miss returns before any car sprites are cleared.
            for (int i = 0; i < 11; i++) {
                if (renderer.isInside(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + i, touchX, touchY, 30)) {
                    topIndex = i;
                    break;
                }
            }
            if ((topIndex > 10) || (topIndex < 0)) {
                return;
            }
            
            // Removes the old level's car sprites while cars still holds the old count.
            clearCarSprites(renderer);
            
            // Every level frame is reset here, so only the tapped level ends up with the selected
            // frame.
            for (int i = 0; i < 11; i++) {
                int rank = engine.getLeagueRating(i);
                // The same gates as in load and draw.
                boolean anchor = rank > 0 || i == 0;
                if (!anchor) anchor = engine.getLeagueRating(i - 1) >= requiredRanks[i - 1];
                if (i == 10) {
                    anchor = isProUnlocked();
                }
                if (anchor) {
                    renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + i).setTexture(renderer.findTexture("pro_frame"));
                    if (topIndex == i) {
                        selectedLevel = i;
                        pendingLevel = -1;
                        renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + topIndex).setTexture(renderer.findTexture("pro_frame_sel"));
                        renderer.getSprite("checkbox" + i).setTexture(renderer.findTexture("checkbox_on"));
                        // Cached ranking text is parsed at once, numbering entries from 1; with no
                        // cache a LevelLoadRunnable thread is started instead.
                        if (levelData[topIndex] == null) {
                            new Thread(new LevelLoadRunnable(this, topIndex)).start();
                        } else {
                            rankings = parseRanking(levelData[topIndex], 1, topIndex);
                        }
                        if (topIndex != 10) {
                            // load player's cars of this level.
                            ArrayList carAchievements = engine.getCars();
                            cars.clear();
                            for (Iterator iterator = carAchievements.iterator(); iterator.hasNext();) {
                                CarSpec spec = (CarSpec) iterator.next();
                                try {
                                    Car car = engine.loadCar(null, spec.level);
                                    car.setUpgrades(spec.toIntArray());
                                    if ((car.getLevel() == selectedLevel)) {
                                        cars.add(spec);
                                    }
                                } catch (Exception ex) {
                                    continue;
                                }
                            }
                            // Re-selects the car slot saved as PRO_SELECTED_CAR by startRace, or
                            // the first car if that slot isn't in this level's list.
                            selectedIndex = 0;
                            int carId = PreferenceStore.getInt2(engine.getContext(), "PRO_SELECTED_CAR", 0);
                            for (int j = 0; j < cars.size(); j++) {
                                if (((CarSpec) cars.get(j)).slot == carId) {
                                    selectedIndex = j;
                                    break;
                                }
                            }

                            // A selection past the fifth car is brought into view with two cars to
                            // its left, then clamped. For example, eight cars with index 6 give
                            // -480, clamped to -360. For index 4 or less the old offset is kept
                            // and only clamped, so with five or fewer cars it becomes 0.
                            maxScroll = Math.max(0, cars.size() - 5) * 120;
                            if (selectedIndex > 4) {
                                scrollOffset = (selectedIndex - 2) * -120;
                            }
                            if (scrollOffset < -maxScroll) {
                                scrollOffset = -maxScroll;
                            } else if (scrollOffset > 0) {
                                scrollOffset = 0;
                            }
                            for (int j = 0; j < cars.size(); j++) {
                                String key = "" + j;
                                int textureLeft = (int) (23 + (j * 120) + scrollOffset);
                                
                                CarSpec spec = (CarSpec) cars.get(j);
                                int offset = (j == selectedIndex) ? 1 : 0;
                                
                                String textureName;
                                Car car;
                                int wheelY;
                                // load car textures.
                                textureName = "texture" + key;
                                try {
                                    car = engine.loadCar(renderer, spec.level);
                                    wheelY = car.wheelFrontPos.y;
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                    continue;
                                }
                                
                                // The wheel texture name must end in a digit, which is added with
                                // 53 to the front wheel's y; otherwise 55 is added. For example, a
                                // wheel y of 100 and a name ending in 4 give 157, and the body is
                                // placed at 463 - 157 * 0.3 = 415.9.
                                try {
                                    int top0 = Integer.parseInt(car.getWheelTexture().charAt(car.getWheelTexture().length() - 1) + "");
                                    int top1 = Integer.parseInt(car.getWheelTexture().charAt(car.getWheelTexture().length() - 1) + "");
                                    wheelY += 53 + Math.max(top0, top1);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    wheelY += 55;
                                }
                                
                                // A NaN tuneA means the spec has no stored body values, so the
                                // car's own three body values are used; tuneD plays the same role
                                // for the disks further down.
                                if ((spec == null) || Float.isNaN(spec.tuneA)) {
                                    renderer.createTextureAdvanced(textureName, "graphics/cars/" + car.getCarName() + ".png", Bitmap.Config.ARGB_8888, car.getBodyScaleX(), car.getBodyScaleZ(), car.getBodyScaleY());
                                } else {
                                    renderer.createTextureAdvanced(textureName, "graphics/cars/" + car.getCarName() + ".png", Bitmap.Config.ARGB_8888, spec.tuneA, spec.tuneB, spec.tuneC);
                                }
                                // Every thumbnail texture is drawn at 0.3 scale; the details and
                                // wheel textures are shared per car name and created only the
                                // first time.
                                renderer.findTexture(textureName).setTextureScale(0.3f);
                                if (renderer.findTexture(car.getCarName() + "_Details") == null) {
                                    renderer.createTextureConfig(car.getCarName() + "_Details", "graphics/cars/" + car.getCarName() + "_Detail.png", Bitmap.Config.ARGB_8888);
                                }
                                renderer.findTexture(car.getCarName() + "_Details").setTextureScale(0.3f);
                                Shape carSprite = renderer.createSprite(key, textureName, textureLeft + 56, 463 - (wheelY) * 0.3f);
                                carSprite.setLayer(11);
                                carSprite.setCentered(1);
                                carSprite = renderer.createSprite(key + "_Details", car.getCarName() + "_Details", textureLeft + 56, 463 - (wheelY) * 0.3f);
                                carSprite.setLayer(12);
                                carSprite.setCentered(1);
                                if ((spec == null) || Float.isNaN(spec.tuneD)) {
                                    renderer.createTextureAdvanced(car.getCarName() + "_Disk", "graphics/cars/" + car.getCarName() + "_Disk.png", Bitmap.Config.ARGB_8888, car.getDiskScaleX(), car.getDiskScaleZ(), car.getDiskScaleY()).recycle();
                                } else {
                                    renderer.createTextureAdvanced(car.getCarName() + "_Disk", "graphics/cars/" + car.getCarName() + "_Disk.png", Bitmap.Config.ARGB_8888, spec.tuneD, spec.tuneE, spec.tuneF).recycle();
                                }
                                renderer.findTexture(car.getCarName() + "_Disk").setTextureScale(0.3f);
                                if (renderer.findTexture(car.getCarName() + "_Wheel") == null) {
                                    renderer.createTextureConfig(car.getCarName() + "_Wheel", "graphics/cars/" + car.getWheelTexture() + ".png", Bitmap.Config.ARGB_4444);
                                }
                                renderer.findTexture(car.getCarName() + "_Wheel").setTextureScale(0.3f);
                                // A part sits at the body centre plus (part.x - bodyWidth / 2) *
                                // 0.3 across and 463 + (part.y - wheelY) * 0.3 down; a width of -1
                                // means the body texture isn't loaded yet, so it is loaded first.
                                // Wheels go on layer 8, under the body on 11; disks and details go
                                // on 12.
                                try {
                                    Texture carSpec = renderer.findTexture(car.getCarName());
                                    if (carSpec.getTextureWidth() == -1) {
                                        carSpec.load(engine.getContext());
                                    }
                                    carSprite = renderer.createSprite(key + "1_Disk1", car.getCarName() + "_Disk", (textureLeft + 56) + ((car.diskFrontPos.x - (carSpec.getTextureWidth() / 2)) * 0.3f), 463 + ((float) (car.diskFrontPos.y - wheelY) * 0.3f));
                                    carSprite.setLayer(12);
                                    carSprite = renderer.createSprite(key + "2_Disk1", car.getCarName() + "_Disk", (textureLeft + 56) + ((car.diskRearPos.x - (carSpec.getTextureWidth() / 2)) * 0.3f), 463 + ((float) (car.diskRearPos.y - wheelY) * 0.3f));
                                    carSprite.setLayer(12);
                                    carSprite = renderer.createSprite(key + "1_Wheel1", car.getCarName() + "_Wheel", (textureLeft + 56) + ((car.wheelFrontPos.x - (carSpec.getTextureWidth() / 2)) * 0.3f), 463 + ((float) (car.wheelFrontPos.y - wheelY) * 0.3f));
                                    carSprite.setLayer(8);
                                    carSprite = renderer.createSprite(key + "2_Wheel1", car.getCarName() + "_Wheel", (textureLeft + 56) + ((car.wheelRearPos.x - (carSpec.getTextureWidth() / 2)) * 0.3f), 463 + ((float) (car.wheelRearPos.y - wheelY) * 0.3f));
                                    carSprite.setLayer(8);
                                } catch (Exception ex) {
                                }
                                if (offset == 0) {
                                    renderer.createSprite(key + "frame", "frame", textureLeft, 421).setLayer(7);
                                } else {
                                    renderer.createSprite(key + "frame", "frameHL", textureLeft, 421).setLayer(7);
                                }
                            }
                        }
                    } else {
                        // Unlocked but not tapped: its checkbox is turned off.
                        renderer.getSprite("checkbox" + i).setTexture(renderer.findTexture("checkbox_off"));
                    }
                } else {
                    // Locked levels go back to the locked frame; a tapped one is still marked
                    // selected, empties the rankings and car strip, and sets loadingText to the
                    // unlock hint.
                    renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + i).setTexture(renderer.findTexture("pro_frame_locked"));
                    if (topIndex == i) {
                        pendingLevel = i;
                        renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + i).setTexture(renderer.findTexture("pro_frame_sel"));
                        rankings.clear();
                        cars.clear();
                        if (i == 10) {
                            loadingText = String.format(lockedRandomHintFormat, 4000, engine.getLeagueRatingSum());
                        } else {
                            // i is also the previous level's 1-based title number; for example,
                            // tapping locked index 5 formats 300 and 5.
                            loadingText = String.format(lockedHintFormat, requiredRanks[i - 1], i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives the helper classes access to parseRanking; it always passes 1 as the start index,
     * whatever startIndex holds, and is bound to the given screen's engine and selectedLevel.
     */
    static ArrayList parseRankingFor(ProLeagueScreen screen, String text, int startIndex, int level) {
        return screen.parseRanking(text, 1, level);
    }

    /**
     * Entries are separated by "~~" and their fields by "~", with field 1 the name and field 3 the
     * points. An optional trailer after "~~~" carries a max-rank value in its first field and the
     * player's points in its second. Any exception, including empty text, yields an empty list,
     * and draw then shows loadingText.
     */
    private ArrayList parseRanking(String text, int startIndex, int ranking) {
        ArrayList entries = new ArrayList();
        try {
            // separators: records "~~~", entries "~~", fields "~".
            String astr = "~~~";
            String s2 = "~~";
            String s = "~";
            int maxRank = -1;
            int localPoints = -1;
            int i = text.indexOf(astr);
            // The trailer is only read when "~~~" appears after position 0. Positive player points
            // from it are stored as this level's rating, and the text is cut back to the part
            // before it.
            if (i > 0) {
                try {
                    String[] records = text.split(astr);
                    String[] fields = records[1] != null ? (records[1].split(s)) : records;
                    localPoints = (int) Double.parseDouble(fields[1]);
                    if (localPoints > 0) {
                        engine.setLeagueRating(ranking, localPoints);
                    }
                    String maxRankText = text.substring(i + 3, text.indexOf('~', i + 3));
                    text = text.substring(0, i);
                    try {
                        maxRank = Integer.parseInt(maxRankText);
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A max-rank of exactly 80000 means it must be estimated; a missing trailer leaves -1,
            // so no estimate is made.
            boolean authored = maxRank != 80000;
            String[] entries_exported = text.split(s2);
            // Parsing stops at the first empty entry, and each entry is numbered from startIndex
            // upward.
            for (String entry : entries_exported) {
                if (entry.length() == 0) {
                    break;
                }
                String[] fields = entry.split(s);
                RankedEntry ranked = new RankedEntry(fields[1], (int) Double.parseDouble(fields[3]), startIndex);
                startIndex++;
                entries.add(ranked);
            }
            if (!authored) {
                // Estimate from selectedLevel rather than the ranking argument: 80000 / sqrt(level
                // + 1), so level 3 gives 40000.
                maxRank = (int) (80000.0 / Math.sqrt(selectedLevel + 1));
            }
            RankedEntry[] entries_sorted = (RankedEntry[]) entries.toArray(new RankedEntry[0]);
            Arrays.sort(entries_sorted);
            entries.clear();
            int sortedIndex = 0;
            // After sorting, laps holds each entry's 0-based position, which equals its index in
            // the list.
            for (RankedEntry rankedEntry : entries_sorted) {
                rankedEntry.laps = ((int) sortedIndex);
                entries.add(rankedEntry);
                sortedIndex++;
            }
            // Points of the last sorted entry, taken before the list is cut to ten; entryCount
            // likewise keeps the full count.
            int topRank = ((RankedEntry) entries.get(entries.size() - 1)).points;
            int entryCount = entries.size();
            while (entries.size() > 10) {
                entries.remove(10);
                entries.trimToSize();
            }
            // The player's row replaces their own entry if their name is in the top ten, otherwise
            // the tenth slot.
            int playerIndex = entries.size() - 1;
            for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                RankedEntry entry = (RankedEntry) iterator.next();
                if (entry.name.equals(engine.getPlayerName())) {
                    playerIndex = (int) entry.laps;
                    break;
                }
            }
            int lastRank = ((RankedEntry) entries.get(entries.size() - 1)).points;
            if (topRank < (lastRank / 1.001f)) {
                topRank = (int) (lastRank / 1.001f);
            }
            RankedEntry ranked;
            // Below the tenth row's points, the player keeps their own position value. When
            // estimating, it is 10 above topRank, or else (1 - points / topRank)^1.8 * maxRank +
            // entryCount; for example, 500 of 1000 with maxRank 40000 and 50 entries gives about
            // 11537.
            if (localPoints < lastRank) {
                if (!authored) {
                    if (localPoints > topRank) {
                        maxRank = 10;
                    } else {
                        maxRank = (int) ((float) Math.pow(1.0f - (float) localPoints / topRank, 1.8f) * maxRank) + entryCount;
                    }
                }
                ranked = new RankedEntry(engine.getPlayerName(), localPoints, maxRank);
                entries.set(playerIndex, ranked);
            } else {
                // Otherwise the player is numbered one past the last parsed entry, and the final
                // pass below gives them their sorted position.
                ranked = new RankedEntry(engine.getPlayerName(), localPoints, startIndex);
                entries.set(playerIndex, ranked);
            }
            RankedEntry[] ranked_sorted = (RankedEntry[]) entries.toArray(new RankedEntry[0]);
            Arrays.sort(ranked_sorted);
            entries.clear();
            int rank = 0;
            for (RankedEntry rankedEntry : ranked_sorted) {
                // The player's row keeps the laps its constructor gave it when the player is below
                // the tenth row's points; every other row gets its 0-based position.
                if (localPoints >= lastRank || rankedEntry != ranked) {
                    rankedEntry.laps = ((int) rank);
                }
                entries.add(rankedEntry);
                rank++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            entries = new ArrayList();
        }
        return entries;
    }

    @Override
    public final void load(final Renderer renderer, Context context, GameContext gameContext) {
        engine = gameContext;

        // unload loading screen texture.
        renderer.setLoadingImage("graphics/loading.jpg");

        // background.
        renderer.setBackground(Color.GRAY);
        // Layers run from the background on 2, through the car parts on 7–12, to the overlay on 13
        // and the arrow on 14.
        renderer.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Bitmap.Config.RGB_565);
        renderer.createSprite("menu_bg", "menu_bg", 0, 0).setLayer(2);
        typeface = engine.getTypeface();
        renderer.createTextureConfig("divider", "graphics/divider.png", Bitmap.Config.RGB_565);
        renderer.createSprite("divider", "divider", 510, 126).setLayer(9);

        // frames.
        renderer.createTextureSized("frame", "graphics/garage/frame.png", 116, 50);
        renderer.createTextureSized("frameHL", "graphics/garage/frame_hl.png", 116, 50);

        // levels.
        renderer.loadTextureByName("pro_frame_locked", "graphics/menu/pro_frame_locked.png");
        renderer.loadTextureByName("pro_frame", "graphics/menu/pro_frame.png");
        renderer.loadTextureByName("pro_frame_sel", "graphics/menu/pro_frame_sel.png");
        renderer.loadTextureByName("checkbox_off", "graphics/menu/checkbox_off.png");
        renderer.loadTextureByName("checkbox_on", "graphics/menu/checkbox_on.png");

        renderer.loadTextureByName("lock", "graphics/menu/lock.png");

        // legends: a press on it opens LegendsScreen (onDrag).
        renderer.loadTextureByName("hall", "graphics/menu/trophy_gold.png");
        // A touch within 20 px of this trophy sprite is the "hall" hit that onDrag checks.
        renderer.createSprite("hall", "hall", 730, 88).setLayer(10);

        // tabs.
        renderer.loadTextureByName("tab", "graphics/menu/tab.png");
        Shape sprite = renderer.createSprite("distance_1_4", "tab", 255, 78);
        // Each tab sprite has two frames, and updateDistanceButtons chooses frame 1 for the active
        // one.
        sprite.setGrid(1, 2);
        sprite = renderer.createSprite("distance_1_2", "tab", 378, 78);
        sprite.setGrid(1, 2);

        // overlay.
        renderer.createTextureConfig("overlay", "graphics/menu/menu_bg_fragment.jpg", Bitmap.Config.ARGB_8888);
        renderer.createSprite("overlay", "overlay", 614, 410).setLayer(13);

        // scroll arrow.
        renderer.loadTextureByName("arrowt", "graphics/menu/arrow_rt.png");
        sprite = renderer.createSprite("arrow", "arrowt", 565, 415);
        sprite.setLayer(14);
        sprite.setGrid(1, 2);
        sprite.setScale(1);

        // tabs updater.
        quarterMile = PreferenceStore.getFlag(engine.getContext(), "distance400Selected");
        updateDistanceButtons(renderer);
        
        // levels.
        for (int i = 0; i < 11; i++) {
            int rank = engine.getLeagueRating(i);
            int x = 60 + (i % 3) * 150;
            int y = 141 + (i / 3) * 64;

            boolean anchor = rank > 0 || i == 0;
            if (!anchor) anchor = engine.getLeagueRating(i - 1) >= requiredRanks[i - 1];
            if (i == 10) anchor = isProUnlocked();
            
            String texture;

            texture = "pro_frame";
            if (!anchor) texture = "pro_frame_locked";
            if (anchor) {
                renderer.createSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + i,
                        texture, x, y);
                renderer.createSprite("checkbox" + i, "checkbox_off", x + 2, y + 2).setLayer(10);
            } else {
                renderer.createSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + i,
                        texture, x, y);
                renderer.createSprite("checkbox" + i, "lock", x + 2, y + 5).setLayer(10);
            }
        }

        // race button.
        raceButton = new MenuButton(GameView.getStringResource(R.string.TXT_RACE), renderer, engine, new LevelStartClickListener(this));
        raceButton.setPosition(690, 417);

        // bottom panel.
        bottomPanel = new HeaderPanel(renderer, engine, 720 + 15, 720 + 15, 15, 15);
        bottomPanel.updateValues(engine.getCash(), engine.getRp());
        bottomPanel.activate();

        // The "new ranking" dialog is shown only once, because its flag is cleared before the
        // dialog is built.
        if (PreferenceStore.getFlag(engine.getContext(), "showPLdialog")) {
            PreferenceStore.putBoolean(engine.getContext(), "showPLdialog", false);
            Dialog2 dialog = new Dialog2(renderer, engine, GameView.getStringResource(R.string.TXT_NEW_RANKING),
                    GameView.getStringResource(R.string.TXT_NEW_RANKING_MSG), 0);
            dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_OK), renderer, engine, new BackClickListener(this), true));
            renderer.setDialog(dialog);
        }
        // Key input is accepted only from here on.
        ready = true;
    }
    
    /**
     * Removes one character at a time until the label measures 160 px or less, then swaps the last
     * two kept characters for "..."; for example, if "Abcdefgh" is the first cut that fits, it
     * shows as "Abcdef...".
     */
    private static void ellipsize(TextLabel label, float maxWidth) {
        String text = label.getText();
        boolean changed = false;
        while (label.measureWidth() > 160) {
            label.setText(text.substring(0, text.length() - 1));
            text = label.getText();
            changed = true;
        }
        if (changed) text = text.substring(0, text.length() - 2) + "...";
        label.setText(text);
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean onBackPressed(Renderer renderer) {
        // Back always leaves for ModeSelectionScreen.
        engine.switchScreen(new ModeSelectionScreen(), false);
        return true;
    }

    /**
     * Must follow every change to quarterMile so the tab frames and distanceMode, which startRace
     * hands on, agree with it.
     */
    private void updateDistanceButtons(Renderer renderer) {
        if (quarterMile) {
            renderer.getSprite("distance_1_4").setFrame(1);
            renderer.getSprite("distance_1_2").setFrame(0);
            distanceMode = Distances.QUARTER_MILE;
        } else {
            renderer.getSprite("distance_1_4").setFrame(0);
            renderer.getSprite("distance_1_2").setFrame(1);
            distanceMode = Distances.HALF_MILE;
        }
    }

    @Override
    public final void onKeyDown(Renderer renderer, int keyCode) {
        if (!ready) return;
        // Keys move from the locked pick if there is one, otherwise from the unlocked pick.
        int checked = pendingLevel >= 0 ? pendingLevel : selectedLevel;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_BUTTON_START:
            // Enter-type keys press the race button only once some level has been picked.
            if (checked >= 0) raceButton.release(renderer);
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // Down moves three slots (one row) and is blocked from 8 upward, so 7 goes to 10 while
            // 8, 9 and 10 stay put; with nothing picked, it picks level 0.
            if (checked < 8) {
                if (checked < 0) {
                    // activate the first item.
                    onTouchUp(renderer, renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + 0).getX() + 25,
                            renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + 0).getY() + 25);
                    break;
                }
                // Moves are sent as taps 25 px inside the target level's sprite, so onTouchUp does
                // the gating, highlighting and loading.
                onTouchUp(renderer, renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + (checked + 3)).getX() + 25,
                        renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + (checked + 3)).getY() + 25);
            }
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            if (checked > 2) {
                onTouchUp(renderer, renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + (checked - 3)).getX() + 25,
                        renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + (checked - 3)).getY() + 25);
            }
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            // Left and right step by one index, wrapping across rows; for example, left from 3
            // lands on 2.
            if (checked > 0) {
                onTouchUp(renderer, renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + (checked - 1)).getX() + 25,
                        renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + (checked - 1)).getY() + 25);
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (checked < 10) {
                onTouchUp(renderer, renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + (checked + 1)).getX() + 25,
                        renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + (checked + 1)).getY() + 25);
            }
            break;
        default:
        }
    }

    @Override
    public final void onKeyUp(Renderer renderer, int keyCode) {
        if (!ready) return;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BUTTON_L1:
        case KeyEvent.KEYCODE_BUTTON_R1:
            // Either shoulder button toggles the distance and stores it under the same key as the
            // tab taps.
            quarterMile = !quarterMile;
            PreferenceStore.putBoolean(engine.getContext(), "distance400Selected", quarterMile);
            updateDistanceButtons(renderer);
            break;
        default:
        }
    }

}
