package com.zennolor.spf.common.securityconfiguration.cassandra.internal;

import java.sql.Connection;

/**
 * Supplies JDBC connections to CassandraAccess. Every connection from getConnection is meant to be
 * handed back through releaseConnection.
 */
public interface ConnectionSource
{
    /** called upon startup
     * @param loginTimeout in milliseconds
     */
    public void start(int loginTimeout) throws Exception;
    
    /** called to check state of connection
     * @param timeout in milliseconds
     */
    public boolean isValid(int timeout);
   
    /** called to get a connection
     */
    public Connection getConnection() throws Exception;
    
    /**
     * Release a connection obtained from getConnection
     */
    public void releaseConnection(Connection connection) throws Exception;
    
    /**
     * Release all connections
     */
    public void stop();
}
