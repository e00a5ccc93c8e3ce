/*
 * Proxies a JDesktopPane and reports two kinds of client state through the session's dirty-data
 * mechanism: the pane's size after a resize, and the internal frames removed from it locally.
 * postInitializeState attaches a resize listener that registers the pane, whose flushDirtyData
 * sends the size. It also attaches a RemovedInternalFramesHandler, which collects removed frame
 * proxies and sends and clears them on its own flush. A frame or icon added back before that flush
 * drops out of the pending list.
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

  @Override
  protected Object createBasicObject(Object[] constructionArgs) {
  return new BasicDesktopPane();
  }

  public BasicDesktopPane getBasicDesktopPane() {
    return (BasicDesktopPane) getBasicObject();
  }

  public class BasicDesktopPane extends JDesktopPane {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean isOpaque() {
      // Opacity is kept in this class's own field, which starts true, instead of JComponent's
      // flag.
      return opaque;
    }

    @Override
    public void setOpaque(boolean isOpaque) {
      opaque = isOpaque;
    }
    
    @Override
    public void remove(Component c) {
      // For an iconified frame the desktop manager's deiconifyFrame runs before super.remove takes
      // the frame out.
      if (c instanceof JInternalFrame) {
        JInternalFrame internalFrameToBeRemoved = (JInternalFrame) c;
        // An iconified frame is deiconified through the desktop manager before removal.
        if (internalFrameToBeRemoved.isIcon()) {
          getBasicDesktopPane().getDesktopManager().deiconifyFrame(internalFrameToBeRemoved);
        }
      }
      super.remove(c);
    }
    private boolean opaque = true;
  }

  @Override
  protected void postInitializeState() {
    super.postInitializeState();

    getBasicDesktopPane().addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Each resize registers the pane again, and the size sent is the one current at flush
        // time.
        getSession().addDirtyDataOwner(UIDesktopPane.this);
      }
    });
    // The handler comes from a factory method, so subclasses can supply their own container
    // listener.
    getBasicDesktopPane().addContainerListener(createRemovedInternalFramesHandler());
  }

  protected RemovedInternalFramesHandler createRemovedInternalFramesHandler() {
    return new RemovedInternalFramesHandler();
  }

  public class RemovedInternalFramesHandler implements IDirtyDataOwner, ContainerListener {

    /**
     * Frame proxies removed locally since the last flush.
     */
    private final List<UIInternalFrame> removedFrames = new ArrayList<UIInternalFrame>();
    private static final String handlerStateKey;

    // XOR-decodes the state key with a five-value rolling mask
    static {
      char[] chars = "".toCharArray();
      for (int i = 0, ln = chars.length; i < ln; i++) {
        int mask;
        switch (i % 5) {
          case 0: mask = 38; break;
          case 1: mask = 28; break;
          case 2: mask = 10; break;
          case 3: mask = 45; break;
          default: mask = 2; break;
        }
        chars[i] ^= mask;
      }
      handlerStateKey = new String(chars).intern();
    }

    @Override
    public void componentAdded(ContainerEvent e) {
      // Changes made while the session handles a request are not tracked.
      if (getSession().isHandlingRequest()) {
        return;
      }
      Component child = e.getChild();
      JInternalFrame internalFrame = null;
      if (child instanceof JInternalFrame) {
        internalFrame = (JInternalFrame) child;
      } else if (child instanceof JInternalFrame.JDesktopIcon) {
        internalFrame = ((JInternalFrame.JDesktopIcon) child).getInternalFrame();
      }

      // Adding back a frame or its desktop icon cancels its pending removal. List.remove does
      // nothing if the proxy is not in the list.
      if (internalFrame != null) {
        removedFrames.remove(getSession().getRegistry().findByBasicObject(internalFrame));
      }
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
      if (getSession().isHandlingRequest()) {
        return;
      }
      Component child = e.getChild();
      if (child instanceof JInternalFrame) {
        JInternalFrame internalFrame = (JInternalFrame) child;
        if (internalFrame.isIcon()) {// An iconified frame is handled through its removed desktop icon.
          return;
        }
        // The registry maps the basic frame back to its proxy, which is cast to UIInternalFrame.
        removedFrames.add((UIInternalFrame) getSession().getRegistry().findByBasicObject(internalFrame));
        getSession().addDirtyDataOwner(this);
      } else if (child instanceof JInternalFrame.JDesktopIcon) {
        JInternalFrame internalFrame = ((JInternalFrame.JDesktopIcon) child).getInternalFrame();
        if (!internalFrame.isIcon()) {// deiconification
          return;
        }
        removedFrames.add((UIInternalFrame) getSession().getRegistry().findByBasicObject(internalFrame));
        getSession().addDirtyDataOwner(this);
      }

    }

    @Override
    public void flushDirtyData() {
      // The whole pending list is sent, then cleared, so each removal is reported in one flush
      // only.
      updateStateULC(handlerStateKey, removedFrames);
      removedFrames.clear();
    }
  }

  private static final String stateKey;

  // XOR-decodes the state key with a five-value rolling mask
  static {
    char[] chars = "".toCharArray();
    for (int i = 0, ln = chars.length; i < ln; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 10; break;
        case 1: mask = 102; break;
        case 2: mask = 32; break;
        case 3: mask = 27; break;
        default: mask = 13; break;
      }
      chars[i] ^= mask;
    }
    stateKey = new String(chars).intern();
  }

  @Override
  public void flushDirtyData() {
    // Sends the pane's current Dimension.
    updateStateULC(stateKey, getBasicDesktopPane().getSize());
  }

}
