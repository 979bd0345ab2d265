/*
 * Stand-in for org.emitdo.domain.PGIDNotFoundException (OpenDOF domain management), which no registry serves.
 */
package org.emitdo.domain;

public class PGIDNotFoundException extends DomainManagementException {

    public PGIDNotFoundException(String message) {
        super(message);
    }
}
