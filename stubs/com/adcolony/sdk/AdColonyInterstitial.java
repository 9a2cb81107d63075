// Stand-in for the AdColony SDK's interstitial: show() opens it, after which it has expired.
package com.adcolony.sdk;

public class AdColonyInterstitial {
	private final AdColonyInterstitialListener listener;
	private boolean expired = false;

	AdColonyInterstitial(AdColonyInterstitialListener listener) {
		this.listener = listener;
	}

	public boolean isExpired() {
		return expired;
	}

	public void show() {
		expired = true;
		listener.onOpened(this);
	}
}
