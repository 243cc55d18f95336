/*
 * Three-tab match list for one sport. newInstance puts the sports id in the argument bundle, and
 * onCreate reads it back into a field. onViewReady builds a pager whose adapter creates Upcoming,
 * Live and Completed pages for that id, restores the last tab from the "current_sub_tab" pref, and
 * links the tabs to the pager. initContent adds a tab listener that writes each newly selected
 * position back to that pref, so the choice is restored on the next visit.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lannoza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import app.base.BaseContentFragment;

import app.util.Logger;

public class SportsFragment extends BaseContentFragment {
    private CircleImageView menuButton;
    private ViewPager2 pager;
    private TabLayout tabs;
    /**
     * Null when the fragment was created without arguments.
     */
    private String sportsId;
    SportsPagerAdapter pagerAdapter;
    UpcomingFragment upcomingFragment;
    LiveFragment liveFragment;
    CompletedFragment completedFragment;

    /**
     * Static accessor the inner adapter uses to read the id when building pages.
     */
    static String getSportsId(SportsFragment fragment) {
        return fragment.sportsId;
    }

    private static void setTabTitle(String[] titles, TabLayout.Tab tab, int position) {
        tab.setText(titles[position]);
    }

    /**
     * The id goes into the argument bundle rather than a constructor field, so it is still
     * available when the framework re-creates the fragment.
     */
    public static SportsFragment newInstance(String sportsId) {
        SportsFragment fragment = new SportsFragment();
        Bundle args = new Bundle();
        args.putString("sports_id", sportsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewReady(View view) {
        menuButton = view.findViewById(R.id.toolbar_menu);

        pager = view.findViewById(R.id.myLeagueViewpager);
        tabs = view.findViewById(R.id.my_match_tab);
        // Four entries, but only indices 0 to 2 are read because the adapter reports three pages.
        String[] titles = {"Upcoming", "Live", "Completed", null};
        pagerAdapter = new SportsPagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive; with the middle page shown, all
        // three stay built.
        pager.setOffscreenPageLimit(1);
        // Swiping is off, so pages change only through tab taps passed on by the mediator.
        pager.setUserInputEnabled(false);

        if (pager != null) {
            // A stored -1 skips the restore; any other value moves the pager there without
            // animation, and ViewPager2 clamps it into 0 to 2.
            if (prefs.getInt("current_sub_tab") != -1) {
                pager.setCurrentItem(prefs.getInt("current_sub_tab"), false);
            }
        }

        // Attached after the restore, and the mediator selects the tab that matches the pager's
        // current page.
        new TabLayoutMediator(tabs, pager, (tab, position) -> setTabTitle(titles, tab, position)).attach();

    }

    public class SportsPagerAdapter extends FragmentStateAdapter {
        Fragment fragment;

        public SportsPagerAdapter(Fragment fragment) {
            super(fragment);
            this.fragment = fragment;

        }


        @Override
        public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position, @NonNull List<Object> payloads) {
            super.onBindViewHolder(holder, position, payloads);

        }

        @Override
        public void onViewDetachedFromWindow(@NonNull FragmentViewHolder holder) {

            super.onViewDetachedFromWindow(holder);

        }

        @Override
        public int getItemCount() {
            return 3;
        }

        /**
         * Each created page is also kept in a field for this fragment. Positions outside 0 to 2
         * return null, but getItemCount keeps the pager within that range.
         */
        @Override
        public Fragment createFragment(int position) {
            Logger.debug(TAG, "createFragment: " + position);
            if (position == 0) {
                upcomingFragment = UpcomingFragment.newInstance(getSportsId(SportsFragment.this));
                return upcomingFragment;
            } else if (position == 1) {
                liveFragment = LiveFragment.newInstance(getSportsId(SportsFragment.this));
                return liveFragment;
            } else if (position == 2) {
                completedFragment = CompletedFragment.newInstance(getSportsId(SportsFragment.this));
                return completedFragment;
            }
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Copies the id into the field before any view code runs, so the adapter can read it.
            sportsId = getArguments().getString("sports_id");
        }
    }

    @Override

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_league_sports, container, false);

        setUpBaseView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initContent() {

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Saves the position on every selection; the branches below it do nothing.
                prefs.putInt("current_sub_tab", tab.getPosition());
                if (tab.getPosition() == 0) {

                } else if (tab.getPosition() == 1) {

                } else if (tab.getPosition() == 2) {

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }
}
