/*
 * Drives the GoMotoBiometric plugin end to end through the app's real Capacitor bridge: each test
 * posts a JSON message to the WebView's "androidBridge" interface, drains the loopers, and reads
 * the plugin's reply back out of the last script the bridge evaluated. Robolectric's
 * BiometricManager shadow decides whether biometrics count as usable, and its BiometricPrompt
 * shadow shows, passes, fails or errors the prompt. The prompt helpers share callbackId "2", so a
 * prompt opened by assertPromptShows or call is the one that assertVerifiedOnSuccess later expects
 * to be resolved.
 */
package com.RalreRex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.webkit.WebView;

import com.getcapacitor.MessageHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

/** Calls the plugin as the page's JavaScript does; Robolectric's biometric shadows stand in for the sensor. */
@RunWith(RobolectricTestRunner.class)
public class GoMotoBiometricPluginTest {
    private MainActivity activity;
    private WebView webView;

    @Before
    public void startApp() {
        // Each test gets a freshly launched activity, so no bridge state or pending call carries
        // over between tests.
        activity = MainActivityTest.start();
        webView = activity.getBridge().getWebView();
        // Biometrics start as usable; tests of the unavailable path turn this off before making
        // any call.
        canAuthenticate(true);
    }

    private void canAuthenticate(boolean can) {
        // The shadow of the app's own system BiometricManager is changed, which is the same
        // service instance the plugin queries.
        ShadowBiometricManager sensor = Shadow.extract(activity.getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(can);
    }

    /** Posts the bridge message of a plugin call and returns the last answer that the bridge sent to the page. */
    private JSONObject call(String callbackId, String method, String options) throws Exception {
        MessageHandler androidBridge = (MessageHandler) shadowOf(webView).getJavascriptInterface("androidBridge");
        // Options are inserted as raw JSON while callbackId and method are quoted without
        // escaping, so callers must pass plain identifiers and a valid JSON object.
        androidBridge.postMessage("{\"callbackId\":\"" + callbackId + "\",\"pluginId\":\"GoMotoBiometric\",\"methodName\":\""
                + method + "\",\"options\":" + options + "}");
        // The reply is read right after posting, so a call that waits on the prompt returns
        // whatever the bridge last sent, not its own answer.
        return answer();
    }

    private JSONObject answer() throws Exception {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // Idling the main looper last runs replies that background loopers posted back to it while
        // they were being drained.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Keeps the text between the first '(' and the last ')', so a script of the form
        // f({"a":1}) yields {"a":1}; null means the bridge has evaluated nothing yet.
        return js == null ? null : new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    private void assertPromptShows(String options, String title, String subtitle, String description) throws Exception {
        call("2", "authenticate", options);
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        assertEquals(title, prompt.getTitle().toString());
        assertEquals(subtitle, prompt.getSubtitle().toString());
        assertEquals(description, prompt.getDescription().toString());
    }

    private void assertVerifiedOnSuccess() throws Exception {
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        JSONObject result = answer();
        assertEquals("2", result.getString("callbackId"));
        assertTrue(result.getJSONObject("data").getBoolean("verified"));
    }

    @Test
    public void isAvailableWhenBiometricsCanBeUsed() throws Exception {
        JSONObject data = call("1", "isAvailable", "{}").getJSONObject("data");
        assertTrue(data.getBoolean("available"));
        assertEquals(0, data.getInt("code"));
    }

    @Test
    public void isAvailableGivesTheStatusWhenBiometricsCannotBeUsed() throws Exception {
        canAuthenticate(false);
        JSONObject data = call("1", "isAvailable", "{}").getJSONObject("data");
        assertFalse(data.getBoolean("available"));
        assertEquals(BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE, data.getInt("code"));
    }

    @Test
    public void authenticateShowsTheGivenTextsAndResolvesVerified() throws Exception {
        assertPromptShows("{\"title\":\"Entrar\",\"subtitle\":\"Turno\",\"description\":\"Toca el sensor\"}",
                "Entrar", "Turno", "Toca el sensor");
        assertVerifiedOnSuccess();
    }

    @Test
    public void authenticateShowsTheDefaultTexts() throws Exception {
        assertPromptShows("{}", "Huella requerida", "Confirma tu identidad", "Usa la seguridad de tu celular para ingresar");
    }

    @Test
    public void authenticateRejectsAnErrorWithItsMessageAndCode() throws Exception {
        call("2", "authenticate", "{}");
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Demasiados intentos");
        JSONObject result = answer();
        assertFalse(result.getBoolean("success"));
        assertEquals("Demasiados intentos", result.getJSONObject("error").getString("message"));
        // The error code reaches the page as a string, here the lockout constant 7.
        assertEquals("7", result.getJSONObject("error").getString("code"));
    }

    @Test
    public void aRejectedFingerprintNotifiesTheListenerAndLeavesTheCallPending() throws Exception {
        // Registers a listener under its own callbackId so its events can be told apart from the
        // authenticate reply.
        call("listener", "addListener", "{\"eventName\":\"biometricFailed\"}");
        call("2", "authenticate", "{}");
        ShadowBiometricPrompt.failCurrentSessionOnce();
        // The failed attempt answers the listener and not call "2", and the later success shows
        // that call was still open.
        assertEquals("listener", answer().getString("callbackId"));

        assertVerifiedOnSuccess();
    }

    @Test
    public void authenticateRejectsWithTheStatusWhenBiometricsCannotBeUsed() throws Exception {
        canAuthenticate(false);
        JSONObject error = call("2", "authenticate", "{}").getJSONObject("error");
        assertEquals("BIOMETRIC_UNAVAILABLE", error.getString("message"));
        assertEquals(String.valueOf(BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE), error.getString("code"));
        // When biometrics are unusable, the call is rejected at once and no prompt is ever shown.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
    }
}
