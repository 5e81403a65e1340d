/*
 * Opens the free-RP offer catalog. It logs a Flurry event, shows a loading toast, starts the
 * AdCatalog activity from the main menu instance and then sets MainMenu's bonusRefreshPending
 * flag.
 */
package com.telrilin.engine.garage;

import android.content.Intent;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.AdCatalog;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;
import com.flurry.android.FlurryAgent;

final class OfferwallClickListener implements ContentBuilder
{
	final RpShopScreen	screen;

	OfferwallClickListener(final RpShopScreen rpShopScreen)
	{
		screen = rpShopScreen;
	}

	@Override
	public final void build(final Renderer engine)
	{
		FlurryAgent.onEvent("IAP_offerwall_show");
		screen.screen.showToast(GameView.getStringResource(R.string.TXT_LOADING_OFFERS), null, 0);
		MainMenu.instance.startActivity(new Intent(MainMenu.instance, AdCatalog.class));
		MainMenu.bonusRefreshPending = true;
	}
}
