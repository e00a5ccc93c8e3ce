/*
 * Checks the development runner's refusals and its file service. An unknown command-line option, a
 * missing or non-application class, and a connector used before start each end in an exception,
 * while a stored temp file reads back with its length and content.
 */
package com.solvozo.base.development;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.FileContents;
import com.solvozo.base.shared.internal.Request;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

/**
 * Error paths of the development runner (its options, its application class, its connector) and its file service.
 */
public class DevelopmentRunnerTest {

    @Test(expected = IllegalArgumentException.class)
    public void unknownOptionIsRefused() {
        DevelopmentRunner.parseMainArgs(new String[] { "-noSuchOption" });
    }

    @Test
    public void applicationClassMustBeSetAndBeAnApplication() {
        // The application class is static runner state, so the finally below resets it to null for
        // the tests that follow.
        DevelopmentRunner.setApplicationClass(null);
        try {
            DevelopmentRunner.checkApplicationClass();
            fail("no application class accepted");
        } catch (IllegalStateException expected) {
        }
        // String stands for any class that is set but is not an application.
        DevelopmentRunner.setApplicationClass(String.class);
        try {
            DevelopmentRunner.checkApplicationClass();
            fail("a class that is no application accepted");
        } catch (IllegalStateException expected) {
        } finally {
            DevelopmentRunner.setApplicationClass(null);
        }
    }

    @Test
    public void runnersFileServiceStoresAndReadsAClientFile() throws Exception {
        File file = File.createTempFile("runner", ".txt");
        file.deleteOnExit();
        DevelopmentFileService service = new DevelopmentFileService();
        // Seven UTF-8 bytes go in, so openFile must report a length of 7 and return the same text.
        service.storeFile(file.getPath(), new ByteArrayInputStream("content".getBytes("UTF-8")));
        FileContents contents = service.openFile(file.getPath());
        assertEquals(7, contents.getFileLength());
        assertEquals("content", new String(contents.getInputStream().readAllBytes(), "UTF-8"));
    }

    @Test(expected = ConnectorException.class)
    public void connectorRefusesRequestsBeforeItIsStarted() throws Exception {
        DevelopmentConnector connector = new DevelopmentConnector(new DevelopmentRunnerSessionProvider(), null, null, null, null,
                ConnectionType.UNLIMITED);
        // The exception is expected even for an empty request array, because start was never
        // called on this connector.
        connector.sendRequests(new Request[0]);
    }
}
