/*
 * Shows one sport's home page as a single list. initContent asks the match list endpoint for the
 * sport and hands the rows to MatchAdapter2, which calls back here when a match, event, banner or
 * story is tapped. Taps end in one of three places: the trading screen through HomeActivity, the
 * contest lobby for a listed match, or HomeFragment when a banner names another sport. A banner
 * tapped on another sport's page is carried over in preferences and opened here once the rows have
 * loaded and the page is resumed.
 */
package app.trading;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.BannerModel;
import com.lannoza.model.EventModel;
import com.lannoza.model.MatchModel;
import com.lannoza.model.SportsModel;
import com.lannoza.model.StatusUserListModel;
import com.lannoza.model.StoryBannerModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.adapters.MatchAdapter2;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppUtils;

/** One sport's page of the home screen: its stories, banners, trading events and upcoming matches, from the server. */
public class MatchHostFragment extends BaseContentFragment implements MatchAdapter2.MatchListener {
    private String sportId;
    private RecyclerView recyclerView;
    private List<MatchModel> rows = new ArrayList<>();
    private StoryFragment2 storyFragment;

    public static MatchHostFragment newInstance(String sportId) {
        MatchHostFragment fragment = new MatchHostFragment();
        Bundle args = new Bundle();
        args.putString("sport_id", sportId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sport id comes from the arguments set by newInstance; creating the fragment another
        // way leaves no arguments.
        sportId = getArguments().getString("sport_id");
        View view = inflater.inflate(R.layout.fragment_match_host, container, false);
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        // The layout's root view is itself the RecyclerView.
        recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initContent() {
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("sport_id", sportId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, false, ApiManager.MATCH_LIST, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject result, int code) {
                if (result.optBoolean("status")) {
                    // The loaded rows replace the earlier list, and a new adapter is set each time
                    // the content loads.
                    rows = gson.fromJson(result.optJSONArray("data").toString(), new TypeToken<List<MatchModel>>() {
                    }.getType());
                    recyclerView.setAdapter(new MatchAdapter2(context, rows, false, false, MatchHostFragment.this));
                    // Checked here and in onResume because either the load or the resume can come
                    // last; the pending banner opens only once both have happened.
                    openBannerClick();
                }
            }

            @Override
            public void onStatus(String msg, int code) {
                AppUtils.showToast(context, msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        openBannerClick();
    }

    /** A banner of another sport switched the tabs to this one (HomeFragment.openBannerMatch): open what it names. */
    private void openBannerClick() {
        if (isResumed() && !rows.isEmpty() && prefs.getBoolean("is_banner_click")) {
            // The flag is cleared before opening so the same banner opens once, even if onResume
            // runs again.
            prefs.putBoolean("is_banner_click", false);
            openMatch(prefs.getString("banner_click_match_id"), prefs.getString("banner_click_contest_id"));
        }
    }

    public void onMatchOpened() {
        // Records which sport the opened match belongs to, for the screens that follow.
        prefs.setSportId(sportId);
    }

    /** The contest lobby of a listed match, at one contest when a contest id is given. */
    private void openMatch(String matchId, String contestId) {
        for (MatchModel match : rows) {
            // Rows are matched by id; the match found gets "1" as its display type before it is
            // saved, and a blank contest id opens the lobby through the int constructor with 0
            // instead of at a contest.
            if (match.getMatchId().equals(matchId)) {
                match.setConDisplayType("1");
                prefs.saveMatch(match);
                prefs.saveMatchKey(match.getMatchKey());
                onMatchOpened();
                navigateTo(TextUtils.isEmpty(contestId) ? new ContestHostFragment(0) : new ContestHostFragment(contestId), getHomeText(7));
            }
        }
    }

    public void handleStoryBanner(StoryBannerModel model) {
        String action = model.getStoryAction();
        // Three cases: a Trading or Opinion action opens the trading screen with the action in
        // lower case; a banner naming another sport hands the match and contest to HomeFragment by
        // that sport's name; otherwise the match opens here, at its contest only for a Contest
        // action. For example, on the page of sport "1", a banner with sport id "2" finds sport
        // "2" in the saved sports list and goes to HomeFragment.
        if (action.equalsIgnoreCase("Trading") || action.equalsIgnoreCase("Opinion")) {
            ((HomeActivity) context).openTrading(action.toLowerCase(), model.getContestId());
        } else if (!TextUtils.isEmpty(model.getSportId()) && !model.getSportId().equals(sportId)) {
            for (SportsModel sport : prefs.getSportsList()) {
                // Nothing happens when the sport is not in the saved list or the parent is not
                // HomeFragment.
                if (sport.getId().equals(model.getSportId()) && getParentFragment() instanceof HomeFragment) {
                    ((HomeFragment) getParentFragment()).openBannerMatch(sport.getName(), model.getMatchId(), model.getContestId());
                }
            }
        } else {
            openMatch(model.getMatchId(), action.equalsIgnoreCase("Contest") ? model.getContestId() : "");
        }
    }

    public void onStoryBannerClick(StoryBannerModel model) {
        // storyFragment is set by onStatusUsersClicked, so this callback relies on a story having
        // been opened from this page first.
        storyFragment.navigateCustom();
        handleStoryBanner(model);
    }

    @Override
    public void onMatchClicked(MatchModel item) {
        // Unlike openMatch, the tapped item is saved as it is, without changing its display type.
        prefs.saveMatch(item);
        prefs.saveMatchKey(item.getMatchKey());
        onMatchOpened();
        navigateTo(new ContestHostFragment(0), getHomeText(7));
    }

    @Override
    public void onEventClicked(EventModel item) {
        ((HomeActivity) context).openTrading("trading", item.getContestId());
    }

    @Override
    public void onBannerClicked(BannerModel item) {
        // Banner taps follow the same routing as story banners.
        handleStoryBanner(item);
    }

    @Override
    public void onStatusUsersClicked(ArrayList<StatusUserListModel> modelList, int position) {
        storyFragment = new StoryFragment2(modelList, position, this);
        navigateTo(storyFragment, getHomeText(55));
    }
}
