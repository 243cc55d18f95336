/*
 * Renders contest groups, each with a nested vertical list of its datums drawn by
 * ContestDatumAdapter. The constructor casts the context to ContestClickListener, so the hosting
 * context must implement that interface or construction throws ClassCastException. Taps on a datum
 * in any inner list are forwarded through forwardDatumClick to that context. A group's header tap
 * opens the leaderboard screen only when the group has a leaderboard id. The arrow hint is shown
 * under the same condition.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.activity.GameLeaderboardFragment;
import com.lannoza.model.GameContestModel;

import java.util.ArrayList;
import java.util.List;

public class ContestAdapter3 extends RecyclerView.Adapter<ContestAdapter3.ContestViewHolder> {
    private List<GameContestModel> contests;
    private Context context;

    /**
     * Holds the same object as context, viewed through the callback interface.
     */
    private ContestClickListener clickListener;


    public ContestAdapter3(List<GameContestModel> contests,Context context) {
        this.contests = contests;
        this.context = context;

        clickListener = (ContestClickListener) context;
    }

    @NonNull
    @Override
    public ContestAdapter3.ContestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ContestAdapter3.ContestViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.contest_header, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ContestViewHolder holder, int position) {
        GameContestModel model = contests.get(position);
        // Both layouts are set gone at the start of every bind, so recycled rows never carry over
        // an earlier group's visibility.
        holder.mainLayout.setVisibility(View.GONE);
        holder.headerLayout.setVisibility(View.GONE);
        // Uses the same non-empty lb id test as openLeaderboard, so the arrow appears exactly when
        // a header tap would do something.
        if(!TextUtils.isEmpty(model.getLbId())){
            holder.arrowText.setVisibility(View.VISIBLE);
        }else{
            holder.arrowText.setVisibility(View.GONE);
        }


        // Copies the group's datums into a new list owned by the holder. The inner adapter
        // therefore works on a separate list instance from the model.
        holder.datumList = new ArrayList<>(model.getDatums());



        holder.datumRecycler.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        // The inner adapter's click callback is bridged to the context listener, so the host gets
        // datum taps from every group through one method.
        ContestDatumAdapter gameAdapter = new ContestDatumAdapter(holder.datumList,
                context,(view, datum) -> forwardDatumClick(view,datum));
        holder.datumRecycler.setAdapter(gameAdapter);

        holder.headerLayout.setOnClickListener(v -> openLeaderboard(model,v));
    }

    @Override
    public int getItemCount() {
        return contests.size();
    }

    class ContestViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subtitleText;
        private LinearLayout mainLayout;
        private RecyclerView datumRecycler;

        private LinearLayout headerLayout;
        private TextView arrowText;

        public ContestViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.txtTitle);
            subtitleText = itemView.findViewById(R.id.txtSubTitle);
            mainLayout = itemView.findViewById(R.id.layMain);
            datumRecycler = itemView.findViewById(R.id.recyclerCon);
            headerLayout = itemView.findViewById(R.id.layHeader);
            arrowText = itemView.findViewById(R.id.txtArrow);
        }

        /**
         * Replaced with a fresh copy on every bind.
         */
        private ArrayList<GameContestModel.Datum> datumList;
    }


    /**
     * Starts GameLeaderboardFragment through an Intent with fixed extras "param1" = "Leaderboard"
     * and "lb_cat_id" = "2", plus the group's id as "lb_id". A null or empty id does nothing.
     */
    private void openLeaderboard(GameContestModel model,View v){
        if(!TextUtils.isEmpty(model.getLbId())){
            context.startActivity(new Intent(context, GameLeaderboardFragment.class)
                    .putExtra("param1","Leaderboard")
                    .putExtra("lb_cat_id","2")
                    .putExtra("lb_id",model.getLbId()));
        }
    }

    private void forwardDatumClick(View v, GameContestModel.Datum datum){
        clickListener.onDatumClicked(v, datum);
    }

    /**
     * Implemented by the context passed to the constructor. It receives the tapped view and datum
     * from any group's inner list.
     */
    public interface ContestClickListener{
        void onDatumClicked(View v, GameContestModel.Datum datum);
    }
}
