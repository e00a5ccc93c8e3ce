package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.awt.Component;
import java.awt.Container;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

import org.jdesktop.jxlayer.JXLayer;

/**
 * Baseclass for all UI ancestors/containers (UIPanels, UITabbedPanes, etc.)
 */
public  abstract class UIContainer extends UIComponent {
	
	private static final Logger logger = Logger.getLogger(UIContainer.class);
	
	private final Map<UIComponent, Object> constraintsByComponent = new WeakHashMap<>();

	private static final String containerMessageKey = "".intern();

	public final void addChildComponent(UIComponent child, Object constraints, int index) {
		if (constraints instanceof Anything) {
			constraints = convertConstraintsIfNeeded((Anything)constraints);
		}
		addComponent(child, constraints, index);
		redrawPanel();
	}

	public final void removeChildComponent(UIComponent component) {
		removeComponent(component);
		redrawPanel();
	}
	
	/**
	 * Returns the Map of UIComponent to Object constraints by component. 
	 * @return a Map containing the constraints by component.
	 */
	protected Map<UIComponent, Object> getConstraintsByComponent() {
		return constraintsByComponent;
	}
	
	public final void addChildConstraints(UIComponent child, Object constraints) {
		if (constraints instanceof Anything) {
			constraints = convertConstraintsIfNeeded((Anything)constraints);
		}

		getConstraintsByComponent().put(child, constraints);

		setConstraints(child.getBasicComponentForContainer(), constraints);
		redrawPanel();
	}

	protected void addComponent(UIComponent component, Object constraints, int index) {
		getConstraintsByComponent().put(component, constraints);
		getBasicContainer().add(component.getBasicComponentForContainer(), constraints, index);
	}

	protected void removeComponent(UIComponent component) {
		getBasicContainer().remove(component.getBasicComponentForContainer());
		getConstraintsByComponent().remove(component);
	}

	/**
	 * Wrap an JComponent in a JXLayer.
	 */
	protected void decorateAndReplaceBasicComponent(UIComponent component, JXLayer<JComponent> layer) {
		Component basicComponent = component.getBasicComponent();
		if (!(basicComponent instanceof JComponent)) {
			logger.log(Level.WARNING, containerMessageKey, new Object[] { basicComponent.getClass() });
			return;
		}
		
		Object constraints = getConstraintsByComponent().get(component);
		
		int indexInParent = getIndexInParent(basicComponent);
		Container parent = basicComponent.getParent();
		layer.setView((JComponent)basicComponent);
		layer.setVisible(basicComponent.isVisible());

		parent.add(layer, constraints, indexInParent);
	}
	
	protected int getIndexInParent(Component component) {
		Container parent = component.getParent();
		for (int i = 0; i < parent.getComponentCount(); i++) {
			if (component == parent.getComponent(i)) {
				return i;
			}
		}
		return parent.getComponentCount();
	}

	/**
	 * Allows concrete containers to set additional constraints.
	 * 
	 * @param component the component for which the constraints will be update.
	 * @param constraints the constraints to set.
	 */
	protected void setConstraints(Component component, Object constraints) {
		throw new UnsupportedOperationException();
	}
	
	/*
	 * Overridden in extended classes, returns the basic container.
	 */
	public Container getBasicContainer() {
		return (Container)getBasicObject();
	}
	
	protected void redrawPanel() {
		JComponent jComponent = null;
		if (getBasicContainer() instanceof JComponent) {
			jComponent = (JComponent) getBasicContainer();
		}
		if (jComponent == null) {
			if (getBasicContainer() instanceof RootPaneContainer) {
				jComponent = ((RootPaneContainer)getBasicContainer()).getRootPane();
			}
		}
		if (jComponent == null) {
			return;
		}
		jComponent.revalidate();
		jComponent.repaint();
	}
	
	/**
	 * Converts constraints on component addition; can be overridden by subclasses.
	 * 
	 * @param anything the constraint anything or null if no constraint is specified for the addition of a component 
	 * @return the converted constraints or null if the anything is null
	 */
	@Deprecated
	protected Object convertConstraintsIfNeeded(Anything anything) {
		if (anything == null) {
			return null;
		}
		if (anything.isNull()) {
			return null;
		}
		return convertConstraints(anything);
	}

	/**
	 * Converts <code>anything</code> and returns its object counterpart.
	 * 
	 * @param anything (non-null) the constraint anything
	 * @return the object counterpart of the anything
	 */
	@Deprecated
	protected Object convertConstraints(Anything anything) {
		return anything.toObject();
	}

    public class BasicPanel extends JPanel {		
		private static final long serialVersionUID = 1L;
	}
}
