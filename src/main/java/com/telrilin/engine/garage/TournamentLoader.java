/*
 * Runs on its own thread, started from TournamentScreen.load, to register for a pro league
 * tournament and wait for it to start. It first registers, storing the response in the screen's
 * tourneyData and its id in ProLeagueScreen.pendingKey. It then polls the status, filling the
 * screen's playerEntries, until a start signal arrives. On start it loads the car to race and
 * calls startRace. A failed registration, an error key or an unexpected status sets the screen's
 * finished flag and switches back to ProLeagueScreen; a back press also sets finished, and polling
 * checks it between requests.
 */
package com.telrilin.engine.garage;

import android.os.SystemClock;
import android.util.Log;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;

import java.io.IOException;

final class TournamentLoader implements Runnable {
    private final Renderer renderer;
    final TournamentScreen screen;

    TournamentLoader(TournamentScreen s, Renderer r) {
        this.screen = s;
        this.renderer = r;
    }

    @Override
    public final void run() {
        // This loop repeats after a 500 ms pause while registration yields a null id, and ends
        // once a key is set.
        while (true) {
            this.screen.tourneyData = null;
            ProLeagueScreen.pendingKey = null;
            // A carIndex of 10 registers for a random tournament; any other value registers for
            // that index with the selected car's level.
            if (this.screen.carIndex != 10) {
                System.out.println("START TOURNEY: " + this.screen.raceType);
                this.screen.tourneyData = GameView.registerTourney(this.screen.carIndex, this.screen.raceType, ((CarSpec) this.screen.carList.get(this.screen.selectedCarIndex)).level);
                if (this.screen.tourneyData != null) {
                    ProLeagueScreen.pendingKey = this.screen.tourneyData.getId();
                }
                if (this.screen.tourneyData == null) {
                    this.screen.finished = true;
                    this.screen.gameEngine.switchScreen(new ProLeagueScreen(), false);
                    return;
                }
            } else {
                this.screen.tourneyData = GameView.registerRandomTourney(this.screen.raceType);
                if (this.screen.tourneyData == null) {
                    this.screen.finished = true;
                    this.screen.gameEngine.switchScreen(new ProLeagueScreen(), false);
                    return;
                }
                System.out.println("PRO LEGUE RANDOME REGISTER: " + this.screen.tourneyData.getVehicle() + " size: " + this.screen.tourneyData.getVehicle().length());
                if (this.screen.tourneyData != null) {
                    ProLeagueScreen.pendingKey = this.screen.tourneyData.getId();
                }
            }
            if (ProLeagueScreen.pendingKey == null) {
                SystemClock.sleep(500);
            } else if (ProLeagueScreen.pendingKey.equals("password error")) {
                this.screen.gameEngine.getHandler().post(new UserIdentErrorRunnable(this));
                this.screen.finished = true;
                this.screen.gameEngine.switchScreen(new ProLeagueScreen(), false);
            }
            if (ProLeagueScreen.pendingKey != null) {
                break;
            }
        }
        while (!this.screen.finished) {
            String statusString = GameView.getTourneyStatus(ProLeagueScreen.pendingKey, this.screen.carIndex, this.screen.raceType);
            Log.w("statusString", "statusString " + statusString);
            int status = -1;
            // A numeric reply is used as is. Any other text is read as the player list and becomes
            // 100 plus the entry count, so "A~1~x~~B~2~y" gives 102. A null reply stays -1.
            if (statusString != null) {
                try {
                    status = Integer.parseInt(statusString);
                } catch (Exception e) {
                    this.screen.playerEntries = this.screen.parsePlayerEntries(statusString);
                    status = this.screen.playerEntries.length + 100;
                }
            }
            if (status == 1) {
                Car heroCar;
                CarSpec heroSpec;
                if (this.screen.carIndex == 10) {
                    // For a random tournament, the car comes from the vehicle string, a car id and
                    // a packed upgrade number joined by "~". An upgrade value of 0x010203040506
                    // sets upgrades 0 to 5 to 1 through 6.
                    String newPro = this.screen.tourneyData.getVehicle();
                    String[] newProS = newPro.split("~");
                    try {
                        int carId = (int) Long.parseLong(newProS[0]);
                        long upgrades = Long.parseLong(newProS[1]);
                        heroCar = this.screen.gameEngine.loadCar(null, carId);
                        // The six upgrade bytes are packed into the long, highest byte first.
                        for (int i2 = 0; i2 < 6; i2++) {
                            heroCar.setUpgrade(i2, (byte) ((int) (upgrades >> ((5 - i2) * 8))));
                        }
                        heroSpec = new CarSpec(heroCar.getCarId(), heroCar.getUpgradeLevels());
                    } catch (Exception e2) {
                        // Any parse or load failure unregisters, posts a toast carrying the raw
                        // vehicle string and leaves the screen.
                        GameView.unregisterTourney(ProLeagueScreen.pendingKey, this.screen.tourneyData.getLevel(), this.screen.tourneyData.getDistance());
                        e2.printStackTrace();
                        this.screen.gameEngine.getHandler().post(new VersionErrorRunnable(this, newPro));
                        this.screen.finished = true;
                        this.screen.gameEngine.switchScreen(new ProLeagueScreen(), false);
                        return;
                    }
                } else {
                    // The owned car in the selected slot is loaded, and heroSpec stays null so
                    // startRace takes the game's selected car.
                    try {
                        heroCar = this.screen.gameEngine.loadOwnedCar(this.renderer, ((CarSpec) this.screen.carList.get(this.screen.selectedCarIndex)).slot);
                        heroSpec = null;
                    } catch (IOException e3) {
                        e3.printStackTrace();
                        heroSpec = null;
                        heroCar = null;
                    }
                }
                // Checked again because a back press may have set finished while the car was
                // loading.
                if (!this.screen.finished) {
                    if (this.screen.carIndex == 10) {
                        this.screen.startRace(heroCar, heroSpec);
                        return;
                    }
                    this.screen.startRace(heroCar, null);
                }
                return;
            }
            // Any other status below 100, including -1, ends the wait; 100 and above means players
            // are still gathering.
            if (status < 100) {
                this.screen.finished = true;
                this.screen.gameEngine.switchScreen(new ProLeagueScreen(), false);
            }
            if (this.screen.finished) {
                return;
            }
            SystemClock.sleep(2500);
        }
    }
}
