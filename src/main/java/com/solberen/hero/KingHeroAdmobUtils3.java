/*
 * Runs two interstitial slots, high and normal, beside one adaptive banner, all held in static
 * state. initAdmob must run first to start the SDK, store the activity, and attach and load the
 * normal banner. stepSpotAd fills the normal slot at once and the high slot later through
 * handlerHigh, where failed high loads keep retrying. showInterstitial prefers the high ad, falls
 * back to the normal one, then refills both.
 */
package com.solberen.hero;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class KingHeroAdmobUtils3 {

	private static Activity				activity;
	private static AdView				adView_High;
	private static AdView				adView_Normal;
	private static boolean				isInit				= false;
	public static final String			ADMOB_BANNER_ID_N	= "ca-app-pub-0000000000000000/0000000003";

	public static final String			ADMOB_SPOT_ID_H		= "ca-app-pub-0000000000000000/0000000005";
	public static final String			ADMOB_SPOT_ID_N		= "ca-app-pub-0000000000000000/0000000004";

	/**
	 * Each slot holds at most one loaded ad. It is set by its load callback and cleared on load
	 * failure, on a failed show, or on dismissal of that same ad.
	 */
	private static InterstitialAd		interstitialAd_High;
	private static InterstitialAd		interstitialAd_Normal;

	// Delayed high loads go through one handler, so that a failure replaces the pending retry and
	// destroy cancels them all.
	private static final Handler		handlerHigh			= new Handler(Looper.getMainLooper());
	/**
	 * Holds the last posted failure retry, so the next failure can remove it before posting its
	 * own. The 3000 ms post from stepSpotAd is never stored here.
	 */
	private static Runnable				retryHigh;

	private final static String			TAG					= KingHeroAdmobUtils3.class.getSimpleName();

	/**
	 * Only the normal banner is built here. A thrown exception is logged and leaves isInit false,
	 * and possibly adView_Normal null, which the lifecycle hooks allow for.
	 */
	public static void initAdmob(Activity pActivity) {
		try {
			MobileAds.initialize(pActivity, new OnInitializationCompleteListener() {

				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});

			activity = pActivity;
			adView_Normal = new AdView(activity);
			adView_Normal.setAdUnitId(ADMOB_BANNER_ID_N);
			FrameLayout.LayoutParams _AdViewLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			pActivity.addContentView(adView_Normal, _AdViewLayout);
			loadBannerNormal();
			isInit = true;
		} catch (Exception e) {
			Log.e("MarblePuzzleAdmobUtils", "Init Admob ERROR", e);
		}
	}

	private static void loadBannerNormal() {
		AdRequest adRequest = new AdRequest.Builder().build();
		AdSize adSize = getAdSize();
		adView_Normal.setAdSize(adSize);
		adView_Normal.loadAd(adRequest);
	}

	private static void loadBannerHigh() {
		AdRequest adRequest = new AdRequest.Builder().build();
		AdSize adSize = getAdSize();
		adView_High.setAdSize(adSize);
		adView_High.loadAd(adRequest);
	}

	private static AdSize getAdSize() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		// dp width is pixel width divided by density, truncated: 1440 pixels at density 3.5 gives
		// 411.43, so 411.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity.getApplicationContext(), adWidth);
	}

	/**
	 * The high load starts 3000 ms after the normal one, on the main thread.
	 */
	public static void stepSpotAd(final Activity pActivity) {
		stepSpotAdNormal(pActivity);

		// the high-value interstitial is requested a few seconds after the normal one
		handlerHigh.postDelayed(new Runnable() {
			// Each stepSpotAd call posts its own delayed high load, so two calls within 3000 ms
			// give two high requests. Only onActivityDestroy removes these posts.
			public void run() {
				stepSpotAdHigh(pActivity);
			}
		}, 3000);
	}

	/**
	 * A failed normal load is not retried. The slot stays empty until the next stepSpotAd call,
	 * such as the one in showInterstitial.
	 */
	public static void stepSpotAdNormal(Activity pActivity) {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(pActivity, ADMOB_SPOT_ID_N, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd pInterstitialAd) {
				interstitialAd_Normal = pInterstitialAd;
				Log.i(TAG, "onAdLoaded");
				interstitialAd_Normal.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Compared by identity, since a newer load started by showInterstitial may
						// already have replaced this ad in the slot.
						if (interstitialAd_Normal == pInterstitialAd)
							interstitialAd_Normal = null;
						Log.d("TAG", "The ad was dismissed.");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						interstitialAd_Normal = null;
						Log.d("TAG", "The ad failed to show.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						Log.d("TAG", "The ad was shown.");
					}
				});
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.i(TAG, loadAdError.getMessage());
				interstitialAd_Normal = null;
			}
		});
	}

	/**
	 * onAdLoaded assigns unconditionally, so a new high load overwrites any high ad still stored.
	 */
	public static void stepSpotAdHigh(final Activity pActivity) {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(pActivity, ADMOB_SPOT_ID_H, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd pInterstitialAd) {
				interstitialAd_High = pInterstitialAd;
				Log.i(TAG, "onAdLoaded");
				interstitialAd_High.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						if (interstitialAd_High == pInterstitialAd)
							interstitialAd_High = null;
						Log.d("TAG", "The ad was dismissed.");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						interstitialAd_High = null;
						Log.d("TAG", "The ad failed to show.");
					}

					@Override
					public void onAdShowedFullScreenContent() {
						Log.d("TAG", "The ad was shown.");
					}
				});
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				Log.i(TAG, loadAdError.getMessage());
				interstitialAd_High = null;

				// Failed high loads retry every 15000 ms for as long as they keep failing, one
				// retry at a time. The retry uses the activity saved in initAdmob.
				handlerHigh.removeCallbacks(retryHigh);
				// The new Runnable is stored in retryHigh as it is posted. A second failure that
				// arrives while this retry is still queued therefore replaces it instead of adding
				// another.
				handlerHigh.postDelayed(retryHigh = new Runnable() {
					public void run() {
						// The retry reads the static activity at run time, not the pActivity of
						// the failed call.
						stepSpotAdHigh(activity);
					}
				}, 15000);
			}
		});
	}

	/**
	 * With both slots loaded, the high ad is shown and the normal one stays for a later call.
	 * stepSpotAd then runs whether or not anything was shown: it starts a normal load at once and
	 * a high load 3000 ms later, and either may overwrite ads not yet used.
	 */
	public static void showInterstitial() {
		if (interstitialAd_High != null) {
			interstitialAd_High.show(activity);
		} else if (interstitialAd_Normal != null) {
			interstitialAd_Normal.show(activity);
		}
		stepSpotAd(activity);
	}

	/**
	 * Only the normal banner is paused, resumed and destroyed here; destroy also cancels the
	 * pending high loads.
	 */
	public static void onActivityPause() {
		if (adView_Normal != null)
			adView_Normal.pause();
	}

	public static void onActivityResume() {
		if (adView_Normal != null)
			adView_Normal.resume();
	}

	public static void onActivityDestroy() {
		if (adView_Normal != null)
			adView_Normal.destroy();
		// The null token matches every callback and message on handlerHigh, covering both the
		// delayed loads and any queued retry.
		handlerHigh.removeCallbacksAndMessages(null);
	}

}
