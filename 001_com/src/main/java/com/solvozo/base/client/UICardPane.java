/*
 * Shows one child at a time in a Swing panel laid out with CardLayout. Each child is added with a
 * two-element String array constraint: element 0 names a layout manager for the child itself,
 * element 1 is the card name that setSelectedName later uses to bring that card to the front.
 * Adding, re-constraining and removing each end with a repaint of the parent, and selecting a card
 * fires a selection-changed event.
 */
package com.solvozo.base.client;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class UICardPane extends UILazyLoadingContainer {

    @Override
    protected Object createBasicObject(final Object[] creationParameters) {
        return new BasicCardPane();
    }

    public class BasicCardPane extends BasicPanel {

        private static final long serialVersionUID = 1L;

        /**
         * Creates a basic card pane with default card layout manager.
         */
        public BasicCardPane() {
            super();
            // card pane itself will be layed out with CardLayout to show/hide cards
            setLayout(new CardLayout());
        }
    }

    public BasicCardPane getBasicCardPane() {
        return (BasicCardPane) getBasicObject();
    }

    @Override
    protected void addComponent(final UIComponent component, final Object constraints, final int index) {
        // A null child is ignored rather than added.
        if (component == null) {
            return;
        }

        // Reading the constraints first means a malformed constraint throws
        // IllegalArgumentException before the child is changed or added.
        final String layoutName = getLayoutName(constraints);

        Component basicComponent = component.getBasicComponent();

        // Only Swing JComponents get a layout; a null layout name falls back to the default layout
        // chosen for that component.
        if (basicComponent instanceof JComponent) {
            if (layoutName != null) {
                ((JComponent) basicComponent).setLayout(createLayoutManager(layoutName));
            } else {
                ((JComponent) basicComponent).setLayout(getDefaultLayout(basicComponent));
            }
        }

        // The card is keyed by element 1 of the constraints, so { layoutName, "details" } files
        // the child under "details".
        getBasicCardPane().add(component.getBasicComponentForContainer(), getCardName(constraints));

        forceParentRepaint();
    }

    @Override
    protected void setConstraints(final Component component, final Object value) {
        // Removing and re-adding the component is how its card name changes, since CardLayout
        // records the name only when a component is added.
        getBasicCardPane().remove(component);

        final String layoutName = getLayoutName(value);

        if (component instanceof JComponent) {
            if (layoutName != null) {
                ((JComponent) component).setLayout(createLayoutManager(layoutName));
            } else {
                ((JComponent) component).setLayout(getDefaultLayout(component));
            }
        }

        getBasicCardPane().add(component, getCardName(value));

        forceParentRepaint();
    }

    @Override
    protected void removeComponent(UIComponent component) {
        if (component == null) {
            return;
        }
        getBasicCardPane().remove(component.getBasicComponentForContainer());

        forceParentRepaint();
    }

    public void setSelectedName(final String selectedName) {
        // A null name is ignored; an unknown name leaves the current card showing, because
        // CardLayout.show does nothing for it, yet the event below still fires.
        if (selectedName != null) {
            CardLayout cardLayout = (CardLayout) getBasicCardPane().getLayout();
            if (cardLayout != null) {
                cardLayout.show(getBasicCardPane(), selectedName);
                // Invalidating and validating lays out the newly shown card straight away.
                getBasicCardPane().invalidate();
                getBasicCardPane().validate();

                fireSelectionChangedULC();
            }
        }
    }

    public void setHgap(final int hgap) {
        // The gaps go to the CardLayout installed by BasicCardPane and set the spacing between the
        // pane's edges and every card.
        CardLayout cardLayout = (CardLayout) ((JPanel) getBasicComponent()).getLayout();
        cardLayout.setHgap(hgap);
    }

    public void setVgap(final int vgap) {
        CardLayout cardLayout = (CardLayout) ((JPanel) getBasicComponent()).getLayout();
        cardLayout.setVgap(vgap);
    }

    /**
     * The first element is the layout manager name and the second the card name.
     * 
     * @see com.solvozo.base.client.UILazyLoadingContainer#addComponent(com.solvozo.base.client.UIComponent, Object, int)
     * 
     */
    private static String getCardName(final Object constraintsObj) {
        checkConstraints(constraintsObj);
        String[] constraintsArray = (String[]) constraintsObj;
        return constraintsArray[1];
    }

    private static String getLayoutName(final Object constraintsObj) {
        checkConstraints(constraintsObj);
        String[] constraintsArray = (String[]) constraintsObj;
        return constraintsArray[0];
    }

    /**
     * Constraints must be a String array of exactly two elements, otherwise
     * IllegalArgumentException is thrown; element 0 may be null, which selects the default layout.
     */
    private static void checkConstraints(Object obj) {
        if (!(obj instanceof String[])) {
            throw new IllegalArgumentException(String.format(strings[0]));
        }
        if (((String[]) obj).length != 2) {
            throw new IllegalArgumentException(String.format(strings[1]));
        }
    }

// @formatter:off
private static final String[] strings = new String[2];
static {
    // Builds, at class load, the messages for the two constraint errors thrown by
    // checkConstraints.
    final String[] encoded = { "", "" };
    final byte[] key = { 74, 109, 21, 57, 58 };
    for (int s = 0; s < encoded.length; s++) {
        final char[] chars = encoded[s].toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        strings[s] = new String(chars).intern();
    }
} }
// @formatter:on
