/*
 * Writes a Properties object as a count followed by key/value string pairs, and reads it back into
 * a new Properties through setProperty. Names come from CollectionUtilities.propertyNames. A name
 * is written only when getProperty gives a non-null value; any other name is logged at INFO and
 * dropped. The pairs are buffered in a map first because the count has to be written before them.
 */
package com.solvozo.base.shared.streamcoder;

import com.valnevo.common.CollectionUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Serializes and deserializes instances of the class {@code java.util.Properties}.
 * <p>
 * <b>Warning: </b>The properties are serialized as string values and all objects associated with
 * the keys which are not strings are ignored.
 *
 */
public class PropertiesCoder implements IStreamCoder<Properties> {
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(PropertiesCoder.class);
    private static final String logPrefix = "".intern();

    @Override
    public String getPeerClassName() {
        return Properties.class.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream aStream, Properties aValue) throws IOException {
        // Counts only the entries kept in map, so it matches the number of pairs written below.
        int size = 0;
        // LinkedHashMap keeps the enumeration order, so the pairs are written in the order the
        // names were found.
        Map map = new LinkedHashMap();
        for (Enumeration e = CollectionUtilities.propertyNames(aValue); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = aValue.getProperty(key);
            // Properties.getProperty returns null when the stored value is not a String, so such
            // an entry is skipped rather than written.
            if (value != null) {
                size++;
                map.put(key, value);
            } else {
                log.log(Level.INFO, logPrefix + key);
            }
        }
        // readObject loops exactly this many times, so the count must come before the pairs and
        // equal their number.
        aStream.writeInt(size);
        for (Iterator i = map.keySet().iterator(); i.hasNext();) {
            Object key = i.next();
            aStream.writeObject(key);
            aStream.writeObject(map.get(key));
        }
    }

    @Override
    public Properties readObject(IObjectInputStream aStream) throws IOException {
        Properties result = new Properties();
        for (int i = 0, size = aStream.readInt(); i < size; i++) {
            // Arguments are evaluated left to right, so the key is read before its value, matching
            // the write order.
            result.setProperty((String) aStream.readObject(), (String) aStream.readObject());
        }
        return result;
    }
}
