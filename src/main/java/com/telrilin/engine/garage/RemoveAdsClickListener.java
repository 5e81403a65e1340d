/*
 * Remove-ads button action that starts a purchase of the disable-ads product by passing its SKU to
 * MainMenu.buyItem. It reads nothing from the renderer or the owning screen.
 */
package com.telrilin.engine.garage;

import com.telrilin.DrrragRacing.billing.BillingCatalog.PurchaseTier;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.hud.ContentBuilder;

final class RemoveAdsClickListener implements ContentBuilder
{
	final RpShopScreen	screen;

	RemoveAdsClickListener(final RpShopScreen rpShopScreen)
	{
		screen = rpShopScreen;
	}

	@Override
	public final void build(final Renderer engine)
	{
		MainMenu.buyItem(PurchaseTier.DISABLE_ADS.getSku());
	}
}
