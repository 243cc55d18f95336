// Part of the server stand-in: the endpoints of the trading screens (opinion events and their order book, the trade
// board, orders and board entries, the user's trades) and the answers to the trading socket events.
package com.lannoza.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

class TradingApi {
    /** What one share pays when its side is right; a Yes at p and a No at SCALE - p make a trade. */
    static final int SCALE = 10;

    static void register(Server server) {
        server.on("opinio/trading_data", (request, store) -> CoreApi.ok()
                .put("data", store.array("trading_events")).put("tags", tags(store)));
        server.on("opinio/trading_board", (request, store) -> CoreApi.ok()
                .put("trade_board", store.array("trade_board")).put("tags", tags(store)));
        server.on("opinio/opinion_count", (request, store) -> CoreApi.ok()
                .put("data", book(store, request.body.optString("contest_id"))));
        server.on("opinio/join_event", (request, store) -> joinEvent(request, store, server.socket));
        server.on("opinio/joined_events", TradingApi::joinedEvents);
        Server.Handler contestJoin = server.handler("join_contest");
        server.on("join_contest", (request, store) -> request.body.has("option_price") ? joinBoard(request, store, server.socket)
                : contestJoin != null ? contestJoin.handle(request, store) : Store.code("404", "Unknown endpoint join_contest"));
        server.socket.on("tradingData", (data, store) -> tradingData(store));
        server.socket.on("trade_board", (data, store) -> tradeBoard(store));
    }

    /** The filter chips; a chip standing for a match carries the match as other_data. */
    static JSONArray tags(Store store) throws Exception {
        JSONArray tags = new JSONArray();
        JSONArray seeds = store.array("trading_tags");
        for (int i = 0; i < seeds.length(); i++) {
            JSONObject seed = seeds.getJSONObject(i), tag = new JSONObject().put("id", seed.getString("id")).put("name", seed.getString("name"));
            JSONObject match = store.find("matches", "match_id", seed.optString("match_id"));
            if (match != null) {
                tag.put("other_data", new JSONObject().put("id", match.getString("match_id"))
                        .put("status", match.optString("status")).put("match_status", match.optString("status"))
                        .put("match_type", match.optString("match_type")).put("match_title", match.optString("title"))
                        .put("sport_id", match.optString("sport_id")).put("show_scorecard", seed.optString("show_scorecard"))
                        .put("team1_name", match.optString("team1_name")).put("team2_name", match.optString("team2_name"))
                        .put("team1_sname", match.optString("team1_sname")).put("team2_sname", match.optString("team2_sname"))
                        .put("team1_img", match.optString("team1_img")).put("team2_img", match.optString("team2_img"))
                        .put("team_1_api_id", match.optString("team1_id")).put("team_2_api_id", match.optString("team2_id")));
            }
            tags.put(tag);
        }
        return tags;
    }

    /** The order book: for a Yes buyer the open No orders (at SCALE - their price), for a No buyer the open Yes ones. */
    static JSONObject book(Store store, String contestId) throws Exception {
        Map<Integer, Integer> yes = new TreeMap<>(), no = new TreeMap<>();
        JSONArray orders = store.array("trade_orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject order = orders.getJSONObject(i);
            if (!order.getString("contest_id").equals(contestId) || order.getInt("open") <= 0) continue;
            boolean isYes = order.getString("option_value").equalsIgnoreCase("yes");
            (isYes ? no : yes).merge(SCALE - order.getInt("price"), order.getInt("open"), Integer::sum);
        }
        return new JSONObject().put("yesCount", lines(yes)).put("noCount", lines(no));
    }

    private static JSONArray lines(Map<Integer, Integer> byPrice) throws Exception {
        JSONArray lines = new JSONArray();
        for (Map.Entry<Integer, Integer> line : byPrice.entrySet()) {
            lines.put(new JSONObject().put("price", String.valueOf(line.getKey())).put("quantity", String.valueOf(line.getValue()))
                    .put("jn_amount", String.valueOf(line.getKey())).put("total_join_cnt", String.valueOf(line.getValue())));
        }
        return lines;
    }

    /** An order on an opinion event: paid from the wallet, matched against the open orders of the other side. */
    private static JSONObject joinEvent(Request request, Store store, SocketServer socket) throws Exception {
        JSONObject event = store.find("trading_events", "contest_id", request.body.optString("contest_id"));
        String refused = refusal(event);
        int price = (int) Double.parseDouble("0" + request.body.optString("entry_fee"));
        int qty = (int) Double.parseDouble("0" + request.body.optString("con_join_qty"));
        String side = request.body.optString("option_value");
        if (refused == null && (price < 1 || price >= SCALE || qty < 1 || !(side.equalsIgnoreCase("yes") || side.equalsIgnoreCase("no")))) {
            refused = "Invalid order";
        }
        if (refused == null) refused = pay(store.user(request.userId()), price * qty);
        if (refused != null) return new JSONObject().put("status", false).put("msg", refused);
        int open = qty;
        JSONArray orders = store.array("trade_orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject other = orders.getJSONObject(i);
            if (open > 0 && other.getString("contest_id").equals(event.getString("contest_id")) && other.getInt("open") > 0
                    && !other.getString("option_value").equalsIgnoreCase(side) && other.getInt("price") + price >= SCALE) {
                int fill = Math.min(open, other.getInt("open"));
                other.put("open", other.getInt("open") - fill);
                open -= fill;
            }
        }
        JSONObject order = new JSONObject().put("user_id", request.userId()).put("contest_id", event.getString("contest_id"))
                .put("option_value", side).put("price", price).put("qty", qty).put("open", open);
        store.array("trade_orders").put(order);
        addTrades(event, qty);
        socket.publish("tradingData", unmatchCount(store, event.getString("contest_id")));
        return CoreApi.ok().put("msg", "Trade order placed").put("data", order);
    }

