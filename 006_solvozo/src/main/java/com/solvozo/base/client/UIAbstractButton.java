/*
 * Wraps a Swing AbstractButton taken from getBasicObject. Setting text splits the label into
 * display text and a mnemonic before applying both. Once postInitializeState has run, the button
 * reports each of its actions through fireActionPerformedULC, passing the action command and the
 * current modifiers.
 */
package com.solvozo.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

public abstract class UIAbstractButton extends UIComponent implements ActionListener {

    public AbstractButton getBasicAbstractButton() {
        return (AbstractButton) getBasicObject();
    }

    public void setText(String label) {
        applyLabel(label);
    }

    public void actionPerformed(ActionEvent e) {
        fireActionPerformedULC(e.getActionCommand(), getCurrentModifiers());
    }

    /**
     * The listener is added only here, so actions fired before post-initialization are not
     * forwarded.
     */
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicAbstractButton().addActionListener(this);
    }

    private void applyLabel(String label) {
        UiLabelAndMnemonic labelAndMnemonic = internalParseLabelForMnemonic(label);
        getBasicAbstractButton().setText(labelAndMnemonic.getLabel());
        // The parsed mnemonic is cast to int because setMnemonic takes a key code.
        getBasicAbstractButton().setMnemonic((int) labelAndMnemonic.getMnemonic());
    }
}
