/*
 * Walks a value recursively and rebuilds arrays, maps, collections and Anything values so that a
 * nested Anything carrying an Oid is replaced by the session's managed UIProxy.
 * replaceRefsByProxies is the single dispatcher. Each proxy helper copies its container and calls
 * back into the dispatcher for every element, key or value, so nesting of any depth is handled by
 * this mutual recursion. The UISession is passed down unchanged and is used only to look up
 * managed proxies. Input containers are never modified; the result is either a new container or
 * the input itself for the kinds that are kept as they are.
 */
package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Oid;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public final class UIProxyHelper {

    /**
     * Class-name prefix built once by the static block; an empty collection or map whose runtime
     * class name starts with it is returned itself instead of being copied.
     */
    private static final String classNamePrefix;
    static {
        // Each character is XORed with a key chosen by its position modulo 5, and the resulting
        // string is interned.
        final char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; length > i; i++) {
            final char c = chars[i];
            final char d;
            switch (i % 5) {
            case 0:
                d = 54;
                break;
            case 1:
                d = 111;
                break;
            case 2:
                d = 103;
                break;
            case 3:
                d = 107;
                break;
            default:
                d = 79;
                break;
            }
            chars[i] = (char) (c ^ d);
        }
        classNamePrefix = new String(chars).intern();
    }

    private UIProxyHelper() {
    }

    /**
     * Replaces all Refs by UIProxies in the given value.
     * Arrays, collections, maps and Anything values are copied and searched for Refs;
     * enum sets, properties and other values are returned as they are.
     * If a Ref is found, it is converted to the corresponding UIProxy.
     */
    public static Object replaceRefsByProxies(UISession session, Object value) {
        // The order of checks decides the branch: a value implementing both Map and Collection is
        // handled as a map. Only reference arrays match Object[]; primitive arrays such as int[]
        // fall through and are returned unchanged.
        if (value instanceof Object[]) {
            return proxyArray(session, (Object[]) value);
        } else if (value instanceof Map) {
            return proxyMap(session, asMap(value));
        } else if (value instanceof Collection) {
            return proxyCollection(session, asCollection(value));
        } else if (value instanceof Anything) {
            return proxyAnything(session, (Anything) value);
        } else {
            return value;
        }
    }

    private static Object proxyAnything(UISession session, Anything value) {
        // The Anything is unwrapped with toObject, its content is converted recursively and then
        // rewrapped, so the Oid test below sees the converted content.
        Anything newValue = new Anything(replaceRefsByProxies(session, value.toObject()));
        // If an Oid can be read from the rebuilt Anything, the session's managed UIProxy replaces
        // it; otherwise the rebuilt Anything is returned.
        return hasOid(newValue) ? session.getManaged(UIProxy.class, newValue) : newValue;
    }

    private static Object proxyCollection(UISession session, Collection<Object> value) {
        // An EnumSet can only hold enum constants, so it is returned as the same instance.
        if (value instanceof EnumSet) {
            return value;
        } else {
            Class< ? > clazz = value.getClass();
            Collection<Object> newValueCollection;
            // Only empty instances of such classes skip the copy; a non-empty one is still rebuilt
            // through reflection below.
            if (value.size() == 0 && clazz.getName().startsWith(classNamePrefix)) {
                return value;
            } else {
                // The copy is created from the input's runtime class, so the result has the same
                // collection type; elements are added in the input's iteration order.
                newValueCollection = (Collection<Object>) ClassUtilities.<Object> createInstance(clazz);
            }
            for (Object item : value) {
                newValueCollection.add(replaceRefsByProxies(session, item));
            }
            return newValueCollection;
        }
    }

    private static Map<Object, Object> proxyMap(UISession session, Map<Object, Object> value) {
        final Map<Object, Object> newMap;
        if (value instanceof Properties) {
            return value;
        } else {
            final Class< ? > mapClass = value.getClass();
            if (value.size() == 0 && mapClass.getName().startsWith(classNamePrefix)) {
                return value;
            }
            // For an EnumMap the keys are enum constants, so it is copied through the EnumMap
            // constructor and only the values are overwritten with their converted form.
            if (value instanceof EnumMap) {
                // enum keys are kept, only the values are converted
                newMap = toEnumMap(value);
                for (Map.Entry<Object, Object> entry : value.entrySet()) {
                    newMap.put(entry.getKey(), replaceRefsByProxies(session, entry.getValue()));
                }
            } else {
                // For other maps, both keys and values are converted; if two keys convert to equal
                // objects, the later put wins and the result has fewer entries than the input.
                newMap = asMap(ClassUtilities.<Object> createInstance(mapClass));
                for (Map.Entry<Object, Object> entry : value.entrySet()) {
                    newMap.put(replaceRefsByProxies(session, entry.getKey()), replaceRefsByProxies(session, entry.getValue()));
                }
            }
            return newMap;
        }
    }

    private static Object proxyArray(UISession session, Object[] value) {
        final int len = value.length;
        // Each slot i of the new array receives the converted value[i], so the element order is
        // kept.
        final Object[] newValue = ArrayUtilities.newInstance(value);
        for (int i = 0; i < len; i++) {
            newValue[i] = replaceRefsByProxies(session, value[i]);
        }
        return newValue;
    }

    @SuppressWarnings("unchecked")
    private static <T> Collection<T> asCollection(Object value) {
        return (Collection<T>) value;
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> asMap(Object value) {
        return (Map<Object, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> toEnumMap(Map<Object, Object> map) {
        // A raw EnumMap constructor is used because the map is typed with Object keys; the copy
        // takes its key type from the source EnumMap.
        return new EnumMap((Map) map);
    }

    /**
     * Returns true only for an Anything from which Oid.fromAnything yields a non-null Oid.
     */
    private static boolean hasOid(Object value) {
        if (value instanceof Anything) {
            return Oid.fromAnything((Anything) value) != null;
        } else {
            return false;
        }
    }

}
