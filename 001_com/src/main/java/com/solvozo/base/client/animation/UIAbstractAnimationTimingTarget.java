/*
 * Base proxy for animation objects whose wrapped basic object is exposed cast to TimingTarget.
 */
package com.solvozo.base.client.animation;

import com.solvozo.base.client.UIProxy;

import org.jdesktop.animation.timing.TimingTarget;

public abstract class UIAbstractAnimationTimingTarget extends UIProxy {
	
	public TimingTarget getBasicTimingTarget() {
		return (TimingTarget)getBasicObject();
	}
}
