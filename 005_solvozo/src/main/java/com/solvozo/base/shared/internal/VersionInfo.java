package com.solvozo.base.shared.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
 * This classs encapsulates some informations about a particular 
 * version of ULC.
 */
public class VersionInfo {
    /** Don't allow instances. */
    private VersionInfo() {
    }

    /**
     * The unknown version number. Used as the version number until 
     * the first version information is added.
     */
    public static final String UNKNOWN_VERSION = decodeString(toCharArrayXor(""));
    
    /** List of various informations about a package. */
    private static String[] messages = new String[] {
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
        decodeString(toCharArrayXor("")),
    };
    
    /** True, if all versions are equal. */
    private static boolean consistent = false;
    
    /** The license version */
    private static String licenseVersion = decodeString(toCharArrayXor(""));
    
    /** The version number of the first package to be used. */
    private static String version = UNKNOWN_VERSION;
    
    /** All inconsistent versions found. */
    private static Map inconsistentVersions = new HashMap();

    /**
     * Adds a version informations.
     * @param cls The class to add.
     * @param version The version number.
     */
    public static void addVersionInfo(Class cls, String version) {
        if (VersionInfo.version == VersionInfo.UNKNOWN_VERSION) {
            VersionInfo.version = version;
            VersionInfo.consistent = true;
        }

        if (VersionInfo.consistent) {
            VersionInfo.consistent = VersionInfo.version.equals(version);
        }
        if (!VersionInfo.version.equals(version)) 
            VersionInfo.inconsistentVersions.put(cls, version);        
    }

    /**
     * Returns true, if all versions are equal.
     * 
     * @return True, if all versions are equal.
     */
    public static boolean isConsistent() {
        return VersionInfo.consistent;
    }

    /**
     * Returns the version number used to create the
     * messages and decide if a version is consistent.
     * 
     * @return The version number.
     */
    public static String getVersion() {
        return VersionInfo.version;
    }

    /**
     * Returns a message listing the version number and inconsistent
     * versions.
     * 
     * @return A message containing the version numbers.
     */
    public static String getInconsistentMessage() {
        Map map = new HashMap(VersionInfo.inconsistentVersions);
        StringBuffer buffer = new StringBuffer();
        buffer.append(messages[8]);
        if (map.size() == 0) {
            buffer.append(messages[6]);
        } else {
            buffer.append(messages[4])
                    .append(VersionInfo.getVersion())
                    .append(messages[5]);

            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                Class cls = (Class) iterator.next();
                String version = (String) map.get(cls);

                buffer.append('\n')
                        .append(cls == null ? null : cls.getName())
                        .append(messages[7])
                        .append(version).append(']');
            }
        }
        return buffer.toString();
    }
    
    /**
     * Returns the implementation title.
     * @return The implementation title.
     */
    public static String getImplementationTitle() {
        return messages[3];
    }

    /**
     * Returns the implementation vender.
     * @return The implementation vendor.
     */
    public static String getImplementationVendor() {
        return messages[0];
    }

    /**
     * Returns the implementation version.
     * @return The implementation version.
     */
    public static String getImplementationVersion() {
        return messages[2];
    }

    /**
     * Returns the specification title.
     * @return The specification title.
     */
    public static String getSpecificationTitle() {
        return messages[3];
    }

    /**
     * Returns the specification vender.
     * @return The specification vendor.
     */
    public static String getSpecificationVendor() {
        return messages[0];
    }

    /**
     * Returns the specification version.
     * @return The specification version.
     */
    public static String getSpecificationVersion() {
        return messages[1];
    }
    
    /**
     * Returns the license version of the package.
     * @return The license version.
     */
    public static String getLicenseVersion() {
        return licenseVersion;
    }

    /**
     * Converts the string to a char array, masking the first character
     * of strings shorter than two characters.
     * @param code The string to treat.
     * @return The char array to use to build the string.
     */
    private static char[] toCharArrayXor(String code) {
        char[] array = code.toCharArray();
        if (array.length == 1) {
            array[0] ^= 0x32;
        }
        return array;
    }

    private static String decodeString(char[] array) {
        char[] chars = array;
        for (int x = 0, m = chars.length; x < m; x++) {
            int m2 = 0;
            switch (x % 5) {
                case 0:
                    m2 = (int) 's';
                    break;
                case 1:
                    m2 = (int) 'Y';
                    break;
                case 2:
                    m2 = (int) 'L';
                    break;
                case 3:
                    m2 = (int) 'N';
                    break;
                default:
                    m2 = (int) '2';
                    break;
            }
            chars[x] = (char) (chars[x] ^ m2);
        }
        return new String(chars).intern();
    }
}
