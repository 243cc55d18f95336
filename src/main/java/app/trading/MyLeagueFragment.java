/*
 * Shows the user's leagues as one ViewPager2 page per sport, with a tab strip above it and a
 * wallet panel that lists account balances. onViewReady binds the views and sets contests_type and
 * the saved match's display type to "1". It then restores the last sport tab from prefs and fills
 * the wallet. initContent attaches listeners to menuIcon and leagueTab, which onViewReady assigns,
 * so it relies on running after onViewReady. Selecting a tab writes the tab index and sport id
 * back into prefs, so the next visit opens on the same sport.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.fragment.AddDepositFragment;
import com.lannoza.model.MatchModel;
import com.lannoza.model.SportsModel;
import com.lannoza.session.MyApp;

import app.adapters.SportsPagerAdapter;
import app.base.BaseContentFragment;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FragmentNavigator;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class MyLeagueFragment extends BaseContentFragment {

    /**
     * sports is read from prefs in onViewReady. The pager adapter, the tab titles and the tab
     * listener all index into it by position.
     */
    public List<SportsModel> sports;

    TabLayout leagueTab;
    ViewPager2 leagueViewPager;
    private ImageView menuIcon, walletIcon, showBalanceIcon;
    private LinearLayout walletLayout, walletMainLayout, moreButtonLayout,
            balanceLayout;
    private TextView moreLabel;
    Animation slideDownAnimation;
    Animation slideUpAnimation;


    private SportsPagerAdapter createPagerAdapter() {
        return new SportsPagerAdapter(this, sports);
    }


    @Override
    public void initContent() {
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThirdNavBar();
            }
        });

        leagueTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both tab keys get the same index. match_tab is the one read back in onViewReady.
                int position = tab.getPosition();
                leagueViewPager.setCurrentItem(position, false);

                prefs.putInt("current_tab", tab.getPosition());
                prefs.putInt("match_tab", tab.getPosition());
                prefs.setSportId(sports.get(tab.getPosition()).getId());


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public void onViewReady(View view) {
        leagueTab = view.findViewById(R.id.league_tab);
        leagueViewPager = view.findViewById(R.id.myLeagueViewpager);
        menuIcon = view.findViewById(R.id.toolbar_menu);

        prefs.putString("contests_type", "1");

        // The match is changed on a copy from prefs and saved back, because a change to the copy
        // alone would not last.
        if (prefs.getMatch() != null) {

            MatchModel matchModel = prefs.getMatch();
            matchModel.setConDisplayType("1");
            prefs.saveMatch(matchModel);
        }

        sports = prefs.getSportsList();
        leagueViewPager.setAdapter(createPagerAdapter());
        // The mediator asks bindTab for each position's title, so tab order follows the order of
        // the sports list.
        new TabLayoutMediator(leagueTab, leagueViewPager, (tab, position) -> {
            bindTab(tab, position);
        }).attach();
        int currentTab = prefs.getInt("match_tab");
        // A saved index outside the list falls back to the first sport's id without moving the
        // pager. For example, with 3 sports and a saved index of 5, sport 0 is used. A null or
        // empty list leaves the sport id unchanged.
        if (sports != null && currentTab >= 0 && currentTab < sports.size()) {
            String id = sports.get(currentTab).getId();
            leagueViewPager.setCurrentItem(currentTab, false);
            prefs.setSportId(id);
        }else
        if(sports!=null && !sports.isEmpty()){
            prefs.setSportId(sports.get(0).getId());

        }

        // Swiping is turned off, so the page changes only through tab selection, which keeps the
        // stored sport id in step with the visible page.
        leagueViewPager.setUserInputEnabled(false);

        bindWalletViews(view);
    }

    private void bindTab(TabLayout.Tab tab, int position) {
        tab.setText(sports.get(position).getName());

    }

    /**
     * Running animations are cleared first so a slide still in progress cannot fight the change in
     * visibility. Only showing the balances plays a slide-down animation. Hiding is instant.
     */
    private void toggleBalance(View view) {
        balanceLayout.clearAnimation();
        walletMainLayout.clearAnimation();
        if (balanceLayout.getVisibility() == View.VISIBLE) {
            balanceLayout.setVisibility(View.GONE);
            showBalanceIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
        } else {
            moreLabel.setText("Less");
            balanceLayout.setVisibility(View.VISIBLE);
            showBalanceIcon.setImageResource(R.drawable.up_round_primary);
            balanceLayout.startAnimation(slideDownAnimation);
        }
    }

    /**
     * The wallet overlay is hidden before navigating, so it isn't left showing over the deposit
     * screen. The context must be a HomeActivity for the tag lookup.
     */
    private void openAddDeposit(View view) {
        walletLayout.setVisibility(View.GONE);
        new FragmentNavigator().replaceFragment((FragmentActivity) context, R.id.fragment_container, new AddDepositFragment(), ((HomeActivity) context).getTabTag(18), FragmentNavigator.TransitionType.CUSTOM);
    }

    private void toggleWallet(View view) {
        toggleWalletPanel();
    }

    private static void onWalletMainClick(View view) {
        // Consumes taps on the wallet content so they don't reach the wallet overlay.
    }

    private void bindWalletViews(View view) {
        walletIcon = view.findViewById(R.id.imgWallet);
        walletLayout = view.findViewById(R.id.layWallet);
        walletMainLayout = view.findViewById(R.id.layWalletMain);
        moreLabel = view.findViewById(R.id.txtMoreLbl);
        moreButtonLayout = view.findViewById(R.id.btnMore);
        balanceLayout = view.findViewById(R.id.layBal);
        showBalanceIcon = view.findViewById(R.id.imgShowBal);

        TextView tvDepositBal = view.findViewById(R.id.deposit_balance);
        TextView tvWinningBal = view.findViewById(R.id.user_bal_winning);
        TextView tvBorrowedBal = view.findViewById(R.id.user_bal_borrowed);
        TextView tvBonusBal = view.findViewById(R.id.user_bal_rewards);
        Button btnAddCash = view.findViewById(R.id.btnAddCash);
        TextView tvTotalBalance = view.findViewById(R.id.total_balance_add_cash);
        TextView tvCoinBal = view.findViewById(R.id.user_bal_coin);

        LinearLayout layBonus = view.findViewById(R.id.layBonus);
        View viewBonus = view.findViewById(R.id.viewBonus);
        // One flag controls the bonus row, its divider and whether bonus is part of the total.
        int bonusVis = AppConfig.bonusEnabled ? View.VISIBLE : View.GONE;
        layBonus.setVisibility(bonusVis);
        viewBonus.setVisibility(bonusVis);

        // The "00.00" pattern pads the whole part to two digits and always shows two decimals,
        // rounded half-up. For example, 5 is shown as "05.00".
        DecimalFormat df2 = AppUtils.createDecimalFormat("00.00");
        df2.setRoundingMode(RoundingMode.HALF_UP);

        // prefs is loaded again from MyApp before the user balances are read.
        prefs = MyApp.getPrefs();
        float depositBalance = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float winningBalance = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float borrowedBalance = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance());
        float bonusBalance = AppUtils.parseFloatSafe(prefs.getUser().getRewardsBalance());
        float coinBalance = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());

        // Coins are always added on top. With deposit 100, winnings 50, borrowed 0, bonus 20 and
        // coins 5, bonus enabled gives 175.00. With bonus disabled it gives 155.00.
        float totalBalance = (AppConfig.bonusEnabled ? depositBalance + winningBalance + borrowedBalance + bonusBalance : depositBalance + winningBalance + borrowedBalance);
        totalBalance = totalBalance + coinBalance;
        tvTotalBalance.setText("₹" + df2.format(totalBalance));

        // The deposit row shows deposit and coins together, so in the example above it reads
        // 105.00, not 100.00.
        tvDepositBal.setText(context.getResources().getString(R.string.rs) + df2.format(depositBalance + coinBalance));
        tvWinningBal.setText(context.getResources().getString(R.string.rs) + df2.format(winningBalance));
        tvBorrowedBal.setText(context.getResources().getString(R.string.rs) + df2.format(borrowedBalance));
        tvBonusBal.setText(context.getResources().getString(R.string.rs) + df2.format(bonusBalance));

        slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        moreButtonLayout.setOnClickListener(this::toggleBalance);
        btnAddCash.setOnClickListener(this::openAddDeposit);
        // Tapping the wallet icon replaces the main container with FindPeopleFragment, using the
        // home tag for index 25.
        walletIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FragmentNavigator().replaceFragment((HomeActivity) context, R.id.fragment_container, new FindPeopleFragment(), getHomeText(25), FragmentNavigator.TransitionType.SLIDE_RIGHT_TO_LEFT);
            }
        });
        // Tapping the wallet overlay outside its content closes the panel through
        // toggleWalletPanel.
        walletLayout.setOnClickListener(this::toggleWallet);
        walletMainLayout.setOnClickListener(MyLeagueFragment::onWalletMainClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_league, container, false);
        setUpBaseView(view);
        return view;
    }

    /**
     * Public so other code can open or close the wallet. Opening slides the content down and sets
     * the balance toggle icon and label back to their collapsed "More" state. Closing hides the
     * overlay at once and plays slide-up on the content.
     */
    public void toggleWalletPanel() {
        walletMainLayout.clearAnimation();
        balanceLayout.clearAnimation();
        if (walletLayout.getVisibility() == View.GONE) {
            walletLayout.setVisibility(View.VISIBLE);
            walletMainLayout.startAnimation(slideDownAnimation);
            showBalanceIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
        } else {
            walletLayout.setVisibility(View.GONE);
            walletMainLayout.startAnimation(slideUpAnimation);
        }
    }
}
