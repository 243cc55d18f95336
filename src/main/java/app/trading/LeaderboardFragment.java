/*
 * Shows a paged leaderboard for either the series type or a non-series type, whose sub-types are
 * shown as a row of tappable chips. onViewReady wires the views and calls fetchSeriesList, which
 * fills the type spinner. A spinner choice either loads entries for the series directly or calls
 * fetchSubTypes, whose response renderSubTypes turns into chips. A chip selection then calls
 * loadEntries, which appends pages to the shared entries list. Scrolling, chip taps, spinner
 * changes and pull-to-refresh all reset or advance the same offset, hasMoreData and firstLoad
 * fields, so only one page request is started at a time.
 */
package app.trading;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonSyntaxException;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.UserLeaderboardList;
import com.lannoza.model.UserLeaderboardSubType;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseContentFragment;

import app.util.Logger;
import app.util.AppUtils;
import app.util.PricePoolSheet;
import app.util.FragmentNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.LeaderboardAdapter;

/**
 * Paged leaderboard list for a series, or for the sub-types of a weekly / other
 * leaderboard, with pull-to-refresh and a prize pool sheet.
 */
public class LeaderboardFragment extends BaseContentFragment {

    /**
     * The visibility of noDataLayout, dataLayout and the pool row is switched together after each
     * response, so exactly one of the empty view and the list is visible.
     */
    private LinearLayout mainLayout, subTypeLayout, noDataLayout, dataLayout, seriesLayout;
    /**
     * The list handed to the adapter; it is cleared and appended to in place, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<UserLeaderboardList.Datum> entries;
    private HorizontalScrollView typeScroll;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * offset is the row index of the next page to request and advances by pageLimit after each
     * full page; pageLimit is 50 and is set back to 50 on every chip tap.
     */
    private int offset = 0, pageLimit = 50;
    private LottieAnimationView comingAnimation;
    /**
     * hasMoreData says whether the last page came back full; firstLoad is false only while a page
     * request is in flight and blocks the scroll listener from starting a second request.
     */
    private boolean hasMoreData, firstLoad;
    /**
     * seriesId is sent as the list id for the series type and typeId for any other type;
     * winningTree and distributeAmount feed the series prize sheet, while subTypeId holds the
     * chosen chip's distribute amount.
     */
    private String typeId = "", seriesId = "", seriesName = "", requestTypeId = "", winningTree = "", distributeAmount = "", subTypeId = "";
    private Spinner typeSpinner;
    private TextView leaderboardButton;
    private ImageView rankOneImage, rankTwoImage, rankThreeImage;
    private LinearLayout poolLayout;
    private CircleImageView profileOneImage, profileTwoImage, profileThreeImage;
    private TextView poolText, twoTeamText, onePointText, oneWinText, threeTeamText, threePointText, threeWinText, twoPointText, twoWinText, oneTeamText;
    private ConstraintLayout topRankLayout;
    private LeaderboardAdapter adapter;
    /**
     * selectedRange is passed to the adapter to decide how winnings are shown, and
     * selectedTypeName holds the chosen chip's winning tree for the prize sheet.
     */
    private String selectedRange = "", selectedTypeName = "";
    /**
     * Set once the prize sheet has been auto-opened, so a later reload of the type list within
     * this fragment does not open it again.
     */
    private boolean tipShown = false;
    /**
     * leaderboardType is compared ignoring case with "series" and "weekly"; initialSeriesName and
     * initialSubTypeName preselect a spinner entry and a chip by id.
     */
    private String leaderboardType, initialSubTypeName, initialSeriesName;

    public LeaderboardFragment() {
    }

