/*
 * Opens the fan page from the last upgrade-tutorial page in an external viewer. It then grants the
 * special achievement, unlocks pending achievements and logs an analytics event. The tutorial step
 * is not advanced here.
 */
package com.telrilin.engine.garage;

import android.content.Intent;
import android.net.Uri;

import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.hud.ContentBuilder;
import com.flurry.android.FlurryAgent;

final class FacebookLikeAction implements ContentBuilder {

    final UpgradeTutorialStepAction step;

    FacebookLikeAction(UpgradeTutorialStepAction step) {
        this.step = step;
    }

    @Override
    public final void build(Renderer renderer) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://fanpage.example/ExampleStudio"));
        // Starting the activity needs an Android context, which is reached through the tutorial
        // step's garage.
        step.parent.garage.gameState.getContext().startActivity(intent);
        Achievement.markSpecialAchievement(step.parent.garage.gameState.getContext());
        GameView.unlockAchievements();
        FlurryAgent.onEvent("FB_like_link_garage");
    }
}
