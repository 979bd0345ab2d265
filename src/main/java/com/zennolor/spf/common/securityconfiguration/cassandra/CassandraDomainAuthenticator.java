package com.zennolor.spf.common.securityconfiguration.cassandra;

import java.util.ArrayList;
import java.util.List;

import org.emitdo.domain.CredentialSet;
import org.emitdo.domain.DomainAuthenticator;
import org.emitdo.domain.DomainManagementException;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.CassandraAccess;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.ConnectionSource;
import com.zennolor.spf.common.securityconfiguration.cassandra.internal.SingleConnectionSource;
import org.opendof.core.oal.DOFAuthenticator;
import org.opendof.core.oal.DOFCredentials;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.security.DOFPermissionSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A DomainAuthenticator implementation that fetches resolvers from a Cassandra
 * store.
 */
public class CassandraDomainAuthenticator implements DomainAuthenticator {

	/**
	 * Default minimum number of connections to maintain
	 */
	public static final int DEFAULT_MIN_POOL_SIZE = 5;
	/**
	 * Default maximum number of connections allowed
	 */
	public static final int DEFAULT_MAX_POOL_SIZE = 10;

	/**
	 * Fields below are final and set once in the constructor; only state and timeout change
	 * afterwards, and both are volatile so listener and query threads see the latest values.
	 */
	private final Logger logger;
	private final DOFObjectID.Domain domainID;
	/**
	 * Guarded by synchronizing on the list itself; every read and write below does so.
	 */
	private final List<DomainAuthenticator.StateListener> listeners = new ArrayList<DomainAuthenticator.StateListener>();
	private final String keyspace;
	private final ConnectionSource source;
	private volatile DomainAuthenticator.State state = null;
	/**
	 * Overwritten by start(timeout) and then used by checkState when it tests the connection.
	 */
	private volatile int timeout = 10000; // default 10s
	// query statement strings
	private final String getDomainQuery;
	/**
	 * The keyspace is formatted into the text once here; node_id is bound as a parameter on each
	 * call.
	 */
	private final String getNodeQuery;
	private final String getCredentialsQuery;

	/**
	 * Create a new DomainAuthenticator for the given keyspace and domain.
	 * 
	 * @param domainID
	 *            an unqualified Domain ID representing the storage Domain.
	 * @param keyspace
	 *            the keyspace within Cassandra to use to store the data.
	 * @param host
	 *            the host name to connect to
	 * @param port
	 *            the port to connect to
	 * @param user
	 *            the user name for authenticating to the Cassandra cluster
	 * @param password
	 *            the password for authenticating to the Cassandra cluster
	 * @param minPoolSize
	 *            the minimum number of connections to maintain in the pool
	 * @param maxPoolSize
	 *            the maximum number of connections allowed in the pool
	 */
	public CassandraDomainAuthenticator(DOFObjectID.Domain domainID, String host, int port, String user,
			String password, String keyspace, int minPoolSize, int maxPoolSize) {
		// Delegates with SSL off and no truststore.
		this(domainID, host, port, user, password, keyspace, false, null, null, minPoolSize, maxPoolSize);
	}

	/**
	 * Creates a new DomainAuthenticator for the given keyspace and domain with
	 * the given pool settings.
	 * 
	 * @param domainID
	 *            an unqualified Domain ID representing the storage Domain.
	 * @param keyspace
	 *            the keyspace within Cassandra to use to store the data.
	 * @param host
	 *            the host name to connect to
	 * @param port
	 *            the port to connect to
	 * @param user
	 *            the user name for authenticating to the Cassandra cluster
	 * @param password
	 *            the password for authenticating to the Cassandra cluster
	 * @param isSSL
	 *            if true, the connection uses SSL.
	 * @param truststore
	 *            the truststore used to validate the cluster.
	 * @param truststorePassword
	 *            the password for loading the truststore.
	 * @param minPoolSize
	 *            the minimum number of connections to maintain in the pool
	 * @param maxPoolSize
	 *            the maximum number of connections allowed in the pool
	 */
	public CassandraDomainAuthenticator(DOFObjectID.Domain domainID, String host, int port, String user,
			String password, String keyspace, boolean isSSL, String truststore,
			String truststorePassword, int minPoolSize, int maxPoolSize) {
		// A broadcast domain is rejected because the stored domain ID must match one specific
		// domain in checkDomain.
		if (domainID == null || domainID.isBroadcast()) {
			throw new IllegalArgumentException("domainID == null || domainID.isBroadcast()");
		} else if (host == null) {
			throw new IllegalArgumentException("host == null");
		} else if (port < 0) {
			// Only negative ports are rejected here; zero and values above 65535 pass this check.
			throw new IllegalArgumentException("port < 0");
		} else if (user == null) {
			throw new IllegalArgumentException("user == null");
		} else if (password == null) {
			throw new IllegalArgumentException("password == null");
		} else if (keyspace == null) {
			throw new IllegalArgumentException("keyspace == null");
		}
		this.domainID = domainID;
		this.logger = LoggerFactory.getLogger(CassandraDomainAuthenticator.class);
		// set the connection source
		this.source = new SingleConnectionSource(CassandraAccess.getURL(host, port, keyspace), user, password,
				isSSL, truststore, truststorePassword);
		// The initial state is not started, so the first successful checkState fires a started
		// notification.
		this.state = new DomainAuthenticator.State(domainID, false, 0L, null);
		this.keyspace = keyspace;
		// create the select queries
		this.getDomainQuery = String.format("SELECT domain_id FROM %s.metadata", keyspace);
		this.getNodeQuery = String.format("SELECT * FROM %s.node WHERE node_id = ?", keyspace);
		this.getCredentialsQuery = String.format("SELECT * FROM %s.credential WHERE node_id = ?", keyspace);
	}

