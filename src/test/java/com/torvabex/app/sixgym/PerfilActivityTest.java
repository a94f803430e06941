/*
 * Robolectric tests of the profile screen for member 3 (33333333C). The setup fills the member's
 * row with contact data, measurements, a level of 2 and allergens 1 and 7. Each test reads what
 * the screen shows, edits it, presses one of the three update buttons and reads the stored row
 * back with Escenario.leer. The last test cuts the server and checks the failure notices.
 */
package com.torvabex.app.sixgym;

import static com.torvabex.app.sixgym.Escenario.esperar;
import static com.torvabex.app.sixgym.Escenario.leer;
import static com.torvabex.app.sixgym.stubs.DatosDeMuestra.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PerfilActivityTest {

    /**
     * Opened fresh in setUp for each test; the last test replaces it with a screen built directly.
     */
    private PerfilActivity perfil;

    @Before
    public void setUp() throws Exception {
        Escenario.preparar();
        Escenario.gimnasio(1, null);
        Escenario.socio("33333333C", 3, "Mujer", "Tonificar", 2);
        sql("Usuarios", "update Usuarios set Correo = 'ana@correo.es', Telefono = '600111222', RecibirCorreo = 1,"
                + " RecibirMensajeTelefono = 0, Peso = 61.5, Altura = 168, Complexion = 'Grande', Edad = '1991-04-02'"
                + " where NIF = '33333333C'");
        sql("Usuarios", "insert into Alergias_usuario values (3, 1), (3, 7)");
        // Reached through the menu as a logged-in member, the way a user gets there.
        perfil = Escenario.abrir("33333333C", R.id.btnPerfil, PerfilActivity.class);
    }

    private String texto(int id) {
        return ((TextView) perfil.findViewById(id)).getText().toString();
    }

    private Spinner spinner(int id) {
        return perfil.findViewById(id);
    }

    private CheckBox casilla(int id) {
        return perfil.findViewById(id);
    }

    /**
     * Returns the text of the snackbar the screen last showed, which the tests use for its
     * notices.
     */
    private String aviso() {
        return texto(android.support.design.R.id.snackbar_text);
    }

    @Test
    public void datosPersonalesSeMuestranYSeActualizan() throws Exception {
        assertEquals("3", texto(R.id.nsocio));
        assertEquals("Ruiz", texto(R.id.apellidossocio));
        assertEquals("33333333C", texto(R.id.dnisocio));
        assertEquals("ana@correo.es", texto(R.id.emailsocio));
        assertEquals("600111222", texto(R.id.telefonosocio));
        assertEquals("PERFIL DE ANA", texto(R.id.datosident));
        assertTrue(casilla(R.id.checkcorreo).isChecked());
        assertFalse(casilla(R.id.checkwhatsapp).isChecked());

        ((EditText) perfil.findViewById(R.id.nombresocio)).setText("Ana María");
        ((EditText) perfil.findViewById(R.id.telefonosocio)).setText("699000000");
        casilla(R.id.checkcorreo).setChecked(false);
        casilla(R.id.checkwhatsapp).setChecked(true);
        perfil.findViewById(R.id.btnActualizar).performClick();
        esperar();

        // H2 renders the two boolean columns as FALSE and TRUE, matching the flipped checkboxes.
        assertEquals("Ana María|Ruiz|ana@correo.es|699000000|FALSE|TRUE",
                leer("Usuarios", "select Nombre, Apellidos, Correo, Telefono, RecibirCorreo, RecibirMensajeTelefono from Usuarios where NIF = '33333333C'"));
    }

    @Test
    public void numeroDeSocioYDniNoSeModificanAqui() {
        // Each message is read from the latest alert, so each click must open its own dialog.
        perfil.findViewById(R.id.tab1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        perfil.findViewById(R.id.nsocio).performClick();
        assertEquals("No es posible modificar el Nº Socio.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        perfil.findViewById(R.id.dnisocio).performClick();
        assertEquals("Modifique su DNI desde la estación SIXGYM.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void medidasYEjercicioSeMuestranYSeActualizan() throws Exception {
        assertEquals("61.5", texto(R.id.pesosocio));
        // The height is stored as 168 but shown as 168.0.
        assertEquals("168.0", texto(R.id.alturasocio));
        assertEquals("1991-04-02", texto(R.id.fechacogida));
        assertEquals("Grande", spinner(R.id.spinnercomplexion).getSelectedItem());
        assertEquals("Mujer", spinner(R.id.spinnersexo).getSelectedItem());
        assertEquals("Tonificar", spinner(R.id.spinnerTipoEjercicio).getSelectedItem());
        // The stored level 2 appears as Avanzado.
        assertEquals("Avanzado", spinner(R.id.spinnerTipoNivelIntensidad).getSelectedItem());

        perfil.findViewById(R.id.fechacogida).performClick();
        DatePickerDialog calendario = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March: the field shows 1985-3-7 without
        // padding, while the database receives 1985-03-07.
        calendario.updateDate(1985, 2, 7);
        calendario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertEquals("1985-3-7", texto(R.id.fechacogida));

        ((EditText) perfil.findViewById(R.id.pesosocio)).setText("64");
        // Complexion index 1 is Mediana, exercise type index 0 is Bajar Peso, and level index 1 is
        // stored as 1.
        spinner(R.id.spinnercomplexion).setSelection(1);
        spinner(R.id.spinnerTipoEjercicio).setSelection(0);
        spinner(R.id.spinnerTipoNivelIntensidad).setSelection(1);
        perfil.findViewById(R.id.btnActualizarEjercicio).performClick();
        esperar();

        // The last column checks that saving the weight also records today as the weight update
        // date.
        assertEquals("64.0|168.0|Mediana|1985-03-07|Mujer|Bajar Peso|1|TRUE",
                leer("Usuarios", "select Peso, Altura, Complexion, Edad, Sexo, Tipo_Ejercicio, NivelEjercicios,"
                        + " cast(Ultima_actualizacion_peso as date) = current_date from Usuarios where NIF = '33333333C'"));
    }

    @Test
    public void dietaYAlergenosSeMuestranYSeActualizan() throws Exception {
        assertEquals("Mantenimiento", spinner(R.id.spinnertipodieta).getSelectedItem());
        assertEquals("Normal", spinner(R.id.spinnertipoalimentacion).getSelectedItem());
        // Allergen 1 checks gluten and allergen 7 checks leche; huevos, left unchecked, is stored
        // as 3.
        assertTrue(casilla(R.id.checkboxgluten).isChecked());
        assertTrue(casilla(R.id.checkboxleche).isChecked());
        assertFalse(casilla(R.id.checkboxhuevos).isChecked());

        // Diet type index 2 is Proteica and food type index 1 is Vegana.
        spinner(R.id.spinnertipodieta).setSelection(2);
        spinner(R.id.spinnertipoalimentacion).setSelection(1);
        casilla(R.id.checkboxleche).setChecked(false);
        casilla(R.id.checkboxhuevos).setChecked(true);
        perfil.findViewById(R.id.btnActualizarDieta).performClick();
        esperar();

        assertEquals("Proteica|Vegana", leer("Usuarios", "select Tipo_dieta, Tipo_Alimentacion from Usuarios where NIF = '33333333C'"));
        // Unchecking leche and checking huevos turns allergens 1 and 7 into 1 and 3.
        assertEquals("1;3", leer("Usuarios", "select Id_alergeno from Alergias_usuario where Num_socio = 3 order by Id_alergeno"));
    }

    @Test
    public void sinServidorAvisaQueNadaSeCargaNiSeGuarda() {
        // Points the singleton at an address where nothing answers before building a new screen
        // directly.
        Escenario.sinServidor();
        perfil = Robolectric.buildActivity(PerfilActivity.class).setup().get();
        esperar();
        assertEquals("Recuperación de datos fallida", aviso());

        // Each update button must fail the same way when there is no server.
        for (int boton : new int[]{R.id.btnActualizar, R.id.btnActualizarEjercicio, R.id.btnActualizarDieta}) {
            perfil.findViewById(boton).performClick();
            esperar();
            assertEquals("Datos no actualizados", aviso());
        }
    }
}
