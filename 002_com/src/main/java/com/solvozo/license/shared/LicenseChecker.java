package com.solvozo.license.shared;

import com.solvozo.container.local.server.RequestException;
import com.solvozo.container.local.server.SignedFile;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Checks that a valid licence allows the product to run: reads the licence file, verifies its signature
 * through {@link SignedFile} (and so {@link SignatureVerifier}) and then its terms. Without a valid licence
 * {@link #check(String)} refuses with a {@link RequestException}.
 */
public class LicenseChecker {

    private final String product;
    private final String entryName;
    private final String location;
    private String version;
    private String name;
    private String host;
    private final Map<String, Integer> limits = new LinkedHashMap<String, Integer>();

    private LicenseChecker(String product, String version, String entryName, String location) {
        this.product = product;
        this.version = version;
        // A null or empty entry name is replaced here. The location is resolved anew on each
        // check.
        this.entryName = LicenseArchive.entry(entryName);
        this.location = location;
    }

    /**
     * A checker for the licence file named by the system property {@value LicenseArchive#LICENSE_FILE_PROPERTY}.
     */
    public static LicenseChecker create(String product, String version) {
        return new LicenseChecker(product, version, null, null);
    }

    /**
     * A checker for the licence entry in the licence file at the location (the system property
     * {@value LicenseArchive#LICENSE_FILE_PROPERTY} where the location is empty).
     */
    public static LicenseChecker create(String product, String version, String entryName, String location) {
        return new LicenseChecker(product, version, entryName, location);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Asks the licence to allow at least the count for the key.
     */
    public void configure(String key, int count) {
        // A later call for the same key replaces the earlier count.
        limits.put(key, Integer.valueOf(count));
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * @throws RequestException if no valid licence allows the feature
     */
    public void check(String feature) throws RequestException {
        try {
            // The licence file is read again on every check, so the next call sees a changed file.
            byte[][] licence = LicenseArchive.read(LicenseArchive.location(location), entryName);
            // The signature is verified before the terms are read. The created object itself is
            // not kept.
            SignedFile.create(entryName, new String(licence[0], "UTF-8"), licence[1]);
            LicenseArchive.checkTerms(licence[0], product, version, name, host, limits, Collections.singleton(feature));
        } catch (IOException e) {
            // Only IOExceptions become a RequestException, and the message keeps their reason.
            throw new RequestException("No valid licence: " + e.getMessage());
        }
    }
}