    /**
     * The three values are also stored in the arguments Bundle, because onCreate reads them back
     * from there and that Bundle is what survives when the system re-creates the fragment through
     * the no-argument constructor.
     */
    public LeaderboardFragment(String type, String seriesId, String subTypeName) {
        this.leaderboardType = type;
        this.initialSeriesName = seriesId;
        this.initialSubTypeName = subTypeName;
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("series_id", seriesId);
        args.putString("sub_type", subTypeName);
        setArguments(args);
        Logger.debug("resp", type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These reads overwrite whatever the constructor assigned; requireArguments throws if no
        // arguments were set, so the fragment has to be created with the three-argument
        // constructor.
        leaderboardType = requireArguments().getString("type");
        initialSeriesName = requireArguments().getString("series_id");
        initialSubTypeName = requireArguments().getString("sub_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_leaderboard, container, false);
        setUpBaseView(rootView);
        return rootView;
    }

    @Override
    public void initContent() {
    }

    @Override
    public void onViewReady(View view) {
        // A fresh list with hasMoreData and firstLoad both true lets the first scroll to the end
        // of the list start a page load.
        entries = new ArrayList<>();
        hasMoreData = true;
        firstLoad = true;

        typeSpinner = view.findViewById(R.id.spinType);
        typeScroll = view.findViewById(R.id.scrollType);
        recyclerView = view.findViewById(R.id.recyclerList);
        noDataLayout = view.findViewById(R.id.nodata);
        dataLayout = view.findViewById(R.id.layData);
        mainLayout = view.findViewById(R.id.layMain);
        swipeRefresh = view.findViewById(R.id.swipe);
        seriesLayout = view.findViewById(R.id.laySeries);
        subTypeLayout = view.findViewById(R.id.laySubType);
        comingAnimation = view.findViewById(R.id.imgComming);
        leaderboardButton = view.findViewById(R.id.btnLeaderboard);
        poolText = view.findViewById(R.id.txtPool);
        poolLayout = view.findViewById(R.id.layPool);
        profileTwoImage = (CircleImageView) view.findViewById(R.id.imgProfileTwo);
        profileOneImage = (CircleImageView) view.findViewById(R.id.imgProfileOne);
        profileThreeImage = (CircleImageView) view.findViewById(R.id.imgProfileThree);
        twoTeamText = (TextView) view.findViewById(R.id.txtTwoTeam);
        twoPointText = (TextView) view.findViewById(R.id.txtTwoPoint);
        twoWinText = (TextView) view.findViewById(R.id.txtTwoWin);
        oneTeamText = (TextView) view.findViewById(R.id.txtOneTeam);
        onePointText = (TextView) view.findViewById(R.id.txtOnePoint);
        oneWinText = (TextView) view.findViewById(R.id.txtOneWin);
        threeTeamText = (TextView) view.findViewById(R.id.txtThreeTeam);
        threePointText = (TextView) view.findViewById(R.id.txtThreePoint);
        threeWinText = (TextView) view.findViewById(R.id.txtThreeWin);
        rankOneImage = (ImageView) view.findViewById(R.id.imgRankOne);
        rankTwoImage = (ImageView) view.findViewById(R.id.imgRankTwo);
        rankThreeImage = (ImageView) view.findViewById(R.id.imgRankThree);
        topRankLayout = (ConstraintLayout) view.findViewById(R.id.layTopRank);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter reports taps through openEntryDetail and receives the initial, still empty,
        // selectedRange; later values reach it through setShowWinnings.
        LeaderboardAdapter leaderboardAdapter = new LeaderboardAdapter(context, entries, this::openEntryDetail, selectedRange);
        adapter = leaderboardAdapter;
        recyclerView.setAdapter(leaderboardAdapter);

        // Only non-series types have sub-type chips, so the horizontal chip scroller is hidden for
        // the series type.
        if (leaderboardType.equalsIgnoreCase("series")) {
            typeScroll.setVisibility(View.GONE);
        } else {
            typeScroll.setVisibility(View.VISIBLE);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A page load starts when the last visible row is the last loaded entry, the
                // previous page came back full and no request is in flight; setting firstLoad to
                // false first keeps repeated onScrolled calls from firing duplicate loads.
                if (mLayoutManager != null && mLayoutManager.findLastVisibleItemPosition() == entries.size() - 1
                        && hasMoreData && firstLoad) {
                    firstLoad = false;
                    loadEntries();
                }
            }
        });

        // The pool row opens the prize sheet for whatever series or chip is currently selected.
        poolLayout.setOnClickListener(view1 -> onPoolClicked(view1));
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        // Nothing is loaded here directly; the type list request leads to the spinner listener,
        // which starts either an entry load or a sub-type fetch.
        fetchSeriesList();
    }

