package com.solvozo.base.shared;

/**
 * Alignment and orientation constants shared by server widgets and their client counterparts. The values are those
 * of {@link javax.swing.SwingConstants}, so that the client hands them on to Swing unchanged.
 */
public interface IDefaults {

    /**
     * CENTER and HORIZONTAL are both 0; the property they are used for tells them apart.
     */
    int CENTER = 0;

    int TOP = 1;

    int LEFT = 2;

    int BOTTOM = 3;

    int RIGHT = 4;

    int HORIZONTAL = 0;

    int VERTICAL = 1;

    int LEADING = 10;

    int TRAILING = 11;
}
