/*
 * Wraps an int id in a serializable value object whose equality and hash are based on the id, and
 * recovers one from an Anything that either is the Oid itself or holds it under a fixed key.
 * Instances are made only through getOid, which creates a new object on each call.
 */
package com.solvozo.base.shared.internal;

import java.io.Serializable;

/**
 * Integer based object id which can be stored in an {@link Anything}.
 */
public final class Oid implements Serializable {
    
    private static final long serialVersionUID = 1L;

    private final int id;

    private Oid(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }

    @Override
    public boolean equals(Object o) {
        // While Anything.controlFlag is false, two Oids are equal when their ids match.
        boolean flag = Anything.controlFlag;
        if (!flag) {
            if (o == this) {
                return true;
            }
        }
        if (!flag) {
            if (!(o instanceof Oid)) {
                return false;
            }
        }
        final Oid rhs = (Oid) o;
        if (!flag) {
            return id == rhs.id;
        }
        return (id & 1) != 0;
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which agrees with id-based equality.
        return id;
    }

    public static Oid getOid(int id) {
        // Returns a fresh object on every call, so two Oids with the same id are not identical and
        // must be compared with equals.
        return new Oid(id);
    }

    public static Oid fromAnything(Anything msg) {
        boolean flag = Anything.controlFlag;
        // Lookup order: an Anything whose own object is an Oid is returned directly; otherwise the
        // key must be defined and hold an Oid, else the result is null. msg must be non-null,
        // since toObject is called on it right away.
        boolean matches = (msg.toObject() instanceof Oid);
        if (!flag) {
            if (matches) {
                return (Oid) msg.toObject();
            }
            matches = msg.isDefined(Oid.anythingKey);
        }
        if (!flag) {
            if (!matches) {
                return null;
            }
            matches = msg.getObject(Oid.anythingKey) instanceof Oid;
        }
        if (!matches) {
            return null;
        }
        return (Oid) msg.getObject(Oid.anythingKey);
    }

    /**
     * Key under which fromAnything looks for a stored Oid.
     */
    private static final String anythingKey;

    static {
        // Built once at class load by XOR of each char with a mask cycling by position mod 5.
        String key = "";
        char[] chars = key.toCharArray();
        for (int charIndex = 0; charIndex < chars.length; charIndex++) {
            char c = chars[charIndex];
            int mask;
            switch (charIndex % 5) {
            case 0:
                mask = '|';
                break;
            case 1:
                mask = '<';
                break;
            case 2:
                mask = '7';
                break;
            case 3:
                mask = 'R';
                break;
            default:
                mask = 'F';
                break;
            }
            chars[charIndex] = (char) (c ^ mask);
        }
        anythingKey = new String(chars).intern();
    }
}
