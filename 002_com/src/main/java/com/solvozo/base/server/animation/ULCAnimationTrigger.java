/*
 * Proxy that ties a source, either a component or an animator, to a target animator, an optional
 * trigger event and an enabled flag. Instances come only from the package-level createTrigger
 * overloads, which fix which event type goes with which kind of source. The constructor uploads at
 * once and then links the proxies for memory management: the trigger becomes a dependent of the
 * source, and the animator a dependent of the trigger. The source is held weakly and serialized by
 * hand.
 */
package com.solvozo.base.server.animation;

import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.server.StaleReferenceException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;

import org.jdesktop.animation.timing.triggers.FocusTriggerEvent;
import org.jdesktop.animation.timing.triggers.MouseTriggerEvent;
import org.jdesktop.animation.timing.triggers.TimingTriggerEvent;
import org.jdesktop.animation.timing.triggers.TriggerEvent;

/**
 * Links a source component or animator to an animator through a trigger event.
 */
public class ULCAnimationTrigger extends ULCProxy {

    private static final long serialVersionUID = 1L;

    private static final String[] messages = new String[]{
            decode(""), decode("") };

	/**
	 * Marked transient because WeakReference is not serializable. writeObject and readObject carry
	 * the source proxy instead.
	 */
	private transient WeakReference<ULCProxy> sourceRef;
	private ULCAnimator animator;
	private TriggerEvent event;
	private boolean enabled;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

	/**
	 * All four fields are set before upload, so any state built during the upload sees them. The
	 * dependency links are made only after that.
	 */
	private ULCAnimationTrigger(ULCProxy source, ULCAnimator animator, TriggerEvent event, boolean enabled) {
		super();
		this.sourceRef = new WeakReference<ULCProxy>(source);
		this.animator = animator;
		this.event = event;
		this.enabled = enabled;
		upload();
		source.addDependentProxyForMemoryMgmt(this);
		addDependentProxyForMemoryMgmt(animator);
	}

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // The default fields, meaning the animator, the event and the flag, go first, then the
        // source. readObject must keep the same order.
        oos.defaultWriteObject();
        oos.writeObject(getSource());
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        ULCProxy source = (ULCProxy) ois.readObject();
        this.sourceRef = new WeakReference<ULCProxy>(source);
    }

	/**
	 * Returns the component or animator that this trigger is created for.
	 *
	 * @return source object
	 */
	public ULCProxy getSource() {
		final ULCProxy proxy = sourceRef.get();
		// A cleared reference is reported only while the shared counter in the timing target base
		// class is zero; otherwise null is returned.
		if (ULCAbstractAnimationTimingTarget.checkCounter == 0 && proxy == null) {
			throw new StaleReferenceException(messages[0]);
		}
		return proxy;
	}

	/**
	 * Returns the event that has triggered the animation.
	 *
	 * @return event object
	 */
	public TriggerEvent getEvent() {
		return event;
	}

	/**
	 * Factory method for internal use.
	 */
	static ULCAnimationTrigger createTrigger(ULCComponent component, ULCAnimator animator) {
		// Gives a trigger with no event and the flag off, linking only the component and the
		// animator.
		return new ULCAnimationTrigger(component, animator, null, false);
	}

	/**
	 * Factory method for internal use.
	 */
	static ULCAnimationTrigger createTrigger(ULCComponent component, ULCAnimator animator, FocusTriggerEvent event, boolean enabled) {
		return new ULCAnimationTrigger(component, animator, event, enabled);
	}

	/**
	 * Factory method for internal use.
	 */
	static ULCAnimationTrigger createTrigger(ULCComponent component, ULCAnimator animator, MouseTriggerEvent event, boolean enabled) {
		return new ULCAnimationTrigger(component, animator, event, enabled);
	}

	/**
	 * Factory method for internal use.
	 */
	static ULCAnimationTrigger createTrigger(ULCAnimator triggerAnimator, ULCAnimator animator, TimingTriggerEvent event, boolean enabled) {
		// This is the only overload whose source is an animator rather than a component, and it
		// takes a timing event.
		return new ULCAnimationTrigger(triggerAnimator, animator, event, enabled);
	}

	@Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        // The creation state is source, animator, event and flag, in that order. The flag is
        // boxed, and a null event from the two-argument factory is passed as null.
        createStateUI(new Object[]{ getSource(), animator, event, enabled });
    }

	@Override
	protected String typeString() {
		return messages[1];
	}

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCAnimationTriggerDispatcher();
    }

    /**
     * Adds no members, so it gives the trigger a dispatcher type of its own.
     */
    protected class ULCAnimationTriggerDispatcher extends ULCProxyDispatcher {
        private static final long serialVersionUID = 1L;
    }

}
