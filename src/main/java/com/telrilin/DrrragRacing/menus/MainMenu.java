/*
 * Runs the whole game inside one activity. onCreate resets and reloads saved state, creates the
 * GameView and puts its surface under a frame that holds the ad banner, connects billing and ads,
 * and opens the splash screen. Lifecycle calls are passed on to the game view, music and sounds,
 * and non-Back keys go to the current scene when it is an Engine. Static fields let other classes
 * reach the activity, its UI handler and the ad state; ad changes are posted to uiHandler as
 * AdVisibilityUpdater tasks. Dialogs are built by id in onCreateDialog and filled from the game
 * each time they show.
 */
package com.telrilin.DrrragRacing.menus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.billing.BillingCatalog.PurchaseTier;
import com.telrilin.DrrragRacing.billing.BillingInterface;
import com.telrilin.DrrragRacing.billing.helper.BillingHelper;
import com.telrilin.analytics.FlurryStats;
import com.telrilin.analytics.StateFileIo;
import com.telrilin.ads.AdManager2;
import com.telrilin.engine.CrashReporter;
import com.telrilin.engine.Engine;
import com.telrilin.engine.MusicPlayer;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.SoundManager;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.MainMenuScreen;
import com.telrilin.engine.garage.MenuScreen;
import com.telrilin.engine.garage.SplashScreen;
import com.telrilin.engine.garage.TuningScreen;

import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

import java.io.IOException;

/**
 * The launcher activity: sets up the game (GameView on a full-screen surface), its dialogs, ads
 * state and lifecycle, and passes keys and Back to the current screen.
 */
public class MainMenu extends Activity {
	/**
	 * Set in onCreate; the static buyItem reaches the activity's billing connection through it.
	 */
	public static MainMenu instance;
	/**
	 * Null until onCreate; AdManager2 checks for that before posting, while requestAdRefresh,
	 * showAd and showMessage post to it directly.
	 */
	public static Handler uiHandler;
	/**
	 * Created with the class, before any activity exists; onCreate hands it the store connection's
	 * owned items.
	 */
	public static BillingHelper billingHelper = new BillingHelper();
	public static String platform = "android";
	public static boolean hardwareAccelerated;
	/**
	 * Default of the hardwarecanvas preference read in onCreate.
	 */
	public static boolean hardwareCanvasEnabled = false;
	/**
	 * Copied from FlurryStats after its stats are loaded and the start is counted.
	 */
	public static boolean firstLaunch;
	/**
	 * The next onResume clears it and forces a bonus refresh, bypassing the one-minute limit.
	 */
	public static boolean bonusRefreshPending;
	public static boolean adWeightOverride = false;

	// ad state, applied by AdVisibilityUpdater: mode 1 shows contentView, mode 2 adContainer
	public static volatile int adMode = -1;
	/**
	 * Read on the UI thread by AdManager2 and the posted updaters; while true, showAd returns at
	 * once and requestAdRefresh posts only hide requests.
	 */
	public static volatile boolean noAds;
	public static long lastAdTime;
	/**
	 * While true, requestAdRefresh posts nothing more and only changes adMode.
	 */
	public static boolean adRequested;
	public static boolean adReady;
	public static View adView;
	public static View adContainer;
	public static View contentView;
	public static ViewGroup adLayout;
	public static ViewGroup.LayoutParams adLayoutParams;

