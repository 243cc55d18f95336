/*
 * Robolectric tests that drive the signed-in home activity through a Host harness backed by a fake
 * server whose store each test can edit. The helpers read the current screen from the top of
 * FragmentNavigator's static stack and check the texts on screen. They poll with waitFor instead
 * of sleeping. Tests that change server data before the first load call restart, so the activity
 * fetches it again. Several tests assert on the tag index a screen was pushed under, tying them to
 * HomeActivity's index choices.
 */
package com.lannoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.MyQueryActivity;
import com.lannoza.fragment.AddDepositFragment;
import com.lannoza.host.Host;
import com.lannoza.model.MenuModal;
import com.lannoza.session.MyApp;

import app.trading.ContestHostFragment;
import app.trading.ContestJoinFragment;
import app.trading.FindPeopleFragment;
import app.trading.HomeFragment;
import app.trading.MyLeagueFragment;
import app.trading.NotificationFragment;
import app.trading.NotificationSettingsFragment;
import app.trading.StoryFragment2;
import app.trading.TransactionListFragment;
import app.trading.WalletFragment;
import app.trading.WebViewFragment;
import app.util.FragmentNavigator;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The screen on show is the top of FragmentNavigator's static stack, shared with the activity.
     */
    private static Fragment top() {
        return FragmentNavigator.backStack.peek();
    }

    /**
     * True only when every given string appears among the texts on show. Order and extra texts are
     * ignored.
     */
    private static boolean shows(Host host, String... texts) {
        return host.texts().containsAll(List.of(texts));
    }

    /**
     * Signs in and waits for the first cricket match to load, so every test starts from a filled
     * Home list.
     */
    private static Host atHome() throws Exception {
        Host host = Session.home();
        assertTrue(host.waitFor(() -> shows(host, "Border Trophy, 1st T20")));
        return host;
    }

    /** Whether the drawer has slid open (or shut), running its frames. */
    private static boolean drawerSettled(Host host, boolean open) {
        DrawerLayout drawer = host.activity.findViewById(R.id.drawer_layout);
        return host.waitFor(() -> {
            // computeScroll steps the drawer's settle animation on each poll. Without it the
            // drawer would stay mid-slide.
            drawer.computeScroll();
            // Shut means not visible at all. That is stricter than not open, which is already true
            // while the drawer is still sliding.
            return open ? drawer.isDrawerOpen(GravityCompat.START) : !drawer.isDrawerVisible(GravityCompat.START);
        });
    }

    /** Opens the drawer from the toolbar's menu button and taps the entry with this title. */
    private static void tapEntry(Host host, String title) {
        host.tap(R.id.toolbar_menu);
        assertTrue(drawerSettled(host, true));
        assertTrue(shows(host, "Asha Verma", "asha"));
        RecyclerView menu = host.activity.findViewById(R.id.menu_recycler);
        List<MenuModal> entries = MyApp.getPrefs().getMenuList();
        // Scrolls to the entry by its index in the stored menu list. Only rows that are laid out
        // become children of the list, so this scroll comes before the search.
        for (int i = 0; i < entries.size(); i++) if (entries.get(i).getTitle().equals(title)) menu.scrollToPosition(i);
        host.step();
        assertTrue(title, shows(host, title));
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // Taps the matching row's clickable layout, not its title view.
            if (((TextView) row.findViewById(R.id.menu_title)).getText().toString().equals(title)) host.tap(row.findViewById(R.id.menu_layout));
        }
        // The drawer shutting shows that onMenuSelected ran its closeDrawers.
        assertTrue(drawerSettled(host, false));
    }

    /** Opens the tab's match in the lobby (upcoming) or the joined contests (live, completed), then returns. */
    private static void opens(Host host, String match, Class<?> screen, int tag, String matchId) {
        host.tapText(match);
        assertTrue(match, host.waitFor(() -> screen.isInstance(top())));
        // The tag index tells which screen was pushed: 7 for a match lobby, 15 for joined
        // contests.
        assertEquals(((HomeActivity) host.activity).getTabTag(tag), top().getTag());
        // The stored match id proves the tapped match was recorded before the screen opened.
        assertEquals(matchId, MyApp.getPrefs().getMatch().getMatchId());
        host.activity.onBackPressed();
        // Back must pop the screen, so that the caller's tab is on top again for the next call.
        assertTrue(host.waitFor(() -> !screen.isInstance(top())));
    }

    @Test
    public void homeListsEachSportsUpcomingMatchesUnderItsTab() throws Exception {
        Host host = atHome();
        assertTrue(shows(host, "Cricket", "Football", "Upcoming Matches", "India", "Australia", "Mega Contest 10 Lakhs"));
        RecyclerView list = host.activity.findViewById(R.id.recyclerMatches);
        // Scrolls to the last match so that rows below the fold bind. Pakistan's match must not be
        // among cricket's upcoming matches.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(host.waitFor(() -> shows(host, "Summer Series, 2nd ODI", "England")));
        assertFalse(shows(host, "Pakistan"));
        // Switching sport replaces the list: football matches appear and cricket ones are gone.
        host.tapText("Football");
        assertTrue(host.waitFor(() -> shows(host, "Manchester City", "Arsenal", "Win 1 Lakh")));
        assertFalse(shows(host, "India") || shows(host, "Liverpool"));
    }

    @Test
    public void theWalletDropDownShowsTheBalancesAndAddCashOpensTheDeposit() throws Exception {
        Host host = atHome();
        // My Balance over Home toggles the drop-down in place instead of opening the Wallet tab.
        tapEntry(host, "My Balance");
        assertTrue(host.waitFor(() -> shows(host, "₹900.0", "₹600.00", "₹250.00")));
        // More expands the drop-down, showing a further balance and a Less button.
        host.tap(R.id.btnMore);
        assertTrue(host.waitFor(() -> shows(host, "Less", "₹50.00")));
        host.tap(R.id.btnAddCash);
        assertTrue(host.waitFor(() -> top() instanceof AddDepositFragment));
        // The deposit screen is pushed under tag index 18.
        assertEquals(((HomeActivity) host.activity).getTabTag(18), top().getTag());
    }

    @Test
    public void bannersAndStoriesShowAndOpenWhatTheyName() throws Exception {
        Host host = atHome();
        assertTrue(shows(host, "Mega T20"));
        // The banner opens match 501's lobby, and opens then returns to Home.
        opens(host, "Mega T20", ContestHostFragment.class, 7, "501");
        ShadowChoreographer.setPaused(true); // frames at the display's pace: a story's progress takes its seconds
        host.tap(R.id.frameLayout);
        // Waits until the story's image view holds a decoded bitmap, not merely until the story
        // screen is on top.
        assertTrue(host.waitFor(() -> top() instanceof StoryFragment2 && ((ImageView) host.find(R.id.image)).getDrawable() instanceof BitmapDrawable));
        // The story's button opens the lobby of the match that the story names.
        host.tap(R.id.layBtn);
        assertTrue(host.waitFor(() -> top() instanceof ContestHostFragment));
        assertEquals("501", MyApp.getPrefs().getMatch().getMatchId());
    }

    @Test
    public void myMatchesListsTheUsersUpcomingLiveAndCompletedMatches() throws Exception {
        Host host = atHome();
        host.tapText("My Matches");
        // My Matches opens on its upcoming list, showing the team count per match.
        assertTrue(host.waitFor(() -> top() instanceof MyLeagueFragment && shows(host, "Border Trophy, 1st T20", "1 Team")));
        assertFalse(shows(host, "Summer Series, 2nd ODI"));
        host.tapText("Live");
        // The live and completed lists add team, contest and invested counts and a status line per
        // match.
        assertTrue(host.waitFor(() -> shows(host, "Cup, 3rd T20", "2 Teams 1 Contest | Invest ₹49", "Innings break")));
        host.tapText("Completed");
        assertTrue(host.waitFor(() -> shows(host, "Cup, 1st T20", "1 Teams 2 Contest | Invest ₹74", "₹1000.00", "Sri Lanka won by 12 runs")));
    }

    @Test
    public void theBellListsTheUsersNotificationsNewestFirst() throws Exception {
        Host host = atHome();
        host.tap(R.id.notification);
        assertTrue(host.waitFor(() -> top() instanceof NotificationFragment && shows(host, "You won 150", "Welcome to Lannoza")));
        // The newer notification must be listed above the older one. A third notification must not
        // appear at all.
        assertTrue(host.texts().indexOf("You won 150") < host.texts().indexOf("Welcome to Lannoza"));
        assertFalse(shows(host, "Complete your profile"));
    }

    @Test
    public void eachDrawerEntryOpensTheScreenItNames() throws Exception {
        Host host = atHome();
        // Pairs each drawer title with the fragment class it must push. Terms & Conditions carries
        // a web URL, so it opens WebViewFragment.
        Object[][] entries = {{"My Matches", MyLeagueFragment.class}, {"Transactions", TransactionListFragment.class},
                {"Notifications", NotificationFragment.class}, {"Find People", FindPeopleFragment.class},
                {"Notification Settings", NotificationSettingsFragment.class}, {"Terms & Conditions", WebViewFragment.class}};
        for (Object[] entry : entries) {
            tapEntry(host, (String) entry[0]);
            assertTrue((String) entry[0], host.waitFor(() -> ((Class<?>) entry[1]).isInstance(top())));
            host.activity.onBackPressed();
            // Back must land on Home after each entry, so every entry is tried from the same
            // starting screen.
            assertTrue((String) entry[0], host.waitFor(() -> top() instanceof HomeFragment && shows(host, "Cricket")));
        }
        // My Queries comes last because it leaves HomeActivity for another activity.
        tapEntry(host, "My Queries");
        assertTrue(host.waitFor(() -> host.activity instanceof MyQueryActivity));
    }

    @Test
    public void aWebPagesLinkToAnotherSiteOpensInTheBrowserNotInTheApp() throws Exception {
        Host host = atHome();
        tapEntry(host, "Terms & Conditions");
        assertTrue(host.waitFor(() -> top() instanceof WebViewFragment));
        WebView page = host.activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A link to an anchor on the same page stays inside the WebView, so it is not overridden.
        // A link to another host is overridden.
        assertFalse(client.shouldOverrideUrlLoading(page, "about:blank#terms"));
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/page"));
        // The overridden link must have been handed to the system as an ACTION_VIEW intent
        // carrying that same address.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());
    }

    @Test
    public void backReturnsThroughTheStackAndLeavesFromTheHomeTab() throws Exception {
        Host host = atHome();
        host.tap(R.id.notification);
        assertTrue(host.waitFor(() -> top() instanceof NotificationFragment));
        // A pushed screen hides the bottom bar, and popping back to Home shows it again.
        assertFalse(host.find(R.id.bottom_nav).isShown());
        host.activity.onBackPressed();
        assertTrue(host.waitFor(() -> top() instanceof HomeFragment && host.find(R.id.bottom_nav).isShown()));
        host.tapText("Wallet");
        assertTrue(host.waitFor(() -> top() instanceof WalletFragment));
        // Back from a root tab other than Home goes to Home instead of leaving, and leaves a
        // single stack entry. Only back on Home finishes the activity.
        host.activity.onBackPressed();
        assertTrue(host.waitFor(() -> top() instanceof HomeFragment && shows(host, "Border Trophy, 1st T20")));
        assertEquals(1, FragmentNavigator.backStack.size());
        host.activity.onBackPressed();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void anUpcomingMatchOpensItsLobbyAndALiveOrCompletedOneItsJoinedContests() throws Exception {
        Host host = atHome();
        // The same upcoming match opens its lobby (tag 7) from Home and from My Matches. Live and
        // completed matches open their joined contests (tag 15) instead.
        opens(host, "Border Trophy, 1st T20", ContestHostFragment.class, 7, "501");
        host.tapText("My Matches");
        assertTrue(host.waitFor(() -> shows(host, "1 Team")));
        opens(host, "Border Trophy, 1st T20", ContestHostFragment.class, 7, "501");
        host.tapText("Live");
        assertTrue(host.waitFor(() -> shows(host, "Cup, 3rd T20")));
        opens(host, "Cup, 3rd T20", ContestJoinFragment.class, 15, "503");
        host.tapText("Completed");
        assertTrue(host.waitFor(() -> shows(host, "Cup, 1st T20")));
        opens(host, "Cup, 1st T20", ContestJoinFragment.class, 15, "504");
    }

    @Test
    public void aMatchThatHasStartedOrWhoseContestsAreNotOpenIsRefused() throws Exception {
        Host signedIn = Session.home();
        // Gives match 501 a start time that has already passed. Restarting makes the list load
        // with the change.
        signedIn.server.store.find("matches", "match_id", "501").put("start_date", "2024-01-01 10:00:00");
        Host host = signedIn.restart();
        assertTrue(host.waitFor(() -> shows(host, "Border Trophy, 1st T20")));
        host.tapText("Border Trophy, 1st T20");
        assertTrue(host.waitFor(() -> shows(host, "The match has already started")));
        RecyclerView list = host.activity.findViewById(R.id.recyclerMatches);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(host.waitFor(() -> shows(host, "Summer Series, 2nd ODI")));
        host.tapText("Summer Series, 2nd ODI");
        // This match has no open contest, so tapping it shows a message instead of a lobby.
        assertTrue(host.waitFor(() -> shows(host, "Contest for this match will open soon. Stay tuned!")));
        // Neither refused tap pushes a screen.
        assertTrue(top() instanceof HomeFragment);
    }

    @Test
    public void aStoryThatCannotLoadIsSkippedAndAnotherSportsStoryOpensThatSportsMatch() throws Exception {
        Host signedIn = Session.home();
        // Breaks the first story's image address. The viewer must skip that story and show one
        // that loads, and its button opens football match 601.
        signedIn.server.store.array("stories").getJSONObject(0).getJSONArray("stories").getJSONObject(0).put("story_url", "missing.png");
        Host host = signedIn.restart();
        assertTrue(host.waitFor(() -> shows(host, "Mega T20")));
        ShadowChoreographer.setPaused(true);
        host.tap(R.id.frameLayout);
        assertTrue(host.waitFor(() -> top() instanceof StoryFragment2 && ((ImageView) host.find(R.id.image)).getDrawable() instanceof BitmapDrawable));
        host.tap(R.id.layBtn);
        assertTrue(host.waitFor(() -> top() instanceof ContestHostFragment));
        assertEquals("601", MyApp.getPrefs().getMatch().getMatchId());
        // Opening that match also selects the second sport tab, football, on Home.
        assertEquals(1, ((TabLayout) host.activity.findViewById(R.id.home_tab)).getSelectedTabPosition());
    }

    @Test
    public void aSportWithNoUpcomingMatchSaysSo() throws Exception {
        Host host = Session.home();
        // Marks football match 601 as completed before its tab is tapped, so the football list has
        // no upcoming match from the store.
        host.server.store.find("matches", "match_id", "601").put("status", "Completed");
        host.tapText("Football");
        assertTrue(host.waitFor(() -> shows(host, "No matches here yet")));
    }
}
