package com.dallafen.formatfactory.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dallafen.formatfactory.R;

/**
 * Rounds the image by drawing a white rounded rectangle into one layer and compositing the image
 * over it with SRC_IN.
 */
public class RoundCornerImageView extends AppCompatImageView
{
    private final RectF roundRect = new RectF();
    private final Path roundPath = new Path();
    private int cornerRadius;
    private int roundedCorners;
    private Paint maskPaint = null;
    private Paint zonePaint = null;

    /**
     * Corner flags are bits meant to be ORed together; CORNER_ALL has all four set.
     */
    public static final int CORNER_TOP_LEFT = 0x0001;
    public static final int CORNER_TOP_RIGHT = 0x0002;
    public static final int CORNER_BOTTOM_RIGHT = 0x0004;
    public static final int CORNER_BOTTOM_LEFT = 0x0008;
    public static final int CORNER_ALL = 0x000F;
    public static final int CORNER_NONE = 0x0000;

    private static final int[] CORNERS =
            {CORNER_TOP_LEFT, CORNER_TOP_RIGHT, CORNER_BOTTOM_RIGHT, CORNER_BOTTOM_LEFT};

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);

        // The defaults are no radius and no rounded corners.
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundCornerImageView_cornerRadius, 0);
        roundedCorners = a.getInt(R.styleable.RoundCornerImageView_roundedCorners, CORNER_NONE);
        a.recycle();

        // Paints are created only for a positive radius here; setCornerRadius creates them later,
        // before draw needs them.
        if (cornerRadius > 0) {
            initCornerPaint();
        }
    }

    private void initCornerPaint() {
        // Creates the paints once, so repeated calls reuse them.
        if (maskPaint == null || zonePaint == null) {
            maskPaint = new Paint();
            maskPaint.setAntiAlias(true);
            // Keeps only the image pixels that fall inside the rounded zone
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskPaint.setFilterBitmap(true);
            zonePaint = new Paint();
            zonePaint.setAntiAlias(true);
            zonePaint.setFilterBitmap(true);
            zonePaint.setColor(Color.WHITE);
        }
    }

    public void setCornerRadius(int radius) {
        initCornerPaint();
        if (cornerRadius != radius) {
            cornerRadius = radius;
            setPath();
            invalidate();
        }
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void draw(Canvas canvas) {
        // With no radius or no corner flags (setPath then builds no zone) all layer work is
        // skipped and the image draws normally.
        if (cornerRadius < 1 || roundedCorners == CORNER_NONE) {
            super.draw(canvas);
        } else {
            if (roundedCorners != CORNER_NONE) {
                // This outer layer holds the white zone that the image layer is blended onto when
                // it is restored.
                canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawPath(roundPath, zonePaint);
            }

            // The image goes into its own layer; on restore maskPaint keeps only the pixels that
            // fall over the white zone.
            canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // roundRect depends on the view size, so it is rebuilt on every size change.
        setPath();
    }

    private void setPath() {
        // With no radius or no corner flags, roundRect and roundPath keep what they had before.
        if (cornerRadius < 1 || roundedCorners == CORNER_NONE)
            return;

        int w = getWidth();
        int h = getHeight();
        roundRect.set(0, 0, w, h);
        // Radii go in the order of CORNERS (top-left, top-right, bottom-right, bottom-left), an x
        // and a y for each; a corner whose flag is not set keeps 0 and stays square.
        float[] radii = new float[8];
        for (int i = 0; i < CORNERS.length; i++) {
            if (isCornerRounded(CORNERS[i])) {
                radii[2 * i] = radii[2 * i + 1] = cornerRadius;
            }
        }
        roundPath.reset();
        roundPath.addRoundRect(roundRect, radii, Path.Direction.CW);
    }



    public boolean isCornerRounded(int corner) {
        // This is true only if every bit in corner is set, so CORNER_ALL needs all four.
        return (roundedCorners & corner) == corner;
    }
}
