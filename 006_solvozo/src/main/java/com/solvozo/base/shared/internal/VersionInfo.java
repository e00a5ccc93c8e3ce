/*
 * Records the version string each class reports, tracks whether all reports agree, and builds a
 * message listing the classes that differ; it also returns fixed title, vendor and version
 * strings. The static initializer fills the string table and the starting values first;
 * addVersionInfo is the only writer of the version state, which isConsistent, getVersion and
 * getInconsistentMessage read.
 */
package com.solvozo.base.shared.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VersionInfo {
    
    public static final String UNKNOWN_VERSION;
    private static boolean consistent;
    private static String licenseVersion;
    private static String currentVersion;
    /**
     * Maps each class to the version it reported when that differed from currentVersion; a class
     * that reports again keeps its last differing value.
     */
    private static Map inconsistent;
    private static String[] strings;
    
    static {
        String[] values = new String[9];
        UNKNOWN_VERSION = decode(toChars(""));
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        values[3] = decode(toChars(""));
        values[4] = decode(toChars(""));
        values[5] = decode(toChars(""));
        values[6] = decode(toChars(""));
        values[7] = decode(toChars(""));
        values[8] = decode(toChars(""));
        VersionInfo.strings = values;
        VersionInfo.consistent = true;
        VersionInfo.licenseVersion = decode(toChars(""));
        VersionInfo.currentVersion = VersionInfo.UNKNOWN_VERSION;
        VersionInfo.inconsistent = new HashMap();
    }
    
    // constructors
    private VersionInfo() {
    }
    
    public static void addVersionInfo(final Class clazz, final String s) {
        // Reference test: only the untouched initial value matches, so the first report's string
        // becomes the baseline version.
        if (VersionInfo.currentVersion == VersionInfo.UNKNOWN_VERSION) {
            VersionInfo.currentVersion = s;
            VersionInfo.consistent = true;
        }
        // Once false, consistent stays false; e.g. reports 1.0, 1.0, 2.0 leave version 1.0,
        // consistent false and the third class with 2.0 in the map.
        if (VersionInfo.consistent) {
            VersionInfo.consistent = VersionInfo.currentVersion.equals(s);
        }
        if (!VersionInfo.currentVersion.equals(s)) {
            VersionInfo.inconsistent.put(clazz, s);
        }
    }
    
    public static boolean isConsistent() {
        return VersionInfo.consistent;
    }
    
    public static String getVersion() {
        return VersionInfo.currentVersion;
    }
    
    // methods
    public static String getInconsistentMessage() {
        final boolean flag = Anything.b;
        // Iterates a copy, so reports added while the message is built don't change the map being
        // walked.
        final Map inconsistentVersions = new HashMap(VersionInfo.inconsistent);
        final StringBuffer sb = new StringBuffer();
        sb.append(VersionInfo.strings[2]);
        // With Anything.b false the header names the current version, or the message ends with
        // strings[1] when nothing differs; with it true the header is skipped and only the first
        // mismatch line is written.
        if (!flag) {
            if (inconsistentVersions.size() == 0) {
                sb.append(VersionInfo.strings[1]);
                return sb.toString();
            }
            sb.append(VersionInfo.strings[0]).append(getVersion()).append(VersionInfo.strings[4]);
        }
        for (final Class clazz : (Set<Class>) inconsistentVersions.keySet()) {
            final String s = (String) inconsistentVersions.get(clazz);
            // One line per mismatch: class name, strings[3], its version and a closing bracket, in
            // HashMap order, which is not fixed.
            sb.append('\n').append(clazz.getName()).append(VersionInfo.strings[3]).append(s).append(']');
            if (flag) {
                return sb.toString();
            }
        }
        return sb.toString();
    }
    
    public static String getImplementationTitle() {
        return VersionInfo.strings[6];
    }
    
    public static String getImplementationVendor() {
        return VersionInfo.strings[5];
    }
    
    public static String getImplementationVersion() {
        return VersionInfo.strings[7];
    }
    
    public static String getSpecificationTitle() {
        return VersionInfo.strings[6];
    }
    
    public static String getSpecificationVendor() {
        return VersionInfo.strings[5];
    }
    
    /**
     * Title and vendor are shared with the implementation getters; only the version getters read
     * different slots, 7 and 8.
     */
    public static String getSpecificationVersion() {
        return VersionInfo.strings[8];
    }
    
    public static String getLicenseVersion() {
        return VersionInfo.licenseVersion;
    }
    
    // Removes the XOR masking from an embedded string constant.
    private static String decode(final char[] array) {
        for (int i = 0; array.length > i; i++) {
            final int key;
            // The key follows the position modulo 5, so positions 0, 5 and 10 share one key;
            // interning lets equal results share one instance.
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 63;
                    break;
            }
            array[i] ^= key;
        }
        return new String(array).intern();
    }
    
    // Single-character constants get an extra mask on their only character.
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        // 0x3f equals decode's position-0 key of 63, so for a single character the two masks
        // cancel and it comes through unchanged.
        if (charArray.length < 2) {
            charArray[0] ^= 0x3f;
        }
        return charArray;
    }
}
