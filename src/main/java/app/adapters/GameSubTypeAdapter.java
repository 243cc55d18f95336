/*
 * Lists game sub-types as image tiles, and tapping a tile's image reports its model to the
 * GameSubTypeListener given at construction. A sub-type with no image value has its image view
 * hidden. Because the click listener sits on the image view, such a tile cannot be tapped. Every
 * row shows the same fixed online label.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.model.GameSubTypeModel;

import java.util.ArrayList;

import app.util.AppUtils;

public class GameSubTypeAdapter extends RecyclerView.Adapter<GameSubTypeAdapter.GameSubTypeViewHolder> {
    private ArrayList<GameSubTypeModel> subTypes;
    private Context context;
    private GameSubTypeListener listener;

    public GameSubTypeAdapter(ArrayList<GameSubTypeModel> subTypes,
                              Context context, GameSubTypeListener listener){
        this.subTypes = subTypes;
        this.context = context;
        this.listener = listener;
    }


    @NonNull
    @Override
    public GameSubTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameSubTypeViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.sub_type_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull GameSubTypeViewHolder holder, int position) {
        GameSubTypeModel subTypeModel = subTypes.get(position);

        // Only a non-empty image value is loaded, with the square placeholder drawable as
        // fallback. The third argument passed is an empty string.
        if(!TextUtils.isEmpty(subTypeModel.getImage())){
            holder.imageView.setVisibility(View.VISIBLE);
            AppUtils.loadImage(context,
                    holder.imageView,
                    "",
                    subTypeModel.getImage(),
                    R.drawable.squre_game_placeholder);
        }else{
            holder.imageView.setVisibility(View.GONE);
        }

        // Html.fromHtml draws a green marker before the label. The label text is fixed here, not
        // taken from the model.
        holder.onlineText.setText(Html.fromHtml("<font color=green> ⦿ </font>1.2k Online"));

        // The click is attached to the image view alone, not to the whole row. The lambda captures
        // this bind's model, so a recycled row reports its current item.
        holder.imageView.setOnClickListener(v -> onItemClick(subTypeModel,v));



    }

    @Override
    public int getItemCount() {
        return subTypes.size();
    }

    class GameSubTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView onlineText;

        public GameSubTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imgType);
            onlineText = itemView.findViewById(R.id.txtOnline);
        }
    }

    /**
     * Passes only the model to the listener; the tapped view is not forwarded.
     */
    private void onItemClick(GameSubTypeModel model, View v){
        listener.onSubTypeSelected(model);
    }

    /**
     * Implemented by the host to receive the sub-type whose image was tapped.
     */
    public interface GameSubTypeListener{
        void onSubTypeSelected(GameSubTypeModel model);
    }
}
