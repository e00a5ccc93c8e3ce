/*
 * Carries a call made up of an object id, a name and Anything arguments. writeRequests and
 * readRequests define the stream format: a count, then oid, name and args for each request, in
 * that order, so the two methods must change together. dump writes a readable Anything form of the
 * request followed by a newline.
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
  // Strings are stored XOR-encoded with this repeating key
  private static final int[] KEY = { 121, 109, 60, 56, 69 };
  /**
   * Decoded field names for dump, plus keys[3], which toString uses as a separator.
   */
  private static String[] keys = {
    decode(""),
    decode(""),
    decode(""),
    decode("")
  };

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
   * Casting args to Object makes Java pick the put overload that takes an Object.
   */
  public void dump(OutputStream out) throws IOException {
    Anything a = new Anything();
    a.put(keys[0], oid);
    a.put(keys[2], name);
    a.put(keys[1], (Object) args);
    out.write(a.print(true).getBytes());
    out.write('\n');
  }

  public static void writeRequests(Request[] requests, IObjectOutputStream oos)
      throws IOException {
    // A count comes first, so the reader knows how many oid/name/args triples follow.
    oos.writeInt(requests.length);
    for (int i = 0; i < requests.length; i++) {
      Request request = requests[i];
      oos.writeInt(request.getOid());
      oos.writeObject(request.getName());
      // Args are written as a plain object from toObject, or as null when the request has none.
      Object args = (request.getArgs() != null) ? request.getArgs().toObject() : null;
      oos.writeObject(args);
    }
  }

  public static Request[] readRequests(IObjectInputStream ois)
      throws IOException {
    int requestsCount = ois.readInt();
    // A negative count is rejected before any request is read.
    if (requestsCount < 0) {
      throw new IOException("Invalid request count: " + requestsCount);
    }
    List<Request> requests = new ArrayList<Request>();
    for (int i = 0; i < requestsCount; i++) {
      int oid = ois.readInt();
      String name = (String) ois.readObject();
      Object args = ois.readObject();
      // Any value that is not already an Anything, null included, is wrapped so every Request gets
      // an Anything.
      if (!(args instanceof Anything)) {
        args = new Anything(args);
      }
      requests.add(new Request(oid, name, (Anything) args));
    }
    return requests.toArray(new Request[requests.size()]);
  }

  public String toString() {
    return "" + oid + keys[3] + name + keys[3] + args + "";
  }

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ KEY[i % 5]);
    }
    return new String(chars).intern();
  }
}
