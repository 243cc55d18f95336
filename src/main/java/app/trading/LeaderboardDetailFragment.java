/*
 * Shows one leaderboard entry under a toolbar titled with the series name. newInstance puts the
 * entry and series name into the arguments. onCreate reads them back, so a recreated fragment
 * shows the same entry. onViewReady then fills the picture, name, rank, points and formatted
 * winnings.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoza.R;
import com.lannoza.model.UserLeaderboardList;
import com.lannoza.session.MyApp;

import app.base.BaseContentFragment;
import app.util.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/** One user's standing on a leaderboard: picture, name, rank, points and winnings. */
public class LeaderboardDetailFragment extends BaseContentFragment {
    private UserLeaderboardList.Datum entry;
    private String seriesName;

    public static LeaderboardDetailFragment newInstance(UserLeaderboardList.Datum entry, String seriesName, String typeId) {
        LeaderboardDetailFragment fragment = new LeaderboardDetailFragment();
        // The fields are set at once and saved in the arguments; onCreate replaces them from the
        // arguments either way.
        fragment.entry = entry;
        fragment.seriesName = seriesName;
        Bundle args = new Bundle();
        args.putSerializable("entry", entry);
        args.putString("series_name", seriesName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entry = (UserLeaderboardList.Datum) requireArguments().getSerializable("entry");
        seriesName = requireArguments().getString("series_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leaderboard_detail, container, false);
        setUpBaseView(view);
        setupToolbar(view, seriesName, true);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        // The picture path is the app image base plus the user image path and the entry's image,
        // with a placeholder drawable.
        AppUtils.loadCircleImage(context, (CircleImageView) view.findViewById(R.id.imgUser),
                MyApp.imageBase + MyApp.userImagePath, entry.getImage(), R.drawable.user_image_place);
        ((TextView) view.findViewById(R.id.txtUserName)).setText("@" + entry.getUsername());
        ((TextView) view.findViewById(R.id.txtRank)).setText("#" + entry.getRank());
        ((TextView) view.findViewById(R.id.txtPoints)).setText(entry.getPoints());
        ((TextView) view.findViewById(R.id.txtWinAmt)).setText(AppUtils.formatRupeeAmount(context, entry.getWinAmount()));
    }

    @Override
    public void initContent() {
    }
}
