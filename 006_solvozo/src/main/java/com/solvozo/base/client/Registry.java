/*
 * Keeps the client's callables in two indexes, one by integer id for direct lookup and one by
 * runtime class for type queries. register and unregister update both maps together and reject a
 * duplicate or unknown id with an IllegalStateException. findAssignables collects callables by
 * type, and findByBasicObject scans for the UIProxy wrapping a given object.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.ICallable;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Registry implements Serializable {
    /**
     * Maps an Integer id to its callable and decides whether an id counts as registered.
     */
    private Map callablesById = new HashMap();
    /**
     * Maps each callable's runtime class to a list of its instances. The lists are created on
     * demand and stay in the map, possibly empty, after their last member is unregistered.
     */
    private Map callablesByClass = new HashMap();
    private static String[] strings;

    static {
        strings = new String[] {decode(""), decode("")};
    }

    // Strings are stored XOR-encoded
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The result array is created with clazz as its component type, so callers can cast it to that
     * array type, but a clazz that is not an ICallable type makes the cast to ICallable[] fail.
     * Matching uses isAssignableFrom, so a query for an interface collects every registered
     * implementation, and instances of clazz itself are included.
     */
    public ICallable[] findAssignables(Class clazz) {
        List all = new ArrayList();
        Iterator iter = this.callablesByClass.keySet().iterator();
        while (iter.hasNext()) {
            Class c = (Class) iter.next();
            if (clazz.isAssignableFrom(c)) {
                all.addAll(callablesOfClass(c));
            }
        }
        return (ICallable[]) all.toArray((ICallable[]) Array.newInstance(clazz, all.size()));
    }

    public ICallable find(int id) {
        return (ICallable) this.callablesById.get(new Integer(id));
    }

    public ICallable findByBasicObject(Object basicObj) {
        Iterator iter = this.callablesById.values().iterator();
        while (iter.hasNext()) {
            ICallable candidate = (ICallable) iter.next();
            // Compares by identity and returns the first match in HashMap iteration order, or null
            // when no UIProxy wraps the object.
            if (candidate instanceof UIProxy && ((UIProxy) candidate).getBasicObject() == basicObj) {
                return candidate;
            }
        }
        return null;
    }

    public void register(ICallable callable) {
        Integer id = new Integer(callable.getId());
        // Checked before either map is touched, so a rejected duplicate leaves both indexes
        // unchanged.
        if (this.callablesById.containsKey(id)) {
            throw new com.solvozo.base.shared.internal.IllegalStateException(strings[0] + id);
        }
        this.callablesById.put(id, callable);
        callablesOfClass(callable.getClass()).add(callable);
    }

    public ICallable unregister(int id) {
        Integer key = new Integer(id);
        if (!this.callablesById.containsKey(key)) {
            throw new com.solvozo.base.shared.internal.IllegalStateException(strings[1] + key);
        }
        ICallable callable = (ICallable) this.callablesById.remove(key);
        callablesOfClass(callable.getClass()).remove(callable);
        return callable;
    }

    public boolean isRegistered(int id) {
        return this.callablesById.containsKey(new Integer(id));
    }

    private List callablesOfClass(Class c) {
        if (!this.callablesByClass.containsKey(c)) {
            this.callablesByClass.put(c, new ArrayList());
        }
        return (List) this.callablesByClass.get(c);
    }
}
