/*
 * SUSTITUTO DEL SERVIDOR SQL SERVER (no es parte de la app).
 *
 * Aquí no hay SQL Server. Este driver JDBC se registra en DriverManager después de jTDS y solo
 * contesta a las URL jdbc:jtds:sqlserver://127.0.0.1:1433/BD; (o localhost): jTDS lo intenta
 * primero, no encuentra servidor y DriverManager pasa la URL a este driver. Cada BD (Gimnasios,
 * Usuarios, Ejercicios, Dietas) es una base de datos H2 en memoria en modo MSSQLServer, que vive
 * lo que la JVM y se crea con sql/BD.sql la primera vez que se usa.
 *
 * Lo que H2 no tiene de T-SQL se traduce de forma general: DATEPART(mm, x) a MONTH(x) y
 * (select E from ... FOR XML PATH ('')) a (select LISTAGG(E, '') from ...); STUFF es una función
 * de cada base de datos (el INSERT de H2 no quita nada cuando lo que pone es ''),
 * y un lote de sentencias separadas por ';' pasado a Statement.execute se ejecuta una a una, con
 * sus resultados entregados por getResultSet()/getMoreResults(). Todo lo demás llega a H2 tal cual.
 */
package com.torvabex.app.sixgym.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorSqlServer implements Driver {

    private static final Pattern URL = Pattern.compile("jdbc:jtds:sqlserver://(127\\.0\\.0\\.1|localhost):1433/(\\w+);?");
    private static final Pattern DATEPART = Pattern.compile("(?i)\\bDATEPART\\s*\\(\\s*mm\\s*,");
    private static final Pattern XML = Pattern.compile("(?is)\\(\\s*select\\s+(.+?)\\s+from\\s+(.+?)\\s+FOR\\s+XML\\s+PATH\\s*\\(\\s*''\\s*\\)\\s*\\)");

    private static final Set<String> creadas = new HashSet<String>();

    static {
        try {
            // jTDS primero, para que el servidor real siempre tenga la primera oportunidad
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            DriverManager.registerDriver(new ServidorSqlServer());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Carga la clase, que se registra en DriverManager. */
    public static void registrar() {
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        Matcher m = URL.matcher(url);
        if (!m.matches()) {
            return null;
        }
        String bd = m.group(2);
        Connection con = new org.h2.Driver().connect("jdbc:h2:mem:" + bd + ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", new Properties());
        synchronized (creadas) {
            if (!creadas.contains(bd)) {
                Statement st = con.createStatement();
                st.execute("RUNSCRIPT FROM 'sql/" + bd + ".sql' CHARSET 'UTF-8'");
                st.execute("CREATE ALIAS STUFF FOR \"" + ServidorSqlServer.class.getName() + ".stuff\"");
                st.close();
                creadas.add(bd);
            }
        }
        return (Connection) envolver(con, Connection.class);
    }

    static String traducir(String sql) {
        sql = DATEPART.matcher(sql).replaceAll("MONTH(");
        return XML.matcher(sql).replaceAll("(select LISTAGG($1, '') from $2)");
    }

    /** STUFF de T-SQL: quita n caracteres desde la posición i (desde 1) y pone r en su lugar. */
    public static String stuff(String s, int i, int n, String r) {
        if (s == null || i < 1 || i > s.length() || n < 0) {
            return null;
        }
        return s.substring(0, i - 1) + (r == null ? "" : r) + s.substring(Math.min(s.length(), i - 1 + n));
    }

    private static Object envolver(Object real, Class<?> tipo) {
        return Proxy.newProxyInstance(ServidorSqlServer.class.getClassLoader(), new Class<?>[]{tipo}, new Traductor(real));
    }

    /** Traduce el SQL de cada llamada y reparte los lotes separados por ';'. */
    private static class Traductor implements InvocationHandler {
        private final Object real;
        private final List<Statement> lote = new ArrayList<Statement>();

        Traductor(Object real) {
            this.real = real;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            String nombre = m.getName();
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (nombre.startsWith("prepare") || nombre.startsWith("execute") || nombre.equals("addBatch"))) {
                args[0] = traducir((String) args[0]);
                if (nombre.equals("execute") && args.length == 1 && ((String) args[0]).contains(";")) {
                    return ejecutarLote((String) args[0]);
                }
            }
            if (nombre.equals("getResultSet") && !lote.isEmpty()) {
                return lote.get(0).getResultSet();
            }
            if (nombre.equals("getMoreResults") && !lote.isEmpty()) {
                lote.remove(0).close();
                return !lote.isEmpty() && lote.get(0).getResultSet() != null;
            }
            Object resultado;
            try {
                resultado = m.invoke(real, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return resultado instanceof Statement ? envolver(resultado, m.getReturnType()) : resultado;
        }

        private boolean ejecutarLote(String sql) throws SQLException {
            lote.clear();
            Connection con = ((Statement) real).getConnection();
            for (String parte : sql.split(";")) {
                if (!parte.trim().isEmpty()) {
                    Statement st = con.createStatement();
                    st.execute(parte);
                    lote.add(st);
                }
            }
            return !lote.isEmpty() && lote.get(0).getResultSet() != null;
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return URL.matcher(url).matches();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getGlobal();
    }
}
