/*
 * Drives a screen that, on start, connects to MySQL with the credentials in mGlobales, shows the
 * default company's name and logo, and enables either a login button or a dispatch report button
 * depending on mGlobales.EstadoConexion. The login dialog checks a user code and password against
 * tapropie and, on success, records the user in mGlobales and swaps which button is enabled. The
 * report dialog lists that user's active vehicles and, for a chosen plate and date range, fills a
 * table with dispatches and a totals row. Connection and queries run DbConexion or DbConsulta,
 * block on get(), then read the shared mGlobales.resultSet.
 */
package com.brivoto.cooveracruz;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Views are bound once in onCreate; login state lives in mGlobales, so a recreated activity
 * restores its button states from there.
 */
public class MainActivity extends AppCompatActivity {

    Button btnConectar;
    Button btnMaestro;
    TextView tCliente;
    TextView tUsuario;
    TextView tCaja;
    TextView tEstado;
    ImageView image;
    Bitmap photo;
    /**
     * Activity reference for dialogs and inflaters created inside anonymous listeners, where this
     * would mean the listener.
     */
    Context context = this;

    /**
     * Bound by ConsultaTasa to the newest dialog's table and read by that dialog's load button;
     * each new dialog rebinds it.
     */
    TableLayout table;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        //Se le asigna los recursos a cada botón y texto
        btnConectar = findViewById(R.id.btnConectar);
        btnMaestro = findViewById(R.id.btnMaestro);

        tCliente = findViewById(R.id.tCliente);
        tUsuario = findViewById(R.id.tUsuario);
        tCaja = findViewById(R.id.tCaja);
        tEstado = findViewById(R.id.tEstado);


        image = findViewById(R.id.ImgLogo);

