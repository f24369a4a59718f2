/*
 * Covers the app's database write paths against the local MariaDB. DbIntertar runs on the shared
 * mGlobales.conexionMySQL and reopens it when it is closed. cDatos keeps its own static Conexion
 * and asks through a dialog before reconnecting. The text and spinner helpers of cDatos need no
 * database. setUp empties the tables and tearDown restores mGlobales.
 */
package com.brivoto.cooveracruz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Connection;

/** cDatos and DbIntertar: the app's own ways to write to the database, and cDatos' text and list helpers. */
@RunWith(RobolectricTestRunner.class)
public class cDatosTest {
    /**
     * One instance serves each test; the connection state that insertSQL depends on is the static
     * cDatos.Conexion.
     */
    private final cDatos datos = new cDatos();

    @Before
    public void setUp() throws Exception {
        BaseDatosPrueba.preparar();
    }

    @After
    public void tearDown() throws Exception {
        BaseDatosPrueba.restaurar();
    }

    /**
     * Runs DbIntertar with the mGlobales connection settings and blocks on get() until the task
     * returns whether the statement succeeded.
     */
    private static boolean intertar(String sql) throws Exception {
        return new DbIntertar().execute(mGlobales.Ip, mGlobales.puerto, mGlobales.bd, mGlobales.login,
                mGlobales.password, sql).get();
    }

    @Test
    public void dbIntertarEscribeYReconectaSiLaConexionSeCerro() throws Exception {
        // DbConexion opens the shared mGlobales.conexionMySQL that DbIntertar then uses.
        assertTrue(new DbConexion().execute(mGlobales.Ip, mGlobales.puerto, mGlobales.bd, mGlobales.login,
                mGlobales.password).get());
        assertTrue(intertar("INSERT INTO taruta VALUES ('R1','Norte')"));

        Connection cerrada = mGlobales.conexionMySQL;
        cerrada.close();
        assertTrue(intertar("UPDATE taruta SET runomrut='Sur' WHERE rucodrut='R1'"));
        // Writing through a closed shared connection must still succeed by storing a new
        // connection in mGlobales.conexionMySQL.
        assertNotSame(cerrada, mGlobales.conexionMySQL);
        assertEquals(1, BaseDatosPrueba.contar("SELECT COUNT(*) FROM taruta WHERE runomrut='Sur'"));

        // A failing statement returns false.
        assertFalse(intertar("INSERT INTO tablainexistente VALUES (1)"));
    }

    @Test
    public void conexionPropiaEscribeYSeCierra() throws Exception {
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(datos.MySQLConnection(mGlobales.Ip, mGlobales.login, mGlobales.password, mGlobales.bd, actividad));
        assertTrue(datos.ValidaConexion());
        assertTrue(datos.insertSQL("INSERT INTO taruta VALUES ('R2','Sur')", mGlobales.Ip, mGlobales.login,
                mGlobales.password, mGlobales.bd, actividad));
        assertEquals(1, BaseDatosPrueba.contar("SELECT COUNT(*) FROM taruta WHERE rucodrut='R2'"));
        // Inserting R2 a second time must fail and return false.
        assertFalse(datos.insertSQL("INSERT INTO taruta VALUES ('R2','Otra')", mGlobales.Ip, mGlobales.login,
                mGlobales.password, mGlobales.bd, actividad));
        assertTrue(datos.closeConnection());
        assertFalse(datos.ValidaConexion());

        // Without a valid connection insertSQL asks once whether to connect again, and fails
        String otra = "INSERT INTO taruta VALUES ('R3','Este')";
        assertFalse(datos.insertSQL(otra, mGlobales.Ip, mGlobales.login, mGlobales.password, mGlobales.bd, actividad));
        // insertSQL returns false at once and shows exactly one dialog. Pressing its positive
        // button reconnects, so the same insert then succeeds.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(datos.insertSQL(otra, mGlobales.Ip, mGlobales.login, mGlobales.password, mGlobales.bd, actividad));
        assertTrue(datos.closeConnection());
        // With the static connection cleared, insertSQL returns false.
        cDatos.Conexion = null;
        assertFalse(datos.insertSQL(otra, mGlobales.Ip, mGlobales.login, mGlobales.password, mGlobales.bd, actividad));

        // A wrong password makes MySQLConnection return false.
        assertFalse(datos.MySQLConnection(mGlobales.Ip, mGlobales.login, "otra", mGlobales.bd, actividad));
    }

    @Test
    public void encriptarEsSuPropioInverso() {
        assertEquals("`cb", datos.Encriptar("abc"));
        // Encriptar applied twice gives back the original text, spaces and digits included.
        assertEquals("Clave 123", datos.Encriptar(datos.Encriptar("Clave 123")));
    }

    @Test
    public void formatoTextoAlinea() {
        // CENTER pads only on the left, by half the free space: (6-2)/2 = 2 spaces. LEFT and RIGHT
        // pad to the full width. Text as long as the width or longer comes back unchanged, not
        // cut.
        assertEquals("  ab", datos.FormatoTexto("ab", "CENTER", 6));
        assertEquals("ab    ", datos.FormatoTexto("ab", "LEFT", 6));
        assertEquals("    ab", datos.FormatoTexto("ab", "RIGHT", 6));
        assertEquals("abcd", datos.FormatoTexto("abcd", "CENTER", 4));
        assertEquals("abcdef", datos.FormatoTexto("abcdef", "CENTER", 4));
    }

    @Test
    public void posicionDelItemSinImportarMayusculas() {
        Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();
        Spinner lista = new Spinner(actividad);
        lista.setAdapter(new ArrayAdapter<>(actividad, android.R.layout.simple_spinner_item,
                new String[]{"ABC123", "xyz999"}));

        // Matching ignores case, so XYZ999 finds xyz999 at index 1. A missing item gives 0, the
        // same index as the first item.
        assertEquals(1, cDatos.obtenerPosicionItem(lista, "XYZ999"));
        assertEquals(0, cDatos.obtenerPosicionItem(lista, "NADA"));
    }
}
