/*
 * Shows a fantasy team as a full-height bottom sheet laid out like a playing field. Players are
 * grouped by the match's two teams and sorted into up to five role sections, whose labels,
 * background and placeholder images depend on the session's sport id. Each row carries captain
 * marks, lineup status, replacement marks and credits or points. Each of the four argument-taking
 * constructors stores its inputs in the fragment arguments, and onCreate reads them back.
 * onCreateDialog then inflates the layout and calls populateViews, which fills the shared
 * PlayerListModel before the edit and share buttons pass it to other fragments. When shareMode is
 * 1, a delayed permission check calls saveScreenshot, which writes the sheet to the cache and
 * hands it to shareTeamImage.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lannoza.R;
import com.lannoza.activity.BackupPlayerActivity;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.MatchModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import app.adapters.BackupPlayerAdapter;

import app.base.BaseContentFragment;

import app.trading.ContestEditFragment;
import app.trading.PlayerDetailFragment;
import app.trading.PlayerStatsFragment;
import app.trading.ShareTeamFragment;

import app.session.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Bottom sheet that previews a team, laying the players out by role
 * for the sport of the current match.
 */
public class TeamPreviewSheet extends BottomSheetDialogFragment {

    /**
     * Holds the context passed to a constructor until onCreate replaces it with the hosting
     * activity. Later code casts it to Activity, FragmentActivity and HomeActivity, so those casts
     * only hold while the sheet is hosted by a HomeActivity.
     */
    Context context;
    SessionManager userSession;

    /**
     * Header, count and total views, looked up in populateViews; they are unset until that method
     * has run.
     */
    TextView team1NameText, team2NameText, team1CountText, team2CountText, totalPointsText, totalPointLabel, teamNameText;
    BottomSheetBehavior sheetBehavior;
    /**
     * dialog is the sheet's own dialog, assigned in onCreateDialog and dismissed before each
     * navigation away from the sheet; lastDialog receives the same reference once the views are
     * populated.
     */
    BottomSheetDialog dialog, lastDialog;
    /**
     * Copied from the caller's list in each constructor. populateViews replaces it with a new list
     * holding only players of the match's two teams, team 1 first, and that reordered list is what
     * teamData receives.
     */
    ArrayList<PlayerModel> selectedPlayers;
    /**
     * tempTeamId starts as an empty string and is set only by the constructor that takes a saved
     * team; while it is empty the inline backup strip stays hidden.
     */
    private String teamName, tempTeamId = "";
    /**
     * The role rows carry one sport's names but are reused by every sport. Each of the four role
     * groups has a first row and an overflow row, while crLayout holds the fifth group.
     */
    LinearLayout wicketLayout, wicketLayout2, batsmanLayout, batsmanLayout2, allRounderLayout, allRounderLayout2, bowlerLayout, bowlerLayout2, crLayout, backupLayout;
    MatchModel match;
    private float totalPoints;
    /**
     * A boxed Boolean that each argument-taking constructor sets before keepArguments reads it.
     * True means the match date failed to parse or is not after the current date, and it switches
     * rows and totals from credits to points.
     */
    private Boolean isMatchStarted;
    ImageView shareButton, teamEditButton, wcEditButton, batEditButton, crEditButton, alEditButton, bowlEditButton, teamBackground, backupImage;
    TextView crText, wkText, batText, arText, bowlText;
    /**
     * Outer containers of the role sections; each is hidden when its first-row layout ends up with
     * no children.
     */
    LinearLayout bowlLayoutMain, allRounderLayoutMain, batLayoutMain, wicketKeeperLayout, crSectionLayout;
    public View previewView;
    public RelativeLayout previewRoot;
    /**
     * When it equals 1, onCreateDialog starts the screenshot-and-share flow shortly after the
     * sheet opens; any other value only previews.
     */
    int shareMode = 0;
    /**
     * Team model shared with the edit and share fragments. populateViews writes the counts,
     * totals, captain and vice-captain details and the reordered player list into it.
     */
    PlayerListModel teamData;
    /**
     * Edit buttons and backup editing appear only when this is true and the match status equals
     * "Pending", ignoring case.
     */
    boolean isEditable = false;
    public RecyclerView backupRecycler;
    /**
     * Set only through the constructor that also takes its own MatchModel. When true,
     * populateViews skips copying lineup data from the session onto the players.
     */
    boolean isMatchSquad = false;
    /**
     * pointsSum collects player points only on rows that show points, and totalCredits collects
     * credits only on rows that show credits. Both start at zero and feed teamData's total point
     * and credit total.
     */
    private float pointsSum, totalCredits;

    /**
     * Empty constructor used when the framework recreates the fragment; all state then comes from
     * the arguments read in onCreate.
     */
    public TeamPreviewSheet() {
    }

    /**
     * Previews a saved team. Players, name and team id come from teamData, and the match is the
     * session's current match.
     */
    public TeamPreviewSheet(Context context, PlayerListModel teamData, boolean isEditable) {
        this.teamData = teamData;
        selectedPlayers = new ArrayList<>();
        // Copying into a fresh ArrayList gives the sheet its own Serializable list for the
        // arguments and for later reordering; a null player list from teamData would make addAll
        // throw here.
        selectedPlayers.addAll(teamData.getPlayers());
        this.context = context;
        teamName = teamData.getTeamName();
        // Only this constructor fills tempTeamId, which the backup picker and the inline backup
        // strip rely on.
        tempTeamId = teamData.getTeamId();
        this.isEditable = isEditable;
        userSession = MyApp.getPrefs();
        match = userSession.getMatch();
        totalPoints = 0f;

        Date date = null;

        // The match date must follow the year-month-day hour:minute:second pattern. Any other text
        // throws, and the exception is caught and logged, leaving date null.
        final DateFormat inputFormat = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = inputFormat.parse(match.getMatchDate());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The match counts as not started only when its date parsed and lies strictly after
        // MyApp.getIndiaDate(). A null date from a failed parse, or a date equal to or before that
        // moment, marks it started, so the sheet shows points instead of credits.
        if (date != null && date.after(MyApp.getIndiaDate()))
            this.isMatchStarted = false;
        else
            this.isMatchStarted = true;
        // Must run last, because it snapshots the current field values into the arguments; a field
        // set after this call would be lost when onCreate reads the bundle back.
        keepArguments();
    }

