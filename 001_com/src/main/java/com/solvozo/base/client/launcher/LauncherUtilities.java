package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.StringUtilities;
import com.valnevo.common.logging.ILogFilter;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.LogManager;
import com.valnevo.common.logging.Logger;
import com.valnevo.common.logging.SimpleLogManager;
import com.solvozo.base.client.util.AWTUtilities;
import com.solvozo.base.shared.IClientConfiguration;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Utility class intended to contain stuff that's needed for clients launched via a launcher mechanism like JNLP or a
 * plugin (HTML or Browser).
 */
public final  class LauncherUtilities
{
	private LauncherUtilities ()
	{
	}
	
	/**
	 * @return the url to connect to as a String
	 */
    public static String getUrlString(Properties someParameters) 
    {
		return getProperty(someParameters, URL_STRING_KEY, true);
	}

	/**
	 * Strips out all properties recognized by ULC itself and hands them to the user. This is useful to get all user set
	 * parameters, e.g. when building a url.
	 * 
	 * @param someParameters
	 *            the properties to be filtered
	 * @return a list of user properties
	 */
	public static Properties getUserParameters(Properties someParameters)
	{
		AssertUtilities.assertNotNull(someParameters, messages[7]);
		List<String> reservedKeysList = Arrays.asList(reservedKeys);
        Properties res = new Properties();
		for(Map.Entry<?, ?> entry:someParameters.entrySet())
		{
			if (!reservedKeysList.contains(entry.getKey())) {
				res.setProperty((String) entry.getKey(), (String) entry.getValue());
			}
		}
		return res;
	}

	/**
	 * @return a value from someParameters for the given key, throwing an IllegalArgumentException if the key is
	 *         required and no value is contained in someParameters
	 */
	private static String getProperty(Properties someParameters, String someKey, boolean isKeyRequired)
	{
		String value = someParameters.getProperty(someKey);
		if(!isKeyRequired)
		{
			return value;
		}
		if (value == null)
		{
			throw new IllegalArgumentException(messages[6] + someKey + "");
		}
		return value;
	}

	public static Properties parseLauncherArguments(String[] someArguments)
	{
        Properties result = new Properties();
		for (int i = 0; i < someArguments.length; i++)
		{

            String string = someArguments[i];
			int j = string.indexOf('=');
			if (j == -1)
			{
				throw new IllegalArgumentException(messages[3] + string + messages[4]);
			}
			String key = string.substring(0, j);
			String value = string.substring(j + 1);
			if (logger.isFinestEnabled())
			{
				logger.log(Level.FINEST, messages[2], key + "" + value);
			}
			result.put(key, value);
		}
		return result;
	}

    public static IClientConfiguration createClientConfiguration(Properties parameters, AbstractRequestPropertyStore requestPropertyStore)
    {
        try {
			return new ApplicationConfigurationBasedClientConfiguration(getUrlString(parameters), requestPropertyStore);
		} catch (RuntimeException e)
		{
			return new PropertyBasedClientConfiguration(parameters);
		}
    }

    /**
     * @deprecated use {@link #createClientConfiguration(Properties, AbstractRequestPropertyStore)} instead.
     */
    @Deprecated
	public static IClientConfiguration getClientConfiguration(Properties properties)
	{
		try
		{
            return new ApplicationConfigurationBasedClientConfiguration(getUrlString(properties));
		}
		catch (RuntimeException e)
		{
			return new PropertyBasedClientConfiguration(properties);
		}
	}

	/**
	 * Sets the LookAndFeel of the configuration.
	 */
	public static void setLookAndFeel(IClientConfiguration configuration)
	{
		setLookAndFeel(configuration.getLookAndFeel());
	}

	/**
	 * Sets the LookAndFeel of the configuration given as <code>lookAndFeel</code> defined by
	 * {@link #SYSTEM_LOOK_AND_FEEL} or {@link #CROSSPLATFORM_LOOK_AND_FEEL} or a LF class name.
	 */
	public static void setLookAndFeel(String lookAndFeel)
	{
		String className = getLookAndFeelClassName(lookAndFeel);
		if (StringUtilities.isBlank(className))
		{
			return;
		}
		LookAndFeel laf = ClassUtilities.createInstance(className, LookAndFeel.class);
		setLookAndFeel(laf);
	}

