/*
 * An ImageView that draws its image centred and unscaled over a filled oval background, recoloured
 * through setBackgroundColor. Both constructor chains end in init, which creates the oval and
 * paints it the default blue.
 */
package com.zalnovik.wearphone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round button: its icon centred on a filled circle, whose colour setBackgroundColor sets.
 */
public class RoundButton extends ImageView {
	private static final int DEFAULT_COLOR = Color.argb(255, 2, 136, 209);

	private ShapeDrawable mCircle;

	public RoundButton(Context context) {
		super(context);
		init(context);
	}

	public RoundButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		// The null check means a second call to init keeps the current colour instead of resetting
		// it.
		if (mCircle == null) {
			mCircle = new ShapeDrawable(new OvalShape());
			setBackgroundColor(DEFAULT_COLOR);
		}
		// CENTER draws the icon at its own size in the middle of the button.
		setScaleType(ScaleType.CENTER);
		setClickable(true);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Recolours the oval instead of installing a plain colour background, so the button stays
		// round.
		mCircle.getPaint().setColor(color);
		setBackground(mCircle);
		invalidate();
	}
}