    /** An entry on a trade-board contest: slots at the slot price, on one option at the odds the app showed. */
    private static JSONObject joinBoard(Request request, Store store, SocketServer socket) throws Exception {
        JSONObject event = store.find("trade_board", "contest_id", request.body.optString("contest_id"));
        String refused = refusal(event);
        String option = request.body.optString("option_value");
        int slots = (int) Double.parseDouble("0" + request.body.optString("con_join_qty"));
        if (refused == null && "hold".equalsIgnoreCase(event.optString("status"))) refused = "Please wait for a while, Event is on hold.";
        if (refused == null && (slots < 1 || !(option.equals(event.getString("option1")) || option.equals(event.getString("option2"))))) {
            refused = "Invalid entry";
        }
        double invest = Double.parseDouble(event.getString("entry_fee")) * slots;
        if (refused == null) refused = pay(store.user(request.userId()), invest);
        if (refused != null) return new JSONObject().put("status", false).put("msg", refused);
        double odds = Double.parseDouble(request.body.optString("option_price"));
        JSONObject entry = new JSONObject().put("user_id", request.userId()).put("contest_id", event.getString("contest_id"))
                .put("option_value", option).put("option_price", request.body.optString("option_price"))
                .put("entry_fee", event.getString("entry_fee")).put("qty", slots)
                .put("invest", amount(invest)).put("payout", amount(invest * odds));
        store.array("board_entries").put(entry);
        addTrades(event, slots);
        socket.publish("trade_board");
        return CoreApi.ok().put("msg", "Confirm trade order placed").put("data", entry);
    }

    /** The user's trades on opinion events (tab 1) or on the trade board (tab 2), open ("live") or settled. */
    private static JSONObject joinedEvents(Request request, Store store) throws Exception {
        boolean board = request.body.optString("tab_type").equals("2");
        boolean live = request.body.optString("status").equals("live");
        JSONArray data = new JSONArray();
        JSONArray trades = store.array(board ? "board_entries" : "trade_orders");
        for (int i = 0; i < trades.length(); i++) {
            JSONObject trade = trades.getJSONObject(i);
            JSONObject event = store.find(board ? "trade_board" : "trading_events", "contest_id", trade.getString("contest_id"));
            if (!trade.getString("user_id").equals(request.userId()) || event == null || event.has("result") == live) continue;
            double invest = board ? trade.getDouble("invest") : trade.getInt("price") * trade.getInt("qty");
            double win = board ? trade.getDouble("payout") : SCALE * trade.getInt("qty");
            data.put(new JSONObject(event.toString()).put("answer", trade.getString("option_value"))
                    .put("odds", board ? trade.getString("option_price") : odds(trade.getInt("price")))
                    .put("slot_joined", String.valueOf(trade.getInt("qty"))).put("invested_amount", amount(invest))
                    .put("winning", amount(trade.getString("option_value").equals(event.optString("result")) ? win : 0)));
        }
        return CoreApi.ok().put("data", data);
    }

    /** What one rupee invested in an opinion share at this price returns: a share pays SCALE when its side is right. */
    private static String odds(int price) {
        return BigDecimal.valueOf(SCALE).divide(BigDecimal.valueOf(price), 10, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String refusal(JSONObject event) throws Exception {
        if (event == null) return "Event not found";
        Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(event.getString("end_date"));
        return end.before(new Date()) || event.has("result") ? "Event is closed, Please join with other contest." : null;
    }

    /** Takes the amount from the deposit, then the winnings, then the bonus; refuses when they are not enough. */
    private static String pay(JSONObject user, double amount) throws Exception {
        if (user == null) return "Session expired";
        return WalletApi.pay(user, amount, TradingApi::amount) ? null : "Insufficient balance";
    }

    private static void addTrades(JSONObject event, int qty) throws Exception {
        event.put("total_trades", String.valueOf(Integer.parseInt(event.optString("total_trades", "0")) + qty));
    }

    static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(Math.round(value * 100) / 100.0);
    }

    // Socket events: the app asks with "req" {en}, the answers and pushes come as "res"

    static JSONObject tradingData(Store store) throws Exception {
        return new JSONObject().put("en", "tradingData").put("data", store.array("trading_events")).put("tags", tags(store));
    }

    static JSONObject tradeBoard(Store store) throws Exception {
        return new JSONObject().put("en", "trade_board").put("trade_board", store.array("trade_board")).put("tags", tags(store));
    }

    static JSONObject unmatchCount(Store store, String contestId) throws Exception {
        JSONObject event = store.find("trading_events", "contest_id", contestId);
        JSONObject book = book(store, contestId);
        return new JSONObject().put("en", "trade_unmatch_count").put("data", new JSONArray().put(new JSONObject()
                .put("contest_id", contestId).put("yesCount", book.get("yesCount")).put("noCount", book.get("noCount"))
                .put("contest_data", new JSONObject().put("total_trades", event.optString("total_trades")))));
    }
}
