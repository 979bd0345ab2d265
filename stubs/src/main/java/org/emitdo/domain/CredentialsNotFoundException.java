/*
 * Stand-in for org.emitdo.domain.CredentialsNotFoundException (OpenDOF domain management), which no registry serves.
 */
package org.emitdo.domain;

public class CredentialsNotFoundException extends DomainManagementException {

    public CredentialsNotFoundException(String message) {
        super(message);
    }
}
