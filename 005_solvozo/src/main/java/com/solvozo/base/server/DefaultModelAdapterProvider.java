/*
 * Supplies one adapter per application model object and keeps these adapters per model type in
 * maps stored in the ApplicationContext. getAdapterMap finds that type's map, or creates and
 * registers it, under a key joined from the provider class name, a separator string and the model
 * class name. getModelAdapter returns a stored adapter if there is one. Otherwise it compares the
 * requested class with five model interfaces, loaded lazily by name, and calls the matching
 * protected factory method, which subclasses can override. Other types go to
 * createUnknownModelAdapter, and the result is stored so later calls reuse it.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ApplicationContext;
import com.solvozo.base.application.IComboBoxModel;
import com.solvozo.base.application.IListModel;
import com.solvozo.base.application.table.ITableModel;
import com.solvozo.base.application.tabletree.ITableTreeModel;
import com.solvozo.base.application.tree.ITreeModel;

import java.util.Map;

public class DefaultModelAdapterProvider implements IModelAdapterProvider {

    /**
     * Class objects loaded lazily by name and shared by all instances.
     */
    static Class providerClass;
    static Class tableTreeModelClass;
    static Class treeModelClass;
    static Class tableModelClass;
    static Class comboBoxModelClass;
    static Class listModelClass;
    /**
     * Eight strings built at class initialization: model and provider class names, the attribute
     * key separator and an error message prefix.
     */
    private static String[] encodedStrings;

    protected ULCListModelAdapter createListModelAdapter(IListModel listModel) {
        return new ULCListModelAdapter(listModel);
    }

    protected ULCComboBoxModelAdapter createComboBoxModelAdapter(IComboBoxModel comboBoxModel) {
        return new ULCComboBoxModelAdapter(comboBoxModel);
    }

    /**
     * Unlike the other factory methods, this one obtains the table adapter through
     * ULCTableModelAdapter.getInstance instead of a constructor.
     */
    protected ULCTableModelAdapter createTableModelAdapter(ITableModel tableModel) {
        return ULCTableModelAdapter.getInstance(tableModel);
    }

    protected ULCTreeModelAdapter createTreeModelAdapter(ITreeModel treeModel) {
        return new ULCTreeModelAdapter(treeModel);
    }

    protected ULCTableTreeModelAdapter createTableTreeModelAdapter(ITableTreeModel tableTreeModel) {
        return new ULCTableTreeModelAdapter(tableTreeModel);
    }

    /**
     * By default throws, with the error prefix followed by the model class in the message; a
     * subclass can override it to support other model types, and whatever it returns is stored
     * like any other adapter.
     */
    protected Object createUnknownModelAdapter(Class modelClass, Object model) throws com.solvozo.base.shared.internal.IllegalArgumentException {
        throw new com.solvozo.base.shared.internal.IllegalArgumentException((new StringBuffer(DefaultModelAdapterProvider.encodedStrings[7])).append(modelClass).toString());
    }

    /**
     * Getting the map first registers an empty one for a new type, so an unseen model class yields
     * 0.
     */
    public int modelAdapterCount(Class modelClass) {
        return getAdapterMap(modelClass).size();
    }

    /**
     * Matching uses Class.equals, not isAssignableFrom, so the caller must pass the interface
     * class itself. Example: passing ITableModel creates a table adapter, while passing a class
     * that implements ITableModel falls through to createUnknownModelAdapter.
     */
    public Object getModelAdapter(Class modelClass, Object model) {
        Map adapterMap = getAdapterMap(modelClass);
        Object adapter = adapterMap.get(model);
        if (!ULCSession.controlFlag && (adapter == null)) {
            if ((ULCSession.controlFlag) || (listModelClass == null)) {
                listModelClass = loadClass(DefaultModelAdapterProvider.encodedStrings[4]);
            }
            if (listModelClass.equals(modelClass)) {
                adapter = createListModelAdapter((IListModel)model);
            }
            else {
                if ((ULCSession.controlFlag) || (comboBoxModelClass == null)) {
                    comboBoxModelClass = loadClass(DefaultModelAdapterProvider.encodedStrings[1]);
                }
                if (comboBoxModelClass.equals(modelClass)) {
                    adapter = createComboBoxModelAdapter((IComboBoxModel)model);
                }
                else {
                    if ((ULCSession.controlFlag) || (tableModelClass == null)) {
                        tableModelClass = loadClass(DefaultModelAdapterProvider.encodedStrings[3]);
                    }
                    if (tableModelClass.equals(modelClass)) {
                        adapter = createTableModelAdapter((ITableModel)model);
                    }
                    else {
                        if ((ULCSession.controlFlag) || (treeModelClass == null)) {
                            treeModelClass = loadClass(DefaultModelAdapterProvider.encodedStrings[0]);
                        }
                        if (treeModelClass.equals(modelClass)) {
                            adapter = createTreeModelAdapter((ITreeModel)model);
                        }
                        else {
                            if ((ULCSession.controlFlag) || (tableTreeModelClass == null)) {
                                tableTreeModelClass = loadClass(DefaultModelAdapterProvider.encodedStrings[2]);
                            }
                            if (tableTreeModelClass.equals(modelClass)) {
                                adapter = createTableTreeModelAdapter((ITableTreeModel)model);
                            }
                            else {
                                adapter = createUnknownModelAdapter(modelClass, model);
                            }
                        }
                    }
                }
            }
            // Keyed by the model object, so a second call with the same model returns this same
            // adapter.
            adapterMap.put(model, adapter);
        }
        return adapter;
    }

    /**
     * Overwrites any adapter already stored for this model; later getModelAdapter calls return the
     * registered one and never run a factory method for it.
     */
    public void registerModelAdapter(Class modelClass, Object model, Object adapter) {
        getAdapterMap(modelClass).put(model, adapter);
    }

    /**
     * One map per model type and application context, looked up by a string key. Example: the
     * provider class name plus the separator plus the ITreeModel class name gives the tree
     * adapters' map.
     */
    private Map getAdapterMap(Class modelClass) {
        if (!ULCSession.controlFlag && (providerClass == null)) {
            providerClass = loadClass(DefaultModelAdapterProvider.encodedStrings[6]);
        }
        Map adapterMap = (Map)ApplicationContext.getAttribute((new StringBuffer(providerClass.getName())).append(DefaultModelAdapterProvider.encodedStrings[5]).append(modelClass.getName()).append("").toString());
        if (!ULCSession.controlFlag && (adapterMap == null)) {
            // Created and registered on the first use of a model type, so later calls with that
            // type share the same map.
            adapterMap = new RoundTripWeakHashMap();
            ApplicationContext.setAttribute((new StringBuffer()).append(providerClass.getName()).append(encodedStrings[5]).append(modelClass.getName()).append("").toString(), adapterMap, true);
        }
        return adapterMap;
    }

    static {

        encodedStrings = (new String[] {
            decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray())
        });
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the original
     * as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException x) {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(x);
        }
    }

    /**
     * Changes the array in place by XORing each character with a key chosen by index mod 5, and
     * interns the result.
     */
    private static String decodeString(char c[]) {
        for (int i = 0; i < c.length; i++) {
            char c1 = c[i];
            switch (i % 5) {
            default:
                c1 = (char)(c1 ^ 0xf);
                break;

            case 0: // '\0'
                c1 = (char)(c1 ^ 0x10);
                break;

            case 1: // '\001'
                c1 = (char)(c1 ^ 0x69);
                break;

            case 2: // '\002'
                c1 = (char)(c1 ^ 0x75);
                break;

            case 3: // '\003'
                c1 = (char)(c1 ^ 0x73);
                break;
            }
            c[i] = c1;
        }

        return (new String(c)).intern();
    }

}
