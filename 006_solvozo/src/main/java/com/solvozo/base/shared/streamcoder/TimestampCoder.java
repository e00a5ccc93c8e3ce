/*
 * Encodes a java.sql.Timestamp as a long millisecond time followed by an int nanosecond field, and
 * restores both in that order. The peer class name is loaded reflectively once and cached.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.sql.Timestamp;

public class TimestampCoder implements IStreamCoder {
  static Class peerClass;
  private static String className = new String("".toCharArray()).intern();

  static Class loadClass(String cn) {
    try {
      return Class.forName(cn);
    } catch (ClassNotFoundException e) {
      // A missing class is rethrown as NoClassDefFoundError.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public String getPeerClassName() {
    Class result = TimestampCoder.peerClass;
    if (!TimeZoneCoder.peerLookupOff) {
      if (result == null) {
        // Lookup happens only while peerLookupOff is false and no class is cached yet.
        result = TimestampCoder.peerClass = TimestampCoder.loadClass(TimestampCoder.className);
      }
    }
    return result.getName();
  }

  public void writeObject(IObjectOutputStream os, Object o) throws IOException {
    os.writeLong(((Timestamp) o).getTime());
    // getTime keeps only whole milliseconds, so the nanos are sent separately to keep full
    // precision.
    os.writeInt(((Timestamp) o).getNanos());
  }

  public Object readObject(IObjectInputStream is) throws IOException {
    Timestamp result = new Timestamp(is.readLong());
    // setNanos must come after construction so it overwrites the fraction the constructor derived
    // from milliseconds. For example, 1500 ms and 500000123 nanos yields 1.500000123 seconds.
    result.setNanos(is.readInt());
    return result;
  }
}
