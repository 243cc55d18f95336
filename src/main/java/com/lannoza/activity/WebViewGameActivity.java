/*
 * Opens the game's web page in a WebView with JavaScript and DOM storage on, passing the contest
 * and the signed-in user as query parameters.
 */
package com.lannoza.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannoza.R;
import com.lannoza.model.Game;
import com.lannoza.session.BaseActivity;

/** A game played as a web page (game type "webview"): the game's page for the contest ("con_id") and the user. */
public class WebViewGameActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_game);
        Game game = (Game) getIntent().getSerializableExtra("gameData");
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links and redirects inside this WebView instead of handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        // Uri.Builder encodes each value and adds con_id, user_id and token_no after any query the
        // base URL already has.
        webView.loadUrl(Uri.parse(game.getBaseUrl()).buildUpon()
                .appendQueryParameter("con_id", getIntent().getStringExtra("con_id"))
                .appendQueryParameter("user_id", prefs.getUser().getUserId())
                .appendQueryParameter("token_no", prefs.getUser().getTokenNo())
                .build().toString());
    }
}
