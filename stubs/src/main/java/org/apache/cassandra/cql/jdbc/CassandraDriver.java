/*
 * Stand-in for org.apache.cassandra.cql.jdbc.CassandraDriver (the old Apache cassandra-jdbc Thrift driver, which no
 * registry serves and no current Cassandra speaks). It registers itself with DriverManager in place of the served
 * com.ing.data:cassandra-jdbc-wrapper driver and hands each jdbc:cassandra://host:port/keyspace connection on to it
 * (native protocol), adding the local data center (localdatacenter=datacenter1) and passing user and password on.
 * TLS options (ssl, sslTruststore, sslTruststorePassword) are not handed on.
 * Like the old driver, getShort on an integer column answers its value narrowed to short.
 */
package org.apache.cassandra.cql.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Properties;
import java.util.logging.Logger;

public class CassandraDriver implements Driver {

    private static final String PREFIX = "jdbc:cassandra://";
    private static final Driver DELEGATE = new com.ing.data.cassandra.jdbc.CassandraDriver();

    static {
        try {
            // The served driver registers itself for the same URLs; only this one may answer them.
            for (Driver d : Collections.list(DriverManager.getDrivers())) {
                if (d instanceof com.ing.data.cassandra.jdbc.CassandraDriver) {
                    DriverManager.deregisterDriver(d);
                }
            }
            DriverManager.registerDriver(new CassandraDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Properties props = new Properties();
        for (String key : new String[] {"user", "password"}) {
            if (info != null && info.getProperty(key) != null) {
                props.setProperty(key, info.getProperty(key));
            }
        }
        String target = url + (url.contains("?") ? "&" : "?") + "localdatacenter=datacenter1";
        return (Connection) wrap(DELEGATE.connect(target, props), Connection.class);
    }

    /** Wraps statements and result sets on their way out, and narrows getShort on a result set. */
    private static Object wrap(Object target, Class<?> type) {
        return Proxy.newProxyInstance(CassandraDriver.class.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            try {
                if (type == ResultSet.class && m.getName().equals("getShort")) {
                    Object value = ResultSet.class.getMethod("getObject", m.getParameterTypes()).invoke(target, args);
                    return value == null ? (short) 0 : ((Number) value).shortValue();
                }
                Object result = m.invoke(target, args);
                if (result instanceof PreparedStatement) {
                    return wrap(result, PreparedStatement.class);
                } else if (result instanceof Statement) {
                    return wrap(result, Statement.class);
                } else if (result instanceof ResultSet) {
                    return wrap(result, ResultSet.class);
                }
                return result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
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
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
