/*
 * Drives a screen that lists prediction events grouped by filter tags, in two modes: a trading
 * list ("1") fed by a data endpoint and socket pushes, and a trade board ("2") fed by a board
 * endpoint and board pushes. Each load parses JSON into event and tag models, attaches every event
 * to each tag it names, picks one selected tag, sorts that tag's events by score for the adapter
 * of the current mode, and shows a live cricket score strip when the tag carries a playing match.
 * Tapping an event opens one of two buy dialogs; their seek bars, quantity field and preset
 * buttons share state through fields and one-element arrays. Confirming posts a join, reloads the
 * user's balances and shows an order summary. One socket handler on "res" routes pushes by event
 * name and mode; it is re-registered whenever a request is emitted and removed when the events
 * view opens and on destroy.
 */
package app.trading

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.adapters.EventAdapter
import app.adapters.EventListAdapter
import app.adapters.OpinionFilterAdapter
import app.adapters.QtyOptionAdapter
import app.api.ApiResponseHandler
import app.api.ResponseListener
import app.base.BaseContentFragment
import app.util.AdManager
import app.util.AppConfig
import app.util.AppUtils
import app.util.Logger
import app.util.ViewStyler
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.gson.reflect.TypeToken
import com.lannoza.R
import com.lannoza.activity.AddDepositActivity
import com.lannoza.activity.FullScorecardActivity
import com.lannoza.activity.HomeActivity
import com.lannoza.api.ApiManager
import com.lannoza.model.AvailableQtyModel
import com.lannoza.model.EventModel
import com.lannoza.model.MatchModel
import com.lannoza.model.OpinionFilterTags
import com.lannoza.model.ScoreModel
import com.lannoza.model.UserModel
import com.lannoza.session.MyApp
import de.hdodenhof.circleimageview.CircleImageView
import io.socket.client.Socket
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements View.OnClickListener itself, so the two mode buttons, the play and events view
 * switches and the toolbar menu all arrive in one onClick that branches on the view id.
 */
class TradingFragment : BaseContentFragment(), View.OnClickListener {

    /**
     * Root of the trading-list mode; shown for mode "1", hidden for the board, and also hidden
     * whenever a trading-list load comes back with no events.
     */
    private var container: LinearLayout? = null
    private var contentLayout: LinearLayout? = null
    private var headerLayout: LinearLayout? = null
    private var matchInfoLayout: LinearLayout? = null
    private var scoreLayout: LinearLayout? = null
    private var team1Layout: LinearLayout? = null
    private var team2Layout: LinearLayout? = null
    private var eventsLayout: LinearLayout? = null
    private var filterLayout: LinearLayout? = null
    private var emptyLayout: LinearLayout? = null
    private var scorecardLayout: LinearLayout? = null
    private var backImage: ImageView? = null
    private var team1Image: ImageView? = null
    private var team2Image: ImageView? = null
    private var matchCard: CardView? = null
    private var liveImage: ImageView? = null
    private var matchCommentary: TextView? = null
    private var titleText: TextView? = null
    private var matchTitleText: TextView? = null
    private var matchStatusText: TextView? = null
    private var team1NameText: TextView? = null
    private var team2NameText: TextView? = null
    private var team1ScoreText: TextView? = null
    private var team2ScoreText: TextView? = null
    private var team1OversText: TextView? = null
    private var team2OversText: TextView? = null
    private var matchDescText: TextView? = null
    private var startTimeText: TextView? = null
    private var liveStatusText: TextView? = null
    private var resultText: TextView? = null
    private var eventsCountText: TextView? = null
    /**
     * While the board buy dialog is open this points at its option 1 button, not at an empty-state
     * label; contestNameText points at option 2 and tradesCountText at the trades count, so board
     * pushes and the companion helpers can reach those views.
     */
    private var emptyText: TextView? = null
    private var scorecardText: TextView? = null
    private var yesPriceText: TextView? = null
    private var noPriceText: TextView? = null
    private var volumeText: TextView? = null
    private var walletText: TextView? = null
    /**
     * Bound in onViewReady to the team 1 first-innings score; footerText holds team 2 first
     * innings, descText team 1 second innings, investText team 2 second innings, team1Name and
     * spotsText the two team names.
     */
    private var infoText: TextView? = null
    private var eventTabs: TabLayout? = null
    private var eventPager: ViewPager2? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private lateinit var viewEvent: View
    private var scoreView: View? = null
    private var filterRecycler: RecyclerView? = null
    private var eventRecycler: RecyclerView? = null
    /**
     * Tags from the latest load, each holding the events that list its id. The filter adapter was
     * built on this same list, so loads clear and refill it in place and a notify redraws the
     * chips.
     */
    private var filterTags: ArrayList<OpinionFilterTags>? = null
    private var param1: String? = null
    /**
     * Every event of the latest trading-list load; fetchTradingData assigns a new list before each
     * load and loadEventsAndTags clears and fills it.
     */
    private var allEvents: ArrayList<EventModel>? = null
    private var param2: String? = null
    /**
     * Current mode: "1" is the trading list, "2" the trade board; "3" is only read by the share
     * link and the success title. Almost every loader and push handler branches on this value.
     */
    private var currentTabType: String = "1"
    private var quantityText: String = ""
    /**
     * Set by setupTabs so the events pager and its tab listener are built once, the first time the
     * events view opens.
     */
    private var eventsFetched: Boolean = false
    /**
     * True while the events view (live and closed pages) replaces the play view; trading-list
     * pushes, pull-to-refresh and the mode buttons' reloads are skipped while it is set.
     */
    private var eventsSelected: Boolean = false
    private var currentFragment: Fragment? = null
    private var liveEventFragment: LiveEventFragment? = null
    private var closedEventsFragment: ClosedEventFragment? = null
    private var filterAdapter: OpinionFilterAdapter? = null
    private var eventAdapter: EventListAdapter? = null
    /**
     * Shared game-session socket taken from the application object in onViewReady; every request
     * is emitted as "req" and every reply arrives as "res".
     */
    private var socket: Socket? = null
    /**
     * Match info of the selected tag, set only when that match has an id and status "playing";
     * every load and tag change resets it to null first. It gates the score strip, the scorecard
     * request and the scorecard screen.
     */
    private var matchData: OpinionFilterTags.OtherData? = null
    private var selectedTagId: String = ""
    private var currentEvent: EventModel? = null
    private var lastEvent: EventModel? = null
    /**
     * Event shown in the opinion buy dialog. It is cleared together with contestId when that
     * dialog is dismissed, which is how unmatched-count pushes learn the dialog is gone.
     */
    private var selectedEvent: EventModel? = null
    private var yesSelectedIcon: Int = R.drawable.opinio_yes
    private var yesUnselectedIcon: Int = R.drawable.opinion_yes_unselected
    private var selectedIndex: Int = 0
    private var eventCount: Int = 0
    private var qtyAdapter: QtyOptionAdapter? = null
    private var eventListAdapter: EventListAdapter? = null
    private var isLoading: Boolean = false
    private var isLiveTab: Boolean = false
    private var sortedEvents: ArrayList<EventModel>? = null
    private var searchText: String = ""
    /**
     * Opinion buy dialog built by showConfirmDialog; the quick-button styling and the pushed-count
     * handler both reach it through this field.
     */
    private var confirmDialog: Dialog? = null
    /**
     * Set to the same dialog as progressDialog while the board buy dialog is built;
     * updateTradeBoard checks it is showing before refreshing, and onJoinClick dismisses it.
     */
    private var boardDialog: Dialog? = null
    /**
     * Offers shown in the opinion buy grid: a copy of availableQuantities when the chosen side is
     * yes, of availableQuantities2 otherwise, refilled on every side switch and pushed count.
     */
    private val pollQtys = ArrayList<AvailableQtyModel>()
    private val yesQtys = ArrayList<AvailableQtyModel>()
    private val noQtys = ArrayList<AvailableQtyModel>()
    private var quantityGrid: RecyclerView? = null
    private var balanceText: TextView? = null
    private var tradeAmtText: TextView? = null
    private var optionProgressBar: SeekBar? = null
    private var selectedQty: Int = 0
    /**
     * Per-slot fee of the board buy dialog, copied from totalAmount so the companion option
     * handlers can compute invest = amount × joinQuantity.
     */
    private var amount: Float = 0f
    private val textViews = arrayOfNulls<TextView>(0)
    private val editable = true
    private var activeFragment: Fragment? = null
    private var containerLayout: LinearLayout? = null
    private var events: ArrayList<EventModel>? = null
    private var bannerImage: ImageView? = null
    private var descText: TextView? = null
    private var footerText: TextView? = null
    private var eventsRecycler: RecyclerView? = null
    /**
     * Slots chosen in the board buy dialog. The text watcher clamps typed values to 1..100000,
     * while the seek bar writes its progress as is, so a bar at 0 gives 0.
     */
    private var joinQuantity = 0
    private var investText: TextView? = null
    private var batsman2Score: TextView? = null
    private var contestNameText: TextView? = null
    private var tradesCountText: TextView? = null
    private var ivTeam2: ImageView? = null
    private var playingLayout: LinearLayout? = null
    private var emptyView: TextView? = null
    private var selectedEvent2: EventModel? = null
    private var selectedColor = 0
    private var selectedBgColor = 0
    private var adapter2: QtyOptionAdapter? = null
    private var conTradingAdapter: EventAdapter? = null
    /**
     * Yes-side offers with a positive quantity, sorted by ascending price; availableQuantities2
     * holds the no side under the same rules.
     */
    private val availableQuantities = ArrayList<AvailableQtyModel>()
    private val availableQuantities2 = ArrayList<AvailableQtyModel>()
    private var footerLayout: LinearLayout? = null
    private var fourthLayout: LinearLayout? = null
    /**
     * Contest of the open opinion buy dialog. Unmatched-count pushes only apply to the entry
     * carrying this id, and onDismiss2 resets it to empty.
     */
    private var contestId = ""
    /**
     * Confirm button of the board dialog. Its label doubles as state: onJoinClick only joins when
     * it reads Confirm and treats any other label as a request to add cash.
     */
    private var confirmButton: TextView? = null
    private var adapter: OpinionFilterAdapter? = null
    private var detailLayout: LinearLayout? = null
    private var infoLayout: LinearLayout? = null
    private var cardView: CardView? = null
    private var team1Name: TextView? = null
    private var spotsText: TextView? = null
    /**
     * Event of the latest load whose contest id matches contestId2. After a trading-list load it
     * opens the buy dialog by itself; showConfirmDialog clears it.
     */
    private var highlightedEvent: EventModel? = null
    /**
     * Id of the selected tag. Empty means the first tag of the next load wins, and that tag then
     * writes its id here so later pushes keep the same selection.
     */
    private var filterKey = ""
    /**
     * Contest id to open directly, from the fragment arguments or the hosting activity;
     * showConfirmDialog empties it so later live reloads don't reopen the same contest.
     */
    private var contestId2: String? = null
    /**
     * Drawables for a highlighted and a plain preset button. Every styling call and side switch
     * rewrites this pair with the yes or the no drawables of the chosen side.
     */
    private var selectedIconRes = R.drawable.opinio_yes
    private var unselectedIconRes = R.drawable.opinion_yes_unselected
    private var textView: TextView? = null
    private var dialog: Dialog? = null
    private var tradesText: TextView? = null
    private var headerText: TextView? = null
    private var eventTime: TextView? = null
    private var seekBar: SeekBar? = null
    private var eventIndicator: View? = null
    private val optionViews: Array<TextView?> = arrayOfNulls(0)
    private var subtitleText: TextView? = null
    private var statusText: TextView? = null
    private var countText: TextView? = null
    private var labelText: TextView? = null
    /**
     * Entry fee of the event in the board dialog, read once when the dialog opens; a trade there
     * costs this value times joinQuantity.
     */
    private var totalAmount: Float = 0f
    private lateinit var dataHolder: LiveEventFragment
    private var contestList: ArrayList<EventModel>? = null
    private var progressDialog: Dialog? = null
    /**
     * Mode requested from outside: "trading" or "opinion" picks the starting mode in onViewReady,
     * and an empty value or "trading" also lets onResume ask the socket for trading data.
     */
    private var contestType: String? = null
    private var pageNo = 0
    private var confirmBtn: TextView? = null
    private var seekQty: SeekBar? = null
    private var txtTrades: TextView? = null
    private var selectedTab = 0
    /**
     * Backgrounds put on the chosen and the other option button of the board dialog before
     * selectOption1 or selectOption2 restyles them.
     */
    private var selectedOptionBg = R.drawable.opinio_yes
    private var unselectedOptionBg = R.drawable.opinion_yes_unselected
    private lateinit var layInfo: LinearLayout
    private var txtOption1Text: TextView? = null
    private var txtOption2Text: TextView? = null
    private var layFilter: LinearLayout? = null
    private var layTabs: LinearLayout? = null
    private var joinBtn: TextView? = null
    private var bowlLayout: LinearLayout? = null
    private var batsman1Name: TextView? = null
    private var batsman1Score: TextView? = null
    private var batsman2Name: TextView? = null
    private var bowlerName: TextView? = null
    private var bowlerDesc: TextView? = null
    private var valueText: TextView? = null
    private var primaryValue: String? = null
    private var secondaryValue: String? = null
    private var loaded = false
    private var selectedValue = ""
    private val enabled = false
    private var amountText: TextView? = null
    private var closedRecycler: RecyclerView? = null
    private var eventLabel: TextView? = null
    private var eventIcon: ImageView? = null
    private lateinit var viewPlay: View
    private var liveBackgroundLayout: LinearLayout? = null
    private var ivInfo: ImageView? = null
    private var title1: TextView? = null
    private var title2: TextView? = null
    private var team1_score: TextView? = null
    private var team2_score: TextView? = null
    private var team1_name: TextView? = null
    private var team2_name: TextView? = null
    private var joinedText: TextView? = null

