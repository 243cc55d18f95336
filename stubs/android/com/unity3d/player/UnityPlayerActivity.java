// Stand-in for Unity's player activity (com.unity3d.player, Unity as a Library): it receives the launch extras ("userData") and returns.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
