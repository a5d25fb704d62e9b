package com.google.android.gms.ads;

/** Stand-in for Google's mobile ads listener. The stand-in ads never call it. */
public class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
