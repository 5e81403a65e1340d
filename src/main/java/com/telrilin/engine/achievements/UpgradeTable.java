/*
 * Supplies upgrade text from string resources and per-level numeric tables. Helpers scale a value
 * or a rate by a level row and a column, and turn an effect kind and level into Effect objects.
 * The string arrays are resolved through GameView.getStringResource when the class initializes, so
 * GameView must be able to serve resources before first use. Level tables have seven rows, for
 * levels 0 to 6.
 */
package com.telrilin.engine.achievements;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;

public final class UpgradeTable {
	/**
	 * Six display names resolved once at class initialization.
	 */
	public static String upgradeNames[] = {
		GameView.getStringResource(R.string.TXT_UPGRADE_NAMES_1),
		GameView.getStringResource(R.string.TXT_UPGRADE_NAMES_2),
		GameView.getStringResource(R.string.TXT_UPGRADE_NAMES_3),
		GameView.getStringResource(R.string.TXT_UPGRADE_NAMES_4),
		GameView.getStringResource(R.string.TXT_UPGRADE_NAMES_5),
		GameView.getStringResource(R.string.TXT_UPGRADE_NAMES_6)
	};
	public static float baseRate = 0.5f;
	public static float rateStep = 0.0015f;
	public static float rateMin = 0.0001f;
	/**
	 * Slots 0 and 1 in each row are empty strings, so the five texts of a row sit at indexes 2 to
	 * 6.
	 */
	public static String upgradeInfo[][] = {
		{"", "",
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_1),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_2),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_3),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_4),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_5)
		},
		{"", "",
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_6),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_7),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_8),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_9),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_10)
		},
		{"", "",
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_11),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_12),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_13),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_14),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_15)
		},
		{"", "",
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_16),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_17),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_18),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_19),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_20)
		},
		{"", "",
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_21),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_22),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_23),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_24),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_25)
		},
		{"", "",
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_26),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_27),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_28),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_29),
			GameView.getStringResource(R.string.TXT_UPGRADE_INFO_30)
		}
	};
	
	/**
	 * Rows are levels 0-6 and columns are the six kinds read via the whichBrakes index. Rows 0-3
	 * are all zero, so scaledValue returns 0 below level 4.
	 */
	private final static float[][] accelerationByLevel = {
		{0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0}, 
		{0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0},
		{0.0002f, 0.0002f, 0.0002f, 0.0002f, 0.0002f, 0.0002f},
		{0.0005f, 0.0005f, 0.0005f, 0.0005f, 0.0005f, 0.0005f},
		{0.001f, 0.001f, 0.001f, 0.001f, 0.001f, 0.001f}
	};
	/**
	 * Rows 0 and 1 are zero, so scaledRate yields 0 for levels 0 and 1.
	 */
	private final static float[][] costByLevel = {
		{0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0},
		{0.1f, 0.3f, 0.02f, 0.1f, 0.02f, 0.06f},
		{0.2f, 0.15f, 0.04f, 0.15f, 0.04f, 0.12f}, 
		{0.2f, 0.15f, 0.04f, 0.15f, 0.04f, 0.12f}, 
		{0.2f, 0.15f, 0.04f, 0.15f, 0.04f, 0.12f}, 
		{0.2f, 0.15f, 0.04f, 0.15f, 0.04f, 0.12f}
	};
	
	/**
	 * Each level gives two amounts, which case 0 of createEffects turns into effects of kinds 0
	 * and 1.
	 */
	public final static float[][] effectsByLevel = {
		{0, 0},
		{0, 0},
		{0.05f, 0},
		{0.05f, 0.05f},
		{0.1f, 0.05f}, 
		{0.1f, 0.1f}, 
		{0.15f, 0.1f}
	};
	
	/**
	 * Each bonus array has seven entries indexed directly by level. Level 0 carries penalties in
	 * several arrays, and level 1 is neutral.
	 */
	public final static float[] speedBonus =     {0, 0, 0.3f,  0.35f, 0.4f, 0.45f, 0.5f};
	public final static float[] handlingBonus =  {-0.15f, 0, 0.04f, 0.05f, 0.06f, 0.07f, 0.08f};
	public final static float[] durationBonus =  {0, 0, 25,  50,  100, 200,  250};
	public final static float[] brakeBonus =     {-0.2f, 0, -0.07f,  -0.09f, -.11f, -.13f, -.15f};
	public final static float[] nitroBonus =     {-0.2f, 0, 0.1f,  0.2f, 0.3f, 0.4f,  0.5f};
	
	public static int scaledValue(final int stdOfVal, final int whichBrakes, final int brakeLevel) {
		// Level and column are clamped only from above; a negative argument throws
		// ArrayIndexOutOfBoundsException.
		final int ix = brakeLevel > accelerationByLevel.length-1 ? accelerationByLevel.length-1: brakeLevel;
		final int iy = whichBrakes > 5 ? 5 : whichBrakes;
		// The product is scaled by 10 to keep one decimal digit. For example, stdOfVal 3700 at
		// level 6 gives 37, which returns 3 + 1 = 4.
		final int value = (int)(stdOfVal * accelerationByLevel[ix][iy] * 10);
		// rounds up when the first decimal digit is above 3
		return (value / 10) + (value % 10 > 3 ? 1 : 0);
	}
	
	/**Costs setting*/
	public static float scaledRate(final int baseRate, final int whichBrakes, final int brakeLevel) {
		final int ix = brakeLevel > costByLevel.length-1 ? costByLevel.length-1 : brakeLevel;
		final int iy = whichBrakes > 5 ? 5 : whichBrakes;
		// For example, baseRate 1000, whichBrakes 1 and level 2 give 1000 * 0.3 = 300.
		return baseRate * costByLevel[ix][iy];
		
	}
	
	/**Upgrades*/
	public static Effect[] createEffects(final int whichEffect, final int lvl ) {
		// A level above 6 or an unknown whichEffect returns null, and a negative level throws.
		// Kinds 1 and 2 both yield an effect with code 0.
		if (lvl<=effectsByLevel.length-1) {
			switch(whichEffect) {
				case 0:
					return new Effect[] {
						new Effect(0, effectsByLevel[lvl][0]),
						new Effect(1, effectsByLevel[lvl][1])
					};
				case 1:
					return new Effect[] {
						new Effect(0, speedBonus[lvl])
					};
				case 2:
					return new Effect[] {
						new Effect(0, handlingBonus[lvl])
					};
				case 3:
					return new Effect[] {
						new Effect(2, durationBonus[lvl])
					};
				case 4:
					return new Effect[] {
						new Effect(3, brakeBonus[lvl])
					};
				case 5:
					return new Effect[] {
						new Effect(4, nitroBonus[lvl])
					};
			}
		}
		return null;
	}

}
