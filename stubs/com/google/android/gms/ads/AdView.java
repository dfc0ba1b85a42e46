// Stand-in for the Google Mobile Ads SDK (not served here): only what the project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in banner: an empty view that logs each load, pause, resume and destroy under "Ads".
 */
public class AdView extends View {

	private String	adUnitId;
	private AdSize	adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest adRequest) {
		Log.i("Ads", "load " + adUnitId + " " + adSize);
	}

	public void pause() {
		Log.i("Ads", "pause " + adUnitId);
	}

	public void resume() {
		Log.i("Ads", "resume " + adUnitId);
	}

	public void destroy() {
		Log.i("Ads", "destroy " + adUnitId);
	}

}
