/*
 * Shows a contest screen that only inflates its layout and adds no behaviour of its own.
 */
package com.lannoza.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoza.R;

public class FiferContestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fifer_contest);
    }
}
