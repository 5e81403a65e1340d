/*
 * Reads display data from an Activity to choose an icon pixel size from the density bucket and to
 * fix the activity to the orientation it currently shows. Both methods are static and keep no
 * state; the orientation lock reads the configuration and the display rotation first, then makes
 * one setRequestedOrientation call.
 */
package com.renlanix.sdk.interstitial;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.renlanix.sdk.Log;

/**
 * Utility class to detect the current display size and select the right icon
 * size.
 */
class ScreenUtil {

	private static final String TAG = ScreenUtil.class.getSimpleName();

	/**
	 * Maps the density bucket to an icon edge in pixels. TV and high share 72, and any density not
	 * listed, such as a value between buckets, falls to the default branch and gets 144, the
	 * largest size.
	 */
	public static int getIconSize(final Activity activity) {
		int iconSize = 72;
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills metrics from the default display of the activity's window; densityDpi is the value
		// matched below.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_TV:
		case DisplayMetrics.DENSITY_HIGH:
			iconSize = 72;
			break;
		case DisplayMetrics.DENSITY_LOW:
			iconSize = 24;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			iconSize = 48;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			iconSize = 96;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			iconSize = 144;
			break;
		default:
			Log.d(TAG, "didn't find density");
			iconSize = 144;
		}
		return iconSize;
	}

	/**
	 * Locks the activity to the orientation family its configuration reports, choosing the normal
	 * or reverse variant from the current display rotation.
	 */
	public static void lockScreenOrientation(Activity activity) {
		int orientation;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// On SDK 8 and below the plain constant is taken without reading the rotation, so
			// reverse variants are chosen only on later versions.
			if (Build.VERSION.SDK_INT <= 8) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

				// pick the portrait variant matching the current rotation
				if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180) {
					// Example: a portrait configuration with rotation 180 gives reverse portrait,
					// while rotation 0 or 270 gives plain portrait.
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				} else {
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
			}
		} else {
			if (Build.VERSION.SDK_INT <= 8) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else {
				int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

				// pick the landscape variant matching the current rotation
				if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
					// In landscape, rotation 0 or 90 keeps plain landscape and rotation 180 or 270
					// selects reverse landscape.
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else {
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
			}
		}
		// Every branch assigns orientation, so it is always set when this single call runs.
		activity.setRequestedOrientation(orientation);
	}
}
