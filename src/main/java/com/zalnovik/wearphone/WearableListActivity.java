/*
 * Loads the shared list layout through a WatchViewStub and, once the stub has inflated it, finds
 * the list and progress bar and routes taps to the subclass's onClick. Subclasses call
 * super.onLayoutInflated before setAdapter, since the list view is found there. They call
 * stopProgressBar once their data arrives.
 */
package com.zalnovik.wearphone;

import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.view.View;

/**
 * Base of the list screens: a WearableListView with a progress bar that shows until the first
 * answer arrives.
 */
public abstract class WearableListActivity extends GooglePlayActivity
		implements WatchViewStub.OnLayoutInflatedListener, WearableListView.ClickListener {
	private WearableListView mListView;
	private View mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
		stub.setOnLayoutInflatedListener(this);
	}

	@Override
	public void onLayoutInflated(WatchViewStub stub) {
		mListView = (WearableListView) stub.findViewById(R.id.list);
		mProgressBar = stub.findViewById(R.id.progress_bar);
		mListView.setClickListener(this);
	}

	protected void setAdapter(WearableListView.Adapter adapter) {
		mListView.setAdapter(adapter);
	}

	protected boolean isRound() {
		// Lets adapters choose a round or square row layout.
		return getResources().getConfiguration().isScreenRound();
	}

	protected void stopProgressBar() {
		// Hides the bar and removes it from layout, so the list takes its space.
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onTopEmptyRegionClick() {
	}
}
