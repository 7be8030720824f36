/*
 * Builds a Google API client with the Wearable API, connects it in onStart and disconnects it in
 * onStop. Subclasses therefore send and listen only between those calls, starting from
 * onConnected. The target phone node comes from the "node" intent extra and is null when that
 * extra is absent. Image Assets received from the phone are decoded into bitmaps here.
 */
package com.zalnovik.wearphone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.Wearable;

/**
 * Base of the watch screens: a Wearable client that is connected while the screen is up, and the
 * phone's node id from the "node" extra.
 */
public abstract class GooglePlayActivity extends Activity
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Built in onCreate, so subclasses must call super.onCreate before using it.
	 */
	protected GoogleApiClient mGoogleApiClient;
	protected String mNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNode = getIntent().getStringExtra("node");
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Wearable.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	/**
	 * These hooks are left empty so subclasses override only what they need; suspension and
	 * failure are not acted on here.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	protected Bitmap loadBitmapFromAsset(Asset asset) {
		// The whole asset is read into memory; decodeByteArray returns null when the bytes are not
		// a decodable image.
		byte[] data = asset.getData();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
