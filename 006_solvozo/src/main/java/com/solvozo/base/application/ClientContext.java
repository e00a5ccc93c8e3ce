/*
 * Gives application code static access to the current client session. Each call looks up
 * ULCSession.currentSession() when it runs and forwards to the session or to its client info, so
 * every result reflects the session that is current at call time. Event delivery modes are set and
 * read in three ways: directly on a proxy by event type or name, for keystrokes on a component
 * under a fixed event name, and for data models by fetching the matching adapter with getInstance
 * and using the deliveryModeKey name. The only state held here is the two event-name keys, and
 * nothing is cached, so each getter asks again.
 */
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
import com.solvozo.base.server.ULCComboBoxModelAdapter;
import com.solvozo.base.server.ULCListModelAdapter;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.server.ULCTableModelAdapter;
import com.solvozo.base.server.ULCTableTreeModelAdapter;
import com.solvozo.base.server.ULCTreeModelAdapter;
import com.solvozo.base.shared.FileChooserConfig;

import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

public class ClientContext {

    /**
     * Private and empty: every method is static and no instance is created.
     */
    private ClientContext() {

    }
    
    public static void beep() {
        ULCSession.currentSession().beep();
    }
    
    public static void showDocument(final String path) {
        ULCSession.currentSession().showDocument(path);
    }

    public static void showDocument(final String path, final String target) {
        ULCSession.currentSession().showDocument(path, target);
    }

    public static void sendMessage(final String message) {
        ULCSession.currentSession().sendMessage(message);
    }

    public static void chooseFile(final IFileChooseHandler handler, FileChooserConfig config, ULCComponent component) {
        ULCSession.currentSession().chooseFile(handler, config, component);
    }

    /**
     * Declares Exception, so callers must handle whatever the session's storeFile throws; the
     * chooseFile and loadFile forwards declare no checked exception.
     */
    public static void storeFile(final IFileStoreHandler handler, FileChooserConfig config, ULCComponent component) throws Exception {
        ULCSession.currentSession().storeFile(handler, config, component);
    }

    public static void storeFile(final IFileStoreHandler handler, String filePath) throws Exception {
        ULCSession.currentSession().storeFile(handler, filePath);
    }

    public static void loadFile(final IFileLoadHandler handler, FileChooserConfig config, ULCComponent component) {
        // Passes Long.MAX_VALUE, the largest long, as maxSize, so this overload adds no smaller
        // size bound of its own.
        loadFile(handler, config, component, Long.MAX_VALUE);
    }

    public static void loadFile(final IFileLoadHandler handler, FileChooserConfig config, ULCComponent component, long maxSize) {
        ULCSession.currentSession().loadFile(handler, config, component, maxSize);
    }

    public static void loadFile(final IFileLoadHandler handler, String filePath) {
        // Uses the same Long.MAX_VALUE default as the chooser-based overload, but the file is
        // named by filePath instead of being chosen through a config and component.
        loadFile(handler, filePath, Long.MAX_VALUE);
    }

    public static void loadFile(final IFileLoadHandler handler, String filePath, long maxSize) {
        ULCSession.currentSession().loadFile(handler, filePath, maxSize);
    }

    public static String[] getUserParameterNames() {
        // Parameter names come from the session's user parameters, held in a Properties table.
        Properties props = ULCSession.currentSession().getUserParameters();
        // Copying into a String array requires every key to be a String, otherwise toArray throws
        // ArrayStoreException. An empty table gives an empty array, and the order follows the
        // table's iteration, not insertion.
        String[] names = (String[]) props.keySet().toArray(new String[0]);

        return names;
    }

    public static String getUserParameter(String key) {
        Properties props = ULCSession.currentSession().getUserParameters();
        // getProperty returns null for an absent key, which is what triggers the second look-up
        // below.
        String value = props.getProperty(key);
        if (value == null) {
            // retry without the leading prefix character
            if (key.startsWith("")) {
                // Drops the first character of key and looks again; if that also misses, value
                // stays null and null is returned.
                value = props.getProperty(key.substring(1));
            }
        }

        return value;
    }

    public static String[] getAvailableFontFamilyNames() {
        // This and the following client getters read from the session's client info afresh on
        // every call.
        return ULCSession.currentSession().getClientInfo().getAvailableFontFamilyNames();
    }

    public static Locale getLocale() {
        return ULCSession.currentSession().getClientInfo().getLocale();
    }

    public static TimeZone getTimeZone() {
        return ULCSession.currentSession().getClientInfo().getTimeZone();
    }

    public static int getScreenHeight() {
        return ULCSession.currentSession().getClientInfo().getScreenHeight();
    }

    public static int getScreenResolution() {
        return ULCSession.currentSession().getClientInfo().getScreenResolution();
    }

    public static int getScreenWidth() {
        return ULCSession.currentSession().getClientInfo().getScreenWidth();
    }

