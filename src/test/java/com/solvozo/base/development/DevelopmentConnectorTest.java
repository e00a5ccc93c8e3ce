/*
 * Builds a DevelopmentConnector around a session whose processRequests is overridden to store what
 * it gets and answer with one fixed request. It then sends one request and checks both directions
 * field by field, and that sent and received sizes were recorded.
 */
package com.solvozo.base.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

import org.junit.Test;

/**
 * The connector writes the client's requests with the client's coders, hands what the server's coders
 * read to the server session, and brings the session's answer back the same way.
 */
public class DevelopmentConnectorTest {

    /**
     * Static so the anonymous session subclass can hand its input back to the test method.
     */
    static Request[] received;

    @Test
    public void requestsPassThroughTheCodersBothWays() throws Exception {
        DevelopmentConnector connector = new DevelopmentConnector(() -> new ULCSession("none", new DevelopmentRunnerContainerServices()) {
            public Request[] processRequests(Request[] requests) {
                received = requests;
                return new Request[] { new Request(7, "answer", new Anything("pong")) };
            }
        }, null, null, null, null, ConnectionType.UNLIMITED);
        // Started before sending; DevelopmentRunnerTest expects a ConnectorException from
        // sendRequests on a connector that was never started.
        connector.start();
        Request[] answers = connector.sendRequests(new Request[] { new Request(1, "call", new Anything("ping")) });

        assertEquals(1, received.length);
        assertEquals(1, received[0].getOid());
        assertEquals("call", received[0].getName());
        assertEquals("ping", received[0].getArgs().asString(null));
        assertEquals(1, answers.length);
        assertEquals(7, answers[0].getOid());
        assertEquals("pong", answers[0].getArgs().asString(null));
        assertTrue(connector.getLastRequestSentSize() > 0 && connector.getLastRequestReceivedSize() > 0);
    }
}
