/*
 * Lists a match's contests in a lobby tab. refreshData posts the user, match and display type to
 * the contest list endpoint and parses each category with its contests. applyContestFilter then
 * turns them into one flat row list of category headers and contest cards. Filters, card actions
 * and deep links all use those rows. A successful load also reports joined-contest and team counts
 * to the host and runs any contest join queued at construction.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.ContestListMainModel;
import com.lannoza.model.ContestModel;
import com.lannoza.model.EventModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.adapters.ContestFilterAdapter;
import app.adapters.ContestListAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.PricePoolSheet;
import app.util.TeamSheetDialog;

/**
 * The lobby's "Contests" tab: the match's contests by category, a row of category filters, and the actions of a
 * contest card (join through the host, details and leaderboard, prizes, offers, favourite).
 */
public class ContestListFragment extends BaseContentFragment implements ContestListAdapter.ContestClickListener {
    /**
     * Null with the empty constructor. Then joins open TeamSelectJoinFragment, "fav" does nothing
     * and no counts are reported.
     */
    private final ContestHostFragment host;
    /**
     * The contest to join after the next successful load, cleared once it has been tried.
     */
    private String contestId = "";
    /**
     * "0" shows every category; any other value is one category id.
     */
    protected String categoryId = "0";
    /**
     * refreshPending starts true so the first onResume loads. Both flags are cleared whenever a
     * load starts.
     */
    public boolean refreshPending = true, reloadRequested = false;
    private boolean quickMode;
    /**
     * The last successful response, handed to MatchLeaderBoardFragment for contest details.
     */
    private JSONObject contestResponse = new JSONObject();
    private final List<ContestModel> categories = new ArrayList<>();
    /**
     * A flat list of header rows (view type 1) and contest rows, shared with the adapter. It is
     * cleared and refilled in place, then the adapter is notified.
     */
    private final List<ContestListMainModel> rows = new ArrayList<>();
    private ContestListAdapter adapter;
    private ContestFilterAdapter filterAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout noDataLayout;

    public ContestListFragment() {
        this(null);
    }

    public ContestListFragment(ContestHostFragment host) {
        this.host = host;
    }

