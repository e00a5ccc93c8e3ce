/*
 * Keeps callables in an index by integer id and a second index grouped by exact runtime class,
 * plus a cache from a basic object to its UI proxy. register adds to both indexes and rejects an
 * id already held. unregister removes from both indexes, drops a class entry once its list is
 * empty, and evicts the proxy's cache entry. find reads the id index, findAssignables reads the
 * class index, and findByBasicObject fills the cache on demand by scanning the id index. The texts
 * for messages and toString are built once in the static block.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.ICallable;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides the default {@link ICallable} callable registry.
 * 
 */
public class Registry implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Map<Integer, ICallable> callablesById = new HashMap<Integer, ICallable>();
    /**
     * Keyed by callable.getClass(), the concrete class only, so superclasses and interfaces never
     * appear as keys.
     */
    private final Map<Class<?>, List<ICallable>> callablesByClass = new HashMap<Class<?>, List<ICallable>>();
    /**
     * Filled only by findByBasicObject, not by register, so a new proxy enters it on its first
     * lookup.
     */
    private final Map<Object, UIProxy> proxiesByObject = new HashMap<Object, UIProxy>();

    @SuppressWarnings("unchecked")
    public <T extends ICallable> T[] findAssignables(Class<T> type) {
        List<T> results = new ArrayList<T>();
        for (Class<?> iface : callablesByClass.keySet()) {
            if (type.isAssignableFrom(iface)) {
                // The cast holds because each list contains instances of its key class. The key
                // already exists, so no new list is created here.
                results.addAll((Collection<? extends T>) getCallablesForClass(iface));
            }
        }
        return results.toArray((T[]) Array.newInstance(type, results.size()));
    }

    public ICallable find(int id) {
        return callablesById.get(id);
    }

    public UIProxy findByBasicObject(Object basicObject) {
        if (basicObject == null) {
            return null;
        }
        UIProxy uiProxy = proxiesByObject.get(basicObject);
        // On a cache miss, every registered callable is scanned and a proxy is matched by
        // reference identity with ==. The first match is cached and returned.
        if (uiProxy == null) {
            for (ICallable callable : callablesById.values()) {
                if (callable instanceof UIProxy) {
                    uiProxy = (UIProxy) callable;
                    if (uiProxy.getBasicObject() == basicObject) {
                        proxiesByObject.put(uiProxy.getBasicObject(), uiProxy);
                        return uiProxy;
                    }
                }
            }
            // Misses are not cached, so a later call for the same object scans again.
            return null;
        } else {
            return uiProxy;
        }
    }

    public void register(ICallable callable) {
        AssertUtilities.assertNotNull(callable, encodedStrings[3]);
        int id = callable.getId();
        // A duplicate id throws before either index changes, leaving the registry as it was.
        if (isRegistered(id)) {
            throw new IllegalStateException(String.format(encodedStrings[4], callable, id));
        }

        callablesById.put(id, callable);
        // Creates this class's list on first use, so the first callable of a class adds a new key.
        getCallablesForClass(callable.getClass()).add(callable);
    }

    public ICallable unregister(int id) {
        // An unknown id throws instead of returning null.
        if (!isRegistered(id)) {
            throw new IllegalStateException(String.format(encodedStrings[6], id));
        }

        ICallable c = callablesById.remove(id);
        assert c != null : encodedStrings[5];

        Class<?> callableClass = c.getClass();
        List<ICallable> list = callablesByClass.get(callableClass);

        if (list != null) {
            list.remove(c);
            // Removing empty lists keeps the class index limited to classes that still have
            // registered callables.
            if (list.size() == 0) {
                callablesByClass.remove(callableClass);
            }
        }
        if (c instanceof UIProxy) {
            UIProxy uiProxy = (UIProxy) c;
            // The entry is removed under the proxy's current basic object. If that has changed
            // since caching, the old key stays.
            proxiesByObject.remove(uiProxy.getBasicObject());
        }

        return c;
    }

    public boolean isRegistered(int id) {
        return callablesById.containsKey(id);
    }

    /**
     * Returns the existing list for the class, or stores and returns a new empty one.
     */
    private List<ICallable> getCallablesForClass(Class<?> callableClass) {
        List<ICallable> list = callablesByClass.get(callableClass);
        if (list == null) {
            list = new ArrayList<ICallable>();
            callablesByClass.put(callableClass, list);
        }
        return list;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(getClass().getName()).append("");
        s.append(encodedStrings[2]).append(callablesById).append("");
        s.append(encodedStrings[0]).append(callablesByClass).append("");
        s.append(encodedStrings[1]).append(proxiesByObject);
        s.append("");
        return s.toString();
    }
    

    /**
     * Seven texts filled by the static block below: slots 3 to 6 serve register and unregister,
     * and slots 0 to 2 label the maps in toString.
     */
    private static final String[] encodedStrings = new String[7];
    static {
        String[] strings = encodedStrings;
        String k = "";
        // Starting at -1 sends the first pass to the default branch, which fills slot 0. Each
        // later pass with index j fills slot j+1 and sets i to j+1, and the pass with j equal to 5
        // fills slot 6 and leaves the loop, so there are seven passes in all.
        int i = -1;
        // decodes each entry by XOR with a repeating five-value key
        decoding: while (true) {
            // Captures the slot index before this pass so the switch below knows which entry it is
            // storing.
            int j = i;
            char[] chars = k.toCharArray();
            for (int pos = 0; chars.length > pos; pos++) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 10;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal texts share one String instance.
            k = new String(chars).intern();
            switch (j) {
            case 0:
                strings[1] = k;
                k = "";
                i = 1;
                break;
            case 1:
                strings[2] = k;
                k = "";
                i = 2;
                break;
            case 2:
                strings[3] = k;
                k = "";
                i = 3;
                break;
            case 3:
                strings[4] = k;
                k = "";
                i = 4;
                break;
            case 4:
                strings[5] = k;
                k = "";
                i = 5;
                break;
            case 5:
                strings[6] = k;
                break decoding;
            default:
                strings[0] = k;
                k = "";
                i = 0;
                break;
            }
        }
    }
}
