/*
 * Main menu screen. load builds the background, the header panel, five icon buttons with centred
 * titles and a shared glow highlight, and a helmet sprite with a name label when the player has a
 * name; it may then show one promo popup. Each frame, draw refreshes the header values, the
 * balance text, a randomly timed money animation, a static bonus-refresh timer and the helmet
 * layout. A touch goes to an open popup first, then to the header panel, then to a name-area
 * region that posts ShowDialogTask2, then to the buttons, which switch screens through the
 * GameContext. load must run before draw or any touch handler, because it sets engine and
 * scroller.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.SystemClock;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.analytics.CareerEntry;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PopupAd;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.modeselection.ModeSelectionScreen;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Renders a list of menu items and navigates to the select screen for selected items.
 */
public class MainMenuScreen implements MenuScreen {
	GameContext engine;
	/**
	 * Static, so the countdown carries over to new instances: the first bonus refresh comes about
	 * one second after the first draw, and later ones come every 120000 ms.
	 */
	private static long idleTimer = 1000;
	private static boolean firstEntry = true;
	protected PopupAd popup;
	
	int screenWidth = 0;
	int balance = 0;
	/**
	 * Titles in button order: index i matches sprite main_menu_button i. load puts the last title
	 * (more games) in extraLabels rather than menuLabels.
	 */
	String[] menuTitles = new String[]{ GameView.getStringResource(R.string.TXT_RACE), GameView.getStringResource(R.string.TXT_GARAGE), GameView.getStringResource(R.string.TXT_CAR_DEALER), GameView.getStringResource(R.string.TXT_PROFILE), GameView.getStringResource(R.string.TXT_MORE_GAMES) };
	private TextLabel cashText;
	private TextLabel moneyText;
	private TextLabel infinityText;
	TextLabel helmetText;
	private ArrayList menuLabels = new ArrayList();
	private ArrayList extraLabels = new ArrayList();
	/**
	 * Bounds of the name-area tap region checked in onTouchUp. The region is x between clickMaxX -
	 * clickMinX and clickMaxX, so clickMinX acts as a width. It stays -1, which turns the region
	 * off, until a player name label exists.
	 */
	private float clickMinX=-1.0f, clickMinY=80.0f, clickHeight=32.0f, clickMaxX=790.0f;
	private long nextMoneyAnimTime;
	private HeaderPanel scroller;
	private int selectedButton = -1;
	private final int tabCount;

	public MainMenuScreen() {
		tabCount = 3;
		initialized = false;
	}
	
