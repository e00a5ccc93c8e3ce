/*
 * Wraps a Swing ButtonGroup whose members are the buttons of UI components. A hidden JToggleButton
 * joins the group after initialization and again after removeAll. Selecting it through unselectAll
 * deselects every visible member, because a ButtonGroup keeps at most one button selected. add
 * links a member both ways, while remove only takes its button out of the Swing group.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;

public class UIButtonGroup extends UIProxy
{
    /**
     * Placed in no container here; its only role is to hold the selection when the group should
     * look empty.
     */
    private JToggleButton toggleButton;
    
    public UIButtonGroup() {
        this.toggleButton = new JToggleButton();
    }
    
    @Override
    protected Object createBasicObject(final Object[] array) {
        return new BasicButtonGroup(this);
    }
    
    public BasicButtonGroup getBasicButtonGroup() {
        return (BasicButtonGroup)this.getBasicObject();
    }
    
    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        this.getBasicButtonGroup().add(this.toggleButton);
    }
    
    public void add(final UIComponent uiComponent) {
        // Only IButtonGroupMember components with a non-null button join; anything else is ignored
        // silently.
        if (!UIComponent.sanityChecksOff && !(uiComponent instanceof IButtonGroupMember)) {
            return;
        }
        final IButtonGroupMember buttonGroupMember = (IButtonGroupMember)uiComponent;
        if (!UIComponent.sanityChecksOff) {
            if (buttonGroupMember.getButton() == null) {
                return;
            }
            this.getBasicButtonGroup().add(buttonGroupMember.getButton());
        }
        // The member keeps a back reference to this group.
        buttonGroupMember.setButtonGroup(this);
    }
    
    public void remove(final UIComponent uiComponent) {
        if (!UIComponent.sanityChecksOff) {
            if (uiComponent == null) {
                return;
            }
        }
        final Component basicComponent = uiComponent.getBasicComponent();
        if (!UIComponent.sanityChecksOff && basicComponent == null) {
            return;
        }
        // Non-button components are skipped, and the member's back reference to the group is left
        // as it is.
        if (basicComponent instanceof AbstractButton) {
            this.getBasicButtonGroup().remove((AbstractButton)basicComponent);
        }
    }
    
    public void removeAll() {
        if (!UIComponent.sanityChecksOff && this.getBasicButtonGroup() == null) {
            return;
        }
        // Iterate over a copy, since removing from the group changes its element list.
        final Enumeration<AbstractButton> elements = Collections.enumeration(Collections.list(this.getBasicButtonGroup().getElements()));
        while (elements.hasMoreElements()) {
            this.getBasicButtonGroup().remove(elements.nextElement());
            if (UIComponent.sanityChecksOff) {
                break;
            }
        }
        // The hidden button is put back so that unselectAll still works after the group has been
        // cleared.
        this.getBasicButtonGroup().add(this.toggleButton);
    }
    
    public void unselectAll() {
        this.toggleButton.setSelected(true);
    }
    
    public static class BasicButtonGroup extends ButtonGroup
    {
        private final UIButtonGroup owner;
        
        public BasicButtonGroup(final UIButtonGroup owner) {
            this.owner = owner;
        }
    }
}
