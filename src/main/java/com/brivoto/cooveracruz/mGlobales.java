/*
 * Static, app-wide state with no instances: database and web-service settings, the logged-in user,
 * terminal and print settings, and values passed between screens. Every field is public and
 * mutable, so any class can read or change it at any time.
 */
package com.brivoto.cooveracruz;

import android.content.Context;

import java.sql.Connection;
import java.sql.ResultSet;

public class mGlobales {
    public static Connection conexionMySQL ;
    public static  String sUsuarioSys = "";
    public static String sNombreSys = "";
    public static String EstadoConexion = "";

    /**
     * Base address, key and client id for the web service. No code here uses them.
     */
    public static  String sServer = "http://server.example/ws/";
    public static  String sApiKey="YOUR_API_KEY";
    public static String sIdCliente="YOUR_CLIENT_ID";
    public static Context contextGeneral;
    /**
     * Starts null. CargaCombo reads it after a successful DbConsulta call, so it holds the rows of
     * the most recent query.
     */
    public static ResultSet resultSet = null;
    /**
     * One cDatos shared through this class. Its connection field is static, so it is the same as
     * the connection every other cDatos instance sees.
     */
    public static cDatos db = new cDatos();


    /**
     * These values are read by CargaCombo and passed to DbConsulta. The port is sent as text.
     */
    public static String Ip = "203.0.113.10";
    public static String bd = "brivoto_cooveracruz";
    public static String puerto = "3306";
    public static String login = "YOUR_DB_USER";
    public static String password = "YOUR_DB_PASSWORD";

    public static String sNumParqueadero = "";
    public static String sAgencia = "";
    /**
     * Defaults to "10", while the other terminal fields start empty.
     */
    public static String sCaja = "10";
    public static String sImpresora = "";
    public static String sNumIniDes ="";
    public static String sNumIniTiq = "";
    public static String sNumIniEgr = "";
    public static boolean estadohilo = false;
    public static String sNumInterno = "";
    public static String sAgenciExt = "";

    public static  String sFIS = "";
    public static  String sNIT = "";
    public static  String sTERMINAL = "";
    public static  String sNOMBRECORTO = "";
    public static String sTiqueteRedimir = "";
    public static String sAgenciaRedimir = "";
    public static String sNumeroDespa = "";
    public static String sNumeroAgenci = "";
    public static String sNumeroFecha = "";
    public static String sNumeroOpera = "";
    public static String sNomAge = "";
    public static String sMensaje = "";
    public static String sNomCaj = "";
    public static String sNomCiuOri = "";
    public static String sCodIme = "";
    public static String stipoTiq = "";
    public static String scodCli = "";

    public static String sVDV = "";
    public static String sVDC = "";
    public static String sVOL = "";
    public static  int sContador=0;



    public static String sNumTurno="";




}
