/*
 * Tracks career progress over ten stages with five options each, where option 4 counts as
 * finishing the stage. load reads fifty car records from a stream, stage by stage, takes each
 * stage's level id from its fifth record, and restores the completed and unlocked flags from
 * PreferenceStore. completeOption and unlockStage update the in-memory flags and the preferences
 * together, and getStageState combines them with the player's points and the unlockCosts table.
 * loadCar fetches a stage's shop car and creates its textures.
 */
package com.telrilin.engine.achievements;

import android.content.Context;
import android.graphics.Bitmap;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;

import java.io.DataInputStream;
import java.io.IOException;

public final class CareerProgress {
    public int currentStage;
    public int playerLevel;
    public boolean[][] completed;
    /**
     * Ten stages by five options; load replaces every cell.
     */
    public CarRecord[][] cars = new CarRecord[10][5];
    public boolean[] unlockedStages = new boolean[10];

    public CareerProgress() {
        this.completed = new boolean[10][5];
    }

    /**
     * The stream must hold all fifty records back to back, since each CarRecord.load consumes
     * exactly its own bytes.
     */
    public final void load(Context context, DataInputStream dis) throws IOException {
        for (int i = 0; i < this.cars.length; i++) {
            for (int y = 0; y < this.cars[i].length; y++) {
                this.cars[i][y] = new CarRecord();
                this.cars[i][y].load(dis);
                // The fifth record of each stage supplies that stage's level id, overwriting the
                // default in levelIds.
                if (y == 4) {
                    this.levelIds[i] = this.cars[i][y].spec.level;
                }
            }
        }
        for (int i2 = 0; i2 < this.completed.length; i2++) {
            for (int y2 = 0; y2 < this.completed[i2].length; y2++) {
                // Keys look like "optionName3:4" for stage 3, option 4; a missing key reads as
                // false.
                this.completed[i2][y2] = PreferenceStore.getBoolean2(context, "optionName" + i2 + ":" + y2, false);
            }
        }
        for (int i3 = 0; i3 < this.unlockedStages.length; i3++) {
            this.unlockedStages[i3] = PreferenceStore.getBoolean2(context, "unlockedStages" + i3, false);
            // Stage 0 is forced open whatever the stored flag says.
            if (i3 == 0) {
                this.unlockedStages[i3] = true;
            }
        }
    }

    /**
     * Returns the highest stage whose option 4 is done, or -1 if none; gaps don't matter, so with
     * only stage 5 done it gives 5.
     */
    public final int lastCompletedStage() {
        int stage = -1;
        for (int i = 0; i < this.completed.length; i++) {
            if (this.completed[i][4]) {
                stage = i;
            }
        }
        return stage;
    }

