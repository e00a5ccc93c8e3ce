/*
 * Base for proxies whose basic object is an AWT Container: child proxies are added and removed
 * through their basic components, and the layout constraints of each child are stored in a weak
 * map keyed by the child proxy. Constraints that arrive as Anything are turned into plain objects
 * first, and every structural change ends in a revalidate and repaint. The stored constraints let
 * decorateAndReplaceBasicComponent put a JXLayer into a child's slot with the same constraints and
 * index.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

import org.jdesktop.jxlayer.JXLayer;

public abstract class UIContainer extends UIComponent {

  public final void addChildComponent(UIComponent comp, Object constraints, int proxyIndex) {
    // Anything constraints that are null or isNull become null; any others are converted by
    // convertConstraints.
    if (constraints instanceof Anything) {
      constraints = convertConstraintsIfNeeded((Anything) constraints);
    }
    addComponent(comp, constraints, proxyIndex);
    redrawPanel();
  }

  public final void removeChildComponent(UIComponent comp) {
    removeComponent(comp);
    redrawPanel();
  }

  /**
   * Weak keys let an entry vanish once the child proxy is no longer referenced elsewhere;
   * removeComponent also deletes the entry explicitly.
   */
  private final Map<UIComponent, Object> constraintsByComponent = new WeakHashMap<UIComponent, Object>();

  protected Map<UIComponent, Object> getConstraintsByComponent() {
    return constraintsByComponent;
  }

  /**
   * Changes the constraints of a child that is already present. setConstraints throws
   * UnsupportedOperationException here, so a subclass that calls this must override it.
   */
  public final void addChildConstraints(UIComponent componentProxy, Object constraints) {
    if (constraints instanceof Anything) {
      constraints = convertConstraintsIfNeeded((Anything) constraints);
    }
    getConstraintsByComponent().put(componentProxy, constraints);
    setConstraints(componentProxy.getBasicComponentForContainer(), constraints);
    redrawPanel();
  }
  
  protected void addComponent(UIComponent comp, Object constraints, int proxyIndex) {
    getConstraintsByComponent().put(comp, constraints);
    // proxyIndex is the position passed to Container.add; -1 appends at the end.
    getBasicContainer().add(comp.getBasicComponentForContainer(), constraints, proxyIndex);
  }

  protected void removeComponent(UIComponent comp) {
    getBasicContainer().remove(comp.getBasicComponentForContainer());
    getConstraintsByComponent().remove(comp);
  }


  private static final String warningMessage;

  // XOR-decodes the warning message with a five-value rolling mask
  static {
    char[] chars = "".toCharArray();
    for (int i = 0, ln = chars.length; i < ln; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 46; break;
        case 1: mask = 10; break;
        case 2: mask = 26; break;
        case 3: mask = 96; break;
        default: mask = 37; break;
      }
      chars[i] ^= mask;
    }
    warningMessage = new String(chars).intern();
  }

  private static final Logger logger2 = Logger.getLogger(UIContainer.class);

  /**
   *
   * @param comp
   *          The wrapped proxy component.
   * @param layer
   *          The jxlayer that shall wrap the basic component of comp
   */
  protected void decorateAndReplaceBasicComponent(UIComponent comp, JXLayer<JComponent> layer) {
    Component compBasic = comp.getBasicComponent();
    if (compBasic instanceof JComponent) {
      Object constraints = getConstraintsByComponent().get(comp);
      // Parent and index are read before setView, because adding compBasic to the layer takes it
      // out of compParent, and then neither value could be found.
      int indexInItsParent = getIndexInParent(compBasic);
      Container compParent = compBasic.getParent();

      layer.setView((JComponent) compBasic);
      layer.setVisible(compBasic.isVisible());
      // The layer takes the child's former slot with the same constraints and visibility. The map
      // still stores them under the child proxy.
      compParent.add(layer, constraints, indexInItsParent);
    } else {
      // A basic component that is not a JComponent cannot be the view of a JXLayer, so only its
      // class is logged and the layout stays unchanged.
      logger2.log(Level.WARNING, warningMessage, new Object[] {compBasic.getClass()});
    }
  }

  protected int getIndexInParent(Component comp) {
    Container parent = comp.getParent();
    // Matches by identity. If comp is not found the component count is returned, which is the
    // position that appends. The parent must not be null.
    for (int i = 0; i < parent.getComponentCount(); i++) {
      if (comp == parent.getComponent(i)) {
        return i;
      }
    }

    return parent.getComponentCount();
  }

  protected void setConstraints(Component
      component, Object con) {
    throw new UnsupportedOperationException();
  }

  public Container getBasicContainer() {
    // The cast holds only if the subclass's createBasicObject returns a Container.
    return (Container) getBasicObject();
  }

  public class BasicPanel extends JPanel {
    private static final long serialVersionUID = 1L;
  }

  protected void redrawPanel() {
    // Non-JComponent containers such as windows are redrawn through their root pane.
    JComponent jComponent = getBasicContainer() instanceof JComponent ? (JComponent) getBasicContainer() : null;
    if (jComponent == null) {
      // Fall back to the root pane of a top-level container
      jComponent = getBasicContainer() instanceof RootPaneContainer ? ((RootPaneContainer) getBasicContainer()).getRootPane() : null;
    }
    // A container that is neither a JComponent nor a RootPaneContainer is not redrawn.
    if (jComponent == null) {
      return;
    }
    jComponent.revalidate();
    jComponent.repaint();
  }
  
  /**
   * Converts {@link Anything} constraints to the object required by the layout manager.
   * 
   * @param anything
   *          original {@link Anything} constraints
   * @return
   *          the converted constraints, or null for null or empty constraints
   */
  @Deprecated
  protected Object convertConstraintsIfNeeded(Anything anything) {
    return anything == null || anything.isNull() ? null : convertConstraints(anything);
  }

  /**
   * Converts {@link Anything} constraints to the object required by the layout manager.
   * @param  anything
   *          original {@link Anything} constraints
   * @return
   *          the converted constraints
   */
  @Deprecated
  protected Object convertConstraints(Anything anything) {
    return anything.toObject();
  }

 
}
