/*
 * Shows the signed-in user's alerts as a table built at runtime from a server reply, and lets the
 * user pick a cause for each alert and open a web portal with the answer. onCreate reads the
 * stored email and name, registers push notifications, then enqueues two Volley POSTs:
 * jsonArrayRequest, whose listener creates one TableRow per alert, and accesoUsuario, which only
 * reports the visit. Rows, widget arrays, spinner ids, widget tags and the folioLista and
 * causaLista entries share one index, which the spinner listener and BotonesOnClickListener use to
 * find a row's data. The options menu ends the session, or first wipes all stored preferences, and
 * then returns to the login screen.
 */
package com.calvozo.mks_elglobo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertaTabla extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Opened on the "Preferencias" file in onCreate; it is read for the email, nombre and nivel
     * keys and edited when the session ends.
     */
    private SharedPreferences sharedPrefs;
    RequestQueue requestQueue;
    TableLayout tableLayoutELG;
    TableRow filasELG;

    /**
     * One element per alert, indexed by row; the arrays are allocated with the reply's length when
     * the response arrives.
     */
    TextView[] tv_sucursal, tv_dia, tv_fecha, tv_motivo, tv_pesos, tv_piezas;

    Spinner[] spnr_causa;
    ArrayAdapter<CharSequence> adaptadorSpnr;
    EditText[] et_observaciones;

    Button[] btn_respuesta;

    /**
     * Both lists grow by one entry per row built, so entry i belongs to row i; causaLista starts
     * each entry at "Elije causa:" and the row's spinner overwrites it.
     */
    ArrayList<String> folioLista = new ArrayList<>();
    ArrayList<String> causaLista = new ArrayList<>();
    JSONArray informacion = new JSONArray();
    ArrayList<String> observacionesLista = new ArrayList<>();
    String correo, nivelUsuario;
    /**
     * Scratch fields overwritten for each alert in the loop, so after it they hold only the last
     * alert's values.
     */
    String folioalerta, sucursal, dia, fecha, motivo, piezas, pesos;
    /**
     * Both endpoints receive form parameters through POST, built in each request's getParams.
     */
    private static final String URL_ALERTAS = "https://alertas-portal.example/mks-el-globo/apis-app/read/alertas-tabla.php";
    private static final String URL_ACCESOS = "https://alertas-portal.example/mks-el-globo/apis-app/create/accesos.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerta_tabla);
        //Recupera datos del inicio de sesion (en shared preferences) y se muestra el nombre del usuario en el campo correspondiente.
        sharedPrefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
        String correoUsuario = sharedPrefs.getString("email", null);
        String nombreUsuario = sharedPrefs.getString("nombre",null);

        //Notificaciones: -------------------------------------------------
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        //-----------------------------------------------------------------
        OneSignal.sendTag("email", correoUsuario);

        TextView nombreSesion = findViewById(R.id.id_nombreUsuario);
        // String concatenation turns a null name into the text "null", and the two leading spaces
        // pad it inside the field.
        nombreSesion.setText("  "+nombreUsuario);

        //Llena Tablelayout programaticamente con los datos del servidor con ayuda de Volley
        requestQueue = Volley.newRequestQueue(this);
        // Both calls only enqueue requests and return; the reply is parsed later in the response
        // listener, which catches its own JSONException, so this catch does not see reply errors.
        try {
            jsonArrayRequest();
            accesoUsuario();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the user's alerts from URL_ALERTAS and builds one table row per alert. Each row has
     * six text columns, a cause spinner whose options depend on the motivo, an observations field
     * and a save button.
     */
    private void jsonArrayRequest() throws JSONException {
        // Looked up before the request is sent and captured by the listener, which rewrites its
        // text once per row built.
        final TextView tv_alertasTotales=findViewById(R.id.id_alertasTotales);
        // Volley delivers the reply string to onResponse on the main thread, which is why the
        // listener can create and add views directly.
        StringRequest stringrequest = new StringRequest(Request.Method.POST,URL_ALERTAS, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Ten option lists, one per known motivo; each starts with the placeholder "Elije
                // causa:" at position 0, which both the spinner listener and the button treat as
                // no cause chosen.
                final ArrayList<String> spnr_causas1 = new ArrayList<>();
                spnr_causas1.add("Elije causa:");
                spnr_causas1.add("Impulso en lanzamiento de productos (MKT)");

                final ArrayList<String> spnr_causas2 = new ArrayList<>();
                spnr_causas2.add("Elije causa:");
                spnr_causas2.add("Faltante de producto en exhibición");
                // The embedded line break splits the option over two lines in the spinner, and the
                // same string, break included, is what the button later encodes as causa.
                spnr_causas2.add("Producto caducado de 3eros\nsin devolucion o cambio fisico");

                final ArrayList<String> spnr_causas3 = new ArrayList<>();
                spnr_causas3.add("Elije causa:");
                spnr_causas3.add("Consumo no autorizado");
                spnr_causas3.add("Error al elegir el concepto de salida");
                spnr_causas3.add("Extraordinario");

                final ArrayList<String> spnr_causas4 = new ArrayList<>();
                spnr_causas4.add("Elije causa:");
                spnr_causas4.add("Recall");
                spnr_causas4.add("Producto no apto para la venta por problemas de calidad");

                final ArrayList<String> spnr_causas5 = new ArrayList<>();
                spnr_causas5.add("Elije causa:");
                spnr_causas5.add("Abastecimiento de sucursal\n(madres e hijas)");
                spnr_causas5.add("Faltante o excedente\nde producto");
                spnr_causas5.add("Cierre de operación");
                spnr_causas5.add("Extraordinario");

                final ArrayList<String> spnr_causas6 = new ArrayList<>();
                spnr_causas6.add("Elije causa:");
                spnr_causas6.add("No se deposito el ASN");
                spnr_causas6.add("Ajuste de inventario");
                spnr_causas6.add("Recibe excedente de producto");
                spnr_causas6.add("Extraordinario");

                final ArrayList<String> spnr_causas7 = new ArrayList<>();
                spnr_causas7.add("Elije causa:");
                spnr_causas7.add("Falla en equipos");
                spnr_causas7.add("Falta de energia electrica");
                spnr_causas7.add("Cierre no programado");
                spnr_causas7.add("Extraordinario");

                final ArrayList<String> spnr_causas8 = new ArrayList<>();
                spnr_causas8.add("Elije causa:");
                spnr_causas8.add("Extraordinario");

                final ArrayList<String> spnr_causas9 = new ArrayList<>();
                spnr_causas9.add("Elije causa:");
                spnr_causas9.add("Producto mermado durante\n\nsu proceso de transformacion");
                spnr_causas9.add("Producto mermado durante\n\nsu proceso de exhibición o manejo");

                final ArrayList<String> spnr_causas10 = new ArrayList<>();
                spnr_causas10.add("Elije causa:");
                spnr_causas10.add("ASN duplicado");
                spnr_causas10.add("Faltante injustificado de producto");
                spnr_causas10.add("Correccion por inversion de producto");

                //---Inicio de creacion dinamica de tabla con datos del servidor
                tableLayoutELG = findViewById(R.id.id_tableLayout);
                try {
                    // A reply that is not a JSON array throws here and builds no row; an empty
                    // array leaves the table empty and the total label unchanged.
                    informacion = new JSONArray(response);
                    // Each widget array holds one slot per alert of the response.
                    tv_sucursal = new TextView[informacion.length()];
                    tv_motivo = new TextView[informacion.length()];
                    tv_dia = new TextView[informacion.length()];
                    tv_fecha= new TextView[informacion.length()];
                    tv_piezas = new TextView[informacion.length()];
                    tv_pesos = new TextView[informacion.length()];
                    btn_respuesta = new Button[informacion.length()];
                    spnr_causa = new Spinner[informacion.length()];
                    et_observaciones = new EditText[informacion.length()];
                    // fila always equals i, since both start at zero and fila is incremented once
                    // at the end of each iteration; it indexes the widget arrays and becomes the
                    // spinner id and the tag suffix.
                    int fila = 0;
                    for (int i = 0; i < informacion.length(); i++) { //Recorre los datos recibidos del servidor
                        // getJSONObject and getString throw if an item is not an object or lacks a
                        // key; rows built before that item stay in the table and the lists, so a
                        // failure on the third alert leaves two rows and a toast.
                        final JSONObject dato = informacion.getJSONObject(i);
                        dia=dato.getString("DIASEM");
                        fecha=dato.getString("FECHA");
                        sucursal=dato.getString("SUCURSAL");
                        motivo=dato.getString("VARIABLE");
                        piezas = dato.getString("CANTIDAD");
                        pesos = dato.getString("PESOS");
                        // ID becomes the folio appended to folioLista and sent to the portal as
                        // folio_alerta.
                        folioalerta =dato.getString("ID");
                        //
                        tableLayoutELG.setColumnStretchable(fila, true);//Hace que la columna fila se estire
                        tv_sucursal[fila] = new TextView(AlertaTabla.this);
                        // Tags carry the row index, for example "sucursal2", so each widget can be
                        // found later with findViewWithTag.
                        tv_sucursal[fila].setTag("sucursal" + fila);
                        tv_sucursal[fila].setPadding(20,1,20,1);
                        tv_sucursal[fila].setText(sucursal);
                        //
                        tv_motivo[fila] = new TextView(AlertaTabla.this);
                        // The button listener looks this tag up to read the row's motivo text.
                        tv_motivo[fila].setTag("motivo" + fila);
                        tv_motivo[fila].setPadding(20,0,20,0);
                        tv_motivo[fila].setText(motivo);
                        //
                        tv_dia[fila] = new TextView(AlertaTabla.this);
                        tv_dia[fila].setTag("dia" + fila);
                        tv_dia[fila].setGravity(Gravity.CENTER);
                        tv_dia[fila].setPadding(20,0,20,0);
                        tv_dia[fila].setText(dia);

                        tv_fecha[fila] = new TextView(AlertaTabla.this);
                        tv_fecha[fila].setTag("fecha" + fila);
                        tv_fecha[fila].setGravity(Gravity.CENTER);
                        tv_fecha[fila].setPadding(20,0,20,0);
                        tv_fecha[fila].setText(fecha);
                        //
                        tv_piezas[fila] = new TextView(AlertaTabla.this);
                        tv_piezas[fila].setTag("piezas" + fila);
                        tv_piezas[fila].setGravity(Gravity.CENTER);
                        tv_piezas[fila].setPadding(20,0,20,0);
                        tv_piezas[fila].setText(piezas);
                        //
                        tv_pesos[fila] = new TextView(AlertaTabla.this);
                        tv_pesos[fila].setTag("pesos" + fila);
                        tv_pesos[fila].setGravity(Gravity.CENTER);
                        tv_pesos[fila].setPadding(20,0,20,0);
                        // Shown with a dollar sign, so a PESOS value of 150.5 appears as "$150.5".
                        tv_pesos[fila].setText("$"+pesos);
                        //
                        spnr_causa[fila] = new Spinner(AlertaTabla.this);
                        // The id equals the row index, which onItemSelected reads back through
                        // parent.getId() to update causaLista and find the row's observations
                        // field.
                        spnr_causa[fila].setId(fila);
                        spnr_causa[fila].setPadding(20, 0, 20, 0);
                        // A motivo not listed here leaves the spinner without an adapter. No
                        // selection then fires, and the row's cause stays "Elije causa:", so the
                        // button asks for a cause and does not open the portal.
                        switch(motivo)
                        {
                            // Matching is exact and case-sensitive on the VARIABLE text.
                            case "DEGUSTACION":
                                adaptadorSpnr = new ArrayAdapter(AlertaTabla.this, android.R.layout.simple_spinner_item, spnr_causas1);
                                spnr_causa[fila].setAdapter(adaptadorSpnr);
                                break;
                            case"MERMA EXHIBICION":
                                adaptadorSpnr = new ArrayAdapter(AlertaTabla.this, android.R.layout.simple_spinner_item, spnr_causas2);
                                spnr_causa[fila].setAdapter(adaptadorSpnr);
                                break;
                            case "CONSUMO COLABORADORES":
                                adaptadorSpnr = new ArrayAdapter(AlertaTabla.this, android.R.layout.simple_spinner_item, spnr_causas3);
                                spnr_causa[fila].setAdapter(adaptadorSpnr);
                                break;
                            case "CALIDAD":
                                adaptadorSpnr = new ArrayAdapter(AlertaTabla.this, android.R.layout.simple_spinner_item, spnr_causas4);
                                spnr_causa[fila].setAdapter(adaptadorSpnr);
                                break;
                            case "TRASPASO":
                                adaptadorSpnr = new ArrayAdapter(AlertaTabla.this, android.R.layout.simple_spinner_item, spnr_causas5);
                                spnr_causa[fila].setAdapter(adaptadorSpnr);
                                break;
                            case "SOBRANTE":
                                adaptadorSpnr = new ArrayAdapter(AlertaTabla.this, android.R.layout.simple_spinner_item, spnr_causas6);
                                spnr_causa[fila].setAdapter(adaptadorSpnr);
                                break;
                            case "CONTINGENCIA ELECTRICA":
                                adaptadorSpnr = new ArrayAdapter(AlertaTabla.this, android.R.layout.simple_spinner_item, spnr_causas7);
                                spnr_causa[fila].setAdapter(adaptadorSpnr);
                                break;
                            case "VIDA DE ANAQUEL":
                                adaptadorSpnr = new ArrayAdapter(AlertaTabla.this, android.R.layout.simple_spinner_item, spnr_causas8);
                                spnr_causa[fila].setAdapter(adaptadorSpnr);
                                break;
                            case "MERMA OPERATIVA":
                                adaptadorSpnr = new ArrayAdapter(AlertaTabla.this, android.R.layout.simple_spinner_item, spnr_causas9);
                                spnr_causa[fila].setAdapter(adaptadorSpnr);
                                break;
                            case "SALIDA ERROR DE CAPTURA":
                                adaptadorSpnr = new ArrayAdapter(AlertaTabla.this, android.R.layout.simple_spinner_item, spnr_causas10);
                                spnr_causa[fila].setAdapter(adaptadorSpnr);
                                break;
                        }
                        //
                        et_observaciones[fila] = new EditText(AlertaTabla.this);
                        et_observaciones[fila].setTag("observaciones"+fila);
                        et_observaciones[fila].setPadding(20,0,20,0);
                        final EditText observaciones = et_observaciones[fila];
                        observaciones.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }
                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }
                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        //
                        spnr_causa[fila].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                final int spnrIndex = parent.getId();
                                // The item text is the cause itself, the same string the button
                                // later sends to the portal.
                                String causa = parent.getItemAtPosition(position).toString(); //motivo
                                // A Spinner reports its initial position 0 once it is laid out, so
                                // this entry becomes "Elije causa:" before the user picks
                                // anything. The entry already
                                // exists by then, because the loop appends it at the end of each
                                // iteration, before any selection callback.
                                causaLista.set(spnrIndex,causa); //arreglo para recuperar causa
                                //
                                String obsIdString = "observaciones"+spnrIndex;
                                // Tags are unique per row, so this returns the EditText created
                                // for the same row, for example "observaciones4" for the spinner
                                // with id 4.
                                EditText observaciones= tableLayoutELG.findViewWithTag(obsIdString);
                                //Habilita o inhabilita las observaciones del usuario segun la causa
                                if (causa.equals("Extraordinario"))
                                {
                                    observaciones.setHint("Ingresa observaciones"); //observaciones
                                    observaciones.setEnabled(true);
                                }
                                else
                                {
                                    observaciones.setText("");
                                    observaciones.setHint("");
                                    observaciones.setEnabled(false);
                                }
                                //
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent)
                            {

                            }
                        });
                        //
                        btn_respuesta[fila] = new Button(AlertaTabla.this);
                        btn_respuesta[fila].setTag("btnResp"+fila);
                        btn_respuesta[fila].setGravity(Gravity.CENTER);
                        btn_respuesta[fila].setTextSize(15);
                        btn_respuesta[fila].setBackgroundColor(Color.parseColor("#ACC6D6"));//Button background
                        btn_respuesta[fila].setTextColor(Color.parseColor("#37668B"));
                        btn_respuesta[fila].setTypeface(Typeface.DEFAULT_BOLD);
                        btn_respuesta[fila].setPadding(20,0,20,0);
                        btn_respuesta[fila].setText("Guardar respuesta");
                        // The listener finds its row from the clicked button's parent, so one
                        // class serves every row.
                        btn_respuesta[fila].setOnClickListener(new BotonesOnClickListener(AlertaTabla.this)); //Se crea objeto de clase BotonesOnClickListener
                        //---
                        filasELG = new TableRow(AlertaTabla.this.getBaseContext());
                        filasELG.addView(tv_sucursal[fila]);
                        filasELG.addView(tv_motivo[fila]);
                        filasELG.addView(tv_dia[fila]);
                        filasELG.addView(tv_fecha[fila]);
                        filasELG.addView(tv_piezas[fila]);
                        filasELG.addView(tv_pesos[fila]);
                        filasELG.addView(spnr_causa[fila]);
                        filasELG.addView(et_observaciones[fila]);
                        filasELG.addView(btn_respuesta[fila]);
                        // Rows are appended after whatever the table already holds from the
                        // layout; the button listener subtracts one from a row's child index to
                        // get its alert index.
                        tableLayoutELG.addView(filasELG);
                        //Se llenan los arreglos cuando se estan agregando los TextView a la tabla
                        folioLista.add(folioalerta);
                        causaLista.add("Elije causa:");
                        observacionesLista.add("-");
                        fila++;
                        // Rewritten on each row, so after the loop it shows the number of rows
                        // built.
                        tv_alertasTotales.setText("Aertas totales: "+fila);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AlertaTabla.this, "Fail to get response = " + e, Toast.LENGTH_SHORT).show();
                }
                //--Fin de creacion dinamica de tabla con datos del servidor
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only show a toast, and no row is built.
                Toast.makeText(AlertaTabla.this, "Fail to get response = " + error, Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                // The values are read from preferences when Volley builds the request body, not
                // when the request is created, and are also stored into the correo and
                // nivelUsuario fields.
                Map<String, String> params = new HashMap<String, String>();
                correo = sharedPrefs.getString("email", null);
                nivelUsuario = sharedPrefs.getString("nivel", null);
                params.put("correo", correo);
                params.put("nivelUsuario", nivelUsuario);
                return params;
            }
        };
        requestQueue.add(stringrequest);
    }

    //Menu de la aplicacion, olvidar datos o cerrar sesion.
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu,menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.id_menu_cerrarSesion:
                cerrarSesion();
                return true;
            // All preferences are cleared first. Then cerrarSesion removes the session mark, which
            // is already gone, and opens the login screen.
            case R.id.id_menu_olvidarDatos:
                olvidarDatos();
                cerrarSesion();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void cerrarSesion()
    {
        //Se borra la marca de sesión guardada en las preferencias del usuario.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Only the session mark ("pass") is removed. Email and name stay in preferences.
        editor.remove("pass").apply();
        editor.commit();
        Intent i = new Intent(AlertaTabla.this, InicioSesion.class);
        // NEW_TASK with CLEAR_TASK finishes the existing task, so Back from the login screen does
        // not return to this table.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the queue created in onCreate, so requests still waiting in it
        // are not processed afterwards.
        requestQueue.stop();
    }
    /**
     * Clears every key of the "Preferencias" file, including email, name and nivel; apply drops
     * them from memory at once and writes to disk in the background.
     */
    private void olvidarDatos()
    {
        //Permite borrar todos los datos almacenados en SharedPreferences.
        sharedPrefs.edit().clear().apply();
    }
    /**
     * The activity-level listener methods are empty; each row's spinner uses its own anonymous
     * listener instead.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    //Listener de los botones de respuesta de cada fila de la tabla
    class BotonesOnClickListener implements View.OnClickListener
    {
        /**
         * The argument is not kept; as an inner class the listener reads the activity's fields
         * directly.
         */
        public BotonesOnClickListener(AlertaTabla tabla) {
        }

        @Override
        public void onClick(View v) {
            // Each button is added straight into its TableRow, so the button's parent is that row.
            TableRow fila = (TableRow)v.getParent();
            // indexOfChild counts every child of the table, so one is subtracted to get the alert
            // index, which relies on exactly one child preceding the generated rows; for the first
            // alert's button filaID is 1 and indiceFila is 0.
            int filaID = tableLayoutELG.indexOfChild(fila);
            String observaciones="";
            int indiceFila = filaID - 1;
            String motivoID = "motivo"+indiceFila;
            //
            TextView motivo = tableLayoutELG.findViewWithTag(motivoID);
            String motivoIdTxt=motivo.getText().toString();
            //
            String causa = causaLista.get(indiceFila);
            //
            String obsIdString = "observaciones"+indiceFila;
            EditText observacionesET = tableLayoutELG.findViewWithTag(obsIdString);
            // Empty whenever the field is disabled, because the spinner listener clears it for
            // every cause other than "Extraordinario".
            observaciones = observacionesET.getText().toString();
            //
            String url = "https://alertas-portal.example//Portal_Elg/index.php?folio_alerta="+Uri.encode(folioLista.get(indiceFila))+"&correo="+Uri.encode(sharedPrefs.getString("email",null))+"&motivo="+Uri.encode(motivoIdTxt)+"&causa="+Uri.encode(causa)+"&observaciones="+Uri.encode(observaciones);
            //Envia datos si ya ingresó observaciones, cambia de activity.
            if(causa.equals("Elije causa:"))//No elijio una causa
            {
                Toast.makeText(AlertaTabla.this.getApplicationContext(), "Selecciona una causa", Toast.LENGTH_SHORT).show();
            }
            else
            {
                if(causa.equals("Extraordinario"))//Elijio extraordinario
                {
                    if (ingresoObservaciones(observaciones)) //Nos aseguramos de que se ingresen observaciones.
                    {
                        //Nos llevamos el valor de la url a la otra actividad mediante un intent.
                        Intent i = new Intent(AlertaTabla.this, WebViewPortalResps.class);//es el receptor de la URL del servicio
                        // WebViewPortalResps receives the URL and "Tabla" as the origin under
                        // these two extra keys.
                        i.putExtra("EXTRA_URL", url);//carga la URL del servicio.
                        i.putExtra("ORIGEN_URL", "Tabla");
                        startActivity(i); //Cambia de actividad
                    }
                }
                else
                {
                    Intent i = new Intent(AlertaTabla.this, WebViewPortalResps.class);//es el receptor de la URL del servicio
                    i.putExtra("EXTRA_URL", url);//carga la URL del servicio.
                    i.putExtra("ORIGEN_URL", "Tabla");
                    startActivity(i); //Cambia de actividad
                }
            }
        }
    }
    /**
     * Returns whether observations were entered and shows a toast when they were not;
     * TextUtils.isEmpty treats only null or "" as empty, so a single space passes.
     */
    private boolean ingresoObservaciones(String observaciones)
    {
        if(!validarObservaciones(observaciones))
        {
            Toast.makeText(getApplicationContext(), "Ingresa observaciones", Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            return true;
        }
    }
    private boolean validarObservaciones(String observaciones)
    {
        return !TextUtils.isEmpty(observaciones);
    }
    /**
     * Posts the user's email to URL_ACCESOS. A reply is ignored, and only a failure is shown to the
     * user.
     */
    private void accesoUsuario() throws JSONException {
        // Added to the same queue as the alerts request; Volley does not fix which reply arrives
        // first, and neither listener depends on the other.
        StringRequest request = new StringRequest(Request.Method.POST,URL_ACCESOS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AlertaTabla.this, "Fail to get response = " + error, Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // Also overwrites the shared correo field, which the alerts request's getParams
                // writes as well.
                correo = sharedPrefs.getString("email", null);
                params.put("correo", correo);
                return params;
            }
        };
        requestQueue.add(request);
    }
}
