/*
 * Robolectric tests of the main menu after login. They check the member's name and images, the
 * diet button driven by the gym's uso_dietas flag, the screen each button opens, and a dni with no
 * member row.
 */
package com.torvabex.app.sixgym;

import static com.torvabex.app.sixgym.stubs.DatosDeMuestra.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalActivityTest {

    @Before
    public void setUp() throws Exception {
        Escenario.preparar();
    }

    private static Object imagen(MenuPrincipalActivity menu, int id) {
        return ((ImageView) menu.findViewById(id)).getDrawable().getConstantState();
    }

    private static Object recurso(MenuPrincipalActivity menu, int id) {
        return menu.getDrawable(id).getConstantState();
    }

    @Test
    public void muestraAlSocioYAbreCadaPantalla() throws Exception {
        // The gym gets a logo and uso_dietas 1, and the member gets an image, so no default
        // picture should show.
        Escenario.gimnasio(1, Escenario.imagen());
        Escenario.socio("22222222B", 2, "Mujer", "Tonificar", 0);
        sql("Usuarios", "update Usuarios set Imagen = ? where NIF = '22222222B'", Escenario.imagen());

        // Connections are counted first, so the later checks can show that the menu left none of
        // its own open.
        int gimnasios = Escenario.abiertas("Gimnasios"), usuarios = Escenario.abiertas("Usuarios");
        MenuPrincipalActivity menu = Escenario.menu("22222222B");
        assertTrue(Escenario.abiertas("Gimnasios") <= gimnasios);
        assertTrue(Escenario.abiertas("Usuarios") <= usuarios);
        // The member's name is shown in upper case.
        assertEquals("ANA", ((TextView) menu.findViewById(R.id.nombreusuario)).getText().toString());
        // Both image views must differ from the bundled drawables they are compared against.
        assertNotEquals(recurso(menu, R.drawable.perfilpordefecto), imagen(menu, R.id.imagen));
        assertNotEquals(recurso(menu, R.drawable.s), imagen(menu, R.id.imagens));
        assertTrue(menu.findViewById(R.id.btnDietas).isEnabled());
        assertEquals("", ((TextView) menu.findViewById(R.id.aviso_dietas)).getText().toString());

        int[] botones = {R.id.btnPerfil, R.id.btnAyuda, R.id.btnRutinas, R.id.btnDietas};
        Class<?>[] pantallas = {PerfilActivity.class, AyudaActivity.class, RutinasActivity.class, DietasActivity.class};
        // getNextStartedActivity consumes each intent, so every click is checked against the
        // activity it just started.
        for (int i = 0; i < botones.length; i++) {
            menu.findViewById(botones[i]).performClick();
            assertEquals(pantallas[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void sinDietasNiImagenesAvisaYMuestraLasDePorDefecto() throws Exception {
        // With uso_dietas 0 and no images, the menu shows the default pictures, a disabled diet
        // button and a notice.
        Escenario.gimnasio(0, null);
        Escenario.socio("22222222B", 2, "Mujer", "Tonificar", 0);

        MenuPrincipalActivity menu = Escenario.menu("22222222B");
        assertEquals(recurso(menu, R.drawable.perfilpordefecto), imagen(menu, R.id.imagen));
        assertEquals(recurso(menu, R.drawable.s), imagen(menu, R.id.imagens));
        assertFalse(menu.findViewById(R.id.btnDietas).isEnabled());
        assertEquals("Solicite dieta al gimnasio.", ((TextView) menu.findViewById(R.id.aviso_dietas)).getText().toString());

        // Clicking the disabled button anyway shows an alert and starts no screen.
        menu.findViewById(R.id.btnDietas).performClick();
        assertEquals("Solicite una dieta a su gimnasio.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void sinFilaDelSocioNoMuestraNombre() throws Exception {
        Escenario.gimnasio(1, null);
        // No member row exists for this dni, so the name field stays empty.
        MenuPrincipalActivity menu = Escenario.menu("00000000X");
        assertEquals("", ((TextView) menu.findViewById(R.id.nombreusuario)).getText().toString());
    }
}