    public ContestListFragment(ContestHostFragment host, String contestId) {
        this.host = host;
        this.contestId = contestId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contest_list, container, false);
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        RecyclerView contestList = view.findViewById(R.id.recyclerContest);
        RecyclerView filterList = view.findViewById(R.id.recyclerFilter);
        swipeRefresh = view.findViewById(R.id.swipeContest);
        noDataLayout = view.findViewById(R.id.nodata);
        adapter = new ContestListAdapter(context, rows, this);
        contestList.setLayoutManager(new LinearLayoutManager(context));
        contestList.setAdapter(adapter);
        // Picking a filter stores the category's id in prefs under "con_type_id".
        filterAdapter = new ContestFilterAdapter(context, categories, this, contest -> prefs.putString("con_type_id", contest.getId()));
        filterList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        filterList.setAdapter(filterAdapter);
    }

    @Override
    public void initContent() {
        swipeRefresh.setOnRefreshListener(this::refreshData);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on the first resume, or when another screen has set the "match_contest_refresh"
        // prefs flag.
        if (refreshPending || prefs.getBoolean("match_contest_refresh")) refreshData();
    }

    /** Loads the match's contests from the server. */
    public void refreshData() {
        // The flags are cleared before the request, so a failed call does not reload again on the
        // next resume.
        refreshPending = false;
        reloadRequested = false;
        prefs.putBoolean("match_contest_refresh", false);
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("match_id", prefs.getMatch().getMatchId());
            params.put("con_display_type", prefs.getMatch().getConDisplayType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, !swipeRefresh.isRefreshing(), ApiManager.CONTEST_LIST, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject response, int code) {
                swipeRefresh.setRefreshing(false);
                // A false status keeps the previous categories and rows on screen.
                if (!response.optBoolean("status")) return;
                contestResponse = response;
                categories.clear();
                JSONArray data = response.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    categories.add(gson.fromJson(data.optJSONObject(i).toString(), ContestModel.class));
                }
                filterAdapter.notifyDataSetChanged();
                // The last chosen category is applied again, so the filter survives a reload.
                applyContestFilter(categoryId);
                if (host != null) countForHost(response);
                if (!contestId.isEmpty()) {
                    // This runs after the rows are built, because joinContestById searches them.
                    // The id is cleared even when no row matches.
                    joinContestById(contestId);
                    contestId = "";
                }
            }

            @Override
            public void onStatus(String status, int code) {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /** Shows the contests of one category ("0": all), each category under its header. */
    public void applyContestFilter(String id) {
        categoryId = id;
        rows.clear();
        for (ContestModel category : categories) {
            if (!id.equals("0") && !id.equals(category.getId())) continue;
            ContestListMainModel header = new ContestListMainModel();
            header.setViewType(1);
            header.setTitle(category.getTitle());
            header.setHeaderImage(category.getHeaderImage());
            header.setCategoryId(category.getId());
            // Headers are marked "yes" for view-all only in the all-categories view.
            header.setIsViewAll(id.equals("0") ? "yes" : "no");
            rows.add(header);
            for (ContestListMainModel contest : category.getParticipants()) {
                // The category id and title are written onto each contest model, so card actions
                // know where it came from.
                contest.setCategoryId(category.getId());
                contest.setCategoryName(category.getTitle());
                rows.add(contest);
            }
        }
        adapter.notifyDataSetChanged();
        noDataLayout.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The user's joined contests and teams of the match, for the host's tab titles and its reloads of those tabs. */
    private void countForHost(JSONObject response) {
        // A set counts each contest id once, so a joined contest listed under two categories
        // counts as 1.
        Set<String> joined = new HashSet<>();
        for (ContestModel category : categories) {
            for (ContestListMainModel contest : category.getParticipants()) {
                if (AppUtils.parseIntSafe(contest.getMyJoinedTeam()) > 0) joined.add(contest.getId());
            }
        }
        JSONObject teams = response.optJSONObject("total_team");
        host.contestCount = joined.size();
        // A missing "total_team" object counts as 0 teams.
        host.teamCount = AppUtils.parseIntSafe(teams == null ? "0" : teams.optString("total_team"));
        host.updateContestTabTitle();
        host.updateTeamTabTitle();
    }

    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void setQuickMode(boolean quickMode) {
        this.quickMode = quickMode;
        if (adapter != null) refreshList();
    }

    public void selectQuickTeam(int index) {
        refreshList();
    }

    public void joinContestById(String id) {
        for (int i = 0; i < rows.size(); i++) {
            // Only view type 2 rows are matched, so header rows are skipped; the first match wins.
            if (rows.get(i).getViewType() == 2 && rows.get(i).getId().equals(id)) {
                onContestAction("join", rows.get(i), i);
                return;
            }
        }
    }

    public void openContest(String id) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getViewType() == 2 && rows.get(i).getId().equals(id)) {
                onContestAction("details", rows.get(i), i);
                return;
            }
        }
    }

    @Override
    public void onContestSelected(String type, ContestListMainModel model) {
        prefs.putString("con_type_id", type);
        // Without a host the team count passed on is 0.
        new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container,
                new QuickContestFragment(type, quickMode, host == null ? 0 : host.teamCount, false, null, false),
                ((HomeActivity) context).getTabTag(53), FragmentNavigator.TransitionType.CUSTOM);
    }

    @Override
    public void onContestAction(String action, ContestListMainModel model, int position) {
        switch (action) {
            case "join":
                if (host != null) host.joinContest(model, position);
                else new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container,
                        new TeamSelectJoinFragment(model, true), ((HomeActivity) context).getTabTag(13), FragmentNavigator.TransitionType.CUSTOM);
                break;
            case "details":
                new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container,
                        new MatchLeaderBoardFragment(model, contestResponse), ((HomeActivity) context).getTabTag(14), FragmentNavigator.TransitionType.CUSTOM);
                break;
            case "fav":
                if (host != null) host.toggleFavoriteContest(model);
                break;
            case "winningTree":
                // Unlimited contests show a message instead of the prize sheet.
                if (model.getIsUnlimited().equalsIgnoreCase("Yes")) {
                    AppUtils.showWarningSnackbar(context, "Price Pool will appear after match starts.");
                } else {
                    // With an empty gadget URL the sheet shows the distribute amount; otherwise it
                    // shows the gadget text.
                    String pool = model.getIsGadgetUrl().isEmpty() ? model.getDistributeAmount() : model.getIsGadgetText();
                    new PricePoolSheet(context, pool, model.getWinningTree(), false).show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                }
                break;
            case "leaderboard":
                new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container,
                        new LeaderboardFragment2(model.getLbId(), model.getLbType(), model.getLbSubId()), ((HomeActivity) context).getTabTag(26), FragmentNavigator.TransitionType.SLIDE_RIGHT_TO_LEFT);
                break;
            case "offer":
                new TeamSheetDialog(context, model.getOfferDetails()).show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                break;
        }
    }

    @Override
    public void onEventSelected(EventModel event) {
    }
}
