/*
 * Robolectric tests that drive the app's contest screens end to end against the server inside a
 * Host. Each test goes through home(), which first lets a Setup lambda edit the server's Store and
 * then signs in. The test then moves through the UI with taps and waitFor conditions. The screen
 * on top is read through FragmentNavigator.backStack and shown(), which gathers only visible
 * texts. The server side is checked in the Store, chiefly its contest_joins through joins().
 */
package com.lannoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.PassActivity;
import com.lannoza.fragment.AddDepositFragment;
import com.lannoza.host.Host;
import com.lannoza.server.Store;

import app.trading.ContestJoinFragment;
import app.trading.MatchLeaderBoardFragment;
import app.trading.SwitchTeamFragment;
import app.util.FragmentNavigator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContestTest {
    private interface Setup {
        /**
         * Declares Exception because seeding goes through org.json put calls, which declare
         * JSONException.
         */
        void on(Store store) throws Exception;
    }

    private Host host;

    /** A call still answering goes to this test's screen, not to the next test's. */
    @After
    public void settle() {
        if (host != null) host.settle();
    }

    /** Signs in user 101 with the server set up so first, on a phone's screen (Robolectric's own is too short for a
     * contest's header with its leaderboard under it). */
    private Host home(Setup setup) throws Exception {
        // Assigned to the field before seeding or signing in, so the @After hook still settles
        // this host if a later step throws.
        Host host = this.host = Host.boot();
        RuntimeEnvironment.setQualifiers("+w360dp-h800dp");
        // Seeding comes before sign-in, so the first screens the app loads already see the changed
        // data.
        setup.on(host.server.store);
        return Session.signIn(host);
    }

    /** One of user 101's teams for match 501 (India v Australia), as the team builder keeps it. */
    private static void team(Store store, String id, String name) throws Exception {
        JSONArray players = new JSONArray();
        // Eleven ids, seven in the 1000s and four in the 2000s. 1003 is marked captain, 2011 gets
        // is_wise_captain, and every other player gets "No" for both.
        for (String player : "1001,1003,1004,1005,1007,1009,1010,2003,2004,2008,2011".split(",")) {
            players.put(new JSONObject().put("player_id", player).put("is_captain", player.equals("1003") ? "Yes" : "No")
                    .put("is_wise_captain", player.equals("2011") ? "Yes" : "No"));
        }
        // User 101 and match 501 are fixed, so the team appears in that match's lobby and team
        // lists.
        store.array("teams").put(new JSONObject().put("id", id).put("user_id", "101").put("match_id", "501").put("team_name", name)
                .put("con_display_type", "1").put("players", players).put("backups", new JSONArray()));
    }

    /** User 101 already in this contest of match 501 with this team. */
    private static void joined(Store store, String contest, String team, String name) throws Exception {
        // The id counts on from the array's length, so with two joins stored the new one is J3. An
        // empty pass_id is the no-pass case; the pass test checks P1 for the other.
        store.array("contest_joins").put(new JSONObject().put("id", "J" + (store.array("contest_joins").length() + 1)).put("contest_id", contest)
                .put("match_id", "501").put("user_id", "101").put("user_name", "asha").put("temp_team_id", team).put("team_name", name)
                .put("total_points", "0").put("pass_id", ""));
    }

    /** User 101's joins of a contest, as the server keeps them. */
    private static List<JSONObject> joins(Host host, String contest) {
        List<JSONObject> mine = new ArrayList<>();
        try {
            JSONArray all = host.server.store.array("contest_joins");
            for (int i = 0; i < all.length(); i++) {
                JSONObject join = all.getJSONObject(i);
                // Only user 101's rows count, so other users' joins that the full-contest test
                // moves between c2 and c3 stay out.
                if (join.getString("contest_id").equals(contest) && join.getString("user_id").equals("101")) mine.add(join);
            }
        } catch (Exception e) {
            // Rethrown unchecked so callers, including the waitFor condition lambdas, need not
            // handle checked exceptions.
            throw new IllegalStateException(e);
        }
        return mine;
    }

    /** Taps India v Australia on the home screen: the match's contest lobby. */
    private static Host lobby(Host host) {
        // Settling first lets the home screen finish loading before the tap. "Total Spots"
        // appearing is taken as the sign that contest cards are on screen.
        host.settle();
        host.tapText("India");
        assertTrue(host.waitFor(() -> host.texts().contains("Total Spots")));
        host.settle();
        return host;
    }

    /** The screen the app opened last. */
    private static View top() {
        Fragment fragment = FragmentNavigator.backStack.peek();
        // requireView throws if the top fragment has no view yet, so a read made too early fails
        // at once.
        return fragment.requireView();
    }

    /** Selects a tab of the lobby on top (0 Contests, 1 My Contest, 2 My Team). */
    private static void tab(Host host, int index) {
        ((TabLayout) top().findViewById(R.id.contest_tab)).getTabAt(index).select();
        // One step lets the selected tab's page react before the caller starts waiting on its
        // list.
        host.step();
    }

    /** The visible texts inside one view. */
    private static List<String> shown(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE ends the walk, so texts under a hidden parent are never
        // gathered, even from children that are themselves visible.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Empty TextViews are skipped and the rest trimmed, so padded labels still match exact
        // strings such as "#1".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString().trim());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** A tap on the row or button around this text inside one view (a list of the screen on top). */
    private static void tapIn(Host host, View root, String text) {
        // Climbs from the view holding the text to its nearest clickable ancestor, since a row's
        // text is usually not clickable itself.
        View view = Host.withText(root, text);
        while (view != null && !view.isClickable()) view = (View) view.getParent();
        // Null means either no view holds the text or no ancestor is clickable; both report every
        // visible text in the root.
        if (view == null) throw new AssertionError("No \"" + text + "\" in " + shown(root));
        host.tap(view);
    }

    @Test
    public void theLobbyListsTheContestsByCategoryWithFiltersFavouritesAndTheUsersOwnTabs() throws Exception {
        // One seeded team and one join of c1 give the My Team and My Contest tabs one entry each.
        Host host = home(store -> {
            team(store, "9101", "T1");
            joined(store, "c1", "9101", "asha (T1)");
        });
        lobby(host);
        assertTrue(host.texts().containsAll(List.of("Mega Contest", "Head to Head", "Pass Contests", "₹40,000", "₹800", "999")));
        // The heart beside the ₹40,000 card marks its league a favourite, which the server keeps
        // on the user as favorite_league L1.
        host.tapNear("₹40,000", R.id.contest_fav);
        assertTrue(host.waitFor(() -> host.texts().contains("Favourite")));
        assertEquals("L1", host.server.store.user("101").optString("favorite_league"));
        // The Head to Head filter must keep the ₹45 card and drop the ₹40,000 one.
        host.tapText("Head to Head");
        assertTrue(host.waitFor(() -> shown(top().findViewById(R.id.recyclerContest)).contains("₹45")));
        assertFalse(shown(top().findViewById(R.id.recyclerContest)).contains("₹40,000"));
        tab(host, 1);
        assertTrue(host.waitFor(() -> shown(top().findViewById(R.id.joined_team_contest_list)).contains("₹40,000")));
        tab(host, 2);
        // Tab titles carry counts: one team and one joined contest give "My Team (1)" and "My
        // Contest (1)".
        assertTrue(host.waitFor(() -> host.texts().contains("My Team (1)") && shown(top().findViewById(R.id.my_team_list)).contains("T1")));
        assertTrue(host.texts().contains("My Contest (1)"));
    }

    @Test
    public void joiningWithOneTeamSplitsTheFeeAndTheContestShowsUnderMyContests() throws Exception {
        Host host = home(store -> team(store, "9101", "T1"));
        lobby(host);
        tab(host, 2);
        assertTrue(host.waitFor(() -> shown(top().findViewById(R.id.my_team_list)).contains("T1")));
        tab(host, 0);
        host.tapText("₹49");
        assertTrue(host.waitFor(() -> host.texts().contains("To pay")));
        // The ₹49 fee splits into ₹4.90 from bonus and ₹44.10 to pay, since 44.10 + 4.90 = 49.00.
        assertTrue(host.texts().containsAll(List.of("₹44.10", "₹49.00")));
        host.tap(R.id.join_contest_btn);
        assertTrue(host.waitFor(() -> !joins(host, "c1").isEmpty()));
        JSONObject user = host.server.store.user("101");
        assertEquals("9101", joins(host, "c1").get(0).getString("temp_team_id"));
        // The two-team case ends at 411.80 and 40.20, a further 44.10 and 4.90 lower. Both cases
        // therefore start from 500.00 deposit and 50.00 bonus.
        assertEquals("455.90", user.getString("deposit_bal"));
        assertEquals("45.10", user.getString("bonus_bal"));
        host.tap(top().findViewById(R.id.contest_wallet_btn));
        // The wallet totals ₹805.90 here and ₹761.80 with two teams differ by exactly 44.10, so
        // the figure moves by the deposit share alone.
        assertTrue(host.waitFor(() -> host.texts().contains("₹805.90")));
        tab(host, 1);
        assertTrue(host.waitFor(() -> shown(top().findViewById(R.id.joined_team_contest_list)).contains("₹40,000")));
    }

    @Test
    public void joiningWithSeveralTeamsTakesEachTeamsFee() throws Exception {
        Host host = home(store -> {
            team(store, "9101", "T1");
            team(store, "9102", "T2");
        });
        lobby(host).tapText("₹49");
        assertTrue(host.waitFor(() -> shown(top()).contains("T2")));
        host.tap(R.id.team_all_select);
        host.tap(R.id.team_join_confirm_btn);
        assertTrue(host.waitFor(() -> host.texts().contains("2 teams Selected")));
        // Two teams double both amounts: 2 × 44.10 = 88.20 to pay, out of 2 × 49 = 98.00.
        assertTrue(host.texts().containsAll(List.of("₹88.20", "₹98.00")));
        host.tap(R.id.join_contest_btn);
        assertTrue(host.waitFor(() -> joins(host, "c1").size() == 2));
        assertEquals("411.80", host.server.store.user("101").getString("deposit_bal"));
        assertEquals("40.20", host.server.store.user("101").getString("bonus_bal"));
        assertTrue(host.waitFor(() -> top().findViewById(R.id.contest_wallet_btn) != null));
        host.tap(top().findViewById(R.id.contest_wallet_btn));
        assertTrue(host.waitFor(() -> host.texts().contains("₹761.80")));
    }

    @Test
    public void selectAllStopsAtTheContestsTeamLimit() throws Exception {
        Host host = home(store -> {
            // c1 is capped at two teams while three exist, so select-all must stop at the cap.
            store.find("contests", "id", "c1").put("max_join_team", "2");
            for (String n : new String[]{"1", "2", "3"}) team(store, "910" + n, "T" + n);
        });
        lobby(host).tapText("₹49");
        assertTrue(host.waitFor(() -> shown(top()).contains("T3")));
        host.tap(R.id.team_all_select);
        host.tap(R.id.team_join_confirm_btn);
        assertTrue(host.waitFor(() -> host.texts().contains("2 teams Selected")));
    }

    @Test
    public void aTeamBeyondTheContestsOffersPaysTheFullFee() throws Exception {
        Host host = home(store -> {
            // c5 is capped at two and both teams join. Only the deposit is checked: 485.00, which
            // is 15.00 below the 500.00 the other join tests start from.
            store.find("contests", "id", "c5").put("max_join_team", "2");
            team(store, "9101", "T1");
            team(store, "9102", "T2");
        });
        lobby(host).tapText("₹5");
        assertTrue(host.waitFor(() -> shown(top()).contains("T2")));
        host.tap(R.id.team_all_select);
        host.tap(R.id.team_join_confirm_btn);
        assertTrue(host.waitFor(() -> host.texts().contains("2 teams Selected")));
        host.tap(R.id.join_contest_btn);
        assertTrue(host.waitFor(() -> joins(host, "c5").size() == 2));
        assertEquals("485.00", host.server.store.user("101").getString("deposit_bal"));
    }

    @Test
    public void anUnlimitedContestWithNoTotalSpotsIsListedAndOpens() throws Exception {
        // With is_unlimited set and no_team_join at 0, the card must read "Unlimited", and tapping
        // it must still open the contest's leaderboard.
        Host host = home(store -> store.find("contests", "id", "c1").put("is_unlimited", "Yes").put("no_team_join", "0"));
        lobby(host);
        assertTrue(host.waitFor(() -> host.texts().contains("Unlimited")));
        host.tapText("Unlimited");
        assertTrue(host.waitFor(() -> FragmentNavigator.backStack.peek() instanceof MatchLeaderBoardFragment && host.texts().contains("Unlimited")));
    }

    @Test
    public void theTeamOfAJoinedContestCanBeSwitched() throws Exception {
        Host host = home(store -> {
            team(store, "9101", "T1");
            team(store, "9102", "T2");
            // Only T1 is in c1, so T2 is the one team left to switch to.
            joined(store, "c1", "9101", "asha (T1)");
        });
        lobby(host);
        tab(host, 2);
        assertTrue(host.waitFor(() -> shown(top().findViewById(R.id.my_team_list)).contains("T2")));
        tab(host, 0);
        host.tapText("Total Spots");
        assertTrue(host.waitFor(() -> host.texts().contains("asha (T1)")));
        host.tapText("asha (T1)");
        assertTrue(host.waitFor(() -> FragmentNavigator.backStack.peek() instanceof SwitchTeamFragment && shown(top()).contains("T2")));
        // Confirming before picking another team must be refused with a message.
        host.tap(R.id.switch_team_confirm_btn);
        assertTrue(host.waitFor(() -> host.texts().contains("Please select another team to switch")));
        tapIn(host, top().findViewById(R.id.switch_team_list), "T2");
        host.tap(top().findViewById(R.id.switch_team_confirm_btn));
        // The user's first join of c1 must now name team 9102.
        assertTrue(host.waitFor(() -> joins(host, "c1").get(0).optString("temp_team_id").equals("9102")));
        // After the switch the lobby returns with tab 1, My Contest, selected.
        assertTrue(host.waitFor(() -> top().findViewById(R.id.contest_tab) != null
                && ((TabLayout) top().findViewById(R.id.contest_tab)).getSelectedTabPosition() == 1));
        assertEquals(2, FragmentNavigator.backStack.size()); // one lobby, on Home
    }

    @Test
    public void aContestShowsItsLeaderboardAndPrizeBreakdown() throws Exception {
        Host host = home(store -> {
            team(store, "9101", "T1");
            joined(store, "c1", "9101", "asha (T1)");
        });
        lobby(host).tapText("Total Spots");
        assertTrue(host.waitFor(() -> FragmentNavigator.backStack.peek() instanceof MatchLeaderBoardFragment && host.texts().contains("asha (T1)")));
        // The user's row shows the name without the team suffix, at rank #1.
        assertTrue(shown(top()).containsAll(List.of("asha", "#1")));
        host.tap(R.id.btnPrize);
        // The breakdown pairs "# 1" with ₹10,000 and "# 2 - 10" with ₹1,000.
        assertTrue(host.waitFor(() -> shown(top()).containsAll(List.of("# 1", "₹10,000", "# 2 - 10", "₹1,000"))));
        // The winners layout opens the full Prize Pool, which adds the band # 11 - 300 at ₹70.
        host.tap(R.id.layWinner);
        assertTrue(host.waitFor(() -> host.texts().containsAll(List.of("Prize Pool", "# 11 - 300", "₹70"))));
    }

    @Test
    public void liveAndCompletedMatchesShowTheJoinedContestsWithPointsRanksAndWinners() throws Exception {
        // Setup is empty: the live and completed matches come from the store as booted.
        Host host = home(store -> {
        });
        host.settle();
        host.tapText("My Matches");
        assertTrue(host.waitFor(() -> host.texts().contains("Live")));
        host.tapText("Live");
        assertTrue(host.waitFor(() -> host.texts().contains("Pakistan")));
        host.tapText("Pakistan");
        // In the live match against Pakistan, the joined contest shows 312.5 points and rank #2.
        assertTrue(host.waitFor(() -> FragmentNavigator.backStack.peek() instanceof ContestJoinFragment && shown(top()).contains("312.5")));
        assertTrue(shown(top()).contains("#2"));
        host.tap(top().findViewById(R.id.toolbar_back));
        host.tapText("Completed");
        assertTrue(host.waitFor(() -> host.texts().contains("Sri Lanka")));
        host.tapText("Sri Lanka");
        assertTrue(host.waitFor(() -> FragmentNavigator.backStack.peek() instanceof ContestJoinFragment && shown(top()).contains("401")));
        assertTrue(shown(top()).containsAll(List.of("#1", "You won ₹1000.00")));
        // Tapping the #1 row opens that contest's leaderboard with the user's ₹1,000 win.
        // Scrolling to position 2 then brings ravi's row, #2 with ₹100, into view.
        tapIn(host, top(), "#1");
        assertTrue(host.waitFor(() -> FragmentNavigator.backStack.peek() instanceof MatchLeaderBoardFragment));
        assertTrue(host.waitFor(() -> shown(top()).contains("You Won: ₹1,000")));
        ((RecyclerView) top().findViewById(R.id.match_leader_board_list)).scrollToPosition(2);
        assertTrue(host.waitFor(() -> shown(top()).containsAll(List.of("ravi", "#2", "Won: ₹100"))));
        host.activity.onBackPressed();
        assertTrue(host.waitFor(() -> FragmentNavigator.backStack.peek() instanceof ContestJoinFragment)); // the match's page that opened it
    }

    @Test
    public void aPassBoughtFromAContestPaysAnEntryOfIt() throws Exception {
        Host host = home(store -> team(store, "9101", "T1"));
        lobby(host).tapText("Pass Contests");
        assertTrue(host.waitFor(() -> host.texts().contains("₹100")));
        // The ticket icon of the ₹100 card opens the pass screen, which offers "Pass League x3".
        host.tapNear("₹100", R.id.imgTicket);
        assertTrue(host.waitFor(() -> host.activity instanceof PassActivity && host.texts().contains("Pass League x3")));
        host.tap(R.id.btnBuy);
        assertTrue(host.waitFor(() -> host.texts().contains("Are you sure you want to purchase this pass?")));
        // Confirming adds one user_passes row and lowers deposit to 350.00, which is 150.00 below
        // the 500.00 the other tests start from.
        host.tapText("Yes");
        JSONArray passes = host.server.store.array("user_passes");
        assertTrue(host.waitFor(() -> passes.length() == 1));
        assertEquals("350.00", host.server.store.user("101").getString("deposit_bal"));
        host.tap(R.id.imgBack);
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity));
        host.tap(top().findViewById(R.id.back_img));
        // The reopened lobby shows the pass on the card: three entries left and a fee of Free.
        lobby(host).tapText("Pass Contests");
        assertTrue(host.waitFor(() -> host.texts().containsAll(List.of("Hurry up!!! You have 3 entry left.", "Free"))));
        host.tapText("Free");
        assertTrue(host.waitFor(() -> shown(top()).contains("T1")));
        tapIn(host, top().findViewById(R.id.join_team_selection_list), "T1");
        host.tap(R.id.team_join_confirm_btn);
        // With one team and a pass entry to spare, the pass covers 1 of 1, and the amount to pay
        // must read exactly ₹00.00.
        assertTrue(host.waitFor(() -> host.texts().contains("Pass Applied in 1 out of 1")));
        assertEquals("₹00.00", ((TextView) host.find(R.id.join_user_pay)).getText().toString());
        host.tap(R.id.join_contest_btn);
        assertTrue(host.waitFor(() -> joins(host, "c4").size() == 1));
        // The join records pass P1 and the pass counts one entry used. Deposit stays at 350.00, so
        // no cash was taken.
        assertEquals("P1", joins(host, "c4").get(0).getString("pass_id"));
        assertEquals("1", passes.getJSONObject(0).getString("total_join_spot"));
        assertEquals("350.00", host.server.store.user("101").getString("deposit_bal"));
    }

    @Test
    public void theEmailAndBirthDateSheetComesFirstAndALowBalanceSendsToAddCash() throws Exception {
        Host host = home(store -> {
            // Blank email and dob bring up the details sheet first. Deposit 10 plus winnings 5 is
            // 15, well under the ₹44.10 cash part of the ₹49 fee.
            store.user("101").put("email", "").put("dob", "").put("deposit_bal", "10").put("win_bal", "5");
            team(store, "9101", "T1");
        });
        lobby(host).tapText("₹49");
        assertTrue(host.waitFor(() -> host.texts().contains("Submit")));
        // Each submit fixes the previous problem, so the messages follow the sheet's check order:
        // missing email, malformed email, then missing date of birth.
        String[][] cases = {{"", "Please Enter Email Address"}, {"asha@", "Please Enter Valid Email Address"}, {"asha@example.com", "Please select DOB"}};
        for (String[] c : cases) {
            host.type(R.id.edtEmail, c[0]);
            host.tap(R.id.btnSubmit);
            assertTrue(c[1], host.waitFor(() -> host.texts().contains(c[1])));
        }
        host.tap(R.id.pan_dob);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        String dob = ((TextView) host.find(R.id.pan_dob)).getText().toString();
        // parse needs the ISO yyyy-MM-dd form. Comparing against today − 18 years + 1 day accepts
        // the 18th birthday itself and anything earlier.
        assertTrue(dob, LocalDate.parse(dob).isBefore(LocalDate.now().minusYears(18).plusDays(1)));
        host.tap(R.id.btnSubmit);
        JSONObject user = host.server.store.user("101");
        assertTrue(host.waitFor(() -> user.optString("email").equals("asha@example.com")));
        assertEquals(dob, user.optString("dob"));
        assertTrue(host.waitFor(() -> shown(top()).contains("T1")));
        tapIn(host, top().findViewById(R.id.join_team_selection_list), "T1");
        host.tap(R.id.team_join_confirm_btn);
        assertTrue(host.waitFor(() -> FragmentNavigator.backStack.peek() instanceof AddDepositFragment));
        // Instead of joining, the app opens Add Cash prefilled with 30, and no join may be stored.
        assertTrue(host.waitFor(() -> ((TextView) top().findViewById(R.id.add_amount_edit)).getText().toString().equals("30")));
        assertTrue(joins(host, "c1").isEmpty());
    }

    @Test
    public void aFullContestOffersTheOneTheServerProposes() throws Exception {
        Host host = home(store -> {
            team(store, "9101", "T1");
            // Seeding J1 and J2 into c3 lets the lobby load while c2 still has room.
            for (String id : new String[]{"J1", "J2"}) store.find("contest_joins", "id", id).put("contest_id", "c3");
        });
        lobby(host).tapText("Head to Head");
        assertTrue(host.waitFor(() -> host.texts().contains("₹25")));
        // Moving the joins back in the store alone leaves the app's list stale, so the join
        // request meets a full c2.
        for (String id : new String[]{"J1", "J2"}) host.server.store.find("contest_joins", "id", id).put("contest_id", "c2");
        host.tapText("₹25");
        assertTrue(host.waitFor(() -> shown(top()).contains("T1")));
        tapIn(host, top().findViewById(R.id.join_team_selection_list), "T1");
        host.tap(R.id.team_join_confirm_btn);
        assertTrue(host.waitFor(() -> host.texts().contains("To pay")));
        host.tap(R.id.join_contest_btn);
        // The refusal proposes another league. OK accepts it and the user lands in c3, which J1
        // and J2 have left.
        assertTrue(host.waitFor(() -> host.texts().contains("Almost there! That League filled up")));
        assertTrue(joins(host, "c2").isEmpty());
        host.tapText("OK");
        assertTrue(host.waitFor(() -> joins(host, "c3").size() == 1));
    }

    @Test
    public void joiningAfterTheMatchStartsIsRefused() throws Exception {
        // The start time is 15 seconds ahead in India's zone, in the store's yyyy-MM-dd HH:mm:ss
        // form, so the lobby still treats the match as upcoming.
        LocalDateTime start = LocalDateTime.now(ZoneId.of("Asia/Kolkata")).plusSeconds(15);
        Host host = home(store -> {
            store.find("matches", "match_id", "501").put("start_date", start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            team(store, "9101", "T1");
        });
        lobby(host).tapText("₹49");
        assertTrue(host.waitFor(() -> shown(top()).contains("T1")));
        tapIn(host, top().findViewById(R.id.join_team_selection_list), "T1");
        host.tap(R.id.team_join_confirm_btn);
        assertTrue(host.waitFor(() -> host.texts().contains("To pay")));
        while (!LocalDateTime.now(ZoneId.of("Asia/Kolkata")).isAfter(start.plusSeconds(1))) host.step();
        // The loop above steps the host until the wall clock passes start plus one second, so this
        // tap comes after kickoff. It must raise the Time Up toast, and no join may be stored.
        host.tap(R.id.join_contest_btn);
        assertTrue(host.waitFor(() -> "Time Up! Match Started".equals(ShadowToast.getTextOfLatestToast())));
        host.settle();
        assertTrue(joins(host, "c1").isEmpty());
    }
}
