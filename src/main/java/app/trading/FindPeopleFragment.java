/*
 * Shows a people search screen with a collapsible list of suggested gurus and a wallet balance
 * panel, all driven by the stored user and by HTTP calls through ApiResponseHandler. onViewReady
 * binds views, fills the balances, wires the listeners and then requests the guru list. Typing a
 * query resets paging and calls loadSearchResults, and reaching the bottom of the scroll view
 * fetches the next page for the same stored query. Both lists use SearchPeopleAdapter, whose
 * follow callbacks pass a list type tag. toggleFollow and updateFollowing use that tag to pick
 * peopleList ("normal") or guruList (any other tag), post to the follow endpoint and, on success,
 * change the local item and refresh its adapter.
 */
package app.trading;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.fragment.AddDepositFragment;
import com.lannoza.model.SearchPersonItem;
import com.lannoza.session.MyApp;

import app.adapters.SearchPeopleAdapter;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import app.base.BaseContentFragment;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;
import app.util.Logger;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPeopleFragment extends BaseContentFragment {

   private LinearLayout noDataLayout;
   private LottieAnimationView commingSoonAnimation;
   private LinearLayout mainLayout;

   private RecyclerView peopleRecycler;
   private RecyclerView guruRecycler;
   private SearchPeopleAdapter peopleAdapter;
   private SearchPeopleAdapter guruAdapter;
   private ArrayList<SearchPersonItem> peopleList;
   private ArrayList<SearchPersonItem> guruList;
   /**
    * Page size and start index for people search; offset moves forward by limit only after a page
    * comes back full.
    */
   int limit, offset;
   /**
    * guruOffset is never advanced here, so the guru list is always the first guruLimit entries.
    */
   int guruOffset, guruLimit;
   private NestedScrollView scroll;
   private ImageView backBtn;
   private ImageView btnGuruArrow,imgWallet;
   private LinearLayout layGuru,layWallet,layWalletMain,btnMore,layBal;
   private TextView txtMoreLbl;
   Animation slideUpAnim,slideDownAnim;
   /**
    * Becomes false once a page returns fewer than limit items, which stops scroll-triggered loads
    * until the next typed query.
    */
   boolean hasMore;
   /**
    * False while a search request is in flight, so the scroll listener cannot start a second page
    * load; the query listener forces it back to true.
    */
   boolean canSearch;
   private SearchView userSearch;
   private TextView guruTitle;
   private ImageView imgShowBal;
   @Override
   public void initContent() {

   }

   @Override
   public void onViewReady(View view) {
      // Both lists exist before any adapter is built; every search page is appended to peopleList
      // and passed to the adapter again.
      peopleList = new ArrayList();
      guruList = new ArrayList();
      limit = 50;
      guruLimit = AppConfig.guruListLimit;
      offset = 0;
      guruOffset = 0;
      hasMore = true;
      canSearch = true;

      backBtn = view.findViewById(R.id.toolbar_back);

      noDataLayout = view.findViewById(R.id.nodata);
      commingSoonAnimation = view.findViewById(R.id.imgComming);
      mainLayout = view.findViewById(R.id.layMain);

      userSearch = view.findViewById(R.id.userSearch);
      btnGuruArrow = view.findViewById(R.id.imgGuruArrow);
      layGuru = view.findViewById(R.id.layPeople);
      guruRecycler = view.findViewById(R.id.recyclerGuru);
      scroll = view.findViewById(R.id.scroll);

      guruTitle = view.findViewById(R.id.guru_title);
      // The title follows the configured limit, e.g. a guruListLimit of 10 reads "TOP 10 SUGGESTED
      // GURU".
      guruTitle.setText("TOP " + guruLimit + " SUGGESTED GURU");

      // The feature flag picks between the placeholder animation and the real screen;
      // setIconified(false) expands the search box so it is ready for typing.
      if (AppConfig.findPeopleEnabled){
         commingSoonAnimation.setVisibility(View.GONE);
         mainLayout.setVisibility(View.VISIBLE);
         userSearch.setIconified(false);
      }else {
         commingSoonAnimation.setVisibility(View.VISIBLE);
         mainLayout.setVisibility(View.GONE);
         userSearch.setIconified(true);
      }

      // Drops any focus the expanded search view took, so the screen does not open with the search
      // field active.
      userSearch.clearFocus();

      peopleRecycler = view.findViewById(R.id.recyclerPeople);

      LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
      peopleRecycler.setLayoutManager(layoutManager);

      // The "normal" tag is what routes this adapter's follow callbacks to peopleList rather than
      // guruList.
      peopleAdapter = new SearchPeopleAdapter(context,
              peopleList, new SearchPeopleAdapter.FollowListener() {
         @Override
         public void onFollow(int position, String listType) {
            toggleFollow(position, listType);
         }

         @Override
         public void onRemove(int position, String listType) {
            updateFollowing(position, listType);
         }
      }, "normal");
      peopleRecycler.setAdapter(peopleAdapter);

      imgWallet = view.findViewById(R.id.imgWallet);
      layWallet = view.findViewById(R.id.layWallet);
      layWalletMain = view.findViewById(R.id.layWalletMain);
      txtMoreLbl = view.findViewById(R.id.txtMoreLbl);
      btnMore = view.findViewById(R.id.btnMore);
      layBal = view.findViewById(R.id.layBal);
      imgShowBal = view.findViewById(R.id.imgShowBal);

      TextView tv_user_deposit = view.findViewById(R.id.deposit_balance);
      TextView tv_user_winning = view.findViewById(R.id.user_bal_winning);
      TextView tv_user_borrowed = view.findViewById(R.id.user_bal_borrowed);
      TextView tv_user_promotional = view.findViewById(R.id.user_bal_rewards);
      Button btnAddCash = view.findViewById(R.id.btnAddCash);
      TextView tv_user_total = view.findViewById(R.id.total_balance_add_cash);
      TextView tv_user_coin = view.findViewById(R.id.user_bal_coin);
      LinearLayout layBonus = view.findViewById(R.id.layBonus);
      View viewBonus = view.findViewById(R.id.viewBonus);

      // The bonus row and its separator are shown only when bonuses are enabled.
      layBonus.setVisibility(AppConfig.bonusEnabled ? View.VISIBLE : View.GONE);
      viewBonus.setVisibility(AppConfig.bonusEnabled ? View.VISIBLE : View.GONE);

      // Pattern "00.00" with HALF_UP gives at least two integer digits and exactly two decimals,
      // e.g. 3.456 becomes "03.46".
      DecimalFormat moneyFormat = AppUtils.createDecimalFormat("00.00");
      moneyFormat.setRoundingMode(RoundingMode.HALF_UP);

      prefs = MyApp.getPrefs();
      float depositBalance = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
      float tv_user_winning_ = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
      float tv_user_borrowed_ = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance());
      float tv_user_promotional_ = AppUtils.parseFloatSafe(prefs.getUser().getRewardsBalance());
      float bonus_balance_ = AppUtils.parseFloatSafe(prefs.getUser().getBonusBal());

      // With bonuses enabled all five balances are summed; otherwise the rewards balance is left
      // out but bonus is still added. Example: deposit 100, winning 20, borrowed 0, rewards 5,
      // bonus 10 gives 135.00 when enabled and 130.00 when not.
      String main_balance = AppConfig.bonusEnabled ?
              moneyFormat.format(depositBalance + tv_user_winning_ + tv_user_borrowed_ + tv_user_promotional_ + bonus_balance_)
              : moneyFormat.format(depositBalance + tv_user_winning_ + tv_user_borrowed_ + bonus_balance_);

      tv_user_total.setText("\u20b9" + main_balance);

      // The deposit row shows deposit plus bonus, so with the numbers above it reads 110.00.
      tv_user_deposit.setText(context.getResources().getString(R.string.rs) + moneyFormat.format(depositBalance + bonus_balance_));
      tv_user_winning.setText(context.getResources().getString(R.string.rs) + moneyFormat.format(tv_user_winning_));
      tv_user_borrowed.setText(context.getResources().getString(R.string.rs) + moneyFormat.format(tv_user_borrowed_));
      tv_user_promotional.setText(context.getResources().getString(R.string.rs) + moneyFormat.format(tv_user_promotional_));

      slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.slide_down);
      slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.slide_up);

      // Shows or hides the extra balance rows. Running animations are cleared first so an
      // unfinished slide cannot override the new visibility. Hiding sets the label to "More", and
      // showing sets it to "Less" and slides the rows in.
      btnMore.setOnClickListener(view12 -> {

         layBal.clearAnimation();
         layWalletMain.clearAnimation();
         if (layBal.getVisibility() == View.VISIBLE) {
            layBal.setVisibility(View.GONE);
            imgShowBal.setImageResource(R.drawable.down_round_primary);
            txtMoreLbl.setText("More");

         } else {
            txtMoreLbl.setText("Less");
            layBal.setVisibility(View.VISIBLE);
            imgShowBal.setImageResource(R.drawable.up_round_primary);
            layBal.startAnimation(slideDownAnim);
         }
      });
      // The wallet overlay is hidden before the deposit screen is added to fragment_container. The
      // host context is cast to HomeActivity, so this fragment must live inside that activity or
      // the cast throws.
      btnAddCash.setOnClickListener(view1 -> {
         layWallet.setVisibility(View.GONE);
         new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new AddDepositFragment(), ((HomeActivity) context).getTabTag(18), FragmentNavigator.TransitionType.CUSTOM);
      });
      // Both the wallet icon and the overlay behind the panel close or open the wallet.
      imgWallet.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            toggleWallet();
         }
      });
      layWallet.setOnClickListener(view13 -> {
         toggleWallet();
      });
      // A click listener that does nothing makes the inner panel consume taps, so tapping inside
      // it does not reach layWallet's toggle.
      layWalletMain.setOnClickListener(view14 -> {
      });


      DividerItemDecoration dividerItemDecoration =
              new DividerItemDecoration(peopleRecycler.getContext(), layoutManager.getOrientation());
      peopleRecycler.addItemDecoration(dividerItemDecoration);

      userSearch.setQueryHint("Search...");
      // Submitting only hides the keyboard focus; returning false leaves the default SearchView
      // submit behaviour in place. Searching happens on every text change instead.
      userSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
         @Override
         public boolean onQueryTextSubmit(String query) {
            userSearch.clearFocus();
            return false;
         }

         @Override
         public boolean onQueryTextChange(String query) {
            // Each non-empty change starts a fresh search: paging resets to offset 0, old results
            // are cleared, and the query is stored for later page loads. Clearing the text does
            // nothing, so the last results stay on screen.
            if (!TextUtils.isEmpty(query)) {
               limit = 50;
               offset = 0;
               hasMore = true;
               canSearch = true;
               peopleList.clear();
               scroll.scrollTo(0, 0);
               searchQuery = query;
               loadSearchResults(query);
            }
            return true;
         }
      });

      backBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Back navigation only happens when MyApp.isNewSecond() returns true; otherwise the
            // tap is ignored.
            if (MyApp.isNewSecond()) {
               navigateCustom();
            }
         }
      });

      // Focusing the search box collapses the guru list and shows the "expand" arrow, giving the
      // results the space.
      userSearch.setOnQueryTextFocusChangeListener((v, hasFocus) -> {
         if (hasFocus) {
            guruRecycler.setVisibility(View.GONE);
            btnGuruArrow.setImageResource(R.drawable.down_round_primary);
            userSearch.setIconified(false);
         }
      });

      // load the next page once the scroll view reaches its bottom
      scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
         // diff is the distance between the scroll content's bottom and the visible bottom edge.
         // For example, child bottom 2000, height 800 and scrollY 1200 give 0. Only an exact 0
         // triggers a load. The size check prevents paging before any search has filled the list.
         View view1 = scroll.getChildAt(scroll.getChildCount() - 1);
         int diff = (view1.getBottom() - (scroll.getHeight() + scroll.getScrollY()));
         if (diff == 0) {
            if (canSearch && hasMore && peopleList.size() > 0) {
               loadSearchResults(searchQuery);
            }
         }
      });

      // Toggles the guru list and its arrow icon; opening it also scrolls back to the top.
      btnGuruArrow.setOnClickListener(view15 -> {

         if (guruRecycler.getVisibility() == View.VISIBLE) {
            guruRecycler.setVisibility(View.GONE);
            btnGuruArrow.setImageResource(R.drawable.down_round_primary);
         } else {
            scroll.scrollTo(0, 0);
            guruRecycler.setVisibility(View.VISIBLE);
            btnGuruArrow.setImageResource(R.drawable.up_round_primary);
         }
      });
      // The guru list is requested once each time the view is set up, independently of any search.
      loadGuruList();
   }

   /**
    * Opening the wallet slides the panel in and resets the arrow and "More" label, but does not
    * hide the extra rows if they were left open. Closing hides the overlay and starts the slide-up
    * animation.
    */
   public void toggleWallet() {

      layWalletMain.clearAnimation();
      layBal.clearAnimation();
      if (layWallet.getVisibility() == View.GONE) {
         layWallet.setVisibility(View.VISIBLE);
         layWalletMain.startAnimation(slideDownAnim);
         imgShowBal.setImageResource(R.drawable.down_round_primary);
         txtMoreLbl.setText("More");
      } else {

         layWallet.setVisibility(View.GONE);
         layWalletMain.startAnimation(slideUpAnim);
      }
   }

   /**
    * Last non-empty query; scroll-triggered page loads reuse it, and it starts empty.
    */
   private String searchQuery = "";

   /**
    * Posts the query with the current offset and limit. canSearch is cleared before the request
    * and restored only in onItem, so the failure path in onStatus leaves paging blocked until a
    * new query is typed.
    */
   private void loadSearchResults(String s) {
      JSONObject params = new JSONObject();
      try {
         params.put("name", s);
         params.put("user_id", prefs.getUser().getUserId());
         params.put("offset", offset);
         params.put("limit", limit);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      Logger.debug(BaseContentFragment.TAG, params.toString());
      canSearch = false;
      ApiResponseHandler.postJson(context, true, ApiManager.SEARCH_PEOPLE_URL, params, new ResponseListener() {
         @Override
         public void onItem(JSONObject data, int fetchOrRefresh) {
            canSearch = true;
            // The guru section is shown after any search response, successful or not.
            layGuru.setVisibility(View.VISIBLE);
            if (data.optBoolean("status")) {
               JSONArray jsonArray = data.optJSONArray("data");
               Logger.debug("fndPeo", jsonArray.length() + " ");
               // Each array element is turned back into a string and parsed with the inherited
               // gson instance. An element that throws JSONException is skipped and the rest are
               // still added.
               for (int i = 0; i < jsonArray.length(); i++) {
                  try {
                     SearchPersonItem listItem = gson.fromJson(jsonArray.get(i).toString(), SearchPersonItem.class);
                     peopleList.add(listItem);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }
               peopleAdapter.updateItems(peopleList);
               // A short page ends paging. With limit 50, a reply of 50 items moves offset to 50
               // for the next page, while 12 or 0 items set hasMore to false.
               if (limit > jsonArray.length()) {
                  hasMore = false;
               } else {
                  if (jsonArray.length() > 0) {
                     offset += limit;
                     hasMore = true;
                  }
               }
            } else {
               AppUtils.showWarningSnackbar(context, data.optString("msg"));
            }
            // Runs after both success and a false status, so an empty first page shows the no-data
            // view.
            updateEmptyState();
         }

         @Override
         public void onStatus(String msg, int resultCode) {
            updateEmptyState();
         }
      });
   }

   /**
    * Replaces guruList with a new list each call. The guru adapter and its layout manager are
    * created only inside the success callback, so guruAdapter stays unset until a guru response
    * with a true status arrives. Guru follow callbacks can only come from that adapter.
    */
   private void loadGuruList() {
      guruList = new ArrayList();
      JSONObject params = new JSONObject();
      try {
         params.put("user_id", prefs.getUser().getUserId());
         params.put("offset", guruOffset);
         params.put("limit", guruLimit);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      Logger.debug(BaseContentFragment.TAG, params.toString());
      ApiResponseHandler.postJson(context, true, ApiManager.GURU_LIST_URL, params, new ResponseListener() {
         @Override
         public void onItem(JSONObject data, int fetchOrRefresh) {
            Logger.debug("TAG", "onSuccessResult: " + data.toString());
            if (data.optBoolean("status")) {

               JSONArray jsonArray = data.optJSONArray("data");

               // Same parsing as the search results: an element that fails to convert is skipped.
               for (int i = 0; i < jsonArray.length(); i++) {
                  try {
                     SearchPersonItem listItem = gson.fromJson(jsonArray.get(i).toString(), SearchPersonItem.class);
                     guruList.add(listItem);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }

               LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
               guruRecycler.setLayoutManager(layoutManager);

               // Any tag other than "normal" routes callbacks to guruList, and "guru" is used
               // here.
               guruAdapter = new SearchPeopleAdapter(context,
                       guruList, new SearchPeopleAdapter.FollowListener() {
                  @Override
                  public void onFollow(int position, String listType) {
                     toggleFollow(position, listType);
                  }

                  @Override
                  public void onRemove(int position, String listType) {
                     updateFollowing(position, listType);
                  }
               }, "guru");
               guruRecycler.setAdapter(guruAdapter);

               DividerItemDecoration dividerItemDecoration =
                       new DividerItemDecoration(guruRecycler.getContext(), layoutManager.getOrientation());
               guruRecycler.addItemDecoration(dividerItemDecoration);

            } else {
               AppUtils.showWarningSnackbar(context, data.optString("msg"));
            }
         }

         // A failed guru request leaves the section empty with no message.
         @Override
         public void onStatus(String msg, int resultCode) {

         }
      });
   }

   /**
    * Handles the adapter's remove callback by choosing the action from the item's follow and
    * following flags. When following is "yes", it sends "unfollow" with the current user as
    * follow_id and the listed user as user_id. When only follow is "yes", it sends "unfollow" with
    * the ids reversed. When both are "no", it sends "follow" with the listed user as follow_id.
    * Flag values other than yes or no add no action to the request.
    */
   private void updateFollowing(int position, String listType) {
      JSONObject params = new JSONObject();
      try {
         if (listType.equalsIgnoreCase("normal")) {

            if (peopleList.get(position).getFollow().equalsIgnoreCase("yes") && peopleList.get(position).getFollowing().equalsIgnoreCase("yes")) {
               params.put("action", "unfollow");
               params.put("follow_id", prefs.getUser().getUserId());
               params.put("user_id", peopleList.get(position).getUserId());

            } else if (peopleList.get(position).getFollow().equalsIgnoreCase("no") && peopleList.get(position).getFollowing().equalsIgnoreCase("yes")) {
               params.put("action", "unfollow");
               params.put("follow_id", prefs.getUser().getUserId());
               params.put("user_id", peopleList.get(position).getUserId());

            }
            else if (peopleList.get(position).getFollow().equalsIgnoreCase("yes") && peopleList.get(position).getFollowing().equalsIgnoreCase("no")) {
               params.put("action", "unfollow");
               params.put("follow_id", peopleList.get(position).getUserId());
               params.put("user_id", prefs.getUser().getUserId());

            }
            else if (peopleList.get(position).getFollow().equalsIgnoreCase("no") && peopleList.get(position).getFollowing().equalsIgnoreCase("no")) {
               params.put("action", "follow");
               params.put("follow_id", peopleList.get(position).getUserId());
               params.put("user_id", prefs.getUser().getUserId());

            }
         }
         else {
            if (guruList.get(position).getFollow().equalsIgnoreCase("yes") && guruList.get(position).getFollowing().equalsIgnoreCase("yes")) {
               params.put("action", "unfollow");
               params.put("follow_id", prefs.getUser().getUserId());
               params.put("user_id", guruList.get(position).getUserId());

            }
            else if (guruList.get(position).getFollow().equalsIgnoreCase("no") && guruList.get(position).getFollowing().equalsIgnoreCase("yes")) {
               params.put("action", "unfollow");
               params.put("follow_id", prefs.getUser().getUserId());
               params.put("user_id", guruList.get(position).getUserId());

            }
            else if (guruList.get(position).getFollow().equalsIgnoreCase("yes") && guruList.get(position).getFollowing().equalsIgnoreCase("no")) {
               params.put("action", "unfollow");
               params.put("follow_id", guruList.get(position).getUserId());
               params.put("user_id", prefs.getUser().getUserId());

            }
            else if (guruList.get(position).getFollow().equalsIgnoreCase("no") && guruList.get(position).getFollowing().equalsIgnoreCase("no")) {
               params.put("action", "follow");
               params.put("follow_id", guruList.get(position).getUserId());
               params.put("user_id", prefs.getUser().getUserId());

            }         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      Logger.debug(BaseContentFragment.TAG, params.toString());

      // On success the flags are read again from the same item to decide the local update, so the
      // item must not change between the request and the reply.
      ApiResponseHandler.postJson(context, true, ApiManager.FOLLOW_USER_URL, params, new ResponseListener() {
         @Override
         public void onItem(JSONObject data, int fetchOrRefresh) {
            Logger.debug("TAG", "onSuccessResult: " + data.toString());
            if (data.optBoolean("status")) {
               AppUtils.showSuccessSnackbar(context, data.optString("msg"));
               if (listType.equalsIgnoreCase("normal")) {
                  // A "yes" following flag is just cleared with no count change. Clearing follow
                  // drops follower_cnt by one, e.g. "7" becomes "6", and setting follow raises it
                  // by one. The count is stored back as a string.
                  if (peopleList.get(position).getFollow().equalsIgnoreCase("yes") && peopleList.get(position).getFollowing().equalsIgnoreCase("yes")) {
                     peopleList.get(position).setFollowing("no");
                  } else if (peopleList.get(position).getFollow().equalsIgnoreCase("no") && peopleList.get(position).getFollowing().equalsIgnoreCase("yes")) {
                     peopleList.get(position).setFollowing("no");
                  }
                  else if (peopleList.get(position).getFollow().equalsIgnoreCase("yes") && peopleList.get(position).getFollowing().equalsIgnoreCase("no")) {
                     peopleList.get(position).setFollow("no");
                     peopleList.get(position).setFollower_cnt((AppUtils.parseLongSafe(peopleList.get(position).getFollower_cnt()) - 1) + "");
                  }
                  else if (peopleList.get(position).getFollow().equalsIgnoreCase("no") && peopleList.get(position).getFollowing().equalsIgnoreCase("no")) {
                     peopleList.get(position).setFollow("yes");
                     peopleList.get(position).setFollower_cnt((AppUtils.parseLongSafe(peopleList.get(position).getFollower_cnt()) + 1) + "");
                  }

                  // Refreshes every row, because the position alone is not reported to the
                  // adapter.
                  peopleAdapter.notifyDataSetChanged();
               } else {
                  if (guruList.get(position).getFollow().equalsIgnoreCase("yes") && guruList.get(position).getFollowing().equalsIgnoreCase("yes")) {
                     guruList.get(position).setFollowing("no");
                  }
                  else if (guruList.get(position).getFollow().equalsIgnoreCase("no") && guruList.get(position).getFollowing().equalsIgnoreCase("yes")) {
                     guruList.get(position).setFollowing("no");
                  }
                  else if (guruList.get(position).getFollow().equalsIgnoreCase("yes") && guruList.get(position).getFollowing().equalsIgnoreCase("no")) {
                     guruList.get(position).setFollow("no");
                     guruList.get(position).setFollower_cnt((AppUtils.parseLongSafe(guruList.get(position).getFollower_cnt()) - 1) + "");
                  }
                  else if (guruList.get(position).getFollow().equalsIgnoreCase("no") && guruList.get(position).getFollowing().equalsIgnoreCase("no")) {
                     guruList.get(position).setFollow("yes");
                     guruList.get(position).setFollower_cnt((AppUtils.parseLongSafe(guruList.get(position).getFollower_cnt()) + 1) + "");
                  }
                  guruAdapter.notifyDataSetChanged();
               }
            } else {
               AppUtils.showWarningSnackbar(context, data.optString("msg"));
            }
         }

         // A transport-level failure only re-checks the empty state for the people list, even when
         // the change came from the guru list.
         @Override
         public void onStatus(String msg, int resultCode) {
            updateEmptyState();
         }
      });
   }
   /**
    * Handles the adapter's follow callback. follow_id is always the listed user and user_id is the
    * current user. An action is set only when following is "yes": "unfollow" if follow is "yes",
    * "follow" if it is "no". When following is "no", the request goes out with no action.
    */
   private void toggleFollow(int position, String listType) {
      JSONObject params = new JSONObject();
      try {
         if (listType.equalsIgnoreCase("normal")) {
            params.put("follow_id", peopleList.get(position).getUserId());

            if (peopleList.get(position).getFollow().equalsIgnoreCase("yes") && peopleList.get(position).getFollowing().equalsIgnoreCase("yes")) {
               params.put("action", "unfollow");
            }
            else if (peopleList.get(position).getFollow().equalsIgnoreCase("no") && peopleList.get(position).getFollowing().equalsIgnoreCase("yes")) {
               params.put("action","follow");
            }
         }
         else {
            params.put("follow_id", guruList.get(position).getUserId());

            if (guruList.get(position).getFollow().equalsIgnoreCase("yes") && guruList.get(position).getFollowing().equalsIgnoreCase("yes")) {
               params.put("action", "unfollow");
            }
            else if (guruList.get(position).getFollow().equalsIgnoreCase("no") && guruList.get(position).getFollowing().equalsIgnoreCase("yes")) {
               params.put("action","follow");
            }
         }
         params.put("user_id", prefs.getUser().getUserId());
      } catch (JSONException e) {
         e.printStackTrace();
      }
      Logger.debug(BaseContentFragment.TAG, params.toString());

      ApiResponseHandler.postJson(context, true, ApiManager.FOLLOW_USER_URL, params, new ResponseListener() {
         @Override
         public void onItem(JSONObject data, int fetchOrRefresh) {
            Logger.debug("TAG", "onSuccessResult: " + data.toString());
            if (data.optBoolean("status")) {
               AppUtils.showSuccessSnackbar(context, data.optString("msg"));
               // On success, follow is flipped and follower_cnt adjusted to match, e.g.
               // unfollowing with a count of "3" leaves "2". The flags are read again here, so
               // when following was "no" nothing changes locally and the adapter is still
               // refreshed.
               if (listType.equalsIgnoreCase("normal")) {
                  if (peopleList.get(position).getFollow().equalsIgnoreCase("yes") && peopleList.get(position).getFollowing().equalsIgnoreCase("yes")) {
                     peopleList.get(position).setFollow("no");
                     peopleList.get(position).setFollower_cnt((AppUtils.parseLongSafe(peopleList.get(position).getFollower_cnt()) - 1) + "");

                  } else if (peopleList.get(position).getFollow().equalsIgnoreCase("no") && peopleList.get(position).getFollowing().equalsIgnoreCase("yes")) {
                     peopleList.get(position).setFollow("yes");
                     peopleList.get(position).setFollower_cnt((AppUtils.parseLongSafe(peopleList.get(position).getFollower_cnt()) + 1) + "");

                  }
                  peopleAdapter.notifyDataSetChanged();
               } else {
                  if (guruList.get(position).getFollow().equalsIgnoreCase("yes") && guruList.get(position).getFollowing().equalsIgnoreCase("yes")) {
                     guruList.get(position).setFollow("no");
                     guruList.get(position).setFollower_cnt((AppUtils.parseLongSafe(guruList.get(position).getFollower_cnt()) - 1) + "");

                  } else if (guruList.get(position).getFollow().equalsIgnoreCase("no") && guruList.get(position).getFollowing().equalsIgnoreCase("yes")) {
                     guruList.get(position).setFollow("yes");
                     guruList.get(position).setFollower_cnt((AppUtils.parseLongSafe(guruList.get(position).getFollower_cnt()) + 1) + "");

                  }
                  guruAdapter.notifyDataSetChanged();
               }
            } else {
               AppUtils.showWarningSnackbar(context, data.optString("msg"));
            }
         }

         @Override
         public void onStatus(String msg, int resultCode) {
            updateEmptyState();
         }
      });
   }
   /**
    * Swaps between the no-data view and the results list based only on peopleList; the guru list
    * does not affect it.
    */
   private void updateEmptyState() {
      if (peopleList.size() > 0) {
         noDataLayout.setVisibility(View.GONE);
         peopleRecycler.setVisibility(View.VISIBLE);
      } else {
         noDataLayout.setVisibility(View.VISIBLE);
         peopleRecycler.setVisibility(View.GONE);
      }
   }
   
   
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The layout is inflated without attaching, then handed to the base fragment's setup before
      // being returned.
      View findPeopleView = inflater.inflate(R.layout.fragment_find_people, container, false);
      setUpBaseView(findPeopleView);
      return findPeopleView;
   }

   @Override
   public void onResume() {
      super.onResume();
      // Logs a screen view named "Find Guru" each time the fragment resumes, not only on first
      // display.
      MyApp.logScreenView(FindPeopleFragment.class, "Find Guru", context);
   }
}
