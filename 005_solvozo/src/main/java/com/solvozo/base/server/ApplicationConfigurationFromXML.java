/*
 * Loads an application's settings from an XML resource on the classpath and keeps them as
 * read-only values for the rest of the program. The constructor calls readConfig to parse the
 * resource into a DOM document, then fills each field through helpers. readStringValue gives the
 * trimmed text of the first element with a given tag, readIntegerOption turns that text into a
 * number, hasElement tests whether a tag is present, and readCoderConfigurations builds coder
 * settings from repeated elements. The getters only return what the constructor stored. Every
 * branch also checks the shared ULCSession.disabled flag, which changes what each helper returns.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ApplicationConfigurationFromXML implements Serializable {

    /**
     * Used as the namespace URI for every tag lookup, and returned by readStringValue for an
     * element that has no content.
     */
    private static final String emptyString = "";

    /**
     * Required setting: the constructor throws if it is missing from a document that parsed.
     */
    private String applicationClassName;

    private String standardCarrierStreamProvider;
    private String carrierStreamProviderClassName;
    
    private String clientCoderRegistryProviderClassName;
    private String serverCoderRegistryProviderClassName;
    
    /**
     * Each array holds the entries for its own tag followed by the shared extra entries; it is
     * null when there are none at all.
     */
    private CoderConfiguration[] clientCoderConfigurations;
    private CoderConfiguration[] serverCoderConfigurations;

    private String dataStreamProviderClassName;
    private String clientLogLevel;
    private String serverLogLevel;
    /**
     * Null when the element is absent or its value is negative.
     */
    private Integer keepAliveInterval;
    private String lookAndFeelClassName;
    private String standardLookAndFeel;
    private String modelAdapterProviderClassName;

    private String messageServiceClassName;
    private String browserServiceClassName;
    private String standardBrowserService;
    private String fileServiceClassName;
    private String standardFileService;
    private String extensions;
    private String mimeType;
    /**
     * Set from whether the element is present; its text is never read.
     */
    private boolean desktopShortcut;
    private boolean menuShortcut;
    private String javaVersion;
    private String vmArgs;
    /**
     * Heap sizes are read with Integer.decode, so they may be written in decimal, hex or octal;
     * null when absent or negative.
     */
    private Integer initialHeapSize;
    private Integer maxHeapSize;

    private String clientSessionErrorHandlerClassName;

    private String serverSessionProviderClassName;

    private String defaultClientEnvironment;

    private String jnlpLauncherClassName;

    private String appletLauncherClassName;

    /**
     * True only when the document parsed and the disabled flag was off; the reset path at the end
     * of the constructor clears it.
     */
    private boolean loaded;

    private boolean forceAllPermissions;
    
    /**
     * Tag names are decoded once at class load, so lookups compare against interned strings.
     */
    private static final String applicationClassTag 				= decodeString(toXorChars(""));
    private static final String standardCarrierStreamProviderTag= decodeString(toXorChars(""));
    private static final String carrierStreamProviderClassTag  = decodeString(toXorChars(""));
    private static final String clientCoderRegistryProviderTag = decodeString(toXorChars(""));
    private static final String serverCoderRegistryProviderTag = decodeString(toXorChars(""));
    private static final String clientCoderConfigurationsTag   = decodeString(toXorChars(""));
    private static final String serverCoderConfigurationsTag   = decodeString(toXorChars(""));
    private static final String extraCoderConfigurationsTag    = decodeString(toXorChars(""));
    
    private static final String coderNameTag                   = decodeString(toXorChars(""));
    private static final String coderArgumentTag               = decodeString(toXorChars(""));
    
    private static final String dataStreamProviderTag 	   	   = decodeString(toXorChars(""));
    private static final String modelAdapterProviderTag    	   = decodeString(toXorChars(""));
    private static final String lookAndFeelClassTag        	   = decodeString(toXorChars(""));
    private static final String standardLookAndFeelTag         = decodeString(toXorChars(""));
    private static final String clientLogLevelTag              = decodeString(toXorChars(""));
    private static final String serverLogLevelTag              = decodeString(toXorChars(""));
    private static final String keepAliveIntervalTag 	 	   = decodeString(toXorChars(""));    
    private static final String messageServiceTag 		 	   = decodeString(toXorChars(""));
    private static final String browserServiceTag            = decodeString(toXorChars(""));
    private static final String standardFileServiceTag       = decodeString(toXorChars(""));
    private static final String fileServiceTag               = decodeString(toXorChars(""));
    private static final String serverSessionProviderTag     = decodeString(toXorChars(""));
    private static final String extensionsTag                = decodeString(toXorChars(""));
    private static final String mimeTypeTag                  = decodeString(toXorChars(""));
    private static final String desktopShortcutTag           = decodeString(toXorChars(""));
    private static final String forceAllPermissionsTag       = decodeString(toXorChars(""));
    private static final String menuShortcutTag              = decodeString(toXorChars(""));
    private static final String javaVersionTag               = decodeString(toXorChars(""));
    private static final String vmArgsTag                    = decodeString(toXorChars(""));
    private static final String initialHeapSizeTag           = decodeString(toXorChars(""));
    private static final String defaultClientEnvironmentTag  = decodeString(toXorChars(""));
    private static final String maxHeapSizeTag  			 = decodeString(toXorChars(""));
    private static final String clientSessionErrorHandlerTag = decodeString(toXorChars(""));
    private static final String jnlpLauncherTag                     = decodeString(toXorChars(""));
    private static final String appletLauncherTag            = decodeString(toXorChars(""));
    private static final String applicationClassNameTag      = decodeString(toXorChars(""));

    /**
     * Log and exception texts, used by index: 2 for a missing application class, 1 and 0 around a
     * negative number, 3 for a parser that cannot be built, 5 as the class whose loader finds the
     * resource, 6 for a missing resource, 7 and 4 for parse and read failures.
     */
    private static final String[] messages = new String[]{
	    /*0*/
	    decodeString(toXorChars("")),
	    /*1*/
	    decodeString(toXorChars("")),
	    /*2*/
	    decodeString(toXorChars("")),
	    /*3*/
	    decodeString(toXorChars("")),
	    /*4*/
	    decodeString(toXorChars("")),
	    /*5*/
	    decodeString(toXorChars("")),
	    /*6*/
	    decodeString(toXorChars("")),
	    /*7*/
	    decodeString(toXorChars(""))
    };

    /**
     * Set on first use in the logger initializer below and reused after that.
     */
    static Class loggerClass;

    /**
     * Set on the first readConfig call; its getResourceAsStream locates the configuration file for
     * that call and every later one.
     */
    static Class resourceClass;

    /**
     * The logger is named after a class loaded by name, so a missing class ends class
     * initialization with a NoClassDefFoundError from loadClass.
     */
    private static final Logger logger = Logger.getLogger((loggerClass == null ? (loggerClass = ApplicationConfigurationFromXML.loadClass(decodeString(toXorChars(""))))
            : loggerClass).getName());

   
    /**
     * The flag is read once into a local so the whole constructor follows one consistent path even
     * if the shared value changes meanwhile.
     */
    public ApplicationConfigurationFromXML(final String applicationConfigurationFile) {
        final boolean b0 = ULCSession.disabled;
        // readConfig returns null for a missing resource or a parse failure; that case skips the
        // block below and reaches the reset code, leaving isLoaded false.
        final Document configuration = this.readConfig(applicationConfigurationFile);
        if (!b0 && configuration != null) {
            this.applicationClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.applicationClassTag);
            if (!b0) {
                // Only this setting is required; a missing one is logged as SEVERE and the
                // constructor fails with the same message, which ends with the file name.
                if (this.applicationClassName == null) {
                    final String message = ApplicationConfigurationFromXML.messages[2] + applicationConfigurationFile;
                    ApplicationConfigurationFromXML.logger.log(Level.SEVERE, message);
                    throw new RuntimeException(message);
                }
                this.standardCarrierStreamProvider = this.readStringValue(configuration, ApplicationConfigurationFromXML.standardCarrierStreamProviderTag);
                this.carrierStreamProviderClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.carrierStreamProviderClassTag);
                this.clientCoderRegistryProviderClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.clientCoderRegistryProviderTag);
                this.serverCoderRegistryProviderClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.serverCoderRegistryProviderTag);
                this.dataStreamProviderClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.dataStreamProviderTag);
                this.clientLogLevel = this.readStringValue(configuration, ApplicationConfigurationFromXML.clientLogLevelTag);
                this.serverLogLevel = this.readStringValue(configuration, ApplicationConfigurationFromXML.serverLogLevelTag);
                // Integer options can throw NumberFormatException out of the constructor when
                // their text is not a number, for example "12MB".
                this.keepAliveInterval = this.readKeepAliveInterval(configuration);
                this.lookAndFeelClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.lookAndFeelClassTag);
                this.standardLookAndFeel = this.readStringValue(configuration, ApplicationConfigurationFromXML.standardLookAndFeelTag);
                this.modelAdapterProviderClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.modelAdapterProviderTag);
                this.messageServiceClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.messageServiceTag);
                this.browserServiceClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.browserServiceTag);
                this.serverSessionProviderClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.serverSessionProviderTag);
                this.standardBrowserService = this.readStringValue(configuration, ApplicationConfigurationFromXML.applicationClassNameTag);
                this.fileServiceClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.fileServiceTag);
                this.standardFileService = this.readStringValue(configuration, ApplicationConfigurationFromXML.standardFileServiceTag);
                this.clientSessionErrorHandlerClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.clientSessionErrorHandlerTag);
                this.jnlpLauncherClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.jnlpLauncherTag);
                this.appletLauncherClassName = this.readStringValue(configuration, ApplicationConfigurationFromXML.appletLauncherTag);
                
                // Both coder reads also take the shared extra entries, so the same extra
                // configuration shows up in the client array and in the server array.
                this.clientCoderConfigurations = this.readClientCoderConfigurations(configuration);
                this.serverCoderConfigurations = this.readServerCoderConfigurations(configuration);
                this.defaultClientEnvironment = this.readStringValue(configuration, ApplicationConfigurationFromXML.defaultClientEnvironmentTag);
                this.extensions = this.readStringValue(configuration, ApplicationConfigurationFromXML.extensionsTag);
                this.mimeType = this.readStringValue(configuration, ApplicationConfigurationFromXML.mimeTypeTag);
                // The three flags use hasElement, so an empty tag such as a bare desktop-shortcut
                // element turns the option on.
                this.desktopShortcut = this.hasElement(configuration, ApplicationConfigurationFromXML.desktopShortcutTag);
                this.forceAllPermissions = this.hasElement(configuration, forceAllPermissionsTag);
                this.menuShortcut = this.hasElement(configuration, ApplicationConfigurationFromXML.menuShortcutTag);
                this.javaVersion = this.readStringValue(configuration, ApplicationConfigurationFromXML.javaVersionTag);
                this.vmArgs = this.readStringValue(configuration, ApplicationConfigurationFromXML.vmArgsTag);
                this.initialHeapSize = this.readIntegerOption(configuration, ApplicationConfigurationFromXML.initialHeapSizeTag);
                this.maxHeapSize = this.readIntegerOption(configuration, ApplicationConfigurationFromXML.maxHeapSizeTag);
            }
            // With the flag off this is the normal exit. With it on, control runs past the return,
            // bumps the shared counter and falls into the reset below.
            this.loaded = true;
            if (!b0) {
                return;
            }
            ULCProxy.disabledCounter++;
        }
        // Reached when parsing failed or the flag was on; every field goes back to null or false,
        // so getters then return nothing and isLoaded reports false.
        this.loaded = false;
        this.applicationClassName = null;
        this.standardCarrierStreamProvider = null;
        this.carrierStreamProviderClassName = null;
        this.clientCoderRegistryProviderClassName = null;
        this.serverCoderRegistryProviderClassName = null;
        this.dataStreamProviderClassName = null;
        this.clientLogLevel = null;
        this.serverLogLevel = null;
        this.keepAliveInterval = null;
        this.lookAndFeelClassName = null;
        this.standardLookAndFeel = null;
        this.modelAdapterProviderClassName = null;
        this.messageServiceClassName = null;
        this.browserServiceClassName = null;
        this.serverSessionProviderClassName = null;
        this.standardBrowserService = null;
        this.fileServiceClassName = null;
        this.standardFileService = null;
        this.clientSessionErrorHandlerClassName = null;
        this.jnlpLauncherClassName = null;
        this.appletLauncherClassName = null;
        this.clientCoderConfigurations = null;
        this.serverCoderConfigurations = null;
        this.defaultClientEnvironment = null;
        this.extensions = null;
        this.mimeType = null;
        this.desktopShortcut = false;
        this.forceAllPermissions = false;
        this.menuShortcut = false;
        this.javaVersion = null;
        this.vmArgs = null;
        this.initialHeapSize = null;
        this.maxHeapSize = null;
    }

    /**
     * Callers should check this before using the getters, because after a failed load they all
     * return null or false.
     */
    public boolean isLoaded() {
        return this.loaded;
    }

    private Integer readKeepAliveInterval(final Document document) {
        return this.readIntegerOption(document, ApplicationConfigurationFromXML.keepAliveIntervalTag);
    }

    /**
     * Integer.decode accepts prefixes: "0x20" gives 32, "010" gives 8 and "#1F" gives 31. A
     * negative result such as "-5" is logged as a warning with the tag name and dropped as null.
     * An absent element also gives null.
     */
    private Integer readIntegerOption(final Document document, final String s) {
        final boolean b = ULCSession.disabled;
        final String stringValue = this.readStringValue(document, s);
        if (!b && stringValue == null) {
            return null;
        }
        final Integer decode = Integer.decode(stringValue);
        if (!b && decode < 0) {
            ApplicationConfigurationFromXML.logger.log(Level.WARNING, ApplicationConfigurationFromXML.messages[1] + s + ApplicationConfigurationFromXML.messages[0] + decode);
            return null;
        }
        return decode;
    }

    /**
     * With the flag off, any count of at least one matching element gives true and zero gives
     * false. With it on, the result follows the count's parity, so one element gives true and two
     * give false.
     */
    private boolean hasElement(final Document document, final String s) {
        final boolean b = ULCSession.disabled;
        final NodeList elementsByTagNameNS = document.getElementsByTagNameNS(ApplicationConfigurationFromXML.emptyString, s);
        if (!b && elementsByTagNameNS == null) {
            return false;
        }
        final int length = elementsByTagNameNS.getLength();
        if (!b && length == 0) {
            return false;
        }
        return b ? (length & 1) != 0 : true;
    }

    /**
     * Reads only the first element with the tag and ignores any later duplicates. An empty element
     * gives "", and otherwise the value of its first child is trimmed, so text written as "  Foo
     * " comes back as "Foo". A missing tag gives null.
     */
    private String readStringValue(final Document document, final String s) {
        final boolean b = ULCSession.disabled;
        final NodeList elementsByTagNameNS = document.getElementsByTagNameNS(ApplicationConfigurationFromXML.emptyString, s);
        if (!b && elementsByTagNameNS == null) {
            return null;
        }
        if (!b && elementsByTagNameNS.getLength() <= 0) {
            return null;
        }
        Node item = elementsByTagNameNS.item(0);
        if (!b) {
            if (!item.hasChildNodes()) {
                return ApplicationConfigurationFromXML.emptyString;
            }
            // The first child is expected to be the text node; getNodeValue returns null for a
            // child element, and the trim on the next line would then throw.
            item = item.getChildNodes().item(0);
        }
        return item.getNodeValue().trim();
    }
    
    private CoderConfiguration[] readClientCoderConfigurations(Document document) {
		return readCoderConfigurations(document, clientCoderConfigurationsTag);
	}

	private CoderConfiguration[] readServerCoderConfigurations(Document document) {
		return readCoderConfigurations(document, serverCoderConfigurationsTag);
	}

	/**
	 * Own entries come first and the shared extra entries follow in document order; when both
	 * lists are empty the result is null, never an empty array.
	 */
	private CoderConfiguration[] readCoderConfigurations(Document document, String tag) {
		List lList0 = readCoderConfigurationList(document, tag);
        final boolean b = ULCSession.disabled;
		List lList1 = readCoderConfigurationList(document, extraCoderConfigurationsTag);
		lList0.addAll(lList1);
		if (!b && lList0.size() <= 0) {
			return null;
		}
		return (CoderConfiguration[]) lList0.toArray(new CoderConfiguration[lList0.size()]);
	}

	/**
	 * Each element with the tag becomes one CoderConfiguration. Its argument children are
	 * collected in document order and its name child gives the name. Children with any other local
	 * name, including whitespace text nodes whose local name is null, are skipped. A missing tag
	 * gives an empty list.
	 */
	private List readCoderConfigurationList(Document document, String tag) {
		    final boolean b = ULCSession.disabled;
			final List list = new ArrayList();
			final NodeList elementsByTagNameNS = document.getElementsByTagNameNS(ApplicationConfigurationFromXML.emptyString, tag);
			if (!b && elementsByTagNameNS == null) {
			    return list;
			}
			if (!b && elementsByTagNameNS.getLength() <= 0) {
			    return list;
			}
			// With the flag on, the loop starts at the end of the list, so an empty list is
			// returned without reading any entry.
			for (int i = b ? elementsByTagNameNS.getLength() : 0; ;) {
				if (!(i < elementsByTagNameNS.getLength())) {
					return list;
				}
				
				final NodeList lChildNodes = elementsByTagNameNS.item(i).getChildNodes();
				final List lArgumentsList = new ArrayList();
				if (b) {
				    return lArgumentsList;
				}				
			
				// Stays "" when the entry has no name child; if there are several, the last one
				// read wins.
				String lLevel = "";
				for (int j = 0; ;) {
					if (!(j < lChildNodes.getLength())) {
						// Once every child has been visited, the collected arguments are copied
						// into an array and the configuration is added; an entry with no argument
						// children gets an empty array.
						list.add(new CoderConfiguration((String[]) lArgumentsList.toArray(new String[lArgumentsList.size()]), lLevel));
						break;
					}
					final Node item = lChildNodes.item(j);
					final String localName = item.getLocalName();
					if (!b) {
						if (ApplicationConfigurationFromXML.coderArgumentTag.equals(localName)) {
							// Assumes the argument element holds text; an empty element has no
							// first child and would throw a NullPointerException here.
							lArgumentsList.add(item.getChildNodes().item(0).getNodeValue().trim());
						}
						if (coderNameTag.equals(localName)) {
							lLevel = item.getChildNodes().item(0).getNodeValue().trim();
						}
					}
					if (b) {
					    break;
					}
					j++;
				}
				// Each entry starts again with fresh argument and name values, so nothing carries
				// over from one entry to the next.
				i++;
				if (b) {
				    return list;
				}				
			}
		}

    /**
     * Returns the parsed document or null. Whitespace between elements is meant to be dropped, and
     * namespace awareness is needed because lookups go through getElementsByTagNameNS.
     */
    public Document readConfig(final String s) {
        final boolean b = ULCSession.disabled;
        final DocumentBuilderFactory instance = DocumentBuilderFactory.newInstance();
        instance.setIgnoringElementContentWhitespace(true);
        instance.setNamespaceAware(true);
        try {
            // external entities are never resolved while parsing the configuration
            instance.setFeature("http://xml.org/sax/features/external-general-entities", false);
            instance.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException ex) {
            // the parser does not support these features; its defaults stay in effect
        }
        final DocumentBuilder builder;
        try {
            // A parser that cannot be built is logged as a warning and gives null, which the
            // constructor handles like a missing file.
            builder = instance.newDocumentBuilder();
        }
        catch (ParserConfigurationException ex) {
            ApplicationConfigurationFromXML.logger.log(Level.WARNING, ApplicationConfigurationFromXML.messages[3] + ex.getMessage(), ex);
            return null;
        }
        // Class.getResourceAsStream resolves a name without a leading slash against the package of
        // the loaded class, and a name that starts with a slash against the classpath root.
        final InputStream resourceAsStream = (!b && ApplicationConfigurationFromXML.resourceClass == null) ? ((ApplicationConfigurationFromXML.resourceClass = loadClass(ApplicationConfigurationFromXML.messages[5])).getResourceAsStream(s)) : ApplicationConfigurationFromXML.resourceClass.getResourceAsStream(s);
        // A missing file is logged only at INFO level, since the constructor then ends quietly
        // with isLoaded false.
        if (!b && resourceAsStream == null) {
            ApplicationConfigurationFromXML.logger.log(Level.INFO, s + ApplicationConfigurationFromXML.messages[6]);
        }
        if (!b && resourceAsStream == null) {
            return null;
        }
        try {
            // Malformed XML and read errors are both logged as warnings and give null; the
            // exception stays attached to the log entry.
            return builder.parse(resourceAsStream);
        }
        catch (SAXException ex2) {
            ApplicationConfigurationFromXML.logger.log(Level.WARNING, ApplicationConfigurationFromXML.messages[7] + ex2.getMessage(), ex2);
        }
        catch (IOException ex3) {
            ApplicationConfigurationFromXML.logger.log(Level.WARNING, ApplicationConfigurationFromXML.messages[4] + ex3.getMessage(), ex3);
        }
        return null;
    }

    /**
     * Never null after a successful load, because the constructor throws when this setting is
     * missing.
     */
    public String getApplicationClassName() {
        return this.applicationClassName;
    }

    public String getStandardCarrierStreamProvider() {
        return this.standardCarrierStreamProvider;
    }

    public String getCarrierStreamProviderClassName() {
        return this.carrierStreamProviderClassName;
    }

    public String getServerCoderRegistryProviderClassName() {
        return this.serverCoderRegistryProviderClassName;
    }

    public String getClientCoderRegistryProviderClassName() {
		return clientCoderRegistryProviderClassName;
	}

	public String getDataStreamProviderClassName() {
        return this.dataStreamProviderClassName;
    }

    public String getModelAdapterProviderClassName() {
        return this.modelAdapterProviderClassName;
    }

    public String getLookAndFeelClassName() {
        return this.lookAndFeelClassName;
    }

    public String getStandardLookAndFeel() {
        return this.standardLookAndFeel;
    }

    /**
     * Null when the element is absent or the value was negative.
     */
    public Integer getKeepAliveInterval() {
        return this.keepAliveInterval;
    }

    public String getClientLogLevel() {
        return this.clientLogLevel;
    }

    public String getServerLogLevel() {
        return this.serverLogLevel;
    }

    public String getMessageServiceClassName() {
        return this.messageServiceClassName;
    }

    public String getBrowserServiceClassName() {
        return this.browserServiceClassName;
    }

    /**
     * Null when its tag is missing and also after a failed load.
     */
    public String getStandardBrowserService() {
        return this.standardBrowserService;
    }

    public String getFileServiceClassName() {
        return this.fileServiceClassName;
    }

    public String getStandardFileService() {
        return this.standardFileService;
    }

    public String getExtensions() {
        return this.extensions;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    /**
     * True when the element is present at all, whatever its content.
     */
    public boolean hasDesktopShortcut() {
        return this.desktopShortcut;
    }

    public boolean hasMenuShortcut() {
        return this.menuShortcut;
    }

    public boolean isForceAllPermissions() {
        return forceAllPermissions;
    }

    public String getJavaVersion() {
        return this.javaVersion;
    }

    public String getVmArgs() {
        return this.vmArgs;
    }

    /**
     * Null when absent or negative; the value is the number as written, with no unit conversion.
     */
    public Integer getInitialHeapSize() {
        return this.initialHeapSize;
    }

    public Integer getMaxHeapSize() {
        return this.maxHeapSize;
    }

    public String getClientSessionErrorHandlerClassName() {
        return this.clientSessionErrorHandlerClassName;
    }

    /**
     * Null when neither the client tag nor the shared extra tag has entries; the array is the
     * stored one, so changes made by callers show up here.
     */
    public CoderConfiguration[] getClientCoderConfigurations() {
		return clientCoderConfigurations;
	}

	public CoderConfiguration[] getServerCoderConfigurations() {
		return serverCoderConfigurations;
	}

	public String getServerSessionProviderClassName() {
        return this.serverSessionProviderClassName;
    }

    public String defaultClientEnvironment() {
        return this.defaultClientEnvironment;
    }

    public String getJnlpLauncherClassName() {
        return jnlpLauncherClassName;
    }

    public String getAppletLauncherClassName() {
        return this.appletLauncherClassName;
    }
    
    /**
     * ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError with the
     * original as its cause; this lets the method run from static field initializers.
     */
    static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException t) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(t);
        }
    }
    
    /**
     * Passes the characters through unchanged for any string of two or more characters.
     */
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= 'b';
        }
        return charArray;
    }
    
    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decodeString(final char[] array) {
        int n = 0;
        int n2;
        for (int length = array.length; n < length; ++n) {
            // The key repeats every five positions, so positions 0, 5 and 10 use the same value.
            // Applying the XOR a second time with the same key restores the input.
            switch (n % 5) {
                case 0: {
                    n2 = 71;
                    break;
                }
                case 1: {
                    n2 = 37;
                    break;
                }
                case 2: {
                    n2 = 125;
                    break;
                }
                case 3: {
                    n2 = 2;
                    break;
                }
                default: {
                    n2 = 98;
                    break;
                }
            }
            array[n] ^= n2;
        }
        // intern makes equal decoded tags share one String instance.
        return new String(array).intern();
    }

}
