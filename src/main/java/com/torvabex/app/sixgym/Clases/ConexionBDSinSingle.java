/*
 * Opens a SQL Server connection for one gym database through the jTDS driver, trying the public
 * address first and the private address second, both on port 1433. The two hosts and the database
 * name are fixed at construction. Each call to conectar builds a new connection, or returns null
 * when both attempts fail.
 */
package com.torvabex.app.sixgym.Clases;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import net.sourceforge.jtds.jdbc.Driver;

public class ConexionBDSinSingle {
    private static Connection connection;
    private String URL = "jdbc:jtds:sqlserver://";
    private static final String USUARIO = "sa";
    private static final String PASS = "DB_PASSWORD_PLACEHOLDER";
    private String ip_publica;
    private String ip_privada;
    private String basededatos;

    public ConexionBDSinSingle(String ip_publica, String ip_privada, String basededatos) {
        this.ip_privada = ip_privada;
        this.ip_publica = ip_publica;
        this.basededatos = basededatos;
    }

    public void CerrarConnection()
    {
        // Clears the static field that all instances share.
        connection = null;
    }

    public Connection conectar() {
        // Loads the jTDS driver
        new Driver();
        Connection connection;
        try {
            connection = DriverManager.getConnection(URL + ip_publica + ":1433/" + basededatos + ";", USUARIO, PASS);
        } catch (SQLException e) {
            // Falls back to the private address when the public one fails
            try {
                connection = DriverManager.getConnection(URL + ip_privada + ":1433/" + basededatos + ";", USUARIO, PASS);
            } catch (SQLException e1) {
                e1.printStackTrace();
                // Callers must check for null. Only the second failure's stack trace is printed;
                // the first exception is dropped.
                connection = null;
            }
        }
        return connection;
    }
}
