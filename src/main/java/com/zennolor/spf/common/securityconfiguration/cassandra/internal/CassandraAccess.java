/*
 * Runs CQL statements against Cassandra over JDBC and turns rows into the domain objects that the
 * security configuration code uses. Each query or update method gets a Connection from a
 * ConnectionSource, binds arguments through setStatementArguments and runs the statement. A SQL
 * failure whose message mentions "permission" becomes an AccessDeniedException through sqlError,
 * and the connection is handed back with releaseConnection. queryResult passes row handling to a
 * ResultSetEvaluator, whose nested implementations build single values, existence flags, node
 * records or credential sets, decoding collection columns with the static converters.
 * queryResultSet instead returns an open cursor, which a NodeIDIterable walks and must close.
 */
package com.zennolor.spf.common.securityconfiguration.cassandra.internal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.emitdo.domain.AccessDeniedException;
import org.emitdo.domain.CloseableIterable;
import org.emitdo.domain.CredentialSet;
import org.emitdo.domain.DomainManagementException;
import org.emitdo.domain.NotFoundException;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.DOFUtil;
import org.opendof.core.oal.security.DOFPermission;
import org.opendof.core.oal.security.DOFPermissionSet;
import org.slf4j.Logger;

public class CassandraAccess
{
    /**
     * Node kind codes. NodeDataEvaluator and RawNodeDataEvaluator copy node_type into a plain int
     * without checking it against these values.
     */
    public static final int NODE_TYPE_AUTHENTICATION = 1;
    public static final int NODE_TYPE_REMOTE_DOMAIN = 2;
    public static final int NODE_TYPE_SECURE_GROUP = 3;
    
    /**
     * A message containing "permission" makes this throw AccessDeniedException in place of the
     * original. Any other message, or a null one, makes it return normally, and the caller then
     * rethrows the original SQLException. String.contains is case-sensitive, so a message with
     * only "Permission" does not match.
     */
    public static void sqlError(SQLException exception) throws DomainManagementException
    {
        if (exception.getMessage() != null && exception.getMessage().contains("permission"))
        {
            throw new AccessDeniedException("Access denied.", exception);
        }
    }
    
    /**
     * Binds each argument to the parameter at its array index plus one, because JDBC parameters
     * start at 1. For args ("node", 3, (short)2) this calls setString(1, "node"), setInt(2, 3) and
     * setShort(3, 2). Any other type, and also null (instanceof is false for it), goes through
     * setObject, and an empty array binds nothing.
     */
    public static void setStatementArguments(PreparedStatement stmt, Object... args) throws SQLException
    {
        for (int i = 0; i < args.length; i++)
        {            
            if (args[i] instanceof String)
            {
                stmt.setString(i + 1, (String)args[i]);
            }
            else if (args[i] instanceof Integer)
            {
                stmt.setInt(i + 1, (Integer)args[i]);
            }
            else if (args[i] instanceof Short)
            {
                stmt.setShort(i + 1, (Short)args[i]);
            }
            else
            {
                stmt.setObject(i + 1, args[i]);
            }
        }
    }

    /**
     * Reports whether the keyspace's metadata table holds this domain ID in its standard string
     * form. Every failure counts as not connected and is logged rather than thrown: an empty table
     * (SingleValueEvaluator throws), a null domain_id (equals on null throws
     * NullPointerException), and a denied or failed query. The keyspace goes into the query text
     * through String.format and is not bound as a parameter.
     */
    public static boolean isConnected(ConnectionSource source,
                                      Logger           logger,
                                      DOFObjectID.Domain domainID,
                                      String keyspace)
    {
        try
        {
            String storageDomainId = (String)queryValue(source, logger,
                    String.format("SELECT domain_id FROM %s.metadata", keyspace));
            return storageDomainId.equals(domainID.toStandardString());
        }
        catch (Exception e)
        {
            logger.warn("Failed query: " + e);
            return false;
        }
    }

    public static Object queryValue(ConnectionSource source,
                                    Logger           logger,
                                    String           statement,
                                    Object...        args) throws Exception
    {
        // Column 1 of the first row is returned. An empty result throws SQLException from
        // SingleValueEvaluator, which queryResult logs and rethrows.
        return queryResult(source, logger, new SingleValueEvaluator(), statement, args);
    }
    