	@Override
	public void draw(Renderer renderer, long elapsedMillis) {
		balance = engine.getRp();
		
		scroller.updateValues(engine.getCash(), engine.getRp());
		scroller.update(renderer, elapsedMillis);
		
		//draw elements
		if ( moneyText != null ) {
			// Without a player name, the text shows only the balance, or nothing next to the
			// infinity sprite when billing is supported. With a name, it gets the RP prefix and
			// cashText is moved left by the measured text width so it sits in front.
			if ( !engine.hasPlayerName() ) {
				if ( MainMenu.isBillingSupported() ) {
					renderer.showSprite("infinity");
					moneyText.setText("");
					infinityText.setX(370f);
				} else {
					renderer.unloadTexture("infinity");
					moneyText.setText(balance+"");
				}
			} else {
				if ( MainMenu.isBillingSupported() ) {
					renderer.showSprite("infinity");
					moneyText.setText(GameView.getStringResource(R.string.TXT_RP)+"          ");
				} else {
					renderer.unloadTexture("infinity");
					moneyText.setText(GameView.getStringResource(R.string.TXT_RP)+" "+balance);
				}
				if ( cashText != null ) {
					cashText.setX(380-(int)moneyText.measureWidth());
				}
			}
		}

		// Replays money_anim each time its random deadline has passed. The next deadline is 1000
		// to 1999 ms ahead; for example, Math.random() returning 0.42 gives 1420 ms.
		if ( (renderer.getSprite("money_anim") != null) && (SystemClock.elapsedRealtime() > nextMoneyAnimTime) && !MainMenu.adWeightOverride ) {
			renderer.getSprite("money_anim").setVisible(true);
			renderer.getSprite("money_anim").playFrameRange(0, 2, 100, true);
			nextMoneyAnimTime = SystemClock.elapsedRealtime() + 1000 + (int)(Math.random()*1000.0f);
		}
		
		// Subtracts the frame time from the shared timer. Once it reaches zero, it asks MainMenu
		// to refresh bonuses and restarts the timer at two minutes.
		if ( (idleTimer -= elapsedMillis) <= 0 ) {
			((MainMenu) engine.getContext()).refreshBonuses(false);
			idleTimer = 120000;
		}

		// Covers a name that appears after load: the label and helmet are created once here. Later
		// frames only update the text and keep the helmet 40 px left of the label's measured
		// width.
		if ( engine.hasPlayerName() ) {
			if ( helmetText == null ) {
				helmetText = new TextLabel(engine.getPlayerName()+"  ", 800-12, 104);
				helmetText.setFont(24, 0xffEEDAAB, Paint.Align.RIGHT, engine.getTypeface());
				renderer.drawText(helmetText);
				extraLabels.add(helmetText);
				renderer.createSprite("helmet", "helmet", 800-12f-helmetText.measureWidth()-40, 80);
			} else {
				helmetText.setText(engine.getPlayerName()+"  ");
				if ( renderer.getSprite("helmet") != null ) {
					renderer.getSprite("helmet").setX(800-12f-helmetText.measureWidth()-40);
				}
			}
			// Widens the tap region to the name width plus 40. For example, a 100 px label gives
			// clickMinX 140, so a tap with 650 < x < 790 and 80 < y < 112 opens the dialog.
			clickMinX = 40+helmetText.measureWidth();
		}
	}

	@Override
	public void onDrag(Renderer scene, float x, float y) {
		// Moves the single shared glow sprite onto whichever of the five buttons is under the
		// finger. The glow stays on the last button touched after the finger leaves.
		for ( int i = 0; i < 5; i++ ) {
			if ( scene.checkTouch("main_menu_button"+i, x, y) ) {
				Shape icon = scene.getSprite("main_menu_button"+i);
				Shape highlight = scene.getSprite("btn_hightlight");
				highlight.setVisible(true);
				highlight.setPosition(icon.getX(), icon.getY());
			}
		}
	}

	@Override
	public void onTouchUp(Renderer scene, float x, float y) {
		// An open popup takes every tap, and a tap consumed by the active header panel goes no
		// further.
		if ( (popup != null) && !popup.isDismissed() ) {
			popup.handleTouch(scene, x, y);
		} else if ( scroller.isActive() && scroller.onTap(scene, x, y) ) {
			// the header panel consumed the tap
		} else {
			// The name-area check does not end handling, so the same tap still falls through to
			// the button checks below.
			if ( (clickMinX != -1.0f) && (clickMaxX-clickMinX < x ) && (x < clickMaxX) && (clickMinY < y) && (y < clickMinY+clickHeight) ) {
				// The dialog is shown later through the engine handler rather than directly inside
				// this touch callback.
				engine.getHandler().post(new ShowDialogTask2(this));
			}

			if ( scene.checkTouch("main_menu_button0", x, y) ) {
				// Race needs a selected car; without one, the tap acts like the garage button.
				if ( engine.getSelectedCar() == null ) {
					openGarage();
					MainMenu.requestAdRefresh(true);
				} else {
					engine.switchScreen(new ModeSelectionScreen(), false);
					MainMenu.requestAdRefresh(true);
				}
			} else if ( scene.checkTouch("main_menu_button1", x, y) ) {
				openGarage();
				MainMenu.requestAdRefresh(true);
			} else if ( scene.checkTouch("main_menu_button2", x, y) ) {
				engine.switchScreen(new GarageListScreen(false).withTarget(MainMenuScreen.class), false);
			} else if ( scene.checkTouch("main_menu_button4", x, y) ) {
				// A null entry list shows only a toast. MoreGamesScreen.load reads the list's
				// length, so that screen is opened only once the list is non-null.
				if(GameView.moreGames.getEntries()==null){
					FlurryAgent.onEvent("mg_click_offline");
					engine.showToast(GameView.getStringResource(R.string.TXT_NO_GAMES_FOUND));
				}else{
					FlurryAgent.onEvent("mg_click");
					engine.switchScreen(new MoreGamesScreen(), false);
					MainMenu.requestAdRefresh(false);
				}
			} else if ( scene.checkTouch("main_menu_button3", x, y) ) {
				engine.switchScreen(new StatsMenu(), false);
				MainMenu.showAd(1, false);
			}
		}
	}

