/*
 * Binds each AlertaTarjeta of the list to an inflated card. onBindViewHolder copies the alert's
 * fields into the card's views and fills the cause spinner from a string array chosen by the
 * alert's reason text. The ViewHolder keeps a reference to the bound alert, and its spinner and
 * text listeners write the chosen cause and the typed observations back into that alert, so the
 * alert object, not the views, holds the answer. The respond button checks those two values and,
 * if they pass, opens WebViewPortalResps with a portal URL built from the alert, the stored email
 * and the answer.
 */
package com.calvozo.mks_elglobo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

//Adaptador de las tarjetas de alertas de MainActivity: una tarjeta por AlertaTarjeta.
public class RecyclerViewAdaptador extends RecyclerView.Adapter<RecyclerViewAdaptador.ViewHolder> {
    private final Context context;
    /**
     * Kept as passed in; getItemCount and onBindViewHolder read it directly, so any change the
     * caller makes to the list is seen at the next bind.
     */
    private final List<AlertaTarjeta> alertaLista;

    public RecyclerViewAdaptador(Context context, List<AlertaTarjeta> alertaLista) {
        this.context = context;
        this.alertaLista = alertaLista;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the card itself, while passing
        // parent still gives the card layout params from the list.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.tarjeta_alerta, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlertaTarjeta alerta = alertaLista.get(position);
        // Must be set before any setText below: setting et_observaciones fires the text watcher,
        // which writes into holder.alerta. If this ran later, a recycled card would copy the new
        // alert's observations into the alert it showed before.
        holder.alerta = alerta;
        holder.tv_sucursal.setText(alerta.getSucursal());
        holder.tv_motivo.setText(alerta.getMotivo());
        holder.tv_dia.setText(alerta.getDia());
        holder.tv_fecha.setText(alerta.getFecha());
        holder.tv_piezas.setText(alerta.getPiezas());
        // Only a "$" is prepended; a stored "210.50" shows as "$210.50".
        holder.tv_pesos.setText("$" + alerta.getPesos());
        holder.et_observaciones.setText(alerta.getObservaciones());
        //Causas segun el motivo, las mismas de AlertaTabla
        int causas = 0;
        // A reason with no case here leaves causas at 0; a null reason makes the String switch
        // throw NullPointerException.
        switch (alerta.getMotivo()) {
            case "DEGUSTACION": causas = R.array.causas_degustacion; break;
            case "MERMA EXHIBICION": causas = R.array.causas_merma_exhibicion; break;
            case "CONSUMO COLABORADORES": causas = R.array.causas_consumo_colaboradores; break;
            case "CALIDAD": causas = R.array.causas_calidad; break;
            case "TRASPASO": causas = R.array.causas_traspaso; break;
            case "SOBRANTE": causas = R.array.causas_sobrante; break;
            case "CONTINGENCIA ELECTRICA": causas = R.array.causas_contingencia_electrica; break;
            case "VIDA DE ANAQUEL": causas = R.array.causas_vida_de_anaquel; break;
            case "MERMA OPERATIVA": causas = R.array.causas_merma_operativa; break;
            case "SALIDA ERROR DE CAPTURA": causas = R.array.causas_salida_error_de_captura; break;
        }
        // 0 is never a valid resource id, so it stands for "no cause list" and gives a null
        // adapter instead of a failed resource lookup.
        ArrayAdapter<CharSequence> adaptadorSpnr = causas == 0 ? null
                : ArrayAdapter.createFromResource(context, causas, android.R.layout.simple_spinner_item);
        holder.spnr_causa.setAdapter(adaptadorSpnr);
        if (adaptadorSpnr != null) {
            //Una tarjeta reciclada no recibe onItemSelected si la posicion no cambia
            int posicion = Math.max(0, adaptadorSpnr.getPosition(alerta.getCausas()));
            // getPosition gives -1 for a cause not in the array, such as an alert not answered
            // yet, so Math.max falls back to the first entry.
            holder.spnr_causa.setSelection(posicion);
            // Calling elegirCausa directly stores the cause and sets the observations field even
            // when setSelection fires no callback. For any cause but "Extraordinario" it also
            // empties the text set from the alert a few lines above.
            holder.elegirCausa(adaptadorSpnr.getItem(posicion).toString());
        }
    }

