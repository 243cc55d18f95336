/*
 * Shows one winner_main_item row per string in the list, and each row holds a horizontal nested
 * list of winner users. Only the list's size matters here, since it sets the number of rows. Each
 * row's nested list gets its own WinnerUserAdapter, built again on every bind.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;

import java.util.ArrayList;

public class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.WinnerHolder> {

    private Context context;
    private ArrayList<String> winners;

    public WinnerAdapter(Context context, ArrayList<String> winners)
    {
        this.context = context;
        this.winners = winners;
    }

    @Override
    public void onBindViewHolder(WinnerHolder holder, int p)
    {
        // Each row shows a horizontal list of three placeholder users
        ArrayList<String> arrWinnerUser = new ArrayList<String>();
        arrWinnerUser.add("");
        arrWinnerUser.add("");
        arrWinnerUser.add("");

        // A new horizontal, non-reversed layout manager is set on each bind, replacing the one
        // from the row's previous use.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                RecyclerView.HORIZONTAL,
                false);

        holder.userRecycler.setLayoutManager(linearLayoutManager);

        // Three entries give three user cells in every row.
        WinnerUserAdapter adapter = new WinnerUserAdapter(context, arrWinnerUser);
        holder.userRecycler.setAdapter(adapter);
    }

    @Override
    public WinnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new WinnerHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.winner_main_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return winners.size();
    }

    class WinnerHolder extends RecyclerView.ViewHolder {

        RecyclerView userRecycler;

        public WinnerHolder(View itemView) {

            super(itemView);

            // The nested list that onBindViewHolder fills, found once per row.
            userRecycler = itemView.findViewById(R.id.recyclerUser);
        }
    }
}
