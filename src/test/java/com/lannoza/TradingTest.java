/*
 * Robolectric tests for the trading tab: event lists under chips, the buy sheet with its order
 * book, the trade board, My Events, and refusals for low balance, held events and blocked
 * accounts. Each test reaches the tab through trading, which waits until both the HTTP answer and
 * the socket answer have arrived, so later reads do not race a second redraw. Tests change the
 * host server's store directly, or post to its API as another user, to cause effects the app must
 * pick up. The results are checked in the store's trade_orders, board_entries and user balances.
 */
package com.lannoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.lannoza.activity.AddDepositActivity;
import com.lannoza.activity.FullScorecardActivity;
import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.UpcomingEventDetailsActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.host.Host;
import com.lannoza.session.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TradingTest {
    /** A phone's height: the live score card and the lists below it show together. */
    @Before
    public void tallScreen() {
        // Runs before every test, so the Robolectric qualifier is in place before Session.home
        // creates the first activity.
        RuntimeEnvironment.setQualifiers("+h800dp");
    }

    /** Signs in and opens the trading tab from the bottom bar; the Trading list shows the first chip's events. Its list
     * comes by HTTP and again by the socket: the test lets both land. */
    private static Host trading(Host host) {
        host.tap(R.id.nav_trading);
        // This event sits under the first chip, so its text shows that the Trading list has
        // loaded.
        assertTrue(host.waitFor(() -> host.texts().contains("Will Pakistan score 180 or more?")));
        host.settle();
        return host;
    }

    private static JSONObject order(Host host, String userId) throws Exception {
        JSONArray orders = host.server.store.array("trade_orders");
        // Returns the first order in the store for that user, or null when there is none; tests
        // rely on null to prove nothing was placed.
        for (int i = 0; i < orders.length(); i++) if (orders.getJSONObject(i).getString("user_id").equals(userId)) return orders.getJSONObject(i);
        return null;
    }

    /** The user's wallet holds only this deposit (set on the server, read by the app as it starts again). */
    private static Host withBalance(Host host, String deposit) throws Exception {
        // Win, bonus and withdrawable balances are set to zero, so the deposit is the only money
        // the app can use.
        host.server.store.user("101").put("deposit_bal", deposit).put("win_bal", "0").put("bonus_bal", "0").put("withdrawable_balance", "0");
        // The balance is read when the app starts, so the app is restarted; the new host must
        // reach HomeActivity before trading is opened.
        Host again = host.restart();
        assertTrue(again.waitFor(() -> again.activity instanceof HomeActivity));
        return trading(again);
    }

    /** Buy Yes on event 901: the buy sheet with its order book. */
    private static void buyYes(Host host) {
        // Yes is tapped inside the row of this event, since every event row has its own Yes
        // button.
        host.tapNear("Will Pakistan score 180 or more?", R.id.txtYes);
        assertTrue(host.waitFor(() -> host.texts().contains("Fee of 10% on credit amount, 0% fee on loss.")));
    }

    /** Opens the trade board; as with the Trading list, both of its answers land first. */
    private static void board(Host host) {
        host.tap(R.id.btnConTrade);
        assertTrue(host.waitFor(() -> host.texts().containsAll(List.of("Who wins the match?", "Top scorer: Babar or Markram?"))));
        host.settle();
    }

    @Test
    public void eventsStandUnderTheirChipsAndTheLiveMatchCardOpensTheScorecard() throws Exception {
        Host host = trading(Session.home());
        assertTrue(host.texts().containsAll(List.of("PAK vs SA", "2 Events", "Economy", "1 Events")));
        // Selecting the Economy chip swaps in that chip's events and hides the live score card,
        // which belongs only to the match chip.
        host.tapNear("Economy", R.id.layBg);
        assertTrue(host.waitFor(() -> host.texts().contains("Will petrol prices fall this month?")));
        assertFalse(host.texts().contains("Will Pakistan score 180 or more?"));
        assertEquals(View.GONE, host.find(R.id.layScore).getVisibility());
        host.tapNear("PAK vs SA", R.id.layBg);
        assertTrue(host.waitFor(() -> host.texts().containsAll(List.of("Will Pakistan score 180 or more?", "Aiden Markram *", "42/1 (5.2 ov)", "Naseem Shah"))));
        host.tap(R.id.layScore);
        assertTrue(host.waitFor(() -> host.activity instanceof FullScorecardActivity));
        // Opening the scorecard stores the chip's match in the app's prefs, and the scorecard
        // reads it from there.
        assertEquals("503", MyApp.getPrefs().getMatch().getMatchId());
    }

    @Test
    public void buyYesSendsTheOrderAndShowsThePosition() throws Exception {
        Host host = trading(Session.home());
        buyYes(host);
        // The sheet opens with a default order: 10 shares at ₹6 make the ₹60 stake, against a ₹100
        // return.
        assertTrue(host.texts().containsAll(List.of("₹6", "25 qty", "₹60", "₹100", "Confirm")));
        host.tap(R.id.join_contest_btn);
        assertTrue(host.waitFor(() -> host.texts().contains("Trade Order placed!")));
        // The success image must be loaded as an animated GIF drawable, not as a still image.
        assertTrue(host.waitFor(() -> ((ImageView) host.find(R.id.imgCorrect)).getDrawable() instanceof GifDrawable));
        JSONObject order = order(host, "101");
        assertEquals("Yes", order.getString("option_value"));
        assertEquals(6, order.getInt("price"));
        assertEquals(10, order.getInt("qty"));
        // The deposit balance drops by the stake: 10 × ₹6 = ₹60.
        assertEquals("440", host.server.store.user("101").getString("deposit_bal"));
        host.tap(R.id.btnMore);
        host.tap(R.id.layEvents);
        // My Events shows the order's odds as 10 / 6 = 1.6666666667 and its return as 10 × ₹10 =
        // ₹100.00.
        assertTrue(host.waitFor(() -> host.texts().containsAll(List.of("Yes @ 1.6666666667", "₹60", "₹100.00"))));
    }

    @Test
    public void anotherUsersOrderRefreshesTheOpenOrderBook() throws Exception {
        Host host = trading(Session.home());
        buyYes(host);
        host.server.store.user("103").put("deposit_bal", "100");
        // The order is posted straight to the server's join endpoint as user 103, so it comes from
        // outside the app on screen.
        HttpURLConnection post = (HttpURLConnection) new URL(ApiManager.JOIN_EVENT).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(new JSONObject().put("user_id", "103").put("contest_id", "901").put("entry_fee", "3")
                    .put("option_value", "No").put("con_join_qty", "5").toString().getBytes());
        }
        assertEquals(200, post.getResponseCode());
        // No tap follows the post, so the new price, quantity and trade count have to reach the
        // open sheet by push alone.
        assertTrue(host.waitFor(() -> host.texts().containsAll(List.of("₹7", "5 qty", "125 Trades"))));
    }

    @Test
    public void tooLittleBalanceSendsTheUserToAddCash() throws Exception {
        Host host = withBalance(Session.home(), "2");
        host.tapNear("Will Pakistan score 180 or more?", R.id.txtYes);
        assertTrue(host.waitFor(() -> host.activity instanceof AddDepositActivity));
        // The app sends the shortfall as the amount to add: the ₹6 price less the ₹2 held gives 4.
        assertEquals("4", host.activity.getIntent().getStringExtra("depositAmt"));

        Host again = withBalance(host, "20");
        buyYes(again);
        assertTrue(again.texts().contains("Insufficient balance | Add Cash"));
        again.tap(R.id.join_contest_btn);
        assertTrue(again.waitFor(() -> again.activity instanceof AddDepositActivity));
        // With ₹20 held, the sheet's ₹60 default order leaves 60 − 20 = 40 to add. No order is
        // stored.
        assertEquals("40", again.activity.getIntent().getStringExtra("depositAmt"));
        assertEquals(null, order(again, "101"));
    }

    @Test
    public void theTradeBoardEntryIsInvestedAtTheOddsAndRecorded() throws Exception {
        Host host = trading(Session.home());
        board(host);
        host.tapNear("Who wins the match?", R.id.txtNo);
        // The stake is counted in ₹10 slots; ₹100 at odds of 2.1 gives the ₹210.00 return.
        assertTrue(host.waitFor(() -> host.texts().containsAll(List.of("(₹10 = 1 Slot)", "₹100.00", "₹210.00"))));
        host.tap(R.id.join_contest_btn);
        assertTrue(host.waitFor(() -> host.texts().contains("Confirm Trade Order placed!")));
        JSONObject entry = host.server.store.array("board_entries").getJSONObject(0);
        assertEquals("SA", entry.getString("option_value"));
        // No on this event is stored as the SA option, at the odds and amounts shown on the sheet.
        assertEquals("2.1", entry.getString("option_price"));
        assertEquals("100", entry.getString("invest"));
        assertEquals("210", entry.getString("payout"));
        // Only the ₹100 invest is taken from the deposit balance.
        assertEquals("400", host.server.store.user("101").getString("deposit_bal"));
        host.tap(R.id.btnMore);
        host.tap(R.id.layEvents);
        assertTrue(host.waitFor(() -> host.texts().containsAll(List.of("SA @ 2.1", "₹100", "₹210.00"))));
    }

    @Test
    public void myEventsListTheTradesOfTheTabTheUserIsOnAtTheBuySheetsFigure() throws Exception {
        Host host = Session.home();
        // A trade order and a board entry are seeded before the tab opens, so each My Events list
        // has one item to show.
        host.server.store.array("trade_orders").put(new JSONObject().put("user_id", "101").put("contest_id", "901")
                .put("option_value", "Yes").put("price", 3).put("qty", 10000).put("open", 10000));
        host.server.store.array("board_entries").put(new JSONObject().put("user_id", "101").put("contest_id", "951").put("option_value", "SA")
                .put("option_price", "2.1").put("entry_fee", "10").put("qty", 10).put("invest", "100").put("payout", "210"));
        trading(host);
        host.tap(R.id.layEvents);
        assertTrue(host.waitFor(() -> host.texts().containsAll(List.of("Yes @ 3.3333333333", "₹100000.00")))); // as the sheet: 10000 × ₹10
        // The Closed Events tab and layPlay are tapped before the trade board is opened, then Live
        // Events is chosen again.
        host.tapText("Closed Events");
        host.tap(R.id.layPlay);
        host.settle();
        board(host);
        host.tap(R.id.layEvents);
        host.tapText("Live Events");
        // With the board tab open, My Events lists only board entries, so the seeded Yes order is
        // gone.
        assertTrue(host.waitFor(() -> host.texts().contains("SA @ 2.1") && !host.texts().contains("Yes @ 3.3333333333")));
    }

    @Test
    public void aBoardEventOnHoldTakesNoEntry() throws Exception {
        Host host = trading(Session.home());
        board(host);
        // This event is on hold from the start, so tapping Yes opens no sheet and no confirm
        // button exists.
        host.tapNear("Top scorer: Babar or Markram?", R.id.txtYes);
        host.settle();
        assertEquals(null, host.find(R.id.join_contest_btn));
        host.tapNear("Who wins the match?", R.id.txtYes);
        assertTrue(host.waitFor(() -> host.texts().contains("₹180.00")));
        // Setting the event to hold in the store does nothing until the socket publishes, which
        // forces the open sheet to redraw from the new status.
        host.server.store.find("trade_board", "contest_id", "951").put("status", "hold");
        host.server.socket.publish("trade_board");
        assertTrue(host.waitFor(() -> host.texts().contains("Please wait for a while")));
        host.tap(R.id.join_contest_btn);
        // Confirming while the event is on hold is refused, and no board entry is stored.
        assertTrue(host.waitFor(() -> host.texts().contains("Please wait for a while, Event is on hold.")));
        assertEquals(0, host.server.store.array("board_entries").length());
    }

    @Test
    public void anEventsDetailsOpenFromItsCard() throws Exception {
        Host host = trading(Session.home());
        host.tapNear("Will Pakistan score 180 or more?", R.id.layMain);
        assertTrue(host.waitFor(() -> host.activity instanceof UpcomingEventDetailsActivity));
        // The details screen repeats the card's prices and trade count along with the event's
        // description.
        assertTrue(host.texts().containsAll(List.of("Will Pakistan score 180 or more?", "First innings total of Pakistan.",
                "Yes | ₹6", "No | ₹4", "120 Trades", "Fee of 10% on credit amount, 0% fee on loss.")));
    }

    @Test
    public void tradingIsRefusedWhereNotAllowed() throws Exception {
        Host host = trading(Session.home());
        // Set after the tab has loaded, so only the trade taps that follow are refused.
        MyApp.tradeAllowed = false;
        host.tapNear("Will Pakistan score 180 or more?", R.id.txtYes);
        assertTrue(host.waitFor(() -> host.texts().contains("Trading is not available for your account.")));
        // The refusal is an alert dialog; it is dismissed so that the later taps reach the screen
        // behind it.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        board(host);
        host.tapNear("Who wins the match?", R.id.txtYes);
        assertTrue(host.waitFor(() -> host.texts().contains("Trading is not available for your account.")));
        // The board refuses the same way, before any sheet opens, and no order is stored.
        assertEquals(null, host.find(R.id.join_contest_btn));
        assertEquals(null, order(host, "101"));
    }
}
