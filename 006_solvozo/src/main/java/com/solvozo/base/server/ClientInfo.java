/*
 * Holds a snapshot of a client's environment and answers lookups on it: font family names, locale,
 * time zone, screen size and resolution, address, host, look-and-feel name, system properties, and
 * named colors, fonts, insets, ints, booleans, strings, borders and opaque flags. A static
 * initializer builds the 18-entry keys table once per class load. fromAnything then reads each
 * value out of an Anything under those keys and stores it in fields and per-category maps. The
 * getters only read that state, so until fromAnything runs they return the initial values (null,
 * -1, 0, false or empty containers). Colors, fonts and insets pass through canonicalize, so equal
 * values within each of those categories share one instance.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.shared.internal.Anything;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Information about the client.
 */

public class ClientInfo implements Serializable {

    /**
     * Starts as an empty array rather than null, so callers can iterate it before fromAnything
     * runs or when the client sent no font list.
     */
    private String[] availableFontFamilyNames = new String[0];
    /**
     * Stays null until fromAnything runs; the time zone below is only replaced when its key is
     * present.
     */
    private Locale locale = null;
    private TimeZone timeZone = null;
    private Dimension screenSize = null;
    /**
     * -1 marks an unknown resolution, and fromAnything passes -1 as the fallback when the value is
     * missing.
     */
    private int screenResolution = -1;
    private String address = null;
    private String host = null;
    private String lookAndFeelName = null;
    /**
     * Starts empty and is replaced as a whole, not merged, when the client sends properties.
     */
    private Properties systemProperties = new Properties();
    /**
     * Shared by every instance and filled once by the static initializer; fromAnything indexes it
     * from 0 to 17.
     */
    private static String[] keys;
    /**
     * Replaced by the client's map when one is present; otherwise it stays the empty map created
     * in the constructor.
     */
    private Map systemColorMap;
    /**
     * This and the category maps below are keyed by resource name, filled by fromAnything and read
     * by the matching typed getter.
     */
    private Map colors;
    private Map fonts;
    private Map insets;
    private Map ints;
    private Map booleans;
    private Map strings;
    private Map borders;
    private Map opaques;

    /**
     * Creates every category map up front, so fromAnything can put into them and the getters find
     * an empty map, not null, before any data arrives.
     */
    public ClientInfo() {
        systemColorMap = new HashMap(); 
        colors = new HashMap();
        fonts = new HashMap();
        insets = new HashMap();
        ints = new HashMap();
        booleans = new HashMap();
        strings = new HashMap();
        borders = new HashMap();
        opaques = new HashMap();
    }

    /**
     * Returns the field's own array, so changes a caller makes to it are seen by this object.
     */
    public String[] getAvailableFontFamilyNames() {
        return availableFontFamilyNames;
    }

