package com.solvozo.base.application;

import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.IDefaults;
import com.solvozo.base.shared.internal.Anything;

public class ULCToolBar extends ULCContainer implements IDefaults {

    private int orientation;
    private Insets margin = new Insets(0, 0, 0, 0);
    private boolean floatable = true;
    private boolean borderPainted = true;

    private static String[] strings = {
            ("").intern(), ("").intern(), ("").intern(), ("").intern(), ("").intern(), ("").intern(),
            ("").intern(), ("").intern(), ("").intern(), ("").intern() };

    /**
     * Creates a tool bar with no name with a default orientation,
     * ORIENTATION_HORIZONTAL.
     */
    public ULCToolBar() {
        this(null, 0);
    }

    /**
     * Creates a tool bar with no name with the specified orientation, which can
     * be either ORIENTATION_HORIZONTAL or ORIENTATION_VERTICAL.
     * 
     * @param orientation
     *            The specified toolbar orientation
     * @throws IllegalArgumentException
     *             Indicates wrong orientation
     */
    public ULCToolBar(int orientation) {
        this(null, orientation);
    }

    /**
     * Creates a new tool bar with the specified name. The default orientation,
     * ORIENTATION_HORIZONTAL, is used.
     * 
     * @param name
     *            The specified toolbar name
     */
    public ULCToolBar(String name) {
        this(name, 0);
    }

    /**
     * Creates a new tool bar with the specified name and orientation. The value
     * of orientation can either be ORIENTATION_HORIZONTAL or
     * ORIENTATION_VERTICAL.
     * 
     * @param name
     *            The specified toolbar name
     * @param orientation
     *            The specified toolbar orientation
     * @throws IllegalArgumentException
     *             Indicates wrong orientation
     */
    public ULCToolBar(String name, int orientation) {
        internalSetName(name);
        setOrientation(orientation);
    }

    @Override
    public ULCComponent add(ULCComponent component, int index) {
        return add(component, index, alignmentOf(component));
    }

    /**
     * Inserts the specified component into the tool bar and sets its
     * horizontal or vertical alignment. The alignment (for horizontal
     * alignment, from 0.0 (left) to 1.0 (right) and for vertical alignment,
     * from 0.0 (top) to 1.0 (bottom)) is assigned to this component so that
     * containing toolbar can align it appropriately.
     * 
     * @param component
     *            The component to be inserted
     * @param index
     *            The position in the container where the component is inserted
     * @param alignment
     *            The alignment of the component
     * @return The component that was added
     */
    public ULCComponent add(ULCComponent component, int index, float alignment) {
        setAlignmentOf(component, alignment);
        return addImpl(component, new Integer(index));
    }

