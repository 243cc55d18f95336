// Stand-in for a listener of Easebuzz's payment kit (not served).
package listener;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hides the keyboard when a saved card is tapped. */
public class CardActionHelper {
    public void onCardClick(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
