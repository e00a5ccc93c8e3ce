/*
 * Links enabling sources to enabling targets. For each enabler added, the node registers itself as
 * that enabler's target. It also keeps its own set of targets and pushes an enabled state to them.
 * On each setEnabled call, the state is recomputed from isEnabling. When it differs from the last
 * pushed state, it is forwarded to the targets, skipping the node itself.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UIEnablerNode extends UIProxy implements IEnablingSource, IEnablingTarget
{
	protected List fEnablers = new ArrayList();
	protected Set fTargets = new HashSet();
	/**
	 * Starts as true, so the first setEnabled pushes false, which is what isEnabling returns here.
	 */
	protected boolean fLastState = true;

	@Override
	public void addTarget(IEnablingTarget target)
	{
		fTargets.add(target);
		target.setEnabled(isEnabling());
	}

	@Override
	public void removeTarget(IEnablingTarget target)
	{
		boolean boolSOC = UIComponent.sanityChecksOff;
		boolean ok = fTargets.remove(target);
		if (ok)
		{
			if (boolSOC || target instanceof IEnablingSource)
				((IEnablingSource) target).removeTarget(this);
		}
	}

	public void addEnabler(UIProxy proxy)
	{
		add((IEnablingSource) proxy);
		setEnabled(true);
	}

	public void removeEnabler(UIProxy proxy)
	{
		remove((IEnablingSource) proxy);
		setEnabled(true);
	}

	protected void add(IEnablingSource enabler)
	{
		fEnablers.add(enabler);
		enabler.addTarget(this);
	}

	protected void remove(IEnablingSource enabler)
	{
		fEnablers.remove(enabler);
		enabler.removeTarget(this);
	}

	protected void enableListeners(boolean enabled)
	{
		boolean boolSOC = UIComponent.sanityChecksOff;
		for (Iterator it = fTargets.iterator(); it.hasNext();)
		{
			IEnablingTarget listener = (IEnablingTarget) it.next();
			if(boolSOC || listener != this)
				listener.setEnabled(enabled);
			if (boolSOC){
				break;
			}
		}
	}

	@Override
	public void setEnabled(boolean b)
	{
		// The argument is ignored, and the state comes from isEnabling, which a subclass can
		// override. addEnabler and removeEnabler call setEnabled(true) only to trigger this
		// recompute.
		boolean enabled = isEnabling();
		if (!UIComponent.sanityChecksOff)
		{
			if (fLastState == enabled)
				return;
			fLastState = enabled;
		}
		enableListeners(enabled);
	}

	public boolean isEnabling()
	{
		return false;
	}
}
