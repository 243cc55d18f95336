/*
 * Binds each contest in a list into a row_contest card in a RecyclerView. It turns the contest's
 * string fields into spot counts, fill progress, win percentage, prize pool, entry fee with any
 * offer, bonus, pass and gadget details. onBindViewHolder reads one ContestModel.ContestDatum,
 * sets every view, then attaches click listeners. These open prize bottom sheets, tooltips,
 * leaderboard and join fragments or the pass screen, or build a shareable dynamic link. Join,
 * prize and pass actions read app-wide state from MyApp and its prefs. The constructor's context
 * is cast to HomeActivity, FragmentActivity and Activity, so it must be a HomeActivity.
 */
package app.adapters;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.viewtooltip.ViewTooltip;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.PassActivity;
import com.lannoza.model.ContestModel;
import com.lannoza.model.NewOfferModal;
import com.lannoza.model.PassContestModel;
import com.lannoza.session.MyApp;

import java.util.List;

import app.trading.ContestEditFragment;
import app.trading.LeaderboardFragment2;
import app.trading.MatchLeaderBoardFragment;
import app.trading.TeamSelectJoinFragment;

import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;
import app.util.PricePoolSheet;
import app.util.TeamSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the context and list it was given; the list is read by index on every bind, so a caller
 * that changes it must notify the adapter.
 */
public class ContestAdapter2 extends RecyclerView.Adapter<ContestAdapter2.ContestViewHolder> {

    private Context context;
    /**
     * Read by holder position in onBindViewHolder; getItemCount reports 0 if reading its size
     * throws.
     */
    private List<ContestModel.ContestDatum> contests;
    /**
     * One animator field for the whole adapter: each ContestViewHolder constructor replaces it
     * with an animator on that holder's offer label, and binding starts whichever one was assigned
     * last.
     */
    private ObjectAnimator blinkAnimator;

    /**
     * The context is later cast to HomeActivity for fragment managers and tab tags, so passing any
     * other context throws ClassCastException on the first click that needs it.
     */
    public ContestAdapter2(Context context, List<ContestModel.ContestDatum> contests) {
        this.context = context;
        this.contests = contests;
    }

