/*
 * Keeps one AdColony interstitial ready for an activity. onCreate configures the SDK, builds the
 * shared listener and makes the first request. The listener stores each filled ad and shows the
 * first one automatically. It retries an unfilled request after three seconds through a Handler,
 * and requests a fresh ad when one opens or expires. onResume, isLoaded and show work on the
 * stored ad, so onCreate must run first.
 */
package com.jallevan.perfectzombie2;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

public class AdColonyInterstitialWrapper {
    private final String TAG = "AdColony";

    private final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ADCOLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private Activity mActivity = null;
    private AdColonyInterstitial adColonyInterstitial;
    private AdColonyInterstitialListener adColonyInterstitialListener;
    /**
     * Set by onCreate and cleared by the first fill or any show() call, so only the first ad
     * filled after onCreate appears without a caller asking.
     */
    private boolean mFirstTime = true;
    /**
     * A Handler made without arguments binds to the Looper of the thread that constructs this
     * wrapper, and the retry runnable runs there.
     */
    private Handler adcolonyReRequestHdl = new Handler();
    /**
     * A single shared instance lets removeCallbacks cancel any pending retry before another is
     * scheduled.
     */
    private Runnable adcolonyReRequestRunnable = new Runnable() {
        public void run() {
            AdColony.requestInterstitial(ADCOLONY_ZONE_ID, adColonyInterstitialListener);
        }
    };

    public void onCreate(Activity activity){
        mActivity = activity;
        mFirstTime = true;
        AdColony.configure(mActivity, ADCOLONY_APP_ID, ADCOLONY_ZONE_ID);
        adColonyInterstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Ad passed back in request filled callback, ad can now be shown
                adcolonyReRequestHdl.removeCallbacks(adcolonyReRequestRunnable);
                // Replaces any earlier ad; isLoaded and show only see the latest one.
                adColonyInterstitial = ad;
                if(mFirstTime) {
                    mFirstTime = false;
                    show();
                }
                Log.d(TAG, "onRequestFilled");
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // Ad request was not filled, retry after a delay
                Log.d(TAG, "AdColony interstitial failed to load");
                adcolonyReRequestHdl.removeCallbacks(adcolonyReRequestRunnable);
                // Because any queued retry was removed first, at most one retry is pending: two
                // quick failures still give one request, 3000 ms after the second.
                adcolonyReRequestHdl.postDelayed(adcolonyReRequestRunnable, 3000);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                // Ad opened, request the next one
                Log.d(TAG,"onOpened");
                adcolonyReRequestHdl.removeCallbacks(adcolonyReRequestRunnable);
                // The ad now showing is used up, so the next one is fetched at once.
                AdColony.requestInterstitial(ADCOLONY_ZONE_ID, adColonyInterstitialListener);
            }

            @Override
            public void onExpiring( AdColonyInterstitial ad ) {
                // Request a new ad if ad is expiring
                AdColony.requestInterstitial(ADCOLONY_ZONE_ID, this);
                adcolonyReRequestHdl.removeCallbacks(adcolonyReRequestRunnable);
                Log.d(TAG, "onExpiring");
            }

        };
        AdColony.requestInterstitial(ADCOLONY_ZONE_ID, adColonyInterstitialListener);
    }

    public void onResume(){
        // This also covers an ad that expired while the activity was paused.
        if(adColonyInterstitial == null || adColonyInterstitial.isExpired()) {
            AdColony.requestInterstitial(ADCOLONY_ZONE_ID, adColonyInterstitialListener);
        }
    }
    public boolean isLoaded(){
        return (adColonyInterstitial != null && !adColonyInterstitial.isExpired());
    }
    public void show(){
        // Clearing the flag here stops a later first fill from showing on its own once the caller
        // has already shown an ad.
        mFirstTime = false;
        adColonyInterstitial.show();
    }
}
