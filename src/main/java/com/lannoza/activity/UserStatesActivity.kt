/*
 * Shows the signed-in user's profile header, activity counts, two pie charts and a level progress
 * panel. onCreate fills the header from the stored user, then calls loadUserStats. That request
 * fills the count labels and both charts. Only after it succeeds does it hand its data object to
 * loadLevelInfo. That second request supplies the level list, and the stats object supplies the
 * fee fields and current_level. Between them they decide the star total, the planets shown and the
 * stars still needed. The galaxy button reads levelList, currentLevel and keyList2, so it only
 * works once both responses have arrived.
 */
package com.lannoza.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lannoza.R
import com.lannoza.api.ApiManager
import app.adapters.GameStatsAdapter
import app.api.ApiResponseHandler
import app.api.ResponseListener
import app.binding.ActivityUserStatesBinding
import app.util.AppUtils
import app.util.Logger
import app.util.ViewStyler
import com.lannoza.model.GameStats
import com.lannoza.model.LevelClassModel
import com.lannoza.session.BaseActivity
import com.lannoza.session.MyApp
import org.json.JSONObject

class UserStatesActivity : BaseActivity() {

    /**
     * View binding for the whole screen; it is inflated in onCreate and must exist before either
     * network callback touches it.
     */
    private lateinit var binding: ActivityUserStatesBinding
    /**
     * Levels parsed from the level response. It is appended to and never cleared here, and its
     * order matters because setLevelIcon receives the whole list.
     */
    private var levelList: ArrayList<LevelClassModel?> = ArrayList<LevelClassModel?>()
    /**
     * Level id as text, replaced by current_level from the stats data. It is compared as a string
     * and also parsed as an Int for the next level.
     */
    private var currentLevel = "1"
    /**
     * Raw JSON text of key_list2. It stays empty until the level response arrives, and the galaxy
     * click does nothing while it is empty.
     */
    private var keyList2 = ""
    private lateinit var toolbarBack: ImageView
    private lateinit var toolbarTitle: TextView
    private lateinit var recyclerGamesStats: RecyclerView


