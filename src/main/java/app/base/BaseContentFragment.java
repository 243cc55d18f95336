/*
 * Abstract base for content screens in the home activity. setUpBaseView fills the shared context,
 * preferences, Gson and dialog builder, then calls the subclass hooks onViewReady and initContent
 * in that order. Screens move on and off the fragment container through FragmentNavigator. On each
 * resume, the tag on top of its static back stack decides whether the bottom navigation shows,
 * whether the drawer locks, and the status-bar colour. showAdDialogIfNeeded shows a full-screen
 * ad, either an image or a looping video, until a per-ad counter in preferences reaches the limit
 * in the ad JSON. Closing or tapping the ad raises that counter, and a tap also routes the ad's
 * action to the matching trading subclass.
 */
package app.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.StoryBannerModel;
import com.lannoza.session.MyApp;
import com.lannoza.util.MCrypt;
import com.lannoza.util.ScaledVideoView;

import io.socket.client.Socket;

import java.util.EmptyStackException;

import app.trading.ContestListFragment;
import app.trading.ContestHostFragment;
import app.trading.MatchHostFragment;

import app.session.SessionManager;

import app.util.Logger;
import app.util.AppConfig;
import app.util.FragmentNavigator;

import org.json.JSONObject;

/**
 * Most fields stay null until setUpBaseView runs, so subclasses and helpers that use context or
 * prefs must be called after it.
 */
public abstract class BaseContentFragment extends Fragment {

    public static final String TAG = BaseContentFragment.class.getClass()
            .getSimpleName();
    public Context context;
    public AlertDialog.Builder alertBuilder;
    public SessionManager prefs;
    public Gson gson;
    protected MCrypt crypt;
    /**
     * Player handed over by the ad video's prepared callback; toggleMute does nothing until it has
     * been set.
     */
    MediaPlayer mediaPlayer;
    /**
     * Holds the most recent ad dialog; each showAdDialogIfNeeded call that gets past the limit
     * check replaces it, and close, tap and onDestroy dismiss whichever instance it holds.
     */
    Dialog adDialog;
    private Socket pendingTask = null;
    private String titleText = "", messageText = "", linkText = "", noteText = "", extraText = "";

    /**
     * Mute and fullscreen state live on the fragment, so a later ad dialog from the same instance
     * starts with the previous choice.
     */
    boolean muted = false, fullscreen = false;
    /**
     * Preferences key of the view counter for the ad on screen; it is built in
     * showAdDialogIfNeeded and incremented on close or tap.
     */
    private String adKey = "";


