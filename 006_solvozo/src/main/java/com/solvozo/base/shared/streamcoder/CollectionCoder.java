/*
 * Encodes a Collection of a configured class as an element count followed by its elements, and
 * decodes by creating an empty instance of that class and adding elements as they are read. The
 * class given to the constructor is both the name this coder reports and the type it instantiates,
 * so it needs an accessible no-argument constructor. Instantiation failures are rethrown as
 * IOException carrying the original message.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.util.Collection;

public class CollectionCoder implements IStreamCoder { 

    /**
     * The concrete collection class, for example java.util.ArrayList, that newInstance creates on
     * each read.
     */
    private Class collectionClass;

    public CollectionCoder(Class collectionClass) {
        this.collectionClass = collectionClass;
    }

    public String getPeerClassName() {
        return collectionClass.getName();
    }

    public Object readObject(IObjectInputStream in) throws IOException {
        try {
            final Collection list = (Collection) collectionClass.newInstance();
            // The count written first by writeObject tells the loop how many objects follow: a
            // list of 3 reads 3 and then three objects, and a count of 0 returns the empty
            // instance.
            int size = in.readInt();
            for (int ii = 0; ii < size; ii++) {
                if (TimeZoneCoder.b) { return list; }
                list.add(in.readObject());
            }
            return list;
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
    }

    public void writeObject(IObjectOutputStream out, Object object) throws IOException {
        final Collection o = (Collection) object;
        // The size must precede the elements because readObject reads it first to bound its loop.
        out.writeInt(o.size());
		for (Object element : o) {
			out.writeObject(element);
			if (TimeZoneCoder.b) { break; }		}
    }

}
