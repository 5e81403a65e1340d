/*
 * Tracks achievement progress in stored float variables and turns threshold crossings into pending
 * completion flags. Game events call the static recorders, which change a variable through
 * addProgress, incrementProgress, raiseProgress or lowerProgress, or write it directly, and then
 * pass the old and new value to updateCompletionBits. That method sets a bit in one of two stored
 * long words for each achievement tied to the variable whose threshold was just crossed.
 * getCompletedAchievements turns those bits into Achievement objects and resetCompleteFlags clears
 * them, while getAllAchievements builds a listing from current values. thresholds, rewards,
 * headers and levelIndex are indexed by achievement; varNames and descriptions are indexed by
 * variable.
 */
package com.telrilin.engine.achievements;

import android.content.Context;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.garage.GameView;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.Iterator;

/**
 * A snapshot of one achievement tier; instances are built only inside this class, from the static
 * tables and a progress value.
 */
public final class Achievement {
	
	/**
	 * Index into the per-achievement tables and into levelIndex, not a variable index.
	 */
	public int achievementIndex;
	
	/**
	 * Copied from thresholds at construction.
	 */
	public float target;
	/**
	 * Current value of the tracked variable, NaN if it was never written.
	 */
	public float progress;
	public int reward;
	
	public String header;
	/**
	 * Formatted from the variable's shared pattern with this tier's target, so tiers of one
	 * variable differ only in that number.
	 */
	public String description;
	

	/**
	 * NaN means never written and is never complete. Indices 13 to 24 pass at or below the target
	 * and all others at or above it, so index 13 with target 4.8 passes at 4.5, and index 0 with
	 * target 10 passes at exactly 10.
	 */
	public final boolean isCompleted() {
		if (Float.isNaN(progress))
			return false;
		else {
			switch (achievementIndex) {
			// timed achievements: a lower value is better
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				return progress <= target;
			default:
				return progress >= target;
			}
		}
	}

	/**
	 * Negative progress is clamped to 0; NaN passes through because NaN < 0 is false, which keeps
	 * "never written" visible to isCompleted.
	 */
	private Achievement(int achievementIndex, float progress) {
		if (progress < 0.0f)
			progress = 0.0f;
		this.achievementIndex = achievementIndex;
		this.progress = progress;
		this.target = thresholds[achievementIndex];
		this.reward = rewards[achievementIndex];
		this.header = headers[achievementIndex];
		// Tries the target as an int first, so 10.0 shows as 10. If the pattern rejects an int
		// argument, as a %f conversion does, String.format throws IllegalFormatException and the
		// float is passed instead, so 4.8 stays 4.8.
		try {
			this.description = String.format(descriptions[levelIndex[achievementIndex]],  (int) target);
		} catch (IllegalFormatException e) {
			this.description = String.format(descriptions[levelIndex[achievementIndex]], target);
		}
	}

	/**
	 * Seeds the collector set only while variable 15 is unset or 0: it stores the ids joined by
	 * '~' and adds their count, so {3, 7, 12} gives "3~7~12" and progress 3. An empty array stores
	 * an empty string and 0, so the next call seeds again.
	 */
	public final static void recordCollectorCars(Context context, int carIds[]) {
		float value = getProgress(context, 15);
		float max = carIds.length;
		if (Float.isNaN(value) || value == 0.0f) {
			String s = "";
			for (int i = 0; i < carIds.length; i++) {
				s += "" + carIds[i];
				if (i < carIds.length - 1)
					s += '~';
			}
			PreferenceStore.putString(context, "TYPE_COLLECTOR", s);
			addProgress(context, 15, max);
		}
	}

