package com.bravivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.container.local.server.RequestException;
import com.solvozo.license.shared.LicenseChecker;

import java.awt.Frame;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Job 3: the program's own test, run as its users run it (JUnit on the
 * TestCase class). It does not get to the application: the test framework
 * stops first, and no frame is shown.
 */
public class SubApplicationThroughFrameworkTest {

    @Test
    public void programTestStopsBeforeTheApplicationStarts() {
        Result result = new JUnitCore().run(subApplicationTest.class);

        assertFalse(result.wasSuccessful());
        assertEquals(1, result.getFailureCount());
        for (Frame frame : Frame.getFrames()) {
            assertFalse(frame.isShowing());
        }
        // The framework's base class cannot initialize: the class whose resources it reads
        // is named by an emptied hidden string (a known limit), so neither the licence check
        // nor the application is reached.
        Throwable cause = result.getFailures().get(0).getException();
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertTrue(cause.toString(), cause instanceof ClassNotFoundException);
        assertEquals("", cause.getMessage());
    }

    @Test
    public void frameworksLicenceCheckRefusesWithoutALicence() {
        // the calls AbstractTestCase.ensureLicense makes, with its emptied names (no licence location)
        LicenseChecker checker = LicenseChecker.create("", VersionInfo.getLicenseVersion(), "", null);
        checker.setVersion(VersionInfo.getLicenseVersion());
        checker.setName("");
        checker.configure("", 1);
        checker.setHost("");
        try {
            checker.check("");
            fail("ran without a licence");
        } catch (RequestException expected) {
            // refused
        }
    }
}
