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

/**
 * <p>
 * Implementation of a registry storing references to all alive
 * <code>ICallable</code> instances of an <code>ULCSession</code>. This is
 * needed to allow ULC to unregister automatically components referenced by the
 * client but no longer by the server.
 * </p>
 * <p>
 * <code>ULCSession</code> components are stored using <code>WeakReference</code>
 * instances which will be enqueued by the garbage collector in the
 * <code>refQueue</code> once all references to the component are released. In
 * case ULC removes all stale references from the <code>Registry</code> via the
 * invocation of <code>purgeStaleEntries()</code> all listeners implementing
 * <code>IRegistryListener</code> are notified about removed elements.
 * </p>
 */
public class Registry {
	private Map callables = new HashMap(); // Integer id -> CallableReference
	private ReferenceQueue refQueue = new ReferenceQueue();
	private List listeners = new ArrayList(1);

	public ICallable find(int id) {
		purgeStaleEntries();
		Reference ref = (Reference) callables.get(new Integer(id));
		ICallable callable = ref == null ? null : (ICallable) ref.get();
		if (callable == null) {
			throw new StaleReferenceException("".intern() + id + "".intern());
		}
		return callable;
	}

	public void register(final ICallable callable) {
		purgeStaleEntries();
		final Integer key = new Integer(callable.getId());
		if (callables.containsKey(key)) {
			throw new com.solvozo.base.shared.internal.IllegalStateException("".intern());
		}
		callables.put(key, new CallableReference(callable, refQueue));
	}

	public ICallable[] findAssignables(final Class createClz) {
		purgeStaleEntries();
		final List list = new ArrayList();
		for (Iterator it = callables.values().iterator(); it.hasNext();) {
			Reference ref = (Reference) it.next();
			ICallable callable = (ICallable) ref.get();
			if (callable != null && createClz.isAssignableFrom(callable.getClass())) {
				list.add(callable);
			}
		}
		return (ICallable[]) list.toArray((ICallable[]) Array.newInstance(createClz, list.size()));
	}

	public void addRegistryListener(IRegistryListener l) {
		listeners.add(l);
	}

	public void removeRegistryListener(IRegistryListener l) {
		listeners.remove(l);
	}

	private void purgeStaleEntries() {
		CallableReference ref;
		List list = new ArrayList();
		while ((ref = (CallableReference) refQueue.poll()) != null) {
			Integer key = new Integer(ref.getId());
			callables.remove(key);
			list.add(key);
		}
		if (list.size() <= 0) {
			return;
		}
		notifyCallablesRemoved((Integer[]) list.toArray(new Integer[list.size()]));
	}

	private void notifyCallablesRemoved(Integer[] ids) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((IRegistryListener) it.next()).callablesRemoved(ids);
		}
	}

	private static class CallableReference extends WeakReference {
		private int callableId;

		public CallableReference(ICallable referent, ReferenceQueue q) {
			super(referent, q);
			callableId = referent.getId();
		}

		public int getId() {
			return callableId;
		}
	}
}
