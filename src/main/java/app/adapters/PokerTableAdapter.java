/*
 * Shows each PokerTableModel as a row with average stack, seat count and buy-in, and forwards taps
 * on the row's contest layout to an OnTableClickListener. onBindViewHolder parses the stored
 * strings to numbers and rounds them for display, reading the list through the reference given at
 * construction.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.PokerTableModel;

import java.util.ArrayList;

import app.util.AppUtils;

public class PokerTableAdapter extends RecyclerView.Adapter<PokerTableAdapter.PokerTableViewHolder> {

    private Context context;
    private ArrayList<PokerTableModel> tables;
    private OnTableClickListener listener;

    /**
     * Called with the model of the tapped table.
     */
    public interface OnTableClickListener {
        void onTableClick(PokerTableModel table);
    }

    public PokerTableAdapter(Context context, ArrayList<PokerTableModel> tables, OnTableClickListener listener) {
        this.context = context;
        this.tables = tables;
        this.listener = listener;
    }

    @Override
    public PokerTableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PokerTableViewHolder(LayoutInflater.from(context).inflate(R.layout.poker_table_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PokerTableViewHolder holder, int position) {
        PokerTableModel model = tables.get(position);
        // Buy-in and average stack arrive as strings and are parsed with AppUtils.parseFloatSafe;
        // Math.round then drops the fraction for display, e.g. "1499.6" shows as rs + 1500.
        float fBuyIn = AppUtils.parseFloatSafe(model.getBuyIn());
        float fAvgStack = AppUtils.parseFloatSafe(model.getAvgStack());
        PokerTableViewHolder.getAvgStackView(holder).setText(context.getResources().getString(R.string.rs) + Math.round(fAvgStack));
        // Seats as current over maximum, e.g. 3 and 9 give "3/9"; both values are joined as given,
        // without parsing.
        PokerTableViewHolder.getPlayersView(holder).setText(model.getPlayers() + "/" + model.getMaxPlayers());
        PokerTableViewHolder.getBuyInView(holder).setText(context.getResources().getString(R.string.rs) + Math.round(fBuyIn));

        // Binding again replaces the listener, so a recycled holder reports this row's model.
        PokerTableViewHolder.getContestLayout(holder).setOnClickListener(v -> onTableClicked(model, v));
    }

    private void onTableClicked(PokerTableModel model, View v) {
        listener.onTableClick(model);
    }

    @Override
    public int getItemCount() {
        return tables.size();
    }

    /**
     * Caches the four views found in poker_table_item; static getters expose them to the adapter.
     */
    class PokerTableViewHolder extends RecyclerView.ViewHolder
    {
        private TextView avgStackView;
        private TextView playersView;
        private TextView buyInView;
        private LinearLayout contestLayout;

        public PokerTableViewHolder(View view)
        {
            super(view);
            avgStackView = (TextView)view.findViewById(R.id.txtAvgStack);
            playersView = (TextView)view.findViewById(R.id.txtPlayers);
            buyInView = (TextView)view.findViewById(R.id.txtBuyIn);
            contestLayout = (LinearLayout)view.findViewById(R.id.layContest);
        }

        static LinearLayout getContestLayout(PokerTableViewHolder holder) {return holder.contestLayout;}
        static TextView getAvgStackView(PokerTableViewHolder holder) {return holder.avgStackView;}
        static TextView getBuyInView(PokerTableViewHolder holder) {return holder.buyInView;}
        static TextView getPlayersView(PokerTableViewHolder holder) {return holder.playersView;}
    }
}
