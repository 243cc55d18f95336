/*
 * Lets the user choose up to four backup players from the match's players who are not already in
 * the main team, posts them to the server and returns a result to the caller. onCreate fills the
 * fixed backupSlots list and the checkSelect map of player ids, takes players from the stored
 * lineup or fetches them with getData, and groups them into lineupSections for LineupAdapter. Taps
 * in the lineup list or the backup grid go through toggleBackupPlayer, which edits checkSelect and
 * repacks backupSlots; both adapters read these shared lists, so each change is followed by
 * notifyDataSetChanged. Three header toggles pick the one comparator sortLineup applies to each
 * team list. A countdown to the match date runs alongside, and when it ends a sheet closes the
 * screen with a time-over flag.
 */
package com.lannoza.activity

import app.adapters.BackupPlayerAdapter
import app.adapters.LineupAdapter
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiResponseHandler
import app.api.ResponseListener
import app.base.BaseContentFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lannoza.R
import com.lannoza.api.ApiManager
import com.lannoza.model.LineupMainModel
import com.lannoza.model.PlayerModel
import com.lannoza.session.BaseActivity
import com.lannoza.session.MyApp
import de.hdodenhof.circleimageview.CircleImageView
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.ParseException
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.util.AppUtils
import app.util.Logger
import app.util.RecyclerStateListener

