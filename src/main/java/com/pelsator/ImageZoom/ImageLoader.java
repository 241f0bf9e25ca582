/*
 * Each DisplayImage call records the URL as the view's latest request and answers from the
 * MemoryCache when it can. Otherwise it shows the placeholder and starts an AsyncTask that
 * downloads, decodes and caches the image. When the task finishes on the UI thread, the bitmap is
 * set only if the view still maps to that URL, so a view that has been given another URL keeps its
 * newer request. The view map is weak, so views that are no longer used elsewhere can be
 * collected.
 */
package com.pelsator.ImageZoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.pelsator.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows images from their URL: a cached bitmap at once, otherwise the placeholder while the
 * bitmap is downloaded off the UI thread and kept in the MemoryCache under its URL.
 */
public class ImageLoader {

    private MemoryCache memoryCache = new MemoryCache();

    /** The URL each view is to show last, so a late download does not replace a newer image. */
    private Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        // Bitmaps are kept in memory only, so the context is not needed.
    }

    public MemoryCache getCache() {
        return memoryCache;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before the cache lookup, so even a cache hit overrides a download still running
        // for an older URL of this view.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.image_placeholder);
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                // execute() runs the tasks one after another, so an earlier task for the same URL
                // has already filled the cache.
                Bitmap bitmap = memoryCache.get(url);
                if (bitmap == null) {
                    try {
                        InputStream in = new URL(url).openStream();
                        // decodeStream returns null for data it cannot decode; such a result is
                        // neither cached nor shown, and the placeholder stays.
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (IOException e) {
                        Log.e("ImageLoader", "cannot download " + url, e);
                    }
                    if (bitmap != null) {
                        memoryCache.put(url, bitmap);
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // After a failed download, or once the view has been given a different URL,
                // nothing is set.
                if (bitmap != null && url.equals(imageViews.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }.execute();
    }
}
