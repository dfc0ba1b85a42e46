package com.solberen.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Tests of the ad helpers, read through what the Google Mobile Ads stand-in logs under "Ads".
 */
@RunWith(RobolectricTestRunner.class)
public class KingHeroAdTest {

	private final Activity	activity	= Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void fill() {
		InterstitialAd.setNoFill(false);
		InterstitialAd.setOnScreenMillis(0);
	}

	private static List<String> ads() {
		return messages("Ads");
	}

	private static List<String> messages(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The banner that init put over the content, checked full width; its size as the stand-in logs it. */
	private String banner() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		AdView adView = (AdView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, adView.getLayoutParams().width);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return (int) (metrics.widthPixels / metrics.density) + "x50";
	}

	@Test
	public void facadeShowsBannerAndInterstitialOfHelper2() {
		String bannerId = KingHeroAdmobUtils2.ADMOB_BANNER_ID, spotId = KingHeroAdmobUtils2.ADMOB_SPOT_ID;
		KingHeroAdUtils.init(activity);
		idle();
		// The ad stays on screen while the next one loads; that one is shown next.
		InterstitialAd.setOnScreenMillis(1000);
		KingHeroAdUtils.showSpotAd();
		idleFor(1000);
		KingHeroAdUtils.showSpotAd();
		KingHeroAdUtils.destroy();
		assertEquals(Arrays.asList("load " + bannerId + " " + banner(), "load " + spotId, "show " + spotId, "load " + spotId,
				"show " + spotId, "load " + spotId, "destroy " + bannerId), ads());
	}

	@Test
	public void helper1ShowsItsOwnUnitsAndReachesTheBanner() {
		String bannerId = KingHeroAdmobUtils.ADMOB_BANNER_ID, spotId = KingHeroAdmobUtils.ADMOB_SPOT_ID;
		KingHeroAdmobUtils.initAdmob(activity);
		KingHeroAdmobUtils.stepSpotAd(activity);
		idle();
		InterstitialAd.setOnScreenMillis(1000);
		KingHeroAdmobUtils.showInterstitial();
		idleFor(1000);
		KingHeroAdmobUtils.showInterstitial();
		KingHeroAdmobUtils.onActivityPause();
		KingHeroAdmobUtils.onActivityResume();
		KingHeroAdmobUtils.onActivityDestroy();
		assertEquals(Arrays.asList("load " + bannerId + " " + banner(), "load " + spotId, "show " + spotId, "load " + spotId,
				"show " + spotId, "load " + spotId, "pause " + bannerId, "resume " + bannerId, "destroy " + bannerId), ads());
	}

	@Test
	public void helper3LoadsHighLaterShowsItFirstAndRetriesIt() {
		String bannerId = KingHeroAdmobUtils3.ADMOB_BANNER_ID_N;
		String highId = KingHeroAdmobUtils3.ADMOB_SPOT_ID_H, normalId = KingHeroAdmobUtils3.ADMOB_SPOT_ID_N;
		KingHeroAdmobUtils3.initAdmob(activity);
		KingHeroAdmobUtils3.stepSpotAd(activity);
		idle();
		assertEquals(Arrays.asList("load " + bannerId + " " + banner(), "load " + normalId), ads());
		idleFor(3000);
		assertEquals("load " + highId, ads().get(2));

		// Each slot keeps the ad that loaded while its last one was on screen: the high one reloads
		// at 3000 ms, before the shown one closes at 5000 ms. A used high ad lets the normal one show.
		InterstitialAd.setOnScreenMillis(5000);
		KingHeroAdmobUtils3.showInterstitial();
		idleFor(5000);
		InterstitialAd.setOnScreenMillis(1000);
		KingHeroAdmobUtils3.showInterstitial();
		idleFor(1000);
		KingHeroAdmobUtils3.showInterstitial();
		idleFor(1000);
		KingHeroAdmobUtils3.showInterstitial();
		assertEquals(Arrays.asList("show " + highId, "load " + normalId, "load " + highId, "show " + highId, "load " + normalId,
				"show " + normalId, "load " + normalId, "show " + normalId, "load " + normalId), ads().subList(3, ads().size()));

		// The last three calls restart the high load 3000 ms after each; with no fill, only the latest
		// failure's retry stays, 15000 ms on. Destroy cancels the next retry and a call's high load.
		InterstitialAd.setNoFill(true);
		ShadowLog.reset();
		idleFor(3000);
		assertEquals(Arrays.asList("load " + highId, "load " + highId, "load " + highId), ads());
		idleFor(14999);
		assertEquals(3, ads().size());
		idleFor(1);
		assertEquals(4, ads().size());
		KingHeroAdmobUtils3.showInterstitial();
		KingHeroAdmobUtils3.onActivityDestroy();
		idleFor(15000);
		assertEquals(Arrays.asList("load " + highId, "load " + normalId, "destroy " + bannerId), ads().subList(3, ads().size()));
	}

	@Test
	public void usedAdIsNotShownAgainAndShowingNothingStillLoads() {
		String spotId = KingHeroAdmobUtils2.ADMOB_SPOT_ID;
		KingHeroAdUtils.init(activity);
		idle();
		KingHeroAdUtils.showSpotAd();
		// Dismissed before the next load comes back: nothing is shown, and a load starts again.
		shadowOf(Looper.getMainLooper()).runOneTask();
		ShadowLog.reset();
		KingHeroAdUtils.showSpotAd();
		assertEquals(Arrays.asList("load " + spotId), ads());

		// Shown twice before its callbacks arrive, the ad fails to show the second time.
		idle();
		InterstitialAd.setNoFill(true);
		KingHeroAdUtils.showSpotAd();
		KingHeroAdUtils.showSpotAd();
		idle();
		assertTrue(messages("TAG").contains("The ad failed to show."));
		ShadowLog.reset();
		KingHeroAdUtils.showSpotAd();
		idle();
		assertEquals(Arrays.asList("load " + spotId), ads());
	}

}
