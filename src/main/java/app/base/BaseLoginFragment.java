/*
 * Abstract base for login-flow screens. setUpBaseView fills the shared context, preferences, Gson,
 * dialog builder and MCrypt field, then calls onViewReady and initContent in that order. Screens
 * leave the login container through FragmentNavigator, and stack names come from the hosting
 * LoginActivity.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lannoza.R;
import com.lannoza.activity.LoginActivity;
import com.lannoza.session.MyApp;
import com.lannoza.util.MCrypt;

import app.session.SessionManager;

import app.util.FragmentNavigator;

public abstract class BaseLoginFragment extends Fragment {

    public static final String TAG = BaseLoginFragment.class
            .getSimpleName();
    public Context context;
    public SessionManager prefs;
    public AlertDialog.Builder alertBuilder;
    public Gson gson;
    protected MCrypt crypt;

    /**
     * Pops this fragment from the login container with a top-to-bottom slide.
     */
    public void navigateLoginDown() {
        FragmentNavigator navigator = new FragmentNavigator();
        navigator.removeFragment(getActivity(), R.id.login_fragment_container, BaseLoginFragment.this, FragmentNavigator.TransitionType.SLIDE_UP_TO_DOWN);
    }

    /**
     * Casts the host to LoginActivity, so it throws ClassCastException under any other activity.
     */
    protected String getLoginText(int index) {
        return ((LoginActivity) context).getStackName(index);
    }

    public String getTrimmedText(EditText editText) {
        return editText != null ? editText.getText()
                .toString()
                .trim() : "";
    }

    /**
     * A throwaway View stands in when nothing has focus, so a window token can still be taken.
     */
    protected void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            focusView = new View(activity);
        }
        imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }

    /**
     * Requests the keyboard for the given field with the implicit flag.
     */
    protected void showKeyboard(Activity activity, EditText editext) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editext, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Call this with the inflated root before using the shared fields; unlike the content base, it
     * leaves the image base in MyApp untouched.
     */
    protected void setUpBaseView(View view) {
        context = getContext();
        crypt = new MCrypt();
        alertBuilder = new AlertDialog.Builder(context);
        gson = new Gson();
        prefs = MyApp.getPrefs();
        view.setClickable(true);
        view.setFocusable(true);
        view.setBackgroundColor(getResources().getColor(R.color.appBackground));
        onViewReady(view);
        initContent();
    }

    public abstract void initContent();

    public abstract void onViewReady(View view);
}
