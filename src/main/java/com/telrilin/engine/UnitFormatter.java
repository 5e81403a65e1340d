/*
 * Turns weights, speeds, lengths and power figures into display strings with localized unit
 * labels. The static useMetric flag chooses the unit system, and usePowerMetric does the same for
 * power. Each formatter checks labelsReady and calls loadLabels first if needed, which reads all
 * eight labels from GameView string resources. The difference helpers return plain ints.
 * capitalizeWords and sha1Hex are standalone string helpers.
 */
package com.telrilin.engine;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UnitFormatter {
	public static String weightMetric;
	public static String weightImperial;
	public static String speedMetric;
	public static String speedImperial;
	public static String lengthMetric;
	public static String lengthImperial;
	public static String powerMetric;
	public static String powerImperial;
	
	public static boolean useMetric = false;
	public static boolean usePowerMetric = false;
	
	/**
	 * Set only once loadLabels has read every label; until then each formatter loads them on
	 * entry.
	 */
	private static boolean labelsReady = false;

	public static void loadLabels() {
		
		weightMetric = GameView.getStringResource(R.string.TXT_WEIGHT_METRIC);
		weightImperial = GameView.getStringResource(R.string.TXT_WEIGHT_IMPERIAL);		
		speedMetric = GameView.getStringResource(R.string.TXT_SPEED_METRIC);
		speedImperial = GameView.getStringResource(R.string.TXT_SPEED_IMPERIAL);
		lengthMetric = GameView.getStringResource(R.string.TXT_LENGTH_METRIC);
		lengthImperial = GameView.getStringResource(R.string.TXT_LENGTH_IMPERIAL);
		powerMetric = GameView.getStringResource(R.string.TXT_POWER_METRIC);
		powerImperial = GameView.getStringResource(R.string.TXT_POWER_IMPERIAL);
		
		labelsReady = true;
	}
	
	public static String formatWeight(float weightKg) {
		if(!labelsReady) loadLabels();
		if (useMetric) {
			return Math.round(weightKg) + " " + weightMetric;
		} else {
			// Multiplies by 2.20462262 to print pounds, so 1000 kg becomes 2205.
			return Math.round(2.20462262 * weightKg) + " " + weightImperial;
		}
	}
	
	/**
	 * Unlike formatWeight, neither branch converts the number; only the label differs.
	 */
	public static String formatWeightInt(int weightKg) {
		if(!labelsReady) loadLabels();
		if (useMetric) {
			return Math.round(weightKg) + " " + weightMetric;
		} else {
			return Math.round(weightKg) + " " + weightImperial;
		}
	}

	/**
	 * Each weight is reduced by 75, scaled, and rounded before subtracting. In imperial, 1200 and
	 * 1100 give 2480 - 2260 = 220. The 75 cancels out apart from rounding.
	 */
	public static int weightDifference(float weightA, float weightB) {
		if(!labelsReady) loadLabels();
		if(useMetric) {
			return Math.round((weightA - 75F) * 1F)							
			- Math.round((weightB - 75F) * 1F);
		} else {
			return Math.round((weightA - 75F) * 2.2046225F)							
			- Math.round((weightB - 75F) * 2.2046225F);
		}
	}
	
	/**
	 * Same as the metric branch of weightDifference, but it ignores useMetric and never loads
	 * labels.
	 */
	public static int rawWeightDifference(float weightA, float weightB) {
		return Math.round((weightA - 75F) * 1F)							
		 	 - Math.round((weightB - 75F) * 1F);
	}

	public static String formatSpeed(float speedKmH) {
		if(!labelsReady) loadLabels();
		if (useMetric) {
			// The metric branch multiplies by 1.609344 and the other prints the value unchanged,
			// so the input is treated as miles per hour. An input of 100 gives 161 with the metric
			// label.
			return Math.round(speedKmH * KM_TO_MI) + " " + speedMetric;
		} else {
			return Math.round(speedKmH) + " " + speedImperial;
		}
	}

	/**
	 * Applies the same 1.609344 scaling as formatSpeed when useMetric is set, without rounding or
	 * a label.
	 */
	public static float speedToMetric(float speedMph) {
		return useMetric ? speedMph * KM_TO_MI : speedMph;
	}
	
	/**
	 * Same scheme as formatSpeed: 1320 gives 2124 with the metric label and 1320 with the imperial
	 * one.
	 */
	public static String formatLength(float mi) {
		if(!labelsReady) loadLabels();
		if (useMetric) {
			return Math.round(mi * KM_TO_MI) + " " + lengthMetric;
		} else {
			return Math.round(mi) + " " + lengthImperial;
		}
	}

	/**
	 * Prints the value as is for metric; otherwise multiplies by HP_TO_REV, so 100 becomes 134.
	 */
	public static String formatPowerKw(float power) {

		if(!labelsReady) loadLabels();
		if (usePowerMetric) {
			return Math.round(power) + " " + powerMetric;
		} else {
			return Math.round(power * HP_TO_REV) + " " + powerImperial;
		}		
	}
	
	/**
	 * No conversion in either branch; only the label follows usePowerMetric.
	 */
	public static String formatPower(float power) {
		if(!labelsReady) loadLabels();
		if (usePowerMetric) {
			return Math.round(power) + " " + powerMetric;
		} else {
			return Math.round(power) + " " + powerImperial;
		}		
	}
	
	/**
	 * The two figures are each divided by 1000, scaled, and rounded separately. The third is
	 * scaled and then divided by 1000 with int truncation. In metric, 5400, 4300 and 2500 give 5 -
	 * 4 + 2 = 3.
	 */
	public static int distanceDifference(float rPerMinuteA, float rPerMinuteB, float totalMorePerMinute) {
		if(!labelsReady) loadLabels();
		if (useMetric) {
			float revs = ((float) rPerMinuteB / 1000F * 1F);
			return Math
			.round((float) rPerMinuteA / 1000F * 1F)
			- Math.round(revs) + ((int)(1F * totalMorePerMinute) / 1000);
		} else {
			float revs = ((float) rPerMinuteB / 1000F * HP_TO_REV);
			return Math
			.round((float) rPerMinuteA / 1000F * HP_TO_REV)
			- Math.round(revs) + ((int)(HP_TO_REV * totalMorePerMinute) / 1000);
		}
	}

	/**
	 * Splits on single spaces, uppercases the first character of each piece and lowercases the
	 * rest, then rejoins with single spaces. "hello WORLD" becomes "Hello World". An empty input
	 * is returned unchanged.
	 */
	public static String capitalizeWords(String input) {
		if (input.length() > 0) {
			String[] split = input.split(" ");
			String outString = "";
			for (int i = 0; i < split.length; i++) {
				outString += split[i].substring(0, 1).toUpperCase()
						+ split[i].substring(1).toLowerCase()
						+ ((i == (split.length - 1)) ? "" : " ");
			}
			input = outString;
		}
		return input;
	}

	/**
	 * Returns a SHA-1 fingerprint of the specified string.
	 * 
	 * @param string
	 *            The string of which you want to get its SHA-1 fingerprint.
	 * @return a 40 character long string representing the SHA-1 fingerprint of
	 *         the specified string.
	 * @throws UnsupportedEncodingException
	 *             if the encoding is not supported.
	 * @throws NoSuchAlgorithmException
	 *             if SHA-1 algorithm is not supported.
	 */
	public static String sha1Hex(String string)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest digester = MessageDigest.getInstance("SHA-1");
		// ISO-8859-1 encodes one byte per character, so string.length() matches the byte count
		// passed to update.
		digester.update(string.getBytes("iso-8859-1"), 0, string.length());
		byte[] hash = digester.digest();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			// The loop body runs twice per byte: once for the high nibble and then once for the
			// low nibble. Values 0-9 map to '0'-'9' (48 + j) and 10-15 map to 'a'-'f' (97 + j -
			// 10). So 0x3f appends "3f", and the 20-byte SHA-1 digest gives 40 lowercase hex
			// characters.
			int j = (hash[i] >>> 4) & 0xf;
			int half = 0;
			// high nibble first, then low nibble
			do {
				if ((j >= 0) && (j <= 9)) {
					sb.append((char) (j + 48));
				} else {
					sb.append((char) (j - 10 + 97));
				}
				j = hash[i] & 0xf;
			} while (half++ < 1);
		}
		return sb.toString();
	}

	
	/**
	 * Scale factor for the non-metric branch of formatPowerKw and for distanceDifference.
	 */
	public static final float HP_TO_REV = 1.341F;
	/**
	 * Kilometers per mile; multiplying by it turns a mile figure into kilometers.
	 */
	public static final float KM_TO_MI = 1.609344F;
}
