/*
 * Serves one application's settings, read from an XML configuration resource, through a lazily
 * created singleton whose static state (disabled flag, cached instance, resource path) is guarded
 * by the class lock. Instance getters mostly delegate to ApplicationConfigurationFromXML; a few
 * turn configured marker values into concrete class names before returning them.
 * getClientProperties gathers the client-relevant values into one Properties object. The resource
 * path must be set before the first getInstance call, or after reset, and the static initializer
 * fills every constant before any of this runs.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.IClientConfiguration;
import com.solvozo.base.shared.internal.ClassUtilities;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;

import java.io.Serializable;
import java.util.Properties;

/**
 * The {@link ApplicationConfiguration} implements both the {@link IClientConfiguration} and {@link IServerConfiguration}.
 * With the methods {@link #disable}, and {@link #enable()} the {@link ApplicationConfiguration} can be disabled and enabled.
 * Further you can overwrite the default application configuration resource path with {@link #setApplicationConfigurationResource(String resource)}.
 * With {@link #reset()} the active {@link ApplicationConfiguration} is discarded, the application configuration resource reset to the default and reading enabled again.
 */
public class ApplicationConfiguration implements IClientConfiguration, IServerConfiguration, Serializable {

    /**
     * Path restored by reset and used as the starting value of configurationResource.
     */
    private static final String defaultConfigurationResource;
            
    /**
     * Client environment markers, compared in browserServiceFor and fileServiceFor; APPLET is also
     * the fallback client environment.
     */
    public static final String JNLP;
    public static final String APPLET;
    /**
     * Marker that selects the standard browser or file service; either one makes
     * needsAllPermissions return true.
     */
    private static final String standardServiceMarker;
    
    private static final Logger logger;
    
    /**
     * Keys matched in resolveMarkerClassName, each selecting one lazily loaded class.
     */
    private static final String dataStreamKey;
    private static final String coderRegistryKey;
    private static final String launcherKey;
    
    /**
     * While true, getInstance returns null but leaves any cached instance in place.
     */
    private static boolean disabled;
    /**
     * Cached singleton, null until the first getInstance after class load or after reset.
     */
    private static ApplicationConfiguration instance;
    /**
     * Read only when the instance is created, so a change affects only the next creation.
     */
    private static String configurationResource;

    
    /**
     * Disables reading of the currently active application configuration.
     * After disabling a null value will be returned in getInstance.
     */
    public static synchronized void disable() {
        disabled = true;
    }
    
    /**
     * Enables reading of the currently active application configuration. The getInstance method then returns the application configuration.
     */
    public static synchronized void enable() {
        disabled = false;
    }

    /**
     * Sets the resource for the configuration file. Fails while an application configuration is active.
     * 
     * @param resource The path of the configuration resource
     */
    public static final synchronized void setApplicationConfigurationResource(String resource) {
        // Refused once an instance exists, because the cached configuration would no longer match
        // the path; call reset first.
        if(instance != null) {
            throw new IllegalStateException(encodedStrings[8]);
        }
        configurationResource = resource;
    }
    
    /**
     * Discards the currently active application configuration, so that the next getInstance call reads it anew.
     * Also restores the default configuration resource and enables reading the application configuration (see enable())
     */
    public static final synchronized void reset() {
        // Dropping the instance also drops the session provider it created, so the next instance
        // builds a new one.
        instance = null;
        configurationResource = defaultConfigurationResource;
        
        enable();
    }
    
    /**
     * The instance method retrieves the current applicationConfiguration object.
     * @return the {@link ApplicationConfiguration} instance object, or null if reading is disabled or the configuration could not be loaded
     */
    public static final synchronized ApplicationConfiguration getInstance() {   
        // Checked before the cache, so disable hides a loaded instance without discarding it, and
        // enable shows it again without reloading.
        if(disabled) {
            return null;
        }
        
        // Created only once. If loading fails, the unloaded instance stays cached and every later
        // call returns null until reset.
        if (instance == null) {
            instance = new ApplicationConfiguration(configurationResource);
        }
        
        return instance.isLoaded() ? instance : null;
    }

    
    /**
     * Source for every getter; whether the resource was read is reported by isLoaded.
     */
    private final ApplicationConfigurationFromXML xmlConfiguration;

    /**
     * Built on the first getSessionProvider call and reused afterwards.
     */
    private DefaultSessionProvider sessionProvider;
    
    
    ApplicationConfiguration(String resource) {
        xmlConfiguration = new ApplicationConfigurationFromXML(resource);
    }


    public boolean isLoaded() {
        return xmlConfiguration.isLoaded();
    }
    
    public String getApplicationClassName() {
        return xmlConfiguration.getApplicationClassName();
    }

