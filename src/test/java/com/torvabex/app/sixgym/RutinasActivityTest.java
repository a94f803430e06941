/*
 * Robolectric tests for the routine screen, run against routine data that setUp writes into the
 * Ejercicios and Usuarios databases through DatosDeMuestra.sql. setUp fills in two days of one
 * routine: today's index gets a single exercise and a triserie, and the next index gets one
 * exercise. asignar stores that routine as XStream XML and makes it member 6's only routine. Each
 * test then creates member 6 with a sex, goal and level, opens the screen from its button and
 * reads the panels, the Snackbar text or the dialogs it shows.
 */
package com.torvabex.app.sixgym;

import static com.torvabex.app.sixgym.Escenario.esperar;
import static com.torvabex.app.sixgym.stubs.DatosDeMuestra.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thoughtworks.xstream.XStream;
import com.torvabex.app.sixgym.Clases.DiaDeRutina;
import com.torvabex.app.sixgym.Clases.Rutina;
import com.torvabex.app.sixgym.Clases.SingletoneDNI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RutinasActivityTest {

    /**
     * Position i is the button for routine day i (Monday is 0, Saturday is 5), so BOTONES[otro] is
     * always a valid index; Sunday's button7 is handled separately.
     */
    private static final int[] BOTONES = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6};

    /** El día de la rutina que la pantalla abre hoy (de lunes a sábado; el domingo, el lunes). */
    private final int hoy = Math.max(0, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY);
    /**
     * This is always a different day in 0..5 from hoy: Saturday gives hoy 5 and otro 0, and Sunday
     * gives hoy 0 and otro 1.
     */
    private final int otro = (hoy + 1) % 6;

    @Before
    public void setUp() throws Exception {
        Escenario.preparar();
        Escenario.gimnasio(1, null);
        String[] nombres = {"Sentadilla", "Press", "Remo", "Fondos", "Plancha"};
        for (int i = 0; i < nombres.length; i++) {
            sql("Ejercicios", "insert into Ejercicios (Id_ejercicio, Nombre, Imagen) values (?, ?, ?)", i + 1, nombres[i], Escenario.imagen());
        }
        sql("Ejercicios", "insert into Partes_del_cuerpo values (1, 'Piernas'), (2, 'Pecho'), (3, 'Espalda')");
        // Only exercises 1 and 5 get a series/repetitions/rest row, and these values (4/12/90 and
        // 2/30/45) are what their panels show; the triserie 2-4 has no row and shows SRD2 instead.
        sql("Ejercicios", "insert into Ejercicios_Repeticiones values (1, 'Tonificar', 1, 0, 4, 12, 90), (5, 'Tonificar', 1, 0, 2, 30, 45)");

        Rutina rutina = new Rutina();
        DiaDeRutina dia = rutina.Dia[hoy];
        dia.partes = new Integer[]{1, 2, 0, 0, 0, 0, 0, 0, 0};
        dia.Ejercicio1 = new Integer[]{1};
        dia.Ejercicio2 = new Integer[]{2, 3, 4};
        dia.SRD2 = new String[]{"3", "10", "60"};
        rutina.Dia[otro].partes = new Integer[]{3, 0, 0, 0, 0, 0, 0, 0, 0};
        rutina.Dia[otro].Ejercicio1 = new Integer[]{5};
        asignar(1, rutina);
    }

    /** Guarda la rutina para los hombres de nivel intermedio y se la asigna al socio 6. */
    private static void asignar(int id, Rutina rutina) throws Exception {
        XStream xstream = new XStream();
        // Aliases matching the ones used in DatosDeMuestra, so the stored XML has the same element
        // names as the sample routine.
        xstream.alias("Rutina", Rutina.class);
        xstream.alias("DiaDeRutina", DiaDeRutina.class);
        sql("Ejercicios", "insert into Rutinas values (?, ?, 'Tonificar', 1, 2)", id, xstream.toXML(rutina));
        // Emptying the table first leaves only this routine assigned, so a second call (as in the
        // last test) replaces the first one and does not add to it.
        sql("Usuarios", "delete from Ultimas_rutinas");
        sql("Usuarios", "insert into Ultimas_rutinas values (6, ?)", id);
    }

    private static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }

    private static View panel(RutinasActivity rutinas, int i) {
        return ((LinearLayout) rutinas.findViewById(R.id.contenedor)).getChildAt(i);
    }

    private static String panelTexto(RutinasActivity rutinas, int i) {
        View panel = panel(rutinas, i);
        // Joins the five fields with "|" so that one assertEquals checks a whole panel: marker,
        // names, series, repetitions and rest.
        return texto(panel, R.id.indicadorejercicio) + "|" + texto(panel, R.id.nombreejercicio) + "|" + texto(panel, R.id.series)
                + "|" + texto(panel, R.id.repeticiones) + "|" + texto(panel, R.id.descanso);
    }

    private static TextView aviso(RutinasActivity rutinas) {
        return rutinas.findViewById(android.support.design.R.id.snackbar_text);
    }

    @Test
    public void rutinaDelDiaConEjercicioSueltoYTriserie() throws Exception {
        Escenario.socio("66666666F", 6, "Hombre", "Tonificar", 1);
        // Takes the abiertas counts for both databases before the screen opens; the asserts that
        // follow require that opening it does not raise them.
        int ejercicios = Escenario.abiertas("Ejercicios"), usuarios = Escenario.abiertas("Usuarios");
        RutinasActivity rutinas = Escenario.abrir("66666666F", R.id.btnRutinas, RutinasActivity.class);
        assertTrue(Escenario.abiertas("Ejercicios") <= ejercicios);
        assertTrue(Escenario.abiertas("Usuarios") <= usuarios);

        assertEquals("TIPO DE RUTINA: Tonificar", texto(rutinas.getWindow().getDecorView(), R.id.tiporutina));
        assertEquals("NIVEL DE RUTINA: Intermedio", texto(rutinas.getWindow().getDecorView(), R.id.nivelrutina));
        assertEquals("PARTES AFECTADAS: Piernas, Pecho", texto(rutinas.getWindow().getDecorView(), R.id.partesafectadasdelarutina));
        // A single exercise shows its own Ejercicios_Repeticiones values.
        assertEquals(" \u21E9 EJERCICIO 1 \u21E9|\u00BB Sentadilla|4|12|90", panelTexto(rutinas, 0));
        // A triserie lists each name on its own line with the » mark and takes series, repetitions
        // and rest from SRD2 (3, 10, 60).
        assertEquals(" \u21E9 EJERCICIO 2 \u21E9|\u00BB Press\n\u00BB Remo\n\u00BB Fondos|3|10|60", panelTexto(rutinas, 1));
        assertNull(aviso(rutinas));

        // Changing day reloads the panels and the header, which are checked only after esperar().
        rutinas.findViewById(BOTONES[otro]).performClick();
        esperar();
        assertEquals(" \u21E9 EJERCICIO 1 \u21E9|\u00BB Plancha|2|30|45", panelTexto(rutinas, 0));
        assertEquals("PARTES AFECTADAS: Espalda", texto(rutinas.getWindow().getDecorView(), R.id.partesafectadasdelarutina));

        rutinas.findViewById(R.id.button7).performClick();
        // The Sunday button shows an alert dialog, not a routine.
        assertEquals("Es domingo, hora de tomar un descanso.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rutinaDeOtroSexoAvisa() throws Exception {
        Escenario.socio("66666666F", 6, "Mujer", "Tonificar", 1);
        RutinasActivity rutinas = Escenario.abrir("66666666F", R.id.btnRutinas, RutinasActivity.class);

        assertEquals("Rutina incorrecta para su perfil. Revíselo desde la estación SIXGYM.", aviso(rutinas).getText().toString());
    }

    @Test
    public void triserieEnDiapositivasHastaElDetalle() throws Exception {
        Escenario.socio("66666666F", 6, "Hombre", "Tonificar", 1);
        RutinasActivity rutinas = Escenario.abrir("66666666F", R.id.btnRutinas, RutinasActivity.class);

        // Panel 3 comes after the two filled slots and has no exercise, so its help button only
        // gives the "empty" notice.
        panel(rutinas, 3).findViewById(R.id.btnAyudaViewEjercicio).performClick();
        esperar();
        assertEquals("Ejercicio vacío.", aviso(rutinas).getText().toString());

        int abiertas = Escenario.abiertas("Ejercicios");
        // The triserie's help opens a slide dialog with one slide per exercise (here 3). The title
        // is in capitals and the counter reads position/total.
        panel(rutinas, 1).findViewById(R.id.btnAyudaViewEjercicio).performClick();
        esperar();
        assertTrue(Escenario.abiertas("Ejercicios") <= abiertas);
        Dialog diapositivas = ShadowDialog.getLatestDialog();
        View vista = diapositivas.getWindow().getDecorView();
        assertEquals("PRESS 1/3", texto(vista, R.id.tvtituloejercicioayuda) + " " + texto(vista, R.id.tvcontadorejercicio));
        // Moving to the next slide updates the same views in place, so the decor view taken before
        // the click is read again.
        diapositivas.findViewById(R.id.siguiente).performClick();
        assertEquals("REMO 2/3", texto(vista, R.id.tvtituloejercicioayuda) + " " + texto(vista, R.id.tvcontadorejercicio));

        // More info opens the detail screen for the slide being shown (Remo, id 3), not for the
        // first exercise, and puts that id in SingletoneDNI.
        diapositivas.findViewById(R.id.btnMasInfoEjercicio).performClick();
        EjercicioMostradoActivity detalle = Escenario.siguiente(rutinas, EjercicioMostradoActivity.class);
        assertEquals(" REMO", texto(detalle.getWindow().getDecorView(), R.id.tituloejercicio));
        assertEquals(Integer.valueOf(3), SingletoneDNI.getInstance().getIdEjercicio());
    }

    @Test
    public void sinRutinaOConDatosQueFaltanAvisaSinCaerse() throws Exception {
        Escenario.socio("66666666F", 6, "Hombre", "Tonificar", 1);
        // With no row in Ultimas_rutinas the member has no routine, yet day buttons still work and
        // leave the header without any part names.
        sql("Usuarios", "delete from Ultimas_rutinas");
        RutinasActivity rutinas = Escenario.abrir("66666666F", R.id.btnRutinas, RutinasActivity.class);
        assertEquals("No tiene rutina asignada. Por favor, vaya a su gimnasio y solicite una.", aviso(rutinas).getText().toString());
        rutinas.findViewById(BOTONES[otro]).performClick();
        esperar();
        assertEquals("PARTES AFECTADAS", texto(rutinas.getWindow().getDecorView(), R.id.partesafectadasdelarutina));

        // Un ejercicio y una parte del cuerpo que ya no están en la base de datos
        Rutina rutina = new Rutina();
        // Id 9 exists neither in Partes_del_cuerpo nor in Ejercicios, so the header stays bare and
        // the help button reports a load failure instead of throwing.
        rutina.Dia[hoy].partes = new Integer[]{9, 0, 0, 0, 0, 0, 0, 0, 0};
        rutina.Dia[hoy].Ejercicio1 = new Integer[]{9};
        asignar(2, rutina);
        // The screen is opened again so that it reads the routine just assigned with id 2.
        rutinas = Escenario.abrir("66666666F", R.id.btnRutinas, RutinasActivity.class);
        assertEquals("PARTES AFECTADAS", texto(rutinas.getWindow().getDecorView(), R.id.partesafectadasdelarutina));
        panel(rutinas, 0).findViewById(R.id.btnAyudaViewEjercicio).performClick();
        esperar();
        assertEquals("No se pudo cargar el ejercicio.", aviso(rutinas).getText().toString());
    }
}
