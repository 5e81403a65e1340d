/*
 * Shows a tournament's final standings and pays the player for their place. load parses
 * ratingsText into a sorted list, finds the player's row by name to get the new rating and place,
 * stores the rating, pays cash and RP by place, and handles achievements on a win. draw rebuilds
 * every text label each frame from that list and the computed rewards. Touches reach the three
 * buttons as a press in onDrag and a release in onTouchUp. ratingsText, baseRating and
 * tournamentId are read in load, so they are set before it runs.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;

import com.telrilin.DrrragRacing.R;
import com.telrilin.ads.AdManager2;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.RankedEntry;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class TournamentResultsScreen implements MenuScreen {

	int[] cashPrizeTable = new int[] { 100, 75, 50, 40, 30, 20, 15, 10, 5, 0, 0, 0 };
	/**
	 * Scales the cash reward in load, indexed by 0-based place.
	 */
	float respectMultipliers[] = new float[] { 0.6f, 0.45f, 0.4f, 0.3f, 0.22f, 0.15f, 0.1f, 0.08f, 0.05f, 0f, 0f, 0f, 0f };
	/**
	 * Scales the RP reward; zeros from index 5 mean only the first five places earn RP, while cash
	 * is paid down to place 8.
	 */
	float rankMultipliers[] = new float[] { 0.75f, 0.6f, 0.5f, 0.30f, 0.15f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f };
	/**
	 * New rating minus baseRating, set in load; 0 when the player is missing from the results.
	 */
	public int ratingChange;
	GameContext gameEngine;
	public String ratingsText = null;
	int respectReward = 0;
	int cashReward = 0;
	private MenuButton nextButton;
	private MenuButton helpButton;
	private MenuButton shareButton;
	int reserved = 0;
	Typeface typeface;
	private HeaderPanel loadingIndicator;
	public int tournamentId;
	public int baseRating;
	/**
	 * RankedEntry rows from parseRatings in sorted order, each with laps set to its 0-based
	 * position.
	 */
	private ArrayList results;

	@Override
	public void load(Renderer renderer, Context engine, GameContext config) throws IOException {
		this.gameEngine  = config;
		typeface = config.getTypeface();

		renderer.setLoadingImage("graphics/loading.jpg");
		renderer.setBackground(Color.GRAY);

		renderer.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Config.RGB_565);
		renderer.createSprite("menu_bg", "menu_bg", 0, 0).setLayer(2);
		renderer.createTextureConfig("divider", "graphics/divider.png", Config.RGB_565);
		renderer.createSprite("divider", "divider", 510, 126).setLayer(9);

		// Null or malformed text yields an empty list here rather than an exception.
		results = parseRatings(this.ratingsText);
		int currentRating = this.baseRating; // by default
		// 100 marks the player as absent: the rating stays baseRating and no reward or win
		// handling runs.
		int place = 100;
		for (int i=0; i < results.size(); i++) {
			if (((RankedEntry)results.get(i)).name.equals(config.getPlayerName())) {
				currentRating = ((RankedEntry)results.get(i)).points;
				place = i;
				break;
			}
		}

		// Tournament 10 takes its reward tier from the owned cars: each is loaded by its level,
		// given its upgrades, and the highest getLevel wins; no cars gives 0.
		int carLimit = this.tournamentId;
		if (carLimit == 10) {
			// scan cars for max level
			int maxLevel = 0;
			ArrayList<CarSpec> cars = (ArrayList<CarSpec>) config.getCars();
			for (CarSpec carSpec : cars) {
				Car car = config.loadCar(null, carSpec.level);
				car.setUpgrades(carSpec.toIntArray());
				int level = car.getLevel();
				if (level > maxLevel) maxLevel = level; 
			}
			carLimit = maxLevel;
		}
		config.setLeagueRating(this.tournamentId, currentRating);
		this.ratingChange = (currentRating - this.baseRating);
		// Only places 0 to 8 are paid. addCashAndRp is skipped entirely otherwise.
		if (place < 9) {
			// The +0.49 rounds RP up from .51: at place 4 with an RP reward of 33, 0.15*33*5 =
			// 24.75 becomes 25. Cash simply truncates.
			respectReward = (int) (rankMultipliers[place] * RaceSetupMenu.getRpReward(0, carLimit) * 5 + 0.49f);
			cashReward = (int) (respectMultipliers[place] * RaceSetupMenu.getCashReward(0, carLimit) * 5);
			config.addCashAndRp(cashReward, respectReward);
		}

		// Each completed achievement gets a toast runnable posted to the handler, which runs it
		// later, not inside this loop; resetCompleteFlags is called once all are posted.
		if (place == 0) {
			Achievement.incrementProgress(config.getContext(), 14);
			ArrayList<Achievement> achievements = Achievement.getCompletedAchievements(config.getContext());
			for (Achievement item: achievements) {
				final String achievementName = item.header;
				final int achievementId = item.reward;

				gameEngine.getHandler().post(new AchievementToastRunnable(this, achievementName, achievementId));
			}
			Achievement.resetCompleteFlags(config.getContext());
		}

		this.nextButton = new MenuButton(GameView.getStringResource(R.string.TXT_NEXT), renderer, config, new NextButtonListener(this));
		this.nextButton.setPosition(690, 417);

		this.shareButton = new MenuButton(GameView.getStringResource(R.string.TXT_SHARE), renderer, config, new ShareButtonListener(this));
		this.shareButton.setPosition(495, 417);
		
		this.helpButton = new MenuButton(GameView.getStringResource(R.string.TXT_HELP), renderer, config, new HelpButtonListener(this));
		this.helpButton.setPosition(300, 417);

		this.loadingIndicator = new HeaderPanel(renderer, config, 735, 735, 15, 15, true, true, false);
		this.loadingIndicator.activate();
	}

	@Override
	public void draw(Renderer renderer, long delta) {
		TextLabel text;
		int textY = 115;
		int shiftY = 25;
		
		// Every label is cleared and recreated on each frame.
		renderer.clearTexts();
		text = new TextLabel(GameView.getStringResource(R.string.TXT_STANDINGS_LABEL), 55, textY);
		text.setFont(36, Color.WHITE, Paint.Align.LEFT, typeface);
		renderer.drawText(text);
		
		text = new TextLabel(GameView.getStringResource(R.string.TXT_WINNINGS_BIG), 550, textY);
		text.setFont(35, Color.WHITE, Paint.Align.LEFT, typeface);
		renderer.drawText(text);
		textY = 167;
		
		for (int i=0; i < this.results.size(); i++) {
			RankedEntry item = ((RankedEntry)this.results.get(i));
			// Exactly 100000 means timed out, above 90000 otherwise means disqualified, anything
			// else is milliseconds: 12345 prints as 12.345s.
			boolean timedOut = (item.sortKey == 100000);
			boolean didntFinish = (item.sortKey > 90000) && !timedOut;
			int tColor = item.name.equals(this.gameEngine.getPlayerName())? (0xFFEEDAAB): (Color.WHITE);
			
			// laps holds the 0-based sorted position, so 0 prints as 1.
			text = new TextLabel((item.laps+ 1) + ".", 45, textY);
			text.setFont(22, tColor, Paint.Align.LEFT, typeface);
			renderer.drawText(text);
			
			text = new TextLabel(item.name, 75, textY);
			text.setFont(22, tColor, Paint.Align.LEFT, typeface);
			fitText(text, 130);
			renderer.drawText(text);			
			
			text = new TextLabel(item.points + "", 255, textY);
			text.setFont(18, tColor, Paint.Align.RIGHT, typeface);
			renderer.drawText(text);			

			if (timedOut || didntFinish) {
				text = new TextLabel("", 265, textY);
			} else {
				// Only finishers show a car name; place is passed as the car id.
				text = new TextLabel(shortCarName(renderer, item.place), 265, textY);				
			}
			text.setFont(18, tColor, Paint.Align.LEFT, typeface);
			fitText(text, 140);
			renderer.drawText(text);	
			
			if (timedOut) {
				text = new TextLabel(GameView.getStringResource(R.string.TXT_TIMED_OUT), 492, textY);
			} else if (didntFinish) {
				text = new TextLabel(GameView.getStringResource(R.string.TXT_DISQUALIFIED_LABEL), 492, textY);
			} else {
				text = new TextLabel(String.format("%.3fs", item.sortKey / 1000f), 492, textY);
			}
			text.setFont(22, tColor, Paint.Align.RIGHT, typeface);
			renderer.drawText(text);
			
			textY+=shiftY;
		}
		
		textY = 167;
		text = new TextLabel(GameView.getStringResource(R.string.TXT_CASH_LABEL), 560, textY);
		text.setFont(28, Color.WHITE, Paint.Align.LEFT, typeface);
		renderer.drawText(text);
				
		text = new TextLabel("+$" + cashReward, 760, textY);
		text.setFont(28, Color.WHITE, Paint.Align.RIGHT, typeface);
		renderer.drawText(text);			
		textY+=30;
		
		text = new TextLabel(GameView.getStringResource(R.string.TXT_RESPECT_LABEL), 560, textY);
		int tColor = 0xFF8ADDFF;
		text.setFont(28, tColor, Paint.Align.LEFT, typeface);
		renderer.drawText(text);
								
		text = new TextLabel("+" + this.respectReward, 760, textY);
		text.setFont(28, tColor, Paint.Align.RIGHT, typeface);
		renderer.drawText(text);			
		textY+=30;
		
		tColor = 0xFFEEDAAB;
		text = new TextLabel(GameView.getStringResource(R.string.TXT_RANK_LABEL), 560, textY);
		text.setFont(28, tColor, Paint.Align.LEFT, typeface);
		renderer.drawText(text);
								
		// A negative change already carries its minus sign and is placed 10 px further left.
		if (this.ratingChange >= 0) {
			text = new TextLabel("+" + this.ratingChange, 760, textY);			
		} else {
			text = new TextLabel("" + this.ratingChange, 750, textY);			
		}
		text.setFont(28, tColor, Paint.Align.RIGHT, typeface);
		renderer.drawText(text);	
		
		this.nextButton.update(delta);
		this.helpButton.update(delta);
		this.shareButton.update(delta);
		this.loadingIndicator.update(renderer, delta);
		this.loadingIndicator.updateValues(gameEngine.getCash(), gameEngine.getRp());

		this.nextButton.attachLabel(renderer);
		this.helpButton.attachLabel(renderer);		
		this.shareButton.attachLabel(renderer);

		this.loadingIndicator.addToLayer(renderer);
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean onBackPressed(Renderer renderer) {
		AdManager2.peekInstance().isAdReady();
		this.gameEngine.switchScreen(new ProLeagueScreen(), false);			
		return true;
	}

	@Override
	public void onDrag(Renderer renderer, float x, float y) {
		this.nextButton.tryPress(x, y);
		this.helpButton.tryPress(x, y);
		this.shareButton.tryPress(x, y);
	}
	
	@Override
	public void onKeyDown(Renderer renderer, int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Keyboard confirm moves on only while the renderer holds a sprite named next.
			if (renderer.getSprite("next") != null) {
				this.gameEngine.switchScreen(new ProLeagueScreen(), false);			
			}
			break;
		}
	}

	@Override
	public void onKeyUp(Renderer renderer, int keyCode) {
	}

	@Override
	public void onTouchUp(Renderer renderer, float x, float y) {
		this.nextButton.tryRelease(renderer, x, y);
		this.helpButton.tryRelease(renderer, x, y);
		this.shareButton.tryRelease(renderer, x, y);
	}
	
	/**
	 * Entries are split on ~~ and fields on ~. Field 1 is the name, field 5 is parsed as a double
	 * and truncated, fields 4 and 3 as ints. Any exception, such as null input or a row with fewer
	 * than six fields, returns an empty list and drops rows already parsed.
	 */
	private static ArrayList parseRatings(String input) {
		try {
			System.out.println("Tournament RESULT: " + input);
			StringBuilder separator = new StringBuilder("~");
			
			ArrayList<RankedEntry> all = new ArrayList<RankedEntry>();
			String[] items = input.split("" + separator + '~');
			for (String item : items) {
				Log.e("parseRatingTable", item);
				// An empty entry, as from empty input or a leading ~~, ends parsing, so later rows
				// are ignored.
				if (item.length() == 0) {
					break;
				}
				String[] tokens = item.split("" + separator);
				RankedEntry p1 = new RankedEntry(tokens[1], 
																				 (int) Double.parseDouble(tokens[5]), 
																				 0, 
																				 Integer.parseInt(tokens[4]),
																				 Integer.parseInt(tokens[3]));
				all.add(p1);
			}
			
			RankedEntry[] values = all.toArray(new RankedEntry[0]);
			// Order comes from RankedEntry's own comparison; positions are then written into laps.
			Arrays.sort(values);
			
			all.clear();
			int counter = 0;
			for (RankedEntry entry : values) {
				entry.laps = (counter++);
				all.add(entry);
			}
			
			return all;
		} catch (Exception ex) {
			return new ArrayList();
		}
	}
	
	/**
	 * Loads the car for its title, shortens some manufacturer names and removes others, then trims
	 * leftover spaces; a failed load shows the unknown text.
	 */
	private String shortCarName(Renderer renderer, int carId) {
		try {
			Car car = this.gameEngine.loadCar(renderer, carId);
			String name = car.getCarTitle();
			name = name.replace("Mercedes-Benz", "MB");
			name = name.replace("Volkswagen", "VW");
			name = name.replace("Alfa Romeo", "Alfa");
			name = name.replace("Mitsubishi", "");
			name = name.replace("Bugatti", "");
			name = name.replace("Lamborghini", "");
			name = name.trim();
			return name;
		} catch (IOException e) {
			return GameView.getStringResource(R.string.TXT_UNKNOWN);
		}
	}

	/**
	 * Cuts one trailing character at a time until the label measures within measureTo; if anything
	 * was cut, two more give way to "...": Marathon fitting as Marath ends as Mara...
	 */
	private static void fitText(TextLabel label, float measureTo) {
		boolean chop = false;
		String text = label.getText();
		while (label.measureWidth() > measureTo) {
			chop = true;
			label.setText(text.substring(0, text.length() - 1));
			text = label.getText();
		}
		if (chop) {
			label.setText(text.substring(0, text.length() - 2) + "...");
		} else {
			label.setText(text);
		}
	}
}