    /**
     * Sends user_id to the level endpoint and, on a true status, parses data into levelList. It
     * sums all entry-fee fields of the stats object passed in as data into a star count, then
     * picks either the top-level layout or the current/next layout. It is called only from
     * loadUserStats, so data is always the stats payload, not the level payload.
     */
    private fun loadLevelInfo(data: JSONObject) {

        val params = JSONObject()
        params.put("user_id", prefs.getUser().userId)
        ApiResponseHandler.postJson(
            this,
            true,
            ApiManager.LEVEL_DATA,
            params,
            object : ResponseListener {
                override fun onStatus(status: String, code: Int) {}

                override fun onItem(responseData: JSONObject, code: Int) {

                    if (responseData.optBoolean("status")) {

                        val data1 = responseData.optJSONArray("data")

                        Logger.debug("resp", "getData data1: " + data1)
                        val key_list2 = responseData.optJSONArray("key_list2")
                        // The response must carry key_list2; its JSON text is kept as a string so
                        // it can be passed on as an Intent extra.
                        keyList2 = key_list2!!.toString()

                        Logger.debug("resp", "getData key_list2: $keyList2")

                        if (data1 != null) {
                            val arrayLength = data1.length()
                            // Each array element is serialised back to text and mapped to
                            // LevelClassModel with gson, in server order.
                            for (i in 0..<arrayLength) {

                                val datas = data1.getJSONObject(i)
                                val levelClassModel = gson.fromJson(
                                    datas.toString(),
                                    LevelClassModel::class.java
                                )
                                levelList.add(levelClassModel)
                            }
                            // current_level is read from the stats object passed in, not from the
                            // level response.
                            currentLevel = data.optString("current_level")

                            // Every fee goes through stringOrDefault, so a missing key (optString
                            // gives an empty string) or a JSON null (gives the text "null") counts
                            // as 0 before toFloat.
                            val entry_fee =
                                stringOrDefault(data.optString("entry_fee"), "0").toFloat()
                            val game_classic_entry_fee = stringOrDefault(
                                data.optString("game_classic_entry_fee"), "0"
                            ).toFloat()
                            val game_point_entry_fee = stringOrDefault(
                                data.optString("game_point_entry_fee"), "0"
                            ).toFloat()
                            val game_fast_entry_fee = stringOrDefault(
                                data.optString("game_fast_entry_fee"), "0"
                            ).toFloat()
                            val game_power_entry_fee = stringOrDefault(
                                data.optString("game_power_entry_fee"), "0"
                            ).toFloat()
                            val game_call_break_entry_fee = stringOrDefault(
                                data.optString("game_call_break_entry_fee"), "0"
                            ).toFloat()
                            val game_rummy_entry_fee = stringOrDefault(
                                data.optString("game_rummy_entry_fee"), "0"
                            ).toFloat()
                            val game_poker_entry_fee = stringOrDefault(
                                data.optString("game_poker_entry_fee"), "0"
                            ).toFloat()
                            val game_win_3_pati_entry_fee = stringOrDefault(
                                data.optString("game_win_3_pati_entry_fee"), "0"
                            ).toFloat()
                            val mvp_entry_fee = stringOrDefault(
                                data.optString("mvp_entry_fee"), "0"
                            ).toFloat()

                            val trade_entry_fee =
                                stringOrDefault(data.optString("trade_entry_fee"), "0").toFloat()

                            val trade_board_entry_fee =
                                stringOrDefault(data.optString("trade_board_entry_fee"), "0").toFloat()

                            // All twelve fee fields are simply added up. For example, fees of 100,
                            // 45 and 100 with the rest 0 give totalFee 245.
                            var totalFee1 = entry_fee + game_classic_entry_fee
                            var totalFee = totalFee1 + game_point_entry_fee

                            totalFee += game_fast_entry_fee
                            totalFee += game_power_entry_fee
                            totalFee += game_call_break_entry_fee
                            totalFee += game_rummy_entry_fee
                            totalFee += game_poker_entry_fee
                            totalFee += game_win_3_pati_entry_fee
                            totalFee += mvp_entry_fee
                            totalFee += trade_entry_fee
                            totalFee += trade_board_entry_fee

                            // One star for every 10 of total entry fees
                            val totalStars = totalFee / 10

                            // Two decimals at most, so 245 / 10 shows as "24.5" and 250 / 10 shows
                            // as "25".
                            binding.txtStarInGalaxy.text =
                                AppUtils.createDecimalFormat("#.##").format(totalStars)

                            // Stays 0 if no level matches currentLevel.
                            var neededToUpdate = 0f
                            // Levels match currentLevel by case-insensitive string equality. The
                            // last match wins, and the value is that level's maxStar minus
                            // totalStars: a maxStar of 50 with 24.5 stars gives 25.5.
                            for (i in levelList.indices) {
                                val levelClassModel = levelList.get(i)
                                if (currentLevel.equals(
                                        levelClassModel!!.level,
                                        ignoreCase = true
                                    )
                                ) {
                                    neededToUpdate = (levelClassModel.maxStar.toFloat() - totalStars)
                                }
                            }

                            // Selecting the text view is what lets a marquee-style TextView scroll
                            // its text.
                            binding.txtNeedStars.setSelected(true)

                            // Levels are treated as numbered 1 to n, so a currentLevel equal to
                            // the list size means the top level. With 5 levels and current "5",
                            // only the next-planet slot is used, showing the current planet, and
                            // the centre and first layouts are hidden.
                            if (currentLevel == levelList.size.toString()) {
                                AppUtils.setLevelIcon(
                                    context,
                                    levelList,
                                    binding.imgNextPlanet,
                                    binding.txtNextPlanet,
                                    currentLevel
                                )
                                binding.txtNextLbl.text = "You are at"
                                binding.txtNeedStars.text = "You reached to highest level of galaxy."

                                binding.layCenter.visibility = View.GONE
                                binding.layFirst.visibility = View.GONE
                            } else {
                                AppUtils.setLevelIcon(
                                    context,
                                    levelList,
                                    binding.imgCurrentPlanet,
                                    binding.txtCurrentPlanet,
                                    currentLevel
                                )
                                // The next level id is derived by integer increment, so current
                                // "2" shows level "3" as the destination.
                                AppUtils.setLevelIcon(
                                    context,
                                    levelList,
                                    binding.imgNextPlanet,
                                    binding.txtNextPlanet,
                                    (currentLevel.toInt() + 1).toString()
                                )
                                binding.txtCurrentLbl.text = "You are at"
                                binding.txtNextLbl.text = "Next Destination"
                                binding.txtNeedStars.text =
                                    "You need " + AppUtils.createDecimalFormat("#.##").format(
                                        neededToUpdate
                                    ) + " stars to reach next destination"

                                // The centre layout is set visible here because the top-level
                                // branch hides it.
                                binding.layCenter.visibility = View.VISIBLE

                                Glide.with(context)
                                    .load(R.drawable.smoke_rocket)
                                    .placeholder(R.drawable.earth)
                                    .error(R.drawable.earth)
                                    .into(binding.imgShuttleSmoke)

                                Glide.with(context)
                                    .load(R.drawable.space_shuttle)
                                    .placeholder(R.drawable.earth)
                                    .error(R.drawable.earth)
                                    .into(binding.imgShuttle)

                                // Full turn about the view's own centre (0.5 of width and height).
                                // It takes 15000 ms per turn and repeats forever.
                                val rotate = RotateAnimation(
                                    0f, 360f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f
                                )
                                rotate.setDuration(15000)
                                rotate.setRepeatCount(Animation.INFINITE)
                                // One animation object drives both planets, so they rotate in
                                // step.
                                binding.imgCurrentPlanet.startAnimation(rotate)
                                binding.imgNextPlanet.startAnimation(rotate)
                            }
                        }
                    }
                }
            }
        )

    }