class BackupPlayerActivity : BaseActivity() {
    /**
     * Serves as the pick limit, the number of entries the slot list is padded to and the column
     * count of the backup grid, so changing it changes all three together.
     */
    private val maxBackupPlayers = 4
    /**
     * Candidates shown in the lineup: the match's players minus those already in the main team;
     * buildLineupSections reads only this list.
     */
    private var allPlayers: ArrayList<PlayerModel>? = null
    /**
     * Main-team players from the caller; their ids are removed from allPlayers and checkSelect so
     * they cannot be chosen as backups.
     */
    private var selectedPlayers: ArrayList<PlayerModel>? = null
    /**
     * Backups chosen earlier, passed optionally; used only to seed backupSlots and the 1 marks in
     * checkSelect.
     */
    private var selectedBackupPlayers: ArrayList<PlayerModel>? = null
    /**
     * Selection state by player id: 1 means the player sits in a backup slot, 0 means it does not.
     * Main-team ids are removed, so a lookup for them gives null, which the checks here treat like
     * 0.
     */
    lateinit var checkSelect: HashMap<String, Int>
    /**
     * Rows for the lineup list, alternating header and player rows; the same list object is handed
     * to LineupAdapter, so changes show after notifyDataSetChanged.
     */
    private var lineupSections: ArrayList<LineupMainModel>? = null
    private var lineupAdapter: LineupAdapter? = null
    private var backupAdapter: BackupPlayerAdapter? = null
    /**
     * Slot list shared with BackupPlayerAdapter; fillBackupSlots clears and refills it in place so
     * the adapter keeps the same reference.
     */
    private var backupSlots: ArrayList<PlayerModel>? = null
    private lateinit var backupRecycler: RecyclerView
    private lateinit var mainLineupRecycler: RecyclerView
    private var teamCreateType = 2
    private lateinit var titleView: TextView
    private lateinit var pointButton: TextView
    private lateinit var selByButton: TextView
    private var tempTeamId = ""
    private var contestData = ""
    private lateinit var team1Image: CircleImageView
    private lateinit var team2Image: CircleImageView
    private lateinit var team1NameView: TextView
    private lateinit var team2NameView: TextView
    private lateinit var selByLayout: LinearLayout
    private lateinit var timeView: TextView
    private var isMore = false
    private lateinit var battingOrderLayout: LinearLayout
    /**
     * Sort state per header: 1 and -1 select a direction, 0 means inactive. Tapping a header makes
     * it non-zero and zeroes the other two; sortLineup checks avg point first, then batting order,
     * then selected-by.
     */
    private var battingOrderSort = 0
    private lateinit var battingOrderView: TextView
    private lateinit var avgPointLayout: LinearLayout
    private var avgPointSort = 0
    private lateinit var selectAvgPointView: TextView
    private var selectBySort = 0
    private lateinit var selectByView: TextView
    /**
     * Keeps showBackupDialog from opening the time-over sheet more than once.
     */
    private var dialogShown = false
    private var backupDialog: BottomSheetDialog? = null
    /**
     * Milliseconds from now until the match date; keeps its previous value, 0 on the first run,
     * when the date cannot be parsed.
     */
    private var timeDiffMillis: Long = 0
    private var countDownTimer: CountDownTimer? = null
    private lateinit var saveBackupView: TextView
    private lateinit var imgBackView: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup_player)

        // The launching intent must carry selected_player, temp_team_id and contestData; a missing
        // one throws here through the cast or the !! below.
        selectedPlayers = getIntent().getSerializableExtra("selected_player") as ArrayList<PlayerModel>
        if (getIntent().hasExtra("selected_backup_player")) {
            selectedBackupPlayers = getIntent().getSerializableExtra("selected_backup_player") as ArrayList<PlayerModel>
        }
        tempTeamId = getIntent().getStringExtra("temp_team_id")!!
        contestData = getIntent().getStringExtra("contestData")!!
        teamCreateType = getIntent().getIntExtra("teamCreateType", 2)
        isMore = getIntent().getBooleanExtra("isMore", false)

        team1Image = findViewById(R.id.imgTeam1)
        team2Image = findViewById(R.id.imgTeam2)
        team1NameView = findViewById(R.id.team1_name)
        team2NameView = findViewById(R.id.team2_name)
        selByLayout = findViewById(R.id.laySelBy)
        avgPointLayout = findViewById(R.id.layAvgPoint)
        battingOrderLayout = findViewById(R.id.layBattingOrder)
        mainLineupRecycler = findViewById(R.id.recyclerMainLineup)
        pointButton = findViewById(R.id.txtPointBtn)
        battingOrderView = findViewById(R.id.select_batting_order)
        selectAvgPointView = findViewById(R.id.select_avg_point)
        selectByView = findViewById(R.id.select_by)
        selByButton = findViewById(R.id.txtSelByBtn)
        titleView = findViewById(R.id.txtTitle)
        imgBackView = findViewById(R.id.imgBack)
        backupRecycler = findViewById(R.id.recyclerBackup)
        saveBackupView = findViewById(R.id.txtSaveBackup)
        timeView = findViewById(R.id.txtTime)

        // Starting sort is ascending batting order, with the other two headers inactive.
        selectBySort = 0
        avgPointSort = 0
        battingOrderSort = 1
        val colorPrimary = context.getResources().getColor(R.color.black)
        val white = context.getResources().getColor(R.color.white)
        val match = prefs.getMatch()
        // Slots and the selection map are created before the adapters that share them are built.
        backupSlots = ArrayList<PlayerModel>()
        this.allPlayers = ArrayList<PlayerModel>()
        checkSelect = HashMap<String, Int>()

        // When cached lineup players exist they are used directly; otherwise getData fetches them
        // and does the same setup in its callback.
        val players = prefs.getLineupPlayers()
        // Backup slots always hold maxBackupPlayers entries; an empty PlayerModel marks a free slot
        if (selectedBackupPlayers != null && selectedBackupPlayers!!.size > 0) {
            val backupCount = selectedBackupPlayers?.size ?: 0
            for (i in 0..<backupCount) {
                backupSlots?.add(selectedBackupPlayers!!.get(i))
            }
            // Pads the remaining slots with empty entries; for example two saved backups A and B
            // give [A, B, empty, empty].
            var i = backupCount
            while (i < maxBackupPlayers) {
                backupSlots?.add(PlayerModel())
                i++
            }
        } else {
            for (i in 0..<maxBackupPlayers) {
                backupSlots!!.add(PlayerModel())
            }
        }

        AppUtils.loadCircleImage(
            context,
            team1Image,
            MyApp.imageBase + MyApp.documentsPath,
            match.team1Image,
            R.drawable.team_loading
        )
        AppUtils.loadCircleImage(
            context,
            team2Image,
            MyApp.imageBase + MyApp.documentsPath,
            match.team2Image,
            R.drawable.team_loading
        )
        team1NameView.setText(match.team1Name)
        team2NameView.setText(match.team2Name)

        lineupSections = ArrayList<LineupMainModel>()
        // Mutable holder shared by the two tab listeners: true for the points tab, false for the
        // selected-by tab; the value is forwarded to the adapter through setShowSubstitutes.
        val isPoint = AtomicBoolean(true)

        // One grid column per slot, so all backup slots sit in a single row.
        backupRecycler.setLayoutManager(GridLayoutManager(this, maxBackupPlayers))
        // Tapping a backup slot goes through the same toggle as tapping a player in the lineup
        // list.
        backupAdapter = BackupPlayerAdapter(this, backupSlots!!, object : BackupPlayerAdapter.OnPlayerClickListener {
            override fun onPlayerClick(player: PlayerModel?) {
                toggleBackupPlayer(player)
            }
        }, true)
        backupRecycler.setAdapter(backupAdapter)

        val lineupRecycler: RecyclerView = findViewById(R.id.recyclerMainLineup)
        lineupRecycler.setLayoutManager(LinearLayoutManager(context))
        lineupAdapter = LineupAdapter(
            context,
            lineupSections,
            isPoint.get(),
            LineupAdapter.PlayerClickListener { playerModel: PlayerModel ->
                toggleBackupPlayer(playerModel)
            })
        lineupRecycler.setAdapter(lineupAdapter)
        lineupRecycler.addItemDecoration(RecyclerStateListener(lineupRecycler, lineupAdapter!!))

        // Cached path: each player is marked 1 in checkSelect if it was among the earlier backups,
        // otherwise 0.
        if (players != null && players.size > 0) {
            this.allPlayers = ArrayList<PlayerModel>()
            for (player in players) {
                checkSelect.put(
                    player.playerId,
                    if (selectedBackupPlayers != null && selectedBackupPlayers!!.any { it.playerId == player.playerId  }) 1 else 0
                )
                allPlayers!!.add(player)
            }
            // Main-team players are dropped from the map here and from the candidate list on the
            // next statement.
            if (selectedPlayers != null) {
                for (selected in selectedPlayers!!) {
                    checkSelect.remove(selected.playerId)
                }
            }
            allPlayers!!.removeAll { player -> selectedPlayers?.any { it.playerId == player.playerId } == true }
            val current: java.util.ArrayList<PlayerModel> =
                java.util.ArrayList<PlayerModel>()
            // A slot is kept only if its player is still marked 1; slots holding a main-team
            // player, now absent from the map, are emptied. fillBackupSlots then closes the gaps:
            // [A, B, C, empty] with B in the main team becomes [A, C, empty, empty].
            for (i in backupSlots!!.indices) {
                val slot = backupSlots!!.get(i)
                if (TextUtils.isEmpty(slot.playerId)) {
                    continue
                }
                if ((if (checkSelect.get(slot.playerId) == 1) 1 else 0) != 1) {
                    backupSlots!!.set(i, PlayerModel())
                } else {
                    current.add(slot)
                }
            }
            fillBackupSlots(current)
            backupAdapter!!.notifyDataSetChanged()
        } else {
            // Network path: getData resets allPlayers to empty and fills it later in its callback,
            // so the buildLineupSections call below adds no rows yet.
            getData()
        }

        // buildLineupSections appends without clearing, so it must run with a populated allPlayers
        // only once; on the network path this first call adds nothing.
        buildLineupSections()
        battingOrderView.setText(if (prefs.getString("batting_order_type") == "1") "Batting Order" else "Order By")
        selByLayout.setVisibility(View.GONE)
        avgPointLayout.setVisibility(View.VISIBLE)
        titleView.setText(match.team1Name + " vs " + match.team2Name)

        // Selected-by tab: highlights this button, shows the selected-by header and hides the avg
        // point header; the points button below does the reverse.
        selByButton.setOnClickListener(View.OnClickListener { view: View? ->
            pointButton.setBackgroundResource(R.drawable.transparent_view)
            pointButton.setTextColor(colorPrimary)
            selByButton.setBackgroundResource(R.drawable.btn_primary)
            selByButton.setTextColor(white)
            isPoint.set(false)
            lineupAdapter!!.setShowSubstitutes(isPoint.get())
            selByLayout.setVisibility(View.VISIBLE)
            avgPointLayout.setVisibility(View.GONE)
        })

        pointButton.setOnClickListener(View.OnClickListener { view: View? ->
            pointButton.setBackgroundResource(R.drawable.btn_primary)
            pointButton.setTextColor(white)
            selByButton.setBackgroundResource(R.drawable.transparent_view)
            selByButton.setTextColor(colorPrimary)
            isPoint.set(true)
            lineupAdapter!!.setShowSubstitutes(isPoint.get())
            selByLayout.setVisibility(View.GONE)
            avgPointLayout.setVisibility(View.VISIBLE)
        })

        // Tap cycle: 0 goes to 1 (ascending batting order, up icon), 1 to -1 (descending, down
        // icon), -1 back to 1, so a tapped header never returns to 0. The other two headers are
        // reset to 0 with unselected icons and normal type before re-sorting.
        battingOrderView.setOnClickListener(View.OnClickListener { view: View? ->
            if (battingOrderSort == 0) {
                battingOrderSort = 1
                battingOrderView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_select_top,
                    0
                )
            } else if (battingOrderSort == 1) {
                battingOrderSort = -1
                battingOrderView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_select_down,
                    0
                )
            } else if (battingOrderSort == -1) {
                battingOrderSort = 1
                battingOrderView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_select_top,
                    0
                )
            }
            battingOrderView.setTypeface(Typeface.DEFAULT_BOLD)
            selectAvgPointView.setTypeface(Typeface.DEFAULT)
            selectByView.setTypeface(Typeface.DEFAULT)
            avgPointSort = 0
            selectBySort = 0
            selectAvgPointView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_unselect,
                0
            )
            selectByView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unselect, 0)
            sortLineup()
        })

        // Same cycle as batting order, but 1 puts the highest selected-by value first and -1 the
        // lowest first.
        selectByView.setOnClickListener(View.OnClickListener { view: View? ->
            if (selectBySort == 0) {
                selectBySort = 1
                selectByView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_select_top,
                    0
                )
            } else if (selectBySort == 1) {
                selectBySort = -1
                selectByView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_select_down,
                    0
                )
            } else if (selectBySort == -1) {
                selectBySort = 1
                selectByView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_select_top,
                    0
                )
            }
            selectByView.setTypeface(Typeface.DEFAULT_BOLD)
            battingOrderView.setTypeface(Typeface.DEFAULT)
            selectAvgPointView.setTypeface(Typeface.DEFAULT)
            battingOrderSort = 0
            avgPointSort = 0
            battingOrderView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_unselect,
                0
            )
            selectAvgPointView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_unselect,
                0
            )
            sortLineup()
        })

        // Same cycle again; 1 puts the highest average points first and -1 the lowest first.
        selectAvgPointView.setOnClickListener(View.OnClickListener { view: View? ->
            if (avgPointSort == 0) {
                avgPointSort = 1
                selectAvgPointView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_select_top,
                    0
                )
            } else if (avgPointSort == 1) {
                avgPointSort = -1
                selectAvgPointView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_select_down,
                    0
                )
            } else if (avgPointSort == -1) {
                avgPointSort = 1
                selectAvgPointView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_select_top,
                    0
                )
            }
            selectAvgPointView.setTypeface(Typeface.DEFAULT_BOLD)
            battingOrderView.setTypeface(Typeface.DEFAULT)
            selectByView.setTypeface(Typeface.DEFAULT)
            battingOrderSort = 0
            selectBySort = 0
            battingOrderView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_unselect,
                0
            )
            selectByView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unselect, 0)
            sortLineup()
        })

        imgBackView.setOnClickListener(View.OnClickListener { view: View? ->
            onBackPressed()
        })

        // Rechecks the count even though updateSaveButton already disables the button when no slot
        // is filled.
        saveBackupView.setOnClickListener(View.OnClickListener { view: View? ->
            if (countBackupPlayers() > 0) {
                saveBackupPlayers()
            } else {
                AppUtils.showWarningSnackbar(this, "Select atleast one player. ")
            }
        })

        // Initial ordering, save-button state and countdown start only after the rows and
        // listeners are in place.
        sortLineup()
        updateSaveButton()
        startCountdown()
    }

    /**
     * Back reports neither a reload nor a time-over to the caller.
     */
    override fun onBackPressed() {
        finishWithResult(false, false)
        super.onBackPressed()
    }

    /**
     * Dismissing the sheet avoids leaking its window with the activity, and cancelling the timer
     * keeps onFinish from opening the sheet after destruction.
     */
    override fun onDestroy() {
        if (backupDialog != null) {
            if (backupDialog!!.isShowing()) backupDialog!!.dismiss()
        }
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        super.onDestroy()
    }

    /**
     * Adds or removes one backup. It collects the filled slots in order, changes that list, then
     * writes it back through fillBackupSlots, so slots stay packed from the left. Example: slots
     * [A, B, empty, empty]; tapping B gives [A, empty, empty, empty], then tapping C gives [A, C,
     * empty, empty]. A pick beyond maxBackupPlayers shows a warning and changes nothing. A null
     * player only refreshes the save button.
     */
    private fun toggleBackupPlayer(player: PlayerModel?) {
        if (player == null) {
            updateSaveButton()
            return
        }
        val selectedPlayers: java.util.ArrayList<PlayerModel> =
            java.util.ArrayList<PlayerModel>()
        for (i in backupSlots!!.indices) {
            val slot = backupSlots!!.get(i)
            if (!TextUtils.isEmpty(slot.playerId)) {
                selectedPlayers.add(slot)
            }
        }

        // A mark of 1 means deselect: the mark goes to 0 and the last collected slot with that id
        // is removed.
        if (checkSelect.get(player.playerId) == 1) {
            checkSelect.put(player.playerId, 0)
            var removeIndex = -1
            for (i in selectedPlayers.indices) {
                if (selectedPlayers.get(i).playerId == player.playerId) {
                    removeIndex = i
                }
            }
            selectedPlayers.removeAt(removeIndex)
        } else {
            // The limit is checked before checkSelect changes, so a refused pick leaves the marks
            // and slots as they were.
            if (selectedPlayers.size >= maxBackupPlayers) {
                AppUtils.showWarningSnackbar(
                    this,
                    "Select Maximum " + maxBackupPlayers + " Backup player."
                )
                return
            }
            selectedPlayers.add(player)
            checkSelect.put(player.playerId, 1)
        }

        // Both the lineup rows and the backup grid redraw after the slots are rewritten, followed
        // by the save-button state.
        fillBackupSlots(selectedPlayers)
        lineupAdapter!!.notifyDataSetChanged()
        backupAdapter!!.notifyDataSetChanged()
        updateSaveButton()
    }

    /**
     * Sorts both team lists of each row in place with the single active comparator. Rows where
     * either list is null are skipped; buildLineupSections sets lists only on player rows. If all
     * three states are 0 nothing is reordered, but the adapter still redraws.
     */
    private fun sortLineup() {
        for (i in lineupSections!!.indices) {
            val section = lineupSections!!.get(i)
            val announcedPlayers = section.players
            val substitutePlayers = section.extraPlayers
            if (announcedPlayers == null || substitutePlayers == null) {
                continue
            }
            if (avgPointSort == 1) {
                Collections.sort(
                    announcedPlayers,
                    AvgPointDescComparator()
                )
                Collections.sort(
                    substitutePlayers,
                    AvgPointDescComparator()
                )
            } else if (avgPointSort == -1) {
                Collections.sort(
                    announcedPlayers,
                    AvgPointAscComparator()
                )
                Collections.sort(
                    substitutePlayers,
                    AvgPointAscComparator()
                )
            } else if (battingOrderSort == 1) {
                Collections.sort(
                    announcedPlayers,
                    BattingOrderAscComparator()
                )
                Collections.sort(
                    substitutePlayers,
                    BattingOrderAscComparator()
                )
            } else if (battingOrderSort == -1) {
                Collections.sort(
                    announcedPlayers,
                    BattingOrderDescComparator()
                )
                Collections.sort(
                    substitutePlayers,
                    BattingOrderDescComparator()
                )
            } else if (selectBySort == 1) {
                Collections.sort(
                    announcedPlayers,
                    SelectByDescComparator()
                )
                Collections.sort(
                    substitutePlayers,
                    SelectByDescComparator()
                )
            } else if (selectBySort == -1) {
                Collections.sort(
                    announcedPlayers,
                    SelectByAscComparator()
                )
                Collections.sort(
                    substitutePlayers,
                    SelectByAscComparator()
                )
            }
        }
        lineupAdapter!!.notifyDataSetChanged()
    }

    /**
     * Number of filled slots, meaning entries whose playerId is not empty; the save click requires
     * at least one.
     */
    private fun countBackupPlayers(): Int {
        val selectedPlayers: java.util.ArrayList<PlayerModel> =
            java.util.ArrayList<PlayerModel>()
        for (i in backupSlots!!.indices) {
            val slot = backupSlots!!.get(i)
            if (!TextUtils.isEmpty(slot.playerId)) {
                selectedPlayers.add(slot)
            }
        }
        return selectedPlayers.size
    }

    /**
     * Returns the launching intent itself with isReload and isTimeOver added, always as RESULT_OK,
     * then closes. Callers here pass (false, false) on back, (true, false) after a successful save
     * and (false, true) from the time-over sheet.
     */
    private fun finishWithResult(isSuccess: Boolean, timeExpired: Boolean) {
        val data = getIntent()
        data.putExtra("isReload", isSuccess)
        data.putExtra("isTimeOver", timeExpired)
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Orders by avgPoint parsed as a float, highest first, by comparing the second player against
     * the first; null list elements would throw at the !!.
     */
    inner class AvgPointDescComparator : Comparator<PlayerModel?> {
        override fun compare(
            first: PlayerModel?,
            second: PlayerModel?
        ): Int {
            return java.lang.Float.compare(
                AppUtils.parseFloatSafe(second!!.avgPoint),
                AppUtils.parseFloatSafe(first!!.avgPoint)
            )
        }
    }

    /**
     * Orders by avgPoint parsed as a float, lowest first.
     */
    inner class AvgPointAscComparator : Comparator<PlayerModel?> {
        override fun compare(
            first: PlayerModel?,
            second: PlayerModel?
        ): Int {
            return java.lang.Float.compare(
                AppUtils.parseFloatSafe(first!!.avgPoint),
                AppUtils.parseFloatSafe(second!!.avgPoint)
            )
        }
    }

    /**
     * Orders by selectedBy parsed as a float, highest first.
     */
    inner class SelectByDescComparator : Comparator<PlayerModel?> {
        override fun compare(
            first: PlayerModel?,
            second: PlayerModel?
        ): Int {
            return java.lang.Float.compare(
                AppUtils.parseFloatSafe(second!!.selectedBy),
                AppUtils.parseFloatSafe(first!!.selectedBy)
            )
        }
    }

    /**
     * Orders by selectedBy parsed as a float, lowest first.
     */
    inner class SelectByAscComparator : Comparator<PlayerModel?> {
        override fun compare(
            first: PlayerModel?,
            second: PlayerModel?
        ): Int {
            return java.lang.Float.compare(
                AppUtils.parseFloatSafe(first!!.selectedBy),
                AppUtils.parseFloatSafe(second!!.selectedBy)
            )
        }
    }

    /**
     * Orders by battingOrder parsed as a float, highest number first.
     */
    inner class BattingOrderDescComparator : Comparator<PlayerModel?> {
        override fun compare(
            first: PlayerModel?,
            second: PlayerModel?
        ): Int {
            return java.lang.Float.compare(
                AppUtils.parseFloatSafe(second!!.battingOrder),
                AppUtils.parseFloatSafe(first!!.battingOrder)
            )
        }
    }

    /**
     * Orders by battingOrder parsed as a float, lowest number first; also used when the announced
     * lists are first built.
     */
    inner class BattingOrderAscComparator : Comparator<PlayerModel?> {
        override fun compare(
            first: PlayerModel?,
            second: PlayerModel?
        ): Int {
            return java.lang.Float.compare(
                AppUtils.parseFloatSafe(first!!.battingOrder),
                AppUtils.parseFloatSafe(second!!.battingOrder)
            )
        }
    }

    // Each section is a header row followed by a row holding the team 1 and team 2 player lists
    private fun buildLineupSections() {
        // Groups allPlayers by team and status. If either team's lineup flag is yes, ignoring
        // case, players go to Announced, Substitute or Unannounced; otherwise to Played Last Match
        // or Other Players. Players whose teamId matches neither team are left out, and a section
        // is added only when at least one of its two team lists is non-empty.
        val match = prefs.getMatch()
        val isTeam1Announced: Boolean =
            match.team1Lineup.equals("yes", true)
        val isTeam2Announced: Boolean =
            match.team2Lineup.equals("yes", true)
        if (isTeam1Announced || isTeam2Announced) {
            val team1AnnouncedPlayers: java.util.ArrayList<PlayerModel> =
                java.util.ArrayList<PlayerModel>()
            val team1UnannouncedPlayers: java.util.ArrayList<PlayerModel> =
                java.util.ArrayList<PlayerModel>()
            val team1SubstitutePlayers: java.util.ArrayList<PlayerModel> =
                java.util.ArrayList<PlayerModel>()
            val team2AnnouncedPlayers: java.util.ArrayList<PlayerModel> =
                java.util.ArrayList<PlayerModel>()
            val team2UnannouncedPlayers: java.util.ArrayList<PlayerModel> =
                java.util.ArrayList<PlayerModel>()
            val team2SubstitutePlayers: java.util.ArrayList<PlayerModel> =
                java.util.ArrayList<PlayerModel>()
            for (i in allPlayers!!.indices) {
                val player = allPlayers!!.get(i)
                if (AppUtils.isEqualIgnoreCase(match.team1Id, player.teamId)) {
                    // A playingXi of yes wins over a substitute label in otherText; anyone with
                    // neither counts as unannounced.
                    if (player.playingXi.equals("yes", true)) {
                        team1AnnouncedPlayers.add(player)
                    } else if (player.otherText.equals("substitute", true)) {
                        team1SubstitutePlayers.add(player)
                    } else {
                        team1UnannouncedPlayers.add(player)
                    }
                } else if (AppUtils.isEqualIgnoreCase(match.team2Id, player.teamId)) {
                    if (player.playingXi.equals("yes", true)) {
                        team2AnnouncedPlayers.add(player)
                    } else if (player.otherText.equals("substitute", true)) {
                        team2SubstitutePlayers.add(player)
                    } else {
                        team2UnannouncedPlayers.add(player)
                    }
                }
            }

            // Headers use view types 1 to 3 and player rows type 4, with the row sharing its
            // header's section id; team 1 goes in players and team 2 in extraPlayers.
            val announcedHeader = LineupMainModel()
            if (team1AnnouncedPlayers.size > 0 || team2AnnouncedPlayers.size > 0) {
                announcedHeader.setViewType(1)
                announcedHeader.setSectionId(1)
                announcedHeader.setTitle("Announced")
                lineupSections!!.add(announcedHeader)
                val announcedSection = LineupMainModel()
                announcedSection.setViewType(4)
                announcedSection.setSectionId(1)
                // Only the announced lists are pre-sorted here, by ascending batting order; the
                // others keep allPlayers order until sortLineup runs.
                Collections.sort(
                    team1AnnouncedPlayers,
                    BattingOrderAscComparator()
                )
                Collections.sort(team2AnnouncedPlayers, BattingOrderAscComparator())
                announcedSection.setPlayers(team1AnnouncedPlayers)
                announcedSection.setExtraPlayers(team2AnnouncedPlayers)
                lineupSections!!.add(announcedSection)
            }

            if (team1SubstitutePlayers.size > 0 || team2SubstitutePlayers.size > 0) {
                val substituteHeader = LineupMainModel()
                substituteHeader.setViewType(2)
                substituteHeader.setSectionId(2)
                substituteHeader.setTitle("Substitute")
                lineupSections!!.add(substituteHeader)
                val substituteSection = LineupMainModel()
                substituteSection.setViewType(4)
                substituteSection.setSectionId(2)
                substituteSection.setPlayers(team1SubstitutePlayers)
                substituteSection.setExtraPlayers(team2SubstitutePlayers)
                lineupSections!!.add(substituteSection)
            }

            if (team1UnannouncedPlayers.size > 0 || team2UnannouncedPlayers.size > 0) {
                val unannouncedHeader = LineupMainModel()
                unannouncedHeader.setViewType(3)
                unannouncedHeader.setSectionId(3)
                unannouncedHeader.setTitle("Unannounced")
                lineupSections!!.add(unannouncedHeader)
                val unannouncedSection = LineupMainModel()
                unannouncedSection.setViewType(4)
                unannouncedSection.setSectionId(3)
                unannouncedSection.setPlayers(team1UnannouncedPlayers)
                unannouncedSection.setExtraPlayers(team2UnannouncedPlayers)
                lineupSections!!.add(unannouncedSection)
            }
        } else {
            val team1OtherPlayers: java.util.ArrayList<PlayerModel> =
                java.util.ArrayList<PlayerModel>()
            val team1PlayedPlayers: java.util.ArrayList<PlayerModel> =
                java.util.ArrayList<PlayerModel>()
            val team2OtherPlayers: java.util.ArrayList<PlayerModel> =
                java.util.ArrayList<PlayerModel>()
            val team2PlayedPlayers: java.util.ArrayList<PlayerModel> =
                java.util.ArrayList<PlayerModel>()
            for (i in allPlayers!!.indices) {
                val player = allPlayers!!.get(i)
                if (AppUtils.isEqualIgnoreCase(match.team1Id, player.teamId)) {
                    // A blank otherText puts the player under Other Players; any other text puts
                    // it under Played Last Match.
                    if (player.otherText.equals("", true)) {
                        team1OtherPlayers.add(player)
                    } else {
                        team1PlayedPlayers.add(player)
                    }
                } else if (AppUtils.isEqualIgnoreCase(match.team2Id, player.teamId)) {
                    if (player.otherText.equals("", true)) {
                        team2OtherPlayers.add(player)
                    } else {
                        team2PlayedPlayers.add(player)
                    }
                }
            }

            // Played Last Match reuses header type 2 and section id 2, the values Substitute uses
            // in the announced layout.
            val playedHeader = LineupMainModel()
            if (team1PlayedPlayers.size > 0 || team2PlayedPlayers.size > 0) {
                playedHeader.setViewType(2)
                playedHeader.setSectionId(2)
                playedHeader.setTitle("Played Last Match")
                lineupSections!!.add(playedHeader)
                val playedSection = LineupMainModel()
                playedSection.setViewType(4)
                playedSection.setSectionId(2)
                playedSection.setPlayers(team1PlayedPlayers)
                playedSection.setExtraPlayers(team2PlayedPlayers)
                lineupSections!!.add(playedSection)
            }

            if (team1OtherPlayers.size > 0 || team2OtherPlayers.size > 0) {
                val otherHeader = LineupMainModel()
                otherHeader.setViewType(3)
                otherHeader.setSectionId(3)
                otherHeader.setTitle("Other Players")
                lineupSections!!.add(otherHeader)
                val otherSection = LineupMainModel()
                otherSection.setViewType(4)
                otherSection.setSectionId(3)
                otherSection.setPlayers(team1OtherPlayers)
                otherSection.setExtraPlayers(team2OtherPlayers)
                lineupSections!!.add(otherSection)
            }
        }
        lineupAdapter!!.notifyDataSetChanged()
    }

    // Refills the backup slots with the given players, padding with empty entries
    private fun fillBackupSlots(selectedBackupPlayers: java.util.ArrayList<PlayerModel>) {
        // Example: a list [A, C] gives [A, C, empty, empty]; entries past maxBackupPlayers would
        // be dropped.
        backupSlots!!.clear()
        for (i in 0..<maxBackupPlayers) {
            backupSlots!!.add(if (i <= selectedBackupPlayers.size - 1) selectedBackupPlayers.get(i) else PlayerModel())
        }
    }

    /**
     * Posts match, user and temp team data plus the filled slots, in slot order, as team_details
     * to SAVE_BACKUP; empty slots are skipped. On a true status it passes null to prefs.saveTeams,
     * shows a success message and finishes with isReload true; otherwise it shows the server's msg
     * and stays open.
     */
    private fun saveBackupPlayers() {
        val parameters = JSONObject()
        try {
            parameters.put("match_id", prefs.getMatch().matchId)
            parameters.put("con_display_type", prefs.getMatch().conDisplayType)
            parameters.put("user_id", prefs.getUser().userId)
            parameters.put("team_name", prefs.getUser().userName)
            parameters.put("temp_team_id", tempTeamId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val teamDetails = JSONArray()
        for (player in AppUtils.nonNullIterable(backupSlots)) {
            val playerDetails: JSONObject = JSONObject()
            try {
                if (!TextUtils.isEmpty(player.playerId)) {
                    playerDetails.put("player_id", player.playerId)
                    playerDetails.put("player_name", player.playerName)
                    playerDetails.put("player_image", player.image)
                    playerDetails.put("player_sname", player.playerSname)
                    playerDetails.put("player_avg_point", player.avgPoint)
                    // Several keys differ from the field names: player_rank carries credit,
                    // player_type carries playerRole and is_wise_captain carries isViceCaptain.
                    playerDetails.put("player_rank", player.credit)
                    playerDetails.put("playing_xi", player.playingXi)
                    playerDetails.put("team_id", player.teamId)
                    playerDetails.put("player_type", player.playerRole)
                    playerDetails.put("is_captain", player.isCaptain)
                    playerDetails.put("is_wise_captain", player.isViceCaptain)
                    playerDetails.put("is_man_of_match", player.isManOfMatch)
                    teamDetails.put(playerDetails)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        try {
            parameters.put("team_details", teamDetails)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Logger.debug("resp", "saveBackup param: " + parameters)
        ApiResponseHandler.postJson(
            context,
            true,
            ApiManager.SAVE_BACKUP,
            parameters,
            object : ResponseListener {
                override fun onItem(response: JSONObject, requestId: Int) {
                    Logger.debug(
                        BaseContentFragment.TAG,
                        "saveBackup :  " + response
                    )
                    // Only a true status closes the screen; any other response leaves the current
                    // selection in place for another try.
                    if (response.optBoolean("status")) {
                        prefs.saveTeams(null)
                        AppUtils.showSuccessSnackbar(
                            context,
                            "Backup Player Added Successfully"
                        )
                        finishWithResult(true, false)
                    } else {
                        AppUtils.showWarningSnackbar(context, response.optString("msg"))
                    }
                }

                // Status callbacks are ignored.
                override fun onStatus(response: String, requestId: Int) {
                }
            })
    }

    /**
     * Builds and shows the time-over bottom sheet at most once per activity; its OK button
     * dismisses it and finishes with isTimeOver true.
     */
    private fun showBackupDialog() {
        if (!dialogShown) {
            dialogShown = true
            if (backupDialog == null || !backupDialog!!.isShowing()) {
                backupDialog = BottomSheetDialog(context)
                val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_events, null)
                val okButton = dialogView.findViewById<View>(R.id.btn_ok) as TextView
                okButton.setOnClickListener(View.OnClickListener { view: View? ->
                    backupDialog!!.dismiss()
                    finishWithResult(false, true)
                })
                // Non-cancelable, so back presses and outside taps cannot dismiss it and OK is the
                // only way out; the sheet's parent container is then painted white.
                backupDialog!!.setCancelable(false)
                backupDialog!!.setContentView(dialogView)
                (dialogView.getParent() as View).setBackgroundResource(android.R.color.white)
                if (!backupDialog!!.isShowing()) {
                    backupDialog!!.show()
                }
            }
        }
    }

    /**
     * Fetches the match's players from MATCH_PLAYERS and, in the callback, repeats the cached-path
     * setup: marks, removal of main-team players, pruning and packing of slots, then the lineup
     * sections. On a false status or a status callback nothing happens and the lineup stays empty.
     */
    private fun getData() {
        allPlayers = ArrayList<PlayerModel>()
        val parameters = JSONObject()
        try {
            parameters.put("match_id", prefs.getMatch().matchId)
            parameters.put("user_id", prefs.getUser().userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiResponseHandler.postJson(
            context,
            true,
            ApiManager.MATCH_PLAYERS,
            parameters,
            object : ResponseListener {
                override fun onItem(response: JSONObject, requestId: Int) {
                    if (response.optBoolean("status")) {
                        Logger.debug(
                            BaseContentFragment.TAG,
                            "MATCH_DETAILS_LIST: " + response
                        )
                        val playerList = response.optJSONArray("data")
                        for (index in 0..<playerList.length()) {
                            try {
                                val player = gson.fromJson(
                                    playerList.getJSONObject(index)
                                        .toString(), PlayerModel::class.java
                                )
                                // Each player is marked 0 first and upgraded to 1 if it was among
                                // the earlier backups.
                                checkSelect.put(player.playerId, 0)
                                allPlayers!!.add(player)
                                if (selectedBackupPlayers?.any { it.playerId == player.playerId } == true) {
                                    checkSelect.put(player.playerId, 1)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        if (selectedPlayers != null && selectedPlayers!!.size > 0) {
                            for (i in selectedPlayers!!.indices) {
                                val player = selectedPlayers!!.get(i)
                                // Only main-team players present in the response are removed, from
                                // both the map and the candidate list, by rebuilding allPlayers
                                // without that id.
                                if (checkSelect.containsKey(player.playerId)) {
                                    checkSelect.remove(player.playerId)
                                    val updatedList:
                                            MutableList<PlayerModel> =
                                        ArrayList<PlayerModel>()
                                    for (existing in allPlayers!!) {
                                        if (existing.playerId != player.playerId) {
                                            updatedList.add(existing)
                                        }
                                    }
                                    allPlayers!!.clear()
                                    allPlayers!!.addAll(updatedList)
                                }
                            }
                        }
                        val selectedBackup: java.util.ArrayList<PlayerModel> =
                            java.util.ArrayList<PlayerModel>()
                        // Same slot pruning as the cached path, with the null lookup written out
                        // explicitly.
                        for (i in backupSlots!!.indices) {
                            val existing = backupSlots!!.get(i)
                            if (TextUtils.isEmpty(existing.playerId)) {
                                continue
                            }
                            val checkValue: Int? = checkSelect.get(existing.playerId)
                            if (checkValue == null || checkValue != 1) {
                                backupSlots!!.set(i, PlayerModel())
                            } else {
                                selectedBackup.add(existing)
                            }
                        }
                        fillBackupSlots(selectedBackup)
                        backupAdapter!!.notifyDataSetChanged()
                        // Unlike the cached path, no sortLineup follows, so only the announced
                        // lists are ordered until a sort header is tapped.
                        buildLineupSections()
                    }
                }

                override fun onStatus(response: String, requestId: Int) {
                }
            })
    }

    /**
     * Restarts the countdown from the stored match date minus MyApp.getIndiaDate(). A parse
     * failure is only logged, so timeDiffMillis keeps its old value; with 0 or a past date,
     * Android's CountDownTimer calls onFinish at once, which opens the time-over sheet.
     */
    fun startCountdown() {
        val decimalFormat: DecimalFormat = AppUtils.createDecimalFormat("00")
        val dateFormat: DateFormat =
            MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            timeDiffMillis = dateFormat.parse(prefs.getMatch().matchDate).time - MyApp.getIndiaDate().getTime()
            Logger.debug(
                BaseContentFragment.TAG,
                "onBindViewHolder: " + timeDiffMillis
            )
        } catch (e: ParseException) {
            Logger.debug(BaseContentFragment.TAG, "onBindViewHolder: " + e)
            e.printStackTrace()
        }
        // Any running timer is cancelled first, so two timers never write to the label or both
        // reach onFinish.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        // Shows the time left until the match starts; once it runs out the time-over dialog is shown
        countDownTimer = object : CountDownTimer(timeDiffMillis, 1000) {
            // Example: 90,061,000 ms left gives hours 25, minutes 1, seconds 1, shown as 25:01:01;
            // hours are not wrapped at 24 and the 00 format pads single digits.
            override fun onTick(millisUntilFinished: Long) {
                val hours = millisUntilFinished / (60 * 60 * 1000)
                val minutes = millisUntilFinished / (60 * 1000) % 60
                val seconds = millisUntilFinished / 1000 % 60
                timeView.setText(
                    decimalFormat.format(hours) + ":" + decimalFormat.format(minutes) + ":" + decimalFormat.format(seconds)
                )
            }

            override fun onFinish() {
                showBackupDialog()
            }
        }
        countDownTimer!!.start()
    }

    /**
     * Enables the save button with a green background when at least one slot is filled, otherwise
     * disables it with a gray one; it runs once at startup and after each toggle.
     */
    fun updateSaveButton() {
        val selectedBackupPlayers: java.util.ArrayList<PlayerModel> =
            java.util.ArrayList<PlayerModel>()
        for (i in backupSlots!!.indices) {
            val slot = backupSlots!!.get(i)
            if (!TextUtils.isEmpty(slot.playerId)) {
                selectedBackupPlayers.add(slot)
            }
        }
        val selectedCount: Int = selectedBackupPlayers.size
        if (selectedCount > 0) {
            saveBackupView.setEnabled(true)
            saveBackupView.setBackground(context.getResources().getDrawable(R.drawable.green_bg_round_fill))
        } else {
            saveBackupView.setEnabled(false)
            saveBackupView.setBackground(context.getResources().getDrawable(R.drawable.gray_bg_round_fill))
        }
    }
}
