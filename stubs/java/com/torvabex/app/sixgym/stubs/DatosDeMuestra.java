/*
 * DATOS DE MUESTRA PARA EL SUSTITUTO DE SQL SERVER (no es parte de la app).
 *
 * Un gimnasio en esta máquina con dietas, una socia (DNI 12345678A, contraseña socia1), unos
 * ejercicios con sus partes del cuerpo e imágenes de un color, una rutina para cada día de la
 * semana y una dieta para este mes y el siguiente. Las imágenes y los XML se generan al cargar.
 */
package com.torvabex.app.sixgym.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.thoughtworks.xstream.XStream;
import com.torvabex.app.sixgym.Clases.DiaDeDieta;
import com.torvabex.app.sixgym.Clases.DiaDeRutina;
import com.torvabex.app.sixgym.Clases.Dieta;
import com.torvabex.app.sixgym.Clases.Rutina;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

public class DatosDeMuestra {

    public static void cargar() throws SQLException {
        ServidorSqlServer.registrar();

        sql("Gimnasios", "insert into Gimnasio values (?, '127.0.0.1', '127.0.0.1', ?, null, 1)",
                "Gimnasio Centro", imagen(Color.rgb(229, 57, 53)));

        sql("Usuarios", "insert into Usuarios values ('12345678A', 'socia1', 1, 'Laura', 'García López',"
                + " 'laura@example.com', '600000000', 1, 0, ?, 'Mujer', 'Tonificar', 1, 60, 165, 'Mediana',"
                + " '1990-05-03', null, 'Mantenimiento', 'Normal')", imagen(Color.rgb(30, 136, 229)));
        sql("Usuarios", "insert into Alergias_usuario values (1, 7)");
        sql("Usuarios", "insert into Ultimas_rutinas values (1, 1)");

        String[] partes = {"Piernas", "Pecho", "Espalda", "Abdomen", "Glúteos"};
        for (int i = 0; i < partes.length; i++) {
            sql("Ejercicios", "insert into Partes_del_cuerpo values (?, ?)", i + 1, partes[i]);
        }
        Object[][] ejercicios = {
                {1, "Sentadilla", "Flexión de piernas con la espalda recta.", "Baje hasta que los muslos queden paralelos al suelo.", "Ninguna", Color.rgb(67, 160, 71), new int[]{1, 5}},
                {2, "Press de banca", "Empuje de la barra tumbado en el banco.", "Baje la barra al pecho y súbala sin bloquear los codos.", "Banco y barra", Color.rgb(142, 36, 170), new int[]{2}},
                {3, "Remo con barra", "Tirón de la barra hacia el abdomen.", "Incline el tronco y lleve la barra al ombligo.", "Barra", Color.rgb(255, 152, 0), new int[]{3}},
                {4, "Fondos", "Empuje con el peso del cuerpo.", "Baje hasta formar un ángulo recto con los codos.", "Paralelas", Color.rgb(0, 137, 123), new int[]{2, 3}},
                {5, "Plancha", "Apoyo sobre antebrazos y puntas de los pies.", "Mantenga el cuerpo recto sin hundir la cadera.", "Esterilla", Color.rgb(94, 53, 177), new int[]{4}}};
        for (Object[] e : ejercicios) {
            sql("Ejercicios", "insert into Ejercicios values (?, ?, ?, ?, ?, ?)", e[0], e[1], e[2], e[3], e[4], imagen((Integer) e[5]));
            for (int parte : (int[]) e[6]) {
                sql("Ejercicios", "insert into Ejercita values (?, ?)", e[0], parte);
            }
        }
        sql("Ejercicios", "insert into Ejercicios values (6, 'Estiramientos', 'Estiramientos suaves al acabar.', 'Mantenga cada postura 20 segundos.', 'Ninguna', null)");
        sql("Ejercicios", "insert into Ejercicios_Repeticiones values (1, 'Tonificar', 1, 1, 4, 12, 90)");
        sql("Ejercicios", "insert into Ejercicios_Repeticiones values (5, 'Tonificar', 1, 1, 3, 1, 60)");

        Rutina rutina = new Rutina();
        for (DiaDeRutina dia : rutina.Dia) {
            dia.partes = new Integer[]{1, 2, 3, 4, 5, 0, 0, 0, 0};
            dia.Ejercicio1 = new Integer[]{1};
            dia.Ejercicio2 = new Integer[]{2, 3, 4};
            dia.SRD2 = new String[]{"3", "10", "60"};
            dia.Ejercicio3 = new Integer[]{5};
        }
        XStream xstream = new XStream();
        xstream.alias("Rutina", Rutina.class);
        xstream.alias("DiaDeRutina", DiaDeRutina.class);
        sql("Ejercicios", "insert into Rutinas values (1, ?, 'Tonificar', 1, 1)", xstream.toXML(rutina));

        Dieta dieta = new Dieta();
        for (int d = 0; d < 31; d++) {
            DiaDeDieta dia = dieta.Dias[d];
            dia.Desayuno = "Día " + (d + 1) + ": café con leche y tostada con tomate";
            dia.MediaManana = "Una pieza de fruta";
            dia.Almuerzo = d % 2 == 0 ? "Lentejas con verduras y pescado a la plancha" : "Arroz con pollo y ensalada";
            dia.Merienda = "Yogur natural con nueces";
            dia.Cena = "Tortilla francesa con ensalada";
            dia.Alergenos = new int[]{1, 3, 7, 8};
        }
        xstream.alias("Dieta", Dieta.class);
        xstream.alias("DiaDeDieta", DiaDeDieta.class);
        sql("Dietas", "insert into Dietas values (1, 'Mantenimiento', 'Normal', ?)", xstream.toXML(dieta));
        Calendar mes = Calendar.getInstance();
        for (int i = 0; i < 2; i++) {
            sql("Usuarios", "insert into Ultimas_dietas values (1, 1, ?)", new java.sql.Date(mes.getTimeInMillis()));
            mes.set(Calendar.DAY_OF_MONTH, 1);
            mes.add(Calendar.MONTH, 1);
        }
    }

    private static byte[] imagen(int color) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    public static Connection conexion(String bd) throws SQLException {
        return new ServidorSqlServer().connect("jdbc:jtds:sqlserver://127.0.0.1:1433/" + bd + ";", null);
    }

    public static void sql(String bd, String sql, Object... valores) throws SQLException {
        try (Connection con = conexion(bd); PreparedStatement st = con.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                st.setObject(i + 1, valores[i]);
            }
            st.execute();
        }
    }
}
