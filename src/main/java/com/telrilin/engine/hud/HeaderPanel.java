/*
 * Builds and drives the top bar of the menus. It creates textures, sprites and labels for the cash
 * button, the cash and RP text, an infinity badge, an optional sale badge and the settings and
 * like icons. Every frame it moves the cash elements to the widget's current position. A tap on
 * the cash area opens the RP shop, and a tap on an icon opens settings or an external page. The
 * public overload with hide flags goes through the private one into the full constructor, so every
 * element exists before any of them is hidden.
 */
package com.telrilin.engine.hud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.billing.BillingCatalog.PurchaseTier;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.analytics.FlurryStats;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.MainMenuScreen;
import com.telrilin.engine.garage.RaceSession;
import com.telrilin.engine.garage.RpShopScreen;
import com.telrilin.engine.garage.SettingsMenu;
import com.telrilin.engine.garage.TournamentResultsScreen;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Top bar showing cash and RP, with the shop, settings and Facebook buttons.
 */
public final class HeaderPanel extends AnimatedWidget {

	private TextLabel cashLabel;
	private TextLabel rpLabel;
	private Shape cashButton;
	
	private Shape infinitySprite;
	private Shape saleSprite;

	/**
	 * These hold the last cash and RP passed to updateValues, kept beside the label text.
	 */
	private int cashValue;
	private int rpValue;
	
	private Shape settingsIcon;
	private Shape facebookIcon;

    private TextLabel settingsLabel;
	private TextLabel likeLabel;
	private Typeface typeface;

	public boolean expanded = false;
	
	/**
	 * The constructor checks these tiers for a sale offer. Its loop reads exactly five entries, so
	 * its bound must follow this array's length.
	 */
	private PurchaseTier[] tiers = {
		PurchaseTier.RESP_600,
    	PurchaseTier.RESP_2000,
    	PurchaseTier.RESP_5000_2,
    	PurchaseTier.RESP_10000_2,
    	PurchaseTier.RESP_25000
    };
	
