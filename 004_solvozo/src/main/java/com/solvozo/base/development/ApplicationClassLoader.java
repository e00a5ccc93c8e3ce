/*
 * Loads classes by reading their bytes from the directories and archive files listed on a class
 * path, and defines them itself rather than handing them to a parent loader. Names that match a
 * list of prefixes are first tried through the system class loader. That prefix list is built once
 * in the constructor from defaults, then extended by a properties resource. Resources always come
 * from the system class loader. The string constants are built at class initialization through the
 * two character helpers at the end of the class.
 */
package com.solvozo.base.development;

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
 * Class loader that reads class files from the entries of a class path (directories or archives).
 * Classes whose names start with one of the excluded prefixes are first looked up through the
 * system class loader. Resources are always served by the system class loader.
 */
public class ApplicationClassLoader extends ClassLoader {
  /**
   * Resource names tried in this order by loadExcludedEntries; the second is used only when the
   * first is not found.
   */
  public final static String EXCLUDED_FILE_1 = fromXorChars(toXorChars("")); //$NON-NLS-1$
  public final static String EXCLUDED_FILE_2 = fromXorChars(toXorChars("")); //$NON-NLS-1$

  /**
   * These prefixes always head systemClassPrefixes, whether or not a properties resource is found.
   */
  private static final String[] defaultExcludes = {
    fromXorChars(toXorChars(""))  //$NON-NLS-1$
  };

  /**
   * Indexed by position: 4 names the property holding the default class path, 2 the property
   * holding the separator, 3 the key prefix, 5 the class-file suffix, and 0 and 1 the archive
   * endings.
   */
  private static String[] lookupStrings = new String[] {
    fromXorChars(toXorChars("")), //$NON-NLS-1$ // 0
    fromXorChars(toXorChars("")), //$NON-NLS-1$ // 1
    fromXorChars(toXorChars("")),      // 2 //$NON-NLS-1$
    fromXorChars(toXorChars("")),           // 3 //$NON-NLS-1$
    fromXorChars(toXorChars("")),     // 4 //$NON-NLS-1$
    fromXorChars(toXorChars("")) // 5 //$NON-NLS-1$
  };

 
  
  /**
   * Class path entries searched for class files.
   */
  private String[] classPath;
  /**
   * Set once in the constructor and only read afterwards, by matchesSystemPrefix.
   */
  private String[] systemClassPrefixes;
  
  public ApplicationClassLoader() {
    // The constructor below needs a non-null string, because parseClassPath hands it straight to
    // StringTokenizer.
    this(System.getProperty(lookupStrings[4]));
  }

  public ApplicationClassLoader(String classPathString) {
    this.classPath = parseClassPath(classPathString);
    this.systemClassPrefixes = loadExcludedEntries();
  }

  /**
   * Any character of the separator string splits the path, and StringTokenizer drops empty tokens,
   * so with a ':' separator "a::b" yields two entries; their order becomes the search order.
   */
  private String[] parseClassPath(String classPathString) {
    List<String> classPathList = new ArrayList<String>();
    StringTokenizer st = new StringTokenizer(classPathString, System.getProperty(lookupStrings[2])); 
    while (st.hasMoreTokens()) {
      classPathList.add(st.nextToken());
    }
    return classPathList.toArray(new String[classPathList.size()]);
  }
  
  private String[] loadExcludedEntries() {
    List<String> excludedList = new ArrayList<String>();
    excludedList.addAll(Arrays.asList(defaultExcludes));
    
    InputStream excludedIs = this.getClass().getResourceAsStream(EXCLUDED_FILE_1);
    if (excludedIs == null) {
      excludedIs = this.getClass().getResourceAsStream(EXCLUDED_FILE_2);
    }
    
    // With no resource found, only the defaults are returned.
    if (excludedIs == null) {
      return excludedList.toArray(new String[excludedList.size()]);
    }
    
    Properties excluded = new Properties();
    try {
      excluded.load(excludedIs);
    } catch (IOException ex) {
      // If the load fails, anything read so far is discarded and only the defaults are kept.
      return excludedList.toArray(new String[excludedList.size()]);
    } finally {
      try {
        excludedIs.close();
      } catch (IOException e) {
        // ignore
      }
    }

    // Properties gives no file order, but that does not matter, since any single matching prefix
    // is enough.
    Enumeration pe = excluded.propertyNames();
    while (pe.hasMoreElements()) {
      String key = (String) pe.nextElement();
      // Only keys with the lookupStrings[3] prefix contribute; all other keys are ignored.
      if (key.startsWith(lookupStrings[3])) {
        String value = excluded.getProperty(key);
        value = value.trim();

        if (value.endsWith("")) { //$NON-NLS-1$
          value = value.substring(0, value.length() - 1);
        }

        // An empty prefix would match every class name, since startsWith("") is true, so such
        // values are skipped.
        if (value.length() > 0) {
          excludedList.add(value);
        }
      }
    }

    return excludedList.toArray(new String[excludedList.size()]);
  }

