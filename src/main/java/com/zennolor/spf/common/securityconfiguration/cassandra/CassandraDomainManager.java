/*
 * Implements the DomainManager contract by keeping authentication, secure-group and remote-domain
 * nodes as rows of a Cassandra keyspace's node table, with each node's private credential storage
 * in a parallel credential table, all reached through one connection source. Each mutating call
 * first reads the node (its existence, its type, or its full NodeData) and rejects a missing or
 * wrong-typed node with a typed exception before issuing its updates. Changing a secure group's
 * credentials or config, revoking one of its permissions, or removing a member raises the group's
 * epoch. Every query and update on the node and credential tables passes through wrappers that
 * re-run checkState on failure before rethrowing, so the shared volatile State follows connection
 * loss. start(int) must connect and match the stored domain ID before the manager reports itself
 * started, and each state change reaches registered listeners on newly started threads.
 */
package com.zennolor.spf.common.securityconfiguration.cassandra;

import static com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.NODE_TYPE_AUTHENTICATION;
import static com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.NODE_TYPE_REMOTE_DOMAIN;
import static com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.NODE_TYPE_SECURE_GROUP;
import static com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.queryResultSet;
import static com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.queryValue;
import static org.opendof.core.oal.DOFUtil.bytesToHexString;

import java.security.SecureRandom;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.emitdo.domain.AccessDeniedException;
import org.emitdo.domain.AlreadyExistsException;
import org.emitdo.domain.CloseableIterable;
import org.emitdo.domain.CredentialSet;
import org.emitdo.domain.CredentialsNotFoundException;
import org.emitdo.domain.DomainManagementException;
import org.emitdo.domain.DomainManager;
import org.emitdo.domain.GroupNotFoundException;
import org.emitdo.domain.InitiatorNotFoundException;
import org.emitdo.domain.LocalNotFoundException;
import org.emitdo.domain.ManagementAuthenticationNode;
import org.emitdo.domain.ManagementRemoteDomainNode;
import org.emitdo.domain.ManagementSecureGroupNode;
import org.emitdo.domain.NodeType;
import org.emitdo.domain.NotFoundException;
import org.emitdo.domain.NotMemberException;
import org.emitdo.domain.PGIDNotFoundException;
import org.emitdo.domain.PermissionNotFoundException;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.CredentialEvaluator;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.ExistsEvaluator;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.NodeDataEvaluator;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.NodeDataEvaluator.NodeData;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.NodeIDIterable;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.ResultSetEvaluator;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess.SingleValueNodeEvaluator;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.ConnectionSource;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.SingleConnectionSource;
import org.opendof.core.oal.DOFAuthenticator.SecureGroupNode;
import org.opendof.core.oal.DOFAuthenticator.SecureGroupNode.GroupConfig;
import org.opendof.core.oal.DOFCredentials;
import org.opendof.core.oal.DOFObjectID.Authentication;
import org.opendof.core.oal.DOFObjectID.Domain;
import org.opendof.core.oal.DOFUtil;
import org.opendof.core.oal.security.DOFPermission;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no cached node data: every getter and every precondition check re-reads Cassandra, so two
 * calls can observe different stored states.
 */
public class CassandraDomainManager implements DomainManager
{

    private final Logger logger;
    private final Domain domainID;
    private final ConnectionSource source;
    /**
     * Guarded by synchronizing on the list itself; destroy and notifyStateChanged take the same
     * lock before reading it.
     */
    private final List<StateListener> listeners = new ArrayList<StateListener>();
    /**
     * Source of the random identifiers drawn by getId for new nodes.
     */
    private final SecureRandom rng;
    private final String keyspace;

    /**
     * Replaced with a new State by checkState rather than being changed in place here; volatile so
     * that getManagerState and addStateListener see the latest assignment without taking the
     * checkState lock.
     */
    private volatile State state = null;
    /**
     * Overwritten by each start(int) call and reused by checkState when it probes the connection
     * with source.isValid.
     */
    private volatile int timeout = 10_000;

    /**
     * Statement texts are built once per instance with the keyspace prefixed; the ? placeholders
     * are filled positionally by CassandraAccess from the trailing arguments of update and
     * queryResult.
     */
    private final String getDomainQuery;
    private final String getNodeQuery;
    private final String getCredentialsQuery;
    private final String getNodeTypeQuery;
    private final String getEnabledQuery;
    private final String getEpochQuery;
    private final String getNodeIDsQuery;

    /**
     * Every insert stores enabled as 1, so new nodes start enabled; the group insert also sets
     * epoch to 1, the value that bumpEpoch increments from.
     */
    private final String insertAuthNodeQuery;
    private final String insertGroupNodeQuery;
    private final String insertDomainNodeQuery;
    private final String insertEmptyCredentialsQuery;

    /**
     * The remove methods run these as a pair, credential row first and node row second.
     */
    private final String deleteNodeQuery;
    private final String deleteCredentialQuery;

    private final String updateEnabledQuery;
    private final String updateEpochQuery;
    private final String updateGroupConfigQuery;
    private final String updateDefaultLocalNodeQuery;
    /**
     * Stores an empty string rather than deleting the column; removeRemoteDomainLocalNode uses
     * this to drop the default local node.
     */
    private final String clearDefaultLocalNodeQuery;

    /**
     * Opens a plain connection with no SSL and no truststore by delegating with false and two
     * nulls.
     */
    public CassandraDomainManager(Domain domainID, String host, int port, String user, String password,
            String keyspace)
    {
        this(domainID, host, port, user, password, keyspace, false, null, null);
    }

