/*
 * Tests AlertaTabla against the local HTTPS back end, starting from a saved "Tabla" session.
 * Before each test the activity is built and the test waits until rows past the header have
 * arrived. responder drives one row's cause spinner, observations field and button, and returns
 * the activity that was started, if any. The tests cover the row contents and the access log, the
 * validation toasts and the portal URL with the return from the portal, a load of more than two
 * hundred alerts, and the two session menu entries.
 */
package com.calvozo.mks_elglobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import backend.ServidorBackend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertaTablaTest extends PruebaConBackend {
    /**
     * The expected portal URL for alert 102 of CORREO, up to "causa=". Tests append the encoded
     * cause and observations, and MainActivityTest reuses it. The email's "@" is sent as %40 and
     * spaces as %20.
     */
    static final String PORTAL = "https://alertas-portal.example//Portal_Elg/index.php?folio_alerta=102&correo="
            + "gerente.centro%40elglobo.example&motivo=CONSUMO%20COLABORADORES&causa=";
    AlertaTabla activity;
    TableLayout tabla;
    TableRow fila;

    @Before
    public void abrir() throws Exception {
        sesion("Tabla");
        activity = Robolectric.buildActivity(AlertaTabla.class).setup().get();
        tabla = activity.findViewById(R.id.id_tableLayout);
        // Rows arrive asynchronously, and more than one child means at least one alert row past
        // the header.
        esperar(() -> tabla.getChildCount() > 1);
        // Child 0 is the header; child 2 is the user's second alert, 102
        fila = (TableRow) tabla.getChildAt(2);
    }

    /**
     * In the row, column 6 is the cause spinner, column 7 the observations and column 8 the
     * button. Returns null when the click started no activity.
     */
    private Intent responder(int causa, String observaciones) throws Exception {
        ((Spinner) fila.getChildAt(6)).setSelection(causa);
        // Only idles the main looper once, so the pending selection callback runs before the text
        // is typed and cannot clear it afterwards.
        esperar(() -> true);
        ((EditText) fila.getChildAt(7)).setText(observaciones);
        fila.getChildAt(8).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void muestraLasAlertasDelUsuarioYRegistraElAcceso() throws Exception {
        // The header plus the user's 6 alerts.
        assertEquals(7, tabla.getChildCount());
        assertEquals("Aertas totales: 6", ((TextView) activity.findViewById(R.id.id_alertasTotales)).getText().toString());
        assertEquals("  Carlos Ruiz", ((TextView) activity.findViewById(R.id.id_nombreUsuario)).getText().toString());
        assertEquals("CONSUMO COLABORADORES", ((TextView) fila.getChildAt(1)).getText().toString());
        assertEquals("$210.50", ((TextView) fila.getChildAt(5)).getText().toString());
        // The access is recorded on the server's thread, so the test waits for it before
        // asserting.
        esperar(() -> ServidorBackend.accesos.stream().anyMatch(a -> a.startsWith(CORREO + " ")));
        assertTrue(ServidorBackend.accesos.stream().anyMatch(a -> a.startsWith(CORREO + " ")));
    }

    @Test
    public void guardarRespuestaAbreElPortalConLaCausa() throws Exception {
        // Entry 0 is the prompt, so nothing starts and a toast asks for a cause.
        assertNull(responder(0, ""));
        assertEquals("Selecciona una causa", ShadowToast.getTextOfLatestToast());

        Intent intent = responder(1, "");
        assertEquals(WebViewPortalResps.class.getName(), intent.getComponent().getClassName());
        // Entry 1 for this reason is "Consumo no autorizado", and its spaces are encoded as %20.
        assertEquals(PORTAL + "Consumo%20no%20autorizado&observaciones=", intent.getStringExtra("EXTRA_URL"));
        assertEquals("Tabla", intent.getStringExtra("ORIGEN_URL"));
        WebViewPortalResps portal = Robolectric.buildActivity(WebViewPortalResps.class, intent).setup().get();
        assertEquals(intent.getStringExtra("EXTRA_URL"), shadowOf(portal.webView).getLastLoadedUrl());
        // ORIGEN_URL "Tabla" sends back to AlertaTabla.
        portal.onBackPressed();
        assertEquals(AlertaTabla.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void extraordinarioPideObservaciones() throws Exception {
        // Entry 3 is "Extraordinario": an empty text is refused, and the second try shows that "&"
        // and "=" are encoded in the observations.
        assertNull(responder(3, ""));
        assertEquals("Ingresa observaciones", ShadowToast.getTextOfLatestToast());
        Intent intent = responder(3, "Caja rota & golpe=1");
        assertEquals(PORTAL + "Extraordinario&observaciones=Caja%20rota%20%26%20golpe%3D1", intent.getStringExtra("EXTRA_URL"));
    }

    @Test
    public void masDeDoscientasAlertasLlenanLaTabla() throws Exception {
        List<String[]> extra = new ArrayList<>();
        for (int i = 0; i < 201; i++)
            extra.add(new String[] {"alerta", "9" + i, "masivo@elglobo.example", "Lunes", "2024-05-06", "Centro", "CALIDAD", "1", "10.00"});
        ServidorBackend.alertas.addAll(extra);
        try {
            prefs().edit().putString("email", "masivo@elglobo.example").commit();
            AlertaTabla masiva = Robolectric.buildActivity(AlertaTabla.class).setup().get();
            TableLayout filas = masiva.findViewById(R.id.id_tableLayout);
            esperar(() -> filas.getChildCount() > 201);
            // 201 rows plus the header.
            assertEquals(202, filas.getChildCount());
        } finally {
            // Removed even on failure, so the other tests still see the original 6 alerts.
            ServidorBackend.alertas.removeAll(extra);
        }
    }

    @Test
    public void menuCierraSesionYOlvidaDatos() throws Exception {
        // Logging out drops only "pass" and keeps the email. The login screen then stays open with
        // the email filled in instead of jumping to a saved view.
        shadowOf(activity).clickMenuItem(R.id.id_menu_cerrarSesion);
        assertNull(prefs().getString("pass", null));
        assertEquals(CORREO, prefs().getString("email", null));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InicioSesion.class.getName(), intent.getComponent().getClassName());
        InicioSesion login = Robolectric.buildActivity(InicioSesion.class, intent).setup().get();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(CORREO, ((EditText) login.findViewById(R.id.editTextCorreo)).getText().toString());

        // Forgetting data empties the whole preference store.
        shadowOf(activity).clickMenuItem(R.id.id_menu_olvidarDatos);
        assertTrue(prefs().getAll().isEmpty());
    }
}
