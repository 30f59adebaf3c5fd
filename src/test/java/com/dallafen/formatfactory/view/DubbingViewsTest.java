/*
 * Drives DoubleSlideSeekBar under Robolectric. layout gives it a 0..100 range and a 400 px width,
 * and records each pair of low and big values the listener reports in comper. drag sends down,
 * move and up touches at the x of the given values. The tests check the lines, circles and texts
 * drawn on a shadow canvas, and the pair reported after each drag.
 */
package com.dallafen.formatfactory.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class DubbingViewsTest {
    private static final int WIDTH = 400;

    private final DoubleSlideSeekBar bar = new DoubleSlideSeekBar(RuntimeEnvironment.getApplication());
    /**
     * Ten dp in pixels. x assumes thumb centres run from this radius to WIDTH minus it.
     */
    private final float radius = 10 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
    private final float[] comper = new float[2];

    /** Where a value of 0..100 sits. */
    private float x(float value) {
        // At density 1 the radius is 10 px, so value 20 sits at 10 + 0.2 * 380 = 86 px and value
        // 80 at 314 px.
        return radius + value / 100 * (WIDTH - 2 * radius);
    }

    private void touch(int action, float value) {
        long now = SystemClock.uptimeMillis();
        // The touch is placed at half the laid-out height, so it lands on the track whatever
        // height measure chose.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x(value), bar.getHeight() / 2f, 0));
    }

    private void drag(float from, float to) {
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    private void layout(float low, float big) {
        bar.setMinRange(0);
        bar.setBigRange(100);
        bar.setMinValue(low);
        bar.setBigValue(big);
        bar.init();
        // An unspecified height lets the bar choose its own, and the canvas in the draw test is
        // then sized from it.
        bar.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        // Set after layout, so comper only holds values the bar reports after this point, which in
        // these tests means during drags.
        bar.setOnComperListener((l, b) -> {
            comper[0] = l;
            comper[1] = b;
        });
    }

    @Test
    public void rangeBarDrawsItsThumbsAndValues() {
        layout(20, 80);
        Canvas canvas = new Canvas(Bitmap.createBitmap(WIDTH, bar.getHeight(), Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The test expects the second drawn line to be the span between the thumbs, the first
        // circle at the low value and the fourth at the big one.
        assertEquals(x(20), drawn.getDrawnLine(1).startX, 0.5);
        assertEquals(x(80), drawn.getDrawnLine(1).stopX, 0.5);
        assertEquals(x(20), drawn.getDrawnCircle(0).centerX, 0.5);
        assertEquals(x(80), drawn.getDrawnCircle(3).centerX, 0.5);
        // Values are expected as whole-number text, "20" rather than "20.0".
        assertEquals("20", drawn.getDrawnTextEvent(0).text);
        assertEquals("80", drawn.getDrawnTextEvent(1).text);
    }

    @Test
    public void thumbsMoveButLowNeverPassesBig() {
        layout(20, 80);
        // The touch at 30 is nearer the low thumb at 20 than the big thumb at 80, so the low thumb
        // is expected to move, to 50.
        drag(30, 50);
        assertArrayEquals(new float[]{50, 80}, comper, 0.5f);
        // the big thumb dragged below the low one stops on it
        drag(80, 10);
        assertArrayEquals(new float[]{50, 50}, comper, 0.5f);
        // thumbs on each other: the drag's direction picks one
        drag(50, 90);
        assertArrayEquals(new float[]{50, 90}, comper, 0.5f);
        // 120 lies past the track's right end, and the value is expected to be clamped to 100.
        drag(90, 120);
        assertArrayEquals(new float[]{50, 100}, comper, 0.5f);
    }
}