    /**
     * Validates arguments and prepares statement texts but opens no connection; start(int) must be
     * called before any query can succeed. A port of 0 passes the check, since only negative ports
     * are rejected.
     */
    public CassandraDomainManager(Domain domainID, String host, int port, String user, String password,
            String keyspace, boolean isSSL, String truststore, String truststorePassword)
    {
        if (domainID == null || domainID.isBroadcast()) {
            throw new IllegalArgumentException("domainID == null || domainID.isBroadcast()");
        } else if (host == null) {
            throw new IllegalArgumentException("host == null");
        } else if (port < 0) {
            throw new IllegalArgumentException("port < 0");
        } else if (user == null) {
            throw new IllegalArgumentException("user == null");
        } else if (password == null) {
            throw new IllegalArgumentException("password == null");
        } else if (keyspace == null) {
            throw new IllegalArgumentException("keyspace == null");
        }

        this.domainID = domainID;
        logger = LoggerFactory.getLogger(CassandraDomainManager.class);
        // The connection source is created here but is only opened by start(int) and closed by
        // stop().
        source = new SingleConnectionSource(CassandraAccess.getURL(host, port, keyspace), user, password, isSSL, 
                truststore,truststorePassword);
        // Initial state is not started, with a zero time and no exception, so the first successful
        // checkState counts as a transition and notifies listeners.
        state = new State(domainID, false, 0, null);
        rng = new SecureRandom();
        this.keyspace = keyspace;

        // Has no WHERE clause; queryDomainID takes the single value it returns and compares it to
        // the configured domain in checkDomain.
        getDomainQuery = String.format("SELECT domain_id FROM %s.metadata", keyspace);
        getNodeQuery = String.format("SELECT * FROM %s.node WHERE node_id = ?", keyspace);
        getCredentialsQuery = String.format("SELECT * FROM %s.credential WHERE node_id = ?", keyspace);
        getNodeTypeQuery = String.format("SELECT node_type FROM %s.node WHERE node_id = ?", keyspace);
        getEnabledQuery = String.format("SELECT enabled FROM %s.node WHERE node_id = ?", keyspace);
        getEpochQuery = String.format("SELECT epoch FROM %s.node WHERE node_id = ?", keyspace);
        // Shared by the three ID listing methods, which differ only in the node type constant
        // bound to the placeholder.
        getNodeIDsQuery = String.format("SELECT node_id FROM %s.node WHERE node_type = ?", keyspace);

        insertAuthNodeQuery = String.format("INSERT INTO %s.node (node_id, node_type, "
                + "enabled, permissions, groups, source_identifier) VALUES (?, ?, 1, {}, {}, ?)", keyspace);
        insertGroupNodeQuery = String.format("INSERT INTO %s.node (node_id, node_type, "
                + "enabled, permissions, source_identifier, state_identifier, epoch, t_min, t_max, heartbeat, mode) "
                + "VALUES (?, ?, 1, {}, ?, ?, 1, ?, ?, ?, ?)", keyspace);
        insertDomainNodeQuery = String.format("INSERT INTO %s.node (node_id, node_type, "
                + "enabled, remote_domain_identifier) VALUES (?, ?, 1, ?)", keyspace);
        insertEmptyCredentialsQuery = String.format("INSERT INTO %s.credential (node_id, private_storage) "
                + "VALUES (?, {})", keyspace);
        
        deleteNodeQuery = String.format("DELETE FROM %s.node WHERE node_id = ?", keyspace);
        deleteCredentialQuery = String.format("DELETE FROM %s.credential WHERE node_id = ?", keyspace);

        updateEnabledQuery = String.format("UPDATE %s.node SET enabled = ? WHERE node_id = ?", keyspace);
        updateEpochQuery = String.format("UPDATE %s.node SET epoch = ? WHERE node_id = ?", keyspace);
        updateGroupConfigQuery = String.format("UPDATE %s.node SET t_min = ?, t_max = ?, heartbeat = ?, mode = ? WHERE node_id = ?", keyspace);
        updateDefaultLocalNodeQuery = String.format("UPDATE %s.node SET default_local_node = ? WHERE node_id = ?", keyspace);
        clearDefaultLocalNodeQuery = String.format("UPDATE %s.node SET default_local_node = '' WHERE node_id = ?", keyspace);
    }

    @Override
    public Domain getStorageDomainID() throws Exception
    {
        return domainID;
    }

    /**
     * Checks existence first because a Cassandra INSERT on an existing key would silently
     * overwrite the row rather than fail.
     */
    @Override
    public void addAuthenticationNode(Authentication nodeID) throws AlreadyExistsException, AccessDeniedException, Exception
    {
        logger.trace("{} addAuthenticationNode: {}", toString(), nodeID);
        if (exists(nodeID)) {
            throw new AlreadyExistsException(nodeID + " already exists.");
        }
        // Picks a source identifier that no other node row holds in that column, by repeated
        // random draws in getId.
        int sourceIdentifier = getSourceIdentifier();
        update(insertAuthNodeQuery, nodeID.toStandardString(), NODE_TYPE_AUTHENTICATION, sourceIdentifier);
        // Creates an empty private_storage map so that later setCredentials updates and
        // queryCredentials reads find a credential row for the node.
        update(insertEmptyCredentialsQuery, nodeID.toStandardString());
    }

