package app.trading

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.adapters.EventAdapter
import app.adapters.EventListAdapter
import app.adapters.OpinionFilterAdapter
import app.base.BaseContentFragment
import app.util.AppUtils
import com.google.android.material.tabs.TabLayout
import com.lannoza.R
import com.lannoza.activity.HomeActivity
import com.lannoza.model.AvailableQtyModel
import com.lannoza.model.EventModel
import com.lannoza.model.OpinionFilterTags
import com.lannoza.session.MyApp
import j6.EventTracker
import java.util.Comparator

class TradingFragment : BaseContentFragment(), View.OnClickListener {
    private var boardDialog: Dialog? = null
    private var socket: EventTracker? = null
    private var infoText: TextView? = null
    private var descText: TextView? = null
    private var matchCommentary: TextView? = null
    private var batsman1Name: TextView? = null
    private var batsman1Score: TextView? = null
    private var batsman2Name: TextView? = null
    private var batsman2Score: TextView? = null
    private var bowlerDesc: TextView? = null
    private var bowlerName: TextView? = null
    private var infoLayout: LinearLayout? = null
    private var amount = 0f
    private var eventTime: TextView? = null
    private var amountText: TextView? = null
    private var conTradingAdapter: EventAdapter? = null
    private var eventAdapter: EventListAdapter? = null
    private var events: ArrayList<EventModel>? = null
    private var allEvents: ArrayList<EventModel>? = null
    private var ivTeam2: ImageView? = null
    private var closedRecycler: RecyclerView? = null
    private var filterRecycler: RecyclerView? = null
    private var playingLayout: LinearLayout? = null
    private var eventLabel: TextView? = null

    private lateinit var bannerImage: ImageView

    private var eventIcon: ImageView? = null
    private var fourthLayout: LinearLayout? = null

    private lateinit var viewEvent: View
    private var titleText: TextView? = null
    private lateinit var viewPlay: View
    private var footerLayout: LinearLayout? = null
    private var bowlLayout: LinearLayout? = null
    private var detailLayout: LinearLayout? = null
    private var cardView: CardView? = null
    private var liveBackgroundLayout: LinearLayout? = null
    private var contestId2: String? = null
    private var contestType: String? = null
    private var selectedEvent2: EventModel? = null
    private var adapter: OpinionFilterAdapter? = null
    private var filterTags: ArrayList<OpinionFilterTags>? = null
    private val availableQuantities2 = ArrayList<AvailableQtyModel>()
    private var ivInfo: ImageView? = null
    private var isLiveTab = false
    private var isLoading = false
    private var currentTabType = "1"
    private var filterKey = ""
    private val optionViews = arrayOfNulls<TextView>(0)
    private lateinit var eventTabs: TabLayout
    private lateinit var eventPager: ViewPager2
    private var container: LinearLayout? = null
    private var containerLayout: LinearLayout? = null

