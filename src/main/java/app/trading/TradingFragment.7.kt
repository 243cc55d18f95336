package app.trading

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import com.lannoza.R
import com.lannoza.activity.AddDepositActivity
import com.lannoza.model.EventModel
import com.lannoza.model.UserModel
import com.lannoza.session.MyApp

import de.hdodenhof.circleimageview.CircleImageView
import java.text.DecimalFormat
import java.util.ArrayList

import app.base.BaseContentFragment
import app.util.AppUtils
import app.util.ViewStyler

class TradingFragment : BaseContentFragment(), View.OnClickListener {

    // Views
    private lateinit var contentLayout:  LinearLayout
    private lateinit var emptyText:      TextView
    private var titleText: TextView? = null
    private var subtitleText: TextView? = null
    private var headerText: TextView? = null
    private var infoText: TextView? = null
    private var statusText: TextView? = null
    private var countText: TextView? = null
    private var labelText: TextView? = null
    private var footerText: TextView? = null
    private var cardView: CardView? = null

    private var totalAmount: Float = 0f
    private var joinQuantity: Int = 0
    private lateinit var bannerImage: ImageView

    private lateinit var dataHolder: LiveEventFragment

    // Adapters / Data
    private var contestList: ArrayList<EventModel>? = null

    // Dialogs
    private var progressDialog: Dialog? = null

    // State
    private var contestType: String? = null
    private var pageNo = 0

    private var selectedEvent2: EventModel? = null

    private var confirmBtn: TextView? = null
    private var seekQty: SeekBar? = null
    private var txtTrades: TextView? = null

    private var selectedTab = 0
    private var selectedOptionBg = R.drawable.opinio_yes
    private var unselectedOptionBg = R.drawable.opinion_yes_unselected

    private lateinit var layInfo: LinearLayout
    private var txtOption1Text: TextView? = null
    private var txtOption2Text: TextView? = null

    private var layFilter: LinearLayout? = null
    private var layTabs: LinearLayout? = null

    private fun showConfirmTradeDialog(eventModel: EventModel) {
            val editEntryPrice = floatArrayOf(AppUtils.parseFloatSafe(eventModel.getEntryPrice()))

            val depositBal   = AppUtils.parseFloatSafe(prefs.getUser().depositBalance)
            val withdrawBal  = AppUtils.parseFloatSafe(prefs.getUser().withdrawableBalance)
            val winningBal   = AppUtils.parseFloatSafe(prefs.getUser().winningBalance)
            val totalBalance = depositBal + AppUtils.parseFloatSafe(prefs.getUser().bonusBalance) + winningBal + withdrawBal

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
            val totalBal   = AppUtils.parseFloatSafe(user.depositBalance) +
                    AppUtils.parseFloatSafe(user.winningBalance) +
                    AppUtils.parseFloatSafe(user.bonusBalance) +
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

            txtOption1Text!!.text = "${selectedEvent2!!.option1Name} | $rs${selectedEvent2!!.option1Price}"
            txtOption2Text!!.text = "${selectedEvent2!!.option2Name} | $rs${selectedEvent2!!.option2Price}"

            val layerDrawable = seekQty!!.progressDrawable as LayerDrawable
            val drawableProgress: Drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress)

            if (!TextUtils.isEmpty(selectedEvent2!!.team1Logo)) {
                AppUtils.loadCircleImage(
                    context,
                    imgTeam1,
                    "${MyApp.imageBase}${MyApp.documentsPath}",
                    selectedEvent2!!.team1Logo,
                    R.drawable.team_loading
                )
            } else imgTeam1.setImageResource(R.drawable.team_loading)

            if (!TextUtils.isEmpty(selectedEvent2!!.team2Logo)) {
                AppUtils.loadCircleImage(
                    context,
                    imgTeam2,
                    "${MyApp.imageBase}${MyApp.documentsPath}",
                    selectedEvent2!!.team2Logo,
                    R.drawable.team_loading
                )
            } else imgTeam2.setImageResource(R.drawable.team_loading)

            txtTeamName.text = selectedEvent2!!.team1Name + " vs " + selectedEvent2!!.team2Name

            ViewStyler.setRoundedBackground(layTeams, 50f, context.resources.getColor(R.color.appBackground))

            txtConfirmLbl.text = "(₹${selectedEvent2!!.entryPrice} = 1 Slot)"
            txtConTitle.text   = selectedEvent2!!.contestTitle
            txtDesc.text       = selectedEvent2!!.description
            txtTrades!!.text   = AppUtils.formatAmountShort(context, selectedEvent2!!.volume) + " Trades"

            if (!AppUtils.isDateInPast(selectedEvent2!!.status)) {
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
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, b: Boolean) {
                    joinQuantity = progress
                    edtQty.setText("$joinQuantity")
                    selectedEvent2!!.con_join_qty = "$joinQuantity"
                    val ticketPrice = totalAmount * joinQuantity
                    txtInvest.text = "$rs${df.format(ticketPrice)}"

                    var volume = ""
                    if (selectedEvent2!!.option1Price.equals(selectedEvent2!!.option1Label, true)) {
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
                txtOption1Text!!.setBackgroundResource(selectedOptionBg)
                txtOption2Text!!.setBackgroundResource(unselectedOptionBg)
                drawableProgress.setTint(txtOption1Text!!.currentTextColor)
                val ticketPrice = totalAmount * joinQuantity
                txtInvest.text = "$rs${df.format(ticketPrice)}"
                txtGet.text    = "$rs${df.format(ticketPrice * selectedEvent2!!.option1Price.toFloat())}"
                edtQty.setSelection(edtQty.text.length)
            }
            txtOption2Text!!.setOnClickListener {
                txtOption2Text!!.setBackgroundResource(selectedOptionBg)
                txtOption1Text!!.setBackgroundResource(unselectedOptionBg)
                drawableProgress.setTint(txtOption2Text!!.currentTextColor)
                val ticketPrice = totalAmount * joinQuantity
                txtInvest.text = "$rs${df.format(ticketPrice)}"
                txtGet.text    = "$rs${df.format(ticketPrice * selectedEvent2!!.option2Price.toFloat())}"
                edtQty.setSelection(edtQty.text.length)
            }

            // ----- Initial state -----
            seekQty!!.progress = 10
            txt10.performClick()

            if (selectedEvent2!!.option1Name.equals(selectedEvent2!!.option2Label, true)) {
                txtOption1Text!!.performClick()
            } else {
                txtOption2Text!!.performClick()
            }

            // ----- Confirm button -----
            confirmBtn!!.setOnClickListener {
                if (totalBal < joinQuantity * totalAmount) {
                    AppUtils.showToast(context, "Insufficient Balance")
                } else {
                    hideKeyboard(context as Activity)
                    progressDialog!!.dismiss()
                }
            }

            val window: Window = progressDialog!!.window!!
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            progressDialog!!.show()
        }

}
