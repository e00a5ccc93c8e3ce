package com.solvozo.base.development;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.shared.internal.Request;

import org.junit.Test;

/**
 * Error paths of the development runner: its options, its application class and its connector.
 */
public class DevelopmentRunnerTest {

    @Test(expected = IllegalArgumentException.class)
    public void unknownOptionIsRefused() {
        DevelopmentRunner.parseMainArgs(new String[] { "-noSuchOption" });
    }

    @Test
    public void applicationClassMustBeSetAndBeAnApplication() {
        DevelopmentRunner.setApplicationClass(null);
        try {
            DevelopmentRunner.checkApplicationClass();
            fail("no application class accepted");
        } catch (IllegalStateException expected) {
        }
        DevelopmentRunner.setApplicationClass(String.class);
        try {
            DevelopmentRunner.checkApplicationClass();
            fail("a class that is no application accepted");
        } catch (IllegalStateException expected) {
        } finally {
            DevelopmentRunner.setApplicationClass(null);
        }
        try {
            new ReloadingApplicationWrapper();
            fail("wrapper created without an application class");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void connectionTypesByName() {
        assertSame(ConnectionType.UNLIMITED, ConnectionType.get(ConnectionType.UNLIMITED.getName().toUpperCase()));
        assertNull(ConnectionType.get("carrier pigeon"));
    }

    @Test(expected = ConnectorException.class)
    public void connectorRefusesRequestsBeforeItIsStarted() throws Exception {
        DevelopmentConnector connector = new DevelopmentConnector(new DevelopmentRunnerSessionProvider(), null, null, null, null,
                ConnectionType.UNLIMITED);
        connector.sendRequests(new Request[0]);
    }
}
