// Part of the server stand-in: the endpoints of the wallet screens (payment settings, offers, the gateways' orders
// and status checks, withdrawals, transactions, KYC details, donations). A deposit is credited only when the
// gateway's stand-in says it took the payment.
package com.lannoza.server;

import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.easebuzz.payment.kit.PWECouponsActivity;
import com.phonepe.intent.sdk.api.PhonePe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;
import java.util.function.DoubleFunction;

class WalletApi {
    static void register(Server server) {
        server.on("payment_settings", WalletApi::paymentSettings);
        server.on("payment_data", WalletApi::paymentSettings);
        server.on("offer_list", (request, store) -> CoreApi.ok().put("data", store.array("offers")));
        server.on("apply_offer", WalletApi::applyOffer);
        server.on("update_page_display", (request, store) -> {
            store.user(request.userId()).put("page_display", request.body.optString("page_display"));
            return CoreApi.ok();
        });
        server.on("generate_checksum", WalletApi::phonePeOrder);
        server.on("phonepe_checksum", WalletApi::phonePeOrder);
        server.on("check_status", WalletApi::phonePeStatus);
        server.on("check_payment_status", WalletApi::phonePeStatus);
        server.on("cashfree_order", WalletApi::cashfreeOrder);
        server.on("check_cashfree_amount", (request, store) -> cashfreeStatus(store, request.body.optString("orderId")));
        server.on("checkCfOrederStatusAndroid.php", (request, store) -> cashfreeStatus(store, request.body.optString("ord_id")));
        server.on("easebuzz_token", WalletApi::easebuzzOrder);
        server.on("easebuzz_success.php", WalletApi::easebuzzReport);
        server.on("easebuzz_fail.php", WalletApi::easebuzzReport);
        server.on("donate", WalletApi::donate);
        server.on("update_basic_details", (request, store) -> {
            String email = request.body.optString("email_id");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please Enter Valid Email Address");
            store.user(request.userId()).put("email", email).put("dob", request.body.optString("dob"))
                    .put("state_id", request.body.optString("state_id"));
            return CoreApi.ok().put("msg", "Details updated");
        });
        server.on("transaction_filters", (request, store) -> CoreApi.ok().put("data", store.array("transaction_filters")));
        server.on("transaction_list", WalletApi::transactionList);
        server.on("withdraw_status", WalletApi::withdrawStatus);
        server.on("withdraw", WalletApi::withdraw);
        server.on("upload_bank_image", (request, store) -> {
            if (request.file == null || request.file.length == 0) return fail("No image received");
            String name = request.userId() + "_" + System.nanoTime() + "_" + request.fileName;
            store.user(request.userId()).put("bank_acc_img", name);
            return CoreApi.ok().put("msg", name);
        });
        server.on("update_bank_details", WalletApi::updateBank);
        server.on("update_pan", WalletApi::updatePan);
        server.on("statement_request", WalletApi::statementRequest);
    }

    static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", false).put("msg", message);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Takes the amount from the deposit, then the winnings, then the bonus, each written by format; false when they
     * are not enough. */
    static boolean pay(JSONObject user, double due, DoubleFunction<String> format) throws Exception {
        String[] from = {"deposit_bal", "win_bal", "bonus_bal"};
        double available = 0;
        for (String balance : from) available += user.optDouble(balance, 0);
        if (available < due) return false;
        for (String balance : from) {
            double taken = Math.min(due, user.optDouble(balance, 0));
            user.put(balance, format.apply(user.optDouble(balance, 0) - taken));
            due -= taken;
        }
        return true;
    }

    /** The settings with their order and page URLs made full on this server. */
    private static JSONObject paymentSettings(Request request, Store store) throws Exception {
        String base = "http://" + request.header("Host") + "/";
        JSONArray settings = new JSONArray(store.array("payment_settings").toString());
        for (int i = 0; i < settings.length(); i++) {
            JSONObject setting = settings.getJSONObject(i);
            JSONArray types = setting.optJSONArray("payment_types");
            for (int j = -1; j < (types == null ? 0 : types.length()); j++) {
                JSONObject item = j < 0 ? setting : types.getJSONObject(j);
                for (String key : new String[]{"url", "success_url", "fail_url"}) {
                    if (!item.optString(key).isEmpty()) item.put(key, base + item.getString(key));
                }
            }
        }
        return CoreApi.ok().put("payment_settings", settings);
    }

