/*
 * Shows one contest of the current match: a header with match, score and contest figures, a paged
 * leaderboard of joined teams, a prize-rank list, a wallet panel and a flow for joining the
 * contest. The contest arrives through the constructor arguments and is restored in onCreate,
 * while match, user, team and wallet data are read from the shared prefs. Leaderboard pages are
 * fetched by offset as the list scrolls. Joining runs the balance split in hasSufficientBalance,
 * then a confirm sheet, then joinContest, which sends per-contest amounts to the join API. Other
 * handlers open team previews, comparisons, prize sheets and report downloads.
 */
package app.trading;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.fragment.AddDepositFragment;
import com.lannoza.model.ContestListMainModel;
import com.lannoza.model.ContestModel;
import com.lannoza.model.LeaderBoardModel;
import com.lannoza.model.MatchModel;
import com.lannoza.model.NewOfferModal;
import com.lannoza.model.PassContestModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import app.adapters.LeaderBoardAdapter;
import app.adapters.RankListAdapter;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.base.BaseContentFragment;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;
import app.util.PricePoolSheet;
import app.util.TeamPreviewSheet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on members it does not declare (prefs, context, gson, TAG, setUpBaseView, hideKeyboard,
 * isValidEmail, navigateCustom), so they come from BaseContentFragment. onCreateView inflates the
 * layout, sets up the base view and starts the first leaderboard request. onViewReady binds views
 * and fills the header, and initContent wires the remaining click handlers.
 */
public class MatchLeaderBoardFragment extends BaseContentFragment {

    RecyclerView leaderBoardList, rankList;
    private RelativeLayout progressLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView team1NameText, team2NameText, team1ShortName, team2ShortName, matchTitleText, matchTimeText, lineupText, messageText;
    private CircleImageView team1Image, team2Image;
    private ImageView backButton, walletIcon, showBalanceIcon, excelDownload, compareIcon, confirmIcon, gadgetImage;
    private TextView depositBalanceText, totalBalanceText, winningBalanceText, borrowedBalanceText;
    private TextView rewardsBalanceText, coinBalanceText, moreLabel, totalWinningText, matchStatusText, entryFeeText, bonusText, totalSpotsLabel, leftSpotsLabel, leftTeamCount,
            totalTeamCount, firstPrizeText, winPercentText, prizeTab, leaderboardTab, teamTitleText, winnersText, winLabelText;
    private LinearLayout walletMainLayout, walletLayout, moreButtonLayout, balanceLayout, winningTreeLayout, joinContestLayout, prizeLayout, leaderboardLayout, winnerLayout;
    private ProgressBar contestProgress;
    private LinearLayout inning1Layout, inning2Layout, inning3Layout, inning4Layout, otherScoreLayout;
    private TextView inning1Score, inning2Score, inning3Score, inning4Score, team1OtherScore, team2OtherScore;
    private LinearLayout matchScoreLayout;
    private TextView team1Inn1Label, team1Inn2Label, team2Inn1Label, team2Inn2Label;
    LeaderBoardAdapter leaderBoardAdapter;
    View team1ColorView, team2ColorView, prizeView, leaderboardView;
    /**
     * hasData is true only between a response that added rows and the next request. Together with
     * hasMore it gates the scroll-triggered fetch, so only one page request is in flight at a
     * time.
     */
    boolean hasData, hasMore;
    /**
     * This is the contest shown and joined by this screen. onCreate replaces it with the copy
     * stored under "contest" in the arguments, so every constructor that builds a usable instance
     * must put it there.
     */
    public ContestModel.ContestDatum contestData = new ContestModel.ContestDatum();
    public TextView noDataText, compareButton;
    /**
     * Makes showEventDialog act once per fragment instance, however many times a countdown
     * finishes.
     */
    private Boolean isEventDialogShown = false;
    Animation slideDownAnimation, slideUpAnimation;
    private TextView leaderBoardJoin, leaderboardText, rankPoolText;

    LinearLayoutManager layoutManager;
    /**
     * Static, so it is shared by every instance of this fragment. It holds either the join-confirm
     * sheet built in onJoinClick or the match-started sheet built in showEventDialog. The join
     * button and the OK button dismiss whatever sheet is stored here at that moment.
     */
    public static BottomSheetDialog eventDialog;
    /**
     * Compare state is public, and LeaderBoardAdapter is handed this fragment. The compare icon's
     * second tap and pull-to-refresh reset isCompareMode, compareCount and comparedLeaders
     * together, so any new compare field has to be reset in both places.
     */
    public boolean isCompareMode = false;
    public int compareCount = 0;
    public List<LeaderBoardModel> comparedLeaders = new ArrayList<>();
    private ContestListMainModel contestListModel;
    /**
     * The team-count payload passed to the first constructor. Only the join button reads it, and
     * it expects the "total_team" value to be a JSON string that itself contains a "total_team"
     * key. It is not stored in the arguments bundle.
     */
    private JSONObject totalTeamJson;
    private Spinner stateSpinner;
    private DatePickerDialog datePickerDialog;
    private Calendar birthCalendar;
    /**
     * startCountdown sets this to the start time minus MyApp.getIndiaDate() and uses it as the
     * timer length. If parsing fails, it keeps its previous value.
     */
    private CountDownTimer countDownTimer;
    private long remainingMillis;

    /**
     * leaderBoards grows across pages and is replaced only on refresh. offset is the index of the
     * next row to request. pageLimit is the page size, set to 100 in onViewReady.
     */
    List<LeaderBoardModel> leaderBoards;
    int offset, pageLimit;
    //wallet
    float depositUse = 0, transferUse = 0, winningUse = 0, bonusUse = 0, donationUse = 0, bonusUsed = 0, coinsUse = 0, shortfall = 0;
    private String defaultText2 = "";

    /**
     * Chosen in onViewReady according to the SDK level, then passed to Dexter in downloadReport
     * before any report file is fetched.
     */
    private String[] permissions;
    private static String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Requested on Android 13 and later instead of the storage pair above, because those versions
     * grant media reads through these per-type permissions.
     */
    private static String[] mediaPermissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Copies each contest field from the list model into a new ContestDatum and stores it under
     * "contest" in the arguments. This lets onCreate, and any recreation through the no-argument
     * constructor, read the same data. totalTeamJson is kept only in its field, so it is lost if
     * the framework recreates the fragment.
     */
    public MatchLeaderBoardFragment(ContestListMainModel contestModel, JSONObject total_team) {
        totalTeamJson = total_team;
        Logger.debug("resp", "team_count: " + totalTeamJson);
        contestData.setId(contestModel.getId());
        contestData.setOfferDetails(contestModel.getOfferDetails());
        contestData.setMatchId(contestModel.getMatchId());
        contestData.setIs_pass(contestModel.getIsPass());
        contestData.setPassList(contestModel.getPassList());
        contestData.setMatchUniqueId(contestModel.getMatchUniqueId());
        contestData.setMatchDisplayType(contestModel.getMatchDisplayType());
        contestData.setConDisplayType(contestModel.getConDisplayType());
        contestData.setSportId(contestModel.getSportId());
        contestData.setConTplId(contestModel.getConTplId());
        contestData.setConTplName(contestModel.getConTplName());
        contestData.setConTypeId(contestModel.getConTypeId());
        contestData.setConTypeName(contestModel.getConTypeName());
        contestData.setConTypeDesc(contestModel.getConTypeDesc());
        contestData.setConTypeImage(contestModel.getConTypeImage());
        contestData.setNoTeamJoin(contestModel.getNoTeamJoin());
        contestData.setEntryFee(contestModel.getEntryFee());
        contestData.setCommission(contestModel.getCommission());
        contestData.setDistributeAmount(contestModel.getDistributeAmount());
        contestData.setCommissionAmount(contestModel.getCommissionAmount());
        contestData.setTotalWinner(contestModel.getTotalWinner());
        contestData.setDefaultBonus(contestModel.getDefaultBonus());
        contestData.setMaxTeamBonusUse(contestModel.getMaxTeamBonusUse());
        contestData.setIsUnlimited(contestModel.getIsUnlimited());
        contestData.setAutoCreate(contestModel.getAutoCreate());
        contestData.setConEntryStatus(contestModel.getConEntryStatus());
        contestData.setConPlayerEntry(contestModel.getConPlayerEntry());
        contestData.setWinningTree(contestModel.getWinningTree());
        contestData.setDisplayInList(contestModel.getDisplayInList());
        contestData.setMaxJoinTeam(contestModel.getMaxJoinTeam());
        contestData.setCreateAt(contestModel.getCreateAt());
        contestData.setUpdateAt(contestModel.getUpdateAt());
        contestData.setOrderNo(contestModel.getOrderNo());
        contestData.setJoinedTeams(contestModel.getJoinedTeams());
        contestData.setMyJoinedTeam(contestModel.getMyJoinedTeam());
        contestData.setJoinedTeamTempTeamId(contestModel.getJoinedTeamTempTeamId());
        contestData.setTotalRank(contestModel.getTotalRank());
        contestData.setTotalPoint(contestModel.getTotalPoint());
        contestData.setO_entryFee(contestModel.getOEntryFee());
        contestData.setO_useBonus(contestModel.getOUseBonus());
        contestData.setOffer_date_text(contestModel.getOfferDateText());
        contestData.setOffers(contestModel.getOffers());
        contestData.setUserOffers(contestModel.getUserOffers());
        contestData.setOfferNotes(contestModel.getOfferNotes());
        contestData.setIs_lb(contestModel.getIsLb());
        contestData.setLb_id(contestModel.getLbId());
        contestData.setLb_type(contestModel.getLbType());
        contestData.setLb_sub_id(contestModel.getLbSubId());
        contestData.setOffer_date_text(contestModel.getOfferDateText());

        contestData.setIs_2x(contestModel.getIs2x());
        contestData.setIs_2x_value(contestModel.getIs2xValue());
        contestData.setIs_2x_user_id(contestModel.getIs2xUserId());

        contestData.setIs_gadget_text(contestModel.getIsGadgetText());
        contestData.setIs_gadget_url(contestModel.getIsGadgetUrl());

        contestData.setDefault_bb_coins(contestModel.getDefaultBbCoins());
        contestData.setIs_flexi(contestModel.getIsFlexi());
        Bundle args = new Bundle();
        args.putSerializable("contest", contestData);
        setArguments(args);
    }


    /**
     * Uses the given ContestDatum as-is and also stores it in the arguments, so onCreate reads
     * back the same object state.
     */
    public MatchLeaderBoardFragment(ContestModel.ContestDatum contestData) {
        this.contestData = contestData;
        Bundle args = new Bundle();
        args.putSerializable("contest", contestData);
        setArguments(args);
    }

