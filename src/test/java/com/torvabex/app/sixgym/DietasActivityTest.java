/*
 * Robolectric tests of the diet screen for member 7 (77777777G), who is allergic to allergen 3.
 * The screen's day view joins a title, the diet and food types, five meals and the allergens. The
 * setup stores two diets with identical XML in which day d has meals labelled with d, so esperado
 * can rebuild the expected text for any date. It also assigns diet 1 from last month through next
 * month. The tests cover the weekday and week buttons, a change of year, the loading dialog,
 * allergen failures, and the alerts for a missing or mismatched diet.
 */
package com.torvabex.app.sixgym;

import static com.torvabex.app.sixgym.Escenario.esperar;
import static com.torvabex.app.sixgym.stubs.DatosDeMuestra.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.thoughtworks.xstream.XStream;
import com.torvabex.app.sixgym.Clases.DiaDeDieta;
import com.torvabex.app.sixgym.Clases.Dieta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.sql.Date;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DietasActivityTest {

    /**
     * Weekday buttons, Monday first; the tests index them with (DAY_OF_WEEK + 5) % 7.
     */
    private static final int[] BOTONES = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};

    @Before
    public void setUp() throws Exception {
        Escenario.preparar();
        Escenario.gimnasio(1, null);
        Escenario.socio("77777777G", 7, "Mujer", "Tonificar", 0);
        sql("Usuarios", "insert into Alergias_usuario values (7, 3)");

        Dieta dieta = new Dieta();
        for (int d = 1; d <= 31; d++) {
            // Day d sits at index d - 1, so days 1 to 31 fill indexes 0 to 30.
            DiaDeDieta dia = dieta.Dias[d - 1];
            dia.Desayuno = "Desayuno " + d;
            dia.MediaManana = "Media mañana " + d;
            dia.Almuerzo = "Almuerzo " + d;
            dia.Merienda = "Merienda " + d;
            dia.Cena = "Cena " + d;
            dia.Alergenos = new int[]{3};
        }
        XStream xstream = new XStream();
        // The aliases make the XML use the short names Dieta and DiaDeDieta instead of the full
        // class names.
        xstream.alias("Dieta", Dieta.class);
        xstream.alias("DiaDeDieta", DiaDeDieta.class);
        sql("Dietas", "insert into Dietas values (1, 'Mantenimiento', 'Normal', ?), (2, 'Proteica', 'Normal', ?)",
                xstream.toXML(dieta), xstream.toXML(dieta));

        // La dieta 1 para el mes pasado, este y el siguiente
        Calendar mes = Calendar.getInstance();
        // Each row is dated the 1st of its month, so the three rows cover last month, this month
        // and next month.
        mes.set(Calendar.DAY_OF_MONTH, 1);
        mes.add(Calendar.MONTH, -1);
        for (int i = 0; i < 3; i++) {
            sql("Usuarios", "insert into Ultimas_dietas values (7, 1, ?)", new Date(mes.getTimeInMillis()));
            mes.add(Calendar.MONTH, 1);
        }
    }

    private static String texto(DietasActivity dietas, int id) {
        return ((TextView) dietas.findViewById(id)).getText().toString();
    }

    /** Lo que la pantalla muestra del día: título, tipos, las cinco comidas y alérgenos. */
    private static String dia(DietasActivity dietas) {
        StringBuilder texto = new StringBuilder();
        // The fields are joined with | in this order, which is the order esperado builds.
        int[] ids = {R.id.titulodiadelasemana, R.id.tipodieta, R.id.tipoalimenatcion, R.id.comidadesayuno, R.id.comidamediamanana,
                R.id.comidaalmuerzo, R.id.comidamerienda, R.id.comidacena, R.id.alergenos};
        for (int id : ids) {
            texto.append(texto.length() > 0 ? "|" : "").append(texto(dietas, id));
        }
        return texto.toString();
    }

    private static String esperado(Calendar fecha, String alergenos) {
        int d = fecha.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, hence the + 1; for the 7th of the third month the title
        // reads DÍA 7-3- followed by the year.
        return "DÍA " + d + "-" + (fecha.get(Calendar.MONTH) + 1) + "-" + fecha.get(Calendar.YEAR)
                + "|TIPO DE DIETA: Mantenimiento|TIPO DE ALIMENTACIÓN: Normal|Desayuno " + d + "|Media mañana " + d
                + "|Almuerzo " + d + "|Merienda " + d + "|Cena " + d + "|" + alergenos;
    }

    private static boolean cargando() {
        // Reports whether the most recently created dialog is still on screen, which the tests use
        // as the loading indicator.
        return ShadowDialog.getLatestDialog().isShowing();
    }

    private static Calendar dentroDe(int dias) {
        Calendar fecha = Calendar.getInstance();
        fecha.add(Calendar.DAY_OF_MONTH, dias);
        return fecha;
    }

    @Test
    public void dietaDeHoyYDeOtroDiaDeLaSemana() {
        DietasActivity dietas = Escenario.abrir("77777777G", R.id.btnDietas, DietasActivity.class);
        assertEquals(esperado(dentroDe(0), "¤ Huevos\n"), dia(dietas));

        // Maps Monday (2) to 0 and Sunday (1) to 6. On a Sunday, otro wraps to 0, so the expected
        // day is dentroDe(-6), the Monday of the same week.
        int hoy = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int otro = (hoy + 1) % 7;
        dietas.findViewById(BOTONES[otro]).performClick();
        esperar();
        assertEquals(esperado(dentroDe(otro - hoy), "¤ Huevos\n"), dia(dietas));
    }

    @Test
    public void socioSinAlergias() throws Exception {
        sql("Usuarios", "update Alergias_usuario set Id_alergeno = 0 where Num_socio = 7");
        DietasActivity dietas = Escenario.abrir("77777777G", R.id.btnDietas, DietasActivity.class);
        assertEquals(esperado(dentroDe(0), "Sin alergias."), dia(dietas));
    }

    @Test
    public void semanaDosMuestraElDiaSieteDiasDespues() {
        DietasActivity dietas = Escenario.abrir("77777777G", R.id.btnDietas, DietasActivity.class);
        // The second week shows the same weekday seven days ahead.
        dietas.findViewById(R.id.buttonsemana2).performClick();
        esperar();
        assertEquals(esperado(dentroDe(7), "¤ Huevos\n"), dia(dietas));

        int hoy = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Pressing today's weekday keeps the week-two offset, so the day stays seven days ahead.
        dietas.findViewById(BOTONES[hoy]).performClick();
        esperar();
        assertEquals(esperado(dentroDe(7), "¤ Huevos\n"), dia(dietas));
    }

    @Test
    public void semanaDosDesdeElTreintaYUnoDeDiciembrePasaAEneroYVuelve() throws Exception {
        // These rows give the member a diet in both months the test moves between.
        sql("Usuarios", "insert into Ultimas_dietas values (7, 1, '2027-01-01'), (7, 1, '2026-12-01')");
        DietasActivity dietas = Escenario.abrir("77777777G", R.id.btnDietas, DietasActivity.class);
        // The screen's fields are set directly to the last day of the year so that week two
        // crosses into the next year: 31 + 7 = 38, minus the month's 31 days, gives the 7th of
        // January.
        dietas.N_Dia = 31;
        dietas.mes_actual = 12;
        dietas.ano_actual = 2026;
        dietas.dias_en_mes = 31;
        dietas.findViewById(R.id.buttonsemana2).performClick();
        esperar();
        Calendar fecha = Calendar.getInstance();
        fecha.set(2027, Calendar.JANUARY, 7);
        assertEquals(esperado(fecha, "¤ Huevos\n"), dia(dietas));

        // Week one goes back to the stored 31st of December.
        dietas.findViewById(R.id.buttonsemana1).performClick();
        esperar();
        fecha.set(2026, Calendar.DECEMBER, 31);
        assertEquals(esperado(fecha, "¤ Huevos\n"), dia(dietas));
    }

    @Test
    public void laCargaSigueEnPantallaHastaLosAlergenos() {
        Escenario.menu("77777777G");
        // Only create() runs, so the test drives the main looper itself, at most 20 tasks,
        // stopping as soon as breakfast text appears.
        DietasActivity dietas = Robolectric.buildActivity(DietasActivity.class).create().get();
        for (int i = 0; i < 20 && texto(dietas, R.id.comidadesayuno).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The meals are shown but the allergens are not yet, so the loading dialog must still be
        // up.
        assertTrue(cargando());
        esperar();
        assertEquals(esperado(dentroDe(0), "¤ Huevos\n"), dia(dietas));
        assertFalse(cargando());
    }

    @Test
    public void alergenosSinNombreOSinLeerAcabanLaCarga() throws Exception {
        // With the member's allergen set to 5 and row 0 gone from Alergenos, the allergen line is
        // expected to be empty rather than an error.
        sql("Usuarios", "update Alergias_usuario set Id_alergeno = 5 where Num_socio = 7");
        sql("Dietas", "delete from Alergenos where Id_alergeno = 0");
        try {
            DietasActivity dietas = Escenario.abrir("77777777G", R.id.btnDietas, DietasActivity.class);
            assertEquals(esperado(dentroDe(0), ""), dia(dietas));
        } finally {
            // Alergenos is not among the tables preparar clears, so row 0 must be put back here or
            // later tests would run without it.
            sql("Dietas", "insert into Alergenos values (0, 'Ninguno')");
        }

        // Renaming the table makes reading the member's allergies fail. It must be renamed back
        // because preparar deletes from Alergias_usuario.
        sql("Usuarios", "alter table Alergias_usuario rename to Alergias_sin_leer");
        try {
            DietasActivity dietas = Escenario.abrir("77777777G", R.id.btnDietas, DietasActivity.class);
            assertEquals(esperado(dentroDe(0), "Error de conexión con el servidor."), dia(dietas));
            assertFalse(cargando());
        } finally {
            sql("Usuarios", "alter table Alergias_sin_leer rename to Alergias_usuario");
        }
    }

    @Test
    public void avisaSinDietaEsteMesOConOtrosTipos() throws Exception {
        // With no assigned diet, the screen shows an alert instead of a day.
        sql("Usuarios", "delete from Ultimas_dietas");
        Escenario.abrir("77777777G", R.id.btnDietas, DietasActivity.class);
        assertEquals("No tiene dieta asignada. Por favor, vaya a su gimnasio y solicite una.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Diet 2 is Proteica while the member follows Mantenimiento, which triggers the mismatch
        // alert.
        sql("Usuarios", "insert into Ultimas_dietas values (7, 2, current_date)");
        Escenario.abrir("77777777G", R.id.btnDietas, DietasActivity.class);
        assertEquals("Sus datos de alimentación no coinciden con la dieta asiganada. Por favor, revise sus datos.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        sql("Usuarios", "update Ultimas_dietas set Id_dieta = 1");
        // A diet row whose XML is null is treated the same as having no diet.
        sql("Dietas", "update Dietas set DietaXML = null where Id_dieta = 1");
        Escenario.abrir("77777777G", R.id.btnDietas, DietasActivity.class);
        assertEquals("No tiene dieta asignada. Por favor, vaya a su gimnasio y solicite una.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
