/*
 * Hands out one adapter per model object and model class, caching the adapters in maps stored as
 * application-context attributes. getModelMap finds or creates the map for a model class under a
 * key built from an owner class name, a separator from stringTable and the model class name. On a
 * miss, getModelAdapter picks a factory method by comparing the model class with five lazily
 * loaded classes and caches the result; registerModelAdapter puts an adapter in directly.
 * Subclasses can override the protected factories to supply other adapters.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ApplicationContext;
import com.solvozo.base.application.IComboBoxModel;
import com.solvozo.base.application.IListModel;
import com.solvozo.base.application.table.ITableModel;
import com.solvozo.base.application.tabletree.ITableTreeModel;
import com.solvozo.base.application.tree.ITreeModel;

import java.util.Map;

/**
 * Default implementation of IModelAdapterProvider.
 */
public class DefaultModelAdapterProvider implements IModelAdapterProvider
{
    protected ULCListModelAdapter createListModelAdapter(IListModel model)
    {
        return new ULCListModelAdapter(model);
    }

    protected ULCComboBoxModelAdapter createComboBoxModelAdapter(IComboBoxModel model)
    {
        return new ULCComboBoxModelAdapter(model);
    }

    protected ULCTableModelAdapter createTableModelAdapter(ITableModel model)
    {
        return new ULCTableModelAdapter(model);
    }

    protected ULCTreeModelAdapter createTreeModelAdapter(ITreeModel model)
    {
        return new ULCTreeModelAdapter(model);
    }

    protected ULCTableTreeModelAdapter createTableTreeModelAdapter(ITableTreeModel model)
    {
        return new ULCTableTreeModelAdapter(model);
    }

    /**
     * Fallback for model classes that match none of the five; the default throws, and whatever an
     * override returns is cached by getModelAdapter like any other adapter.
     */
    protected Object createUnknownModelAdapter(Class modelClass, Object model)
            throws com.solvozo.base.shared.internal.IllegalArgumentException
    {
        throw new com.solvozo.base.shared.internal.IllegalArgumentException(stringTable[0] + modelClass);
    }

    /**
     * Counts the adapters cached for modelClass in the current application context; the call
     * creates and stores an empty map if none exists yet.
     */
    public int modelAdapterCount(Class modelClass)
    {
        return getModelMap(modelClass).size();
    }

    public Object getModelAdapter(Class modelClass, Object key)
    {
        Map map = getModelMap(modelClass);
        Object adapter = map.get(key);
        if (adapter == null)
        {
            // Matching uses equals, not isAssignableFrom, so a subtype of one of these classes
            // goes to createUnknownModelAdapter; the key is cast to the matched type, which throws
            // ClassCastException if it is not of that type.
            if ((listModelClass != null ? listModelClass
                                      : (listModelClass = loadClass(stringTable[5]))).equals(modelClass))
                adapter = createListModelAdapter((IListModel) key);
            else
            if ((comboBoxModelClass != null ? comboBoxModelClass
                                           : (comboBoxModelClass = loadClass(stringTable[1]))).equals(modelClass))
                adapter = createComboBoxModelAdapter((IComboBoxModel) key);
            else
            if ((tableModelClass != null ? tableModelClass
                                        : (tableModelClass = loadClass(stringTable[2]))).equals(modelClass))
                adapter = createTableModelAdapter((ITableModel) key);
            else
            if ((treeModelClass != null ? treeModelClass
                                       : (treeModelClass = loadClass(stringTable[4]))).equals(modelClass))
                adapter = createTreeModelAdapter((ITreeModel) key);
            else
            if ((tableTreeModelClass != null ? tableTreeModelClass
                                            : (tableTreeModelClass = loadClass(stringTable[3]))).equals(modelClass))
                adapter = createTableTreeModelAdapter((ITableTreeModel) key);
            else
                adapter = createUnknownModelAdapter(modelClass, key);

            // Cached under the model object itself, so the next call with the same key and class
            // returns this adapter without creating another.
            map.put(key, adapter);
        }
        return adapter;
    }

    /**
     * Overwrites any adapter already cached for key, and getModelAdapter then returns this one
     * instead of building its own.
     */
    public void registerModelAdapter(Class modelClass, Object key, Object adapter)
    {
        getModelMap(modelClass).put(key, adapter);
    }

    private Map getModelMap(Class modelClass)
    {
        StringBuffer appKey = new StringBuffer();
        appKey.append((ownerClass != null ? ownerClass : (ownerClass = loadClass(stringTable[6]))).getName())
            .append(stringTable[7])
            .append(modelClass.getName())
            .append("");
        // Gives one map per model class per application context: the first request stores it, and
        // later requests get the same instance.
        Map map = (Map)ApplicationContext.getAttribute(appKey.toString());
        if (map == null)
        {
            map = new RoundTripWeakHashMap();
            ApplicationContext.setAttribute(appKey.toString(), map, true);
        }
        return map;
    }

    /**
     * Loaded from stringTable on first comparison and reused afterwards.
     */
    static Class listModelClass;
    static Class comboBoxModelClass;
    static Class tableModelClass;
    static Class treeModelClass;
    static Class tableTreeModelClass;
    static Class ownerClass;
    private static String[] stringTable = new String[]{
        decode("".toCharArray()), decode("".toCharArray()),
        decode("".toCharArray()), decode("".toCharArray()),
        decode("".toCharArray()), decode("".toCharArray()),
        decode("".toCharArray()), decode("".toCharArray())
    };

    /**
     * XORs each char in place with keys[i % 5] and interns the result; for example, index 8 uses
     * keys[3] = 0x4F.
     */
    private static String decode(char[] chars)
    {
        int i=0;
        int[] keys = new int[]{0x57,0x58,0x3B,0x4F,0x37};
        for(int len = chars.length; i<len; i++ )
        {
            chars[i] = (char)(chars[i]^keys[i%5]);
        }
        return new String(chars).intern();
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps the original as its
     * cause.
     */
    static Class loadClass(String str)
    {
        try
        {
            return Class.forName(str);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
