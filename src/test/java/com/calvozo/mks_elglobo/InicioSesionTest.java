/*
 * Tests the login screen against the local HTTPS back end. ingresar builds a fresh InicioSesion,
 * fills in email and password, optionally checks a view radio button, and clicks the login button.
 * The tests then check which activity starts and what the preference store holds, the toasts for a
 * rejected login, for invalid fields and for a stopped server, the direct jump when a session is
 * already saved, and the help button.
 */
package com.calvozo.mks_elglobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import backend.ServidorBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InicioSesionTest extends PruebaConBackend {

    /**
     * vista 0 leaves both view radio buttons unchecked.
     */
    private InicioSesion ingresar(String correo, String contrasenia, int vista) {
        InicioSesion activity = Robolectric.buildActivity(InicioSesion.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextCorreo)).setText(correo);
        ((EditText) activity.findViewById(R.id.editTextContrasenia)).setText(contrasenia);
        if (vista != 0)
            ((RadioButton) activity.findViewById(vista)).setChecked(true);
        activity.findViewById(R.id.btnIngresar).performClick();
        return activity;
    }

    @Test
    public void ingresarAbreLaVistaElegidaYGuardaLaSesion() throws Exception {
        // siguiente waits because the login answer comes back asynchronously.
        Intent tabla = siguiente(ingresar(CORREO, "centro123", R.id.id_visualizarTabla));
        assertEquals(AlertaTabla.class.getName(), tabla.getComponent().getClassName());
        assertEquals(CORREO, prefs().getString("email", null));
        // The password is not kept; "pass" only marks the session
        assertEquals("", prefs().getString("pass", null));
        assertEquals("Tabla", prefs().getString("visual", null));
        assertEquals("Carlos Ruiz", prefs().getString("nombre", null));
        assertEquals("2", prefs().getString("nivel", null));

        // Without clearing, the new InicioSesion would see the saved session and jump straight to
        // the Tabla view before the second login.
        prefs().edit().clear().commit();
        Intent tarjetas = siguiente(ingresar(CORREO, "centro123", R.id.id_visualizarTarjeta));
        assertEquals(MainActivity.class.getName(), tarjetas.getComponent().getClassName());
        assertEquals("Tarjetas", prefs().getString("visual", null));
    }

    @Test
    public void loginRechazadoNoAbreNada() throws Exception {
        // A wrong password for a known email.
        InicioSesion activity = ingresar(CORREO, "otra", R.id.id_visualizarTabla);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Loggeo inválido", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(prefs().getString("email", null));
    }

    @Test
    public void camposInvalidosNoEnvianPeticion() throws Exception {
        // Each of the three calls breaks one rule (email without a domain, no view chosen, empty
        // password) and is refused before any request.
        ingresar("gerente.centro", "centro123", R.id.id_visualizarTabla);
        assertEquals("Correo inválido", ShadowToast.getTextOfLatestToast());
        ingresar(CORREO, "centro123", 0);
        assertEquals("Selecciona la visualización", ShadowToast.getTextOfLatestToast());
        InicioSesion activity = ingresar(CORREO, "", R.id.id_visualizarTabla);
        assertEquals("Ingresa contraseña", ShadowToast.getTextOfLatestToast());
        // A request would come back "Loggeo inválido" within this wait
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // One toast per call; a request sent anyway would have added a fourth.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backendCaidoMuestraElError() throws Exception {
        // Stopping the server makes the request fail. The finally block restarts it because every
        // test class shares the one static server.
        ServidorBackend.detener();
        try {
            ingresar(CORREO, "centro123", R.id.id_visualizarTabla);
            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fail to get response = "));
        } finally {
            ServidorBackend.iniciar();
        }
    }

    @Test
    public void sesionGuardadaAbreLaVistaGuardada() throws Exception {
        sesion("Tarjetas");
        InicioSesion activity = Robolectric.buildActivity(InicioSesion.class).setup().get();
        // The saved "Tarjetas" view opens at launch without any click.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ayudaMuestraElManual() throws Exception {
        InicioSesion activity = Robolectric.buildActivity(InicioSesion.class).setup().get();
        activity.findViewById(R.id.btnAyuda).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewManual.class.getName(), intent.getComponent().getClassName());
        WebViewManual manual = Robolectric.buildActivity(WebViewManual.class, intent).setup().get();
        assertEquals("file:///android_asset/manual.html", shadowOf(manual.webView).getLastLoadedUrl());
        // Opening the asset throws if manual.html is not packaged.
        manual.getAssets().open("manual.html").close();
    }
}
