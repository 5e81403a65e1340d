/*
 * Settings screen with two levels: category 0 lists four entries (visual, audio, controls, privacy
 * policy), and categories 1 to 3 list boolean options stored in preferences. itemKeys, itemLabels
 * and itemDefaults are parallel lists of lists, indexed first by category and then by row, and
 * load builds them; load must run before draw or any input. Each draw call rebuilds the rows from
 * the stored values. Touch and Enter select or toggle rows, the D-pad moves selectedIndex, and
 * back returns to the category list.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.SoundManager;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.hud.HeaderPanel;

import java.util.ArrayList;

public final class SettingsMenu implements MenuScreen {
    GameContext host;
    private HeaderPanel menuList;
    /**
     * 0 shows the category list; 1 to 3 index the option lists in the three parallel structures.
     */
    private int category = 0;
    /**
     * Set on the first drag of a gesture and cleared on touch up, so the header panel gets one
     * onPress per gesture.
     */
    boolean pressed = false;
    /**
     * For each category, the preference keys of its rows; index 0 is an empty list because the
     * category page has no toggles.
     */
    ArrayList itemKeys = new ArrayList();
    /**
     * For each category, the row captions; index 0 holds the four category names and sets how many
     * rows category 0 shows.
     */
    ArrayList itemLabels = new ArrayList();
    /**
     * For each category, the Boolean default used when a key has no stored preference; same shape
     * as itemKeys.
     */
    ArrayList itemDefaults = new ArrayList();
    /**
     * Row highlighted by the D-pad, or -1 for none; it is reset whenever the category changes.
     */
    private int selectedIndex = -1;
    /**
     * Becomes true after the first draw; key-up navigation is ignored until then.
     */
    private boolean ready = false;
    Typeface typeface;

    @Override
    public final void dispose() {
    }

    @Override
    public final void draw(Renderer renderer, long time) {
        // Sprites listitem0 to listitem4 are removed before being recreated, so a page with fewer
        // rows leaves no rows behind from the previous page; no page here has more than four.
        for (int i = 0; i < 5; i++)
            renderer.removeSprite((new StringBuilder("listitem")).append(i)
                    .toString());
        renderer.clearTexts();
        TextLabel titleLabel = new TextLabel(
                GameView.getStringResource(R.string.TXT_SETTINGS_LABEL), 50F,
                115F);
        titleLabel.setFont(36, -1, android.graphics.Paint.Align.LEFT, typeface);
        renderer.drawText(titleLabel);
        int cat = category;
        if (cat == 0) { // choosing category
            for (int i = 0; i < ((ArrayList) itemLabels.get(0)).size(); i++) {
                // Rows are 50 px apart starting at y 150; for example, row 2 sits at 250, and its
                // caption baseline is 32 px lower at 282.
                int yCoord = i * 50 + 150;
                // On the category list the selected row uses listitem_sel and every other row uses
                // listitemHL; this page has no off state.
                if (selectedIndex == i) {
                    renderer.createSprite((new StringBuilder("listitem"))
                            .append(i).toString(), "listitem_sel", 45F, yCoord)
                            .setAnchor(8);
                } else {
                    renderer.createSprite((new StringBuilder("listitem"))
                            .append(i).toString(), "listitemHL", 45F, yCoord)
                            .setAnchor(8);
                }
                titleLabel = new TextLabel(
                        (String) ((ArrayList) itemLabels.get(0)).get(i), 55F,
                        yCoord + 32);
                titleLabel.setFont(30, -1, android.graphics.Paint.Align.LEFT,
                        typeface);
                renderer.drawText(titleLabel);

            }

        } else { // setting category
            for (int i = 0; i < ((ArrayList) itemLabels.get(cat)).size(); i++) {
                int yCoord = i * 50 + 150;

                // The current value falls back to the category's default when the key was never
                // stored.
                boolean state = PreferenceStore
                        .getBoolean2(
                                host.getContext(),
                                (String) ((ArrayList) itemKeys.get(cat)).get(i),
                                ((Boolean) ((ArrayList) itemDefaults.get(cat))
                                        .get(i)).booleanValue());

                // The selected row takes listitem_sel first; otherwise listitem means off and
                // listitemHL means on. The caption and value turn gray when off and white (-1)
                // when on.
                if (selectedIndex == i) {
                    renderer.createSprite((new StringBuilder("listitem"))
                            .append(i).toString(), "listitem_sel", 45F, yCoord)
                            .setAnchor(8);
                } else if (!state)
                    renderer.createSprite((new StringBuilder("listitem"))
                            .append(i).toString(), "listitem", 45F, yCoord)
                            .setAnchor(8);
                else
                    renderer.createSprite((new StringBuilder("listitem"))
                            .append(i).toString(), "listitemHL", 45F, yCoord)
                            .setAnchor(8);
                titleLabel = new TextLabel(
                        (String) ((ArrayList) itemLabels.get(cat)).get(i), 55F,
                        yCoord + 32);
                if (!state)
                    titleLabel.setFont(30, Color.GRAY,
                            android.graphics.Paint.Align.LEFT, typeface);
                else
                    titleLabel.setFont(30, -1, android.graphics.Paint.Align.LEFT,
                            typeface);
                renderer.drawText(titleLabel);

                String valString = "";
                if (state)
                    valString = GameView.getStringResource(R.string.TXT_ON);
                else {
                    valString = GameView.getStringResource(R.string.TXT_OFF);
                }
                // The ON/OFF text is right-aligned at x 445, on the same baseline as the caption.
                titleLabel = new TextLabel(valString, 445F, yCoord + 32);
                if (!state)
                    titleLabel.setFont(30, Color.GRAY,
                            android.graphics.Paint.Align.RIGHT, typeface);
                else
                    titleLabel.setFont(30, -1,
                            android.graphics.Paint.Align.RIGHT, typeface);
                renderer.drawText(titleLabel);

            }
        }
        ready = true;
        // The header panel is refreshed with the host's current cash and points and added to the
        // renderer on every draw.
        menuList.updateValues(host.getCash(), host.getRp());
        menuList.addToLayer(renderer);
        menuList.update(renderer, time);
    }

    @Override
    public final void load(Renderer renderer, Context context, GameContext e) {
        // Defaults, keys and labels are rebuilt on each load in the same row order. A category's
        // rows must line up across all three lists, because draw and onTouchUp index them
        // together.
        itemDefaults = new ArrayList();

        ArrayList deflistVis = new ArrayList();
        itemDefaults.add(deflistVis);

        // Visual defaults: indicator on, antialias off, smoke off.
        deflistVis = new ArrayList();
        deflistVis.add(Boolean.valueOf(true));
        deflistVis.add(Boolean.valueOf(false));
        MainMenu.isEnabled();
        deflistVis.add(Boolean.valueOf(false));
        // The hardware-canvas row exists only when MainMenu.hardwareAccelerated is true at load
        // time, with hardwareCanvasEnabled as its default. The matching key and label below use
        // the same test, so the three lists keep the same length.
        if (MainMenu.hardwareAccelerated)
            deflistVis.add(Boolean.valueOf(MainMenu.hardwareCanvasEnabled));

        itemDefaults.add(deflistVis);

        // Audio defaults: sound, music and vibration on, old sounds off.
        deflistVis = new ArrayList();
        deflistVis.add(Boolean.valueOf(true));
        deflistVis.add(Boolean.valueOf(true));
        MainMenu.isFeatureOn();
        deflistVis.add(Boolean.valueOf(true));
        deflistVis.add(Boolean.valueOf(false));
        itemDefaults.add(deflistVis);

        // Controls defaults: multitouch on, no-downshift off, both metric options off.
        deflistVis = new ArrayList();
        deflistVis.add(Boolean.valueOf(true));
        deflistVis.add(Boolean.valueOf(false));

        deflistVis.add(Boolean.valueOf(false));
        deflistVis.add(Boolean.valueOf(false));
        itemDefaults.add(deflistVis);

        itemKeys = new ArrayList();

        ArrayList listVis = new ArrayList();
        itemKeys.add(listVis);

        listVis = new ArrayList();
        listVis.add("indicator");
        listVis.add("antialias");

        MainMenu.isEnabled();
        listVis.add("smoke");
        if (MainMenu.hardwareAccelerated)
            listVis.add("hardwarecanvas");
        itemKeys.add(listVis);

        listVis = new ArrayList();
        listVis.add("sound");
        listVis.add("music");

        MainMenu.isFeatureOn();
        listVis.add("vibration");
        listVis.add("oldsounds");
        itemKeys.add(listVis);

        listVis = new ArrayList();
        listVis.add("multitouch");
        listVis.add("nodownshift");
        listVis.add("metricUnits");
        listVis.add("metricWeight");
        itemKeys.add(listVis);

        itemLabels = new ArrayList();

        // Category page captions; the fourth entry, at index 3, opens the privacy screen in
        // onTouchUp instead of a settings page.
        ArrayList listItems = new ArrayList();
        listItems
                .add(GameView.getStringResource(R.string.TXT_SETTINGS_VISUAL));
        MainMenu.isFeatureOn();
        listItems.add(GameView
                .getStringResource(R.string.TXT_SETTINGS_AUDIO));
        listItems.add(GameView
                .getStringResource(R.string.TXT_SETTINGS_CONTROLS));
        listItems.add(GameView
                .getStringResource(R.string.TXT_PRIVACY_POLICY));
        itemLabels.add(listItems);

        listItems = new ArrayList();
        listItems
                .add(GameView.getStringResource(R.string.TXT_SETTINGS_SHIFTS));
        listItems
                .add(GameView.getStringResource(R.string.TXT_SETTINGS_SMOOTH));
        MainMenu.isEnabled();
        listItems
                .add(GameView.getStringResource(R.string.TXT_SETTINGS_SMOKE));
        if (MainMenu.hardwareAccelerated)
            listItems
                    .add(GameView
                            .getStringResource(R.string.TXT_SETTINGS_HARDWARE_ACCEL));
        itemLabels.add(listItems);

        listItems = new ArrayList();
        listItems
                .add(GameView.getStringResource(R.string.TXT_SETTINGS_SOUND));
        listItems
                .add(GameView.getStringResource(R.string.TXT_SETTINGS_MUSIC));
        MainMenu.isFeatureOn();
        listItems
                .add(GameView
                        .getStringResource(R.string.TXT_SETTINGS_VIBRATION));
        listItems.add(GameView.getStringResource(R.string.TXT_SOUNDS_VER));
        itemLabels.add(listItems);

        listItems = new ArrayList();
        listItems.add(GameView
                .getStringResource(R.string.TXT_SETTINGS_MULTITOUCH));
        listItems.add(GameView
                .getStringResource(R.string.TXT_SETTINGS_DOWNSHIFT));
        listItems.add(GameView.getStringResource(R.string.TXT_METRIC_POWER));
        listItems.add(GameView
                .getStringResource(R.string.TXT_METRIC_SPEED_AND_WEIGHT));
        itemLabels.add(listItems);

        // host and typeface must be set here before draw, which reads both.
        host = e;
        typeface = e.getTypeface();

        renderer.setLoadingImage("graphics/loading.jpg");
        renderer.setBackground(Color.GRAY);

        renderer.createTextureConfig("menu_bg", "graphics/menu_bg.jpg",
                Bitmap.Config.RGB_565);
        renderer.createTextureConfig("settings_graphic",
                "graphics/menu/settings_graphic.jpg", Bitmap.Config.RGB_565);

        renderer.createSprite("menu_bg", "menu_bg", 0.0F, 0.0F).setLayer(2);
        renderer.createSprite("settings_graphic", "settings_graphic", 541F, 126F)
                .setLayer(3);

        renderer.createTextureConfig("divider", "graphics/divider.png",
                Bitmap.Config.RGB_565);

        renderer.createSprite("divider", "divider", 510F, 126F).setAnchor(9);

        // These three textures are the row states that draw picks between by name.
        renderer.loadTextureByName("listitem", "graphics/menu/listitem.png");
        renderer.loadTextureByName("listitemHL",
                "graphics/menu/listitem_hl.png");
        renderer.loadTextureByName("listitem_sel",
                "graphics/menu/listitem_sel.png");

        // The header panel showing cash and points is created and activated here; draw and the
        // touch handlers forward to it.
        menuList = new HeaderPanel(renderer, e, 735F, 735F, 15F, 15F);
        menuList.activate();
    }

    @Override
    public final boolean onBackPressed(Renderer renderer) {
        // Back from an option page returns to the category list and consumes the event; on the
        // category list it returns false and leaves handling to the caller.
        if (category > 0) {
            category = 0;
            selectedIndex = -1;
            return true;
        }
        return false;
    }

    @Override
    public final void onDrag(Renderer renderer, float x, float y) {
        if (!pressed) {
            if (menuList.isActive())
                menuList.onPress(renderer, x, y);
            pressed = true;

        }
    }

    @Override
    public final void onKeyDown(Renderer renderer, int key) {
        switch (key) {
        case KeyEvent.KEYCODE_DPAD_CENTER: // 23
        case KeyEvent.KEYCODE_ENTER: // 66
            // Enter on a selected row becomes a tap 5 px inside that row's sprite, so keyboard
            // selection reuses the hit test in onTouchUp.
            if (selectedIndex >= 0)
                onTouchUp(
                        renderer,
                        renderer.getSprite(
                                (new StringBuilder("listitem")).append(
                                        selectedIndex).toString()).getX() + 5F,
                        renderer.getSprite(
                                (new StringBuilder("listitem")).append(
                                        selectedIndex).toString()).getY() + 5F);
            break;
        }
    }

    @Override
    public final void onKeyUp(Renderer renderer, int key) {
        if (ready)
            switch (key) {
            default:
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up wraps from the first row, or from -1, to the last; for example, with four
                // rows, 0 becomes 3.
                selectedIndex--;
                if (selectedIndex < 0)
                    selectedIndex = ((ArrayList) itemLabels.get(category))
                            .size() - 1;
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down wraps past the last row to 0, and from -1 it moves to row 0.
                selectedIndex++;
                if (selectedIndex > ((ArrayList) itemLabels.get(category))
                        .size() - 1)
                    selectedIndex = 0;
                break;
            }
    }

    @Override
    public final void onTouchUp(Renderer renderer, float x, float y) {
        int i;

        // The header panel sees every tap before the list hit test, which allows a 10 px margin
        // around each row sprite.
        if (menuList.isActive())
            menuList.onTap(renderer, x, y);
        pressed = false;
        if (category == 0) {
            for (i = 0; i < ((ArrayList) itemLabels.get(0)).size(); i++) {
                if (renderer.isInside(
                        (new StringBuilder("listitem")).append(i).toString(),
                        x, y, 10F)) {
                    // Row 3 of the category list opens PrivacyScreen with this menu passed in;
                    // rows 0 to 2 open categories 1 to 3.
                    if (i == 3) {
                        host.switchScreen(new PrivacyScreen(this), false);
                        return;
                    }
                    category = i + 1;
                    selectedIndex = -1;
                    break;
                }
            }
        } else {
            for (i = 0; i < ((ArrayList) itemLabels.get(category)).size(); i++)
                if (renderer.isInside(
                        (new StringBuilder("listitem")).append(i).toString(),
                        x, y, 10F)) {
                    // Toggles by reading the effective value, default included, and storing its
                    // negation, so the first tap on a never-set row stores the opposite of its
                    // default.
                    boolean state = PreferenceStore
                            .getBoolean2(
                                    host.getContext(),
                                    (String) ((ArrayList) itemKeys
                                            .get(category)).get(i),
                                    ((Boolean) ((ArrayList) itemDefaults
                                            .get(category)).get(i))
                                            .booleanValue());
                    PreferenceStore.putBoolean(host.getContext(),
                            (String) ((ArrayList) itemKeys.get(category)).get(i),
                            !state);

                    // Turning music on starts speed_1.ogg with true as the third argument; turning
                    // it off calls stopAll.
                    if (((String) ((ArrayList) itemKeys.get(category))
                            .get(i)).equals("music")) {
                        if (!state)
                            SoundManager.playMusic(host.getContext(),
                                    "speed_1.ogg", true);
                        else
                            SoundManager.stopAll();
                    }

                    // Switching the hardware canvas posts a restart hint to the UI handler:
                    // RestartHintTask2 when switching it off, RestartHintTask when switching it
                    // on.
                    if (((String) ((ArrayList) itemKeys.get(category)).get(i))
                            .equals("hardwarecanvas")) {
                        if (state) {
                            MainMenu.uiHandler.post(new RestartHintTask2(this));

                        } else {
                            MainMenu.uiHandler.post(new RestartHintTask(this));
                        }
                    }
                    break;
                }

        }
    }

}
