/*
 * Captures a description of the client machine and its Swing setup, and flattens it into an
 * Anything for transfer. The field initialisers and the constructor snapshot the locale, time
 * zone, screen, host, look and feel, selected system properties and system colours. The setters or
 * clear() can replace or blank these values. toAnything() copies the values that are present under
 * keys from the string table, reads the current UIManager defaults, and probes a fixed list of
 * component classes for their default opacity. All key strings and class names are produced at
 * class load by decode().
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Information about the client machine, configurable through the setters.<br/>
 * By default, ClientInfo contains default information from the client machine.
 */
@SuppressWarnings("unchecked")
public class ClientInfo
{
	/**
	 * Names of the system properties that systemPropertiesSnapshot() copies; they are filled in
	 * the static block.
	 */
	private static final String[] systemPropertyKeys;

	/**
	 * Component classes that toAnything() instantiates to record default opacity. All of them are
	 * resolved at class load, so one missing class makes ClientInfo fail to initialise.
	 */
	private static final Class[] componentClasses;

	/**
	 * Empty by default, so toAnything() leaves font names out until setAvailableFontFamilyNames
	 * supplies some.
	 */
	private String[] availableFontFamilyNames = defaultFontFamilyNames();

	private Locale locale = defaultLocale();

	private TimeZone timeZone = defaultTimeZone();

	private Dimension screenSize;

	/**
	 * -1 marks an absent value; clear() sets it and toAnything() skips it.
	 */
	private int screenResolution;

	private String hostAddress;

	private String hostName;

	private String lookAndFeelName;

	private Properties systemProperties;

	/**
	 * Maps string-table names to SystemColor instances; toAnything() sends plain Color copies of
	 * them.
	 */
	private Map systemColors;

	/**
	 * When true, toAnything() includes every UIManager default; when false, it includes only keys
	 * that pass isUiDefaultKey().
	 */
	private boolean includeUIDefaults;

	/**
	 * Last-segment names of UI default keys that are still kept when includeUIDefaults is false.
	 */
	private static final Set uiDefaultNames;

