/*
 * Holds typed references to views of the activity_user_states layout: CircleImageViews, TextViews,
 * ImageViews, nested LinearLayouts, two PieCharts, a RecyclerView and four plain Views. The
 * inflate overloads build the layout and pass its root to bind, which finds each view by id in a
 * fixed order and hands them all to the private constructor. The first id that cannot be found
 * aborts with a NullPointerException naming it, so a binding exists only with all fields non-null,
 * and getRoot returns the root cast to LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.lannoza.R;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.viewbinding.ViewBindings;

/**
 * Fields are public and final: callers read the views directly but cannot swap them, while the
 * views themselves stay mutable, so filling in text, images or chart data is left to the caller.
 */
public final class ActivityUserStatesBinding {
  /**
   * Kept private and reached only through getRoot; typed LinearLayout because bind casts the root
   * to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up under the id edit_btn; ids written with underscores in the layout are held in
   * camel-case fields, so trace a view from the layout by its id, not by the field name.
   */
  @NonNull
  public final CircleImageView editBtn;

  @NonNull
  public final TextView followers;

  @NonNull
  public final TextView following;

  /**
   * Typed LinearLayout, so the view with id following_follower must be a LinearLayout or a
   * subclass, or bind fails with ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final LinearLayout followingFollower;

  @NonNull
  public final ImageView imgCurrentPlanet;

  @NonNull
  public final ImageView imgNextPlanet;

  @NonNull
  public final ImageView imgShuttle;

  @NonNull
  public final ImageView imgShuttleSmoke;

  @NonNull
  public final LinearLayout layCenter;

  @NonNull
  public final LinearLayout layEditProfile;

  @NonNull
  public final LinearLayout layFantasyStats;

  @NonNull
  public final LinearLayout layFirst;

  @NonNull
  public final LinearLayout layGalaxy;

  @NonNull
  public final LinearLayout layGamesStats;

  @NonNull
  public final LinearLayout layTradeStats;

  /**
   * Typed PieChart, so the layout must place that chart class at id pieChart_fantasy; likewise
   * pieChart_trade for pieChartTrade below.
   */
  @NonNull
  public final PieChart pieChartFantasy;

  @NonNull
  public final PieChart pieChartTrade;

  @NonNull
  public final CircleImageView profileImg;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final TextView profileTag;

  /**
   * Only the view is bound; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerGamesStats;

  @NonNull
  public final TextView txtConTradeCnt;

  @NonNull
  public final TextView txtCurrentLbl;

  @NonNull
  public final TextView txtCurrentPlanet;

  @NonNull
  public final TextView txtFreeConCnt;

  @NonNull
  public final TextView txtMatchCnt;

  @NonNull
  public final TextView txtNeedStars;

  @NonNull
  public final TextView txtNextLbl;

  @NonNull
  public final TextView txtNextPlanet;

  @NonNull
  public final TextView txtPaidConCnt;

  @NonNull
  public final TextView txtPlayedGame;

  @NonNull
  public final TextView txtSeriesCnt;

  @NonNull
  public final TextView txtStarInGalaxy;

  @NonNull
  public final TextView txtTradeCnt;

  /**
   * Typed as plain View, so any view class at id viewCT satisfies the lookup; the same holds for
   * viewFree, viewPaid and viewTrade.
   */
  @NonNull
  public final View viewCT;

  @NonNull
  public final View viewFree;

  @NonNull
  public final View viewPaid;

  @NonNull
  public final View viewTrade;