    @Override
    public void removeAuthenticationNode(Authentication nodeID) throws NotFoundException, AccessDeniedException, Exception
    {
        logger.trace("{} removeAuthenticationNode: {}", toString(), nodeID);
        // getNodeType throws NotFoundException for any stored type outside the three known
        // constants, and the comparison here rejects nodes of the other two types.
        if (getNodeType(nodeID) != NodeType.AUTHENTICATION) {
            throw new NotFoundException(nodeID + " is not an authentication node.");
        }
        // Credential row is deleted before the node row; a failure between the two leaves a node
        // row with no credentials, which the type check still accepts on retry.
        update(deleteCredentialQuery, nodeID.toStandardString());
        update(deleteNodeQuery, nodeID.toStandardString());
    }

    @Override
    public void addSecureGroupNode(Authentication nodeID) throws AlreadyExistsException, AccessDeniedException, Exception
    {
        logger.trace("{} addSecureGroupNode: {}", toString(), nodeID);
        if (exists(nodeID)) {
            throw new AlreadyExistsException(nodeID + " already exists.");
        }
        int sourceIdentifier = getSourceIdentifier();
        int stateIdentifier = getStateIdentifier();
        // New groups always start from the library's default group config; the later casts narrow
        // its periods to int and hex-encode the security mode bytes for storage.
        GroupConfig config = SecureGroupNode.DEFAULT_GROUP_CONFIG;
        
        update(insertGroupNodeQuery, nodeID.toStandardString(), NODE_TYPE_SECURE_GROUP, 
                sourceIdentifier, stateIdentifier, (int)config.getMinKEKPeriod(), (int)config.getMaxKEKPeriod(), 
                (int) config.getHeartbeatPeriod(), DOFUtil.bytesToHexString(config.getSecurityMode()));
        
        update(insertEmptyCredentialsQuery, nodeID.toStandardString());
    }

    @Override
    public void removeSecureGroupNode(Authentication nodeID) throws NotFoundException, AccessDeniedException, Exception
    {
        logger.trace("{} removeSecureGroupNode: {}", toString(), nodeID);
        if (getNodeType(nodeID) != NodeType.SECURE_GROUP) {
            throw new NotFoundException(nodeID + " is not a secure group node.");
        }
        update(deleteCredentialQuery, nodeID.toStandardString());
        update(deleteNodeQuery, nodeID.toStandardString());
    }

    @Override
    public void addRemoteDomainNode(Authentication nodeID) throws AlreadyExistsException, AccessDeniedException, Exception
    {
        logger.trace("{} addRemoteDomainNode: {}", toString(), nodeID);
        if (exists(nodeID)) {
            throw new AlreadyExistsException(nodeID + " already exists.");
        }
        int remoteDomainIdentifier = getRemoteDomainIdentifier();
        update(insertDomainNodeQuery, nodeID.toStandardString(), NODE_TYPE_REMOTE_DOMAIN, 
                remoteDomainIdentifier);
        update(insertEmptyCredentialsQuery, nodeID.toStandardString());
    }

    @Override
    public void removeRemoteDomainNode(Authentication nodeID) throws NotFoundException, AccessDeniedException, Exception
    {
        logger.trace("{} removeRemoteDomainNode: {}", toString(), nodeID);
        if (getNodeType(nodeID) != NodeType.REMOTE_DOMAIN) {
            throw new NotFoundException(nodeID + " is not a remote domain node.");
        }
        update(deleteCredentialQuery, nodeID.toStandardString());
        update(deleteNodeQuery, nodeID.toStandardString());
    }

    @Override
    public void setCredentials(Authentication nodeID, DOFCredentials credentials)
            throws NotFoundException, AccessDeniedException, Exception
    {
        setCredentials(nodeID, credentials.getType(), credentials.getPrivateStorage());
    }

    /**
     * Writes one credential type's private storage as a hex string into the node's private_storage
     * map and records the type in the node row's credential_types set, so the getters can list
     * held types even when the credential table cannot be read.
     */
    @Override
    public void setCredentials(Authentication nodeID, short credentialType, byte[] privateStorage)
            throws NotFoundException, AccessDeniedException, Exception
    {
        // Negative types are rejected because the type is used as a map key and set element in the
        // formatted statements below.
        if (credentialType < 0) {
            throw new IllegalArgumentException("credentialType < 0");
        }

        logger.trace("{} setCredentials: {} - {}", toString(), nodeID, credentialType);

        // Read before writing so that an unknown or non-matching node fails with
        // NotFoundException, and so the epoch bump below knows whether the node is a group.
        NodeType type = getNodeType(nodeID);

        // Values are placed into the statement text by String.format rather than bound as
        // parameters; for type 3 the text reads private_storage[3] = '<hex>' for the node's
        // standard string.
        updateFormat("UPDATE %s.credential SET private_storage[%d] = '%s' WHERE node_id = '%s'",
                keyspace, credentialType, DOFUtil.bytesToHexString(privateStorage), nodeID.toStandardString());
        updateFormat("UPDATE %s.node SET credential_types = credential_types + {%d} WHERE node_id = '%s'",
                keyspace, (int) credentialType, nodeID.toStandardString());

        // Only secure groups carry an epoch, so authentication and remote-domain nodes skip the
        // bump.
        if (type == NodeType.SECURE_GROUP) {
            bumpEpoch(nodeID);
        }
    }

