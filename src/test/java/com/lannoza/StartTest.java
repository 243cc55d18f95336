/*
 * Boots the app in a new process with Host.boot().launch() and checks where the start leads under
 * different remote configs. config writes a JSON file and points the firebase.database system
 * property at it before the launch, so it must run before Host.boot(). Tests that skip config use
 * the default.
 */
package com.lannoza;

import static org.junit.Assert.assertTrue;

import com.lannoza.activity.LoginActivity;
import com.lannoza.activity.SplashActivity;
import com.lannoza.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Clears the property after each test, so a config file from one test never reaches the next.
     */
    @After
    public void defaultConfig() {
        System.clearProperty("firebase.database");
    }

    private static void config(String json) throws Exception {
        File file = File.createTempFile("firebase", ".json");
        Files.write(file.toPath(), json.getBytes());
        System.setProperty("firebase.database", file.getPath());
    }

    @Test
    public void freshInstallOpensTheLoginForm() throws Exception {
        Host host = Host.boot().launch();
        assertTrue(host.waitFor(() -> host.activity instanceof LoginActivity
                && host.texts().contains("Mobile number") && host.texts().contains("Login")));
    }

    @Test
    public void forceUpdateInTheConfigKeepsTheAppOnTheUpdateScreen() throws Exception {
        config("{\"config\":{\"live\":{\"isUpdate\":true,\"update_version\":2},"
                + "\"update\":{\"update_type\":\"force_update\",\"v\":\"2\",\"update_message\":\"Version 2 is out\"}}}");
        Host host = Host.boot().launch();
        assertTrue(host.waitFor(() -> host.texts().contains("Version 2 is out")));
        // Settling proves that the forced update holds the app on the splash screen, rather than
        // only showing the message before moving on.
        host.settle();
        assertTrue(host.activity instanceof SplashActivity);
        // The update screen must come back after the activity is made again, as after a rotation.
        host.recreate();
        assertTrue(host.waitFor(() -> host.texts().contains("Version 2 is out")));
    }

    @Test
    public void normalUpdateInTheConfigCanBeClosed() throws Exception {
        config("{\"config\":{\"live\":{\"isUpdate\":true,\"update_version\":2},"
                + "\"update\":{\"update_type\":\"normal_update\",\"v\":\"2\",\"update_message\":\"Version 2 is out\"}}}");
        Host host = Host.boot().launch();
        assertTrue(host.waitFor(() -> host.texts().contains("Version 2 is out")));
        // Closing a normal update lets the start go on to the login form.
        host.activity.findViewById(R.id.app_update_close).performClick();
        assertTrue(host.waitFor(() -> host.activity instanceof LoginActivity));
    }

    @Test
    public void configWithoutUrlsLeavesTheNativeDefaults() throws Exception {
        Host host = Host.boot().launch();
        assertTrue(host.waitFor(() -> host.activity instanceof LoginActivity));
        assertTrue(com.lannoza.session.MyApp.baseUrl.startsWith("http://127.0.0.1:"));
    }
}
