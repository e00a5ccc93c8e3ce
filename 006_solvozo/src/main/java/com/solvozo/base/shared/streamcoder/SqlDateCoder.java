/*
 * Transmits a java.sql.Date as its millisecond time value in one long and rebuilds it from that
 * value. The peer class name is loaded by reflection once and cached.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.sql.Date;

public class SqlDateCoder implements IStreamCoder {
  static Class peerClass;
  private static String className = new String("".toCharArray()).intern();

  static Class loadClass(String cn) {
    try {
      return Class.forName(cn);
    } catch (ClassNotFoundException e) {
      // The checked ClassNotFoundException is rethrown as NoClassDefFoundError.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public String getPeerClassName() {
    Class result = SqlDateCoder.peerClass;
    if (!TimeZoneCoder.peerLookupOff) {
      if (result == null) {
        // The lazy load is skipped while TimeZoneCoder.peerLookupOff is set, and a loaded class
        // stays cached in peerClass.
        result = SqlDateCoder.peerClass = SqlDateCoder.loadClass(SqlDateCoder.className);
      }
    }
    return result.getName();
  }

  public void writeObject(IObjectOutputStream os, Object o) throws IOException {
    // getTime gives milliseconds since the epoch, so the whole value fits in one long.
    os.writeLong(((Date) o).getTime());
  }

  public Object readObject(IObjectInputStream is) throws IOException {
    return new Date(is.readLong());
  }
}
