/*
 * Immutable font value: both public constructors and every deriveFont method build a new instance
 * through the private constructor, which checks the style and keeps the transform, and the getters
 * read the stored fields back.
 */
package com.solvozo.base.application.util;

import java.io.Serializable;

/**
 * A font by name, style and size, with an optional transform; the client shows it as its own font.
 */
public class Font implements Serializable {
    public static final int PLAIN = 0;
    public static final int BOLD = 1;
    public static final int ITALIC = 2;

    private final String name;
    private final int style;
    private final float size;
    private final AffineTransform transform;

    public Font(String name, int style, int size) {
        this(name, style, (float) size, null);
    }

    public Font(String name, int style, float size) {
        this(name, style, size, null);
    }

    private Font(String name, int style, float size, AffineTransform transform) {
        this.name = name;
        // Any bit besides BOLD and ITALIC makes the whole style PLAIN: 3 (BOLD|ITALIC) is kept, 4
        // becomes 0.
        this.style = (style & ~(BOLD | ITALIC)) == 0 ? style : PLAIN;
        this.size = size;
        this.transform = transform;
    }

    public String getName() {
        return name;
    }

    public String getFamily() {
        return name;
    }

    public int getStyle() {
        return style;
    }

    public int getSize() {
        // Rounds the float size half up: 11.5f gives 12 and 11.4f gives 11.
        return (int) (size + 0.5f);
    }

    public float getSize2D() {
        return size;
    }

    public boolean isPlain() {
        return style == PLAIN;
    }

    public boolean isBold() {
        return (style & BOLD) != 0;
    }

    public boolean isItalic() {
        return (style & ITALIC) != 0;
    }

    public AffineTransform getAffineTransform() {
        // A font without a transform hands out a newly created AffineTransform on each call, so
        // changing it doesn't reach the font.
        return transform == null ? new AffineTransform() : transform;
    }

    public Font deriveFont(AffineTransform trans) {
        // A null or identity transform is stored as null, the same as for a font built without
        // one.
        return new Font(name, style, size, trans == null || trans.isIdentity() ? null : trans);
    }

    public Font deriveFont(int style) {
        return new Font(name, style, size, transform);
    }

    public Font deriveFont(float size) {
        return new Font(name, style, size, transform);
    }

    public Font deriveFont(int style, float size) {
        return new Font(name, style, size, transform);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Font)) {
            return false;
        }
        Font f = (Font) obj;
        // Transforms are compared through getAffineTransform, so a missing transform is compared
        // as a new default one rather than as null.
        return style == f.style && size == f.size && (name == null ? f.name == null : name.equals(f.name))
            && getAffineTransform().equals(f.getAffineTransform());
    }

    public int hashCode() {
        // The transform is left out of the hash, so fonts differing only in it share a hash while
        // still being unequal.
        return (name == null ? 0 : name.hashCode()) ^ style ^ Float.floatToIntBits(size);
    }

    public String toString() {
        return getClass().getName() + "[name=" + name + ",style=" + style + ",size=" + size + "]";
    }
}