    /**
     * Deletes one credential type's entry from private_storage and from credential_types, failing
     * with CredentialsNotFoundException when the node holds no credentials of that type.
     */
    @Override
    public void removeCredentials(Authentication nodeID, short credentialType)
            throws NotFoundException, CredentialsNotFoundException, AccessDeniedException, Exception
    {
        if (credentialType < 0) {
            throw new IllegalArgumentException("credentialType < 0");
        }

        logger.trace("{} removeCredentials: {} - {}", toString(), nodeID, credentialType);

        NodeType type = getNodeType(nodeID);
        CredentialSet creds = queryCredentials(nodeID);

        // A null credential set is treated as a missing node even though getNodeType above has
        // already accepted the node's type.
        if (creds == null) {
            throw new NotFoundException(nodeID + " does not exist.");
        } else if (creds.getCredentialTypes().contains(credentialType) == false) {
            throw new CredentialsNotFoundException(nodeID + " does not credentials of type " + credentialType);
        }

        // Argument order differs from the other formats because the map index comes before the
        // keyspace in this DELETE text.
        updateFormat("DELETE private_storage[%d] FROM %s.credential WHERE node_id = '%s'",
                credentialType, keyspace, nodeID.toStandardString());
        updateFormat("UPDATE %s.node SET credential_types = credential_types - {%d} WHERE node_id = '%s'",
                keyspace, (int) credentialType, nodeID.toStandardString());

        if (type == NodeType.SECURE_GROUP) {
            bumpEpoch(nodeID);
        }
    }

    /**
     * Adds a permission as a "pgid:hex" string to the node's permissions set; only authentication
     * and secure group nodes accept permissions, and an identical grant for the same PGID raises
     * AlreadyExistsException. Unlike revokePermission, this does not change a group's epoch.
     */
    @Override
    public void grantPermission(Authentication nodeID, DOFPermission permission, int pgid)
            throws NotFoundException, AccessDeniedException, AccessDeniedException, Exception
    {
        if (pgid < 0) {
            throw new IllegalArgumentException("pgid < 0");
        }

        logger.trace("{} grantPermission: {} - {} - {}", toString(), nodeID, permission, pgid);

        NodeData data = queryNodeData(nodeID);
        if (data == null) {
            throw new NotFoundException("Node not found.");
        } else if (data.nodeType != NODE_TYPE_AUTHENTICATION
                && data.nodeType != NODE_TYPE_SECURE_GROUP) {
            throw new NotFoundException(nodeID + " is not an authentication or secure group node.");
        } else if (data.permissions.containsKey(pgid)
                && data.permissions.get(pgid).getPermissions().contains(permission)) {
            throw new AlreadyExistsException("Permission " + pgid + ": " + permission + " already exists.");
        }

        // For PGID 5 this yields "5:" followed by the hex of the permission bytes;
        // revokePermission builds the same text so that set removal matches the stored element.
        String permissionString = String.format("%d:%s", pgid, bytesToHexString(permission.getBytes()));

        updateFormat("UPDATE %s.node SET permissions = permissions + {'%s'} WHERE node_id = '%s'",
                keyspace, permissionString, nodeID.toStandardString());
    }

    /**
     * Removes a permission by the same "pgid:hex" string grantPermission stored, reporting a
     * missing PGID with PGIDNotFoundException and a missing permission under an existing PGID with
     * PermissionNotFoundException.
     */
    @Override
    public void revokePermission(Authentication nodeID, DOFPermission permission, int pgid)
            throws NotFoundException, PermissionNotFoundException, PGIDNotFoundException, AccessDeniedException, Exception
    {
        if (pgid < 0) {
            throw new IllegalArgumentException("pgid < 0");
        }

        logger.trace("{} revokePermission: {} - {} - {}", toString(), nodeID, permission, pgid);

        NodeData data = queryNodeData(nodeID);
        if (data == null) {
            throw new NotFoundException("Node not found.");
        } else if (data.nodeType != NODE_TYPE_AUTHENTICATION
                && data.nodeType != NODE_TYPE_SECURE_GROUP) {
            throw new NotFoundException(nodeID + " is not an authentication or secure group node.");
        } else if (data.permissions.containsKey(pgid) == false) {
            throw new PGIDNotFoundException("PGID " + pgid + " not found.");
        } else if (data.permissions.get(pgid).getPermissions().contains(permission) == false) {
            throw new PermissionNotFoundException("Permission " + permission + " not found.");
        }

        String permissionString = String.format("%d:%s", pgid, bytesToHexString(permission.getBytes()));

        updateFormat("UPDATE %s.node SET permissions = permissions - {'%s'} WHERE node_id = '%s'",
                keyspace, permissionString, nodeID.toStandardString());

        if (data.nodeType == NODE_TYPE_SECURE_GROUP) {
            // Uses the node ID read back from storage to bump the epoch, since only secure groups
            // carry one.
            bumpEpoch(data.nodeID);
        }
    }

    /**
     * Overwrites the group's KEK periods, heartbeat and mode in one update, then raises the epoch;
     * the periods are narrowed to int as they are on insert.
     */
    @Override
    public void setGroupConfig(Authentication nodeID, GroupConfig groupConfig) throws NotFoundException, AccessDeniedException, Exception
    {
        logger.trace("{} setGroupConfig: {}", toString(), nodeID);

        if (getNodeType(nodeID) != NodeType.SECURE_GROUP) {
            throw new NotFoundException(nodeID + " is not a secure group node.");
        }

        update(updateGroupConfigQuery, (int)groupConfig.getMinKEKPeriod(), (int)groupConfig.getMaxKEKPeriod(), 
                (int) groupConfig.getHeartbeatPeriod(), bytesToHexString(groupConfig.getSecurityMode()), nodeID.toStandardString());
        bumpEpoch(nodeID);
    }

