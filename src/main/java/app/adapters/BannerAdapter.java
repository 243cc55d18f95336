/*
 * Shows a list of BannerModel entries as cards, each with a circular image and a name, and passes
 * card taps to a BannerClickListener. MatchAdapter2 puts it in a horizontal strip and routes its
 * taps on to its own MatchListener. The adapter keeps the caller's list and listener as given, and
 * onBindViewHolder reads the list by position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.lannoza.R;
import com.lannoza.model.BannerModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerItemHolder> {
    private Context context;
    private ArrayList<BannerModel> banners;
    private BannerClickListener listener;

    public BannerAdapter(Context context, ArrayList<BannerModel> banners, BannerClickListener listener) {
        this.context = context;
        // The list is stored by reference, not copied, so items the caller adds or removes appear
        // only after the caller notifies this adapter.
        this.banners = banners;
        this.listener = listener;
    }
    /**
     * The clicked view is accepted but not used; only the bound model reaches the listener.
     */
    private void handleClick(BannerModel item, View view) {
        listener.onItemClicked(item);
    }
    @NonNull
    @Override
    public BannerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to its parent itself;
        // passing the parent still lets the layout's own layout params apply.
        return new BannerItemHolder(LayoutInflater.from(context).inflate(R.layout.other_module_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BannerItemHolder holder, int position) {
        BannerModel model = banners.get(position);
        holder.titleView.setText(model.getName());
        // The image URL is built from MyApp.imageBase, then MyApp.bannerPath, then the model's
        // image name, with placeholder_banner as the fallback drawable.
        AppUtils.loadCircleImage(context, holder.bannerImage, MyApp.imageBase + MyApp.bannerPath, model.getImage(), R.drawable.placeholder_banner);
        // A fresh lambda is set on every bind, so a recycled holder's card always reports the
        // model it currently shows.
        holder.cardView.setOnClickListener(view -> handleClick(model, view));
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    class BannerItemHolder extends RecyclerView.ViewHolder {
        private CircleImageView bannerImage;
        private TextView titleView;
        private CardView cardView;

        public BannerItemHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.imgItem);
            titleView = itemView.findViewById(R.id.txtName);
            cardView = itemView.findViewById(R.id.cardModule);
        }
    }

    public interface BannerClickListener {
        void onItemClicked(BannerModel item);
    }
}
