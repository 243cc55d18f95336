/*
 * Handles the server's reply to a contest join made from ContestHostFragment or
 * MatchLeaderBoardFragment. Each constructor copies that screen's per-entry amounts for each
 * wallet when the listener is created. On success, those amounts times the entry quantity are
 * taken off the saved user's balances and the total is recomputed. The listener then sets the
 * "match_contest_refresh" pref, sends a "CONTEST_JOIN" local broadcast and asks the screen to
 * redraw its balances. When the contest is full and the server names another one, a dialog offers
 * to retry the join with that id.
 */
package app.trading;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannoza.model.ContestListMainModel;
import com.lannoza.model.ContestModel;
import com.lannoza.model.PlayerListModel;
import com.lannoza.model.UserModel;

import org.json.JSONObject;

import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppConfig;
import app.util.AppUtils;

/**
 * The server's answer to a join sent from the lobby or from a contest's page: the fee leaves the shown wallet, the
 * lists are told to reload; a full contest offers the one the server proposes instead.
 */
class JoinResponseListener implements ResponseListener {
    private final BaseContentFragment fragment;
    private final ContestModel.ContestDatum contest;
    private final Runnable retry;
    /**
     * Per-entry amounts taken from each wallet, captured when the listener is built.
     */
    private final float deposit, transfer, bonus, winning, coin;

    JoinResponseListener(ContestHostFragment host, ContestListMainModel model, PlayerListModel team, int pos) {
        // The retry runs the host's join again with the same model and position.
        this(host, model, host.depositUse, host.transferUse, host.bonusUse, host.winningUse, host.coinUse, () -> host.joinContest(model, pos));
    }

    JoinResponseListener(MatchLeaderBoardFragment page, ContestModel.ContestDatum contest, PlayerListModel team) {
        this(page, contest, page.depositUse, page.transferUse, page.bonusUsed, page.winningUse, page.coinsUse, () -> page.onJoinClick(contest));
    }

    private JoinResponseListener(BaseContentFragment fragment, ContestModel.ContestDatum contest, float deposit, float transfer, float bonus, float winning, float coin, Runnable retry) {
        this.fragment = fragment;
        this.contest = contest;
        this.deposit = deposit;
        this.transfer = transfer;
        this.bonus = bonus;
        this.winning = winning;
        this.coin = coin;
        this.retry = retry;
    }

    @Override
    public void onItem(JSONObject response, int code) {
        if (response.optBoolean("status")) {
            // A missing or zero quantity counts as one entry. For example, 20 from deposit with
            // quantity 3 and a deposit balance of 100 leaves 40.
            int qty = Math.max(1, AppUtils.parseIntSafe(contest.getJoinConQty()));
            UserModel user = fragment.prefs.getUser();
            user.setDepositBal(String.valueOf(AppUtils.parseFloatSafe(user.getDepositBal()) - deposit * qty));
            user.setTransferBal(String.valueOf(AppUtils.parseFloatSafe(user.getTransferBal()) - transfer * qty));
            user.setBonusBal(String.valueOf(AppUtils.parseFloatSafe(user.getBonusBal()) - bonus * qty));
            user.setWinBal(String.valueOf(AppUtils.parseFloatSafe(user.getWinBal()) - winning * qty));
            user.setCoinBalance(String.valueOf(AppUtils.parseFloatSafe(user.getCoinBalance()) - coin * qty));
            // The total adds deposit, winnings, transfer and coins. For example, 40 + 10 + 0 + 5
            // is 55, and a bonus of 15 makes it 70 only when bonus is enabled.
            float total = AppUtils.parseFloatSafe(user.getDepositBal()) + AppUtils.parseFloatSafe(user.getWinBal()) + AppUtils.parseFloatSafe(user.getTransferBal()) + AppUtils.parseFloatSafe(user.getCoinBalance());
            user.setTotalBalance(AppConfig.bonusEnabled ? total + AppUtils.parseFloatSafe(user.getBonusBal()) : total);
            fragment.prefs.saveUser(user);
            // The pref makes ContestListFragment reload on its next resume, and the broadcast
            // tells any registered receivers to refresh.
            fragment.prefs.putBoolean("match_contest_refresh", true);
            LocalBroadcastManager.getInstance(fragment.context).sendBroadcast(new Intent("CONTEST_JOIN").putExtra("refresh", true));
            AppUtils.showSuccessSnackbar(fragment.context, response.optString("msg"));
            // Only the two constructors create this listener, so the fragment is always one of
            // these two types.
            if (fragment instanceof ContestHostFragment) ((ContestHostFragment) fragment).updateBalanceTexts();
            else ((MatchLeaderBoardFragment) fragment).updateWalletBalances();
        } else if (!response.optString("new_con_id", "0").matches("0|null|")) {
            fragment.alertBuilder.setTitle("Almost there! That League filled up");
            fragment.alertBuilder.setMessage("No worries, join this League instead! it is exactly the same type");
            fragment.alertBuilder.setPositiveButton("OK", (dialog, which) -> {
                // The contest's id is changed before the retry, so the retried join goes to the
                // replacement contest.
                contest.setId(response.optString("new_con_id"));
                retry.run();
            });
            fragment.alertBuilder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
            fragment.alertBuilder.create().show();
        } else {
            AppUtils.showWarningSnackbar(fragment.context, response.optString("msg"));
        }
    }

    @Override
    public void onStatus(String status, int code) {
    }
}
