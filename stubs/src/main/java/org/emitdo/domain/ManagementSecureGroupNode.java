/*
 * Stand-in for org.emitdo.domain.ManagementSecureGroupNode (OpenDOF domain management), which no registry serves.
 * A secure group node as a domain manager reads it.
 */
package org.emitdo.domain;

import java.util.Map;

import org.opendof.core.oal.DOFAuthenticator.SecureGroupNode.GroupConfig;
import org.opendof.core.oal.DOFObjectID.Authentication;
import org.opendof.core.oal.security.DOFPermissionSet;

/**
 * Keeps the values given to create and hands each back through its getter, with no checks and no
 * defaults in this stub; the permissions map is stored and returned as passed.
 */
public final class ManagementSecureGroupNode {

    private final Authentication nodeID;
    private final int sourceIdentifier;
    private final int stateID;
    private final short epoch;
    private final CredentialSet credentials;
    private final Map<Integer, DOFPermissionSet> permissions;
    private final boolean enabled;
    private final GroupConfig groupConfig;

    private ManagementSecureGroupNode(Authentication nodeID, int sourceIdentifier, int stateID, short epoch,
            CredentialSet credentials, Map<Integer, DOFPermissionSet> permissions, boolean enabled,
            GroupConfig groupConfig) {
        this.nodeID = nodeID;
        this.sourceIdentifier = sourceIdentifier;
        this.stateID = stateID;
        this.epoch = epoch;
        this.credentials = credentials;
        this.permissions = permissions;
        this.enabled = enabled;
        this.groupConfig = groupConfig;
    }

    public static ManagementSecureGroupNode create(Authentication nodeID, int sourceIdentifier, int stateIdentifier,
            short epoch, CredentialSet credentials, Map<Integer, DOFPermissionSet> permissions, boolean isEnabled,
            GroupConfig groupConfig) {
        return new ManagementSecureGroupNode(nodeID, sourceIdentifier, stateIdentifier, epoch, credentials,
                permissions, isEnabled, groupConfig);
    }

    public Authentication getNodeID() {
        return nodeID;
    }

    public int getSourceIdentifier() {
        return sourceIdentifier;
    }

    public int getStateID() {
        return stateID;
    }

    public short getEpoch() {
        return epoch;
    }

    public CredentialSet getCredentials() {
        return credentials;
    }

    public Map<Integer, DOFPermissionSet> getPermissions() {
        return permissions;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public GroupConfig getGroupConfig() {
        return groupConfig;
    }
}
