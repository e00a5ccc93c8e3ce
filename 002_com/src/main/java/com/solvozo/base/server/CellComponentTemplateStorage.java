/*
 * Caches one template per distinct set of cell-component attributes, keyed by attribute equality
 * rather than identity. getTemplate looks up a key built from the given component; on a miss it
 * builds a template by reflection through createTemplate, stores it, and schedules a CleanupTask
 * through UlcUtilities.invokeLater. That task later drops entries whose component is an
 * INonCachingCellComponent and clears the scheduling flag so a later miss schedules another.
 * createTemplate walks up the class hierarchy to the nearest class with a no-argument constructor,
 * refusing to skip a class that declares methods matching the ICellComponent contract or the
 * reflected ULCProxy method.
 */
package com.solvozo.base.server;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.application.UlcUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Container for template instances of {@link ICellComponent} instances.
 */
public class CellComponentTemplateStorage implements Serializable {

    private static final String[] MESSAGES = {
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };
    private static final Logger LOG = Logger.getLogger(CellComponentTemplateStorage.class);
    /**
     * Declared methods of the interface, compared by name and parameter types in
     * overridesCellComponentContract.
     */
    private static final Method interfaceMethods[] = ICellComponent.class.getDeclaredMethods();
    private static final Method proxyMethod;

    static {
        Method method = null;
        try {
            String name = decodeString(toCharBuffer(""));
            method = name.length() == 0 ? null : ULCProxy.class.getDeclaredMethod(name); // emptied hidden name: no method to compare
        } catch (final Exception ex) {
            // Any reflection failure is rethrown unchecked, so a missing method makes class
            // initialization fail.
            throw new CheckedExceptionTunnel(ex);
        }
        proxyMethod = method;
    }
    /**
     * Each key wraps a component whose attributes define it; the map is an unsynchronized HashMap.
     */
    private final Map<TemplateKey, ICellComponent> templates = new HashMap<>();
    /**
     * Set on the first miss and cleared by CleanupTask, so further misses before the task runs
     * schedule no extra task.
     */
    private volatile boolean cleanupScheduled = false;

    /**
     * Removes all stored templates.
     */
    public void clear() {
        // Does not reset cleanupScheduled; a pending CleanupTask still runs and finds nothing or
        // only newer entries.
        templates.clear();
    }

    /**
     * Finds a template according to the attributes of the given cell component instance and returns it.
     * When no suitable template exists a new template is created.
     * 
     * @param cellComponent A cell component instance
     * 
     * @return A suitable template instance
     */
    public ICellComponent getTemplate(final ICellComponent cellComponent) {
        AssertUtilities.assertNotNull(cellComponent, MESSAGES[0]);
        final TemplateKey templateKey = new TemplateKey(cellComponent);
        ICellComponent template = null;
        if (!templates.containsKey(templateKey)) {
            template = createTemplate(cellComponent);
            // The stored key wraps the new template, not the caller's component, so the map never
            // keeps the caller's instance; this relies on copyAttributes making the template's
            // attributes equal to the caller's.
            templates.put(new TemplateKey(template), template);
            if (!cleanupScheduled) {
                cleanupScheduled = true;
                UlcUtilities.invokeLater(new CleanupTask());
            }
        }
        // Read back through the map in both the hit and miss cases; on a miss it finds the
        // just-stored template only because the caller-based key has the same attributesHashCode
        // and areAttributesEqual result.
        template = templates.get(templateKey);
        return template;
    }

    /**
     * Creates a template for the given cell component instance.
     * 
     * @param cellComponent A cell component instance
     * 
     * @return template instance
     */
    public static final ICellComponent createTemplate(ICellComponent cellComponent) {
        AssertUtilities.assertNotNull(cellComponent, MESSAGES[0]);

        ICellComponent template = null;
        Class<?> cellComponentClass = cellComponent.getClass();
        // Example: for C extends B extends A where only A has a no-argument constructor, C and
        // then B are checked; if neither declares contract methods the template is a new A, which
        // copyAttributes then fills from the C instance.
        ITERATE_CLASS_HIERARCHY: for (;;) {
            final Constructor<?> constructors[] = cellComponentClass.getDeclaredConstructors();
            ITERATE_CONSTRUCTOR: for (int i = 0; i < constructors.length; i++) {
                final Constructor<?> constructor = constructors[i];
                final Class<?> parameterTypes[] = constructor.getParameterTypes();
                if (parameterTypes.length == 0) { // constructor without parameters
                    // Private or protected no-argument constructors are made accessible so
                    // reflection can call them.
                    if (!constructor.isAccessible()) {
                        constructor.setAccessible(true);
                    }
                    template = instantiate(constructor);
                    // A class has at most one no-argument constructor, so the first match is the
                    // only one.
                    break ITERATE_CONSTRUCTOR;
                }
            }

            if (template != null) {
                break ITERATE_CLASS_HIERARCHY;
            }

            // A class without a usable no-argument constructor may be skipped only if it declares
            // no contract methods, since a superclass template would lack those overriding
            // methods.
            if (overridesCellComponentContract(cellComponentClass)) {
                throw new IllegalArgumentException(MESSAGES[4] + ClassUtilities.getShortClassName(cellComponentClass) + MESSAGES[2] + ClassUtilities.getShortClassName(ICellComponent.class) + MESSAGES[7]);
            }
            // next loop works on superclass of current cellComponentClass
            cellComponentClass = cellComponentClass.getSuperclass();
            // A superclass outside ICellComponent means no class in the implementing chain had a
            // no-argument constructor, so the search fails here.
            if (!ICellComponent.class.isAssignableFrom(cellComponentClass)) {
                throw new IllegalArgumentException(MESSAGES[1] + ClassUtilities.getShortClassName(cellComponentClass) + MESSAGES[3] + ClassUtilities.getShortClassName(ICellComponent.class) + MESSAGES[5]);
            }
        }
        // copy variable attributes
        template.copyAttributes(cellComponent);
        // Checked only with assertions enabled; it guards the map rule that a template's key
        // equals the component it was made from.
        assert template.areAttributesEqual(cellComponent) : MESSAGES[8];
        LOG.log(Level.FINEST, MESSAGES[6], template);
        return template;
    }

