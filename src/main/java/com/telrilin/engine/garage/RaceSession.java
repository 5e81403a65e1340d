/*
 * Runs one drag race from launch to the results screen as a phase machine driven by draw: phase -1
 * builds the race scene, 0 is the pre-start rev and traffic light, 1 is the race itself, 2 lets
 * the cars run on after the finish, and 3 shows and pays out the results. load(Renderer, Context,
 * GameContext) must run first; it builds both cars, textures and engine sounds, and only then sets
 * initialized, which draw and the touch handlers wait for. Touch and key handlers turn input into
 * throttle, shifts, nitro and results-screen buttons, and each hero shift or nitro is logged with
 * its race time. saveRaceState serialises that log with the car setup, and parseGhostData reads
 * the same layout back so an online opponent replays it through replayOpponentActions. Results
 * feed records, achievements, analytics and rewards before closeResults or onBackPressed switch to
 * the screen that matches the race type.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.billing.BillingCatalog;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.analytics.FlurryStats;
import com.telrilin.ads.AdManager2;
import com.telrilin.engine.CarStats;
import com.telrilin.engine.CompleteListener;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.RaceConfig;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.SoundManager;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.Texture;
import com.telrilin.engine.UnitFormatter;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.achievements.RaceState;
import com.telrilin.engine.achievements.UpgradeCache;
import com.telrilin.engine.achievements.UpgradeTable;
import com.telrilin.engine.upgrade.anim.TimedAction;
import com.telrilin.engine.upgrade.anim.TrafficLight;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;
import com.telrilin.engine.hud.MessageBanner;
import com.telrilin.engine.modeselection.ModeSelectionScreen;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class RaceSession implements MenuScreen {
	/**
	 * Pixel offset added in distanceToPixels; buildRaceScreen sets it to the larger of the two
	 * cars' getBestSpeed values. Being static, it is shared by every session.
	 */
	static float finishLine;
	/**
	 * Built once when the class is initialised, so each entry is resolved from the string
	 * resources through GameView at that moment.
	 */
	private static final String[] tipsOfDay = new String[]{
			GameView.getStringResource(R.string.TXT_TIPOFDAY_1),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_2),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_3),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_4),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_5),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_6),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_7),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_8),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_9),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_10),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_12),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_13),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_14),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_15),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_16),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_17),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_18),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_19),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_20),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_22),
			GameView.getStringResource(R.string.TXT_TIPOFDAY_23)};
	// simulated car speed
	static float speedFactor = 0.9f;
	/**
	 * Race-time marks in ms; updateRaceFrame moves bonusIndex past a mark once elapsedMs exceeds
	 * it, at most one mark per frame.
	 */
	private static final int[] bonusTimes = {1000, 2000, 3000};
	/**
	 * Return codes of parseGhostData: OK after a full read, FAILED for a bad car index, a bad
	 * action count or any error in the fixed part, READ_ERROR for an error in the tuning block
	 * that follows, and OWN_CAR when the ghost carries the local player's name.
	 */
	public static int RESULT_OK = 1;
	public static int RESULT_FAILED = 2;
	public static int RESULT_OWN_CAR = 3;
	public static int RESULT_READ_ERROR = 4;
	/**
	 * Fetched in load; if getSystemService throws, the exception is printed and this stays unset.
	 */
	private Vibrator vibrator;
	GameContext host;
	boolean isWinner;
	RaceState raceStats;
	/**
	 * Per gear index, the rpm at which the pacer in computeShiftPoints shifted up; above it
	 * paintTachoZones paints ticks plain again.
	 */
	private int[] shiftPointsB;
	/**
	 * Milliseconds the throttle has been held in phase 0, summed while paused is set; on release a
	 * count above 700 with rpm over 60 % of redline may play blow-off and exhaust samples, then it
	 * is reset to 0.
	 */
	private int tachoLastIndex;
	private Texture roadTexture;
	/**
	 * Set when the indicator reaches the over-rev state (-1) after launch; it keeps forcing -1 in
	 * updateTachoHighlight and makes the next rated shift count as -1, until shiftUp clears it.
	 */
	private boolean shiftLatched;
	/**
	 * SystemClock mark; for 300 ms after it the indicator is held on the perfect state (2), so a
	 * short perfect window stays visible.
	 */
	private long lastShiftBlinkTime;
	/**
	 * Earliest SystemClock time for the next vibration pulse; each pulse pushes it forward so
	 * pulses are spaced apart.
	 */
	private long nextVibrateTime;
	/**
	 * Last time a touch came within 40 px of the shift-up button; shiftLocked is released once 400
	 * ms pass without such a touch.
	 */
	private long lastShiftTouchTime;
	private Typeface digitalFont;
	private Typeface labelFont;
	private Shape tutorialOverlay;
	/**
	 * When true, placeCarSprites recreates the disk, wheel and detail textures even if they
	 * already exist; load sets it to false.
	 */
	private boolean reloadTextures;
	private MenuButton nextButton;
	private MenuButton shareButton;
	private MenuButton hintButton;
	/**
	 * Panel built for the results screen: deactivated on creation, activated with the buttons once
	 * the payout has finished counting, and given the current cash and RP on every results frame.
	 */
	private HeaderPanel countdownLights;
	/**
	 * Traffic light started by the first pauseRace; updateRaceFrame ticks it and moves to phase 1
	 * when it reports finished.
	 */
	TimedAction startSequence;
	/**
	 * Top rpm of the tachometer scale, a whole thousand chosen in buildRaceScreen; every tick loop
	 * steps 0..tachoMax by 125.
	 */
	private int tachoMax;
	/**
	 * Per gear index, the rpm where the pacer's shift state first reached 2 or 99 % of redline;
	 * paintTachoZones paints ticks green from here.
	 */
	private int[] shiftPointsA;
	/**
	 * Per gear index, the rpm where the pacer's shift state first reached 1 or 2 (or 99 % of
	 * redline); ticks above it and below shiftPointsA are painted blue.
	 */
	private int[] shiftPointsC;
	/**
	 * True while the pro-race countdown timer is drawn red after running out; the first frame
	 * outside that branch sets the font back to dark and clears it.
	 */
	private boolean blinkRed;
	/**
	 * Results tab shown by drawResults: 0 winnings, 1 checkpoint and shift stats, 2 car setup;
	 * switched by tapping the tab sprites in onTouchUp.
	 */
	private int infoTab;
	/**
	 * Built lazily at one third, two thirds and all of redline + 1000 rpm; these split the rpm
	 * range among the idle, middle and max engine loops.
	 */
	private float[] soundThresholds;
	/**
	 * True when a single looped sample (slot 0) is pitched by rpm instead of the three cross-faded
	 * loops; set when any of the hero's three engine sound ids is 0 or the old-sounds preference
	 * is on.
	 */
	private boolean useOldEngineSound;
	private MessageBanner tutorialBox;
	private TextLabel hintLabel;
	/**
	 * elapsedMs until which the tutorial shows the early-shift hint; shiftUp sets it 2000 ms ahead
	 * after a shift rated 0.
	 */
	private long hintShowUntil;
	Car hero;
	Car opponent;
	int trackType;
	/**
	 * Set at launch when getShiftRating returned 2; counted for achievement 8 and checked by the
	 * driving hint.
	 */
	boolean perfectStart = false;
	public boolean isProRace = false;
	public boolean isCareerRace = false;
	/**
	 * careerStage and careerLevel index GameView.raceStats.completed; a won race at careerLevel 4
	 * awards a prize car in drawResults and reports the stage win for achievements.
	 */
	public int careerStage = 0;
	public int careerLevel = 0;
	public int pendingCounter = 0;
	/**
	 * Offline, 0 slows the opponent and applies a handicap in load; a win with 2 counts towards
	 * achievement 0.
	 */
	public int finishPlace = 0;
	/**
	 * Shown and awarded only on a win; analytics receive half of it.
	 */
	public int respectPoints = 0;
	/**
	 * Added to the payout only when the hero wins.
	 */
	public int prizeBonus = 0;
	/**
	 * Target race time in seconds for the startMode 0 opponent search, which works in ms (rating *
	 * 1000).
	 */
	public float rating = 0;
	/**
	 * Hero setup; load falls back to the selected car when null. Car records in drawResults are
	 * only written when it is an OwnedCar.
	 */
	public CarSpec raceSetup = null;
	/**
	 * Opponent setup; when set, load builds the opponent from it instead of searching the
	 * catalogue. parseGhostData fills it from ghost bytes.
	 */
	public CarSpec raceSetupOverride = null;
	/**
	 * Ghost final drive read by parseGhostData, clamped to 1..5 (else 4) and applied only together
	 * with gearRatioOverride.
	 */
	private float finalDriveOverride = 5f;
	/**
	 * Ghost body scales; NaN means the ghost carried none, and load then uses the setup's tune
	 * values if present.
	 */
	private float bodyScaleOverrideA = Float.NaN;
	private float bodyScaleOverrideB = Float.NaN;
	private float bodyScaleOverrideC = Float.NaN;
	/**
	 * Ghost disk scales; NaN leaves the opponent's own disk scale.
	 */
	private float diskScaleOverrideA = Float.NaN;
	private float diskScaleOverrideB = Float.NaN;
	private float diskScaleOverrideC = Float.NaN;
	/**
	 * Ghost gear ratios, each outside 0.4..5 or NaN replaced by 1; when present, load also applies
	 * finalDriveOverride and redlineOverride.
	 */
	private float[] gearRatioOverride = null;
	/**
	 * Read from the ghost at the position where saveRaceState writes the nitro duration, clamped
	 * to 2000..5000 (else 3000), and passed to setNitroDuration.
	 */
	private int redlineOverride = 3000;
	/**
	 * Ghost driver name; drawn over the cars and on the results screen, and compared with the
	 * local name to detect the player's own ghost.
	 */
	private String opponentName = null;
	/**
	 * League rating from the ghost; drawStars turns it into stars beside the opponent's name.
	 */
	private int opponentLevel = 0;
	/**
	 * 0 picks the opponent by target time (rating); any other value is a price budget for choosing
	 * a car and buying upgrades.
	 */
	public int startMode = 0;
	/**
	 * Boss level index, or -1; when set the result shows level bossLevel + 1 and tags the race
	 * BOSS, and a win marks the level done for this distance.
	 */
	public int bossLevel = -1;
	public boolean isFriendRace = false;
	public boolean isRecordRace = false;
	public boolean isTestRace = false;
	public int upgradeCount = 0;
	public boolean isRandomBattle = false;
	public boolean isBetRace = false;
	/**
	 * raceDistance is normalised by setRaceDistance, which sets raceMode to it too. raceMode is a
	 * distance or, for a bet race, the distance + 1 given to setRaceMode, and is used only when
	 * recording the result.
	 */
	int raceDistance = Distances.QUARTER_MILE;
	int raceMode = Distances.QUARTER_MILE;
	private int startRpm = 0;
	/**
	 * Hero actions as Point(type, race time ms): 0 shift up, 1 shift down, 2 nitro; saveRaceState
	 * writes them for replay.
	 */
	private ArrayList<Point> actionLog = new ArrayList<Point>();
	/**
	 * Tier 10 shows upgrade icons over the opponent car and skips record-type achievements; in a
	 * pro race it also keeps the result from being submitted or recorded.
	 */
	int trackTier = 0;
	int goodShifts = 0;
	int perfectShifts = 0;
	private int totalShifts = 0;
	/**
	 * Launch bonus per level: 25 for a good launch, 50 for a perfect one; setPhase(3) multiplies
	 * it by level + 1.
	 */
	private int launchBonusBase = 0;
	/**
	 * -1 build, 0 pre-start, 1 racing, 2 run-out after the finish, 3 results; changed only through
	 * setPhase.
	 */
	private int phase = -1;
	boolean isOnline = false;
	/**
	 * Launch rpm read from the ghost; applied to an online opponent in load.
	 */
	int opponentStartRpm = 0;
	/**
	 * Ghost actions not yet replayed, as Point(type, race time ms); replayOpponentActions removes
	 * each once the opponent's race time reaches it.
	 */
	private ArrayList<Point> pendingActions = new ArrayList<Point>();
	boolean isTuningDrive = false;
	/**
	 * Makes updateIntro start the pro-race status thread only once.
	 */
	private boolean statusPolling = false;
	/**
	 * Set as the last step of load; draw and the touch handlers do nothing until it is true.
	 */
	boolean initialized = false;
	/**
	 * Race time when the wheel-spin icon was last shown; while slipping it is shown again only
	 * when 150 ms of race time have passed.
	 */
	float wheelSpinShownAt = 0;
	/**
	 * Cleared by shiftDown; while false a shift-up is not rated and the first-gear shift prompt is
	 * not played.
	 */
	boolean canShift = true;
	/**
	 * Set by each shift-up so a held finger does not shift again; cleared by lifting within 80 px
	 * of the button or, on SDK 5 and later, 400 ms after the last touch near it.
	 */
	boolean shiftLocked = false;
	/**
	 * Set by nitro and shift-down and cleared when the touch lifts over those buttons; while set,
	 * shift-down by touch is ignored.
	 */
	boolean gearPressed = false;
	float maxAcceleration = 0;
	/**
	 * Sum of frame deltas while initialised and not tutorial-paused; drives the tutorial start,
	 * the pro-race 5 s countdown and the bonus marks.
	 */
	long elapsedMs = 0L;
	/**
	 * Reset on entering phase 2 and summed in updateIntro, which ends the run-out after 1500 ms
	 * outside pro races.
	 */
	long accumulatedMs = 0L;
	/**
	 * Stays true only if the hero was never behind the opponent during the race; a win then raises
	 * achievement 11.
	 */
	boolean firstShiftPending = true;
	/**
	 * Set at the finish of an online race when the hero is ahead and isCleanRun holds; a win then
	 * raises achievement 12.
	 */
	boolean wonByBestLapFlag = false;
	/**
	 * Set when the hero is behind with less than 4 distance units to go; a win then raises
	 * achievement 13.
	 */
	boolean nearFinishFlag = false;
	private int bonusIndex = 0;
	/**
	 * True while the power button or its key is held in phase 0; the hero revs while it is set and
	 * brakes otherwise.
	 */
	boolean paused = false;
	/**
	 * Textures for roadside props spawned at random in moveCarsForward.
	 */
	private String[] bonusSpriteNames = {"spot", "wire1", "wire2"};
	private String gearDownName = "gearButtonDown";
	private String gearUpName = "gearButtonUP";
	private String powerButtonName = "powerButton";
	private String nitroButtonName = "nitroButton";
	private String tutorArrowName = "tutorArrow";
	private String waitForPlayersName = "waitForPlayers";
	/**
	 * Every phase 1 frame delta is appended here.
	 */
	private ArrayList<Integer> frameTimes = new ArrayList<Integer>();
	/**
	 * Floating sign notices (launch, shift, win, lose, over-rev) animated by updateBonusNotices.
	 */
	ArrayList<SlotInfo> bonusNotices = new ArrayList<SlotInfo>();
	private boolean skipIntro = false;
	/**
	 * While true, draw skips the race update and the tint overlay is visible; only a touch on the
	 * highlighted button clears it.
	 */
	private boolean tutorialPaused = false;
	boolean isTutorial = false;
	/**
	 * Tutorial progress: 1 before the first prompt, 2 waiting for the power button, 3 launched and
	 * waiting for a shift window, 4 shifting.
	 */
	private int tutorialStep = 1;
	/**
	 * Countdown in ms after a tutorial pause starts, during which touches are ignored; each pause
	 * starts it at 500.
	 */
	private int tutorialTimer = 0;
	String wheelSpinName = "wheelSpin";
	/**
	 * Names of the star sprites drawn by drawStars, removed at launch.
	 */
	private ArrayList<String> starSprites = new ArrayList<String>();
	private ArrayList<String> upgradeSprites = new ArrayList<String>();
	/**
	 * Static texts of the results screen, drawn every results frame.
	 */
	ArrayList<TextLabel> winTexts = new ArrayList<TextLabel>();
	/**
	 * Result rows with payout thresholds; drawResults reveals them in order as totalPayout grows.
	 */
	ArrayList<LabelSlot> resultRows = new ArrayList<LabelSlot>();
	/**
	 * Shown payout, counted from 0 up to payoutTarget over payoutDuration ms.
	 */
	float totalPayout = 0;
	/**
	 * Total payout computed in setPhase(3).
	 */
	int payoutTarget = 10;
	int respectAwarded = 0;
	boolean resultsShown = false;
	/**
	 * Length of the payout count-up; 0 (set with the ad-free purchase) makes the float division
	 * infinite, so the count-up ends on the first results frame.
	 */
	int payoutDuration = 3000;
	/**
	 * Guards applyRaceReward so the reward is applied once.
	 */
	boolean resultStarted = false;
	/**
	 * Objects placed along the track (finish, start props, roadside props), updated by scrollRoad
	 * each frame.
	 */
	ArrayList<FloatingText> trackSprites = new ArrayList<FloatingText>();
	/**
	 * finishLine minus each car's getBestSpeed, added to that car's sprite position so both cars
	 * share one reference point.
	 */
	float endDeltaA = 0;
	float endDeltaB = 0;
	/**
	 * Hero distance at which the next roadside prop spawns; each spawn moves it 2 * spawnInterval
	 * ahead.
	 */
	float nextSpawnTime = 0;
	int spawnInterval = 20;
	int spawnBase = 150;
	Random random = new Random();
	/**
	 * Direction of the wait-for-players pulse in updateIntro.
	 */
	boolean pulseUp = true;
	boolean maxReached = false;
	/**
	 * Needle value, moved towards the real rpm by at most 20 rpm per ms.
	 */
	private float displayedRpm = 1500;
	private String car1Name = "car1";
	private String car2Name = "car2";
	private String road1Name = "road1";
	private String road2Name = "road2";
	private String arrowName = "arrow";
	private String layer1aName = "layer1_1";
	private String layer1bName = "layer1_2";
	private String layer3aName = "layer3_1";
	private String layer3bName = "layer3_2";
	private String indicatorsName = "indicators_large";
	private String shiftAnimName = "shiftanimation";
	private String powerAnimName = "poweranimation";
	private String startPropsName = "start_props";
	/**
	 * Set as the indicator's complete listener while it plays the over-rev frames.
	 */
	private CompleteListener gearButtonListener = new ShakeEffect(this);
	private CompleteListener nitroButtonListener = new FlashEffect(this);
	/**
	 * Hero rpm on the last perfect-indicator frame, used to tell whether rpm is still rising.
	 */
	private float lastRpmSample = 0;
	float prevRpm = 0;
	float gaugeScale = 100f;
	float gaugeOffset = 0f;
	TextLabel unitLabel = null;
	TextLabel gearLabel = null;
	TextLabel timerLabel = null;
	TextLabel speedLabel = null;
	TextLabel gearNumberLabel = null;
	TextLabel driverNameLabel = null;
	TextLabel opponentNameLabel = null;
	TextLabel[] upgradeLabels = new TextLabel[7];
	// cache of number strings for the speed and gear labels
	private String[] tachoLabels = new String[550];
	/**
	 * Set on the first phase 0 frame; engine sounds and vibration start 500 ms later, and until
	 * 700 ms the engine revs on its own if below 1500 rpm.
	 */
	private long engineStartTime = Long.MAX_VALUE;
	/**
	 * Playback rates for the idle, middle and max loops and, in the last slot, the turbo loop;
	 * each keeps its last value when its rpm band is left.
	 */
	private float[] enginePitch = new float[4];
	/**
	 * True from a touch-up until the next drag, so a tutorial pause is lifted only by a fresh
	 * touch.
	 */
	private boolean touchReleased = true;
	/**
	 * Direction (+1 or -1) of the tutorial hand's bobbing.
	 */
	private int arrowDirection = 1;

	/**
	 * Steps the car in 10 ms slices until it covers the distance and returns its race time in ms;
	 * used for trial runs when picking an opponent.
	 */
	private static int runUntilDistance(Renderer renderer, int distance, Car car) {
		while (car.getDistance() < distance) {
			car.updateDrive(renderer, 10, distance);
		}
		return car.getRaceTime();
	}

	/**
	 * Stars for an amount: 300 gives 1, 1000 gives 2, 2500 gives 3, 3500 gives 4, 4300 gives 5,
	 * and 5000 or more a single red star. For 3600 at cx 200 the four stars start at 200 - 30 =
	 * 170, 15 px apart. The y value is part of each sprite name, so the two rows drawn in
	 * setPhase(0) do not clash, and every name goes into starSprites for removal at launch.
	 */
	private void drawStars(Renderer renderer, int amount, int y, float cx) {
		y += 10;
		int stars;
		if (amount >= 5000) {
			stars = 1;
		} else if (amount >= 4300) {
			stars = 5;
		} else if (amount >= 3500) {
			stars = 4;
		} else if (amount >= 2500) {
			stars = 3;
		} else if (amount >= 1000) {
			stars = 2;
		} else if (amount >= 300) {
			stars = 1;
		} else {
			stars = 0;
		}
		int starX = (int) cx - stars * 15 / 2;
		for (int i = 0; i < stars; i++) {
			starSprites.add("star" + y + ":" + i);
			Shape star;
			if (amount < 5000) {
				star = renderer.createSprite("star" + y + ":" + i, "starL", starX + i * 15, y);
				star.setScale(0.66f);
			} else {
				// The red star uses its own texture made from starD.png and sits 10 px higher than
				// the normal stars.
				renderer.createTextureAdvanced("starRed", "graphics/starD.png", Bitmap.Config.ARGB_8888, 1.205f, 0.46f, 0.11f);
				star = renderer.createSprite("star" + y + ":" + i, "starRed", starX + i * 15, y - 10);
			}
			star.setLayer(14);
		}
	}

	/**
	 * Stores the new phase and does the one-time work for entering it; draw then runs that phase's
	 * per-frame method. Phase 0 is entered from buildRaceScreen, 1 when the traffic light
	 * finishes, 2 when the hero crosses the line, and 3 when updateIntro ends the run-out.
	 */
	private void setPhase(Renderer renderer, int phase) {
		this.phase = phase;
		switch (phase) {
			case 0: {
				// With skipIntro set, the power prompt, power button and shift prompt are hidden.
				if (skipIntro) {
					renderer.getSprite(powerAnimName).setAlpha(0);
					renderer.getSprite(powerButtonName).setAlpha(0);
					renderer.getSprite(shiftAnimName).setAlpha(0);
				}
				// Stars beside the player's name come from the league rating for the hero's level
				// (level 10 in a tier-10 pro race), and stars beside the opponent's name from the
				// ghost's level; each row is drawn only if its label already exists.
				int opponentLearning = host.getLeagueRating(hero.getLevel());
				if (isProRace && trackTier == 10) {
					opponentLearning = host.getLeagueRating(10);
				}
				if (opponentNameLabel != null) {
					drawStars(renderer, opponentLearning, 140, opponentNameLabel.getX());
				}
				if (driverNameLabel != null) {
					drawStars(renderer, opponentLevel, 21, driverNameLabel.getX());
				}
				renderer.unloadTexture(shiftAnimName);
				// The power prompt pulses through frames 0, 1, 2, 1 at 80 ms a frame.
				renderer.getSprite(powerAnimName).playAnimation(new int[]{0, 1, 2, 1}, 80, false);
				renderer.getSprite(powerAnimName).setCompleteListener(new ShowDamageEffect(this));
				break;
			}
			// Launch: the pre-start stars and upgrade icons go, and the launch rpm is kept for the
			// ghost data and the stats tab.
			case 1: {
				if (skipIntro) {
					renderer.getSprite(powerAnimName).setAlpha(0);
					renderer.getSprite(powerButtonName).setAlpha(0);
					renderer.getSprite(shiftAnimName).setAlpha(0);
				}
				for (String s : starSprites) {
					renderer.removeSprite(s);
				}
				for (String s : upgradeSprites) {
					renderer.removeSprite(s);
				}
				startRpm = (int) hero.getRpm();
				raceStats.startTime = startRpm;
				renderer.unloadTexture(powerButtonName);
				renderer.unloadTexture(powerAnimName);
				// Launch rating 1 gives a base of 25 and 2 gives 50 plus perfectStart; either adds
				// a start notice.
				int launchBonus = hero.getShiftRating();
				if (launchBonus > 0) {
					if (launchBonus == 1) {
						launchBonusBase = 25;
					} else {
						launchBonusBase = 50;
						perfectStart = true;
					}
					SlotInfo slotInfo = new SlotInfo(this);
					slotInfo.type = 0;
					slotInfo.text = "start";
					slotInfo.value = launchBonus;
					slotInfo.y = 300;
					bonusNotices.add(slotInfo);
				}
				// Now that phase is 1, the tachometer shows the first gear's shift zones.
				paintTachoZones(renderer, 0);
				break;
			}
			// Finish: store the final gear, serialise the run and, except for tier-10 pro, random
			// and test races, submit it; pro races show a waiting note and save progress on a
			// thread.
			case 2: {
				raceStats.gear = hero.getGearIndex();
				int level = hero.getLevel();
				boolean recordable = !(isProRace && trackTier == 10 || isRandomBattle || isTestRace);
				byte[] state = saveRaceState();
				if (recordable) {
					host.submitResult(level, raceDistance, hero.getRaceTime(), state);
				}
				if (isProRace) {
					tutorialBox.setText(GameView.getStringResource(R.string.PL_WAITING));
					tutorialBox.show(renderer);
					new Thread(new SaveProgressTask(this)).start();
				}
				// Starts WorldRecordTask on its own thread when UpgradeCache reports one for this
				// distance, level, car and time.
				if (UpgradeCache.isAvailable(GameView.distanceCode(this.raceDistance), hero.getLevel(), hero.getCarId(), hero.getRaceTime())) {
					new Thread(new WorldRecordTask(this)).start();
				}
				// Restarts the run-out clock used by updateIntro.
				accumulatedMs = 0L;
				renderer.unloadTexture(indicatorsName);
				break;
			}
			// Results: free race-only textures and hide the shift buttons, then build the summary
			// screen.
			case 3: {
				renderer.closeDialog();
				renderer.removeTexture("dialog_frame");
				renderer.removeTexture("dialog_close");
				renderer.removeTexture("dialog_tutor" + Dialog2.tutorialId);
				renderer.removeTexture("start_props");
				renderer.removeTexture("indicators_large");
				renderer.removeTexture("road_start");
				renderer.removeTexture(powerButtonName);
				renderer.removeTexture(tutorArrowName);
				renderer.removeTexture("signs");
				renderer.removeTexture(powerAnimName);
				renderer.removeTexture(shiftAnimName);
				Shape shape2 = renderer.getSprite(gearUpName);
				if (shape2 != null) {
					shape2.setVisible(false);
				}
				shape2 = renderer.getSprite(gearDownName);
				if (shape2 != null) {
					shape2.setVisible(false);
				}
				renderer.removeTexture("shiftDown");
				renderer.removeTexture("shiftUp");
				if (renderer.getDialog() != null) {
					renderer.closeDialog();
				}

				SoundManager.stopAll();
				// The opponent is driven to the line in 20 ms steps so its race time is final
				// before it is shown.
				while (opponent.getDistance() < raceDistance) {
					opponent.updateDrive(renderer, 20, raceDistance);
				}
				// A demo copy of the hero's car with the same upgrades drives the distance as a
				// reference; if it cannot be loaded the summary is not built.
				RaceConfig renderConfig = host.getPlayer();
				Car ghost;
				try {
					ghost = host.loadCar(renderer, hero.getCarId());
					ghost.enableDemo();
					ghost.setUpgrades(hero.getUpgradeLevels());
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				while (ghost.getDistance() < raceDistance) {
					ghost.updateDrive(renderer, 20, raceDistance);
				}
				int d = hero.getLevel() + 1;

				renderer.clearSprites();
				ghost.truncateRaceTime();
				// perf is reference time over hero time, clamped to 0.3..1.3. Example: reference
				// 12000 ms and hero 12500 ms give 0.96, which keeps 2 stars.
				float perf = (float) ghost.getRaceTime() / hero.getRaceTime();
				if (perf > 1.3f) {
					perf = 1.3f;
				} else if (perf < 0.3f) {
					perf = 0.3f;
				}

				renderer.createSprite("summary", "summary", 0.0f, 0.0f).setLayer(3);

				// The winner's name and time lines use colour -4411 and the other side's use -1.
				int opCol = isWinner ? -1 : -4411;
				int meCol = isWinner ? -4411 : -1;

				TextLabel aLabel = new TextLabel(isWinner ? GameView.getStringResource(R.string.TXT_YOU_WIN_BIG) : GameView.getStringResource(R.string.TXT_YOU_LOSE_BIG), 55, 115);
				aLabel.setFont(35, -1, Paint.Align.LEFT, labelFont);
				winTexts.add(aLabel);

				aLabel = new TextLabel("", 50, 440);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				winTexts.add(aLabel);

				// The hero's time is right-aligned at 350; its width is kept to limit both name
				// labels to 275 px minus it.
				aLabel = new TextLabel(String.format("%1$s " + GameView.getStringResource(R.string.TXT_SECOND_SIGN), formatSeconds(hero.getRaceTime())), 350, 180);
				aLabel.setFont(30, meCol, Paint.Align.RIGHT, labelFont);
				float nameWidth = aLabel.measureWidth();
				winTexts.add(aLabel);

				String seconds = String.format("%1$s " + GameView.getStringResource(R.string.TXT_SECOND_SIGN), formatSeconds(opponent.getRaceTime()));
				aLabel = new TextLabel(seconds, 350, 220);
				aLabel.setFont(30, opCol, Paint.Align.RIGHT, labelFont);
				winTexts.add(aLabel);

				// A record arrow appears when the hero beat the stored quarter-mile record
				// (quarter-mile races) or the second record time (other distances); tier-10 pro,
				// random and test races are skipped.
				if (!(isProRace && trackTier == 10 || isRandomBattle || isTestRace)) {
					if (raceDistance == Distances.QUARTER_MILE) {
						if (renderConfig.firstRecordTime > hero.getRaceTime()) {
							renderer.createSprite("arrowUpTime", "arrowUP", 358, 160).setLayer(13);
						}
					} else if (renderConfig.secondRecordTime > hero.getRaceTime()) {
						renderer.createSprite("arrowUpTime", "arrowUP", 358, 160).setLayer(13);
					}
				}

				aLabel = new TextLabel(GameView.getStringResource(R.string.TXT_MAX_SPEED), 55, 260);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				winTexts.add(aLabel);

				aLabel = new TextLabel(UnitFormatter.formatSpeed(hero.getPeakSpeedKmh()), 352, 260);
				aLabel.setFont(28, -1, Paint.Align.RIGHT, labelFont);
				winTexts.add(aLabel);

				// Arrows mark a new best top speed (achievement 6) and 0-60 time (achievement 3),
				// compared with the stored progress values.
				if (Achievement.getProgress(host.getContext(), 6) < hero.getPeakSpeedKmh()) {
					renderer.createSprite("arrowUpMaxSpeed", "arrowUP", 358, 240).setLayer(13);
				}
				aLabel = new TextLabel(PreferenceStore.isMetricWeight(host.getContext()) ? "0-100 km/h:" : "0-60 mph:", 55, 285);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				winTexts.add(aLabel);

				// A NaN time means the speed was never reached and shows as not available.
				String valString = Float.isNaN(hero.getTime60()) ? GameView.getStringResource(R.string.TXT_NA_LABEL) : String.format("%.2f " + GameView.getStringResource(R.string.TXT_SECOND_SIGN), hero.getTime60() / 1000f);
				aLabel = new TextLabel(valString, 352, 285);
				aLabel.setFont(28, -1, Paint.Align.RIGHT, labelFont);
				winTexts.add(aLabel);
				if (Achievement.getProgress(host.getContext(), 3) > hero.getTime60() / 1000f) {
					renderer.createSprite("arrowUp60", "arrowUP", 358, 267).setLayer(13);
				}
				aLabel = new TextLabel(PreferenceStore.isMetricWeight(host.getContext()) ? "0-160 km/h:" : "0-100 mph:", 55, 310);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				winTexts.add(aLabel);

				valString = Float.isNaN(hero.getTime100()) ? GameView.getStringResource(R.string.TXT_NA_LABEL) : String.format("%.2f " + GameView.getStringResource(R.string.TXT_SECOND_SIGN), hero.getTime100() / 1000f);
				aLabel = new TextLabel(valString, 352, 310);
				aLabel.setFont(28, -1, Paint.Align.RIGHT, labelFont);
				winTexts.add(aLabel);

				aLabel = new TextLabel(GameView.getStringResource(R.string.TXT_1_4_MI_LABEL), 55, 335);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				winTexts.add(aLabel);

				aLabel = new TextLabel(String.format("%.2f " + GameView.getStringResource(R.string.TXT_SECOND_SIGN), hero.getQuarterMileTime() / 1000f), 352, 335);
				aLabel.setFont(28, -1, Paint.Align.RIGHT, labelFont);
				winTexts.add(aLabel);

				aLabel = new TextLabel(GameView.getStringResource(R.string.TXT_PERFECT_SHIFTS), 55, 360);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				winTexts.add(aLabel);

				valString = perfectShifts + "/" + totalShifts;
				aLabel = new TextLabel(valString, 352, 360);
				aLabel.setFont(28, -1, Paint.Align.RIGHT, labelFont);
				winTexts.add(aLabel);

				aLabel = new TextLabel(GameView.getStringResource(R.string.TXT_RACE_RATING), 55, 385);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				winTexts.add(aLabel);

				// The race tag is chosen in this order: tuning or test, friend, record, boss,
				// career, online, offline; a boss race shows bossLevel + 1, others level + 1.
				String lvl = GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + " " + (bossLevel >= 0 ? bossLevel + 1 : d) + " "
						+ (isTuningDrive ? "TEST" : isTestRace ? "TEST" : isFriendRace ? "FR" : isRecordRace ? "WR" : bossLevel >= 0 ? "BOSS" : isCareerRace ? "CAREER" : isOnline ? "ONLINE" : "OFFLINE")
						+ " " + GameView.getStringResource(R.string.TXT_RACE);
				aLabel = new TextLabel(lvl, 435, 175);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				// Each LabelSlot carries the payout total at which the rows after it may appear:
				// headers carry the total so far, value rows the total including their own amount.
				resultRows.add(new LabelSlot(this, aLabel, 0));

				aLabel = new TextLabel(GameView.getStringResource(R.string.TXT_RACE_BONUS), 435, 200);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				resultRows.add(new LabelSlot(this, aLabel, 0));

				// Base bonus is 100 * perf² * (level + 1), and nothing for a tuning drive.
				// Example: perf 0.96 at level 2 gives 100 * 0.9216 * 3 = 276.
				int bonusAmount = (int) (100 * perf * perf * d);
				if (isTuningDrive) {
					bonusAmount = 0;
				}
				aLabel = new TextLabel("+$" + bonusAmount, 740, 200);
				aLabel.setFont(28, -1, Paint.Align.RIGHT, labelFont);
				resultRows.add(new LabelSlot(this, aLabel, bonusAmount));

				aLabel = new TextLabel(GameView.getStringResource(R.string.TXT_LAUNCH_BONUS), 435, 225);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				resultRows.add(new LabelSlot(this, aLabel, bonusAmount));
				// Continuing the example: a perfect launch adds 50 * 3 = 150, two perfect shifts 2
				// * 25 * 3 = 150, one good shift 15 * 3 = 45 and a 500 prize on a win, for a
				// target of 1121.
				launchBonusBase = launchBonusBase * d;
				bonusAmount += launchBonusBase;
				aLabel = new TextLabel("+$" + launchBonusBase, 740, 225);
				aLabel.setFont(28, -1, Paint.Align.RIGHT, labelFont);
				resultRows.add(new LabelSlot(this, aLabel, bonusAmount));

				aLabel = new TextLabel(GameView.getStringResource(R.string.TXT_PERFECT_SHIFT) + ":", 435, 250);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				resultRows.add(new LabelSlot(this, aLabel, bonusAmount));
				int addBonus = perfectShifts * 25 * d;
				bonusAmount += addBonus;
				aLabel = new TextLabel("+$" + addBonus, 740, 250);
				aLabel.setFont(28, -1, Paint.Align.RIGHT, labelFont);
				resultRows.add(new LabelSlot(this, aLabel, bonusAmount));

				aLabel = new TextLabel(GameView.getStringResource(R.string.TXT_GOOD_SHIFT), 435, 275);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				resultRows.add(new LabelSlot(this, aLabel, bonusAmount));
				addBonus = goodShifts * 15 * d;
				bonusAmount += addBonus;
				aLabel = new TextLabel("+$" + addBonus, 740, 275);
				aLabel.setFont(28, -1, Paint.Align.RIGHT, labelFont);
				resultRows.add(new LabelSlot(this, aLabel, bonusAmount));

				aLabel = new TextLabel(GameView.getStringResource(R.string.TXT_RACE_PRIZE), 435, 300);
				aLabel.setFont(28, -1, Paint.Align.LEFT, labelFont);
				resultRows.add(new LabelSlot(this, aLabel, bonusAmount));
				addBonus = isWinner ? prizeBonus : 0;
				bonusAmount += addBonus;
				aLabel = new TextLabel("+$" + addBonus, 740, 300);
				aLabel.setFont(28, -1, Paint.Align.RIGHT, labelFont);
				resultRows.add(new LabelSlot(this, aLabel, bonusAmount));
				payoutTarget = bonusAmount;
				// On a win respectAwarded takes respectPoints, and its rows are listed only when
				// it is positive.
				if (isWinner) {
					respectAwarded = respectPoints;
					if (respectPoints > 0) {
						aLabel = new TextLabel(GameView.getStringResource(R.string.TXT_RESPECT_WON), 435, 330);
						aLabel.setFont(32, 0xff8b2cff, Paint.Align.LEFT, labelFont);
						resultRows.add(new LabelSlot(this, aLabel, 0));

						aLabel = new TextLabel("+" + respectPoints, 740, 330);
						aLabel.setFont(32, 0xff8b2cff, Paint.Align.RIGHT, labelFont);
						resultRows.add(new LabelSlot(this, aLabel, 0));
					}
				}

				// With both name labels present the names are shown, trimmed to fit; otherwise
				// small car pictures stand in for them.
				if (driverNameLabel != null && opponentNameLabel != null) {
					aLabel = new TextLabel(opponentName, 55, 220);
					aLabel.setFont(32, opCol, Paint.Align.LEFT, labelFont);
					fitTextToWidth(aLabel, 275 - nameWidth);
					winTexts.add(aLabel);

					aLabel = new TextLabel(host.getPlayerName(), 55, 180);
					aLabel.setFont(32, meCol, Paint.Align.LEFT, labelFont);
					fitTextToWidth(aLabel, 275 - nameWidth);
					winTexts.add(aLabel);
				} else {
					placeCarSprites(renderer, "opponentCar", 55, 188, 0.3f, opponent);
					placeCarSprites(renderer, "heroCar", 55, 148, 0.3f, hero);
				}

				// perf 0.995 or more gives 3 stars, 0.95 up to 0.995 gives 2, and below that 1.
				// raceStats.finishOrder keeps this value. A loss below 0.9 removes one more star for
				// display only, so perf 0.85 on a loss records 1 and shows 0.
				int stars = 3;
				if (perf < .995) {
					stars = 2;
				}
				if (perf < .95f) {
					stars = stars - 1;
				}
				raceStats.finishOrder = stars;
				if (perf < .9f && !isWinner) {
					stars = stars - 1;
				}
				// Lit stars first, then dark ones up to three, 30 px apart.
				for (int i = 0; i < stars; i++) {
					renderer.createSprite("star" + i, "starL", 270 + i * 30, 365).setLayer(14);
				}
				for (int i = stars; i < 3; i++) {
					renderer.createSprite("star" + i, "starD", 270 + i * 30, 365).setLayer(14);
				}
				Shape line = renderer.createSprite("divider", "divider", 400f, 126);
				line.setCentered(1);
				line.setLayer(14);

				String label = GameView.getStringResource(R.string.TXT_NEXT);
				// Next, Share and Hint start hidden; drawResults shows them when the payout
				// finishes, Hint only after a loss.
				nextButton = new MenuButton(label, renderer, host, new ResultsNextAction(this));
				nextButton.hide();
				nextButton.setPosition(690, 417);

				String txt = GameView.getStringResource(R.string.TXT_SHARE);
				shareButton = new MenuButton(txt, renderer, host, new OpenMenuAction(this));
				shareButton.hide();
				shareButton.setPosition(495, 417);

				label = GameView.getStringResource(R.string.TXT_HINT);
				hintButton = new MenuButton(label, renderer, host, new ResultsHintAction(this));
				hintButton.hide();
				hintButton.setPosition(300, 417);

				countdownLights = new HeaderPanel(renderer, host, 735, 735, 15, 15);
				countdownLights.deactivate();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Drops the last character until the label fits the width, then adds "..." if anything was
	 * cut; the ellipsis is added after measuring, so it can reach past the width. Example:
	 * "Speedster" too wide for 80 px may become "Speed...".
	 */
	private static void fitTextToWidth(TextLabel aLabel, float width) {
		String text = aLabel.getText();
		boolean trim = false;
		while (aLabel.measureWidth() > width) {
			aLabel.setText(text.substring(0, text.length() - 1));
			text = aLabel.getText();
			trim = true;
		}
		aLabel.setText(trim ? text + "..." : text);
	}

	/**
	 * Formats ms as seconds with three decimals, padding the remainder with zeros: 12045 gives
	 * "12.045" and 5007 gives "5.007".
	 */
	private static String formatSeconds(int amount) {
		String result = amount / 1000 + ".";
		int millis = amount % 1000;
		if (millis < 10) {
			result += "00";
		} else if (millis < 100) {
			result += "0";
		}
		return result + millis;
	}

	/**
	 * Builds a summary-screen picture of a car from separate body, detail, disk and wheel sprites
	 * named from the prefix. The body texture is rebuilt on every call with the car's scale
	 * factors; disk, wheel and detail textures are created only when missing or when
	 * reloadTextures is set. Disk and wheel positions are the car's offsets scaled by 0.3; wheels
	 * sit on layer 11 behind the body (12), details on 13, disks on 14.
	 */
	private void placeCarSprites(Renderer renderer, String prefix, int offset, int y, float scale, Car vehicle) {
		String bodyName = "texture" + prefix;
		renderer.createTextureAdvanced(bodyName, "graphics/cars/" + vehicle.getCarName() + ".png", Bitmap.Config.ARGB_8888, vehicle.getBodyScaleX(), vehicle.getBodyScaleZ(), vehicle.getBodyScaleY());
		if (renderer.findTexture(vehicle.getCarName() + "_Disk") == null || reloadTextures) {
			renderer.createTextureAdvanced(vehicle.getCarName() + "_Disk", "graphics/cars/" + vehicle.getCarName() + "_Disk.png", Bitmap.Config.ARGB_8888,
					vehicle.getDiskScaleX(), vehicle.getDiskScaleZ(), vehicle.getDiskScaleY());
		}
		if (renderer.findTexture(vehicle.getCarName() + "_Wheel") == null || reloadTextures) {
			renderer.createTextureConfig(vehicle.getCarName() + "_Wheel", "graphics/cars/" + vehicle.getWheelTexture() + ".png", Bitmap.Config.ARGB_8888);
		}
		if (renderer.findTexture(vehicle.getCarName() + "_Details") == null || reloadTextures) {
			renderer.createTextureConfig(vehicle.getCarName() + "_Details", "graphics/cars/" + vehicle.getCarName() + "_Detail.png", Bitmap.Config.ARGB_8888);
		}
		// the summary screen always places the cars at x 55 with scale 0.3
		Shape dShape = renderer.createSprite(prefix, bodyName, 55.0f, y);
		dShape.setLayer(12);
		dShape.setScale(0.3f);
		dShape = renderer.createSprite(prefix + "_Details", vehicle.getCarName() + "_Details", 55.0f, y);
		dShape.setLayer(13);
		dShape.setScale(0.3f);
		renderer.createSprite(prefix + "1_Disk1", vehicle.getCarName() + "_Disk", 55.0f + vehicle.diskFrontPos.x * 0.3f, y + vehicle.diskFrontPos.y * 0.3f).setLayer(14);
		renderer.createSprite(prefix + "1_Disk2", vehicle.getCarName() + "_Disk", 55.0f + vehicle.diskRearPos.x * 0.3f, y + vehicle.diskRearPos.y * 0.3f).setLayer(14);
		renderer.createSprite(prefix + "1_Wheel1", vehicle.getCarName() + "_Wheel", 55.0f + vehicle.wheelFrontPos.x * 0.3f, y + vehicle.wheelFrontPos.y * 0.3f).setLayer(11);
		renderer.createSprite(prefix + "1_Wheel2", vehicle.getCarName() + "_Wheel", 55.0f + vehicle.wheelRearPos.x * 0.3f, y + vehicle.wheelRearPos.y * 0.3f).setLayer(11);
		renderer.getSprite(prefix + "1_Disk1").setScale(0.3f);
		renderer.getSprite(prefix + "1_Disk2").setScale(0.3f);
		renderer.getSprite(prefix + "1_Wheel1").setScale(0.3f);
		renderer.getSprite(prefix + "1_Wheel2").setScale(0.3f);
	}

	/**
	 * Per-frame results screen. The first call does the one-time bookkeeping (career progress,
	 * prize car, ad refresh, result thread); each call draws the active tab, advances the payout
	 * count and, once it is complete, records the result, applies the reward once and shows the
	 * buttons.
	 */
	private void drawResults(Renderer renderer, long dt) {
		if (!resultsShown) {
			// Analytics report a career stage only the first time it is won.
			if (isCareerRace && isWinner && !GameView.raceStats.completed[careerStage][careerLevel]) {
				FlurryStats.reportCareerStage(careerStage, careerLevel);
			}
			if (isCareerRace && isWinner && careerLevel != 4) {
				GameView.raceStats.completeOption(host.getContext(), careerStage, careerLevel);
			}
			resultsShown = true;
			MainMenu.requestAdRefresh(true);

			// Winning a level 4 career race for the first time marks it done, adds the stage's
			// prize car to the garage under a stage name and shows a dialog; BossDefeatedTask is
			// posted on every such win.
			if (isWinner && careerLevel == 4) {
				if (!GameView.raceStats.completed[careerStage][careerLevel]) {
					GameView.raceStats.completeOption(host.getContext(), careerStage, careerLevel);
					int slotId = -10;
					try {
						if (false) {
							throw (IOException) null;
						}
						// If an IOException occurs, slotId stays -10.
						slotId = host.addCarToGarage(host.loadCar(renderer, GameView.raceStats.getLevelId(careerStage)), 0, 0).slot;
						host.getCar(slotId).carName = String.format(GameView.getStringResource(R.string.TXT_CAREER_STAGE_X_PRIZE), careerStage + 1);
					} catch (IOException e) {
						e.printStackTrace();
					}
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Cash", "$" + host.getCash());
					params.put("RP", "" + host.getRp());
					params.put("Cars", "" + host.getCars().size());
					params.put("Level", "" + GameView.maxLevel);
					FlurryAgent.onEvent("career_won_level" + careerStage, params);

					Dialog2 dialog = new Dialog2(renderer, host, GameView.getStringResource(R.string.TXT_BOSS_DEFEATED_TITLE),
							String.format(GameView.getStringResource(R.string.TXT_BOSS_DEFEATED_MSG), careerStage + 1), true);
					dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_OK), renderer, host, new SelectCarAction(this, slotId), true));
					renderer.setDialog(dialog);
				}
				host.getHandler().post(new BossDefeatedTask(this));
			}
			new Thread(new RaceResultTask(this)).start();
		}
		for (TextLabel a : winTexts) {
			renderer.drawText(a);
		}
		// Winnings rows are drawn in order and the loop stops after the first row whose threshold
		// is above the shown payout, so rows appear as the count reaches them.
		if (infoTab == 0) {
			for (LabelSlot a : resultRows) {
				renderer.drawText(a.label);
				if (a.threshold > (int) totalPayout) {
					break;
				}
			}
			TextLabel total = new TextLabel(GameView.getStringResource(R.string.TXT_TOTAL_LABEL), 435, 385);
			total.setFont(28, -1, Paint.Align.LEFT, labelFont);
			renderer.drawText(total);

			total = new TextLabel("$" + (int) totalPayout, 740, 385);
			total.setFont(28, -1, Paint.Align.RIGHT, labelFont);
			renderer.drawText(total);
		} else if (infoTab == 1) {
			// One row per checkpoint: distance (stored in feet, shown in metres via 0.3048006 when
			// metric), race time when reached, and speed; 0 shows as not available.
			for (int i = 0; i < raceStats.lapTimes.length; i++) {
				TextLabel carLabel = new TextLabel(!UnitFormatter.useMetric ? raceStats.gearLimits[i] + " ft:" : (int) (raceStats.gearLimits[i] * 0.3048006f) + " m:", 435, 172 + 24 * i);
				carLabel.setFont(25, -1, Paint.Align.LEFT, labelFont);
				renderer.drawText(carLabel);

				carLabel = new TextLabel((raceStats.lapTimes[i] != 0 ? formatSeconds(raceStats.lapTimes[i]) : GameView.getStringResource(R.string.TXT_NA_LABEL)) + " @ ", 646, 172 + 24 * i);
				carLabel.setFont(25, -1, Paint.Align.RIGHT, labelFont);
				renderer.drawText(carLabel);

				carLabel = new TextLabel(raceStats.speeds[i] != 0 ? UnitFormatter.formatSpeed(raceStats.speeds[i]) : GameView.getStringResource(R.string.TXT_NA_LABEL), 740, 172 + 24 * i);
				carLabel.setFont(25, -1, Paint.Align.RIGHT, labelFont);
				renderer.drawText(carLabel);
			}
			int count = 1;
			// Shift list: gear 1 at the launch rpm, then each later gear at the rpm that shiftUp
			// stored in gearRatios when leaving the gear before, stopping at the first
			// non-positive entry. From gear 5 on, entries go to the second column.
			TextLabel carLabel = new TextLabel(String.format("%1$d @ %2$d RPM", 1, raceStats.startTime), 435, 325);
			carLabel.setFont(25, -1, Paint.Align.LEFT, labelFont);
			renderer.drawText(carLabel);

			while (count < raceStats.gearRatios.length && !(raceStats.gearRatios[count - 1] <= 0)) {
				carLabel = new TextLabel(String.format("%1$d @ %2$d RPM", count + 1, (int) raceStats.gearRatios[count - 1]), count < 4 ? 435 : 600, 325 + (count % 4) * 24);
				carLabel.setFont(25, -1, Paint.Align.LEFT, labelFont);
				renderer.drawText(carLabel);
				count++;
			}
			// selectedGear holds the race time of the nitro shot, shown as N in seconds when
			// positive.
			if (raceStats.selectedGear > 0) {
				carLabel = new TextLabel(String.format("N @ %.3f " + GameView.getStringResource(R.string.TXT_SECOND_SIGN), raceStats.selectedGear / 1000f), count < 4 ? 435 : 600, 325
						+ (count % 4) * 24);
				carLabel.setFont(25, -1, Paint.Align.LEFT, labelFont);
				renderer.drawText(carLabel);
			}
		} else if (infoTab == 2) {
			// Setup tab: each upgrade level is shown one lower than stored, then every gear ratio
			// (four per column), the final drive and, with nitro, its duration.
			int[] installed = hero.getUpgradeLevels();
			String uStr = "";
			for (int i = 0; i < 6; i++) {
				uStr += (installed[i] - 1) + " ";
			}

			TextLabel carLabel = new TextLabel(hero.getCarTitle(), 435, 172);
			carLabel.setFont(25, -1, Paint.Align.LEFT, labelFont);
			renderer.drawText(carLabel);

			carLabel = new TextLabel(GameView.getStringResource(R.string.TXT_UPGRADES) + ": " + uStr, 435, 197);
			carLabel.setFont(25, -1, Paint.Align.LEFT, labelFont);
			renderer.drawText(carLabel);

			carLabel = new TextLabel(GameView.getStringResource(R.string.TXT_GEARS) + ": ", 435, 222);
			carLabel.setFont(25, -1, Paint.Align.LEFT, labelFont);
			renderer.drawText(carLabel);

			float[] gr = hero.getGearRatios();
			int y = 0;
			while (y < gr.length) {
				carLabel = new TextLabel(String.format("%1$d: %2$.3f", y + 1, gr[y]), y < 4 ? 435 : 600, 247 + (y % 4) * 25);
				carLabel.setFont(25, -1, Paint.Align.LEFT, labelFont);
				renderer.drawText(carLabel);
				y++;
			}
			carLabel = new TextLabel(String.format("Fd: %.3f", hero.getGearRatio()), y < 4 ? 435 : 600, 247 + (y % 4) * 25);
			carLabel.setFont(25, -1, Paint.Align.LEFT, labelFont);
			renderer.drawText(carLabel);
			if (hero.hasBrakes()) {
				carLabel = new TextLabel(String.format("N2O: %.3f " + GameView.getStringResource(R.string.TXT_SECOND_SIGN), hero.getNitroDuration() / 1000f), 435, 347);
				carLabel.setFont(25, -1, Paint.Align.LEFT, labelFont);
				renderer.drawText(carLabel);
			}
		}
		// Count-up step is dt * target / duration. Example: target 1121 over 3000 ms with 16 ms
		// frames adds about 6 per frame, finishing in about 3 s.
		totalPayout += (float) dt * payoutTarget / payoutDuration;
		// When the count passes the target, or there is nothing to pay, the result is recorded and
		// the buttons appear; the count is then pinned to the target.
		if (totalPayout > payoutTarget || payoutTarget == 0) {
			if (!nextButton.isActive()) {
				GameView.recordRaceResult(hero.getLevel(), raceMode, hero.getRaceTime(), saveRaceState());
				if (!resultStarted) {
					resultStarted = true;
					host.applyRaceReward(isWinner, payoutTarget, respectAwarded, raceDistance, perfectShifts, hero.getRaceTime());
				}
				if (isWinner && bossLevel >= 0) {
					PreferenceStore.markLevelDone(host.getContext(), bossLevel, raceDistance);
				}
				nextButton.show();
				nextButton.highlight();
				if (!isWinner) {
					hintButton.show();
				}
				shareButton.show();
				countdownLights.activate();
			}
			totalPayout = payoutTarget;
		}
		// Tab sprites are created once; frame 1 marks the selected tab.
		if (renderer.getSprite("winnings") == null) {
			Shape shape = renderer.createSprite("winnings", "tab", 420f, 83);
			shape.setLayer(14);
			shape.setGrid(1, 2);
			shape.setFrame(1);
			shape.setScale(0.9f);
		}
		if (renderer.getSprite("stats") == null) {
			Shape shape = renderer.createSprite("stats", "tab", 641.4f, 83);
			shape.setLayer(14);
			shape.setGrid(1, 2);
			shape.setFrame(0);
			shape.setScale(0.9f);
		}
		if (renderer.getSprite("carsetup") == null) {
			Shape shape = renderer.createSprite("carsetup", "tab", 530.7f, 83);
			shape.setLayer(14);
			shape.setGrid(1, 2);
			shape.setFrame(0);
			shape.setScale(0.9f);
		}
		// the selected tab label sits 4 px higher than the others
		TextLabel tab = new TextLabel(GameView.getStringResource(R.string.TXT_WINNINGS), 480.35f, 84 + (infoTab == 0 ? 30 : 34));
		tab.setPaint(infoTab == 0 ? host.getActiveTabPaint() : host.getInactiveTabPaint());
		renderer.drawText(tab);

		tab = new TextLabel(GameView.getStringResource(R.string.TXT_STATS_SMALL), 701.75f, 84 + (infoTab == 1 ? 30 : 34));
		tab.setPaint(infoTab == 1 ? host.getActiveTabPaint() : host.getInactiveTabPaint());
		renderer.drawText(tab);

		tab = new TextLabel(GameView.getStringResource(R.string.TXT_SETUP), 591.05f, 84 + (infoTab == 2 ? 30 : 34));
		tab.setPaint(infoTab == 2 ? host.getActiveTabPaint() : host.getInactiveTabPaint());
		renderer.drawText(tab);

		// Per-car records on an OwnedCar are only ever lowered (times) or raised (top speed); 0
		// counts as no record. A half-mile race also offers its quarter-mile split as the quarter
		// record. Tier-10 pro, random and test races are skipped.
		if (!(isProRace && trackTier == 10 || isRandomBattle || isTestRace) && raceSetup instanceof OwnedCar) {
			CarStats rec = ((OwnedCar) raceSetup).getStats();
			if (raceDistance == Distances.QUARTER_MILE && (hero.getRaceTime() < rec.firstRecordTime || rec.firstRecordTime == 0)) {
				rec.firstRecordTime = hero.getRaceTime();
			}
			if (raceDistance == Distances.HALF_MILE && (hero.getQuarterMileTime() < rec.firstRecordTime || rec.firstRecordTime == 0)) {
				rec.firstRecordTime = (int) hero.getQuarterMileTime();
			}
			if (raceDistance == Distances.HALF_MILE && (hero.getRaceTime() < rec.secondRecordTime || rec.secondRecordTime == 0)) {
				rec.secondRecordTime = hero.getRaceTime();
			}
			if (hero.getPeakSpeedKmh() > rec.topSpeed) {
				rec.topSpeed = hero.getPeakSpeedKmh();
			}
		}

		// Buttons and panel are updated and then attach their labels each frame.
		nextButton.update(dt);
		hintButton.update(dt);
		shareButton.update(dt);
		countdownLights.update(renderer, dt);
		countdownLights.updateValues(host.getCash(), host.getRp());
		nextButton.attachLabel(renderer);
		hintButton.attachLabel(renderer);
		shareButton.attachLabel(renderer);
		countdownLights.addToLayer(renderer);
	}

	/**
	 * Records the race for achievements unless it is a test race: brand loyalty and distance
	 * progress (0.25 for a quarter mile, 0.5 otherwise), best times and top speed (not at tier
	 * 10), perfect shifts and a perfect start. Each achievement completed by this is announced
	 * through the host's handler, then the completion flags are reset.
	 */
	final void reportAchievements() {
		if (isTestRace) {
			return;
		}
		boolean proLevelTen = trackTier == 10;
		if (raceDistance == Distances.QUARTER_MILE) {
			Achievement.addBrandLoyalty(host.getContext(), hero.getBrand(), 0.25f);
			if (!proLevelTen) {
				Achievement.lowerProgress(host.getContext(), 4, hero.getRaceTime() / 1000f);
			}
			Achievement.addProgress(host.getContext(), 9, 0.25f);
		} else {
			Achievement.addBrandLoyalty(host.getContext(), hero.getBrand(), 0.5f);
			if (!proLevelTen) {
				Achievement.lowerProgress(host.getContext(), 5, hero.getRaceTime() / 1000f);
			}
			Achievement.addProgress(host.getContext(), 9, 0.5f);
		}
		if (!proLevelTen) {
			Achievement.raiseProgress(host.getContext(), 6, hero.getPeakSpeedKmh());
		}
		Achievement.addProgress(host.getContext(), 7, (float) perfectShifts);
		if (perfectStart) {
			Achievement.incrementProgress(host.getContext(), 8);
		}
		if (!proLevelTen) {
			Achievement.lowerProgress(host.getContext(), 3, hero.getTime60() / 1000f);
		}
		// An AchievementTask is posted to the host's handler for each completed achievement.
		for (Achievement a : (ArrayList<Achievement>) Achievement.getCompletedAchievements(host.getContext())) {
			host.getHandler().post(new AchievementTask(this, a.header, a.reward));
		}
		Achievement.resetCompleteFlags(host.getContext());
	}

	/**
	 * Winner-only achievements, the online win streak and the career stage win, followed by
	 * reportAchievements; test races record nothing.
	 */
	static void reportRaceAchievements(RaceSession session) {
		if (session.isTestRace) {
			return;
		}
		if (session.isWinner) {
			if (!session.isTestRace && !session.isTuningDrive) {
				Achievement.onBrandChosen(session.host.getContext(), session.hero.getBrand());
			}
			// Beating a more expensive car outside the tutorial updates the price-range
			// achievement.
			if (session.hero.getTotalPrice() < session.opponent.getTotalPrice() && !session.isTutorial) {
				Achievement.updateRangeProgress(session.host.getContext(), session.hero.getTotalPrice(), session.opponent.getTotalPrice());
			}
			if (session.isOnline) {
				Achievement.incrementProgress(session.host.getContext(), 1);
				// The online streak lives in preferences: +1 for each online win, reset to 0 on an
				// online loss or when dispose sees an unfinished online race.
				int wonInARow = PreferenceStore.getInt2(session.host.getContext(), "WON_IN_A_ROW_ONLINE", 0) + 1;
				PreferenceStore.putInt(session.host.getContext(), "WON_IN_A_ROW_ONLINE", wonInARow);
				Achievement.raiseProgress(session.host.getContext(), 2, wonInARow);
			}
			if (session.finishPlace == 2) {
				Achievement.incrementProgress(session.host.getContext(), 0);
			}
			if (session.firstShiftPending) {
				Achievement.raiseProgress(session.host.getContext(), 11, 1.0f);
			}
			if (session.wonByBestLapFlag) {
				Achievement.raiseProgress(session.host.getContext(), 12, 1.0f);
			}
			if (session.nearFinishFlag) {
				Achievement.raiseProgress(session.host.getContext(), 13, 1.0f);
			}
		} else if (session.isOnline) {
			PreferenceStore.putInt(session.host.getContext(), "WON_IN_A_ROW_ONLINE", 0);
		}
		Log.w("careerRaceStage", "careerRaceStage" + session.careerLevel + ":" + session.careerStage);
		if (session.isCareerRace && session.careerLevel == 4 && session.isWinner) {
			Achievement.onCareerStageWon(session.host.getContext(), session.careerStage);
		}
		session.reportAchievements();
	}

	/**
	 * Builds the race scene once, from phase -1: shift and nitro buttons, tachometer ticks and
	 * labels, needle, power button, minimap, road layers and start props, then enters phase 0 and
	 * creates the traffic light aligned to the start props.
	 */
	private void buildRaceScreen(Renderer renderer) {
		Shape shiftUpIcon = renderer.createSprite(gearUpName, "shiftUp", 562, 335);
		shiftUpIcon.setLayer(13);
		shiftUpIcon.setGrid(3, 1);
		shiftUpIcon.setFrame(0);
		if (!PreferenceStore.isNoDownshift() && canShiftDown()) {
			Shape shiftDown = renderer.createSprite(gearDownName, "shiftDown", 98, 335);
			shiftDown.setGrid(3, 1);
			shiftDown.setFrame(0);
			shiftDown.setLayer(14);
		}
		if (hero.hasBrakes()) {
			Shape powerIcon = renderer.createSprite(nitroButtonName, "nitroButtons", 10, 315);
			powerIcon.setGrid(2, 1);
			powerIcon.setLayer(14);
		}
		renderer.createSprite("panel", "panel", 0, 302).setLayer(12);
		hero.computeGearRanges();

		// round the tachometer scale to a whole thousand above the rev limit
		tachoMax = (int) hero.getRedline() + 1000;
		// Example: redline 7200 gives 8200, remainder 200, so 8000; redline 7600 gives 8600,
		// remainder 600 > 500, so 9600 and then 9000.
		if (tachoMax % 1000 > 500) {
			tachoMax += 1000;
		}
		tachoMax -= tachoMax % 1000;

		// One tick per 125 rpm (65 ticks for 8000): majors with a label every 1000, minors every
		// 250, subminors between. Ticks span 190 degrees starting at -5, placed 126 px from the
		// gauge centre (400, 464), labels 106 px.
		for (int i = 0; i <= tachoMax; i += 125) {
			Shape lab = null;
			Shape div;
			if (i % 1000 == 0) {
				div = renderer.createSprite("tacho_div" + i, "tacho_major", 278.5f, 464f);
				lab = renderer.createSprite("tacho_label" + i / 1000, "tacho_labels", 274, 464);
				lab.setGrid(4, 13);
				lab.setFrame(i * 3 / 1000);
				lab.setLayer(13);
			} else if (i % 250 == 0) {
				div = renderer.createSprite("tacho_div" + i, "tacho_minor", 278.5f, 464f);
			} else {
				div = renderer.createSprite("tacho_div" + i, "tacho_subminor", 278.5f, 464f);
			}
			div.setLayer(13);
			div.setSmooth(false);
			div.setCentered(1);
			div.setAnchor(3);
			div.setRotation(190.0f * i / tachoMax - 5);
			div.setPivot(400 - (float) Math.cos(Math.toRadians(div.getRotation())) * 126, 464 - (float) Math.sin(Math.toRadians(div.getRotation())) * 126);
			div.setPosition(div.getPivotX(), div.getPivotY());
			if (lab != null) {
				lab.setPosition(400 - (float) Math.cos(Math.toRadians(div.getRotation())) * 106 - 10, 464 - (float) Math.sin(Math.toRadians(div.getRotation())) * 106 - 8);
			}
		}
		computeShiftPoints(renderer);
		paintTachoZones(renderer, 0);
		renderer.createSprite(arrowName, arrowName, 335, 465).setLayer(14);
		renderer.getSprite(arrowName).setCentered(1);
		renderer.getSprite(arrowName).setAnchor(3);
		renderer.createSprite(powerButtonName, powerButtonName, 680, 170).setLayer(14);
		renderer.getSprite(powerButtonName).setGrid(3, 1);
		renderer.getSprite(powerButtonName).setFrame(0);
		renderer.createSprite("race_track", "race_track", 5, 5).setLayer(13);

		renderer.createSprite("car2", "car2", 7, 3).setLayer(14);
		renderer.createSprite("car1", "car1", 7, 13).setLayer(14);
		if (isProRace) {
			renderer.unloadTexture(car2Name);
		}
		renderer.createSprite(road1Name, "road_start", 0, 113).setLayer(4);
		renderer.createSprite(road2Name, "road", 800, 113).setLayer(4);

		// finishLine takes the larger getBestSpeed value of the two cars; each car's endDelta is
		// its gap to it.
		float car1Dist = hero.getBestSpeed(renderer);
		float car2Dist = opponent.getBestSpeed(renderer);
		finishLine = car1Dist > car2Dist ? car1Dist : car2Dist;
		// The finish marker is a FloatingText at the race distance.
		trackSprites.add(new FloatingText(this, renderer, "finish", 148, raceDistance));

		endDeltaA = finishLine - car1Dist;
		endDeltaB = finishLine - car2Dist;

		opponent.updateSprites(renderer, endDeltaB + 0, 0);
		hero.updateSprites(renderer, endDeltaA + 0, 0);
		hero.setRpm(1500);

		renderer.createSprite(layer3aName, "road_layer3", 0, 0).setLayer(2);
		renderer.createSprite(layer3bName, "road_layer3", 0, 0).setLayer(2);

		Shape s = renderer.createSprite(layer1aName, "road_layer1", 0, 25);
		s.setLayer(3);
		s.setGrid(1, 3);
		s = renderer.createSprite(layer1bName, "road_layer1", 0, 25);
		s.setLayer(3);
		s.setGrid(1, 3);
		scrollRoad(renderer);

		Shape anim = renderer.addSprite(renderer.findTexture(powerAnimName));
		anim.setPosition(670, 160);
		anim.setGrid(3, 1);
		anim.setLayer(13);
		renderer.attachShape(anim, powerAnimName);
		anim = renderer.addSprite(renderer.findTexture(shiftAnimName));
		anim.setPosition(610, 347);
		anim.setGrid(5, 1);
		anim.setLayer(14);
		renderer.attachShape(anim, shiftAnimName);
		Shape prop = renderer.addSprite(renderer.findTexture("start_props"));
		prop.setPosition(0, 0);
		prop.setLayer(10);
		// The start props follow the road as a FloatingText; the name it reports is stored for
		// later lookups.
		FloatingText ft = new FloatingText(this, renderer, prop, startPropsName, 32f, -1f);
		startPropsName = ft.name;
		trackSprites.add(ft);

		System.gc();

		setPhase(renderer, 0);
		startSequence = new TrafficLight(renderer);
		startSequence.layout(renderer.getSprite(startPropsName).getX());
	}

	/**
	 * Repaints every tachometer tick for a gear index by swapping textures. Before launch it shows
	 * a green band of ±1000 rpm around the optimal launch rpm (not below 1500, not above redline)
	 * and red from redline; example: optimal 4000, redline 7000 gives green between 3000 and 5000.
	 * After launch later checks override earlier ones: blue above shiftPointsC, green above
	 * shiftPointsA, plain above shiftPointsB, red above redline - 100; the top gear has only plain
	 * and red.
	 */
	private void paintTachoZones(Renderer renderer, int divisor) {
		for (int i = 0; i <= tachoMax; i += 125) {
			Shape tShape = renderer.getSprite("tacho_div" + i);
			if (tShape == null) {
				continue;
			}
			Shape tacho_labelShape = i % 1000 == 0 ? renderer.getSprite("tacho_label" + i / 1000) : null;
			// 0 = plain, 1 = green (shift), 2 = red (redline), 3 = blue (early)
			int zoneToPaint = 0;
			if (phase <= 0) {
				if (i > Math.max(1500, hero.getOptimalRpm() - 1000) && i < Math.min(hero.getOptimalRpm() + 1000, hero.getRedline())) {
					zoneToPaint = 1;
				} else if (i >= hero.getRedline()) {
					zoneToPaint = 2;
				}
			} else {
				if (i > shiftPointsC[divisor]) {
					zoneToPaint = 3;
				}
				if (i > shiftPointsA[divisor]) {
					zoneToPaint = 1;
				}
				if (i > shiftPointsB[divisor]) {
					zoneToPaint = 0;
				}
				if (i > hero.getRedline() - 100f) {
					zoneToPaint = 2;
				}
				if (divisor == hero.getGearRatios().length - 1) {
					if (i > hero.getRedline() - 100f) {
						zoneToPaint = 2;
					} else {
						zoneToPaint = 0;
					}
				}
			}
			if (zoneToPaint == 0) {
				if (i % 1000 == 0) {
					tShape.setTexture(renderer.findTexture("tacho_major"));
					if (tacho_labelShape != null) {
						tacho_labelShape.setFrame(i * 4 / 1000);
					}
				} else if (i % 250 == 0) {
					tShape.setTexture(renderer.findTexture("tacho_minor"));
				} else {
					tShape.setTexture(renderer.findTexture("tacho_subminor"));
				}
			}
			if (zoneToPaint == 1) {
				if (i % 1000 == 0) {
					tShape.setTexture(renderer.findTexture("tacho_major_g"));
					if (tacho_labelShape != null) {
						tacho_labelShape.setFrame(i * 4 / 1000 + 0);
					}
				} else if (i % 250 == 0) {
					tShape.setTexture(renderer.findTexture("tacho_minor_g"));
				} else {
					tShape.setTexture(renderer.findTexture("tacho_subminor_g"));
				}
			}
			if (zoneToPaint == 2) {
				if (i % 1000 == 0) {
					tShape.setTexture(renderer.findTexture("tacho_major_r"));
					if (tacho_labelShape != null) {
						tacho_labelShape.setFrame(i * 4 / 1000 + 0);
					}
				} else if (i % 250 == 0) {
					tShape.setTexture(renderer.findTexture("tacho_minor_r"));
				} else {
					tShape.setTexture(renderer.findTexture("tacho_subminor_r"));
				}
			}
			if (zoneToPaint == 3) {
				if (i % 1000 == 0) {
					tShape.setTexture(renderer.findTexture("tacho_major_b"));
					if (tacho_labelShape != null) {
						tacho_labelShape.setFrame(i * 4 / 1000 + 0);
					}
				} else if (i % 250 == 0) {
					tShape.setTexture(renderer.findTexture("tacho_minor_b"));
				} else {
					tShape.setTexture(renderer.findTexture("tacho_subminor_b"));
				}
			}
		}
	}

	// drives a simulated copy of the hero's car to find the shift zones of each gear
	private void computeShiftPoints(Renderer renderer) {
		// The arrays are sized once by gear count and an entry is filled only while it is 0; if
		// the pacer cannot be loaded they keep their zeros.
		if (shiftPointsA == null) {
			shiftPointsA = new int[hero.getGearRatios().length];
		}
		if (shiftPointsB == null) {
			shiftPointsB = new int[hero.getGearRatios().length];
		}
		if (shiftPointsC == null) {
			shiftPointsC = new int[hero.getGearRatios().length];
		}
		// shiftAt, 99 % of redline, counts as reaching a zone when the car's own shift state does
		// not; redline 7000 gives 6930.
		int shiftAt = (int) (hero.getRedline() * .99f);
		int endPoint = (int) hero.getRedline();
		Car pacer;
		try {
			pacer = host.loadCar(renderer, hero.getCarId());
			pacer.enableDemo();
			pacer.setUpgrades(hero.getUpgradeLevels());
			pacer.simulation = true;
			pacer.clearNitroReady(false);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The pacer drives up to 1600 in 20 ms steps without nitro; once a gear's upper mark is
		// stored, above its green mark, it shifts up, so each gear is measured in turn.
		while (pacer.getDistance() < 1600) {
			pacer.updateDrive(renderer, 20f, 1600);
			int v = pacer.getShiftState(20L);
			if ((v == 1 || v == 2 || pacer.getRpm() >= shiftAt) && shiftPointsC[pacer.getGearIndex()] == 0) {
				shiftPointsC[pacer.getGearIndex()] = (int) pacer.getRpm();
			}
			if ((v == 2 || pacer.getRpm() >= shiftAt) && shiftPointsA[pacer.getGearIndex()] == 0) {
				shiftPointsA[pacer.getGearIndex()] = (int) pacer.getRpm();
			}
			if ((v == -1 || pacer.getRpm() >= endPoint - 100) && shiftPointsB[pacer.getGearIndex()] == 0 && pacer.getRpm() > shiftPointsA[pacer.getGearIndex()]) {
				shiftPointsB[pacer.getGearIndex()] = (int) pacer.getRpm();
				pacer.shiftUp();
			}
		}
		// The top gear cannot shift, so all three marks are set to redline.
		shiftPointsC[hero.getGearRatios().length - 1] = (int) pacer.getRedline();
		shiftPointsA[hero.getGearRatios().length - 1] = (int) pacer.getRedline();
		shiftPointsB[hero.getGearRatios().length - 1] = (int) pacer.getRedline();
	}

	/**
	 * Phase 2: the cars keep running after the finish. Outside pro races it lasts 1500 ms from
	 * entering the phase and then enters phase 3; pro races stay in this branch, pulsing the
	 * waiting sprite and starting the status thread after 1500 ms.
	 */
	private void updateIntro(Renderer renderer, long deltaTime) {
		accumulatedMs += deltaTime;
		if (accumulatedMs < 1500 || isProRace) {
			// updateLimit is passed to updateSpeed; in pro races it grows with hero speed: 2000,
			// then 10000 above 50, 20000 above 70 and 35000 above 100 km/h.
			int updateLimit = 25000;
			if (isProRace) {
				updateLimit = 2000;
				if (hero.getSpeedKmh() > 50f) {
					updateLimit = 10000;
				}
				if (hero.getSpeedKmh() > 70f) {
					updateLimit = 20000;
				}
				if (hero.getSpeedKmh() > 100f) {
					updateLimit = 35000;
				}
				Shape s = renderer.getSprite(waitForPlayersName);
				if (s != null) {
					float cc = s.getScale();
					// The waiting sprite pulses between 0.95 and 1.05 scale at 0.2 per second.
					if (pulseUp) {
						if (cc < 1.05f) {
							cc += deltaTime / 1000f / 5f;
						} else {
							pulseUp = false;
						}
					} else if (cc > .95f) {
						cc -= deltaTime / 1000f / 5f;
					} else {
						pulseUp = true;
					}
					s.setScale(cc);
				}
			}
			// The opponent moves in 1 ms steps, driving until it finishes and then using
			// updateSpeed.
			for (int i = 0; i < deltaTime; i++) {
				if (opponent.getDistance() >= raceDistance) {
					opponent.updateSpeed(renderer, 1, updateLimit);
				} else {
					opponent.updateDrive(renderer, 1, raceDistance);
				}
			}
			hero.updateSpeed(renderer, deltaTime, updateLimit);
			updateRpmNeedle(renderer, deltaTime);
			moveCarsForwardBehind(renderer, deltaTime);
			scrollRoad(renderer);
			updateBonusNotices(renderer, deltaTime);
			// Starts the ProRaceStatusTask thread once, when 1500 ms have passed.
			if (isProRace && accumulatedMs > 1500 && !statusPolling) {
				statusPolling = true;
				new Thread(new ProRaceStatusTask(this)).start();
			}
			return;
		}
		setPhase(renderer, 3);
	}

	/**
	 * Called when the pro league connection fails: shows a toast and returns to the pro league
	 * screen.
	 */
	static void onConnectionFailed(RaceSession session) {
		session.host.showToast("Connection failed, please try again later");
		session.host.switchScreen(new ProLeagueScreen(), false);
	}

	/**
	 * Phase 0 per frame: tutorial prompt, revving or braking by throttle, the pro-race auto start,
	 * exhaust effects on release, the indicator, the traffic light and the car sprites.
	 */
	private void updateRaceFrame(Renderer renderer, long delta) {
		// After 400 ms the tutorial dims the shift buttons, adds the hand pointer and a
		// full-screen tint and pauses for the power button.
		if (isTutorial && tutorialStep == 1 && elapsedMs > 400) {
			tutorialStep++;
			renderer.getSprite(gearUpName).setAlpha(.5f);
			if (renderer.getSprite(gearDownName) != null) {
				renderer.getSprite(gearDownName).setAlpha(.5f);
			}
			renderer.createTextureConfig(tutorArrowName, "graphics/tutor_hand.png", Bitmap.Config.ARGB_4444);
			Shape arrow = renderer.createSprite(tutorArrowName, tutorArrowName, 550, 200);
			arrow.setRotation(90);
			arrow.setLayer(16);
			tutorialOverlay = renderer.drawRect(0, 0, 800, 480, 0xbb0fc3d0);
			renderer.attachShape(tutorialOverlay, "rvTint").setLayer(15);
			renderer.getSprite(powerAnimName).setLayer(16);
			tutorialTimer = 500;
			setTutorialPaused(true);
		}
		if (paused) {
			hero.updateAccelerating(delta);
		} else {
			hero.updateBraking(delta);
		}
		// A pro race whose light has not started 5 s in starts it itself, without holding the
		// throttle.
		if (isProRace && !paused && !startSequence.isStarted() && elapsedMs > 5000) {
			pauseRace();
			paused = false;
		}
		if (!paused) {
			// blow-off valve and exhaust pops after the throttle was held for a while
			if (tachoLastIndex > 700 && hero.getRpm() > hero.getRedline() * .6) {
				if (hero.hasTurbo() && Math.random() > .2) {
					SoundManager.playSample(4, false);
				}
				if (SoundManager.sampleResIds[10] >= 0 && Math.random() > .8) {
					SoundManager.playDelayed(10, false, (int) (Math.random() * 100) + 150);
				}
			}
			tachoLastIndex = 0;
		} else {
			tachoLastIndex = (int) (tachoLastIndex + delta);
		}
		updateRpmNeedle(renderer, delta);
		// Moves bonusIndex past at most one mark per frame.
		if (bonusTimes.length > bonusIndex && bonusTimes[bonusIndex] < elapsedMs) {
			bonusIndex++;
		}
		updateTachoHighlight(renderer, hero.getShiftRating());
		if (startSequence.isStarted()) {
			startSequence.tick(delta);
			if (startSequence.isFinished()) {
				setPhase(renderer, 1);
			}
		}
		opponent.updateSprites(renderer, endDeltaB + 0, 0);
		hero.updateSprites(renderer, endDeltaA + 0, 0);
	}

	/**
	 * Moves the needle towards the hero's rpm by at most 20 rpm per ms, then maps it to 0..190
	 * degrees of the scale minus 5. Example: shown 1500, real 3000, 16 ms frame: the rate 93.75 is
	 * clamped to 20, so the needle reaches 1820.
	 */
	private void updateRpmNeedle(Renderer renderer, long deltaTime) {
		float aSpeed = (hero.getRpm() - displayedRpm) / deltaTime;
		aSpeed = Math.min(aSpeed, 20.0f);
		aSpeed = Math.max(aSpeed, -20f);
		displayedRpm += aSpeed * deltaTime;
		renderer.getSprite(arrowName).setSmooth(false);
		renderer.getSprite(arrowName).setPivot(400, 465);
		renderer.getSprite(arrowName).setRotation(Math.min(displayedRpm * 190 / tachoMax, 190) - 5);
	}

	/**
	 * Places road tiles and parallax layers from the pixel position of distance -6.5: the road
	 * wraps every 800 px, layer 1 moves at 0.7 of it and layer 3 at 0.03. Example: h = -1000 puts
	 * road1 at -200 and road2 at 600, as Java's % keeps the sign. Once h is -600 or lower the
	 * first tile uses the plain road texture.
	 */
	private void scrollRoad(Renderer renderer) {
		float h = distanceToPixels(renderer, -6.5f);
		float p1 = h % 800;
		if (h <= -600) {
			renderer.getSprite(road1Name).setTexture(roadTexture);
		}
		renderer.getSprite(road1Name).setPosition(p1, 113f);
		renderer.getSprite(road2Name).setPosition(p1 + 800f, 113f);
		renderer.getSprite(layer1aName).setPosition(h * .7f % 799f, 27f);
		renderer.getSprite(layer1bName).setPosition(h * .7f % 799f + 799f, 27f);
		// Layer 1 frame 0, 1 or 2 by speed: above 50 and above 80 km/h.
		int overlay = 0;
		if (hero.getSpeedKmh() > 50f) {
			overlay = 1;
		}
		if (hero.getSpeedKmh() > 80f) {
			overlay++;
		}
		renderer.getSprite(layer1aName).setFrame(overlay);
		renderer.getSprite(layer1bName).setFrame(overlay);
		renderer.getSprite(layer3aName).setPosition(h * .03f % 800f, 0);
		renderer.getSprite(layer3bName).setPosition(h * .03f % 800f + 800f, 0);
		// Track objects and the traffic light follow the road.
		for (int i = 0; i < trackSprites.size(); i++) {
			trackSprites.get(i).update(renderer);
		}
		if (startSequence != null && renderer.getSprite(startPropsName) != null) {
			startSequence.layout(renderer.getSprite(startPropsName).getX());
		}
	}

	/**
	 * Drives the shift indicator and tutorial hints from a shift state: -1 over-rev, 0 none, 1
	 * good, 2 perfect. Perfect is held for 300 ms after it starts, and an over-rev after launch
	 * stays latched until the next shift-up.
	 */
	private void updateTachoHighlight(Renderer renderer, int val) {
		renderer.unloadTexture(indicatorsName);
		// The indicator is shown only after launch, with a non-zero state and the indicator
		// preference on.
		if (val != 0 && phase != 0 && PreferenceStore.isIndicatorEnabled(host.getContext())) {
			renderer.showSprite(indicatorsName);
		}
		if (SystemClock.elapsedRealtime() - lastShiftBlinkTime < 300L) {
			val = 2;
		} else if (val == 2 && !hero.perfectShiftShown) {
			lastShiftBlinkTime = SystemClock.elapsedRealtime();
		}
		if (shiftLatched) {
			val = -1;
		}
		// In the tutorial, revving to 95 % of redline before launch shows the over-rev warning.
		if (isTutorial && phase == 0 && hero.getRpm() >= hero.getRedline() * 0.95f) {
			val = -1;
		}
		switch (val) {
			case -1:
				if (phase > 0) {
					shiftLatched = true;
				}
				if (!renderer.getSprite(indicatorsName).isPlaying()) {
					renderer.getSprite(indicatorsName).playFrameRange(3, 4, 50, false);
				}
				renderer.getSprite(indicatorsName).setCompleteListener(gearButtonListener);
				if (hintLabel != null) {
					if (phase == 0) {
						hintLabel.setText(GameView.getStringResource(R.string.TUTORIAL_HINT13));
					} else if (tutorialStep > 3) {
						hintLabel.setText(GameView.getStringResource(R.string.TUTORIAL_HINT3));
					} else {
						hintLabel.setText("");
					}
					hintLabel.setColor(0xffff0000);
				}
				break;
			case 0:
				if (hintLabel != null && tutorialStep >= 3) {
					if (hintShowUntil > elapsedMs) {
						hintLabel.setText(GameView.getStringResource(R.string.TUTORIAL_HINT1a));
						hintLabel.setColor(0xffff0000);
						renderer.showSprite("rpm_highlight");
						break;
					}
					if (phase == 0) {
						hintLabel.setText(GameView.getStringResource(R.string.TUTORIAL_HINT11));
					} else if (tutorialStep > 3) {
						renderer.unloadTexture(tutorArrowName);
						hintLabel.setText(GameView.getStringResource(R.string.TUTORIAL_HINT1));
					} else {
						hintLabel.setText("");
					}
					hintLabel.setColor(0xffffffff);
				}
				break;
			case 1:
				renderer.getSprite(indicatorsName).setCompleteListener((CompleteListener) null);
				renderer.getSprite(indicatorsName).stop(false);
				renderer.getSprite(indicatorsName).setFrame(0);
				if (hintLabel != null) {
					if (phase != 0) {
						if (tutorialStep > 3) {
							hintLabel.setText(GameView.getStringResource(R.string.TUTORIAL_HINT2));
							renderer.showSprite(tutorArrowName);
						} else {
							hintLabel.setText("");
						}
					}
					if (phase != 0) {
						hintLabel.setColor(0xff00ff00);
					}
				}
				break;
			case 2: {
				renderer.getSprite(indicatorsName).setCompleteListener((CompleteListener) null);
				renderer.getSprite(indicatorsName).stop(false);
				renderer.getSprite(indicatorsName).setFrame(2);
				if (hintLabel != null) {
					if (phase == 0) {
						hintLabel.setText(GameView.getStringResource(R.string.TUTORIAL_HINT12));
					} else if (tutorialStep > 3) {
						hintLabel.setText(GameView.getStringResource(R.string.TUTORIAL_HINT2));
						renderer.showSprite(tutorArrowName);
					} else {
						hintLabel.setText("");
					}
					hintLabel.setColor(0xff00ff00);
				}
				// rpm counts as rising if it is above the last sample or at redline; a shift
				// chance also needs 1000 ms of race time.
				boolean rpmRising = hero.getRpm() > lastRpmSample || hero.getRpm() >= hero.getRedline();
				boolean opportunityFlag = rpmRising && hero.getRaceTime() > 1000;
				lastRpmSample = hero.getRpm();
				// At tutorial step 3 the first perfect window pauses the race, lifts the green and
				// blue ticks, the needle and the shift-up button above the tint, and places
				// rpm_highlight at the first green tick.
				if (isTutorial && tutorialStep == 3 && phase != 0 && opportunityFlag) {
					tutorialStep++;
					tutorialTimer = 500;
					setTutorialPaused(true);
					boolean s = true;
					float upperX = 0;
					float lowerX = 0;
					for (int i = 0; i <= tachoMax; i += 125) {
						Shape tachoTick = renderer.getSprite("tacho_div" + i);
						if (tachoTick == null) {
							continue;
						}
						String name = tachoTick.getTexture().getPath();
						if (name.endsWith("_g.png") || name.endsWith("_b.png")) {
							if (s) {
								lowerX = tachoTick.getX();
								upperX = tachoTick.getY();
							}
							if (name.endsWith("_g.png") && lowerX > 0) {
								s = false;
							}
							tachoTick.setLayer(16);
						} else {
							tachoTick.setLayer(13);
						}
					}
					renderer.createTextureConfig("rpm_highlight", "graphics/rpm_highlight.png", Bitmap.Config.ARGB_8888);
					Shape rpmShape = renderer.createSprite("rpm_highlight", "rpm_highlight", lowerX, upperX);
					rpmShape.setLayer(16);
					rpmShape.setCentered(1);
					rpmShape.setAnchor(3);
					renderer.getSprite(arrowName).setLayer(16);
					Shape tutShape = renderer.getSprite(tutorArrowName);
					tutShape.setRotation(180);
					tutShape.setPosition(540, 180);
					tutShape.setVisible(true);
					renderer.getSprite(gearUpName).setAlpha(1);
					if (renderer.getSprite(gearDownName) != null) {
						renderer.getSprite(gearDownName).setAlpha(1);
					}
					renderer.getSprite(gearUpName).setLayer(16);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Moves every sign notice up by delta / 3 px a frame through one shared "bonus" sprite;
	 * frames: launch 0 (perfect) or 3, shift 2 (perfect) or 1, win 4, lose 5, over-rev 6. The
	 * sprite sits at x 212 with y capped at 30. Nothing is drawn when skipIntro is set.
	 */
	private void updateBonusNotices(Renderer renderer, long delta) {
		if (skipIntro) {
			return;
		}
		for (int i = 0; i < bonusNotices.size(); i++) {
			SlotInfo bn = bonusNotices.get(i);
			if (renderer.getSprite("bonus") == null) {
				renderer.createSprite("bonus", "signs", 187f, bn.y).setLayer(14);
				renderer.getSprite("bonus").setGrid(1, 7);
			}
			switch (bn.type) {
				case 0:
					if (bn.value == 2) {
						renderer.getSprite("bonus").setFrame(0);
					} else {
						renderer.getSprite("bonus").setFrame(3);
					}
					break;
				case 1:
					if (bn.value == 2) {
						renderer.getSprite("bonus").setFrame(2);
					} else {
						renderer.getSprite("bonus").setFrame(1);
					}
					break;
				case 2:
					renderer.getSprite("bonus").setFrame(4);
					break;
				case 3:
					renderer.getSprite("bonus").setFrame(5);
					break;
				case 4:
					renderer.getSprite("bonus").setFrame(6);
					break;
				default:
					break;
			}
			bn.y = (int) (bn.y - delta / 3L);
			renderer.getSprite("bonus").setPosition(212f, Math.min(30, bn.y));
		}
	}

	/**
	 * Phase 1 per frame: spawns props, shows wheel spin and smoke, steps both cars in 1 ms slices
	 * with ghost replay, moves the camera, minimap and indicator, and on the hero's finish decides
	 * the winner and enters phase 2.
	 */
	private void moveCarsForward(Renderer renderer, long deltaTime) {
		frameTimes.add(Integer.valueOf((int) deltaTime));
		// Every 40 distance units a random prop spawns 20 to 39 units ahead at a random y between
		// 153 and 353.
		if (hero.getDistance() > nextSpawnTime) {
			nextSpawnTime = hero.getDistance() + spawnInterval * 2;
			int tSpawn = random.nextInt(bonusSpriteNames.length);
			int y = (int) (random.nextFloat() * 200 + 113 + 40);
			float x = hero.getDistance() + random.nextInt(spawnInterval) + spawnInterval;
			trackSprites.add(new FloatingText(this, renderer, bonusSpriteNames[tSpawn], y, x));
		}
		if (hero.isSlipping() && !(wheelSpinShownAt + 150 > hero.getRaceTime())) {
			wheelSpinShownAt = hero.getRaceTime();
			renderer.showSprite(wheelSpinName);
		} else {
			renderer.unloadTexture(wheelSpinName);
		}
		if (!tutorialPaused) {
			hero.updateSmoke(renderer, deltaTime);
			if (!isProRace) {
				this.opponent.updateSmoke(renderer, deltaTime);
			}
		}
		updateBonusNotices(renderer, deltaTime);
		updateRpmNeedle(renderer, deltaTime);
		if (hero.getAcceleration() > maxAcceleration) {
			maxAcceleration = hero.getAcceleration();
		}
		int shiftInstruction;
		if (hero.getDistance() < raceDistance) {
			// Each slice steps the opponent (or only its distance after it finishes), replays due
			// ghost actions, then steps the hero the same way.
			for (int i = 0; i < deltaTime; i++) {
				if (this.opponent.getDistance() < raceDistance) {
					this.opponent.updateDrive(renderer, 1, raceDistance);
				} else {
					this.opponent.updateDistance(1);
				}
				replayOpponentActions(renderer);
				if (hero.getDistance() < raceDistance) {
					hero.updateDrive(renderer, 1, raceDistance);
				} else {
					hero.updateDistance(1);
				}
			}

			// While the cars' average distance is under 3.5 * speedFactor (3.15 at 0.9), both are
			// drawn at their own distance times 800 / 12 / speedFactor px; after that
			// moveCarsForwardBehind keeps the view between them.
			if (hero.getDistance() < 3.5f * speedFactor + hero.getDistance() / 2f - this.opponent.getDistance() / 2f) {
				float newDistance = hero.getDistance() * 800f / 12 / speedFactor;
				float oppNewDistance = this.opponent.getDistance() * 800f / 12 / speedFactor;
				this.opponent.updateSprites(renderer, oppNewDistance + endDeltaB, deltaTime);
				hero.updateSprites(renderer, newDistance + endDeltaA, deltaTime);
			} else {
				moveCarsForwardBehind(renderer, deltaTime);
			}
			if (firstShiftPending && hero.getDistance() < this.opponent.getDistance()) {
				firstShiftPending = false;
			}
			if (!nearFinishFlag && raceDistance - hero.getDistance() < 4 && hero.getDistance() < this.opponent.getDistance()) {
				nearFinishFlag = true;
			}
			scrollRoad(renderer);
			Shape mine = renderer.getSprite(car1Name);
			mine.setPosition(7 + Math.min(1, hero.getDistance() / raceDistance) * 770, mine.getY());
			mine = renderer.getSprite(car2Name);
			mine.setPosition(7 + Math.min(1, this.opponent.getDistance() / raceDistance) * 770, mine.getY());

			// Time in the over-rev state after launch is summed into raceStats.currentLap, which
			// the driving hint reads.
			shiftInstruction = hero.getShiftState(deltaTime);
			if (shiftInstruction == -1 && phase > 0) {
				raceStats.currentLap = (int) (raceStats.currentLap + deltaTime);
			}
			// No indicator during a gear change.
			if (hero.shifting) {
				shiftInstruction = 0;
			}
			updateTachoHighlight(renderer, shiftInstruction);
		} else {
			// An online finish with the hero ahead and a clean run sets wonByBestLapFlag.
			if (hero.getDistance() > this.opponent.getDistance() && isOnline && hero.isCleanRun()) {
				wonByBestLapFlag = true;
			}
			setPhase(renderer, 2);
			// Outside pro races the hero wins unless the opponent finished with a lower time;
			// equal times go to the hero.
			if (!isProRace) {
				hero.truncateRaceTime();
				this.opponent.truncateRaceTime();
				if (this.opponent.getDistance() >= raceDistance) {
					long yT = hero.getRaceTime();
					isWinner = this.opponent.getRaceTime() >= yT;
				} else {
					isWinner = true;
				}
				SlotInfo slotInfo = new SlotInfo(this);
				slotInfo.value = 0;
				slotInfo.text = GameView.getStringResource(R.string.TXT_YOU_WIN);
				if (isWinner) {
					slotInfo.type = 2;
				} else {
					slotInfo.type = 3;
				}
				slotInfo.y = 400;
				bonusNotices.add(slotInfo);
			}
			// Analytics race type picked in this order; the tutorial race (raceType 1) overrides
			// it.
			String rt = "quickrace";
			if (isTuningDrive) {
				rt = "tuningDrive";
			} else if (isFriendRace) {
				rt = "friendRace";
			} else if (isRecordRace) {
				rt = "recordRace";
			} else if (isCareerRace) {
				rt = "careerRace";
			} else if (isProRace) {
				rt = "proRace";
			} else if (isTestRace) {
				rt = "testRace";
			} else if (isRandomBattle) {
				rt = "randomCarBattle";
			} else if (isBetRace) {
				rt = "betandrace";
			} else if (isOnline) {
				rt = "f2f";
			}
			System.out.println("sendRaceOverFlurryEvent: " + rt);
			String eventType = host.getPlayer().raceType == 1 ? "tutorial" : rt;
			try {
				FlurryStats.reportRaceOver(eventType, isWinner, raceDistance, hero.getCarId(), hero.getLevel(), upgradeCount, respectPoints / 2);
				shiftInstruction = 0;
			} catch (Exception e) {
				e.printStackTrace();
				shiftInstruction = 0;
			}
		}
		// Checkpoints are in feet, converted with 0.3048006; each records race time and speed
		// once.
		for (int i = 0; i < this.raceStats.lapTimes.length; i++) {
			if (hero.getDistance() >= this.raceStats.gearLimits[i] * .3048006f && this.raceStats.lapTimes[i] == 0) {
				this.raceStats.lapTimes[i] = hero.getRaceTime();
				this.raceStats.speeds[i] = (int) hero.getSpeedKmh();
			}
		}

		// Over-revving in first gear plays the shift prompt unless canShift was cleared by a
		// shift-down.
		if (shiftInstruction == -1 && hero.getGearIndex() == 0 && canShift) {
			renderer.showSprite(shiftAnimName);
			if (!renderer.getSprite(shiftAnimName).isPlaying()) {
				renderer.getSprite(shiftAnimName).playAnimation(new int[]{0, 1, 2, 3, 4, 3, 2, 1}, 50, false);
				renderer.getSprite(shiftAnimName).setCompleteListener(new ShowRandomEffect(this));
			}
		}
	}

	/**
	 * Centres the view between the cars. Example with speedFactor 0.9, hero at 100 and opponent at
	 * 96: hero at (3.15 + 2) / 10.8 * 800 ≈ 381 px, opponent at (3.15 - 2) / 10.8 * 800 ≈ 85 px.
	 * Only the hero is clamped to 0..422 px.
	 */
	private void moveCarsForwardBehind(Renderer renderer, long deltaTime) {
		float limit = (3.5f * speedFactor + hero.getDistance() / 2f - this.opponent.getDistance() / 2f) / 12 / speedFactor * 800;
		float limit2 = (3.5f * speedFactor - hero.getDistance() / 2f + this.opponent.getDistance() / 2f) / 12 / speedFactor * 800;
		// keep the hero's car within the visible part of the road
		float newDistance = limit > 422 ? 422 : limit < 0 ? 0 : limit;
		this.opponent.updateSprites(renderer, endDeltaB + limit2, deltaTime);
		hero.updateSprites(renderer, newDistance + endDeltaA, deltaTime);
	}

	/**
	 * MainMenu is told of every pulse; the device vibrates only with the vibration preference on.
	 */
	private void vibrate(long pulse) {
		MainMenu.notifyVibration();
		if (PreferenceStore.isVibrationEnabled(host.getContext())) {
			vibrator.vibrate(pulse);
		}
	}

	/**
	 * Converts a distance to a screen x: screen width / 12 / speedFactor px per unit relative to
	 * the hero, shifted by finishLine and the hero's x offset.
	 */
	public final float distanceToPixels(Renderer renderer, float distance) {
		return renderer.getScreenWidth() / 12 / speedFactor * (distance - hero.getDistance()) + finishLine + hero.getXOffset();
	}

	/**
	 * Returns a cached string for value clamped to 0..549, building each one only once.
	 */
	private String cachedNumber(int value) {
		if (value < 0) {
			value = 0;
		}
		if (value > tachoLabels.length - 1) {
			value = tachoLabels.length - 1;
		}
		if (tachoLabels[value] == null) {
			tachoLabels[value] = "" + value;
		}
		return tachoLabels[value];
	}

	// replays the recorded shifts and nitro of an online opponent
	private void replayOpponentActions(Renderer renderer) {
		// Due actions are collected first and removed after the loop, so removal does not skip
		// entries; type 0 shifts up, 1 down, 2 fires nitro. Only online races replay actions.
		if (isOnline) {
			int time = opponent.getRaceTime();
			ArrayList<Point> done = new ArrayList<Point>();
			for (int i = 0; i < pendingActions.size(); i++) {
				Point action = pendingActions.get(i);
				if (action.y <= time) {
					done.add(action);
					switch (action.x) {
						case 0:
							opponent.shiftUp();
							break;
						case 1:
							opponent.shiftDown();
							break;
						case 2:
							opponent.activateNitro(renderer);
							break;
						default:
							break;
					}
				}
			}
			for (Point point : done) {
				pendingActions.remove(point);
			}
		}
	}

	/**
	 * Per-frame entry. The tutorial box and hand are animated even while paused; everything else
	 * waits for initialized and no tutorial pause, then updates labels, runs the current phase and
	 * drives engine, turbo and skid sounds and vibration.
	 */
	@Override
	public final void draw(Renderer renderer, long delta) {
		tutorialBox.update(renderer, delta);
		if (isTutorial) {
			if (tutorialPaused) {
				// While paused the tutorial counts its timer down and shows the message for the
				// current step.
				tutorialTimer = (int) (tutorialTimer - delta);
				String message = null;
				switch (tutorialStep) {
					case 2:
						message = GameView.getStringResource(R.string.TUTORIAL_LAUNCH_MSG1);
						break;
					case 3:
						message = GameView.getStringResource(R.string.TUTORIAL_LAUNCH_MSG2);
						break;
					case 4:
						message = GameView.getStringResource(R.string.TUTORIAL_SHIFTING_MSG);
						break;
					default:
						break;
				}
				if (message != null) {
					tutorialBox.setText(message);
					tutorialBox.show(renderer);
				}
			} else {
				tutorialBox.hide();
				renderer.unloadTexture("rpm_highlight");
			}
			Shape arrow = renderer.getSprite(tutorArrowName);
			if (arrow != null) {
				if (tutorialStep >= 3) {
					// From step 3 the hand bobs vertically between 160 and 180, at step 2
					// horizontally between 530 and 550, at 0.1 px per ms.
					arrow.setY(arrow.getY() + delta * 0.1f * arrowDirection);
					if (arrow.getY() > 180) {
						arrowDirection = -1;
					}
					if (arrow.getY() < 160) {
						arrowDirection = 1;
					}
				} else if (tutorialStep == 2) {
					arrow.setX(arrow.getX() + delta * 0.1f * arrowDirection);
					if (arrow.getX() > 550) {
						arrowDirection = -1;
					}
					if (arrow.getX() < 530) {
						arrowDirection = 1;
					}
				}
			}
		}
		if (initialized && !tutorialPaused) {
			replayOpponentActions(renderer);
			elapsedMs += delta;
			// In phase 0 the dashboard and name labels, created hidden, are made visible.
			if (phase == 0) {
				if (gearLabel != null) {
					timerLabel.setAlpha(1);
					gearLabel.setAlpha(1);
					unitLabel.setAlpha(1);
					gearNumberLabel.setAlpha(1);
					speedLabel.setAlpha(1);
				}
				if (driverNameLabel != null) {
					driverNameLabel.setAlpha(1);
				}
			}
			renderer.beginFrame();
			if (hero != null && phase < 3) {
				// Name labels are created once the car textures exist: the opponent's name over
				// the cars, the player's name at half the hero sprite's width.
				if (driverNameLabel == null && opponentName != null) {
					Shape opponentSprite = renderer.getSprite(opponent.getBodySpriteName());
					if (opponentSprite.getTexture() != null) {
						float width = opponentSprite.getWidth();
						Shape heroSprite = renderer.getSprite(hero.getBodySpriteName());
						driverNameLabel = new TextLabel(opponentName, (int) (heroSprite.getWidth() - width / 2), 60);
						driverNameLabel.setFont(22, -1, Paint.Align.CENTER, labelFont);
						driverNameLabel.getPaint().setShadowLayer(3, 0, 0, 0xff000000);
						driverNameLabel.setAlpha(0);
					}
				}
				// Tier 10 shows six upgrade icons over the opponent car, labelled with the hero's
				// upgrade levels minus one, plus a caption.
				if (trackTier == 10 && upgradeLabels[0] == null) {
					Shape opponentSprite = renderer.getSprite(opponent.getBodySpriteName());
					float x = opponentSprite.getX();
					int left = (int) (opponentSprite.getWidth() / 2 + x - 102);
					if (renderer.getSprite("upgrades0") == null) {
						for (int i = 0; i < 6; i++) {
							Shape icon = renderer.createSprite("upgrades" + i, "upgrades", i * 34 + left, 95);
							icon.setCentered(1);
							icon.setGrid(2, 3);
							icon.setFrame(i);
							icon.setLayer(15);
							upgradeSprites.add("upgrades" + i);
							upgradeLabels[i] = new TextLabel("" + (hero.getUpgradeLevels()[i] - 1), i * 34 + left, 141);
							upgradeLabels[i].setFont(25, -1, Paint.Align.CENTER, labelFont);
							upgradeLabels[i].getPaint().setShadowLayer(3, 0, 0, 0xff000000);
						}
					}
					left += 85;
					upgradeLabels[6] = new TextLabel(GameView.getStringResource(R.string.TXT_INSTALLED_UPGRADES), left, 91);
					upgradeLabels[6].setFont(25, -1, Paint.Align.CENTER, labelFont);
					upgradeLabels[6].getPaint().setShadowLayer(3, 0, 0, 0xff000000);
				}
				if (opponentNameLabel == null && host.hasPlayerName()) {
					Shape heroSprite = renderer.getSprite(hero.getBodySpriteName());
					if (heroSprite.getTexture() != null) {
						float width = heroSprite.getWidth();
						opponentNameLabel = new TextLabel(host.getPlayerName(), (int) width / 2, 180);
						opponentNameLabel.setFont(22, -1, Paint.Align.CENTER, labelFont);
						opponentNameLabel.getPaint().setShadowLayer(3, 0, 0, 0xff000000);
					}
				}
				if (timerLabel == null) {
					timerLabel = new TextLabel("00:000", 748, 69);
					timerLabel.setFontCentered(30, Color.argb(255, 10, 10, 10), digitalFont);
					timerLabel.setAlpha(0);
				}
				if (speedLabel == null) {
					speedLabel = new TextLabel("" + (int) UnitFormatter.speedToMetric(hero.getSpeedKmh()), 248, 430);
					speedLabel.setFont(32, 0xff000000, Paint.Align.RIGHT, digitalFont);
					speedLabel.setAlpha(0);
				}
				if (gearNumberLabel == null) {
					if (hero.shifting) {
						gearNumberLabel = new TextLabel("-", 597, 430);
					} else {
						gearNumberLabel = new TextLabel("" + (hero.getGearIndex() + 1), 597, 430);
					}
					gearNumberLabel.setFont(32, 0xff000000, Paint.Align.RIGHT, digitalFont);
					gearNumberLabel.setAlpha(0);
				}
				if (unitLabel == null) {
					String unit = (PreferenceStore.isMetricWeight(host.getContext()) ? UnitFormatter.speedMetric : UnitFormatter.speedImperial).toUpperCase();
					unitLabel = new TextLabel(unit, 227, 450);
					unitLabel.setFontCentered(18, 0xff000000, labelFont);
					unitLabel.setAlpha(0);
				}
				if (gearLabel == null) {
					gearLabel = new TextLabel(GameView.getStringResource(R.string.TXT_GEAR_LABEL_SMALL), 580, 450);
					gearLabel.setFontCentered(18, 0xff000000, labelFont);
					gearLabel.setAlpha(0);
				}
				if (isTutorial && hintLabel == null) {
					hintLabel = new TextLabel("", 400, 300);
					hintLabel.setFontCentered(32, -1, labelFont);
				}
				speedLabel.setText(cachedNumber((int) UnitFormatter.speedToMetric(hero.getSpeedKmh())));
				if (hero.shifting) {
					gearNumberLabel.setText("-");
				} else {
					gearNumberLabel.setText(cachedNumber(hero.getGearIndex() + 1));
				}
				// Pro pre-start timer: counts down from 5 s (elapsedMs 3250 shows -1.750) and
				// turns red at 00.000 when time runs out; once started or throttled it shows
				// 00.000.
				if (phase == 0 && isProRace) {
					if (startSequence != null && (paused || startSequence.isStarted())) {
						timerLabel.setText(String.format("%02d.%03d", 0, 0));
					} else if (elapsedMs > 5000L) {
						timerLabel.setText(String.format("%02d.%03d", 0, 0));
						timerLabel.setFontCentered(30, Color.argb(255, 255, 10, 10), digitalFont);
						blinkRed = true;
					} else {
						timerLabel.setText(String.format("-%1d.%03d", (5000L - elapsedMs) / 1000L, (5000L - elapsedMs) % 1000L));
					}
				} else {
					timerLabel.setText(String.format("%02d.%03d", hero.getRaceTime() / 1000, hero.getRaceTime() % 1000));
					if (blinkRed) {
						timerLabel.setFontCentered(30, Color.argb(255, 10, 10, 10), digitalFont);
					}
					blinkRed = false;
				}
				if (phase <= 0) {
					if (driverNameLabel != null) {
						renderer.drawText(driverNameLabel);
					}
					if (upgradeLabels[0] != null) {
						for (int i = 0; i < upgradeLabels.length; i++) {
							renderer.drawText(upgradeLabels[i]);
						}
					}
					if (opponentNameLabel != null) {
						boolean introSkipped = skipIntro;
					}
				}
				renderer.drawText(gearNumberLabel);
				renderer.drawText(speedLabel);
				renderer.drawText(unitLabel);
				renderer.drawText(gearLabel);
				renderer.drawText(timerLabel);
				if (isTutorial) {
					renderer.drawText(hintLabel);
				}
			}
			// -1 build, 0 pre-start, 1 race, 2 run-out, 3 results; sound fades in during -1 and 0
			// and out during 2 and 3.
			switch (phase) {
				case -1:
					SoundManager.fadeIn(delta, 1000);
					buildRaceScreen(renderer);
					break;
				case 0:
					SoundManager.fadeIn(delta, 1000);
					updateRaceFrame(renderer, delta);
					break;
				case 1:
					moveCarsForward(renderer, delta);
					break;
				case 2:
					SoundManager.fadeOut(delta, 2500);
					updateIntro(renderer, delta);
					break;
				case 3:
					SoundManager.fadeOut(delta, 2500);
					drawResults(renderer, delta);
					break;
				default:
					break;
			}
			if (phase == 0) {
				SoundManager.isPlaying(6);
				if (engineStartTime == Long.MAX_VALUE) {
					engineStartTime = SystemClock.elapsedRealtime();
				}
			}
			if (phase < 3 && SystemClock.elapsedRealtime() - engineStartTime > 500L) {
				// Between 500 and 700 ms after the engine starts it revs on its own while below
				// 1500 rpm and the throttle is not held.
				if (SystemClock.elapsedRealtime() - engineStartTime < 700L && !paused && hero.getRpm() < 1500) {
					hero.updateAccelerating(delta);
				}
				if (useOldEngineSound) {
					if (!SoundManager.isPlaying(0)) {
						SoundManager.playSample(0, true);
					}
					// Old sound: rate 0.5 to 2 and volume 0.7 to 1 across 1500 rpm to redline.
					SoundManager.setRate(0, 0.5f + (hero.getRpm() - 1500) / (hero.getRedline() - 1500) * 1.5f);
					SoundManager.setVolume(0, 0.7f + (hero.getRpm() - 1500) / (hero.getRedline() - 1500) * 0.3f);
				} else {
					if (!SoundManager.isPlaying(7)) {
						SoundManager.playSample(7, true);
						SoundManager.playSample(8, true);
						SoundManager.playSample(9, true);
					}
					// cross-fade idle, middle and max engine loops by rpm
					float topRpm = hero.getRedline() + 1000;
					float maxRpm = hero.getRedline();
					float rpm = Math.min(hero.getRpm(), topRpm);
					if (soundThresholds == null) {
						soundThresholds = new float[]{0.33333334f * topRpm, 0.6666667f * topRpm, topRpm};
					}
					// Volume rises from 0.8 to 1.0 across 800..topRpm (rpm below 1500 counts as
					// 1500), is silenced in a tutorial pause and cut by 20 % while shifting.
					// Example: redline 7000 and rpm 2000 give thresholds 2667 and 5333, volume
					// 0.833, idle loop 0.30 and middle loop 0.54.
					float volume = (float) (0.800000011920929
							+ Math.pow((Math.max(rpm, 1500) - 800) / (topRpm - 800), 1.0) * 0.20000000298023224);
					if (tutorialPaused) {
						volume = 0;
					}
					if (hero.shifting) {
						volume *= 0.8f;
					}
					if (rpm <= soundThresholds[0]) {
						enginePitch[0] = 1.0f + (rpm - 800) / (soundThresholds[0] - 800) * 1.0f;
						enginePitch[1] = 0.5f + (rpm - 800) / (soundThresholds[1] - 800) * 1.1f;
						SoundManager.setVolume(7, (soundThresholds[0] - rpm) * volume / (soundThresholds[0] - 800));
						SoundManager.setVolume(8, volume * (rpm - 800) / (soundThresholds[0] - 800));
						SoundManager.setVolume(9, 0);
					} else if (rpm <= soundThresholds[1]) {
						enginePitch[1] = 0.5f + (rpm - 800) / (soundThresholds[1] - 800) * 1.1f;
						enginePitch[2] = 0.5f + (rpm - 800) / (soundThresholds[2] - 800) * 1.2f;
						SoundManager.setVolume(7, 0);
						SoundManager.setVolume(8, (soundThresholds[1] - rpm) * volume / (soundThresholds[1] - soundThresholds[0] - 200));
						SoundManager.setVolume(9, volume * (rpm - soundThresholds[0]) / (maxRpm - soundThresholds[0]));
					} else {
						enginePitch[2] = 0.5f + (rpm - 800) / (soundThresholds[2] - 800) * 1.2f;
						SoundManager.setVolume(7, 0);
						SoundManager.setVolume(8, 0);
						SoundManager.setVolume(9, volume * (rpm - soundThresholds[0]) / (maxRpm - soundThresholds[0]));
					}
					SoundManager.setRate(7, enginePitch[0]);
					SoundManager.setRate(8, enginePitch[1]);
					SoundManager.setRate(9, enginePitch[2]);
				}
				// Turbo whine above 2000 rpm: volume 0..1 and rate 1..1.5 up to redline, muted
				// while shifting or tutorial-paused.
				if (hero.hasTurbo()) {
					if (hero.getRpm() > 2000) {
						if (!SoundManager.isPlaying(5)) {
							SoundManager.playSample(5, true);
						}
						if (!hero.shifting && !tutorialPaused) {
							SoundManager.setVolume(5, Math.max(0, (hero.getRpm() - 2000) / (hero.getRedline() - 2000)));
						} else {
							SoundManager.setVolume(5, 0);
						}
						enginePitch[3] = 1.0f + 0.5f * (hero.getRpm() - 2000) / (hero.getRedline() - 2000);
						SoundManager.setRate(5, enginePitch[3]);
					} else {
						SoundManager.setVolume(5, 0);
					}
				}
				// Wheel-spin time is summed into raceStats.lapIndex for the driving hint; the skid
				// loop and a vibration pulse follow the slip.
				if (hero.isSlipping() && !tutorialPaused) {
					if (hero.isSlipping()) {
						raceStats.lapIndex = (int) (raceStats.lapIndex + delta);
						float slip = 1.0f - hero.getSlipRatio();
						if (!SoundManager.isPlaying(1)) {
							SoundManager.playSample(1, true);
						}
						SoundManager.setRate(1, 0.6f + hero.getRpm() * 0.4f / hero.getRedline());
						SoundManager.setVolume(1, slip * 0.5f + 0.75f);
						if (SystemClock.elapsedRealtime() > nextVibrateTime) {
							vibrate((long) (5 + hero.getRpm() * 10 / hero.getRedline()));
							nextVibrateTime = SystemClock.elapsedRealtime() + 20L;
						}
					}
				} else {
					SoundManager.setVolume(1, 0);
				}
				// Vibration priority: gear bump, then run-out rumble by speed, then a pre-start
				// rev pulse while the engine sample plays or sound is off. Example: redline 7000
				// gives 15 ms at 1500 rpm and about 5.6 ms at 7000 rpm; pulses under 5 ms are
				// skipped.
				if (SystemClock.elapsedRealtime() > nextVibrateTime) {
					if (hero.gearBump) {
						vibrate(15L);
						hero.gearBump = false;
						nextVibrateTime = SystemClock.elapsedRealtime() + 40L;
					} else if (phase == 2) {
						vibrate((long) (3 + hero.getSpeedKmh() * 10 / hero.getPeakSpeedKmh()));
						nextVibrateTime = SystemClock.elapsedRealtime() + 50L;
					} else if (phase == 0 && (!useOldEngineSound && SoundManager.isPlaying(7) || useOldEngineSound && SoundManager.isPlaying(0)
							|| !PreferenceStore.isSoundEnabled(host.getContext()))) {
						float pulse = 3 + (hero.getRedline() - hero.getRpm() + 1500) / hero.getRedline() * 12;
						if (pulse >= 5) {
							vibrate((long) pulse);
							nextVibrateTime = SystemClock.elapsedRealtime() + 20L + (int) (pulse * 2.5f);
						}
					}
				}
			} else {
				renderer.skipFrame();
			}
		}
	}

	/**
	 * Reads a ghost in the layout saveRaceState writes: car index, six upgrade bytes, launch rpm,
	 * action count and actions, final drive, gear ratios, nitro value, name, level, and optional
	 * body and disk scale triples. Values are range-checked and replaced by defaults, and isOnline
	 * is set only on success.
	 */
	public final int parseGhostData(byte[] data, GameContext context) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			int carIndex = in.read();
			// The car index must name a catalogue entry; an empty stream reads -1 here and fails
			// too.
			if (carIndex < 0 || carIndex >= context.getCatalog().size()) {
				return RESULT_FAILED;
			}
			int[] upgrades = new int[6];
			for (int i = 0; i < upgrades.length; i++) {
				upgrades[i] = in.read();
			}
			raceSetupOverride = new CarSpec(carIndex, upgrades);
			opponentStartRpm = in.readInt();
			pendingActions.clear();
			int actionCount = in.readInt();
			// each recorded action takes one type byte and a four byte time
			if (actionCount < 0 || actionCount > in.available() / 5) {
				return RESULT_FAILED;
			}
			for (int i = 0; i < actionCount; i++) {
				int actionType = in.read();
				int time = in.readInt();
				pendingActions.add(new Point(actionType, time));
				System.out.println("actionType: " + actionType + " time: " + time);
			}
			try {
				finalDriveOverride = in.readFloat();
				if (Float.isNaN(finalDriveOverride)) {
					finalDriveOverride = 4.0f;
				}
				// A count byte above 127 reads as negative, so creating the array throws and the
				// result is READ_ERROR.
				gearRatioOverride = new float[in.readByte()];
				for (int i = 0; i < gearRatioOverride.length; i++) {
					gearRatioOverride[i] = in.readFloat();
					if (Float.isNaN(gearRatioOverride[i])) {
						gearRatioOverride[i] = 1.0f;
					}
					if (gearRatioOverride[i] < 0.4f || gearRatioOverride[i] > 5.0f) {
						gearRatioOverride[i] = 1.0f;
					}
				}
				redlineOverride = in.readInt();
				opponentName = in.readUTF();
				opponentLevel = in.readInt();
				if (redlineOverride < 2000 || redlineOverride > 5000) {
					redlineOverride = 3000;
				}
				if (finalDriveOverride < 1.0f || finalDriveOverride > 5.0f) {
					finalDriveOverride = 4.0f;
				}
				// The two scale triples are read only if bytes remain, so shorter ghosts still
				// parse.
				if (in.available() > 0) {
					bodyScaleOverrideA = in.readFloat();
					bodyScaleOverrideB = in.readFloat();
					bodyScaleOverrideC = in.readFloat();
				}
				if (in.available() > 0) {
					diskScaleOverrideA = in.readFloat();
					diskScaleOverrideB = in.readFloat();
					diskScaleOverrideC = in.readFloat();
				}
				// A ghost whose name equals the player's own gives RESULT_OWN_CAR, before isOnline
				// is set.
				if (context.hasPlayerName() && context.getPlayerName().equals(opponentName)) {
					return RESULT_OWN_CAR;
				}
			} catch (Exception e) {
				return RESULT_READ_ERROR;
			}
			isOnline = true;
		} catch (Exception e) {
			return RESULT_FAILED;
		}
		return RESULT_OK;
	}

	/**
	 * Serialises the hero's run in the layout parseGhostData reads; returns null if writing fails.
	 * The gear count is written as one byte, and an unnamed player as "unregistered" with level 0.
	 */
	final byte[] saveRaceState() {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
			DataOutputStream out = new DataOutputStream(stream);
			out.write(hero.getCarId());
			for (int i = 0; i < hero.getUpgradeLevels().length; i++) {
				out.write(hero.getUpgradeLevels()[i]);
			}
			out.writeInt(startRpm);
			out.writeInt(actionLog.size());
			for (Point point : actionLog) {
				out.write(point.x);
				out.writeInt(point.y);
			}
			out.writeFloat(hero.getGearRatio());
			float[] ratios = hero.getGearRatios();
			out.writeByte(ratios.length);
			for (float ratio : ratios) {
				out.writeFloat(ratio);
			}
			out.writeInt(hero.getNitroDuration());
			if (host.hasPlayerName()) {
				out.writeUTF(host.getPlayerName());
				out.writeInt(host.getLeagueRating(hero.getLevel()));
			} else {
				out.writeUTF("unregistered");
				out.writeInt(0);
			}
			out.writeFloat(hero.getBodyScaleX());
			out.writeFloat(hero.getBodyScaleZ());
			out.writeFloat(hero.getBodyScaleY());
			out.writeFloat(hero.getDiskScaleX());
			out.writeFloat(hero.getDiskScaleZ());
			out.writeFloat(hero.getDiskScaleY());
			stream.close();
			return stream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Before the tutorial's second step or while its timer runs, touches are ignored; during a
	 * tutorial pause only the highlighted button resumes play. Then phase 0 holds the throttle,
	 * phase 1 fires nitro or shifts, and phase 3 presses the results buttons.
	 */
	@Override
	public final void onDrag(Renderer renderer, float x, float y) {
		if (initialized && (!isTutorial || tutorialStep >= 2 && tutorialTimer <= 0)) {
			if (tutorialPaused && touchReleased) {
				// while the tutorial waits, only the highlighted button resumes it
				boolean allowed = !isTutorial;
				if (tutorialStep == 2 && renderer.checkTouch(powerButtonName, x, y)) {
					allowed = true;
				}
				if (tutorialStep == 4 && renderer.checkTouch(gearUpName, x, y)) {
					allowed = true;
				}
				if (!allowed) {
					return;
				}
				Shape arrow = renderer.getSprite(tutorArrowName);
				if (arrow != null) {
					arrow.setVisible(false);
				}
				renderer.getSprite(arrowName).setLayer(14);
				setTutorialPaused(false);
			}
			switch (phase) {
				case 0:
					// The power button takes touches within 40 px; the first press starts the
					// light, and a press with the prompt visible moves the tutorial from step 2 to
					// 3.
					if (!paused && renderer.isInside(powerButtonName, x, y, 40)) {
						pauseRace();
						if (renderer.getSprite(powerButtonName).getFrame() == 0) {
							renderer.getSprite(powerButtonName).playFrameRange(1, 2, 40, false);
						}
						Shape anim = renderer.getSprite(powerAnimName);
						if (anim.isVisible()) {
							anim.setVisible(false);
							if (isTutorial && tutorialStep == 2) {
								tutorialStep++;
							}
						}
					}
					break;
				case 1:
					// Shifting and nitro are blocked at tutorial step 3. Nitro is tried first,
					// with a 20 px margin when the down-shift button is on screen and 50 px
					// otherwise; shift-down runs only if nitro did not fire.
					if (tutorialStep != 3) {
						if (hero.hasBrakes() && hero.isNitroReady()
								? canShiftDown() && !PreferenceStore.isNoDownshift() ? renderer.isInside(nitroButtonName, x, y, 20)
								: renderer.isInside(nitroButtonName, x, y, 50) : false) {
							activateNitro(renderer);
						} else if (canShiftDown() && !PreferenceStore.isNoDownshift() && !gearPressed && renderer.isInside(gearDownName, x, y, 10)) {
							shiftDown(renderer);
						}
						// shiftLocked times out 400 ms after the last touch near the shift-up
						// button; shift-up needs a touch within 10 px.
						if (shiftLocked && Build.VERSION.SDK_INT >= 5 && SystemClock.elapsedRealtime() - lastShiftTouchTime > 400L) {
							shiftLocked = false;
						}
						if (renderer.isInside(gearUpName, x, y, 40)) {
							lastShiftTouchTime = SystemClock.elapsedRealtime();
						}
						if (!shiftLocked && renderer.isInside(gearUpName, x, y, 10)) {
							shiftUp(renderer);
						}
					}
					break;
				case 3:
					nextButton.tryPress(x, y);
					hintButton.tryPress(x, y);
					shareButton.tryPress(x, y);
					countdownLights.onPress(renderer, x, y);
					break;
				default:
					break;
			}
			touchReleased = false;
		}
	}

	/**
	 * Phase 0 releases the throttle and rewinds the power button; phase 1 clears the button locks
	 * over the lifted point; phase 3 releases the buttons and switches tabs, checking setup, stats
	 * and winnings in that order.
	 */
	@Override
	public final void onTouchUp(Renderer renderer, float x, float y) {
		touchReleased = true;
		if (initialized && !tutorialPaused) {
			switch (phase) {
				case 0:
					paused = false;
					if (renderer.getSprite(powerButtonName).getFrame() != 0) {
						renderer.getSprite(powerButtonName).playAnimation(new int[]{1, 0}, 40, false);
					}
					break;
				case 1:
					if (renderer.isInside(nitroButtonName, x, y, 50)) {
						gearPressed = false;
					}
					if (renderer.isInside(gearUpName, x, y, 80)) {
						shiftLocked = false;
					}
					if (canShiftDown() && !PreferenceStore.isNoDownshift() && renderer.isInside(gearDownName, x, y, 40)) {
						gearPressed = false;
					}
					break;
				case 3:
					nextButton.tryRelease(renderer, x, y);
					hintButton.tryRelease(renderer, x, y);
					shareButton.tryRelease(renderer, x, y);
					countdownLights.onTap(renderer, x, y);
					if (renderer.isInside("carsetup", x, y, 20)) {
						infoTab = 2;
						renderer.getSprite("winnings").setFrame(0);
						renderer.getSprite("stats").setFrame(0);
						renderer.getSprite("carsetup").setFrame(1);
						break;
					}
					if (renderer.isInside("stats", x, y, 20)) {
						infoTab = 1;
						renderer.getSprite("winnings").setFrame(0);
						renderer.getSprite("stats").setFrame(1);
						renderer.getSprite("carsetup").setFrame(0);
						break;
					}
					if (renderer.isInside("winnings", x, y, 20)) {
						infoTab = 0;
						renderer.getSprite("winnings").setFrame(1);
						renderer.getSprite("stats").setFrame(0);
						renderer.getSprite("carsetup").setFrame(0);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Holds the throttle; only the first call starts the light.
	 */
	private void pauseRace() {
		paused = true;
		if (!startSequence.isStarted()) {
			startSequence.start();
		}
	}

	/**
	 * Fires nitro only when the nitro button exists and the car accepts; logs action 2 and keeps
	 * its race time in raceStats.selectedGear.
	 */
	private void activateNitro(Renderer renderer) {
		if (renderer.getSprite(nitroButtonName) != null && hero.activateNitro(renderer)) {
			vibrate(250L);
			actionLog.add(new Point(2, hero.getRaceTime()));
			raceStats.selectedGear = hero.getRaceTime();
			renderer.getSprite(nitroButtonName).setFrame(1);
			SoundManager.playOnce(3);
			gearPressed = true;
		}
	}

	/**
	 * Shifts down from any gear above first: logs action 1, repaints the zones for the lower gear
	 * and clears canShift.
	 */
	private void shiftDown(Renderer renderer) {
		if (hero.getGearIndex() > 0) {
			vibrate(70L);
			actionLog.add(new Point(1, hero.getRaceTime()));
			renderer.getSprite(gearDownName).playAnimation(new int[]{1, 2, 1}, 50, false);
			renderer.getSprite(gearDownName).setCompleteListener(new GearDownAnimListener(this));
			paintTachoZones(renderer, hero.getGearIndex() - 1);
			hero.shiftDown();
			canShift = false;
			gearPressed = true;
			SoundManager.playOnce(2);
		}
	}

	/**
	 * Shifts up when a next gear exists, logging action 0 each time. The shift is rated only when
	 * canShift holds and no shift is under way: the car's shift state, raised to perfect while the
	 * indicator shows frame 2, or -1 while over-rev is latched. Then the leaving rpm is stored for
	 * the stats tab, the next gear's zones are painted and shiftLocked blocks repeats.
	 */
	private void shiftUp(Renderer renderer) {
		if (hero.hasNextGear()) {
			renderer.unloadTexture(shiftAnimName);
			vibrate(70L);
			actionLog.add(new Point(0, hero.getRaceTime()));
			if (canShift && !hero.shifting) {
				totalShifts++;
				int quality = hero.getShiftState(0L);
				if (renderer.getSprite(indicatorsName) != null && renderer.getSprite(indicatorsName).isVisible() && renderer.getSprite(indicatorsName).getFrame() == 2) {
					quality = 2;
				}
				if (shiftLatched) {
					quality = -1;
				}
				if (!shiftLatched || quality == -1) {
					if (quality == 2) {
						perfectShifts++;
					} else if (quality == 1) {
						goodShifts++;
					} else if (quality == 0) {
						hintShowUntil = elapsedMs + 2000L;
					}
					// Three good or perfect shifts complete the tutorial.
					if (isTutorial && goodShifts + perfectShifts >= 3) {
						PreferenceStore.putBoolean(host.getContext(), "tutorialDone", true);
					}
					if (quality > 0) {
						SlotInfo slotInfo = new SlotInfo(this);
						slotInfo.type = 1;
						slotInfo.text = "good shift";
						slotInfo.value = quality;
						slotInfo.y = 300;
						bonusNotices.add(slotInfo);
					}
					if (quality == -1) {
						SlotInfo slotInfo = new SlotInfo(this);
						slotInfo.type = 4;
						slotInfo.value = quality;
						slotInfo.y = 300;
						bonusNotices.add(slotInfo);
					}
				}
			}
			hero.perfectShiftShown = false;
			shiftLatched = false;
			// Stored at the current gear index before the shift; drawResults lists it as the rpm
			// for the next gear.
			raceStats.gearRatios[hero.getGearIndex()] = hero.getRpm();
			SoundManager.playOnce(2);
			if (hero.getRpm() > hero.getRedline() * 0.6f) {
				if (hero.hasTurbo()) {
					SoundManager.playDelayed(4, false, 50);
				}
				if (SoundManager.sampleResIds[10] >= 0 && Math.random() > 0.8) {
					SoundManager.playDelayed(10, false, (int) (Math.random() * 100) + 150);
				}
			}
			paintTachoZones(renderer, hero.getGearIndex() + 1);
			hero.shiftUp();
			renderer.getSprite(gearUpName).playAnimation(new int[]{1, 2, 1}, 50, false);
			renderer.getSprite(gearUpName).setCompleteListener(new GearUpAnimListener(this));
			shiftLocked = true;
		}
	}

	/**
	 * Loads the opponent from raceSetupOverride without a renderer and returns its level;
	 * raceSetupOverride must already be set, as parseGhostData does.
	 */
	public final int load(GameContext host) throws IOException {
		opponent = host.loadCar(null, raceSetupOverride.level);
		opponent.enableDemo();
		opponent.setUpgrades(raceSetupOverride.toIntArray());
		return opponent.getLevel();
	}

	/**
	 * Prepares the race; initialized is set last so draw and input wait for it. Order: unit
	 * settings, vibrator, fonts and tutorial flag, shared textures, hero, opponent, handicap,
	 * random-battle mirror, minimap cars, engine sounds, tachometer textures, payout length and
	 * race stats.
	 */
	@Override
	public final void load(Renderer renderer, Context context, GameContext _host) throws IOException {
		host = _host;
		UnitFormatter.usePowerMetric = PreferenceStore.isMetricUnits(host.getContext());
		UnitFormatter.useMetric = PreferenceStore.isMetricWeight(host.getContext());
		try {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		renderer.setEnabled(false);

		digitalFont = Typeface.createFromAsset(context.getAssets(), "digital_mono.ttf");
		labelFont = host.getTypeface();
		// The tutorial runs when noAds is below 2 and tutorialDone is unset.
		this.isTutorial = MainMenu.instance.getGameView().noAds < 2 && !PreferenceStore.getFlag(context, "tutorialDone");
		this.reloadTextures = false;
		renderer.setLoadingImage("graphics/loading.jpg");
		renderer.setBackground(Color.GRAY);
		renderer.loadTextureByName("upgrades", "graphics/garage/upgrades_sm.png");
		renderer.loadTextureByName("arrowUP", "graphics/menu/arrowUP.png");
		renderer.createTextureConfig("indicators_large", "graphics/indicators_large.png", Bitmap.Config.ARGB_8888);
		renderer.loadTextureByName("highlight", "graphics/highlight.png");
		renderer.loadTextureByName("hint", "graphics/hint.png");
		renderer.loadTextureByName("tab", "graphics/menu/tab.png");
		renderer.loadTextureByName("divider", "graphics/divider.png");
		renderer.createTextureConfig(powerAnimName, "graphics/poweranimation.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig(shiftAnimName, "graphics/arrowHighlight.png", Bitmap.Config.ARGB_8888);
		MainMenu.prepareRaceAssets();
		renderer.createTextureConfig("smoke", "graphics/smoke.png", Bitmap.Config.ARGB_8888);

		tutorialBox = new MessageBanner(_host, renderer, 400, 115, null);
		renderer.createTextureSizedConfig("shadow", "graphics/shadow.png", 275, 74, Bitmap.Config.ARGB_8888);
		renderer.createTextureSized(wheelSpinName, "graphics/wheelSpin.png", 20, 24);
		renderer.createTextureConfig("advert", "graphics/advert.jpg", Bitmap.Config.RGB_565);
		renderer.createTextureSized("spot", "graphics/road/spot.png", 547, 56);
		renderer.createTextureSized("wire1", "graphics/road/wire1.png", 555, 21);
		renderer.createTextureSized("wire2", "graphics/road/wire2.png", 426, 21);
		renderer.loadTextureByName("signs", "graphics/signs.png");
		roadTexture = renderer.createTextureConfig("road", "graphics/road/road_tile.jpg", Bitmap.Config.RGB_565);
		renderer.createTextureConfig("road_start", "graphics/road/road_start.jpg", Bitmap.Config.RGB_565);
		renderer.createTextureConfig("start_props", "graphics/road/start_props.png", Bitmap.Config.ARGB_4444);
		renderer.createTextureConfig("road_layer1", "graphics/road/road_layer1.png", Bitmap.Config.ARGB_4444);
		renderer.createTextureConfig("road_layer3", "graphics/road/road_layer3.jpg", Bitmap.Config.RGB_565);
		renderer.createTextureConfig("summary", "graphics/menu_bg.jpg", Bitmap.Config.RGB_565);
		renderer.createTextureConfig("panel", "graphics/panel.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("timer", "graphics/timer.png", Bitmap.Config.ARGB_8888);
		if (!PreferenceStore.isNoDownshift() && canShiftDown()) {
			renderer.createTextureConfig("shiftDown", "graphics/shiftDown.png", Bitmap.Config.ARGB_8888);
		}
		renderer.createTextureConfig("shiftUp", "graphics/shiftUp.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig(arrowName, "graphics/arrow.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig(powerButtonName, "graphics/powerButton.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("nitroButtons", "graphics/nitroButtons.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureSized("race_track", "graphics/race_track.png", 790, 27);
		renderer.loadTextureByName("finish", "graphics/finish.png");
		renderer.createTextureSized("nitro", "graphics/nitro.png", 67, 87);
		renderer.createTextureSized("starD", "graphics/starD.png", 25, 25);
		renderer.createTextureSized("starL", "graphics/starL.png", 25, 25);
		renderer.createSprite(wheelSpinName, wheelSpinName, 430, 445).setLayer(13);
		renderer.getSprite(wheelSpinName).setVisible(false);
		renderer.createSprite("timer", "timer", 682, 35).setLayer(14);
		renderer.createSprite("indicators_large", "indicators_large", 400, 140).setVisible(false);
		renderer.getSprite("indicators_large").setGrid(5, 1);
		renderer.getSprite("indicators_large").setLayer(16);
		renderer.getSprite("indicators_large").setCentered(1);
		if (raceSetup == null) {
			raceSetup = host.getSelectedCar();
		}
		// An online random battle skips this; the hero becomes a copy of the opponent's car
		// further down.
		if (!isRandomBattle || !isOnline) {
			if (hero == null) {
				CarSpec heroSpec = raceSetup;
				if (heroSpec == null) {
					heroSpec = host.getSelectedCar();
				}
				this.trackType = heroSpec.type;
				hero = host.loadCar(renderer, heroSpec.level);
				if (heroSpec != null && heroSpec.hasTuneA()) {
					hero.setBodyScale(heroSpec.tuneA, heroSpec.tuneB, heroSpec.tuneC);
				}
				if (heroSpec != null && heroSpec.hasTuneD()) {
					hero.setDiskScale(heroSpec.tuneD, heroSpec.tuneE, heroSpec.tuneF);
				}
				hero.loadGraphics(renderer, true, false);
				// Each upgrade point is (slot, level); custom gearing is applied only when the
				// setup has ratio values.
				for (Point p : (ArrayList<Point>) heroSpec.points) {
					hero.setUpgrade(p.x, p.y);
				}
				if (heroSpec.values != null) {
					hero.setNitroDuration(heroSpec.bonus);
					hero.setFinalDrive(heroSpec.rating);
					hero.setGearRatios(heroSpec.values);
				}
			} else {
				CarSpec heroSpec = raceSetup;
				if (heroSpec != null && heroSpec.hasTuneA()) {
					hero.setBodyScale(heroSpec.tuneA, heroSpec.tuneB, heroSpec.tuneC);
				}
				if (heroSpec != null && heroSpec.hasTuneD()) {
					hero.setDiskScale(heroSpec.tuneD, heroSpec.tuneE, heroSpec.tuneF);
				}
				hero.loadGraphics(renderer, true, false);
			}
		}
		if (this.raceSetupOverride == null) {
			// Without an explicit opponent setup, one is searched from the catalogue.
			if (startMode == 0) {
				// pick a car and upgrade levels whose quarter time matches the wanted rating
				int dist = raceDistance;
				int optimalTime = (int) (rating * 1000);
				boolean[] v = new boolean[host.getCatalog().size()];
				int[] lowUpgrades = new int[6];
				int[] highUpgrades = {6, 6, 6, 6, 6, 6};
				int loop = 0;
				float lowTime = 1;
				float highTime = 1;
				int index;
				// Random unvisited level-0 cars are run stock and fully upgraded; the first whose
				// stock time is not below the target and whose upgraded time reaches it is kept.
				// Once every car has been tried, a random index is taken.
				while (true) {
					if (loop == host.getCatalog().size()) {
						index = random.nextInt(host.getCatalog().size());
						break;
					}
					index = random.nextInt(host.getCatalog().size());
					if (v[index]) {
						continue;
					}
					loop++;
					v[index] = true;
					Car candidate = host.loadCar(renderer, index);
					if (candidate.getLevel() > 0) {
						continue;
					}
					candidate.enableDemo();
					candidate.setUpgrades(lowUpgrades);
					lowTime = runUntilDistance(renderer, dist, candidate);
					if (lowTime < optimalTime) {
						continue;
					}
					Car tuned = host.loadCar(renderer, index);
					tuned.enableDemo();
					tuned.setUpgrades(highUpgrades);
					highTime = runUntilDistance(renderer, dist, tuned);
					if (!(highTime > optimalTime)) {
						break;
					}
				}
				// Upgrade level by linear interpolation between the stock and full times, clamped
				// to 0..6. Example: stock 14000, full 11000, target 12500: 1500 / 3000 * 6 = 3.
				int i = (int) ((lowTime - optimalTime) / (lowTime - highTime) * 6f);
				if (i < 0) {
					i = 0;
				}
				if (i > 6) {
					i = 6;
				}
				int[] upgrades = {i, i, i, i, i, i};
				Car candidate = host.loadCar(renderer, index);
				candidate.enableDemo();
				candidate.setUpgrades(upgrades);
				float time = runUntilDistance(renderer, dist, candidate);
				boolean c = time < optimalTime;
				// Hill climb: c tells whether the car beats the target. Each pass tries one step
				// on every slot not at its limit (raise when c, lower otherwise), scores it
				// against time, the time of the starting levels, and applies the best positive
				// score; the loop ends once adjusts[j] is negative.
				while (time != optimalTime) {
					float[] adjusts = new float[6];
					int j = 0;
					for (int t = 0; t < upgrades.length; t++) {
						adjusts[t] = -1;
						boolean atLimit = upgrades[t] >= 6;
						if (!c) {
							atLimit = upgrades[t] <= 0;
						}
						if (!atLimit) {
							int[] u = {upgrades[0], upgrades[1], upgrades[2], upgrades[3], upgrades[4], upgrades[5]};
							if (c) {
								u[t]++;
							} else {
								u[t]--;
							}
							Car trial = host.loadCar(renderer, index);
							trial.enableDemo();
							trial.setUpgrades(u);
							if (c) {
								adjusts[t] = runUntilDistance(renderer, dist, trial) - time;
							} else {
								adjusts[t] = time - runUntilDistance(renderer, dist, trial);
							}
						}
						if (adjusts[t] > 0 && adjusts[j] < adjusts[t]) {
							j = t;
						}
					}
					if (adjusts[j] < 0) {
						break;
					}
					if (c) {
						upgrades[j]++;
					} else {
						upgrades[j]--;
					}
				}
				Car chosen = host.loadCar(renderer, index);
				chosen.loadGraphics(renderer, false, true);
				chosen.setUpgrades(upgrades);
				this.opponent = chosen;
			} else {
				// pick a car whose fully upgraded performance reaches the target, then buy random upgrades up to it
				int desc = startMode;
				boolean[] v = new boolean[host.getCatalog().size()];
				int loop = 0;
				int[] maxUpgrades = {6, 6, 6, 6, 6, 6};
				// If every car has been tried without a match, the budget shrinks by 10 % and the
				// search starts over.
				while (true) {
					if (loop == host.getCatalog().size()) {
						desc = (int) (desc * 0.9f);
						v = new boolean[host.getCatalog().size()];
						loop = 0;
						continue;
					}
					int index = random.nextInt(host.getCatalog().size());
					if (!v[index]) {
						loop++;
						v[index] = true;
						Car candidate = host.loadCar(renderer, index);
						// A car qualifies when its price fits the budget and its fully upgraded
						// price reaches 90 % of it.
						if (candidate.getPrice() <= desc) {
							candidate.setUpgrades(maxUpgrades);
							if (!(candidate.getTotalPrice() < desc * 0.9f)) {
								Car base = host.loadCar(renderer, index);
								int[] u = base.getUpgradeLevels();
								int carTier;
								int baseTier = carTier = base.getPrice();
								// Random upgrades are bought while any still fits: costs[r] is the
								// budget left after buying the next level of slot r, and carTier
								// tracks what is spent. Example: budget 30000, car 20000, next
								// level 1500: 8500 left, carTier 21500.
								while (true) {
									boolean affordable = false;
									int[] costs = new int[u.length];
									for (int r = 0; r < costs.length; r++) {
										costs[r] = -1;
										if (u[r] < 6) {
											costs[r] = desc - (int) UpgradeTable.scaledRate(baseTier, r, u[r] + 1) - carTier;
											if (costs[r] >= 0) {
												affordable = true;
											}
										}
									}
									if (!affordable) {
										Car chosen = host.loadCar(renderer, index);
										chosen.loadGraphics(renderer, false, true);
										chosen.setUpgrades(u);
										this.opponent = chosen;
										break;
									}
									int r;
									do {
										r = random.nextInt(costs.length);
									} while (costs[r] < 0);
									u[r]++;
									carTier = desc - costs[r];
								}
								break;
							}
						}
					}
				}
			}
		} else {
			// An explicit or ghost setup: ghost scales win over the setup's tune values, ghost
			// gearing over the setup's, and an online opponent starts at the ghost's launch rpm.
			opponent = host.loadCar(renderer, raceSetupOverride.level);
			if (!Float.isNaN(bodyScaleOverrideA)) {
				opponent.setBodyScale(bodyScaleOverrideA, bodyScaleOverrideB, bodyScaleOverrideC);
			}
			if (!Float.isNaN(diskScaleOverrideA)) {
				opponent.setDiskScale(diskScaleOverrideA, diskScaleOverrideB, diskScaleOverrideC);
			}
			if (!Float.isNaN(raceSetupOverride.tuneA) && Float.isNaN(bodyScaleOverrideA)) {
				opponent.setBodyScale(raceSetupOverride.tuneA, raceSetupOverride.tuneB, raceSetupOverride.tuneC);
			}
			if (!Float.isNaN(raceSetupOverride.rating)) {
				opponent.setFinalDrive(raceSetupOverride.rating);
			}
			if (raceSetupOverride.values != null) {
				opponent.setGearRatios(raceSetupOverride.values);
			}
			opponent.loadGraphics(renderer, false, !isOnline);
			opponent.setUpgrades(raceSetupOverride.toIntArray());
			if (gearRatioOverride != null) {
				opponent.setGearRatios(gearRatioOverride);
				opponent.setFinalDrive(finalDriveOverride);
				opponent.setNitroDuration(redlineOverride);
			}
			if (isOnline) {
				opponent.setRpm((float) opponentStartRpm);
			}
		}
		// Offline difficulty 0 (finishPlace) slows the opponent's reaction by 2.5 times and applies
		// a handicap.
		if (!isOnline && finishPlace == 0) {
			opponent.setReactionTime((int) (opponent.getReactionTime() * 2.5f));
			opponent.applyHandicap();
		}
		// In pro races opponent.releaseSprites is called and the minimap's second car uses the
		// hero's scales.
		if (isProRace) {
			opponent.releaseSprites(renderer);
		}
		if (isRandomBattle && isOnline) {
			hero = host.loadCar(renderer, opponent.getCarId());
			hero.setUpgrades(opponent.getUpgradeLevels());
			hero.loadGraphics(renderer, true, false);
		}

		renderer.createTextureAdvanced("car1", "graphics/mincar1.png", Bitmap.Config.ARGB_4444, hero.getBodyScaleX(), hero.getBodyScaleZ(), hero.getBodyScaleY());
		if (isProRace) {
			renderer.createTextureAdvanced("car2", "graphics/mincar1.png", Bitmap.Config.ARGB_4444, hero.getBodyScaleX(), hero.getBodyScaleZ(), hero.getBodyScaleY());
		} else {
			renderer.createTextureAdvanced("car2", "graphics/mincar1.png", Bitmap.Config.ARGB_4444, opponent.getBodyScaleX(), opponent.getBodyScaleZ(), opponent.getBodyScaleY());
		}
		// Three engine loop ids; any 0 switches to the single old loop.
		int[] sounds = {hero.idleSoundId, hero.middleSoundId, hero.maxSoundId};
		for (int i = 0; i < 3; i++) {
			if (sounds[i] == 0) {
				Log.w("RaceView", "Car " + hero.getCarTitle() + " missing engine sound(s)!");
				useOldEngineSound = true;
			}
		}
		// Sample slots: 0 old loop, 4 blow-off, 5 turbo, 6 start, 7 to 9 idle, middle and max
		// loops, 10 exhaust shot; raw resources are found by names built from the car's sound ids.
		// Slot 10 is set only for exhaust type 2, or exhaust type 0 with gear sound 0.
		if (!PreferenceStore.isOldSounds(host.getContext()) && !useOldEngineSound) {
			SoundManager.sampleResIds[0] = -1;
			SoundManager.sampleResIds[7] = host.getContext().getResources().getIdentifier("engine_" + sounds[0] + "_idle", "raw", host.getContext().getPackageName());
			SoundManager.sampleResIds[8] = host.getContext().getResources().getIdentifier("engine_" + sounds[1] + "_middle", "raw", host.getContext().getPackageName());
			SoundManager.sampleResIds[9] = host.getContext().getResources().getIdentifier("engine_" + sounds[2] + "_max", "raw", host.getContext().getPackageName());
			SoundManager.sampleResIds[6] = host.getContext().getResources().getIdentifier("engine_" + hero.startSoundId + "_start", "raw", host.getContext().getPackageName());
			SoundManager.sampleResIds[4] = host.getContext().getResources().getIdentifier("bov" + hero.bovSoundId, "raw", host.getContext().getPackageName());
			SoundManager.sampleResIds[5] = host.getContext().getResources().getIdentifier("turbo_" + hero.turboSoundId, "raw", host.getContext().getPackageName());
			String rn = "";
			if (hero.exhaustType == 0 && hero.gearSoundType == 0) {
				rn = "gearchange1";
			}
			if (hero.exhaustType == 2) {
				rn = "supercar_exhaust_shot_" + (hero.getCarId() % 4 + 1);
			}
			if (rn.length() > 1) {
				SoundManager.sampleResIds[10] = host.getContext().getResources().getIdentifier(rn, "raw", host.getContext().getPackageName());
			}
		} else {
			useOldEngineSound = true;
			// Old loop by redline and price: redline 7000 or less above price 200000 takes
			// engine_old_0, then below 7000 engine_old_1, below 7500 engine_old_2, the rest
			// engine_old_3. Example: redline 7200 at price 50000 gives engine_old_2.
			int sId = hero.getRedline() <= 7000 && hero.getPrice() > 200000 ? R.raw.engine_old_0
					: hero.getRedline() < 7000 ? R.raw.engine_old_1
					: hero.getRedline() < 7500 ? R.raw.engine_old_2
					: R.raw.engine_old_3;
			SoundManager.sampleResIds[0] = sId;
			SoundManager.sampleResIds[6] = R.raw.engine_0_start;
			SoundManager.sampleResIds[4] = R.raw.bov0;
			SoundManager.sampleResIds[7] = -1;
			SoundManager.sampleResIds[8] = -1;
			SoundManager.sampleResIds[9] = -1;
			SoundManager.sampleResIds[10] = -1;
		}
		renderer.createTextureConfig("tacho_minor", "graphics/tacho0_minor.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("tacho_subminor", "graphics/tacho0_subminor.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("tacho_major", "graphics/tacho0_major.png", Bitmap.Config.ARGB_8888);

		renderer.createTextureConfig("tacho_minor_g", "graphics/tacho0_minor_g.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("tacho_subminor_g", "graphics/tacho0_subminor_g.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("tacho_major_g", "graphics/tacho0_major_g.png", Bitmap.Config.ARGB_8888);

		renderer.createTextureConfig("tacho_minor_r", "graphics/tacho0_minor_r.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("tacho_subminor_r", "graphics/tacho0_subminor_r.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("tacho_major_r", "graphics/tacho0_major_r.png", Bitmap.Config.ARGB_8888);

		renderer.createTextureConfig("tacho_minor_b", "graphics/tacho0_minor_b.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("tacho_subminor_b", "graphics/tacho0_subminor_b.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("tacho_major_b", "graphics/tacho0_major_b.png", Bitmap.Config.ARGB_8888);

		renderer.createTextureConfig("tacho_labels", "graphics/tacho0_labels.png", Bitmap.Config.ARGB_8888);
		// With the ad-free purchase the payout count-up is skipped.
		if (MainMenu.billingHelper != null && MainMenu.billingHelper.isPurchased(BillingCatalog.PurchaseTier.DISABLE_ADS)) {
			this.payoutDuration = 0;
		}
		// raceStats must exist before the first frame.
		raceStats = new RaceState(hero);
		SoundManager.initialized = false;
		SoundManager.init(context);
		initialized = true;
	}

	/**
	 * Leaving an online race before the hero finishes resets the online win streak; the sound pool
	 * is released either way.
	 */
	@Override
	public final void dispose() {
		if (hero != null && hero.getDistance() < raceDistance && isOnline) {
			PreferenceStore.putInt(host.getContext(), "WON_IN_A_ROW_ONLINE", 0);
		}
		SoundManager.releaseSoundPool();
	}

	public final int getRaceDistance() {
		return raceDistance;
	}

	/**
	 * Maps 400, 800 and 1600 to the Distances constants and sets raceMode to match. Example: 800
	 * gives HALF_MILE for both.
	 */
	public final void setRaceDistance(int distance) {
		if (distance == 400) {
			distance = Distances.QUARTER_MILE;
		}
		if (distance == 800) {
			distance = Distances.HALF_MILE;
		}
		this.raceDistance = distance == 1600 ? Distances.MILE : distance;
		raceMode = raceDistance;
	}

	public final void setHero(Car myCar) {
		hero = myCar;
	}

	/**
	 * A plain distance (400, 800, 1600 or a Distances constant) is the distance run as well; a bet
	 * key (distance + 1) is kept as the mode and leaves the distance as set.
	 */
	public final void setRaceMode(int distance) {
		if (distance % 400 == 0 || distance == Distances.QUARTER_MILE || distance == Distances.HALF_MILE || distance == Distances.MILE) {
			setRaceDistance(distance);
		} else {
			raceMode = distance;
		}
	}

	public final int getRaceMode() {
		return raceMode;
	}

	/**
	 * Before results, Back closes an open dialog or asks to quit, warning about rank points in pro
	 * races; on results it leaves only once Next is active. Unlike closeResults it neither handles
	 * the tutorial race, advances selectedCareer nor saves pro league progress. It consumes the
	 * key in every case.
	 */
	@Override
	public final boolean onBackPressed(Renderer renderer) {
		if (phase != 3) {
			if (renderer.getDialog() != null) {
				renderer.closeDialog();
			} else {
				String rankWarning = GameView.getStringResource(R.string.TXT_LOSE_RANK_POINT);
				String desc = !isProRace ? GameView.getStringResource(R.string.TXT_DONT_LEAVE) : rankWarning;
				Dialog2 dialog = new Dialog2(renderer, host, GameView.getStringResource(R.string.TXT_YOU_SURE_QUESTION), desc, 0);
				dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_QUIT), renderer, host, new RefreshCarsAction(this), true));
				dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_CANCEL_1), renderer, host, new ShowDialogFramesAction(this), true));
				renderer.setDialog(dialog);
			}
		} else if (nextButton.isActive()) {
			SoundManager.resetFade(1);
			SoundManager.pauseAll();
			AdManager2.getInstance().onRaceExit();
			if (isTuningDrive) {
				host.switchScreen(new TuningScreen(), false);
			} else if (isFriendRace) {
				host.switchScreen(new FriendsMenu(), false);
			} else if (isRecordRace) {
				host.switchScreen(new RaceRecordsView(), false);
			} else if (isCareerRace) {
				host.switchScreen(new CareerMenu(), false);
			} else if (isProRace) {
				host.switchScreen(new ProLeagueScreen(), false);
			} else if (isOnline) {
				host.switchScreen(new ModeSelectionScreen(), false);
			} else if (isTestRace) {
				host.switchScreen(new CarShopScreen(CarShopScreen.carGroup, host), false);
			} else {
				host.switchScreen(new ModeSelectionScreen(), false);
			}
		}
		return true;
	}

	/**
	 * Leaves the results screen for the screen of the race type. The tutorial race (raceType 1)
	 * first sends its result with rounded values, so a launch at 3650 rpm reports 4000, and opens
	 * the garage with its welcome marked shown; a career win moves selectedCareer on, wrapping
	 * from 4 to 0.
	 */
	static void closeResults(RaceSession session, Renderer renderer) {
		SoundManager.resetFade(1);
		SoundManager.pauseAll();
		AdManager2.getInstance().onRaceExit();
		if (session.host.getPlayer().raceType == 1) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("weAreWinner", "" + session.isWinner);
			params.put("perfectShifts", "" + session.perfectShifts);
			params.put("goodShifts", "" + session.goodShifts);
			params.put("good_or_perfect", "" + (session.goodShifts + session.perfectShifts));
			params.put("startRPM", "" + Math.round(session.raceStats.startTime / 1000f) * 1000);
			if (session.hero != null) {
				params.put("raceTime", "" + Math.round(session.hero.getRaceTime() / 1000f));
				params.put("heroCarType", "" + session.hero.getCarId());
				params.put("perfectRpmDiff", "" + Math.round(Math.abs(session.hero.getOptimalRpm() - session.raceStats.startTime) / 1000f) * 1000);
			}
			FlurryAgent.onEvent("tutorial_firstrace_result", params);
			GarageScreen garage = new GarageScreen();
			garage.welcomeShown = true;
			session.host.switchScreen(garage, false);
		} else if (session.isTuningDrive) {
			session.host.switchScreen(new TuningScreen(), false);
		} else if (session.isFriendRace) {
			session.host.switchScreen(new FriendsMenu(), false);
		} else if (session.isRecordRace) {
			session.host.switchScreen(new RaceRecordsView(), false);
		} else if (session.isCareerRace) {
			if (session.isWinner) {
				int selectedCareer = PreferenceStore.getInt2(session.host.getContext(), "selectedCareer", 0);
				if (selectedCareer < 4) {
					selectedCareer++;
					PreferenceStore.putInt(session.host.getContext(), "selectedCareer", selectedCareer);
				} else {
					PreferenceStore.putInt(session.host.getContext(), "selectedCareer", 0);
				}
			}
			session.host.switchScreen(new CareerMenu(), false);
		} else if (session.isProRace) {
			GameView.saveProLeagueProgress(session.trackTier, session.trackTier, session.raceDistance);
			session.host.switchScreen(new ProLeagueScreen(), false);
		} else if (session.isOnline) {
			session.host.switchScreen(new ModeSelectionScreen(), false);
		} else if (session.isTestRace) {
			session.host.switchScreen(new CarShopScreen(CarShopScreen.carGroup, session.host), false);
		} else {
			session.host.switchScreen(new ModeSelectionScreen(), false);
		}
	}

	/**
	 * Up, Enter, Y and R1 shift up and Down and L1 shift down during the race; centre and Space
	 * hold the throttle before launch; A, Q and X fire nitro.
	 */
	@Override
	public final void onKeyDown(Renderer renderer, int key) {
		switch (key) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_BUTTON_Y:
			case KeyEvent.KEYCODE_BUTTON_R1:
				if (phase == 1) {
					shiftUp(renderer);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_BUTTON_L1:
				if (phase == 1 && !PreferenceStore.isNoDownshift() && canShiftDown()) {
					shiftDown(renderer);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_SPACE:
				if (phase == 0) {
					pauseRace();
				}
				break;
			case KeyEvent.KEYCODE_A:
			case KeyEvent.KEYCODE_Q:
			case KeyEvent.KEYCODE_BUTTON_X:
				if (phase == 1) {
					activateNitro(renderer);
				}
				break;
			default:
				break;
		}
	}

	// shifting down is not offered in pro league races below level 10
	private boolean canShiftDown() {
		return !this.isProRace || trackTier >= 10;
	}

	@Override
	public final void onKeyUp(Renderer renderer, int key) {
		switch (key) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// On results it works as Next once Next is shown.
				if (phase == 3 && nextButton.isActive()) {
					closeResults(this, renderer);
				}
			// Reached directly or by falling through from DPAD_CENTER, so both keys release the
			// throttle.
			case KeyEvent.KEYCODE_SPACE:
				paused = false;
				break;
			default:
				break;
		}
	}

	public final int getTrackTier() {
		return trackTier;
	}

	public final void setTrackTier(int trackBonus) {
		trackTier = trackBonus;
	}

	/**
	 * Picks one hint in priority order: unused nitro, over 3 s of over-revving, over 3 s of wheel
	 * spin, fewer than three recorded stars (then shift count, launch, or a general tip), random
	 * battle, an upgrade suggestion, and a test-race note. The dialog's button depends on the
	 * chosen action.
	 */
	static void showDrivingHint(RaceSession session, Renderer renderer) {
		int cheapUpgrades = 0;
		String message;
		int action;
		if (session.raceStats.selectedGear == -1 && session.hero.hasBrakes()) {
			message = GameView.getStringResource(R.string.TXT_DRIVING_HINT_1);
			action = 0;
		} else if (session.raceStats.currentLap > 3000) {
			message = GameView.getStringResource(R.string.TXT_DRIVING_HINT_2);
			action = 0;
		} else if (session.raceStats.lapIndex > 3000) {
			message = GameView.getStringResource(R.string.TXT_DRIVING_HINT_3);
			action = 0;
		} else if (session.raceStats.finishOrder < 3) {
			// Example: finishing with gear index 4 and one good or perfect shift, 1 is below 4 -
			// 2, so the shifting hint is shown.
			if (session.goodShifts + session.perfectShifts < session.raceStats.gear - 2) {
				message = GameView.getStringResource(R.string.TXT_DRIVING_HINT_4);
				action = 0;
			} else if (!session.perfectStart) {
				message = GameView.getStringResource(R.string.TXT_DRIVING_HINT_5);
				action = 0;
			} else {
				message = GameView.getStringResource(R.string.TXT_DRIVING_HINT_6);
				action = 0;
			}
		} else if (session.isRandomBattle) {
			message = GameView.getStringResource(R.string.TXT_DRIVING_HINT_7);
			action = 0;
		} else if (!session.isTestRace) {
			// suggest an upgrade that still fits the level's rating cap
			int[] upgrades = session.hero.getUpgradeLevels();
			float minPrice = Float.MAX_VALUE;
			// Only upgrades that keep the car's total price below the next level's price count.
			// With none, minPrice stays Float.MAX_VALUE and the add-cash hint is chosen; with one
			// the player can afford, the upgrade hint.
			int maxRating = Car.getNextLevelPrice(session.hero.getLevel());
			for (int slot = 0; slot < 6; slot++) {
				if (upgrades[slot] < 6 && session.hero.getTotalPrice() + UpgradeTable.scaledRate(session.hero.getPrice(), slot, upgrades[slot] + 1) < maxRating) {
					cheapUpgrades++;
					minPrice = Math.min(minPrice, UpgradeTable.scaledRate(session.hero.getPrice(), slot, upgrades[slot] + 1));
				}
			}
			if (cheapUpgrades > 0 && session.host.getCash() >= minPrice) {
				message = GameView.getStringResource(R.string.TXT_PROFILE_5);
				action = 1;
			} else if (minPrice > 0) {
				message = GameView.getStringResource(R.string.TXT_DRIVING_HINT_8);
				action = 2;
			} else {
				message = GameView.getStringResource(R.string.TXT_DRIVING_HINT_9);
				action = 3;
			}
		} else {
			message = GameView.getStringResource(R.string.TXT_DRIVING_HINT_10);
			action = 0;
		}
		Dialog2 dialog = new Dialog2(renderer, session.host, GameView.getStringResource(R.string.TXT_HINT), message, 1);
		if (action == 1) {
			dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_UPGRADE), renderer, session.host, new UpgradeHintAction(session), true));
		} else if (action == 2) {
			dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_ADD_CASH), renderer, session.host, new AddCashHintAction(session), true));
		} else if (action == 3) {
			dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_TUNE), renderer, session.host, new TuneHintAction(session), true));
		} else {
			dialog.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_OK), renderer, session.host, new HintOkAction(session), true));
		}
		renderer.setDialog(dialog);
	}

	/**
	 * Also shows or hides the tutorial tint, which updateRaceFrame creates at step 1 before any
	 * other call here.
	 */
	private void setTutorialPaused(boolean paused) {
		this.tutorialPaused = paused;
		tutorialOverlay.setVisible(paused);
	}
}
