/*
 * Waiting-room screen for a pro league tournament. load builds the background sprites and header
 * and, once per instance when carIndex is not negative, starts a TournamentLoader thread. That
 * thread writes tourneyData, playerEntries and finished on this object, while draw reads
 * playerEntries each frame to show the title, a countdown and ten player rows. When the tournament
 * starts, the loader calls startRace, which hands a RaceSession to the engine; a back press
 * unregisters and returns to ProLeagueScreen.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Shape;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.hud.HeaderPanel;
import com.user.protocol.TourneyInfoResponse;

import java.util.ArrayList;

public final class TournamentScreen implements MenuScreen {
    GameContext gameEngine;
    Typeface typeface;
    /**
     * Elapsed-realtime deadline for the on-screen countdown, pushed back by draw while fewer than
     * two players are listed.
     */
    private long countdownEnd;
    private HeaderPanel menuWidget;
    ArrayList players = new ArrayList();
    /**
     * A value of -1 means no tournament is chosen, and load then starts no loader. A value of 10
     * selects a random tournament.
     */
    public int carIndex = -1;
    public int selectedCarIndex = 0;
    public int raceType = Distances.QUARTER_MILE;
    public ArrayList carList = new ArrayList();
    boolean started = false;
    /**
     * Replaced by the loader on each non-numeric status; it starts empty so draw can read its
     * length before the first reply.
     */
    CarEntry[] playerEntries = new CarEntry[0];
    TourneyInfoResponse tourneyData = null;
    boolean finished = false;

    @Override
    public final void draw(Renderer r, long offset) {
        r.clearTexts();
        String distanceText = this.raceType == Distances.QUARTER_MILE ? GameView.getStringResource(R.string.TXT_1_4_MI_BR) : GameView.getStringResource(R.string.TXT_1_2_MI_BR);
        // Values below 10 show as a one-based level, so a carIndex of 0 shows "L 1"; 10 shows RND.
        String levelText = this.carIndex < 10 ? new StringBuilder(", L ").append(this.carIndex + 1).append("]").toString() : ", RND]";
        TextLabel layerText = new TextLabel(new StringBuilder(String.valueOf(GameView.getStringResource(R.string.TXT_STRTING_RACE))).append(distanceText).append(levelText).toString(), 55.0f, 115.0f);
        layerText.setFont(40, -1, Paint.Align.LEFT, this.typeface);
        r.drawText(layerText);
        // With under a second left and fewer than two players, the deadline restarts 10999 ms
        // ahead, so the shown seconds cycle from 10 down to 1. Once two or more players are
        // listed, the countdown runs out and the starting text appears.
        if (this.countdownEnd - SystemClock.elapsedRealtime() < 1000 && this.playerEntries.length < 2) {
            this.countdownEnd = SystemClock.elapsedRealtime() + 10999;
        }
        if (this.countdownEnd > SystemClock.elapsedRealtime()) {
            layerText = new TextLabel(String.format(GameView.getStringResource(R.string.TXT_WAIT_OTHER_PLAYERS), new Object[]{Long.valueOf((this.countdownEnd - SystemClock.elapsedRealtime()) / 1000)}), 50.0f, 170.0f);
        } else {
            layerText = new TextLabel(GameView.getStringResource(R.string.TXT_STARTING_GAME), 50.0f, 170.0f);
        }
        layerText.setFont(24, -1, Paint.Align.LEFT, this.typeface);
        r.drawText(layerText);
        int length = this.playerEntries.length;
        // Ten rows are always drawn, 20 apart starting at y 200. Entries past the tenth are not
        // drawn, and missing ones show the empty placeholder.
        for (int i = 0; i < 10; i++) {
            layerText = new TextLabel(new StringBuilder(String.valueOf(i + 1)).append(".").toString(), 50.0f, (i * 20) + 200);
            layerText.setFont(20, -1, Paint.Align.LEFT, this.typeface);
            r.drawText(layerText);
            layerText = new TextLabel(i < length ? this.playerEntries[i].name : "<" + GameView.getStringResource(R.string.TXT_EMPTY) + ">", 80.0f, (i * 20) + 200);
            layerText.setFont(20, -1, Paint.Align.LEFT, this.typeface);
            r.drawText(layerText);
        }
        this.menuWidget.update(r, offset);
        this.menuWidget.updateValues(this.gameEngine.getCash(), this.gameEngine.getRp());
        this.menuWidget.addToLayer(r);
    }

    /**
     * Called by the loader thread. The race setup override is built from the passed car's id and
     * upgrades, and a null heroSpec is replaced by the engine's selected car. Prize, respect
     * points and the pro flag are fixed here, and the league rating for carIndex goes into
     * pendingCounter after the switch.
     */
    void startRace(Car car, CarSpec heroSpec) {
        RaceSession s = new RaceSession();
        s.prizeBonus = 1000;
        s.respectPoints = 10;
        s.setRaceMode(this.raceType);
        s.isProRace = true;
        s.raceSetupOverride = new CarSpec(car.getCarId(), car.getUpgradeLevels());
        if (heroSpec == null) {
            System.out.println("heroCar == null!");
            heroSpec = this.gameEngine.getSelectedCar();
        }
        s.raceSetup = heroSpec;
        s.setTrackTier(this.carIndex);
        this.gameEngine.switchScreen(s, false);
        MainMenu.requestAdRefresh(false);
        s.pendingCounter = this.gameEngine.getLeagueRating(this.carIndex);
    }

    // Entries are separated by "~~", the fields of one entry by "~".
    CarEntry[] parsePlayerEntries(String statusString) {
        // An empty status still yields one entry with an empty name, since split returns a single
        // empty element. "Ann~5~~Bob" yields Ann with value 5, and Bob with a null value and
        // extra.
        String[] entries = statusString.split(new StringBuilder("~").append("~").toString());
        CarEntry[] entriesList = new CarEntry[entries.length];
        for (int i = 0; i < entries.length; i++) {
            entriesList[i] = new CarEntry(this);
            String[] vals = entries[i].split("~");
            if (vals.length > 0) {
                entriesList[i].name = vals[0];
            }
            if (vals.length > 1) {
                entriesList[i].value = vals[1];
            }
            if (vals.length > 2) {
                entriesList[i].extra = vals[2];
            }
        }
        return entriesList;
    }

    @Override
    public final void load(Renderer r, Context ctx, GameContext engine) {
        this.typeface = engine.getTypeface();
        this.gameEngine = engine;
        // The countdown starts 10999 ms ahead, so the first value shown is 10.
        this.countdownEnd = SystemClock.elapsedRealtime() + 10999;
        r.setLoadingImage("graphics/loading.jpg");
        r.setBackground(-7829368);
        r.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Bitmap.Config.RGB_565);
        r.createSprite("menu_bg", "menu_bg", 0.0f, 0.0f).setLayer(2);
        r.createTextureConfig("stats_graphic", "graphics/menu/stats_graphic.jpg", Bitmap.Config.RGB_565);
        Shape sp = r.createSprite("stats_graphic", "stats_graphic", 545.0f, 126.0f);
        sp.setLayer(3);
        sp.setClip(545, 126, 229, 281);
        r.createTextureConfig("divider", "graphics/divider.png", Bitmap.Config.RGB_565);
        r.createSprite("divider", "divider", 510.0f, 126.0f).setLayer(9);
        // The started flag keeps a second load from spawning another loader thread.
        if (!this.started && this.carIndex >= 0) {
            this.started = true;
            new Thread(new TournamentLoader(this, r)).start();
        }
        this.menuWidget = new HeaderPanel(r, engine, 735.0f, 735.0f, 15.0f, 15.0f, true, true, false);
        this.menuWidget.activate();
    }

    @Override
    public final void onTouchUp(Renderer r, float sx, float sy) {
        if (this.started) {
        }
    }

    @Override
    public final void onDrag(Renderer r, float sx, float sy) {
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final void onKeyDown(Renderer r, int keyCode) {
    }

    @Override
    public final void onKeyUp(Renderer r, int keyCode) {
    }

    @Override
    public final boolean onBackPressed(Renderer r) {
        // Unregisters with carIndex and raceType, sets finished so the loader stops at its next
        // check, and consumes the key.
        GameView.unregisterTourney(ProLeagueScreen.pendingKey, this.carIndex, this.raceType);
        this.finished = true;
        this.gameEngine.switchScreen(new ProLeagueScreen(), false);
        return true;
    }
}
