/*
 * Draws the bitmap and then paints a vertical black gradient over the same bounds, dimming a photo
 * behind the list text. The gradient shader is rebuilt on every bounds change, so it always spans
 * the current height.
 */
package com.zalnovik.wearphone;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

/**
 * A photo darkened by a gradient, darkest at the bottom, so white text stays readable on it.
 */
public class GradientBitmapDrawable extends BitmapDrawable {
	private final Paint mShade = new Paint();

	public GradientBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		// Alpha runs from 96 at the top to 208 at the bottom, out of 255; CLAMP keeps the end
		// colours beyond the bounds.
		mShade.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom,
				Color.argb(96, 0, 0, 0), Color.argb(208, 0, 0, 0), Shader.TileMode.CLAMP));
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		canvas.drawRect(getBounds(), mShade);
	}
}
