/*
 * Maps each callable's integer id to a weak reference, so registering does not keep a callable
 * reachable. Each lookup and each register first drains the reference queue, dropping entries
 * whose callable was collected and passing their ids to the listeners in one batch. find fails
 * with StaleReferenceException when an id is unknown or its callable is gone, and register rejects
 * a callable whose id is already present.
 */
package com.solvozo.base.server;

import com.solvozo.base.shared.ICallable;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Registry {


    /**
     * Keys are boxed ids compared by value, so a fresh Integer built from the same int finds the
     * entry.
     */
    private Map callables = new HashMap();

    /**
     * Each CallableReference is registered with this queue, so once its callable is collected it
     * is enqueued here, and purgeCollected picks it up.
     */
    private ReferenceQueue queue = new ReferenceQueue();

    private List listeners = new ArrayList(1);

    public Registry() {
    }

    public ICallable find(int id) {
        purgeCollected();
        Reference ref = (Reference) callables.get(new Integer(id));
        // The entry may exist while its reference is already cleared; that case and a missing id
        // both end in the exception below.
        ICallable result = ref == null ? null : (ICallable) ref.get();
        if (result == null)
            throw new StaleReferenceException(strings[1] + id + strings[2]);
        return result;
    }

    public void register(ICallable callable) {
        purgeCollected();
        Integer id = new Integer(callable.getId());
        // Checked after the purge, so the id of a callable that was collected and enqueued can be
        // registered again.
        if (callables.containsKey(id))
            throw new com.solvozo.base.shared.internal.IllegalStateException(strings[0]);
        callables.put(id, new CallableReference(callable, queue));
    }

    public ICallable[] findAssignables(Class type) {
        purgeCollected();
        List result = new ArrayList();
        Iterator it = callables.values().iterator();
        while (it.hasNext()) {
            ICallable callable = (ICallable) ((Reference) it.next()).get();
            if (callable == null)
                continue;
            if (type.isAssignableFrom(callable.getClass()))
                result.add(callable);
        }
        // Array.newInstance gives the array the runtime component type of type, so callers can
        // cast the result to that array type; with no matches the array is empty, not null.
        return (ICallable[]) result.toArray((ICallable[]) Array.newInstance(type, result.size()));
    }
    
    public void addRegistryListener(IRegistryListener listener) {
        listeners.add(listener);
    }
    
    public void removeRegistryListener(IRegistryListener listener) {
        listeners.remove(listener);
    }

    private void purgeCollected() {
        List removedIds = new ArrayList();
        CallableReference ref;
        while((ref = (CallableReference) queue.poll()) != null) {
            Integer id = new Integer(ref.getId());
            callables.remove(id);
            removedIds.add(id);
        }
        if (removedIds.size() <= 0)
            return;
        notifyRemoved((Integer[]) removedIds.toArray(new Integer[removedIds.size()]));
    }

    

    private void notifyRemoved(Integer[] ids) {
        Iterator it = listeners.iterator();
        while(it.hasNext())
            ((IRegistryListener) it.next()).callablesRemoved(ids);
    }



    /**
     * Keeps the id beside the weak referent because get() returns null once the callable is
     * collected, yet purgeCollected still needs the id to remove the map entry.
     */
    private static class CallableReference extends WeakReference {
        private int id;
        public CallableReference(ICallable callable, ReferenceQueue queue) {
            super(callable, queue);
            this.id = callable.getId();
        }
        public int getId() {
            return id;
        }
    }

    private static String finish(char[] cs) {
        for (int i = 0, length = cs.length; i < length; i++) {
            char c = cs[i];
            char k;
            switch (i % 5) {
            case 0:
                k = (char) 0x45;
                break;
            case 1:
                k = (char) 0x5C;
                break;
            case 2:
                k = (char) 0x04;
                break;
            case 3:
                k = (char) 0x35;
                break;
            default:
                k = (char) 0x24;
                break;
            }
            cs[i] = (char) (c ^ k);
        }
        return new String(cs).intern();
    }

    private static String[] strings = {
    	Registry.finish("".toCharArray()),
    	Registry.finish("".toCharArray()),
    	Registry.finish("".toCharArray())
    };

}
