/*
 * Mouse listener doing the same as UISlider$0, but on mouse release: it publishes a pending value
 * change once the drag or click ends.
 */
package com.solvozo.base.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class UISlider$1 extends MouseAdapter {
	private final UISlider slider;
	
	UISlider$1(final UISlider slider) {
		this.slider = slider;
	}
	
	public void mouseReleased(MouseEvent e) {
		if (slider.dirty) {
			slider.getSession().addDirtyDataOwner(slider);
			slider.notifyHasChanged();
			slider.fireValueChangedULC();
			slider.dirty = false;
		}
	}
}
