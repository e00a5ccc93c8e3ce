/*
 * Wraps a JDesktopPane and reports two kinds of user-side state through dirty-data flushing: the
 * pane's size, and internal frames that were removed. postInitializeState attaches a resize
 * listener that marks the outer proxy dirty, and a RemovedInternalFramesHandler that gathers
 * frames removed outside a request. Iconified frames sit in the pane as JDesktopIcon children, so
 * the handler checks both frames and icons.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class UIDesktopPane extends UILayeredPane implements IDirtyDataOwner {
	
	private static final String desktopStateKey = "".intern();

	public class BasicDesktopPane extends JDesktopPane {
		
		private static final long serialVersionUID = 1L;

		/**
		 * Opacity lives in this field, so isOpaque reports only what setOpaque last stored.
		 */
		private boolean opaque = true;

		@Override
		public boolean isOpaque() {
			return opaque;
		}

		@Override
		public void setOpaque(boolean opaque) {
			this.opaque = opaque;
		}
		
		@Override
		public void remove(Component component) {
			if (component instanceof JInternalFrame) {
				JInternalFrame frame = (JInternalFrame) component;
				// restore iconified frame before removal
				if (frame.isIcon()) {
					getBasicDesktopPane().getDesktopManager().deiconifyFrame(frame);
				}
			}
			super.remove(component);
		}
	}

	public class RemovedInternalFramesHandler implements IDirtyDataOwner, ContainerListener {
		
		/**
		 * Frames removed since the last flush; flushDirtyData sends the list and then empties it.
		 */
		private final List<UIInternalFrame> removedInternalFrames = new ArrayList<>();
		
		private static final String removedFramesStateKey = "";
		
		public void componentAdded(ContainerEvent e) {
			// state updates do not make sense when the request is running
			if (getSession().isHandlingRequest()) return;
			JInternalFrame internalFrame = null;
			Component child = e.getChild();
			if (child instanceof JInternalFrame) {
				internalFrame = (JInternalFrame) child;
			} else if (child instanceof JInternalFrame.JDesktopIcon) {
				internalFrame = ((JInternalFrame.JDesktopIcon)child).getInternalFrame();
			}
			if (internalFrame != null) {
				// A frame or its icon coming back cancels any pending removal entry; remove does
				// nothing if the frame was not listed.
				removedInternalFrames.remove(getSession().getRegistry().findByBasicObject(internalFrame));
			}
		}

		public void componentRemoved(ContainerEvent e) {
			// state updates do not make sense when the request is running
			if (getSession().isHandlingRequest()) return;	
			JInternalFrame internalFrame = null;
			Component child = e.getChild();
			if (child instanceof JInternalFrame) {
				internalFrame = (JInternalFrame) child;
				// don't remember removed frames that are still iconified
				if (internalFrame.isIcon()) return;
				// A frame that is still iconified when removed is being swapped for its icon, so
				// only frames removed while not iconified count as closed.
				removedInternalFrames.add((UIInternalFrame) getSession().getRegistry().findByBasicObject(internalFrame));
				getSession().addDirtyDataOwner(this);
			} else if (child instanceof JInternalFrame.JDesktopIcon) {
				internalFrame = ((JInternalFrame.JDesktopIcon)child).getInternalFrame();
				// don't remember removed frames that are iconified
				if (!internalFrame.isIcon()) return;
				removedInternalFrames.add((UIInternalFrame) getSession().getRegistry().findByBasicObject(internalFrame));
				getSession().addDirtyDataOwner(this);
			}
		}

		public void flushDirtyData() {
			updateStateULC(removedFramesStateKey, removedInternalFrames);
			// Clearing happens after the update call, so the list passed must already have been
			// used by then.
			removedInternalFrames.clear();
		}
	}
	
	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// A resize only marks the pane dirty; the size itself is read when flushDirtyData runs.
		getBasicDesktopPane().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				getSession().addDirtyDataOwner(UIDesktopPane.this);
			}
		});
		getBasicDesktopPane().addContainerListener(createRemovedInternalFramesHandler());
	}
	
	/**
	 * Subclasses can override this to supply their own handler.
	 */
	protected RemovedInternalFramesHandler createRemovedInternalFramesHandler() {
		return new RemovedInternalFramesHandler();
	}

	@Override
	protected Object createBasicObject(Object[] creationParameters) {
		return new BasicDesktopPane();
	}
	
	public BasicDesktopPane getBasicDesktopPane() {
		return (BasicDesktopPane)getBasicObject();
	}

	@Override
	public void flushDirtyData() {
		updateStateULC(desktopStateKey, getBasicDesktopPane().getSize());
	}
}
