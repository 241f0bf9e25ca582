/*
 * The drawn transform is baseMatrix followed by suppMatrix. fit() rebuilds baseMatrix whenever the
 * drawable or the layout changes, while gestures change only suppMatrix, whose x scale is read
 * back as the zoom. Pinches go through zoomTo, double taps go through zoomAnimated (which calls
 * zoomTo once per frame), and drags translate suppMatrix while zoomed. Every change ends in
 * center(), which shifts suppMatrix to bring the image back into the view and then installs the
 * combined matrix.
 */
package com.pelsator.ImageZoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.pelsator.ImageZoom.easing.Cubic;

/**
 * An ImageView that fits its image into the view and lets the user zoom it, by pinching or by a
 * double tap, and pan it while zoomed, always kept within the image.
 */
public class ImageViewTouch extends ImageView {

    /** True while the photo the user last zoomed is zoomed in past its fitted size. */
    public static boolean isZoomed;

    private static final float MAX_SCALE = 4f;

    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private static final float ANIMATION_MILLIS = 300f;

    private static final long FRAME_MILLIS = 16;

    /** Fits the image into the view. */
    private Matrix baseMatrix = new Matrix();

    /** The user's zoom and pan, applied after baseMatrix; its scale is 1 at the fitted size. */
    private Matrix suppMatrix = new Matrix();

    private ScaleGestureDetector scaleDetector;

    private GestureDetector gestureDetector;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the MATRIX scale type makes the view draw with the matrix that center() passes to
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // getScaleFactor is the change since the last scale event, so multiplying
                        // it into the current zoom gives the new absolute zoom for zoomTo to
                        // clamp; at 2 with a factor of 1.1 the target is 2.2.
                        zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(),
                                detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector following the gesture, so later scroll
                // and double-tap events are reported.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above the fitted size animates back to 1; otherwise the image animates
                // to 2.5 around the tapped point.
                zoomAnimated(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // The distances are the last position minus the current one, so they are
                    // negated to move the image with the finger; center() then pulls it back
                    // inside the view.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    center();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This is null when the ImageView constructor sets a drawable, because the field
        // initialisers have not run yet, so fitting is skipped then.
        if (suppMatrix != null) {
            // A new image starts at its fitted size, with no zoom or pan.
            suppMatrix.reset();
            fit();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress the gesture detector gets no events, so two-finger movement
        // is not also taken as a scroll.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Consuming every event keeps the rest of each gesture coming to this view.
        return true;
    }

    /** The zoom relative to the fitted size. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // suppMatrix only ever gets uniform scales and translations, so its x scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    private void fit() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Without a drawable, a laid-out width or a positive intrinsic width, baseMatrix stays the
        // identity; a drawable without a size reports a width of -1.
        if (drawable != null && getWidth() > 0 && drawable.getIntrinsicWidth() > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            // Example: a 1000x500 image in a 500x500 view gets min(0.5, 1) = 0.5 and becomes
            // 500x250, moved down by (500 - 250) / 2 = 125.
            float scale = Math.min(getWidth() / width, getHeight() / height);
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - width * scale) / 2f,
                    (getHeight() - height * scale) / 2f);
        }
        center();
    }

    /** Scales to the given zoom, kept between the fitted size and MAX_SCALE, around (x, y). */
    private void zoomTo(float scale, float x, float y) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        // postScale multiplies into the current zoom, so the factor is target over current; going
        // from 2 to 3 uses 1.5.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, x, y);
        // Set from the clamped value, so zooming back to exactly 1 clears it; CustomViewPager
        // reads it on every touch.
        isZoomed = scale > 1f;
        center();
    }

    private void zoomAnimated(final float target, final float x, final float y) {
        final float from = getScale();
        final long start = SystemClock.uptimeMillis();
        post(new Runnable() {
            public void run() {
                // The elapsed time is capped at the duration, and the last frame sets the exact
                // target instead of an eased value.
                float time = Math.min(ANIMATION_MILLIS, SystemClock.uptimeMillis() - start);
                if (time < ANIMATION_MILLIS) {
                    zoomTo(Cubic.easeOut(time, from, target - from, ANIMATION_MILLIS), x, y);
                    postDelayed(this, FRAME_MILLIS);
                } else {
                    zoomTo(target, x, y);
                }
            }
        });
    }

    /** Keeps the image within the view: centred where it is smaller, edge to edge otherwise. */
    private void center() {
        Drawable drawable = getDrawable();
        Matrix display = new Matrix(baseMatrix);
        display.postConcat(suppMatrix);
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            display.mapRect(rect);
            float dx = offset(rect.left, rect.right, getWidth());
            float dy = offset(rect.top, rect.bottom, getHeight());
            // The shift also goes into suppMatrix, so the correction is kept for the next gesture
            // and does not only affect drawing.
            suppMatrix.postTranslate(dx, dy);
            display.postTranslate(dx, dy);
        }
        setImageMatrix(display);
    }

    private static float offset(float start, float end, float size) {
        // Example with a view 500 wide: an image from 100 to 300 is narrower and gets (500 - 200)
        // / 2 - 100 = 50, which centres it; an image from 50 to 1050 gets -50, which pins its left
        // edge; an image from -700 to 300 gets 200, which pins its right edge.
        if (end - start < size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }
}
