// Stand-in for the Google Mobile Ads SDK (not served here): only what the project calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in: answers on the main looper. A load fills with an ad of its unit id, unless a test has
 * called setNoFill(true). A shown ad reports shown, then dismissed, when it is closed: at once, or
 * after the time a test set with setOnScreenMillis. Shown a second time, it reports failed to show.
 * Loads and shows are logged under "Ads".
 */
public class InterstitialAd {

	private static boolean				noFill;
	private static long					onScreenMillis;
	private final String				adUnitId;
	private FullScreenContentCallback	callback;
	private boolean						isShown;

	private InterstitialAd(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public static void setNoFill(boolean noFill) {
		InterstitialAd.noFill = noFill;
	}

	public static void setOnScreenMillis(long onScreenMillis) {
		InterstitialAd.onScreenMillis = onScreenMillis;
	}

	public static void load(Context context, final String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
		Log.i("Ads", "load " + adUnitId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (noFill) {
					loadCallback.onAdFailedToLoad(new LoadAdError("No fill."));
				} else {
					loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
				}
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		Log.i("Ads", "show " + adUnitId);
		final boolean wasShown = isShown;
		isShown = true;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (wasShown) {
					callback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
				} else {
					callback.onAdShowedFullScreenContent();
					callback.onAdDismissedFullScreenContent();
				}
			}
		}, onScreenMillis);
	}

}
