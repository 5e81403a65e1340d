/*
 * Central game object, created once per start and reachable through instance. The constructor
 * loads the car catalog and career data from assets, then the player's files, then works out
 * maxLevel. The money, car and stats methods each end in savePlayerData, which rewrites all the
 * player files from snapshots. Screen switches go through a TaskQueue that onFrame drains one task
 * per frame, so a screen may request a switch from inside its own handlers. Server calls run on
 * worker threads or fall back to null or a stored value, and view work is posted to the
 * main-thread handler.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.game.api.ProLeague;
import com.game.api.QuickBattles;
import com.game.api.UserApi;
import com.game.api.WorldRecords;
import com.game.api.error.ErrorCode;
import com.game.api.error.ServerException;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.analytics.CareerEntry;
import com.telrilin.analytics.FlurryStats;
import com.telrilin.engine.CarStats;
import com.telrilin.engine.Codec;
import com.telrilin.engine.Engine;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Mover;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.RaceConfig;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.TaskQueue;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.CareerProgress;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.achievements.SaveData;
import com.telrilin.engine.achievements.StoredEntry;
import com.telrilin.engine.achievements.UpgradeCache;
import com.user.protocol.OptionType;
import com.user.protocol.TourneyInfoResponse;
import com.user.protocol.UserResponse;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * The game: the player's cash, RP, cars, stats, career, friends and best races, the car catalog,
 * the server calls, and the switch between screens. It owns the SurfaceView the engines draw on,
 * passes the surface's touches to the current engine and each engine frame's input and time to
 * the current screen.
 */
public final class GameView implements GameContext, Mover {
	/**
	 * Set first thing in the constructor. The static helpers (open, refreshCarSlots,
	 * unlockAchievements, recordRaceResult, loadFriends) all go through it, so a GameView must be
	 * built before any of them runs.
	 */
	public static GameView instance;
	/**
	 * Set by MainMenu before any screen class loads, since static initialisers read strings.
	 */
	public static Resources resources;
	public static String userName;
	/**
	 * Credential passed to every server call. It is stored under the "password" preference,
	 * replaced by checkName and cleared by refreshCredentials. sendRaces and receiveRewards do
	 * nothing while it is null or empty.
	 */
	public static String password;
	public static String userId;
	/** Country code sent with every name registration. */
	public static String serverKey;
	/**
	 * Replaced as a whole by loadFriends and edited by index in removeFriend and refreshFriend.
	 * After each edit, showStatsToast writes it to friends.dat on a worker thread.
	 */
	public static ArrayList<SaveData> friendsList = new ArrayList<SaveData>();
	public static GameList moreGames = new GameList();
	/** Address of the more-games feed, a cross-promotion service. */
	private static final String MORE_GAMES_FEED = "http://promo.game.example/moregames.txt";
	/** Highest level among the owned cars. */
	public static int maxLevel;
	/** Pro league rating per level 0..10. */
	public static int[] carStats = new int[11];
	/** Brand names of the catalog. */
	public static Collection<String> carIds = new LinkedHashSet<String>();
	public static CareerProgress raceStats;
	/**
	 * Reset to true by the constructor. setLoaded(false) makes savePlayerData return at once, so
	 * files put in place by a restore are not overwritten by the in-memory state.
	 */
	private static boolean loaded = true;
	/**
	 * Makes loadFriends read friends.dat only once per GameView. The constructor resets it.
	 */
	private static boolean friendsRead;
	/**
	 * savedEmail and savedPin round-trip through save152.dat, with null written as "" and read
	 * back as null by readText.
	 */
	private static String savedEmail;
	private static String savedPin;
	/**
	 * Name the server returned on the last successful checkName, or the requested name when the
	 * server gave none.
	 */
	private static String assignedName;

	/**
	 * Starting cash and RP, applied before save15.dat is read, so they stay only when that file is
	 * missing.
	 */
	private static final int START_CASH = 10000;
	private static final int START_RP = 10;

	/**
	 * Volatile because the touch listener and the frame thread both read it while a loading thread
	 * swaps screens. Each handler copies it to a local first.
	 */
	public volatile Renderer currentScene;
	public volatile MenuScreen scene;
	public int cash;
	/** RaceSession shows its tutorial while this is below 2: 0 in the tutorial race, else 2. */
	public int noAds;
	private int rp;
	public Hashtable<Integer, StoredEntry> bestRaces = new Hashtable<Integer, StoredEntry>();

	private final Context context;
	private final SurfaceView surface;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Drained one task per onFrame, so queued work such as a screen switch runs on the frame
	 * thread between draws.
	 */
	private final TaskQueue tasks = new TaskQueue();
	private final ArrayList<Car> catalog = new ArrayList<Car>();
	private final ArrayList<OwnedCar> cars = new ArrayList<OwnedCar>();
	private final ArrayList<CarSpec> presets = new ArrayList<CarSpec>();
	private final RaceConfig player = new RaceConfig();
	/**
	 * The font and both tab paints are created on first use and cached. The toast view and
	 * tabPaint share the one typeface.
	 */
	private Typeface typeface;
	private Paint activeTab;
	private Paint inactiveTab;

	/**
	 * Items of the more-games feed; entries stay null while no feed has been received.
	 */
	public static final class GameList {
		/**
		 * Assigned once by noOp after the whole feed has been read. Readers therefore see null or
		 * a complete array, never a half-filled one.
		 */
		CareerEntry[] entries;

		public final CareerEntry[] getEntries() {
			return entries;
		}
	}