    @Override
    public int getItemCount() {
        return alertaLista.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_sucursal, tv_motivo, tv_dia, tv_fecha, tv_piezas, tv_pesos;
        Spinner spnr_causa;
        EditText et_observaciones;
        Button btn_respuesta;
        /**
         * The alert currently shown; null until the first bind, and every listener below relies on
         * a bind having run before it fires.
         */
        AlertaTarjeta alerta;

        /**
         * The comparison is exact and case-sensitive. Emptying the field for other causes also
         * empties the alert's observations through the text watcher, so only an "Extraordinario"
         * answer carries observations.
         */
        void elegirCausa(String causa) {
            alerta.setCausas(causa);
            //Habilita o inhabilita las observaciones del usuario segun la causa
            if (causa.equals("Extraordinario")) {
                et_observaciones.setHint("Ingresa observaciones");
                et_observaciones.setEnabled(true);
            } else {
                et_observaciones.setText("");
                et_observaciones.setHint("");
                et_observaciones.setEnabled(false);
            }
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_sucursal = itemView.findViewById(R.id.id_tv_sucursal);
            tv_motivo = itemView.findViewById(R.id.id_tv_motivo);
            tv_dia = itemView.findViewById(R.id.id_tv_dia);
            tv_fecha = itemView.findViewById(R.id.id_tv_fecha);
            tv_piezas = itemView.findViewById(R.id.id_tv_piezas);
            tv_pesos = itemView.findViewById(R.id.id_tv_pesos);
            spnr_causa = itemView.findViewById(R.id.id_spnr_causa);
            et_observaciones = itemView.findViewById(R.id.id_et_observaciones);
            btn_respuesta = itemView.findViewById(R.id.id_btn_respuesta);

            spnr_causa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Runs both for a user's pick and for a programmatic selection change, so the
                    // alert's cause always follows the spinner.
                    elegirCausa(parent.getItemAtPosition(position).toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            et_observaciones.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Copies the whole text on every edit, including setText from bind and the
                    // clear in elegirCausa, so the button can read the answer from the alert
                    // alone.
                    alerta.setObservaciones(s.toString());
                }
            });

            btn_respuesta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String causa = alerta.getCausas();
                    String observaciones = alerta.getObservaciones();
                    // The email saved at login in the "Preferencias" store; getString gives null
                    // when it is absent.
                    String correo = context.getSharedPreferences("Preferencias", Context.MODE_PRIVATE).getString("email", null);
                    // Each value goes through Uri.encode so spaces, "&", "=" and "@" cannot break
                    // the query: "Caja rota & golpe=1" becomes "Caja%20rota%20%26%20golpe%3D1".
                    String url = "https://alertas-portal.example//Portal_Elg/index.php?folio_alerta="+Uri.encode(alerta.getFolioAlerta())+"&correo="+Uri.encode(correo)+"&motivo="+Uri.encode(alerta.getMotivo())+"&causa="+Uri.encode(causa)+"&observaciones="+Uri.encode(observaciones);
                    // Checked in order: first the spinner's prompt entry, then "Extraordinario"
                    // with empty observations (TextUtils.isEmpty counts both null and ""). The URL
                    // is only used when both checks pass.
                    if (causa.equals("Elije causa:")) {
                        Toast.makeText(context, "Selecciona una causa", Toast.LENGTH_SHORT).show();
                    } else if (causa.equals("Extraordinario") && TextUtils.isEmpty(observaciones)) {
                        Toast.makeText(context, "Ingresa observaciones", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(context, WebViewPortalResps.class);
                        i.putExtra("EXTRA_URL", url);
                        // "Tarjetas" makes WebViewPortalResps return to MainActivity on back
                        // instead of AlertaTabla.
                        i.putExtra("ORIGEN_URL", "Tarjetas");
                        context.startActivity(i);
                    }
                }
            });
        }
    }
}
