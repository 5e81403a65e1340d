/*
 * Builds and runs the career screen for the current stage. It shows four level races plus a boss
 * race, each with its distance, cash and respect rewards, and shows the opponent car name for each
 * level race. load must run before any other callback because it creates every sprite, label and
 * the race button that draw and the touch handlers use. The highlighted row index lives in
 * selectedIndex and is saved to preferences under "selectedCareer". CareerStartListener reads that
 * index when the race button fires. The previous and next level buttons change
 * GameView.raceStats.currentStage and rebuild the screen by switching to a fresh CareerMenu.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarRecord;
import com.telrilin.engine.hud.MenuButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class CareerMenu implements MenuScreen {
    /**
     * Set in load and used later to switch screens, read preferences and, from
     * CareerStartListener, get the player's selected car.
     */
    GameContext gameView;
    private MenuButton raceButton;
    /**
     * Row layout: row i's text baseline is i * rowHeight + firstRowY (row 2 gives 263), and its
     * second line sits subRowOffset lower (284).
     */
    int firstRowY = 129;
    int rowHeight = 67;
    int subRowOffset = 21;
    Typeface typeface;
    /**
     * Becomes true in load when any of the four level races in this stage is not completed; while
     * it is true the boss cannot be selected.
     */
    boolean lockedLevelFound = false;
    /**
     * 0 to 3 select a level row and 4 selects the boss, matching the second index of
     * raceStats.cars and raceStats.completed.
     */
    int selectedIndex = 0;
    TextLabel bossLabel = null;
    private String careerTip = GameView.getStringResource(R.string.TXT_CAREER_TIP);
    private String levelCompleteTip = GameView.getStringResource(R.string.TXT_CAREER_LEVEL_COMPLETE_TIP);
    private String careerCompleteTip = GameView.getStringResource(R.string.TXT_CAREER_COMPLETE_TIP);

    @Override
    public final void draw( Renderer renderer, long frameTime ) {
        // Pins the boss portrait to the bottom-right corner every frame, using the current screen
        // size.
        final Shape sprite = renderer.getSprite("boss");
        sprite.setPosition(renderer.getScreenWidth() - sprite.getWidth(), renderer.getScreenHeight() - sprite.getHeight());
        this.raceButton.update(frameTime);
    }

    @Override
    public final void onDrag( Renderer renderer, float deltaX, float deltaY ) {
        // Passes the drag deltas, not a touch position, to the button's press test.
        this.raceButton.tryPress(deltaX, deltaY);
    }

    @Override
    public final void onTouchUp( Renderer renderer, float x, float y ) {
        int listItemIndex = 0;
        this.raceButton.tryRelease(renderer, x, y);
        // Stage navigation only fires if those sprites exist; otherwise the tap is tested against
        // the rows and the boss area.
        if (renderer.getSprite("nextLvlButton") != null && renderer.getSprite("nextLvlButton").containsPoint(x, y)) {
            GameView.raceStats.currentStage++;
            this.gameView.switchScreen(new CareerMenu(), false);
        } else if (renderer.getSprite("prevLevelButton") == null || !renderer.getSprite("prevLevelButton").containsPoint(x, y)) {
            // A tap within 20 units of a row sprite selects that row, saves it and moves the
            // highlight, then stops checking.
            while (listItemIndex < 4) {
                if (renderer.getSprite("listitem" + listItemIndex).isNear(x, y, 20.0f)) {
                    this.selectedIndex = listItemIndex;
                    PreferenceStore.putInt( this.gameView.getContext(), "selectedCareer", this.selectedIndex );
                    selectLevelRow(renderer);
                    return;
                }
                listItemIndex++;
            }
            // The boss touch area counts only when every level race is done; otherwise a boss tap
            // does nothing.
            if (!this.lockedLevelFound && renderer.isTouching("BOSS", x, y)) {
                this.selectedIndex = 4;
                PreferenceStore.putInt( this.gameView.getContext(), "selectedCareer", this.selectedIndex );
                selectBoss(renderer);
            }
        } else {
            GameView.raceStats.currentStage--;
            this.gameView.switchScreen(new CareerMenu(), false);
        }
    }

    @Override
    public final void onKeyDown( Renderer renderer, int keyCode ) {
    }

    @Override
    public final void onKeyUp( Renderer renderer, int keyCode ) {
    }

    @Override
    public final void load( Renderer renderer, Context context, GameContext gameContext ) throws IOException {
        this.gameView = gameContext;
        // Restores the last saved selection, defaulting to row 0; it is checked against the lock
        // state further down.
        this.selectedIndex = PreferenceStore.getInt2( gameContext.getContext(), "selectedCareer", 0 );
        this.typeface = gameContext.getTypeface();
        renderer.createTextureConfig("menu_bg", "graphics/career/career_bg.jpg", Bitmap.Config.RGB_565);
        renderer.createSprite("menu_bg", "menu_bg", 0.0f, 0.0f).setLayer(2);
        // The boss image is chosen per stage, so stage 3 loads boss3.png.
        renderer.createTextureConfig("boss", "graphics/career/boss" + GameView.raceStats.currentStage + ".png", Bitmap.Config.ARGB_8888);
        renderer.createSprite("boss", "boss", 560.0f, 59.0f).setLayer(3);
        renderer.loadTextureByName("listitem", "graphics/career/button_inactive.png");
        renderer.loadTextureByName("red_highlight", "graphics/career/red_highlight.png");
        renderer.loadTextureByName("line", "graphics/garage/line.png");
        renderer.createSprite("line", "line", 0.0f, 390.0f).setLayer(12);
        renderer.loadTextureByName("bar_highlight", "graphics/career/bar_highlight.png");
        renderer.loadTextureByName("bar", "graphics/career/bar.png");
        renderer.createSprite("bar", "bar", 35.0f, 330.0f).setLayer(10);
        renderer.loadTextureByName("mark", "graphics/career/tick.png");
        renderer.createTextureConfig("hint", "graphics/menu/hint.png", Bitmap.Config.ARGB_8888);
        renderer.createSprite("bar", "bar", 35.0f, 330.0f).setLayer(10);
        renderer.createSprite("bar_highlight", "bar_highlight", 29.0f, 324.0f).setLayer(10);
        TextLabel textLabel = new TextLabel(GameView.getStringResource(R.string.TXT_BOSS_RACE), 440.0f, 338.0f);
        textLabel.setFont(30, -1, Paint.Align.LEFT, this.typeface);
        renderer.drawText(textLabel);
        this.bossLabel = textLabel;
        renderer.addTouchArea("BOSS", 440.0f, 338.0f, 150.0f, 100.0f);
        // Lays out the four level rows: distance and cash on the first line, car name and respect
        // on the second.
        for (int i = 0; i < 4; i++) {
            String modeName = GameView.getStringResource(R.string.TXT_1_4_MILE);
            CarRecord carRecord = GameView.raceStats.cars[GameView.raceStats.currentStage][i];
            // A header size of 800 shows the half-mile label and 1600 the mile label; any other
            // value keeps the quarter-mile default.
            switch (carRecord.headerSize) {
                case 800:
                    modeName = GameView.getStringResource(R.string.TXT_1_2_MILE);
                    break;
                case 1600:
                    modeName = GameView.getStringResource(R.string.TXT_1_MILE);
                    break;
            }
            int i3 = carRecord.headerId;
            int i4 = carRecord.headerFlags;
            // Already completed races pay a fixed amount and no respect
            if (GameView.raceStats.completed[GameView.raceStats.currentStage][i]) {
                // For example, stage 3 gives (3 + 2) * 300 = 1500.
                i3 = (GameView.raceStats.currentStage + 2) * 300;
                i4 = 0;
            }
            TextLabel textLabel2 = new TextLabel(modeName, 58.0f, ((float) (i * this.rowHeight)) + ((float) this.firstRowY));
            textLabel2.setFont(22, -1, Paint.Align.LEFT, this.typeface);
            renderer.drawText(textLabel2);
            TextLabel textLabel3 = new TextLabel("$" + i3, 367.0f, ((float) (i * this.rowHeight)) + ((float) this.firstRowY));
            textLabel3.setFont(22, -1, Paint.Align.RIGHT, this.typeface);
            renderer.drawText(textLabel3);
            // The cash prefix is right-aligned 5 units left of the measured amount text, so it
            // moves with the number's width.
            TextLabel textLabel4 = new TextLabel(GameView.getStringResource(R.string.TXT_ADD_CASH), (367 - ((int) textLabel3.measureWidth())) - 5, ((float) (i * this.rowHeight)) + ((float) this.firstRowY));
            textLabel4.setFont(22, -1123669, Paint.Align.RIGHT, this.typeface);
            renderer.drawText(textLabel4);
            textLabel3 = new TextLabel(" " + i4, 367.0f, (((float) (i * this.rowHeight)) + ((float) this.firstRowY)) + ((float) this.subRowOffset));
            textLabel3.setFont(22, i4 > 0 ? -7676417 : -1123669, Paint.Align.RIGHT, this.typeface);
            renderer.drawText(textLabel3);
            textLabel4 = new TextLabel(GameView.getStringResource(R.string.TXT_ADD_RESPECT), (367 - ((int) textLabel3.measureWidth())) - 5, (((float) (i * this.rowHeight)) + ((float) this.firstRowY)) + ((float) this.subRowOffset));
            textLabel4.setFont(22, -1123669, Paint.Align.RIGHT, this.typeface);
            renderer.drawText(textLabel4);
            // Loads the opponent car only to read its short name.
            Car loadTexture = gameContext.loadCar(null, carRecord.spec.level);
            TextLabel textLabel5 = new TextLabel(loadTexture.getShortCarName(), 58.0f, (((float) (i * this.rowHeight)) + ((float) this.firstRowY)) + ((float) this.subRowOffset));
            textLabel5.setFont(20, -1, Paint.Align.LEFT, this.typeface);
            renderer.drawText(textLabel5);
            // Row sprites sit subRowOffset above the baseline; these "listitem" names are the hit
            // targets that onTouchUp checks.
            renderer.createSprite("listitem" + i, "listitem", 0.0f, (((float) (i * this.rowHeight)) + ((float) this.firstRowY)) - ((float) this.subRowOffset));
            renderer.createSprite("selected", "red_highlight", 42.0f, ((((float) (i * this.rowHeight)) + ((float) this.firstRowY)) - ((float) this.subRowOffset)) + 1.0f).setLayer(14);
            if (GameView.raceStats.completed[GameView.raceStats.currentStage][i]) {
                renderer.createSprite("mark" + i, "mark", 0.0f, ((((float) (i * this.rowHeight)) + ((float) this.firstRowY)) - ((float) this.subRowOffset)) - 10.0f).setLayer(10);
            } else {
                this.lockedLevelFound = true;
            }
        }
        // The lock is shown over the boss while any level race is open; the boss tick appears only
        // after all four are done and the boss is beaten.
        if (this.lockedLevelFound) {
            renderer.loadTextureByName("lock", "graphics/career/lock.png");
            renderer.createSprite("lock", "lock", 400.0f, 335.0f).setLayer(14);
        } else if (GameView.raceStats.completed[GameView.raceStats.currentStage][4]) {
            renderer.createSprite("markBoss", "mark", 390.0f, 335.0f).setLayer(14);
        }
        String str2;
        CarRecord carRecord2 = GameView.raceStats.cars[GameView.raceStats.currentStage][4];
        int i5 = carRecord2.headerId;
        int i6 = carRecord2.headerFlags;
        if (GameView.raceStats.completed[GameView.raceStats.currentStage][4]) {
            // The boss pays twice the level rate on replay, so stage 3 gives 3000;
            // CareerStartListener uses the same amounts when the race starts.
            i5 = (GameView.raceStats.currentStage + 2) * 600;
            i6 = 0;
        }
        TextLabel textLabel6 = new TextLabel("$" + i5, 568.0f, 360.0f);
        // Amounts of 100000 or more use a smaller font so they fit.
        textLabel6.setFont(i5 < 100000 ? 22 : 20, -1, Paint.Align.RIGHT, this.typeface);
        renderer.drawText(textLabel6);
        textLabel = new TextLabel(GameView.getStringResource(R.string.TXT_ADD_CASH), (568 - ((int) textLabel6.measureWidth())) - 5, 360.0f);
        textLabel.setFont(22, -1123669, Paint.Align.RIGHT, this.typeface);
        renderer.drawText(textLabel);
        TextLabel textLabel7 = new TextLabel("" + i6, 563.0f, 385.0f);
        textLabel7.setFont(22, -7676417, Paint.Align.RIGHT, this.typeface);
        renderer.drawText(textLabel7);
        textLabel = new TextLabel(GameView.getStringResource(R.string.TXT_ADD_RESPECT), ((568 - ((int) textLabel7.measureWidth())) - 5) - 5, 385.0f);
        textLabel.setFont(22, -1123669, Paint.Align.RIGHT, this.typeface);
        renderer.drawText(textLabel);
        // The boss cannot stay selected while a level race is still open
        if (this.selectedIndex == 4 && this.lockedLevelFound) {
            this.selectedIndex = 0;
        }
        // Moves the highlight to the boss or to the selected row, after the reset above has
        // applied the lock rule.
        if (this.selectedIndex == 4) {
            selectBoss(renderer);
        } else {
            selectLevelRow(renderer);
        }
        str2 = this.careerTip;
        // Below stage 9, beating the boss shows a tip formatted with stage + 2 in both slots; at
        // stage 9 the career-complete tip is shown instead.
        if (GameView.raceStats.completed[GameView.raceStats.currentStage][4] && GameView.raceStats.currentStage < 9) {
            str2 = String.format(this.levelCompleteTip, new Object[]{Integer.valueOf(GameView.raceStats.currentStage + 2), Integer.valueOf(GameView.raceStats.currentStage + 2)});
        }
        if (GameView.raceStats.completed[GameView.raceStats.currentStage][4] && GameView.raceStats.currentStage == 9) {
            str2 = this.careerCompleteTip;
        }
        // Wraps the tip at width 580, using the paint of the last label drawn to measure, and then
        // draws one line every 25 units starting at y 437.
        final java.util.ArrayList splitText = renderer.splitText(str2, textLabel.getPaint(), 580, 0, ' ');
        renderer.createSprite("hint", "hint", 20.0f, 412.0f).setLayer(13);
        int i9 = 437;
        final Iterator it = splitText.iterator();
        while (it.hasNext()) {
            textLabel7 = new TextLabel((String) it.next(), 60.0f, (float) i9);
            textLabel7.setFont(22, -1, Paint.Align.LEFT, this.typeface);
            renderer.drawText(textLabel7);
            i9 += 25;
        }
        // The race button hands this menu to CareerStartListener, which reads selectedIndex and
        // gameView when the race starts.
        this.raceButton = new MenuButton(GameView.getStringResource(R.string.TXT_RACE) + "!", renderer, gameContext, new CareerStartListener(this));
        this.raceButton.setPosition(690.0f, 417.0f);
    }

    /**
     * Marks the boss as selected: shows the boss bar highlight and unloads the plain bar and the
     * row highlight.
     */
    private static void selectBoss( Renderer renderer ) {
        renderer.showSprite("bar_highlight");
        renderer.unloadTexture("bar");
        renderer.unloadTexture("selected");
    }

    /**
     * The reverse of selectBoss. It also moves the row highlight to 1 unit below the selected
     * row's sprite, so index 1 gives 1 * 67 + 129 - 21 + 1 = 176.
     */
    private void selectLevelRow( Renderer renderer ) {
        renderer.unloadTexture("bar_highlight");
        renderer.showSprite("bar");
        renderer.showSprite("selected");
        final Shape sprite = renderer.getSprite("selected");
        sprite.setPosition(sprite.getX(), ((((float) (this.selectedIndex * this.rowHeight)) + ((float) this.firstRowY)) - ((float) this.subRowOffset)) + 1.0f);
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean onBackPressed( Renderer renderer ) {
        // Back always returns to the stage screen and reports the key as handled.
        gameView.switchScreen(new CareerStageScreen(), false);
        return true;
    }
}
