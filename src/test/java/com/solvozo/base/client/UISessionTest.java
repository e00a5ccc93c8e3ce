package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.VersionInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Client side of a session: a UISession runs its round trips through a connector and dispatches the server's answers,
 * requests by method name, to the frame and the label on the event thread.
 */
public class UISessionTest {

    /** Plays the server: records what the session sends, answers with the queued requests. */
    static class ServerStandIn implements IConnector {
        final List<Request> received = new ArrayList<Request>();
        final LinkedList<Request[]> answers = new LinkedList<Request[]>();

        public void start() {
        }

        public void stop() {
        }

        public synchronized Request[] sendRequests(Request[] requests) {
            for (Request r : requests) {
                received.add(r);
            }
            return answers.isEmpty() ? new Request[0] : answers.removeFirst();
        }

        synchronized List<Request> received() {
            return new ArrayList<Request>(received);
        }
    }

    private ServerStandIn server;
    private UISession session;

    @Before
    public void setUp() {
        UISession.setExitOnLastSessionStop(false);
        // once the versions registered in this JVM disagree (the launchers register theirs beside the emptied ones),
        // the session sends only the version error and no more round trips, so waitForIdle would never return
        Assume.assumeTrue(VersionInfo.isConsistent());
        server = new ServerStandIn();
        session = new UISession(server, new Properties());
    }

    // the steps of UISession.newInstance, whose instance data arrive under emptied request names
    private <T extends UIProxy> T create(final int id, final String className) throws Exception {
        final List<T> result = new ArrayList<T>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                T proxy = session.createProxy(className);
                proxy.setSessionAndId(session, id);
                session.getRegistry().register(proxy);
                proxy.init(new Anything());
                result.add(proxy);
            }
        });
        return result.get(0);
    }

    private static Request call(int id, String method, Object... args) {
        return new Request(id, method, new Anything(args));
    }

    private void roundTrip(Request... answers) throws Exception {
        synchronized (server) {
            server.answers.add(answers);
        }
        session.pingServer();
        session.waitForIdle();
    }

    @Test(timeout = 30000)
    public void answersReachTheFrameAndTheLabel() throws Exception {
        UIFrame frame = create(3, UIFrame.class.getName());
        UILabel label = create(5, UILabel.class.getName());
        session.start();

        roundTrip(call(5, "setText", "Hello World"), call(3, "setTitle", "subApplication"),
                call(3, "setVisible", Boolean.TRUE));

        assertEquals("Hello World", label.getBasicLabel().getText());
        assertEquals("subApplication", frame.getBasicFrame().getTitle());
        assertTrue(frame.getBasicFrame().isVisible());
        frame.getBasicFrame().dispose();
    }

    @Test(timeout = 30000)
    public void failingRequestsAreReportedBackToTheServer() throws Exception {
        create(5, UILabel.class.getName());
        session.start();
        int before = server.received().size();

        // a method the label doesn't have, then an object the client doesn't know
        roundTrip(call(5, "noSuchMethod", "x"), call(77, "setText", "y"));
        session.pingServer();
        session.waitForIdle();

        int errors = 0;
        for (Request r : server.received().subList(before, server.received().size())) {
            if (r.getOid() == UISession.SESSION_ID && r.getArgs() != null && r.getArgs().toObject() instanceof com.solvozo.base.shared.RemoteException) {
                errors++;
            }
        }
        assertEquals(2, errors);
    }

    @Test(timeout = 30000)
    public void iconWithoutImageDataStaysEmpty() throws Exception {
        final UIIcon icon = create(7, UIIcon.class.getName());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                icon.setIcon(null);
            }
        });
        assertNull(icon.getBasicIcon().getImage());
    }

    @Test(timeout = 30000)
    public void removingAnOptionalEventTypeNeverAddedLeavesItDisabled() throws Exception {
        UILabel label = create(8, UILabel.class.getName());
        label.removeOptionalEventType("focus");
        assertFalse(label.isOptionalEventEnabled("focus"));
    }

    // a deferred request goes to the server before a pending request added after it
    @Test
    public void deferredRequestIsSentBeforeALaterPendingOne() {
        PendingRequestList list = new PendingRequestList();
        Request deferred = new DeferredRequest(5, "setText", new Anything());
        Request pending = new PendingRequest(5, "getText", new Anything());
        list.add(deferred);
        list.add(pending);
        org.junit.Assert.assertArrayEquals(new Request[] {deferred, pending}, list.getRequestsForRoundtrip());
    }
}
