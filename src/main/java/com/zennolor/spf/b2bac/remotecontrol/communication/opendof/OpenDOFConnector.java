package com.zennolor.spf.b2bac.remotecontrol.communication.opendof;

import com.zennolor.spf.b2bac.remotecontrol.RemoteControlException;
import com.zennolor.spf.b2bac.remotecontrol.common.CountDownTimer;
import com.zennolor.spf.b2bac.remotecontrol.common.OpenDOFConfig;

import java.io.IOException;
import java.util.List;

import org.opendof.core.ReconnectingStateListener;
import org.opendof.core.oal.DOF;
import org.opendof.core.oal.DOFAddress;
import org.opendof.core.oal.DOFConnection;
import org.opendof.core.oal.DOFCredentials;
import org.opendof.core.oal.DOFException;
import org.opendof.core.oal.DOFInterestLevel;
import org.opendof.core.oal.DOFInterface;
import org.opendof.core.oal.DOFInterfaceID;
import org.opendof.core.oal.DOFObject;
import org.opendof.core.oal.DOFObjectID;
import org.opendof.core.oal.DOFOperation;
import org.opendof.core.oal.DOFResult;
import org.opendof.core.oal.DOFSystem;
import org.opendof.core.oal.DOFTimeoutException;
import org.opendof.core.oal.DOFValue;
import org.opendof.core.transport.inet.InetTransport;

/**
 * OpenDOF connection and operation class.
 */
public class OpenDOFConnector {
    /**
     * DOF, system and connection are static and shared by all connectors in the process, so only
     * the per-device object ID and interest are per instance.
     */
    private static DOF dof = null;
    private static DOFSystem dofSystem = null;
    private static DOFConnection dofConnection = null;
    private static Object lock = new Object();
    private DOFObjectID dofObjectID;
    private DOFOperation.Interest interest = null;
    private OpenDOFConfig openDOFConfig;

    /**
     * This creates the instance of <code>OpenDOFConnector</code>.
     * @throws RemoteControlException Wrong parameter.
     */
    public OpenDOFConnector() throws RemoteControlException {
        this.openDOFConfig = OpenDOFConfig.getInstance();
    }

    /**
     * This method opens connection.
     * @param physicalOID Physical OID from remote control API.
     * @param timeout Timeout in millisecond.
     * @throws RemoteControlException Connection error
     */
    public void open(final String physicalOID, final int timeout) throws RemoteControlException {
        if (physicalOID == null) {
            throw new NullPointerException("Argument 'physicalOID' cannot be null.");
        }

        if (timeout <= 0) {
            throw new IllegalArgumentException("Argument 'timeout' is greater than 0.");
        }

        // One timer spans all setup steps, so each step receives only the time left of the total
        // budget rather than the full timeout.
        CountDownTimer timer = new CountDownTimer(timeout);
        try {
            // Lazy creation is guarded by a shared lock so concurrent opens build the shared DOF
            // objects only once; the accessors below are read without the lock.
            synchronized (lock) {
                if (this.getDof() == null) {
                    this.createDof();
                }
                // The connection is created once and kept; the reconnecting listener added on
                // creation handles later drops instead of recreation here.
                if (this.getDofConnection() == null) {
                    this.createDofConnection(this.openDOFConfig.getM2MCredentials(), 
                            this.openDOFConfig.getM2MEndPoint(), timer.getLeftTime());
                }
                if (this.getDofSystem() == null) {
                    this.createDofSystem(this.openDOFConfig.getM2MCredentials(), 
                            timer.getLeftTime());
                }
            }
            // Object ID parsing and the interest are per instance, outside the lock.
            this.dofObjectID = DOFObjectID.create(physicalOID);

            // Watch interest on all interfaces of the device object lets later provider lookups
            // for it succeed.
            interest = this.getDofSystem().beginInterest(
                    this.getDofObjectID(), DOFInterfaceID.WILDCARD, DOFInterestLevel.WATCH);
        } catch (DOFException e) {
            if (e instanceof DOFTimeoutException) {
                throw new RemoteControlException(RemoteControlException.ErrorCode.REQUEST_TIMEOUT, e.getMessage());
            } else {
                throw new RemoteControlException(RemoteControlException.ErrorCode.CONNECTION_FAILED, e.getMessage());
            }
        } catch (RemoteControlException e) {
            // Timeouts from the timer keep their code; every other remote control error is
            // reported as a connection failure.
            if (e.getErrorCode() == RemoteControlException.ErrorCode.REQUEST_TIMEOUT) {
                throw e;
            } else {
                throw new RemoteControlException(RemoteControlException.ErrorCode.CONNECTION_FAILED, e.getMessage());
            }
        } catch (IOException e) {
            throw new RemoteControlException(RemoteControlException.ErrorCode.CONNECTION_FAILED, e.getMessage());
        }
    }

