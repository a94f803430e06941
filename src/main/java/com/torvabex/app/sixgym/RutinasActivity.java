/*
 * Shows a gym member's assigned workout routine for one weekday. The data is loaded through a
 * chain of background database tasks. SacarIdRutina looks up the member's routine id. SacarXML
 * then loads the routine's XML with its type, level and sex, deserializes it, and starts one
 * SacarDatosEjercicioRutina per exercise card plus a SacarPartesAfectadasRutina for the body-part
 * label. A help button on each card starts SacarImagenesEjercicios, which opens a dialog of up to
 * three exercise images. The tasks share state only through activity fields such as diaactual,
 * XMLsacado, the SRD arrays and arrayinflater.
 */
package com.torvabex.app.sixgym;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvabex.app.sixgym.Clases.ConexionBDSinSingle;
import com.torvabex.app.sixgym.Clases.DiaDeRutina;
import com.torvabex.app.sixgym.Clases.MyDialogRutinas;
import com.torvabex.app.sixgym.Clases.Rutina;
import com.torvabex.app.sixgym.Clases.SingletoneDNI;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;

/**
 * Activity fields hold the state the tasks pass along. Each onPostExecute runs on the UI thread
 * and writes the fields that the next task reads, so tasks must start in the order the chain
 * gives.
 */
public class RutinasActivity extends AppCompatActivity
{

    /**
     * The slide view and the two navigation buttons of the image dialog opened most recently; they
     * are reassigned each time a dialog opens.
     */
    ViewFlipper viewFlipper;
    Button siguiente;
    Button atras;
    /**
     * Series, repetitions and rest of the current day's exercises 1 to 6, copied from
     * DiaDeRutina.SRD1..SRD6. Each is read as [series, repetitions, rest] at indices 0, 1 and 2.
     */
    String[] SRDdia1;
    String[] SRDdia2;
    String[] SRDdia3;
    String[] SRDdia4;
    String[] SRDdia5;
    String[] SRDdia6;
    /**
     * Exercise ids of the card whose help button was pressed. They are set just before
     * SacarImagenesEjercicios starts, which reads them in the background and again in its slide
     * listeners.
     */
    Integer[] ejerciciospasadosalpopup;
    /**
     * Scratch references to the text views of whichever exercise card is being filled; each
     * onPostExecute looks them up again in its own card.
     */
    TextView IndicadorEjercicio;
    TextView Series1;
    TextView Repeticiones1;
    TextView Descanso1;
    TextView NombreEjercicio1;
    /**
     * Routine labels. onPostExecute methods append ": value" to their current text, so the text
     * must be reset before each reload.
     */
    TextView TVTipo_Rutina;
    TextView TVNivel_Rutina;
    TextView TVPartes_Afectadas;
    /**
     * Zero-based index of the slide shown in the image dialog. Reset to 0 when a dialog opens and
     * moved by the next and back listeners.
     */
    Integer Contador = 0;
    Button BtnDia1;
    Button BtnDia2;
    Button BtnDia3;
    Button BtnDia4;
    Button BtnDia5;
    Button BtnDia6;
    Button BtnDia7;
    /**
     * Help button of the card being filled. Each card's button gets its own listener that captures
     * that card's position.
     */
    Button BtnView;
    /**
     * Index into Rutina.Dia for the day on screen: 0 for Monday up to 5 for Saturday.
     */
    Integer diaactual;
    /**
     * Six inflated exercise cards inside R.id.contenedor; array index equals exercise position 0
     * to 5.
     */
    View[] arrayinflater;
    /**
     * Sex, exercise type, XML, routine id and level of the loaded routine. SacarIdRutina and
     * SacarXML copy them here on the UI thread for the later tasks.
     */
    String Sexosacado;
    String Tipo_Ejerciciosacado;
    String XMLsacado;
    String IdRutinaSacada;
    String Nivelsacado;
    CoordinatorLayout coordinatorLayout;
    /**
     * One progress dialog for the whole activity. It is shown on load or day change and dismissed
     * by the last task of a load, or on the no-routine path.
     */
    private ProgressDialog progressDialog;


