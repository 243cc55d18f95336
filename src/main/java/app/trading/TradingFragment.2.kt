package app.trading

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.adapters.EventAdapter
import app.adapters.EventListAdapter
import app.adapters.QtyOptionAdapter
import app.base.BaseContentFragment
import app.util.AppUtils
import app.util.Logger
import com.lannoza.R
import com.lannoza.model.AvailableQtyModel
import com.lannoza.model.EventModel
import com.lannoza.model.OpinionFilterTags
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Date

class TradingFragment : BaseContentFragment(), View.OnClickListener {

    private var activeFragment: Fragment? = null
    private var eventAdapter: EventListAdapter? = null
    private var currentTabType = "1"
    private var containerLayout: LinearLayout? = null
    private var titleText: TextView? = null
    private var events: ArrayList<EventModel>? = null
    private var bannerImage: ImageView? = null
    private var confirmDialog: Dialog? = null
    private var boardDialog: Dialog? = null
    private var descText: TextView? = null
    private var footerText: TextView? = null
    private var eventsRecycler: RecyclerView? = null
    private var joinQuantity = 0
    private var investText: TextView? = null
    private var batsman2Score: TextView? = null
    private var balanceText: TextView? = null
    private var emptyText: TextView? = null
    private var contestNameText: TextView? = null
    private var tradesCountText: TextView? = null
    private var ivTeam2: ImageView? = null
    private var eventsSelected = false
    private var isLiveTab = false
    private var matchData: OpinionFilterTags.OtherData? = null
    private var playingLayout: LinearLayout? = null
    private var emptyView: TextView? = null
    private var selectedEvent: EventModel? = null
    private var selectedEvent2: EventModel? = null
    private var selectedColor = 0
    private var selectedBgColor = 0
    private var adapter2: QtyOptionAdapter? = null
    private var conTradingAdapter: EventAdapter? = null
    private val availableQuantities = ArrayList<AvailableQtyModel>()
    private val availableQuantities2 = ArrayList<AvailableQtyModel>()
    private val pollQtys = ArrayList<AvailableQtyModel>()
    private var footerLayout: LinearLayout? = null
    private var fourthLayout: LinearLayout? = null
    private var contestId = ""
    private var confirmButton: TextView? = null
    private var amount = 0f
    private fun onSocketMessage(objects: Array<Any>?) {
        if (objects == null) return

        try {
            val `object` = JSONObject(objects[0].toString())
            Logger.log("resp", "LiveScore tradingData Listen: ${`object`}")

            when {
                currentTabType.equals("1", true) -> {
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
                            val dataArray = `object`.optJSONArray("data")
                            for (i in 0 until dataArray.length()) {
                                val obj = dataArray.getJSONObject(i)
                                val conId = obj.optString("contest_id")
                                if (conId.equals(contestId, true)) {
                                    val yesData = obj.optJSONArray("yesCount")
                                    val noData = obj.optJSONArray("noCount")
                                    availableQuantities.clear()
                                    availableQuantities2.clear()
                                    for (j in 0 until yesData.length()) {
                                        val q = yesData.getJSONObject(j)
                                        val m =
                                            gson.fromJson(q.toString(), AvailableQtyModel::class.java)
                                        availableQuantities.add(m)
                                    }
                                    for (j in 0 until noData.length()) {
                                        val q = noData.getJSONObject(j)
                                        val m =
                                            gson.fromJson(q.toString(), AvailableQtyModel::class.java)
                                        availableQuantities2.add(m)
                                    }
                                    Collections.sort(availableQuantities, AvailableQtyComparator())
                                    Collections.sort(availableQuantities2, AvailableQtyComparator())
                                    pollQtys.clear()
                                    if (selectedEvent!!.getSelectedOption().equals("yes", true)) {
                                        pollQtys.addAll(availableQuantities)
                                    } else {
                                        pollQtys.addAll(availableQuantities2)
                                    }
                                    (context as Activity).runOnUiThread { updateTradesView(obj, conId) }
                                }
                            }
                        }
                    }
                }

                currentTabType.equals("2", true) -> {
                    if (`object`.optString("en").equals("trade_board", true)) {
                        val tradeBoard = `object`.optJSONArray("trade_board")
                        val tags = `object`.optJSONArray("tags")
                        (context as Activity).runOnUiThread { updateTradeBoard(tradeBoard, tags) }
                    }
                }
            }

