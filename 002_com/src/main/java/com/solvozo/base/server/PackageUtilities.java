/*
 * Builds a sorted, de-duplicated set of package names by asking a pluggable lister for the names
 * found under each classpath resource URL of a fixed name, then putting a base package prefix on
 * each name that lacks it. One static lister is shared by all callers, and it starts as a
 * DefaultPackageNameLister. setPackageNameLister replaces it for the whole process, and
 * listPackageNames reads it at call time. Resources are looked up through ClassUtilities with the
 * default class loader, and an IOException from that lookup comes back unchecked, wrapped in
 * CheckedExceptionTunnel.
 */
package com.solvozo.base.server;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class PackageUtilities {

    /**
     * Texts for assertions and log lines, built once at class initialisation by decode;
     * listPackageNames uses indexes 0 to 2 and setPackageNameLister uses index 3.
     */
    private static final String[] messages = { decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };

    private static final String packages[] = { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
    private static final Logger logger = Logger.getLogger(PackageUtilities.class);

    /**
     * The initial default, together with the not-null assertion in the setter, is what lets the
     * getter promise a non-null result.
     */
    private static IPackageNameLister packageNameLister = new DefaultPackageNameLister();

    /**
     * Only static members are offered, so no instance is ever created.
     */
    private PackageUtilities() {
    }

    /**
     * Returns the current {@link IPackageNameLister}.
     * <p>
     * 
     * @return the {@link IPackageNameLister IPackageNameLister} implementation. Is never <code>null</code>.
     */
    public static IPackageNameLister getPackageNameLister() {
        return packageNameLister;
    }

    /**
     * Sets the current {@link IPackageNameLister}.
     * <p>
     * 
     * @param packageNameLister
     *            the new {@link IPackageNameLister IPackageNameLister} implementation. Must not be <code>null</code>.
     */
    public static void setPackageNameLister(IPackageNameLister packageNameLister) {
        // A null lister is rejected before it can replace the current one.
        AssertUtilities.assertNotNull(packageNameLister, messages[3]);
        PackageUtilities.packageNameLister = packageNameLister;
    }

    // checks that the lister finds all expected packages
    private static void verifyLister(IPackageNameLister packageNameLister) {
        assert packageNameLister != null : messages[8];
        if (logger.isFineEnabled()) {
            logger.fine(String.format(messages[7], IPackageNameLister.class.getSimpleName(), packageNameLister
                    .getClass().getName()));
        }
        final Set<String> packages = collectPackageNames(getResourceUrls(messages[6]), packageNameLister, messages[5]);
        final List<String> subtrahends = new ArrayList<String>(Arrays.asList(PackageUtilities.packages));
        subtrahends.removeAll(packages);
        if (subtrahends.size() > 0) {
            throw new IllegalArgumentException(String.format(messages[4],
                    IPackageNameLister.class.getSimpleName(), packageNameLister.getClass().getName()));
        }
    }

    private static List<URL> getResourceUrls(final String name) {
        try {
            // Collections.list copies the enumeration into a list, in the order the class loader
            // reports the URLs.
            return Collections.<URL> list(ClassUtilities.getResources(name, ClassUtilities.getDefaultClassLoader(),
                    PackageUtilities.class));
        } catch (IOException e) {
            // The I/O failure is rethrown unchecked, so the public methods declare no checked
            // exception.
            throw new CheckedExceptionTunnel(e);
        }
    }

    /**
     * Returns the names of all server packages. This implementation uses the {@link IPackageNameLister} set by
     * {@link #setPackageNameLister(IPackageNameLister)} and {@link ClassUtilities#getDefaultClassLoader()}.
     * <p>
     * 
     * @return the names of all server packages.
     */
    public static final Set<String> listPackageNames() {
        if (logger.isFineEnabled()) {
            logger.fine(String.format(messages[2], IPackageNameLister.class.getSimpleName(), getPackageNameLister()
                    .getClass().getName()));
        }
        // The lister is read through the getter here, so a lister set by setPackageNameLister
        // before this call is the one applied to every URL.
        return collectPackageNames(getResourceUrls(messages[1]), getPackageNameLister(), messages[0]);
    }

    private static Set<String> collectPackageNames(final List<URL> resources, final IPackageNameLister lister,
            final String basePackagePrefix) {
        // The TreeSet keeps names sorted, and a name reported under several URLs ends up as one
        // entry.
        final Set<String> result = new TreeSet<String>();
        for (final URL url : resources) {
            for (String n : lister.listPackageNames(url)) {
                // With a prefix "p.", a reported "p.a" is kept as it is and a reported "a" becomes
                // "p.a", so both forms give the same single entry.
                if (n.startsWith(basePackagePrefix)) {
                    result.add(n);
                } // either already package prefixed or not
                else {
                    result.add(basePackagePrefix + n);
                }
            }
        }
        return result;
    }

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            // Only a one-character input is changed here, XOR-ed with 27 before decode runs;
            // longer or empty arrays pass through unchanged.
            chars[0] ^= 27;
        }
        return chars;
    }

    // decodes an obfuscated string literal
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i += 1) {
            // The array passed in is changed in place, each char XOR-ed with a five-value key
            // chosen by index modulo 5.
            chars[i] ^= new char[] { 108, 50, 4, 116, 27 }[i % 5];
        }
        // intern returns the canonical instance of the resulting string.
        return new String(chars).intern();
    }

}
