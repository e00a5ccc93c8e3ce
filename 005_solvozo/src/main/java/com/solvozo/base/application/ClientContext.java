package com.solvozo.base.application;

import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.table.ITableModel;
import com.solvozo.base.application.tabletree.ITableTreeModel;
import com.solvozo.base.application.tree.ITreeModel;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.IFileChooseHandler;
import com.solvozo.base.application.util.IFileLoadHandler;
import com.solvozo.base.application.util.IFileStoreHandler;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.application.util.SystemColor;
import com.solvozo.base.server.IModelAdapterProvider;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.FileChooserConfig;

import java.util.Locale;
import java.util.PropertyPermission;
import java.util.Set;
import java.util.TimeZone;

/**
 * <code>ClientContext</code> gives static access to the client side of the current session: client information,
 * file transfer and event delivery modes.
*/

public class ClientContext
{
    /**
     * Indicates that the client is in applet mode.
     */
    public static final int APPLET = 1;

    /**
     * Indicates that the client is in JNLP mode (Java Web Start).
     */
    public static final int JNLP = 2;

    /**
     * Indicates that the client is in standalone mode.
     */
    public static final int STANDALONE = 3;

    /**
     * Indicates that the client is in development mode.
     */
    public static final int DEVELOPMENT = 4;

    /**
     * Indicates that the client is in local mode.
     */
    public static final int LOCAL = 5;

    static Class treeModelClass;

    static Class tableTreeModelClass;

    static Class comboBoxModelClass;

    static Class listModelClass;

    static Class tableModelClass;

    /**
     * Prevents instantiation.
     */
    private ClientContext() {
    }

    /**
     * Beeps.
     */
    public static void beep() {
        ULCSession.currentSession().beep();
    }

    /**
     * Shows the document at the given URL.
     * 
     * @param url
     *            the URL of a document.
     */
    public static void showDocument(final String url) {
        ULCSession.currentSession().showDocument(url);
    }

    /**
     * Asks the browser to display the document referred to by the specified URL in the browser window or tab identified
     * by the target name.
     *
     * @param url
     *            the URL of the document to show.
     * @param target
     *            the name of the window/tab in which the document is to be opened.
     */
    public static void showDocument(final String url, final String target) {
        ULCSession.currentSession().showDocument(url, target);
    }

    /**
     * Sends a message to the client.
     * 
     * @param message
     *            the text of the message.
     */
    public static void sendMessage(final String message) {
        ULCSession.currentSession().sendMessage(message);
    }

    /**
     * Asks the client for a file.
     *
     * @param fileChooseHandler
     *            the handler for the chosen files.
     * @param config
     *            specific file chooser configuration, may be null.
     * @param parent
     *            the parent component, may be null.
     */
    public static void chooseFile(final IFileChooseHandler fileChooseHandler, final FileChooserConfig config,
                                  final ULCComponent parent) {
        ULCSession.currentSession().chooseFile(fileChooseHandler, config, parent);
    }

    /**
     * Sends a file to the client.
     * 
     * @param fileStoreHandler
     *            an object with necessary data
     * @param config
     *            specific file chooser configuration, may be null.
     * @param parent
     *            the parent component, may be null.
     */
    public static void storeFile(final IFileStoreHandler fileStoreHandler, final FileChooserConfig config,
                                 final ULCComponent parent) throws java.lang.Exception {
        ULCSession.currentSession().storeFile(fileStoreHandler, config, parent, Long.MAX_VALUE);
    }

    /**
     * Sends a file to the client.
     * 
     * @param fileStoreHandler
     *            an object with necessary data
     * @param config
     *            specific file chooser configuration, may be null.
     * @param parent
     *            the parent component, may be null.
     * @param timeOutMillis
     *            specify an explicit timeout for this operation.
     */
    public static void storeFile(final IFileStoreHandler fileStoreHandler, final FileChooserConfig config,
                                 final ULCComponent parent, final long timeOutMillis) throws java.lang.Exception {
        ULCSession.currentSession().storeFile(fileStoreHandler, config, parent, timeOutMillis);
    }

