/*
 * Runs a game leaderboard screen, as an activity, in three chained network steps. First it fetches
 * the games into a spinner. Each spinner selection then fetches that game's leaderboards and
 * builds them as a row of tabs. Picking a tab loads ranked rows in pages of pageSize. onCreate
 * reads optional intent extras, then bindViews wires the views and calls loadGames, and
 * setListeners adds pull-to-refresh and paging when the scroll view reaches its bottom. The
 * callbacks share gameType, leaderboardId, offset, canLoadMore and leaderboardList, which is
 * mutated in place before each notifyDataSetChanged.
 */
package com.lannoza.activity;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.Game;
import com.lannoza.model.GameLeaderboardModel;
import com.lannoza.model.GamesResposeModel;
import com.lannoza.model.UserLeaderboardSubType;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import adapters.LeaderboardAdapter;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;
import app.util.AppUtils;
import app.util.PricePoolSheet;

public class GameLeaderboardFragment extends BaseActivity {
    private List<GameLeaderboardModel> leaderboardList;
    private LeaderboardAdapter leaderboardAdapter;
    private RecyclerView recyclerView;
    /**
     * offset is the start index sent with the next rank request. It moves forward by pageSize
     * after a full page and goes back to 0 after a short page or a new tab selection.
     */
    private int offset = 0, pageSize = 50;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * canLoadMore is true only after a full page arrived, and the scroll listener needs both it
     * and subTypeSelected before it loads more. subTypeSelected is set true in bindViews and on
     * every tab selection.
     */
    private boolean canLoadMore,subTypeSelected;
    private NestedScrollView mainScrollView;
    private TextView txtPool,txtTwoTeam,txtTwoPoint,txtTwoWin,txtOneTeam,txtOnePoint,txtOneWin,txtThreeTeam,txtThreePoint,txtThreeWin,toolbar_title;
    private ConstraintLayout layTopRank;
    private HorizontalScrollView scrollType;
    private CircleImageView imgProfileTwo,imgProfileOne,imgProfileThree;
    private ImageView imgRankOne,imgRankTwo,imgRankThree,imgOneBgChakra,toolbar_back,imgInfo;
    /**
     * selectedGameKey is the game code sent as game_type in loadSubTypes. poolLabel and currency
     * come from the currently selected tab.
     */
    private String poolLabel = "", selectedGameKey = "",selectedGameName="", currency = "";
    private String categoryId = "",title="Leaderboard",teamId="";
    private LinearLayout laySubType,nodata,layData,layPool;
    private String gameType;
    public boolean pendingRefresh = false;
    private String leaderboardId;
    private List<String> gameLabels;
    private List<String> gameKeys;
    private Spinner spinType;
    /**
     * preselectedSubTypeId comes from the lb_id extra and names the tab to select first.
     * buildSubTypeTabs clears it when the fetched leaderboards don't contain it.
     */
    private String preselectedSubTypeId ="",defaultLeaderboardId="";