    /**
     * Picks the current weekday, highlights its button, builds six empty exercise cards, then
     * starts the load chain with SacarIdRutina.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_rutinas);

        // Shown before the tasks start; it is closed in SacarPartesAfectadasRutina,
        // SacarImagenesEjercicios or the no-routine branch of SacarXML.
        progressDialog = new ProgressDialog(RutinasActivity.this);
        progressDialog.setMessage("Cargando rutina...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        BtnDia1 = findViewById(R.id.button1);
        BtnDia2 = findViewById(R.id.button2);
        BtnDia3 = findViewById(R.id.button3);
        BtnDia4 = findViewById(R.id.button4);
        BtnDia5 = findViewById(R.id.button5);
        BtnDia6 = findViewById(R.id.button6);
        BtnDia7 = findViewById(R.id.button7);

        // The device's local calendar decides which day's routine appears first.
        Calendar now = Calendar.getInstance();

        // Default index. Sunday has no case that changes it, so on Sunday the first load shows day
        // 0.
        diaactual = 0;

        // Every branch does the same work with a different button and day index: highlight, then
        // inflate six cards into the container.
        switch (now.get(Calendar.DAY_OF_WEEK))
        {
            case Calendar.MONDAY:

                diaactual = 0;

                // Grey marks the selected day; the other buttons keep their layout colour until a
                // day is clicked.
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colorGrey));

                LinearLayout linear = findViewById(R.id.contenedor);
                // Exactly six slots, one per exercise of a routine day; later code indexes 0 to 5
                // directly.
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    // Inflated with a null root, so the card is detached until addView attaches it
                    // to the container.
                    arrayinflater[i] = inflater.inflate(R.layout.layout_ejercicios, null);
                    linear.addView(arrayinflater[i]);
                }
                break;

            case Calendar.TUESDAY:

                diaactual = 1;

                BtnDia2.setBackgroundColor(BtnDia2.getContext().getResources().getColor(R.color.colorGrey));

                LinearLayout linear2 = findViewById(R.id.contenedor);
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater2 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater2.inflate(R.layout.layout_ejercicios, null);
                    linear2.addView(arrayinflater[i]);
                }
                break;

            case Calendar.WEDNESDAY:

                diaactual = 2;

                BtnDia3.setBackgroundColor(BtnDia3.getContext().getResources().getColor(R.color.colorGrey));

                LinearLayout linear3 = findViewById(R.id.contenedor);
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater3 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater3.inflate(R.layout.layout_ejercicios, null);
                    linear3.addView(arrayinflater[i]);
                }
                break;

            case Calendar.THURSDAY:

                diaactual = 3;

                BtnDia4.setBackgroundColor(BtnDia4.getContext().getResources().getColor(R.color.colorGrey));

                LinearLayout linear4 = findViewById(R.id.contenedor);
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater4 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater4.inflate(R.layout.layout_ejercicios, null);
                    linear4.addView(arrayinflater[i]);
                }
                break;

            case Calendar.FRIDAY:

                diaactual = 4;

                BtnDia5.setBackgroundColor(BtnDia5.getContext().getResources().getColor(R.color.colorGrey));

                LinearLayout linear5 = findViewById(R.id.contenedor);
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater5 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater5.inflate(R.layout.layout_ejercicios, null);
                    linear5.addView(arrayinflater[i]);
                }
                break;

            case Calendar.SATURDAY:

                diaactual = 5;

                BtnDia6.setBackgroundColor(BtnDia6.getContext().getResources().getColor(R.color.colorGrey));

                LinearLayout linear6 = findViewById(R.id.contenedor);
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater6 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater6.inflate(R.layout.layout_ejercicios, null);
                    linear6.addView(arrayinflater[i]);
                }
                break;

            // Sunday highlights button 7 but leaves diaactual at 0, so the cards are built and day
            // 0's data fills them.
            case Calendar.SUNDAY:

                BtnDia7.setBackgroundColor(BtnDia7.getContext().getResources().getColor(R.color.colorGrey));

                LinearLayout linear7 = findViewById(R.id.contenedor);
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater7 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater7.inflate(R.layout.layout_ejercicios, null);
                    linear7.addView(arrayinflater[i]);
                }
                break;
        }

        // Snackbars from every task anchor to this layout.
        coordinatorLayout = findViewById(R.id.coordinatorLayoutRutinas);

        // The scroll is posted rather than called at once, so it runs after onCreate returns and
        // the newly added cards are in the hierarchy. The view then starts at the top.
        final ScrollView scrollview = findViewById(R.id.scrollviewejercicios);
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });


        //Llamada a la primera secuencia

        new SacarIdRutina().execute("");
    }


    /**
     * Click handler for the seven day buttons. Buttons 1 to 6 reload the routine for that day.
     * Button 7 only shows a Sunday rest notice and keeps the cards on screen.
     */
    public void onClickBtn(View view)
    {
        switch(view.getId())
        {
            case R.id.button1:

                // Shown again because SacarPartesAfectadasRutina dismisses it at the end of the
                // reload started below.
                progressDialog.setMessage("Cargando rutina...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();



                // Highlights the clicked day and resets the other six. Then the six current cards
                // are detached from their parent so the container does not keep the old cards
                // beside the new ones.
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia2.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));

                ((LinearLayout)arrayinflater[0].getParent()).removeView(arrayinflater[0]);
                ((LinearLayout)arrayinflater[1].getParent()).removeView(arrayinflater[1]);
                ((LinearLayout)arrayinflater[2].getParent()).removeView(arrayinflater[2]);
                ((LinearLayout)arrayinflater[3].getParent()).removeView(arrayinflater[3]);
                ((LinearLayout)arrayinflater[4].getParent()).removeView(arrayinflater[4]);
                ((LinearLayout)arrayinflater[5].getParent()).removeView(arrayinflater[5]);


                // Restores the bare label texts. Without this, SacarXML and
                // SacarPartesAfectadasRutina would append a second ": value" to the previous
                // suffix.
                TVTipo_Rutina.setText("TIPO DE RUTINA");
                TVNivel_Rutina.setText("NIVEL DE RUTINA");
                TVPartes_Afectadas.setText("PARTES AFECTADAS");

                // Set before SacarXML runs, because its onPostExecute reads diaactual to choose
                // xml.Dia.
                diaactual = 0;

                LinearLayout linear = findViewById(R.id.contenedor);
                // A fresh array of cards; the old ones were detached above and are no longer
                // referenced.
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater.inflate(R.layout.layout_ejercicios, null);
                    linear.addView(arrayinflater[i]);
                }

                // Reuses the routine id stored in IdRutinaSacada, so only SacarXML and the tasks
                // it starts run, not SacarIdRutina.
                new SacarXML().execute("");

                break;

            // Same steps as for Monday, for day index 1.
            case R.id.button2:

                progressDialog.setMessage("Cargando rutina...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();



                BtnDia2.setBackgroundColor(BtnDia2.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));

                ((LinearLayout)arrayinflater[0].getParent()).removeView(arrayinflater[0]);
                ((LinearLayout)arrayinflater[1].getParent()).removeView(arrayinflater[1]);
                ((LinearLayout)arrayinflater[2].getParent()).removeView(arrayinflater[2]);
                ((LinearLayout)arrayinflater[3].getParent()).removeView(arrayinflater[3]);
                ((LinearLayout)arrayinflater[4].getParent()).removeView(arrayinflater[4]);
                ((LinearLayout)arrayinflater[5].getParent()).removeView(arrayinflater[5]);


                TVTipo_Rutina.setText("TIPO DE RUTINA");
                TVNivel_Rutina.setText("NIVEL DE RUTINA");
                TVPartes_Afectadas.setText("PARTES AFECTADAS");

                diaactual = 1;