    /**
     * Sends a file to the client.
     * 
     * @param fileStoreHandler
     *            an object with necessary data
     * @param fileName
     *            the file name.
     */
    public static void storeFile(final IFileStoreHandler fileStoreHandler, final String fileName) throws Exception {
        ULCSession.currentSession().storeFile(fileStoreHandler, fileName, Long.MAX_VALUE);
    }

    /**
     * Sends a file to the client.
     * 
     * @param fileStoreHandler
     *            an object with necessary data
     * @param maxSizeBytes
     *            maximal allowed size of file, in bytes
     * @param fileName
     *            the file name.
     */
    public static void storeFile(IFileStoreHandler fileStoreHandler, String fileName, long maxSizeBytes) throws Exception {
        ULCSession.currentSession().storeFile(fileStoreHandler, fileName, maxSizeBytes);
    }

    /**
     * Asks the client for a file.
     * 
     * @param loadHandler
     *            the handler for the loaded files.
     * @param config
     *            specific file chooser configuration, may be null.
     * @param parent
     *            the parent component, may be null.
     */
    public static void loadFile(final IFileLoadHandler loadHandler, final FileChooserConfig config,
                                final ULCComponent parent) {
        loadFile(loadHandler, config, parent, Long.MAX_VALUE);
    }

    /**
     * Asks the client for a file.
     * 
     * @param loadHandler
     *            the handler for the loaded files.
     * @param config
     *            specific file chooser configuration, may be null.
     * @param parent
     *            the parent component, may be null.
     * @param maxSizeBytes
     *            maximal allowed size of file, in bytes
     **/
    public static void loadFile(IFileLoadHandler loadHandler, FileChooserConfig config, ULCComponent parent,
                                long maxSizeBytes) {
        ULCSession.currentSession().loadFile(loadHandler, config, parent, maxSizeBytes);
    }

    /**
     * Asks the client for a file.
     * 
     * @param loadHandler
     *            the handler for the loaded files.
     * @param fileName
     *            the file name.
     */
    public static void loadFile(final IFileLoadHandler loadHandler, final String fileName) {
        loadFile(loadHandler, fileName, Long.MAX_VALUE);
    }

    /**
     * Asks the client for a file.
     * 
     * @param loadHandler
     *            the handler for the loaded files.
     * @param fileName
     *            the file name.
     * @param maxSizeBytes
     *            maximal allowed size of file, in bytes
     */
    public static void loadFile(IFileLoadHandler loadHandler, String fileName, long maxSizeBytes) {
        ULCSession.currentSession().loadFile(loadHandler, fileName, maxSizeBytes);
    }

    /**
     * Returns the parameter names of the user.
     * 
     * @return Returns the parameter names of the user.
     */
    public static String[] getUserParameterNames() {
        String[] names = new String[0];
        names = ULCSession.currentSession().getUserParameters().keySet().toArray(names);
        return names;
    }

    /**
     * Returns a specific user parameter - by name.
     * 
     * @param name
     *            the parameter name.
     * 
     * @return the parameter value, or null if there is none
     * 
     */
    public static String getUserParameter(final String name) {
        String userParam = ULCSession.currentSession().getUserParameters().getProperty(name);
        if (userParam == null && name.startsWith("")) {
            // retry without the first character
            String strippedName = name.substring(1);
            userParam = ULCSession.currentSession().getUserParameters().getProperty(strippedName);
        }
        return userParam;
    }

    /**
     * Returns the names of the font families available on the client.
     * 
     * @return the names of the font families available on the client
     */
    public static String[] getAvailableFontFamilyNames() {
        return ULCSession.currentSession().getClientInfo().getAvailableFontFamilyNames();
    }

