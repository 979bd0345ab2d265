/*
 * Stand-in for org.emitdo.domain.ManagementAuthenticationNode (OpenDOF domain management), which no registry serves.
 * An authentication node as a domain manager reads it.
 */
package org.emitdo.domain;

import java.util.Collection;
import java.util.Map;

import org.opendof.core.oal.DOFObjectID.Authentication;
import org.opendof.core.oal.security.DOFPermissionSet;

public final class ManagementAuthenticationNode {

    private final Authentication nodeID;
    private final int sourceIdentifier;
    private final CredentialSet credentials;
    private final Map<Integer, DOFPermissionSet> permissions;
    private final Collection<Authentication> groups;
    private final boolean enabled;

    private ManagementAuthenticationNode(Authentication nodeID, int sourceIdentifier, CredentialSet credentials,
            Map<Integer, DOFPermissionSet> permissions, Collection<Authentication> groups, boolean enabled) {
        this.nodeID = nodeID;
        this.sourceIdentifier = sourceIdentifier;
        this.credentials = credentials;
        this.permissions = permissions;
        this.groups = groups;
        this.enabled = enabled;
    }

    public static ManagementAuthenticationNode create(Authentication nodeID, int sourceIdentifier,
            CredentialSet credentials, Map<Integer, DOFPermissionSet> permissions,
            Collection<Authentication> groups, boolean isEnabled) {
        return new ManagementAuthenticationNode(nodeID, sourceIdentifier, credentials, permissions, groups, isEnabled);
    }

    public Authentication getNodeID() {
        return nodeID;
    }

    public int getSourceIdentifier() {
        return sourceIdentifier;
    }

    public CredentialSet getCredentials() {
        return credentials;
    }

    public Map<Integer, DOFPermissionSet> getPermissions() {
        return permissions;
    }

    public Collection<Authentication> getGroups() {
        return groups;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
