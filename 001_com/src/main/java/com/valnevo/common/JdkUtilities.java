package com.valnevo.common;

import java.util.Locale;

/**
 * This class provides methods, which deal with a single JDK installation,
 * e.g. finding out information about Java version, platform, etc..
 */
public class JdkUtilities {

    private static final String OS_NAME_WINDOWS_PREFIX = "WINDOWS";

    public static final String JAVA_VERSION_1_3 = "1.3";
    public static final String JAVA_VERSION_1_4 = "1.4";
    public static final String JAVA_VERSION_1_5 = "1.5";
    public static final String JAVA_VERSION_1_6 = "1.6";
    public static final String JAVA_VERSION_1_7 = "1.7";

    private JdkUtilities() {
    }

    /**
     * Determines whether the running Java version is the given one.
     * @param javaVersion Java version String to be checked,
     *        e.g. {@link #JAVA_VERSION_1_4 1.4}.
     * @return <code>true</code> if <code>javaVersion</code> is the current Java
     *         version, <code>false</code> otherwise.
     */
    public static boolean isJavaVersion(String javaVersion) {
        try {
            // Prefix match, so "1.6" matches "1.6.0_45"; note "1.7" would also match a version
            // "1.70".
            return getJavaVersion().startsWith(javaVersion);
        }
        catch (SecurityException e) {
            // If the property cannot be read, the version is reported as not matching.
            return false;
        }
    }

    public static String getJavaVersion() {
        return System.getProperty("java.version");
    }

    public static boolean isJavaVersionGreaterOrEqual(String javaVersion) {
        // Plain string comparison, not numeric: "10" compares lower than "1.5" because '0' sorts
        // before '.'.
        return getJavaVersion().compareTo(javaVersion) >= 0;
    }

    public static boolean isJavaVersionLessOrEqual(String javaVersion) {
        // Only the first three characters take part, so "1.6.0_45" is compared as "1.6"; shorter
        // versions are compared whole.
        String version = getJavaVersion();
        return version.substring(0, Math.min(3, version.length())).compareTo(javaVersion) <= 0;
    }

    public static boolean isWindowsPlatform() {
        return isPlatform(OS_NAME_WINDOWS_PREFIX);
    }

    public static boolean isWindowsNTPlatform() {
        return isPlatform("WINDOWS NT");
    }

    public static boolean isWindowsXPPlatform() {
        return isPlatform("WINDOWS XP");
    }

    public static boolean isWindows7Platform() {
        return isPlatform("WINDOWS 7");
    }

    public static boolean isWindowsVistaPlatform() {
        return isPlatform("WINDOWS VISTA");
    }

    public static boolean isOS2Platform() {
        return isPlatform("OS/2");
    }

    public static boolean isMacPlatform() {
        return isPlatform("MAC");
    }

    public static boolean isLinuxPlatform() {
        return isPlatform("LINUX");
    }

    public static int getPlatformMajorVersion() {
        return getMajorVersion(System.getProperty("os.version"));
    }

    private static boolean isPlatform(String platformName) {
        // Case-insensitive prefix test on os.name, e.g. "Windows XP" matches both "WINDOWS" and
        // "WINDOWS XP".
        return System.getProperty("os.name").toUpperCase(Locale.ENGLISH).startsWith(platformName.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Get the major version of the given version string.
     * @param version For example, "1.4.1_1".
     * @return major version number.
     * (1 for String "1.4.1_1").
     */
    public static int getMajorVersion(String version) {
        AssertUtilities.assertNotNull(version, "version");
        int index = version.indexOf('.');
        if (index < 0) {
            // A version without any dot is parsed whole, e.g. "11" gives 11; non-numeric text
            // throws NumberFormatException.
            return Integer.parseInt(version);
        }
        return Integer.parseInt(version.substring(0, index));
    }

    /**
     * Get the minor version of the given version string.
     * @param version For example, "1.4.1_1".
     * @return minor version number.
     *
     */
    public static int getMinorVersion(String version) {
        AssertUtilities.assertNotNull(version, "version");
        int index = version.indexOf('.');
        // Returns 0 when there is no dot or the dot is the last character.
        if (index >= 0 && index+1 < version.length()) {
            int to = version.indexOf('.', index+1);
            if (to < 0) {
                // With one dot only, the rest is parsed, e.g. "10.5" gives 5; "1.4.1_1" gives 4
                // via the branch below.
                return Integer.parseInt(version.substring(index+1));
            }
            return Integer.parseInt(version.substring(index+1, to));

        }
        return 0;
    }
}
