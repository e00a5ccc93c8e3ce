/*
 * Encodes a Locale as three strings in a fixed order: language, country, variant. It decodes them
 * in that same order, and resolves its peer class name lazily by reflection.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Locale;

public class LocaleCoder implements IStreamCoder {
  static Class peerClass;
  private static String className = new String("".toCharArray()).intern();

  static Class loadClass(String cn) {
    try {
      return Class.forName(cn);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public String getPeerClassName() {
    Class result = LocaleCoder.peerClass;
    if (!TimeZoneCoder.peerLookupOff) {
      if (result == null) {
        // The lazy load happens only while TimeZoneCoder.peerLookupOff is false, and the loaded
        // class is cached in the static peerClass.
        result = LocaleCoder.peerClass = LocaleCoder.loadClass(LocaleCoder.className);
      }
    }
    return result.getName();
  }

  public void writeObject(IObjectOutputStream os, Object o) throws IOException {
    Locale locale = (Locale) o;
    // Each part goes through the stream's generic writeObject, and readObject must consume the
    // parts in exactly this order.
    os.writeObject(locale.getLanguage());
    os.writeObject(locale.getCountry());
    os.writeObject(locale.getVariant());
  }

  public Object readObject(IObjectInputStream is) throws IOException {
    // Java evaluates constructor arguments left to right, so the three reads map to language,
    // country and variant just as they were written.
    return new Locale((String) is.readObject(), (String) is.readObject(), (String) is.readObject());
  }
}
