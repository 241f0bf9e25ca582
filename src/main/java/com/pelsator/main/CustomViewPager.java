/*
 * Reads the static ImageViewTouch.isZoomed on each touch event; while it is true, the pager
 * neither intercepts nor handles touches, so paging stops until the photo is back at its fitted
 * size.
 */
package com.pelsator.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelsator.ImageZoom.ImageViewTouch;

/**
 * A ViewPager that leaves every touch to the photo while it is zoomed, so a drag pans the photo
 * instead of changing the page.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so the pager's own handling never sees the event while zoomed.
        return !ImageViewTouch.isZoomed && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !ImageViewTouch.isZoomed && super.onTouchEvent(event);
    }
}
