/*
 * A node in an enabling graph that keeps the sources it listens to and the targets it drives.
 * addEnabler registers this node as a target of the source and re-evaluates its state. setEnabled
 * recomputes the state from isEnabling rather than from its argument, and it forwards the state to
 * targets only when the result differs from fLastState.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UIEnablerNode extends UIProxy implements
		IEnablingSource, IEnablingTarget 
{
	protected List fEnablers = new ArrayList();
	protected Set fTargets = new HashSet();
	protected boolean fLastState = isEnabling();

	public void addTarget(IEnablingTarget target) {
		fTargets.add(target);
		// A new target immediately receives the node's current state.
		target.setEnabled(isEnabling());
	}
	
	public void removeTarget(IEnablingTarget target) {
		// Unknown targets return early; a target that is also a source is asked to drop this node,
		// which unlinks both directions.
		if (fTargets.remove(target) == false) {
			return;
		}
		if (target instanceof IEnablingSource) {
			((IEnablingSource)target).removeTarget(this);
		}
	}

	public void addEnabler(UIProxy proxy) {
		add((IEnablingSource)proxy);
		setEnabled(true);
	}
	
	public void removeEnabler(UIProxy proxy) {
		remove((IEnablingSource)proxy);
		setEnabled(true);
	}
	
	protected void add(IEnablingSource source) {
		fEnablers.add(source);
		source.addTarget(this);
	}
	
	protected void remove(IEnablingSource source) {
		fEnablers.remove(source);
		source.removeTarget(this);
	}

	protected void enableListeners(boolean enabling) {
		for(Iterator it = fTargets.iterator(); it.hasNext();) {
			IEnablingTarget target = (IEnablingTarget)it.next();
			// This node itself is skipped, so forwarding does not call back into its own
			// setEnabled.
			if (target == this) {
				continue;
			}
			target.setEnabled(enabling);
		}
	}
	
	public void setEnabled(boolean enabling) {
		boolean evaluated = isEnabling();
		// Repeated calls with an unchanged evaluated state never reach the targets.
		if (fLastState == evaluated) return;
		fLastState = evaluated;
		enableListeners(evaluated);
	}
	
	public boolean isEnabling() {
		return false;
	}
	
	public Set getEnablingTargets() {
		return fTargets;
	}
	
	public List getEnablingSources() {
		return fEnablers;
	}
	
}