  @Override
  public URL getResource(String name) {
    // A resource that exists only in a classPath entry is therefore not found.
    return ApplicationClassLoader.getSystemResource(name);
  }

  @Override
  public InputStream getResourceAsStream(String name) {
    return ApplicationClassLoader.getSystemResourceAsStream(name);
  }

  /**
   * The method is synchronized on this loader, so two threads cannot both reach defineClass for
   * the same name, which would throw LinkageError. Names that match no prefix never consult the
   * parent loader.
   */
  @Override
  public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
    Class result = findLoadedClass(name);
    if (result == null) {
      if (matchesSystemPrefix(name)) {
        // first try to load a system class
        try {
          // If the system lookup fails, the search falls through to the class path.
          return findSystemClass(name);
        } catch (ClassNotFoundException e) {
        }
      }
      
      byte[] classBytes = findClassBytes(name);
      if (classBytes == null) {
        throw new ClassNotFoundException();
      }
      
      result = defineClass(name, classBytes, 0, classBytes.length);
      if (resolve) {
        resolveClass(result);
      }
    }
    return result;
  }

  /**
   * Checks each prefix in turn; with prefix "a.b.", "a.b.C" matches but "a.bc.D" does not.
   */
  private boolean matchesSystemPrefix(String name) {
    for (int i = 0; i < systemClassPrefixes.length; i++) {
      boolean val = name.startsWith(systemClassPrefixes[i]);
      if (val) {
        return true;
      }
    }
    return false;
  }
  
  private byte[] findClassBytes(String className) throws ClassNotFoundException {
    //convert class name to path format
    String name = className.replace('.', '/') + lookupStrings[5];
    byte[] classBytes = null;
    // The first entry that holds the file wins, so an earlier entry shadows a later one.
    for (int i = 0; i < classPath.length; i++) {
      if (isArchiveName(classPath[i])) {
        classBytes = readZipEntry(classPath[i], name);
      } else {
        classBytes = readFileEntry(classPath[i], name);
      }
      if (classBytes != null) {
        return classBytes;
      }
    }
    
    throw new ClassNotFoundException(className);
  }

  boolean isArchiveName(String path) {
    boolean val;
    if (val = path.endsWith(lookupStrings[1])) { //$NON-NLS-1$
      return val;
    }

    if (val = path.endsWith(lookupStrings[0])) { //$NON-NLS-1$
      return val;
    }

    return false;
  }

  /**
   * Any IOException, including a missing file, yields null, so findClassBytes moves on to the next
   * entry.
   */
  private byte[] readFileEntry(String dirPath, String name) {
    InputStream is = null;
    try {
      File file = new File(dirPath, name);
      is = new FileInputStream(file);
      return readStream(is);
    } catch (IOException ex) {
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
      }
    }
    return null;
  }

  private byte[] readZipEntry(String zipPath, String entry) {
    ZipFile zipFile = null;
    InputStream is = null;

    try {
      // The archive is opened and closed on every lookup; nothing is cached between classes.
      zipFile = new ZipFile(zipPath);
      ZipEntry ze = zipFile.getEntry(entry);

      if (ze == null) {
        return null;
      }

      is = zipFile.getInputStream(ze);
      return readStream(is);
    } catch (IOException ex) {
    } finally {
      try {
        if (zipFile != null) {
          zipFile.close();
        }
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
      }
    }

    return null;
  }

  /**
   * Copies the stream into memory one byte at a time, and returns null on a read error.
   */
  private byte[] readStream(InputStream is) {
    BufferedOutputStream bos = null;

    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bos = new BufferedOutputStream(baos);

      int count;
      while ((count = is.read()) != -1) {
        bos.write(count);
      }

      // The flush pushes bytes still held in the buffer into baos; without it the array could come
      // out short.
      bos.flush();
      return baos.toByteArray();
    } catch (IOException e) {
    } finally {
      try {
        if (bos != null) {
          bos.close();
        }
      } catch (IOException e) {
      }
    }

    return null;
  }
  
  /**
   * Only arrays shorter than two characters are changed, by XORing the first char with 0x12.
   */
  private static char[] toXorChars(String string){
    char[] chars = string.toCharArray();
    if (chars.length < 2){
      chars[0] ^= 0x12;
    }
    return chars;
  }

  /**
   * XORs each char in place with a key that cycles by i % 5 (54, 87, 87, 53, 18), so index 6 uses
   * 87, then interns the result.
   */
  private static String fromXorChars(final char [] chars){
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 54;
          break;
        case 1:
          key = 87;
          break;
        case 2:
          key = 87;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 18;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return (new String(chars)).intern();
  }

}
