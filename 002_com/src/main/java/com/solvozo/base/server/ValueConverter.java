/*
 * Recursively rebuilds a value, replacing proxies with the objects they reference. Arrays,
 * collections, maps and Anything wrappers are copied with each element converted, and every other
 * value is returned as is. convert dispatches on type, and the helpers call back into convert for
 * nested content. Collections and maps are rebuilt as new instances of their own class through
 * ClassUtilities.createInstance, except for the cases each helper keeps unchanged.
 */
package com.solvozo.base.server;

import com.valnevo.common.ClassUtilities;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Oid;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

class ValueConverter {

    // Empty collections and maps whose class name starts with this are returned unchanged.
    private static final String keptClassPrefix;
    static {
        keptClassPrefix = decode("".toCharArray());
    }

    // Reverses the repeating five-value XOR applied to the string constant.
    private static String decode(char[] d) {
        for (int i=0; i<d.length; i++) {
            int ii = i%5;
            int k;
            if (ii==0){k=0x2c;}else if(ii==1){k=0x70;}else if(ii==2){k=0x28;}else if(ii==3){k=0x36;}else {k=0x0d;}
            d[i] = (char) (d[i] ^ k);
        }
        return (new String(d)).intern();
    }

    static Object convert(Object value) {
        // Proxies are tested first, so a proxy that is also a collection or map is resolved as a
        // proxy. Primitive arrays are not Object[], so they fall through and are returned
        // unchanged.
        if (value instanceof IProxy) {
            return convertProxy((IProxy) value);
        } else if (value instanceof Object[]) {
            return convertArray((Object[]) value);
        } else if (value instanceof Collection) {
            return convertCollection(asCollection(value));
        } else if (value instanceof Map) {
            return convertMap(asMap(value));
        } else if (value instanceof Anything) {
            return convertAnything((Anything) value);
        }
        return value;
    }

    private static Object convertAnything(Anything value) {
        // An Anything holding an Oid is returned as the same instance. Any other content is
        // converted and wrapped in a new Anything.
        Object wrapped = value.toObject();
        if (wrapped instanceof Oid) {
            return value;
        }
        return new Anything(convert(wrapped));
    }

    @SuppressWarnings("unchecked")
    private static Object convertMap(Map<Object, Object> value) {
        if (value instanceof Properties) {
            return value;
        }
        Class<? extends Map> valueClass = value.getClass();
        // Properties, and empty maps whose class name starts with keptClassPrefix, are returned
        // unchanged.
        if (value.size() == 0 && valueClass.getName().startsWith(keptClassPrefix)) {
            return value;
        }
        Map<Object, Object> result;
        if (value instanceof EnumMap) {
            // The EnumMap copy keeps the original keys, since they must stay constants of the key
            // enum. Only the values are replaced by converted ones, written over the copied
            // entries.
            result = toEnumMap(value);
            for (Map.Entry<Object, Object> entry : value.entrySet()) {
                result.put(entry.getKey(), convert(entry.getValue()));
            }
        } else {
            // For other maps, both keys and values are converted into a new instance of the same
            // class.
            result = (Map<Object, Object>) ClassUtilities.createInstance(valueClass);
            for (Map.Entry<Object, Object> entry : value.entrySet()) {
                result.put(convert(entry.getKey()), convert(entry.getValue()));
            }
        }
        return result;
    }

    private static Object convertProxy(IProxy value) {
        if (value instanceof ULCProxy) {
            ((ULCProxy) value).assertCorrectSession();
        }
        // The reference is converted again, so a ref that is itself a proxy or a container is
        // resolved further.
        return convert(value.getRef());
    }

    private static Object convertArray(Object[] value) {
        // The component type passes through convertClass so that the array can hold converted
        // references. For an IProxy[][] value this creates an Object[][] of the same length.
        Object[] returnArray = (Object[]) Array.newInstance(convertClass(value.getClass().getComponentType()), value.length);
        for (int i = 0; i < value.length; i++)
            returnArray[i] = convert(value[i]);
        return returnArray;
    }


    @SuppressWarnings("unchecked")
    private static Object convertCollection(Collection<Object> value) {
        // EnumSets are returned unchanged. An empty collection is kept only when its class name
        // has the kept prefix; otherwise an empty new instance is returned.
        if (value instanceof EnumSet) {
            return value;
        }
        Collection<Object> result;
        Class<? extends Collection> valueClass = value.getClass();
        if (value.size() == 0)
            if (valueClass.getName().startsWith(keptClassPrefix))
                return value;
            else
                result = (Collection<Object>) ClassUtilities.createInstance(valueClass);
        else 
            result = (Collection<Object>) ClassUtilities.createInstance(valueClass);
        // Elements are added to the new collection in the source's iteration order.
        for (Iterator<Object> it = value.iterator(); it.hasNext(); ) {
            Object object = it.next();
            result.add(convert(object));
        }
        return result;
    }

    private static Class convertClass(Class valueClass) {
        // Recurses through each array level, mapping any IProxy type to Object. For example,
        // ULCProxy[] becomes Object[], and other types are kept.
        if (valueClass.isArray()) {
            return Array.newInstance(convertClass(valueClass.getComponentType()), 0).getClass();
        } else if (IProxy.class.isAssignableFrom(valueClass)) {
            return Object.class;
        } else
            return valueClass;
    }


    @SuppressWarnings("unchecked")
    private static Map<Object, Object> asMap(Object object) {
        return (Map<Object, Object>) object;
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> asCollection(Object object) {
        return (Collection<Object>) object;
    }

    @SuppressWarnings("unchecked")
    protected static Map<Object, Object> toEnumMap(Map map) {
        // This is only called with an EnumMap, which the EnumMap(Map) constructor copies along
        // with its key type, even when it is empty.
        return new EnumMap((Map<?, ?>) map);
    }

}
