package app.trading

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.adapters.QtyOptionAdapter
import app.base.BaseContentFragment
import app.util.AppUtils
import app.util.ViewStyler
import com.lannoza.R
import com.lannoza.activity.AddDepositActivity
import com.lannoza.model.AvailableQtyModel
import com.lannoza.model.EventModel
import com.lannoza.session.MyApp
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Collections
import java.util.Comparator
import org.json.JSONObject

class TradingFragment : BaseContentFragment(), View.OnClickListener {

    private lateinit var selectedEvent: EventModel

    private var selectedIconRes: Int = R.drawable.opinio_yes

    private var unselectedIconRes: Int = R.drawable.opinion_yes_unselected

    private var selectedBgColor = 0

    private var selectedColor = 0

    private val availableQuantities: ArrayList<AvailableQtyModel> = ArrayList()

    private val availableQuantities2: ArrayList<AvailableQtyModel> = ArrayList()

    private var adapter2: QtyOptionAdapter? = null

    private val pollQtys: ArrayList<AvailableQtyModel> = ArrayList()

    private var highlightedEvent: EventModel? = null

    private var emptyView: TextView? = null

    private var eventsRecycler: RecyclerView? = null

    private var tradesText: TextView? = null

    private var confirmDialog: Dialog? = null

    private var contestId: String = ""

    private lateinit var contestId2: String

    private lateinit var contestType: String

    private fun showConfirmDialog(event: EventModel, responseObj: JSONObject) {
        highlightedEvent = null
        contestId2 = ""
        contestType = ""

        val entryFeeArr = floatArrayOf(
            AppUtils.parseFloatSafe(event.entryFee)
        )

        val walletAmount = AppUtils.parseFloatSafe(MatchSession.getUser().walletAmount)
        val wAmount = AppUtils.parseFloatSafe(MatchSession.getUser().winningAmount)
        val profits = AppUtils.parseFloatSafe(MatchSession.getUser().profitAmount)
        val bonus = AppUtils.parseFloatSafe(MatchSession.getUser().bonusAmount)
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

        contestId = event.id
        selectedEvent = event

        AppUtils.createDecimalFormat("00.00")
        val rupees = context.resources.getString(R.string.rs)
        val user = MatchSession.getUser()
        val totalBalance2 = AppUtils.parseFloatSafe(user.walletAmount) + AppUtils.parseFloatSafe(user.profitAmount) +
                AppUtils.parseFloatSafe(user.bonusAmount) + AppUtils.parseFloatSafe(user.winningAmount)

        confirmDialog = Dialog(context)
        confirmDialog!!.setContentView(R.layout.trading_confirm_dialog)

        // Single-element holders shared with the seek bar listeners and click handlers
        val qtyWrapper = intArrayOf(0)
        val priceWrapper = intArrayOf(0)

        availableQuantities.clear()
        availableQuantities2.clear()
        pollQtys.clear()

        val yesArray = responseObj.optJSONArray("yesCount")!!
        val noArray = responseObj.optJSONArray("noCount")!!

        for (i in 0 until yesArray.length()) {
            val item = yesArray.n(i)
            val model = PlayerSerializer.fromJson(item.toString(), AvailableQtyModel::class.java)
            if (AppUtils.parseFloatSafe(model.quantity) > 0f) {
                availableQuantities.add(model)
            }
        }

        for (i in 0 until noArray.length()) {
            val item = noArray.n(i)
            val model = PlayerSerializer.fromJson(item.toString(), AvailableQtyModel::class.java)
            if (AppUtils.parseFloatSafe(model.quantity) > 0f) {
                availableQuantities2.add(model)
            }
        }

        Collections.sort(availableQuantities, AvailableQtyComparator())
        Collections.sort(availableQuantities2, AvailableQtyComparator())

        val edtQty = confirmDialog!!.findViewById<EditText>(R.id.edtQty)
        edtQty.setText("1")

        val txtPrice = confirmDialog!!.findViewById<TextView>(R.id.txtPrice)
        txtPrice.setText("${rupees}1")

        val txtOptionYes: TextView = confirmDialog!!.findViewById(R.id.txtOptionYes)
        val txtOptionNo: TextView = confirmDialog!!.findViewById(R.id.txtOptionNo)

        txtOptionYes.setText(
            if (event.optionType == 2) event.yesOptionLabel else "Yes"
        )

        txtOptionNo.setText(
            if (event.optionType == 2) event.noOptionLabel else "No"
        )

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

        tradesText!!.setText("${AppUtils.formatAmountShort(context, event.totalTrades)} Trades")

        txtOptionYes.setOnClickListener {
            onYesSelected(
                event,
                txtOptionYes,
                txtOptionNo,
                progressDrawable as Drawable?,
                progressDrawable2 as Drawable?,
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

            if (!TextUtils.isEmpty(event.yesPrice)) {
                priceWrapper[0] =
                    AppUtils.parseFloatSafe(event.yesPrice).toInt()
                event.setSelectedPrice(event.yesPrice)
            } else {
                priceWrapper[0] = 1
                event.setSelectedPrice("1")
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

            if (!TextUtils.isEmpty(event.noPrice)) {
                priceWrapper[0] =
                    AppUtils.parseFloatSafe(event.noPrice).toInt()
                event.setSelectedPrice(event.noPrice)
            } else {
                priceWrapper[0] = 1
                event.setSelectedPrice("1")
            }
        }


        eventsRecycler!!.setLayoutManager(
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        )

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

        edtQty.addTextChangedListener(
            QtyTextWatcher(qtyWrapper, edtQty, 100000, seekQty)
        )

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


        btnJoin.setOnClickListener { v: View ->
            onConfirmClick(btnJoin, event, totalBalance2, qtyWrapper, priceWrapper, v)
        }

        val window = confirmDialog!!.getWindow()!!
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window.setBackgroundDrawableResource(android.R.color.transparent)


        confirmDialog!!.setOnDismissListener { di: DialogInterface ->
            onDismiss2(di)
        }

        confirmDialog!!.show()
    }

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
                it.updateItems(pollQtys, event.optionValue, eventsRecycler)
            }
        } else {
            emptyView!!.setVisibility(View.VISIBLE)
            eventsRecycler!!.setVisibility(View.GONE)
        }
    }

    class EventScoreComparator : Comparator<EventModel> {
        override fun compare(
            event1: EventModel,
            event2: EventModel
        ): Int {

            return java.lang.Float.compare(
                AppUtils.parseFloatSafe(event2.totalTrades),
                AppUtils.parseFloatSafe(event1.totalTrades)
            )
        }
    }

    inner class AvailableQtyComparator : Comparator<AvailableQtyModel> {
        override fun compare(
            option1: AvailableQtyModel,
            option2: AvailableQtyModel
        ): Int {
            return java.lang.Float.compare(
                AppUtils.parseFloatSafe(option1.price),
                AppUtils.parseFloatSafe(option2.price)
            )
        }
    }

    companion object
}