    /**
     * Records membership only on the member's row, as an element of its groups set; both nodes are
     * read before any check so that each failure maps to NotFoundException for the member or
     * GroupNotFoundException for the group.
     */
    @Override
    public void addToSecureGroup(Authentication nodeID, Authentication groupNodeID)
            throws NotFoundException, GroupNotFoundException, AccessDeniedException, Exception
    {
        logger.trace("{} addToSecureGroup: {} - {}", toString(), nodeID, groupNodeID);

        NodeData data = queryNodeData(nodeID);
        NodeData groupData = queryNodeData(groupNodeID);

        if (data == null) {
            throw new NotFoundException("Node not found.");
        } else if (data.nodeType != NODE_TYPE_AUTHENTICATION) {
            throw new NotFoundException(nodeID + " is not an authentication node.");
        } else if (groupData == null) {
            throw new GroupNotFoundException(groupNodeID + " group not found.");
        } else if (groupData.nodeType != NODE_TYPE_SECURE_GROUP) {
            throw new GroupNotFoundException(groupNodeID + " is not a secure group node.");
        } else if (data.groups.contains(groupNodeID)) {
            throw new AlreadyExistsException(nodeID + " is already a member of " + groupNodeID);
        }

        updateFormat("UPDATE %s.node SET groups = groups + {'%s'} WHERE node_id = '%s'",
                keyspace, groupNodeID, nodeID);
    }

    /**
     * Mirrors addToSecureGroup's checks, with NotMemberException when the group is absent from the
     * member's groups set, and raises the group's epoch after the removal.
     */
    @Override
    public void removeFromSecureGroup(Authentication nodeID, Authentication groupNodeID)
            throws NotFoundException, GroupNotFoundException, NotMemberException, AccessDeniedException, Exception
    {
        logger.trace("{} removeFromSecureGroup: {} - {}", toString(), nodeID, groupNodeID);

        NodeData data = queryNodeData(nodeID);
        NodeData groupData = queryNodeData(groupNodeID);

        if (data == null) {
            throw new NotFoundException("Node not found.");
        } else if (data.nodeType != NODE_TYPE_AUTHENTICATION) {
            throw new NotFoundException(nodeID + " is not an authentication node.");
        } else if (groupData == null) {
            throw new GroupNotFoundException(groupNodeID + " group not found.");
        } else if (groupData.nodeType != NODE_TYPE_SECURE_GROUP) {
            throw new GroupNotFoundException(groupNodeID + " is not a secure group node.");
        } else if (data.groups.contains(groupNodeID) == false) {
            throw new NotMemberException(nodeID + " is not a member of " + groupNodeID);
        }

        updateFormat("UPDATE %s.node SET groups = groups - {'%s'} WHERE node_id = '%s'",
                keyspace, groupNodeID, nodeID);

        // The bump targets the group rather than the removed member, because the epoch lives on
        // the group row.
        bumpEpoch(groupNodeID);
    }

    /**
     * Maps an initiator to the local authentication node used for a remote domain; a null
     * initiator sets the domain's default local node instead of a map entry.
     */
    @Override
    public void setRemoteDomainLocalNode(Authentication domainNodeID, Authentication initiator, Authentication localNodeID)
            throws NotFoundException, LocalNotFoundException, AccessDeniedException, Exception
    {
        logger.trace("{} setRemoteDomainLocalNode: {} - {} - {}", toString(), domainNodeID, initiator, localNodeID);

        NodeData data = queryNodeData(domainNodeID);
        NodeData localNodeData = queryNodeData(localNodeID);

        if (data == null) {
            throw new NotFoundException(domainNodeID + " not found.");
        } else if (data.nodeType != NODE_TYPE_REMOTE_DOMAIN) {
            throw new NotFoundException(domainNodeID + " is not a remote domain node.");
        } else if (localNodeData == null) {
            throw new LocalNotFoundException(localNodeID + " not found.");
        } else if (localNodeData.nodeType != NODE_TYPE_AUTHENTICATION) {
            throw new LocalNotFoundException(localNodeID + " is not an authentication node.");
        }

        if (initiator == null) {
            update(updateDefaultLocalNodeQuery, localNodeID.toStandardString(), domainNodeID.toStandardString());
        } else {
            updateFormat("UPDATE %s.node SET local_nodes['%s'] = '%s' WHERE node_id = '%s'",
                    keyspace, initiator.toStandardString(), localNodeID.toStandardString(), 
                    domainNodeID.toStandardString());
        }

    }

    /**
     * Undoes setRemoteDomainLocalNode: a null initiator clears the default to an empty string, and
     * a non-null initiator must already be a key of local_nodes or InitiatorNotFoundException is
     * raised.
     */
    @Override
    public void removeRemoteDomainLocalNode(Authentication domainNodeID, Authentication initiator)
            throws NotFoundException, InitiatorNotFoundException, AccessDeniedException, Exception
    {
        logger.trace("{} removeRemoteDomainLocalNode: {} - {}", toString(), domainNodeID, initiator);

        NodeData data = queryNodeData(domainNodeID);

        if (data == null) {
            throw new NotFoundException(domainNodeID + " not found.");
        } else if (data.nodeType != NODE_TYPE_REMOTE_DOMAIN) {
            throw new NotFoundException(domainNodeID + " is not a remote domain node.");
        } else if (initiator != null && data.localNodes.containsKey(initiator) == false) {
            throw new InitiatorNotFoundException(initiator + " is not a known initiator.");
        }

        if (initiator == null) {
            update(clearDefaultLocalNodeQuery, domainNodeID.toStandardString());
        } else {
            updateFormat("DELETE local_nodes['%s'] FROM %s.node WHERE node_id = '%s'",
                initiator.toStandardString(), keyspace, domainNodeID.toStandardString());
        }
    }

