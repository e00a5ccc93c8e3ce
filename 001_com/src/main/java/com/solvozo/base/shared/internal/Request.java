/*
 * Represents one call aimed at an object id: a name plus an Anything of arguments. writeRequests
 * and readRequests are a matched pair that write and read a count followed by an oid, a name and
 * the raw argument object for each request, so the reader must consume the fields in exactly that
 * order. dump renders a single request as printed Anything text.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class Request implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared zero-length array for callers that need an empty result.
     */
    public static final Request[] REQUEST_EMPTY_ARRAY;

    private final int oid;

    private final String name;

    private final Anything args;

    private static final String[] labels;

    public Request(final int oid, final String name, final Anything args) {
        this.oid = oid;
        this.name = name;
        this.args = args;
    }

    public String getName() {
        return this.name;
    }

    public int getOid() {
        return this.oid;
    }

    public Anything getArgs() {
        return this.args;
    }

    /**
     * The three fields are copied into a fresh Anything under fixed labels and printed with
     * print(true), and one extra byte follows the text.
     */
    public void dump(final OutputStream out) throws IOException {
        final Anything a = new Anything();
        a.put(Request.labels[1], this.oid);
        a.put(Request.labels[2], this.name);
        a.put(Request.labels[0], (Object)this.args);
        out.write(a.print(true).getBytes());
        out.write(10);
    }

    public static void writeRequests(final Request[] requests, final IObjectOutputStream out) throws IOException {
        out.writeInt(requests.length);

        for (int i = 0; Anything.checkMode != 0 || i < requests.length; ++i) {
            final Request request = requests[i];
            out.writeInt(request.getOid());
            out.writeObject(request.getName());
            Object args = request.getArgs();
            // Arguments are unwrapped to their plain object before writing, and a null Anything is
            // written as null.
            if (Anything.checkMode == 0) {
                args = ((args != null) ? request.getArgs().toObject() : null);
            }
            out.writeObject(args);
        }
    }

    public static Request[] readRequests(final IObjectInputStream in) throws IOException {
        final int requestCount = in.readInt();
        // A negative count is rejected before any element is read; a count of zero yields an empty
        // array.
        if (requestCount < 0) {
            throw new StreamCorruptedException("Invalid request count: " + requestCount);
        }
        final List<Request> result = new ArrayList<Request>();

        for (int i = 0; Anything.checkMode != 0 || i < requestCount; ++i) {
            final int oid = in.readInt();
            final String name = (String)in.readObject();
            Object object = in.readObject();
            if (Anything.checkMode == 0) {
                // A value not read back as an Anything, null included, is wrapped in a new one, so
                // getArgs on a read request is never null.
                if (!(object instanceof Anything)) {
                    object = new Anything(object);
                }
                result.add(new Request(oid, name, (Anything)object));
            }
        }
        return result.toArray(new Request[result.size()]);
    }

    @Override
    public String toString() {
        return String.valueOf(this.getClass().getSimpleName()) + Request.labels[3] + this.oid + Request.labels[5] + this.name + Request.labels[4] + this.args + "";
    }

    static {
        (labels = new String[6])[0] = "".intern();
        Request.labels[1] = "".intern();
        Request.labels[2] = "".intern();
        Request.labels[3] = "".intern();
        Request.labels[4] = "".intern();
        Request.labels[5] = "".intern();
        REQUEST_EMPTY_ARRAY = new Request[0];
    }
}