    /**
     * The framework recreates fragments through a public no-argument constructor. The contest then
     * comes only from the saved arguments read in onCreate.
     */
    public MatchLeaderBoardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set. A fragment
        // built with the no-argument constructor therefore needs a "contest" bundle before it
        // reaches onCreate.
        contestData = (ContestModel.ContestDatum) requireArguments().getSerializable("contest");
    }


    /**
     * Wires handlers for the bonus tooltip, compare mode, prize pool, report download, back,
     * pull-to-refresh and the join button. Every handler reads views bound in onViewReady, so
     * those views must be found before any of these listeners fire.
     */
    @Override
    public void initContent() {
        bonusText.setOnClickListener(v -> {
            ViewTooltip.on((Activity) context, bonusText)
                    .autoHide(true, 1000)
                    .align(ViewTooltip.ALIGN.CENTER)
                    .position(ViewTooltip.Position.RIGHT)
                    .text("Use Bonus in this Contest")
                    .textColor(Color.WHITE)
                    .color(context.getResources().getColor(R.color.colorPrimary))
                    .show();
        });
        compareButton.setOnClickListener(v -> {
            if (MyApp.isNewSecond()) {
                new FragmentNavigator().addFragment(
                        (FragmentActivity) context,
                        R.id.fragment_container,
                        new CompareTeamFragment(comparedLeaders),
                        ((HomeActivity) context).getTabTag(46),
                        FragmentNavigator.TransitionType.CUSTOM
                );
            }

        });
        // The first tap enters compare mode and redraws the rows. The second tap clears each row's
        // selected flag, empties comparedLeaders, zeroes the count, hides the compare button and
        // restores the plain icon. That is the same compare state a refresh leaves behind.
        compareIcon.setOnClickListener((View v) -> {
            if (!isCompareMode) {
                isCompareMode = true;
                Toast.makeText(context, "Select two teams to compare", Toast.LENGTH_LONG).show();
                compareIcon.setImageResource(R.drawable.compare_green);
                leaderBoardAdapter.notifyDataSetChanged();
            } else {
                compareButton.setVisibility(View.GONE);
                for (int i = 0; i < leaderBoards.size(); i++) {
                    leaderBoards.get(i).setSelected(false);
                }
                leaderBoardAdapter.notifyDataSetChanged();
                comparedLeaders = new ArrayList<>();
                compareCount = 0;
                isCompareMode = false;
                compareIcon.setImageResource(R.drawable.compare);
            }
        });
        // A tap on the winning-tree strip, and through it a tap on the gadget image, switches to
        // the prize tab by simulating a click on it.
        winningTreeLayout.setOnClickListener(v -> prizeTab.performClick());
        gadgetImage.setOnClickListener(v -> winningTreeLayout.performClick());
        // After the match leaves "pending", the prize-pool sheet always opens. While it is
        // pending, the sheet opens only when isUnlimited is "No"; any other value shows a warning
        // and returns before poolSheet is used. The sheet's headline is the gadget text when a
        // gadget URL is set, and the distributable amount otherwise.
        winnerLayout.setOnClickListener(v -> {
            DialogFragment poolSheet = null;
            if (MyApp.isNewSecond() && prefs.getMatch() != null && !TextUtils.isEmpty(prefs.getMatch().getStatus())) {
                if (!prefs.getMatch().getStatus().toLowerCase().equals("pending")) {
                    if (TextUtils.isEmpty(contestData.getIsGadgetUrl())) {
                        poolSheet = new PricePoolSheet(context, contestData.getDistributeAmount(), contestData.getWinningTree(), false);
                    } else {
                        poolSheet = new PricePoolSheet(context, contestData.getIsGadgetText(), contestData.getWinningTree(), false);
                    }
                } else if (contestData.getIsUnlimited().equalsIgnoreCase("No")) {
                    if (TextUtils.isEmpty(contestData.getIsGadgetUrl())) {
                        poolSheet = new PricePoolSheet(context, contestData.getDistributeAmount(), contestData.getWinningTree(), false);
                    } else {
                        poolSheet = new PricePoolSheet(context, contestData.getIsGadgetText(), contestData.getWinningTree(), false);
                    }
                } else {
                    AppUtils.showWarningSnackbar(context, "Price Pool will appear after match starts.");
                    return;
                }
                poolSheet.show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
            }
        });
        // Picks the match date or the start date according to the boolean "match_type" pref. The
        // report is fetched only once that moment is not after MyApp.getIndiaDate(). If parsing
        // fails, date keeps the current device time set just above.
        excelDownload.setOnClickListener(v -> {
            Date date = new Date();
            DateFormat sdf = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = sdf.parse(prefs.getBoolean("match_type") ? prefs.getMatch().getMatchDate() : prefs.getMatch().getStartDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date.after(MyApp.getIndiaDate())) {
                AppUtils.showWarningSnackbar(context, "Match is not started yet!");
            } else {
                loadCsvFile();
            }

        });
        backButton.setOnClickListener(v -> navigateCustom());
        // Resets paging to offset 0 with a new empty list and clears compare mode, so the first
        // response builds a new adapter. Inning scores are reloaded only when the match status
        // exists and is not "pending".
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                leaderBoards = new ArrayList<>();
                offset = 0;
                hasMore = false;
                isCompareMode = false;
                compareIcon.setImageResource(R.drawable.compare);
                compareCount = 0;
                comparedLeaders = new ArrayList<>();
                compareButton.setVisibility(View.GONE);
                if (MyApp.isNewSecond() && prefs.getMatch() != null && !TextUtils.isEmpty(prefs.getMatch().getStatus())
                        && !prefs.getMatch().getStatus().equalsIgnoreCase("pending")) {
                    loadMatchScore();
                }

                fetchLeaderBoard();
            }
        });
        // The join button routes in this order. It stops if this contest's per-user limit
        // (maxJoinTeam) is already reached. If the app-wide team limit still allows more and the
        // user has no saved team beyond those already joined, it opens team creation. With spare
        // teams, it opens team selection or joins directly. Otherwise it warns that the app-wide
        // limit is reached.
        joinContestLayout.setOnClickListener(v -> {
            if (!MyApp.isNewSecond() || MyApp.getPrefs() == null || MyApp.getPrefs().getTeams() == null) {
                return;
            }

            // Example: maxJoinTeam "2" and myJoinedTeam "2" give 2 <= 2, so the warning shows and
            // no screen opens.
            if (AppUtils.parseIntSafe(contestData.getMaxJoinTeam()) <= AppUtils.parseIntSafe(contestData.getMyJoinedTeam())) {
                AppUtils.showWarningSnackbar(context, "Max " + contestData.getMaxJoinTeam() + " team(s) allowed");
                return;
            }
            if (AppUtils.parseIntSafe(MyApp.getPrefs().getUpdateModel().getMaxTeams()) > AppUtils.parseIntSafe(contestData.getMyJoinedTeam())) {
                if (AppUtils.parseIntSafe(contestData.getMyJoinedTeam()) >= MyApp.getPrefs().getTeams().size()) {
                    // Sets "is_contests_join" before opening ContestEditFragment with the list
                    // model serialized to JSON by Gson.
                    MyApp.getPrefs().putBoolean("is_contests_join", true);
                    Type listType = new TypeToken<ContestListMainModel>() {
                    }.getType();
                    String contestList = new Gson().toJson(contestListModel, listType);
                    new FragmentNavigator().addFragment(
                            (FragmentActivity) context,
                            R.id.fragment_container,
                            new ContestEditFragment(contestList, false),
                            ((HomeActivity) context).getTabTag(8),
                            FragmentNavigator.TransitionType.CUSTOM
                    );
                } else {
                    int team_count = 0;
                    Logger.debug("resp", "getJoinedTeamTempTeamId: " + contestData.getJoinedTeamTempTeamId() + "\nteam_count: " + totalTeamJson);
                    if (totalTeamJson != null) {
                        JSONObject jsonObject = null;
                        try {
                            // The value under "total_team" is parsed as a nested JSON object. If
                            // it is missing or is not valid JSON, the exception is printed and
                            // team_count stays 0. Example: {"total_team":"{\"total_team\":\"1\"}"}
                            // yields team_count 1.
                            jsonObject = new JSONObject(totalTeamJson.optString("total_team"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonObject != null && jsonObject.has("total_team")) {
                            team_count = AppUtils.parseIntSafe(jsonObject.optString("total_team"));
                        }
                    }

                    // && binds tighter than ||, so this reads as: the temp team id is set and not
                    // "0", or team_count is not 1. Only a user with no temp team id and exactly
                    // one team reaches onJoinClick directly; everyone else picks a team first.
                    if (!TextUtils.isEmpty(contestData.getJoinedTeamTempTeamId()) && !contestData.getJoinedTeamTempTeamId().equals("0") || team_count != 1) {
                        new FragmentNavigator().addFragment(
                                (FragmentActivity) context,
                                R.id.fragment_container,
                                new TeamSelectJoinFragment(contestData, false),
                                ((HomeActivity) context).getTabTag(13),
                                FragmentNavigator.TransitionType.CUSTOM
                        );
                    } else {
                        onJoinClick(contestData);
                    }
                }
            } else {
                AppUtils.showWarningSnackbar(context, "Max " + MyApp.getPrefs().getUpdateModel().getMaxTeams() + " team(s) can be created");
            }
        });
    }

    /**
     * Binds every view, resets paging and then fills the screen. bindMatchDetails, initWalletViews
     * and setupRankList read views found here, so the findViewById calls must stay above those
     * calls.
     */
    @Override
    public void onViewReady(View view) {
        // Android 13 is TIRAMISU. On that version and later, downloads ask for the media read
        // permissions; on older versions they ask for the external-storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = mediaPermissions;
        } else {
            permissions = storagePermissions;
        }
        // Paging starts empty at offset 0 with 100 rows per page. With hasMore false, no scroll
        // fetch happens before the first response marks a full page.
        leaderBoards = new ArrayList<>();
        offset = 0;
        pageLimit = 100;
        hasData = false;
        hasMore = false;
        layoutManager = new LinearLayoutManager(context);
        leaderBoardList = view.findViewById(R.id.match_leader_board_list);
        refreshLayout = view.findViewById(R.id.pull_leaderboard);
        progressLayout = view.findViewById(R.id.leaderBoard_progress);
        backButton = view.findViewById(R.id.toolbar_back);
        leaderBoardJoin = view.findViewById(R.id.leader_board_join);
        matchStatusText = view.findViewById(R.id.match_status);
        joinContestLayout = view.findViewById(R.id.join_contest_btn);
        leaderboardText = view.findViewById(R.id.txtLeaderboard);
        otherScoreLayout= view.findViewById(R.id.layOther);
        team1OtherScore = view.findViewById(R.id.inning1_score_team1_other);
        team2OtherScore = view.findViewById(R.id.inning1_score_team2_other);
        matchTitleText = view.findViewById(R.id.match_title);
        matchTimeText = view.findViewById(R.id.match_time);
        team1NameText = view.findViewById(R.id.team1_name);
        team2NameText = view.findViewById(R.id.team2_name);
        team1ShortName = view.findViewById(R.id.team1_sname);
        team2ShortName = view.findViewById(R.id.team2_sname);
        team1Image = view.findViewById(R.id.team1_img);
        team2Image = view.findViewById(R.id.team2_img);
        lineupText = view.findViewById(R.id.match_lineup);
        messageText = view.findViewById(R.id.match_message);
        team1ColorView = view.findViewById(R.id.team1_view);
        team2ColorView = view.findViewById(R.id.team2_view);
        excelDownload = view.findViewById(R.id.excel_download);
        contestProgress = view.findViewById(R.id.contest_progress);
        leftSpotsLabel = view.findViewById(R.id.contest_left_text);
        leftTeamCount = view.findViewById(R.id.contest_left_team);
        totalTeamCount = view.findViewById(R.id.contest_total_team);
        totalSpotsLabel = view.findViewById(R.id.contest_total_text);
        firstPrizeText = view.findViewById(R.id.txtFirstPrise);
        winPercentText = view.findViewById(R.id.contest_win_per);
        teamTitleText = view.findViewById(R.id.contest_team_title);
        bonusText = view.findViewById(R.id.contest_bonus);
        winLabelText = view.findViewById(R.id.txtLblWin);
        winningTreeLayout = view.findViewById(R.id.contest_winning_tree);
        winnerLayout = view.findViewById(R.id.layWinner);
        compareIcon = view.findViewById(R.id.compare);
        gadgetImage = view.findViewById(R.id.imgGadgets);
        compareButton = view.findViewById(R.id.compare_btn);
        // Starts hidden. The compare icon's second tap and pull-to-refresh hide it again.
        compareButton.setVisibility(View.GONE);
        matchScoreLayout = view.findViewById(R.id.match_score_layout);
        inning1Layout = view.findViewById(R.id.match_score_inning1_layout);
        inning2Layout = view.findViewById(R.id.match_score_inning2_layout);
        inning3Layout = view.findViewById(R.id.match_score_inning3_layout);
        inning4Layout = view.findViewById(R.id.match_score_inning4_layout);
        inning1Score = view.findViewById(R.id.match_score_inning1);
        inning2Score = view.findViewById(R.id.match_score_inning2);
        inning3Score = view.findViewById(R.id.match_score_inning3);
        inning4Score = view.findViewById(R.id.match_score_inning4);
        team1Inn1Label = view.findViewById(R.id.txt_team1_inn1_label);
        team1Inn2Label = view.findViewById(R.id.txt_team1_inn2_label);
        team2Inn1Label = view.findViewById(R.id.txt_team2_inn1_label);
        team2Inn2Label = view.findViewById(R.id.txt_team2_inn2_label);
        totalWinningText = view.findViewById(R.id.match_total_winning);
        winnersText = view.findViewById(R.id.match_winners);
        entryFeeText = view.findViewById(R.id.match_entry_fee);
        confirmIcon = view.findViewById(R.id.contest_confirm);
        noDataText = view.findViewById(R.id.txtNoData);

        leaderboardTab = view.findViewById(R.id.btnLeaderboard);
        prizeTab = view.findViewById(R.id.btnPrize);
        prizeView = view.findViewById(R.id.viewPrize);
        leaderboardView = view.findViewById(R.id.viewLeaderboard);

        rankPoolText = view.findViewById(R.id.match_rank_pool);
        rankList = view.findViewById(R.id.match_rank);
        prizeLayout = view.findViewById(R.id.layPrize);
        leaderboardLayout = view.findViewById(R.id.layLeaderboard);

        bindMatchDetails();
        initWalletViews(view);
        leaderboardText.setOnClickListener(this::openRankingFragment);
        // The tooltip text matches the icon chosen in bindMatchDetails: the flexi explanation when
        // isFlexi is "yes", and the guaranteed-winning note otherwise.
        confirmIcon.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(contestData.getIsFlexi()) && contestData.getIsFlexi().equalsIgnoreCase("yes")) {
                ViewTooltip.on((Activity) context, confirmIcon)
                        .autoHide(true, 1000)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.LEFT)
                        .text("The event will take place even if only two spots are filled, Prize pool varies based on entries.")
                        .textColor(Color.WHITE)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .show();
            } else {
                ViewTooltip.on((Activity) context, confirmIcon)
                        .autoHide(true, 1000)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.LEFT)
                        .text("Guaranteed winning even if contest remains unfilled")
                        .textColor(Color.WHITE)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .show();
            }

        });
        // conPlayerEntry "Single", in any letter case, gives the one-team text. Any other value
        // gives the multiple-teams text.
        teamTitleText.setOnClickListener(v -> {
            String text = contestData.getConPlayerEntry().equalsIgnoreCase("Single") ? "Only one team Allowed" : "Join with multiple teams";
            ViewTooltip.on((Activity) context, teamTitleText)
                    .autoHide(true, 1000)
                    .align(ViewTooltip.ALIGN.CENTER)
                    .position(ViewTooltip.Position.LEFT)
                    .text(text)
                    .textColor(Color.WHITE)
                    .color(context.getResources().getColor(R.color.colorPrimary))
                    .show();
        });
        // When the last loaded row becomes visible, the previous page was full (hasMore) and its
        // rows were handled (hasData), the next page is requested and the paging spinner shows.
        // Example: after the first 100 rows, offset is 100, and scrolling to row index 99 asks for
        // rows 100 to 199.
        leaderBoardList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    if (layoutManager.findLastVisibleItemPosition() == leaderBoards.size() - 1) {
                        if (hasMore && hasData) {
                            progressLayout.setVisibility(View.VISIBLE);
                            fetchLeaderBoard();
                        }
                    }
                }
            }
        });
        leaderboardTab.setOnClickListener(this::showLeaderBoardTab);
        prizeTab.setOnClickListener(this::showPrizeTab);
        setupRankList();
    }

    /**
     * Counts down to pDate, using MyApp.getIndiaDate() as the current time, and writes the
     * remaining time to matchTimeText every second. When the timer finishes it raises
     * showEventDialog. Any running timer is cancelled first, so only one timer ever writes the
     * text.
     */
    private void startCountdown(String pDate) {
        DecimalFormat df = AppUtils.createDecimalFormat("00");
        DateFormat sdf = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            remainingMillis = sdf.parse(pDate).getTime() - MyApp.getIndiaDate().getTime();
        } catch (ParseException e1) {
            Logger.debug(TAG, "onBindViewHolder: " + e1.toString());
            e1.printStackTrace();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(remainingMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into whole days, hours, minutes and seconds. Example:
                // 93,784,000 ms gives 1 day, 2 hours, 3 minutes and 4 seconds.
                long days = millisUntilFinished / (1000 * 60 * 60 * 24);
                long hours = (millisUntilFinished % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minutes = ((millisUntilFinished % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60);
                long seconds = (((millisUntilFinished % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) % (1000 * 60) / 1000);
                String remainingTime = "";
                // Shows two units. With at least a day left it shows days and hours; under an hour
                // it shows minutes and seconds; otherwise it shows hours and minutes. Examples:
                // 93,784,000 ms shows "01d 02h", 3,723,000 ms shows "01h 02m", and 125,000 ms
                // shows "02m 05s".
                if (days > 0) {
                    remainingTime = df.format(days) + "d " + df.format(hours) + "h";
                } else if (hours <= 0) {
                    remainingTime = df.format(minutes) + "m " + df.format(seconds) + "s";
                } else {
                    remainingTime = df.format(hours) + "h " + df.format(minutes) + "m";
                }

                matchTimeText.setText(remainingTime);
            }

            // Reaching zero means the match has started. The event sheet then offers a way back to
            // the home screen.
            public void onFinish() {
                showEventDialog();
            }
        }.start();
    }

    /**
     * Builds the prize-rank list from the winning-tree JSON. If that JSON cannot be parsed, the
     * list is given an empty array and stays empty, while the pool amount above it still shows.
     */
    private void setupRankList() {
        JSONArray jPriceArray = new JSONArray();
        try {
            jPriceArray = new JSONArray(contestData.getWinningTree());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rankPoolText.setText(AppUtils.formatRupeeAmount(context, contestData.getDistributeAmount()));
        RankListAdapter rankAdapter = new RankListAdapter(context, jPriceArray);
        rankList.setHasFixedSize(true);
        rankList.setAdapter(rankAdapter);
        rankList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The two tab methods mirror each other. Each colours its own tab primary and the other black,
     * then swaps which content layout and underline view are visible.
     */
    private void showLeaderBoardTab(View view) {
        prizeTab.setTextColor(getResources().getColor(R.color.black));
        leaderboardTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        prizeLayout.setVisibility(View.GONE);
        leaderboardLayout.setVisibility(View.VISIBLE);
        prizeView.setVisibility(View.GONE);
        leaderboardView.setVisibility(View.VISIBLE);
    }

    private void showPrizeTab(View view) {
        prizeTab.setTextColor(getResources().getColor(R.color.colorPrimary));
        leaderboardTab.setTextColor(getResources().getColor(R.color.black));
        prizeLayout.setVisibility(View.VISIBLE);
        leaderboardLayout.setVisibility(View.GONE);
        prizeView.setVisibility(View.VISIBLE);
        leaderboardView.setVisibility(View.GONE);
    }


    /**
     * Opens the ranking screen with this contest's lb id, type and sub id. Its trigger label is
     * visible only when isLb is "yes" (see bindMatchDetails).
     */
    private void openRankingFragment(View view) {
        if (MyApp.isNewSecond()) {
            new FragmentNavigator().addFragment(
                    (FragmentActivity) context,
                    R.id.fragment_container,
                    new LeaderboardFragment2(contestData.getLbId(), contestData.getLbType(), contestData.getLbSubId()),
                    ((HomeActivity) context).getTabTag(26),
                    FragmentNavigator.TransitionType.SLIDE_RIGHT_TO_LEFT
            );
        }
    }

    /**
     * Binds the wallet panel and hides the bonus rows unless AppConfig.bonusEnabled is set. It
     * then fills the balances once, loads the slide animations and wires the panel's toggles and
     * add-cash button.
     */
    private void initWalletViews(View view) {
        walletIcon = view.findViewById(R.id.imgWallet);
        walletLayout = view.findViewById(R.id.layWallet);
        walletMainLayout = view.findViewById(R.id.layWalletMain);
        moreLabel = view.findViewById(R.id.txtMoreLbl);
        moreButtonLayout = view.findViewById(R.id.btnMore);
        balanceLayout = view.findViewById(R.id.layBal);
        showBalanceIcon = view.findViewById(R.id.imgShowBal);
        depositBalanceText = view.findViewById(R.id.deposit_balance);
        winningBalanceText = view.findViewById(R.id.user_bal_winning);
        borrowedBalanceText = view.findViewById(R.id.user_bal_borrowed);
        rewardsBalanceText = view.findViewById(R.id.user_bal_rewards);
        Button btnAddCash = view.findViewById(R.id.btnAddCash);
        totalBalanceText = view.findViewById(R.id.total_balance_add_cash);
        coinBalanceText = view.findViewById(R.id.user_bal_coin);
        LinearLayout layBonus = view.findViewById(R.id.layBonus);
        View viewBonus = view.findViewById(R.id.viewBonus);
        layBonus.setVisibility(AppConfig.bonusEnabled ? View.VISIBLE : View.GONE);
        viewBonus.setVisibility(AppConfig.bonusEnabled ? View.VISIBLE : View.GONE);
        updateWalletBalances();

        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        moreButtonLayout.setOnClickListener(this::toggleBalanceDetails);
        btnAddCash.setOnClickListener(this::openAddDeposit);
        walletIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWallet();
            }
        });

        walletLayout.setOnClickListener(this::onWalletClick);
        // Gives the inner panel a handler that does nothing, which makes it clickable so taps on
        // it are handled there.
        walletMainLayout.setOnClickListener(MatchLeaderBoardFragment::onEmptyClick);
    }

    /**
     * Shows or hides the detailed balance rows, swapping the arrow icon and the More/Less label.
     * Only the opening direction plays an animation; closing is immediate.
     */
    private void toggleBalanceDetails(View view) {
        balanceLayout.clearAnimation();
        walletMainLayout.clearAnimation();
        if (balanceLayout.getVisibility() == View.VISIBLE) {
            balanceLayout.setVisibility(View.GONE);
            showBalanceIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
        } else {
            moreLabel.setText("Less");
            balanceLayout.setVisibility(View.VISIBLE);
            showBalanceIcon.setImageResource(R.drawable.up_round_primary);
            balanceLayout.startAnimation(slideDownAnimation);
        }
    }

    /**
     * Closes the wallet panel and opens the deposit screen through its no-argument constructor, so
     * no amount or contest is preset, unlike the shortfall path in onJoinClick.
     */
    private void openAddDeposit(View view) {
        walletLayout.setVisibility(View.GONE);
        new FragmentNavigator().addFragment(
                (FragmentActivity) context,
                R.id.fragment_container,
                new AddDepositFragment(),
                ((HomeActivity) context).getTabTag(18),
                FragmentNavigator.TransitionType.CUSTOM
        );
    }

    private void onWalletClick(View view) {
        toggleWallet();
    }

    private static void onEmptyClick(View view) {
    }

    /**
     * Requests one leaderboard page starting at offset with pageLimit rows for this contest and
     * the current match, user and contests type.
     */
    private void fetchLeaderBoard() {
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", prefs.getUser().getUserId());
            param.put("match_id", prefs.getMatch().getMatchId());
            param.put("con_display_type", prefs.getString("contests_type"));
            param.put("contest_id", contestData.getId());
            param.put("offset", offset);
            param.put("limit", pageLimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The blocking progress dialog is skipped during pull-to-refresh, since the refresh
        // spinner already shows.
        boolean pdialog = true;
        if (refreshLayout != null && refreshLayout.isRefreshing())
            pdialog = false;
        // Clearing hasData keeps the scroll listener from starting another request until this
        // response has been handled.
        hasData = false;
        Logger.debug("resp", "param: " + param);

        // Rows are appended to leaderBoards. At offset 0 a new adapter is set; on later pages the
        // existing adapter gets the whole grown list through updateList. If status is false, the
        // handler returns right after hideProgress, leaving the list and no-data visibility as
        // they were.
        ApiResponseHandler.postJson(context, pdialog, ApiManager.CONTEST_LEADERBOARD, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int code) {
                hideProgress();
                Logger.debug(TAG, "onSuccessResult: " + response.toString());
                if (!response.optBoolean("status"))
                    return;

                JSONArray jsonArray = response.optJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    hasData = true;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        LeaderBoardModel leaderData = gson.fromJson(jsonObject.toString(), LeaderBoardModel.class);
                        leaderBoards.add(leaderData);
                    }

                    if (offset == 0) {
                        //setData
                        leaderBoardAdapter = new LeaderBoardAdapter(context, leaderBoards, MatchLeaderBoardFragment.this, contestData.getIs2x());
                        leaderBoardList.setLayoutManager(layoutManager);
                        leaderBoardList.setAdapter(leaderBoardAdapter);
                    } else {
                        if (leaderBoardAdapter != null) {
                            leaderBoardAdapter.updateList(leaderBoards);
                        } else {
                            leaderBoardAdapter = new LeaderBoardAdapter(context, leaderBoards, MatchLeaderBoardFragment.this, contestData.getIs2x());
                            leaderBoardList.setLayoutManager(layoutManager);
                            leaderBoardList.setAdapter(leaderBoardAdapter);
                        }
                    }
                    // Page size decides paging. A page shorter than pageLimit ends it, and a page
                    // of exactly pageLimit advances offset by pageLimit. Example: 100 rows at
                    // offset 0 give offset 100 and hasMore true; a later page of 37 rows sets
                    // hasMore false and leaves offset at 100.
                    if (pageLimit > jsonArray.length()) {
                        hasMore = false;
                    } else if (jsonArray.length() > 0) {
                        if (jsonArray.length() == pageLimit) {
                            offset = offset + pageLimit;
                            hasMore = true;
                        }
                    }
                }
                // The no-data text shows only when nothing has been loaded across all pages, so an
                // empty later page keeps the list visible.
                if (leaderBoards.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    leaderBoardList.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    leaderBoardList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStatus(String msg, int code) {
            }
        });
    }

    /**
     * Stops both spinners and clears hasData. It runs first in every leaderboard response, so it
     * comes before the rows decide whether hasData becomes true again.
     */
    private void hideProgress() {
        if (refreshLayout != null && refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        hasData = false;
        progressLayout.setVisibility(View.GONE);
    }


    /**
     * Fills the header from prefs.getMatch() and contestData. Several views are written more than
     * once, and the later block wins. The 2x block overrides the spot labels, the gadget block
     * overrides the total winning text, and a "Pending" status hides both score layouts after the
     * sport-specific block made one of them visible.
     */
    private void bindMatchDetails() {
        MatchModel matchModel = prefs.getMatch();
        matchStatusText.setText(matchModel.getStatus());
        if (matchModel.getStatus().equalsIgnoreCase("cancelled"))
            matchStatusText.setCompoundDrawableTintList(context.getResources().getColorStateList(R.color.red));
        team1ShortName.setText(matchModel.getTeam1ShortName());
        team2ShortName.setText(matchModel.getTeam2ShortName());
        team1NameText.setText(matchModel.getTeam1Name());
        team2NameText.setText(matchModel.getTeam2Name());

        matchTitleText.setText(matchModel.getTitle());
        // With offers, the first user offer is used if there is one, otherwise the first general
        // offer. An empty discount shows the offer's full fee, a discount of "0" shows FREE, and
        // any other discount shows the discounted fee.
        if (contestData.getOffers() != null && contestData.getOffers().size() > 0) {
            ArrayList<NewOfferModal> pricelist = contestData.getUserOffers().size() > 0 ? contestData.getUserOffers() : contestData.getOffers();
            NewOfferModal offerMsgModal = pricelist.get(0);
            if (TextUtils.isEmpty(offerMsgModal.getDiscountEntryFee())) {
                entryFeeText.setText(getResources().getString(R.string.rs) + offerMsgModal.getEntryFee());
            } else if (offerMsgModal.getDiscountEntryFee().equalsIgnoreCase("0")) {
                entryFeeText.setText("FREE");
            } else {
                entryFeeText.setText(getResources().getString(R.string.rs) + offerMsgModal.getDiscountEntryFee());
            }
            // A bonus of "0" hides the bonus badge. Its text is still set, so the tooltip target
            // keeps a value.
            bonusText.setText(offerMsgModal.getBonusPercent() + "%");
            if (offerMsgModal.getBonusPercent().equalsIgnoreCase("0")) {
                bonusText.setVisibility(View.GONE);
            } else {
                bonusText.setVisibility(View.VISIBLE);
            }
        } else {
            entryFeeText.setText(contestData.getEntryFee().equalsIgnoreCase("0") ? "FREE" : getResources().getString(R.string.rs) + contestData.getEntryFee());
            if (contestData.getDefaultBonus().equalsIgnoreCase("0")) {
                bonusText.setVisibility(View.GONE);
            } else {
                bonusText.setVisibility(View.VISIBLE);
            }
            bonusText.setText(contestData.getDefaultBonus() + "%");
        }

        // INVISIBLE keeps the icon's space while the match is pending, so the toolbar layout does
        // not shift when it appears later.
        if (!matchModel.getStatus().toLowerCase().equals("pending")) {
            compareIcon.setVisibility(View.VISIBLE);
        } else {
            compareIcon.setVisibility(View.INVISIBLE);
        }

        // Flexi contests show the flexi icon. Otherwise "Unconfirmed" hides the icon and any other
        // entry status shows the guaranteed icon.
        if (!TextUtils.isEmpty(contestData.getIsFlexi()) && contestData.getIsFlexi().equalsIgnoreCase("yes")) {
            confirmIcon.setVisibility(View.VISIBLE);
            confirmIcon.setImageResource(R.drawable.ic_flexi_join);
        } else {
            if (contestData.getConEntryStatus().equalsIgnoreCase("Unconfirmed")) {
                confirmIcon.setVisibility(View.GONE);
            } else {
                confirmIcon.setVisibility(View.VISIBLE);
                confirmIcon.setImageResource(R.drawable.ic_guaranteed);
            }
        }

        if (contestData.getIsLb().equalsIgnoreCase("yes")) {
            leaderboardText.setVisibility(View.VISIBLE);
        } else {
            leaderboardText.setVisibility(View.GONE);
        }
        int max_team = AppUtils.parseIntSafe(contestData.getNoTeamJoin());
        int total_team = AppUtils.parseIntSafe(contestData.getJoinedTeams());

        // Fill progress is the joined teams as a percentage of the maximum, and a maximum of 0
        // gives 0 instead of dividing by zero. Example: 20 joined of 50 gives 40. Integer division
        // truncates, so 1 of 3 gives 33.
        int pro = max_team != 0 ? (total_team * 100) / max_team : 0;
        contestProgress.setProgress(pro);

        if (!matchModel.getStatus().toLowerCase().equals("pending")) {
            leftTeamCount.setText("" + total_team);
            leftSpotsLabel.setText("Spots");
            totalTeamCount.setText(contestData.getNoTeamJoin());
            totalSpotsLabel.setText("Total Spots");
            totalWinningText.setText(AppUtils.formatRupeeAmount(context, contestData.getDistributeAmount()));
            winnersText.setText(contestData.getTotalWinner());
        } else {
            if (contestData.getIsUnlimited().equalsIgnoreCase("Yes")) {
                leftTeamCount.setText("" + total_team);
                leftSpotsLabel.setText("Spots");
                totalTeamCount.setText("Unlimited");
                totalSpotsLabel.setText("Spots");
                // The pool for an unlimited pending contest is joined teams times entry fee, minus
                // the commission percent, truncated to int. Example: 20 teams, a fee of 50 and
                // commission 10 give 1000 − 100 = 900.
                int profit = (int) ((AppUtils.parseFloatSafe(contestData.getJoinedTeams()) * AppUtils.parseFloatSafe(contestData.getEntryFee())) - ((AppUtils.parseFloatSafe(contestData.getJoinedTeams()) * AppUtils.parseFloatSafe(contestData.getEntryFee())) * AppUtils.parseFloatSafe(contestData.getCommission())) / 100);
                totalWinningText.setText(AppUtils.formatRupeeAmount(context, profit + ""));
                winnersText.setText(contestData.getTotalWinner() + " %");
            } else {
                // Spots left are clamped at 0 when more teams joined than the maximum, so the
                // count is never negative.
                int left_team = max_team - total_team;
                if (left_team < 0) {
                    leftTeamCount.setText("0");
                } else {
                    leftTeamCount.setText("" + left_team);
                }
                leftSpotsLabel.setText("Spots left");
                totalTeamCount.setText(contestData.getNoTeamJoin());
                totalSpotsLabel.setText("Total Spots");
                totalWinningText.setText(AppUtils.formatRupeeAmount(context, contestData.getDistributeAmount()));
                winnersText.setText(contestData.getTotalWinner());
            }
        }
        //price pool
        try {
            // The first winning-tree entry is the top prize. Its amount is shown in rupee format,
            // except the literal "glory", which shows as plain text. An unparseable tree leaves
            // the text unchanged.
            JSONArray jPriceArray = new JSONArray(contestData.getWinningTree());

            if (jPriceArray.length() > 0) {
                JSONObject jObj = jPriceArray.getJSONObject(0);
                firstPrizeText.setText(jObj.optString("amount").equalsIgnoreCase("glory") ? jObj.optString("amount") : AppUtils.formatRupeeAmount(context, jObj.optString("amount")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The win percentage is the total winners as a percentage of the maximum teams, with a
        // maximum of 0 giving 0. Example: 15 winners of 50 spots shows "30%".
        int win_per = max_team != 0 ? (AppUtils.parseIntSafe(contestData.getTotalWinner()) * 100) / max_team : 0;
        winPercentText.setText(win_per + "%");

        // A maxJoinTeam of exactly 1 shows "Single" with the single icon. Anything else shows
        // "Upto" and the limit with the multiple icon.
        if (AppUtils.parseIntSafe(contestData.getMaxJoinTeam()) == 1) {
            teamTitleText.setText("Single");
            teamTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_single_s, 0, 0, 0);
        } else {
            teamTitleText.setText("Upto " + contestData.getMaxJoinTeam());
            teamTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_multiple_m, 0, 0, 0);
        }
        //set match score
        if (prefs.getSportId().equalsIgnoreCase("1")) {
            // Sport id "1" uses the innings layout. Every other sport uses the two-value layout
            // with each team's first score.
            otherScoreLayout.setVisibility(View.GONE);
            matchScoreLayout.setVisibility(View.VISIBLE);
            Logger.debug("resp", "Match Score: getTeam1Inn1Score:" + matchModel.getTeam1Inn1Score() +
                    "\ngetTeam1Inn2Score:" + matchModel.getTeam1Inn2Score() + "\ngetTeam2Inn1Score:" + matchModel.getTeam2Inn1Score() + "\ngetTeam2Inn2Score:" + matchModel.getTeam2Inn2Score());

            // The "test" format fills four scores, two innings per team. Other formats reuse the
            // first two labels as "1st inning" and "2nd inning", showing team 1 then team 2, and
            // hide the last two rows.
            if (matchModel.getMatchFormat().equalsIgnoreCase("test")) {
                inning1Score.setText(matchModel.getTeam1Inn1Score());
                inning2Score.setText(matchModel.getTeam1Inn2Score());
                inning3Score.setText(matchModel.getTeam2Inn1Score());
                inning4Score.setText(matchModel.getTeam2Inn2Score());

                team1Inn1Label.setText(matchModel.getTeam1ShortName() + " - inning1");
                team1Inn2Label.setText(matchModel.getTeam1ShortName() + " - inning2");
                team2Inn1Label.setText(matchModel.getTeam2ShortName() + " - inning1");
                team2Inn2Label.setText(matchModel.getTeam2ShortName() + " - inning2");
            } else {
                team1Inn1Label.setText("1st inning");
                team1Inn2Label.setText("2nd inning");

                inning1Score.setText(matchModel.getTeam1Inn1Score());
                inning2Score.setText(matchModel.getTeam2Inn1Score());
                inning3Layout.setVisibility(View.GONE);
                inning4Layout.setVisibility(View.GONE);
            }
        } else {
            otherScoreLayout.setVisibility(View.VISIBLE);
            matchScoreLayout.setVisibility(View.GONE);
            team1OtherScore.setText(matchModel.getTeam1Inn1Score());
            team2OtherScore.setText(matchModel.getTeam2Inn1Score());
        }

        // A pending match has no score, so both score layouts are hidden whichever sport block ran
        // above.
        if (matchModel.getStatus().equalsIgnoreCase("Pending")){
            matchScoreLayout.setVisibility(View.GONE);
            otherScoreLayout.setVisibility(View.GONE);
        }
        // Completed matches, spelled "complete" or "completed", label the column "Winning". Every
        // other status labels it "Points".
        if (matchModel.getStatus().toLowerCase().equals("complete") || matchModel.getStatus().toLowerCase().equals("completed"))
            winLabelText.setText("Winning");
        else
            winLabelText.setText("Points");

        //handle when match is pending
        if (!matchModel.getStatus().toLowerCase().equals("pending")) {
            // The join strip shows only while the match is pending. It is clickable only while
            // myJoinedTeam is below maxJoinTeam, which matches the first check in the join
            // handler.
            joinContestLayout.setVisibility(View.GONE);
            compareIcon.setVisibility(View.VISIBLE);
        } else {
            joinContestLayout.setVisibility(View.VISIBLE);
            compareIcon.setVisibility(View.INVISIBLE);
            if (AppUtils.parseIntSafe(contestData.getMaxJoinTeam()) > AppUtils.parseIntSafe(contestData.getMyJoinedTeam())) {
                joinContestLayout.setEnabled(true);
                joinContestLayout.setClickable(true);
            } else {
                joinContestLayout.setEnabled(false);
                joinContestLayout.setClickable(false);
            }
        }

        //set team colors and images
        if (!matchModel.getTeam1Color().equals("")) {
            // Color.parseColor throws IllegalArgumentException for a value it cannot parse. Only
            // an empty colour string is skipped.
            team1ColorView.setBackgroundColor(Color.parseColor(matchModel.getTeam1Color()));
        }

        if (!matchModel.getTeam2Color().equals("")) {
            team2ColorView.setBackgroundColor(Color.parseColor(matchModel.getTeam2Color()));
        }

        // Team images load from MyApp.imageBase plus MyApp.documentsPath, with the loading
        // drawable as placeholder.
        AppUtils.loadCircleImage(context, team1Image, MyApp.imageBase + MyApp.documentsPath, matchModel.getTeam1Image(), R.drawable.team_loading);
        AppUtils.loadCircleImage(context, team2Image, MyApp.imageBase + MyApp.documentsPath, matchModel.getTeam2Image(), R.drawable.team_loading);

        // This block runs only when is2x is non-empty. A gadget URL swaps the first prize and win
        // percentage for the gadget image and its text. An is2x of "yes" also shows unlimited
        // spots counting joined teams and hides the winners box.
        if (!TextUtils.isEmpty(contestData.getIs2x())) {
            if (!TextUtils.isEmpty(contestData.getIsGadgetUrl())) {
                gadgetImage.setVisibility(View.VISIBLE);
                AppUtils.loadImage(context, gadgetImage, MyApp.imageBase + MyApp.documentsPath, contestData.getIsGadgetUrl(), R.drawable.team_loading);
                firstPrizeText.setVisibility(View.GONE);
                winPercentText.setVisibility(View.GONE);
                totalWinningText.setText(contestData.getIsGadgetText());
            } else {
                gadgetImage.setVisibility(View.GONE);
                firstPrizeText.setVisibility(View.VISIBLE);
                winPercentText.setVisibility(View.VISIBLE);
            }

            if (contestData.getIs2x().equalsIgnoreCase("yes")) {
                totalTeamCount.setText("Unlimited");
                leftSpotsLabel.setText("Joined Spots");
                totalSpotsLabel.setText("Spots");
                leftTeamCount.setText("" + total_team);
                winnerLayout.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(contestData.getIsGadgetUrl())) {
                    totalWinningText.setText(contestData.getIsGadgetText());
                }
            }
        } else {
            gadgetImage.setVisibility(View.GONE);
        }
        // The join label needs the match date; it shows only while the user may join more teams
        // and that date is after MyApp.getIndiaDate().
        DateFormat sdf = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(matchModel.getMatchDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //join contest

        if (AppUtils.parseIntSafe(contestData.getMaxJoinTeam()) > AppUtils.parseIntSafe(contestData.getMyJoinedTeam())) {
            if (date.after(MyApp.getIndiaDate())) {
                leaderBoardJoin.setVisibility(View.VISIBLE);
            } else {
                leaderBoardJoin.setVisibility(View.GONE);
            }
        } else {
            leaderBoardJoin.setVisibility(View.GONE);
        }
        //set bottom match info
        if (matchModel.getStatus().equals("Pending")) {
            // Status exactly "Pending", matched case-sensitively unlike the checks above, starts
            // the countdown to the start date. Any other status shows the match date ("dd MMM yy")
            // and clock time ("HH:mm") on two lines.
            startCountdown(matchModel.getStartDate());
        } else {
            DateFormat targetFormat = MyApp.newDateFormat("dd MMM yy");
            DateFormat targetFormat2 = MyApp.newDateFormat("HH:mm");
            String textDateAndTime = "", formattedDate = "";
            try {
                Date date2 = sdf.parse(prefs.getBoolean("match_type") ? prefs.getMatch().getMatchDate() : prefs.getMatch().getStartDate());
                textDateAndTime = targetFormat2.format(date2);
                formattedDate = targetFormat.format(date2);
                remainingMillis = date2.getTime() - MyApp.getIndiaDate().getTime();
            } catch (
                    ParseException e) {
                Logger.debug(TAG, "onBindViewHolder: " + e.toString());
                e.printStackTrace();
            }
            matchTimeText.setText(formattedDate + "\n" + textDateAndTime);
        }
    }

    /**
     * Reloads prefs and recomputes the wallet totals from the stored user. It runs when the panel
     * is built and each time the wallet opens.
     */
    public void updateWalletBalances() {
        // The "00.00" pattern pads to two integer digits and two decimals, rounding half up.
        // Example: 5.5 shows as "05.50".
        DecimalFormat df = AppUtils.createDecimalFormat("00.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        prefs = MyApp.getPrefs();
        float depositBalance = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float winningBalance = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float transferBalance = AppUtils.parseFloatSafe(prefs.getUser().getTransferBal());
        float bonusBalance = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());
        float coinBalance = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());

        // The total is deposit + winning + transfer, plus bonus only when bonus is enabled, plus
        // coins. Example: 100, 50, 20, bonus 10 and coins 5 give 185 with bonus enabled and 175
        // without.
        float totalBalance = AppConfig.bonusEnabled ? depositBalance + winningBalance + transferBalance + bonusBalance : depositBalance + winningBalance + transferBalance;
        totalBalance += coinBalance;
        totalBalanceText.setText("₹" + df.format(totalBalance));
        // The deposit row includes the coin balance. With the numbers above it shows 105.
        depositBalanceText.setText(context.getResources().getString(R.string.rs) + df.format(depositBalance + coinBalance));
        winningBalanceText.setText(context.getResources().getString(R.string.rs) + df.format(winningBalance));
        borrowedBalanceText.setText(context.getResources().getString(R.string.rs) + df.format(transferBalance));
        rewardsBalanceText.setText(context.getResources().getString(R.string.rs) + df.format(bonusBalance));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_match_leader_board, container, false);
        setUpBaseView(rootView);
        // The first page request starts as soon as the view is inflated and set up.
        fetchLeaderBoard();
        return rootView;
    }


    /**
     * This is the entry point for joining. Without an email, the profile sheet opens first and
     * calls back here after a successful save. If one entry costs more than the balances cover,
     * the deposit screen opens preset to the shortfall. Otherwise a confirm sheet opens, showing
     * the split from the shared use fields.
     */
    public void onJoinClick(ContestModel.ContestDatum contestData) {
        if (TextUtils.isEmpty(prefs.getUser().getEmail())) {
            showProfileDialog(contestData);
            return;
        }

        DecimalFormat df = AppUtils.createDecimalFormat("00.00");
        // The first check is for one entry. It also fills depositUse, transferUse, winningUse,
        // bonusUsed and coinsUse, which the sheet shows before any quantity change.
        if (!hasSufficientBalance(contestData, 1)) {
            // The deposit is the shortfall rounded up to a whole rupee, at least 1. Example: a
            // shortfall of 30.2 gives 31, and a shortfall of exactly 30 gives 30.
            double payamt = Math.ceil(shortfall);
            if (payamt < 1) {
                payamt = payamt + 1;
            }
            Logger.debug("payamt", payamt + " ");
            int amount = (int) payamt;
            if (amount < payamt) {
                amount = amount + 1;
            }
            Logger.debug("payamt", amount + " ");
            String amt = String.valueOf(amount);
            // Sets "contest_direct_join" before opening the deposit screen with the amount and the
            // contest.
            prefs.putBoolean("contest_direct_join", true);
            new FragmentNavigator().addFragment(
                    (FragmentActivity) context,
                    R.id.fragment_container,
                    new AddDepositFragment(amt, true, contestData),
                    ((HomeActivity) context).getTabTag(18),
                    FragmentNavigator.TransitionType.CUSTOM
            );
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_joining, null);
            TextView joinBtn = view.findViewById(R.id.join_contest_btn);
            TextView txtContestFee = view.findViewById(R.id.join_contest_fee);
            TextView txtUseDeposit = view.findViewById(R.id.join_use_deposit);
            TextView txtUseBorrowed = view.findViewById(R.id.join_use_borrowed);
            TextView txtUseRewards = view.findViewById(R.id.join_use_rewards);
            TextView txtUseWinning = view.findViewById(R.id.join_use_winning);
            TextView txtUserPays = view.findViewById(R.id.join_user_pay);
            TextView txtTenX = view.findViewById(R.id.txt10X);
            TextView txtTwentyX = view.findViewById(R.id.txt20X);
            TextView txtFiftyX = view.findViewById(R.id.txt50X);

            LinearLayout layBonus = view.findViewById(R.id.layBonus);
            // The bonus row in the sheet follows the same AppConfig.bonusEnabled switch as the
            // wallet panel.
            if (AppConfig.bonusEnabled) {
                layBonus.setVisibility(View.VISIBLE);
            } else {
                layBonus.setVisibility(View.GONE);
            }

            LinearLayout layMultiContest = view.findViewById(R.id.layMultiContest);

            SeekBar seekContestQty = view.findViewById(R.id.seekContestQty);
            EditText edtConQty = view.findViewById(R.id.edtConQty);
            // The quantity starts at 1 on both controls, and the seek bar's range ends at
            // AppConfig.maxContestQty.
            edtConQty.setText("1");
            seekContestQty.setProgress(1);
            seekContestQty.setMax(AppConfig.maxContestQty);

            LinearLayout layPass = view.findViewById(R.id.layPass);
            TextView txtPassLabel = view.findViewById(R.id.txtPassLbl);
            // The pass row shows when isPass is "yes" and at least one pass exists. Its label is
            // fixed text; whether a pass is actually sent is decided in joinContest.
            if (contestData.getIsPass().equalsIgnoreCase("yes") && contestData.getPassList().size() > 0) {
                PassContestModel passData = contestData.getPassList().get(0);
                layPass.setVisibility(View.VISIBLE);
                txtPassLabel.setText("Pass Applied in 1 out of 1");
            } else {
                layPass.setVisibility(View.GONE);
            }

            // The multi-contest quantity row shows only when the update model's multiJoin is
            // "yes", maxJoinTeam is exactly 1, autoCreate is "yes" and the entry fee is not "0".
            // Otherwise the quantity stays at 1.
            layMultiContest.setVisibility(prefs.getUpdateModel() != null && !TextUtils.isEmpty(prefs.getUpdateModel().getMultiJoin()) && prefs.getUpdateModel().getMultiJoin().equalsIgnoreCase("yes")
                    && AppUtils.parseIntSafe(contestData.getMaxJoinTeam()) == 1 && contestData.getAutoCreate().equalsIgnoreCase("yes")
                    && !contestData.getEntryFee().equalsIgnoreCase("0") ? View.VISIBLE : View.GONE);

            // Every seek change writes the quantity into the text box, reruns hasSufficientBalance
            // for that quantity and redraws each amount, so the shown split always matches the
            // current quantity. "User pays" is the sum of all five used amounts.
            seekContestQty.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    edtConQty.setText("" + progress);
                    edtConQty.setSelection(String.valueOf(progress).length());
                    int qty = Integer.parseInt(edtConQty.getText().toString().trim());
                    hasSufficientBalance(contestData, qty);
                    txtUseDeposit.setText(getResources().getString(R.string.rs) + df.format(depositUse + coinsUse));
                    txtUseBorrowed.setText(getResources().getString(R.string.rs) + df.format(transferUse));
                    txtUseWinning.setText(getResources().getString(R.string.rs) + df.format(winningUse));
                    txtUseRewards.setText(getResources().getString(R.string.rs) + df.format(bonusUsed));
                    txtUserPays.setText(getResources().getString(R.string.rs) + df.format(depositUse + transferUse + winningUse + bonusUsed + coinsUse));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The Done key on the keyboard syncs the seek bar with the typed quantity, through
            // onQuantityEditorAction.
            edtConQty.setOnEditorActionListener((v, actionId, event) -> onQuantityEditorAction(edtConQty, seekContestQty, v, actionId, event));

            // This watcher and the seek listener update each other. Typing sets the seek bar, and
            // a seek change rewrites the text and the amounts.
            edtConQty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        int qty = Integer.parseInt(s.toString().trim());
                        // A typed quantity above AppConfig.maxContestQty is replaced by that
                        // maximum in both controls, with the cursor moved to the end.
                        if (qty > AppConfig.maxContestQty) {
                            edtConQty.setText(String.valueOf(AppConfig.maxContestQty));
                            seekContestQty.setProgress(AppConfig.maxContestQty);
                            edtConQty.setSelection(String.valueOf(AppConfig.maxContestQty).length());
                        } else {
                            seekContestQty.setProgress(qty);
                            edtConQty.setSelection(s.toString().length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The quick buttons set 10, 20 or 50 on both controls. The seek bar stops at its
            // maximum, and the text watcher then clamps the box to the same maximum.
            txtTenX.setOnClickListener(v -> selectTenQuantity(seekContestQty, edtConQty, v));
            txtTwentyX.setOnClickListener(v -> selectTwentyQuantity(seekContestQty, edtConQty, v));
            txtFiftyX.setOnClickListener(v -> selectFiftyQuantity(seekContestQty, edtConQty, v));

            // These initial amounts come from the one-entry split computed at the start of this
            // branch.
            txtUseDeposit.setText(getResources().getString(R.string.rs) + df.format(depositUse + coinsUse));
            txtUseBorrowed.setText(getResources().getString(R.string.rs) + df.format(transferUse));
            txtUseWinning.setText(getResources().getString(R.string.rs) + df.format(winningUse));
            txtUseRewards.setText(getResources().getString(R.string.rs) + df.format(bonusUsed));
            txtContestFee.setText(getResources().getString(R.string.rs) + df.format(AppUtils.parseFloatSafe(contestData.getEntryFee())));
            txtUserPays.setText(getResources().getString(R.string.rs) + df.format(depositUse + transferUse + winningUse + bonusUsed + coinsUse));

            // Captures the one-entry bonus at the moment the sheet opens. It is used only in the
            // log line of the join handler.
            float bonusBalance = bonusUsed;
            // Rechecks the balance for the typed quantity, which is 0 when the box is empty, then
            // checks in order: match already started, quantity below 1, and quantity above the
            // maximum. Only after all pass does it store the quantity as text and call
            // joinContest. An empty box gives an all-zero split that passes the balance check, so
            // the user sees the quantity message.
            joinBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MyApp.isNewSecond()) {
                        return;
                    }

                    //call api
                    int qty = 0;
                    if (!TextUtils.isEmpty(edtConQty.getText().toString().trim())) {
                        qty = Integer.parseInt(edtConQty.getText().toString().trim());
                    }
                    if (!hasSufficientBalance(contestData, qty)) {
                        eventDialog.dismiss();
                        AppUtils.showToast(context, "Insufficient Balance");
                        double payamt = Math.ceil(shortfall);
                        if (payamt < 1) {
                            payamt = payamt + 1;
                        }
                        Logger.debug("payamt", payamt + " ");
                        int amount = (int) payamt;
                        if (amount < payamt) {
                            amount = amount + 1;
                        }
                        Logger.debug("payamt", amount + " ");
                        prefs.putBoolean("contest_direct_join", true);
                        String amt = String.valueOf(amount);
                        new FragmentNavigator().addFragment(
                                (FragmentActivity) context,
                                R.id.fragment_container,
                                new AddDepositFragment(amt, true, contestData),
                                ((HomeActivity) context).getTabTag(18),
                                FragmentNavigator.TransitionType.CUSTOM
                        );
                        return;
                    }

                    // Donation is reset here, so the donation amount sent for a normal join is 0.
                    donationUse = 0;
                    Logger.debug(TAG, "onClick: deposit_bal" + depositUse + "\n Transfer " + transferUse + "\n bonus" + bonusBalance + "\n  Win_bal" + winningUse + "\n  Donation Deposit" + donationUse);
                    DateFormat sdf = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;
                    try {
                        date = sdf.parse(prefs.getMatch().getStartDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (date.before(MyApp.getIndiaDate())) {
                        Toast.makeText(context, "Time Up! Match Started", Toast.LENGTH_LONG).show();
                    } else if (TextUtils.isEmpty(edtConQty.getText().toString().trim()) || qty <= 0) {
                        AppUtils.showToast(context, "Select atleast 1 contest quantity");
                    } else if (qty > AppConfig.maxContestQty) {
                        AppUtils.showToast(context, "Maximum " + AppConfig.maxContestQty + " Quantity allow");
                    } else {
                        eventDialog.dismiss();
                        contestData.setJoin_con_qty(edtConQty.getText().toString().trim());
                        joinContest(contestData);
                    }
                }
            });
            // The sheet is stored in the static eventDialog so the join button above can dismiss
            // it. The parent's background is made transparent so the sheet layout's own shape
            // shows.
            eventDialog = new BottomSheetDialog(context);
            eventDialog.setContentView(view);
            ((View) view.getParent()).setBackgroundResource(android.R.color.transparent);
            eventDialog.show();
        }
    }

    // Splits the entry fee over bonus, coins, deposit, transfer and winning balances
    private boolean hasSufficientBalance(ContestModel.ContestDatum contestData, int qty) {
        // All use fields are zeroed first, so each call recomputes the split from scratch for the
        // given quantity, from prefs and contestData only. The fields stay shared with the confirm
        // sheet and joinContest. shortfall becomes what is used minus what is available, and it is
        // positive when the user must add cash.
        DecimalFormat df = AppUtils.createDecimalFormat("00.00");
        coinsUse = 0;
        bonusUsed = 0;
        donationUse = 0;
        winningUse = 0;
        transferUse = 0;
        depositUse = 0;
        float c_amount = AppUtils.parseFloatSafe(contestData.getEntryFee());

        float deposit_bal = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float bonus_bal = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());
        float win_bal = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float transfer_bal = AppUtils.parseFloatSafe(prefs.getUser().getTransferBal());
        float bb_coin = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());
        float offer_amnt, offer_percnt;
        // The entry price comes from the first user offer, using its discount fee or the contest
        // fee when the discount is empty, with that offer's bonus percent. Without user offers,
        // the contest fee and the default bonus apply.
        if (contestData.getUserOffers().size() > 0) {
            NewOfferModal offer = contestData.getUserOffers().get(0);
            offer_amnt = AppUtils.parseFloatSafe(offer.getDiscountEntryFee().equalsIgnoreCase("") ? contestData.getEntryFee() : offer.getDiscountEntryFee());
            offer_percnt = AppUtils.parseFloatSafe(offer.getBonusPercent());
        } else {
            offer_percnt = AppUtils.parseFloatSafe(contestData.getDefaultBonus());
            offer_amnt = AppUtils.parseFloatSafe(contestData.getEntryFee());
        }
        float coins_percnt = AppUtils.parseFloatSafe(contestData.getDefaultBbCoins());

        // Bonus and coins each cover their percentage of the full amount, and each is capped by
        // the balance held. Example: fee 50 × qty 2 = 100 with a 10% bonus wants 10 bonus. A bonus
        // balance of 5 caps bonusUsed at 5.
        float total_amount = offer_amnt * qty;
        float bonus = (offer_percnt * total_amount) / 100;
        float coin = (coins_percnt * total_amount) / 100;
        bonusUsed = bonus;
        coinsUse = coin;

        if (bonusUsed > bonus_bal) {
            bonusUsed = bonus_bal;
        }

        if (coinsUse > bb_coin) {
            coinsUse = bb_coin;
        }

        // The capped bonus is taken off the amount owed. Coins are then reduced by the bonus when
        // they are at least as large, and what remains of them is taken off too. With the example,
        // 100 − 5 leaves 95 owed and no coins.
        if ((total_amount - bonusUsed) >= 0) {
            total_amount = total_amount - bonusUsed;
        }

        if (coinsUse >= bonusUsed) {
            coinsUse = coinsUse - bonusUsed;
        }

        if ((total_amount - coinsUse) >= 0) {
            total_amount = total_amount - coinsUse;
        }

        //split
        float deposit_transfr = total_amount - deposit_bal;
        // The rest is paid from deposit first, then transfer, then winnings. Example: 95 owed with
        // deposit 40 and transfer 30 uses 40, 30 and 25 from winnings. 55 owed uses 40 and 15. 30
        // owed uses only 30 of deposit.
        if (deposit_transfr < 0) {
            depositUse = total_amount;

        } else {
            float transfer_winn = total_amount - (deposit_bal + transfer_bal);
            depositUse = deposit_bal;
            if (transfer_winn < 0) {
                transferUse = deposit_transfr;

            } else {
                transferUse = transfer_bal;
                winningUse = transfer_winn;

            }
        }
        //set actual use value according to balance like any balance is not avaliable.
        if (bonus_bal > 0) {
            // Bonus and coin availability are reduced to the amounts actually used, so the
            // available total counts only the bonus and coins spent on this entry.
            if (bonusUsed <= bonus_bal) {
                bonus_bal = bonusUsed;
            } else if (bonusUsed > bonus_bal) {
                bonus_bal = 0;
            }
        } else {
            bonus_bal = 0;
        }
        float coin_available = 0;
        if (bb_coin > 0) {
            if (coinsUse <= bb_coin) {
                coin_available = coinsUse;
            } else if (coinsUse > bb_coin) {
                coin_available = bb_coin;
            }
        }
        // achiever is fixed at 1, so coins count once in both totals.
        int achiever = 1;
        float total_available_amnt = deposit_bal + transfer_bal + win_bal + bonus_bal + (achiever * coin_available);
        float total_user_use = bonusUsed + depositUse + transferUse + winningUse + (achiever * coinsUse);

        // winningUse is not capped by the winning balance, so owing more than deposit + transfer +
        // winnings makes the shortfall positive. Example: 200 owed with 40, 30 and 100 gives
        // winningUse 130, 200 used against 170 available, a shortfall of 30 and a false result.
        shortfall = total_user_use - total_available_amnt;
        Logger.debug("resp", "deposit:" + deposit_bal + "\ntransfer_bal:" + transfer_bal + "\nwinning:" + win_bal + "\nbb_coin:" + bb_coin + "\nuse_deposit:" + depositUse + "\nuse_transfer:" + transferUse + "\nuse_winning:" + winningUse + "\nuse_bb_coin:" + coinsUse + "\nuseBonus:" + bonusUsed);
        return total_available_amnt >= total_user_use;
    }

    /**
     * Joins with the first saved team from prefs.getTeams(); with no saved team it opens team
     * selection instead. The use fields hold totals for the whole quantity and are divided in
     * place by join_con_qty, so the request carries per-contest amounts with four decimals. After
     * this call the fields keep those per-contest values until hasSufficientBalance runs again.
     */
    private void joinContest(ContestModel.ContestDatum contestData) {
        if (prefs.getTeams() != null && prefs.getTeams().size() > 0) {
            PlayerListModel participants = prefs.getTeams().get(0);
            DecimalFormat df = AppUtils.createDecimalFormat("0.0000");

            JSONObject jsonRequest = new JSONObject();
            JSONObject teamJson = new JSONObject();
            JSONArray teamArray = new JSONArray();


            try {
                String matchId = prefs.getMatch().getMatchId();
                jsonRequest.put("match_id", TextUtils.isEmpty(matchId) ? contestData.getMatchId() : matchId);
                jsonRequest.put("con_display_type", prefs.getMatch().getConDisplayType());
                jsonRequest.put("user_id", prefs.getUser().getUserId());
                jsonRequest.put("contest_id", contestData.getId());
                // An empty or "0" quantity becomes "1" before the divisions below, so each amount
                // is divided by at least 1.
                if (TextUtils.isEmpty(contestData.getJoinConQty()) || contestData.getJoinConQty().equalsIgnoreCase("0")) {
                    contestData.setJoin_con_qty("1");
                }
                jsonRequest.put("join_con_qty", contestData.getJoinConQty());
                // Example: quantity 2 and depositUse 40 sends deposit_bal "20.0000" both at the
                // top level and in the team entry.
                if (depositUse > 0) {
                    depositUse = depositUse / Integer.parseInt(contestData.getJoinConQty());
                }
                if (bonusUsed > 0) {
                    bonusUsed = bonusUsed / Integer.parseInt(contestData.getJoinConQty());
                }
                if (winningUse > 0) {
                    winningUse = winningUse / Integer.parseInt(contestData.getJoinConQty());
                }
                if (transferUse > 0) {
                    transferUse = transferUse / Integer.parseInt(contestData.getJoinConQty());
                }
                if (donationUse > 0) {
                    donationUse = donationUse / Integer.parseInt(contestData.getJoinConQty());
                }
                if (coinsUse > 0) {
                    coinsUse = coinsUse / Integer.parseInt(contestData.getJoinConQty());
                }
                jsonRequest.put("deposit_bal", df.format(depositUse));
                jsonRequest.put("bonus_bal", df.format(bonusUsed));
                jsonRequest.put("win_bal", df.format(winningUse));
                jsonRequest.put("enf_coins_bal", df.format(coinsUse));
                jsonRequest.put("transfer_bal", df.format(transferUse));
                jsonRequest.put("donation_bal", df.format(donationUse));

                // Default to no pass. The pass block below overwrites these when a pass applies.
                jsonRequest.put("pass_id", "");
                jsonRequest.put("applied_pass_count", "0");

                teamJson.put("team_no", "1");
                teamJson.put("deposit_bal", df.format(depositUse));
                teamJson.put("bonus_bal", df.format(bonusUsed));
                teamJson.put("win_bal", df.format(winningUse));
                teamJson.put("transfer_bal", df.format(transferUse));
                teamJson.put("donation_bal", df.format(donationUse));
                teamJson.put("enf_coins_bal", df.format(coinsUse));
                teamJson.put("team_name", participants.getTeamName());
                teamJson.put("temp_team_id", participants.getTeamId());

                // The first pass is applied only when its no_of_entry exceeds total_join_spot by
                // at least one. Example: 3 and 2 apply it; 2 and 2 do not. A non-numeric value
                // makes Integer.parseInt throw NumberFormatException.
                if (contestData.getIsPass().equalsIgnoreCase("yes") && contestData.getPassList().size() >= 1) {
                    PassContestModel passData = contestData.getPassList().get(0);
                    int usedSpot = Integer.parseInt(passData.getNoOfEntry());
                    int totalSpot = Integer.parseInt(passData.getTotalJoinSpot());
                    if (usedSpot - totalSpot >= 1) {
                        teamJson.put("pass_id", passData.getPassId());
                        jsonRequest.put("pass_id", passData.getPassId());
                        jsonRequest.put("applied_pass_count", "1");
                        JSONObject jObject = new JSONObject();
                        jObject.put("id", passData.getId());
                        jObject.put("no_of_entry", passData.getNoOfEntry());
                        jObject.put("pass_id", passData.getPassId());
                        jObject.put("total_join_spot", passData.getTotalJoinSpot());
                        jsonRequest.put("my_pass_data", jObject);
                    }
                }
                teamArray.put(teamJson);
                jsonRequest.put("team_array", teamArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.debug("resp", jsonRequest.toString());
            // JoinResponseListener receives this fragment, the contest and the team used, to
            // handle the join result.
            ApiResponseHandler.postJson(context, true, ApiManager.JOIN_CONTEST, jsonRequest, new JoinResponseListener(this, contestData, participants));

        } else {
            new FragmentNavigator().addFragment(
                    (FragmentActivity) context,
                    R.id.fragment_container,
                    new TeamSelectJoinFragment(contestData, false),
                    ((HomeActivity) context).getTabTag(13),
                    FragmentNavigator.TransitionType.CUSTOM
            );
        }
    }

    /**
     * Preset for 50 contests, guarded by the same MyApp.isNewSecond() check as the other buttons.
     * The 10 and 20 presets below work the same way.
     */
    private static void selectFiftyQuantity(SeekBar seekContestQty, EditText edtConQty, View view) {
        if (MyApp.isNewSecond()) {
            seekContestQty.setProgress(50);
            edtConQty.setText("50");
        }
    }

    /**
     * On Done, hides the keyboard and moves the seek bar to the typed quantity, capped at
     * AppConfig.maxContestQty, then places the cursor at the end. Returning false leaves the event
     * unconsumed, so the default editor handling still runs.
     */
    private boolean onQuantityEditorAction(EditText edtConQty, SeekBar seekContestQty, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard((HomeActivity) context);
            if (!TextUtils.isEmpty(edtConQty.getText().toString().trim())) {
                int qty = Integer.parseInt(edtConQty.getText().toString().trim());
                String selectedText;
                if (qty > AppConfig.maxContestQty) {
                    seekContestQty.setProgress(AppConfig.maxContestQty);
                    selectedText = String.valueOf(AppConfig.maxContestQty);
                } else {
                    seekContestQty.setProgress(Integer.parseInt(edtConQty.getText().toString().trim()));
                    selectedText = edtConQty.getText().toString();
                }
                edtConQty.setSelection(selectedText.length());
            }
        }
        return false;
    }

    private static void selectTenQuantity(SeekBar seekContestQty, EditText edtConQty, View view) {
        if (MyApp.isNewSecond()) {
            seekContestQty.setProgress(10);
            edtConQty.setText("10");
        }
    }

    private static void selectTwentyQuantity(SeekBar seekContestQty, EditText edtConQty, View view) {
        if (MyApp.isNewSecond()) {
            seekContestQty.setProgress(20);
            edtConQty.setText("20");
        }
    }

    /**
     * Fetches a leaderboard team's players and opens a preview sheet. With a non-empty backup list
     * it builds a full PlayerListModel with role counts, credits, per-team counts, lineup misses,
     * captain, vice-captain and backups. Every other successful response opens the simple preview
     * with the team name and the raw player list. A false status shows the server message.
     */
    public void loadTeamPlayers(LeaderBoardModel leaderBoard) {
        List<PlayerModel> players = new ArrayList<>();
        JSONObject headerObject = new JSONObject();
        try {
            headerObject.put("user_id", prefs.getUser().getUserId());
            headerObject.put("match_id", prefs.getMatch().getMatchId());
            headerObject.put("temp_team_id", leaderBoard.getTempTeamId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("resp", "param: " + headerObject);

        ApiResponseHandler.postJson(context, true, ApiManager.TEAM_PLAYERS, headerObject, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int code) {
                Logger.debug(TAG, "onSuccessResult: " + response.toString());
                if (response.optBoolean("status")) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        PlayerModel playerData = gson.fromJson(jsonObject.toString(), PlayerModel.class);
                        players.add(playerData);
                    }
                    if (response.has("backup_team_player_details")) {
                        if (response.optJSONArray("backup_team_player_details") != null) {
                            if (response.optJSONArray("backup_team_player_details").length() > 0) {
                                Logger.debug(TAG, "onSuccessResult backup_team_player_details : " + response.optJSONArray("backup_team_player_details").toString());
                                int lineCount = 0;
                                int wk_count = 0;
                                int bat_count = 0;
                                int bowl_count = 0;
                                int various_count = 0;
                                int t1_count = 0;
                                int t2_count = 0;
                                int cr_count = 0;
                                float credits = 0, total_point = 0;

                                String gameId = prefs.getSportId();
                                PlayerListModel playerListModel = new PlayerListModel();
                                playerListModel.setTeamId(leaderBoard.getTempTeamId());
                                playerListModel.setTeamName(leaderBoard.getTeamName());
                                playerListModel.setMatchId(prefs.getMatch().getMatchId());
                                playerListModel.setUserId(prefs.getUser().getUserId());
                                playerListModel.setTotalPoint(leaderBoard.getTotalPoints());
                                List<PlayerModel> selectedPlayers = new ArrayList<>();
                                for (int j = 0; j < players.size(); j++) {
                                    PlayerModel player = players.get(j);
                                    // Only players whose temp team id equals this leaderboard
                                    // team's id are added, counted and summed.
                                    if (player.getTempTeamId().equals(playerListModel.getTeamId())) {
                                        selectedPlayers.add(player);

                                        //set player credits
                                        credits = credits + AppUtils.parseFloatSafe(player.getCredit());
                                        //set player type

                                        if (gameId.equals("1")) {
                                            // Roles are folded into five buckets, stored as wk,
                                            // bat, ar, bowl and cr counts, with a mapping that
                                            // depends on the sport id. For id "1": bat, bowl, ar
                                            // and wk map to their own buckets. A role not listed
                                            // for the sport is not counted.
                                            switch (player.getPlayerRole().toLowerCase()) {
                                                case "bat":
                                                    bat_count = bat_count + 1;
                                                    break;
                                                case "bowl":
                                                    bowl_count = bowl_count + 1;
                                                    break;
                                                case "ar":
                                                    various_count = various_count + 1;
                                                    break;
                                                case "wk":
                                                    wk_count = wk_count + 1;
                                                    break;
                                            }
                                        } else if (gameId.equalsIgnoreCase("2")) {
                                            // For id "2": def counts as bat, mid as ar, for as
                                            // bowl and gk as wk.
                                            switch (player.getPlayerRole().toLowerCase()) {
                                                case "def":
                                                    bat_count = bat_count + 1;
                                                    break;
                                                case "mid":
                                                    various_count = various_count + 1;
                                                    break;
                                                case "for":
                                                    bowl_count = bowl_count + 1;
                                                    break;
                                                case "gk":
                                                    wk_count = wk_count + 1;
                                                    break;
                                            }
                                        } else if (gameId.equalsIgnoreCase("4")) {
                                            // For id "4": cat counts as bowl, if as bat, pit as ar
                                            // and of as wk.
                                            switch (player.getPlayerRole().toLowerCase()) {
                                                case "cat":
                                                    bowl_count = bowl_count + 1;
                                                    break;
                                                case "if":
                                                    bat_count = bat_count + 1;
                                                    break;
                                                case "pit":
                                                    various_count = various_count + 1;
                                                    break;
                                                case "of":
                                                    wk_count = wk_count + 1;
                                                    break;
                                            }
                                        } else if (gameId.equalsIgnoreCase("7")) {
                                            // For id "7": raid counts as ar, def as wk and ar as
                                            // bat. For id "3" below: pf counts as bowl, sf as ar,
                                            // sg as bat, pg as wk, and cr has its own count.
                                            switch (player.getPlayerRole().toLowerCase()) {
                                                case "raid":
                                                    various_count = various_count + 1;
                                                    break;
                                                case "def":
                                                    wk_count = wk_count + 1;
                                                    break;
                                                case "ar":
                                                    bat_count = bat_count + 1;
                                                    break;
                                            }
                                        } else if (gameId.equalsIgnoreCase("3")) {
                                            switch (player.getPlayerRole().toLowerCase()) {
                                                case "pf":
                                                    bowl_count = bowl_count + 1;
                                                    break;
                                                case "sf":
                                                    various_count = various_count + 1;
                                                    break;
                                                case "sg":
                                                    bat_count = bat_count + 1;
                                                    break;
                                                case "cr":
                                                    cr_count = cr_count + 1;
                                                    break;
                                                case "pg":
                                                    wk_count = wk_count + 1;
                                                    break;
                                            }
                                        }

                                        //count players per team
                                        if (player.getTeamId().equals(prefs.getMatch().getTeam1Id())) {
                                            // Players are counted per side by comparing their team
                                            // id with the match's team 1 and team 2 ids.
                                            t1_count = t1_count + 1;
                                        }
                                        if (player.getTeamId().equals(prefs.getMatch().getTeam2Id())) {
                                            t2_count = t2_count + 1;
                                        }

                                        //for playing xi
                                        if (prefs.getLineupPlayers() != null) {
                                            // The playing-XI flag is copied from the saved lineup
                                            // player with the same player id, compared ignoring
                                            // case. The first match stops the search.
                                            for (PlayerModel data :
                                                    prefs.getLineupPlayers()) {
                                                String pl_sname = data.getPlayerId();
                                                if (pl_sname.equalsIgnoreCase(player.getPlayerId())) {
                                                    player.setPlayingXi(data.getPlayingXi());
                                                    break;
                                                }
                                            }
                                        }

                                        // lineCount counts selected players not marked "Yes" for
                                        // playing. It only counts once either team's lineup is
                                        // marked "yes".
                                        if ("yes".equalsIgnoreCase(prefs.getMatch().getTeam1Lineup()) || "yes".equalsIgnoreCase(prefs.getMatch().getTeam2Lineup())) {
                                            Logger.debug(TAG, "plysta: " + player.getPlayerId() + "   " + player.getPlayingXi());
                                            if (!player.getPlayingXi().equalsIgnoreCase("Yes"))
                                                lineCount = lineCount + 1;
                                        }

                                        //for c/vc role
                                        if (player.getIsCaptain().equalsIgnoreCase("yes")) {
                                            // Captain details go into the C fields and
                                            // vice-captain details into the VC fields. Both write
                                            // the shared otherText fields, so the later of the two
                                            // players in the list sets them.
                                            playerListModel.setC_player_name(player.getPlayerName());
                                            playerListModel.setC_player_sname(player.getPlayerSname());
                                            playerListModel.setC_player_avg_point(player.getAvgPoint());
                                            playerListModel.setC_player_rank(player.getCredit());
                                            playerListModel.setC_player_img(player.getImage());
                                            playerListModel.setC_player_xi(player.getPlayingXi());
                                            playerListModel.setC_player_type(player.getPlayerRole());
                                            playerListModel.setOtherText(player.getOtherText());
                                            playerListModel.setOtherText2(player.getOtherText2());
                                        }
                                        if (player.getIsViceCaptain().equalsIgnoreCase("yes")) {
                                            playerListModel.setVc_player_name(player.getPlayerName());
                                            playerListModel.setVc_player_sname(player.getPlayerSname());
                                            playerListModel.setVc_player_avg_point(player.getAvgPoint());
                                            playerListModel.setVc_player_rank(player.getCredit());
                                            playerListModel.setVc_player_img(player.getImage());
                                            playerListModel.setVc_player_xi(player.getPlayingXi());
                                            playerListModel.setVc_player_type(player.getPlayerRole());
                                            playerListModel.setOtherText(player.getOtherText());
                                            playerListModel.setOtherText2(player.getOtherText2());
                                        }

                                        // Each player's points are added to total_point, which
                                        // overwrites the leaderboard total set above when the
                                        // model is filled.
                                        total_point = total_point + AppUtils.parseFloatSafe(player.getPoints());
                                    }
                                }
                                playerListModel.setPlayers(selectedPlayers);
                                playerListModel.setTeam1_count("" + t1_count);
                                playerListModel.setTeam2_count("" + t2_count);
                                playerListModel.setCreditTotal("" + credits);
                                playerListModel.setWk_count("" + wk_count);
                                playerListModel.setBat_count("" + bat_count);
                                playerListModel.setAr_count("" + various_count);
                                playerListModel.setBowl_count("" + bowl_count);
                                playerListModel.setCr_count("" + cr_count);
                                playerListModel.setIsJoined("No");
                                playerListModel.setIsSelected("No");
                                playerListModel.setTotalPoint("" + total_point);
                                Logger.debug(TAG, "onSuccessResult: " + lineCount);
                                playerListModel.setLineup_count("" + lineCount);
                                playerListModel.setTeam1_sname(prefs.getMatch().getTeam1ShortName());
                                playerListModel.setTeam2_sname(prefs.getMatch().getTeam2ShortName());

                                //set backup team players
                                ArrayList<PlayerModel> teamplayers = new ArrayList<>();
                                // Backup entries without a player id are skipped.
                                for (int k = 0; k < response.optJSONArray("backup_team_player_details").length(); k++) {
                                    JSONObject jsonObject = response.optJSONArray("backup_team_player_details").optJSONObject(k);
                                    PlayerModel playerData = gson.fromJson(jsonObject.toString(), PlayerModel.class);
                                    if (!TextUtils.isEmpty(playerData.getPlayerId())) {
                                        teamplayers.add(playerData);
                                    }
                                }

                                playerListModel.setBackupPlayers(teamplayers);
                                DialogFragment previewSheet = new TeamPreviewSheet(context, playerListModel, true);
                                previewSheet.show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                            } else {
                                DialogFragment previewSheet = new TeamPreviewSheet(context, leaderBoard.getTeamName(), players);
                                previewSheet.show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                            }
                        } else {
                            DialogFragment previewSheet = new TeamPreviewSheet(context, leaderBoard.getTeamName(), players);
                            previewSheet.show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                        }
                    } else {
                        DialogFragment previewSheet = new TeamPreviewSheet(context, leaderBoard.getTeamName(), players);
                        previewSheet.show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                    }
                } else {
                    AppUtils.showWarningSnackbar(context, response.optString("msg"));
                }
            }

            @Override
            public void onStatus(String msg, int code) {
            }
        });
    }

    /**
     * Opening shows the panel with the slide-down animation, resets the details arrow and label,
     * and refreshes the balances from prefs. Closing hides it and plays the slide-up animation on
     * the inner panel.
     */
    public void toggleWallet() {
        walletMainLayout.clearAnimation();
        balanceLayout.clearAnimation();
        if (walletLayout.getVisibility() == View.GONE) {
            walletLayout.setVisibility(View.VISIBLE);
            walletMainLayout.startAnimation(slideDownAnimation);
            showBalanceIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
            updateWalletBalances();
        } else {
            walletLayout.setVisibility(View.GONE);
            walletMainLayout.startAnimation(slideUpAnimation);
        }
    }

    /**
     * Once every requested permission is granted, it probes the .xlsx file and, only if that is
     * missing, the .csv file, using HEAD requests on a background thread. It then returns to the
     * UI thread and queues whichever file exists with DownloadManager into the public Downloads
     * folder. If neither exists, it shows a warning.
     */
    private void downloadReport(String xFilename) {
        String filename = xFilename + ".xlsx";
        String csvName = xFilename + ".csv";
        Dexter.withActivity((Activity) context)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            String f1 = MyApp.imageBase + MyApp.excelPath + filename;
                            String f2 = MyApp.imageBase + MyApp.excelPath + csvName;
                            // The availability checks make network calls, so they run on a new
                            // thread rather than on the UI thread, and only the UI updates are
                            // posted back.
                            new Thread(() -> {
                            boolean f1Available = isUrlAvailable(f1);
                            boolean f2Available = !f1Available && isUrlAvailable(f2);
                            ((Activity) context).runOnUiThread(() -> {
                            if (f1Available) {
                                Toast.makeText(context, "Download Start in your Download Manager", Toast.LENGTH_LONG).show();
                                DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                String url = MyApp.imageBase + MyApp.excelPath + filename;
                                Uri uri = Uri.parse(url);
                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                request.setAllowedOverRoaming(false);
                                request.setTitle("League Report Downloading " + filename);
                                request.setDescription("Downloading " + filename);
                                request.setVisibleInDownloadsUi(true);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/PlayMaker/" + "/" + filename);
                                downloadmanager.enqueue(request);
                            } else if (f2Available) {
                                AppUtils.showSuccessSnackbar(context, "Download Start in your Download Manager");
                                DownloadManager downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                String url = MyApp.imageBase + MyApp.excelPath + csvName;
                                Uri uri = Uri.parse(url);
                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                request.setAllowedOverRoaming(false);
                                request.setTitle("League Report Downloading " + csvName);
                                request.setDescription("Downloading " + csvName);
                                request.setVisibleInDownloadsUi(true);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/PlayMaker/" + "/" + csvName);
                                downloadmanager.enqueue(request);
                            } else {
                                AppUtils.showWarningSnackbar(context, "File not Available Currently try after Some time");
                            }
                            });
                            }).start();

                        } else {
                            AppUtils.showWarningSnackbar(context, "Need storage permission for download this file.");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing the request lets the system permission prompt appear after
                        // Dexter's rationale callback.
                        token.continuePermissionRequest();
                    }
                })
                .onSameThread()
                .check();

    }

    /**
     * Posts file_path "Excel/<contest id>.csv" to the contest-excel endpoint. A true status starts
     * downloadReport with the contest id as the base file name; a false status shows the server's
     * message.
     */
    private void loadCsvFile() {
        JSONObject param = new JSONObject();
        try {
            param.put("file_path", "Excel/" + contestData.getId() + ".csv");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("TAG", "showCsv: " + param.toString());
        ApiResponseHandler.postJson(context, true, ApiManager.CONTEST_EXCEL, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int code) {
                Logger.debug("TAG", "showCsv: " + response.toString());
                if (response.optBoolean("status")) {
                    downloadReport(contestData.getId());
                } else {
                    AppUtils.showErrorSnackbar(context, response.optString("msg"));
                }
            }

            @Override
            public void onStatus(String msg, int code) {
            }
        });
    }

    /**
     * Sends a HEAD request and returns true only for HTTP 200. Any exception, such as a malformed
     * URL or no network, returns false. The StrictMode policy allows network work on whatever
     * thread calls this method.
     */
    public static boolean isUrlAvailable(String url) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        boolean isAvailable = false;
        try {
            // setFollowRedirects is a static HttpURLConnection setting. A redirect therefore
            // counts as unavailable here, and the setting stays in effect for later connections in
            // the process.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("HEAD");
            isAvailable = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * Opens a non-cancelable sheet asking for email and date of birth, prefilled from the stored
     * user. The date picker starts 18 years before today. Submit runs validateAndSubmitProfile
     * with the contest, so a successful save resumes the join.
     */
    private void showProfileDialog(ContestModel.ContestDatum contestData) {
        BottomSheetDialog sheetDialog = new BottomSheetDialog(context);
        sheetDialog.setContentView(R.layout.basic_confirm_dialog);
        sheetDialog.setCancelable(false);

        EditText edtEmail = sheetDialog.findViewById(R.id.edtEmail);
        TextView txtDob = sheetDialog.findViewById(R.id.pan_dob);
        stateSpinner = sheetDialog.findViewById(R.id.pan_state);
        Button btnSubmit = sheetDialog.findViewById(R.id.btnSubmit);

        UserModel userModel = prefs.getUser();
        if (!TextUtils.isEmpty(userModel.getEmail()))
            edtEmail.setText(userModel.getEmail());
        if (!TextUtils.isEmpty(userModel.getDob())) {
            txtDob.setText(userModel.getDob());
        }

        birthCalendar = Calendar.getInstance();
        birthCalendar.add(Calendar.YEAR, -18);
        datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                birthCalendar.set(Calendar.YEAR, year);
                birthCalendar.set(Calendar.MONTH, monthOfYear);
                birthCalendar.set(Calendar.DAY_OF_MONTH,
                        dayOfMonth);

                // Formats the date as yyyy-MM-dd with Locale.US, so the digits and separators do
                // not depend on the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd", Locale.US);
                txtDob.setText(sdf.format(birthCalendar.getTime()));

            }
        }, birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH), birthCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 568025136000L);

        txtDob.setOnClickListener(this::showDatePicker);
        btnSubmit.setOnClickListener(v -> validateAndSubmitProfile(edtEmail, txtDob, sheetDialog, contestData, v));

        sheetDialog.show();
    }

    private void showDatePicker(View v) {
        datePickerDialog.show();
    }

    /**
     * Validates in order: email present, email valid, birth date chosen. Only the first failing
     * check is reported. The state id sent is always "1".
     */
    private void validateAndSubmitProfile(EditText edtEmail, TextView txtDob, BottomSheetDialog sheetDialog, ContestModel.ContestDatum contestData, View v) {
        String email = edtEmail.getText().toString().trim();
        String state = "1";
        String dob = txtDob.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            AppUtils.showWarningSnackbar(context, "Please Enter Email Address");
        } else if (!isValidEmail(email)) {
            AppUtils.showWarningSnackbar(context, "Please Enter Valid Email Address");
        } else if (TextUtils.isEmpty(dob)) {
            AppUtils.showWarningSnackbar(context, "Please select DOB");
        } else {
            sheetDialog.dismiss();
            submitProfile(email, dob, state, contestData);
        }
    }

    /**
     * On success, stores the email, birth date and state in the saved user and calls onJoinClick
     * again to continue the join. A failure shows the server message and leaves the user
     * unchanged.
     */
    private void submitProfile(String email, String dob, String state, ContestModel.ContestDatum contestData) {
        JSONObject param = new JSONObject();
        try {
            param.put("email_id", email);
            param.put("dob", dob);
            param.put("state_id", state);
            param.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.UPDATE_EMAIL, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int code) {
                Logger.debug("TAG", "onSuccessResult: " + response.toString());
                if (response.optBoolean("status")) {
                    UserModel userModel = prefs.getUser();
                    userModel.setEmailId(email);
                    userModel.setDob(dob);
                    userModel.setStateId(state);
                    prefs.saveUser(userModel);
                    AppUtils.showSuccessSnackbar(context, response.optString("msg"));
                    onJoinClick(contestData);
                } else {
                    AppUtils.showErrorSnackbar(context, response.optString("msg"));
                }
            }

            @Override
            public void onStatus(String msg, int code) {
            }
        });
    }

    /**
     * Shows the match-started sheet once per fragment instance. It is skipped if the shared
     * eventDialog is already showing. The sheet cannot be cancelled, so its OK button, which opens
     * the home screen, is the only way out.
     */
    private void showEventDialog() {
        if (!isEventDialogShown) {
            isEventDialogShown = true;
            if (eventDialog != null && eventDialog.isShowing()) {
                return;
            }
            eventDialog = new BottomSheetDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.dialog_events, null);
            TextView txtDialogOk = view.findViewById(R.id.btn_ok);
            txtDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventDialog.dismiss();
                    new FragmentNavigator().addFragment(
                            (FragmentActivity) context,
                            R.id.fragment_container,
                            new HomeFragment(),
                            ((HomeActivity) context).getTabTag(0),
                            FragmentNavigator.TransitionType.SLIDE_LEFT_TO_RIGHT
                    );
                }
            });
            eventDialog.setCancelable(false);
            eventDialog.setContentView(view);
            ((View) view.getParent()).setBackgroundResource(android.R.color.white);
            // Showing a dialog on a finishing activity fails with a window token error, so the
            // sheet is shown only while the activity is still running.
            if (!((Activity) context).isFinishing()) {
                if (!eventDialog.isShowing()) {
                    eventDialog.show();
                }
            }
        }
    }

    /**
     * Silently fetches the inning scores, saves them into the stored match and redraws the score
     * rows. An empty score shows as "0". Test matches fill four rows, and other formats fill two
     * and hide the rest.
     */
    private void loadMatchScore() {
        JSONObject param = new JSONObject();
        try {
            param.put("match_id", prefs.getMatch().getMatchId());
            param.put("user_id", prefs.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, false, ApiManager.MATCH_INNING_SCORE, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int code) {
                Logger.debug(TAG, "onSuccessResult: " + response.toString());
                if (response.optBoolean("status")) {
                    MatchModel matchModel = prefs.getMatch();
                    JSONObject jData = response.optJSONObject("data");
                    matchModel.setTeam1Inn1Score(jData.optString("team_1_inn_1_score"));
                    matchModel.setTeam1Inn2Score(jData.optString("team_1_inn_2_score"));
                    matchModel.setTeam2Inn1Score(jData.optString("team_2_inn_1_score"));
                    matchModel.setTeam2Inn2Score(jData.optString("team_2_inn_2_score"));
                    MyApp.getPrefs().saveMatch(matchModel);
                    Logger.debug("resp", "Match Score API: getTeam1Inn1Score:" + matchModel.getTeam1Inn1Score() +
                            "\ngetTeam1Inn2Score:" + matchModel.getTeam1Inn2Score() + "\ngetTeam2Inn1Score:" + matchModel.getTeam2Inn1Score() + "\ngetTeam2Inn2Score:" + matchModel.getTeam2Inn2Score());
                    if (matchModel.getMatchFormat().equalsIgnoreCase("test")) {
                        if (TextUtils.isEmpty(matchModel.getTeam1Inn1Score())) {
                            inning1Score.setText("0");
                        } else {
                            inning1Score.setText(matchModel.getTeam1Inn1Score());
                        }
                        if (TextUtils.isEmpty(matchModel.getTeam1Inn2Score())) {
                            inning2Score.setText("0");
                        } else {
                            inning2Score.setText(matchModel.getTeam1Inn2Score());
                        }
                        if (TextUtils.isEmpty(matchModel.getTeam2Inn1Score())) {
                            inning3Score.setText("0");
                        } else {
                            inning3Score.setText(matchModel.getTeam2Inn1Score());
                        }
                        if (TextUtils.isEmpty(matchModel.getTeam2Inn2Score())) {
                            inning4Score.setText("0");
                        } else {
                            inning4Score.setText(matchModel.getTeam2Inn2Score());
                        }
                    } else {
                        if (TextUtils.isEmpty(matchModel.getTeam1Inn1Score())) {
                            inning1Score.setText("0");
                        } else {
                            inning1Score.setText(matchModel.getTeam1Inn1Score());
                        }
                        if (TextUtils.isEmpty(matchModel.getTeam2Inn1Score())) {
                            inning2Score.setText("0");
                        } else {
                            inning2Score.setText(matchModel.getTeam2Inn1Score());
                        }
                        inning3Layout.setVisibility(View.GONE);
                        inning4Layout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStatus(String msg, int code) {

            }
        });
    }

    /**
     * Cancelling the timer stops onFinish from raising the event sheet after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Reports the contest-details screen to MyApp each time this fragment becomes visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApp.onScreenChanged(MyApp.ScreenRoute.CONTEST_DETAILS);
    }
}
