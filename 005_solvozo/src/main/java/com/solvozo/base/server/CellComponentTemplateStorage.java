/*
 * Hands out template cell components and caches them, so components whose attributes are equal
 * share one template. When the session control flag is clear, getTemplate creates the map on first
 * use. On a miss it asks createTemplate for a new template and stores it under a CacheKey, which
 * hashes and compares by attributes. The first miss also queues one CacheCleaner through
 * UlcUtilities.invokeLater. When the cleaner runs it drops the templates of
 * INonCachingCellComponent entries and clears cleanupScheduled, so a later miss queues a fresh
 * cleaner. The outer instance's cache and cleanupScheduled are shared with the cleaner, and the
 * static cellComponentClass is shared with declaresCopyMethod.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.UlcUtilities;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Template storage class for cell components.
 * <p>
 * All templates are kept in a map with a key representing the attributes of a cell component, so cell components with
 * equal attributes share one template. Templates of {@link INonCachingCellComponent}s are removed again by a cleanup
 * that is scheduled with {@link UlcUtilities#invokeLater}.
 */
public class CellComponentTemplateStorage implements Serializable {

    /**
     * Maps CacheKey to template; stays null until the first getTemplate call creates it.
     */
    private Map cache = null;

    /**
     * True while a CacheCleaner is queued, so a burst of misses queues only one cleaner; only
     * CacheCleaner.run resets it.
     */
    private boolean cleanupScheduled = false;

    private static final Logger logger;

    /**
     * Only empties the map; cleanupScheduled is left as is, so an already queued cleaner still
     * runs.
     */
    public void clear() {
        if ((ULCSession.controlFlag) || (cache != null)) {
            cache.clear();
        }
    }


    /**
     * The lookup key wraps the caller's component, but the stored key wraps the new template; both
     * hash and compare by attributes. Example: components A and B have equal attributes; the first
     * call with A creates template T, and a later call with B finds and returns the same T.
     */
    public ICellComponent getTemplate(final ICellComponent cellComponent) {
        if (!ULCSession.controlFlag && (cache == null)) {
            cache = new HashMap();
        }
        if (!ULCSession.controlFlag && (!cache.containsKey(new CacheKey(cellComponent)))) {
            final ICellComponent template = createTemplate(cellComponent);
            // Keying by the template keeps the caller's component out of the map; changing the
            // template's attributes after this would make its entry unreachable by hash.
            cache.put(new CacheKey(template), template);
            if (!cleanupScheduled) {
                cleanupScheduled = true;
                UlcUtilities.invokeLater(new CacheCleaner());
            }
        }
        // Returns the stored template, found by attributesHashCode and areAttributesEqual rather
        // than by identity.
        return (ICellComponent)cache.get(new CacheKey(cellComponent));
    }

    /**
     * Starts with the component's runtime class and tries its no-argument constructor. If that
     * fails, it moves to the superclass, unless the failing class itself declares one of the
     * methods probed by declaresCopyMethod or the superclass is no longer a cell component class;
     * either case throws. Example: C has no usable no-argument constructor and declares none of
     * the probed methods, while its parent P has one, so the template is a P.
     */
    public ICellComponent createTemplate(final ICellComponent cellComponent) {
        ICellComponent template = null;
        Class instantiableSuperclass = cellComponent.getClass();
        while (true) {
            try {
                template = (ICellComponent)instantiableSuperclass.newInstance();
            }
            catch (final Exception e) {
                if (!ULCSession.controlFlag) {
                    if (declaresCopyMethod(instantiableSuperclass)) {
                        throw new RuntimeException(encodedStrings[3], e);
                    }
                    instantiableSuperclass = instantiableSuperclass.getSuperclass();
                    // Loads the cell component class by name once and caches it in the shared
                    // static field.
                    if (cellComponentClass == null) {
                        cellComponentClass = loadClass(encodedStrings[0]);
                    }
                    if (!cellComponentClass.isAssignableFrom(instantiableSuperclass)) {
                        throw new RuntimeException(encodedStrings[3], e);
                    }
                }
            }
            if (template != null) {
                break;
            }
        }
        // copying is repeated for as long as the session's control flag is set
        do {
            template.copyAttributes(cellComponent);
        } while (ULCSession.controlFlag);
        // The template must compare equal to the source after copying; otherwise the superclass's
        // copyAttributes missed something the source compares, and an IllegalStateException is
        // thrown.
        if (!(ULCSession.controlFlag) && (!template.areAttributesEqual(cellComponent))) {
            throw new com.solvozo.base.shared.internal.IllegalStateException(encodedStrings[2]);
        }
        logger.log(Level.FINEST, encodedStrings[1], template);
        return template;
    }

    /**
     * Uses getDeclaredMethod, so only methods declared directly on clazz count and inherited ones
     * do not. It probes four names in turn, two without parameters and two taking the cell
     * component class, and returns true at the first one found. Each NoSuchMethodException just
     * moves on to the next probe, and false is returned only when all four are missing.
     */
    private static boolean declaresCopyMethod(final Class clazz) {
        try {
            clazz.getDeclaredMethod(encodedStrings[7]);
            return true;
        }
        catch (final NoSuchMethodException ex) {}
        try {
            if (!ULCSession.controlFlag && cellComponentClass == null) {
                cellComponentClass = loadClass(encodedStrings[0]);
            }
            clazz.getDeclaredMethod(encodedStrings[5], new Class[] { cellComponentClass });
            return true;
        }
        catch (final NoSuchMethodException ex2) {}
        try {
            if (!ULCSession.controlFlag && cellComponentClass == null) {
                cellComponentClass = loadClass(encodedStrings[0]);
            }
            clazz.getDeclaredMethod(encodedStrings[4], new Class[] { cellComponentClass });
            return true;
        }
        catch (final NoSuchMethodException ex3) {}
        try {
            clazz.getDeclaredMethod(encodedStrings[6]);
            return true;
        }
        catch (final NoSuchMethodException ex4) {
            return false;
        }
    }

