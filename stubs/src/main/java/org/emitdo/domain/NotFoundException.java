/*
 * Stand-in for org.emitdo.domain.NotFoundException (OpenDOF domain management), which no registry serves.
 */
package org.emitdo.domain;

public class NotFoundException extends DomainManagementException {

    public NotFoundException(String message) {
        super(message);
    }
}
