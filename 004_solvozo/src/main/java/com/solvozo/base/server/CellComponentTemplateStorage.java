/*
 * Caches one template cell component per distinct set of attributes, so components whose
 * attributes compare equal share a single template. getTemplate looks a component up through a
 * ComponentKey, builds a missing template with createTemplate, and queues a CacheCleaner if none
 * is pending. The cleaner later drops entries for non-caching components and clears
 * cleanupScheduled, so a later insertion queues another pass. The cache map and the
 * cleanupScheduled flag are the state these paths share, and branches guarded by
 * ULCSession.suppressFlag skip creation, checks and scheduling when that flag is set.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.UlcUtilities;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CellComponentTemplateStorage implements Serializable
{
    /**
     * Keys are ComponentKeys wrapping the template itself and values are the templates; the map is
     * created lazily by the first getTemplate call.
     */
    private Map cache = null;
    /**
     * True while a CacheCleaner is queued, so templates added before it runs do not queue further
     * cleaners.
     */
    private boolean cleanupScheduled = false;

    public void clear()
    {
        Map map = cache;
        // Without the flag, a cache that was never created leaves nothing to clear.
        if (!ULCSession.suppressFlag)
            if (map == null)
                return;
        map.clear();
    }

    /**
     * Returns the cached template whose attributes equal cellComp's, creating and caching one on a
     * miss; the caller's own component is not put into the cache, only the new template.
     */
    public ICellComponent getTemplate(ICellComponent cellComp)
    {
        boolean g = ULCSession.suppressFlag;
        Map map = cache;
        if (!g) if (map == null)
            cache = new HashMap();
        map = cache;
        // With the flag set this is a plain lookup: nothing is created or scheduled.
        if (g) return (ICellComponent)(map).get(new ComponentKey(cellComp));
        ComponentKey ck = null;
        if (!map.containsKey( ck = new ComponentKey(cellComp)))
        {
            ICellComponent compTmp = createTemplate(cellComp);

            // The key wraps the new template rather than cellComp; createTemplate has checked that
            // their attributes are equal, so the lookup below with cellComp's key finds this
            // entry.
            cache.put(new ComponentKey(compTmp), compTmp);
            // Only the first insertion after a cleanup queues a cleaner; later insertions see
            // cleanupScheduled already set.
            if (!g) if (!cleanupScheduled)
            {
                cleanupScheduled = true;
                UlcUtilities.invokeLater(new CacheCleaner());
            }
        return (ICellComponent)(map).get(new ComponentKey(cellComp));
        }

        return (ICellComponent)map.get(ck);
    }

    /**
     * Builds a template by calling the no-argument constructor of cellComp's class, stepping to
     * superclasses when that fails, then copies cellComp's attributes into it and checks that they
     * compare equal.
     */
    public ICellComponent createTemplate(ICellComponent cellComp)
    {
        ICellComponent compTmp = null;

        boolean g = ULCSession.suppressFlag;
        Class clazz = cellComp.getClass();
        while (true)
        {
            try
            {
                compTmp = (ICellComponent) clazz.newInstance();
            } catch (Exception e)
            {
                // Fall back to the superclass unless this class defines its own copy methods
                Class clsTmp = clazz;
                // A class that declares any method hasCopyMethod looks for must be instantiable
                // itself; otherwise the walk moves to the superclass, which must still be
                // assignable to the class loaded from stringTable[3], or an exception ends the
                // walk.
                if (!g)
                {
                    if (hasCopyMethod(clsTmp))
                        throw new RuntimeException(stringTable[5], e);
                    clazz = clazz.getSuperclass();
                    clsTmp = stringClass != null ? stringClass :
                        (stringClass = loadClass(stringTable[3]));
                }
                if ( !clsTmp.isAssignableFrom(clazz))
                    throw new RuntimeException(stringTable[5], e);
            }
            ICellComponent xx = compTmp;
            while (xx != null)
            {
                // Copying and then checking areAttributesEqual ensures the template hashes and
                // compares like cellComp, which the cache lookup in getTemplate relies on.
                compTmp.copyAttributes(cellComp);
                xx = compTmp;
                if (!g)
                {
                    if (!xx.areAttributesEqual(cellComp))
                        throw new com.solvozo.base.shared.internal.IllegalStateException(stringTable[7]);
                    logger.log(Level.FINEST, stringTable[6], compTmp);
                    xx = compTmp;
                    return xx;
                }
            }
        }
    }

    /**
     * Reports whether cls itself declares any of four methods named in stringTable: two take no
     * parameters and two take one parameter of stringClass. getDeclaredMethod ignores inherited
     * methods, and each miss is swallowed before the next name is tried.
     */
    private static boolean hasCopyMethod(Class cls)
    {
        try
        {
            cls.getDeclaredMethod(stringTable[2], new Class[0]);
            return true;
        } catch (NoSuchMethodException e)
        {
        }
        try
        {
            cls.getDeclaredMethod(stringTable[1],
                new Class[]
                    { stringClass != null ? stringClass
                                         : (stringClass = loadClass(stringTable[3])) });
            return true;
        } catch (NoSuchMethodException e1)
        {
        }
        try
        {
            cls.getDeclaredMethod(stringTable[0],
                new Class[]
                    { stringClass != null ? stringClass
                                         : (stringClass = loadClass(stringTable[3])) });
            return true;
        } catch (NoSuchMethodException e2)
        {
        }
        try
        {
            cls.getDeclaredMethod(stringTable[4], new Class[0]);
            return true;
        } catch (NoSuchMethodException e3)
        {
        }

        return false;
    }

    /**
     * Runs later through UlcUtilities.invokeLater; as an inner class it reads and resets the
     * enclosing storage's cache and cleanupScheduled.
     */
    private class CacheCleaner implements Runnable, Serializable
    {
        public CacheCleaner()
        {
        }

        public void run()
        {
            boolean g = ULCSession.suppressFlag;
            logger.log(Level.FINE, logMessages[1], new Integer(cache.size()));

            // Remove all templates whose key is a non-caching component
            if (!g) if (cache != null)
            {
                Iterator keyIterator = cache.keySet().iterator();
                while (keyIterator.hasNext())
                {
                    ComponentKey curKey = (ComponentKey) keyIterator.next();
                    // The key's component is the template, so this tests the template's class,
                    // which may be a superclass of the original component's class.
                    if (!g) if (curKey.getCellComponent() instanceof INonCachingCellComponent)
                    {
                        // Removing through the iterator avoids the ConcurrentModificationException
                        // that cache.remove would raise mid-iteration.
                        keyIterator.remove();
                    }
                    if (g) break;
                }
            }

            // Reset so that the next new template queues another cleaner.
            cleanupScheduled = false;

            logger.log(Level.FINE, logMessages[0], new Integer(cache.size()));
        }

        private static String[] logMessages = new String[]
        {
        decodeMessage("".toCharArray()),
        decodeMessage("".toCharArray())
        };

        /**
         * XORs each char in place with keys[i % 5] and interns the result; for example, index 7
         * uses keys[2] = 0x47.
         */
        private static String decodeMessage(char[] chars)
        {
            int i = 0;
            int[] keys = new int[]{0x3F,0x30,0x47,0x1C,0x7D};
            for(int len = chars.length; i<len; i++ ) {
                chars[i] = (char)(chars[i]^keys[i%5]);
            }
            return new String(chars).intern();
        }

    }

    private static class ComponentKey implements Serializable
    {
        private ICellComponent cellComponent;

        public ComponentKey(ICellComponent cellComp)
        {
            cellComponent = cellComp;
        }

        /**
         * Hash and equality follow the component's attributes, not its identity, so any two
         * components with equal attributes map to one cache entry.
         */
        public int hashCode()
        {
            return cellComponent.attributesHashCode();
        }

        public boolean equals(Object obj)
        {
            boolean g = ULCSession.suppressFlag;
            if (!g) if (obj == null)
                return false;
                if (!g) if (!(obj instanceof ComponentKey))
                    return false;
            ComponentKey key = (ComponentKey) obj;

            return cellComponent.areAttributesEqual(key.cellComponent);
        }

        public ICellComponent getCellComponent()
        {
            return cellComponent;
        }

    }

    /**
     * Decoded once when the class loads; entry 3 is the class name that loadClass resolves into
     * stringClass.
     */
    private static String[] stringTable = new String[]
    {
        decode(prepareKeyChars("")),
        decode(prepareKeyChars("")),
        decode(prepareKeyChars("")),
        decode(prepareKeyChars("")),
        decode(prepareKeyChars("")),
        decode(prepareKeyChars("")),
        decode(prepareKeyChars("")),
        decode(prepareKeyChars(""))
    };
    /**
     * Filled on first use from stringTable[3], then reused by createTemplate and hasCopyMethod.
     */
    static Class stringClass;
    private static final Logger logger = Logger.getLogger(
                    CellComponentTemplateStorage.decode(CellComponentTemplateStorage.prepareKeyChars("")));

    /**
     * For input shorter than two chars, chars[0] is first XORed with 0x58 before decode applies
     * its own key.
     */
    private static char[] prepareKeyChars(String str)
    {
        char[] chars = str.toCharArray();
        if(chars.length<2)
        {
            chars[0]^=0x58;
        }
        return chars;
    }

    /**
     * XORs each char in place with keys[i % 5] and interns the result; for example, index 6 uses
     * keys[1] = 0x29.
     */
    private static String decode(char[] chars)
    {
        int i = 0;
        int[] keys = new int[]{0x16,0x29,0x79,0x5A,0x58};
        for(int len = chars.length; i<len; i++ ) {
            chars[i] = (char)(chars[i]^keys[i%5]);
        }
        return new String(chars).intern();
    }

    /**
     * Wraps a ClassNotFoundException in a NoClassDefFoundError that keeps it as the cause, so
     * callers need no checked-exception handling.
     */
    static Class loadClass(String str)
    {
        try
        {
            return Class.forName(str);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
