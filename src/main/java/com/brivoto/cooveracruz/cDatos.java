/*
 * Connects to a MySQL server over JDBC and keeps that connection in a static field, so every
 * cDatos instance shares it. Call MySQLConnection before insertSQL or closeConnection, because the
 * field starts out null. insertSQL checks the shared connection with ValidaConexion before it runs
 * an update. CargaCombo does not use this connection: it reads settings from mGlobales, runs a
 * DbConsulta query, then reads the rows from mGlobales.resultSet into a Spinner. The rest are
 * helpers that flip a bit in each character, find an item in a Spinner and pad text to a width.
 */
package com.brivoto.cooveracruz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class cDatos {

    /**
     * Shared by all instances. Each successful MySQLConnection call replaces it.
     */
    public static Connection Conexion;
    /**
     * Opened once for each new instance. getResourceAsStream gives null when the resource is not
     * on the classpath.
     */
    public InputStream foto3 = getClass().getResourceAsStream("/imagenes/edit.png");








    public boolean MySQLConnection( String sIp,String user,String pass,String db_name,Context context) {
        try {
            String driver = "com.mysql.jdbc.Driver";
            // The port is always 3306 here, and db_name is added after the trailing slash.
            String urlMySQL = "jdbc:mysql://"+sIp+":3306/";

            // Loading the driver class registers it with DriverManager before getConnection looks
            // for a matching driver.
            Class.forName(driver).newInstance();
            Conexion = DriverManager.getConnection(urlMySQL+db_name, user, pass);
            return true;
        } catch(ClassNotFoundException ex){
            System.out.println("Error1:" + ex.getMessage());
            return  false;
        }catch(SQLException ex){
            System.out.println("Error2:" + ex.getMessage());
            return false;
        }catch(IllegalAccessException e){
            System.out.println("Error3:" + e.getMessage());
            return false;
        }catch(InstantiationException e){
            System.out.println("Error4:" + e.getMessage());
            return false;
        }
    }

    public boolean closeConnection() {
        try {
            Conexion.close();
            return true;
        } catch (SQLException e) {
            return false;
        }
    }


    public boolean ValidaConexion () {
        try {
            // The null check comes first, so a connection that was never opened reports false
            // without calling isValid. The 1 is a timeout in seconds.
            boolean valid = Conexion != null && Conexion.isValid(1);
            if (valid==true){
                return true;
            }else{
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * The loop runs at most once: a valid connection ends it, and an invalid one shows the dialog
     * and returns false at once. The caller must try again after OK has reconnected.
     */
    public boolean insertSQL (String Sql,String sIp,String user,String pass,String db_name,final Context context) {
        try {
        boolean resp = false;
        while(resp ==false) {
            if (ValidaConexion() == true) {
                resp = true;
            }else {
                 AlertDialog.Builder builder = new AlertDialog.Builder(context);
                 builder.setTitle("Error de Conexión");
                 builder.setMessage("No se ha podido conectar, desea intentar realizar de nuevo la conexion")
                        .setCancelable(false)
                        .setPositiveButton("OK", // Button1
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        // Reconnects with the same parameters; the outcome is not
                                        // reported back to the caller.
                                        MySQLConnection(sIp, user, pass, db_name, context);
                                        // Cerrando el dialog
                                    }
                                });
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Cerrando el dialog
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return false;
            }
        }

            // try-with-resources closes the statement even when executeUpdate throws, and that
            // SQLException makes the method return false.
            try (Statement st = Conexion.createStatement()) {
                st.executeUpdate(Sql);
            }
            return  true;
        }catch(SQLException ex){
           return false;
        }
    }

    /**
     * XORs each character code with 1, which flips its lowest bit: 'A' (65) becomes '@' (64), and
     * calling it again gives back the original text.
     */
    public String Encriptar (String Texto){

        char[] TextoFin = new char[Texto.length()];
        for (Integer I=0; I<Texto.length();I++){
            int ascii = Texto.charAt(I);
            TextoFin[I]=(char)(ascii ^1);
        }
        return new String(TextoFin);
    }

    public void CargaCombo (Context context, Spinner Combo, String Sql, String Columna){
        String user=mGlobales.login;
        String password=mGlobales.password;
        String puerto=mGlobales.puerto;
        String ip=mGlobales.Ip;
        String baseDatos=mGlobales.bd;
        System.out.println(mGlobales.login+" - "+mGlobales.Ip+" - "+mGlobales.bd);

        try {
            // The order ip, puerto, baseDatos, user, password, Sql is the layout DbConsulta
            // receives.
            String[] datos = {ip, puerto, baseDatos, user, password, Sql};
            //Código para llamar a la consulta en al clase
            boolean Respuesta = new DbConsulta().execute(datos).get();
            // Calling get on the DbConsulta call waits for its result. When it is true, the rows
            // are read from the shared mGlobales.resultSet.
            if (Respuesta == true) {
                List<String> list = new ArrayList<String>();
                while (mGlobales.resultSet.next()) {
                    // Any exception, such as a missing column or a null value, ends in the empty
                    // catch, and the spinner is not changed.
                    list.add(mGlobales.resultSet.getObject(Columna).toString());
                    System.out.println(mGlobales.resultSet.getObject(Columna).toString());
                }
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Combo.setAdapter(dataAdapter);
            }
        }catch (Exception e){

        }
    }


    /**
     * Compares without regard to case and keeps the last match: for items "a","B","b" and item "b"
     * it returns 2. It also returns 0 when nothing matches, the same as a match at index 0.
     */
    public static int obtenerPosicionItem(Spinner spinner, String item) {
        // Creamos la variable posicion para guardar la posicion
        int posicion = 0;
        // Recorre el spinner en busca de el ítem que coincida con el parametro
        // String item
        for (int i = 0; i < spinner.getCount(); i++) {
            // Almacena la posición cuando se encuentra el elemento.
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(item)){
                posicion = i;
            }
        }
        // Devuelve un valor entero con la posición.
        return posicion;
    }


    public String FormatoTexto (String Texto, String Alineacion,int Digitos){
        int Espacios;
        String textoFormateado="";

        if (Alineacion.equals("CENTER")) {
            // For Digitos 10 and "abc", (10-3)/2 = 3 leading spaces, giving a 6-character result
            // with no trailing padding. Text as long as Digitos or longer gets no padding.
            Espacios = (Digitos - Texto.length()) / 2;
            textoFormateado = Espacios > 0 ? String.format("%" + Espacios + "s", "") : "";
            textoFormateado = textoFormateado + Texto;
        }
        // Pads on the right up to Digitos and does not cut longer text. Alignment values other
        // than the three exact uppercase names return "".
        if (Alineacion.equals("LEFT")) {
            Espacios = Digitos;
            textoFormateado = String.format("%-" + Espacios + "s", Texto);
        }
        // Pads on the left up to Digitos, so "abc" with 5 gives "  abc".
        if (Alineacion.equals("RIGHT")) {
            Espacios = Digitos;
            textoFormateado = String.format("%" + Espacios + "s", Texto);
        }
        System.out.println(textoFormateado);
        return textoFormateado;
    }

}
