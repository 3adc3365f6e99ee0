package com.garvonia.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.garvonia.lib.SDKAgent;

/**
 * The example game's screen: it hands its lifecycle to the SDK the way a game does.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        SDKAgent.setDebug(true);
        SDKAgent.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        SDKAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SDKAgent.onDestroy(this);
        super.onDestroy();
    }
}
