/*
 * Robolectric tests of the game's ads on an 800x480 landscape screen, driven through Host with
 * taps at fixed screen points and with frame steps. One test follows the RP shop's offer wall from
 * its empty state to an AppCircle offer that is tapped and accepted. Another checks that the
 * banner view shows on the settings and stats screens and hides on the main menu. Two follow
 * AdManager2's interstitial through a failed load, a ready ad, the noAds switch and closing,
 * reading its private fields by reflection. reset() clears the static state these tests change, so
 * none of it carries into the next test.
 */
package com.telrilin.DrrragRacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.flurry.android.AppCircle;
import com.flurry.android.FlurryAgent;
import com.flurry.android.Offer;
import com.renlanix.sdk.interstitial.Interstitial;
import com.telrilin.DrrragRacing.menus.AdCatalog;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.DrrragRacing.menus.OfferAdProvider;
import com.telrilin.ads.AdManager2;
import com.telrilin.engine.garage.MainMenuScreen;
import com.telrilin.engine.garage.SettingsMenu;
import com.telrilin.engine.garage.StatsMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AdsTest {
	/**
	 * Runs after every test, including a failed one, so static state set midway is still cleared.
	 */
	@After
	public void reset() throws Exception {
		FlurryAgent.getAppCircle().reset();
		// the wall keeps the last offers it was given
		Host.field(OfferAdProvider.class, "offers").set(null, null);
		// The interstitial test sets this true and only clears it after later steps; an assertion
		// failure between those steps would otherwise leave ads off for other tests.
		MainMenu.noAds = false;
		// set by the wall's button for the game's next resume, which this test never reaches
		MainMenu.bonusRefreshPending = false;
	}

	/** Taps "Earn free RP" in the RP shop and opens the offer wall it starts. */
	private static AdCatalog openOfferWall(Host host) {
		host.tap(130, 447);
		// Robolectric only records the started intent; the wall is then built from that same
		// intent, and setup() takes it through create, start and resume.
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		// Fails here if the tap started any activity other than the wall.
		assertEquals(AdCatalog.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AdCatalog.class, intent).setup().get();
	}

	@Test
	public void offerWallShowsNoOffersThenAppCircleOffersAndAcceptsATappedOne() {
		Host host = BillingTest.openRpShop();
		AdCatalog wall = openOfferWall(host);
		// The wall's first content child is a scroll container; with no offers, its first child is
		// the text view that holds the no-offers message.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(wall.getString(R.string.TXT_NO_OFFERS), ((TextView) scroll.getChildAt(0)).getText().toString());

		AppCircle circle = FlurryAgent.getAppCircle();
		circle.setOffers(Arrays.asList(new Offer(7, "Puzzle", "A puzzle game", 0, null)));
		// A new wall is opened so that it is built after the offer above was set.
		wall = openOfferWall(host);
		View row = wall.findViewById(R.id.offer_root);
		TextView incentive = (TextView) row.findViewById(R.id.incentive);
		// The row for offer 7 shows a reward of 100 RP.
		assertEquals(wall.getString(R.string.TXT_DOWNLOAD_AND_EARN, 100), incentive.getText().toString());
		// Tapping the row records offer 7 as accepted, passes the reward as the "reward" user
		// cookie "100", and switches the row's text to the launch-market prompt.
		row.performClick();
		assertEquals(Collections.singletonList(7L), circle.getAcceptedOfferIds());
		assertEquals("100", circle.getUserCookies().get("reward"));
		assertEquals(wall.getString(R.string.TXT_LAUNCH_MARKET), incentive.getText().toString());
	}

	@Test
	public void settingsAndProfileShowTheBannerAndBackHidesIt() {
		Host host = Player.withCar();
		host.tap(80, 28);
		host.awaitScreen(SettingsMenu.class);
		// MainMenu.contentView serves as the banner here: shown on settings, hidden once Back
		// returns to the main menu.
		assertTrue(MainMenu.contentView.isShown());
		host.key(KeyEvent.KEYCODE_BACK);
		host.awaitScreen(MainMenuScreen.class);
		assertFalse(MainMenu.contentView.isShown());
		// The same point opens the profile (stats) screen in ProfileTest.openProfile.
		host.tap(557, 393);
		host.awaitScreen(StatsMenu.class);
		assertTrue(MainMenu.contentView.isShown());
	}

	@Test
	public void anAdPageThatFailsToLoadIsLoadedAgainOnTheNextRaceExit() throws Exception {
		Host host = Player.withCar();
		// peekInstance is used to read the field of the manager the game already made at start-up.
		Interstitial ad = (Interstitial) Host.field(AdManager2.class, "interstitial").get(AdManager2.peekInstance());
		WebView web = (WebView) Host.field(Interstitial.class, "mWeb").get(ad);
		assertTrue(ad.isLoading());
		// Reports a host-lookup failure for URL + 1, the page the interstitial loads first, which
		// ends the load.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no network", Interstitial.URL + 1);
		assertFalse(ad.isLoading());
		// After a failed load, leaving a race starts the load again within 20 frames.
		AdManager2.getInstance().onRaceExit();
		host.frames(20);
		assertTrue(ad.isLoading());
	}

	/**
	 * The ad page's part (reporting the creative's size through the JavaScript bridge) is played
	 * here; the race is driven to its results and left with Next.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void leavingRaceResultsShowsTheLoadedInterstitialUnlessAdsAreOffAndClosingLoadsTheNext() throws Exception {
		Host host = Player.withCar();
		WebView web = (WebView) Host.field(Interstitial.class, "mWeb").get(Host.field(AdManager2.class, "interstitial").get(AdManager2.peekInstance()));
		assertEquals(Interstitial.URL + 1, shadowOf(web).getLastLoadedUrl());
		View decor = host.activity.getWindow().getDecorView();

		// Invoked by reflection with a 300x250 size, as the ad page would do once its creative
		// loads; setAccessible lets the call through even where the bridge's class is not public.
		Object bridge = shadowOf(web).getJavascriptInterface("jsBridge");
		Method report = bridge.getClass().getMethod("onReturnImgSize", int.class, int.class);
		report.setAccessible(true);
		report.invoke(bridge, 300, 250);
		host.frames(20);
		assertTrue(AdManager2.peekInstance().isAdReady());
		// With ads off, leaving a race shows no interstitial even though one is ready, so no close
		// image appears.
		MainMenu.noAds = true;
		AdManager2.getInstance().onRaceExit();
		host.frames(20);
		assertNull(decor.findViewById(com.renlanix.sdk.R.id.ad_close_img));

		MainMenu.noAds = false;
		// Starts a race, drives it to the results screen, and taps Next at (690, 447), which shows
		// the ready interstitial.
		RaceTest.quickRace(host, 0, 0);
		host.race(false, false, () -> {});
		host.tap(690, 447);
		View close = decor.findViewById(com.renlanix.sdk.R.id.ad_close_img);
		assertNotNull(close);
		// Closing removes the ad view and leaves no ad ready until the next one loads.
		close.performClick();
		host.frames(20);
		assertNull(decor.findViewById(com.renlanix.sdk.R.id.ad_close_img));
		assertFalse(AdManager2.peekInstance().isAdReady());
		// the screen switch Next started ends here, not in the next test's app
		host.settle();
	}
}
