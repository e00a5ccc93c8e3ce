/*
 * Captures a serializable snapshot of the client's Java and desktop environment: locale, time
 * zone, screen metrics, local host, look and feel, system properties, environment variables, AWT
 * system colors, selected Swing UI defaults and permissions the security manager denies. The
 * constructor and reinit both run initialize, which fills most fields from the running JVM and
 * ends with setIncludeUIDefaults(true). That call runs updateUIDefaults, which rebuilds the nine
 * UI-default maps. Colors, fonts and insets are copied into new library objects, so the stored
 * maps hold no references to live UIManager or SystemColor values. The static lookup arrays are
 * built at class load by passing each entry through toXorChars and then fromXorChars.
 */
package com.solvozo.base.client;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.CollectionUtilities;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyPermission;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.table.JTableHeader;

/**
 * Information about the client environment: locale, screen, host, system properties, environment variables, system
 * colors and collected {@link UIManager} defaults of certain types (colors, fonts, insets and similar).
 */
public class ClientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    //@formatter:off
    private String[] availableFontFamilyNames;
    private Locale locale;
    private Dimension screenSize;
    private TimeZone timeZone;
    /**
     * Holds the Toolkit's screen resolution in dots per inch; clear sets it to -1.
     */
    private int screenResolution;
    /**
     * Holds the Toolkit's menu shortcut modifier mask; clear sets it to -1.
     */
    private int menuShortcutKeyMask;
    /**
     * Null when the local host cannot be resolved, and after clear.
     */
    private String hostAddress;
    private String hostName;
    private String lookAndFeelName;
    private boolean lookAndFeelSupportsWindowDecorations;
    /**
     * Starts at 0 and changes only through its setter; neither initialize nor clear touches it.
     */
    private int clientEnvironmentType = 0;
    private Properties systemProperties;
    private Map<String, String> environmentVariables;
    private Map<String, Color> systemColors;
    /**
     * When true, updateUIDefaults keeps every default of a supported type; when false, it keeps
     * only keys whose part after the last dot is in knownClassNames.
     */
    private boolean includeUIDefaults;
    private Map<String, Color> colorUIDefaults;
    private Map<String, Font> fontUIDefaults;
    private Map<String, Insets> insetsUIDefaults;
    private Map<String, Integer> integerUIDefaults;
    private Map<String, Character> characterUIDefaults;
    private Map<String, Boolean> booleanUIDefaults;
    private Map<String, String> stringUIDefaults;
    /**
     * Records only which keys hold a Border: each key maps to itself, and the Border objects are
     * not stored.
     */
    private Map<String, String> borderUIDefaults;
    /**
     * Component opacity keyed by derived names, rebuilt by every updateUIDefaults call whatever
     * includeUIDefaults says.
     */
    private Map<String, Boolean> opaqueUIDefaults;
    /**
     * String forms of permissions the security manager refused; only initialize fills it, so clear
     * leaves it as it was.
     */
    private Set<String> missingPermissions;
    /**
     * Set only through its setter; neither initialize nor clear changes it.
     */
    private String userAgent;
    //@formatter:on

    private static final List<String> knownClassNames;

    /**
     * Component types that computeOpaqueUIDefaults instantiates to read their default opacity. The
     * JColorChooser entry is the nested subclass below, because no import brings in
     * javax.swing.JColorChooser by that simple name.
     */
    private static final Class[] componentClasses;
    /**
     * Names that loadSystemProperties reads one by one when reading all system properties at once
     * is refused.
     */
    private static final String[] propertyNames;

    static {
        //@formatter:off
        propertyNames = new String[] {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
        };
        //@formatter:on
        Arrays.sort(propertyNames);

        componentClasses = new Class<?>[] { //
            JButton.class, //
            JCheckBox.class, //
            JCheckBoxMenuItem.class, //
            JColorChooser.class, //
            JComboBox.class, //
            JDesktopPane.class, //
            JEditorPane.class, //
            JInternalFrame.class, //
            JLabel.class, //
            JList.class, //
            JMenu.class, //
            JMenuBar.class, //
            JMenuItem.class, //
            JPanel.class, //
            JPasswordField.class, //
            JProgressBar.class, //
            JPopupMenu.class, //
            JRadioButton.class, //
            JRadioButtonMenuItem.class, //
            JScrollBar.class, //
            JScrollPane.class, //
            JSlider.class, //
            JSpinner.class, //
            JSplitPane.class, //
            JTabbedPane.class, //
            JTable.class, //
            JTableHeader.class, //
            JTextArea.class, //
            JTextField.class, //
            JToggleButton.class, //
            JToolBar.class, //
            JTree.class, //
        };
        // Sorting by full name puts the nested ClientInfo$JColorChooser first and
        // javax.swing.table.JTableHeader after every javax.swing.J class, because 'J' (0x4A) sorts
        // before 't' (0x74). Only the iteration order changes, since computeOpaqueUIDefaults puts
        // its results in a map.
        Arrays.sort(componentClasses, new Comparator<Class>() { // sorted by class name
                public int compare(Class a, Class b) {
                    return a.getName().compareTo(b.getName());
                }
            });

        //@formatter:off
        knownClassNames = Arrays.asList(new String[] {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
        });
        //@formatter:on
        Collections.sort(knownClassNames);
    }

    /**
     * Takes a full snapshot at once. The Toolkit screen queries throw HeadlessException in a
     * headless JVM, so construction fails there.
     */
    public ClientInfo() {
        initialize();
    }

    /**
     * Reads the live environment again over this object, replacing every value initialize sets,
     * including values given through setters or reset by clear.
     */
    public void reinit() {
        initialize();
    }

    /**
     * Font family names are set to an empty array rather than queried. UI defaults are read last
     * through setIncludeUIDefaults(true), so the UI maps reflect the look and feel installed at
     * that moment.
     */
    private void initialize() {
        availableFontFamilyNames = emptyFontFamilyNames();
        locale = defaultLocale();
        timeZone = defaultTimeZone();
        screenSize = defaultScreenSize();
        screenResolution = defaultScreenResolution();
        menuShortcutKeyMask = defaultMenuShortcutKeyMask();
        hostAddress = localHostAddress();
        hostName = localHostName();
        lookAndFeelName = defaultLookAndFeelName();
        lookAndFeelSupportsWindowDecorations = supportsWindowDecorations();
        systemProperties = loadSystemProperties();
        environmentVariables = loadEnvironmentVariables();
        systemColors = loadSystemColors();
        missingPermissions = loadMissingPermissions();
        setIncludeUIDefaults(true);
    }

    /**
     * Resets the environment fields to null, -1 or empty collections. The final
     * setIncludeUIDefaults(false) still reads UIManager, so afterwards the UI maps hold the
     * known-class defaults rather than being empty. missingPermissions, clientEnvironmentType and
     * userAgent keep their values.
     */
    public void clear() {
        availableFontFamilyNames = new String[0];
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
        environmentVariables = new HashMap<String, String>();
        systemColors = new HashMap<String, Color>();
        setIncludeUIDefaults(false);
    }

    /**
     * Enables/disables collecting all {@link UIManager} defaults and updates them in this setter method. When disabled,
     * only defaults whose key ends with a known class name are collected.
     *
     * @param includeUIDefaults whether all UI defaults are collected
     */
    public void setIncludeUIDefaults(boolean includeUIDefaults) {
        // The field must be stored before updateUIDefaults runs, because the filter there reads
        // it.
        this.includeUIDefaults = includeUIDefaults;
        updateUIDefaults();
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this
     * snapshot.
     */
    public String[] getAvailableFontFamilyNames() {
        return availableFontFamilyNames;
    }

    /**
     * Stores the reference without copying, unlike the map setters below.
     */
    public void setAvailableFontFamilyNames(String[] availableFontFamilyNames) {
        this.availableFontFamilyNames = availableFontFamilyNames;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public Dimension getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(Dimension screenSize) {
        this.screenSize = screenSize;
    }

    public int getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(int screenResolution) {
        this.screenResolution = screenResolution;
    }

    public int getMenuShortcutKeyMask() {
        return menuShortcutKeyMask;
    }

    public void setMenuShortcutKeyMask(int menuShortcutKeyMask) {
        this.menuShortcutKeyMask = menuShortcutKeyMask;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getLookAndFeelName() {
        return lookAndFeelName;
    }

    public void setLookAndFeelName(String lookAndFeelName) {
        this.lookAndFeelName = lookAndFeelName;
    }

    /**
     * Has no setter; only initialize and clear change this value.
     */
    public boolean getLookAndFeelSupportsWindowDecorations() {
        return lookAndFeelSupportsWindowDecorations;
    }

    public int getClientEnvironmentType() {
        return clientEnvironmentType;
    }

    public void setClientEnvironmentType(int clientEnvironmentType) {
        this.clientEnvironmentType = clientEnvironmentType;
    }

    /**
     * Returns the stored object. After initialize with full access, this is the object
     * System.getProperties gave back; loadSystemProperties makes no copy of it.
     */
    public Properties getSystemProperties() {
        return systemProperties;
    }

    /**
     * Stores a shallow copy of the given properties, or empty properties if none are given. See also
     * {@link #loadSystemProperties()}.
     *
     * @param systemProperties properties to copy
     */
    public void setSystemProperties(Properties systemProperties) {
        // Null becomes empty Properties, so the getter does not return null after this call.
        this.systemProperties = systemProperties == null ? new Properties() : CollectionUtilities.shallowCopy(systemProperties);
    }

    public Map<String, String> getEnvironmentVariables() {
        return environmentVariables;
    }

    /**
     * The given environment will be copied into a new map. See also {@link #loadEnvironmentVariables()}.
     *
     * @param environmentVariables environment to copy
     */
    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        // A fresh map is always built, so later changes to the argument do not reach this object;
        // null leaves the map empty.
        this.environmentVariables = new HashMap<String, String>();
        if (environmentVariables != null) {
            this.environmentVariables.putAll(environmentVariables);
        }
    }

    public Map<String, Color> getSystemColors() {
        return systemColors;
    }

    public void setSystemColors(Map<String, Color> systemColors) {
        // Each value goes through copyColor, so a SystemColor is stored as a plain Color. A null
        // value in the argument map makes copyColor throw NullPointerException.
        Map<String, Color> copySystemColors = new HashMap<String, Color>();
        if (systemColors != null) {
            for (Map.Entry<String, Color> entry : systemColors.entrySet()) {
                copySystemColors.put(entry.getKey(), copyColor(entry.getValue()));
            }
        }
        // Assigned only after the whole copy is built, so an exception midway leaves the previous
        // map in place.
        this.systemColors = copySystemColors;
    }

    /**
     * updateUIDefaults replaces these maps rather than clearing them, so a map a caller got
     * earlier keeps its older values.
     */
    public Map<String, Color> getColorUIDefaults() {
        return colorUIDefaults;
    }

    public Map<String, Font> getFontUIDefaults() {
        return fontUIDefaults;
    }

    public Map<String, Insets> getInsetsUIDefaults() {
        return insetsUIDefaults;
    }

    public Map<String, Integer> getIntegerUIDefaults() {
        return integerUIDefaults;
    }

    public Map<String, Character> getCharacterUIDefaults() {
        return characterUIDefaults;
    }

    public Map<String, Boolean> getBooleanUIDefaults() {
        return booleanUIDefaults;
    }

    public Map<String, String> getStringUIDefaults() {
        return stringUIDefaults;
    }

    public Map<String, String> getBorderUIDefaults() {
        return borderUIDefaults;
    }

    public Map<String, Boolean> getOpaqueUIDefaults() {
        return opaqueUIDefaults;
    }

    /**
     * Stays empty when no security manager is installed, because recordDeniedPermission then
     * checks nothing.
     */
    public Set<String> getMissingPermissions() {
        return missingPermissions;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Updates UI defaults.
     * <p>
     * Completely replaces old values. See also {@link #setIncludeUIDefaults(boolean)}.
     */
    public void updateUIDefaults() {
        // Fresh maps on each call, so maps handed out earlier by the getters are left untouched.
        colorUIDefaults = new HashMap<String, Color>();
        fontUIDefaults = new HashMap<String, Font>();
        insetsUIDefaults = new HashMap<String, Insets>();
        integerUIDefaults = new HashMap<String, Integer>();
        characterUIDefaults = new HashMap<String, Character>();
        booleanUIDefaults = new HashMap<String, Boolean>();
        stringUIDefaults = new HashMap<String, String>();
        borderUIDefaults = new HashMap<String, String>();
        // Enumerates the keys of the current defaults table. UIManager.get is used for each value,
        // so lazy and active entries resolve to their final objects before the type tests.
        for (Enumeration enumeration = UIManager.getDefaults().keys(); enumeration.hasMoreElements();) {
            Object key = enumeration.nextElement();
            Object value = UIManager.get(key);
            // With includeUIDefaults false, a key such as "a.b.Name" passes only if "Name" is a
            // known class name; with it true, every key passes.
            if (includeUIDefaults || isKnownClassName(key.toString())) {
                // The order of the instanceof tests picks the map: a ColorUIResource is a Color
                // and lands in colorUIDefaults. A value of any unlisted type, such as an Icon, is
                // dropped.
                if (value instanceof Color) {
                    colorUIDefaults.put(key.toString(), copyColor((Color)value));
                } else if (value instanceof Font) {
                    fontUIDefaults.put(key.toString(), copyFont((Font)value));
                } else if (value instanceof Insets) {
                    insetsUIDefaults.put(key.toString(), copyInsets((Insets)value));
                } else if (value instanceof Integer) {
                    integerUIDefaults.put(key.toString(), (Integer)value);
                } else if (value instanceof Character) {
                    characterUIDefaults.put(key.toString(), (Character)value);
                } else if (value instanceof Boolean) {
                    booleanUIDefaults.put(key.toString(), (Boolean)value);
                } else if (value instanceof String) {
                    stringUIDefaults.put(key.toString(), (String)value);
                } else if (value instanceof Border) {
                    // Only the key's string form is kept, as both key and value.
                    String str = key.toString();
                    borderUIDefaults.put(str, str);
                }
            }
        }
        // Opacity does not depend on the key filter above; it is recomputed from fresh component
        // instances each time.
        opaqueUIDefaults = computeOpaqueUIDefaults();
    }

    /**
     * Computes opaque UI defaults.
     *
     * @return opaque UI defaults
     */
    private static Map<String, Boolean> computeOpaqueUIDefaults() {
        final Map<String, Boolean> m = new HashMap<String, Boolean>();
        for (Class<?> componentClass : componentClasses) {
            // ClassUtilities.createInstance builds each class; every entry of componentClasses is
            // a JComponent subclass, so the cast holds.
            JComponent component = (JComponent)ClassUtilities.createInstance(componentClass);
            // For JButton the simple name is "JButton"; substring(1) drops the leading J, giving
            // "Button" followed by decoded[0]. JDesktopPane alone uses decoded[1] as its whole
            // key.
            String propertyName = (component instanceof JDesktopPane) ? decoded[1] : componentClass.getSimpleName().substring(1) + decoded[0];
            m.put(propertyName, component.isOpaque() ? Boolean.TRUE : Boolean.FALSE);
        }
        return m;
    }

    /**
     * Returns a copy of the given color.
     *
     * @param color a color
     *
     * @return copy of the color
     */
    private static Color copyColor(Color color) {
        // Copies all four channels, alpha included, into a plain Color, so a SystemColor or
        // ColorUIResource loses its subclass.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    private static Font copyFont(Font font) {
        // Rebuilds the font from its attribute map, so a FontUIResource is stored as a plain Font.
        return new Font(font.getAttributes());
    }

    private static Insets copyInsets(Insets insets) {
        // The Insets constructor takes top, left, bottom, right in the same order as the fields
        // read here.
        return new Insets(insets.top, insets.left, insets.bottom, insets.right);
    }

    /**
     * Font family names are not queried here; only setAvailableFontFamilyNames fills them.
     */
    private static String[] emptyFontFamilyNames() {
        return new String[0];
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

    /**
     * Does its own InetAddress.getLocalHost lookup, separate from localHostName; it returns null
     * if the host cannot be resolved.
     */
    private static String localHostAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Same failure rule as localHostAddress: an unresolved host gives null.
     */
    private static String localHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    private static String defaultLookAndFeelName() {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        return lookAndFeel.getName();
    }

    private boolean supportsWindowDecorations() {
        return UIManager.getLookAndFeel().getSupportsWindowDecorations();
    }

    /**
     * Returns the system properties, or only the listed ones that may be read if access to all of them is denied.
     *
     * @return properties read from the client
     */
    private static Properties loadSystemProperties() {
        Properties loadedProperties;
        try {
            loadedProperties = System.getProperties();
        } catch (SecurityException e) {
            // Fallback when the whole property set is denied. Each listed name is read on its own,
            // and names that are unset or denied are left out, so the result can be empty.
            loadedProperties = new Properties();
            for (int j = 0; j < propertyNames.length; j++) {
                try {
                    String value = System.getProperty(propertyNames[j]);
                    if (value != null) {
                        loadedProperties.setProperty(propertyNames[j], value);
                    }
                } catch (SecurityException ex) {
                    // ignore and don't set possibly forbidden property
                }
            }
        }
        return loadedProperties;
    }

    /**
     * Returns an (identical) copy of the environment.
     *
     * @return environment copy
     */
    private Map<String, String> loadEnvironmentVariables() {
        try {
            // System.getenv returns an unmodifiable map; copying it into a HashMap makes it
            // mutable and serializable with this object.
            return new HashMap<String, String>(System.getenv());
        } catch (SecurityException e) {
            // no access to the environment
        }
        // Reached only when access to the environment is denied.
        return new HashMap<String, String>();
    }

    private static Map<String, Color> loadSystemColors() {
        // Fills 26 entries keyed by decoded indexes 2 through 27, each used once in a
        // non-sequential order. Every value is copied so the map holds plain Colors.
        Map<String, Color> systemColorsMap = new HashMap<String, Color>();
        systemColorsMap.put(decoded[27], copyColor(SystemColor.desktop));
        systemColorsMap.put(decoded[22], copyColor(SystemColor.activeCaption));
        systemColorsMap.put(decoded[15], copyColor(SystemColor.activeCaptionText));
        systemColorsMap.put(decoded[20], copyColor(SystemColor.activeCaptionBorder));
        systemColorsMap.put(decoded[23], copyColor(SystemColor.inactiveCaption));
        systemColorsMap.put(decoded[17], copyColor(SystemColor.inactiveCaptionText));
        systemColorsMap.put(decoded[3], copyColor(SystemColor.inactiveCaptionBorder));
        systemColorsMap.put(decoded[9], copyColor(SystemColor.window));
        systemColorsMap.put(decoded[18], copyColor(SystemColor.windowBorder));
        systemColorsMap.put(decoded[2], copyColor(SystemColor.windowText));
        systemColorsMap.put(decoded[19], copyColor(SystemColor.menu));
        systemColorsMap.put(decoded[26], copyColor(SystemColor.menuText));
        systemColorsMap.put(decoded[5], copyColor(SystemColor.text));
        systemColorsMap.put(decoded[10], copyColor(SystemColor.textText));
        systemColorsMap.put(decoded[8], copyColor(SystemColor.textHighlight));
        systemColorsMap.put(decoded[25], copyColor(SystemColor.textHighlightText));
        systemColorsMap.put(decoded[24], copyColor(SystemColor.textInactiveText));
        systemColorsMap.put(decoded[12], copyColor(SystemColor.control));
        systemColorsMap.put(decoded[7], copyColor(SystemColor.controlText));
        systemColorsMap.put(decoded[4], copyColor(SystemColor.controlHighlight));
        systemColorsMap.put(decoded[21], copyColor(SystemColor.controlLtHighlight));
        systemColorsMap.put(decoded[11], copyColor(SystemColor.controlShadow));
        systemColorsMap.put(decoded[13], copyColor(SystemColor.controlDkShadow));
        systemColorsMap.put(decoded[6], copyColor(SystemColor.scrollbar));
        systemColorsMap.put(decoded[14], copyColor(SystemColor.info));
        systemColorsMap.put(decoded[16], copyColor(SystemColor.infoText));
        return systemColorsMap;
    }

    private static boolean isKnownClassName(String key) {
        // The part after the last dot is compared, so "a.b.Name" is tested as "Name"; a key with
        // no dot is tested whole.
        String className = (key.indexOf('.') == -1) ? key : key.substring(key.lastIndexOf('.') + 1);
        // contains scans the list, so its sort order does not affect the result.
        return knownClassNames.contains(className);
    }

    /**
     * Checks a single PropertyPermission whose name comes from decoded[28] and whose actions come
     * from decoded[29].
     */
    private Set<String> loadMissingPermissions() {
        Set<String> permissions = new HashSet<String>();
        Permission permission;
        permission = new PropertyPermission(decoded[28], decoded[29]);
        recordDeniedPermission(permissions, permission);
        return permissions;
    }

    private void recordDeniedPermission(Set<String> permissions, Permission permission) {
        try {
            // With no security manager installed nothing is checked, so the set stays empty.
            SecurityManager sm = System.getSecurityManager();
            if (sm != null) {
                sm.checkPermission(permission);
            }
        } catch (AccessControlException e) {
            // Only AccessControlException is caught; any other SecurityException from
            // checkPermission propagates out through initialize.
            permissions.add(e.getPermission().toString());
        }
    }

    /**
     * Returns a new array from toCharArray, which fromXorChars then changes in place. Inputs
     * longer than one character pass through unchanged.
     */
    private static char[] toXorChars(String encoded) {
        char[] k = encoded.toCharArray();
        if (k.length == 1) {
            // Combined with the index-0 key 0x16 in fromXorChars, a one-character input ends up
            // XORed with 0x5f ^ 0x16 = 0x49.
            k[0] ^= 0x5f;
        }
        return k;
    }

    /**
     * XORs each character in place with a key chosen by position modulo 5. For example, index 7
     * gives 7 % 5 = 2 and uses 0x34. Applying the same pass twice returns the input.
     */
    private static String fromXorChars(char[] decoded) {
        for (int i = 0, len = decoded.length; i < len; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 0x16;
                    break;
                case 1:
                    xor = 0x5b;
                    break;
                case 2:
                    xor = 0x34;
                    break;
                case 3:
                    xor = 0x16;
                    break;
                default:
                    xor = 0x5f;
                    break;
            }
            decoded[i] = (char)(decoded[i] ^ xor);
        }
        // Interning makes equal results share one String instance.
        return new String(decoded).intern();
    }

    /**
     * Initialized after the static block above, so that block must not read this array. Instance
     * methods can read it because class initialization has finished by then. Indexes 0 and 1 serve
     * computeOpaqueUIDefaults, 2 to 27 loadSystemColors, and 28 and 29 loadMissingPermissions.
     */
    private static final String[] decoded = {
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars("")),//
            fromXorChars(toXorChars(""))//
    };


    /**
     * Listed in componentClasses, so computeOpaqueUIDefaults instantiates this subclass. It drops
     * any chooser panel whose simple class name equals excludedPanelClassName.
     */
    public static class JColorChooser extends javax.swing.JColorChooser {

        private static final long serialVersionUID = 1L;

        /**
         * Shared zero-length array passed to toArray as the element type. When no panel survives,
         * toArray returns this same empty array.
         */
        private static final AbstractColorChooserPanel[] emptyChooserPanels = new AbstractColorChooserPanel[0];
        //@formatter:off
        private static final String excludedPanelClassName = fromPanelXorChars("");//
        //@formatter:on

        private static String fromPanelXorChars(String encoded) {
            // Uses the same position-modulo-5 XOR scheme as fromXorChars with its own keys; index
            // 3, for example, uses 0x50. It works on a new array from toCharArray.
            char[] chars = encoded.toCharArray();
            for (int i = 0, len = chars.length; i < len; i++) {
                int xor;
                switch (i % 5) {
                    case 0:
                        xor = 0x72;
                        break;
                    case 1:
                        xor = 0x21;
                        break;
                    case 2:
                        xor = 0x7f;
                        break;
                    case 3:
                        xor = 0x50;
                        break;
                    default:
                        xor = 0x3e;
                        break;
                }
                chars[i] = (char)(chars[i] ^ xor);
            }
            return new String(chars).intern();
        }

        /**
         * Removes the chooser panels whose class simple name equals the excluded panel class name.
         *
         * @param panels chooser panels
         */
        @Override
        public void setChooserPanels(AbstractColorChooserPanel[] panels) {
            // A null argument is passed on to the superclass as null.
            AbstractColorChooserPanel[] filteredPanels = null;
            if (panels != null) {
                List<AbstractColorChooserPanel> list = new ArrayList<AbstractColorChooserPanel>();
                for (AbstractColorChooserPanel panel : panels) {
                    // Only the simple name is compared, so a panel class with that name in any
                    // package is dropped; a null element in panels throws NullPointerException
                    // here.
                    boolean isExcluded = excludedPanelClassName.equals(panel.getClass().getSimpleName());
                    if (!isExcluded) {
                        list.add(panel);
                    }
                }
                filteredPanels = list.toArray(emptyChooserPanels);
            }
            // The filtered array replaces the argument, so the superclass never receives an
            // excluded panel through this setter.
            super.setChooserPanels(filteredPanels);
        }
    }
}