	private void openGarage() {
		// With no owned cars, the player goes to the car shop, with 9 stored as the shop's
		// selected index and the main menu as the screen to return to; otherwise the garage opens.
		if ( engine.getCars().size() ==  0 ) {
			// tutorial_start is logged only when the stored flag already reads true; the flag is
			// then set to true either way.
			boolean isFirstPlay = PreferenceStore.getFlag(engine.getContext(), "event_tutorial_start");
			if(isFirstPlay){
				FlurryAgent.onEvent("tutorial_start");
			}
			PreferenceStore.putBoolean(engine.getContext(), "event_tutorial_start", true);
			PreferenceStore.putInt(engine.getContext(), "SELECTED_CAR_IDX_SHOP", 9);
			engine.switchScreen(new CarShopScreen(null, engine).withNextScreen(MainMenuScreen.class), false);
		} else {
			engine.switchScreen(new GarageScreen(), false);
		}
	}
	
	
	private void showPromoPopup(Renderer renderer) {
		GameContext engine = this.engine;
		// Shows at most one popup per call. The first entry whose file name is popup and whose
		// title has no showedPopupId_ flag yet is marked as shown, today's day number is stored
		// for the cooldown check in load, and a PopupAd is built over both label lists.
		CareerEntry[] allEntries = GameView.moreGames.getEntries();
		if(allEntries!=null && allEntries.length>0){
			// Any exception while building the popup is printed, and the menu carries on without a
			// popup.
			try{
				for (int i=0; i<allEntries.length; i++) {
					if(allEntries[i].getFileName().equals("popup")){
						if(!PreferenceStore.getBoolean2(this.engine.getContext(), "showedPopupId_"+allEntries[i].getTitle(), false)){
							PreferenceStore.putBoolean(this.engine.getContext(), "showedPopupId_"+allEntries[i].getTitle(), true);
							// Day number since the epoch: milliseconds divided by 86400000, the
							// number of milliseconds in a day.
							PreferenceStore.putInt(this.engine.getContext(), "showedPopup", (int)(System.currentTimeMillis()/86400000));
							popup = new PopupAd(renderer, allEntries[i], engine, this.engine.getTypeface(), extraLabels, menuLabels);
							HashMap<String, String> adParams = new HashMap<String, String>();
							adParams.put("Game", allEntries[i].getAuthor()+"");
							FlurryAgent.onEvent("popup_shown", adParams);
							break;
						}
					}
				}
			}catch(Exception ex){ex.printStackTrace();}
		}
	}

