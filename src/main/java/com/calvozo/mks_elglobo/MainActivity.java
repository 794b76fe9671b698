/*
 * Shows the logged-in user's alert list as cards. On creation it reads email and name from the
 * "Preferencias" shared preferences written at login, starts OneSignal and tags the device with
 * that email, then POSTs email and level to the alerts endpoint. The JSON array it gets back
 * becomes AlertaTarjeta items shown through RecyclerViewAdaptador, and the total is written to a
 * counter view. The options menu returns to InicioSesion, either keeping or wiping the saved
 * preferences.
 */
package com.calvozo.mks_elglobo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private SharedPreferences sharedPrefs;
    private RequestQueue requestQueue;
    private RecyclerView recyclerViewAlerta;
    private RecyclerViewAdaptador adaptadorAlerta;
    /**
     * Only correo and nivelUsuario are set here, inside getParams; the other fields are not
     * written in this class.
     */
    String folioalerta, correo, dia, fecha, sucursal, motivo, piezas, pesos, nivelUsuario;
    private TextView usuario;
    JSONArray informacion = new JSONArray();
    RecyclerViewAdaptador adapter;

    private static final String URL_ALERTAS = "https://api.example/mks-el-globo/apis-app/read/alertas-tabla.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPrefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
        String loginCorreo = sharedPrefs.getString("email", null);
        String loginNombre = sharedPrefs.getString("nombre", null);
        // Inicializar OneSignal y etiquetar al usuario con su correo
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        // Tagging the device with the login email lets OneSignal aim notifications at this user by
        // that tag.
        OneSignal.sendTag("email", loginCorreo);

        TextView nombreUsuario = findViewById(R.id.id_nombreUsuario);
        // The name is shown after two leading spaces; if no name is saved, the text reads "
        // null".
        String nombre = "  " + loginNombre;
        nombreUsuario.setText(nombre);

        recyclerViewAlerta = findViewById(R.id.id_rv_listaAlertas);
        recyclerViewAlerta.setLayoutManager(new LinearLayoutManager(this));
        requestQueue = Volley.newRequestQueue(this);
        try {
            jsonArrayRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Wiping all preferences first means that after the return to InicioSesion there is no
            // email or view choice to refill.
            case R.id.id_menu_olvidarDatos:
                olvidarDatos();
                cerrarSesion();
                return true;
            case R.id.id_menu_cerrarSesion:
                cerrarSesion();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Removing only "pass" is enough to end the session, because InicioSesion.validarSesion needs
     * both "email" and "pass"; the saved email and view stay to refill the login form.
     */
    private void cerrarSesion() {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove("pass").apply();
        editor.commit();

        Intent intent = new Intent(this, InicioSesion.class);
        // Starting the login screen in a cleared task drops this activity from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    private void olvidarDatos() {
        sharedPrefs.edit().clear().apply();
    }

    /**
     * The server is expected to reply with a JSON array of alert objects; anything else lands in
     * the catch and only shows a toast.
     */
    private void jsonArrayRequest() throws JSONException {
        requestQueue.add(new StringRequest(Request.Method.POST, URL_ALERTAS, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        TextView numAlertaTextView = findViewById(R.id.id_alertasTotales);
                        List<AlertaTarjeta> alertaTarjetas = new ArrayList<>();
                        try {
                            informacion = new JSONArray(response);
                            int totalAlertas = 0;
                            // Each object must carry DIASEM, FECHA, SUCURSAL, VARIABLE, CANTIDAD,
                            // PESOS and ID; a missing key throws and aborts the whole list,
                            // leaving the adapter unset.
                            for (int i = 0; i < informacion.length(); i++) {
                                JSONObject jsonObject = informacion.getJSONObject(i);
                                alertaTarjetas.add(new AlertaTarjeta(jsonObject.getString("DIASEM"), jsonObject.getString("FECHA"), jsonObject.getString("SUCURSAL"),
                                        jsonObject.getString("VARIABLE"), jsonObject.getString("CANTIDAD"),
                                        jsonObject.getString("PESOS"), "Elije causa:", "", jsonObject.getString("ID"), ""));
                                totalAlertas++;
                                // The counter is rewritten on every item, so after 3 objects it
                                // reads " 3"; an empty array never touches it.
                                numAlertaTextView.setText(" " + totalAlertas);
                            }
                            adaptadorAlerta = new RecyclerViewAdaptador(MainActivity.this, alertaTarjetas);
                            recyclerViewAlerta.setAdapter(adaptadorAlerta);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, "Fail to get response = " + e, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "Fail to get response = " + error, Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        correo = sharedPrefs.getString("email", null);
                        nivelUsuario = sharedPrefs.getString("nivel", null);
                        params.put("correo", correo);
                        params.put("nivelUsuario", nivelUsuario);
                        return params;
                    }
                }
        );
    }
}
