/*
 * Screen for buying RP. load builds a scrolling list of five purchase slots, each with a localized
 * amount, a store price or fallback percentage, and a discount badge where one exists. It also
 * builds the earn-free-RP and remove-ads buttons and the header panel. draw lays the list out on
 * its first frame, polls billing so it can hide the remove-ads button once that product is owned,
 * and keeps the header's cash and RP current. Touches go to the scroll list first, and only the
 * ones it does not consume reach the buttons and the per-slot purchase hit tests. Back refreshes
 * bonuses and returns to the screen given to setTargetScreen.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.billing.BillingCatalog.PurchaseTier;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;
import com.telrilin.engine.hud.ScrollList;
import com.flurry.android.FlurryAgent;

public class RpShopScreen implements MenuScreen
{
	/**
	 * Game state stored in load. Later methods read cash, RP, typeface and context from it, so
	 * load must run before them.
	 */
	GameContext						screen;
	ScrollList						itemList;
	/**
	 * Five labels each, created with empty text in load at y 182, 187 and so on up to 202.
	 */
	private TextLabel[]				priceLabels		= new TextLabel[5];
	private TextLabel[]				amountLabels	= new TextLabel[5];
	private MenuButton				earnButton;
	private MenuButton				removeAdsButton;
	private HeaderPanel				backButton;
	/**
	 * Screen to return to on back; while it is null, onBackPressed returns false.
	 */
	private Class					targetScreen	= null;
	/**
	 * Cleared on the first draw so itemList.layout runs once, after load has added all slot
	 * sprites and texts.
	 */
	private boolean					firstFrame		= true;
	/**
	 * Counts draws while the remove-ads button is active, to space out the purchase check in draw.
	 */
	int								frameCounter	= 0;
	/**
	 * Index-aligned with purchaseProducts: entry i is the amount label for slot i, whose sprite is
	 * buy_points_(i+1).
	 */
	private int[]					rpAmounts		= new int[] {
			R.string.TXT_600_RP,
			R.string.TXT_2K_RP,
			R.string.TXT_5K_RP,
			R.string.TXT_10K_RP,
			R.string.TXT_25K_RP
													};
	/**
	 * Slot order used for the price and discount lookups in load and for the buy_points_1 to
	 * buy_points_5 hit tests in onTouchUp.
	 */
	private PurchaseTier[]			purchaseProducts = new PurchaseTier[] {
			PurchaseTier.RESP_600, // 600
			PurchaseTier.RESP_2000, // 2000
			PurchaseTier.RESP_5000_2, // 5000
			PurchaseTier.RESP_10000_2, // 10000
			PurchaseTier.RESP_25000 // 25000
													};

	// bonus texts
	private String[]				priceTexts		= new String[] {
			"",
			"+ 500 RP",
			"+ 1000 RP",
			"+ 2000 RP",
			"+ 4000 RP"
													};
	private int						selectedIndex	= -1;

	/**
	 * Set at the end of load; onKeyUp returns at once until then.
	 */
	private boolean					loaded				= false;

	@Override
	public final void draw(final Renderer engine, final long dt)
	{
		if (firstFrame)
		{
			firstFrame = false;
			itemList.layout();
		}
		if (removeAdsButton.isActive())
		{
			frameCounter++;
			// The counter climbs to 6 and resets, so the purchase check runs on every sixth draw
			// while the button is active.
			if (frameCounter > 5)
			{
				frameCounter = 0;
				// Without a billing helper the button stays visible.
				if (MainMenu.billingHelper != null)
					if (MainMenu.billingHelper.isPurchased(PurchaseTier.DISABLE_ADS))
					{
						removeAdsButton.hide();
					}

			}
		}

		earnButton.update(dt);
		removeAdsButton.update(dt);
		backButton.update(engine, dt);
		// Cash and RP are pushed to the header on every draw so changes show without reloading the
		// screen.
		backButton.updateValues(screen.getCash(), screen.getRp());
	}

	@Override
	public final void dispose()
	{
	}

	@Override
	public final void onDrag(final Renderer engine, final float x, final float y)
	{
		// A drag that the list consumes is not passed on to the buttons or the header.
		if (!itemList.onDrag(x, y))
		{
			earnButton.tryPress(x, y);
			removeAdsButton.tryPress(x, y);
			backButton.onPress(engine, x, y);
		}
	}

	@Override
	public final boolean onBackPressed(final Renderer engine)
	{

		((MainMenu) screen.getContext()).refreshBonuses(false);

		// Bonuses are refreshed on every back press, before navigation and whether or not it
		// succeeds.
		if (targetScreen != null)
		{
			try
			{
				// CarShopScreen is built with the static carGroup and this game state. Any other
				// target is created through its no-argument constructor and cast to MenuScreen.
				if (targetScreen.equals(CarShopScreen.class))
				{
					screen.switchScreen(new CarShopScreen(CarShopScreen.carGroup, screen), false);
					return true;
				}
				else
				{
					screen.switchScreen((MenuScreen) targetScreen.newInstance(), false);
					return true;
				}
			}
			catch (Exception exc)
			{
				// A failed creation or cast is printed, and the method falls through to return
				// false.
				exc.printStackTrace();
			}
		}
		// all fails, return false
		return false;
	}

	@Override
	public final void onKeyDown(final Renderer engine, final int keyCode)
	{

	}

	@Override
	public final void onKeyUp(final Renderer engine, final int keyCode)
	{
		if (!loaded)
			return;
	}

	@Override
	public final void onTouchUp(final Renderer engine, final float x, final float y)
	{
		// Releases are routed as in onDrag: one the list consumes skips the buttons and every hit
		// test below.
		if (!itemList.onRelease(x, y))
		{

			earnButton.tryRelease(engine, x, y);
			removeAdsButton.tryRelease(engine, x, y);
			backButton.onTap(engine, x, y);

			// The offers area is tested before the list; a hit there refreshes bonuses with true
			// and skips the purchase checks.
			if (engine.isInside("offers_check", x, y, 10))
			{
				((MainMenu) screen.getContext()).refreshBonuses(true);
			}
			else if (itemList.contains(x, y))
			{
				// Slots are matched by the sprite names created in load, with a margin of 10, and
				// only when the point lies inside the list. Each name maps to the same tier that
				// purchaseProducts holds at that index.
				if (engine.isInside("buy_points_1", x, y, 10))
				{
					MainMenu.buyItem(PurchaseTier.RESP_600.getSku());

				}
				else if (engine.isInside("buy_points_2", x, y, 10))
				{
					MainMenu.buyItem(PurchaseTier.RESP_2000.getSku());

				}
				else if (engine.isInside("buy_points_3", x, y, 10))
				{
					MainMenu.buyItem(PurchaseTier.RESP_5000_2.getSku());

				}
				else if (engine.isInside("buy_points_4", x, y, 10))
				{
					MainMenu.buyItem(PurchaseTier.RESP_10000_2.getSku());

				}
				else if (engine.isInside("buy_points_5", x, y, 10))
				{
					MainMenu.buyItem(PurchaseTier.RESP_25000.getSku());

				}
			}
		}
	}

	@Override
	public final void load(final Renderer engine, final Context context, final GameContext state)
	{
		// Stored first because the steps below read the typeface, cash and RP from it.
		screen = state;

		engine.setLoadingImage("graphics/loading.jpg");
		engine.setBackground(-7829368);
		engine.createTextureConfig("menu_bg", "graphics/moregames/bg.jpg", Bitmap.Config.RGB_565);
		engine.createTextureConfig("settings_graphic", "graphics/menu/payments/RPcar_image.jpg", Bitmap.Config.RGB_565);
		engine.createSprite("menu_bg", "menu_bg", 0, 0).setLayer(2);
		engine.createSprite("settings_graphic", "settings_graphic", 0, 75);
		engine.createTextureConfig("divider", "graphics/menu/payments/RPborder.png", Bitmap.Config.RGB_565);
		engine.createSprite("divider", "divider", 260, 75).setLayer(9);
		engine.createTextureConfig("RPdiscount", "graphics/menu/payments/RPdiscount.png", Bitmap.Config.ARGB_8888);
		engine.createTextureConfig("listitem", "graphics/menu/payments/RPslot.png", Bitmap.Config.ARGB_8888);
		engine.createTextureConfig("listitemPrice", "graphics/menu/payments/RPpriceButton.png", Bitmap.Config.ARGB_8888);
		engine.createTextureConfig("infinity", "graphics/menu/infinity.png", Bitmap.Config.ARGB_8888);
		engine.createTextureConfig("shade", "graphics/shade.png", Bitmap.Config.ARGB_8888);

		// The bottom shade at y 441 is rotated 180 degrees and the top one at y 75 is not; both
		// are scaled by 4, 1.
		Shape img = engine.createSprite("shade_bt", "shade", 298, 441);
		img.setLayer(14);
		img.setScale(4, 1);
		img.setRotation(180);
		img = engine.createSprite("shade_top", "shade", 298, 75);
		img.setScale(4, 1);
		img.setLayer(14);

		// title
		TextLabel label = new TextLabel(GameView.getStringResource(R.string.TXT_ADD_RP), 10, 110);
		label.setFont(32, -1, Paint.Align.LEFT, state.getTypeface());
		engine.drawText(label);
		// build scroll list
		itemList = new ScrollList(498, 405, 302, 75);

		itemList.vertical = true;
		itemList.padding = 5;
		int y_pos = 75;
		// Each slot adds 5 and then 103 to y, so the slots start at y 80, 188, 296, 404 and 512.
		for (int i = 0; i < 5; i++, y_pos += 103)
		{
			y_pos += 5;
			Shape sprite = engine.createSprite("buy_points_" + (i + 1), "listitem", 315, y_pos);
			sprite.setLayer(8);
			itemList.addSprite(sprite);

			// Icon textures are named RPicon0 to RPicon4 and loaded from files numbered 1 to 5,
			// while the sprites using them are named RPicon1 to RPicon5.
			engine.loadTextureByName("RPicon" + i, "graphics/menu/payments/RPicon" + (i + 1) + ".png");
			sprite = engine.createSprite("RPicon" + (i + 1), "RPicon" + i, 333, y_pos + 19);
			sprite.setLayer(9);
			itemList.addSprite(sprite);

			sprite = engine.createSprite("RPpriceButton" + (i + 1), "listitemPrice", 595, y_pos + 26);
			sprite.setLayer(9);
			itemList.addSprite(sprite);

			String price = "";

			try
			{

				price = MainMenu.billingHelper.getPrice(purchaseProducts[i]);
			}
			catch (Exception exc)
			{

			}
			int errorCount = 0;
			// The price is queried five times. errorCount counts the null or empty results, and
			// price keeps the result of the last query.
			for (int j = 0; j < 5; j++)
			{
				price = MainMenu.billingHelper.getPrice(purchaseProducts[i]);
				if (price == null || price.equals(""))
				{
					errorCount++;
				}
			}

			String[] localprices = new String[]
			{
					"",
					"-20%",
					"-35%",
					"-40%",
					"-55%"
			};
			// A label is drawn when the last query returned a price or when all five failed. After
			// five failures the fixed percentage for the slot is shown instead, for example "-35%"
			// for slot 2, and slot 0's fallback text is empty.
			if ((price != null && !price.equals("")) || errorCount == 5)
			{
				String text = price;
				if (errorCount == 5)
				{
					text = localprices[i];
				}
				else
				{
					// Zero cents are removed, so "1.00" becomes "1".
					text = text.replace(",00", "").replace(".00", "");
				}
				int fontSize = 34;
				int ypos = 0;
				// Texts longer than 7 characters drop from size 34 to 25 and move up by 3; "12.99
				// USD", with 9 characters, is shrunk.
				if (text.length() > 7)
				{
					fontSize = 25;
					ypos = -3;
				}
				label = new TextLabel(text, 725, ypos + (y_pos + 66));
				label.setFont(fontSize, -1519325, Paint.Align.RIGHT, screen.getTypeface());
				label.getPaint().setShadowLayer(4, 0, 0, Color.rgb(15, 80, 2));
				engine.drawText(label);
				itemList.addText(label);
			}

			// The badge appears only when getDiscount returns non-null, and disc stays 0 if the
			// second call throws.
			if (MainMenu.billingHelper.getDiscount(purchaseProducts[i]) != null)
			{
				sprite = engine.createSprite("RPdiscount" + (i + 1), "RPdiscount", 725, y_pos + 26 - 30);
				sprite.setLayer(10);
				itemList.addSprite(sprite);
				Integer disc = 0;

				try
				{
					disc = MainMenu.billingHelper.getDiscount(purchaseProducts[i]);
				}
				catch (Exception exc)
				{

				}
				label = new TextLabel("-" + disc + "%", 762, y_pos + 41);
				label.setFont(24, -1519325, Paint.Align.CENTER, screen.getTypeface());
				engine.drawText(label);
				itemList.addText(label);
			}

			// The text
			label = new TextLabel(GameView.getStringResource(rpAmounts[i]), 445, y_pos + 66);
			label.setFont(28, -1, Paint.Align.LEFT, screen.getTypeface());
			engine.drawText(label);

			itemList.addText(label);
		}
		for (int i = 0; i < 5; i++)
		{
			label = new TextLabel("", 55, i * 5 + 150 + 32);
			label.setFont(30, -1, Paint.Align.LEFT, screen.getTypeface());
			engine.drawText(label);
			priceLabels[i] = label;
			label = new TextLabel("", 379, i * 5 + 150 + 32);
			label.setFont(26, -7676417, Paint.Align.LEFT, screen.getTypeface());
			engine.drawText(label);
			amountLabels[i] = label;
		}
		img = engine.createSprite("infinity", "infinity", 190, 444);
		img.setVisible(false);
		((MainMenu) state.getContext()).refreshBonuses(false);
		earnButton = new MenuButton(GameView.getStringResource(R.string.TXT_EARN_FREE_RP), engine, screen, new OfferwallClickListener(this));
		earnButton.setPosition(130, 417);
		removeAdsButton = new MenuButton(GameView.getStringResource(R.string.TXT_REMOVE_ADS), engine, screen, new RemoveAdsClickListener(this));
		removeAdsButton.setPosition(130, 355);

		// The remove-ads button starts hidden when MainMenu.noAds is set or the disable-ads
		// product is already owned; a purchase made later is caught by the poll in draw.
		if (MainMenu.noAds || (MainMenu.billingHelper != null && MainMenu.billingHelper.isPurchased(PurchaseTier.DISABLE_ADS)))
		{
			removeAdsButton.hide();
		}

		backButton = new HeaderPanel(engine, screen, 735, 735, 15, 15, false, false, true);
		backButton.updateValues(screen.getCash(), screen.getRp());
		backButton.activate();

		loaded = true;
		FlurryAgent.onEvent("IAP_menu_show");
	}

	/**
	 * Returns this so the target can be set in the same expression that creates the screen. Any
	 * class other than CarShopScreen needs a no-argument constructor.
	 */
	public final RpShopScreen setTargetScreen(final Class targetScreen_)
	{
		targetScreen = targetScreen_;
		return this;
	}

}