    private static JSONObject applyOffer(Request request, Store store) throws Exception {
        JSONObject offer = store.find("offers", "code", request.body.optString("code").toUpperCase(Locale.ROOT));
        double amount = request.body.optDouble("amount", 0);
        if (offer == null) return fail("Invalid coupon code");
        if (amount < offer.optDouble("min_amount", 0)) return fail("Add at least ₹" + offer.optString("min_amount") + " to use this code");
        return CoreApi.ok().put("msg", "You get ₹" + money(bonus(offer, amount)) + " bonus with this deposit")
                .put("data", new JSONObject().put("id", offer.getString("id")));
    }

    static double bonus(JSONObject offer, double amount) {
        return Math.min(amount * offer.optDouble("bonus_percent", 0) / 100, offer.optDouble("max_bonus", Double.MAX_VALUE));
    }

    private static JSONObject newOrder(Store store, String id, String userId, double amount, String couponId, String gateway) throws Exception {
        JSONObject order = new JSONObject().put("id", id).put("user_id", userId).put("amount", amount)
                .put("coupon_id", couponId).put("gateway", gateway).put("status", "pending").put("created_at", now());
        store.array("deposits").put(order);
        return order;
    }

    /** PhonePe's pay request for a deposit: the payload the SDK takes, base64, and its checksum. */
    private static JSONObject phonePeOrder(Request request, Store store) throws Exception {
        JSONObject body = request.body;
        long paise = Math.round(body.optDouble("amount", 0));
        if (paise <= 0) return fail("Please enter valid amount");
        newOrder(store, body.getString("trans_id"), request.userId(), paise / 100.0, body.optString("coupon_id"), "phonepe");
        JSONObject payload = new JSONObject().put("merchantId", "LANNOZAMID").put("merchantTransactionId", body.getString("trans_id"))
                .put("merchantUserId", request.userId()).put("amount", paise).put("mobileNumber", body.optString("mobile_number"))
                .put("paymentInstrument", new JSONObject().put("type", body.optString("paymentInstrumentType"))
                        .put("targetApp", body.optString("targetApp")));
        String base64 = Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((base64 + "/pg/v1/pay" + "lannoza-salt").getBytes(StandardCharsets.UTF_8));
        StringBuilder checksum = new StringBuilder();
        for (byte b : hash) checksum.append(String.format("%02x", b));
        return CoreApi.ok().put("base64", base64).put("checksum", checksum + "###1");
    }

    /** Settles a deposit with what its gateway answered: credited once when paid. */
    private static String settle(Store store, JSONObject order, Boolean paid) throws Exception {
        if (order.optString("status").equals("pending") && paid != null) {
            order.put("status", paid ? "success" : "failed");
            if (paid) {
                JSONObject user = store.user(order.getString("user_id"));
                double amount = order.getDouble("amount");
                user.put("deposit_bal", money(user.optDouble("deposit_bal", 0) + amount));
                JSONObject offer = store.find("offers", "id", order.optString("coupon_id"));
                if (offer != null) user.put("bonus_bal", money(user.optDouble("bonus_bal", 0) + bonus(offer, amount)));
                addTransaction(store, order.getString("user_id"), order.getString("id"), "Deposit",
                        "Cash added through " + order.getString("gateway"), amount, "Credit", "deposit");
            }
        }
        return order.optString("status");
    }

    private static JSONObject phonePeStatus(Request request, Store store) throws Exception {
        JSONObject order = store.find("deposits", "id", request.body.optString("trans_id"));
        if (order == null || !order.optString("user_id").equals(request.userId())) {
            return fail("No such transaction").put("code", "PAYMENT_ERROR");
        }
        String status = settle(store, order, PhonePe.isPaid(order.getString("id")));
        String code = status.equals("success") ? "PAYMENT_SUCCESS" : status.equals("failed") ? "PAYMENT_ERROR" : "PAYMENT_PENDING";
        return new JSONObject().put("status", status.equals("success")).put("code", code);
    }

