/*
 * Login screen for the gym app. On creation it fills the gym spinner from the Gimnasios database,
 * using server addresses from the "Servidor" preferences. If the remember box was ticked before,
 * it refills the saved DNI and password. Choosing a gym saves the choice, records it in the
 * SingletoneDNI holder and starts Hilosacaripgimnasio, which stores that gym's public and private
 * addresses in the same holder. Pressing the login button runs CheckLogin against the Usuarios
 * database at those addresses, and MenuPrincipalActivity opens only when a row matches. The holder
 * is the state these tasks share with the next screen, so the login uses whatever addresses the
 * last finished lookup stored.
 */
package com.torvabex.app.sixgym;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.torvabex.app.sixgym.Clases.ConexionBDSinSingle;
import com.torvabex.app.sixgym.Clases.SingletoneDNI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity  {

    /**
     * Gym spinner, filled by Hilosacargimnasio; each selection starts a new address lookup.
     */
    Spinner spin;
    EditText dni, password;
    Button BtnMenuPrincipal;

    private CoordinatorLayout coordinatorLayout;
    private ConstraintLayout constraintLayout;

    private AnimationDrawable animationDrawable;

    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Read once in onCreate; it decides both the field refill and whether Hilosacargimnasio
     * restores the saved gym or selects the first one.
     */
    private Boolean guardarlogin;
    private String stringusuario, stringpassword;
    private CheckBox logincheckbox;



    String id;
    ImageView imagen_logo_login;

    /**
     * The adapter is built on this list, so positions in data match spinner positions, which
     * onItemSelected relies on.
     */
    ArrayList<String> data = new ArrayList<String>(); //Array donde se guardan los nombres de los gimnasios.
    String spinnerValue; //Recoger lo seleccionado en el spinner

    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // Layout stable plus layout fullscreen lets the content draw behind the status bar;
            // these flags need KitKat.
            int uioptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uioptions);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared before the bar colour is set; setStatusBarColor
            // needs Lollipop.
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        constraintLayout = findViewById(R.id.constraintLayout);

        // The cast needs the constraint layout's background to be an AnimationDrawable; fade times
        // are in milliseconds, and onResume and onPause start and stop it.
        animationDrawable = (AnimationDrawable) constraintLayout.getBackground();
        animationDrawable.setEnterFadeDuration(5000);
        animationDrawable.setExitFadeDuration(4500);

        dni = findViewById(R.id.dni);
        password = findViewById(R.id.password);
        imagen_logo_login = findViewById(R.id.imagen_logo_login);
        // Giving focus to the logo means neither text field holds focus when the screen opens.
        imagen_logo_login.requestFocus();


        BtnMenuPrincipal = findViewById(R.id.btnIniciar);
        // Stays disabled and half transparent until onItemSelected enables it once a gym is
        // selected.
        BtnMenuPrincipal.setEnabled(false);
        BtnMenuPrincipal.setAlpha(0.5f);

        logincheckbox = findViewById(R.id.logincheckbox);
        // "loginPrefs" holds guardarlogin, stringusuario and stringpassword, all written by the
        // button handler below.
        loginPreferences= getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        guardarlogin = loginPreferences.getBoolean("guardarlogin", false);

        progressDialog = new ProgressDialog(this);
        spin = findViewById(R.id.spinner);

        //Acción que se ejecuta cuando tocas en cualquier parte de la pantalla, el teclado se oculta.
        View relativeLayout = findViewById(R.id.relativeLayout);
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent m) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }

                // Returning true consumes the touch after the keyboard is hidden.
                return true;
            }
        });

        // Runs while the saved credentials are filled in below; its onPostExecute reads
        // guardarlogin, which is already set above.
        new Hilosacargimnasio().execute("");

        if (guardarlogin) {
            dni.setText(loginPreferences.getString("stringusuario", ""));
            password.setText(loginPreferences.getString("stringpassword", ""));
            logincheckbox.setChecked(true);
        }

        BtnMenuPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while the login runs, and CheckLogin's onPostExecute
                // enables it again whatever the result.
                BtnMenuPrincipal.setEnabled(false);
                BtnMenuPrincipal.setAlpha(0.5f);

                progressDialog.setMessage("Iniciando sesión");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();


                if (v == BtnMenuPrincipal) {


                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dni.getWindowToken(), 0);


                    //Comprobar el usuario y contraseña
                    stringusuario = dni.getText().toString();
                    stringpassword = password.getText().toString();


                   // Ticked saves the typed values for the next start; unticked, clear() removes
                   // every key in "loginPrefs", guardarlogin included, so the next start shows
                   // empty fields.
                   if (logincheckbox.isChecked()) { //Si se selecciona, se guardan los datos para no escribir el login la proxima vez
                        loginPrefsEditor.putBoolean("guardarlogin", true);
                        loginPrefsEditor.putString("stringusuario", stringusuario);
                        loginPrefsEditor.putString("stringpassword", stringpassword);
                        loginPrefsEditor.apply();


                    } else {
                        loginPrefsEditor.clear();
                        loginPrefsEditor.apply();

                    }
                }

                // CheckLogin takes the DNI and password from the fields in its field initializers,
                // which run here on the UI thread.
                new CheckLogin().execute("");

            }
        });
    }



    /**
     * Stores the gym name under "GuardaNombre", reads it back and selects the matching spinner
     * entry. Called from onItemSelected with the current item, the selection stays on the same
     * position.
     */
    public void Guardar_Nombre(String gym) {
        SharedPreferences sharedPreferences = getSharedPreferences("GuardaNombre", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("GuardaNombre", gym);
        editor.apply();

        String EscribeGym = getSharedPreferences("GuardaNombre", MODE_PRIVATE).getString("GuardaNombre", "");
        spin.setSelection(getIndex(spin, EscribeGym));
    }

    //Devuelve la posicion del elemento del spinner que coincide con el texto, o 0 si no hay ninguno
    private int getIndex(Spinner spinner, String myString){
        // Linear, case-insensitive search. With items [Centro, Norte], "norte" gives 1. "Sur", an
        // empty string or an empty spinner gives 0, the first item.
        for (int i = 0; i < spinner.getCount(); i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                return i;
            }
        }

        return 0;
    }




    //DESDE AQUI CON BASE DE DATOS ONLINE

    //Clase para la base de datos, con 2 parametros nombre de usuario y contraseña

    public class CheckLogin extends AsyncTask<String, String, String> {

        /**
         * z carries the message to onPostExecute; isSuccess alone decides whether the next screen
         * opens.
         */
        String z = "";
        Boolean isSuccess = false;
        String dniid = dni.getText().toString();
        String pass = password.getText().toString();

        @Override
        protected String doInBackground(String... strings) {

            // Trimming means whitespace-only input counts as empty, and in that case no query
            // runs.
            if (dniid.trim().isEmpty() || pass.trim().isEmpty())

            {
                z = "Por favor, introduce un DNI y contraseña";
                progressDialog.dismiss();
            }

            else
            {


                    final SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();

                    try {

                        // A row comes back only when both NIF and Pass match; both values are
                        // bound as parameters, not joined into the SQL.
                        String consulta = "select NIF, Pass from Usuarios where NIF= ? and Pass = ? ";

                        // The addresses come from the holder, where Hilosacaripgimnasio's
                        // onPostExecute stores them for the gym selected last.
                        Connection con = new ConexionBDSinSingle(singletoneDNI.getIpPublicaGimnasio(),singletoneDNI.getIpPrivadaGimnasio(),"Usuarios").conectar();

                        PreparedStatement statement = con.prepareStatement(consulta);
                        statement.setString(1, dniid);
                        statement.setString(2, pass);
                        ResultSet resultSet = statement.executeQuery();

                        // Only whether a row exists matters; no columns are read.
                        if (resultSet.next()) {

                                z = "Iniciado correctamente";
                                isSuccess = true;

                        }

                        else {
                            z = "Credenciales incorrectas";
                            isSuccess = false;
                            progressDialog.dismiss();

                        }

                        con.close();

                    } catch (Exception ex) {
                        // Any exception, connection failures included, ends here with the
                        // connection error message.
                        isSuccess = false;
                        progressDialog.dismiss();
                        z = "Error de conexión con el servidor";

                        Snackbar.make(findViewById(android.R.id.content), "Error de conexión con el servidor.", Snackbar.LENGTH_LONG).show();

                    }

            }

            return z;


        }

        @Override
        protected void onPostExecute(String r) {

            // Only these two messages are shown here. The connection error is shown in
            // doInBackground, and success shows its message on the next screen.
            if (r.equals("Credenciales incorrectas") || r.equals("Por favor, introduce un DNI y contraseña")) {
                Snackbar.make(findViewById(android.R.id.content), r, Snackbar.LENGTH_LONG).show();

            }

            // The DNI is read from the field again and stored even when login failed;
            // MenuPrincipalActivity queries the user's data with it.
            SingletoneDNI.getInstance().setDni(dni.getText().toString());

            llevaaotraactividad(isSuccess);
            BtnMenuPrincipal.setEnabled(true);
            BtnMenuPrincipal.setAlpha(1f);
        }
    }



