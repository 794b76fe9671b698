/*
 * Shared base of the activity tests. backend starts the server once per test class, prefs opens
 * the same "Preferencias" store the app uses, and sesion writes the keys a successful login leaves
 * there, so an activity opens as logged in. esperar and siguiente poll the main looper until an
 * asynchronous result is visible.
 */
package com.calvozo.mks_elglobo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import backend.ServidorBackend;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/** Starts the back-end stand-in of stubs/ and waits for Volley's answers on the main looper. */
abstract class PruebaConBackend {
    static final String CORREO = "gerente.centro@elglobo.example";

    @BeforeClass
    public static void backend() throws Exception {
        // iniciar returns at once when the server is already running, so every test class shares
        // one server.
        ServidorBackend.iniciar();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    static void sesion(String visual) {
        // An empty "pass" is what marks a saved session.
        prefs().edit().putString("email", CORREO).putString("pass", "").putString("visual", visual)
                .putString("nombre", "Carlos Ruiz").putString("nivel", "2").commit();
    }

    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Idles first so a condition already met after pending tasks costs no sleep.
        shadowOf(Looper.getMainLooper()).idle();
        // At most 400 rounds of 25 ms, about 10 s, after which it returns without failing and
        // leaves the caller's assertions to report it.
        for (int i = 0; i < 400 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Intent siguiente(Activity activity) throws InterruptedException {
        // peek leaves the intent queued so getNextStartedActivity can still take it.
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