    public static String[] getSystemPropertyNames() {
        // Uses the same String-key rule for toArray as getUserParameterNames, but reads the client
        // info's system properties instead of the user parameters.
        Properties props = ULCSession.currentSession().getClientInfo().getSystemProperties();
        String[] names = (String[]) props.keySet().toArray(new String[0]);

        return names;
    }

    public static String getSystemProperty(String key) {
        Properties props = ULCSession.currentSession().getClientInfo().getSystemProperties();
        // Looked up with no fallback, unlike getUserParameter, so a missing key returns null
        // directly.
        String value = props.getProperty(key);
        return value;
    }

    public static String getAddress() {
        return ULCSession.currentSession().getClientInfo().getAddress();
    }

    public static String getHost() {
        return ULCSession.currentSession().getClientInfo().getHost();
    }

    public static String getLookAndFeelName() {
        return ULCSession.currentSession().getClientInfo().getLookAndFeelName();
    }

    /**
     * Set delivery mode for a specific event type of a component. Same as
     * proxy.setEventDeliveryMode(eventType, mode).
     */
    public static void setEventDeliveryMode(ULCProxy proxy, int eventType, int mode) {
        proxy.setEventDeliveryMode(eventType, mode);
    }

    /**
     * Set delivery mode for a specific event type of a component. Same as
     * proxy.setEventDeliveryMode(eventName, mode).
     */
    public static void setEventDeliveryMode(ULCProxy proxy, String eventName, int mode) {
        proxy.setEventDeliveryMode(eventName, mode);
    }

    /**
     * Mode values shared by the proxy, keystroke and model delivery-mode setters; all of them take
     * these same three ints.
     */
    public static final int SYNCHRONOUS_MODE = 0;

    public static final int ASYNCHRONOUS_MODE = 1;

    public static final int DEFERRED_MODE = 2;

    /**
     * Event name that setModelUpdateMode and getModelUpdateMode pass to every model adapter, so
     * each setter and its matching getter use the same name.
     */
    private static String deliveryModeKey = "".intern();

    /**
     * Event name for keystroke delivery; the keyboard-action setter and getter both hand it to the
     * proxy methods.
     */
    private static String keyboardActionModeKey = "".intern();

    /**
     * Sets the delivery mode for keystrokes of a component. Same as
     * setEventDeliveryMode(component, <event name>, mode). Can be one of
     * ClientContext.SYNCHRONOUS_MODE, ClientContext.ASYNCHRONOUS_MODE,
     * ClientContext.DEFERRED_MODE.
     * 
     */
    public static void setKeyboardActionDeliveryMode(ULCComponent component, int mode) {
        // A ULCComponent is passed as the proxy here, so the keystroke mode takes the same
        // per-name path as any other event.
        setEventDeliveryMode(component, keyboardActionModeKey, mode);
    }

    /**
     * Sets the delivery mode for the model of a ULCTree. Can be one of
     * ClientContext.SYNCHRONOUS_MODE, ClientContext.ASYNCHRONOUS_MODE,
     * ClientContext.DEFERRED_MODE.
     * 
     */
    public static void setModelUpdateMode(ITreeModel treeModel, int mode) {
        // The adapter is fetched with getInstance from the model, and the mode is set on the
        // adapter rather than on a tree component; the int is passed on without checking that it
        // is one of the three constants.
        ULCTreeModelAdapter modelAdapter = ULCTreeModelAdapter.getInstance(treeModel);
        modelAdapter.setEventDeliveryMode(deliveryModeKey, mode);
    }

    /**
     * Sets the delivery mode for the model of a ULCTableTree. Can be one of
     * ClientContext.SYNCHRONOUS_MODE, ClientContext.ASYNCHRONOUS_MODE,
     * ClientContext.DEFERRED_MODE.
     * 
     */
    public static void setModelUpdateMode(ITableTreeModel tableTreeModel, int mode) {
        ULCTableTreeModelAdapter tableTreeModelAdapter = ULCTableTreeModelAdapter.getInstance(tableTreeModel);
        tableTreeModelAdapter.setEventDeliveryMode(deliveryModeKey, mode);
    }

    /**
     * Sets the delivery mode for the model of a ULCTable. Can be one of
     * ClientContext.SYNCHRONOUS_MODE, ClientContext.ASYNCHRONOUS_MODE,
     * ClientContext.DEFERRED_MODE.
     * 
     */
    public static void setModelUpdateMode(ITableModel tableModel, int mode) {
        ULCTableModelAdapter tableModelAdapter = ULCTableModelAdapter.getInstance(tableModel);
        tableModelAdapter.setEventDeliveryMode(deliveryModeKey, mode);
    }

    /**
     * Sets the delivery mode for the model of a ULCComboBox. Can be one of
     * ClientContext.SYNCHRONOUS_MODE, ClientContext.ASYNCHRONOUS_MODE,
     * ClientContext.DEFERRED_MODE.
     * 
     */
    public static void setModelUpdateMode(IComboBoxModel comboboxModel, int mode) {
        // Follows the same adapter pattern as the tree setter; the mode again goes through
        // unchecked.
        ULCComboBoxModelAdapter comboBoxModelAdapter = ULCComboBoxModelAdapter.getInstance(comboboxModel);
        comboBoxModelAdapter.setEventDeliveryMode(deliveryModeKey, mode);
    }

