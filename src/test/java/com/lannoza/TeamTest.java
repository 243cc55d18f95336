/*
 * Robolectric tests that drive the team builder of match 501, and the screens around a saved team,
 * by tapping on-screen text and then reading what the host's server store holds. Each test signs
 * in through Session.home. Through myTeams it can seed a saved team T1 straight into the store
 * before the lobby is opened, so the lobby's first load already shows it. builder, pick and
 * pickEleven walk the role tabs. savedTeams and playersOf flatten the server's teams into one id
 * string, so a whole line-up is compared in a single assertion. screens reads the navigator's
 * static back stack to check which fragments are left after a save or a back press.
 */
package com.lannoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.lannoza.activity.BackupPlayerActivity;
import com.lannoza.activity.HomeActivity;
import com.lannoza.host.Host;

import app.util.FragmentNavigator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The team builder of match 501 (India v Australia), reached from the home screen's match card and the lobby's My Team tab. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    /**
     * Each row is a role tab's title prefix followed by the players to tap on that tab. Together
     * the rows hold 2 + 3 + 2 + 4 = 11 names, which is exactly a full team.
     */
    private static final String[][] ELEVEN = {{"WK", "Alex Carey", "Josh Inglis"}, {"BAT", "Rohit Sharma", "Shubman Gill", "Suryakumar Yadav"},
            {"AR", "Glenn Maxwell", "Mitchell Marsh"}, {"BOWL", "Jasprit Bumrah", "Mohammed Siraj", "Kuldeep Yadav", "Pat Cummins"}};

    /** Home, then the lobby of match 501 on its My Team tab; with a saved team T1 (the ELEVEN, Maxwell C, Marsh VC) if asked. */
    private static Host myTeams(boolean withTeam) throws Exception {
        Host host = Session.home();
        // The team is written to the store before the India card is tapped, so the lobby reads it
        // on its first load and the test does not need a refresh.
        if (withTeam) {
            JSONArray picks = new JSONArray();
            // The same eleven ids appear in this order in the expected string of the first test;
            // 2007 is marked captain and 2008 vice-captain.
            for (String id : "2007,2008,1003,1005,1006,1009,1010,1011,2009,2001,2002".split(",")) {
                picks.put(new JSONObject().put("player_id", id).put("is_captain", id.equals("2007") ? "Yes" : "No").put("is_wise_captain", id.equals("2008") ? "Yes" : "No"));
            }
            host.server.store.array("teams").put(new JSONObject().put("id", "9501").put("user_id", "101").put("match_id", "501").put("team_name", "T1")
                    .put("con_display_type", "1").put("players", picks).put("backups", new JSONArray()));
        }
        // The home screen fills in asynchronously, so each screen change is waited for rather than
        // asserted at once.
        assertTrue(host.waitFor(() -> host.texts().contains("India")));
        host.tapText("India");
        assertTrue(host.waitFor(() -> host.texts().contains("Mega Contest")));
        // settle lets the lobby's pending work finish, so the tab titles carry their final counts
        // before tapStarting searches them.
        host.settle();
        tapStarting(host, "My Team");
        // The wait accepts only the state that matches the seed: the captain badge of T1, or the
        // empty-list message when no team was seeded.
        assertTrue(host.waitFor(() -> host.texts().contains(withTeam ? "C 2X" : "You have not created a team yet")));
        return host;
    }

    /** The builder, opened by the My Team tab's create button. */
    private static Host builder(Host host) {
        // The same button opens a blank builder; "Players 0/11" confirms that no player is
        // selected yet.
        host.tap(R.id.bottom_buttons);
        assertTrue(host.waitFor(() -> host.texts().contains("Players 0/11")));
        return host;
    }

    /** Opens the role's tab in the builder and taps its players. */
    private static void pick(Host host, String role, String... names) {
        // Tab titles carry a count, as in "WK (2)", so the prefix "WK (" finds the tab whatever
        // the count is.
        tapStarting(host, role + " (");
        host.settle();
        for (String name : names) {
            // The name is passed as the failure message, so a player missing from the list is
            // named in the report.
            assertTrue(name, host.scrollTo(name));
            host.tapText(name);
            // Each tap is followed by one step so the selection and its counters update before the
            // next name is tapped.
            host.step();
        }
    }

    private static void pickEleven(Host host) {
        // Only the player names are passed to pick, which drops the role prefix held at index 0 of
        // each row.
        for (String[] role : ELEVEN) pick(host, role[0], java.util.Arrays.copyOfRange(role, 1, role.length));
        assertTrue(host.texts().contains("Players 11/11"));
    }

    private static void see(Host host, String text) {
        // Waits for the text to appear; on failure it reports every text on screen. seeAll, by
        // contrast, checks once and does not wait.
        assertTrue(text + " in " + host.texts(), host.waitFor(() -> host.texts().contains(text)));
    }

    private static void seeAll(Host host, String... texts) {
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of(texts)));
    }

    /** A tap on the text that starts so (a tab whose title carries a count). */
    private static void tapStarting(Host host, String start) {
        // findFirst().get() throws when no on-screen text starts with the prefix, which fails the
        // test at this point.
        host.tapText(host.texts().stream().filter(t -> t.startsWith(start)).findFirst().get());
    }

    /** The saved teams of user 101 for match 501, as the server keeps them. */
    private static List<JSONObject> savedTeams(Host host) throws Exception {
        List<JSONObject> teams = new ArrayList<>();
        JSONArray all = host.server.store.array("teams");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("user_id").equals("101") && all.getJSONObject(i).optString("match_id").equals("501")) teams.add(all.getJSONObject(i));
        }
        return teams;
    }

    /**
     * Each player becomes its id, with "C" or "VC" appended when flagged "Yes", followed by a
     * space. For example "2007C 2008VC 1003 " ends in a space, and so do the expected strings.
     */
    private static String playersOf(JSONObject team) throws Exception {
        StringBuilder ids = new StringBuilder();
        JSONArray players = team.getJSONArray("players");
        for (int i = 0; i < players.length(); i++) {
            JSONObject player = players.getJSONObject(i);
            ids.append(player.getString("player_id")).append(player.getString("is_captain").equals("Yes") ? "C" : "")
                    .append(player.getString("is_wise_captain").equals("Yes") ? "VC" : "").append(' ');
        }
        return ids.toString();
    }

    @Test
    public void aTeamPickedWithinTheLimitsIsSavedAndShowsUnderMyTeams() throws Exception {
        Host host = builder(myTeams(false));
        // The builder starts with the whole cap; after the eleven it shows 2.0, so the eleven cost
        // 98 credits, the same total the preview shows.
        assertTrue(host.texts().contains("Credits Left 100.0"));
        pickEleven(host);
        // The side counts 6 + 5 and the role tabs 2 + 3 + 2 + 4 both add up to 11.
        seeAll(host, "Credits Left 2.0", "IND 6", "AUS 5", "WK (2)", "BAT (3)", "AR (2)", "BOWL (4)");
        host.tap(R.id.btnNext);
        see(host, "C (2x) : -");
        assertTrue(host.scrollTo("Glenn Maxwell"));
        // The captain and vice-captain controls sit on each player row, so the tap goes to the
        // control next to the named player's text.
        host.tapNear("Glenn Maxwell", R.id.selected_c);
        assertTrue(host.scrollTo("Mitchell Marsh"));
        host.tapNear("Mitchell Marsh", R.id.selected_vc);
        seeAll(host, "C (2x) : Glenn Maxwell", "VC (1.5x) : Mitchell Marsh");
        host.tap(R.id.btnSaveTeam);
        see(host, "My Team (1)");
        // These checks read the new team card shown under My Team, including the credit values
        // printed on its captain and vice-captain rows.
        seeAll(host, "T1", "C 2X", "Glenn Maxwell", "VC 1.5X", "Mitchell Marsh", "Cr : 9", "Cr : 8.5");
        List<JSONObject> saved = savedTeams(host);
        assertEquals(1, saved.size());
        // The saved order and flags must match the seed used by myTeams exactly, so an edit or a
        // clone can later be checked against it.
        assertEquals("2007C 2008VC 1003 1005 1006 1009 1010 1011 2009 2001 2002 ", playersOf(saved.get(0)));
    }

    @Test
    public void editingATeamChangesItOnTheServer() throws Exception {
        Host host = myTeams(true);
        host.tap(R.id.team_edit);
        see(host, "Players 11/11");
        // Tapping Pat Cummins again deselects him and frees a slot that Mitchell Starc then fills,
        // so the count returns to 11/11.
        pick(host, "BOWL", "Pat Cummins", "Mitchell Starc");
        assertTrue(host.texts().contains("Players 11/11"));
        host.tap(R.id.btnNext);
        // The captain chosen in the seed carries over into the edit, so the team can be saved
        // without choosing one again.
        see(host, "C (2x) : Glenn Maxwell");
        host.tap(R.id.btnSaveTeam);
        see(host, "Team updated successfully");
        List<JSONObject> saved = savedTeams(host);
        assertEquals(1, saved.size());
        // Only one team exists after the save, so the edit replaced T1 instead of adding a second
        // team; in the stored team id 2009 is gone and 2010 is present.
        assertTrue(playersOf(saved.get(0)).contains("2010 ") && !playersOf(saved.get(0)).contains("2009"));
    }

    /** The screens on the stack, bottom first. */
    private static List<String> screens() {
        List<String> names = new ArrayList<>();
        for (Fragment screen : FragmentNavigator.backStack) names.add(screen.getClass().getSimpleName());
        return names;
    }

    @Test
    public void aTeamEditedFromItsPreviewThenJoinedLeavesOneLobbyAndBackLeadsHomeThenOut() throws Exception {
        Host host = myTeams(true);
        // The expand control opens the team preview, whose "Total Credit" label shows that it has
        // loaded.
        host.tap(R.id.expand_view);
        see(host, "Total Credit");
        host.tap(R.id.team_preview_edit);
        see(host, "Players 11/11");
        // The edit screen is pushed on top of the lobby, not in place of it.
        assertEquals(List.of("HomeFragment", "ContestHostFragment", "ContestEditFragment"), screens());
        host.tap(R.id.btnNext);
        see(host, "C (2x) : Glenn Maxwell");
        host.tap(R.id.btnSaveTeam);
        see(host, "Team updated successfully");
        // After the save the edit screen is popped, and the same lobby instance remains with T1
        // listed; no second lobby is pushed.
        assertTrue(host.waitFor(() -> screens().equals(List.of("HomeFragment", "ContestHostFragment")) && host.texts().contains("T1")));
        tapStarting(host, "Contests");
        see(host, "₹49");
        host.tapText("₹49");
        see(host, "To pay");
        host.tap(R.id.join_contest_btn);
        JSONArray joins = host.server.store.array("contest_joins");
        // Joining the ₹49 contest must record the seeded team's id 9501 among the contest joins.
        assertTrue(host.waitFor(() -> joins.toString().contains("\"9501\"")));
        assertTrue(host.waitFor(() -> screens().equals(List.of("HomeFragment", "ContestHostFragment"))));
        host.activity.onBackPressed();
        // A first back press from the lobby leaves only HomeFragment; a second back press finishes
        // the activity.
        assertTrue(host.waitFor(() -> screens().equals(List.of("HomeFragment"))));
        host.activity.onBackPressed();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void copyingATeamMakesASecondWithTheSamePlayers() throws Exception {
        Host host = myTeams(true);
        host.tap(R.id.team_clone);
        see(host, "Players 11/11");
        host.tap(R.id.btnNext);
        see(host, "VC (1.5x) : Mitchell Marsh");
        host.tap(R.id.btnSaveTeam);
        // The copy is saved as a new team, so the tab count goes to 2 while T1 stays.
        see(host, "My Team (2)");
        List<JSONObject> saved = savedTeams(host);
        assertEquals(2, saved.size());
        // The copy gets the next free name, T2, and its player string, flags included, matches
        // T1's.
        assertEquals("T2", saved.get(1).getString("team_name"));
        assertEquals(playersOf(saved.get(0)), playersOf(saved.get(1)));
    }

    @Test
    public void thePreviewShowsTheTeamOnThePitchAndAPlayersStats() throws Exception {
        Host host = myTeams(true);
        host.tap(R.id.expand_view);
        see(host, "Total Credit");
        // The preview lists players by initial and surname under role headings; 98.0 is the
        // 100-credit cap less the 2.0 left, as seen in the builder.
        seeAll(host, "98.0", "WICKET-KEEPER", "A Carey", "BATSMEN", "R Sharma", "Cr : 10", "ALL-ROUNDER", "BOWLERS", "P Cummins");
        host.tapText("R Sharma");
        see(host, "Player Stats");
        // The stats list can extend below the screen, so the row of a past match is scrolled into
        // view before it is read.
        assertTrue(host.scrollTo("IND vs ENG"));
        seeAll(host, "Rohit Sharma", "58");
    }

    @Test
    public void aStartedMatchsTeamOpensAPlayersDetails() throws Exception {
        // This test uses a match the user has already joined, found under My Matches, not match
        // 501.
        Host host = Session.home();
        see(host, "My Matches");
        host.tapText("My Matches");
        see(host, "Pakistan");
        host.tapText("Pakistan");
        see(host, "My Teams");
        host.tapText("My Teams");
        see(host, "C 2X");
        host.tap(R.id.expand_view);
        see(host, "B Azam");
        host.tapText("B Azam");
        see(host, "Babar Azam");
        assertTrue(host.texts().contains("88"));
    }

    @Test
    public void twoTeamsOfALeaderboardAreCompared() throws Exception {
        // The qualifier makes the screen 900dp tall. It is set before Session.home starts the app,
        // because Robolectric applies qualifiers when an activity is created.
        RuntimeEnvironment.setQualifiers("+h900dp");
        Host host = Session.home();
        see(host, "My Matches");
        host.tapText("My Matches");
        see(host, "Pakistan");
        host.tapText("Pakistan");
        see(host, "₹4,000");
        host.tapText("₹4,000");
        host.settle();
        // Compare opens a list of leaderboard entries; two are tapped, and compare_btn shows the
        // points gap between them.
        host.tap(R.id.compare);
        assertTrue(host.scrollTo("ravi (T1)"));
        host.tapText("ravi (T1)");
        assertTrue(host.scrollTo("AshaXI (T1)"));
        host.tapText("AshaXI (T1)");
        host.tap(R.id.compare_btn);
        see(host, "ravi (T1) leaded by 35.5 points.");
        seeAll(host, "ravi (T1)'s C & CV lead by 9.0 Points.", "Babar Azam", "Quinton de Kock");
    }

    @Test
    public void oneToFourBackupsFromOutsideTheEleven() throws Exception {
        Host host = myTeams(true);
        host.tap(R.id.layAddEditBackup);
        // The backup picker opens as its own activity and lists players outside the eleven only,
        // so Virat Kohli appears and Rohit Sharma does not.
        assertTrue(host.waitFor(() -> host.activity instanceof BackupPlayerActivity && host.texts().contains("Virat Kohli")));
        assertFalse(host.texts().contains("Rohit Sharma"));
        host.tap(R.id.txtSaveBackup);
        // Saving with no player selected is refused.
        see(host, "Select atleast one player.");
        for (String name : new String[]{"Rishabh Pant", "Virat Kohli", "Hardik Pandya", "Ravindra Jadeja", "David Warner"}) {
            assertTrue(name, host.scrollTo(name));
            host.tapText(name);
        }
        // The fifth tap, on David Warner, is refused, so four players stay selected.
        see(host, "Select Maximum 4 Backup player.");
        host.tap(R.id.txtSaveBackup);
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity && host.texts().contains("4 Backups added")));
        // The stored backups are the four accepted picks, in the order they were tapped.
        assertEquals("[\"1001\",\"1004\",\"1007\",\"1008\"]", savedTeams(host).get(0).getJSONArray("backups").toString());
    }

    @Test
    public void aGuruTeamIsTakenAsANewTeam() throws Exception {
        Host host = myTeams(false);
        // The test starts with no team, so the guru's team is saved as a new team and does not
        // replace an existing one.
        host.tap(R.id.imgGuru);
        see(host, "Guru Anil");
        assertTrue(host.texts().contains("C : Virat Kohli   VC : David Warner"));
        host.tapText("Create with this team");
        see(host, "Players 11/11");
        host.tap(R.id.btnNext);
        see(host, "C (2x) : Virat Kohli");
        host.tap(R.id.btnSaveTeam);
        see(host, "Team created successfully");
        // The guru's captain and vice-captain are kept: id 1004 as captain and 2003 as
        // vice-captain.
        assertTrue(playersOf(savedTeams(host).get(0)).contains("1004C") && playersOf(savedTeams(host).get(0)).contains("2003VC"));
        assertTrue(host.waitFor(() -> screens().equals(List.of("HomeFragment", "ContestHostFragment")))); // the guru list went with the old lobby
    }

    @Test
    public void aTeamIsSharedWithATitle() throws Exception {
        Host host = myTeams(true);
        host.tap(R.id.share);
        see(host, "Share Team");
        // Submitting with an empty title is refused before any request is sent.
        host.tap(R.id.feed_submit);
        see(host, "Please enter title");
        host.type(R.id.feed_title, "Spin heavy");
        host.tap(R.id.feed_submit);
        see(host, "Team shared successfully");
        assertTrue(host.waitFor(() -> screens().equals(List.of("HomeFragment", "ContestHostFragment"))));
        JSONArray feeds = host.server.store.array("feeds");
        // The newest feed entry is the one just shared; its team_data must carry the team's
        // players, here checked by Glenn Maxwell.
        JSONObject shared = feeds.getJSONObject(feeds.length() - 1);
        assertEquals("101", shared.getString("user_id"));
        assertEquals("Spin heavy", shared.getString("news_title"));
        assertTrue(shared.getString("team_data").contains("Glenn Maxwell"));
    }

    @Test
    public void aTwelfthPlayerIsRefused() throws Exception {
        Host host = builder(myTeams(false));
        pickEleven(host);
        // After pickEleven the BOWL tab is still open, and Mitchell Starc is listed there.
        assertTrue(host.scrollTo("Mitchell Starc"));
        host.tapText("Mitchell Starc");
        see(host, "Maximum 11 players allowed");
        // The refused pick changes nothing: the totals stay 11/11 and BOWL (4).
        seeAll(host, "Players 11/11", "BOWL (4)");
    }

    @Test
    public void aPlayerOverTheServersCreditCapIsRefused() throws Exception {
        Host host = myTeams(false);
        // The cap is lowered on the server before the builder opens, so the builder starts from
        // 30.0 instead of 100.
        host.server.store.data.getJSONObject("team_rules").getJSONObject("1").put("max_credits", 30);
        builder(host);
        assertTrue(host.texts().contains("Credits Left 30.0"));
        pick(host, "BAT", "Rohit Sharma", "Virat Kohli", "Shubman Gill", "Suryakumar Yadav");
        see(host, "Not enough credits left to pick this player");
        // Three batters fit and the fourth does not; the three cost 30 − 0.5 = 29.5.
        seeAll(host, "Players 3/11", "Credits Left 0.5");
    }

    @Test
    public void aSideOverItsMaximumIsRefused() throws Exception {
        Host host = builder(myTeams(false));
        // Two wicket-keepers and four batters make six from the IND side; Hardik Pandya makes
        // seven.
        pick(host, "WK", "Rishabh Pant", "KL Rahul");
        pick(host, "BAT", "Rohit Sharma", "Virat Kohli", "Shubman Gill", "Suryakumar Yadav");
        pick(host, "AR", "Hardik Pandya", "Ravindra Jadeja");
        see(host, "Maximum 7 players allowed from one team");
        // Ravindra Jadeja would be the eighth from IND, so he is refused; IND stays at 7 and AR at
        // 1.
        seeAll(host, "IND 7", "AR (1)");
    }

    @Test
    public void noTeamIsSavedWithoutACaptainAndAViceCaptain() throws Exception {
        Host host = builder(myTeams(false));
        pickEleven(host);
        host.tap(R.id.btnNext);
        see(host, "C (2x) : -");
        host.tap(R.id.btnSaveTeam);
        see(host, "Please select captain");
        assertTrue(host.scrollTo("Glenn Maxwell"));
        // With a captain set, the second save fails on the vice-captain check alone, which shows
        // the checks run captain first.
        host.tapNear("Glenn Maxwell", R.id.selected_c);
        host.tap(R.id.btnSaveTeam);
        see(host, "Please select vice captain");
        // Neither failed save reaches the server.
        assertTrue(savedTeams(host).isEmpty());
    }
}
