/*
 * Shows a searchable list of exercise names from the gym database, and when a row is tapped it
 * loads that exercise's image into a dialog that leads to the detail screen. onCreate starts
 * SacarEjercicios, which fills nombreejercicios on a background thread. Its onPostExecute wraps
 * each name, builds the adapter and only then attaches the SearchView listener. A tap stores the
 * name in the SingletoneDNI singleton, and SacarImagenEjercicio reads it back to fetch the image
 * and id. It stores that id and starts SacarIdCuerpo, which stores the body-part id for later
 * screens. A single progressDialog is reused for both loads.
 */
package com.torvabex.app.sixgym;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.torvabex.app.sixgym.Clases.ConexionBDSinSingle;
import com.torvabex.app.sixgym.Clases.EjercicioNombres;
import com.torvabex.app.sixgym.Clases.ListViewAdapter;
import com.torvabex.app.sixgym.Clases.MyDialog;
import com.torvabex.app.sixgym.Clases.SingletoneDNI;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class AyudaActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    ListView list;
    ListViewAdapter adapter;
    SearchView editsearch;
    String[] nombreejercicios = new String[0]; // Stays empty when the exercise query fails
    /**
     * Filled once, in SacarEjercicios.onPostExecute, and handed to ListViewAdapter, which filters
     * over it.
     */
    ArrayList<EjercicioNombres> arraylist = new ArrayList<EjercicioNombres>();
    /**
     * Shown for the initial list load and again for each tap. It is dismissed by the onPostExecute
     * of whichever task finishes the load.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_ayuda);

        // Locate the ListView
        list = findViewById(R.id.listview);

// Progressdialog
        progressDialog = new ProgressDialog(this);
        // The dialog is shown before the task starts, so the user cannot tap rows before the list
        // exists. setCanceledOnTouchOutside(false) stops a stray touch from closing it early.
        progressDialog.setMessage("Buscando ejercicios");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The empty string argument is not read; every task takes its inputs from SingletoneDNI.
        new SacarEjercicios().execute("");

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Cuadro de dialogo de carga
                progressDialog.setMessage("Cargando ejercicio");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                // Exercise name shown in the clicked row
                TextView txtView = view.findViewById(R.id.name);

                // The name is taken from the row's TextView rather than from the adapter item. That
                // name is the key for the image query and for the detail screen.
                String nombre = txtView.getText().toString();

                // This must happen before the task starts, because SacarImagenEjercicio reads the
                // name from the singleton on its background thread, not from its parameters.
                SingletoneDNI.getInstance().setNombreEjercicio(nombre);

                new SacarImagenEjercicio().execute("");

            }

        });

    }

    private void openMyDialog() {
        // Shows a MyDialog with no image, title or button wired up, unlike the dialog built in
        // SacarImagenEjercicio.
        MyDialog dialog = new MyDialog(this);
        dialog.show();
    }

    /**
     * Runs the adapter's filter on every change of the search text. Returning false leaves the
     * SearchView's default handling in place. The listener is only registered once the adapter
     * exists, so adapter is not null here.
     */
    public boolean onQueryTextChange(String newText) {
        adapter.filter(newText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting does nothing extra, because filtering already happened as the text changed.
        return false;
    }

    /**
     * Fetches the tapped exercise's image bytes and id. The fields are written in doInBackground
     * and read in onPostExecute, which AsyncTask runs on the main thread after the background work
     * ends.
     */
    public class SacarImagenEjercicio extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        Integer IdEjercicioSacado = null;
        byte[] imagensacadaejercicio = null;
        Drawable drw = null;

        @Override
        protected String doInBackground(String... params) {
            SingletoneDNI instance = SingletoneDNI.getInstance();
            try {
                // Only the first row is used if several exercises share the same name.
                String query = "select Imagen, Id_ejercicio from Ejercicios where Nombre= ? ";
                ConexionBDSinSingle c = new ConexionBDSinSingle(instance.getIpPublicaGimnasio(), instance.getIpPrivadaGimnasio(), "Ejercicios");
                Connection con = c.conectar();
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, instance.getNombreEjercicio());
                ResultSet rs = stmt.executeQuery();
                if (rs.next()) {
                    z = "Imagen sacada correctamente";
                    isSuccess = true;
                    imagensacadaejercicio = rs.getBytes(1);
                    // JDBC getInt returns 0 for a NULL column, so the id is never null once a row
                    // is found.
                    IdEjercicioSacado = rs.getInt(2);
                } else {
                    z = "Imagen no sacado";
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
            // This is stored whether or not a row was found. When the lookup failed, the id is
            // still null.
            instance.setIdEjercicio(IdEjercicioSacado);
            // SacarIdCuerpo reads the id just stored, so it runs for the tapped exercise.
            new SacarIdCuerpo().execute("");
            // The bytes are null when no row matched or the query threw, and that case ends in the
            // error Snackbar.
            if (imagensacadaejercicio != null) {
                MyDialog dialog = new MyDialog(AyudaActivity.this);
                InputStream imageStream = new ByteArrayInputStream(imagensacadaejercicio);
                drw = Drawable.createFromStream(imageStream, "articleImageEjercicio");
                dialog.show();
                Window window = dialog.getWindow();
                // Makes the dialog span the full screen width, with its height following the
                // content.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                ImageView imagen = dialog.findViewById(R.id.imagenejercicioimageview);
                imagen.setImageDrawable(drw);
                TextView txtv = dialog.findViewById(R.id.tv);
                txtv.setText(instance.getNombreEjercicio().toUpperCase());
                Button btn = dialog.findViewById(R.id.btnIrEjercicio);
                // The loading dialog is dismissed only after the image dialog is on screen.
                progressDialog.dismiss();
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // No extras are passed; the detail screen reads the exercise name and id
                        // from SingletoneDNI.
                        Intent intent = new Intent(v.getContext(), EjercicioMostradoActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                progressDialog.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "No se pudo cargar el ejercicio.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Looks up the body-part id linked to the stored exercise id. The while loop overwrites
     * idcuerposacado on each row, so only the last row's id survives. With no rows the id stays 0.
     */
    public class SacarIdCuerpo extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        Integer idcuerposacado = 0;

        @Override
        protected String doInBackground(String... params) {
            SingletoneDNI instance = SingletoneDNI.getInstance();
                try {
                    String query = "select Id_cuerpo from Ejercita where Id_ejercicio= ? ";
                    ConexionBDSinSingle c = new ConexionBDSinSingle(instance.getIpPublicaGimnasio(), instance.getIpPrivadaGimnasio(), "Ejercicios");
                    Connection con = c.conectar();
                    PreparedStatement stmt = con.prepareStatement(query);
                    // The id is bound as text, so an id of 12 is sent as "12".
                    stmt.setString(1, String.valueOf(instance.getIdEjercicio()));
                    ResultSet rs = stmt.executeQuery();
                    while (rs.next()) {
                        idcuerposacado = rs.getInt(1);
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
            // Runs on the main thread once the lookup ends, even when it failed, in which case 0
            // is stored.
            SingletoneDNI.getInstance().setIdCuerpo(idcuerposacado);
        }
    }

    /**
     * Loads every exercise name, sorted by Nombre, into nombreejercicios for the list.
     */
    public class SacarEjercicios extends AsyncTask<String, String, ResultSet> {
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected ResultSet doInBackground(String... params) {
            SingletoneDNI instance = SingletoneDNI.getInstance();
            ResultSet rs = null;
                try {
                    ConexionBDSinSingle c = new ConexionBDSinSingle(instance.getIpPublicaGimnasio(), instance.getIpPrivadaGimnasio(), "Ejercicios");
                    Connection con = c.conectar();
                    // A scroll-insensitive cursor is required for rs.last() and rs.beforeFirst()
                    // below; a forward-only cursor does not allow moving back.
                    Statement stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                    String query = "select Nombre, Id_ejercicio from Ejercicios order by Nombre";
                    rs = stmt.executeQuery(query);
                    // Jump to the last row to size the array, then rewind
                    rs.last();
                    // After last(), getRow() gives the row count, so 3 rows give an array of
                    // length 3. With no rows, last() finds no row and getRow() returns 0, which
                    // gives an empty array.
                    nombreejercicios = new String[rs.getRow()];
                    rs.beforeFirst();
                    // Each call to next() advances one row, and i tracks the matching array slot.
                    for (int i = 0; rs.next(); i++) {
                        nombreejercicios[i] = rs.getString(1);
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

            // This runs on the main thread after doInBackground. If the query failed, the array
            // can be empty and the list then shows nothing.
            for (int i = 0; i < nombreejercicios.length; i++) {
                EjercicioNombres ejercicionombres = new EjercicioNombres(nombreejercicios[i]);
                // Binds all exercise names into the array
                arraylist.add(ejercicionombres);
            }
// Pass results to ListViewAdapter Class
            adapter = new ListViewAdapter(AyudaActivity.this, arraylist);
// Binds the Adapter to the ListView
            list.setAdapter(adapter);

// Locate the SearchView
            editsearch = findViewById(R.id.search);
            // The listener is set here rather than in onCreate, so onQueryTextChange can only run
            // after the adapter has been created.
            editsearch.setOnQueryTextListener(AyudaActivity.this);
            progressDialog.dismiss();
        }
    }
}
