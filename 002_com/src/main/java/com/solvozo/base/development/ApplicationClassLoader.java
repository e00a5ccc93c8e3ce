package com.solvozo.base.development;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.CollectionUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.StringUtilities;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A <code>ClassLoader</code> that loads classes from the directories and
 * archives of a provided class path. Resources are taken from the system
 * class loader.
 */
public class ApplicationClassLoader extends ClassLoader {

    /**
     * The resource names of the exclusion configuration.
     */
    public static final String EXCLUDED_FILE_1 = decryptString(prepareChars(""));
    public static final String EXCLUDED_FILE_2 = decryptString(prepareChars(""));

    private final static String[] strings = { decryptString(prepareChars("")), // 0
            decryptString(prepareChars("")), // 1
            decryptString(prepareChars("")), // 2
            decryptString(prepareChars("")), // 3
            decryptString(prepareChars("")), // 4
            decryptString(prepareChars("")), // 5
    };

    /**
     * Class-name prefixes that are always excluded.
     */
    private static final String[] defaultExcludes = { decryptString(prepareChars("")) };

    /**
     * The individual elements of configured class path.
     */
    private String[] classPath;

    /**
     * The class-prefixes for forwarding to the system class loader.
     */
    private String[] excludedPrefixes;

    /**
     * A created application class loader that loads classes from
     * directories and archives of the class path read from a system property.
     */
    public ApplicationClassLoader() {
        this(System.getProperty(strings[0]));
    }

    /**
     * A created application class loader that loads classes from
     * directories and archives of the provided class path.
     * 
     * @param classPathElements a string containing paths to directories or
     *        archives separated by a separator read from a system property
     */
    public ApplicationClassLoader(String classPathElements) {
        classPath = parseClassPath(classPathElements);
        excludedPrefixes = readExcludedPrefixes();
    }

    /**
     * @param classPathElements a string containing paths to directories or
     *        archives separated by a separator read from a system property
     * @return a string array containing the individual elements of the provided
     *         classpath.
     */
    private String[] parseClassPath(String classPathElements) {
        List pathElements = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(classPathElements, System.getProperty(strings[3]));
        while (tokenizer.hasMoreTokens()) {
            pathElements.add(tokenizer.nextToken());
        }
        return (String[]) pathElements.toArray(StringUtilities.EMPTY_STRING_ARRAY);
    }

    /**
     * @return a string array containing the individual prefixes of class names
     *         which are forwarded to the system class loader.
     */
    private String[] readExcludedPrefixes() {
        List prefixes = new ArrayList();
        prefixes.addAll(Arrays.asList(defaultExcludes));

        InputStream in = ClassUtilities.getResourceAsStream(EXCLUDED_FILE_1, getClass());
        if (in == null) {
            in = ClassUtilities.getResourceAsStream(EXCLUDED_FILE_2, getClass());
        }
        if (in == null) {
            return (String[]) prefixes.toArray(StringUtilities.EMPTY_STRING_ARRAY);
        }

        Properties props = new Properties();
        try {
            props.load(in);
        } catch (IOException e) {
            return (String[]) prefixes.toArray(StringUtilities.EMPTY_STRING_ARRAY);
        } finally {
            IOUtilities.closeQuietly(in);
        }

        for (Enumeration properties = CollectionUtilities.propertyNames(props); properties.hasMoreElements();) {
            String property = (String) properties.nextElement();
            if (property.startsWith(strings[5])) {
                String prefix = props.getProperty(property).trim();
                if (prefix.endsWith("")) {
                    prefix = prefix.substring(0, prefix.length() - 1);
                }
                if (prefix.length() > 0) {
                    prefixes.add(prefix);
                }
            }
        }
        return (String[]) prefixes.toArray(StringUtilities.EMPTY_STRING_ARRAY);
    }

    /**
     * @param name the name of the desired resource
     * @return the public URL for the current system which locates the resource.
     *         The system class loader is used.
     */
    @Override
    public URL getResource(String name) {
        return ClassLoader.getSystemResource(name);
    }

    /**
     * @param name the name of the desired resource
     * @return an input stream for reading the resource, or <code>null</code> if
     *         the given resource could not be found. The system class loader is
     *         used.
     */
    @Override
    public java.io.InputStream getResourceAsStream(String name) {
        return ClassLoader.getSystemResourceAsStream(name);
    }