    /**
     * Sets the delivery mode for the model of a ULCList. Can be one of
     * ClientContext.SYNCHRONOUS_MODE, ClientContext.ASYNCHRONOUS_MODE,
     * ClientContext.DEFERRED_MODE.
     * 
     */
    public static void setModelUpdateMode(IListModel listModel, int mode) {
        ULCListModelAdapter listModelAdapter = ULCListModelAdapter.getInstance(listModel);
        listModelAdapter.setEventDeliveryMode(deliveryModeKey, mode);
    }

    public static void setFileTransferMode(int mode) {
        // The file transfer mode is stored on the session itself, not on a component or model.
        ULCSession.currentSession().setFileTransferMode(mode);
    }

    /**
     * Gets current event delivery mode. Same as
     * proxy.getEventDeliveryMode(eventType).
     */
    public static int getEventDeliveryMode(ULCProxy proxy, int eventType) {
        return proxy.getEventDeliveryMode(eventType);
    }

    /**
     * Gets current event delivery mode of a component for specific event type.
     * Same as proxy.getEventDeliveryMode(eventName).
     */
    public static int getEventDeliveryMode(ULCProxy proxy, String eventName) {
        return proxy.getEventDeliveryMode(eventName);
    }

    /**
     * Gets current keystroke delivery mode of a ULCComponent. Same as
     * getEventDeliveryMode(component, <event name>).
     * 
     */
    public static int getKeyboardActionDeliveryMode(ULCComponent component) {
        // Reads back through the same keyboardActionModeKey name that the setter writes.
        return getEventDeliveryMode(component, keyboardActionModeKey);
    }

    /**
     * Gets current model delivery mode of a tree model.
     * 
     */
    public static int getModelUpdateMode(ITreeModel model) {
        ULCTreeModelAdapter modelAdapter = ULCTreeModelAdapter.getInstance(model);
        // Fetches the adapter again through getInstance and reads under deliveryModeKey, the name
        // the matching setter uses.
        return modelAdapter.getEventDeliveryMode(deliveryModeKey);
    }

    /**
     * Gets current model delivery mode of a table tree model.
     * 
     */
    public static int getModelUpdateMode(ITableTreeModel tableTreeModel) {
        ULCTableTreeModelAdapter tableTreeModelAdapter = ULCTableTreeModelAdapter.getInstance(tableTreeModel);
        return tableTreeModelAdapter.getEventDeliveryMode(deliveryModeKey);
    }

    /**
     * Gets current model delivery mode of a combo box model.
     * 
     */
    public static int getModelUpdateMode(IComboBoxModel comboBoxModel) {
        ULCComboBoxModelAdapter comboBoxModelAdapter = ULCComboBoxModelAdapter.getInstance(comboBoxModel);
        return comboBoxModelAdapter.getEventDeliveryMode(deliveryModeKey);
    }

    /**
     * Gets current model delivery mode of a list model.
     * 
     */
    public static int getModelUpdateMode(IListModel listModel) {
        ULCListModelAdapter listModelAdapter = ULCListModelAdapter.getInstance(listModel);
        return listModelAdapter.getEventDeliveryMode(deliveryModeKey);
    }

    /**
     * Gets current model delivery mode of a table model.
     * 
     */
    public static int getModelUpdateMode(ITableModel tableModel) {
        ULCTableModelAdapter tableModelAdapter = ULCTableModelAdapter.getInstance(tableModel);
        return tableModelAdapter.getEventDeliveryMode(deliveryModeKey);
    }

    public static int getFileTransferMode() {
        return ULCSession.currentSession().getFileTransferMode();
    }

    /**
     * Each look-up from getFont to getOpaque, except getSystemColor, passes its key to the
     * session's client info and returns that value unchanged.
     */
    public static Font getFont(String key) {
        return ULCSession.currentSession().getClientInfo().getFont(key);
    }

    public static Color getColor(String key) {
        return ULCSession.currentSession().getClientInfo().getColor(key);
    }

    public static Insets getInsets(String key) {
        return ULCSession.currentSession().getClientInfo().getInsets(key);
    }

    public static int getInt(String key) {
        return ULCSession.currentSession().getClientInfo().getInt(key);
    }

    public static boolean getBoolean(String key) {
        return ULCSession.currentSession().getClientInfo().getBoolean(key);
    }

    public static String getString(String key) {
        return ULCSession.currentSession().getClientInfo().getString(key);
    }

    public static SystemColor getSystemColor(String key) {
        // Unlike its neighbours, this does not go through the session; SystemColor.getInstance
        // resolves the key itself.
        return SystemColor.getInstance(key);
    }

    public static ULCAbstractBorder getBorder(String key) {
        return ULCSession.currentSession().getClientInfo().getBorder(key);
    }
    
    public static boolean getOpaque(String key) {
        return ULCSession.currentSession().getClientInfo().getOpaque(key);
    }
}
