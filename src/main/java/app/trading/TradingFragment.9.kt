package app.trading

import android.annotation.SuppressLint
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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
import com.bumptech.glide.Glide
import com.lannoza.R
import com.lannoza.api.ApiManager
import com.lannoza.model.AvailableQtyModel
import com.lannoza.model.EventModel
import com.lannoza.model.OpinionFilterTags
import app.adapters.EventAdapter
import app.adapters.EventListAdapter
import app.adapters.OpinionFilterAdapter
import app.adapters.QtyOptionAdapter
import app.api.ApiResponseHandler
import app.api.ResponseListener
import app.base.BaseContentFragment
import app.util.AdManager
import app.util.AppUtils
import app.util.Logger
import org.json.JSONException
import org.json.JSONObject

class TradingFragment : BaseContentFragment(), View.OnClickListener {

    private var confirmDialog: Dialog? = null
    private var filterRecycler: RecyclerView? = null
    private var adapter: OpinionFilterAdapter? = null
    private var filterTags: ArrayList<OpinionFilterTags>? = null
    private var eventAdapter: EventAdapter? = null
    private var conTradingAdapter: EventListAdapter? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var labelText: TextView? = null
    private var valueText: TextView? = null
    private var statusText: TextView? = null
    private var primaryValue: String? = null
    private var secondaryValue: String? = null
    private var loaded = false
    private var filterKey = ""
    private var selectedValue = ""
    private val enabled = false

    // ✅ currentTabType for data call
    private var currentTabType = "1"

    class EventScoreComparator : Comparator<EventModel> {
        override fun compare(o1: EventModel, o2: EventModel): Int {
            return AppUtils.parseFloat(o2.getScore()).compareTo(AppUtils.parseFloat(o1.getScore()))
        }
    }

    inner class EventsPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int = 2
        override fun createFragment(position: Int): Fragment {
            val fragment = if (position == 0) {
                dataHolder = DataHolder.create(quantityText)
                tradingFragment = dataHolder
                tradingFragment
            } else {
                closedEventFragment = TradeBoardFragment.create(quantityText)
                closedEventFragment
            }
            return fragment!!
        }
    }

    private fun applyTags(tags: OpinionFilterTags) {
        val events = ArrayList<EventModel>()
        filterKey = tags.getKey()

        bowlLayout!!.visibility = View.GONE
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
                        bowlLayout!!.visibility = View.GONE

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

    private var qtyAdapter: QtyOptionAdapter? = null
    private val availableQuantities = ArrayList<AvailableQtyModel>()

    private var seekBar: SeekBar? = null
    private var cardView: CardView? = null
    private var bowlLayout: LinearLayout? = null

    // Details of the playing match from the selected tags
    private var matchData: OpinionFilterTags.OtherData? = null

    // ==========================================
    // SUCCESS DIALOG (Order Placed)
    // ==========================================
    @SuppressLint("SetTextI18n")
    private fun showOrderSuccessDialog(model: EventModel) {
        val dialog = Dialog(mContext)
        dialog.setContentView(R.layout.order_success_dialog)

        val cur = mContext.resources.getString(R.string.rs)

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

        Glide.with(mContext).asGif().load(R.raw.ic_correct).into(img)

        if (model.getTradeCategory() == 3) {
            // Rate Mode
            orderQty.text = model.getQuantity()
            orderPrice.text = model.getRate()

            val total = AppUtils.parseFloat(model.getPrice()) * AppUtils.parseFloat(model.getQuantity())
            orderTotal.text = cur + total

            btnSquareOff.text = "Close"
            lblPrice.text = "Rate"
            lblQty.text = "Slots"
        }
        else {
            // Prize Mode
            orderQty.text = model.getQuantity()
            orderPrice.text = cur + model.getPrize()
            orderTotal.text = cur + (AppUtils.parseFloat(model.getPrize()) * AppUtils.parseFloat(model.getQuantity()))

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

        AdManager.getInstance().showAd(mContext)
        dialog.show()
    }

    // ==========================================
    // DATA FETCHERS
    // ==========================================

    private fun fetchOpinionCount(model: EventModel) {
        val params = JSONObject()
        try {
            params.put("user_id", prefs.getUserDetails().getUserId())
            params.put("comp_id", "1")
            params.put("contest_id", model.getContestId())
            params.put("is_sell", "no")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Logger.debug(TAG, "getOpinionCnt : $params")

        ApiResponseHandler.postJsonPlain(mContext, true, ApiManager.opinionCountUrl, params,
            object : ResponseListener {
                @SuppressLint("SetTextI18n")
                override fun onItem(responseBody: JSONObject, statusCode: Int) {
                    Logger.debug(TAG, "getOpinionCnt : $responseBody")
                    if (responseBody.optBoolean("status")) {
                        val data = responseBody.optJSONObject("data")
                        applyEventData(model, data!!)
                    }
                }

                override fun onStatus(responseBody: String, statusCode: Int) {
                }
            })
    }

    // Trading Board
    private fun fetchTradingBoard() {
        val params = JSONObject()
        try {
            params.put("user_id", prefs.getUserDetails().getUserId())
            params.put("match_id", "")
            params.put("comp_id", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Pass TRUE loader normally, FALSE if refreshing
        val showLoader = !(swipeRefresh != null && swipeRefresh!!.isRefreshing)

        ApiResponseHandler.postJsonPlain(mContext, showLoader, ApiManager.tradingBoardUrl, params,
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
                    tradingBoardList!!.clear()

                    if (responseBody.optBoolean("status")) {
                        val tradeBoard = responseBody.optJSONArray("trade_board")
                        val tags = responseBody.optJSONArray("tags")

                        // Pass 'true' for editable
                        onDataUpdated(tradeBoard, tags!!, true)
                    }
                }
            })
    }

    private fun fetchTradingData() {
        val params = JSONObject()
        try {
            params.put("user_id", prefs.getUserDetails().getUserId())
            params.put("comp_id", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Pass TRUE loader normally, FALSE if refreshing
        val showLoader = !(swipeRefresh != null && swipeRefresh!!.isRefreshing)

        ApiResponseHandler.postJsonPlain(
            mContext,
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

                    eventList = ArrayList()
                    opinionList!!.clear()

                    if (responseBody.optBoolean("status")) {
                        val tradeData = responseBody.optJSONArray("data")
                        val tags = responseBody.optJSONArray("tags")

                        Logger.debug(TAG, "getOpinionData tags : $tags")
                        updateScoreCards(tradeData, tags!!, editable)
                    } else {
                        if (allEvents!!.size <= 0) {
                            // Show empty layout
                            mLlEmptyLayout!!.visibility = View.VISIBLE
                            llTradingContent!!.visibility = View.GONE
                        } else {
                            // Hide empty layout
                            mLlEmptyLayout!!.visibility = View.GONE
                            llTradingContent!!.visibility = View.VISIBLE
                        }
                    }
                }
            }
        )
    }

    override fun onReload() {}

    companion object

}
