/*
 * Robolectric tests of the login screen against two gyms, Zeta and Alfa, whose public and private
 * addresses are swapped, and one member, 11111111A, with the password clave. They check the sorted
 * gym list and the selection copied into SingletoneDNI, the remembered login, and the credential
 * check. They also check the warnings shown when a gym row or the central server is missing.
 */
package com.torvabex.app.sixgym;

import static com.torvabex.app.sixgym.Escenario.esperar;
import static com.torvabex.app.sixgym.stubs.DatosDeMuestra.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvabex.app.sixgym.Clases.SingletoneDNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Escenario.preparar();
        sql("Gimnasios", "insert into Gimnasio (nombre, dominio_publico, dominio_privado, uso_dietas) values"
                + " ('Zeta', '127.0.0.1', 'localhost', 1), ('Alfa', 'localhost', '127.0.0.1', 1)");
        sql("Usuarios", "insert into Usuarios (NIF, Pass, Num_socio, Nombre) values ('11111111A', 'clave', 1, 'Ana')");
    }

    private MainActivity abrir() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar();
        return main;
    }

    private void entrar(MainActivity main, String dni, String clave) {
        ((EditText) main.findViewById(R.id.dni)).setText(dni);
        ((EditText) main.findViewById(R.id.password)).setText(clave);
        main.findViewById(R.id.btnIniciar).performClick();
        esperar();
    }

    @Test
    public void gimnasiosOrdenadosElegidoYRecordado() {
        MainActivity main = abrir();
        Spinner spin = main.findViewById(R.id.spinner);
        assertEquals(2, spin.getCount());
        // The spinner sorts the names, so Alfa comes first although it was inserted second.
        assertEquals("Alfa", spin.getItemAtPosition(0));
        assertEquals("Zeta", spin.getItemAtPosition(1));

        spin.setSelection(1);
        esperar();
        SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();
        assertEquals("Zeta", singletoneDNI.getGimnasio());
        assertEquals("127.0.0.1", singletoneDNI.getIpPublicaGimnasio());
        assertEquals("localhost", singletoneDNI.getIpPrivadaGimnasio());

        ((CheckBox) main.findViewById(R.id.logincheckbox)).setChecked(true);
        // With the remember checkbox set, a successful login leaves the dni, password and gym for
        // the next MainActivity to restore.
        entrar(main, "11111111A", "clave");

        MainActivity otra = abrir();
        assertEquals("11111111A", ((EditText) otra.findViewById(R.id.dni)).getText().toString());
        assertEquals("clave", ((EditText) otra.findViewById(R.id.password)).getText().toString());
        assertTrue(((CheckBox) otra.findViewById(R.id.logincheckbox)).isChecked());
        assertEquals("Zeta", ((Spinner) otra.findViewById(R.id.spinner)).getSelectedItem());
    }

    @Test
    public void soloElDniYLaClaveCorrectosEntran() {
        MainActivity main = abrir();

        entrar(main, "11111111A", "otra");
        TextView aviso = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Credenciales incorrectas", aviso.getText().toString());
        // A wrong password shows a snackbar and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        entrar(main, "11111111A", "");
        assertNull(shadowOf(main).getNextStartedActivity());

        entrar(main, "11111111A", "clave");
        // getNextStartedActivity consumes the intent, so the earlier nulls show that no start was
        // queued before this one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuPrincipalActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void sinServidorCentralOSinFilaDelGimnasioAvisa() throws Exception {
        MainActivity main = abrir();
        // The row is deleted after the list has loaded, so selecting Zeta finds no address and
        // shows a toast.
        sql("Gimnasios", "delete from Gimnasio where nombre = 'Zeta'");
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(1);
        esperar();
        assertEquals("Fallo adquiriendo la IP", ShadowToast.getTextOfLatestToast());

        RuntimeEnvironment.getApplication().getSharedPreferences("Servidor", Context.MODE_PRIVATE).edit()
                .putString("ip_publica", Escenario.SIN_SERVIDOR).putString("ip_privada", Escenario.SIN_SERVIDOR).commit();
        main = abrir();
        // The new screen then has no gyms and reports the connection error.
        assertEquals(0, ((Spinner) main.findViewById(R.id.spinner)).getCount());
        TextView aviso = main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Error de conexión con el servidor.", aviso.getText().toString());
    }
}