    @Override
    public boolean exists(Authentication nodeID) throws AccessDeniedException, Exception
    {
        logger.trace("{} exists: {}", toString(), nodeID);
        // Reuses the node-type query; ExistsEvaluator turns the result into a Boolean instead of
        // reading the type value.
        return (Boolean) queryResult(new ExistsEvaluator(), getNodeTypeQuery, nodeID.toStandardString());
    }

    /**
     * Maps the stored integer type onto NodeType; any other stored value ends in NotFoundException
     * with that value in the message.
     */
    @Override
    public NodeType getNodeType(Authentication nodeID) throws NotFoundException, AccessDeniedException, Exception
    {
        int type = (Integer) queryResult(new SingleValueNodeEvaluator(), getNodeTypeQuery, nodeID.toStandardString());

        if (type == NODE_TYPE_AUTHENTICATION) {
            return NodeType.AUTHENTICATION;
        } else if (type == NODE_TYPE_SECURE_GROUP) {
            return NodeType.SECURE_GROUP;
        } else if (type == NODE_TYPE_REMOTE_DOMAIN) {
            return NodeType.REMOTE_DOMAIN;
        }

        throw new NotFoundException("Unknown node type: " + type);
    }

    /**
     * Stores the flag as 1 or 0, matching the integer the insert statements write and the nonzero
     * test isEnabled applies.
     */
    @Override
    public void setEnabled(Authentication nodeID, boolean isEnabled) throws NotFoundException, AccessDeniedException, Exception
    {
        logger.trace("{} setEnabled: {} - {}", toString(), nodeID, isEnabled);
        if (exists(nodeID) == false) {
            throw new NotFoundException(nodeID + " does not exist.");
        }

        update(updateEnabledQuery, isEnabled ? 1 : 0, nodeID.toStandardString());
    }

    public boolean isEnabled(Authentication nodeID) throws AccessDeniedException, Exception
    {
        int enabled = (Integer) queryResult(new SingleValueNodeEvaluator(), getEnabledQuery, nodeID.toStandardString());
        // Any nonzero stored value counts as enabled, not only 1.
        return enabled != 0;
    }

    /**
     * Builds the management view from the node row; if reading the credential table is denied, it
     * substitutes a set with the row's recorded credential types and null storage, so callers
     * still see which types exist without the private bytes.
     */
    @Override
    public ManagementAuthenticationNode getAuthenticationNode(Authentication nodeID)
            throws NotFoundException, AccessDeniedException, Exception
    {
        NodeData data = queryNodeData(nodeID);
        if (data == null) {
            throw new NotFoundException("Node not found.");
        } else if (data.nodeType != NODE_TYPE_AUTHENTICATION) {
            throw new NotFoundException("Node is not an authentication node.");
        }

        CredentialSet creds;
        try {
            creds = queryCredentials(nodeID);
        } catch (AccessDeniedException e) {
            // The fallback relies on credential_types in the node row, which setCredentials and
            // removeCredentials keep alongside the credential table.
            CredentialSet.Builder b = new CredentialSet.Builder();
            for (int t: data.credentialTypes) {
                b.setPrivateStorage((short)t, null);
            }
            creds = b.build();
        }

        return ManagementAuthenticationNode.create(data.nodeID, data.sourceIdentifier, creds, data.permissions,
                data.groups, data.enabled != 0);
    }

    @Override
    public ManagementSecureGroupNode getSecureGroupNode(Authentication nodeID)
            throws NotFoundException, AccessDeniedException, Exception
    {
        NodeData data = queryNodeData(nodeID);
        if (data == null) {
            throw new NotFoundException("Node not found.");
        } else if (data.nodeType != NODE_TYPE_SECURE_GROUP) {
            throw new NotFoundException("Node is not a secure group node.");
        }

        CredentialSet creds;

        try {
            creds = queryCredentials(nodeID);
        } catch (AccessDeniedException e) {
            CredentialSet.Builder b = new CredentialSet.Builder();
            for (int t: data.credentialTypes) {
                b.setPrivateStorage((short)t, null);
            }
            creds = b.build();
        }

        // Rebuilds the group config from the stored t_min, t_max, heartbeat and mode columns
        // written by the insert and by setGroupConfig.
        GroupConfig config = GroupConfig.create(data.tMin, data.tMax, data.heartbeat, data.mode);

        return ManagementSecureGroupNode.create(data.nodeID, data.sourceIdentifier, data.stateIdentifier,
                data.epoch, creds, data.permissions, data.enabled != 0, config);
    }

