/*
 * Shows an adaptive banner on an activity and keeps one interstitial ad loaded, using static state
 * shared by its methods. initAdmob must run first: it starts the Mobile Ads SDK, stores the
 * activity that showInterstitial shows on, and adds and loads the banner. stepSpotAd loads an
 * interstitial asynchronously into interstitialAd, and showInterstitial shows it when present and
 * then starts the next load. The pause, resume and destroy hooks act only on the banner.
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

public class KingHeroAdmobUtils {

	private static Activity				activity;
	private static AdView				adView;
	private static boolean				isInit				= false;
	public static final String			ADMOB_ID			= "ca-app-pub-0000000000000000~0000000000";
	public static final String			ADMOB_BANNER_ID		= "ca-app-pub-0000000000000000/0000000001";
	public static final String			ADMOB_SPOT_ID		= "ca-app-pub-0000000000000000/0000000002";
	private static InterstitialAd		interstitialAd;
	private final static String			TAG					= "AdmobUtils";

	/**
	 * If any step throws, the error is only logged and isInit stays false. adView may then still
	 * be null, which the lifecycle hooks check for.
	 */
	public static void initAdmob(Activity mActivity) {
		try {
			MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {

				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});

			activity = mActivity;
			adView = new AdView(activity);
			adView.setAdUnitId(ADMOB_BANNER_ID);
			FrameLayout.LayoutParams _AdViewLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// The banner is laid over the activity's existing content, full width and only as tall
			// as its ad.
			activity.addContentView(adView, _AdViewLayout);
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

	/**
	 * Converts the screen width from pixels to dp, since the adaptive size is requested in dp. For
	 * example, a 1080-pixel width at density 2.625 gives 411.43, which is truncated to 411.
	 */
	private static AdSize getAdSize() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity.getApplicationContext(), adWidth);
	}

	/**
	 * The load is asynchronous and returns at once. The callbacks later either store the new ad,
	 * replacing any earlier one, or clear the slot on failure.
	 */
	public static void stepSpotAd(Activity _activity) {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(_activity, ADMOB_SPOT_ID, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd _interstitialAd) {
				interstitialAd = _interstitialAd;
				Log.i(TAG, "onAdLoaded");
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Dropping the reference after dismissal keeps a used ad from being shown
						// twice; an ad loaded while this one was on screen stays.
						if (interstitialAd == _interstitialAd)
							interstitialAd = null;
						Log.d("TAG", "The ad was dismissed.");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Unlike dismissal, a failed show clears the slot without checking which
						// ad it holds.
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
	 * The next load starts right after show is called, while the ad may still be on screen. With
	 * no loaded ad, nothing is shown, but a load still starts.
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
