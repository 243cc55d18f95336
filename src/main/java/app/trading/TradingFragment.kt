package app.trading

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator
import com.lannoza.R
import com.lannoza.activity.FullScorecardActivity
import com.lannoza.api.ApiManager
import com.lannoza.model.AvailableQtyModel
import com.lannoza.model.EventModel
import com.lannoza.model.MatchModel
import com.lannoza.model.OpinionFilterTags
import com.lannoza.model.UserModel
import com.lannoza.session.MyApp
import app.adapters.EventAdapter
import app.adapters.EventListAdapter
import app.adapters.OpinionFilterAdapter
import app.adapters.QtyOptionAdapter
import app.api.ApiResponseHandler
import app.api.ResponseListener
import app.base.BaseContentFragment
import app.util.AppConfig
import app.util.AppUtils
import app.util.Logger
import socket.EventTracker
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Comparator

class TradingFragment : BaseContentFragment(), View.OnClickListener {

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
    private var emptyText: TextView? = null
    private var scorecardText: TextView? = null
    private var yesPriceText: TextView? = null
    private var noPriceText: TextView? = null
    private var volumeText: TextView? = null
    private var walletText: TextView? = null
    private var infoText: TextView? = null
    private var eventTabs: TabLayout? = null
    private var eventPager: ViewPager2? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private lateinit var viewEvent: View
    private var scoreView: View? = null
    private var filterRecycler: RecyclerView? = null
    private var eventRecycler: RecyclerView? = null
    private var filterTags: ArrayList<OpinionFilterTags>? = null
    private var param1: String? = null
    private var allEvents: ArrayList<EventModel>? = null
    private var param2: String? = null
    private var currentTabType: String = "1"
    private var quantityText: String = ""
    private var eventsFetched: Boolean = false
    private var eventsSelected: Boolean = false
    private var currentFragment: Fragment? = null
    private var liveEventFragment: LiveEventFragment? = null
    private var closedEventsFragment: ClosedEventFragment? = null
    private var filterAdapter: OpinionFilterAdapter? = null
    private var eventAdapter: EventAdapter? = null
    private var socket: EventTracker? = null
    private var matchData: OpinionFilterTags.OtherData? = null
    private var selectedTagId: String = ""
    private var currentEvent: EventModel? = null
    private var lastEvent: EventModel? = null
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
    private var confirmDialog: Dialog? = null
    private var boardDialog: Dialog? = null
    private val pollQtys = ArrayList<AvailableQtyModel>()
    private val yesQtys = ArrayList<AvailableQtyModel>()
    private val noQtys = ArrayList<AvailableQtyModel>()
    private var quantityGrid: RecyclerView? = null
    private var balanceText: TextView? = null
    private var tradeAmtText: TextView? = null
    private var optionProgressBar: SeekBar? = null
    private var selectedQty: Int = 0
    private var amount: Float = 0f
    private val textViews = arrayOfNulls<TextView>(0)
    private val editable = true

    companion object


