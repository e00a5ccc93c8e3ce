/*
 * Static facade through which application code reaches the client of the current session, resolved
 * anew on each call by ULCSession.currentSession(). Most methods forward to that session or to its
 * client info object for display actions, file transfer, user parameters, locale, screen and
 * look-and-feel values. The delivery-mode methods look up the ULCProxy adapter that the session's
 * model adapter provider keeps for a model and read or set a mode on it under a property name
 * taken from the encodedStrings table. That table and the lazily resolved model adapter classes
 * are static state shared by all callers, and the table is filled once in the static initializer
 * before any method can run.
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
import com.solvozo.base.server.IModelAdapterProvider;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.FileChooserConfig;

import java.util.Iterator;
import java.util.Locale;
import java.util.PropertyPermission;
import java.util.Set;
import java.util.TimeZone;

/**
 * Static-only gateway that holds no per-instance state; every piece of context comes from the
 * session current at the time of the call, so the methods are only meaningful on a thread where
 * ULCSession.currentSession() returns a session.
 */
public class ClientContext {
    /**
     * The delivery mode values 0, 1 and 2 are what callers pass as deliveryMode or modelUpdateMode
     * below; this class forwards them unchecked, so any range rule lives in the proxy or session
     * that receives them.
     */
    public final static int SYNCHRONOUS_MODE = 0;
    public final static int ASYNCHRONOUS_MODE = 1;
    public final static int DEFERRED_MODE = 2;

    /**
     * see {@link #getClientEnvironmentType()}
     */
    public final static int UNDEFINED = 0;

    /**
     * see {@link #getClientEnvironmentType()}
     */
    public final static int APPLET = 1;

    /**
     * see {@link #getClientEnvironmentType()}
     */
    public final static int JNLP = 2;

    /**
     * see {@link #getClientEnvironmentType()}
     */
    public final static int STANDALONE = 3;

    /**
     * see {@link #getClientEnvironmentType()}
     */
    public final static int DEVELOPMENT = 4;

    /**
     * see {@link #getClientEnvironmentType()}
     */
    public final static int LOCAL = 5;

    /**
     * Private so that the class is never instantiated; all access goes through the static methods.
     */
    private ClientContext() {
    }

    /**
     * Forwards the request to the current session.
     */
    public static void beep() {
        ULCSession.currentSession().beep();
    }

    /**
     * Forwards the URL string unchanged; the one-argument form passes no target.
     */
    public static void showDocument(final String urlString) {
        ULCSession.currentSession().showDocument(urlString);
    }

    public static void showDocument(final String urlString, final String target) {
        ULCSession.currentSession().showDocument(urlString, target);
    }

    public static void sendMessage(final String message) {
        ULCSession.currentSession().sendMessage(message);
    }

    /**
     * Unlike storeFile and loadFile, this takes no timeout and passes none on.
     */
    public static void chooseFile(IFileChooseHandler fileChooseHandler, FileChooserConfig fileChooserConfig, ULCComponent parent) {
        ULCSession.currentSession().chooseFile(fileChooseHandler, fileChooserConfig, parent);
    }

    /**
     * With no timeout given, Long.MAX_VALUE is passed, which in effect removes the time limit;
     * exceptions from the session propagate to the caller through the throws clause.
     */
    public static void storeFile(IFileStoreHandler fileStoreHandler, FileChooserConfig fileChooserConfig,
                                 ULCComponent parent) throws Exception {
        ULCSession.currentSession().storeFile(fileStoreHandler, fileChooserConfig, parent, Long.MAX_VALUE);
    }

    public static void storeFile(IFileStoreHandler fileStoreHandler, FileChooserConfig fileChooserConfig,
                                 ULCComponent parent, long timeout) throws Exception {
        ULCSession.currentSession().storeFile(fileStoreHandler, fileChooserConfig, parent, timeout);
    }

    /**
     * Same Long.MAX_VALUE default as the chooser variant, but the file is named directly instead
     * of being picked with a FileChooserConfig.
     */
    public static void storeFile(IFileStoreHandler fileStoreHandler, String fileName) throws Exception {
        ULCSession.currentSession().storeFile(fileStoreHandler, fileName, Long.MAX_VALUE);
    }

    public static void storeFile(IFileStoreHandler fileStoreHandler, String fileName, long timeout) throws Exception {
        ULCSession.currentSession().storeFile(fileStoreHandler, fileName, timeout);
    }