    /**
     * Sends user_id to the stats endpoint and, on a true status with a data object, fills the
     * count labels and the two charts. It builds the horizontal game list, then chains
     * loadLevelInfo with the same data object.
     */
    private fun loadUserStats() {
        val params = JSONObject()
        params.put("user_id", prefs.getUser().userId)
        ApiResponseHandler.postJson(
            this,
            true,
            ApiManager.USER_STATS,
            params,
            object : ResponseListener {
                override fun onStatus(status: String, code: Int) {}

                override fun onItem(responseData: JSONObject, code: Int) {

                    Logger.debug("resp", "getStatsData: $responseData")
                    if (responseData.optBoolean("status")) {

                        val data = responseData.optJSONObject("data")
                        if (data!=null){

                            // join_cnt and free_cnt are parsed as Int because the paid count is
                            // derived from them. A non-numeric value would throw here.
                            val join_cnt =
                                stringOrDefault(data.optString("join_cnt"), "0").toInt()
                            val free_cnt =
                                stringOrDefault(data.optString("free_cnt"), "0").toInt()

                            val seri_cnt = stringOrDefault(data.optString("seri_cnt"), "0")
                            val match_cnt = stringOrDefault(data.optString("match_cnt"), "0")

                            // Paid contests are total joins minus free joins: join_cnt 10 and
                            // free_cnt 4 give "6".
                            val paid_cnt = (join_cnt - free_cnt).toString()

                            val paidCount = stringOrDefault(paid_cnt, "0")
                            val freeCount = stringOrDefault(data.optString("free_cnt"), "0")

                            val tradeCount =
                                stringOrDefault(data.optString("trade_join_cnt"), "0")
                            val conTradeCount =
                                stringOrDefault(data.optString("trade_board_join_cnt"), "0")

                            binding.txtSeriesCnt.text = seri_cnt
                            binding.txtMatchCnt.text = match_cnt
                            binding.txtFreeConCnt.text = freeCount
                            binding.txtPaidConCnt.text = paidCount

                            binding.txtTradeCnt.text = tradeCount
                            binding.txtConTradeCnt.text = conTradeCount

                            // The pair is turned into percentages of its own total. Paid 6 and
                            // free 4 give 60 and 40. A zero total yields 0 for both instead of
                            // dividing by zero.
                            val fantasyTotal = (paidCount.toFloat() + freeCount.toFloat())

                            val fantasyPaid: Float = if (fantasyTotal > 0f) (paidCount.toFloat() / fantasyTotal) else 0f
                            val fantasyFree: Float = if (fantasyTotal > 0f) (freeCount.toFloat() / fantasyTotal) else 0f

                            val fantasyPaidEntry: Float = 100 * (fantasyPaid)
                            val fantasyFreeEntry: Float = 100 * (fantasyFree)

                            // Free goes first, matching the first colour and the viewFree swatch
                            // in drawFantasyChart.
                            drawFantasyChart(fantasyFreeEntry, fantasyPaidEntry)

                            // Same percentage split for trade and contest-trade joins, for example
                            // 3 and 1 give 75 and 25.
                            val tradeTotal = (tradeCount.toFloat() + conTradeCount.toFloat())

                            val tradeCounts: Float = if (tradeTotal > 0f) (tradeCount.toFloat() / tradeTotal) else 0f
                            val conTradeCounts: Float = if (tradeTotal > 0f) (conTradeCount.toFloat() / tradeTotal) else 0f

                            val tradeCountsPer: Float = 100 * (tradeCounts)
                            val conTradeCountsPer: Float = 100 * (conTradeCounts)

                            drawTradeChart(tradeCountsPer, conTradeCountsPer)

                            val gameArray = data.optJSONArray("games_data")

                            var playedCount = 0

                            // The list and adapter are set up only when games_data has items.
                            // Otherwise the RecyclerView keeps whatever it had, and the played
                            // count shows 0.
                            if (gameArray != null && gameArray.length() > 0) {

                                val game_list = ArrayList<GameStats>()

                                val arrayLength = gameArray.length()
                                for (i in 0..<arrayLength) {
                                    val gameData = gameArray.optJSONObject(i)
                                    val games_data = gson.fromJson(
                                        gameData.toString(),
                                        GameStats::class.java
                                    )

                                    // Each game's joinCnt is added to the played total. With joins
                                    // of 5, 0 and 7 the label reads "12".
                                    val gameCount = games_data.joinCnt.toInt()
                                    playedCount += gameCount
                                    game_list.add(games_data)
                                }

                                recyclerGamesStats.setLayoutManager(
                                    LinearLayoutManager(
                                        this@UserStatesActivity,
                                        LinearLayoutManager.HORIZONTAL,
                                        false
                                    )
                                )

                                val gamesAdapter = GameStatsAdapter(this@UserStatesActivity, game_list)
                                recyclerGamesStats.setAdapter(gamesAdapter)
                            }

                            val playedCounts = stringOrDefault(playedCount.toString(), "0")

                            binding.txtPlayedGame.text = playedCounts

                            // Level info is requested only after stats succeed, because its star
                            // total is built from fee fields in this same data object.
                            loadLevelInfo(data)
                        }
                    }
                }
            }
        )
    }

