/*
 * Tests MainActivity's alert cards against the local HTTPS back end, starting from a saved
 * "Tarjetas" session. Before each test the activity is built, the test waits for the adapter, then
 * scrolls to the second card and keeps its ViewHolder. responder drives that holder's spinner,
 * observations and button the same way the table tests drive a row, so both views are checked
 * against the same portal URLs.
 */
package com.calvozo.mks_elglobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends PruebaConBackend {
    MainActivity activity;
    RecyclerView lista;
    RecyclerViewAdaptador.ViewHolder tarjeta;

    @Before
    public void abrir() throws Exception {
        sesion("Tarjetas");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        lista = activity.findViewById(R.id.id_rv_listaAlertas);
        esperar(() -> lista.getAdapter() != null);
        // The user's second alert, 102
        lista.scrollToPosition(1);
        esperar(() -> lista.findViewHolderForAdapterPosition(1) != null);
        tarjeta = (RecyclerViewAdaptador.ViewHolder) lista.findViewHolderForAdapterPosition(1);
    }

    private Intent responder(int causa, String observaciones) throws Exception {
        tarjeta.spnr_causa.setSelection(causa);
        // Lets the posted selection callback run before the text is set; otherwise elegirCausa
        // could clear the observations afterwards.
        esperar(() -> true);
        tarjeta.et_observaciones.setText(observaciones);
        tarjeta.btn_respuesta.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void muestraUnaTarjetaPorAlerta() {
        assertEquals(6, lista.getAdapter().getItemCount());
        assertEquals(" 6", ((TextView) activity.findViewById(R.id.id_alertasTotales)).getText().toString());
        assertEquals("CONSUMO COLABORADORES", tarjeta.tv_motivo.getText().toString());
        assertEquals("$210.50", tarjeta.tv_pesos.getText().toString());
        // The string array for CONSUMO COLABORADORES has 4 entries, the prompt included.
        assertEquals(4, tarjeta.spnr_causa.getAdapter().getCount());
    }

    @Test
    public void guardarRespuestaAbreElPortal() throws Exception {
        assertNull(responder(0, ""));
        assertEquals("Selecciona una causa", ShadowToast.getTextOfLatestToast());

        Intent intent = responder(1, "");
        assertEquals(AlertaTablaTest.PORTAL + "Consumo%20no%20autorizado&observaciones=", intent.getStringExtra("EXTRA_URL"));
        assertEquals("Tarjetas", intent.getStringExtra("ORIGEN_URL"));
        WebViewPortalResps portal = Robolectric.buildActivity(WebViewPortalResps.class, intent).setup().get();
        portal.onBackPressed();
        // ORIGEN_URL "Tarjetas" returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void extraordinarioPideObservaciones() throws Exception {
        assertNull(responder(3, ""));
        // Choosing "Extraordinario" enables the field through elegirCausa.
        assertTrue(tarjeta.et_observaciones.isEnabled());
        assertEquals("Ingresa observaciones", ShadowToast.getTextOfLatestToast());
        Intent intent = responder(3, "Caja rota & golpe=1");
        assertEquals(AlertaTablaTest.PORTAL + "Extraordinario&observaciones=Caja%20rota%20%26%20golpe%3D1", intent.getStringExtra("EXTRA_URL"));
    }

    @Test
    public void cerrarSesionAbreElLogin() {
        shadowOf(activity).clickMenuItem(R.id.id_menu_cerrarSesion);
        assertNull(prefs().getString("pass", null));
        assertEquals(InicioSesion.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
