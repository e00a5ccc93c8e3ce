/*
 * A Map that copies its backing HashMap on every write. clear, put, putAll and remove clone the
 * current map under the instance lock, change the copy, then publish it through the volatile
 * field. Reads go straight to whichever map is current without locking, so a reader sees a whole
 * snapshot and never a half-done update. keySet, values and entrySet return read-only wrappers
 * over the map that was current at the time of the call.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class FastHashMap implements Map, Serializable, Cloneable {
    /**
     * Once published, a map is replaced and never changed in place. Because the field is volatile,
     * each new copy is visible to readers that take no lock.
     */
    private volatile HashMap delegate;

    public FastHashMap() {
        super();
        delegate = new HashMap();
    }

    private FastHashMap(Map map) {
        super();
        delegate = new HashMap(map);
    }

    public void clear() {
        synchronized (this) {
            // The clone is cleared rather than the live map, so readers still holding the old map
            // are unaffected.
            HashMap copy = (HashMap) delegate.clone();
            copy.clear();
            delegate = copy;
        }
    }

    @Override
    public Object clone() {
        return new FastHashMap(delegate);
    }

    public boolean containsKey(Object key) {
        return delegate.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return delegate.containsValue(value);
    }

    public Set entrySet() {
        return Collections.unmodifiableMap(delegate).entrySet();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof Map))
            return false;
        Map map = ((Map) o);

        if (map.size() != delegate.size())
            return false;
        for (Object element : delegate.entrySet()) {
            Map.Entry entry = (Map.Entry) element;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // get returns null both for a null value and for an absent key, so containsKey tells
            // the two apart. With the sizes already equal, matching every own entry proves the
            // maps hold the same entries.
            if (value == null) {
                if (map.get(key) != null)
                    return false;
                if (!map.containsKey(key))
                    return false;
            } else if (!value.equals(map.get(key))) {
                return false;
            }
        }
        return true;
    }

    public Object get(Object key) {
        return delegate.get(key);
    }

    @Override
    public int hashCode() {
        int h = 0;
        // Summing entry hash codes follows the Map contract, so equal maps of any Map class give
        // equal results.
        for (Object entry : delegate.entrySet())
            h += entry.hashCode();
        return h;
    }

    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    public Set keySet() {
        return Collections.unmodifiableSet(delegate.keySet());
    }

    public Object put(Object key, Object value) {
        Object oldValue;
        synchronized (this) {
            HashMap copy = (HashMap) delegate.clone();
            oldValue = copy.put(key, value);
            delegate = copy;
        }
        return oldValue;
    }

    public void putAll(Map m) {
        synchronized (this) {
            HashMap copy = (HashMap) delegate.clone();
            copy.putAll(m);
            delegate = copy;
        }
    }

    public Object remove(Object key) {
        Object oldValue;
        synchronized (this) {
            HashMap copy = (HashMap) delegate.clone();
            oldValue = copy.remove(key);
            delegate = copy;
        }
        return oldValue;
    }

    public int size() {
        return delegate.size();
    }

    public Collection values() {
        return Collections.unmodifiableCollection(delegate.values());
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
