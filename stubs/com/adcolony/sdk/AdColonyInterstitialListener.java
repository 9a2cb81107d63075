// Stand-in for the AdColony SDK's listener: the callbacks AdColonyInterstitialWrapper overrides.
package com.adcolony.sdk;

public interface AdColonyInterstitialListener {
	void onRequestFilled(AdColonyInterstitial ad);

	void onRequestNotFilled(AdColonyZone zone);

	void onOpened(AdColonyInterstitial ad);

	void onExpiring(AdColonyInterstitial ad);
}
