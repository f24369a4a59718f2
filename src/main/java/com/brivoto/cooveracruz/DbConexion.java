/*
 * Opens the shared MySQL connection off the main thread: the five arguments (server, port,
 * database, user, password) form a jdbc:mysql URL, the connection is stored in
 * mGlobales.conexionMySQL, and the task returns true only if that connection is open. DbConsulta
 * and DbIntertar reuse the stored connection.
 */
package com.brivoto.cooveracruz;

import android.os.AsyncTask;
import android.util.Log;

import java.sql.DriverManager;
import java.sql.SQLException;

public class DbConexion extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... datos) {
        // Fewer than five arguments throw here, before the try, so the task fails instead of
        // returning false.
        String SERVIDOR = datos[0];
        String PUERTO = datos[1];
        String BD = datos[2];
        String USUARIO = datos[3];
        String PASSWORD = datos[4];
        boolean estadoConexion = false;
        String driver = "com.mysql.jdbc.Driver";

        String CadenaConexion = "jdbc:mysql://" + SERVIDOR + ":" + PUERTO + "/" + BD + "?autoReconnect=false&useSSL=false";

        try {
            Class.forName(driver).newInstance();
            int seconds = 3;
            DriverManager.setLoginTimeout(seconds);

            mGlobales.conexionMySQL = DriverManager.getConnection(CadenaConexion, USUARIO, PASSWORD);

            if (mGlobales.conexionMySQL.isClosed() == false) {
                estadoConexion = true;
            }
        } catch (SQLException | ClassNotFoundException e) {
            Log.d("Tarea asincrona", e.getMessage());
        } catch (IllegalAccessException e) {
            Log.d("Tarea asincrona", e.getMessage());
        } catch (InstantiationException e) {
            Log.d("Tarea asincrona", e.getMessage());
        }
        // Each caught driver or connection failure is only logged, so the result stays false.
        return estadoConexion;
    }
}
