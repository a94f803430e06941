/*
 * ARRANQUE DE LA APP EN ROBOLECTRIC (no es parte de la app; no es una prueba).
 *
 * Robolectric hace de anfitrión Android: carga los datos de muestra en el sustituto de SQL Server,
 * apunta el servidor central a esta máquina, abre MainActivity, espera a que la lista de
 * gimnasios se rellene y guarda la pantalla en target/inicio.png. Se lanza con
 * mvn -q test -Dtest=Arranque (ver README).
 */
package com.torvabex.app.sixgym.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.torvabex.app.sixgym.MainActivity;
import com.torvabex.app.sixgym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        DatosDeMuestra.cargar();
        RuntimeEnvironment.getApplication().getSharedPreferences("Servidor", Context.MODE_PRIVATE).edit()
                .putString("ip_publica", "127.0.0.1").putString("ip_privada", "127.0.0.1").commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner gimnasios = main.findViewById(R.id.spinner);
        for (int i = 0; i < 300 && gimnasios.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View pantalla = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(bitmap));
        File png = new File("target/inicio.png").getAbsoluteFile();
        try (OutputStream salida = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla de inicio: " + png);
    }
}
