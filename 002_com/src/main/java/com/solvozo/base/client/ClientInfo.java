/*
 * Captures a serializable snapshot of the client's desktop environment: locale, time zone, screen
 * metrics, menu shortcut mask, local host address and name, look-and-feel, system properties,
 * system colors, Swing UI defaults, component opacity and denied permissions. The constructor and
 * reinit both run initialize, which fills each field from the running JVM through the static query
 * and build helpers. It ends with setIncludeUIDefaults(true), which rebuilds every UI-default map
 * through updateUIDefaults. copyColor, copyFont and copyInsets build new instances, so stored
 * values are plain Color, Font and Insets objects rather than the ones UIManager hands out. The
 * static key tables are filled and sorted in static initializers before any instance exists.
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
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.table.JTableHeader;

public class ClientInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Color chooser whose setChooserPanels drops every panel whose class simple name equals
	 * excludedPanelSimpleName. Inside ClientInfo the name JColorChooser resolves to this nested
	 * class, so componentClasses lists it and buildOpaqueUIDefaults instantiates this subclass,
	 * under the key derived from its simple name.
	 */
	public static class JColorChooser extends javax.swing.JColorChooser
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Computed once when the nested class loads; setChooserPanels compares each panel's simple
		 * class name against it.
		 */
		private final static String excludedPanelSimpleName = decode("");
		/**
		 * Zero-length array passed to List.toArray only to fix the element type; toArray allocates
		 * a right-sized array when the list has elements.
		 */
		private final static AbstractColorChooserPanel[] chooserPanelTypes = new AbstractColorChooserPanel[] {};

		/**
		 * XORs each char with a key picked by its position modulo 5, cycling 24, 22, 49, 48, 16;
		 * index 7, for instance, gives 7 % 5 = 2 and uses 49. The result is interned, so equal
		 * results share one String instance.
		 */
		private static String decode(String encoded)
		{
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				chars[i] ^= (
						0 == i%5 ? 24
						: 1 == i%5 ? 22
						: 2 == i%5 ? 49
						: 3 == i%5 ? 48
						: 16
						);
			}
			return new String(chars).intern();
		}

		/**
		 * A null array reaches the superclass as null. Otherwise the panels are copied in their
		 * given order, minus excluded ones. Each element is dereferenced, so a null entry throws
		 * NullPointerException.
		 */
		@Override
		public void setChooserPanels(AbstractColorChooserPanel[] panels)
		{
			AbstractColorChooserPanel[] filteredPanels = null;
			if (panels != null)
			{
				List<AbstractColorChooserPanel> filteredPanelList = new ArrayList<AbstractColorChooserPanel>();
				for (AbstractColorChooserPanel panel : panels)
				{
					if (!excludedPanelSimpleName.equals(panel.getClass().getSimpleName()))
					{
						filteredPanelList.add(panel);
					}
				}
				filteredPanels = filteredPanelList.toArray(chooserPanelTypes);
			}
			super.setChooserPanels(filteredPanels);
		}
	}

    /**
     * Set to an empty array by both initialize and clear; only setAvailableFontFamilyNames fills
     * it.
     */
    private String[] availableFontFamilyNames;

    private Locale locale;

    private TimeZone timeZone;
    
    private Dimension screenSize;
    
    /**
     * Dots per inch from the Toolkit; -1 after clear.
     */
    private int screenResolution;
    
    /**
     * Toolkit modifier mask for menu accelerators; -1 after clear.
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
     * Starts at 0 and is changed only by its setter; neither initialize nor clear touches it.
     */
    private int clientEnvironmentType = 0;
    
    /**
     * After initialize this is the object System.getProperties returns, or a partial set built
     * from propertyNames when that call is denied.
     */
    private Properties systemProperties;
    
    private Map<String, Color> systemColors;
    
	/**
	 * When false, updateUIDefaults keeps only keys whose last dotted part is in uiClassNames.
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
     * Maps each key whose value is a Border to the key itself; only the key's presence is
     * recorded.
     */
    private Map<String, String> borderUIDefaults;

    /**
     * Rebuilt by updateUIDefaults from fresh component instances, regardless of includeUIDefaults.
     */
    private Map<String, Boolean> opaqueUIDefaults;
    
    /**
     * String form of each permission the security manager denied during initialize; empty when no
     * security manager is installed. clear leaves it as it was.
     */
    private Set<String> missingPermissions;
    
    /**
     * Not filled by initialize; only setUserAgent sets it.
     */
    private String userAgent;

	// keys for the system colors, the opaque defaults and the checked permission
    private static final String names[] = new String[] { xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")),
    					xorDecode(toObfuscatedChars("")), xorDecode(toObfuscatedChars("")) };

	// system properties read one by one when the whole set is not accessible
	private static final String[] propertyNames = {
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
			xorDecode(toObfuscatedChars("")),
		};
	static {
		// Sorted once at class load; querySystemProperties walks the whole array, so the order
		// only affects the order of lookups.
		Arrays.sort(propertyNames);
	}

    /**
     * Component types whose default opacity buildOpaqueUIDefaults records.
     */
    private static final Class[] componentClasses = {
        JButton.class, JCheckBox.class, JCheckBoxMenuItem.class, JColorChooser.class, JComboBox.class,
        JDesktopPane.class, JEditorPane.class, JInternalFrame.class, JLabel.class, JList.class,
        JMenu.class, JMenuBar.class, JMenuItem.class, JPanel.class, JPasswordField.class, JProgressBar.class, 
        JPopupMenu.class, JRadioButton.class, JRadioButtonMenuItem.class, JScrollBar.class, JScrollPane.class, 
        JSlider.class, JSpinner.class, JSplitPane.class, JTabbedPane.class, JTable.class, JTableHeader.class,
        JTextArea.class, JTextField.class, JToggleButton.class, JToolBar.class, JTree.class
    };
    static {
    	// Orders by fully qualified name, which fixes the order in which buildOpaqueUIDefaults
    	// creates instances; the nested ClientInfo$JColorChooser, starting with 'c', sorts ahead
    	// of every javax.swing name.
    	Arrays.sort(componentClasses, new Comparator<Class>() {
			@Override
			public int compare(Class o1, Class o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
    }

	// UI default keys (last name part) that are collected even when UI defaults are not included
	private final static List<String> uiClassNames = 
			Arrays.asList(new String[] {
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
				xorDecode(toObfuscatedChars("")),
			});
	static {
		// Arrays.asList is fixed-size but sort works in place, so this succeeds; isUiClassName
		// only uses contains, which does not depend on the order.
		Collections.sort(uiClassNames);
	}

	public boolean getLookAndFeelSupportsWindowDecorations()
	{
		return this.lookAndFeelSupportsWindowDecorations;
	}
    
	/**
	 * Captures the environment at construction. In a headless JVM Toolkit.getScreenSize throws
	 * HeadlessException, so construction fails there.
	 */
	public ClientInfo()
	{
		initialize();
	}

    /**
     * Re-reads everything from the current JVM and turns includeUIDefaults back on, even after
     * clear.
     */
    public void reinit()
    {
    	initialize();
    }

	/**
	 * Each field below is overwritten, so values set through setters are lost, except
	 * clientEnvironmentType and userAgent, which this method does not touch. The final
	 * setIncludeUIDefaults call is what fills the UI-default and opacity maps.
	 */
	private void initialize()
	{
        // The font family list is left empty here; callers fill it through the setter.
        this.availableFontFamilyNames = emptyFontFamilyNames();
        this.locale = queryDefaultLocale();
        this.timeZone = queryDefaultTimeZone();
        this.screenSize = queryScreenSize();
        this.screenResolution = queryScreenResolution();
        this.menuShortcutKeyMask = queryMenuShortcutKeyMask();
        this.hostAddress = queryHostAddress();
        this.hostName = queryHostName();
        this.lookAndFeelName = queryLookAndFeelName();
        this.lookAndFeelSupportsWindowDecorations = queryLookAndFeelSupportsWindowDecorations();
        this.systemProperties = querySystemProperties();
        this.systemColors = buildSystemColors();
    	this.missingPermissions = createMissingPermissions();
        setIncludeUIDefaults(true);
	}

	/**
	 * Unlike initialize, it leaves missingPermissions, clientEnvironmentType and userAgent as they
	 * were. setIncludeUIDefaults(false) still reads UIManager, so the UI-default maps are rebuilt
	 * with only the uiClassNames keys rather than emptied, and opaqueUIDefaults is rebuilt in
	 * full.
	 */
	public void clear()
	{
        this.availableFontFamilyNames = new String[0];
        this.locale = null;
        this.timeZone = null;
        this.screenSize = null;
        this.screenResolution = -1;
        this.menuShortcutKeyMask = -1;
        this.hostAddress = null;
        this.hostName = null;
        this.lookAndFeelName = null;
        this.lookAndFeelSupportsWindowDecorations = false;
        this.systemProperties = new Properties();
        this.systemColors = new HashMap<String, Color>();
        setIncludeUIDefaults(false);
	}
	
	/**
	 * Every call rebuilds all UI-default maps, even when the flag did not change.
	 */
	public void setIncludeUIDefaults(boolean includeUIDefaults)
	{
		this.includeUIDefaults = includeUIDefaults;
        updateUIDefaults();
	}
	
	public String[] getAvailableFontFamilyNames()
	{
		return availableFontFamilyNames;
	}
	
	/**
	 * Stores the given array reference itself; null is accepted.
	 */
	public void setAvailableFontFamilyNames(String[] availableFontFamilyNames)
	{
		this.availableFontFamilyNames = availableFontFamilyNames;
	}
	
	public Locale getLocale()
	{
		return locale;
	}
	
	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}
	
	public TimeZone getTimeZone()
	{
		return timeZone;
	}
	
	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
	}
	
	public Dimension getScreenSize()
	{
		return screenSize;
	}
	
	public void setScreenSize(Dimension screenSize)
	{
		this.screenSize = screenSize;
	}
	
	public int getScreenResolution()
	{
		return screenResolution;
	}
	
	public void setScreenResolution(int screenResolution)
	{
		this.screenResolution = screenResolution;
	}
	
	public int getMenuShortcutKeyMask()
	{
		return menuShortcutKeyMask;
	}
	
	public void setMenuShortcutKeyMask(int menuShortcutKeyMask)
	{
		this.menuShortcutKeyMask = menuShortcutKeyMask;
	}

	public String getHostAddress()
	{
		return this.hostAddress;
	}
	
	public void setHostAddress(String hostAddress)
	{
		this.hostAddress = hostAddress;
	}
	
	public String getHostName()
	{
		return this.hostName;
	}
	
	public void setHostName(String hostName)
	{
		this.hostName = hostName;
	}
	
	public String getLookAndFeelName()
	{
		return lookAndFeelName;
	}

	public void setLookAndFeelName(String lookAndFeelName)
	{
		this.lookAndFeelName = lookAndFeelName;
	}

	public int getClientEnvironmentType()
	{
        return this.clientEnvironmentType;
	}

	public void setClientEnvironmentType(int clientEnvironmentType)
	{
		this.clientEnvironmentType = clientEnvironmentType;
	}

	public Properties getSystemProperties()
	{
		return systemProperties;
	}

	/**
	 * Stores the result of CollectionUtilities.shallowCopy, not the argument. A null argument
	 * becomes an empty Properties, so the getter never returns null after this call.
	 */
	public void setSystemProperties(Properties systemProperties)
	{
		if (systemProperties != null)
    	{
	    	Properties copyProperties = CollectionUtilities.shallowCopy(systemProperties);
	    	this.systemProperties = copyProperties;
    	}
        else
        {
        	this.systemProperties  = new Properties();
        }
	}
	
	public Map<String, Color> getSystemColors()
	{
		return systemColors;
	}

    /**
     * Builds a new HashMap with a copied Color per entry, so later changes to the argument map do
     * not reach this object; a null map gives an empty one. A null color value throws
     * NullPointerException in copyColor.
     */
    public void setSystemColors(Map<String, Color> systemColors)
    {
    	Map<String, Color> copySystemColors = new HashMap<String, Color>();
    	if (systemColors != null)
    	{
	        for (Map.Entry<String, Color> systemColor : systemColors.entrySet())
	        {
	            final String key = systemColor.getKey();
	            Color color = copyColor(systemColor.getValue());
	            copySystemColors.put(key, color);
	        }
    	}
		this.systemColors = copySystemColors;
    }

    /**
     * Returns the internal map itself; the next updateUIDefaults replaces it with a new map
     * instead of clearing it, so a reference kept by a caller keeps the old contents.
     */
    public Map<String, Color> getColorUIDefaults()
    {
        return colorUIDefaults;
    }

    public Map<String, Font> getFontUIDefaults()
    {
        return fontUIDefaults;
    }

    public Map<String, Insets> getInsetsUIDefaults()
    {
        return insetsUIDefaults;
    }

    public Map<String, Integer> getIntegerUIDefaults()
    {
        return integerUIDefaults;
    }

    public Map<String, Character> getCharacterUIDefaults()
    {
        return characterUIDefaults;
    }

    public Map<String, Boolean> getBooleanUIDefaults()
    {
        return booleanUIDefaults;
    }

    public Map<String, String> getStringUIDefaults()
    {
        return stringUIDefaults;
    }

    public Map<String, String> getBorderUIDefaults()
    {
        return borderUIDefaults;
    }

    public Map<String, Boolean> getOpaqueUIDefaults()
    {
        return opaqueUIDefaults;
    }

	public Set<String> getMissingPermissions()
	{
		return missingPermissions;
	}

	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	public String getUserAgent()
	{
		return userAgent;
	}

    /**
     * Each UIManager default lands in at most one map, chosen by the first instanceof test it
     * passes in the order Color, Font, Insets, Integer, Character, Boolean, String, Border. Values
     * of other types, and null values, are dropped. Reading through UIManager.get rather than the
     * enumerated table returns resolved values for lazy entries.
     */
    public void updateUIDefaults()
    {
        // UI Defaults
        colorUIDefaults   = new HashMap<String, Color>();
        fontUIDefaults    = new HashMap<String, Font>();
        insetsUIDefaults  = new HashMap<String, Insets>();
        integerUIDefaults = new HashMap<String, Integer>();
        characterUIDefaults = new HashMap<String, Character>();
        booleanUIDefaults = new HashMap<String, Boolean>();
        stringUIDefaults  = new HashMap<String, String>();
        borderUIDefaults  = new HashMap<String, String>();

        for (final Enumeration<Object> keys = UIManager.getDefaults().keys(); keys.hasMoreElements();)
        {
            final Object key = keys.nextElement();
            final Object value = UIManager.get(key);
            
            // Example: with includeUIDefaults false, a key such as "Button.x" is kept only if "x"
            // is in uiClassNames; a key with no dot is compared whole.
            if (this.includeUIDefaults || isUiClassName(key.toString()))
            {
                if (value instanceof Color)
                {
                    colorUIDefaults.put(key.toString(), copyColor((Color) value));
                }
                else if (value instanceof Font)
                {
                    fontUIDefaults.put(key.toString(), copyFont((Font) value));
                }
                else if (value instanceof Insets)
                {
                    insetsUIDefaults.put(key.toString(), copyInsets((Insets) value));
                }
                else if (value instanceof Integer)
                {
                    integerUIDefaults.put(key.toString(), (Integer) value);
                }
                else if (value instanceof Character)
                {
                    characterUIDefaults.put(key.toString(), (Character) value);
                }
                else if (value instanceof Boolean)
                {
                    booleanUIDefaults.put(key.toString(), (Boolean) value);
                }
                else if (value instanceof String)
                {
                    stringUIDefaults.put(key.toString(), (String) value);
                }
                else if (value instanceof Border)
                {
                	// The border object itself is not stored; the key maps to its own text.
                	borderUIDefaults.put(key.toString(), key.toString());
                }
            }
        }
        // Computed outside the filter above, so it is the same whether or not UI defaults are
        // included.
        opaqueUIDefaults = buildOpaqueUIDefaults();
    }

    /**
     * Creates one instance of each class in componentClasses and records its isOpaque result under
     * a derived key. A JDesktopPane uses the fixed key names[26] instead of a derived one.
     */
    private static Map<String, Boolean> buildOpaqueUIDefaults()
    {
    	Map<String, Boolean> defaults = new HashMap<String, Boolean>();
    	for (Class componentClass : componentClasses)
    	{
    		JComponent component = (JComponent) ClassUtilities.createInstance(componentClass);
    		// Example: JTableHeader gives "TableHeader" followed by names[27].
    		String key;
    		if (component instanceof JDesktopPane)
    		{
    			key = names[26];
    		}
    		else
    		{
    			// class name without its leading 'J', followed by a fixed suffix
    			key = componentClass.getSimpleName().substring(1) + names[27];
    		}
    		defaults.put(key, component.isOpaque() ? Boolean.TRUE : Boolean.FALSE);
    	}
    	return defaults;
    }
	
    
    /**
     * Keeps all four channels, so translucency survives. The result is a plain Color even when the
     * argument is a SystemColor or a UI resource subclass.
     */
    private static Color copyColor(final Color color)
    {
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    /**
     * Rebuilds from the attribute map, which carries family, size, style and any transform.
     */
    private static Font copyFont(final Font font)
    {
    	return new Font(font.getAttributes());
    }

    /**
     * The Insets constructor takes top, left, bottom, right, matching the fields passed in that
     * order.
     */
    private static Insets copyInsets(final Insets insets)
    {
        return new Insets(insets.top, insets.left, insets.bottom, insets.right);
    }

	private static String[] emptyFontFamilyNames()
	{
		return new String[0];
	}

	private static Locale queryDefaultLocale()
	{
		return Locale.getDefault();
	}

	private static TimeZone queryDefaultTimeZone()
	{
		return TimeZone.getDefault();
	}

	private static Dimension queryScreenSize()
	{
		return Toolkit.getDefaultToolkit().getScreenSize();
	}
	
	private static int queryScreenResolution()
	{
		return Toolkit.getDefaultToolkit().getScreenResolution();
	}
	
	/**
	 * Like the other Toolkit queries, this throws HeadlessException in a headless JVM.
	 */
	private static int queryMenuShortcutKeyMask()
	{
		return Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
	}
	
	/**
	 * Resolves the local host again on each call, so initialize performs two lookups. An
	 * unresolvable host yields null instead of an exception.
	 */
	private static String queryHostAddress()
	{
		try
        {
	        return InetAddress.getLocalHost().getHostAddress();
        }
        catch (UnknownHostException e)
        {
	        return null;
        }
	}
	
	private static String queryHostName()
	{
		try
        {
	        return InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
	        return null;
        }
	}

	private static String queryLookAndFeelName()
	{
		return UIManager.getLookAndFeel().getName();
	}
	
	private boolean queryLookAndFeelSupportsWindowDecorations()
	{
		return UIManager.getLookAndFeel().getSupportsWindowDecorations();
	}

	/**
	 * If the whole property set cannot be read, each name in propertyNames is read on its own.
	 * Denied or unset names are skipped, so the result is a partial set instead of a failure.
	 */
	private static Properties querySystemProperties()
	{
		Properties result;
        try
        {
        	// This is the JVM's live property object, not a copy.
        	result = System.getProperties();
        }
        catch (SecurityException e)
        {
   			Properties forcedResult = new Properties();
   			for (int i=0; i < propertyNames.length; i++)
   			{
   				try
   				{
   					String value = System.getProperty(propertyNames[i]);
   					if (value != null)
   					{
   						forcedResult.setProperty(propertyNames[i], value);
   					}
   				}
   				catch (SecurityException ignore)
   				{}
   			}
   			result = forcedResult;
        }
        return result;
	}

	/**
	 * Copies 26 SystemColor values into plain Colors, using names[0] to names[25] once each as
	 * keys. names[26] to names[29] serve the opacity and permission keys instead.
	 */
	private static Map<String, Color> buildSystemColors()
	{
		Map<String, Color> initSystemColors = new HashMap<String, Color>();
		initSystemColors.put(names[3], copyColor(SystemColor.desktop));
		initSystemColors.put(names[14], copyColor(SystemColor.activeCaption));
		initSystemColors.put(names[23], copyColor(SystemColor.activeCaptionText));
		initSystemColors.put(names[24], copyColor(SystemColor.activeCaptionBorder));
		initSystemColors.put(names[25], copyColor(SystemColor.inactiveCaption));
		initSystemColors.put(names[19], copyColor(SystemColor.inactiveCaptionText));
		initSystemColors.put(names[9], copyColor(SystemColor.inactiveCaptionBorder));
		initSystemColors.put(names[18], copyColor(SystemColor.window));
		initSystemColors.put(names[21], copyColor(SystemColor.windowBorder));
		initSystemColors.put(names[2], copyColor(SystemColor.windowText));
		initSystemColors.put(names[20], copyColor(SystemColor.menu));
		initSystemColors.put(names[22], copyColor(SystemColor.menuText));
		initSystemColors.put(names[1], copyColor(SystemColor.text));
		initSystemColors.put(names[10], copyColor(SystemColor.textText));
		initSystemColors.put(names[15], copyColor(SystemColor.textHighlight));
		initSystemColors.put(names[6], copyColor(SystemColor.textHighlightText));
		initSystemColors.put(names[7], copyColor(SystemColor.textInactiveText));
		initSystemColors.put(names[13], copyColor(SystemColor.control));
		initSystemColors.put(names[17], copyColor(SystemColor.controlText));
		initSystemColors.put(names[12], copyColor(SystemColor.controlHighlight));
		initSystemColors.put(names[0], copyColor(SystemColor.controlLtHighlight));
		initSystemColors.put(names[8], copyColor(SystemColor.controlShadow));
		initSystemColors.put(names[16], copyColor(SystemColor.controlDkShadow));
		initSystemColors.put(names[5], copyColor(SystemColor.scrollbar));
		initSystemColors.put(names[11], copyColor(SystemColor.info));
		initSystemColors.put(names[4], copyColor(SystemColor.infoText));
		return initSystemColors;
	}

	// checks the part of the key after its last '.' against the known UI class names
	private static boolean isUiClassName(String key)
	{
		// Example: "a.b.c" yields "c", while "abc" is tested whole.
		String methodName = key.indexOf('.') == -1 
				? key
				: key.substring(key.lastIndexOf('.')+1);
		return uiClassNames.contains(methodName);
	}

	/**
	 * Checks a single PropertyPermission built from names[28] and names[29], so the set holds at
	 * most one entry.
	 */
	private Set<String> createMissingPermissions()
	{
		HashSet<String> missing = new HashSet<String>();

		recordDeniedPermission(missing, new PropertyPermission(names[28], names[29]));

		return missing;
	}

	/**
	 * Without a security manager nothing is checked and nothing is added. A denial is recorded as
	 * the permission string carried on the exception. A SecurityException that is not an
	 * AccessControlException is not caught here.
	 */
	private void recordDeniedPermission(Set<String> target, Permission permission)
	{
		try
		{
			SecurityManager sm = System.getSecurityManager();
			if (sm == null)
			{
				return;
			}
			sm.checkPermission(permission);
		}
		catch (AccessControlException ace)
		{
			target.add(ace.getPermission().toString());
		}
	}

	/**
	 * Returns the string's chars. For a one-character string it first XORs that char with 20, and
	 * xorDecode then XORs it again with the index-0 key.
	 */
	private static char[] toObfuscatedChars(String encodedString) {
		char[] chars = encodedString.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= (char) 20;
		}
		return chars;
	}

	/**
	 * XORs the array in place with a cycle of five keys chosen by index: 'C', 'f', 17, '{', 20.
	 * For example, index 6 gives 6 % 5 = 1 and uses 'f'. The caller's array is changed, and the
	 * resulting string is interned.
	 */
	private static String xorDecode(char[] chars) {
		int i = 0;
		for(int n=chars.length; i < n; i++) {
			chars[i] ^= ( 
					0 == i%5 ? 'C'
					: 1 == i%5 ? 'f'
					: 2 == i%5 ? 17 
					: 3 == i%5 ? '{' 
					: 20
					);
		}
		return new String( chars ).intern();
	}
	
}
