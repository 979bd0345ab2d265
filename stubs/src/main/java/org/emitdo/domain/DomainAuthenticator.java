/*
 * Stand-in for org.emitdo.domain.DomainAuthenticator (OpenDOF domain management), which no registry serves.
 * The storage a DOFAuthenticator reads a domain's nodes from, with its start/stop life cycle.
 */
package org.emitdo.domain;

import org.opendof.core.oal.DOFAuthenticator;
import org.opendof.core.oal.DOFObjectID.Domain;

public interface DomainAuthenticator extends DOFAuthenticator.Storage {

    void start(int timeout) throws DomainManagementException;

    void stop();

    void destroy();

    void addStateListener(StateListener listener);

    void removeStateListener(StateListener listener);

    State getAuthenticatorState();

    /** Whether an authenticator is started; the domain, start time and cause are given but not read. */
    class State {

        private final boolean started;

        public State(Domain domainID, boolean started, long startTime, DomainManagementException cause) {
            this.started = started;
        }

        public boolean isStarted() {
            return started;
        }
    }

    interface StateListener {

        void stateChanged(DomainAuthenticator authenticator, State state);

        void removed(DomainAuthenticator authenticator, DomainManagementException cause);
    }
}
