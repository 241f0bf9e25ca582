/*
 * Wraps a synchronized HashMap, so download threads and the UI thread can read and write it
 * concurrently. Nothing ever removes an entry, so every cached bitmap stays in memory for as long
 * as the cache does.
 */
package com.pelsator.ImageZoom;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloaded bitmaps in memory, keyed by their URL. Safe to use from several threads.
 */
public class MemoryCache {

    private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    /**
     * Returns the bitmap kept for the url, or null when it has not been downloaded.
     */
    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        // A second put for the same url replaces the earlier bitmap.
        cache.put(url, bitmap);
    }
}