    /**
     * Returns the locale of the client.
     * 
     * @return the locale associated with the current session.
     */
    public static Locale getLocale() {
        return ULCSession.currentSession().getClientInfo().getLocale();
    }

    /**
     * Sets the locale of this session.
     * 
     * @param locale
     *            the locale for which resources are shown.
     */
    public static void setLocale(final Locale locale) {
        ULCSession.currentSession().getClientInfo().checkPermission(new PropertyPermission(decodedStrings[4], decodedStrings[3]));
        ULCSession.currentSession().getClientInfo().setLocale(locale);
        ULCSession.currentSession().setClientLocale(locale);
    }

    /**
     * Returns the time zone of the client.
     * 
     * @return the time zone of the client
     */
    public static TimeZone getTimeZone() {
        return ULCSession.currentSession().getClientInfo().getTimeZone();
    }

    /**
     * Returns the height of the screen in pixels.
     * 
     * @return the height of the screen in pixels
     */
    public static int getScreenHeight() {
        return ULCSession.currentSession().getClientInfo().getScreenHeight();
    }

    /**
     * Returns the client monitor's resolution.
     * 
     * @return the screen resolution
     */
    public static int getScreenResolution() {
        return ULCSession.currentSession().getClientInfo().getScreenResolution();
    }

    /**
     * Returns the menu shortcut key mask of the client.
     * 
     * @return the menu shortcut key mask of the client
     */
    public static int getMenuShortcutKeyMask() {
        return ULCSession.currentSession().getClientInfo().getMenuShortcutKeyMask();
    }

    /**
     * Returns the width of the screen in pixels.
     * 
     * @return the width of the screen in pixels
     */
    public static int getScreenWidth() {
        return ULCSession.currentSession().getClientInfo().getScreenWidth();
    }

    /**
     * Returns the client system property names.
     * 
     * @return the client system property names
     */
    public static String[] getSystemPropertyNames() {
        String[] names = new String[0];
        names = ULCSession.currentSession().getClientInfo().getSystemProperties().keySet().toArray(names);
        return names;
    }

    /**
     * Returns the value of a specific property.
     * 
     * @param key
     *            the key that is used to identify a specific system property.
     * @return the value of a specific property.
     */
    public static String getSystemProperty(final String key) {
        return ULCSession.currentSession().getClientInfo().getSystemProperties().getProperty(key);
    }

    /**
     * Returns the client IP address.
     * 
     * @return the client IP address
     */
    public static String getAddress() {
        return ULCSession.currentSession().getClientInfo().getAddress();
    }

    /**
     * Returns the client host.
     * 
     * @return the client host
     */
    public static String getHost() {
        return ULCSession.currentSession().getClientInfo().getHost();
    }

    /**
     * Returns the name of the Look and Feel.
     * 
     * @return the name of the Look and Feel
     */
    public static String getLookAndFeelName() {
        return ULCSession.currentSession().getClientInfo().getLookAndFeelName();
    }

    /**
     * Returns true if the Look and Feel supports window decorations.
     * 
     * @return true if the Look and Feel supports window decorations
     */
    public static boolean getLookAndFeelSupportsWindowDecorations() {
        return ULCSession.currentSession().getClientInfo().getLookAndFeelSupportsWindowDecorations();
    }

    /**
     * Sets the event delivery mode for a specific event type.
     *
     * @param proxy
     *            the component for which the event delivery mode is set.
     * @param eventId
     *            the type of the event for which the event delivery mode is set.
     * @param mode
     *            the event delivery mode.
     */
    public static void setEventDeliveryMode(ULCProxy proxy, int eventId, int mode) {
        proxy.setEventDeliveryMode(eventId, mode);
    }

    /**
     * Sets the event delivery mode for a specific event type.
     *
     * @param proxy
     *            the component for which the event delivery mode is set.
     * @param eventType
     *            the type of the event for which the event delivery mode is set.
     * @param mode
     *            the event delivery mode.
     */
    public static void setEventDeliveryMode(ULCProxy proxy, String eventType, int mode) {
        proxy.setEventDeliveryMode(eventType, mode);
    }

