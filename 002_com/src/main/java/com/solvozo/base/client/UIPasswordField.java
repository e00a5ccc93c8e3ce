/*
 * Wraps a Swing password field so that drag gestures, autoscrolling and template handling work as
 * in the other text components. BasicPasswordField drops mouse events that the owner's
 * DefaultDragGestureRecognizer reports as blocking, delegates autoscrolling to DnDUtilities, and
 * skips invalidation while it is marked as a template. The outer class creates that field and
 * supplies a drag gesture listener that never allows a drag to start.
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

/**
 * Corresponds to JPasswordField.
 */
public class UIPasswordField extends UITextField {

	public class BasicPasswordField extends JPasswordField implements Autoscroll, IComponentTemplate {

		/**
		 * Set through setIsTemplate. While it is true, invalidate returns early, so neither this
		 * field nor its ancestors are marked as needing layout.
		 */
		private boolean template;

		public BasicPasswordField() {
		}

		@Override
		protected void processMouseEvent(MouseEvent evt) {
			boolean flowFlag = UIProxy.flowFlag;
			// Only a DefaultDragGestureRecognizer can hold back an event. With any other
			// recognizer, or with none, the event goes on to the standard Swing handling.
			if (!flowFlag && (UIPasswordField.this.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer)
					&& ((DefaultDragGestureRecognizer) UIPasswordField.this.getDragGestureRecognizer())
							.isBlockingMouseEvent(evt)) {
				return;
			}
			super.processMouseEvent(evt);
		}

		@Override
		protected void processMouseMotionEvent(MouseEvent e) {
			boolean flowFlag = UIProxy.flowFlag;
			// Motion events go through the same check, so the recognizer can suppress drags and
			// presses alike.
			if (!flowFlag && (UIPasswordField.this.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer)
					&& ((DefaultDragGestureRecognizer) UIPasswordField.this.getDragGestureRecognizer())
							.isBlockingMouseEvent(e)) {
				return;
			}
			super.processMouseMotionEvent(e);
		}


		@Override
		public void autoscroll(Point p) {
			DnDUtilities.autoscroll(p, this);
		}

		@Override
		public Insets getAutoscrollInsets() {
			return DnDUtilities.getAutoscrollInsets(this);
		}

		@Override
		public void setIsTemplate(boolean isTemplate) {
			this.template = isTemplate;
		}

		@Override
		public boolean isTemplate() {
			return template;
		}

		@Override
		public void invalidate() {
			boolean flowFlag = UIProxy.flowFlag;
			// Returning here keeps super.invalidate from running for template instances.
			if (!flowFlag && this.isTemplate()) {
				return;
			}
			super.invalidate();
		}
	}

	@Override
	protected Object createBasicObject(Object[] constructorArguments) {
		return new BasicPasswordField();
	}

	public BasicPasswordField getBasicPasswordField() {
		return (BasicPasswordField) getBasicObject();
	}

	@Override
	protected AbstractDragGestureListener createDragGestureListener(
			AbstractDragSourceListener dragSourceListener) {
		// Keeps the inherited text-component gesture handling but overrides where a drag may
		// start.
		return new TextComponentDragGestureListener(dragSourceListener) {

			@Override
			public boolean isDragPossibleAt(Point point) {
				// Answering false at every point means the password text can never be dragged out
				// of the field.
				return false;
			}
		};
	}

}
