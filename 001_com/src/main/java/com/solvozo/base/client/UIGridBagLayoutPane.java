/*
 * A container pane whose Swing panel uses a GridBagLayout. Constraints arrive as a keyed Anything
 * and are turned into GridBagConstraints before a child is added. Each grid, weight, anchor, fill
 * and padding field is read from the key table by index, with 0 or 0.0 when a key is absent.
 * Insets are taken only when present and not null. Setting constraints for a component applies
 * them to the layout and redraws the pane.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class UIGridBagLayoutPane extends UIContainer {

    @Override
    protected void setConstraints(Component component, Object constraints) {
        ((GridBagLayout) getBasicContainer().getLayout()).setConstraints(component, (GridBagConstraints) constraints);
        redrawPanel();
    }

    @Override
    protected Object createBasicObject(Object[] creationArgument) {
        return new BasicGridBagLayoutPane();
    }

    public BasicGridBagLayoutPane getBasicGridBagLayoutPane() {
        return (BasicGridBagLayoutPane) getBasicObject();
    }

    public class BasicGridBagLayoutPane extends UIContainer.BasicPanel {

        private static final long serialVersionUID = 1L;

        public BasicGridBagLayoutPane() {
            super();
            setLayout(new GridBagLayout());
        }
    }
    
    /**
     * Fields are read by index, not in array order: gridx uses 9, gridy 2, gridwidth 10,
     * gridheight 7, weights 4 and 0, anchor 3, fill 5, insets 1, ipadx 8, ipady 6.
     */
    private static final String[] constraintKeys = new String[] { "", "", "",
        "", "", "", "", "", "", "", "" };

    @Override
    protected Object convertConstraints(Anything anything) {
        // Each default the constructor sets is overwritten below, so an absent gridwidth key gives
        // 0, the value GridBagLayout treats as REMAINDER, and an absent fill gives 0, which is
        // NONE.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = anything.get(constraintKeys[9], 0);
        constraints.gridy = anything.get(constraintKeys[2], 0);
        constraints.gridwidth = anything.get(constraintKeys[10], 0);
        constraints.gridheight = anything.get(constraintKeys[7], 0);
        constraints.weightx = anything.get(constraintKeys[4], 0.0);
        constraints.weighty = anything.get(constraintKeys[0], 0.0);
        constraints.anchor = anything.get(constraintKeys[3], 0);
        constraints.fill = anything.get(constraintKeys[5], 0);
        // Both checks are needed: the key may be missing, or present holding a null value; in
        // either case the default zero insets are kept.
        if (anything.get(constraintKeys[1]) != null && !anything.get(constraintKeys[1]).isNull()) {
            constraints.insets = (Insets) anything.get(constraintKeys[1]).toObject();
        }
        constraints.ipadx = anything.get(constraintKeys[8], 0);
        constraints.ipady = anything.get(constraintKeys[6], 0);
        return constraints;
    }

}