	public HeaderPanel(final Renderer r, GameContext parameters,
			float x1, float y1, float w, float h) {
		super(parameters, x1, y1, w, h);
		// Cash button and sale badge textures must exist before createSprite below refers to them
		// by name.
		r.createTextureConfig("addcash", "graphics/menu/addcash.png", Bitmap.Config.ARGB_8888);
		r.createTextureConfig("cashbox_sale", "graphics/main_menu/dr_sale.png", Bitmap.Config.ARGB_8888);
		
		// This is only the start position; update moves the button with the widget every frame.
		cashButton = r.createSprite("addcash", "addcash", getPositionX(), positionY, 14);
		
		//price & rp labels
		Paint p = new Paint();
		p.setColor(0xffffffff);
        p.setTextAlign(Paint.Align.RIGHT);
        p.setTextSize(24);
        p.setTypeface(context.getTypeface());
        p.setAntiAlias(true);
        p.setShadowLayer(3, 0, 0, Color.BLACK);
		// These are start positions only; update overwrites them each frame with offsets -15/+19
		// and -15/+44 from the widget position.
		cashLabel = new TextLabel("$" + context.getCash(), 
				getPositionX() - 60, positionY + 23); 
		cashLabel.setPaint(p);
		r.drawText(cashLabel);
		
		Paint p2 = new Paint();
		p2.setColor(0xff8addff);
        p2.setTextAlign(Paint.Align.RIGHT);
        p2.setTextSize(24);
        p2.setTypeface(context.getTypeface());
        p2.setAntiAlias(true);
        p2.setShadowLayer(3, 0, 0, Color.BLACK);
		// The text is the localized RP prefix, a space and the league rating sum, so a sum of 120
		// ends in " 120".
		rpLabel = new TextLabel( "" + GameView.getStringResource(R.string.TXT_RP) + " " + 
				context.getLeagueRatingSum(), 
				getPositionX(), positionY + 47); 
		rpLabel.setPaint(p2);
		r.drawText(rpLabel);

		typeface = context.getTypeface();
		
		// settings & like labels
		Paint p3 = new Paint();
		p3.setColor(0xffffffff);
        p3.setTextAlign(Paint.Align.CENTER);
        p3.setTextSize(20);
        p3.setTypeface(typeface);
        p3.setAntiAlias(true);
        p3.setShadowLayer(3, 0, 0, Color.BLACK);
        // These use fixed screen coordinates; unlike the cash elements, update never moves these
        // labels or the icons.
        settingsLabel = new TextLabel(GameView.getStringResource(R.string.TXT_SETTINGS_LABEL), 81, 67);
        settingsLabel.setPaint(p3);
        r.drawText(settingsLabel);
        
		likeLabel = new TextLabel(GameView.getStringResource(R.string.TXT_LIKE), 161, 67); 
		likeLabel.setPaint(p3);
		r.drawText(likeLabel);
        
        r.createTextureConfig("icon_settings", "graphics/main_menu/icon_settings.png", Bitmap.Config.ARGB_8888);
        r.createTextureConfig("icon_facebook", "graphics/main_menu/icon_facebook.png", Bitmap.Config.ARGB_8888);
		r.createTextureConfig("infinity", "graphics/menu/infinity.png", Bitmap.Config.ARGB_8888);
		// Hidden at first; update shows it in place of the RP label whenever billing is supported.
		infinitySprite = r.createSprite("infinity", "infinity", getPositionX(),  positionY + 48);
		infinitySprite.setVisible(false);
		infinitySprite.setCentered(1);
		
		// show buttons
		settingsIcon = r.createSprite("icon_settings", "icon_settings", 60, 7);
        facebookIcon = r.createSprite("icon_facebook", "icon_facebook", 140, 7);

        boolean isSale = false;
        // Any single tier with a sale offer marks a sale. The loop does not stop at the first hit,
        // so the billing helper is asked about all five tiers.
        for (int i = 0; i < 5; i++) {
        	PurchaseTier tier = tiers[i];
        	if (MainMenu.billingHelper.getSaleOffer(tier) != null) {
        		isSale = true;
        	}
        }
        // No sale badge is created on first launch, so saleSprite stays null and later code must
        // check for that.
        if (isSale && !FlurryStats.firstLaunch) {
            saleSprite = r.createSprite("cashbox_sale", "cashbox_sale", getPositionX() + 10, 20 + positionY, 15);
        }


    }

	/**
	 * 
	 * @param hideCash - cash button & sale badge
	 * @param hideLabels - fb & settings labels and icons
	 * @param hideCashSale - sale badge
	 */
	public HeaderPanel(final Renderer r, GameContext parameters,
			float x1, float y1, float w, float h, boolean hideCash, boolean hideLabels, boolean hideCashSale) {
		// Delegates with fixed bounds 735, 735, 15, 15 instead of x1, y1, w and h, and forwards
		// hideCash as the cash button flag.
		this(r,parameters, 735, 735, 15, 15, hideCash);

		// First launch forces the sale badge hidden, matching the main constructor, which does not
		// create it then.
		if (FlurryStats.firstLaunch) {
			hideCashSale = true;
		}
		
		if (hideLabels) {
			if (settingsLabel != null) {
				settingsLabel.setVisible(false);
			}
			if (likeLabel != null) {
				likeLabel.setVisible(false);
			}
	        
			if (settingsIcon != null) {
				settingsIcon.setVisible(false);
			}
			if (facebookIcon != null) {
				facebookIcon.setVisible(false);
			}
		}
		
		// Hiding the cash button also hides its sale badge, even when hideCashSale is false.
		if ((hideCashSale || hideCash) && saleSprite != null) {
			saleSprite.setVisible(false);
		}
	}
	
	/**
	 * Constructor for hiding cashbutton
	 * @param hideCashButton
	 */
	private HeaderPanel(final Renderer r, GameContext parameters,
			float x1, float y1, float w, float h, boolean hideCashButton) {
		// The full build must finish first so that cashButton exists when the flag hides it.
		this(r, parameters, x1, y1, w, h);
	
		if (hideCashButton && cashButton != null) {
			cashButton.setVisible(false);
		}
	}

