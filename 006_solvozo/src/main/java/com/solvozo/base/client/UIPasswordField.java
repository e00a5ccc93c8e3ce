/*
 * Provides a password field backed by a JPasswordField subclass that adds drag autoscrolling and a
 * template flag. Mouse and motion events are first offered to the owner's drag gesture recognizer,
 * which may swallow them. The template flag suppresses invalidation. The drag gesture listener
 * rejects every position, so no drag can start from the field.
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

	public static class BasicPasswordField extends JPasswordField implements Autoscroll, IComponentTemplate {

		private boolean template;

		private final UIPasswordField owner;

		public BasicPasswordField(UIPasswordField passwordField) {
			owner = passwordField;
		}

		/**
		 * When the owner's recognizer is a DefaultDragGestureRecognizer that blocks this event,
		 * the Swing handling in super is skipped entirely.
		 */
		protected void processMouseEvent(MouseEvent mouseEvent) {
			if (!UIComponent.sanityChecksOff
					&& owner.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
				if (((DefaultDragGestureRecognizer) owner.getDragGestureRecognizer())
						.isBlockingMouseEvent(mouseEvent))
					return;
			}
			super.processMouseEvent(mouseEvent);
		}

		/**
		 * Applies the same filtering to motion events.
		 */
		protected void processMouseMotionEvent(MouseEvent mouseEvent) {
			if (!UIComponent.sanityChecksOff
					&& owner.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
				if (((DefaultDragGestureRecognizer) owner.getDragGestureRecognizer())
						.isBlockingMouseEvent(mouseEvent))
					return;
			}
			super.processMouseMotionEvent(mouseEvent);
		}

		/**
		 * Autoscroll work, including the insets that trigger it, is delegated to DnDUtilities.
		 */
		public void autoscroll(Point point) {
			DnDUtilities.autoscroll(point, this);
		}

		public Insets getAutoscrollInsets() {
			return DnDUtilities.getAutoscrollInsets(this);
		}

		public void setIsTemplate(boolean isTemplate) {
			template = isTemplate;
		}

		public boolean isTemplate() {
			return template;
		}

		/**
		 * A template field is not marked invalid, so the invalidation does not spread to its
		 * ancestors.
		 */
		public void invalidate() {
			if (!UIComponent.sanityChecksOff && isTemplate())
				return;
			super.invalidate();
		}
	}

	protected Object createBasicObject(Object[] arguments) {
		return new BasicPasswordField(this);
	}

	public BasicPasswordField getBasicPasswordField() {
		return (BasicPasswordField) getBasicObject();
	}

	/**
	 * Dragging is never possible from a password field.
	 */
	protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener sourceListener) {
		// Anonymous subclass that keeps the text component listener's other behavior and only
		// answers false for every point.
		return new UITextComponent.TextComponentDragGestureListener(sourceListener) {
			public boolean isDragPossibleAt(Point point) {
				return false;
			}
		};
	}
}
