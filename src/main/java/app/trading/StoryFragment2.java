/*
 * Plays one user's stories, images or videos, under a segmented progress bar, with tap areas to
 * step back or forward and an optional action button that passes a banner model to the host
 * fragment. onCreate reads the user list and user index back from the arguments, and onViewReady
 * wires up the views and calls setupStories, which picks a starting story and calls showStory.
 * showStory pauses the progress bar while media loads. A Glide success or a prepared video resumes
 * it, and an image load failure or a finished video skips ahead. The progress listener's onNext
 * and onPrev move currentStoryIndex and call showStory again, and onComplete navigates away.
 */
package app.trading;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.lannoza.R;
import com.lannoza.model.StatusUserListModel;
import com.lannoza.model.StoryBannerModel;
import com.lannoza.model.StoryDetailsModel;
import com.lannoza.session.MyApp;
import com.lannoza.storyProgress.StoriesProgressView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;

import app.base.BaseContentFragment;

import app.util.Logger;

public class StoryFragment2 extends BaseContentFragment
{
    private StoriesProgressView storiesView;
    /**
     * Set only when pauseStory paused a video that was playing, so resumeStory restarts the video
     * just in that case; resumeStory clears it after use.
     */
    private boolean resumeOnStart;
    private ArrayList<StatusUserListModel> statusUsers;
    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * userIndex picks the user in statusUsers whose stories are shown, and currentStoryIndex is
     * the position within that user's stories.
     */
    private int userIndex, currentStoryIndex;
    private LinearLayout buttonLayout;
    private TextView actionText;
    private CircleImageView profileImage;
    private RelativeLayout mainLayout;
    private VideoView videoView;
    /**
     * Only the three-argument constructor sets this and it is not put in the arguments, so an
     * instance built with the empty constructor has it null and onActionClick does nothing.
     */
    private MatchHostFragment actionListener;

    public StoryFragment2()
    {
    }

    /**
     * The list and index are stored in the arguments so that onCreate can read them back even when
     * the fragment is rebuilt with the empty constructor.
     */
    public StoryFragment2(ArrayList<StatusUserListModel> statusUsers, int userIndex, MatchHostFragment actionListener)
    {
        this.statusUsers = statusUsers;
        this.userIndex = userIndex;
        this.actionListener = actionListener;
        Bundle args = new Bundle();
        args.putSerializable("status_users", statusUsers);
        args.putInt("user_index", userIndex);
        setArguments(args);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if no arguments were set.
        statusUsers = (ArrayList<StatusUserListModel>) requireArguments().getSerializable("status_users");
        userIndex = requireArguments().getInt("user_index");
    }
    /**
     * Gates the reverse and skip taps. It is set true when an image starts loading or a video is
     * prepared from the start, and false while a video loads or after the action button is
     * pressed.
     */
    private boolean isImageStory;
    /**
     * When positive, onVideoPrepared seeks to this offset and starts the video without resuming
     * the progress bar.
     */
    private int videoPosition;
    private ImageView closeButton, backButton;

    @Override
    public void initContent()
    {
    }