    /**
     * The evaluator runs while the result set is still open, and finally closes the set and its
     * statement before the caller sees the value. So an evaluator must copy everything it needs
     * out of the rows and must not return the ResultSet itself.
     */
    public static Object queryResult(ConnectionSource    source,
                                     Logger              logger,
                                     ResultSetEvaluator  evaluator,
                                     String              statement,
                                     Object...           args) throws Exception
    {
        Connection          connection = null;
        PreparedStatement   stmt = null;
        ResultSet           r = null;
                    
        try
        {
            // Query the database and process the result.
            connection = source.getConnection();
            // The statement text is prepared as given. Only its ? parameters are filled, from
            // args.
            stmt = connection.prepareStatement(statement);
            CassandraAccess.setStatementArguments(stmt, args);
            r = stmt.executeQuery();     
            return evaluator.evaluate(r);
        }
        catch (SQLException e)
        {
            logger.warn("Failed query: " + e);            
            // sqlError either throws AccessDeniedException in place of e, or returns, and then e
            // is rethrown unchanged.
            CassandraAccess.sqlError(e);
            throw e;
        }
        catch (Exception e)
        {
            logger.warn("Failed query: " + e);            
            throw e;
        }
        finally
        {
            // The cursor is closed before its statement. A close failure is wrapped in a plain
            // Exception, which replaces any value or exception coming from the try block.
            if (r != null) try { r.close(); } catch (Exception e) { throw new Exception(e); }
            if (stmt != null) try { stmt.close(); } catch (Exception e) { throw new Exception(e); }
            source.releaseConnection(connection);
        }
    }
    
    /**
     * The caller owns the returned cursor and its statement, and NodeIDIterable is the wrapper
     * that closes them. The connection is released before the caller reads the rows. With
     * SingleConnectionSource this still works, because its release does nothing and the shared
     * connection stays open.
     */
    public static ResultSet queryResultSet(ConnectionSource    source,
                                           Logger              logger,
                                           String              statement,
                                           Object...           args) throws Exception
    {
        Connection          connection = null;
        PreparedStatement   stmt = null;
        ResultSet           r = null;
                    
        try
        {
            // Query the database and process the result.
            connection = source.getConnection();
            // The statement stays open with the returned result set; NodeIDIterable.close closes
            // both.
            stmt = connection.prepareStatement(statement);
            CassandraAccess.setStatementArguments(stmt, args);
            r = stmt.executeQuery();     
            return r;
        }
        catch (SQLException e)
        {
            logger.warn("Failed query: " + e);            
            CassandraAccess.sqlError(e);
            throw e;
        }
        catch (Exception e)
        {
            logger.warn("Failed query: " + e);            
            throw e;
        }
        finally
        {
            // Don't close the result set, nor its statement; only a failed query closes the statement
            if (stmt != null && r == null) try { stmt.close(); } catch (Exception e) { throw new Exception(e); }
            source.releaseConnection(connection);
        }
    }
  
    /**
     * Runs a statement with bound arguments and discards the update count. The connection is
     * fetched before the try, so a getConnection failure propagates without the warning log or the
     * sqlError mapping, for example the SQLException from an unstarted SingleConnectionSource.
     */
    public static void update(ConnectionSource    source,
                              Logger              logger,
                              String              statement,                                 
                              Object...           args) throws Exception
    {
        Connection          connection = source.getConnection();
        PreparedStatement   stmt = null;      
        try
        {
            stmt = connection.prepareStatement(statement);
            CassandraAccess.setStatementArguments(stmt, args);            
            stmt.executeUpdate();
        }
        catch (SQLException e)
        {
            logger.warn("Failed to update database: " + e);
            CassandraAccess.sqlError(e);
            throw e;
        }
        catch (Exception e)
        {
            logger.warn("Failed to update database: " + e);
            throw e;
        }
        finally
        {
            if (stmt != null) try { stmt.close(); } catch (Exception e) { throw new Exception(e); }
            source.releaseConnection(connection);
        }        
    }

    /**
     * Builds the statement text with String.format before preparing it, so args fill format
     * placeholders such as %s instead of JDBC parameters, and setStatementArguments is not used.
     * For the format "TRUNCATE %s.nodes" with "ks" it runs "TRUNCATE ks.nodes". A mismatch between
     * format and arguments throws from String.format outside the try and is not logged.
     */
    public static void updateFormat(ConnectionSource    source,
                              Logger              logger,
                              String              format,                                 
                              Object...           args) throws Exception
    {
        Connection          connection = source.getConnection();
        String ql = String.format(format, args);
        PreparedStatement   stmt = null;      
        try
        {
            stmt = connection.prepareStatement(ql);
            stmt.executeUpdate();
        }
        catch (SQLException e)
        {
            logger.warn("Failed to update database: " + e);
            CassandraAccess.sqlError(e);
            throw e;
        }
        catch (Exception e)
        {
            logger.warn("Failed to update database: " + e);
            throw e;
        }
        finally
        {
            if (stmt != null) try { stmt.close(); } catch (Exception e) { throw new Exception(e); }
            source.releaseConnection(connection);
        }        
    }

