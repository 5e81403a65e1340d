/*
 * Offline race picker: it lists four opponent rows with their cash and RP rewards, offers 1/4 and
 * 1/2 mile tabs, and holds the state that StartRaceListener reads to build the race. load must run
 * first, since it creates the sprites, buttons and header panel that draw and the input handlers
 * use. The chosen row and distance are saved in PreferenceStore, and applyDistanceSelection
 * re-reads the distance from there to set carType and bossesDefeated. Touch input goes to the
 * buttons first and is then hit-tested against named sprites, while keys move the row highlight or
 * toggle the distance.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;
import com.telrilin.engine.modeselection.ModeSelectionScreen;

import java.util.ArrayList;

public class GameConstants implements MenuScreen {
	/**
	 * Per-row multiplier applied to a base of 300 times (level + 1); draw and StartRaceListener
	 * both index it by opponent row.
	 */
	public final static float[] payoutMultipliers = {0.8f, 1.4f, 2, 4, 3};
	/**
	 * RP per level for each row; rows 0 to 2 give zero, so their RP shows as 0 in the muted color.
	 */
	public final static float[] rpBonuses = {0, 0, 0, 5, 1};
	/**
	 * Indexed [raceLevel][row], so raceLevel must stay within 0..9. A row of zeros, as at level 0,
	 * makes StartRaceListener use the target times instead; otherwise the cash shown is scaled by
	 * the ratio of the row's entry to column 2.
	 */
	static final int[][] prizeMoney = { { 0, 0, 0, 0, 0 }, { 25000, 35000, 45000, 0, 0 }, { 50000, 80000, 100000, 0, 0 },
			{ 100000, 140000, 200000, 0, 0 }, { 200000, 270000, 360000, 0, 0 }, { 340000, 500000, 700000, 0, 0 },
			{ 650000, 800000, 1300000, 0, 0 }, { 1200000, 1700000, 2500000, 0, 0 }, { 2500000, 3200000, 4200000, 0, 0 },
			{ 4000000, 5500000, 8400000, 0, 0 } };
	GameContext gameContext;
	Typeface typeface;
	int carType;
	
	boolean quarterMileSelected = true;
	/**
	 * Taken from the loaded car's level in load; it stays 1 if loading the car throws.
	 */
	int raceLevel = 1;
	/**
	 * Highlighted row, saved under raceOfflineSelectedIdx so it survives leaving the screen.
	 */
	int selectedIndex = 0;
	String[] opponentNames = new String[] { GameView.getStringResource(R.string.TXT_VS_BEGINNER), GameView.getStringResource(R.string.TXT_VS_AMATEUR),
			GameView.getStringResource(R.string.TXT_VS_PRO), GameView.getStringResource(R.string.TXT_BOSS_BATTLE)};
	String[] opponentDescriptions = new String[] { GameView.getStringResource(R.string.TXT_RACE_WEAK_OPPONENT), GameView.getStringResource(R.string.TXT_RACE_AVERAGE_OPPONENT),
			GameView.getStringResource(R.string.TXT_RACE_STRONGER_OPPONENT), GameView.getStringResource(R.string.TXT_CHALLENGE_BOSSES)};
	/**
	 * Per-row target times that StartRaceListener copies into session.rating when the row's
	 * prizeMoney entry is zero; halfMileTimes below serves the 1/2 mile tab.
	 */
	float[] quarterMileTimes = {16.0f, 15.5f, 14f, 13f, 13f};
	float[] halfMileTimes = {23f, 22.5f, 21.5f, 14f, 13f};
	/**
	 * Boss opponents for the 1/2 mile, one CarSpec per boss level, picked by bossesDefeated;
	 * quarterMileLadder below serves the 1/4 mile, and both hold ten entries.
	 */
	CarSpec[] halfMileLadder = new CarSpec[] {
		new CarSpec(3, new int[] { 1, 2, 2, 1, 1, 2 }),
		new CarSpec(11, new int[] { 1, 2, 6, 6, 6, 3 }),
		new CarSpec(13, new int[] { 2, 2, 6, 6, 3, 6 }),
		new CarSpec(15, new int[] { 4, 4, 6, 6, 6, 6 }),
		new CarSpec(16, new int[] { 4, 4, 4, 6, 6, 6 }),
		new CarSpec(19, new int[] { 5, 5, 5, 5, 5, 6 }),
		new CarSpec(21, new int[] { 3, 3, 6, 6, 6, 6}),
		new CarSpec(23, new int[] {6, 6, 6, 6, 6, 6}),
		new CarSpec(27, new int[] {5, 5, 5, 1, 6, 6}),
		new CarSpec(32, new int[] {6, 6, 6, 6, 6, 6})
	};
	
	CarSpec[] quarterMileLadder = new CarSpec[] {
		new CarSpec(10, new int[] { 1, 2, 2, 2, 2, 2 }),
		new CarSpec(5, new int[] { 4, 4, 4, 4, 4, 4 }),
		new CarSpec(1, new int[] { 4, 4, 6, 6, 6, 6 }),
		new CarSpec(12, new int[] { 2, 2, 2, 6, 3, 6 }),
		new CarSpec(17, new int[] { 4, 4, 4, 6, 6, 6 }),
		new CarSpec(14, new int[] { 5, 5, 5, 5, 5, 6 }), 
		new CarSpec(20, new int[] { 3, 3, 6, 6, 6, 6}),
		new CarSpec(25, new int[] { 3, 3, 6, 6, 6, 6}),
		new CarSpec(28, new int[] { 3, 3, 6, 6, 6, 6}),
		new CarSpec(32, new int[] {6, 6, 6, 6, 6, 6})
	};
	/**
	 * Refreshed by applyDistanceSelection from PreferenceStore.findNextLevel for the current
	 * carType; it is the boss row's level index.
	 */
	int bossesDefeated = 0;

	@Override
	public final void draw(Renderer r, long timeMicro) {
		// Texts are cleared and rebuilt on every frame, so a label not redrawn here disappears.
		r.clearTexts();
		TextLabel levelLabel = new TextLabel(String.format(GameView.getStringResource(R.string.TXT_LEVEL_RACES), raceLevel + 1), 55, 115);
		levelLabel.setFont(28, Color.WHITE, Align.LEFT, typeface);
		r.drawText(levelLabel);
		
		int headerX = 550;
		TextLabel offNameHeader = new TextLabel(GameView.getStringResource(R.string.TXT_RACE_DESCRIPTION), headerX, 115);
		offNameHeader.setFont(28, Color.WHITE, Align.LEFT, typeface);
		r.drawText(offNameHeader);		
		
		TextLabel descriptionLabel = new TextLabel("", headerX + 5, 153);
		descriptionLabel.setFont(24, Color.WHITE, Align.LEFT, typeface);
		// Wraps the selected row's description at 220 px width; each wrapped line is drawn 28 px
		// below the previous one.
		ArrayList<String> wrappedText = r.splitText(opponentDescriptions[selectedIndex], descriptionLabel.getPaint(), 220, 0, ' ');
		for (int i = 0; i < wrappedText.size(); i++) {
			descriptionLabel = new TextLabel(wrappedText.get(i), headerX + 5, 155 + i * 28);
			descriptionLabel.setFont(24, Color.WHITE, Align.LEFT, typeface);
			r.drawText(descriptionLabel);
		}
		
		for (int i = 0; i < opponentNames.length; i++) {
			int descY = 175 + i * 50;
			TextLabel offName = new TextLabel(opponentNames[i], 60, descY + 6);
			offName.setFont(28, Color.WHITE, Align.LEFT, typeface);
			r.drawText(offName);
			int prizeMonyLevel = raceLevel;
			// The boss row shows its own progress instead of the car level, with the level number
			// capped at 10, and it drops the level suffix once all ten ladder entries are beaten.
			if (i == 3) {
				prizeMonyLevel = bossesDefeated;
				if (prizeMonyLevel >= halfMileLadder.length) {
					offName.setText(opponentNames[i]);
				} else {
					offName.setText(opponentNames[i] + GameView.getStringResource(R.string.TXT_LEVEL_NO) + Math.min(prizeMonyLevel + 1, 10) + ")");
				}
			}
			// A level of 10 or more is past the end of the ladders, so the row shows the complete
			// text instead of rewards.
			if (prizeMonyLevel >= halfMileLadder.length) {
				TextLabel offDollar = new TextLabel(GameView.getStringResource(R.string.TXT_COMPLETE), 500, descY + 5);
				offDollar.setFont(26, 0xffEEDAAB, Align.RIGHT, typeface);
				r.drawText(offDollar);
			} else {
				// Example: row 0 at raceLevel 1 gives 0.8 * 300 * 2 = 480. When the level has
				// prizeMoney entries, row 0 at level 1 gives 2 * 300 * 2 * 25000 / 45000 = 666
				// instead. StartRaceListener uses the same formulas, so the shown prize matches
				// the paid one only while the two stay in step.
				long prize = (int)(payoutMultipliers[i] * 300 * (prizeMonyLevel + 1));
				if (prizeMoney[raceLevel][0] != 0 && i < 3)
					prize = (int)(payoutMultipliers[2] * 300 * (raceLevel + 1) * prizeMoney[raceLevel][i] / prizeMoney[raceLevel][2]);
				TextLabel offDollar = new TextLabel(String.format("$%1$d", prize), 500, descY - 7);
				offDollar.setFont(20, prize > 0 ? Color.WHITE : 0xffEEDAAB, Align.RIGHT, typeface);
				r.drawText(offDollar);
					// The caption is right-aligned just left of the amount by subtracting the
					// amount's measured width from x 500.
					TextLabel offDollarLabel = new TextLabel("+" + GameView.getStringResource(R.string.TXT_CASH) + ": ", 500 - (int)offDollar.measureWidth(), descY - 7);
					offDollarLabel.setFont(20, 0xffEEDAAB, Align.RIGHT, typeface);
					r.drawText(offDollarLabel);
				int rp = (int)(rpBonuses[i] * 1.0f * (prizeMonyLevel + 1));
				// Boss RP grows with the square of the level: two bosses beaten gives 5 * 3 * 3 =
				// 45.
				if (i == 3)
					rp = (int)(rpBonuses[i] * 1.0f * (prizeMonyLevel + 1) * (prizeMonyLevel + 1));
				TextLabel offRP = new TextLabel(String.format("%1$d", rp), 500, descY + 10 + 1);
				offRP.setFont(20, rp > 0 ? 0xff8addff : 0xffEEDAAB, Align.RIGHT, typeface);
				r.drawText(offRP);
					TextLabel offRPLabel = new TextLabel("+" + GameView.getStringResource(R.string.TXT_RP) + ": ", 500 - (int)offRP.measureWidth(), descY + 10 + 1);
					offRPLabel.setFont(20, 0xffEEDAAB, Align.RIGHT, typeface);
					r.drawText(offRPLabel);
			}
		}
		
		// The active tab is drawn 4 px higher (y 110 instead of 114) and with the active paint.
		TextLabel quarterMileLabel = new TextLabel(GameView.getStringResource(R.string.TXT_1_4MI), 323.5f, 30 + 80 + (quarterMileSelected ? 0 : 4));
		quarterMileLabel.setPaint(quarterMileSelected ? gameContext.getActiveTabPaint() : gameContext.getInactiveTabPaint());
		r.drawText(quarterMileLabel);

		TextLabel halfMileLabel = new TextLabel(GameView.getStringResource(R.string.TXT_1_2MI), 447F - 0.5f, 30 + 80 + (!quarterMileSelected ? 0 : 4));
		halfMileLabel.setPaint(!quarterMileSelected ? gameContext.getActiveTabPaint() : gameContext.getInactiveTabPaint());
		r.drawText(halfMileLabel);
		
		nextButton.attachLabel(r);
		changeCarButton.attachLabel(r);
	
		carPreview.addToLayer(r);
		nextButton.update(timeMicro);
		changeCarButton.update(timeMicro);
		carPreview.update(r, timeMicro);
	}

	private MenuButton nextButton;
	private MenuButton changeCarButton;
	private HeaderPanel carPreview;
	@Override
	public final void onDrag(Renderer r, float x, float y) {
		// The press goes out only once per touch; touchInProgress blocks later drag events until
		// onTouchUp clears it.
		if (!touchInProgress) {
			touchInProgress = true;
			nextButton.tryPress(x, y);
			changeCarButton.tryPress(x, y);
			carPreview.onPress(r, x, y);
		}
	}
	
	boolean touchInProgress = false;
	@Override
	public final void onTouchUp(Renderer r, float x, float y) {
		touchInProgress = false;
		// Button releases are passed on before the sprite hit tests, with a 10 px margin for the
		// tests, so a tap on a tab or row still lands after a button has handled it.
		nextButton.tryRelease(r, x, y);
		changeCarButton.tryRelease(r, x, y);
		carPreview.onTap(r, x, y);
		if (r.isInside("distance_1_4", x, y, 10)) {
			// The preference is written first because applyDistanceSelection reads
			// quarterMileSelected back from it.
			PreferenceStore.putBoolean(gameContext.getContext(), "distance400Selected", true);
			applyDistanceSelection(r);
		} else if (r.isInside("distance_1_2", x, y, 10)) {
			PreferenceStore.putBoolean(gameContext.getContext(), "distance400Selected", false);
			applyDistanceSelection(r);
		} else {
			for (int i = 0; i < opponentNames.length; i++) {
				if (r.isInside("listitem" + i, x, y, 10)) {
					// Resets the old row's texture before switching, so only one row is
					// highlighted.
					r.getSprite("listitem" + selectedIndex).setTexture(r.findTexture("listitem"));
					selectedIndex = i;
					r.getSprite("listitem" + selectedIndex).setTexture(r.findTexture("listitem_hl"));
					PreferenceStore.putInt(gameContext.getContext(), "raceOfflineSelectedIdx", selectedIndex);
					break;
				}
			}
		}
	}
	

	@Override
	public final void load(Renderer r, Context c, GameContext context) {
		gameContext = context;
		r.setLoadingImage("graphics/loading.jpg");
		r.setBackground(Color.GRAY);

		r.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Bitmap.Config.RGB_565);
		r.createSprite("menu_bg", "menu_bg", 0, 0).setLayer(2);
		
		typeface = gameContext.getTypeface();
		
		// A missing preference gives -1, which is turned into row 0.
		selectedIndex = PreferenceStore.getIntOrMinusOne(c, "raceOfflineSelectedIdx");
		if (selectedIndex <= 0)
			selectedIndex = 0;

		r.loadTextureByName("listitem", "graphics/menu/listitem.png");
		r.loadTextureByName("listitem_hl", "graphics/menu/listitem_sel.png");
		r.createTextureConfig("divider", "graphics/divider.png", Bitmap.Config.RGB_565);
		r.loadTextureByName("trophy_frame", "graphics/menu/trophy_frame.png");
		r.loadTextureByName("tab", "graphics/menu/tab.png");
		
		// List switch
		r.createSprite("distance_1_4", "tab", 255, 78).setGrid(1, 2);
		r.createSprite("distance_1_2", "tab", 378, 78).setGrid(1, 2);
		r.createSprite("divider", "divider", 510, 126).setLayer(9);
		
		// Rows are placed 50 px apart from y 150; they must exist before the saved row is
		// highlighted on the next line.
		for (int i = 0; i < opponentNames.length; i++)
			r.createSprite("listitem" + i, "listitem", 45, 150 + i * 50);
		r.getSprite("listitem" + selectedIndex).setTexture(r.findTexture("listitem_hl"));
		
		// If the selected car can't be loaded, the exception is swallowed and raceLevel keeps its
		// default.
		try {
			CarSpec b = gameContext.getSelectedCar();
			Car car = gameContext.loadCar(r, b.level);
			car.setUpgrades(b.toIntArray());
			raceLevel = car.getLevel();
		} catch (Exception e) { }
		// Needs the distance tab sprites created above, since it sets their frames.
		applyDistanceSelection(r);

		nextButton = new MenuButton(GameView.getStringResource(R.string.TXT_NEXT), r, gameContext, new StartRaceListener(this));
		nextButton.setPosition(576f + 114 , 417f);
		changeCarButton = new MenuButton(GameView.getStringResource(R.string.TXT_CHANGE_CAR), r, gameContext, new ChangeCarListener(this));
		changeCarButton.setPosition(376f + 114, 417f);

		carPreview = new HeaderPanel(r, gameContext, 620 + 115, 620 + 115, 15, 15);
		carPreview.updateValues(gameContext.getCash(), gameContext.getRp());
		carPreview.activate();
		// Set last so onKeyUp ignores keys until every sprite and button exists.
		initialized = true;
	}

	/**
	 * Index of the last row (3), used to wrap the keyboard selection.
	 */
	private final int lastOpponentIndex = opponentNames.length - 1;
	private boolean initialized = false;
	
	@Override
	public final void onKeyDown(Renderer r, int keyCode) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (selectedIndex >= 0)
				nextButton.release(r);
		}
	}

	
	@Override
	public final void onKeyUp(Renderer r, int keyCode) {
		if (!initialized)
			return;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (selectedIndex >= 0)
					r.getSprite("listitem" + selectedIndex).setTexture(r.findTexture("listitem"));
				// Up from row 0 wraps to the last row and down from the last row wraps to 0.
				if (--selectedIndex < 0)
					selectedIndex = lastOpponentIndex;
				r.getSprite("listitem" + selectedIndex).setTexture(r.findTexture("listitem_hl"));
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (selectedIndex >= 0)
					r.getSprite("listitem" + selectedIndex).setTexture(r.findTexture("listitem"));
				if (++selectedIndex > lastOpponentIndex)
					selectedIndex = 0;
				r.getSprite("listitem" + selectedIndex).setTexture(r.findTexture("listitem_hl"));
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case 102: // shoulder button L1
			case 103: // shoulder button R1
				// The toggled value is saved, then applyDistanceSelection reads it back and
				// refreshes carType and bossesDefeated.
				quarterMileSelected = !quarterMileSelected;
				PreferenceStore.putBoolean(gameContext.getContext(), "distance400Selected", quarterMileSelected);
				applyDistanceSelection(r);
				break;
		}
	}
	
	private void applyDistanceSelection(Renderer r) {
		// The preference, not the field, decides the distance; frame 1 marks the active tab.
		quarterMileSelected = PreferenceStore.getFlag(gameContext.getContext(), "distance400Selected");
		if (quarterMileSelected) {
			r.getSprite("distance_1_4").setFrame(1);
			r.getSprite("distance_1_2").setFrame(0);
		}
		else {
			r.getSprite("distance_1_4").setFrame(0);
			r.getSprite("distance_1_2").setFrame(1);
		}
		carType = quarterMileSelected ? Distances.QUARTER_MILE : Distances.HALF_MILE;
		// Boss progress is kept per distance, so it is looked up again on every switch.
		bossesDefeated = PreferenceStore.findNextLevel(gameContext.getContext(), carType);
	}	

	@Override
	public final boolean onBackPressed(Renderer r) {
		// Returns true to report the back press as handled after moving to mode selection.
		gameContext.switchScreen(new ModeSelectionScreen(), false);
		return true;
	}

	@Override
	public final void dispose() { }
	
}