                LinearLayout linear2 = findViewById(R.id.contenedor);
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater2 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater2.inflate(R.layout.layout_ejercicios, null);
                    linear2.addView(arrayinflater[i]);
                }

                new SacarXML().execute("");


                break;

            // Same steps as for Monday, for day index 2.
            case R.id.button3:

                progressDialog.setMessage("Cargando rutina...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();



                BtnDia3.setBackgroundColor(BtnDia3.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia2.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));

                ((LinearLayout)arrayinflater[0].getParent()).removeView(arrayinflater[0]);
                ((LinearLayout)arrayinflater[1].getParent()).removeView(arrayinflater[1]);
                ((LinearLayout)arrayinflater[2].getParent()).removeView(arrayinflater[2]);
                ((LinearLayout)arrayinflater[3].getParent()).removeView(arrayinflater[3]);
                ((LinearLayout)arrayinflater[4].getParent()).removeView(arrayinflater[4]);
                ((LinearLayout)arrayinflater[5].getParent()).removeView(arrayinflater[5]);

                TVTipo_Rutina.setText("TIPO DE RUTINA");
                TVNivel_Rutina.setText("NIVEL DE RUTINA");
                TVPartes_Afectadas.setText("PARTES AFECTADAS");

                diaactual = 2;

                LinearLayout linear3 = findViewById(R.id.contenedor);
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater3 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater3.inflate(R.layout.layout_ejercicios, null);
                    linear3.addView(arrayinflater[i]);
                }

                new SacarXML().execute("");

                break;

            // Same steps as for Monday, for day index 3.
            case R.id.button4:

                progressDialog.setMessage("Cargando rutina...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();



                BtnDia4.setBackgroundColor(BtnDia4.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia2.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));

                ((LinearLayout)arrayinflater[0].getParent()).removeView(arrayinflater[0]);
                ((LinearLayout)arrayinflater[1].getParent()).removeView(arrayinflater[1]);
                ((LinearLayout)arrayinflater[2].getParent()).removeView(arrayinflater[2]);
                ((LinearLayout)arrayinflater[3].getParent()).removeView(arrayinflater[3]);
                ((LinearLayout)arrayinflater[4].getParent()).removeView(arrayinflater[4]);
                ((LinearLayout)arrayinflater[5].getParent()).removeView(arrayinflater[5]);

                TVTipo_Rutina.setText("TIPO DE RUTINA");
                TVNivel_Rutina.setText("NIVEL DE RUTINA");
                TVPartes_Afectadas.setText("PARTES AFECTADAS");

                diaactual = 3;

                LinearLayout linear4 = findViewById(R.id.contenedor);
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater4 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater4.inflate(R.layout.layout_ejercicios, null);
                    linear4.addView(arrayinflater[i]);
                }

                new SacarXML().execute("");

                break;

            // Same steps as for Monday, for day index 4.
            case R.id.button5:

                progressDialog.setMessage("Cargando rutina...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();



                BtnDia5.setBackgroundColor(BtnDia5.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia2.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));

                ((LinearLayout)arrayinflater[0].getParent()).removeView(arrayinflater[0]);
                ((LinearLayout)arrayinflater[1].getParent()).removeView(arrayinflater[1]);
                ((LinearLayout)arrayinflater[2].getParent()).removeView(arrayinflater[2]);
                ((LinearLayout)arrayinflater[3].getParent()).removeView(arrayinflater[3]);
                ((LinearLayout)arrayinflater[4].getParent()).removeView(arrayinflater[4]);
                ((LinearLayout)arrayinflater[5].getParent()).removeView(arrayinflater[5]);

                TVTipo_Rutina.setText("TIPO DE RUTINA");
                TVNivel_Rutina.setText("NIVEL DE RUTINA");
                TVPartes_Afectadas.setText("PARTES AFECTADAS");

                diaactual = 4;

                LinearLayout linear5 = findViewById(R.id.contenedor);
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater5 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater5.inflate(R.layout.layout_ejercicios, null);
                    linear5.addView(arrayinflater[i]);
                }

                new SacarXML().execute("");
                break;

            // Same steps as for Monday, for day index 5.
            case R.id.button6:

                progressDialog.setMessage("Cargando rutina...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();



                BtnDia6.setBackgroundColor(BtnDia6.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia2.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia7.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));

                ((LinearLayout)arrayinflater[0].getParent()).removeView(arrayinflater[0]);
                ((LinearLayout)arrayinflater[1].getParent()).removeView(arrayinflater[1]);
                ((LinearLayout)arrayinflater[2].getParent()).removeView(arrayinflater[2]);
                ((LinearLayout)arrayinflater[3].getParent()).removeView(arrayinflater[3]);
                ((LinearLayout)arrayinflater[4].getParent()).removeView(arrayinflater[4]);
                ((LinearLayout)arrayinflater[5].getParent()).removeView(arrayinflater[5]);

                TVTipo_Rutina.setText("TIPO DE RUTINA");
                TVNivel_Rutina.setText("NIVEL DE RUTINA");
                TVPartes_Afectadas.setText("PARTES AFECTADAS");

                diaactual = 5;

                LinearLayout linear6 = findViewById(R.id.contenedor);
                arrayinflater = new View[] {null, null, null, null, null, null};
                LayoutInflater inflater6 = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (int i=0; i<arrayinflater.length; i++)
                {
                    arrayinflater[i] = inflater6.inflate(R.layout.layout_ejercicios, null);
                    linear6.addView(arrayinflater[i]);
                }

                new SacarXML().execute("");

                break;

            // Sunday shows no progress dialog and does not rebuild the cards or change diaactual,
            // so the previously loaded day stays visible below the notice.
            case R.id.button7:



                BtnDia7.setBackgroundColor(BtnDia7.getContext().getResources().getColor(R.color.colorGrey));
                BtnDia1.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia2.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia4.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia5.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia6.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));
                BtnDia3.setBackgroundColor(BtnDia1.getContext().getResources().getColor(R.color.colordias));

                // A plain alert with no buttons set; it is closed by the system's default cancel
                // behaviour.
                AlertDialog alertDialog = new AlertDialog.Builder(RutinasActivity.this).create();
                alertDialog.setTitle("AVISO");
                alertDialog.setMessage("Es domingo, hora de tomar un descanso.");
                alertDialog.show();
                break;
        }
    }


    /**
     * Shows a MyDialogRutinas without filling its images, title or buttons.
     */
    private void openMyDialog()
    {
        MyDialogRutinas dialog = new MyDialogRutinas(RutinasActivity.this);
        dialog.show();
    }

    /**
     * Builds the "affected body parts" text for the current day. It reads the part ids from the
     * routine XML, fetches their names from Partes_del_cuerpo, and appends them to the label. It
     * also closes the progress dialog for the load.
     */
    public class SacarPartesAfectadasRutina extends AsyncTask<String,String,String>
    {
        /**
         * Status text and flag; the status string is returned but onPostExecute does not read it.
         */
        String z = "";
        Boolean isSuccess = false;
        String query;

        /**
         * Starts as null. Each row is concatenated onto it, so after the first row its text begins
         * with "null"; onPostExecute strips that prefix.
         */
        String partesdelcuerposacadas;

        /**
         * Runs in the background. XMLsacado and diaactual must already have been set by SacarXML's
         * onPostExecute.
         */
        @Override
        protected String doInBackground(String... params)
        {
            SingletoneDNI singleton = SingletoneDNI.getInstance();

            try
            {
                //Deserializar el XML de la rutina

                StringReader reader = new StringReader(XMLsacado);

                // The XStream instance is restricted to the routine types.
                XStream xstream = crearXStreamRutina();
                Rutina xml = (Rutina) xstream.fromXML(reader);


                // The WHERE clause is built as one equality test per part id, joined by OR.
                query = "select Nombre from Partes_del_cuerpo where ";

                    // One clause per entry of the current day's partes array, in array order.
                    for (int i=0; i<xml.Dia[diaactual].partes.length; i++)
                    {

                     query =  query + " Id_cuerpo='"+xml.Dia[diaactual].partes[i]+"' OR";

                    }

                    // Drops the trailing "OR". For ids 3 and 5 the text ends "Id_cuerpo='3' OR
                    // Id_cuerpo='5' OR" and becomes "...Id_cuerpo='3' OR Id_cuerpo='5' ".
                    query = query.substring(0,query.length()-2);

                    // Each task opens its own connection to the "Ejercicios" database, using the
                    // gym addresses held by the singleton.
                    ConexionBDSinSingle conexion = new ConexionBDSinSingle(singleton.getIpPublicaGimnasio(), singleton.getIpPrivadaGimnasio(),"Ejercicios");

                    Connection con = conexion.conectar();

                    Statement statement2 = con.createStatement();

                    ResultSet rs2 = statement2.executeQuery(query);

                    while(rs2.next())
                    {
                        // Example: rows A and B give "nullA, B, ". onPostExecute later cuts this
                        // to "A, B".
                        partesdelcuerposacadas = partesdelcuerposacadas + rs2.getString(1) + ", ";
                    }

                    con.close();
            }

            catch(Exception e)
            {
                isSuccess = false;
                z = e.getMessage();
            }

            // Any exception leaves partesdelcuerposacadas as it was, possibly null, so
            // onPostExecute takes the branch that leaves the label unchanged.
            return z;

        }

        /**
         * Deserializes the XML again on the UI thread to check whether the day's first exercise
         * slot is filled.
         */
        @Override
        protected void onPostExecute(String result)
        {

            // XMLsacado is non-null here, because SacarXML only starts this task after it has
            // stored the XML.
            StringReader reader = new StringReader(XMLsacado);

            XStream xstream = crearXStreamRutina();
            Rutina xml = (Rutina) xstream.fromXML(reader);

            //Sin filas de partes del cuerpo (o con error) la etiqueta se queda como está
            if (xml.Dia[diaactual].Ejercicio1[0] != 0 && partesdelcuerposacadas != null)
            {
                // Only the partesafectadasdelarutina view receives the suffix.
                TVPartes_Afectadas = findViewById(R.id.partesafectadasdelarutina);
                // substring(4, length-2) removes the four characters "null" left by the first
                // concatenation and the final ", ".
                partesdelcuerposacadas = partesdelcuerposacadas.substring(4, partesdelcuerposacadas.length()-2);
                // The suffix is appended to the current text. The label must therefore hold only
                // its base text, which onClickBtn restores before each reload.
                TVPartes_Afectadas.setText(TVPartes_Afectadas.getText() + ": " + partesdelcuerposacadas);

            }

            else
            {
                // Keeps the label text as it is; this branch covers an empty first exercise slot,
                // no rows, or a failed query.
                TVPartes_Afectadas = findViewById(R.id.partesafectadasdelarutina);
                TVPartes_Afectadas.setText(TVPartes_Afectadas.getText());
            }

            // Dismissed here because this is the last task started by SacarXML's onPostExecute.
            progressDialog.dismiss();

        }
    }

    /**
     * Fills one exercise card. params[0] holds the exercise ids of one routine slot and params[1]
     * is a one-element array with the card position 0 to 5. The result is that position, which
     * onPostExecute uses to find the card.
     */
    public class SacarDatosEjercicioRutina extends AsyncTask<Integer[], String, Integer>
    {
        String z = "";
        Boolean isSuccess = false;
        /**
         * Card texts. In the multi-exercise path nombresacado starts null and collects names by
         * concatenation.
         */
        String seriessacadas, repeticionessacadas, descansosacado, nombresacado;

        /**
         * Two paths. A slot with one id gets name, series, repetitions and rest from a join
         * filtered by the routine's type, level and sex. A slot with more ids gets only the names
         * of its first three ids, and its series, repetitions and rest come from the SRD arrays in
         * the XML.
         */
        @Override
        protected Integer doInBackground(Integer[]... params)
        {
           // Length 1 means a single exercise. Any other length is read at indices 0, 1 and 2.
           Integer[] numeroejercicio = params[0];
            Integer[] ejerciciopinchado = params[1];

            SingletoneDNI singleton = SingletoneDNI.getInstance();
            // A stored sex of "2" is replaced by the member's own: "1" for "Mujer", "0" for
            // "Hombre". Any other value is used as it is in the query.
            String sexobuscado = Sexosacado;

            if (Sexosacado.equals("2") && singleton.getSexo().equals("Mujer"))
            {
                sexobuscado = "1";
            }

            else if (Sexosacado.equals("2") && singleton.getSexo().equals("Hombre"))
            {
                sexobuscado = "0";
            }

            // Deserialized here, but no later step of this method reads xml.
            StringReader reader = new StringReader(XMLsacado);

            XStream xstream = crearXStreamRutina();
            Rutina xml = (Rutina) xstream.fromXML(reader);


            try
            {
                // The single-id path. A slot marked empty with id 0 still runs the query; when no
                // row matches, the texts stay null.
                if (numeroejercicio.length == 1)
                {
                    // Right join from Ejercicios_Repeticiones to Ejercicios, restricted to this id
                    // and to the routine's type, level and sex. Only the first matching row is
                    // used.
                    String query = "select e.Nombre, r.Series, r.Repeticiones, r.Descanso "
                            + " from Ejercicios e right join Ejercicios_Repeticiones r on e.Id_ejercicio=r.Id_ejercicio"
                            + " where e.Id_ejercicio='" + numeroejercicio[0] + "'"
                            + " and r.Tipo_Ejercicio like ? and Nivel=?"
                            + " and Sexo=? ";

                    ConexionBDSinSingle conexion = new ConexionBDSinSingle(singleton.getIpPublicaGimnasio(), singleton.getIpPrivadaGimnasio(), "Ejercicios");

                    Connection con = conexion.conectar();

                    // Type, level and the mapped sex are bound as parameters. With LIKE, any
                    // wildcard characters in the stored type take effect.
                    PreparedStatement statement2 = con.prepareStatement(query);
                    statement2.setString(1, Tipo_Ejerciciosacado);
                    statement2.setString(2, Nivelsacado);
                    statement2.setString(3, sexobuscado);

                    ResultSet rs2 = statement2.executeQuery();

                    // With no matching row, all four card texts stay null and isSuccess stays
                    // false.
                    if(rs2.next()) {
                        z = "Datos recuperados correctamente";
                        isSuccess = true;

                        // The name gets a leading "» " marker, the same marker the multi-exercise
                        // path puts before each name.
                        nombresacado = "\u00BB " + rs2.getString(1);
                        seriessacadas = rs2.getString(2);
                        repeticionessacadas = rs2.getString(3);
                        descansosacado = rs2.getString(4);

                    }

                    // Closed only on the success path of the try; an exception skips it.
                    con.close();
                }

                else
                {
                   // Three SELECT statements in one string, one per id, so the names come back as
                   // consecutive result sets in id order.
                   String  query = "select Nombre from Ejercicios where Id_ejercicio='"+numeroejercicio[0]+"' ;"
                            + " select Nombre from Ejercicios where Id_ejercicio='"+numeroejercicio[1]+"' ;"
                            + " select Nombre from Ejercicios where Id_ejercicio='"+numeroejercicio[2]+"' ";

                    ConexionBDSinSingle conexion = new ConexionBDSinSingle(singleton.getIpPublicaGimnasio(), singleton.getIpPrivadaGimnasio(), "Ejercicios");

                    Connection con = conexion.conectar();

                    Statement statement2 = con.createStatement();

                    // execute returns true when the first result is a result set; the loop below
                    // walks through all of them.
                    Boolean verif = statement2.execute(query);

                    //Cargo los datos de la rutina

                    switch (ejerciciopinchado[0])
                    {
                        // Positions 0 to 5 pick SRDdia1 to SRDdia6 in order. A position outside
                        // that range leaves the three texts null.
                        case 0:
                            seriessacadas = SRDdia1[0];
                            repeticionessacadas = SRDdia1[1];
                            descansosacado = SRDdia1[2];
                            break;

                        case 1:
                            seriessacadas = SRDdia2[0];
                            repeticionessacadas = SRDdia2[1];
                            descansosacado = SRDdia2[2];
                                break;

                        case 2:
                            seriessacadas = SRDdia3[0];
                            repeticionessacadas = SRDdia3[1];
                            descansosacado = SRDdia3[2];
                                break;

                        case 3:
                            seriessacadas = SRDdia4[0];
                            repeticionessacadas = SRDdia4[1];
                            descansosacado = SRDdia4[2];
                                break;

                        case 4:
                            seriessacadas = SRDdia5[0];
                            repeticionessacadas = SRDdia5[1];
                            descansosacado = SRDdia5[2];
                                break;

                        case 5:
                            seriessacadas = SRDdia6[0];
                            repeticionessacadas = SRDdia6[1];
                            descansosacado = SRDdia6[2];
                                break;
                    }

                    // Reads every result set in turn. getMoreResults moves to the next result and
                    // returns false at the end or at an update count, which ends the loop.
                    do
                    {
                        if (verif)
                        {
                            ResultSet rs = statement2.getResultSet();

                            while(rs.next())
                            {
                                // Each name is added as "» name" plus the line separator. With
                                // names A and B the text becomes "null» A", then the separator,
                                // then "» B" and the separator.
                                nombresacado = nombresacado + "\u00BB " + rs.getString(1) + System.getProperty("line.separator");
                            }
                        }

                        // The advance also makes the previous result set current no longer, so the
                        // next pass reads fresh rows.
                        verif = statement2.getMoreResults();

                    } while (verif);

                    con.close();

                    // Quitamos el texto inicial y el último salto de línea

                    try {
                        // substring(4, length-1) removes the "null" prefix and the final
                        // character, which is the last separator when that separator is one
                        // character long.
                        nombresacado = nombresacado.substring(4, (nombresacado.length() - 1));
                    }catch(Exception e)
                    {

                        // When no name was found, nombresacado is still null, substring throws,
                        // and the card shows an empty name.
                        nombresacado = "";

                    }

                }

            }

            catch(Exception e)
            {
                isSuccess = false;
                z = e.getMessage();
            }

            // The position is returned even after an exception, so onPostExecute still fills that
            // card, with whatever texts were set.
            return(ejerciciopinchado[0]);

        }

        /**
         * Runs on the UI thread. It writes the texts into card arrayinflater[position] and
         * attaches a help listener that captures the position.
         */
        @Override
        protected void onPostExecute(final Integer ejerciciopinchado)
        {

            // Assumes arrayinflater still holds the cards built for this load. The lookups are
            // scoped to the card, so all six cards can use the same view ids.
            IndicadorEjercicio = arrayinflater[ejerciciopinchado].findViewById(R.id.indicadorejercicio);
            // Card numbers shown to the user are one-based: position 0 reads "EJERCICIO 1".
            IndicadorEjercicio.setText(" \u21E9" + " EJERCICIO " + (ejerciciopinchado + 1) + " \u21E9");

            NombreEjercicio1 = arrayinflater[ejerciciopinchado].findViewById(R.id.nombreejercicio);
            NombreEjercicio1.setText(nombresacado);

            Series1 = arrayinflater[ejerciciopinchado].findViewById(R.id.series);
            Series1.setText(seriessacadas);

            Repeticiones1 = arrayinflater[ejerciciopinchado].findViewById(R.id.repeticiones);
            Repeticiones1.setText(repeticionessacadas);

            Descanso1 = arrayinflater[ejerciciopinchado].findViewById(R.id.descanso);
            Descanso1.setText(descansosacado);

            // Each card's help button gets its own listener. The final position parameter tells
            // the listener which exercise slot to open.
            BtnView = arrayinflater[ejerciciopinchado].findViewById(R.id.btnAyudaViewEjercicio);
            // Deserializes the XML at click time, using diaactual as it is when the button is
            // clicked rather than when the card was filled.
            BtnView.setOnClickListener(new Button.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {

                    //Deserializar el XML de la rutina

                    StringReader reader = new StringReader(XMLsacado);

                    // The same restricted XStream setup as the other tasks.
                    XStream xstream = crearXStreamRutina();
                    Rutina xml = (Rutina) xstream.fromXML(reader);

                            switch (ejerciciopinchado)
                            {
                                case 0:

                                    // An id of 0 in the first element marks an empty slot. It
                                    // shows a snackbar instead of loading images.
                                    if (xml.Dia[diaactual].Ejercicio1[0] != 0) {

                                        // The field must be set before execute, because
                                        // SacarImagenesEjercicios reads it in doInBackground and
                                        // in its slide listeners.
                                        ejerciciospasadosalpopup = xml.Dia[diaactual].Ejercicio1;
                                        new SacarImagenesEjercicios().execute("");

                                    }

                                    else {

                                        // The duration is passed as milliseconds instead of one of
                                        // Snackbar's LENGTH constants.
                                        Snackbar.make(coordinatorLayout, "Ejercicio vacío.", 4000).show();

                                    }

                                    break;

                                case 1:

                                    if (xml.Dia[diaactual].Ejercicio2[0] != 0) {

                                        ejerciciospasadosalpopup = xml.Dia[diaactual].Ejercicio2;
                                        new SacarImagenesEjercicios().execute("");

                                    }

                                    else {

                                        Snackbar.make(coordinatorLayout, "Ejercicio vacío.", 4000).show();

                                    }

                                    break;

                                case 2:

                                    if (xml.Dia[diaactual].Ejercicio3[0] != 0) {

                                        ejerciciospasadosalpopup = xml.Dia[diaactual].Ejercicio3;
                                        new SacarImagenesEjercicios().execute("");

                                    }

                                    else {

                                        Snackbar.make(coordinatorLayout, "Ejercicio vacío.", 4000).show();

                                    }

                                    break;

                                case 3:

                                    if (xml.Dia[diaactual].Ejercicio4[0] != 0) {

                                        ejerciciospasadosalpopup = xml.Dia[diaactual].Ejercicio4;
                                        new SacarImagenesEjercicios().execute("");

                                    }

                                    else {

                                        Snackbar.make(coordinatorLayout, "Ejercicio vacío.", 4000).show();

                                    }

                                    break;

                                case 4:

                                    if (xml.Dia[diaactual].Ejercicio5[0] != 0) {

                                        ejerciciospasadosalpopup = xml.Dia[diaactual].Ejercicio5;
                                        new SacarImagenesEjercicios().execute("");

                                    }

                                    else {

                                        Snackbar.make(coordinatorLayout, "Ejercicio vacío.", 4000).show();

                                    }

                                    break;

                                case 5:

                                    if (xml.Dia[diaactual].Ejercicio6[0] != 0) {

                                        ejerciciospasadosalpopup = xml.Dia[diaactual].Ejercicio6;
                                        new SacarImagenesEjercicios().execute("");

                                    }

                                    else {

                                        Snackbar.make(coordinatorLayout, "Ejercicio vacío.", 4000).show();

                                    }

                                    break;

                            }

                }
            });

        }
    }

    /**
     * Loads an image and a name for each id in ejerciciospasadosalpopup, then shows them as slides
     * in a MyDialogRutinas. Navigation updates the singleton's current exercise id and name, and a
     * button in the dialog starts EjercicioMostradoActivity.
     */
    public class SacarImagenesEjercicios extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;
        /**
         * Three slots, one per slide of the dialog's ViewFlipper. Slots that were not filled stay
         * null and mark the end of the loaded images.
         */
        Drawable drw[] = new Drawable[3];
        /**
         * Exercise names kept at the same index as their image in drw.
         */
        String[] nombretvejercicios = new String[3];


        /**
         * Runs in the background and reads ejerciciospasadosalpopup, which the card's help
         * listener sets before starting this task.
         */
        @Override
        protected String doInBackground(String... params)
        {

            SingletoneDNI singleton = SingletoneDNI.getInstance();

            try
            {
                // A single id gives one slide; any other length is read at indices 0 to 2.
                if (ejerciciospasadosalpopup.length == 1)
                {
                    // Imagen is read as raw bytes; Nombre is the slide title.
                    String query =  "select Imagen, Nombre from Ejercicios where Id_ejercicio='"+ejerciciospasadosalpopup[0]+"' ";

                    ConexionBDSinSingle conexion = new ConexionBDSinSingle(singleton.getIpPublicaGimnasio(), singleton.getIpPrivadaGimnasio(), "Ejercicios");

                    Connection con = conexion.conectar();

                    Statement statement2 = con.createStatement();


                    ResultSet rs2 = statement2.executeQuery(query);

                    if(rs2.next())
                    {

                        z = "Datos recuperados correctamente";
                        isSuccess = true;

                        // The image column's bytes are decoded into a Drawable. When decoding
                        // fails, createFromStream returns null and the dialog is not shown.
                        ByteArrayInputStream is = new ByteArrayInputStream(rs2.getBytes(1));
                        drw[0] = Drawable.createFromStream(is, "articleImageEjercicio");
                        nombretvejercicios[0] = rs2.getString(2);
                    }

                    con.close();
                }

                else {

                    // Three statements in one string, one per id, so results arrive in id order as
                    // separate result sets.
                    String query = "select Imagen, Nombre from Ejercicios where Id_ejercicio='" + ejerciciospasadosalpopup[0] + "' ;"
                            + " select Imagen, Nombre from Ejercicios where Id_ejercicio='" + ejerciciospasadosalpopup[1] + "' ;"
                            + " select Imagen, Nombre from Ejercicios where Id_ejercicio='" + ejerciciospasadosalpopup[2] + "' ";

                    ConexionBDSinSingle conexion = new ConexionBDSinSingle(singleton.getIpPublicaGimnasio(), singleton.getIpPrivadaGimnasio(), "Ejercicios");

                    Connection con = conexion.conectar();

                    Statement statement2 = con.createStatement();

                    Boolean verif = statement2.execute(query);

                    // Slot counter that keeps counting across all result sets, so the first row
                    // found goes to drw[0] and the next to drw[1].
                    int i = 0;

                    do {

                        if (verif) {

                            ResultSet rs2 = statement2.getResultSet();

                            while (rs2.next()) {
                                ByteArrayInputStream is = new ByteArrayInputStream(rs2.getBytes(1));
                                // An id with no row produces no entry, so later images move up a
                                // slot. The names stay paired with their images, but not always
                                // with the id at the same index of ejerciciospasadosalpopup.
                                drw[i] = Drawable.createFromStream(is, "articleImageEjercicio");
                                nombretvejercicios[i] = rs2.getString(2);

                                i++;

                            }
                        }

                        // getMoreResults returns false when no result sets remain, which ends the
                        // loop.
                        verif = statement2.getMoreResults();

                    } while (verif);

                    con.close();

                }
            }

            catch(Exception e)
            {
                isSuccess = false;
                z = e.getMessage();
            }

            return z;

        }

        /**
         * Runs on the UI thread. It opens the dialog only when at least the first image loaded;
         * otherwise it shows an error snackbar.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result)
        {
            //Sin la primera imagen (sin fila, sin imagen o con error) no hay diapositivas
            if (drw[0] != null) {


                // Final so the slide listeners can reach the dialog's views after this method
                // returns.
                final MyDialogRutinas dialog = new MyDialogRutinas(RutinasActivity.this);
                dialog.show();
                // Slide index starts at 0 for the new dialog; the next and back listeners read and
                // change it.
                Contador = 0;


                // Full screen width with height fitted to content. The layout is set after show(),
                // once the dialog's window exists.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                ((ImageView) dialog.findViewById(R.id.imagenejercicioayudaflipper1)).setImageDrawable(drw[0]);
                ((ImageView) dialog.findViewById(R.id.imagenejercicioayudaflipper2)).setImageDrawable(drw[1]);
                ((ImageView) dialog.findViewById(R.id.imagenejercicioayudaflipper3)).setImageDrawable(drw[2]);

                // The title starts with the first exercise's name in upper case; the listeners
                // replace it on each slide change.
                final TextView titulotvejercicio = dialog.findViewById(R.id.tvtituloejercicioayuda);
                titulotvejercicio.setText(nombretvejercicios[0].toUpperCase());

                final TextView numerocantidadejercicios = dialog.findViewById(R.id.tvcontadorejercicio);

                // Example: images in slots 0 and 1 only give ComprobarArrayDrw = 2, so the counter
                // reads "1/2".
                numerocantidadejercicios.setText("1/" + String.valueOf(ComprobarArrayDrw(drw)));

                final SingletoneDNI singleton = SingletoneDNI.getInstance();

                // The singleton holds the id and name of the slide on screen when the "more info"
                // button starts EjercicioMostradoActivity.
                singleton.setIdEjercicio(ejerciciospasadosalpopup[0]);
                singleton.setNombreEjercicio(nombretvejercicios[0]);

                Button btnMasInfoEjercicio = dialog.findViewById(R.id.btnMasInfoEjercicio);

                // These replace the references from any earlier dialog with this dialog's views.
                viewFlipper = dialog.findViewById(R.id.viewFlipper);
                siguiente = dialog.findViewById(R.id.siguiente);
                atras = dialog.findViewById(R.id.atras);



                //Deshabilitamos los botones si solo hay 1 imagen

                if (ComprobarArrayDrw(drw) == 1)
                {
                    // With a single image there is nowhere to move, so both navigation buttons are
                    // disabled.
                    siguiente.setEnabled(false);
                    atras.setEnabled(false);
                }

                else
                {
                    siguiente.setEnabled(true);
                    atras.setEnabled(true);
                }

                // Moves forward one slide when another loaded image exists. Only counts 2 and 3
                // are handled, and a count of 1 has its buttons disabled.
                siguiente.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        /** Condicional para moverse entre las diapositivas en la ventana
                         * de imágenes: si el valor del contador es menor que el número
                         * de imágenes, muestra la siguiente diapositiva */

                        switch (ComprobarArrayDrw(drw))
                        {
                            // The count 2 and count 3 branches run identical steps.
                            case 2:

                                // Example with 3 images: Contador 0 gives 3 > 1 and moves on;
                                // Contador 1 gives 3 > 2 and moves on; Contador 2 gives 3 > 3,
                                // which is false, so the last slide does not wrap.
                                if (view == siguiente && ComprobarArrayDrw(drw) > Contador + 1) {

                                    viewFlipper.showNext();

                                    // The singleton is updated to the slide about to be shown,
                                    // index Contador+1, before the counter is incremented.
                                    singleton.setIdEjercicio(ejerciciospasadosalpopup[Contador + 1]);
                                    singleton.setNombreEjercicio(nombretvejercicios[Contador + 1]);
                                    // The one-based label of the new slide is Contador+2. From
                                    // Contador 0 with 3 images it reads "2/3".
                                    numerocantidadejercicios.setText((Contador + 2) + "/" + String.valueOf(ComprobarArrayDrw(drw)));
                                    titulotvejercicio.setText(nombretvejercicios[Contador + 1].toUpperCase());
                                    // Incremented last, because every step above uses the old
                                    // value.
                                    Contador++;

                                }

                                break;

                            // Same steps as for two images; the bound comes from the count itself.
                            case 3:

                                if (view == siguiente && ComprobarArrayDrw(drw) > Contador + 1) {

                                    viewFlipper.showNext();

                                    singleton.setIdEjercicio(ejerciciospasadosalpopup[Contador + 1]);
                                    singleton.setNombreEjercicio(nombretvejercicios[Contador + 1]);
                                    numerocantidadejercicios.setText((Contador + 2) + "/" + String.valueOf(ComprobarArrayDrw(drw)));
                                    titulotvejercicio.setText(nombretvejercicios[Contador + 1].toUpperCase());
                                    Contador++;

                                }

                                break;
                        }
                    }
                });


                // Moves back one slide when the current slide is not the first.
                atras.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        /** Condicional para moverse entre las diapositivas en la ventana
                         * de imágenes: si no se está en la primera diapositiva,
                         * muestra la anterior */

                        switch (ComprobarArrayDrw(drw))
                        {
                            case 2:

                                // Contador+1 > 1 means Contador > 0, so on the first slide nothing
                                // happens.
                                if (view == atras && Contador+1 > 1)
                                {

                                    viewFlipper.showPrevious();
                                    // The previous slide has index Contador-1. Example: from
                                    // Contador 2 the singleton takes entry 1.
                                    singleton.setIdEjercicio(ejerciciospasadosalpopup[Contador-1]);
                                    singleton.setNombreEjercicio(nombretvejercicios[Contador-1]);
                                    // The one-based label of the previous slide equals the old
                                    // Contador. From Contador 2 with 3 images it reads "2/3".
                                    numerocantidadejercicios.setText(Contador + "/" + String.valueOf(ComprobarArrayDrw(drw)));
                                    titulotvejercicio.setText(nombretvejercicios[Contador-1].toUpperCase());
                                    Contador--;

                                }

                                break;

                            case 3:

                                if (view == atras && Contador+1 > 1)
                                {

                                    viewFlipper.showPrevious();
                                    singleton.setIdEjercicio(ejerciciospasadosalpopup[Contador-1]);
                                    singleton.setNombreEjercicio(nombretvejercicios[Contador-1]);
                                    numerocantidadejercicios.setText(Contador + "/" + String.valueOf(ComprobarArrayDrw(drw)));
                                    titulotvejercicio.setText(nombretvejercicios[Contador-1].toUpperCase());
                                    Contador--;

                                }

                                break;
                        }

                    }
                });

                // Closes the progress dialog only on the path where images loaded.
                progressDialog.dismiss();

                // The dialog's button starts EjercicioMostradoActivity with an intent that carries
                // no extras; the exercise on screen is kept in the singleton set above.
                btnMasInfoEjercicio.setOnClickListener(new Button.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final Intent i = new Intent(v.getContext(), EjercicioMostradoActivity.class);
                        RutinasActivity.this.startActivity(i);

                    }
                });

            }

            else
            {
                // Shown when the first slot has no image, whether from no row, a failed decode or
                // a query error.
                Snackbar.make(coordinatorLayout, "No se pudo cargar el ejercicio.", 4000).show();
            }
        }
    }

    /**
     * Loads the routine row for IdRutinaSacada. It deserializes the XML, fills the type and level
     * labels, and starts the tasks that fill the six cards and the body-part label. It also warns
     * when the routine's type, level or sex does not match the member's profile.
     */
    public class SacarXML extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;


        /**
         * Null unless a row was found, so onPostExecute tests it to detect no routine or a failed
         * query.
         */
        String xmlsacado;

        @Override
        protected String doInBackground(String... params)
        {
            SingletoneDNI singleton = SingletoneDNI.getInstance();

            try
            {
                // The id is bound as a parameter, so a null IdRutinaSacada gives a null value in
                // the query and no row.
                String query = "select RutinaXML, Tipo_ejercicio, Nivel, Sexo from Rutinas where Id_rutina=? ";

                ConexionBDSinSingle conexion = new ConexionBDSinSingle(singleton.getIpPublicaGimnasio(), singleton.getIpPrivadaGimnasio(), "Ejercicios");

                Connection con = conexion.conectar();

                PreparedStatement statement2 = con.prepareStatement(query);
                // IdRutinaSacada is set by SacarIdRutina's onPostExecute and kept for the day
                // buttons.
                statement2.setString(1, IdRutinaSacada);


                ResultSet rs2 = statement2.executeQuery();

                // Only the first row is read.
                if(rs2.next())
                {
                    z = "Datos recuperados correctamente";
                    isSuccess = true;
                    xmlsacado = rs2.getString(1);
                    tipo_ejerciciosacado = rs2.getString(2);
                    nivelsacado = rs2.getString(3);
                    sexosacado = rs2.getString(4);

                }

                else
                {
                    // With no row, the three values below stay null along with xmlsacado.
                    z = "Recuperación de datos fallida";
                    isSuccess = false;
                }

                con.close();

            }

            catch(Exception e)
            {
                isSuccess = false;
                z = e.getMessage();
            }

            return z;

        }

        /**
         * Held on the task until onPostExecute copies them into the activity fields on the UI
         * thread.
         */
        String tipo_ejerciciosacado;
        String nivelsacado;
        String sexosacado;


        /**
         * Runs on the UI thread. On success it publishes the values to the activity fields, then
         * starts seven further tasks.
         */
        @Override
        protected void onPostExecute(String result)
        {

            // Both labels get ": value" appended below, so their text must be the bare label when
            // this runs.
            TVTipo_Rutina = findViewById(R.id.tiporutina);
            TVNivel_Rutina = findViewById(R.id.nivelrutina);

            //Sin rutina (sin fila o con error) no hay nada que cargar; los botones de los días siguen
            if (xmlsacado == null)
            {
                TVPartes_Afectadas = findViewById(R.id.partesafectadasdelarutina);
                Snackbar.make(coordinatorLayout, "No tiene rutina asignada. Por favor, vaya a su gimnasio y solicite una.", 5000).show();
                progressDialog.dismiss();
                return;
            }

            // Published before the tasks below start, because they read XMLsacado,
            // Tipo_Ejerciciosacado and Nivelsacado in the background.
            XMLsacado = xmlsacado;
            Tipo_Ejerciciosacado = tipo_ejerciciosacado;
            // Example: "TIPO DE RUTINA" with type X becomes "TIPO DE RUTINA: X".
            TVTipo_Rutina.setText(TVTipo_Rutina.getText() + ": " + Tipo_Ejerciciosacado);
            Nivelsacado = nivelsacado;

            // Level 0, 1 or 2 maps to basic, intermediate or advanced. Any other number leaves the
            // label unchanged, and non-numeric text throws NumberFormatException.
            switch (Integer.valueOf(Nivelsacado))
            {
                case 0:
                    TVNivel_Rutina.setText(TVNivel_Rutina.getText() + ": Básico");
                    break;

                case 1:
                    TVNivel_Rutina.setText(TVNivel_Rutina.getText() + ": Intermedio");
                    break;

                case 2:
                    TVNivel_Rutina.setText(TVNivel_Rutina.getText() + ": Avanzado");
                    break;
            }

            // This lookup uses the partesafectadas id, while SacarPartesAfectadasRutina uses
            // partesafectadasdelarutina.
            TVPartes_Afectadas = findViewById(R.id.partesafectadas);

            // Must be set before the exercise tasks start, because SacarDatosEjercicioRutina reads
            // Sexosacado in the background.
            Sexosacado = sexosacado;

            //Deserializar el XML de la rutina

            StringReader reader = new StringReader(xmlsacado);

            // Restricted XStream; any type in the XML outside the allowed set makes fromXML throw.
            XStream xstream = crearXStreamRutina();
            Rutina xml = (Rutina) xstream.fromXML(reader);


            //Conectamos con la BD sincronizada para llenar los datos de la rutina

            Integer[] posicion_Ejercicio1 = {0};
            // One-element arrays passed as the second execute argument, each giving the card
            // position for its task.
            Integer[] posicion_Ejercicio2 = {1};
            Integer[] posicion_Ejercicio3 = {2};
            Integer[] posicion_Ejercicio4 = {3};
            Integer[] posicion_Ejercicio5 = {4};
            Integer[] posicion_Ejercicio6 = {5};

            // The SRD arrays of the chosen day are copied before the tasks start, because the
            // multi-exercise path reads them by position.
            SRDdia1 = xml.Dia[diaactual].SRD1;
            SRDdia2 = xml.Dia[diaactual].SRD2;
            SRDdia3 = xml.Dia[diaactual].SRD3;
            SRDdia4 = xml.Dia[diaactual].SRD4;
            SRDdia5 = xml.Dia[diaactual].SRD5;
            SRDdia6 = xml.Dia[diaactual].SRD6;

            // Six tasks, one per card. Each receives the slot's exercise ids and its position, and
            // each returns the position to its onPostExecute.
            new SacarDatosEjercicioRutina().execute(xml.Dia[diaactual].Ejercicio1, posicion_Ejercicio1);
            new SacarDatosEjercicioRutina().execute(xml.Dia[diaactual].Ejercicio2, posicion_Ejercicio2);
            new SacarDatosEjercicioRutina().execute(xml.Dia[diaactual].Ejercicio3, posicion_Ejercicio3);
            new SacarDatosEjercicioRutina().execute(xml.Dia[diaactual].Ejercicio4, posicion_Ejercicio4);
            new SacarDatosEjercicioRutina().execute(xml.Dia[diaactual].Ejercicio5, posicion_Ejercicio5);
            new SacarDatosEjercicioRutina().execute(xml.Dia[diaactual].Ejercicio6, posicion_Ejercicio6);

            //Comprobar rutina

            SingletoneDNI singleton = SingletoneDNI.getInstance();
            // The member's sex is coded as 1 for "Mujer" and 2 for any other value, then compared
            // with the routine's stored sex text.
            Integer sexoact;

                if (singleton.getSexo().equals("Mujer"))
                {
                    sexoact = 1;
                }

                else
                {
                    sexoact = 2;
                }

                // Any mismatch of type, level or sex only shows a warning; the routine still
                // loads.
                if (!singleton.getTipoEjercicio().equals(Tipo_Ejerciciosacado) || !singleton.getNivelEjercicio().toString().equals(Nivelsacado) || !sexoact.toString().equals(Sexosacado))
                {
                    Snackbar.make(coordinatorLayout, "Rutina incorrecta para su perfil. Revíselo desde la estación " +
                            "SIXGYM.", 5000).show();
                }

                // Started after the six exercise tasks; its onPostExecute closes the progress
                // dialog.
                new SacarPartesAfectadasRutina().execute("");

                }
            }

    /**
     * First step of the load chain. It finds the routine id for the member's number in
     * Ultimas_rutinas of the "Usuarios" database, then starts SacarXML.
     */
    public class SacarIdRutina extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;


        /**
         * Stays null when no row is found or the query fails, so SacarXML then finds no routine.
         */
        String idrutinasacada;

        @Override
        protected String doInBackground(String... params)
        {
            SingletoneDNI singleton = SingletoneDNI.getInstance();

            try
            {
                // The member number is bound as a string parameter.
                String query = "select Id_rutina from Ultimas_rutinas where Num_socio=? ";

                // This step uses the "Usuarios" database; the other tasks use "Ejercicios".
                ConexionBDSinSingle conexion = new ConexionBDSinSingle(singleton.getIpPublicaGimnasio(), singleton.getIpPrivadaGimnasio(), "Usuarios");

                Connection con = conexion.conectar();

                PreparedStatement statement2 = con.prepareStatement(query);
                // The member number comes from the singleton; String.valueOf turns it into text.
                statement2.setString(1, String.valueOf(singleton.getNum_Socio()));


                ResultSet rs2 = statement2.executeQuery();

                // Only the first row is read.
                if(rs2.next())
                {
                    z = "Datos recuperados correctamente";
                    isSuccess = true;
                    idrutinasacada = rs2.getString(1);

                }

                else
                {
                    z = "Recuperación de datos fallida";
                    isSuccess = false;
                }

                con.close();

            }

            catch(Exception e)
            {
                isSuccess = false;
                z = e.getMessage();
            }

            // The status text is returned, but onPostExecute does not branch on it; SacarXML
            // always runs next.
            return z;

        }

        /**
         * Runs on the UI thread. The id is stored in the activity field before SacarXML starts,
         * because SacarXML reads it in the background.
         */
        @Override
        protected void onPostExecute(String result)
        {

            // Also kept for later day changes, which start SacarXML directly with this id.
            IdRutinaSacada = idrutinasacada;

            //Llamada a la segunda secuencia

            new SacarXML().execute("");

        }
    }

    /**
     * Builds the XStream instance used at every place where the routine XML is read.
     */
    private XStream crearXStreamRutina()
    {
        XStream xstream = new XStream();
        // Starts by denying every type, then opens only what the routine XML needs.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        // Besides null, primitives and arrays, only String, Rutina and DiaDeRutina may be created
        // from the XML.
        xstream.allowTypes(new Class[] {String.class, Rutina.class, DiaDeRutina.class});
        // The aliases map the element names "Rutina" and "DiaDeRutina" to their classes, so the
        // XML does not need fully qualified class names.
        xstream.alias("Rutina", Rutina.class);
        xstream.alias("DiaDeRutina", DiaDeRutina.class);
        return xstream;
    }

    /**
     * Counts the loaded images as the index of the first null slot, or the array length when none
     * is null. Example: {a, b, null} gives 2, {a, null, c} gives 1 and {null, …} gives 0.
     */
    private Integer ComprobarArrayDrw(Drawable[] drw)
    {
        int i;

        for (i=0; i<drw.length; i++)
        {

            // Stops at the first gap, so an image after a null slot is not counted.
            if (drw[i]==null)
            {

                return (i);

            }
        }

        // All slots are filled: for the three-slot array this returns 3.
        return (drw.length);
    }


}
