/*
 * Hosts a match's contest screen: a three-page ViewPager2 (contest list, joined contests, teams)
 * under a toolbar with a countdown, a wallet panel and a quick-mode switch, and it runs the
 * contest-join flow for its child pages. A join starts in joinContest, which may first collect an
 * email and date of birth. canAffordContest then splits the cost across the user's wallets into
 * shared fields, and joinContestWithAmount turns those fields into a JSON request; when funds fall
 * short, the rounded-up shortfall goes to a deposit screen instead. Local broadcasts for joined
 * contests and created teams make whichever child page is visible reload. Quick mode is mirrored
 * in preferences under "is_quick_mode" and "quick_selected_id" so it carries between screens.
 */
package app.trading;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.fragment.AddDepositFragment;
import com.lannoza.model.ContestListMainModel;
import com.lannoza.model.MatchModel;
import com.lannoza.model.NewOfferModal;
import com.lannoza.model.PassContestModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;

import app.adapters.TeamAdapter;
import trading.MyContestFragment;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContestHostFragment extends BaseContentFragment {

    /**
     * Static, so other classes can read the wallet panel's "More"/"Less" label; it points at the
     * view bound by the most recent host instance.
     */
    public static TextView moreLabel;
    private LinearLayout toolbarLayout, walletLayout, walletMainLayout, moreButton, balanceLayout;
    private ImageView walletButton, quickButton, showBalanceImage;
    /**
     * Empty means the first page opens the plain contest list; a non-empty id makes the first page
     * a ContestListFragment built with that id.
     */
    private String contestId = "";
    private ImageView backImage, guruButton, liveImage;
    /**
     * The three child-page fields are set by ContestPagerAdapter.createFragment and stay null
     * until the pager creates that page, which is why every use checks for null.
     */
    private ContestListFragment contestsFragment;
    public TabLayout tabLayout;
    /**
     * Static, so all instances share one pager reference; setContestTab and configureTab act on
     * the most recently bound view.
     */
    private static ViewPager2 contestPager;
    private Toolbar toolbar2;
    /**
     * selectedContest and joinPosition remember the last join attempt so that onActivityResult can
     * repeat it.
     */
    ContestListMainModel selectedContest;
    private TeamAdapter quickPlayerAdapter;
    private MyContestFragment myContestFragment;
    private MyTeamListFragment myTeamFragment;
    /**
     * The child page currently in front; checkAndJoin and the tab title updates act only when it
     * is the ContestListFragment.
     */
    private Fragment currentFragment;
    private CountDownTimer countDownTimer;
    /**
     * Both counts are set from outside this class. Tab titles show them only when non-zero, and
     * the tab listener compares them with the child pages' own string counts to decide whether to
     * reload.
     */
    public int teamCount = 0;
    public int contestCount = 0;

    /**
     * Filled once in onViewReady in page order, then read by configureTab using the tab index.
     */
    private final List<String> tabTitles = new ArrayList<>();
    private TextView teamNamesText, timeRemainText, depositBalanceText,
            winningBalanceText, borrowedBalanceText, rewardsBalanceText,
            totalBalanceText, coinBalanceText;
    Animation slideUpAnim, slideDownAnim;
    public List<ContestListMainModel> contestList;
    public PlayerListModel selectedPlayer;
    /**
     * Page to open first: 0 for contests, 1 for my contests, 2 for my teams.
     */
    private int initialTab = 0;
    private String sortOrder = "1";
    /**
     * Passed unchanged to MyContestFragment when the pager creates page 1.
     */
    private String teamType = "1";
    /**
     * quickMode is the live switch state. quickAutoJoin records that the user turned the switch on
     * here, so returning to the first tab turns it back on.
     */
    public boolean quickMode = false;
    public boolean quickAutoJoin = false;
    /**
     * Static slot for the bottom sheet this screen is showing, either the join confirmation or the
     * events notice; onDestroy dismisses it, and showEventsDialog checks it before opening
     * another.
     */
    public static BottomSheetDialog activeDialog;
    private int selectedTabIndex = 0;
    /**
     * Milliseconds from now until the match start, computed in startCountdown.
     */
    private long timeRemainMillis;
    private Boolean eventsShown;
    /**
     * The chained assignment sets both eventsShown and eventsShownInit to FALSE, and the next
     * flags copy that value, so eventsShown, eventsShownInit, defaultFlag and pendingRefresh all
     * start as FALSE; eventsShown lets the events notice appear at most once.
     */
    private Boolean eventsShownInit = eventsShown = Boolean.FALSE;
    private Boolean defaultFlag = eventsShownInit;
    private Spinner stateSpinner;
    private DatePickerDialog datePicker;
    private Calendar calendar;
    /**
     * Set to true only by the contest-id constructor.
     */
    private Boolean pendingRefresh = defaultFlag;
    /**
     * The user's teams; when this is null or empty, any join goes to team selection first.
     */
    public List<PlayerListModel> playerList;
    private LocalBroadcastManager broadcastManager;
    /**
     * True between onResume and onPause, false after onDestroy.
     */
    private boolean visible = false;

    public ContestHostFragment() {
    }

    /**
     * Opens the pager on the given tab index with no contest id.
     */
    public ContestHostFragment(int selectedTab) {
        this.initialTab = selectedTab;
    }

    /**
     * Opens on tab 0 and hands contest_id to the first page through the pager adapter.
     */
    public ContestHostFragment(String contest_id) {
        Logger.debug("matchId", "contestId :  " + contest_id);
        this.contestId = contest_id;
        this.pendingRefresh=true;
        initialTab=0;
    }


    /**
     * Registered for "CONTEST_JOIN" in onCreate. It acts when a ContestHostFragment is visible in
     * the activity or when the intent carries a "refresh" extra. It reloads only the visible
     * child, checking the contest list first and raising its refreshPending and reloadRequested
     * flags before refreshData; otherwise it reloads the joined-contest page.
     */
    private BroadcastReceiver joinContestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment current = getVisibleContestFragment();

            if ((current != null && current instanceof ContestHostFragment)||intent.hasExtra("refresh")) {
                if (contestsFragment != null && contestsFragment.isVisible()) {
                    Logger.debug("receiver", " joinContestReceiver:  MatchContestFragment");
                    contestsFragment.refreshPending = true;
                    contestsFragment.reloadRequested=true;
                    contestsFragment.refreshData();
                }  else if (myContestFragment != null && myContestFragment.isVisible()) {
                    myContestFragment.loadContests();
                }
            }
        }
    };


    /**
     * Registered for "TEAM_CREATE" with the same gate as the join receiver, but it checks the team
     * page first. A new team therefore refreshes the team list when that page is shown, and
     * otherwise the contest list.
     */
    private BroadcastReceiver teamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Fragment current = getVisibleContestFragment();

            Logger.debug("receiver", " teamReceiver:  MatchContestFragment "+current);

            if ((current != null && current instanceof ContestHostFragment)||intent.hasExtra("refresh")) {
                if (myTeamFragment != null&&myTeamFragment.isVisible()) {
                    Logger.debug("receiver", " teamReceiver: MatchContestFragment");
                    myTeamFragment.refreshTeams();
                } else if (contestsFragment != null && contestsFragment.isVisible()) {
                    contestsFragment.refreshPending=true;
                    contestsFragment.reloadRequested=true;
                    contestsFragment.refreshData();
                }
            }
        }
    };


    /**
     * Reads the pixel height of the default display. The context must be an Activity, or the cast
     * throws ClassCastException; setupBottomSheet uses the result to make the team picker full
     * height.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Wires the tab, back, wallet, guru and quick-button listeners, so it relies on the view
     * fields that onViewReady has already looked up.
     */
    @Override
    public void initContent() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0: the quick button appears only when the server flag getQuickFlag is "yes"
                // in any case. Quick mode comes back on only if the user switched it on here
                // (quickAutoJoin); otherwise it is forced off.
                if (tab.getPosition() == 0) {
                    currentFragment = contestsFragment;
                    if (prefs.getUpdateModel().getQuickFlag().equalsIgnoreCase("yes")) {

                        quickButton.setVisibility(View.VISIBLE);
                        if (quickAutoJoin )
                            enableQuickMode();
                     else
                        disableQuickMode();

                    } else{

                        quickButton.setVisibility(View.GONE);
                    }
                } else if (tab.getPosition() == 1) {
                    // Reloads joined contests only after the page has loaded once and when its
                    // count string differs from contestCount; for example, contestCount 3 against
                    // "2" reloads, and against "3" it does not.
                    if(myContestFragment!=null&&!String.valueOf(contestCount).equals(myContestFragment.contestCount)&&myContestFragment.contestsLoaded){
                        myContestFragment.loadContests();
                    }

                    // Switching currentFragment, hiding the quick button and forcing quick mode
                    // off all run 300 ms after the tab is chosen, not at once.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            currentFragment = myContestFragment;
                            quickButton.setVisibility(View.GONE);
                            disableQuickMode();
                        }
                    }, 300);

                } else if (tab.getPosition() == 2) {

                    // Same rule for teams: reload only when the page has loaded and its count
                    // string differs from teamCount.
                    if(myTeamFragment!=null&&!String.valueOf(teamCount).equals(myTeamFragment.teamCount)&&myTeamFragment.isDataLoaded){
                        myTeamFragment.refreshTeams();
                    }


                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            currentFragment = myTeamFragment;
                            quickButton.setVisibility(View.GONE);
                            disableQuickMode();
                        }
                    }, 300);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateCustom();
            }
        });

        walletButton.setOnClickListener(this::onWalletButtonClick);
        guruButton.setOnClickListener(this::openSecondaryFragment);
        quickButton.setOnClickListener(this::onQuickClick);
    }

    /**
     * TabLayoutMediator calls this for each tab as it builds them. Besides setting the title, it
     * moves the pager to that tab without animation, so after attach the pager sits on the last
     * tab built.
     */
    private void configureTab(TabLayout.Tab tab, int tabIndex) {
        tab.setText(tabTitles.get(tabIndex));
        contestPager.setCurrentItem(tab.getPosition(), false);
    }

    /**
     * Finds the header views, fills the match title from the stored match, builds the three pages
     * and binds the wallet panel.
     */
    @Override
    public void onViewReady(View view) {
        backImage = view.findViewById(R.id.back_img);
        tabLayout = view.findViewById(R.id.contest_tab);
        contestPager = view.findViewById(R.id.viewpager);
        teamNamesText = view.findViewById(R.id.team_names);
        timeRemainText = view.findViewById(R.id.time_remain);
        walletButton = view.findViewById(R.id.contest_wallet_btn);
        quickButton = view.findViewById(R.id.imgQuick);
        toolbarLayout = view.findViewById(R.id.layTool);
        guruButton = view.findViewById(R.id.imgGuru);
        liveImage = view.findViewById(R.id.imgLive);
        toolbar2 = view.findViewById(R.id.toolbar);
        teamNamesText.setText(prefs.getMatch().getTeam1Name() + " vs " + prefs.getMatch().getTeam2Name());

        // This order must match the pager's page positions 0, 1 and 2.
        tabTitles.add("Contests");
        tabTitles.add("My Contest");
        tabTitles.add("My Team");

        // The adapter is given the host activity through a cast, so the context must be a
        // HomeActivity.
        contestPager.setAdapter(new ContestPagerAdapter(((HomeActivity) context), context));
        new TabLayoutMediator(tabLayout, contestPager, (tab, tabIndex) -> configureTab(tab, tabIndex)).attach();
        // Swiping is off, so pages change only through the tabs or setContestTab.
        contestPager.setUserInputEnabled(false);
        // Must come after attach, because configureTab moved the pager while the tabs were built;
        // this call puts it back on initialTab.
        contestPager.setCurrentItem(initialTab, false);
        // Keeps one page on each side of the shown page alive.
        contestPager.setOffscreenPageLimit(1);

        Logger.debug("pline", "selectedTab " + initialTab);
        Glide.with(context).load(R.raw.live_match).into(liveImage);
        // The child fields may still be null here because the pager creates its pages later;
        // createFragment then sets currentFragment for page 0.
        if (initialTab == 0) {
            currentFragment = contestsFragment;
        } else if (initialTab == 1) {
            currentFragment = myContestFragment;
        } else if (initialTab == 2) {
            currentFragment = myTeamFragment;
        }

        // Sets the quick button's first visibility from the server flag; the tab listener keeps it
        // in step afterwards.
        quickButton.setVisibility(prefs.getUpdateModel().getQuickFlag().equalsIgnoreCase("yes")?View.VISIBLE:View.GONE);

        bindViews(view);
        // Tapping the live image opens QuickContestFragment with the current quick-mode state,
        // team count, auto-join flag and selected team.
        liveImage.setOnClickListener(view2 -> openContestFilter(view2));
    }

    /**
     * Looks up the wallet panel views and hides the bonus row when AppConfig.bonusEnabled is
     * false. It then fills the balances and loads the slide animations used by toggleWalletPanel
     * and onMoreToggle.
     */
    private void bindViews(View view) {
        walletLayout = view.findViewById(R.id.layWallet);
        walletMainLayout = view.findViewById(R.id.layWalletMain);
        moreLabel = view.findViewById(R.id.txtMoreLbl);
        moreButton = view.findViewById(R.id.btnMore);
        balanceLayout = view.findViewById(R.id.layBal);
        showBalanceImage = view.findViewById(R.id.imgShowBal);
        depositBalanceText = view.findViewById(R.id.deposit_balance);
        winningBalanceText = view.findViewById(R.id.user_bal_winning);
        borrowedBalanceText = view.findViewById(R.id.user_bal_borrowed);
        rewardsBalanceText = view.findViewById(R.id.user_bal_rewards);
        Button addCashBtn = view.findViewById(R.id.btnAddCash);
        totalBalanceText = view.findViewById(R.id.total_balance_add_cash);
        coinBalanceText = view.findViewById(R.id.user_bal_coin);

        LinearLayout bonusLayout = view.findViewById(R.id.layBonus);
        View bonusView = view.findViewById(R.id.viewBonus);
        bonusLayout.setVisibility(AppConfig.bonusEnabled ? View.VISIBLE : View.GONE);
        bonusView.setVisibility(AppConfig.bonusEnabled ? View.VISIBLE : View.GONE);


        updateBalanceTexts();
        slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        moreButton.setOnClickListener(this::onMoreToggle);
        addCashBtn.setOnClickListener(this::onAddCashClick);
        walletLayout.setOnClickListener(this::onWalletPanelClick);
        // The panel body gets an empty listener so taps inside it are consumed there and never
        // reach walletLayout, whose click closes the panel.
        walletMainLayout.setOnClickListener(ContestHostFragment::noOpClick);
    }

    /**
     * Also stores the index in initialTab so the choice is remembered; unlike onViewReady, this
     * uses the pager's animated page change.
     */
    public void setContestTab(int tabIndex) {
        this.initialTab = tabIndex;
        contestPager.setCurrentItem(tabIndex);
    }

    /**
     * Acts only when the stored match has the same id as matchId, ignoring case. The contest id is
     * kept even when the contest list is not in front, but the join is forwarded only when it is.
     */
    public void checkAndJoin(String contestId, String matchId) {
        if (prefs.getMatch() != null && prefs.getMatch().getMatchId().equalsIgnoreCase(matchId)) {
            this.contestId = contestId;
            Logger.debug("rresp", "checkAndJoinAction: " + currentFragment + "  joinContestId: " + this.contestId);
            if (currentFragment instanceof ContestListFragment)
                ((ContestListFragment) currentFragment).joinContestById(this.contestId);
        }
    }


    /**
     * Restores quick mode from preferences when the server allows it. The saved team id picks
     * selectedPlayer from playerList, with the last team holding that id winning, and quick mode
     * turns on only when the user has at least one team.
     */
    public void refreshQuickMode() {
        if (prefs.getUpdateModel().getQuickFlag().equalsIgnoreCase("yes")) {
            quickMode = prefs.getBoolean("is_quick_mode");

            if (!TextUtils.isEmpty(prefs.getString("quick_selected_id")) && playerList != null)
                for (int j = 0; j < playerList.size(); j++) {
                    if (playerList.get(j).getTeamId().equalsIgnoreCase(prefs.getString("quick_selected_id")))
                        selectedPlayer = playerList.get(j);
                }

            if (quickMode && teamCount > 0) {
                enableQuickMode();
            } else
                disableQuickMode();

        } else quickButton.setVisibility(View.GONE);
    }

    /**
     * Output of canAffordContest: how much of the fee each wallet pays, plus the shortfall. The
     * confirmation sheet reads these fields, and joinContestWithAmount divides them per entry and
     * sends them, so each new canAffordContest call overwrites the previous results.
     */
    float depositUse = 0.0f, transferUse = 0.0f, winningUse = 0.0f, donationUse = 0.0f, bonusUse = 0.0f,coinUse = 0.0f, payShortfall = 0.0f;
    /**
     * -1 means no join has been started yet.
     */
    int joinPosition = -1;

    /**
     * Entry point for a join from the contest list, with checks in this order. With no email on
     * the user, the email sheet opens first and calls back here on success. With no teams, the
     * user goes to team selection. In quick mode the join happens at once or goes to deposit;
     * otherwise a confirmation sheet lets the user pick a quantity.
     */
    public void joinContest(ContestListMainModel model, final int pos) {
        if (TextUtils.isEmpty(prefs.getUser().getEmail())) {
            showEmailDialog(model, pos);
            return;
        }

        if (playerList != null && playerList.size() != 0) {
            DecimalFormat df = AppUtils.createDecimalFormat("00.00");
            selectedContest = model;
            joinPosition = pos;
            if (quickMode) {
                // Quick mode uses the contest's stored join quantity, or 1 when that is empty.
                if (canAffordContest(model, TextUtils.isEmpty(model.getJoinConQty()) ? 1 : Integer.parseInt(model.getJoinConQty()))) {
                    joinContestWithAmount(model, pos);
                } else {
                    AppUtils.showToast(context, "Insufficient Balance");
                    // Rounds the shortfall up to a whole amount of at least 1 for the deposit
                    // screen: 12.3 becomes 13, and 0.4 becomes 1.
                    double payablePlus = Math.ceil(payShortfall);
                    if (payablePlus < 1) payablePlus += 1;

                    Logger.debug("payamt", payablePlus + " ");
                    int payableInt = (int) payablePlus;
                    // After Math.ceil the value is whole, so 13.0 casts to 13 and no step is
                    // added.
                    if (payableInt < payablePlus) payableInt += 1;

                    Logger.debug("payamt", payableInt + " ");
                    String payable = String.valueOf(payableInt);

                    // Stored in preferences before the deposit screen opens with the payable
                    // amount and this contest.
                    prefs.putBoolean("contest_direct_join", true);

                    new FragmentNavigator().addFragment(((FragmentActivity) context), R.id.fragment_container, new AddDepositFragment(payable, true, model), ((HomeActivity) context).getTabTag(18), FragmentNavigator.TransitionType.CUSTOM);
                }
            } else {
                // The non-quick path checks the fee for a single entry first; the sheet
                // recalculates for other quantities.
                if (canAffordContest(model, 1)) {
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_joining, null);
                    TextView joinContestBtn = view.findViewById(R.id.join_contest_btn);
                    TextView joinContestFees = view.findViewById(R.id.join_contest_fee);
                    TextView txtUseDeposit = view.findViewById(R.id.join_use_deposit);
                    TextView txtUseBorrowed = view.findViewById(R.id.join_use_borrowed);
                    TextView txtReward = view.findViewById(R.id.join_use_rewards);
                    TextView txtUseWinning = view.findViewById(R.id.join_use_winning);
                    TextView txtUserPay = view.findViewById(R.id.join_user_pay);
                    TextView txtMul10 = view.findViewById(R.id.txt10X);
                    TextView txtMul20 = view.findViewById(R.id.txt20X);
                    TextView txtMul50 = view.findViewById(R.id.txt50X);
                    LinearLayout llBonus = view.findViewById(R.id.layBonus);

                    llBonus.setVisibility(AppConfig.bonusEnabled ? View.VISIBLE : View.GONE);
                    LinearLayout multiContestLayout = view.findViewById(R.id.layMultiContest);
                    SeekBar seekQty = view.findViewById(R.id.seekContestQty);
                    EditText edtQty = view.findViewById(R.id.edtConQty);
                    // The quantity starts at 1, and the seek bar's range comes from
                    // AppConfig.maxContestQty.
                    edtQty.setText("1");
                    seekQty.setProgress(1);
                    seekQty.setMax(AppConfig.maxContestQty);
                    LinearLayout passLayout = view.findViewById(R.id.layPass);
                    TextView passText = view.findViewById(R.id.txtPassLbl);

                    // Only the first pass in the list is used, and the label is fixed to one use
                    // out of one.
                    if (model.getIsPass().equalsIgnoreCase("yes") && model.getPassList().size() > 0) {
                        PassContestModel passModel = model.getPassList().get(0);
                        passLayout.setVisibility(View.VISIBLE);
                        passText.setText("Pass Applied in 1 out of " + 1);
                    } else
                        passLayout.setVisibility(View.GONE);


                    // The quantity picker shows only when all of these hold: the server enables
                    // multi join, the contest allows one team per user, it is multi-entry, its fee
                    // text is not "0", and it is not a pass contest.
                    multiContestLayout.setVisibility(prefs.getUpdateModel() != null && !TextUtils.isEmpty(prefs.getUpdateModel().getMultiJoin()) && prefs.getUpdateModel().getMultiJoin().equalsIgnoreCase("yes") && AppUtils.parseIntSafe(model.getMaxJoinTeam()) == 1 && model.getIsMultiEntry().equalsIgnoreCase("yes") && !model.getEntryFee().equalsIgnoreCase("0") && !model.getIsPass().equalsIgnoreCase("yes") ? View.VISIBLE : View.GONE);


                    // Each move of the seek bar writes the number into the box, reruns
                    // canAffordContest for that quantity and redraws the split; the deposit row
                    // shows deposit and coins together.
                    seekQty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

                            edtQty.setText("" + i);
                            edtQty.setSelection(String.valueOf(i).length());

                            // Parses the text just written, so the value equals the progress i.
                            int qtyy = Integer.parseInt(edtQty.getText().toString().trim());
                            canAffordContest(model, qtyy);

                            txtUseDeposit.setText(getResources().getString(R.string.rs) + df.format(depositUse+coinUse));
                            txtUseBorrowed.setText(getResources().getString(R.string.rs) + df.format(transferUse));
                            txtUseWinning.setText(getResources().getString(R.string.rs) + df.format(winningUse));
                            txtReward.setText(getResources().getString(R.string.rs) + df.format(bonusUse));
                            txtUserPay.setText(getResources().getString(R.string.rs) + df.format(depositUse + transferUse + winningUse + bonusUse+coinUse));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });

                    edtQty.setOnEditorActionListener((textView, i, keyEvent) -> onAmountEditorAction(edtQty, seekQty, textView, i, keyEvent));
                    // Typing clamps the box to AppConfig.maxContestQty and moves the seek bar to
                    // match. An empty box is left alone so the user can clear it while editing,
                    // and writing the clamped text fires this watcher again with a value now in
                    // range.
                    edtQty.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            if (!TextUtils.isEmpty(charSequence.toString())) {

                                int qtyy = Integer.parseInt(charSequence.toString().trim());
                                if (qtyy > AppConfig.maxContestQty) {
                                    edtQty.setText(String.valueOf(AppConfig.maxContestQty));
                                    seekQty.setProgress(AppConfig.maxContestQty);
                                    edtQty.setSelection(String.valueOf(AppConfig.maxContestQty).length());
                                } else {

                                    seekQty.setProgress(qtyy);
                                    edtQty.setSelection(edtQty.getText().toString().length());
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                        }
                    });


                    // The preset buttons set 10, 20 or 50 entries through the seek bar and the
                    // box, so the listeners above recompute the amounts.
                    txtMul10.setOnClickListener(view1 -> fillAmountTen(seekQty, edtQty, view1));
                    txtMul20.setOnClickListener(view1 -> fillAmountTwenty(seekQty, edtQty, view1));
                    txtMul50.setOnClickListener(view1 -> fillAmountFifty(seekQty, edtQty, view1));


                    // The first fill of the sheet uses the split from the single-entry check at
                    // the top of this branch.
                    txtUseDeposit.setText(getResources().getString(R.string.rs) + df.format(depositUse + coinUse));
                    txtUseBorrowed.setText(getResources().getString(R.string.rs) + df.format(transferUse));
                    txtUseWinning.setText(getResources().getString(R.string.rs) + df.format(winningUse));
                    txtReward.setText(getResources().getString(R.string.rs) + df.format(bonusUse));
                    joinContestFees.setText(getResources().getString(R.string.rs) + df.format( AppUtils.parseFloatSafe(model.getEntryFee())));
                    txtUserPay.setText(getResources().getString(R.string.rs) + df.format(depositUse + transferUse + winningUse + bonusUse+coinUse));


                    // Copies the bonus share at the time the sheet is built; it is used only in
                    // the log on join.
                    float bonus_use = bonusUse;

                    joinContestBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Taps are ignored unless MyApp.isNewSecond() returns true.
                            if (!MyApp.isNewSecond()) return;

                            // An empty box gives quantity 0. For 0 the cost is zero, so the
                            // balance check passes and the "Select atleast 1" message is shown
                            // further down.
                            int qtyy = 0;
                            if (!TextUtils.isEmpty(edtQty.getText().toString().trim()))
                                qtyy = Integer.parseInt(edtQty.getText().toString().trim());

                            // Recomputes for the chosen quantity. On a shortfall the sheet closes,
                            // and the user goes to deposit with the shortfall rounded up as above.
                            if (!canAffordContest(model, qtyy)) {
                                activeDialog.dismiss();
                                AppUtils.showToast(context, "Insufficient Balance");

                                double payablePlus = Math.ceil(payShortfall);
                                if (payablePlus < 1) payablePlus += 1;

                                Logger.debug("payamt", payablePlus + " ");
                                int payableInt = (int) payablePlus;
                                if (payableInt < payablePlus) payableInt += 1;

                                Logger.debug("payamt", payableInt + " ");
                                String payable = String.valueOf(payableInt);
                                prefs.putBoolean("contest_direct_join", true);

                                new FragmentNavigator().addFragment(((FragmentActivity) context), R.id.fragment_container, new AddDepositFragment(payable, true, model), ((HomeActivity) context).getTabTag(18), FragmentNavigator.TransitionType.CUSTOM);
                            } else {
                                // The donation share is not used on this path and is sent as zero.
                                donationUse =0;
                                Logger.debug(TAG, "onClick: deposit_bal" + depositUse + "\n Transfer " + transferUse + "\n bonus" + bonus_use + "\n  Win_bal" + winningUse + "\n  Donation Deposit" + donationUse);
                                // Compares the match start with MyApp.getIndiaDate(); once the
                                // start has passed, the join is refused with a toast.
                                DateFormat format = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date startTime = null;
                                try {
                                    startTime = format.parse(prefs.getMatch().getStartDate());
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                if (startTime.before(MyApp.getIndiaDate())) {
                                    Toast.makeText(context, "Time Up! Match Started", Toast.LENGTH_LONG).show();
                                } else {

                                    // The quantity must be between 1 and AppConfig.maxContestQty.
                                    // The chosen quantity is written to the model so that
                                    // joinContestWithAmount sends it and divides by it.
                                    if (!TextUtils.isEmpty(edtQty.getText().toString().trim()) && qtyy > 0) {
                                        if (qtyy > AppConfig.maxContestQty)
                                            AppUtils.showToast(context, "Maximum " + AppConfig.maxContestQty + " Quantity allow");
                                        else {
                                            activeDialog.dismiss();
                                            model.setJoin_con_qty(edtQty.getText().toString().trim());
                                            joinContestWithAmount(model, pos);
                                        }

                                    } else
                                        AppUtils.showToast(context, "Select atleast 1 contest quantity");
                                }
                            }
                        }
                    });

                    // The sheet is kept in activeDialog so the join button and onDestroy can close
                    // it, and the sheet's container is made transparent.
                    activeDialog = new BottomSheetDialog(context);
                    activeDialog.setContentView(view);
                    ((View) view.getParent()).setBackgroundResource(android.R.color.transparent);
                    activeDialog.show();
                } else {
                    // When even one entry cannot be paid, the shortfall is rounded the same way
                    // and the user goes straight to deposit without a sheet.
                    double payablePlus = Math.ceil(payShortfall);
                    if (payablePlus < 1) payablePlus += 1;

                    Logger.debug("payamt", payablePlus + " ");
                    int payableInt = (int) payablePlus;
                    if (payableInt < payablePlus) payableInt += 1;

                    Logger.debug("payamt", payableInt + " ");
                    String payable = String.valueOf(payableInt);

                    prefs.putBoolean("contest_direct_join", true);

                    new FragmentNavigator().addFragment(((FragmentActivity) context), R.id.fragment_container, new AddDepositFragment(payable, true, model), ((HomeActivity) context).getTabTag(18), FragmentNavigator.TransitionType.CUSTOM);
                }
            }
        } else
            new FragmentNavigator().addFragment(((FragmentActivity) context), R.id.fragment_container, new TeamSelectJoinFragment(model, false), ((HomeActivity) context).getTabTag(13), FragmentNavigator.TransitionType.CUSTOM);

    }

    /**
     * Splits the cost of qty entries across wallets and reports whether the user can pay. It uses
     * the first offer's discounted fee (or the entry fee when that is blank) and its bonus
     * percent, or else the contest's default bonus and fee; the coin percent always comes from the
     * contest. Bonus and coin shares are capped by the user's balances, and the coin share is
     * reduced by the bonus share. The rest is taken from deposit, then transfer, then winnings,
     * with results written to the shared use fields and payShortfall.
     */
    private boolean canAffordContest(ContestListMainModel contest, int qty) {
        DecimalFormat df = AppUtils.createDecimalFormat("00.00");
        float entryFee = AppUtils.parseFloatSafe(contest.getEntryFee());
        // Clears the previous call's results so each run starts from zero.
        depositUse = transferUse = winningUse = donationUse = bonusUse = coinUse= 0.0f;

        float availableBalance, offerCashbackPercent, offerBonusPercent, maxOfferAmount, userDeposit, userWinning, userBonus, userTransfer, userBBCoin;
        float usableCoins = 0.0f;

        userDeposit = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());  // User's deposit balance
        userWinning = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());  // User's winning balance
        userBonus = AppUtils.parseFloatSafe(prefs.getUser().getRewardsBalance()); // User's rewards balance
        userTransfer = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance()); // Transfer balance
        userBBCoin = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance()); // Bonus coins

        if (contest.getOffers().size() > 0) {
            NewOfferModal offer = contest.getOffers().get(0);
            maxOfferAmount = AppUtils.parseFloatSafe(offer.getDiscountEntryFee().equalsIgnoreCase("") ? contest.getEntryFee() : offer.getDiscountEntryFee());
            offerBonusPercent = AppUtils.parseFloatSafe(offer.getBonusPercent());
        } else {
            offerBonusPercent = AppUtils.parseFloatSafe(contest.getDefaultBonus());
            maxOfferAmount = AppUtils.parseFloatSafe(contest.getEntryFee());
        }
        offerCashbackPercent = AppUtils.parseFloatSafe(contest.getDefaultBbCoins());
        Logger.debug("resp", "getDefault_bb_coins: " + contest.getDefaultBbCoins());
        // Example: a fee of 50, no offer, default bonus 10, coin percent 5 and qty 2 give 100 to
        // pay.
        availableBalance = maxOfferAmount * qty;


        // Continuing the example, the bonus share is 10 and the coin share 5. With 4 in rewards
        // and 20 coins, the bonus is capped to 4 and the coins stay at 5.
        float j =  (availableBalance * offerBonusPercent) / 100;
        bonusUse = j;

        j = (availableBalance * offerCashbackPercent) / 100;
        coinUse = j;

        if (bonusUse > userBonus) bonusUse = userBonus;
        if (coinUse > userBBCoin) coinUse = userBBCoin;

        // Bonus and coins come off the total only when that leaves it non-negative: 100 - 4 = 96,
        // the coin share becomes 5 - 4 = 1, and 96 - 1 = 95 is left for the cash wallets.
        if (availableBalance - bonusUse >= 0f) {
            availableBalance = availableBalance - bonusUse;
        }

        if ((coinUse - bonusUse) >= 0) {
            coinUse = (coinUse - bonusUse);
        }

        if ((availableBalance - coinUse >= 0))
            availableBalance = availableBalance - coinUse;

        // i is what remains after deposit. With deposit 30 and transfer 10, i = 65, so deposit
        // pays 30, the remainder becomes 95 - 40 = 55, transfer pays 10 and winnings pay 55. If
        // deposit alone covers it (i < 0), deposit pays everything and the other shares stay zero.
        float i = availableBalance - userDeposit;
        if (i < 0) {
            depositUse = availableBalance;
        } else {
            availableBalance = availableBalance - (userDeposit + userTransfer);
            depositUse = userDeposit;

            // When transfer covers the rest, its share is i, the amount deposit left; for example,
            // 95 owed with deposit 90 and transfer 10 gives a transfer share of 5.
            if (availableBalance < 0) {
                transferUse = i;
            } else {
                transferUse = userTransfer;
                winningUse = availableBalance;
            }
        }

        // The rewards balance counted as available becomes the bonus share itself, which was
        // already capped to it above, or zero when the balance is not positive.
        if (userBonus > 0) {

            if (bonusUse <= userBonus)
                userBonus = bonusUse;
            else if (!(bonusUse > userBonus))
                userBonus = 0;

        } else userBonus = 0;

        // Likewise, the coins counted as available are the coin share, capped at the coin balance;
        // with no positive coin balance, usableCoins stays zero.
        if (userBBCoin > 0) {

            if (coinUse <= userBBCoin)
                usableCoins = coinUse;
            else if(coinUse > userBBCoin)
                usableCoins = userBBCoin;

        }


        // In the example with 60 in winnings, available is 30 + 10 + 60 + 4 + 1 = 105 and required
        // is 30 + 10 + 55 + 4 + 1 = 100. The shortfall is -5, so the method returns true; a
        // positive payShortfall is what callers round up for the deposit screen.
        float availableTotal = userDeposit + userTransfer + userWinning + userBonus+usableCoins;
        float requiredTotal = depositUse + transferUse + winningUse + bonusUse+coinUse;
        payShortfall = requiredTotal - availableTotal;

        Logger.debug("resp", "deposit:" + userDeposit +
                "\ntransfer_bal:" + userTransfer +
                "\nwinning:" + userWinning +
                "\nbb_coin:" + userBBCoin +
                "\nuse_deposit:" + depositUse +
                "\nuse_transfer:" + transferUse +
                "\nuse_winning:" + winningUse +
                "\nuse_bb_coin:" + coinUse +
                "\nuseBonus:" + bonusUse);

        // Equal totals count as affordable.
        return !(availableTotal < requiredTotal);
    }

    /**
     * Builds and posts the join request from the shared use fields. The result goes to
     * JoinResponseListener with this host, the contest, the team and the position; without teams,
     * team selection opens instead.
     */
    private void joinContestWithAmount(ContestListMainModel model, final int pos) {
        if (playerList != null && playerList.size() > 0) {
            PlayerListModel teamModel;
            // Quick mode joins with the team picked in the quick team sheet, and otherwise with
            // the first team in playerList.
            if (quickMode)
                teamModel = selectedPlayer;
            else
                teamModel = playerList.get(0);

            // Amounts are sent with four decimals.
            NumberFormat formatter = AppUtils.createDecimalFormat("0.0000");


            JSONObject mainObject = new JSONObject();
            JSONObject teamObject = new JSONObject();
            JSONArray teamArray = new JSONArray();

            try {
                MatchModel m = prefs.getMatch();
                Logger.debug("resp", "matchModel: " + m.getMatchId() + "\nmatchName: " + m.getTeam1Name() + " : " + m.getTeam2Name());
                // With a blank match id, the contest model is asked to load its details, but the
                // request below still uses the values already read from m.
                if (TextUtils.isEmpty(prefs.getMatch().getMatchId())) {
                    model.loadDetails();
                }

                mainObject.put("match_id", m.getMatchId());
                mainObject.put("con_display_type", m.getConDisplayType());
                mainObject.put("user_id", prefs.getUser().getUserId());
                mainObject.put("contest_id", model.getId());

                // A blank or "0" quantity becomes 1 before it is sent and used as a divisor, so
                // the divisions below never divide by zero.
                if (TextUtils.isEmpty(model.getJoinConQty()) || model.getJoinConQty().equalsIgnoreCase("0")) {
                    model.setJoin_con_qty("1");
                }

                mainObject.put("join_con_qty", model.getJoinConQty());


                // canAffordContest produced totals for all entries; these lines turn them into
                // per-entry amounts, so a deposit of 30 over 2 entries is sent as 15.0000. The
                // shared fields are changed in place.
                if (depositUse > 0) {
                    depositUse = depositUse / Integer.parseInt(model.getJoinConQty());
                }
                if (bonusUse > 0) {
                    bonusUse = bonusUse / Integer.parseInt(model.getJoinConQty());
                }
                if (winningUse > 0) {
                    winningUse = winningUse / Integer.parseInt(model.getJoinConQty());
                }

                if (transferUse > 0) {
                    transferUse = transferUse / Integer.parseInt(model.getJoinConQty());
                }
                if (donationUse > 0) {
                    donationUse = donationUse / Integer.parseInt(model.getJoinConQty());
                }

                if (coinUse > 0) {
                    coinUse = coinUse / Integer.parseInt(model.getJoinConQty());
                }

                mainObject.put("deposit_bal", formatter.format(depositUse));
                mainObject.put("bonus_bal", formatter.format(bonusUse));

                mainObject.put("win_bal", formatter.format(winningUse));
                mainObject.put("enf_coins_bal", formatter.format(coinUse));
                mainObject.put("transfer_bal", formatter.format(transferUse));
                mainObject.put("donation_bal", formatter.format(donationUse));

                // By default no pass is applied.
                mainObject.put("pass_id", "");
                mainObject.put("applied_pass_count", "0");

                // The single team entry, numbered 1, carries the same per-entry split plus the
                // team's name and id.
                teamObject.put("team_no", "1");
                teamObject.put("deposit_bal", formatter.format(depositUse));
                teamObject.put("bonus_bal", formatter.format(bonusUse));
                teamObject.put("win_bal", formatter.format(winningUse));
                teamObject.put("transfer_bal", formatter.format(transferUse));
                teamObject.put("donation_bal", formatter.format(donationUse));
                teamObject.put("enf_coins_bal", formatter.format(coinUse));
                teamObject.put("team_name", teamModel.getTeamName());
                teamObject.put("temp_team_id", teamModel.getTeamId());




                // A pass is attached only when the first pass has at least one entry left (entries
                // minus joined spots); for example, 3 entries with 2 joined leaves 1, so the pass
                // applies.
                if (model.getIsPass().equalsIgnoreCase("yes") && model.getPassList().size() > 0) {
                    PassContestModel passModel = model.getPassList().get(0);
                    if ((Integer.parseInt(passModel.getNoOfEntry()) - Integer.parseInt(passModel.getTotalJoinSpot())) >= 1) {
                        teamObject.put("pass_id", passModel.getPassId());
                        mainObject.put("pass_id", passModel.getPassId());

                        mainObject.put("applied_pass_count", "1");

                        JSONObject passObject = new JSONObject();
                        passObject.put("id", passModel.getId());
                        passObject.put("no_of_entry", passModel.getNoOfEntry());
                        passObject.put("pass_id", passModel.getPassId());
                        passObject.put("total_join_spot", passModel.getTotalJoinSpot());

                        mainObject.put("my_pass_data", passObject);

                    }
                }

                // Added last so that the team object already holds the pass id when one applies.
                teamArray.put(teamObject);

                mainObject.put("team_array", teamArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            Logger.debug("resp", mainObject.toString());


            ApiResponseHandler.postJson(context, true, ApiManager.JOIN_CONTEST, mainObject, new JoinResponseListener(this, model, teamModel, pos));
        } else
            new FragmentNavigator().addFragment(((FragmentActivity) context), R.id.fragment_container, new TeamSelectJoinFragment(model, false), ((HomeActivity) context).getTabTag(13), FragmentNavigator.TransitionType.CUSTOM);
    }

    /**
     * Sends the full comma-separated favourite list. On success it stores the list on the saved
     * user, shows a message chosen by typee (true means added) and reloads the contest list; on
     * failure it shows the server's msg.
     */
    private void updateFavoriteLeague(final String league, final boolean typee) {
        final JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("user_id", prefs.getUser().getUserId());
            mainObject.put("favorite_league", league);
            Logger.debug("resp", "updateUserFavContest:" + mainObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiResponseHandler.postJson(context, true, ApiManager.UPDATE_FAVORITE_LEAGUE, mainObject, new ResponseListener() {
                    @Override
                    public void onItem(JSONObject response, int code) {
                        if (response.optBoolean("status")) {
                            Logger.debug(TAG, "onSuccessResult: " + response.toString());
                            UserModel u = prefs.getUser();
                            u.setFavoriteLeague(league);
                            prefs.saveUser(u);

                            if (typee)
                                AppUtils.showSuccessSnackbar(context, "Contest favorite successfully");
                            else
                                AppUtils.showSuccessSnackbar(context, "Contest Unfavorite successfully");

                            if (contestsFragment != null) contestsFragment.refreshData();

                        } else
                            AppUtils.showErrorSnackbar(context, response.optString("msg"));
                    }

                    @Override
                    public void onStatus(String status, int code) {

                    }
                });
    }

    /**
     * Toggles the contest's league in the user's comma-separated favourites. For a contest already
     * marked favourite, the league id is removed at its last matching position and the list is
     * resent. Otherwise the id is added unless it is already present, in which case only a message
     * is shown; the contest's id is trimmed before comparing, but the stored ids are not.
     */
    public void toggleFavoriteContest(ContestListMainModel model) {
        ArrayList<String> favoriteList = new ArrayList<>(Arrays.asList(prefs.getUser().getFavoriteLeague().split(",")));
        String league;
        if (favoriteList.size() > 0) {
            if (model.isFavourite()) {
                int index = -1;
                for (int i = 0; i < favoriteList.size(); i++) {
                    if (model.getLeagueId().trim().equals(favoriteList.get(i)))
                        index = i;
                }
                if (index != -1) {
                    favoriteList.remove(index);
                    updateFavoriteLeague(AppUtils.normalizeCsvList(TextUtils.join(",", favoriteList)), false);
                }
                return;
            }
            boolean alreadyFavorite = false;
            for (int i = 0; i < favoriteList.size(); i++) {
                if (model.getLeagueId().trim().equals(favoriteList.get(i)))
                    alreadyFavorite = true;
            }
            if (alreadyFavorite) {
                AppUtils.showSuccessSnackbar(context, "Contest is already favorite");
                return;
            }
            favoriteList.add(model.getLeagueId());
            league = AppUtils.normalizeCsvList(TextUtils.join(",", favoriteList));
        } else {
            league = model.getLeagueId();
        }
        updateFavoriteLeague(league, true);
    }

    /**
     * Returns the first visible ContestHostFragment among the activity's fragments, or null;
     * throws NullPointerException when the fragment has no activity.
     */
    public Fragment getVisibleContestFragment() {
        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment instanceof ContestHostFragment && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    /**
     * Runs when the countdown ends. eventsShown is set before any other check, so if another sheet
     * is open at that moment the notice is skipped and not shown later. Otherwise it closes any
     * open sheet from TeamSelectJoinFragment or GuruTeamsFragment, cannot be cancelled, and its
     * button goes to HomeFragment.
     */
    private void showEventsDialog() {
        if (!eventsShown) {
            eventsShown = true;
            if (activeDialog != null && activeDialog.isShowing()) return;

            if (TeamSelectJoinFragment.confirmDialog != null && TeamSelectJoinFragment.confirmDialog.isShowing())
                TeamSelectJoinFragment.confirmDialog.dismiss();

            if (GuruTeamsFragment.dialog != null && GuruTeamsFragment.dialog.isShowing())
                GuruTeamsFragment.dialog.dismiss();

            activeDialog = new BottomSheetDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_events, null);
            TextView btnOk = view.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeDialog.dismiss();
                    new FragmentNavigator().addFragment(((FragmentActivity) context), R.id.fragment_container, new HomeFragment(), ((HomeActivity) context).getTabTag(0), FragmentNavigator.TransitionType.SLIDE_LEFT_TO_RIGHT);
                }
            });

            activeDialog.setCancelable(false);
            activeDialog.setContentView(view);
            ((View) view.getParent()).setBackgroundResource(android.R.color.white);

            // The notice is not shown while the activity is finishing.
            if (!((Activity) context).isFinishing() && !activeDialog.isShowing())
                activeDialog.show();
        }
    }


    /**
     * The preset quantity helpers are ignored unless MyApp.isNewSecond() returns true.
     */
    private static void fillAmountTen(SeekBar seekBar, EditText editText, View view) {
        if (!MyApp.isNewSecond()) return;
        seekBar.setProgress(10);
        editText.setText("10");
    }

    private static void fillAmountTwenty(SeekBar seekBar, EditText editText, View view) {
        if (!MyApp.isNewSecond()) return;
        seekBar.setProgress(20);
        editText.setText("20");
    }

    private static void fillAmountFifty(SeekBar seekBar, EditText editText, View view) {
        if (!MyApp.isNewSecond()) return;
        seekBar.setProgress(50);
        editText.setText("50");
    }

    private void onWalletButtonClick(View view) {
        toggleWalletPanel();
    }


    /**
     * Opens GuruTeamsFragment over the fragment container.
     */
    private void openSecondaryFragment(View view) {
        new FragmentNavigator().addFragment(((FragmentActivity) context), R.id.fragment_container, new GuruTeamsFragment(), ((HomeActivity) context).getTabTag(50), FragmentNavigator.TransitionType.CUSTOM);
    }

    /**
     * The quick button is ignored unless MyApp.isNewSecond() returns true.
     */
    private void onQuickClick(View view) {
        if (!MyApp.isNewSecond()) return;
        toggleQuickMode();
    }

    /**
     * Opens or closes the wallet panel, clearing running animations first so a new one starts
     * cleanly. Opening resets the balance icon and label and refreshes the amounts; closing hides
     * the panel and plays the slide-up animation.
     */
    public void toggleWalletPanel() {
        walletMainLayout.clearAnimation();
        balanceLayout.clearAnimation();
        if (walletLayout.getVisibility() == View.GONE) {
            walletLayout.setVisibility(View.VISIBLE);
            walletMainLayout.startAnimation(slideDownAnim);
            showBalanceImage.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
            updateBalanceTexts();
        } else {
            walletLayout.setVisibility(View.GONE);
            walletMainLayout.startAnimation(slideUpAnim);
        }
    }

    /**
     * Both mode setters keep the field, the button icon, the contest list, the toolbar colour, the
     * status bar and the "is_quick_mode" preference in step.
     */
    public void disableQuickMode() {
        quickMode = false;
        quickButton.setImageResource(R.drawable.quick_off);
        if (contestsFragment != null)
            contestsFragment.setQuickMode(quickMode);
        toolbarLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        setPrimaryStatusBar();
        prefs.putBoolean("is_quick_mode", quickMode);
    }

    public void enableQuickMode() {

        quickMode = true;

        quickButton.setImageResource(R.drawable.quick_on);

        if (contestsFragment != null)
            contestsFragment.setQuickMode(quickMode);
        toolbarLayout.setBackgroundColor(context.getResources().getColor(R.color.quick_mode_color));
        setBlackStatusBar();
        prefs.putBoolean("is_quick_mode", quickMode);
    }

    /**
     * Turning quick mode on with teams and a contest list starts it only if saved teams exist in
     * preferences; otherwise only the preference is set. With no teams, the preference is set and
     * ContestEditFragment opens. Turning it off needs the contest list to exist.
     */
    private void toggleQuickMode() {
        if (!quickMode) {
            if (teamCount > 0) {
                if (contestsFragment != null) {
                    if (prefs.getTeams() == null || prefs.getTeams().size() == 0) {
                        prefs.putBoolean("is_quick_mode", true);
                    } else {
                        quickMode = true;
                        quickAutoJoin = true;
                        enableQuickMode();
                    }
                }
            } else {
                prefs.putBoolean("is_quick_mode", true);
                new FragmentNavigator().addFragment(((FragmentActivity) context), R.id.fragment_container, new ContestEditFragment(), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);
            }


        } else {
            if (contestsFragment != null) {
                quickMode = false;
                quickAutoJoin = false;
                disableQuickMode();
            }
        }
    }

    private void onWalletPanelClick(View view) {
        toggleWalletPanel();
    }

    private static void noOpClick(View view) {
    }

    /**
     * Shows or hides the detailed balance rows and flips the icon and the More/Less label.
     */
    private void onMoreToggle(View view) {
        balanceLayout.clearAnimation();
        walletMainLayout.clearAnimation();
        if (balanceLayout.getVisibility() == View.VISIBLE) {
            balanceLayout.setVisibility(View.GONE);
            showBalanceImage.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
        } else {
            moreLabel.setText("Less");
            balanceLayout.setVisibility(View.VISIBLE);
            showBalanceImage.setImageResource(R.drawable.up_round_primary);
            balanceLayout.startAnimation(slideDownAnim);
        }
    }

    /**
     * Closes the wallet panel and opens the deposit screen with no preset amount.
     */
    private void onAddCashClick(View view) {
        walletLayout.setVisibility(View.GONE);
        new FragmentNavigator().addFragment(((FragmentActivity) context), R.id.fragment_container, new AddDepositFragment(), ((HomeActivity) context).getTabTag(18), FragmentNavigator.TransitionType.CUSTOM);
    }


    /**
     * Fills the wallet panel. Coins always count toward the total and are shown inside the deposit
     * row, while rewards count only when AppConfig.bonusEnabled is true. Example: deposit 100,
     * winnings 50, transfer 20, rewards 5 and coins 3 give a total of 173.00 with bonus off or
     * 178.00 with it on, and the deposit row shows 103.00.
     */
    public void updateBalanceTexts() {

        DecimalFormat df = AppUtils.createDecimalFormat("00.00");
        // Uses half-up rounding for the two decimals.
        df.setRoundingMode(RoundingMode.HALF_UP);

        float depositTotal = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float winningTotal = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float transferTotal = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance());
        float bonusTotal = AppUtils.parseFloatSafe(prefs.getUser().getRewardsBalance());
        float coinTotal = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());
        float totalCash;
        if (!AppConfig.bonusEnabled) {
            totalCash = depositTotal + winningTotal + transferTotal;
        } else {

            totalCash = depositTotal + winningTotal + transferTotal + bonusTotal;
        }

        totalCash=totalCash+coinTotal;

        totalBalanceText.setText("\u20b9" + df.format(totalCash));
        depositBalanceText.setText(context.getResources().getString(R.string.rs) + df.format(depositTotal+coinTotal));
        winningBalanceText.setText(context.getResources().getString(R.string.rs) + df.format(winningTotal));
        borrowedBalanceText.setText(context.getResources().getString(R.string.rs) + df.format(transferTotal));
        rewardsBalanceText.setText(context.getResources().getString(R.string.rs) + df.format(bonusTotal));
    }

    /**
     * Builds the three pages on demand and stores each new page in the host's field so the host
     * can call into it; page 0 also becomes currentFragment.
     */
    public class ContestPagerAdapter extends FragmentStateAdapter {

        Context context;

        public ContestPagerAdapter(@NonNull FragmentActivity fragmentActivity, Context context) {
            super(fragmentActivity);
            this.context = context;
        }

        @NonNull
        @Override
        public Fragment createFragment(int tabPosition) {
            if (tabPosition == 0) {
                // A non-empty contestId makes the list open with that contest.
                if (TextUtils.isEmpty(contestId)) {
                    contestsFragment = new ContestListFragment(ContestHostFragment.this);
                    currentFragment = contestsFragment;
                    return contestsFragment;
                } else {
                    contestsFragment = new ContestListFragment(ContestHostFragment.this,contestId);
                    currentFragment = contestsFragment;
                    return contestsFragment;
                }

            } else if (tabPosition == 1) {  //myContestTab
                myContestFragment = new MyContestFragment(teamType, false, ContestHostFragment.this);
                return myContestFragment;
            } else if (tabPosition == 2) {  //myTeamTab
                myTeamFragment = new MyTeamListFragment(false, false, ContestHostFragment.this);
                return myTeamFragment;
            }

            // Never reached, since getItemCount allows only positions 0 to 2.
            return null;
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }

    private static void onResumeRefresh() {
    }

    /**
     * With RESULT_OK and request code 1002, a true "isDirectJoin" extra repeats the last join with
     * the remembered contest and position, if one was started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002) {
                if (selectedContest != null && joinPosition != -1) {
                    if (data.hasExtra("isDirectJoin")) {
                        if (data.getBooleanExtra("isDirectJoin", false))
                            joinContest(selectedContest, joinPosition);
                    }
                }
            }
        }
    }


    /**
     * The receivers are registered here, before any view exists, and removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(joinContestReceiver, new IntentFilter("CONTEST_JOIN"));
        broadcastManager.registerReceiver(teamReceiver, new IntentFilter("TEAM_CREATE"));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates the contest screen layout and passes it to setUpBaseView.
        View view = inflater.inflate(R.layout.fragment_match_contest, container, false);
        setUpBaseView(view);
        return view;
    }

    /**
     * Tears down what onCreate and the screen set up: the receivers, the preference listeners, the
     * open sheet and the countdown. Quick mode is saved as off so it does not carry over to the
     * next screen.
     */
    @Override
    public void onDestroy() {
        visible = false;
        Logger.debug("resp", "MatchContestFragment: " + visible);
        broadcastManager.unregisterReceiver(joinContestReceiver);
        broadcastManager.unregisterReceiver(teamReceiver);
        prefs.setOnTeamChangeListener(null);
        prefs.setOnContestChangeListener(null);
        prefs.putBoolean("is_quick_mode", false);
        if (activeDialog != null && activeDialog.isShowing()) activeDialog.dismiss();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        Logger.debug("resp", "MatchContestFragment: " + visible);
    }

    /**
     * Marks the screen visible and reports the route to MyApp. When this fragment is the top of
     * FragmentNavigator.backStack, it schedules onResumeRefresh 10 ms later; an empty stack is
     * caught and logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        Logger.debug("resp", "MatchContestFragment: " + visible);
        MyApp.onScreenChanged(MyApp.ScreenRoute.CONTEST_LIST);

        try {
            Fragment fragment = FragmentNavigator.backStack.peek();
            if (fragment instanceof ContestHostFragment) {
                new Handler().postDelayed(() -> onResumeRefresh(), 10);
            }
        } catch (EmptyStackException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts or restarts the one-second header countdown to the match start, cancelling any
     * previous timer first so only one updates the text. If the start date fails to parse, the
     * previous timeRemainMillis value is used.
     */
    public void startCountdown() {
        DecimalFormat decFor = AppUtils.createDecimalFormat("00");
        DateFormat format = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            timeRemainMillis = format.parse(prefs.getMatch().getStartDate()).getTime() - MyApp.getIndiaDate().getTime();
        } catch (ParseException e) {
            Logger.debug(TAG, "onBindViewHolder: " + e.toString());
            e.printStackTrace();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(timeRemainMillis, 1000) {
            public void onTick(long millisUntilFinished) {

                String timeRemains;

                // Example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second and shows "01d
                // 01h"; 3,599,000 ms shows "59m 59s".
                long days = millisUntilFinished / (24 * 60 * 60 * 1000);
                long h = millisUntilFinished % (24 * 60 * 60 * 1000);
                long hours = h / (60 * 60 * 1000);
                long m = h % (60 * 60 * 1000);
                long mins = m / (60 * 1000);
                long s = m % (60 * 1000);
                long secs = s / (1000);

                if (days > 0) {
                    timeRemains = decFor.format(days) + "d " + decFor.format(hours) + "h";
                } else if (hours > 0) {
                    timeRemains = decFor.format(hours) + "h " + decFor.format(mins) + "m";
                } else {
                    timeRemains = decFor.format(mins) + "m " + decFor.format(secs) + "s";
                }
                timeRemainText.setText(timeRemains);
            }

            // When time runs out, the events notice opens, at most once.
            public void onFinish() {
                showEventsDialog();
            }
        }.start();
    }

    /**
     * Adds the count to the second tab's title only when it is non-zero, and asks a contest list
     * in front to redraw.
     */
    public void updateContestTabTitle() {
        if (contestCount != 0) {
            tabLayout.getTabAt(1).setText("My Contest (" + contestCount + ")");
            if (currentFragment != null && currentFragment instanceof ContestListFragment) {
                ((ContestListFragment) currentFragment).refreshList();
            }
        }
    }

    /**
     * Same as above for the third tab, using teamCount.
     */
    public void updateTeamTabTitle() {
        if (teamCount != 0) {
            tabLayout.getTabAt(2).setText("My Team (" + teamCount + ")");
            if (currentFragment != null && currentFragment instanceof ContestListFragment) {
                ((ContestListFragment) currentFragment).refreshList();
                ((ContestListFragment) currentFragment).refreshList();
            }
        }
    }

 private void openContestFilter(View view) {
        new FragmentNavigator().addFragment(((FragmentActivity) context), R.id.fragment_container, new QuickContestFragment("0", quickMode, teamCount, quickAutoJoin,selectedPlayer,true), ((HomeActivity) context).getTabTag(53), FragmentNavigator.TransitionType.CUSTOM);
    }

 /**
  * Shows a full-height sheet for picking the quick-mode team. Rows are marked from selectedPlayer;
  * when there is none, the first team is picked and its id saved as "quick_selected_id". Row taps
  * go to selectPlayer, and Submit goes to submitQuickSelection.
  */
 public void showSelectTeamDialog() {

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.quick_mode_select_team);
        RecyclerView recyclerTeams = bottomSheetDialog.findViewById(R.id.recyclerTeam);
        TextView btnSubmit = bottomSheetDialog.findViewById(R.id.btnSubmit);
        ImageView imgClose = bottomSheetDialog.findViewById(R.id.imgClose);
        if(selectedPlayer!=null){
            for (int j = 0; j < playerList.size(); j++) {
                if(playerList.get(j).getTeamId().equalsIgnoreCase(selectedPlayer.getTeamId()))
                    playerList.get(j).setSelected(true);
                else playerList.get(j).setSelected(false);
            }
        }else {
            if(playerList!=null&&playerList.size()>0) {
                playerList.get(0).setSelected(true);
                selectedPlayer=playerList.get(0);
                prefs.putString("quick_selected_id", selectedPlayer.getTeamId());
            }
        }
        Logger.debug("resp","playerListModel: "+playerList.size());
        recyclerTeams.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        quickPlayerAdapter = new TeamAdapter(context, playerList, 0, selectedId -> selectPlayer(selectedId));
        recyclerTeams.setAdapter(quickPlayerAdapter);

        btnSubmit.setOnClickListener(view -> submitQuickSelection(bottomSheetDialog, view));
        imgClose.setOnClickListener(view -> dismissDialog(bottomSheetDialog, view));

        setupBottomSheet(bottomSheetDialog);
        bottomSheetDialog.show();
    }

 private static void dismissDialog(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

 /**
  * Stretches the sheet container to the screen height and opens it fully expanded.
  */
 private void setupBottomSheet(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<?> bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        int windowHeight = getScreenHeight();
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * On the Done key, hides the keyboard and moves the seek bar to the typed quantity, capped at
     * AppConfig.maxContestQty. Returns false so the action is not marked as handled.
     */
    private boolean onAmountEditorAction(EditText editText, SeekBar seekBar, TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(((HomeActivity) context));
            if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                int qtyy = Integer.parseInt(editText.getText().toString().trim());
                if (qtyy > AppConfig.maxContestQty) {
                    seekBar.setProgress(AppConfig.maxContestQty);
                    editText.setSelection(String.valueOf(AppConfig.maxContestQty).length());
                } else {
                    seekBar.setProgress(Integer.parseInt(editText.getText().toString().trim()));
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        }
        return false;
    }


 /**
  * Single choice: clears every row, marks the tapped team and redraws the list; selectedPlayer
  * changes only on submit.
  */
 private void selectPlayer(PlayerListModel selectedId) {
        for (int i = 0; i < playerList.size(); i++) {
            playerList.get(i).setSelected(false);
        }
        selectedId.setSelected(true);
        quickPlayerAdapter.notifyDataSetChanged();
    }

 /**
  * Takes the marked team (the last one if several are marked), stores it as selectedPlayer and
  * "quick_selected_id", and passes its index to the contest list. With no team marked, the sheet
  * stays open with a warning.
  */
 private void submitQuickSelection(BottomSheetDialog bottomSheetDialog, View view) {

        int teamId = 0;
        boolean selectTeam = false;
        for (int i = 0; i < playerList.size(); i++) {
            if (playerList.get(i).isSelected()) {
                selectTeam = true;
                teamId = i;
                selectedPlayer =playerList.get(teamId);
                prefs.putString("quick_selected_id",selectedPlayer.getTeamId());

            }
        }
        if (!selectTeam) {
            AppUtils.showWarningSnackbar(context, "Please Select Team");
            return;
        }
        bottomSheetDialog.dismiss();
        if (contestsFragment != null)
            contestsFragment.selectQuickTeam(teamId);
    }

    /**
     * Collects email and date of birth before the first join, filling the fields from the saved
     * user. The date picker starts 18 years back and has a maximum date set a fixed offset before
     * now.
     */
    private void showEmailDialog(ContestListMainModel model, int pos) {

        BottomSheetDialog emailDialog = new BottomSheetDialog(context);
        emailDialog.setContentView(R.layout.basic_confirm_dialog);
        emailDialog.setCancelable(false);
        EditText edtEmail = emailDialog.findViewById(R.id.edtEmail);
        TextView edtDob = emailDialog.findViewById(R.id.pan_dob);
        stateSpinner = emailDialog.findViewById(R.id.pan_state);
        Button submit = emailDialog.findViewById(R.id.btnSubmit);
        if (!TextUtils.isEmpty(prefs.getUser().getEmail()))
            edtEmail.setText(prefs.getUser().getEmail());

        if (!TextUtils.isEmpty(prefs.getUser().getDob()))
            edtDob.setText(prefs.getUser().getDob());

        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                edtDob.setText(sdf.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 568025136000L);
        edtDob.setOnClickListener(this::onDobClick);
        submit.setOnClickListener(view -> validateAndSubmitEmail(edtEmail, edtDob, emailDialog, model, pos, view));
        emailDialog.show();
    }

    private void onDobClick(View view) {
        datePicker.show();
    }

    /**
     * Checks in order that the email is present, the email is valid and a date is chosen; the
     * first failure shows a warning and keeps the sheet open. The state id sent is the fixed "1".
     */
    private void validateAndSubmitEmail(EditText edtEmail, TextView edtDob, BottomSheetDialog emailDialog, ContestListMainModel model, int pos, View view) {
        String email = edtEmail.getText().toString().trim();
        String dob = edtDob.getText().toString().trim();
        String state = "1";
        if (TextUtils.isEmpty(email)) {
            AppUtils.showWarningSnackbar(context, "Please Enter Email Address");
            return;
        }
        if (!isValidEmail(email)) {
            AppUtils.showWarningSnackbar(context, "Please Enter Valid Email Address");
            return;
        }
        if (TextUtils.isEmpty(dob)) {
            AppUtils.showWarningSnackbar(context, "Please select DOB");
            return;
        }

        emailDialog.dismiss();
        requestEmailUpdate(email, dob, state, model, pos);
    }

    /**
     * On success, saves the email, date and state on the user and calls joinContest again with the
     * same contest and position; on failure, shows the server message.
     */
    private void requestEmailUpdate(String email, String dob, String state, ContestListMainModel model, int pos) {
        JSONObject mainObject = new JSONObject();
        try {
            mainObject.put("email_id", email);
            mainObject.put("dob", dob);
            mainObject.put("state_id", state);
            mainObject.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiResponseHandler.postJson(context, true, ApiManager.UPDATE_EMAIL, mainObject, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int code) {
                Logger.debug("TAG", "onSuccessResult: " + response.toString());
                if (response.optBoolean("status")) {
                    UserModel u = prefs.getUser();
                    u.setEmailId(email);
                    u.setDob(dob);
                    u.setStateId(state);
                    prefs.saveUser(u);
                    AppUtils.showSuccessSnackbar(context, response.optString("msg"));
                    joinContest(model, pos);
                } else
                    AppUtils.showErrorSnackbar(context, response.optString("msg"));
            }

            @Override
            public void onStatus(String status, int code) {

            }
        });
    }


}
