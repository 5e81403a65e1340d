/*
 * Runnable that shows, through the main menu instance, the message that settings apply only after
 * a restart.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;

final class RestartHintTask2 implements Runnable {
    final SettingsMenu owner;

    RestartHintTask2(final SettingsMenu par1_settings_menu) {
        owner = par1_settings_menu;
    }

    @Override
	public void run() {
        MainMenu.instance.showMessage(GameView.getStringResource(R.string.TXT_SETTINGS_EFFECT_AFTER_RESTART));
    }
}
