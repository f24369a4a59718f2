/*
 * Runs one SQL update statement off the main thread with the same argument order and connection
 * reuse as DbConsulta: server, port, database, user, password, then the statement. It returns true
 * when executeUpdate finished without an exception, whatever the affected row count, and false on
 * any exception.
 */
package com.brivoto.cooveracruz;

import android.os.AsyncTask;

import java.sql.DriverManager;
import java.sql.Statement;

public class DbIntertar extends AsyncTask<String, Void, Boolean> {
    @Override
    protected Boolean doInBackground(String... datos) {
        String SERVIDOR = datos[0];
        String PUERTO = datos[1];
        String BD = datos[2];
        String USUARIO = datos[3];
        String PASSWORD = datos[4];
        String SQL =datos[5];
        boolean estadoConexion = false;
        boolean estadoConsulta = false;

        try {
            // A connection failing the one-second validity check is replaced in
            // mGlobales.conexionMySQL, so later tasks see the new one.
            if (mGlobales.conexionMySQL.isValid(1)==false)
            {

                String driver = "com.mysql.jdbc.Driver";

                String CadenaConexion = "jdbc:mysql://" + SERVIDOR + ":" + PUERTO + "/" + BD + "?autoReconnect=false&useSSL=false";

                Class.forName(driver).newInstance();
                int seconds = 2 ;
                DriverManager.setLoginTimeout(seconds);
                mGlobales.conexionMySQL = DriverManager.getConnection(CadenaConexion, USUARIO, PASSWORD);

                if (mGlobales.conexionMySQL.isClosed() == false) {
                    estadoConexion = true;
                }
            }else
            {
                estadoConexion = true;
            }

            if(estadoConexion == true)
            {
                // Unlike DbConsulta, the statement is closed at once because no result set is
                // kept.
                try (Statement st = mGlobales.conexionMySQL.createStatement()) {
                    st.executeUpdate(SQL);
                }
                estadoConsulta = true;

            }else
            {
                estadoConsulta= false;
            }

        } catch (Exception e) {

        }
        return estadoConsulta;
    }
}