    @Override
    public ULCComponent add(ULCComponent component, Object constraints) {
        if (constraints instanceof Float) {
            return add(component, -1, ((Float) constraints).floatValue());
        }
        throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[8]);
    }

    @Override
    protected int convertToIndex(Object constraints) {
        int index = ((Integer) constraints).intValue();
        if (index == -1) {
            return super.convertToIndex(constraints);
        }
        return index;
    }

    @Override
    protected Object createDefaultConstraints(ULCComponent component) {
        return new Integer(-1);
    }

    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(strings[0], 0, orientation);
        setStateUI(strings[3], new Insets(0, 0, 0, 0), margin);
        setStateUI(strings[2], true, floatable);
        setStateUI(strings[1], true, borderPainted);
    }

    @Override
    protected void saveState(Anything state) {
        super.saveState(state);
        saveState(state, strings[4], getName(), null);
    }

    /**
     * Returns the component at i position.
     * 
     * @param i
     *            The position
     * @return ULCComponent - The component at i position.
     */
    public ULCComponent getComponent(int i) {
        return getComponents()[i];
    }

    /**
     * Adds a separator at the end of the tool bar. Implementation note: The
     * separator is a ULCToolBar.ULCSeparator instance with a horizontal
     * orientation if the tool bar orientation is vertical, and with a vertical
     * orientation otherwise.
     */
    public void addSeparator() {
        ULCSeparator separator = new ULCSeparator();
        if (getOrientation() == 1) {
            separator.setOrientation(0);
        } else {
            separator.setOrientation(1);
        }
        add(separator);
    }

    /**
     * Returns the current orientation of the tool bar.
     * 
     * @return orientation
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Returns the margin between the tool bar's border and its buttons.
     * 
     * @return margin
     */
    public Insets getMargin() {
        return margin;
    }

    /**
     * Gets the value of the floatable property.
     * 
     * @return false if the tool bar can't be moved by the user.
     */
    public boolean isFloatable() {
        return floatable;
    }

    /**
     * Returns true if the tool bar paints it's border.
     * 
     * @see setBorderPainted
     * @return valueOf borderPainted
     */
    public boolean isBorderPainted() {
        return borderPainted;
    }

    /**
     * Sets the tool bar orientation.
     * 
     * @param orientation
     *            Either ORIENTATION_VERTICAL or ORIENTATION_HORIZONTAL.
     * @throws IllegalArgumentException
     *             Indicates wrong orientation
     */
    public void setOrientation(int orientation) {
        checkOrientation(orientation);
        this.orientation = setStateUI(strings[0], this.orientation, orientation);
    }

    /**
     * Sets margin between the tool bar's border and its buttons.
     * 
     * @param margin
     *            The tool bars margin
     */
    public void setMargin(Insets margin) {
        this.margin = (Insets) setStateUI(strings[3], this.margin, margin);
    }

    /**
     * If floatable is false, this container can't be moved, and it doesn't have
     * drag handles.
     * 
     * @param value
     *            Set the floatable property to true if the tool bar can be
     *            moved by the user.
     */
    public void setFloatable(boolean value) {
        floatable = setStateUI(strings[2], floatable, value);
    }

    /**
     * Sets whether the toolbar paints its border. The default is true.
     */
    public void setBorderPainted(boolean value) {
        borderPainted = setStateUI(strings[1], this.borderPainted, value);
    }

    private void checkOrientation(int orientation) {
        switch (orientation) {
            case 0:
            case 1:
                return;
            default:
                throw new com.solvozo.base.shared.internal.IllegalArgumentException(strings[9] + orientation);
        }
    }

    protected String getPropertyPrefix() {
        return strings[6];
    }

    protected String typeString() {
        return strings[7];
    }

    // horizontal tool bars use the vertical alignment, vertical ones the horizontal alignment
    private float alignmentOf(ULCComponent component) {
        if (this.orientation == 0) {
            return component.getAlignmentY();
        }
        return component.getAlignmentX();
    }

    private void setAlignmentOf(ULCComponent component, float alignment) {
        if (this.orientation == 0) {
            component.setAlignmentY(alignment);
        } else {
            component.setAlignmentX(alignment);
        }
    }

    /**
     * Sets the rollover property.
     * 
     * @param yes
     *            Set to true, the rollover property will be enabled; if set to
     *            false, disabled.
     */
    public void setRollover(boolean yes) {
        putClientProperty(strings[5], yes ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * @return Returns true if the rollover property is enabled, false if not
     *         enabled or not set.
     */
    public boolean isRollover() {
        Boolean returnValue = (Boolean) getClientProperty(strings[5]);
        if (returnValue == null) {
            return false;
        } else {
            return returnValue;
        }
    }

    protected IDispatcher createDispatcher() {
        return new ULCToolBarDispatcher();
    }

    protected class ULCToolBarDispatcher extends ULCContainerDispatcher {
    }

    /**
     * A separator for use in a tool bar.
     */
    public static class ULCSeparator extends com.solvozo.base.application.ULCSeparator {

        private static String[] strings = {
                ("").intern(),
                ("").intern() };

        private Dimension separatorSize;

        /**
         * Creates a new ULCToolBar.Separator.
         */
        public ULCSeparator() {
            this(null);
        }

        /**
         * Creates a new ULCToolBar.Separator; that is, a component that displays
         * a separator whose size is defined by the specified size.
         * 
         * @param separatorSize
         *            The size of the separator
         */
        public ULCSeparator(Dimension separatorSize) {
            super(0);
            setSeparatorSize(separatorSize);
        }

        /**
         * Gets the size of the separator
         * 
         * @return Dimension object describing the separator size; or null if
         *         not set
         */
        public Dimension getSeparatorSize() {
            return separatorSize;
        }

        /**
         * Sets the size of the separator.
         * 
         * @param separatorSize
         *            The size of the separator; or null if unset
         */
        public void setSeparatorSize(Dimension separatorSize) {
            this.separatorSize = (Dimension) setStateUI(
                        strings[0],
                        this.separatorSize,
                        separatorSize);
        }

        @Override
        public Dimension getMinimumSize() {
            Dimension minimumSize = separatorSize;
            if (minimumSize != null) {
                return separatorSize;
            } else {
                return super.getMinimumSize();
            }
        }

        @Override
        public Dimension getMaximumSize() {
            Dimension maximumSize = separatorSize;
            if (maximumSize != null) {
                return separatorSize;
            } else {
                return super.getMaximumSize();
            }
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension preferredSize = separatorSize;
            if (preferredSize != null) {
                return separatorSize;
            } else {
                return super.getPreferredSize();
            }
        }

        @Override
        protected void uploadStateUI() {
            super.uploadStateUI();
            setStateUI(strings[0], null, separatorSize);
        }

        protected String typeString() {
            return strings[1];
        }

        @Override
        protected IDispatcher createDispatcher() {
            return new ULCSeparatorDispatcher();
        }

        protected class ULCSeparatorDispatcher extends
                com.solvozo.base.application.ULCSeparator.ULCSeparatorDispatcher {
        }

    }

}
