/*
 * Drives the RP shop's purchases through BillingService's test hooks. While billing is unsupported
 * or a purchase goes unpaid, a tap only answers with a dialog and grants nothing. Once paid, the
 * RP pack and ad removal are each granted once and come back after a restart. The after hook
 * restores the static flags other tests read.
 */
package com.telrilin.DrrragRacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.telrilin.DrrragRacing.billing.BillingService;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.garage.CarShopScreen;
import com.telrilin.engine.garage.RpShopScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BillingTest {
	@After
	public void reset() {
		BillingService.setBillingSupported(true);
		MainMenu.noAds = false;
	}

	/** From the first-run car shop, the header's RP button opens the RP shop. */
	static Host openRpShop() {
		Host host = Host.start();
		host.awaitScreen(CarShopScreen.class);
		host.tap(400, 350);
		host.tap(765, 40);
		host.awaitScreen(RpShopScreen.class);
		return host;
	}

	/** Taps the point and answers the store's dialog; gives its id, or null when none opened. */
	private static Integer tapForDialog(Host host, float x, float y) {
		// A dialog left over from an earlier tap counts only if it is showing again; a different
		// dialog always counts.
		Dialog before = ShadowDialog.getLatestDialog();
		host.tap(x, y);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || dialog == before && !dialog.isShowing())
			return null;
		dialog.dismiss();
		// This is the id the activity showed the dialog under. As the test asserts, 1 means
		// billing is unsupported and 2 means an unpaid purchase.
		return shadowOf(host.activity).getLastShownDialogId();
	}

	@Test
	public void packsAndRemoveAdsAnswerUnpaidThenPaidGrantOnceAcrossRestart() {
		Host host = openRpShop();
		int rp = host.view().getRp();
		BillingService.setBillingSupported(false);
		assertEquals(Integer.valueOf(1), tapForDialog(host, 600, 130));
		BillingService.setBillingSupported(true);
		assertEquals(Integer.valueOf(2), tapForDialog(host, 600, 130));
		assertEquals(Integer.valueOf(2), tapForDialog(host, 130, 385));
		// The frames give any late grant time to land before RP and noAds are compared.
		host.frames(200);
		assertEquals(rp, host.view().getRp());
		assertFalse(MainMenu.noAds);

		// payNextPurchase pays only the following purchase. Grants arrive asynchronously, hence
		// the waits: 600 RP for the pack at (600, 130), and noAds for (130, 385).
		BillingService.payNextPurchase();
		host.tap(600, 130);
		host.await(() -> host.view().getRp() == rp + 600, 5000);
		BillingService.payNextPurchase();
		host.tap(130, 385);
		host.await(() -> MainMenu.noAds, 5000);
		host.frames(200);
		// With ads already removed, the same point opens no dialog.
		assertEquals(null, tapForDialog(host, 130, 385));
		host.stop();

		// The flag is cleared by hand, so the restarted game must restore it from what it saved.
		MainMenu.noAds = false;
		Host again = Host.start();
		again.await(() -> MainMenu.noAds, 5000);
		again.frames(200);
		assertEquals(rp + 600, again.view().getRp());
	}
}
