/*
 * main starts the server, runs the nested Host test through JUnit, prints failure traces and exits
 * with 0 or 1. imprimir walks the view tree depth-first, skips hidden subtrees and shows a hint in
 * parentheses when the text is empty.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.ServidorBackend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the Android host: starts the back-end stand-in, then launches the launcher
 * activity that the manifest names under Robolectric, as Android would, and prints each visible
 * view of its first screen (id, kind and text). Not a test: `mvn -q test-compile exec:exec`.
 */
public class Lanzador {
    public static void main(String[] args) throws Exception {
        ServidorBackend.iniciar();
        Result resultado = JUnitCore.runClasses(Host.class);
        for (Failure falla : resultado.getFailures())
            System.err.println(falla.getTrace());
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        @SuppressWarnings("unchecked")
        public void lanzar() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
            System.out.println("Pantalla " + clase.getSimpleName() + ":");
            imprimir(activity, activity.findViewById(android.R.id.content));
        }

        static void imprimir(Activity activity, View view) {
            if (!view.isShown())
                return;
            if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
                String texto = view instanceof TextView ? ((TextView) view).getText().toString() : "";
                if (texto.isEmpty() && view instanceof TextView && ((TextView) view).getHint() != null)
                    texto = "(" + ((TextView) view).getHint() + ")";
                System.out.println("  " + activity.getResources().getResourceEntryName(view.getId()) + "  "
                        + view.getClass().getSimpleName() + "  " + texto);
            }
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    imprimir(activity, ((ViewGroup) view).getChildAt(i));
        }
    }
}
