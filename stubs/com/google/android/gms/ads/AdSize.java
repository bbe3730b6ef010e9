// Stand-in for the Google Mobile Ads SDK, which is not served here: a banner size that no ad fills.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
	private AdSize() {
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		// The context and width are ignored. The real SDK returns a size of that width with an
		// adaptive height.
		return new AdSize();
	}
}
