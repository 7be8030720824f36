/*
 * A two-line list row with an icon, used by the number and recent-call adapters, that inflates a
 * round or square layout chosen by the caller. Its text1, text2 and icon views are public final
 * fields, so adapters can bind them directly. As a WearableListView.Item it reports a proximity
 * range of 0.5 to 1 and stores the scale value the list sets. On scale-down it dims all three
 * views to half opacity, and on scale-up it returns them to full opacity.
 */
package com.zalnovik.wearphone.model;

import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovik.wearphone.R;

public class WearableTwoLineItemView extends FrameLayout implements WearableListView.Item {

    public final TextView txtView;
    public final TextView txtView2;
    public final ImageView imageView;
    private float mScale;

    public WearableTwoLineItemView(ViewGroup parent, boolean isRound) {
        // The parent supplies only the context. The inflated layout is attached to this
        // FrameLayout, not to the parent.
        super(parent.getContext());
        LayoutInflater.from(getContext()).inflate(isRound ? R.layout.round_list_item_2 :
                R.layout.list_item_2, this);
        txtView = (TextView) findViewById(android.R.id.text1);
        txtView2 = (TextView) findViewById(android.R.id.text2);
        // Each layout needs the text1, text2 and icon ids. If one is missing, its field is null
        // and the alpha callbacks throw.
        imageView = (ImageView) findViewById(android.R.id.icon);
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
        // The value is only stored for getCurrentProximityValue to return; nothing here resizes
        // the row.
        mScale = value;
    }

    @Override
    public void onScaleUpStart() {
        txtView.setAlpha(1f);
        txtView2.setAlpha(1f);
        imageView.setAlpha(1f);
    }

    @Override
    public void onScaleDownStart() {
        txtView.setAlpha(0.5f);
        txtView2.setAlpha(0.5f);
        imageView.setAlpha(0.5f);
    }
}
