/*
 * Keeps a map whose writes (put, putAll, remove, clear) each clone the current HashMap, change the
 * clone and then publish it in place of the old one, while reads go straight to whichever map is
 * current. Writers lock on the instance, so they run one at a time, but readers never lock. Each
 * reader sees one whole map, either the one before a write or the one after it.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @exclude Internal use
 * 
 * Copy-on-write implementation of java.util.Map: modifications replace the backing HashMap under a
 * lock, while reads such as get are not synchronized. The key, value and entry views are read-only.
 * 
 */
public final class FastHashMap implements Map , Serializable , Cloneable {

    public FastHashMap() {
        delegate = new HashMap();
    }

    private FastHashMap(Map map) {
        delegate = new HashMap(map);
    }

    public void clear() {
        synchronized (this) {
            // Readers still holding the old map keep its entries; the empty map only takes over
            // once it is assigned.
            HashMap map = (HashMap) delegate.clone();
            map.clear();
            delegate = map;
        }
    }

    /**
     * The copy holds the same key and value objects but has its own backing map, so later writes
     * to either map do not reach the other.
     */
    public Object clone() {
        return new FastHashMap(delegate);
    }

    public boolean containsKey(Object object) {
        return delegate.containsKey(object);
    }

    public boolean containsValue(Object object) {
        return delegate.containsValue(object);
    }

    public Set entrySet() {
        // Views wrap the map current at call time, so a view already returned does not show later
        // writes, which install a new map.
        return Collections.unmodifiableMap(delegate).entrySet();
    }

    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof Map)) {
            return false;
        }

        Map map = (Map) object;

        int size = map.size();
        if (size != delegate.size()) {
            return false;
        }

        for (Iterator iter = delegate.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            Object value = entry.getValue();

            if (value == null) {
                // A null value only matches a key the other map holds with null, so {a=null} does
                // not equal {b=null}.
                if (map.get(key) != null || map.containsKey(key) == false) {
                    return false;
                }
            }
            else {
                if (!value.equals(map.get(key))) {
                    return false;
                }
            }
        }
        return true;
    }

    public Object get(Object object) {
        return delegate.get(object);
    }

    public int hashCode() {
        int i = 0;
        for (Iterator iter = delegate.entrySet().iterator(); iter.hasNext();) {
            // Sums the entry hashes, as the Map contract requires, so maps that are equal get
            // equal hash codes.
            i += iter.next().hashCode();
        }
        return i;
    }

    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    public Set keySet() {
        return Collections.unmodifiableSet(delegate.keySet());
    }

    public Object put(Object key, Object value) {
        synchronized (this) {
            // Cloning under the lock makes sure no concurrent write is lost between the copy and
            // the assignment.
            HashMap map = (HashMap) delegate.clone();
            Object rc = map.put(key, value);
            delegate = map;
            return rc;
        }
    }

    public void putAll(Map map) {
        synchronized (this) {
            HashMap map2 = (HashMap) delegate.clone();
            map2.putAll(map);
            delegate = map2;
        }
    }

    public Object remove(Object object) {
        synchronized (this) {
            HashMap map = (HashMap) delegate.clone();
            Object rc = map.remove(object);
            delegate = map;
            return rc;
        }
    }

    public int size() {
        return delegate.size();
    }

    public Collection values() {
        return Collections.unmodifiableCollection(delegate.values());
    }

    public String toString() {
        return delegate.toString();
    }

    /**
     * Volatile so a newly assigned map is visible to readers that do not lock.
     */
    private volatile HashMap delegate;

}