	@Override
	public void load(Renderer scene, Context context, GameContext engine) {
		this.engine = engine;
		screenWidth = engine.getCash();
		balance = engine.getRp();
		scene.setLoadingImage("graphics/loading.jpg");
		
		scene.setBackground(0xff888888);
		
		scene.createTextureConfig("menu_bg", "graphics/loading.jpg", Bitmap.Config.ARGB_8888);
		Shape bg = scene.createSprite("menu_bg", "menu_bg", 0f, 0f);
		bg.setLayer(2);		
		
		//instantiate the header panel
		scroller = new HeaderPanel(scene, engine, 800f-65f, 800f-65f, 15f, 15f);
		scroller.updateValues(engine.getCash(), engine.getRp());
		scroller.activate();	

		scene.loadTextureByName("helmet", "graphics/menu/pro_icon_temp.png");
		
		for ( int i = 0; i < menuTitles.length; i++ ) {
			// Buttons step 158 px from x 40, giving 40, 198, 356, 514 and 672. Each title is then
			// re-centred on offsetX + 43 using its measured width.
			int offsetX = 40+i*72+i*86;
			scene.createTextureConfig("icon"+i, "graphics/main_menu/main_menu_button"+i+".png", Bitmap.Config.ARGB_8888);
			Shape icon = scene.createSprite("main_menu_button"+i, "icon"+i, offsetX, 350);
			icon.setLayer(6);		
			
			TextLabel text = new TextLabel(menuTitles[i], offsetX+20, 463);
			text.setFont(26, 0xffffffff, Paint.Align.LEFT, engine.getTypeface());
			text.setPosition(offsetX+3+40-text.measureWidth()/2, 463);
			scene.drawText(text);
			
			// The first four titles go to menuLabels and the last to extraLabels; showPromoPopup
			// passes both lists to PopupAd.
			if ( (i >=0) && (i < menuTitles.length-1) ) {
				menuLabels.add(text);
			} else {
				extraLabels.add(text);
			}
		}
				
		//shared highlight sprite
		scene.createTextureConfig("btn_hightlight", "graphics/main_menu/mainBtnGlow.png", Bitmap.Config.ARGB_8888);		
		// Created hidden and off-screen, then shown on button 0 so the first button starts
		// highlighted; onDrag moves it afterwards.
		Shape highlight = scene.createSprite("btn_hightlight", "btn_hightlight", -100, -100);
		highlight.setLayer(7);		
		scene.getSprite("btn_hightlight").setVisible(false);
		
		Shape icon0 = scene.getSprite("main_menu_button0");
		highlight = scene.getSprite("btn_hightlight");
		highlight.setVisible(true);
		highlight.setPosition(icon0.getX(), icon0.getY());

		
		// Same setup as the lazy branch in draw; creating it here means draw only has to update
		// the name and the helmet position.
		if ( engine.hasPlayerName() ) {
			helmetText = new TextLabel(engine.getPlayerName()+"  ", 800-12, 104);
			helmetText.setFont(24, 0xffEEDAAB, Paint.Align.RIGHT, engine.getTypeface());
			scene.drawText(helmetText);
			extraLabels.add(helmetText);
			scene.createSprite("helmet", "helmet", 800-12f-helmetText.measureWidth()-40, 80);
			clickMinX = 40+helmetText.measureWidth();
		}


		initialized = true;
		
		// The promo popup is considered only when firstLaunch is false, launchCount exceeds 10 and
		// the current day is more than one day past the stored one. With showedAt 100, day 101 is
		// skipped and day 102 shows the popup.
		if ( !MainMenu.firstLaunch && (engine.getPlayer().launchCount > 10) ) {
			int showedAt = PreferenceStore.getInt2(engine.getContext(), "showedPopup", 0);
			int today = (int)(System.currentTimeMillis()/86400000);
                        if (today > showedAt + 1) {
                                showPromoPopup(scene);
                        }
                }
	
		firstEntry = false;
	}
	
	private boolean initialized = false;

	@Override
	public void dispose() {
	}

	@Override
	public boolean onBackPressed(Renderer scene) {
		// Back first closes an open popup and reports the key as handled. Otherwise it flags an
		// exit request on MainMenu and returns false, leaving the back action to the caller.
		if ( (popup != null) && !popup.isDismissed() ) {
			popup.hide(scene);
		} else {
			MainMenu.instance.exitRequested = true;
			return false;
		}
		return true;
	}
	
	@Override
	public void onKeyDown(Renderer renderer, int keyCode) {
	}

	@Override
	public void onKeyUp(Renderer renderer, int keyCode) {
	}
}