    @Override
    public ManagementRemoteDomainNode getRemoteDomainNode(Authentication nodeID)
            throws NotFoundException, AccessDeniedException, Exception
    {
        NodeData data = queryNodeData(nodeID);
        if (data == null) {
            throw new NotFoundException("Node not found.");
        } else if (data.nodeType != NODE_TYPE_REMOTE_DOMAIN) {
            throw new NotFoundException("Node is not a remote domain node.");
        }

        CredentialSet creds;
        try {
            creds = queryCredentials(nodeID);
        } catch (AccessDeniedException e) {
            CredentialSet.Builder b = new CredentialSet.Builder();
            for (int t: data.credentialTypes) {
                b.setPrivateStorage((short)t, null);
            }
            creds = b.build();
        }

        // The default local node and the initiator map both come from the node row; after a
        // null-initiator removal the default holds the empty string written by
        // clearDefaultLocalNodeQuery.
        return ManagementRemoteDomainNode.create(data.nodeID, creds, data.remoteDomainIdentifier,
                data.defaultLocalNode, data.localNodes, data.enabled != 0);
    }

    /**
     * Wraps the ResultSet directly instead of copying rows; this call goes to CassandraAccess
     * without the checkState wrapper, so a failure here propagates without updating state.
     */
    @Override
    public CloseableIterable<Authentication> getAuthenticationNodeIDs() throws AccessDeniedException, Exception
    {
        logger.trace("{} getAuthenticationNodeIDs", toString());
        ResultSet result = queryResultSet(source, logger, getNodeIDsQuery, NODE_TYPE_AUTHENTICATION);
        return new NodeIDIterable(result);
    }

    @Override
    public CloseableIterable<Authentication> getSecureGroupNodeIDs() throws AccessDeniedException, Exception
    {
        logger.trace("{} getSecureGroupNodeIDs", toString());
        ResultSet result = queryResultSet(source, logger, getNodeIDsQuery, NODE_TYPE_SECURE_GROUP);
        return new NodeIDIterable(result);
    }

    @Override
    public CloseableIterable<Authentication> getRemoteDomainNodeIDs() throws AccessDeniedException, Exception
    {
        logger.trace("{} getRemoteDomainNodeIDs", toString());
        ResultSet result = queryResultSet(source, logger, getNodeIDsQuery, NODE_TYPE_REMOTE_DOMAIN);
        return new NodeIDIterable(result);
    }

