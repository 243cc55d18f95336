package app.trading

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseContentFragment
import com.google.gson.reflect.TypeToken
import com.lannoza.R
import com.lannoza.activity.AddDepositActivity
import com.lannoza.model.EventModel
import com.lannoza.model.OpinionFilterTags
import com.lannoza.model.ScoreModel
import org.json.JSONObject
import tracking.EventTracker
import app.util.AppUtils
import app.util.Logger
import app.util.ViewStyler
import java.lang.reflect.Type
import java.text.DecimalFormat
import java.util.Collections

class TradingFragment : BaseContentFragment(), View.OnClickListener {
    private var containerLayout: LinearLayout? = null
    private var joinBtn: TextView? = null
    private var emptyText: TextView? = null
    private var quantityText: TextView? = null
    private var contestNameText: TextView? = null
    private var bowlLayout: LinearLayout? = null
    private var amount = 0f
    private var selectedEvent2: EventModel? = null
    private var boardDialog: Dialog? = null
    private var joinQuantity = 0
    private var matchData: OpinionFilterTags.OtherData? = null

    private var socket: EventTracker? = null

    private var infoText: TextView? = null
    private var descText: TextView? = null
    private var footerText: TextView? = null
    private var investText: TextView? = null
    private var balanceText: TextView? = null
    private var batsman1Name: TextView? = null
    private var batsman1Score: TextView? = null

    private var batsman2Name: TextView? = null
    private var batsman2Score: TextView? = null
    private var bowlerName: TextView? = null
    private var bowlerDesc: TextView? = null
    private var confirmButton: TextView? = null

    // Orders events by their score, highest first.
    class EventScoreComparator : Comparator<EventModel> {

        override fun compare(o1: EventModel, o2: EventModel): Int {
            val score1 = AppUtils.parseFloatSafe(o1.getScore())
            val score2 = AppUtils.parseFloatSafe(o2.getScore())
            return score2.compareTo(score1)
        }

    }

    private fun noOp() {
    }

    private fun showCommentaries(list: List<ScoreModel.Commentary>) {
        val layoutParams =
            LinearLayout.LayoutParams(50, 50)
        layoutParams.setMargins(5, 0, 5, 5)
        bowlLayout!!.removeAllViews()

        for (i in list.indices) {
            val txtView = TextView(mContext)
            txtView.layoutParams = layoutParams
            txtView.text = list.get(i).getScore()
            txtView.gravity = Gravity.CENTER
            txtView.setTextColor(mContext.getResources().getColor(R.color.textPrimary))
            txtView.setTextSize(10f)
            txtView.setTypeface(null, Typeface.BOLD)
            txtView.setBackgroundResource(R.drawable.white_fill_circul)
            bowlLayout!!.addView(txtView)
        }

    }

    private fun postScoreUpdate(eventDataValue: JSONObject) {
        try {
            (mContext as Activity).runOnUiThread {
                updateScoreViews(eventDataValue, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun logResponse(responseValue: String) {
        try {
            val jsond = JSONObject()
            jsond.put("en", responseValue)
            Logger.debug("resp", responseValue + " : " + jsond)
            socket!!.track("req", jsond)
            subscribeToResponses()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {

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

            fragmentValue.selectedEvent2!!.setOptionValue(fragmentValue.selectedEvent2!!.getOption1Value())
            fragmentValue.selectedEvent2!!.setOptionPrise(fragmentValue.selectedEvent2!!.getOption1Price())
            ViewStyler.applyRoundedBackground(
                fragmentValue.emptyText,
                10f,
                fragmentValue.mContext.getResources().getColor(R.color.selected_green)
            )
            ViewStyler.applyRoundedBackground(
                fragmentValue.contestNameText,
                10f,
                fragmentValue.mContext.getResources().getColor(R.color.lightGrey)
            )

            fragmentValue.contestNameText!!.setTextColor(
                fragmentValue.mContext.getResources().getColor(R.color.black)
            )
            fragmentValue.emptyText!!.setTextColor(
                fragmentValue.mContext.getResources().getColor(R.color.white)
            )
            verticalSeparator?.setColorFilter(
                fragmentValue.mContext.getResources().getColor(R.color.selected_green),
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

            fragmentValue.selectedEvent2!!.setOptionValue(fragmentValue.selectedEvent2!!.getOption2Value())
            fragmentValue.selectedEvent2!!.setOptionPrise(fragmentValue.selectedEvent2!!.getOption2Price())

            ViewStyler.applyRoundedBackground(
                fragmentValue.emptyText, 10f,
                fragmentValue.mContext.getResources().getColor(R.color.lightGrey)
            )
            ViewStyler.applyRoundedBackground(
                fragmentValue.contestNameText,
                10f,
                fragmentValue.mContext.getResources().getColor(R.color.selected_red)
            )
            fragmentValue.contestNameText!!.setTextColor(
                fragmentValue.mContext.getResources().getColor(R.color.white)
            )
            fragmentValue.emptyText!!.setTextColor(
                fragmentValue.mContext.getResources().getColor(R.color.black)
            )
            verticalSeparator?.setColorFilter(
                fragmentValue.mContext.getResources().getColor(R.color.selected_red),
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

        private fun updateScoreViews(eventDataValue: JSONObject, fragmentValue: TradingFragment) {
            var inningsArray = eventDataValue.optJSONArray("innings")

            if (inningsArray.length() > 0) {
                val currentScoreObj = inningsArray.getJSONObject(0)
                if (fragmentValue.matchData != null) {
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

                Collections.reverse(commentaries)
                fragmentValue.showCommentaries(commentaries)
            }


        }

        private fun onJoinClick(fragmentValue: TradingFragment, walletBal: Float, stakeAmt: View) {

            if (!AppUtils.isDateInPast(fragmentValue.selectedEvent2!!.getEndDate()) && !fragmentValue.selectedEvent2!!.getStatus()
                    .equals("hold", true)
            ) {
                if (fragmentValue.confirmButton!!.getText().toString().trim { it <= ' ' }
                        .equals("Confirm", true)
                ) {

                    if (!TextUtils.isEmpty(fragmentValue.selectedEvent2!!.getSlots()) && (AppUtils.parseIntSafe(
                            fragmentValue.selectedEvent2!!.getSlots()
                        ) > 0)
                    ) {
                        fragmentValue.boardDialog!!.dismiss()
                        fragmentValue.joinContest(fragmentValue.selectedEvent2!!)
                    } else {
                        AppUtils.showWarningSnackbar(
                            fragmentValue.mContext,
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
                        Intent(fragmentValue.mContext, AddDepositActivity::class.java).putExtra(
                            "depositAmt",
                            asInt
                        )
                    )
                }
            } else if (!AppUtils.isDateInPast(fragmentValue.selectedEvent2!!.getEndDate())) {
                AppUtils.showWarningSnackbar(
                    fragmentValue.mContext,
                    "Please wait for a while, Event is on hold."
                )
            } else {
                AppUtils.showWarningSnackbar(
                    fragmentValue.mContext,
                    "Event is closed, Please join with other contest."
                )

            }

        }


    }
}
