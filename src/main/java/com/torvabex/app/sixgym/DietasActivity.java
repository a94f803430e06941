package com.torvabex.app.sixgym;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvabex.app.sixgym.Clases.ConexionBDSinSingle;
import com.torvabex.app.sixgym.Clases.DiaDeDieta;
import com.torvabex.app.sixgym.Clases.Dieta;
import com.torvabex.app.sixgym.Clases.SingletoneDNI;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Shows the signed-in member's diet for one day within a two-week view. Each selection runs a
 * chain of AsyncTasks, and each one starts the next from its onPostExecute. The order is: user
 * types, assigned diet, diet id for the month, type check, diet XML, member allergens, allergen
 * names. Each step relies on fields set by the one before it.
 */
public class DietasActivity extends AppCompatActivity {
    Button BtnDia1, BtnDia2, BtnDia3, BtnDia4, BtnDia5, BtnDia6, BtnDia7, BtnSemana1, BtnSemana2;
    TextView TV_Tipo_Dieta, TV_Tipo_Alimentacion, TV_Comida_Desayuno, TV_Comida_Media_Manana, TV_Comida_Almuerzo,
            TV_Comida_Merienda, TV_Comida_Cena, TV_Alergenos, TV_Dia;

    /**
     * This is the length of the month in mes_actual. It has to match mes_actual whenever
     * SacarIdDieta checks N_Dia against it.
     */
    int dias_en_mes;

    Calendar mi_calendario = Calendar.getInstance();
    /**
     * Para obtener el día actual
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * N_Dia starts at today's day of month and always holds the day shown. Control_Dia holds the
     * selected day button, from 1 (Monday) to 7 (Sunday). Control_Semana is 1 or 2.
     */
    int N_Dia = calendar.get(Calendar.DAY_OF_MONTH), Control_Dia, control_tiene_alergia,
            mes_actual, ano_actual, Control_Semana;

    String XMLDieta, Tipo_Dieta_De_SQL, Tipo_Alimentacion_De_SQL, Desayuno, Media_Manana,
            Almuerzo, Merienda, Cena, Tipo_Dieta, Tipo_Alimentacion;

    /**
     * alergnos_para_sacar_nombre has the same length as alergenosdeldia. It keeps an id where the
     * member is allergic to that day's allergen, and 0 elsewhere.
     */
    int[] alergenosdeldia;
    int[] alergnos_para_sacar_nombre;

