/*
 * Robolectric tests of the activity's ad flow and editor wiring. They read the messages logged
 * under the AdColony tag to see which interstitial callbacks ran. Each test builds and starts
 * MainActivity, then idles the main looper so ad requests posted there get answered.
 * AdColony.configure sets which zones fill: a call with no zone makes later requests unfilled, and
 * one naming ZONE lets them fill.
 */
package com.jallevan.perfectzombie2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.adcolony.sdk.AdColony;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String ZONE = "YOUR_ADCOLONY_ZONE_ID";
	/**
	 * Expected last log message when a request comes back unfilled.
	 */
	private static final String NOT_FILLED = "AdColony interstitial failed to load";

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Answers the ad requests posted to the main looper during start-up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> adLog() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdColony"))
			messages.add(item.msg);
		return messages;
	}

	private String lastAdLog() {
		List<String> log = adLog();
		// Throws if nothing has been logged yet.
		return log.get(log.size() - 1);
	}

	private void finishEditing() {
		activity.findViewById(R.id.btn_ok).performClick();
		// Idling lets the request that follows OK get its answer before the test reads the log.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsEditorAndFirstInterstitialThenOkShowsTheNext() {
		assertTrue(activity.findViewById(R.id.editor).isShown());
		// Start-up logs four messages, so after the first OK its messages sit at indices 4 and 5.
		assertEquals(Arrays.asList("onOpened", "onRequestFilled", "onRequestFilled",
				"onRequestFilled"), adLog());

		finishEditing();
		assertEquals(Arrays.asList("onOpened", "onRequestFilled"), adLog().subList(4, 6));
	}

	@Test
	public void unfilledRequestIsRetriedAfterThreeSecondsAndOnResume() {
		// No zone is configured, so the request after OK is not filled.
		AdColony.configure(activity, "app");
		finishEditing();
		assertEquals(NOT_FILLED, lastAdLog());

		AdColony.configure(activity, "app", ZONE);
		shadowOf(Looper.getMainLooper()).idle();
		// Configuring the zone alone starts nothing; only the retry, three seconds later, gets the
		// filled answer.
		assertEquals(NOT_FILLED, lastAdLog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("onRequestFilled", lastAdLog());

		// the shown ad has expired: onResume asks for another one at once
		AdColony.configure(activity, "app");
		// Back from FINAL returns to the editor so OK can be pressed again.
		activity.findViewById(R.id.btn_back).performClick();
		finishEditing();
		assertEquals(NOT_FILLED, lastAdLog());
		AdColony.configure(activity, "app", ZONE);
		// Pause and resume sends a new request at once, without the three-second wait.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onRequestFilled", lastAdLog());
	}

	@Test
	public void addButtonAddsALayerOnlyForAWatchedVideo() {
		LinearLayout thumbs = (LinearLayout) activity.findViewById(R.id.thumbs);
		activity.findViewById(R.id.btn_add).performClick();
		// The add button's video plays to the end, so one layer appears and the hint is hidden.
		assertEquals(1, thumbs.getChildCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_add_hint).getVisibility());

		// A fresh loader with the activity as its callback; after the video for "zombie" and a
		// completion marked skipped, the editor holds exactly two layers.
		UnityAdsLoader loader = new UnityAdsLoader(activity, true, "app", activity);
		loader.ShowVideoForItem("zombie");
		loader.onVideoCompleted("video", true);
		assertEquals(2, thumbs.getChildCount());
	}

	@Test
	public void recreatedActivityKeepsOneWorkingEditor() {
		// Recreation takes the restored-fragment path in onCreate; add must still reach a single
		// editor, leaving one thumbnail.
		activity = controller.recreate().get();
		activity.findViewById(R.id.btn_add).performClick();
		assertEquals(1, ((LinearLayout) activity.findViewById(R.id.thumbs)).getChildCount());
	}
}
