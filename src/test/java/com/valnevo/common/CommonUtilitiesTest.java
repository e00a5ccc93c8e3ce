/*
 * Serializes a WeakList while one element's reference is cleared partway through the write. The
 * test then checks that the stream stays aligned, so the next object still reads back.
 * RecordingWeakList stores every reference it creates in the static references list, in add order.
 * ClearingElement's writeObject uses that list to clear index 1 ("second") just after the first
 * element is written. Other tests check that FastHashMap's key set refuses removal and that
 * UrlUtilities puts a root URL's session id range at the end of the URL.
 */
package com.valnevo.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.solvozo.base.shared.internal.FastHashMap;

/**
 * The common utilities: collections.
 */
public class CommonUtilitiesTest {

    /**
     * Static because ClearingElement's serialization hook has no other way to reach the
     * references; the test clears it first.
     */
    private static final List<Reference<Object>> references = new ArrayList<Reference<Object>>();

    /** Clears the reference to the list's second element while it is written, as a collection would. */
    static class ClearingElement implements Serializable {
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            // Index 1 holds the second element's reference, so its referent disappears after the
            // first element is written and before the second one is.
            references.get(1).clear();
        }
    }

    static class RecordingWeakList extends WeakList<Object> {
        @Override
        protected Reference<Object> createReference(Object object) {
            Reference<Object> reference = super.createReference(object);
            references.add(reference);
            return reference;
        }
    }

    /**
     * The field keeps a strong reference to the first element, so only the explicit clear can
     * empty a reference during the write.
     */
    private final ClearingElement first = new ClearingElement();

    @Test
    public void weakListWrittenWhileAnElementIsCollectedReadsBackInStep() throws Exception {
        references.clear();
        WeakList<Object> list = new RecordingWeakList();
        list.add(first);
        list.add("second");
        list.add("third");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(list);
        out.writeObject("end");
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        in.readObject();
        // Reading "end" proves that the list's data used exactly the bytes written for it, despite
        // the cleared element.
        assertEquals("end", in.readObject());
    }

    @Test(expected = UnsupportedOperationException.class)
    public void fastHashMapKeySetDoesNotChangeTheSharedMapInPlace() {
        FastHashMap map = new FastHashMap();
        map.put("a", 1);
        // The key set must throw UnsupportedOperationException instead of removing "a" from the
        // map.
        map.keySet().remove("a");
    }

    // the session id of a URL whose path is a bare slash goes at the path's end, not into the scheme's "//"
    @Test
    public void sessionIdRangeOfARootPathLiesAtThePathEnd() throws Exception {
        java.net.URL url = new java.net.URL("http://127.0.0.1:8080/");
        int end = url.toExternalForm().length();
        org.junit.Assert.assertArrayEquals(new int[] {end, end}, UrlUtilities.getSessionIdParamRange(url));
    }
}