	/**
	 * @return the storage domain ID of this authenticator.
	 */
	@Override
	public DOFObjectID.Domain getStorageDomainID() throws Exception {
		return domainID;
	}

	/**
	 * @param credential
	 *            a stub credential where the identity is used to lookup the
	 *            credential for the given type. When this call returns, the
	 *            resulting credential will be set with a private key.
	 * @throws Exception
	 *             if the credential could not be determined or other error
	 *             occurs
	 */
	@Override
	public void resolve(DOFAuthenticator.CredentialStorage credential) throws Exception {
		if (credential.getIdentity() == null) {
			// An identity is required because it is the lookup key for the credential query.
			throw new Exception("Failed to resulve credential. Identity == null");
		}
		logger.trace("{} resolve: {}", this.toString(), credential.getIdentity());
		// query for the result
		CredentialSet creds = (CredentialSet) queryResult(new CassandraAccess.CredentialEvaluator(), getCredentialsQuery,
				credential.getIdentity().toStandardString());
		// Both a missing credential row and a row lacking the requested type raise an error,
		// unlike getNode, which returns a node without a key.
		if (creds == null || !creds.getCredentialTypes().contains(credential.getType())) {
			throw new Exception("Failed to resulve credential. No credential of type " + credential.getType()
					+ " is known.");
		}
		// The stored key is bound to this authenticator's domain, not to any domain on the passed
		// credential.
		credential.setPrivateStorage(this.domainID, credential.getIdentity(),
				creds.getPrivateStorage(credential.getType()));
	}

	/**
	 * @param nodeID
	 *            the ID of the node to retrieve
	 * @param credentialType
	 *            the type of private key to retrieve or 0 to not retrieve a key
	 * @param securityType
	 *            the security type
	 * @param securityMode
	 *            the security mode
	 * @return the AuthenticationNode for this node if it is a local node,
	 *         otherwise null
	 * @throws Exception
	 *             if an error occurs trying to retrieve or parse the node
	 *             configuration
	 */
	@Override
	public DOFAuthenticator.AuthenticationNode getNode(DOFObjectID.Authentication nodeID, short credentialType,
			DOFAuthenticator.SecurityType securityType, byte[] securityMode, DOFPermissionSet permissions)
			throws Exception {
		logger.trace("{} getNode: {} - {}", this.toString(), nodeID, credentialType);
		// query the node data
		CassandraAccess.NodeDataEvaluator.NodeData data = getNodeData(nodeID);
		// Unknown nodes and rows of another node type both give null, so callers cannot tell them
		// apart.
		if (data == null) {
			return null;
		} else if (data.nodeType != CassandraAccess.NODE_TYPE_AUTHENTICATION) {
			return null;
		}
		// now set the actual private storage
		byte[] privateStorage;
		// Zero means no key is wanted, which skips the credential query.
		if (credentialType == 0) {
			// no credential type requested
			privateStorage = null;
		} else {
			CredentialSet creds = getCredentials(nodeID);
			// ensure the credential exists
			if (creds == null || !creds.getCredentialTypes().contains(credentialType)) {
				// A missing key still returns the node, just with null private storage.
				privateStorage = null;
			} else {
				privateStorage = creds.getPrivateStorage(credentialType);
			}
		}
		// Any nonzero enabled value counts as enabled.
		return DOFAuthenticator.AuthenticationNode.create(data.nodeID, data.sourceIdentifier, privateStorage,
				data.permissions, data.groups, data.enabled != 0);
	}

