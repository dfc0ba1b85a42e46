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
 * The ad jobs, read through what the Google Mobile Ads stand-in logs under "Ads".
 */
@RunWith(RobolectricTestRunner.class)
public class KingHeroAdTest {

	private static final String	UNIT	= "ca-app-pub-0000000000000000/000000000";

	private final Activity		activity	= Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void fill() {
		InterstitialAd.setNoFill(false);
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
		KingHeroAdUtils.init(activity);
		idle();
		KingHeroAdUtils.showSpotAd();
		idle();
		KingHeroAdUtils.destroy();
		assertEquals(Arrays.asList("load " + UNIT + "3 " + banner(), "load " + UNIT + "4", "show " + UNIT + "4", "load " + UNIT + "4",
				"destroy " + UNIT + "3"), ads());
	}

	@Test
	public void helper1ShowsItsOwnUnitsAndReachesTheBanner() {
		KingHeroAdmobUtils.initAdmob(activity);
		KingHeroAdmobUtils.stepSpotAd(activity);
		idle();
		KingHeroAdmobUtils.showInterstitial();
		idle();
		KingHeroAdmobUtils.onActivityPause();
		KingHeroAdmobUtils.onActivityResume();
		KingHeroAdmobUtils.onActivityDestroy();
		assertEquals(Arrays.asList("load " + UNIT + "1 " + banner(), "load " + UNIT + "2", "show " + UNIT + "2", "load " + UNIT + "2",
				"pause " + UNIT + "1", "resume " + UNIT + "1", "destroy " + UNIT + "1"), ads());
	}

	@Test
	public void helper3LoadsHighLaterShowsItFirstAndRetriesIt() {
		KingHeroAdmobUtils3.initAdmob(activity);
		KingHeroAdmobUtils3.stepSpotAd(activity);
		idle();
		assertEquals(Arrays.asList("load " + UNIT + "3 " + banner(), "load " + UNIT + "4"), ads());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals("load " + UNIT + "5", ads().get(2));

		KingHeroAdmobUtils3.showInterstitial();
		idle();
		KingHeroAdmobUtils3.showInterstitial();
		assertEquals(Arrays.asList("show " + UNIT + "5", "load " + UNIT + "4", "show " + UNIT + "4"), ads().subList(3, 6));

		// Both calls restart the high load in 3000 ms; with no fill, each failure retries after 15000 ms.
		InterstitialAd.setNoFill(true);
		ShadowLog.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(Arrays.asList("load " + UNIT + "5", "load " + UNIT + "5"), ads());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14999));
		assertEquals(2, ads().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(4, ads().size());
	}

	@Test
	public void usedAdIsNotShownAgainAndShowingNothingStillLoads() {
		KingHeroAdUtils.init(activity);
		idle();
		KingHeroAdUtils.showSpotAd();
		// Dismissed before the next load comes back: nothing is shown, and a load starts again.
		shadowOf(Looper.getMainLooper()).runOneTask();
		ShadowLog.reset();
		KingHeroAdUtils.showSpotAd();
		assertEquals(Arrays.asList("load " + UNIT + "4"), ads());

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
		assertEquals(Arrays.asList("load " + UNIT + "4"), ads());
	}

}
