/*
 * Announces an unlocked achievement: run shows a toast formatted with the name and id, then passes
 * that same id to addRp, both through the static GameView.instance rather than owner.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;

final class AchievementUnlockedTask implements Runnable {
    final GameView owner;
    private final String achievementName;
    private final int achievementId;

    AchievementUnlockedTask(GameView owner, String name, int id) {
        this.owner = owner;
        achievementName = name;
        achievementId = id;
    }

    @Override
    public final void run() {
        GameView.instance.showToast(String.format(
                GameView.getStringResource(R.string.TXT_ACHIEVEMENT_UNLOCKED),
                achievementName, achievementId));
        GameView.instance.addRp(achievementId);
    }
}