	// Masked strings, unmasked when the class is loaded
	private static String[] stringTable = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
		decode(toChars("")) };

	/**
	 * Runs after the stringTable initialiser because it comes later in the source, so the
	 * stringTable lookups for uiDefaultNames already see the filled array. Moving this block above
	 * that field would make those lookups fail with a NullPointerException.
	 */
	static
	{
		systemPropertyKeys = new String[] { //
		decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")), //
			decode(toChars("")) //
		};

		// Each name is resolved with loadClass, which turns a missing class into
		// NoClassDefFoundError.
		componentClasses = new Class[] { loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars(""))),
			loadClass(decode(toChars("")))
		};

		// Built from stringTable[47] through [65], one entry each; the HashSet gives constant-time
		// lookups in isUiDefaultKey().
		uiDefaultNames = new HashSet(Arrays.asList(new String[] { //
		stringTable[57], //
			stringTable[61], //
			stringTable[48], //
			stringTable[59], //
			stringTable[49], //
			stringTable[50], //
			stringTable[64], //
			stringTable[56], //
			stringTable[58], //
			stringTable[51], //
			stringTable[55], //
			stringTable[54], //
			stringTable[63], //
			stringTable[60], //
			stringTable[62], //
			stringTable[65], //
			stringTable[53], //
			stringTable[47], //
			stringTable[52] //
		}));

	}

	/**
	 * Snapshots the machine values once at construction and never refreshes them, unlike the UI
	 * defaults and opacity that toAnything() reads on each call. includeUIDefaults starts true, so
	 * a fresh instance reports every UIManager default.
	 */
	public ClientInfo()
	{
		screenSize = screenSizeDefault();
		screenResolution = screenResolutionDefault();
		hostAddress = localHostAddress();
		hostName = localHostName();
		lookAndFeelName = lookAndFeelDefaultName();
		systemProperties = systemPropertiesSnapshot();
		systemColors = systemColorMap();
		includeUIDefaults = true;
	}

	/**
	 * Sets each field to the marker that toAnything() treats as absent (empty array, null or -1).
	 * Afterwards only the UI defaults, filtered by isUiDefaultKey(), and the opacity map are sent.
	 */
	public void clear()
	{
		availableFontFamilyNames = new String[] {};
		locale = null;
		timeZone = null;
		screenSize = null;
		screenResolution = -1;
		hostAddress = null;
		hostName = null;
		lookAndFeelName = null;
		systemProperties = null;
		systemColors = null;
		setIncludeUIDefaults(false);
	}

	public void setIncludeUIDefaults(boolean includeUIDefaults)
	{
		this.includeUIDefaults = includeUIDefaults;
	}

	public String[] getAvailableFontFamilyNames()
	{
		return availableFontFamilyNames;
	}

	public void setAvailableFontFamilyNames(String[] availableFontFamilyNames)
	{
		this.availableFontFamilyNames = availableFontFamilyNames;
	}

	public Locale getLocale()
	{
		return this.locale;
	}

	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	public TimeZone getTimeZone()
	{
		return this.timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		this.timeZone = timeZone;
	}

	public Dimension getScreenSize()
	{
		return this.screenSize;
	}

	public void setScreenSize(Dimension screenSize)
	{
		this.screenSize = screenSize;
	}

	public int getScreenResolution()
	{
		return this.screenResolution;
	}

	public void setScreenResolution(int screenResolution)
	{
		this.screenResolution = screenResolution;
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
		return this.lookAndFeelName;
	}

	public void setLookAndFeelName(String lookAndFeelName)
	{
		this.lookAndFeelName = lookAndFeelName;
	}

	public Properties getSystemProperties()
	{
		return this.systemProperties;
	}

	public void setSystemProperties(Properties systemProperties)
	{
		this.systemProperties = systemProperties;
	}

	public Map getSystemColors()
	{
		return this.systemColors;
	}

	public void setSystemColors(Map systemColors)
	{
		this.systemColors = systemColors;
	}

	/**
	 * Builds a fresh Anything on each call. Optional entries are written only when present, while
	 * the seven UI-default maps and the opacity map are always written, possibly empty.
	 */
	public Anything toAnything()
	{
		Anything value = new Anything();

		if (availableFontFamilyNames.length > 0)
		{
			value.put(stringTable[36], availableFontFamilyNames);
		}
		if (locale != null)
		{
			value.put(stringTable[40], locale);
		}
		if (timeZone != null)
		{
			// The time zone is sent by its ID rather than as the object.
			value.put(stringTable[31], timeZone.getID());
		}
		if (screenSize != null)
		{
			value.put(stringTable[33], screenSize);
		}
		if (screenResolution != -1)
		{
			value.put(stringTable[45], screenResolution);
		}
		if (hostAddress != null)
		{
			value.put(stringTable[42], hostAddress);
		}
		if (hostName != null)
		{
			value.put(stringTable[39], hostName);
		}
		if (lookAndFeelName != null)
		{
			value.put(stringTable[29], lookAndFeelName);
		}
		if (systemProperties != null && !systemProperties.isEmpty())
		{
			value.put(stringTable[30], systemProperties);
		}
		if (systemColors != null && !systemColors.isEmpty())
		{
			// Colours are copied so the result holds plain Color objects instead of the
			// SystemColor instances kept in the map.
			Map systemColorMapCopy = new HashMap();
			for (Object o : systemColors.entrySet())
			{
				Map.Entry e = (Map.Entry)o;
				systemColorMapCopy.put(e.getKey(), copyColor((Color)e.getValue()));
			}
			value.put(stringTable[28], systemColorMapCopy);
		}

		Map uiDefaultColors = new HashMap();
		Map uiDefaultFonts = new HashMap();
		Map uiDefaultInsets = new HashMap();
		Map uiDefaultIntegers = new HashMap();
		Map uiDefaultBooleans = new HashMap();
		Map uiDefaultStrings = new HashMap();
		Map uiDefaultBorderNames = new HashMap();
		// Defaults come from the look and feel installed at call time, which can differ from the
		// lookAndFeelName captured in the constructor.
		Enumeration uiKeys = UIManager.getDefaults().keys();
		while (uiKeys.hasMoreElements())
		{
			Object key = uiKeys.nextElement();
			Object resource = UIManager.get(key);

			// Example: with includeUIDefaults false, a key such as Button.font is kept only if
			// font is in uiDefaultNames.
			if (this.includeUIDefaults || isUiDefaultKey(key.toString()))
			{
				// The type checks are independent ifs, so a resource that matches several types
				// would be stored in each matching map.
				if (resource instanceof Color)
				{
					uiDefaultColors.put(key.toString(), copyColor((Color)resource));
				}

				if (resource instanceof Font)
				{
					uiDefaultFonts.put(key.toString(), copyFont((Font)resource));
				}

				if (resource instanceof Insets)
				{
					uiDefaultInsets.put(key.toString(), copyInsets((Insets)resource));
				}

				if (resource instanceof Integer)
				{
					uiDefaultIntegers.put(key.toString(), resource);
				}

				if (resource instanceof Boolean)
				{
					uiDefaultBooleans.put(key.toString(), resource);
				}

				if (resource instanceof String)
				{
					uiDefaultStrings.put(key.toString(), resource);
				}

				// Borders are recorded by key only, each key mapped to itself, not as border
				// objects.
				if (resource instanceof Border)
				{
					String uiDefaultName = key.toString();
					uiDefaultBorderNames.put(uiDefaultName, uiDefaultName);
				}
			}
		}
		value.put(stringTable[44], uiDefaultColors);
		value.put(stringTable[27], uiDefaultFonts);
		value.put(stringTable[34], uiDefaultInsets);
		value.put(stringTable[38], uiDefaultIntegers);
		value.put(stringTable[46], uiDefaultBooleans);
		value.put(stringTable[37], uiDefaultStrings);
		value.put(stringTable[41], uiDefaultBorderNames);

		Map defaultOpaqueMap = new HashMap();
		// Each class is instantiated through its no-argument constructor; any exception drops just
		// that class from the map.
		for (int i = 0; i < componentClasses.length; i++)
			try
			{
				Object component = componentClasses[i].newInstance();
				if (component instanceof JComponent)
				{
					JComponent swingComponent = (JComponent)component;
					String key;
					// JDesktopPane gets a fixed key from the string table instead of one built
					// from its class name.
					if (component instanceof JDesktopPane)
					{
						key = stringTable[35];
					}
					else
					{
						String componentClassName = componentClasses[i].getName();
						// Keeps the class name after the last occurrence of stringTable[32],
						// skipping two characters, and then appends stringTable[26]. If that entry
						// is not found, lastIndexOf gives -1 and the cut starts at index 1.
						String simpleClassName = componentClassName.substring(componentClassName.lastIndexOf(stringTable[32]) + 2);
						key = simpleClassName + stringTable[26];
					}
					defaultOpaqueMap.put(key, swingComponent.isOpaque() ? Boolean.TRUE : Boolean.FALSE);
				}
			}
			catch (Exception e)
			{
				//ignore since we don't have to fill the opaque map
			}
		value.put(stringTable[43], defaultOpaqueMap);
		return value;
	}

	/**
	 * Rebuilds the colour from its RGBA parts, so subclasses such as SystemColor become plain
	 * Color values.
	 */
	private static Color copyColor(Color color)
	{
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}

	/**
	 * Creates a new Font from the attribute map of the given one.
	 */
	private static Font copyFont(Font font)
	{
		return new Font(font.getAttributes());
	}

	private static Insets copyInsets(Insets insets)
	{
		return new Insets(insets.top, insets.left, insets.bottom, insets.right);
	}

	private static String[] defaultFontFamilyNames()
	{
		return new String[0];
	}

	private static Locale defaultLocale()
	{
		return Locale.getDefault();
	}

	private static TimeZone defaultTimeZone()
	{
		return TimeZone.getDefault();
	}

	private static Dimension screenSizeDefault()
	{
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	private static int screenResolutionDefault()
	{
		return Toolkit.getDefaultToolkit().getScreenResolution();
	}

	/**
	 * Returns null when the local host cannot be resolved, which makes toAnything() omit the
	 * address.
	 */
	private static String localHostAddress()
	{
		try
		{
			return java.net.InetAddress.getLocalHost().getHostAddress();
		}
		catch (UnknownHostException e)
		{
			return null;
		}
	}

	/**
	 * Null on an UnknownHostException, so toAnything() then omits the host name.
	 */
	private static String localHostName()
	{
		try
		{
			return java.net.InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			return null;
		}
	}

	/**
	 * Name of the look and feel that is installed when the constructor runs.
	 */
	private static String lookAndFeelDefaultName()
	{
		return UIManager.getLookAndFeel().getName();
	}

	/**
	 * Reads only the keys in systemPropertyKeys. Unset properties and those blocked by a
	 * SecurityException are skipped, so the result may be empty, and toAnything() then leaves it
	 * out.
	 */
	private static Properties systemPropertiesSnapshot()
	{
		Properties result = new Properties();
		int i = 0;
		while (i < systemPropertyKeys.length)
		{
			try
			{
				String value = System.getProperty(systemPropertyKeys[i]);
				if (value != null)
				{
					result.setProperty(systemPropertyKeys[i], value);
				}
			}
			catch (SecurityException e)
			{
				// Nothing to do. Just skip this Property
			}
			i++;
		}
		return result;
	}

	/**
	 * Fills 26 entries, one for each of stringTable[0] to [25], holding the SystemColor objects
	 * themselves; toAnything() copies them.
	 */
	private static Map systemColorMap()
	{
		Map result = new HashMap();
		result.put(stringTable[0], SystemColor.window);
		result.put(stringTable[24], SystemColor.windowBorder);
		result.put(stringTable[15], SystemColor.windowText);
		result.put(stringTable[14], SystemColor.menu);
		result.put(stringTable[13], SystemColor.menuText);
		result.put(stringTable[23], SystemColor.text);
		result.put(stringTable[4], SystemColor.textText);
		result.put(stringTable[10], SystemColor.textHighlight);
		result.put(stringTable[2], SystemColor.textHighlightText);
		result.put(stringTable[18], SystemColor.textInactiveText);
		result.put(stringTable[21], SystemColor.control);
		result.put(stringTable[16], SystemColor.controlText);
		result.put(stringTable[19], SystemColor.controlHighlight);
		result.put(stringTable[7], SystemColor.controlLtHighlight);
		result.put(stringTable[6], SystemColor.controlShadow);
		result.put(stringTable[9], SystemColor.controlDkShadow);
		result.put(stringTable[17], SystemColor.scrollbar);
		result.put(stringTable[5], SystemColor.info);
		result.put(stringTable[20], SystemColor.infoText);
		result.put(stringTable[12], SystemColor.desktop);
		result.put(stringTable[11], SystemColor.activeCaption);
		result.put(stringTable[22], SystemColor.activeCaptionText);
		result.put(stringTable[8], SystemColor.activeCaptionBorder);
		result.put(stringTable[1], SystemColor.inactiveCaption);
		result.put(stringTable[25], SystemColor.inactiveCaptionText);
		result.put(stringTable[3], SystemColor.inactiveCaptionBorder);
		return result;
	}

	/**
	 * Compares only the part after the last dot. For example, Button.background is tested as
	 * background, and a key without a dot is tested whole.
	 */
	private static boolean isUiDefaultKey(String uiDefaultKey)
	{
		String name = uiDefaultKey.indexOf('.') == -1 ? uiDefaultKey : uiDefaultKey.substring(uiDefaultKey.lastIndexOf('.') + 1);
		return uiDefaultNames.contains(name);
	}

	/**
	 * Turns a missing class into NoClassDefFoundError. Because the static block calls it, that
	 * error stops ClientInfo from initialising.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Returns the characters of s. A one-character input also has its only character XORed with a
	 * fixed mask before decode() runs.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 3;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its position modulo five, so the key
	 * sequence repeats every five characters. It then interns the result, so equal strings share
	 * one instance.
	 */
	private static String decode(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 66;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 3;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
