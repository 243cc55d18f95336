/*
 * Hosts every signed-in screen as a fragment in one container, tracked on FragmentNavigator's
 * static backStack. openTab removes every fragment on the stack and adds one root tab, while
 * openScreen pushes a screen over the current one. Fragment tags come from the R.array.stack
 * resource, looked up by index. The bottom bar, the drawer menu and the back button all route
 * through these two methods. A detach callback either re-resumes the screen that has been
 * uncovered or, once the stack is empty, reopens the home tab.
 */
package com.lannoza.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lannoza.R;
import com.lannoza.model.MenuModal;
import com.lannoza.model.UserModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.adapters.MenuAdapter;
import app.trading.DonateFragment;
import app.trading.FindPeopleFragment;
import app.trading.HomeFragment;
import app.trading.MyLeagueFragment;
import app.trading.NotificationFragment;
import app.trading.NotificationSettingsFragment;
import app.trading.ProfileFragment;
import app.trading.TradingFragment;
import app.trading.TournamentFragment;
import app.trading.TransactionListFragment;
import app.trading.WalletFragment;
import app.trading.WebViewFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;

/**
 * The signed-in app: every screen is a fragment in fragment_container, on FragmentNavigator's stack. The root tabs
 * (Home, My Matches, Wallet, Trading, Profile; their menu items' order is their tag index) sit under the bottom
 * navigation; the drawer lists the server's menu.
 */
