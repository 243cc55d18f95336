/*
 * Shows the signed-in user's name and mobile number from the saved user in prefs, filling the
 * views in initContent after onViewReady has found them.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lannoza.R;
import com.lannoza.model.UserModel;

import app.base.BaseLoginFragment;

/** The signed-in account's details on the login screen. */
public class DetailFragment extends BaseLoginFragment {
    private TextView nameText, mobileText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        nameText = view.findViewById(R.id.txtName);
        mobileText = view.findViewById(R.id.txtMobile);
    }

    @Override
    public void initContent() {
        UserModel user = prefs.getUser();
        // With no saved user, both fields keep their layout defaults.
        if (user != null) {
            nameText.setText(user.getName());
            mobileText.setText(user.getMobile());
        }
    }
}
