/*
 * Test helper for the local MariaDB: it empties the tables the tests fill, seeds and counts rows
 * over its own JDBC connections, and puts back the mGlobales fields the tests change. preparar
 * runs before each test and restaurar after it. ejecutar and contar each open and close a
 * connection of their own, apart from the app's shared mGlobales.conexionMySQL.
 */
package com.brivoto.cooveracruz;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Rows for the tests in the local MariaDB, and the mGlobales state they change, put back. */
final class BaseDatosPrueba {
    /**
     * Every table the tests write to; preparar deletes all rows from each one, so no test sees
     * rows left by another.
     */
    private static final String[] TABLAS = {"taempresa", "tapropie", "tavehicu", "tadeprve", "taruta",
            "tadespac", "tatiquet", "tadestiq"};

    private BaseDatosPrueba() {
    }

    /** Points the app at this machine and empties the tables. */
    static void preparar() throws SQLException {
        mGlobales.Ip = "127.0.0.1";
        for (String tabla : TABLAS) {
            ejecutar("DELETE FROM " + tabla);
        }
    }

    /**
     * Undoes what tests change: the password some tests set to a wrong value and the login state.
     * It also closes the app's shared connection, so the next test must open its own.
     */
    static void restaurar() throws SQLException {
        mGlobales.password = "YOUR_DB_PASSWORD";
        mGlobales.EstadoConexion = "";
        mGlobales.sUsuarioSys = "";
        mGlobales.sNombreSys = "";
        if (mGlobales.conexionMySQL != null) {
            mGlobales.conexionMySQL.close();
        }
    }

    static Connection abrir() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + mGlobales.bd + "?useSSL=false",
                "YOUR_DB_USER", "YOUR_DB_PASSWORD");
    }

    static void ejecutar(String sql, Object... valores) throws SQLException {
        try (Connection conexion = abrir(); PreparedStatement st = conexion.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                st.setObject(i + 1, valores[i]);
            }
            st.executeUpdate();
        }
    }

    /**
     * Reads the first column of the first row only, so sql must be a query such as SELECT COUNT(*)
     * that returns one row.
     */
    static int contar(String sql) throws SQLException {
        try (Connection conexion = abrir(); ResultSet rs = conexion.createStatement().executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