	/**
	 * @param nodeID
	 *            the ID of the node that will be returned
	 * @return the SecureGroupNode for the specified nodeID if it exists,
	 *         otherwise null
	 * @throws Exception
	 *             if an error occurs trying to retrieve or parse the node
	 *             configuration
	 */
	@Override
	public DOFAuthenticator.SecureGroupNode getGroupNode(DOFObjectID.Authentication nodeID) throws Exception {
		// This pattern has two placeholders but only nodeID is passed.
		logger.trace("{} getGroupNode: {} - {}", this.toString(), nodeID);
		// query the node data
		CassandraAccess.NodeDataEvaluator.NodeData data = getNodeData(nodeID);
		if (data == null) {
			return null;
		} else if (data.nodeType != CassandraAccess.NODE_TYPE_SECURE_GROUP) {
			return null;
		}
		// now set the actual private storage
		byte[] privateStorage;
		CredentialSet creds = getCredentials(nodeID);
		// ensure the credential exists
		if (creds == null || !creds.getCredentialTypes().contains(DOFCredentials.KEY)) {
			privateStorage = null;
		} else {
			privateStorage = creds.getPrivateStorage(DOFCredentials.KEY);
		}
		DOFAuthenticator.SecureGroupNode.GroupConfig config = DOFAuthenticator.SecureGroupNode.GroupConfig.create(
				data.tMin, data.tMax, data.heartbeat, data.mode);
		return DOFAuthenticator.SecureGroupNode.create(data.nodeID, data.sourceIdentifier, data.stateIdentifier,
				data.epoch, privateStorage, data.permissions, data.enabled != 0, config);
	}

	/**
	 * @param domainID
	 *            the ID of the node that will be returned
	 * @param initiatorID
	 *            the possible local node that is initiating communication to
	 *            the domain.
	 * @return the RemoteDomainNode for the specified domainID if it exists,
	 *         otherwise null
	 * @throws Exception
	 *             if an error occurs trying to retrieve or parse the node
	 *             configuration
	 */
	@Override
	public DOFAuthenticator.RemoteDomainNode getDomainNode(DOFObjectID.Authentication domainID,
			DOFObjectID.Authentication initiatorID) throws Exception {
		logger.trace("{} getDomainNode: {} - {}", this.toString(), domainID, initiatorID);
		// query the node data
		CassandraAccess.NodeDataEvaluator.NodeData data = getNodeData(domainID);
		if (data == null) {
			return null;
		} else if (data.nodeType != CassandraAccess.NODE_TYPE_REMOTE_DOMAIN) {
			return null;
		}
		// now set the actual private storage
		byte[] privateStorage;
		CredentialSet creds = getCredentials(domainID);
		// ensure the credential exists
		if (creds == null || !creds.getCredentialTypes().contains(DOFCredentials.KEY)) {
			privateStorage = null;
		} else {
			privateStorage = creds.getPrivateStorage(DOFCredentials.KEY);
		}
		// get the local node for the initiator
		DOFObjectID.Authentication localNodeID;
		// A null initiator gives no local node; an initiator without its own mapping falls back to
		// the default local node, which itself may be null.
		if (initiatorID == null) {
			localNodeID = null;
		} else if (data.localNodes.containsKey(initiatorID)) {
			localNodeID = data.localNodes.get(initiatorID);
		} else {
			localNodeID = data.defaultLocalNode;
		}
		return DOFAuthenticator.RemoteDomainNode.create(data.nodeID, privateStorage, data.remoteDomainIdentifier,
				localNodeID, data.enabled != 0);
	}

	/**
	 * @return true if the underlying storage is available, otherwise false.
	 * @throws Exception
	 *             if the availability status could not be accurately determined
	 */
	@Override
	public boolean isStorageAvailable() throws Exception {
		// return cached state
		return this.state.isStarted();
	}

	/**
	 * Stops this authenticator and removes all listeners.
	 */
	@Override
	public void destroy() {
		// Stopping first notifies listeners of the stopped state before they are removed.
		this.stop();
		List<DomainAuthenticator.StateListener> copy;
		synchronized (this.listeners) {
			// A copy is iterated because removeStateListener changes the list and takes its lock.
			copy = new ArrayList<DomainAuthenticator.StateListener>(this.listeners);
		}
		for (DomainAuthenticator.StateListener c : copy) {
			// Each removal starts its own thread calling removed(), so the order of those calls is
			// not guaranteed.
			this.removeStateListener(c);
		}
	}

