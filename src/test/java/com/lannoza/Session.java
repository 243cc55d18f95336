package com.lannoza;

import static org.junit.Assert.assertTrue;

import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.LoginActivity;
import com.lannoza.host.Host;

/** Starts the app and signs in the seed user 101 through the login form, as a person would. */
final class Session {
    static Host home() throws Exception {
        // Every call boots a fresh host, so each test starts from the seed data.
        return signIn(Host.boot());
    }

    /** Launches the booted app and signs in through the login form. */
    static Host signIn(Host host) throws Exception {
        host.launch();
        // Typing waits until the login form's label is shown.
        assertTrue(host.waitFor(() -> host.activity instanceof LoginActivity && host.texts().contains("Mobile number")));
        // The seed user 101's phone number and password.
        host.type(R.id.login_edit, "9876543210");
        host.type(R.id.password, "secret12");
        host.tap(R.id.login_btn);
        assertTrue(host.waitFor(() -> host.activity instanceof HomeActivity));
        return host;
    }
}