	/**
	 * Adds a type id to the '~'-separated set unless it is already an element, then adds 1 to
	 * variable 15; a null string counts as an empty set.
	 */
	public final static void recordCollectorType(Context context, int carTypeId) {
		String collection = PreferenceStore.getString2(context, "TYPE_COLLECTOR");
		if (collection == null)
			collection = "";
		// The four tests match whole elements only. With "3~7~12", id 1 is not found, though a
		// plain contains would hit "12", and the string becomes "3~7~12~1". Id 7 matches the
		// middle test and is skipped.
		if (!collection.equals("" + carTypeId) && !collection.endsWith("~" + carTypeId)
				&& !collection.startsWith(carTypeId + "~")
				&& !collection.contains("~" + carTypeId + "~")) {
			// No separator goes before the first element, so the set never starts with '~'.
			if (collection.length() > 0)
				collection += '~';
			PreferenceStore.putString(context, "TYPE_COLLECTOR", collection + carTypeId);
			incrementProgress(context, 15);
		}
	}

	/**
	 * Adds value to this brand's own total, then stores in variable 16 the largest total among
	 * this brand and each name in GameView.carIds, so the variable tracks the best single brand,
	 * not the sum.
	 */
	public final static void addBrandLoyalty(Context context, String brandName, float value) {
		value += PreferenceStore.getFloat2(context, "TYPE_BRAND_LOYALITY" + brandName, 0.0f);
		PreferenceStore.putFloat(context, "TYPE_BRAND_LOYALITY" + brandName, value);
		// Starts from the updated total and keeps any larger stored total; names with no stored
		// total read as 0.
		Iterator<String> iterator = GameView.carIds.iterator();
		while (iterator.hasNext()) {
			float f;
			if ((f = PreferenceStore.getFloat2(context, "TYPE_BRAND_LOYALITY"
					+ iterator.next(), 0.0f)) > value)
				value = f;
		}

		// The old value is read before the write so that updateCompletionBits sees the transition.
		float f = getProgress(context, 16);
		PreferenceStore.putFloat(context, varNames[16], value);
		updateCompletionBits(context, 16, value, f);
	}

	/**
	 * Sets variable 17 to 1 the first time carCount is 9 or more; once it is 1, the guard blocks
	 * further increments.
	 */
	public static void checkCarCountAchievement(Context context, int carCount) {
		float current = getProgress(context, 17);
		if (carCount >= 9 && (Float.isNaN(current) || current == 0.0f))
			incrementProgress(context, 17);
	}

	/**
	 * Keeps the largest to - from seen: going from 2 to 7 stores 5 only if the stored value is
	 * unset or below 5.
	 */
	public static void updateRangeProgress(Context context, int from, int to) {
		raiseProgress(context, 18, to - from);
	}

	/**
	 * After the first call the old value equals 1, so later calls write nothing and flag nothing.
	 */
	public static void markSpecialAchievement(Context context) {
		raiseProgress(context, 20, 1.0f);
	}

	/**
	 * Beating the boss of the last stage (9) sets variable 19, the one nothing else writes.
	 */
	public static void onCareerStageWon(Context context, int stage) {
		if (stage == 9)
			raiseProgress(context, 19, 1.0f);
	}

	public static void updateValueAchievement(Context context, int amount) {
		// Accumulates into variable 21, so a negative amount lowers it; the int is widened to
		// float.
		addProgress(context, 21, amount);
	}

	
	public final static void onBrandChosen(Context context, String brandName) {
		// Only the first list containing the name counts, and a name in none of them changes
		// nothing. Matching is exact and case-sensitive.
		if (containsName(americanBrands, brandName))
			incrementProgress(context, 22);
		else if (containsName(japaneseBrands, brandName))
			incrementProgress(context, 23);
		else if (containsName(europeanBrands, brandName))
			incrementProgress(context, 24);
	}

	/**
	 * Linear scan with String.equals on each entry, so a null name matches nothing.
	 */
	private static boolean containsName(String strings[], String name) {
		boolean flag = false;
		for (String string : strings)
			if (string.equals(name)) {
				flag = true;
				break;
			}
		return flag;
	}

	public final static boolean isAmericanBrand(String brandName) {
		return containsName(americanBrands, brandName);
	}

