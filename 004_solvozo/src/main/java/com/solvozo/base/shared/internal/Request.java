/*
 * Describes one call addressed to an object id, made of a name and Anything arguments. Batches are
 * written to an object stream as a count followed by an oid, name and args triple for each
 * request. readRequests reads those values back in the same order and rebuilds the requests. dump
 * and toString give readable text forms for output.
 */
package com.solvozo.base.shared.internal;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @exclude
 */
public class Request implements Serializable {

	private int oid;

	private String name;

	private Anything args;

	// labels[0]: separator, labels[1]: name key, labels[2]: oid key, labels[3]: args key
	private static String[] labels = new String[] { unscramble(""), unscramble(""), unscramble(""), unscramble("") };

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

	public void dump(OutputStream os) throws IOException {
		Anything a = new Anything();

		a.put(labels[2], oid);
		a.put(labels[1], name);
		a.put(labels[3], (Object) args);

		// The printed map is encoded with the platform default charset and ends in a newline, so
		// successive dumps give one request per line.
		os.write(a.print(true).getBytes());
		os.write('\n');
	}

	public static void writeRequests(Request[] rs, IObjectOutputStream out) throws IOException {
		// The leading count tells readRequests how many oid/name/args triples follow.
		out.writeInt(rs.length);

		for (int i = 0; i < rs.length; i++) {
			Request r = rs[i];
			out.writeInt(r.getOid());
			out.writeObject(r.getName());
			// Args are written as the plain object from toObject, and null args are written as
			// null.
			out.writeObject(r.getArgs() != null ? r.getArgs().toObject() : null);
		}
	}

	public static Request[] readRequests(IObjectInputStream in) throws IOException {
		int length = in.readInt();
		// A negative count is rejected before any request is read.
		if (length < 0) {
			throw new IOException("Invalid request count: " + length);
		}
		List rs = new ArrayList();

		for (int i = 0; i < length; i++) {
			int oid = in.readInt();
			String name = (String) in.readObject();

			// the written object may not be an Anything
			Object o = in.readObject();
			Anything args = null;
			// An Anything is used as it is; any other object, null included, is wrapped in a new
			// Anything.
			if (o instanceof Anything) {
				args = (Anything) o;
			} else {
				args = new Anything(o);
			}

			rs.add(new Request(oid, name, args));
		}

		return (Request[]) rs.toArray(new Request[rs.size()]);
	}

	public String toString() {
		// The oid, name and args are joined with labels[0] placed between them.
		return "" + oid + labels[0] + name + labels[0] + args + "";
	}

	// restores a string constant stored XOR-scrambled with a five-value key
	private static String unscramble(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 14;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 2;
				break;
			case 3:
				key = 33;
				break;
			default:
				key = 76;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
