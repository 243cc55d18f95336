/*
 * Shows a two-column list in which each row sets one player from the user's side against the
 * player at the same index in an opponent list. The constructor takes both lists and reads the
 * shared session once. onBindViewHolder then fills each row with names, points, a captain or
 * vice-captain badge, a team short name with the player role, and a profile image. The team short
 * names and the sport come from the session's current match and sport id, which are read again on
 * every bind. CompareViewHolder looks up the row's views once so that binding only sets their
 * content.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.session.SessionManager;
import app.util.AppUtils;

public class ComparePlayerAdapter extends RecyclerView.Adapter<ComparePlayerAdapter.CompareViewHolder> {


    Context context;
    /**
     * Parallel to opponents: row i shows players.get(i) on the left and opponents.get(i) on the
     * right.
     */
    List<PlayerModel> players;
    List<PlayerModel> opponents;
    SessionManager session;


    public ComparePlayerAdapter(Context context, List<PlayerModel> players, List<PlayerModel> opponents) {
        this.context = context;
        this.players = players;
        this.opponents = opponents;
        // The session is taken from the app once here; each bind reads its current match and sport
        // id, so they must be set before the list is shown.
        session= MyApp.getPrefs();
    }


    @Override
    public void onBindViewHolder(final CompareViewHolder holder, int position) {

        // Both lists are read at the same position, but getItemCount counts players only, so
        // opponents must hold at least as many entries as players.
        PlayerModel pmodel = players.get(holder.getAdapterPosition());
        PlayerModel opmodel = opponents.get(holder.getAdapterPosition());

        holder.getPlayerName().setText(pmodel.getPlayerName());
        holder.getOppPlayerName().setText(opmodel.getPlayerName());
        holder.getScore().setText(pmodel.getPoints());
        holder.getOppScore().setText(opmodel.getPoints());


        // The captain check runs first, so a player flagged "yes" for both roles gets the C badge.
        // The match ignores case ("YES" also counts), and any other value falls through to the
        // next check.
        if(pmodel.getIsCaptain().equalsIgnoreCase("yes")){
            holder.getLeftTeamFlag().setVisibility(View.VISIBLE);
            holder.getLeftTeamFlag().setImageDrawable(context.getResources().getDrawable(R.drawable.c));
        }else if(pmodel.getIsViceCaptain().equalsIgnoreCase("yes")){
            holder.getLeftTeamFlag().setVisibility(View.VISIBLE);
            holder.getLeftTeamFlag().setImageDrawable(context.getResources().getDrawable(R.drawable.vc));
        }else {
            // Rows are reused, so the badge must be hidden explicitly; otherwise a badge bound for
            // an earlier player would stay on this row.
            holder.getLeftTeamFlag().setVisibility(View.GONE);
        }

        if(opmodel.getIsCaptain().equalsIgnoreCase("yes")){
            holder.getRightTeamFlag().setVisibility(View.VISIBLE);
            holder.getRightTeamFlag().setImageDrawable(context.getResources().getDrawable(R.drawable.c));
        }else if(opmodel.getIsViceCaptain().equalsIgnoreCase("yes")){
            holder.getRightTeamFlag().setVisibility(View.VISIBLE);
            holder.getRightTeamFlag().setImageDrawable(context.getResources().getDrawable(R.drawable.vc));
        }else {
            holder.getRightTeamFlag().setVisibility(View.GONE);
        }


        // Each label stays empty when the team id matches neither team of the session's match. For
        // example, a player whose team id equals getTeam2Id() gets "<team2 short name> | <role>",
        // and an unmatched one gets " | <role>".
        String team1 = "", team2 = "";

        if (pmodel.getTeamId().equalsIgnoreCase(session.getMatch().getTeam1Id())) {
            team1 = session.getMatch().getTeam1ShortName();
        } else {
            if (pmodel.getTeamId().equalsIgnoreCase(session.getMatch().getTeam2Id()))
                team1 = session.getMatch().getTeam2ShortName();
        }

        if (opmodel.getTeamId().equalsIgnoreCase(session.getMatch().getTeam1Id())) {
            team2 = session.getMatch().getTeam1ShortName();
        } else {
            if (opmodel.getTeamId().equalsIgnoreCase(session.getMatch().getTeam2Id()))
                team2 = session.getMatch().getTeam2ShortName();
        }

        holder.getLeftType().setText(team1 + " | " + pmodel.getPlayerRole());
        holder.getRightType().setText(team2 + " | " + opmodel.getPlayerRole());


        // The sport id picks the placeholder drawable shown while the image loads or when it is
        // missing. "1" uses the generic user image, and "2", "3", "4" and "7" use drawables named
        // for football, basketball, baseball and kabaddi. Any other id skips both image loads.
        if(session.getSportId().equalsIgnoreCase("1")){

            // Both images are fetched from the same base URL plus documents path, combined with
            // each model's image name.
            AppUtils.loadImage(context, holder.getProfileImage(), MyApp.imageBase + MyApp.documentsPath, pmodel.getImage(), R.drawable.user_image);
            AppUtils.loadImage(context, holder.getOppProfileImage(), MyApp.imageBase + MyApp.documentsPath, opmodel.getImage(), R.drawable.user_image);

        }else  if(session.getSportId().equalsIgnoreCase("2")){

            AppUtils.loadImage(context, holder.getProfileImage(), MyApp.imageBase + MyApp.documentsPath, pmodel.getImage(), R.drawable.football__place);
            AppUtils.loadImage(context, holder.getOppProfileImage(), MyApp.imageBase + MyApp.documentsPath, opmodel.getImage(), R.drawable.football__place);
        }
      else if (session.getSportId().equalsIgnoreCase("3")) {
            AppUtils.loadImage(context, holder.getProfileImage(), MyApp.imageBase + MyApp.documentsPath, pmodel.getImage(), R.drawable.basketball_place);
            AppUtils.loadImage(context, holder.getOppProfileImage(), MyApp.imageBase + MyApp.documentsPath, opmodel.getImage(), R.drawable.basketball_place);

        }else if (session.getSportId().equalsIgnoreCase("4")) {
            AppUtils.loadImage(context, holder.getProfileImage(), MyApp.imageBase + MyApp.documentsPath, pmodel.getImage(), R.drawable.baseball_place);
            AppUtils.loadImage(context, holder.getOppProfileImage(), MyApp.imageBase + MyApp.documentsPath, opmodel.getImage(), R.drawable.baseball_place);

        }else if (session.getSportId().equalsIgnoreCase("7")) {
            AppUtils.loadImage(context, holder.getProfileImage(), MyApp.imageBase + MyApp.documentsPath, pmodel.getImage(), R.drawable.kabaddi_place);
            AppUtils.loadImage(context, holder.getOppProfileImage(), MyApp.imageBase + MyApp.documentsPath, opmodel.getImage(), R.drawable.kabaddi_place);

        }

    }


    @Override
    public CompareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View root = LayoutInflater.from(context).inflate(R.layout.row_compare_player,parent,false);
        return new CompareViewHolder(root);
    }



    @Override
    public int getItemCount() {
        return players.size();
    }


    /**
     * Caches the row's child views once per inflated row so that repeated binds avoid findViewById
     * calls.
     */
    public class CompareViewHolder extends RecyclerView.ViewHolder {

        private ImageView profileImage;
private TextView playerName;
private TextView score;
        private ImageView oppProfileImage;
private TextView oppPlayerName;
private TextView oppScore;
private LinearLayout clickArea;
private TextView leftType,rightType;
private ImageView leftTeamFlag, rightTeamFlag;

        public CompareViewHolder(View view) {
            super(view);

          // Each id must exist in row_compare_player; a missing id leaves its field null, and the
          // first bind that uses that field throws.
          profileImage = (ImageView) view.findViewById(R.id.imgUSerProfile);
playerName = (TextView) view.findViewById(R.id.txtPlayerName);
score = (TextView) view.findViewById(R.id.txtScore);
oppScore = (TextView) view.findViewById(R.id.txtOppScore);
oppPlayerName = (TextView) view.findViewById(R.id.txtOppPlayerName);
oppProfileImage = (ImageView) view.findViewById(R.id.imgOppUserProfile);
clickArea = (LinearLayout) view.findViewById(R.id.LinearClick);
rightType = (TextView) view.findViewById(R.id.type_right);
leftType = (TextView) view.findViewById(R.id.type_left);
rightTeamFlag = (ImageView) view.findViewById(R.id.right_team_cvc);
leftTeamFlag = (ImageView) view.findViewById(R.id.left_team_cvc);
        }

        public ImageView getLeftTeamFlag() {
            return leftTeamFlag;
        }

        public ImageView getRightTeamFlag() {
            return rightTeamFlag;
        }

        public ImageView getOppProfileImage() {
            return oppProfileImage;
        }

        public ImageView getProfileImage() {
            return profileImage;
        }

        public TextView getOppPlayerName() {
            return oppPlayerName;
        }

        public TextView getOppScore() {
            return oppScore;
        }

        public TextView getPlayerName() {
            return playerName;
        }

        public TextView getScore() {
            return score;
        }

        public TextView getLeftType() {
            return leftType;
        }

        public TextView getRightType() {
            return rightType;
        }
    }
}
