/*
 * Wraps a Swing AbstractButton, forwarding action events with the current modifiers as ULC events.
 * On an item state change it registers itself as a dirty data owner, tells change listeners, fires
 * a value-changed event and sets each enabling target's enabled state to the button's selection.
 * The selected state itself is sent only when flushDirtyData runs. postInitializeState attaches
 * the button as action and item listener, so none of this happens before it runs.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;

/**
 * Base class for buttons.
 *
 *
 */
public abstract class UIAbstractButton extends UIComponent implements ActionListener, ItemListener, IEnablingSource, IDirtyDataOwner, IHasChangedSource
{
    /**
     * Key under which flushDirtyData reports the selected state.
     */
    private static final String selectedStateKey = "".intern();
    
    /**
     * Created lazily by the first addTarget and null until then, so every reader checks for null.
     */
    protected Vector fEmptyStateListeners = null;
    
    private List changeListeners = new ArrayList();
    
    /**
     * Returns an instance of the basic object AbstractButton.
     * @return An instance of the basic object AbstractButton.
     */
    public AbstractButton getBasicAbstractButton()
    {
        return (AbstractButton)getBasicObject();
    }

    /************************* Properties *************************/
    
    //-- No direct setText() on property, apply mnemonics
    public void setText(String text)
    {
        applyLabel(text);
    }

    /************************* Listener Methods *************************/
    public void actionPerformed(ActionEvent e)
    {
        fireActionPerformedULC(e.getActionCommand(), getCurrentModifiers());
    }
    
    public void flushDirtyData()
    {
        updateStateULC(selectedStateKey, getBasicAbstractButton().isSelected());
    }
    
    public void itemStateChanged(ItemEvent e)
    {
        // Only registers the button here. flushDirtyData reads isSelected when it runs, so it
        // reports the state current at flush time.
        getSession().addDirtyDataOwner(this);

        notifyChangedListeners();

        fireValueChangedULC();
        enableListeners();
    }

    public List getEnablingTargets()
	{
    	// Returns null while no target has ever been added.
    	return fEmptyStateListeners;
	}

	public boolean isEnabling()
	{
		boolean enabling = false;
		// Without a basic component the button counts as not selected.
		if (getBasicComponent() != null)
		{
			enabling = getBasicAbstractButton().isSelected();
		}
		return enabling;
	}

	/**	 
	 * Notify listeners of change in state. 
	 */
	protected void enableListeners()
	{
		if (fEmptyStateListeners != null)
		{
			boolean enabling = false;
			if (getBasicComponent() != null) 
			{
				enabling = getBasicAbstractButton().isSelected();
			}
			Iterator listeners = fEmptyStateListeners.iterator();
			while (listeners.hasNext())
			{
				IEnablingTarget target = (IEnablingTarget)listeners.next();
				target.setEnabled(enabling);
			}
		}
	}
	
	/**
	 * Add a target that is enabled according to the selection of this button.
	 * 
	 * @param listener
	 */
	public void addTarget(IEnablingTarget listener)
	{
		if (fEmptyStateListeners == null) 
			fEmptyStateListeners = new Vector();
		fEmptyStateListeners.add(listener);
		// A new target is synced to the current selection at once instead of waiting for the next
		// item event.
		listener.setEnabled(isEnabling());
	}

	/**
	 * Remove an enabling target.
	 * 
	 * @param listener
	 */
	public void removeTarget(IEnablingTarget listener)
	{
		if (fEmptyStateListeners == null) 
			return;
		fEmptyStateListeners.remove(listener);
	}
	
    public void addHasChangedListener(IChangedListener listener) {
        changeListeners.add(listener);
    }

    public void removeHasChangedListener(IChangedListener listener) {
        changeListeners.remove(listener);
    }
    
    private void notifyChangedListeners() {
        // Copying to an array first lets a listener add or remove listeners inside changed()
        // without disturbing this loop.
        IChangedListener[] listeners = (IChangedListener[]) changeListeners.toArray(new IChangedListener[changeListeners.size()]);
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].changed();
        }
    }
    /**************************** Initialization **************************/

    protected void postInitializeState()
    {
        super.postInitializeState();
        

        getBasicAbstractButton().addActionListener(this);
        
        // Removing before adding keeps the item listener registered only once if
        // postInitializeState runs again.
        getBasicAbstractButton().removeItemListener(this);
        getBasicAbstractButton().addItemListener(this);
        
       
    }

	private void applyLabel(String text)
    {
    	UiLabelAndMnemonic label = internalParseLabelForMnemonic(text);
    	getBasicAbstractButton().setText(label.getLabel());
    	// A zero mnemonic is not applied, so any mnemonic already on the button stays.
    	if(label.getMnemonic() != 0) 
    	{
	    	getBasicAbstractButton().setMnemonic(label.getMnemonic());
    	}
    }
}
