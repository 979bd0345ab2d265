/*
 * Stand-in for org.emitdo.domain.NotMemberException (OpenDOF domain management), which no registry serves.
 */
package org.emitdo.domain;

public class NotMemberException extends DomainManagementException {

    public NotMemberException(String message) {
        super(message);
    }
}