    private static JSONObject cashfreeOrder(Request request, Store store) throws Exception {
        JSONObject body = request.body;
        String orderId = body.optString("orderId");
        if (body.optDouble("orderAmount", 0) <= 0) return fail("Please enter valid amount");
        newOrder(store, orderId, body.optString("customer_id"), body.getDouble("orderAmount"), body.optString("coupon_id"), "cashfree");
        return CoreApi.ok().put("data", new JSONObject().put("order_id", orderId).put("payment_session_id", "session_" + orderId)
                .put("allowdata", store.array("cashfree_modes"))
                .put("web_view_url", "http://" + request.header("Host") + "/cashfree_pay?order_id=" + orderId));
    }

    private static JSONObject cashfreeStatus(Store store, String orderId) throws Exception {
        JSONObject order = store.find("deposits", "id", orderId);
        if (order == null) return fail("No such order");
        return settle(store, order, CFCorePaymentGatewayService.isPaid(orderId)).equals("success")
                ? CoreApi.ok().put("msg", "Payment successfully added to your wallet.") : fail("Payment not received for this order");
    }

    private static JSONObject easebuzzOrder(Request request, Store store) throws Exception {
        JSONObject body = request.body;
        double amount = body.optDouble("amount", 0);
        if (amount <= 0) return fail("Please enter valid amount");
        String accessKey = PWECouponsActivity.initiate(body.getString("txnid"), body.optString("surl"), body.optString("furl"));
        newOrder(store, body.getString("txnid"), request.userId(), amount, body.optString("coupon_id"), "easebuzz").put("access_key", accessKey);
        return CoreApi.ok().put("data", new JSONObject().put("access_key", accessKey));
    }

    /** The gateway's report on a checkout, at the success or failure URL: the order settles as the gateway says it went. */
    private static JSONObject easebuzzReport(Request request, Store store) throws Exception {
        JSONObject order = store.find("deposits", "id", request.body.optString("txnid"));
        if (order == null || !order.has("access_key")) return fail("No such order");
        return settle(store, order, PWECouponsActivity.isPaid(order.getString("access_key"))).equals("success")
                ? CoreApi.ok() : fail("Payment not received for this order");
    }

    static void addTransaction(Store store, String userId, String transactionId, String name, String description,
                               double amount, String type, String category) throws Exception {
        JSONArray transactions = store.array("transactions");
        transactions.put(new JSONObject().put("id", String.valueOf(transactions.length() + 1)).put("user_id", userId)
                .put("transaction_id", transactionId).put("name", name).put("description", description)
                .put("amount", money(amount)).put("type", type).put("category", category).put("created_at", now()));
    }

    private static JSONObject donate(Request request, Store store) throws Exception {
        JSONObject user = store.user(request.userId());
        double amount = request.body.optDouble("amount", 0), deposit = request.body.optDouble("deposit_bal", 0),
                winning = request.body.optDouble("win_bal", 0);
        if (amount <= 0 || Math.abs(deposit + winning - amount) > 0.001) return fail("Please enter valid Amount");
        if (deposit > user.optDouble("deposit_bal", 0) || winning > user.optDouble("win_bal", 0)) {
            return fail("Your entered amount is higher then available balance");
        }
        user.put("deposit_bal", money(user.optDouble("deposit_bal", 0) - deposit))
                .put("win_bal", money(user.optDouble("win_bal", 0) - winning))
                .put("donation", money(user.optDouble("donation", 0) + amount));
        addTransaction(store, request.userId(), "DN" + System.currentTimeMillis(), "Donation", "Donated to Indian Army", amount, "Debit", "donation");
        return CoreApi.ok().put("msg", "Thank you for donating ₹" + money(amount));
    }