	public static void setLookAndFeel(final LookAndFeel laf)
	{
		AssertUtilities.assertNotNull(laf, messages[5]);
		AWTUtilities.invokeAndWaitWithoutInterruptedException(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					UIManager.setLookAndFeel(laf);
				}
				catch (UnsupportedLookAndFeelException e)
				{
					throw new CheckedExceptionTunnel(e);
				}
			}
		});
	}

	/**
	 * Returns the class corresponding to <code>lookAndFeel</code> which is defined by
	 * {@link #SYSTEM_LOOK_AND_FEEL} or {@link #CROSSPLATFORM_LOOK_AND_FEEL} or a LF class name.
	 * @param lookAndFeel
	 * @return the className
	 */
	public static String getLookAndFeelClassName(String lookAndFeel)
	{
		if(SYSTEM_LOOK_AND_FEEL.equals(lookAndFeel))
		{
			lookAndFeel = UIManager.getSystemLookAndFeelClassName();
		}
		if(CROSSPLATFORM_LOOK_AND_FEEL.equals(lookAndFeel))
		{
			lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
		}
		return lookAndFeel;
	}

	public static DefaultSessionStateListener createSessionStateListener(IClientConfiguration config)
	{
		String handlerClass = config == null?null: config.getClientSessionErrorHandlerClassName();
		if(handlerClass != null)
		{
			return new DefaultSessionStateListener(ClassUtilities.createInstance(handlerClass, ISessionErrorHandler.class));
		}
		return new DefaultSessionStateListener();
	}
	
	/**
	 * Provides the managed {@link CookieManager} instance. In case the cookie handler is not set or is no
	 * {@link CookieManager}, a new instance is created, installed as default and returned. Otherwise it is returned
	 * as is.
	 * 
	 * @return the managed cookie manager
	 */
	public static CookieManager getCookieManager() {
		if (logger.isFineEnabled()) {
			logger.log(Level.FINE, messages[9]);
		}
		CookieHandler cookieHandler = CookieHandler.getDefault();
		if (null == cookieHandler || !(cookieHandler instanceof CookieManager)) {
			final CookieManager manager = new CookieManager();
			manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
			cookieHandler = manager;
			CookieHandler.setDefault(manager);
		}
		return (CookieManager) cookieHandler;
	}

    public static void setLogLevel(IClientConfiguration config)
    {
        AssertUtilities.assertNotNull(config, messages[0]);
        String levelName = config.getClientLogLevel();
		if (levelName == null)
        {
            return;
        }
        setLogLevel(levelName);
    }

    public static void setLogLevel(String level)
    {
        AssertUtilities.assertNotNull(level, messages[8]);
        LogManager manager = LogManager.getLogManager();
        if (!(manager instanceof SimpleLogManager))
        {
            return;
        }
        Level levelObj = Level.parse(level);
        ((SimpleLogManager) manager).setLevel(levelObj);
    }

    public static void setLogFilter(IClientConfiguration config)
    {
        AssertUtilities.assertNotNull(config, messages[0]);
        String filterName = config.getClientLogFilter();
        if (filterName == null)
        {
            return;
        }
        setLogFilter(filterName);
    }

    public static void setLogFilter(String filter)
    {
        AssertUtilities.assertNotNull(filter, messages[1]);
        LogManager manager = LogManager.getLogManager();
        if (!(manager instanceof SimpleLogManager))
        {
            return;
        }
        ILogFilter filterObj = ClassUtilities.createInstance(filter, ILogFilter.class);
        ((SimpleLogManager) manager).setFilter(filterObj);
    }

	private static final Logger logger = Logger.getLogger(LauncherUtilities.class);
	private static final String[] messages;

	private static final String[] reservedKeys;
    public static final String URL_STRING_KEY = unscramble(makeCharArr(""));
	public static final String KEEP_ALIVE_INTERVAL_KEY = unscramble(makeCharArr(""));

	public static final String LOG_LEVEL_KEY = unscramble(makeCharArr(""));
	public static final String LOG_FILTER_KEY = unscramble(makeCharArr(""));
	public static final String DATA_STREAM_PROVIDER_KEY = unscramble(makeCharArr(""));
	public static final String CARRIER_STREAM_PROVIDER_KEY = unscramble(makeCharArr(""));
	public static final String CLIENT_CODER_REGISTRY_PROVIDER_KEY = unscramble(makeCharArr(""));
	
	public static final String SYSTEM_LOOK_AND_FEEL = unscramble(makeCharArr(""));
	
	public static final String CROSSPLATFORM_LOOK_AND_FEEL = unscramble(makeCharArr(""));

	public static final int DEFAULT_KEEP_ALIVE_INTERVAL = 900;
	
	static
	{
		String[] messages_ = new String[] {
			unscramble(makeCharArr("")),
			unscramble(makeCharArr("")),
			unscramble(makeCharArr("")),
			unscramble(makeCharArr("")),
			unscramble(makeCharArr("")),
			unscramble(makeCharArr("")),
			unscramble(makeCharArr("")),
			unscramble(makeCharArr("")),
			unscramble(makeCharArr("")),
			unscramble(makeCharArr(""))};

		String[] reservedKeys_ = {URL_STRING_KEY, KEEP_ALIVE_INTERVAL_KEY, unscramble(makeCharArr("")), LOG_LEVEL_KEY, LOG_FILTER_KEY,	DATA_STREAM_PROVIDER_KEY,  CARRIER_STREAM_PROVIDER_KEY, CLIENT_CODER_REGISTRY_PROVIDER_KEY};

		messages = messages_;
		reservedKeys = reservedKeys_;
	}

    public final static String USAGE_TEXT = unscramble(makeCharArr(""));

    /**
     * Decodes an obfuscated string constant by xor-ing each char with a rotating key.
     */
    private static String unscramble(char[] a)
    {
        for (int i = 0, l = a.length; i < l; i++)
        {
            a[i] ^= i % 5 == 0 ?0x37 :i % 5 == 1 ?0x69:i % 5 == 2 ?0x18 :i % 5 == 3 ?0x37 :i % 5 == 4 ?0x37 :0;
        }
        return new String(a).intern();
    }

    private static char[] makeCharArr(String a)
    {
        char[] charArr = a.toCharArray();
        if (charArr.length == 1)
        {
            charArr[0] = (char) (charArr[0] ^ 0x37);
        }
        return charArr;
    }
}
