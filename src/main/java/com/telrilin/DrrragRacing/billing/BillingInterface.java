/*
 * Connects the activity to in-app billing and turns purchases into game rewards. The constructor
 * builds a Handler, a PurchaseObserver registered with ResponseHandler, a BillingService attached
 * to the activity and a PurchaseDatabase, then asks whether billing is supported. startPurchase
 * logs analytics and posts a PurchaseTask to the handler. restoreTransactions runs
 * QueryPurchasesTask on a new thread, which posts ProcessPurchasesTask back to the handler to
 * merge owned SKUs and call grantReward. grantReward casts the activity to MainMenu, so rewards
 * need a MainMenu host.
 */
package com.telrilin.DrrragRacing.billing;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.garage.GameView;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class BillingInterface {

	/**
	 * Order matters: grantReward and ProcessPurchasesTask pick entries by index, with index 0 the
	 * ad-removal SKU; index 6, resp_inf, has no branch in grantReward.
	 */
	public static Product PRODUCTS[] = {
			new Product("disable_ads", R.string.disable_ads,
					ProductType.MANAGED), new Product("resp_600",
					R.string.respect_600, ProductType.UNMANAGED),
			new Product("resp_1250", R.string.respect_1250,
					ProductType.UNMANAGED), new Product("resp_2000",
					R.string.respect_2500, ProductType.UNMANAGED),
			new Product("resp_5000_2", R.string.respect_5000,
					ProductType.UNMANAGED), new Product("resp_10000_2",
					R.string.respect_10000, ProductType.UNMANAGED),
			new Product("resp_inf", R.string.respect_inf, ProductType.MANAGED),
			new Product("resp_25000", R.string.respect_25000,
					ProductType.UNMANAGED), };

	Handler handler;
	/**
	 * PurchaseTask shows dialog 1 instead of purchasing while this is false.
	 */
	public boolean ready;
	/**
	 * PurchaseTask passes this with every purchase request; it starts as null.
	 */
	String developerPayload = null;
	/**
	 * Holds SKUs merged in by ProcessPurchasesTask; consumable ones are removed once grantReward
	 * pays them out.
	 */
	Set ownedItems = new HashSet();
	PurchaseDatabase purchaseDatabase;
	BillingService billingService;
	Activity activity;
	private PurchaseObserver purchaseObserver;

	public BillingInterface(Activity activity1) {
		activity = activity1;
		handler = new Handler();
		// The handler must exist first, since the observer is built with it.
		purchaseObserver = new PurchaseObserver(this, handler);
		billingService = new BillingService();
		billingService.attach(activity1);
		purchaseDatabase = new PurchaseDatabase(activity1);
		ResponseHandler.register(purchaseObserver);
		billingService.isBillingSupported();
	}

	public final void restoreTransactions() {
		ResponseHandler.register(purchaseObserver);
		(new Thread(new QueryPurchasesTask(this))).start();
	}

	public final void unregisterObserver() {
		PurchaseObserver observer = purchaseObserver;
		ResponseHandler.unregister();
	}

	@Override
	public final void finalize() {
		// This runs only when the garbage collector finalizes this object; it closes the database
		// and releases the billing service.
		purchaseDatabase.close();
		if(billingService != null)
			billingService.dispose();
	}

	static void logMessage(BillingInterface billingInterface, String first, String second) {
		Log.i("BillingInterface", first + " " + second);
	}

	// Restores transactions only while the purchase database is not yet initialized.
	static void restoreTransactionsIfNotInitialized(BillingInterface billingInterface) {
		// Mode 0 reads the activity's private preferences; a missing flag counts as false, so the
		// restore runs.
		if (!billingInterface.activity.getPreferences(0).getBoolean("db_initialized", false)) {
			billingInterface.billingService.restoreTransactions();
		}
	}

	/**
	 * Matches the SKU against PRODUCTS indexes 1 to 5 and 7, adds that amount of RP, shows a
	 * message and updates the database entry with 0. For example, resp_1250 adds 1250 RP and
	 * returns true; disable_ads or resp_inf changes nothing and returns false, which keeps them in
	 * ownedItems.
	 */
	protected final boolean grantReward(String s) {
		boolean flag = false;
		if (s.equals(PRODUCTS[1].sku)) {
			((MainMenu) activity).getGameView().addRp(600);
			((MainMenu) activity).showMessage(String.format(
					GameView.getStringResource(R.string.TXT_RECEIVED_RP), 600));
			purchaseDatabase.update(s, 0);
			flag = true;
		} else if (s.equals(PRODUCTS[2].sku)) {
			((MainMenu) activity).getGameView().addRp(1250);
			((MainMenu) activity).showMessage(String.format(
					GameView.getStringResource(R.string.TXT_RECEIVED_RP), 1250));
			purchaseDatabase.update(s, 0);
			flag = true;
		} else if (s.equals(PRODUCTS[3].sku)) {
			((MainMenu) activity).getGameView().addRp(2000);
			((MainMenu) activity).showMessage(String.format(
					GameView.getStringResource(R.string.TXT_RECEIVED_RP), 2000));
			purchaseDatabase.update(s, 0);
			flag = true;
		} else if (s.equals(PRODUCTS[4].sku)) {
			((MainMenu) activity).getGameView().addRp(5000);
			((MainMenu) activity).showMessage(String.format(
					GameView.getStringResource(R.string.TXT_RECEIVED_RP), 5000));
			purchaseDatabase.update(s, 0);
			flag = true;
		} else if (s.equals(PRODUCTS[5].sku)) {
			((MainMenu) activity).getGameView().addRp(10000);
			((MainMenu) activity).showMessage(String.format(
					GameView.getStringResource(R.string.TXT_RECEIVED_RP), 10000));
			purchaseDatabase.update(s, 0);
			flag = true;
		} else if (s.equals(PRODUCTS[7].sku)) {
			((MainMenu) activity).getGameView().addRp(25000);
			((MainMenu) activity).showMessage(String.format(
					GameView.getStringResource(R.string.TXT_RECEIVED_RP), 25000));
			purchaseDatabase.update(s, 0);
			flag = true;
		}
		return flag;
	}

	/**
	 * Sends two analytics events: a shared IAP_initiated one with the item, and a per-SKU one such
	 * as IAP_initiated_resp_600 with player stats. It then posts the purchase to the handler
	 * thread.
	 */
	public final void startPurchase(String s, GameContext gamecontext) {
		HashMap hashmap = new HashMap();
		hashmap.put("Item", s);
		hashmap.put("Cash", "$" + gamecontext.getCashText());
		hashmap.put("RP", "" + gamecontext.getRpText());
		FlurryAgent.onEvent("IAP_initiated", hashmap);
		HashMap hashmap1 = new HashMap();
		hashmap1.put("Cash", "$" + gamecontext.getCashText());
		hashmap1.put("RP", "" + gamecontext.getRpText());
		hashmap1.put("Cars", "" + gamecontext.getCars().size());
		hashmap1.put("Level", "" + GameView.maxLevel);
		FlurryAgent.onEvent("IAP_initiated_" + s, hashmap1);
		handler.post(new PurchaseTask(this, s));

	}

	/**
	 * Returns the shared set itself, not a copy, so callers see later changes.
	 */
	public final Set getOwnedItems() {
		return ownedItems;
	}
}