public class HomeActivity extends BaseActivity implements MenuAdapter.MenuClickListener {
    /**
     * The launch intent's data URI, captured once in onCreate. It is null when the activity was
     * started without one.
     */
    public Uri dataUri;
    /**
     * Public hand-off fields for the fragments, all starting empty rather than null. openTrading
     * fills tradingType and tradingValue just before the trading tab is built.
     */
    public String pendingAction = "", tradingType = "", tradingValue = "";
    public TextView profileName, profileTag;
    public CircleImageView profileImage;
    private DrawerLayout drawerLayout;
    private BottomNavigationView bottomNav;
    private MenuAdapter menuAdapter;
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches STARTED. A result carrying isProfile=true switches to the profile tab
     * (index 61). A cancelled result, or one without data, changes nothing.
     */
    private final ActivityResultLauncher<Intent> statsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getData() != null && result.getData().getBooleanExtra("isProfile", false)) openTab(61);
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the home screen starts afresh (below), so the screens the system kept are not made again under it
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        dataUri = getIntent().getData();
        drawerLayout = findViewById(R.id.drawer_layout);
        bottomNav = findViewById(R.id.bottom_nav);
        profileName = findViewById(R.id.nav_profile_name);
        profileTag = findViewById(R.id.nav_profile_tag);
        profileImage = findViewById(R.id.nav_profile_image);
        UserModel user = prefs.getUser();
        profileName.setText(user.getName());
        profileTag.setText(user.getUserName());
        AppUtils.loadCircleImage(this, profileImage, MyApp.imageBase + MyApp.userImagePath, user.getImageUrl(), R.drawable.user_image_place);
        // The header goes through statsLauncher rather than startActivity, so that the stats
        // screen's result can switch tabs here.
        findViewById(R.id.nav_header).setOnClickListener(v -> statsLauncher.launch(new Intent(this, UserStatesActivity.class)));

        RecyclerView menuRecycler = findViewById(R.id.menu_recycler);
        menuRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The drawer's entries come from the stored menu list. Taps come back to onMenuSelected
        // because this activity is passed in as the listener.
        menuAdapter = new MenuAdapter(this, prefs.getMenuList(), this, prefs);
        menuRecycler.setAdapter(menuAdapter);

        bottomNav.setOnNavigationItemSelectedListener(this::onTabSelected);
        // The false flag limits the callback to fragments held directly by this manager, so child
        // fragments detaching do not trigger it.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment fragment) {
                // the screen uncovered by a removal sets the bars again, as on a resume; with none left, the home tab
                if (FragmentNavigator.backStack.isEmpty() && !isFinishing()) {
                    openTab(0);
                } else if (!FragmentNavigator.backStack.isEmpty() && FragmentNavigator.backStack.peek().isResumed()) {
                    // Only a top fragment that is already resumed is poked. A fragment that is
                    // still starting gets its own onResume from the system.
                    FragmentNavigator.backStack.peek().onResume();
                }
            }
        }, false);
        // backStack is static and outlives this activity instance. Clearing it means openTab(0)
        // starts from an empty stack instead of trying to remove fragments that belonged to an
        // earlier instance.
        FragmentNavigator.backStack.clear();
        openTab(0);
    }

    /**
     * Maps an index to a fragment tag through the resource array. Pushed screens use indices
     * beyond the root tabs too (17, 25, 33 to 37, 56, 60, 61). An index past the array's end
     * throws ArrayIndexOutOfBoundsException.
     */
    public String getTabTag(int index) {
        return getResources().getStringArray(R.array.stack)[index];
    }

    private boolean onTabSelected(MenuItem item) {
        // A menu item's order doubles as its tag index. Reselecting the tab that is already on top
        // does nothing, so its screen is not rebuilt. This relies on the stack holding at least
        // one fragment.
        if (!getTabTag(item.getOrder()).equals(FragmentNavigator.backStack.peek().getTag())) openTab(item.getOrder());
        return true;
    }

    /** A root tab, alone on the stack. */
    public void openTab(int index) {
        // Indices 1, 3, 60 and 61 give My Matches, Wallet, Trading and Profile, and any other
        // index gives Home. The tag still comes from getTabTag(index), so openTab(2) builds a
        // HomeFragment tagged with array entry 2.
        Fragment fragment = index == 1 ? new MyLeagueFragment() : index == 3 ? new WalletFragment()
                : index == 60 ? new TradingFragment() : index == 61 ? new ProfileFragment() : new HomeFragment();
        FragmentNavigator navigator = new FragmentNavigator();
        // Loops over a copy so that removing each fragment can change backStack without disturbing
        // the iteration.
        for (Fragment open : new ArrayList<>(FragmentNavigator.backStack)) {
            navigator.removeFragment(this, R.id.fragment_container, open, FragmentNavigator.TransitionType.CUSTOM);
        }
        // Added after every removal has been requested, so the new tab ends up as the only stack
        // entry.
        navigator.addFragment(this, R.id.fragment_container, fragment, getTabTag(index), FragmentNavigator.TransitionType.CUSTOM);
    }

    private void openScreen(Fragment fragment, int index) {
        // Nothing is removed first, so back later pops this screen and uncovers the previous one.
        new FragmentNavigator().addFragment(this, R.id.fragment_container, fragment, getTabTag(index), FragmentNavigator.TransitionType.SLIDE_RIGHT_TO_LEFT);
    }

    /** The trading tab at one contest of one kind ("trading" or "opinion"); TradingFragment reads and clears them. */
    public void openTrading(String type, String value) {
        // Both values are stored before the tab is built, so TradingFragment finds them when it
        // starts.
        tradingType = type;
        tradingValue = value;
        openTab(60);
    }

    public void showBottomNav() {
        bottomNav.setVisibility(View.VISIBLE);
        for (int i = 0; i < bottomNav.getMenu().size(); i++) {
            MenuItem item = bottomNav.getMenu().getItem(i);
            // Checks whichever bar item's tag matches the top fragment. The highlight therefore
            // follows the stack even when a tab was reached from the drawer or from back, not from
            // the bar.
            if (getTabTag(item.getOrder()).equals(FragmentNavigator.backStack.peek().getTag())) item.setChecked(true);
        }
    }

    public void hideBottomNav() {
        bottomNav.setVisibility(View.GONE);
    }

    public void openDrawer() {
        // All drawer rows are rebound each time the drawer opens.
        menuAdapter.notifyDataSetChanged();
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void resetNavigationState() {
        drawerLayout.closeDrawers();
    }

    /** A drawer entry opens the screen its icon name stands for, or its web page. */
    @Override
    public void onMenuSelected(MenuModal menu) {
        drawerLayout.closeDrawers();
        // Read before any branch changes the stack, so the my_balance branches test the screen
        // that the drawer was opened over.
        Fragment top = FragmentNavigator.backStack.peek();
        // A non-empty web URL takes precedence over the icon name. The page is pushed under tag
        // index 37.
        if (!TextUtils.isEmpty(menu.getWebUrl())) {
            openScreen(new WebViewFragment(menu.getTitle(), menu.getWebUrl()), 37);
        } else if (menu.getIconName().equals("my_balance") && top instanceof HomeFragment) {
            ((HomeFragment) top).toggleWallet();
        } else if (menu.getIconName().equals("my_balance") && top instanceof MyLeagueFragment) {
            ((MyLeagueFragment) top).toggleWalletPanel();
        } else if (menu.getIconName().equals("my_balance")) {
            openTab(3);
        } else if (menu.getIconName().equals("my_matches")) {
            openTab(1);
        } else if (menu.getIconName().equals("trading")) {
            openTab(60);
        } else if (menu.getIconName().equals("profile")) {
            openTab(61);
        } else if (menu.getIconName().equals("transactions")) {
            openScreen(new TransactionListFragment(), 17);
        } else if (menu.getIconName().equals("notifications")) {
            openScreen(new NotificationFragment(), 33);
        } else if (menu.getIconName().equals("find_people")) {
            openScreen(new FindPeopleFragment(), 25);
        } else if (menu.getIconName().equals("donate")) {
            openScreen(new DonateFragment(), 34);
        } else if (menu.getIconName().equals("notification_settings")) {
            openScreen(new NotificationSettingsFragment(), 35);
        } else if (menu.getIconName().equals("tournaments")) {
            openScreen(TournamentFragment.newInstance(0), 56);
        } else if (menu.getIconName().equals("my_queries")) {
            // My Queries opens a separate activity rather than a fragment. An icon name matching
            // no branch only closes the drawer.
            startActivity(new Intent(this, MyQueryActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in order: it closes an open drawer, then pops a pushed screen, then returns
        // to Home from another root tab, and only finishes from Home itself.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (FragmentNavigator.backStack.size() > 1) {
            new FragmentNavigator().removeFragment(this, R.id.fragment_container, FragmentNavigator.backStack.peek(), FragmentNavigator.TransitionType.SLIDE_LEFT_TO_RIGHT);
        } else if (!getTabTag(0).equals(FragmentNavigator.backStack.peek().getTag())) {
            openTab(0);
        } else {
            finish();
        }
    }
}