    /**
     * Draws a two-slice pie of free versus paid percentages on pieChartFantasy. The chart's legend
     * is off, and the two swatch views are painted with the same colours in the same order, so
     * slice one is free and slice two is paid.
     */
    private fun drawFantasyChart(freePer: Float, paidPer: Float) {

        val entries: ArrayList<PieEntry> = ArrayList<PieEntry>()

        val colors: MutableList<Int> = ArrayList<Int>()
        colors.add(ContextCompat.getColor(context, R.color.upi_color))
        colors.add(ContextCompat.getColor(context, R.color.card_color))

        // Labels are empty so only the numeric values are drawn on the slices.
        entries.add(PieEntry(freePer, ""))
        entries.add(PieEntry(paidPer, ""))

        ViewStyler.setRoundedBackground(binding.viewFree, 20f, colors[0])
        ViewStyler.setRoundedBackground(binding.viewPaid, 20f, colors[1])

        val dataSet = PieDataSet(entries, "")
        dataSet.setValueTextSize(9f)
        dataSet.setColors(colors)

        val pieData = PieData(dataSet)
        pieData.setDrawValues(true)
        // With percent mode on, the chart passes each slice's share of the total to the formatter.
        // Inputs of 60 and 40 therefore print as "60.0%" and "40.0%".
        pieData.setValueFormatter(PercentFormatter())
        pieData.setValueTextColor(resources.getColor(R.color.black))

        val legend = binding.pieChartFantasy.getLegend()
        legend.setEnabled(false)

        binding.pieChartFantasy.centerText = "Fantasy\nStats"
        binding.pieChartFantasy.setCenterTextSize(12f)
        binding.pieChartFantasy.setCenterTextColor(Color.BLACK)

        binding.pieChartFantasy.setEntryLabelColor(Color.BLACK)
        binding.pieChartFantasy.setUsePercentValues(true)
        binding.pieChartFantasy.getDescription().setEnabled(false)
        binding.pieChartFantasy.setDrawEntryLabels(true)
        // Tapping, rotation, drag and gesture callbacks are all turned off, so the chart is
        // display-only.
        binding.pieChartFantasy.setHighlightPerTapEnabled(false)
        binding.pieChartFantasy.setClickable(false)
        binding.pieChartFantasy.setLongClickable(false)
        binding.pieChartFantasy.setDragDecelerationEnabled(false)
        binding.pieChartFantasy.setRotationEnabled(false)
        binding.pieChartFantasy.onChartGestureListener = null

        // Setting data and then invalidating forces a redraw with the new slices.
        binding.pieChartFantasy.setData(pieData)
        binding.pieChartFantasy.invalidate()
    }