	/**
	 * NaN as the default marks a variable that was never written; the writers below treat it as 0
	 * and isReached treats it as not reached.
	 */
	public final static float getProgress(Context context, int index) {
		return PreferenceStore.getFloat2(context, varNames[index], Float.NaN);
	}

	/**
	 * With no stored value the result is just amount, so unset plus 5 stores 5. The old NaN goes
	 * to updateCompletionBits, so a first write at or past a threshold still sets its flag.
	 */
	public final static void addProgress(Context context, int index, float amount) {
		float result = getProgress(context, index);
		if (!Float.isNaN(result))
			amount += result;
		PreferenceStore.putFloat(context, varNames[index], amount);
		updateCompletionBits(context, index, amount, result);
	}

	public final static void incrementProgress(Context context, int index) {
		float old = getProgress(context, index);
		// Unset counts as 0, so the first call stores 1.
		float newVal = (Float.isNaN(old) ? 0 : old) + 1;
		PreferenceStore.putFloat(context, varNames[index], newVal);
		updateCompletionBits(context, index, newVal, old);
	}

	
	public final static void raiseProgress(Context context, int index, float value) {
		float old = getProgress(context, index);
		// Writes only when the value is higher or nothing is stored; an equal value writes nothing
		// and so cannot flag an achievement again.
		if (Float.isNaN(old) || old < value) {
			PreferenceStore.putFloat(context, varNames[index], value);
			updateCompletionBits(context, index, value, old);
		}
	}

	public final static void lowerProgress(Context context, int index, float value) {
		float old = PreferenceStore.getFloat2(context, varNames[index], Float.NaN);
		// Mirror of raiseProgress that keeps the smallest value: stored 4.0 with value 3.5 stores
		// 3.5, while 4.0 again does nothing.
		if (Float.isNaN(old) || old > value) {
			PreferenceStore.putFloat(context, varNames[index], value);
			updateCompletionBits(context, index, value, old);
		}
	}

	public final static void resetCompleteFlags(Context context) {
		// getCompletedAchievements leaves the flags set, so the same achievements keep being
		// returned until both words are cleared here.
		PreferenceStore.putLong2(context, "NONPROCESSED_COMPLETE_ACHIVEMENTS", 0L);
		PreferenceStore.putLong2(context, "NONPROCESSED_COMPLETE_ACHIVEMENTS2", 0L);
	}

	/**
	 * Each returned Achievement carries the variable's current value, which may already be past
	 * the tier's threshold.
	 */
	public final static ArrayList getCompletedAchievements(Context context) {
		ArrayList achievements = new ArrayList();
		long completionBits = PreferenceStore.getLong2(context,
				"NONPROCESSED_COMPLETE_ACHIVEMENTS", 0L);
		// Achievements 0 to 62 use bit i + 1 (2L << i), so index 5 is 0x40. Bit 0 is never used.
		for (int i = 0; i < 63; i++) {
			if ((completionBits & (2L << i)) != 0L) {
				int top_key = levelIndex[i];
				float progress = PreferenceStore.getFloat2(context, varNames[top_key], Float.NaN);
				Achievement achievement = new Achievement(i, progress);
				achievements.add(achievement);
			}
		}
		completionBits = PreferenceStore.getLong2(context,
				"NONPROCESSED_COMPLETE_ACHIVEMENTS2", 0L);
		// Indices 63 and up go into the second word at bit i - 63 (2L << 63 would be 0). Index 70
		// is bit 7.
		for (int i = 63; i < levelIndex.length; i++) {
			if ((completionBits & (1L << i - 63)) != 0L) {
				int top_key = levelIndex[i];
				float progress = PreferenceStore.getFloat2(context, varNames[top_key], Float.NaN);
				Achievement achievement = new Achievement(i, progress);
				achievements.add(achievement);
			}
		}
		return achievements;
	}

