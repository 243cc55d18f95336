/*
 * Shows a list of Game items as image tiles in one of three styles, chosen once per adapter by
 * layoutType. "Horizontal_big" gives big tiles, "Slider" gives slider tiles, and any other value
 * gives square tiles. onCreateViewHolder picks the holder class from layoutType, and
 * onBindViewHolder tests the holder's class to choose which image URL and placeholder Glide loads.
 * A tap on a tile's image goes through one of three private handlers, and each one passes the Game
 * to the GameClickListener. The adapter also records the RecyclerView it is attached to in a
 * public field.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.lannoza.R;
import com.lannoza.model.Game;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Game> games;
    /**
     * Compared ignoring case in onCreateViewHolder; it must not be null, because equalsIgnoreCase
     * is called on it.
     */
    private String layoutType;
    /**
     * Receives every tile tap; it must be non-null before the first tap arrives.
     */
    private GameClickListener listener;
    /**
     * Null until onAttachedToRecyclerView runs.
     */
    public RecyclerView recyclerView;

    public GameAdapter(Context context, List<Game> games, String layoutType,GameClickListener listener) {
        this.context = context;
        this.games = games;
        this.layoutType = layoutType;
        this.listener = listener;
    }

    /**
     * All three tap handlers forward the same Game and make no use of the View argument.
     */
    private void onGameItemClicked(Game game, View v){

        listener.onGameSelected(game);
    }

    private void onBigGameClicked(Game game, View g)
    {
        listener.onGameSelected(game);
    }

    private void onSliderGameClicked(Game game, View v)
    {
        listener.onGameSelected(game);
    }


    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        // Stores the host list so outside code can reach it through the public field.
        this.recyclerView = rv;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Final so that the tap lambdas below capture the game bound at this position; a recycled
        // holder gets a new listener on its next bind, which replaces the old one.
        final Game game = games.get(position);

        // The holder's class, fixed at creation by layoutType, decides which of the game's images
        // is shown.
        if(holder instanceof GameHolder){

            // The placeholder shows while the square image loads.
            RequestBuilder<Drawable> success = Glide
                    .with(context)
                    .load(game.getSquareImage())
                    .placeholder(R.drawable.squre_game_placeholder);

            // Loading into the same ImageView again on a rebind lets Glide replace any earlier
            // request for that view.
            success.into(((GameHolder) holder).getImageView((GameHolder) holder));

            ((GameHolder) holder).setOwner(this);

            ((GameHolder) holder).getImageView((GameHolder) holder).setOnClickListener((v)-> onGameItemClicked(game,v));
        }
        else if(holder instanceof BigGameHolder) {

            RequestBuilder<Drawable> success = Glide
                    .with(context)
                    .load(game.getBigImage())
                    .placeholder(R.drawable.big_game_placeholder);

            success.into(((BigGameHolder) holder).getImageView((BigGameHolder) holder));

            ((BigGameHolder) holder).setOwner(this);

            ((BigGameHolder) holder).getImageView((BigGameHolder) holder).setOnClickListener((v)-> onBigGameClicked(game,v));

        }
        else if(holder instanceof SliderGameHolder) {

            RequestBuilder<Drawable> success = Glide
                    .with(context)
                    .load(game.getSliderImage())
                    .placeholder(R.drawable.salider_game_placeholder);

            success.into(((SliderGameHolder) holder).getImageView((SliderGameHolder) holder));

            ((SliderGameHolder) holder).setOwner(this);

            ((SliderGameHolder) holder).getImageView((SliderGameHolder) holder).setOnClickListener((v)-> onSliderGameClicked(game,v));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Example: "SLIDER" matches the second branch because of equalsIgnoreCase, while
        // "vertical" falls through to game_item.
        if(layoutType.equalsIgnoreCase("Horizontal_big")) {
            return new BigGameHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.horizontal_big, parent, false));
        }
        else if(layoutType.equalsIgnoreCase("Slider")) {
            return new SliderGameHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.slider_item, parent, false));
        }
        else{

            return new GameHolder(LayoutInflater
                    .from(context)
                    .inflate(R.layout.game_item, parent, false));
        }
    }

    /**
     * Callback for a tapped game, whichever tile style was tapped.
     */
    public interface GameClickListener{

        void onGameSelected(Game game);
    }


    class GameHolder extends RecyclerView.ViewHolder {
        GameAdapter owner;
        private ImageView imageView;

        public GameHolder(View itemView) {

            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgGame);
        }

        ImageView getImageView(GameHolder instance) {
            return instance.imageView;
        }

        public void setOwner(GameAdapter owner) {
            this.owner = owner;
        }
    }

    class BigGameHolder extends RecyclerView.ViewHolder{

        GameAdapter owner;
        private ImageView imageView;

        public BigGameHolder(View itemView) {

            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgGame);
        }

        ImageView getImageView(BigGameHolder instance) {
            return instance.imageView;
        }

        public void setOwner(GameAdapter owner) {
            this.owner = owner;
        }
    }

    class SliderGameHolder extends RecyclerView.ViewHolder {

        GameAdapter owner;
        private ImageView imageView;

        public SliderGameHolder(View itemView) {

            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgGame);
            // Slider tiles get a minimum width of 299 pixels, set once when the holder is built.
            imageView.setMinimumWidth(299);
        }

        ImageView getImageView(SliderGameHolder instance) {
            return instance.imageView;
        }

        public void setOwner(GameAdapter owner) {
            this.owner = owner;
        }
    }
}