    /**
     * Previews players not yet saved as a team. teamData is a fresh empty model and tempTeamId
     * stays empty, which keeps the inline backup strip hidden.
     */
    public TeamPreviewSheet(Context context, String teamName, List<PlayerModel> selectedPlayers) {
        this.selectedPlayers = new ArrayList<>();
        this.selectedPlayers.addAll(selectedPlayers);
        this.context = context;
        this.teamName = teamName;
        userSession = MyApp.getPrefs();
        // The empty model still receives counts, totals and captain details in populateViews, so
        // the edit and share buttons can pass it on like a saved team.
        teamData = new PlayerListModel();
        totalPoints = 0f;
        match = userSession.getMatch();

        Date date = null;

        final DateFormat inputFormat = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = inputFormat.parse(match.getMatchDate());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (date != null && date.after(MyApp.getIndiaDate()))
            this.isMatchStarted = false;
        else
            this.isMatchStarted = true;
        keepArguments();
    }

    /**
     * Same as the name-and-players constructor, but it also records shareMode, so a value of 1
     * makes the sheet capture and share itself once shown.
     */
    public TeamPreviewSheet(Context context, String teamName, List<PlayerModel> selectedPlayers, int shareMode) {
        this.selectedPlayers = new ArrayList<>();
        this.selectedPlayers.addAll(selectedPlayers);
        this.context = context;
        this.teamName = teamName;
        this.shareMode = shareMode;
        userSession = MyApp.getPrefs();
        teamData = new PlayerListModel();
        match = userSession.getMatch();
        totalPoints = 0f;
        Date date = null;
        final DateFormat inputFormat = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = inputFormat.parse(match.getMatchDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date != null && date.after(MyApp.getIndiaDate()))
            this.isMatchStarted = false;
        else
            this.isMatchStarted = true;
        keepArguments();
    }

    /**
     * Builds the sheet for a match's squad, using the given MatchModel rather than the session's
     * match and setting isMatchSquad.
     */
    public TeamPreviewSheet(Context context, String teamName, List<PlayerModel> selectedPlayers, boolean isMatchSquad, MatchModel matchModel) {
        this.selectedPlayers = new ArrayList<>();
        this.selectedPlayers.addAll(selectedPlayers);
        this.context = context;
        this.teamName = teamName;
        this.isMatchSquad = isMatchSquad;
        // The date check below reads this model, so a null matchModel throws before keepArguments
        // runs.
        this.match = matchModel;
        userSession = MyApp.getPrefs();
        teamData = new PlayerListModel();
        totalPoints = 0f;
        Date date = null;
        final DateFormat inputFormat = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = inputFormat.parse(match.getMatchDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date != null && date.after(MyApp.getIndiaDate()))
            this.isMatchStarted = false;
        else
            this.isMatchStarted = true;
        keepArguments();
    }

    /** What the sheet shows goes in its arguments, so that the system can make it again. */
    private void keepArguments() {
        // The keys written here must match those read back in onCreate; a new field on the sheet
        // needs an entry in both places to survive recreation.
        Bundle args = new Bundle();
        args.putSerializable("players", selectedPlayers);
        args.putSerializable("team", teamData);
        args.putSerializable("match", match);
        args.putString("team_name", teamName);
        args.putString("temp_team_id", tempTeamId);
        args.putBoolean("editable", isEditable);
        args.putBoolean("match_squad", isMatchSquad);
        args.putBoolean("match_started", isMatchStarted);
        args.putInt("share_mode", shareMode);
        setArguments(args);
    }

    /**
     * Rebuilds every field from the arguments, so a sheet made by a constructor and one recreated
     * through the empty constructor end up in the same state, and constructor-set values are
     * overwritten. requireArguments throws if no arguments were set, and context becomes the
     * hosting activity.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        context = requireActivity();
        userSession = MyApp.getPrefs();
        selectedPlayers = (ArrayList<PlayerModel>) args.getSerializable("players");
        teamData = (PlayerListModel) args.getSerializable("team");
        match = (MatchModel) args.getSerializable("match");
        teamName = args.getString("team_name");
        tempTeamId = args.getString("temp_team_id");
        isEditable = args.getBoolean("editable");
        isMatchSquad = args.getBoolean("match_squad");
        isMatchStarted = args.getBoolean("match_started");
        shareMode = args.getInt("share_mode");
    }

    /**
     * Gives the full display height in pixels, which onCreateDialog uses as the peek height so the
     * sheet opens at its largest size.
     */
    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Close handler for the backup-player sheet; it dismisses only the sheet passed in.
     */
    private static void dismissDialog(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Closes both the backup sheet passed in and this fragment's own sheet, then opens
     * BackupPlayerActivity with the current players, the existing backups and the team id under
     * request code 100.
     */
    private void openBackupPicker(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        // The qualified name selects this fragment's own dialog field, not the backup-sheet
        // parameter of the same name.
        TeamPreviewSheet.this.dialog.dismiss();
        Intent i = new Intent(context, BackupPlayerActivity.class);
        i.putExtra("selected_player", new ArrayList<>(selectedPlayers));
        i.putExtra("selected_backup_player", teamData.getBackupPlayers());
        i.putExtra("temp_team_id", tempTeamId);
        i.putExtra("teamCreateType", -1);
        i.putExtra("isMore", false);
        i.putExtra("contestData", "");
        startActivityForResult(i, 100);
    }

    /**
     * Opens a second bottom sheet that lists teamData's backup players horizontally, where player
     * taps do nothing. Its edit icon follows the same Pending-and-editable rule as the main sheet
     * and leads to openBackupPicker.
     */
    private void showBackupPlayers(View v) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.show_backup_player_dialog);

        RecyclerView recyclerBackup = dialog.findViewById(R.id.recyclerBackup);
        recyclerBackup.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerBackup.setAdapter(new BackupPlayerAdapter(context, teamData.getBackupPlayers(), new BackupPlayerAdapter.OnPlayerClickListener() {
            @Override
            public void onPlayerClick(PlayerModel model) {

            }
        }, false));

