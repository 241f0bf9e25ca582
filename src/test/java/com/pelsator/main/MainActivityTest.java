/*
 * Drives MainActivity under Robolectric against a local HTTPS Graph server that serves the image
 * files of stubs/photos, and checks what the views show. Every AsyncTask body waits in the
 * background list. A test can therefore run the photo-list load alone and look at the screen
 * before any photo arrives, or call settle to run everything. Each test starts a fresh server in
 * setUp and stops it in tearDown, so likes recorded in one test never reach another.
 * MainActivity.pager and ImageViewTouch.isZoomed are static, so the tests read them from the
 * class.
 */
package com.pelsator.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;
import com.pelsator.CustomApplication;
import com.pelsator.ImageZoom.ImageViewTouch;
import com.pelsator.R;
import com.restfb.DefaultFacebookClient;

import graph.GraphServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app launched against the Graph API replacement serving stubs/photos, used through its views.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives failedLoadShowsProblemAndRetries an empty folder to point the server at; JUnit deletes
     * it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Background work of the AsyncTasks, run when the test says. */
    private final List<Runnable> background = new ArrayList<Runnable>();

    /**
     * failedLoadShowsProblemAndRetries reassigns this after stopping the first server, so tearDown
     * always stops the server that is running.
     */
    private GraphServer graph;

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        graph = new GraphServer(new File("stubs/photos"));
        // Sends each AsyncTask's background body into the list instead of a pool thread, so the
        // bodies wait there in the order they were submitted.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    private void launch() {
        // setup drives create, start, resume and visible, so when this returns the list task is
        // queued and the progress dialog is up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the queued background work and the UI work it posts, until none is left. */
    private void settle() {
        // Loops because the main-thread results of one batch can queue more tasks, as the photo
        // list does for its image loads; idleFor also moves the clock one second so delayed posts
        // run too.
        do {
            while (!background.isEmpty()) {
                background.remove(0).run();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (!background.isEmpty());
    }

    private View page(int position) {
        // Finds a page by position through the static pager's adapter, which the activity fills
        // once the photo list has arrived.
        return ((Fragment) MainActivity.pager.getAdapter().instantiateItem(MainActivity.pager, position)).getView();
    }

    private String text(int position, int id) {
        return ((TextView) page(position).findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsThePagePhotos() {
        launch();
        settle();

        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
        // There are two pages because stubs/photos holds two image files; the first caption is the
        // name of the first file in name order, without its extension.
        assertEquals(2, MainActivity.pager.getAdapter().getCount());
        assertEquals("Evening sky", text(0, R.id.caption));
        assertTrue(((ViewGroup) activity.findViewById(R.id.admob)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void loadShowsProgressThenThePhotos() {
        launch();
        // The dialog is up right after launch because the photo-list task is queued but has not
        // run.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(activity.getString(R.string.dialogWaitTitle), shadowOf(progress).getTitle());
        assertEquals(activity.getString(R.string.dialogWaitMessage), shadowOf(progress).getMessage());

        background.remove(0).run(); // the photo list only
        // Idling runs the list task's result on the main thread, which closes the dialog and
        // queues the image loads without running them.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        ImageViewTouch image = (ImageViewTouch) page(0).findViewById(R.id.img_meme);
        // Until its image load runs, a page shows the placeholder resource.
        assertEquals(R.drawable.image_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());

        settle();
        // The loaded bitmap is kept in the loader's cache under the photo's source URL, and the
        // page shows that same object.
        String source = activity.imagesList.data.get(0).source;
        assertNotNull(activity.application.imageLoader.getCache().get(source));
        assertSame(activity.application.imageLoader.getCache().get(source),
                ((BitmapDrawable) image.getDrawable()).getBitmap());
        // The share and save tests check their files against this same width of 240.
        assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void failedLoadShowsProblemAndRetries() throws Exception {
        // With no image files the server answers with an empty data array, which the activity
        // treats as a failed load.
        graph.photos = folder.newFolder("empty");
        launch();
        settle();
        View problem = activity.findViewById(R.id.problemimage);
        assertEquals(View.VISIBLE, problem.getVisibility());
        assertEquals(View.GONE, MainActivity.pager.getVisibility());

        MainBL mainBL = activity.application.mainBL;
        // A reply without the data array must also leave the problem image up; the saved MainBL is
        // put back afterwards.
        activity.application.mainBL = new MainBL(null, null, null) {
            public ImagesBean getImages(String accessToken) {
                return new ImagesBean(); // a reply without the data array
            }
        };
        activity.findViewById(R.id.refresh).performClick();
        settle();
        assertEquals(View.VISIBLE, problem.getVisibility());
        activity.application.mainBL = mainBL;

        // With the server stopped the request meets a refused connection, the third kind of
        // failure.
        graph.stop(); // connection refused
        activity.findViewById(R.id.refresh).performClick();
        settle();
        assertEquals(View.VISIBLE, problem.getVisibility());

        // The old server was stopped, so a new one can bind the port again; clicking the problem
        // image retries like the refresh button.
        graph = new GraphServer(new File("stubs/photos"));
        problem.performClick();
        settle();
        assertEquals(View.GONE, problem.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.pager.getVisibility());
        assertEquals(2, MainActivity.pager.getAdapter().getCount());
    }

    private void swipe(float fromX, float toX) {
        View pager = MainActivity.pager;
        long time = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Five moves ten milliseconds apart, then the release at 60 ms, make a fast drag over 80%
        // of the width, which the pager takes as a page change.
        for (int step = 1; step <= 5; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, toX, y, 0));
        // settle lets the pager finish scrolling before the caller reads the current item.
        settle();
    }

    private void doubleTap(View view) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The second tap starts 150 ms after the first, inside Android's default 300 ms double-tap
        // timeout, so the gesture is seen as a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time + 150, time + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time + 150, time + 200, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static float scale(ImageViewTouch image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void zoomBlocksSwipeUntilZoomedOut() {
        launch();
        settle();
        int width = MainActivity.pager.getWidth();
        swipe(width * 0.9f, width * 0.1f);
        assertEquals(1, MainActivity.pager.getCurrentItem());

        ImageViewTouch image = (ImageViewTouch) page(1).findViewById(R.id.img_meme);
        // This is the scale at which the image fits its view, before any zoom.
        float fitted = scale(image);
        doubleTap(image);
        assertTrue(ImageViewTouch.isZoomed);
        assertTrue(scale(image) > fitted * 2);
        // While zoomed, a swipe back must not leave page 1.
        swipe(width * 0.1f, width * 0.9f);
        assertEquals(1, MainActivity.pager.getCurrentItem());

        doubleTap(image);
        assertFalse(ImageViewTouch.isZoomed);
        // The second double tap returns exactly to the fitted scale, after which the pager accepts
        // swipes again.
        assertEquals(fitted, scale(image), 0.001f);
        swipe(width * 0.1f, width * 0.9f);
        assertEquals(0, MainActivity.pager.getCurrentItem());

        doubleTap((View) page(0).findViewById(R.id.img_meme));
        assertTrue(ImageViewTouch.isZoomed);
        // Refreshing must clear the static zoom flag even though no zoom-out gesture happened.
        activity.findViewById(R.id.refresh).performClick();
        settle();
        assertFalse(ImageViewTouch.isZoomed);
    }

    @Test
    public void shareOffersTheCachedPhotoAsJpeg() throws Exception {
        launch();
        settle();
        page(0).findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream Uri carries a file path, which is read back to check the written image.
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertJpeg(file, 240);
    }

    private static void assertJpeg(File file, int width) throws Exception {
        FileInputStream in = new FileInputStream(file);
        // FF D8 is the start-of-image marker that every JPEG file begins with.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
        in.close();
        assertEquals(width, BitmapFactory.decodeFile(file.getPath()).getWidth());
    }

    @Test
    public void saveWritesANewJpegEachTime() throws Exception {
        launch();
        settle();
        page(0).findViewById(R.id.btnsave).performClick();
        page(0).findViewById(R.id.btnsave).performClick();

        // Two clicks give two files, so each save picks a new name instead of overwriting the last
        // one.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "PelsaTor").listFiles();
        assertEquals(2, saved.length);
        for (File file : saved) {
            assertTrue(file.getName().endsWith(".jpg"));
            assertJpeg(file, 240);
        }
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        // Index 1 is the media-scan broadcast of the second save, and its file name PelsaTor_2.jpg
        // shows the numbering.
        Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.getAction());
        assertEquals(new File(saved[0].getParentFile(), "PelsaTor_2.jpg"), new File(broadcast.getData().getPath()));
    }

    @Test
    public void shareAndSaveNeedTheCachedPhoto() {
        launch();
        // Only the list task runs, so the pages exist but the image cache is empty.
        background.remove(0).run(); // the photo list, not the photos
        shadowOf(Looper.getMainLooper()).idle();

        page(0).findViewById(R.id.share).performClick();
        assertEquals(activity.getString(R.string.errorsaving), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The toast is cleared so that the next assertion sees the save button's own toast and not
        // the one left by share.
        ShadowToast.reset();
        page(0).findViewById(R.id.btnsave).performClick();
        assertEquals(activity.getString(R.string.errorsaving), ShadowToast.getTextOfLatestToast());
        // A failed save must not even create the PelsaTor folder.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PelsaTor").exists());
    }

    @Test
    public void likeButtonShowsTheCount() {
        // Another token likes photo 2 before launch, so page 1 shows one like that this user has
        // not given.
        new DefaultFacebookClient("another-user").publish("2/likes", String.class);
        launch();
        settle();

        assertEquals("Like (0 likes)", text(0, R.id.btnlike));
        assertEquals("Like (1 likes)", text(1, R.id.btnlike));
    }

    @Test
    public void likeButtonLikesThePhoto() throws Exception {
        launch();
        settle();

        page(0).findViewById(R.id.btnlike).performClick(); // asks for the publish permission first
        // settle runs the posted permission grant and then the like request that it triggers.
        settle();
        assertEquals("Liked (1 likes)", text(0, R.id.btnlike));

        // With the server down the like fails, and the label keeps its earlier text.
        graph.stop();
        page(1).findViewById(R.id.btnlike).performClick();
        settle();
        assertEquals("Like (0 likes)", text(1, R.id.btnlike));
    }
}
