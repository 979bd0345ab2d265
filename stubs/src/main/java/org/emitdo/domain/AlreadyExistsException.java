/*
 * Stand-in for org.emitdo.domain.AlreadyExistsException (OpenDOF domain management), which no registry serves.
 */
package org.emitdo.domain;

public class AlreadyExistsException extends DomainManagementException {

    public AlreadyExistsException(String message) {
        super(message);
    }
}