    /**
     * Loads the leaderboard types into the spinner. The first entry is selected
     * unless an initial series id was passed in via the constructor.
     */
    private void fetchSeriesList() {
        // Posts an empty body to the types endpoint; each item gives a name for the spinner plus
        // an id, a range, a winning tree and a distribute amount kept in parallel lists at the
        // same index.
        ApiResponseHandler.postJson(context, true, ApiManager.LEADERBOARD_TYPES, new JSONObject(), new ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int position) {
                Logger.debug("TAG", "onSuccessResult Leader: " + jsonObject.toString());
                try {
                    // A false status falls through to the error snackbar with the server's msg; a
                    // true status always returns before reaching it.
                    if (jsonObject.optBoolean("status")) {
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        List<String> names = new ArrayList<>();
                        List<String> ids = new ArrayList<>();
                        List<String> ranges = new ArrayList<>();
                        // With no types there is nothing to select, so the empty view is shown and
                        // the series row and pool row are hidden.
                        if (dataArray == null || dataArray.length() <= 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                            seriesLayout.setVisibility(View.GONE);
                            poolLayout.setVisibility(View.GONE);
                            return;
                        }
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject item = dataArray.optJSONObject(i);
                            // Each item is parsed with Gson only to read its name, id and range;
                            // the winning tree and distribute amount are read later straight from
                            // the JSON array at the same index.
                            LeaderboardResponse.LeaderboardItem datum = gson.fromJson(item.toString(), LeaderboardResponse.LeaderboardItem.class);
                            Logger.debug("TAG", "onSuccessResult Leader: " + datum.getId());
                            names.add(datum.getName());
                            ids.add(datum.getId());
                            ranges.add(datum.getRange());
                        }
                        // The first type is the default choice, and the parent fragment's userId
                        // field is kept equal to the chosen series id here and on every later
                        // selection.
                        seriesId = ids.get(0);
                        ((LeaderboardFragment2) getParentFragment()).userId = seriesId;
                        // Example: if item 0 has distribute_amount "5000", the pool text shows
                        // 5000 formatted through formatRupeeAmount unless a later match or
                        // selection replaces it.
                        winningTree = dataArray.optJSONObject(0).optString("winning_tree");
                        distributeAmount = dataArray.optJSONObject(0).optString("distribute_amount");
                        seriesName = names.get(0);

                        // Only the series type auto-opens the prize sheet; with a stored count of
                        // 0 it opens on four separate visits (0, 1, 2 and 3) and stops once the
                        // count reaches 4.
                        if (leaderboardType.equalsIgnoreCase("series")) {
                            // Open the prize pool sheet automatically while the stored counter is at most 3.
                            if (prefs.getInt("showLeaderboard") == -1) {
                                prefs.putInt("showLeaderboard", 0);
                            }
                            // A stored -1 is turned into 0 just above, so the first visit counts
                            // from 0.
                            if (prefs.getInt("showLeaderboard") <= 3 && !tipShown) {
                                // Posting to a Handler defers opening the sheet until after this
                                // response callback has returned, and the counter is increased
                                // only when the sheet is actually opened.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tipShown = true;
                                        prefs.putInt("showLeaderboard", prefs.getInt("showLeaderboard") + 1);
                                        openTeamSheet();
                                    }
                                });
                            }
                        }

