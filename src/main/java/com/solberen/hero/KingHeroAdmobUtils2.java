/*
 * Keeps one adaptive banner on the activity and one loaded interstitial, shared across its static
 * methods. initAdmob has to run before the others, because it starts the Mobile Ads SDK, saves the
 * activity used by showInterstitial and getAdSize, and attaches and loads the banner. Each
 * showInterstitial call shows the stored ad if there is one, then requests a replacement through
 * stepSpotAd. Pause, resume and destroy touch only the banner and skip it when initAdmob never
 * created it.
 */
package com.solberen.hero;

import android.app.Activity;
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

public class KingHeroAdmobUtils2 {

	private static Activity				activity;
	private static AdView				adView;
	private static boolean				isInit				= false;
	public static final String			ADMOB_BANNER_ID		= "ca-app-pub-0000000000000000/0000000003";
	public static final String			ADMOB_SPOT_ID		= "ca-app-pub-0000000000000000/0000000004";
	private static InterstitialAd		interstitialAd;
	private final static String			TAG					= KingHeroAdmobUtils2.class.getSimpleName();

	/**
	 * Exceptions from any step are logged and swallowed, leaving isInit false.
	 */
	public static void initAdmob(Activity pActivity) {
		try {
			MobileAds.initialize(pActivity, new OnInitializationCompleteListener() {

				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});

			activity = pActivity;
			adView = new AdView(activity);
			adView.setAdUnitId(ADMOB_BANNER_ID);
			FrameLayout.LayoutParams _AdViewLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// pActivity and the stored activity are the same object here. The banner goes over the
			// existing content at full width and wrap-content height.
			pActivity.addContentView(adView, _AdViewLayout);
			loadBanner();
			isInit = true;
		} catch (Exception e) {
			Log.e("MarblePuzzleAdmobUtils", "Init Admob ERROR", e);
		}
	}

	private static void loadBanner() {
		AdRequest adRequest = new AdRequest.Builder().build();
		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);
		adView.loadAd(adRequest);
	}

	private static AdSize getAdSize() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		// Width in dp is pixels divided by density, truncated: 720 pixels at density 2.0 gives
		// 360.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity.getApplicationContext(), adWidth);
	}

	/**
	 * Returns before the ad arrives. The slot is updated only from the callbacks, which set it on
	 * success and null it on failure.
	 */
	public static void stepSpotAd(Activity pActivity) {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(pActivity, ADMOB_SPOT_ID, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd pInterstitialAd) {
				interstitialAd = pInterstitialAd;
				Log.i(TAG, "onAdLoaded");
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// The identity check matters because showInterstitial starts a new load
						// while this ad is showing. If that load finishes first, its ad must
						// survive this dismissal.
						if (interstitialAd == pInterstitialAd)
							interstitialAd = null;
						Log.d("TAG", "The ad was dismissed.");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						interstitialAd = null;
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
				interstitialAd = null;
			}
		});
	}

	/**
	 * When no ad is stored, nothing is shown, but a new request still goes out.
	 */
	public static void showInterstitial() {
		if (interstitialAd != null) {
			interstitialAd.show(activity);
		}
		stepSpotAd(activity);
	}

	public static void onActivityPause() {
		if (adView != null)
			adView.pause();
	}

	public static void onActivityResume() {
		if (adView != null)
			adView.resume();
	}

	public static void onActivityDestroy() {
		if (adView != null)
			adView.destroy();
	}

}