    /**
     * This method closes connection.
     */
    public void close() {
        // Only the interest is cancelled; the shared connection and system stay up for other
        // connectors.
        if (this.getInterest() != null) {
            this.getInterest().cancel();
        }
    }

    /**
     * Get property value.
     * 
     * @param interfaceMember Property instance
     * @param timeout Timeout in milliseconds
     * @throws DOFException Problem while get value
     * @throws RemoteControlException Remote control error.
     * @return DOF Value
     */
    public DOFResult<DOFValue> get(final DOFInterface.Property interfaceMember, final int timeout)
            throws DOFException, RemoteControlException {
        if (this.getDofSystem() == null) {
            throw new IllegalStateException("Not connected yet.");
        }
        if (interfaceMember == null) {
            throw new NullPointerException("Argument 'property' cannot be null.");
        }
        if (timeout <= 0) {
            throw new IllegalArgumentException("Argument 'timeout' is greater than 0.");
        }

        CountDownTimer timer = new CountDownTimer(timeout);
        // Waiting for the provider and the get share one timeout, so the whole call is bounded by
        // it.
        DOFObject dofObject = this.getDofSystem().waitProvider(this.getDofObjectID(),
                interfaceMember.getInterfaceID(), timer.getLeftTime());
        return dofObject.get(interfaceMember, timer.getLeftTime());
    }

    /**
     * Set property value.
     * 
     * @param interfaceMember Property instance
     * @param properyValue value
     * @param timeout Timeout in milliseconds
     * @throws DOFException Problem while set value
     * @throws RemoteControlException Remote control error.
     */
    public void set(final DOFInterface.Property interfaceMember, final DOFValue properyValue, final int timeout)
            throws DOFException, RemoteControlException {
        if (this.getDofSystem() == null) {
            throw new IllegalStateException("Not connected yet.");
        }
        if (interfaceMember == null) {
            throw new NullPointerException("Argument 'property' cannot be null.");
        }
        if (timeout <= 0) {
            throw new IllegalArgumentException("Argument 'timeout' is greater than 0.");
        }

        CountDownTimer timer = new CountDownTimer(timeout);
        // The provider wait and the set share one timer, so the call is bounded by the given
        // timeout.
        DOFObject dofObject = this.getDofSystem().waitProvider(
                this.getDofObjectID(), interfaceMember.getInterfaceID(), timer.getLeftTime());
        dofObject.set(interfaceMember, properyValue, timer.getLeftTime());
    }

    /**
     * method invocation
     * @param interfaceMember Method instance
     * @param paramValue DOF Value
     * @param timeout Timeout in milliseconds
     * @return DOF result
     * @throws DOFException Problem while invoke method
     * @throws RemoteControlException Remote control error.
     */
    public DOFResult<List<DOFValue>> invoke(final DOFInterface.Method interfaceMember, 
            final List<DOFValue> paramValue, final int timeout)
            throws DOFException, RemoteControlException {
        if (this.getDofSystem() == null) {
            throw new IllegalStateException("Not connected yet.");
        }
        if (interfaceMember == null) {
            throw new NullPointerException("Argument 'method' cannot be null.");
        }

        if (timeout <= 0) {
            throw new IllegalArgumentException("Argument 'timeout' is greater than 0.");
        }

        CountDownTimer timer = new CountDownTimer(timeout);
        // As in get, the provider wait and invocation share one timeout budget.
        DOFObject dofObject = this.getDofSystem()
                .waitProvider(this.getDofObjectID(), 
                        interfaceMember.getInterfaceID(), timer.getLeftTime());
        return dofObject.invoke(interfaceMember, paramValue, timer.getLeftTime());
    }

