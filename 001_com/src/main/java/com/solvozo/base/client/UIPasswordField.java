/*
 * Wraps a Swing password field as the widget this proxy creates. The inner field drops mouse and
 * motion events while a DefaultDragGestureRecognizer marks them as blocking, forwards autoscroll
 * to DnDUtilities, and skips invalidation while it is a template. The proxy's drag gesture
 * listener reports no drag as possible.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.dnd.AbstractDragGestureListener;
import com.solvozo.base.client.dnd.AbstractDragSourceListener;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DnDUtilities;

import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;

import javax.swing.JPasswordField;

public class UIPasswordField extends UITextField {

	@Override
	protected Object createBasicObject(Object[] constructorArguments) {
		return new BasicPasswordField();
	}

	public class BasicPasswordField extends JPasswordField implements Autoscroll, IComponentTemplate {

		private static final long serialVersionUID = 1L;
		
		private boolean template;

		@Override
		protected void processMouseEvent(MouseEvent me) {
			// The event is dropped only when the recognizer is a DefaultDragGestureRecognizer and
			// it reports this event as blocking. With any other recognizer, or none, Swing handles
			// the event as usual.
			if (getDragGestureRecognizer() instanceof com.solvozo.base.client.dnd.DefaultDragGestureRecognizer) {
				if (((DefaultDragGestureRecognizer)getDragGestureRecognizer()).isBlockingMouseEvent(me)) {
					return;
				}
			}
			
			super.processMouseEvent(me);
		}
		
		@Override
		protected void processMouseMotionEvent(MouseEvent me) {
			if (getDragGestureRecognizer() instanceof com.solvozo.base.client.dnd.DefaultDragGestureRecognizer) {
				if (((DefaultDragGestureRecognizer)getDragGestureRecognizer()).isBlockingMouseEvent(me)) {
					return;
				}
			}
			super.processMouseMotionEvent(me);
		}
		
		/**
		 * Autoscroll
		 */
		@Override
		public void autoscroll(Point cursorLocn) {
			DnDUtilities.autoscroll(cursorLocn, this);
		}

		@Override
		public Insets getAutoscrollInsets() {
			return DnDUtilities.getAutoscrollInsets(this);
		}
		
		@Override
		public void setIsTemplate(boolean template) {
			this.template = template;
		}
		
		@Override
		public boolean isTemplate() {
			return template;
		}
		
		@Override
		public void invalidate() {
			// A template field returns early, so its layout is never marked invalid.
			if (isTemplate()) {
				return;
			}
			super.invalidate();
		}
	}


	public BasicPasswordField getBasicPasswordField() {
		return (BasicPasswordField) getBasicObject();
	}

	@Override
	protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener basicDragSourceListener) {
		return new TextComponentDragGestureListener(basicDragSourceListener) {
		    @Override
		    public boolean isDragPossibleAt(Point dragOrigin) {
		        // Returning false for every origin means a drag never starts from this field,
		        // whatever the inherited text-drag listener would allow.
		        return false;
		    }
		};
	}
}
