/*
 * Lets the user pick one or more saved fantasy teams and join a contest with them, paying from
 * several wallet balances. On view creation the team list comes either from cached teams in prefs
 * or from two chained API calls: loadTempTeamList, then processTempTeams. Teams already joined to
 * the contest go to a separate list. A single-team join runs hasEnoughBalance, then
 * showConfirmJoinDialog, then submitJoin. A multi-team join runs submitMultiTeamJoin, then
 * postPreparedJoin. These steps share the float fields depositUse through payableShortfall, which
 * hold how much of each balance the pending join takes; each step reads what the one before it
 * stored. When a balance falls short, every path opens AddDepositFragment with the missing amount
 * rounded up to a whole number.
 */
package app.trading;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.fragment.AddDepositFragment;
import com.lannoza.model.ContestListMainModel;
import com.lannoza.model.ContestModel;
import com.lannoza.model.MatchModel;
import com.lannoza.model.NewOfferModal;
import com.lannoza.model.PassContestModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;

import app.adapters.TeamJoinAdapter2;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BreakTeamDialog;
import app.util.FragmentNavigator;
import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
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
import java.util.List;
import java.util.Locale;

public class TeamSelectJoinFragment extends BaseContentFragment {
    /**
     * Static, so the confirm sheet is shared by every instance of this fragment. Both dialog
     * builders reassign it, and both join-success handlers and the Join buttons dismiss whichever
     * sheet was shown last.
     */
    public static BottomSheetDialog confirmDialog;
    /**
     * Written by onSelectAllChanged when the checkbox toggles and read by selectAllTeams right
     * after. selectAllTeams then inverts it at its end.
     */
    public boolean selectAllChecked = false;
    private TeamJoinAdapter2 teamAdapter;
    /**
     * Starts as an empty ContestDatum so the list-model constructor has an object to copy fields
     * into. The other constructor replaces it with the passed instance.
     */
    public ContestModel.ContestDatum contest = new ContestModel.ContestDatum();
    private RecyclerView teamSelectionList;
    private Button createTeamButton;
    private ImageView backButton;
    public MaterialCheckBox selectAllCheck;
    public Button confirmButton;
    private LinearLayout selectAllLayout;
    List<PlayerListModel> players;
    /**
     * Index into players of the team picked for a single join. onViewReady sets it to -1, and
     * onJoinClicked treats -1 as "nothing picked".
     */
    public int selectedPosition;
    private TextView totalBalanceText;
    private TextView depositBalanceText;
    private TextView winningBalText;
    private TextView borrowedBalText;
    private TextView rewardsBalText;
    private TextView coinBalText;
    private TextView joinButton;
    private LinearLayout walletMainLayout;
    private LinearLayout walletLayout;
    private LinearLayout alreadyJoinedLayout;
    private LinearLayout balanceLayout;
    private TextView moreLabel;
    private LinearLayout moreButton;
    private ImageView walletIcon;
    Animation slideUpAnim, slideDownAnim;
    private ImageView showBalanceIcon;
    private Calendar calendar;
    private DatePickerDialog datePicker;
    private Spinner stateSpinner;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView alreadyJoinedList;
    List<PlayerListModel> joinedPlayers;
    private TeamJoinAdapter2 joinedAdapter;
    private TextView backupText;
    private LinearLayout teamCountLayout;
    private TextView teamCountLabel;
    private String contestMode;
    private String pendingQuery;
    private String pendingTeamId;
    private int tempTeamCount;
    /**
     * Temp team ids parsed from the contest's comma-separated joined-team string. selectAllTeams
     * uses it to skip teams already joined; when it is empty, that skipping is bypassed.
     */
    List<String> selectedTeamIds = new ArrayList<>();
    /**
     * Picks where a successful join navigates: QuickContestFragment when true, ContestHostFragment
     * otherwise.
     */
    private boolean fromMatchList;
    /**
     * The use fields below are scratch results written by hasEnoughBalance or submitMultiTeamJoin.
     * They are read by the confirm dialogs, the request builders and the balance deductions after
     * success. Outside submitJoin's request they hold totals for the whole quantity, not per-entry
     * amounts.
     */
    float depositUse = 0;
    float transferUse = 0;
    float winningUse = 0;
    float donationUse = 0;
    float bonusUse = 0;
    float extraCharge = 0;
    float coinUse = 0;
    /**
     * Computed amount minus available funds from the last hasEnoughBalance run. It is positive
     * exactly when that run returned false, and callers turn it into the top-up amount.
     */
    float payableShortfall = 0;

    /**
     * Takes the contest object as is and sets contestMode to "1". The pending query, team id and
     * temp count fields start empty or zero.
     */
    public TeamSelectJoinFragment(ContestModel.ContestDatum contestDatum, boolean fromMatchList) {
        this.pendingQuery = "";
        this.pendingTeamId = "";
        this.tempTeamCount = 0;
        this.contest = contestDatum;
        this.fromMatchList = fromMatchList;
        this.contestMode = "1";
    }

    /**
     * Copies each field of a contest-list entry one by one into the default ContestDatum, so the
     * rest of the class can read a single type. Sets contestMode to "2".
     */
    public TeamSelectJoinFragment(ContestListMainModel contestListMainModel, boolean b) {
        this.pendingQuery = "";
        this.pendingTeamId = "";
        this.tempTeamCount = 0;
        this.contestMode = "2";
        this.fromMatchList = b;
        this.contest.setId(contestListMainModel.getId());
        this.contest.setIs_pass(contestListMainModel.getIsPass());
        this.contest.setStartDate(contestListMainModel.getStartDate());
        this.contest.setEndDate(contestListMainModel.getEndDate());
        this.contest.setMatchId(contestListMainModel.getMatchId());
        this.contest.setMatchUniqueId(contestListMainModel.getMatchUniqueId());
        this.contest.setMatchDisplayType(contestListMainModel.getMatchDisplayType());
        this.contest.setConDisplayType(contestListMainModel.getConDisplayType());
        this.contest.setSportId(contestListMainModel.getSportId());
        this.contest.setConTplId(contestListMainModel.getConTplId());
        this.contest.setConTplName(contestListMainModel.getConTplName());
        this.contest.setConTypeId(contestListMainModel.getConTypeId());
        this.contest.setConTypeName(contestListMainModel.getConTypeName());
        this.contest.setConTypeDesc(contestListMainModel.getConTypeDesc());
        this.contest.setConTypeImage(contestListMainModel.getConTypeImage());
        this.contest.setNoTeamJoin(contestListMainModel.getNoTeamJoin());
        this.contest.setEntryFee(contestListMainModel.getEntryFee());
        this.contest.setCommission(contestListMainModel.getCommission());
        this.contest.setDistributeAmount(contestListMainModel.getDistributeAmount());
        this.contest.setCommissionAmount(contestListMainModel.getCommissionAmount());
        this.contest.setTotalWinner(contestListMainModel.getTotalWinner());
        this.contest.setDefaultBonus(contestListMainModel.getDefaultBonus());
        this.contest.setMaxTeamBonusUse(contestListMainModel.getMaxTeamBonusUse());
        this.contest.setIsUnlimited(contestListMainModel.getIsUnlimited());
        this.contest.setAutoCreate(contestListMainModel.getAutoCreate());
        this.contest.setConEntryStatus(contestListMainModel.getConEntryStatus());
        this.contest.setConPlayerEntry(contestListMainModel.getConPlayerEntry());
        this.contest.setWinningTree(contestListMainModel.getWinningTree());
        this.contest.setDisplayInList(contestListMainModel.getDisplayInList());
        this.contest.setMaxJoinTeam(contestListMainModel.getMaxJoinTeam());
        this.contest.setCreateAt(contestListMainModel.getCreateAt());
        this.contest.setUpdateAt(contestListMainModel.getUpdateAt());
        this.contest.setOrderNo(contestListMainModel.getOrderNo());
        this.contest.setJoinedTeams(contestListMainModel.getJoinedTeams());
        this.contest.setMyJoinedTeam(contestListMainModel.getMyJoinedTeam());
        this.contest.setJoinedTeamTempTeamId(contestListMainModel.getJoinedTeamTempTeamId());
        this.contest.setTotalRank(contestListMainModel.getTotalRank());
        this.contest.setTotalPoint(contestListMainModel.getTotalPoint());
        this.contest.setO_entryFee(contestListMainModel.getOEntryFee());
        this.contest.setO_useBonus(contestListMainModel.getOUseBonus());
        this.contest.setOffer_date_text(contestListMainModel.getOfferDateText());
        this.contest.setCouponCode(contestListMainModel.getCouponCode());
        this.contest.setCouponType(contestListMainModel.getCouponType());
        this.contest.setCouponValue(contestListMainModel.getCouponValue());
        this.contest.setIs_lb(contestListMainModel.getIsLb());
        this.contest.setLb_type(contestListMainModel.getLbType());
        this.contest.setLb_sub_id(contestListMainModel.getLbSubId());
        this.contest.setOffer_date_text(contestListMainModel.getOfferDateText());
        this.contest.setIs_2x(contestListMainModel.getIs2x());
        this.contest.setIs_2x_value(contestListMainModel.getIs2xValue());
        this.contest.setIs_2x_user_id(contestListMainModel.getIs2xUserId());
        this.contest.setIs_gadget_text(contestListMainModel.getIsGadgetText());
        this.contest.setIs_gadget_url(contestListMainModel.getIsGadgetUrl());
        this.contest.setDefault_bb_coins(contestListMainModel.getDefaultBbCoins());
        this.contest.setIs_flexi(contestListMainModel.getIsFlexi());
        this.contest.setOffers(contestListMainModel.getOffers());
        this.contest.setPassList(contestListMainModel.getPassList());
        this.contest.setIsMultiEntry(contestListMainModel.getIsMultiEntry());
    }

