/*
 * Encodes a TimeZone by its ID string and decodes it through TimeZone.getTimeZone. It also holds
 * the peerLookupOff switch that every shared-peer coder here reads before loading its peer class.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.TimeZone;

public class TimeZoneCoder implements IStreamCoder {
  static Class peerClass;
  // shared switch checked by the coders of this package; when set, peer classes are not resolved
  public static boolean peerLookupOff;
  /**
   * Holds the name used for the lazy peer class load in getPeerClassName.
   */
  private static String className = new String("".toCharArray()).intern();

  static Class loadClass(String cn) {
    try {
      return Class.forName(cn);
    } catch (ClassNotFoundException e) {
      // Rethrows ClassNotFoundException as NoClassDefFoundError.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public String getPeerClassName() {
    Class result = TimeZoneCoder.peerClass;
    if (!TimeZoneCoder.peerLookupOff) {
      if (result == null) {
        // The same lazy, cached load the other coders use, gated by this class's own switch.
        result = TimeZoneCoder.peerClass = TimeZoneCoder.loadClass(TimeZoneCoder.className);
      }
    }
    return result.getName();
  }

  public void writeObject(IObjectOutputStream os, Object o) throws IOException {
    // Only the ID crosses the stream, not offsets or daylight-saving rules.
    os.writeObject(((TimeZone) o).getID());
  }

  public Object readObject(IObjectInputStream is) throws IOException {
    // TimeZone.getTimeZone returns the GMT zone for an ID it does not recognise, so an unknown ID
    // comes back as GMT rather than failing.
    return TimeZone.getTimeZone((String) is.readObject());
  }
}
