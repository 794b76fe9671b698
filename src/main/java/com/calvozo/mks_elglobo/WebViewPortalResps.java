package com.calvozo.mks_elglobo;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

//Muestra dentro de la app la pagina del portal que guarda la respuesta de una alerta.
public class WebViewPortalResps extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient()); //Carga la URL en la app y no en el navegador
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("EXTRA_URL"));
    }

    //Regresa a la visualizacion de origen, de nuevo, para que ya no muestre la alerta respondida
    @Override
    public void onBackPressed() {
        Class<?> origen = "Tabla".equals(getIntent().getStringExtra("ORIGEN_URL")) ? AlertaTabla.class : MainActivity.class;
        Intent i = new Intent(this, origen);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
