package com.solvozo.base.client.animation;

import static org.junit.Assert.fail;

import org.jdesktop.animation.timing.triggers.TriggerEvent;
import org.junit.Test;

/**
 * A client animation trigger for an event it does not know is refused.
 */
public class UIAnimatorTest {

    @Test
    public void triggerForAnUnknownEventIsRefused() {
        UIAnimator animator = new UIAnimator();
        // An event type no trigger is made for.
        TriggerEvent unknown = new TriggerEvent("unknown") { };
        try {
            // createBasicObject throws IllegalArgumentException when it gets this event.
            new UIAnimationTrigger().createBasicObject(new Object[] { null, animator, unknown, Boolean.TRUE });
            fail("no trigger for this event");
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }
}
