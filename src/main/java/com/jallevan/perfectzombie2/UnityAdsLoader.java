/*
 * Plays a Unity Ads rewarded video for a named item and reports the item back only when the video
 * was not skipped. The constructor initialises the SDK with this object as listener.
 * ShowVideoForItem records the item, and onVideoCompleted passes it to the callback.
 */
package com.jallevan.perfectzombie2;

import android.app.Activity;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdsLoader implements IUnityAdsListener {

	public interface UnityAdsLoaderCallback {
		public void OnVideoWatched(String item);
	}

	private Activity mContext;
	private UnityAdsLoaderCallback callback;
	/**
	 * Holds the latest requested item, so a later ShowVideoForItem call changes which item the
	 * reward names.
	 */
	private String item = null;

	public UnityAdsLoader(Activity context, boolean testMode, String appId, UnityAdsLoaderCallback _callback) {
		this.mContext  = context;
		this.callback  = _callback;
		
		UnityAds.init(context, appId, this);
		UnityAds.changeActivity(context);
		UnityAds.setTestMode(testMode);
	}

	public void ShowVideoForItem(String item) {

		this.item = item;

		// Any exception from zone selection or showing is caught and dropped, so a failed attempt
		// gives the caller no signal.
		try {
			UnityAds.setZone("rewardedVideo", "video");
			if (UnityAds.canShow()) {
				UnityAds.show();
			}
		} catch (Exception exc) {}
	}

	@Override
	public void onFetchCompleted() {}
	@Override
	public void onFetchFailed() {}
	@Override
	public void onShow() {}
	@Override
	public void onHide() {}
	@Override
	public void onVideoStarted() {}
	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped) {
		// skipped == false => OK, true = not ok
		if (!skipped && callback != null)
			callback.OnVideoWatched(item);
	}
	public boolean canShow(){
		return UnityAds.canShow();
	}

	public void onResume() {
		UnityAds.changeActivity(mContext);
	}
}
