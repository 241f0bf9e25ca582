package com.pelsator.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Background work of the AsyncTasks, run when the test says. */
    private final List<Runnable> background = new ArrayList<Runnable>();

    private GraphServer graph;

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        graph = new GraphServer(new File("stubs/photos"));
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    @After
    public void tearDown() {
        graph.stop();
    }

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the queued background work and the UI work it posts, until none is left. */
    private void settle() {
        do {
            while (!background.isEmpty()) {
                background.remove(0).run();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (!background.isEmpty());
    }

    private View page(int position) {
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
        assertEquals(2, MainActivity.pager.getAdapter().getCount());
        assertEquals("Evening sky", text(0, R.id.caption));
        assertTrue(((ViewGroup) activity.findViewById(R.id.admob)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void loadShowsProgressThenDownloadsEachPhotoOnce() {
        launch();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(activity.getString(R.string.dialogWaitTitle), shadowOf(progress).getTitle());

        background.remove(0).run(); // the photo list only
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        ImageViewTouch image = (ImageViewTouch) page(0).findViewById(R.id.img_meme);
        assertEquals(R.drawable.image_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());

        settle();
        String source = activity.imagesList.data.get(0).source;
        assertNotNull(activity.application.imageLoader.getCache().get(source));
        assertSame(activity.application.imageLoader.getCache().get(source),
                ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