//Clase para la base de datos privada, sacar la IP de esa base de datos.

    public class Hilosacaripgimnasio extends AsyncTask<String,String, ResultSet>{

        /**
         * Both stay null when no gym row matches or the query throws, and onPostExecute tests the
         * public one.
         */
        String ippublicasacada; //IP donde se almacena lo que se saca
        String ipprivadasacada;
        String spinelegido;

        public  Hilosacaripgimnasio () {

            // Runs on the UI thread at construction, so the name is read before the background
            // work starts; it needs a selected item.
            spinelegido = spin.getSelectedItem().toString();

        }

        @Override
        protected ResultSet doInBackground(String... strings) {
            ResultSet resultSet = null;


                try {

                    String consulta = "select dominio_publico, dominio_privado from Gimnasio where nombre = ? ";

                    // Addresses of the gyms server come from the "Servidor" preferences, with
                    // built-in defaults when they are unset.
                    Connection con = new ConexionBDSinSingle(getSharedPreferences("Servidor", MODE_PRIVATE).getString("ip_publica", "203.0.113.10"), getSharedPreferences("Servidor", MODE_PRIVATE).getString("ip_privada", "192.168.1.159"), "Gimnasios").conectar();

                    PreparedStatement statement = con.prepareStatement(consulta);
                    statement.setString(1, spinelegido);
                    resultSet = statement.executeQuery();

                    // If several gyms share the name, only the first row is used.
                    if (resultSet.next()) {

                        ippublicasacada = resultSet.getString(1);
                        ipprivadasacada = resultSet.getString(2);

                    }

                    con.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            return resultSet;
        }

        @Override
        protected void onPostExecute(ResultSet result) {

            //Sin fila del gimnasio o con error, no hay IP: se avisa aquí, en el hilo de la interfaz
            if (ippublicasacada == null) {
                Toast.makeText(MainActivity.this, "Fallo adquiriendo la IP", Toast.LENGTH_SHORT).show();
            }

            final SingletoneDNI singletoneDNI = SingletoneDNI.getInstance(); //Instancia del singleton
            // Stored even when null, so a failed lookup replaces any addresses stored for an
            // earlier gym.
            singletoneDNI.setIpPublicaGimnasio(ippublicasacada);
            singletoneDNI.setIpPrivadaGimnasio(ipprivadasacada); //Aqui se guarda en el singleton la IP de la BD

        }
    }

    //Clase para sacar los nombres de los gimnasios y rellenar el spinner

    public class Hilosacargimnasio extends AsyncTask<String,String,ResultSet>{

        @Override
        protected ResultSet doInBackground(String... strings) {
            ResultSet resultSet = null;

            try {


                    String consulta = "select nombre from Gimnasio order by nombre"; //seleccion de base de datos

                    Connection con = new ConexionBDSinSingle(getSharedPreferences("Servidor", MODE_PRIVATE).getString("ip_publica", "203.0.113.10"), getSharedPreferences("Servidor", MODE_PRIVATE).getString("ip_privada", "192.168.1.159"), "Gimnasios").conectar();

                    Statement statement = con.createStatement();
                    // The result set is returned open; onPostExecute reads it on the UI thread and
                    // then closes its connection.
                    resultSet = statement.executeQuery(consulta);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultSet;


        }


        @Override
        protected void onPostExecute(ResultSet result) {

            // Null means an exception happened before the query returned.
            if (result == null) { //La consulta falló: no hay gimnasios que mostrar
                Snackbar.make(findViewById(android.R.id.content), "Error de conexión con el servidor.", Snackbar.LENGTH_LONG).show();
                return;
            }

            try {
                // Names arrive sorted by the query and are appended to data in that order.
                while (result.next()){


                    id = result.getString(1);

                    data.add(id);
                }
                // The connection is closed here through the result set, because doInBackground
                // left it open so the rows could be read.
                result.getStatement().getConnection().close();

                ArrayAdapter adapter = new ArrayAdapter(MainActivity.this, R.layout.spinner_gimnasios, data);
                spin.setAdapter(adapter);

                SharedPreferences sharedPrefSpinner = getSharedPreferences("FileName", Context.MODE_PRIVATE);
                // "FileName"/"userChoiceSpinner" holds the gym last chosen, written in
                // onItemSelected.
                spinnerValue = sharedPrefSpinner.getString("userChoiceSpinner", "");

                // Without remembered login the first gym is chosen; with it, the saved gym is
                // found by getIndex, which falls back to 0.
                if (!guardarlogin){
                    spin.setSelection(0);

                }

                else {
                    int getIndex = getIndex(spin, spinnerValue);
                    spin.setSelection(getIndex);
                }


            }

            catch (SQLException e) {
                e.printStackTrace();
            }

            //Efectos segun el gimnasio seleccionado
            spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {



                    final SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();
                    singletoneDNI.setGimnasio(spin.getSelectedItem().toString());

                    final String selectedRange = spin.getSelectedItem().toString();

                    SharedPreferences sharedPrefSpinner = getSharedPreferences("FileName", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefSpinner.edit();
                    editor.putString("userChoiceSpinner", selectedRange);
                    editor.apply();

                    // data shares positions with the adapter, so this is the selected name.
                    Guardar_Nombre(data.get(spin.getSelectedItemPosition()));

                    BtnMenuPrincipal.setEnabled(true);
                    BtnMenuPrincipal.setAlpha(1f);


                    // Each change starts a new lookup; a login pressed before it finishes uses the
                    // addresses already in the holder.
                    new Hilosacaripgimnasio().execute(); //aqui se ejecuta el hilo para sacar la ip del servidor que está seleccionado




                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });




        }
    }
    /**
     * Only success acts here; on failure CheckLogin has already dismissed the dialog.
     */
    private void llevaaotraactividad (Boolean logueado){

        if (logueado){
            progressDialog.dismiss();
            Intent intent = new Intent(MainActivity.this, MenuPrincipalActivity.class);
            startActivity(intent);

            BtnMenuPrincipal.setEnabled(true);
            BtnMenuPrincipal.setAlpha(1f);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The background animation runs only while the screen is in the foreground.
        if (animationDrawable != null && !animationDrawable.isRunning())
            animationDrawable.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (animationDrawable != null && animationDrawable.isRunning())
            animationDrawable.stop();
    }




    /**
     * Sets or clears the given bits in the window flags. Flags 0b0110 with bits 0b0100 and
     * on=false give 0b0010.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

}
