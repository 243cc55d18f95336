/*
 * Shows a dialog that cannot be dismissed except through OK. OK starts SplashActivity as the root
 * of a fresh task and then finishes this activity.
 */
package com.lannoza.util;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoza.activity.SplashActivity;

/** Shown when the remote config changes while the app runs: the app starts again with it. */
public class DialogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the dialog is not cancelable, back presses and taps outside do nothing, so OK is
        // the only way out.
        new AlertDialog.Builder(this)
                .setTitle("App updated")
                .setMessage("New settings are available. The app will restart to use them.")
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    // NEW_TASK together with CLEAR_TASK removes every activity already in the
                    // task, so the app starts over from SplashActivity with nothing left
                    // underneath it.
                    startActivity(new Intent(this, SplashActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    finish();
                })
                .show();
    }
}
