/*
 * Runs LicenseChecker and LicenseManager without a licence, with a nonexistent licence path, and
 * with a forged archive built on the fly. The forged archive is passed either directly or through
 * the LICENSE_FILE_PROPERTY system property. Every case must be refused with a message naming the
 * reason.
 */
package com.solvozo.license.shared;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.container.ejb.server.ContainerException;
import com.solvozo.container.local.server.RequestException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * The licence checks refuse without a valid licence: none at all, or one whose signature is forged.
 */
public class LicenseCheckTest {

    @After
    public void clearSetting() {
        // The property is a JVM-wide setting, so it is cleared after each test to keep a forged
        // path from reaching the next one.
        System.clearProperty(LicenseArchive.LICENSE_FILE_PROPERTY);
    }

    @Test
    public void checkerRefusesMissingLicence() throws Exception {
        assertRefused(LicenseChecker.create("product", "1.0"), "No licence file");
        // An explicit path to a file that does not exist gives the same refusal as no path at all.
        assertRefused(LicenseChecker.create("product", "1.0", "", new File("no-such-licence.zip").getAbsolutePath()), "No licence file");
    }

    @Test
    public void checkerRefusesForgedLicence() throws Exception {
        File licence = forgedLicence();
        LicenseChecker checker = LicenseChecker.create("product", "1.0", null, licence.getPath());
        // Name, session limit and host are configured before the check, and the forged signature
        // is still refused.
        checker.setName("name");
        checker.configure("sessions", 1);
        checker.setHost("localhost");
        assertRefused(checker, "No valid licence");
        System.setProperty(LicenseArchive.LICENSE_FILE_PROPERTY, licence.getPath());
        assertRefused(LicenseChecker.create("product", "1.0"), "No valid licence");
    }

    @Test
    public void managerRefusesMissingAndForgedLicence() throws Exception {
        LicenseManager manager = LicenseManager.create("product", "1.0");
        manager.setLimit("sessions", 1);
        manager.addFeature("feature");
        // The first pass runs with no licence property set; the end of that pass points the
        // property at a forged archive, so the second pass checks the forged case.
        for (int i = 0; i < 2; i++) {
            try {
                manager.checkFeature("feature");
                fail("licence accepted");
            } catch (ContainerException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("No valid licence"));
            }
            System.setProperty(LicenseArchive.LICENSE_FILE_PROPERTY, forgedLicence().getPath());
        }
    }

    private static void assertRefused(LicenseChecker checker, String message) {
        try {
            // Refusal is a RequestException whose message must contain the expected reason.
            checker.check("feature");
            fail("licence accepted");
        } catch (RequestException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    /** A licence archive whose terms allow everything, with a signature nobody made. */
    private static File forgedLicence() throws Exception {
        File file = File.createTempFile("licence", ".zip");
        // The archive is a temporary file, deleted when the JVM exits.
        file.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(LicenseArchive.LICENSE_ENTRY));
            // The terms name this product, version and feature, with a session limit of 1000,
            // above the 1 configured. Only the signature can cause the refusal.
            zip.write("product=product\nversion=1.0\nfeatures=feature\nlimit.sessions=1000\n".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry(LicenseArchive.LICENSE_ENTRY + LicenseArchive.SIGNATURE_SUFFIX));
            // Four arbitrary bytes stand in the signature entry.
            zip.write(new byte[] { 1, 2, 3, 4 });
        }
        return file;
    }
}