	/**
	 * Same rule as isCompleted, taking a raw value so updateCompletionBits can test both the old
	 * and the new value without building objects.
	 */
	private static boolean isReached(int achievementIndex, float value, float target) {
		if (!Float.isNaN(value)) {
			switch (achievementIndex) {
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				if (value <= target)
					return true;
				break;
			default:
				if (value >= target)
					return true;
				break;
			}
		}
		return false;
	}

	/** проверяем списки достижений и отмечаем выполнение, если выполнено */
	private static void updateCompletionBits(Context context, int index, float value,
			float oldValue) {
		// Only achievements whose levelIndex equals the changed variable are tested, and a bit is
		// set only when the old value missed the threshold and the new value meets it. Bits are
		// only ORed in here, never cleared. Variable 0 going from 25 to 35 crosses only
		// achievement 1 (threshold 30) and sets 2L << 1; achievement 0 was already reached and
		// achievement 2 needs 100.
		long completionBits = PreferenceStore.getLong2(context,
				"NONPROCESSED_COMPLETE_ACHIVEMENTS", 0L);
		for (int i = 0; i < 63; i++) {
			if (index == levelIndex[i]
					&& isReached(i, value, thresholds[i])
					&& !isReached(i, oldValue, thresholds[i]))
				completionBits |= 2L << i;
		}
		PreferenceStore.putLong2(context, "NONPROCESSED_COMPLETE_ACHIVEMENTS", completionBits);

		completionBits = PreferenceStore.getLong2(context,
				"NONPROCESSED_COMPLETE_ACHIVEMENTS2", 0L);
		// Same test for indices 63 and up, using the second word's bit layout that
		// getCompletedAchievements reads.
		for (int i = 63; i < levelIndex.length; i++) {
			if (index == levelIndex[i]
					&& isReached(i, value, thresholds[i])
					&& !isReached(i, oldValue, thresholds[i]))
				completionBits |= 1L << i - 63;
		}
		PreferenceStore.putLong2(context, "NONPROCESSED_COMPLETE_ACHIVEMENTS2", completionBits);
	}

	/**
	 * Lists each reached tier of every variable plus its first unreached tier, and hides the tiers
	 * after that.
	 */
	public final static ArrayList getAllAchievements(Context context) {
		ArrayList achievements = new ArrayList();
		for (int i = 0; i <= 79; i++) {
			Achievement achievement = new Achievement(i, PreferenceStore.getFloat2(context,
					varNames[levelIndex[i]], Float.NaN));
			achievements.add(achievement);
			// With variable 0 at 50 and thresholds 10, 30, 100 and 300, achievement 2 fails. The
			// inner loop then moves i to 3, the group's last index, and the outer i++ resumes at
			// 4, so the list holds 0, 1 and 2.
			if (!achievement.isCompleted()) {
				for (; i < 79; i++) {
					if (levelIndex[i] != levelIndex[i + 1])
						break;
				}
			}
		}
		return achievements;
	}

	/**
	 * Target per achievement index. For the lower-is-better indices 13 to 24 the tiers of each
	 * variable fall (4.8, 3.8, 3, 2.08); for the other groups they rise.
	 */
	public final static float thresholds[] = { 10f, 30f, 100f, 300f, 5f, 25f,
			100f, 250f, 500f, 2f, 4f, 6f, 10f, 4.8f, 3.8f, 3f, 2.08f, 13.1f,
			11.1f, 8.8f, 7.86f, 22.1f, 17.2f, 13.3f, 11.5f, 140f, 175f, 210f,
			240f, 50f, 200f, 1000f, 5000f, 10f, 50f, 250f, 1000f, 10f, 50f,
			250f, 1000f, 1f, 1f, 1f, 1f, 1f, 5f, 25f, 100f, 5f, 10f, 25f, 50f,
			5f, 25f, 100f, 250f, 1f, 5000f, 25000f, 100000f, 300000f, 1f, 1f,
			5f, 25f, 100f, 250f, 5f, 25f, 50f, 100f, 5f, 25f, 50f, 100f, 5f,
			25f, 50f, 100f };
	
