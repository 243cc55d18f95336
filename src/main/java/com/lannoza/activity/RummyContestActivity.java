/*
 * Lists the contests for one game and its selected sub-mode, and takes the user from a tapped
 * contest into a running game, or back into an unfinished one. onCreate reads the game, URLs and
 * flags from the intent. Each onResume refreshes the wallet and rebuilds the mode tabs; the
 * selected tab fetches the contest list, which fills the adapter and opens a new Socket.IO
 * connection whose events update waiting players and can raise a rejoin prompt. A tap passes
 * balance checks, a token request, a confirm dialog and an asset download, then launches
 * UnityPlayerActivity or WebViewGameActivity.
 */
package com.lannoza.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterBuilder;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.Game;
import com.lannoza.model.GameContestModel;
import com.lannoza.model.GameSubTypeModel;
import com.lannoza.model.PlayerEntry;
import com.lannoza.model.UserModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;
import com.unity3d.player.UnityPlayerActivity;

import io.socket.client.IO;
import io.socket.client.Socket;

import app.adapters.ContestAdapter3;

import app.api.ApiResponseHandler;
import app.api.AppDownloadTask;
import app.api.ResponseListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click callback, so ContestAdapter3 reports contest taps to this
 * activity through onDatumClicked.
 */
public class RummyContestActivity extends BaseActivity implements ContestAdapter3.ContestClickListener {

    private RecyclerView recyclerContest;

    private TextView txtTitle, txtTest;
    private ImageView imgBack, imgWallet, imgInfoMain, imgShowBalance;
    private LinearLayout layTabs, layWallet, layWalletMain, btnMore, layBal;
    private TextView txtMoreLabel;
    private TextView txtAnnounce;
    /**
     * Receives the update payload just before the all-files access settings screen is opened from
     * the update dialog.
     */
    private JSONObject userData = new JSONObject();

    /**
     * Shared with the adapter by reference. processContestList clears and refills this same list
     * rather than replacing it, so the adapter always sees the current contests. Socket handlers
     * and showRejoinPrompt search it by contest id.
     */
    private ArrayList<GameContestModel> contestList;
    private ArrayList<Game> allGames = new ArrayList<>();
    private Animation slideUpAnim;
    private Animation slideDownAnim;

    /**
     * These point at the button row and progress views of whichever confirm or rejoin dialog was
     * built last. downloadAssetsIfNeeded hands them to AssetDownloadTask, so they must be assigned
     * before it runs.
     */
    private LinearLayout layButtons, layProgress;
    private TextView txtProgress;
    private ProgressBar progressBar;
    /**
     * confirmDialog is reused for both the join confirmation and the rejoin prompt. Building
     * either one replaces the reference, and every code-1000 response dismisses whichever one is
     * showing.
     */
    private Dialog confirmDialog, updateDialog;

    /**
     * True once the permission-denied alert has been shown, so repeated permission checks do not
     * stack alerts; pressing Access sets it back to false.
     */
    private boolean permissionDenied = false;
    private ContestAdapter3 contestAdapter;

