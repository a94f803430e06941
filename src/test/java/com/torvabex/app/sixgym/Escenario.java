package com.torvabex.app.sixgym;

import static com.torvabex.app.sixgym.stubs.DatosDeMuestra.conexion;
import static com.torvabex.app.sixgym.stubs.DatosDeMuestra.sql;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torvabex.app.sixgym.Clases.SingletoneDNI;
import com.torvabex.app.sixgym.stubs.ServidorSqlServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * Lo que comparten las pruebas: el sustituto de SQL Server vacío y apuntado por la app, las
 * tareas asíncronas ejecutadas una a una en un hilo sin Looper, como en Android, y la entrada al
 * menú como un socio.
 */
class Escenario {

    /** Una dirección de esta máquina en la que no contesta ningún servidor. */
    static final String SIN_SERVIDOR = "127.0.0.2";

    private static final String[][] TABLAS = {
            {"Gimnasios", "Gimnasio"},
            {"Usuarios", "Usuarios", "Ultimas_dietas", "Ultimas_rutinas", "Alergias_usuario"},
            {"Ejercicios", "Ejercicios", "Ejercita", "Partes_del_cuerpo", "Ejercicios_Repeticiones", "Rutinas"},
            {"Dietas", "Dietas"}};

    static void preparar() throws SQLException {
        ServidorSqlServer.registrar();
        ShadowPausedAsyncTask.overrideExecutor(tarea -> {
            Throwable[] fallo = new Throwable[1];
            Thread hilo = new Thread(tarea);
            hilo.setUncaughtExceptionHandler((h, e) -> fallo[0] = e);
            hilo.start();
            try {
                hilo.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (fallo[0] != null) {
                throw new IllegalStateException(fallo[0]);
            }
        });
        RuntimeEnvironment.getApplication().getSharedPreferences("Servidor", Context.MODE_PRIVATE).edit()
                .putString("ip_publica", "127.0.0.1").putString("ip_privada", "127.0.0.1").commit();
        for (String[] bd : TABLAS) {
            for (int i = 1; i < bd.length; i++) {
                sql(bd[0], "delete from " + bd[i]);
            }
        }
    }

    /** Las filas de la consulta, con las columnas separadas por | y las filas por ; */
    static String leer(String bd, String sql) throws SQLException {
        try (Connection con = conexion(bd)) {
            StringBuilder filas = new StringBuilder();
            ResultSet rs = con.createStatement().executeQuery(sql);
            while (rs.next()) {
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                    filas.append(c > 1 ? "|" : filas.length() > 0 ? ";" : "").append(rs.getString(c));
                }
            }
            return filas.toString();
        }
    }

    /**
     * Las conexiones que siguen abiertas en la base de datos. Al abrir otra, H2 cierra las que se
     * dejaron abiertas y ya recogió el recolector, así que la cuenta puede bajar, pero no subir
     * si la app cierra las suyas.
     */
    static int abiertas(String bd) throws SQLException {
        return Integer.parseInt(leer(bd, "select count(*) from information_schema.sessions")) - 1;
    }

    /** Deja al socio con el servidor de su gimnasio caído. */
    static void sinServidor() {
        SingletoneDNI.getInstance().setIpPublicaGimnasio(SIN_SERVIDOR);
        SingletoneDNI.getInstance().setIpPrivadaGimnasio(SIN_SERVIDOR);
    }

    static byte[] imagen() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        return png.toByteArray();
    }

    /** El gimnasio de las pruebas, en esta máquina. */
    static void gimnasio(int usoDietas, byte[] logo) throws SQLException {
        sql("Gimnasios", "insert into Gimnasio (nombre, dominio_publico, dominio_privado, logo, uso_dietas)"
                + " values ('Gimnasio Prueba', '127.0.0.1', '127.0.0.1', ?, ?)", logo, usoDietas);
    }

    /** Un socio del gimnasio de las pruebas, que sigue una dieta Mantenimiento / Normal. */
    static void socio(String dni, int numSocio, String sexo, String tipoEjercicio, int nivel) throws SQLException {
        sql("Usuarios", "insert into Usuarios (NIF, Pass, Num_socio, Nombre, Apellidos, Sexo, Tipo_Ejercicio, NivelEjercicios, Tipo_dieta, Tipo_Alimentacion)"
                + " values (?, 'clave', ?, 'Ana', 'Ruiz', ?, ?, ?, 'Mantenimiento', 'Normal')", dni, numSocio, sexo, tipoEjercicio, nivel);
    }

    /** Deja el singleton como lo deja MainActivity tras iniciar sesión y abre el menú principal. */
    static MenuPrincipalActivity menu(String dni) {
        SingletoneDNI singletoneDNI = SingletoneDNI.getInstance();
        singletoneDNI.setGimnasio("Gimnasio Prueba");
        singletoneDNI.setIpPublicaGimnasio("127.0.0.1");
        singletoneDNI.setIpPrivadaGimnasio("127.0.0.1");
        singletoneDNI.setDni(dni);
        MenuPrincipalActivity menu = Robolectric.buildActivity(MenuPrincipalActivity.class).setup().get();
        esperar();
        return menu;
    }

    /** Entra en el menú y pulsa el botón que abre la pantalla. */
    static <T extends Activity> T abrir(String dni, int boton, Class<T> pantalla) {
        MenuPrincipalActivity menu = menu(dni);
        menu.findViewById(boton).performClick();
        return siguiente(menu, pantalla);
    }

    /** Crea la actividad que la otra acaba de lanzar. */
    static <T extends Activity> T siguiente(Activity desde, Class<T> pantalla) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        T activity = Robolectric.buildActivity(pantalla, intent).setup().get();
        esperar();
        return activity;
    }

    static void esperar() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
