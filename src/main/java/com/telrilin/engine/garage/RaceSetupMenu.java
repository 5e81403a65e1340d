/*
 * Race setup screen where the player picks one of four race modes and a quarter or half mile
 * distance, then searches for an opponent. load builds the sprites, restores the stored mode index
 * and distance flag from PreferenceStore and takes the level from the selected car. draw then
 * rebuilds every text each frame, including the cash and RP rewards from the static getCashReward
 * and getRpReward. The Next button's SearchOpponentAction sets searching and starts a background
 * load whose result comes to onOpponentDataLoaded, which either switches straight to the race
 * session or, for the bet mode, opens a popup of three bet buttons. While searching is set, touch
 * input is ignored.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;
import com.telrilin.engine.modeselection.ModeSelectionScreen;

import java.util.ArrayList;

/**
 * Allows to setup new race
 */
public class RaceSetupMenu implements MenuScreen {

	private MenuButton nextButton, changeCarButton;
	/**
	 * True for the quarter mile tab, false for the half mile; updateDistanceTabs reloads it from
	 * the "distance400Selected" preference.
	 */
	boolean distance400Selected = true;
	/**
	 * Indexed by race mode, but getCashReward only reads entries 0 and 1.
	 */
	public static final float[] cashRewardScale = {3, 3, 3, 3, 3};
	/**
	 * Mode 0 RP reward per car level; getRpReward indexes it directly by level, so levels 0 to 11
	 * are covered.
	 */
	public static final float[] rpRewardsPrimary = {1, 2, 3, 4, 6, 8, 10, 12, 15, 18, 21, 25};
	public static final float[] rpRewardsSecondary = {2, 3, 4, 5, 6, 8, 10, 12, 15, 18, 21, 25};
	/**
	 * Each bet stake is the mode 0 RP reward times one of these; at level 2 the base is 3, giving
	 * stakes 3, 9 and 15.
	 */
	static final float[] betMultipliers = {1, 3, 5};
	String[] raceDescriptions;
	String[] raceModeNames;
	GameContext engine;
	/**
	 * Taken from the selected car in load; draw shows it as level + 1.
	 */
	public int level = 1;
	/**
	 * Index of the highlighted race mode, 0 to 3, stored under "raceOnlineSelectedIdx"; 2 is the
	 * bet mode and 3 the Pro League.
	 */
	int selectedIndex = 0;
	public boolean running = true;
	/**
	 * Set by SearchOpponentAction when a search starts and cleared in onOpponentDataLoaded; while
	 * true, touches are ignored and the searching text is drawn.
	 */
	boolean searching = false;
	/**
	 * Makes onDrag pass only the first drag event of a touch to the buttons; onTouchUp clears it.
	 */
	boolean pressed = false;
	/**
	 * Set by SearchOpponentAction from the distance and mode: 400 or 800, plus 1 for the bet mode.
	 */
	int searchDelay;
	/**
	 * Time of the last Pro League attempt, used by SearchOpponentAction for a 60 second throttle.
	 */
	long lastSearchTime;
	/**
	 * Mirrors engine.hasPlayerName(); SearchOpponentAction rechecks it when false.
	 */
	boolean serverConnected;
	Typeface typeface;
	/**
	 * Accumulates frame time so the dots after the searching text advance every 200 units.
	 */
	private int searchAnimTimer = 0;
	private int searchDotCount = 0;
	/**
	 * Last valid mode index, used by onKeyDown to wrap the selection around.
	 */
	private final int lastModeIndex;
	/**
	 * Set only at the end of load, so onKeyDown ignores keys until the screen is built.
	 */
	private boolean ready = false;
	/**
	 * Header panel filled with the player's cash and RP in load.
	 */
	private HeaderPanel opponentList;

	public RaceSetupMenu() {
		// Descriptions in the same order as raceModeNames, so selectedIndex picks both.
		raceDescriptions = new String[]{ //
				GameView.getStringResource(R.string.TXT_RACE_WITH_SOME_OPPONENT), //
				GameView.getStringResource(R.string.TXT_RACE_WITH_IDENTICAL_CARS), //
				GameView.getStringResource(R.string.TXT_RACE_WITH_SAME_RP), //
				GameView.getStringResource(R.string.TXT_BEST_RACERS) //
		};
		raceModeNames = new String[]{
				GameView.getStringResource(R.string.TXT_FACE_TO_FACE),
				GameView.getStringResource(R.string.TXT_DRIVERS_BATTLE),
				GameView.getStringResource(R.string.TXT_BET_AND_RACE),
				GameView.getStringResource(R.string.TXT_PRO_LEAGUE)
		};
		lastModeIndex = raceModeNames.length - 1;
	}