    /**
     * Counts stages with option 4 done, anywhere in the table.
     */
    public final int completedCount() {
        int count = 0;
        for (int i = 0; i < this.completed.length; i++) {
            if (this.completed[i][4]) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the end of the unbroken run of unlocked stages from 0: flags true, true, false, true
     * give 1; all ten true give 9; stage 0 false gives -1.
     */
    public final int lastUnlockedStage() {
        int i = 0;
        while (true) {
            if (i >= this.unlockedStages.length) {
                return this.unlockedStages.length - 1;
            }
            if (!this.unlockedStages[i]) {
                return i - 1;
            }
            i++;
        }
    }

    /**
     * Unlocking an already unlocked stage first resets "selectedCareer" to 0. An IOException while
     * saving is dropped, leaving the in-memory flag set.
     */
    public final void unlockStage(Context context, int id) {
        if (this.unlockedStages[id]) {
            PreferenceStore.putInt(context, "selectedCareer", 0);
        }
        this.unlockedStages[id] = true;
        PreferenceStore.putBoolean(context, "unlockedStages" + id, true);
        try {
            PreferenceStore.saveToFile(context);
        } catch (IOException e) {
        }
    }

    /**
     * A stage without the unlocked flag still counts as UNLOCKED when the previous stage is done
     * and the player has at least unlockCosts[stage] points. For example, stage 2 with stage 1
     * done needs 25 points. Stage 0 without the flag is LOCKED.
     */
    public final StageState getStageState(GameContext gameContext, int stage) {
        if (this.completed[stage][4]) {
            return StageState.DONE;
        }
        if (this.unlockedStages[stage]) {
            return StageState.UNLOCKED;
        }
        return (stage <= 0 || !this.completed[stage - 1][4] || gameContext.getPlayer().points < this.unlockCosts[stage]) ? StageState.LOCKED : StageState.UNLOCKED;
    }

    /**
     * Repeating an option resets "selectedCareer" to 0. Finishing option 4 also unlocks the next
     * stage, except after stage 9, the last.
     */
    public final void completeOption(Context context, int stage, int optionId) {
        if (this.completed[stage][optionId]) {
            PreferenceStore.putInt(context, "selectedCareer", 0);
        }
        this.completed[stage][optionId] = true;
        PreferenceStore.putBoolean(context, "optionName" + stage + ":" + optionId, true);
        try {
            PreferenceStore.saveToFile(context);
        } catch (IOException e) {
        }
        if (optionId == 4 && stage < 9) {
            unlockStage(context, stage + 1);
        }
    }

    public final int getUnlockCost(int stage) {
        return this.unlockCosts[stage];
    }

    public final int getLevelId(int stage) {
        return this.levelIds[stage];
    }

    /**
     * Default level ids, replaced per stage by load.
     */
    final int[] levelIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Points a player needs before getStageState reports a locked stage as UNLOCKED.
     */
    final int[] unlockCosts = new int[]{0, 10, 25, 40, 60, 80, 110, 130, 160, 200};

    /**
     * Texture names are the car name, "_" and the stage, plus the suffixes _Details, _Disk and
     * _Wheel. Each texture is created only when findTexture returns null, so repeat calls reuse
     * it. Body and disk textures use the OwnedCar tuning triples when they are not NaN, else the
     * car's own scale getters. With a null renderer the car is only loaded and returned.
     */
    public final Car loadCar(Renderer renderer, GameContext gameContext, int stage) throws IOException {
        Car car = gameContext.loadShopCar(renderer, this.levelIds[stage]);
        OwnedCar carSpec = new OwnedCar(car, stage);
        String catalogKey = car.getCarName();
        if (renderer != null) {
            if (renderer.findTexture(String.valueOf(catalogKey) + "_" + stage) == null) {
                if (!Float.isNaN(carSpec.tuneA)) {
                    renderer.createTextureAdvanced(String.valueOf(catalogKey) + "_" + stage, "graphics/cars/" + car.getCarName() + ".png", Bitmap.Config.ARGB_8888, carSpec.tuneA, carSpec.tuneB, carSpec.tuneC);
                } else {
                    renderer.createTextureAdvanced(String.valueOf(catalogKey) + "_" + stage, "graphics/cars/" + car.getCarName() + ".png", Bitmap.Config.ARGB_8888, car.getBodyScaleX(), car.getBodyScaleZ(), car.getBodyScaleY());
                }
            }
            if (renderer.findTexture(String.valueOf(catalogKey) + "_" + stage + "_Details") == null) {
                renderer.createTextureConfig(String.valueOf(catalogKey) + "_" + stage + "_Details", "graphics/cars/" + car.getCarName() + "_Detail.png", Bitmap.Config.ARGB_8888);
            }
            if (renderer.findTexture(String.valueOf(catalogKey) + "_" + stage + "_Disk") == null) {
                if (!Float.isNaN(carSpec.tuneD)) {
                    renderer.createTextureAdvanced(String.valueOf(catalogKey) + "_" + stage + "_Disk", "graphics/cars/" + car.getCarName() + "_Disk.png", Bitmap.Config.ARGB_8888, carSpec.tuneD, carSpec.tuneE, carSpec.tuneF).load(gameContext.getContext());
                } else {
                    renderer.createTextureAdvanced(String.valueOf(catalogKey) + "_" + stage + "_Disk", "graphics/cars/" + car.getCarName() + "_Disk.png", Bitmap.Config.ARGB_8888, car.getDiskScaleX(), car.getDiskScaleZ(), car.getDiskScaleY()).load(gameContext.getContext());
                }
            }
            if (renderer.findTexture(String.valueOf(catalogKey) + "_" + stage + "_Wheel") == null) {
                renderer.createTextureConfig(String.valueOf(catalogKey) + "_" + stage + "_Wheel", "graphics/cars/" + car.getWheelTexture() + ".png", Bitmap.Config.ARGB_8888).load(gameContext.getContext());
            }
        }
        return car;
    }
}
