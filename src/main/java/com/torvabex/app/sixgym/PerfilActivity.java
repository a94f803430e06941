/*
 * Shows and edits a gym member's profile on three tabs: personal data, body and exercise data, and
 * diet with allergens. The member is found by the NIF and member number held by SingletoneDNI, and
 * each database call opens its own connection from that singleton's public and private addresses.
 * onCreate binds the views, builds the tabs and starts three loader tasks, and each tab's button
 * starts an update task. Every task reports back through the shared progressDialog and a Snackbar
 * on coordinatorLayout. Saving the diet runs as a chain: update the diet types, then delete the
 * member's allergen rows, then insert one row per checked box.
 */
package com.torvabex.app.sixgym;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.torvabex.app.sixgym.Clases.ConexionBDSinSingle;
import com.torvabex.app.sixgym.Clases.SingletoneDNI;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The nested tasks are inner classes, so they read and write these view fields directly. They also
 * share the one progressDialog, which a task shows before it starts and dismisses when it ends.
 */
public class PerfilActivity extends AppCompatActivity{

    EditText nsocio,nombre, apellidos, dni, email, telefono, calendariocogido;
    TextView titulo;
    Button btnactualizar,btnactualizarejercicio, btnactualizardieta;
    CheckBox recibircorreo, recibirwhatsapp;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    EditText pesosocio, alturasocio;
    Spinner complexionsocio, sexo, tipoejercicio,intensidadejercicio, tipodieta, tipoalimentacion;
    ImageView imagensocio;
    /**
     * Holds 14 allergen checkboxes. The box at index i stands for allergen id i+1, both when
     * loading and when saving.
     */
    CheckBox[] alergenos = new CheckBox[14];
    /**
     * Copy of the checkbox states, filled on the UI thread by the diet button before the save
     * chain starts. InsertarAlergiasUsuario reads it on a background thread and never touches the
     * views. Until that first click every element is null.
     */
    public Boolean[] CopiaDeArrayAlergenos = new Boolean[14];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pantalla_perfil);

        // The order of these assignments fixes the id mapping. checkboxgluten at index 0 is id 1,
        // and checkboxmoluscos at index 13 is id 14.
        alergenos[0] = findViewById(R.id.checkboxgluten);
        alergenos[1] = findViewById(R.id.checkboxcrustaceos);
        alergenos[2] = findViewById(R.id.checkboxhuevos);
        alergenos[3] = findViewById(R.id.checkboxpescado);
        alergenos[4] = findViewById(R.id.checkboxcacahuetes);
        alergenos[5] = findViewById(R.id.checkboxsoja);
        alergenos[6] = findViewById(R.id.checkboxleche);
        alergenos[7] = findViewById(R.id.checkboxfrutoscascara);
        alergenos[8] = findViewById(R.id.checkboxapio);
        alergenos[9] = findViewById(R.id.checkboxmostaza);
        alergenos[10] = findViewById(R.id.checkboxsesamo);
        alergenos[11] = findViewById(R.id.checkboxsulfitos);
        alergenos[12] = findViewById(R.id.checkboxaltramuces);
        alergenos[13] = findViewById(R.id.checkboxmoluscos);

        nsocio = findViewById(R.id.nsocio);
        nombre = findViewById(R.id.nombresocio);
        apellidos = findViewById(R.id.apellidossocio);
        dni = findViewById(R.id.dnisocio);
        email = findViewById(R.id.emailsocio);
        telefono = findViewById(R.id.telefonosocio);
        calendariocogido= findViewById(R.id.fechacogida);
        pesosocio = findViewById(R.id.pesosocio);
        alturasocio = findViewById(R.id.alturasocio);
        complexionsocio = findViewById(R.id.spinnercomplexion);
        sexo = findViewById(R.id.spinnersexo);
        tipoejercicio = findViewById(R.id.spinnerTipoEjercicio);
        intensidadejercicio = findViewById(R.id.spinnerTipoNivelIntensidad);
        tipodieta = findViewById(R.id.spinnertipodieta);
        tipoalimentacion = findViewById(R.id.spinnertipoalimentacion);

        titulo = findViewById(R.id.datosident);
        btnactualizar = findViewById(R.id.btnActualizar);
        btnactualizarejercicio = findViewById(R.id.btnActualizarEjercicio);
        btnactualizardieta = findViewById(R.id.btnActualizarDieta);
        recibircorreo = findViewById(R.id.checkcorreo);
        recibirwhatsapp = findViewById(R.id.checkwhatsapp);
        imagensocio= findViewById(R.id.imageperfil);
        // Shown at once while the data loads. Only SacarDatosUsuario dismisses it, on success and
        // on failure; the exercise and diet loaders leave it alone.
        progressDialog = new ProgressDialog(this);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressDialog.setMessage("Cargando datos del usuario");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // Keeps the soft keyboard closed when the screen opens, even if an EditText takes focus.
        getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A touch on the tab's own area hides the keyboard of whichever view has focus. The focus
        // check is needed because getCurrentFocus can return null.
        findViewById(R.id.tab1).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (getCurrentFocus() != null) {
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }

                        // Returning true marks the touch as handled, so the container does not
                        // pass it on.
                        return true;
                           }
        });

        findViewById(R.id.tab2).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (getCurrentFocus() != null) {
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }

                        return true;
                    }
                });

        final ScrollView scrollview = findViewById(R.id.scrollview);
        // Posting the scroll delays it until after layout. Before layout the ScrollView has no
        // measured content to scroll to the top of.
        scrollview.post(new Runnable() {
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });



        final Resources res = getResources();

        final TabHost tabs = findViewById(R.id.tabhost);
        // setup() must come before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabs.setup();

        //PRIMER TAB
        TabHost.TabSpec spec = tabs.newTabSpec("Tab Uno");
        spec.setContent(R.id.tab1);
        spec.setIndicator("",res.getDrawable(R.drawable.tabuser));
        tabs.addTab(spec);
        // Right after the first addTab the current tab is index 0, so this paints the first tab
        // with the selected color. onTabChanged repaints it on later switches.
        tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).setBackgroundColor(Color.parseColor("#FDD030"));

        btnactualizar.setOnClickListener(new View.OnClickListener()
        {
                public void onClick(View v)
                {
                    // The task is started before the dialog is shown. onPostExecute runs on the UI
                    // thread only after this handler returns, so the dismiss always comes after
                    // the show.
                    ActualizarDatosUsuario acturuser = new ActualizarDatosUsuario();
                    acturuser.execute("");
                    progressDialog.setMessage("Actualizando...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                }
        });


        // Tapping the member number only shows a notice; this screen never sends that field to the
        // database.
        nsocio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(PerfilActivity.this).create();
                alertDialog.setTitle("AVISO");
                alertDialog.setMessage("No es posible modificar el Nº Socio.");

                alertDialog.show();
            }
        });

        // The DNI field is also only a notice. The updates match the member by the NIF from
        // SingletoneDNI, not by this field's text.
        dni.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(PerfilActivity.this).create();
                alertDialog.setTitle("AVISO");
                alertDialog.setMessage("Modifique su DNI desde la estación SIXGYM.");

                alertDialog.show();
            }
        });

        // Loads the personal tab; the exercise and diet loaders are started further down in the
        // same onCreate.
        SacarDatosUsuario sacardatosuser = new SacarDatosUsuario();
        sacardatosuser.execute("");

        ((TextView) tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).findViewById(android.R.id.title))
                .setTextColor(Color.WHITE);

        //SELECTOR TAB MEDIDAS

        TabHost.TabSpec spec2 = tabs.newTabSpec("Tab Dos");
        spec2.setContent(R.id.tab2);

        spec2.setIndicator("",res.getDrawable(R.drawable.cuerpo));
        tabs.addTab(spec2);


        btnactualizarejercicio.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                ActualizarDatosUsuarioEjercicio instancianueva = new ActualizarDatosUsuarioEjercicio();
                instancianueva.execute("");
                progressDialog.setMessage("Actualizando...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

            }
        });


        calendariocogido.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The picker opens on today's date, not on the date already in the field.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(PerfilActivity.this, new DatePickerDialog.OnDateSetListener()
                {
                    // The chosen date is shown without zero padding. Day 5 of the first month
                    // gives year + "-1-5". This exact text is later sent as the Edad value by the
                    // exercise update.
                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                        // monthOfYear empieza en 0
                        calendariocogido.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.setTitle("SELECCIONE LA FECHA");
                datePickerDialog.show();

            }


        });


        // Loads the body and exercise tab. It fills the spinners that
        // ActualizarDatosUsuarioEjercicio reads when it is created.
        SacarDatosUsuario_Ejercicio instancianueva = new SacarDatosUsuario_Ejercicio();
        instancianueva.execute("");

        TabHost.TabSpec spec3 = tabs.newTabSpec("Tab Tres");
        spec3.setContent(R.id.tab3);
        spec3.setIndicator("",res.getDrawable(R.drawable.fitness));
        tabs.addTab(spec3);

        // Loads the diet types and the checked allergens, and fills the two diet spinners.
        SacarDatosUsuario_Dieta nuevacarga = new SacarDatosUsuario_Dieta();
        nuevacarga.execute("");

        //DIETA

        btnactualizardieta.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Copies all 14 states so that every element of CopiaDeArrayAlergenos is non-null
                // before InsertarAlergiasUsuario compares it with true.
                for (int i = 0; i < alergenos.length; i++)
                {
                    CopiaDeArrayAlergenos[i] = alergenos[i].isChecked();
                }

                ActualizarDatosUsuarioDieta debebuscar = new ActualizarDatosUsuarioDieta();
                debebuscar.execute("");
                progressDialog.setMessage("Actualizando...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

            }
        });

        // The tab indicators have empty labels and icons only; this sets each title view to white.
        for(int i=0;i<tabs.getTabWidget().getTabCount();i++)
        {
            TextView tv = tabs.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);

            tv.setTextColor(Color.WHITE);
        }






        // On every switch all tabs are reset first and then only the current one is highlighted,
        // so exactly one tab keeps the yellow background.
        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                int i;
                i = tabs.getCurrentTab();

                for (int j = 0; j < tabs.getTabWidget().getChildCount(); j++) {
                    tabs.getTabWidget().getChildAt(j).setBackgroundColor(Color.parseColor("#FFFFFF")); // unselected

                    TextView tv = tabs.getTabWidget().getChildAt(j).findViewById(android.R.id.title);

                    tv.setTextColor(Color.WHITE);

                }


                // tabs.getCurrentTab() here is the same index as i read above; the selected tab
                // gets a yellow background and black title.
                tabs.getTabWidget().getChildAt(tabs.getCurrentTab()).setBackgroundColor(Color.parseColor("#FDD030")); // selected

                TextView tv5 = tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);

                tv5.setTextColor(Color.BLACK);
            }
        });
    }//de aqui fuera se cierra el oncreate



    /**
     * Reads the personal fields of the row whose NIF equals the singleton's DNI. It stores them in
     * its own fields on the background thread and copies them into the views in onPostExecute on
     * the UI thread.
     */
    public class SacarDatosUsuario extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;

        String nsociosacado, dnisacado, nombresacado, apellidossacados, emailsacado, telefonosacado;
        byte[] imagensacada = null;
        Drawable drw;
        Boolean booleancorreosacado=false, booleanwhatsappsacado=false;

        @Override
        protected String doInBackground(String... params)
        {
            SingletoneDNI dni_socio = SingletoneDNI.getInstance();
            String dnisocioobtenido = dni_socio.getDni();

            try {
                String comandosql = "select Num_Socio, Nombre, Apellidos, Correo, NIF, Telefono, RecibirCorreo, RecibirMensajeTelefono, Imagen from Usuarios where NIF= ? ";
                // Every task in this activity opens a new connection this way and closes it
                // itself. No connection is shared between tasks.
                ConexionBDSinSingle servidorgimnasio = new ConexionBDSinSingle(dni_socio.getIpPublicaGimnasio(), dni_socio.getIpPrivadaGimnasio(), "Usuarios");
                Connection con = servidorgimnasio.conectar();
                PreparedStatement stmt = con.prepareStatement(comandosql);
                stmt.setString(1, dnisocioobtenido);
                ResultSet rs = stmt.executeQuery();

                // Only the first matching row is read. With no match isSuccess stays false and the
                // views are left untouched.
                if (rs.next())
                {
                    z = "Datos recuperados correctamente";
                    isSuccess = true;
                    nsociosacado= rs.getString(1);
                    nombresacado= rs.getString(2);
                    apellidossacados= rs.getString(3);
                    emailsacado= rs.getString(4);
                    dnisacado= rs.getString(5);
                    telefonosacado= rs.getString(6);
                    booleancorreosacado = rs.getBoolean(7);
                    booleanwhatsappsacado = rs.getBoolean(8);
                    // The Imagen column may be null; onPostExecute falls back to the default
                    // picture in that case.
                    imagensacada = rs.getBytes(9);

                } else {
                    z = "Recuperación de datos fallida";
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

            // The returned message r is not used; only isSuccess decides the path. The dialog is
            // dismissed on both paths, which ends the loading state started in onCreate.
            if (!isSuccess) {
                progressDialog.dismiss();
                Snackbar.make(coordinatorLayout, "Recuperación de datos fallida", 3000).show();
                return;
            }


            nsocio.setText(nsociosacado);
            nombre.setText(nombresacado);
            apellidos.setText(apellidossacados);
            email.setText(emailsacado);
            dni.setText(dnisacado);
            telefono.setText(telefonosacado);
            // The title is the titulo_perfil string, a space, then the member's name in upper
            // case.
            titulo.setText(getString(R.string.titulo_perfil) + " " + nombresacado.toUpperCase());
            recibircorreo.setChecked(booleancorreosacado);
            recibirwhatsapp.setChecked(booleanwhatsappsacado);

            if (imagensacada!= null)
            {
                // Decodes the stored bytes as an image stream; the name argument is only a label
                // for the source.
                drw = Drawable.createFromStream(new ByteArrayInputStream(imagensacada), "articleImage");
                imagensocio.setImageDrawable(drw);
            }
            else
            {
                imagensocio.setImageResource(R.drawable.perfilpordefecto);

            }

            progressDialog.dismiss();
        }
    }


    /**
     * Field initializers run when the task is constructed inside the click handler on the UI
     * thread. They capture the texts and check states as they are at the moment of the click,
     * before doInBackground runs.
     */
    public class ActualizarDatosUsuario extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;

        String nombredeltexto = nombre.getText().toString();
        String apellidostexto = apellidos.getText().toString();
        String emailtexto = email.getText().toString();
        String telefonotexto = telefono.getText().toString();
        Boolean recibircorreocheck= recibircorreo.isChecked();
        Boolean recibirwhatsappcheck= recibirwhatsapp.isChecked();

        @Override
        protected String doInBackground(String... params)
        {
            SingletoneDNI dni_socio = SingletoneDNI.getInstance();
            String dnisocioobtenido = dni_socio.getDni();

            try {
                String comandosql = "update Usuarios set Nombre=?, Apellidos=?, Correo=?, Telefono=?,RecibirCorreo=?, RecibirMensajeTelefono=?  where NIF= ? ";
                ConexionBDSinSingle servidorgimnasio = new ConexionBDSinSingle(dni_socio.getIpPublicaGimnasio(), dni_socio.getIpPrivadaGimnasio(), "Usuarios");
                Connection con = servidorgimnasio.conectar();
                PreparedStatement stmt = con.prepareStatement(comandosql);
                stmt.setString(1, nombredeltexto);
                stmt.setString(2, apellidostexto);
                stmt.setString(3, emailtexto);
                stmt.setString(4, telefonotexto);
                // The two check states are sent as the text true or false.
                stmt.setString(5, String.valueOf(recibircorreocheck));
                stmt.setString(6, String.valueOf(recibirwhatsappcheck));
                stmt.setString(7, dnisocioobtenido);
                // The count of changed rows is not read, so isSuccess becomes true even when no
                // row has this NIF.
                stmt.executeUpdate();
                isSuccess = true;
                con.close();


            } catch (Exception e) {
                isSuccess = false;
                z = e.getMessage();
            }
            return z;
        }

        @Override
        protected void onPostExecute(String r)
        {
            progressDialog.dismiss();
            // Same pattern as the other updates: dismiss the dialog, then report success or
            // failure from isSuccess for 3000 ms.
            Snackbar.make(coordinatorLayout, isSuccess ? "Datos actualizados" : "Datos no actualizados", 3000).show();

        }
    }


    /**
     * Hands the open ResultSet from the background thread to onPostExecute. The rows are read and
     * the connection is closed there, on the UI thread.
     */
    public class SacarDatosUsuario_Ejercicio extends AsyncTask<String,String,ResultSet>
    {
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected ResultSet doInBackground(String... params)
        {
            SingletoneDNI dni_socio = SingletoneDNI.getInstance();
            String dnisocioobtenido = dni_socio.getDni();
            ResultSet rs = null;

            try {
                String comandosql = "select Peso, Altura, Complexion, Edad, Sexo, Tipo_Ejercicio, NivelEjercicios from Usuarios where NIF= ? ";
                ConexionBDSinSingle servidorgimnasio = new ConexionBDSinSingle(dni_socio.getIpPublicaGimnasio(), dni_socio.getIpPrivadaGimnasio(), "Usuarios");
                Connection con = servidorgimnasio.conectar();
                PreparedStatement stmt = con.prepareStatement(comandosql);
                stmt.setString(1, dnisocioobtenido);
                rs = stmt.executeQuery();
            } catch (Exception e) {
                isSuccess = false;
                z = e.getMessage();
            }
            // rs is null if connecting or querying threw; in that case the connection, if it was
            // made, is never reached again.
            return rs;
        }

        @Override
        protected void onPostExecute(ResultSet rs)
        {
            // The order of each list sets the spinner positions. For example, in
            // ejercicionivelintesidad Básico is 0, Intermedio 1 and Avanzado 2.
            List<String> complexiontipo = new ArrayList<String>();
            complexiontipo.add("Pequeña");
            complexiontipo.add("Mediana");
            complexiontipo.add("Grande");

            List<String> sexotipo = new ArrayList<String>();
            sexotipo.add("Mujer");
            sexotipo.add("Hombre");

            List<String> ejerciciopractica = new ArrayList<String>();
            ejerciciopractica.add("Bajar Peso");
            ejerciciopractica.add("Mantenimiento");
            ejerciciopractica.add("Tonificar");

            List<String> ejercicionivelintesidad = new ArrayList<String>();
            ejercicionivelintesidad.add("Básico");
            ejercicionivelintesidad.add("Intermedio");
            ejercicionivelintesidad.add("Avanzado");


            try
            {

                // The intensity adapter is attached before the rows are read. The loop selects it
                // by the stored number, which needs items already present.
                ArrayAdapter ed = new ArrayAdapter(PerfilActivity.this,R.layout.spinner_personalizado,ejercicionivelintesidad);
                ed.setDropDownViewResource(R.layout.spinner_personalizado);
                intensidadejercicio.setAdapter(ed);


                String complexiontexto = null, porsexo = null, ejercicio = null;

                // If more than one row matches, the last row's values win. A null rs skips the
                // loop and the spinners are still filled, with no stored value selected.
                while (rs != null && rs.next()) {

                    pesosocio.setText(rs.getString(1));
                    alturasocio.setText(rs.getString(2));
                    complexiontexto = rs.getString(3);
                    calendariocogido.setText(rs.getString(4));
                    porsexo = rs.getString(5);
                    ejercicio = rs.getString(6);
                    // NivelEjercicios holds a spinner position: a stored 1 selects Intermedio.
                    // ActualizarDatosUsuarioEjercicio writes the position back the same way.
                    intensidadejercicio.setSelection(rs.getInt(7));


                }
                if (rs != null) {
                    // Closes the connection opened in doInBackground, reaching it through the
                    // statement behind the result set.
                    rs.getStatement().getConnection().close();
                }
                ArrayAdapter ec = new ArrayAdapter(PerfilActivity.this,R.layout.spinner_personalizado,complexiontipo);
                ec.setDropDownViewResource(R.layout.spinner_personalizado);
                complexionsocio.setAdapter(ec);
                if (complexiontexto != null) {
                    // getPosition compares text with the list entries and returns -1 when the
                    // stored text matches none of them.
                    int spinnerPositionec = ec.getPosition(complexiontexto);
                    complexionsocio.setSelection(spinnerPositionec);
                }

                ArrayAdapter es = new ArrayAdapter(PerfilActivity.this,R.layout.spinner_personalizado, sexotipo);
                es.setDropDownViewResource(R.layout.spinner_personalizado);
                sexo.setAdapter(es);

                if (porsexo != null) {
                    int spinnerPositiones = es.getPosition(porsexo);
                    sexo.setSelection(spinnerPositiones);
                }

                ArrayAdapter ep = new ArrayAdapter(PerfilActivity.this,R.layout.spinner_personalizado, ejerciciopractica);
                ep.setDropDownViewResource(R.layout.spinner_personalizado);
                tipoejercicio.setAdapter(ep);

                if (ejercicio != null) {
                    int spinnerPositionep = ep.getPosition(ejercicio);
                    tipoejercicio.setSelection(spinnerPositionep);
                }

            }
                catch (SQLException e)
                   {
                    e.printStackTrace();
                }
        }
    }



    /**
     * Saves the body and exercise tab. Like the other updates, it snapshots the views when it is
     * constructed in the click handler.
     */
    public class ActualizarDatosUsuarioEjercicio extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;

        String peso = pesosocio.getText().toString();
        String altura = alturasocio.getText().toString();
        /**
         * getSelectedItem needs the exercise loader to have already attached adapters. On a
         * spinner without items it returns null, which has no toString.
         */
        String spicomplexion= complexionsocio.getSelectedItem().toString();
        String fechanacimiento= calendariocogido.getText().toString();
        String spisexo =sexo.getSelectedItem().toString();
        String spitipoejercicio= tipoejercicio.getSelectedItem().toString();
        /**
         * Sends the position, not the text: selecting Avanzado stores 2.
         */
        Integer spinivelintensidad =intensidadejercicio.getSelectedItemPosition();
        Calendar calendarioandroid = Calendar.getInstance();
        /**
         * The time of saving is formatted as year, month and day with no separators, then a space,
         * the clock time and a trailing space. It is written to Ultima_actualizacion_peso.
         */
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd HH:mm:ss ");
        String FechaAndroid = mdformat.format(calendarioandroid.getTime());


        @Override
        protected String doInBackground(String... params)
        {
            SingletoneDNI dni_socio = SingletoneDNI.getInstance();
            String dnisocioobtenido = dni_socio.getDni();

            try {
                String comandosql="update Usuarios set Peso=?, Altura=?, Complexion=?, Edad=?,Sexo=?, Tipo_Ejercicio=?, NivelEjercicios=?, Ultima_actualizacion_peso=? where NIF= ? ";
                ConexionBDSinSingle servidorgimnasio = new ConexionBDSinSingle(dni_socio.getIpPublicaGimnasio(), dni_socio.getIpPrivadaGimnasio(), "Usuarios");
                Connection con = servidorgimnasio.conectar();
                PreparedStatement stmt = con.prepareStatement(comandosql);
                stmt.setString(1, peso);
                stmt.setString(2, altura);
                stmt.setString(3, spicomplexion);
                // The date picker's text is written into the Edad column as is.
                stmt.setString(4, fechanacimiento);
                stmt.setString(5, spisexo);
                stmt.setString(6, spitipoejercicio);
                stmt.setString(7, String.valueOf(spinivelintensidad));
                stmt.setString(8, FechaAndroid);
                stmt.setString(9, dnisocioobtenido);
                stmt.executeUpdate();
                isSuccess = true;
                con.close();

            } catch (Exception e) {
                isSuccess = false;
                z = e.getMessage();
            }
            return z;
        }

        @Override
        protected void onPostExecute(String r)
        {
            progressDialog.dismiss();
            Snackbar.make(coordinatorLayout, isSuccess ? "Datos actualizados" : "Datos no actualizados", 3000).show();
        }
    }

    /**
     * Loads the diet types plus one row per allergen through a left join. Like the exercise
     * loader, it passes the open ResultSet on to onPostExecute.
     */
    public class SacarDatosUsuario_Dieta extends AsyncTask<String,String,ResultSet>
    {
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected ResultSet doInBackground(String... params)
        {
            SingletoneDNI dni_socio = SingletoneDNI.getInstance();
            String dnisocioobtenido = dni_socio.getDni();
            String num_socioobtenido =dni_socio.getNum_Socio();
            ResultSet rs = null;


            try {
                // Every Usuarios row with this NIF is joined with all Alergias_usuario rows
                // carrying the singleton's member number. A member with no allergens still gets
                // one row, with a null Id_alergeno.
                String comandosql = "select Tipo_dieta, Tipo_Alimentacion, Id_alergeno " +
                        " from Usuarios left join Alergias_usuario on Alergias_usuario.Num_socio= ? " +
                        " where NIF= ? ";
                ConexionBDSinSingle servidorgimnasio = new ConexionBDSinSingle(dni_socio.getIpPublicaGimnasio(), dni_socio.getIpPrivadaGimnasio(), "Usuarios");
                Connection con = servidorgimnasio.conectar();
                PreparedStatement stmt = con.prepareStatement(comandosql);
                stmt.setString(1, num_socioobtenido);
                stmt.setString(2, dnisocioobtenido);
                rs = stmt.executeQuery();

            } catch (Exception e) {
                isSuccess = false;
                z =e.getMessage();
            }

            return rs;
        }

        @Override
        protected void onPostExecute(ResultSet rs)
        {
            List<String> dietatipo = new ArrayList<String>();
            dietatipo.add("Normal");
            dietatipo.add("Vegana");
            dietatipo.add("Vegetariana");

            List<String> alimentaciontipo = new ArrayList<String>();
            alimentaciontipo.add("Bajar peso");
            alimentaciontipo.add("Mantenimiento");
            alimentaciontipo.add("Proteica");

            String tipodiettext = null;
            String alimentaciontext = null;

            Integer idalergeno;

            try
            {
                // One row per allergen. The type columns repeat in each row, so the last read
                // values are the ones used for the spinners.
                while (rs != null && rs.next())
                {
                    tipodiettext = rs.getString(1);
                    alimentaciontext= rs.getString(2);
                    // getInt returns 0 for a SQL NULL. That is how the single joined row of a
                    // member without allergens is recognized and skipped.
                    idalergeno= rs.getInt(3);

                    // Los identificadores de alérgeno empiezan en 1
                    if (idalergeno!=0)
                    {
                    // Ids from 1 to 14 map to indexes 0 to 13. Id 7 checks alergenos[6], the
                    // checkboxleche box. An id outside that range would fall outside the
                    // 14-element array.
                    alergenos[idalergeno-1].setChecked(true);
                    }

                }
                if (rs != null) {
                    rs.getStatement().getConnection().close();
                }

                        // The tipodieta spinner is filled with the alimentaciontipo entries and
                        // tipoalimentacion with the dietatipo entries. Each stored text is looked
                        // up in the list its own spinner shows, and text missing from that list
                        // gives -1.
                        ArrayAdapter edietatipo = new ArrayAdapter(PerfilActivity.this,R.layout.spinner_personalizado,alimentaciontipo);
                        edietatipo.setDropDownViewResource(R.layout.spinner_personalizado);
                        tipodieta.setAdapter(edietatipo);

                        if (tipodiettext != null) {
                    int spinnerPositionedietatipo= edietatipo.getPosition(tipodiettext);
                            tipodieta.setSelection(spinnerPositionedietatipo);

                        }

                        ArrayAdapter ealimentacion = new ArrayAdapter(PerfilActivity.this,R.layout.spinner_personalizado, dietatipo);
                        ealimentacion.setDropDownViewResource(R.layout.spinner_personalizado);
                        tipoalimentacion.setAdapter(ealimentacion);

                        if (alimentaciontext != null) {
                            int spinnerPositionealimentacion = ealimentacion.getPosition(alimentaciontext);
                            tipoalimentacion.setSelection(spinnerPositionealimentacion);
                        }

        } catch (SQLException e)
        {
            e.printStackTrace();
        }

        }


    }

    /**
     * First step of the diet save chain. It updates the two type columns; only on success does
     * onPostExecute start the allergen delete.
     */
    public class ActualizarDatosUsuarioDieta extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;

        /**
         * Captured at construction in the click handler, like CopiaDeArrayAlergenos just before
         * it, so both describe the same moment.
         */
        String spitipodieta= tipodieta.getSelectedItem().toString();
        String spitipoalimentacion =tipoalimentacion.getSelectedItem().toString();

        @Override
        protected String doInBackground(String... params)
        {
            SingletoneDNI dni_socio = SingletoneDNI.getInstance();
            String dnisocioobtenido = dni_socio.getDni();

            try {
                String comandosql = "update Usuarios set Tipo_Dieta=?, " +
                        "Tipo_alimentacion=? " +
                        "where NIF= ? ";
                ConexionBDSinSingle servidorgimnasio = new ConexionBDSinSingle(dni_socio.getIpPublicaGimnasio(), dni_socio.getIpPrivadaGimnasio(), "Usuarios");
                Connection con = servidorgimnasio.conectar();
                PreparedStatement stmt = con.prepareStatement(comandosql);
                stmt.setString(1, spitipodieta);
                stmt.setString(2, spitipoalimentacion);
                stmt.setString(3, dnisocioobtenido);
                stmt.executeUpdate();
                isSuccess = true;
                con.close();

            } catch (Exception e)
            {
                isSuccess = false;
                z = e.getMessage();
            }

            return z;
        }

        @Override
        protected void onPostExecute(String r)
        {
            progressDialog.dismiss();
            Snackbar.make(coordinatorLayout, isSuccess ? "Datos actualizados" : "Datos no actualizados", 3000).show();
            //Las alergias solo se cambian si se guardaron los tipos
            if (isSuccess) {
                // Starts the delete step. The dialog has already been dismissed, so the allergen
                // steps run without it.
                ActualizarDatosUsuarioDietaAlergias actualizarconalergenos = new ActualizarDatosUsuarioDietaAlergias();
                actualizarconalergenos.execute("");
            }
        }

    }


    /**
     * Second step: removes every allergen row for the singleton's member number. On success it
     * starts the insert step, and on failure it reports and stops the chain.
     */
    public class ActualizarDatosUsuarioDietaAlergias extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected String doInBackground(String... params)
        {
            SingletoneDNI dni_socio = SingletoneDNI.getInstance();
            String num_socio=dni_socio.getNum_Socio();

            try {
                // Deletes by member number, while the type update matched by NIF. Both identifiers
                // come from SingletoneDNI.
                String comandosql = "delete from Alergias_usuario where Num_socio= ? ";
                ConexionBDSinSingle servidorgimnasio = new ConexionBDSinSingle(dni_socio.getIpPublicaGimnasio(), dni_socio.getIpPrivadaGimnasio(), "Usuarios");
                Connection con = servidorgimnasio.conectar();
                PreparedStatement stmt = con.prepareStatement(comandosql);
                stmt.setString(1, num_socio);
                stmt.executeUpdate();
                isSuccess = true;
                con.close();


            } catch (Exception e)
            {
                isSuccess = false;
                z = e.getMessage();
            }

            return z;
        }

        @Override
        protected void onPostExecute(String r)
        {
            if (isSuccess) {
                InsertarAlergiasUsuario insercion = new InsertarAlergiasUsuario();
                insercion.execute("");
            } else {
                Snackbar.make(coordinatorLayout, "Datos no actualizados", 3000).show();
            }
        }

    }

    /**
     * Final step: inserts one row per checked allergen. It reads only CopiaDeArrayAlergenos, never
     * the checkboxes.
     */
    public class InsertarAlergiasUsuario extends AsyncTask<String,String,String>
    {
        String z = "";
        Boolean isSuccess = false;

        @Override
        protected String doInBackground(String... params)
        {
            SingletoneDNI dni_socio = SingletoneDNI.getInstance();
            String num_socio=dni_socio.getNum_Socio();

            try
            {
                // Each checked box opens, uses and closes its own connection. With no box checked
                // the loop inserts nothing and still reports success, leaving the member with no
                // allergens.
                for (int i = 0; i < CopiaDeArrayAlergenos.length; i++)
                {
                    if (CopiaDeArrayAlergenos[i]==true)
                    {
                        String comandosql = "insert into Alergias_usuario values (? , ?) ";
                        ConexionBDSinSingle servidorgimnasio = new ConexionBDSinSingle(dni_socio.getIpPublicaGimnasio(), dni_socio.getIpPrivadaGimnasio(), "Usuarios");
                        Connection con = servidorgimnasio.conectar();
                        PreparedStatement stmt = con.prepareStatement(comandosql);
                        stmt.setString(1, num_socio);
                        // The row stores index+1 as the allergen id, so a checked box at index 2
                        // (checkboxhuevos) inserts id 3. That matches the idalergeno-1 mapping
                        // used when loading.
                        stmt.setString(2, String.valueOf(i+1));
                        stmt.executeUpdate();
                        con.close();
                    }


                }
                // Reached only when every insert succeeded. If one insert throws, the rows
                // inserted before it stay, the later ones are skipped, and isSuccess is false.
                isSuccess = true;


            } catch (Exception e) {
                isSuccess = false;
                z = e.getMessage();
            }

            return z;
        }

        @Override
        protected void onPostExecute(String r)
        {
            //Las alergias anteriores ya se borraron: el socio debe saber que no se guardaron las nuevas
            if (!isSuccess) {
                Snackbar.make(coordinatorLayout, "Datos no actualizados", 3000).show();
            }
        }

    }
}
