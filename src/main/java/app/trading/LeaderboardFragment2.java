/*
 * Shows a leaderboard screen with three swipeable tabs, each holding a LeaderboardFragment for one
 * board type ("series", "weekly", "monthly") built with the user id and token. Those values arrive
 * through the constructor, are stored in the arguments bundle, and are read back in onCreate.
 * onViewReady finds the views, fills the tab titles, attaches the pager adapter and a
 * TabLayoutMediator that names each tab from tabTitles, then picks the starting tab from tabIndex.
 * The adapter also records the last page it built in the static currentFragment.
 */
package app.trading;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lannoza.R;
import com.lannoza.session.MyApp;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseContentFragment;

import app.util.AppUtils;

public class LeaderboardFragment2 extends BaseContentFragment {
    ImageView infoImage;
    TabLayout tabs;
    ViewPager2 pager;
    /**
     * Indexed by pager position; it must hold at least as many titles as getItemCount returns (3),
     * because setTabTitle reads it with get(position).
     */
    private final List<String> tabTitles = new ArrayList<>();
    public String userId, token, tabIndex;
    public boolean isLoaded = false;
    /**
     * Static, so it is shared by every instance and outlives any one fragment; the adapter writes
     * it each time it builds a page.
     */
    public static Fragment currentFragment;
    LinearLayout mainLayout;
    LottieAnimationView commingSoonAnim;

    private void setTabTitle(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(tabTitles.get(position));
    }

    public LeaderboardFragment2() {
    }

    /**
     * Putting the values in the arguments bundle as well as the fields lets onCreate restore them
     * after the system recreates the fragment through the no-argument constructor, where the
     * fields start null.
     */
    public LeaderboardFragment2(String userId, String tabIndex, String token) {
        this.userId = userId;
        this.tabIndex = tabIndex;
        this.token = token;
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("tab_index", tabIndex);
        args.putString("token", token);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the fields with the bundle copies; requireArguments throws if no arguments
        // were ever set, as when the no-argument constructor is used directly.
        userId = requireArguments().getString("user_id");
        tabIndex = requireArguments().getString("tab_index");
        token = requireArguments().getString("token");
    }


    @Override
    public void onViewReady(View view) {
        mainLayout = view.findViewById(R.id.layMain);
        commingSoonAnim = view.findViewById(R.id.imgComming);
        infoImage = view.findViewById(R.id.imgInfo);
        tabs = view.findViewById(R.id.follow_tabs);
        pager = view.findViewById(R.id.follow_viewpager);

        tabTitles.add("Series");
        tabTitles.add("Weekly");
        tabTitles.add("Half-Month");

        FragmentContentLeaderboardPagerAdapter pagerAdapter = new FragmentContentLeaderboardPagerAdapter(this);
        pager.setAdapter(pagerAdapter);


        // The mediator calls setTabTitle once per adapter page, so position runs from 0 to 2 here.
        new TabLayoutMediator(tabs, pager, (tab, position) ->
                setTabTitle(tab, position)).attach();

        AppUtils.boostPagerScrollSpeed(pager);

        // tabIndex is 1-based: "2" selects position 1 (Weekly) and "3" selects position 2. Any
        // other non-empty text falls back to position 0. A null or empty tabIndex skips this block
        // and leaves the pager on its default first page.
        if (!TextUtils.isEmpty(tabIndex)) {
            if (tabIndex.equalsIgnoreCase("1")) {
                pager.setCurrentItem(0, true);
            } else if (tabIndex.equalsIgnoreCase("2")) {
                pager.setCurrentItem(1, true);
            } else if (tabIndex.equalsIgnoreCase("3")) {
                pager.setCurrentItem(2, true);
            } else {
                pager.setCurrentItem(0, true);
            }
        }
    }

    public static void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    public class FragmentContentLeaderboardPagerAdapter extends FragmentStateAdapter {
        Fragment fragment;

        public FragmentContentLeaderboardPagerAdapter(Fragment fragment) {
            super(fragment);
            this.fragment = fragment;

        }

        @Override
        public int getItemCount() {
            // Fixed at three pages, matching the three titles and the three branches in
            // createFragment.
            return 3;
        }

        @Override
        public Fragment createFragment(int position) {
            // Each position maps to one board type: 0 to "series", 1 to "weekly", 2 to "monthly";
            // any other position reaches the null return.
            if (position == 0) {
                setCurrentFragment(new LeaderboardFragment("series", userId, token));
                return new LeaderboardFragment("series", userId, token);
            } else if (position == 1) {
                setCurrentFragment(new LeaderboardFragment("weekly", userId, token));
                return new LeaderboardFragment("weekly", userId, token);
            } else if (position == 2) {
                setCurrentFragment(new LeaderboardFragment("monthly", userId, token));
                return new LeaderboardFragment("monthly", userId, token);
            }
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leader_board, container, false);
        setUpBaseView(view);
        setupToolbar(view, "Leaderboard", true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.logScreenView(LeaderboardFragment2.class, "User Leaderboard", context);
    }

    @Override
    public void initContent() {
    }
}
