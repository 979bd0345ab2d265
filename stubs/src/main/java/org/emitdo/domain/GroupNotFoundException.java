/*
 * Stand-in for org.emitdo.domain.GroupNotFoundException (OpenDOF domain management), which no registry serves.
 */
package org.emitdo.domain;

public class GroupNotFoundException extends DomainManagementException {

    public GroupNotFoundException(String message) {
        super(message);
    }
}