    /**
     * Binds the collapsible wallet panel inside the fragment view, fills the balance labels, loads
     * the slide animations and wires the panel's click handlers. It must run before any toggle or
     * updateBalanceTexts call, because those read the views and animations stored here.
     */
    private void initWalletViews(View walletPanel) {
        this.showBalanceIcon = walletPanel.findViewById(R.id.imgWallet);
        // Wallet container
        this.walletLayout = walletPanel.findViewById(R.id.layWallet);
        // Expanded Panel
        this.walletMainLayout = walletPanel.findViewById(R.id.layWalletMain);
        this.moreLabel = walletPanel.findViewById(R.id.txtMoreLbl);
        this.moreButton = walletPanel.findViewById(R.id.btnMore);
        this.balanceLayout = walletPanel.findViewById(R.id.layBal);
        this.walletIcon = walletPanel.findViewById(R.id.imgShowBal);
        // Balance TextViews
        this.depositBalanceText = walletPanel.findViewById(R.id.deposit_balance);
        this.winningBalText = walletPanel.findViewById(R.id.user_bal_winning);
        this.borrowedBalText = walletPanel.findViewById(R.id.user_bal_borrowed);
        this.rewardsBalText = walletPanel.findViewById(R.id.user_bal_rewards);
        Button addDepositBtn = walletPanel.findViewById(R.id.btnAddCash);
        this.totalBalanceText = walletPanel.findViewById(R.id.total_balance_add_cash);
        this.coinBalText = walletPanel.findViewById(R.id.user_bal_coin);
        // Visibility for Bonus
        LinearLayout layBonus = walletPanel.findViewById(R.id.layBonus);
        View viewBonus = walletPanel.findViewById(R.id.viewBonus);
        // When AppConfig.bonusEnabled is false, the bonus row and its divider are both removed
        // from the layout, matching updateBalanceTexts, which also leaves bonus out of the total.
        int visibility = AppConfig.bonusEnabled ? View.VISIBLE : View.GONE;
        layBonus.setVisibility(visibility);
        viewBonus.setVisibility(visibility);
        // Set Balance
        updateBalanceTexts();
        // Animations
        this.slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        this.slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        // Click Listeners
        this.moreButton.setOnClickListener(v -> toggleBalanceDetails(v));
        addDepositBtn.setOnClickListener(v -> onAddDepositClicked(v));
        this.showBalanceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWalletPanel();
            }
        });
        this.walletLayout.setOnClickListener(v -> onWalletClicked(v));
        // The expanded panel gets an empty click handler, so taps on it are handled there and do
        // not fall through to the toggle on walletLayout.
        this.walletMainLayout.setOnClickListener(v -> noOpClick(v));
    }

    /**
     * Splits the fee for quantity entries across bonus, coin, deposit, transfer and winning
     * balances. It stores the split in the use fields and payableShortfall, and returns true when
     * the user's funds cover it. Example: fee 50, quantity 2, bonus 10%, coin 0%, balances deposit
     * 30, transfer 20, winning 100, bonus 5. Base is 100; bonus wanted 10 is capped to 5, leaving
     * 95. Deposit takes 30 and transfer 20, and winning is assigned the remaining 45. Funds 155
     * against 100 gives true. With winning 10 instead, funds are 65, so the result is false and
     * the shortfall is 35.
     */
    private boolean hasEnoughBalance(ContestModel.ContestDatum contestDatum, int quantity) {
        DecimalFormat decimalFormat = AppUtils.createDecimalFormat("00.00");
        float usableCoin = 0;
        // Every use field is zeroed first, because only some branches below assign each one.
        // Without this, values from an earlier quantity or contest would leak into the result.
        coinUse = 0;
        bonusUse = 0;
        donationUse = 0;
        winningUse = 0;
        transferUse = 0;
        depositUse = 0;
        float entryFee = AppUtils.parseFloatSafe(contestDatum.getEntryFee());
        float use_deposit = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float use_bonus = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());
        float win_bal = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float transfer_bal = AppUtils.parseFloatSafe(prefs.getUser().getTransferBal());
        float coin = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());
        float use_base_amt;
        float use_percentage;
        // values from the first offer of the contest
        if (contestDatum.getOffers().size() > 0) {
            NewOfferModal obj = contestDatum.getOffers().get(0);
            use_base_amt = AppUtils.parseFloatSafe(obj.getDiscountEntryFee().equalsIgnoreCase("") ? contestDatum.getEntryFee() : obj.getDiscountEntryFee());
            use_percentage = AppUtils.parseFloatSafe(obj.getBonusPercent());
        }
        //fetching data from contest object
        else {
            use_percentage = AppUtils.parseFloatSafe(contestDatum.getDefaultBonus());
            use_base_amt = AppUtils.parseFloatSafe(contestDatum.getEntryFee());
        }
        float use_coin_percentage = AppUtils.parseFloatSafe(contestDatum.getDefaultBbCoins());
        // The coin percentage always comes from the contest, even when an offer supplies the bonus
        // percentage.
        float base_amt = use_base_amt * quantity;
        //calculating based on percentage
        float useBonus = (base_amt * use_percentage) / 100;
        float useCoin = (base_amt * use_coin_percentage) / 100;
        bonusUse = useBonus;
        coinUse = useCoin;
        // Bonus and coin are each capped at the user's balance of that kind, so they never take
        // more than what is held.
        if (useBonus > use_bonus) {
            bonusUse = use_bonus;
        }
        if (useCoin > coin) {
            coinUse = coin;
        }
        // The checks on this line and below only subtract when the result stays at or above zero,
        // so a bonus or coin larger than the fee leaves the base unchanged rather than negative.
        if (base_amt - bonusUse >= 0) {
            base_amt = base_amt - bonusUse;
        }
        // Coin use is reduced by the bonus already applied, but only when coin use is at least
        // that large. Example: coin 8 and bonus 5 leave coin 3; coin 4 and bonus 5 leave coin at
        // 4.
        if (coinUse >= bonusUse) {
            coinUse -= bonusUse;
        }
        if (base_amt - coinUse >= 0) {
            base_amt = base_amt - coinUse;
        }
        // Fills the remaining base from deposit first, then transfer, then winning. If deposit
        // covers it, deposit takes the whole base. If deposit plus transfer covers it, transfer
        // takes base minus deposit. Otherwise transfer is used in full and winning gets the rest,
        // even beyond the winning balance; the total comparison below catches that case.
        float first_deposit_cal = base_amt - use_deposit;
        if (first_deposit_cal < 0) {
            depositUse = base_amt;
        } else {
            // Negative here means deposit plus transfer already cover the base. For example, base
            // 40 with deposit 30 and transfer 20 gives -10, so transfer takes 40 - 30 = 10.
            float first_transfer_calc = base_amt - (use_deposit + transfer_bal);
            depositUse = use_deposit;
            if (first_transfer_calc < 0) {
                transferUse = first_deposit_cal;
            } else {
                transferUse = transfer_bal;
                winningUse = first_transfer_calc;
            }
        }
        // Turns use_bonus from the bonus balance into the bonus counted as available funds:
        // bonusUse when it fits within the balance, zero when the balance is zero or below.
        if (use_bonus > 0) {
            if (bonusUse <= use_bonus) {
                use_bonus = bonusUse;
            } else if (!(bonusUse > use_bonus)) {
                use_bonus = 0;
            }
        } else {
            use_bonus = 0;
        }
        //calculations of coin
        if (coin > 0) {
            if (coinUse <= coin) {
                usableCoin = coinUse;
            } else if (coinUse > coin) {
                usableCoin = coin;
            }
        }

        // Available funds: full deposit, transfer and winning balances plus only the bonus and
        // coin that this join actually uses.
        float totalAmountToBeUsed = use_deposit + transfer_bal + win_bal + use_bonus + usableCoin;
        float f10 = bonusUse;

        float calculatedTotal =
                f10 + depositUse + transferUse + winningUse + coinUse;

        // Stored so callers can turn a failed check into a top-up amount. Example: 100 needed
        // against 65 available gives 35.
        payableShortfall = calculatedTotal - totalAmountToBeUsed;

        Logger.debug("resp", "deposit:" + use_deposit
                + "\ntransfer_bal:" + transfer_bal + "\n" + "winning:" + win_bal + "\nbb_coin:" + coin
                + "\nuse_deposit:" + depositUse + "\nuse_transfer:" + transferUse + "\nuse_winning:" + winningUse + "" +
                "\nuse_bb_coin:" + coinUse + "\nuseBonus:" + bonusUse);
        // True when available funds are at least the computed total, so an exact match passes.
        return !(totalAmountToBeUsed < calculatedTotal);
    }

    /**
     * Keeps the seek bar in step with typed text when the keyboard action is done (action id 6 is
     * IME_ACTION_DONE). Values above AppConfig.maxContestQty move the bar to the maximum.
     * Returning false lets the default editor handling still run.
     */
    private boolean onQtyEditorAction(EditText quantityEdit, SeekBar progressBar, TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == 6) {
            String str;
            hideKeyboard((HomeActivity) context);
            if (!TextUtils.isEmpty(quantityEdit.getText().toString().trim())) {
                // Clamping only moves the seek bar. The typed text is left to the TextWatcher in
                // showConfirmJoinDialog, which rewrites it to the maximum.
                if (Integer.parseInt(quantityEdit.getText().toString().trim()) > AppConfig.maxContestQty) {
                    progressBar.setProgress(AppConfig.maxContestQty);
                    str = String.valueOf(AppConfig.maxContestQty);
                } else {
                    progressBar.setProgress(Integer.parseInt(quantityEdit.getText().toString().trim()));
                    str = quantityEdit.getText().toString();
                }
                quantityEdit.setSelection(str.length());
            }
        }
        return false;
    }

    /**
     * Posts a join for the team at selectedPosition to contest id, using the use fields that
     * hasEnoughBalance set for the chosen quantity. The id is a parameter so the same flow can
     * retry on a replacement contest the server suggests.
     */
    private void submitJoin(String id) {
        PlayerListModel listModel = players.get(selectedPosition);
        DecimalFormat format = AppUtils.createDecimalFormat("0.0000");
        format.setRoundingMode(RoundingMode.HALF_UP);

        JSONObject jSONObject;

        jSONObject = new JSONObject();
        JSONObject teamObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        try {
            String match_id = prefs.getMatch().getMatchId();
            // Uses the match id stored in prefs, and falls back to the contest's own match id when
            // that is empty.
            jSONObject.put("match_id", TextUtils.isEmpty(match_id) ? contest.getMatchId() : match_id);
            jSONObject.put("con_display_type", prefs.getMatch().getConDisplayType());
            jSONObject.put("user_id", prefs.getUser().getUserId());
            jSONObject.put("contest_id", id);

            // An empty or "0" quantity is normalised to "1" before it is sent and used as a
            // divisor. This keeps the divisions below from hitting zero.
            if (TextUtils.isEmpty(contest.getJoinConQty()) || contest.getJoinConQty().equalsIgnoreCase("0")) {
                contest.setJoin_con_qty("1");
            }
            jSONObject.put("join_con_qty", contest.getJoinConQty());
            // The API takes per-entry amounts, so each positive total is divided by the quantity.
            // Example: deposit 60 over 3 entries sends 20.0000. The success handler multiplies
            // them back before deducting.
            if (depositUse > 0) {
                depositUse = depositUse / Integer.parseInt(contest.getJoinConQty());
            }
            if (bonusUse > 0) {
                bonusUse = bonusUse / Integer.parseInt(contest.getJoinConQty());
            }
            if (winningUse > 0) {
                winningUse = winningUse / Integer.parseInt(contest.getJoinConQty());
            }
            if (transferUse > 0) {
                transferUse = transferUse / Integer.parseInt(contest.getJoinConQty());
            }
            if (donationUse > 0) {
                donationUse = donationUse / Integer.parseInt(contest.getJoinConQty());
            }
            if (coinUse > 0) {
                coinUse = coinUse / Integer.parseInt(contest.getJoinConQty());
            }
            // The top-level and per-team amounts use the "0.0000" format with HALF_UP rounding, so
            // each value is sent with four decimals.
            jSONObject.put("deposit_bal", format.format(depositUse));
            jSONObject.put("bonus_bal", format.format(this.bonusUse));
            jSONObject.put("win_bal", format.format(winningUse));
            jSONObject.put("enf_coins_bal", format.format(coinUse));
            jSONObject.put("transfer_bal", format.format(transferUse));
            jSONObject.put("donation_bal", format.format(donationUse));
            jSONObject.put("pass_id", "");
            jSONObject.put("applied_pass_count", "0");
            // Exactly one team entry is sent, always numbered "1". Pass fields start empty with a
            // count of "0" and are overwritten only when a pass applies.
            teamObject.put("team_no", "1");
            teamObject.put("deposit_bal", format.format(depositUse));
            teamObject.put("bonus_bal", format.format(bonusUse));
            teamObject.put("win_bal", format.format(winningUse));
            teamObject.put("transfer_bal", format.format(transferUse));
            teamObject.put("donation_bal", format.format(donationUse));
            teamObject.put("enf_coins_bal", format.format(coinUse));
            teamObject.put("team_name", listModel.getTeamName());
            teamObject.put("temp_team_id", listModel.getTeamId());
            teamObject.put("pass_id", "");

            // Only the first pass in the list is considered. It applies when its entry count minus
            // the spots already joined leaves at least one. Example: 3 entries with 2 used leaves
            // 1, so the pass id and my_pass_data are attached.
            if (contest.getIsPass().equalsIgnoreCase("yes") && contest.getPassList().size() > 0) {
                PassContestModel passContestModel = contest.getPassList().get(0);
                int totalSpot = Integer.parseInt(passContestModel.getNoOfEntry()) - Integer.parseInt(passContestModel.getTotalJoinSpot());

                if (totalSpot >= 1) {
                    teamObject.put("pass_id", passContestModel.getPassId());
                    jSONObject.put("pass_id", passContestModel.getPassId());
                    jSONObject.put("applied_pass_count", "1");

                    JSONObject passData = new JSONObject();
                    passData.put("id", passContestModel.getId());
                    passData.put("no_of_entry", passContestModel.getNoOfEntry());
                    passData.put("pass_id", passContestModel.getPassId());
                    passData.put("total_join_spot", passContestModel.getTotalJoinSpot());
                    jSONObject.put("my_pass_data", passData);
                }
            }

            jSONArray.put(teamObject);
            jSONObject.put("team_array", jSONArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("resp", jSONObject.toString() + " param");
        // The second argument shows a loader during the request. onStatus is left empty, so a
        // status-only reply leaves the dialog and balances as they are.
        ApiResponseHandler.postJson(context, true, ApiManager.JOIN_CONTEST, jSONObject, new ResponseListener() {
            @Override
            public void onItem(JSONObject jSONObject, int code) {
                Logger.debug(TAG, "joinContest: " + jSONObject.toString());
                // On success the stored wallet is reduced locally instead of being fetched again,
                // so later balance checks see the new amounts.
                if (jSONObject.optBoolean("status")) {
                    UserModel user = prefs.getUser();
                    // Restores whole-quantity totals from the per-entry values sent. Example: 20
                    // per entry times 3 gives 60 deducted from deposit.
                    float f = TeamSelectJoinFragment.this.depositUse;
                    depositUse = f > 0 ? f * Integer.parseInt(contest.getJoinConQty()) : f;
                    float f2 = TeamSelectJoinFragment.this.bonusUse;
                    bonusUse = f2 > 0 ? f2 * Integer.parseInt(contest.getJoinConQty()) : f2;
                    float f3 = TeamSelectJoinFragment.this.winningUse;
                    winningUse = f3 > 0 ? f3 * Integer.parseInt(contest.getJoinConQty()) : f3;
                    float f4 = TeamSelectJoinFragment.this.transferUse;
                    transferUse = f4 > 0 ? f4 * Integer.parseInt(contest.getJoinConQty()) : f4;
                    float f8 = TeamSelectJoinFragment.this.coinUse;
                    coinUse = f8 > 0 ? f8 * Integer.parseInt(contest.getJoinConQty()) : f8;
                    float parseFloatSafe = AppUtils.parseFloatSafe(user.getDepositBal()) - depositUse;
                    float parseFloatSafe2 = AppUtils.parseFloatSafe(user.getTransferBal()) - transferUse;
                    float parseFloatSafe3 = AppUtils.parseFloatSafe(user.getBonusBal()) - bonusUse;
                    float parseFloatSafe4 = AppUtils.parseFloatSafe(user.getWinBal()) - winningUse;
                    float parseFloatSafe5 = AppUtils.parseFloatSafe(user.getCoinBalance()) - coinUse;
                    user.setDepositBal(String.valueOf(parseFloatSafe));
                    user.setTransferBal(String.valueOf(parseFloatSafe2));
                    user.setBonusBal(String.valueOf(parseFloatSafe3));
                    user.setWinBal(String.valueOf(parseFloatSafe4));
                    user.setCoinBalance(String.valueOf(parseFloatSafe5));
                    // The total counts the bonus only when bonus is enabled; coin is always
                    // counted.
                    user.setTotalBalance(AppConfig.bonusEnabled ? AppUtils.parseFloatSafe(user.getDepositBal()) + AppUtils.parseFloatSafe(user.getWinBal()) + AppUtils.parseFloatSafe(user.getTransferBal()) + AppUtils.parseFloatSafe(user.getBonusBal()) + AppUtils.parseFloatSafe(user.getCoinBalance()) : AppUtils.parseFloatSafe(user.getDepositBal()) + AppUtils.parseFloatSafe(user.getWinBal()) + AppUtils.parseFloatSafe(user.getTransferBal()) + AppUtils.parseFloatSafe(user.getCoinBalance()));
                    prefs.saveUser(user);
                    // Goes through the static sheet set by showConfirmJoinDialog, which is
                    // dismissed again here after the join succeeds.
                    TeamSelectJoinFragment.confirmDialog.dismiss();
                    // Sets a refresh flag and sends a local CONTEST_JOIN broadcast, so other
                    // screens that check the flag or listen for the broadcast can reload their
                    // contest data.
                    prefs.putBoolean("match_contest_refresh", true);
                    Intent intent = new Intent("CONTEST_JOIN");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    if (fromMatchList) {
                        new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new QuickContestFragment(prefs.getString("con_type_id"), prefs.getBoolean("is_quick_mode")), ((HomeActivity) context).getTabTag(53), FragmentNavigator.TransitionType.CUSTOM);
                    } else {
                        new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestHostFragment(0), ((HomeActivity) context).getTabTag(7), FragmentNavigator.TransitionType.SLIDE_LEFT_TO_RIGHT);
                    }
                } else {
                    String optString = jSONObject.optString("msg");
                    // A failure reply carrying new_con_id means the contest filled. Values null,
                    // "null" or "0" mean there is no replacement, and a plain snackbar is shown.
                    if (jSONObject.has("new_con_id")) {
                        final String newContestId = jSONObject.optString("new_con_id");
                        if (newContestId == null || newContestId.equals("null") || newContestId.equals("0")) {
                            AppUtils.showTitledSnackbar(context, "Almost there! The League already filled", "Join any other League.");
                            return;
                        }
                        alertBuilder.setTitle("Almost there! That League filled up");
                        alertBuilder.setMessage("No worries, join this League instead! it is exactly the same type");
                        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                // hasEnoughBalance runs again before retrying, because the use
                                // fields now hold per-entry amounts from the division above.
                                // Without it, submitJoin would divide them a second time.
                                hasEnoughBalance(contest, Integer.parseInt(contest.getJoinConQty()));
                                submitJoin(newContestId);
                            }
                        });
                        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                        Dialog create = alertBuilder.create();
                        create.setCancelable(false);
                        create.show();
                        return;
                    }
                    AppUtils.showWarningSnackbar(context, optString);
                }
            }

            @Override
            public void onStatus(String message, int code) {

            }
        });
    }

    /**
     * Joins every selected team in one request. It charges each team in turn against a running
     * copy of the balances, so later teams only see what earlier ones left. If the total cannot be
     * covered, it opens the deposit screen; otherwise it shows a confirm sheet whose Join button
     * posts the prepared payload. It throws JSONException from the top-level puts, and
     * onJoinClicked catches it.
     */
    private void submitMultiTeamJoin() throws JSONException {
        NumberFormat format = AppUtils.createDecimalFormat("00.00");
        float deposit = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float bonus = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());
        float winning = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float transfer = AppUtils.parseFloatSafe(prefs.getUser().getTransferBal());
        float coin = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());

        float entryFee = AppUtils.parseFloatSafe(contest.getOEntryFee());
        JSONArray jSONArray = new JSONArray();
        JSONObject jSONObject = new JSONObject();
        // Team numbers continue after the teams already joined. With 2 joined, the first selected
        // team is sent as team_no 3.
        int teamNo = AppUtils.parseIntSafe(contest.getMyJoinedTeam());
        JSONObject passData = new JSONObject();
        List<PlayerListModel> selectedTeams = new ArrayList<>();
        // Only selected rows of players are joined, kept in list order.
        for (int i = 0; i < players.size(); i++) {
            PlayerListModel listModel = players.get(i);
            if (listModel.isSelected()) {
                selectedTeams.add(listModel);
            }
        }
        String passId = "";
        int teamCount = 0;
        float totalBonus = 0;
        float totalDeposit = 0;
        float totalWinning = 0;
        float totalCoin = 0;
        int appliedPassCount = 0;
        float totalTransfer = 0;
        float bonusUsed = 0;
        float totalCharge = 0;
        // The loop index i also picks the offer and decides pass eligibility, so the position of a
        // team among the selected ones affects its price.
        for (int i = 0; i < selectedTeams.size(); i++) {
            PlayerListModel listModel = selectedTeams.get(i);
            teamCount++;
            teamNo++;
            // Each team's split starts from zero, so one team's amounts never carry into the next.
            this.depositUse = 0;
            this.transferUse = 0;
            this.winningUse = 0;
            this.bonusUse = 0;
            this.coinUse = 0;
            float use_base_amt;
            float use_percentage;
            JSONObject teamObject = new JSONObject();
            // values from the offer at the same position as the team
            if (contest.getOffers().size() > i) {
                NewOfferModal obj = contest.getOffers().get(i);
                use_base_amt = AppUtils.parseFloatSafe(obj.getDiscountEntryFee().equalsIgnoreCase("") ? contest.getEntryFee() : obj.getDiscountEntryFee());
                use_percentage = AppUtils.parseFloatSafe(obj.getBonusPercent());
            }
            //fetching data from contest object
            else {
                use_percentage = AppUtils.parseFloatSafe(contest.getDefaultBonus());
                use_base_amt = AppUtils.parseFloatSafe(contest.getEntryFee());
            }
            float use_coin_percentage = AppUtils.parseFloatSafe(contest.getDefaultBbCoins());
            float useBonus = (use_percentage * use_base_amt) / 100;
            float useCoin = (use_coin_percentage * use_base_amt) / 100;
            this.bonusUse = useBonus;
            this.coinUse = useCoin;
            if (useBonus > bonus) {
                this.bonusUse = bonus;
            }
            if (useCoin > coin) {
                this.coinUse = coin;
            }
            if (use_base_amt - this.bonusUse >= 0) {
                use_base_amt = use_base_amt - this.bonusUse;
            }
            if (this.coinUse >= this.bonusUse) {
                this.coinUse -= this.bonusUse;
            }
            if (use_base_amt - this.coinUse >= 0) {
                use_base_amt = use_base_amt - this.coinUse;
            }
            // Same deposit, then transfer, then winning fill as hasEnoughBalance, but for a single
            // entry and against the running balances.
            float first_deposit_cal = use_base_amt - deposit;
            if (first_deposit_cal < 0) {
                this.depositUse = use_base_amt;
            } else {
                float first_transfer_calc = use_base_amt - (deposit + transfer);
                this.depositUse = deposit;
                if (first_transfer_calc < 0) {
                    this.transferUse = first_deposit_cal;
                } else {
                    this.transferUse = transfer;
                    this.winningUse = first_transfer_calc;
                }
            }
            // Running balances are reduced right away, so the next team's caps and fills work on
            // what is left.
            deposit -= this.depositUse;
            bonus -= this.bonusUse;
            winning -= this.winningUse;
            transfer -= this.transferUse;
            coin -= this.coinUse;
            // totalCharge adds every source, including coin and bonus. It is what the user pays
            // and what the affordability check compares against.
            totalCharge += this.depositUse + this.bonusUse + this.transferUse + this.winningUse + this.coinUse;
            bonusUsed += this.bonusUse;
            Logger.debug("resp", "deposit:" + deposit + "\ntransfer_bal:" + transfer + "\nwinning:"
                    + winning + "\ncoin:" + coin + "\nuse_deposit:" + this.depositUse + "\nuse_transfer:" + this.transferUse + "\nuse_winning:"
                    + this.winningUse + "\nuse_bb_coin:" + this.coinUse + "\nuseBonus:" + this.bonusUse + "\ntotalCharge:" + totalCharge + "\ntot:" + (deposit + bonus + winning + transfer));
            teamObject.put("deposit_bal", format.format(this.depositUse));
            teamObject.put("bonus_bal", format.format(this.bonusUse));
            teamObject.put("win_bal", format.format(this.winningUse));
            teamObject.put("transfer_bal", format.format(this.transferUse));
            teamObject.put("enf_coins_bal", format.format(this.coinUse));
            teamObject.put("donation_bal", "0");
            teamObject.put("team_name", listModel.getTeamName());
            teamObject.put("temp_team_id", listModel.getTeamId());
            // team_no goes in as an int here, while submitJoin sends the string "1".
            teamObject.put("team_no", teamNo);
            teamObject.put("pass_id", "");
            if (contest.getIsPass().equalsIgnoreCase("yes") && contest.getPassList().size() > 0) {
                PassContestModel passContestModel = contest.getPassList().get(0);
                // The pass covers the first (entries minus joined spots) teams. Example: 3 entries
                // with 1 joined covers i = 0 and 1, so 2 teams get pass_id and appliedPassCount
                // ends at 2.
                if (i <= (Integer.parseInt(passContestModel.getNoOfEntry()) - Integer.parseInt(passContestModel.getTotalJoinSpot())) - 1) {
                    passId = passContestModel.getPassId();
                    teamObject.put("pass_id", passContestModel.getPassId());
                    appliedPassCount++;
                    passData.put("id", passContestModel.getId());
                    passData.put("no_of_entry", passContestModel.getNoOfEntry());
                    passData.put("pass_id", passContestModel.getPassId());
                    passData.put("total_join_spot", passContestModel.getTotalJoinSpot());
                }
            }
            Logger.debug("reserp", "jsonObject: " + teamObject);
            totalDeposit += this.depositUse;
            totalBonus += this.bonusUse;
            totalTransfer += this.transferUse;
            totalWinning += this.winningUse;
            totalCoin += this.coinUse;
            jSONArray.put(teamObject);
        }
        // Totals are written back to the use fields because postPreparedJoin deducts them from the
        // stored wallet after a successful post.
        this.depositUse = totalDeposit; this.transferUse = totalTransfer; this.bonusUse = totalBonus; this.winningUse = totalWinning; this.coinUse = totalCoin;
        jSONObject.put("bonus_bal", format.format(totalBonus));
        jSONObject.put("contest_id", contest.getId());
        jSONObject.put("con_display_type", prefs.getMatch().getConDisplayType());
        jSONObject.put("deposit_bal", format.format(totalDeposit));
        jSONObject.put("donation_bal", "0");
        String match_id = prefs.getMatch().getMatchId();
        jSONObject.put("match_id", TextUtils.isEmpty(match_id) ? contest.getMatchId() : match_id);
        jSONObject.put("transfer_bal", format.format(totalTransfer));
        jSONObject.put("enf_coins_bal", format.format(totalCoin));
        jSONObject.put("user_id", prefs.getUser().getUserId());
        jSONObject.put("applied_pass_count", String.valueOf(appliedPassCount));
        jSONObject.put("pass_id", passId);
        jSONObject.put("my_pass_data", passData);
        jSONObject.put("win_bal", format.format(totalWinning));
        jSONObject.put("team_array", jSONArray);
        Logger.debug("resp", "param: " + jSONObject);
        // Bonus and coin counted as available funds are limited to their balances. Bonus is
        // min(bonusUsed, balance), or zero with no balance. Coin is min(totalCoin, balance), or
        // zero with no balance.
        float use_bonus = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());
        float usableCoin = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());
        if (use_bonus > 0) {
            if (!(bonusUsed <= use_bonus)) {
                if (bonusUsed > AppUtils.parseFloatSafe(prefs.getUser().getBonusBal())) {
                    bonusUsed = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());
                } else {
                    bonusUsed = 0;
                }
            }
        } else {
            bonusUsed = 0;
        }
        //calculations of coin
        if (usableCoin > 0) {
            if (totalCoin <= usableCoin) {
                usableCoin = totalCoin;
            } else if (!(totalCoin > usableCoin)) {
                usableCoin = 0;
            }
        } else {
            usableCoin = 0;
        }
        // Deposit, transfer and winning balances count in full. Because a team's winning share is
        // not capped by its running balance, this comparison is where an overdraw shows up.
        float total_bal = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal()) + AppUtils.parseFloatSafe(prefs.getUser().getTransferBal()) + AppUtils.parseFloatSafe(prefs.getUser().getWinBal()) + bonusUsed + usableCoin;
        if (total_bal < totalCharge) {
            double shortfall = totalCharge - total_bal;
            // The top-up is at least 1 and rounded up to a whole number. Example: shortfall 0.4
            // becomes 1.4 and then 2; shortfall 2.3 becomes 3; an exact 5 stays 5.
            if (shortfall < 1) {
                shortfall = shortfall + 1;
            }
            int payAmount = (int) shortfall;
            if (payAmount < shortfall) {
                payAmount = payAmount + 1;
            }
            Logger.debug("payamt", payAmount + " ");
            String pay = format.format(payAmount);
            // The deposit screen is added on top of this fragment with the amount, true and the
            // contest.
            new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new AddDepositFragment(pay, true, contest), ((HomeActivity) context).getTabTag(18), FragmentNavigator.TransitionType.CUSTOM);
            return;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_joining, null);
            joinButton = view.findViewById(R.id.join_contest_btn);
            TextView joinFee = view.findViewById(R.id.join_contest_fee);
            TextView join_use_deposit = view.findViewById(R.id.join_use_deposit);
            TextView join_use_borrowed = view.findViewById(R.id.join_use_borrowed);
            TextView join_use_rewards = view.findViewById(R.id.join_use_rewards);
            TextView join_use_winning = view.findViewById(R.id.join_use_winning);
            TextView join_user_pay = view.findViewById(R.id.join_user_pay);
            LinearLayout layPass = view.findViewById(R.id.layPass);
            TextView txtPassLbl = view.findViewById(R.id.txtPassLbl);
            LinearLayout layMultiContest = view.findViewById(R.id.layMultiContest);
            LinearLayout layBonus = view.findViewById(R.id.layBonus);
            if (AppConfig.bonusEnabled) {
                layBonus.setVisibility(View.VISIBLE);
            } else {
                layBonus.setVisibility(View.GONE);
            }
            // The quantity picker is always hidden for multi-team joins, since each team joins
            // once.
            layMultiContest.setVisibility(View.GONE);
            if (contest.getIsPass().equalsIgnoreCase("yes") && contest.getPassList().size() > 0) {
                layPass.setVisibility(View.VISIBLE);
                txtPassLbl.setText("Pass Applied in " + appliedPassCount + " out of " + teamCount);
            } else {
                layPass.setVisibility(View.GONE);
            }
            teamCountLayout = view.findViewById(R.id.layTeamCnt);
            backupText = view.findViewById(R.id.txtTeamBackup);
            teamCountLabel = view.findViewById(R.id.txtCntLabel);
            final JSONObject finalJsonObject = jSONObject;
            // The team-count row only appears for more than one team. The label text is still set
            // in the single-team case.
            if (teamCount > 1) {
                teamCountLayout.setVisibility(View.VISIBLE);
                teamCountLabel.setText(teamCount + " teams Selected");
            } else {
                teamCountLabel.setText(teamCount + " team Selected");
                teamCountLayout.setVisibility(View.GONE);
            }
            // The deposit row shows deposit plus coin, the same grouping updateBalanceTexts uses
            // for the wallet.
            join_use_deposit.setText(getResources().getString(R.string.rs) + format.format(totalDeposit + totalCoin));
            join_use_borrowed.setText(getResources().getString(R.string.rs) + format.format(totalTransfer));
            join_use_winning.setText(getResources().getString(R.string.rs) + format.format(totalWinning));
            join_use_rewards.setText(getResources().getString(R.string.rs) + format.format(totalBonus));
            // Uses the offer entry fee when the contest entry fee is empty.
            if (TextUtils.isEmpty(contest.getEntryFee())) {
                joinFee.setText(getResources().getString(R.string.rs) + contest.getOEntryFee());
            } else {
                joinFee.setText(getResources().getString(R.string.rs) + contest.getEntryFee());
            }
            join_user_pay.setText(getResources().getString(R.string.rs) + format.format(totalCharge));
            // Opens BreakTeamDialog with the same prepared payload the Join button posts.
            backupText.setOnClickListener(v -> showBreakTeamDialog(finalJsonObject, v));
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs only when MyApp.isNewSecond() returns true. The match start time is
                    // parsed from prefs, and the join is refused once the start is before
                    // MyApp.getIndiaDate().
                    if (MyApp.isNewSecond()) {
                        confirmDialog.dismiss();
                        DateFormat dateFormat = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = null;
                        try {
                            date = dateFormat.parse(prefs.getMatch().getStartDate());
                        } catch (ParseException parseException) {
                            parseException.printStackTrace();
                        }

                        if (date.before(MyApp.getIndiaDate())) {
                            Toast.makeText(context, "Time Up! Match Started", Toast.LENGTH_LONG).show();
                        } else {
                            postPreparedJoin(finalJsonObject);
                        }
                    }
                }
            });
            // A new sheet is created on every call and stored in the static field, replacing the
            // earlier reference.
            confirmDialog = new BottomSheetDialog(context);
            confirmDialog.setContentView(view);
            ((View) view.getParent()).setBackgroundResource(android.R.color.transparent);
            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
    }

    /**
     * Single-team entry point. It checks affordability for one entry and either opens the deposit
     * screen with the shortfall or shows the confirm sheet. Depending on the contest, the sheet
     * has a quantity picker that recalculates the split live. Pressing Join re-checks balance,
     * match start and quantity, stores the quantity on the contest, and calls joinContest.
     */
    private void showConfirmJoinDialog() {
        DecimalFormat decimalFormat = AppUtils.createDecimalFormat("00.00");
        // The first check always uses quantity 1; a larger quantity is checked again when Join is
        // pressed.
        boolean hasEnoughBalance = hasEnoughBalance(this.contest, 1);
        if (!hasEnoughBalance) {
            // Shortfall is rounded up, then raised to at least 1. Example: 0.3 becomes 1 and 12.2
            // becomes 13.
            double shortfall = Math.ceil(payableShortfall);
            if (shortfall < 1) {
                shortfall = shortfall + 1;
            }
            Logger.debug("payamt", shortfall + " ");
            int payamt = (int) shortfall;
            if (payamt < shortfall) {
                payamt = payamt + 1;
            }
            Logger.debug("payamt", payamt + " ");
            String pay = String.valueOf(payamt);
            new FragmentNavigator()
                    .addFragment((FragmentActivity) context, R.id.fragment_container, new AddDepositFragment(pay, true, contest),
                            ((HomeActivity) context).getTabTag(18), FragmentNavigator.TransitionType.CUSTOM);
        } else {
            final View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_joining, null);
            joinButton = inflate.findViewById(R.id.join_contest_btn);
            TextView joinFee = inflate.findViewById(R.id.join_contest_fee);
            final TextView join_use_deposit = inflate.findViewById(R.id.join_use_deposit);
            final TextView join_use_borrowed = inflate.findViewById(R.id.join_use_borrowed);
            final TextView join_use_rewards = inflate.findViewById(R.id.join_use_rewards);
            final TextView join_use_winning = inflate.findViewById(R.id.join_use_winning);
            final TextView join_user_pay = inflate.findViewById(R.id.join_user_pay);


            LinearLayout layPass = inflate.findViewById(R.id.layPass);
            TextView txtPassLbl = inflate.findViewById(R.id.txtPassLbl);
            TextView onexcontest = inflate.findViewById(R.id.txt10X);
            TextView twentyxcontest = inflate.findViewById(R.id.txt20X);
            TextView fiftyxcontest = inflate.findViewById(R.id.txt50X);

            LinearLayout layMultiContest = inflate.findViewById(R.id.layMultiContest);
            final SeekBar seekBar = inflate.findViewById(R.id.seekContestQty);
            final EditText contestQtyEdit = inflate.findViewById(R.id.edtConQty);
            // Starts at one entry, and the seek bar's maximum is set to AppConfig.maxContestQty.
            contestQtyEdit.setText("1");
            seekBar.setProgress(1);
            seekBar.setMax(AppConfig.maxContestQty);

            LinearLayout layBonus = inflate.findViewById(R.id.layBonus);
            if (AppConfig.bonusEnabled) {
                layBonus.setVisibility(View.VISIBLE);
            } else {
                layBonus.setVisibility(View.GONE);
            }

            if (contest.getIsPass().equalsIgnoreCase("yes") && contest.getPassList().size() > 0) {
                PassContestModel passContestModel = contest.getPassList().get(0);
                layPass.setVisibility(View.VISIBLE);
                txtPassLbl.setText("Pass Applied in 1 out of 1");
            } else {
                layPass.setVisibility(View.GONE);
            }


            // The quantity picker only appears when the update model has multi join set to "yes",
            // the contest allows one team and is multi-entry, the entry fee is not "0" and no pass
            // applies. Otherwise joins stay at one entry.
            if (prefs.getUpdateModel() != null && !TextUtils.isEmpty(prefs.getUpdateModel().getMultiJoin()) && prefs.getUpdateModel().getMultiJoin()
                    .equalsIgnoreCase("yes") && AppUtils.parseIntSafe(contest.getMaxJoinTeam()) == 1 && contest.getIsMultiEntry().equalsIgnoreCase("yes") &&
                    !contest.getEntryFee().equalsIgnoreCase("0") && !contest.getIsPass().equalsIgnoreCase("yes")) {
                layMultiContest.setVisibility(View.VISIBLE);
            } else {
                layMultiContest.setVisibility(View.GONE);
            }
            // Bonus use for quantity 1 is captured here and only used in the Join log line.
            final float f = this.bonusUse;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    contestQtyEdit.setText("" + progress);
                    contestQtyEdit.setSelection(String.valueOf(progress).length());
                    // Every slider move runs hasEnoughBalance for the new quantity, so the labels
                    // below show the split for that many entries. Setting the text above also
                    // triggers the TextWatcher, which sets the same progress again; since the
                    // value does not change, this does not loop.
                    TeamSelectJoinFragment.this.hasEnoughBalance(TeamSelectJoinFragment.this.contest, Integer.parseInt(contestQtyEdit.getText().toString().trim()));
                    // Pay shows the sum of all five sources, the same total the balance check
                    // compared against.
                    join_use_deposit.setText(getResources().getString(R.string.rs) + decimalFormat.format(depositUse + coinUse));
                    join_use_borrowed.setText(getResources().getString(R.string.rs) + decimalFormat.format((transferUse)));
                    join_use_winning.setText(getResources().getString(R.string.rs) + decimalFormat.format((winningUse)));
                    join_use_rewards.setText(getResources().getString(R.string.rs) + decimalFormat.format((bonusUse)));
                    join_user_pay.setText(getResources().getString(R.string.rs) + decimalFormat.format(depositUse + transferUse + winningUse + bonusUse + coinUse));

                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            // The editor-action listener and the TextWatcher both keep the seek bar in step with
            // typed text, and the bar's listener then recalculates the amounts.
            contestQtyEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> TeamSelectJoinFragment.this.onQtyEditorAction(contestQtyEdit, seekBar, textView, actionId, keyEvent));
            contestQtyEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        String str2;
                        // Typed values over the maximum are rewritten to the maximum. That rewrite
                        // runs this watcher again with an in-range value. Example: with a maximum
                        // of 20, typing 35 shows 20.
                        if (Integer.parseInt(s.toString().trim()) > AppConfig.maxContestQty) {
                            contestQtyEdit.setText(String.valueOf(AppConfig.maxContestQty));
                            seekBar.setProgress(AppConfig.maxContestQty);
                            str2 = String.valueOf(AppConfig.maxContestQty);
                        } else {
                            seekBar.setProgress(Integer.parseInt(s.toString().trim()));
                            str2 = contestQtyEdit.getText().toString();
                        }
                        contestQtyEdit.setSelection(str2.length());
                    }
                }
            });
            // Quick picks set 10, 20 or 50 entries. The seek bar clamps to its own maximum, and
            // the watcher rewrites the text down if the pick exceeds AppConfig.maxContestQty.
            onexcontest.setOnClickListener(view -> setQuickQty10(seekBar, contestQtyEdit, view));
            twentyxcontest.setOnClickListener(view -> setQuickQty20(seekBar, contestQtyEdit, view));
            fiftyxcontest.setOnClickListener(view -> setQuickQty50(seekBar, contestQtyEdit, view));
            join_use_deposit.setText(getResources().getString(R.string.rs) + decimalFormat.format(depositUse + coinUse));
            join_use_borrowed.setText(getResources().getString(R.string.rs) + decimalFormat.format((transferUse)));
            join_use_winning.setText(getResources().getString(R.string.rs) + decimalFormat.format((winningUse)));
            join_use_rewards.setText(getResources().getString(R.string.rs) + decimalFormat.format((bonusUse)));
            joinFee.setText(getResources().getString(R.string.rs) + decimalFormat.format(AppUtils.parseFloatSafe(contest.getEntryFee())));
            join_user_pay.setText(getResources().getString(R.string.rs) + decimalFormat.format(depositUse + transferUse + winningUse + bonusUse + coinUse));
            // An empty quantity field counts as 0. hasEnoughBalance then computes a zero fee and
            // passes, and the quantity check further down rejects it with a message.
            this.joinButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (MyApp.isNewSecond()) {
                        int quantity = 0;
                        if (!TextUtils.isEmpty(contestQtyEdit.getText().toString().trim())) {
                            quantity = Integer.parseInt(contestQtyEdit.getText().toString().trim());
                        }
                        // The balance check is repeated for the final quantity, because the
                        // earlier check may have been for a different one.
                        boolean enough = TeamSelectJoinFragment.this.hasEnoughBalance(contest, quantity);
                        if (!enough) {
                            confirmDialog.dismiss();
                            AppUtils.showToast(context, "Insufficient Balance");
                            double shortfall = Math.ceil(payableShortfall);
                            if (shortfall < 1) {
                                shortfall = shortfall + 1;
                            }
                            Logger.debug("payamt", shortfall + " ");
                            int payamt = (int) shortfall;
                            if (payamt < shortfall) {
                                payamt = payamt + 1;
                            }
                            Logger.debug("payamt", payamt + " ");
                            String pay = String.valueOf(payamt);
                            new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new AddDepositFragment(pay, true, contest),
                                    ((HomeActivity) context).getTabTag(18), FragmentNavigator.TransitionType.CUSTOM);
                            return;
                        }
                        // Donation is always zero for this join before submitJoin reads it.
                        TeamSelectJoinFragment.this.donationUse = 0;
                        Logger.debug(TAG, "onClick: deposit_bal" + depositUse + "\n Transfer " + transferUse + "\n bonus" + f + "\n  Win_bal" + winningUse + "\n  Donation Deposit" + donationUse);
                        DateFormat dateFormat = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = null;
                        try {
                            date = dateFormat.parse(prefs.getMatch().getStartDate());
                        } catch (ParseException parseException) {
                            parseException.printStackTrace();
                        }

                        // Checked in this order: match already started, quantity below 1, quantity
                        // above the maximum. Only when all pass is the sheet dismissed and the
                        // join sent.
                        if (date.before(MyApp.getIndiaDate())) {
                            Toast.makeText(context, "Time Up! Match Started", Toast.LENGTH_LONG).show();
                        } else if (TextUtils.isEmpty(contestQtyEdit.getText().toString().trim()) || quantity <= 0) {
                            AppUtils.showToast(context, "Select atleast 1 contest quantity");
                        } else if (quantity > AppConfig.maxContestQty) {
                            AppUtils.showToast(context, "Maximum " + AppConfig.maxContestQty + " Quantity allow");
                        } else {
                            confirmDialog.dismiss();
                            // The quantity is stored on the contest because submitJoin reads it
                            // back to send join_con_qty and to divide amounts per entry.
                            contest.setJoin_con_qty(contestQtyEdit.getText().toString().trim());
                            joinContest();
                        }
                    }
                }
            });
            confirmDialog = new BottomSheetDialog(this.context);
            confirmDialog.setContentView(inflate);
            ((View) inflate.getParent()).setBackgroundResource(android.R.color.transparent);
            confirmDialog.show();
        }
    }

    /**
     * Each quick-pick helper acts only when MyApp.isNewSecond() returns true. It moves the seek
     * bar, which recalculates through its listener, and sets the text.
     */
    private static void setQuickQty10(SeekBar progressBar, EditText quantityEdit, View view) {
        if (MyApp.isNewSecond()) {
            progressBar.setProgress(10);
            quantityEdit.setText("10");
        }
    }

    private static void setQuickQty20(SeekBar progressBar, EditText quantityEdit, View view) {
        if (MyApp.isNewSecond()) {
            progressBar.setProgress(20);
            quantityEdit.setText("20");
        }
    }

    private static void setQuickQty50(SeekBar progressBar, EditText quantityEdit, View view) {
        if (MyApp.isNewSecond()) {
            progressBar.setProgress(50);
            quantityEdit.setText("50");
        }
    }

    /**
     * When the contest detail screen set "is_contests_join", the flag is cleared, a contest
     * refresh is requested and the contest host replaces this screen. Otherwise navigateCustom
     * handles the back step.
     */
    private void onBackClicked(View view) {
        if (MyApp.getPrefs().getBoolean("is_contests_join")) {
            MyApp.getPrefs().putBoolean("is_contests_join", false);
            prefs.putBoolean("match_contest_refresh", true);
            new FragmentNavigator()
                    .replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestHostFragment(0), ((HomeActivity) context).getTabTag(7), FragmentNavigator.TransitionType.SLIDE_DOWN_TO_UP);
        } else {
            navigateCustom();
        }
    }

    /**
     * CompoundButton toggles its checked state before calling the click listener, so this runs
     * first and selectAllTeams sees the new state.
     */
    private void onSelectAllChanged(CompoundButton compoundButton, boolean b) {
        selectAllChecked = b;
    }

    /**
     * Sets selection on up to (max join teams minus already joined) rows from the top of players,
     * then shows or hides the confirm button. Example: max 5 with 2 joined gives 3, so only rows 0
     * to 2 can change.
     */
    private void selectAllTeams(View view) {
        int i = 0;
        int i2 = 0;
        while (i < this.players.size()) {
            PlayerListModel playerListModel = this.players.get(i);
            if (selectedTeamIds.size() > 0) {
                // i2 counts every row, including skipped ones, so a row skipped because its id is
                // in selectedTeamIds still uses up one of the allowed slots.
                if (!selectedTeamIds.contains(playerListModel.getTeamId().trim()) && i2 < AppUtils.parseIntSafe(this.contest.getMaxJoinTeam()) - AppUtils.parseIntSafe(this.contest.getMyJoinedTeam())) {
                    Logger.debug("resp", " " + i);
                    playerListModel.setSelected(this.selectAllChecked);
                }
            } else if (i2 < AppUtils.parseIntSafe(this.contest.getMaxJoinTeam()) - AppUtils.parseIntSafe(this.contest.getMyJoinedTeam())) {
                Logger.debug("resp1", " " + i);
                StringBuilder sb = new StringBuilder();
                sb.append("contains:  ");
                sb.append(selectedTeamIds.size());
                Logger.debug("resp", sb.toString());
                playerListModel.setSelected(this.selectAllChecked);
            }
            i2++;
            i++;
        }
        // One full adapter refresh after the loop redraws all rows whose selection changed.
        teamAdapter.notifyDataSetChanged();

        if (selectAllChecked) {
            this.confirmButton.setVisibility(View.VISIBLE);
        } else {
            this.confirmButton.setVisibility(View.GONE);
        }

        // Inverts the flag after use. onSelectAllChanged writes it again on the next toggle.
        selectAllChecked = !selectAllChecked;
    }

    /**
     * Checks the select-all box exactly when every row in players is selected. An empty list has
     * zero unchecked rows, so the box gets checked. setChecked fires onSelectAllChanged but not
     * the click listener, so no selections change.
     */
    public void updateSelectAllState(int position, boolean isChecked) {
        int selectedCount = 0;
        // Count how many are checked
        for (int i = 0; i < players.size(); i++) {
            PlayerListModel listModel = players.get(i);
            if (listModel.isSelected()) {
                selectedCount++;
            }
        }
        int unCheckedCount = players.size() - selectedCount;

        selectAllCheck.setChecked(unCheckedCount == 0);

    }

    /**
     * Taps on the row go through performClick, so both the change and click listeners run as for a
     * direct tap.
     */
    private void onSelectAllLayoutClick(View view) {
        selectAllCheck.performClick();
    }

    /**
     * Serialises the contest to JSON and opens ContestEditFragment on top. "is_contests_join" is
     * set so onBackClicked later knows to return to the contest host.
     */
    private void openContestDetail(View view) {
        if (MyApp.isNewSecond()) {
            MyApp.getPrefs().putBoolean("is_contests_join", true);
            Gson gson = new Gson();
            Type type = new TypeToken<ContestModel.ContestDatum>() {
            }.getType();
            String contest = gson.toJson(this.contest, type);
            new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(contest, false), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);
        }
    }

    /**
     * Main join handler for the confirm button, run only when MyApp.isNewCheck() returns true. It
     * asks for a profile when the email is empty, then picks the multi-team path when
     * multi-contest is enabled and the contest allows more than one team, and the single-team path
     * otherwise.
     */
    private void onJoinClicked(View view) {
        if (MyApp.isNewCheck()) {
            // The profile dialog submits through updateUserProfile, which calls this handler again
            // through the confirm button.
            if (TextUtils.isEmpty(prefs.getUser().getEmail())) {
                showProfileDialog();
                return;
            }
            if (AppConfig.multiContestEnabled && AppUtils.parseIntSafe(contest.getMaxJoinTeam()) > 1) {

                int i = 0;
                for (int i3 = 0; i3 < players.size(); i3++) {
                    if (players.get(i3).isSelected()) {
                        i++;
                    }
                }
                if (i > 0) {
                    // Refuses more selections than the remaining slots. Example: max 4 with 1
                    // joined allows 3, so selecting 4 shows "Please select maximum 3 teams".
                    if (i > AppUtils.parseIntSafe(this.contest.getMaxJoinTeam()) - AppUtils.parseIntSafe(this.contest.getMyJoinedTeam())) {
                        AppUtils.showWarningSnackbar(this.context, "Please select maximum " + (AppUtils.parseIntSafe(this.contest.getMaxJoinTeam()) - AppUtils.parseIntSafe(this.contest.getMyJoinedTeam())) + " teams");
                        return;
                    } else {
                        try {
                            submitMultiTeamJoin();
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            } else if (selectedPosition != -1) {
                showConfirmJoinDialog();
                return;
            }
            AppUtils.showWarningSnackbar(context, "Please select your team");
        }
    }

    /**
     * Shows or hides the wallet container and plays a slide animation on the inner panel. Balances
     * are refreshed each time it opens, so they reflect any deduction made since.
     */
    public void toggleWalletPanel() {
        // Running animations are cleared first, so a quick second tap starts a new slide instead
        // of stacking on one in progress.
        walletMainLayout.clearAnimation();
        balanceLayout.clearAnimation();
        if (walletLayout.getVisibility() == View.GONE) {
            walletLayout.setVisibility(View.VISIBLE);
            walletMainLayout.startAnimation(slideDownAnim);
            this.walletIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
            updateBalanceTexts();
        } else {
            walletLayout.setVisibility(View.GONE);
            walletMainLayout.startAnimation(slideUpAnim);
        }
    }

    /**
     * Switches the detailed balance rows, the More/Less label and the arrow icon. Only expanding
     * plays an animation.
     */
    private void toggleBalanceDetails(View view) {
        balanceLayout.clearAnimation();
        walletMainLayout.clearAnimation();
        if (this.balanceLayout.getVisibility() == View.VISIBLE) {
            balanceLayout.setVisibility(View.GONE);
            walletIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
            return;
        }
        moreLabel.setText("Less");
        balanceLayout.setVisibility(View.VISIBLE);
        this.walletIcon.setImageResource(R.drawable.up_round_primary);
        balanceLayout.startAnimation(slideDownAnim);
    }

    /**
     * Hides the wallet before opening the deposit screen with no preset amount.
     */
    private void onAddDepositClicked(View view) {
        walletLayout.setVisibility(View.GONE);
        new FragmentNavigator().addFragment((FragmentActivity) this.context, R.id.fragment_container, new AddDepositFragment(), ((HomeActivity) this.context).getTabTag(18), FragmentNavigator.TransitionType.CUSTOM);
    }

    private void onWalletClicked(View view) {
        toggleWalletPanel();
    }

    private static void noOpClick(View view) {
    }

    /**
     * Shows BreakTeamDialog with the prepared multi-team payload and prefs.
     */
    private void showBreakTeamDialog(JSONObject jSONObject, View view) {
        new BreakTeamDialog(context, jSONObject, prefs).show(((HomeActivity) context).getSupportFragmentManager(), "BreakTeam");
    }

    /**
     * Sends the payload built by submitMultiTeamJoin. After success it deducts the totals that
     * submitMultiTeamJoin left in the use fields; they are already whole amounts, so there is no
     * per-entry division here.
     */
    private void postPreparedJoin(JSONObject jSONObject) {
        Logger.debug("resp", jSONObject.toString() + " param1");
        try {
            // join_con_qty is forced to "1" because each selected team joins once.
            jSONObject.put("join_con_qty", "1");
            ApiResponseHandler.postJson(context, true, ApiManager.JOIN_CONTEST, jSONObject, new ResponseListener() {
                @Override
                public void onItem(JSONObject jSONObject, int code) {
                    Logger.debug(TAG, "joinContest: " + jSONObject.toString());
                    // Same local deduction, refresh flag, broadcast and navigation as submitJoin.
                    // The sheet is not dismissed here because the Join click already did that.
                    if (jSONObject.optBoolean("status")) {
                        UserModel user = TeamSelectJoinFragment.this.prefs.getUser();
                        float parseFloatSafe = AppUtils.parseFloatSafe(user.getDepositBal()) - TeamSelectJoinFragment.this.depositUse;
                        float parseFloatSafe2 = AppUtils.parseFloatSafe(user.getTransferBal()) - TeamSelectJoinFragment.this.transferUse;
                        float parseFloatSafe3 = AppUtils.parseFloatSafe(user.getBonusBal()) - TeamSelectJoinFragment.this.bonusUse;
                        float parseFloatSafe4 = AppUtils.parseFloatSafe(user.getWinBal()) - TeamSelectJoinFragment.this.winningUse;
                        float parseFloatSafe5 = AppUtils.parseFloatSafe(user.getCoinBalance()) - TeamSelectJoinFragment.this.coinUse;
                        user.setDepositBal(String.valueOf(parseFloatSafe));
                        user.setTransferBal(String.valueOf(parseFloatSafe2));
                        user.setBonusBal(String.valueOf(parseFloatSafe3));
                        user.setWinBal(String.valueOf(parseFloatSafe4));
                        user.setCoinBalance(String.valueOf(parseFloatSafe5));
                        user.setTotalBalance(AppConfig.bonusEnabled ? AppUtils.parseFloatSafe(user.getDepositBal()) + AppUtils.parseFloatSafe(user.getWinBal()) + AppUtils.parseFloatSafe(user.getTransferBal()) + AppUtils.parseFloatSafe(user.getBonusBal()) + AppUtils.parseFloatSafe(user.getCoinBalance()) : AppUtils.parseFloatSafe(user.getDepositBal()) + AppUtils.parseFloatSafe(user.getWinBal()) + AppUtils.parseFloatSafe(user.getTransferBal()) + AppUtils.parseFloatSafe(user.getCoinBalance()));
                        prefs.saveUser(user);
                        prefs.putBoolean("match_contest_refresh", true);
                        Intent intent = new Intent("CONTEST_JOIN");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        if (fromMatchList) {
                            new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new QuickContestFragment(prefs.getString("con_type_id"), prefs.getBoolean("is_quick_mode")), ((HomeActivity) context).getTabTag(53), FragmentNavigator.TransitionType.CUSTOM);
                        } else {
                            new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestHostFragment(0), ((HomeActivity) context).getTabTag(7), FragmentNavigator.TransitionType.SLIDE_LEFT_TO_RIGHT);
                        }
                    } else {
                        String optString = jSONObject.optString("msg");
                        AppUtils.showWarningSnackbar(context, optString);
                    }
                }

                @Override
                public void onStatus(String message, int code) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the current contest with the quantity and split already stored by the confirm sheet.
     */
    private void joinContest() {
        submitJoin(contest.getId());
    }

    /**
     * Builds team rows from the temp-team array, then fetches player details for the match and
     * attaches each team's players, role counts, credit total and captain info. Teams whose id
     * appears in the contest's joined list go to joinedPlayers; the rest go to players.
     */
    private void processTempTeams(JSONArray jSONArray) {
        this.tempTeamCount = jSONArray.length();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("match_id", prefs.getMatch().getMatchId());
            jSONObject.put("user_id", prefs.getUser().getUserId());
            jSONObject.put("con_display_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The blocking loader only shows when pull-to-refresh is not already showing its own
        // spinner.
        boolean showLoader = !swipeRefresh.isRefreshing();
        ApiResponseHandler.postJson(context, showLoader, ApiManager.TEMP_TEAM_DETAIL, jSONObject, new ResponseListener() {
            @Override
            public void onItem(JSONObject jSONObject, int code) {
                Logger.debug(TAG, "getTempTeamDetailData Contest: " + jSONObject.toString());
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                if (jSONObject.optBoolean("status")) {
                    // Both lists are cleared in place rather than replaced, because the adapters
                    // hold these same list objects.
                    players.clear();
                    joinedPlayers.clear();
                    List<PlayerListModel> arrayList = new ArrayList<>();
                    String sport_id = prefs.getSportId();
                    List<PlayerModel> allPlayerList = prefs.getLineupPlayers();
                    MatchModel matchDataModel = prefs.getMatch();
                    String[] selectedSet = new String[0];
                    // A null joined-id string leaves the selection set empty, so every team lands
                    // in players.
                    if (contest.getJoinedTeamTempTeamId() != null) {
                        selectedSet = contest.getJoinedTeamTempTeamId().split(",");
                        selectedTeamIds = new ArrayList<String>(Arrays.asList(selectedSet));
                    }
                    JSONArray playerData = jSONObject.optJSONArray("data");
                    // For each team, every player row in the response is scanned and only those
                    // whose temp team id matches are kept, so the work grows with teams times
                    // player rows.
                    for (int j = 0; j < jSONArray.length(); j++) {

                        final JSONObject jsonObject = jSONArray.optJSONObject(j);
                        PlayerListModel listModel = new PlayerListModel();
                        listModel.setTeamId(jsonObject.optString("id"));
                        listModel.setTeamName(jsonObject.optString("temp_team_name"));
                        listModel.setMatchId(jsonObject.optString("match_id"));
                        listModel.setContestDisplayTypeId(jsonObject.optString("contest_display_type_id"));
                        listModel.setUserId(jsonObject.optString("user_id"));
                        listModel.setTotalPoint(jsonObject.optString("total_point"));

                        int wk_count = 0;
                        int bat_count = 0;
                        int ar_count = 0;
                        int bowl_count = 0;
                        int cr_count = 0;
                        List<PlayerModel> playerModelList = new ArrayList<>();
                        float total_credit = 0;
                        int team_count_1 = 0;
                        int team_count_2 = 0;
                        int lineup_count = 0;
                        // The same four or five counters are reused for every sport, with the role
                        // mapped by sport id. For example, football gk counts as wk and basketball
                        // pf counts as bowl. Other sport ids add no role counts.
                        for (int k = 0; k < playerData.length(); k++) {
                            JSONObject jsonObject1 = playerData.optJSONObject(k);
                            PlayerModel playerModel1 = gson.fromJson(jsonObject1.toString(), PlayerModel.class);
                            PlayerModel playerModel = playerModel1;
                            if (playerModel.getTempTeamId().equals(listModel.getTeamId())) {
                                total_credit = total_credit + AppUtils.parseFloatSafe(playerModel.getCredit());
                                if (sport_id.equalsIgnoreCase("1")) {
                                    switch (playerModel.getPlayerRole().toLowerCase()) {
                                        case "wk":
                                            wk_count++;
                                            break;
                                        case "bat":
                                            bat_count++;
                                            break;
                                        case "ar":
                                            ar_count++;
                                            break;
                                        case "bowl":
                                            bowl_count++;
                                            break;
                                    }
                                } else if (sport_id.equalsIgnoreCase("2")) {
                                    switch (playerModel.getPlayerRole().toLowerCase()) {
                                        case "gk":
                                            wk_count++;
                                            break;
                                        case "def":
                                            bat_count++;
                                            break;
                                        case "mid":
                                            ar_count++;
                                            break;
                                        case "for":
                                            bowl_count++;
                                            break;

                                    }
                                } else if (sport_id.equalsIgnoreCase("3")) {
                                    switch (playerModel.getPlayerRole().toLowerCase()) {
                                        case "pg":
                                            wk_count++;
                                            break;
                                        case "sg":
                                            bat_count++;
                                            break;
                                        case "cr":
                                            cr_count++;
                                            break;
                                        case "sf":
                                            ar_count++;
                                            break;
                                        case "pf":
                                            bowl_count++;
                                            break;

                                    }


                                } else if (sport_id.equalsIgnoreCase("4")) {
                                    switch (playerModel.getPlayerRole().toLowerCase()) {
                                        case "of":
                                            wk_count++;
                                            break;
                                        case "if":
                                            bat_count++;
                                            break;
                                        case "pit":
                                            ar_count++;
                                            break;
                                        case "cat":
                                            bowl_count++;
                                            break;

                                    }


                                } else if (sport_id.equalsIgnoreCase("7")) {
                                    switch (playerModel.getPlayerRole().toLowerCase()) {
                                        case "def":
                                            wk_count++;
                                            break;
                                        case "ar":
                                            bat_count++;
                                            break;
                                        case "raid":
                                            ar_count++;
                                            break;

                                    }


                                }
                                // Counts how many of the team's players belong to each side of the
                                // match.
                                if (playerModel.getTeamId().equals(matchDataModel.getTeam1Id())) {
                                    team_count_1++;
                                }
                                if (playerModel.getTeamId().equals(matchDataModel.getTeam2Id())) {
                                    team_count_2++;
                                }
                                // Copies playing-XI and extra text from the lineup players in
                                // prefs, matched by player id. Without a lineup list, the values
                                // from the response stay.
                                if (allPlayerList != null) {
                                    for (PlayerModel model : allPlayerList) {
                                        if (model.getPlayerId().equalsIgnoreCase(playerModel.getPlayerId())) {
                                            playerModel.setPlayingXi(model.getPlayingXi());
                                            playerModel.setOtherText(model.getOtherText());
                                            playerModel.setOtherText2(model.getOtherText2());
                                            break;
                                        }
                                    }
                                }

                                // Captain and vice-captain details are copied onto the team row.
                                // Both write otherText, so the vice-captain's text wins when both
                                // are set.
                                if (playerModel.getIsCaptain().equalsIgnoreCase("yes")) {
                                    listModel.setC_player_name(playerModel.getPlayerName());
                                    listModel.setC_player_sname(playerModel.getPlayerSname());
                                    listModel.setC_player_avg_point(playerModel.getAvgPoint());
                                    listModel.setC_player_rank(playerModel.getCredit());
                                    listModel.setC_player_img(playerModel.getImage());
                                    listModel.setC_player_xi(playerModel.getPlayingXi());
                                    listModel.setC_player_type(playerModel.getPlayerRole());
                                    listModel.setOtherText(playerModel.getOtherText());
                                    listModel.setOtherText2(playerModel.getOtherText2());
                                    listModel.setCteam_id(playerModel.getTeamId());
                                }

                                if (playerModel.getIsViceCaptain().equalsIgnoreCase("yes")) {
                                    listModel.setVc_player_name(playerModel.getPlayerName());
                                    listModel.setVc_player_sname(playerModel.getPlayerSname());
                                    listModel.setVc_player_avg_point(playerModel.getAvgPoint());
                                    listModel.setVc_player_rank(playerModel.getCredit());
                                    listModel.setVc_player_img(playerModel.getImage());
                                    listModel.setVc_player_xi(playerModel.getPlayingXi());
                                    listModel.setVc_player_type(playerModel.getPlayerRole());
                                    listModel.setOtherText(playerModel.getOtherText());
                                    listModel.setOtherText2(playerModel.getOtherText2());
                                    listModel.setVcteam_id(playerModel.getTeamId());
                                }
                                // Once either side has announced its lineup, lineup_count counts
                                // picked players marked not playing and not marked as substitute.
                                if ("yes".equalsIgnoreCase(matchDataModel.getTeam1Lineup()) || "yes".equalsIgnoreCase(matchDataModel.getTeam2Lineup())) {
                                    if (playerModel.getPlayingXi().toLowerCase().equals("no") && !playerModel.getOtherText().equalsIgnoreCase("substitute")) {
                                        lineup_count++;
                                    }

                                }
                                playerModelList.add(playerModel);
                            }
                        }
                        listModel.setPlayers(playerModelList);

                        listModel.setTeam1_count("" + team_count_1);
                        listModel.setTeam2_count("" + team_count_2);
                        listModel.setCreditTotal("" + total_credit);
                        listModel.setWk_count("" + wk_count);
                        listModel.setBat_count("" + bat_count);
                        listModel.setAr_count("" + ar_count);
                        listModel.setBowl_count("" + bowl_count);
                        listModel.setCr_count("" + cr_count);
                        listModel.setIsJoined("No");
                        listModel.setIsSelected("No");
                        listModel.setLineup_count(lineup_count + "");
                        listModel.setTeam1_sname(matchDataModel.getTeam1ShortName());
                        listModel.setTeam2_sname(matchDataModel.getTeam2ShortName());


                        // Marks the team selected when its id is in the joined list, so the filter
                        // below can separate it.
                        for (String str : selectedSet) {
                            if (listModel.getTeamId().equals(str)) {
                                Logger.debug(TAG, "initControl: selected list");
                                listModel.setIsSelected("Yes");
                            }
                        }

                        arrayList.add(listModel);
                    }
                    // Filter selected teams first
                    for (PlayerListModel list : AppUtils.nonNullIterable(arrayList)) {
                        for (String str : selectedSet) {
                            if (list.getTeamId().equals(str)) {
                                list.setIsSelected("Yes");
                                joinedPlayers.add(list);
                            }
                        }
                    }

                    // Teams not marked selected become the pickable list.
                    for (PlayerListModel list : AppUtils.nonNullIterable(arrayList)) {

                        if (!list.getIsSelected().equalsIgnoreCase("yes")) {
                            players.add(list);
                        }

                    }
                    teamAdapter.notifyDataSetChanged();
                    joinedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStatus(String message, int code) {
                if (TeamSelectJoinFragment.this.swipeRefresh.isRefreshing()) {
                    TeamSelectJoinFragment.this.swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Shows the picker built in showProfileDialog, which must run first.
     */
    private void showDatePicker(View view) {
        datePicker.show();
    }

    /**
     * Checks the email for emptiness and then validity, then checks that a DOB is filled, warning
     * on the first failure. On success it closes the sheet and updates the profile with state id
     * "1".
     */
    private void validateAndSubmitEmail(EditText emailEdit, TextView dobText, BottomSheetDialog confirmDialog, View view) {
        String email = emailEdit.getText().toString().trim();
        String dob = dobText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            AppUtils.showWarningSnackbar(context, "Please Enter Email Address");
        } else if (!isValidEmail(email)) {
            AppUtils.showWarningSnackbar(context, "Please Enter Valid Email Address");
        } else if (TextUtils.isEmpty(dob)) {
            AppUtils.showWarningSnackbar(context, "Please select DOB");
        } else {
            confirmDialog.dismiss();
            updateUserProfile(email, dob, "1");
        }
    }

    /**
     * Non-cancelable sheet asking for email and date of birth, prefilled from the stored user. The
     * state spinner is bound but not filled here.
     */
    private void showProfileDialog() {
        BottomSheetDialog selectStateDialog = new BottomSheetDialog(context);
        selectStateDialog.setContentView(R.layout.basic_confirm_dialog);
        selectStateDialog.setCancelable(false);
        EditText emailEdit = selectStateDialog.findViewById(R.id.edtEmail);
        TextView dobText = selectStateDialog.findViewById(R.id.pan_dob);
        stateSpinner = selectStateDialog.findViewById(R.id.pan_state);
        Button btnSubmit = selectStateDialog.findViewById(R.id.btnSubmit);
        UserModel user = prefs.getUser();
        if (!TextUtils.isEmpty(user.getEmail())) {
            emailEdit.setText(user.getEmail());
        }
        if (!TextUtils.isEmpty(user.getDob())) {
            dobText.setText(user.getDob());
        }
        Calendar instance = Calendar.getInstance();
        this.calendar = instance;
        // Calendar field 1 is YEAR, so the picker opens 18 years before today.
        instance.add(1, -18);
        this.datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. DatePicker months are
                // zero-based and so is Calendar's MONTH, so the date formats correctly as
                // yyyy-MM-dd.
                calendar.set(1, year);
                calendar.set(2, month);
                calendar.set(5, dayOfMonth);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dobText.setText(simpleDateFormat.format(calendar.getTime()));
            }
        }, calendar.get(1), calendar.get(2), calendar.get(5));
        // Dates after the current time minus this fixed millisecond offset cannot be picked.
        this.datePicker.getDatePicker().setMaxDate(System.currentTimeMillis() - 568025136000L);
        dobText.setOnClickListener(view -> showDatePicker(view));
        btnSubmit.setOnClickListener(view -> validateAndSubmitEmail(emailEdit, dobText, selectStateDialog, view));
        selectStateDialog.show();
    }

    /**
     * Posts email, DOB and state. On success it saves them on the stored user, shows the server
     * message and retries the join.
     */
    private void updateUserProfile(String emailId, String dob, String stateId) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("email_id", emailId);
            jSONObject.put("dob", dob);
            jSONObject.put("state_id", stateId);
            jSONObject.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.UPDATE_PROFILE, jSONObject, new ResponseListener() {
            @Override
            public void onItem(JSONObject jSONObject, int code) {
                Logger.debug("TAG", "onSuccessResult: " + jSONObject.toString());
                if (jSONObject.optBoolean("status")) {
                    UserModel user = prefs.getUser();
                    user.setEmailId(emailId);
                    user.setDob(dob);
                    user.setStateId(stateId);
                    prefs.saveUser(user);
                    AppUtils.showSuccessSnackbar(context, jSONObject.optString("msg"));
                    // Runs the confirm button's click handler, so onJoinClicked repeats its checks
                    // with the saved profile.
                    confirmButton.callOnClick();
                    return;
                }
                AppUtils.showErrorSnackbar(context, jSONObject.optString("msg"));
            }

            @Override
            public void onStatus(String message, int code) {

            }
        });
    }

    /**
     * Refreshes the wallet labels from the stored user. Example: deposit 10, winning 5, transfer
     * 0, bonus 2, coin 3 gives a total of 20 with bonus enabled or 18 without, and the deposit
     * label shows 13.
     */
    public void updateBalanceTexts() {
        DecimalFormat format = AppUtils.createDecimalFormat("00.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        prefs = MyApp.getPrefs();
        float dep = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float winning = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float trans = AppUtils.parseFloatSafe(prefs.getUser().getTransferBal());
        float bon = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());
        float coin = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());
        // The total includes bonus only when it is enabled; coin is always added.
        float total = (AppConfig.bonusEnabled ? dep + winning + trans + bon : dep + winning + trans) + coin;
        totalBalanceText.setText("\u20B9" + format.format(total));
        // The deposit label includes coin, matching the deposit row in the join dialogs.
        depositBalanceText.setText(context.getResources().getString(R.string.rs) + format.format(dep + coin));
        winningBalText.setText(context.getResources().getString(R.string.rs) + format.format(winning));
        borrowedBalText.setText(context.getResources().getString(R.string.rs) + format.format(trans));
        rewardsBalText.setText(context.getResources().getString(R.string.rs) + format.format(bon));
    }

    /**
     * Requests the user's temp teams for this match with display type "1" and hands the array to
     * processTempTeams. On failure it only stops the refresh spinner.
     */
    public void loadTempTeamList() {
        JSONObject param = new JSONObject();
        try {
            param.put("match_id", prefs.getMatch().getMatchId());
            param.put("user_id", prefs.getUser().getUserId());
            param.put("con_display_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The spinner stays on through success, because processTempTeams makes a second request
        // and stops it when that one answers.
        boolean showLoader = !swipeRefresh.isRefreshing();
        ApiResponseHandler.postJson(
                context,
                showLoader,
                ApiManager.TEMP_TEAM_LIST,
                param,
                new ResponseListener() {
                    @Override
                    public void onItem(JSONObject jSONObject, int code) {
                        Logger.debug(TAG, "TEMP_TEAM_LIST: " + jSONObject.toString());
                        if (jSONObject.optBoolean("status")) {
                            JSONArray jSONArray = jSONObject.optJSONArray("data");
                            processTempTeams(jSONArray);
                        } else if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onStatus(String message, int code) {
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Wires the screen's buttons. It depends on the views found in onViewReady.
     */
    @Override
    public void initContent() {
        backButton.setOnClickListener(v -> onBackClicked(v));
        selectAllCheck.setOnCheckedChangeListener((v, b) -> onSelectAllChanged(v, b));
        selectAllCheck.setOnClickListener(v -> selectAllTeams(v));
        selectAllLayout.setOnClickListener(v -> onSelectAllLayoutClick(v));
        createTeamButton.setOnClickListener(v -> openContestDetail(v));
        this.confirmButton.setOnClickListener(v -> {
            onJoinClicked(v);
        });
    }

    /**
     * Binds views, fills the team lists and creates both adapters around the shared lists. Lists
     * filled later by processTempTeams show up through notifyDataSetChanged.
     */
    @Override
    public void onViewReady(View view) {
        // -1 means no single team is picked until one is chosen.
        this.selectedPosition = -1;
        this.teamSelectionList = view.findViewById(R.id.join_team_selection_list);
        createTeamButton = view.findViewById(R.id.createTeam);
        backButton = view.findViewById(R.id.toolbar_back);
        selectAllCheck = view.findViewById(R.id.team_all_select);
        confirmButton = view.findViewById(R.id.team_join_confirm_btn);
        selectAllLayout = view.findViewById(R.id.laySelAll);
        this.swipeRefresh = view.findViewById(R.id.swipeTeam);
        alreadyJoinedList = view.findViewById(R.id.alreadyJoinedList);
        alreadyJoinedLayout = view.findViewById(R.id.layAlready);
        initWalletViews(view);

        players = new ArrayList<>();
        joinedPlayers = new ArrayList<>();
        // Cached teams in prefs are split locally without a network call; only an empty cache
        // triggers loadTempTeamList.
        if (prefs.getTeams() != null && prefs.getTeams().size() > 0) {
            String[] selectedSet = new String[0];
            if (contest.getJoinedTeamTempTeamId() != null) {
                selectedSet = contest.getJoinedTeamTempTeamId().split(",");
                selectedTeamIds = new ArrayList<String>(Arrays.asList(selectedSet));
                Logger.debug(TAG, "initControl: selected list 1: " + selectedTeamIds.size());
            }
            List<PlayerListModel> arrayList = new ArrayList<>();

            for (PlayerListModel list : AppUtils.nonNullIterable(prefs.getTeams())) {
                for (String str : selectedSet) {
                    if (list.getTeamId().equals(str)) {
                        Logger.debug(TAG, "initControl: selected list");
                        list.setIsSelected("Yes");
                        joinedPlayers.add(list);
                    }
                }

                arrayList.add(list);
            }

            for (PlayerListModel list : AppUtils.nonNullIterable(arrayList)) {

                if (!list.getIsSelected().equalsIgnoreCase("yes")) {
                    players.add(list);

                }

            }
        } else {
            loadTempTeamList();
        }
        // Both adapters get this fragment and the max team count, and hold the same list objects
        // that later loads clear and refill.
        teamAdapter = new TeamJoinAdapter2(context, players, this,
                AppUtils.parseIntSafe(this.contest.getMaxJoinTeam()));
        teamSelectionList.setLayoutManager(new LinearLayoutManager(context));
        teamSelectionList.setAdapter(teamAdapter);



        Logger.debug(TAG, "initControl: selected list: " + joinedPlayers.size());
        joinedAdapter = new TeamJoinAdapter2(context, joinedPlayers, this,
                AppUtils.parseIntSafe(this.contest.getMaxJoinTeam()));
        alreadyJoinedList.setLayoutManager(new LinearLayoutManager(context));
        alreadyJoinedList.setAdapter(joinedAdapter);
        // The joined section is shown or hidden from the list size at this point.
        if (joinedPlayers.size() > 0) {
            alreadyJoinedLayout.setVisibility(View.VISIBLE);
            alreadyJoinedList.setVisibility(View.VISIBLE);
        } else {
            alreadyJoinedLayout.setVisibility(View.GONE);
            alreadyJoinedList.setVisibility(View.GONE);
        }


        // Select-all is only offered when multi-contest is enabled and the contest allows more
        // than one team.
        if (!AppConfig.multiContestEnabled || AppUtils.parseIntSafe(this.contest.getMaxJoinTeam()) == 1) {
            this.selectAllLayout.setVisibility(View.GONE);
        } else {
            this.selectAllLayout.setVisibility(View.VISIBLE);
        }

        // A pull refresh unchecks select-all before reloading, because the lists are rebuilt with
        // fresh selection flags.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                selectAllCheck.setChecked(false);
                loadTempTeamList();
            }
        });


    }


    /**
     * Inflates the layout and hands it to setUpBaseView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_select_join, container, false);
        setUpBaseView(view);
        return view;
    }


    /**
     * Logs the screen view and reports the contest-join route on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApp.logScreenView(TeamSelectJoinFragment.class, "Fantasy Contest Join", context);
        MyApp.onScreenChanged(MyApp.ScreenRoute.CONTEST_JOIN);
    }
}
