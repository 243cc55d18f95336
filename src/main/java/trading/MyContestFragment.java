/*
 * Shows the contests the signed-in user has joined for the current match, with an optional match
 * header and a wallet panel that shows the stored balances. The constructor arguments pick the
 * contest type and whether the header shows; onCreate reads them back. onViewReady binds the views
 * and fills them from the stored match and user, and initContent wires the back, refresh and join
 * actions. loadContests posts the user, match and type to the joined-contest endpoint and turns
 * each contest's offer and pass data into per-team offer lists. populateList then rebuilds the
 * adapter, shows the empty state if needed and reports the count to a ContestHostFragment parent.
 */
package trading;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import app.adapters.ContestAdapter2;
import app.trading.ContestHostFragment;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;
import com.lannoza.fragment.AddDepositFragment;
import com.lannoza.model.ContestModel.ContestDatum;
import com.lannoza.model.NewOfferModal;
import com.lannoza.model.PassContestModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding one joined-contest list; initContent uses views bound in onViewReady, so
 * onViewReady must run first.
 */
public class MyContestFragment extends BaseContentFragment {
    private LinearLayout walletMainLayout, walletLayout;
    private LinearLayout balanceLayout;
    private ImageView walletImage, balanceToggleIcon;
    Animation slideDownAnimation, slideUpAnimation;
    private TextView matchTitle, matchTime, team1Name, team2Name, team1ShortName, team2ShortName;
    private CircleImageView team1Image, team2Image;
    ImageView toolbarBack2;
    SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar4;
    private CardView mainCard;
    private LinearLayout noDataLayout;
    private LinearLayout joinContestButton;
    float depositAmount = 0, winningAmount = 0, borrowedAmount = 0, rewardsAmount = 0, coinAmount = 0;
    private LinearLayout moreButton;
    private TextView moreLabel;
    private CountDownTimer countDownTimer;
    private RecyclerView contestList;
    int selectedPosition = -1;
    private ContestAdapter2 contestAdapter;
    private Boolean loaded = false;
    /**
     * Count of contests as a string; "0" until populateList sets it from the loaded list.
     */
    public String contestCount = "0";
    /**
     * Set by the first load in onResume so later resumes don't fetch again; further reloads come
     * from pull-to-refresh.
     */
    public boolean contestsLoaded = false;
    /**
     * Set only by the three-argument constructor and not kept in the arguments, so it is null
     * after the default constructor; every use checks for null and the host type first.
     */
    private Fragment parentFragment;
    /**
     * Created in onViewReady; loadContests clears and refills it, and populateList hands it to the
     * adapter.
     */
    List<ContestDatum> contests;
    String contestType;
    private boolean showHeader;

    public MyContestFragment() {
    }

