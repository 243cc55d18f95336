package app.trading

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.adapters.EventListAdapter
import app.adapters.OpinionFilterAdapter
import app.base.BaseContentFragment
import app.util.AppUtils
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.lannoza.model.AvailableQtyModel
import com.lannoza.model.EventModel
import com.lannoza.model.OpinionFilterTags
import org.json.JSONArray
import java.util.Arrays
import java.util.Collections

class TradingFragment : BaseContentFragment(), View.OnClickListener {

    // * view

    private var tradeSheet: TradeSheetFragment? = null
    private var adapter: OpinionFilterAdapter? = null
    private var eventAdapter: EventListAdapter? = null
    private var infoLayout: LinearLayout? = null
    private var matchData: OpinionFilterTags.OtherData? = null
    private var highlightedEvent: EventModel? = null
    private var playingLayout: LinearLayout? = null
    private var cardView: CardView? = null
    private var textView: TextView? = null
    private var dialog: Dialog? = null
    private var filterTags: ArrayList<OpinionFilterTags>? = null
    private var contestId2: String? = null
    private var allEvents: ArrayList<EventModel>? = null
    private var container: LinearLayout? = null

    // * flag

    private var currentTabType = "1"
    private var filterKey = ""

    private val availableQuantities = ArrayList<AvailableQtyModel>()
    private val availableQuantities2 = ArrayList<AvailableQtyModel>()
    private val pollQtys = ArrayList<AvailableQtyModel>()

    class EventScoreComparator : Comparator<EventModel> {
        override fun compare(o1: EventModel, o2: EventModel): Int {
            return AppUtils.parseFloatSafe(o2.score).compareTo(AppUtils.parseFloatSafe(o1.score))
        }
    }

    private fun loadEventsAndTags(eventsJson: JSONArray?, tagsJson: JSONArray, isOpenedActivity: Boolean) {
        allEvents!!.clear()
        if (eventsJson != null && eventsJson.length() > 0) {
            for (i in 0 until eventsJson.length()) {
                val eventObj = eventsJson.getJSONObject(i)
                val obj = PlayerSerializer.fromJson(eventObj.toString(), EventModel::class.java)
                if (!TextUtils.isEmpty(contestId2) && obj.id.equals(contestId2, ignoreCase = true)) {
                    highlightedEvent = obj
                }
                allEvents!!.add(obj)
            }
        }

        filterTags!!.clear()
        val combined = ArrayList<EventModel>()
        for (i in 0 until tagsJson.length()) {
            val tObj = tagsJson.getJSONObject(i)
            val filterTags = PlayerSerializer.fromJson(tObj.toString(), OpinionFilterTags::class.java)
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
                        allEvents!![k].team1Img = model.team1Img
                        allEvents!![k].team1Sname = model.team1Sname
                        allEvents!![k].team2Img = model.team2Img
                        allEvents!![k].team2Sname = model.team2Sname
                    }
                    allEvents!![k].type = 1
                    if (!TextUtils.isEmpty(allEvents!![k].team1Img)) {
                        if (!TextUtils.isEmpty(allEvents!![k].team2Img)) {
                            allEvents!![k].type = 2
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
                if (m != null && !TextUtils.isEmpty(m.getId())) {
                    if (m.getStatus().equals("playing", ignoreCase = true)) {
                        matchData = m
                        playingLayout!!.visibility = View.GONE
                        if (!TextUtils.isEmpty(matchData!!.highlight) && matchData!!.highlight.equals("yes", ignoreCase = true)) {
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

        if (allEvents!!.size <= 0) {
            infoLayout!!.visibility = View.VISIBLE
            container!!.visibility = View.GONE
        } else {
            infoLayout!!.visibility = View.GONE
            container!!.visibility = View.VISIBLE
        }

        highlightedEvent?.let {
            if (TextUtils.isEmpty(it.optionValue)) {
                it.optionValue = "Yes"
                it.optionEntryFee = it.entryFee
            }
            fetchOpinionCount(it)
        }
    }

    private fun buildShareLink(eventModel: EventModel) {
        val link = when {
            currentTabType.equals("1", ignoreCase = true) -> {
                val base = "trading/"
                base + eventModel.id
            }
            currentTabType.equals("2", ignoreCase = true) -> {
                val base = "opinion/"
                base + eventModel.id
            }
            currentTabType.equals("3", ignoreCase = true) -> {
                val base = "poll/"
                base + eventModel.id
            }
            else -> ""
        }
        val task = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse(link))
            .setDomainUriPrefix("")
            .setIosParameters(DynamicLink.IosParameters.Builder("").setAppStoreId("APP_STORE_ID").setFallbackUrl(Uri.parse("")).build())
            .setAndroidParameters(DynamicLink.AndroidParameters.Builder().setFallbackUrl(Uri.parse("")).build())
            .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
        task.addOnCompleteListener(context as Activity) { holder ->
            if (holder.isSuccessful && holder.result.shortLink != null) {
                val url = holder.result.shortLink
                val desc = eventModel.title
                val dateStr = eventModel.date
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
}