    /**
     * Returns column 1 of the first row through SingleValueEvaluator, so an empty result throws
     * SQLException. Like the other query methods, it releases the connection.
     */
    public static Object queryFormat(ConnectionSource    source,
                                    Logger              logger,
                                    String              format,                                 
                                    Object...           args) throws Exception
    {
        Connection          connection = source.getConnection();
        String ql = String.format(format, args);
        PreparedStatement   stmt = null;      
        ResultSet           r = null;

        try
        {
            stmt = connection.prepareStatement(ql);
            r = stmt.executeQuery();
            return new SingleValueEvaluator().evaluate(r);
        }
        catch (SQLException e)
        {
            logger.warn("Failed query: " + e);
            CassandraAccess.sqlError(e);
            throw e;
        }
        catch (Exception e)
        {
            logger.warn("Failed query: " + e);
            throw e;
        }
        finally
        {
            if (r != null) try { r.close(); } catch (Exception e) { throw new Exception(e); }
            if (stmt != null) try { stmt.close(); } catch (Exception e) { throw new Exception(e); }
            source.releaseConnection(connection);
        }
    }

    /**
     * Probes for a column by label. findColumn throws SQLException when the label is absent, and
     * that is read as false; any other SQLException from the driver also gives false.
     */
    public static boolean isColumn(ResultSet result, String columnLabel)
    {
        try
        {
            result.findColumn(columnLabel);
            return true;
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    /**
     * Decodes a private_storage column, a map from integer keys to hex strings, into a
     * CredentialSet with one private-storage entry per key. A null column gives an empty set. Keys
     * are narrowed to short, so a key outside the short range wraps: 65537 becomes 1. A value that
     * is not a Map makes the cast throw ClassCastException, which is not wrapped.
     */
    public static CredentialSet getCredentialSet(Object credential) throws DomainManagementException
    {
        if (credential == null) return new CredentialSet.Builder().build();
        
        @SuppressWarnings("unchecked")
        Map<Integer, String> creds = (Map<Integer, String>)credential;
        
        final CredentialSet.Builder b = new CredentialSet.Builder();
        for(Map.Entry<Integer, String> e : creds.entrySet())
        {
            b.setPrivateStorage((short)e.getKey().intValue(), DOFUtil.hexStringToBytes(e.getValue()));
        }
        return b.build();       
    }

    /**
     * Parses permission strings of the form "<group>:<hex>" into one DOFPermissionSet per group
     * number. The text before the first colon is the group, and the text after it is the hex form
     * of one permission, so two strings that both start with "4:" merge into the set for group 4.
     * A null column gives an empty map. Every failure, such as a missing colon or a non-numeric
     * group, is rethrown as DomainManagementException.
     */
    public static Map<Integer, DOFPermissionSet> getPermissionMap(Object permissions) throws DomainManagementException
    {
        try
        {
            if (permissions == null) return new HashMap<Integer, DOFPermissionSet>();
            
            @SuppressWarnings("unchecked")
            Set<String> permStrings = (Set<String>)permissions;
            
            final Map<Integer, DOFPermissionSet.Builder> bmap = new HashMap<Integer, DOFPermissionSet.Builder>();
     
            for(String s : permStrings)
            {
                // For "12:<hex>", indexOf gives 2, so the group is parseInt("12") = 12. With no
                // colon, indexOf is -1, and substring(0, -1) throws.
                int pgid = Integer.parseInt(s.substring(0, s.indexOf(":")));
                String hex = s.substring(s.indexOf(":") + 1, s.length());
                byte [] bytes = DOFUtil.hexStringToBytes(hex);
                // The first string for a group creates that group's builder, and later strings
                // with the same group add to it.
                if (!bmap.containsKey(pgid))
                {
                    bmap.put(pgid,new DOFPermissionSet.Builder());
                }
                bmap.get(pgid).addPermission(DOFPermission.create(bytes));
            }
        
            // Builders are built only after all strings are read, so each group's set holds every
            // permission listed for it.
            final Map<Integer, DOFPermissionSet> permMap = new HashMap<Integer, DOFPermissionSet>();
            for(Map.Entry<Integer, DOFPermissionSet.Builder> e : bmap.entrySet())
            {
                permMap.put(e.getKey(), e.getValue().build());
            }
            return permMap;
        }
        catch (Exception e)
        {
            throw new DomainManagementException("Failed to build permission map: " + e, e);
        }
    }

    /**
     * Converts a set of group ID strings into authentication object IDs. Null gives an empty set,
     * and IDs that come out equal collapse into one entry of the HashSet. Failures from create are
     * not caught here.
     */
    public static Set<DOFObjectID.Authentication> getGroups(Object groups) throws DomainManagementException
    {
        if (groups == null) return new HashSet<DOFObjectID.Authentication>();
        
        @SuppressWarnings("unchecked")
        Set<String> groupStrings = (Set<String>)groups;
        
        final Set<DOFObjectID.Authentication> groupSet = new HashSet<DOFObjectID.Authentication>();
        for(String s : groupStrings)
        {
            groupSet.add(DOFObjectID.Authentication.create(s));
        }
        return groupSet; 
    }

    /**
     * Returns the column's own set after an unchecked cast, not a copy. Null becomes a new empty
     * set.
     */
    public static Set<Integer> getCredentialTypes(Object types) throws DomainManagementException
    {
        if (types == null) return new HashSet<Integer>();
        
        @SuppressWarnings("unchecked")
        Set<Integer> credentialTypes = (Set<Integer>) types;
        return credentialTypes;
    }

    /**
     * Converts a map of ID strings to ID strings into a map of authentication IDs, converting each
     * key and each value. Null gives an empty map. If two keys create equal IDs, the later entry
     * replaces the earlier one.
     */
    public static Map<DOFObjectID.Authentication, DOFObjectID.Authentication> getLocalNodeMap(Object localNodes) throws DomainManagementException
    {
        if (localNodes == null) return new HashMap<DOFObjectID.Authentication,DOFObjectID.Authentication>();
        
        @SuppressWarnings("unchecked")
        Map<String, String> nodeStrings = (Map<String, String>)localNodes;
        
        final Map<DOFObjectID.Authentication, DOFObjectID.Authentication> nodesMap = new HashMap<DOFObjectID.Authentication, DOFObjectID.Authentication>();
        for(Map.Entry<String, String> e : nodeStrings.entrySet())
        {
            nodesMap.put(DOFObjectID.Authentication.create(e.getKey()), DOFObjectID.Authentication.create(e.getValue()));
        }
        return nodesMap; 
    }
    
    /**
     * Maps an open, unread ResultSet to the value queryResult returns. The cursor starts before
     * the first row, so each evaluator calls next itself.
     */
    public static interface ResultSetEvaluator
    {
        public Object evaluate(ResultSet result) throws DomainManagementException, SQLException;
    }
    
    /**
     * Returns Boolean true when at least one row exists; the row's content is never read.
     */
    public static class ExistsEvaluator implements ResultSetEvaluator
    {
        @Override
        public Object evaluate(ResultSet result) throws DomainManagementException, SQLException
        {
            return result.next();    
        }         
    }
    
    /**
     * Like SingleValueEvaluator, except that an empty result throws NotFoundException. queryResult
     * catches that in its general Exception branch, logs it and rethrows it without the sqlError
     * mapping.
     */
    public static class SingleValueNodeEvaluator implements ResultSetEvaluator
    {
        @Override
        public Object evaluate(ResultSet result) throws DomainManagementException, SQLException
        {
            if (!result.next())
            {
                throw new NotFoundException("Node does not exist.");
            }
            return result.getObject(1);
        }         
    }
    
    /**
     * The SQLException for an empty result goes through sqlError in queryResult. Its message does
     * not contain "permission", so it is rethrown as is.
     */
    public static class SingleValueEvaluator implements ResultSetEvaluator
    {
        @Override
        public Object evaluate(ResultSet result) throws DomainManagementException, SQLException
        {
            if (!result.next())
            {
                throw new SQLException("Internal error: Empty result.");
            }
            return result.getObject(1);
        }         
    }
    
    /**
     * Reads only the first row. It returns null when there is no row, and otherwise a NodeData
     * whose collection columns are decoded through the static converters.
     */
    public static class NodeDataEvaluator implements ResultSetEvaluator
    {        
        /**
         * evaluate assigns every field, so these defaults matter only for a NodeData built
         * elsewhere.
         */
        public static class NodeData
        {
            public DOFObjectID.Authentication nodeID = null;
            public int                        nodeType = 0;
            public int                        enabled = 0;
            public Collection<Integer>        credentialTypes = new HashSet<Integer>();
            public Map<Integer, DOFPermissionSet> permissions = new HashMap<Integer,DOFPermissionSet>();
            public Collection<DOFObjectID.Authentication> groups = new ArrayList<DOFObjectID.Authentication>();
            public int                        sourceIdentifier = 0;
            public int                        stateIdentifier = 0;
            public int                        remoteDomainIdentifier = 0;
            public short                      epoch = 0;
            public DOFObjectID.Authentication defaultLocalNode = null;
            public Map<DOFObjectID.Authentication, DOFObjectID.Authentication> localNodes = new HashMap<DOFObjectID.Authentication,DOFObjectID.Authentication>();
            public short                      tMin, tMax, heartbeat;
            public byte []                    mode;
        }
        
        public NodeDataEvaluator() { }
        
        @Override
        public Object evaluate(ResultSet result) throws DomainManagementException, SQLException
        {
            if (!result.next()) return null;
            
            final NodeData nodeData = new NodeData();         
            
            nodeData.nodeID = DOFObjectID.Authentication.create(result.getString("node_id"));
            nodeData.nodeType = result.getInt("node_type");
            nodeData.enabled = result.getInt("enabled");
            nodeData.credentialTypes = CassandraAccess.getCredentialTypes(result.getObject("credential_types"));      
            nodeData.permissions = CassandraAccess.getPermissionMap(result.getObject("permissions"));         
            nodeData.groups = CassandraAccess.getGroups(result.getObject("groups"));
            nodeData.sourceIdentifier =  result.getInt("source_identifier");
            nodeData.stateIdentifier = result.getInt("state_identifier");
            nodeData.remoteDomainIdentifier = result.getInt("remote_domain_identifier");
            nodeData.epoch = result.getShort("epoch");
            // A null and an empty default_local_node both map to null, so create never receives an
            // empty string.
            nodeData.defaultLocalNode = result.getString("default_local_node") == null || result.getString("default_local_node").length() == 0 ? null : DOFObjectID.Authentication.create(result.getString("default_local_node"));
            nodeData.localNodes = CassandraAccess.getLocalNodeMap(result.getObject("local_nodes"));
            nodeData.tMin = result.getShort("t_min");
            nodeData.tMax = result.getShort("t_max");
            nodeData.heartbeat = result.getShort("heartbeat");
            // mode is stored as hex text and decoded to bytes; a null column stays null.
            nodeData.mode = result.getString("mode") == null ? null :  DOFUtil.hexStringToBytes(result.getString("mode"));
            return nodeData;     
        }
    }
    
    /**
     * Unlike NodeDataEvaluator, reads every row and returns a List, which is empty when there are
     * no rows. IDs, permissions, groups, local nodes and mode are kept as the stored strings.
     */
    public static class RawNodeDataEvaluator implements ResultSetEvaluator
    {        
        public static class RawNodeData
        {
            public String                     nodeID = null;
            public int                        nodeType = 0;
            public int                        enabled = 0;
            public Collection<Integer>        credentialTypes = new HashSet<Integer>();
            public Collection<String>         permissions = new HashSet<String>();
            public Collection<String>         groups = new HashSet<String>();
            public int                        sourceIdentifier = 0;
            public int                        stateIdentifier = 0;
            public int                        remoteDomainIdentifier = 0;
            public short                      epoch = 0;
            public String                     defaultLocalNode = null;
            public Map<String, String>        localNodes = new HashMap<String, String>();
            /**
             * These are ints here although they are read with getShort, so the values widen
             * unchanged.
             */
            public int                        tMin, tMax, heartbeat;
            public String                     mode;
        }
        
        public RawNodeDataEvaluator() { }
        
        @SuppressWarnings("unchecked")
        @Override
        public Object evaluate(ResultSet result) throws DomainManagementException, SQLException
        {
            final List<RawNodeData> list = new ArrayList<RawNodeData>();
            
            // Each row yields its own RawNodeData, added in cursor order.
            while (result.next())
            {
                final RawNodeData nodeData = new RawNodeData();         
                
                nodeData.nodeID = result.getString("node_id");
                nodeData.nodeType = result.getInt("node_type");
                nodeData.enabled = result.getInt("enabled");
                nodeData.credentialTypes = CassandraAccess.getCredentialTypes(result.getObject("credential_types"));      
                // When a collection column is null, the field keeps the empty default from
                // RawNodeData rather than becoming null.
                if (result.getObject("permissions") != null)
                    nodeData.permissions = (Set<String>)result.getObject("permissions");         
                if (result.getObject("groups") != null)
                    nodeData.groups = (Set<String>)result.getObject("groups");
                nodeData.sourceIdentifier =  result.getInt("source_identifier");
                nodeData.stateIdentifier = result.getInt("state_identifier");
                nodeData.remoteDomainIdentifier = result.getInt("remote_domain_identifier");
                nodeData.epoch = result.getShort("epoch");
                nodeData.defaultLocalNode = result.getString("default_local_node") == null ? null : result.getString("default_local_node");
                if (result.getObject("local_nodes") != null)
                    nodeData.localNodes = (Map<String, String>)result.getObject("local_nodes");
                nodeData.tMin = result.getShort("t_min");
                nodeData.tMax = result.getShort("t_max");
                nodeData.heartbeat = result.getShort("heartbeat");
                nodeData.mode = result.getString("mode") == null ? null :  result.getString("mode");
                list.add(nodeData);
            }   
            return list;
        }
    }
    
    /**
     * Decodes private_storage from the first row only. No row gives null, while a row with a null
     * column gives an empty CredentialSet.
     */
    public static class CredentialEvaluator implements ResultSetEvaluator
    {        
        public CredentialEvaluator() { }
        
        @Override
        public Object evaluate(ResultSet result) throws DomainManagementException, SQLException
        {
            if (!result.next()) return null;
            
            final Object map = result.getObject("private_storage");
            return CassandraAccess.getCredentialSet(map);
        }
    }
    
    /**
     * Wraps a cursor from queryResultSet. Every iterator call returns a new NodeIDIterator over
     * the same cursor, so the iterators share one position, and rows read through one are not seen
     * through another.
     */
    public static class NodeIDIterable implements CloseableIterable<DOFObjectID.Authentication>
    {
        private final ResultSet result;
        
        public NodeIDIterable(ResultSet result)
        {
            this.result = result;
        }
        
        @Override
        public Iterator<DOFObjectID.Authentication> iterator()
        {
            return new NodeIDIterator(result);      
        }
        
        /**
         * Closes the cursor and then the statement that produced it. Any failure during either
         * step is swallowed.
         */
        @Override
        public void close()
        {
            try
            {
                result.close();
                result.getStatement().close();
            }
            catch (Exception e)
            {
                // ignore
            }
        }
    }
    
    /**
     * Reads a node ID from column 1 of each row. The next field holds one decoded ID between
     * hasNext and next.
     */
    public static class NodeIDIterator implements Iterator<DOFObjectID.Authentication>
    {
        private final ResultSet result;
        private DOFObjectID.Authentication next = null;
        
        public NodeIDIterator(ResultSet result)
        {
            this.result = result;
        }
        
        /**
         * Moves the cursor only when no value is buffered, so repeated calls do not skip rows. A
         * SQLException is rethrown unchecked, so a failed read is not taken for the end of the rows.
         */
        @Override
        public boolean hasNext()
        {
            try
            {
                if (next != null) return true;
                boolean hasNext = result.next();
                if (hasNext)
                {
                    next = DOFObjectID.Authentication.create(result.getString(1));
                }                  
                return hasNext;
            }
            catch (SQLException e)
            {
                throw new IllegalStateException(e);
            }
            
        }
        
        @Override
        public DOFObjectID.Authentication next()
        {
            // hasNext fetches a row when nothing is buffered, so calling next without hasNext
            // still advances exactly one row. Clearing the buffer afterwards makes the following
            // hasNext move the cursor. Once no row remains, this returns null rather than
            // throwing.
            if(hasNext())
            {
                DOFObjectID.Authentication toReturn = next;
                next = null;
                return toReturn;           
            }
            return null;    
        }
        
        @Override
        public void remove()
        {
            // Rows come from a read-only cursor, so removal always throws.
            throw new UnsupportedOperationException("remove is not supported for this iterator.");
        }     
    }        
     
    public static String getURL(String host, int port, String keyspace)
    {
        return "jdbc:cassandra://" + host + ":" + port + "/" + keyspace; 
    }
    
    public static String getURL(String host, int port)
    {
        return "jdbc:cassandra://" + host + ":" + port;         
    }
}
