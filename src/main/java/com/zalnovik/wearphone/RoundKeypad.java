/*
 * Draws a ring keypad of twelve arc segments around the view's edge and turns touches into key
 * presses by angle. onDraw and onTouchEvent use the same start of 130° and 23° per key, so index i
 * covers drawArc angles 130+23i to 153+23i and maps to KEYPAD_DIGITS[i]. Touches set
 * mSelectedItem, which onDraw highlights. Lifting the finger reports the selected digit, while
 * cancelTouchEvent clears the selection and ignores moves until the finger lifts.
 */
package com.zalnovik.wearphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

public class RoundKeypad extends View {
    private static final int DEFAULT_COLOR;
    private static final int DEFAULT_SELECTED_COLOR;

    static {
        DEFAULT_COLOR = Color.argb(255, 2, 136, 209);
        DEFAULT_SELECTED_COLOR = Color.argb(150, 2, 136, 209);
        TEXT_SIZE = 40;
        DEFAULT_TEXT_COLOR = Color.WHITE;
    }

    private static final int ITEM_COUNT = 12;
    private static final String[] KEYPAD_DIGITS;

    static {
        // Keys run clockwise from the lower left: index 0 is "*" and index 11 is "9".
        KEYPAD_DIGITS = new String[] {
                "*", "#", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
        };
    }

    private static final int TEXT_SIZE;
    private static final int DEFAULT_TEXT_COLOR;

    private Paint mPaint, mTextPaint;
    private boolean mTouchCanceled;

    private OnDigitSelectedListener mListener;

    private int mSelectedItem = -1;

    public interface OnDigitSelectedListener {
        void onDigitSelected(String digit);
    }

    public RoundKeypad(Context context) {
        super(context);
        init(context);
    }

    public RoundKeypad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RoundKeypad(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(DEFAULT_COLOR);
        // The stroke is centred on the oval traced round the view's bounds, so half of its 100 px
        // width lies outside the view.
        mPaint.setStrokeWidth(100);
        mPaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(TEXT_SIZE);
        mTextPaint.setColor(DEFAULT_TEXT_COLOR);
    }

    public void setOnDigitSelectedListener(OnDigitSelectedListener listener) {
        mListener = listener;
    }

    public void cancelTouchEvent() {
        mSelectedItem = -1;
        mTouchCanceled = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int drawingAngle = 110 + 20;
        int angleDistribution = 23;

        Rect drawingRect = new Rect();
        getDrawingRect(drawingRect);
        RectF arcRect = new RectF(drawingRect);

        int textOffset = 35;
        int currentIndex = 0;
        // The loop runs for angles 130, 153, …, 383, which is exactly twelve keys. Each arc sweeps
        // 22°, leaving a 1° gap before the next.
        while (drawingAngle < 406) {
            int actualAngle = angleDistribution - 1;
            if (mSelectedItem == currentIndex)
                mPaint.setColor(DEFAULT_SELECTED_COLOR);
            else
                mPaint.setColor(DEFAULT_COLOR);
            canvas.drawArc(arcRect, drawingAngle, actualAngle, false, mPaint);

            Path circlePath = new Path();
            // The label path starts 7° (23 / 3 in integer division) into the segment, and the 35
            // px offset moves the text from the arc toward the centre.
            circlePath.addArc(arcRect, drawingAngle + (angleDistribution / 3), actualAngle);
            if (KEYPAD_DIGITS.length != currentIndex)
                canvas.drawTextOnPath(KEYPAD_DIGITS[currentIndex], circlePath, 0, textOffset, mTextPaint);
            drawingAngle += angleDistribution;
            currentIndex++;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int startAngle = 110 + 20;
        int angleDistribution = 23;

        Rect drawingRect = new Rect();
        getDrawingRect(drawingRect);
        int centerY = drawingRect.centerY();
        int centerX = drawingRect.centerX();
        float xPosition = event.getX();
        float yPosition = event.getY();
        // atan2(dx, -dy) gives the clockwise angle from 12 o'clock. The distance from the centre
        // is not checked, so only the direction of the touch counts.
        double result = Math.atan2(xPosition - centerX, -(yPosition - centerY));
        double angle = (360 + (result * 180 / Math.PI)) % 360;
        angle -= 90; // atan2 here measures from 12 o'clock, drawArc from 3 o'clock
        // The result lies above 90 and up to 450, covering the 130–406 key span without wrapping.
        // For example, straight up gives 0 - 90 + 360 = 270, index (270-130)/23 = 6, the "4" key.
        if (angle <= 90)
            angle += 360;

        if (event.getAction() == MotionEvent.ACTION_DOWN ||
            (event.getAction() == MotionEvent.ACTION_MOVE && !mTouchCanceled)) {
            int currentIndex = (int)((angle - startAngle) / angleDistribution);
            // Angles below 130 are before the first key, and from 406 up to 450 past the last
            // key: both select nothing.
            if (angle < startAngle || currentIndex >= ITEM_COUNT) {
                currentIndex = -1;
            }
            mSelectedItem = currentIndex;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a key still selected when the finger lifts is reported, so lifting off the keys
            // or after cancelTouchEvent sends nothing.
            if (mListener != null && mSelectedItem != -1) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                mListener.onDigitSelected(KEYPAD_DIGITS[mSelectedItem]);
            }
            mSelectedItem = -1;
            mTouchCanceled = false; // The next touch sequence starts fresh.
        }

        invalidate();
        return true;
    }
}