            if (`object`.optString("en").equals("GetScoreCard", true)) {
                Logger.log("resp", "LiveScore listen: ${Date()}")
                (context as Activity).runOnUiThread { updateScoreCard(`object`) }
            }
        } catch (ex: JSONException) {
            throw RuntimeException(ex)
        }
    }

    /* refreshTradingData passes live trading data and tags to loadEventsAndTags. */
    private fun refreshTradingData(data: JSONArray?, tags: JSONArray?) {
        loadEventsAndTags(data, tags!!, false)
    }

    /* updateTradesView shows the available quantities and total trades of a contest. */
    private fun updateTradesView(obj: JSONObject, conId: String) {
        if (pollQtys.size > 0) {
            emptyView!!.visibility = View.GONE
            eventsRecycler!!.visibility = View.VISIBLE
        } else {
            emptyView!!.visibility = View.VISIBLE
            eventsRecycler!!.visibility = View.GONE
        }

        if (adapter2 != null && eventsRecycler != null) {
            adapter2!!.updateList(pollQtys, selectedEvent!!.getSelectedOption(), eventsRecycler)
        }
        if (balanceText != null) {
            balanceText!!.text =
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

                if (boardDialog != null && boardDialog!!.isShowing && selectedEvent2 != null) {
                    if (selectedEvent2!!.getContestId().equals(eventModel.getContestId(), true)) {
                        if (!AppUtils.isDateInPast(eventModel.getCloseTime())) {
                            if (selectedEvent2!!.getOption1().equals(
                                    selectedEvent2!!.getSelectedOption(),
                                    true
                                )
                            ) {
                                eventModel.setOptionValue(selectedEvent2!!.getOption1())
                                eventModel.setOptionPrise(selectedEvent2!!.getOption1Price())
                            } else {
                                eventModel.setOptionValue(selectedEvent2!!.getOption2())
                                eventModel.setOptionPrise(selectedEvent2!!.getOption2Price())
                            }
                            eventModel.setCon_join_qty("" + joinQuantity)
                            selectedEvent2 = eventModel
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
                                "${AppUtils.formatAmountShort(context, eventModel.getTradeCount())} Trades"
                            if (eventModel.getOption1().equals(
                                    eventModel.getSelectedOption(),
                                    true
                                )
                            ) emptyText!!.performClick() else contestNameText!!.performClick()
                        } else {
                            confirmButton!!.setBackgroundResource(R.drawable.red_bg_radius)
                            confirmButton!!.text = "Event is closed"
                            eventModel.setCon_status("hold")
                        }
                    }
                }
            }
        }
    }

    /* updateScoreCard shows the score card while the match is playing and hides it otherwise */
    private fun updateScoreCard(`object`: JSONObject) {
        if (matchData != null) {
            if (matchData!!.getMatchStatus().equals("playing", ignoreCase = true)) {
                if (currentTabType.equals(
                        "1",
                        ignoreCase = true
                    ) && !eventsSelected && `object`.has("data") &&
                    `object`.optJSONObject("data") != null &&
                    matchData!!.getMatchId().equals(`object`.optString("match_id"), ignoreCase = true)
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

    inner class AvailableQtyComparator : Comparator<AvailableQtyModel> {
        override fun compare(o1: AvailableQtyModel, o2: AvailableQtyModel): Int {
            return AppUtils.parseFloatSafe(o1.getPrice()).compareTo(
                AppUtils.parseFloatSafe(o2.getPrice())
            )
        }
    }

    inner class EventsPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return if (position == 0) {
                setListener(LiveEventFragment.newInstance(quantityText))
                setParentFragment(dataHolder)
                activeFragment!!
            } else {
                setCallback(ClosedEventFragment.newInstance(quantityText))
                closedEventFragment!!
            }
        }
    }

    class EventScoreComparator : Comparator<EventModel> {
        override fun compare(o1: EventModel, o2: EventModel): Int {
            val score2 = AppUtils.parseFloatSafe(o2.getTradeCount())
            val score1 = AppUtils.parseFloatSafe(o1.getTradeCount())
            return score2.compareTo(score1)
        }
    }

    companion object {
    }
}
