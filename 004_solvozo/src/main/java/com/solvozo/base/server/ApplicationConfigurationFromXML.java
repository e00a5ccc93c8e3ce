package com.solvozo.base.server;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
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
    private static final String applicationClassTag;
    private static final String standardFileServiceTag;
    private static final String browserServiceTag;
    private static final String fileServiceClassTag;
    private static final String emptyString = "";
    private static final String keepAliveIntervalTag;
    private static final String applicationClassNameTag;
    private static final String standardCarrierStreamProviderTag;
    private static final String carrierStreamProviderClassTag;
    private static final String clientCoderRegistryProviderTag;
    private static final String serverCoderRegistryProviderTag;
    private static final String coderNameTag;
    private static final String coderArgumentTag;
    private static final String clientCoderConfigurationsTag;
    private static final String serverCoderConfigurationsTag;
    private static final String extraCoderConfigurationsTag;
    private static final String serverSessionProviderTag;
    private static final String dataStreamProviderTag;
    private static final String modelAdapterProviderTag;
    private static final String lookAndFeelClassTag;
    private static final String standardLookAndFeelTag;
    private static final String serverLogLevelTag;
    private static final String clientLogLevelTag;
    private static final String messageServiceClassTag;
    private static final String clientSessionErrorHandlerTag;
    private static final String jnlpLauncherClassTag;
    private static final String appletLauncherClassTag;
    private static final String defaultClientEnvironmentTag;
    private static final String extensionsTag;
    private static final String mimeTypeTag;
    private static final String desktopShortcutTag;
    private static final String menuShortcutTag;
    private static final String javaVersionTag;
    private static final String vmArgsTag;
    private static final String initialHeapSizeTag;
    private static final String maxHeapSizeTag;
    private static final String forceAllPermissionsTag;
    private static final Logger logger;
    private String applicationClassName;
    private String standardCarrierStreamProvider;
    private String carrierStreamProviderClassName;
    private String serverCoderRegistryProviderClassName;
    private String clientCoderRegistryProviderClassName;
    private String dataStreamProviderClassName;
    private String clientLogLevel;
    private String serverLogLevel;
    private Integer keepAliveInterval;
    private String lookAndFeelClassName;
    private String standardLookAndFeel;
    private String modelAdapterProviderClassName;
    private String messageServiceClassName;
    private String browserServiceClassName;
    private String standardBrowserService;
    private String standardFileService;
    private String fileServiceClassName;
    private boolean loaded;
    private String extensions;
    private String mimeType;
    private boolean desktopShortcut;
    private boolean forceAllPermissions;
    private String javaVersion;
    private String vmArgs;
    private Integer initialHeapSize;
    private Integer maxHeapSize;
    private boolean menuShortcut;
    private String clientSessionErrorHandlerClassName;
    private String serverSessionProviderClassName;
    private String appletLauncherClassName;
    private String jnlpLauncherClassName;
    private String defaultClientEnvironment;
    private CoderConfiguration[] clientCoderConfigurations;
    private CoderConfiguration[] serverCoderConfigurations;
    static Class loggerClass;
    static Class resourceClass;
    private static String[] messages;
    
    public ApplicationConfigurationFromXML(final String configFileName) {
        final boolean b = ULCSession.suppressFlag;
        final Document config = this.readConfig(configFileName);
        if (!b) {
            if (config != null) {
                this.applicationClassName = this.readTextValue(config, ApplicationConfigurationFromXML.applicationClassNameTag);
                if (!b) {
                    if (this.applicationClassName == null) {
                        final RuntimeException ex = new RuntimeException(String.valueOf(ApplicationConfigurationFromXML.messages[7]) + configFileName);
                        ApplicationConfigurationFromXML.logger.log(Level.SEVERE, ex.getMessage());
                        throw ex;
                    }
                    this.standardCarrierStreamProvider = this.readTextValue(config, ApplicationConfigurationFromXML.standardCarrierStreamProviderTag);
                    this.carrierStreamProviderClassName = this.readTextValue(config, ApplicationConfigurationFromXML.carrierStreamProviderClassTag);
                    this.clientCoderRegistryProviderClassName = this.readTextValue(config, ApplicationConfigurationFromXML.clientCoderRegistryProviderTag);
                    this.serverCoderRegistryProviderClassName = this.readTextValue(config, ApplicationConfigurationFromXML.serverCoderRegistryProviderTag);
                    this.dataStreamProviderClassName = this.readTextValue(config, ApplicationConfigurationFromXML.dataStreamProviderTag);
                    this.clientLogLevel = this.readTextValue(config, ApplicationConfigurationFromXML.clientLogLevelTag);
                    this.serverLogLevel = this.readTextValue(config, ApplicationConfigurationFromXML.serverLogLevelTag);
                    this.keepAliveInterval = this.readKeepAliveInterval(config);
                    this.lookAndFeelClassName = this.readTextValue(config, ApplicationConfigurationFromXML.lookAndFeelClassTag);
                    this.standardLookAndFeel = this.readTextValue(config, ApplicationConfigurationFromXML.standardLookAndFeelTag);
                    this.modelAdapterProviderClassName = this.readTextValue(config, ApplicationConfigurationFromXML.modelAdapterProviderTag);
                    this.messageServiceClassName = this.readTextValue(config, ApplicationConfigurationFromXML.messageServiceClassTag);
                    this.browserServiceClassName = this.readTextValue(config, ApplicationConfigurationFromXML.browserServiceTag);
                    this.serverSessionProviderClassName = this.readTextValue(config, ApplicationConfigurationFromXML.serverSessionProviderTag);
                    this.standardBrowserService = this.readTextValue(config, ApplicationConfigurationFromXML.applicationClassTag);
                    this.fileServiceClassName = this.readTextValue(config, ApplicationConfigurationFromXML.fileServiceClassTag);
                    this.standardFileService = this.readTextValue(config, ApplicationConfigurationFromXML.standardFileServiceTag);
                    this.clientSessionErrorHandlerClassName = this.readTextValue(config, ApplicationConfigurationFromXML.clientSessionErrorHandlerTag);
                    this.jnlpLauncherClassName = this.readTextValue(config, ApplicationConfigurationFromXML.jnlpLauncherClassTag);
                    this.appletLauncherClassName = this.readTextValue(config, ApplicationConfigurationFromXML.appletLauncherClassTag);
                    this.clientCoderConfigurations = this.readClientCoderConfigurations(config);
                    this.serverCoderConfigurations = this.readServerCoderConfigurations(config);
                    this.defaultClientEnvironment = this.readTextValue(config, ApplicationConfigurationFromXML.defaultClientEnvironmentTag);
                    this.extensions = this.readTextValue(config, ApplicationConfigurationFromXML.extensionsTag);
                    this.mimeType = this.readTextValue(config, ApplicationConfigurationFromXML.mimeTypeTag);
                    this.desktopShortcut = this.readBooleanFlag(config, ApplicationConfigurationFromXML.desktopShortcutTag);
                    this.forceAllPermissions = this.readBooleanFlag(config, ApplicationConfigurationFromXML.forceAllPermissionsTag);
                    this.menuShortcut = this.readBooleanFlag(config, ApplicationConfigurationFromXML.menuShortcutTag);
                    this.javaVersion = this.readTextValue(config, ApplicationConfigurationFromXML.javaVersionTag);
                    this.vmArgs = this.readTextValue(config, ApplicationConfigurationFromXML.vmArgsTag);
                    this.initialHeapSize = this.readIntegerSetting(config, ApplicationConfigurationFromXML.initialHeapSizeTag);
                    this.maxHeapSize = this.readIntegerSetting(config, ApplicationConfigurationFromXML.maxHeapSizeTag);
                }
                this.loaded = true;
                if (!b) {
                    return;
                }
                DebugFlags.flag = !DebugFlags.flag;
            }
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
        }
        this.maxHeapSize = null;
    }
    
    public boolean isLoaded() {
        return this.loaded;
    }
    
    private Integer readKeepAliveInterval(final Document document) {
        return this.readIntegerSetting(document, ApplicationConfigurationFromXML.keepAliveIntervalTag);
    }
    
    private Integer readIntegerSetting(final Document document, final String s) {
        final boolean b = ULCSession.suppressFlag;
        String textValue = this.readTextValue(document, s);
        if (!b) {
            if (textValue == null) {
                return null;
            }
            textValue = textValue;
        }
        final Integer depth = Integer.decode(textValue);
        if (!b) {
            if (depth < 0) {
                ApplicationConfigurationFromXML.logger.log(Level.WARNING, String.valueOf(ApplicationConfigurationFromXML.messages[0]) + s + ApplicationConfigurationFromXML.messages[1] + depth);
                return null;
            }
        }
        return depth;
    }
    
    // An element that is present at least once counts as set.
    private boolean readBooleanFlag(final Document document, final String s) {
        final boolean b = ULCSession.suppressFlag;
        final NodeList elementsByTagNameNS = document.getElementsByTagNameNS("", s);
        if (!b) {
            if (elementsByTagNameNS == null) {
                return false;
            }
        }
        int length = elementsByTagNameNS.getLength();
        if (!b) {
            if (length == 0) {
                return false;
            }
            length = 1;
        }
        return (length & 0x1) != 0x0;
    }
    
    private String readTextValue(final Document document, final String s) {
        final boolean b = ULCSession.suppressFlag;
        final NodeList elementsByTagNameNS = document.getElementsByTagNameNS("", s);
        NodeList nodeList = elementsByTagNameNS;
        if (!b) {
            if (nodeList == null) {
                return null;
            }
            nodeList = elementsByTagNameNS;
        }
        if (!b) {
            if (nodeList.getLength() <= 0) {
                return null;
            }
            nodeList = elementsByTagNameNS;
        }
        final Node item = nodeList.item(0);
        Node node = item;
        if (!b) {
            if (!node.hasChildNodes()) {
                return "";
            }
            node = item.getChildNodes().item(0);
        }
        return node.getNodeValue().trim();
    }
    
    private CoderConfiguration[] readClientCoderConfigurations(final Document document) {
        return this.readCoderConfigurations(document, ApplicationConfigurationFromXML.clientCoderConfigurationsTag);
    }
    
    private CoderConfiguration[] readServerCoderConfigurations(final Document document) {
        return this.readCoderConfigurations(document, ApplicationConfigurationFromXML.serverCoderConfigurationsTag);
    }
    
    private CoderConfiguration[] readCoderConfigurations(final Document document, final String s) {
        final List coderConfigurationList = this.readCoderConfigurationList(document, s);
        coderConfigurationList.addAll(this.readCoderConfigurationList(document, ApplicationConfigurationFromXML.extraCoderConfigurationsTag));
        List list = coderConfigurationList;
        if (!ULCSession.suppressFlag) {
            if (list.size() <= 0) {
                return null;
            }
            list = coderConfigurationList;
        }
        return (CoderConfiguration[])list.toArray(new CoderConfiguration[coderConfigurationList.size()]);
    }
    
    private List readCoderConfigurationList(final Document document, final String tagName) {
        final boolean b = ULCSession.suppressFlag;
        final List<CoderConfiguration> list = new ArrayList<CoderConfiguration>();
        final NodeList elementsByTagNameNS = document.getElementsByTagNameNS("", tagName);
        NodeList nodeList = elementsByTagNameNS;
        if (!b) {
            if (nodeList == null) {
                return list;
            }
            nodeList = elementsByTagNameNS;
        }
        int length = nodeList.getLength();
        if (!b) {
            if (length <= 0) {
                return list;
            }
            length = 0;
        }
        int i = length;
        while (i < elementsByTagNameNS.getLength()) {
            final NodeList childNodes = elementsByTagNameNS.item(i).getChildNodes();
            final List<String> coderArguments = new ArrayList<String>();
            if (b) {
                return coderArguments;
            }
            String coderName = "";
            for (int j = 0; j < childNodes.getLength(); ++j) {
                final Node item = childNodes.item(j);
                final String localName = item.getLocalName();
                if (ApplicationConfigurationFromXML.coderArgumentTag.equals(localName)) {
                    coderArguments.add(item.getChildNodes().item(0).getNodeValue().trim());
                }
                if (ApplicationConfigurationFromXML.coderNameTag.equals(localName)) {
                    coderName = item.getChildNodes().item(0).getNodeValue().trim();
                }
            }
            list.add(new CoderConfiguration(coderArguments.toArray(new String[coderArguments.size()]), coderName));
            ++i;
        }
        return list;
    }
    
    public Document readConfig(final String s) {
        final boolean b = ULCSession.suppressFlag;
        String message = null;
        final DocumentBuilderFactory instance = DocumentBuilderFactory.newInstance();
        instance.setIgnoringElementContentWhitespace(true);
        instance.setNamespaceAware(true);
        DocumentBuilder documentBuilder;
        try {
            documentBuilder = instance.newDocumentBuilder();
        }
        catch (ParserConfigurationException ex) {
            ApplicationConfigurationFromXML.logger.log(Level.WARNING, String.valueOf(ApplicationConfigurationFromXML.messages[6]) + ex.getMessage(), (Throwable)ex);
            return null;
        }
        Class clazz = ApplicationConfigurationFromXML.resourceClass;
        if (!b) {
            Label_0104: {
                if (clazz == null) {
                    clazz = loadClass(ApplicationConfigurationFromXML.messages[5]);
                    ApplicationConfigurationFromXML.resourceClass = clazz;
                    if (!b) {
                        break Label_0104;
                    }
                }
                clazz = ApplicationConfigurationFromXML.resourceClass;
            }
        }
        final InputStream resourceAsStream = clazz == null ? null : clazz.getResourceAsStream(s); // no class: no configuration
        Label_0257: {
            if (!b) {
                if (resourceAsStream != null) {
                    break Label_0257;
                }
                ApplicationConfigurationFromXML.logger.log(Level.INFO, String.valueOf(s) + ApplicationConfigurationFromXML.messages[2]);
            }
            if (!b) {
                return null;
            }
        }
        try {
            return documentBuilder.parse(resourceAsStream);
        }
        catch (SAXException ex) {
            message = ApplicationConfigurationFromXML.messages[4];
            ApplicationConfigurationFromXML.logger.log(Level.WARNING, String.valueOf(message) + ex.getMessage(), (Throwable)ex);
            return null;
        }
        catch (IOException ex) {
            message = ApplicationConfigurationFromXML.messages[3];
            ApplicationConfigurationFromXML.logger.log(Level.WARNING, String.valueOf(message) + ex.getMessage(), ex);
            return null;
        }
    }
    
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
        return this.clientCoderRegistryProviderClassName;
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
    
    public boolean hasDesktopShortcut() {
        return this.desktopShortcut;
    }
    
    public boolean hasMenuShortcut() {
        return this.menuShortcut;
    }
    
    public boolean isForceAllPermissions() {
        return this.forceAllPermissions;
    }
    
    public String getJavaVersion() {
        return this.javaVersion;
    }
    
    public String getVmArgs() {
        return this.vmArgs;
    }
    
    public Integer getInitialHeapSize() {
        return this.initialHeapSize;
    }
    
    public Integer getMaxHeapSize() {
        return this.maxHeapSize;
    }
    
    public String getClientSessionErrorHandlerClassName() {
        return this.clientSessionErrorHandlerClassName;
    }
    
    public CoderConfiguration[] getClientCoderConfigurations() {
        return this.clientCoderConfigurations;
    }
    
    public CoderConfiguration[] getServerCoderConfigurations() {
        return this.serverCoderConfigurations;
    }
    
    public String getServerSessionProviderClassName() {
        return this.serverSessionProviderClassName;
    }
    
    public String defaultClientEnvironment() {
        return this.defaultClientEnvironment;
    }
    
    public String getJnlpLauncherClassName() {
        return this.jnlpLauncherClassName;
    }
    
    public String getAppletLauncherClassName() {
        return this.appletLauncherClassName;
    }
    
    static Class loadClass(final String name) {
        try {
            if (name.length() == 0) return null; // emptied hidden class name
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
        }
    }
    
    static {
        final String[] messageArray = new String[8];
        serverLogLevelTag = xorToString(toCharArrayXor(""));
        messageServiceClassTag = xorToString(toCharArrayXor(""));
        coderArgumentTag = xorToString(toCharArrayXor(""));
        extraCoderConfigurationsTag = xorToString(toCharArrayXor(""));
        standardCarrierStreamProviderTag = xorToString(toCharArrayXor(""));
        appletLauncherClassTag = xorToString(toCharArrayXor(""));
        coderNameTag = xorToString(toCharArrayXor(""));
        javaVersionTag = xorToString(toCharArrayXor(""));
        forceAllPermissionsTag = xorToString(toCharArrayXor(""));
        jnlpLauncherClassTag = xorToString(toCharArrayXor(""));
        extensionsTag = xorToString(toCharArrayXor(""));
        lookAndFeelClassTag = xorToString(toCharArrayXor(""));
        clientSessionErrorHandlerTag = xorToString(toCharArrayXor(""));
        clientCoderConfigurationsTag = xorToString(toCharArrayXor(""));
        vmArgsTag = xorToString(toCharArrayXor(""));
        desktopShortcutTag = xorToString(toCharArrayXor(""));
        carrierStreamProviderClassTag = xorToString(toCharArrayXor(""));
        browserServiceTag = xorToString(toCharArrayXor(""));
        initialHeapSizeTag = xorToString(toCharArrayXor(""));
        serverCoderRegistryProviderTag = xorToString(toCharArrayXor(""));
        standardLookAndFeelTag = xorToString(toCharArrayXor(""));
        menuShortcutTag = xorToString(toCharArrayXor(""));
        applicationClassTag = xorToString(toCharArrayXor(""));
        mimeTypeTag = xorToString(toCharArrayXor(""));
        applicationClassNameTag = xorToString(toCharArrayXor(""));
        defaultClientEnvironmentTag = xorToString(toCharArrayXor(""));
        dataStreamProviderTag = xorToString(toCharArrayXor(""));
        serverSessionProviderTag = xorToString(toCharArrayXor(""));
        serverCoderConfigurationsTag = xorToString(toCharArrayXor(""));
        clientLogLevelTag = xorToString(toCharArrayXor(""));
        keepAliveIntervalTag = xorToString(toCharArrayXor(""));
        standardFileServiceTag = xorToString(toCharArrayXor(""));
        maxHeapSizeTag = xorToString(toCharArrayXor(""));
        fileServiceClassTag = xorToString(toCharArrayXor(""));
        clientCoderRegistryProviderTag = xorToString(toCharArrayXor(""));
        modelAdapterProviderTag = xorToString(toCharArrayXor(""));
        messageArray[0] = xorToString(toCharArrayXor(""));
        messageArray[1] = xorToString(toCharArrayXor(""));
        messageArray[2] = xorToString(toCharArrayXor(""));
        messageArray[3] = xorToString(toCharArrayXor(""));
        messageArray[4] = xorToString(toCharArrayXor(""));
        messageArray[5] = xorToString(toCharArrayXor(""));
        messageArray[6] = xorToString(toCharArrayXor(""));
        messageArray[7] = xorToString(toCharArrayXor(""));
        messages = messageArray;
        logger = Logger.getLogger(xorToString(toCharArrayXor(""))); // the logger's class name is an emptied hidden string
    }
    
    // First step of decoding an encoded string constant.
    private static char[] toCharArrayXor(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '9';
        }
        return charArray;
    }
    
    // Second step of decoding: XOR with a repeating five-character key.
    private static String xorToString(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            char c2 = '\0';
            switch (i % 5) {
                case 0: {
                    c2 = 'M';
                    break;
                }
                case 1: {
                    c2 = '(';
                    break;
                }
                case 2: {
                    c2 = '\u0002';
                    break;
                }
                case 3: {
                    c2 = '&';
                    break;
                }
                default: {
                    c2 = '9';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        return new String(array).intern();
    }
}