    /**
     * Routes through the four-argument overload below rather than calling the session directly, so
     * that overload is the single place where chooser-based loads reach the session.
     */
    public static void loadFile(IFileLoadHandler fileLoadHandler, FileChooserConfig fileChooserConfig, ULCComponent parent) {
        loadFile(fileLoadHandler, fileChooserConfig, parent, Long.MAX_VALUE);
    }

    public static void loadFile(IFileLoadHandler fileLoadHandler, FileChooserConfig fileChooserConfig, ULCComponent parent,
                                long timeout) {
        ULCSession.currentSession().loadFile(fileLoadHandler, fileChooserConfig, parent, timeout);
    }

    /**
     * Supplies Long.MAX_VALUE as the timeout and delegates to the timed named-file overload.
     */
    public static void loadFile(IFileLoadHandler fileLoadHandler, String fileName) {
        loadFile(fileLoadHandler, fileName, Long.MAX_VALUE);
    }

    /**
     * Unlike the storeFile variants, the loadFile methods declare no checked exceptions.
     */
    public static void loadFile(IFileLoadHandler fileLoadHandler, String fileName, long timeout) {
        final ULCSession currentSession = ULCSession.currentSession();
        currentSession.loadFile(fileLoadHandler, fileName, timeout);
    }

    /**
     * Copies the user parameter keys into a new String array, so later changes to the parameters
     * do not alter an array already returned; an empty parameter set gives a zero-length array.
     */
    public static String[] getUserParameterNames() {
        return ULCSession.currentSession().getUserParameters().keySet().toArray(new String[0]);
    }

    /**
     * Looks the key up once; only when that yields null and the prefix test on the key passes is a
     * second lookup made with the key's first character removed, and its result, possibly null, is
     * returned.
     */
    public static String getUserParameter(String key) {
        String retval = ULCSession.currentSession().getUserParameters().getProperty(key);
        // The key parameter is reassigned here, so the second lookup uses the shortened key; for
        // example, if a key "xname" is absent and passes the test, "name" is looked up next.
        if (retval == null && key.startsWith("")) {
            key = key.substring(1);
            retval = ULCSession.currentSession().getUserParameters().getProperty(key);
        }
        return retval;
    }
    
    /**
     * Returns all font family names in the client.
     */
    public static String[] getAvailableFontFamilyNames() {
        return ULCSession.currentSession().getClientInfo().getAvailableFontFamilyNames();
    }

    /**
     * Returns the locale held by the client info, which setLocale updates.
     */
    public static Locale getLocale() {
        return ULCSession.currentSession().getClientInfo().getLocale();
    }

