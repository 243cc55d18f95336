/*
 * Shows the host contest screen's players whose role is "cr" as one sectioned list, when
 * positionType is "3". onViewReady and updateLineup both refill the host's team1Players from its
 * allPlayers and split that list into playing, substitute and benched groups. They turn those
 * groups into LineupMainModel rows for LineupAdapter3. onViewReady creates the adapter;
 * updateLineup only pushes new rows into an adapter that already exists. onResume writes the
 * min/max pick count into the host's title. Every host access casts to ContestEditFragment, so the
 * fragment must sit under one.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.LineupMainModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import app.adapters.LineupAdapter3;
import app.base.BaseContentFragment;
import com.google.common.collect.Collections2;
import app.session.SessionManager;
import app.util.AppUtils;
import app.util.RecyclerStateListener;

import java.util.ArrayList;
import java.util.List;

public class CenterPlayerFragment extends BaseContentFragment {

    /**
     * Null until onViewReady runs, so refreshAdapter and updateLineup do nothing to the screen
     * before then.
     */
    private LineupAdapter3 lineupAdapter;
    private RecyclerView teamListView;
    /**
     * Every use casts this to ContestEditFragment; onCreate resets it to the parent fragment.
     */
    Fragment host;
    /**
     * Only "3" puts any players in the list; any other value leaves all groups empty.
     */
    private String positionType;

    /**
     * No-argument form lets the system recreate the fragment; state then comes from the arguments
     * bundle in onCreate.
     */
    public CenterPlayerFragment() {
    }

    public CenterPlayerFragment(Fragment host, String positionType) {
        this.host = host;
        this.positionType = positionType;
        Bundle args = new Bundle();
        // Saved in the arguments so onCreate can restore positionType after the fragment is
        // recreated.
        args.putString("position_type", positionType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the constructor's host, so the parent fragment must be the
        // ContestEditFragment.
        host = getParentFragment();
        positionType = requireArguments().getString("position_type");
    }

    @Override
    public void initContent() {

    }

    @Override
    public void onViewReady(View view) {
        // The host's team lists are swapped for fresh empty ones before refilling. team2Players
        // stays empty here.
        teamListView = view.findViewById(R.id.center_team1_list);
        ((ContestEditFragment) host).team1Players = new ArrayList<>();
        ((ContestEditFragment) host).team2Players = new ArrayList<>();
        List<LineupMainModel> list = new ArrayList<>();
        // A player joins team1Players only if positionType is "3" and its role matches "cr"
        // ignoring case.
        for (PlayerModel playerModel : AppUtils.nonNullIterable(((ContestEditFragment) host).allPlayers)) {
            if (positionType.equalsIgnoreCase("3")) {
                if (AppUtils.isEqualIgnoreCase(playerModel.getPlayerRole(), "cr"))
                    ((ContestEditFragment) host).team1Players.add(playerModel);
            }
        }
        // The three filters overlap. A substitute marked playing shows up in both the playing and
        // substitute groups. A player whose playing flag is neither "yes" nor "no" and who is not
        // a substitute lands in no group.
        List<PlayerModel> listPlaying = new ArrayList<>(Collections2.filter(((ContestEditFragment) host).team1Players, x -> isPlaying(x)));
        List<PlayerModel> listNoplaying = new ArrayList<>(Collections2.filter(((ContestEditFragment) host).team1Players, x -> isBenchedRegular(x)));

        List<PlayerModel> list1Substitute = new ArrayList<>(Collections2.filter(((ContestEditFragment) host).team1Players, x -> isSubstitute(x)));
        LineupMainModel model;
        // With a lineup announced, each player group gets its own header row
        if (prefs.getMatch().getLineupOut().equalsIgnoreCase("yes") || prefs.getMatch().getLineupOut().equalsIgnoreCase("yes")) {
            model = new LineupMainModel();
            model.setViewType(1);
            if (listPlaying.size() > 0) model.setStatus(1);
            else model.setStatus(0);
            list.add(model);
            model = new LineupMainModel();
            model.setViewType(4);
            model.setStatus(1);
            model.setPlayers(listPlaying);
            list.add(model);

            model = new LineupMainModel();
            if (list1Substitute.size() > 0) {
                model.setStatus(1);
            } else model.setStatus(0);
            model.setViewType(2);
            list.add(model);

            model = new LineupMainModel();
            model.setViewType(4);
            model.setStatus(2);
            model.setPlayers(list1Substitute);
            list.add(model);

            model = new LineupMainModel();
            model.setViewType(3);
            if (listNoplaying.size() > 0) model.setStatus(1);
            else model.setStatus(0);
            list.add(model);
        } else {

            // Without a lineup, the header rows are left out and only the three player rows
            // remain. Status 1, 2 and 3 still mark playing, substitute and benched.
            model = new LineupMainModel();
            model.setViewType(4);
            model.setStatus(1);
            model.setPlayers(listPlaying);
            list.add(model);

            model = new LineupMainModel();
            model.setViewType(4);
            model.setStatus(2);
            model.setPlayers(list1Substitute);
            list.add(model);
        }

        // The benched group is appended last in both branches.
        model = new LineupMainModel();
        model.setViewType(4);
        model.setStatus(3);
        model.setPlayers(listNoplaying);
        list.add(model);
        // The cast succeeds because list was built as an ArrayList.
        lineupAdapter = new LineupAdapter3(context, (ArrayList<LineupMainModel>) list, true, null, host);
        teamListView.setLayoutManager(new LinearLayoutManager(context));
        teamListView.setAdapter(lineupAdapter);

        RecyclerStateListener recyclerStateListener = new RecyclerStateListener(teamListView, lineupAdapter);
        // The decoration is attached only when a lineup is announced.
        if (prefs.getMatch().getLineupOut().equalsIgnoreCase("yes") || prefs.getMatch().getLineupOut().equalsIgnoreCase("yes"))
            teamListView.addItemDecoration(recyclerStateListener);
        else teamListView.removeItemDecoration(recyclerStateListener);

    }

    public void refreshAdapter() {
        // Before onViewReady the adapter is null and this call does nothing.
        if (lineupAdapter != null)
            lineupAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the same rows as onViewReady, but reads the lineup flag from the given session
     * instead of prefs. It also needs the host's allPlayers to be current.
     */
    public void updateLineup(SessionManager sessionManager) {

        ((ContestEditFragment) host).team1Players = new ArrayList<>();
        ((ContestEditFragment) host).team2Players = new ArrayList<>();
        List<LineupMainModel> list = new ArrayList<>();
        for (PlayerModel playerModel : AppUtils.nonNullIterable(((ContestEditFragment) host).allPlayers)) {
            if (positionType.equalsIgnoreCase("3")) {
                if (AppUtils.isEqualIgnoreCase(playerModel.getPlayerRole(), "cr"))
                    ((ContestEditFragment) host).team1Players.add(playerModel);
            }
        }
        List<PlayerModel> listPlaying = new ArrayList<>(Collections2.filter(((ContestEditFragment) host).team1Players, x -> isPlayingForUpdate(x)));
        List<PlayerModel> listNoplaying = new ArrayList<>(Collections2.filter(((ContestEditFragment) host).team1Players, x -> isBenchedForUpdate(x)));

        List<PlayerModel> list1Substitute = new ArrayList<>(Collections2.filter(((ContestEditFragment) host).team1Players, x -> isSubstituteForUpdate(x)));
        LineupMainModel model;
        if (sessionManager.getMatch().getLineupOut().equalsIgnoreCase("yes") || sessionManager.getMatch().getLineupOut().equalsIgnoreCase("yes")) {
            model = new LineupMainModel();
            model.setViewType(1);
            if (listPlaying.size() > 0) model.setStatus(1);
            else model.setStatus(0);
            list.add(model);
            model = new LineupMainModel();
            model.setViewType(4);
            model.setStatus(1);
            model.setPlayers(listPlaying);
            list.add(model);

            model = new LineupMainModel();
            if (list1Substitute.size() > 0) {
                model.setStatus(1);
            } else model.setStatus(0);
            model.setViewType(2);
            list.add(model);

            model = new LineupMainModel();
            model.setViewType(4);
            model.setStatus(2);
            model.setPlayers(list1Substitute);
            list.add(model);

            model = new LineupMainModel();
            model.setViewType(3);
            if (listNoplaying.size() > 0) model.setStatus(1);
            else model.setStatus(0);
            list.add(model);
        } else {

            model = new LineupMainModel();
            model.setViewType(4);
            model.setStatus(1);
            model.setPlayers(listPlaying);
            list.add(model);

            model = new LineupMainModel();
            model.setViewType(4);
            model.setStatus(2);
            model.setPlayers(list1Substitute);
            list.add(model);
        }

        model = new LineupMainModel();
        model.setViewType(4);
        model.setStatus(3);
        model.setPlayers(listNoplaying);
        list.add(model);
        // If the view is not ready yet, the rebuilt rows are discarded, but the host's team lists
        // have still been replaced.
        if (lineupAdapter != null)
            lineupAdapter.updateData(list);

    }

    private static boolean isPlaying(PlayerModel x) {
        return x.getPlayingXi().equalsIgnoreCase("yes");
    }

    /**
     * Benched means not playing and not marked substitute. A "no" player marked substitute goes
     * only to the substitute group.
     */
    private static boolean isBenchedRegular(PlayerModel x) {
        return x.getPlayingXi().equalsIgnoreCase("no") && !x.getOtherText().equalsIgnoreCase("substitute");
    }

    /**
     * Ignores the playing flag, so a substitute marked playing also appears in the playing group.
     */
    private static boolean isSubstitute(PlayerModel x) {
        return x.getOtherText().equalsIgnoreCase("substitute");
    }

    /**
     * Same test as isPlaying; updateLineup uses it.
     */
    private static boolean isPlayingForUpdate(PlayerModel x) {
        return x.getPlayingXi().equalsIgnoreCase("yes");
    }

    /**
     * Same test as isBenchedRegular; updateLineup uses it.
     */
    private static boolean isBenchedForUpdate(PlayerModel x) {
        return x.getPlayingXi().equalsIgnoreCase("no") && !x.getOtherText().equalsIgnoreCase("substitute");
    }

    /**
     * Same test as isSubstitute; updateLineup uses it.
     */
    private static boolean isSubstituteForUpdate(PlayerModel x) {
        return x.getOtherText().equalsIgnoreCase("substitute");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout parameters.
        View view = inflater.inflate(R.layout.fragment_center_player, container, false);
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.logScreenView(CenterPlayerFragment.class, "Center Player Selection", context);

        // The host's counts decide the title: min 4 and max 4 give "Select 4 Center", and min 3
        // and max 5 give "Select 3 - 5 Center".
        int mn = ((ContestEditFragment) host).minCenterCount;
        int mnMax = ((ContestEditFragment) host).maxCenterCount;

        boolean isEqual = mn == mnMax;
        // The title is set only for positionType "3"; other types leave it unchanged.
        if (positionType.equals("3")) {
            if (isEqual) {
                ((ContestEditFragment) host).selectionTitle.setText("Select " + mn + " Center");
            } else {
                ((ContestEditFragment) host).selectionTitle.setText("Select " + mn + " - " + mnMax + " Center");
            }
        }
    }
}
