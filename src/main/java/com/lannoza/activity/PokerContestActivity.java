/*
 * Shows a game's title together with a wallet panel whose balances come from the stored user in
 * prefs. onCreate reads the Game extra, picks test or live socket and asset URLs according to
 * AppConfig.isTestMode, and stores the game's ids; it then calls initViews, which formats the
 * balances and wires up the click handlers. The wallet panel and its expandable balance section
 * are opened and closed by checking and flipping the visibility of walletLayout and balanceLayout.
 * These toggles share the slide animations loaded in initViews.
 */
package com.lannoza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoza.R;
import com.lannoza.model.Game;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.util.AppConfig;
import app.util.AppUtils;

public class PokerContestActivity extends BaseActivity {


    private TextView testText;

    private String gameId = "";
    private String matchId = "";
    private String gameType = "";
    private String assetUrl = "";
    private String socketUrl = "";
    private String baseUrl = "";
    private String extraValue = "";
    private String subtitle = "";
    private String extraParam = "";
    private Game game;
    private TextView moreLabel, titleText;
    /**
     * Both are loaded in initViews; slideDown serves both for opening the wallet and for expanding
     * the balance details.
     */
    private Animation slideDown, slideUp;
    private LinearLayout walletLayout, moreButton, balanceLayout, walletMainLayout;
    private ImageView balanceIcon;

    private void onWalletClick(View v) {
        toggleWallet();
    }

    /**
     * Registering even this empty listener makes the layout clickable, so taps on it are consumed
     * there.
     */
    private static void onBackgroundClick(View v) {

    }

    private void initViews() {
        walletLayout = findViewById(R.id.layWallet);
        walletMainLayout = findViewById(R.id.layWalletMain);
        moreLabel = findViewById(R.id.txtMoreLbl);
        moreButton = findViewById(R.id.btnMore);
        balanceLayout = findViewById(R.id.layBal);
        balanceIcon = findViewById(R.id.imgShowBal);

        TextView deposit_balance = findViewById(R.id.deposit_balance);
        TextView user_bal_winning = findViewById(R.id.user_bal_winning);
        TextView user_bal_borrowed = findViewById(R.id.user_bal_borrowed);
        TextView user_bal_coin = findViewById(R.id.user_bal_coin);
        Button btnAddCash = findViewById(R.id.btnAddCash);
        TextView total_balance_add_cash = findViewById(R.id.total_balance_add_cash);
        TextView user_bal_rewards = findViewById(R.id.user_bal_rewards);
        LinearLayout layBonus = findViewById(R.id.layBonus);

        /*Set balance*/
        DecimalFormat df = AppUtils.createDecimalFormat("00.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        prefs = MyApp.getPrefs();


        float dep_bal = AppUtils.parseFloatSafe(prefs.getUser().getDepositBal());
        float winn_bal = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        float brr_bal = AppUtils.parseFloatSafe(prefs.getUser().getBorrowedBalance());
        float usr_bal_rewards = AppUtils.parseFloatSafe(prefs.getUser().getRewardsBalance());
        float usr_bal_coins = AppUtils.parseFloatSafe(prefs.getUser().getCoinBalance());
        // The total adds all five balances, while the deposit line shows deposit plus coins, so a
        // deposit of 100 and 20 coins displays "120.00".
        total_balance_add_cash.setText("₹" + df.format(dep_bal + winn_bal + brr_bal + usr_bal_rewards + usr_bal_coins));
        deposit_balance.setText(context.getResources().getString(R.string.rs) + df.format(dep_bal + usr_bal_coins));
        user_bal_winning.setText(context.getResources().getString(R.string.rs) + df.format(winn_bal));
        user_bal_borrowed.setText(context.getResources().getString(R.string.rs) + df.format(brr_bal));
        user_bal_rewards.setText(context.getResources().getString(R.string.rs) + df.format(usr_bal_rewards));

        slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        moreButton.setOnClickListener(v -> toggleBalanceDetails(v));
        btnAddCash.setOnClickListener(v -> onAddCashClick(v));
        walletLayout.setOnClickListener(v -> onWalletClick(v));
        walletMainLayout.setOnClickListener(v -> onBackgroundClick(v));

    }

    /**
     * Clears any running animation before switching. Collapsing happens at once, while expanding
     * slides down; the icon and the More/Less label follow the new state.
     */
    private void toggleBalanceDetails(View v) {
        balanceLayout.clearAnimation();
        walletMainLayout.clearAnimation();

        if (balanceLayout.getVisibility() == View.VISIBLE) {
            balanceLayout.setVisibility(View.GONE);
            balanceIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
        } else {
            moreLabel.setText("Less");
            balanceLayout.setVisibility(View.VISIBLE);
            balanceIcon.setImageResource(R.drawable.up_round_primary);
            balanceLayout.startAnimation(slideDown);

        }
    }

    /**
     * Hides the wallet panel without animation before opening the deposit screen.
     */
    private void onAddCashClick(View view) {
        walletLayout.setVisibility(View.GONE);
        Intent intent = new Intent(context, AddDepositActivity.class);
        startActivity(intent);
    }


    /**
     * Opening the wallet resets the icon and label to "More"; closing sets walletLayout to GONE
     * first and then plays slideUp on the outer layout.
     */
    public void toggleWallet() {
        walletMainLayout.clearAnimation();
        balanceLayout.clearAnimation();

        if (walletLayout.getVisibility() == View.GONE) {
            walletLayout.setVisibility(View.VISIBLE);
            walletMainLayout.startAnimation(slideDown);
            balanceIcon.setImageResource(R.drawable.down_round_primary);
            moreLabel.setText("More");
        } else {

            walletLayout.setVisibility(View.GONE);
            walletMainLayout.startAnimation(slideUp);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar();
        setContentView(R.layout.activity_poker_contest);
        testText = findViewById(R.id.txtTest);
        titleText = findViewById(R.id.txtTitle);

        // Without a "gameData" extra the URLs and ids keep their empty defaults and the title is
        // left as laid out.
        if (getIntent().hasExtra("gameData")) {
            game = (Game) getIntent().getSerializableExtra("gameData");
            // In test mode the test URLs are used and shown, together with the game type, in a
            // visible debug text.
            if (AppConfig.isTestMode) {
                assetUrl = game.getTestAssetUrl();
                socketUrl = game.getTestSocketUrl();

                testText.setText("TEST MODE : Activated \nSocket url:" + socketUrl + "\nAsset Url:" + assetUrl + "\n" + "Game Type:" + game.getGameType());
                testText.setVisibility(View.VISIBLE);
            } else {
                socketUrl = game.getSocketUrl();
                assetUrl = game.getAssetUrl();
                testText.setVisibility(View.GONE);
            }


            gameType = game.getGameType();
            matchId = game.getMatchId();
            // Appending "" turns the game code into its string form.
            gameId = game.getGameCode() + "";

            // A trailing slash is always appended, so a base URL "x" becomes "x/".
            baseUrl = game.getBaseUrl() + "/";
            subtitle = game.getSubtitle();
            titleText.setText(game.getName());
        }

        // Runs after the game fields are set and the layout is inflated, since it binds views from
        // that layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApp.logScreenView(PokerContestActivity.class, "Poker Contest List", context);
    }
}
