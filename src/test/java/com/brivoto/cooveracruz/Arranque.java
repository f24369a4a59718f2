package com.brivoto.cooveracruz;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: Robolectric plays the phone and launches MainActivity from the manifest, against the
 * local MariaDB, then prints the start screen. Not one of the tests: mvn -B test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void iniciar() {
        // MainActivity connects as soon as it starts, so the address has to point at the local
        // MariaDB before launch.
        mGlobales.Ip = "127.0.0.1";
        MainActivity actividad = MainActivityTest.iniciar();
        View raiz = actividad.getWindow().getDecorView();
        StringBuilder pantalla = new StringBuilder("\n== " + actividad.getTitle() + " ==\n");
        // Client, user, box and state labels, then the two buttons, so the output also shows which
        // button starts disabled.
        for (int id : new int[]{R.id.tCliente, R.id.tUsuario, R.id.tCaja, R.id.tEstado, R.id.btnConectar, R.id.btnMaestro}) {
            TextView vista = raiz.findViewById(id);
            pantalla.append(vista.getText()).append(vista.isEnabled() ? "" : " (inactivo)").append('\n');
        }
        System.out.print(pantalla);
    }
}
