package com.zalnovik.wearphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Round button that draws a single centred character on top of its base drawing.
 */
public class RoundDigitButton extends RoundButton {
    public RoundDigitButton(Context context) {
        super(context);
        init(context);
    }

    public RoundDigitButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundDigitButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Gives the button a visible label until a caller sets its own.
        setDigit("1");
    }

    private String mDigit;
    private Paint mTextPaint;
    private int mTextColor = Color.WHITE;

    /**
     * Only one character or an empty string is accepted. Null fails on the length check.
     */
    public void setDigit(String digit) {
        if (digit.length() > 1)
            throw new IllegalArgumentException("Digits can only be one char long");

        mDigit = digit;
        invalidate();
    }

    public void setTextColor(int color) {
        // Before the first draw there is no paint yet; it takes this colour when it is made.
        mTextColor = color;
        if (mTextPaint != null)
            mTextPaint.setColor(color);
        invalidate();
    }

    public String getDigit() {
        return mDigit;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paint is created lazily on the first draw, with 15sp text in the colour set (white
        // unless setTextColor was called).
        if (mTextPaint == null) {
            mTextPaint = new Paint();
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setColor(mTextColor);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                    getResources().getDisplayMetrics()));
            mTextPaint.setAntiAlias(true);
        }

        // The y value is the text baseline, so the glyph sits just above the exact centre.
        canvas.drawText(mDigit, getWidth() / 2, getHeight() / 2, mTextPaint);
    }
}
