/*
 * Stand-in for org.opendof.core.transport.inet.InetTransport (artifact dof-inet, which no registry here serves).
 * Only the members the project calls: createAddress(endPoint) and createAddress(endPoint, port).
 * The M2M platform behind such an address is not rebuilt here: opening a connection on it fails with an IOException.
 */
package org.opendof.core.transport.inet;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.opendof.core.oal.DOFAddress;
import org.opendof.core.oal.DOFConnection;
import org.opendof.core.oal.DOFServer;
import org.opendof.core.transport.Connection;
import org.opendof.core.transport.ConnectionCallback;
import org.opendof.core.transport.ConnectionConfig;
import org.opendof.core.transport.Server;
import org.opendof.core.transport.ServerCallback;
import org.opendof.core.transport.ServerConfig;
import org.opendof.core.transport.Transport;
import org.opendof.core.transport.TransportHandler;

public class InetTransport implements Transport {

    /** Parses "host:port"; an end point without a port is refused. */
    public static DOFAddress createAddress(String endPoint) {
        int colon = endPoint.lastIndexOf(':');
        if (colon <= 0) {
            throw new IllegalArgumentException("No port in end point: " + endPoint);
        }
        return createAddress(endPoint.substring(0, colon), Integer.parseInt(endPoint.substring(colon + 1)));
    }

    public static DOFAddress createAddress(String endPoint, int port) {
        return new InetAddress(InetSocketAddress.createUnresolved(endPoint, port));
    }

    @Override
    public Connection open(ConnectionConfig config, DOFAddress address, TransportHandler handler,
            DOFConnection.Type type, ConnectionCallback callback) throws Exception {
        throw new IOException("No M2M platform is reachable at " + address);
    }

    @Override
    public Server start(ServerConfig config, DOFAddress address, TransportHandler handler, DOFServer.Type type,
            Server server, ServerCallback callback) throws Exception {
        throw new IOException("Servers are not offered by this stand-in");
    }

    @Override
    public int getMaxSize(DOFConnection.Type type) {
        return 65535;
    }

    @Override
    public int getMinSize(DOFConnection.Type type) {
        return 0;
    }

    @Override
    public void destroy() {
    }

    @Override
    public DOFAddress.Type getAddressType(DOFAddress address) {
        return address.getAddressType();
    }

    /** A unicast host and port address served by this transport. */
    private static final class InetAddress extends DOFAddress {
        private static final long serialVersionUID = 1L;
        private final InetSocketAddress address;

        InetAddress(InetSocketAddress address) {
            this.address = address;
        }

        @Override
        public Object getAddress() {
            return address;
        }

        @Override
        public DOFAddress.Type getAddressType() {
            return DOFAddress.Type.UNICAST;
        }

        @Override
        public Class<? extends Transport> getTransport() {
            return InetTransport.class;
        }

        @Override
        public String toString() {
            return address.getHostString() + ":" + address.getPort();
        }
    }
}
