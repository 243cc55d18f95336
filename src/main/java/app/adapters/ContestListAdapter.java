/*
 * Turns a flat list of ContestListMainModel rows into a RecyclerView of mixed rows, where each
 * model's getViewType() chooses between a section header, a contest card, a view-all button and a
 * horizontal strip of events. onCreateViewHolder inflates the layout for the type, and
 * onBindViewHolder fills the widgets from the model at that index and wires every tap to the
 * ContestClickListener as an action string plus the model and its bind-time position. The contests
 * list is the one piece of shared state: item count, view type and binding all index into it, and
 * the quantity buttons write the chosen quantity back into a model before a full rebind redraws
 * the card from it. Every refresh path in the adapter calls notifyDataSetChanged, so each change
 * redraws every visible row.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.lannoza.R;
import com.lannoza.activity.PassActivity;
import com.lannoza.model.ContestListMainModel;
import com.lannoza.model.EventModel;
import com.lannoza.model.NewOfferModal;
import com.lannoza.model.PassContestModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.util.SpacingItemDecoration;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contest list adapter with 4 view types:
 * 1 = header, 2 = normal contest row, 3 = view-all row, 4 = horizontal match list
 */
public class ContestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate layouts, read resources, load images, show snackbars and start PassActivity;
     * the tooltip handlers cast it to Activity, so it must be an Activity for those taps to work.
     */
    Context context;
    /**
     * Click callbacks emitted to the Activity layer.
     * - "leaderboard" / "offer" / "winningTree" / "fav" / "details" / "join" produce a position-aware callback
     * - onContestSelected(type, model) fires for the header view-all tap and the view-all row tap
     */
    public interface ContestClickListener {
        /**
         * The type argument is the model's category id when the header's view-all is tapped, and
         * the literal "0" when a view-all row is tapped.
         */
        void onContestSelected(String type, ContestListMainModel model);
        /**
         * Action is one of "leaderboard", "offer", "winningTree", "join", "details" or "fav";
         * position is the index the card was bound at.
         */
        void onContestAction(String action, ContestListMainModel model, int position);
        /**
         * Fired from the nested event list inside a type-4 row, forwarded from the inner
         * ContestAdapter's own callback.
         */
        void onEventSelected(EventModel event);
    }

    /**
     * Holds the caller's list reference as given, not a copy; if the caller changes it, one of the
     * notify paths must run before the screen shows the change.
     */
    List<ContestListMainModel> contests;

    /**
     * Every tap handler calls this directly without a null check, so a null listener makes any
     * forwarded tap throw.
     */
    private ContestClickListener listener;

    public ContestListAdapter(Context context, List<ContestListMainModel> list, ContestClickListener listener) {
        this.context = context;
        this.contests = list;
        this.listener = listener;
    }

    /**
     * Holder for view type 3; only the button is looked up, since the row has nothing to fill but
     * a click target.
     */
    private class ViewAllViewHolder extends RecyclerView.ViewHolder {
        TextView btnViewAll;


        public ViewAllViewHolder(View itemView) {
            super(itemView);

            btnViewAll = (TextView) itemView.findViewById(R.id.btnViewAll);
        }
    }

    @Override
    public int getItemCount() {
        // Headers, view-all rows and event strips count as items too, so adapter positions match
        // indexes into contests one to one.
        return contests.size();
    }

    /**
     * Swaps the backing list reference and rebinds everything; view types are read again from the
     * new models, so rows may change layout.
     */
    public void setContests(List<ContestListMainModel> list, int sportsId) {
        this.contests = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type lives on the model, so it must be 1 to 4 to match a case in onCreateViewHolder
        // and onBindViewHolder.
        return contests.get(position).getViewType();
    }

    /**
     * Forces a full rebind without touching data; the cards redraw from whatever state the models
     * already hold.
     */
    public void onSettingChanged(boolean view) {
        notifyDataSetChanged();
    }


    /**
     * Only triggers a full rebind; the passed model is not read here.
     */
    public void onPlayerListUpdated(PlayerListModel model) {
        notifyDataSetChanged();
    }

    /**
     * Only triggers a full rebind; the count is not read here.
     */
    public void onCountChanged(int count) {
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type is the one it was created with in onCreateViewHolder, so each
        // cast below matches the holder class built for that case.
        switch (holder.getItemViewType()) {
            case 1:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                final ContestListMainModel model = contests.get(position);


                headerHolder.title.setText(model.getTitle());
                headerHolder.subTitle.setText(model.getSubTitle());

                // TextUtils.isEmpty returns true for null as well as "", so a missing flag hides
                // the view-all link instead of throwing; only "yes" in any letter case shows it.
                if (!TextUtils.isEmpty(model.getIsViewAll()) && model.getIsViewAll().equalsIgnoreCase("yes")) {
                    headerHolder.viewAll.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.viewAll.setVisibility(View.GONE);
                }

                // The listener is attached even while the link is hidden; the tap passes through
                // onContestSelected, which checks MyApp.isNewCheck() first.
                headerHolder.viewAll.setOnClickListener(view -> onContestSelected(model, view));

                // getHeaderImage() must not be null because trim() is called on it; a blank value
                // hides the image, "fav" and "top" map to bundled drawables, and any other text is
                // treated as a file name loaded from MyApp.imageBase plus MyApp.documentsPath.
                if (!model.getHeaderImage().trim().equals("")) {
                    if (model.getHeaderImage().equalsIgnoreCase("fav")) {
                        headerHolder.headerImage.setImageResource(R.drawable.star_yello_fill);
                    } else if (model.getHeaderImage().equalsIgnoreCase("top")) {
                        headerHolder.headerImage.setImageResource(R.drawable.menu_top);
                    } else {
                        AppUtils.loadImage(context, headerHolder.headerImage, MyApp.imageBase + MyApp.documentsPath, model.getHeaderImage(), R.drawable.team_loading);
                    }
                } else {
                    headerHolder.headerImage.setVisibility(View.GONE);
                }

                // setTooltipText exists only from API 26 (Android O), so older devices skip the
                // long-press title tooltip.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    headerHolder.title.setTooltipText(model.getTitle());
                }
                break;
            case 2:
                ContestViewHolder holderContest = (ContestViewHolder) holder;
                final ContestListMainModel contest = contests.get(position);


                // A limit of exactly one team shows "Single" with the single icon; any other value
                // shows the raw string, for example "Upto 6", with the multiple icon.
                if (AppUtils.parseIntSafe(contest.getMaxJoinTeam()) == 1) {
                    holderContest.contestTeamTitle.setText("Single");
                    holderContest.contestTeamTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_single_s, 0, 0, 0);
                } else {
                    holderContest.contestTeamTitle.setText("Upto " + contest.getMaxJoinTeam());
                    holderContest.contestTeamTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_multiple_m, 0, 0, 0);
                }

                // Despite the local names, this is winners as a share of total spots: with 25
                // winners and 100 spots it shows 25%, and integer division truncates, so 1 winner
                // of 3 spots shows 33%.
                int joined = AppUtils.parseIntSafe(contest.getTotalWinner());
                int total = AppUtils.parseIntSafe(contest.getNoTeamJoin());
                // The zero check stops a divide-by-zero when the spot count is 0 or fails to
                // parse.
                int percentage = total != 0 ? (joined * 100) / total : 0;
                holderContest.contestWinPer.setText(percentage + "%");
                int total_spots = AppUtils.parseIntSafe(contest.getNoTeamJoin());
                int joined_spots = AppUtils.parseIntSafe(contest.getJoinedTeams());
                // Can go negative when more teams have joined than the listed total; the
                // limited-contest branch below clamps the shown value to 0.
                int spots_left = total_spots - joined_spots;

                int progress_pre;

                // Fill percentage of the progress bar, truncated: 450 joined of 1000 spots gives
                // 45.
                progress_pre = total_spots != 0 ? (joined_spots * 100) / total_spots : 0;
                // Keeps a contest that has any entries from looking empty: 3 joined of 1000
                // truncates to 0 and is raised to 1.
                if (progress_pre == 0 && joined_spots > 0) {
                    progress_pre = progress_pre + 1;
                }

                holderContest.progressBar.setProgress(progress_pre);


                // getIsUnlimited() must be non-null; unlimited contests show the joined count
                // against the word "Unlimited" instead of spots left.
                if(contest.getIsUnlimited().equalsIgnoreCase("Yes")){
                    holderContest.contestLeftTeam.setText(joined_spots+"");
                    holderContest.contestTotalTeam.setText("Unlimited");
                    holderContest.contestLeftText.setText("Spots");
                    holderContest.contestTotalText.setText("Spots");

                    // The pool is computed from entries: joined times entry fee, minus the
                    // commission percentage of that amount.
                    float net_amt = (AppUtils.parseFloatSafe(contest.getJoinedTeams()) * AppUtils.parseFloatSafe(contest.getEntryFee()));
                    // Example: 40 joined at a fee of 50 gives 2000, and a commission of 10 removes
                    // 200, leaving 1800.
                    net_amt = net_amt - (AppUtils.parseFloatSafe(contest.getJoinedTeams()) * AppUtils.parseFloatSafe(contest.getEntryFee())*AppUtils.parseFloatSafe(contest.getCommission())/100f);
                    // The (int) cast drops any fractional part before formatting, so 1799.6 is
                    // shown as 1799.
                    holderContest.contestPricePool.setText(AppUtils.formatRupeeAmount(context, (int)net_amt + ""));
                    // For unlimited contests the winner value is shown as a percentage, while the
                    // limited branch shows it as a plain count.
                    holderContest.contestWinner.setText(contest.getTotalWinner()+" %");
                }
                else {
                    // A negative spots-left value is displayed as "0".
                    if (spots_left < 0) {
                        holderContest.contestLeftTeam.setText("0");
                    } else {
                        holderContest.contestLeftTeam.setText(spots_left + "");
                    }


                    holderContest.contestTotalTeam.setText(contest.getNoTeamJoin());
                    holderContest.contestLeftText.setText("Spots left");
                    holderContest.contestTotalText.setText("Total Spots");
                    // Limited contests show the server's distribute amount as the pool instead of
                    // computing it.
                    holderContest.contestPricePool.setText(AppUtils.formatRupeeAmount(context, contest.getDistributeAmount()));
                    holderContest.contestWinner.setText(contest.getTotalWinner());
                }



                // The entry button is highlighted while the user has joined fewer teams than the
                // maximum; the multi-join branch further down sets the background again and wins.
                if (AppUtils.parseIntSafe(contest.getMaxJoinTeam()) > AppUtils.parseIntSafe(contest.getMyJoinedTeam())) {
                    holderContest.contestEntryFee.setBackground(context.getResources().getDrawable(R.drawable.btn_primary));
                } else {
                    holderContest.contestEntryFee.setBackground(context.getResources().getDrawable(R.drawable.black_round_fill));
                }

                // Flexi contests always show the flexi icon; otherwise an "Unconfirmed" entry
                // status hides the icon and any other status shows the guaranteed icon;
                // getConEntryStatus() must be non-null.
                if (!TextUtils.isEmpty(contest.getIsFlexi()) &&
                        contest.getIsFlexi().equalsIgnoreCase("yes")) {
                        holderContest.contestConfirm.setVisibility(View.VISIBLE);
                    holderContest.contestConfirm.setImageResource(R.drawable.ic_flexi_join);
                } else {
                    if (contest.getConEntryStatus().equalsIgnoreCase("Unconfirmed")) {

                        holderContest.contestConfirm.setVisibility(View.GONE);
                    }
                    else{
                        holderContest.contestConfirm.setVisibility(View.VISIBLE);
                        holderContest.contestConfirm.setImageResource(R.drawable.ic_guaranteed);
                    }
                }

                // getIsLb() must be non-null; only "yes" in any letter case shows the leaderboard
                // tag.
                if (contest.getIsLb().equalsIgnoreCase("yes")) {
                    holderContest.tagLayout.setVisibility(View.VISIBLE);
                } else {
                    holderContest.tagLayout.setVisibility(View.GONE);
                }

                // Hidden by default so a recycled card does not keep an old struck-out price; the
                // offer branches below show it again when a discount applies.
                holderContest.contestOfferPrice.setVisibility(View.GONE);

                // Holds the text for the entry button: a number string, "Free" or "FREE"; later
                // checks compare it to "free" ignoring case.
                String entry_fee = "";

                // Offers take priority over the contest's own fee and bonus.
                if (contest.getOffers().size() > 0) {
                    holderContest.txtIsOffer.setVisibility(View.VISIBLE);

                    List<?> offers;
                    // User-specific offers win over general ones, and only the first offer in the
                    // chosen list is used.
                    if (contest.getUserOffers().size() > 0) {
                        offers = contest.getUserOffers();
                    } else {
                        offers = contest.getOffers();
                    }

                    // The lists are read as List<?>, so the elements must actually be
                    // NewOfferModal or this cast throws ClassCastException.
                    NewOfferModal offerModel = (NewOfferModal) offers.get(0);

                    // No discount: the button shows the offer's full fee and nothing is struck
                    // through.
                    if (TextUtils.isEmpty(offerModel.getDiscountEntryFee())) {
                        entry_fee = offerModel.getEntryFee();
                        holderContest.contestOfferPrice.setVisibility(View.GONE);
                    } else {
                        // A discount of "0" makes the entry free: the button reads "Free" and the
                        // original fee, for example 49, is shown struck through.
                        if (offerModel.getDiscountEntryFee().equalsIgnoreCase("0")) {
                            entry_fee = "Free";
                            holderContest.contestOfferPrice.setVisibility(View.VISIBLE);
                            holderContest.contestOfferPrice.setText(context.getResources().getString(R.string.rs) + offerModel.getEntryFee());
                            // STRIKE_THRU_TEXT_FLAG is ORed into the existing paint flags so other
                            // flags on the TextView stay set.
                            holderContest.contestOfferPrice.setPaintFlags(holderContest.contestOfferPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            // A non-zero discount shows the discounted fee on the button, for
                            // example 29, with the original 49 struck through beside it.
                            entry_fee = offerModel.getDiscountEntryFee();
                            holderContest.contestOfferPrice.setVisibility(View.VISIBLE);
                            holderContest.contestOfferPrice.setText(context.getResources().getString(R.string.rs) + offerModel.getEntryFee());
                            holderContest.contestOfferPrice.setPaintFlags(holderContest.contestOfferPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    }

                    // Bonus text comes from the offer, and a bonus of "0" hides the bonus badge.
                    holderContest.contestBonus.setText(offerModel.getBonusPercent() + "%");
                    if (offerModel.getBonusPercent().equalsIgnoreCase("0")) {
                        holderContest.contestBonus.setVisibility(View.GONE);
                    } else {
                        holderContest.contestBonus.setVisibility(View.VISIBLE);
                    }

                    holderContest.offerCount = holderContest.offerCount + 1;
                } else {
                    // Without offers, a fee of "0" becomes "FREE"; the later case-insensitive
                    // checks treat it the same as "Free".
                    if (contest.getEntryFee().equalsIgnoreCase("0")) {
                        entry_fee = "FREE";
                    } else {
                        entry_fee = contest.getEntryFee();
                    }
                    holderContest.txtIsOffer.setVisibility(View.GONE);
                    // getDefaultBonus() must be non-null; a value of "0" hides the badge, and the
                    // text is set either way.
                    if (contest.getDefaultBonus().equalsIgnoreCase("0")) {
                        holderContest.contestBonus.setVisibility(View.GONE);
                    } else {
                        holderContest.contestBonus.setVisibility(View.VISIBLE);
                    }
                    holderContest.contestBonus.setText(contest.getDefaultBonus() + "%");
                }


                holderContest.contestOfferText.setText(contest.getOfferText());

                // Free entries show the word alone; paid entries get the rs currency string in
                // front, for example a fee of 25 shows as that prefix followed by 25.
                if (entry_fee.equalsIgnoreCase("free")) {
                    holderContest.contestEntryFee.setText(entry_fee);
                } else {
                    holderContest.contestEntryFee.setText(context.getResources().getString(R.string.rs) + entry_fee);
                }


                // The winning tree is a JSON array whose first object's "amount" is taken as the
                // top prize.
                try {
                    JSONArray dynamicPrise = new JSONArray(contest.getWinningTree());

                    if (dynamicPrise.length() > 0) {

                        JSONObject jObj = dynamicPrise.getJSONObject(0);

                        // optString returns "" for a missing key; the value "glory" is shown as
                        // is, any other value goes through the rupee formatter.
                        if (!jObj.optString("amount").equalsIgnoreCase("glory")) {
                            holderContest.txtFirstPrise.setText(AppUtils.formatRupeeAmount(context, jObj.optString("amount")));
                        } else {
                            holderContest.txtFirstPrise.setText(jObj.optString("amount"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Gadget handling only runs when the 2x flag is non-empty, whatever its value.
                if (!TextUtils.isEmpty(contest.getIs2x())) {
                    if (!TextUtils.isEmpty(contest.getIsGadgetUrl())) {
                        // With a gadget image URL the card shows the image instead of the first
                        // prize and win percentage, and the pool text becomes the gadget text.
                        holderContest.imgGadgets.setVisibility(View.VISIBLE);
                        AppUtils.loadImage(context, holderContest.imgGadgets, MyApp.imageBase + MyApp.documentsPath, contest.getIsGadgetUrl(), R.drawable.team_loading);
                        holderContest.txtFirstPrise.setVisibility(View.GONE);
                        holderContest.contestWinPer.setVisibility(View.GONE);
                        holderContest.contestPricePool.setText(contest.getIsGadgetText());
                    } else {
                        // Without a gadget URL, the first prize and win percentage are shown again
                        // so a recycled card does not keep them hidden.
                        holderContest.imgGadgets.setVisibility(View.GONE);
                        holderContest.txtFirstPrise.setVisibility(View.VISIBLE);
                        holderContest.contestWinPer.setVisibility(View.VISIBLE);
                    }

                    // Runs after the limited and unlimited block above, so for 2x contests these
                    // labels replace the ones set there and show joined spots against "Unlimited".
                    if (contest.getIs2x().equalsIgnoreCase("yes")) {
                        holderContest.contestTotalTeam.setText("Unlimited");
                        holderContest.contestLeftText.setText("Joined Spots");
                        holderContest.contestTotalText.setText("Spots");
                        if (joined_spots < 0) {
                            holderContest.contestLeftTeam.setText("0");
                        } else {
                            holderContest.contestLeftTeam.setText(joined_spots + "");
                        }

                        // Repeats the gadget pool text so it is not overwritten by anything this
                        // branch changes.
                        if (!TextUtils.isEmpty(contest.getIsGadgetUrl())) {
                            holderContest.contestPricePool.setText(contest.getIsGadgetText());
                        }
                    }
                } else {
                    holderContest.imgGadgets.setVisibility(View.GONE);
                }

                // getIsPass() must be non-null; pass contests show the ticket icon and the pass
                // banner.
                if (contest.getIsPass().equalsIgnoreCase("yes")) {
                    holderContest.imgTicket.setVisibility(View.VISIBLE);
                    holderContest.layContestAd.setVisibility(View.VISIBLE);

                    if (contest.getPassList().size() > 0) {

                        // Once the user has joined the maximum number of teams, the banner is
                        // hidden even though the ticket icon stays visible.
                        if (AppUtils.parseIntSafe(contest.getMaxJoinTeam()) == AppUtils.parseIntSafe(contest.getMyJoinedTeam())) {
                            holderContest.layContestAd.setVisibility(View.GONE);
                        } else {
                            PassContestModel passContestModel = contest.getPassList().get(0);
                            // Entries left on the first pass are its entry count minus spots
                            // already used, for example 5 minus 3 gives 2; Integer.parseInt throws
                            // NumberFormatException on non-numeric strings.
                            int left = Integer.parseInt(passContestModel.getNoOfEntry()) - Integer.parseInt(passContestModel.getTotalJoinSpot());
                            // An exhausted pass and having no pass at all both show the purchase
                            // prompt.
                            if (left == 0) {
                                holderContest.txtContestAd.setText("Get more discount using Pass, Purchase your pass now.");
                            } else {
                                holderContest.txtContestAd.setText("Hurry up!!! You have " + left + " entry left.");
                            }
                        }

                    } else {
                        holderContest.txtContestAd.setText("Get more discount using Pass, Purchase your pass now.");
                    }
                } else {
                    holderContest.imgTicket.setVisibility(View.GONE);
                    holderContest.layContestAd.setVisibility(View.GONE);
                }


                if (contest.isFavourite()) {

                    holderContest.contestFav.setImageResource(R.drawable.star_yello_fill);
                } else {
                    holderContest.contestFav.setImageResource(R.drawable.ic_star);
                }


                // Cards in the "Grand League" category never show the favourite star;
                // getCategoryName() must be non-null.
                if (contest.getCategoryName().equalsIgnoreCase("Grand League")) {
                    holderContest.contestFav.setVisibility(View.GONE);
                } else {
                    holderContest.contestFav.setVisibility(View.VISIBLE);
                }

                // Runs after the offer branch, so the offer label alone finally decides whether
                // the offer tag is visible.
                if (TextUtils.isEmpty(contest.getOfferLabel())) {
                    holderContest.txtIsOffer.setVisibility(View.GONE);
                } else {
                    holderContest.txtIsOffer.setVisibility(View.VISIBLE);
                }


                // In multi-join mode the quantity chips are styled from the model's stored
                // quantity, so the choice made in the selectQty methods survives the full rebind
                // they trigger.
                if(contest.isMultiJoin()){
                    // Only 1, 5, 10, 20, 50 and 100 are matched; any other stored quantity leaves
                    // the chips styled as they were.
                    if(contest.getJoinQuantity() == 1){

                        holderContest.txtQtyOne.setBackgroundResource(R.drawable.primary_round_fill);
                        holderContest.txtQtyFive.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyTen.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_border);

                        holderContest.txtQtyOne.setTextColor(context.getResources().getColor(R.color.white));
                        holderContest.txtQtyFive.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyTen.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                    else if(contest.getJoinQuantity() == 5){

                        holderContest.txtQtyOne.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyFive.setBackgroundResource(R.drawable.primary_round_fill);
                        holderContest.txtQtyTen.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_border);

                        holderContest.txtQtyOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyFive.setTextColor(context.getResources().getColor(R.color.white));
                        holderContest.txtQtyTen.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                    else if(contest.getJoinQuantity() == 10){

                        holderContest.txtQtyOne.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyFive.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyTen.setBackgroundResource(R.drawable.primary_round_fill);
                        holderContest.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_border);

                        holderContest.txtQtyOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyFive.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyTen.setTextColor(context.getResources().getColor(R.color.white));
                        holderContest.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                    else if(contest.getJoinQuantity() == 20){

                        holderContest.txtQtyOne.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyFive.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyTen.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_fill);
                        holderContest.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_border);

                        holderContest.txtQtyOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyFive.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyTen.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.white));
                        holderContest.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                    else if(contest.getJoinQuantity() == 50){

                        holderContest.txtQtyOne.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyFive.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyTen.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_fill);
                        holderContest.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_border);

                        holderContest.txtQtyOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyFive.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyTen.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.white));
                        holderContest.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                    else if(contest.getJoinQuantity() == 100){
                        holderContest.txtQtyOne.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyFive.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyTen.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_border);
                        holderContest.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_fill);

                        holderContest.txtQtyOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyFive.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyTen.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        holderContest.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    // Free entries show "Confirm" over "Free", and the quantity does not change
                    // the text.
                    if (entry_fee.equalsIgnoreCase("free")) {
                        holderContest.entryFeeText.setText("Entry Fee");
                        holderContest.contestEntryFee.setText("Confirm\nFree");
                    } else {
                        // The total is a float, so a fee of "25" with quantity 5 shows "Entry : 25
                        // X 5 = 125.0" and the button shows the rs prefix followed by 125.0.
                        float total_amount = (AppUtils.parseFloatSafe(entry_fee) * contest.getJoinQuantity());
                        holderContest.entryFeeText.setText("Entry : "+entry_fee+" X "+contest.getJoinQuantity()+" = "+total_amount);
                        holderContest.contestEntryFee.setText("Confirm\n" + context.getResources().getString(R.string.rs) + total_amount);
                    }
                    // In multi-join mode the button is always black, replacing the highlight
                    // chosen earlier from the joined count.
                    holderContest.contestEntryFee.setBackground(context.getResources().getDrawable(R.drawable.black_round_fill));

                    // The quantity footer appears only for single-team contests marked multi-entry
                    // "yes" with a non-zero fee that are not pass contests; every other case uses
                    // the normal footer.
                    if(AppUtils.parseIntSafe(contest.getMaxJoinTeam())==1 && contest.getIsMultiEntry().equalsIgnoreCase("yes") && !contest.getEntryFee().equalsIgnoreCase("0")){
                        if (!contest.getIsPass().equalsIgnoreCase("yes")) {
                            holderContest.cardFooterQty.setVisibility(View.VISIBLE);
                            holderContest.cardFooter.setVisibility(View.GONE);
                        } else {
                            holderContest.cardFooterQty.setVisibility(View.GONE);
                            holderContest.cardFooter.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        holderContest.cardFooterQty.setVisibility(View.GONE);
                        holderContest.cardFooter.setVisibility(View.VISIBLE);
                    }

                }
                else {
                    // Outside multi-join mode the normal footer shows, and the button colour is
                    // set again from the joined count so a card recycled from multi-join mode
                    // loses the black style.
                    holderContest.cardFooterQty.setVisibility(View.GONE);
                    holderContest.cardFooter.setVisibility(View.VISIBLE);
                    if (AppUtils.parseIntSafe(contest.getMaxJoinTeam()) > AppUtils.parseIntSafe(contest.getMyJoinedTeam())) {
                        holderContest.contestEntryFee.setBackground(context.getResources().getDrawable(R.drawable.btn_primary));
                    } else {
                        holderContest.contestEntryFee.setBackground(context.getResources().getDrawable(R.drawable.black_round_fill));
                    }
                    if (entry_fee.equalsIgnoreCase("free")) {
                        holderContest.contestEntryFee.setText(entry_fee);
                    } else {
                        holderContest.contestEntryFee.setText(context.getResources().getString(R.string.rs) + entry_fee);
                    }
                    // Resets the label that multi-join mode replaces with the "Entry : fee X qty =
                    // total" text on a recycled card.
                    holderContest.entryFeeText.setText("Entry Fee");
                    if (entry_fee.equalsIgnoreCase("free")) {
                        holderContest.contestEntryFee.setText(entry_fee);
                    } else {
                        holderContest.contestEntryFee.setText(context.getResources().getString(R.string.rs) + entry_fee);
                    }
                }


                // The position is the index at bind time; because this adapter only refreshes with
                // notifyDataSetChanged, every change rebinds and updates these captured values.
                holderContest.tagLayout.setOnClickListener(v -> onLeaderboardClick(contest, position, v));
                holderContest.txtLeaderboard.setOnClickListener(v -> onLeaderboardTap(contest, position, v));
                holderContest.txtIsOffer.setOnClickListener(v -> onOfferClick(contest, position, v));

                // The tree layout, gadget image, winner text, win percentage and first prize all
                // send the same "winningTree" action.
                holderContest.contestTreeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContestAction("winningTree", contest, position);
                    }
                });

                holderContest.imgGadgets.setOnClickListener(view -> onWinningTreeClick(contest, position, view));
                holderContest.contestWinner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContestAction("winningTree", contest, position);

                    }
                });

                holderContest.contestWinPer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContestAction("winningTree", contest, position);
                    }
                });
                holderContest.txtFirstPrise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContestAction("winningTree", contest, position);
                    }
                });
                // Final copies of the spot counts, model and position for the lambda and the
                // anonymous listener below.
                final int capTotal = total_spots;
                final int capJoined = joined_spots;
                final ContestListMainModel capContest = contest;
                final int capPos = position;
                // Both the card body and the entry label check for a full contest first: 100 total
                // and 100 joined leaves 0, so a warning snackbar is shown and no "join" action is
                // sent.
                holderContest.layContest.setOnClickListener(view -> onJoinClick(capTotal, capJoined, capContest, capPos, view));
                holderContest.entryFeeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((capTotal - capJoined) <= 0) {
                            AppUtils.showWarningSnackbar(context, "Contest is full, Please join another contest.");
                        } else {
                            listener.onContestAction("join", capContest, capPos);
                        }
                    }

                });
                holderContest.contestListView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContestAction("details", contest, position);
                    }
                });

                holderContest.contestFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onContestAction("fav", contest, position);
                    }
                });

                // The tooltip text depends on the flexi flag, so the icon explains either flexi or
                // guaranteed rules; it hides itself after 1000 ms.
                holderContest.contestConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(contest.getIsFlexi()) &&
                                contest.getIsFlexi().equalsIgnoreCase("yes")) {
                            ViewTooltip.on((Activity) context, holderContest.contestConfirm)
                                    .autoHide(true, 1000L)
                                    .align(ViewTooltip.ALIGN.CENTER)
                                    .position(ViewTooltip.Position.LEFT)
                                    .text("The event will take place even if only two spots are filled, Prize pool varies based on entries.")
                                    .textColor(Color.WHITE)
                                    .color(context.getResources().getColor(R.color.colorPrimary))
                                    .show();
                        } else {
                            ViewTooltip.on((Activity) context, holderContest.contestConfirm)
                                    .autoHide(true, 1000L)
                                    .align(ViewTooltip.ALIGN.CENTER)
                                    .position(ViewTooltip.Position.LEFT)
                                    .text("Guaranteed winning even if contest remains unfilled")
                                    .textColor(Color.WHITE)
                                    .color(context.getResources().getColor(R.color.colorPrimary))
                                    .show();
                        }
                    }
                });

                // Tapping the ticket walks the same pass checks as the banner text: at the team
                // limit it shows a tooltip, an exhausted pass or no pass opens PassActivity, and
                // otherwise it shows how many entries are left.
                holderContest.imgTicket.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (contest.getPassList().size() > 0) {

                            if (AppUtils.parseIntSafe(contest.getMaxJoinTeam()) == AppUtils.parseIntSafe(contest.getMyJoinedTeam())) {
                                ViewTooltip
                                        .on((Activity) context, holderContest.imgTicket)
                                        .autoHide(true, 1000L)
                                        .align(ViewTooltip.ALIGN.CENTER)
                                        .position(ViewTooltip.Position.LEFT)
                                        .text("You have already joined this contest.")
                                        .textColor(Color.WHITE)
                                        .color(context.getResources().getColor(R.color.colorPrimary))
                                        .show();
                            } else {
                                PassContestModel passContestModel = contest.getPassList().get(0);
                                int left = Integer.parseInt(passContestModel.getNoOfEntry()) - Integer.parseInt(passContestModel.getTotalJoinSpot());
                                if (left == 0) {
                                    // Opening PassActivity is skipped when MyApp.isNewSecond()
                                    // returns false.
                                    if (!MyApp.isNewSecond()) {
                                        return;
                                    }

                                    context.startActivity(new Intent(context, PassActivity.class));
                                } else {
                                    ViewTooltip
                                            .on((Activity) context, holderContest.imgTicket)
                                            .autoHide(true, 1000L)
                                            .align(ViewTooltip.ALIGN.CENTER)
                                            .position(ViewTooltip.Position.LEFT)
                                            .text("You have " + left + " Entry Left.")
                                            .textColor(Color.WHITE)
                                            .color(context.getResources().getColor(R.color.colorPrimary))
                                            .show();
                                }
                            }
                        } else {
                            if (!MyApp.isNewSecond()) {
                                return;
                            }

                            context.startActivity(new Intent(context, PassActivity.class));
                        }
                    }
                });

                // The banner reuses the ticket's handler through triggerTicketClick, so both taps
                // behave the same.
                holderContest.layContestAd.setOnClickListener(view -> triggerTicketClick(holderContest, view));
                holderContest.contestTeamTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String s;
                        // The tooltip text comes from getConPlayerEntry(), while the label itself
                        // is chosen from the team limit.
                        if (contest.getConPlayerEntry().equalsIgnoreCase("Single")) {
                            s = "Only one team Allowed";
                        } else {
                            s = "Join with multiple teams";
                        }

                        ViewTooltip
                                .on((Activity) context, holderContest.contestTeamTitle)
                                .autoHide(true, 1000L)
                                .align(ViewTooltip.ALIGN.CENTER)
                                .position(ViewTooltip.Position.RIGHT)
                                .text(s)
                                .textColor(Color.WHITE)
                                .color(context.getResources().getColor(R.color.colorPrimary))
                                .show();
                    }
                });

                holderContest.contestBonus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewTooltip
                                .on((Activity) context, holderContest.contestBonus)
                                .autoHide(true, 1000L)
                                .align(ViewTooltip.ALIGN.CENTER)
                                .position(ViewTooltip.Position.RIGHT)
                                .text("Use Bonus in this Contest")
                                .textColor(Color.WHITE)
                                .color(context.getResources().getColor(R.color.colorPrimary))
                                .show();
                    }
                });


                // Each chip restyles this card, writes its quantity into the model and rebinds.
                holderContest.txtQtyOne.setOnClickListener(v -> selectQtyOne(holderContest, contest, v));
                holderContest.txtQtyFive.setOnClickListener(v -> selectQtyFive(holderContest, contest, v));
                holderContest.txtQtyTen.setOnClickListener(v -> selectQtyTen(holderContest, contest, v));
                holderContest.txtQtyTwenty.setOnClickListener(v -> selectQtyTwenty(holderContest, contest, v));
                holderContest.txtQtyFifty.setOnClickListener(v -> selectQtyFifty(holderContest, contest, v));
                holderContest.txtQtyHundred.setOnClickListener(v -> selectQtyHundred(holderContest, contest, v));
                break;
            case 3:
                ((ViewAllViewHolder) holder).btnViewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRowSelected(position, v);
                    }
                });
                break;
            case 4:
                MatchListViewHolder matchListViewHolder = (MatchListViewHolder) holder;
                ContestListMainModel matchListMainModel = contests.get(position);
                // The nested list is set up only when the row has events; each bind creates a
                // fresh horizontal layout manager and a new ContestAdapter for them.
                if (matchListMainModel.getEvents().size() > 0) {
                    matchListViewHolder.recyclerOthers.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    // Event taps inside the nested list go out through onEventClick to
                    // listener.onEventSelected.
                    ContestAdapter tradingAdapter = new ContestAdapter(context, matchListMainModel.getEvents(), "Trading", event -> onEventClick(event));
                    matchListViewHolder.recyclerOthers.setAdapter(tradingAdapter);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each view type to its layout; the type numbers here must match those used in
        // onBindViewHolder.
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.row_contest_header, parent, false));

            case 2:
                return new ContestViewHolder(LayoutInflater.from(context).inflate(R.layout.row_contest, parent, false));

            case 3:
                return new ViewAllViewHolder(LayoutInflater.from(context).inflate(R.layout.row_view_all, parent, false));

            case 4:
                return new MatchListViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_match_item, parent, false));
        }
        return null;
    }

    /**
     * Looks the model up again by position when tapped and sends it with type "0".
     */
    private void onRowSelected(int position, View view) {
        ContestListMainModel model = contests.get(position);
        listener.onContestSelected("0", model);
    }

    /**
     * Forwards the category id as the type, but only when MyApp.isNewCheck() returns true.
     */
    private void onContestSelected(ContestListMainModel model, View v) {
        if (MyApp.isNewCheck()) {
            listener.onContestSelected(model.getCategoryId(), model);
        }
    }

    /**
     * Styles the chosen chip filled with white text and the rest outlined, stores the quantity on
     * the model, then rebinds all rows; the bind repeats the same styling from getJoinQuantity()
     * and recomputes the Confirm total, for example fee 20 becomes 20.0.
     */
    private void selectQtyOne(ContestViewHolder holder, ContestListMainModel contest, View v) {
        holder.txtQtyOne.setBackgroundResource(R.drawable.primary_round_fill);
        holder.txtQtyFive.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyTen.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_border);

        holder.txtQtyOne.setTextColor(context.getResources().getColor(R.color.white));
        holder.txtQtyFive.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyTen.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        // Both the string and the int quantity are set; the bind code reads only the int through
        // getJoinQuantity().
        contest.setJoin_con_qty("1");
        contest.setJoinQuantity(1);

        notifyDataSetChanged();
    }

    /**
     * Same steps as selectQtyOne with quantity 5, so a fee of 20 shows a total of 100.0 after the
     * rebind.
     */
    private void selectQtyFive(ContestViewHolder holder, ContestListMainModel contest, View v) {
        holder.txtQtyOne.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyFive.setBackgroundResource(R.drawable.primary_round_fill);
        holder.txtQtyTen.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_border);

        holder.txtQtyOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyFive.setTextColor(context.getResources().getColor(R.color.white));
        holder.txtQtyTen.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        contest.setJoin_con_qty("5");
        contest.setJoinQuantity(5);

        notifyDataSetChanged();
    }

    /**
     * Same steps as selectQtyOne with quantity 10.
     */
    private void selectQtyTen(ContestViewHolder holder, ContestListMainModel contest, View v) {
        holder.txtQtyOne.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyFive.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyTen.setBackgroundResource(R.drawable.primary_round_fill);
        holder.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_border);

        holder.txtQtyOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyFive.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyTen.setTextColor(context.getResources().getColor(R.color.white));
        holder.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        contest.setJoin_con_qty("10");
        contest.setJoinQuantity(10);

        notifyDataSetChanged();
    }

    /**
     * Same steps as selectQtyOne with quantity 20.
     */
    private void selectQtyTwenty(ContestViewHolder holder, ContestListMainModel contest, View v) {
        holder.txtQtyOne.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyFive.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyTen.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_fill);
        holder.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_border);

        holder.txtQtyOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyFive.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyTen.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.white));
        holder.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        contest.setJoin_con_qty("20");
        contest.setJoinQuantity(20);

        notifyDataSetChanged();
    }

    /**
     * Same steps as selectQtyOne with quantity 50.
     */
    private void selectQtyFifty(ContestViewHolder holder, ContestListMainModel contest, View v) {
        holder.txtQtyOne.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyFive.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyTen.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_fill);
        holder.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_border);

        holder.txtQtyOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyFive.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyTen.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.white));
        holder.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        contest.setJoin_con_qty("50");
        contest.setJoinQuantity(50);

        notifyDataSetChanged();
    }

    /**
     * Same steps as selectQtyOne with quantity 100, so a fee of 20 gives 2000.0.
     */
    private void selectQtyHundred(ContestViewHolder holder, ContestListMainModel contest, View v) {
        holder.txtQtyOne.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyFive.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyTen.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyTwenty.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyFifty.setBackgroundResource(R.drawable.primary_round_border);
        holder.txtQtyHundred.setBackgroundResource(R.drawable.primary_round_fill);

        holder.txtQtyOne.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyFive.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyTen.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyTwenty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyFifty.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.txtQtyHundred.setTextColor(context.getResources().getColor(R.color.white));

        contest.setJoin_con_qty("100");
        contest.setJoinQuantity(100);

        notifyDataSetChanged();
    }

    /**
     * Bridge from the nested event adapter's callback to the outer listener.
     */
    private void onEventClick(EventModel event) {
        listener.onEventSelected(event);
    }

    /**
     * The tag layout and the leaderboard text both send "leaderboard" through the two methods that
     * follow.
     */
    private void onLeaderboardClick(ContestListMainModel contest, int position, View v) {
        listener.onContestAction("leaderboard", contest, position);
    }

    private void onLeaderboardTap(ContestListMainModel contest, int position, View v) {
        listener.onContestAction("leaderboard", contest, position);
    }

    /**
     * Sent from the offer tag; the activity decides what to show.
     */
    private void onOfferClick(ContestListMainModel contest, int position, View v) {
        listener.onContestAction("offer", contest, position);
    }

    /**
     * Used by the gadget image; the other winning-tree taps call the listener inline with the same
     * action.
     */
    private void onWinningTreeClick(ContestListMainModel contest, int position, View v) {
        listener.onContestAction("winningTree", contest, position);
    }

    // The pass banner forwards its tap to the ticket icon.
    private static void triggerTicketClick(ContestViewHolder holder, View v) {
        // performClick runs the ticket listener installed in onBindViewHolder, so the banner
        // follows the same pass logic.
        holder.imgTicket.performClick();
    }

    /**
     * A contest counts as full when the total minus joined is zero or less; only then is the join
     * action blocked.
     */
    private void onJoinClick(int total, int joined, ContestListMainModel contest, int position, View v) {
        if ((total - joined) <= 0) {
            AppUtils.showWarningSnackbar(context, "Contest is full, Please join another contest.");
        } else {
            listener.onContestAction("join", contest, position);
        }
    }

    /**
     * Looks up every card view once at creation; a few states are fixed here and never changed in
     * bind, such as the hidden share icon and the hidden leaderboard text.
     */
    private class ContestViewHolder extends RecyclerView.ViewHolder {

        TextView contestPricePool, contestWinner, contestEntryFee, contestLeftTeam, contestTotalTeam, contestLeftText, contestTotalText, contestOfferPrice, contestTeamTitle, firstWinner, contestWinPer, txtFirstPrise, contestBonus, contestOfferText,entryFeeText,txtContestAd,txtIsOffer;
        ImageView imgGadgets,contestShare, contestFav,contestConfirm, imgTicket;
        LinearLayout contestTreeLayout,contestListView,tagLayout,layContest,cardFooter;
        CardView mainCard,cardFooterQty;
        ProgressBar progressBar;
        int offerCount = 0;

        TextView txtQtyOne,txtQtyFive,txtQtyTen,txtQtyTwenty,txtQtyFifty,txtQtyHundred,txtLeaderboard;

        RelativeLayout layContestAd;

        public ContestViewHolder(View itemView) {
            super(itemView);

            contestPricePool = (TextView) itemView.findViewById(R.id.contest_price_pool);
            // TextViews set up for marquee ellipsizing scroll only while selected, so the pool,
            // offer text and pass banner are selected once here.
            contestPricePool.setSelected(true);
            contestWinner = (TextView) itemView.findViewById(R.id.contest_winner);
            contestEntryFee = (TextView) itemView.findViewById(R.id.contest_entry_fee);
            contestLeftTeam = (TextView) itemView.findViewById(R.id.contest_left_team);
            contestTotalTeam = (TextView) itemView.findViewById(R.id.contest_total_team);
            progressBar = (ProgressBar) itemView.findViewById(R.id.contest_progress);
            contestLeftText = (TextView) itemView.findViewById(R.id.contest_left_text);
            contestTotalText = (TextView) itemView.findViewById(R.id.contest_total_text);
            contestOfferPrice = (TextView) itemView.findViewById(R.id.contest_offer_price);
            contestTeamTitle = (TextView) itemView.findViewById(R.id.contest_team_title);
            contestTreeLayout = (LinearLayout) itemView.findViewById(R.id.contest_tree_layout);
            firstWinner = (TextView) itemView.findViewById(R.id.first_winner);
            contestConfirm = (ImageView) itemView.findViewById(R.id.contest_confirm);
            contestWinPer = (TextView) itemView.findViewById(R.id.contest_win_per);
            imgTicket = itemView.findViewById(R.id.imgTicket);
            cardFooterQty = itemView.findViewById(R.id.cardFooterQty);
            cardFooter = itemView.findViewById(R.id.cardFooter);
            txtQtyOne=  itemView.findViewById(R.id.txtQtyOne);
            txtQtyFive=  itemView.findViewById(R.id.txtQtyFive);
            txtQtyTen=  itemView.findViewById(R.id.txtQtyTen);
            txtQtyTwenty=  itemView.findViewById(R.id.txtQtyTwenty);
            txtQtyFifty=  itemView.findViewById(R.id.txtQtyFifty);
            txtQtyHundred=  itemView.findViewById(R.id.txtQtyHundred);
            layContest = (LinearLayout) itemView.findViewById(R.id.layContest);
            txtLeaderboard = (TextView) itemView.findViewById(R.id.txtLeaderboard);
            // Hidden once at creation; the bind code sets a click listener on it but never changes
            // its visibility.
            txtLeaderboard.setVisibility(View.GONE);
            txtFirstPrise = (TextView) itemView.findViewById(R.id.txtFirstPrise);
            contestBonus = (TextView) itemView.findViewById(R.id.contest_bonus);
            contestOfferText = (TextView) itemView.findViewById(R.id.contest_offer_text);
            contestOfferText.setSelected(true);

            contestListView = (LinearLayout) itemView.findViewById(R.id.contest_list_view);
            tagLayout = (LinearLayout) itemView.findViewById(R.id.tag_layout);
            contestShare = (ImageView) itemView.findViewById(R.id.contest_share);
            contestShare.setVisibility(View.GONE);
            mainCard = (CardView) itemView.findViewById(R.id.main_card);
            contestFav = (ImageView) itemView.findViewById(R.id.contest_fav);
            txtIsOffer = itemView.findViewById(R.id.txtIsOffer);
            imgGadgets = (ImageView) itemView.findViewById(R.id.imgGadgets);
            entryFeeText = itemView.findViewById(R.id.entry_fee_text);
            layContestAd = itemView.findViewById(R.id.layContestAd);

            txtContestAd = itemView.findViewById(R.id.txtContestAd);
            txtContestAd.setSelected(true);

        }
    }

    /**
     * Holder for the horizontal event strip in type-4 rows.
     */
    private class MatchListViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerOthers;

        public MatchListViewHolder(View itemView) {
            super(itemView);

            recyclerOthers = itemView.findViewById(R.id.recyclerOthers);
            // Done once per holder because decorations added on every bind would pile up and widen
            // the spacing each time the holder is reused.
            recyclerOthers.addItemDecoration(new SpacingItemDecoration());

            // Snaps the strip to one item per fling; it is attached only here, since attaching a
            // snap helper to a RecyclerView that already has a fling listener throws
            // IllegalStateException.
            androidx.recyclerview.widget.PagerSnapHelper helper = new androidx.recyclerview.widget.PagerSnapHelper();
            helper.attachToRecyclerView(recyclerOthers);
        }

    }

    /**
     * Holder for type-1 section headers: title, subtitle, icon and the view-all link.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView title, subTitle, viewAll;
        ImageView headerImage;

        RecyclerView subList;


        public HeaderViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.contest_title);
            subTitle = (TextView) itemView.findViewById(R.id.contest_sub_title);
            subList = (RecyclerView) itemView.findViewById(R.id.contest_sub_list);
            headerImage = (ImageView) itemView.findViewById(R.id.contest_header_img);
            viewAll = (TextView) itemView.findViewById(R.id.txtViewAll);
        }
    }
}