    /**
     * Reloads the user after a successful join, then shows the order summary. The id and token are
     * posted, the total balance is rebuilt from the returned parts, and the user is saved to
     * prefs. A false status or an onStatus callback shows nothing and leaves the saved user as it
     * was.
     */
    private fun fetchUserDetails(event: EventModel?) {
        val param = JSONObject()
        try {
            param.put("user_id", prefs.getUser().getUserId())
            param.put("token_no", prefs.getUser().getTokenNo())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiResponseHandler.postJson(
            context,
            true,
            ApiManager.USER_DETAIL,
            param,
            object : ResponseListener {
                override fun onItem(response: JSONObject, statusCode: Int) {
                    Logger.debug(TAG, "USER USER_DETAIL: $response")
                    if (response.optBoolean("status")) {
                        val userModel: UserModel = gson!!.fromJson(
                            response.optJSONObject("data").toString(),
                            UserModel::class.java
                        )
                        // Total = deposit + winnings + bonus + cashback, plus the extra balance
                        // when AppConfig.includeExtraBalance is on; e.g. 100 + 50 + 20 + 5 = 175,
                        // or 185 with an extra 10.
                        var totalBalance: Float = 0f
                        if (AppConfig.includeExtraBalance) {
                            totalBalance =
                                AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(
                                    userModel.getWinBal()
                                ) + AppUtils.parseFloatSafe(
                                    userModel.getBonusBal()
                                ) + AppUtils.parseFloatSafe(
                                    userModel.getExtraBalance()
                                ) + AppUtils.parseFloatSafe(userModel.getCashbackBalance())
                        } else {
                            totalBalance =
                                AppUtils.parseFloatSafe(userModel.getDepositBal()) + AppUtils.parseFloatSafe(
                                    userModel.getWinBal()
                                ) + AppUtils.parseFloatSafe(
                                    userModel.getBonusBal()
                                ) + AppUtils.parseFloatSafe(userModel.getCashbackBalance())
                        }
                        userModel.setTotalBalance(totalBalance)
                        // Saved before the summary opens, so the next buy dialog, which reads the
                        // balances from prefs, sees the amounts left after this trade.
                        prefs.saveUser(userModel)
                        this@TradingFragment.showOrderSuccessDialog(event!!)
                    }
                }

                override fun onStatus(body: String, code: Int) {
                }
            })
    }

    /**
     * Called by the filter adapter when a chip is tapped; the position is not used, and applyTags
     * works from the isSelected flags already on filterTags.
     */
    private fun onFilterTagSelected(tag: OpinionFilterTags, position: Int) {
        applyTags(tag)
    }

    /**
     * Board row tap: when MyApp.tradeAllowed is false an alert explains the restriction and
     * nothing opens; otherwise the board buy dialog is built for the row's event.
     */
    private fun onJoinClicked(event: EventModel?) {
        if (!MyApp.tradeAllowed) {
            AppUtils.showAlertDialog(
                context,
                context.resources.getString(R.string.trade_restrict_msg), true
            )
            return
        }
        showConfirmTradeDialog(event!!)
    }

    /**
     * Reload for the current mode, skipped while the events view is showing: mode "1" refetches
     * trading data, mode "2" the board, any other mode nothing. Used by pull-to-refresh and by
     * taps on events whose status is "3".
     */
    private fun refreshEvents() {
        if (!eventsSelected) {
            if (currentTabType.equals("1", ignoreCase = true)) {
                fetchTradingData()
            } else if (currentTabType.equals("2", ignoreCase = true)) {
                fetchTradingBoard()
            }
        }
    }

    /**
     * Opens the full scorecard for the selected tag's playing match. The match info is copied
     * field by field into a MatchModel marked as trade enabled, saved with its id in prefs, the
     * shared score list is emptied and the model goes in the intent. Nothing happens unless
     * matchData is set, which only a playing match does.
     */
    private fun openScorecard(view: View?) {
        if (matchData != null) {
            val match: MatchModel = MatchModel()
            match.setMatchSquad(matchData!!.getMatchSquad())
            match.setId(matchData!!.getId())
            match.setMatchType(matchData!!.getMatchType())
            match.setMatchTitle(matchData!!.getMatchTitle())
            match.setStatus(matchData!!.getStatus())
            match.setMatchStatus(matchData!!.getMatchStatus())
            match.setTeam1Sname(matchData!!.getTeam1Sname())
            match.setTeam2Sname(matchData!!.getTeam2Sname())
            match.setTeam1Name(matchData!!.getTeam1Name())
            match.setTeam2Name(matchData!!.getTeam2Name())
            match.setTeam1Img(matchData!!.getTeam1Img())
            match.setTeam2Img(matchData!!.getTeam2Img())
            match.setMatchDesc(matchData!!.getMatchDesc())
            match.setSportId(matchData!!.getSportId())
            match.setRegularMatchStartTime(matchData!!.getRegularMatchStartTime())
            match.setSafeMatchStartTime(matchData!!.getSafeMatchStartTime())
            match.setShow_scorecard(matchData!!.getShowScore())
            match.setTeam1Inn1Score(matchData!!.getTeam1Inn1Score())
            match.setTeam1Inn2Score(matchData!!.getTeam1Inn2Score())
            match.setTeam2Inn1Score(matchData!!.getTeam2Inn1Score())
            match.setTeam2Inn2Score(matchData!!.getTeam2Inn2Score())
            match.setTeam_1_api_id(matchData!!.getTeam1Id())
            match.setTeam_2_api_id(matchData!!.getTeam2Id())
            match.setTradeEnabled("yes")

            prefs.saveMatch(match)
            prefs.putString("match_id", match.getMatchId())
            AppConfig.scoreList.clear()

            startActivity(
                Intent(
                    context,
                    FullScorecardActivity::class.java
                ).putExtra("matchModel", match)
            )
        }
    }


    //region setup tabs
    //-----------------------------------------------------------------------
    private fun setupTabs() {
        // Set first, so a second tap on the events switch does not build another pager or add a
        // second tab listener.
        eventsFetched = true
        val labels: ArrayList<String> = ArrayList<String>()
        labels.add("Live Events")
        labels.add("Closed Events")

        // Create ViewPager2 Adapter
        val pagerAdapter: EventsPagerAdapter = EventsPagerAdapter(requireActivity())
        // The adapter creates the two pages and stores them in liveEventFragment and
        // closedEventsFragment, which the tab listener below casts and calls.
        eventPager!!.setAdapter(pagerAdapter)

        // Attach Tabs
        TabLayoutMediator(
            eventTabs!!,
            eventPager!!,
            object : TabLayoutMediator.TabConfigurationStrategy {
                // Runs once per page when the mediator attaches: labels the tab from the list by
                // position and also moves the pager to that page without animation.
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    // Set tab title based on position
                    tab.setText(labels[position])
                    eventPager!!.setCurrentItem(tab.getPosition(), false)
                }
            }).attach()

        // Swiping is turned off, so only tab taps change pages. With only two pages, an offscreen
        // limit of 2 keeps both fragments attached, so the references the adapter stored stay
        // usable.
        eventPager!!.setUserInputEnabled(false)
        eventPager!!.setOffscreenPageLimit(2)

        eventTabs!!.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabUnselected(unselectedTab: Tab) {
            }

            // Reloads the chosen page each time its tab is picked, but only while the events view
            // is visible; position 0 is the live page and 1 the closed page, each given
            // quantityText.
            override fun onTabSelected(tab: Tab) {
                if (viewEvent.getVisibility() == View.VISIBLE) {
                    if (tab.getPosition() == 0) {
                        currentFragment = liveEventFragment
                        val purchaseFragment: Fragment? = currentFragment
                        (purchaseFragment as LiveEventFragment)
                            .loadEvents(quantityText)
                    } else if (tab.getPosition() == 1) {
                        currentFragment = closedEventsFragment
                        val myEventsFragment: Fragment? = currentFragment
                        (myEventsFragment as ClosedEventFragment)
                            .loadEvents(quantityText)
                    }
                }
            }

            override fun onTabReselected(tab: Tab) {
            }
        })
    }

    //--------------------------------------------------------------------------
    //endregion


    //region pager adapter
    //---------------------------------------------------------------
    inner class EventsPagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        /**
         * Page 0 is a new live page, page 1 a new closed page, each created with quantityText and
         * told the current mode. The instance is recorded in the matching field so the tab
         * listener and the mode buttons can reach it; the live page also becomes currentFragment.
         */
        override fun createFragment(position: Int): Fragment {
            var fragment: Fragment?
            if (position == 0) {
                liveEventFragment = LiveEventFragment.newInstance(quantityText)
                liveEventFragment!!.setTabType(currentTabType)
                currentFragment = liveEventFragment
                fragment = currentFragment
            } else {
                closedEventsFragment = ClosedEventFragment.newInstance(quantityText)
                closedEventsFragment!!.setTabType(currentTabType)
                fragment = closedEventsFragment
            }
            return fragment!!
        }


        /**
         * Fixed at two pages, matching the two tab labels built in setupTabs.
         */
        override fun getItemCount(): Int {
            return 2
        }
    }

    //---------------------------------------------------------------
    //endregion



    private fun fetchScorecard(isLive: Boolean) {
        // Asks the socket for the scorecard of matchData, only when a socket exists and isLive is
        // true; loaders pass false for socket-driven and pull-to-refresh reloads so those send no
        // new request. The message is {en: GetScoreCard, user_id, data: {match_id, user_id}} on
        // "req", and the "res" handler is re-registered after it. matchData must be set.
        if (socket != null && isLive) {
            try {
                val data = JSONObject()
                val data2 = JSONObject()
                data.put("en", "GetScoreCard")
                data2.put("match_id", matchData!!.getId())
                data2.put("user_id", prefs.getUser().getUserId())

                data.put("user_id", prefs.getUser().getUserId())
                data.put("data", data2)
                socket!!.emit("req", data)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            subscribeToResponses()
        }
    }

    /**
     * Posts a board trade: join quantity, contest, entry fee, the chosen option and its price,
     * with comp_id fixed to "1". A true status reloads the balances and shows the summary;
     * otherwise the server's msg goes to a snackbar. Any exception while building the request is
     * printed and nothing is sent.
     */
    private fun joinContest(event: EventModel?) {
        try {
            val param = JSONObject()
            param.put("comp_id", "1")
            param.put("con_join_qty", event!!.getQuantity())
            param.put("contest_id", event.getContestId())
            param.put("entry_fee", event.getEntryFee())
            param.put("option_price", event.getOptionEntryFee())
            param.put("option_value", event.getOptionValue())
            param.put("user_id", prefs.getUser().getUserId())

            Logger.debug("resp", "Param: $param")
            ApiResponseHandler.postJson(
                context,
                true,
                ApiManager.JOIN_CONTEST,
                param,
                object : ResponseListener {
                    override fun onItem(response: JSONObject, statusCode: Int) {
                        Logger.debug(TAG, "joinContest : $response")
                        if (response.optBoolean("status")) {
                            fetchUserDetails(event)
                        } else {
                            AppUtils.showErrorSnackbar(context, response.optString("msg"))
                        }
                    }

                    override fun onStatus(response: String, statusCode: Int) {
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts an opinion trade to the join-event endpoint. Its entry_fee is the option entry fee,
     * which the price bar keeps current, and no separate option price is sent. The post goes out
     * even when building the params threw, carrying whatever fields were added before the error.
     */
    private fun joinContestAlt(event: EventModel?) {
        val param = JSONObject()
        try {
            param.put("user_id", prefs.getUser().getUserId())
            param.put("comp_id", "1")
            param.put("contest_id", event!!.getContestId())
            param.put("entry_fee", event.getOptionEntryFee())
            param.put("option_value", event.getOptionValue())
            param.put("con_join_qty", event.getQuantity())

            val url: String = ApiManager.JOIN_EVENT
            Logger.debug("resp", "param: $param \n url: $url")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiResponseHandler.postJson(
            context,
            true,
            ApiManager.JOIN_EVENT,
            param,
            object : ResponseListener {
                override fun onItem(response: JSONObject, statusCode: Int) {
                    Logger.debug(TAG, "joinContest : $response")
                    if (response.optBoolean("status")) {
                        fetchUserDetails(event)
                    } else {
                        AppUtils.showErrorSnackbar(context, response.optString("msg"))
                    }
                }

                override fun onStatus(response: String, statusCode: Int) {
                }
            })
    }

    /**
     * Replaces the "res" handler instead of adding one: every on() call adds a listener, so
     * without the off() each push would be handled once per earlier registration.
     */
    private fun subscribeToResponses() {
        if (socket != null) {
            socket!!.off("res")
            socket!!.on("res") { args ->
                this@TradingFragment.onSocketMessage(
                    args
                )
            }
        }
    }

    /**
     * Handles every "res" push. The first argument is parsed as JSON and routed by its en field
     * and the current mode: tradingData and trade_unmatch_count in mode "1", trade_board in mode
     * "2", GetScoreCard in any mode. Socket callbacks arrive off the main thread, so each UI
     * change is posted with runOnUiThread. A JSON parse error is rethrown as a RuntimeException.
     */
    private fun onSocketMessage(objects: Array<Any>?) {
        if (objects == null) return

        try {
            val `object` = JSONObject(objects[0].toString())
            Logger.debug("resp", "LiveScore tradingData Listen: ${`object`}")

            when {
                currentTabType.equals("1", true) -> {
                    // List pushes are ignored while the events view is open, and also when either
                    // the data or the tags array is missing.
                    if (`object`.optString("en").equals(
                            "tradingData", true) && !eventsSelected
                    ) {
                        val data = `object`.optJSONArray("data")
                        val tags = `object`.optJSONArray("tags")
                        if (data != null && tags != null) {
                            (context as Activity).runOnUiThread {
                                refreshTradingData(
                                    data,
                                    tags
                                )
                            }
                        }
                    } else if (`object`.optString("en").equals(
                            "trade_unmatch_count",
                            true
                        )
                    ) {
                        "trade_unmatch_count: ${objects[0]}"
                        if (!TextUtils.isEmpty(contestId) && selectedEvent!! != null && confirmDialog!! != null && confirmDialog!!.isShowing) {
                            // Only the entry whose contest_id equals the open dialog's contest is
                            // used; its yesCount and noCount arrays become offer lists sorted by
                            // ascending price. Unlike the dialog's first load, entries with zero
                            // quantity are kept.
                            val dataArray = `object`.optJSONArray("data")
                            for (i in 0 until dataArray.length()) {
                                val obj = dataArray.getJSONObject(i)
                                val conId = obj.optString("contest_id")
                                if (conId.equals(contestId, true)) {
                                    val yesData = obj.optJSONArray("yesCount")
                                    val noData = obj.optJSONArray("noCount")
                                    val yesList = ArrayList<AvailableQtyModel>()
                                    val noList = ArrayList<AvailableQtyModel>()
                                    for (j in 0 until yesData.length()) {
                                        val q = yesData.getJSONObject(j)
                                        val m =
                                            gson.fromJson(q.toString(), AvailableQtyModel::class.java)
                                        yesList.add(m)
                                    }
                                    for (j in 0 until noData.length()) {
                                        val q = noData.getJSONObject(j)
                                        val m =
                                            gson.fromJson(q.toString(), AvailableQtyModel::class.java)
                                        noList.add(m)
                                    }
                                    Collections.sort(yesList, AvailableQtyComparator())
                                    Collections.sort(noList, AvailableQtyComparator())
                                    (context as Activity).runOnUiThread {
                                        // Checked again on the main thread because the dialog can
                                        // be dismissed between parsing and this block; onDismiss2
                                        // clears contestId and selectedEvent. pollQtys is refilled
                                        // from the side the event currently has chosen.
                                        if (selectedEvent != null && confirmDialog != null && confirmDialog!!.isShowing && conId.equals(contestId, true)) {
                                            availableQuantities.clear()
                                            availableQuantities.addAll(yesList)
                                            availableQuantities2.clear()
                                            availableQuantities2.addAll(noList)
                                            pollQtys.clear()
                                            if (selectedEvent!!.getOptionValue().equals("yes", true)) {
                                                pollQtys.addAll(availableQuantities)
                                            } else {
                                                pollQtys.addAll(availableQuantities2)
                                            }
                                            updateTradesView(obj, conId)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                currentTabType.equals("2", true) -> {
                    // Board pushes are applied in mode "2" even while the events view is open,
                    // unlike trading-list pushes.
                    if (`object`.optString("en").equals("trade_board", true)) {
                        val tradeBoard = `object`.optJSONArray("trade_board")
                        val tags = `object`.optJSONArray("tags")
                        (context as Activity).runOnUiThread { updateTradeBoard(tradeBoard, tags) }
                    }
                }
            }

            // Score pushes are passed on in every mode; updateScoreCard decides whether they may
            // be shown.
            if (`object`.optString("en").equals("GetScoreCard", true)) {
                Logger.debug("resp", "LiveScore listen: ${Date()}")
                (context as Activity).runOnUiThread { updateScoreCard(`object`) }
            }
        } catch (ex: JSONException) {
            throw RuntimeException(ex)
        }
    }

    /* refreshTradingData passes live trading data and tags to loadEventsAndTags. */
    private fun refreshTradingData(data: JSONArray?, tags: JSONArray?) {
        // Passes false, so a pushed reload never sends another scorecard request; the tags array
        // must be present.
        loadEventsAndTags(data, tags!!, false)
    }

    /* updateTradesView shows the available quantities and total trades of a contest. */
    private fun updateTradesView(obj: JSONObject, conId: String) {
        // Shows the offer grid or the empty label depending on whether the chosen side has offers,
        // then redraws the grid for that side. The contest's total_trades becomes short text plus
        // "Trades" in the dialog and is copied onto the matching trading-list rows, so the list
        // shows the same count. Only rows of list type 1 or 2 with the same contest id are
        // changed.
        if (pollQtys.size > 0) {
            emptyView!!.visibility = View.GONE
            eventsRecycler!!.visibility = View.VISIBLE
        } else {
            emptyView!!.visibility = View.VISIBLE
            eventsRecycler!!.visibility = View.GONE
        }

        if (adapter2 != null && eventsRecycler != null) {
            adapter2!!.updateList(pollQtys, selectedEvent!!.getOptionValue(), eventsRecycler)
        }
        if (tradesText != null) {
            tradesText!!.text =
                AppUtils.formatAmountShort(
                    context,
                    obj.optJSONObject("contest_data").optString("total_trades")
                ) + " Trades"
        }

        if (eventAdapter != null) {
            val list = eventAdapter!!.getEvents()
            for (i in list.indices) {
                val m = list[i]
                if ((m.getListType() == 1 || m.getListType() == 2) && m.getContestId().equals(conId, true)) {
                    m.setTotalTrades(obj.optJSONObject("contest_data").optString("total_trades"))
                    eventAdapter!!.setEvents(list)
                }
            }
        }
    }

    /* updateTradeBoard loads the trade board and refreshes the open board dialog. */
    private fun updateTradeBoard(tradeBoard: JSONArray?, tags: JSONArray?) {
        // Rebuilds the board from the pushed data first, then looks for the contest open in the
        // board buy dialog. Its fresh copy inherits the chosen option, that option's price and the
        // chosen slot count, and replaces selectedEvent2, so later taps and the join use current
        // prices and status.
        populateLists(tradeBoard, tags!!, true)
        if (tradeBoard != null) {
            val rsSymbol = context.resources.getString(R.string.rs)
            for (i in 0 until tradeBoard.length()) {
                val obj = tradeBoard.getJSONObject(i)
                val eventModel = gson.fromJson(obj.toString(), EventModel::class.java)
                eventModel.setListType(3)
                if (TextUtils.isEmpty(eventModel.getJoinCount())) {
                    eventModel.setTotal_join_cnt("0")
                }

                // Only the row matching the open dialog's contest changes any state; every other
                // parsed row is dropped after the check.
                if (boardDialog != null && boardDialog!!.isShowing && selectedEvent2 != null) {
                    if (selectedEvent2!!.getContestId().equals(eventModel.getContestId(), true)) {
                        if (!AppUtils.isDateInPast(eventModel.getEndDate())) {
                            if (selectedEvent2!!.getOption1().equals(
                                    selectedEvent2!!.getOptionValue(),
                                    true
                                )
                            ) {
                                eventModel.setOptionValue(selectedEvent2!!.getOption1())
                                eventModel.setOptionEntryFee(selectedEvent2!!.getOption1Price())
                            } else {
                                eventModel.setOptionValue(selectedEvent2!!.getOption2())
                                eventModel.setOptionEntryFee(selectedEvent2!!.getOption2Price())
                            }
                            eventModel.setCon_join_qty("" + joinQuantity)
                            selectedEvent2 = eventModel
                            // A hold status gives a red button with a wait label; onJoinClick,
                            // which checks both the status and the Confirm label, will not join
                            // until a later push clears it.
                            if (eventModel.getStatus().equals("hold", true)) {
                                confirmButton!!.setBackgroundResource(R.drawable.red_bg_radius)
                                confirmButton!!.text = "Please wait for a while"
                            } else {
                                confirmButton!!.setBackgroundResource(R.drawable.btn_green)
                                confirmButton!!.text = "Confirm"
                            }
                            emptyText!!.text =
                                "${eventModel.getOption1()} | $rsSymbol${eventModel.getOption1Price()}"
                            contestNameText!!.text =
                                "${eventModel.getOption2()} | $rsSymbol${eventModel.getOption2Price()}"
                            tradesCountText!!.text =
                                "${AppUtils.formatAmountShort(context, eventModel.getTrades())} Trades"
                            // Re-clicking the chosen option reruns its handler, which recomputes
                            // the invest and payout text with the new prices and restyles the
                            // option and preset buttons.
                            if (eventModel.getOption1().equals(
                                    eventModel.getOptionValue(),
                                    true
                                )
                            ) emptyText!!.performClick() else contestNameText!!.performClick()
                        } else {
                            // Past end date: the button turns red with a closed label, and
                            // onJoinClick will show its closed warning because it checks the date
                            // first.
                            confirmButton!!.setBackgroundResource(R.drawable.red_bg_radius)
                            confirmButton!!.text = "Event is closed"
                            eventModel.setStatus("hold")
                        }
                    }
                }
            }
        }
    }

    /* updateScoreCard shows the score card while the match is playing and hides it otherwise */
    private fun updateScoreCard(`object`: JSONObject) {
        // The strip is shown and filled only when the match is playing, the trading list is the
        // current mode, the play view is showing, the message has a data object and its match_id
        // equals the match id; a playing match that fails any other check keeps the strip's
        // current visibility.
        if (matchData != null) {
            if (matchData!!.getMatchStatus().equals("playing", ignoreCase = true)) {
                if (currentTabType.equals(
                        "1",
                        ignoreCase = true
                    ) && !eventsSelected && `object`.has("data") &&
                    `object`.optJSONObject("data") != null &&
                    matchData!!.getId().equals(`object`.optString("match_id"), ignoreCase = true)
                ) {
                    playingLayout!!.visibility = View.VISIBLE
                    val data = `object`.optJSONObject("data")
                    postScoreUpdate(data)
                }
            } else {
                playingLayout!!.visibility = View.GONE
            }
        } else {
            playingLayout!!.visibility = View.GONE
        }
    }

    /**
     * Sorts offers by ascending price read with parseFloatSafe; prices "2.5", "0.5" and "1" come
     * out as 0.5, 1, 2.5, where string order would differ.
     */
    inner class AvailableQtyComparator : Comparator<AvailableQtyModel> {
        override fun compare(o1: AvailableQtyModel, o2: AvailableQtyModel): Int {
            return AppUtils.parseFloatSafe(o1.getPrice()).compareTo(
                AppUtils.parseFloatSafe(o2.getPrice())
            )
        }
    }

    // Orders events by score, highest first.
    class EventScoreComparator : Comparator<EventModel> {
        /**
         * Compares o2 with o1 to get descending order by numeric value; scores "3.5" and "12" put
         * 12 first, which plain string comparison would not.
         */
        override fun compare(o1: EventModel, o2: EventModel): Int {
            return AppUtils.parseFloatSafe(o2.score).compareTo(AppUtils.parseFloatSafe(o1.score))
        }
    }

    /**
     * Board counterpart of loadEventsAndTags. Board events are parsed into events and attached to
     * every tag whose id they list, as list type 3 with team names and images copied from the
     * tag's match info. The selected tag's match card is shown when playing, its events go
     * score-first to the board adapter, and the no-data view is toggled against the board footer.
     * isRefresh is forwarded to fetchScorecard, so only true requests a score.
     */
    private fun populateLists(
        contestList: JSONArray?,
        tagList: JSONArray,
        isRefresh: Boolean
    ) {
        events!!.clear()
        if (contestList != null && contestList.length() > 0) {
            for (i in 0 until contestList.length()) {
                val model = gson.fromJson<EventModel>(contestList.getJSONObject(i).toString(), EventModel::class.java)
                if (!TextUtils.isEmpty(contestId2)) {
                    if (model.contestId.equals(contestId2, ignoreCase = true)){
                        highlightedEvent = model
                    }
                }
                events!!.add(model)
            }
        }
        filterTags!!.clear()
        val flattenedEvents = ArrayList<EventModel>()
        for (i in 0 until tagList.length()) {
            val filter = gson.fromJson<OpinionFilterTags>(tagList.getJSONObject(i).toString(), OpinionFilterTags::class.java)
            val matchedEvents = ArrayList<EventModel>()
            // Selection rule: with an empty filterKey the tag at index 0 wins and writes its id
            // into filterKey; otherwise the tag whose id equals filterKey, ignoring case. If no
            // tag matches, none is selected and the adapter gets an empty list.
            if (if (TextUtils.isEmpty(filterKey)) i == 0 else filter.id.equals(filterKey, ignoreCase = true)){
                filter.isSelected = true
                filterKey = filter.id
            } else {
                filter.isSelected = false
            }
            for (j in events!!.indices){
                // Events with no tag names get "0", so they appear only under a tag whose id is
                // "0".
                if (TextUtils.isEmpty(events!![j].filter_tags_name)){
                    events!![j].filter_tags_name = "0"
                }
                // An event belongs to every tag listed in its comma-separated tag names.
                val filterTagsNames = events!![j].filter_tags_name.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Trailing empty pieces are dropped and the tag id is trimmed, but the event's
                // pieces are not: "3,7," yields 3 and 7, while "3, 7" yields "3" and " 7", and "
                // 7" matches no tag "7".
                val validTagNames = ArrayList(listOf(*filterTagsNames))
                if (validTagNames.contains(filter.id.trim())) {
                    val otherData = filter.otherData
                    if (otherData != null) {
                        events!![j].apply {
                            team1Image = otherData.team1Img
                            team1Name = otherData.team1Sname
                            team2Image = otherData.team2Img
                            team2Name = otherData.team2Sname
                        }
                    }
                    events!![j].listType = 3
                    matchedEvents.add(events!![j])
                }
            }
            filter.events = matchedEvents
            filterTags!!.add(filter)
        }
        // The filter adapter shares filterTags, so a notify is enough to redraw the chips with the
        // new selection.
        adapter!!.notifyDataSetChanged()
        // Second pass: matchData is rebuilt from scratch, so a selected tag without a playing
        // match leaves it null and hides the match card.
        matchData = null
        for (i in filterTags!!.indices) {
            val item = filterTags!![i]
            if (item.id.equals(filterKey, ignoreCase = true)) {
                item.isSelected = true
                val otherData = item.otherData
                if (otherData != null
                    && !TextUtils.isEmpty(otherData.id)
                    && otherData.status.equals("playing", ignoreCase = true)
                ) {
                    matchData = otherData
                    // The strip stays hidden until a score push passes the checks in
                    // updateScoreCard.
                    playingLayout!!.visibility = View.GONE
                    if (!TextUtils.isEmpty(matchData!!.showScore)) {
                        if (matchData!!.showScore.equals("yes", ignoreCase = true)){
                            fetchScorecard(isRefresh)
                        }
                    }
                    bindDetails(matchData)
                }else {
                    cardView!!.visibility = View.GONE
                }
                flattenedEvents.addAll(item.events)
            } else {
                item.isSelected = false
            }
        }
        // Only the selected tag's events reach the adapter, highest score first.
        Collections.sort(flattenedEvents, EventScoreComparator())
        conTradingAdapter!!.setEvents(flattenedEvents)
        // Emptiness is judged on all board events, not on the selected tag's share, so another
        // tag's events keep the footer shown even when the list in it is empty.
        if (events!!.size <= 0) {
            infoLayout!!.visibility = View.VISIBLE
            footerLayout!!.visibility = View.GONE
        } else {
            infoLayout!!.visibility = View.GONE
            footerLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * Highlights one of the six preset buttons of the board dialog. When optionValue equals
     * option1 (any case) the yes drawables and green text are used, otherwise the no drawables and
     * red text, and the chosen pair is also stored in selectedIconRes and unselectedIconRes. All
     * six are reset first, then the one whose amount equals selectedAmount is highlighted: "1000"
     * lights the 1k button, "250" leaves all plain.
     */
    private fun styleAmountButtons(
        dialog: Dialog,
        eventData: EventModel,
        selectedAmount: String
    ) {
        val tenButton = dialog.findViewById<TextView>(R.id.txtBtn10)
        val hundredButton = dialog.findViewById<TextView>(R.id.txtBtn100)
        val fiveHunderButton = dialog.findViewById<TextView>(R.id.txtBtn500)
        val thousandButton = dialog.findViewById<TextView>(R.id.txtBtn1k)
        val tenThousandButton = dialog.findViewById<TextView>(R.id.txtBtn10k)
        val hundredThousandButton = dialog.findViewById<TextView>(R.id.txtBtn100k)
        val GREEN = context.resources.getColor(R.color.green)
        val BLACK = context.resources.getColor(R.color.black)
        val SELECTED_GREEN = if (eventData.optionValue.equals(eventData.option1, ignoreCase = true)){
            selectedIconRes = R.drawable.opinion_yes_selected
            unselectedIconRes = R.drawable.opinion_yes_unselected
            context.resources.getColor(R.color.selected_green)
        }else{
            selectedIconRes = R.drawable.opinion_no_selected
            unselectedIconRes = R.drawable.opinion_no_unselected
            context.resources.getColor(R.color.selected_red)
        }

        tenButton.setBackgroundResource(unselectedIconRes)
        tenButton.setTextColor(BLACK)
        hundredButton.setBackgroundResource(unselectedIconRes)
        hundredButton.setTextColor(BLACK)
        fiveHunderButton.setBackgroundResource(unselectedIconRes)
        fiveHunderButton.setTextColor(BLACK)
        thousandButton.setBackgroundResource(unselectedIconRes)
        thousandButton.setTextColor(BLACK)
        tenThousandButton.setBackgroundResource(unselectedIconRes)
        tenThousandButton.setTextColor(BLACK)
        hundredThousandButton.setBackgroundResource(unselectedIconRes)
        hundredThousandButton.setTextColor(BLACK)

        if (selectedAmount.equals("10", ignoreCase = true)) {
            tenButton.setBackgroundResource(selectedIconRes)
            tenButton.setTextColor(SELECTED_GREEN)
        } else if (selectedAmount.equals("100", ignoreCase = true)) {
            hundredButton.setBackgroundResource(selectedIconRes)
            hundredButton.setTextColor(SELECTED_GREEN)
        } else if (selectedAmount.equals("500", ignoreCase = true)) {
            fiveHunderButton.setBackgroundResource(selectedIconRes)
            fiveHunderButton.setTextColor(SELECTED_GREEN)
        } else if (selectedAmount.equals("1000", ignoreCase = true)) {
            thousandButton.setBackgroundResource(selectedIconRes)
            thousandButton.setTextColor(SELECTED_GREEN)
        } else if (selectedAmount.equals("10000", ignoreCase = true)) {
            tenThousandButton.setBackgroundResource(selectedIconRes)
            tenThousandButton.setTextColor(SELECTED_GREEN)
        } else if (selectedAmount.equals("100000", ignoreCase = true)) {
            hundredThousandButton.setBackgroundResource(selectedIconRes)
            hundredThousandButton.setTextColor(SELECTED_GREEN)
        }
    }

    /**
     * Fills the match card from the tag's match info: team names and first-innings scores always,
     * second-innings scores only when the match type is Test. Null hides only the detail layout;
     * showing or hiding the card itself stays with the callers.
     */
    private fun bindDetails(otherData: OpinionFilterTags.OtherData?) {
        if (otherData != null) {
            cardView!!.visibility = View.VISIBLE
            detailLayout!!.visibility = View.VISIBLE
            if (otherData.matchType.equals("Test", ignoreCase = true)) {
                descText!!.visibility = View.VISIBLE
                investText!!.visibility = View.VISIBLE
                descText!!.text = otherData.team1Inn2Score
                investText!!.text = otherData.team2Inn2Score
            } else {
                descText!!.visibility = View.GONE
                investText!!.visibility = View.GONE
            }
            team1Name!!.text = otherData.team1Name
            spotsText!!.text = otherData.team2Name
            infoText!!.text = otherData.team1Inn1Score
            footerText!!.text = otherData.team2Inn1Score
        } else {
            detailLayout!!.visibility = View.GONE
        }
        noOp()
    }

    /**
     * Highlights a quick-quantity button of the opinion buy dialog, with yes (green) or no (red)
     * drawables picked from option and stored in the icon fields. Values map to ids as "10" to
     * txtBtn10, "100" to txtBtn100, "1000" to txtBtn500, "10000" to txtBtn750 and "100000" to
     * txtBtn50, the same mapping the quick-click handlers use. Any other value, such as "37" from
     * the quantity bar, leaves every button plain.
     */
    private fun styleOptionButtons(
        dialog: Dialog,
        option: String,
        selectedValue: String
    ) {
        val tenButton = dialog.findViewById<TextView>(R.id.txtBtn10)
        val fiftyButton = dialog.findViewById<TextView>(R.id.txtBtn50)
        val hundredButton = dialog.findViewById<TextView>(R.id.txtBtn100)
        val fiveHunderButton = dialog.findViewById<TextView>(R.id.txtBtn500)
        val sevenFiftyButton = dialog.findViewById<TextView>(R.id.txtBtn750)
        val GREEN = context.resources.getColor(R.color.green)
        val BLACK = context.resources.getColor(R.color.black)
        val SELECTED_GREEN = if (option.equals("yes", ignoreCase = true)){
            selectedIconRes = R.drawable.opinion_yes_selected
            unselectedIconRes = R.drawable.opinion_yes_unselected
            context.resources.getColor(R.color.selected_green)
        }else{
            selectedIconRes = R.drawable.opinion_no_selected
            unselectedIconRes = R.drawable.opinion_no_unselected
            context.resources.getColor(R.color.selected_red)
        }
        when {
            selectedValue.equals("10", ignoreCase = true) -> {
                tenButton.setBackgroundResource(selectedIconRes)
                tenButton.setTextColor(SELECTED_GREEN)
                fiftyButton.setBackgroundResource(unselectedIconRes)
                fiftyButton.setTextColor(BLACK)
                hundredButton.setBackgroundResource(unselectedIconRes)
                hundredButton.setTextColor(BLACK)
                fiveHunderButton.setBackgroundResource(unselectedIconRes)
                fiveHunderButton.setTextColor(BLACK)
            }
            selectedValue.equals("100", ignoreCase = true) -> {
                hundredButton.setBackgroundResource(selectedIconRes)
                hundredButton.setTextColor(SELECTED_GREEN)
                fiftyButton.setBackgroundResource(unselectedIconRes)
                fiftyButton.setTextColor(BLACK)
                tenButton.setBackgroundResource(unselectedIconRes)
                tenButton.setTextColor(BLACK)
                fiveHunderButton.setBackgroundResource(unselectedIconRes)
                fiveHunderButton.setTextColor(BLACK)
            }
            selectedValue.equals("1000", ignoreCase = true) -> {
                fiveHunderButton.setBackgroundResource(selectedIconRes)
                fiveHunderButton.setTextColor(SELECTED_GREEN)
                fiftyButton.setBackgroundResource(unselectedIconRes)
                fiftyButton.setTextColor(BLACK)
                hundredButton.setBackgroundResource(unselectedIconRes)
                hundredButton.setTextColor(BLACK)
                tenButton.setBackgroundResource(unselectedIconRes)
                tenButton.setTextColor(BLACK)
            }
            selectedValue.equals("10000", ignoreCase = true) -> {
                sevenFiftyButton.setBackgroundResource(selectedIconRes)
                sevenFiftyButton.setTextColor(SELECTED_GREEN)
                fiftyButton.setBackgroundResource(unselectedIconRes)
                fiftyButton.setTextColor(BLACK)
                hundredButton.setBackgroundResource(unselectedIconRes)
                hundredButton.setTextColor(BLACK)
                fiveHunderButton.setBackgroundResource(unselectedIconRes)
                fiveHunderButton.setTextColor(BLACK)
                tenButton.setBackgroundResource(unselectedIconRes)
                tenButton.setTextColor(BLACK)
                // Returns early because this case lights the txtBtn750 button, which the two lines
                // after the when would otherwise reset to plain.
                return
            }
            selectedValue.equals("100000", ignoreCase = true) -> {
                fiftyButton.setBackgroundResource(selectedIconRes)
                fiftyButton.setTextColor(SELECTED_GREEN)
                tenButton.setBackgroundResource(unselectedIconRes)
                tenButton.setTextColor(BLACK)
                hundredButton.setBackgroundResource(unselectedIconRes)
                hundredButton.setTextColor(BLACK)
                fiveHunderButton.setBackgroundResource(unselectedIconRes)
                fiveHunderButton.setTextColor(BLACK)
            }
            else -> {
                tenButton.setBackgroundResource(unselectedIconRes)
                tenButton.setTextColor(BLACK)
                fiftyButton.setBackgroundResource(unselectedIconRes)
                fiftyButton.setTextColor(BLACK)
                hundredButton.setBackgroundResource(unselectedIconRes)
                hundredButton.setTextColor(BLACK)
                fiveHunderButton.setBackgroundResource(unselectedIconRes)
                fiveHunderButton.setTextColor(BLACK)
            }
        }
        // Runs for every case except "10000", which returns before reaching it.
        sevenFiftyButton.setBackgroundResource(unselectedIconRes)
        sevenFiftyButton.setTextColor(BLACK)
    }

    /**
     * Trading-list loader, used for the first fetch and for socket pushes. Events go into
     * allEvents, each attached to every tag whose id it lists, with team names and images copied
     * from the tag's match info. The selected tag's events are then sorted by score and shown, and
     * a matching deep-link event opens its buy dialog. isOpenedActivity is forwarded to
     * fetchScorecard, so only true sends a score request.
     */
    private fun loadEventsAndTags(eventsJson: JSONArray?, tagsJson: JSONArray, isOpenedActivity: Boolean) {
        allEvents!!.clear()
        if (eventsJson != null && eventsJson.length() > 0) {
            for (i in 0 until eventsJson.length()) {
                val eventObj = eventsJson.getJSONObject(i)
                val obj = gson.fromJson(eventObj.toString(), EventModel::class.java)
                // Remembers the event named by contestId2 for the automatic opening at the end of
                // the load.
                if (!TextUtils.isEmpty(contestId2) && obj.contestId.equals(contestId2, ignoreCase = true)) {
                    highlightedEvent = obj
                }
                allEvents!!.add(obj)
            }
        }

        filterTags!!.clear()
        val combined = ArrayList<EventModel>()
        for (i in 0 until tagsJson.length()) {
            val tObj = tagsJson.getJSONObject(i)
            val filterTags = gson.fromJson(tObj.toString(), OpinionFilterTags::class.java)
            val eventList = ArrayList<EventModel>()
            if (if (TextUtils.isEmpty(filterKey)) i == 0 else filterTags.id.equals(filterKey, ignoreCase = true)) {
                filterTags.isSelected = true
                filterKey = filterTags.id
            } else {
                filterTags.isSelected = false
            }
            for (k in allEvents!!.indices) {
                if (TextUtils.isEmpty(allEvents!![k].filter_tags_name)) {
                    allEvents!![k].filter_tags_name = "0"
                }
                val split: List<String> = Regex(",").split(allEvents!![k].filter_tags_name, 0)
                val labels = ArrayList(Arrays.asList(*split.dropLastWhile { it.isEmpty() }.toTypedArray()))
                if (labels.contains(filterTags.id.trim { it <= ' ' })) {
                    val model = filterTags.otherData
                    if (model != null) {
                        allEvents!![k].team1Image = model.team1Img
                        allEvents!![k].team1Name = model.team1Sname
                        allEvents!![k].team2Image = model.team2Img
                        allEvents!![k].team2Name = model.team2Sname
                    }
                    // Row type: 1 by default, 2 when the event has both team images, which usually
                    // come from the tag's match info just copied; updateTradesView only touches
                    // rows of these two types.
                    allEvents!![k].listType = 1
                    if (!TextUtils.isEmpty(allEvents!![k].team1Image)) {
                        if (!TextUtils.isEmpty(allEvents!![k].team2Image)) {
                            allEvents!![k].listType = 2
                        }
                    }
                    eventList.add(allEvents!![k])
                }
            }
            filterTags.events = eventList
            this.filterTags!!.add(filterTags)
        }

        adapter!!.notifyDataSetChanged()
        matchData = null
        for (i in 0 until this.filterTags!!.size) {
            val tagAtI = this.filterTags!![i]
            if (tagAtI.id.equals(filterKey, ignoreCase = true)) {
                tagAtI.isSelected = true
                val m = tagAtI.otherData
                // A selected tag whose match info has an id and status "playing" becomes
                // matchData; any other selected tag hides the match card.
                if (m != null && !TextUtils.isEmpty(m.getId())) {
                    if (m.getStatus().equals("playing", ignoreCase = true)) {
                        matchData = m
                        playingLayout!!.visibility = View.GONE
                        if (!TextUtils.isEmpty(matchData!!.showScore) && matchData!!.showScore.equals("yes", ignoreCase = true)) {
                            fetchScorecard(isOpenedActivity)
                        }
                        bindDetails(matchData)
                    } else {
                        cardView!!.visibility = View.GONE
                    }
                } else {
                    cardView!!.visibility = View.GONE
                }
                combined.addAll(tagAtI.events)
            } else {
                tagAtI.isSelected = false
            }
        }

        Collections.sort(combined, EventScoreComparator())
        eventAdapter!!.setEvents(combined)

        // Emptiness is judged on all loaded events; an empty load shows the no-data view and hides
        // the trading list.
        if (allEvents!!.size <= 0) {
            infoLayout!!.visibility = View.VISIBLE
            container!!.visibility = View.GONE
        } else {
            infoLayout!!.visibility = View.GONE
            container!!.visibility = View.VISIBLE
        }

        // Automatic opening for a deep-linked contest: an event with no chosen side defaults to
        // "Yes" at its entry fee, then its offer counts are fetched and the buy dialog opens.
        // Every reload repeats this until showConfirmDialog clears highlightedEvent.
        highlightedEvent?.let {
            if (TextUtils.isEmpty(it.optionValue)) {
                it.optionValue = "Yes"
                it.optionEntryFee = it.entryFee
            }
            fetchOpinionCount(it)
        }
    }

    /**
     * Shares an event through a Firebase short dynamic link. The path follows the mode: for
     * contest id 42, mode "1" gives trading/42, "2" opinion/42, "3" poll/42, any other mode an
     * empty link. When the link task succeeds, a message with the event title, its reformatted end
     * date and the link is sent with ACTION_SEND; a failed task shows a warning snackbar.
     */
    private fun buildShareLink(eventModel: EventModel) {
        val link = when {
            currentTabType.equals("1", ignoreCase = true) -> {
                val base = "trading/"
                base + eventModel.contestId
            }
            currentTabType.equals("2", ignoreCase = true) -> {
                val base = "opinion/"
                base + eventModel.contestId
            }
            currentTabType.equals("3", ignoreCase = true) -> {
                val base = "poll/"
                base + eventModel.contestId
            }
            else -> ""
        }
        val task = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse(link))
            .setDomainUriPrefix("")
            .setIosParameters(DynamicLink.IosParameters.Builder("").setAppStoreId("APP_STORE_ID").setFallbackUrl(Uri.parse("")).build())
            .setAndroidParameters(DynamicLink.AndroidParameters.Builder().setFallbackUrl(Uri.parse("")).build())
            .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
        // Registered against the activity, so Play Services removes the listener when that
        // activity stops and a late result is not delivered.
        task.addOnCompleteListener(context as Activity) { holder ->
            if (holder.isSuccessful && holder.result.shortLink != null) {
                val url = holder.result.shortLink
                val desc = eventModel.title
                val dateStr = eventModel.endDate
                val timeText = AppUtils.reformatTimestamp(dateStr, "dd MMM, yyyy hh:mm a")
                val shareText = """
                            *$desc* 🏆
                            
                            what do you think will happen ❓
                            
                            📈Trade on *Forecastly*.
                            
                            💸Earning is simple here.
                            
                            Deadline⏳ : $timeText
                            
                            Tap below link for join:📲
                            ${url.toString().trim { it <= ' ' }}
                            """.trimIndent()
                // The first intent names one app package; starting it throws
                // ActivityNotFoundException when no installed app has that package, and the second
                // intent goes out without a package so the system chooses a handler.
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_TEXT, shareText)
                    intent.setPackage("com.whatsapp")
                    intent.type = "text/html"
                    startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    // WhatsApp is not installed: let the user pick any app
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    intent.putExtra(Intent.EXTRA_TEXT, shareText)
                    intent.type = "text/html"
                    startActivity(intent)
                }
            } else {
                AppUtils.showWarningSnackbar(context, "Can't share this")
            }
        }
    }

    /**
     * Builds and shows the opinion buy dialog from the event and the offer counts returned by
     * fetchOpinionCount. After clearing the deep-link state it checks the balance against one
     * entry fee and sends the user to deposit when short. Otherwise it fills the header, loads yes
     * and no offers, wires the side buttons, both bars, the quantity field and the preset buttons,
     * and shows the dialog.
     */
    private fun showConfirmDialog(event: EventModel, responseObj: JSONObject) {
        // Cleared before the balance check, so even an insufficient-balance exit stops later
        // reloads from opening this contest again.
        highlightedEvent = null
        contestId2 = ""
        contestType = ""

        val entryFeeArr = floatArrayOf(
            AppUtils.parseFloatSafe(event.entryFee)
        )

        val walletAmount = AppUtils.parseFloatSafe(prefs.getUser().depositBal)
        val wAmount = AppUtils.parseFloatSafe(prefs.getUser().winBal)
        val profits = AppUtils.parseFloatSafe(prefs.getUser().withdrawableBalance)
        val bonus = AppUtils.parseFloatSafe(prefs.getUser().bonusBal)
        // Balance here is deposit + bonus + withdrawable + winnings. Shortfall example: fee 10.5
        // against 3.2 gives ceil(7.3) = 8, passed to the deposit screen as "8".
        val totalBalance = walletAmount + bonus + profits + wAmount
        if (totalBalance < entryFeeArr[0]) {
            AppUtils.showToast(context, "Insufficient Balance")
            val diff = Math.ceil((entryFeeArr[0] - totalBalance).toDouble())
            val missingAmount = if (diff < 1.0) diff + 1.0 else diff
            var missing = missingAmount.toInt()
            if (missing < missingAmount) missing += 1

            startActivity(
                Intent(context, AddDepositActivity::class.java)
                    .putExtra("depositAmt", missing.toString())
            )
            return
        }

        // Set only after the balance check; from here until dismissal, pushed offer counts for
        // this contest are applied to the dialog.
        contestId = event.contestId
        selectedEvent = event

        AppUtils.createDecimalFormat("00.00")
        val rupees = context.resources.getString(R.string.rs)
        val user = prefs.getUser()
        val totalBalance2 = AppUtils.parseFloatSafe(user.depositBal) + AppUtils.parseFloatSafe(user.withdrawableBalance) +
                AppUtils.parseFloatSafe(user.bonusBal) + AppUtils.parseFloatSafe(user.winBal)

        confirmDialog = Dialog(context)
        confirmDialog!!.setContentView(R.layout.trading_confirm_dialog)

        // Single-element holders shared with the seek bar listeners and click handlers
        val qtyWrapper = intArrayOf(0)
        val priceWrapper = intArrayOf(0)

        availableQuantities.clear()
        availableQuantities2.clear()
        pollQtys.clear()

        // Both arrays must exist in the data object; a missing one ends the build before the
        // dialog is shown.
        val yesArray = responseObj.optJSONArray("yesCount")!!
        val noArray = responseObj.optJSONArray("noCount")!!

        for (i in 0 until yesArray.length()) {
            val item = yesArray.getJSONObject(i)
            val model = gson.fromJson(item.toString(), AvailableQtyModel::class.java)
            // Offers whose quantity reads as zero or less are left out of the first lists.
            if (AppUtils.parseFloatSafe(model.quantity) > 0f) {
                availableQuantities.add(model)
            }
        }

        for (i in 0 until noArray.length()) {
            val item = noArray.getJSONObject(i)
            val model = gson.fromJson(item.toString(), AvailableQtyModel::class.java)
            if (AppUtils.parseFloatSafe(model.quantity) > 0f) {
                availableQuantities2.add(model)
            }
        }

        Collections.sort(availableQuantities, AvailableQtyComparator())
        Collections.sort(availableQuantities2, AvailableQtyComparator())

        val edtQty = confirmDialog!!.findViewById<EditText>(R.id.edtQty)
        // Starts at 1, but the quantity bar is set to 10 further down and its listener rewrites
        // the field to 10 before the text watcher is attached.
        edtQty.setText("1")

        val txtPrice = confirmDialog!!.findViewById<TextView>(R.id.txtPrice)
        txtPrice.setText("${rupees}1")

        val txtOptionYes: TextView = confirmDialog!!.findViewById(R.id.txtOptionYes)
        val txtOptionNo: TextView = confirmDialog!!.findViewById(R.id.txtOptionNo)

        // Option type 2 uses the event's own titles for the two sides; any other type labels them
        // Yes and No.
        txtOptionYes.setText(
            if (event.optionType == 2) event.yesTitle else "Yes"
        )

        txtOptionNo.setText(
            if (event.optionType == 2) event.noTitle else "No"
        )

        // Stored in fields so socket pushes and side switches can redraw the same grid and empty
        // label.
        eventsRecycler = confirmDialog!!.findViewById(R.id.recyclerQty)
        emptyView = confirmDialog!!.findViewById(R.id.txtNoQty)

        val txtEndDate: TextView = confirmDialog!!.findViewById(R.id.txtEndDate)
        val imgContest: CircleImageView = confirmDialog!!.findViewById(R.id.imgConImage)
        val txtConTitle: TextView = confirmDialog!!.findViewById(R.id.txtConTitle)
        val txtDesc: TextView = confirmDialog!!.findViewById(R.id.txtDesc)
        val layDesc: LinearLayout = confirmDialog!!.findViewById(R.id.layDesc)
        tradesText = confirmDialog!!.findViewById(R.id.txtTrades)
        val btnJoin: TextView = confirmDialog!!.findViewById(R.id.join_contest_btn)
        val txtGet: TextView = confirmDialog!!.findViewById(R.id.txtGet)
        val txtInvest: TextView = confirmDialog!!.findViewById(R.id.txtInvest)
        val txtNewBadge: TextView = confirmDialog!!.findViewById(R.id.txtNewBadge)

        val txtLblComission: TextView = confirmDialog!!.findViewById(R.id.txtLblCommision)

        val btn10: TextView = confirmDialog!!.findViewById(R.id.txtBtn10)
        val btn50: TextView = confirmDialog!!.findViewById(R.id.txtBtn50)
        val btn100: TextView = confirmDialog!!.findViewById(R.id.txtBtn100)
        val btn500: TextView = confirmDialog!!.findViewById(R.id.txtBtn500)
        val btn750: TextView = confirmDialog!!.findViewById(R.id.txtBtn750)

        val seekQty = confirmDialog!!.findViewById<SeekBar>(R.id.seekQty)
        val seekPrice = confirmDialog!!.findViewById<SeekBar>(R.id.seekPrice)

        // Both bars' progress drawables are cast to LayerDrawable, and their progress layers are
        // tinted with the side colour here and on every side switch.
        val progressDrawableQty = seekQty.progressDrawable as LayerDrawable
        val progressDrawablePrice = seekPrice.progressDrawable as LayerDrawable

        val progressDrawable = progressDrawableQty.findDrawableByLayerId(android.R.id.progress)

        val progressDrawable2 = progressDrawablePrice.findDrawableByLayerId(android.R.id.progress)

        txtLblComission.setText(
            "Fee of ${event.commission}% on " +
                    "credit amount, 0% fee on loss."
        )
        txtEndDate.setText(
            "Ends on " + AppUtils.reformatTimestamp(event.endDate, "MMM dd hh:mm a")
        )


        if (event.isNew) {
            txtNewBadge.setVisibility(View.VISIBLE)
        } else {
            txtNewBadge.setVisibility(View.GONE)
        }

        txtConTitle.setText(event.title)


        if (TextUtils.isEmpty(event.description)) {
            layDesc.setVisibility(View.GONE)
        } else {
            layDesc.setVisibility(View.VISIBLE)
            txtDesc.setText(event.description)
        }


        if (!TextUtils.isEmpty(event.image)) {
            AppUtils.loadCircleImage(
                context,
                imgContest,
                MyApp.imageBase + MyApp.documentsPath,
                event.image,
                R.drawable.team_loading
            )
        }

        tradesText!!.setText("${AppUtils.formatAmountShort(context, event.trades)} Trades")

        txtOptionYes.setOnClickListener {
            onYesSelected(
                event,
                txtOptionYes,
                txtOptionNo,
                progressDrawable,
                progressDrawable2,
                edtQty,
                it
            )
        }
        txtOptionNo.setOnClickListener {
            selectNoOption(
                event,
                txtOptionYes,
                txtOptionNo,
                progressDrawable,
                progressDrawable2,
                edtQty,
                it
            )
        }

        // Listeners are attached before the bars get their first progress, so the initial
        // setProgress calls below run them and fill the price, invest, payout and button labels.
        val priceListener = PriceSeekListener(
            priceWrapper, event, txtPrice, rupees, qtyWrapper, txtInvest, this,
            totalBalance2, btnJoin
        )
        seekPrice.setOnSeekBarChangeListener(priceListener)

        val qtyListener = QtySeekListener(
            qtyWrapper,
            edtQty,
            event,
            txtGet,
            rupees,
            priceWrapper,
            txtInvest,
            this,
            totalBalance2,
            btnJoin
        )
        seekQty.setOnSeekBarChangeListener(qtyListener)

        // The first side comes from optionValue; anything other than "yes" (any case) starts on
        // the no side, with red styling and the no offers.
        if (event.optionValue.equals("yes", ignoreCase = true)) {

            selectedColor = context.resources.getColor(R.color.selected_green)
            selectedBgColor = context.resources.getColor(R.color.selected_green)
            ViewStyler.setRoundedBackground(
                txtOptionYes,
                10f,
                context.resources.getColor(R.color.selected_green)
            )
            ViewStyler.setRoundedBackground(
                txtOptionNo,
                10f,
                context.resources.getColor(R.color.appBackground)
            )
            selectedIconRes = R.drawable.opinion_yes_selected
            unselectedIconRes = R.drawable.opinion_yes_unselected
            txtOptionNo.setTextColor(context.resources.getColor(R.color.black))
            txtOptionYes.setTextColor(context.resources.getColor(R.color.white))

            if (progressDrawable != null) {
                progressDrawable.setColorFilter(
                    selectedColor,
                    PorterDuff.Mode.SRC_IN
                )
            }

            if (progressDrawable2 != null) {
                progressDrawable2.setColorFilter(
                    selectedColor,
                    PorterDuff.Mode.SRC_IN
                )
            }

            pollQtys.clear()
            pollQtys.addAll(availableQuantities)

            // The price bar starts at the side's price truncated to whole units, "6.7" giving 6,
            // and the price string is stored as the option entry fee; an empty price starts at 1.
            // When the bar listener fires it overwrites that fee with the whole number.
            if (!TextUtils.isEmpty(event.option1Price)) {
                priceWrapper[0] =
                    AppUtils.parseFloatSafe(event.option1Price).toInt()
                event.setOptionEntryFee(event.option1Price)
            } else {
                priceWrapper[0] = 1
                event.setOptionEntryFee("1")
            }
        } else {
            selectedIconRes = R.drawable.opinion_no_selected
            unselectedIconRes = R.drawable.opinion_no_unselected
            selectedColor = context.resources.getColor(R.color.selected_red)
            selectedBgColor = context.resources.getColor(R.color.selected_red)

            ViewStyler.setRoundedBackground(
                txtOptionYes,
                10f,
                context.resources.getColor(R.color.appBackground)
            )
            ViewStyler.setRoundedBackground(
                txtOptionNo,
                10f,
                context.resources.getColor(R.color.selected_red)
            )
            txtOptionNo.setTextColor(context.resources.getColor(R.color.white))
            txtOptionYes.setTextColor(context.resources.getColor(R.color.black))


            if (progressDrawable != null) {
                progressDrawable.setColorFilter(
                    selectedColor,
                    PorterDuff.Mode.SRC_IN
                )
            }

            if (progressDrawable2 != null) {
                progressDrawable2.setColorFilter(
                    selectedColor,
                    PorterDuff.Mode.SRC_IN
                )
            }


            pollQtys.clear()
            pollQtys.addAll(availableQuantities2)

            if (!TextUtils.isEmpty(event.option2Price)) {
                priceWrapper[0] =
                    AppUtils.parseFloatSafe(event.option2Price).toInt()
                event.setOptionEntryFee(event.option2Price)
            } else {
                priceWrapper[0] = 1
                event.setOptionEntryFee("1")
            }
        }


        // Offers are laid out three per row.
        eventsRecycler!!.setLayoutManager(
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        )

        // Tapping an offer moves both bars to that offer's amount and count, and their listeners
        // then update price, quantity and totals.
        val adapter = QtyOptionAdapter(context, pollQtys, event.optionValue, { model ->
            applyQuantity(seekPrice, seekQty, model)
        }, false)
        adapter2 = adapter
        eventsRecycler!!.setAdapter(adapter)

        if (pollQtys.size > 0) {
            emptyView!!.setVisibility(View.GONE)
            eventsRecycler!!.setVisibility(View.VISIBLE)
        } else {
            emptyView!!.setVisibility(View.VISIBLE)
            eventsRecycler!!.setVisibility(View.GONE)
        }

        // First price from the chosen side, first quantity 10.
        seekPrice.setProgress(priceWrapper[0])
        seekQty.setProgress(10)

        edtQty.setOnEditorActionListener { tv, actionId, event ->
            onQuantityEditorAction(
                edtQty,
                tv,
                actionId,
                event
            )
        }

        // From now on, typed quantities are clamped to 1..100000 and pushed to the quantity bar.
        edtQty.addTextChangedListener(
            QtyTextWatcher(qtyWrapper, edtQty, 100000, seekQty)
        )

        // Each preset writes its amount into the quantity field, which reaches the bar through the
        // text watcher, and then restyles the buttons for the current side.
        btn10.setOnClickListener { v: View ->
            onQuick10Click(edtQty, event, v)
        }

        btn100.setOnClickListener { v: View ->
            onQuick100Click(edtQty, event, v)
        }

        btn500.setOnClickListener { v: View ->
            onQuick1000Click(edtQty, event, v)
        }

        btn750.setOnClickListener { v: View ->
            onQuick10000Click(edtQty, event, v)
        }

        btn50.setOnClickListener { v: View ->
            onQuick100000Click(edtQty, event, v)
        }


        // The confirm handler reads the shared quantity and price arrays, so it always sees the
        // values the bars and field last wrote.
        btnJoin.setOnClickListener { v: View ->
            onConfirmClick(btnJoin, event, totalBalance2, qtyWrapper, priceWrapper, v)
        }

        val window = confirmDialog!!.getWindow()!!
        // Full width, with a transparent window background behind the layout.
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setBackgroundDrawableResource(android.R.color.transparent)


        // Dismissal clears the open contest, so later pushes stop updating a dialog that is gone.
        confirmDialog!!.setOnDismissListener { di: DialogInterface ->
            onDismiss2(di)
        }

        confirmDialog!!.show()
    }

    /**
     * Switches the opinion dialog to the no side: stores "No" on the event, swaps the side buttons
     * and colours to red, tints both bars, restyles the presets for the current quantity and
     * reloads the grid with the no offers. The recycled view pool is cleared before the update so
     * holders styled for the yes side are not reused.
     */
    private fun selectNoOption(
        event: EventModel,
        txtOptionYes: TextView,
        txtOptionNo: TextView,
        progressDrawable: Drawable?,
        progressDrawable2: Drawable?,
        edtQty: EditText,
        it: View
    ) {
        event.setOptionValue("No")
        selectedIconRes = R.drawable.opinion_no_selected
        unselectedIconRes = R.drawable.opinion_no_unselected
        selectedColor = context.resources.getColor(R.color.selected_red)
        selectedBgColor = context.resources.getColor(R.color.selected_red)

        ViewStyler.setRoundedBackground(
            txtOptionYes,
            10f,
            context.resources.getColor(R.color.appBackground)
        )
        ViewStyler.setRoundedBackground(
            txtOptionNo,
            10f,
            context.resources.getColor(R.color.selected_red)
        )
        txtOptionNo.setTextColor(context.resources.getColor(R.color.white))
        txtOptionYes.setTextColor(context.resources.getColor(R.color.black))


        if (progressDrawable != null) {
            progressDrawable.setColorFilter(
                selectedColor,
                PorterDuff.Mode.SRC_IN
            )
        }

        if (progressDrawable2 != null) {
            progressDrawable2.setColorFilter(
                selectedColor,
                PorterDuff.Mode.SRC_IN
            )
        }

        styleOptionButtons(
            confirmDialog!!,
            event.optionValue,
            edtQty.text.toString()
        )

        pollQtys.clear()
        pollQtys.addAll(availableQuantities2)

        if (pollQtys.size > 0) {
            emptyView!!.setVisibility(View.GONE)
            eventsRecycler!!.setVisibility(View.VISIBLE)

            adapter2?.let {
                eventsRecycler!!.recycledViewPool.clear()
                it.updateList(pollQtys, event.optionValue, eventsRecycler)
            }
        } else {
            emptyView!!.setVisibility(View.VISIBLE)
            eventsRecycler!!.setVisibility(View.GONE)
        }
    }

    /**
     * Moves the price bar to the offer's jnAmount and the quantity bar to its totalJoinCnt; the
     * bars' listeners then recompute the fee, quantity, totals and button state.
     */
    private fun applyQuantity(progressMin: SeekBar, progressMax: SeekBar, qtyModel: AvailableQtyModel) {
        progressMin.progress = qtyModel.jnAmount.toInt()
        progressMax.progress = qtyModel.totalJoinCnt.toInt()
    }

    /**
     * On the Done key, hides the keyboard and replaces empty, zero, negative or unreadable text
     * with 1, cursor after it. Returning false in every case leaves the editor's default handling
     * of the action in place.
     */
    private fun onQuantityEditorAction(editText: EditText, view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(context as Activity)
            // Fall back to a quantity of 1 when the field is empty or not a positive number
            if (!TextUtils.isEmpty(editText.text.toString().trim { it <= ' ' }) &&
                AppUtils.parseIntSafe(editText.text.toString().trim { it <= ' ' }) > 0
            ) {
                return false
            }
            editText.setText("1")
            editText.setSelection(1)
            return false
        }

        return false
    }

    /**
     * Quick buttons: the amount goes through the text watcher to the quantity bar, and the
     * highlighted button is redrawn for the current side.
     */
    private fun onQuick10Click(qtyText: EditText, model: EventModel, view: View?) {
        qtyText.setText("10")
        styleOptionButtons(confirmDialog!!, model.optionValue, qtyText.text.toString())
    }

    private fun onQuick100Click(qtyText: EditText, model: EventModel, view: View?) {
        qtyText.setText("100")
        styleOptionButtons(confirmDialog!!, model.optionValue, qtyText.text.toString())
    }

    private fun onQuick1000Click(qtyText: EditText, model: EventModel, view: View?) {
        qtyText.setText("1000")
        styleOptionButtons(confirmDialog!!, model.optionValue, qtyText.text.toString())
    }

    private fun onQuick10000Click(qtyText: EditText, model: EventModel, view: View?) {
        qtyText.setText("10000")
        styleOptionButtons(confirmDialog!!, model.optionValue, qtyText.text.toString())
    }

    private fun onQuick100000Click(qtyText: EditText, model: EventModel, view: View?) {
        qtyText.setText("100000")
        styleOptionButtons(confirmDialog!!, model.optionValue, qtyText.text.toString())
    }

    /**
     * The button label is its state. On Confirm, an event with empty or non-positive quantity gets
     * a warning, otherwise the dialog closes and the trade is posted through joinContestAlt. On
     * any other label a shortfall opens the deposit screen: 20 × 5 = 100 against 37.5 gives
     * ceil(62.5) = 63, sent as "63". When the balance covers the cost under another label nothing
     * happens.
     */
    private fun onConfirmClick(actionText: TextView, model: EventModel, walletBalance: Float, qty: IntArray, price: IntArray, view: View?) {
        val buttonLabel = actionText.text.toString().trim { it <= ' ' }
        if (buttonLabel.equals("Confirm", ignoreCase = true)) {
            if (TextUtils.isEmpty(model.quantity) || AppUtils.parseIntSafe(model.quantity) <= 0) {
                AppUtils.showWarningSnackbar(context, "Select contest quantity")
                return
            }
            confirmDialog!!.dismiss()
            joinContestAlt(model)
        } else {
            val selectedQty = qty[0]
            val unitPrice = price[0]
            if (walletBalance < selectedQty * unitPrice) {
                // Round the missing balance up to a whole deposit of at least 1
                var diff = Math.ceil((selectedQty * unitPrice - walletBalance).toDouble())
                if (diff < 1.0) diff += 1.0
                var intDiff = diff.toInt()
                if (intDiff < diff) intDiff++
                val depositAmount = intDiff.toString()
                startActivity(Intent(context, AddDepositActivity::class.java).putExtra("depositAmt", depositAmount))
            }
        }
    }

    /**
     * Resets the open-contest state that onSocketMessage checks before applying pushed offer
     * counts.
     */
    private fun onDismiss2(dialog: DialogInterface?) {
        contestId = ""
        selectedEvent = null
    }

    /**
     * Mirror of selectNoOption for the yes side: stores "Yes", paints the yes button green, tints
     * both bars green, restyles the presets and reloads the grid with the yes offers after
     * clearing the recycled pool.
     */
    private fun onYesSelected(model: EventModel, yesText: TextView, noText: TextView, yesBg: Drawable?, noBg: Drawable?, qtyText: EditText, view: View?) {
        model.setOptionValue("Yes")
        selectedIconRes = R.drawable.opinion_yes_selected
        unselectedIconRes = R.drawable.opinion_yes_unselected
        selectedColor = context.resources.getColor(R.color.selected_green)
        selectedBgColor = context.resources.getColor(R.color.selected_green)

        ViewStyler.setRoundedBackground(yesText, 10.0f, context.resources.getColor(R.color.selected_green))
        ViewStyler.setRoundedBackground(noText, 10.0f, context.resources.getColor(R.color.appBackground))
        noText.setTextColor(context.resources.getColor(R.color.black))
        yesText.setTextColor(context.resources.getColor(R.color.white))
        yesBg?.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN)
        noBg?.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN)

        styleOptionButtons(confirmDialog!!, model.optionValue, qtyText.text.toString())

        pollQtys.clear()
        pollQtys.addAll(availableQuantities)
        if (pollQtys.size > 0) {
            emptyView!!.visibility = View.GONE
            eventsRecycler!!.visibility = View.VISIBLE
            if (adapter2 != null) {
                eventsRecycler!!.recycledViewPool.clear()
                adapter2!!.updateList(pollQtys, model.optionValue, eventsRecycler)
            }
        } else {
            emptyView!!.visibility = View.VISIBLE
            eventsRecycler!!.visibility = View.GONE
        }
    }

    /**
     * Builds and shows the board buy dialog. After the balance check it stores the event in
     * selectedEvent2, takes its entry fee as the per-slot amount, and publishes the dialog and its
     * button, option and trades views through shared fields so board pushes can refresh them.
     * Field, bar, presets and option buttons all recompute invest = fee × slots and payout =
     * invest × option price; the dialog opens at 10 slots on the event's chosen side.
     */
    private fun showConfirmTradeDialog(eventModel: EventModel) {
            val editEntryPrice = floatArrayOf(AppUtils.parseFloatSafe(eventModel.getEntryFee()))

            val depositBal   = AppUtils.parseFloatSafe(prefs.getUser().depositBal)
            val withdrawBal  = AppUtils.parseFloatSafe(prefs.getUser().withdrawableBalance)
            val winningBal   = AppUtils.parseFloatSafe(prefs.getUser().winBal)
            val totalBalance = depositBal + AppUtils.parseFloatSafe(prefs.getUser().bonusBal) + winningBal + withdrawBal

            // Balance is deposit + bonus + winnings + withdrawable, checked against one entry fee;
            // fee 49 against 12.25 gives ceil(36.75) = 37 as the suggested deposit.
            if (totalBalance < editEntryPrice[0]) {
                AppUtils.showToast(context, "Insufficient Balance")
                // Round the missing amount up to a whole number of at least 1
                val shortfall = kotlin.math.ceil((editEntryPrice[0] - totalBalance).toDouble()).let {
                    if (it < 1) it + 1 else it
                }
                val wholeAmount = shortfall.toInt()
                startActivity(
                    Intent(context, AddDepositActivity::class.java)
                        .putExtra("depositAmt", (if (wholeAmount < shortfall) wholeAmount + 1 else wholeAmount).toString())
                )
                return
            }

            selectedEvent2 = eventModel

            val df: DecimalFormat = AppUtils.createDecimalFormat("00.00")
            val rs         = context.resources.getString(R.string.rs)
            val user: UserModel = prefs.getUser()
            totalAmount    = editEntryPrice[0]
            joinQuantity   = 0
            val totalBal   = AppUtils.parseFloatSafe(user.depositBal) +
                    AppUtils.parseFloatSafe(user.winBal) +
                    AppUtils.parseFloatSafe(user.bonusBal) +
                    AppUtils.parseFloatSafe(user.withdrawableBalance)

            progressDialog = Dialog(context)
            progressDialog!!.setContentView(R.layout.confirm_trade_dialog)

            val txtConTitle    = progressDialog!!.findViewById<TextView>(R.id.txtConTitle)
            txtTrades         = progressDialog!!.findViewById(R.id.txtTrades)
            val edtQty         = progressDialog!!.findViewById<EditText>(R.id.edtQty)
            seekQty        = progressDialog!!.findViewById(R.id.seekQty)
            val imgTeam1       = progressDialog!!.findViewById<CircleImageView>(R.id.imgTeam1)
            val imgTeam2       = progressDialog!!.findViewById<CircleImageView>(R.id.imgTeam2)
            val txtTeamName    = progressDialog!!.findViewById<TextView>(R.id.txtTeamName)
            val txt10          = progressDialog!!.findViewById<TextView>(R.id.txtBtn10)
            val txt100         = progressDialog!!.findViewById<TextView>(R.id.txtBtn100)
            val txt500         = progressDialog!!.findViewById<TextView>(R.id.txtBtn500)
            val txt1k          = progressDialog!!.findViewById<TextView>(R.id.txtBtn1k)
            val txt10k         = progressDialog!!.findViewById<TextView>(R.id.txtBtn10k)
            val txt100k        = progressDialog!!.findViewById<TextView>(R.id.txtBtn100k)
            val txtInvest      = progressDialog!!.findViewById<TextView>(R.id.txtInvest)
            val txtGet         = progressDialog!!.findViewById<TextView>(R.id.txtGet)
            val txtConfirmLbl  = progressDialog!!.findViewById<TextView>(R.id.txtConfirmLbl)
            val txtDesc        = progressDialog!!.findViewById<TextView>(R.id.txtDesc)
            confirmBtn         = progressDialog!!.findViewById(R.id.join_contest_btn)
            txtOption2Text     = progressDialog!!.findViewById(R.id.txtOption2Text)
            txtOption1Text     = progressDialog!!.findViewById(R.id.txtOption1Text)
            val layTeams       = progressDialog!!.findViewById<LinearLayout>(R.id.layTeams)
            val layMain        = progressDialog!!.findViewById<LinearLayout>(R.id.layMain)
            // Published through shared fields because updateTradeBoard and the companion helpers
            // only reach the dialog's views by these names.
            boardDialog = progressDialog
            confirmButton = confirmBtn
            emptyText = txtOption1Text
            contestNameText = txtOption2Text
            tradesCountText = txtTrades
            amount = totalAmount

            txtOption1Text!!.text = "${selectedEvent2!!.option1} | $rs${selectedEvent2!!.option1Price}"
            txtOption2Text!!.text = "${selectedEvent2!!.option2} | $rs${selectedEvent2!!.option2Price}"

            val layerDrawable = seekQty!!.progressDrawable as LayerDrawable
            val drawableProgress: Drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress)

            if (!TextUtils.isEmpty(selectedEvent2!!.team1Image)) {
                AppUtils.loadCircleImage(
                    context,
                    imgTeam1,
                    "${MyApp.imageBase}${MyApp.documentsPath}",
                    selectedEvent2!!.team1Image,
                    R.drawable.team_loading
                )
            } else imgTeam1.setImageResource(R.drawable.team_loading)

            if (!TextUtils.isEmpty(selectedEvent2!!.team2Image)) {
                AppUtils.loadCircleImage(
                    context,
                    imgTeam2,
                    "${MyApp.imageBase}${MyApp.documentsPath}",
                    selectedEvent2!!.team2Image,
                    R.drawable.team_loading
                )
            } else imgTeam2.setImageResource(R.drawable.team_loading)

            txtTeamName.text = selectedEvent2!!.team1Name + " vs " + selectedEvent2!!.team2Name

            ViewStyler.setRoundedBackground(layTeams, 50f, context.resources.getColor(R.color.appBackground))

            txtConfirmLbl.text = "(₹${selectedEvent2!!.entryFee} = 1 Slot)"
            txtConTitle.text   = selectedEvent2!!.title
            txtDesc.text       = selectedEvent2!!.description
            txtTrades!!.text   = AppUtils.formatAmountShort(context, selectedEvent2!!.trades) + " Trades"

            // A past end date shows the closed label from the start; onJoinClick checks the date
            // before the label, so no join goes out.
            if (AppUtils.isDateInPast(selectedEvent2!!.endDate)) {
                confirmBtn!!.setBackgroundResource(R.drawable.red_bg_radius)
                confirmBtn!!.text = "Event is closed"
            } else {
                confirmBtn!!.setBackgroundResource(R.drawable.btn_green)
                confirmBtn!!.text = "Confirm"
            }

            // ----- Quantity EditText listener -----
            edtQty.setOnEditorActionListener(android.widget.TextView.OnEditorActionListener{ v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(context as Activity)
                    if (TextUtils.isEmpty(edtQty.text.toString().trim()) || AppUtils.parseIntSafe(edtQty.text.toString().trim()) <= 0) {
                        edtQty.setText("1")
                        edtQty.setSelection(1)
                    }
                }
                false
            })

            edtQty.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                // Empty text counts as 1 and values are clamped to 1..100000; setting the bar runs
                // its listener, which writes the value back into the field.
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    if (TextUtils.isEmpty(charSequence)) {
                        joinQuantity = 1
                    } else {
                        joinQuantity = AppUtils.parseIntSafe(charSequence.toString())
                        edtQty.setSelection(charSequence.length)
                    }

                    if (joinQuantity <= 0) {
                        joinQuantity = 1
                    } else if (joinQuantity >= 100_000) {
                        joinQuantity = 100_000
                    }

                    seekQty!!.progress = joinQuantity
                }
                override fun afterTextChanged(editable: Editable) {}
            })

            // ----- SeekBar listener -----
            seekQty!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Writes progress straight into joinQuantity and the field, so a bar at 0 gives 0
                // slots. Invest = fee × slots and payout = invest × the chosen option's price: fee
                // 10, 5 slots and price 1.8 give 50 and 90. The button turns red with an add-cash
                // label when the balance is below fee × slots.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, b: Boolean) {
                    joinQuantity = progress
                    edtQty.setText("$joinQuantity")
                    selectedEvent2!!.setCon_join_qty("$joinQuantity")
                    val ticketPrice = totalAmount * joinQuantity
                    txtInvest.text = "$rs${df.format(ticketPrice)}"

                    var volume = ""
                    // Payout uses option 1's price only when optionValue equals option1 (any
                    // case); anything else uses option 2's price.
                    if (selectedEvent2!!.optionValue.equals(selectedEvent2!!.option1, true)) {
                        volume = selectedEvent2!!.option1Price
                    } else volume = selectedEvent2!!.option2Price

                    val investAmt = ticketPrice * volume.toFloat()
                    txtGet.text = "$rs${df.format(investAmt)}"

                    styleAmountButtons(progressDialog!!, selectedEvent2!!, edtQty.text.toString())
                    if (edtQty.hasFocus()) edtQty.setSelection(progress.toString().length)

                    if (totalBal < joinQuantity * totalAmount) {
                        confirmBtn!!.setBackgroundResource(R.drawable.red_bg_radius)
                        confirmBtn!!.text = "Insufficient balance | Add Cash"
                    } else {
                        confirmBtn!!.setBackgroundResource(R.drawable.btn_green)
                        confirmBtn!!.text = "Confirm"
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })

            // ----- Amount preset buttons -----
            txt10.setOnClickListener { edtQty.setText("10");      styleAmountButtons(progressDialog!!, selectedEvent2!!, edtQty.text.toString()) }
            txt100.setOnClickListener { edtQty.setText("100");     styleAmountButtons(progressDialog!!, selectedEvent2!!, edtQty.text.toString()) }
            txt500.setOnClickListener { edtQty.setText("500");     styleAmountButtons(progressDialog!!, selectedEvent2!!, edtQty.text.toString()) }
            txt1k.setOnClickListener { edtQty.setText("1000");    styleAmountButtons(progressDialog!!, selectedEvent2!!, edtQty.text.toString()) }
            txt10k.setOnClickListener { edtQty.setText("10000");   styleAmountButtons(progressDialog!!, selectedEvent2!!, edtQty.text.toString()) }
            txt100k.setOnClickListener { edtQty.setText("100000");  styleAmountButtons(progressDialog!!, selectedEvent2!!, edtQty.text.toString()) }

            // ----- Option selection -----
            txtOption1Text!!.setOnClickListener {
                // Option 1 chosen: it gets the selected background, the bar takes its text colour,
                // and totals are recomputed with option 1's price; selectOption1 then stores the
                // choice on selectedEvent2 and restyles both option buttons.
                txtOption1Text!!.setBackgroundResource(selectedOptionBg)
                txtOption2Text!!.setBackgroundResource(unselectedOptionBg)
                drawableProgress.setTint(txtOption1Text!!.currentTextColor)
                val ticketPrice = totalAmount * joinQuantity
                txtInvest.text = "$rs${df.format(ticketPrice)}"
                txtGet.text    = "$rs${df.format(ticketPrice * selectedEvent2!!.option1Price.toFloat())}"
                edtQty.setSelection(edtQty.text.length)
                selectOption1(this, drawableProgress, txtInvest, rs, df, txtGet, edtQty, it)
            }
            txtOption2Text!!.setOnClickListener {
                txtOption2Text!!.setBackgroundResource(selectedOptionBg)
                txtOption1Text!!.setBackgroundResource(unselectedOptionBg)
                drawableProgress.setTint(txtOption2Text!!.currentTextColor)
                val ticketPrice = totalAmount * joinQuantity
                txtInvest.text = "$rs${df.format(ticketPrice)}"
                txtGet.text    = "$rs${df.format(ticketPrice * selectedEvent2!!.option2Price.toFloat())}"
                edtQty.setSelection(edtQty.text.length)
                selectOption2(this, drawableProgress, txtInvest, rs, df, txtGet, edtQty, it)
            }

            // ----- Initial state -----
            seekQty!!.progress = 10
            // Starts at 10 slots, then replays the click of the event's chosen side, so totals and
            // styling exist before the first touch.
            txt10.performClick()

            if (selectedEvent2!!.option1.equals(selectedEvent2!!.optionValue, true)) {
                txtOption1Text!!.performClick()
            } else {
                txtOption2Text!!.performClick()
            }

            // ----- Confirm button -----
            confirmBtn!!.setOnClickListener {
                // Balance is compared with fee × slots. When it covers the cost the keyboard
                // closes and the dialog is dismissed; onJoinClick runs in both cases and handles
                // joining or the add-cash path.
                if (totalBal < joinQuantity * totalAmount) {
                    AppUtils.showToast(context, "Insufficient Balance")
                } else {
                    hideKeyboard(context as Activity)
                    progressDialog!!.dismiss()
                }
                onJoinClick(this, totalBal, it)
            }

            val window: Window = progressDialog!!.window!!
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            progressDialog!!.show()
        }

    private fun noOp() {
    }

    /**
     * Rebuilds the ball-by-ball row: old views are removed, then each commentary's score becomes a
     * bold, centred circle 50 × 50 pixels with small margins, all sharing one LayoutParams, in the
     * order given.
     */
    private fun showCommentaries(list: List<ScoreModel.Commentary>) {
        val layoutParams =
            LinearLayout.LayoutParams(50, 50)
        layoutParams.setMargins(5, 0, 5, 5)
        bowlLayout!!.removeAllViews()

        for (i in list.indices) {
            val txtView = TextView(context)
            txtView.layoutParams = layoutParams
            txtView.text = list.get(i).getScore()
            txtView.gravity = Gravity.CENTER
            txtView.setTextColor(context.getResources().getColor(R.color.textPrimary))
            txtView.setTextSize(10f)
            txtView.setTypeface(null, Typeface.BOLD)
            txtView.setBackgroundResource(R.drawable.white_fill_circul)
            bowlLayout!!.addView(txtView)
        }

    }

    /**
     * Called from updateScoreCard, already on the main thread, where runOnUiThread runs the block
     * at once; an exception from updateScoreViews is therefore caught and printed here.
     */
    private fun postScoreUpdate(eventDataValue: JSONObject) {
        try {
            (context as Activity).runOnUiThread {
                updateScoreViews(eventDataValue, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends {en: value} on "req" to ask for a stream such as tradingData or trade_board, then
     * re-registers the "res" handler. A null socket throws inside the try, and the error is only
     * printed.
     */
    private fun logResponse(responseValue: String) {
        try {
            val jsond = JSONObject()
            jsond.put("en", responseValue)
            Logger.debug("resp", responseValue + " : " + jsond)
            socket!!.emit("req", jsond)
            subscribeToResponses()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Applies a chip tap: stores the tag id in filterKey so later reloads keep it, hides the score
     * strip, rebuilds matchData from the selected tag and gives that tag's events to the adapter
     * of the current mode. It relies on the isSelected flags already on filterTags, keeps the
     * events in tag order without the score sort the loaders apply, and always requests the
     * scorecard for a playing match.
     */
    private fun applyTags(tags: OpinionFilterTags) {
        val events = ArrayList<EventModel>()
        filterKey = tags.getId()

        playingLayout!!.visibility = View.GONE
        matchData = null

        for (i in 0 until filterTags!!.size) {
            val tag = filterTags!![i]
            if (tag != null) {
                if (tag.isSelected()) {
                    val otherData = tag.getOtherData()
                    events.addAll(tag.getEvents())

                    // Match Data
                    if (otherData != null && !TextUtils.isEmpty(otherData.getId()) &&
                        otherData.getStatus().equals("playing", ignoreCase = true)
                    ) {
                        matchData = otherData
                        playingLayout!!.visibility = View.GONE

                        // Check show_score
                        if (!TextUtils.isEmpty(matchData!!.getShowScore()) &&
                            matchData!!.getShowScore().equals("yes", ignoreCase = true)
                        ) {
                            fetchScorecard(true)
                        }

                        // Update UI Details
                        bindDetails(matchData)
                    } else {
                        cardView!!.visibility = View.GONE
                    }
                }
            }
        }

        // Update List
        adapter!!.notifyDataSetChanged()

        // Check active tab to update correct adapter
        if (currentTabType.equals("1", ignoreCase = true)) {
            eventAdapter!!.setEvents(events)
        } else if (currentTabType.equals("2", ignoreCase = true)) {
            conTradingAdapter!!.setEvents(events)
        }
    }

    // ==========================================
    // SUCCESS DIALOG (Order Placed)
    // ==========================================
    @SuppressLint("SetTextI18n")
    private fun showOrderSuccessDialog(model: EventModel) {
        // Order summary after a successful join, titled by mode. Trade category 3 shows slots, the
        // option entry fee as rate and entry fee × slots as total; other categories show quantity,
        // the option fee as prize and option fee × quantity. Totals are floats appended to the
        // rupee string, so 10 × 5 prints 50.0. More closes the dialog and reloads the current
        // mode; an ad is requested before the dialog shows.
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.order_success_dialog)

        val cur = context.resources.getString(R.string.rs)

        val orderQty = dialog.findViewById<TextView>(R.id.txtOrderQty)
        val orderPrice = dialog.findViewById<TextView>(R.id.txtOrderPrice)
        val orderTotal = dialog.findViewById<TextView>(R.id.txtOrderTotal)
        val lblPrice = dialog.findViewById<TextView>(R.id.lblPrise)
        val txtTitle = dialog.findViewById<TextView>(R.id.txtTitle)
        val lblQty = dialog.findViewById<TextView>(R.id.lblQty) // Find Quantity Label

        val btnSquareOff = dialog.findViewById<Button>(R.id.btnShare)
        btnSquareOff.visibility = View.GONE
        val btnMore = dialog.findViewById<Button>(R.id.btnMore)
        val img = dialog.findViewById<ImageView>(R.id.imgCorrect)

        // Dynamic Title based on Tab
        if (currentTabType.equals("1", ignoreCase = true)) {
            txtTitle.text = "Trade Order placed!" // Opinion Trading
        } else if (currentTabType.equals("2", ignoreCase = true)) {
            txtTitle.text = "Confirm Trade Order placed!"  // Trading Board
        } else if (currentTabType.equals("3", ignoreCase = true)) {
            txtTitle.text = "Poll Order placed!" // Poll
        }

        // Loads the raw check-mark resource as an animated GIF through Glide.
        Glide.with(context).asGif().load(R.raw.ic_correct).into(img)

        if (model.getTradeCategory() == 3) {
            // Rate Mode
            orderQty.text = model.getQuantity()
            orderPrice.text = model.getOptionEntryFee()

            val total = AppUtils.parseFloatSafe(model.getEntryFee()) * AppUtils.parseFloatSafe(model.getQuantity())
            orderTotal.text = cur + total

            btnSquareOff.text = "Close"
            lblPrice.text = "Rate"
            lblQty.text = "Slots"
        }
        else {
            // Prize Mode
            orderQty.text = model.getQuantity()
            orderPrice.text = cur + model.getOptionEntryFee()
            orderTotal.text = cur + (AppUtils.parseFloatSafe(model.getOptionEntryFee()) * AppUtils.parseFloatSafe(model.getQuantity()))

            lblPrice.text = "Prize"
            lblQty.text = "Quantity"
        }

        btnMore.setOnClickListener { v ->
            dialog.dismiss()
            if (currentTabType.equals("2", ignoreCase = true)) {
                fetchTradingBoard()
            } else if (currentTabType.equals("1", ignoreCase = true)) {
                fetchTradingData()
            }
        }

        // Only categories other than 3 share, and the button is hidden when the dialog is built.
        btnSquareOff.setOnClickListener { v ->
            dialog.dismiss()
            if(model.getTradeCategory() != 3) {
                buildShareLink(model)
            }
        }

        val window = dialog.window
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setBackgroundDrawableResource(android.R.color.transparent)

        AdManager.getInstance().showAd(context)
        dialog.show()
    }

    // ==========================================
    // DATA FETCHERS
    // ==========================================

    private fun fetchOpinionCount(model: EventModel) {
        // Requests the yes and no offer counts of one contest as a buyer (is_sell "no") and opens
        // the opinion buy dialog with the returned data, which must hold yesCount and noCount. A
        // false status or an onStatus callback opens nothing.
        val params = JSONObject()
        try {
            params.put("user_id", prefs.getUser().getUserId())
            params.put("comp_id", "1")
            params.put("contest_id", model.getContestId())
            params.put("is_sell", "no")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Logger.debug(TAG, "getOpinionCnt : $params")

        ApiResponseHandler.postJsonPlain(context, true, ApiManager.opinionCountUrl, params,
            object : ResponseListener {
                @SuppressLint("SetTextI18n")
                override fun onItem(responseBody: JSONObject, statusCode: Int) {
                    Logger.debug(TAG, "getOpinionCnt : $responseBody")
                    if (responseBody.optBoolean("status")) {
                        val data = responseBody.optJSONObject("data")
                        showConfirmDialog(model, data!!)
                    }
                }

                override fun onStatus(responseBody: String, statusCode: Int) {
                }
            })
    }

    // Trading Board
    private fun fetchTradingBoard() {
        // Loads the board for comp "1" with an empty match_id. The blocking loader is skipped
        // during pull-to-refresh, the spinner is stopped on both success and onStatus, board
        // events are cleared before parsing, and populateLists gets true, so a playing match
        // always requests its scorecard.
        val params = JSONObject()
        try {
            params.put("user_id", prefs.getUser().getUserId())
            params.put("match_id", "")
            params.put("comp_id", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Pass TRUE loader normally, FALSE if refreshing
        val showLoader = !(swipeRefresh != null && swipeRefresh!!.isRefreshing)

        ApiResponseHandler.postJsonPlain(context, showLoader, ApiManager.tradingBoardUrl, params,
            object : ResponseListener {

                override fun onStatus(responseBody: String, statusCode: Int) {
                    // ✅ Stop Refresh on Error
                    if (swipeRefresh != null && swipeRefresh!!.isRefreshing) {
                        swipeRefresh!!.isRefreshing = false
                    }
                }

                @SuppressLint("SetTextI18n")
                override fun onItem(responseBody: JSONObject, statusCode: Int) {
                    Logger.debug("resp", "$responseBody :getTradingBoardData")

                    // ✅ Stop Refresh
                    if (swipeRefresh != null && swipeRefresh!!.isRefreshing) {
                        swipeRefresh!!.isRefreshing = false
                    }

                    // Clear existing list first
                    events!!.clear()

                    if (responseBody.optBoolean("status")) {
                        val tradeBoard = responseBody.optJSONArray("trade_board")
                        val tags = responseBody.optJSONArray("tags")

                        // Pass 'true' for editable
                        populateLists(tradeBoard, tags!!, true)
                    }
                }
            })
    }

    /**
     * Loads the trading list and its tags. A normal load passes true to loadEventsAndTags and so
     * requests the scorecard of a playing match; a pull-to-refresh passes false. allEvents gets a
     * fresh list first, so a false status always finds it empty and shows the no-data view.
     */
    private fun fetchTradingData() {
        val params = JSONObject()
        try {
            params.put("user_id", prefs.getUser().getUserId())
            params.put("comp_id", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Pass TRUE loader normally, FALSE if refreshing
        val showLoader = !(swipeRefresh != null && swipeRefresh!!.isRefreshing)

        ApiResponseHandler.postJsonPlain(
            context,
            showLoader,
            ApiManager.tradingDataUrl,
            params,
            object : ResponseListener {

                override fun onStatus(responseBody: String, statusCode: Int) {
                    // ✅ Stop Refresh on Error
                    if (swipeRefresh != null && swipeRefresh!!.isRefreshing) {
                        swipeRefresh!!.isRefreshing = false
                    }
                }

                @SuppressLint("SetTextI18n")
                override fun onItem(responseBody: JSONObject, statusCode: Int) {
                    Logger.debug("resp", "getTradingData: $responseBody")
                    // Not editable when the data came from a pull to refresh
                    val editable: Boolean

                    // ✅ Stop Refresh
                    if (swipeRefresh != null && swipeRefresh!!.isRefreshing) {
                        swipeRefresh!!.isRefreshing = false
                        // hide refresh animation
                        editable = false
                    } else {
                        editable = true
                    }

                    allEvents = ArrayList()
                    allEvents!!.clear()

                    if (responseBody.optBoolean("status")) {
                        val tradeData = responseBody.optJSONArray("data")
                        val tags = responseBody.optJSONArray("tags")

                        Logger.debug(TAG, "getOpinionData tags : $tags")
                        loadEventsAndTags(tradeData, tags!!, editable)
                    } else {
                        if (allEvents!!.size <= 0) {
                            // Show empty layout
                            infoLayout!!.visibility = View.VISIBLE
                            container!!.visibility = View.GONE
                        } else {
                            // Hide empty layout
                            infoLayout!!.visibility = View.GONE
                            container!!.visibility = View.VISIBLE
                        }
                    }
                }
            }
        )
    }

    override fun initContent() {}

    /**
     * Binds the views, builds the filter chips, the trading list and the board list, then starts
     * in the mode the hosting activity asked for: no type fetches trading data, "trading" or
     * "opinion" replays a click on the matching mode button. The socket comes from the application
     * object and the screen is reported as the trade route.
     */
    override fun onViewReady(view: View) {
        socket = MyApp.gameSession
        MyApp.onScreenChanged(MyApp.ScreenRoute.TRADE)
        contentLayout = view.findViewById(R.id.layPlay)
        contentLayout!!.setOnClickListener(this)
        eventsLayout = view.findViewById(R.id.layEvents)
        eventsLayout!!.setOnClickListener(this)
        bannerImage = view.findViewById(R.id.imgPlay)
        eventIcon = view.findViewById(R.id.imgEvent)
        eventLabel = view.findViewById(R.id.txtEvent)
        titleText = view.findViewById(R.id.txtPlay)
        filterRecycler = view.findViewById(R.id.recyclerFilter)
        val recycler: RecyclerView = view.findViewById(R.id.recyclerTrading)
        eventTime = view.findViewById(R.id.btnConTrade)
        eventTime!!.setOnClickListener(this)
        amountText = view.findViewById(R.id.btnTrading)
        amountText!!.setOnClickListener(this)
        container = view.findViewById(R.id.layTrading)
        fourthLayout = view.findViewById(R.id.layPlayDetail)
        containerLayout = view.findViewById(R.id.layEventDetail)
        eventTabs = view.findViewById(R.id.tabEvent)
        eventPager = view.findViewById(R.id.pagerEvent)
        infoLayout = view.findViewById(R.id.nodata)
        swipeRefresh = view.findViewById(R.id.swipe)
        closedRecycler = view.findViewById(R.id.recyclerConTrading)
        detailLayout = view.findViewById(R.id.layMatchDetail)
        playingLayout = view.findViewById(R.id.layLiveScore)
        footerLayout = view.findViewById(R.id.layConTrading)
        team1Name = view.findViewById(R.id.team1_name)
        spotsText = view.findViewById(R.id.team2_name)
        infoText = view.findViewById(R.id.team1_inn1_score)
        descText = view.findViewById(R.id.team1_inn2_score)
        footerText = view.findViewById(R.id.team2_inn1_score)
        investText = view.findViewById(R.id.team2_inn2_score)
        matchCommentary = view.findViewById(R.id.txt_match_commentry)
        matchCommentary!!.setText("View Full Scorecard")
        matchCommentary!!.setSelected(true)
        batsman1Name = view.findViewById(R.id.txt_batsman1)
        batsman1Score = view.findViewById(R.id.txt_batsman1_score)
        batsman2Name = view.findViewById(R.id.txt_batsman2)
        batsman2Score = view.findViewById(R.id.txt_batsman2_score)
        bowlerName = view.findViewById(R.id.txtBowlerName)
        bowlerDesc = view.findViewById(R.id.txtBowlerDesc)
        bowlLayout = view.findViewById(R.id.layBowl)
        cardView = view.findViewById(R.id.layScore)
        liveBackgroundLayout = view.findViewById(R.id.layLiveBg)
        ivTeam2 = view.findViewById(R.id.imgMute)
        joinedText = view.findViewById(R.id.txtToolTitle)
        viewEvent = view.findViewById(R.id.viewEvent)
        viewPlay = view.findViewById(R.id.viewPlay)
        ivInfo = view.findViewById(R.id.toolbar_menu)
        ivInfo!!.setOnClickListener(this)
        // Assumes the host is HomeActivity; the values read here replace those onCreate took from
        // the arguments.
        contestType = (context as HomeActivity).tradingType
        contestId2 = (context as HomeActivity).tradingValue
        allEvents = ArrayList()
        filterTags = ArrayList()
        events = ArrayList()
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        filterRecycler!!.setLayoutManager(linearLayoutManager)
        adapter = OpinionFilterAdapter(context, filterTags) { item: OpinionFilterTags?, position: Int ->
            onFilterTagSelected(item!!, position)
        }
        filterRecycler!!.setAdapter(adapter)
        recycler.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        closedRecycler!!.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        eventAdapter = EventListAdapter(allEvents, context, object : EventListAdapter.OnEventClickListener {
            override fun onEventSelected(event: EventModel) {
                // Trading-list tap: blocked with an alert when trading is not allowed; an event
                // with status "3" triggers a reload instead of a dialog; any other event fetches
                // its offer counts, which opens the buy dialog.
                if (!MyApp.tradeAllowed) {
                    AppUtils.showAlertDialog(
                        context, context!!.resources.getString(R.string.trade_restrict_msg),
                        true
                    )
                    return
                }
                if (event.status.equals("3")) {
                    refreshEvents()
                } else {
                    fetchOpinionCount(event)
                }
            }
        })
        recycler.setAdapter(eventAdapter)
        conTradingAdapter = EventAdapter(events, context) { model: EventModel -> onJoinClicked(model) }
        closedRecycler!!.setAdapter(conTradingAdapter)
        // Replaying the mode button click reuses onClick's mode setup and loading, so a deep link
        // enters the same way a user tap does.
        if (TextUtils.isEmpty(contestType)) {
            fetchTradingData()
        } else {
            if (contestType.equals("trading", true)) {
                amountText!!.performClick()
            } else if (contestType.equals("opinion", true)) {
                eventTime!!.performClick()
            }
        }
        swipeRefresh!!.setOnRefreshListener { refreshEvents() }
        cardView!!.setOnClickListener { view1: View? ->
            openScorecard(
                view1!!
            )
        }
    }

    /**
     * Arguments may carry a contest id and a contest type; onViewReady overwrites both with the
     * values from HomeActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (getArguments() != null) {
            this.contestId2 = getArguments()!!.getString("contest_id")
            this.contestType= getArguments()!!.getString("conType")
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_trading, container, false)
        setUpBaseView(view)
        return view
    }

    
    /**
     * Removes the "res" handler so pushes stop reaching this fragment; the socket itself is shared
     * and stays connected.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (socket != null) {
            socket!!.off("res")
        }
    }

    /**
     * Reconnects the shared socket when needed and asks for trading data, but only when no contest
     * type or the trading type was requested.
     */
    override fun onResume() {
        super.onResume()
        if (socket != null) {
            if (TextUtils.isEmpty(contestType) || contestType.equals("trading", true)) {
                if (!socket!!.connected()) socket!!.connect()
                try {
                    logResponse("tradingData")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Handles the toolbar menu, the two mode buttons (board "2", trading "1") and the play and
     * events switches. A mode switch restyles both buttons, shows that mode's list container,
     * clears the host's deep-link type and value so they are not replayed, reloads unless the
     * events view is open, passes the mode to the current page and asks the socket for that mode's
     * stream.
     */
    override fun onClick(view: View) {
        if (view.getId() == R.id.toolbar_menu) {
            showThirdNavBar()
        }
        if (view.getId() == R.id.btnConTrade) {
            MyApp.onScreenChanged(MyApp.ScreenRoute.OPINION)
            MyApp.logScreenView(TradingFragment::class.java, "Confirm Trade Contest List", context!!)
            joinedText!!.text = "Confirm Trading"
            currentTabType = "2"
            // Set to "0" here and cleared to empty below when a reload follows, so it stays "0"
            // only while the events view is open.
            filterKey = "0"
            eventTime!!.setBackgroundResource(R.drawable.btn_primary)
            eventTime!!.setTextColor(resources.getColor(R.color.white))
            amountText!!.setBackgroundResource(R.drawable.transparent_view)
            amountText!!.setTextColor(resources.getColor(R.color.black))

            container!!.visibility = View.GONE
            footerLayout!!.visibility = View.VISIBLE
            (context as HomeActivity).tradingType = ""
            (context as HomeActivity).tradingValue = ""
            if (!eventsSelected) {
                isLoading = false
                filterKey = ""
                fetchTradingBoard()
            }
            val active = this.currentFragment
            if (active != null) {
                if (active is LiveEventFragment) {
                    active.setTabType(currentTabType)
                }
                if (active is ClosedEventFragment) {
                    active.setTabType(currentTabType)
                }
            }
            // Asks for board pushes even while the events view is open; onSocketMessage routes
            // them by mode.
            logResponse(RESPONSE_TRADE_BOARD)
        }
        if (view.getId() == R.id.btnTrading) {
            MyApp.onScreenChanged(MyApp.ScreenRoute.TRADE)
            MyApp.logScreenView(TradingFragment::class.java, "Trade Contest List", context!!)
            joinedText!!.text = "Trading"
            currentTabType = "1"
            filterKey = ""
            eventTime!!.setBackgroundResource(R.drawable.transparent_view)
            eventTime!!.setTextColor(resources.getColor(R.color.black))
            amountText!!.setBackgroundResource(R.drawable.btn_primary)
            amountText!!.setTextColor(resources.getColor(R.color.white))
            container!!.visibility = View.VISIBLE
            footerLayout!!.visibility = View.GONE
            (context as HomeActivity).tradingType = ""
            (context as HomeActivity).tradingValue = ""
            logResponse("tradingData")
            if (!eventsSelected) {
                isLiveTab = false
                filterKey = ""
                fetchTradingData()
            }
            val active = this.currentFragment
            if (active != null) {
                if (active is LiveEventFragment) {
                    active.setTabType(currentTabType)
                }
                if (active is ClosedEventFragment) {
                    active.setTabType(currentTabType)
                }
            }
        }
        // Back to the play view: reloads the current mode and re-registers the "res" handler that
        // opening the events view removed.
        if (view.getId() == R.id.layPlay) {
            eventsSelected = false
            eventLabel!!.setTextColor(context!!.resources.getColor(R.color.btnGrey))
            titleText!!.setTextColor(context!!.resources.getColor(R.color.white))
            fourthLayout!!.setVisibility(View.VISIBLE)
            containerLayout!!.visibility = View.GONE
            viewEvent.visibility = View.GONE
            viewPlay.visibility = View.VISIBLE
            if (currentTabType.equals("1", true)) {
                fetchTradingData()
                subscribeToResponses()
            } else if (currentTabType.equals("2", true)) {
                isLoading = false
                filterKey = ""
                fetchTradingBoard()
                subscribeToResponses()
            } else if (currentTabType.equals("3", true)) {
            }
        }
        // Events view: socket pushes stop with the handler removed, the match card is hidden and
        // the pager is built on first use.
        if (view.getId() == R.id.layEvents) {
            eventsSelected = true
            titleText!!.setTextColor(context!!.resources.getColor(R.color.btnGrey))
            eventLabel!!.setTextColor(context!!.resources.getColor(R.color.white))
            fourthLayout!!.setVisibility(View.GONE)
            containerLayout!!.visibility = View.VISIBLE
            viewEvent.visibility = View.VISIBLE
            viewPlay.visibility = View.GONE
            if (socket != null) socket!!.off("res")
            cardView!!.visibility = View.GONE
            if (!eventsFetched) {
                setupTabs()
            }
        }
    }

    /** Buy sheet price bar: sets the price chosen, the amount invested and the confirm label. */
    class PriceSeekListener(
        private val price: IntArray, private val event: EventModel, private val txtPrice: TextView,
        private val rupee: String, private val qty: IntArray, private val txtInvest: TextView,
        private val fragment: TradingFragment, private val balance: Float, private val btnJoin: TextView
    ) : SeekBar.OnSeekBarChangeListener {
        /**
         * Progress 0 counts as price 1. The price is written to the event as the option entry fee,
         * which the join request sends; 20 slots at price 7 shows an investment of 140, and the
         * button turns red when the balance is below 140.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            price[0] = if (progress < 1) 1 else progress
            txtPrice.text = "$rupee${price[0]}"
            event.setOptionEntryFee("${price[0]}")
            txtInvest.text = "$rupee${qty[0] * price[0]}"
            fragment.showJoinState(btnJoin, balance, qty[0] * price[0])
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /** Buy sheet quantity bar: sets the quantity, the amount invested, the payout and the confirm label. */
    class QtySeekListener(
        private val qty: IntArray, private val edtQty: EditText, private val event: EventModel,
        private val txtGet: TextView, private val rupee: String, private val price: IntArray,
        private val txtInvest: TextView, private val fragment: TradingFragment, private val balance: Float,
        private val btnJoin: TextView
    ) : SeekBar.OnSeekBarChangeListener {
        /**
         * Progress 0 counts as 1 slot. The field is rewritten only when its text differs, which
         * keeps the field's watcher and this listener from calling each other without end. Payout
         * is slots × PRICE_SCALE, so 20 slots show 200 whatever the price.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            qty[0] = if (progress < 1) 1 else progress
            if (edtQty.text.toString() != "${qty[0]}") edtQty.setText("${qty[0]}")
            event.setCon_join_qty("${qty[0]}")
            txtInvest.text = "$rupee${qty[0] * price[0]}"
            txtGet.text = "$rupee${qty[0] * PRICE_SCALE}"
            fragment.styleOptionButtons(fragment.confirmDialog!!, event.optionValue, "${qty[0]}")
            fragment.showJoinState(btnJoin, balance, qty[0] * price[0])
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /** Buy sheet quantity field: keeps the quantity within 1..max and moves the quantity bar to it. */
    class QtyTextWatcher(
        private val qty: IntArray, private val edtQty: EditText, private val max: Int, private val seekQty: SeekBar
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        /**
         * Clamps the parsed value into 1..max: values below 1 become 1 and 250000 becomes 100000.
         * The cursor moves to the end, and setting the bar hands the value to QtySeekListener,
         * which rewrites the field once when its text differs from the clamped number.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            qty[0] = AppUtils.parseIntSafe(s.toString()).coerceIn(1, max)
            edtQty.setSelection(s.length)
            seekQty.progress = qty[0]
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Below-cost balance gives the red add-cash label, which onConfirmClick treats as a deposit
     * request; otherwise the green Confirm label. Balance 99.5 against a cost of 100 counts as
     * short.
     */
    private fun showJoinState(btnJoin: TextView, balance: Float, cost: Int) {
        if (balance < cost) {
            btnJoin.setBackgroundResource(R.drawable.red_bg_radius)
            btnJoin.text = "Insufficient balance | Add Cash"
        } else {
            btnJoin.setBackgroundResource(R.drawable.btn_green)
            btnJoin.text = "Confirm"
        }
    }

    companion object {
        /**
         * Payout per slot that QtySeekListener shows, independent of the chosen price.
         */
        private const val PRICE_SCALE = 10
        /**
         * Stream name sent by logResponse when the board mode opens; it equals the en value
         * onSocketMessage matches for board pushes.
         */
        private const val RESPONSE_TRADE_BOARD = "trade_board"

        private fun onAmount100Click(quantityEdit: EditText, fragmentValue: TradingFragment, v: View) {
            quantityEdit.setText("100")
            fragmentValue.styleAmountButtons(
                fragmentValue.boardDialog!!,
                fragmentValue.selectedEvent2!!,
                quantityEdit.getText().toString()
            )
        }

        private fun onAmount500Click(quantityEdit: EditText, fragmentValue: TradingFragment, v: View) {
            quantityEdit.setText("500")
            fragmentValue.styleAmountButtons(
                fragmentValue.boardDialog!!,
                fragmentValue.selectedEvent2!!,
                quantityEdit.getText().toString()
            )
        }

        private fun onAmount1000Click(quantityEdit: EditText, fragmentValue: TradingFragment, v: View) {
            quantityEdit.setText("1000")
            fragmentValue.styleAmountButtons(
                fragmentValue.boardDialog!!,
                fragmentValue.selectedEvent2!!,
                quantityEdit.getText().toString()
            )
        }

        private fun onAmount10000Click(quantityEdit: EditText, fragmentValue: TradingFragment, v: View) {
            quantityEdit.setText("10000")
            fragmentValue.styleAmountButtons(
                fragmentValue.boardDialog!!,
                fragmentValue.selectedEvent2!!,
                quantityEdit.getText().toString()
            )
        }

        private fun onAmount100000Click(quantityEdit: EditText, fragmentValue: TradingFragment, v: View) {
            quantityEdit.setText("100000")
            fragmentValue.styleAmountButtons(
                fragmentValue.boardDialog!!,
                fragmentValue.selectedEvent2!!,
                quantityEdit.getText().toString()
            )
        }

        /**
         * Stores option 1 and its price as the chosen side and fee of selectedEvent2, paints
         * option 1 green and option 2 grey, and tints the bar green. Invest = amount × slots and
         * payout = invest × option 1 price, e.g. 10 × 5 = 50 and 50 × 1.8 = 90. The preset buttons
         * are then restyled for the green side.
         */
        private fun selectOption1(
            fragmentValue: TradingFragment,
            verticalSeparator: Drawable?,
            expectedCostText: TextView,
            rupeeSymbol: String,
            flexibleFormat: DecimalFormat,
            payoutText: TextView,
            quantityEdit: EditText,
            v: View
        ) {

            fragmentValue.selectedEvent2!!.setOptionValue(fragmentValue.selectedEvent2!!.getOption1())
            fragmentValue.selectedEvent2!!.setOptionEntryFee(fragmentValue.selectedEvent2!!.getOption1Price())
            ViewStyler.setRoundedBackground(
                fragmentValue.emptyText,
                10f,
                fragmentValue.context.getResources().getColor(R.color.selected_green)
            )
            ViewStyler.setRoundedBackground(
                fragmentValue.contestNameText,
                10f,
                fragmentValue.context.getResources().getColor(R.color.lightGrey)
            )

            fragmentValue.contestNameText!!.setTextColor(
                fragmentValue.context.getResources().getColor(R.color.black)
            )
            fragmentValue.emptyText!!.setTextColor(
                fragmentValue.context.getResources().getColor(R.color.white)
            )
            verticalSeparator?.setColorFilter(
                fragmentValue.context.getResources().getColor(R.color.selected_green),
                PorterDuff.Mode.SRC_IN
            )
            val optAmt = fragmentValue.amount * fragmentValue.joinQuantity
            expectedCostText.text = rupeeSymbol + flexibleFormat.format(optAmt.toDouble())
            val wonVal = optAmt * fragmentValue.selectedEvent2!!.getOption1Price()
                .toFloat()
            payoutText.text = rupeeSymbol + flexibleFormat.format(wonVal.toDouble())
            fragmentValue.styleAmountButtons(
                fragmentValue.boardDialog!!,
                fragmentValue.selectedEvent2!!,
                quantityEdit.getText().toString()
            )

        }

        /**
         * Mirror of selectOption1 for option 2: red chosen button, grey option 1, red tint, and
         * payout from option 2's price.
         */
        private fun selectOption2(
            fragmentValue: TradingFragment,
            verticalSeparator: Drawable?,
            expectedCostText: TextView,
            rupeeSymbol: String,
            flexibleFormat: DecimalFormat,
            payoutText: TextView,
            quantityEdit: EditText,
            v: View
        ) {

            fragmentValue.selectedEvent2!!.setOptionValue(fragmentValue.selectedEvent2!!.getOption2())
            fragmentValue.selectedEvent2!!.setOptionEntryFee(fragmentValue.selectedEvent2!!.getOption2Price())

            ViewStyler.setRoundedBackground(
                fragmentValue.emptyText, 10f,
                fragmentValue.context.getResources().getColor(R.color.lightGrey)
            )
            ViewStyler.setRoundedBackground(
                fragmentValue.contestNameText,
                10f,
                fragmentValue.context.getResources().getColor(R.color.selected_red)
            )
            fragmentValue.contestNameText!!.setTextColor(
                fragmentValue.context.getResources().getColor(R.color.white)
            )
            fragmentValue.emptyText!!.setTextColor(
                fragmentValue.context.getResources().getColor(R.color.black)
            )
            verticalSeparator?.setColorFilter(
                fragmentValue.context.getResources().getColor(R.color.selected_red),
                PorterDuff.Mode.SRC_IN
            )
            val optAmt = fragmentValue.amount * fragmentValue.joinQuantity
            expectedCostText.text = rupeeSymbol + flexibleFormat.format(optAmt.toDouble())
            val wonVal = optAmt * fragmentValue.selectedEvent2!!.getOption2Price()
                .toFloat()
            payoutText.text = rupeeSymbol + flexibleFormat.format(wonVal.toDouble())
            fragmentValue.styleAmountButtons(
                fragmentValue.boardDialog!!,
                fragmentValue.selectedEvent2!!,
                quantityEdit.getText().toString()
            )
        }

        /**
         * Fills the live score strip from a scorecard push, reading only the first innings entry.
         * Its number picks the row pair, 1 or 2 for first-innings scores and 3 or 4 for
         * second-innings ones, and batting_team_id picks team 1 or team 2. Not-out batsmen fill
         * two rows with the striker starred, the first bowler flagged as bowling fills the bowler
         * row, and the commentaries are reversed before drawing.
         */
        private fun updateScoreViews(eventDataValue: JSONObject, fragmentValue: TradingFragment) {
            var inningsArray = eventDataValue.optJSONArray("innings")

            if (inningsArray.length() > 0) {
                val currentScoreObj = inningsArray.getJSONObject(0)
                if (fragmentValue.matchData != null) {
                    // Example: number "3" with batting_team_id equal to team 2's id writes
                    // scores_full into the team 2 second-innings view, which bindDetails only
                    // shows for Test matches.
                    if (currentScoreObj.optString("number").equals("1", true) ||
                        (currentScoreObj.optString("number").equals("2", true))
                    ) {
                        if ((fragmentValue.matchData!!.getTeam1Id()
                                .equals(currentScoreObj.optString("batting_team_id"), true))
                        ) {
                            fragmentValue.infoText!!.text = currentScoreObj.optString("scores_full")
                        } else if ((fragmentValue.matchData!!.getTeam2Id()
                                .equals(currentScoreObj.optString("batting_team_id"), true))
                        ) {
                            fragmentValue.footerText!!.text =
                                currentScoreObj.optString("scores_full")
                        }

                    } else if (currentScoreObj.optString("number").equals("3", true) ||
                        (currentScoreObj.optString("number").equals("4", true))
                    ) {

                        if ((fragmentValue.matchData!!.getTeam1Id()
                                .equals(currentScoreObj.optString("batting_team_id"), true))
                        ) {
                            fragmentValue.descText!!.text = currentScoreObj.optString("scores_full")
                        } else if ((fragmentValue.matchData!!.getTeam2Id()
                                .equals(currentScoreObj.optString("batting_team_id"), true))
                        ) {
                            fragmentValue.investText!!.text =
                                currentScoreObj.optString("scores_full")
                        }

                    }

                }

                val bowlersArray = currentScoreObj.optJSONArray("bowlers")
                val batsmenArray = currentScoreObj.optJSONArray("batsmen")

                val currentBatsmenList = ArrayList<ScoreModel.Batsman>()
                val bowlersList = ArrayList<ScoreModel.Bowler>()

                for (i in 0 until batsmenArray.length()) {
                    val batsman = batsmenArray.getJSONObject(i)
                    // A batsman counts as at the crease when how_out is "Not out" (any case); at
                    // most the first two are shown, and an empty slot shows "-".
                    if (batsman.optString("how_out").equals("Not out", true)) {
                        currentBatsmenList.add(
                            fragmentValue.gson.fromJson(
                                batsman.toString(),
                                ScoreModel.Batsman::class.java
                            )
                        )
                    }
                }
                if (currentBatsmenList.size > 0) {
                    if (currentBatsmenList[0].getRole().equals("striker", true)) {
                        fragmentValue.batsman1Name!!.text = currentBatsmenList[0].getName() + " *"
                    } else {
                        fragmentValue.batsman1Name!!.text = currentBatsmenList[0].getName()
                    }
                    fragmentValue.batsman1Score!!.text =
                        currentBatsmenList[0].getRuns() + " (" + currentBatsmenList[0].getBalls() + ")"

                    if (currentBatsmenList.size > 1) {
                        if (currentBatsmenList[1].getRole().equals("striker", true)) {
                            fragmentValue.batsman2Name!!.text = currentBatsmenList[1].getName() + " *"
                        } else {
                            fragmentValue.batsman2Name!!.text = currentBatsmenList[1].getName()
                        }

                        fragmentValue.batsman2Score!!.text =
                            currentBatsmenList[1].getRuns() + " (" + currentBatsmenList[1].getBalls() + ")"
                    } else {
                        fragmentValue.batsman2Name!!.text = "-"
                        fragmentValue.batsman2Score!!.text = "-"
                    }
                } else {
                    fragmentValue.batsman1Name!!.text = "-"
                    fragmentValue.batsman2Name!!.text = "-"
                    fragmentValue.batsman1Score!!.text = "-"
                    fragmentValue.batsman2Score!!.text = "-"
                }

                for (i in 0 until bowlersArray.length()) {
                    val bowler = bowlersArray.getJSONObject(i)
                    if (bowler.optString("bowling").equals("true", true)) {
                        bowlersList.add(
                            fragmentValue.gson.fromJson(
                                bowler.toString(),
                                ScoreModel.Bowler::class.java
                            )
                        )
                    }
                }
                if (bowlersList.size > 0) {
                    fragmentValue.bowlerName!!.text = bowlersList[0].getName()
                    // Bowler figures read overs-maidens-runs-wickets, for example 4-0-28-2.
                    fragmentValue.bowlerDesc!!.text =
                        bowlersList[0].getOvers() + "-" + bowlersList[0].getMaidens() + "-" + bowlersList[0].getRunsConceded() + "-" + bowlersList[0].getWickets()
                } else {
                    fragmentValue.bowlerName!!.text = "-"
                    fragmentValue.bowlerDesc!!.text = "-"

                }

                val type: Type = object : TypeToken<List<ScoreModel.Commentary?>?>() {}.type

                val commentAry = eventDataValue.optJSONArray("commentaries")
                val commentaries: MutableList<ScoreModel.Commentary> =
                    fragmentValue.gson.fromJson(commentAry.toString(), type)

                // Reversed before drawing, so the row shows the commentaries in the opposite order
                // from the push.
                Collections.reverse(commentaries)
                fragmentValue.showCommentaries(commentaries)
            }


        }

        /**
         * Join decision of the board dialog, run after each confirm tap. An open event not on hold
         * with the Confirm label joins when its quantity is positive, otherwise warns; with
         * another label a shortfall opens the deposit screen, 30 slots × 10 = 300 against 255.4
         * giving ceil(44.6) = 45. A past end date and a hold status each give their own warning,
         * and the past date wins when both apply.
         */
        private fun onJoinClick(fragmentValue: TradingFragment, walletBal: Float, stakeAmt: View) {

            if (!AppUtils.isDateInPast(fragmentValue.selectedEvent2!!.getEndDate()) && !fragmentValue.selectedEvent2!!.getStatus()
                    .equals("hold", true)
            ) {
                if (fragmentValue.confirmButton!!.getText().toString().trim { it <= ' ' }
                        .equals("Confirm", true)
                ) {

                    if (!TextUtils.isEmpty(fragmentValue.selectedEvent2!!.getQuantity()) && (AppUtils.parseIntSafe(
                            fragmentValue.selectedEvent2!!.getQuantity()
                        ) > 0)
                    ) {
                        fragmentValue.boardDialog!!.dismiss()
                        fragmentValue.joinContest(fragmentValue.selectedEvent2!!)
                    } else {
                        AppUtils.showWarningSnackbar(
                            fragmentValue.context,
                            "Select contest slots"
                        )
                    }

                } else if (walletBal < fragmentValue.joinQuantity * fragmentValue.amount) {
                    // Top-up needed: round the shortfall up to a whole amount of at least 1.
                    var needAmt =
                        Math.ceil((fragmentValue.joinQuantity * fragmentValue.amount - walletBal).toDouble())
                    if (needAmt < 1) {
                        needAmt = needAmt.plus(1)
                    }
                    val roundedAmt = needAmt.toInt()
                    var asInt = roundedAmt.toString()
                    if (roundedAmt < needAmt) {
                        asInt = roundedAmt.plus(1).toString()
                    }

                    fragmentValue.startActivity(
                        Intent(fragmentValue.context, AddDepositActivity::class.java).putExtra(
                            "depositAmt",
                            asInt
                        )
                    )
                }
            } else if (!AppUtils.isDateInPast(fragmentValue.selectedEvent2!!.getEndDate())) {
                AppUtils.showWarningSnackbar(
                    fragmentValue.context,
                    "Please wait for a while, Event is on hold."
                )
            } else {
                AppUtils.showWarningSnackbar(
                    fragmentValue.context,
                    "Event is closed, Please join with other contest."
                )

            }

        }


    }
}
