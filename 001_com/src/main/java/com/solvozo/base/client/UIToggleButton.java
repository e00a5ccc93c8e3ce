/*
 * Toggle button component that keeps its Swing selection, its button group and the session in
 * step. setSelected changes the Swing state without running this component's own itemStateChanged,
 * then fires a change either way. itemStateChanged picks a case by whether there is a group,
 * whether the event selects or deselects, and whether the session is handling a request. On a
 * selection inside a group it records this button as the group's current selection and marks the
 * group as dirty data.
 */
package com.solvozo.base.client;

import java.awt.event.ItemEvent;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

public class UIToggleButton extends UIAbstractButton {

  private UIButtonGroup buttonGroup;

  public AbstractButton getButton() {
    return (AbstractButton) getBasicComponent();
  }

  @Override
  protected Object createBasicObject(Object basicParameter[]) {
    return new BasicToggleButton();
  }

  public JToggleButton getBasicToggleButton() {
    return (JToggleButton) getBasicObject();
  }

  public void setSelected(boolean state) {
    // The Swing state is set only when it differs, but fireChanged and enableListeners run on
    // every call.
    if (getBasicToggleButton().isSelected() != state) {
      setSelectedSilently(state);
    }

    fireChanged();
    enableListeners();
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    // No group: default handling. Group and selected: record the group selection, then default
    // handling. Group, deselected, no request in progress: default handling only. Group,
    // deselected during a request: just fireChanged and enableListeners.
    if (hasNoButtonGroup()) {
      super.itemStateChanged(e);
    } else if (hasButtonGroup() && isSelectionEvent(e)) {
      updateGroupSelection();
      super.itemStateChanged(e);
    } else if (hasButtonGroup() && isNotSelectionEvent(e) && isNotHandlingRequest()) {
      super.itemStateChanged(e);
    } else if (hasButtonGroup() && isNotSelectionEvent(e) && isHandlingRequest()) {
      fireChanged();
      enableListeners();
    }
  }

  private boolean isNotHandlingRequest() {
    return !getSession().isHandlingRequest();
  }

  private boolean isHandlingRequest() {
    return getSession().isHandlingRequest();
  }

  private void updateGroupSelection() {
    buttonGroup.setCurrentSelection(this);
    getSession().addDirtyDataOwner(buttonGroup);
  }

  private boolean isNotSelectionEvent(ItemEvent e) {
    return !isSelectionEvent(e);
  }

  private boolean isSelectionEvent(ItemEvent e) {
    int stateChange = e.getStateChange();
    // With SELECTED = 1 and DESELECTED = 2, the bit test is true for 1 and false for 2.
    return (stateChange == ItemEvent.SELECTED) || ((stateChange & ItemEvent.SELECTED) != 0);
  }

  private boolean hasButtonGroup() {
    return buttonGroup != null;
  }

  private boolean hasNoButtonGroup() {
    return !hasButtonGroup();
  }

  private void setSelectedSilently(boolean state) {
    JToggleButton basicToggleButton = getBasicToggleButton();
    // Detaching this listener around setSelected keeps the resulting ItemEvent out of
    // itemStateChanged; it is attached again afterwards in every case.
    basicToggleButton.removeItemListener(this);
    basicToggleButton.setSelected(state);
    basicToggleButton.addItemListener(this);
  }

  public void setGroup(UIButtonGroup newGroup) {
    this.buttonGroup = newGroup;
  }

  public class BasicToggleButton extends JToggleButton {
    private static final long serialVersionUID = 1L;
  }
}
