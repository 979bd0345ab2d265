/*
 * Stand-in for org.emitdo.domain.AccessDeniedException (OpenDOF domain management), which no registry serves.
 */
package org.emitdo.domain;

public class AccessDeniedException extends DomainManagementException {

    public AccessDeniedException(String message) {
        super(message);
    }

    public AccessDeniedException(String message, Throwable cause) {
        super(message, cause);
    }
}
