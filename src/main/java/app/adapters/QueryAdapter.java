/*
 * Binds MyQueryModel entries into row_query rows showing subject, message, creation time and
 * status, and hands a tapped query to QueryClickListener. updateList replaces the list wholesale
 * and redraws every row. Rows are inflated from the Activity passed in.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.MyQueryModel;

import java.util.ArrayList;

/** The user's queries of one ticket tab; a tap opens the query. */
public class QueryAdapter extends RecyclerView.Adapter<QueryAdapter.QueryViewHolder> {

    public interface QueryClickListener {
        void onQueryClick(MyQueryModel item);
    }

    private final Activity activity;
    /**
     * Not final so that updateList can swap it. It is read by index on each bind.
     */
    private ArrayList<MyQueryModel> queries;
    private final QueryClickListener listener;

    public QueryAdapter(Activity activity, ArrayList<MyQueryModel> queries, String title, QueryClickListener listener) {
        this.activity = activity;
        this.queries = queries;
        this.listener = listener;
    }

    public void updateList(ArrayList<MyQueryModel> queries) {
        this.queries = queries;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QueryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QueryViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_query, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QueryViewHolder holder, int position) {
        MyQueryModel item = queries.get(position);
        holder.subject.setText(item.getSubject());
        holder.message.setText(item.getMessage());
        // Shows the createdAt string as it is, with no date formatting.
        holder.date.setText(item.getCreatedAt());
        holder.status.setText(item.getStatus());
        // The listener is called without a null check, so the host must pass one.
        holder.itemView.setOnClickListener(v -> listener.onQueryClick(item));
    }

    @Override
    public int getItemCount() {
        return queries.size();
    }

    static class QueryViewHolder extends RecyclerView.ViewHolder {
        final TextView subject, message, date, status;

        QueryViewHolder(View view) {
            super(view);
            subject = view.findViewById(R.id.query_subject);
            message = view.findViewById(R.id.query_message);
            date = view.findViewById(R.id.query_date);
            status = view.findViewById(R.id.query_status);
        }
    }
}
