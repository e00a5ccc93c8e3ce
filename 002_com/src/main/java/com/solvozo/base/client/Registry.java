package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.ICallable;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A local registry on the client side.
 * 
 */
public class Registry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<Integer, ICallable> callablesById;

    private final Map<Class<?>, List<ICallable>> callablesByClass;

    /**
     * Creates an empty {@code Registry}.
     */
    public Registry() {
        this.callablesById = new HashMap<Integer, ICallable>();
        this.callablesByClass = new HashMap<Class<?>, List<ICallable>>();
    }

    /**
     * Searches for all objects in the registry that can be assigned to the given {@code superClass}.
     * 
     * @param superClass
     *            The super type of the objects to find in the registry.
     * @return An array of elements that are instances of the given class (may be empty but never {@code null}).
     */
    @SuppressWarnings("unchecked")
    public ICallable[] findAssignables(Class<?> superClass) {
        List<ICallable> list = new ArrayList<ICallable>();

        for (Class<?> theClass : callablesByClass.keySet()) {
            if (superClass.isAssignableFrom(theClass)) {
                for (ICallable callable : listByClass(theClass)) {
                    list.add(callable);
                }
            }
        }

        return list.toArray((ICallable[]) Array.newInstance(superClass, list.size()));
    }

    /**
     * Finds an object given by its id.
     * 
     * @param id
     *            The id of the object to find.
     * @return The {@code ICallable} instance with the given id, or {@code null} if no such object is registered.
     */
    public ICallable find(int id) {
        return callablesById.get(id);
    }

    /**
     * Finds an ui model by it basic object.
     * 
     * @param basicObject
     *            The basicObject to find the ui model
     * @return null if the basicObject is null or if the ui model does not exist.
     */
    public ICallable findByBasicObject(Object basicObject) {
        if (basicObject != null) {
            for (ICallable callable : callablesById.values()) {
                if (callable instanceof UIProxy) {
                    UIProxy uiProxy = (UIProxy) callable;
                    if (uiProxy.getBasicObject() == basicObject) {
                        return callable;
                    }
                }
            }

        }
        return null;
    }

    /**
     * Registers an object for future retrieval.
     * 
     * @param callable
     *            The object to register.
     */
    public void register(ICallable callable) {
        AssertUtilities.assertNotNull(callable, messages[1]);
        int id = callable.getId();

        if (isRegistered(id)) {
            throw new IllegalStateException(String.format(messages[0], callable, id));
        }

        callablesById.put(id, callable);
        listByClass(callable.getClass()).add(callable);
    }

    /**
     * Removes the object with the given {@code id} from the registry.
     * 
     * @param id
     *            The id of the object to remove.
     * @return The removed {@code ICallable} instance.
     * @throws IllegalStateException
     *             if no object is registered with the given id.
     * @see #isRegistered(int)
     * @see #find(int)
     * 
     */
    public ICallable unregister(int id) {
        if (!isRegistered(id)) {
            throw new IllegalStateException(String.format(messages[4], id));
        }

        ICallable callable = callablesById.remove(id);

        assert callable != null : messages[5];

        listByClass(callable.getClass()).remove(callable);

        return callable;
    }

    /**
     * @param id
     *            The id of the object to check.
     * @return {@code true} if the registry has an object with this id.
     */
    public boolean isRegistered(int id) {
        return callablesById.containsKey(id);
    }

    private List<ICallable> listByClass(Class theClass) {
        if (!callablesByClass.containsKey(theClass)) {
            callablesByClass.put(theClass, new ArrayList<ICallable>());
        }
        return callablesByClass.get(theClass);
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append(this.getClass().getName() + "" + messages[2] + callablesById + "" + messages[3] + callablesByClass + "");
        return result.toString();
    }
    private static final String[] messages;
    static {
        final String[] encoded = { "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int i = 0; i < decoded.length; i++) {
            final char[] data = encoded[i].toCharArray();
            for (int j = 0, dataLength = data.length; j < dataLength; j++) {
                char c = data[j];
                switch (j % 5) {
                case 0:
                    c ^= 119;
                    break;
                case 1:
                    c ^= 119;
                    break;
                case 2:
                    c ^= 41;
                    break;
                case 3:
                    c ^= 36;
                    break;
                default:
                    c ^= 80;
                }
                data[j] = c;
            }
            decoded[i] = new String(data).intern();
        }
        messages = decoded;
    }
}