    private static JSONObject transactionList(Request request, Store store) throws Exception {
        String filter = request.body.optString("trans_id");
        JSONArray all = store.array("transactions"), mine = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject item = all.getJSONObject(i);
            if (item.optString("user_id").equals(request.userId())
                    && (filter.isEmpty() || filter.equals("all") || item.optString("category").equals(filter))) mine.put(item);
        }
        int offset = request.body.optInt("offset"), limit = request.body.optInt("limit", 100);
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(mine.length(), offset + limit); i++) page.put(mine.get(i));
        return CoreApi.ok().put("data", page);
    }

    private static JSONObject withdrawStatus(Request request, Store store) throws Exception {
        String id = request.body.optString("trans_id");
        JSONArray all = store.array("withdrawals"), found = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject item = all.getJSONObject(i);
            if (item.optString("user_id").equals(request.userId()) && (id.isEmpty() || item.optString("transaction_id").equals(id))) {
                found.put(item);
            }
        }
        return id.isEmpty() || found.length() > 0 ? CoreApi.ok().put("data", found) : fail("No such withdrawal");
    }

    /** A withdrawal request from the winning balance: KYC done, the account verified, within the limits. */
    private static JSONObject withdraw(Request request, Store store) throws Exception {
        JSONObject user = store.user(request.userId());
        JSONObject rules = store.data.getJSONObject("withdraw_rules");
        double amount = request.body.optDouble("amount", 0), winning = user.optDouble("win_bal", 0);
        double minimum = store.settings().getJSONObject("dynamic_key").optDouble("min_withdraw", 0);
        if (!user.optString("pan_status").equalsIgnoreCase("approve") || !user.optString("aadhaar_status").equalsIgnoreCase("approve")) {
            return fail("Please complete your KYC first");
        }
        if (request.body.optString("type").equals("bank") && !user.optString("bank_status").equalsIgnoreCase("approve")) {
            return fail("Please verify your bank account first");
        }
        if (amount < minimum) return fail("Minimum withdraw amount is ₹" + money(minimum));
        if (amount > winning) return fail("Amount is more than your winning balance");
        double charge = rules.optDouble("charge", 0), tds = amount * rules.optDouble("tds_percent", 0) / 100;
        JSONArray withdrawals = store.array("withdrawals");
        String id = "WD" + (1000 + withdrawals.length() + 1);
        withdrawals.put(new JSONObject().put("user_id", request.userId()).put("transaction_id", id)
                .put("request_amount", money(amount)).put("withdraw_charge", money(charge)).put("tds", money(tds))
                .put("amount_tds", money(amount - tds)).put("credit_amount", money(amount - tds - charge))
                .put("type", request.body.optString("type")).put("created_at", now()).put("message", "").put("status", "pending"));
        user.put("win_bal", money(winning - amount));
        addTransaction(store, request.userId(), id, "Withdraw", "Withdraw request to " + request.body.optString("type"), amount, "Debit", "withdraw");
        return CoreApi.ok().put("msg", "Withdraw request received").put("data", new JSONObject().put("win_bal", user.getString("win_bal")));
    }

    private static JSONObject updateBank(Request request, Store store) throws Exception {
        JSONObject body = request.body, user = store.user(request.userId());
        if (body.optString("bank_ifsc_no").length() != 11) return fail("Please enter valid IFSC code");
        if (body.optString("bank_acc_no").isEmpty() || body.optString("bank_name").isEmpty()) return fail("Please enter the bank details");
        if (user.optString("bank_acc_img").isEmpty()) return fail("Please upload image");
        user.put("bank_ifsc_no", body.getString("bank_ifsc_no")).put("bank_acc_no", body.getString("bank_acc_no"))
                .put("bank_name", body.getString("bank_name")).put("bank_status", "Inreview");
        return CoreApi.ok().put("msg", "Bank details sent for review");
    }

    private static JSONObject updatePan(Request request, Store store) throws Exception {
        JSONObject body = request.body, user = store.user(request.userId());
        if (!body.optString("pan_no").matches("[A-Z]{5}[0-9]{4}[A-Z]")) return fail("Please enter valid PAN Number");
        if (body.optString("pan_name").isEmpty() || body.optString("dob").isEmpty()) return fail("Please enter the PAN details");
        if (user.optString("pan_image").isEmpty()) return fail("Please upload image");
        user.put("pan_no", body.getString("pan_no")).put("pan_name", body.getString("pan_name"))
                .put("dob", body.getString("dob")).put("pan_status", "Inreview");
        return CoreApi.ok().put("msg", "PAN details sent for review");
    }

    private static JSONObject statementRequest(Request request, Store store) throws Exception {
        String from = request.body.optString("from_date"), to = request.body.optString("to_date");
        if (from.isEmpty() || to.isEmpty() || from.compareTo(to) > 0) return fail("Please select a valid date range");
        store.array("statement_requests").put(new JSONObject().put("user_id", request.userId()).put("from_date", from).put("to_date", to));
        return CoreApi.ok().put("msg", "Your statement will be sent to " + store.user(request.userId()).optString("email"));
    }
}
