/*
 * Encodes Float values as one float on the framework's object streams and rebuilds Float objects
 * from them. The reported peer class name comes from a class that is loaded by reflection on first
 * use.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;

public class FloatCoder implements IStreamCoder {
  static Class peerClass;
  private static String className = new String("".toCharArray()).intern();

  static Class loadClass(String cn) {
    try {
      return Class.forName(cn);
    } catch (ClassNotFoundException e) {
      // A missing class is rethrown as the unchecked NoClassDefFoundError, so callers have no
      // checked exception to handle.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Unless TimeZoneCoder.peerLookupOff is set, the first call loads the class named by className
   * and caches it in peerClass, and later calls reuse it.
   */
  public String getPeerClassName() {
    Class result = FloatCoder.peerClass;
    if (!TimeZoneCoder.peerLookupOff) {
      if (result == null) {
        result = FloatCoder.peerClass = FloatCoder.loadClass(FloatCoder.className);
      }
    }
    return result.getName();
  }

  public void writeObject(IObjectOutputStream os, Object o) throws IOException {
    os.writeFloat(((Float) o).floatValue());
  }

  public Object readObject(IObjectInputStream is) throws IOException {
    return new Float(is.readFloat());
  }
}