    @NonNull
    @Override
    public ContestAdapter2.ContestViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates without attaching, since RecyclerView adds the row view to its parent itself.
        return new ContestAdapter2.ContestViewHolder(LayoutInflater.from(context).inflate(R.layout.row_contest, viewGroup, false));
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(ContestViewHolder holder, int position) {

        // Every listener below captures this contest object, so a click acts on the data bound
        // here until the row is rebound with another position.
        ContestModel.ContestDatum contest = contests.get(holder.getAdapterPosition());
        // Opens the prize sheet only when MyApp.isNewCheck() is true; limited contests ("No") get
        // the distribute amount and winning tree, unlimited ones get a warning instead.
        holder.winner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.isNewCheck()) {
                    if (contest.getIsUnlimited().equalsIgnoreCase("No")) {
                        PricePoolSheet pricePoolSheet = new PricePoolSheet(context, contest.getDistributeAmount(), contest.getWinningTree(), false);
                        pricePoolSheet.show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                    } else {
                        AppUtils.showWarningSnackbar(context, "Price Pool will appear after match starts.");
                    }
                }
            }
        });
        // The contest capacity; parseIntSafe turns it into an int, and both divisions below test
        // it for zero so an empty or zero capacity yields 0 instead of dividing by zero.
        int totalTeams = AppUtils.parseIntSafe(contest.getNoTeamJoin());
        // Winners as a whole-number share of capacity, truncated by integer division: 20 winners
        // of 50 spots gives 2000 / 50 = 40, shown as "40%"; 7 of 30 gives 23.
        int tw = totalTeams == 0 ? 0 : (AppUtils.parseIntSafe(contest.getTotalWinner()) * 100) / totalTeams;
        holder.winPer.setText(tw + "%");
        int joinTeams = AppUtils.parseIntSafe(contest.getJoinedTeams());
        // Same truncating share for joined teams: 30 joined of 50 sets the bar to 60; 0 capacity
        // leaves it at 0.
        int progress = totalTeams == 0 ? 0 : (joinTeams * 100) / totalTeams;
        holder.progress.setProgress(progress);

        // Unlimited contests have no fixed capacity, so the left counter shows teams joined so far
        // and the total reads "Unlimited".
        if (contest.getIsUnlimited().equalsIgnoreCase("Yes")) {
            holder.leftTeam.setText("" + (joinTeams));
            holder.totalTeam.setText("Unlimited");
            holder.leftText.setText("Spots");
            holder.totalText.setText("Spots");
            // collected entry fees minus the commission percentage
            float totalPrice = (AppUtils.parseFloatSafe(contest.getJoinedTeams()) * AppUtils.parseFloatSafe(contest.getEntryFee())) - AppUtils.parseFloatSafe(contest.getJoinedTeams()) * AppUtils.parseFloatSafe(contest.getEntryFee()) * AppUtils.parseFloatSafe(contest.getCommission()) / 100;
            // With 10 teams joined at fee 50 and commission 15, the pool is 500 - 75 = 425; the
            // int cast drops any fraction before formatting as rupees.
            holder.pricePool.setText(AppUtils.formatRupeeAmount(this.context, "" + ((int)totalPrice)));
            // In unlimited contests the winner count is shown as a percentage with a " %" suffix.
            holder.winner.setText(contest.getTotalWinner() + " %");
        } else {
            // Limited contests show remaining spots: capacity 50 with 30 joined shows 20.
            holder.leftTeam.setText("" + (totalTeams - joinTeams));
            holder.totalTeam.setText(contest.getNoTeamJoin());
            holder.leftText.setText("Spots left");
            holder.totalText.setText("Spots");
            holder.pricePool.setText(AppUtils.formatRupeeAmount(this.context, contest.getDistributeAmount()));
            holder.winner.setText(contest.getTotalWinner());
        }

        // Green fee button while the user can still add teams; with max 3 and 3 already joined it
        // turns black.
        if (AppUtils.parseIntSafe(contest.getMaxJoinTeam()) > AppUtils.parseIntSafe(contest.getMyJoinedTeam())) {
            holder.entryFee.setBackground(context.getResources().getDrawable(R.drawable.rzp_green_button));
        } else {
            holder.entryFee.setBackground(context.getResources().getDrawable(R.drawable.black_round_fill));
        }

        // The confirmed icon shows for any entry status other than "Unconfirmed"; its tooltip
        // below explains the guaranteed payout.
        if (contest.getConEntryStatus().equalsIgnoreCase("Unconfirmed")) {
            holder.confirm.setVisibility(View.GONE);
        } else {
            holder.confirm.setVisibility(View.VISIBLE);
        }


        // A contest capped at one team per user is labelled "Single"; any other cap reads "Upto N"
        // with the multiple-team icon.
        if (AppUtils.parseIntSafe(contest.getMaxJoinTeam()) == 1) {
            holder.teamTitle.setText("Single");
            holder.teamTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_single_s, 0, 0, 0);
        } else {
            holder.teamTitle.setText("Upto " + contest.getMaxJoinTeam());
            holder.teamTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_multiple_m, 0, 0, 0);
        }

        // The tag strip shows only for contests flagged as having a leaderboard ("yes", any case).
        if (contest.getIsLb().equalsIgnoreCase("yes")) {
            holder.tagLayout.setVisibility(View.VISIBLE);
        } else {
            holder.tagLayout.setVisibility(View.GONE);
        }

        // Both the tag strip and the leaderboard text open the same leaderboard fragment; the
        // leaderboard text is hidden when the holder is built.
        holder.tagLayout.setOnClickListener(v -> openContestSummary(contest, v));
        holder.leaderboard.setOnClickListener(v -> openContestDetail(contest, v));

        // Rows are recycled, so the struck-through original price is hidden first and shown again
        // only by the discount branches below.
        holder.offerPrice.setVisibility(View.GONE);

        String entryFee = "";
        // Starts the shared blink animator, which may target another row's offer label.
        blinkAnimator.start();
        // Offer branch: the fee, struck-through original price and bonus come from an offer rather
        // than from the contest itself.
        if (contest.getOffers().size() > 0) {

            holder.isOffer.setVisibility(View.VISIBLE);
            NewOfferModal newOfferModal;

            // A user-specific offer, when present, takes precedence over the contest's general
            // offers; only the first of either list is used.
            if (contest.getUserOffers().size() > 0) {
                newOfferModal = contest.getUserOffers().get(0);
            } else {
                newOfferModal = contest.getOffers().get(0);
            }

            // An empty discounted fee means the offer changes no price, so its normal fee is shown
            // with no struck-through price.
            if (TextUtils.isEmpty(newOfferModal.getDiscountEntryFee())) {
                entryFee = this.context.getResources().getString(R.string.rs) + newOfferModal.getEntryFee();
                holder.offerPrice.setVisibility(View.GONE);
            } else {
                // A discounted fee of exactly "0" shows "Free" and strikes through the offer's
                // normal fee, for example "Free" over "₹49".
                if (newOfferModal.getDiscountEntryFee().equalsIgnoreCase("0")) {
                    entryFee = "Free";
                    holder.offerPrice.setVisibility(View.VISIBLE);
                    holder.offerPrice.setText(this.context.getResources().getString(R.string.rs) + newOfferModal.getEntryFee());
                    // The strike-through flag is OR-ed into the existing paint flags and is not
                    // cleared on rebinding; rows without a discount simply hide this view.
                    holder.offerPrice.setPaintFlags(holder.offerPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    entryFee = this.context.getResources().getString(R.string.rs) + newOfferModal.getDiscountEntryFee();
                    holder.offerPrice.setVisibility(View.VISIBLE);
                    holder.offerPrice.setText(this.context.getResources().getString(R.string.rs) + newOfferModal.getEntryFee());
                    holder.offerPrice.setPaintFlags(holder.offerPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }

            // The offer's bonus percent is hidden when it is exactly "0".
            holder.bonus.setText(newOfferModal.getBonusPercent() + "%");
            if (newOfferModal.getBonusPercent().equalsIgnoreCase("0")) {
                holder.bonus.setVisibility(View.GONE);
            } else {
                holder.bonus.setVisibility(View.VISIBLE);
            }
        } else {
            // Without offers, a contest fee of exactly "0" reads "FREE"; anything else is prefixed
            // with the rupee string resource.
            if (contest.getEntryFee().equalsIgnoreCase("0")) {
                entryFee = "FREE";
            } else {
                entryFee = this.context.getResources().getString(R.string.rs) + contest.getEntryFee();
            }

            holder.isOffer.setVisibility(View.GONE);
            // The default bonus badge hides when the value is "0"; its text is set either way.
            if (contest.getDefaultBonus().equalsIgnoreCase("0")) {
                holder.bonus.setVisibility(View.GONE);
            } else {
                holder.bonus.setVisibility(View.VISIBLE);
            }
            holder.bonus.setText(contest.getDefaultBonus() + "%");
        }
        holder.entryFee.setText(entryFee);

        // Any non-empty value here enables the gadget and double-spot handling; a gadget image URL
        // replaces the cash prize display.
        if (!TextUtils.isEmpty(contest.getIs2x())) {

            if (!TextUtils.isEmpty(contest.getIsGadgetUrl())) {
                holder.gadgets.setVisibility(View.VISIBLE);
                // Loads the gadget picture from MyApp.imageBase plus MyApp.documentsPath and the
                // contest's file name, with team_loading as placeholder.
                AppUtils.loadImage(context, holder.gadgets, MyApp.imageBase + MyApp.documentsPath, contest.getIsGadgetUrl(), R.drawable.team_loading);

                holder.firstPrize.setVisibility(View.GONE);
                holder.winPer.setVisibility(View.GONE);
                // For gadget prizes the pool text becomes the gadget description, and first prize
                // and win percent are hidden.
                holder.pricePool.setText(contest.getIsGadgetText());
            } else {
                holder.gadgets.setVisibility(View.GONE);
                holder.firstPrize.setVisibility(View.VISIBLE);
                holder.winPer.setVisibility(View.VISIBLE);
            }
            // A "yes" value overrides the spot labels set earlier with the unlimited layout,
            // showing joined teams as "Joined Spots".
            if (contest.getIs2x().equalsIgnoreCase("yes")) {
                holder.totalTeam.setText("Unlimited");
                holder.leftText.setText("Joined Spots");
                holder.totalText.setText("Spots");
                holder.leftTeam.setText("" + (joinTeams));
                if (!TextUtils.isEmpty(contest.getIsGadgetUrl()))
                    holder.pricePool.setText(contest.getIsGadgetText());
            }
        } else {
            holder.gadgets.setVisibility(View.GONE);

        }


        // Pass contests show the ticket icon and an ad strip; each branch below hides both when no
        // pass entries remain usable.
        if (contest.getIsPass().equalsIgnoreCase("yes")) {
            holder.ticket.setVisibility(View.VISIBLE);
            holder.layContestAd.setVisibility(View.VISIBLE);
            if (contest.getPassList().size() > 0) {

                // When the user has already used every allowed team slot, the pass prompts are
                // hidden entirely.
                if (AppUtils.parseIntSafe(contest.getMaxJoinTeam()) == AppUtils.parseIntSafe(contest.getMyJoinedTeam())) {
                    holder.layContestAd.setVisibility(View.GONE);
                    holder.ticket.setVisibility(View.GONE);
                }else {
                    PassContestModel passContestModel = contest.getPassList().get(0);

                    // Remaining pass entries, e.g. 3 allowed minus 1 used gives 2; unlike the
                    // counts above these use Integer.parseInt, so a non-numeric value throws
                    // NumberFormatException.
                    int entryLeft = Integer.parseInt(passContestModel.getNoOfEntry()) - Integer.parseInt(passContestModel.getTotalJoinSpot());
                    // Zero remaining entries hides the strip; the purchase text is still set so it
                    // is in place if the strip is shown again.
                    if (entryLeft != 0) {
                        holder.contestAd.setText("Hurry up!!! You have " + (entryLeft) + " entry left.");
                    } else {
                        holder.ticket.setVisibility(View.GONE);
                        holder.layContestAd.setVisibility(View.GONE);
                        holder.contestAd.setText("Get more discount using Pass, Purchase your pass now.");
                    }
                }
            } else {
                holder.ticket.setVisibility(View.GONE);
                holder.layContestAd.setVisibility(View.GONE);
                holder.contestAd.setText("Get more discount using Pass, Purchase your pass now.");
            }
        } else {
            holder.ticket.setVisibility(View.GONE);
            holder.layContestAd.setVisibility(View.GONE);
        }

        // The winning tree is a JSON array of prize ranks; only the first entry's "amount" is read
        // for the first-prize label.
        try {
            JSONArray jsonArray = new JSONArray(contest.getWinningTree());

            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // A distribute amount of "0" is treated as a non-cash prize, so the amount text is
                // shown without the rupee prefix.
                if (!contest.getDistributeAmount().equalsIgnoreCase("0")) {
                    holder.firstPrize.setText(this.context.getResources().getString(R.string.rs) + jsonObject.optString("amount"));
                } else {
                    holder.firstPrize.setText(jsonObject.optString("amount"));
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the first-prize label keeps whatever text the recycled row already
            // had.
            e.printStackTrace();
        }

        holder.offerText.setText(contest.getOfferText());
        // The offer label's visibility is finally decided by whether an offer label exists,
        // overriding the setting from the offer branch above.
        if (TextUtils.isEmpty(contest.getOfferLabel())) {
            holder.isOffer.setVisibility(View.GONE);
        } else {
            holder.isOffer.setVisibility(View.VISIBLE);
        }
        blinkAnimator.start();


        // Tapping the offer label opens the offer-details sheet through showTeamSheet.
        holder.isOffer.setOnClickListener(v -> showTeamSheet(contest, v));


        // Ticket taps repeat the bind-time pass checks: a tooltip for a full join or remaining
        // entries, otherwise the pass purchase screen.
        holder.ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contest.getPassList().size() > 0) {

                    if (AppUtils.parseIntSafe(contest.getMaxJoinTeam()) == AppUtils.parseIntSafe(contest.getMyJoinedTeam())) {
                        ViewTooltip
                                .on((Activity) context, holder.ticket)
                                .autoHide(true, 1000)
                                .align(ViewTooltip.ALIGN.CENTER)
                                .position(ViewTooltip.Position.LEFT)
                                .text("You have already joined this contest.")
                                .textColor(Color.WHITE)
                                .color(context.getResources().getColor(R.color.colorPrimary))
                                .show();
                    } else {
                        PassContestModel passContestModel = contest.getPassList().get(0);

                        int entryLeft = Integer.parseInt(passContestModel.getNoOfEntry()) - Integer.parseInt(passContestModel.getTotalJoinSpot());
                        if (entryLeft != 0) {
                            ViewTooltip
                                    .on((Activity) context, holder.ticket)
                                    .autoHide(true, 1000)
                                    .align(ViewTooltip.ALIGN.CENTER)
                                    .position(ViewTooltip.Position.LEFT)
                                    .text("You have " + entryLeft + " Entry Left.")
                                    .textColor(Color.WHITE)
                                    .color(context.getResources().getColor(R.color.colorPrimary))
                                    .show();
                        } else {

                            // The pass screen opens only when MyApp.isNewSecond() returns true.
                            if (!MyApp.isNewSecond())
                                return;
                            context.startActivity(new Intent(context, PassActivity.class));
                        }
                    }
                } else {
                    if (!MyApp.isNewSecond())
                        return;
                    context.startActivity(new Intent(context, PassActivity.class));
                }
            }
        });

        // The ad strip forwards its tap to the ticket icon, so both share the logic above.
        holder.layContestAd.setOnClickListener(v -> clickPassIcon(holder, v));

        // Opens the prize breakdown sheet for limited contests; gadget contests pass the gadget
        // text in place of the cash amount.
        holder.treeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApp.isNewSecond())
                    return;

                if (contest.getIsUnlimited().equalsIgnoreCase("No")) {
                    PricePoolSheet myBottomSheet;
                    if (TextUtils.isEmpty(contest.getIsGadgetUrl())) {
                        myBottomSheet = new PricePoolSheet(context, contest.getDistributeAmount(), contest.getWinningTree(), false);
                    } else {
                        myBottomSheet = new PricePoolSheet(context, contest.getIsGadgetText(), contest.getWinningTree(), false);
                    }

                    myBottomSheet.show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                } else {
                    AppUtils.showWarningSnackbar(context, "Price Pool will appear after match starts.");
                }
            }
        });

        // The gadget image forwards its tap to the prize breakdown layout.
        holder.gadgets.setOnClickListener(v -> clickTreeLayout(holder, v));

        // Join flow, identical for the row and the fee text: full contest, then
        // MyApp.isNewSecond() gate, then per-contest cap, then the app-wide team cap, then choose
        // between creating a team and picking one.
        holder.layContest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses capacity and joined counts captured at bind time; when MyApp.isNewSecond()
                // is false, or prefs or the team list is null, the tap does nothing.
                if (totalTeams - joinTeams <= 0) {
                    AppUtils.showWarningSnackbar(context, "Contest is full, Please join another contest.");
                } else if (!MyApp.isNewSecond()) {
                } else if (MyApp.getPrefs() != null && MyApp.getPrefs().getTeams() != null) {
                    // Per-contest cap: with max 2 and 2 joined the user is warned instead of
                    // joining.
                    if (AppUtils.parseIntSafe(contest.getMaxJoinTeam()) <= AppUtils.parseIntSafe(contest.getMyJoinedTeam())) {
                        AppUtils.showWarningSnackbar(context, "Max " + contest.getMaxJoinTeam() + " team(s) allowed");
                    } else {
                        // App-wide team limit from the update model, compared with teams already
                        // in this contest.
                        if (AppUtils.parseIntSafe(MyApp.getPrefs().getUpdateModel().getMaxTeams()) > AppUtils.parseIntSafe(contest.getMyJoinedTeam())) {
                            // When every saved team is already in this contest (joined 2 with 2
                            // teams), a new team must be built; otherwise (joined 1 with 2 teams)
                            // an existing one can be picked.
                            if (AppUtils.parseIntSafe(contest.getMyJoinedTeam()) >= MyApp.getPrefs().getTeams().size()) {
                                // Stored in prefs before opening the team editor with the contest
                                // serialized to JSON by Gson.
                                MyApp.getPrefs().putBoolean("is_contests_join", true);

                                Gson gson = new Gson();
                                String json = gson.toJson(contest, new TypeToken<ContestModel.ContestDatum>() {
                                }.getType());
                                new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(json, false), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);

                            } else {
                                // Passes the contest object directly to the team picker, unlike
                                // the editor, which takes JSON.
                                new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new TeamSelectJoinFragment(contest, false), ((HomeActivity) context).getTabTag(13), FragmentNavigator.TransitionType.CUSTOM);
                            }
                        } else {
                            AppUtils.showWarningSnackbar(context, "Max " + MyApp.getPrefs().getUpdateModel().getMaxTeams() + " team(s) can be created");
                        }
                    }
                }
            }
        });

        // Same join checks and navigation as the row tap above.
        holder.entryFeeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (totalTeams - joinTeams <= 0) {
                    AppUtils.showWarningSnackbar(context, "Contest is full, Please join another contest.");
                } else if (!MyApp.isNewSecond()) {
                } else if (MyApp.getPrefs() != null && MyApp.getPrefs().getTeams() != null) {
                    if (AppUtils.parseIntSafe(contest.getMaxJoinTeam()) <= AppUtils.parseIntSafe(contest.getMyJoinedTeam())) {
                        AppUtils.showWarningSnackbar(context, "Max " + contest.getMaxJoinTeam() + " team(s) allowed");
                    } else {
                        if (AppUtils.parseIntSafe(MyApp.getPrefs().getUpdateModel().getMaxTeams()) > AppUtils.parseIntSafe(contest.getMyJoinedTeam())) {
                            if (AppUtils.parseIntSafe(contest.getMyJoinedTeam()) >= MyApp.getPrefs().getTeams().size()) {
                                MyApp.getPrefs().putBoolean("is_contests_join", true);

                                Gson gson = new Gson();
                                String json = gson.toJson(contest, new TypeToken<ContestModel.ContestDatum>() {
                                }.getType());
                                new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(json, false), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);

                            } else {
                                new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new TeamSelectJoinFragment(contest, false), ((HomeActivity) context).getTabTag(13), FragmentNavigator.TransitionType.CUSTOM);
                            }
                        } else {
                            AppUtils.showWarningSnackbar(context, "Max " + MyApp.getPrefs().getUpdateModel().getMaxTeams() + " team(s) can be created");
                        }
                    }
                }
            }
        });

        // Opens the match leaderboard for this contest, gated by MyApp.isNewSecond().
        holder.listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.isNewSecond()) {
                    new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new MatchLeaderBoardFragment(contest), ((HomeActivity) context).getTabTag(14), FragmentNavigator.TransitionType.CUSTOM);
                }
            }
        });

        // Copied into an effectively final variable so the share lambda can capture the fee text
        // built above.
        String finalEntryFee = entryFee;
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deep-link path made of the current match id and this contest's id.
                String link = "fantasy" + "/" + MyApp.getPrefs().getMatch().getMatchId() + "/" + contest.getId();
                // Builds a short Firebase Dynamic Link; the completion listener is tied to the
                // activity, so it is dropped if the activity stops first.
                FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(link)).setDomainUriPrefix("").setIosParameters(new DynamicLink.IosParameters.Builder("").setAppStoreId("YOUR_APP_STORE_ID").setFallbackUrl(Uri.parse("")).build()).setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setFallbackUrl(Uri.parse("")).build()).buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT).addOnCompleteListener((Activity) context, task -> {

                    // Shares only on success with a non-null short link; any failure shows a
                    // warning.
                    if (task.isSuccessful() && task.getResult().getShortLink() != null) {
                        Uri shortLink = task.getResult().getShortLink();
                        // Remaining spots are taken from bind time, so shareContestLink can refuse
                        // full contests.
                        shareContestLink(shortLink, contest, finalEntryFee, totalTeams - joinTeams);
                    } else {
                        AppUtils.showWarningSnackbar(context, "Can't share this");
                    }

                });

            }
        });


        // Same prize breakdown behaviour as the tree layout tap.
        holder.winPer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApp.isNewSecond())
                    return;

                if (contest.getIsUnlimited().equalsIgnoreCase("No")) {
                    PricePoolSheet myBottomSheet;
                    if (TextUtils.isEmpty(contest.getIsGadgetUrl())) {
                        myBottomSheet = new PricePoolSheet(context, contest.getDistributeAmount(), contest.getWinningTree(), false);
                    } else {
                        myBottomSheet = new PricePoolSheet(context, contest.getIsGadgetText(), contest.getWinningTree(), false);
                    }

                    myBottomSheet.show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                } else {
                    AppUtils.showWarningSnackbar(context, "Price Pool will appear after match starts.");
                }
            }
        });

        // Same prize breakdown behaviour as the tree layout tap.
        holder.firstPrize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApp.isNewSecond())
                    return;

                if (contest.getIsUnlimited().equalsIgnoreCase("No")) {
                    PricePoolSheet myBottomSheet;
                    if (TextUtils.isEmpty(contest.getIsGadgetUrl())) {
                        myBottomSheet = new PricePoolSheet(context, contest.getDistributeAmount(), contest.getWinningTree(), false);
                    } else {
                        myBottomSheet = new PricePoolSheet(context, contest.getIsGadgetText(), contest.getWinningTree(), false);
                    }

                    myBottomSheet.show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                } else {
                    AppUtils.showWarningSnackbar(context, "Price Pool will appear after match starts.");
                }
            }
        });

        // The coin icon is hidden on every bind, so its tooltip listener only matters if the view
        // is shown elsewhere.
        holder.fav.setVisibility(View.GONE);
        holder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewTooltip
                        .on((Activity) context, holder.fav)
                        .autoHide(true, 1000)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.LEFT)
                        .text("Use BBCoins in this Contest")
                        .textColor(Color.WHITE)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .show();
            }
        });

        // Tooltip auto-hides after 1000 ms, like the others in this adapter.
        holder.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTooltip
                        .on((Activity) context, holder.confirm)
                        .autoHide(true, 1000)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.LEFT)
                        .text("Guaranteed winning even if contest remains unfilled")
                        .textColor(Color.WHITE)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .show();
            }
        });

        holder.teamTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String desc = "";
                // The tooltip wording follows a separate entry-type field, not the max team count
                // used for the "Single" label.
                if (contest.getConPlayerEntry().equalsIgnoreCase("Single")) {
                    desc = "Only one team Allowed";
                } else {
                    desc = "Join with multiple teams";
                }
                ViewTooltip
                        .on((Activity) context, holder.teamTitle)
                        .autoHide(true, 1000)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.RIGHT)
                        .text(desc)
                        .textColor(Color.WHITE)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .show();
            }
        });

        holder.bonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewTooltip
                        .on((Activity) context, holder.bonus)
                        .autoHide(true, 1000)
                        .align(ViewTooltip.ALIGN.CENTER)
                        .position(ViewTooltip.Position.RIGHT)
                        .text("Use Bonus in this Contest")
                        .textColor(Color.WHITE)
                        .color(context.getResources().getColor(R.color.colorPrimary))
                        .show();
            }
        });
    }

    /**
     * Wraps the size call so a failing list read logs and reports an empty adapter instead of
     * crashing layout.
     */
    @Override
    public int getItemCount() {

        try {
            return contests.size();
        } catch (Exception e) {
            Logger.debug("error", "getItemCount: " + e);
            return 0;
        }
    }

    /**
     * Looks up every row view once; onBindViewHolder sets all content and listeners on every bind.
     */
    public class ContestViewHolder extends RecyclerView.ViewHolder {
        TextView pricePool;
        TextView winner;
        ProgressBar progress;
        TextView totalTeam;
        TextView leftTeam;
        TextView entryFee;
        TextView leftText;
        TextView totalText;
        TextView offerPrice;
        TextView teamTitle;
        LinearLayout treeLayout;
        ImageView gadgets;
        TextView firstWinner;
        TextView winPer;
        TextView firstPrize;
        ImageView ticket;
        TextView leaderboard;
        LinearLayout layContest;
        LinearLayout tagLayout;
        LinearLayout listView;
        ImageView fav;
        ImageView share;
        ImageView confirm;
        TextView bonus;
        TextView offerText;
        TextView isOffer;
        TextView entryFeeText;
        RelativeLayout layContestAd;
        TextView contestAd;

        @SuppressLint("UseCompatLoadingForDrawables")
        public ContestViewHolder(@NonNull View itemView) {
            super(itemView);

            pricePool = itemView.findViewById(R.id.contest_price_pool);
            // Selected state is set once so these single-line texts can scroll if their layout
            // uses marquee ellipsizing.
            pricePool.setSelected(true);
            winner = itemView.findViewById(R.id.contest_winner);
            entryFee = itemView.findViewById(R.id.contest_entry_fee);
            leftTeam = itemView.findViewById(R.id.contest_left_team);
            totalTeam = itemView.findViewById(R.id.contest_total_team);
            progress = itemView.findViewById(R.id.contest_progress);
            leftText = itemView.findViewById(R.id.contest_left_text);
            totalText = itemView.findViewById(R.id.contest_total_text);
            offerPrice = itemView.findViewById(R.id.contest_offer_price);
            teamTitle = itemView.findViewById(R.id.contest_team_title);
            treeLayout = itemView.findViewById(R.id.contest_tree_layout);
            firstWinner = itemView.findViewById(R.id.first_winner);
            winPer = itemView.findViewById(R.id.contest_win_per);
            firstPrize = itemView.findViewById(R.id.txtFirstPrise);
            ticket = itemView.findViewById(R.id.imgTicket);
            leaderboard = itemView.findViewById(R.id.txtLeaderboard);
            // The leaderboard text starts hidden; bind never shows it.
            leaderboard.setVisibility(View.GONE);
            layContest = itemView.findViewById(R.id.layContest);
            tagLayout = itemView.findViewById(R.id.tag_layout);
            confirm = itemView.findViewById(R.id.contest_confirm);
            bonus = itemView.findViewById(R.id.contest_bonus);
            offerText = itemView.findViewById(R.id.contest_offer_text);
            offerText.setSelected(true);
            listView = itemView.findViewById(R.id.contest_list_view);
            share = itemView.findViewById(R.id.contest_share);
            // Share starts hidden; bind never shows it.
            share.setVisibility(View.GONE);
            fav = itemView.findViewById(R.id.contest_fav);
            isOffer = itemView.findViewById(R.id.txtIsOffer);
            gadgets = itemView.findViewById(R.id.imgGadgets);
            // Pulses the offer label between half and full opacity every 400 ms, reversing
            // forever, and stores it in the adapter-wide field.
            blinkAnimator = ObjectAnimator.ofFloat(isOffer, "alpha", 0.5f, 1f);
            blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
            blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
            blinkAnimator.setDuration(400);
            entryFeeText = itemView.findViewById(R.id.entry_fee_text);
            layContestAd = itemView.findViewById(R.id.layContestAd);
            contestAd = itemView.findViewById(R.id.txtContestAd);
            contestAd.setSelected(true);
        }
    }

    /**
     * Opens the leaderboard fragment using the contest's leaderboard id, type and sub-id, sliding
     * in from right to left.
     */
    private void openContestSummary(ContestModel.ContestDatum contestDatum, View view) {
        new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new LeaderboardFragment2(contestDatum.getLbId(), contestDatum.getLbType(), contestDatum.getLbSubId()), ((HomeActivity) context).getTabTag(26), FragmentNavigator.TransitionType.SLIDE_RIGHT_TO_LEFT);
    }

    /**
     * Same navigation as openContestSummary.
     */
    private void openContestDetail(ContestModel.ContestDatum contestDatum, View view) {
        new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new LeaderboardFragment2(contestDatum.getLbId(), contestDatum.getLbType(), contestDatum.getLbSubId()), ((HomeActivity) context).getTabTag(26), FragmentNavigator.TransitionType.SLIDE_RIGHT_TO_LEFT);
    }

    /**
     * Shows the contest's offer details in a bottom sheet, only when MyApp.isNewSecond() returns
     * true.
     */
    private void showTeamSheet(ContestModel.ContestDatum contestDatum, View view) {
        if (!MyApp.isNewSecond())
            return;

        TeamSheetDialog myBottomSheet = new TeamSheetDialog(this.context, contestDatum.getOfferDetails());
        myBottomSheet.show(((HomeActivity) this.context).getSupportFragmentManager(), "BottomSheetTeam");
    }

    /**
     * Reuses the ticket icon's click handling by triggering it programmatically.
     */
    private static void clickPassIcon(ContestViewHolder holder, View view) {
        holder.ticket.performClick();
    }

    /**
     * Reuses the prize breakdown click handling by triggering the tree layout programmatically.
     */
    private static void clickTreeLayout(ContestViewHolder holder, View view) {
        holder.treeLayout.performClick();
    }

    /**
     * Builds a share message from the contest name, match team names, start date, prize pool and
     * fee, then sends it with the short link.
     */
    private void shareContestLink(Uri uri, ContestModel.ContestDatum contest, String entryFee, int leftTeam) {

        String message = "\n" + "\n" + "I have challenged you to this *" + contest.getConTplName() + "* \uD83C\uDFC6 " + "contest for the " + MyApp.getPrefs().getMatch().getTeam1Name() + "\uD83E\uDD1C" + "vs" + "\uD83E\uDD1B" + MyApp.getPrefs().getMatch().getTeam2Name() + " match!" + "\n" + "\n" + "*Deadline* ⏳ : " + AppUtils.formatDateUs(MyApp.getPrefs().getMatch().getStartDate()) + "\n" + "\n" + "*Prize Pool*\uD83D\uDCB0 : " + AppUtils.formatRupeeAmount(this.context, contest.getDistributeAmount()) + "\n" + "*Entry Fee*\uD83D\uDCB6 : " + entryFee + "\n" + "\n" + "\n" + "Tap below link for join:\uD83D\uDCF2" + "\n" + uri.toString().trim();

        // Full contests (no spots left) are not shared; a warning is shown instead.
        if (leftTeam > 0) {

            try {
                Intent sendIntent3 = new Intent();
                sendIntent3.setAction(Intent.ACTION_SEND);
                sendIntent3.putExtra(Intent.EXTRA_TEXT, message);
                // First targets one specific messaging app by package; if it is not installed,
                // startActivity throws ActivityNotFoundException.
                sendIntent3.setPackage("com.whatsapp");
                sendIntent3.setType("text/html");
                this.context.startActivity(sendIntent3);
            } catch (ActivityNotFoundException e) {

                // Fallback sends the same text with no package set, so any app that handles
                // ACTION_SEND can receive it.
                Intent sendIntent3 = new Intent();
                sendIntent3.setAction(Intent.ACTION_SEND);
                sendIntent3.putExtra(Intent.EXTRA_TEXT, message);
                sendIntent3.setType("text/html");
                this.context.startActivity(sendIntent3);
            }
        } else {
            // Shown when the bind-time spot count was zero or negative.
            AppUtils.showWarningSnackbar(this.context, "This contest is full, Please choose another!");
        }
    }
}
