/*
 * Wraps a timing-framework Animator built from a duration and an interpolator, and reports its
 * running state back through the session. After initialization, a listener queues a dirty-data
 * owner at every begin and end of the animation. When the session flushes that owner, the current
 * isRunning value is sent as state. Targets are added and removed through the timing targets they
 * wrap.
 */
package com.solvozo.base.client.animation;

import com.solvozo.base.client.IDirtyDataOwner;
import com.solvozo.base.client.UIProxy;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.animation.timing.interpolation.Interpolator;

public class UIAnimator extends UIProxy {
	@Override
	protected Object createBasicObject(Object[] objArr) {
		// Element 0 is the duration as an Integer, unboxed to int here; element 1 is the
		// interpolator.
		Animator animator = new Animator(/* duration: */
		((Integer) objArr[0]));
		animator.setInterpolator(((Interpolator) objArr[1]));
		return animator;
	}

	public Animator getBasicAnimator() {
		return (Animator) getBasicObject();
	}
	
	@Override
	public void postInitializeState() {
		super.postInitializeState();
		getBasicAnimator().addTarget(new AnimatorTimingListener());
	}
	
	private DirtyStateOwner dirtyDataOwner = new DirtyStateOwner();
	
	private class DirtyStateOwner implements IDirtyDataOwner {
		private static final String stateName = "";
		
		public void flushDirtyData() {
			updateStateULC(stateName, getBasicAnimator().isRunning());
		}
	}
	
	private class AnimatorTimingListener extends TimingTargetAdapter {
		@Override
		public void begin() {
			getSession().addDirtyDataOwner(dirtyDataOwner);
		}
		
		@Override
		public void end() {
			getSession().addDirtyDataOwner(dirtyDataOwner);
		}
	}

	public void addTarget(UIAbstractAnimationTimingTarget timingTarget) {
		getBasicAnimator().addTarget(timingTarget.getBasicTimingTarget());
	}

	public void removeTarget(UIAbstractAnimationTimingTarget timingTarget) {
		getBasicAnimator().removeTarget(timingTarget.getBasicTimingTarget());
	}
}