    /**
     * Sets the event delivery mode for keyboard actions for a specific component.
     *
     * @param proxy
     *            the component for which the event delivery mode is set.
     * @param mode
     *            the event delivery mode.
     */
    public static void setKeyboardActionDeliveryMode(ULCComponent proxy, int mode) {
        setEventDeliveryMode(proxy, decodedStrings[0], mode);
    }

    /**
     * Sets the event delivery mode for events fired by models.
     *
     * @param proxy
     *            the model for which the event delivery mode is set.
     * @param mode
     *            the event delivery mode.
     */
    public static void setModelUpdateMode(ITreeModel proxy, int mode) {
        IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy modelAdapter = (ULCProxy)modelAdapterProvider.getModelAdapter(
                                         treeModelClass != null ? treeModelClass : (treeModelClass = loadClass(decodedStrings[5])), proxy);
        modelAdapter.setEventDeliveryMode(decodedStrings[2], mode);
    }

    /**
     * Sets the event delivery mode for events fired by models.
     *
     * @param proxy the model for which the event delivery mode is set.
     * @param mode the event delivery mode.
     */
    public static void setModelUpdateMode(ITableTreeModel proxy, int mode) {
        IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy modelAdapter = (ULCProxy)modelAdapterProvider.getModelAdapter(
                tableTreeModelClass != null  ? tableTreeModelClass : (tableTreeModelClass = loadClass(decodedStrings[6])), proxy);
        modelAdapter.setEventDeliveryMode(decodedStrings[2], mode);
    }

    /**
     * Sets the event delivery mode for events fired by models.
     *
     * @param proxy
     *            the model for which the event delivery mode is set.
     * @param mode
     *            the event delivery mode.
     */
    public static void setModelUpdateMode(ITableModel proxy, int mode) {
        for (ULCProxy proxyToChange: (Set<ULCProxy>) ULCSession.currentSession().getModelAdapters(proxy)) {
            proxyToChange.setEventDeliveryMode(decodedStrings[2], mode);
        }
    }

    /**
     * Sets the event delivery mode for events fired by models.
     *
     * @param proxy
     *            the model for which the event delivery mode is set.
     * @param mode
     *            the event delivery mode.
     */
    public static void setModelUpdateMode(IComboBoxModel proxy, int mode) {
        IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy modelAdapter = (ULCProxy)modelAdapterProvider.getModelAdapter(
                                         comboBoxModelClass != null ? comboBoxModelClass : (comboBoxModelClass = loadClass(decodedStrings[7])), proxy);

        modelAdapter.setEventDeliveryMode(decodedStrings[2], mode);
    }

    /**
     * Sets the event delivery mode for events fired by models.
     *
     * @param proxy
     *            the model for which the event delivery mode is set.
     * @param mode
     *            the event delivery mode.
     */
    public static void setModelUpdateMode(IListModel proxy, int mode) {
        IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy modelAdapter = (ULCProxy)modelAdapterProvider.getModelAdapter(
                                         listModelClass != null ? listModelClass : (listModelClass = loadClass(decodedStrings[8])), proxy);

        modelAdapter.setEventDeliveryMode(decodedStrings[2], mode);
    }

    /**
     * Sets the file transfer mode.
     * 
     * @param mode
     *            the default file transfer mode
     */
    public static void setFileTransferMode(final int mode) {
        ULCSession.currentSession().setFileTransferMode(mode);
    }

    /**
     * Returns the event delivery mode for a specific event type.
     * 
     * @param proxy
     *            the component for which the event delivery mode is retrieved.
     * @param eventId
     *            the type of the event for which the event delivery mode is retrieved.
     * @return the event delivery mode.
     */
    public static int getEventDeliveryMode(ULCProxy proxy, int eventId) {
        return proxy.getEventDeliveryMode(eventId);
    }

