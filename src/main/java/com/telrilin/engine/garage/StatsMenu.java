/*
 * Player statistics screen built on TabbedMenuScreen with three tabs: general totals, per-car
 * stats and achievements. load fills all three once with TextLabels and creates a hidden trophy
 * sprite for each achievement. draw refreshes the cash and RP header panel every frame. On the
 * achievements tab only, draw also places the trophy sprites next to their text rows according to
 * scrollY. Touches reach the header panel only while no drag is in progress and then pass to the
 * base class; the side items open the rename and profile dialogs.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.dialogs.ProfileDialogs;
import com.telrilin.engine.CarStats;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.RaceConfig;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.Texture;
import com.telrilin.engine.UnitFormatter;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.HeaderPanel;

import java.util.ArrayList;

public final class StatsMenu extends TabbedMenuScreen 
{	
	/**
	 * Player record read in load; it supplies the totals and best times for tab 0.
	 */
	private RaceConfig stats;
	/**
	 * Completed race count from GameView.raceStats, shown as the last row of tab 0.
	 */
	private int playCount;	
	/**
	 * Achievements in load order; index i matches sprite id "trophy"+i and text row i of tab 2.
	 */
	ArrayList achievements = new ArrayList();
	/**
	 * Number of completed achievements counted in load, shown on the first line of tab 2.
	 */
	int unlockedCount = 0;	
	/**
	 * Header panel whose values draw refreshes each frame from the engine's cash and RP.
	 */
	private HeaderPanel scrollView; 
	
	@Override
	public void load(Renderer renderer, Context context, GameContext gameEngine) 
	{		
		super.load(renderer, context, gameEngine);
		
		renderer.loadTextureByName("trophy_gray", "graphics/menu/trophy_frame.png");
		renderer.loadTextureByName("trophy_silver", "graphics/menu/trophy_silver.png");
		renderer.loadTextureByName("trophy_gold", "graphics/menu/trophy_gold.png");

		scrollView = new HeaderPanel(renderer, gameEngine, 735, 735, 15, 15);
		scrollView.activate();
	
		// Opens the rename dialog indirectly: DialogClickListener posts a ShowDialogTask to the
		// engine handler.
		addSideItem(renderer, GameView.getStringResource(R.string.TXT_CHANGE_NAME_BIG), 690, new DialogClickListener(this));
		// the profile's e-mail and PIN: register them with a backup, or restore a backup
		addSideItem(renderer, GameView.getStringResource(R.string.TXT_PROFILE), 490, new ContentBuilder() {
			@Override
			public void build(Renderer r) {
				ProfileDialogs.createRegisterDialog().show();
			}
		});
		
		// The side graphic sprite is created only if absent and otherwise just retextured, so
		// loading this screen again does not create it twice.
		Texture mTexture = renderer.createBlankTexture("graphics/menu/stats_graphic.jpg", Bitmap.Config.RGB_565);
		if (renderer.getSprite("side_graphic") == null)
			renderer.createSprite("side_graphic", mTexture.getPath(), 545, 126, 4).setClip(545, 126, 229, 281);
		else
			renderer.getSprite("side_graphic").setTexture(mTexture);
				
		stats = gameEngine.getPlayer();
		
		achievements = Achievement.getAllAchievements(context);
		// Each achievement gets a trophy sprite, gold if completed and gray otherwise (trophy_gray
		// is loaded from the trophy frame image). Each sprite starts hidden until draw shows it on
		// tab 2.
		for (int i = 0, n = achievements.size(); i < n; i++) 
		{
			Achievement achievement = (Achievement) achievements.get(i);
			
			Shape trophy;
			if (achievement.isCompleted()) 
			{
				unlockedCount++;
				trophy = renderer.createSprite("trophy"+i, "trophy_gold", 40, 0);
			}
			else 
			{
				trophy = renderer.createSprite("trophy"+i, "trophy_gray", 40, 0);
			}
			trophy.setClip(41, 126, 458, 281);
			trophy.setVisible(false);
		}
		
		playCount = GameView.raceStats.completedCount();		

		// Tab order matters: this is tab 0, drawCarStats adds tab 1 and drawTrophies adds tab 2.
		// These positions match the indices passed to addItemToTab and the tab check in draw.
		addTab(renderer, GameView.getStringResource(R.string.TXT_GENERAL));
		
		TextLabel label = new TextLabel(GameView.getStringResource(R.string.TXT_GENERAL_STATS_2), 0, 0);
		label.setFont(28, Color.WHITE, Paint.Align.LEFT, typeface);
		label.setClip(0, 126+17, 500, 281-23);
		addItemToTab(renderer, 0, label);

		// Races won over total races, right-aligned at x 460 like every value written by
		// drawStatRow.
		label = new TextLabel(stats.racesWon+"/"+stats.racesTotal, 460, 0);
		label.setFont(28, Color.WHITE, Paint.Align.RIGHT, typeface);
		label.setClip(0, 126+17, 500, 281-23);
		addItemToTab(renderer, 0, label);
		
		// NaN marks a missing record and shows the TXT_GENERAL_STATS_4 text instead. Otherwise the
		// time is divided by 1000 and shown with three decimals and the seconds sign; for example,
		// 12345 gives 12.345.
		if (!Float.isNaN(stats.firstRecordTime))
			drawStatRow(renderer, GameView.getStringResource(R.string.TXT_GENERAL_STATS_3), String.format("%.3f " + GameView.getStringResource(R.string.TXT_SECOND_SIGN), stats.firstRecordTime/1000f), 0, 30, 460);
		else
			drawStatRow(renderer, GameView.getStringResource(R.string.TXT_GENERAL_STATS_3), GameView.getStringResource(R.string.TXT_GENERAL_STATS_4), 0, 30, 460);
		
		if (!Float.isNaN(stats.secondRecordTime))
			drawStatRow(renderer, GameView.getStringResource(R.string.TXT_GENERAL_STATS_5), String.format("%.3f " + GameView.getStringResource(R.string.TXT_SECOND_SIGN), stats.secondRecordTime/1000f), 0, 60, 460);
		else
			drawStatRow(renderer, GameView.getStringResource(R.string.TXT_GENERAL_STATS_5), GameView.getStringResource(R.string.TXT_GENERAL_STATS_4), 0, 60, 460);
		// Rows continue 30 px apart, down to top 240.
		drawStatRow(renderer, GameView.getStringResource(R.string.TXT_GENERAL_STATS_6), stats.generalStat6+"", 0, 90, 460);
		drawStatRow(renderer, GameView.getStringResource(R.string.TXT_GENERAL_STATS_7), stats.generalStat7+"", 0, 120, 460);
		drawStatRow(renderer, GameView.getStringResource(R.string.TXT_GENERAL_STATS_8), stats.generalStat8+"", 0, 150, 460);
		// Distance is divided by 1000 before UnitFormatter.formatLength formats it.
		drawStatRow(renderer, GameView.getStringResource(R.string.TXT_GENERAL_STATS_9), UnitFormatter.formatLength(stats.distance/1000f), 0, 180, 460);
		drawStatRow(renderer, GameView.getStringResource(R.string.TXT_GENERAL_STATS_10), stats.generalStat10+"", 0, 210, 460);
		drawStatRow(renderer, GameView.getStringResource(R.string.TXT_GENERAL_STATS_15), playCount+"", 0, 240, 460);
		
		drawCarStats(renderer, gameEngine);
		drawTrophies(renderer, gameEngine);

		// Tab 0 is selected only after all three tabs exist.
		selectTab(renderer, 0);		
	}

	@Override
	public void draw(Renderer renderer, long ticks) 
	{
		super.draw(renderer, ticks);
		
		scrollView.updateValues(engine.getCash(), engine.getRp());
		scrollView.update(renderer, ticks);
		
		int y = 0;
		int i = -1;
		// Trophy rows are 60 px apart, like the text rows in drawTrophies. A sprite is shown only
		// on tab 2 and only while its row lies within 80 px of contentTop..contentBottom; it is
		// then drawn 15 px higher. For example, row 3 with scrollY -100 lands at contentTop + 180
		// - 100 - 15 = contentTop + 65.
		for (Object object : achievements) {
			i++;
			y = contentTop+i*60 + (int)scrollY;

			if (y >= contentTop-80 && y <= contentBottom+80 && getSelectedTab() == 2) {
				y -= 15;
				String id = "trophy" + i;
				renderer.getSprite(id).setPosition(40, y);
				renderer.showSprite("trophy"+i);
			} else {
				// Whenever a row is off-screen or another tab is selected, unloadTexture is called
				// with that sprite's id on every frame.
				renderer.unloadTexture("trophy"+i);
			}
		}
	}
	
	@Override
	public void onDrag(Renderer renderer, float x, float y) 
	{				
		// The header panel gets presses and taps only when the base class's isDragging is false,
		// so a scroll gesture is not forwarded to it. The base class receives the event afterwards
		// in both cases.
		if (scrollView.isActive()) 
		{
			if (!isDragging)
				scrollView.onPress(renderer, x, y);
		}
		
		super.onDrag(renderer, x, y);
	}
	
	@Override
	public void onTouchUp(Renderer renderer, float x, float y) 
	{
		if (scrollView.isActive()) 
		{
			if (!isDragging)
				scrollView.onTap(renderer, x, y);
		}
		
		super.onTouchUp(renderer, x, y);
	}
	
	private void drawTrophies(Renderer renderer, GameContext gameEngine) 
	{
		// Tab 2, added without a divider. Its first line shows completed over total achievements,
		// for example 7/20.
		addTabWithoutDivider(renderer, GameView.getStringResource(R.string.TXT_TROPHIES), true);
		
		String text = GameView.getStringResource(R.string.TXT_ACHIEVEMENTS_UNLOCKED)+": %d/%d";
		TextLabel tlabel = new TextLabel(String.format(text, (int)unlockedCount, achievements.size()), 0, 0);
		tlabel.setFont(28, Color.WHITE, Paint.Align.LEFT, typeface);
		addItemToTab(renderer, 2, tlabel);
		
		int i= -1;
		for (Object object : achievements) 
		{
			i++;
			// Each achievement takes 60 px: the header at i*60+40, the description 20 px lower,
			// and the reward right-aligned at x 680 on the header line.
			int height = i*60+40;
			
			Achievement achievement = (Achievement) object;
			String headerText = achievement.header;
			
			headerText = headerText.toUpperCase();
			
			TextLabel text1 = new TextLabel(headerText, 60, height);
			// Completed achievements use 0xff8addff for header and reward. Others get a white
			// header and a 0xFF888888 reward.
			if (achievement.isCompleted())
				text1.setFont(28, 0xff8addff, Paint.Align.LEFT, typeface);
			else
				text1.setFont(28, Color.WHITE, Paint.Align.LEFT, typeface);
			addItemToTab(renderer, 2, text1);
			// The clip is set after the label is added. All labels in tab 2 share the 143..401
			// band: it starts at 126+17 and is 281-23 tall.
			text1.setClip(0, 126+17, 800, 281-23);
			
			String descriptionText;
			
			// whole numbers are shown without decimals
			if ((int)(achievement.progress * 100) % 100 == 0 && (int)(achievement.target * 100) % 100 == 0) {
				// The whole-number test looks only at two decimals, so 3.004 also counts. Progress
				// is capped at the target; for example, progress 7 with target 5 shows (5/5).
				float target = achievement.progress;
				if (target > achievement.target)
					target = achievement.target;
				descriptionText = String.format(achievement.description+" (%1$d/%2$d)", (int)(target), (int)achievement.target);
			}
			// speed shown in metric units
			else if (Achievement.levelIndex[achievement.achievementIndex] == 6 && PreferenceStore.isMetricWeight(gameEngine.getContext())) {
				// The description is rewritten in place on the Achievement object: the integer
				// target text becomes its metric value and the MPH label becomes the metric unit.
				// Progress then shows two decimals.
				achievement.description = achievement.description.replace(String.valueOf((int)achievement.target), String.valueOf((int)(UnitFormatter.speedToMetric(achievement.target))));
				achievement.description = achievement.description.replace(GameView.getStringResource(R.string.MPH), UnitFormatter.speedMetric.toUpperCase());
				descriptionText = String.format(achievement.description+" (%.2f/%d)", UnitFormatter.speedToMetric(achievement.progress), (int)UnitFormatter.speedToMetric(achievement.target));
			}
			// distance shown in metric units
			else if (Achievement.levelIndex[achievement.achievementIndex] == 9 && PreferenceStore.isMetricWeight(gameEngine.getContext())) {
				// Same in-place rewrite for distance. It converts with speedToMetric like the
				// speed case and swaps the miles label for UnitFormatter.lengthMetric.
				achievement.description = achievement.description.replace(String.valueOf((int)achievement.target), String.valueOf((int)(UnitFormatter.speedToMetric(achievement.target))));
				achievement.description = achievement.description.replace(GameView.getStringResource(R.string.TXT_MILES_LABEL), UnitFormatter.lengthMetric);
				descriptionText = String.format(achievement.description+" (%.2f/%d)", UnitFormatter.speedToMetric(achievement.progress), (int)UnitFormatter.speedToMetric(achievement.target));
			}
			else {
				// Any other value shows progress and target with two decimals, for example
				// (1.50/2.75).
				descriptionText = String.format(achievement.description + " (%.2f/%.2f)", (achievement.progress), achievement.target);
			}
			
			text1 = new TextLabel(descriptionText, 60, height + 20);
			text1.setFont(20, 0xFF888888, Paint.Align.LEFT, typeface);
			addItemToTab(renderer, 2, text1);
			text1.setClip(0, 126+17, 800, 281-23);
			
			final String rewardText = "+"+ achievement.reward +" "+GameView.getStringResource(R.string.TXT_RP);
			text1 = new TextLabel(rewardText, 680, height);
			if (achievement.isCompleted())
				text1.setFont(28, 0xff8addff, Paint.Align.RIGHT, typeface);
			else
				text1.setFont(28, 0xFF888888, Paint.Align.RIGHT, typeface);
			addItemToTab(renderer, 2, text1);
			text1.setClip(0, 126+17, 800, 281-23);
		}
	}

	private void drawCarStats(Renderer renderer, GameContext gameEngine) 
	{
		// Tab 1 holds one block per owned car. Each car is loaded by its level and given its
		// upgrades, so the level and peak torque read below include them.
		addTab(renderer, GameView.getStringResource(R.string.TXT_CAR_STATS));
		
		int height = 0;
		for (OwnedCar car : (ArrayList<OwnedCar>) gameEngine.getCars()) 
		{
			try 
			{
				Car mCar = gameEngine.loadCar(renderer, car.level);
				mCar.setUpgrades(car.toIntArray());
				
				String modelName = car.carName;
				// Header line: the name at x 0, then "L" plus level+1 right-aligned at 340 (level
				// 0 shows L1). Peak torque, divided by 1000 and formatted by formatPowerKw, is
				// right-aligned at 440.
				TextLabel text1 = new TextLabel(modelName, 00, height);
				text1.setFont(28, Color.WHITE, Paint.Align.LEFT, typeface);
				
				text1.setClip(0, 126+17, 500, 281-23);
				
				addItemToTab(renderer, 1, text1);
				
				String levelStr = "L"+(mCar.getLevel()+1);
				
				TextLabel five = new TextLabel(levelStr, 340, height);
				five.setFont(26, Color.WHITE, Paint.Align.RIGHT, typeface);
				five.setClip(0, 126+17, 500, 281-23);
				
				addItemToTab(renderer, 1, five);
				
				final String peakTorque = UnitFormatter.formatPowerKw((mCar.getPeakTorque() / 1000f));
				
				TextLabel six = new TextLabel(peakTorque, 440, height);
				six.setFont(26, Color.WHITE, Paint.Align.RIGHT, typeface);
				six.setClip(0, 126+17, 500, 281-23);
				
				addItemToTab(renderer, 1, six);
				
				// height is an int, so += 26.25f truncates to +26 each time. A block therefore
				// spans 26 + 26 + 26 + 45 = 123 px, putting the second car's header at y 123.
				height += 26.25f;
				
				CarStats stats = car.getStats();
				// A record or top speed of 0 shows " ?" instead of a value. Times are divided by
				// 1000 and shown with three decimals.
				String zeroRace = GameView.getStringResource(R.string.TXT_GENERAL_STATS_12)+
				(stats.firstRecordTime == 0 ? " ?" : String.format(" %.3f "+GameView.getStringResource(R.string.TXT_SECOND_SIGN), stats.firstRecordTime/1000f));
				TextLabel two = new TextLabel(zeroRace, 20, height);
				two.setFont(26, 0xffeedaab, Paint.Align.LEFT, typeface);
				two.setClip(0, 126+17, 500, 281-23);
				addItemToTab(renderer, 1, two);
				
				height += 26.25f;
				
				String firstRace = GameView.getStringResource(R.string.TXT_GENERAL_STATS_13)+
				(stats.secondRecordTime == 0 ? " ?" : String.format(" %.3f "+GameView.getStringResource(R.string.TXT_SECOND_SIGN), stats.secondRecordTime/1000f));
				TextLabel three = new TextLabel(firstRace, 20, height);
				three.setFont(26, 0xffeedaab, Paint.Align.LEFT, typeface);
				three.setClip(0, 126+17, 500, 281-23);
				addItemToTab(renderer, 1, three);
				
				height += 26.25f;
				
				final String highSpeed = GameView.getStringResource(R.string.TXT_GENERAL_STATS_14)
				+ ( stats.topSpeed == 0 ? " ?" : " "+UnitFormatter.formatSpeed(stats.topSpeed) );
				TextLabel four = new TextLabel(highSpeed, 20, height);
				four.setFont(26, 0xffeedaab, Paint.Align.LEFT, typeface);
				four.setClip(0, 126+17, 500, 281-23);
				addItemToTab(renderer, 1, four);
				
				height += 45f;
			} 
			catch (Exception e1) 
			{
				// A car that throws is printed and skipped. Labels already added for it stay in
				// the tab, and height keeps whatever it reached before the failure.
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Adds a left-aligned label starting at left and a right-aligned value ending at right, both
	 * on the same top line of tab 0.
	 */
	private void drawStatRow(Renderer renderer, String label, String value, int left, int top, int right) {
		TextLabel tlabel = new TextLabel(label, left, top);
		tlabel.setFont(28, Color.WHITE, Paint.Align.LEFT, typeface);
		addItemToTab(renderer, 0, tlabel);
		
		tlabel = new TextLabel(value, right, top);
		tlabel.setFont(28, Color.WHITE, Paint.Align.RIGHT, typeface);
		addItemToTab(renderer, 0, tlabel);
	}
}
