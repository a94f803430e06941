/*
 * Robolectric tests of the exercise help screen, each reached through the main menu as member
 * 44444444D. Before each test, Escenario.preparar empties the databases and makes background tasks
 * finish before control returns. One test checks the alphabetical catalogue, the search filter,
 * the detail dialog and the jump to the exercise screen. The other checks that a missing image or
 * an unreachable server never leaves the loading dialog open.
 */
package com.torvabex.app.sixgym;

import static com.torvabex.app.sixgym.Escenario.esperar;
import static com.torvabex.app.sixgym.stubs.DatosDeMuestra.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.torvabex.app.sixgym.Clases.EjercicioNombres;
import com.torvabex.app.sixgym.Clases.SingletoneDNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AyudaActivityTest {

    @Before
    public void setUp() throws Exception {
        Escenario.preparar();
        Escenario.gimnasio(1, null);
        Escenario.socio("44444444D", 4, "Hombre", "Tonificar", 0);
    }

    private static String nombres(ListView lista) {
        StringBuilder nombres = new StringBuilder();
        for (int i = 0; i < lista.getCount(); i++) {
            nombres.append(i > 0 ? ", " : "").append(((EjercicioNombres) lista.getItemAtPosition(i)).getEjercicioNombre());
        }
        return nombres.toString();
    }

    @Test
    public void catalogoOrdenadoFiltradoYConDialogo() throws Exception {
        for (String nombre : new String[]{"Zancadas", "Burpees", "Remo"}) {
            // Each id is the name's length, so Remo gets 4, Burpees 7 and Zancadas 8; the Ejercita
            // row below ties Remo (id 4) to body part 3.
            sql("Ejercicios", "insert into Ejercicios (Id_ejercicio, Nombre, Imagen) values (?, ?, ?)", nombre.length(), nombre, Escenario.imagen());
        }
        sql("Ejercicios", "insert into Ejercita values (4, 3)");
        // Open connections are counted before the screen runs, so the later check can show that it
        // closed the ones it opened.
        int abiertas = Escenario.abiertas("Ejercicios");
        AyudaActivity ayuda = Escenario.abrir("44444444D", R.id.btnAyuda, AyudaActivity.class);
        ListView lista = ayuda.findViewById(R.id.listview);
        SearchView buscador = ayuda.findViewById(R.id.search);
        assertEquals("Burpees, Remo, Zancadas", nombres(lista));

        // The filter ignores case: "ZAN" keeps only Zancadas, and an empty query brings back all
        // three names.
        buscador.setQuery("ZAN", false);
        assertEquals("Zancadas", nombres(lista));
        buscador.setQuery("", false);
        assertEquals("Burpees, Remo, Zancadas", nombres(lista));

        esperar();
        // Position 1 of the sorted list is Remo, so the dialog title is REMO in upper case and
        // body part 3 from Ejercita lands in the singleton.
        shadowOf(lista).performItemClick(1);
        esperar();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertEquals("REMO", ((TextView) dialogo.findViewById(R.id.tv)).getText().toString());
        assertEquals(Integer.valueOf(3), SingletoneDNI.getInstance().getIdCuerpo());
        assertTrue(Escenario.abiertas("Ejercicios") <= abiertas);
        dialogo.findViewById(R.id.btnIrEjercicio).performClick();
        assertEquals(EjercicioMostradoActivity.class.getName(), shadowOf(ayuda).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinImagenOSinServidorNoSeQuedaCargando() throws Exception {
        sql("Ejercicios", "insert into Ejercicios (Id_ejercicio, Nombre) values (1, 'Estiramientos')");
        AyudaActivity ayuda = Escenario.abrir("44444444D", R.id.btnAyuda, AyudaActivity.class);
        shadowOf((ListView) ayuda.findViewById(R.id.listview)).performItemClick(0);
        esperar();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No se pudo cargar el ejercicio.",
                ((TextView) ayuda.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        // With the singleton pointing at an address where nothing answers, the screen is rebuilt
        // directly, reusing the session that the earlier abrir left in the singleton.
        Escenario.sinServidor();
        ayuda = Robolectric.buildActivity(AyudaActivity.class).setup().get();
        esperar();
        assertEquals(0, ((ListView) ayuda.findViewById(R.id.listview)).getCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
