/*
 * Represents one call addressed to an object id, made of an int oid, a name and an Anything of
 * arguments. writeRequests and readRequests are a matched pair over the project's object streams.
 * The stream holds a count, then for each request the oid as an int, the name and the arguments as
 * objects, in that order. dump writes a printed text form, and toString joins the three fields
 * with keys[0].
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Request implements Serializable {

    private int oid;
    private String name;
    private Anything args;
    private static String[] keys;

    public Request(int oid, String name, Anything args) {
        this.oid = oid;
        this.name = name;
        this.args = args;
    }

    public String getName() {
        return name;
    }

    public int getOid() {
        return oid;
    }

    public Anything getArgs() {
        return args;
    }

    /**
     * Builds a map holding oid, name and args under keys[3], keys[2] and keys[1] and writes its
     * printed form and a newline; getBytes uses the platform default charset.
     */
    public void dump(OutputStream out) throws IOException {
        Anything element = new Anything();
        element.put(keys[3], oid);
        element.put(keys[2], name);
        // The cast to Object steers overload resolution to the Object-typed put for the arguments.
        element.put(keys[1], (Object) args);
        out.write(element.print(true).getBytes());
        out.write('\n');
    }

    public static void writeRequests(Request[] requests, IObjectOutputStream out) throws IOException {
        out.writeInt(requests.length);
        for (int i = 0; i < requests.length; i++) {
            Request r = requests[i];
            out.writeInt(r.getOid());
            out.writeObject(r.getName());
            // The arguments are sent as a plain object via toObject, and null args are written as
            // null; readRequests wraps whatever comes back in an Anything.
            out.writeObject(r.getArgs() != null ? r.getArgs().toObject() : null);
        }

    }

    public static Request[] readRequests(IObjectInputStream in) throws IOException {
        int size = in.readInt();
        // A negative count is rejected before the loop runs, while zero yields an empty array.
        if (size < 0) {
            throw new IOException("Negative request count: " + size);
        }
        List requests = new ArrayList();
        for (int i = 0; i < size; i++) {
            int oid = in.readInt();
            String name = (String) in.readObject();
            Object value = in.readObject();
            // Any value that is not an Anything, null included, is wrapped with new
            // Anything(value), so every request read here has a non-null args object.
            if (!(value instanceof Anything)) {
                value = new Anything(value);
            }
            requests.add(new Request(oid, name, (Anything) value));
        }
        return (Request[]) requests.toArray(new Request[requests.size()]);
    }

    public String toString() {
        return "" + oid + keys[0] + name + keys[0] + args + "";
    }

    static {
        // decodes the obfuscated key constants
        keys = new String[] { keyCode(""), keyCode(""), keyCode(""), keyCode("") };
    }

    private static String keyCode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 125);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 9);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 116);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 42);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 63);
                break;
            }
        }
        return new String(chars).intern();
    }
}
