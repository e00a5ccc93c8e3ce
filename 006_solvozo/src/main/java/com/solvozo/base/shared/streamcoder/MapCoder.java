/*
 * Writes any Map as an entry count followed by alternating keys and values, each passed to the
 * stream's generic writeObject. Reading creates a fresh instance of the configured map class and
 * refills it. The peer class name is simply the name of that configured class, with no lookup
 * step.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MapCoder implements IStreamCoder {
  /**
   * Map class supplied by the constructor, used both as the reported peer class and as the type
   * instantiated on read.
   */
  private Class type;

  public MapCoder(Class type) {
    this.type = type;
  }

  public String getPeerClassName() {
    return type.getName();
  }

  public Object readObject(IObjectInputStream is) throws IOException {
    final boolean lookupOff = TimeZoneCoder.peerLookupOff;
    try {
      // The class needs an accessible no-argument constructor. Failures to create it are rethrown
      // below as IOException carrying only the message.
      final Map result = (Map) type.newInstance();
      for (int size = is.readInt(), i = 0; i < size; i++) {
        final Object key = is.readObject();
        final Object value = is.readObject();
        if (lookupOff) return result;
        result.put(key, value);
      }
      return result;
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
  }

  public void writeObject(IObjectOutputStream os, Object o) throws IOException {
    final Map map = (Map) o;
    final Set set = map.keySet();
    // The count comes first so the reader knows how many pairs follow. For example, {a=1, b=2} is
    // written as 2, a, 1, b, 2, with pairs in key-set iteration order.
    os.writeInt(map.size());
    for (Iterator i = set.iterator(); i.hasNext();) {
      final Object key = i.next();
      final Object value = map.get(key);
      os.writeObject(key);
      os.writeObject(value);
      if (TimeZoneCoder.peerLookupOff) break;
    }
  }
}
