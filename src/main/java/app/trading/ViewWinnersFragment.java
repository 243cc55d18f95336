/*
 * Shows the winners screen. When AppConfig.isFeatureLive is false, a Lottie animation is shown and
 * the list is hidden. Otherwise a swipe-refresh list is shown, filled with four empty placeholder
 * strings through WinnerAdapter. A pull to refresh only stops the spinner.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.lannoza.R;

import app.adapters.WinnerAdapter;

import java.util.ArrayList;

import app.base.BaseContentFragment;

import app.util.AppConfig;

public class ViewWinnersFragment extends BaseContentFragment
{
    private RecyclerView recyclerWinners;
    private ArrayList<String> winners;
    private WinnerAdapter winnersAdapter;

    @Override
    public void initContent()
    {
    }

    @Override
    public void onViewReady(View view)
    {

        // Four empty strings make the adapter draw four placeholder rows.
        winners = new ArrayList<>();
        winners.add("");
        winners.add("");
        winners.add("");
        winners.add("");

        LottieAnimationView comming = view.findViewById(R.id.imgComming);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe);
        recyclerWinners = view.findViewById(R.id.recyclerWinner);

        // The feature flag decides which view is shown. The list is still built below even when it
        // is hidden.
        if (!AppConfig.isFeatureLive) {
            comming.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            comming.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerWinners.setLayoutManager(layoutManager);
        winnersAdapter = new WinnerAdapter(context, winners);
        recyclerWinners.setAdapter(winnersAdapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh ends at once without reloading, so the list stays the same four
                // placeholder rows.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_winners, container, false);

        setUpBaseView(view);
        // The toolbar title is "View Winners", with the true flag passed to the base toolbar
        // setup.
        setupToolbar(view, "View Winners", true);
        return view;
    }
}