    /**
     * Returns the event delivery mode for a specific event type.
     * 
     * @param proxy
     *            the component for which the event delivery mode is retrieved.
     * @param eventType
     *            the type of the event for which the event delivery mode is retrieved.
     * @return the event delivery mode.
     */
    public static int getEventDeliveryMode(ULCProxy proxy, String eventType) {
        return proxy.getEventDeliveryMode(eventType);
    }

    /**
     * Returns the event delivery mode for keyboard actions for a specific component.
     * 
     * @param proxy
     *            the component for which the event delivery mode is retrieved.
     * @return the event delivery mode.
     */
    public static int getKeyboardActionDeliveryMode(ULCComponent proxy) {
        return getEventDeliveryMode(proxy, decodedStrings[0]);
    }

    /**
     * Returns the event delivery mode for events fired by models.
     * 
     * @param proxy
     *            the model for which the event delivery mode is retrieved.
     * @return the event delivery mode.
     */
    public static int getModelUpdateMode(ITreeModel proxy) {
        IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy modelAdapter = (ULCProxy)modelAdapterProvider.getModelAdapter(
                                         treeModelClass != null ? treeModelClass : (treeModelClass = loadClass(decodedStrings[5])), proxy);
        return modelAdapter.getEventDeliveryMode(decodedStrings[2]);
    }

    /**
     * Returns the event delivery mode for events fired by models.
     *
     * @param proxy
     *            the model for which the event delivery mode is retrieved.
     * @return the event delivery mode.
     */
    public static int getModelUpdateMode(ITableTreeModel proxy) {
        IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy modelAdapter = (ULCProxy)modelAdapterProvider.getModelAdapter(
                tableTreeModelClass != null  ? tableTreeModelClass : (tableTreeModelClass = loadClass(decodedStrings[6])), proxy);
        return modelAdapter.getEventDeliveryMode(decodedStrings[2]);
    }

    /**
     * Returns the event delivery mode for events fired by models.
     * 
     * @param proxy
     *            the model for which the event delivery mode is retrieved.
     * @return the event delivery mode.
     */
    public static int getModelUpdateMode(IComboBoxModel proxy) {
        IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy modelAdapter = (ULCProxy)modelAdapterProvider.getModelAdapter(
                                         comboBoxModelClass != null ? comboBoxModelClass : (comboBoxModelClass = loadClass(decodedStrings[7])), proxy);
        return modelAdapter.getEventDeliveryMode(decodedStrings[2]);
    }

    /**
     * Returns the event delivery mode for events fired by models.
     * 
     * @param proxy
     *            the model for which the event delivery mode is retrieved.
     * @return the event delivery mode.
     */
    public static int getModelUpdateMode(IListModel proxy) {
        IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy modelAdapter = (ULCProxy)modelAdapterProvider.getModelAdapter(
                                         listModelClass != null ? listModelClass : (listModelClass = loadClass(decodedStrings[8])), proxy);
        return modelAdapter.getEventDeliveryMode(decodedStrings[2]);
    }

    /**
     * Returns the event delivery mode for events fired by models.
     * 
     * @param proxy
     *            the model for which the event delivery mode is retrieved.
     * @return the event delivery mode.
     */
    public static int getModelUpdateMode(ITableModel proxy) {
        IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy modelAdapter = (ULCProxy)modelAdapterProvider.getModelAdapter(
                                         tableModelClass != null ? tableModelClass : (tableModelClass = loadClass(decodedStrings[1])), proxy);
        return modelAdapter.getEventDeliveryMode(decodedStrings[2]);
    }

    /**
     * Returns the default file transfer mode
     * 
     * @return the default file transfer mode
     */
    public static int getFileTransferMode() {
        return ULCSession.currentSession().getFileTransferMode();
    }

    /**
     * Returns the client-side font for the specified property name.
     * 
     * @param propertyName
     *            the property name
     * @return the client-side font for the specified property name
     */
    public static Font getFont(final String propertyName) {
        return ULCSession.currentSession().getClientInfo().getFont(propertyName);
    }

