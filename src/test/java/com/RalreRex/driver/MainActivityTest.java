/*
 * Launches MainActivity under Robolectric and checks that startup loads the local page and
 * registers the biometric plugin with the bridge. The static start helper is shared with the
 * plugin tests, so every test boots the app the same way.
 */
package com.RalreRex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.getcapacitor.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Starts the app as the launcher does, on a device whose system WebView Capacitor accepts. */
    static MainActivity start() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120.0.0.0";
        // Reports a present system WebView package with a version number, which the bridge checks
        // while the activity is being created.
        ShadowWebView.setCurrentWebViewPackage(webView);
        // setup() takes the activity through create, start and resume, so the bridge and its
        // WebView exist once it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsTheLocalPageWithTheBiometricPlugin() {
        Bridge bridge = start().getBridge();
        String page = shadowOf(bridge.getWebView()).getLastLoadedUrl();
        Object plugin = bridge.getPlugin("GoMotoBiometric").getInstance();
        System.out.println("Started: the WebView loaded " + page + "; GoMotoBiometric is " + plugin.getClass().getName());
        assertEquals("https://localhost", page);
        assertTrue(plugin instanceof GoMotoBiometricPlugin);
    }
}
