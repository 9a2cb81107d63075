// Stand-in for the AdColony SDK (not served by any registry here): only what
// AdColonyInterstitialWrapper calls. A zone that configure named is filled,
// any other is not, answered later on the main looper.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public class AdColony {
	private static List<String> zones = Arrays.asList();

	public static void configure(Activity activity, String appId, String... zoneIds) {
		zones = Arrays.asList(zoneIds);
	}

	public static void requestInterstitial(final String zoneId,
			final AdColonyInterstitialListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (zones.contains(zoneId))
					listener.onRequestFilled(new AdColonyInterstitial(listener));
				else
					listener.onRequestNotFilled(new AdColonyZone());
			}
		});
	}
}
