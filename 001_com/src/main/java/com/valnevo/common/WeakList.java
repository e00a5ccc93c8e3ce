package com.valnevo.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A <code>List</code> that retains weak references to its elements.
 * <p>Objects in this list are stored as weak references, that is, this list
 * behaves as a {@link java.util.List List} with objects, but without losing a
 * referenced objects memory increasing the value of reference counters.</p>
 * 
 * @see java.lang.ref.WeakReference
 * 
 */
public class WeakList<E> extends AbstractList<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Transient because weak references cannot be serialized; writeObject and readObject store the
     * referents instead.
     */
    private transient List<Reference<E>> fReferences;
    
    /**
     * Constructs an empty list with the specified initial capacity.
     *
     * @param   initialCapacity   the initial capacity of the list.
     * @throws IllegalArgumentException if the specified initial capacity
     *            is negative
     */
    public WeakList(int initialCapacity) {
        // A negative capacity is rejected by ArrayList with IllegalArgumentException.
        fReferences = new ArrayList<Reference<E>>(initialCapacity);
    }

    /**
     * Constructs an empty list with an initial capacity of ten.
     */
    public WeakList() {
        this(10);
    }
    
    /**
     * Appends the specified object to the end of this list.
     * @param object The object to be strored
     * @return Always returns true since objects are stored as references
     */
    @Override
    public boolean add(E object) {
        // Nulls are rejected because a null referent would be indistinguishable from a collected
        // one and dropped by size().
        AssertUtilities.assertNotNull(object, "Object");
        return fReferences.add(createReference(object));
    }

    
    @Override
    public int size() {
        // Purges collected entries first, so size() can shrink between calls without any explicit
        // removal.
        expungeStaleEntries();        
        return fReferences.size();
    }

    @Override
    public E get(int index) {
        // Can return null when the referent was collected since the last size() call; indices are
        // only stable between purges.
        return fReferences.get(index).get();
    }

    @Override
    public E remove(int index) {
        // Returns null if the removed element was already collected.
        return  fReferences.remove(index).get();
    }

    @Override
    public Iterator<E> iterator() {
        return new WeakListIterator();
    }    
    
    /**
     * Hook for subclasses wanting another reference kind, e.g. soft references.
     */
    protected Reference<E> createReference(E object) {
        return new WeakReference<E>(object);
    }

    private void expungeStaleEntries() {
        Iterator iterator = fReferences.iterator();
        while (iterator.hasNext()) {
            Reference reference = (Reference)iterator.next();
            if (reference.get() == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Saves the state of the <code>WeakList</code> to a stream (that is, serializes it).
     * The method calls {@link ObjectOutputStream#defaultWriteObject()} first and then 
     * stores all elements of the list.
     */
    private void writeObject(ObjectOutputStream outputStream) throws IOException {
        outputStream.defaultWriteObject();
        // The live elements are held strongly while written, so the written count and the
        // elements written stay the same if collection happens mid-write.
        List<E> elements = new ArrayList<E>(fReferences.size());
        for (Reference<E> reference : fReferences) {
            E element = reference.get();
            if (element != null) {
                elements.add(element);
            }
        }
        outputStream.writeInt(elements.size());
        for (int i = 0; i < elements.size(); i++) {
            outputStream.writeObject(elements.get(i));
        }
    }

    /**
     * Reconstitutes the <code>WeakList</code> from a stream (that is, deserialize it).
     */
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
        inputStream.defaultReadObject();
        int size = inputStream.readInt();
        fReferences = new ArrayList<Reference<E>>(size);
        for (int i = 0; i < size; i++) {
            // Elements are re-added as fresh weak references; with no other strong reference they
            // may be collected soon after deserialization.
            this.add((E)inputStream.readObject());
        }
    }

    /**
     * Snapshots the size at creation; elements collected later still yield null from next() rather
     * than shortening the iteration.
     */
    private final class WeakListIterator implements Iterator<E> {

        private int fCursor;
        private int fLastRet = -1;
        private int fSize;

        public WeakListIterator() {
            fCursor = 0;
            // Calling size() purges stale entries so the snapshot starts with live elements only.
            fSize = WeakList.this.size();
        }
        
        public boolean hasNext() {
            return fCursor < fSize;
        }

        public E next() {
            E next = get(fCursor);
            fLastRet = fCursor++;
            return next;
        }

        public void remove() {
            // Enforces one remove per next(), matching the Iterator contract.
            if (fLastRet == -1) {
                throw new IllegalStateException();
            }
            
            // Remove entry
            fReferences.remove(fLastRet);
            
            // Adjust position as size of list is reduced
            if (fLastRet < fCursor) {
                // The removed slot was before the cursor, so later elements shifted left by one.
                fCursor--;
            }
            
            fLastRet = -1;
            // Re-reads the size, which also purges collected entries and can shift indices under
            // the cursor.
            fSize = WeakList.this.size();
        }

    }


}
