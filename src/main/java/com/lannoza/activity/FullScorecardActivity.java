/*
 * Shows one match's live score screen. The header holds team names, logos, start time, status, the
 * current batters and bowler, and the balls of the latest over; below it sits a three-tab pager
 * for scorecard, commentary and overs fragments. The match arrives as a serialized intent extra.
 * onCreate binds the views, then starts three POST requests: players saved into the session,
 * innings parsed into the shared AppConfig.scoreList, and a score summary that refreshes the
 * stored match and the innings score rows. Innings lists reach showScores from the score request
 * and from the fragment callbacks, and every showScores call ends by requesting the summary again.
 */
package com.lannoza.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.MatchModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.model.ScoreModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.session.SessionManager;

import app.trading.CommentaryFragment;
import app.trading.OversFragment2;
import app.trading.ScorecardFragment2;

import app.util.Logger;
import app.util.AppConfig;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the three tab fragments, so any of them can hand a list of
 * innings back to this screen; all three callbacks forward to showScores.
 */
public class FullScorecardActivity extends AppCompatActivity implements
        CommentaryFragment.CommentaryListener,
        OversFragment2.OversListener,
        ScorecardFragment2.ScoreListener {

    /**
     * Tab captions in pager order; index 0, 1 and 2 must line up with the positions handled in
     * ScorecardPagerAdapter.createFragment.
     */
    private final List<String> tabTitles = new ArrayList<>();
    public TabLayout tabLayout;
    ViewPager2 viewPager;
    /**
     * These fragment fields are assigned inside createFragment when the pager builds each page, so
     * they stay null until that page has been created.
     */
    ScorecardFragment2 scorecardFragment;

    CommentaryFragment commentaryFragment;
    OversFragment2 oversFragment;

    private SessionManager session;
    private Context context;
    private TextView toolbarTitle;
    private TextView team1ShortName;
    private TextView team2ShortName;
    private TextView matchTime;
    private TextView team1Name;
    private TextView team2Name;
    private TextView matchStatus;
    private LinearLayout bowlLayout;
    private TextView bowlerName;
    private TextView bowlerDesc;
    private CircleImageView team1Img;
    private CircleImageView team2Img;
    private LinearLayout team1Inn1Layout;
    private LinearLayout team2Inn1Layout;
    private LinearLayout team1Inn2Layout;
    private LinearLayout team2Inn2Layout;
    private TextView team2Inn1Label;
    private TextView team1Inn1Label;
    private TextView team2Inn2Label;
    private TextView team1Inn2Label;
    private TextView team2Inn2Score;
    private TextView team2Inn1Score;
    private TextView team1Inn1Score;
    private TextView team1Inn2Score;
    private TextView team2OtherScore;
    private TextView team1OtherScore;
    private TextView batsman2Score;
    private TextView batsman1Score;
    private TextView matchStatusText;
    private LinearLayout scoreLayout;
    private LinearLayout scoreCrickLayout;
    private LinearLayout batLayout;
    private TextView batsman2;
    private TextView batsman1;
    private ImageView backButton;
    private Gson gson;
    private MatchModel match;
    private LinearLayout team1Inn1o2Layout, team1Inn1o1Layout;
    /**
     * Together with the match's trade flag, this gates which pages createFragment builds; it is
     * not reassigned anywhere in this class.
     */
    String matchFlag = "1";
    String userRole = "";
    private String tag = "FullScorecardActivity";


    /**
     * Copies the incoming configuration and pins fontScale to 1.0, so this screen's text sizes
     * ignore the system font-size setting. The override has to be applied here, before onCreate
     * inflates the layout and resources are read.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = 1.0f;
        applyOverrideConfiguration(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_scorecard);
        session = new SessionManager(FullScorecardActivity.this);

        context = this;
        gson = new Gson();
        // If the extra is absent, match stays null, yet initViews and every request read it right
        // away, so the launching intent must carry a MatchModel under this key.
        if (getIntent().hasExtra("matchModel")) {
            match = (MatchModel) getIntent().getSerializableExtra("matchModel");
        }
        // initViews must run first, because setListeners attaches to backButton and tabLayout,
        // which only initViews looks up.
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared innings list so a later screen does not read this match's scores after
        // the activity is gone.
        AppConfig.scoreList = new ArrayList<>();
    }

    private void initViews() {
        userRole = session.getUserRole();
        // loadPlayers touches no views and only writes to the session, so it can start before any
        // findViewById call.
        loadPlayers();
        backButton = findViewById(R.id.toolbar_back);
        toolbarTitle = findViewById(R.id.toolbar_title);
        team1Inn1Label = findViewById(R.id.team1_inn1_label);
        team2Inn1Label = findViewById(R.id.team2_inn1_label);
        team1Inn2Label = findViewById(R.id.team1_inn2_label);
        team2Inn2Label = findViewById(R.id.team2_inn2_label);

        tabLayout = findViewById(R.id.joined_team_tab);
        viewPager = findViewById(R.id.viewPager);
        team2OtherScore = findViewById(R.id.team2_other_score);
        team1OtherScore = findViewById(R.id.team1_other_score);
        team1Img = findViewById(R.id.team1_img);
        team2Img = findViewById(R.id.team2_img);
        team1ShortName = findViewById(R.id.team1_sname);
        team2ShortName = findViewById(R.id.team2_sname);

        matchTime = findViewById(R.id.match_time);
        team1Name = findViewById(R.id.team1_name);
        // Selecting a TextView is what lets marquee ellipsizing scroll long text when the layout
        // asks for it; the same call is repeated on the other name and score fields below.
        team1Name.setSelected(true);
        team2Name = findViewById(R.id.team2_name);
        team2Name.setSelected(true);

        matchStatus = findViewById(R.id.match_status);
        batsman1 = findViewById(R.id.txt_batsman1);
        batsman2 = findViewById(R.id.txt_batsman2);
        batsman1.setSelected(true);
        batsman2.setSelected(true);
        bowlerDesc = findViewById(R.id.txtBowlerDesc);
        bowlerDesc.setSelected(true);
        bowlLayout = findViewById(R.id.layBowl);
        team1Inn1o2Layout = findViewById(R.id.layt1i1o2);
        team1Inn1o1Layout = findViewById(R.id.layt1i1o1);

        team1Inn1Score = findViewById(R.id.team1_inn1_score);
        team1Inn1Score.setSelected(true);
        team2Inn1Score = findViewById(R.id.team2_inn1_score);
        team2Inn1Score.setSelected(true);
        team2Inn2Score = findViewById(R.id.team2_inn2_score);
        team2Inn2Score.setSelected(true);
        team1Inn2Score = findViewById(R.id.team1_inn2_score);
        team1Inn2Score.setSelected(true);
        batsman1Score = findViewById(R.id.txt_batsman1_score);
        batsman1Score.setSelected(true);
        batsman2Score = findViewById(R.id.txt_batsman2_score);
        batsman2Score.setSelected(true);
        matchStatusText = findViewById(R.id.txt_match_status);
        matchStatusText.setSelected(true);
        bowlerName = findViewById(R.id.txtBowlerName);
        bowlerName.setSelected(true);
        scoreCrickLayout = findViewById(R.id.layScoreCrick);
        team1Inn1Layout = findViewById(R.id.layt1i1);
        team2Inn1Layout = findViewById(R.id.layt2i1);
        team2Inn2Layout = findViewById(R.id.laytt2i2);
        team1Inn2Layout = findViewById(R.id.layt1i2);
        scoreLayout = findViewById(R.id.layScore);
        batLayout = findViewById(R.id.layBat);

        tabTitles.add("Scorecard");
        tabTitles.add("Commentary");
        tabTitles.add("Overs");

        // The adapter must be set before TabLayoutMediator.attach, which requires the ViewPager2
        // to already have an adapter. The mediator then names each tab from tabTitles by position.
        viewPager.setAdapter(createPagerAdapter());
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabTitles.get(position));
            }
        }).attach();

        toolbarTitle.setText(match.getTitle());
        team1ShortName.setText(match.getTeam1ShortName());
        team2ShortName.setText(match.getTeam2ShortName());

        team1Name.setText(match.getTeam1Name());
        team2Name.setText(match.getTeam2Name());

        // Logo URLs are built from the app's image base plus documents path, with the team's image
        // name appended; team_loading is the placeholder.
        AppUtils.loadCircleImage(context, team1Img, MyApp.imageBase + MyApp.documentsPath, match.getTeam1Image(), R.drawable.team_loading);
        AppUtils.loadCircleImage(context, team2Img, MyApp.imageBase + MyApp.documentsPath, match.getTeam2Image(), R.drawable.team_loading);

        matchStatus.setText(match.getStatus());

        // The stored match timestamp is parsed in the full pattern, then split into a
        // day-month-year part and a 24-hour time part for display.
        DateFormat dp = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat dp2 = MyApp.newDateFormat("dd-MMM-yy");
        DateFormat tp = MyApp.newDateFormat("HH:mm");

        String timeStr = "";
        String dateStr = "";
        Date time;

        try {
            time = dp.parse(match.getMatchDate());
            timeStr = tp.format(time);
            dateStr = dp2.format(time);
        } catch (ParseException e) {
            Logger.debug(tag, "onBindViewHolder: " + e.toString());
            e.printStackTrace();
        }

        String dateAndTime = dateStr + " " + timeStr;

        matchTime.setText(dateAndTime);

        // Status is compared case-insensitively. A cancelled match gets a red-tinted status
        // drawable. A completed match reveals matchStatusText. Any other status leaves that view's
        // visibility as the layout defines it.
        if (match.getStatus().equalsIgnoreCase("cancelled")) {
            matchStatus.setCompoundDrawableTintList(context.getResources().
                    getColorStateList(R.color.red));
        } else if (match.getStatus().equalsIgnoreCase("completed")) {
            matchStatusText.setVisibility(View.VISIBLE);
        }

        matchStatusText.setText(match.getStatusText());

        // The default limit keeps no extra pages alive beyond ViewPager2's own RecyclerView
        // caching.
        viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        // When loadScore succeeds it calls showScores, which calls loadScoreSummary itself, so on
        // open the summary can be requested twice.
        loadScore();
        loadScoreSummary();
        AppUtils.boostPagerScrollSpeed(viewPager);
    }

    private void loadScore() {
        JSONObject params = new JSONObject();
        try {
            // Every request on this screen sends the same two keys, the match id and the logged-in
            // user's id.
            params.put("match_id", match.getMatchId());
            params.put("user_id", session.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug(tag, "getScore param: " + params.toString() + "\n" + ApiManager.GET_SCORE);

        ApiResponseHandler.postJson(context, true, ApiManager.GET_SCORE, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject body, int code) {
                try {
                    Logger.debug(tag, "getScore Score: " + body.toString());
                    // Only a true status with a non-empty innings array takes this path. It
                    // rebuilds scoreList in response order, converting each innings object through
                    // Gson into a ScoreModel, hands the list to showScores and returns early.
                    if (body.optBoolean("status")) {
                        JSONObject data = body.optJSONObject("data");
                        if (data != null && data.has("innings")) {
                            JSONArray inningsArr = data.optJSONArray("innings");
                            if (inningsArr != null && inningsArr.length() > 0) {
                                AppConfig.scoreList = new ArrayList<>();
                                for (int i = 0; i < inningsArr.length(); i++) {
                                    ScoreModel score = gson.fromJson(inningsArr.optJSONObject(i).toString(), ScoreModel.class);
                                    AppConfig.scoreList.add(score);
                                }
                                showScores(AppConfig.scoreList);
                                return;
                            }
                        }
                    }
                    // no innings available yet
                    AppConfig.scoreList = new ArrayList<>();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String status, int code) {

            }
        });
    }

    /**
     * Fetches the match lineup and stores it in the session; nothing on this screen is updated
     * from the result.
     */
    private void loadPlayers() {
        ArrayList<PlayerModel> players = new ArrayList<>();
        JSONObject params = new JSONObject();
        try {
            params.put("match_id", match.getMatchId());
            params.put("user_id", session.getUser().getUserId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiResponseHandler.postJson(context, false, ApiManager.GET_PLAYERS, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject body, int code) {
                if (body.optBoolean("status")) {
                    Logger.debug(tag, "onSuccessResult: " + body.toString());
                    JSONArray dataArr = body.optJSONArray("data");
                    // This local is named match and shadows the activity's match field inside the
                    // callback; it holds each parsed PlayerModel in turn.
                    PlayerModel match = null;

                    for (int i = 0; i < dataArr.length(); i++) {
                        try {
                            match = gson.fromJson(dataArr.getJSONObject(i).toString(), PlayerModel.class);
                            players.add(match);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The lineup is saved only when the response status is true; otherwise the
                    // session's stored players are left as they were.
                    session.saveLineupPlayers(players);
                }

            }

            @Override
            public void onStatus(String status, int code) {

            }
        });
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity triggers onDestroy, which resets the shared score list.
                FullScorecardActivity.this.finish();
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (matchFlag.equals("1") && match.getTradeEnabled().equalsIgnoreCase("yes")) {
                    if (tab.getPosition() == 2 || tab.getPosition() == 3) {

                    } else if (tab.getPosition() == 0) {

                    } else if (tab.getPosition() == 1) {

                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Builds the adapter bound to this activity, so its pages share this activity's fragment
     * manager and lifecycle.
     */
    private ScorecardPagerAdapter createPagerAdapter() {
        return new ScorecardPagerAdapter(this);
    }

    /**
     * One of the fragment callbacks; like onScoresLoaded and onCommentaryScoresReceived below, it
     * hands the innings list straight to showScores.
     */
    @Override
    public void onInningsLoaded(List<ScoreModel> innings) {
        showScores(innings);
    }

    /**
     * Fills the batter and bowler header from the last innings in the list. With no innings, or a
     * cancelled match, all six texts fall back to "-". Every call ends by requesting the score
     * summary.
     */
    public void showScores(List<ScoreModel> scores) {

        String bowlerNname = "-";
        String bowlerdesc = "-";
        String batsmanname1 = "-";
        String batsmanname2 = "-";
        String batsmanscore1 = "-";
        String batsmanscore2 = "-";


        // The cancelled check here is case-insensitive, so it matches the same statuses that tint
        // the status drawable in initViews.
        if (scores.size() > 0 && !match.getStatus().equalsIgnoreCase("Cancelled")) {

            // Reverses a copy rather than the argument, so the caller's list (AppConfig.scoreList
            // or a fragment's list) keeps its order.
            List<ScoreModel> reverseScores = new ArrayList<>(scores);
            Collections.reverse(reverseScores);
            // Both branches of the conditional give 0, so this is element 0 of the reversed copy,
            // which is the last innings of the input list. With innings A, B, C it picks C.
            ScoreModel reverseScore = reverseScores.get(scores.isEmpty()? 0 : 0);

            batsmanname1 = "-";
            batsmanname2 = "-";
            batsmanscore1 = "-";
            batsmanscore2 = "-";

            // This local shadows the session field and acts as a slot counter: 0 means the first
            // batter slot is still free, 1 means it has been filled.
            int session = 0;
            for (int i = 0; i < reverseScore.getBatsmen().size(); i++) {

                ScoreModel.Batsman batsmen = reverseScore.getBatsmen().get(i);

                // Batters are scanned in list order. The first "Not out" batter fills slot 1, and
                // each later one overwrites slot 2. With not-out batters A, B and C, the header
                // shows A and C. Scores read as runs then balls in brackets, so 45 runs off 30
                // balls gives "45 (30)".
                if (batsmen.getDismissal().equalsIgnoreCase("Not out")) {

                    if (session == 0) {
                        batsmanname1 = batsmen.getName();
                        batsmanscore1 = batsmen.getRuns() + " (" + batsmen.getBalls() + ")";
                        session = 1;
                    } else if (session == 1) {
                        batsmanname2 = batsmen.getName();
                        batsmanscore2 = batsmen.getRuns() + " (" + batsmen.getBalls() + ")";
                    }

                }
            }

            // The commentary list is also copied before reversing, and after the reverse, element
            // 0 is the last commentary of the innings. Its first ball score supplies the bowler
            // name to look up.
            List<ScoreModel.Commentary> comms = new ArrayList<>(reverseScore.getCommentaries());
            if (comms.size()>0){
                Collections.reverse(comms);
                ScoreModel.Commentary commentary = comms.get(comms.isEmpty() ? 0 : 0);
                ScoreModel.Commentary.BallScore score = commentary.getBallScores().get(0);

                bowlerdesc = "-";
                bowlerNname = "-";
                // Bowler names are matched case-insensitively, and a later match overwrites an
                // earlier one. The summary reads overs-maidens-runs-wickets; for example 4 overs,
                // 0 maidens, 28 runs and 2 wickets shows "4-0-28-2".
                for (int i = 0; i < reverseScore.getBowlers().size(); i++) {
                    ScoreModel.Bowler bowler = reverseScore.getBowlers().get(i);
                    if (score.getBowlerName().equalsIgnoreCase(bowler.getName())) {
                        bowlerNname = bowler.getDisplayName();
                        bowlerdesc = bowler.getOvers() + "-" + bowler.getMaidens() + "-" + bowler.getRunsConceded() + "-" + bowler.getWickets();
                    }
                }

                renderBalls(commentary);

                // The header texts are written only on this branch. When the innings has no
                // commentary, the batter row is hidden and the texts keep whatever an earlier call
                // set.
                bowlerDesc.setText(bowlerdesc);
                bowlerName.setText(bowlerNname);
                batsman1.setText(batsmanname1);
                batsman2.setText(batsmanname2);
                batsman1Score.setText(batsmanscore1);
                batsman2Score.setText(batsmanscore2);
                batLayout.setVisibility(View.VISIBLE);

            }else {
                batLayout.setVisibility(View.GONE);
            }
        } else {
            // Reached with no innings or a cancelled match, so every field shows "-". batLayout's
            // visibility is not changed here.
            bowlerName.setText(bowlerNname);
            bowlerDesc.setText(bowlerdesc);
            batsman1.setText(batsmanname1);
            batsman2.setText(batsmanname2);
            batsman1Score.setText(batsmanscore1);
            batsman2Score.setText(batsmanscore2);
        }

        // Runs on every call, whichever branch was taken above.
        loadScoreSummary();

    }

    /**
     * Draws one circle per ball of the given commentary into bowlLayout, each showing that ball's
     * text.
     */
    private void renderBalls(ScoreModel.Commentary com) {

        // Int sizes in LayoutParams are pixels, so each ball is a 50 by 50 px view with 5 px side
        // and bottom margins, and one params object is shared by all the ball views.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(50, 50);
        lparams.setMargins(5, 0, 5, 5);

        // Clearing first keeps repeated showScores calls from stacking another over's balls beside
        // the old ones.
        bowlLayout.removeAllViews();

        for (int i = 0; i < com.getBallScores().size(); i++) {

            ScoreModel.Commentary.BallScore score = com.getBallScores().get(i);

            TextView ballScoreTxt = new TextView(context);
            ballScoreTxt.setLayoutParams(lparams);
            ballScoreTxt.setText(score.getBall());
            ballScoreTxt.setGravity(Gravity.CENTER);
            ballScoreTxt.setTextColor(context.getResources().getColor(R.color.textPrimary));
            // setTextSize with a single float argument uses scaled pixels, and with fontScale
            // pinned to 1.0 this stays fixed.
            ballScoreTxt.setTextSize(13);
            ballScoreTxt.setTypeface(null, Typeface.BOLD);
            ballScoreTxt.setBackgroundResource(R.drawable.white_fill_circul);
            bowlLayout.addView(ballScoreTxt);
        }
    }

    /**
     * Fetches the per-innings score strings and redraws the score rows. It is started from
     * initViews and again from the end of every showScores call.
     */
    private void loadScoreSummary() {
        JSONObject body = new JSONObject();
        try {
            body.put("match_id", match.getMatchId());
            body.put("user_id", session.getUser().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, false, ApiManager.GET_SCORE_SUMMARY, body, new ResponseListener() {
            @Override
            public void onItem(JSONObject body, int code) {
                Logger.debug(tag, "onSuccessResult : " + body.toString());
                if (body.optBoolean("status")) {
                    JSONObject data = body.optJSONObject("data");
                    // Replaces the activity's match with the copy held in the session, so later
                    // reads of match (the status check in showScores, the trade flag in
                    // createFragment) use the session's version, not the intent's.
                    match = session.getMatch();
                    // optString returns an empty string for a missing key, which the checks below
                    // show as "0".
                    match.setTeam1Inn1Score(data.optString("team_1_inn_1_score"));
                    match.setTeam1Inn2Score(data.optString("team_1_inn_2_score"));
                    match.setTeam2Inn1Score(data.optString("team_2_inn_1_score"));
                    match.setTeam2Inn2Score(data.optString("team_2_inn_2_score"));

                    // The four updated scores are written back to stored preferences before the
                    // views are updated.
                    MyApp.getPrefs().saveMatch(match);

                    // For a test match, both innings rows and their labels are shown, with labels
                    // in the form "SHORT - inning1". Every empty score is displayed as "0".
                    if (match.getMatchType().equalsIgnoreCase("test")) {
                        team1Inn2Layout.setVisibility(View.VISIBLE);
                        team2Inn2Layout.setVisibility(View.VISIBLE);
                        team1Inn1Label.setVisibility(View.VISIBLE);
                        team2Inn1Label.setVisibility(View.VISIBLE);
                        team1Inn1Label.setText(match.getTeam1ShortName() + " - inning1");
                        team1Inn2Label.setText(match.getTeam1ShortName() + " - inning2");
                        team2Inn1Label.setText(match.getTeam2ShortName() + " - inning1");
                        team2Inn2Label.setText(match.getTeam2ShortName() + " - inning2");

                        if (TextUtils.isEmpty(match.getTeam1Inn1Score())) {
                            team1Inn1Score.setText("0");
                        } else {
                            team1Inn1Score.setText(match.getTeam1Inn1Score());
                        }

                        if (TextUtils.isEmpty(match.getTeam2Inn1Score())) {
                            team2Inn1Score.setText("0");
                        } else {
                            team2Inn1Score.setText(match.getTeam2Inn1Score());
                        }

                        if (TextUtils.isEmpty(match.getTeam1Inn2Score())) {
                            team1Inn2Score.setText("0");
                        } else {
                            team1Inn2Score.setText(match.getTeam1Inn2Score());
                        }

                        if (TextUtils.isEmpty(match.getTeam2Inn2Score())) {
                            team2Inn2Score.setText("0");
                        } else {
                            team2Inn2Score.setText(match.getTeam2Inn2Score());
                        }

                    } else {
                        // For other match types, the second-innings rows and the first-innings
                        // labels are hidden. First-innings scores are aligned start and end, and
                        // copied into the two other-score fields with the same "0" fallback.
                        team1Inn2Layout.setVisibility(View.GONE);
                        team2Inn2Layout.setVisibility(View.GONE);
                        team1Inn1Label.setVisibility(View.GONE);
                        team2Inn1Label.setVisibility(View.GONE);

                        if (TextUtils.isEmpty(match.getTeam1Inn1Score())) {
                            team1Inn1Score.setText("0");
                        } else {
                            team1Inn1Score.setText(match.getTeam1Inn1Score());
                        }
                        team1Inn1Score.setGravity(Gravity.START);
                        if (TextUtils.isEmpty(match.getTeam2Inn1Score())) {
                            team2Inn1Score.setText("0");
                        } else {
                            team2Inn1Score.setText(match.getTeam2Inn1Score());
                        }
                        team2Inn1Score.setGravity(Gravity.END);
                        if (TextUtils.isEmpty(match.getTeam1Inn1Score())) {
                            team1OtherScore.setText("0");
                        } else {
                            team1OtherScore.setText(match.getTeam1Inn1Score());
                        }

                        if (TextUtils.isEmpty(match.getTeam2Inn1Score())) {
                            team2OtherScore.setText("0");
                        } else {
                            team2OtherScore.setText(match.getTeam2Inn1Score());
                        }
                    }
                }
            }

            @Override
            public void onStatus(String status, int code) {

            }
        });
    }

    @Override
    public void onScoresLoaded(List<ScoreModel> mlist) {
        showScores(mlist);
    }

    @Override
    public void onCommentaryScoresReceived(List<ScoreModel> mlist) {
        showScores(mlist);
    }

    /**
     * Runs on every resume, not just the first, so each return to this screen reports the route
     * change and logs a screen view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApp.onScreenChanged(MyApp.ScreenRoute.TRADE_SCORE_CARD);
        MyApp.logScreenView(FullScorecardActivity.class, "Full Scorecard Trade", context);
    }

    /**
     * FragmentStateAdapter creates each page lazily on first display. createFragment stores each
     * new instance in the activity's fragment fields, so those fields point at the latest instance
     * the pager made.
     */
    public class ScorecardPagerAdapter extends FragmentStateAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ScorecardPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            // All three pages are built only when matchFlag is "1" and the match's trade flag
            // equals "yes", ignoring case; each page receives the current match object.
            if (matchFlag.equals("1") && match.getTradeEnabled().equalsIgnoreCase("yes")) {

                if (position == 0) {
                    return scorecardFragment = new ScorecardFragment2(match);
                }
                else if (position == 1) {
                    return commentaryFragment = new CommentaryFragment(match);
                }

                else if (position == 2) {
                    return oversFragment = new OversFragment2(match);
                }
            }
           return null;
        }

        @Override
        public int getItemCount() {
            // Fixed at three, matching the three entries in tabTitles and the positions handled in
            // createFragment.
            return 3;
        }
    }

}
