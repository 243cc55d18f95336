/*
 * Shows NewsModel entries, each wrapping a PlayerListModel team, as row_guru_team rows with the
 * creator, title and captain pair. A row tap opens a TeamPreviewSheet. A tap on the create text
 * pushes a ContestEditFragment, built from that team, into fragment_container. Both paths check
 * MyApp.isNewSecond() first and cast the context to HomeActivity, so the adapter only works hosted
 * by that activity. updateData swaps the whole list and redraws it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.NewsModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.trading.ContestEditFragment;
import app.trading.GuruTeamsFragment;
import app.util.FragmentNavigator;
import app.util.TeamPreviewSheet;

/** The experts' teams of the match: a tap previews one, "Create" takes it as a new team of the user's. */
public class GuruTeamsAdapter extends RecyclerView.Adapter<GuruTeamsAdapter.GuruHolder> {
    private final Context context;
    /**
     * Not final so that updateData can replace it.
     */
    private List<NewsModel> teams;

    public GuruTeamsAdapter(Context context, List<NewsModel> teams, GuruTeamsFragment fragment) {
        this.context = context;
        this.teams = teams;
    }

    public void updateData(List<NewsModel> teams) {
        this.teams = teams;
        notifyDataSetChanged();
    }

    @Override
    public GuruHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GuruHolder(LayoutInflater.from(context).inflate(R.layout.row_guru_team, parent, false));
    }

    @Override
    public void onBindViewHolder(GuruHolder holder, int position) {
        NewsModel news = teams.get(position);
        // Each row reads the team from its NewsModel. The captain names and both click paths all
        // use this object.
        PlayerListModel team = news.getPlayerListModel();
        holder.guruText.setText(news.getCreatorName());
        holder.titleText.setText(news.getTitle());
        // With both names filled in, the row reads "C : <captain>   VC : <vice captain>", with
        // three spaces before VC.
        holder.captainText.setText("C : " + team.getCaptainName() + "   VC : " + team.getViceCaptainName());
        holder.itemView.setOnClickListener(view -> {
            // isNewSecond gates the tap; when it returns false, nothing opens. The sheet goes to
            // HomeActivity's fragment manager under the tag "BottomSheetTeam".
            if (MyApp.isNewSecond())
                new TeamPreviewSheet(context, team, false).show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
        });
        holder.createText.setOnClickListener(view -> {
            // Subject to the same gate, this adds the builder with HomeActivity's tab tag 8 and
            // FragmentNavigator's custom transition. The false flag is passed to
            // ContestEditFragment unchanged.
            if (MyApp.isNewSecond())
                new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(team, false),
                        ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);
        });
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    static class GuruHolder extends RecyclerView.ViewHolder {
        final TextView guruText, titleText, captainText, createText;

        GuruHolder(View itemView) {
            super(itemView);
            guruText = itemView.findViewById(R.id.txtGuruName);
            titleText = itemView.findViewById(R.id.txtGuruTitle);
            captainText = itemView.findViewById(R.id.txtGuruCvc);
            createText = itemView.findViewById(R.id.txtGuruCreate);
        }
    }
}