    private fun fetchUserDetails(event: EventModel?) {
        val param = JSONObject()
        try {
            param.put("user_id", prefs.getUser().getUserId())
            param.put("token_no", prefs.getUser().getTokenNo())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiResponseHandler.sendRequest(
            mContext,
            true,
            ApiManager.USER_DETAIL,
            param,
            object : ResponseListener {
                override fun onItem(response: JSONObject, statusCode: Int) {
                    Logger.d(TAG, "USER USER_DETAIL: $response")
                    if (response.optBoolean("status")) {
                        val userModel: UserModel = gson!!.fromJson(
                            response.optJSONObject("data").toString(),
                            UserModel::class.java
                        )
                        var totalBalance: Float = 0f
                        if (AppConfig.extraBalanceEnabled) {
                            totalBalance =
                                AppUtils.parseFloatSafe(userModel.getMainBalance()) + AppUtils.parseFloatSafe(
                                    userModel.getWinningBalance()
                                ) + AppUtils.parseFloatSafe(
                                    userModel.getBonusBalance()
                                ) + AppUtils.parseFloatSafe(
                                    userModel.getExtraBonusBalance()
                                ) + AppUtils.parseFloatSafe(userModel.getCashbackBalance())
                        } else {
                            totalBalance =
                                AppUtils.parseFloatSafe(userModel.getMainBalance()) + AppUtils.parseFloatSafe(
                                    userModel.getWinningBalance()
                                ) + AppUtils.parseFloatSafe(
                                    userModel.getBonusBalance()
                                ) + AppUtils.parseFloatSafe(userModel.getCashbackBalance())
                        }
                        userModel.setTotalBalance(totalBalance)
                        prefs.saveUser(userModel)
                        this@TradingFragment.refreshSummary(event)
                    }
                }

                override fun onStatus(body: String, code: Int) {
                }
            })
    }

    private fun onFilterTagSelected(tag: OpinionFilterTags, position: Int) {
        applyTags(tag)
    }

    private fun onJoinClicked(event: EventModel?) {
        if (!MyApp.tradeAllowed) {
            AppUtils.showAlertDialog(
                mContext,
                mContext.resources.getString(R.string.trade_restrict_msg), true
            )
            return
        }
        showConfirmTradeDialog(event!!)
    }

    private fun refreshEvents() {
        if (!eventsSelected) {
            if (currentTabType.equals("1", ignoreCase = true)) {
                fetchTradingData()
            } else if (currentTabType.equals("2", ignoreCase = true)) {
                fetchTradingBoard()
            }
        }
    }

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
            match.setShow_scorecard(matchData!!.getShowScorecard())
            match.setTeam1Inn1Score(matchData!!.getTeam1Inn1Score())
            match.setTeam1Inn2Score(matchData!!.getTeam1Inn2Score())
            match.setTeam2Inn1Score(matchData!!.getTeam2Inn1Score())
            match.setTeam2Inn2Score(matchData!!.getTeam2Inn2Score())
            match.setTeam_1_api_id(matchData!!.getTeam1ApiId())
            match.setTeam_2_api_id(matchData!!.getTeam2ApiId())

            prefs.saveMatch(match)
            prefs.saveMatchId(match.getMatchId())
            AppConfig.pendingMatches.clear()

            startActivity(
                Intent(
                    mContext,
                    FullScorecardActivity::class.java
                ).putExtra("matchModel", match)
            )
        }
    }


    //region setup tabs
    //-----------------------------------------------------------------------
    private fun setupTabs() {
        eventsFetched = true
        val labels: ArrayList<String> = ArrayList<String>()
        labels.add("Live Events")
        labels.add("Closed Events")

        // Create ViewPager2 Adapter
        val pagerAdapter: EventsPagerAdapter = EventsPagerAdapter(requireActivity())
        eventPager!!.setAdapter(pagerAdapter)

        // Attach Tabs
        TabLayoutMediator(
            eventTabs!!,
            eventPager!!,
            object : TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    // Set tab title based on position
                    tab.setText(labels[position])
                    eventPager!!.setCurrentItem(tab.getPosition(), false)
                }
            }).attach()

        eventPager!!.setUserInputEnabled(false)
        eventPager!!.setOffscreenPageLimit(2)

        eventTabs!!.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabUnselected(unselectedTab: Tab) {
            }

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
        override fun createFragment(position: Int): Fragment {
            var fragment: Fragment?
            if (position == 0) {
                liveEventFragment = LiveEventFragment.newInstance(quantityText)
                currentFragment = liveEventFragment
                fragment = currentFragment
            } else {
                closedEventsFragment = ClosedEventFragment.newInstance(quantityText)
                fragment = closedEventsFragment
            }
            return fragment!!
        }


        override fun getItemCount(): Int {
            return 2
        }
    }

    //---------------------------------------------------------------
    //endregion


    // Orders events by descending value
    class EventComparator : Comparator<EventModel> {
        override fun compare(o1: EventModel, o2: EventModel): Int {
            return java.lang.Float.compare(
                AppUtils.parseFloatSafe(o2.getSortValue()),
                AppUtils.parseFloatSafe(o1.getSortValue())
            )
        }
    }


    private fun fetchScorecard(isLive: Boolean) {
        if (socket != null && isLive) {
            try {
                val data = JSONObject()
                val data2 = JSONObject()
                data.put("en", "GetScoreCard")
                data2.put("match_id", matchData!!.getMatchId())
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

    private fun joinContest(event: EventModel?) {
        try {
            val param = JSONObject()
            param.put("comp_id", "1")
            param.put("con_join_qty", event!!.getJoinQty())
            param.put("contest_id", event.getContestId())
            param.put("entry_fee", event.getEntryFee())
            param.put("option_price", event.getOptionPrice())
            param.put("option_value", event.getOptionValue())
            param.put("user_id", prefs.getUser().getUserId())

            Logger.d("resp", "Param: $param")
            ApiResponseHandler.sendPostRequest(
                mContext,
                true,
                ApiManager.JOIN_CONTEST,
                param,
                object : ResponseListener {
                    override fun onItem(response: JSONObject, statusCode: Int) {
                        Logger.d(TAG, "joinContest : $response")
                        if (response.optBoolean("status")) {
                            onEventChanged(event)
                        } else {
                            AppUtils.showErrorMessage(mContext, response.optString("msg"))
                        }
                    }

                    override fun onStatus(response: String, statusCode: Int) {
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun joinContestAlt(event: EventModel?) {
        val param = JSONObject()
        try {
            param.put("user_id", prefs.getUser().getUserId())
            param.put("comp_id", "1")
            param.put("contest_id", event!!.getContestId())
            param.put("entry_fee", event.getEntryAmount())
            param.put("option_value", event.getOptionValue())
            param.put("con_join_qty", event.getJoinQty())

            val url: String = ApiManager.JOIN_EVENT
            Logger.d("resp", "param: $param \n url: $url")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiResponseHandler.sendPostRequest(
            mContext,
            true,
            ApiManager.JOIN_EVENT,
            param,
            object : ResponseListener {
                override fun onItem(response: JSONObject, statusCode: Int) {
                    Logger.d(TAG, "joinContest : $response")
                    if (response.optBoolean("status")) {
                        onEventChanged(event)
                    } else {
                        AppUtils.showErrorMessage(mContext, response.optString("msg"))
                    }
                }

                override fun onStatus(response: String, statusCode: Int) {
                }
            })
    }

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
}