    /**
     * Stops the connection first, then removes each listener from a copy of the list so that
     * removeStateListener can take the listeners lock and change the list without disturbing the
     * iteration.
     */
    @Override
    public void destroy()
    {
        stop();

        List<StateListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<StateListener>(listeners);
        }
        for (StateListener c : copy) {
            removeStateListener(c);
        }
    }

    /**
     * Sends the current state to the new listener at once on its own thread, so it learns the
     * state without waiting for a change; delivery order against other listener threads is not
     * fixed.
     */
    public void addStateListener(StateListener listener)
    {
        synchronized (listeners) {
            listeners.add(listener);
        }

        Thread t = new Thread(new StateChangedRunnable(listener, this, state));
        t.start();
    }

    /**
     * Each removal notifies the listener through removed, with null as the second argument, on a
     * separate thread.
     */
    public void removeStateListener(StateListener listener)
    {
        synchronized (listeners) {
            listeners.remove(listener);
        }

        Thread t = new Thread(new RemovedRunnable(listener, this));
        t.start();
    }

    /**
     * Stores the timeout for later checkState probes, opens the connection, checks that the stored
     * domain matches, and then lets checkState move the state to started.
     */
    @Override
    public void start(int timeout) throws DomainManagementException
    {
        logger.debug("{} Starting...", toString());
        this.timeout = timeout;
        try {
            source.start(timeout);
            logger.debug("{} connection up. Checking domain.", toString());
            checkDomain();
            checkState(null);
        } catch (Exception e) {
            // On any failure, checkState receives the wrapped exception; it records it only if the
            // state was started before, and the same exception is then thrown to the caller.
            logger.debug(toString() + " failed to start: " + e, e);
            DomainManagementException exception = new DomainManagementException("Failed to connect to Cassandra.", e);
            checkState(exception);
            throw exception;
        }
    }

    /**
     * After closing the source, checkState sees an invalid connection and moves a started manager
     * to a stopped state with no exception; an already stopped manager stays unchanged.
     */
    public void stop()
    {
        logger.debug("{} Stopping...", toString());
        source.stop();
        logger.debug("{} connection stopped.", toString());
        checkState(null);
    }

    public State getManagerState()
    {
        return this.state;
    }

    private int getSourceIdentifier() throws Exception
    {
        return getId("source_identifier");
    }

    private int getStateIdentifier() throws Exception
    {
        return getId("state_identifier");
    }

    private int getRemoteDomainIdentifier() throws Exception
    {
        return getId("remote_domain_identifier");
    }

    /**
     * Draws ids from 0 up to Integer.MAX_VALUE minus one and counts rows already holding that
     * value in the named column; for example, if 42 is drawn and one row has it, the count of 1
     * forces another draw, and the first draw with count 0 is returned.
     */
    private int getId(String name) throws Exception
    {
        String sql = String.format("SELECT COUNT(*) FROM %s.node WHERE %s = ?", keyspace, name);
        long count = 0;
        int id = 0;

        // Draw random ids until one is not yet used in the given column.
        do {
            id = rng.nextInt(Integer.MAX_VALUE);
            // COUNT(*) comes back as a long, hence the cast and the long loop variable.
            count = (long) queryValue(source, logger, sql, id);
        } while (count > 0);

        return id;
    }

    /**
     * Synchronized so that concurrent failures cannot interleave the probe and the replacement of
     * state. It notifies only on a transition: up while not started gives a started state stamped
     * with the current time, down while started gives a stopped state carrying the failure, and
     * any other combination leaves state as it is.
     */
    private synchronized void checkState(Exception e)
    {

        logger.debug("{} Checking state. Exception: {}", toString(), e);

        boolean isUp = source.isValid(timeout);
        if (isUp) {
            // A valid connection alone is not enough; isConnected also checks the domain and
            // keyspace before the connection counts as up.
            isUp = CassandraAccess.isConnected(source, logger, domainID, keyspace);
        }

        logger.debug("{} Connection is up: {}", toString(), isUp);

        if (isUp && !state.isStarted()) {
            state = new State(domainID, true, System.currentTimeMillis(), null);
            notifyStateChanged();
        } else if (isUp == false && state.isStarted()) {

            DomainManagementException exception;
            // A DomainManagementException is kept as is, any other exception is wrapped, and a
            // plain stop (null) records no exception.
            if (e != null && e instanceof DomainManagementException) {
                exception = (DomainManagementException) e;
            } else if (e != null) {
                exception = new DomainManagementException(e);
            } else {
                exception = null;
            }
            state = new State(domainID, false, 0, exception);
            notifyStateChanged();
        }
    }

    /**
     * Starts one thread per listener while holding the listeners lock, each carrying the state
     * read when that thread's runnable is built.
     */
    private void notifyStateChanged()
    {
        logger.debug("{} state changed: {}", toString(), state);
        synchronized (listeners) {
            for (StateListener listener : listeners) {
                Thread t = new Thread(new StateChangedRunnable(listener, this, state));
                t.start();
            }
        }
    }

    /**
     * Fails with DomainManagementException when the domain stored in the metadata table differs
     * from the one passed to the constructor, which makes start(int) fail.
     */
    private void checkDomain() throws Exception
    {
        logger.debug("{} checking expected domain matches {}", toString(), domainID);
        Domain storageDomainId = queryDomainID();
        if (!storageDomainId.equals(domainID)) {
            throw new DomainManagementException("Storage domain does not match given domainID.");
        }
        logger.debug("{} storage and given domainID {} match.", toString(), domainID);
    }

    private NodeData queryNodeData(Authentication nodeID) throws Exception
    {
        // Returns whatever NodeDataEvaluator produces; the callers treat a null result as a
        // missing node.
        return (NodeData) queryResult(new NodeDataEvaluator(), getNodeQuery, nodeID.toStandardString());
    }

    private CredentialSet queryCredentials(Authentication nodeID) throws Exception
    {
        return (CredentialSet) queryResult(new CredentialEvaluator(), getCredentialsQuery, nodeID.toStandardString());
    }

    private Domain queryDomainID() throws Exception
    {
        String domainString = (String) queryValue(source, logger, getDomainQuery);
        return Domain.create(domainString);
    }

    /**
     * Reads the current epoch and writes it back plus one; a group inserted with epoch 1 holds 2
     * after its first bump.
     */
    private void bumpEpoch(Authentication groupNodeID) throws Exception
    {
        int epoch = (Integer) queryResult(new SingleValueNodeEvaluator(), getEpochQuery, groupNodeID.toStandardString());
        update(updateEpochQuery, epoch + 1, groupNodeID.toStandardString());
    }

    /**
     * Wraps every positional update so that a failure first lets checkState record a lost
     * connection, then rethrows the original exception unchanged.
     */
    private void update(String statement, Object... args) throws Exception
    {
        try {
            CassandraAccess.update(source, logger, statement, args);
        } catch (Exception e) {
            checkState(e);
            throw e;
        }
    }

    /**
     * Same failure handling as update, for statements whose values are formatted into the text.
     */
    private void updateFormat(String format, Object... args) throws Exception
    {
        try {
            CassandraAccess.updateFormat(source, logger, format, args);
        } catch (Exception e) {
            checkState(e);
            throw e;
        }
    }

    /**
     * Same failure handling for reads; the evaluator decides the shape of the returned object,
     * which callers cast to the type they expect.
     */
    private Object queryResult(ResultSetEvaluator evaluator, String statement, Object... args) throws Exception
    {
        try {
            return CassandraAccess.queryResult(source, logger, evaluator, statement, args);
        } catch (Exception e) {
            checkState(e);
            throw e;
        }
    }

    @Override
    public String toString()
    {
        // Used as the prefix of every log line, so messages from managers for different domains or
        // keyspaces can be told apart.
        return "CassandraDomainManager " + domainID + "|" + keyspace;
    }

    /**
     * Holds the state captured when the runnable is built, so the listener receives that state
     * even if checkState replaces the field before the thread runs.
     */
    private static class StateChangedRunnable implements Runnable
    {

        private final StateListener listener;
        private final DomainManager manager;
        private final State state;

        private StateChangedRunnable(StateListener listener, DomainManager manager, State state)
        {
            this.manager = manager;
            this.listener = listener;
            this.state = state;
        }

        @Override
        public void run()
        {
            listener.stateChanged(manager, state);
        }

    }

    /**
     * Tells a listener it was removed from this manager, passing null as the second argument.
     */
    private static class RemovedRunnable implements Runnable
    {

        private final StateListener listener;
        private final DomainManager manager;

        private RemovedRunnable(StateListener listener, DomainManager manager)
        {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void run()
        {
            listener.removed(manager, null);
        }

    }

}
