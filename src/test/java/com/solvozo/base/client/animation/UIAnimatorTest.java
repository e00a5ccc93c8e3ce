package com.solvozo.base.client.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.animation.timing.interpolation.SplineInterpolator;
import org.jdesktop.animation.timing.triggers.TriggerEvent;
import org.junit.Test;

/**
 * Job 15: the client animator runs for the server's duration with the server's interpolator; a trigger for an event it
 * does not know is refused.
 */
public class UIAnimatorTest {

    @Test
    public void animatorRunsWithTheServersDurationAndInterpolator() throws Exception {
        SplineInterpolator spline = new SplineInterpolator(0.2f, 0f, 0.8f, 1f);
        Animator animator = (Animator) new UIAnimator().createBasicObject(new Object[] { 200, spline });
        assertEquals(200, animator.getDuration());
        assertEquals(spline, animator.getInterpolator());
        final CountDownLatch ended = new CountDownLatch(1);
        final float[] last = { -1 };
        animator.addTarget(new TimingTargetAdapter() {
            public void timingEvent(float fraction) {
                last[0] = fraction;
            }

            public void end() {
                ended.countDown();
            }
        });
        animator.start();
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        assertEquals(1f, last[0], 0.0001f);
    }

    @Test
    public void triggerForAnUnknownEventIsRefused() {
        UIAnimator animator = new UIAnimator();
        TriggerEvent unknown = new TriggerEvent("unknown") { };
        try {
            new UIAnimationTrigger().createBasicObject(new Object[] { null, animator, unknown, Boolean.TRUE });
            fail("no trigger for this event");
        } catch (IllegalArgumentException expected) {
            // expected
        }
    }
}
