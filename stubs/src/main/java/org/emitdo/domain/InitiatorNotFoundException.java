/*
 * Stand-in for org.emitdo.domain.InitiatorNotFoundException (OpenDOF domain management), which no registry serves.
 */
package org.emitdo.domain;

public class InitiatorNotFoundException extends DomainManagementException {

    public InitiatorNotFoundException(String message) {
        super(message);
    }
}
