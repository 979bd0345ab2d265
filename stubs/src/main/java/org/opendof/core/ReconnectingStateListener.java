/*
 * Stand-in for org.opendof.core.ReconnectingStateListener, which no served artifact holds.
 * A connection state listener that begins a reconnect when its connection turns disconnected.
 */
package org.opendof.core;

import org.opendof.core.oal.DOFConnection;
import org.opendof.core.oal.DOFException;

public class ReconnectingStateListener implements DOFConnection.StateListener {

    private static final int RECONNECT_TIMEOUT = 30000;

    public ReconnectingStateListener() {
    }

    @Override
    public void stateChanged(DOFConnection connection, DOFConnection.State state) {
        if (!state.isConnected()) {
            connection.beginReconnect(RECONNECT_TIMEOUT);
        }
    }

    @Override
    public void removed(DOFConnection connection, DOFException exception) {
    }
}
