/*
 * Turns a JSON array of prize ranges into rows, one per array entry, each with a rank label and a
 * prize amount. Fields are read straight from the array on every bind, so a change to the array
 * appears only after the adapter is notified.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;

/** The prize of each rank or range of a winning tree ([{rank_from, rank_to, amount}]). */
public class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.RankHolder> {
    private final Context context;
    private final JSONArray ranks;

    public RankListAdapter(Context context, JSONArray ranks) {
        this.context = context;
        this.ranks = ranks;
    }

    @Override
    public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankHolder(LayoutInflater.from(context).inflate(R.layout.row_rank_prize, parent, false));
    }

    @Override
    public void onBindViewHolder(RankHolder holder, int position) {
        JSONObject rank = ranks.optJSONObject(position);
        String from = rank.optString("rank_from"), to = rank.optString("rank_to");
        // A lone rank, or an upper bound that is empty or equal to the lower one, prints as "# 3".
        // A range from 4 to 10 prints as "# 4 - 10".
        holder.rankText.setText("# " + from + (to.isEmpty() || to.equals(from) ? "" : " - " + to));
        String amount = rank.optString("amount");
        // Only amounts that parse to more than zero get the rupee formatting. Anything else, such
        // as "0" or plain text, is shown exactly as it came.
        holder.amountText.setText(AppUtils.parseFloatSafe(amount) > 0 ? AppUtils.formatRupeeAmount(context, amount) : amount);
    }

    @Override
    public int getItemCount() {
        return ranks.length();
    }

    static class RankHolder extends RecyclerView.ViewHolder {
        final TextView rankText, amountText;

        RankHolder(View view) {
            super(view);
            rankText = view.findViewById(R.id.txtRank);
            amountText = view.findViewById(R.id.txtAmount);
        }
    }
}