	@Override
	public void draw(Renderer renderer, long time) {
		// All texts are rebuilt each frame, so every label below is drawn again on every call.
		renderer.clearTexts();

		String levelStr = GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + " " + (level + 1);

		TextLabel label = new TextLabel(levelStr + " " + GameView.getStringResource(R.string.TXT_RACES), 55, 115);
		label.setFont(28, Color.WHITE, Align.LEFT, typeface);
		renderer.drawText(label);

		if (searching) {
			// The dot count cycles 0, 1, 2: each time the timer passes 200 it advances modulo 3
			// and the timer resets.
			searchAnimTimer += time;
			if (searchAnimTimer > 200) {
				searchDotCount++;
				searchDotCount %= 3;
				searchAnimTimer = 0;
			}

			renderer.unloadTexture("createProfile");
			String str = GameView.getStringResource(R.string.TXT_SEARCHING_OPPONENTS);

			for (int i = 0; i < searchDotCount; i++) {
				str += ".";
			}

			label = new TextLabel(str, 55, 450);
			label.setFont(28, Color.WHITE, Align.LEFT, typeface);
			renderer.drawText(label);
		}

		label = new TextLabel(GameView.getStringResource(R.string.TXT_RACE_DESCRIPTION), 550, 115);
		label.setFont(28, Color.WHITE, Align.LEFT, typeface);
		renderer.drawText(label);

		float x = 555;
		label = new TextLabel("", x, 153);
		label.setFont(24, Color.WHITE, Align.LEFT, typeface);

		// Wraps the selected mode's description to a width of 220, splitting on spaces; the lines
		// are drawn 28 apart.
		ArrayList<String> list = renderer.splitText(raceDescriptions[selectedIndex], label.getPaint(), 220, 0, ' ');

		for (int i = 0; i < list.size(); i++) {
			label = new TextLabel(list.get(i), x, 155 + i * 28);
			label.setFont(24, Color.WHITE, Align.LEFT, typeface);
			renderer.drawText(label);
		}

		for (int i = 0; i < raceModeNames.length; i++) {
			x = 60;
			// The Pro League row starts at x 130, to the right of the pro_icon sprite that load
			// places at x 56.
			if (i == 3) {
				x = 130;
			}
			float y = 175 + i * 50;
			label = new TextLabel(raceModeNames[i], x, y + 6);
			label.setFont(28, Color.WHITE, Align.LEFT, typeface);
			renderer.drawText(label);

			// Mode 3 shows no reward lines.
			if (i != 3) {
				// At level 2, mode 0 gives 3 * 300 * 3 = 2700, shown as "$2700"; mode 2 gives 0
				// and is drawn in the beige colour.
				long cashReward = (int) getCashReward(i, level);

				x = 500;
				label = new TextLabel(String.format("$%1$d", cashReward), x, y - 7);
				label.setFont(20, cashReward > 0 ? Color.WHITE : 0xFFEEDAAB, Align.RIGHT, typeface);
				renderer.drawText(label);

				// The prefix is right-aligned at x minus the measured width of the value label, so
				// it ends where the value begins.
				label = new TextLabel("+" + GameView.getStringResource(R.string.TXT_CASH) + ": ", x - (int) label.measureWidth(), y - 7);
				label.setFont(20, 0xFFEEDAAB, Align.RIGHT, typeface);
				renderer.drawText(label);

				// The bet mode shows the range of possible stakes: the smallest and largest of
				// base RP times each multiplier, so level 2 shows "3-15". The starting 100000 and
				// 0 are replaced on the first pass.
				if (i == 2) {
					int minRewardRP = 100000;
					int maxRewardRP = 0;
					for (int b = 0; b < betMultipliers.length; b++) {
						minRewardRP = Math.min(minRewardRP, (int) (getRpReward(0, level) * betMultipliers[b]));
						maxRewardRP = Math.max(maxRewardRP, (int) (getRpReward(0, level) * betMultipliers[b]));
					}
					label = new TextLabel(String.format("%1$d-%2$d", minRewardRP, maxRewardRP), x, y + 11);
					label.setFont(20, 0xFF8ADDFF, Align.RIGHT, typeface);
				} else {
					int rpReward = (int) getRpReward(i, level);
					label = new TextLabel(String.format("%1$d", rpReward), x, y + 11);
					label.setFont(20, rpReward > 0 ? 0xFF8ADDFF : 0xFFEEDAAB, Align.RIGHT, typeface);
				}
				renderer.drawText(label);

				label = new TextLabel("+" + GameView.getStringResource(R.string.TXT_RP) + ": ", x - (int) label.measureWidth(), y + 11);
				label.setFont(20, 0xFFEEDAAB, Align.RIGHT, typeface);
				renderer.drawText(label);
			}
		}

		// The inactive distance label sits 4 pixels lower than the active one, and each gets the
		// active or inactive tab paint.
		float y = 30;
		if (!distance400Selected) {
			y += 4;
		}

		label = new TextLabel(GameView.getStringResource(R.string.TXT_1_4MI), 323.5f, 80 + y);
		label.setPaint(distance400Selected ? engine.getActiveTabPaint() : engine.getInactiveTabPaint());
		renderer.drawText(label);
		y = 30;
		if (distance400Selected) {
			y += 4;
		}
		label = new TextLabel(GameView.getStringResource(R.string.TXT_1_2MI), 446.5f, 80 + y);
		label.setPaint(!distance400Selected ? engine.getActiveTabPaint() : engine.getInactiveTabPaint());
		renderer.drawText(label);

		// Labels are attached before update is called on the buttons and panel.
		nextButton.attachLabel(renderer);
		changeCarButton.attachLabel(renderer);

		opponentList.addToLayer(renderer);

		nextButton.update(time);
		changeCarButton.update(time);
		opponentList.update(renderer, time);
	}

