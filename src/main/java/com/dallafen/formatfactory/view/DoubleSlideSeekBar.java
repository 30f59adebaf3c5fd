/*
 * Draws a grey track, a blue segment between two white thumbs, and each value rounded above its
 * thumb. Values map linearly between minRange and bigRange onto a track that is inset by the thumb
 * radius, so thumbs at the ends stay whole. The setters only store values; fix orders and clamps
 * them before each draw and on each touch-down, and callers call init after setting. A gesture
 * picks a thumb on down, moves it on down, move and up, and clears the choice on up or cancel.
 */
package com.dallafen.formatfactory.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a range between minRange and bigRange with two thumbs. The low thumb never passes the big
 * one. A drag moves the thumb nearer to the finger, reports onRange while it moves and onComper
 * when it is let go.
 */
public class DoubleSlideSeekBar extends View {

    /**
     * Which thumb the current gesture moves; DRAG_EITHER lasts only until the first value
     * different from the shared one decides.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LOW = 1;
    private static final int DRAG_BIG = 2;
    private static final int DRAG_EITHER = 3;

    /**
     * No setter orders these four; fix does that when drawing or on touch-down.
     */
    private float minRange = 0;
    private float bigRange = 100;
    private float minValue = 0;
    private float bigValue = 100;

    private Paint linePaint;
    private Paint rangePaint;
    private Paint thumbPaint;
    private Paint thumbStrokePaint;
    private Paint textPaint;
    /**
     * thumbRadius also insets the track ends and sets the measured height; textGap separates the
     * value text from the thumbs.
     */
    private float thumbRadius;
    private float textGap;
    private int dragging = DRAG_NONE;

    private onRangeListener rangeListener;
    private onComperListener comperListener;

    // Called while a thumb moves
    public interface onRangeListener {
        void onRange(float low, float big);
    }

    // Called when the thumb is let go
    public interface onComperListener {
        void onComper(float low, float big);
    }

    public DoubleSlideSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 3.0 the thumb radius is 30 px, the text gap 12 px and the text size
        // 36 px.
        thumbRadius = 10 * density;
        textGap = 4 * density;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        rangePaint = new Paint(linePaint);
        rangePaint.setColor(Color.parseColor("#38A8EE"));

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);

        thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(2 * density);
        thumbStrokePaint.setColor(Color.parseColor("#38A8EE"));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Stored without clamping; if bigRange ends up below minRange, fix sets both values to
     * minRange and valueToX draws both thumbs at the left end.
     */
    public void setMinRange(float minRange) {
        this.minRange = minRange;
        invalidate();
    }

    public void setBigRange(float bigRange) {
        this.bigRange = bigRange;
        invalidate();
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setBigValue(float bigValue) {
        this.bigValue = bigValue;
        invalidate();
    }

    // Brings both values back into the range after the setters and redraws
    public void init() {
        fix();
        invalidate();
    }

    public void setOnRangeListener(onRangeListener listener) {
        this.rangeListener = listener;
    }

    public void setOnComperListener(onComperListener listener) {
        this.comperListener = listener;
    }

    // minRange <= minValue <= bigValue <= bigRange
    private void fix() {
        // minValue is clamped first so bigValue can use it as its lower bound. Example: range
        // 0..100 with minValue 120 and bigValue 50 gives minValue 100 and bigValue 100.
        minValue = clamp(minValue, minRange, bigRange);
        bigValue = clamp(bigValue, minValue, bigRange);
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float lineLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    /**
     * Example: range 0..100 on a track from 20 to 220 px puts value 25 at 70 px. A zero or
     * negative span puts every value at the left end instead of dividing by it.
     */
    private float valueToX(float value) {
        float span = bigRange - minRange;
        if (span <= 0) {
            return lineLeft();
        }
        return lineLeft() + (value - minRange) / span * (lineRight() - lineLeft());
    }

    /**
     * Inverse of valueToX, with the fraction clamped so a finger past either end gives minRange or
     * bigRange. Example: the same track with x 170 gives 75. Before layout the width is not
     * positive and minRange is returned.
     */
    private float xToValue(float x) {
        float width = lineRight() - lineLeft();
        if (width <= 0) {
            return minRange;
        }
        return minRange + clamp((x - lineLeft()) / width, 0, 1) * (bigRange - minRange);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the value text above the thumbs
        int height = (int) (getPaddingTop() + textPaint.getTextSize() + textGap + thumbRadius * 2 + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        fix();
        // Thumb centres sit one radius above the bottom padding, leaving the space above for the
        // text.
        float cy = getHeight() - getPaddingBottom() - thumbRadius;
        float lowX = valueToX(minValue);
        float bigX = valueToX(bigValue);

        canvas.drawLine(lineLeft(), cy, lineRight(), cy, linePaint);
        canvas.drawLine(lowX, cy, bigX, cy, rangePaint);

        // The radius is reduced by the stroke width, so the stroke, which is centred on the
        // circle's edge, stays inside thumbRadius.
        canvas.drawCircle(lowX, cy, thumbRadius - thumbStrokePaint.getStrokeWidth(), thumbPaint);
        canvas.drawCircle(lowX, cy, thumbRadius - thumbStrokePaint.getStrokeWidth(), thumbStrokePaint);
        canvas.drawCircle(bigX, cy, thumbRadius - thumbStrokePaint.getStrokeWidth(), thumbPaint);
        canvas.drawCircle(bigX, cy, thumbRadius - thumbStrokePaint.getStrokeWidth(), thumbStrokePaint);

        float textY = cy - thumbRadius - textGap;
        canvas.drawText(String.valueOf(Math.round(minValue)), lowX, textY, textPaint);
        canvas.drawText(String.valueOf(Math.round(bigValue)), bigX, textY, textPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fix();
                if (minValue == bigValue) {
                    // Thumbs on top of each other: the direction of the drag picks one
                    dragging = DRAG_EITHER;
                } else {
                    // The thumb nearer to the finger follows it
                    dragging = Math.abs(x - valueToX(minValue)) < Math.abs(x - valueToX(bigValue)) ? DRAG_LOW : DRAG_BIG;
                }
                // Keeps a scrolling parent from intercepting the rest of this gesture.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The down position itself moves the chosen thumb, so a tap makes the thumb jump
                // to the finger.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == DRAG_NONE) {
                    return false;
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging == DRAG_NONE) {
                    return false;
                }
                // The last position is applied before onComper, so the listener gets the values
                // where the finger left.
                moveThumb(x);
                dragging = DRAG_NONE;
                if (comperListener != null) {
                    comperListener.onComper(minValue, bigValue);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without onComper; values already moved stay as they are.
                dragging = DRAG_NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (dragging == DRAG_EITHER) {
            // With both thumbs on one value, a finger to the left picks the low thumb and one to
            // the right picks the big thumb; an unchanged value waits.
            if (value == minValue) {
                return;
            }
            dragging = value < minValue ? DRAG_LOW : DRAG_BIG;
        }
        float oldLow = minValue;
        float oldBig = bigValue;
        if (dragging == DRAG_LOW) {
            // Clamping against the other thumb keeps the order: the low thumb dragged past the big
            // one stops at bigValue.
            minValue = clamp(value, minRange, bigValue);
        } else {
            bigValue = clamp(value, minValue, bigRange);
        }
        // Redraws and onRange happen only on a real change, so a thumb pinned at a limit reports
        // nothing.
        if (oldLow != minValue || oldBig != bigValue) {
            invalidate();
            if (rangeListener != null) {
                rangeListener.onRange(minValue, bigValue);
            }
        }
    }
}
