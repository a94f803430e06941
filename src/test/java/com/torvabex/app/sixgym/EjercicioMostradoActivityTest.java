/*
 * Robolectric tests of the exercise detail screen, fed by two exercises. Fondos (id 7) has an
 * image and works Pecho and Espalda; Estiramientos (id 8) has no image and works only Espalda. One
 * test arrives through the help catalogue and its dialog, then checks every field, the image,
 * connection use and the return to the menu. The other opens the screen directly for the exercise
 * without an image.
 */
package com.torvabex.app.sixgym;

import static com.torvabex.app.sixgym.Escenario.esperar;
import static com.torvabex.app.sixgym.stubs.DatosDeMuestra.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvabex.app.sixgym.Clases.SingletoneDNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EjercicioMostradoActivityTest {

    @Before
    public void setUp() throws Exception {
        Escenario.preparar();
        Escenario.gimnasio(1, null);
        Escenario.socio("55555555E", 5, "Hombre", "Tonificar", 0);
        // Part ids 2 and 3 are what the Ejercita rows below link the exercises to.
        sql("Ejercicios", "insert into Partes_del_cuerpo values (2, 'Pecho'), (3, 'Espalda')");
        sql("Ejercicios", "insert into Ejercicios values (7, 'Fondos', 'Empuje con el cuerpo.', 'Baje despacio.', 'Paralelas', ?),"
                + " (8, 'Estiramientos', 'Al acabar.', 'Sin rebotes.', 'Ninguna', null)", Escenario.imagen());
        sql("Ejercicios", "insert into Ejercita values (7, 2), (7, 3), (8, 3)");
    }

    private static String texto(EjercicioMostradoActivity detalle, int id) {
        return ((TextView) detalle.findViewById(id)).getText().toString();
    }

    private static Object imagen(EjercicioMostradoActivity detalle) {
        return ((ImageView) detalle.findViewById(R.id.imagendelejercicio)).getDrawable().getConstantState();
    }

    @Test
    public void detalleDelEjercicioElegidoEnElCatalogo() throws Exception {
        int abiertas = Escenario.abiertas("Ejercicios");
        AyudaActivity ayuda = Escenario.abrir("55555555E", R.id.btnAyuda, AyudaActivity.class);
        esperar();
        // The catalogue sorts by name, so position 1 is Fondos, after Estiramientos.
        shadowOf((ListView) ayuda.findViewById(R.id.listview)).performItemClick(1);
        esperar();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnIrEjercicio).performClick();
        EjercicioMostradoActivity detalle = Escenario.siguiente(ayuda, EjercicioMostradoActivity.class);

        // The title and body parts carry a leading space; the parts are joined with " - " and end
        // with a period.
        assertEquals(" FONDOS", texto(detalle, R.id.tituloejercicio));
        assertEquals("Empuje con el cuerpo.", texto(detalle, R.id.descripcion));
        assertEquals("Baje despacio.", texto(detalle, R.id.instrucciones));
        assertEquals("Paralelas", texto(detalle, R.id.maquina));
        assertEquals(" Pecho - Espalda.", texto(detalle, R.id.partesafectadas));
        // A stored image must replace the ejercicio_interrogacion placeholder drawable.
        assertNotEquals(detalle.getDrawable(R.drawable.ejercicio_interrogacion).getConstantState(), imagen(detalle));
        // The connection count must not rise, so the screens must close every connection they
        // open.
        assertTrue(Escenario.abiertas("Ejercicios") <= abiertas);

        detalle.findViewById(R.id.btnVolverMenuPrincipal).performClick();
        Intent intent = shadowOf(detalle).getNextStartedActivity();
        assertEquals(MenuPrincipalActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP is checked by masking, so other flags on the intent do not affect the result.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void sinImagenMuestraLaDeInterrogacion() {
        Escenario.menu("55555555E");
        // The chosen exercise is placed in the singleton directly, skipping the catalogue and its
        // dialog.
        SingletoneDNI.getInstance().setNombreEjercicio("Estiramientos");
        SingletoneDNI.getInstance().setIdEjercicio(8);
        EjercicioMostradoActivity detalle = Robolectric.buildActivity(EjercicioMostradoActivity.class).setup().get();
        esperar();

        assertEquals(" Espalda.", texto(detalle, R.id.partesafectadas));
        assertEquals(detalle.getDrawable(R.drawable.ejercicio_interrogacion).getConstantState(), imagen(detalle));
    }
}