	/**
	 * instance and the catalog must be set before loadPlayerData and refreshCarSlots: loadOwnedCar
	 * builds each owned car from the catalog entry at the car's level. A missing asset makes the
	 * constructor throw IOException.
	 */
	public GameView(Context context) throws IOException {
		instance = this;
		this.context = context;
		loaded = true;
		friendsRead = false;
		serverKey = Locale.getDefault().getCountry();
		surface = new SurfaceView(context);
		surface.setFocusable(true);
		// Touches are consumed only by an Engine renderer. With no scene, or another renderer
		// type, it returns false and the event is left to the view.
		surface.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Renderer r = currentScene;
				return r instanceof Engine && ((Engine) r).onTouchEvent(event);
			}
		});
		loadCatalog();
		raceStats = new CareerProgress();
		DataInputStream career = new DataInputStream(new BufferedInputStream(context.getAssets().open("data/career.dat")));
		raceStats.load(context, career);
		career.close();
		loadPlayerData();
		refreshCarSlots();
		// Runs on its own thread because it makes network calls that must not block the
		// constructor.
		new Thread(new VersionCheckTask(this)).start();
	}

	public final SurfaceView getSurface() {
		return surface;
	}

	public final SurfaceHolder getHolder() {
		return surface.getHolder();
	}

	@Override
	public final Context getContext() {
		return context;
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	/**
	 * Works only after MainMenu has set resources; called earlier, it throws NullPointerException.
	 */
	public static String getStringResource(int id) {
		return resources.getString(id);
	}

	// ---- screens, input and frames

	@Override
	public final void switchScreen(MenuScreen screen, boolean keep) {
		// Only queues a callback: the switch happens on a later frame's tasks.runNext, not inside
		// the caller's draw or touch handler.
		tasks.enqueue(new DelayedLoadCallback(this, screen, keep));
	}

	/**
	 * Loads the next screen on its own thread; until it is current the old engine gets no input
	 * and its screen no frames.
	 */
	public final void switchScene(MenuScreen next, boolean keep, boolean showLoading) {
		// Example: with one owned car and racesTotal 0, raceType becomes 1 and noAds 0, so the
		// tutorial shows. applyRaceReward then raises racesTotal, so the next race gets raceType 0
		// and noAds 2.
		if (next instanceof RaceSession) {
			// a race keeps its type up to the end of its results; only the first car's first race
			// is the tutorial
			player.raceType = cars.size() == 1 && player.racesTotal == 0 ? 1 : 0;
			noAds = player.raceType == 1 ? 0 : 2;
		}
		if (currentScene != null) {
			// The outgoing renderer gets a listener that swallows input, so taps during loading
			// cannot act on the old screen.
			currentScene.setListener(new EmptyTouchListener(this));
		}
		// Passes the old screen, the keep flag, 1000 when a loading screen is wanted (else 0) and
		// the next screen to a LoadingScreenTask on a new thread.
		new Thread(new LoadingScreenTask(this, scene, keep, showLoading ? 1000 : 0, next)).start();
	}

	@Override
	public final MenuScreen getScreen() {
		return scene;
	}

	@Override
	public final void onDrag(float x, float y) {
		// The screen is read once into a local, so a switch on another thread cannot null it
		// between the check and the call. onTouchUp, onKeyDown, onKeyUp and onFrame do the same.
		MenuScreen s = scene;
		if (s != null) {
			s.onDrag(currentScene, x, y);
		}
	}

	@Override
	public final void onTouchUp(float x, float y) {
		MenuScreen s = scene;
		if (s != null) {
			s.onTouchUp(currentScene, x, y);
		}
	}

	@Override
	public final void onKeyDown(int keyCode) {
		MenuScreen s = scene;
		if (s != null) {
			s.onKeyDown(currentScene, keyCode);
		}
	}

	@Override
	public final void onKeyUp(int keyCode) {
		MenuScreen s = scene;
		if (s != null) {
			s.onKeyUp(currentScene, keyCode);
		}
	}

	/**
	 * One frame: a queued task (such as a screen switch), then the screen's draw with the time
	 * since the last frame in ms.
	 */
	@Override
	public final void onFrame(long dt) {
		tasks.runNext();
		MenuScreen s = scene;
		if (s != null) {
			s.draw(currentScene, dt);
		}
	}

	// ---- messages

	@Override
	public final void showToast(String text) {
		showToast(text, null, 0);
	}

	/**
	 * Shows the text, with the icon if one is given, as a toast near the bottom; callable from
	 * any thread.
	 */
	@Override
	public final void showToast(final String text, final Drawable icon, final int duration) {
		// The TextView is built inside the posted Runnable because Android views must be created
		// on the main thread. The handler runs on the main looper, so this method may be called
		// from worker threads.
		handler.post(new Runnable() {
			@Override
			public void run() {
				TextView view = new TextView(context);
				view.setText(text);
				view.setTextColor(Color.WHITE);
				view.setTextSize(18);
				view.setTypeface(getTypeface());
				view.setBackgroundColor(0xcc000000);
				view.setPadding(16, 10, 16, 10);
				view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
				// Called directly, not posted again, since this code already runs on the main
				// thread.
				new ShowToastTask(GameView.this, duration, view).run();
			}
		});
	}

	@Override
	public final Typeface getTypeface() {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "DragRacing.ttf");
		}
		return typeface;
	}

	@Override
	public final Paint getActiveTabPaint() {
		if (activeTab == null) {
			activeTab = tabPaint(Color.WHITE);
		}
		return activeTab;
	}

	@Override
	public final Paint getInactiveTabPaint() {
		if (inactiveTab == null) {
			inactiveTab = tabPaint(0xff8a8a8a);
		}
		return inactiveTab;
	}

	private Paint tabPaint(int color) {
		Paint p = new Paint();
		p.setColor(color);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(26);
		p.setTypeface(getTypeface());
		p.setAntiAlias(true);
		return p;
	}

	// ---- cash and RP

	@Override
	public final int getCash() {
		return cash;
	}

	@Override
	public final int getRp() {
		return rp;
	}

	@Override
	public final String getCashText() {
		return String.valueOf(cash);
	}

	@Override
	public final String getRpText() {
		return String.valueOf(rp);
	}

	/** Adds an RP reward. */
	@Override
	public final void addRp(int amount) {
		// Every change to cash or RP ends with a full savePlayerData, so each reward or purchase
		// is written at once.
		rp += amount;
		savePlayerData();
	}

	/** Spends RP. */
	@Override
	public final void spendRp(int amount) {
		rp -= amount;
		savePlayerData();
	}

	/** Adds cash and RP. */
	@Override
	public final void addCashAndRp(int cashAmount, int rpAmount) {
		cash += cashAmount;
		rp += rpAmount;
		savePlayerData();
	}

	/** Spends cash and RP. */
	@Override
	public final void spendCashAndRp(int cashAmount, int rpAmount) {
		cash -= cashAmount;
		rp -= rpAmount;
		savePlayerData();
	}

	/**
	 * A race's result: its cash and RP, the player's stats and records (times in ms, distance in
	 * metres); the race on screen tells a perfect launch and an online opponent.
	 */
	@Override
	public final void applyRaceReward(boolean won, int cashWon, int rpWon, int distance, int perfectShifts, float timeMs) {
		// A win counts in racesWon, wins and points alike. The perfect-launch and online counters
		// are read from the race on screen, so they are skipped when the current screen is not a
		// RaceSession.
		cash += cashWon;
		rp += rpWon;
		player.racesTotal++;
		if (won) {
			player.racesWon++;
			player.wins++;
			player.points++;
		}
		if (scene instanceof RaceSession) {
			player.generalStat6 += ((RaceSession) scene).perfectStart ? 1 : 0;
			player.generalStat8 += ((RaceSession) scene).isOnline ? 1 : 0;
		}
		player.generalStat7 += perfectShifts;
		// Turns metres into thousandths of a mile by scaling with Distances.MILE; it is a float,
		// so fractions build up across races.
		player.distance += distance * 1000f / Distances.MILE;
		// A record is kept when none exists yet (NaN) or the new time is lower. Example: NaN then
		// 11500 ms stores 11500; a later 12000 leaves it; 11200 replaces it. Distances other than
		// quarter and half mile change no record.
		if (distance == Distances.QUARTER_MILE && (Float.isNaN(player.firstRecordTime) || timeMs < player.firstRecordTime)) {
			player.firstRecordTime = timeMs;
		}
		if (distance == Distances.HALF_MILE && (Float.isNaN(player.secondRecordTime) || timeMs < player.secondRecordTime)) {
			player.secondRecordTime = timeMs;
		}
		savePlayerData();
	}

	// ---- player

	/** The player's profile. */
	@Override
	public final RaceConfig getPlayer() {
		return player;
	}

	@Override
	public final String getPlayerName() {
		// Never returns null, so hasPlayerName and the save15.dat write can use it without checks.
		return userName == null ? "" : userName;
	}

	@Override
	public final boolean hasPlayerName() {
		return getPlayerName().length() > 0;
	}

	public final void setPlayerName(String name) {
		userName = name;
		savePlayerData();
	}

	public static String getUserNameStatic() {
		return userName;
	}

	/** The id the offer wall credits rewards to. */
	public static String getUserName() {
		return userId;
	}

	public static void setSavedEmail(String email) {
		savedEmail = email;
	}

	public static void setSavedPin(String pin) {
		savedPin = pin;
	}

	/**
	 * While false (after a backup was restored over the files) nothing is saved.
	 */
	public static void setLoaded(boolean value) {
		loaded = value;
	}

	// ---- catalog and cars

	@Override
	public final ArrayList getCatalog() {
		return catalog;
	}

	@Override
	public final Car getCatalogCar(int id) {
		// ArrayList.get throws IndexOutOfBoundsException for an id outside 0..size-1.
		return catalog.get(id).copy();
	}

	/** The shop list: one entry per catalog car, its level being the catalog id. */
	@Override
	public final ArrayList getShopCars() {
		ArrayList list = new ArrayList();
		for (Car car : catalog) {
			list.add(new OwnedCar(car, car.getCarId()));
		}
		return list;
	}

	@Override
	public final ArrayList getCars() {
		return cars;
	}

	@Override
	public final OwnedCar getCar(int slot) {
		// Linear search by slot number. Slots are not list positions: a sale leaves a gap, as
		// slots 0, 2, 3 after selling 1. Returns null for a slot no car has.
		for (OwnedCar car : cars) {
			if (car.slot == slot) {
				return car;
			}
		}
		return null;
	}

	@Override
	public final OwnedCar getSelectedCar() {
		return getCar(player.selectedCarId);
	}

	/** Selects the owned car in this slot. */
	@Override
	public final void selectCar(int slot) {
		// An unknown slot is ignored and nothing is saved.
		if (getCar(slot) != null) {
			player.selectedCarId = slot;
			savePlayerData();
		}
	}

	@Override
	public final void setRenderMode(int mode) {
		// no caller
	}

	/** Stores the car under its slot and saves. */
	@Override
	public final void saveCar(OwnedCar car) {
		// Replaces each entry with the car's slot. When no entry matches, the car is not added,
		// but the files are still saved.
		for (int i = 0; i < cars.size(); i++) {
			if (cars.get(i).slot == car.slot) {
				cars.set(i, car);
			}
		}
		savePlayerData();
	}

	/**
	 * Buys a catalog car for the given cash and RP and gives it the next free slot.
	 */
	@Override
	public final OwnedCar addCarToGarage(Car item, int cashPrice, int rpPrice) {
		// New slot is one more than the highest slot held. Slots 0, 1, 3 give 4, and an empty
		// garage gives 0, so a sold slot below the highest is not reused.
		int slot = 0;
		for (OwnedCar car : cars) {
			slot = Math.max(slot, car.slot + 1);
		}
		OwnedCar car = new OwnedCar(item, slot);
		cars.add(car);
		cash -= cashPrice;
		rp -= rpPrice;
		player.generalStat10++;
		// The first car bought becomes the selected one when nothing was selected.
		if (player.selectedCarId < 0) {
			player.selectedCarId = slot;
		}
		FlurryStats.reportCarPurchased(item.getCarName(), cashPrice, item.getBrand());
		Achievement.recordCollectorType(context, item.getCarId());
		Achievement.checkCarCountAchievement(context, cars.size());
		// Saved before refreshCarSlots; maxLevel then includes the new car, since it is already in
		// the list.
		savePlayerData();
		refreshCarSlots();
		return car;
	}

	/**
	 * The slot to show once the car in this slot is sold: the one before it, else the one after,
	 * else -1.
	 */
	@Override
	public final int slotAfterSale(int slot) {
		// Example with slots [2, 5, 7]: selling 5 returns 2, the one before; selling 2 returns 5,
		// the one after; with only one car, or an unknown slot, the result is -1.
		for (int i = 0; i < cars.size(); i++) {
			if (cars.get(i).slot == slot) {
				if (i > 0) {
					return cars.get(i - 1).slot;
				}
				return cars.size() > 1 ? cars.get(1).slot : -1;
			}
		}
		return -1;
	}

	/** Sells the car in this slot for the price. */
	@Override
	public final void sellCar(int slot, int price) {
		OwnedCar car = getCar(slot);
		if (car == null) {
			return;
		}
		cars.remove(car);
		cash += price;
		if (player.selectedCarId == slot) {
			// The selection falls back to the first remaining car, or -1 once the garage is empty.
			player.selectedCarId = cars.isEmpty() ? -1 : cars.get(0).slot;
		}
		savePlayerData();
		refreshCarSlots();
	}

	/** Buys one upgrade step of a part of the car in this slot. */
	@Override
	public final void buyUpgrade(int slot, int part, int cashPrice, int rpPrice) {
		OwnedCar car = getCar(slot);
		if (car == null) {
			return;
		}
		// Reads the part's current level from car.toIntArray() at index part and writes one more
		// into car.points, then charges the prices.
		setPartLevel(car, part, car.toIntArray()[part] + 1);
		cash -= cashPrice;
		rp -= rpPrice;
		savePlayerData();
		refreshCarSlots();
	}

	/** Takes one upgrade step of a part off the car in this slot. */
	@Override
	public final void removeUpgrade(int slot, int part) {
		OwnedCar car = getCar(slot);
		if (car == null) {
			return;
		}
		setPartLevel(car, part, car.toIntArray()[part] - 1);
		savePlayerData();
		refreshCarSlots();
	}

	/**
	 * car.points holds Point(x = part, y = level). The first point for the part is updated; a part
	 * with no point gets one appended.
	 */
	private static void setPartLevel(OwnedCar car, int part, int level) {
		for (Object o : car.points) {
			Point p = (Point) o;
			if (p.x == part) {
				p.y = level;
				return;
			}
		}
		car.points.add(new Point(part, level));
	}

	/** A new car from the catalog. */
	@Override
	public final Car loadCar(Renderer renderer, int id) throws IOException {
		return getCatalogCar(id);
	}

	/**
	 * The car in this slot with its upgrades, setup and paint; with a renderer, its textures are
	 * created (not loaded) as "&lt;carKey&gt;_&lt;slot&gt;" and its _Details, _Disk and _Wheel.
	 */
	@Override
	public final Car loadOwnedCar(Renderer renderer, int slot) throws IOException {
		OwnedCar owned = getCar(slot);
		if (owned == null) {
			return null;
		}
		// owned.level is the catalog id, so the car starts as that catalog entry and then takes
		// the stored upgrades and setup on top.
		Car car = getCatalogCar(owned.level);
		car.setUpgradePoints(owned.points);
		// NaN final drive and null gear ratios mean none was stored, so the catalog values stay.
		// The gear array is cloned, so changing the car's gears does not change the stored ones.
		if (!Float.isNaN(owned.rating)) {
			car.setFinalDrive(owned.rating);
		}
		if (owned.values != null) {
			car.setGearRatios(owned.values.clone());
		}
		car.setNitroDuration(owned.bonus);
		// Body and disk scales are applied only when set, before createTextures reads them for the
		// scaled textures.
		if (owned.hasTuneA()) {
			car.setBodyScale(owned.tuneA, owned.tuneB, owned.tuneC);
		}
		if (owned.hasTuneD()) {
			car.setDiskScale(owned.tuneD, owned.tuneE, owned.tuneF);
		}
		createTextures(renderer, car, car.getCarName() + "_" + slot);
		return car;
	}

	/**
	 * A catalog car as the shop shows it; with a renderer, its textures are created as
	 * "&lt;carKey&gt;_b_&lt;id&gt;" and the rest as in loadOwnedCar.
	 */
	@Override
	public final Car loadShopCar(Renderer renderer, int id) throws IOException {
		Car car = getCatalogCar(id);
		createTextures(renderer, car, car.getCarName() + "_b_" + id);
		return car;
	}

	/**
	 * With a null renderer nothing is created; refreshCarSlots relies on that to load cars just
	 * for their level. Each texture is created only when findTexture finds none under its key, so
	 * loading the same car again reuses its textures.
	 */
	private static void createTextures(Renderer renderer, Car car, String key) {
		if (renderer == null) {
			return;
		}
		String path = "graphics/cars/" + car.getCarName();
		if (renderer.findTexture(key) == null) {
			renderer.createTextureAdvanced(key, path + ".png", Bitmap.Config.ARGB_8888, car.getBodyScaleX(), car.getBodyScaleZ(), car.getBodyScaleY());
		}
		if (renderer.findTexture(key + "_Details") == null) {
			renderer.createTextureConfig(key + "_Details", path + "_Detail.png", Bitmap.Config.ARGB_8888);
		}
		if (renderer.findTexture(key + "_Disk") == null) {
			renderer.createTextureAdvanced(key + "_Disk", path + "_Disk.png", Bitmap.Config.ARGB_8888, car.getDiskScaleX(), car.getDiskScaleZ(), car.getDiskScaleY());
		}
		if (renderer.findTexture(key + "_Wheel") == null) {
			renderer.createTextureConfig(key + "_Wheel", "graphics/cars/" + car.getWheelTexture() + ".png", Bitmap.Config.ARGB_8888);
		}
	}

	/** Tuning presets (CarSpec: slot, type = preset number, setup). */
	@Override
	public final ArrayList getPresets() {
		return presets;
	}

	/**
	 * Updates maxLevel from the owned cars.
	 */
	public static void refreshCarSlots() {
		int level = 0;
		// A car whose load throws IOException is printed and skipped, so it does not count toward
		// maxLevel.
		for (OwnedCar car : instance.cars) {
			try {
				level = Math.max(level, instance.loadOwnedCar(null, car.slot).getLevel());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		maxLevel = level;
		FlurryStats.setMaxLevel(level);
	}

	/**
	 * Announces each newly completed achievement and grants its RP.
	 */
	public static void unlockAchievements() {
		ArrayList completed = Achievement.getCompletedAchievements(instance.context);
		// Flags are reset before the messages are posted, so a second call does not announce the
		// same achievements again.
		Achievement.resetCompleteFlags(instance.context);
		for (Object o : completed) {
			Achievement a = (Achievement) o;
			instance.handler.post(new AchievementUnlockedTask(instance, a.header, a.reward));
		}
	}

	// ---- races

	@Override
	public final Hashtable getBestRaces() {
		return bestRaces;
	}

	/** Own best time in ms at this level and distance, or -1. */
	@Override
	public final int getBestTime(int level, boolean quarterMile) {
		StoredEntry entry = bestRaces.get(StoredEntry.keyFor(level, quarterMile));
		return entry == null ? -1 : entry.value;
	}

	/**
	 * Keeps the race as the best one of its car level and distance when it is faster, then saves
	 * races.dat.
	 */
	public static void recordRaceResult(int level, int distance, int timeMs, byte[] ghost) {
		// Any distance other than QUARTER_MILE is stored under the non-quarter key.
		boolean quarter = distance == Distances.QUARTER_MILE;
		int key = StoredEntry.keyFor(level, quarter);
		StoredEntry best = instance.bestRaces.get(key);
		// Only a strictly lower time replaces the entry. Example: stored 11000 ms; 10800 replaces
		// it; 11000 or 11200 leaves it. A null ghost is stored as an empty array.
		if (best == null || timeMs < best.value) {
			instance.bestRaces.put(key, new StoredEntry(level, quarter, timeMs, ghost != null ? ghost : new byte[0]));
			// Writing races.dat and uploading run on a worker thread, in that order, so the upload
			// sends the file just written.
			new Thread(new Runnable() {
				@Override
				public void run() {
					new SaveRacesTask(instance).run();
					sendRaces();
				}
			}).start();
		}
	}

	/**
	 * Uploads races.dat, where friends find the player's best races, when SaveRacesTask marked it
	 * as not yet sent.
	 */
	static void sendRaces() {
		Context ctx = instance.context;
		// Needs the pending flag and a password. The flag is cleared only after setBestLaps
		// succeeds, so a failed upload is tried again on the next call.
		if (!PreferenceStore.getFlag(ctx, "needToSendRaceDataToServer") || password == null || password.length() == 0) {
			return;
		}
		try {
			DataInputStream dis = open("races.dat");
			byte[] data = new byte[dis.available()];
			dis.readFully(data);
			dis.close();
			UserApi.setBestLaps(password, data);
			PreferenceStore.putBoolean(ctx, "needToSendRaceDataToServer", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the serialized races hold no entry.
	 */
	public static boolean isEmptyRaceData(byte[] data) {
		return data == null || data.length == 0;
	}

	/** Sends the race as this level's and distance's battle ghost. */
	@Override
	public final void submitResult(final int level, final int distance, final int timeMs, final byte[] ghost) {
		// The password is captured before the thread starts. Server errors are only printed;
		// nothing is retried.
		final String pass = password;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					QuickBattles.setBasicBattle(pass, level, distanceCode(distance), timeMs, ghost);
				} catch (ServerException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 402/805/1609 m (or 400/800/1600) to the server's 400/800/1600. */
	public static int distanceCode(int distance) {
		// Worked: 402 / 400 = 1.005 rounds to 1, giving 400; 805 gives 2.0125, then 800; 1609
		// gives 4.0225, then 1600.
		return Math.round(distance / 400f) * 400;
	}

	/**
	 * distanceKey goes to the server unchanged, not through distanceCode. Any failure gives null.
	 */
	public static byte[] fetchOpponentData(int level, int distanceKey) {
		try {
			return QuickBattles.getBasicBattle(password, level, distanceKey).getRace();
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] createOpponent(int level, int distance, int vehicle) {
		try {
			return WorldRecords.getWorldRecord(level, distance, vehicle, 0).getRace();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reloads the world record table.
	 */
	public static void resetRecords() {
		UpgradeCache.load();
	}

	/**
	 * Loads the more-games feed into moreGames. VersionCheckTask calls it at start on its own
	 * thread and takes a failure (offline) as no feed: the entries then stay null. The feed is
	 * text, one item a line, its fields split by tabs: title (the item's key), game name,
	 * description, link, download link, image address, RP reward and file name ("popup" also
	 * offers the item as the main menu's promo popup).
	 */
	public static void noOp() throws IOException {
		ArrayList<CareerEntry> items = new ArrayList<CareerEntry>();
		BufferedReader feed = new BufferedReader(new InputStreamReader(new URL(MORE_GAMES_FEED).openStream(), "UTF-8"));
		for (String line; (line = feed.readLine()) != null;) {
			// The -1 limit keeps trailing empty fields, so a line ending in empty fields still has
			// its eighth entry.
			String[] f = line.split("\t", -1);
			// Each item's image is downloaded on this thread before the next line is read, so the
			// whole feed finishes before moreGames changes.
			InputStream image = new URL(f[5]).openStream();
			items.add(new CareerEntry(f[0], f[1], f[2], f[3], f[4], BitmapFactory.decodeStream(image), Integer.parseInt(f[6]), f[7]));
			image.close();
		}
		feed.close();
		moreGames.entries = items.toArray(new CareerEntry[items.size()]);
	}

	public static boolean isNetworkReady() {
		ConnectivityManager cm = (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// False with no connectivity service, no active network, or one not yet connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// ---- pro league

	@Override
	public final int getLeagueRating(int level) {
		// Levels index carStats directly; anything outside 0..10 throws
		// ArrayIndexOutOfBoundsException.
		return carStats[level];
	}

	@Override
	public final void setLeagueRating(int level, int points) {
		carStats[level] = points;
		PreferenceStore.saveRating(context, level, points);
	}

	/** Sum of the ratings of levels 0..9. */
	@Override
	public final int getLeagueRatingSum() {
		int sum = 0;
		// Level 10, the random-car tournament of registerRandomTourney, is left out of the sum.
		for (int i = 0; i < 10; i++) {
			sum += carStats[i];
		}
		return sum;
	}

	/**
	 * The player's points at this level from the server's ranking ("...~~~maxRank~points"), or the
	 * known rating when the ranking has none.
	 */
	public static int getRating(int level) {
		try {
			String text = ProLeague.getTourneyRating(password, level);
			// Example: "x~~~12~345" yields "12~345"; splitting on "~" gives ["12", "345"], and
			// index 1 parses to 345. Text without "~~~" after its first character, or a bad
			// number, falls back to the stored rating.
			int i = text.indexOf("~~~");
			if (i > 0) {
				return (int) Double.parseDouble(text.substring(i + 3).split("~")[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carStats[level];
	}

	/** The ranking text of a level, null when offline. */
	public static String getLevelData(int level) {
		try {
			return ProLeague.getTourneyRating(password, level);
		} catch (ServerException e) {
			return null;
		}
	}

	/** The legends list of a level (the level's ranking text), "" when offline. */
	public static String getLevelName(int level) {
		String text = getLevelData(level);
		return text == null ? "" : text;
	}

	public static TourneyInfoResponse registerTourney(int level, int distance, int vehicle) {
		try {
			// The distance is rounded to the server's 400/800/1600 first. Null on a server error.
			return ProLeague.registerTourney(password, level, distanceCode(distance), vehicle);
		} catch (ServerException e) {
			return null;
		}
	}

	/** A tournament of level 10, where everyone drives a random car. */
	public static TourneyInfoResponse registerRandomTourney(int distance) {
		return registerTourney(10, distance, 0);
	}

	/** The tourney's status text, or null when the server can't be reached. */
	public static String getTourneyStatus(String tid, int level, int distance) {
		try {
			return ProLeague.getTourneyStatus(tid, level, distanceCode(distance));
		} catch (ServerException e) {
			return null;
		}
	}

	public static void unregisterTourney(String tid, int level, int distance) {
		new Thread(new CancelTournamentTask(distance, level, tid)).start();
	}

	/**
	 * Keeps the distance of the finished pro race as the league screen's selected tab.
	 */
	public static void saveProLeagueProgress(int league, int tier, int distance) {
		// Only the distance is used: true selects the quarter-mile tab, and league and tier are
		// not stored.
		PreferenceStore.putBoolean(instance.context, "distance400Selected", distance == Distances.QUARTER_MILE);
	}

	// ---- name and server account

	public static void registerUser(String name, MainMenu menu, String key, boolean messages) {
		new Thread(new RegisterUserTask(name, key, menu, messages)).start();
	}

	/**
	 * Renames the registered player on the server. Returns 200 on success, -1 when the server
	 * cannot be reached, 504 when it is busy, 812 for a name it refuses, 842 for a name in use,
	 * 831 when the password is not accepted, else the server's error code.
	 */
	public static int checkName(String name) {
		try {
			// On success the new password and uid replace the old ones in memory and in
			// preferences before 200 is returned.
			UserResponse user = UserApi.registerUser(name, OptionType.fromValue(1), serverKey, password);
			password = user.getPassword();
			userId = user.getUid();
			PreferenceStore.putString(instance.context, "password", password);
			PreferenceStore.putString(instance.context, "userID", userId);
			assignedName = user.getName() != null && user.getName().length() > 0 ? user.getName() : name;
			return 200;
		} catch (ServerException e) {
			ErrorCode code = e.getErrorCode();
			switch (code) {
			case NONE:
				return -1;
			case SERVER_BUSY:
				return 504;
			case NAME_EXISTS:
				return 842;
			case NAME_INCORRECT:
			case NAME_LENGTH_MIN:
			case NAME_LENGTH_MAX:
			case DIRTY_NAME:
				return 812;
			case PASSWORD_INCORRECT:
			case UID_INCORRECT:
				return 831;
			default:
				// the server's own code: the number fromCode maps back to this constant
				int n = 601;
				while (n < 1000 && ErrorCode.fromCode(n) != code) {
					n++;
				}
				return n;
			}
		}
	}

	public static String getAssignedName() {
		return assignedName;
	}

	/**
	 * Drops the stored credentials the server no longer accepts, so the next registration makes a
	 * new account.
	 */
	public static void refreshCredentials(MainMenu menu) {
		// Clearing the statics and writing "" to preferences empties both copies, so the next
		// start reads empty credentials.
		password = null;
		userId = null;
		PreferenceStore.putString(menu, "password", "");
		PreferenceStore.putString(menu, "userID", "");
	}

	/** Credits the rewards the server holds for the player (offers, grants, renames). */
	public final void receiveRewards() {
		// Skipped without a password, since the server call needs it.
		if (password != null && password.length() > 0) {
			new Thread(new ReceiveRewardsTask(this)).start();
		}
	}

	// ---- friends

	public static ArrayList<SaveData> getFriends() {
		return friendsList;
	}

	public static void searchName(String name) {
		new Thread(new AddFriendTask(name)).start();
	}

	/**
	 * The best races (races.dat) a player keeps on the server, in Base64; null when the player is
	 * unknown or the server cannot be reached.
	 */
	public static String fetchPlayerData(String name) {
		try {
			byte[] data = UserApi.getBestLaps(name);
			return data == null || data.length == 0 ? null : Codec.encode(data);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Parses fetchPlayerData's text into entries keyed like bestRaces.
	 */
	public static Hashtable parseFriendData(String text) throws IOException {
		return readRaces(new DataInputStream(new ByteArrayInputStream(Codec.decode(text))));
	}

	/** Saves the friends list (friends.dat). */
	public static void showStatsToast() {
		new Thread(new SaveFriendsTask()).start();
	}

	/**
	 * Reads friends.dat once per start; later calls keep the list in memory, which is newer than
	 * the file while a save runs on its thread.
	 */
	public static void loadFriends() {
		if (friendsRead) {
			return;
		}
		friendsRead = true;
		ArrayList<SaveData> list = new ArrayList<SaveData>();
		try {
			DataInputStream dis = open("friends.dat");
			// A missing file leaves an empty list. A read error partway keeps the entries read so
			// far, since the list is assigned after the catch.
			if (dis != null) {
				int n = dis.readInt();
				for (int i = 0; i < n; i++) {
					list.add(new SaveData(dis));
				}
				dis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		friendsList = list;
	}

	public static void removeFriend(int index) {
		// The list is saved and the friends screen rebuilt with the same index, which is now the
		// row after the removed one.
		friendsList.remove(index);
		showStatsToast();
		showFriends(index);
	}

	/** Rebuilds the friends screen, if it is on, with this row selected (as AddFriendTask does). */
	private static void showFriends(int row) {
		if (instance.scene instanceof FriendsMenu) {
			((FriendsMenu) instance.scene).loadFriends(instance.currentScene, row);
		}
	}

	/** Fetches a friend's races again (runs on a worker thread). */
	public static void refreshFriend(int index) {
		// Runs its server call on the calling thread. A found player's entry is replaced in place,
		// keeping both the Base64 text and its parsed table.
		SaveData friend = friendsList.get(index);
		String data = fetchPlayerData(friend.getTitle());
		if (data == null) {
			instance.showToast(getStringResource(com.telrilin.DrrragRacing.R.string.TXT_PLAYER_NOT_FOUND));
			return;
		}
		try {
			friendsList.set(index, new SaveData(friend.getTitle(), data, parseFriendData(data)));
			showStatsToast();
			showFriends(index + 1);
		} catch (Exception e) {
			instance.showToast(getStringResource(com.telrilin.DrrragRacing.R.string.TXT_LOADING_DATA_ERR));
		}
	}

	// ---- files

	private static DataInputStream open(String name) {
		// Returns null when the file cannot be opened, so every caller checks for null before
		// reading.
		try {
			return new DataInputStream(new BufferedInputStream(instance.context.openFileInput(name)));
		} catch (IOException e) {
			return null;
		}
	}

	private void write(String name, ByteArrayOutputStream data) throws IOException {
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		out.write(data.toByteArray());
		out.close();
	}

	/**
	 * Reads entries until EOFException. A later entry with the same key replaces an earlier one.
	 */
	private static Hashtable<Integer, StoredEntry> readRaces(DataInputStream dis) throws IOException {
		Hashtable<Integer, StoredEntry> table = new Hashtable<Integer, StoredEntry>();
		while (true) {
			StoredEntry entry;
			try {
				entry = StoredEntry.read(dis);
			} catch (EOFException e) {
				break;
			}
			table.put(StoredEntry.keyFor(entry.slot, entry.enabled), entry);
		}
		return table;
	}

	/**
	 * The catalog: a little-endian record count, then that many records as Car.read reads them,
	 * the record's position being the car id.
	 */
	private void loadCatalog() throws IOException {
		DataInputStream dis = new DataInputStream(new BufferedInputStream(context.getAssets().open("data/cars.dat")));
		// DataInputStream reads big-endian, so the little-endian count needs reverseBytes: bytes
		// 05 00 00 00 read as 0x05000000, then reverse to 5.
		int count = Integer.reverseBytes(dis.readInt());
		catalog.clear();
		carIds.clear();
		for (int i = 0; i < count; i++) {
			Car car = Car.read(dis, i);
			catalog.add(car);
			carIds.add(car.getBrand());
		}
		dis.close();
	}

	private void loadPlayerData() {
		cash = START_CASH;
		rp = START_RP;
		// All three null means a normal start, so credentials come from preferences. Otherwise a
		// restore set them, and they are written to preferences for this start.
		if (userName == null && password == null && userId == null) {
			password = PreferenceStore.getString2(context, "password");
			userId = PreferenceStore.getString2(context, "userID");
		} else {
			// credentials a restored backup left for this start
			PreferenceStore.putString(context, "password", password == null ? "" : password);
			PreferenceStore.putString(context, "userID", userId == null ? "" : userId);
		}
		String restoredName = userName;
		try {
			DataInputStream dis = open("save15.dat");
			if (dis != null) {
				cash = dis.readInt();
				rp = dis.readInt();
				String name = dis.readUTF();
				// A name left by a restore wins over the file's; an empty name in the file becomes
				// null.
				userName = restoredName != null ? restoredName : name.length() > 0 ? name : null;
				int n = dis.readInt();
				for (int i = 0; i < n; i++) {
					// Each car record is length-prefixed and parsed from its own buffer, so a
					// short record ends early without misaligning the next one.
					byte[] record = new byte[dis.readInt()];
					dis.readFully(record);
					OwnedCar car = new OwnedCar();
					try {
						car.readCar(new DataInputStream(new ByteArrayInputStream(record)));
					} catch (EOFException e) {
						// writeCar leaves out paint groups that were never set
					}
					cars.add(car);
				}
				dis.close();
			}
			dis = open("save152.dat");
			if (dis != null) {
				// Field order must stay the same as in savePlayerData's save152.dat block.
				player.selectedCarId = dis.readInt();
				player.launchCount = dis.readInt();
				player.racesWon = dis.readInt();
				player.racesTotal = dis.readInt();
				player.wins = dis.readInt();
				player.points = dis.readInt();
				player.firstRecordTime = dis.readFloat();
				player.secondRecordTime = dis.readFloat();
				player.generalStat6 = dis.readInt();
				player.generalStat7 = dis.readInt();
				player.generalStat8 = dis.readInt();
				player.generalStat10 = dis.readInt();
				player.distance = dis.readFloat();
				savedEmail = readText(dis);
				savedPin = readText(dis);
				dis.close();
			}
			dis = open("carstats15v2.dat");
			if (dis != null) {
				int n = dis.readInt();
				for (int i = 0; i < n; i++) {
					// Records for slots no longer owned are read, to keep the stream aligned, and
					// then dropped.
					OwnedCar car = getCar(dis.readInt());
					CarStats stats = new CarStats();
					stats.firstRecordTime = dis.readInt();
					stats.secondRecordTime = dis.readInt();
					stats.topSpeed = dis.readFloat();
					if (car != null) {
						car.setStats(stats);
					}
				}
				dis.close();
			}
			dis = open("presets.dat");
			if (dis != null) {
				int n = dis.readInt();
				for (int i = 0; i < n; i++) {
					CarSpec spec = new CarSpec();
					spec.slot = dis.readInt();
					spec.type = dis.readInt();
					if (dis.readBoolean()) {
						spec.readSpec(dis);
					}
					presets.add(spec);
				}
				dis.close();
			}
			dis = open("races.dat");
			if (dis != null) {
				bestRaces = readRaces(dis);
				dis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		loadFriends();
		for (int i = 0; i < carStats.length; i++) {
			carStats[i] = PreferenceStore.loadRating(context, i);
		}
		// Counts this start; the new value reaches disk with the next save.
		player.launchCount++;
	}

	private static String readText(DataInputStream dis) throws IOException {
		String s = dis.readUTF();
		return s.length() == 0 ? null : s;
	}

	/**
	 * Writes the player's files: save15.dat (cash, RP, name, cars), save152.dat (stats, profile),
	 * carstats15v2.dat (records per car), presets.dat (tuning presets) and preference.dat.
	 */
	public final synchronized void savePlayerData() {
		if (!loaded) {
			return;
		}
		// snapshots: other threads may change the lists meanwhile
		ArrayList<OwnedCar> cars = new ArrayList<OwnedCar>(this.cars);
		ArrayList<CarSpec> presets = new ArrayList<CarSpec>(this.presets);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bytes);
			dos.writeInt(cash);
			dos.writeInt(rp);
			dos.writeUTF(getPlayerName());
			dos.writeInt(cars.size());
			for (OwnedCar car : cars) {
				ByteArrayOutputStream record = new ByteArrayOutputStream();
				car.writeCar(new DataOutputStream(record));
				// Length prefix per car, matching loadPlayerData, which reads each record into its
				// own buffer.
				dos.writeInt(record.size());
				record.writeTo(dos);
			}
			dos.close();
			write("save15.dat", bytes);

			bytes = new ByteArrayOutputStream();
			dos = new DataOutputStream(bytes);
			dos.writeInt(player.selectedCarId);
			dos.writeInt(player.launchCount);
			dos.writeInt(player.racesWon);
			dos.writeInt(player.racesTotal);
			dos.writeInt(player.wins);
			dos.writeInt(player.points);
			dos.writeFloat(player.firstRecordTime);
			dos.writeFloat(player.secondRecordTime);
			dos.writeInt(player.generalStat6);
			dos.writeInt(player.generalStat7);
			dos.writeInt(player.generalStat8);
			dos.writeInt(player.generalStat10);
			dos.writeFloat(player.distance);
			dos.writeUTF(savedEmail == null ? "" : savedEmail);
			dos.writeUTF(savedPin == null ? "" : savedPin);
			dos.close();
			write("save152.dat", bytes);

			bytes = new ByteArrayOutputStream();
			dos = new DataOutputStream(bytes);
			dos.writeInt(cars.size());
			for (OwnedCar car : cars) {
				CarStats stats = car.getStats();
				dos.writeInt(car.slot);
				dos.writeInt(stats.firstRecordTime);
				dos.writeInt(stats.secondRecordTime);
				dos.writeFloat(stats.topSpeed);
			}
			dos.close();
			write("carstats15v2.dat", bytes);

			bytes = new ByteArrayOutputStream();
			dos = new DataOutputStream(bytes);
			dos.writeInt(presets.size());
			for (CarSpec spec : presets) {
				dos.writeInt(spec.slot);
				dos.writeInt(spec.type);
				boolean hasSetup = !Float.isNaN(spec.rating) && spec.values != null;
				dos.writeBoolean(hasSetup);
				spec.writeSpec(dos);
			}
			dos.close();
			write("presets.dat", bytes);

			PreferenceStore.saveToFile(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ---- lifecycle

	public final void onPause() {
		Renderer r = currentScene;
		if (r != null) {
			r.pause();
		}
		// Saving on pause keeps changes made since the last save if the process is stopped.
		savePlayerData();
	}

	public final void onResume() {
		Renderer r = currentScene;
		if (r != null) {
			r.resume();
		}
	}
}
