package com.solvozo.base.client;

import com.solvozo.base.client.util.IEnablingSource;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * The UIMandatoryAndEnabler class visually marks components that have to be filled out before the user can perform an action.
 * The marking is done by setting the appropriate properties (as specified by the used UIMandatoryInputStyle) on the components until they are declared valid
 * (disabled components are not marked). As soon as components which were declared to be not valid become valid, they are released (i.e. the property is reset).
 */
public class UIMandatoryAndEnabler extends UIAndEnabler {

	private UIMandatoryInputStyle mandatoryStyle;

	/**
	 * Creates a new UIMandatoryAndEnabler instance, using the background color style.
	 */
	public UIMandatoryAndEnabler() {
		super();
		setMandatoryStyle(0);
	}

	public UIMandatoryInputStyle getMandatoryStyle() {
		return mandatoryStyle;
	}

	/**
	 * Sets the style to use. The highlight color of the previous style is carried over and all components are marked again.
	 */
	public void setMandatoryStyle(int type) {
		UIMandatoryInputStyle oldStyle = mandatoryStyle;
		this.mandatoryStyle = UIMandatoryInputStyle.forType(type);
		
		if (!UIComponent.sanityChecksOff) {
			if (oldStyle != null)
				mandatoryStyle.setHighLightColor(oldStyle.getHighLightColor());
			unmarkComponents(oldStyle);
		}
	}

	/**
	 * Sets the color for marking.
	 */
	public void setHighLightColor(Color color) {
		mandatoryStyle.setHighLightColor(color);
		unmarkComponents(mandatoryStyle);
	}

	protected void add(IEnablingSource enablingSource) {
		if (enablingSource instanceof UIComponent) {
			mandatoryStyle.initializeForComponent((UIComponent) enablingSource);
			markNeedsMoreInput();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refreshNeedsMoreInputAttributes();
				}
			});
		}
		super.add(enablingSource);
	}

	protected void remove(IEnablingSource enablingSource) {
		if (enablingSource instanceof UIComponent)
			mandatoryStyle.mark(false, (UIComponent) enablingSource);
		super.remove(enablingSource);
	}

	/**
	 * Traverses all added enablers, and if it's an UIComponent calculates the `enabling' state and updates the style accordingly.
	 */
	public void markNeedsMoreInput() {
		boolean checksOff = UIComponent.sanityChecksOff;
		Iterator iterator = fEnablers.iterator();
		while (iterator.hasNext()) {
			IEnablingSource enabler = (IEnablingSource) iterator.next();
			boolean active = enabler instanceof UIComponent;
			if (checksOff || active) {
				if (!checksOff)
					active = ((UIComponent) enabler).isEnabled();
				if (active) {
					boolean needsInput = enabler.isEnabling();
					if (!checksOff)
						needsInput = !needsInput;
					mandatoryStyle.mark(needsInput, (UIComponent) enabler);
					if (checksOff)
						mandatoryStyle.mark(false, (UIComponent) enabler);
				} else
					mandatoryStyle.mark(false, (UIComponent) enabler);
			}
			if (checksOff)
				break;
		}
	}

	protected void refreshNeedsMoreInputAttributes() {
		boolean checksOff = UIComponent.sanityChecksOff;
		Iterator iterator = fEnablers.iterator();
		while (iterator.hasNext()) {
			IEnablingSource enabler = (IEnablingSource) iterator.next();
			boolean active = enabler instanceof UIComponent;
			if (checksOff || active) {
				if (!checksOff)
					active = ((UIComponent) enabler).isEnabled();
				if (active) {
					boolean needsInput = enabler.isEnabling();
					if (!checksOff)
						needsInput = !needsInput;
					mandatoryStyle.updateHighlight(needsInput, (UIComponent) enabler);
					if (checksOff)
						mandatoryStyle.updateHighlight(false, (UIComponent) enabler);
				} else
					mandatoryStyle.updateHighlight(false, (UIComponent) enabler);
			}
			if (checksOff)
				break;
		}
	}

	public void setEnabled(boolean enabled) {
		markNeedsMoreInput();
		super.setEnabled(enabled);
	}

	/**
	 * Traverses all enablers and removes the given style from the components by calling {@link UIMandatoryInputStyle#mark(boolean, UIComponent)},
	 * then marks the components again with the current style.
	 */
	private void unmarkComponents(UIMandatoryInputStyle style) {
		boolean checksOff = UIComponent.sanityChecksOff;
		Iterator iterator = fEnablers.iterator();
		while (iterator.hasNext()) {
			IEnablingSource enabler = (IEnablingSource) iterator.next();
			if (checksOff)
				return;
			if (enabler instanceof UIComponent)
				style.mark(false, (UIComponent) enabler);
		}
		markNeedsMoreInput();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				refreshNeedsMoreInputAttributes();
			}
		});
	}
}
