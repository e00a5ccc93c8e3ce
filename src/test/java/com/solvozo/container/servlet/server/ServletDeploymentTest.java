/*
 * Starts LocalServletContainer once for all tests on a port the OS picks, and records each
 * exchange from Jetty's request log. The tests drive it through ServletConnector,
 * RemoveSessionCommand and a bare ProbeCommand, plus plain GET requests. They then check both the
 * HTTP status the client sees and the entries logged on the server, which show whether the client
 * retried.
 */
package com.solvozo.container.servlet.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.launcher.SimpleRequestPropertyStore;
import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.container.servlet.client.ConnectionFailedException;
import com.solvozo.container.servlet.client.ConnectorCommand;
import com.solvozo.container.servlet.client.ConnectorCommandException;
import com.solvozo.container.servlet.client.DefaultConnectorCommandFailureStrategyProvider;
import com.solvozo.container.servlet.client.RemoveSessionCommand;
import com.solvozo.container.servlet.client.ServletConnector;
import com.solvozo.container.servlet.client.UnsupportedHttpStatusCodeException;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The servlet deployment in Jetty on a free localhost port, driven by the client connector.
 */
public class ServletDeploymentTest {

    /**
     * The server and the log are shared by every test in the class, so entries from earlier tests
     * stay in the log.
     */
    private static Server server;
    private static String base;
    /**
     * Jetty writes to the log on its own threads while the tests read it, hence the synchronized
     * list.
     */
    private static final List<String> served = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startServer() throws Exception {
        File webapp = Files.createTempDirectory("webapp").toFile();
        // Port 0 asks the OS for any free port; getPort then reads the one actually bound.
        server = LocalServletContainer.start(0, webapp, LocalServletContainer.DEFAULT_APPLICATION);
        // Each entry has the form "METHOD URI STATUS", for example "POST /application 400", which
        // count matches exactly.
        server.setRequestLog((request, response) -> served.add(request.getMethod() + " " + request.getRequestURI() + " " + response.getCommittedMetaData().getStatus()));
        base = "http://127.0.0.1:" + LocalServletContainer.getPort(server);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * The connector's requests reach Jetty but carry a header whose emptied name Jetty rejects (400); a
     * command sent without it reaches the adapter, where session creation stops (emptied class name in
     * CreateSessionCommand, 500).
     */
    @Test
    public void clientAndServerInOneRun() throws Exception {
        try {
            new ServletConnector(new SimpleRequestPropertyStore(), new URL(base + "/application"), 0).start();
            fail("session created");
        } catch (ConnectorException e) {
            // The status sits somewhere in the cause chain of the ConnectorException, and statusOf
            // finds it.
            assertEquals(400, statusOf(e));
        }
        awaitServed("POST /application 400", 1);
        // The bare probe with command id 1 gets past the 400 and is answered with 500.
        assertEquals(500, probe("/application", 1));
        awaitServed("POST /application 500", 1);
        // A plain GET on the application path is answered 405; the connector uses POST.
        assertEquals(405, get("/application").getResponseCode());
        assertEquals(200, get("/subApplication.jnlp").getResponseCode());
        // the index sends the user to the applet page: no application configuration loads (the class its resource is
        // read from is named by an emptied hidden string)
        HttpURLConnection index = get("/index");
        // get turns off redirect following, so the 302 and its Location header stay visible.
        assertEquals(302, index.getResponseCode());
        assertTrue(index.getHeaderField("Location"), index.getHeaderField("Location").endsWith("/applet.html"));
    }

    @Test
    public void unknownCommandAndUnexpectedStatusAreNotRetried() throws Exception {
        // The order of the tests is not fixed and the log is shared, so the test counts matching
        // entries before it starts and compares against that baseline.
        long before = count("POST /application 400");
        // Command id 99 gets 400 and the unknown path /nothing gets 404. Neither may be resent.
        assertEquals(400, probe("/application", 99));
        assertEquals(404, probe("/nothing", 1));
        // each sent once: a retry sends it again
        assertEquals(before + 1, awaitServed("POST /application 400", before + 1));
        // Exactly one entry: a second one would mean a retry.
        assertEquals(1, awaitServed("POST /nothing 404", 1));
    }

    @Test
    public void goneSessionIsAServerError() throws Exception {
        try {
            // Removing the session id "gone" is answered with 500, which the command reports as
            // UnsupportedHttpStatusCodeException rather than retrying.
            new RemoveSessionCommand(new URL(base + "/application"), new SimpleRequestPropertyStore(), DataStreamProviderFactory.createDataStreamProvider(null),
                    CarrierStreamProviderFactory.createCarrierStreamProvider(null), ClientCoderRegistryProviderFactory.createCoderRegistryProvider(null).getCoderRegistry(),
                    "gone", new DefaultConnectorCommandFailureStrategyProvider()).execute();
            fail();
        } catch (UnsupportedHttpStatusCodeException e) {
            assertEquals(500, e.getResponseInfo().getResponseCode());
        }
    }

    @Test
    public void serverDownFailsAfterRetries() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a port that very likely has no listener, so
        // connecting is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            new ServletConnector(new SimpleRequestPropertyStore(), new URL("http://127.0.0.1:" + port + "/application"), 0).start();
            fail();
        } catch (ConnectorException e) {
            Throwable cause = e;
            // The ConnectionFailedException may be wrapped at any depth, so the loop walks the
            // causes. If none is found, the assertion message shows the whole exception.
            while (cause != null && !(cause instanceof ConnectionFailedException)) {
                cause = cause.getCause();
            }
            assertTrue(String.valueOf(e), cause instanceof ConnectionFailedException);
        }
    }

    private static int statusOf(Throwable e) {
        // Returns the code of the first UnsupportedHttpStatusCodeException in the chain; the cast
        // relies on it being a ConnectorCommandException. Without one, the original exception is
        // rethrown inside an AssertionError.
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnsupportedHttpStatusCodeException) {
                return ((ConnectorCommandException) cause).getResponseInfo().getResponseCode();
            }
        }
        throw new AssertionError(e);
    }

    /** The request log is written once the exchange completes, which may be just after the client has its answer. */
    private static long awaitServed(String entry, long times) throws InterruptedException {
        // Waits at most 50 × 20 ms, which is 1 s, for the entry to reach the required count.
        for (int i = 0; i < 50 && count(entry) < times; i++) {
            Thread.sleep(20);
        }
        assertTrue(served.toString(), count(entry) >= times);
        // Returns the count after waiting, which may exceed `times`; callers asserting equality
        // use this to detect resends.
        return count(entry);
    }

    private static long count(String entry) {
        // Streaming over a synchronized list is not synchronized by itself, so the lock is held
        // while counting.
        synchronized (served) {
            return served.stream().filter(entry::equals).count();
        }
    }

    private static int probe(String path, int commandId) throws Exception {
        try {
            // A normal return stands for 200. Only UnsupportedHttpStatusCodeException is turned
            // into a status; any other failure propagates.
            new ProbeCommand(new URL(base + path), commandId).execute();
            return 200;
        } catch (UnsupportedHttpStatusCodeException e) {
            return e.getResponseInfo().getResponseCode();
        }
    }

    private static HttpURLConnection get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    /**
     * Sends an empty request body under the given command id and ignores whatever the answer
     * contains, so only the HTTP status matters.
     */
    private static class ProbeCommand extends ConnectorCommand {
        private final int id;

        ProbeCommand(URL url, int id) {
            super(url, new SimpleRequestPropertyStore(), DataStreamProviderFactory.createDataStreamProvider(null), CarrierStreamProviderFactory.createCarrierStreamProvider(null),
                    ClientCoderRegistryProviderFactory.createCoderRegistryProvider(null).getCoderRegistry(), new DefaultConnectorCommandFailureStrategyProvider());
            this.id = id;
        }

        protected int getCommandId() {
            return id;
        }

        protected void writeRequestContent(IObjectOutputStream out) {
        }

        protected void handleResponseContent(IObjectInputStream in) {
        }
    }
}