    /**
     * Takes the text after the last slash, cuts off any query string, then drops the last
     * extension. For example, a/b/promo.v1.mp4?t=5 gives promo.v1. A dot at index 0 is kept, so
     * .mp4 stays .mp4. A null url ends in the catch and returns null.
     */
    public static String getFileNameWithoutExtension(String url) {
        try {
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            if (fileName.contains("?")) {
                fileName = fileName.substring(0, fileName.indexOf("?"));
            }
            int lastDotIndex = fileName.lastIndexOf('.');
            if (lastDotIndex > 0) {
                return fileName.substring(0, lastDotIndex);
            }
            return fileName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false for null or empty input; otherwise the whole text must match the platform
     * email pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Runs on every frame of a 0-to-1 animator and interpolates both sizes linearly. For example,
     * width 300 to 1080 at fraction 0.5 gives 690. Reapplying params makes the layout pick up the
     * new size.
     */
    private static void animateLayoutSizeOut(ViewGroup.LayoutParams params,
                                             int initialWidth,
                                             int targetWidth,
                                             int initialHeight,
                                             int targetHeight,
                                             View view,
                                             ValueAnimator animation) {
        float animatedFraction = (float) animation.getAnimatedValue();
        params.width = (int) (initialWidth + (targetWidth - initialWidth) * animatedFraction);
        params.height = (int) (initialHeight + (targetHeight - initialHeight) * animatedFraction);
        view.setLayoutParams(params);
    }

    /**
     * Same interpolation as animateLayoutSizeOut; collapseView uses it to shrink the card back.
     */
    private static void animateLayoutSizeIn(ViewGroup.LayoutParams params,
                                            int initialWidth,
                                            int targetWidth,
                                            int initialHeight,
                                            int targetHeight,
                                            View view,
                                            ValueAnimator animation) {
        float animatedFraction = (float) animation.getAnimatedValue();
        params.width = (int) (initialWidth + (targetWidth - initialWidth) * animatedFraction);
        params.height = (int) (initialHeight + (targetHeight - initialHeight) * animatedFraction);
        view.setLayoutParams(params);
    }

    /**
     * Back-arrow handler wired in setupToolbar: it clears the contest_direct_join flag in
     * preferences before popping this fragment.
     */
    private void onContestDirectJoin(View v) {
        prefs.putBoolean("contest_direct_join", false);
        navigateCustom();
    }

    /**
     * Completion handler that starts the view again, which makes the ad loop; the MediaPlayer
     * argument is not used.
     */
    private static void restartVideo(ScaledVideoView videoView, MediaPlayer mp) {
        videoView.start();
    }

    /**
     * Switches the player between volume 0 and 1 and shows the icon for the opposite action.
     * Before the video is prepared the player is null, so neither the flag nor the icon changes.
     */
    private void toggleMute(ImageView videoMuteListener, View v) {
        if (mediaPlayer != null) {
            if (muted) {            // Unmute

                muted = false;
                mediaPlayer.setVolume(1, 1);
                videoMuteListener.setImageResource(R.drawable.video_mute);
            } else {               // Mute

                muted = true;
                mediaPlayer.setVolume(0, 0);
                videoMuteListener.setImageResource(R.drawable.video_unmute);
            }
        }
    }

    /**
     * Close-button handler: stops playback, hides the card, marks ads as seen app-wide, adds one
     * to this ad's counter and dismisses the dialog.
     */
    private void closeAdDialog(ScaledVideoView videoView, CardView cardAd, View v) {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        }
        cardAd.setVisibility(View.GONE);
        MyApp.adSeen = true;
        prefs.putInt(adKey, prefs.getInt(adKey) + 1);
        adDialog.dismiss();
    }

    /**
     * Video taps and image taps share one path, so both count the ad as seen and run its action.
     */
    private void onAdVideoTapped(JSONObject adObject, ScaledVideoView videoView, View v) {
        openStoryBannerAction(adObject, videoView);
    }

    private void onAdImageTapped(JSONObject adObject, ScaledVideoView videoView, View v) {
        openStoryBannerAction(adObject, videoView);
    }

    /**
     * Flips between full device width and the ad_width size, animating from the card's current
     * size, so a second tap reverses the first.
     */
    private void toggleFullscreen(CardView cardAd, ImageView imgVideoFullListener, View v) {
        if (fullscreen) {
            fullscreen = false;
            collapseView(cardAd);
            imgVideoFullListener.setImageResource(R.drawable.video_fullscreen);
        } else {
            fullscreen = true;
            expandView(cardAd);
            imgVideoFullListener.setImageResource(R.drawable.fullscreen_exit);
        }
    }

    /**
     * Builds a StoryBannerModel from the ad JSON, with sport_id set to 1 when it is empty. It then
     * stops the video, counts the ad as seen as closing does, and dismisses the dialog before
     * routing the action.
     */
    private void openStoryBannerAction(JSONObject adObject, ScaledVideoView videoView) {
        StoryBannerModel model = new StoryBannerModel();
        model.setStoryAction(adObject.optString("story_action"));
        model.setMatchId(adObject.optString("match_id"));
        model.setSportId(TextUtils.isEmpty(adObject.optString("sport_id")) ? "1" : adObject.optString("sport_id"));
        model.setContestId(adObject.optString("contest_id"));

        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        }
        MyApp.adSeen = true;
        prefs.putInt(adKey, prefs.getInt(adKey) + 1);

        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }

        // A Contest action goes to whichever trading fragment this is: join for the contest host,
        // open for the contest list, banner handling for the match host. Any other subclass only
        // gets the dialog closed.
        if (model.getStoryAction().equalsIgnoreCase("Contest")) {
            if (this instanceof ContestHostFragment) {
                ((ContestHostFragment) this).checkAndJoin(model.getContestId(), model.getMatchId());
            } else if (this instanceof ContestListFragment) {
                ((ContestListFragment) this).openContest(model.getContestId());
            } else if (this instanceof MatchHostFragment) {
                ((MatchHostFragment) this).handleStoryBanner(model);
            }
        } else {
            // Actions other than Contest are routed only when this is a MatchHostFragment.
            if (this instanceof MatchHostFragment) {
                ((MatchHostFragment) this).handleStoryBanner(model);
            }
        }
    }


    /**
     * Asks the hosting HomeActivity for the tag at index; the cast throws ClassCastException under
     * any other activity.
     */
    protected String getHomeText(int index) {
        return ((HomeActivity) context).getTabTag(index);
    }

    /**
     * A null EditText yields an empty string instead of throwing.
     */
    public String getTrimmedText(EditText editText) {
        return editText != null ? editText.getText()
                .toString()
                .trim() : "";
    }

    /**
     * A throwaway View stands in when nothing has focus, so there is always an object to take a
     * window token from.
     */
    protected void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            focusView = new View(activity);
        }
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    /**
     * Subclasses call this with their inflated root before touching the shared fields; it also
     * copies image_base from preferences into MyApp. The root is made clickable and focusable and
     * given the app background, so touches and the screen below do not show through the fragments
     * that navigateTo stacks with addFragment.
     */
    protected void setUpBaseView(View view) {
        context = getContext();
        crypt = new MCrypt();
        alertBuilder = new AlertDialog.Builder(context);
        gson = new Gson();
        prefs = MyApp.getPrefs();
        MyApp.imageBase = prefs.getString("image_base");
        view.setClickable(true);
        view.setFocusable(true);
        view.setBackgroundColor(getResources().getColor(R.color.appBackground));
        // The subclass hooks run last, once every shared field is ready: view binding first, then
        // content.
        onViewReady(view);
        initContent();
    }

    public abstract void initContent();

    public abstract void onViewReady(View view);

    public Toolbar toolbar;
    public TextView toolbarTitle;
    public ImageView toolbarBack;

    /**
     * The layout must contain toolbar and toolbar_title. The back view is looked up only when
     * hasBack is true, so toolbarBack stays null otherwise.
     */
    protected void setupToolbar(View view, String title, boolean hasBack) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbarTitle = view.findViewById(R.id.toolbar_title);
        if (hasBack) {
            toolbarBack = view.findViewById(R.id.toolbar_back);
            toolbarBack.setOnClickListener(this::onContestDirectJoin);
        }
        setActionBar();
        // Concatenating with an empty string turns a null title into the text null rather than
        // throwing.
        toolbarTitle.setText("" + title);
    }

    /**
     * setStatusBarColor only takes effect with the draw-system-bar-backgrounds flag set;
     * setPrimaryStatusBar follows the same steps with the primary colour.
     */
    protected void setBlackStatusBar() {
        Window window = ((Activity) context).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.black));
    }

    protected void setPrimaryStatusBar() {
        Window window = ((Activity) context).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * The counter key is the document's file name plus the caller's key. For example, promo.mp4
     * with key home gives promo_home, so the same creative is limited separately for each key.
     */
    protected void showAdDialogIfNeeded(JSONObject adObject, String key) {
        String docUrl = adObject.optString("story_document");
        adKey = getFileNameWithoutExtension(docUrl) + "_" + key;
        if (adKey == null) {
            adKey = "ad_video_count_" + key;
        }
        // parseInt throws NumberFormatException when ad_video_count is absent or not numeric, so
        // the ad JSON must carry it.
        int maxCount = Integer.parseInt(adObject.optString("ad_video_count"));
        int currentCount = prefs.getInt(adKey);
        Logger.debug(TAG, "getStatusUserList currentCnt: " + currentCount + " ad_video_count: " + maxCount + "  key: " + adKey);

        // A stored value of -1 counts as a first showing, and the counter is saved as 0.
        if (currentCount == -1) {
            prefs.putInt(adKey, 0);
            currentCount = 0;
        }
        // With a limit of 3, counts 0, 1 and 2 show the dialog and 3 returns early; a limit of 0
        // never shows it.
        if (currentCount >= maxCount) {
            return;
        }


        // A new dialog is built on every call that passes the limit; all the views below come from
        // the ad_view_dialog layout.
        adDialog = new Dialog(context);
        adDialog.setContentView(R.layout.ad_view_dialog);

        CardView cardAd = adDialog.findViewById(R.id.cardAd);
        ScaledVideoView videoView = adDialog.findViewById(R.id.videoViewAd);
        ImageView videoMuteListener = adDialog.findViewById(R.id.imgVideoMute);
        ImageView imageView = adDialog.findViewById(R.id.imageViewAd);
        ImageView imgCloseL = adDialog.findViewById(R.id.imgCloseVAd);
        ImageView imgVideoFullListener = adDialog.findViewById(R.id.imgVideoFull);


        cardAd.setVisibility(View.VISIBLE);

        // Only the Popup Video type plays video; every other type loads story_document into the
        // image view with Glide.
        if (adObject.optString("story_document_type").equalsIgnoreCase("Popup Video")) {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
            }
            videoView.setVisibility(View.VISIBLE);
            videoMuteListener.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            // Parse the video URI
            Uri videoUri = Uri.parse(resolveImageUrl(docUrl));
            // With no media controller, the only controls are the mute, fullscreen and close
            // icons. The video URI comes through resolveImageUrl, while the image branch loads
            // docUrl directly.
            videoView.setMediaController(null);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();

            // Restart the video when it completes
            videoView.setOnCompletionListener(mp -> {
                restartVideo(videoView, mp);
            });

            // The player exists only once the video is prepared, so it is stored here for
            // toggleMute and the saved mute state is reapplied before playback starts.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // When the video is prepared, start the video
                    mediaPlayer = mp;
                    if (muted) {
                        mp.setVolume(0, 0);
                        videoMuteListener.setImageResource(R.drawable.video_unmute);
                    } else {
                        mp.setVolume(1, 1);
                        videoMuteListener.setImageResource(R.drawable.video_mute);
                    }
                    videoView.start();
                }
            });

            videoMuteListener.setOnClickListener(v -> {
                toggleMute(videoMuteListener, v);
            });
        } else {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            videoMuteListener.setVisibility(View.GONE);

            Glide.with(context)
                    .load(docUrl)
                    .into(imageView);
        }

        imgCloseL.setOnClickListener(v -> {
            closeAdDialog(videoView, cardAd, v);
        });

        // A tap on either the video or the image runs the ad's action through
        // openStoryBannerAction.
        videoView.setOnClickListener(v -> {
            onAdVideoTapped(adObject, videoView, v);
        });
        imageView.setOnClickListener(v -> {
            onAdImageTapped(adObject, videoView, v);
        });

        imgVideoFullListener.setOnClickListener(v -> {
            toggleFullscreen(cardAd, imgVideoFullListener, v);
        });

        // Stops playback on every dismissal, including a back-press cancel. That cancel does not
        // pass through closeAdDialog, so it leaves the view counter unchanged.
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.stopPlayback();
                    }
                }
            }
        });

        // Full-screen window with a transparent background, so only the card shows over the
        // screen.
        adDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Logger.debug(TAG, "getStatusUserList show: ");

        if (adDialog != null && !adDialog.isShowing()) {
            Logger.debug(TAG, "getStatusUserList show: ");
            // Records in AppConfig that an ad dialog has been shown, just before showing it.
            AppConfig.adDialogShown = true;
            adDialog.show();
        }
    }

    /**
     * Hides the keyboard, then adds the fragment over the container with a right-to-left slide;
     * context must be an Activity.
     */
    protected void navigateTo(Fragment fragment, String tag) {
        hideKeyboard((Activity) context);
        FragmentNavigator navigator = new FragmentNavigator();
        navigator.addFragment(getActivity(), R.id.fragment_container, fragment, tag, FragmentNavigator.TransitionType.SLIDE_RIGHT_TO_LEFT);
    }

    /**
     * Dismisses a still-open ad dialog along with the fragment, so its window does not outlive the
     * screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
    }

    /**
     * Runs on every return to this screen. If the back-stack top is tagged as tab 0, 1, 3, 60 or
     * 61, the bottom navigation shows and the drawer unlocks. Any other top, an empty stack or a
     * null stack hides the navigation and locks the drawer.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            if (FragmentNavigator.backStack != null) {
                if (!FragmentNavigator.backStack.isEmpty()
                        && FragmentNavigator.backStack.peek()
                        .getTag() != null) {
                    if (FragmentNavigator.backStack.peek()
                            .getTag()
                            .equals(getHomeText(0)) || FragmentNavigator.backStack.peek()
                            .getTag()
                            .equals(getHomeText(1)) || FragmentNavigator.backStack.peek()
                            .getTag()
                            .equals(getHomeText(3)) || FragmentNavigator.backStack.peek()
                            .getTag()
                            .equals(getHomeText(60)) || FragmentNavigator.backStack.peek()
                            .getTag()
                            .equals(getHomeText(61))) {
                        ((HomeActivity) context).showBottomNav();
                        showAltNavBar();
                    } else {
                        ((HomeActivity) context).hideBottomNav();
                        showDefaultNavBar();
                    }
                } else {
                    ((HomeActivity) context).hideBottomNav();
                    showDefaultNavBar();
                }
            } else {
                ((HomeActivity) context).hideBottomNav();
                showDefaultNavBar();
            }


            // The status bar turns dark green only when the top tag matches tab 9; in every other
            // case it uses the primary colour.
            if (FragmentNavigator.backStack != null && !FragmentNavigator.backStack.isEmpty()
                    && FragmentNavigator.backStack.peek()
                    .getTag() != null) {
                if (FragmentNavigator.backStack.peek()
                        .getTag()
                        .equals(getHomeText(9))) {
                    ((Activity) context).getWindow()
                            .setStatusBarColor(((Activity) context).getColor(R.color.darkGreen));
                } else {
                    ((Activity) context).getWindow()
                            .setStatusBarColor(((Activity) context).getColor(R.color.colorPrimary));
                }
            } else {
                ((Activity) context).getWindow()
                        .setStatusBarColor(((Activity) context).getColor(R.color.colorPrimary));
            }
        } catch (EmptyStackException e) {
            // An EmptyStackException from peek is only logged, so whatever navigation state was
            // applied before it stays.
            e.printStackTrace();
        }
    }


    /**
     * Locks the home drawer on screens outside the main tabs.
     */
    protected void showDefaultNavBar() {
        // for base navDrawer
        ((HomeActivity) context).lockDrawer();

    }

    /**
     * Unlocks the drawer on the main tab screens.
     */
    protected void showAltNavBar() {
        // for home page navDrawer
        ((HomeActivity) context).unlockDrawer();
    }

    /**
     * Opens the drawer outright, rather than only unlocking it.
     */
    protected void showThirdNavBar() {
        ((HomeActivity) context).openDrawer();
    }

    /**
     * Removes this fragment from the container with the custom transition; navigateSlideBack does
     * the same with a left-to-right slide.
     */
    public void navigateCustom() {
        hideKeyboard((Activity) context);
        FragmentNavigator navigator = new FragmentNavigator();
        navigator.removeFragment(getActivity(), R.id.fragment_container, BaseContentFragment.this, FragmentNavigator.TransitionType.CUSTOM);
    }

    public void navigateSlideBack() {
        hideKeyboard((Activity) context);
        FragmentNavigator navigator = new FragmentNavigator();
        navigator.removeFragment(getActivity(), R.id.fragment_container, BaseContentFragment.this, FragmentNavigator.TransitionType.SLIDE_LEFT_TO_RIGHT);
    }


    /**
     * Needs toolbar set by setupToolbar first and a HomeActivity host.
     */
    protected void setActionBar() {
        ((HomeActivity) context).setSupportActionBar(toolbar);
    }

    /**
     * Animates over 300 ms from the current size to full device width and twice that height; a
     * display 1080 pixels wide gives 1080 by 2160. The width comes from the system display
     * metrics, not from the window.
     */
    public void expandView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int deviceWidth = Resources.getSystem()
                .getDisplayMetrics().widthPixels;

        int initialWidth = view.getWidth();
        int initialHeight = view.getHeight();
        int targetWidth = deviceWidth;
        int targetHeight = targetWidth * 2;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300); // animation duration in ms
        animator.addUpdateListener(animation ->
                animateLayoutSizeOut(params, initialWidth, targetWidth, initialHeight, targetHeight, view, animation)
        );
        animator.start();
    }

    /**
     * Shrinks back to the ad_width dimension, keeping the same 1:2 ratio of width to height.
     */
    public void collapseView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        int initialWidth = view.getWidth();
        int initialHeight = view.getHeight();
        int targetWidth = getResources().getDimensionPixelSize(R.dimen.ad_width);

        int targetHeight = targetWidth * 2;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300); // animation duration in ms
        animator.addUpdateListener(animation ->
                animateLayoutSizeIn(params, initialWidth, targetWidth, initialHeight, targetHeight, view, animation)
        );
        animator.start();
    }

    /**
     * Asks the app's proxy cache for the URL to use for the given address; the ad video plays
     * through this.
     */
    public String resolveImageUrl(String url) {
        return MyApp.getProxyCache(context).getProxyUrl(url,true);
    }

}