	public GameView gameView;
	public OfferPanel offerList;
	public BillingInterface billingInterface;
	/**
	 * Null when ads were off at start; onDestroy interrupts it only if it exists.
	 */
	private Thread pollThread;
	/** Busy flag of the name registration. */
	public boolean initialized;
	public int dialogType = -1;
	/**
	 * Reset on every create; when set, a Back that the current screen declines finishes the
	 * activity.
	 */
	public boolean exitRequested;
	/**
	 * Time of the last reward collection; 0 at start, so the first automatic refreshBonuses call
	 * always runs.
	 */
	private long lastBonusRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so everything created later in this method can reach the activity through
		// instance.
		instance = this;
		// Created before anything that posts to it, such as StatusPollTask and AdManager2.init.
		uiHandler = new Handler(Looper.getMainLooper());
		// Set before the GameView is constructed below.
		GameView.resources = getResources();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Installed only once per process: after the activity is re-created the default handler is
		// already a CrashReporter and is not wrapped again.
		if (!(previous instanceof CrashReporter)) {
			// without a handler of its own the JVM lets the thread group report the exception
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(previous != null ? previous : Thread.currentThread().getThreadGroup()));
		}
		exitRequested = false;

		// Credentials are cleared before the saved state is read, so values left by an earlier
		// activity in the same process don't carry over.
		GameView.userName = null;
		GameView.password = null;
		GameView.userId = null;
		StateFileIo.loadState(this);
		try {
			PreferenceStore.loadFromFile(this);
		} catch (IOException e) {
			// first start: no preference file yet
		}
		FlurryStats.loadStats();
		FlurryStats.onAppStart();
		firstLaunch = FlurryStats.firstLaunch;

		// Hardware acceleration exists only from API 11, so on API 10 Engine.hardwareCanvasEnabled
		// stays false whatever the hardwarecanvas preference holds.
		hardwareAccelerated = Build.VERSION.SDK_INT >= 11;
		Engine.hardwareCanvasEnabled = hardwareAccelerated && PreferenceStore.getBoolean2(this, "hardwarecanvas", hardwareCanvasEnabled);

		try {
			// The game cannot run without its data, so the checked IOException becomes an
			// unchecked crash.
			gameView = new GameView(this);
		} catch (IOException e) {
			throw new RuntimeException("game data missing", e);
		}
		FrameLayout root = new FrameLayout(this);
		// The surface is added first and the ad frame second, so the banner is drawn above the
		// game.
		root.addView(gameView.getSurface());
		adLayout = new FrameLayout(this);
		root.addView(adLayout);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The banner sits centred at the top of the screen.
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		adLayoutParams = params;
		// the mode-1 banner, which AdVisibilityUpdater shows and hides
		contentView = new AdView(this, AdSize.SIZE_320x50);
		// Hidden until an AdVisibilityUpdater shows it.
		contentView.setVisibility(View.INVISIBLE);
		adLayout.addView(contentView, adLayoutParams);
		setContentView(root);

		// billing: the store connection binds its handler to this (UI) thread; owned items restored
		billingInterface = new BillingInterface(this);
		// BillingHelper keeps this set by reference, so later changes to owned items show in
		// isPurchased.
		billingHelper.setOwnedItems(billingInterface.getOwnedItems());
		billingInterface.restoreTransactions();
		// ads: offer wall and banners, their refresh thread, the after-race interstitial
		offerList = new OfferAdProvider();
		// With ads already bought off, the status poll thread is never created.
		if (!noAds) {
			pollThread = new Thread(new StatusPollTask(this));
			// A daemon thread never keeps the process alive; onDestroy also interrupts it.
			pollThread.setDaemon(true);
			pollThread.start();
		}
		// Runs after uiHandler exists, since the interstitial's later show and load requests are
		// posted to it.
		AdManager2.getInstance().init(this);
		// the menus' music, when Music is on; races fade it out and back in
		SoundManager.playMusic(this, "speed_1.ogg", true);
		// The splash screen is the first scene the game view shows.
		gameView.switchScene(new SplashScreen(), false, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.onResume();
		MusicPlayer.resume();
		SoundManager.onResume();
		if (bonusRefreshPending) {
			// Cleared before the refresh; passing true bypasses the one-minute limit.
			bonusRefreshPending = false;
			refreshBonuses(true);
		}
	}

	@Override
	protected void onPause() {
		// Pausing runs in the reverse order of onResume, with super.onPause last.
		gameView.onPause();
		MusicPlayer.pause();
		SoundManager.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Renderer r = gameView.currentScene;
		if (r != null) {
			// Pausing the current scene stops its frame loop, so no frame is posted to the main
			// looper after the activity is gone.
			r.pause();
		}
		billingInterface.unregisterObserver();
		if (pollThread != null) {
			// The interrupt only asks the poll thread to stop; it ends when StatusPollTask reacts
			// to it.
			pollThread.interrupt();
		}
		AdManager2.getInstance().dispose();
		super.onDestroy();
	}

	/**
	 * Back goes to the current screen. When it declines, the game ends if the main menu asked to
	 * exit; otherwise the main menu opens.
	 */
	@Override
	public void onBackPressed() {
		MenuScreen screen = gameView.scene;
		// A true result means the screen handled Back. A null screen also ends here, so Back does
		// nothing while no menu screen exists.
		if (screen == null || screen.onBackPressed(gameView.currentScene)) {
			return;
		}
		if (exitRequested) {
			finish();
		} else {
			// the main menu shows no banner
			requestAdRefresh(false);
			gameView.switchScreen(new MainMenuScreen(), false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Renderer r = gameView.currentScene;
		// Back never goes to the engine: super.onKeyDown below starts the default tracking that
		// ends in onBackPressed. Other keys are queued in the engine only when the current scene
		// is an Engine.
		if (keyCode != KeyEvent.KEYCODE_BACK && r instanceof Engine) {
			((Engine) r).onKeyDown(keyCode, event);
		}
		// super still runs for every key, so the default handling of Back and other system keys
		// stays in place.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Renderer r = gameView.currentScene;
		// Same routing as onKeyDown, so the engine gets matching key-up events.
		if (keyCode != KeyEvent.KEYCODE_BACK && r instanceof Engine) {
			((Engine) r).onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	public GameView getGameView() {
		return gameView;
	}

	public static Engine getEngine() {
		// Null until an engine has been resumed.
		return Engine.instance;
	}

	/** Shows the text as a game message; callable from any thread. */
	public void showMessage(String text) {
		uiHandler.post(new ShowMessageTask(this, text));
	}

	/** Registers or checks the name off the UI thread. */
	public void submitName(String name, EditText input, Dialog dialog) {
		// The check goes over the network, so each call runs on a new thread instead of the UI
		// thread.
		new Thread(new NameRegistrationTask(this, name, input, dialog)).start();
	}

	/**
	 * Collects the rewards the server holds for the player; unless the player asked, at most once
	 * a minute.
	 */
	public void refreshBonuses(boolean userAsked) {
		long now = System.currentTimeMillis();
		// Example: with lastBonusRefresh at 100000 and now at 130000, the gap is 30000 ms and an
		// automatic call does nothing; at 160000 the gap reaches 60000 and it runs.
		if (userAsked || now - lastBonusRefresh >= 60000L) {
			lastBonusRefresh = now;
			gameView.receiveRewards();
		}
	}

	public void takeScreenshot() {
		// captureBitmap copies the back buffer under the engine's lock, so the thread gets a frame
		// that later drawing no longer changes.
		Bitmap bitmap = Engine.instance.captureBitmap();
		new Thread(new ScreenshotShareTask(this, bitmap)).start();
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to "0.0" when the package manager can't find this package.
			return "0.0";
		}
	}

	// ---- ads

	/**
	 * Shows (true) or hides the ads; hiding also stops the refresh of the current ad. Once ads
	 * are bought off (noAds) they stay hidden.
	 */
	public static void requestAdRefresh(boolean visible) {
		if (!visible) {
			// Hiding resets the mode to -1, so neither the mode-1 nor the mode-2 view is chosen.
			adMode = -1;
		}
		// Only the first call posts an update until adRequested is cleared; later calls change
		// only adMode.
		if (!adRequested) {
			adRequested = true;
			// While noAds is set, a request to show becomes a hide.
			uiHandler.post(new AdVisibilityUpdater(visible && !noAds));
		}
	}

	public static void showAd(int mode, boolean unused) {
		if (noAds) {
			return;
		}
		// Set before posting, so the updater reads the new mode; unlike requestAdRefresh this
		// posts on every call.
		adMode = mode;
		uiHandler.post(new AdVisibilityUpdater(true));
	}

	public static void setActive(boolean visible) {
		requestAdRefresh(visible);
	}

	// ---- billing

	/**
	 * Store purchase of the sku through the store connection; its answer comes back as dialog 1
	 * or 2, or as the item granted.
	 */
	public static void buyItem(String sku) {
		// Needs onCreate to have run: instance and its billingInterface are set there.
		instance.billingInterface.startPurchase(sku, instance.gameView);
	}

	/** True when the player owns unlimited RP. */
	public static boolean isBillingSupported() {
		return billingHelper.isPurchased(PurchaseTier.RESP_INF);
	}

	// ---- settings hooks with no effect of their own

	public static boolean isEnabled() {
		return true;
	}

	public static boolean isFeatureOn() {
		return true;
	}

	public static void prepareRaceAssets() {
	}

	public static void notifyVibration() {
	}

	// ---- dialogs

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids: 1 and 2 are store messages, 100 the player name, 101 a friend's name, 102 a
		// tuning value, 105 the car's name; any other id goes to the framework.
		switch (id) {
		case 1:
		case 2:
			// store answers: 1 billing not supported or not ready, 2 purchase refused (not paid)
			return new AlertDialog.Builder(this).setMessage(id == 1 ? R.string.TXT_BILLING_NOT_SUPPORTED : R.string.TXT_PURCHASE_NOT_PAID)
					.setPositiveButton(R.string.TXT_OK, null).create();
		case 100: {
			// player name; the field is view 101, which EnableButtonTask enables again
			EditText input = newInput(GameView.getStringResource(R.string.TXT_CHANGE_NAME_BIG), new NameInputFilter(this));
			// Each dialog has its own view tree, so dialog 100 and dialog 101 can both use id 101,
			// and fillFields finds the field in each by that id.
			input.setId(101);
			LinearLayout layout = column(input);
			// The dialog is built before the button row, so the confirm listener can be given the
			// dialog.
			Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.TXT_CHANGE_NAME_BIG).setView(layout).create();
			layout.addView(buttons(new NameConfirmListener(this, input, dialog), new DismissDialogListener(this)));
			return dialog;
		}
		case 101: {
			// add a friend by name
			EditText input = newInput(GameView.getStringResource(R.string.TXT_FRIENDS), new NameInputFilter(this));
			input.setId(101);
			LinearLayout layout = column(input);
			layout.addView(buttons(new NameSubmitClickListener(this, input), new DismissDialogClickListener(this)));
			return new AlertDialog.Builder(this).setTitle(R.string.TXT_FRIENDS).setView(layout).create();
		}
		case 102: {
			// value of the selected tuning setting
			EditText input = newInput(null, null);
			input.setId(102);
			LinearLayout row = new LinearLayout(this);
			// The minus and plus buttons are given the field and a step of 0.01.
			row.addView(button("-", new DecrementValueListener(this, input, 0.01f)));
			// Weight 1 with width 0 lets the field take all the space between the two buttons.
			row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(button("+", new IncrementValueListener(this, input, 0.01f)));
			return new AlertDialog.Builder(this).setTitle(R.string.TXT_TUNE).setView(row)
					.setPositiveButton(R.string.TXT_OK, new RangeValueClickListener(this, input))
					.setNegativeButton(R.string.TXT_CANCEL, null).create();
		}
		case 105: {
			// name of the car just bought
			EditText input = newInput(GameView.getStringResource(R.string.TXT_NAME_YOUR_CAR), new AlphanumericInputFilter(this));
			input.setId(105);
			LinearLayout layout = column(input);
			layout.addView(buttons(new CarNameClickListener(this, input), new CarNameCancelClickListener(this)));
			Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.TXT_NAME_YOUR_CAR).setView(layout).create();
			// Not cancelable: Back can't dismiss it, so the player leaves only through its OK or
			// Cancel button.
			dialog.setCancelable(false);
			return dialog;
		}
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// the fields are filled each time the dialog shows: some hosts prepare a dialog only once
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface shown) {
				// The listener is replaced on every prepare, so one fill runs each time the dialog
				// shows.
				fillFields(id, dialog);
			}
		});
	}

	/** Fills the dialog's fields from the game: the name, an empty friend, the tuning value, the car's name. */
	private void fillFields(int id, Dialog dialog) {
		if (id == 100) {
			EditText input = (EditText) dialog.findViewById(101);
			// Enabled again on each show, in case an earlier show left it disabled.
			input.setEnabled(true);
			input.setText(gameView.getPlayerName());
		} else if (id == 101) {
			((EditText) dialog.findViewById(101)).setText("");
		} else if (id == 102) {
			// Valid only while the tuning screen is current; on any other screen the cast throws
			// ClassCastException.
			TuningScreen ts = (TuningScreen) gameView.getScreen();
			((EditText) dialog.findViewById(102)).setText(String.format("%.3f", ts.settingValues[ts.selectedEdit]));
		} else if (id == 105) {
			((EditText) dialog.findViewById(105)).setText(gameView.getSelectedCar() == null ? "" : gameView.getSelectedCar().carName);
		}
	}

	private EditText newInput(String hint, InputFilter filter) {
		EditText input = new EditText(this);
		input.setSingleLine();
		input.setHint(hint);
		// Filters only when one is given, so the tuning field, which gets none, has no
		// 20-character cap.
		if (filter != null) {
			// The length cap comes first, then the name or alphanumeric filter.
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20), filter });
		}
		return input;
	}

	private LinearLayout column(View content) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The padding is in raw pixels, not scaled by screen density.
		layout.setPadding(10, 10, 10, 10);
		layout.addView(content);
		return layout;
	}

	private LinearLayout buttons(View.OnClickListener ok, View.OnClickListener cancel) {
		LinearLayout row = new LinearLayout(this);
		// Equal weights split the row into two halves, OK on the left and Cancel on the right.
		row.addView(button(GameView.getStringResource(R.string.TXT_OK), ok), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(button(GameView.getStringResource(R.string.TXT_CANCEL), cancel), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}

	private Button button(String text, View.OnClickListener listener) {
		Button b = new Button(this);
		b.setText(text);
		b.setOnClickListener(listener);
		return b;
	}
}