    private var contentLayout: LinearLayout? = null
    private var eventsLayout: LinearLayout? = null
    private var eventsSelected = false
    private var eventsFetched = false
    private var activeFragment: Fragment? = null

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
        title1 = view.findViewById(R.id.team1_name)
        title2 = view.findViewById(R.id.team2_name)
        team1_score = view.findViewById(R.id.team1_inn1_score)
        team2_score = view.findViewById(R.id.team1_inn2_score)
        team1_name = view.findViewById(R.id.team2_inn1_score)
        team2_name = view.findViewById(R.id.team2_inn2_score)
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
        contestType = (context as HomeActivity).tradingType
        contestId2 = (context as HomeActivity).tradingValue
        allEvents = ArrayList()
        filterTags = ArrayList()
        events = ArrayList()
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        filterRecycler!!.setLayoutManager(linearLayoutManager)
        adapter = OpinionFilterAdapter(context, filterTags) { item: OpinionFilterTags?, position: Int ->
            onFilterTagSelected(this, item, position)
        }
        filterRecycler!!.setAdapter(adapter)
        recycler.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        closedRecycler!!.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        eventAdapter = EventListAdapter(allEvents, context, object : EventListAdapter.OnEventClickListener {
            override fun onEventSelected(event: EventModel) {
                if (!MyApp.tradeAllowed) {
                    AppUtils.showAlertDialog(
                        context, context!!.resources.getString(R.string.trade_restrict_msg),
                        true
                    )
                    return
                }
                if (event.status == 3) {
                    refreshEvent(this@TradingFragment, event)
                } else {
                    openEvent(this@TradingFragment, event)
                }
            }
        })
        recycler.setAdapter(eventAdapter)
        conTradingAdapter = EventAdapter(events, context) { model: EventModel -> onJoinClicked(this, model) }
        closedRecycler!!.setAdapter(conTradingAdapter)
        if (TextUtils.isEmpty(contestType)) {
            fetchTradingData()
        } else {
            if (contestType.equals("trading", true)) {
                amountText!!.performClick()
            } else if (contestType.equals("opinion", true)) {
                eventTime!!.performClick()
            }
        }
        swipeRefresh!!.setOnRefreshListener { refreshEvents(this) }
        cardView!!.setOnClickListener { view1: View? ->
            openScorecard(
                this,
                view1!!
            )
        }
    }




    private var title1: TextView? = null
    private var title2: TextView? = null
    private var team1_score: TextView? = null
    private var team2_score: TextView? = null
    private var team1_name: TextView? = null
    private var team2_name: TextView? = null
    private var joinedText: TextView? = null

    class EventScoreComparator : Comparator<EventModel> {
        override fun compare(e1: EventModel, e2: EventModel): Int {
            return AppUtils.parseFloatSafe(e2.score).compareTo(AppUtils.parseFloatSafe(e1.score))
        }
    }

    inner class AvailableQtyComparator : Comparator<AvailableQtyModel> {
        override fun compare(q1: AvailableQtyModel, q2: AvailableQtyModel): Int {
            return AppUtils.parseFloatSafe(q1.price).compareTo(AppUtils.parseFloatSafe(q2.price))
        }
    }

    private var swipeRefresh: SwipeRefreshLayout? = null

    inner class EventsPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            val fragment: Fragment
            if (position == 0) {
                setListener(
                    this@TradingFragment,
                    LiveEventFragment.newInstance(getQuantityText(this@TradingFragment))
                )
                setParentFragment(this@TradingFragment, getDataHolder(this@TradingFragment))
                fragment = getTradingFragment(this@TradingFragment)
            } else {
                setCallback(
                    this@TradingFragment,
                    ClosedEventFragment.newInstance(getQuantityText(this@TradingFragment))
                )
                fragment = getClosedEventFragment(this@TradingFragment)
            }
            return fragment
        }
    }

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

    
    override fun onDestroy() {
        super.onDestroy()
        if (socket != null) {
            socket!!.remove("res")
        }
    }

    override fun onResume() {
        super.onResume()
        if (socket != null) {
            if (TextUtils.isEmpty(contestType) || contestType.equals("trading", true)) {
                if (!socket!!.isConnected()) socket!!.connect()
                try {
                    logResponse("tradingData")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onClick(view: View) {
        if (view.getId() == R.id.toolbar_menu) {
            showThirdNavBar()
        }
        if (view.getId() == R.id.btnConTrade) {
            MyApp.onScreenChanged(MyApp.ScreenRoute.OPINION)
            MyApp.logScreenView(TradingFragment::class.java, "Confirm Trade Contest List", context!!)
            joinedText!!.text = "Confirm Trading"
            currentTabType = "2"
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
            val active = this.activeFragment
            if (active != null) {
                if (active is LiveEventFragment) {
                    active.setTabType(currentTabType)
                }
                if (active is ClosedEventFragment) {
                    active.setTabType(currentTabType)
                }
            }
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
            val active = this.activeFragment
            if (active != null) {
                if (active is LiveEventFragment) {
                    active.setTabType(currentTabType)
                }
                if (active is ClosedEventFragment) {
                    active.setTabType(currentTabType)
                }
            }
        }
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
        if (view.getId() == R.id.layEvents) {
            eventsSelected = true
            titleText!!.setTextColor(context!!.resources.getColor(R.color.btnGrey))
            eventLabel!!.setTextColor(context!!.resources.getColor(R.color.white))
            fourthLayout!!.setVisibility(View.GONE)
            containerLayout!!.visibility = View.VISIBLE
            viewEvent.visibility = View.VISIBLE
            viewPlay.visibility = View.GONE
            if (socket != null) socket!!.remove("res")
            cardView!!.visibility = View.GONE
            if (!eventsFetched) {
                setupTabs()
            }
        }
    }

    companion object {
        private const val RESPONSE_TRADE_BOARD = "trade_board"
    }
}
