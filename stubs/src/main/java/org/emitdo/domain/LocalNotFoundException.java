/*
 * Stand-in for org.emitdo.domain.LocalNotFoundException (OpenDOF domain management), which no registry serves.
 */
package org.emitdo.domain;

public class LocalNotFoundException extends DomainManagementException {

    public LocalNotFoundException(String message) {
        super(message);
    }
}