    private Game game;
    /**
     * assetFolder is the game type plus a slash. It serves both as a subfolder under the app files
     * dir and as the prefix of the download-status preference key. assetPath is the full local
     * path of the asset; downloadAssetsIfNeeded sets it and the launch JSON passes it to the game
     * as asset_path.
     */
    private String socketUrl, gameType = "", assetUrl = "", assetFolder = "", gameIdText = "", assetPath = "", tncText = "";
    private Socket socketClient = null;
    /**
     * Legacy storage permissions, requested on devices below Android 13.
     */
    private static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Media permissions, requested instead on Android 13 (TIRAMISU) and above.
     */
    private static String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
    };
    /**
     * The mode whose contests are listed. Its name is sent as game_mode and rummy_mode, so
     * fetchContestList and processContestList need it set, either from the intent or by
     * buildSubTypeTabs.
     */
    private GameSubTypeModel selectedSubType;
    /**
     * Name of the mode tab to highlight. When it is empty, the default-flagged mode is chosen. It
     * survives tab rebuilds on resume, and a getPlayerDetails reply for another mode switches it.
     */
    private String currentGameMode = "";
    /**
     * Token URL for the current test or live setting, passed to the game as token_generate_url.
     */
    private String tokenUrl = "";
    /**
     * When true, detachSocketListeners leaves the socket handlers attached.
     */
    private boolean keepSocketOpen = false;
    private String gameDataKey = "";

    private Boolean dismissFlag = false;
    /**
     * Lets the all-files access settings screen open at most once; later Download taps start the
     * APK download directly.
     */
    private Boolean manageStorageRequested = false;

    /**
     * Receives the result of the game activity; see onActivityResultReceived.
     */
    ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Gates the rejoin prompts that follow getPlayerDetails replies. It is turned off by a
     * code-1000 response or by the game returning isRejoinGame set to no. It is turned back on
     * when a game is launched or returns any other result.
     */
    private boolean rejoinEnabled = true;
    /**
     * Set by any code-1000 response. Nothing in this class clears it, so afterwards no rejoin
     * prompt is shown for the rest of this activity's life.
     */
    private boolean rejoinBlocked = false;
    /**
     * Makes sendPlayerDetailsRequest run only on the first contest list load, even though the
     * socket is recreated on every load.
     */
    private boolean listenersStarted = false;
    /**
     * Parsed from the game's yes/no flags and sent with the token request as is_auto_game_start
     * and is_contest_waiting.
     */
    private boolean autoStart = false;
    private boolean contestWaiting = false;
    private String pendingMessage = "";

    /**
     * Registering in the constructor meets the Activity Result API rule that launchers be
     * registered before the activity reaches STARTED. Registering later, for example from a click,
     * would throw.
     */
    public RummyContestActivity() {
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onActivityResultReceived);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_rummy_contest);

        // initViews must run before onResume, which reads the game and the tab row that initViews
        // sets up.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handlers are removed before the close so that no socket callback reaches this finished
        // activity. With keepSocketOpen set, only the close happens.
        detachSocketListeners();
        if (socketClient != null) {
            socketClient.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen change to MyApp only for a game named rummy, compared ignoring case.
        if (!TextUtils.isEmpty(game.getName()) && game.getName().equalsIgnoreCase("rummy")) {
            MyApp.onScreenChanged(MyApp.ScreenRoute.RUUMMY);
        }
        // Runs on every return to this screen, including the return from a game. The balance is
        // reloaded, and rebuilding the tabs fetches the contest list again, which in turn replaces
        // the socket.
        refreshUserBalance();
        buildSubTypeTabs();
    }

    private void initViews() {
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgWallet = (ImageView) findViewById(R.id.imgWallet);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTest = (TextView) findViewById(R.id.txtTest);
        recyclerContest = (RecyclerView) findViewById(R.id.recyclerContest);
        layTabs = (LinearLayout) findViewById(R.id.layTabs);
        imgInfoMain = (ImageView) findViewById(R.id.imgInfoMain);
        txtAnnounce = (TextView) findViewById(R.id.txtAnounce);
        txtAnnounce.setSelected(true);
        contestList = new ArrayList<>();
        // A rummy_game extra supplies the initial mode and title. A gameData extra, read next,
        // overwrites the title with the game name.
        if (getIntent().hasExtra("rummy_game")) {
            selectedSubType = (GameSubTypeModel) getIntent().getSerializableExtra("rummy_game");
            txtTitle.setText(selectedSubType.getName());
        }
        if (getIntent().hasExtra("gameData")) {
            game = (Game) getIntent().getSerializableExtra("gameData");
            // Test mode swaps in the game's test socket, asset and token URLs and shows them in a
            // banner. Otherwise the live URLs are used and the banner is hidden.
            if (AppConfig.isTestMode) {
                assetUrl = game.getTestAssetUrl();
                socketUrl = game.getTestSocketUrl();
                txtTest.setText("TEST MODE : Activated \nSocket url:" + socketUrl + "\nAsset Url:" + assetUrl + "\nGame Type:" + game.getGameTypeName());
                txtTest.setVisibility(View.VISIBLE);
                tokenUrl = game.getTestTokenUrl();

            } else {
                socketUrl = game.getSocketUrl();
                assetUrl = game.getAssetUrl();
                tokenUrl = game.getTokenUrl();
                txtTest.setVisibility(View.GONE);
            }
            gameType = game.getGameTypeName();
            tncText = game.getAnnounceText();
            gameIdText = "" + game.getGameCode();
            // Example: game type rummy gives the folder rummy/ and the preference key
            // rummy/_download_status.
            assetFolder = game.getGameType() + "/";
            gameDataKey = game.getGameDataKey();
            txtTitle.setText(game.getName());
            // A flag counts as true only when its text equals yes in any letter case; any other
            // text gives false.
            autoStart = game.getAutoStartFlag().equalsIgnoreCase("yes");
            contestWaiting = game.getContestWaitingFlag().equalsIgnoreCase("yes");
        }
        // The full game list is used only to name another game in the in-progress dialog.
        if (getIntent().hasExtra("allGamesList")) {
            allGames = (ArrayList<Game>) getIntent().getSerializableExtra("allGamesList");
        }
        imgBack.setOnClickListener(this::onBackClick);
        imgInfoMain.setOnClickListener(this::onInfoClick);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerContest.setLayoutManager(verticalLayoutManager);

        // The adapter holds contestList itself, so later changes need only notifyDataSetChanged.
        contestAdapter = new ContestAdapter3(contestList, this);
        recyclerContest.setAdapter(contestAdapter);

    }

    /**
     * Turns the game's other-game-data JSON array into one tab for each mode whose enabled flag is
     * yes. Each tab is a vertical LinearLayout holding a centred label above a coloured strip, and
     * the strip shows only under the selected tab. A tab is selected when currentGameMode is empty
     * and the mode is default-flagged, or when its name matches currentGameMode ignoring case. A
     * selected tab stores its model in selectedSubType and calls fetchContestList. If the JSON
     * fails to parse, the tab row stays empty.
     */
    private void buildSubTypeTabs() {

        try {
            // Clearing first keeps the rebuild on each resume from adding duplicate tabs.
            layTabs.removeAllViews();

            JSONArray gameModes = new JSONArray(game.getOtherGameData());
            for (int i = 0; i < gameModes.length(); i++) {
                JSONObject modeObj = gameModes.optJSONObject(i);
                GameSubTypeModel subTypeModel = gson.fromJson(modeObj.toString(), GameSubTypeModel.class);
                if (subTypeModel.getEnabledFlag().equalsIgnoreCase("yes")) {
                    TextView tab = new TextView(context);

                    // The strip height is 8 raw pixels, not density-independent units.
                    LinearLayout.LayoutParams strip_params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            8
                    );

                    LinearLayout.LayoutParams tab_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    // The wrapper uses weight 1 so all tabs share the row equally, with 15-pixel
                    // side margins.
                    ViewGroup.MarginLayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                    marginParams.setMargins(15, 0, 15, 0);

                    LinearLayout parent = new LinearLayout(context);
                    View view = new View(context);
                    view.setLayoutParams(strip_params);
                    view.setBackgroundColor(context.getResources().getColor(R.color.yellow_dark));
                    parent.setOrientation(LinearLayout.VERTICAL);
                    parent.setLayoutParams(marginParams);
                    tab.setLayoutParams(tab_params);
                    tab.setText(subTypeModel.getName());
                    tab.setGravity(Gravity.CENTER);
                    // Example: with modes A and B, B default-flagged and currentGameMode empty, B
                    // is selected and currentGameMode becomes B. Later rebuilds then match B by
                    // name even if the default flag moves.
                    if (TextUtils.isEmpty(currentGameMode)) {
                        if (subTypeModel.getDefaultFlag().equalsIgnoreCase("yes")) {
                            currentGameMode = subTypeModel.getName();
                            subTypeModel.setSelected(true);
                        }
                    } else {
                        if (currentGameMode.equalsIgnoreCase(subTypeModel.getName())) {
                            currentGameMode = subTypeModel.getName();
                            subTypeModel.setSelected(true);
                        }

                    }
                    if (subTypeModel.isSelected()) {
                        tab.setTextSize(16);
                        tab.setTypeface(null, Typeface.BOLD);
                        tab.setTextColor(context.getResources().getColor(R.color.yellow_dark));
                        selectedSubType = subTypeModel;
                        view.setVisibility(View.VISIBLE);
                        currentGameMode = subTypeModel.getName();
                        // The contest fetch fires from inside the loop, once for each tab that
                        // ends up selected. Tabs after it are still being built when the request
                        // starts.
                        fetchContestList();
                    } else {
                        tab.setTextSize(14);
                        tab.setTypeface(null, Typeface.NORMAL);
                        tab.setTextColor(context.getResources().getColor(R.color.white));
                        view.setVisibility(View.GONE);
                    }
                    // The listener captures this tab's own model, label and strip, so the click
                    // handler highlights exactly this tab.
                    tab.setOnClickListener(v -> onSubTypeSelected(subTypeModel, tab, view, v));
                    parent.addView(tab);
                    parent.addView(view);
                    layTabs.addView(parent);


                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-binds the wallet panel views and fills them from the user saved in prefs, then wires the
     * panel's clicks and loads the slide animations. It runs after each successful balance
     * refresh. toggleWalletPanel and onMoreToggleClick depend on the fields and animations set
     * here.
     */
    @SuppressLint("DefaultLocale")
    private void bindWalletViews() {
        imgWallet = findViewById(R.id.imgWallet);
        layWallet = findViewById(R.id.layWallet);
        layWalletMain = findViewById(R.id.layWalletMain);
        txtMoreLabel = findViewById(R.id.txtMoreLbl);
        btnMore = findViewById(R.id.btnMore);
        layBal = findViewById(R.id.layBal);
        imgShowBalance = findViewById(R.id.imgShowBal);
        TextView depositBal = findViewById(R.id.deposit_balance),
                winningBal = findViewById(R.id.user_bal_winning),
                borowwedBal = findViewById(R.id.user_bal_borrowed),
                coinBal = findViewById(R.id.user_bal_coin);
        Button btnAddCash = findViewById(R.id.btnAddCash);

        TextView totalBalance = findViewById(R.id.total_balance_add_cash),
                rewardsBalance = findViewById(R.id.user_bal_rewards);


        LinearLayout layBonus = findViewById(R.id.layBonus);
        View viewBonus = findViewById(R.id.viewBonus);

        // The bonus row and its divider are shown only when AppConfig.bonusEnabled is set.
        if (AppConfig.bonusEnabled) {
            layBonus.setVisibility(View.VISIBLE);
            viewBonus.setVisibility(View.VISIBLE);
        } else {
            layBonus.setVisibility(View.GONE);
            viewBonus.setVisibility(View.GONE);
        }

        // The pattern 00.00 with HALF_UP rounding gives at least two integer digits and exactly
        // two decimals. For example, 5.125 shows as 05.13 and 123.4 as 123.40.
        DecimalFormat formatter = AppUtils.createDecimalFormat("00.00");
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        prefs = MyApp.getPrefs();
        float depositBalance = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float winningBalance = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float borrowedBalance = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance());
        float rewardsBalance1 = AppUtils.parseFloatSafe(prefs.getUser().getRewardsBalance());
        float bonusBalance1 = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());
        // The total always includes bonus, and includes rewards only when bonus is enabled.
        // Example: deposit 100, winning 50, borrowed 0, rewards 10 and bonus 5 give 165.00 with
        // bonus enabled and 155.00 without.
        float total = AppConfig.bonusEnabled
                ? depositBalance + winningBalance + borrowedBalance + rewardsBalance1
                : depositBalance + winningBalance + borrowedBalance;
        total = total + bonusBalance1;
        totalBalance.setText("₹" + formatter.format(total));
        // Deposit is displayed with bonus added, so the example above shows a deposit of 105.00.
        depositBal.setText(context.getResources().getString(R.string.rs) + formatter.format(depositBalance + bonusBalance1));
        winningBal.setText(context.getResources().getString(R.string.rs) + formatter.format(winningBalance));
        borowwedBal.setText(context.getResources().getString(R.string.rs) + formatter.format(borrowedBalance));
        rewardsBalance.setText(context.getResources().getString(R.string.rs) + formatter.format(rewardsBalance1));

        // The animations are loaded here, so toggleWalletPanel needs a successful balance refresh
        // to have happened first.
        slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        btnMore.setOnClickListener(this::onMoreToggleClick);
        btnAddCash.setOnClickListener(this::onAddCashClick);
        layWallet.setOnClickListener(this::onWalletLayoutClick);
        // A listener on the inner panel makes it clickable, so taps inside it are consumed there.
        // They never reach layWallet, whose click closes the panel.
        layWalletMain.setOnClickListener(RummyContestActivity::onNoOpClick);
        imgWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWalletPanel();
            }
        });

    }

    /**
     * Checks an entry fee against the balance cached in prefs, counting deposit, borrowed, winning
     * and bonus but not rewards. An empty fee shows a toast and returns false. A shortfall opens
     * AddDepositActivity with the missing amount rounded up to a whole number and returns false.
     * Only a covered fee returns true.
     */
    private boolean checkSufficientBalance(String entryFee) {
        if (TextUtils.isEmpty(entryFee)) {
            Toast.makeText(this, "Amount must not empty, Please try again.", Toast.LENGTH_LONG).show();
            return false;
        } else {
            UserModel userModel = prefs.getUser();

            // These three fields go through Float.parseFloat, so the cached user must hold numeric
            // text in them; only the bonus uses parseFloatSafe.
            float depositBalance = Float.parseFloat(userModel.getDepositBal());
            float winningBalance = Float.parseFloat(userModel.getWinBal());
            float borrowedBalance = Float.parseFloat(userModel.getBorrowedBalance());

            float bonusBalance = AppUtils.parseFloatSafe(userModel.getBonusBal());

            float amountToCheck = Float.parseFloat(entryFee);
            float totalBal = depositBalance + borrowedBalance + winningBalance + bonusBalance;
            if (totalBal < amountToCheck) {
                AppUtils.showToast(context, "Insufficient Balance");
                // Example: a fee of 25 against a total of 10.40 leaves 14.60, which rounds up to
                // 15, so AddDepositActivity opens with depositAmt 15. A shortfall of 0.30 becomes
                // 1.
                double remainBalance = Math.ceil(amountToCheck - totalBal);
                Logger.debug("resp", "Remain Balance: " + remainBalance);
                if (remainBalance < 1) {
                    remainBalance = remainBalance + 1.00;
                }
                int entFee = (int) remainBalance;
                if (entFee < remainBalance) {
                    entFee = entFee + 1;

                }

                Intent intent = new Intent(context, AddDepositActivity.class);
                intent.putExtra("depositAmt", String.valueOf(entFee));
                startActivity(intent);
                return false;
            } else {
                return true;
            }
        }
    }

    // ---- Click delegates ------------------------------------------------------

    private static void noOpDismiss(DialogInterface dialog) {
    }

    /**
     * Like the other dialog handlers here, it acts only when MyApp.isNewSecond() returns true.
     */
    private void onRejoinCloseClick(View view) {
        if (MyApp.isNewSecond()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Handles Yes on the rejoin prompt for the contest found in the socket payload. A webview game
     * reopens WebViewGameActivity with the contest id. Otherwise the method builds the same launch
     * JSON as a fresh join, using the utoken from the payload, and starts UnityPlayerActivity
     * through resultLauncher.
     */
    private void onRejoinYesClick(GameContestModel.Datum finalDatum, String utoken,
                                  JSONObject waitJsonObject, View view) {
        if (MyApp.isNewSecond()) {
            confirmDialog.dismiss();
            if (game.getGameType().equalsIgnoreCase("webview")) {
                Intent intent = new Intent(context, WebViewGameActivity.class).putExtra("gameData", game).putExtra("con_id", finalDatum.getConId());
                startActivity(intent);
            } else {
                try {
                    UserModel userModel = prefs.getUser();
                    JSONObject jsonObjectGame = new JSONObject();
                    jsonObjectGame.put("con_id", finalDatum.getConId());

                    // Removes every backslash from the socket URL before it goes to the game; for
                    // example, a\/b becomes a/b.
                    String socket = socketUrl.replaceAll("\\\\", "");

                    jsonObjectGame.put("socketURL", socket);
                    jsonObjectGame.put("asset_path", assetPath);
                    jsonObjectGame.put("game_type_name", gameType);

                    jsonObjectGame.put("game_mode", finalDatum.getGameMode());
                    jsonObjectGame.put("game_mode_sub_type", finalDatum.getGameModeSubType());
                    jsonObjectGame.put("game_type_name", game.getGameTypeName());
                    jsonObjectGame.put("other_game_data", game.getOtherGameData());

                    jsonObjectGame.put("user_avatar", userModel.getImageUrl());
                    jsonObjectGame.put("user_id", userModel.getUserId());
                    jsonObjectGame.put("user_name", userModel.getUserName());
                    jsonObjectGame.put("user_team_name", userModel.getTeamName());

                    jsonObjectGame.put("utoken", utoken);
                    jsonObjectGame.put("winning_amount", finalDatum.getWinningAmount());
                    jsonObjectGame.put("comp_id", "1");
                    jsonObjectGame.put("token_generate_url", tokenUrl);

                    jsonObjectGame.put("winning_amount", finalDatum.getWinningAmount());

                    // A payload whose gameName is power, in any case, launches with game_type_name
                    // Classic and game_mode power, overriding the contest's own mode.
                    if (waitJsonObject.has("gameName")) {
                        if (waitJsonObject.optString("gameName").equalsIgnoreCase("power")) {
                            jsonObjectGame.put("game_type_name", "Classic");
                            jsonObjectGame.put("game_mode", waitJsonObject.optString("gameName").toLowerCase());
                        }
                    }

                    String jsonString = jsonObjectGame.toString();
                    // Re-enabled before the launch; onActivityResultReceived decides again when
                    // the game returns.
                    rejoinEnabled = true;
                    Intent intent = new Intent(RummyContestActivity.this, UnityPlayerActivity.class).putExtra("userData", jsonString);
                    resultLauncher.launch(intent);
                    // Handlers are dropped after the launch so socket events raise no prompts over
                    // the game. On return, the rebuild in onResume registers them again on a new
                    // socket.
                    detachSocketListeners();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onInfoClick(View view) {
        fetchTncRules();
    }

    /**
     * Moves the highlight to the tapped tab and reloads the contests for its mode. The reset loop
     * checks TextView before View because every TextView is also a View; in the other order the
     * labels would be hidden as if they were strips.
     */
    private void onSubTypeSelected(GameSubTypeModel subTypeModel, TextView tab, View view, View v) {
        for (int i = 0; i < layTabs.getChildCount(); i++) {
            LinearLayout llparent = (LinearLayout) layTabs.getChildAt(i);
            for (int j = 0; j < llparent.getChildCount(); j++) {
                if (llparent.getChildAt(j) instanceof TextView) {
                    TextView each_tab = (TextView) llparent.getChildAt(j);
                    each_tab.setTextSize(14);
                    each_tab.setTypeface(null, Typeface.NORMAL);
                    each_tab.setTextColor(context.getResources().getColor(R.color.white));
                } else if (llparent.getChildAt(j) instanceof View) {
                    View viewLine = llparent.getChildAt(j);
                    viewLine.setVisibility(View.GONE);
                }
            }

        }
        subTypeModel.setSelected(true);
        layTabs.invalidate();
        tab.setTextSize(16);
        tab.setTypeface(null, Typeface.BOLD);
        tab.setTextColor(context.getResources().getColor(R.color.yellow_dark));
        view.setVisibility(View.VISIBLE);

        selectedSubType = subTypeModel;
        // Socket waiting-player updates are filtered by currentGameMode, so it has to follow the
        // selected tab.
        currentGameMode = subTypeModel.getName();
        String className = subTypeModel.getName();

        MyApp.logScreenView(RummyContestActivity.class, className + " Rummy Contest List", context);

        fetchContestList();
    }

    /**
     * Expands or collapses the balance breakdown under the wallet summary and flips the arrow and
     * the More/Less label to match. Only expanding is animated.
     */
    private void onMoreToggleClick(View view) {
        layBal.clearAnimation();
        layWalletMain.clearAnimation();

        // Check visibility and toggle animation
        if (layBal.getVisibility() == View.VISIBLE) {
            layBal.setVisibility(View.GONE);
            imgShowBalance.setImageResource(R.drawable.down_round_primary);
            txtMoreLabel.setText("More");
        } else {
            // Slide down
            txtMoreLabel.setText("Less");
            layBal.setVisibility(View.VISIBLE);
            imgShowBalance.setImageResource(R.drawable.up_round_primary);
            layBal.startAnimation(slideDownAnim);
        }

    }

    /**
     * Closes the wallet panel before leaving, so it is not left open when the user comes back.
     */
    private void onAddCashClick(View view) {
        layWallet.setVisibility(View.GONE);
        Intent intent = new Intent(context, AddDepositActivity.class);
        startActivity(intent);
    }

    private void onWalletLayoutClick(View view) {
        toggleWalletPanel();
    }

    private static void onNoOpClick(View view) {
    }

    private static void dismissSheet(BottomSheetDialog sheet, View view) {
        sheet.dismiss();
    }

    /**
     * Applies a getWaitDatOnApp payload to the contest cards. The payload's data array holds
     * entries with game_mode, con_id and active_player. Only entries for currentGameMode are used,
     * and each one is matched to contests by con_id ignoring case. Players without user_avatar are
     * left out of both the list and the count. Any exception, such as an unparsable payload, stops
     * the processing and is only printed.
     */
    private void onActiveUsersUpdate(Object[] args) {
        try {
            JSONObject activeUsers = new JSONObject(args[0].toString());
            JSONArray data = activeUsers.optJSONArray("data");
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    if (object.has("game_mode")) {
                        if (object.optString("game_mode").equalsIgnoreCase(currentGameMode)) {

                            if (object.has("active_player")) {
                                if (contestList != null) {
                                    for (int j = 0; j < contestList.size(); j++) {
                                        GameContestModel contestModel = contestList.get(j);
                                        if (contestModel != null && contestModel.getDatums().size() > 0) {
                                            for (int k = 0; k < contestModel.getDatums().size(); k++) {
                                                GameContestModel.Datum datum = contestModel.getDatums().get(k);
                                                if (datum.getConId().equalsIgnoreCase(object.optString("con_id"))) {
                                                    JSONArray activePlayerArray = object.optJSONArray("active_player");
                                                    if (activePlayerArray.length() > 0) {
                                                        ArrayList<PlayerEntry> entries = new ArrayList<>();
                                                        for (int p = 0; p < activePlayerArray.length(); p++) {
                                                            JSONObject playerObje = activePlayerArray.optJSONObject(p);
                                                            if (playerObje != null && playerObje.has("user_avatar")) {
                                                                PlayerEntry playerEntry = new PlayerEntry();
                                                                playerEntry.setAvatar(playerObje.optString("user_avatar"));
                                                                playerEntry.setUserId(playerObje.optString("user_id"));
                                                                playerEntry.setTeamName(playerObje.optString("team_name"));
                                                                entries.add(playerEntry);
                                                            }
                                                        }
                                                        datum.setActiveCount(entries.size());
                                                        datum.setActivePlayers(entries);
                                                        // A full table is detected by comparing the raw
                                                        // array length with the spot count. Example: two
                                                        // spots and two players fill the card; 300 ms later
                                                        // the card is reset to no waiting players and
                                                        // redrawn.
                                                        if (activePlayerArray.length() == Integer.parseInt(datum.getNoOfSpot())) {
                                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    datum.setActiveCount(0);
                                                                    datum.setActivePlayers(new ArrayList<>());
                                                                    contestAdapter.notifyDataSetChanged();
                                                                }
                                                            }, 300);
                                                        }
                                                    } else {
                                                        datum.setActiveCount(0);
                                                        datum.setActivePlayers(new ArrayList<>());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Redraws after each matching entry, not once at the end.
                                contestAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Socket.IO callbacks arrive off the main thread, so the adapter work is posted to the UI
     * thread. A null first argument is dropped.
     */
    private void onWaitDataReceived(Object[] args) {
        Logger.debug("getWaitDatOnApp", "Rummy Response:- " + args[0]);
        if (args[0] != null) {
            runOnUiThread(() -> onActiveUsersUpdate(args));
        }
    }

    private void retryRejoinPrompt(JSONObject data) {
        showRejoinPrompt(data);
    }

    /**
     * Decides whether a getPlayerDetails reply should offer a rejoin. It acts only while
     * rejoinEnabled is true and rejoinBlocked is false, and only when data carries a non-empty
     * utoken. If the reply's game_mode differs from the current tab, it switches currentGameMode
     * and rebuilds the tabs, which fetches that mode's contests, then retries after one second.
     * The prompt appears only if the contest has loaded by then.
     */
    private void onPlayerDetailsReceived(Object[] args) {
        try {
            if (rejoinEnabled) {
                if (!rejoinBlocked) {
                    JSONObject jsonObject = new JSONObject(args[0].toString());
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data.has("utoken") && !TextUtils.isEmpty(data.optString("utoken"))) {
                        if (data.has("game_mode")) {
                            if (!data.optString("game_mode").equalsIgnoreCase(currentGameMode)) {
                                currentGameMode = data.optString("game_mode");
                                buildSubTypeTabs();
                                new Handler(Looper.getMainLooper()).postDelayed(
                                        () -> retryRejoinPrompt(data), 1000);
                            } else {
                                showRejoinPrompt(data);
                            }
                        } else {
                            showRejoinPrompt(data);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runPlayerDetailsOnUi(Object[] args) {
        runOnUiThread(() -> onPlayerDetailsReceived(args));
    }

    /**
     * The game reports isRejoinGame. The value no, in any case, turns rejoin prompts off; any
     * other value, a missing extra or a non-OK result turns them back on.
     */
    private void onActivityResultReceived(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null && data.hasExtra("isRejoinGame")) {
                rejoinEnabled = !data.getStringExtra("isRejoinGame").equalsIgnoreCase("no");
            } else {
                rejoinEnabled = true;
            }
        } else {
            rejoinEnabled = true;
        }
    }

    /**
     * First gate of a join: the check against the cached balance, followed by a server refresh in
     * verifyBalanceThenJoin.
     */
    private void continueJoinIfFunded(GameContestModel.Datum datum) {
        if (!checkSufficientBalance(datum.getEntryFee())) return;
        verifyBalanceThenJoin(datum);
    }

    private void runJoinCheckOnUi(GameContestModel.Datum datum) {
        runOnUiThread(() -> continueJoinIfFunded(datum));
    }

    /**
     * The new thread only posts back to the UI thread, so the check and its dialogs still run on
     * the main thread.
     */
    private void runJoinCheckInBackground(GameContestModel.Datum datum) {
        new Thread(() -> runJoinCheckOnUi(datum)).start();
    }

    /**
     * Start of the join chain: connection check, cached-balance check, server balance refresh,
     * token request, confirm dialog, and finally the launch in onConfirmJoinClick.
     */
    @Override
    public void onDatumClicked(View view, GameContestModel.Datum datum) {
        if (MyApp.isNewSecond()) {
            AppUtils.checkConnectionThen(context, () -> runJoinCheckInBackground(datum));
        }
    }

    private static void dismissDialogOnClick(Dialog dialog, View view) {
        if (MyApp.isNewSecond()) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses the in-progress dialog and closes this screen, sending the user back to pick the
     * other game.
     */
    private void dismissAndExit(Dialog dialog, View view) {
        if (MyApp.isNewSecond()) {
            dialog.dismiss();
            finish();
        }
    }

    private static void onConfirmDismissNoop(DialogInterface dialog) {
    }

    private void onConfirmCancelClick(View view) {
        if (MyApp.isNewSecond()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Joins the confirmed contest. The fee is checked again at confirm time; a shortfall returns
     * with the dialog still open and the deposit screen opened.
     */
    private void onConfirmJoinClick(GameContestModel.Datum datum, String utoken, View view) {
        if (MyApp.isNewSecond()) {
            if (!checkSufficientBalance(datum.getEntryFee())) return;

            confirmDialog.dismiss();

            // Webview games receive only the game and the contest id, and the handlers are dropped
            // before the game starts.
            if (game.getGameType().equalsIgnoreCase("webview")) {
                detachSocketListeners();
                Intent intent = new Intent(context, WebViewGameActivity.class).putExtra("gameData", game).putExtra("con_id", datum.getConId());
                startActivity(intent);
            } else {
                try {

                    UserModel userModel = prefs.getUser();
                    JSONObject jsonObjectGame = new JSONObject();
                    jsonObjectGame.put("con_id", datum.getConId());
                    String socket = socketUrl.replaceAll("\\\\", "");
                    jsonObjectGame.put("socketURL", socket);
                    jsonObjectGame.put("asset_path", assetPath);
                    jsonObjectGame.put("game_type_name", gameType);
                    jsonObjectGame.put("game_mode", datum.getGameMode());
                    jsonObjectGame.put("game_mode_sub_type", datum.getGameModeSubType());

                    jsonObjectGame.put("game_type_name", game.getGameTypeName());
                    jsonObjectGame.put("other_game_data", game.getOtherGameData());

                    jsonObjectGame.put("user_avatar", userModel.getImageUrl());
                    jsonObjectGame.put("user_id", userModel.getUserId());
                    jsonObjectGame.put("user_name", userModel.getUserName());
                    jsonObjectGame.put("user_team_name", userModel.getTeamName());
                    jsonObjectGame.put("utoken", utoken);
                    jsonObjectGame.put("winning_amount", datum.getWinningAmount());
                    jsonObjectGame.put("comp_id", "1");
                    jsonObjectGame.put("token_generate_url", tokenUrl);
                    jsonObjectGame.put("winning_amount", datum.getWinningAmount());

                    // When players are already waiting at this table, the server receives
                    // display_oppo_user_name with the first waiting player's team name and id
                    // before the game opens. A JSON failure inside is rethrown as
                    // RuntimeException, which the outer catch takes, so the launch is skipped in
                    // that case.
                    if (socketClient != null && datum.getActiveCount() > 0) {
                        try {

                            JSONObject object = new JSONObject();
                            JSONObject data = new JSONObject();
                            data.put("con_id", datum.getConId());
                            data.put("comp_id", "1");
                            data.put("utoken", utoken);

                            if (datum.getActivePlayers() != null && datum.getActivePlayers().size() > 0) {
                                data.put("team_name", datum.getActivePlayers().get(0).getTeamName());
                                data.put("wait_user_id", datum.getActivePlayers().get(0).getUserId());
                            }
                            object.put("data", data);
                            object.put("en", "display_oppo_user_name");
                            Logger.debug("resp", "req:  display_oppo_user_name :  " + object);

                            socketClient.emit("req", object.toString());

                        } catch (JSONException e) {
                            throw new RuntimeException(e);

                        }

                    }

                    String jsonString = jsonObjectGame.toString();
                    rejoinEnabled = true;
                    Intent intent = new Intent(RummyContestActivity.this, UnityPlayerActivity.class).putExtra("userData", jsonString);
                    resultLauncher.launch(intent);
                    detachSocketListeners();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Handles the update dialog's main button by its label. Download asks for the storage or media
     * permissions. Once all are granted, on Android 11 (R) and above without all-files access, the
     * first tap opens that settings screen with request code 1234 and onActivityResult starts the
     * download. Later taps, or access already granted, start AppDownloadTask on the APK URL at
     * once. Any other label closes the dialog and goes back.
     */
    private void onUpdateDownloadClick(Button btnDownload, JSONObject userData, View view) {
        String downloadText = btnDownload.getText().toString();
        if (downloadText.trim().equalsIgnoreCase("Download")) {
            String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? mediaPermissions : storagePermissions;
            DexterBuilder multiPermissionListener;
            // Both branches build a listener with the same behaviour; the is_play_store_download
            // flag only picks which branch builds it.
            if (userData.optString("is_play_store_download").equalsIgnoreCase("yes")) {
                multiPermissionListener = Dexter.withActivity((Activity) context)
                        .withPermissions(
                                permissions
                        ).withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                // Continuing at once moves straight to the system permission
                                // dialog without a custom rationale screen.
                                permissionToken.continuePermissionRequest();
                            }

                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        if (!Environment.isExternalStorageManager()) {
                                            if (!manageStorageRequested) {
                                                RummyContestActivity.this.userData = userData;
                                                manageStorageRequested = true;

                                                Intent intent = new Intent();
                                                intent.setAction(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                                Uri uri = Uri.parse("package:com.lannoza");
                                                intent.setData(uri);
                                                startActivityForResult(intent, 1234);

                                            } else {
                                                new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
                                            }
                                        } else {
                                            new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
                                        }
                                    } else {
                                        new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
                                    }

                                }
                                // A permanent denial is only logged here.
                                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                    Logger.debug(className, "onPermissionsChecked: ");
                                }

                            }

                        });
            } else {
                multiPermissionListener = Dexter.withActivity((Activity) context)
                        .withPermissions(
                                permissions
                        ).withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }

                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        if (!Environment.isExternalStorageManager()) {
                                            if (!manageStorageRequested) {
                                                RummyContestActivity.this.userData = userData;
                                                manageStorageRequested = true;

                                                Intent intent = new Intent();
                                                intent.setAction(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                                Uri uri = Uri.parse("package:com.lannoza");
                                                intent.setData(uri);
                                                startActivityForResult(intent, 1234);

                                            } else {
                                                new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
                                            }
                                        } else {
                                            new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
                                        }
                                    } else {
                                        new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
                                    }
                                }
                                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                    Logger.debug(className, "onPermissionsChecked: ");
                                }
                            }
                        });
            }
            // onSameThread makes Dexter deliver its callbacks on the calling thread, here the main
            // thread.
            multiPermissionListener.onSameThread().check();


        } else {
            // Any label other than Download reaches this branch.
            updateDialog.dismiss();
            onBackPressed();
        }
    }

    private void onUpdateCloseClick(View view) {
        updateDialog.dismiss();
    }

    private void onUpdateExitClick(View view) {
        updateDialog.dismiss();
        finish();

    }

    // ---- End click delegates --------------------------------------------------

    private void registerSocketListeners() {
        // Removing the handlers first keeps a repeated registration from adding duplicates. Both
        // events reach the adapter and dialogs through UI-thread hops.
        detachSocketListeners();
        socketClient.on("getWaitDatOnApp", this::onWaitDataReceived);
        socketClient.on("getPlayerDetails", this::runPlayerDetailsOnUi);
    }

    private void detachSocketListeners() {
        // With keepSocketOpen set, the handlers stay attached. Otherwise off removes every handler
        // for each event.
        if (!keepSocketOpen) {
            if (socketClient != null) {
                socketClient.off("getWaitDatOnApp");
                socketClient.off("getPlayerDetails");
            }
        }
    }

    /**
     * Shown when the token request answers with code 1005. It names the game whose game code
     * matches the payload's game_type; the last match wins, and the name is empty if none matches.
     * It offers OK, which also closes this screen. Nothing is shown when allGames is empty.
     */
    private void showRejoinInProgressDialog(JSONObject jsonObject) {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.rejoin_dialog);
        dialog.setCancelable(false);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.winnerNameTV);
        TextView txtCondition = (TextView) dialog.findViewById(R.id.txtCondition);
        txtTitle.setText("Game in-Progress");
        if (allGames != null && allGames.size() > 0) {
            String gName = "";
            for (Game lGame : allGames) {
                if (lGame.getGameCode().equalsIgnoreCase(jsonObject.optString("game_type"))) {
                    gName = lGame.getName();
                }
            }
            txtCondition.setText("Your last " + gName + " game is in-progress. Press OK and Go into " + gName + " Game to re-join.");
            imgClose.setOnClickListener(v -> dismissDialogOnClick(dialog, v));
            btnYes.setOnClickListener(v -> dismissAndExit(dialog, v));
            dialog.show();

        }

    }

    /**
     * Rebuilds contestList from the response's data array, then replaces the socket. Each contest
     * row starts unavailable, receives the asset folder, and for rummy games copies its spot count
     * into no_spot. A limited row becomes available when its first spot limit has fewer booked
     * spots than total, for example 3 booked of 5. After that, the old socket is closed, a new one
     * is created, connected and given fresh handlers, and it is asked for waiting players in the
     * selected mode.
     */
    private void processContestList(JSONObject response) {
        contestList.clear();
        JSONArray dataArray = response.optJSONArray("data");
        ArrayList<GameContestModel> tempList = new ArrayList<>();
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject currentObj = dataArray.optJSONObject(i);
            GameContestModel contestModel = gson.fromJson(currentObj.toString(), GameContestModel.class);
            for (int j = 0; j < contestModel.getDatums().size(); j++) {
                GameContestModel.Datum datum = contestModel.getDatums().get(j);
                datum.setSpotAvailable(false);
                datum.setAsset_type(assetFolder);
                if (game.getGameType().equalsIgnoreCase("rummy")) {
                    datum.setNo_spot(datum.getNoSpot());
                }

                if (datum.getLimitedFlag() != null) {
                    if (datum.getLimitedFlag().equalsIgnoreCase("yes") && datum.getSpotLimits().size() > 0) {
                        if (Integer.parseInt(datum.getSpotLimits().get(0).getBookedSpots()) < Integer.parseInt(datum.getSpotLimits().get(0).getTotalSpots())) {
                            datum.setSpotAvailable(true);
                        }
                    }
                }
            }
            tempList.add(contestModel);
        }
        contestList.addAll(tempList);
        contestAdapter.notifyDataSetChanged();

        try {
            IO.Options socketOptions = new IO.Options();

            // Each list load closes the previous socket, so only one connection is open at a time.
            if (socketClient != null) socketClient.close();
            socketClient = IO.socket(socketUrl, socketOptions);
            connectSocket();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        registerSocketListeners();
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("rummy_mode", selectedSubType.getName());
            jsonObject.put("data", data);
            jsonObject.put("en", "getWaitDatOnApp");
            Logger.debug("resp", "getWaitDatOnApp    " + jsonObject);
            // Emits made before the connection completes are buffered by the Socket.IO client and
            // sent once it connects.
            socketClient.emit("getWaitDatOnApp", jsonObject.toString());
            // getPlayerDetails is requested only on the first load. Later loads register the
            // handler again but send no new request.
            if (!listenersStarted) {
                listenersStarted = true;
                sendPlayerDetailsRequest();
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }


    }

    /**
     * Builds the join confirmation for a contest and utoken. It replaces confirmDialog and
     * repoints the shared button-row and progress fields at this dialog before
     * downloadAssetsIfNeeded runs, because the download task updates those views. Point and raise
     * modes label the prize Point/Value; any other mode, or an empty one, shows Win.
     */
    private void showConfirmJoinDialog(GameContestModel.Datum datum, String utoken) {
        confirmDialog = new Dialog(this);
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        confirmDialog.setContentView(R.layout.confirm_dialog);

        Button btnYes = (Button) confirmDialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) confirmDialog.findViewById(R.id.btnNo);
        TextView txtLblWin = (TextView) confirmDialog.findViewById(R.id.txtLblWin);
        TextView txtEntry = (TextView) confirmDialog.findViewById(R.id.txtEntry);
        txtEntry.setSelected(true);

        TextView txtWin = (TextView) confirmDialog.findViewById(R.id.txtWin);
        txtWin.setSelected(true);

        layButtons = (LinearLayout) confirmDialog.findViewById(R.id.layBtn);

        layProgress = (LinearLayout) confirmDialog.findViewById(R.id.layProgress);
        TextView txtCondition = confirmDialog.findViewById(R.id.txtCondition);
        txtProgress = (TextView) confirmDialog.findViewById(R.id.txtProgress);
        progressBar = (ProgressBar) confirmDialog.findViewById(R.id.progress);
        // Webview games skip the asset download.
        if (!game.getGameType().equalsIgnoreCase("webview")) {
            downloadAssetsIfNeeded();
        }

        String name;
        if (!TextUtils.isEmpty(datum.getGameMode())) {
            if (datum.getGameMode().equalsIgnoreCase("point") || datum.getGameMode().equalsIgnoreCase("raise")) {
                name = "Point/Value :";
            } else {
                name = "Win :";
            }
        } else {
            name = "Win : ";
        }
        txtLblWin.setText(name);

        // Shows the terms text from the last contest-list reply, which is also the announcement
        // strip text.
        txtCondition.setText(tncText);

        txtEntry.setText(getResources().getString(R.string.rs) + datum.getEntryFee());
        txtWin.setText(getResources().getString(R.string.rs) + datum.getWinningAmount());
        confirmDialog.setOnDismissListener(RummyContestActivity::onConfirmDismissNoop);
        btnNo.setOnClickListener(this::onConfirmCancelClick);
        btnYes.setOnClickListener(v -> onConfirmJoinClick(datum, utoken, v));
        confirmDialog.show();
    }

    /**
     * Alerts the user that storage access is required and offers the app's settings page with
     * request code 2242. onActivityResult reacts only to 1234, so coming back from that page
     * starts nothing. The alert cannot be cancelled, and permissionDenied stays true until Access
     * is pressed.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Permission Denied");
        builder.setMessage("Without internal storage access permission the app is unable play this game.");
        builder.setPositiveButton("Access", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionDenied = false;
                // Send user to app settings to enable permission
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 2242);
            }
        });
        builder.setCancelable(false);
        builder.show();
        permissionDenied = true;
    }

    /**
     * Shows the update dialog unless one is already showing. force_update hides the close icon and
     * adds Exit next to Download. normal_update allows closing and has no Exit. maintenance shows
     * only Exit. Any other update_type keeps the layout's default texts and visibility. The
     * message is rendered from HTML.
     */
    private void showUpdateDialog(JSONObject userData) {
        if (updateDialog == null || !updateDialog.isShowing()) {
            updateDialog = new Dialog(this);
            updateDialog.setContentView(R.layout.ludo_app_update_dialog);
            updateDialog.setCancelable(false);

            TextView txtTitle = (TextView) updateDialog.findViewById(R.id.txtTitle);
            TextView txtMsg = (TextView) updateDialog.findViewById(R.id.txtMsg);
            txtMsg.setText(Html.fromHtml(userData.optString("update_message")));

            ImageView imgClose = (ImageView) updateDialog.findViewById(R.id.imgClose);
            Button btnDownload = (Button) updateDialog.findViewById(R.id.btnDownload);
            Button txtPlay = (Button) updateDialog.findViewById(R.id.txtPlay);

            if (userData.optString("update_type").equalsIgnoreCase("force_update")) {
                txtTitle.setText("App Update");
                imgClose.setVisibility(View.GONE);
                txtPlay.setVisibility(View.VISIBLE);
                txtPlay.setText("Exit");
                btnDownload.setText("Download");
            } else if (userData.optString("update_type").equalsIgnoreCase("normal_update")) {
                txtTitle.setText("App Update");
                imgClose.setVisibility(View.VISIBLE);
                txtPlay.setVisibility(View.GONE);
                btnDownload.setText("Download");
            } else if (userData.optString("update_type").equalsIgnoreCase("maintenance")) {
                txtTitle.setText("Under Maintenance");
                imgClose.setVisibility(View.GONE);
                txtPlay.setVisibility(View.VISIBLE);
                txtPlay.setText("Exit");
                btnDownload.setVisibility(View.GONE);
                btnDownload.setText("Exit");
            }
            btnDownload.setOnClickListener(v -> onUpdateDownloadClick(btnDownload, userData, v));
            imgClose.setOnClickListener(this::onUpdateCloseClick);
            txtPlay.setOnClickListener(this::onUpdateExitClick);

            // Adjust dialog size programmatically
            Window window = updateDialog.getWindow();
            // Width fills the screen and height follows the content.
            window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
            );
            window.setBackgroundDrawableResource(android.R.color.transparent);
            updateDialog.show();
        }
    }

    /**
     * Makes sure the game asset exists at the files path plus assetFolder plus the last segment of
     * assetUrl, and downloads it when missing. An existing file is kept only if the
     * download-status preference says the last download completed; otherwise it is deleted first.
     * During a download the dialog's buttons are hidden behind the progress row, the dialog cannot
     * be cancelled, and the status stays false until AssetDownloadTask finishes. An existing file
     * starts nothing and leaves the buttons visible.
     */
    private void downloadAssetsIfNeeded() {
        String folder_main = AppUtils.getFilesDirPath(this) + assetFolder;
        // Example: folder rummy/ and an asset URL ending in a/b/game.zip give the files path
        // followed by rummy/game.zip.
        this.assetPath = folder_main + this.lastSegment(assetUrl);

        File f = new File(folder_main);
        File file = new File(assetPath);
        if (!this.prefs.getBoolean(this.assetFolder + "_download_status")) {
            if (file.exists()) {
                file.delete();
            }
        }
        Logger.debug("appDir", "Path: " + folder_main + "\n" + assetPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        if (!file.exists()) {
            layProgress.setVisibility(View.VISIBLE);
            layButtons.setVisibility(View.GONE);
            confirmDialog.setCancelable(false);
            this.prefs.putBoolean(this.assetFolder + "_download_status", false);
            String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? mediaPermissions : storagePermissions;
            Dexter.withContext(this)
                    .withPermissions(permissions)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            permissionToken.continuePermissionRequest();
                        }


                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                // With permission granted, files in the folder whose names do not
                                // contain the current asset name are deleted, removing earlier
                                // assets before the new download.
                                if (f.isDirectory()) {
                                    String[] children = f.list();
                                    if (children != null) {
                                        for (int i = 0; i < children.length; i++) {
                                            String asset = children[i];
                                            if (!asset.contains(lastSegment(assetUrl))) {
                                                new File(f, children[i]).delete();
                                            }
                                        }
                                    }
                                }

                                new AssetDownloadTask(assetPath, txtProgress, progressBar, confirmDialog, layButtons, layProgress).execute(assetUrl);

                            } else if (!multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }
                            }
                            if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                if (!permissionDenied) {
                                    showPermissionDeniedDialog();
                                }
                            }
                        }


                    }).check();

        }
    }

    /**
     * Offers a rejoin for the contest whose con_id matches the payload, ignoring case. The last
     * match wins, and nothing happens if the contest is not in the loaded list. Any showing dialog
     * is closed and replaced by the rejoin dialog without a close icon. The shared progress fields
     * are repointed at it, and the asset is checked before it is shown. rejoinBlocked suppresses
     * the show.
     */
    private void showRejoinPrompt(JSONObject jsonObject) {
        String utoken = jsonObject.optString("utoken");
        GameContestModel.Datum finalDatum = null;
        if (contestList != null) {
            for (int j = 0; j < contestList.size(); j++) {
                GameContestModel contestModel = contestList.get(j);
                if (contestModel != null && contestModel.getDatums().size() > 0) {
                    for (int k = 0; k < contestModel.getDatums().size(); k++) {
                        GameContestModel.Datum datum = contestModel.getDatums().get(k);
                        if (datum.getConId().equalsIgnoreCase(jsonObject.optString("con_id"))) {
                            finalDatum = datum;
                        }
                    }
                }
            }
        }
        if (finalDatum != null) {
            GameContestModel.Datum tempDatum = finalDatum;
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = new Dialog(this);
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            confirmDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            confirmDialog.setContentView(R.layout.rejoin_dialog);
            confirmDialog.setCancelable(false);
            Button btnYes = (Button) confirmDialog.findViewById(R.id.btnYes);
            ImageView imgClose = confirmDialog.findViewById(R.id.imgClose);
            imgClose.setVisibility(View.GONE);

            layButtons = (LinearLayout) confirmDialog.findViewById(R.id.layBtn);
            layProgress = (LinearLayout) confirmDialog.findViewById(R.id.layProgress);
            txtProgress = (TextView) confirmDialog.findViewById(R.id.txtProgress);
            progressBar = (ProgressBar) confirmDialog.findViewById(R.id.progress);

            if (!game.getGameType().equalsIgnoreCase("webview")) {
                downloadAssetsIfNeeded();
            }

            confirmDialog.setOnDismissListener(RummyContestActivity::noOpDismiss);
            JSONObject jsonObject1 = jsonObject;
            imgClose.setOnClickListener(this::onRejoinCloseClick);
            btnYes.setOnClickListener(v -> onRejoinYesClick(tempDatum, utoken, jsonObject1, v));
            if (!rejoinBlocked) {
                confirmDialog.show();
            }
        }
    }

    /**
     * Starts the connection for the socket just created in processContestList.
     */
    private void connectSocket() {
        socketClient.connect();
    }

    /**
     * Asks the server for this user's player details. The reply, handled by
     * onPlayerDetailsReceived, may carry a utoken for an unfinished game.
     */
    private void sendPlayerDetailsRequest() {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("userId", prefs.getUser().getUserId());
            data.put("token_no", prefs.getUser().getTokenNo());
            jsonObject.put("data", data);
            jsonObject.put("en", "getPlayerDetails");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        socketClient.emit("getPlayerDetails", jsonObject.toString());
    }

    /**
     * Returns the text after the last slash: a/b/c.zip gives c.zip. A value without a slash is
     * returned whole, because lastIndexOf gives -1, and a trailing slash gives an empty string.
     */
    private String lastSegment(String value) {
        int lastIndex = value.lastIndexOf('/');
        return value.substring(lastIndex + 1);
    }


    /**
     * Posts the user, game, selected mode, token and location to the contest-list endpoint. A
     * successful reply sets the announcement text, runs the update check and then hands the list
     * to processContestList. A failed reply with code 1000 blocks rejoins and closes any open
     * confirm dialog.
     */
    public void fetchContestList() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", prefs.getUser().getUserId());
            object.put("game_id", game.getGameCode());
            object.put("game_mode", selectedSubType.getName());
            object.put("comp_id", "1");
            object.put("bundle_id", "com.lannoza");
            object.put("token_no", MyApp.userToken);
            object.put("stateName", MyApp.city);
            object.put("lat", MyApp.latitude);
            object.put("lng", MyApp.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug(className, "getContestList: " + object.toString());

        ApiResponseHandler.postJsonPlain(context, true, ApiManager.RUMMY_CONTEST_LIST, object, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int responseCode) {
                Logger.debug("TAG", "getRummyContestList: " + response.toString());
                if (response.optBoolean("status")) {
                    tncText = response.optString("tnc");

                    // An empty tnc hides the announcement strip.
                    if (TextUtils.isEmpty(tncText)) {
                        txtAnnounce.setVisibility(View.GONE);
                    } else {
                        txtAnnounce.setVisibility(View.VISIBLE);
                        txtAnnounce.setText(tncText);

                    }

                    // force_update with v above 1, and maintenance, show the dialog and stop here,
                    // so the list is not loaded. normal_update with v above 1 shows the dialog but
                    // still loads the list.
                    JSONObject obj_update = response.optJSONObject("ludo_update_check_android");
                    if (obj_update.optString("update_type").equalsIgnoreCase("force_update")) {
                        if (AppUtils.parseIntSafe(obj_update.optString("v")) > 1) {
                            showUpdateDialog(obj_update);
                            return;
                        }

                    } else if (obj_update.optString("update_type").equalsIgnoreCase("normal_update")) {
                        if (AppUtils.parseIntSafe(obj_update.optString("v")) > 1) {
                            showUpdateDialog(obj_update);
                        }
                    } else {
                        if (obj_update.optString("update_type").equalsIgnoreCase("maintenance")) {
                            showUpdateDialog(obj_update);
                            return;
                        }

                    }
                    processContestList(response);
                } else {
                    if (responseCode == 1000) {
                        rejoinEnabled = false;
                        rejoinBlocked = true;
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }

                    }
                }
            }

            @Override
            public void onStatus(String status, int responseCode) {

            }
        });
    }

    /**
     * Fetches the game's rules. Text rules open in a non-cancellable bottom sheet, shown only when
     * tnc_dtls is non-empty. Any other tnc_type treats tnc_dtls as a web address and opens
     * WebviewActivity. A failed reply toasts its msg and, for code 1000, blocks rejoins.
     */
    public void fetchTncRules() {

        JSONObject paramObject = new JSONObject();
        try {

            paramObject.put("game_id", game.getGameCode());
            paramObject.put("comp_id", "1");
            paramObject.put("game_type", "games");
            paramObject.put("lb_cat_id", "");
            paramObject.put("lb_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug(className, paramObject.toString());

        ApiResponseHandler.postJson(context, true, ApiManager.GAMES_TNC, paramObject, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int responseCode) {
                Logger.debug("TAG", "gamesTncGetFF: " + response.toString());
                if (response.optBoolean("status")) {
                    JSONObject resultObj = response.optJSONObject("data");

                    if (resultObj.optString("tnc_type").equalsIgnoreCase("Text")) {
                        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.ludo_tnc_dialog, null);
                        BottomSheetDialog dialog = new BottomSheetDialog(context);
                        dialog.setContentView(view);
                        dialog.setCancelable(false);
                        ((View) view.getParent()).setBackgroundResource(android.R.color.white);

                        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                        TextView txtTnc = (TextView) view.findViewById(R.id.txtTnc);
                        ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);
                        txtTitle.setText(game.getName() + " Rules");
                        imgClose.setOnClickListener(v -> dismissSheet(dialog, v));

                        if (!TextUtils.isEmpty(resultObj.optString("tnc_dtls"))) {
                            txtTnc.setText(resultObj.optString("tnc_dtls"));
                            dialog.show();
                        }

                    } else {
                        Intent intent = new Intent(context, WebviewActivity.class).putExtra("web_url", resultObj.optString("tnc_dtls")).putExtra("title", game.getName() + " Rules");
                        RummyContestActivity.this.startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
                    if (responseCode == 1000) {
                        rejoinEnabled = false;
                        rejoinBlocked = true;
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }

                    }

                }
            }

            @Override
            public void onStatus(String status, int responseCode) {

            }
        });

    }

    /**
     * Refreshes the user from the server without a loader, stores the total balance and redraws
     * the wallet. Example with bonus enabled: deposit 100, winning 50, borrowed 0, rewards 10 and
     * bonus 5 give 165; without bonus, rewards are left out and the total is 155. Only a reply
     * with status true and code 200 updates anything; code 1000 blocks rejoins.
     */
    @SuppressLint("DefaultLocale")
    public void refreshUserBalance() {
        JSONObject object = new JSONObject();
        try {

            object.put("user_id", prefs.getUser().getUserId());
            object.put("token_no", prefs.getUser().getTokenNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(className, "PARAM onSuccessResult: " + object.toString());
        ApiResponseHandler.postJson(context, false, ApiManager.USER_DETAIL, object, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int responseCode) {
                Logger.debug(className, "USER onSuccessResult: " + response.toString());
                if (response.optBoolean("status")) {
                    if (response.optString("code").equals("200")) {
                        JSONObject jsonObject = response.optJSONObject("data");

                        UserModel userModel = gson.fromJson(jsonObject.toString(), UserModel.class);
                        float balance = 0f;
                        if (AppConfig.bonusEnabled) {
                            balance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBorrowedBalance());
                            balance = balance + AppUtils.parseFloatSafe(userModel.getRewardsBalance()) + AppUtils.parseFloatSafe(userModel.getBonusBal());
                        } else {
                            balance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBorrowedBalance()) + AppUtils.parseFloatSafe(userModel.getBonusBal());
                        }

                        userModel.setTotalBalance(balance);
                        prefs.saveUser(userModel);
                        bindWalletViews();
                    }
                } else {
                    if (responseCode == 1000) {
                        rejoinEnabled = false;
                        rejoinBlocked = true;
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }

                    }

                }
            }

            @Override
            public void onStatus(String status, int responseCode) {
            }
        });
    }

    /**
     * Refreshes the balance from the server, with a loader, just before joining. The total is
     * computed as in refreshUserBalance. Any reply with status true continues, even without code
     * 200: ludo and webview games go straight to the confirm dialog with an empty utoken, and
     * other types request a utoken first.
     */
    public void verifyBalanceThenJoin(GameContestModel.Datum datum) {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", prefs.getUser().getUserId());
            object.put("token_no", prefs.getUser().getTokenNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiResponseHandler.postJson(context, true, ApiManager.USER_DETAIL, object, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int responseCode) {
                Logger.debug(className, "USER onSuccessResult: " + response.toString());
                if (response.optBoolean("status")) {
                    if (response.optString("code").equals("200")) {
                        JSONObject jsonObject = response.optJSONObject("data");

                        UserModel userModel = gson.fromJson(jsonObject.toString(), UserModel.class);
                        float balance = 0f;
                        if (AppConfig.bonusEnabled) {
                            balance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBorrowedBalance());
                            balance = balance + AppUtils.parseFloatSafe(userModel.getRewardsBalance()) + AppUtils.parseFloatSafe(userModel.getBonusBal());
                        } else {
                            balance = AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(userModel.getWinBal()) + AppUtils.parseFloatSafe(userModel.getBorrowedBalance()) + AppUtils.parseFloatSafe(userModel.getBonusBal());
                        }

                        userModel.setTotalBalance(balance);
                        prefs.saveUser(userModel);
                    }
                    if (game.getGameType().equalsIgnoreCase("ludo") || game.getGameType().equalsIgnoreCase("webview")) {
                        showConfirmJoinDialog(datum, "");
                    } else {
                        requestUserTokenAndJoin(datum);
                    }
                } else {
                    if (responseCode == 1000) {
                        rejoinEnabled = false;
                        rejoinBlocked = true;
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }

                    }

                }
            }

            @Override
            public void onStatus(String status, int responseCode) {

            }
        });
    }

    /**
     * Requests a game utoken for the contest from the game's test or live token URL, sending
     * contest, device and user details. Code 1005 shows the in-progress dialog. Otherwise, a true
     * status passes data.utoken to the confirm dialog, and a false one shows msg in a snackbar
     * and, for code 1000, blocks rejoins. An empty token URL means no request and no dialog.
     */
    public void requestUserTokenAndJoin(GameContestModel.Datum datum) {
        JSONObject object = new JSONObject();
        try {
            object.put("comp_id", "1");
            object.put("user_id", prefs.getUser().getUserId());
            object.put("header", new JSONObject(AppUtils.buildApiHeaders()));

            object.put("entry_fee", datum.getEntryFee());
            object.put("no_of_spot", datum.getNoOfSpot());
            object.put("con_id", datum.getConId());
            object.put("dist_amt", datum.getWinningAmount());
            object.put("commission", datum.getCommission());
            object.put("is_public", "Yes");
            object.put("game_code", game.getGameCode());

            object.put("phone_u_id", MyApp.androidId);
            object.put("fcm_id", MyApp.fcmId);
            object.put("mobile_os", MyApp.platform);
            object.put("mobile_model_name", MyApp.deviceModel);

            // Raise mode, matched ignoring case, adds a fixed raise_detail block.
            if (datum.getGameMode().equalsIgnoreCase("Raise")) {
                JSONObject jsonObjectRaise = new JSONObject();
                jsonObjectRaise.put("max", "0.1");
                jsonObjectRaise.put("raise", "0.01");
                jsonObjectRaise.put("min", "0.05");
                object.put("raise_detail", jsonObjectRaise);
            }

            object.put("game_mode_sub_type", datum.getGameModeSubType());
            object.put("game_mode", datum.getGameMode());
            object.put("user_avatar", prefs.getUser().getImageUrl());
            object.put("game_type", game.getGameCode());
            object.put("game_type_name", game.getGameTypeName());
            object.put("display_name", prefs.getUser().getUserName());
            object.put("team_name", prefs.getUser().getUserName());
            object.put("is_auto_game_start", autoStart);
            object.put("is_contest_waiting", contestWaiting);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "";
        if (AppConfig.isTestMode) {
            url = game.getTestTokenUrl();
        } else {
            url = game.getTokenUrl();
        }
        Logger.debug(className, "getUserToken param: " + object.toString() + "   " + url);

        if (!TextUtils.isEmpty(url)) {
            ApiResponseHandler.postJsonPlain(context, true, url, object, new ResponseListener() {
                @Override
                public void onItem(JSONObject response, int responseCode) {
                    Logger.debug(className, "getUserToken onSuccessResult: " + response.toString());

                    if (response.optInt("code") == 1005) {
                        showRejoinInProgressDialog(response.optJSONObject("data"));
                    } else {
                        if (response.optBoolean("status")) {
                            String utoken = response.optJSONObject("data").optString("utoken");

                            showConfirmJoinDialog(datum, utoken);

                        } else {
                            AppUtils.showErrorSnackbar(RummyContestActivity.this.context, response.optString("msg"));
                            if (responseCode == 1000) {
                                rejoinEnabled = false;
                                rejoinBlocked = true;
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }

                            }
                        }
                    }


                }

                @Override
                public void onStatus(String status, int responseCode) {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1234 is the all-files access screen opened from the update dialog. The APK
        // download starts whatever the result code is.
        if (requestCode == 1234) {
            // Continue APK download after returning from settings
            new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
        }
    }

    /**
     * Downloads one asset URL to filePath on a background thread and publishes whole-number
     * percentages to the dialog's bar and label. On completion it records success in the
     * download-status preference and swaps the progress row back for the buttons. The views passed
     * in belong to the dialog that started the task.
     */
    class AssetDownloadTask extends AsyncTask<String, String, String> {
        private String filePath;
        TextView percentText;
        ProgressBar progressView;
        Dialog loadingDialog;
        LinearLayout buttonsLayout;
        LinearLayout progressLayout;
        /**
         * Set when any exception ends the transfer, so onPostExecute leaves the status false.
         */
        private boolean downloadFailed = false;

        public AssetDownloadTask(String filePath, TextView percentText, ProgressBar progressView, Dialog loadingDialog, LinearLayout buttonsLayout, LinearLayout progressLayout) {
            this.filePath = filePath;
            this.percentText = percentText;
            this.progressView = progressView;
            this.loadingDialog = loadingDialog;
            this.progressLayout = progressLayout;
            this.buttonsLayout = buttonsLayout;
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {

                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();
                // Reads in 1024-byte chunks through an 8 KB buffer.
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(filePath);

                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percentage is computed in long arithmetic before the cast, so large
                    // files do not overflow: 500000 of 2000000 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                downloadFailed = true;
                prefs.putBoolean(assetFolder + "_download_status", false);
                e.getMessage();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String unused) {
            // A failed download keeps the status false so the asset is fetched again
            if (!downloadFailed) {
                prefs.putBoolean(assetFolder + "_download_status", true);
            }
            if (loadingDialog != null) {
                // The dialog becomes cancellable again and its buttons return whether or not the
                // download succeeded.
                loadingDialog.setCancelable(true);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            if (buttonsLayout != null) {
                buttonsLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            if (progressView != null) {
                // Each published value is the decimal string built in doInBackground.
                progressView.setProgress(Integer.parseInt(progress[0]));
            }
            if (percentText != null) {
                percentText.setText(Integer.parseInt(progress[0]) + " %");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * Opens or closes the wallet panel with slide animations.
     */
    public void toggleWalletPanel() {
        // Clearing both animations first cancels any slide still running before the new one
        // starts. Opening also resets the breakdown arrow and the More label. This needs
        // bindWalletViews to have run, because it sets the views and animations used here.
        layWalletMain.clearAnimation();
        layBal.clearAnimation();

        if (layWallet.getVisibility() == View.GONE) {
            // Slide in and show
            layWallet.setVisibility(View.VISIBLE);
            layWalletMain.startAnimation(slideDownAnim);

            imgShowBalance.setImageResource(R.drawable.down_round_primary);
            txtMoreLabel.setText("More");
        } else {
            // Hide and slide out
            layWallet.setVisibility(View.GONE);
            layWalletMain.startAnimation(slideUpAnim);

        }
    }

}
