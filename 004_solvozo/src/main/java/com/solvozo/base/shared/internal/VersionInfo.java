/*
 * Keeps one process-wide version string and checks every later registration against it. The first
 * addVersionInfo call fixes the reference version, and each call after that either matches it or
 * is stored as a mismatch. isConsistent, getVersion and getInconsistentMessage read this shared
 * static state. The implementation and specification getters return fixed entries from the strings
 * table.
 */
package com.solvozo.base.shared.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VersionInfo {

	public final static String UNKNOWN_VERSION = decodeString(prepareChars(""));

	private static String[] strings = new String[] { decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")) };

	private static boolean consistent = false;

	private static String licenseVersion = decodeString(prepareChars(""));

	private static String version = UNKNOWN_VERSION;

	/**
	 * Maps each mismatching class to the version it reported; if the same class reports again, the
	 * new value replaces the old one.
	 */
	private static Map inconsistencies = new HashMap();

	private VersionInfo() {
		// Static methods only
	}

	public static void addVersionInfo(Class c, String version) {
		// This reference check succeeds only while version still holds its initial value, so only
		// the first registration sets the reference and turns consistent on.
		if (VersionInfo.version == UNKNOWN_VERSION) {
			VersionInfo.version = version;
			VersionInfo.consistent = true;
		}
		// Once consistent is false it stays false, because later matching calls skip this
		// assignment.
		if (consistent) {
			consistent = VersionInfo.version.equals(version);
		}
		// Example: a first call with "A", then class X with "B", then Y with "A": consistent
		// becomes false, X maps to "B", and Y is not stored.
		if (!VersionInfo.version.equals(version)) {
			inconsistencies.put(c, version);
		}
	}

	public static boolean isConsistent() {
		return consistent;
	}

	public static String getVersion() {
		return version;
	}

	public static String getInconsistentMessage() {
		// The loop reads a copy of the map, so it works on a fixed snapshot of it.
		Map inconsistenciesCopy = new HashMap(inconsistencies);
		StringBuffer buffer = new StringBuffer();
		buffer.append(strings[3]);
		// This branch is taken when no mismatch has been stored, including before any
		// registration.
		if (inconsistenciesCopy.size() == 0) {
			buffer.append(strings[4]);
		} else {
			buffer.append(strings[0]).append(getVersion()).append(strings[1]);
			for (Iterator iter = inconsistenciesCopy.keySet().iterator(); iter.hasNext();) {
				Class someClass = (Class) iter.next();
				String someVersion = (String) inconsistenciesCopy.get(someClass);
				// Writes one line per mismatching class: its name, the separator, its version and
				// a closing bracket, in HashMap order rather than registration order.
				buffer.append('\n').append(someClass.getName()).append(strings[2]).append(someVersion).append(']');
			}
		}
		return buffer.toString();
	}

	public static String getImplementationTitle() {
		return strings[8];
	}

	public static String getImplementationVendor() {
		return strings[5];
	}

	public static String getImplementationVersion() {
		return strings[6];
	}

	public static String getSpecificationTitle() {
		return strings[8];
	}

	public static String getSpecificationVendor() {
		return strings[5];
	}

	public static String getSpecificationVersion() {
		return strings[7];
	}

	public static String getLicenseVersion() {
		return licenseVersion;
	}

	private static char[] prepareChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'D';
		}
		return chars;
	}

	/**
	 * XORs each char in place with one of five masks picked by i % 5, so indexes 0 and 5 share a
	 * mask and index 7 uses the third; the result is interned.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char mask = 0;
			switch (i % 5) {
			case 0:
				mask = 'q';
				break;
			case 1:
				mask = 'd';
				break;
			case 2:
				mask = 'J';
				break;
			case 3:
				mask = '~';
				break;
			default:
				mask = 'D';
				break;
			}
			chars[i] ^= mask;
		}
		return new String(chars).intern();
	}

}
