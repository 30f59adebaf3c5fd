package com.dallafen.formatfactory.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

        // Indices 0 and 1 follow the attribute order of the styleable; the defaults are no radius
        // and no rounded corners.
        cornerRadius = a.getDimensionPixelSize(0, 0);
        roundedCorners = a.getInt(1, CORNER_NONE);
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
        // A radius of exactly 0 skips all layer work and draws normally.
        if (cornerRadius == 0) {
            super.draw(canvas);
        } else {
            if (roundedCorners != CORNER_NONE) {
                // This outer layer holds the white zone that the image layer is blended onto when
                // it is restored.
                canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, zonePaint);
            }

            // The image goes into its own layer; on restore maskPaint keeps only the pixels that
            // fall over the white zone.
            canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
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
        // With no radius or no corner flags, roundRect keeps whatever bounds it had before.
        if (cornerRadius < 1 || roundedCorners == CORNER_NONE)
            return;

        int w = getWidth();
        int h = getHeight();
        // The rect is pushed past the edge on sides whose corners stay square
        if (isCornerRounded(RoundCornerImageView.CORNER_TOP_LEFT) && isCornerRounded(RoundCornerImageView.CORNER_TOP_RIGHT)
                && isCornerRounded(RoundCornerImageView.CORNER_BOTTOM_LEFT) && isCornerRounded(RoundCornerImageView.CORNER_BOTTOM_RIGHT)) {
            roundRect.set(0, 0, w, h);
        } else if (isCornerRounded(RoundCornerImageView.CORNER_TOP_LEFT) && isCornerRounded(RoundCornerImageView.CORNER_BOTTOM_LEFT)) {
            // Example: with a width of 200 and a radius of 20, the rect spans 0 to 220, so the
            // right corners lie outside the view and stay square.
            roundRect.set(0, 0, w + cornerRadius, h);
        } else if (isCornerRounded(RoundCornerImageView.CORNER_TOP_RIGHT) && isCornerRounded(RoundCornerImageView.CORNER_BOTTOM_RIGHT)) {
            roundRect.set(-cornerRadius, 0, w, h);
        }
    }



    public boolean isCornerRounded(int corner) {
        // This is true only if every bit in corner is set, so CORNER_ALL needs all four.
        return (roundedCorners & corner) == corner;
    }
}
