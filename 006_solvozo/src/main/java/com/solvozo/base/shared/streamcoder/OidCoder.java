/*
 * Transmits an Oid as its integer id and rebuilds it on read through Oid.getOid. The peer class
 * name is loaded reflectively on first use and cached.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.base.shared.internal.Oid;

import java.io.IOException;

public class OidCoder implements IStreamCoder {
  static Class peerClass;
  private static String className = new String("".toCharArray()).intern();

  static Class loadClass(String cn) {
    try {
      return Class.forName(cn);
    } catch (ClassNotFoundException e) {
      // Converts the checked ClassNotFoundException into NoClassDefFoundError.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public String getPeerClassName() {
    Class result = OidCoder.peerClass;
    if (!TimeZoneCoder.peerLookupOff) {
      if (result == null) {
        // Runs only when no class is cached yet and TimeZoneCoder.peerLookupOff is false. The
        // result is stored in peerClass for later calls.
        result = OidCoder.peerClass = OidCoder.loadClass(OidCoder.className);
      }
    }
    return result.getName();
  }

  public void writeObject(IObjectOutputStream os, Object o) throws IOException {
    os.writeInt(((Oid) o).getId());
  }

  public Object readObject(IObjectInputStream is) throws IOException {
    // Only the id crosses the stream, so the object handed back is whatever Oid.getOid produces
    // for that number.
    return Oid.getOid(is.readInt());
  }
}
