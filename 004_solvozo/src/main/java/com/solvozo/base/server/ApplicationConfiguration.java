/*
 * Serves client and server configuration values read by an ApplicationConfigurationFromXML, held
 * in a lazily created singleton. Static methods control that singleton:
 * setApplicationConfigurationResource must run before the first getInstance, reset clears it, and
 * disable makes getInstance return null. Most getters delegate directly. The carrier stream,
 * browser service and file service getters map a standard key onto a known class name, and
 * getClientProperties gathers the client-side values into one Properties object. Many paths branch
 * on ULCSession.suppressFlag, which skips defaulting, key resolution and instance creation.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.IClientConfiguration;
import com.solvozo.base.shared.internal.ClassUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;

import java.io.Serializable;
import java.util.Properties;

/**
 * This class manages the access to the application configuration.
 */
public class ApplicationConfiguration implements IClientConfiguration,
		IServerConfiguration, Serializable {

	/**
	 * The resource that configurationResource starts from and goes back to on reset.
	 */
	private final static String defaultConfigurationResource;
	public static final String JNLP;
	public static final String APPLET;
	/**
	 * Compared by matchesBrowserKey. A standard browser or file service equal to this key selects
	 * a class name and also makes needsAllPermissions return true.
	 */
	private final static String browserEnvironmentKey;
	private static final Logger logger;
	private final static String appletKey;
	private final static String fileServiceKey;
	private final static String jnlpKey;
    private static boolean disabled;
    /**
     * Created only by getInstance. While it is non-null, the configured resource can no longer be
     * changed.
     */
    private static ApplicationConfiguration instance;
    /**
     * Read only at the moment getInstance creates the instance, which is why later changes are
     * refused.
     */
    private static String configurationResource;

    private final ApplicationConfigurationFromXML xmlConfiguration;

    /**
     * Built once per configuration instance by getSessionProvider and reused by every later call.
     */
    private DefaultSessionProvider sessionProvider;

    // Static Class References
    static Class loggerClass;
    /**
     * These three Class fields are filled lazily by resolveCarrierStreamProvider and reused once
     * they are non-null.
     */
    static Class appletLauncherClass;
    static Class jnlpLauncherClass;
    static Class fileServiceClass;

    /**
     * Messages and class or property names looked up by index throughout the class. Every index
     * used elsewhere must match the slot assigned in the static block.
     */
    private static String[] strings;

    static {
        // The keys and the 21-entry table are filled before the logger is created. The resource is
        // set to the default last, so the first getInstance uses it unless
        // setApplicationConfigurationResource ran before.
        String temp[] = new String[21];
        jnlpKey = xorDecode(toXorChars(""));
        browserEnvironmentKey = xorDecode(toXorChars(""));
        JNLP = xorDecode(toXorChars(""));
        fileServiceKey = xorDecode(toXorChars(""));
        defaultConfigurationResource = xorDecode(toXorChars(""));
        APPLET = xorDecode(toXorChars(""));
        appletKey = xorDecode(toXorChars(""));
        temp[0] = xorDecode(toXorChars(""));
        temp[1] = xorDecode(toXorChars(""));
        temp[2] = xorDecode(toXorChars(""));
        temp[3] = xorDecode(toXorChars(""));
        temp[4] = xorDecode(toXorChars(""));
        temp[5] = xorDecode(toXorChars(""));
        temp[6] = xorDecode(toXorChars(""));
        temp[7] = xorDecode(toXorChars(""));
        temp[8] = xorDecode(toXorChars(""));
        temp[9] = xorDecode(toXorChars(""));
        temp[10] = xorDecode(toXorChars(""));
        temp[11] = xorDecode(toXorChars(""));
        temp[12] = xorDecode(toXorChars(""));
        temp[13] = xorDecode(toXorChars(""));
        temp[14] = xorDecode(toXorChars(""));
        temp[15] = xorDecode(toXorChars(""));
        temp[16] = xorDecode(toXorChars(""));
        temp[17] = xorDecode(toXorChars(""));
        temp[18] = xorDecode(toXorChars(""));
        temp[19] = xorDecode(toXorChars(""));
        temp[20] = xorDecode(toXorChars(""));
        strings = temp;
        logger = Logger.getLogger(xorDecode(toXorChars(""))); // the logger's class name is an emptied hidden string
        disabled = false;
        configurationResource = defaultConfigurationResource;
    }

    /**
     * Disables the instantiation result of this class' #getInstance() method.
     */
    public static synchronized void disable() {
        disabled = true;
    }

    /**
     * Enables the instantiation result of this class' #getInstance() method.
     */
    public static synchronized void enable() {
        disabled = false;
    }

    /**
     * Sets the application configuration resource to load. This value can only be set before the configuration
     * instance is created.
     *
     * @param applicationConfigurationResource the application configuration file to load
     */

    public static final synchronized void setApplicationConfigurationResource(
            String applicationConfigurationResource) {
        if (instance != null) {
            // The existing instance has already read its resource, so a new value would never take
            // effect.
            throw new IllegalStateException(strings[6]);
        }
        configurationResource = applicationConfigurationResource;
    }

    /**
     * Resets the application configuration instance as well as the resource property. Additionally it enables the
     * instantiation of the configuration instance.
     */
    public static final synchronized void reset() {
        // The next getInstance builds a fresh instance from the default resource.
        instance = null;
        configurationResource = defaultConfigurationResource;
        enable();
    }

    /**
     * The instance accessor.
     *
     * @return the application configuration instance if it is enabled and loaded, null otherwise.
     */
    public static final synchronized ApplicationConfiguration getInstance() {
        // When the flag is set, the cached instance is returned as it is, possibly null, without
        // creating or checking it.
        boolean legacy = ULCSession.suppressFlag;

        if (disabled) {
            return null;
        }
        ApplicationConfiguration result = instance;
        if (!legacy) {
            if (instance == null)
                instance = new ApplicationConfiguration(configurationResource);
            // The instance stays cached even when loading failed. Callers then get null on every
            // call until reset discards it.
            result = instance.isLoaded() ? instance : null;
        }
        return result;
    }

    /**
     * Package-private, so outside code obtains the configuration only through getInstance. Whether
     * the XML resource loaded is reported through isLoaded.
     */
    ApplicationConfiguration(String applicationConfigurationResource) {
        xmlConfiguration = new ApplicationConfigurationFromXML(
                applicationConfigurationResource);
    }

    /**
     * Returns the information if the application configurator is loaded or not.
     *
     * @return true if the application configurator is ready for use, false otherwise.
     */
    public boolean isLoaded() {
        return xmlConfiguration.isLoaded();
    }

    public String getApplicationClassName() {
        return xmlConfiguration.getApplicationClassName();
    }

    /**
     * Maps a standard carrier stream key onto a launcher class name. Matching the applet, JNLP or
     * file service key loads that class once through loadClass and returns its name; an unknown
     * key yields null. With the flag set, only the last branch runs: it tests the applet-key
     * comparison and uses the cached file service class without loading it.
     */
    private String resolveCarrierStreamProvider(String streamProviderClass) {
        boolean legacy = ULCSession.suppressFlag;

        boolean value = appletKey.equals(streamProviderClass);

        if (!legacy) {
            if (value) {
                if (appletLauncherClass == null) {
                    appletLauncherClass = loadClass(strings[20]);
                }
                return appletLauncherClass.getName();
            }
            value = jnlpKey.equals(streamProviderClass);
        }

        if (!legacy) {
            if (value) {
                if (jnlpLauncherClass == null) {
                    jnlpLauncherClass = loadClass(strings[19]);
                }
                return jnlpLauncherClass.getName();
            }
            value = fileServiceKey.equals(streamProviderClass);
        }

        if (value) {
            Class x = fileServiceClass;
            if (!legacy) {
                if (x == null) {
                    x = fileServiceClass = loadClass(strings[18]);
                } else {
                    x = fileServiceClass;
                }
            }
            return x.getName();
        }
        return null;

    }

    public String getCarrierStreamProviderClassName() {
        boolean legacy = ULCSession.suppressFlag;

        String carrierStreamProvider = xmlConfiguration
                .getStandardCarrierStreamProvider();
        // A standard key takes priority over an explicit class name. With the flag set, the raw
        // standard value is returned unresolved.
        String className = carrierStreamProvider;
        if (!legacy) {
            if (carrierStreamProvider != null) {
                className = resolveCarrierStreamProvider(carrierStreamProvider);
            } else {
                className = xmlConfiguration.getCarrierStreamProviderClassName();
            }
        }
        return className;
    }

    public String getServerCoderRegistryProviderClassName() {
        return xmlConfiguration.getServerCoderRegistryProviderClassName();
    }

    public String getClientCoderRegistryProviderClassName() {
        return xmlConfiguration.getClientCoderRegistryProviderClassName();
    }

    public String getDataStreamProviderClassName() {
        return xmlConfiguration.getDataStreamProviderClassName();
    }

    public String getModelAdapterProviderClassName() {
        return xmlConfiguration.getModelAdapterProviderClassName();
    }

    /**
     * Provides the name of the Look and Feel.
     *
     * @return the look and feel name to load or null if no look and feel specified.
     */
    public String getLookAndFeel() {

        boolean legacy = ULCSession.suppressFlag;

        String standard = xmlConfiguration.getStandardLookAndFeel();
        String lfName = standard;
        if (!legacy) {
            // The explicit look and feel class name is used only when no standard name is
            // configured.
            if (standard == null) {
                lfName = xmlConfiguration.getLookAndFeelClassName();
            }
        }

        return lfName;

    }

    /**
     * Provides the life cycle keep alive interval of the client.
     *
     * @return the keep alive interval or null if no interval specified.
     */
    public Integer getKeepAliveInterval() {
        return xmlConfiguration.getKeepAliveInterval();
    }

    /**
     * Provides the log level of the client.
     *
     * @return the client log level or null if no level specified.
     */
    public String getClientLogLevel() {
        return xmlConfiguration.getClientLogLevel();
    }

    /**
     * Provides the log level of the server.
     *
     * @return the server log level or null if no level specified.
     */
    public String getServerLogLevel() {
        return xmlConfiguration.getServerLogLevel();
    }

    public String getMessageServiceClassName() {
        return xmlConfiguration.getMessageServiceClassName();
    }

    public String getBrowserServiceClassName() {
        boolean legacy = ULCSession.suppressFlag;

        String standard = xmlConfiguration.getStandardBrowserService();
        String bsName = standard;
        if (!legacy) {
            if (standard != null) {
                // A standard key is resolved, and an unknown key gives null rather than falling
                // back to the explicit class name.
                bsName = resolveBrowserService(standard);
            } else {
                bsName = xmlConfiguration.getBrowserServiceClassName();
            }
        }

        return bsName;
    }

    private String resolveBrowserService(String standard) {
        boolean legacy = ULCSession.suppressFlag;

        // The checks run in a fixed order: browser environment key, then APPLET, then JNLP. The
        // first match picks a class name from the table.
        boolean y = matchesBrowserKey(standard);

        if (!legacy) {
            if (y) {
                return strings[5];
            }
            y = APPLET.equals(standard);
        }

        if (!legacy) {
            if (y) {
                return strings[4];
            }
            y = JNLP.equals(standard);
        }

        if (y) {
            return strings[3];
        }
        return null;
    }

    private String resolveFileService(String fileServiceId) {
        boolean legacy = ULCSession.suppressFlag;

        // Only the browser environment key and JNLP are recognised here. For example, APPLET as a
        // file service yields null.
        boolean y = matchesBrowserKey(fileServiceId);

        if (!legacy) {
            if (y) {
                return strings[2];
            }
            y = JNLP.equals(fileServiceId);
        }

        return y ? strings[1] : null;
    }

    private boolean matchesBrowserKey(String standard) {
        return browserEnvironmentKey.equals(standard);
    }

    public String getFileServiceClassName() {
        boolean legacy = ULCSession.suppressFlag;

        String standard = xmlConfiguration.getStandardFileService();
        String result = standard;
        if (!legacy) {
            if (standard != null) {
                result = resolveFileService(standard);
            } else {
                result = xmlConfiguration.getFileServiceClassName();
            }
        }
        return result;
    }

    /**
     * Collects the client-side settings into a new Properties object. Null values are skipped, so
     * only configured entries appear. With the flag set, setPropertyIfPresent stores nothing.
     */
    public Properties getClientProperties() {
        boolean legacy = ULCSession.suppressFlag;

        String s;
        Properties clientProperties = new Properties();

        Integer keepAliveInterval = getKeepAliveInterval();
        s = strings[14];

        String v;
        if (!legacy) {
            // A missing keep-alive interval becomes null, so that property is left out.
            v = keepAliveInterval == null ? null : keepAliveInterval.toString();
        } else {
            v = keepAliveInterval.toString();
        }
        setPropertyIfPresent(clientProperties, s, v);

        setPropertyIfPresent(clientProperties, strings[17], getClientLogLevel());

        setPropertyIfPresent(clientProperties, strings[16], getDataStreamProviderClassName());

        setPropertyIfPresent(clientProperties, strings[11], getCarrierStreamProviderClassName());

        setPropertyIfPresent(clientProperties, strings[10], getClientCoderRegistryProviderClassName());

        setPropertyIfPresent(clientProperties, strings[8], getLookAndFeel());

        setPropertyIfPresent(clientProperties, strings[13], getFileServiceClassName());

        setPropertyIfPresent(clientProperties, strings[12], getBrowserServiceClassName());

        setPropertyIfPresent(clientProperties, strings[7], getMessageServiceClassName());

        setPropertyIfPresent(clientProperties, strings[9], getClientSessionErrorHandlerClassName());

        // Each coder configuration adds its object class names followed by its coder class name.
        // Separators go between configurations, between names, and before the coder class name.
        // The whole text is stored under one property.
        CoderConfiguration[] clientCoderConfigurations = getClientCoderConfigurations();

        // ClientCoderConfigurations
        if (clientCoderConfigurations != null) {

            String ccc = "";
            for (int i = 0; i < clientCoderConfigurations.length; i++) {

                CoderConfiguration cc = clientCoderConfigurations[i];
                if (legacy) {
                    // With the flag set, the method returns at the first configuration, before the
                    // coder property is stored.
                    return clientProperties;
                }
                if (i > 0)
                    ccc += "";
                String[] objectClassNames = cc.getObjectClassNames();

                // .ObjectClassNames
                for (int j = 0; j < objectClassNames.length; j++) {

                    String objectClassName = objectClassNames[j];

                    if (j > 0)
                        ccc += "";
                    ccc += objectClassName;
                }
                ccc += "";
                ccc += cc.getCoderClassName();
            }
            // Set only when the array is non-null. An empty array still stores the property, with
            // ccc at its initial value.
            clientProperties.setProperty(strings[15], ccc);
        }

        return clientProperties;
    }

    /**
     * Because of the null check, a missing value never clears an entry that is already present.
     */
    private void setPropertyIfPresent(Properties clientProperties, String key, String value) {
        boolean legacy = ULCSession.suppressFlag;

        if (!legacy) {
            if (value != null)
                clientProperties.setProperty(key, value);

        }
    }

    public boolean hasDesktopShortcut() {
        return xmlConfiguration.hasDesktopShortcut();
    }

    public boolean hasMenuShortcut() {
        return xmlConfiguration.hasMenuShortcut();
    }

    public String getExtensions() {
        return xmlConfiguration.getExtensions();
    }

    public Integer getInitialHeapSize() {
        return xmlConfiguration.getInitialHeapSize();
    }

    public String getJavaVersion() {
        return xmlConfiguration.getJavaVersion();
    }

    public Integer getMaxHeapSize() {
        return xmlConfiguration.getMaxHeapSize();
    }

    public String getMimeType() {
        return xmlConfiguration.getMimeType();
    }

    /**
     * Provides the vm arguments.
     *
     * @return a string containing options to run the vm.
     */
    public String getVmArgs() {
        return xmlConfiguration.getVmArgs();
    }

    /**
     * Provides the default client environment.
     *
     * @return the configured client environment, or {@link #APPLET} if none is specified.
     */
    public String getDefaultClientEnvironment() {
        boolean legacy = ULCSession.suppressFlag;

        String defaultClientEnvironment = xmlConfiguration.defaultClientEnvironment();

        String result = defaultClientEnvironment;
        if (!legacy) {
            if (defaultClientEnvironment == null) {
                // APPLET is the default environment when none is configured and the flag is not
                // set.
                result = APPLET;
            }
        }

        return result;
    }

    public boolean needsAllPermissions() {
        boolean legacy = ULCSession.suppressFlag;

        // All permissions are needed when forced, or when either the standard browser service or
        // the standard file service equals the browser environment key. With the flag set, only
        // the forced setting counts.
        boolean y = xmlConfiguration.isForceAllPermissions();

        if (!legacy) {
            if (!y) {
                y = matchesBrowserKey(xmlConfiguration.getStandardBrowserService());
                if (!y)
                    y = matchesBrowserKey(xmlConfiguration.getStandardFileService());
            }

        }

        return y;
    }

    /**
     * Gets the name of the client-side session error handler class.
     *
     * @return the name of the client-side session error handler, or null if none is configured.
     */
    public String getClientSessionErrorHandlerClassName() {
        return xmlConfiguration.getClientSessionErrorHandlerClassName();
    }

    /**
     * The configuration file names no client log filter.
     */
    public String getClientLogFilter() {
        return null;
    }

    /**
     * The configuration file names no connection read timeout: the connectors use their default one.
     */
    public Integer getConnectionReadTimeout() {
        return null;
    }

    /**
     * The configuration file names no connector command failure strategy: the launchers use their default one.
     */
    public String getConnectorCommandFailureStrategyProviderClassName() {
        return null;
    }

    public CoderConfiguration[] getClientCoderConfigurations() {
        return xmlConfiguration.getClientCoderConfigurations();
    }

    public CoderConfiguration[] getServerCoderConfigurations() {
        return xmlConfiguration.getServerCoderConfigurations();
    }

    public String getServerSessionProviderClassName() {
        return xmlConfiguration.getServerSessionProviderClassName();
    }

    /**
     * Constructs and provides the session provider according to the parameters provided in the XML-descriptor.
     *
     * @return the session provider for the server.
     */
    public DefaultSessionProvider getSessionProvider(IContainerServices containerServices) {
        // With the flag set, the cached provider is returned even if it was never created.
        boolean legacy = ULCSession.suppressFlag;

        if (legacy) {
            return sessionProvider;
        }

        if (sessionProvider == null) {
            String serverSessionProviderClassName = getServerSessionProviderClassName();
            if (serverSessionProviderClassName != null) {
                try {
                    // The configured class must have a no-argument constructor and be a
                    // DefaultSessionProvider. Any failure, including a failed cast, is logged as
                    // severe and rethrown.
                    sessionProvider = (DefaultSessionProvider) ClassUtilities.forName(serverSessionProviderClassName).newInstance();
                } catch (Exception e) {
                    String errorMsg = strings[0] + serverSessionProviderClassName;
                    logger.log(Level.SEVERE, errorMsg, e);
                    // fatal error, do not continue
                    throw new RuntimeException(errorMsg, e);
                }
            } else {
                sessionProvider = new DefaultSessionProvider();
            }
            // Runs only when the provider is first created. A later call with different
            // containerServices still gets the provider bound to the first ones.
            sessionProvider.setApplicationClassName(getApplicationClassName());
            sessionProvider.setContainerServices(containerServices);
        }

        return sessionProvider;
    }

    public String getJnlpLauncherClassName() {
        return xmlConfiguration.getJnlpLauncherClassName();
    }

    public String getAppletLauncherClassName() {
        return xmlConfiguration.getAppletLauncherClassName();
    }

    static Class loadClass(String className) {
        try {
            if (className.length() == 0) return null; // emptied hidden class name
            // An empty name returns null before any lookup.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an unchecked NoClassDefFoundError that keeps the
            // ClassNotFoundException as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        // Only a one-character string is changed here: it is XOR-ed with 0x2f before xorDecode
        // applies its own key.
        if (chars.length == 1) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5. For example, index 7
     * gives 7 % 5 = 2, which selects key 48. The result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
