package app.trading

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.QtyOptionAdapter
import app.base.BaseContentFragment
import app.util.AppUtils
import app.util.ViewStyler
import com.lannoza.R
import com.lannoza.activity.AddDepositActivity
import com.lannoza.model.AvailableQtyModel
import com.lannoza.model.EventModel

internal class TradingFragment : BaseContentFragment(), View.OnClickListener {
    private var callback: TradeBoardFragment? = null
    private var selectedEvent: EventModel? = null
    private var footerLayout: LinearLayout? = null

    private var bannerImage: ImageView? = null
    private var selectedColor: Int = 0
    private var selectedBgColor: Int = 0
    private var adapter2: QtyOptionAdapter? = null
    private var headerText: TextView? = null
    private var eventTime: TextView? = null
    private var confirmDialog: Dialog? = null
    private var eventsRecycler: RecyclerView? = null
    private var balanceText: TextView? = null
    private var emptyView: TextView? = null
    private var seekBar: SeekBar? = null
    private var joinQuantity: Int = 0
    private var amount: Float = 0f
    private var swipeRefresh: SwipeRefreshLayout? = null
    private var eventIndicator: View? = null
    private var allEvents: ArrayList<EventModel>? = null
    private var activeFragment: Fragment? = null
    private var currentTabType: String = "1"
    private var selectedIconRes: Int = R.drawable.opinio_yes
    private var unselectedIconRes: Int = R.drawable.opinion_yes_unselected
    private var contestId: String = ""
    private val availableQuantities = ArrayList<AvailableQtyModel>()
    private val pollQtys = ArrayList<AvailableQtyModel>()
    private val optionViews: Array<TextView?> = arrayOfNulls(0)
    private val editable: Boolean = false

    companion object

    private fun applyQuantity(progressMin: SeekBar, progressMax: SeekBar, qtyModel: AvailableQtyModel) {
        progressMin.progress = qtyModel.jnAmount.toInt()
        progressMax.progress = qtyModel.totalJoinCnt.toInt()
    }

    private fun onQuantityEditorAction(editText: EditText, view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(mContext as Activity)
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

    private fun onConfirmClick(actionText: TextView, model: EventModel, walletBalance: Float, qty: IntArray, price: IntArray, view: View?) {
        val buttonLabel = actionText.text.toString().trim { it <= ' ' }
        if (buttonLabel.equals("Confirm", ignoreCase = true)) {
            if (TextUtils.isEmpty(model.quantity) || AppUtils.parseIntSafe(model.quantity) <= 0) {
                AppUtils.warningSnackbar(mContext, "Select contest quantity")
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
                startActivity(Intent(mContext, AddDepositActivity::class.java).putExtra("depositAmt", depositAmount))
            }
        }
    }

    private fun onDismiss2(dialog: DialogInterface?) {
        contestId = ""
        selectedEvent = null
    }

    private fun onYesSelected(model: EventModel, yesText: TextView, noText: TextView, yesBg: Drawable?, noBg: Drawable?, qtyText: EditText, view: View?) {
        model.setOptionValue("Yes")
        selectedIconRes = R.drawable.opinion_yes_selected
        unselectedIconRes = R.drawable.opinion_yes_unselected
        selectedColor = mContext.resources.getColor(R.color.selected_green)
        selectedBgColor = mContext.resources.getColor(R.color.selected_green)

        ViewStyler.applyCornerBackground(yesText, 10.0f, mContext.resources.getColor(R.color.selected_green))
        ViewStyler.applyCornerBackground(noText, 10.0f, mContext.resources.getColor(R.color.appBackground))
        noText.setTextColor(mContext.resources.getColor(R.color.black))
        yesText.setTextColor(mContext.resources.getColor(R.color.white))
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
}
