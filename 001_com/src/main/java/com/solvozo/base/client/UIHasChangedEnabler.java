/*
 * Tracks whether edited data has changed and passes that state to a list of enabling targets. Each
 * change source it is added to gets this object as its listener. On the first change notice,
 * `changed()` switches every target on and registers this object with the session as a dirty-data
 * owner. A later `flushDirtyData()` then sends the current state through `updateStateULC`.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UIHasChangedEnabler extends UIProxy implements IEnablingSource, IChangedListener, IDirtyDataOwner {
	
	/**
	 * Kept in insertion order. `addTarget` keeps it free of duplicates, and `getEnablingTargets`
	 * hands out the list itself, so caller edits change it.
	 */
	private List targets;
	/**
	 * Starts false. `changed()` only ever sets it true; only `setEnabling(false)` clears it.
	 */
	private boolean enabling;
	
	private final static String enablingProperty;
	static {
		enablingProperty = decode("");
	}	
	
	public UIHasChangedEnabler() {
		targets = new ArrayList();
		enabling = false;
	}
	
	@Override
	public void addTarget(final IEnablingTarget target) {
		if (target == null) {
			throw new NullPointerException();
		}
		if (targets.contains(target)) {
			return;
		}
		targets.add(target);
		target.setEnabled(enabling);
		
	}
	
	@Override
	public void removeTarget(final IEnablingTarget target) {
		targets.remove(target);
		
	}

	@Override
	public void changed() {
		setEnabling(true);
		getSession().addDirtyDataOwner(this);
	}
	
	/**
	 * Unlike `changed()`, this does not register with the session. The new value therefore goes
	 * out only if this owner is already queued for a flush.
	 */
	public void setEnabling(final boolean enabling) {
		this.enabling = enabling;
		for (final Iterator it = targets.iterator(); it.hasNext();) {
			final IEnablingTarget target = (IEnablingTarget) it.next();
			if (target == this) {
				continue;
			}
			target.setEnabled(this.enabling);
			
		}
		
	}

	@Override
	public boolean isEnabling() {
		return enabling;
	}
	
	public void removeHasChangedSource(IHasChangedSource src) {
		src.removeHasChangedListener(this);
	}
	
	public void addHasChangedSource(IHasChangedSource src) {
		src.addHasChangedListener(this);
	}
	
	@Override
	public void flushDirtyData() {
		// Sends the value current at flush time, not the value at the moment of change.
		updateStateULC(enablingProperty, enabling);
	}
	
	public List getEnablingTargets() {
		return targets;
	}
	
	/**
	 * Turns each character by XOR with one of five keys, chosen by index mod 5, and interns the
	 * result.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0 : 
					chars[i] = (char) (chars[i] ^ 0x44);
					break;
				case 1 : 
					chars[i] = (char) (chars[i] ^ 0x54);
					break;
				case 2 : 
					chars[i] = (char) (chars[i] ^ 0x5d);
					break;
				case 3 : 
					chars[i] = (char) (chars[i] ^ 0x10);
					break;
				default : 
					chars[i] = (char) (chars[i] ^ 0x6f);
			}
		}
		return new String(chars).intern();
	}
}
