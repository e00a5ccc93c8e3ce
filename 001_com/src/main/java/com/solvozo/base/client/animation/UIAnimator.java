/*
 * Wraps a Timing Framework Animator built from a duration and an interpolator, and keeps the
 * session informed about whether it is running. After initialization, a private timing target
 * registers a dirty-data owner with the session whenever the animation begins or ends. When the
 * session flushes, that owner pushes the animator's current running state under a fixed key
 * through updateStateULC. Callers attach or detach their own targets through the UI wrapper type,
 * which is unwrapped to its basic timing target.
 */
package com.solvozo.base.client.animation;

import com.solvozo.base.client.IDirtyDataOwner;
import com.solvozo.base.client.UIProxy;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.animation.timing.interpolation.Interpolator;

public class UIAnimator extends UIProxy {

    /**
     * The same owner instance is registered on both begin and end, so the session is handed one
     * object each time.
     */
    private final AnimatorRunningStateOwner runningStateOwner = new AnimatorRunningStateOwner();

    private class AnimatorRunningStateOwner implements IDirtyDataOwner {

        @Override
        public void flushDirtyData() {
            // isRunning is read at flush time, not when the event fires, so the value sent is the
            // state at the moment the session flushes.
            updateStateULC(stateKey, getBasicAnimator().isRunning());
        }
        
        private static final String stateKey;
        
        // decodes the masked state key
        static {
            char key = '\0';
            char[] chars = "".toCharArray();
            for (int i = 0, length = chars.length; i < length; ++i) {
                switch(i % 5) {
                case 0:
                    key = '3';
                    break;
                case 1:
                    key = 'E';
                    break;
                case 2:
                    key = '\u007f';
                    break;
                case 3:
                    key = 'g';
                    break;
                default:
                    key = '\u007f';
                    break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            stateKey = (new String(chars)).intern();
        }
    }

    
    private class SessionStateTarget extends TimingTargetAdapter {

        @Override
        public void begin() {
            getSession().addDirtyDataOwner(runningStateOwner);
        }

        @Override
        public void end() {
            getSession().addDirtyDataOwner(runningStateOwner);
        }        
    }

    @Override
    protected Object createBasicObject(Object[] args) {
        // args[0] must be an Integer duration, which Animator takes in milliseconds; a null
        // unboxes to a NullPointerException.
        Animator animator = new Animator((Integer)args[0]);
        animator.setInterpolator((Interpolator) args[1]);
        return animator;
    }

    public Animator getBasicAnimator() {
        return (Animator) getBasicObject();
    }
    
    @Override
    public void postInitializeState() {
        super.postInitializeState();
        // Without this target the session never hears of begin or end, so the running-state key
        // would not be updated.
        getBasicAnimator().addTarget(new SessionStateTarget());
    }
    
    public void addTarget(UIAbstractAnimationTimingTarget uiTarget) {
        getBasicAnimator().addTarget(uiTarget.getBasicTimingTarget());
    }
    
    public void removeTarget(UIAbstractAnimationTimingTarget uiTarget) {
        getBasicAnimator().removeTarget(uiTarget.getBasicTimingTarget());
    }
}
