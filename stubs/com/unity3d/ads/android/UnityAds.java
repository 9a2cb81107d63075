// Stand-in for the Unity Ads SDK (not served by any registry here): only what
// UnityAdsLoader calls. show() plays the video at once, watched to the end.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
	private static IUnityAdsListener listener = null;
	private static String rewardItemKey = null;

	public static void init(Activity activity, String appId, IUnityAdsListener _listener) {
		listener = _listener;
		listener.onFetchCompleted();
	}

	public static void changeActivity(Activity activity) {
	}

	public static void setTestMode(boolean testMode) {
	}

	public static void setZone(String zoneId, String _rewardItemKey) {
		rewardItemKey = _rewardItemKey;
	}

	public static boolean canShow() {
		return listener != null;
	}

	/**
	 * This stub calls back at once, unlike Unity Ads, which plays the video asynchronously.
	 */
	public static void show() {
		listener.onShow();
		listener.onVideoStarted();
		listener.onVideoCompleted(rewardItemKey, false);
		listener.onHide();
	}
}
