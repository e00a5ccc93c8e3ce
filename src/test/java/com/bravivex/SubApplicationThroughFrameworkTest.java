package com.bravivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The program's own test, run as its users run it (JUnit on the
 * TestCase class). It does not get to the application: the test framework
 * stops first, and no frame is shown.
 */
public class SubApplicationThroughFrameworkTest {

    @Test
    public void programTestStopsBeforeTheApplicationStarts() {
        int framesBefore = showingFrames();
        // Runs the test class through JUnit as its users do, so the failure arrives as a JUnit
        // failure rather than as an exception here.
        Result result = new JUnitCore().run(subApplicationTest.class);

        assertFalse(result.wasSuccessful());
        assertEquals(1, result.getFailureCount());
        // No frame was opened while the run went on.
        assertEquals(framesBefore, showingFrames());
        // The framework's base class cannot initialize: the class whose resources it reads
        // is named by an emptied hidden string (a known limit), so neither the licence check
        // nor the application is reached. (Seen again in the same JVM, the failed
        // initialization is reported by name.)
        Throwable failure = result.getFailures().get(0).getException();
        Throwable cause = failure;
        // Walks to the deepest cause. On the first attempt in this JVM the chain ends in a
        // ClassNotFoundException.
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        if (cause instanceof ClassNotFoundException) {
            assertEquals("", cause.getMessage());
        } else {
            assertTrue(failure.toString(), failure.getMessage().startsWith("Could not initialize class"));
        }
    }

    private static int showingFrames() {
        int count = 0;
        for (Frame frame : Frame.getFrames()) {
            count += frame.isShowing() ? 1 : 0;
        }
        return count;
    }
}
