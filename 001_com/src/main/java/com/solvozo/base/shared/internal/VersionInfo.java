package com.solvozo.base.shared.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps track of framework-wide version information.
 */
public class VersionInfo {

    public static final long sSerialVersionUID = 1L;

    /**
     * Default version for unknown version.
     */
    public static final String UNKNOWN_VERSION;

    private static final String[] STRINGS;

    /**
     * Indicates consistency of versions in application.
     */
    private static boolean consistent = false;

    private static String productName;

    /**
     * Version string.
     */
    private static String version;

    private static String licenseVersion;

    /**
     * Collection of inconsistent versions.
     */
    private static Map<Class, String> inconsistentVersions;

    /* Decodes the message strings */
    static {
        UNKNOWN_VERSION = decode(prepare(""));
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(prepare(encoded[i]));
        }
        STRINGS = decoded;
        licenseVersion = decode(prepare(""));
        productName = decode(prepare(""));
        version = UNKNOWN_VERSION;
        inconsistentVersions = new HashMap<Class, String>();
    }

    /**
     * Utility class.
     */
    private VersionInfo() {
    }

    /**
     * Adds version info to know inconsistent versions.
     */
    public static void addVersionInfo(Class clazz, String version) {
        if (VersionInfo.version == UNKNOWN_VERSION) {
            VersionInfo.version = version;
            consistent = true;
        }
        if (consistent) {
            consistent = VersionInfo.version.equals(version);
        }
        if (!VersionInfo.version.equals(version)) {
            inconsistentVersions.put(clazz, version);
        }
    }

    /**
     * Returns whether all added versions are consistent.
     */
    public static boolean isConsistent() {
        return consistent;
    }

    /**
     * Returns the version of the framework.
     */
    public static String getVersion() {
        return version;
    }

    /**
     * Returns the product name.
     */
    public static String getProductName() {
        return productName;
    }

    /**
     * Returns a message describing the inconsistent versions.
     */
    public static String getInconsistentMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append(STRINGS[3]);
        if (inconsistentVersions.size() == 0) {
            builder.append(STRINGS[5]);
        } else {
            builder.append(STRINGS[6]).append(getVersion()).append(STRINGS[7]);
            for (Iterator iter = inconsistentVersions.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                Class clazz = (Class) entry.getKey();
                String version = (String) entry.getValue();
                builder.append('\n').append(clazz.getName()).append(STRINGS[4]).append(version).append(']');
            }
        }
        return builder.toString();
    }

    // these methods follow manifest names as returned by java.lang.Package
    // the same string is used for implementation title and specification title
    // and for implementation vendor and specification vendor

    /**
     * Returns the implementation title.
     */
    public static String getImplementationTitle() {
        return STRINGS[0];
    }

    /**
     * Returns the implementation vendor.
     */
    public static String getImplementationVendor() {
        return STRINGS[1];
    }

    /**
     * Returns the implementation version.
     */
    public static String getImplementationVersion() {
        return STRINGS[8];
    }

    /**
     * Returns the specification title.
     */
    public static String getSpecificationTitle() {
        return STRINGS[0];
    }

    /**
     * Returns the specification vendor.
     */
    public static String getSpecificationVendor() {
        return STRINGS[1];
    }

    /**
     * Returns the specification version.
     */
    public static String getSpecificationVersion() {
        return STRINGS[2];
    }

    public static String getLicenseVersion() {
        return licenseVersion;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 67;
                break;
            case 2:
                key = 31;
                break;
            case 3:
                key = 61;
                break;
            default:
                key = 96;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
