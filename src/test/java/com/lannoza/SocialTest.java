/*
 * Drives the app under Robolectric through Host to check the profile screen, the people search
 * with follow and unfollow, the followers and following lists, support queries, notification
 * topics, referrals and affiliation. Each test reaches its screen through Session.home, profile or
 * fromDrawer, acts with Host taps and typing, then polls with waitFor, which steps the main looper
 * for up to ten seconds, until the screen texts, the server's JSON store or MyApp's saved user
 * show the expected result. The row and shows helpers find list rows by exact text, and follows
 * reads the store's follows pairs.
 */
package com.lannoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lannoza.activity.ChatActivity;
import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.MyQueryActivity;
import com.lannoza.host.Host;
import com.lannoza.session.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * Waits for the completion label so that the profile has loaded before a test reads or types
     * into its fields.
     */
    private static Host profile() throws Exception {
        Host host = Session.home();
        host.tap(R.id.nav_profile);
        assertTrue(host.waitFor(() -> host.texts().contains("Completed your profile (40%)")));
        return host;
    }

    private static Host fromDrawer(String entry) throws Exception {
        Host host = Session.home();
        // Waits for the menu button first, because tap(find(id)) with a view that is not there yet
        // would call performClick on null.
        assertTrue(host.waitFor(() -> host.find(R.id.toolbar_menu) != null));
        drawer(host, entry);
        return host;
    }

    /** Opens the drawer and taps the entry; the window is drawn at each step, as frames move the drawer's slide. */
    private static void drawer(Host host, String entry) {
        host.tap(R.id.toolbar_menu);
        // A 1x1 bitmap is enough because the drawing only has to run; what it paints is never
        // read.
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertTrue(host.waitFor(() -> {
            host.activity.getWindow().getDecorView().draw(frame);
            return host.texts().contains(entry);
        }));
        // The tap uses tapText, which climbs from the text to the nearest clickable parent, so the
        // whole drawer row receives the click.
        host.tapText(entry);
    }

    /** Find People from the drawer, its suggested gurus shown, searched for this name. */
    private static Host search(String name) throws Exception {
        Host host = fromDrawer("Find People");
        // The query is set only after the suggested list shows the @neha row, so the search starts
        // from a screen that has loaded.
        assertTrue(host.waitFor(() -> host.find(R.id.recyclerGuru) != null && row(host.find(R.id.recyclerGuru), "@neha") != null));
        ((SearchView) host.find(R.id.userSearch)).setQuery(name, false);
        return host;
    }

    /** The row of this list that shows the text, or null. */
    private static View row(View list, String text) {
        // Only rows that are laid out as children are checked, so a row scrolled out of the list
        // gives null.
        RecyclerView recycler = (RecyclerView) list;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (shows(recycler.getChildAt(i), text)) return recycler.getChildAt(i);
        }
        return null;
    }

    /**
     * Searches depth first for an exact, untrimmed match. Unlike Host.withText, it also matches
     * views that are not visible, so a hidden view still counts.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Throws if the id is missing from the row or is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean follows(Host host, String userId, String followId) {
        JSONArray follows = host.server.store.data.optJSONArray("follows");
        for (int i = 0; i < follows.length(); i++) {
            JSONObject row = follows.optJSONObject(i);
            if (row.optString("user_id").equals(userId) && row.optString("follow_id").equals(followId)) return true;
        }
        return false;
    }

    @Test
    public void theProfileShowsTheUsersDetailsAndFollowCounts() throws Exception {
        Host host = profile();
        // The followers count is loaded, so the test polls for it. Following is then read without
        // waiting, so it must be set by the time followers reads 2.
        assertTrue(host.waitFor(() -> ((TextView) host.find(R.id.followers)).getText().toString().equals("2")));
        assertEquals("1", ((TextView) host.find(R.id.following)).getText().toString());
        assertTrue(host.texts().containsAll(List.of("Asha Verma", "@AshaXI", "asha@example.com", "1995-04-12", "9876543210")));
        // Back from the profile returns to the home list, and a second back finishes the activity.
        host.tap(R.id.toolbar_back);
        assertTrue(host.waitFor(() -> host.texts().contains("Border Trophy, 1st T20")));
        host.activity.onBackPressed();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void anEditedProfileIsSavedOnTheServerAndInTheApp() throws Exception {
        Host host = profile();
        host.type(R.id.name_as_aadhar, "Asha V");
        host.type(R.id.email, "asha.v@example.com");
        host.type(R.id.team_name, "AshaStars");
        host.tap(R.id.confirm);
        JSONObject user = host.server.store.user("101");
        // The same user object is polled each step, so this passes only if the store updates user
        // 101 in place.
        assertTrue(host.waitFor(() -> user.optString("name").equals("Asha V")));
        assertEquals("asha.v@example.com", user.optString("email"));
        assertEquals("AshaStars", user.optString("team_name"));
        assertTrue(host.waitFor(() -> MyApp.getPrefs().getUser().getName().equals("Asha V")));
        assertEquals("asha.v@example.com", MyApp.getPrefs().getUser().getEmail());
        // After a save the team name is locked, so it can be set only once.
        assertFalse(host.find(R.id.team_name).isEnabled());
        assertEquals("Asha V", ((HomeActivity) host.activity).profileName.getText().toString());
    }

    @Test
    public void badProfileFieldsAreRefusedBeforeAnyCall() throws Exception {
        Host host = profile();
        // Each row holds name, email, team and the expected message, and each leaves exactly one
        // field bad. For example, "asha@" gives the valid-email message, while an empty email
        // gives the enter-email message.
        String[][] cases = {{"", "a@b.co", "T", "Please Enter Name as on Aadhar Card."}, {"Asha", "", "T", "Please Enter Email."},
                {"Asha", "asha@", "T", "Please Enter Valid Email."}, {"Asha", "a@b.co", "", "Please Enter Team Name."}};
        for (String[] c : cases) {
            host.type(R.id.name_as_aadhar, c[0]);
            host.type(R.id.email, c[1]);
            host.type(R.id.team_name, c[2]);
            host.tap(R.id.confirm);
            // The expected message doubles as the failure text, so a failing case names itself.
            assertTrue(c[3], host.waitFor(() -> host.texts().contains(c[3])));
        }
        // Settling first lets any request finish, so an unchanged name proves that none of the
        // four cases reached the server.
        host.settle();
        assertEquals("Asha Verma", host.server.store.user("101").optString("name"));
    }

    @Test
    public void aPickedPictureIsUploadedAndOneOver500KbRefused() throws Exception {
        Host host = profile();
        HomeActivity home = (HomeActivity) host.activity;
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject user = host.server.store.user("101");
        // The first pass uploads a 40 KB file (40960 bytes). The second, at 600 KB (614400 bytes),
        // is over the 500 KB limit and must be refused.
        for (int kb : new int[]{40, 600}) {
            host.tap(R.id.edit_btn);
            assertTrue(host.waitFor(() -> host.texts().contains("Choose from gallery")));
            // Puts the home screen back as the current activity, because Host.step moves
            // host.activity to any activity that the app starts or returns to.
            host.activity = home;
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            // Taking the started intent here stops Host.step from opening it as a screen, and it
            // is handed back as the picker in receiveResult.
            Intent picker = shadowOf(home.getApplication()).getNextStartedActivity();
            // a content Uri: Robolectric's legacy graphics cannot decode an image from a file descriptor
            Uri picture = Uri.parse("content://com.lannoza.test/" + kb + ".jpg");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            // Arrays.copyOf pads the small JPEG with zeros up to kb * 1024 bytes, so the size
            // check sees the wanted length while the file still starts as a JPEG.
            byte[] bytes = Arrays.copyOf(jpeg.toByteArray(), kb * 1024);
            shadowOf(home.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(bytes));
            shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", picture));
            // Only the 40 KB pass waits for an upload. The 600 KB pass is judged by the refusal
            // message and by the image staying unchanged.
            if (kb == 40) assertTrue(host.waitFor(() -> user.optString("image").endsWith("40.jpg")));
        }
        assertTrue(host.waitFor(() -> host.texts().contains("Choose Max 500 KB file size")));
        host.settle();
        // After settling, the image still names the 40 KB file, so the refused picture was never
        // sent. The saved user in MyApp shows the same URL.
        assertTrue(user.optString("image").endsWith("40.jpg"));
        assertEquals(user.optString("image"), MyApp.getPrefs().getUser().getImageUrl());
    }

    @Test
    public void findPeopleByNameThenFollowAndUnfollow() throws Exception {
        Host host = search("vikram");
        View list = host.find(R.id.recyclerPeople);
        assertTrue(host.waitFor(() -> row(list, "@vikram") != null));
        // In this list btnRemove carries the Follow and Unfollow label for a user who is not a
        // follower.
        assertEquals("Follow", text(row(list, "@vikram"), R.id.btnRemove));
        host.tap(row(list, "@vikram").findViewById(R.id.btnRemove));
        // The tap must add the 101 to 105 pair on the server and turn the label to Unfollow, and a
        // second tap must undo both.
        assertTrue(host.waitFor(() -> follows(host, "101", "105") && text(row(list, "@vikram"), R.id.btnRemove).equals("Unfollow")));
        host.tap(row(list, "@vikram").findViewById(R.id.btnRemove));
        assertTrue(host.waitFor(() -> !follows(host, "101", "105") && text(row(list, "@vikram"), R.id.btnRemove).equals("Follow")));
        SearchView field = (SearchView) host.find(R.id.userSearch);
        // Focus is taken first so the check below can prove that the new query and its reload
        // leave the typing in the search field.
        assertTrue(field.requestFocus());
        field.setQuery("vikr", false);
        assertTrue("typing goes on in the field", field.hasFocus());
        assertTrue(host.waitFor(() -> row(list, "@vikram") != null));
        host.settle();
    }

    @Test
    public void removingAFollowerFromSearchLeavesOnlyUnfollowAndNoMatchShowsNoData() throws Exception {
        Host host = search("neha");
        View list = host.find(R.id.recyclerPeople);
        assertTrue(host.waitFor(() -> row(list, "@neha") != null));
        // @neha follows 101 and is followed by 101, so btnRemove reads Remove and btnFollow reads
        // Unfollow.
        assertEquals("Remove", text(row(list, "@neha"), R.id.btnRemove));
        assertEquals("Unfollow", text(row(list, "@neha"), R.id.btnFollow));
        host.tap(row(list, "@neha").findViewById(R.id.btnRemove));
        // Remove deletes only the 104 to 101 pair. The row stays, its button turns to Unfollow,
        // the second button hides, and 101 still follows 104.
        assertTrue(host.waitFor(() -> !follows(host, "104", "101") && text(row(list, "@neha"), R.id.btnRemove).equals("Unfollow")));
        assertFalse(row(list, "@neha").findViewById(R.id.btnFollow).isShown());
        assertTrue(follows(host, "101", "104"));
        ((SearchView) host.find(R.id.userSearch)).setQuery("nobody", false);
        // A query with no match must show the nodata view.
        assertTrue(host.waitFor(() -> host.find(R.id.nodata).isShown()));
    }

    @Test
    public void followersCanBeFollowedBackOrRemovedAndTheFollowingTabUnfollows() throws Exception {
        Host host = profile();
        host.tap(R.id.following_follower);
        assertTrue(host.waitFor(() -> host.texts().contains("@ravi") && host.texts().contains("@neha")));
        View followers = host.find(R.id.recyclerFollower);
        host.tap(row(followers, "@ravi").findViewById(R.id.btnFollow));
        // Following @ravi back adds the 101 to 103 pair and relabels the row's btnFollow.
        assertTrue(host.waitFor(() -> follows(host, "101", "103") && text(row(followers, "@ravi"), R.id.btnFollow).equals("Unfollow")));
        host.tap(row(followers, "@neha").findViewById(R.id.btnRemove));
        // Removing a follower deletes its 104 to 101 pair and drops its row from the list.
        assertTrue(host.waitFor(() -> !follows(host, "104", "101") && row(followers, "@neha") == null));
        ((TabLayout) host.find(R.id.tab_layout)).getTabAt(1).select();
        View following = host.find(R.id.following_container);
        assertTrue(host.waitFor(() -> row(following.findViewById(R.id.recyclerFollower), "@ravi") != null
                && row(following.findViewById(R.id.recyclerFollower), "@neha") != null));
        host.tap(row(following.findViewById(R.id.recyclerFollower), "@ravi").findViewById(R.id.btnRemove));
        // Unfollowing from the following tab deletes 101 to 103 and drops the @ravi row.
        assertTrue(host.waitFor(() -> !follows(host, "101", "103") && row(following.findViewById(R.id.recyclerFollower), "@ravi") == null));
    }

    @Test
    public void aRaisedQueryIsListedUnderOpenTicketsAndCanBeAnswered() throws Exception {
        Host host = fromDrawer("My Queries");
        Activity home = host.activity;
        assertTrue(host.waitFor(() -> host.activity instanceof MyQueryActivity && host.texts().contains("Open Tickets")));
        host.tap(R.id.imgInfo);
        // Waits for the subject spinner to hold its 6 entries, so setSelection(2) lands on an
        // entry that exists.
        assertTrue(host.waitFor(() -> host.find(R.id.call_sub) != null && ((Spinner) host.find(R.id.call_sub)).getCount() == 6));
        ((Spinner) host.find(R.id.call_sub)).setSelection(2);
        host.type(R.id.call_msg, "My withdrawal is late");
        host.tap(R.id.call_request);
        JSONArray queries = host.server.store.array("queries");
        // The store already holds one query, so a length of 2 means exactly one was added, at
        // index 1.
        assertTrue(host.waitFor(() -> queries.length() == 2));
        assertEquals("Withdrawal", queries.optJSONObject(1).optString("subject"));
        // The form's activity is finished by hand and host.activity is pointed back at home, so
        // the drawer opens My Queries again and lists the saved query.
        host.activity.finish();
        host.activity = home;
        drawer(host, "My Queries");
        assertTrue(host.waitFor(() -> host.texts().contains("My withdrawal is late")));
        host.tapText("Withdrawal");
        assertTrue(host.waitFor(() -> host.activity instanceof ChatActivity && host.texts().contains("You: My withdrawal is late")));
        host.type(R.id.chat_input, "It was sent on Monday");
        host.tap(R.id.chat_send);
        assertTrue(host.waitFor(() -> host.texts().contains("You: It was sent on Monday")));
        // The raised text and the reply are both stored on the new query, which makes 2 messages.
        assertEquals(2, queries.optJSONObject(1).optJSONArray("messages").length());
    }

    @Test
    public void aQueryNeedsSubjectAndTextAndAClosedOneRefusesReplies() throws Exception {
        Host host = fromDrawer("My Queries");
        assertTrue(host.waitFor(() -> host.activity instanceof MyQueryActivity));
        host.tap(R.id.imgInfo);
        assertTrue(host.waitFor(() -> host.find(R.id.call_sub) != null && ((Spinner) host.find(R.id.call_sub)).getCount() == 6));
        host.type(R.id.call_msg, "Help");
        host.tap(R.id.call_request);
        // Position 0 counts as no subject, so the description alone is refused.
        assertTrue(host.waitFor(() -> host.texts().contains("Please select subject")));
        ((Spinner) host.find(R.id.call_sub)).setSelection(1);
        // A lone space counts as an empty description.
        host.type(R.id.call_msg, " ");
        host.tap(R.id.call_request);
        assertTrue(host.waitFor(() -> host.texts().contains("Please write the description")));
        host.tap(R.id.toolbar_back);
        ((TabLayout) host.find(R.id.tab_layout)).getTabAt(1).select();
        assertTrue(host.waitFor(() -> host.texts().contains("My PAN is still pending.")));
        host.tapText("KYC");
        assertTrue(host.waitFor(() -> host.activity instanceof ChatActivity && host.texts().contains("Support: Your PAN has been reviewed, please upload a clearer picture.")));
        host.type(R.id.chat_input, "Done");
        host.tap(R.id.chat_send);
        assertTrue(host.waitFor(() -> host.texts().contains("This query is closed")));
        // The refused reply leaves one query with its 2 stored messages.
        assertEquals(1, host.server.store.array("queries").length());
        assertEquals(2, host.server.store.array("queries").optJSONObject(0).optJSONArray("messages").length());
    }

    @Test
    public void notificationTopicsAreTurnedOnAndOffOnTheServer() throws Exception {
        Host host = fromDrawer("Notification Settings");
        assertTrue(host.waitFor(() -> host.texts().contains("Offers")));
        View list = host.find(R.id.recyclerSetting);
        // Each switch is found inside the row that shows its topic title.
        CompoundButton offers = row(list, "Offers").findViewById(R.id.switchSetting);
        CompoundButton matches = row(list, "Match updates").findViewById(R.id.switchSetting);
        assertFalse(offers.isChecked());
        assertTrue(matches.isChecked());
        host.tap(offers);
        host.tap(matches);
        JSONObject topics = host.server.store.user("101").getJSONObject("nf_data");
        // The server stores each topic as "Yes" or "No" in the user's nf_data object, which is
        // polled in place.
        assertTrue(host.waitFor(() -> topics.optString("offers").equals("Yes") && topics.optString("match_updates").equals("No")));
    }

    @Test
    public void referralsShowTheCodeAndTheLevelsReached() throws Exception {
        Host host = Session.home();
        host.tap(R.id.nav_wallet);
        assertTrue(host.waitFor(() -> host.find(R.id.my_referral) != null && host.find(R.id.my_referral).isShown()));
        host.tap(R.id.my_referral);
        assertTrue(host.waitFor(() -> host.texts().contains("Referred users: 2")));
        assertTrue(host.texts().containsAll(List.of("ASHA101", "Level 1", "Level 2", "Level 3")));
        View list = host.find(R.id.recyclerReferral);
        // Levels 1 and 2 are reached and show play. Level 3 is not reached and shows nonplay.
        // getCreatedFromResId compares the resource each icon was loaded from.
        int[] icons = {R.drawable.play, R.drawable.play, R.drawable.nonplay};
        for (int level = 0; level < 3; level++) {
            View icon = row(list, "Level " + (level + 1)).findViewById(R.id.refer_level_join);
            assertEquals(icons[level], shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void affiliationShowsTheCommissionOnDirectReferralsJoins() throws Exception {
        Host host = Session.home();
        host.tap(R.id.nav_wallet);
        assertTrue(host.waitFor(() -> host.find(R.id.layAffiliation) != null && host.find(R.id.layAffiliation).isShown()));
        host.tap(R.id.layAffiliation);
        // The currency symbol comes from the app's strings, so the amounts match however
        // R.string.rs is set.
        String rs = host.activity.getString(R.string.rs);
        assertTrue(host.waitFor(() -> host.texts().contains("Total commission: " + rs + "5.00")));
        assertTrue(host.texts().containsAll(List.of("RaviKings", "MI VS CSK", rs + "50", "2", rs + "5.00")));
        // VikramXI must not appear among the listed joins.
        assertFalse(host.texts().contains("VikramXI"));
    }
}
