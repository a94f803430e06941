/*
 * Main menu shown after login. When the screen becomes visible, CheckLogo and CheckDatos query the
 * gym servers whose addresses the SingletoneDNI holder carries. CheckLogo reads the gym's logo and
 * whether it offers diets; CheckDatos reads the user's profile by the stored DNI and copies it
 * into the holder for later screens. Only CheckDatos dismisses the progress dialog opened in
 * onCreate. Each button opens another screen, except that the diet button shows a notice when the
 * gym offers no diets.
 */
package com.torvabex.app.sixgym;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvabex.app.sixgym.Clases.ConexionBDSinSingle;
import com.torvabex.app.sixgym.Clases.SingletoneDNI;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class MenuPrincipalActivity extends AppCompatActivity {

    Button BtnAyuda, BtnPerfil, BtnRutinas, BtnDietas;
    TextView Nombreusuario, Aviso_dieta;
    ImageView Imagen, ImagenFondo,ImagenLogo;
    private ProgressDialog progressDialog;
    /**
     * 1 means the gym offers diets; any other value, including 0 after a failed query, disables
     * the diet button.
     */
    int Uso_Dieta;
    RelativeLayout layout;

    private CoordinatorLayout coordinatorLayout;

    @Override
    public void onResume(){
        super.onResume();
        // onResume also runs right after onCreate, so on first display both tasks start twice.
        new CheckLogo().execute("");
        new CheckDatos().execute("");
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_principal);

        BtnPerfil = findViewById(R.id.btnPerfil);
        BtnAyuda = findViewById(R.id.btnAyuda);
        BtnRutinas = findViewById(R.id.btnRutinas);
        BtnDietas = findViewById(R.id.btnDietas);

        Nombreusuario = findViewById(R.id.nombreusuario);
        Aviso_dieta = findViewById(R.id.aviso_dietas);
        Imagen = findViewById(R.id.imagen);
        ImagenLogo = findViewById(R.id.imagens);

        layout = findViewById(R.id.layoutfondo);

        progressDialog = new ProgressDialog(this);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);


        progressDialog.setMessage("Cargando datos");
        progressDialog.setCanceledOnTouchOutside(false);
        // Dismissed in CheckDatos' onPostExecute on every path; CheckLogo never dismisses it.
        progressDialog.show();

        //Mensaje para indicar que se inicio la actividad correctamente
        Snackbar.make(findViewById(android.R.id.content), "Iniciado correctamente", Snackbar.LENGTH_LONG).show();


        //Se lanzan otras consultas a la BD y se recogen los datos con un singleton
        new CheckLogo().execute("");
        new CheckDatos().execute("");




        //Acciones del menu
        BtnPerfil.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent perfil = new Intent(view.getContext(), PerfilActivity.class);
                startActivity(perfil);

            }
        });

        BtnAyuda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent ayuda = new Intent(view.getContext(), AyudaActivity.class);
                startActivity(ayuda);

            }
        });


        BtnRutinas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent rutinas = new Intent(view.getContext(), RutinasActivity.class);
                startActivity(rutinas);
            }
        });


        BtnDietas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent dietas = new Intent(view.getContext(), DietasActivity.class);
                startActivity(dietas);
            }
        });

    }




    /*
     * Aqui se llama a la base de datos del gimnasio seleccionado, el nombre del gimnasio
     * mediante un singleton se report a esta actividad para que pueda saber a que BD con
     * los datos del usuario puede saber de donde tiene
     *
     * */

    public class CheckLogo extends AsyncTask<String, String, String> {

        String z = "";
        Boolean isSuccess = false;
        Drawable drw, drw2; //drw es para el logo, drw2 es para el fondo

        byte[] logosacado = null; //variable para el logo
        byte[] fondosacado = null; // variable para el fondo de la pantalla
        int uso_dieta_sacada;

        @Override
        protected String doInBackground(String... strings) {
            final SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();


            try {
                // The gym name is a LIKE pattern, so any % or _ in it acts as a wildcard; only the
                // first row is used.
                String consulta = "select logo, fondo, uso_dietas from Gimnasio where nombre like ?";

                // Addresses and gym name come from the holder, set on the login screen by the
                // spinner selection and the address lookup.
                Connection con = new ConexionBDSinSingle(singletoneDNI.getIpPublicaGimnasio(),singletoneDNI.getIpPrivadaGimnasio(),"Gimnasios").conectar();

                    PreparedStatement statement = con.prepareStatement(consulta);
                    statement.setString(1, singletoneDNI.getGimnasio());
                    ResultSet resultSet = statement.executeQuery();


                    if (resultSet.next()) {
                        z = "Imagen sacada correctamanete, el logo";
                        isSuccess = true;

                        logosacado = resultSet.getBytes(1);
                        fondosacado = resultSet.getBytes(2);
                        // getInt returns 0 for SQL NULL, so a NULL uso_dietas counts as no diets.
                        uso_dieta_sacada = resultSet.getInt(3);
                    }

                    else {
                        z = "Logo no sacado";
                        isSuccess = false;
                    }

                    con.close();

                } catch (Exception ex) {
                    // On failure the byte arrays stay null and uso_dieta_sacada stays 0, so
                    // onPostExecute uses the default logo and blocks diets.
                    isSuccess = false;
                    z = ex.getMessage();
                }

            return z;

        }


        @Override
        protected void onPostExecute(String r) {


            Uso_Dieta = uso_dieta_sacada;



            if (Uso_Dieta == 1) {
                BtnDietas.setEnabled(true);
            }
            else {
                BtnDietas.setEnabled(false);
                Aviso_dieta.setText("Solicite dieta al gimnasio.");
                // Replaces the listener set in onCreate that opens DietasActivity.
                BtnDietas.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AlertDialog alertDialog = new AlertDialog.Builder(MenuPrincipalActivity.this).create();
                        alertDialog.setTitle("DIETAS");
                        alertDialog.setMessage("Solicite una dieta a su gimnasio.");
                        alertDialog.show();

                    }
                });
            }

            if (logosacado != null) {
                // The raw bytes are decoded into a Drawable with Drawable.createFromStream.
                drw = Drawable.createFromStream(new ByteArrayInputStream(logosacado), "articleImage");
                ImagenLogo.setImageDrawable(drw);
            }

            else {
                // A missing row, a NULL column or a failed query all lead to the bundled default
                // logo.
                ImagenLogo.setImageResource(R.drawable.s);
            }




        }
    }

