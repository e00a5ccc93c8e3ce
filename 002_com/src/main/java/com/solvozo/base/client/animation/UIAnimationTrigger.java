/*
 * Builds a timing-framework Trigger from an argument array. Element 0 is the source: a
 * UIComponent, or a UIAnimator for timing events. Element 1 is the UIAnimator whose Animator is
 * driven, element 2 is the event object that picks the trigger kind, and element 3 is a value read
 * as a boolean flag. The built trigger becomes the proxy's basic object, which getBasicTrigger
 * casts back.
 */
package com.solvozo.base.client.animation;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIProxy;

import javax.swing.JComponent;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.triggers.ActionTrigger;
import org.jdesktop.animation.timing.triggers.FocusTrigger;
import org.jdesktop.animation.timing.triggers.FocusTriggerEvent;
import org.jdesktop.animation.timing.triggers.MouseTrigger;
import org.jdesktop.animation.timing.triggers.MouseTriggerEvent;
import org.jdesktop.animation.timing.triggers.TimingTrigger;
import org.jdesktop.animation.timing.triggers.TimingTriggerEvent;
import org.jdesktop.animation.timing.triggers.Trigger;

public class UIAnimationTrigger extends UIProxy {
	@Override
	protected Object createBasicObject(Object[] objArr) {
		Animator basicListener = ((UIAnimator) objArr[1]).getBasicAnimator();
		Trigger t = null;
		// Any value whose text is not "true", ignoring case, gives false.
		boolean junp = ((Boolean) new Boolean((objArr[3].toString())))
				.booleanValue();
		// A null event means an action trigger on the component, which takes no flag.
		if (objArr[2] == null) {
			t = ActionTrigger.addTrigger(((UIComponent) objArr[0]).getBasicObject(), basicListener);
		} else if (objArr[2].getClass() == MouseTriggerEvent.class) {
			t = MouseTrigger.addTrigger((JComponent) ((UIComponent) objArr[0]).getBasicObject(),
					basicListener, (MouseTriggerEvent) objArr[2], junp);
		} else if (objArr[2].getClass() == FocusTriggerEvent.class) {
			t = FocusTrigger.addTrigger((JComponent) ((UIComponent) objArr[0]).getBasicObject(),
					basicListener, (FocusTriggerEvent) objArr[2], junp);
		} else if (objArr[2].getClass() == TimingTriggerEvent.class) {
			t = TimingTrigger.addTrigger(
					((UIAnimator) objArr[0]).getBasicAnimator(), basicListener,
					(TimingTriggerEvent) objArr[2], junp);
		}
		if (t == null) {
			throw new IllegalArgumentException(errorMessage);
		}

		return t;
	}
	
	private static final String errorMessage = "".intern();
	
	public Trigger getBasicTrigger() {
		return((Trigger) getBasicObject());
	}
}
