/*
 * Robolectric tests of the game zone, each driving the app from a signed-in home screen into the
 * games list, then into a game's lobby and onward to the game it launches. gamesList reaches the
 * list. category, tapGame and rummyLobby pick games and modes by their positions in nested
 * RecyclerViews. spots and row read a table's seat count by its prize text. anotherPlayerJoins and
 * returnFromGame act for the server and the game so the lobby can be checked reacting to them.
 * AppConfig.isTestMode is static state that one test sets and the @After method clears.
 */
package com.lannoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lannoza.activity.AddDepositActivity;
import com.lannoza.activity.GamesListActivity;
import com.lannoza.activity.PokerContestActivity;
import com.lannoza.activity.RummyContestActivity;
import com.lannoza.activity.WebViewGameActivity;
import com.lannoza.host.Host;
import com.lannoza.model.Game;
import com.lannoza.model.GameSubTypeModel;
import com.unity3d.player.UnityPlayerActivity;

import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.List;

import app.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Runs after every test, so the poker test's switch to test mode is cleared before any later
     * test starts.
     */
    @After
    public void buildSwitches() {
        AppConfig.isTestMode = false;
    }

    /** Signed in, the app under maintenance: its update screen's games button opens the game zone. */
    private static Host gamesList() throws Exception {
        Host host = Session.home();
        // The update type is stored on the first host and the app is restarted, so that the new
        // launch reads the maintenance setting.
        host.server.store.settings().put("update_type", "maintenance");
        Host again = host.restart();
        assertTrue(again.waitFor(() -> again.texts().contains("Play games")));
        again.tap(R.id.app_game_btn);
        assertTrue(again.waitFor(() -> again.activity instanceof GamesListActivity && again.texts().contains("Card Games")));
        // Media read permissions are granted on the shadow application once the list is up, so
        // every screen reached from here runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        return again;
    }

    /** The games of one category of the list, scrolled to. */
    private static RecyclerView category(Host host, int index) {
        RecyclerView categories = host.activity.findViewById(R.id.recyclerCategory);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the row is scrolled to and a step is run before it is looked up.
        categories.scrollToPosition(index);
        host.step();
        return categories.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.recyclerGames);
    }

    /** Taps a game of the list (each category shows its games by prize, lowest first). */
    private static void tapGame(Host host, int category, int game) {
        // The inner list is already laid out by category(), so the game's holder can be fetched
        // directly. The step afterwards lets the tap's work run before the caller's next check.
        host.tap(category(host, category).findViewHolderForAdapterPosition(game).itemView.findViewById(R.id.imgGame));
        host.step();
    }

    /** The rummy lobby on its Points tables, from the list's mode sheet. */
    private static RummyContestActivity rummyLobby(Host host) {
        // Game 1 of category 0 is the rummy game, as the lobby's gameCode "rummy" in the first
        // test confirms.
        tapGame(host, 0, 1);
        assertTrue(host.waitFor(() -> host.find(R.id.imgType) != null));
        // The mode sheet's list is taken as the grandparent of the first imgType view, so this
        // depends on the image sitting two levels inside each mode row.
        RecyclerView modes = (RecyclerView) host.find(R.id.imgType).getParent().getParent();
        // Mode 0 is Points; the first test checks that the lobby receives the sub-type named
        // "Points".
        host.tap(modes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgType));
        // "₹540" is a Points table prize, so its appearance shows the Points tables have loaded.
        assertTrue(host.waitFor(() -> host.activity instanceof RummyContestActivity && host.texts().contains("₹540")));
        return (RummyContestActivity) host.activity;
    }

    /** The seats shown on the table whose prize is this text. */
    private static String spots(Host host, String prize) {
        // Throws a NullPointerException when no row with this prize text is on screen, because
        // row() then returns null.
        return ((TextView) row(host.activity.findViewById(R.id.recyclerContest), prize).findViewById(R.id.txtSpots)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals the prize, in child order;
     * returns that text's parent, so txtSpots must be a sibling of the prize text. Returns null
     * when nothing matches.
     */
    private static View row(View view, String prize) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(prize)) return (View) view.getParent();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), prize);
            if (found != null) return found;
        }
        return null;
    }

    /** Another player takes a game token for a table from the game's token server. */
    private static void anotherPlayerJoins(Activity lobby, String userId, String conId) throws Exception {
        // The game comes from the lobby's own "gameData" extra, so the token request goes to the
        // same game's token URL and code that the lobby uses.
        Game game = (Game) lobby.getIntent().getSerializableExtra("gameData");
        // Always asks for Points mode; team_name is "u" plus the id, e.g. "u204".
        JSONObject body = new JSONObject().put("user_id", userId).put("con_id", conId).put("game_mode", "Points")
                .put("game_type", game.getGameCode()).put("team_name", "u" + userId);
        // HttpClient.send blocks until the server answers, so the new session exists before the
        // caller starts waiting on the screen. The response body is not checked.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(game.getTokenUrl()))
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The game (Unity's player) ends: the lobby gets its result and comes to the front again. */
    private static void returnFromGame(Host host, Activity lobby) {
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pause, result, resume mirrors the order in which Android returns a result to an activity
        // that started another.
        device.callActivityOnPause(lobby);
        // ShadowActivity matches this intent to the request the lobby made when it started the
        // current game activity, and delivers RESULT_CANCELED with no data.
        shadowOf(lobby).receiveResult(host.activity.getIntent(), Activity.RESULT_CANCELED, null);
        device.callActivityOnResume(lobby);
        // Host would otherwise keep pointing at the game activity, so it is pointed back at the
        // lobby by hand.
        host.activity = lobby;
    }

    private static Socket socket(Activity lobby) {
        try {
            // Reads the lobby's private socketClient, so tests can compare socket instances and
            // see a reconnect.
            Field field = RummyContestActivity.class.getDeclaredField("socketClient");
            field.setAccessible(true);
            return (Socket) field.get(lobby);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theGameZoneListsTheServersGamesByCategoryAndAModeOpensItsLobby() throws Exception {
        Host host = gamesList();
        // Categories are checked from last to first: category 2 holds 2 games, category 1 holds 1
        // and category 0 holds 3.
        assertEquals(2, category(host, 2).getAdapter().getItemCount());
        assertTrue(host.texts().contains("Quick Play"));
        assertEquals(1, category(host, 1).getAdapter().getItemCount());
        assertEquals(3, category(host, 0).getAdapter().getItemCount());
        assertTrue(host.texts().containsAll(Arrays.asList("Card Games", "Board Games")));
        RummyContestActivity lobby = rummyLobby(host);
        assertEquals("rummy", ((Game) lobby.getIntent().getSerializableExtra("gameData")).getGameCode());
        assertEquals("Points", ((GameSubTypeModel) lobby.getIntent().getSerializableExtra("rummy_game")).getName());
        // The lobby receives the list of all games as a Serializable extra; here it holds 5
        // entries.
        assertEquals(5, ((List<?>) lobby.getIntent().getSerializableExtra("allGamesList")).size());
        assertTrue(host.texts().containsAll(Arrays.asList("Rummy", "Points", "Pool")));
        // The mode sheet offers Points and Pool but not Deals.
        assertFalse(host.texts().contains("Deals"));
    }

    @Test
    public void aLobbyShowsItsTablesWithThePlayersWaitingAndFollowsTheSocket() throws Exception {
        Host host = gamesList();
        RummyContestActivity lobby = rummyLobby(host);
        // The ₹540 table starts with 2 of its 6 seats taken.
        assertTrue(host.waitFor(() -> "2/6".equals(spots(host, "₹540"))));
        assertEquals("0/2", spots(host, "₹18"));
        // Table r1 is the ₹18 table: one more player takes 0/2 to 1/2 while the lobby stays open,
        // so the count must come over the socket.
        anotherPlayerJoins(lobby, "204", "r1");
        assertTrue(host.waitFor(() -> "1/2".equals(spots(host, "₹18"))));
        Socket first = socket(lobby);
        host.tapText("Pool");
        // Switching to Pool must both load the Pool tables (₹45) and replace the socket object.
        assertTrue(host.waitFor(() -> host.texts().contains("₹45") && socket(lobby) != first));
        // Points tables such as ₹540 are gone, and the Points socket is disconnected.
        assertFalse(host.texts().contains("₹540"));
        assertFalse(first.connected());
    }

    @Test
    public void joiningATableLaunchesTheGameWithItsTokenAndFilesThenTheLobbyReloadsAndOffersTheRejoin() throws Exception {
        Host host = gamesList();
        Activity list = host.activity;
        RummyContestActivity lobby = rummyLobby(host);
        // Tapping a table opens a confirm sheet with btnYes and btnNo that shows its entry fee
        // (₹100) and prize (₹540).
        host.tapText("₹540");
        assertTrue(host.waitFor(() -> host.find(R.id.btnNo) != null && host.find(R.id.layBtn).isShown()));
        assertTrue(host.texts().containsAll(Arrays.asList("₹100", "₹540")));
        host.tap(R.id.btnYes);
        assertTrue(host.waitFor(() -> host.activity instanceof UnityPlayerActivity));
        JSONObject userData = new JSONObject(host.activity.getIntent().getStringExtra("userData"));
        // The token Unity receives must be the one the server stored for user 101 when the join
        // created that session.
        String utoken = host.server.store.find("game_sessions", "user_id", "101").getString("utoken");
        assertEquals(utoken, userData.getString("utoken"));
        // "r2" is the ₹540 table's id, so the game is told which table was joined.
        assertEquals("r2", userData.getString("con_id"));
        // asset_path must name a file that exists on disk.
        assertTrue(new File(userData.getString("asset_path")).isFile());

        // Someone else joins r2 while the user is in the game. With the user's own seat, the count
        // goes from 2/6 to 4/6 once the lobby reloads on return.
        anotherPlayerJoins(lobby, "204", "r2");
        returnFromGame(host, lobby);
        assertTrue(host.waitFor(() -> "4/6".equals(spots(host, "₹540"))));
        host.tap(R.id.imgBack);
        // Back finishes the lobby, so the test's view of the current activity is reset to the list
        // by hand before the lobby is reopened.
        host.activity = list;
        rummyLobby(host);
        assertTrue(host.waitFor(() -> host.texts().contains("Re-join Game")));
        host.tap(R.id.btnYes);
        // The rejoin launches the game again with the same session token.
        assertTrue(host.waitFor(() -> host.activity instanceof UnityPlayerActivity
                && host.activity.getIntent().getStringExtra("userData").contains(utoken)));
    }

    @Test
    public void aJoinIsRefusedForALowBalanceOrAnotherGameInProgress() throws Exception {
        Host host = gamesList();
        RummyContestActivity lobby = rummyLobby(host);
        // ₹1800 costs more than the wallet holds, so the join goes to the deposit screen instead;
        // "200" is the amount it is asked to add.
        host.tapText("₹1800");
        assertTrue(host.waitFor(() -> host.activity instanceof AddDepositActivity));
        assertEquals("200", host.activity.getIntent().getStringExtra("depositAmt"));
        // A refused join creates no game session.
        assertNull(host.server.store.find("game_sessions", "user_id", "101"));

        // The deposit screen opened over the lobby, so the lobby is made current again before it
        // is tapped.
        host.activity = lobby;
        // Seeds a running Call Break session for user 101, so the next join finds another game in
        // progress.
        host.server.store.array("game_sessions").put(new JSONObject().put("user_id", "101").put("game_type", "callbreak")
                .put("con_id", "c1").put("game_mode", "Classic").put("utoken", "running"));
        host.tapText("₹18");
        assertTrue(host.waitFor(() -> host.texts().contains("Your last Call Break game is in-progress. Press OK and Go into Call Break Game to re-join.")));
        host.tap(R.id.btnYes);
        // OK closes the lobby, and the seeded session keeps its token.
        assertTrue(lobby.isFinishing());
        assertEquals("running", host.server.store.find("game_sessions", "user_id", "101").getString("utoken"));
    }

    @Test
    public void aWebviewGameOpensItsPageForTheTable() throws Exception {
        Host host = gamesList();
        // Game 0 of category 2 plays in a WebView rather than in Unity.
        tapGame(host, 2, 0);
        assertTrue(host.waitFor(() -> host.activity instanceof RummyContestActivity && host.texts().contains("₹20")));
        host.tapText("₹20");
        assertTrue(host.waitFor(() -> host.find(R.id.btnNo) != null));
        host.tap(R.id.btnYes);
        assertTrue(host.waitFor(() -> host.activity instanceof WebViewGameActivity));
        String page = shadowOf((WebView) host.activity.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the host part of the URL may vary. The query carries table q1, user 101 and token
        // t101.
        assertTrue(page, page.matches("http://[^/]+/games/quiz/play\\?con_id=q1&user_id=101&token_no=t101"));
    }

    @Test
    public void thePokerScreenShowsTheGameAndTheWalletAndAddsCash() throws Exception {
        Host host = gamesList();
        Activity list = host.activity;
        tapGame(host, 0, 2);
        assertTrue(host.waitFor(() -> host.activity instanceof PokerContestActivity));
        // The poker screen shows the wallet balance with two decimals.
        assertTrue(host.texts().containsAll(Arrays.asList("Poker", "₹870.00")));
        // With test mode off, the banner exists but is not shown.
        assertFalse(host.activity.findViewById(R.id.txtTest).isShown());
        host.tap(R.id.btnAddCash);
        assertTrue(host.waitFor(() -> host.activity instanceof AddDepositActivity));

        // The flag is static, so it must be set before the poker screen is created again; the
        // @After method clears it.
        AppConfig.isTestMode = true;
        host.activity = list;
        tapGame(host, 0, 2);
        assertTrue(host.waitFor(() -> host.activity instanceof PokerContestActivity));
        TextView banner = host.activity.findViewById(R.id.txtTest);
        assertTrue(banner.isShown());
        // The message is passed as the assertion text, so a failure shows what the banner said.
        assertTrue(banner.getText().toString(), banner.getText().toString().startsWith("TEST MODE : Activated \nSocket url:http://"));
    }
}