    @Override
    public void onViewReady(View view)
    {
        storiesView = view.findViewById(R.id.stories);
        imageView = view.findViewById(R.id.image);
        videoView = view.findViewById(R.id.videoView);
        progressBar = view.findViewById(R.id.progressBar);
        backButton = view.findViewById(R.id.toolbar_back);
        profileImage = view.findViewById(R.id.profile_image);
        actionText = view.findViewById(R.id.txtAction);
        buttonLayout = view.findViewById(R.id.layBtn);
        mainLayout = view.findViewById(R.id.layMain);
        closeButton = view.findViewById(R.id.imgClose);
        View reverse = view.findViewById(R.id.reverse);
        reverse.setOnClickListener(this::onReverseClick);
        reverse.setOnTouchListener(touchListener);
        View skip = view.findViewById(R.id.skip);
        skip.setOnClickListener(this::onSkipClick);
        skip.setOnTouchListener(touchListener);
        storiesView.setStoriesListener(storiesListener);
        backButton.setOnClickListener(this::onBackClick);
        closeButton.setOnClickListener(this::onCloseClick);
        buttonLayout.setOnClickListener(this::onActionClick);
        // Runs last because showStory uses every view found above.
        setupStories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_story, container, false);
        setUpBaseView(v);
        return v;
    }

    /**
     * newIndex must be a valid position in the current user's stories. The action button shows
     * only when the story has a non-empty action.
     */
    private void showStory(int newIndex)
    {
        final String image = statusUsers.get(userIndex).getStories().get(newIndex).getStoryUrl();
        final String type = statusUsers.get(userIndex).getStories().get(newIndex).getStoryType();
        if (TextUtils.isEmpty(statusUsers.get(userIndex).getStories().get(newIndex).getStoryAction())) {
            buttonLayout.setVisibility(View.GONE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
        }

        if (type.equalsIgnoreCase("image")) {
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // pauseStory posts its work, and onResourceReady also posts its resume. When Glide
            // answers synchronously from its memory cache, both posts come from the main thread
            // and the resume queues behind the pause.
            pauseStory();
            isImageStory = true;

            FragmentActivity activity = getActivity();
            Objects.requireNonNull(activity);
            Glide.with(activity).load(statusUsers.get(userIndex).getStories().get(newIndex).getStoryUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                {
                    // Posting defers the skip to the view's message queue instead of running it
                    // inside the Glide callback.
                    storiesView.post(storiesView::skip);
                    // Returning false lets Glide carry on and set its own failure drawable or
                    // placeholder on the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                {

                    resumeStoryDelayed();
                    progressBar.setVisibility(View.GONE);
                    // Returning false leaves Glide to put the drawable into imageView as usual.
                    return false;
                }
            }).placeholder(R.drawable.placeholder_story).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setBackgroundColor(getResources().getColor(R.color.black));
            // Video sources go through the proxy cache URL rather than the raw story URL.
            String cacheUrl = resolveImageUrl(image);

            Logger.debug("resp", "cacheUrl: " + cacheUrl);
            videoView.setVideoURI(Uri.parse(cacheUrl));
            // Passing null removes the on-screen playback controls.
            videoView.setMediaController(null);
            isImageStory = false;
            progressBar.setVisibility(View.VISIBLE);
            pauseStory();
            videoView.setOnPreparedListener(this::onVideoPrepared);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    Logger.debug("resp", "Complete");
                    // The video rewinds before skipping, and the black background covers the last
                    // frame while the next story loads.
                    videoView.seekTo(0);
                    videoView.setBackgroundColor(getResources().getColor(R.color.black));
                    storiesView.skip();
                }
            });
        }
    }

    private void setupStories()
    {
        storiesView.setStoriesCount(statusUsers.get(userIndex).getStories().size());
        // Each segment lasts 8000 ms, which is 8 seconds.
        storiesView.setStoryDuration(8000L);

        // start from the first story whose status is "1"
        for (int i = 0; i < statusUsers.get(userIndex).getStories().size(); i++) {
            // For example, statuses "0","1","1" start at index 1. If no story has status "1",
            // currentStoryIndex keeps its current value, which is 0 on first setup.
            if (statusUsers.get(userIndex).getStories().get(i).getStatus().equalsIgnoreCase("1")) {
                currentStoryIndex = i;
                break;
            }
        }

        // The bar is started before showStory so that showStory's pauseStory has a running segment
        // to hold.
        storiesView.startStories(currentStoryIndex);
        showStory(currentStoryIndex);
    }

    /**
     * From position 0, this resumes the bar, hides the spinner, clears the black background so
     * frames show, and enables taps by setting isImageStory true.
     */
    private void onVideoPrepared(MediaPlayer mp)
    {
        String text;
        if (videoPosition > 0) {
            videoView.seekTo(videoPosition);
            text = "Pause";
        } else {
            videoView.seekTo(0);
            resumeStoryDelayed();
            progressBar.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setBackgroundColor(Color.TRANSPARENT);
            isImageStory = true;
            text = "Resume";
        }
        Logger.debug("resp", text);
        videoView.start();
    }

    private void onReverseClick(View v)
    {
        // Taps are ignored while a video is still loading or after the action button was used.
        if (isImageStory) {
            storiesView.reverse();
            Logger.debug("resp", "reverse");
        }
    }

    private void onSkipClick(View v)
    {
        if (isImageStory) {
            storiesView.skip();
            Logger.debug("resp", "skip");
        }
    }

    private void onBackClick(View v)
    {
        navigateCustom();
    }

    private void onCloseClick(View v)
    {
        // The close button reuses the back button's handler, so both run navigateCustom.
        backButton.performClick();
    }

    private void onActionClick(View v)
    {

        // This disables the reverse and skip taps once the action is taken.
        isImageStory = false;
        StoryDetailsModel model = statusUsers.get(userIndex).getStories().get(currentStoryIndex);
        StoryBannerModel m = new StoryBannerModel();
        m.setStoryAction(model.getStoryAction());
        m.setMatchId(model.getMatchId());
        String sportId = model.getSportId();
        // Falls back to sport id "1" when the story has none.
        if (TextUtils.isEmpty(sportId)) {
            sportId = "1";
        }
        m.setSportId(sportId);
        m.setContestId(model.getContestId());
        if (actionListener != null) {
            actionListener.onStoryBannerClick(m);
        }
    }

    /**
     * The index is changed before showStory so the stored value always matches the story on
     * screen.
     */
    private StoriesProgressView.StoriesListener storiesListener = new StoriesProgressView.StoriesListener()
    {
        @Override
        public void onNext()
        {
            showStory(++currentStoryIndex);
        }

        @Override
        public void onPrev()
        {
            showStory(--currentStoryIndex);
        }

        @Override
        public void onComplete()
        {
            navigateCustom();
        }
    };

    private void resumeStory()
    {
        storiesView.resume();
        // The video is restarted only if pauseStory earlier paused it while it was playing.
        if (videoView != null && resumeOnStart) {
            resumeOnStart = false;
            videoView.start();
        }
    }

    private void pauseStory()
    {
        // The pause is posted rather than run inline, so it takes effect on a later pass of the
        // calling thread's looper.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                storiesView.pause();
                if (videoView != null && videoView.isPlaying()) {
                    resumeOnStart = true;
                    videoView.pause();
                }

            }
        });

    }

    private void resumeStoryDelayed()
    {
        // Posted so it queues after any pause posted earlier from the same thread.
        new Handler().post(() -> resumeStory());
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        storiesView.destroy();
    }

    private View.OnTouchListener touchListener;

    @Override
    public void onResume()
    {
        super.onResume();
        // Logs a screen view each time the fragment resumes.
        MyApp.logScreenView(StoryFragment2.class, "Story Fragment", context);
    }


    @Override
    public String resolveImageUrl(String url)
    {
        // Maps a remote URL to the app's proxy cache URL; showStory uses it for video sources.
        return MyApp.getProxyCache(context).getProxyUrl(url, true);
    }
}
