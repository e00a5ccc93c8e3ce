/*
 * Key listener: when a key is released after a value change, it registers the slider as a dirty
 * data owner, notifies listeners, fires the value change and clears dirty.
 */
package com.solvozo.base.client;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class UISlider$0 extends KeyAdapter {
	private final UISlider slider;
	
	UISlider$0(final UISlider slider) {
		this.slider = slider;
	}
	
	public void keyReleased(KeyEvent e) {
		if (slider.dirty) {
			slider.getSession().addDirtyDataOwner(slider);
			slider.notifyHasChanged();
			slider.fireValueChangedULC();
			slider.dirty = false;
		}
	}
}