    /**
     * Same construction as drawFantasyChart, on pieChartTrade. Slice one and the viewTrade swatch
     * are trade joins; slice two and viewCT are contest-trade joins.
     */
    private fun drawTradeChart(tradePer: Float, conTradePer: Float) {

        val entries: ArrayList<PieEntry> = ArrayList<PieEntry>()

        val colors: MutableList<Int> = ArrayList<Int>()
        colors.add(ContextCompat.getColor(context, R.color.upi_color))
        colors.add(ContextCompat.getColor(context, R.color.card_color))

        entries.add(PieEntry(tradePer, ""))
        entries.add(PieEntry(conTradePer, ""))

        ViewStyler.setRoundedBackground(binding.viewTrade, 20f, colors[0])
        ViewStyler.setRoundedBackground(binding.viewCT, 20f, colors[1])

        val dataSet = PieDataSet(entries, "")
        dataSet.setValueTextSize(9f)
        dataSet.setColors(colors)

        val pieData = PieData(dataSet)
        pieData.setDrawValues(true)
        pieData.setValueFormatter(PercentFormatter())
        pieData.setValueTextColor(resources.getColor(R.color.black))

        val legend = binding.pieChartTrade.getLegend()
        legend.setEnabled(false)

        binding.pieChartTrade.centerText = "Trade\nStats"
        binding.pieChartTrade.setCenterTextSize(12f)
        binding.pieChartTrade.setCenterTextColor(Color.BLACK)

        binding.pieChartTrade.setEntryLabelColor(Color.BLACK)
        binding.pieChartTrade.setUsePercentValues(true)
        binding.pieChartTrade.getDescription().setEnabled(false)
        binding.pieChartTrade.setDrawEntryLabels(true)
        binding.pieChartTrade.setHighlightPerTapEnabled(false)
        binding.pieChartTrade.setClickable(false)
        binding.pieChartTrade.setLongClickable(false)
        binding.pieChartTrade.setDragDecelerationEnabled(false)
        binding.pieChartTrade.setRotationEnabled(false)
        binding.pieChartTrade.onChartGestureListener = null

        binding.pieChartTrade.setData(pieData)
        binding.pieChartTrade.invalidate()
    }