	/**
	 * Add a new listener to this authenticator. Calls to stateChanged will be
	 * called in its own thread
	 */
	@Override
	public void addStateListener(DomainAuthenticator.StateListener listener) {
		synchronized (listeners) {
			this.listeners.add(listener);
		}
		// A new listener is sent the current state at once, on a separate thread, so it never
		// waits for the next change.
		Thread t = new Thread(new StateChangedRunnable(listener, this, state));
		t.start();
	}

	/**
	 * Remove the listener from this authenticator. Calls to removed() will be
	 * called in its own thread.
	 */
	@Override
	public void removeStateListener(DomainAuthenticator.StateListener listener) {
		synchronized (listeners) {
			this.listeners.remove(listener);
		}
		Thread t = new Thread(new RemovedRunnable(listener, this));
		// The callback runs after the listener is already out of the list, so it will get no
		// further stateChanged calls.
		t.start();
	}

	/**
	 * Start the connection to cassandra, verify the storage domain and then
	 * run checkState().
	 * 
	 * @throws DomainManagementException
	 *             if the storage could not be started.
	 */
	@Override
	public void start(int timeout) throws DomainManagementException {
		logger.debug("{} Starting...", this.toString());
		// The timeout is stored before connecting so that checkState uses the same value.
		this.timeout = timeout;
		try {
			this.source.start(timeout);
			logger.debug("{} connection up. Checking domain.", this.toString());
			// Checking the domain before the state means a keyspace with the wrong domain never
			// reports started.
			this.checkDomain();
			this.checkState(null);
		} catch (Exception e) {
			logger.warn(toString() + " failed to start: " + e, e);
			DomainManagementException exception = new DomainManagementException("Failed to connect to Cassandra.", e);
			// Records the failure in the state (only if it was started) and then still throws to
			// the caller.
			this.checkState(exception);
			throw exception;
		}
	}

	/**
	 * Stop the connection source and update the state.
	 */
	@Override
	public void stop() {
		logger.debug("{} Stopping...", this.toString());
		this.source.stop();
		logger.debug("{} connection stopped.", this.toString());
		// After stop the source is expected to be invalid, so a started state changes to stopped
		// and listeners are told.
		this.checkState(null);
	}

	/**
	 * @return a State representing the current operating state of this
	 *         authenticator.
	 */
	@Override
	public DomainAuthenticator.State getAuthenticatorState() {
		return this.state;
	}

	/**
	 * Check the state of this storage. If it is different from the current
	 * state, {@link #notifyStateChanged()} will be called and the state will be
	 * updated.
	 * 
	 * @param e
	 *            the exception that occured. May be null.
	 */
	private synchronized void checkState(Exception e) {
		logger.debug("{} Checking state. Exception: {}", this.toString(), e);
		// check database connection
		boolean isUp = this.source.isValid(timeout);
		if (isUp) {
			isUp = CassandraAccess.isConnected(source, logger, domainID, keyspace);
		}
		logger.debug("{} Connection is up: {}", this.toString(), isUp);
		// check change in state
		if (isUp && !this.state.isStarted()) {
			// started successfully
			this.state = new DomainAuthenticator.State(domainID, true, System.currentTimeMillis(), null);
			this.notifyStateChanged();
		} else if (!isUp && this.state.isStarted()) {
			// stopped working
			DomainManagementException exception;
			// An existing DomainManagementException is kept as is; other exceptions are wrapped;
			// null leaves no cause in the state.
			if (e != null && e instanceof DomainManagementException) {
				exception = (DomainManagementException) e;
			} else if (e != null) {
				exception = new DomainManagementException(e);
			} else {
				exception = null;
			}
			this.state = new DomainAuthenticator.State(domainID, false, 0L, exception);
			this.notifyStateChanged();
		}
	}

	/**
	 * Notify this authenticator's listeners that the state has changed. The
	 * listeners will be called in its own thread
	 */
	private void notifyStateChanged() {
		logger.debug("{} state changed: {}", this.toString(), this.state);
		// Runs under the lock so the listener set cannot change during iteration; each callback
		// gets its own thread, so a slow listener does not block this thread.
		synchronized (listeners) {
			for (DomainAuthenticator.StateListener listener : listeners) {
				// The state object is captured now, so each listener receives the state as it was
				// at the moment of the change.
				Thread t = new Thread(new StateChangedRunnable(listener, this, state));
				t.start();
			}
		}
	}

