/*
 * Gives the pager one page per entry in the sports list, each page a SportsFragment created from
 * that sport's id.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lannoza.model.SportsModel;

import java.util.List;

import app.trading.SportsFragment;

/** Drives the pager of My Matches, one {@link SportsFragment} per sport. */
public class SportsPagerAdapter extends FragmentStateAdapter {
    private final List<SportsModel> sports;

    public SportsPagerAdapter(Fragment fragment, List<SportsModel> sports) {
        super(fragment);
        this.sports = sports;
    }

    @Override
    public Fragment createFragment(int position) {
        // The position indexes the list directly, so the list must match the item count the pager
        // last saw.
        return SportsFragment.newInstance(sports.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return sports.size();
    }
}
