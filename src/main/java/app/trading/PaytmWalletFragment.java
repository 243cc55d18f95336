package app.trading;

import com.lannoza.model.UserModel;

/** Withdraw tab to the Paytm wallet of the user's mobile number, shown when the server's settings switch it on. */
public class PaytmWalletFragment extends BankTransferFragment {
    @Override
    String withdrawType() {
        return "paytm";
    }

    @Override
    boolean accountVerified(UserModel user) {
        return !user.getMobile().isEmpty();
    }

    @Override
    void showAccount(UserModel user) {
        detailsText.setText("Paytm wallet " + user.getMobile());
    }
}
