/*
 * Shows one tournament tab as a vertical list. The tab type comes from fragment arguments set by
 * newInstance. The list holds two fixed TournamentModel entries built with 0 and 1 and is shown by
 * TournamentAdapter. onResume logs a screen name chosen from the tab type.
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
import com.lannoza.model.TournamentModel;
import com.lannoza.session.MyApp;

import app.adapters.TournamentAdapter;

import java.util.ArrayList;

public class TournamentFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the tab type and onCreate reads it.
     */
    private static final String ARG_PARAM1 = "param1";

    private int tabType;

    private RecyclerView recyclerView;
    private ArrayList<TournamentModel> tournamentList;
    public TournamentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param tabType Parameter 1.
     * @return A new instance of fragment TournamentFragment.
     */
    public static TournamentFragment newInstance(int tabType) {
        // Passing the tab type through arguments rather than a field lets the value survive when
        // the framework recreates the fragment with the empty constructor.
        TournamentFragment fragment = new TournamentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, tabType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, tabType stays 0 and the tab is logged as "Upcoming".
            tabType = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_tournament, container, false);
        // setupList runs before the onLayoutReady hook, so any override of the hook sees the
        // adapter already set.
        setupList(root);
        onLayoutReady();
        return root;
    }

    public void onLayoutReady() {

    }

    public void setupList(View view) {
        recyclerView =view.findViewById(R.id.recyclerList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        tournamentList = new ArrayList<>();
        // The list always holds these two entries, whatever the tab type.
        tournamentList.add(new TournamentModel(0));
        tournamentList.add(new TournamentModel(1));

        TournamentAdapter tournamentAdapter = new TournamentAdapter(tournamentList, getActivity());
        recyclerView.setAdapter(tournamentAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tab 0 maps to "Upcoming" and 1 to "Live". Any other value, such as 2, maps to
        // "Completed", which gives "Completed Tournament".
        String screenName = tabType == 0 ? "Upcoming" : tabType == 1 ? "Live" : "Completed";
        screenName = screenName + " Tournament";
        MyApp.logScreenView(TournamentFragment.class, screenName, getActivity());
    }
}
