/*
 * Stand-in for the Google Mobile Ads listener, which is not rebuilt here. As no ad ever loads,
 * the stand-in never calls these.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
