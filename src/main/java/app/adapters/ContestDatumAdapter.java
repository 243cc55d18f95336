/*
 * Binds GameContestModel.Datum entries into row_game_contest rows, prefixing amounts with the
 * rupee sign and showing seats taken over seats offered. It declares no listener of its own and
 * reuses ContestAdapter3.ContestClickListener. A parent list can therefore pass its listener down
 * and receive each tap with the clicked view and the datum.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.GameContestModel;

import java.util.List;

/** The tables of one game contest group: prize, entry fee and seats taken; a tap hands the table to the group's listener. */
public class ContestDatumAdapter extends RecyclerView.Adapter<ContestDatumAdapter.DatumHolder> {
    private final List<GameContestModel.Datum> datums;
    private final Context context;
    private final ContestAdapter3.ContestClickListener listener;

    public ContestDatumAdapter(List<GameContestModel.Datum> datums, Context context, ContestAdapter3.ContestClickListener listener) {
        this.datums = datums;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public DatumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DatumHolder(LayoutInflater.from(context).inflate(R.layout.row_game_contest, parent, false));
    }

    @Override
    public void onBindViewHolder(DatumHolder holder, int position) {
        GameContestModel.Datum datum = datums.get(position);
        holder.winningText.setText("\u20B9" + datum.getWinningAmount());
        holder.entryFeeText.setText("\u20B9" + datum.getEntryFee());
        // Active count over spot count: 7 active of 10 spots gives "7/10".
        holder.spotText.setText(datum.getActiveCount() + "/" + datum.getNoOfSpot());
        // The tapped view is passed along with the datum. The listener is called without a null
        // check, so one must be supplied.
        holder.itemView.setOnClickListener(view -> listener.onDatumClicked(view, datum));
    }

    @Override
    public int getItemCount() {
        return datums.size();
    }

    static class DatumHolder extends RecyclerView.ViewHolder {
        final TextView winningText, entryFeeText, spotText;

        DatumHolder(View itemView) {
            super(itemView);
            winningText = itemView.findViewById(R.id.txtWinning);
            entryFeeText = itemView.findViewById(R.id.txtEntryFee);
            spotText = itemView.findViewById(R.id.txtSpots);
        }
    }
}
