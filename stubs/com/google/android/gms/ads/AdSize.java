// Stand-in for the Google Mobile Ads SDK (not served here): only what the project calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in: an anchored banner is as wide as asked, in dp, and 50 dp high.
 */
public class AdSize {

	private final int	width;
	private final int	height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(width, 50);
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}

}
