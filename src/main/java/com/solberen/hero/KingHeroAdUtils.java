/*
 * Sends the app's ad calls to one of three static ad helpers, chosen by ADMOB_TYPE_ID. With its
 * value of 2, every call goes to KingHeroAdmobUtils2. init must come first, because it stores the
 * activity, sets up the banner and starts the first interstitial load that showSpotAd and destroy
 * later rely on.
 */
package com.solberen.hero;

import android.app.Activity;

public class KingHeroAdUtils {
	
	private static Activity				activity;
	/**
	 * Any value other than 1, 2 or 3 makes init, showSpotAd and destroy do nothing.
	 */
	private static int					ADMOB_TYPE_ID		= 2;

	public static void init(Activity mActivity) {
		activity = mActivity;
		if (ADMOB_TYPE_ID == 1) {
			KingHeroAdmobUtils.initAdmob(activity);
			KingHeroAdmobUtils.stepSpotAd(activity);
		} else if (ADMOB_TYPE_ID == 2) {
			KingHeroAdmobUtils2.initAdmob(activity);
			KingHeroAdmobUtils2.stepSpotAd(activity);
		} else if (ADMOB_TYPE_ID == 3) {
			KingHeroAdmobUtils3.initAdmob(activity);
			KingHeroAdmobUtils3.stepSpotAd(activity);
		}
	}

	public static void showSpotAd() {
		if (ADMOB_TYPE_ID == 1) {
			KingHeroAdmobUtils.showInterstitial();
		} else if (ADMOB_TYPE_ID == 2) {
			KingHeroAdmobUtils2.showInterstitial();
		} else if (ADMOB_TYPE_ID == 3) {
			KingHeroAdmobUtils3.showInterstitial();
		}
	}

	public static void destroy() {
		if (ADMOB_TYPE_ID == 1) {
			KingHeroAdmobUtils.onActivityDestroy();
		} else if (ADMOB_TYPE_ID == 2) {
			KingHeroAdmobUtils2.onActivityDestroy();
		} else if (ADMOB_TYPE_ID == 3) {
			KingHeroAdmobUtils3.onActivityDestroy();
		}
	}

}
