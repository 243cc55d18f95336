/*
 * Bottom sheet built once from constructor values. The label depends on isLeaderboard. The pool is
 * formatted as a rupee amount only when AppUtils.parseFloatSafe gives a value above zero; other
 * text, such as a gadget's name, is shown unchanged. The rank rows come from parsing the
 * winningTree JSON string and handing the array to RankListAdapter, which lays out each rank's
 * prize. The close icon dismisses the sheet.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannoza.R;

import org.json.JSONArray;
import org.json.JSONException;

import app.adapters.RankListAdapter;

/** The prize breakdown of a contest or leaderboard: the pool (an amount, or a gadget's name) and the prize of each rank. */
public class PricePoolSheet extends BottomSheetDialogFragment {
    private final Context context;
    private final String pool, winningTree;
    private final boolean isLeaderboard;

    public PricePoolSheet(Context context, String pool, String winningTree, boolean isLeaderboard) {
        this.context = context;
        this.pool = pool;
        this.winningTree = winningTree;
        this.isLeaderboard = isLeaderboard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.price_pool_sheet, container, false);
        ((TextView) view.findViewById(R.id.txtPoolLabel)).setText(isLeaderboard ? "Leaderboard Prizes" : "Prize Pool");
        ((TextView) view.findViewById(R.id.txtPool)).setText(AppUtils.parseFloatSafe(pool) > 0 ? AppUtils.formatRupeeAmount(context, pool) : pool);
        // Starts as an empty array so that if winningTree fails to parse, the list shows no ranks
        // instead of the sheet failing.
        JSONArray ranks = new JSONArray();
        try {
            // Expects winningTree to be the text of a JSON array, one element per rank or rank
            // range, as RankListAdapter reads them.
            ranks = new JSONArray(winningTree);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecyclerView rankList = view.findViewById(R.id.recyclerRank);
        // A vertical LinearLayoutManager lists the ranks top to bottom in the array's order.
        rankList.setLayoutManager(new LinearLayoutManager(context));
        rankList.setAdapter(new RankListAdapter(context, ranks));
        view.findViewById(R.id.imgClose).setOnClickListener(v -> dismiss());
        return view;
    }
}
