/*
 * Builds the home screen: a tab strip with one page per sport, a collapsible wallet panel showing
 * the user's balances, and a one-time promo made of a sliding image and a looping video.
 * onViewReady reads the cached sports list and either calls showContent at once or fetches the
 * list with loadSports, which calls showContent after a successful response. showContent installs
 * the pager adapter, picks the starting tab from a deep link or the saved "match_tab" index, and
 * runs the promo. Tab selections are saved to prefs so the next build can restore them, and the
 * wallet panel is built separately by bindWalletViews.
 */
package app.trading;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.fragment.AddDepositFragment;
import com.lannoza.model.SportsModel;
import com.lannoza.model.StoryBannerModel;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;

import app.adapters.SportsPagerAdapter2;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseContentFragment {

    public boolean isLoaded = false;
    /**
     * Ordered sports list in which a tab's position is its index, so setTabTitle, the tab listener
     * and openBannerMatch all index into it; it must be non-empty before showContent runs.
     */
    public List<SportsModel> sports;
    Animation slideUpAnimation, slideDownAnimation;
    private View view;
    private boolean initialized = true;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private List<String> names = new ArrayList<>();
    private ImageView menuIcon;
    private Boolean enabled = true;
    private ImageView notificationIcon, walletIcon, santaImage, balanceToggleIcon;
    private WebView promoWebView;
    private List<StoryBannerModel> banners = new ArrayList<>();
    private VideoView videoView;
    private int counter = 0;
    private LinearLayout walletLayout, moreButton, walletMainLayout, balanceLayout;
    private TextView moreLabel;
    /**
     * Pending 30-second timer that hides santaImage, kept so that a restart can cancel the earlier
     * one.
     */
    private CountDownTimer santaHideTimer;

    public HomeFragment() {
    }

    private SportsPagerAdapter2 createPagerAdapter() {
        return new SportsPagerAdapter2(this, sports);
    }

    /**
     * Posts an empty JSON body to the sports endpoint. When the response's "status" is true, every
     * element of "data" becomes a SportsModel, the new list replaces sports, it is cached in prefs
     * for the next onViewReady, and showContent builds the tabs. A false status or an onStatus
     * callback leaves the screen without tabs.
     */
    private void loadSports() {

        ApiResponseHandler.postJson(context, false, ApiManager.SPORTS_LIST, new org.json.JSONObject(),
                new ResponseListener() {
                    @Override
                    public void onItem(org.json.JSONObject result, int statusCode) {
                        Logger.debug(TAG, "onSuccessResult: " + result.toString());
                        if (result.optBoolean("status")) {
                            sports = new ArrayList<>();
                            JSONArray ary = result.optJSONArray("data");
                            for (int i = 0; i < ary.length(); i++) {
                                JSONObject obj = ary.optJSONObject(i);
                                SportsModel model = gson.fromJson(obj.toString(), SportsModel.class);
                                Logger.debug(TAG, "onSuccessResult: " + obj.toString());
                                sports.add(model);
                            }
                            Logger.debug(TAG, "onSuccessResult: " + gson.toJson(sports));
                            prefs.saveSportsList(sports);
                            showContent();
                        }
                    }

                    @Override
                    public void onStatus(String msg, int statusCode) {

                    }


                }

        );

    }

    /**
     * Needs viewPager, tabLayout, santaImage, promoWebView and videoView bound and sports
     * non-empty, because it reads sports.get(0) unconditionally.
     */
    private void showContent() {

        viewPager.setAdapter(createPagerAdapter());


        // Default current sport, overwritten below once the starting tab is known.
        prefs.setCurrentSport(sports.get(0).getName());

        // A "fantasy/<sport>" deep link selects that sport's tab
        String selectedLink = "";
        Logger.debug("resp", "selected Link: " + ((HomeActivity) context).dataUri);
        if (((HomeActivity) context).dataUri != null) {
            String link = ((HomeActivity) context).dataUri.toString();
            String[] valuesArray = link.replaceAll("^\\w+://[^/]*/", "").split("/");
            if (!TextUtils.isEmpty(valuesArray[0].trim())) {

                Logger.debug("resp", "selected Link: " + valuesArray[0]);
                if (valuesArray[0].trim().equalsIgnoreCase("fantasy")) {
                    if (valuesArray.length > 1 && !TextUtils.isEmpty(valuesArray[1]))
                        selectedLink = valuesArray[1];
                }
            }
        }

        // Tab index saved by the tab listener in initContent; the code treats -1 as no saved tab
        // and falls back to the first sport.
        int ActiveTab = prefs.getInt("match_tab");

        // Titles each tab from sports through setTabTitle; attach needs the adapter already set so
        // that there are pages to mirror.
        new TabLayoutMediator(tabLayout, viewPager, this::setTabTitle).attach();

        // Swiping between sports is disabled, so pages change only through tab taps and
        // setCurrentItem calls.
        viewPager.setUserInputEnabled(false);
        viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);

        if (ActiveTab != -1) {
            String sportName = "";
            if (TextUtils.isEmpty(selectedLink))
                sportName = sports.get(ActiveTab).getName();
            else
                for (int i = 0; i < sports.size(); i++) {
                    SportsModel model = sports.get(i);
                    if (selectedLink.equalsIgnoreCase(model.getName())) {
                        sportName = model.getName();
                        ActiveTab = i;
                    }
                }
            viewPager.setCurrentItem(ActiveTab, false);
            prefs.setCurrentSport(sportName);
        } else prefs.setCurrentSport(sports.get(0).getName());

        // The promo runs only while the "isSanta" flag is unset, and the flag is set here before
        // anything is shown, so later builds skip this whole block.
        if (!prefs.getBoolean("isSanta")) {
            if (!TextUtils.isEmpty(prefs.getUpdateModel().getPromoUrl())) {

                prefs.putBoolean("isSanta", true);
                Animation animSlide = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.slide);
                santaImage.setVisibility(View.VISIBLE);
                santaImage.startAnimation(animSlide);

                startSantaHideTimer();

                // The web view stays hidden. The promo is the looping video plus the sliding
                // image, which startSantaHideTimer removes after 30 seconds.
                promoWebView.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                Uri video = Uri.parse("https://cdn.example/games_assets/christmas_new.mp4");
                videoView.setVideoURI(video);
                // Looping is turned on for the MediaPlayer once it is prepared, so the clip
                // restarts each time it completes.
                videoView.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
                videoView.start();
            } else {


                // Without a promo URL, any playing video is stopped and all three promo views are
                // hidden.
                if (videoView != null) {
                    if (videoView.isPlaying())
                        videoView.stopPlayback();
                }

                promoWebView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                santaImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the home layout and hands it to the base class's setUpBaseView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        setUpBaseView(view);
        return view;
    }

    /**
     * Binds the views that showContent needs before choosing between the cached sports list and a
     * network fetch. Any exception in this setup is caught and only printed, so a failure leaves
     * the later views unbound.
     */
    @Override
    public void onViewReady(View view1) {
        try {


            menuIcon = view1.findViewById(R.id.toolbar_menu);
            viewPager = view1.findViewById(R.id.viewpager);
            tabLayout = view1.findViewById(R.id.home_tab);
            sports = prefs.getSportsList();
            notificationIcon = view1.findViewById(R.id.notification);
            santaImage = view1.findViewById(R.id.imgSanta);
            promoWebView = view1.findViewById(R.id.webPromo);
            videoView = view1.findViewById(R.id.videoView);

            // Clears the previously selected match and contest each time the home screen is built.
            prefs.saveMatch(null);
            prefs.setSelectedContest(null);
            if (sports.isEmpty()) {
                loadSports();
            } else {
                showContent();
            }

            // Runs right away on both paths, so when loadSports is used the wallet is bound before
            // the sports response arrives.
            bindWalletViews(view);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads the stored user's balance strings once, writes them into the wallet panel, and wires
     * the panel's buttons; the figures are not refreshed until this runs again.
     */
    private void bindWalletViews(View view) {
        walletIcon = view.findViewById(R.id.imgWallet);
        walletLayout = view.findViewById(R.id.layWallet);
        walletMainLayout = view.findViewById(R.id.layWalletMain);
        moreLabel = view.findViewById(R.id.txtMoreLbl);
        moreButton = view.findViewById(R.id.btnMore);
        balanceLayout = view.findViewById(R.id.layBal);
        balanceToggleIcon = view.findViewById(R.id.imgShowBal);
        TextView txtDepBalance = view.findViewById(R.id.deposit_balance);
        TextView txtBonusBalance = view.findViewById(R.id.user_bal_winning);
        TextView txtBorBalance = view.findViewById(R.id.user_bal_borrowed);
        TextView txtRewBalance = view.findViewById(R.id.user_bal_rewards);
        Button btnAddCash = view.findViewById(R.id.btnAddCash);
        TextView txtTotBalance = view.findViewById(R.id.total_balance_add_cash);
        TextView txtCoinBalance = view.findViewById(R.id.user_bal_coin);
        LinearLayout layBonus = view.findViewById(R.id.layBonus);
        View viewBonus = view.findViewById(R.id.viewBonus);

        // The bonus row and its divider both follow AppConfig.bonusEnabled.
        int vis = (AppConfig.bonusEnabled) ? View.VISIBLE : View.GONE;
        layBonus.setVisibility(vis);
        viewBonus.setVisibility(vis);

        DecimalFormat df = AppUtils.createDecimalFormat("00.00");
        // HALF_UP rounds ties away from zero, so 0.125 rounds to .13 at two decimals rather than
        // to the .12 that the default HALF_EVEN gives.
        df.setRoundingMode(RoundingMode.HALF_UP);
        UserModel userModel = prefs.getUser();
        prefs = MyApp.getPrefs();
        float dpsBal = AppUtils.parseFloatSafe(userModel.getDepositBal());
        float wnBal = AppUtils.parseFloatSafe(userModel.getWinBal());
        float bonBal = AppUtils.parseFloatSafe(userModel.getBonusBal());
        float rewBal = AppUtils.parseFloatSafe(userModel.getRewardsBalance());
        float bBal = AppUtils.parseFloatSafe(userModel.getCoinBalance());

        // Rewards count toward the total only when bonus is enabled, and the coin balance is added
        // when the total is printed. For example, deposit 100, winnings 50.5, bonus 10, rewards 5
        // and coins 20 with bonus enabled give 165.5 + 20, shown as ₹185.5 through String.valueOf
        // rather than through the two-decimal format.
        float totalBalance = (AppConfig.bonusEnabled) ? (dpsBal + wnBal + bonBal + rewBal) : (dpsBal + wnBal + bonBal);
        txtTotBalance.setText("\u20B9".concat(String.valueOf(totalBalance + bBal)));

        // The deposit line includes the coin balance (100 + 20 prints 120.00 in the example
        // above), while the views with ids user_bal_winning and user_bal_borrowed show the
        // winnings and bonus balances.
        txtDepBalance.setText(context.getResources().getString(R.string.rs) + df.format(dpsBal + bBal));
        txtBonusBalance.setText(context.getResources().getString(R.string.rs) + df.format(wnBal));
        txtBorBalance.setText(context.getResources().getString(R.string.rs) + df.format(bonBal));
        txtRewBalance.setText(context.getResources().getString(R.string.rs) + df.format(rewBal));

        // Both animations are shared by toggleBalance and toggleWallet, so they must be loaded
        // before either listener can fire.
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        moreButton.setOnClickListener(this::toggleBalance);
        btnAddCash.setOnClickListener(this::openAddCash);

        walletIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (context != null)
                    ((HomeActivity) context).resetNavigationState();


                new FragmentNavigator().addFragment((HomeActivity) context, R.id.fragment_container, new FindPeopleFragment(), getHomeText(25), FragmentNavigator.TransitionType.SLIDE_RIGHT_TO_LEFT);
            }
        });

        walletLayout.setOnClickListener(this::onWalletLayoutClick);

        // A no-op listener makes the panel itself clickable, so taps on it are consumed by the
        // panel instead of reaching the view beneath it.
        walletMainLayout.setOnClickListener(HomeFragment::ignoreClick);


    }


    /**
     * Mediator callback: the position equals the sports index, so the label is that sport's
     * display name.
     */
    private void setTabTitle(TabLayout.Tab tab, int position) {


        tab.setText(sports.get(position).getDisplayName());
    }

    /**
     * Clears any running animations first, so a quick second tap starts from a settled state.
     * Expanding slides the balance breakdown down and relabels the button "Less"; collapsing hides
     * it at once and restores "More".
     */
    private void toggleBalance(View v) {

        balanceLayout.clearAnimation();
        walletMainLayout.clearAnimation();
        if (balanceLayout.getVisibility() == View.VISIBLE) {
            balanceLayout.setVisibility(View.GONE);
            balanceToggleIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
        } else {
            moreLabel.setText("Less");
            balanceLayout.setVisibility(View.VISIBLE);
            balanceToggleIcon.setImageResource(R.drawable.up_round_primary);
            balanceLayout.startAnimation(slideDownAnimation);
        }
    }

    /**
     * Hides the wallet panel before stacking the deposit screen on top, so the panel is closed
     * when the user returns.
     */
    private void openAddCash(View v) {
        walletLayout.setVisibility(View.GONE);

        new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container,
                new AddDepositFragment(), ((HomeActivity) context).getTabTag(
                        18), FragmentNavigator.TransitionType.CUSTOM);
    }

    /**
     * Resets the activity's navigation state, when a context is still attached, before toggling
     * the wallet.
     */
    private void onWalletLayoutClick(View v) {

        if (context != null)
            ((HomeActivity) context).resetNavigationState();

        toggleWallet();
    }

    private static void ignoreClick(View v) {

    }

    /**
     * Cancels any earlier timer so only one hide is pending. After 30 seconds (the 1-second tick
     * does nothing) the timer hides santaImage and plays the slide_gone animation on it.
     */
    private void startSantaHideTimer() {
        if (santaHideTimer != null) {
            santaHideTimer.cancel();
        }
        santaHideTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(30), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Not used
            }

            @Override
            public void onFinish() {
                Animation animSlide = AnimationUtils.loadAnimation(context,
                        R.anim.slide_gone);
                santaImage.setVisibility(View.GONE);
                santaImage.startAnimation(animSlide);
            }
        }.start();
    }

    /**
     * Wires the toolbar and tab listeners, so the icons and tabLayout must already be bound by
     * onViewReady. Both toolbar taps act only when MyApp.isNewSecond() returns true.
     */
    @Override
    public void initContent() {

        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.isNewSecond()) {

                    if (context != null)
                        ((HomeActivity) context).resetNavigationState();

                    new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container,
                            new NotificationFragment(),
                            ((HomeActivity) context).getTabTag(33), FragmentNavigator.TransitionType.CUSTOM);

                }

            }

        });

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.isNewSecond())
                    showThirdNavBar();

            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
                // The position is saved under both keys; "match_tab" is the one that showContent
                // reads to restore the tab on the next build.
                prefs.putInt("current_tab",
                        tab.getPosition());
                prefs.putInt("match_tab",
                        tab.getPosition());

                prefs.setCurrentSport(sports.get(tab.getPosition()).getName());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * When the named sport differs from the current page, records the banner's match and contest
     * ids in prefs and switches to that sport's page, using the last sport whose name matches. If
     * that sport is already showing, nothing is stored or changed.
     */
    public void openBannerMatch(String sportName, String matchId, String contestId) {
        if (!sportName.equalsIgnoreCase(sports.get(viewPager.getCurrentItem()).getName())) {
            int position = -1;
            for (int i = 0; i < sports.size(); i++) {
                if (sportName.equalsIgnoreCase(sports.get(i).getName())) {
                    position = i;
                }
            }
            prefs.putBoolean("is_banner_click", true);
            prefs.putString("banner_click_match_id", matchId);
            prefs.putString("banner_click_contest_id", contestId);
            viewPager.setCurrentItem(position, false);
            prefs.setCurrentSport(sportName);
        }

    }

    /**
     * Opening shows the panel with a slide-down and resets the balance toggle's icon and label to
     * their collapsed look; closing hides the panel and starts the slide-up animation.
     */
    public void toggleWallet() {
        walletMainLayout.clearAnimation();
        balanceLayout.clearAnimation();
        if (walletLayout.getVisibility() == View.GONE) {
            walletLayout.setVisibility(View.VISIBLE);
            walletMainLayout.startAnimation(slideDownAnimation);
            balanceToggleIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
        } else {
            walletLayout.setVisibility(View.GONE);
            walletMainLayout.startAnimation(slideUpAnimation);
        }

    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Acts only while the "isSanta" flag is unset, and showContent sets that flag before it starts
     * the video. A playing video is stopped; otherwise resume() is called on the VideoView.
     */
    @Override
    public void onPause() {
        Logger.debug("resp", "Navigation: onPause");
        super.onPause();
        if (!prefs.getBoolean("isSanta")) {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                } else {
                    videoView.resume();
                }
            }
        }
    }

    /**
     * Uses the same flag check as onPause and stops the video only if it is still playing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("resp", "Navigation: onDestroy");
        if (!prefs.getBoolean("isSanta")) {
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
            }
        }
    }
}
