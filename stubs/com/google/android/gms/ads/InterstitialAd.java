// Stand-in for the ads library's interstitial: no ad ever loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	/**
	 * Always false, unlike the library, which returns true once an ad has loaded.
	 */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
