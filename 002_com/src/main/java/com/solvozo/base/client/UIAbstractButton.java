/*
 * Wraps a Swing button so that its clicks and selection changes are sent on as ULC events and
 * drive other components. postInitializeState hooks this object to the button as both action and
 * item listener. A click goes out through actionPerformed. A selection change goes through
 * itemStateChanged, which marks this object dirty, notifies changed listeners, fires a value
 * change and pushes the new selection to every enabling target. The session later calls
 * flushDirtyData, which sends the selected flag.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Acts as its own Swing listener and as an enabling source: selected means enabled for its
 * targets, and unselected or no basic component means disabled.
 */
public abstract class UIAbstractButton extends UIComponent implements ActionListener, ItemListener, IEnablingSource,
        IDirtyDataOwner, IHasChangedSource {
  /**
   * Targets whose enabled state follows the selection state of this button.
   */
  private List<IEnablingTarget> enablingTargets = null;

  /**
   * Holds the has-changed listeners, which are fired on every item state change.
   */
  private final ChangedSupport changedSupport = new ChangedSupport();

  /**
   * Index 0 is the state key sent by flushDirtyData, and index 1 is the assertion message used by
   * addTarget and removeTarget.
   */
  private static final String[] STRINGS = {decode(""), decode("")};

  // Strings are stored XOR-encoded with a five-element key.
  private static String decode(String encoded) {
    final int[] key = {11, 106, 113, 65, 7};
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // The key index wraps with i % 5, so character 7 is combined with key[2].
      chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
    return new String(chars).intern();
  }

  public AbstractButton getBasicAbstractButton() {
    return (AbstractButton) getBasicObject();
  }

  @Override
  protected void postInitializeState() {
    super.postInitializeState();
    // Any action command from the Swing button is forwarded to actionPerformed below.
    getBasicAbstractButton().addActionListener(this);
    // avoid registering the item listener twice
    getBasicAbstractButton().removeItemListener(this);
    getBasicAbstractButton().addItemListener(this);
  }

  public void setText(final String text) {
    setLabelAndMnemonic(text);
  }

  /**
   * The label is always replaced, but a mnemonic of 0 returns early, so any mnemonic set earlier
   * stays on the button.
   */
  private void setLabelAndMnemonic(final String text) {
    final UiLabelAndMnemonic labelAndMnemonic = internalParseLabelForMnemonic(text);
    final AbstractButton b = getBasicAbstractButton();
    b.setText(labelAndMnemonic.getLabel());
    if (labelAndMnemonic.getMnemonic() == 0) {
      return;
    }
    getBasicAbstractButton().setMnemonic(labelAndMnemonic.getMnemonic());
  }

    public void actionPerformed(final ActionEvent event) {
        // Forwards the Swing action command together with the modifiers currently held by the
        // component.
        fireActionPerformedULC(event.getActionCommand(), getCurrentModifiers());
    }

    @Override
    public void flushDirtyData() {
        // Reached after itemStateChanged has registered this object as a dirty data owner, so the
        // latest selected flag is sent.
        updateStateULC(STRINGS[0], getBasicAbstractButton().isSelected());
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        // The steps run in a fixed order: mark dirty for a later flush, notify local listeners,
        // send the value change, and then update the enabling targets.
        getSession().addDirtyDataOwner(this);
        changedSupport.fireChanged();
        fireValueChangedULC();
        enableListeners();
    }

    @Override
    public List<IEnablingTarget> getEnablingTargets() {
        return enablingTargets;
    }

    @Override
    public boolean isEnabling() {
        return getBasicComponent() == null ? false : getBasicAbstractButton().isSelected();
    }

    protected void enableListeners() {
        if (enablingTargets != null) {
            // Uses the same rule as isEnabling, so a button with no basic component disables all
            // of its targets.
            final boolean enabling = getBasicComponent() == null ? false : getBasicAbstractButton().isSelected();
            for (IEnablingTarget enablingTarget : enablingTargets) {
                enablingTarget.setEnabled(enabling);
            }
        }
    }

    /**
     * The list is created on first use and accepts duplicates. The new target is synced right
     * away, so a target added while the button is selected is enabled at once.
     */
    public void addTarget(final IEnablingTarget target) {
        AssertUtilities.assertNotNull(target, STRINGS[1]);
        if (enablingTargets == null) {
            enablingTargets = new ArrayList<IEnablingTarget>();
        }
        enablingTargets.add(target);
        target.setEnabled(isEnabling());
    }

    /**
     * Does nothing if no target was ever added. ArrayList.remove drops only the first matching
     * entry, so a target added twice needs two calls.
     */
    public void removeTarget(final IEnablingTarget target) {
        AssertUtilities.assertNotNull(target, STRINGS[1]);
        if (enablingTargets == null) {
            return;
        }
        enablingTargets.remove(target);
    }

  @Override
  public void addHasChangedListener(IChangedListener listener) {
    changedSupport.addChangedListener(listener);
  }

  @Override
  public void removeHasChangedListener(IChangedListener listener) {
    changedSupport.removeChangedListener(listener);
  }
}