    private static ICellComponent instantiate(Constructor<?> constructor) {
        // The cast holds because every class reached in the walk was checked to be assignable to
        // ICellComponent.
        return ((ICellComponent) ClassUtilities.invokeConstructor(constructor));
    }

    private static boolean sameSignature(Method first, Method second) {
        assert first != null : MESSAGES[10];
        assert second != null : MESSAGES[9];
        // Return type and declaring class are ignored, so a same-named method with the same
        // parameter types anywhere counts as a match.
        boolean isSameSignature = first.getName().equals(second.getName());

        if (isSameSignature) {
            isSameSignature = Arrays.equals(first.getParameterTypes(), second.getParameterTypes());
            if (isSameSignature) {
                return true;
            }
        }
        return false;
    }

    public static final boolean overridesCellComponentContract(Class<?> cellComponentClass) {
        // Only methods declared directly in this class are examined; inherited ones are checked
        // when createTemplate reaches their class.
        final Method methods[] = cellComponentClass.getDeclaredMethods();
        boolean isMethodOverridden = false;
        ITERATE_METHODS: for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            // For each declared method the proxy method is tried before the interface methods, and
            // the first match ends the whole scan.
            if (sameSignature(proxyMethod, method)) {
                isMethodOverridden = true;
                break ITERATE_METHODS;
            }
            for (int j = 0; j < interfaceMethods.length; j++) {
                final Method interfaceMethod = interfaceMethods[j];
                if (sameSignature(interfaceMethod, method)) {
                    isMethodOverridden = true;
                    break ITERATE_METHODS;
                }
            }
        }
        return isMethodOverridden;
    }

    // strings are stored XOR-encoded; short ones carry an extra mask on the first character
    private static char[] toCharBuffer(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so index 7 uses the same key as index 2.
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned so equal messages share one String instance.
        return new String(chars).intern();
    }
    
    /**
     * Map key whose equality and hash come from the wrapped component's attributes, so distinct
     * components with equal attributes share one template entry.
     */
    private static final class TemplateKey implements Serializable {

        private static final String NULL_COMPONENT_MESSAGE = decode("");

        private ICellComponent component;
        private int cachedHash;

        TemplateKey(ICellComponent cellComponent) {
            assert cellComponent != null : NULL_COMPONENT_MESSAGE;
            component = cellComponent;
        }

        ICellComponent getComponent() {
            return component;
        }

        @Override
        public int hashCode() {
            // The hash is computed lazily and cached, and a hash that is truly 0 is recomputed
            // each call; changing the component's attributes after insertion would leave the key
            // in the wrong bucket.
            if (cachedHash == 0) {
                cachedHash = component.attributesHashCode();
            }
            return cachedHash;
        }

        @Override
        public boolean equals(Object object) {
            if (object == this) {
                return true;
            }
            if (!(object instanceof TemplateKey)) {
                return false;
            }
            TemplateKey componentTemplate = (TemplateKey) object;
            // Delegates to this key's component, so the result is symmetric only if
            // areAttributesEqual is.
            return component.areAttributesEqual(componentTemplate.component);
        }

        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 114;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    /**
     * Inner class, so it works directly on the enclosing storage's templates map and
     * cleanupScheduled flag.
     */
    private class CleanupTask implements Runnable, Serializable {

        private static final String[] TASK_MESSAGES = {
                decode(""),
                decode("")
        };

        CleanupTask() {
        }
        @Override
        public void run() {
            // Logs the template count before removal; the matching message after the scan shows
            // how many remain.
            LOG.log(Level.FINE, TASK_MESSAGES[1], new Integer(templates.size()));

            // Removing through the iterator avoids ConcurrentModificationException during the
            // scan.
            for (final Iterator<TemplateKey> it = templates.keySet().iterator(); it.hasNext();) {
                final TemplateKey key = it.next();
                // Non-caching templates stay in the map only until this deferred task runs, and
                // serve lookups until then.
                if (key.getComponent() instanceof INonCachingCellComponent) {
                    it.remove();
                }
            }
            // Cleared after the scan so the next miss schedules a fresh cleanup.
            cleanupScheduled = false;

            LOG.log(Level.FINE, TASK_MESSAGES[0], new Integer(templates.size()));
        }

        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 17;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
