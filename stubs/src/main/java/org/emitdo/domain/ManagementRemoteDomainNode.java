/*
 * Stand-in for org.emitdo.domain.ManagementRemoteDomainNode (OpenDOF domain management), which no registry serves.
 * A remote domain node as a domain manager reads it: the local node used by default and per initiator.
 */
package org.emitdo.domain;

import java.util.Map;

import org.opendof.core.oal.DOFObjectID.Authentication;

/**
 * Keeps the values given to create and hands each back through its getter, with no checks and no
 * defaults in this stub; the map is stored and returned as passed.
 */
public final class ManagementRemoteDomainNode {

    private final Authentication nodeID;
    private final CredentialSet credentials;
    private final int remoteDomainIdentifier;
    private final Authentication defaultLocalNode;
    private final Map<Authentication, Authentication> initiatorLocalNodeMap;
    private final boolean enabled;

    private ManagementRemoteDomainNode(Authentication nodeID, CredentialSet credentials, int remoteDomainIdentifier,
            Authentication defaultLocalNode, Map<Authentication, Authentication> initiatorLocalNodeMap,
            boolean enabled) {
        this.nodeID = nodeID;
        this.credentials = credentials;
        this.remoteDomainIdentifier = remoteDomainIdentifier;
        this.defaultLocalNode = defaultLocalNode;
        this.initiatorLocalNodeMap = initiatorLocalNodeMap;
        this.enabled = enabled;
    }

    public static ManagementRemoteDomainNode create(Authentication nodeID, CredentialSet credentials,
            int remoteDomainIdentifier, Authentication defaultLocalNode,
            Map<Authentication, Authentication> initiatorLocalNodeMap, boolean isEnabled) {
        return new ManagementRemoteDomainNode(nodeID, credentials, remoteDomainIdentifier, defaultLocalNode,
                initiatorLocalNodeMap, isEnabled);
    }

    public Authentication getNodeID() {
        return nodeID;
    }

    public CredentialSet getCredentials() {
        return credentials;
    }

    public int getRemoteDomainIdentifier() {
        return remoteDomainIdentifier;
    }

    public Authentication getDefaultLocalNode() {
        return defaultLocalNode;
    }

    public Map<Authentication, Authentication> getInitiatorLocalNodeMap() {
        return initiatorLocalNodeMap;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
