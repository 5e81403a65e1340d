package com.renlanix.sdk.interstitial;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renlanix.sdk.Log;

/**
 * This is the WebClient to handle all navigation events.
 */
class RenlanixWebClient extends WebViewClient {

	private static final String TAG = RenlanixWebClient.class.getSimpleName();

	private OnWebEventListener mOnWebEvent;

	/**
	 * Creates a state-full instance of a WebClient to handle all navigation
	 * events.
	 * 
	 * @param listener
	 *            listener to react on specific events.
	 */
	public RenlanixWebClient(final OnWebEventListener listener) {
		this.mOnWebEvent = listener;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean consumed = true;
		Log.d("shouldOverrideUrl? " + url);

		/*
		 * a) Google Play links open Google Play. b) some links open the
		 * browser. c) some links are left to the WebView. Anything else is
		 * forwarded inside the WebView.
		 */
		if (url.matches("^market://.*") || url.matches("^https://play\\.google\\.com.*")
				|| url.matches("^http://play\\.google\\.com.*")) {
			openGooglePlay(view.getContext(), url);
			mOnWebEvent.onDone();
		} else if (url.contains("")) {
			mOnWebEvent.onDone();
			openBrowser(view.getContext(), url);
		} else if (url.contains("")) {

			/*
			 * this URL is not handled in here
			 */
			consumed = false;
		} else {
			mOnWebEvent.onForwarded();
			consumed = false;
		}

		return consumed;
	}

	private void openBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "No browser installed. Can't proceed", Toast.LENGTH_LONG).show();
		}
	}

	private void openGooglePlay(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String parameter = Uri.parse(url).getEncodedQuery();
		try {
			intent.setData(Uri.parse("market://details?" + parameter));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setData(Uri.parse("http://play.google.com/store/apps/details?" + parameter));
			context.startActivity(intent);
		}
		Log.d(TAG, "opening Google Play: " + intent.getDataString());
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.d("onPageFinished " + url);
		if (url.contains("")) {
			Log.d(TAG, "injecting params into webview " + buildQueryParams(view.getContext()));
			view.loadUrl("javascript:javaBridge.injectParams( '" + buildQueryParams(view.getContext()) + "')");
			view.loadUrl("javascript:javaBridge.getImgSize()");
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.e(TAG, errorCode + " " + description + " " + failingUrl);
		mOnWebEvent.onError();
	}

	/**
	 * Builds the query parameters for the call to get an interstitial.
	 * 
	 * @return the query parameters.
	 */
	public static String buildQueryParams(Context context) {
		/*
		 * always deliver the ANDROID_ID.
		 */
		String params = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			params += "" + tManager.getDeviceId();
		}
		return params;
	}

	/**
	 * Callback interface for the interstitial flow.
	 */
	interface OnWebEventListener {

		/**
		 * Notify that the current activity is done.
		 */
		void onDone();

		/**
		 * Notify that the ad will be forwarded to a third party.
		 */
		void onForwarded();

		/**
		 * Notify that some error occurred.
		 */
		void onError();
	}
}
