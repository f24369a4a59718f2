/*
 * Drives MainActivity in Robolectric against the seeded local database: the startup screen, the
 * login dialog and the dispatch query dialog. setUp seeds two companies and two owners. Tests that
 * query dispatches also seed vehicles, routes, dispatches and tickets through despachos before the
 * activity starts. Each flow starts with iniciar, logs in with ingresar, then clicks buttons and
 * reads the dialogs Robolectric records as the latest shown.
 */
package com.brivoto.cooveracruz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        BaseDatosPrueba.preparar();
        byte[] logo = MainActivityTest.class.getResourceAsStream("/imagenes/edit.png").readAllBytes();
        // Only company 900 is flagged 'S' and has a logo, and it is inserted second, so the start
        // screen must pick the flagged row rather than the first one.
        BaseDatosPrueba.ejecutar("INSERT INTO taempresa VALUES ('901','Otra Empresa','N',NULL),('900','Cooperativa Veracruz','S',?)", logo);
        BaseDatosPrueba.ejecutar("INSERT INTO tapropie VALUES ('P1','Ana','Rojas','clave1'),('P2','Luis','Mora','clave2')");
    }

    @After
    public void tearDown() throws Exception {
        BaseDatosPrueba.restaurar();
    }

    /** Starts the app as the phone does: the launcher intent of the manifest. */
    static MainActivity iniciar() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the launcher intent from the manifest, so the assertion also checks that
        // MainActivity is the declared launcher. setup() then runs create, start and resume.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /**
     * Opens the login dialog through btnConectar, fills code and key, and presses btn_fire. The
     * dialog is returned so callers can check whether it stayed open.
     */
    private static AlertDialog ingresar(MainActivity actividad, String codigo, String clave) {
        actividad.findViewById(R.id.btnConectar).performClick();
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) login.findViewById(R.id.tUsername)).setText(codigo);
        ((EditText) login.findViewById(R.id.tPassword)).setText(clave);
        login.findViewById(R.id.btn_fire).performClick();
        return login;
    }

    @Test
    public void inicioConectadoMuestraEmpresaCajaYLogo() {
        MainActivity actividad = iniciar();
        View raiz = actividad.getWindow().getDecorView();

        assertEquals("Estado:CONECTADO", texto(raiz, R.id.tEstado));
        assertEquals("Cooperativa Veracruz", texto(raiz, R.id.tCliente));
        assertEquals("Caja:10", texto(raiz, R.id.tCaja));
        // The logo bytes stored in taempresa must decode into a bitmap 24 pixels wide on the start
        // screen.
        BitmapDrawable logo = (BitmapDrawable) ((ImageView) actividad.findViewById(R.id.ImgLogo)).getDrawable();
        assertEquals(24, logo.getBitmap().getWidth());
        Button conectar = actividad.findViewById(R.id.btnConectar);
        Button maestro = actividad.findViewById(R.id.btnMaestro);
        // Before login, only the connect button is enabled; the text colours mark which button is
        // active.
        assertTrue(conectar.isEnabled());
        assertEquals(Color.parseColor("#08264c"), conectar.getCurrentTextColor());
        assertFalse(maestro.isEnabled());
        assertEquals(Color.parseColor("#9E9E9E"), maestro.getCurrentTextColor());
    }

    @Test
    public void inicioSinServidorDiceSinConexion() {
        // A wrong password makes the startup connection fail, so the state reads SIN CONEXION and
        // no company name is shown; tearDown puts the password back.
        mGlobales.password = "otra";
        MainActivity actividad = iniciar();

        assertEquals("Estado:SIN CONEXION", texto(actividad.getWindow().getDecorView(), R.id.tEstado));
        assertEquals("", texto(actividad.getWindow().getDecorView(), R.id.tCliente));
    }

    @Test
    public void ingresoConClaveHabilitaDespachos() {
        MainActivity actividad = iniciar();
        AlertDialog login = ingresar(actividad, "P1", "clave1");

        // A correct key shows the owner's full name, swaps which button is enabled and closes the
        // login dialog.
        assertEquals("Usuario:Ana Rojas", texto(actividad.getWindow().getDecorView(), R.id.tUsuario));
        assertFalse(actividad.findViewById(R.id.btnConectar).isEnabled());
        assertTrue(actividad.findViewById(R.id.btnMaestro).isEnabled());
        assertFalse(login.isShowing());
    }

    @Test
    public void ingresoFallidoAvisaYDejaElDialogo() throws Exception {
        MainActivity actividad = iniciar();

        ingresar(actividad, "P9", "clave1");
        assertEquals("Usuario No Encontrado", ShadowToast.getTextOfLatestToast());
        // A code holding quotes and an OR clause must be matched as a plain value, so it too finds
        // no user.
        ingresar(actividad, "P1' OR '1'='1", "clave1");
        assertEquals("Usuario No Encontrado", ShadowToast.getTextOfLatestToast());
        AlertDialog login = ingresar(actividad, "P1", "clave2");
        assertEquals("Usuario o Contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
        assertTrue(actividad.findViewById(R.id.btnConectar).isEnabled());

        // With the shared connection closed and a wrong password, pressing the login button again
        // cannot reconnect and reports a connection error instead of a login result.
        mGlobales.conexionMySQL.close();
        mGlobales.password = "otra";
        login.findViewById(R.id.btn_fire).performClick();
        assertEquals("Error de Conexión", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.btn_cancel).performClick();
        assertFalse(login.isShowing());
    }

    private static void despachos() throws Exception {
        // Only ABC123 and XYZ999 are active vehicles with an active link to P1. INA000 is an
        // inactive vehicle, and OTR111 is linked to P1 only through an inactive row.
        BaseDatosPrueba.ejecutar("INSERT INTO tavehicu VALUES ('ABC123','A'),('XYZ999','A'),('INA000','I'),('OTR111','A')");
        BaseDatosPrueba.ejecutar("INSERT INTO tadeprve VALUES ('ABC123','P1','A'),('XYZ999','P1','A'),"
                + "('INA000','P1','A'),('OTR111','P1','I'),('OTR111','P2','A')");
        BaseDatosPrueba.ejecutar("INSERT INTO taruta VALUES ('R1','Centro Terminal Norte Sur')");
        BaseDatosPrueba.ejecutar("INSERT INTO tadespac VALUES ('0000001',CURDATE(),'AG','OP','08:00','ABC123','R1'),"
                + "('0000002',CURDATE(),'AG','OP','10:00','ABC123','R1'),('0000003',CURDATE(),'AG','OP','09:00','OTR111','R1'),"
                + "('0000004','2025-03-15','AG','OP','07:30','ABC123','R1')");
        // T3 has state 'N' and must be left out of the totals. Dispatch 0000001 therefore counts
        // T1 and T2 only: 1+2 = 3 passengers and 10,000+20,000 = 30,000.
        BaseDatosPrueba.ejecutar("INSERT INTO tatiquet VALUES ('T1','AG','A',1,10000),('T2','AG','A',2,20000),"
                + "('T3','AG','N',5,50000),('T4','AG','A',1,15000),('T5','AG','A',4,8000)");
        BaseDatosPrueba.ejecutar("INSERT INTO tadestiq VALUES ('0000001',CURDATE(),'AG','OP','T1','AG'),"
                + "('0000001',CURDATE(),'AG','OP','T2','AG'),('0000001',CURDATE(),'AG','OP','T3','AG'),"
                + "('0000002',CURDATE(),'AG','OP','T4','AG'),('0000004','2025-03-15','AG','OP','T5','AG')");
    }

    /**
     * Seeds the dispatches before the activity starts, logs in as P1 and opens the query dialog
     * with btnMaestro.
     */
    private static AlertDialog abrirConsulta() throws Exception {
        despachos();
        MainActivity actividad = iniciar();
        ingresar(actividad, "P1", "clave1");
        actividad.findViewById(R.id.btnMaestro).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void assertFila(View fila, String... columnas) {
        assertTrue(fila instanceof TableRow);
        // Column order of a result row; a row must have a text for each of these six columns.
        int[] ids = {R.id.tDespacho, R.id.tFecha, R.id.tHora, R.id.tRuta, R.id.tPasajeros, R.id.tValor};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(columnas[i], texto(fila, ids[i]));
        }
    }

    @Test
    public void consultaListaDespachosDeLaPlacaConTotales() throws Exception {
        AlertDialog consulta = abrirConsulta();
        Spinner placa = consulta.findViewById(R.id.sPlaca);
        TableLayout tabla = consulta.findViewById(R.id.tableLayout);
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String fecha = new SimpleDateFormat("dd-MM-yy").format(new Date());

        HashSet<Object> placas = new HashSet<>();
        for (int i = 0; i < placa.getCount(); i++) {
            placas.add(placa.getItemAtPosition(i));
        }
        assertEquals(new HashSet<>(Arrays.asList("ABC123", "XYZ999")), placas);
        assertEquals(hoy, texto(consulta.getWindow().getDecorView(), R.id.tFecini));
        assertEquals(hoy, texto(consulta.getWindow().getDecorView(), R.id.tFecFin));

        placa.setSelection(cDatos.obtenerPosicionItem(placa, "ABC123"));
        // A second click on load must rebuild the table rather than append to it, so the count
        // stays at header, two rows and totals.
        consulta.findViewById(R.id.btn_cargar).performClick();
        consulta.findViewById(R.id.btn_cargar).performClick();
        assertEquals(4, tabla.getChildCount());
        // Rows run from the latest hour down. The number and hour lose their leading zeros, the
        // date becomes dd-MM-yy, and the route name is cut to 18 characters. Totals: 3+1 = 4
        // passengers and 30,000+15,000 = 45,000. Dispatch 0000004 falls outside today's range and
        // 0000003 belongs to OTR111.
        assertFila(tabla.getChildAt(1), "2", fecha, "10:00", "Centro Terminal No", "1", "15,000");
        assertFila(tabla.getChildAt(2), "1", fecha, "8:00", "Centro Terminal No", "3", "30,000");
        assertFila(tabla.getChildAt(3), "", "", "", "TOTALES", "4", "45,000");

        placa.setSelection(cDatos.obtenerPosicionItem(placa, "XYZ999"));
        consulta.findViewById(R.id.btn_cargar).performClick();
        // A plate with no dispatches leaves only the header and a totals row of zeros.
        assertEquals(2, tabla.getChildCount());
        assertFila(tabla.getChildAt(1), "", "", "", "TOTALES", "0", "0");

        consulta.findViewById(R.id.btn_cancel).performClick();
        assertFalse(consulta.isShowing());
    }

    /**
     * Clicking a date field opens a DatePickerDialog. Its month is zero-based, so 2 means March.
     * The main looper is idled so the picker's callback writes the field before it is read.
     */
    private static String elegirFecha(AlertDialog consulta, int campo, int anio, int mes, int dia) {
        consulta.findViewById(campo).performClick();
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        calendario.updateDate(anio, mes, dia);
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return texto(consulta.getWindow().getDecorView(), campo);
    }

    @Test
    public void fechasDelCalendarioFijanElRango() throws Exception {
        AlertDialog consulta = abrirConsulta();
        Spinner placa = consulta.findViewById(R.id.sPlaca);
        placa.setSelection(cDatos.obtenerPosicionItem(placa, "ABC123"));

        // Setting both ends of the range to 2025-03-15 selects dispatch 0000004 alone. Its ticket
        // T5 gives 4 passengers and 8,000.
        assertEquals("2025-03-15", elegirFecha(consulta, R.id.tFecini, 2025, 2, 15));
        assertEquals("2025-03-15", elegirFecha(consulta, R.id.tFecFin, 2025, 2, 15));
        consulta.findViewById(R.id.btn_cargar).performClick();
        TableLayout tabla = consulta.findViewById(R.id.tableLayout);
        assertEquals(3, tabla.getChildCount());
        assertFila(tabla.getChildAt(1), "4", "15-03-25", "7:30", "Centro Terminal No", "4", "8,000");
    }
}
