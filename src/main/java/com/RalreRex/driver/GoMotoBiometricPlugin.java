/*
 * Exposes device biometric checks to the web layer as a Capacitor plugin. isAvailable only reports
 * whether the allowed authenticators can be used. authenticate repeats that check, builds a
 * prompt, and settles the call later from the prompt callbacks. Both methods use authenticators(),
 * so the check and the prompt always agree on the same set.
 */
package com.RalreRex.driver;

import android.os.Build;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.concurrent.Executor;

@CapacitorPlugin(name = "GoMotoBiometric")
public class GoMotoBiometricPlugin extends Plugin {
    /**
     * Picks the authenticator flags. For example, on API 29 it returns only BIOMETRIC_STRONG, and
     * on API 30 or later it returns BIOMETRIC_STRONG | DEVICE_CREDENTIAL.
     */
    private int authenticators() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return BiometricManager.Authenticators.BIOMETRIC_STRONG
                    | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
        }
        return BiometricManager.Authenticators.BIOMETRIC_STRONG;
    }

    @PluginMethod
    public void isAvailable(PluginCall call) {
        BiometricManager manager = BiometricManager.from(getContext());
        int status = manager.canAuthenticate(authenticators());
        JSObject ret = new JSObject();
        // Never rejects: available is true only for BIOMETRIC_SUCCESS, and the raw canAuthenticate
        // status is passed back so the caller can tell why not.
        ret.put("available", status == BiometricManager.BIOMETRIC_SUCCESS);
        ret.put("code", status);
        call.resolve(ret);
    }

    @PluginMethod
    public void authenticate(PluginCall call) {
        BiometricManager manager = BiometricManager.from(getContext());
        int status = manager.canAuthenticate(authenticators());
        // Fails fast before any prompt is built, with the status number as the error code.
        if (status != BiometricManager.BIOMETRIC_SUCCESS) {
            call.reject("BIOMETRIC_UNAVAILABLE", String.valueOf(status));
            return;
        }

        if (!(getActivity() instanceof FragmentActivity)) {
            call.reject("La actividad Android no soporta autenticacion biometrica", "INVALID_ACTIVITY");
            return;
        }

        FragmentActivity activity = getActivity();
        // The prompt callbacks below are delivered on the main thread.
        Executor executor = ContextCompat.getMainExecutor(getContext());
        BiometricPrompt prompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                JSObject ret = new JSObject();
                ret.put("verified", true);
                call.resolve(ret);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Terminal outcome, including user cancel: the call is rejected with the system
                // message, or AUTH_ERROR when there is none, and the error number as code.
                call.reject(errString != null ? errString.toString() : "AUTH_ERROR", String.valueOf(errorCode));
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected attempt does not close the prompt, so the call stays pending and only
                // an event is sent.
                notifyListeners("biometricFailed", new JSObject());
            }
        });

        String title = call.getString("title", "Huella requerida");
        String subtitle = call.getString("subtitle", "Confirma tu identidad");
        String description = call.getString("description", "Usa la seguridad de tu celular para ingresar");

        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setDescription(description)
                .setAllowedAuthenticators(authenticators());
        // Without DEVICE_CREDENTIAL, the library's builder requires negative button text, and
        // build() throws if it is missing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            builder.setNegativeButtonText("Cancelar");
        }
        BiometricPrompt.PromptInfo promptInfo = builder.build();

        activity.runOnUiThread(() -> prompt.authenticate(promptInfo));
    }
}
