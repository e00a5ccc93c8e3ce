package com.solvozo.license.shared;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The licence file: a ZIP archive holding the licence terms (properties) and their signature. The terms
 * count only once the signature is verified against the product's public key.
 */
final class LicenseArchive {

    /** System property naming the licence file, where the caller names none. */
    static final String LICENSE_FILE_PROPERTY = "license.file";

    static final String LICENSE_ENTRY = "license.properties";

    static final String SIGNATURE_SUFFIX = ".signature";

    private LicenseArchive() {
    }

    /**
     * A null or empty location falls back to the system property, which may itself be unset and so
     * null.
     */
    static String location(String given) {
        return given != null && given.length() > 0 ? given : System.getProperty(LICENSE_FILE_PROPERTY);
    }

    /**
     * A null or empty entry name falls back to the license.properties entry.
     */
    static String entry(String given) {
        return given != null && given.length() > 0 ? given : LICENSE_ENTRY;
    }

    /**
     * @return the licence terms and their signature, as stored in the archive
     * @throws IOException if there is no licence file or it holds no signed licence
     */
    static byte[][] read(String path, String entryName) throws IOException {
        // A missing path, or one that is not a regular file, is refused before the archive is
        // opened.
        if (path == null || !new File(path).isFile()) {
            throw new IOException("No licence file found" + (path == null ? "" : ": " + path));
        }
        byte[] terms;
        byte[] signature;
        try {
            terms = ZipArchives.readEntry(path, entryName);
            // The signature has its own entry: the terms entry's name with ".signature" appended.
            signature = ZipArchives.readEntry(path, entryName + SIGNATURE_SUFFIX);
        } catch (RuntimeException e) {
            // Read failures become IOExceptions, so callers handle one exception type.
            throw new IOException("Licence file cannot be read: " + path, e);
        }
        // If either entry is missing, the licence counts as unsigned and is refused.
        if (terms == null || signature == null) {
            throw new IOException("Licence file holds no signed licence: " + path);
        }
        return new byte[][] {terms, signature};
    }

    /**
     * Checks the verified terms against what the product asks for.
     */
    static void checkTerms(byte[] verifiedTerms, String product, String version, String name, String host, Map<String, Integer> limits,
            Set<String> features) throws IOException {
        Properties terms = new Properties();
        terms.load(new ByteArrayInputStream(verifiedTerms));
        expect(terms, "product", product);
        expect(terms, "version", version);
        expect(terms, "name", name);
        expect(terms, "host", host);
        for (Map.Entry<String, Integer> limit : limits.entrySet()) {
            String licensed = terms.getProperty("limit." + limit.getKey());
            // Each requested count must be licensed and must not exceed the licensed limit. For
            // example, limit.users=10 allows a count of 10 but not 11. A value that is not a
            // number throws NumberFormatException, not IOException.
            if (licensed == null || Long.parseLong(licensed.trim()) < limit.getValue().longValue()) {
                throw new IOException("Licence limit exceeded: " + limit.getKey());
            }
        }
        String licensedFeatures = terms.getProperty("features", "");
        for (Iterator<String> it = features.iterator(); it.hasNext();) {
            String feature = it.next();
            // The licensed features are matched exactly after splitting on commas, so spaces
            // count. For example, "a, b" does not contain "b".
            if (!Arrays.asList(licensedFeatures.split(",")).contains(feature)) {
                throw new IOException("Feature not licensed: " + feature);
            }
        }
    }

    private static void expect(Properties terms, String key, String value) throws IOException {
        String licensed = terms.getProperty(key);
        // If the requested value is null or the term is absent from the licence, the check is
        // skipped. Only two differing values refuse.
        if (value != null && licensed != null && !licensed.equals(value)) {
            throw new IOException("Licence is for another " + key + ": " + licensed);
        }
    }
}
