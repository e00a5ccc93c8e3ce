/*
 * Maps integer ids to callables through weak references, so a lookup by id never keeps a callable
 * alive. Every lookup and register call first purges entries whose callables the garbage collector
 * has cleared and enqueued. Each purge removes those entries from the map and tells every
 * registered listener, in one call, which ids went away. Because of that purge, ids of callables
 * already enqueued are gone before find, register or findAssignables looks at the map.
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

/**
 * The Registry maintains weak references to all the Callables that are currently in existence. It is used
 * to reverse the translation of an id into a java object.
 */
public class Registry {
	/**
	 * Boxed id to CallableReference; an entry stays until its reference is polled from staleQueue,
	 * even after its callable is gone.
	 */
	private Map references = new HashMap();

	/**
	 * The garbage collector enqueues each CallableReference here once its callable is cleared;
	 * purgeStaleEntries drains it.
	 */
	private ReferenceQueue staleQueue = new ReferenceQueue();

	/**
	 * Listeners are called in the order they were added; one added twice is called twice, and
	 * remove drops only its first occurrence.
	 */
	private List listeners = new ArrayList(1);

	/**
	 * Throws StaleReferenceException when the id was never registered or already purged, and also
	 * when its callable is cleared but not yet purged; it never returns null.
	 */
	public ICallable find(int id) {
		purgeStaleEntries();

		ICallable callable = null;
		Reference reference = (Reference) references.get(new Integer(id));
		if (reference != null) {
			callable = (ICallable) reference.get();
		}

		if (callable != null) {
			return callable;
		}

		throw new StaleReferenceException(strings[0] + id + strings[1]);
	}

	/**
	 * After the purge the id must not be in the map; otherwise IllegalStateException is thrown and
	 * the existing entry stays.
	 */
	public void register(ICallable callable) {
		purgeStaleEntries();

		Integer id = new Integer(callable.getId());
		if (!references.containsKey(id)) {
			references.put(id, new CallableReference(callable, staleQueue));
		} else {
			throw new com.solvozo.base.shared.internal.IllegalStateException(strings[2]);
		}
	}

	/**
	 * Collects live callables whose class is type or a subtype of it, in HashMap order, which is
	 * not stable.
	 */
	public ICallable[] findAssignables(Class type) {
		purgeStaleEntries();

		List callables = new ArrayList();
		for (Iterator iterator = this.references.values().iterator(); iterator.hasNext();) {
			Reference reference = (Reference) iterator.next();
			ICallable callable = (ICallable) reference.get();
			if (callable != null && type.isAssignableFrom(callable.getClass())) {
				callables.add(callable);
			}
		}
		// The array is created with component type type, so callers can cast the result to an
		// array of that type.
		return (ICallable[]) callables.toArray((ICallable[]) Array.newInstance(type, callables.size()));
	}

	public void addRegistryListener(IRegistryListener listener) {
		listeners.add(listener);
	}

	public void removeRegistryListener(IRegistryListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Ids are gathered first and the listeners are called once after the loop, so each purge gives
	 * at most one callablesRemoved notification.
	 */
	private void purgeStaleEntries() {
		List removed = new ArrayList();
		CallableReference stale;

		while ((stale = (CallableReference) staleQueue.poll()) != null) {
			// The id comes from the reference itself, because its referent is already cleared by
			// the time it is queued.
			Integer id = new Integer(stale.getId());
			references.remove(id);
			removed.add(id);
		}

		if (removed.size() > 0) {
			fireCallablesRemoved((Integer[]) removed.toArray(new Integer[removed.size()]));
		}
	}

	private void fireCallablesRemoved(final Integer[] ids) {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			IRegistryListener listener = (IRegistryListener) iter.next();
			listener.callablesRemoved(ids);
		}
	}

	/**
	 * Weak reference that remembers the id of its callable after the callable is gone.
	 */
	private static class CallableReference extends WeakReference {
		private int id;

		public CallableReference(ICallable callable, ReferenceQueue queue) {
			super(callable, queue);
			// Copied now, while the callable is still reachable.
			this.id = callable.getId();
		}

		public int getId() {
			return id;
		}

	}

	/**
	 * Message texts: strings[0] and strings[1] surround the id in find's exception, strings[2] is
	 * register's; all are set once by the static block.
	 */
	private static String[] strings = new String[3];
	static {
		char[] c = "".toCharArray();
		for (int i = 0, l = c.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) ((int) c[i] ^ 121);
				break;
			case 1:
				c[i] = (char) ((int) c[i] ^ 68);
				break;
			case 2:
				c[i] = (char) ((int) c[i] ^ 37);
				break;
			case 3:
				c[i] = (char) ((int) c[i] ^ 36);
				break;
			default:
				c[i] = (char) ((int) c[i] ^ 42);
				break;
			}
		}
		strings[0] = new String(c).intern();
		c = "".toCharArray();
		for (int i = 0, l = c.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) ((int) c[i] ^ 121);
				break;
			case 1:
				c[i] = (char) ((int) c[i] ^ 68);
				break;
			case 2:
				c[i] = (char) ((int) c[i] ^ 37);
				break;
			case 3:
				c[i] = (char) ((int) c[i] ^ 36);
				break;
			default:
				c[i] = (char) ((int) c[i] ^ 42);
				break;
			}
		}
		strings[1] = new String(c).intern();
		c = "".toCharArray();
		for (int i = 0, l = c.length; i < l; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) ((int) c[i] ^ 121);
				break;
			case 1:
				c[i] = (char) ((int) c[i] ^ 68);
				break;
			case 2:
				c[i] = (char) ((int) c[i] ^ 37);
				break;
			case 3:
				c[i] = (char) ((int) c[i] ^ 36);
				break;
			default:
				c[i] = (char) ((int) c[i] ^ 42);
				break;
			}
		}
		strings[2] = new String(c).intern();
	}
}
