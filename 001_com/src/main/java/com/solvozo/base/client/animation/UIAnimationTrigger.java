/*
 * Builds a Timing Framework trigger that starts an animator in response to an event on a source,
 * and picks the trigger kind from the runtime class of the event argument. The args array holds
 * the source (a UIComponent, or a UIAnimator for timing events), the animator to drive, the event
 * object and an end-trigger flag read from its text. A null event selects an action trigger. An
 * event of any other class builds no trigger and ends in an IllegalArgumentException. The built
 * trigger becomes the proxy's basic object, which getBasicTrigger returns.
 */
package com.solvozo.base.client.animation;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.UIProxy;

import javax.swing.JComponent;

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
    protected Object createBasicObject(Object[] args) {
        UIAnimator animator = (UIAnimator) args[1];
        // args[3] goes through toString, so any object whose text is "true" in any letter case
        // sets the flag, and all other text gives false; a null here throws NullPointerException.
        boolean endTrigger = Boolean.parseBoolean(args[3].toString());
        Trigger trigger = null;
        if (args[2] == null) {
            // The action trigger takes no end flag, and it receives the component's basic object
            // without the JComponent cast used by the other branches.
            trigger = ActionTrigger.addTrigger(((UIComponent) args[0]).getBasicObject(), animator.getBasicAnimator());
        } else if (args[2].getClass() == MouseTriggerEvent.class) {
            UIComponent comp = (UIComponent) args[0];
            MouseTriggerEvent event = (MouseTriggerEvent) args[2];
            trigger = MouseTrigger.addTrigger((JComponent) comp.getBasicObject(), animator.getBasicAnimator(), event, endTrigger);
        } else if (args[2].getClass() == FocusTriggerEvent.class) {
            UIComponent comp = (UIComponent) args[0];
            FocusTriggerEvent event = (FocusTriggerEvent) args[2];
            trigger = FocusTrigger.addTrigger((JComponent) comp.getBasicObject(), animator.getBasicAnimator(), event, endTrigger);
        } else if (args[2].getClass() == TimingTriggerEvent.class) {
            // For timing events the source is another animator rather than a component, so an
            // event of one animation drives this one.
            UIAnimator source = (UIAnimator) args[0];
            TimingTriggerEvent event = (TimingTriggerEvent) args[2];
            trigger = TimingTrigger.addTrigger(source.getBasicAnimator(), animator.getBasicAnimator(), event, endTrigger);
        }

        if (trigger == null) {
            throw new IllegalArgumentException(errorMessage);
        }

        return trigger;
    }
    
    /**
     * Text of the exception thrown when args[2] is of an unsupported class. It is assigned once,
     * in the static block below.
     */
    private static final String errorMessage;
    
    // decodes the masked message text
    static {
        char key = '\0';
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; ++i) {
            switch(i % 5) {
            case 0:
                key = 'o';
                break;
            case 1:
                key = ',';
                break;
            case 2:
                key = '1';
                break;
            case 3:
                key = '&';
                break;
            default:
                key = 'a';
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        errorMessage = (new String(chars)).intern();
    }

    public Trigger getBasicTrigger() {
        return (Trigger) getBasicObject();
    }
}
