/*
 * Walks a directory tree or scans a jar's entries and returns package names sorted and without
 * duplicates, as they are gathered in a TreeSet; URLs of any other kind yield an empty set, and
 * I/O or URI failures become IllegalArgumentException.
 */
package com.solvozo.base.server;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the packages below a resource URL of a directory (<code>file:</code>) or of a jar entry (<code>jar:</code>).
 * The names are relative to the URL's directory, their parts joined by dots.
 */
public class DefaultPackageNameLister implements IPackageNameLister {

    public Collection<String> listPackageNames(URL url) {
        Collection<String> names = new TreeSet<String>();
        try {
            if ("file".equals(url.getProtocol())) {
                File base = new File(url.toURI());
                if (!base.isDirectory()) {
                    // A URL to a plain file is listed from that file's directory.
                    base = base.getParentFile();
                }
                collect(base, "", names);
            } else {
                URLConnection connection = url.openConnection();
                if (connection instanceof JarURLConnection) {
                    JarURLConnection jarConnection = (JarURLConnection) connection;
                    String entryName = jarConnection.getEntryName();
                    // The prefix is the entry's directory with its trailing slash: for entry
                    // com/x/Res.class it is com/x/; a null entry or one without a slash gives an
                    // empty prefix, listing the whole jar.
                    String prefix = entryName == null ? "" : entryName.substring(0, entryName.lastIndexOf('/') + 1);
                    JarFile jar = jarConnection.getJarFile();
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
                        String name = entries.nextElement().getName();
                        // Only directory entries strictly below the prefix count: com/x/a/b/
                        // becomes a.b, while com/x/ itself is skipped; directories with no entry
                        // of their own are not listed.
                        if (name.startsWith(prefix) && name.endsWith("/") && name.length() > prefix.length()) {
                            names.add(name.substring(prefix.length(), name.length() - 1).replace('/', '.'));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot list the packages of " + url, e);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("cannot list the packages of " + url, e);
        }
        return names;
    }

    private static void collect(File directory, String prefix, Collection<String> names) {
        File[] children = directory.listFiles();
        // listFiles gives null when the directory can't be read, which silently ends that branch.
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            if (children[i].isDirectory()) {
                // Each level adds its name and recurses with a dot appended, so a/b yields a and
                // then a.b.
                String name = prefix + children[i].getName();
                names.add(name);
                collect(children[i], name + ".", names);
            }
        }
    }
}
