/*
 * Builds a one-tab page with a short privacy heading, the full privacy text below it and a side
 * button at 690 that opens the full policy through PolicyLinkClick. Text uses the owning settings
 * menu's typeface, and the tab is selected only after its items are added.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.TextLabel;

import java.util.ArrayList;

final class PrivacyScreen extends TabbedMenuScreen {
    final SettingsMenu owner;

    PrivacyScreen(final SettingsMenu par1_settings_menu) {
        owner = par1_settings_menu;
    }

    @Override
    public final void load(final Renderer par1_renderer, final Context par2_context, final GameContext par3_game_context) {
        super.load(par1_renderer, par2_context, par3_game_context);
        addTab(par1_renderer, GameView.getStringResource(R.string.TXT_PRIVACY_SMALL));
        final TextLabel _txt = new TextLabel(GameView.getStringResource(R.string.TXT_PRIVACY_SHORT), 0f, 0f);
        _txt.setFont(24, Color.WHITE, Paint.Align.LEFT, owner.typeface);
        addItemToTab(par1_renderer, 0, _txt);

        // Wraps at spaces into lines at most 725 px wide, measured with the heading's paint; line
        // i goes at y 30*(i+1), below the heading at 0.
        final ArrayList _t = par1_renderer.splitText(GameView.getStringResource(R.string.TXT_PRIVACY), _txt.getPaint(), 725, 0, ' ');
        for (int i = 0; i < _t.size(); i++) {
            final TextLabel _txt2 = new TextLabel((String) _t.get(i), 0f, (1 + i) * 30);
            _txt2.setFont(24, Color.WHITE, Paint.Align.LEFT, owner.typeface);
            addItemToTab(par1_renderer, 0, _txt2);
        }
        selectTab(par1_renderer, 0);
        addSideItem(par1_renderer, GameView.getStringResource(R.string.TXT_VIEW_FULL), 690, new PolicyLinkClick(this));
    }
}