    /**
     * Returns the client-side color of the specified property name.
     * 
     * @param propertyName
     *            the property name
     * @return the client-side color of the specified property name
     */
    public static Color getColor(final String propertyName) {
        return ULCSession.currentSession().getClientInfo().getColor(propertyName);
    }

    /**
     * Returns the client-side insets of the specified property name.
     * 
     * @param propertyName
     *            the property name
     * @return the client-side insets of the specified property name
     */
    public static Insets getInsets(final String propertyName) {
        return ULCSession.currentSession().getClientInfo().getInsets(propertyName);
    }

    /**
     * Returns the client-side integer of the specified property name.
     * 
     * @param propertyName
     *            the property name
     * @return the client-side integer of the specified property name
     */
    public static int getInt(final String propertyName) {
        return ULCSession.currentSession().getClientInfo().getInt(propertyName);
    }

    /**
     * Returns the client-side character of the specified property name.
     * 
     * @param propertyName
     *            the property name
     * @return the client-side character of the specified property name
     */
    public static char getChar(final String propertyName) {
        return ULCSession.currentSession().getClientInfo().getChar(propertyName);
    }

    /**
     * Returns the client-side boolean of the specified property name.
     * 
     * @param propertyName
     *            the property name
     * @return the client-side boolean of the specified property name
     */
    public static boolean getBoolean(final String propertyName) {
        return ULCSession.currentSession().getClientInfo().getBoolean(propertyName);
    }

    /**
     * Returns the client-side string of the specified property name.
     * 
     * @param propertyName
     *            the property name
     * @return the client-side string of the specified property name
     */
    public static String getString(final String propertyName) {
        return ULCSession.currentSession().getClientInfo().getString(propertyName);
    }

    /**
     * Returns the system color of the specified property name.
     * 
     * @param propertyName
     *            the property name
     * @return the system color of the specified property name
     */
    public static SystemColor getSystemColor(final String propertyName) {
        return SystemColor.getInstance(propertyName);
    }

    /**
     * Returns the client-side border of the specified property name.
     * 
     * @param propertyName
     *            the property name
     * @return the client-side border of the specified property name
     */
    public static ULCAbstractBorder getBorder(final String propertyName) {
        return ULCSession.currentSession().getClientInfo().getBorder(propertyName);
    }

    /**
     * Returns the client-side opaqueness of the specified property name.
     * 
     * @param propertyName
     *            the property name
     * @return the client-side opaqueness of the specified property name
     */
    public static boolean getOpaque(final String propertyName) {
        return ULCSession.currentSession().getClientInfo().getOpaque(propertyName);
    }

    /**
     * Returns the type of the client environment.
     * 
     * @return the type of the client environment, one of {@link #UNDEFINED}, {@link #APPLET}, {@link #JNLP},
     *         {@link #STANDALONE}, {@link #DEVELOPMENT} and {@link #LOCAL}
     */
    public static int getClientEnvironmentType() {
        return ULCSession.currentSession().getClientInfo().getClientEnvironmentType();
    }

    /**
     * Event delivery modes.
     */
    public static final int SYNCHRONOUS_MODE = 0;

    public static final int ASYNCHRONOUS_MODE = 1;

    public static final int DEFERRED_MODE = 2;

    /**
     * Indicates that the client environment type is undefined.
     */
    public static final int UNDEFINED = 0;

    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }

    private static String[] decodedStrings = new String[9];

    static {
        decodedStrings[0] = decode("");
        decodedStrings[1] = decode("");
        decodedStrings[2] = decode("");
        decodedStrings[3] = decode("");
        decodedStrings[4] = decode("");
        decodedStrings[5] = decode("");
        decodedStrings[6] = decode("");
        decodedStrings[7] = decode("");
        decodedStrings[8] = decode("");
    }

    // XORs each character with a five-value key, cycled over the positions
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
