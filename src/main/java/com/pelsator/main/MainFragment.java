/*
 * Builds one pager page: a zoomable image loaded by URL, its caption, share and save buttons that
 * call back into MainActivity, and a like button. The like button's label comes from checkIfLikes,
 * which queries the photo's like_info over FQL on a background thread using the active session's
 * token. likePhoto publishes a like the same way and, when the reply is "true", reruns
 * checkIfLikes to refresh the label. imageBean must be set before onCreateView runs.
 */
package com.pelsator.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.pelsator.ImageZoom.ImageViewTouch;
import com.pelsator.R;
import com.restfb.DefaultFacebookClient;
import com.restfb.exception.FacebookException;
import com.restfb.json.JsonObject;

import java.util.Arrays;
import java.util.List;

public class MainFragment extends Fragment {

    public ImageBean imageBean;

    private Button btnLikes;

    public MainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container,
                false);
        ImageViewTouch image = (ImageViewTouch) rootView.findViewById(R.id.img_meme);
        TextView tvcaption = (TextView) rootView.findViewById(R.id.caption);

        tvcaption.setText(imageBean.name);

        ((MainActivity) getActivity()).application.imageLoader.DisplayImage(imageBean.source, image);

        btnLikes = (Button) rootView.findViewById(R.id.btnlike);

        // This runs on every view creation, so the label is fetched again whenever the pager
        // recreates this page.
        checkIfLikes();

        rootView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                ((MainActivity) getActivity()).shareImg();

            }
        });

        rootView.findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                ((MainActivity) getActivity()).saveImg();
            }
        });

        rootView.findViewById(R.id.btnlike).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Session session = Session.getActiveSession();
                // When an open session lacks publish_stream, publish permission is requested
                // first and likePhoto is called once it is granted; otherwise likePhoto is called
                // directly.
                if (session.isOpened() && !session.getPermissions().contains("publish_stream")) {
                    session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
                            getActivity(), Arrays.asList("publish_stream"))
                            .setCallback(new Session.StatusCallback() {
                                public void call(Session session, SessionState state, Exception exception) {
                                    // The callback only checks the permissions that were granted,
                                    // so if the user declines nothing is liked.
                                    if (session.getPermissions().contains("publish_stream"))
                                        likePhoto();
                                }
                            }));

                } else
                    likePhoto();

            }
        });

        return rootView;
    }

    public void likePhoto() {
        new AsyncTask<Void, Boolean, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {

                // This stays false on any exception, and onPostExecute then skips the refresh.
                boolean liked = false;

                try {

                    Session session = Session.getActiveSession();

                    DefaultFacebookClient facebookClient = new DefaultFacebookClient(
                            session.getAccessToken());

                    // This posts to the photo's likes edge and reads the reply body as a plain
                    // string, which the next line compares with "true".
                    String result = facebookClient.publish(imageBean.id + "/likes", String.class);

                    liked = result.equals("true");

                } catch (FacebookException e) {
                    Log.e("liking", String.valueOf(e.getMessage()));

                } catch (Exception e) {
                    Log.e("liking", String.valueOf(e.getMessage()));

                }

                return liked;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Only a confirmed like triggers a new lookup; a failed like leaves the label
                // unchanged.
                if (result) {
                    checkIfLikes();
                }
            }

        }.execute();

    }

    public void checkIfLikes() {
        new AsyncTask<Void, LikeBean, LikeBean>() {

            @Override
            protected LikeBean doInBackground(Void... params) {
                // The defaults, count 0 and liked false, are returned when the query or the
                // parsing throws, so the label then shows not liked with 0 likes.
                LikeBean bean = new LikeBean();

                try {

                    Session session = Session.getActiveSession();

                    DefaultFacebookClient facebookClient = new DefaultFacebookClient(
                            session.getAccessToken());

                    String query = "SELECT like_info FROM photo WHERE object_id =" + imageBean.id;

                    List<JsonObject> result = facebookClient.executeFqlQuery(query, JsonObject.class);

                    // Only the first row is read, because the query matches a single photo by its
                    // object id.
                    JsonObject dataJSON = result.get(0).getJsonObject("like_info");

                    bean.count = dataJSON.getInt("like_count");
                    bean.liked = dataJSON.getBoolean("user_likes");

                } catch (FacebookException e) {

                } catch (Exception e) {

                }

                return bean;
            }

            @Override
            protected void onPostExecute(LikeBean result) {
                // The fragment may have been detached while the query ran, and with no activity
                // the strings can't be loaded, so the update is skipped.
                if (getActivity() != null) {
                    String s = result.liked ? getActivity().getString(R.string.tvliked) : getActivity()
                            .getString(R.string.tvlike);

                    String likes = getActivity().getString(R.string.tvlikes);

                    // For example, with liked true and count 3 the label is the tvliked string,
                    // then " (3 ", then the tvlikes string, then ")".
                    btnLikes.setText(s + " (" + result.count + " " + likes + ")");
                }
            }

        }.execute();

    }

}
