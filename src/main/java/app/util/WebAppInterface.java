package app.util;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/** What the app's web pages may call as "Android", and the link form their downloads are opened with. */
public class WebAppInterface {
    private final Context context;

    public WebAppInterface(Context context) {
        this.context = context;
    }

    /** A protocol-relative link ("//host/file") gets https. */
    public static String normalizeUrl(String url) {
        return url.startsWith("//") ? "https:" + url : url;
    }

    @JavascriptInterface
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
