/*
 * Shows a swipeable pager of remote photos under a banner ad, and lets the current page be shared
 * or saved. onCreate starts a load through getImages, which runs MainBL.getImages off the UI
 * thread behind a progress wrapper. On success it replaces imagesList and installs a new
 * PhotoFlipperAdapter, and the refresh button and the problem image rerun the same load. shareImg
 * and saveImg look up the current page's bitmap in the image loader's memory cache by the bean's
 * source URL, so they succeed only once that image is cached. MainFragment reaches this activity's
 * application field and its share and save methods through getActivity().
 */
package com.pelsator.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.pelsator.AppRater;
import com.pelsator.CustomActivity;
import com.pelsator.CustomApplication;
import com.pelsator.ImageZoom.ImageViewTouch;
import com.pelsator.ImageZoom.MemoryCache;
import com.pelsator.R;
import com.pelsator.commons.BusinessLogic;
import com.pelsator.commons.BusinessLogicImplWithProgress;
import com.pelsator.exception.BLException;
import com.pelsator.utils.GeneralUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MainActivity extends CustomActivity {

    private AdView adView;

    private BusinessLogicImplWithProgress<ImagesBean> getImages;

    public static CustomViewPager pager;

    private PagerAdapter adapter;

    private ImageView problem;

    public CustomApplication application;

    public ImagesBean imagesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This copies the inherited application into a public field so that MainFragment can reach
        // the image loader through it.
        application = super.application;

        // Each successful load replaces this bean wholesale, and the indexes of its data list
        // match the pager positions.
        imagesList = new ImagesBean();

        problem = (ImageView) findViewById(R.id.problemimage);

        pager = (CustomViewPager) findViewById(R.id.viewpager);

        AppRater.app_launched(this);
        // The first load starts at once, and the refresh button and the problem image below both
        // rerun the same request.
        getImages();

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getImages();

            }
        });

        findViewById(R.id.problemimage).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getImages();

            }
        });

        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

        // The banner goes into the admob container and requests its first ad here.
        LinearLayout layout = (LinearLayout) findViewById(R.id.admob);
        layout.addView(adView);
        adView.loadAd(new AdRequest());

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change requests a fresh banner ad, so the ads refresh as the user
                // swipes.
                adView.loadAd(new AdRequest());

            }
        });

    }

    void shareImg() {
        CustomViewPager pager = (CustomViewPager) findViewById(R.id.viewpager);

        MemoryCache cache = application.imageLoader.getCache();

        // The cache key is the bean's source URL, the same string MainFragment passes to
        // DisplayImage; when the cache holds no bitmap for it, the else branch shows the error
        // toast.
        Bitmap currentbitmap = cache.get(imagesList.data.get(pager.getCurrentItem()).source);

        if (currentbitmap != null) {
            try {

                GeneralUtils.shareImage(currentbitmap, this);
            } catch (IOException e) {
                e.printStackTrace();
                // Share failures reuse the save error message.
                Toast.makeText(this, getString(R.string.errorsaving), Toast.LENGTH_LONG).show();

            }
        } else {
            Toast.makeText(this, getString(R.string.errorsaving), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Saves the current page's cached bitmap as a JPEG under PelsaTor. A toast reports
     * success or failure, and a missing bitmap counts as a failure.
     */
    void saveImg() {
        MemoryCache cache = application.imageLoader.getCache();

        // This uses the same cache lookup as shareImg, keyed by the current page's source URL.
        Bitmap currentbitmap = cache.get(imagesList.data.get(pager.getCurrentItem()).source);

        if (currentbitmap != null) {
            try {

                File saved = GeneralUtils.saveDrawable(currentbitmap, "PelsaTor", ".jpg");
                Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_LONG).show();

                // The ACTION_MEDIA_SCANNER_SCAN_FILE broadcast asks the media scanner to index the
                // saved file, so it shows up in galleries.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));

            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.errorsaving), Toast.LENGTH_LONG).show();

            }
        } else {
            Toast.makeText(this, getString(R.string.errorsaving), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * load the images and show them in the pager.
     */
    private void getImages() {
        // A new task object is built on each call because an AsyncTask can execute only once; the
        // wrapper is given the wait dialog's title and message strings.
        getImages = new BusinessLogicImplWithProgress<ImagesBean>(new BusinessLogic.Execution<ImagesBean>() {

            public ImagesBean onExecute() throws BLException {
                // This runs on the background thread and reads the access token at execution time;
                // a BLException thrown by MainBL reaches onFailure.
                return application.mainBL.getImages(application.accessToken);

            }

        }, MainActivity.this, getString(R.string.dialogWaitTitle), getString(R.string.dialogWaitMessage));

        getImages.execute(new BusinessLogic.Callback<ImagesBean>() {

            @Override
            public void onSuccess(ImagesBean result) {
                Log.i("Provider", "on Success:" + result);

                ImageViewTouch.isZoomed = false;

                imagesList = result;
                // A missing or empty list shows the problem image instead of the pager, but the
                // adapter below is still replaced, so the old pages disappear.
                if (result.data == null || result.data.size() == 0) {
                    problem.setVisibility(View.VISIBLE);
                    pager.setVisibility(View.GONE);
                } else {
                    problem.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                }

                // A fresh adapter is built for each load, and because getItemPosition returns
                // POSITION_NONE, the pager drops the existing fragments instead of reusing them.
                adapter = new PhotoFlipperAdapter(getSupportFragmentManager(), result.data);
                pager.setAdapter(adapter);

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(BLException exception) {
                // On any failure the problem image is shown, and since it has a click listener it
                // also works as a tap-to-retry button.
                problem.setVisibility(View.VISIBLE);
                pager.setVisibility(View.GONE);

            }

            @Override
            public void onComplete() {

            }

        });

    }

    /**
     * Creates one MainFragment per ImageBean; FragmentStatePagerAdapter keeps only nearby
     * fragments alive and saves the state of the others.
     */
    public class PhotoFlipperAdapter extends FragmentStatePagerAdapter {
        private List<ImageBean> list;

        public PhotoFlipperAdapter(FragmentManager fm, List<ImageBean> list) {
            super(fm);
            this.list = list;
        }

        public int getCount() {
            // A null list, as when the response had no data array, gives zero pages.
            return list == null ? 0 : list.size();
        }

        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every fragment as removed whenever the data
            // changes, which forces the pages to be recreated.
            return PagerAdapter.POSITION_NONE;
        }

        public Fragment getItem(int index) {

            MainFragment fragment = new MainFragment();
            // The bean is handed over through a public field, and MainFragment reads it in
            // onCreateView.
            fragment.imageBean = list.get(index);
            return fragment;

        }
    }

    /**
     * Renders a laid-out view into a new ARGB_8888 bitmap of its current size, painting its
     * background first, or white when it has none. A view with zero width or height makes
     * createBitmap throw.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Supplies activity_main as the layout for CustomActivity's content hook.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);

    }

}
