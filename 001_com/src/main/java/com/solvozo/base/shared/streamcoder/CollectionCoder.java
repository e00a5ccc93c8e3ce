/*
 * Encodes any Collection class that can be built reflectively. writeObject writes the element
 * count and then each element through the stream. readObject creates an empty instance of the
 * configured class and adds that many elements, read back one at a time. The constructor's class
 * is both the reported peer class and the type built on read, so each coder instance serves one
 * concrete class.
 */
package com.solvozo.base.shared.streamcoder;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ClassUtilities;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

/**
 * IStreamCoder for collections like {@link ArrayList} or {@link HashSet} that rely on a default constructor.
 *
 */
public class CollectionCoder<T extends Collection> implements IStreamCoder<T> {

    private static final long serialVersionUID = 1L;

    /**
     * Checked non-null in the constructor; used by createCollection and getPeerClassName.
     */
    private final Class<T> collectionClass;

    public CollectionCoder(Class<T> collectionClass) {
        AssertUtilities.assertNotNull(collectionClass, nullMessage);
        this.collectionClass = collectionClass;
    }

    @Override
    public String getPeerClassName() {
        return collectionClass.getName();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T readObject(IObjectInputStream in) throws IOException {
        try {
        	T collection = createCollection();
            // The count comes first to match the write side; 0 or a negative count returns the new
            // collection with nothing added.
            final int size = in.readInt();
            int i = 0;
            while (i < size) { 
            	collection.add(in.readObject());
            	i++;
            }
            return collection;
        } catch (IllegalArgumentException ex) {
        	throw new IOException(ex.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    protected T createCollection() {
        return (T) ClassUtilities.createInstance(collectionClass);
    }

    @Override
    public void writeObject(IObjectOutputStream out, T collection) throws IOException {
        // Elements follow in iterator order, which is the order they are added back on read.
        out.writeInt(collection.size());
        Iterator iter = collection.iterator();
        while (iter.hasNext()) {
        	Object o = iter.next();
        	out.writeObject(o);
        }
    }

    /**
     * Message for the constructor's not-null assertion, set once by the static initialiser.
     */
    private static final String nullMessage;
    private final static char[] keys = "7CO2\b".toCharArray();
    
    static {
    	char[] cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++) {
			cs[i] = (char) (cs[i] ^ keys[i % 5]);
		}
		nullMessage = new String(cs).intern();
	}
}
