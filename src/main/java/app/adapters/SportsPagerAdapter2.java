/*
 * Feeds a ViewPager2 with one MatchHostFragment per sport in the list, built from that sport's id
 * when the pager first needs the page. FragmentStateAdapter ties the pages' lifecycle to the
 * HomeFragment passed in, and the list's size sets the page count.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lannoza.model.SportsModel;

import java.util.List;

import app.trading.HomeFragment;
import app.trading.MatchHostFragment;

/**
 * Drives the pager inside [HomeFragment]'s ViewPager2, one page per sport.
 */
public class SportsPagerAdapter2 extends FragmentStateAdapter {

    private List<SportsModel> sports;
    private HomeFragment activity;

    public SportsPagerAdapter2(HomeFragment activity, List<SportsModel> sports) {
        super(activity);
        this.sports = sports;
        this.activity = activity;
    }

    @Override
    public Fragment createFragment(int position) {
        // The position maps straight to the list index; for example, page 2 shows the third sport.
        return MatchHostFragment.newInstance(sports.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return sports.size();
    }
}