    public Locale getLocale() {
        return locale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Returns the screen height of the client.
     * 
     * @return the screen height or -1 if not available.
     */
    public int getScreenHeight() {
        // Height and width both come from the single screenSize that fromAnything sets.
        return screenSize == null ? -1 : screenSize.getHeight();
    }

    /**
     * Returns the screen width of the client.
     * 
     * @return the screen width or -1 if not available.
     */
    public int getScreenWidth() {
        return screenSize == null ? -1 : screenSize.getWidth();
    }

    /**
     * Returns the screen resolution of the client.
     * 
     * @return the screen resolution or -1 if not available.
     */
    public int getScreenResolution() {
        return screenResolution;
    }

    /**
     * System properties from the client.
     * 
     * @return system properties
     */
    public Properties getSystemProperties() {
        return systemProperties;
    }

    public String getAddress() {
        return address;
    }

    public String getHost() {
        return host;
    }

    public String getLookAndFeelName() {
        return lookAndFeelName;
    }

    // Lookup keys for the values sent by the client
    static {
        // Builds the 18 entries of keys, one block per entry; each block rewrites a char array in
        // place and interns the result, so equal keys share one String instance.
        final String[] decd = new String[18];
        final char[] acA = "".toCharArray();
        // number is reset to 0 after every character and then XORed with one of five constants
        // chosen by i % 5, so position 0 uses 10, position 1 uses 33, position 5 uses 10 again; i
        // advances only when the character is written back.
        for (int number = 0, i = 0; i < acA.length; number = 0) {
            final char c = acA[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acA[i++] = (char) (c ^ number);
        }
        // The slot each block writes into decd decides which key fromAnything reads with it, so
        // moving a block changes which value lands in which field.
        decd[0] = new String(acA).intern();
        final char[] acB = "".toCharArray();
        for (int number = 0, i = 0; i < acB.length; number = 0) {
            final char c = acB[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acB[i++] = (char) (c ^ number);
        }
        decd[1] = new String(acB).intern();
        final char[] acC = "".toCharArray();
        for (int number = 0, i = 0; i < acC.length; number = 0) {
            final char c = acC[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acC[i++] = (char) (c ^ number);
        }
        decd[2] = new String(acC).intern();
        final char[] acD = "".toCharArray();
        for (int number = 0, i = 0; i < acD.length; number = 0) {
            final char c = acD[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acD[i++] = (char) (c ^ number);
        }
        decd[3] = new String(acD).intern();
        final char[] acE = "".toCharArray();
        for (int number = 0, i = 0; i < acE.length; number = 0) {
            final char c = acE[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acE[i++] = (char) (c ^ number);
        }
        decd[4] = new String(acE).intern();
        final char[] acF = "".toCharArray();
        for (int number = 0, i = 0; i < acF.length; number = 0) {
            final char c = acF[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acF[i++] = (char) (c ^ number);
        }
        decd[5] = new String(acF).intern();
        final char[] acG = "".toCharArray();
        for (int number = 0, i = 0; i < acG.length; number = 0) {
            final char c = acG[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acG[i++] = (char) (c ^ number);
        }
        decd[6] = new String(acG).intern();
        final char[] acH = "".toCharArray();
        for (int number = 0, i = 0; i < acH.length; number = 0) {
            final char c = acH[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acH[i++] = (char) (c ^ number);
        }
        decd[7] = new String(acH).intern();
        final char[] acI = "".toCharArray();
        for (int number = 0, i = 0; i < acI.length; number = 0) {
            final char c = acI[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acI[i++] = (char) (c ^ number);
        }
        decd[8] = new String(acI).intern();
        final char[] acJ = "".toCharArray();
        for (int number = 0, i = 0; i < acJ.length; number = 0) {
            final char c = acJ[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acJ[i++] = (char) (c ^ number);
        }
        decd[9] = new String(acJ).intern();
        final char[] acK = "".toCharArray();
        for (int number = 0, i = 0; i < acK.length; number = 0) {
            final char c = acK[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acK[i++] = (char) (c ^ number);
        }
        decd[10] = new String(acK).intern();
        final char[] acL = "".toCharArray();
        for (int number = 0, i = 0; i < acL.length; number = 0) {
            final char c = acL[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acL[i++] = (char) (c ^ number);
        }
        decd[11] = new String(acL).intern();
        final char[] acM = "".toCharArray();
        for (int number = 0, i = 0; i < acM.length; number = 0) {
            final char c = acM[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acM[i++] = (char) (c ^ number);
        }
        decd[12] = new String(acM).intern();
        final char[] acN = "".toCharArray();
        for (int number = 0, i = 0; i < acN.length; number = 0) {
            final char c = acN[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acN[i++] = (char) (c ^ number);
        }
        decd[13] = new String(acN).intern();
        final char[] acO = "".toCharArray();
        for (int number = 0, i = 0; i < acO.length; number = 0) {
            final char c = acO[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acO[i++] = (char) (c ^ number);
        }
        decd[14] = new String(acO).intern();
        final char[] acP = "".toCharArray();
        for (int number = 0, i = 0; i < acP.length; number = 0) {
            final char c = acP[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acP[i++] = (char) (c ^ number);
        }
        decd[15] = new String(acP).intern();
        final char[] acQ = "".toCharArray();
        for (int number = 0, i = 0; i < acQ.length; number = 0) {
            final char c = acQ[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acQ[i++] = (char) (c ^ number);
        }
        decd[16] = new String(acQ).intern();
        final char[] acR = "".toCharArray();
        for (int number = 0, i = 0; i < acR.length; number = 0) {
            final char c = acR[i];
            switch (i % 5) {
            case 0:
                number ^= 10;
                break;
            case 1:
                number ^= 33;
                break;
            case 2:
                number ^= 118;
                break;
            case 3:
                number ^= 103;
                break;
            default:
                number ^= 72;
            }
            acR[i++] = (char) (c ^ number);
        }
        decd[17] = new String(acR).intern();
        // keys is assigned only after all 18 slots are set, so no other member sees a partly built
        // table.
        keys = decd;
    }

    /**
     * Copies the client's values out of anything into this object. Entries guarded by isDefined
     * keep their current value when absent, while the others are assigned unconditionally. The
     * category maps are merged with put, so a second call keeps any entries from the first call
     * that it does not overwrite.
     */
    public void fromAnything(final Anything anything) {
        if (anything.isDefined(keys[17])) {
            availableFontFamilyNames = (String[]) anything.getObject(keys[17]);
        }
        // Assigned without an isDefined check, so whatever getObject yields for a missing key
        // becomes the field value.
        locale = (Locale) anything.getObject(keys[15]);

        if (anything.isDefined(keys[2])) {
            // The client sends the zone as a String ID, and TimeZone.getTimeZone maps an
            // unrecognized ID to GMT instead of failing.
            timeZone = TimeZone.getTimeZone((String) anything.getObject(keys[2]));
        }

        screenSize = (Dimension) anything.getObject(keys[16]);
        // The -1 fallback matches the field's initial value, so a missing resolution still reads
        // as unknown.
        screenResolution = anything.getInt(keys[0], -1);
        // Address, host and look-and-feel name use a null fallback and are overwritten on every
        // call, even when absent.
        address = (String) anything.getObject(keys[9], null);
        host = (String) anything.getObject(keys[10], null);
        lookAndFeelName = (String) anything.getObject(keys[13], null);

        if (anything.isDefined(keys[12])) {
            systemProperties = (Properties) anything.getObject(keys[12]);
        }

        if (anything.isDefined(keys[5])) {
            systemColorMap = (Map) anything.getObject(keys[5]);
        }
        
        // Each category gets its own local cache, so sharing happens among colors, among fonts and
        // among insets, never across categories or across calls.
        final Map colorsByName = (Map) anything.getObject(keys[4]);
        final List cache = new ArrayList();
        for (final Iterator i = colorsByName.keySet().iterator(); i.hasNext();) {
            final String name = (String) i.next();
            colors.put(name, canonicalize(cache, colorsByName.get(name)));
        }

        final Map fontsByName = (Map) anything.getObject(keys[8]);
        final List cache1 = new ArrayList();
        for (final Iterator i = fontsByName.keySet().iterator(); i.hasNext();) {
            final String name = (String) i.next();
            fonts.put(name, canonicalize(cache1, fontsByName.get(name)));
        }

        final Map insetsByName = (Map) anything.getObject(keys[14]);
        final List cache2 = new ArrayList();
        for (final Iterator i = insetsByName.keySet().iterator(); i.hasNext();) {
            final String name = (String) i.next();
            insets.put(name, canonicalize(cache2, insetsByName.get(name)));
        }

        // Ints, booleans, strings and opaque flags are copied as-is, without canonicalizing.
        final Map intsByName = (Map) anything.getObject(keys[3]);
        for (final Iterator i = intsByName.keySet().iterator(); i.hasNext();) {
            final String name = (String) i.next();
            ints.put(name, intsByName.get(name));
        }

        final Map booleansByName = (Map) anything.getObject(keys[1]);
        for (final Iterator i = booleansByName.keySet().iterator(); i.hasNext();) {
            final String name = (String) i.next();
            booleans.put(name, booleansByName.get(name));
        }

        final Map stringsByName = (Map) anything.getObject(keys[6]);
        for (final Iterator i = stringsByName.keySet().iterator(); i.hasNext();) {
            final String name = (String) i.next();
            strings.put(name, stringsByName.get(name));
        }

        // Only the names are used here: each name becomes a new ULCResourceBorder, and the values
        // sent under those names are ignored.
        final Map bordersByName = (Map) anything.getObject(keys[11]);
        for (final Iterator i = bordersByName.keySet().iterator(); i.hasNext();) {
            final String name = (String) i.next();
            borders.put(name, new ULCResourceBorder(name));
        }

        // Opaque flags are stored as received; getOpaque expects Boolean values.
        final Map opaquesByName = (Map) anything.getObject(keys[7]);
        for (final Iterator i = opaquesByName.keySet().iterator(); i.hasNext();) {
            final String name = (String) i.next();
            opaques.put(name, opaquesByName.get(name));
        }
    }

    /**
     * Returns the first cached object equal to object, or adds object to the cache and returns it.
     * indexOf compares with equals, so for colors A, B and A2 where A2 equals A, the cache grows
     * to [A, B] and A2 is stored as A. The search is linear, so a category with n distinct values
     * costs about n²/2 comparisons. A null object matches an earlier null or is cached itself.
     */
    private static Object canonicalize(final List cache, final Object object) {
        final int index = cache.indexOf(object);
        if (index != -1) {
            return cache.get(index);
        }
        cache.add(object);
        return object;
    }

    /**
     * Null when the key is unknown or fromAnything has not run; several keys can return the same
     * instance when their fonts were equal.
     */
    public Font getFont(final String key) {
        return (Font) fonts.get(key);
    }

    public Color getColor(final String key) {
        // Like getFont, this is null for unknown keys, and equal colors come back as one shared
        // instance.
        return (Color) colors.get(key);
    }

    /**
     * Null for unknown keys; equal insets share one instance, as with fonts and colors.
     */
    public Insets getInsets(final String key) {
        return (Insets) insets.get(key);
    }

    /**
     * Looks the key up twice and unboxes the result; a missing key or null value yields 0, so a
     * stored 0 cannot be told apart from an absent key.
     */
    public int getInt(final String key) {
        return ((Integer) ints.get(key)) != null ? ((Integer) ints.get(key)) : 0;
    }

    /**
     * A missing key or null value yields false, so a stored false and an absent key read the same.
     */
    public boolean getBoolean(final String key) {
        return ((Boolean) booleans.get(key)) != null ? ((Boolean) booleans.get(key)) : false;
    }
    
    public String getString(final String key) {
        // Null both when the key is absent and when the client stored null under it.
        return (String) strings.get(key);
    }
    
    /**
     * Returns the map stored by fromAnything, or the constructor's empty map if the client sent
     * none.
     */
    public Map getSystemColorMap() {
        return systemColorMap;
    }
    
    /**
     * Null for any name the client did not list under the border key.
     */
    public ULCAbstractBorder getBorder(final String key) {
        return (ULCAbstractBorder)borders.get(key);
    }

    /**
     * Follows the same rule as getBoolean: an absent key or null value reads as false.
     */
    public boolean getOpaque(String key) {
        return ((Boolean) opaques.get(key)) != null ? ((Boolean) opaques.get(key)) : false;
    }
    
}