    /**
     * get Dof instance
     * @return DOF Instance
     */
    protected static DOF getDof() {
        return dof;
    }

    /**
     * create Dof instance
     */
    protected static void createDof() {
        // Default DOF configuration; callers must hold the lock so only one instance is created.
        DOF.Config dofConfig = new DOF.Config.Builder().build();
        dof = new DOF(dofConfig);
    }

    /**
     * get DOFConnection instance
     * @return DOF Connection Instance
     */
    protected static DOFConnection getDofConnection() {
        return dofConnection;
    }

    /**
     * create Dof Connection instance
     * @param credentialFileName credential file name.
     * @param endPoint server address and port. example: 203.0.113.10:3567
     * @param timeout Timeout in milliseconds
     * @throws RemoteControlException DOF Instance not found.
     * @throws IOException Credential file not found.
     * @throws DOFException Dof Connection can not be created.
     */
    protected static void createDofConnection(final String credentialFileName, 
            final String endPoint, final int timeout)
            throws IOException, RemoteControlException, DOFException {
        assert (credentialFileName != null);
        assert (endPoint != null);
        assert (timeout > 0);
        // Credentials are read from file each time a connection is created.
        DOFCredentials dofCredentials = 
                CredentialsFile.read(credentialFileName);
        DOFAddress dofAddress;
        try {
            // An endpoint without a port fails to parse, so it is retried with default port 3567.
            dofAddress = InetTransport.createAddress(endPoint);
        } catch (Exception e) {
            dofAddress = InetTransport.createAddress(endPoint, 3567);
        }

        DOFConnection.Config dofConnectionConfig =
            new DOFConnection.Config.BuilderSecureStream(dofAddress, dofCredentials).build();

        if (getDof() == null) {
            throw new IllegalStateException("DOF instance cannot be found.");
        }

        // The connection is stored in the static field only after connect succeeds, so a failed
        // connect leaves it null and the next open tries again.
        DOFConnection dofConnection = getDof().createConnection(dofConnectionConfig);

        if (dofConnection == null) {
            throw new RemoteControlException(RemoteControlException.ErrorCode.CONNECTION_FAILED,
                    "An error occurred while create a DOFConnection.");
        }

        try {
            dofConnection.connect(timeout);
        } catch (Exception e) {
            // A connection that failed to connect is destroyed, so a retry does not leak it.
            dofConnection.destroy();
            throw e;
        }
        dofConnection.addStateListener(new ReconnectingStateListener());
        OpenDOFConnector.dofConnection = dofConnection;
    }

    /**
     * get DOFSystem instance
     * @return DofSystem instance
     */
    protected static DOFSystem getDofSystem() {
        return dofSystem;
    }

    /**
     * Create a DOFSystem instance
     * @param credentialFileName Credential File Name
     * @param timeout Timeout in milliseconds
     * @throws DOFException Problem while creation
     * @throws IOException Credential file not found.
     */
    protected static void createDofSystem(final String credentialFileName, 
            final int timeout) throws IOException, DOFException {
        assert (credentialFileName != null);
        assert (timeout > 0);
        // The same credential file is read again for the system; the system is stored only if
        // creation succeeds within the timeout.
        DOFCredentials dofCredentials = CredentialsFile.read(credentialFileName);
        DOFSystem.Config dofSystemConfig = 
                new DOFSystem.Config.BuilderSecure(dofCredentials).build();

        if (getDof() == null) {
            throw new IllegalStateException("DOF instance cannot be found.");
        }

        dofSystem = getDof().createSystem(dofSystemConfig, timeout);
    }

    /**
     * return Object Id
     * @return DOF Object Id
     */
    protected DOFObjectID getDofObjectID() {
        return dofObjectID;
    }

    /**
     * returns Interest
     * @return DOF Interest
     */
    protected DOFOperation.Interest getInterest() {
        return interest;
    }
}