	/**
	 * Check that the given storage matches the provided domain.
	 * 
	 * @throws Exception
	 *             if an error occurs checking the domain
	 */
	private void checkDomain() throws Exception {
		logger.debug("{} checking expected domain matches {}", this.toString(), domainID);
		DOFObjectID.Domain storageDomainId = this.queryDomainID();
		// A null domain value from the query makes this line fail with an exception rather than a
		// mismatch; either way start fails.
		if (!storageDomainId.equals(this.domainID)) {
			throw new DomainManagementException("Storage domain does not match given domainID.");
		} else {
			logger.debug("{} storage and given domain ID {} match.", this.toString(), domainID);
		}
	}

	@Override
	public String toString() {
		return "CassandraDomainAuthenticator " + domainID + "|" + keyspace;
	}

	/**
	 * @param nodeID
	 *            the ID of the node to fetch
	 * @return the NodeData for this node, or null if not found.
	 * @throws Exception
	 *             if an error occurs lookup the data
	 */
	private CassandraAccess.NodeDataEvaluator.NodeData getNodeData(DOFObjectID.Authentication nodeID) throws Exception {
		// A null ID short-circuits without querying, which the lookups above depend on for a null
		// domainID or nodeID.
		if (nodeID == null) {
			return null;
		}
		Object result = queryResult(new CassandraAccess.NodeDataEvaluator(), getNodeQuery, nodeID.toStandardString());
		// Any result that is not NodeData is treated as not found, rather than as an error.
		if (result != null && result instanceof CassandraAccess.NodeDataEvaluator.NodeData) {
			return (CassandraAccess.NodeDataEvaluator.NodeData) result;
		} else {
			return null;
		}
	}

	/**
	 * @param nodeID
	 *            the ID of the node credentials to fetch
	 * @return the credentials, or null if none are registered
	 * @throws Exception
	 *             if an error occurs lookup the credentials
	 */
	private CredentialSet getCredentials(DOFObjectID.Authentication nodeID) throws Exception {
		if (nodeID == null) {
			return null;
		}
		Object result = queryResult(new CassandraAccess.CredentialEvaluator(), getCredentialsQuery,
				nodeID.toStandardString());
		if (result != null && result instanceof CredentialSet) {
			return (CredentialSet) result;
		} else {
			return null;
		}
	}

	/**
	 * Queries for the storageDomainID.
	 * 
	 * @return the resolved Domain ID stored in this instance
	 * @throws Exception
	 *             if an error occurs
	 */
	private DOFObjectID.Domain queryDomainID() throws Exception {
		String domainString = (String) CassandraAccess.queryValue(source, logger, getDomainQuery);
		return DOFObjectID.Domain.create(domainString);
	}

	/**
	 * Querys for the result using the evaluator, statement and arguments.
	 * 
	 * @param evaluator
	 *            the evaluator to process the query result
	 * @param statement
	 *            the query statement to execute. The statement may contain
	 *            question mark ({@code ?}) place-holders for the number of
	 *            arguments given.
	 * @param args
	 *            the arguments for the query statement variables.
	 * @return the result of the query
	 * @throws Exception
	 *             if an exception occurs
	 */
	private Object queryResult(CassandraAccess.ResultSetEvaluator evaluator, String statement, Object... args)
			throws Exception {
		try {
			return CassandraAccess.queryResult(source, logger, evaluator, statement, args);
		} catch (Exception e) {
			// Every query failure re-checks the connection first, so a lost connection changes the
			// state and notifies listeners before the error is thrown on.
			checkState(e);
			throw e;
		}
	}

	/**
	 * Notify the listener that the state has CHANGED.
	 */
	private static class StateChangedRunnable implements Runnable {
		private final DomainAuthenticator.StateListener listener;
		private final DomainAuthenticator authenticator;
		private final DomainAuthenticator.State state;

		private StateChangedRunnable(DomainAuthenticator.StateListener listener, DomainAuthenticator authenticator,
				DomainAuthenticator.State state) {
			this.authenticator = authenticator;
			this.listener = listener;
			this.state = state;
		}

		@Override
		public void run() {
			this.listener.stateChanged(this.authenticator, this.state);
		}
	}

	/**
	 * Notify the listener that it has been REMOVED.
	 */
	private static class RemovedRunnable implements Runnable {
		private final DomainAuthenticator.StateListener listener;
		private final DomainAuthenticator authenticator;

		private RemovedRunnable(DomainAuthenticator.StateListener listener, DomainAuthenticator authenticator) {
			this.authenticator = authenticator;
			this.listener = listener;
		}

		@Override
		public void run() {
			this.listener.removed(this.authenticator, null);
		}
	}

}
