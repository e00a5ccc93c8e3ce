/*
 * Holds what the server knows about one client: locale, time zone, screen metrics, network address
 * and host, look-and-feel data, system properties and colors, typed tables of UI defaults and the
 * set of permissions the client lacks. fromAnything fills most of these at once from an Anything
 * the client sent, by calling the setters one after another. Every UI default setter, and
 * setSystemColors, clears its table before refilling it, so each call replaces the earlier
 * contents rather than merging with them. The getters for primitive UI defaults and for screen
 * size fall back to 0, false, '\0' or -1 for absent entries unless ULCSession.skipChecks is set.
 * checkPermission consults the missing permission set and throws for any permission listed there.
 */
package com.solvozo.base.server;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.CollectionUtilities;
import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.shared.internal.Anything;

import java.io.Serializable;
import java.security.AccessControlException;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

/**
 * A class that contains information about the client (UserAgent).
 * 
 */
public class ClientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty array rather than null, so callers get a usable array when the client
     * sent no font family names; fromAnything only replaces it when that entry is defined.
     */
    private String[] availableFontFamilyNames = new String[0];
    private Locale locale = null;
    private TimeZone timeZone = null;
    private Dimension screenSize = null;
    /**
     * Holds -1 until a resolution is set; fromAnything also falls back to -1 when the client
     * omitted the entry.
     */
    private int screenResolution = -1;
    /**
     * Holds -1 until setMenuShortcutKeyMask is called; fromAnything never sets it.
     */
    private int menuShortcutKeyMask = -1;
    private String address = null;
    private String host = null;
    private String lookAndFeelName = null;
    private boolean lookAndFeelSupportsWindowDecorations = false;
    /**
     * Never reassigned: setSystemColors refills this same map, so a map obtained earlier from
     * getSystemColors sees later updates.
     */
    private Map<String, Color> systemColors = new HashMap<String, Color>();
    private Properties systemProperties = new Properties();
    private int clientEnvironmentType;
    private Map<String, Color> colorUIDefaults = new HashMap<>();
    private Map<String, Font> fontUIDefaults = new HashMap<>();
    private Map<String, Insets> insetsUIDefaults = new HashMap<>();
    private Map<String, Integer> integerUIDefaults = new HashMap<>();
    private Map<String, Character> characterUIDefaults = new HashMap<>();
    private Map<String, Boolean> booleanUIDefaults = new HashMap<>();
    private Map<String, String> stringUIDefaults = new HashMap<>();
    private Map<String, ULCAbstractBorder> borderUIDefaults = new HashMap<>();
    private Map<String, Boolean> opaqueUIDefaults = new HashMap<>();
    /**
     * Holds the toString forms of the permissions that checkPermission refuses; like systemColors,
     * it is refilled in place and never reassigned.
     */
    private Set<String> missingPermissions = new HashSet<String>();
    private String userAgent;

    private static final String[] encodedStrings = new String[] {
            "",
            "",
            "" };

    public ClientInfo() {
    }

    public String[] getAvailableFontFamilyNames() {
        return availableFontFamilyNames;
    }

    public void setAvailableFontFamilyNames(final String[] availableFontFamilyNames) {
        this.availableFontFamilyNames = availableFontFamilyNames;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(final Locale locale) {
        this.locale = locale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(final TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public int getScreenHeight() {
        // A result of -1 signals that no screen size is known; getScreenWidth uses the same check.
        if (screenSize == null && !ULCSession.skipChecks) {
            return -1;
        }
        return screenSize.getHeight();
    }

    public int getScreenWidth() {
        if (screenSize == null && !ULCSession.skipChecks) {
            return -1;
        }
        return screenSize.getWidth();
    }

    public void setScreenSize(final Dimension screenSize) {
        this.screenSize = screenSize;
    }

    public int getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(final int screenResolution) {
        this.screenResolution = screenResolution;
    }

    public Properties getSystemProperties() {
        return systemProperties;
    }

    public void setSystemProperties(final Properties systemProperties) {
        AssertUtilities.assertNotNull(systemProperties, encodedStrings[2]);
        this.systemProperties = CollectionUtilities.shallowCopy(systemProperties);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getHost() {
        return host;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public String getLookAndFeelName() {
        return lookAndFeelName;
    }

    public void setLookAndFeelName(final String lookAndFeelName) {
        this.lookAndFeelName = lookAndFeelName;
    }

    public boolean getLookAndFeelSupportsWindowDecorations() {
        return lookAndFeelSupportsWindowDecorations;
    }

    public void setLookAndFeelSupportsWindowDecorations(final boolean lookAndFeelSupportsWindowDecorations) {
        this.lookAndFeelSupportsWindowDecorations = lookAndFeelSupportsWindowDecorations;
    }

    public int getClientEnvironmentType() {
        return clientEnvironmentType;
    }

    public void setClientEnvironmentType(int clientEnvironmentType) {
        this.clientEnvironmentType = clientEnvironmentType;
    }

    public Color getColor(final String name) {
        return this.colorUIDefaults.get(name);
    }

    public void setColorUIDefaults(Map<String, Color> newColors) {
        // Cleared first so that keys absent from newColors disappear. The helper list is new on
        // each call, so equal colors share one instance only within this map. For example, if keys
        // a and b hold equal colors, both end up referring to the instance stored for whichever
        // key is visited first.
        colorUIDefaults.clear();
        List<Color> canonicalizeHelper = new ArrayList<Color>();
        // Expects a non-null map, because keySet on null throws NullPointerException; the font and
        // insets setters below have the same requirement.
        for (String key : newColors.keySet()) {
            Color colorValue = newColors.get(key);
            colorUIDefaults.put(key, canonicalize(canonicalizeHelper, colorValue));
        }
    }

    public Font getFont(final String name) {
        return this.fontUIDefaults.get(name);
    }

    public void setFontUIDefaults(Map<String, Font> newFonts) {
        this.fontUIDefaults.clear();
        // Uses the same scheme as setColorUIDefaults: fonts that are equal within one call share a
        // single instance.
        List<Font> canonicalizeHelper = new ArrayList<Font>();
        for (String key : newFonts.keySet()) {
            Font Font = newFonts.get(key);
            this.fontUIDefaults.put(key, canonicalize(canonicalizeHelper, Font));
        }
    }

    public Insets getInsets(final String name) {
        return this.insetsUIDefaults.get(name);
    }

    public void setInsetsUIDefaults(Map<String, Insets> newInsets) {
        this.insetsUIDefaults.clear();
        // Uses the same scheme again, so equal insets within one call share a single instance.
        List<Insets> canonicalizeHelper = new ArrayList<Insets>();
        for (String key : newInsets.keySet()) {
            Insets insetsValue = newInsets.get(key);
            this.insetsUIDefaults.put(key, canonicalize(canonicalizeHelper, insetsValue));
        }
    }

    public int getInt(final String name) {
        final Integer integer = this.integerUIDefaults.get(name);
        // An absent name yields 0 while ULCSession.skipChecks is false; otherwise the stored
        // Integer is unboxed.
        return integer != null || ULCSession.skipChecks ? integer : 0;
    }

    public void setIntegerUIDefaults(Map<String, Integer> newIntegers) {
        // Unlike the color, font and insets tables, this table and the character, boolean, string
        // and opaque tables are copied entry by entry without canonicalize.
        this.integerUIDefaults.clear();
        for (String key : newIntegers.keySet()) {
            Integer integerValue = newIntegers.get(key);
            this.integerUIDefaults.put(key, integerValue);
        }

    }

    public char getChar(final String name) {
        final Character character = this.characterUIDefaults.get(name);
        // An absent name yields '\0' while ULCSession.skipChecks is false.
        return character != null || ULCSession.skipChecks ? character : '\0';
    }

    public void setCharacterUIDefaults(Map<String, Character> newCharacters) {
        this.characterUIDefaults.clear();
        for (String key : newCharacters.keySet()) {
            Character characterValue = newCharacters.get(key);
            this.characterUIDefaults.put(key, characterValue);
        }

    }

    public boolean getBoolean(final String name) {
        final Boolean bool = this.booleanUIDefaults.get(name);
        // An absent name yields false while ULCSession.skipChecks is false.
        return bool != null || ULCSession.skipChecks ? bool : false;
    }

    public void setBooleanUIDefaults(Map<String, Boolean> newBooleans) {
        this.booleanUIDefaults.clear();
        for (String key : newBooleans.keySet()) {
            Boolean booleanValue = newBooleans.get(key);
            this.booleanUIDefaults.put(key, booleanValue);
        }
    }

    public String getString(final String name) {
        return this.stringUIDefaults.get(name);
    }

    public void setStringUIDefaults(Map<String, String> newStrings) {
        this.stringUIDefaults.clear();
        for (String key : newStrings.keySet()) {
            String stringValue = newStrings.get(key);
            this.stringUIDefaults.put(key, stringValue);
        }
    }

    public Map<String, Color> getSystemColors() {
        return systemColors;
    }

    public void setSystemColors(final Map<String, Color> systemColors) {
        AssertUtilities.assertNotNull(systemColors, encodedStrings[1]);
        // Refills the existing map instead of replacing it, which keeps references from
        // getSystemColors valid; entries not present in the argument are dropped.
        this.systemColors.clear();
        for (Map.Entry<String, Color> color : systemColors.entrySet()) {
            this.systemColors.put(color.getKey(), color.getValue());
        }
    }

    public ULCAbstractBorder getBorder(final String name) {
        return this.borderUIDefaults.get(name);
    }

    /**
     * Only the keys of newBorders are used. Each key becomes a new ULCResourceBorder built from
     * the key itself, and the map's values are ignored.
     */
    public void setBorderUIDefaults(Map<String, String> newBorders) {
        this.borderUIDefaults.clear();
        for (String key : newBorders.keySet()) {
            this.borderUIDefaults.put(key, new ULCResourceBorder(key));
        }
    }

    public boolean getOpaque(final String name) {
        final Boolean bool = this.opaqueUIDefaults.get(name);
        // Follows the same rule as getBoolean but reads the opaque table.
        return bool != null || ULCSession.skipChecks ? bool : false;
    }

    public void setOpaqueUIDefaults(Map<String, Boolean> newOpaques) {
        this.opaqueUIDefaults.clear();
        for (String key : newOpaques.keySet()) {
            Boolean booleanValue = newOpaques.get(key);
            this.opaqueUIDefaults.put(key, booleanValue);
        }
    }

    public void setMissingPermissions(Set<String> missingPermissions) {
        // Copies the given names into the held set, so later changes to the argument do not reach
        // it. A null argument makes addAll throw NullPointerException after the set has already
        // been cleared.
        this.missingPermissions.clear();
        this.missingPermissions.addAll(missingPermissions);
    }

    public Set<String> getMissingPermissions() {
        return missingPermissions;
    }

    public void checkPermission(final Permission perm) {
        // Matching is by perm.toString(), so stored names must equal that exact string form. A
        // permission that is not listed returns normally, and a listed one throws
        // AccessControlException with the permission appended to the message.
        if (missingPermissions.contains(perm.toString())) {
            throw new AccessControlException(encodedStrings[0] + perm);
        }
    }

    // Returns an equal instance already held by the helper list, otherwise remembers and returns the given one.
    private static <T> T canonicalize(final List<T> canonicalizeHelper, T aNewInsets) {
        final int index = canonicalizeHelper.indexOf(aNewInsets);
        // With ULCSession.skipChecks set, the lookup result is ignored and the helper is never
        // extended, so every value is kept as passed and equal values stay separate objects.
        if (!ULCSession.skipChecks) {
            if (index != -1) {
                return canonicalizeHelper.get(index);
            } else {
                canonicalizeHelper.add(aNewInsets);
            }
        }
        return aNewInsets;
    }

    public void setMenuShortcutKeyMask(int menuShortcutKeyMask) {
        this.menuShortcutKeyMask = menuShortcutKeyMask;
    }

    public int getMenuShortcutKeyMask() {
        return menuShortcutKeyMask;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
    }

    // keys of the values in a client info sent as an Anything
    private static final String[] anythingKeys = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * Takes the values of a client info that the client sent as an Anything.
     */
    public void fromAnything(final Anything anything) {
        // Entries guarded by isDefined keep their current value when the client omitted them: font
        // names, time zone, system properties and system colors. All other fields are set on every
        // call.
        if (anything.isDefined(anythingKeys[17])) {
            setAvailableFontFamilyNames((String[]) anything.getObject(anythingKeys[17]));
        }
        // Locale and screen size are read without a default, so each call overwrites them with
        // whatever getObject returns.
        setLocale((Locale) anything.getObject(anythingKeys[15]));
        if (anything.isDefined(anythingKeys[2])) {
            // The time zone arrives as an ID string and is turned into a TimeZone by
            // TimeZone.getTimeZone, which gives GMT for an ID it does not recognize.
            setTimeZone(TimeZone.getTimeZone((String) anything.getObject(anythingKeys[2])));
        }
        setScreenSize((Dimension) anything.getObject(anythingKeys[16]));
        // A missing resolution falls back to -1, and a missing address, host or look-and-feel name
        // falls back to null, matching the fields' initial values.
        setScreenResolution(anything.getInt(anythingKeys[0], -1));
        setAddress((String) anything.getObject(anythingKeys[9], null));
        setHost((String) anything.getObject(anythingKeys[10], null));
        setLookAndFeelName((String) anything.getObject(anythingKeys[13], null));
        if (anything.isDefined(anythingKeys[12])) {
            setSystemProperties((Properties) anything.getObject(anythingKeys[12]));
        }
        if (anything.isDefined(anythingKeys[5])) {
            setSystemColors((Map<String, Color>) anything.getObject(anythingKeys[5]));
        }
        // Each UI default table is replaced wholesale by its setter. The character table, missing
        // permissions, shortcut key mask, environment type, window decoration flag and user agent
        // are not touched here and keep what their own setters last stored.
        setColorUIDefaults((Map<String, Color>) anything.getObject(anythingKeys[4]));
        setFontUIDefaults((Map<String, Font>) anything.getObject(anythingKeys[8]));
        setInsetsUIDefaults((Map<String, Insets>) anything.getObject(anythingKeys[14]));
        setIntegerUIDefaults((Map<String, Integer>) anything.getObject(anythingKeys[3]));
        setBooleanUIDefaults((Map<String, Boolean>) anything.getObject(anythingKeys[1]));
        setStringUIDefaults((Map<String, String>) anything.getObject(anythingKeys[6]));
        setBorderUIDefaults((Map<String, String>) anything.getObject(anythingKeys[11]));
        setOpaqueUIDefaults((Map<String, Boolean>) anything.getObject(anythingKeys[7]));
    }
}
