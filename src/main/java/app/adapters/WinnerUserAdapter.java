/*
 * Creates one winner_user_item row per string in the list it is given, and binding sets nothing,
 * so each row shows its layout as inflated. WinnerAdapter builds one of these for each winner row,
 * with three entries.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;

import java.util.ArrayList;

public class WinnerUserAdapter extends RecyclerView.Adapter<WinnerUserAdapter.WinnerUserHolder> {

    private Context context;
    private ArrayList<String> winners;

    public WinnerUserAdapter(Context context, ArrayList<String> winners)
    {
        this.context = context;
        this.winners = winners;
    }

    @Override
    public void onBindViewHolder(WinnerUserHolder holder, int p) {

    }

    @Override
    public WinnerUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new WinnerUserHolder(LayoutInflater.
                from(context)
                .inflate(R.layout.winner_user_item,parent,false));
    }

    @Override
    public int getItemCount() {
        // The count comes only from the list's size, so three entries give three cells.
        return winners.size();
    }

    class WinnerUserHolder extends RecyclerView.ViewHolder{

        /**
         * Keeps no view references, since binding changes nothing in the row.
         */
        public WinnerUserHolder(View itemView) {
            super(itemView);
        }
    }
}
