package app.trading

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.adapters.EventAdapter
import app.adapters.OpinionFilterAdapter
import app.base.BaseContentFragment
import app.util.AppUtils
import com.lannoza.R
import com.lannoza.model.EventModel
import com.lannoza.model.OpinionFilterTags
import org.json.JSONArray
import java.util.Collections
import java.util.Comparator

class TradingFragment : BaseContentFragment(), View.OnClickListener {
    private var events: ArrayList<EventModel>? = null
    private lateinit var allEvents: ArrayList<EventModel>
    private var filterTags: ArrayList<OpinionFilterTags>? = null

    private var conTradingAdapter: EventAdapter? = null
    private var adapter: OpinionFilterAdapter? = null

    private var detailLayout: LinearLayout? = null
    private var infoLayout: LinearLayout? = null
    private var footerLayout: LinearLayout? = null
    private lateinit var containerLayout: LinearLayout
    private var playingLayout: LinearLayout? = null

    private var cardView: CardView? = null

    private var team1Name: TextView? = null
    private var spotsText: TextView? = null
    private var infoText: TextView? = null
    private var descText: TextView? = null
    private var footerText: TextView? = null
    private var investText: TextView? = null
    private lateinit var confirmButton: TextView

    private var matchData: OpinionFilterTags.OtherData? = null
    private var highlightedEvent: EventModel? = null

    private var confirmDialog: Dialog? = null
    private var isLoading = false

    private var filterKey = ""
    private var contestId2: String? = null
    private var contestId = ""

    private var selectedIconRes = R.drawable.opinio_yes
    private var unselectedIconRes = R.drawable.opinion_yes_unselected

    // Orders events by score, highest first.
    class EventScoreComparator : Comparator<EventModel> {
        override fun compare(o1: EventModel, o2: EventModel): Int {
            return AppUtils.parseFloatSafe(o2.score).compareTo(AppUtils.parseFloatSafe(o1.score))
        }
    }

    private fun populateLists(
        contestList: JSONArray?,
        tagList: JSONArray,
        isRefresh: Boolean
    ) {
        events!!.clear()
        if (contestList != null && contestList.length() > 0) {
            for (i in 0 until contestList.length()) {
                val model = GsonTool.fromJson<EventModel>(contestList.getJSONObject(i).toString(), EventModel::class.java)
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
            val filter = GsonTool.fromJson<OpinionFilterTags>(tagList.getJSONObject(i).toString(), OpinionFilterTags::class.java)
            val matchedEvents = ArrayList<EventModel>()
            if (if (TextUtils.isEmpty(filterKey)) i == 0 else filter.id.equals(filterKey, ignoreCase = true)){
                filter.isSelected = true
                filterKey = filter.id
            } else {
                filter.isSelected = false
            }
            for (j in events!!.indices){
                if (TextUtils.isEmpty(events!![j].filter_tags_name)){
                    events!![j].filter_tags_name = "0"
                }
                // An event belongs to every tag listed in its comma-separated tag names.
                val filterTagsNames = events!![j].filter_tags_name.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val validTagNames = ArrayList(listOf(*filterTagsNames))
                if (validTagNames.contains(filter.id.trim())) {
                    val otherData = filter.otherData
                    if (otherData != null) {
                        events!![j].apply {
                            team1Img = otherData.team1Img
                            team1Sname = otherData.team1Sname
                            team2Img = otherData.team2Img
                            team2Sname = otherData.team2Sname
                        }
                    }
                    events!![j].displayType = 3
                    matchedEvents.add(events!![j])
                }
            }
            filter.events = matchedEvents
            filterTags!!.add(filter)
        }
        adapter!!.notifyDataSetChanged()
        matchData = null
        for (i in filterTags!!.indices) {
            val item = filterTags!![i]
            if (item.id.equals(filterKey, ignoreCase = true)) {
                item.isSelected = true
                val otherData = item.otherData
                if (otherData != null
                    && !TextUtils.isEmpty(otherData.code)
                    && otherData.state.equals("playing", ignoreCase = true)
                ) {
                    matchData = otherData
                    playingLayout!!.visibility = View.GONE
                    if (!TextUtils.isEmpty(matchData!!.option)) {
                        if (matchData!!.option.equals("yes", ignoreCase = true)){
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
        Collections.sort(flattenedEvents, EventScoreComparator())
        conTradingAdapter!!.setEvents(flattenedEvents)
        if (events!!.size <= 0) {
            infoLayout!!.visibility = View.VISIBLE
            footerLayout!!.visibility = View.GONE
        } else {
            infoLayout!!.visibility = View.GONE
            footerLayout!!.visibility = View.VISIBLE
        }
    }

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
        val GREEN = mContext.resources.getColor(R.color.green)
        val BLACK = mContext.resources.getColor(R.color.black)
        val SELECTED_GREEN = if (eventData.prediction.equals(eventData.answer, ignoreCase = true)){
            selectedIconRes = R.drawable.opinion_yes_selected
            unselectedIconRes = R.drawable.opinion_yes_unselected
            mContext.resources.getColor(R.color.selected_green)
        }else{
            selectedIconRes = R.drawable.opinion_no_selected
            unselectedIconRes = R.drawable.opinion_no_unselected
            mContext.resources.getColor(R.color.selected_red)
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

    private fun bindDetails(otherData: OpinionFilterTags.OtherData?) {
        if (otherData != null) {
            cardView!!.visibility = View.VISIBLE
            detailLayout!!.visibility = View.VISIBLE
            if (otherData.type.equals("Test", ignoreCase = true)) {
                descText!!.visibility = View.VISIBLE
                investText!!.visibility = View.VISIBLE
                descText!!.text = otherData.testTitle
                investText!!.text = otherData.testSubtitle
            } else {
                descText!!.visibility = View.GONE
                investText!!.visibility = View.GONE
            }
            team1Name!!.text = otherData.team1Name
            spotsText!!.text = otherData.spotsLeft
            infoText!!.text = otherData.infoText
            footerText!!.text = otherData.footerText
        } else {
            detailLayout!!.visibility = View.GONE
        }
        noOp()
    }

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
        val GREEN = mContext.resources.getColor(R.color.green)
        val BLACK = mContext.resources.getColor(R.color.black)
        val SELECTED_GREEN = if (option.equals("yes", ignoreCase = true)){
            selectedIconRes = R.drawable.opinion_yes_selected
            unselectedIconRes = R.drawable.opinion_yes_unselected
            mContext.resources.getColor(R.color.selected_green)
        }else{
            selectedIconRes = R.drawable.opinion_no_selected
            unselectedIconRes = R.drawable.opinion_no_unselected
            mContext.resources.getColor(R.color.selected_red)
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
        sevenFiftyButton.setBackgroundResource(unselectedIconRes)
        sevenFiftyButton.setTextColor(BLACK)
    }
}