/*
-----------------------------------------------------------------------------------------------
        Una vez que haya terminado, muestra el texto en Main_principal y carga la imagen si se sacó el usuario
-----------------------------------------------------------------------------------------------
*/

    public class CheckDatos extends AsyncTask<String, String, String> {

        String z = "";
        Boolean isSuccess = false;
        Drawable drw;
        byte[] imagensacada = null; //variable para la imagen

        String nombresacado;
        String sexosacado;
        String num_socio;
        String tipo_ejerciciosacado;
        Integer nivel_ejerciciosacado;



        @Override
        protected String doInBackground(String... strings) {

            //Instanciamos el singleton con la funcion getInstance y se lee el DNI guardado.
            final SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();
            // The DNI that the login screen stored in CheckLogin's onPostExecute.
            String dnisacado = singletoneDNI.getDni();

            try {
                // Looked up by NIF only; if several rows match, the first one is used.
                String consulta = "select Nombre, Sexo, Imagen, Num_socio, Tipo_Ejercicio, NivelEjercicios from Usuarios where NIF= ? ";

                Connection con = new ConexionBDSinSingle(singletoneDNI.getIpPublicaGimnasio(),singletoneDNI.getIpPrivadaGimnasio(),"Usuarios").conectar();

                PreparedStatement statement = con.prepareStatement(consulta);
                statement.setString(1, dnisacado);
                ResultSet resultSet = statement.executeQuery();


                if (resultSet.next()) {
                    z = "Nombre sacado correctamente";
                    isSuccess = true;

                    nombresacado = resultSet.getString(1);
                    sexosacado = resultSet.getString(2);
                    imagensacada = resultSet.getBytes(3);
                    num_socio = resultSet.getString(4);
                    tipo_ejerciciosacado = resultSet.getString(5);
                    // getInt gives 0 for SQL NULL, which is then boxed into the Integer field.
                    nivel_ejerciciosacado = resultSet.getInt(6);






                } else {
                    z = "Nombre no sacado";
                    isSuccess = false;
                }

                con.close();

            } catch (Exception ex) {
                isSuccess = false;
                // The exception message is returned, but onPostExecute checks only isSuccess.
                z = ex.getMessage();
            }

            return z;

        }

        @Override
        protected void onPostExecute(String r) {

            //Sin datos del usuario no se toca el singleton ni la pantalla
            if (!isSuccess) {
                progressDialog.dismiss();
                return;
            }

            final SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();

            singletoneDNI.setNombre(nombresacado); //Escribe el nombre del usuario en el singleton
            // Shown in upper case using the device's default locale; the holder keeps the name as
            // stored.
            Nombreusuario.setText(nombresacado.toUpperCase()); //Escribe el nombre en Mayúsculas
            singletoneDNI.setSexo(sexosacado); //Guarda el sexo sacado para y lo lleva al singleton
            singletoneDNI.setNum_Socio(num_socio);
            singletoneDNI.setTipoEjercicio(tipo_ejerciciosacado);
            singletoneDNI.setNivelEjercicio(nivel_ejerciciosacado);



            // Null when the Imagen column is NULL; then the bundled default profile picture is
            // shown.
            if (imagensacada != null) {

                //Se saca la imagen y se introduce en la variable Imagen.
                drw = Drawable.createFromStream(new ByteArrayInputStream(imagensacada), "articleImage");
                Imagen.setImageDrawable(drw);
            }

            else {
                Imagen.setImageResource(R.drawable.perfilpordefecto);
            }

            // Dismissed only after the holder and views are filled, so the dialog covers the whole
            // load.
            progressDialog.dismiss();
            }



        }
    }