                        // The spinner shows names in response order, so a spinner position is also
                        // the index into ids, ranges and dataArray.
                        ArrayAdapter arrayAdapter = new ArrayAdapter(context, com.lannoza.R.layout.spinner_text, names);
                        typeSpinner.setAdapter(arrayAdapter);
                        // The passed-in id is matched against the type ids, ignoring case; if
                        // several match, the last one wins, and if none match the first type stays
                        // selected.
                        if (!TextUtils.isEmpty(initialSeriesName)) {
                            for (int i = 0; i < ids.size(); i++) {
                                if (ids.get(i).equalsIgnoreCase(initialSeriesName)) {
                                    typeSpinner.setSelection(i);
                                    seriesName = names.get(i);
                                    seriesId = ids.get(i);
                                    ((LeaderboardFragment2) getParentFragment()).userId = seriesId;
                                    winningTree = dataArray.optJSONObject(i).optString("winning_tree");
                                    distributeAmount = dataArray.optJSONObject(i).optString("distribute_amount");
                                }
                            }
                        }
                        // The listener is attached after setSelection, so every later change of
                        // the spinner selection goes through it.
                        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
                                seriesName = names.get(position);
                                // For the series type, a change resets paging (offset 0, list
                                // cleared, hasMoreData false until the reply) and loads page one
                                // for the new series id.
                                if (leaderboardType.equalsIgnoreCase("series")) {
                                    seriesId = ids.get(position);
                                    ((LeaderboardFragment2) getParentFragment()).userId = seriesId;
                                    selectedRange = ranges.get(position);
                                    winningTree = dataArray.optJSONObject(position).optString("winning_tree");
                                    distributeAmount = dataArray.optJSONObject(position).optString("distribute_amount");
                                    // Setting firstLoad true here does not clash with the request
                                    // below, because hasMoreData stays false until the reply
                                    // arrives, so scrolling cannot trigger a second load.
                                    firstLoad = true;
                                    hasMoreData = false;
                                    poolText.setText(AppUtils.formatRupeeAmount(context, distributeAmount));
                                    entries.clear();
                                    adapter.notifyDataSetChanged();
                                    offset = 0;
                                    loadEntries();
                                } else {
                                    firstLoad = true;
                                    hasMoreData = false;
                                    offset = 0;
                                    entries.clear();
                                    adapter.notifyDataSetChanged();
                                    fetchSubTypes(ids.get(position));
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                        // Shows the pool amount of the default or preselected type before any
                        // spinner callback runs.
                        poolText.setText(AppUtils.formatRupeeAmount(context, distributeAmount));
                        return;
                    }
                    AppUtils.showErrorSnackbar(context, jsonObject.optString("msg"));
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatus(String str, int position) {
            }
        });
    }

    /** Fetches the sub-types of the given series and renders them. */
    private void fetchSubTypes(String seriesId) {
        try {
            JSONObject requestParams = new JSONObject();
            // The weekly type sends lb_master_id "2" and any other non-series type sends "3",
            // alongside the chosen series id.
            requestParams.put("lb_master_id", leaderboardType.equalsIgnoreCase("weekly") ? "2" : "3");
            requestParams.put("lb_seriese_id", seriesId);
            Logger.debug("TAG", "param: " + requestParams.toString());
            ApiResponseHandler.postJson(context, true, ApiManager.LEADERBOARD_SUB_TYPES, requestParams, new ResponseListener() {
                @Override
                public void onItem(JSONObject object, int method) {
                    Logger.debug("TAG", "onSuccessResult getSubType: " + object.toString());
                    UserLeaderboardSubType userLeaderboardSubType = gson.fromJson(object.toString(), UserLeaderboardSubType.class);
                    // The whole reply is parsed with Gson; a true status with at least one
                    // sub-type renders chips, and a false status only shows the server's msg.
                    if (userLeaderboardSubType.isStatus()) {
                        if (userLeaderboardSubType.getData().size() > 0) {
                            renderSubTypes(userLeaderboardSubType);
                        } else {
                            subTypeLayout.removeAllViews();
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                            poolLayout.setVisibility(View.GONE);
                        }
                    } else {
                        AppUtils.showErrorSnackbar(context, object.optString("msg"));
                    }
                }

                @Override
                public void onStatus(String str, int position) {
                }
            });
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /** Inflates a horizontal list of sub-type chips and wires selection behaviour. */
    private void renderSubTypes(UserLeaderboardSubType subTypeResponse) {
        // Chips are rebuilt from scratch on each call; removing the old ones first keeps the row
        // from growing across series changes.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        subTypeLayout.removeAllViews();

        for (int i = 0; i < subTypeResponse.getData().size(); i++) {
            UserLeaderboardSubType.Datum datum = subTypeResponse.getData().get(i);
            View child = inflater.inflate(R.layout.user_board_type, (ViewGroup) null);
            // -1 is MATCH_PARENT for both sides, and the right margin of 40 pixels spaces the
            // chips apart.
            ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.setMargins(0, 0, 40, 0);
            child.setLayoutParams(layoutParams);

            TextView txtTitle = (TextView) child.findViewById(R.id.txtTitle);
            TextView txtDate = (TextView) child.findViewById(R.id.txtDate);
            txtTitle.setText(datum.getName());
            txtDate.setText(AppUtils.formatDateWithMonth(datum.getStartDate()) + "-" + AppUtils.formatDateWithMonth(datum.getEndDate()));

            // At most one chip is chosen per render: the one whose id matches initialSubTypeName,
            // or chip 0 when no initial id is set; if an initial id is set but matches nothing, no
            // chip is chosen and no entries are loaded.
            boolean shouldScroll = false;
            // The chosen chip gets the primary text colour and the light blue background, its id,
            // range, winning tree and amount become current, and its first page is loaded.
            if (!TextUtils.isEmpty(initialSubTypeName)) {
                if (initialSubTypeName.equalsIgnoreCase(datum.getId())) {
                    shouldScroll = true;
                    txtTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    child.setBackgroundResource(R.drawable.bg_light_blue);
                    firstLoad = true;
                    hasMoreData = false;
                    entries.clear();
                    adapter.notifyDataSetChanged();
                    typeId = datum.getId();
                    selectedTypeName = datum.getWinningTree();
                    subTypeId = datum.getDistributeAmount();
                    selectedRange = datum.getRange();
                    loadEntries();
                    poolText.setText(AppUtils.formatRupeeAmount(context, subTypeId));
                }
            } else if (i == 0) {
                txtTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                child.setBackgroundResource(R.drawable.bg_light_blue);
                firstLoad = true;
                hasMoreData = false;
                entries.clear();
                adapter.notifyDataSetChanged();
                typeId = datum.getId();
                selectedTypeName = datum.getWinningTree();
                subTypeId = datum.getDistributeAmount();
                poolText.setText(AppUtils.formatRupeeAmount(context, subTypeId));
                selectedRange = datum.getRange();
                loadEntries();
            }

            subTypeLayout.addView(child);
            // Scrolling brings the preselected chip into view when it lies off-screen in the
            // horizontal row.
            if (shouldScroll) {
                // Defer scrolling until the row has been laid out so the left edge is valid.
                typeScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        typeScroll.smoothScrollTo(child.getLeft(), 0);
                    }
                });
            }
            // The listener receives the chip both as child and as the clicked view, so both
            // arguments of onSubTypeClicked refer to the same chip.
            child.setOnClickListener(view -> onSubTypeClicked(child, datum, view));
        }
        // the sub-type it was opened with is chosen once; another series starts at its first
        initialSubTypeName = "";
    }

    /**
     * Makes the tapped chip the current sub-type: restyles the chips, resets paging and the list,
     * updates the pool amount and loads the first page for the chip's id.
     */
    private void onSubTypeClicked(View outerChild, UserLeaderboardSubType.Datum datum, View view) {
        // Reset every chip to the inactive style…
        for (int i = 0; i < subTypeLayout.getChildCount(); i++) {
            View chip = subTypeLayout.getChildAt(i);
            TextView txtTitle = (TextView) chip.findViewById(R.id.txtTitle);
            TextView txtDate = (TextView) chip.findViewById(R.id.txtDate);
            txtTitle.setTextColor(context.getResources().getColor(R.color.black));
            chip.setBackgroundResource(R.drawable.btn_border);
        }
        // …then activate only the tapped one.
        TextView txtTitle2 = (TextView) view.findViewById(R.id.txtTitle);
        // Only the title is recoloured; the date text keeps its colour in both the active and the
        // inactive style.
        TextView txtDate2 = (TextView) view.findViewById(R.id.txtDate);
        txtTitle2.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        // The background is set on the chip passed in from renderSubTypes, the same view whose
        // title was just recoloured.
        outerChild.setBackgroundResource(R.drawable.bg_light_blue);
        firstLoad = true;
        hasMoreData = false;
        entries.clear();
        adapter.notifyDataSetChanged();
        typeId = datum.getId();
        selectedRange = datum.getRange();
        selectedTypeName = datum.getWinningTree();
        subTypeId = datum.getDistributeAmount();
        poolText.setText(AppUtils.formatRupeeAmount(context, subTypeId));
        // Paging restarts at row 0 with a 50-row page, and the list is scrolled to the top so the
        // first page appears at the top of the list.
        offset = 0;
        pageLimit = 50;
        recyclerView.scrollToPosition(0);
        loadEntries();
    }

    /**
     * Requests one page for the current selection and appends it to entries; every caller resets
     * entries, offset and the flags first when the selection changes.
     */
    private void loadEntries() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The series type is paged by seriesId and any other type by the chosen chip's typeId,
            // together with the signed-in user's id.
            jsonObject.put("lb_master_type_id", leaderboardType.equalsIgnoreCase("series") ? seriesId : typeId);
            jsonObject.put("user_id", prefs.getUser().getUserId());
            jsonObject.put("offset", offset);
            jsonObject.put("limit", pageLimit);
            // Passed as the second postJson argument, where the other requests pass true; it is
            // false while a pull-to-refresh is in progress.
            boolean isRefresh = !swipeRefresh.isRefreshing();
            Logger.debug("TAG", "param: " + jsonObject.toString());
            ApiResponseHandler.postJson(context, isRefresh, ApiManager.USER_LEADERBOARD, jsonObject, new ResponseListener() {
                @Override
                public void onItem(JSONObject object, int method) {
                    swipeRefresh.setRefreshing(false);
                    // Reopening firstLoad on reply, even a failed one, lets the scroll listener
                    // start the next page once hasMoreData allows it.
                    firstLoad = true;
                    Logger.debug("TAG", "onSuccessResult: " + object.toString());
                    if (object.optBoolean("status")) {
                        UserLeaderboardList userLeaderboardList = gson.fromJson(object.toString(), UserLeaderboardList.class);
                        entries.addAll(userLeaderboardList.getData());
                        adapter.notifyDataSetChanged();
                        adapter.setShowWinnings(selectedRange);
                        // Example: with pageLimit 50, a reply of 50 rows sets offset to 50 and
                        // keeps paging on; a following reply of 20 rows ends paging and sets
                        // offset back to 0.
                        if (userLeaderboardList.getData().size() < pageLimit) {
                            hasMoreData = false;
                            offset = 0;
                        } else {
                            hasMoreData = true;
                            offset += pageLimit;
                        }
                        // The empty view is decided by the total loaded so far, not by this page,
                        // so a short last page still shows the list.
                        if (entries.size() > 0) {
                            noDataLayout.setVisibility(View.GONE);
                            dataLayout.setVisibility(View.VISIBLE);
                            poolLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                            poolLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // A false status also hides the top-three layout, which the success path
                        // never shows again here.
                        noDataLayout.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                        poolLayout.setVisibility(View.GONE);
                        topRankLayout.setVisibility(View.GONE);
                        AppUtils.showErrorSnackbar(context, object.optString("msg"));
                    }
                }

                @Override
                public void onStatus(String str, int position) {
                    // Stops the refresh spinner and reopens firstLoad on this callback too, so
                    // paging is not left blocked when it fires.
                    swipeRefresh.setRefreshing(false);
                    firstLoad = true;
                }
            });
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen for a tapped row only when MyApp.isNewCheck() is true; a position of
     * -1 is ignored.
     */
    private void openEntryDetail(int position) {
        if (MyApp.isNewCheck()) {
            // The detail screen gets the same list id that loadEntries sends: seriesId for the
            // series type, typeId otherwise.
            requestTypeId = leaderboardType.equalsIgnoreCase("series") ? seriesId : typeId;
            if (position != -1) {
                FragmentNavigator fragmentNavigator = new FragmentNavigator();
                // The detail fragment is added to the activity's fragment container with a custom
                // transition; context must be the HomeActivity for the casts to hold.
                fragmentNavigator.addFragment((FragmentActivity) context, R.id.fragment_container, LeaderboardDetailFragment.newInstance(entries.get(position), seriesName, requestTypeId), ((HomeActivity) context).getTabTag(51), FragmentNavigator.TransitionType.CUSTOM);
            }
        }
    }

    /**
     * Opens the prize sheet for the current selection; the auto-open path in fetchSeriesList calls
     * the same method.
     */
    private void onPoolClicked(View view) {
        openTeamSheet();
    }

    /**
     * Clears the list and restarts at offset 0; hasMoreData stays false until the reply, so
     * scrolling cannot start another load meanwhile.
     */
    private void onRefresh() {
        entries.clear();
        adapter.notifyDataSetChanged();
        hasMoreData = false;
        offset = 0;
        loadEntries();
    }

    /**
     * Picks the prize sheet data by type: the series entry's amount and winning tree, or the
     * chosen chip's amount and winning tree.
     */
    private void openTeamSheet() {
        if (leaderboardType.equalsIgnoreCase("series")) {
            new PricePoolSheet(context, distributeAmount, winningTree, true).show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
        } else {
            // subTypeId and selectedTypeName are empty here until a chip has been selected by
            // renderSubTypes or onSubTypeClicked.
            new PricePoolSheet(context, subTypeId, selectedTypeName, true).show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
        }
    }


}
