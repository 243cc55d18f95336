package com.lannoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.LoginActivity;
import com.lannoza.host.Host;
import com.lannoza.session.MyApp;
import com.lannoza.util.MCrypt;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static Host atLogin() throws Exception {
        Host host = Host.boot().launch();
        assertTrue(host.waitFor(() -> host.activity instanceof LoginActivity && host.texts().contains("Mobile number")));
        return host;
    }

    private static void signIn(Host host, String phone, String password) {
        host.type(R.id.login_edit, phone);
        host.type(R.id.password, password);
        host.tap(R.id.login_btn);
    }

    @Test
    public void theLoginScreenFetchesTheSessionKeyAndUsesIt() throws Exception {
        Host host = atLogin();
        String key = MyApp.getPrefs().getString("app_splash");
        assertFalse(key.isEmpty());
        assertNotEquals(MCrypt.mappKey, key);
        signIn(host, "9876543210", "secret12");
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity));
        assertEquals(key, MyApp.getPrefs().getString("app_splash"));
    }

    @Test
    public void signInSavesTheUserAndOpensHome() throws Exception {
        Host host = atLogin();
        signIn(host, "9876543210", "secret12");
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity));
        assertTrue(MyApp.getPrefs().getBoolean("appIsLogin"));
        assertEquals("101", MyApp.getPrefs().getUser().getUserId());
        assertEquals(800f, MyApp.getPrefs().getUser().getTotalBalance(), 0.01);
    }

    @Test
    public void aSignedInUserWhoRestartsGoesStraightHome() throws Exception {
        Host host = atLogin();
        signIn(host, "9876543210", "secret12");
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity));
        Host again = host.restart();
        assertTrue(again.waitFor(() -> again.activity instanceof HomeActivity));
        assertEquals("101", MyApp.userId);
        assertEquals("t101", MyApp.userToken);
    }

    @Test
    public void aRestartWhoseSplashKeyRequestFailsStillGoesHome() throws Exception {
        Host host = atLogin();
        signIn(host, "9876543210", "secret12");
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity));
        MyApp.getPrefs().putString("app_splash", "");
        com.lannoza.server.Server.Handler splash = host.server.handler("splash");
        host.server.on("splash", (request, store) -> {
            throw new IllegalStateException("down");
        });
        try {
            Host again = host.restart();
            assertTrue(again.waitFor(() -> again.activity instanceof HomeActivity));
        } finally {
            host.server.on("splash", splash);
        }
    }

    @Test
    public void aRestartWhoseAppDataRequestFailsOrIsRefusedStillGoesHome() throws Exception {
        Host host = atLogin();
        signIn(host, "9876543210", "secret12");
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity));
        com.lannoza.server.Server.Handler appData = host.server.handler("app_data_list");
        try {
            host.server.on("app_data_list", (request, store) -> {
                throw new IllegalStateException("down");
            });
            Host failed = host.restart();
            assertTrue(failed.waitFor(() -> failed.activity instanceof HomeActivity));
            host.server.on("app_data_list", (request, store) -> new JSONObject().put("status", false).put("msg", "Try later"));
            Host refused = host.restart();
            assertTrue(refused.waitFor(() -> refused.activity instanceof HomeActivity));
        } finally {
            host.server.on("app_data_list", appData);
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        Host host = atLogin();
        signIn(host, "9876543210", "wrong-one");
        assertTrue(host.waitFor(() -> host.texts().contains("Invalid mobile number or password")));
        assertTrue(host.activity instanceof LoginActivity);
    }

    @Test
    public void badFieldsAreRefusedBeforeAnyCall() throws Exception {
        Host host = atLogin();
        String[][] cases = {{"", "secret12", "Please Enter Phone Number"}, {"98765", "secret12", "Please Enter Valid Phone Number"}, {"9876543210", "", "Please Enter Password"},
                {"9876543210", "abc", "Your Password must be more than 6 characters."}};
        for (String[] c : cases) {
            signIn(host, c[0], c[1]);
            host.step();
            assertTrue(c[2], host.texts().contains(c[2]));
        }
        host.settle();
        assertTrue(host.activity instanceof LoginActivity);
    }

    @Test
    public void serverAppDataCanRaiseTheUpdateAndMaintenanceScreens() throws Exception {
        Host host = Host.boot();
        host.server.store.settings().put("update_type", "maintenance");
        host.launch();
        assertTrue(host.waitFor(() -> host.texts().contains("Under Maintenance")));
    }

    @Test
    public void expiredSessionSignsOutToTheLoginScreen() throws Exception {
        Host host = atLogin();
        signIn(host, "9876543210", "secret12");
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity));
        host.server.store.user("101").put("token_no", "changed");
        Host again = host.restart();
        assertTrue(again.waitFor(() -> again.texts().contains("OK")));
        again.tap(R.id.btn_ok);
        assertTrue(again.waitFor(() -> again.activity instanceof LoginActivity));
        assertFalse(MyApp.getPrefs().getBoolean("appIsLogin"));
    }

    @Test
    public void anUnfinishedAccountGetsTheRegistrationSheet() throws Exception {
        Host host = atLogin();
        signIn(host, "9123456780", "secret34");
        assertTrue(host.waitFor(() -> host.texts().contains("Register")));
        host.type(R.id.edtName, "Ravi Kumar");
        host.type(R.id.edtEmail, "ravi@example.com");
        host.tap(R.id.btnRegister);
        org.json.JSONObject user = host.server.store.user("102");
        assertTrue(host.waitFor(() -> user.optBoolean("registered")));
    }

    @Test
    public void signingUpMakesAnAccountWithItsOwnInviteCodeAndBackLeadsToTheLoginForm() throws Exception {
        Host host = atLogin();
        host.tapText("New here? Sign up");
        assertTrue(host.waitFor(() -> host.texts().contains("Sign up") && !host.texts().contains("Forgot password?")));
        host.activity.onBackPressed();
        assertTrue(host.waitFor(() -> host.texts().contains("Forgot password?")));
        host.tapText("New here? Sign up");
        assertTrue(host.waitFor(() -> host.find(R.id.edtName) != null));
        host.type(R.id.edtName, "Meera Iyer");
        host.type(R.id.edtMobile, "9988776655");
        host.type(R.id.edtPassword, "meera123");
        host.tap(R.id.btnSignup);
        assertTrue(host.waitFor(() -> host.texts().contains("Forgot password?") && !host.texts().contains("Sign up")));
        signIn(host, "9988776655", "meera123");
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity && host.find(R.id.nav_wallet) != null));
        host.tap(R.id.nav_wallet);
        assertTrue(host.waitFor(() -> host.find(R.id.my_referral) != null && host.find(R.id.my_referral).isShown()));
        host.tap(R.id.my_referral);
        assertTrue(host.waitFor(() -> host.texts().containsAll(java.util.List.of("MEER1005", "Referred users: 0"))));
    }

    @Test
    public void maintenanceAndStateCodesShowTheirSheets() throws Exception {
        Host host = atLogin();
        host.server.store.settings().put("maintenance", true);
        signIn(host, "9876543210", "secret12");
        assertTrue(host.waitFor(() -> host.texts().contains("We'll back soon")));
    }

    @Test
    public void aRestrictedStateIsRefused() throws Exception {
        Host host = atLogin();
        host.server.store.settings().put("banned_states", new JSONArray().put("Delhi"));
        signIn(host, "9876543210", "secret12");
        assertTrue(host.waitFor(() -> host.texts().contains("Currently the fantasy services are not provided in your state")));
    }

    @Test
    public void aChangedHeaderKeyAsksToLoginAgain() throws Exception {
        Host host = atLogin();
        signIn(host, "9876543210", "secret12");
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity));
        host.server.store.settings().put("user_header_key", "hk-lannoza-2");
        Host again = host.restart();
        assertTrue(again.waitFor(() -> again.texts().contains("User Saftey first")));
        again.tap(R.id.btn_ok);
        assertTrue(again.waitFor(() -> again.activity instanceof LoginActivity));
    }

    @Test
    public void anOldAppGetsTheUpdateSheet() throws Exception {
        Host host = Host.boot();
        host.server.store.settings().put("min_app_version", 2);
        host.launch();
        assertTrue(host.waitFor(() -> host.texts().contains("Update Available")));
    }

    @Test
    public void noNetworkShowsTheNoInternetSheet() throws Exception {
        Host host = Host.boot();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.launch();
        String message = host.activity.getString(R.string.internet_error);
        assertTrue(host.waitFor(() -> host.texts().contains(message)));
    }

    @Test
    public void aCallThatFailsReportsCode2222() throws Exception {
        Host host = atLogin();
        int[] code = {0};
        ApiResponseHandler.postJson(host.activity, false, "http://127.0.0.1:9/none", new JSONObject(), new ResponseListener() {
            @Override
            public void onStatus(String message, int status) {
                code[0] = status;
            }

            @Override
            public void onItem(JSONObject item, int status) {
            }
        });
        assertTrue(host.waitFor(() -> code[0] == 2222));
    }
}
