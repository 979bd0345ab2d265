/*
 * Stand-in for org.emitdo.domain.DomainManagementException (OpenDOF domain management), which no registry serves.
 * The base of every failure a domain manager or authenticator reports.
 */
package org.emitdo.domain;

public class DomainManagementException extends Exception {

    public DomainManagementException(String message) {
        super(message);
    }

    public DomainManagementException(String message, Throwable cause) {
        super(message, cause);
    }

    public DomainManagementException(Throwable cause) {
        super(cause);
    }
}
