/*
 * A container pane whose Swing panel uses a FlowLayout. Alignment and gaps are changed directly on
 * that layout object. Children are inserted at a given index, and any constraints passed in are
 * ignored.
 */
package com.solvozo.base.client;

import java.awt.FlowLayout;

public class UIFlowLayoutPane extends UIContainer {

    public void setAlignment(int alignment) {
        getFlowLayout().setAlignment(alignment);
        // Only an alignment change triggers a redraw; the hgap and vgap setters below change the
        // layout without calling it.
        redrawPanel();
    }

    @Override
    protected void addComponent(UIComponent component, Object constraints, int index) {
        // FlowLayout has no constraints, so only the index decides where the child goes in the
        // row.
        getBasicContainer().add(component.getBasicComponentForContainer(), index);
    }

    @Override
    protected Object createBasicObject(Object[] creationArgument) {
        return new BasicFlowLayoutPane();
    }

    public BasicFlowLayoutPane getBasicFlowLayoutPane() {
        return (BasicFlowLayoutPane) getBasicObject();
    }

    public class BasicFlowLayoutPane extends UIContainer.BasicPanel {

        private static final long serialVersionUID = 1L;

        public BasicFlowLayoutPane() {
            super();
            setLayout(new FlowLayout());
        }
    }

    public void setHgap(int hgap) {
        getFlowLayout().setHgap(hgap);
    }

    public void setVgap(int vgap) {
        getFlowLayout().setVgap(vgap);
    }

    private FlowLayout getFlowLayout() {
        // The cast holds only while the panel keeps the FlowLayout set in its constructor.
        return (FlowLayout) getBasicFlowLayoutPane().getLayout();
    }
}
