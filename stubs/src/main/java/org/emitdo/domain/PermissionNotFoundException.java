/*
 * Stand-in for org.emitdo.domain.PermissionNotFoundException (OpenDOF domain management), which no registry serves.
 */
package org.emitdo.domain;

public class PermissionNotFoundException extends DomainManagementException {

    public PermissionNotFoundException(String message) {
        super(message);
    }
}
