/*
 * Hosts the image editor fragment and links its buttons to ads. Adding an image first plays a
 * rewarded video, and OnVideoWatched turns the reward item's name into a drawable resource that
 * becomes a new layer. Finishing an edit shows an interstitial if one is loaded, and back closes
 * the activity.
 */
package com.jallevan.perfectzombie2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jallevan.editor.ImageEditorFragment;

public class MainActivity extends FragmentActivity implements
		ImageEditorFragment.ImageEditorCallback,
		UnityAdsLoader.UnityAdsLoaderCallback {

	private static final String UNITY_ADS_APP_ID = "YOUR_UNITY_ADS_APP_ID";

	private ImageEditorFragment editorFragment = new ImageEditorFragment();
	private AdColonyInterstitialWrapper interstitial = new AdColonyInterstitialWrapper();
	private UnityAdsLoader unityAdsLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// support-v4 r7 can't inflate a <fragment> tag on a current Activity
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, editorFragment).commit();
		else
			editorFragment = (ImageEditorFragment) getSupportFragmentManager()
					.findFragmentById(android.R.id.content);
		// Runs after both branches, so after recreation the restored fragment, not the unused new
		// field instance, reports to this activity.
		editorFragment.setCallback(this);
		interstitial.onCreate(this);
		unityAdsLoader = new UnityAdsLoader(this, true, UNITY_ADS_APP_ID, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		interstitial.onResume();
		unityAdsLoader.onResume();
	}

	@Override
	public void ImageEditorAdd() {
		unityAdsLoader.ShowVideoForItem("zombie");
	}

	@Override
	public void OnVideoWatched(String item) {
		// Looks up a drawable named after the item, so "zombie" gives that drawable's id; an
		// unknown name gives 0.
		editorFragment.addImageResource(getResources().getIdentifier(item,
				"drawable", getPackageName()));
	}

	@Override
	public void ImageEditorDone() {
		if (interstitial.isLoaded())
			interstitial.show();
	}

	@Override
	public void ImageEditorUnDone() {
	}

	@Override
	public void ImageEditorBack() {
		finish();
	}
}
