package com.solvozo.base.server;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.shared.ICallable;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of {@link ICallable} objects, held by weak references and looked up by their identifier.
 */
public class Registry {
    private final Map<Integer /* id */, Reference<ICallable>> callables = new LinkedHashMap<Integer, Reference<ICallable>>();
    private final ReferenceQueue<ICallable> referenceQueue = new ReferenceQueue<ICallable>();

    private final List<IRegistryListener> listeners = new ArrayList<IRegistryListener>(1);

    /**
     * Finds the {@link ICallable} object for the specified object identifier.
     * 
     * @param id
     *            the object identifier.
     * @return the {@link ICallable} object.
     * @throws StaleReferenceException
     *             if no {@link ICallable} object is registered for the specified object identifier.
     */
    public ICallable find(int id) {
        removeCollected();

        final Reference<ICallable> ref = callables.get(id);
        final ICallable ret = (ref == null) ? null : ref.get();
        if (ret == null) {
            throw new StaleReferenceException(messages[2] + id + messages[1]);
        }
        return ret;
    }

    /**
     * Registers the specified instance of an {@link ICallable} object.
     * 
     * @param callable
     *            the {@link ICallable} object to be registerd.
     */
    public void register(ICallable callable) {
        AssertUtilities.assertNotNull(callable, messages[3]);
        removeCollected();

        final int id = callable.getId();
        if (callables.containsKey(id)) {
            throw new IllegalStateException(String.format(messages[4], callable, id));
        }
        callables.put(id, new CallableReference(callable, referenceQueue));
    }

    /**
     * Finds the {@link ICallable} objects that are assignable to the specified type.
     * 
     * @param type
     *            the type.
     * @return the {@link ICallable} objects. Is never <code>null</code>.
     */
    public ICallable[] findAssignables(Class<?> type) {
        removeCollected();

        final List<ICallable> ret = new ArrayList<ICallable>();
        for (Reference<ICallable> ref : callables.values()) {
            ICallable callable = ref.get();
            if (callable == null) {
                continue;
            }
            if (type.isAssignableFrom(callable.getClass())) {
                ret.add(callable);
            }
        }
        return ret.toArray((ICallable[]) Array.newInstance(type, ret.size()));
    }

    // --- IRegistryListener ------------------------------------------------------------------------------------------

    /**
     * Adds the specified {@link IRegistryListener} to this registry. Is save to call multiple times, however, on each
     * removal a {@link IRegistryListener} is only removed once.
     * 
     * @param listener
     *            the listener. Must not be <code>null</code>.
     */
    public void addRegistryListener(IRegistryListener listener) {
        AssertUtilities.assertNotNull(listener, messages[0]);
        listeners.add(listener);
    }

    /**
     * Removes the specified {@link IRegistryListener} fromthis registry. Is save to call multiple times, however, on
     * each removal a {@link IRegistryListener} is only removed once.
     * 
     * @param listener
     *            the listener. Must not be <code>null</code>.
     */
    public void removeRegistryListener(IRegistryListener listener) {
        AssertUtilities.assertNotNull(listener, messages[0]);
        listeners.remove(listener);
    }

    // --- private / inner --------------------------------------------------------------------------------------------

    private static class CallableReference extends WeakReference<ICallable> {
        private final int id;

        CallableReference(ICallable callable, ReferenceQueue<ICallable> referenceQueue) {
            super(callable, referenceQueue);
            this.id = callable.getId();
        }

        int getId() {
            return id;
        }
    }

    // drops entries whose callables were garbage collected and notifies the listeners
    private void removeCollected() {
        List<Integer> ids = new ArrayList<Integer>();

        for (CallableReference ref; (ref = (CallableReference) referenceQueue.poll()) != null;) {
            final int id = ref.getId();
            callables.remove(id);
            ids.add(id);
        }
        if (ids.size() > 0) {
            notifyRemoved(ids.toArray(new Integer[ids.size()]));
        }
    }

    private void notifyRemoved(Integer[] ids) {
        for (IRegistryListener listener : listeners) {
            listener.callablesRemoved(ids);
        }
    }

    private static final String[] messages = { decode(""), decode(""), decode(""), decode(""), decode("") };

    // decodes an obfuscated string literal
    private static String decode(String in) {
        char[] chars = in.toCharArray();
        for (int i = 0, len = chars.length; i < len; i += 1) {
            chars[i] ^= new char[] { 62, 102, 125, 43, 24 }[i % 5];
        }
        return new String(chars).intern();
    }
}
