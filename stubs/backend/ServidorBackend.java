/*
 * iniciar splits each line of datos.txt on "|" into user or alert rows and starts the server once.
 * atender reads form fields from the body, or from the query for index.php, and routes by path. An
 * answered folio is added to respondidas and then left out of every later alert list, and a
 * "nivelUsuario" of "1" lists every user's alerts.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's back end (the PHP pages on api.example and alertas-portal.example): an
 * HTTPS server on 127.0.0.1:443 that answers login.php, alertas-tabla.php, accesos.php and the
 * portal's index.php from the users and alerts of stubs/datos.txt. Its certificate is the default
 * key store (javax.net.ssl.keyStore), which the build makes for both host names.
 */
public class ServidorBackend {
    static HttpsServer servidor;
    static final List<String[]> usuarios = new ArrayList<>();
    public static final List<String[]> alertas = new ArrayList<>();
    /** Folios answered through the portal; only the server's one dispatcher thread touches it. */
    static final Set<String> respondidas = new HashSet<>();
    /** Each access recorded by accesos.php: email and time. */
    public static final List<String> accesos = Collections.synchronizedList(new ArrayList<>());

    public static synchronized void iniciar() throws Exception {
        if (servidor != null)
            return;
        usuarios.clear();
        alertas.clear();
        for (String linea : Files.readAllLines(Paths.get("stubs/datos.txt"))) {
            String[] campos = linea.split("\\|");
            if (campos[0].equals("usuario"))
                usuarios.add(campos);
            else if (campos[0].equals("alerta"))
                alertas.add(campos);
        }
        servidor = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        servidor.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        servidor.createContext("/", ServidorBackend::atender);
        servidor.start();
    }

    public static synchronized void detener() {
        servidor.stop(0);
        servidor = null;
    }

    static void atender(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String cuerpo = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> datos = formulario(uri.getPath().endsWith("index.php") ? uri.getRawQuery() : cuerpo);
        String tipo = "application/json; charset=utf-8", respuesta;
        int estado = 200;
        if (uri.getPath().endsWith("/login.php")) {
            String[] usuario = null;
            for (String[] u : usuarios)
                if (u[1].equals(datos.get("correo")) && u[2].equals(datos.get("password")))
                    usuario = u;
            respuesta = "{\"NOMBRE\":" + json(usuario == null ? "" : usuario[3]) + ",\"NIVEL\":" + json(usuario == null ? "" : usuario[4])
                    + ",\"BANDERA\":\"" + (usuario == null ? "0" : "1") + "\"}";
        } else if (uri.getPath().endsWith("/alertas-tabla.php")) {
            StringBuilder lista = new StringBuilder();
            for (String[] a : alertas)
                if (!respondidas.contains(a[1]) && (a[2].equals(datos.get("correo")) || "1".equals(datos.get("nivelUsuario"))))
                    lista.append(lista.length() == 0 ? "" : ",").append("{\"ID\":").append(json(a[1])).append(",\"DIASEM\":").append(json(a[3]))
                            .append(",\"FECHA\":").append(json(a[4])).append(",\"SUCURSAL\":").append(json(a[5])).append(",\"VARIABLE\":")
                            .append(json(a[6])).append(",\"CANTIDAD\":").append(json(a[7])).append(",\"PESOS\":").append(json(a[8])).append("}");
            respuesta = "[" + lista + "]";
        } else if (uri.getPath().endsWith("/accesos.php")) {
            accesos.add(datos.get("correo") + " " + LocalDateTime.now());
            respuesta = "{\"ACCESO\":\"1\"}";
        } else if (uri.getPath().endsWith("/index.php") && alertas.stream().anyMatch(a -> a[1].equals(datos.get("folio_alerta")))) {
            respondidas.add(datos.get("folio_alerta"));
            tipo = "text/html; charset=utf-8";
            respuesta = "<html><body><h3>Respuesta guardada</h3><p>La alerta " + datos.get("folio_alerta") + " quedó respondida.</p></body></html>";
        } else {
            estado = 404;
            respuesta = "{}";
        }
        byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", tipo);
        exchange.sendResponseHeaders(estado, bytes.length);
        try (OutputStream salida = exchange.getResponseBody()) {
            salida.write(bytes);
        }
    }

    static Map<String, String> formulario(String texto) {
        Map<String, String> datos = new HashMap<>();
        if (texto != null)
            for (String par : texto.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0)
                    datos.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        return datos;
    }

    static String json(String texto) {
        return "\"" + texto.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