        ImageView imgEditBackup = dialog.findViewById(R.id.imgEditBackup);
        ImageView imgCloseBackup = dialog.findViewById(R.id.imgCloseBackup);

        if (match.getStatus().equalsIgnoreCase("Pending") && isEditable) {
            imgEditBackup.setVisibility(View.VISIBLE);
        } else {
            imgEditBackup.setVisibility(View.GONE);
        }
        imgCloseBackup.setOnClickListener(closeView -> dismissDialog(dialog, closeView));
        imgEditBackup.setOnClickListener(editView -> openBackupPicker(dialog, editView));
        dialog.show();
    }

    /**
     * Shares the JPEG that saveScreenshot wrote to images/image.jpg in the cache. The FileProvider
     * authority must match a provider the app declares for that folder, or getUriForFile throws.
     * The share text carries the user's invite code.
     */
    private void shareTeamImage() {
        File imagePath = new File(context.getCacheDir(), "images");
        File newFile = new File(imagePath, "image.jpg");
        Uri contentUri = FileProvider.getUriForFile(context, "com.lannoza.provider", newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hurry Up! Make your teams now and join more teams to win more.\nDownload Now: https://app.example/?ref_code=" + userSession.getUser().getInviteCode());
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            context.startActivity(Intent.createChooser(shareIntent, "Share your Team"));
        }
    }

    /**
     * Builds the sheet: it inflates the preview layout into the dialog supplied by
     * BottomSheetDialogFragment, expands it through the peek height, fills it with populateViews
     * and, when shareMode is 1, schedules the screenshot. Errors from populateViews are only
     * logged, so the sheet still opens, possibly half filled.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        previewView = View.inflate(getContext(), R.layout.dialog_team_priview, null);
        dialog.setContentView(previewView);

        previewRoot = previewView.findViewById(R.id.team_preview_root);

        ViewGroup.LayoutParams layoutParams = previewRoot.getLayoutParams();
        previewRoot.setLayoutParams(layoutParams);

        // Standard bottom sheet setup for expanded view.
        sheetBehavior = BottomSheetBehavior.from((View) previewView.getParent());
        // The behavior belongs to the container that setContentView wraps around previewView, so
        // it can only be looked up after that call. A peek height equal to the screen height makes
        // the collapsed state show the whole sheet.
        sheetBehavior.setPeekHeight(getScreenHeight());

        try {
            populateViews(previewView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        lastDialog = dialog;

        // The 200 ms delay lets the dialog appear and draw before saveScreenshot copies the
        // window's drawing cache.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read inside the delayed task, so it uses shareMode as restored from the
                // arguments in onCreate.
                if (shareMode == 1) {
                    Dexter.withActivity((Activity) context).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // saveScreenshot runs for every report, granted or denied; a permanent
                            // denial is only logged.
                            saveScreenshot();
                            // check for permanent denial of any permission
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Logger.debug("BottomSheetTeam", "onPermissionsChecked: ");
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues straight to the system permission prompt without showing a
                            // rationale first.
                            token.continuePermissionRequest();
                        }
                    }).onSameThread().check();
                }
            }
        }, 200);

        return dialog;
    }

    /**
     * Fills the inflated sheet in three passes over the players: it groups them by team, counts
     * each role group, then inflates one row per player and places it. It then fills teamData and
     * wires the edit and share buttons. Everything sits in one try that only logs, so a missing
     * view or a null field quietly stops the remaining setup.
     */
    public void populateViews(View view) throws Exception {
        try {
            // Recorded as a screen view each time the sheet's content is built.
            MyApp.logScreenView(TeamPreviewSheet.class, "Team Preview", context);

            team1NameText = view.findViewById(R.id.prv_team1_name);
            team2NameText = view.findViewById(R.id.prv_team2_name);

            wicketLayout = view.findViewById(R.id.wicketLayout);
            wicketLayout2 = view.findViewById(R.id.wicketLayout2);
            batsmanLayout = view.findViewById(R.id.batsmanLayout);
            batsmanLayout2 = view.findViewById(R.id.batsmanLayout2);
            allRounderLayout = view.findViewById(R.id.allRounderLayout);
            allRounderLayout2 = view.findViewById(R.id.allRounderLayout2);
            bowlerLayout = view.findViewById(R.id.bowlerLayout);
            bowlerLayout2 = view.findViewById(R.id.bowlerLayout2);
            crLayout = view.findViewById(R.id.crLayout);

            team1CountText = view.findViewById(R.id.prv_team1_count);
            team2CountText = view.findViewById(R.id.prv_team2_count);
            totalPointsText = view.findViewById(R.id.prv_total_points);
            totalPointLabel = view.findViewById(R.id.prv_total_point_text);
            teamNameText = view.findViewById(R.id.prv_team_name);
            teamBackground = view.findViewById(R.id.imgTeamBg);

            crText = view.findViewById(R.id.txtcr);
            wkText = view.findViewById(R.id.txtwk);
            batText = view.findViewById(R.id.txtbat);
            arText = view.findViewById(R.id.txtar);
            bowlText = view.findViewById(R.id.txtbowl);

            bowlLayoutMain = view.findViewById(R.id.layMainBOWL);
            allRounderLayoutMain = view.findViewById(R.id.layMainAL);
            batLayoutMain = view.findViewById(R.id.layMainBAT);
            wicketKeeperLayout = view.findViewById(R.id.layMainWK);
            crSectionLayout = view.findViewById(R.id.layMainCR);

            shareButton = view.findViewById(R.id.dialog_team_share);
            teamEditButton = view.findViewById(R.id.team_preview_edit);
            wcEditButton = view.findViewById(R.id.wc_edit);
            batEditButton = view.findViewById(R.id.bat_edit);
            crEditButton = view.findViewById(R.id.cr_edit);
            alEditButton = view.findViewById(R.id.al_edit);
            bowlEditButton = view.findViewById(R.id.bw_edit);

            backupLayout = view.findViewById(R.id.layBackup);
            backupImage = view.findViewById(R.id.imgShowBackup);
            backupRecycler = view.findViewById(R.id.recyclerBackup);
            // The sport id comes from the session, not from the match, and chooses the labels,
            // icons and role codes. Any id other than 1, 2, 3, 4 or 7 keeps the layout's default
            // labels and places no player rows.
            String sportId = userSession.getSportId();

            // The cr edit button follows the same rule, although no click handler is set on it
            // here.
            if (match.getStatus().equalsIgnoreCase("Pending") && isEditable) {
                teamEditButton.setVisibility(View.VISIBLE);
                wcEditButton.setVisibility(View.VISIBLE);
                batEditButton.setVisibility(View.VISIBLE);
                alEditButton.setVisibility(View.VISIBLE);
                bowlEditButton.setVisibility(View.VISIBLE);
                crEditButton.setVisibility(View.VISIBLE);
            } else {
                teamEditButton.setVisibility(View.GONE);
                wcEditButton.setVisibility(View.GONE);
                batEditButton.setVisibility(View.GONE);
                alEditButton.setVisibility(View.GONE);
                bowlEditButton.setVisibility(View.GONE);
                crEditButton.setVisibility(View.GONE);
            }

            // Each sport maps its roles onto the same four generic sections. Only sport id 3 shows
            // the fifth section, and sport id 7 hides the fourth because its role switch has just
            // three roles.
            if (sportId.equalsIgnoreCase("1")) {
                crSectionLayout.setVisibility(View.GONE);
                teamBackground.setImageResource(R.drawable.select_player_bg);
                wkText.setText("WICKET-KEEPER");
                batText.setText("BATSMEN");
                arText.setText("ALL-ROUNDER");
                bowlText.setText("BOWLERS");
            } else if (sportId.equalsIgnoreCase("2")) {
                crSectionLayout.setVisibility(View.GONE);
                teamBackground.setImageResource(R.drawable.football_ground);
                wkText.setText("GOAL KEEPER");
                batText.setText("DEFENDER");
                arText.setText("MID FIELDER");
                bowlText.setText("FORWARD");
            } else if (sportId.equalsIgnoreCase("4")) {
                crSectionLayout.setVisibility(View.GONE);
                teamBackground.setImageResource(R.drawable.baseball_ground);
                wkText.setText("OUTFIELDER");
                batText.setText("INFIELDER");
                arText.setText("PITCHER");
                bowlText.setText("CATCHER");
            } else if (sportId.equalsIgnoreCase("7")) {
                // The bowler section is hidden up front for this sport and is not shown again
                // later.
                crSectionLayout.setVisibility(View.GONE);
                bowlLayoutMain.setVisibility(View.GONE);
                teamBackground.setImageResource(R.drawable.kabaddi_ground);
                wkText.setText("DEFENDER");
                batText.setText("ALL-ROUNDER");
                arText.setText("RAIDER");
            } else if (sportId.equalsIgnoreCase("3")) {
                // crSectionLayout is made visible here, but the empty-row check after placement
                // hides it again if no player has role "cr".
                crSectionLayout.setVisibility(View.VISIBLE);
                teamBackground.setImageResource(R.drawable.basketball_bg);
                wkText.setText("POINT GUARD");
                batText.setText("SHOOTING GUARD");
                arText.setText("SMALL FORWARD");
                bowlText.setText("POWER FORWARD");
                crText.setText("CENTER");
            }

            // Group players by team so team 1 is listed before team 2.
            Map<String, ArrayList<PlayerModel>> mapOfPlayers = new HashMap<>();
            for (PlayerModel playerModel : AppUtils.nonNullIterable(selectedPlayers)) {
                if (mapOfPlayers.containsKey(playerModel.getTeamId())) {
                    mapOfPlayers.get(playerModel.getTeamId()).add(playerModel);
                } else {
                    ArrayList playersList = new ArrayList();
                    playersList.add(playerModel);
                    mapOfPlayers.put(playerModel.getTeamId(), playersList);
                }
            }

            Logger.debug("BottomSheetTeam", "onSuccessResult:  " + mapOfPlayers);
            // The rebuilt list takes team 1's bucket and then team 2's bucket. A player whose team
            // id exactly matches neither match team is left out of the preview and of teamData.
            selectedPlayers = new ArrayList<>();
            if (mapOfPlayers.containsKey(match.getTeam1Id())) {
                selectedPlayers.addAll(mapOfPlayers.get(match.getTeam1Id()));
            }
            if (mapOfPlayers.containsKey(match.getTeam2Id())) {
                selectedPlayers.addAll(mapOfPlayers.get(match.getTeam2Id()));
            }

            LinearLayout.LayoutParams linParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The first pass only counts the players in each role group per sport, so the
            // placement pass knows each group's size before any row is added; total_cr is counted
            // only for sport id 3.
            int total_wk = 0, total_bat = 0, total_ar = 0, total_bowl = 0, total_cr = 0;
            int team1_count = 0, team2_count = 0;
            View v;
            TextView name, points;
            ImageView playerImg, replaced, isLeader, inPlaying;

            for (PlayerModel playerModel : AppUtils.nonNullIterable(selectedPlayers)) {
                if (sportId.equalsIgnoreCase("1")) {
                    switch (playerModel.getPlayerRole().toLowerCase()) {
                        case "wk":
                            total_wk++;
                            break;
                        case "bat":
                            total_bat++;
                            break;
                        case "ar":
                            total_ar++;
                            break;
                        case "bowl":
                            total_bowl++;
                            break;
                    }
                    // For sport id 1 only, a selected player is marked replaced when some backup
                    // entry has a non-empty replaced-player id and the same player id as that
                    // selected player, ignoring case.
                    if (teamData.getBackupPlayers() != null && teamData.getBackupPlayers().size() > 0) {
                        for (int i = 0; i < teamData.getBackupPlayers().size(); i++) {
                            PlayerModel model = teamData.getBackupPlayers().get(i);
                            if (!TextUtils.isEmpty(model.getReplacedPlayerId()) && model.getPlayerId().equalsIgnoreCase(playerModel.getPlayerId())) {
                                playerModel.setReplaced(true);
                            }
                        }
                    }
                } else if (sportId.equalsIgnoreCase("2")) {
                    switch (playerModel.getPlayerRole().toLowerCase()) {
                        case "gk":
                            total_wk++;
                            break;
                        case "def":
                            total_bat++;
                            break;
                        case "mid":
                            total_ar++;
                            break;
                        case "for":
                            total_bowl++;
                            break;
                    }
                } else if (sportId.equalsIgnoreCase("4")) {
                    switch (playerModel.getPlayerRole().toLowerCase()) {
                        case "of":
                            total_wk++;
                            break;
                        case "if":
                            total_bat++;
                            break;
                        case "pit":
                            total_ar++;
                            break;
                        case "cat":
                            total_bowl++;
                            break;
                    }
                } else if (sportId.equalsIgnoreCase("7")) {
                    switch (playerModel.getPlayerRole().toLowerCase()) {
                        case "def":
                            total_wk++;
                            break;
                        case "ar":
                            total_bat++;
                            break;
                        case "raid":
                            total_ar++;
                            break;
                    }
                } else if (sportId.equalsIgnoreCase("3")) {
                    switch (playerModel.getPlayerRole().toLowerCase()) {
                        case "pg":
                            total_wk++;
                            break;
                        case "sg":
                            total_bat++;
                            break;
                        case "sf":
                            total_ar++;
                            break;
                        case "pf":
                            total_bowl++;
                            break;
                        case "cr":
                            total_cr++;
                            break;
                    }
                }
            }

            // Running positions within each role group, incremented as rows are placed and
            // compared with the first-pass totals to pick the first or the overflow row.
            int wk = 0, bat = 0, ar = 0, bowl = 0;
            for (PlayerModel model : AppUtils.nonNullIterable(selectedPlayers)) {
                // Outside squad mode, copies playing-XI status and selection share from the first
                // session lineup entry whose player id matches, ignoring case.
                if (!isMatchSquad && userSession.getLineupPlayers() != null) {
                    for (PlayerModel playerXI : userSession.getLineupPlayers()) {
                        if (playerXI.getPlayerId().equalsIgnoreCase(model.getPlayerId())) {
                            model.setPlayingXi(playerXI.getPlayingXi());
                            model.setSelectedBy(playerXI.getSelectedBy());
                            break;
                        }
                    }
                }

                // Each player gets a fresh row view. v is reassigned on every iteration, and the
                // click listener captures the loop's model, so each row opens its own player.
                v = inflater.inflate(R.layout.row_team_preview, null);
                v.setLayoutParams(linParam);

                name = v.findViewById(R.id.player_name);
                points = v.findViewById(R.id.player_point);
                playerImg = v.findViewById(R.id.player_img);
                isLeader = v.findViewById(R.id.isLeader);
                inPlaying = v.findViewById(R.id.inPlaying);
                replaced = v.findViewById(R.id.imgReplaced);

                // Taps navigate only when MyApp.isNewSecond() returns true. A Pending match,
                // ignoring case, opens PlayerStatsFragment with the league id, and any other
                // status opens PlayerDetailFragment. The sheet is dismissed first in both cases.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (MyApp.isNewSecond()) {
                            if (match.getStatus().equalsIgnoreCase("pending")) {
                                dialog.dismiss();
                                BaseContentFragment fragment = new PlayerStatsFragment(model, match.getLeagueId());
                                new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, fragment, ((HomeActivity) context).getTabTag(40), FragmentNavigator.TransitionType.CUSTOM);
                            } else {
                                dialog.dismiss();
                                BaseContentFragment fragment = new PlayerDetailFragment(model, match);
                                new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, fragment, ((HomeActivity) context).getTabTag(48), FragmentNavigator.TransitionType.CUSTOM);
                            }
                        }
                    }
                });


                // The team checks use exact equals, unlike the status checks. A team 1 player gets
                // a white name badge and counts toward team1_count, and a team 2 player gets a
                // black badge and counts toward team2_count.
                if (model.getTeamId().equals(match.getTeam1Id())) {
                    team1_count++;
                    name.setBackgroundResource(R.drawable.white_round_fill);
                    name.setTextColor(getResources().getColor(R.color.textPrimary));
                }
                if (model.getTeamId().equals(match.getTeam2Id())) {
                    team2_count++;
                    name.setBackgroundResource(R.drawable.black_round_fill);
                    name.setTextColor(getResources().getColor(R.color.white));
                }

                // The placeholder image depends on the sport; the picture path joins the image
                // base, the documents path and the player's image name.
                if (sportId.equalsIgnoreCase("1")) {
                    AppUtils.loadImage(context, playerImg, MyApp.imageBase + MyApp.documentsPath, model.getImage(), R.drawable.user_image);
                } else if (sportId.equalsIgnoreCase("2")) {
                    AppUtils.loadImage(context, playerImg, MyApp.imageBase + MyApp.documentsPath, model.getImage(), R.drawable.football__place);
                } else if (sportId.equalsIgnoreCase("4")) {
                    AppUtils.loadImage(context, playerImg, MyApp.imageBase + MyApp.documentsPath, model.getImage(), R.drawable.baseball_place);
                } else if (sportId.equalsIgnoreCase("3")) {
                    AppUtils.loadImage(context, playerImg, MyApp.imageBase + MyApp.documentsPath, model.getImage(), R.drawable.basketball_place);
                } else if (sportId.equalsIgnoreCase("7")) {
                    AppUtils.loadImage(context, playerImg, MyApp.imageBase + MyApp.documentsPath, model.getImage(), R.drawable.kabaddi_place);
                }

                // For sport id 1 the backup scan above may have set this flag; for other sports it
                // shows whatever the model already held.
                if (model.isReplaced()) {
                    replaced.setVisibility(View.VISIBLE);
                } else {
                    replaced.setVisibility(View.GONE);
                }

                Logger.debug("pline", model.getPlayingXi() + " " + model.getPlayerName());

                // The not-playing mark appears once at least one team's lineup is "Yes" and this
                // player's playing-XI value is not "Yes". Players whose otherText is "substitute"
                // get the substitute dot instead of the non-playing icon. With a lineup out,
                // getPlayingXi must not return null.
                if (("Yes".equalsIgnoreCase(match.getTeam1Lineup()) || "Yes".equalsIgnoreCase(match.getTeam2Lineup()))
                        && !model.getPlayingXi().equalsIgnoreCase("Yes")) {
                    inPlaying.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(model.getOtherText()) && model.getOtherText().equalsIgnoreCase("substitute")) {
                        inPlaying.setImageResource(R.drawable.substitute_dot);
                    } else {
                        inPlaying.setImageResource(R.drawable.nonplay);
                    }
                } else {
                    inPlaying.setVisibility(View.GONE);
                }

                // The captain check wins when both flags are "Yes", and both comparisons are
                // case-sensitive. The chosen player's name, short name, average point, credit
                // (stored as rank), image, XI status and role are copied into teamData for the
                // fragments opened later.
                if (model.getIsCaptain().equals("Yes")) {
                    isLeader.setVisibility(View.VISIBLE);
                    isLeader.setImageResource(R.drawable.c);
                    teamData.setC_player_name(model.getPlayerName());
                    teamData.setC_player_sname(model.getPlayerSname());
                    teamData.setC_player_avg_point(model.getAvgPoint());
                    teamData.setC_player_rank(model.getCredit());
                    teamData.setC_player_img(model.getImage());
                    teamData.setC_player_xi(model.getPlayingXi());
                    teamData.setC_player_type(model.getPlayerRole());
                } else if (model.getIsViceCaptain().equals("Yes")) {
                    isLeader.setVisibility(View.VISIBLE);
                    isLeader.setImageResource(R.drawable.vc);
                    teamData.setVc_player_name(model.getPlayerName());
                    teamData.setVc_player_sname(model.getPlayerSname());
                    teamData.setVc_player_avg_point(model.getAvgPoint());
                    teamData.setVc_player_rank(model.getCredit());
                    teamData.setVc_player_img(model.getImage());
                    teamData.setVc_player_xi(model.getPlayingXi());
                    teamData.setVc_player_type(model.getPlayerRole());

                } else {
                    isLeader.setVisibility(View.GONE);
                }
                // Only the short name is shown, so rows stay narrow when up to four share a line.
                name.setText(model.getPlayerSname());

                // The shown value depends on the screen below this sheet. When the top back-stack
                // entry is tagged "Feed", ignoring case, credits are shown; otherwise a started
                // match shows points and a match not yet started shows credits.
                try {
                    if (FragmentNavigator.backStack.peek().getTag().equalsIgnoreCase("Feed")) {
                        totalPoints += AppUtils.parseFloatSafe(model.getCredit());
                        totalCredits += AppUtils.parseFloatSafe(model.getCredit());
                        if (TextUtils.isEmpty(model.getOtherText2())) {
                            points.setText("Cr : " + model.getCredit());
                        } else {
                            points.setText("Cr : " + model.getCredit() + "\n" + "◉ " + model.getOtherText2());
                        }

                    } else {
                        // Example: for a started match with rows at 52 and 38.5 points,
                        // totalPoints and pointsSum each grow by 90.5, and the first row reads "52
                        // Pts" with the raw point string kept as given.
                        if (isMatchStarted) {
                            totalPoints += AppUtils.parseFloatSafe(model.getPoints());
                            points.setText(model.getPoints() + " Pts");
                            pointsSum += AppUtils.parseFloatSafe(model.getPoints());
                        } else {
                            totalPoints += AppUtils.parseFloatSafe(model.getCredit());
                            totalCredits += AppUtils.parseFloatSafe(model.getCredit());
                            if (TextUtils.isEmpty(model.getOtherText2())) {
                                points.setText("Cr : " + model.getCredit());
                            } else {
                                points.setText("Cr : " + model.getCredit() + "\n" + "◉ " + model.getOtherText2());
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception in the try, such as one from reading the back stack, falls back
                    // to the started/not-started rule on its own, so the row still gets a value
                    // and a share of the totals.
                    if (isMatchStarted) {
                        totalPoints += AppUtils.parseFloatSafe(model.getPoints());
                        points.setText(model.getPoints() + " Pts");
                        pointsSum += AppUtils.parseFloatSafe(model.getPoints());
                    } else {
                        totalPoints += AppUtils.parseFloatSafe(model.getCredit());
                        totalCredits += AppUtils.parseFloatSafe(model.getCredit());
                        if (TextUtils.isEmpty(model.getOtherText2())) {
                            points.setText("Cr : " + model.getCredit());
                        } else {
                            points.setText("Cr : " + model.getCredit() + "\n" + "◉ " + model.getOtherText2());
                        }
                    }
                }


                // Large role groups spill over into a second row.
                if (sportId.equalsIgnoreCase("1")) {

                    // For sport id 1, a group of five or more puts its first four rows in the
                    // first layout and the rest in the second. Example: six batsmen give four on
                    // top and two below, while four batsmen stay in one row.
                    switch (model.getPlayerRole().toLowerCase()) {
                        case "wk":
                            wk++;
                            if (total_wk >= 5) {
                                if (wk <= 4) {
                                    wicketLayout.addView(v);
                                } else {
                                    wicketLayout2.addView(v);
                                }
                            } else {
                                wicketLayout.addView(v);
                            }
                            break;
                        case "bat":
                            bat++;
                            if (total_bat >= 5) {
                                if (bat <= 4) {
                                    batsmanLayout.addView(v);
                                } else {
                                    batsmanLayout2.addView(v);
                                }
                            } else {
                                batsmanLayout.addView(v);
                            }
                            break;
                        case "ar":
                            ar++;
                            if (total_ar >= 5) {
                                if (ar <= 4) {
                                    allRounderLayout.addView(v);
                                } else {
                                    allRounderLayout2.addView(v);
                                }
                            } else {
                                allRounderLayout.addView(v);
                            }
                            break;
                        case "bowl":
                            bowl++;
                            if (total_bowl >= 5) {
                                if (bowl <= 4) {
                                    bowlerLayout.addView(v);
                                } else {
                                    bowlerLayout2.addView(v);
                                }
                            } else {
                                bowlerLayout.addView(v);
                            }
                            break;
                    }
                } else if (sportId.equalsIgnoreCase("2")) {
                    switch (model.getPlayerRole().toLowerCase()) {
                        case "gk":
                            wk++;
                            wicketLayout.addView(v);
                            break;
                        case "def":
                            bat++;
                            if (total_bat >= 5) {
                                // The other sports split only groups of exactly five (three on
                                // top, two below) or exactly six (four and two). Groups of seven
                                // or more stay in the first row, as do groups under five, and
                                // goalkeepers and midfielders never split.
                                if (total_bat == 5) {
                                    if (bat <= 3) {
                                        batsmanLayout.addView(v);
                                    } else {
                                        batsmanLayout2.addView(v);
                                    }
                                } else if (total_bat == 6) {
                                    if (bat <= 4) {
                                        batsmanLayout.addView(v);
                                    } else {
                                        batsmanLayout2.addView(v);
                                    }
                                } else {
                                    batsmanLayout.addView(v);
                                }

                            } else {
                                batsmanLayout.addView(v);
                            }
                            break;
                        case "mid":
                            ar++;
                            allRounderLayout.addView(v);
                            break;
                        case "for":
                            bowl++;
                            if (total_bowl >= 5) {
                                if (total_bowl == 5) {
                                    if (bowl <= 3) {
                                        bowlerLayout.addView(v);
                                    } else {
                                        bowlerLayout2.addView(v);
                                    }
                                } else if (total_bowl == 6) {
                                    if (bowl <= 4) {
                                        bowlerLayout.addView(v);
                                    } else {
                                        bowlerLayout2.addView(v);
                                    }
                                } else {
                                    bowlerLayout.addView(v);
                                }
                            } else {
                                bowlerLayout.addView(v);
                            }

                            break;
                    }
                } else if (sportId.equalsIgnoreCase("4")) {
                    // Infielders and catchers follow the same five-or-six split; outfielders and
                    // pitchers always use a single row.
                    switch (model.getPlayerRole().toLowerCase()) {
                        case "of":
                            wk++;
                            wicketLayout.addView(v);
                            break;
                        case "if":
                            bat++;
                            if (total_bat >= 5) {
                                if (total_bat == 5) {
                                    if (bat <= 3) {
                                        batsmanLayout.addView(v);
                                    } else {
                                        batsmanLayout2.addView(v);
                                    }
                                } else if (total_bat == 6) {
                                    if (bat <= 4) {
                                        batsmanLayout.addView(v);
                                    } else {
                                        batsmanLayout2.addView(v);
                                    }
                                } else {
                                    batsmanLayout.addView(v);
                                }
                            } else {
                                batsmanLayout.addView(v);
                            }
                            break;
                        case "pit":
                            ar++;
                            allRounderLayout.addView(v);
                            break;
                        case "cat":
                            bowl++;
                            if (total_bowl >= 5) {
                                if (total_bowl == 5) {
                                    if (bowl <= 3) {
                                        bowlerLayout.addView(v);
                                    } else {
                                        bowlerLayout2.addView(v);
                                    }
                                } else if (total_bowl == 6) {
                                    if (bowl <= 4) {
                                        bowlerLayout.addView(v);
                                    } else {
                                        bowlerLayout2.addView(v);
                                    }
                                } else {
                                    bowlerLayout.addView(v);
                                }
                            } else {
                                bowlerLayout.addView(v);
                            }
                            break;
                    }
                } else if (sportId.equalsIgnoreCase("7")) {
                    // Only the group in the second section can split here. Defenders and raiders
                    // each use a single row, and role codes outside these three place no row.
                    switch (model.getPlayerRole().toLowerCase()) {
                        case "def":
                            wk++;
                            wicketLayout.addView(v);
                            break;
                        case "ar":
                            bat++;
                            if (total_bat >= 5) {
                                if (total_bat == 5) {
                                    if (bat <= 3) {
                                        batsmanLayout.addView(v);
                                    } else {
                                        batsmanLayout2.addView(v);
                                    }
                                } else if (total_bat == 6) {
                                    if (bat <= 4) {
                                        batsmanLayout.addView(v);
                                    } else {
                                        batsmanLayout2.addView(v);
                                    }
                                } else {
                                    batsmanLayout.addView(v);
                                }
                            } else {
                                batsmanLayout.addView(v);
                            }
                            break;
                        case "raid":
                            ar++;
                            allRounderLayout.addView(v);
                            break;

                    }
                } else if (sportId.equalsIgnoreCase("3")) {
                    // Shooting guards and power forwards follow the five-or-six split, and point
                    // guards and small forwards stay in one row. Centers go to crLayout with no
                    // running counter.
                    switch (model.getPlayerRole().toLowerCase()) {
                        case "pg":
                            wk++;
                            wicketLayout.addView(v);
                            break;
                        case "sg":
                            bat++;
                            if (total_bat >= 5) {
                                if (total_bat == 5) {
                                    if (bat <= 3) {
                                        batsmanLayout.addView(v);
                                    } else {
                                        batsmanLayout2.addView(v);
                                    }
                                } else if (total_bat == 6) {
                                    if (bat <= 4) {
                                        batsmanLayout.addView(v);
                                    } else {
                                        batsmanLayout2.addView(v);
                                    }
                                } else {
                                    batsmanLayout.addView(v);
                                }
                            } else {
                                batsmanLayout.addView(v);
                            }
                            break;
                        case "sf":
                            ar++;
                            allRounderLayout.addView(v);
                            break;
                        case "pf":
                            bowl++;
                            if (total_bowl >= 5) {
                                if (total_bowl == 5) {
                                    if (bowl <= 3) {
                                        bowlerLayout.addView(v);
                                    } else {
                                        bowlerLayout2.addView(v);
                                    }
                                } else if (total_bowl == 6) {
                                    if (bowl <= 4) {
                                        bowlerLayout.addView(v);
                                    } else {
                                        bowlerLayout2.addView(v);
                                    }
                                } else {
                                    bowlerLayout.addView(v);
                                }
                            } else {
                                bowlerLayout.addView(v);
                            }
                            break;
                        case "cr":
                            crLayout.addView(v);
                            break;
                    }
                }
            }

            // A section is hidden only when its first row is empty. Because every split fills the
            // first row before the second, an empty first row means the group has no players at
            // all.
            if (wicketLayout.getChildCount() <= 0) {
                wicketKeeperLayout.setVisibility(View.GONE);
            }

            if (batsmanLayout.getChildCount() <= 0) {
                batLayoutMain.setVisibility(View.GONE);
            }

            if (allRounderLayout.getChildCount() <= 0) {
                allRounderLayoutMain.setVisibility(View.GONE);
            }

            if (bowlerLayout.getChildCount() <= 0) {
                bowlLayoutMain.setVisibility(View.GONE);
            }

            if (crLayout.getChildCount() <= 0) {
                crSectionLayout.setVisibility(View.GONE);
            }

            // The label follows isMatchStarted alone, while the number beside it comes from
            // whichever branch each row took above.
            if (isMatchStarted)
                totalPointLabel.setText("Total Points");
            else
                totalPointLabel.setText("Total Credit");

            // Concatenating with an empty string prints the float in Java's default form, for
            // example 95.5 or 100.0.
            totalPointsText.setText("" + totalPoints);
            teamNameText.setText("" + teamName);
            team1CountText.setText("" + team1_count);
            team2CountText.setText("" + team2_count);
            team1NameText.setText(match.getTeam1ShortName());
            team2NameText.setText(match.getTeam2ShortName());

            // teamData is filled only here, after every row is placed, because the counts and sums
            // are final at this point; the edit and share buttons below pass this same object on.
            // The joined and selected flags are reset to "No".
            teamData.setMatchId(match.getMatchId());
            teamData.setContestDisplayTypeId(match.getConDisplayType());
            teamData.setUserId(userSession.getUser().getUserId());
            // The total point stores pointsSum, which stays 0 when every row showed credits, and
            // the credit total stores totalCredits. The role counts are the first-pass totals.
            teamData.setTotalPoint(pointsSum + "");
            teamData.setTeam1_count(team1_count + "");
            teamData.setTeam2_count(team2_count + "");
            teamData.setCreditTotal(totalCredits + "");
            teamData.setWk_count(total_wk + "");
            teamData.setBat_count(total_bat + "");
            teamData.setAr_count(total_ar + "");
            teamData.setBowl_count(total_bowl + "");
            teamData.setCr_count(total_cr + "");
            teamData.setIsJoined("No");
            teamData.setIsSelected("No");
            teamData.setTeam1_sname(match.getTeam1ShortName());
            teamData.setTeam2_sname(match.getTeam2ShortName());
            teamData.setPlayers(selectedPlayers);
            // The inline backup strip needs a non-empty backup list, a non-empty tempTeamId, sport
            // id 1, a Pending match and an editable team; failing any of these it stays hidden.
            // Tapping it opens the larger backup sheet through showBackupPlayers.
            if (teamData.getBackupPlayers() != null && teamData.getBackupPlayers().size() > 0 && !TextUtils.isEmpty(tempTeamId) && sportId.equalsIgnoreCase("1")) {
                if (match.getStatus().equalsIgnoreCase("Pending") && isEditable) {
                    backupLayout.setVisibility(View.VISIBLE);
                    backupRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    BackupPlayerAdapter adp = new BackupPlayerAdapter(context, teamData.getBackupPlayers(), null, false);
                    backupRecycler.setAdapter(adp);
                    backupLayout.setOnClickListener(this::showBackupPlayers);
                } else {
                    backupLayout.setVisibility(View.GONE);
                }

            } else {
                backupLayout.setVisibility(View.GONE);
            }

            // Team edit opens ContestEditFragment on the whole team. The four section edits below
            // pass 0 to 3 for the first to fourth role sections in order, and each one dismisses
            // the sheet and navigates only when MyApp.isNewSecond() returns true.
            teamEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApp.isNewSecond()) {

                        dialog.dismiss();
                        Logger.debug("BottomSheetTeam", "team_id 2" + teamData.getTeamId());
                        new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(teamData, true), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);
                    }
                }
            });

            wcEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApp.isNewSecond()) {

                        dialog.dismiss();
                        Logger.debug("BottomSheetTeam", "team_id 2" + teamData.getTeamId());
                        new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(teamData, true, 0), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);
                    }
                }
            });
            batEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApp.isNewSecond()) {

                        dialog.dismiss();
                        Logger.debug("BottomSheetTeam", "team_id 2" + teamData.getTeamId());
                        new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(teamData, true, 1), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);
                    }
                }
            });

            alEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApp.isNewSecond()) {

                        dialog.dismiss();
                        Logger.debug("BottomSheetTeam", "team_id 2" + teamData.getTeamId());
                        new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(teamData, true, 2), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);
                    }
                }
            });

            bowlEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApp.isNewSecond()) {

                        dialog.dismiss();
                        Logger.debug("BottomSheetTeam", "team_id 2" + teamData.getTeamId());
                        new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ContestEditFragment(teamData, true, 3), ((HomeActivity) context).getTabTag(8), FragmentNavigator.TransitionType.CUSTOM);
                    }

                }
            });

            // Share opens ShareTeamFragment with teamData; the screenshot path runs only from
            // onCreateDialog when shareMode is 1.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApp.isNewSecond()) {
                        dialog.dismiss();
                        new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new ShareTeamFragment(teamData), ((HomeActivity) context).getTabTag(47), FragmentNavigator.TransitionType.CUSTOM);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the sheet's window as a JPEG in the app cache and hands it to shareTeamImage. Any
     * Throwable, including running out of memory for a large bitmap, is only logged, and then no
     * share takes place.
     */
    public void saveScreenshot() {
        Date now = new Date();
        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

            // The decor view's root spans the whole dialog window, so the capture shows the sheet
            // as it appears on screen.
            View v1 = dialog.getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // createBitmap copies the cached image before the cache is disabled on the next line,
            // since disabling it may release the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            // Same folder and file name that shareTeamImage resolves through FileProvider; each
            // capture overwrites the previous image.jpg, and mkdirs creates the folder on first
            // use.
            File imagePath = new File(context.getCacheDir(), "images");
            imagePath.mkdirs(); // just make sure it actually exists
            FileOutputStream fos = new FileOutputStream(imagePath + "/image.jpg");
            // Quality 100 keeps the most detail at the largest JPEG size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // Sharing starts only after the file has been flushed and closed, so the receiving app
            // reads a complete image.
            shareTeamImage();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
