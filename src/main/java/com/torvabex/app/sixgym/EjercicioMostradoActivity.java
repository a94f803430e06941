/*
 * Shows the details of the exercise whose name and id the previous screen stored in SingletoneDNI.
 * onCreate finds the five text views and justifies them on Android O and later, then starts two
 * tasks. SacarDatosEjercicio loads the description, instructions, machine and image by name, and
 * SacarPartesAfectadas loads the body-part names by id. Only SacarDatosEjercicio dismisses the
 * progress dialog. The back button returns to the main menu.
 */
package com.torvabex.app.sixgym;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvabex.app.sixgym.Clases.ConexionBDSinSingle;
import com.torvabex.app.sixgym.Clases.SingletoneDNI;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class EjercicioMostradoActivity extends AppCompatActivity {
    TextView TituloEjercicio, Descripcion, Instrucciones, Partesdelcuerpo, Maquinarequerida;
    ImageView imagenejercicio;
    Button BtnVolverMP;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_infoejercicio);

// Progressdialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Cargando datos del ejercicio...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        TituloEjercicio = findViewById(R.id.tituloejercicio);
        // setJustificationMode exists only from API 26 (O), so each view's call is guarded for
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TituloEjercicio.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        Descripcion = findViewById(R.id.descripcion);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Descripcion.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        Instrucciones = findViewById(R.id.instrucciones);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Instrucciones.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        Partesdelcuerpo = findViewById(R.id.partesafectadas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Partesdelcuerpo.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        Maquinarequerida = findViewById(R.id.maquina);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Maquinarequerida.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        imagenejercicio = findViewById(R.id.imagendelejercicio);
        BtnVolverMP = findViewById(R.id.btnVolverMenuPrincipal);

        // Both tasks read their keys from the singleton, and each fills different views.
        new SacarDatosEjercicio().execute("");

        new SacarPartesAfectadas().execute("");

        BtnVolverMP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(EjercicioMostradoActivity.this, MenuPrincipalActivity.class);
                // If MenuPrincipalActivity is already in the task, the activities above it,
                // including this one, are finished instead of stacking a new menu on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * Fetches the text fields and image for the stored exercise name. The results are kept in
     * fields until onPostExecute applies them on the main thread.
     */
    public class SacarDatosEjercicio extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        String descripcionsacada;
        byte[] imagensacadadeejercicio = null;
        String instruccionessacadas, maquinarequeridasacada;
        Drawable drw;

        @Override
        protected String doInBackground(String... params) {
            SingletoneDNI instance = SingletoneDNI.getInstance();
                try {
                    // The exercise is matched by name, and only the first matching row is used.
                    String query = "select Descripcion, Instrucciones, Maquina_requerida, Imagen from Ejercicios where Nombre= ? ";
                    ConexionBDSinSingle c = new ConexionBDSinSingle(instance.getIpPublicaGimnasio(), instance.getIpPrivadaGimnasio(), "Ejercicios");
                    Connection con = c.conectar();
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, instance.getNombreEjercicio());
                    ResultSet rs = stmt.executeQuery();
                    if (rs.next()) {
                        z = "Nombre sacado correctamente";
                        isSuccess = true;
                        descripcionsacada = rs.getString(1);
                        instruccionessacadas = rs.getString(2);
                        maquinarequeridasacada = rs.getString(3);
                        imagensacadadeejercicio = rs.getBytes(4);
                    } else {
                        z = "Nombre no sacado";
                        isSuccess = false;
                    }
                    con.close();
                } catch (Exception e) {
                    isSuccess = false;
                    z = e.getMessage();
                }
            return z;
        }

        @Override
        protected void onPostExecute(String r) {
            SingletoneDNI instance = SingletoneDNI.getInstance();
            // The leading space and upper-casing turn "press banca" into " PRESS BANCA".
            TituloEjercicio.setText(" "+instance.getNombreEjercicio().toUpperCase());
            // When no row was found or the query failed, these values are null and the TextViews
            // show empty text.
            Descripcion.setText(descripcionsacada);
            Instrucciones.setText(instruccionessacadas);
            Maquinarequerida.setText(maquinarequeridasacada);
            if(imagensacadadeejercicio!=null) {
                InputStream imageStream = new ByteArrayInputStream(imagensacadadeejercicio);
                drw = Drawable.createFromStream(imageStream, "articleImage");
                imagenejercicio.setImageDrawable(drw);
            } else{
                // The placeholder image is used when there are no image bytes, whether because
                // there was no row, a NULL column or an error.
                imagenejercicio.setImageResource(R.drawable.ejercicio_interrogacion);
            }
            // This is dismissed here even if SacarPartesAfectadas has not finished yet.
            progressDialog.dismiss();
        }
    }

    /**
     * Builds one display string of the body parts worked by the stored exercise id.
     */
    public class SacarPartesAfectadas extends AsyncTask<String, String, ResultSet> {
        String z = "";
        Boolean isSuccess = false;
        String  partesdelcuerpoafectadassacadas;

        @Override
        protected ResultSet doInBackground(String... params) {
            SingletoneDNI instance = SingletoneDNI.getInstance();
            ResultSet rs = null;
                try {
                    // Joins the names of all body parts worked by the exercise into one " - " separated string
                    String query ="select stuff((select ' - ' + pc.Nombre from Partes_del_cuerpo pc JOIN Ejercita e ON pc.Id_cuerpo = e.Id_cuerpo" +
                            " JOIN Ejercicios ej ON e.Id_ejercicio = ej.Id_ejercicio where e.Id_ejercicio = ? FOR XML PATH ('')), 1, 2, '') as Nombre";
                    // STUFF removes the first two characters of the concatenation. For Pecho and
                    // Hombro, " - Pecho - Hombro" becomes " Pecho - Hombro". With no matching
                    // rows, FOR XML PATH yields NULL, so the result is NULL.
                    ConexionBDSinSingle c = new ConexionBDSinSingle(instance.getIpPublicaGimnasio(), instance.getIpPrivadaGimnasio(), "Ejercicios");
                    Connection con = c.conectar();
                    PreparedStatement stmt = con.prepareStatement(query);
                    // The id is bound as text, the same way SacarIdCuerpo binds it.
                    stmt.setString(1, String.valueOf(instance.getIdEjercicio()));
                    rs = stmt.executeQuery();
                    // The scalar select yields a single row, so the loop reads that one value.
                    while (rs.next()) {
                        partesdelcuerpoafectadassacadas = rs.getString(1);
                    }
                    con.close();
                } catch (Exception e) {
                    isSuccess = false;
                    z = e.getMessage();
                }
            return rs;
        }

        @Override
        protected void onPostExecute(ResultSet r) {
            // A period is appended to close the list of body parts. There is no list when the
            // exercise has no body parts or the query failed.
            if (partesdelcuerpoafectadassacadas != null) {
                // For example, " Pecho - Hombro" is shown as " Pecho - Hombro.".
                Partesdelcuerpo.setText(partesdelcuerpoafectadassacadas + ".");
            }
        }
    }
}