  private ActivityUserStatesBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView editBtn, @NonNull TextView followers, @NonNull TextView following,
      @NonNull LinearLayout followingFollower, @NonNull ImageView imgCurrentPlanet,
      @NonNull ImageView imgNextPlanet, @NonNull ImageView imgShuttle,
      @NonNull ImageView imgShuttleSmoke, @NonNull LinearLayout layCenter,
      @NonNull LinearLayout layEditProfile, @NonNull LinearLayout layFantasyStats,
      @NonNull LinearLayout layFirst, @NonNull LinearLayout layGalaxy,
      @NonNull LinearLayout layGamesStats, @NonNull LinearLayout layTradeStats,
      @NonNull PieChart pieChartFantasy, @NonNull PieChart pieChartTrade,
      @NonNull CircleImageView profileImg, @NonNull TextView profileName, @NonNull TextView profileTag,
      @NonNull RecyclerView recyclerGamesStats, @NonNull TextView txtConTradeCnt,
      @NonNull TextView txtCurrentLbl, @NonNull TextView txtCurrentPlanet,
      @NonNull TextView txtFreeConCnt, @NonNull TextView txtMatchCnt, @NonNull TextView txtNeedStars,
      @NonNull TextView txtNextLbl, @NonNull TextView txtNextPlanet, @NonNull TextView txtPaidConCnt,
      @NonNull TextView txtPlayedGame, @NonNull TextView txtSeriesCnt,
      @NonNull TextView txtStarInGalaxy, @NonNull TextView txtTradeCnt, @NonNull View viewCT,
      @NonNull View viewFree, @NonNull View viewPaid, @NonNull View viewTrade) {
    this.rootView = rootView;
    this.editBtn = editBtn;
    this.followers = followers;
    this.following = following;
    this.followingFollower = followingFollower;
    this.imgCurrentPlanet = imgCurrentPlanet;
    this.imgNextPlanet = imgNextPlanet;
    this.imgShuttle = imgShuttle;
    this.imgShuttleSmoke = imgShuttleSmoke;
    this.layCenter = layCenter;
    this.layEditProfile = layEditProfile;
    this.layFantasyStats = layFantasyStats;
    this.layFirst = layFirst;
    this.layGalaxy = layGalaxy;
    this.layGamesStats = layGamesStats;
    this.layTradeStats = layTradeStats;
    this.pieChartFantasy = pieChartFantasy;
    this.pieChartTrade = pieChartTrade;
    this.profileImg = profileImg;
    this.profileName = profileName;
    this.profileTag = profileTag;
    this.recyclerGamesStats = recyclerGamesStats;
    this.txtConTradeCnt = txtConTradeCnt;
    this.txtCurrentLbl = txtCurrentLbl;
    this.txtCurrentPlanet = txtCurrentPlanet;
    this.txtFreeConCnt = txtFreeConCnt;
    this.txtMatchCnt = txtMatchCnt;
    this.txtNeedStars = txtNeedStars;
    this.txtNextLbl = txtNextLbl;
    this.txtNextPlanet = txtNextPlanet;
    this.txtPaidConCnt = txtPaidConCnt;
    this.txtPlayedGame = txtPlayedGame;
    this.txtSeriesCnt = txtSeriesCnt;
    this.txtStarInGalaxy = txtStarInGalaxy;
    this.txtTradeCnt = txtTradeCnt;
    this.viewCT = viewCT;
    this.viewFree = viewFree;
    this.viewPaid = viewPaid;
    this.viewTrade = viewTrade;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserStatesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout root gets no parent-derived layout params until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserStatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root for bind to scan, while
    // passing parent still lets the inflater build matching layout params. When attachToParent is
    // true the root is added by hand, so parent must then be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_user_states, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id in id before searching, so at a break id holds exactly the id that
   * came back null; a view that is found but has the wrong class fails with ClassCastException at
   * the assignment instead.
   */
  @NonNull
  public static ActivityUserStatesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss. Example: if both followers and
      // txtTradeCnt are absent, followers is checked first, the break leaves id at R.id.followers,
      // and only that name appears in the exception.
      id = R.id.edit_btn;
      CircleImageView editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.followers;
      TextView followers = ViewBindings.findChildViewById(rootView, id);
      if (followers == null) {
        break missingId;
      }

      id = R.id.following;
      TextView following = ViewBindings.findChildViewById(rootView, id);
      if (following == null) {
        break missingId;
      }

      id = R.id.following_follower;
      LinearLayout followingFollower = ViewBindings.findChildViewById(rootView, id);
      if (followingFollower == null) {
        break missingId;
      }

      id = R.id.imgCurrentPlanet;
      ImageView imgCurrentPlanet = ViewBindings.findChildViewById(rootView, id);
      if (imgCurrentPlanet == null) {
        break missingId;
      }

      id = R.id.imgNextPlanet;
      ImageView imgNextPlanet = ViewBindings.findChildViewById(rootView, id);
      if (imgNextPlanet == null) {
        break missingId;
      }

      id = R.id.imgShuttle;
      ImageView imgShuttle = ViewBindings.findChildViewById(rootView, id);
      if (imgShuttle == null) {
        break missingId;
      }

      id = R.id.imgShuttleSmoke;
      ImageView imgShuttleSmoke = ViewBindings.findChildViewById(rootView, id);
      if (imgShuttleSmoke == null) {
        break missingId;
      }

      id = R.id.layCenter;
      LinearLayout layCenter = ViewBindings.findChildViewById(rootView, id);
      if (layCenter == null) {
        break missingId;
      }

      id = R.id.layEditProfile;
      LinearLayout layEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (layEditProfile == null) {
        break missingId;
      }

      id = R.id.layFantasyStats;
      LinearLayout layFantasyStats = ViewBindings.findChildViewById(rootView, id);
      if (layFantasyStats == null) {
        break missingId;
      }

      id = R.id.layFirst;
      LinearLayout layFirst = ViewBindings.findChildViewById(rootView, id);
      if (layFirst == null) {
        break missingId;
      }

      id = R.id.layGalaxy;
      LinearLayout layGalaxy = ViewBindings.findChildViewById(rootView, id);
      if (layGalaxy == null) {
        break missingId;
      }

      id = R.id.layGamesStats;
      LinearLayout layGamesStats = ViewBindings.findChildViewById(rootView, id);
      if (layGamesStats == null) {
        break missingId;
      }

      id = R.id.layTradeStats;
      LinearLayout layTradeStats = ViewBindings.findChildViewById(rootView, id);
      if (layTradeStats == null) {
        break missingId;
      }

      id = R.id.pieChart_fantasy;
      PieChart pieChartFantasy = ViewBindings.findChildViewById(rootView, id);
      if (pieChartFantasy == null) {
        break missingId;
      }

      id = R.id.pieChart_trade;
      PieChart pieChartTrade = ViewBindings.findChildViewById(rootView, id);
      if (pieChartTrade == null) {
        break missingId;
      }

      id = R.id.profile_img;
      CircleImageView profileImg = ViewBindings.findChildViewById(rootView, id);
      if (profileImg == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profile_tag;
      TextView profileTag = ViewBindings.findChildViewById(rootView, id);
      if (profileTag == null) {
        break missingId;
      }

      id = R.id.recyclerGamesStats;
      RecyclerView recyclerGamesStats = ViewBindings.findChildViewById(rootView, id);
      if (recyclerGamesStats == null) {
        break missingId;
      }

      id = R.id.txtConTradeCnt;
      TextView txtConTradeCnt = ViewBindings.findChildViewById(rootView, id);
      if (txtConTradeCnt == null) {
        break missingId;
      }

      id = R.id.txtCurrentLbl;
      TextView txtCurrentLbl = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentLbl == null) {
        break missingId;
      }

      id = R.id.txtCurrentPlanet;
      TextView txtCurrentPlanet = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentPlanet == null) {
        break missingId;
      }

      id = R.id.txtFreeConCnt;
      TextView txtFreeConCnt = ViewBindings.findChildViewById(rootView, id);
      if (txtFreeConCnt == null) {
        break missingId;
      }

      id = R.id.txtMatchCnt;
      TextView txtMatchCnt = ViewBindings.findChildViewById(rootView, id);
      if (txtMatchCnt == null) {
        break missingId;
      }

      id = R.id.txtNeedStars;
      TextView txtNeedStars = ViewBindings.findChildViewById(rootView, id);
      if (txtNeedStars == null) {
        break missingId;
      }

      id = R.id.txtNextLbl;
      TextView txtNextLbl = ViewBindings.findChildViewById(rootView, id);
      if (txtNextLbl == null) {
        break missingId;
      }

      id = R.id.txtNextPlanet;
      TextView txtNextPlanet = ViewBindings.findChildViewById(rootView, id);
      if (txtNextPlanet == null) {
        break missingId;
      }

      id = R.id.txtPaidConCnt;
      TextView txtPaidConCnt = ViewBindings.findChildViewById(rootView, id);
      if (txtPaidConCnt == null) {
        break missingId;
      }

      id = R.id.txtPlayedGame;
      TextView txtPlayedGame = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayedGame == null) {
        break missingId;
      }

      id = R.id.txtSeriesCnt;
      TextView txtSeriesCnt = ViewBindings.findChildViewById(rootView, id);
      if (txtSeriesCnt == null) {
        break missingId;
      }

      id = R.id.txtStarInGalaxy;
      TextView txtStarInGalaxy = ViewBindings.findChildViewById(rootView, id);
      if (txtStarInGalaxy == null) {
        break missingId;
      }

      id = R.id.txtTradeCnt;
      TextView txtTradeCnt = ViewBindings.findChildViewById(rootView, id);
      if (txtTradeCnt == null) {
        break missingId;
      }

      // The last four lookups are typed View, so they fail only when the id is absent, never
      // because of the view's class.
      id = R.id.viewCT;
      View viewCT = ViewBindings.findChildViewById(rootView, id);
      if (viewCT == null) {
        break missingId;
      }

      id = R.id.viewFree;
      View viewFree = ViewBindings.findChildViewById(rootView, id);
      if (viewFree == null) {
        break missingId;
      }

      id = R.id.viewPaid;
      View viewPaid = ViewBindings.findChildViewById(rootView, id);
      if (viewPaid == null) {
        break missingId;
      }

      id = R.id.viewTrade;
      View viewTrade = ViewBindings.findChildViewById(rootView, id);
      if (viewTrade == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the root is cast to LinearLayout, so
      // a layout whose root is another class fails here with ClassCastException even though all
      // children were found.
      return new ActivityUserStatesBinding((LinearLayout) rootView, editBtn, followers, following,
          followingFollower, imgCurrentPlanet, imgNextPlanet, imgShuttle, imgShuttleSmoke, layCenter,
          layEditProfile, layFantasyStats, layFirst, layGalaxy, layGamesStats, layTradeStats,
          pieChartFantasy, pieChartTrade, profileImg, profileName, profileTag, recyclerGamesStats,
          txtConTradeCnt, txtCurrentLbl, txtCurrentPlanet, txtFreeConCnt, txtMatchCnt, txtNeedStars,
          txtNextLbl, txtNextPlanet, txtPaidConCnt, txtPlayedGame, txtSeriesCnt, txtStarInGalaxy,
          txtTradeCnt, viewCT, viewFree, viewPaid, viewTrade);
    }
    // getResourceName expands the int id to its package:type/entry form, so the message carries
    // the readable resource name instead of the int value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