    /**
     * Also copies the type and header flag into the arguments so onCreate can read them back when
     * the fragment is recreated with the default constructor.
     */
    public MyContestFragment(String contestType, boolean showHeader, Fragment parent) {
        this.contestType = contestType;
        this.showHeader = showHeader;
        parentFragment = parent;
        Bundle args = new Bundle();
        args.putString("contest_type", contestType);
        args.putBoolean("show_header", showHeader);
        setArguments(args);
        Logger.debug("resp", contestType + " contestType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_joined_league, container, false);
        setUpBaseView(view);
        return view;
    }

    /**
     * Binds the wallet and balance views, fills the balance labels from the stored user, and wires
     * the wallet, more and add-cash actions.
     */
    private void initBalanceViews(View view) {
        walletImage = view.findViewById(R.id.imgWallet);
        walletLayout = view.findViewById(R.id.layWallet);
        walletMainLayout = view.findViewById(R.id.layWalletMain);
        moreLabel = view.findViewById(R.id.txtMoreLbl);
        moreButton = view.findViewById(R.id.btnMore);
        balanceLayout = view.findViewById(R.id.layBal);
        balanceToggleIcon = view.findViewById(R.id.imgShowBal);

        TextView depositBal = view.findViewById(R.id.deposit_balance);
        TextView winningBal = view.findViewById(R.id.user_bal_winning);
        TextView borrowedBal = view.findViewById(R.id.user_bal_borrowed);
        TextView rewardsBal = view.findViewById(R.id.user_bal_rewards);
        Button btnAddCash = view.findViewById(R.id.btnAddCash);
        TextView totalBal = view.findViewById(R.id.total_balance_add_cash);
        TextView coinBal = view.findViewById(R.id.user_bal_coin);
        LinearLayout bonusLayout = view.findViewById(R.id.layBonus);
        View viewBonus = view.findViewById(R.id.viewBonus);

        // When bonus is turned off, the bonus row and its divider are both hidden.
        int visibility = AppConfig.bonusEnabled ? View.VISIBLE : View.GONE;
        bonusLayout.setVisibility(visibility);
        viewBonus.setVisibility(visibility);

        // With pattern 00.00 and HALF_UP rounding, 5.5 shows as 05.50 and 7.125 as 07.13.
        DecimalFormat df = AppUtils.createDecimalFormat("00.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        prefs = MyApp.getPrefs();
        float deposit = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float winning = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float borrowed = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance());
        float rewards = AppUtils.parseFloatSafe(prefs.getUser().getRewardsBalance());
        float coin = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());

        // Rewards count toward the total only when bonus is on. For example, deposit 100, winning
        // 50, borrowed 20, rewards 10 and coin 5 give 180 with bonus on and 175 with it off; coin
        // is added on display, so the labels read 185.00 or 180.00.
        float total = AppConfig.bonusEnabled
                ? (deposit + winning + borrowed + rewards)
                : (deposit + winning + borrowed);

        totalBal.setText("₹" + df.format(total + coin));
        // The deposit label includes the coin balance (105.00 in the example above); the other
        // labels show their own balance alone.
        depositBal.setText(context.getResources().getString(R.string.rs) + df.format(deposit + coin));
        winningBal.setText(context.getResources().getString(R.string.rs) + df.format(winning));
        borrowedBal.setText(context.getResources().getString(R.string.rs) + df.format(borrowed));
        rewardsBal.setText(context.getResources().getString(R.string.rs) + df.format(rewards));

        // Both animations are shared by toggleMoreBalance and toggleWallet; they are loaded before
        // the listeners that use them are set.
        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        moreButton.setOnClickListener(this::toggleMoreBalance);
        btnAddCash.setOnClickListener(this::openAddCash);
        walletImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleWallet();
            }
        });
        walletLayout.setOnClickListener(this::onWalletClick);
        // The empty listener makes the panel clickable, so taps on it are consumed and toggle
        // nothing.
        walletMainLayout.setOnClickListener(MyContestFragment::onEmptyClick);
    }

    /**
     * Switches the host to its first tab, and does so only when the parent is a
     * ContestHostFragment.
     */
    private void onJoinClick(View view) {
        if (parentFragment != null && parentFragment instanceof ContestHostFragment) {
            ((ContestHostFragment) parentFragment).setContestTab(0);
        }
    }

    /**
     * Clears any running slide first so a half-finished animation does not fight the new state.
     * Expanding slides the balance rows down; collapsing hides them at once, with no animation.
     */
    private void toggleMoreBalance(View view) {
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
     * Hides the wallet panel, then replaces the main container with the deposit screen; the casts
     * require the host activity to be a HomeActivity.
     */
    private void openAddCash(View view) {
        walletLayout.setVisibility(View.GONE);
        FragmentNavigator navigator = new FragmentNavigator();
        navigator.replaceFragment(
                (FragmentActivity) context,
                R.id.fragment_container,
                new AddDepositFragment(),
                ((HomeActivity) context).getTabTag(18),
                FragmentNavigator.TransitionType.CUSTOM);
    }

    private void onWalletClick(View view) {
        toggleWallet();
    }

    private static void onEmptyClick(View view) { }

    /**
     * Reads the type and header flag from the arguments, so a fragment created without arguments
     * fails here because requireArguments throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contestType = requireArguments().getString("contest_type");
        showHeader = requireArguments().getBoolean("show_header");
    }

    @Override
    public void initContent() {
        // Back uses the base class custom navigation.
        toolbarBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateCustom();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads; loadContests sees the refresh indicator and skips its
                // own progress display.
                loadContests();
            }
        });
        joinContestButton.setOnClickListener(this::onJoinClick);
    }

    /**
     * Binds the list and header views. The header is filled from the stored match only when
     * showHeader is set, while the team images load in both cases.
     */
    @Override
    public void onViewReady(View view) {
        contestList = view.findViewById(R.id.joined_team_contest_list);
        toolbarBack2 = view.findViewById(R.id.toolbar_back);
        matchTitle = view.findViewById(R.id.match_title);
        matchTime = view.findViewById(R.id.match_time);

        team1Name = view.findViewById(R.id.team1_name);
        team2Name = view.findViewById(R.id.team2_name);

        team1ShortName = view.findViewById(R.id.team1_sname);
        team2ShortName = view.findViewById(R.id.team2_sname);

        team1Image = view.findViewById(R.id.team1_img);
        team2Image = view.findViewById(R.id.team2_img);
        refreshLayout = view.findViewById(R.id.join_refresh);
        toolbar4 = view.findViewById(R.id.toolbar);
        mainCard = view.findViewById(R.id.main_card);
        noDataLayout = view.findViewById(R.id.nodata);
        joinContestButton = view.findViewById(R.id.btnJoinContest);
        if (showHeader) {
            toolbar4.setVisibility(View.VISIBLE);
            mainCard.setVisibility(View.VISIBLE);
            matchTitle.setText(prefs.getMatch().getTitle());
            team1Name.setText(prefs.getMatch().getTeam1Name());
            team2Name.setText(prefs.getMatch().getTeam2Name());

            team1ShortName.setText(prefs.getMatch().getTeam1ShortName());
            team2ShortName.setText(prefs.getMatch().getTeam2ShortName());
        } else {
            toolbar4.setVisibility(View.GONE);
            mainCard.setVisibility(View.GONE);
        }

        // Needs prefs and context from the base class, both already used above.
        initBalanceViews(view);

        AppUtils.loadImage(context, team1Image, MyApp.imageBase + MyApp.documentsPath, prefs.getMatch().getTeam1Image(), R.drawable.team_loading);
        AppUtils.loadImage(context, team2Image, MyApp.imageBase + MyApp.documentsPath, prefs.getMatch().getTeam2Image(), R.drawable.team_loading);
        // Must exist before loadContests, which clears and fills this list.
        contests = new ArrayList<>();

        // Records the current contest type in the stored preferences under "contests_type".
        prefs.putString("contests_type", contestType);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.logScreenView(MyContestFragment.class, "My Joined Contest List", context);
        // Loads only while the fragment is visible; a hidden resume leaves contestsLoaded false,
        // so a later visible resume still loads.
        if (isVisible()) {
            if (!contestsLoaded) {
                contestsLoaded = true;
                loadContests();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Builds a new adapter over contests each time, updates the counts here and in the parent, and
     * shows either the list or the empty state with the join button.
     */
    private void populateList() {
        try {
            // For each offer, the contest's offer_date_text is parsed, and entries whose team_no
            // matches the offer's team number are turned into a NewOfferModal and their fees are
            // logged.
            for (ContestDatum datum : AppUtils.nonNullIterable(contests)) {
                if (datum.getOffers() != null && datum.getOffers().size() > 0) {
                    for (NewOfferModal offerModal : datum.getOffers()) {
                        if (!TextUtils.isEmpty(datum.getOfferDateText())) {
                            JSONArray offerArray = new JSONArray(datum.getOfferDateText());
                            for (int j = 0; j < offerArray.length(); j++) {
                                JSONObject obj = offerArray.optJSONObject(j);
                                if (AppUtils.parseIntSafe(obj.optString("team_no")) == AppUtils.parseIntSafe(offerModal.getTeamNo())) {
                                    offerModal = gson.fromJson(obj.toString(), NewOfferModal.class);
                                    Logger.debug("resp", offerModal.getDiscountEntryFee() + "   " + offerModal.getEntryFee());
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        contestAdapter = new ContestAdapter2(context, contests);
        contestList.setLayoutManager(new LinearLayoutManager(context));
        contestList.setAdapter(contestAdapter);
        // The parent's numeric count and tab title are updated from the same size.
        contestCount = String.valueOf(contests.size());
        if (parentFragment != null && parentFragment instanceof ContestHostFragment) {
            ((ContestHostFragment) parentFragment).contestCount = contests.size();
            ((ContestHostFragment) parentFragment).updateContestTabTitle();
        }

        // A non-empty list hides the empty state and join button; an empty list shows them
        // instead.
        if (contests.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            contestList.setVisibility(View.VISIBLE);
            joinContestButton.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            contestList.setVisibility(View.GONE);
            joinContestButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts user_id, match_id and con_display_type; a JSONException while building params is only
     * printed, and the request is still sent.
     */
    public void loadContests() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("match_id", prefs.getMatch().getMatchId());
            params.put("con_display_type", contestType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A progress indicator is requested only when no swipe refresh is running, so
        // pull-to-refresh shows just its own spinner.
        boolean showProgress = refreshLayout == null || !refreshLayout.isRefreshing();
        Logger.debug("resp", "param: " + params);
        ApiResponseHandler.postJson(context, showProgress, ApiManager.MY_JOINED_CONTEST_LIST, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject responseObject, int id) {
                try {
                    // Stops the pull-to-refresh spinner as soon as any response arrives, whatever
                    // its status.
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    Logger.debug(TAG, "MatchContestFragment 2: " + responseObject);

                    // A false status leaves the previous list and screen unchanged; only a true
                    // status clears and rebuilds it.
                    if (responseObject.optBoolean("status")) {
                        contests.clear();
                        JSONArray dataArray = responseObject.optJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.optJSONObject(i);
                            ContestDatum contestDatum = gson.fromJson(obj.toString(), ContestDatum.class);

                            // is_pass is copied straight from the raw JSON onto the parsed
                            // contest.
                            contestDatum.setIs_pass(obj.optString("is_pass"));
                            ArrayList<PassContestModel> passList = new ArrayList<>();
                            // passList is always set, empty when my_pass_data is absent or not an
                            // array, so the later size checks on it do not need a null check.
                            if (obj.has("my_pass_data")) {
                                JSONArray passArr = obj.optJSONArray("my_pass_data");
                                if (passArr != null) {
                                    for (int j = 0; j < passArr.length(); j++) {
                                        JSONObject passObj = passArr.optJSONObject(j);
                                        PassContestModel passModel = gson.fromJson(passObj.toString(), PassContestModel.class);
                                        passList.add(passModel);
                                    }
                                }
                            }
                            contestDatum.setPassList(passList);

                            // Contests with no offer text but a usable pass get a made-up offer
                            // text, one entry per joined team.
                            if (TextUtils.isEmpty(contestDatum.getOfferDateText()) && contestDatum.getIsPass().equalsIgnoreCase("yes") && contestDatum.getPassList().size() > 0) {
                                PassContestModel passContestModel = contestDatum.getPassList().get(0);
                                // Passes left are entries minus spots already joined, so 5 entries
                                // and 3 joined spots leave 2.
                                int remainPass = Integer.parseInt(passContestModel.getNoOfEntry()) - Integer.parseInt(passContestModel.getTotalJoinSpot());

                                if (remainPass > 0) {
                                    JSONArray newOfferArray = new JSONArray();
                                    // With three joined teams this builds team_no "1", "2" and
                                    // "3", each with the full entry fee as its discount fee and an
                                    // empty used bonus.
                                    for (int k = 0; k < Integer.parseInt(contestDatum.getMyJoinedTeam()); k++) {
                                        JSONObject newOfferObj = new JSONObject();
                                        newOfferObj.put("team_no", (k + 1) + "");
                                        newOfferObj.put("used_bonus", "");
                                        newOfferObj.put("discount_entry_fee", contestDatum.getEntryFee());
                                        newOfferArray.put(newOfferObj);
                                    }
                                    // Zero joined teams give an empty array, which is stored as an
                                    // empty text instead of "[]".
                                    if (newOfferArray.length() > 0) {
                                        contestDatum.setOffer_date_text(newOfferArray.toString());
                                    } else {
                                        contestDatum.setOffer_date_text("");
                                    }
                                } else {
                                    contestDatum.setOffer_date_text("");
                                }
                            }

                            Logger.debug(TAG, "onSuccessResult: " + contestDatum.getOfferDateText());
                            contests.add(contestDatum);
                        }

                        // Second pass: turns each contest's offer text into offers, reverseOffers
                        // and compareOffers.
                        for (int i = 0; i < contests.size(); i++) {
                            ContestDatum contest = contests.get(i);

                            if (!TextUtils.isEmpty(contest.getOfferDateText())) {

                                ArrayList<NewOfferModal> offers = new ArrayList<>();
                                ArrayList<NewOfferModal> reverseOffers = new ArrayList<>();
                                Logger.debug("compa", contest.getOfferDateText() + "  sample");

                                // One default offer per joined team at full entry fee; the same
                                // objects go into both offers and reverseOffers, so a change made
                                // through one list shows in the other.
                                for (int j = 0; j < AppUtils.parseIntSafe(contest.getMyJoinedTeam()); j++) {
                                    NewOfferModal offerModal = new NewOfferModal();
                                    offerModal.setDiscount_entry_fee("");
                                    offerModal.setEntry_fee(contest.getEntryFee());
                                    offerModal.setTeam_no((j + 1) + "");
                                    offerModal.setUsed_bonus(contest.getUsedBonus());
                                    offers.add(offerModal);
                                    reverseOffers.add(offerModal);
                                }
                                contest.setOffers(offers);

                                // Parses the offer text into compareOffers; entries with a blank
                                // discount fee get the full entry fee as their entry fee.
                                JSONArray compareOfferArray = new JSONArray(contest.getOfferDateText());
                                ArrayList<NewOfferModal> compareOffers = new ArrayList<>();
                                for (int j = 0; j < compareOfferArray.length(); j++) {
                                    JSONObject compareItem = compareOfferArray.optJSONObject(j);
                                    NewOfferModal compareOfferModal = gson.fromJson(compareItem.toString(), NewOfferModal.class);
                                    if (compareOfferModal != null && TextUtils.isEmpty(compareOfferModal.getDiscountEntryFee())) {
                                        compareOfferModal.setEntry_fee(contest.getEntryFee());
                                    }
                                    compareOffers.add(compareOfferModal);
                                }

                                // With 2 passes left, compare entries at index 0 and 1 get a
                                // discount fee of "0" and the pass id; the test a <= remaining - 1
                                // is the same as a < remaining.
                                if (contest.getPassList().size() > 0) {
                                    PassContestModel passModel = contest.getPassList().get(0);
                                    int total_remaining = Integer.parseInt(passModel.getNoOfEntry()) - Integer.parseInt(passModel.getTotalJoinSpot());
                                    for (int a = 0; a < compareOffers.size(); a++) {
                                        NewOfferModal compareOffer = compareOffers.get(a);
                                        if (a <= total_remaining - 1) {
                                            compareOffer.setDiscount_entry_fee("0");
                                            compareOffer.setPass_id(passModel.getPassId());
                                        }
                                    }
                                }

                                contest.setCompareOffers(compareOffers);
                                // Matches default offers to compare entries by team number and
                                // copies the discount fee and pass id across. A blank used bonus
                                // becomes "0", and only a positive bonus replaces the
                                // contest-level one.
                                for (NewOfferModal offer : contest.getOffers()) {
                                    for (NewOfferModal compareOffer : contest.getCompareOffers()) {
                                        if (AppUtils.parseIntSafe(compareOffer.getTeamNo()) == AppUtils.parseIntSafe(offer.getTeamNo())) {
                                            offer.setDiscount_entry_fee(compareOffer.getDiscountEntryFee());
                                            offer.setPass_id(compareOffer.getPassId());
                                            if (TextUtils.isEmpty(compareOffer.getUsedBonus())) {
                                                compareOffer.setUsed_bonus("0");
                                            }
                                            if (AppUtils.parseIntSafe(compareOffer.getUsedBonus()) > 0) {
                                                offer.setUsed_bonus(compareOffer.getUsedBonus());
                                            }
                                        }
                                    }
                                }

                                // Drops the first usedOfferCount teams from reverseOffers; with
                                // four teams and a count of 1 it keeps teams 2 to 4.
                                if (AppUtils.parseIntSafe(contest.getUsedOfferCount()) > 0) {
                                    if (reverseOffers.size() > 0) {
                                        reverseOffers.subList(0, AppUtils.parseIntSafe(contest.getUsedOfferCount())).clear();
                                        contest.setReverseOffers(reverseOffers);
                                    }
                                } else {
                                    contest.setReverseOffers(reverseOffers);
                                }

                                // Remaining passes make the first offers free
                                if (contest.getPassList().size() > 0) {
                                    // Counted after the trim, so in the example above with 2
                                    // passes left, teams 2 and 3 become free.
                                    PassContestModel passModel = contest.getPassList().get(0);
                                    int total_remaining = Integer.parseInt(passModel.getNoOfEntry()) - Integer.parseInt(passModel.getTotalJoinSpot());
                                    for (int a = 0; a < reverseOffers.size(); a++) {
                                        NewOfferModal newOfferModal = reverseOffers.get(a);
                                        if (a <= total_remaining - 1) {
                                            newOfferModal.setDiscount_entry_fee("0");
                                            newOfferModal.setPass_id(passModel.getPassId());
                                        }
                                    }
                                    // Only contests with passes have their offers replaced by the
                                    // trimmed list; the others keep the full per-team list.
                                    contest.setOffers(reverseOffers);
                                }
                            } else {
                                // No offer text leaves all three offer lists empty, not null.
                                contest.setOffers(new ArrayList<>());
                                contest.setReverseOffers(new ArrayList<>());
                                contest.setCompareOffers(new ArrayList<>());
                            }
                        }

                        // Runs only after every contest is built, so the adapter sees the finished
                        // list.
                        updateContestList(MyContestFragment.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Status callbacks are ignored, so only a response object changes the screen.
            @Override
            public void onStatus(String message, int id) { }
        });
    }

    static void updateContestList(MyContestFragment mActivity) {
        mActivity.populateList();
    }

    /**
     * Opening slides the wallet panel down and resets the more toggle's icon and label; closing
     * hides the panel and starts the slide-up on its container.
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
}