    /**
     * Array con 14 posiciones. Cada posicion es un alérgeno: se guarda su id si el socio es
     * alérgico a él, o 0 si no lo es.
     * Ejemplo: el indice 0 es el alérgeno 1.
     */
    int[] alergenos = new int[14];
    /**
     * This holds the id found by SacarIdDieta for the selected month. It reaches the singleton
     * only after the type check in SacarDatosDietaNuevaConId.
     */
    int Id_Dieta_Nueva;

    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pantalla_dietas);

        // The dialog stays up across the whole chain. It is dismissed by SacarNombreAlergias, or
        // by whichever alert or error branch ends the chain early.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cargando dieta...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        //Cargar textviews y botones en las variables
        BtnDia1 = findViewById(R.id.button1);
        BtnDia2 = findViewById(R.id.button2);
        BtnDia3 = findViewById(R.id.button3);
        BtnDia4 = findViewById(R.id.button4);
        BtnDia5 = findViewById(R.id.button5);
        BtnDia6 = findViewById(R.id.button6);
        BtnDia7 = findViewById(R.id.button7);

        BtnSemana1 = findViewById(R.id.buttonsemana1);
        BtnSemana2 = findViewById(R.id.buttonsemana2);

        TV_Tipo_Dieta = findViewById(R.id.tipodieta);
        TV_Tipo_Alimentacion = findViewById(R.id.tipoalimenatcion);

        TV_Comida_Desayuno = findViewById(R.id.comidadesayuno);
        TV_Comida_Media_Manana = findViewById(R.id.comidamediamanana);
        TV_Comida_Almuerzo = findViewById(R.id.comidaalmuerzo);
        TV_Comida_Merienda = findViewById(R.id.comidamerienda);
        TV_Comida_Cena = findViewById(R.id.comidacena);

        TV_Alergenos = findViewById(R.id.alergenos);
        TV_Dia = findViewById(R.id.titulodiadelasemana);

        // This local calendar hides the calendar field for the rest of onCreate.
        Calendar calendar = Calendar.getInstance();
        int day_of_the_week = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.MONTH is 0-based; adding 1 gives the month number used by the SQL month
        // comparison and the date title.
        mes_actual = calendar.get(Calendar.MONTH) + 1;
        // mes_actual is 1-based, but GregorianCalendar takes a 0-based month. So (ano_actual,
        // mes_actual, 0) below points at day 0 of the month after mes_actual, and the lenient
        // calendar rolls that back to the last day of mes_actual. Example: mes_actual 4 is index 4
        // (May), and day 0 rolls back to 30 April, so dias_en_mes is 30. The same construction is
        // repeated wherever mes_actual changes.
        ano_actual = calendar.get(Calendar.YEAR);

        // Para sacar el día máximo del mes actual
        mi_calendario = new GregorianCalendar(ano_actual, mes_actual, 0);//El cero es para poner el
        // día al último del mes anterior

        dias_en_mes = mi_calendario.getActualMaximum(Calendar.DATE);
        /**
         * Para ver los días de la semana que debe de resaltar por ir cambiándose
         */
        switch (day_of_the_week) {
            // The week starts on Monday: Sunday maps to button 7 and Monday to button 1. Week 1 is
            // always selected at start.
            case Calendar.SUNDAY:
                //para indicar la semana
                BtnSemana1.setBackgroundColor(BtnSemana1.getContext().getResources().getColor(R.color.colorGrey));
                Control_Semana = 1;
                BtnDia7.setBackgroundColor(BtnDia7.getContext().getResources().getColor(R.color.colorGrey));
                Control_Dia = 7;
                break;
            case Calendar.MONDAY:
                //para indicar la semana
                BtnSemana1.setBackgroundColor(BtnSemana1.getContext().getResources().getColor(R.color.colorGrey));
                Control_Semana = 1;
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colorGrey));
                Control_Dia = 1;
                break;
            case Calendar.TUESDAY:
                //para indicar la semana
                BtnSemana1.setBackgroundColor(BtnSemana1.getContext().getResources().getColor(R.color.colorGrey));
                Control_Semana = 1;
                BtnDia2.setBackgroundColor(BtnDia2.getContext().getResources().getColor(R.color.colorGrey));
                Control_Dia = 2;
                break;
            case Calendar.WEDNESDAY:
                //para indicar la semana
                BtnSemana1.setBackgroundColor(BtnSemana1.getContext().getResources().getColor(R.color.colorGrey));
                Control_Semana = 1;
                BtnDia3.setBackgroundColor(BtnDia3.getContext().getResources().getColor(R.color.colorGrey));
                Control_Dia = 3;
                break;
            case Calendar.THURSDAY:
                //para indicar la semana
                BtnSemana1.setBackgroundColor(BtnSemana1.getContext().getResources().getColor(R.color.colorGrey));
                Control_Semana = 1;
                BtnDia4.setBackgroundColor(BtnDia4.getContext().getResources().getColor(R.color.colorGrey));
                Control_Dia = 4;
                break;
            case Calendar.FRIDAY:
                //para indicar la semana
                BtnSemana1.setBackgroundColor(BtnSemana1.getContext().getResources().getColor(R.color.colorGrey));
                Control_Semana = 1;
                BtnDia5.setBackgroundColor(BtnDia5.getContext().getResources().getColor(R.color.colorGrey));
                Control_Dia = 5;
                break;
            case Calendar.SATURDAY:
                //para indicar la semana
                BtnSemana1.setBackgroundColor(BtnSemana1.getContext().getResources().getColor(R.color.colorGrey));
                Control_Semana = 1;
                BtnDia6.setBackgroundColor(BtnDia6.getContext().getResources().getColor(R.color.colorGrey));
                Control_Dia = 6;
                break;
            default:
                break;
        }


        // This first task starts the chain; N_Dia is today's day at this point.
        SacarTipoDietaUsuario consulta1 = new SacarTipoDietaUsuario();
        consulta1.execute("");
    }


    /**
     * Buttons 1 to 7 are Monday to Sunday of the selected week. When switching from another
     * button, N_Dia moves by the difference between the pressed button and Control_Dia. Example:
     * Control_Dia 2, N_Dia 14 and button 5 give N_Dia 17. Control_Dia must be updated after every
     * click because the next offset is measured from it.
     */
    public void onClickBtn(View v) {
        switch (v.getId()) {
            case R.id.button1:

                progressDialog.setMessage("Cargando dieta...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                /**
                 * Para recoger el día al que corresponde el botón.
                 * El primer botón siempre corresponde al primer día de la semana que corresponda por fecha.
                 * Se coge un contador que irá cambiándose según se pulse el botón del día correspondiente,
                 * para sumar o restar el número de días correspondiente al día del mes
                 * (Calendar.DAY_OF_MONTH) obtenido al inicio.
                 */
                if (Control_Dia == 1) {
                    // Es el botón ya marcado: N_Dia no cambia
                } else if (Control_Dia == 2) {
                    N_Dia = N_Dia - 1;
                } else if (Control_Dia == 3) {
                    N_Dia = N_Dia - 2;
                } else if (Control_Dia == 4) {
                    N_Dia = N_Dia - 3;
                } else if (Control_Dia == 5) {
                    N_Dia = N_Dia - 4;
                } else if (Control_Dia == 6) {
                    N_Dia = N_Dia - 5;
                } else if (Control_Dia == 7) {
                    N_Dia = N_Dia - 6;
                }
                //Control dia asignacion
                Control_Dia = 1;

                // execute() returns at once, and onPostExecute of each task runs later on the UI
                // thread. So the label resets below always happen before SacarXML writes the new
                // values. The same holds in every day and week case.
                SacarTipoDietaUsuario consulta = new SacarTipoDietaUsuario();
                consulta.execute("");

                //Para resetear los text views
                TV_Tipo_Dieta.setText("TIPO DE DIETA");
                // SacarXML appends ": " plus the type to the current label text. Without this
                // reset, each new selection would pile another suffix onto "TIPO DE DIETA" and
                // "TIPO DE ALIMENTACIÓN".
                TV_Tipo_Alimentacion.setText("TIPO DE ALIMENTACIÓN");
                TV_Comida_Desayuno.setText("");
                TV_Comida_Media_Manana.setText("");
                TV_Comida_Almuerzo.setText("");
                TV_Comida_Merienda.setText("");
                TV_Comida_Cena.setText("");

                //Para cambiar el color de los botones
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia2.setBackgroundColor(BtnDia2.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia3.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia4.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia5.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia6.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia7.getContext().getResources().getColor(R.color.colordias));
                break;
            case R.id.button2:

                progressDialog.setMessage("Cargando dieta...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                /**
                 * Para recoger el día al que corresponde el botón.
                 * El primer botón siempre corresponde al primer día de la semana que corresponda por fecha.
                 * Se coge un contador que irá cambiándose según se pulse el botón del día correspondiente,
                 * para sumar o restar el número de días correspondiente al día del mes
                 * (Calendar.DAY_OF_MONTH) obtenido al inicio.
                 */
                if (Control_Dia == 1) {
                    N_Dia = N_Dia + 1;
                } else if (Control_Dia == 2) {
                    // Es el botón ya marcado: N_Dia no cambia
                } else if (Control_Dia == 3) {
                    N_Dia = N_Dia - 1;
                } else if (Control_Dia == 4) {
                    N_Dia = N_Dia - 2;
                } else if (Control_Dia == 5) {
                    N_Dia = N_Dia - 3;
                } else if (Control_Dia == 6) {
                    N_Dia = N_Dia - 4;
                } else if (Control_Dia == 7) {
                    N_Dia = N_Dia - 5;
                }
                //Control dia asignacion
                Control_Dia = 2;

                SacarTipoDietaUsuario consulta2 = new SacarTipoDietaUsuario();
                consulta2.execute("");

                //Para resetear los text views
                TV_Tipo_Dieta.setText("TIPO DE DIETA");
                TV_Tipo_Alimentacion.setText("TIPO DE ALIMENTACIÓN");
                TV_Comida_Desayuno.setText("");
                TV_Comida_Media_Manana.setText("");
                TV_Comida_Almuerzo.setText("");
                TV_Comida_Merienda.setText("");
                TV_Comida_Cena.setText("");

                //Para cambiar el color de los botones
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia2.setBackgroundColor(BtnDia2.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia3.setBackgroundColor(BtnDia3.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia4.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia5.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia6.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia7.getContext().getResources().getColor(R.color.colordias));
                break;
            case R.id.button3:
                progressDialog.setMessage("Cargando dieta...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                /**
                 * Para recoger el día al que corresponde el botón.
                 * El primer botón siempre corresponde al primer día de la semana que corresponda por fecha.
                 * Se coge un contador que irá cambiándose según se pulse el botón del día correspondiente,
                 * para sumar o restar el número de días correspondiente al día del mes
                 * (Calendar.DAY_OF_MONTH) obtenido al inicio.
                 */
                if (Control_Dia == 1) {
                    N_Dia = N_Dia + 2;
                } else if (Control_Dia == 2) {
                    N_Dia = N_Dia + 1;
                } else if (Control_Dia == 3) {
                    // Es el botón ya marcado: N_Dia no cambia
                } else if (Control_Dia == 4) {
                    N_Dia = N_Dia - 1;
                } else if (Control_Dia == 5) {
                    N_Dia = N_Dia - 2;
                } else if (Control_Dia == 6) {
                    N_Dia = N_Dia - 3;
                } else if (Control_Dia == 7) {
                    N_Dia = N_Dia - 4;
                }
                //Control dia asignacion
                Control_Dia = 3;

                SacarTipoDietaUsuario consulta3 = new SacarTipoDietaUsuario();
                consulta3.execute("");

                //Para resetear los text views
                TV_Tipo_Dieta.setText("TIPO DE DIETA");
                TV_Tipo_Alimentacion.setText("TIPO DE ALIMENTACIÓN");
                TV_Comida_Desayuno.setText("");
                TV_Comida_Media_Manana.setText("");
                TV_Comida_Almuerzo.setText("");
                TV_Comida_Merienda.setText("");
                TV_Comida_Cena.setText("");

                //Para cambiar el color de los botones
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia2.setBackgroundColor(BtnDia2.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia3.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia4.setBackgroundColor(BtnDia4.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia5.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia6.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia7.getContext().getResources().getColor(R.color.colordias));
                break;
            case R.id.button4:
                progressDialog.setMessage("Cargando dieta...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                /**
                 * Para recoger el día al que corresponde el botón.
                 * El primer botón siempre corresponde al primer día de la semana que corresponda por fecha.
                 * Se coge un contador que irá cambiándose según se pulse el botón del día correspondiente,
                 * para sumar o restar el número de días correspondiente al día del mes
                 * (Calendar.DAY_OF_MONTH) obtenido al inicio.
                 */
                if (Control_Dia == 1) {
                    N_Dia = N_Dia + 3;
                } else if (Control_Dia == 2) {
                    N_Dia = N_Dia + 2;
                } else if (Control_Dia == 3) {
                    N_Dia = N_Dia + 1;
                } else if (Control_Dia == 4) {
                    // Es el botón ya marcado: N_Dia no cambia
                } else if (Control_Dia == 5) {
                    N_Dia = N_Dia - 1;
                } else if (Control_Dia == 6) {
                    N_Dia = N_Dia - 2;
                } else if (Control_Dia == 7) {
                    N_Dia = N_Dia - 3;
                }
                //Control dia asignacion
                Control_Dia = 4;

                SacarTipoDietaUsuario consulta4 = new SacarTipoDietaUsuario();
                consulta4.execute("");

                //Para resetear los text views
                TV_Tipo_Dieta.setText("TIPO DE DIETA");
                TV_Tipo_Alimentacion.setText("TIPO DE ALIMENTACIÓN");
                TV_Comida_Desayuno.setText("");
                TV_Comida_Media_Manana.setText("");
                TV_Comida_Almuerzo.setText("");
                TV_Comida_Merienda.setText("");
                TV_Comida_Cena.setText("");

                //Para cambiar el color de los botones
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia2.setBackgroundColor(BtnDia2.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia3.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia4.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia5.setBackgroundColor(BtnDia5.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia6.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia7.getContext().getResources().getColor(R.color.colordias));
                break;
            case R.id.button5:
                progressDialog.setMessage("Cargando dieta...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                /**
                 * Para recoger el día al que corresponde el botón.
                 * El primer botón siempre corresponde al primer día de la semana que corresponda por fecha.
                 * Se coge un contador que irá cambiándose según se pulse el botón del día correspondiente,
                 * para sumar o restar el número de días correspondiente al día del mes
                 * (Calendar.DAY_OF_MONTH) obtenido al inicio.
                 */
                if (Control_Dia == 1) {
                    N_Dia = N_Dia + 4;
                } else if (Control_Dia == 2) {
                    N_Dia = N_Dia + 3;
                } else if (Control_Dia == 3) {
                    N_Dia = N_Dia + 2;
                } else if (Control_Dia == 4) {
                    N_Dia = N_Dia + 1;
                } else if (Control_Dia == 5) {
                    // Es el botón ya marcado: N_Dia no cambia
                } else if (Control_Dia == 6) {
                    N_Dia = N_Dia - 1;
                } else if (Control_Dia == 7) {
                    N_Dia = N_Dia - 2;
                }
                //Control dia asignacion
                Control_Dia = 5;

                SacarTipoDietaUsuario consulta5 = new SacarTipoDietaUsuario();
                consulta5.execute("");

                //Para resetear los text views
                TV_Tipo_Dieta.setText("TIPO DE DIETA");
                TV_Tipo_Alimentacion.setText("TIPO DE ALIMENTACIÓN");
                TV_Comida_Desayuno.setText("");
                TV_Comida_Media_Manana.setText("");
                TV_Comida_Almuerzo.setText("");
                TV_Comida_Merienda.setText("");
                TV_Comida_Cena.setText("");

                //Para cambiar el color de los botones
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia2.setBackgroundColor(BtnDia2.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia3.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia4.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia5.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia6.setBackgroundColor(BtnDia6.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia7.getContext().getResources().getColor(R.color.colordias));
                break;
            case R.id.button6:
                progressDialog.setMessage("Cargando dieta...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                /**
                 * Para recoger el día al que corresponde el botón.
                 * El primer botón siempre corresponde al primer día de la semana que corresponda por fecha.
                 * Se coge un contador que irá cambiándose según se pulse el botón del día correspondiente,
                 * para sumar o restar el número de días correspondiente al día del mes
                 * (Calendar.DAY_OF_MONTH) obtenido al inicio.
                 */
                if (Control_Dia == 1) {
                    N_Dia = N_Dia + 5;
                } else if (Control_Dia == 2) {
                    N_Dia = N_Dia + 4;
                } else if (Control_Dia == 3) {
                    N_Dia = N_Dia + 3;
                } else if (Control_Dia == 4) {
                    N_Dia = N_Dia + 2;
                } else if (Control_Dia == 5) {
                    N_Dia = N_Dia + 1;
                } else if (Control_Dia == 6) {
                    // Es el botón ya marcado: N_Dia no cambia
                } else if (Control_Dia == 7) {
                    N_Dia = N_Dia - 1;
                }
                //Control dia asignacion
                Control_Dia = 6;

                SacarTipoDietaUsuario consulta6 = new SacarTipoDietaUsuario();
                consulta6.execute("");

                //Para resetear los text views
                TV_Tipo_Dieta.setText("TIPO DE DIETA");
                TV_Tipo_Alimentacion.setText("TIPO DE ALIMENTACIÓN");
                TV_Comida_Desayuno.setText("");
                TV_Comida_Media_Manana.setText("");
                TV_Comida_Almuerzo.setText("");
                TV_Comida_Merienda.setText("");
                TV_Comida_Cena.setText("");

                //Para cambiar el color de los botones
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia2.setBackgroundColor(BtnDia2.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia3.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia4.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia5.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia6.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia7.setBackgroundColor(BtnDia7.getContext().getResources().getColor(R.color.colordias));
                break;
            case R.id.button7:
                progressDialog.setMessage("Cargando dieta...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                /**
                 * Para recoger el día al que corresponde el botón.
                 * El primer botón siempre corresponde al primer día de la semana que corresponda por fecha.
                 * Se coge un contador que irá cambiándose según se pulse el botón del día correspondiente,
                 * para sumar o restar el número de días correspondiente al día del mes
                 * (Calendar.DAY_OF_MONTH) obtenido al inicio.
                 */
                if (Control_Dia == 1) {
                    // Going from Monday to Sunday adds 6, which can take N_Dia past dias_en_mes;
                    // SacarIdDieta folds that into the next month.
                    N_Dia = N_Dia + 6;
                } else if (Control_Dia == 2) {
                    N_Dia = N_Dia + 5;
                } else if (Control_Dia == 3) {
                    N_Dia = N_Dia + 4;
                } else if (Control_Dia == 4) {
                    N_Dia = N_Dia + 3;
                } else if (Control_Dia == 5) {
                    N_Dia = N_Dia + 2;
                } else if (Control_Dia == 6) {
                    N_Dia = N_Dia + 1;
                } else if (Control_Dia == 7) {
                    // Es el botón ya marcado: N_Dia no cambia
                }
                //Control dia asignacion
                Control_Dia = 7;

                SacarTipoDietaUsuario consulta7 = new SacarTipoDietaUsuario();
                consulta7.execute("");

                //Para resetear los text views
                TV_Tipo_Dieta.setText("TIPO DE DIETA");
                TV_Tipo_Alimentacion.setText("TIPO DE ALIMENTACIÓN");
                TV_Comida_Desayuno.setText("");
                TV_Comida_Media_Manana.setText("");
                TV_Comida_Almuerzo.setText("");
                TV_Comida_Merienda.setText("");
                TV_Comida_Cena.setText("");

                //Para cambiar el color de los botones
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia2.setBackgroundColor(BtnDia2.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia3.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia4.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia5.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia6.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia7.getContext().getResources().getColor(R.color.colorGrey));
                break;
            default:

                break;
        }
    }


    /**
     * Week 2 is week 1 shifted by 7 days. N_Dia changes only when the week actually switches, so
     * pressing the selected week again keeps the same day. Example: N_Dia 10 becomes 17.
     */
    public void onClickBtnSemana(View v) {
        //Para marcar la primera semana
        switch (v.getId()) {
            case R.id.buttonsemana1:
                progressDialog.setMessage("Cargando dieta...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                // Subtracting 7 can give 0 or a negative day; SacarIdDieta turns that into a day
                // of the previous month.
                if (Control_Semana == 2) {
                    N_Dia = N_Dia - 7;
                }
                Control_Semana = 1;

                SacarTipoDietaUsuario consulta1 = new SacarTipoDietaUsuario();
                consulta1.execute("");

                //Para resetear los text views
                TV_Tipo_Dieta.setText("TIPO DE DIETA");
                TV_Tipo_Alimentacion.setText("TIPO DE ALIMENTACIÓN");
                TV_Comida_Desayuno.setText("");
                TV_Comida_Media_Manana.setText("");
                TV_Comida_Almuerzo.setText("");
                TV_Comida_Merienda.setText("");
                TV_Comida_Cena.setText("");

                //Para cambiar los colores de los botones
                BtnSemana1.setBackgroundColor(BtnSemana1.getContext().getResources().getColor(R.color.colorGrey));
                BtnSemana2.setBackgroundColor(BtnSemana2.getContext().getResources().getColor(R.color.colordias));
                break;

            //Para marcar la segunda semana
            case R.id.buttonsemana2:
                progressDialog.setMessage("Cargando dieta...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                if (Control_Semana == 1) {
                    N_Dia = N_Dia + 7;
                }
                Control_Semana = 2;

                SacarTipoDietaUsuario consulta2 = new SacarTipoDietaUsuario();
                consulta2.execute("");

                //Para resetear los text views
                TV_Tipo_Dieta.setText("TIPO DE DIETA");
                TV_Tipo_Alimentacion.setText("TIPO DE ALIMENTACIÓN");
                TV_Comida_Desayuno.setText("");
                TV_Comida_Media_Manana.setText("");
                TV_Comida_Almuerzo.setText("");
                TV_Comida_Merienda.setText("");
                TV_Comida_Cena.setText("");

                //Para cambiar los colores de los botones
                BtnSemana1.setBackgroundColor(BtnSemana1.getContext().getResources().getColor(R.color.colordias));
                BtnSemana2.setBackgroundColor(BtnSemana2.getContext().getResources().getColor(R.color.colorGrey));
                break;
            default:

                break;
        }

    }

    /**
     * NoTypePermission.NONE must be added first because it clears every earlier permission. Only
     * then are null, primitives, arrays and the three listed classes allowed back in. Any other
     * type named in the stored XML makes fromXML throw instead of creating it. A new reader is
     * built for each parse, and the caller adds the aliases.
     */
    private XStream crearLectorDieta() {
        XStream myxml = new XStream();
        myxml.addPermission(NoTypePermission.NONE);
        myxml.addPermission(NullPermission.NULL);
        myxml.addPermission(PrimitiveTypePermission.PRIMITIVES);
        myxml.addPermission(ArrayTypePermission.ARRAYS);
        myxml.allowTypes(new Class[]{Dieta.class, DiaDeDieta.class, String.class});
        return myxml;
    }

    /**
     * Clase asíncrona para sacar el tipo de dieta, el tipo de alimentación y el id de la dieta
     * del usuario
     */
    public class SacarTipoDietaUsuario extends AsyncTask<String, String, String> {

        String z = "";
        Boolean isSuccess = false;

        String tipo_dieta_usuario_sacada, tipo_alimentacion_usuario_sacada;
        int id_dieta_sacada;

        /**
         * Takes the first joined row only. With no row, the three fields stay null or 0, but
         * onPostExecute still writes them to the singleton.
         */
        @Override
        protected String doInBackground(String... params) {
            ConexionBDSinSingle conexionBD;
            SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();

            try {
                String query = "select u.Tipo_dieta, u.Tipo_Alimentacion, ud.Id_dieta from Usuarios u inner join Ultimas_dietas ud on u.Num_socio=ud.Num_socio" +
                        " where u.Num_socio=? ";
                conexionBD = new ConexionBDSinSingle(singletoneDNI.getIpPublicaGimnasio(), singletoneDNI.getIpPrivadaGimnasio(), "Usuarios");
                PreparedStatement st = conexionBD.conectar().prepareStatement(query);
                st.setString(1, singletoneDNI.getNum_Socio());
                ResultSet rs = st.executeQuery();
                if (rs.next()) {
                    z = "Datos recuperados correctamente";
                    isSuccess = true;
                    tipo_dieta_usuario_sacada = rs.getString(1);
                    tipo_alimentacion_usuario_sacada = rs.getString(2);
                    id_dieta_sacada = rs.getInt(3);
                } else {
                    z = "Recuperación de datos fallida";
                    isSuccess = false;
                }
                st.getConnection().close();
            } catch (Exception e) {
                isSuccess = false;
                z = e.getMessage();
            }
            return z;
        }

        /**
         * The singleton values written here are the ones SacarDatosDietaNuevaConId later compares
         * against.
         */
        @Override
        protected void onPostExecute(String s) {
            SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();
            singletoneDNI.setTipoDieta(tipo_dieta_usuario_sacada);
            singletoneDNI.setTipoAlimentacion(tipo_alimentacion_usuario_sacada);
            singletoneDNI.setIdDieta(id_dieta_sacada);
            ComprobarDietaUsuarioContraDietaAsignada consulta = new ComprobarDietaUsuarioContraDietaAsignada();
            consulta.execute("");

        }
    }

    /**
     * Para sacar el tipo de dieta y de alimentación de la dieta asignada al usuario.
     */
    public class ComprobarDietaUsuarioContraDietaAsignada extends AsyncTask<String, String, String> {

        String z = "";
        Boolean isSuccess = false;

        String tipo_dieta_sacada_sql, tipo_alimentacion_sacada_sql;

        @Override
        protected String doInBackground(String... params) {
            ConexionBDSinSingle conexionBD;
            SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();
            try {
                String query = "select Tipo_dieta, Tipo_Alimentacion from Dietas where Id_dieta='" +singletoneDNI.getIdDieta()+"' ";
                conexionBD = new ConexionBDSinSingle(singletoneDNI.getIpPublicaGimnasio(), singletoneDNI.getIpPrivadaGimnasio(), "Dietas");
                Statement st = conexionBD.conectar().createStatement();
                ResultSet rs = st.executeQuery(query);
                if (rs.next()) {
                    z = "Datos recuperados correctamente";
                    isSuccess = true;
                    tipo_dieta_sacada_sql = rs.getString(1);
                    tipo_alimentacion_sacada_sql = rs.getString(2);
                } else {
                    z = "Recuperación de datos fallida";
                    isSuccess = false;
                }
                st.getConnection().close();
            } catch (Exception e) {
                isSuccess = false;
                z = e.getMessage();
            }
            return z;
        }

        /**
         * The chain always moves on to SacarIdDieta, whatever this query returned.
         */
        @Override
        protected void onPostExecute(String s) {
            Tipo_Dieta_De_SQL = tipo_dieta_sacada_sql;
            Tipo_Alimentacion_De_SQL = tipo_alimentacion_sacada_sql;
            SacarIdDieta consulta2 = new SacarIdDieta();
            consulta2.execute("");
        }
    }

    /**
     * Para obtener el id de la dieta del último registo empezado. Se saca utilizando el mes de la
     * fecha de inicio del registro, es decir, puede ser del mimo mes o del mes pasado.
     */
    public class SacarIdDieta extends AsyncTask<String, String, String> {

        String z = "";
        Boolean isSuccess = false;

        Integer id_dieta_sacado_usuario;

        @Override
        protected String doInBackground(String... params) {
            ConexionBDSinSingle conexionBD;
            SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();

            /**
             * Para ir poniendo el día correspondiente dependiendo de si ha habido un salto de día entre
             * el mes anterior y el actual, o entre el actual y el siguiente.
             */
            if (N_Dia > dias_en_mes && (N_Dia - dias_en_mes) == 1) {
                // An N_Dia past the end of the month by k days (k from 1 to 7) becomes day k of
                // the next month. Example: dias_en_mes 30 and N_Dia 33 give N_Dia 3 and mes_actual
                // + 1. dias_en_mes is not recomputed in this branch; onPostExecute does it once
                // the new month is set.
                mes_actual = mes_actual + 1;
                N_Dia = 1;
            } else if (N_Dia > dias_en_mes && (N_Dia - dias_en_mes) == 2) {
                mes_actual = mes_actual + 1;
                N_Dia = 2;
            } else if (N_Dia > dias_en_mes && (N_Dia - dias_en_mes) == 3) {
                mes_actual = mes_actual + 1;
                N_Dia = 3;
            } else if (N_Dia > dias_en_mes && (N_Dia - dias_en_mes) == 4) {
                mes_actual = mes_actual + 1;
                N_Dia = 4;
            } else if (N_Dia > dias_en_mes && (N_Dia - dias_en_mes) == 5) {
                mes_actual = mes_actual + 1;
                N_Dia = 5;
            } else if (N_Dia > dias_en_mes && (N_Dia - dias_en_mes) == 6) {
                mes_actual = mes_actual + 1;
                N_Dia = 6;
            } else if (N_Dia > dias_en_mes && (N_Dia - dias_en_mes) == 7) {
                mes_actual = mes_actual + 1;
                N_Dia = 7;
            }

            if (N_Dia <= 0 && (N_Dia + dias_en_mes) == dias_en_mes) {
                // The test (N_Dia + dias_en_mes) == dias_en_mes - k only holds when N_Dia == -k,
                // so day 0 becomes the last day of the previous month and day -k becomes k days
                // before it. dias_en_mes must be recomputed for the previous month before
                // subtracting. Example: mes_actual 3 and N_Dia -2 give mes_actual 2, dias_en_mes
                // 28 and N_Dia 26.
                mes_actual = mes_actual - 1;
                mi_calendario = new GregorianCalendar(ano_actual, mes_actual, 0);
                dias_en_mes = mi_calendario.getActualMaximum(Calendar.DATE);
                N_Dia = dias_en_mes;
            } else if (N_Dia <= 0 && (N_Dia + dias_en_mes) == (dias_en_mes - 1)) {
                mes_actual = mes_actual - 1;
                mi_calendario = new GregorianCalendar(ano_actual, mes_actual, 0);
                dias_en_mes = mi_calendario.getActualMaximum(Calendar.DATE);
                N_Dia = dias_en_mes - 1;
            } else if (N_Dia <= 0 && (N_Dia + dias_en_mes) == (dias_en_mes - 2)) {
                mes_actual = mes_actual - 1;
                mi_calendario = new GregorianCalendar(ano_actual, mes_actual, 0);
                dias_en_mes = mi_calendario.getActualMaximum(Calendar.DATE);
                N_Dia = dias_en_mes - 2;
            } else if (N_Dia <= 0 && (N_Dia + dias_en_mes) == (dias_en_mes - 3)) {
                mes_actual = mes_actual - 1;
                mi_calendario = new GregorianCalendar(ano_actual, mes_actual, 0);
                dias_en_mes = mi_calendario.getActualMaximum(Calendar.DATE);
                N_Dia = dias_en_mes - 3;
            } else if (N_Dia <= 0 && (N_Dia + dias_en_mes) == (dias_en_mes - 4)) {
                mes_actual = mes_actual - 1;
                mi_calendario = new GregorianCalendar(ano_actual, mes_actual, 0);
                dias_en_mes = mi_calendario.getActualMaximum(Calendar.DATE);
                N_Dia = dias_en_mes - 4;
            } else if (N_Dia <= 0 && (N_Dia + dias_en_mes) == (dias_en_mes - 5)) {
                mes_actual = mes_actual - 1;
                mi_calendario = new GregorianCalendar(ano_actual, mes_actual, 0);
                dias_en_mes = mi_calendario.getActualMaximum(Calendar.DATE);
                N_Dia = dias_en_mes - 5;
            } else if (N_Dia <= 0 && (N_Dia + dias_en_mes) == (dias_en_mes - 6)) {
                mes_actual = mes_actual - 1;
                mi_calendario = new GregorianCalendar(ano_actual, mes_actual, 0);
                dias_en_mes = mi_calendario.getActualMaximum(Calendar.DATE);
                N_Dia = dias_en_mes - 6;
            } else if (N_Dia <= 0 && (N_Dia + dias_en_mes) == (dias_en_mes - 7)) {
                mes_actual = mes_actual - 1;
                mi_calendario = new GregorianCalendar(ano_actual, mes_actual, 0);
                dias_en_mes = mi_calendario.getActualMaximum(Calendar.DATE);
                N_Dia = dias_en_mes - 7;
            }

            // Folds mes_actual into 1..12, moving ano_actual with it.
            if (mes_actual > 12) {
                mes_actual = 1;
                ano_actual = ano_actual + 1;
            } else if (mes_actual < 1) {
                mes_actual = 12;
                ano_actual = ano_actual - 1;
            }

            try {
                // Only the month number of Fecha_inicio is compared with mes_actual, which must
                // already be folded into 1..12 above. The descending order makes the newest
                // matching row win.
                String query = "select Id_dieta from Ultimas_dietas where Num_socio=? and (DATEPART(mm, Fecha_inicio) = '" + mes_actual + "') order by Fecha_inicio desc ";
                conexionBD = new ConexionBDSinSingle(singletoneDNI.getIpPublicaGimnasio(), singletoneDNI.getIpPrivadaGimnasio(), "Usuarios");
                PreparedStatement st = conexionBD.conectar().prepareStatement(query);
                st.setString(1, singletoneDNI.getNum_Socio());
                ResultSet rs = st.executeQuery();
                if (rs.next()) {
                    z = "Datos recuperados correctamente";
                    isSuccess = true;
                    id_dieta_sacado_usuario = rs.getInt(1);
                } else {
                    z = "Recuperación de datos fallida";
                    isSuccess = false;
                }
                st.getConnection().close();
            } catch (Exception e) {
                isSuccess = false;
                z = e.getMessage();
            }
            return z;
        }

        @Override
        protected void onPostExecute(String s) {
            /**
             * Para recargar el día máximo del mes actual, ya que se puede haber cambiado el mes
             * al pasar a una semana del mes anterior o del siguiente
             */
            mi_calendario = new GregorianCalendar(ano_actual, mes_actual, 0);
            dias_en_mes = mi_calendario.getActualMaximum(Calendar.DATE);

            // The Integer is null when no row matched or the query threw; that case ends the chain
            // with an alert.
            if (id_dieta_sacado_usuario != null) {

                Id_Dieta_Nueva = id_dieta_sacado_usuario;
                SacarDatosDietaNuevaConId consulta3 = new SacarDatosDietaNuevaConId();
                consulta3.execute("");


            } else {
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(DietasActivity.this).create();
                alertDialog.setTitle("AVISO");
                alertDialog.setMessage("No tiene dieta asignada. Por favor, vaya a su gimnasio y solicite una.");
                alertDialog.show();

                progressDialog.dismiss();

            }
        }
    }


    /**
     * Reads the types of the diet found for the selected month. Its onPostExecute checks them
     * against the member's own types.
     */
    public class SacarDatosDietaNuevaConId extends AsyncTask<String, String, String> {

        String z = "";
        Boolean isSuccess = false;

        String tipo_dieta_sql_nueva_sacada, tipo_alimentacion_sql_nueva_sacada;

        @Override
        protected String doInBackground(String... params) {
            ConexionBDSinSingle conexionBD;
            SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();
            try {
                String query = "select Tipo_dieta, Tipo_Alimentacion from Dietas where Id_dieta='" + Id_Dieta_Nueva + "' ";
                conexionBD = new ConexionBDSinSingle(singletoneDNI.getIpPublicaGimnasio(), singletoneDNI.getIpPrivadaGimnasio(), "Dietas");
                Statement st = conexionBD.conectar().createStatement();
                ResultSet rs = st.executeQuery(query);
                if (rs.next()) {
                    z = "Datos recuperados correctamente";
                    isSuccess = true;
                    tipo_dieta_sql_nueva_sacada = rs.getString(1);
                    tipo_alimentacion_sql_nueva_sacada = rs.getString(2);
                } else {
                    z = "Recuperación de datos fallida";
                    isSuccess = false;
                }
                st.getConnection().close();
            } catch (Exception e) {
                isSuccess = false;
                z = e.getMessage();
            }
            return z;
        }

        @Override
        protected void onPostExecute(String s) {
            SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();

            // The types stored in the singleton by SacarTipoDietaUsuario come from Usuarios. They
            // must equal the types of the diet found for the selected month. Only then is that id
            // written to the singleton, where SacarXML reads it. On a mismatch the chain stops
            // here with an alert, and the labels keep their reset text.
            if (singletoneDNI.getTipoDieta().equals(tipo_dieta_sql_nueva_sacada) && singletoneDNI.getTipoAlimentacion().equals(tipo_alimentacion_sql_nueva_sacada)) {
                singletoneDNI.setIdDieta(Id_Dieta_Nueva);
                SacarXML consulta = new SacarXML();
                consulta.execute("");

            } else {

                //Para cuando la dieta nueva no coincide con los tipos del usuario
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(DietasActivity.this).create();
                alertDialog.setTitle("ALERTA DE DIETA");
                alertDialog.setMessage("Sus datos de alimentación no coinciden con la dieta asiganada. Por favor, revise sus datos.");
                alertDialog.show();

                progressDialog.dismiss();

            }
        }
    }


    /**
     * Clase asíncrona para sacar el XML que corresponde con el id_dieta sacado con el SacarIdDieta
     * y sacar los datos del día seleccionado
     */
    public class SacarXML extends AsyncTask<String, String, String> {

        String z = "";
        Boolean isSuccess = false;
        String xmlsacado, tipo_dieta_sacada, tipo_alimentacion_sacada;


        @Override
        protected String doInBackground(String... params) {

            ConexionBDSinSingle conexionBD;
            SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();
            try {
                // By now the singleton id equals Id_Dieta_Nueva, set just before this task
                // started.
                String query = "select DietaXML, Tipo_dieta, Tipo_Alimentacion from Dietas where Id_dieta='" + singletoneDNI.getIdDieta() + "' ";

                conexionBD = new ConexionBDSinSingle(singletoneDNI.getIpPublicaGimnasio(), singletoneDNI.getIpPrivadaGimnasio(), "Dietas");
                Statement st = conexionBD.conectar().createStatement();
                ResultSet rs = st.executeQuery(query);
                if (rs.next()) {
                    z = "Datos recuperados correctamente";
                    isSuccess = true;
                    xmlsacado = rs.getString(1);
                    tipo_dieta_sacada = rs.getString(2);
                    tipo_alimentacion_sacada = rs.getString(3);
                } else {
                    z = "Recuperación de datos fallida";
                    isSuccess = false;
                }
                st.getConnection().close();
            } catch (Exception e) {
                isSuccess = false;
                z = e.getMessage();
            }
            return z;
        }

        @Override
        protected void onPostExecute(String s) {
            // Without the XML (no row, a NULL XML or a failed query) there is no diet to show.
            if (xmlsacado == null) {
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(DietasActivity.this).create();
                alertDialog.setTitle("AVISO");
                alertDialog.setMessage("No tiene dieta asignada. Por favor, vaya a su gimnasio y solicite una.");
                alertDialog.show();

                progressDialog.dismiss();
                return;
            }

            //para guardar el xml y los tipos de la dieta

            XMLDieta = xmlsacado;
            Tipo_Dieta = tipo_dieta_sacada;
            Tipo_Alimentacion = tipo_alimentacion_sacada;
            //Para mostrar el tipo de dieta y su alimentación
            TV_Tipo_Dieta.setText(TV_Tipo_Dieta.getText() + ": " + Tipo_Dieta);
            // This appends to the label text reset by the click handler, giving "TIPO DE
            // ALIMENTACIÓN: " followed by the type.
            TV_Tipo_Alimentacion.setText(TV_Tipo_Alimentacion.getText() + ": " + Tipo_Alimentacion);

            //Para deserializar el XML con XStream y pasarlo a objetos
            StringReader mi_reader = new StringReader(XMLDieta);
            // The aliases must be registered before fromXML so that the Dieta and DiaDeDieta
            // elements map to their classes.
            XStream myxml = crearLectorDieta();
            myxml.alias("Dieta", Dieta.class);
            myxml.alias("DiaDeDieta", DiaDeDieta.class);
            Dieta dieta = (Dieta) myxml.fromXML(mi_reader);


            // Dias[0] is day 1 of the month, so day N_Dia is Dias[N_Dia - 1].
            Desayuno = dieta.Dias[N_Dia - 1].Desayuno;
            Media_Manana = dieta.Dias[N_Dia - 1].MediaManana;
            Almuerzo = dieta.Dias[N_Dia - 1].Almuerzo;
            Merienda = dieta.Dias[N_Dia - 1].Merienda;
            Cena = dieta.Dias[N_Dia - 1].Cena;

            TV_Comida_Desayuno.setText(Desayuno);
            TV_Comida_Media_Manana.setText(Media_Manana);
            TV_Comida_Almuerzo.setText(Almuerzo);
            TV_Comida_Merienda.setText(Merienda);
            TV_Comida_Cena.setText(Cena);

            // XMLDieta has to be assigned above before this task runs, because
            // SacarAlergenosUsuario parses it again.
            SacarAlergenosUsuario consulta4 = new SacarAlergenosUsuario();
            consulta4.execute("");

            // The dialog stays up while the allergen tasks run, so no day or week button can
            // change N_Dia before they read it; SacarNombreAlergias dismisses it at the end.
        }
    }


    /**
     * Clase asíncrona para sacar los alérgenos a los que es alérgico el socio para compararlos con
     * la dieta asiganadas
     */
    public class SacarAlergenosUsuario extends AsyncTask<String, String, ResultSet> {
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected ResultSet doInBackground(String... params) {
            ConexionBDSinSingle conexionBD;
            SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();
            String num_socio = singletoneDNI.getNum_Socio();
            ResultSet rs = null;
            try {
                //Para que saque los id de los alérgenos a los que es alérgico el socio
                String query = "select Id_alergeno from Alergias_usuario where Num_socio= ? order by Id_alergeno asc ";
                conexionBD = new ConexionBDSinSingle(singletoneDNI.getIpPublicaGimnasio(), singletoneDNI.getIpPrivadaGimnasio(), "Usuarios");
                PreparedStatement st = conexionBD.conectar().prepareStatement(query);
                st.setString(1, num_socio);
                rs = st.executeQuery();
            } catch (Exception e) {
                isSuccess = false;
                z = e.getMessage();
            }
            // The ResultSet is read later in onPostExecute; it is null when the query threw, and
            // onPostExecute then ends the load with the error in place of the allergens.
            return rs;
        }

        @Override
        protected void onPostExecute(ResultSet rs) {
            try {
                if (rs == null) {
                    throw new SQLException(z);
                }
                int valor_sacado;
                // Rows come in ascending id order, so a 0 row (no allergies) comes before any real
                // id, and a later nonzero id leaves control_tiene_alergia at 1. A nonzero id must
                // be between 1 and 14 to fit alergenos at index id - 1; for example, id 5 is
                // stored in alergenos[4]. alergenos is never cleared here, so entries from earlier
                // loads stay set.
                while (rs.next()) {
                    valor_sacado = rs.getInt(1);
                    //Si saca el 0 es porque no tiene alérgenos
                    if (valor_sacado != 0) {
                        alergenos[valor_sacado - 1] = valor_sacado;
                        control_tiene_alergia = 1;
                    } else {
                        TV_Alergenos.setText("Sin alergias.");
                        control_tiene_alergia = 0;
                    }
                }
                rs.getStatement().getConnection().close();
                StringReader mi_reader = new StringReader(XMLDieta);
                XStream myxml = crearLectorDieta();
                myxml.alias("Dieta", Dieta.class);
                myxml.alias("DiaDeDieta", DiaDeDieta.class);
                Dieta dieta = (Dieta) myxml.fromXML(mi_reader);

                alergenosdeldia = dieta.Dias[N_Dia - 1].Alergenos;


                // It is created with the day's length, so entries without a match stay 0.
                alergnos_para_sacar_nombre = new int[alergenosdeldia.length];

                //Para saber cuales de los alérgenos del socio coincide con los alérgenos del día
                //Recorremos los alérgenos de la dieta
                for (int i = 0; i < alergenosdeldia.length; i++) {
                    //Recorremos todos los alérgenos del socio
                    for (int j : alergenos) {
                        // A member entry of 0 matches only a 0 in the day list, which leaves that
                        // position 0 anyway. Example: day allergens {3, 7} with only alergenos[2]
                        // = 3 give {3, 0}.
                        if (alergenosdeldia[i] == j) {
                            alergnos_para_sacar_nombre[i] = alergenosdeldia[i];
                        }
                    }
                }
                // Both branches start SacarNombreAlergias because only its onPostExecute writes
                // the date title and finishes the load. The day title would stay unset without it.
                if (control_tiene_alergia == 1) {
                    SacarNombreAlergias consulta = new SacarNombreAlergias();
                    consulta.execute("");
                } else {
                    SacarNombreAlergias consulta = new SacarNombreAlergias();
                    consulta.execute("");
                    TV_Alergenos.setText("Sin alergias.");
                }
            } catch (SQLException e) {
                e.printStackTrace();
                TV_Alergenos.setText("Error de conexión con el servidor.");
                TV_Dia.setText("DÍA " + N_Dia + "-" + mes_actual + "-" + ano_actual);
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Clase asíncrona para sacar los nombres de los alérgenos del día a los que es alérgico el usuario
     */
    public class SacarNombreAlergias extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;

        String alergiassacadas, query;

        @Override
        protected String doInBackground(String... params) {
            ConexionBDSinSingle conexionBD;
            SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();
            try {
                query = "select Nombre from Alergenos where ";

                //Para sacar los alergenos del día en la BD
                for (int i = 0; i < alergnos_para_sacar_nombre.length; i++) {
                    // Each entry of alergnos_para_sacar_nombre, including the zeros kept for
                    // allergens the member doesn't have, adds one term. For {3, 0} the text is
                    // "select Nombre from Alergenos where  Id_alergeno='3' OR Id_alergeno='0' OR".
                    // The substring below then drops the trailing "OR".
                    query += " Id_alergeno='" + alergnos_para_sacar_nombre[i] + "' OR";
                }

                //Quita el último "OR"
                query = query.substring(0, query.length() - 2);

                conexionBD = new ConexionBDSinSingle(singletoneDNI.getIpPublicaGimnasio(), singletoneDNI.getIpPrivadaGimnasio(), "Dietas");
                Statement st = conexionBD.conectar().createStatement();
                ResultSet rs = st.executeQuery(query);
                while (rs.next()) {
                    // The line separator puts one name per line in the allergen TextView.
                    alergiassacadas += "¤ " + rs.getString(1) + System.getProperty("line.separator");

                }
                st.getConnection().close();
            } catch (Exception e) {
                isSuccess = false;
                z = e.getMessage();
            }
            return z;
        }

        @Override
        protected void onPostExecute(String s) {
            // control_tiene_alergia is the value left by SacarAlergenosUsuario for this load.
            if (control_tiene_alergia == 1) {
                //Quita el "null" inicial de la concatenación; sin filas no queda nada que quitar
                if (alergiassacadas != null) {
                    alergiassacadas = alergiassacadas.substring(4, alergiassacadas.length());
                }
                TV_Alergenos.setText(alergiassacadas);
                // The title uses N_Dia and mes_actual after folding, so a day in the next or
                // previous month shows that month's number.
                TV_Dia.setText("DÍA " + N_Dia + "-" + mes_actual + "-" + ano_actual);
            } else {
                TV_Alergenos.setText("Sin alergias.");
                TV_Dia.setText("DÍA " + N_Dia + "-" + mes_actual + "-" + ano_actual);
            }

            progressDialog.dismiss();
        }
    }


}
