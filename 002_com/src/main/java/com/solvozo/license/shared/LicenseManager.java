package com.solvozo.license.shared;

import com.solvozo.container.ejb.server.ContainerException;
import com.solvozo.container.ejb.server.SignedPayload;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Checks the licence of a server container: reads the licence file named by the system property
 * {@value LicenseArchive#LICENSE_FILE_PROPERTY}, verifies its signature through {@link SignedPayload} (and so
 * {@link SignatureVerifier}) and then its limits and features. Without a valid licence
 * {@link #checkFeature(String)} refuses with a {@link ContainerException}.
 */
public class LicenseManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String product;
    private String version;
    private final Map<String, Integer> limits = new LinkedHashMap<String, Integer>();
    private final Set<String> features = new LinkedHashSet<String>();

    private LicenseManager(String product, String version) {
        this.product = product;
        this.version = version;
    }

    public static LicenseManager create(String product, String version) {
        return new LicenseManager(product, version);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Asks the licence to allow at least the value (a count in use) for the key.
     */
    public void setLimit(String key, int value) {
        // Setting the same key again replaces the earlier value.
        limits.put(key, Integer.valueOf(value));
    }

    /**
     * Adds a feature the licence must allow.
     */
    public void addFeature(String feature) {
        features.add(feature);
    }

    /**
     * @throws ContainerException if no valid licence allows the feature and the features added before
     */
    public void checkFeature(String feature) throws ContainerException {
        try {
            // This always uses the default entry and the file named by the system property.
            String entryName = LicenseArchive.entry(null);
            byte[][] licence = LicenseArchive.read(LicenseArchive.location(null), entryName);
            SignedPayload.create(entryName, new String(licence[0], "UTF-8"), licence[1]);
            // A copy, so the checked feature is not added to the features kept for later checks.
            Set<String> required = new LinkedHashSet<String>(features);
            required.add(feature);
            // Name and host are passed as null, so those terms are never checked here.
            LicenseArchive.checkTerms(licence[0], product, version, null, null, limits, required);
        } catch (IOException e) {
            throw new ContainerException("No valid licence: " + e.getMessage());
        }
    }
}
