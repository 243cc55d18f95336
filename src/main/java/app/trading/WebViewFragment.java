/*
 * Shows a web page inside a WebView, with the toolbar title and page address passed to the
 * constructor and restored from the arguments bundle in onCreate. onViewReady hides the toolbar
 * when the title is empty. For a non-empty url it turns on JavaScript, DOM storage and database
 * storage, loads the page, and exposes a WebAppInterface to scripts under the name "Android".
 * PageClient hides the WebView while a page loads, then shows it and removes the progress bar when
 * loading finishes. Downloads are not saved; the normalized download address is loaded back into
 * the same WebView.
 */
package app.trading;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lannoza.R;
import com.lannoza.session.MyApp;

import app.base.BaseContentFragment;

import app.util.Logger;
import app.util.WebAppInterface;

public class WebViewFragment extends BaseContentFragment {
    String title, url;
    WebView webView;
    ProgressBar progressBar;

    public WebViewFragment() {
    }

    /**
     * The values go into the arguments bundle so onCreate can read them back after the fragment is
     * recreated through the no-argument constructor.
     */
    public WebViewFragment(String title, String url) {
        this.title = title;
        this.url = url;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        setArguments(args);
        Logger.debug(TAG, "WebViewFragment: " + url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = requireArguments().getString("title");
        url = requireArguments().getString("url");
    }

    @Override
    public void onViewReady(View view) {
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.webView_progressBar);
        // A null or empty title hides the whole toolbar rather than showing it blank.
        if (TextUtils.isEmpty(title)) {
            view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        }
        // With an empty url nothing is loaded, and both the WebView and the progress bar are
        // hidden, leaving an empty screen.
        if (!url.equals("")) {

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String urlNew, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    webView.loadUrl(WebAppInterface.normalizeUrl(urlNew));
                    Logger.debug(TAG, "onDownloadStart: " + WebAppInterface.normalizeUrl(urlNew));
                }
            });
            webView.loadUrl(url);

            webView.setWebViewClient(new PageClient());
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            // Page scripts reach this object as window.Android, and they can call its
            // JavaScript-exposed methods.
            webView.addJavascriptInterface(new WebAppInterface(getContext()), "Android");

            webSettings.setPluginState(WebSettings.PluginState.ON);

        } else {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        setUpBaseView(view);
        setupToolbar(view, title, true);
        return view;
    }

    private class PageClient extends WebViewClient {
        /** Only the menu page's own site gets the "Android" bridge: a link or redirect to another site opens in the browser. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            // The comparison is against the host of the fragment's starting url, not the current
            // page. TextUtils.equals also treats two null hosts as equal. Example: starting on a
            // page on one host, a link to another path on that host returns false and loads here,
            // while a link to any other host is handed to ACTION_VIEW and returns true.
            if (TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(url).getHost())) return false;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException ignored) {
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Nothing shows the progress bar again, so after the first page finishes it stays gone
            // for later navigations.
            progressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the WebView is hidden here; the progress bar keeps whatever visibility it
            // already has.
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When title is null, string concatenation turns it into "null", so the logged screen name
        // becomes "null WebView".
        MyApp.logScreenView(WebViewFragment.class, title + " WebView", context);
    }

    @Override
    public void initContent() {

    }
}