    /**
     * Loads the class with the specified binary name. Excluded classes are
     * taken from the system class loader if possible, all others are read
     * from the class path.
     * 
     * @param className The binary name of the class
     * @param resolve If <code>true</code> then resolve a newly defined class
     * @return the resulting <code>Class</code> object
     */
    @Override
    public synchronized Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
        Class c = findLoadedClass(className);
        if (c == null) {
            if (isExcludedClass(className)) {
                // Excluded classes are loaded by the system class loader
                try {
                    return findSystemClass(className);
                } catch (ClassNotFoundException e) {
                    // Fall back to loading from the class path
                }
            }
            byte[] classData = readClassBytes(className);
            if (classData == null) {
                throw new ClassNotFoundException();
            } else {
                c = defineClass(className, classData, 0, classData.length);
            }
            if (resolve) {
                resolveClass(c);
            }
        }
        return c;
    }

    /**
     * @param className The binary name of the class
     * @return <code>true</code> if the class name starts with one of the
     *         excluded prefixes.
     */
    private boolean isExcludedClass(String className) {
        for (int i = 0; i < excludedPrefixes.length; i++) {
            if (className.startsWith(excludedPrefixes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the class file of the given class from the first class path
     * element that contains it.
     * 
     * @param className The binary name of the class
     * @return the bytes of the class file
     * @throws ClassNotFoundException if no class path element contains the class
     */
    private byte[] readClassBytes(String className) throws ClassNotFoundException {
        byte[] classBytes = null;
        for (int i = 0; i < classPath.length; i++) {
            // now search file system
            String classFileName = className.replace('.', '/') + strings[4];
            if (isArchiveName(classPath[i])) {
                classBytes = readZipEntryBytes(classPath[i], classFileName);
            } else {
                classBytes = readFileBytes(classPath[i], classFileName);
            }
            if (classBytes != null) {
                break;
            }
        }
        if (classBytes == null) {
            throw new ClassNotFoundException(className);
        }
        return classBytes;
    }

    /**
     * @param fileName the name of the file to be checked
     * @return <code>true</code> if the file has an archive extension.
     */
    boolean isArchiveName(String fileName) {
        return fileName.endsWith(strings[2]) || fileName.endsWith(strings[1]);
    }

    /**
     * Reads all data from a file from the file system.
     * 
     * @param directory the directory which contains the file
     * @param className the name of the file
     * @return the read bytes or null if an error occurred.
     */
    private byte[] readFileBytes(String directory, String className) {
        InputStream in = null;
        try {
            final File file = new File(directory, className); // use class path
            in = new FileInputStream(file);
            return readAllBytes(in);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtilities.closeQuietly(in);
        }
    }

    /**
     * Reads all data from an entry of zip-file.
     * 
     * @param zipName the name of the zip-file
     * @param className the name of entry
     * @return the read bytes or null if an error occurred.
     */
    private byte[] readZipEntryBytes(String zipName, String className) {
        ZipFile archive = null;
        InputStream in = null;
        try {
            archive = new ZipFile(zipName);
            ZipEntry entry = archive.getEntry(className);
            if (entry == null) {
                return null;
            }
            in = archive.getInputStream(entry);
            return readAllBytes(in);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtilities.closeQuietly(archive);
            IOUtilities.closeQuietly(in);
        }
    }

    /**
     * Reads the whole input stream and produces a byte array.
     * 
     * @param in The input stream to be read
     * @return a byte array containing the content
     */
    private byte[] readAllBytes(InputStream in) {
        BufferedOutputStream stream = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream = new BufferedOutputStream(out);
            int character;
            while ((character = in.read()) != -1) {
                stream.write(character);
            }
            stream.flush();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            IOUtilities.closeQuietly(stream);
        }
    }

    private static char[] prepareChars(String s) {
        char[] td = s.toCharArray();
        if (td.length == 1) {
            td[0] ^= 0x2f;
        }
        return td;
    }
    
    private static String decryptString(char[] data) {
                
        for (int i = 0, n = data.length; i < n; i++) {
            char c = data[i];
            int b = 0;
            switch (i % 5) {
                case 0: b = 68; break;
                case 1: b = 87; break;
                case 2: b = 78; break;
                case 3: b = 97; break;
                default: b = 47;
            }
            c ^= b;
            data[i] = c;
        }
        return new String(data).intern();
    }
}
