package com.RalreRex.driver;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the bridge set up there includes this plugin.
        registerPlugin(GoMotoBiometricPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