	@Override
	public void update(Renderer r, long deltaTime) {
		// The base update runs first, so the repositioning below reads the position it leaves.
		super.update(r, deltaTime);
		cashButton.setPosition(getPositionX(), positionY);
		cashLabel.setPosition(getPositionX() - 15, positionY + 19);
		rpLabel.setPosition(getPositionX() - 15, positionY + 44);
		infinitySprite.setPosition(getPositionX() - 35, positionY + 25);

		// Checked every frame, so the infinity badge and the RP label swap as soon as billing
		// support changes. Exactly one of the two is visible.
		if (MainMenu.isBillingSupported()) {
			infinitySprite.setVisible(true);
			rpLabel.setVisible(false);
			
		} else {
			infinitySprite.setVisible(false);
			rpLabel.setVisible(true);
		}
	}

	@Override
	public boolean onPress(Renderer r, float x, float y) {
		// Presses are never consumed; every action runs on tap.
		return false;
	}

	@Override
	public boolean onTap(Renderer r, float x, float y) {
		boolean handled = false;
		// When the widget is inactive, nothing is handled and false is returned.
		if (active) {
			handled = cashButton.containsPoint(x, y);			
			// make button cover gap to heading
			if (x > cashButton.getX() - 150 && y < 75) {
				// This widens the hit area. With the cash button at x 700, any tap with x above
				// 550 and y below 75 counts, whether or not it touches the button.
				handled = true;
			}
			
			if (handled) {
				// When already in the shop, a hint toast replaces navigation, and the early return
				// also skips the icon checks below.
				if (context.getScreen().getClass() == RpShopScreen.class) {
					// tell users somehow that the intend is clear, but they have to select a specific product first
					context.showToast(GameView.getStringResource(R.string.TXT_PURCHASE_HINT));
					return handled;
				}
				
				RpShopScreen shopScreen = new RpShopScreen();
				Class clazz = context.getScreen().getClass();
				// The race and tournament results screens are not used as the shop's return
				// target; MainMenuScreen takes their place.
				if (clazz.equals(RaceSession.class) || clazz.equals(TournamentResultsScreen.class)) {
					clazz = MainMenuScreen.class;
				}
				shopScreen.setTargetScreen(clazz);
				context.switchScreen(shopScreen, false);
			}
			
	        // This is not an else branch, so a tap that hit the cash area still reaches these icon
	        // checks, with a tolerance of 20 passed to isInside.
	        if(r.isInside("icon_facebook", x, y, 20)) {
	            // These are the parameters sent with the like-link event: formatted cash, RP, car
	            // count and maximum level.
	            HashMap map = new HashMap();
	            map.put("Cash", "$" + context.getCashText());
	            map.put("RP", "" + context.getRpText());
	            map.put("Cars", "" + context.getCars().size());
	            map.put("Level", "" + GameView.maxLevel);
	            FlurryAgent.onEvent("FB_like_link", map);

	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://social.example/game-page"));
	            context.getContext().startActivity(intent);
	            // The like tap itself marks the special achievement before unlockAchievements
	            // runs.
	            Achievement.markSpecialAchievement(context.getContext());
	            GameView.unlockAchievements();
	            handled = true;
	            
	        } else if(r.isInside("icon_settings", x, y, 20)) {
	            context.switchScreen(new SettingsMenu(), false);
	            MainMenu.showAd(1, false);
	            handled = true;
	        }
		}
		return handled;
	}

	/**
	 * Cash becomes "$" plus the number, so 1500 shows "$1500"; RP becomes the localized prefix, a
	 * space and the value.
	 */
	public void updateValues(int cash, int rp) {
		cashLabel.setText("$"+cash);
		rpLabel.setText(GameView.getStringResource(R.string.TXT_RP) + " " + rp);
		this.cashValue = cash;
		rpValue = rp;
	}

	/**
	 * Hands the four labels to the given renderer, as the constructor did; icons and sprites are
	 * not added here.
	 */
	public void addToLayer(Renderer renderer) {
		renderer.drawText(cashLabel);
		renderer.drawText(rpLabel);

		renderer.drawText(settingsLabel);
		renderer.drawText(likeLabel);
	}
	
}
