/*
 * Stand-in for org.emitdo.domain.DomainManager (OpenDOF domain management), which no registry serves.
 * Reads and changes the nodes, credentials, permissions and groups kept in a domain's storage.
 */
package org.emitdo.domain;

import org.opendof.core.oal.DOFAuthenticator.SecureGroupNode.GroupConfig;
import org.opendof.core.oal.DOFCredentials;
import org.opendof.core.oal.DOFObjectID.Authentication;
import org.opendof.core.oal.DOFObjectID.Domain;
import org.opendof.core.oal.security.DOFPermission;

public interface DomainManager {

    Domain getStorageDomainID() throws Exception;

    void addAuthenticationNode(Authentication nodeID) throws Exception;

    void removeAuthenticationNode(Authentication nodeID) throws Exception;

    void addSecureGroupNode(Authentication nodeID) throws Exception;

    void removeSecureGroupNode(Authentication nodeID) throws Exception;

    void addRemoteDomainNode(Authentication nodeID) throws Exception;

    void removeRemoteDomainNode(Authentication nodeID) throws Exception;

    void setCredentials(Authentication nodeID, DOFCredentials credentials) throws Exception;

    void setCredentials(Authentication nodeID, short credentialType, byte[] privateStorage) throws Exception;

    void removeCredentials(Authentication nodeID, short credentialType) throws Exception;

    void grantPermission(Authentication nodeID, DOFPermission permission, int pgid) throws Exception;

    void revokePermission(Authentication nodeID, DOFPermission permission, int pgid) throws Exception;

    void setGroupConfig(Authentication nodeID, GroupConfig groupConfig) throws Exception;

    void addToSecureGroup(Authentication nodeID, Authentication groupNodeID) throws Exception;

    void removeFromSecureGroup(Authentication nodeID, Authentication groupNodeID) throws Exception;

    void setRemoteDomainLocalNode(Authentication domainNodeID, Authentication initiator, Authentication localNodeID)
            throws Exception;

    void removeRemoteDomainLocalNode(Authentication domainNodeID, Authentication initiator) throws Exception;

    boolean exists(Authentication nodeID) throws Exception;

    NodeType getNodeType(Authentication nodeID) throws Exception;

    void setEnabled(Authentication nodeID, boolean isEnabled) throws Exception;

    ManagementAuthenticationNode getAuthenticationNode(Authentication nodeID) throws Exception;

    ManagementSecureGroupNode getSecureGroupNode(Authentication nodeID) throws Exception;

    ManagementRemoteDomainNode getRemoteDomainNode(Authentication nodeID) throws Exception;

    CloseableIterable<Authentication> getAuthenticationNodeIDs() throws Exception;

    CloseableIterable<Authentication> getSecureGroupNodeIDs() throws Exception;

    CloseableIterable<Authentication> getRemoteDomainNodeIDs() throws Exception;

    void start(int timeout) throws DomainManagementException;

    void destroy();

    /** Whether a manager is started; the domain, start time and cause are given but not read. */
    class State {

        private final boolean started;

        public State(Domain domainID, boolean started, long startTime, DomainManagementException cause) {
            this.started = started;
        }

        public boolean isStarted() {
            return started;
        }
    }

    interface StateListener {

        void stateChanged(DomainManager manager, State state);

        void removed(DomainManager manager, DomainManagementException cause);
    }
}
