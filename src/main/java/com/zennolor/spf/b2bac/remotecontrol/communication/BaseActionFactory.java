package com.zennolor.spf.b2bac.remotecontrol.communication;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.common.RemoteControlApiConfig;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.OpenDOFBaseAction;
import com.zennolor.spf.b2bac.remotecontrol.communication.opendof.stub.OpenDOFBaseActionStub;

/**
 * This class performs action factory.
 */
public final class BaseActionFactory {
    /**
     * This class cannot be instantiated.
     */
    private BaseActionFactory() {
    }

    /**
     * This method gets a BaseAction instance
     * @param actionType A action type.
     * @return A BaseAction instance for the action type.
     * @throws RemoteControlException Failure
     */
    public static BaseAction getInstance(final RemoteControlApiConfig.ActionType actionType)
            throws RemoteControlException {
        // A null type is reported as NullPointerException before the switch, which would otherwise
        // throw the same exception without this message.
        if (actionType == null) {
            throw new NullPointerException("Argument 'actionType' cannot be null.");
        }

        // Each call returns a fresh action, so callers own its open/close lifecycle; enum values
        // without a case here fail as invalid arguments.
        switch (actionType) {
        case OPENDOF_M2M:
            return new OpenDOFBaseAction();
        case OPENDOF_STUB:
            return new OpenDOFBaseActionStub();
        default:
            throw new IllegalArgumentException("Argument 'actionType' is incorrect.");
        }
    }
}
