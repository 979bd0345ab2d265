/*
 * Holds one JDBC connection to Cassandra, which start opens and every getConnection call returns.
 * releaseConnection does nothing, so all callers share that connection until stop closes it and
 * clears the field; after that, getConnection throws. start and stop synchronize on
 * connectionMonitor, while getConnection and isValid read the field without taking it.
 */
package com.zennolor.spf.common.securityconfiguration.cassandra.internal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class SingleConnectionSource implements ConnectionSource
{
    private final String         url;
    private final String         user;
    private final String         password;
    private final boolean        isSSL;
    private final String         truststore;
    private final String         truststorePassword;
    private Connection           connection;
    private final Object         connectionMonitor = new Object();
    
    /**
     * url, user and password must be non-null. truststore and truststorePassword may be null, and
     * then they are left out of the driver properties.
     */
    public SingleConnectionSource(String url, String user, String password, boolean isSSL,
            String truststore, String truststorePassword)
    {
        if (url == null) throw new IllegalArgumentException("url == null");
        if (user == null) throw new IllegalArgumentException("user == null");
        if (password == null) throw new IllegalArgumentException("password == null");        

        this.user                =  user;
        this.password            =  password;
        this.url                 =  url;
        this.isSSL               =  isSSL;
        this.truststore          =  truststore;
        this.truststorePassword  =  truststorePassword;
        
    }
    
    @Override
    public void start(int timeout) throws Exception
    {
        synchronized(connectionMonitor)
        {
            // Loading the driver class by name lets DriverManager find the driver. If the class is
            // missing, ClassNotFoundException propagates out of start.
            Class.forName("org.apache.cassandra.cql.jdbc.CassandraDriver");
            // Converts milliseconds to whole seconds, rounding up, so 1 to 999 become 1 and never
            // 0 (no limit). This sets the DriverManager timeout for the whole JVM.
            DriverManager.setLoginTimeout((timeout + 999) / 1000);	
            Properties props = new Properties();
            props.put("user", this.user);
            props.put("password", this.password);
            props.put("ssl", Boolean.toString(isSSL));
            if (truststore != null)
            {
            	props.put("sslTruststore", truststore);
            }
            if (truststorePassword != null)
            {
            	props.put("sslTruststorePassword", truststorePassword);
            }
            // If opening the connection fails, the exception propagates from start and the
            // assignment does not happen.
            connection = DriverManager.getConnection(url, props);
        }   
    }

    /**
     * Reports true only when a connection exists and isClosed says it is still open. A failure in
     * isClosed counts as invalid.
     */
    @Override
    public boolean isValid(int timeout)
    {
        try
        {
            //Check if connection exists and is valid
            if (connection == null) return false;
            else if (!connection.isClosed()) return true;
            else return false;
        }
        catch (SQLException e)
        {
            return false;
        }
    }
    
    
    @Override
    public Connection getConnection() throws Exception
    {        
        // A stopped source fails here too, because stop clears the field.
        if (connection == null) throw new SQLException("Connection source has not been started.");
        return connection;
    }

    /**
     * Does nothing, because the single connection stays open for the next caller until stop.
     */
    @Override
    public void releaseConnection(Connection connection)
    {
    }

    @Override
    public void stop()
    {
        synchronized(connectionMonitor)
        {
            if (connection != null)
            {
                // Close failures are ignored. The field is cleared after closing.
                try { connection.close(); }
                catch(SQLException e) {} // ignore
                connection = null;
            }        
        }
    }    
}