    // Fetches available games and initializes the game spinner selection.
    private void loadGames() {
        // Any exception while building or posting the request is rethrown unchecked, so it
        // propagates out of bindViews and onCreate.
        try {
            JSONObject body = new JSONObject();
            body.put("user_id", prefs.getUser().getUserId());
            body.put("used_for", "leaderboard");
            body.put("bundle_id", "com.lannoza");
            body.put("token_no", MyApp.userToken);
            body.put("stateName", MyApp.city);
            body.put("lat", MyApp.latitude);
            body.put("lng", MyApp.longitude);


            ApiResponseHandler.postJson(context, true, ApiManager.GAMES_LIST, body, new ResponseListener() {
                @Override
                public void onStatus(String response, int response_code) {

                }

                @Override
                public void onItem(JSONObject object, int response_code) {
                    Logger.debug("GameData", "getData: " + object.toString());
                    // Only a body response_code of 200 is handled. Any other reply leaves the
                    // spinner empty, so no sub-types are ever requested.
                    if (object.optInt("response_code") == 200) {
                        // Both lists are rebuilt in the same loop, so index i in gameKeys,
                        // gameLabels and the spinner always refer to the same game.
                        gameLabels = new ArrayList<>();
                        gameKeys = new ArrayList<>();

                        GamesResposeModel resp = new Gson().fromJson(object.toString(), GamesResposeModel.class);
                        for (int i = 0; i < resp.getGames().size(); i++) {
                            Game data = resp.getGames().get(i);

                            gameKeys.add(data.getGameCode());
                            gameLabels.add(data.getName());

                        }

                        ArrayAdapter<String> adapterType = new ArrayAdapter<>(context, R.layout.spinner_text, gameLabels);
                        spinType.setAdapter(adapterType);

                        // A previously chosen key is matched case-insensitively, and the stored
                        // key is replaced by the server's spelling. For example, "ABC" matching
                        // "abc" at index 2 selects position 2 and stores "abc". With no match, the
                        // spinner keeps its default position.
                        if(!TextUtils.isEmpty(selectedGameKey)){
                            for (int i = 0; i < gameKeys.size(); i++) {
                                if (gameKeys.get(i).equalsIgnoreCase(selectedGameKey)) {
                                    spinType.setSelection(i);
                                    GameLeaderboardFragment.this.selectedGameKey = gameKeys.get(i);
                                    GameLeaderboardFragment.this.selectedGameName = gameLabels.get(i);
                                }
                            }
                        }else {
                            spinType.setSelection(0);
                        }


                        // Sub-type loading starts only from this listener, so loadSubTypes runs
                        // once for each selection the spinner reports.
                        spinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                ((TextView) adapterView.getChildAt(0)).setTextColor(context.getResources().getColor(R.color.white));
                                // The spinner position maps back to the game code and name through
                                // the parallel lists built above.
                                selectedGameKey = gameKeys.get(i);
                                selectedGameName = gameLabels.get(i);
                                loadSubTypes();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }
                }
            });

        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }
    private void loadSubTypes(){

        // Requests up to 1000 leaderboards for the selected game in one call at offset 0, so the
        // tabs are never paged.
        JSONObject param = new JSONObject();
        try {
            param.put("limit", 1000);
            param.put("offset", 0);
            param.put("game_type",selectedGameKey);
            param.put("comp_id","1");

        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with whatever fields were
            // already set.
            e.printStackTrace();
        }
        Logger.debug(className, "getLBList: " + param.toString() + " url : " + ApiManager.GAME_LEADERBOARDS);
        ApiResponseHandler.postJson(context, false, ApiManager.GAME_LEADERBOARDS, param, new ResponseListener() {
            @Override
            public void onStatus(String response, int response_code) {

            }

            @Override
             public void onItem(JSONObject object, int response_code) {
                Logger.debug(className, "getLBList: " + object.toString());
                // Replies with a false status are ignored, which leaves the previous tabs and rows
                // on screen.
                if (object.optBoolean("status")) {
                    UserLeaderboardSubType resp = gson.fromJson(object.toString(), UserLeaderboardSubType.class);

                    // A non-empty list shows the data area, and buildSubTypeTabs then selects one
                    // tab and starts its rank load.
                    if (resp.getData().size() > 0) {
                        nodata.setVisibility(View.GONE);
                        layData.setVisibility(View.VISIBLE);
                        layPool.setVisibility(View.VISIBLE);
                        buildSubTypeTabs(resp);


                    } else {
                        // An empty list clears the tab row and the current leaderboard ids and
                        // shows the no-data view. leaderboardList itself is left as it was.
                        gameType ="";
                        leaderboardId="";
                        laySubType.removeAllViews();
                        nodata.setVisibility(View.VISIBLE);
                        layData.setVisibility(View.GONE);
                        layPool.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }
    /**
     * Loads one page of ranks for leaderboardId and gameType, starting at offset. The reply is
     * appended to leaderboardList, and the paging state is updated from the size of the page.
     */
    private void loadLeaderboard() {
        JSONObject param = new JSONObject();
        try {
            param.put("limit", pageSize);
            param.put("offset", offset);
            param.put("comp_id","1");
            param.put("user_id", prefs.getUser().getUserId());
            param.put("game_type", gameType);
            param.put("lb_id", leaderboardId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.debug(className, "getLBList: " + param.toString() + " url : " + ApiManager.GAME_LEADERBOARD_RANKS);
        ApiResponseHandler.postJson(context, !(swipeRefresh.isRefreshing()), ApiManager.GAME_LEADERBOARD_RANKS, param, new ResponseListener() {
            @Override
            public void onStatus(String response, int response_code) {
                // Both callbacks stop the pull-to-refresh indicator, so it clears whichever one
                // the handler invokes.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onItem(JSONObject object, int response_code) {
                swipeRefresh.setRefreshing(false);
                Logger.debug(className, "getLBList: " + object.toString());
                if (object.optBoolean("status")) {
                    JSONArray data= object.optJSONArray("data");
                    // On the first page only, the user's own entries from "mydata" are added
                    // before the ranked rows, so they sit at the top and are not repeated on later
                    // pages.
                    if(offset == 0) {
                        JSONArray mydata = object.optJSONArray("mydata");
                        for (int i = 0; i < mydata.length(); i++) {
                             JSONObject  joData = mydata.optJSONObject(i);
                            GameLeaderboardModel leaderBoardModel = gson.fromJson(joData.toString(), GameLeaderboardModel.class);
                            leaderboardList.add(leaderBoardModel);
                        }
                    }
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject joData = data.optJSONObject(i);
                        GameLeaderboardModel leaderBoardModel = gson.fromJson(joData.toString(), GameLeaderboardModel.class);
                        leaderboardList.add(leaderBoardModel);
                    }
                    leaderboardAdapter.notifyDataSetChanged();
                    leaderboardAdapter.setCurrency(currency);

                    // With pageSize 50, a reply of 50 rows sets offset to 50 and allows more
                    // loading. A following reply of 20 rows stops paging and resets offset to 0,
                    // so the next refresh starts from the first page.
                    if (data.length() < pageSize) {
                        canLoadMore = false;
                        offset = 0;
                    } else {
                        canLoadMore = true;
                        offset = offset + pageSize;
                    }
                    // The size includes any mydata rows, so the list area shows even when only the
                    // user's own entry came back.
                    if (leaderboardList.size() > 0) {
                        nodata.setVisibility(View.GONE);
                        layData.setVisibility(View.VISIBLE);
                    } else {
                        nodata.setVisibility(View.VISIBLE);
                        layData.setVisibility(View.GONE);
                    }
                    layPool.setVisibility(View.VISIBLE);
                }

            }
        });
    }
    /**
     * Rebuilds the tab row from scratch. During the build, the preselected tab, or the first tab
     * when there is none, is marked and its ranks are loaded. The screen width is read once here
     * and later used to center clicked tabs.
     */
    private void buildSubTypeTabs(UserLeaderboardSubType responseModel) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        laySubType.removeAllViews();
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int screenWidth = point.x;
        // An lb_id that is missing from this game's leaderboards is dropped, so the i == 0 branch
        // below picks the first tab. Because the id is only set in onCreate, it stays empty after
        // that.
        if(!TextUtils.isEmpty(preselectedSubTypeId)){
            boolean preselectedFound = false;
            for (UserLeaderboardSubType.Datum d : responseModel.getData()) {
                if (preselectedSubTypeId.equalsIgnoreCase(d.getLeaderboardId())) {
                    preselectedFound = true;
                }
            }
            if (!preselectedFound) {
                preselectedSubTypeId = "";
            }
        }


        for(int i=0;i<responseModel.getData().size();i++) {
            UserLeaderboardSubType.Datum data = responseModel.getData().get(i);
            // The view is inflated without a parent, so its layout params are set explicitly, with
            // a 40 px right margin between tabs.
            final View itemView = inflater.inflate(R.layout.user_board_type, null);
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams  (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 40, 0);
            itemView.setLayoutParams(params);
            TextView txtTitle = itemView.findViewById(R.id.txtTitle);
            TextView txtDate = itemView.findViewById(R.id.txtDate);
            txtTitle.setText(data.getTitle());
            // Shows the leaderboard's start and end dates joined by a hyphen, in 10 sp text.
            txtDate.setText(AppUtils.formatDateWithMonth(data.getStartDate())+"-"+AppUtils.formatDateWithMonth(data.getEndDate()));
            txtDate.setTextSize(10);

            txtTitle.setTextColor(context.getResources().getColor(R.color.white));
            txtDate.setTextColor(context.getResources().getColor(R.color.white));
            itemView.setBackgroundResource(R.drawable.game_leaderboard_bg_item);
            boolean isVisibleItem = false;
            // Each selection path clears the list and resets offset and canLoadMore before it sets
            // gameType and leaderboardId. loadLeaderboard reads those fields, so they must be
            // assigned before it is called.
            if(!TextUtils.isEmpty(preselectedSubTypeId)){
                if(preselectedSubTypeId.equalsIgnoreCase(data.getLeaderboardId())){
                    txtTitle.setTextColor(context.getResources().getColor(R.color.white));
                    itemView.setBackgroundResource(R.drawable.selected_game_leadercoard_type);
                    subTypeSelected = true;
                    canLoadMore = false;
                    leaderboardList.clear();
                    offset = 0;
                    leaderboardAdapter.notifyDataSetChanged();
                    gameType = data.getGameType();
                    leaderboardId = data.getLeaderboardId();
                    teamId = data.getTeamId();
                    poolLabel = data.getPoolLabel();
                    currency = data.getCurrency();
                    isVisibleItem=true;
                    loadLeaderboard();
                    txtPool.setText(AppUtils.formatRupeeAmount(context, poolLabel));
                }
            }else {
                if(i==0) {
                    txtTitle.setTextColor(context.getResources().getColor(R.color.white));
                    itemView.setBackgroundResource(R.drawable.selected_game_leadercoard_type);
                    subTypeSelected = true;
                    canLoadMore = false;
                    leaderboardList.clear();
                    offset = 0;
                    leaderboardAdapter.notifyDataSetChanged();
                    gameType = data.getGameType();
                    leaderboardId = data.getLeaderboardId();
                    teamId = data.getTeamId();
                    poolLabel = data.getPoolLabel();
                    txtPool.setText(AppUtils.formatRupeeAmount(context, poolLabel));
                    currency = data.getCurrency();
                    loadLeaderboard();
                }
            }
            laySubType.addView(itemView);
            // The scroll is posted to run after layout, because getLeft() reports the tab's real
            // position only once the row has been laid out.
            if(isVisibleItem) {
                scrollType.post(new Runnable() {
                    public void run() {
                        scrollType.smoothScrollTo(itemView.getLeft(), 0);
                    }
                });
            }
            // A click first resets every tab to the unselected background and then highlights this
            // one. It then repeats the selection reset, also restoring pageSize to 50, and reloads
            // from the first page.
            itemView.setOnClickListener(view -> {

                for(int j=0;j<laySubType.getChildCount();j++){
                    View child = laySubType.getChildAt(j);
                    TextView txtTitle1 = child.findViewById(R.id.txtTitle);
                    TextView txtDate1 = child.findViewById(R.id.txtDate);
                    txtTitle1.setTextColor(context.getResources().getColor(R.color.white));
                    child.setBackgroundResource(R.drawable.game_leaderboard_bg_item);
                }
                txtTitle.setTextColor(context.getResources().getColor(R.color.white));
                itemView.setBackgroundResource(R.drawable.selected_game_leadercoard_type);

                subTypeSelected = true;
                canLoadMore = false;
                leaderboardList.clear();
                offset=0;
                leaderboardAdapter.notifyDataSetChanged();
                gameType = data.getGameType();
                leaderboardId = data.getLeaderboardId();
                teamId = data.getTeamId();
                poolLabel = data.getPoolLabel();
                currency = data.getCurrency();
                txtPool.setText(AppUtils.formatRupeeAmount(context, poolLabel));
                offset = 0;
                pageSize = 50;
                recyclerView.scrollToPosition(0);

                // Calculate the position to scroll the selected item into view

                int paddingOffset = (screenWidth - itemView.getWidth()) / 2;
                // Centers the tab. For example, with a screen width of 1080 and a tab width of
                // 300, paddingOffset is 390. A tab whose left edge is at 900 scrolls the row to
                // 510, which puts the tab between 390 and 690 on screen.
                int scrollToPosition = itemView.getLeft() - paddingOffset;

                // Scroll so the selected item is centered
                scrollType.scrollTo(scrollToPosition, itemView.getTop());
                // The load runs after all fields are reset, so it fetches page one of the clicked
                // leaderboard.
                loadLeaderboard();

            });
        }
    }

    /**
     * Pull-to-refresh reloads the current leaderboard from offset 0 and keeps the selected tab and
     * game.
     */
    private void refreshLeaderboard(){
        leaderboardList.clear();
        leaderboardAdapter.notifyDataSetChanged();
        canLoadMore = false;
        offset = 0;
        loadLeaderboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen view each time the activity resumes, not only when it is first created.
        MyApp.logScreenView(GameLeaderboardFragment.class, "Games Leaderboard", context);
    }

    public void setListeners() {
        swipeRefresh.setOnRefreshListener(this::refreshLeaderboard);

        mainScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {

                // The scroll view is at its very bottom when scrollY equals the content height
                // minus the viewport height. The next page is then requested only if the previous
                // page came back full.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (canLoadMore && subTypeSelected) {
                        loadLeaderboard();
                    }
                }

        });

        toolbar_back.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Tapping the pool area opens the prize pool sheet for the selected tab.
     */
    private void onInfoClicked(View v) {
        showTeamSheet();
    }

    private void showTeamSheet() {
        // poolLabel and teamId belong to the most recently selected tab and stay empty strings
        // until one is selected.
        PricePoolSheet sheet = new PricePoolSheet(context, poolLabel, teamId, true);
        sheet.show(getSupportFragmentManager(), "BottomSheetTeam");
    }
    public void bindViews() {
        laySubType =findViewById(R.id.laySubType);
        nodata =findViewById(R.id.nodata);
        layData =findViewById(R.id.layData);
        layPool =findViewById(R.id.layPool);
        recyclerView = findViewById(R.id.recyclerList);
        txtPool = findViewById(R.id.txtPool);
        swipeRefresh = findViewById(R.id.swipe);
        mainScrollView = findViewById(R.id.scroll);
        layTopRank = findViewById(R.id.layTopRank);
        spinType = findViewById(R.id.spinType);
        imgProfileTwo = findViewById(R.id.imgProfileTwo);
        imgProfileOne = findViewById(R.id.imgProfileOne);
        imgProfileThree = findViewById(R.id.imgProfileThree);
        txtTwoTeam = findViewById(R.id.txtTwoTeam);
        txtTwoPoint = findViewById(R.id.txtTwoPoint);
        txtTwoWin = findViewById(R.id.txtTwoWin);
        txtOneTeam = findViewById(R.id.txtOneTeam);
        txtOnePoint = findViewById(R.id.txtOnePoint);
        txtOneWin = findViewById(R.id.txtOneWin);
        txtThreeTeam = findViewById(R.id.txtThreeTeam);
        txtThreePoint = findViewById(R.id.txtThreePoint);
        txtThreeWin = findViewById(R.id.txtThreeWin);
        imgRankOne = findViewById(R.id.imgRankOne);
        imgRankTwo = findViewById(R.id.imgRankTwo);
        imgRankThree = findViewById(R.id.imgRankThree);
        imgOneBgChakra = findViewById(R.id.imgOneBgChakra);
        scrollType = findViewById(R.id.scrollType);
        toolbar_back = findViewById(R.id.toolbar_back);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);
        imgInfo = findViewById(R.id.imgInfo);

        // The lists are created before the adapter, because the adapter is given leaderboardList.
        // Both flags start true, so the first bottom-of-scroll event is allowed to page.
        leaderboardList = new ArrayList<>();
        gameLabels= new ArrayList<>();
        gameKeys= new ArrayList<>();
        canLoadMore = true;
        subTypeSelected = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // currency is still empty at this point. The selected tab's currency is passed to the
        // adapter through setCurrency after each page.
        leaderboardAdapter = new LeaderboardAdapter(context, leaderboardList, prefs, currency);
        recyclerView.setAdapter(leaderboardAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        layPool.setOnClickListener(v -> onInfoClicked(v));
        // Turns the image from 0 to 180 degrees about its center every 5 seconds at a constant
        // speed, restarting from 0 on each endless repeat.
        RotateAnimation rotate = new RotateAnimation(0, 180,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(5000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imgOneBgChakra.startAnimation(rotate);

        // loadGames is called last so that the spinner, lists and adapter already exist when its
        // reply arrives.
        loadGames();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_game_leaderboard);

        // The extras are optional. title and lb_id must be read before bindViews, because
        // bindViews sets the toolbar text and starts the chain that uses the preselected id.
        if (getIntent().hasExtra("lb_cat_id")){
            categoryId = getIntent().getStringExtra("lb_cat_id");
        }
        if (getIntent().hasExtra("param1")){
            title =getIntent().getStringExtra("param1");
        }
        if (getIntent().hasExtra("lb_id")){
            preselectedSubTypeId =getIntent().getStringExtra("lb_id");
        }
        // bindViews runs first because setListeners attaches listeners to the views it finds.
        bindViews();
        setListeners();
    }
}