    /**
     * Builds the screen from the binding and fills the profile header from the stored user if one
     * exists. It wires the back, edit-profile and galaxy actions, then starts the stats request
     * that drives the rest of the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivityUserStatesBinding.inflate(getLayoutInflater())
        setContentView(binding.getRoot())

        // These views are fetched by id rather than from the binding; the !! makes a missing id
        // fail at once in onCreate.
        toolbarBack = findViewById(R.id.toolbar_back)!!
        recyclerGamesStats = findViewById(R.id.recyclerGamesStats)!!
        toolbarTitle = findViewById(R.id.toolbar_title)!!

        toolbarTitle.text = "User Stats"

        toolbarBack.setOnClickListener(View.OnClickListener { view: View? ->
            finish()
        })

        val ubean = prefs.getUser()

        // Header fields are filled only when a stored user exists; otherwise they keep their
        // layout defaults.
        if (ubean != null) {
            AppUtils.loadCircleImage(
                context,
                binding.profileImg,
                MyApp.imageBase + MyApp.userImagePath,
                ubean.imageUrl,
                R.drawable.user_image_place
            )

            binding.profileName.text = ubean.name
            binding.profileTag.text = "@" + ubean.userName
            // Follower and following counts go through formatCompactNumber before display.
            binding.followers.text =
                AppUtils.formatCompactNumber(
                    context,
                    ubean.followersCount
                )
            binding.following.text =
                AppUtils.formatCompactNumber(
                    context,
                    ubean.followingCount
                )
        }

        // Returns the Intent that opened this screen, with isProfile set to true and RESULT_OK, so
        // the caller can tell an edit-profile request from a plain back.
        binding.layEditProfile.setOnClickListener(View.OnClickListener { view: View? ->
            val intent = getIntent()
            intent.putExtra("isProfile", true)
            setResult(RESULT_OK, intent)
            finish()
        })

        // An empty keyList2 means the level response has not arrived, so the click is ignored.
        binding.layGalaxy.setOnClickListener(View.OnClickListener { view: View? ->
            if (!TextUtils.isEmpty(keyList2)) {
                // levelList is sent as gson JSON text and currentLevel as its string id.
                val intent = Intent(this, ClassificationActivity::class.java)
                    .putExtra("current_level", currentLevel)
                    .putExtra("levelList", gson.toJson(levelList))
                    .putExtra("key_list2", keyList2)
                // totalStars is passed as the already-formatted label text, for example "24.5",
                // not as a number.
                startActivity(intent.putExtra("totalStars", binding.txtStarInGalaxy.text.toString()))
            }
        })

        // This is the only entry point for network loading; level loading hangs off its success.
        loadUserStats()
    }

    /**
     * Renders chart values with one decimal and a percent sign, so 33.333 becomes "33.3%".
     * String.format uses the default locale, so the decimal separator follows the device.
     */
    inner class PercentFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return String.format("%.1f%%", value)
        }
    }

    /**
     * Returns value unless it is null, empty or the literal text "null", which is what optString
     * yields for a JSON null. For example, "" gives "0" and "12" stays "12".
     */
    private fun stringOrDefault(value: String?, default: String): String {
        return if (value != null && !value.isEmpty() && value != "null") {
            value
        } else {
            default
        }
    }
}
