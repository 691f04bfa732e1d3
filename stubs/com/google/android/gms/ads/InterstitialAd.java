// Stand-in for Google Mobile Ads' InterstitialAd: no ad network here. An ad loads when a unit id
// is set, else loading fails; showing it logs the unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = adUnitId != null && !adUnitId.isEmpty();
		Log.d("Ads", "interstitial " + (loaded ? "loaded: " : "failed to load: ") + adUnitId);
		if (loaded) adListener.onAdLoaded();
		else adListener.onAdFailedToLoad(1);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		// Only logs; the SDK's show later calls onAdClosed.
		Log.d("Ads", "interstitial shown: " + adUnitId);
	}
}
