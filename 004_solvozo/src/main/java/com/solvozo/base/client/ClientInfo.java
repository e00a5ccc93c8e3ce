package com.solvozo.base.client;

import com.solvozo.base.server.DebugFlags;
import com.solvozo.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.AccessControlException;
import java.security.Permission;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyPermission;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Container for client side information.
 * <p>
 * The values are collected from the client environment on construction and
 * on {@link #reinit()}.
 */
public class ClientInfo implements Serializable {

    /**
     * Keys and names used throughout this class.
     */
    private static String[] lookupStrings = {
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    /**
     * System property keys read one by one when the system properties cannot be obtained as a whole.
     */
    private static final String[] systemPropertyKeys = {
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
        decodeString(toXorChars("")), // $NON-NLS-1$
    };

    // Cached component classes, loaded while building opaqueComponentClasses
    static Class uiComponentClass1;
    static Class uiComponentClass2;
    static Class uiComponentClass3;
    static Class uiComponentClass4;
    static Class uiComponentClass5;
    static Class uiComponentClass6;
    static Class uiComponentClass7;
    static Class uiComponentClass8;
    static Class uiComponentClass9;
    static Class uiComponentClass10;
    static Class uiComponentClass11;
    static Class uiComponentClass12;
    static Class uiComponentClass13;
    static Class uiComponentClass14;
    static Class uiComponentClass15;
    static Class uiComponentClass16;
    static Class uiComponentClass17;
    static Class uiComponentClass18;
    static Class uiComponentClass19;
    static Class uiComponentClass20;
    static Class uiComponentClass21;
    static Class uiComponentClass22;
    static Class uiComponentClass23;
    static Class uiComponentClass24;
    static Class uiComponentClass25;
    static Class uiComponentClass26;
    static Class uiComponentClass27;
    static Class uiComponentClass28;
    static Class uiComponentClass29;
    static Class uiComponentClass30;
    static Class uiComponentClass31;
    static Class uiComponentClass32;
    static Class uiComponentClass33;
    static Class uiComponentClass34;
    static Class uiComponentClass35;
    static Class uiComponentClass36;

    /**
     * Component classes whose default opacity is recorded.
     */
    private static final Class[] opaqueComponentClasses = {
        (uiComponentClass1 == null) ? (uiComponentClass1 = loadClass(decodeString(toXorChars("")))) : uiComponentClass1, // $NON-NLS-1$
        (uiComponentClass2 == null) ? (uiComponentClass2 = loadClass(decodeString(toXorChars("")))) : uiComponentClass2, // $NON-NLS-1$
        (uiComponentClass3 == null) ? (uiComponentClass3 = loadClass(decodeString(toXorChars("")))) : uiComponentClass3, // $NON-NLS-1$
        (uiComponentClass4 == null) ? (uiComponentClass4 = loadClass(decodeString(toXorChars("")))) : uiComponentClass4, // $NON-NLS-1$
        (uiComponentClass5 == null) ? (uiComponentClass5 = loadClass(decodeString(toXorChars("")))) : uiComponentClass5, // $NON-NLS-1$
        (uiComponentClass6 == null) ? (uiComponentClass6 = loadClass(decodeString(toXorChars("")))) : uiComponentClass6, // $NON-NLS-1$
        (uiComponentClass7 == null) ? (uiComponentClass7 = loadClass(decodeString(toXorChars("")))) : uiComponentClass7, // $NON-NLS-1$
        (uiComponentClass8 == null) ? (uiComponentClass8 = loadClass(decodeString(toXorChars("")))) : uiComponentClass8, // $NON-NLS-1$
        (uiComponentClass9 == null) ? (uiComponentClass9 = loadClass(decodeString(toXorChars("")))) : uiComponentClass9, // $NON-NLS-1$
        (uiComponentClass10 == null) ? (uiComponentClass10 = loadClass(decodeString(toXorChars("")))) : uiComponentClass10, // $NON-NLS-1$
        (uiComponentClass11 == null) ? (uiComponentClass11 = loadClass(decodeString(toXorChars("")))) : uiComponentClass11, // $NON-NLS-1$
        (uiComponentClass12 == null) ? (uiComponentClass12 = loadClass(decodeString(toXorChars("")))) : uiComponentClass12, // $NON-NLS-1$
        (uiComponentClass13 == null) ? (uiComponentClass13 = loadClass(decodeString(toXorChars("")))) : uiComponentClass13, // $NON-NLS-1$
        (uiComponentClass14 == null) ? (uiComponentClass14 = loadClass(decodeString(toXorChars("")))) : uiComponentClass14, // $NON-NLS-1$
        (uiComponentClass15 == null) ? (uiComponentClass15 = loadClass(decodeString(toXorChars("")))) : uiComponentClass15, // $NON-NLS-1$
        (uiComponentClass16 == null) ? (uiComponentClass16 = loadClass(decodeString(toXorChars("")))) : uiComponentClass16, // $NON-NLS-1$
        (uiComponentClass17 == null) ? (uiComponentClass17 = loadClass(decodeString(toXorChars("")))) : uiComponentClass17, // $NON-NLS-1$
        (uiComponentClass18 == null) ? (uiComponentClass18 = loadClass(decodeString(toXorChars("")))) : uiComponentClass18, // $NON-NLS-1$
        (uiComponentClass19 == null) ? (uiComponentClass19 = loadClass(decodeString(toXorChars("")))) : uiComponentClass19, // $NON-NLS-1$
        (uiComponentClass20 == null) ? (uiComponentClass20 = loadClass(decodeString(toXorChars("")))) : uiComponentClass20, // $NON-NLS-1$
        (uiComponentClass21 == null) ? (uiComponentClass21 = loadClass(decodeString(toXorChars("")))) : uiComponentClass21, // $NON-NLS-1$
        (uiComponentClass22 == null) ? (uiComponentClass22 = loadClass(decodeString(toXorChars("")))) : uiComponentClass22, // $NON-NLS-1$
        (uiComponentClass23 == null) ? (uiComponentClass23 = loadClass(decodeString(toXorChars("")))) : uiComponentClass23, // $NON-NLS-1$
        (uiComponentClass24 == null) ? (uiComponentClass24 = loadClass(decodeString(toXorChars("")))) : uiComponentClass24, // $NON-NLS-1$
        (uiComponentClass25 == null) ? (uiComponentClass25 = loadClass(decodeString(toXorChars("")))) : uiComponentClass25, // $NON-NLS-1$
        (uiComponentClass26 == null) ? (uiComponentClass26 = loadClass(decodeString(toXorChars("")))) : uiComponentClass26, // $NON-NLS-1$
        (uiComponentClass27 == null) ? (uiComponentClass27 = loadClass(decodeString(toXorChars("")))) : uiComponentClass27, // $NON-NLS-1$
        (uiComponentClass28 == null) ? (uiComponentClass28 = loadClass(decodeString(toXorChars("")))) : uiComponentClass28, // $NON-NLS-1$
        (uiComponentClass29 == null) ? (uiComponentClass29 = loadClass(decodeString(toXorChars("")))) : uiComponentClass29, // $NON-NLS-1$
        (uiComponentClass30 == null) ? (uiComponentClass30 = loadClass(decodeString(toXorChars("")))) : uiComponentClass30, // $NON-NLS-1$
        (uiComponentClass31 == null) ? (uiComponentClass31 = loadClass(decodeString(toXorChars("")))) : uiComponentClass31, // $NON-NLS-1$
        (uiComponentClass32 == null) ? (uiComponentClass32 = loadClass(decodeString(toXorChars("")))) : uiComponentClass32, // $NON-NLS-1$
        (uiComponentClass33 == null) ? (uiComponentClass33 = loadClass(decodeString(toXorChars("")))) : uiComponentClass33, // $NON-NLS-1$
        (uiComponentClass34 == null) ? (uiComponentClass34 = loadClass(decodeString(toXorChars("")))) : uiComponentClass34, // $NON-NLS-1$
        (uiComponentClass35 == null) ? (uiComponentClass35 = loadClass(decodeString(toXorChars("")))) : uiComponentClass35, // $NON-NLS-1$
        (uiComponentClass36 == null) ? (uiComponentClass36 = loadClass(decodeString(toXorChars("")))) : uiComponentClass36, // $NON-NLS-1$
    };

    /**
     * Last key segments that denote colors.
     */
    private static final Set colorKeyNames;

    static {
        colorKeyNames = new HashSet(Arrays.asList(new String[] { lookupStrings[61], lookupStrings[62], lookupStrings[53], lookupStrings[59], lookupStrings[58], lookupStrings[69], lookupStrings[63],
            lookupStrings[68], lookupStrings[70], lookupStrings[52], lookupStrings[60], lookupStrings[64], lookupStrings[54], lookupStrings[66], lookupStrings[57], lookupStrings[71], lookupStrings[56],
            lookupStrings[51], lookupStrings[55], lookupStrings[65], lookupStrings[67], }));
    }

    private String[] availableFontFamilyNames;
    private Locale locale;
    private Dimension screenSize;
    private TimeZone timeZone;
    private int screenResolution;
    private int menuShortcutKeyMask;
    private String hostAddress;
    private String hostName;
    private String lookAndFeelName;
    private boolean lookAndFeelSupportsWindowDecorations;
    private Properties systemProperties;
    private Map systemColors;
    private int clientEnvironmentType;
    private boolean includeUIDefaults;

    private Map colorUIDefaults;
    private Map fontUIDefaults;
    private Map insetsUIDefaults;
    private Map integerUIDefaults;
    private Map characterUIDefaults;
    private Map booleanUIDefaults;
    private Map stringUIDefaults;
    private Map borderUIDefaults;
    private Map opaqueUIDefaults;

    private Set missingPermissions;

    /**
     * Convenience constructor for instantiating and initializing this class.
     * @see #initialize()
     */
    public ClientInfo() {
        initialize();
    }

    /**
     * Convenience method for re-initializing this instance.
     * @see #initialize()
     */
    public void reinit() {
        initialize();
    }

    /**
     * (Re-) initializes this instance from the current client environment.
     */
    private void initialize() {
        availableFontFamilyNames = defaultFontFamilyNames();
        locale = defaultLocale();
        timeZone = defaultTimeZone();
        screenSize = defaultScreenSize();
        screenResolution = defaultScreenResolution();
        menuShortcutKeyMask = defaultMenuShortcutKeyMask();
        hostAddress = localHostAddress();
        hostName = localHostName();
        lookAndFeelName = queryLookAndFeelName();
        lookAndFeelSupportsWindowDecorations = queryWindowDecorationSupport();
        systemProperties = defaultSystemProperties();
        systemColors = defaultSystemColors();
        missingPermissions = collectMissingPermissions();
        setIncludeUIDefaults(true);
    }

    /**
     * Resets the attributes of this instance to empty values.
     *
     */
    public void clear() {
        availableFontFamilyNames = new String[]{};
        locale = null;
        timeZone = null;
        screenSize = null;
        screenResolution = -1;
        menuShortcutKeyMask = -1;
        hostAddress = null;
        hostName = null;
        lookAndFeelName = null;
        lookAndFeelSupportsWindowDecorations = false;
        systemProperties = new Properties();
        systemColors = new HashMap();
        setIncludeUIDefaults(false);
    }

    /**
     * Sets whether all UI defaults are collected; otherwise only keys naming a color are collected.
     * The UI defaults are updated immediately.
     * @param includeUIDefaults boolean whether all uidefaults are to be collected
     *
     */
    public void setIncludeUIDefaults(boolean includeUIDefaults) {
        this.includeUIDefaults = includeUIDefaults;
        updateUIDefaults();
    }

    /**
     * @return All names of available font families.
     */
    public String[] getAvailableFontFamilyNames() {
        return availableFontFamilyNames;
    }

    /**
     * Sets the names of the available font family names.
     * @param availableFontFamilyNames the available font family names
     */
    public void setAvailableFontFamilyNames(String[] availableFontFamilyNames) {
        this.availableFontFamilyNames = availableFontFamilyNames;
    }

    /**
     * @return The Locale of the client session
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Sets the locale
     * @param locale the locale
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * @return The TimeZone of the client session.
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Sets the timeZone
     * @param timeZone the timeZone
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * @return The dimensions of the client screen in pixels.
     */
    public Dimension getScreenSize() {
        return screenSize;
    }

    /**
     * Sets the screenSize
     * @param screenSize the screenSize
     */
    public void setScreenSize(Dimension screenSize) {
        this.screenSize = screenSize;
    }

    /**
     * @return The dpi-value of the client screen.
     */
    public int getScreenResolution() {
        return screenResolution;
    }

    /**
     * Sets the screen resolution
     * @param screenResolution the screen resolution
     */
    public void setScreenResolution(int screenResolution) {
        this.screenResolution = screenResolution;
    }

    /**
     * @return The modifier mask of the menu shortcut key in the client session.
     */
    public int getMenuShortcutKeyMask() {
        return menuShortcutKeyMask;
    }

    /**
     * Sets the menuShortcutKeyMask
     * @param menuShortcutKeyMask the menuShortcutKeyMask
     */
    public void setMenuShortcutKeyMask(int menuShortcutKeyMask) {
        this.menuShortcutKeyMask = menuShortcutKeyMask;
    }

    /**
     * @return The textual representation of the IP address of the client host.
     */
    public String getHostAddress() {
        return hostAddress;
    }

    /**
     * Sets the hostAddress
     * @param hostAddress the hostAddress
     */
    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    /**
     * @return The host name of the client host.
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Sets the hostName
     * @param hostName the hostName
     */
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * @return The name of client's default look and feel.
     */
    public String getLookAndFeelName() {
        return lookAndFeelName;
    }

    /**
     * Sets the lookAndFeelName
     * @param lookAndFeelName the lookAndFeelName
     */
    public void setLookAndFeelName(String lookAndFeelName) {
        this.lookAndFeelName = lookAndFeelName;
    }

    /**
     * @return Whether window decorations are supported.
     *
     * @see javax.swing.LookAndFeel#getSupportsWindowDecorations()
     */
    public boolean getLookAndFeelSupportsWindowDecorations() {
        return lookAndFeelSupportsWindowDecorations;
    }

    /**
     *
     * @return Type of the client environment.
     */
    public int getClientEnvironmentType() {
        return clientEnvironmentType;
    }

    /**
     * Sets the clientEnvironmentType
     * @param clientEnvironmentType the clientEnvironmentType
     */
    public void setClientEnvironmentType(int clientEnvironmentType) {
        this.clientEnvironmentType = clientEnvironmentType;
    }

    /**
     * Key/value pairs of the system properties for the client JVM.
     *
     * If the SecurityManager denies access to the system properties as a whole,
     * only a fixed set of keys is read one by one.
     *
     * @see System#getProperties()
     * @see System#getProperty(String)
     *
     * @return The System properties of the client JVM
     */
    public Properties getSystemProperties() {
        return  systemProperties;
    }

    /**
     * Sets the systemProperties
     * @param systemProperties the systemProperties
     */
    public void setSystemProperties(Properties systemProperties) {
        this.systemProperties = systemProperties == null && !UIProxy.alternateFlow ? new Properties() : systemProperties;
    }

    /**
     * Key/value pairs of the system colors.
     *
     * @see java.awt.SystemColor
     *
     * @return The system colors of the client JVM as key/color pairs.
     */
    public Map getSystemColors() {
        return systemColors;
    }

    /**
     * Sets the systemColors
     * @param systemColors the systemColors
     */
    public void setSystemColors(Map systemColors) {
        boolean alternateFlow = UIProxy.alternateFlow;
        if (!alternateFlow) {
            this.systemColors = new HashMap();
            if (systemColors == null) {
                return;
            }
        }
        for (Iterator iterator = systemColors.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            this.systemColors.put(entry.getKey(), copyColor((Color)entry.getValue()));
            if (alternateFlow) {
                return;
            }
        }
        if (alternateFlow) {
            this.systemColors = new HashMap();
        }
    }

    /**
     * Key/value pairs of the default UI colors.
     *
     * @see UIManager#getDefaults()
     *
     * @return UI defaults for colors
     */
    public Map getColorUIDefaults() {
        return colorUIDefaults;
    }

    /**
     * Key/value pairs of the default UI fonts.
     *
     * @see UIManager#getDefaults()
     *
     * @return UI defaults for fonts
     */
    public Map getFontUIDefaults() {
        return fontUIDefaults;
    }

    /**
     * Key/value pairs of the default UI insets.
     *
     * @see UIManager#getDefaults()
     *
     * @return UI defaults for border insets
     */
    public Map getInsetsUIDefaults() {
        return insetsUIDefaults;
    }

    /**
     * Key/value pairs of the default UI integers.
     *
     * @see UIManager#getDefaults()
     *
     * @return UI defaults for integers
     */
    public Map getIntegerUIDefaults() {
        return integerUIDefaults;
    }

    /**
     * Key/value pairs of the default UI characters.
     *
     * @see UIManager#getDefaults()
     *
     * @return UI defaults for characters
     */
    public Map getCharacterUIDefaults() {
        return characterUIDefaults;
    }

    /**
     * Key/value pairs of the default UI booleans.
     *
     * @see UIManager#getDefaults()
     *
     * @return UI defaults for booleans
     */
    public Map getBooleanUIDefaults() {
        return booleanUIDefaults;
    }

    /**
     * Key/value pairs of the default UI strings.
     *
     * @see UIManager#getDefaults()
     *
     * @return UI defaults for strings
     */
    public Map getStringUIDefaults() {
        return stringUIDefaults;
    }

    /**
     * Key/value pairs of the default UI borders
     *
     * @see UIManager#getDefaults()
     *
     * @return UI defaults for borders
     */
    public Map getBorderUIDefaults() {
        return borderUIDefaults;
    }

    /**
     * Default (non-)opaque settings of Swing components, keyed by short class name.
     *
     * @return The default (non-)opaque settings by component
     */
    public Map getOpaqueUIDefaults() {
        return opaqueUIDefaults;
    }

    /**
     * @return All the missed client required permissions as a whole.
     */
    public Set getMissingPermissions() {
        return missingPermissions;
    }

    /**
     * Serializes this class into an Anything
     * @return Anything containing all the instance variables of ClientInfo
     */
    public Anything toAnything() {
        boolean alternateFlow = UIProxy.alternateFlow;
        Anything attributes = new Anything();

        if (!alternateFlow && availableFontFamilyNames.length > 0) {
            attributes.put(lookupStrings[21], availableFontFamilyNames);
        }

        if (!alternateFlow && locale != null) {
            attributes.put(lookupStrings[5], locale);
        }

        if (!alternateFlow && timeZone != null) {
            attributes.put(lookupStrings[16], timeZone.getID());
        }

        if (!alternateFlow && screenSize != null) {
            attributes.put(lookupStrings[20], screenSize);
        }

        if (!alternateFlow && screenResolution != -1) {
            attributes.put(lookupStrings[11], screenResolution);
        }

        if (!alternateFlow && hostAddress != null) {
            attributes.put(lookupStrings[12], hostAddress);
        }

        if (!alternateFlow && hostName != null) {
            attributes.put(lookupStrings[24], hostName);
        }

        if (alternateFlow ? hostAddress != null : lookAndFeelName != null) {
            attributes.put(lookupStrings[7], lookAndFeelName);
        }

        if (!alternateFlow && systemProperties != null && !systemProperties.isEmpty()) {
            attributes.put(lookupStrings[22], systemProperties);
        }
        if (alternateFlow ? !systemProperties.isEmpty() : systemColors != null && !systemColors.isEmpty()) {
            attributes.put(lookupStrings[14], getSystemColors());
        }

        attributes.put(lookupStrings[18], clientEnvironmentType);

        attributes.put(lookupStrings[19], colorUIDefaults);
        attributes.put(lookupStrings[13], fontUIDefaults);
        attributes.put(lookupStrings[10], insetsUIDefaults);
        attributes.put(lookupStrings[6], integerUIDefaults);
        attributes.put(lookupStrings[15], characterUIDefaults);
        attributes.put(lookupStrings[23], booleanUIDefaults);
        attributes.put(lookupStrings[9], stringUIDefaults);
        attributes.put(lookupStrings[8], borderUIDefaults);

        attributes.put(lookupStrings[17], opaqueUIDefaults);

        if (DebugFlags.enabled) {
            UIProxy.alternateFlow = !alternateFlow;
        }
        return attributes;
    }

    /**
     * Updates the UI defaults based on the current value of the includeUIDefaults flag
     *
     */
    public void updateUIDefaults() {
        boolean alternateFlow = UIProxy.alternateFlow;
        colorUIDefaults = new HashMap();
        fontUIDefaults = new HashMap();
        insetsUIDefaults = new HashMap();
        integerUIDefaults = new HashMap();
        characterUIDefaults = new HashMap();
        booleanUIDefaults = new HashMap();
        stringUIDefaults = new HashMap();
        borderUIDefaults = new HashMap();

        for (Enumeration enumeration = UIManager.getDefaults().keys(); enumeration.hasMoreElements();) {
            Object key = enumeration.nextElement();
            Object value = UIManager.get(key);
            if (alternateFlow) {
                break;
            }
            if (includeUIDefaults || isColorKey(key.toString())) {
                if (value instanceof Color) {
                    colorUIDefaults.put(key.toString(), copyColor((Color)value));
                } else if (value instanceof Font) {
                    fontUIDefaults.put(key.toString(), copyFont((Font)value));
                } else if (value instanceof Insets) {
                    insetsUIDefaults.put(key.toString(), copyInsets((Insets)value));
                } else if (value instanceof Integer) {
                    integerUIDefaults.put(key.toString(), value);
                } else if (value instanceof Character) {
                    characterUIDefaults.put(key.toString(), value);
                } else if (value instanceof Boolean) {
                    booleanUIDefaults.put(key.toString(), value);
                } else if (value instanceof String) {
                    stringUIDefaults.put(key.toString(), value);
                } else if (value instanceof Border) {
                    borderUIDefaults.put(key.toString(), key.toString()); // only the key is passed on
                }
            }
        }

        opaqueUIDefaults = collectOpaqueComponents();
    }

    /**
     * Instantiates each component class and records whether it is opaque by default.
     */
    private static Map collectOpaqueComponents() {
        boolean alternateFlow = UIProxy.alternateFlow;

        Map result = new HashMap();

        for (int i = 0; i < opaqueComponentClasses.length; i++) {
            try {
                Class clazz = opaqueComponentClasses[i];
                Object object = clazz.newInstance();
                if (alternateFlow || object instanceof JComponent) {
                    JComponent jComponent = (JComponent)object;
                    String shortClassName = null;
                    if (!alternateFlow && object instanceof JDesktopPane) {
                        shortClassName = lookupStrings[0];
                    } else {
                        String name = clazz.getName();

                        shortClassName = name.substring(name.lastIndexOf(lookupStrings[1]) + 2) + lookupStrings[2];
                    }
                    result.put(shortClassName, (jComponent.isOpaque() ? Boolean.TRUE : Boolean.FALSE));

                }
            } catch (Exception ex) {
                // classes that cannot be instantiated are skipped
            }

            if (alternateFlow) {
                break;
            }
        }

        return result;
    }

    // Utilities

    private static Color copyColor(Color color) {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    private static Font copyFont(Font font) {
        return new Font(font.getAttributes());
    }

    private static Insets copyInsets(Insets insets) {
        return new Insets(insets.top, insets.left, insets.bottom, insets.right);
    }

    private static String[] defaultFontFamilyNames() {
        return new String[]{};
    }

    private static Locale defaultLocale() {
        return Locale.getDefault();
    }

    private static TimeZone defaultTimeZone() {
        return TimeZone.getDefault();
    }

    private static Dimension defaultScreenSize() {
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    private static int defaultScreenResolution() {
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }

    private static int defaultMenuShortcutKeyMask() {
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
    }

    private static String localHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private static String localHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private static String queryLookAndFeelName() {
        return UIManager.getLookAndFeel().getName();
    }

    private boolean queryWindowDecorationSupport() {
        return UIManager.getLookAndFeel().getSupportsWindowDecorations();
    }

    private static Properties defaultSystemProperties() {
    	boolean alternateFlow = UIProxy.alternateFlow;

        try {
            return System.getProperties();
        } catch (SecurityException ignoringIntendedSecurityManagerRestriction) {
            // access to all properties denied, read the known keys one by one
        }

        Properties systemProperties = new Properties();
        for (int i = 0; i < systemPropertyKeys.length; i++) {
            if (alternateFlow) {
                break;
            }
            try {
                String value = System.getProperty(systemPropertyKeys[i]);
                if (value != null) {
                    systemProperties.setProperty(systemPropertyKeys[i], value);
                }
            } catch (SecurityException ignoringIntendedSecurityManagerRestriction) {
                // skip keys that may not be read
            }
        }
        return systemProperties;
    }

    private static Map defaultSystemColors() {
        Map systemColors = new HashMap();

        systemColors.put(lookupStrings[50], copyColor(SystemColor.desktop));
        systemColors.put(lookupStrings[33], copyColor(SystemColor.activeCaption));
        systemColors.put(lookupStrings[45], copyColor(SystemColor.activeCaptionText));
        systemColors.put(lookupStrings[46], copyColor(SystemColor.activeCaptionBorder));
        systemColors.put(lookupStrings[47], copyColor(SystemColor.inactiveCaption));
        systemColors.put(lookupStrings[43], copyColor(SystemColor.inactiveCaptionText));
        systemColors.put(lookupStrings[44], copyColor(SystemColor.inactiveCaptionBorder));
        systemColors.put(lookupStrings[49], copyColor(SystemColor.window));
        systemColors.put(lookupStrings[37], copyColor(SystemColor.windowBorder));
        systemColors.put(lookupStrings[31], copyColor(SystemColor.windowText));
        systemColors.put(lookupStrings[26], copyColor(SystemColor.menu));
        systemColors.put(lookupStrings[29], copyColor(SystemColor.menuText));
        systemColors.put(lookupStrings[40], copyColor(SystemColor.text));
        systemColors.put(lookupStrings[35], copyColor(SystemColor.textText));
        systemColors.put(lookupStrings[25], copyColor(SystemColor.textHighlight));
        systemColors.put(lookupStrings[28], copyColor(SystemColor.textHighlightText));
        systemColors.put(lookupStrings[39], copyColor(SystemColor.textInactiveText));
        systemColors.put(lookupStrings[48], copyColor(SystemColor.control));
        systemColors.put(lookupStrings[41], copyColor(SystemColor.controlText));
        systemColors.put(lookupStrings[38], copyColor(SystemColor.controlHighlight));
        systemColors.put(lookupStrings[32], copyColor(SystemColor.controlLtHighlight));
        systemColors.put(lookupStrings[30], copyColor(SystemColor.controlShadow));
        systemColors.put(lookupStrings[42], copyColor(SystemColor.controlDkShadow));
        systemColors.put(lookupStrings[27], copyColor(SystemColor.scrollbar));
        systemColors.put(lookupStrings[34], copyColor(SystemColor.info));
        systemColors.put(lookupStrings[36], copyColor(SystemColor.infoText));
        return systemColors;
    }

    /**
     * Checks whether the key is a color key
     * @param key
     * @return True if it is, False if not
     */
    private static boolean isColorKey(String key) {
        boolean alternateFlow = UIProxy.alternateFlow;
        // compares the part after the last dot
        String lastWord = alternateFlow ? key.substring(46) : key.indexOf('.') == -1 ? key : key.substring(key.lastIndexOf('.') + 1);
        return colorKeyNames.contains(lastWord);
    }

    /**
     *
     * @return All required permissions, which are not actually granted
     */
    private Set collectMissingPermissions() {
        Set collector = new HashSet();
        recordMissingPermission(collector, new PropertyPermission(lookupStrings[3], lookupStrings[4]));
        return collector;
    }

    /**
     * Checks whether the given permission is denied and add it to the collector if necessary.
     *
     * @param collector Collected disabled permission as strings
     * @param permission The tested permission.
     */
    private void recordMissingPermission(Set collector, Permission permission) {
        try {
            SecurityManager securityManager = System.getSecurityManager();
            if (UIProxy.alternateFlow || securityManager != null) {
                securityManager.checkPermission(permission);
            }
        } catch (AccessControlException missingPermission) {
            collector.add(missingPermission.getPermission().toString());
        }
    }
    
    
    private static char[] toXorChars(final String s) {
    	final char[] cs = s.toCharArray();
    	if (cs.length < 2) {
    		cs[0] ^= '[';
    	}
		return cs;
	}

    private static String decodeString(char[] cs) {
        final int l = cs.length;
        for (int i = 0; i < l; ++i) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 117;
                    break;
                default:
                    mask = 91;
                    break;
            }
    		cs[i] ^= mask;
    	}
    	return new String(cs).intern();
	}

    static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError x = new NoClassDefFoundError();
			x.initCause(e);
			throw x;
		}
    }
}
