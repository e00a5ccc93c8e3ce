/*
 * Models a toolbar whose properties live in fields here and are pushed through setStateUI under
 * string keys; uploadStateUI re-sends all of them together. Children enter through the add
 * overloads. Each one first gets the caller's alignment on the axis chosen by the orientation,
 * then goes to addImpl with an Integer index, where -1 defers placement to the superclass in
 * convertToIndex. The nested separator is used by addSeparator and turns an optional fixed
 * Dimension into its minimum, maximum and preferred size.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;
import com.solvozo.base.shared.internal.Anything;

public class ULCToolBar extends ULCContainer implements IDefaults {

    /**
     * Shares its simple name with the package-level separator it extends, so an unqualified
     * ULCSeparator inside ULCToolBar, as in addSeparator, resolves to this nested class.
     */
    public static class ULCSeparator extends com.solvozo.base.application.ULCSeparator {

        protected class ULCSeparatorDispatcher extends com.solvozo.base.application.ULCSeparator.ULCSeparatorDispatcher {
            protected ULCSeparatorDispatcher() {
                super();
            }
        }

        /**
         * Null means no override, and the three size getters then defer to the superclass; a
         * non-null value pins minimum, maximum and preferred size to the same Dimension.
         */
        private Dimension separatorSize;

        private final static String[] separatorStringTable = new String[] {
                                                                decode(""), // 0
                                                                decode(""), // 1
                                                            };

        private static final String SEPARATOR_SIZE = separatorStringTable[0];
        private static final String SEPARATOR_TYPE = separatorStringTable[1];

        public ULCSeparator() {
            this(null);
        }

        /**
         * Going through setSeparatorSize rather than assigning the field routes the initial size
         * through setStateUI under SEPARATOR_SIZE.
         */
        public ULCSeparator(Dimension separatorSize) {
            super(0);
            setSeparatorSize(separatorSize);
        }

        public Dimension getSeparatorSize() {
            return separatorSize;
        }

        public void setSeparatorSize(Dimension size) {
            separatorSize = (Dimension)setStateUI(SEPARATOR_SIZE, separatorSize, size);
        }

        @Override
        public Dimension getMinimumSize() {
            return separatorSize != null ? separatorSize : super.getMinimumSize();
        }

        @Override
        public Dimension getMaximumSize() {
            return separatorSize != null ? separatorSize : super.getMaximumSize();
        }

        @Override
        public Dimension getPreferredSize() {
            return separatorSize != null ? separatorSize : super.getPreferredSize();
        }

        @Override
        protected void uploadStateUI() {
            super.uploadStateUI();

            // Passes null as the previous value so the current size is handed over again, whatever
            // it was set to before.
            setStateUI(SEPARATOR_SIZE, null, separatorSize);
        }

        @Override
        protected String typeString() {
            return SEPARATOR_TYPE;
        }

        @Override
        protected IDispatcher createDispatcher() {
            return new ULCSeparatorDispatcher();
        }

        /**
         * Each character is XORed with one of five keys picked by its position modulo 5, and the
         * result is interned, so equal outputs are the same String instance.
         */
        private static String decode(String data) {
            char[] chars = data.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 62;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    protected class ULCToolBarDispatcher extends ULCContainer.ULCContainerDispatcher {
        protected ULCToolBarDispatcher() {
            super();
        }
    }

    private int orientation;
    private Insets margin = new Insets(0, 0, 0, 0);
    private boolean floatable = true;

    private boolean borderPainted = true;

    public ULCToolBar() {
        // Defaults are no name and orientation 0; every constructor ends in the two-argument one.
        this(null, 0);
    }

    public ULCToolBar(int orientation) {
        this(null, orientation);
    }

    public ULCToolBar(String name) {
        this(name, 0);
    }

    public ULCToolBar(String name, int orientation) {
        internalSetName(name);
        // Runs checkOrientation, so constructing with any orientation other than 0 or 1 throws
        // IllegalArgumentException.
        setOrientation(orientation);
    }

    /**
     * Adds the specified {@link ULCComponent} to this toolbar at the specified index.
     * Before adding, the alignment is applied to the component: as its Y alignment
     * when the orientation is 0, as its X alignment otherwise.
     * @return the value returned by addImpl
     */
    public ULCComponent add(ULCComponent component, int index, float alignment) {
        applyAlignment(component, alignment);
        return addImpl(component, new Integer(index));
    }

    public ULCComponent add(ULCComponent component, int index) {
        // The default alignment is the component's own current alignment on the axis that
        // applyAlignment will write. For example, with orientation 0 and alignmentY 0.5,
        // setAlignmentY(0.5) leaves it unchanged.
        return add(component, index, getDefaultAlignment(component));
    }

    @Override
    public ULCComponent add(ULCComponent component, Object constraints) {
        // Only a Float is accepted as a constraint; it becomes the alignment, with index -1.
        // Anything else, including null, throws.
        if (constraints instanceof Float) {
            return add(component, -1, (Float)constraints);
        }
        throw new IllegalArgumentException(INVALID_CONSTRAINTS_MESSAGE);
    }

    @Override
    protected int convertToIndex(Object constraints) {
        // The constraints here are the Integer built in add or createDefaultConstraints. -1 is
        // handed to the superclass's conversion, while any other value is used directly as the
        // position.
        Integer index = (Integer)constraints;
        return index == -1 ? super.convertToIndex(constraints) : index;
    }

    @Override
    protected Object createDefaultConstraints(ULCComponent component) {
        // -1 matches the marker that convertToIndex treats as no explicit position.
        return new Integer(-1);
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();

        // Each key is paired with the field's initial value as the previous value, rather than the
        // field itself: 0, empty insets, true, true.
        setStateUI(ORIENTATION, 0, orientation);
        setStateUI(MARGIN, new Insets(0, 0, 0, 0), margin);
        setStateUI(FLOATABLE, true, floatable);
        setStateUI(BORDER_PAINTED, true, borderPainted);
    }

    @Override
    protected void saveState(Anything state) {
        super.saveState(state);

        // Only the name is added on top of the superclass state, with null as the fourth argument.
        saveState(state, NAME_KEY, getName(), null);
    }

    public ULCComponent getComponent(int index) {
        // An index outside the component array throws ArrayIndexOutOfBoundsException.
        return getComponents()[index];
    }

    public void addSeparator() {
        ULCSeparator separator = new ULCSeparator();
        // The separator gets the orientation opposite to the toolbar's. A toolbar with orientation
        // 1 gets a separator with 0; one with 0 gets 1.
        if (getOrientation() == 1) {
            separator.setOrientation(0);
        } else {
            separator.setOrientation(1);
        }
        add(separator);
    }

    public int getOrientation() {
        return orientation;
    }

    public Insets getMargin() {
        return margin;
    }

    public boolean isFloatable() {
        return floatable;
    }

    public boolean isBorderPainted() {
        return borderPainted;
    }

    /**
     * Specifies whether this toolbar is displayed vertically or horizontally.
     * @param orientation 0 or 1; any other value throws an IllegalArgumentException
     */
    public void setOrientation(int orientation) {
        checkOrientation(orientation);
        // The field takes whatever setStateUI returns, not the argument itself; the other setters
        // follow the same pattern.
        this.orientation = setStateUI(ORIENTATION, this.orientation, orientation);
    }

    public void setMargin(Insets margin) {
        // No null check is made here, and the field holds whatever setStateUI returns.
        this.margin = (Insets)setStateUI(MARGIN, this.margin, margin);
    }

    public void setFloatable(boolean isFloatable) {
        this.floatable = setStateUI(FLOATABLE, this.floatable, isFloatable);
    }

    public void setBorderPainted(boolean b) {
        borderPainted = setStateUI(BORDER_PAINTED, this.borderPainted, b);
    }

    private void checkOrientation(int orientation) {
        switch (orientation) {
            case 0:
            case 1:
                break;
            default:
                // The rejected value is appended to the message, so the exception shows what was
                // passed.
                throw new IllegalArgumentException(UNKNOWN_ORIENTATION_MESSAGE + orientation);
        }
    }

    @Override
    protected String getPropertyPrefix() {
        return PROPERTY_PREFIX;
    }

    @Override
    protected String typeString() {
        return TYPE_STRING;
    }

    private float getDefaultAlignment(ULCComponent component) {
        // Must stay on the same axis as applyAlignment, which writes Y for orientation 0 and X
        // otherwise. Otherwise add(component, index) would copy one axis's value onto the other.
        return (orientation == 0) ? component.getAlignmentY() : component.getAlignmentX();
    }

    private void applyAlignment(ULCComponent component, float alignment) {
        // The orientation is read when the component is added; a later setOrientation does not
        // revisit alignments already applied.
        if (orientation == 0) {
            component.setAlignmentY(alignment);
        } else {
            component.setAlignmentX(alignment);
        }
    }

    public void setRollover(boolean rollover) {
        // Rollover is kept as a client property instead of a field, so uploadStateUI does not send
        // it.
        putClientProperty(ROLLOVER, rollover ? Boolean.TRUE : Boolean.FALSE);
    }

    public boolean isRollover() {
        Boolean value = (Boolean)getClientProperty(ROLLOVER);
        // An unset property reads as false; any stored value must be a Boolean or the cast throws
        // ClassCastException.
        return value == null ? false : value;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCToolBarDispatcher();
    }

    /**
     * Same position-keyed XOR scheme as the separator's decode, but with its own five keys; its
     * results fill stringTable.
     */
    private static String decode(String data) {
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final static String[] stringTable = new String[] {
                                                    decode(""), // 0
                                                    decode(""), // 1
                                                    decode(""), // 2
                                                    decode(""), // 3
                                                    decode(""), // 4
                                                    decode(""), // 5
                                                    decode(""), // 6
                                                    decode(""), // 7
                                                    decode(""), // 8
                                                    decode(""), // 9
                                                };

    /**
     * These constants are bound by index to stringTable, so reordering the table entries changes
     * which key each property uses.
     */
    private static final String ROLLOVER = stringTable[0];
    private static final String TYPE_STRING = stringTable[1];
    private static final String NAME_KEY = stringTable[2];
    private static final String INVALID_CONSTRAINTS_MESSAGE = stringTable[3];
    private static final String BORDER_PAINTED = stringTable[4];
    private static final String ORIENTATION = stringTable[5];
    private static final String MARGIN = stringTable[6];
    private static final String FLOATABLE = stringTable[7];
    private static final String PROPERTY_PREFIX = stringTable[8];
    private static final String UNKNOWN_ORIENTATION_MESSAGE = stringTable[9];

}