    /**
     * The permission check runs before either locale is changed, so if it fails by throwing, the
     * client info and the session keep their old locale.
     */
    public static void setLocale(Locale locale) {
        // The PropertyPermission is built with entry 4 of the string table as its name and entry 3
        // as its actions.
        ULCSession.currentSession().getClientInfo().checkPermission(new PropertyPermission(encodedStrings[4], encodedStrings[3]));
        ULCSession.currentSession().getClientInfo().setLocale(locale);
        // The session keeps its own client locale in addition to the client info's, so both are
        // set to keep the two in step.
        ULCSession.currentSession().setClientLocale(locale);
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

    public static int getMenuShortcutKeyMask() {
        return ULCSession.currentSession().getClientInfo().getMenuShortcutKeyMask();
    }

    public static int getScreenWidth() {
        return ULCSession.currentSession().getClientInfo().getScreenWidth();
    }

    /**
     * Copies the client's system property keys into a new String array; an empty set gives a
     * zero-length array.
     */
    public static String[] getSystemPropertyNames() {
        return ULCSession.currentSession().getClientInfo().getSystemProperties().keySet().toArray(new String[0]);
    }

    /**
     * Returns null when the client reports no property under the key, as Properties.getProperty
     * does.
     */
    public static String getSystemProperty(String key) {
        return ULCSession.currentSession().getClientInfo().getSystemProperties().getProperty(key);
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

    public static boolean getLookAndFeelSupportsWindowDecorations() {
        return ULCSession.currentSession().getClientInfo().getLookAndFeelSupportsWindowDecorations();
    }

    /**
     * Pure pass-through to the proxy: no session lookup is made and the mode value is not
     * validated here.
     */
    public static void setEventDeliveryMode(ULCProxy proxy, int eventId, int deliveryMode) {
        proxy.setEventDeliveryMode(eventId, deliveryMode);
    }

    /**
     * Same as the event-id form, but the event is identified by a property name.
     */
    public static void setEventDeliveryMode(ULCProxy proxy, String propertyName, int deliveryMode) {
        proxy.setEventDeliveryMode(propertyName, deliveryMode);
    }

    /**
     * Keyboard actions use the property-name form of the delivery mode with entry 2 of the string
     * table as the name, so this and getKeyboardActionDeliveryMode must use the same entry to read
     * back what was set.
     */
    public static void setKeyboardActionDeliveryMode(ULCComponent component, int deliveryMode) {
        setEventDeliveryMode(component, encodedStrings[2], deliveryMode);
    }

    /**
     * Finds the adapter that the session's model adapter provider keeps for this tree model, keyed
     * by the tree model class, and sets its mode under the property name in table entry 0.
     */
    public static void setModelUpdateMode(ITreeModel treeModel, int modelUpdateMode) {
        final IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        // The adapter class is resolved by name from table entry 5 on first use and cached in
        // treeModelClass, so later calls skip Class.forName; the same class is reused by
        // getModelUpdateMode for trees.
        ULCProxy proxy = (ULCProxy) modelAdapterProvider.getModelAdapter(treeModelClass==null?treeModelClass=classForName(encodedStrings[5]):treeModelClass, treeModel);
        proxy.setEventDeliveryMode(encodedStrings[0], modelUpdateMode);
    }

    /**
     * Same steps as the tree version, with the class from table entry 6 cached in
     * tableTreeModelClass.
     */
    public static void setModelUpdateMode(ITableTreeModel tableTreeModel, int modelUpdateMode) {
        final IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy proxy = (ULCProxy) modelAdapterProvider.getModelAdapter(tableTreeModelClass==null?tableTreeModelClass=classForName(encodedStrings[6]):tableTreeModelClass, tableTreeModel);
        proxy.setEventDeliveryMode(encodedStrings[0], modelUpdateMode);
    }

    /**
     * Unlike the other model types, a table model may have several adapters, so the session's set
     * of adapters for it is walked and each gets the mode; an empty set changes nothing.
     */
    public static void setModelUpdateMode(ITableModel tableModel, int modelUpdateMode) {
        final Set tableAdapters = ULCSession.currentSession().getModelAdapters(tableModel);
        for (Iterator it = tableAdapters.iterator(); it.hasNext();) {
            final ULCProxy p = (ULCProxy) it.next();
            p.setEventDeliveryMode(encodedStrings[0], modelUpdateMode);
        }
    }

    /**
     * Same steps as the tree version, with the class from table entry 1 cached in
     * comboBoxModelClass.
     */
    public static void setModelUpdateMode(IComboBoxModel comboBoxModel, int modelUpdateMode) {
        final IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy proxy = (ULCProxy) modelAdapterProvider.getModelAdapter(comboBoxModelClass==null?comboBoxModelClass=classForName(encodedStrings[1]):comboBoxModelClass, comboBoxModel);
        proxy.setEventDeliveryMode(encodedStrings[0], modelUpdateMode);
    }

    /**
     * Same steps as the tree version, with the class from table entry 7 cached in listModelClass.
     */
    public static void setModelUpdateMode(IListModel listModel, int modelUpdateMode) {
        final IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        ULCProxy proxy = (ULCProxy) modelAdapterProvider.getModelAdapter(listModelClass==null?listModelClass=classForName(encodedStrings[7]):listModelClass, listModel);
        proxy.setEventDeliveryMode(encodedStrings[0], modelUpdateMode);
    }

    /**
     * Forwards the mode to the session, which also answers getFileTransferMode.
     */
    public static void setFileTransferMode(int mode) {
        ULCSession.currentSession().setFileTransferMode(mode);
    }

    /**
     * Reads the mode straight from the proxy, mirroring the event-id setter.
     */
    public static int getEventDeliveryMode(ULCProxy proxy, int eventId) {
        return proxy.getEventDeliveryMode(eventId);
    }

    public static int getEventDeliveryMode(ULCProxy proxy, String propertyName) {
        return proxy.getEventDeliveryMode(propertyName);
    }

    /**
     * Reads under the same table entry 2 that setKeyboardActionDeliveryMode writes.
     */
    public static int getKeyboardActionDeliveryMode(ULCComponent component) {
        return getEventDeliveryMode(component, encodedStrings[2]);
    }

    /**
     * Reuses the cached treeModelClass, resolving it on first use, and reads the mode under the
     * property name in table entry 0.
     */
    public static int getModelUpdateMode(ITreeModel treeModel) {
        final IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        final ULCProxy proxy = (ULCProxy) modelAdapterProvider.getModelAdapter(treeModelClass==null?treeModelClass=classForName(encodedStrings[5]):treeModelClass, treeModel);
        return proxy.getEventDeliveryMode(encodedStrings[0]);
    }

    public static int getModelUpdateMode(ITableTreeModel tableTreeModel) {
        final IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        final ULCProxy proxy = (ULCProxy) modelAdapterProvider.getModelAdapter(tableTreeModelClass==null?tableTreeModelClass=classForName(encodedStrings[6]):tableTreeModelClass, tableTreeModel);
        return proxy.getEventDeliveryMode(encodedStrings[0]);
    }

    public static int getModelUpdateMode(IComboBoxModel comboBoxModel) {
        final IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        final ULCProxy proxy = (ULCProxy) modelAdapterProvider.getModelAdapter(comboBoxModelClass==null?comboBoxModelClass=classForName(encodedStrings[1]):comboBoxModelClass, comboBoxModel);
        return proxy.getEventDeliveryMode(encodedStrings[0]);
    }

    public static int getModelUpdateMode(IListModel listModel) {
        final IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        final ULCProxy proxy = (ULCProxy) modelAdapterProvider.getModelAdapter(listModelClass==null?listModelClass=classForName(encodedStrings[7]):listModelClass, listModel);
        return proxy.getEventDeliveryMode(encodedStrings[0]);
    }

    /**
     * Unlike the table setter, which visits every adapter in the session's set, this reads from
     * the single adapter that the provider returns for the class in table entry 8, cached in
     * tableModelClass.
     */
    public static int getModelUpdateMode(ITableModel tableModel) {
        final IModelAdapterProvider modelAdapterProvider = ULCSession.currentSession().getModelAdapterProvider();
        final ULCProxy proxy = (ULCProxy) modelAdapterProvider.getModelAdapter(tableModelClass==null?tableModelClass=classForName(encodedStrings[8]):tableModelClass, tableModel);
        return proxy.getEventDeliveryMode(encodedStrings[0]);
    }

    public static int getFileTransferMode() {
        return ULCSession.currentSession().getFileTransferMode();
    }

    /**
     * This and the typed getters that follow look the key up in the client info and return the
     * value it reports for that key.
     */
    public static Font getFont(final String key) {
        return ULCSession.currentSession().getClientInfo().getFont(key);
    }

    public static Color getColor(final String key) {
        return ULCSession.currentSession().getClientInfo().getColor(key);
    }

    public static Insets getInsets(final String key) {
        return ULCSession.currentSession().getClientInfo().getInsets(key);
    }

    public static int getInt(final String key) {
        return ULCSession.currentSession().getClientInfo().getInt(key);
    }

    public static char getChar(final String key) {
        return ULCSession.currentSession().getClientInfo().getChar(key);
    }

    public static boolean getBoolean(final String key) {
        return ULCSession.currentSession().getClientInfo().getBoolean(key);
    }

    public static String getString(final String key) {
        return ULCSession.currentSession().getClientInfo().getString(key);
    }

    /**
     * Returns system UI color specified by name. See {@link SystemColor#getInstance(String)}
     */
    public static SystemColor getSystemColor(final String key) {
        // Unlike its neighbours, this does not consult the session; it resolves the key through
        // SystemColor.getInstance.
        return SystemColor.getInstance(key);
    }

    public static ULCAbstractBorder getBorder(final String key) {
        return ULCSession.currentSession().getClientInfo().getBorder(key);
    }

    public static boolean getOpaque(final String key) {
        return ULCSession.currentSession().getClientInfo().getOpaque(key);
    }

    /**
     * Returns the type of client environment, one of the environment type constants of this class.
     */
    public static int getClientEnvironmentType() {
        // The result is expected to be one of the constants UNDEFINED to LOCAL (0 to 5) declared
        // above.
        return ULCSession.currentSession().getClientInfo().getClientEnvironmentType();
    }

    /**
     * Lazily filled cache for the tree adapter class; null until the first tree mode call resolves
     * it.
     */
    static Class treeModelClass;

    /**
     * Loads a class by name for the model adapter lookups; a missing class is reported as an Error
     * rather than a checked exception, so the callers need no throws clause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // initCause keeps the original ClassNotFoundException as the cause, and the cast
            // restores the NoClassDefFoundError type that initCause hides by returning Throwable.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }

    static Class tableTreeModelClass;

    static Class comboBoxModelClass;

    static Class listModelClass;

    static Class tableModelClass;

    /**
     * Nine-entry table, indexed 0 to 8, read by the delivery-mode methods and setLocale; assigned
     * once when the class initializes.
     */
    private static String[] encodedStrings;

    // Decodes the string table with a five-position XOR key
    static {
        // One slot per table entry; each slot is filled in turn by the repeated block below.
        String[] result1 = new String[9];
        String cryptext1 = "";
        int cryptext1_len = cryptext1.length();
        // An empty source skips the loop, so the entry is stored as it is.
        if (cryptext1_len > 0) {
            char[] decChars1 = new char[cryptext1_len];
            int i1 = 0;
            while (cryptext1_len > i1) {
                char c1 = cryptext1.charAt(i1);
                char key1;
                // The key depends only on the index modulo 5: positions 0, 1 and 2 use 3, 108 and
                // 62, and positions 3 and 4 both use 12; for example, index 7 gives 7 % 5 = 2, so
                // key 62.
                switch (i1 % 5) {
                case 0:
                    key1 = 3;
                    break;
                case 1:
                    key1 = 108;
                    break;
                case 2:
                    key1 = 62;
                    break;
                case 3:
                    key1 = 12;
                    break;
                default:
                    key1 = 12;
                    break;
                }
                // XOR with the same key applied twice restores the original char, so each position
                // maps one to one and the output has the same length as the input.
                decChars1[i1] = (char) (c1 ^ key1);
                i1++;
            }
            // Interning makes equal decoded entries share one String instance with any equal
            // literal in the program.
            cryptext1 = new String(decChars1).intern();
            decChars1 = null;
        }
        int len1 = cryptext1_len;
        // Slot k receives the k-th source, so the block order fixes which index every caller
        // reads.
        result1[0] = cryptext1;
        cryptext1 = null;
        // From here the same steps repeat for slots 1 to 8, each with its own source and the same
        // five-position key.
        String cryptext2 = "";
        int cryptext2_len = cryptext2.length();
        if (cryptext2_len > 0) {
            char[] decChars2 = new char[cryptext2_len];
            int i2 = 0;
            while (cryptext2_len > i2) {
                char c2 = cryptext2.charAt(i2);
                char key2;
                switch (i2 % 5) {
                case 0:
                    key2 = 3;
                    break;
                case 1:
                    key2 = 108;
                    break;
                case 2:
                    key2 = 62;
                    break;
                case 3:
                    key2 = 12;
                    break;
                default:
                    key2 = 12;
                    break;
                }
                decChars2[i2] = (char) (c2 ^ key2);
                i2++;
            }
            cryptext2 = new String(decChars2).intern();
            decChars2 = null;
        }
        int len2 = cryptext2_len;
        result1[1] = cryptext2;
        cryptext2 = null;
        String cryptext3 = "";
        int cryptext3_len = cryptext3.length();
        if (cryptext3_len > 0) {
            char[] decChars3 = new char[cryptext3_len];
            int i3 = 0;
            while (cryptext3_len > i3) {
                char c3 = cryptext3.charAt(i3);
                char key3;
                switch (i3 % 5) {
                case 0:
                    key3 = 3;
                    break;
                case 1:
                    key3 = 108;
                    break;
                case 2:
                    key3 = 62;
                    break;
                case 3:
                    key3 = 12;
                    break;
                default:
                    key3 = 12;
                    break;
                }
                decChars3[i3] = (char) (c3 ^ key3);
                i3++;
            }
            cryptext3 = new String(decChars3).intern();
            decChars3 = null;
        }
        int len3 = cryptext3_len;
        result1[2] = cryptext3;
        cryptext3 = null;
        String cryptext4 = "";
        int cryptext4_len = cryptext4.length();
        if (cryptext4_len > 0) {
            char[] decChars4 = new char[cryptext4_len];
            int i4 = 0;
            while (cryptext4_len > i4) {
                char c4 = cryptext4.charAt(i4);
                char key4;
                switch (i4 % 5) {
                case 0:
                    key4 = 3;
                    break;
                case 1:
                    key4 = 108;
                    break;
                case 2:
                    key4 = 62;
                    break;
                case 3:
                    key4 = 12;
                    break;
                default:
                    key4 = 12;
                    break;
                }
                decChars4[i4] = (char) (c4 ^ key4);
                i4++;
            }
            cryptext4 = new String(decChars4).intern();
            decChars4 = null;
        }
        int len4 = cryptext4_len;
        result1[3] = cryptext4;
        cryptext4 = null;
        String cryptext5 = "";
        int cryptext5_len = cryptext5.length();
        if (cryptext5_len > 0) {
            char[] decChars5 = new char[cryptext5_len];
            int i5 = 0;
            while (cryptext5_len > i5) {
                char c5 = cryptext5.charAt(i5);
                char key5;
                switch (i5 % 5) {
                case 0:
                    key5 = 3;
                    break;
                case 1:
                    key5 = 108;
                    break;
                case 2:
                    key5 = 62;
                    break;
                case 3:
                    key5 = 12;
                    break;
                default:
                    key5 = 12;
                    break;
                }
                decChars5[i5] = (char) (c5 ^ key5);
                i5++;
            }
            cryptext5 = new String(decChars5).intern();
            decChars5 = null;
        }
        int len5 = cryptext5_len;
        result1[4] = cryptext5;
        cryptext5 = null;
        String cryptext6 = "";
        int cryptext6_len = cryptext6.length();
        if (cryptext6_len > 0) {
            char[] decChars6 = new char[cryptext6_len];
            int i6 = 0;
            while (cryptext6_len > i6) {
                char c6 = cryptext6.charAt(i6);
                char key6;
                switch (i6 % 5) {
                case 0:
                    key6 = 3;
                    break;
                case 1:
                    key6 = 108;
                    break;
                case 2:
                    key6 = 62;
                    break;
                case 3:
                    key6 = 12;
                    break;
                default:
                    key6 = 12;
                    break;
                }
                decChars6[i6] = (char) (c6 ^ key6);
                i6++;
            }
            cryptext6 = new String(decChars6).intern();
            decChars6 = null;
        }
        int len6 = cryptext6_len;
        result1[5] = cryptext6;
        cryptext6 = null;
        String cryptext7 = "";
        int cryptext7_len = cryptext7.length();
        if (cryptext7_len > 0) {
            char[] decChars7 = new char[cryptext7_len];
            int i7 = 0;
            while (cryptext7_len > i7) {
                char c7 = cryptext7.charAt(i7);
                char key7;
                switch (i7 % 5) {
                case 0:
                    key7 = 3;
                    break;
                case 1:
                    key7 = 108;
                    break;
                case 2:
                    key7 = 62;
                    break;
                case 3:
                    key7 = 12;
                    break;
                default:
                    key7 = 12;
                    break;
                }
                decChars7[i7] = (char) (c7 ^ key7);
                i7++;
            }
            cryptext7 = new String(decChars7).intern();
            decChars7 = null;
        }
        int len7 = cryptext7_len;
        result1[6] = cryptext7;
        cryptext7 = null;
        String cryptext8 = "";
        int cryptext8_len = cryptext8.length();
        if (cryptext8_len > 0) {
            char[] decChars8 = new char[cryptext8_len];
            int i8 = 0;
            while (cryptext8_len > i8) {
                char c8 = cryptext8.charAt(i8);
                char key8;
                switch (i8 % 5) {
                case 0:
                    key8 = 3;
                    break;
                case 1:
                    key8 = 108;
                    break;
                case 2:
                    key8 = 62;
                    break;
                case 3:
                    key8 = 12;
                    break;
                default:
                    key8 = 12;
                    break;
                }
                decChars8[i8] = (char) (c8 ^ key8);
                i8++;
            }
            cryptext8 = new String(decChars8).intern();
            decChars8 = null;
        }
        int len8 = cryptext8_len;
        result1[7] = cryptext8;
        cryptext8 = null;
        String cryptext9 = "";
        int cryptext9_len = cryptext9.length();
        if (cryptext9_len > 0) {
            char[] decChars9 = new char[cryptext9_len];
            int i9 = 0;
            while (cryptext9_len > i9) {
                char c9 = cryptext9.charAt(i9);
                char key9;
                switch (i9 % 5) {
                case 0:
                    key9 = 3;
                    break;
                case 1:
                    key9 = 108;
                    break;
                case 2:
                    key9 = 62;
                    break;
                case 3:
                    key9 = 12;
                    break;
                default:
                    key9 = 12;
                    break;
                }
                decChars9[i9] = (char) (c9 ^ key9);
                i9++;
            }
            cryptext9 = new String(decChars9).intern();
            decChars9 = null;
        }
        int len9 = cryptext9_len;
        result1[8] = cryptext9;
        cryptext9 = null;
        // The field is assigned only after all nine slots are filled, so no method sees a partly
        // built table.
        encodedStrings = result1;
    }

}
