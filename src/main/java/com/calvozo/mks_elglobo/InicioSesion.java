/*
 * Logs a user in and remembers the session in the "Preferencias" shared preferences. On start it
 * refills the form from saved values; if a saved session exists it opens the saved view at once.
 * On "Ingresar" it checks the email, the password and the view choice, then POSTs the credentials
 * with Volley. When the server accepts, it saves email, name, level and chosen view, then opens
 * either AlertaTabla or MainActivity, passing the user data as Intent extras. MainActivity reads
 * the same preference keys and removes "pass" on logout.
 */
package com.calvozo.mks_elglobo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InicioSesion extends AppCompatActivity {
    EditText editTextCorreo, editTextContrasenia;
    Button btnIngresar, btnAyuda;
    RequestQueue requestQueue;
    JSONArray clientes = new JSONArray();
    /**
     * correo and password are refilled each time a request body is built; nombreUsuario,
     * nivelUsuario and bandera hold the last login response.
     */
    String correo, password, nombreUsuario, nivelUsuario, idProspectador, bandera;
    private SharedPreferences sharedPrefs;
    RadioButton rbtn_Tabla, rbtn_Tarjetas;
    private static final String URL_LOGIN = "https://api.example/mks-el-globo/apis-app/read/login.php";

    /**
     * These strings are used only as Intent extra keys, so a receiving activity must read its
     * extras with these same constants.
     */
    public static String inicioSesion_correoUsuario = "¡Correo del usuario!";
    public static String inicioSesion_nombreUsuario = "¡Nombre del usuario!";
    public static String inicioSesion_nivelUsuario = "¡Nivel del usuario!";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio_sesion);

        // Views must be bound and sharedPrefs set before the next two calls, because both read
        // preferences and write into the views.
        bindUI();
        sharedPrefs = getSharedPreferences("Preferencias", MODE_PRIVATE);
        ponerCredencialesSiExisten(); //Si existen las credenciales, las ponemos automáticamente
        // Runs after the form is refilled, so if no session is found the user sees the saved email
        // and view choice.
        validarSesion(); //Si existe sesión, lo mandamos al menú
        requestQueue = Volley.newRequestQueue(this);

        //Mandar al WebView-Manual
        btnAyuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InicioSesion.this,WebViewManual.class);
                startActivity(intent);
            }
        });

        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The && chain stops at the first failed check, so only one error toast shows
                    // per tap and no request is sent unless all three pass.
                    if (login(editTextCorreo.getText().toString()) && loginPass(editTextContrasenia.getText().toString()) && validarRadioBtns())
                        jsonArrayRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
    /**
     * Sends the form fields as POST parameters and handles the reply on the main thread; the reply
     * must be a JSON object with NOMBRE, NIVEL and BANDERA, or the catch below shows a toast
     * instead of navigating.
     */
    private void jsonArrayRequest() throws JSONException {
        requestQueue.add(new StringRequest(Request.Method.POST, URL_LOGIN, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            nombreUsuario = jsonObject.getString("NOMBRE");
                            nivelUsuario = jsonObject.getString("NIVEL");
                            bandera = jsonObject.getString("BANDERA");

                            // Only the text "1" counts as an accepted login; any other BANDERA
                            // value shows the invalid-login toast and stores nothing.
                            if (bandera.equals("1"))
                            {

                                String correo = editTextCorreo.getText().toString();
                                String contrasenia = editTextContrasenia.getText().toString();

                                rbtn_Tabla = findViewById(R.id.id_visualizarTabla);
                                rbtn_Tarjetas = findViewById(R.id.id_visualizarTarjeta);
                                // Preguntar qué RadioButton está seleccionado
                                if (rbtn_Tabla.isChecked() == true) {
                                    prefsGuardadas(correo, contrasenia, "Tabla", nombreUsuario, nivelUsuario);
                                    irA_Tabla(nombreUsuario, nivelUsuario);
                                } else if (rbtn_Tarjetas.isChecked() == true) {
                                    prefsGuardadas(correo, contrasenia, "Tarjetas", nombreUsuario, nivelUsuario);
                                    irAlMain(nombreUsuario, nivelUsuario);
                                } else {
                                    Toast.makeText(InicioSesion.this, "Loggeo inválido", Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(InicioSesion.this, "Loggeo inválido", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(InicioSesion.this, "Fail to get response = " + e, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(InicioSesion.this, "Fail to get response = " + error, Toast.LENGTH_SHORT).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Credenciales tomadas de los campos de texto
                        Map<String, String> params = new HashMap<String, String>();
                        correo = editTextCorreo.getText().toString();
                        password = editTextContrasenia.getText().toString();
                        params.put("correo", correo);
                        params.put("password", password);
                        return params;
                    }
                }
        );
    }

    private void bindUI() {
        editTextCorreo = findViewById(R.id.editTextCorreo);
        editTextContrasenia = findViewById(R.id.editTextContrasenia);
        rbtn_Tabla = findViewById(R.id.id_visualizarTabla);
        rbtn_Tarjetas = findViewById(R.id.id_visualizarTarjeta);
        btnIngresar = findViewById(R.id.btnIngresar);
        btnAyuda = findViewById(R.id.btnAyuda);
    }

    /**
     * Writes the keys that validarSesion and MainActivity read later: "email", "pass", "visual",
     * "nombre" and "nivel".
     */
    private void prefsGuardadas(String correo, String contrasenia, String visual, String nombre, String nivel) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("email", correo);
        editor.putString("pass", ""); //Solo marca la sesión: la contraseña no se guarda
        editor.putString("visual", visual);
        editor.putString("nombre", nombre);
        editor.putString("nivel", nivel);
        editor.commit();
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue keeps queued requests from being processed after the activity is
        // gone.
        requestQueue.stop();
    }

    private boolean login(String correo) {
        if (!validarCorreo(correo)) {
            Toast.makeText(this, "Correo inválido", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean loginPass(String contrasenia) {
        if (!validarContrasenia(contrasenia)) {
            Toast.makeText(this, "Ingresa contraseña", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean validarCorreo(String email) {
        // The whole text must match the Android email pattern; an empty or null field is rejected
        // first.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private boolean validarContrasenia(String password) {
        return !TextUtils.isEmpty(password);
    }

    private boolean validarRadioBtns() {
        if ((!rbtn_Tabla.isChecked()) && (!rbtn_Tarjetas.isChecked())) {
            Toast.makeText(this, "Selecciona la visualización", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fills only the keys that hold text, so on a first launch, with nothing saved, the form stays
     * blank.
     */
    private void ponerCredencialesSiExisten() {
        //Si existen datos guardados ponerlos en los editText
        String loginCorreo = obtenerCorreoPrefsUsuario();
        String loginContrasenia = obtenerPassPrefsUsuario();
        String loginVisual = obtenerVisualPrefsUsuario();

        if (!TextUtils.isEmpty(loginCorreo))
            editTextCorreo.setText(loginCorreo);
        if (!TextUtils.isEmpty(loginContrasenia))
            editTextContrasenia.setText(loginContrasenia);
        // Only the exact values "Tabla" and "Tarjetas" written by prefsGuardadas check a button;
        // any other text leaves both unchecked.
        if (!TextUtils.isEmpty(loginVisual)) {
            if (loginVisual.equals("Tabla"))
                rbtn_Tabla.setChecked(true);
            if (loginVisual.equals("Tarjetas"))
                rbtn_Tarjetas.setChecked(true);
        }
    }

    private String obtenerCorreoPrefsUsuario() {
        return sharedPrefs.getString("email", null);
    }

    private String obtenerPassPrefsUsuario() {
        return sharedPrefs.getString("pass", null);
    }

    private String obtenerVisualPrefsUsuario() {
        return sharedPrefs.getString("visual", null);
    }

    private void irAlMain(String nombre, String nivel) {
        Intent intent = new Intent(this, MainActivity.class);
        String correo = editTextCorreo.getText().toString();
        intent.putExtra(inicioSesion_correoUsuario, correo);
        intent.putExtra(inicioSesion_nombreUsuario, nombre);
        intent.putExtra(inicioSesion_nivelUsuario, nivel);

        // Clearing the task removes this login screen from the back stack, so Back from the opened
        // screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void irA_Tabla(String nombre, String nivel) {
        Intent intent = new Intent(this, AlertaTabla.class);
        String correo = editTextCorreo.getText().toString();
        intent.putExtra(inicioSesion_correoUsuario, correo);
        intent.putExtra(inicioSesion_nombreUsuario, nombre);
        intent.putExtra(inicioSesion_nivelUsuario, nivel);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * A session counts as open while both "email" and "pass" exist; MainActivity's logout removes
     * only "pass", so after logout this check fails and the user stays on the form with the email
     * refilled.
     */
    private void validarSesion() {
        String loginCorreo = sharedPrefs.getString("email", null);
        String loginContrasenia = sharedPrefs.getString("pass", null);
        String loginVisual = sharedPrefs.getString("visual", null);
        String loginNombre = sharedPrefs.getString("nombre", null);
        String loginNivel = sharedPrefs.getString("nivel", null);
        if (loginCorreo != null && loginContrasenia != null) {
            // The stored "visual" picks the screen to reopen, with the name and level saved at the
            // last login.
            if (loginVisual.equals("Tabla"))
                irA_Tabla(loginNombre, loginNivel);
            if (loginVisual.equals("Tarjetas"))
                irAlMain(loginNombre, loginNivel);
        }
    }
}