        // Runs after every view is bound because CargarDatos writes to them and attaches the
        // button listeners.
        CargarDatos();
    }
    /**
     * Connects, loads the company header, sets the button states and attaches listeners. The two
     * database calls run in order: the company query runs only if DbConexion reported an open
     * connection, and each get() blocks the caller until its task finishes.
     */
    public void CargarDatos()
    {
        try {

            mGlobales.contextGeneral = this;

            String[] datos= new String[]{mGlobales.Ip,mGlobales.puerto,mGlobales.bd,mGlobales.login,mGlobales.password};
            // get() returns the Boolean from DbConexion.doInBackground; an interruption or a
            // failure inside the task throws and lands in the outer catch.
            boolean estadoConexion = (new DbConexion().execute(datos)).get();

            if (estadoConexion)
            {
                tEstado.setText("Estado:CONECTADO");

                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                mGlobales.contextGeneral = this;
                mGlobales.sFIS = "T";

                String StrSql;
                // TO_BASE64 turns the logo blob into text, so getObject(...).toString() yields a
                // Base64 string that is decoded below. Only rows flagged emdefemp='S' match, and
                // only the first is used.
                StrSql = "SELECT emnomemp,emcodemp,TO_BASE64(emfotemp) as foto FROM taempresa  WHERE emdefemp='S'";

                try {

                    datos= new String[]{ip,puerto,baseDatos,user,password,StrSql};
                    Boolean Respuesta = (new DbConsulta().execute(datos)).get();

                    if (Respuesta == true)
                    {
                        // When no company matches, the header fields keep their previous text and
                        // no message is shown.
                        if (mGlobales.resultSet.next())
                        {
                            mGlobales.sNIT = mGlobales.resultSet.getObject("emcodemp").toString();
                            tCliente.setText(mGlobales.resultSet.getObject("emnomemp").toString());
                            tCaja.setText("Caja:"+mGlobales.sCaja);
                            tEstado.setText("Estado:CONECTADO");
                            mGlobales.sTERMINAL = mGlobales.resultSet.getObject("emnomemp").toString();





                            try
                            {

                                // A logo that fails to decode only prints a stack trace; if
                                // decodeByteArray returns null instead, the image is cleared.
                                byte[] byteData = Base64.decode(mGlobales.resultSet.getObject("foto").toString(), Base64.DEFAULT);
                                photo = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
                                image.setImageBitmap(photo);

                            }catch (Exception E)
                            {
                                E.printStackTrace();
                            }


                        }



                    }else
                    {
                        Toast.makeText(this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                }catch(Exception ex)
                {
                    Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }






            }else
            {
                // Without a connection the company query is skipped, but the button states and
                // listeners below are still set.
                tEstado.setText("Estado:SIN CONEXION");
            }

        }catch(Exception ex)
        {
            Toast.makeText(this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }



        // Reached on every path, failures included, so the buttons are always wired.
        // EstadoConexion is set to OK by a successful login in createLogin, so after a recreation
        // the logged-in layout shown here comes from mGlobales.
        if (mGlobales.EstadoConexion.equals("OK") )
        {
            tUsuario.setText("Usuario:" + mGlobales.sNombreSys);
            btnConectar.setEnabled(false);
            // Disabled buttons get the first of two text colours and enabled ones the second; the
            // login handler repeats the same pair.
            btnConectar.setTextColor(Color.parseColor("#9E9E9E"));
            btnMaestro.setEnabled(true);
            btnMaestro.setTextColor(Color.parseColor("#08264c"));


        }else
        {
            btnConectar.setEnabled(true);
            btnConectar.setTextColor(Color.parseColor("#08264c"));
            btnMaestro.setEnabled(false);
            btnMaestro.setTextColor(Color.parseColor("#9E9E9E"));
        }


        btnConectar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                createLogin().show();
            }

        });
        btnMaestro.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A fresh dialog is built on each click, so the plate list and the date defaults
                // reload every time.
                ConsultaTasa().show();
            }

        });
    }
    /**
     * Builds, but does not show, the login dialog. It stays open after a failed attempt so the
     * user can retry, and closes on success or cancel.
     */
    public AlertDialog createLogin()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v = getLayoutInflater().inflate(R.layout.activity_f_login, null);

        Button btnFire      = v.findViewById(R.id.btn_fire);
        Button btnCancel    = v.findViewById(R.id.btn_cancel);
        final EditText tUsername  = v.findViewById(R.id.tUsername);
        final EditText tPassword  = v.findViewById(R.id.tPassword);

        builder.setView(v);
        final AlertDialog alertDialog = builder.create();

        btnFire.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // These are the database connection credentials from mGlobales, not what was
                // typed; the typed user and password go only into the query and the comparison.
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                String Clave  = tPassword.getText().toString();
                mGlobales.contextGeneral = v.getContext();

                // Escapar el usuario antes de insertarlo en la consulta
                String Usuario = tUsername.getText().toString().replace("\\", "\\\\").replace("'", "''");

                // After the escaping above, a typed ab'c\ becomes ab''c\\ inside the quoted
                // literal.
                String Sql;
                Sql = "SELECT prcodpro,CONCAT(prnompro,' ',prapepro) AS nombre,prpwdpro FROM tapropie where prcodpro ='"+Usuario+"'";

                try {


                    String[] datos= new String[]{ip,puerto,baseDatos,user,password,Sql};
                    Boolean Respuesta = (new DbConsulta().execute(datos)).get();

                    if (Respuesta == true)
                    {
                        // Only the first row is read; next() positions the result set on it for
                        // the getObject calls below.
                        if (mGlobales.resultSet.next())
                        {
                            String Encr = mGlobales.resultSet.getObject("prpwdpro").toString();
                            // Exact, case-sensitive comparison of the stored prpwdpro text with
                            // the typed password.
                            if (Encr.equals(Clave))
                            {
                                // These globals feed CargarDatos and ConsultaTasa: EstadoConexion
                                // restores the button state, sUsuarioSys filters the plate list
                                // and sNombreSys labels the user.
                                mGlobales.EstadoConexion = "OK";
                                mGlobales.sUsuarioSys = mGlobales.resultSet.getObject("prcodpro").toString();
                                mGlobales.sNombreSys = mGlobales.resultSet.getObject("nombre").toString();
                                tUsuario.setText("Usuario:" + mGlobales.resultSet.getObject("nombre").toString());
                                btnConectar.setEnabled(false);
                                btnConectar.setTextColor(Color.parseColor("#9E9E9E"));
                                btnMaestro.setEnabled(true);
                                btnMaestro.setTextColor(Color.parseColor("#08264c"));
                                // Dismissing only here keeps the dialog open behind every failure
                                // message below.
                                alertDialog.dismiss();
                            }else
                            {
                                Toast.makeText(MainActivity.this, "Usuario o Contraseña incorrecta", Toast.LENGTH_LONG).show();
                            }
                        }else
                        {
                            Toast.makeText(MainActivity.this, "Usuario No Encontrado", Toast.LENGTH_LONG).show();
                        }
                    }else
                    {
                        // A false result means the connection could not be reopened or the query
                        // threw.
                        Toast.makeText(MainActivity.this, "Error de Conexión", Toast.LENGTH_LONG).show();
                    }
                }catch(Exception ex)
                {
                    Toast.makeText(MainActivity.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }



            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }
    /**
     * Builds the dispatch report dialog without showing it. The plate spinner is filled when the
     * dialog is built, both dates default to today, and the load button rebuilds the table from
     * scratch on each press.
     */
    public AlertDialog ConsultaTasa()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v = getLayoutInflater().inflate(R.layout.activity_f_consulta_despac, null);
        final EditText tFecini;
        final EditText tFecFin;

        Button btnCancel    = v.findViewById(R.id.btn_cancel);
        Button btn_cargar    = v.findViewById(R.id.btn_cargar);
        tFecini = v.findViewById(R.id.tFecini);
        tFecFin = v.findViewById(R.id.tFecFin);
        final Spinner sPlaca = v.findViewById(R.id.sPlaca);

        String Sql;
        // Plates come from vehicles linked to the logged-in user (sUsuarioSys) where both the
        // vehicle status vecodest and the link status pvestpve are 'A'.
        Sql = "select  veplaveh from tavehicu,tadeprve where pvplaveh = veplaveh and pvcodpro ='"+mGlobales.sUsuarioSys+"' AND vecodest ='A' AND pvestpve ='A'";
        // mGlobales.db.CargaCombo receives the spinner, this query and the column to display.
        mGlobales.db.CargaCombo(context, sPlaca,Sql,"veplaveh");

        table = v.findViewById(R.id.tableLayout);

        // Configurando fechas por defecto
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in yyyy-MM-dd, the string form the dispatch query compares in its date
        // range.
        Date date = new Date();
        String fecha = dateFormat.format(date);
        tFecini.setText(fecha);

        // TYPE_NULL keeps the soft keyboard from opening, so edits come through the date picker.
        tFecini.setInputType(InputType.TYPE_NULL);
        tFecini.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The picker opens on today's date, not on the date already in the field.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                        {
                            // monthOfYear is zero-based, so 1 is added and twoDigits pads it; the
                            // day is not padded, so month index 2 and day 5 give year-03-5.
                            tFecini.setText(year+"-"+twoDigits(monthOfYear+1) +"-"+ dayOfMonth);
                        }
                    }, year, month, day);
                picker.show();
            }


        });

        tFecFin.setText(fecha);
        tFecFin.setInputType(InputType.TYPE_NULL);
        tFecFin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // Same formatting as the start date: padded month, unpadded day.
                        tFecFin.setText(year+"-"+twoDigits(monthOfYear+1) +"-"+ dayOfMonth);
                    }
                }, year, month, day);
                picker.show();
            }


        });



        builder.setView(v);
        // The cancel listener captures this dialog to dismiss it.
        final AlertDialog alertDialog = builder.create();

        btn_cargar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String user = mGlobales.login;
                String password = mGlobales.password;
                String puerto = mGlobales.puerto;
                String ip = mGlobales.Ip;
                String baseDatos = mGlobales.bd;
                Double numPasaj = 0.0;
                Double Total = 0.0;

                // The first child stays; every later row from a previous load, totals row
                // included, is removed so two loads never stack.
                int childCount = table.getChildCount();

                if (childCount > 1)
                {
                    table.removeViews(1, childCount - 1);
                }

                String Criterio;
                // Both dates bound dpfecdep inclusively as strings, and the plate must equal the
                // spinner choice. An empty spinner makes getSelectedItem() return null, and the
                // resulting exception is reported by the catch below.
                Criterio = " and dpfecdep >='"+tFecini.getText()+"' and dpfecdep <='"+tFecFin.getText()+"' and dpplaveh ='"+sPlaca.getSelectedItem().toString()+"' ";
                System.out.println(Criterio);



                String Sql;
                // One row per dispatch joined to its route. Three correlated subqueries sum the
                // dispatch's active ('A') tickets: pasajeros sums tinumpue, Valor is the ticket
                // total passed through MySQL FORMAT with thousands separators and no decimals, and
                // vrsimple is the same total unformatted. ifnull gives 0 for a dispatch with no
                // tickets, and rows come newest first.
                Sql = "select CAST(dpcoddep AS UNSIGNED)  as despacho,DATE_FORMAT(dpfecdep,'%d-%m-%y') AS fecha,DATE_FORMAT(dphordep,'%k:%i') AS hora,ifnull((select sum(tinumpue) " +
                        " from tatiquet,tadestiq where dpcoddep = dtcoddep and dpfecdep = dtfecdep and dtcodage = dpcodage and dtcodope = dpcodope and ticodtiq = dtcodtiq and ticodage = dttiqage and tiesttiq='A'),0) " +
                        " as pasajeros, " + "ifnull((select format(sum(titottiq),0) from tatiquet,tadestiq where dpcoddep = dtcoddep and dpfecdep = dtfecdep and dtcodage = dpcodage and dtcodope = dpcodope and ticodtiq = dtcodtiq and ticodage = dttiqage and tiesttiq='A'),0)  as Valor, " +
                        "ifnull((select sum(titottiq) from tatiquet,tadestiq where dpcoddep = dtcoddep and dpfecdep = dtfecdep and dtcodage = dpcodage and dtcodope = dpcodope and ticodtiq = dtcodtiq and ticodage = dttiqage and tiesttiq='A'),0)  as vrsimple, " +
                        "dpplaveh as placa, mid(runomrut,1,18) as ruta from tadespac,taruta where  dpcodrut = rucodrut  "+Criterio+" order by dpfecdep desc ,dphordep desc ";

                System.out.println(Sql);

                try {

                    String[] datos = new String[]{ip, puerto, baseDatos, user, password, Sql};
                    Boolean Respuesta = (new DbConsulta().execute(datos)).get();
                    if (Respuesta == true) {
                        // Each result row inflates a fresh table row; the running totals read
                        // pasajeros and vrsimple because Valor carries separators that
                        // Double.parseDouble cannot parse.
                        while (mGlobales.resultSet.next())
                        {
                            final TableRow row = (TableRow) LayoutInflater.from(context).inflate(R.layout.activity_fila_despachos, null);
                            TextView tDespacho = row.findViewById(R.id.tDespacho);
                            tDespacho.setText(mGlobales.resultSet.getObject("despacho").toString());
                            ((TextView) row.findViewById(R.id.tFecha)).setText(mGlobales.resultSet.getObject("fecha").toString());
                            ((TextView) row.findViewById(R.id.tHora)).setText(mGlobales.resultSet.getObject("hora").toString());
                            ((TextView) row.findViewById(R.id.tRuta)).setText(mGlobales.resultSet.getObject("ruta").toString());
                            ((TextView) row.findViewById(R.id.tPasajeros)).setText(mGlobales.resultSet.getObject("pasajeros").toString());
                            ((TextView) row.findViewById(R.id.tValor)).setText(mGlobales.resultSet.getObject("Valor").toString());
                            numPasaj = numPasaj + Double.parseDouble(mGlobales.resultSet.getObject("pasajeros").toString());
                            // Example: rows with pasajeros 3 and 4 and vrsimple 15000 and 20000
                            // leave numPasaj at 7.0 and Total at 35000.0.
                            Total    = Total    + Double.parseDouble(mGlobales.resultSet.getObject("vrsimple").toString());

                            table.addView(row);
                        }
                        // Pattern # drops the fraction, so 7.0 shows as 7.
                        DecimalFormat df = new DecimalFormat("#");
                        String formatted = df.format(numPasaj);
                        System.out.println(formatted);

                        // Groups every three digits with the default locale's separator, so
                        // 35000.0 shows as 35,000 in an English locale.
                        DecimalFormat dfT = new DecimalFormat("#,###");
                        String formattedT = dfT.format(Total);

                        // The totals row is added even when no dispatch matched, with smaller text
                        // in its three filled cells.
                        final TableRow row = (TableRow) LayoutInflater.from(context).inflate(R.layout.activity_fila_despachos, null);
                        TextView tDespacho = row.findViewById(R.id.tDespacho);
                        tDespacho.setText("");
                        ((TextView) row.findViewById(R.id.tFecha)).setText("");
                        ((TextView) row.findViewById(R.id.tHora)).setText("");
                        ((TextView) row.findViewById(R.id.tRuta)).setText("TOTALES");
                        ((TextView) row.findViewById(R.id.tPasajeros)).setText(formatted);
                        ((TextView) row.findViewById(R.id.tValor)).setText(formattedT);
                        ((TextView) row.findViewById(R.id.tRuta)).setTextSize(11f);
                        ((TextView) row.findViewById(R.id.tPasajeros)).setTextSize(11f);
                        ((TextView) row.findViewById(R.id.tValor)).setTextSize(11f);
                        table.addView(row);


                    }else
                    {
                        // No rows are added after a failed query, so the table stays cleared.
                        Toast.makeText(MainActivity.this, "Error en Consulta", Toast.LENGTH_LONG).show();
                    }
                }catch(Exception ex)
                {
                    Toast.makeText(MainActivity.this, "Error al comprobar las credenciales: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

    /**
     * Left-pads values up to 9 with a zero: 3 gives 03 and 12 stays 12. Callers pass a month from
     * 1 to 12.
     */
    private String twoDigits(int n) {
        return (n<=9) ? ("0"+n) : String.valueOf(n);
    }
}
