/*
 * Provides an invisible Box.Filler spacer created with zero minimum, preferred and maximum sizes.
 * Each size setter first stores the value through the normal component setter. Then, if the size
 * reported afterwards still differs from the requested one, it also calls changeShape, which
 * replaces all three filler sizes and revalidates. The other two sizes are read back from the
 * component so they keep their current values.
 */
package com.solvozo.base.client;

import java.awt.Dimension;

import javax.swing.Box;

public class UIFiller extends UIComponent {

    @Override
    protected Object createBasicObject(Object[] creationArgument) {
        return new BasicFiller();
    }
    
    public class BasicFiller extends Box.Filler {

        private static final long serialVersionUID = 1L;

        public BasicFiller() {
            // With all three sizes at 0 by 0 the filler takes no space until a size is set.
            super(new Dimension(0, 0), new Dimension(0, 0), new Dimension(0, 0));
        }

        @Override
        public void setMinimumSize(Dimension minimumSize) {
            super.setMinimumSize(minimumSize);
            // changeShape runs only when the reported minimum differs from the request, so a
            // setter call that already took effect does not revalidate a second time.
            if (!this.getMinimumSize().equals(minimumSize)) {
                this.changeShape(minimumSize, this.getPreferredSize(), this.getMaximumSize());
            }
        }

        @Override
        public void setMaximumSize(Dimension maximumSize) {
            super.setMaximumSize(maximumSize);
            if (!this.getMaximumSize().equals(maximumSize)) {
                this.changeShape(this.getMinimumSize(), this.getPreferredSize(), maximumSize);
            }
        }

        @Override
        public void setPreferredSize(Dimension preferredSize) {
            super.setPreferredSize(preferredSize);
            if (!this.getPreferredSize().equals(preferredSize)) {
                this.changeShape(this.getMinimumSize(), preferredSize, this.getMaximumSize());
            }
        }
    }

    public BasicFiller getBasicFiller() {
        return (BasicFiller) getBasicObject();
    }

    @Deprecated
    public void setShape(Dimension minimumSize, Dimension preferredSize, Dimension maximumSize) {
        // Sets all three sizes in one changeShape call instead of three separate setter calls.
        getBasicFiller().changeShape(minimumSize, preferredSize, maximumSize);
    }
}