	/**
	 * Handles the opponent data delivered by the search thread.
	 */
	void onOpponentDataLoaded(Renderer renderer, byte[] data) {
		// Cleared first so input returns on every branch below, including the early return.
		searching = false;
		RaceSession session = new RaceSession();
		// For the bet mode both rewards are 0 here; a bet action later sets respectPoints to twice
		// the stake.
		session.prizeBonus = (int) getCashReward(selectedIndex, level);
		session.respectPoints = (int) getRpReward(selectedIndex, level);
		if (data == null) {
			showMessage(GameView.getStringResource(R.string.TXT_NO_OPPONENT_FOUND));
		} else {
			// Each failure code maps to its own message; a ghost of the player's own car is
			// reported as no opponent found.
			int result = session.parseGhostData(data, engine);
			if (result == RaceSession.RESULT_FAILED) {
				showMessage(GameView.getStringResource(R.string.TXT_OPPONENT_DATA_BROKEN));
			} else if (result == RaceSession.RESULT_READ_ERROR) {
				showMessage(GameView.getStringResource(R.string.TXT_OPPONENT_HAS_NEWER_VERSION));
			} else if (result == RaceSession.RESULT_OWN_CAR) {
				showMessage(GameView.getStringResource(R.string.TXT_NO_OPPONENT_FOUND));
			} else {
				try {
					// A level mismatch aborts with the broken data message; an exception from load
					// is only printed, and setup goes on.
					int opponentLevel = session.load(engine);
					if (level != opponentLevel) {
						showMessage(GameView.getStringResource(R.string.TXT_OPPONENT_DATA_BROKEN));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (distance400Selected) {
					session.setRaceDistance(Distances.QUARTER_MILE);
				} else {
					session.setRaceDistance(Distances.HALF_MILE);
				}
				// The bet mode stores the parsed race mode plus one; other modes write back the
				// parsed value.
				if (selectedIndex == 2) {
					session.setRaceMode(session.getRaceMode() + 1);
				} else {
					session.setRaceMode(session.getRaceMode());
				}
				if (selectedIndex == 2) {
					Dialog2 popup = new Dialog2(renderer, engine,
							GameView.getStringResource(R.string.TXT_BET_AND_RACE_SMALL),
							GameView.getStringResource(R.string.TXT_BET_AND_RACE_MSG));
					// Stakes are the mode 0 RP reward times 1, 3 and 5; at level 0 that is 1, 3
					// and 5 RP.
					int smallBet = (int) (getRpReward(0, level) * betMultipliers[0]);
					int mediumBet = (int) (getRpReward(0, level) * betMultipliers[1]);
					int largeBet = (int) (getRpReward(0, level) * betMultipliers[2]);
					popup.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_BET) + " " + smallBet + " "
							+ GameView.getStringResource(R.string.TXT_RP), renderer, engine,
							new BetRpActionA(this, smallBet, session), true));
					popup.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_BET) + " " + mediumBet + " "
							+ GameView.getStringResource(R.string.TXT_RP), renderer, engine,
							new BetRpActionB(this, mediumBet, session), true));
					popup.addButton(new MenuButton(GameView.getStringResource(R.string.TXT_BET) + " " + largeBet + " "
							+ GameView.getStringResource(R.string.TXT_RP), renderer, engine,
							new BetRpActionC(this, largeBet, session), true));
					// The race starts only when a bet button's action succeeds.
					renderer.setDialog(popup);
				} else {
					// Mode 1 marks the session as a random battle; modes other than 2 switch to
					// the race at once.
					if (selectedIndex == 1) {
						session.isRandomBattle = true;
					}
					engine.switchScreen(session, false);
					MainMenu.requestAdRefresh(false);
				}
			}
		}
	}

	void showMessage(final String message) {
		// The toast is shown by a task posted to the engine's handler, so this can be called from
		// the search thread.
		engine.getHandler().post(new ShowMessageTask2(this, message));
	}

	@Override
	public void onDrag(Renderer renderer, float x, float y) {
		// Only the first drag event of a touch reaches the buttons and panel; later ones return
		// until onTouchUp clears pressed.
		if (searching || pressed) {
			return;
		}
		pressed = true;
		nextButton.tryPress(x, y);
		changeCarButton.tryPress(x, y);
		opponentList.onPress(renderer, x, y);
	}

	@Override
	public void onTouchUp(Renderer renderer, float x, float y) {
		// Cleared before the searching check, so a touch that ends during a search does not block
		// later presses.
		pressed = false;
		if (searching) {
			return;
		}

		// The preference is written first because updateDistanceTabs reads the flag back from it;
		// 10 is the hit margin.
		if (renderer.isInside("distance_1_4", x, y, 10)) {
			PreferenceStore.putBoolean(engine.getContext(), "distance400Selected", true);
			updateDistanceTabs(renderer);
		} else if (renderer.isInside("distance_1_2", x, y, 10)) {
			PreferenceStore.putBoolean(engine.getContext(), "distance400Selected", false);
			updateDistanceTabs(renderer);
		} else {
			// Buttons and panel get the release before the list rows are checked.
			nextButton.tryRelease(renderer, x, y);
			changeCarButton.tryRelease(renderer, x, y);
			opponentList.onTap(renderer, x, y);

			for (int i = 0; i < raceModeNames.length; i++) {
				// The old row gets the plain texture and the tapped row the highlight, and the new
				// index is saved so load can restore it.
				if (renderer.isInside("listitem" + i, x, y, 10)) {
					renderer.getSprite("listitem" + selectedIndex).setTexture(renderer.findTexture("listitem"));
					selectedIndex = i;
					renderer.getSprite("listitem" + selectedIndex).setTexture(renderer.findTexture("listitem_hl"));

					// store the selection
					PreferenceStore.putInt(engine.getContext(), "raceOnlineSelectedIdx", selectedIndex);
					return;
				}
			}
		}
	}

	@Override
	public void load(Renderer renderer, Context context, GameContext engine) {
		// Stored first, since updateDistanceTabs and the code below read engine.
		this.engine = engine;
		serverConnected = engine.hasPlayerName();

		renderer.setLoadingImage("graphics/loading.jpg");
		renderer.setBackground(Color.GRAY);
		renderer.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Config.RGB_565);
		renderer.createSprite("menu_bg", "menu_bg", 0, 0).setAnchor(2);

		typeface = engine.getTypeface();

		renderer.loadTextureByName("listitem", "graphics/menu/listitem.png");
		renderer.loadTextureByName("listitem_hl", "graphics/menu/listitem_sel.png");

		// A stored index above the last mode is clamped to it.
		selectedIndex = PreferenceStore.getInt2(engine.getContext(), "raceOnlineSelectedIdx", 0);

		if (selectedIndex > raceModeNames.length - 1) {
			selectedIndex = raceModeNames.length - 1;
		}

		for (int i = 0; i < raceModeNames.length; i++) {
			// One list row sprite per mode, 50 pixels apart from y 150; draw places the mode names
			// on the same rows.
			renderer.createSprite("listitem" + i, "listitem", 45, 150 + i * 50);
		}
		renderer.getSprite("listitem" + selectedIndex).setTexture(renderer.findTexture("listitem_hl"));

		renderer.createTextureConfig("divider", "graphics/divider.png", Config.RGB_565);
		renderer.createSprite("divider", "divider", 510, 126).setAnchor(9);

		renderer.createTextureConfig("pro_icon", "graphics/menu/icon_race_pro.png", Config.ARGB_8888);
		renderer.createSprite("pro_icon", "pro_icon", 56, 303).setAnchor(14);

		// choose the distance
		renderer.loadTextureByName("tab", "graphics/menu/tab.png");
		// Each tab sprite uses a two-frame grid; frame 1 marks the selected distance.
		renderer.createSprite("distance_1_4", "tab", 255, 78).setGrid(1, 2);
		renderer.createSprite("distance_1_2", "tab", 378, 78).setGrid(1, 2);

		updateDistanceTabs(renderer);

		try {
			final CarSpec buffer = engine.getSelectedCar();
			// If loading the car throws, level keeps its previous value, initially 1.
			final Car car = engine.loadCar(renderer, buffer.level);
			car.setUpgrades(buffer.toIntArray());
			level = car.getLevel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		nextButton = new MenuButton(GameView.getStringResource(R.string.TXT_NEXT), renderer, this.engine, new SearchOpponentAction(this));
		nextButton.setPosition(690, 417);

		changeCarButton = new MenuButton(GameView.getStringResource(R.string.TXT_CHANGE_CAR), renderer, this.engine, new OpenScreenAction2(this));
		changeCarButton.setPosition(490, 417);

		// The panel shows the player's cash and RP.
		opponentList = new HeaderPanel(renderer, this.engine, 735, 735, 15, 15);
		opponentList.updateValues(this.engine.getCash(), this.engine.getRp());
		opponentList.activate();

		// Set last so key presses during loading are ignored.
		ready = true;
	}

	private void updateDistanceTabs(Renderer renderer) {
		// The preference is the source of the flag, so callers must write it before calling this.
		distance400Selected = PreferenceStore.getFlag(engine.getContext(), "distance400Selected");
		if (distance400Selected) {
			renderer.getSprite("distance_1_4").setFrame(1);
			renderer.getSprite("distance_1_2").setFrame(0);
		} else {
			renderer.getSprite("distance_1_4").setFrame(0);
			renderer.getSprite("distance_1_2").setFrame(1);
		}
	}

	@Override
	public void dispose() {
	}

	/**
	 * Modes 0 and 1 pay 3 * 300 * (level + 1), for example 900 at level 0; all other modes pay 0.
	 */
	public static float getCashReward(int mode, int realmLevel) {
		float cashReward = 0;
		switch (mode) {
			case 0:
			case 1:
				cashReward = cashRewardScale[mode] * 300 * (realmLevel + 1);
				break;
		}
		return cashReward;
	}

	/**
	 * Modes 0 and 1 read their table by level, for example 4 for mode 0 at level 3; all other
	 * modes give 0.
	 */
	public static float getRpReward(int mode, int realmLevel) {
		float rpReward = 0;
		switch (mode) {
			case 0:
				rpReward = rpRewardsPrimary[realmLevel];
				break;
			case 1:
				rpReward = rpRewardsSecondary[realmLevel];
				break;
		}
		return rpReward;
	}

	@Override
	public boolean onBackPressed(Renderer renderer) {
		// Returns true to mark the back press as handled.
		running = false;
		engine.switchScreen(new ModeSelectionScreen(), false);
		return true;
	}

	/**
	 * Confirms the selected race mode.
	 */
	@Override
	public void onKeyUp(Renderer renderer, int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// Enter or centre releases the Next button, doing the same as a tap on it.
				if (selectedIndex >= 0) {
					nextButton.release(renderer);
				}
				break;
		}
	}

	/**
	 * Moves the race mode selection and switches the distance.
	 */
	@Override
	public void onKeyDown(Renderer renderer, int keyCode) {
		if (!ready) {
			return;
		}

		switch (keyCode) {
			case KeyEvent.KEYCODE_BUTTON_X:
				engine.getHandler().post(new ShowErrorDialogTask(this));
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_BUTTON_L1:
			case KeyEvent.KEYCODE_BUTTON_R1:
				// Flips the flag, stores it and lets updateDistanceTabs read it back and set the
				// tab frames.
				distance400Selected = !distance400Selected;
				PreferenceStore.putBoolean(engine.getContext(), "distance400Selected", distance400Selected);
				updateDistanceTabs(renderer);
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (selectedIndex >= 0) {
					renderer.getSprite("listitem" + selectedIndex).setTexture(renderer.findTexture("listitem"));
				}
				// Moving up from mode 0 wraps to the last mode, and down from the last wraps to 0.
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = lastModeIndex;
				}
				renderer.getSprite("listitem" + selectedIndex).setTexture(renderer.findTexture("listitem_hl"));
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (selectedIndex >= 0) {
					renderer.getSprite("listitem" + selectedIndex).setTexture(renderer.findTexture("listitem"));
				}
				selectedIndex++;
				if (selectedIndex > lastModeIndex) {
					selectedIndex = 0;
				}
				renderer.getSprite("listitem" + selectedIndex).setTexture(renderer.findTexture("listitem_hl"));
				break;
		}
	}
}
