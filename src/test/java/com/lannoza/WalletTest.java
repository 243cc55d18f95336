/*
 * Robolectric tests for the wallet: the balance tab, add-cash checks and offers, payments through
 * the Cashfree, Easebuzz and PhonePe SDKs, withdrawals, KYC sheets, transaction history and
 * donations. home edits user 101 on the host's server store and runs any Setup steps before
 * Session.signIn, so the app reads those values on its first load. again restarts the app for
 * changes the app reads only when it starts. look, scroll and answer act for the user and for
 * other apps: they draw and scroll until text shows, and answer activities started for a result.
 * Results are checked against the store's balances, deposits and withdrawals. Across tests the
 * same user starts with ₹500 deposit, ₹250 winnings and ₹50 bonus, and the expected figures follow
 * from that.
 */
package com.lannoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.easebuzz.payment.kit.PWECouponsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lannoza.activity.AddDepositActivity;
import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.ImagePickerActivity;
import com.lannoza.activity.PaymentWebActivity;
import com.lannoza.activity.TransactionDetailsActivity;
import com.lannoza.activity.UpdateKYCActivity;
import com.lannoza.activity.WithdrawListActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.host.Host;
import com.lannoza.server.Store;
import com.phonepe.intent.sdk.api.PhonePe;

import app.util.JsBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The gateway classes keep their paid flag statically, so it outlives a test; it is reset
     * after each test so a paid run does not leak into the next.
     */
    @After
    public void unpaid() {
        PhonePe.setPaid(false);
        CFCorePaymentGatewayService.setPaid(false);
        PWECouponsActivity.setPaid(false);
    }

    /**
     * Lets a test change the server store, as in payment_settings, after boot and before sign-in.
     */
    private interface Setup {
        void on(Store store) throws Exception;
    }

    /** Signs in user 101 with these fields changed on the server first, and the server set up so. */
    private static Host home(String userFields, Setup... setups) throws Exception {
        Host host = Host.boot();
        // org.json parses lenient JSON, so callers may write unquoted keys and single-quoted
        // values; "{}" changes nothing.
        JSONObject user = host.server.store.user("101"), fields = new JSONObject(userFields);
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            user.put(key, fields.get(key));
        }
        // Setups run after the field edits and before sign-in, in the order given.
        for (Setup setup : setups) setup.on(host.server.store);
        return Session.signIn(host);
    }

    /** The app started again in a new process: it reads the user from the server, and the wallet tab opens. */
    private static Host again(Host host) {
        Host next = host.restart();
        assertTrue(next.waitFor(() -> next.activity instanceof HomeActivity));
        return wallet(next);
    }

    private static Host wallet(Host host) {
        ((BottomNavigationView) host.find(R.id.bottom_nav)).setSelectedItemId(R.id.nav_wallet);
        assertTrue(host.waitFor(() -> host.texts().contains("Add Deposit")));
        return host;
    }

    private static Host deposit(Host host) {
        wallet(host).tap(R.id.user_bal_deposit_btn);
        // BIG10 is one of the offers listed on the add-cash screen, and it shows once those offers
        // have loaded.
        assertTrue(host.waitFor(() -> host.activity instanceof AddDepositActivity && host.texts().contains("BIG10")));
        return host;
    }

    private static void see(Host host, String text) {
        assertTrue(text + " not in " + host.texts(), host.waitFor(() -> host.texts().contains(text)));
    }

    private static void has(Host host, String... texts) {
        assertTrue(host.texts().toString(), host.texts().containsAll(List.of(texts)));
    }

    private static void tapText(Host host, String text) {
        look(host, text);
        host.tapText(text);
        // step runs the tap's handlers, so the caller sees their effect right away.
        host.step();
    }

    /** Waits for this text as a person looks for it: the screen is drawn (a drawer slides in), lists scroll on. */
    private static void look(Host host, String text) {
        // A 1×1 canvas is enough: drawing the decor view makes layout and animations such as a
        // sliding drawer move forward.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertTrue(text + " not in " + host.texts(), host.waitFor(() -> {
            host.activity.getWindow().getDecorView().draw(frame);
            if (host.texts().contains(text)) return true;
            // Dialogs have their own windows, so their views are scrolled separately from the
            // activity's.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) scroll(dialog.getWindow().getDecorView());
            scroll(host.activity.getWindow().getDecorView());
            return false;
        }));
    }

    private static void scroll(View view) {
        // Only RecyclerViews are moved, 200 px at a time; the walk goes into every child so nested
        // lists move too.
        if (view instanceof RecyclerView) view.scrollBy(0, 200);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i));
    }

    /** The other app (a UPI app, the gallery) that the screen started for a result answers so. */
    private static void answer(Host host, Activity caller, int code, Intent... data) {
        Intent[] asked = {null};
        assertTrue(host.waitFor(() -> {
            // The loop drains the caller's result requests and keeps the first one with no
            // component, an implicit intent meant for another app. Explicit requests to the app's
            // own screens are skipped.
            for (IntentForResult next; asked[0] == null && (next = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
                if (next.intent.getComponent() == null) asked[0] = next.intent;
            }
            return asked[0] != null;
        }));
        // A result goes back only for the request found; the optional data intent carries, for
        // example, a picked image's Uri.
        shadowOf(caller).receiveResult(asked[0], code, data.length > 0 ? data[0] : null);
        host.step();
    }

    private static void installUpiApp() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = app.activityInfo.name = "com.google.android.apps.nbu.paisa.user";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = app.activityInfo.packageName;
        app.nonLocalizedLabel = "GPay";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), app);
    }

    @Test
    public void theWalletTabShowsTheBalancesTheServerHolds() throws Exception {
        Host host = wallet(home("{deposit_bal: '1234.5', win_bal: '300', bonus_bal: '40', donation: '25'}"));
        // ₹1534.50 is the deposit plus winnings, 1234.5 + 300; the bonus and donation are listed
        // separately.
        has(host, "₹1534.50", "₹1234.50", "₹300.00", "₹40.00", "₹25.00", "Verify Now");
    }

    @Test
    public void addCashChecksTheAmountAndAppliesOffersAndListsTheServersMethods() throws Exception {
        Host host = deposit(home("{}"));
        // Three cases: zero, a negative amount, and one rupee over the 10-lakh (₹10,00,000)
        // maximum.
        String[][] amounts = {{"0", "Please enter the amount"}, {"-5", "Please enter valid amount"}, {"1000001", "Please enter maximum 10 Lakh amount"}};
        for (String[] c : amounts) {
            host.type(R.id.add_amount_edit, c[0]);
            host.tap(R.id.layRecent);
            see(host, c[1]);
        }
        host.tap(R.id.second_topup);
        host.type(R.id.edtCode, "BIG10");
        host.tap(R.id.txtApply);
        // BIG10 needs at least ₹1000, so it is refused for the second top-up amount.
        see(host, "Add at least ₹1000 to use this code");
        tapText(host, "FIRST50");
        see(host, "You get ₹100.00 bonus with this deposit");
        has(host, "Remove");
        host.tap(R.id.third_topup);
        // Changing the amount to the third top-up drops the applied offer's bonus line.
        assertFalse(host.texts().contains("You get ₹100.00 bonus with this deposit"));
        host.tap(R.id.add_cash_button);
        see(host, "Secured by Cashfree");
        has(host, "Credit / Debit Card", "Netbanking");
        // Easebuzz can sit below the first screenful, so look scrolls until it appears.
        look(host, "Easebuzz");
        has(host, "PhonePe", "More ways to pay");
        assertFalse(host.texts().contains("PayU"));
    }

    @Test
    public void cashfreeCardEasebuzzAndPhonePeAnswerUnpaidAndTheFailureShows() throws Exception {
        Host host = deposit(home("{}"));
        // The add-cash activity is kept here, because PhonePe's result must go to it and its
        // finish is checked at the end.
        Activity screen = host.activity;
        host.tap(R.id.second_topup);
        host.tap(R.id.layRecent);
        tapText(host, "Credit / Debit Card");
        see(host, "Payment failed");
        host.tap(R.id.layRecent);
        tapText(host, "Easebuzz");
        see(host, "Payment failed, Please try again.");
        host.tap(R.id.layRecent);
        tapText(host, "PhonePe");
        // PhonePe is answered as an external app, with a cancel.
        answer(host, screen, Activity.RESULT_CANCELED);
        see(host, "Transaction Failed");
        JSONArray deposits = host.server.store.array("deposits");
        // One deposit record is made per attempt, in the order tried; the PhonePe attempt is
        // marked failed.
        assertEquals("cashfree easebuzz phonepe failed", deposits.getJSONObject(0).getString("gateway") + " "
                + deposits.getJSONObject(1).getString("gateway") + " " + deposits.getJSONObject(2).getString("gateway") + " "
                + deposits.getJSONObject(2).getString("status"));
        assertEquals("500", host.server.store.user("101").getString("deposit_bal"));
        // The late success callback is sent only after the Easebuzz record is marked failed, so it
        // hits a settled record.
        assertTrue(host.waitFor(() -> deposits.optJSONObject(1).optString("status").equals("failed")));
        report("easebuzz_success.php?txnid=" + deposits.getJSONObject(1).getString("id"));
        // That callback does not credit a failed deposit, so the balance stays at ₹500.
        assertEquals("500", host.server.store.user("101").getString("deposit_bal"));
        host.tap(R.id.btnClose);
        assertTrue(screen.isFinishing());
    }

    /** A call to the server as the payment gateway makes it, at one of the URLs the app gave it. */
    private static void report(String path) throws Exception {
        // The path is appended to the API base URL; any reply code other than 200 fails the test.
        HttpURLConnection call = (HttpURLConnection) new URL(ApiManager.BASE_URL + path).openConnection();
        call.setRequestMethod("POST");
        assertEquals(200, call.getResponseCode());
    }

    /** This amount to add, with the offer FIRST50 applied: ₹100 bonus. */
    private static void firstDepositOffer(Host host, String amount) {
        host.type(R.id.add_amount_edit, amount);
        host.type(R.id.edtCode, "FIRST50");
        host.tap(R.id.txtApply);
        see(host, "You get ₹100.00 bonus with this deposit");
    }

    @Test
    public void aPaidEasebuzzCheckoutIsCreditedOnceWithItsCouponsBonus() throws Exception {
        Host host = deposit(home("{}"));
        // FIRST50 adds ₹100 bonus on top of the ₹300 deposit.
        firstDepositOffer(host, "300");
        PWECouponsActivity.setPaid(true);
        host.tap(R.id.layRecent);
        tapText(host, "Easebuzz");
        assertTrue(host.waitFor(() -> "Payment successfully added to your wallet.".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject user = host.server.store.user("101");
        // The deposit becomes 500 + 300 = 800.00 and the bonus 50 + 100 = 150.00.
        assertTrue(host.waitFor(() -> user.optString("deposit_bal").equals("800.00")));
        assertEquals("150.00", user.getString("bonus_bal"));
        // A repeated success callback for the same transaction leaves the balance at 800.00, so
        // the payment is credited once.
        report("easebuzz_success.php?txnid=" + host.server.store.array("deposits").getJSONObject(0).getString("id"));
        assertEquals("800.00", user.getString("deposit_bal"));
    }

    @Test
    public void pullingTheWalletDownRedrawsTheServersBalances() throws Exception {
        Host host = wallet(home("{}"));
        // Changed only on the server, so the new figures can appear only through a refresh.
        host.server.store.user("101").put("deposit_bal", "730").put("donation", "60");
        ViewGroup refresh = (ViewGroup) host.find(R.id.wallet_refresh);
        long start = SystemClock.uptimeMillis();
        // The pull starts at y = 10 and moves down in 40 px steps to 600, with times that
        // increase, then lifts, the way a finger drag does.
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 600; y += 40) refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // the spinner's animation ends as Android ends it (Robolectric runs it without the view's end call, which refreshes)
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Child 1 of the refresh layout is the view whose animation end is called here.
        animationEnd.invoke(refresh.getChildAt(1));
        // The total is 730 + 250 winnings = ₹980.00.
        see(host, "₹980.00");
        has(host, "₹730.00", "₹60.00");
    }

    @Test
    public void cashfreeUpiIntentAndTheWebPageUpiLinksAnswerUnpaid() throws Exception {
        installUpiApp();
        Host host = deposit(home("{}", store -> {
            // The first two payment settings are switched, off and on, before sign-in, so the
            // methods screen is built from them.
            store.array("payment_settings").getJSONObject(0).put("status", "no");
            store.array("payment_settings").getJSONObject(1).put("status", "yes");
        }));
        host.tap(R.id.second_topup);
        host.tap(R.id.layRecent);
        tapText(host, "GPay");
        see(host, "Payment failed");
        // Tapping the installed UPI app writes page_display on the server, made up of the method,
        // the gateway and the app.
        assertEquals("upi#cashfree#gpay", host.server.store.user("101").getString("page_display"));
        Activity screen = host.activity;
        host.tap(R.id.layRecent);
        tapText(host, "Netbanking");
        assertTrue(host.waitFor(() -> host.activity instanceof PaymentWebActivity));
        WebView page = host.activity.findViewById(R.id.webPayment);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/cashfree_pay?order_id=CF-101-"));
        ((JsBridge) shadowOf(page).getJavascriptInterface("Android")).openApp("com.google.android.apps.nbu.paisa.user", "upi://pay?pa=lannoza@upi");
        answer(host, host.activity, Activity.RESULT_OK);
        assertTrue(host.waitFor(() -> "Payment not received for this order".equals(ShadowToast.getTextOfLatestToast())));
        // The unpaid result closes the web page, and the add-cash screen held in screen finishes
        // too.
        assertTrue(host.waitFor(screen::isFinishing));
    }

    @Test
    public void aPaidDepositIsCreditedByTheServersCheckAndTheWalletShowsIt() throws Exception {
        Host host = home("{}");
        // This path reaches add cash from the home screen's button, not from the wallet tab.
        host.tap(R.id.btnAddCash);
        see(host, "BIG10");
        firstDepositOffer(host, "250");
        PhonePe.setPaid(true);
        host.tap(R.id.layRecent);
        tapText(host, "PhonePe");
        answer(host, host.activity, Activity.RESULT_OK);
        see(host, "Transaction Success");
        // 500 + 250 = 750.00 deposit and 50 + 100 = 150.00 bonus, credited by the server's check.
        assertEquals("750.00", host.server.store.user("101").getString("deposit_bal"));
        assertEquals("150.00", host.server.store.user("101").getString("bonus_bal"));
        host.tap(R.id.btnClose);
        assertTrue(wallet(host).texts().contains("₹750.00"));
    }

    @Test
    public void aWithdrawalIsRecordedAndListed() throws Exception {
        // All three KYC steps are approved up front, so the withdraw screen shows the bank details
        // straight away.
        Host host = wallet(home("{pan_status: 'approve', aadhaar_status: 'approve', bank_status: 'approve', bank_name: 'SBI',"
                + " bank_acc_no: '1234567890', bank_ifsc_no: 'SBIN0001234'}"));
        host.tap(R.id.user_bal_winning_btn);
        see(host, "SBI\nA/c 1234567890\nIFSC SBIN0001234");
        host.type(R.id.edtWithdrawAmount, "150");
        host.tap(R.id.btnWithdraw);
        see(host, "Withdraw request received");
        has(host, "₹100.00");
        // Winnings go from 250 down by 150, leaving 100.00.
        assertEquals("100.00", host.server.store.user("101").getString("win_bal"));
        host.activity.onBackPressed();
        host.tap(R.id.btnWithdrawHistory);
        // The new request WD1002 is listed next to WD1001, which the store already held.
        assertTrue(host.waitFor(() -> host.activity instanceof WithdrawListActivity && host.texts().contains("Transaction Id: WD1002")));
        has(host, "₹150.00", "pending", "Transaction Id: WD1001");
    }

    @Test
    public void withdrawChecksKycTheBankAccountAndTheLimits() throws Exception {
        Host host = wallet(home("{}"));
        host.tap(R.id.user_bal_winning_btn);
        // With no KYC approved, the winning button opens the KYC screen, not the withdraw screen.
        assertTrue(host.waitFor(() -> host.activity instanceof UpdateKYCActivity));
        JSONObject user = host.server.store.user("101").put("pan_status", "approve").put("aadhaar_status", "approve");
        // The restart lets the app read the approved PAN and Aadhaar statuses.
        Host kycDone = again(host);
        kycDone.tap(R.id.user_bal_winning_btn);
        see(kycDone, "Verify your bank account to withdraw");
        kycDone.type(R.id.edtWithdrawAmount, "150");
        kycDone.tap(R.id.btnWithdraw);
        kycDone.step();
        // The withdraw attempt shows the bank message a second time, and nothing is stored.
        assertEquals(2, Collections.frequency(kycDone.texts(), "Verify your bank account to withdraw"));
        user.put("bank_status", "approve");
        Host ready = again(kycDone);
        ready.tap(R.id.user_bal_winning_btn);
        see(ready, "Minimum withdraw ₹100");
        // An empty amount, 50 below the ₹100 minimum, and 300 above the ₹250 winnings are each
        // refused.
        String[][] cases = {{"", "Please enter the amount"}, {"50", "Minimum withdraw amount is ₹100"}, {"300", "Amount is more than your winning balance"}};
        for (String[] c : cases) {
            ready.type(R.id.edtWithdrawAmount, c[0]);
            ready.tap(R.id.btnWithdraw);
            see(ready, c[1]);
        }
        // The one withdrawal is the one already seeded; none of the refused attempts added one.
        assertEquals(1, ready.server.store.array("withdrawals").length());
    }

    @Test
    public void transactionsAreFilteredAndOpenTheirDetails() throws Exception {
        Host host = wallet(home("{}"));
        host.tap(R.id.transaction_view_more);
        see(host, "Transaction Id: WD1001");
        has(host, "-₹200.00", "Transaction Id: JN-101-1", "-₹50.00", "Withdrawals", "Contests");
        tapText(host, "Transaction Id: JN-101-1");
        assertTrue(host.waitFor(() -> host.activity instanceof TransactionDetailsActivity));
        has(host, "#JN-101-1", "Joined T20 League contest", "₹50.00", "02 May 2024 06:30 PM");
        host.tap(R.id.toolbar_back);
        tapText(host, "Deposits");
        // The Deposits filter hides withdrawals and shows the deposit with its plus sign.
        assertTrue(host.waitFor(() -> !host.texts().contains("Transaction Id: WD1001")));
        has(host, "Transaction Id: PF-101-2024_05_01-10_00_00", "+₹500.00");
        tapText(host, "Withdrawals");
        see(host, "Transaction Id: WD1001");
        host.server.store.array("withdrawals").getJSONObject(0).put("created_at", "2024-05-03 12:09:00"); // the server's times are 24-hour
        tapText(host, "Transaction Id: WD1001");
        assertTrue(host.waitFor(() -> host.activity instanceof TransactionDetailsActivity && host.texts().contains("Success")));
        // The 12:09 stored in 24-hour time is shown as 12:09 PM, in the details date format.
        has(host, "#WD1001", "₹200.00", "Your withdrawal has been processed successfully.", "03 May,24 12:09 PM");
    }

    @Test
    public void panAndBankDetailsAreSubmittedThroughTheirSheets() throws Exception {
        Host host = wallet(home("{}"));
        // Granted up front, so the picker goes straight to its chooser without any permission
        // dialogs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA");
        host.tap(R.id.update_kyc);
        assertTrue(host.waitFor(() -> host.activity instanceof UpdateKYCActivity));
        host.tap(R.id.layPan);
        assertTrue(host.waitFor(() -> host.find(R.id.edtPanNo) != null));
        host.tap(R.id.btnSubmit);
        // The image is checked before any other field.
        see(host, "Please upload image");
        pickImage(host);
        host.type(R.id.edtPanName, "Asha Verma");
        host.type(R.id.edtPanNo, "ABCDE123");
        host.tap(R.id.btnSubmit);
        // "ABCDE123" has eight characters and is refused; the standard ten-character form
        // "ABCDE1234F" is accepted.
        see(host, "Please enter valid PAN Number");
        host.type(R.id.edtPanNo, "ABCDE1234F");
        host.type(R.id.pan_dob, "1995-04-12");
        host.tap(R.id.btnSubmit);
        JSONObject user = host.server.store.user("101");
        // After a submit the status becomes "Inreview"; the wait covers the upload finishing.
        assertTrue(host.waitFor(() -> user.optString("pan_status").equals("Inreview")));
        assertEquals("ABCDE1234F", user.getString("pan_no"));
        host.tap(R.id.layBank);
        assertTrue(host.waitFor(() -> host.find(R.id.bank_ifsc) != null));
        pickImage(host);
        host.type(R.id.bank_acc_number, "1234567890");
        host.type(R.id.bank_ifsc, "SBIN000123");
        host.tap(R.id.btnSubmit);
        // "SBIN000123" has ten characters and is refused; the eleven-character IFSC that follows
        // is accepted.
        see(host, "Please enter valid IFSC code");
        host.type(R.id.bank_ifsc, "SBIN0001234");
        host.type(R.id.bank_name, "Asha");
        host.tap(R.id.btnSubmit);
        // A short bank name is refused before the full name is accepted.
        see(host, "Please enter valid Bank name");
        host.type(R.id.bank_name, "State Bank of India");
        host.tap(R.id.btnSubmit);
        assertTrue(host.waitFor(() -> user.optString("bank_status").equals("Inreview")));
        assertEquals("SBIN0001234", user.getString("bank_ifsc_no"));
        see(host, "In review");
    }

    /** Chooses the gallery in the sheet's picker; the gallery gives a picture that the picker hands back. */
    private static void pickImage(Host host) throws Exception {
        host.tap(R.id.btnFileChoose);
        assertTrue(host.waitFor(() -> host.texts().contains("Choose from gallery")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(host.waitFor(() -> host.activity instanceof ImagePickerActivity));
        // A real 40×30 PNG is written to the cache, so the picker can read a decodable image.
        File picture = new File(host.activity.getCacheDir(), "card.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The PNG's file Uri goes back as the result of the gallery request, and the picker
        // uploads it.
        answer(host, host.activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        see(host, "Image Successfully Uploaded.");
    }

    @Test
    public void aDonationTakesDepositFirstThenWinnings() throws Exception {
        Host host = home("{}");
        host.tap(R.id.toolbar_menu);
        tapText(host, "Donate");
        see(host, "Donate to Indian Army");
        host.type(R.id.amount_to_donate, "800");
        host.tap(R.id.donate_btn);
        // ₹800 is more than the ₹500 deposit plus the ₹250 winnings, so it is refused.
        see(host, "Your entered amount is higher then available balance");
        host.type(R.id.amount_to_donate, "600");
        host.tap(R.id.donate_btn);
        see(host, "Thank you for donating ₹600.00");
        JSONObject user = host.server.store.user("101");
        // The ₹600 comes from the deposit first, all 500 of it, and then 100 from winnings,
        // leaving 0.00 / 150.00, with 600.00 donated.
        assertEquals("0.00/150.00/600.00", user.getString("deposit_bal") + "/" + user.getString("win_bal") + "/" + user.getString("donation"));
        has(host, "Donate More", "₹150.00");
    }
}
