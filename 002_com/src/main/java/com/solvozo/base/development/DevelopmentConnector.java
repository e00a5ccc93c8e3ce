/*
 * Runs a full client and server round trip inside one process: sendRequests encodes the client's
 * requests into a byte array, decodes them with the server coders, lets the container adapter's
 * session process them, then encodes the responses with the server coders and decodes them with
 * the client coders. Each leg passes through the configured carrier and data stream layers and
 * then waits for the simulated line. start must run before sendRequests, and after stop further
 * sends fail until it is started again.
 */
package com.solvozo.base.development;

import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.IClientCoderRegistryHolder;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.server.ISessionProvider;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Connects the client session of the development runner with its server session in the same process. The requests
 * of each side are written with that side's coders and read with the other side's coders, as on a real line; the
 * connection type sets the delay the line is simulated with.
 */
public class DevelopmentConnector implements IConnector, IClientCoderRegistryHolder {

    /**
     * Holds the server session; start and stop set and clear it, and sendRequests reads it on each
     * call.
     */
    private final DevelopmentContainerAdapter containerAdapter;
    private final IDataStreamProvider dataStreamProvider;
    private final ICarrierStreamProvider carrierStreamProvider;
    private final CoderRegistry clientCoderRegistry;
    private final CoderRegistry serverCoderRegistry;
    /**
     * May be null, which turns the simulated delay off.
     */
    private ConnectionType connectionType;
    /**
     * Byte counts of the last encoded requests and responses; the sent count is updated before the
     * server side runs, so after a failure it may belong to a newer round trip than the received
     * count.
     */
    private int lastRequestSentSize;
    private int lastRequestReceivedSize;

    public DevelopmentConnector(ISessionProvider sessionProvider, String dataStreamProviderClassName,
            String carrierStreamProviderClassName, String clientRegistryProviderClassName,
            String serverRegistryProviderClassName, ConnectionType connectionType) {
        this.containerAdapter = new DevelopmentContainerAdapter(sessionProvider);
        this.dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(dataStreamProviderClassName);
        this.carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(carrierStreamProviderClassName);
        this.clientCoderRegistry = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(clientRegistryProviderClassName)
                .getCoderRegistry();
        this.serverCoderRegistry = ServerCoderRegistryProviderFactory.createCoderRegistryProvider(serverRegistryProviderClassName)
                .getCoderRegistry();
        setConnectionType(connectionType);
    }

    public void start() throws ConnectorException {
        try {
            containerAdapter.start();
        } catch (RuntimeException e) {
            // Wraps the unchecked exception from session creation so callers only have to handle
            // ConnectorException.
            throw new ConnectorException("cannot create the server session", e);
        }
    }

    public void stop() throws ConnectorException {
        containerAdapter.stop();
    }

    public Request[] sendRequests(Request[] requests) throws ConnectorException {
        ULCSession session = containerAdapter.getSession();
        if (session == null) {
            // Without a session, made by start, nothing could process the requests.
            throw new ConnectorException("no server session: the connector is not started");
        }
        try {
            byte[] sent = write(requests, clientCoderRegistry);
            lastRequestSentSize = sent.length;
            simulateTransfer(sent.length);
            Request[] serverRequests;
            ULCSession previous = ULCSession.currentSession();
            // Decoding runs with the server session set as the current one, and the previous
            // current session is put back in finally, even when decoding fails.
            ULCSession.getCurrentSessionRegistry().setCurrentSession(session);
            try {
                serverRequests = read(sent, serverCoderRegistry);
            } finally {
                ULCSession.getCurrentSessionRegistry().setCurrentSession(previous);
            }
            Request[] responses = containerAdapter.processRequests(serverRequests);
            byte[] received = write(responses, serverCoderRegistry);
            lastRequestReceivedSize = received.length;
            simulateTransfer(received.length);
            return read(received, clientCoderRegistry);
        } catch (IOException e) {
            // Both checked stream errors and unchecked ones from any step become a
            // ConnectorException with the cause kept.
            throw new ConnectorException("cannot pass the requests", e);
        } catch (RuntimeException e) {
            throw new ConnectorException("cannot pass the requests", e);
        }
    }

    /**
     * Waits as long as the connection type takes for the given number of bytes.
     */
    protected void simulateTransfer(int byteCount) {
        // Example: DSL at 1000000 bits per second and 20 ms latency turns 5000 bytes into 20 +
        // 5000*8*1000/1000000 = 60 ms of sleep; UNLIMITED yields 0, and DevelopmentTestConnector
        // overrides this method with an empty body.
        long millis = connectionType == null ? 0 : connectionType.getTransferMillis(byteCount);
        if (millis > 0) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, and the interrupt flag is set again so the
                // calling thread still sees it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private byte[] write(Request[] requests, CoderRegistry coderRegistry) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Streams are stacked from the byte buffer up: the carrier layer, then the data layer,
        // then the object stream with the given coders; read stacks them in the same order over
        // the bytes.
        IObjectOutputStream out = new UlcObjectOutputStream(
                dataStreamProvider.getDataOutputStream(carrierStreamProvider.getCarrierOutputStream(bytes)), coderRegistry);
        Request.writeRequests(requests, out);
        // Closed before toByteArray, so the bytes are taken only after every layer above the
        // buffer has been shut down.
        out.close();
        return bytes.toByteArray();
    }

    private Request[] read(byte[] data, CoderRegistry coderRegistry) throws IOException {
        IObjectInputStream in = new UlcObjectInputStream(
                dataStreamProvider.getDataInputStream(carrierStreamProvider.getCarrierInputStream(new ByteArrayInputStream(data))),
                coderRegistry);
        Request[] requests = Request.readRequests(in);
        in.close();
        return requests;
    }

    public DevelopmentContainerAdapter getContainerAdapter() {
        return containerAdapter;
    }

    public CoderRegistry getClientCoderRegistry() {
        return clientCoderRegistry;
    }

    public CoderRegistry getServerCoderRegistry() {
        return serverCoderRegistry;
    }

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public int getLastRequestSentSize() {
        return lastRequestSentSize;
    }

    public int getLastRequestReceivedSize() {
        return lastRequestReceivedSize;
    }
}
