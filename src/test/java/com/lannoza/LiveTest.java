/*
 * Robolectric tests for the live score card and scorecard screens, leaderboards, tournaments, user
 * stats and the KYC image preview, run against a fake server. Each test starts from Session.home()
 * on a screen 2000dp tall, edits the server's store, and then navigates by taps. Live scores only
 * move when the test publishes a GetScoreCard event on the server's socket. seeLive repeats that
 * publish while it polls. see draws the window on each poll, so animations and layout progress
 * between checks. Absences are asserted only after settle, since there is nothing to wait for.
 */
package com.lannoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.github.mikephil.charting.charts.PieChart;
import com.lannoza.activity.ClassificationActivity;
import com.lannoza.activity.FullImageActivity;
import com.lannoza.activity.FullOverDetailsActivity;
import com.lannoza.activity.FullScorecardActivity;
import com.lannoza.activity.GameLeaderboardFragment;
import com.lannoza.activity.GamesListActivity;
import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.RummyContestActivity;
import com.lannoza.activity.TournamentDetailsActivity;
import com.lannoza.activity.UpdateKYCActivity;
import com.lannoza.activity.UserStatesActivity;
import com.lannoza.host.Host;
import com.lannoza.server.Server;

import app.util.FragmentNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The live screens: a match's score, scorecard, overs and commentary; the leaderboards; tournaments; the user's stats. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    /** A tall phone, so that long pages show whole; then signed in at home. */
    private static Host home() throws Exception {
        // Qualifiers affect activities started after this call, so it must come before
        // Session.home().
        RuntimeEnvironment.setQualifiers("h2000dp");
        return Session.home();
    }

    /** The trading tab, whose live match card shows match 503's score. */
    private static Host trading() throws Exception {
        Host host = home();
        host.tap(R.id.nav_trading);
        see(host, "Will Pakistan score 180 or more?");
        // The card's score arrives over the socket, so it is awaited with seeLive rather than see.
        seeLive(host, "42/1 (5.2 ov)");
        return host;
    }

    /** Waits for this text while the match goes on: the server pushes its score to those who follow it, ball by ball. */
    private static void seeLive(Host host, String text) {
        assertTrue(text + " not in " + host.texts(), host.waitFor(() -> {
            try {
                // Publishes on every poll, so each check sees the store's current score. A failure
                // is wrapped in an unchecked exception and fails the wait.
                host.server.socket.publish("GetScoreCard");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return host.texts().contains(text);
        }));
    }

    private static Host scorecard() throws Exception {
        Host host = trading();
        host.tap(R.id.layScore);
        see(host, "South Africa Inning");
        assertTrue(host.activity instanceof FullScorecardActivity);
        return host;
    }

    /** Waits for this text while the screen is drawn (a drawer slides in as it is drawn). */
    private static void see(Host host, String text) {
        // A 1×1 bitmap is enough: what moves the screen on is the drawing itself, not the pixels
        // it produces.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertTrue(text + " not in " + host.texts(), host.waitFor(() -> {
            host.activity.getWindow().getDecorView().draw(frame);
            return host.texts().contains(text);
        }));
    }

    private static void has(Host host, String... texts) {
        // On failure, the message lists every text on show.
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of(texts)));
    }

    /** Match 501's lobby, whose first contest links to leaderboard 1 (the Cup Series). */
    private static Host contests() throws Exception {
        Host host = home();
        // Links contest c1 to leaderboard 1 before the lobby loads, so its row carries the
        // leaderboard tag that tests tap.
        host.server.store.find("contests", "id", "c1").put("is_lb", "yes").put("lb_id", "1").put("lb_type", "1");
        see(host, "India");
        host.tapText("India");
        see(host, "Mega Contest");
        return host;
    }

    @Test
    public void theLiveMatchCardShowsTheScoreAndFollowsTheSocket() throws Exception {
        Host host = trading();
        has(host, "Aiden Markram *", "18 (12)", "David Miller", "9 (10)", "Naseem Shah", "2.2-0-19-0");
        // Edits the second innings' score and its second batter in the store. Only a socket push
        // can bring the change to the card, and seeLive triggers one.
        JSONObject innings = host.server.store.find("scorecards", "match_id", "503").getJSONArray("innings").getJSONObject(1);
        innings.put("scores_full", "46/1 (5.3 ov)");
        innings.getJSONArray("batsmen").getJSONObject(1).put("runs", "22").put("balls_faced", "13");
        seeLive(host, "46/1 (5.3 ov)");
        has(host, "22 (13)");
    }

    @Test
    public void theFullScorecardShowsEachInningsBattersAndBowlers() throws Exception {
        Host host = scorecard();
        has(host, "Cup, 3rd T20", "Pakistan Inning", "176/5 (20 ov)", "Babar Azam", "c Miller b Rabada", "147.91", "Kagiso Rabada", "7.75",
                "South Africa Inning", "42/1 (5.2 ov)", "Quinton de Kock", "b Shaheen", "Naseem Shah", "8.14");
        has(host, "Aiden Markram", "18 (12)", "N Shah", "2.2-0-19-0");
    }

    @Test
    public void theCommentaryAndTheOversGoBallByBallAndAnOverOpensItsDetails() throws Exception {
        Host host = scorecard();
        ViewPager2 pages = host.activity.findViewById(R.id.viewPager);
        // Page 1 of the pager holds the commentary and page 2 the overs. The false argument skips
        // the smooth scroll.
        pages.setCurrentItem(1, false);
        see(host, "Markram finds the rope.");
        has(host, "5.2", "Shah to Markram, FOUR", "19.3", "Rabada to Azam, OUT");
        pages.setCurrentItem(2, false);
        see(host, "Over 20");
        has(host, "Kagiso Rabada to Fakhar Zaman", "9 Runs", "Over 6", "Naseem Shah to Aiden Markram", "5 Runs");
        // The overs list must still show after the activity is recreated.
        host.recreate();
        see(host, "Over 20");
        // Tapping an over opens a separate activity with that over's balls and the innings score.
        host.tapText("Over 20");
        see(host, "Rabada closes the innings.");
        assertTrue(host.activity instanceof FullOverDetailsActivity);
        has(host, "176/5", "19.1", "Rabada to Zaman, 1 run", "19.6", "Rabada to Zaman, 2 runs");
    }

    @Test
    public void aMatchsScorecardIsItsOwnAfterAnotherMatchsWasOpened() throws Exception {
        Host host = home();
        see(host, "My Matches");
        // Views the live match's scorecard first, then a completed match's. The second scorecard
        // must not still show the first match's innings.
        host.tapText("My Matches");
        see(host, "Live");
        host.tapText("Live");
        see(host, "Pakistan");
        host.tapText("Pakistan");
        see(host, "Scorecard");
        host.tapText("Scorecard");
        see(host, "Pakistan Inning");
        host.activity.onBackPressed();
        host.tapText("Completed");
        see(host, "Sri Lanka");
        host.tapText("Sri Lanka");
        see(host, "Scorecard");
        host.tapText("Scorecard");
        // settle is used instead of waiting for a text, since the check that follows is for an
        // absence.
        host.settle();
        assertFalse(host.texts().contains("Pakistan Inning"));
    }

    @Test
    public void aContestsLeaderboardLinkOpensTheSeriesAndWeeklyBoards() throws Exception {
        Host host = contests();
        // Tapping the contest's leaderboard tag opens the series board, which marks the signed-in
        // user's own row.
        host.tap(R.id.tag_layout);
        see(host, "@ravi");
        has(host, "Cup Series", "Prize Pool", "₹1,000", "@ravi", "904", "Won: ₹500", "@asha", "812.5", "You Won: ₹250", "@neha", "655", "#4");
        ((ViewPager2) host.activity.findViewById(R.id.follow_viewpager)).setCurrentItem(1, false);
        see(host, "287.5");
        has(host, "Week 1", "Week 2", "₹300", "@asha", "301", "You Won: ₹300", "@neha", "287.5");
        // Choosing Week 2 replaces the rows, so a score from week 1 must disappear.
        host.tapText("Week 2");
        see(host, "@vikram");
        assertFalse(host.texts().contains("287.5"));
        // After recreation the activity shows the home match list again, not the leaderboard.
        host.recreate();
        see(host, "Border Trophy, 1st T20");
    }

    @Test
    public void aWeeklyBoardOpenedAtOneWeekStartsAnotherSeriesAtItsFirstWeek() throws Exception {
        Host host = home();
        // lb_sub_id 22 opens the weekly board at one week of series 1. A second series, with one
        // week (id 23) and one points row, is added beside it.
        host.server.store.find("contests", "id", "c1").put("is_lb", "yes").put("lb_id", "1").put("lb_type", "1").put("lb_sub_id", "22");
        host.server.store.array("leaderboard_sub_types").put(new JSONObject().put("id", "23").put("lb_master_id", "2").put("lb_seriese_id", "2")
                .put("name", "Week A").put("start_date", "2024-06-01 00:00:00").put("end_date", "2024-06-07 23:59:59").put("range", "no").put("winning_tree", "[]"));
        host.server.store.array("leaderboard_points").put(new JSONObject().put("lb_id", "23").put("user_id", "104").put("points", "77"));
        see(host, "India");
        host.tapText("India");
        see(host, "Mega Contest");
        host.tap(R.id.tag_layout);
        see(host, "@ravi");
        ((ViewPager2) host.activity.findViewById(R.id.follow_viewpager)).setCurrentItem(1, false);
        see(host, "@vikram");
        // Found by tag f1, the tag that ViewPager2's fragment adapter gives the fragment for item
        // 1.
        Fragment weekly = FragmentNavigator.backStack.peek().getChildFragmentManager().findFragmentByTag("f1");
        ((Spinner) weekly.getView().findViewById(R.id.spinType)).setSelection(1);
        see(host, "Week A");
        see(host, "77");
    }

    @Test
    public void theLeaderboardPagesOnToTheEndAndStopsAfterAShortPage() throws Exception {
        Host host = contests();
        // Adds 60 points rows to leaderboard 1 on top of those already in the store.
        for (int i = 0; i < 60; i++) {
            host.server.store.array("leaderboard_points").put(new JSONObject().put("lb_id", "1").put("user_id", "101").put("points", String.valueOf(i)));
        }
        int[] calls = {0};
        Server.Handler pages = host.server.handler("user_leaderboard");
        CountDownLatch nextPageHeld = new CountDownLatch(1);
        host.server.on("user_leaderboard", (request, store) -> {
            // The second request, for the next page, is held until the latch counts down. The list
            // can then be scrolled while that request is in flight.
            if (++calls[0] == 2) nextPageHeld.await(5, TimeUnit.SECONDS);
            return pages.handle(request, store);
        });
        host.tap(R.id.tag_layout);
        see(host, "@ravi");
        RecyclerView list = host.activity.findViewById(R.id.recyclerList);
        // The first page holds 50 rows.
        assertEquals(50, list.getAdapter().getItemCount());
        list.scrollToPosition(49);
        host.step();
        // Scrolling away and back while page two is held checks that a duplicate request is not
        // sent for the same page.
        list.scrollBy(0, -1);
        nextPageHeld.countDown();
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            host.settle();
        }
        // 64 = 50 + 14. The second page is short (under 50), which ends paging, so the three
        // further scrolls to the end make no third call.
        assertEquals(64, list.getAdapter().getItemCount());
        assertEquals(2, calls[0]);
        // Puts the plain handler back for anything that runs later.
        host.server.on("user_leaderboard", pages);
    }

    @Test
    public void aGameLobbysLeaderboardShowsTheUsersOwnRankFirst() throws Exception {
        Host first = Session.home();
        // Sets update_type to maintenance and restarts, after which home offers the games button.
        first.server.store.settings().put("update_type", "maintenance");
        Host host = first.restart();
        see(host, "Play games");
        host.tap(R.id.app_game_btn);
        assertTrue(host.waitFor(() -> host.activity instanceof GamesListActivity && host.texts().contains("Card Games")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        RecyclerView games = ((RecyclerView) host.activity.findViewById(R.id.recyclerCategory)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerGames);
        host.tap(games.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgGame));
        assertTrue(host.waitFor(() -> host.find(R.id.imgType) != null));
        // The mode list is reached as the first mode icon's grandparent.
        RecyclerView modes = (RecyclerView) host.find(R.id.imgType).getParent().getParent();
        host.tap(modes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgType));
        assertTrue(host.waitFor(() -> host.activity instanceof RummyContestActivity && host.texts().contains("₹540")));
        host.tapText("Pool");
        see(host, "₹45");
        host.tap(R.id.layHeader);
        see(host, "@ravi");
        assertTrue(host.activity instanceof GameLeaderboardFragment);
        List<String> texts = host.texts();
        // The user's own row must come first and the top-ranked row next. The slice runs from the
        // user's name to four texts past the top row's name.
        assertEquals(List.of("@asha", "1450", "#2", "₹ 250", "@ravi", "1710", "#1", "₹ 1000"), texts.subList(texts.indexOf("@asha"), texts.indexOf("@ravi") + 4));
        has(host, "Prize Pool", "₹2,000", "@vikram", "980", "#3");
    }

    @Test
    public void theDrawersTournamentsOpenATournamentsRounds() throws Exception {
        Host host = home();
        host.tap(R.id.toolbar_menu);
        see(host, "Tournaments");
        host.tapText("Tournaments");
        see(host, "Tournament");
        host.tapText("Tournament");
        assertTrue(host.waitFor(() -> host.activity instanceof TournamentDetailsActivity));
        // The first five texts in order: the tournament's title, three rounds, then the prize
        // pool.
        assertEquals(List.of("Tournament", "Round", "Round", "Round", "Prize Pool"), host.texts().subList(0, 5));
    }

    @Test
    public void theDrawerHeaderOpensTheUsersStatsWithChartsAndLevels() throws Exception {
        Host host = home();
        host.tap(R.id.toolbar_menu);
        see(host, "Asha Verma");
        host.tap(R.id.nav_header);
        assertTrue(host.waitFor(() -> host.activity instanceof UserStatesActivity));
        see(host, "You need 20 stars to reach next destination");
        has(host, "Rummy", "5", "Call Break", "2");
        assertEquals("3", ((android.widget.TextView) host.find(R.id.txtSeriesCnt)).getText().toString());
        assertEquals("8", ((android.widget.TextView) host.find(R.id.txtPaidConCnt)).getText().toString());
        assertEquals("7", ((android.widget.TextView) host.find(R.id.txtPlayedGame)).getText().toString());
        assertEquals("30", ((android.widget.TextView) host.find(R.id.txtStarInGalaxy)).getText().toString());
        PieChart fantasy = (PieChart) host.find(R.id.pieChart_fantasy), trade = (PieChart) host.find(R.id.pieChart_trade);
        // Checks entry 1 of the fantasy pie and entry 0 of the trade pie, each to within 0.01.
        assertEquals(66.67f, fantasy.getData().getDataSet().getEntryForIndex(1).getValue(), 0.01f);
        assertEquals(75f, trade.getData().getDataSet().getEntryForIndex(0).getValue(), 0.01f);
        host.tap(R.id.layGalaxy);
        assertTrue(host.waitFor(() -> host.activity instanceof ClassificationActivity));
        has(host, "30", "Earth: 10 stars", "Mars: 50 stars", "Jupiter: 200 stars", "One star for every 10 spent on entry fees");
    }

    @Test
    public void aPanCardsPreviewOpensTheImageFullScreen() throws Exception {
        Host first = home();
        // Marks the user's PAN as approved with an image, so the KYC screen offers a preview.
        // Restarting reloads the user.
        first.server.store.user("101").put("pan_status", "approve").put("pan_image", "pan101.png").put("pan_name", "Asha Verma").put("pan_no", "ABCDE1234F");
        Host host = first.restart();
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity));
        host.tap(R.id.nav_wallet);
        see(host, "Add Deposit");
        host.tap(R.id.update_kyc);
        assertTrue(host.waitFor(() -> host.activity instanceof UpdateKYCActivity));
        host.tap(R.id.layPan);
        assertTrue(host.waitFor(() -> host.find(R.id.btnPreview) != null));
        host.tap(R.id.btnPreview);
        assertTrue(host.waitFor(() -> host.activity instanceof FullImageActivity));
        // The preview passes only the stored image's file name in the imageName extra.
        assertEquals("pan101.png", host.activity.getIntent().getStringExtra("imageName"));
        host.tap(R.id.back_btn);
        // The back button on the full-size image finishes that activity.
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void aMatchWithoutAScoreYetShowsNoScorecard() throws Exception {
        Host host = home();
        // Moves match 503's scorecard to another match id, so none is found for match 503.
        host.server.store.find("scorecards", "match_id", "503").put("match_id", "none");
        host.tap(R.id.nav_trading);
        see(host, "Will Pakistan score 180 or more?");
        // settle is used because the checks that follow are for absences. The card must show no
        // batter line.
        host.settle();
        assertFalse(host.texts().contains("Aiden Markram *"));
        host.tap(R.id.layScore);
        assertTrue(host.waitFor(() -> host.activity instanceof FullScorecardActivity));
        // The scorecard screen still opens, and shows the no-data message instead of innings.
        see(host, host.activity.getString(R.string.no_data_found));
        assertFalse(host.texts().contains("Pakistan Inning"));
    }
}