	/**
	 * Reward per achievement index; in this class only the constructor reads it.
	 */
	public final static int rewards[] = { 1, 2, 5, 10, 2, 4, 10, 50, 100, 2,
			4, 15, 100, 2, 4, 15, 50, 2, 4, 15, 100, 2, 4, 15, 100, 2, 4, 15,
			75, 2, 4, 15, 50, 2, 4, 15, 50, 2, 4, 15, 75, 10, 3, 15, 10, 2, 10,
			50, 150, 5, 50, 100, 250, 5, 10, 25, 50, 10, 2, 5, 10, 25, 25, 5, 5,
			10, 25, 50, 5, 10, 25, 50, 5, 10, 25, 50, 5, 10, 25, 50 };
	
	/**
	 * Resolved during class initialization through GameView.getStringResource, one per achievement
	 * index, so that lookup must already work when Achievement is first used.
	 */
	public static final String[] headers = new String[] { 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_1),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_2),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_3),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_4),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_5),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_6),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_7),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_8),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_9),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_10),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_11),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_12), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_13),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_14),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_15),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_16),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_17), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_18), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_19),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_20), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_21), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_22), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_23), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_24),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_25), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_26), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_27),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_28),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_29), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_30),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_31), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_32), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_33),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_34), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_35), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_36), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_37), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_38), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_39), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_40), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_41), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_42), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_43), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_44), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_45), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_46), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_47), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_48), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_49), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_50), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_51),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_52),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_53),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_54),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_55),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_56),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_57), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_58), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_59), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_60), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_61), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_62), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_63), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_64),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_65), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_66), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_67),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_68), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_69), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_70), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_71),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_72),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_73),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_74),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_75),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_76),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_77),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_78), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_79), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_80)
	};
	
	/**
	 * One pattern per tracked variable, chosen through levelIndex and filled with the tier's
	 * target by the constructor.
	 */
	public static final String[] descriptions = new String[] { 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_1),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_2), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_3),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_4), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_5),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_6), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_7),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_8), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_9),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_10), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_11), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_12), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_13), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_14),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_15), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_16), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_17), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_18),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_19), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_20), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_21), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_22),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_23), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_24),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_DESCR_25)
	};
	
	/**
	 * Exact names for onBrandChosen; only this list is also exposed, through isAmericanBrand.
	 */
	private static String[] americanBrands = { "Callaway", "Chevrolet",
			"Chrysler", "Dodge", "Ford", "Hennessey", "Pontiac", "Saleen",
			"SSC" };
	private static String[] japaneseBrands = { "Honda", "Mazda",
			"Mitsubishi", "Nissan", "Subaru", "Toyota" };
	private static String[] europeanBrands = { "Audi", "BMW", "Brabus",
			"MB", "Gumpert", "Porsche", "9ff" };

	/**
	 * Preference keys of the tracked variables, one per variable index used by levelIndex and by
	 * the recorders' hard-coded indices.
	 */
	public final static String varNames[] = new String[] { 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_1),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_2), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_3),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_4), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_5),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_6), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_7),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_8), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_9),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_10),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_42), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_43),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_44),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_HEADERS_45),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_15), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_16), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_17), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_18), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_19),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_20), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_21), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_22), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_23),
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_24), 
		GameView.getStringResource(R.string.TXT_ACHIEVEMENT_VAR_NAMES_25) 
	};

	/** achievement index -> index of the tracked variable in varNames */
	public static final int levelIndex[] = { 0, 0, 0, 0, 1, 1, 1, 1, 1, 2,
			2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 7, 7, 7,
			7, 8, 8, 8, 8, 9, 9, 9, 9, 10, 11, 12, 13, 14, 14, 14, 14, 15, 15,
			15, 15, 16, 16, 16, 16, 17, 18, 18, 18, 18, 19, 20, 21, 21, 21, 21,
			22, 22, 22, 22, 23, 23, 23, 23, 24, 24, 24, 24 };
}
