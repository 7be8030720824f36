/*
 * A single-line list row for WearableListView that inflates a round or square layout into itself
 * and exposes its text1 view. Through the WearableListView.Item callbacks it reports a proximity
 * range of 0.5 to 1 and keeps the last scaling value the list hands it. It dims the text to half
 * opacity when scaled down and restores full opacity when scaled up.
 */
package com.zalnovik.wearphone.model;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnovik.wearphone.R;

public class WearableItemView extends FrameLayout implements WearableListView.Item {

    final TextView txtView;
    private float mScale;

    public WearableItemView(Context context, boolean isRound) {
        super(context);
        LayoutInflater.from(context).inflate(isRound ?
                R.layout.round_list_item : android.R.layout.simple_list_item_1,
                this);
        // Both layouts need a view with id text1. Without one, txtView is null and the alpha
        // callbacks throw.
        txtView = (TextView) findViewById(android.R.id.text1);
    }

    /* WearableListView.Item callbacks used for the scaling animation */
    @Override
    public float getProximityMinValue() {
        return 0.5f;
    }

    @Override
    public float getProximityMaxValue() {
        return 1f;
    }

    @Override
    public float getCurrentProximityValue() {
        return mScale;
    }

    @Override
    public void setScalingAnimatorValue(float value) {
        mScale = value;
    }

    @Override
    public void onScaleUpStart() {
        txtView.setAlpha(1f);
    }

    @Override
    public void onScaleDownStart() {
        txtView.setAlpha(0.5f);
    }
}
