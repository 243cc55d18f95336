/*
 * Shows the app menu, where each row gets a title, an optional separator and an icon. The balance
 * entry alone also shows the user's total balance from the session. The icon comes from the app's
 * drawable whose resource name equals the entry's icon name when one exists, and otherwise from
 * the entry's image URL. Row taps reach the MenuClickListener only while MyApp.isNewSecond()
 * returns true.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannoza.R;
import com.lannoza.model.MenuModal;
import com.lannoza.session.MyApp;

import java.text.NumberFormat;
import java.util.List;

import app.session.SessionManager;
import app.util.AppUtils;
import app.util.ViewStyler;

/**
 * Renders one row per [MenuModal] in the menu list.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    private Context context;
    private List<MenuModal> menuModals;


    private MenuClickListener menuClickListener;
    /**
     * Supplies the current user whose total balance is shown on the balance row; it is read on
     * each bind.
     */
    SessionManager session;
    public MenuAdapter(Context context, List<MenuModal> menuModals, MenuClickListener clickListener, SessionManager session) {
        this.context = context;
        this.menuModals = menuModals;
        this.menuClickListener = clickListener;
        this.session = session;
    }

    private void onItemClicked(MenuModal model,View v){
        // The gate is checked at tap time, so a tap made while it returns false is dropped without
        // notice.
        if (MyApp.isNewSecond()) {
            menuClickListener.onMenuSelected(model);
        }
    }

    @Override
    public void onBindViewHolder(final MenuHolder holder, int position) {

        final MenuModal model = menuModals.get(position);
        // "Yes" in any case shows the separator and any other value hides it; a null value would
        // throw here.
        if (model.getShowSeparator().equalsIgnoreCase("Yes")) {

              holder.getSeparator(holder).setVisibility(View.VISIBLE);
        } else {
            holder.getSeparator(holder).setVisibility(View.GONE);
        }

        // Only the entry whose icon name is my_balance shows the balance, and the view is hidden
        // otherwise, so a recycled row does not keep an old balance.
        if (model.getIconName().equalsIgnoreCase("my_balance")) {
            holder.getBalanceView(holder).setVisibility(View.VISIBLE);

            NumberFormat format = AppUtils.createDecimalFormat("00.00");
            float monry = session.getUser().getTotalBalance();
            // The label is the rs string, a space, and then the balance formatted with the 00.00
            // pattern.
            holder.getBalanceView(holder).setText(context.getResources().getString(R.string.rs) + " " + format.format(monry));
            ViewStyler.setRoundedBackground(holder.getBalanceView(holder), 20f, context.getResources().getColor(R.color.blue_trans));
        } else {
            holder.getBalanceView(holder).setVisibility(View.GONE);
        }

        holder.getTitleView(holder).setText(model.getTitle());
        // getIdentifier returns 0 when the package has no drawable of that name, and that 0 is
        // what sends the row to the remote image below.
        int imageId = context.getResources().getIdentifier(model.getIconName(), "drawable", context.getPackageName());
        // The rounded background is applied on every bind, whichever source the icon comes from.
        ViewStyler.setRoundedBackground(holder.getMenuImage(holder),20f,context.getResources().getColor(R.color.blue_trans));
        // Both conditions are needed: a drawable that was found always wins, and a URL that is
        // blank after trimming goes to the Glide branch even when no drawable was found.
        if (imageId==0 && !model.getImageUrl().trim().equals(""))
        {
            // No bundled drawable for this entry: load its remote image instead
            AppUtils.loadImage(context,holder.getMenuImage(holder),
                    ""
                            ,model.getImageUrl(),
                    R.drawable.team_loading);
        }else {
            Glide
                    .with(context)
                    .load(imageId)
                    .error(R.drawable.team_loading)
                    .placeholder(R.drawable.team_loading)
                    .into(holder.getMenuImage(holder)) ;
        }
        // The listener is replaced on every bind, so a recycled row reports the model it currently
        // shows.
        holder.getMenuLayout(holder).setOnClickListener((v)->onItemClicked(model,v));
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.row_menu, parent, false));
    }

    @Override
    public int getItemCount() {
        return menuModals.size();
    }

    /**
     * Looks up the row's views once, and the static accessors take the holder itself as their
     * argument.
     */
    class MenuHolder extends RecyclerView.ViewHolder {
        private LinearLayout menuLayout;
        private ImageView menuImage;
        private View separator;

        private TextView titleView,balanceView;

        public MenuHolder(View itemView) {

            super(itemView);

            menuLayout = (LinearLayout) itemView.findViewById(R.id.menu_layout);
            menuImage = (ImageView) itemView.findViewById(R.id.menu_img);

            separator = itemView.findViewById(R.id.menu_separator);
            titleView = (TextView) itemView.findViewById(R.id.menu_title);
            balanceView = (TextView) itemView.findViewById(R.id.txtTotalBal);
        }

        static ImageView getMenuImage(MenuHolder instance) {
            return instance.menuImage;
        }

        static LinearLayout getMenuLayout(MenuHolder instance) {
            return instance.menuLayout;
        }

        static View getSeparator(MenuHolder instance) {
            return instance.separator;
        }

        static TextView getTitleView(MenuHolder instance) {
            return instance.titleView;
        }

        static TextView getBalanceView(MenuHolder instance) {
            return instance.balanceView;
        }
    }

    public interface MenuClickListener{
        void onMenuSelected(MenuModal menuModel);
    }
}