    /**
     * Returns the name of the class selected by the key, loading it on first use and caching it in
     * a static field. Any other marker yields null, and a missing class surfaces as
     * NoClassDefFoundError from loadClass.
     */
    private String resolveMarkerClassName(String m) {        
        if (dataStreamKey.equals(m)) {
	    String className = (firstLauncherClass != null ? firstLauncherClass : (firstLauncherClass = loadClass(encodedStrings[5]))).getName();
	    
	    return className;
        }
        if (launcherKey.equals(m)) {
	    String className = (secondLauncherClass != null ? secondLauncherClass : (secondLauncherClass = loadClass(encodedStrings[4]))).getName();
	    
	    return className;
        }
        if (coderRegistryKey.equals(m)) {
	    String className = (thirdLauncherClass != null ? thirdLauncherClass : (thirdLauncherClass = loadClass(encodedStrings[3]))).getName();
	    
	    return className;
        }
        return null;
    }
    
    /**
     * A configured marker takes precedence. A marker matching no key returns null even when an
     * explicit class name is also configured.
     */
    public String getCarrierStreamProviderClassName() {
        String marker = xmlConfiguration.getStandardCarrierStreamProvider();
        
        return marker != null ? resolveMarkerClassName(marker) : xmlConfiguration.getCarrierStreamProviderClassName();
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
     * Unlike the other service getters, the look-and-feel marker is returned as it is, without
     * being mapped to a class name.
     */
    public String getLookAndFeel() {
        String marker = xmlConfiguration.getStandardLookAndFeel();
        return marker != null ? marker : xmlConfiguration.getLookAndFeelClassName();
    }

    public Integer getKeepAliveInterval() {
        return xmlConfiguration.getKeepAliveInterval();
    }

    public String getClientLogLevel() {
        return xmlConfiguration.getClientLogLevel();
    }

    public String getServerLogLevel() {
        return xmlConfiguration.getServerLogLevel();
    }

    public String getMessageServiceClassName() {
        return xmlConfiguration.getMessageServiceClassName();
    }
    
    /**
     * Same precedence as getCarrierStreamProviderClassName: a marker wins over an explicit class
     * name, and an unknown marker gives null.
     */
    public String getBrowserServiceClassName() {
        String marker = xmlConfiguration.getStandardBrowserService();
        return marker != null ? browserServiceFor(marker) : xmlConfiguration.getBrowserServiceClassName();
    }
    
    /**
     * The standard marker is checked first; the APPLET and JNLP environment markers each map to
     * their own service class, and anything else gives null.
     */
    private String browserServiceFor(String m) {
	if (isStandardMarker(m)) {
		return encodedStrings[0];
	}
	if (APPLET.equals(m)) {
		return encodedStrings[1];
	}
	if (JNLP.equals(m)) {
		return encodedStrings[2];
	}
	return null;
    }

	/**
	 * There is no applet variant here, so the APPLET marker yields null.
	 */
	private String fileServiceFor(String m) {
		if (isStandardMarker(m)) {
			return encodedStrings[7];
		}
		if (JNLP.equals(m)) {
			return encodedStrings[6];
		}
		return null;
	}

    private boolean isStandardMarker(String m) {
        // Calling equals on the constant makes a null marker return false, which
        // needsAllPermissions relies on when no standard service is configured.
        return standardServiceMarker.equals(m);
    }

    public String getFileServiceClassName() {
    	String marker = xmlConfiguration.getStandardFileService();
		return marker != null ? fileServiceFor(marker) : xmlConfiguration.getFileServiceClassName();
    }

    public Properties getClientProperties() {
        // A key is left out when its value is null, so a client can tell an unset value from a set
        // one.
        Properties clientProperties = new Properties();
        Integer keepAliveInterval = getKeepAliveInterval();
        // Properties holds only strings, so an interval of 30 is stored as "30".
        String interval = keepAliveInterval == null ? null : keepAliveInterval.toString();
        putIfPresent(clientProperties, encodedStrings[14], interval);
        putIfPresent(clientProperties, encodedStrings[11], getClientLogLevel());
        putIfPresent(clientProperties, encodedStrings[10], getDataStreamProviderClassName());
        putIfPresent(clientProperties, encodedStrings[9], getCarrierStreamProviderClassName());
        putIfPresent(clientProperties, encodedStrings[16], getClientCoderRegistryProviderClassName());
        putIfPresent(clientProperties, encodedStrings[13], getLookAndFeel());
        putIfPresent(clientProperties, encodedStrings[19], getFileServiceClassName());
        putIfPresent(clientProperties, encodedStrings[17], getBrowserServiceClassName());
        putIfPresent(clientProperties, encodedStrings[18], getMessageServiceClassName());
        putIfPresent(clientProperties, encodedStrings[12], getClientSessionErrorHandlerClassName());
        // The coder configurations are flattened into one property, in array order, each as its
        // object class names followed by its coder class name. The literals appended between
        // entries serve as separators. An empty array still sets the property, with an empty
        // value, while null leaves it out.
        CoderConfiguration[] coderConfigs = getClientCoderConfigurations();
        if(coderConfigs != null) {
            String coders = "";
            for (int i = 0; i < coderConfigs.length; i++) {
        		CoderConfiguration coderConfig = coderConfigs[i];
        		if(i > 0) {
        			coders += "";
        		}
        		String[] objectClassNames = coderConfig.getObjectClassNames();
        		for (int j = 0; j < objectClassNames.length; j++) {
					String objectClassName = objectClassNames[j];
					if(j > 0) {
	        			coders += "";
	        		}
					coders += objectClassName;
				}
        		coders += "" + coderConfig.getCoderClassName(); 
			}
            clientProperties.setProperty(encodedStrings[15], coders);
        }

        return clientProperties;
    }

    /**
     * Skipping nulls matters because Properties, as a Hashtable, throws NullPointerException on a
     * null value.
     */
    private void putIfPresent(Properties clientProperties, String key, String value) {
        if (value != null) {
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

    public String getVmArgs() {
        return xmlConfiguration.getVmArgs();
    }
    
    public String getDefaultClientEnvironment() {
        String env = xmlConfiguration.defaultClientEnvironment();
        // Falls back to the applet environment when none is configured.
        return env != null ? env : APPLET;
    }

    public boolean needsAllPermissions() {
        // Evaluation stops at the first true condition; a null service marker counts as false.
        return xmlConfiguration.isForceAllPermissions()
            || isStandardMarker(xmlConfiguration.getStandardBrowserService())
            || isStandardMarker(xmlConfiguration.getStandardFileService())
        ;
    }

    public String getClientSessionErrorHandlerClassName() {
        return xmlConfiguration.getClientSessionErrorHandlerClassName();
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
     * Retrieves the DefaultSessionProvider used for this application. If no server session provider class name is configured, a default implementation will be created.
     * DefaultSessionProviders are lazily initialized and will be reused during the life of this ApplicationConfiguration.
     *
     * @return the session provider
     */
    public DefaultSessionProvider getSessionProvider(IContainerServices service) {
        // The service argument is used only on the creating call; later calls return the existing
        // provider and ignore it.
        if(sessionProvider == null) {
            String serverSessionProviderClassName = getServerSessionProviderClassName();
            if (serverSessionProviderClassName != null) {
                try {
                    // Needs an accessible no-argument constructor and a subclass of
                    // DefaultSessionProvider; a failed cast is also caught below as an Exception.
                    sessionProvider = (DefaultSessionProvider) ClassUtilities.forName(serverSessionProviderClassName).newInstance();
                } catch (Exception e) {
                    String message = encodedStrings[20] + serverSessionProviderClassName;
                    logger.log(Level.SEVERE, message, e);
                    // sessionProvider is assigned only on success, so after this exception the
                    // next call tries to create the provider again.
                    throw new RuntimeException(message, e);
                }
            } else {
                sessionProvider = new DefaultSessionProvider();
            }
            // Done on both creation paths, and only once for the provider's lifetime.
            sessionProvider.setApplicationClassName(getApplicationClassName());
            sessionProvider.setContainerServices(service);
        }
        return sessionProvider;
    }

    public String getJnlpLauncherClassName() {
        return xmlConfiguration.getJnlpLauncherClassName();
    }

    public String getAppletLauncherClassName() {
        return xmlConfiguration.getAppletLauncherClassName();
    }
    /**
     * Lazily filled class caches, shared by the static initializer and resolveMarkerClassName.
     */
    static Class loggerNameClass;
    static Class firstLauncherClass;
    static Class secondLauncherClass;
    static Class thirdLauncherClass;
	static Class loadClass(String name) {
		try {
			// Wraps the checked ClassNotFoundException in a NoClassDefFoundError with the original
			// cause, so callers in getters and the static initializer need no throws clause.
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
	private static char[] toScrambledChars(String orig) {
		// Returns a fresh array, which unscramble then overwrites in place.
		char[] chars = orig.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 1; // single-character strings get an extra bit flip
		}
		return chars;
	}
	// XORs each character with a repeating five-value key
	private static String unscramble(char[] arr) {
    	for (int i = 0, l = arr.length; i < l; i++) {
        	char c = arr[i];
        	int key;
        	switch (i % 5) {
        		case 0: key = 'E'; break;
        		case 1: key = 4; break;
        		case 2: key = '('; break;
        		case 3: key = ','; break;
        		default: key = 1;
        	}
        	arr[i] = (char)(c ^ key);
        }
    	// Interning makes equal results share one String instance.
    	return new String(arr).intern();
	}
    private static String[] encodedStrings;
	
	static {
		// Order matters: the constants and encodedStrings are assigned before the logger, and
		// configurationResource can only copy defaultConfigurationResource after that has been
		// assigned.
		JNLP = unscramble(toScrambledChars(""));
		launcherKey = unscramble(toScrambledChars(""));
		APPLET = unscramble(toScrambledChars(""));
		coderRegistryKey = unscramble(toScrambledChars(""));
		defaultConfigurationResource = unscramble(toScrambledChars(""));
		standardServiceMarker = unscramble(toScrambledChars(""));
		dataStreamKey = unscramble(toScrambledChars(""));
		encodedStrings = new String[]{
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")),
		};
		// The logger is named after the class loaded here, which is cached in loggerNameClass.
		logger = Logger.getLogger((loggerNameClass == null
				? (loggerNameClass = loadClass(unscramble(toScrambledChars("")))) : loggerNameClass).getName());
		// Starts in the same state that reset produces: enabled, with the default resource.
		disabled = false;
		configurationResource = defaultConfigurationResource;
	}
}
