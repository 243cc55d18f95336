/*
 * Shows a read-only preview of a chosen team of players, laid out in role rows over a
 * sport-specific background, with a count of players per team and a total of either points or
 * credits. onCreate decodes the player list from the fragment arguments. onViewReady then binds
 * the views, decides between points and credits from the match start time, sets the role labels
 * for the sport, reorders the players as team 1 followed by team 2, and calls populatePlayers to
 * build one row per player. initContent wires the back and edit icons, and it dereferences views
 * that are only assigned in onViewReady, so those views must be bound before it runs. The edit
 * icons leave an edit flag and a role tab index in prefs before removing this fragment.
 */
package app.trading;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.model.PlayerModel;
import com.lannoza.session.MyApp;

import app.base.BaseContentFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TeamPreviewFragment extends BaseContentFragment {

    /**
     * Every view field is assigned in onViewReady, so a listener or populatePlayers call made
     * before that point would dereference null.
     */
    private ImageView backIcon, wicketEditIcon, batsmanEditIcon, allRounderEditIcon, bowlerEditIcon, crEditIcon, teamBackground;
    private TextView team1Count, team2Count, team1Name, team2Name, totalPoints, crRoleText, wicketKeeperRoleText, batsmanRoleText, allRounderRoleText, bowlerRoleText,totalPointLabel;
    private LinearLayout batsmanLayout, allRounderLayout, wicketLayout, bowlerLayout, crLayout, bowlerMainLayout, allRounderMainLayout, batsmanMainLayout, wicketKeeperMainLayout,crMainLayout;
    private LinearLayout batsmanLayout2, allRounderLayout2, wicketLayout2, bowlerLayout2;
    /**
     * fromLineup comes from the arguments in onCreate. showTotalPoints is decided in onViewReady
     * before populatePlayers reads it, and it picks points over credits for each row and for the
     * total.
     */
    private Boolean fromLineup,showTotalPoints;
    /**
     * Holds the decoded argument list until onViewReady replaces it with team 1 players followed
     * by team 2 players. Any player whose team id matches neither match team is dropped at that
     * point.
     */
    private List<PlayerModel> players;
    /**
     * Running sum of the figure shown on each row. It is reset to 0 at the start of onViewReady so
     * that rebuilding the view does not add onto an earlier total.
     */
    private float totalValue;

    /**
     * listplayer must be a JSON array that Gson can decode as List<PlayerModel> in onCreate.
     * isFromLineUp hides all five edit icons in onViewReady.
     */
    public static TeamPreviewFragment newInstance(String listplayer, boolean isFromLineUp) {
        TeamPreviewFragment teamPreviewFragment = new TeamPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("select_player", listplayer);
        bundle.putBoolean("isFromLineup", isFromLineUp);
        teamPreviewFragment.setArguments(bundle);
        return teamPreviewFragment;
    }

    @Override
    public void initContent() {

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.isNewSecond()) {
                    FragmentNavigator navigator = new FragmentNavigator();
                    navigator.removeFragment(getActivity(), R.id.fragment_container, TeamPreviewFragment.this, FragmentNavigator.TransitionType.SLIDE_UP_TO_DOWN);
                }
            }
        });

        // The edit icons store is_edit_preview as true plus a tab index before removal: 0 for the
        // wicket row, 1 batsman, 2 all-rounder, 3 bowler and 4 cr. The prefs keys are written
        // first so they are already in place when the fragment is removed.
        wicketEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.isNewSecond()) {
                    prefs.putBoolean("is_edit_preview", true);
                    prefs.putInt("edit_preview_tab", 0);
                    FragmentNavigator navigator = new FragmentNavigator();
                    navigator.removeFragment(getActivity(), R.id.fragment_container, TeamPreviewFragment.this, FragmentNavigator.TransitionType.SLIDE_UP_TO_DOWN);
                }
            }
        });

        batsmanEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.isNewSecond()) {
                    prefs.putBoolean("is_edit_preview", true);
                    prefs.putInt("edit_preview_tab", 1);
                    FragmentNavigator navigator = new FragmentNavigator();
                    navigator.removeFragment(getActivity(), R.id.fragment_container, TeamPreviewFragment.this, FragmentNavigator.TransitionType.SLIDE_UP_TO_DOWN);
                }
            }
        });

        allRounderEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.isNewSecond()) {
                    prefs.putBoolean("is_edit_preview", true);
                    prefs.putInt("edit_preview_tab", 2);
                    FragmentNavigator navigator = new FragmentNavigator();
                    navigator.removeFragment(getActivity(), R.id.fragment_container, TeamPreviewFragment.this, FragmentNavigator.TransitionType.SLIDE_UP_TO_DOWN);
                }
            }
        });

        bowlerEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.isNewSecond()) {
                    prefs.putBoolean("is_edit_preview", true);
                    prefs.putInt("edit_preview_tab", 3);
                    FragmentNavigator navigator = new FragmentNavigator();
                    navigator.removeFragment(getActivity(), R.id.fragment_container, TeamPreviewFragment.this, FragmentNavigator.TransitionType.SLIDE_UP_TO_DOWN);
                }
            }
        });

        crEditIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.isNewSecond()) {
                    prefs.putBoolean("is_edit_preview", true);
                    prefs.putInt("edit_preview_tab", 4);
                    FragmentNavigator navigator = new FragmentNavigator();
                    navigator.removeFragment(getActivity(), R.id.fragment_container, TeamPreviewFragment.this, FragmentNavigator.TransitionType.SLIDE_UP_TO_DOWN);
                }
            }
        });
    }

    @Override
    public void onViewReady(View view) {
        totalValue = 0;

        // dt stays null when the start date is empty or fails to parse with the yyyy-MM-dd
        // HH:mm:ss pattern. The null check below then shows credits, the same as for a match that
        // has not started yet.
        Date dt = null;
        DateFormat df = MyApp.newDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            String startDate = prefs.getMatch().getStartDate();
            if (!TextUtils.isEmpty(startDate)) {
                dt = df.parse(startDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Points are shown only once the parsed start time is at or before MyApp.getIndiaDate(); a
        // start time still in the future shows credits.
        if(dt == null || dt.after(MyApp.getIndiaDate())) {
            showTotalPoints = false;
        }else {
            showTotalPoints = true;
        }

        try {
            // The empty() check keeps peek() from being called on an empty stack. The catch also
            // absorbs a missing drawable, so the default background stays in that case.
            if (!FragmentNavigator.backStack.empty()) {

                if (FragmentNavigator.backStack.peek().getTag().equals(getHomeText(9))) {
                    view.setBackground(getResources().getDrawable(R.drawable.select_player_bg));
                }
            }
        } catch (Resources.NotFoundException | EmptyStackException e) {
            e.printStackTrace();
        }

        // The views are bound after the background step because that step only needs the root
        // view. The edit icons bound here are the ones initContent attaches listeners to.
        backIcon = (ImageView) view.findViewById(R.id.back_icon);
        team1Name = (TextView) view.findViewById(R.id.prv_team1_name);
        team2Name = (TextView) view.findViewById(R.id.prv_team2_name);
        bowlerMainLayout = (LinearLayout) view.findViewById(R.id.layMainBOWL);
        allRounderMainLayout = (LinearLayout) view.findViewById(R.id.layMainAL);
        batsmanMainLayout = (LinearLayout) view.findViewById(R.id.layMainBAT);
        wicketKeeperMainLayout = (LinearLayout) view.findViewById(R.id.layMainWK);
        crMainLayout = (LinearLayout) view.findViewById(R.id.layMainCR);
        crLayout = (LinearLayout) view.findViewById(R.id.crLayout);
        wicketLayout = (LinearLayout) view.findViewById(R.id.wicketLayout);
        wicketLayout2 = (LinearLayout) view.findViewById(R.id.wicketLayout2);
        batsmanLayout = (LinearLayout) view.findViewById(R.id.batsmanLayout);
        batsmanLayout2 = (LinearLayout) view.findViewById(R.id.batsmanLayout2);
        allRounderLayout = (LinearLayout) view.findViewById(R.id.allRounderLayout);
        allRounderLayout2 = (LinearLayout) view.findViewById(R.id.allRounderLayout2);
        bowlerLayout = (LinearLayout) view.findViewById(R.id.bowlerLayout);
        bowlerLayout2 = (LinearLayout) view.findViewById(R.id.bowlerLayout2);
        team1Count = (TextView) view.findViewById(R.id.prv_team1_count);
        team2Count = (TextView) view.findViewById(R.id.prv_team2_count);
        totalPoints = (TextView) view.findViewById(R.id.prv_total_points);
        totalPointLabel = (TextView) view.findViewById(R.id.prv_total_point_text);
        wicketEditIcon = (ImageView) view.findViewById(R.id.wc_edit);
        batsmanEditIcon = (ImageView) view.findViewById(R.id.bat_edit);
        allRounderEditIcon = (ImageView) view.findViewById(R.id.al_edit);
        bowlerEditIcon = (ImageView) view.findViewById(R.id.bw_edit);
        crEditIcon = (ImageView) view.findViewById(R.id.cr_edit);
        teamBackground = (ImageView) view.findViewById(R.id.imgTeamBg);

        // In the lineup case the preview has no edit entry points at all, so tapping a role row
        // cannot write the edit keys to prefs.
        if (fromLineup) {
            wicketEditIcon.setVisibility(View.GONE);
            batsmanEditIcon.setVisibility(View.GONE);
            allRounderEditIcon.setVisibility(View.GONE);
            bowlerEditIcon.setVisibility(View.GONE);
            crEditIcon.setVisibility(View.GONE);
        }

        crRoleText = (TextView) view.findViewById(R.id.txtcr);
        wicketKeeperRoleText = (TextView) view.findViewById(R.id.txtwk);
        batsmanRoleText = (TextView) view.findViewById(R.id.txtbat);
        allRounderRoleText = (TextView) view.findViewById(R.id.txtar);
        bowlerRoleText = (TextView) view.findViewById(R.id.txtbowl);

        // Groups players by getTeamId(), keeping each team's players in their original list order,
        // so that the match's two teams can be placed in a fixed order below.
        HashMap<String, ArrayList<PlayerModel>> playersByTeam = new HashMap<>();

        for (PlayerModel player : AppUtils.nonNullIterable(players)) {
            if (playersByTeam.containsKey(player.getTeamId())) {
                playersByTeam.get(player.getTeamId()).add(player);
            } else {
                // This local list shadows the players field inside this branch only; the field
                // itself is not changed until it is rebuilt further down.
                ArrayList<PlayerModel> players = new ArrayList<>();
                players.add(player);
                playersByTeam.put(player.getTeamId(), players);
            }
        }

        // Every sport reuses the same role containers and only renames their labels. Sport "7"
        // also hides the bowler row, leaving three rows, and only sport "3" shows the cr row. A
        // sport id not listed here keeps whatever labels and visibility the layout defines.
        String sportId = prefs.getSportId();

        if (sportId.equalsIgnoreCase("1")){
            crMainLayout.setVisibility(View.GONE);
            teamBackground.setImageResource(R.drawable.select_player_bg);
            wicketKeeperRoleText.setText("WICKET-KEEPER");
            batsmanRoleText.setText("BATSMEN");
            allRounderRoleText.setText("ALL-ROUNDER");
            bowlerRoleText.setText("BOWLERS");
        }else if (sportId.equalsIgnoreCase("2")){
            crMainLayout.setVisibility(View.GONE);
            teamBackground.setImageResource(R.drawable.football_ground);
            wicketKeeperRoleText.setText("GOAL KEEPER");
            batsmanRoleText.setText("DEFENDER");
            allRounderRoleText.setText("MID FIELDER");
            bowlerRoleText.setText("FORWARD");
        }else if (sportId.equalsIgnoreCase("7")){
            crMainLayout.setVisibility(View.GONE);
            bowlerMainLayout.setVisibility(View.GONE);
            teamBackground.setImageResource(R.drawable.kabaddi_ground);
            wicketKeeperRoleText.setText("DEFENDER");
            batsmanRoleText.setText("ALL-ROUNDER");
            allRounderRoleText.setText("RAIDER");
        }else if (sportId.equalsIgnoreCase("4")){
            crMainLayout.setVisibility(View.GONE);
            teamBackground.setImageResource(R.drawable.baseball_ground);
            wicketKeeperRoleText.setText("OUTFIELDER");
            batsmanRoleText.setText("INFIELDER");
            allRounderRoleText.setText("PITCHER");
            bowlerRoleText.setText("CATCHER");
        }else if (sportId.equalsIgnoreCase("3")){
            crMainLayout.setVisibility(View.VISIBLE);
            teamBackground.setImageResource(R.drawable.basketball_bg);
            wicketKeeperRoleText.setText("POINT GUARD");
            batsmanRoleText.setText("SHOOTING GUARD");
            allRounderRoleText.setText("SMALL FORWARD");
            bowlerRoleText.setText("POWER FORWARD");
            crRoleText.setText("CENTER");
        }

        // Rebuilding the list as team 1 then team 2 means that, within every role row, team 1
        // players come before team 2 players. requireNonNull only guards the value already
        // confirmed by containsKey.
        players = new ArrayList<>();
        if (playersByTeam.containsKey(prefs.getMatch().getTeam1Id())){
            players.addAll(Objects.requireNonNull(playersByTeam.get(prefs.getMatch().getTeam1Id())));
        }
        if (playersByTeam.containsKey(prefs.getMatch().getTeam2Id())){
            players.addAll(Objects.requireNonNull(playersByTeam.get(prefs.getMatch().getTeam2Id())));
        }
        populatePlayers();

    }
    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gson = new Gson();
            fromLineup = getArguments().getBoolean("isFromLineup");
            String listPlayer = getArguments().getString("select_player");
            Type type = new TypeToken<List<PlayerModel>>() {
            }.getType();
            players = gson.fromJson(listPlayer, type);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_team_preview, container, false);
        setUpBaseView(view);
        return view;
    }

    /**
     * Works in two passes over players. The first pass counts how many players fall in each role
     * bucket. The second pass inflates and places the rows, because the split of a role across its
     * two rows depends on that role's final total.
     */
    private void populatePlayers () {

        // A weight of 1.0 on every row makes siblings in the same LinearLayout share its width
        // equally, so a row holding fewer players gives each one more space.
        LinearLayout.LayoutParams listparm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        LayoutInflater minflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String sportId = prefs.getSportId();

        // The four buckets are named after sport "1"'s roles, and the other sports map their own
        // role codes onto them to match the containers labelled in onViewReady. For example, a
        // sport "2" "def" player counts in BAT and is shown under the row labelled DEFENDER.
        int AL = 0, WK = 0, BAT = 0, BWL = 0;

        for (PlayerModel item: AppUtils.nonNullIterable(players)) {
            if (sportId.equalsIgnoreCase("1")) {
                switch (item.getPlayerRole().toLowerCase()) {
                    case "wk":
                        WK = WK + 1;
                        break;
                    case "bat":
                        BAT = BAT + 1;
                        break;
                    case "bowl":
                        BWL = BWL + 1;
                        break;
                    case "ar":
                        AL = AL + 1;
                        break;
                }
            } else if (sportId.equalsIgnoreCase("7")) {
                // Sport "7" never increments BWL, matching its hidden bowler row.
                switch (item.getPlayerRole().toLowerCase()) {
                    case "ar":
                        BAT = BAT + 1;
                        break;
                    case "def":
                        WK = WK + 1;
                        break;
                    case "raid":
                        AL = AL + 1;
                        break;
                }
            } else if (sportId.equalsIgnoreCase("2")) {
                switch (item.getPlayerRole().toLowerCase()) {
                    case "gk":
                        WK = WK + 1;
                        break;
                    case "def":
                        BAT = BAT + 1;
                        break;
                    case "mid":
                        AL = AL + 1;
                        break;
                    case "for":
                        BWL = BWL + 1;
                        break;
                }
            } else if (sportId.equalsIgnoreCase("4")) {
                switch (item.getPlayerRole().toLowerCase()) {
                    case "if":
                        BAT = BAT + 1;
                        break;
                    case "pit":
                        AL = AL + 1;
                        break;
                    case "of":
                        WK = WK + 1;
                        break;
                    case "cat":
                        BWL = BWL + 1;
                        break;
                }
            } else if (sportId.equalsIgnoreCase("3")) {
                switch (item.getPlayerRole().toLowerCase()) {
                    case "pg":
                        WK = WK + 1;
                        break;
                    case "sg":
                        BAT = BAT + 1;
                        break;
                    case "sf":
                        AL = AL + 1;
                        break;
                    case "pf":
                        BWL = BWL + 1;
                        break;
                    // Centers are not counted because the cr row is never split into two rows.
                    case "cr":
                        break;
                }
            }
        }

        // Running per-role positions for the second pass; each is compared with the matching total
        // from the first pass to choose the first or second row. The team counters feed the two
        // count labels.
        int no_team1_players = 0;
        int no_team2_players = 0;
        int no_AL = 0;
        int no_WK = 0;
        int no_BAT = 0;
        int no_BWL = 0;

        for (PlayerModel item : AppUtils.nonNullIterable(players)) {

            // Inflated with no parent, so the layout params are set explicitly before the row is
            // added to a container.
            View shortlistrow = minflater.inflate(R.layout.row_team_preview, null);
            shortlistrow.setLayoutParams(listparm);
            TextView player_name = (TextView) shortlistrow.findViewById(R.id.player_name);
            TextView player_point = (TextView) shortlistrow.findViewById(R.id.player_point);
            ImageView player_image = (ImageView) shortlistrow.findViewById(R.id.player_img);
            ImageView isLeader = (ImageView) shortlistrow.findViewById(R.id.isLeader);
            ImageView sub_dot = (ImageView) shortlistrow.findViewById(R.id.inPlaying);
            ImageView imgReplaced = (ImageView) shortlistrow.findViewById(R.id.imgReplaced);
            // The replaced marker follows item.isReplaced() on every row, so rows never carry a
            // stale marker.
            imgReplaced.setVisibility(item.isReplaced() ? View.VISIBLE : View.GONE);

            // Opens PlayerStatsFragment for this player and the current match id, gated by
            // MyApp.isNewSecond(). The casts require the host context to be a HomeActivity, or a
            // ClassCastException is thrown at click time.
            shortlistrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApp.isNewSecond()) {
                        FragmentNavigator navigator = new FragmentNavigator();
                        navigator.addFragment((FragmentActivity) context, R.id.fragment_container, new PlayerStatsFragment(item, prefs.getMatch().getMatchId()),
                                ((HomeActivity) context).getTabTag(40), FragmentNavigator.TransitionType.CUSTOM);
                    }
                }
            });

            // Team 1 names get the white fill with primary text and team 2 names get the black
            // fill with white text; each branch also counts the player toward its team's total.
            if (item.getTeamId().equals(prefs.getMatch().getTeam1Id())) {
                player_name.setBackgroundResource(R.drawable.white_round_fill);
                player_name.setTextColor(getResources().getColor(R.color.textPrimary));
                no_team1_players = no_team1_players + 1;
            }

            if (item.getTeamId().equals(prefs.getMatch().getTeam2Id())) {
                player_name.setBackgroundResource(R.drawable.black_round_fill);
                player_name.setTextColor(getResources().getColor(R.color.white));
                no_team2_players = no_team2_players + 1;
            }

            // The placeholder drawable depends on the sport. For a sport id not listed, no image
            // load is started and the layout's default image stays.
            if (sportId.equalsIgnoreCase("1")) {
                AppUtils.loadImage(context, player_image, MyApp.imageBase + MyApp.documentsPath, item.getImage(), R.drawable.user_image);
            } else if (sportId.equalsIgnoreCase("2")) {
                AppUtils.loadImage(context, player_image, MyApp.imageBase + MyApp.documentsPath, item.getImage(), R.drawable.football__place);
            } else if (sportId.equalsIgnoreCase("4")) {
                AppUtils.loadImage(context, player_image, MyApp.imageBase + MyApp.documentsPath, item.getImage(), R.drawable.baseball_place);
            } else if (sportId.equalsIgnoreCase("3")) {
                AppUtils.loadImage(context, player_image, MyApp.imageBase + MyApp.documentsPath, item.getImage(), R.drawable.basketball_place);
            } else if (sportId.equalsIgnoreCase("7")) {
                AppUtils.loadImage(context, player_image, MyApp.imageBase + MyApp.documentsPath, item.getImage(), R.drawable.kabaddi_place);
            }

            // The status dot appears only after the lineup is out and the player is not in the
            // playing XI. It shows the substitute icon when otherText says "substitute" (case
            // ignored) and the non-playing icon otherwise.
            if (prefs.getMatch().getLineupOut().equalsIgnoreCase("Yes") && prefs.getMatch().getLineupOut().equalsIgnoreCase("Yes") && !item.getPlayingXi().equalsIgnoreCase("Yes")) {
                sub_dot.setVisibility(View.VISIBLE);
                sub_dot.setImageResource(!TextUtils.isEmpty(item.getOtherText()) && item.getOtherText().equalsIgnoreCase("substitute") ? R.drawable.substitute_dot : R.drawable.nonplay);
            } else {
                sub_dot.setVisibility(View.GONE);
            }

            // Captain takes precedence: a player flagged as both captain and vice-captain shows
            // only the C badge. The comparison is case-sensitive, so "yes" shows no badge.
            if (item.getIsCaptain().equals("Yes")) {
                isLeader.setVisibility(View.VISIBLE);
                isLeader.setImageResource(R.drawable.c);
            } else if (item.getIsViceCaptain().equals("Yes")) {
                isLeader.setVisibility(View.VISIBLE);
                isLeader.setImageResource(R.drawable.vc);
            } else {
                isLeader.setVisibility(View.GONE);
            }

            player_name.setText(item.getPlayerName());

            // The sum uses parseFloatSafe while the row shows the raw string. For example, credits
            // "9" and "8.5" display as "Cr : 9" and "Cr : 8.5" and add to a total of 17.5.
            if(showTotalPoints) {
                totalValue = totalValue + AppUtils.parseFloatSafe(item.getPoints());
                player_point.setText(item.getPoints() + " Pts");
            }else {
                totalValue = totalValue + AppUtils.parseFloatSafe(item.getCredit());
                // When otherText2 is present it goes on a second line after a ◉ marker, below the
                // credit.
                if (TextUtils.isEmpty(item.getOtherText2())) {
                    player_point.setText("Cr : " + item.getCredit());
                }else {
                    player_point.setText("Cr : " + item.getCredit() + "\n◉ " + item.getOtherText2());
                }
            }

            // A role with five or more players overflows into its second row
            if (sportId.equalsIgnoreCase("1")) {
                // The first four players of a role always go in the first row. Later players go in
                // the second row only when the role's total is 5 or more. With WK = 6, players 1–4
                // land in wicketLayout and players 5–6 in wicketLayout2; with WK = 4, all four
                // stay in wicketLayout.
                switch (item.getPlayerRole().toLowerCase()) {
                    case "wk":
                        no_WK = no_WK + 1;
                        if (WK < 5 || no_WK <= 4) {
                            wicketLayout.addView(shortlistrow);
                        } else {
                            wicketLayout2.addView(shortlistrow);
                        }
                        break;
                    case "bat":
                        no_BAT = no_BAT + 1;
                        if (BAT < 5 || no_BAT <= 4) {
                            batsmanLayout.addView(shortlistrow);
                        } else {
                            batsmanLayout2.addView(shortlistrow);
                        }
                        break;
                    case "bowl":
                        no_BWL = no_BWL + 1;
                        if (BWL < 5 || no_BWL <= 4) {
                            bowlerLayout.addView(shortlistrow);
                        } else {
                            bowlerLayout2.addView(shortlistrow);
                        }
                        break;
                    case "ar":
                        no_AL = no_AL + 1;
                        if (AL < 5 || no_AL <= 4) {
                            allRounderLayout.addView(shortlistrow);
                        } else {
                            allRounderLayout2.addView(shortlistrow);
                        }
                        break;
                }
            } else if (sportId.equalsIgnoreCase("2")) {
                switch (item.getPlayerRole().toLowerCase()) {
                    // Goalkeepers and midfielders are never split and always go in the first row.
                    case "gk":
                        wicketLayout.addView(shortlistrow);
                        break;
                    case "def":
                        no_BAT = no_BAT + 1;
                        // This split keeps the first row at least as long as the second. BAT 5
                        // gives 3 and 2, BAT 6 gives 4 and 2, and under 5 or over 6 keeps everyone
                        // in the first row. Trace for BAT = 5: no_BAT values 1 to 3 pass the check
                        // and go to batsmanLayout, while 4 and 5 fail it and go to batsmanLayout2.
                        if (BAT < 5 || (BAT == 5 && no_BAT <= 3) || (BAT == 6 && no_BAT <= 4) || BAT > 6) {
                            batsmanLayout.addView(shortlistrow);
                        } else {
                            batsmanLayout2.addView(shortlistrow);
                        }
                        break;
                    case "mid":
                        allRounderLayout.addView(shortlistrow);
                        break;
                    case "for":
                        no_BWL = no_BWL + 1;
                        if (BWL < 5 || (BWL == 5 && no_BWL <= 3) || (BWL == 6 && no_BWL <= 4) || BWL > 6) {
                            bowlerLayout.addView(shortlistrow);
                        } else {
                            bowlerLayout2.addView(shortlistrow);
                        }
                        break;
                }
            } else if (sportId.equalsIgnoreCase("4")) {
                // Same split rule as sport "2", applied to infielders and catchers; outfielders
                // and pitchers each stay in a single row.
                switch (item.getPlayerRole().toLowerCase()) {
                    case "of":
                        wicketLayout.addView(shortlistrow);
                        break;
                    case "if":
                        no_BAT = no_BAT + 1;
                        if (BAT < 5 || (BAT == 5 && no_BAT <= 3) || (BAT == 6 && no_BAT <= 4) || BAT > 6) {
                            batsmanLayout.addView(shortlistrow);
                        } else {
                            batsmanLayout2.addView(shortlistrow);
                        }
                        break;
                    case "pit":
                        allRounderLayout.addView(shortlistrow);
                        break;
                    case "cat":
                        no_BWL = no_BWL + 1;
                        if (BWL < 5 || (BWL == 5 && no_BWL <= 3) || (BWL == 6 && no_BWL <= 4) || BWL > 6) {
                            bowlerLayout.addView(shortlistrow);
                        } else {
                            bowlerLayout2.addView(shortlistrow);
                        }
                        break;
                }
            } else if (sportId.equalsIgnoreCase("7")) {
                // Only the "ar" row can split here; defenders and raiders each stay in a single
                // row, and no bowler row is filled.
                switch (item.getPlayerRole().toLowerCase()) {
                    case "def":
                        wicketLayout.addView(shortlistrow);
                        break;
                    case "ar":
                        no_BAT = no_BAT + 1;
                        if (BAT < 5 || (BAT == 5 && no_BAT <= 3) || (BAT == 6 && no_BAT <= 4) || BAT > 6) {
                            batsmanLayout.addView(shortlistrow);
                        } else {
                            batsmanLayout2.addView(shortlistrow);
                        }
                        break;
                    case "raid":
                        allRounderLayout.addView(shortlistrow);
                        break;
                }
            } else if (sportId.equalsIgnoreCase("3")) {
                // Point guards, small forwards and centers each stay in a single row; shooting
                // guards and power forwards use the 3/2 and 4/2 split.
                switch (item.getPlayerRole().toLowerCase()) {
                    case "pg":
                        wicketLayout.addView(shortlistrow);
                        break;
                    case "sg":
                        no_BAT = no_BAT + 1;
                        if (BAT < 5 || (BAT == 5 && no_BAT <= 3) || (BAT == 6 && no_BAT <= 4) || BAT > 6) {
                            batsmanLayout.addView(shortlistrow);
                        } else {
                            batsmanLayout2.addView(shortlistrow);
                        }
                        break;
                    case "sf":
                        allRounderLayout.addView(shortlistrow);
                        break;
                    case "pf":
                        no_BWL = no_BWL + 1;
                        if (BWL < 5 || (BWL == 5 && no_BWL <= 3) || (BWL == 6 && no_BWL <= 4) || BWL > 6) {
                            bowlerLayout.addView(shortlistrow);
                        } else {
                            bowlerLayout2.addView(shortlistrow);
                        }
                        break;
                    case "cr":
                        // Centers fill crLayout, which onViewReady makes visible only for sport
                        // "3".
                        crLayout.addView(shortlistrow);
                        break;
                }
            }
        }

        // The label follows the same flag that chose the per-row figures, so the total always
        // matches what the rows show.
        if(showTotalPoints) {
            totalPointLabel.setText("Total Points");
        }else {
            totalPointLabel.setText("Total Credit");
        }

        // Concatenating the float gives text such as "17.5", or "100.0" for a whole number.
        totalPoints.setText("" + totalValue);
        // These counts include only players matching a team id, which after the regrouping in
        // onViewReady is every player in the list.
        team1Count.setText("" + no_team1_players);
        team2Count.setText("" + no_team2_players);
        team1Name.setText(prefs.getMatch().getTeam1Name());
        team2Name.setText(prefs.getMatch().getTeam2Name());

    }

    @Override
    public void onResume () {
        MyApp.logScreenView(TeamPreviewFragment.class, "Team Preview", context);
        super.onResume();
    }
}
