/*
 * Wraps a Swing text area whose mouse input can be held back by the component's drag gesture
 * recognizer, and which autoscrolls during drag and drop. The wrapper replaces the document with a
 * UiPlainDocument when it initialises. Changes to wrapping and columns go to the basic text area,
 * and appended text is pushed to the model.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DnDUtilities;

import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class UITextArea extends UITextComponent {

	public static class BasicTextArea extends JTextArea implements Autoscroll {
		
		private final UITextArea textArea;

		public BasicTextArea( UITextArea textArea) {
			this.textArea = textArea;
		}
		
		/**
		 * A mouse event that a DefaultDragGestureRecognizer reports as blocked is dropped here, so
		 * the text area never selects or moves the caret for it; other recognizer types never
		 * block.
		 */
		protected void processMouseEvent( final MouseEvent e) {
			if(this.textArea.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer){
				if(((DefaultDragGestureRecognizer)this.textArea.getDragGestureRecognizer()).isBlockingMouseEvent( e))
					return;
			}
			super.processMouseEvent( e);
		}
		
		protected void processMouseMotionEvent( final MouseEvent e){
			if(this.textArea.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer){
				if(((DefaultDragGestureRecognizer)this.textArea.getDragGestureRecognizer()).isBlockingMouseEvent( e))
					return;
			}
			super.processMouseMotionEvent( e);
		}
		
		/**
		 * Autoscroll support is handed to DnDUtilities, so the area scrolls while a drag hovers
		 * near its edges.
		 */
		public void autoscroll(Point cursorLocn) {
			DnDUtilities.autoscroll(cursorLocn, this);
		}

		public Insets getAutoscrollInsets() {
			return DnDUtilities.getAutoscrollInsets(this);
		}
	}

	public void append(final String text) {
		// The new text is the current basic text followed by the argument, for example "ab" plus
		// "c" gives "c" appended as "abc"; updateToModel(true) then pushes the result to the
		// model.
		setText((new StringBuffer()).append(getBasicTextArea().getText()).append(text).toString());
		updateToModel(true);
	}

	public void setLineWrap( final boolean bLineWrap) {
		getBasicTextArea().setLineWrap(bLineWrap);
		// Wrapping changes the preferred size, so layout and painting are refreshed.
		getBasicTextArea().revalidate();
		getBasicTextArea().repaint();
	}
	
	public void setWrapStyleWord(boolean newWrapStyleWord) {
		getBasicTextArea().setWrapStyleWord(newWrapStyleWord);
		getBasicTextArea().revalidate();
		getBasicTextArea().repaint();
	}
	
	protected void postInitializeState() {
		super.postInitializeState();

		Document document = new UiPlainDocument(this);
		getBasicTextArea().setDocument(document);
	}

	public void setColumns(int fColumns) {
		// The column count is also kept in fColumns so that the wrapper and the Swing component
		// agree.
		this.fColumns = fColumns;
		getBasicTextArea().setColumns(this.fColumns);
	}
	
	protected Object createBasicObject(final Object[] args) {
		return new BasicTextArea(this);
	}

	public BasicTextArea getBasicTextArea() {
		return (BasicTextArea) getBasicObject();
	}
}
