/*
 * Shows one story as either an image or a video, with an optional action button that hands the
 * story's target back to the host. newInstance puts the story model in the arguments, onCreate
 * reads it back, and onCreateView binds it after finding the views. Image stories load through
 * Glide; video stories play from a URL produced by the app's proxy cache, starting once the player
 * is prepared. The host drives playback through pauseVideo and resumeVideo, which post their work
 * to a Handler and share the startPending flag. The host must implement StoryListener, because
 * every callback casts to it.
 */
package app.trading;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.lannoza.R;
import com.lannoza.model.StoryBannerModel;
import com.lannoza.model.StoryDetailsModel;
import com.lannoza.session.MyApp;
import com.lannoza.util.StoryListener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.util.Logger;

public class StoryFragment extends Fragment {

    private StoryDetailsModel story;
    private Context context;
    private ImageView image;
    private VideoView video;
    private LinearLayout actionLayout;
    private ProgressBar progress;
    /**
     * Position to seek to when the player is prepared; only a value above zero takes the
     * seek-and-start branch of onVideoPrepared.
     */
    private int pausePosition = 0;
    /**
     * Cleared when the action button is tapped and while a video is loading, and set again once a
     * video has been prepared from its start.
     */
    private boolean autoPlay = true;
    // Set when playback was paused, so that resumeVideo() starts it again
    private boolean startPending = true;
    /**
     * Host activity, cast to StoryListener for loader and action callbacks; set by the constructor
     * or, when still null, by onCreateView from getActivity().
     */
    private FragmentActivity listener;

    public StoryFragment() {
    }

    public StoryFragment(FragmentActivity listener) {
        this.listener = listener;
    }

    private void onActionClick(View view) {
        // Copies the action, match, sport and contest ids into a StoryBannerModel for the host to
        // act on.
        autoPlay = false;
        StoryBannerModel m = new StoryBannerModel();
        m.setStoryAction(story.getStoryAction());
        m.setMatchId(story.getMatchId());
        // An empty sport id is sent as "1".
        m.setSportId(TextUtils.isEmpty(story.getSportId()) ? "1" : story.getSportId());
        m.setContestId(story.getContestId());
        ((StoryListener) listener).onStoryAction(m);
    }

    private void bindStory() {
        // The action button appears only when the story has a non-empty action.
        if (TextUtils.isEmpty(story.getStoryAction()))
            actionLayout.setVisibility(View.GONE);
        else actionLayout.setVisibility(View.VISIBLE);

        actionLayout.setOnClickListener(this::onActionClick);

        // Story type is compared case-insensitively; any value other than "image" is treated as a
        // video.
        if (story.getStoryType().equalsIgnoreCase("image")) {
            image.setVisibility(View.VISIBLE);
            video.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            ((StoryListener)listener).showLoader();
            Glide.with(context).load(story.getStoryUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                            ((StoryListener)listener).hideLoader();
                            progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ((StoryListener)listener).hideLoader();
                            progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.placeholder_story)
                    .into(image);
        } else {
            image.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            video.setBackgroundColor(getResources().getColor(R.color.black));
            // The story URL is passed through the proxy cache, and the resulting URL is what the
            // VideoView plays.
            String proxyUrl = resolveUrl(story.getStoryUrl());
            video.setVideoURI(Uri.parse(proxyUrl));
            // With no media controller the video shows no playback controls.
            video.setMediaController(null);
            autoPlay = false;
            progress.setVisibility(View.VISIBLE);
            ((StoryListener)listener).showLoader();
            // Playback starts in onVideoPrepared, so the loaders stay visible until the player is
            // ready.
            video.setOnPreparedListener(this::onVideoPrepared);
            video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.debug("resp", "Complete");
                    // On completion the video returns to the start and shows a black background,
                    // but does not play again until started.
                    video.seekTo(0);
                    video.setBackgroundColor(getResources().getColor(R.color.black));
                }
            });
        }
    }

    private void onVideoPrepared(MediaPlayer mp) {
        // With pausePosition 0 the video seeks to 0, the loaders are hidden and the background
        // made transparent; with 5000 it seeks to 5000 ms and starts while the loaders stay as
        // they were.
        if (pausePosition > 0) {
            Logger.debug("resp", "Pause");
            video.seekTo(pausePosition);
        } else {
            Logger.debug("resp", "Resume");
            video.seekTo(0);
            ((StoryListener)listener).hideLoader();
            progress.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            video.setBackgroundColor(Color.TRANSPARENT);
            autoPlay = true;
        }
        video.start();
    }

    /**
     * The model goes into the arguments under "param1" so onCreate can read it, including after
     * the system recreates the fragment through the no-argument constructor.
     */
    public static StoryFragment newInstance(StoryDetailsModel model, FragmentActivity listener) {
        StoryFragment fragment = new StoryFragment(listener);
        Bundle args = new Bundle();
        args.putSerializable("param1", model);
        fragment.setArguments(args);
        return fragment;
    }
    public String resolveUrl(String url) {
        return MyApp.getProxyCache(context).getProxyUrl(url, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            story = (StoryDetailsModel) getArguments().getSerializable("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_item, container, false);
        image = view.findViewById(R.id.image);
        video = view.findViewById(R.id.videoView);
        actionLayout = view.findViewById(R.id.layBtn);
        progress = view.findViewById(R.id.progressBar);
        // context and listener must be set before bindStory, which uses both.
        context = getActivity();
        if (listener == null) listener = getActivity();
        bindStory();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback when the fragment is destroyed.
        video.stopPlayback();
    }

    public void pauseVideo() {
        // new Handler() binds to the calling thread's looper, so the pause runs on a later pass of
        // that loop rather than immediately.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (video != null) {
                    if (video.isPlaying()) {
                        // startPending is set only when something was actually playing, so pausing
                        // a stopped video does not make a later resume start it.
                        startPending = true;
                        video.pause();
                    }
                }
            }
        });
    }

    private void startVideo() {
        // Clearing the flag before starting makes repeated resume calls start playback once;
        // because it begins true, the first resume after creation also starts the video.
        if (video != null && startPending) {
            startPending = false;
            video.start();
        }
    }

    public void resumeVideo() {
        new Handler().post(this::startVideo);
    }
}