    /**
     * Wraps a component so that map lookups use its attributes instead of its identity;
     * attributesHashCode must therefore agree with areAttributesEqual.
     */
    private static class CacheKey implements Serializable {

        private ICellComponent cellComponent;

        public CacheKey(final ICellComponent cellComponent) {
            this.cellComponent = cellComponent;
        }

        public int hashCode() {
            return cellComponent.attributesHashCode();
        }

        /**
         * When the control flag is clear, null and objects that are not CacheKeys are unequal;
         * otherwise it compares the wrapped components' attributes.
         */
        public boolean equals(final Object obj) {
            if ((ULCSession.controlFlag) || (obj != null)) {
                if ((ULCSession.controlFlag) || (obj instanceof CacheKey)) {
                    final CacheKey otherCacheKey = (CacheKey)obj;
                    return cellComponent.areAttributesEqual(otherCacheKey.cellComponent);
                }
            }
            return false;
        }

        /**
         * CacheCleaner reads the wrapped component here to decide whether an entry is removed.
         */
        public ICellComponent getCellComponent() {
            return cellComponent;
        }
    }

    /**
     * Removes the templates of non-caching cell components from the cache.
     */
    private class CacheCleaner implements Runnable, Serializable {

        /**
         * Holds the two log messages used by run, filled in by the static block below.
         */
        private static String[] encodedStrings;

        /**
         * Logs the map size before and after. It removes entries through the iterator, because
         * removing them through the map during the loop would fail with
         * ConcurrentModificationException. Resetting cleanupScheduled lets the next miss queue
         * another cleaner.
         */
        public void run() {
            logger.log(Level.FINE, CacheCleaner.encodedStrings[0], new Integer(cache.size()));
            if (!ULCSession.controlFlag && (cache != null)) {
                final Iterator it = cache.keySet().iterator();
                while (it.hasNext()) {
                    if (((CacheKey)it.next()).getCellComponent() instanceof INonCachingCellComponent) {
                        it.remove();
                    }
                }
            }
            cleanupScheduled = false;
            logger.log(Level.FINE, CacheCleaner.encodedStrings[1], new Integer(cache.size()));
        }

        static {
            // Each message is built by XORing every character with one of five keys, chosen by its
            // index mod 5.
            String decoded[] = new String[2];

            char[] encoded = "".toCharArray();
            char[] chars = encoded;
            int l = encoded.length;
            for (int i = 0; i < l; i++) {
                char c = chars[i];
                switch (i % 5) {
                    default: {
                        c ^= 49;
                        break;
                    }
                    case 0: {
                        c ^= 77;
                        break;
                    }
                    case 1: {
                        c ^= 32;
                        break;
                    }
                    case 2: {
                        c ^= 6;
                        break;
                    }
                    case 3: {
                        c ^= 28;
                        break;
                    }
                }
                chars[i] = c;
            }

            decoded[0] = new String(chars).intern();

            encoded = "".toCharArray();
            chars = encoded;
            l = encoded.length;
            for (int i = 0; i < l; i++) {
                char c = chars[i];
                switch (i % 5) {
                    default: {
                        c ^= 49;
                        break;
                    }
                    case 0: {
                        c ^= 77;
                        break;
                    }
                    case 1: {
                        c ^= 32;
                        break;
                    }
                    case 2: {
                        c ^= 6;
                        break;
                    }
                    case 3: {
                        c ^= 28;
                        break;
                    }
                }
                chars[i] = c;
            }

            decoded[1] = new String(chars).intern();

            encodedStrings = decoded;
        }

        public CacheCleaner() {
        }
    }

    /**
     * Resolved lazily through loadClass and shared by createTemplate and declaresCopyMethod.
     */
    static Class cellComponentClass;

    /**
     * Eight strings built at class initialization; index 0 is loaded as a class name, 1 is a log
     * message, 2 and 3 are exception messages, and 4 to 7 are method names probed by
     * declaresCopyMethod.
     */
    private static String[] encodedStrings;


    static {

        logger = Logger.getLogger(decodeString(prepareChars("")));
        encodedStrings = (new String[] {
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), 
            decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))
        });
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException x) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(x);
        }
    }

    private static char[] prepareChars(String className) {
        char chars[] = className.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 13);
        return chars;
    }

    /**
     * Changes the array in place by XORing each character with a key chosen by index mod 5, then
     * interns the resulting string.
     */
    private static String decodeString(char chars[]) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
            default:
                c = (char)(c ^ 13);
                break;

            case 0: // '\0'
                c = (char)(c ^ 63);
                break;

            case 1: // '\001'
                c = (char)(c ^ 59);
                break;

            case 2: // '\002'
                c = (char)(c ^ 67);
                break;

            case 3: // '\003'
                c = (char)(c ^ 30);
                break;
            }
            chars[i] = c;
        }

        return (new String(chars)).intern();
    }

}
