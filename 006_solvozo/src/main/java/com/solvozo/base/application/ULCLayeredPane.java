package com.solvozo.base.application;

import com.solvozo.base.application.util.Rectangle;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances of this container represent panes that consist of several layers that may themselves contain sub components. Components can be freely positioned
 * 
 * @see ULCComponent
 */
public class ULCLayeredPane extends ULCContainer {

	/**
	 * The default layer for the components
	 */
	public static final Integer DEFAULT_LAYER = new Integer(0);
	/**
	 * The default layer for palette like components
	 */
	public static final Integer PALETTE_LAYER = new Integer(100);
	/**
	 * The default layer for modal components
	 */
	public static final Integer MODAL_LAYER = new Integer(200);
	/**
	 * The default layer for popup components
	 */
	public static final Integer POPUP_LAYER = new Integer(300);
	/**
	 * The default layer for components that are currently being dragged
	 */
	public static final Integer DRAG_LAYER = new Integer(400);
	
	
	private static String[] messages;
	static {
		messages = new String[3];
		messages[2] = "".intern();
		messages[0] = "".intern();
		messages[1] = "".intern();
	}

	/**
	 * Inserts a component into the layered pane at the specified bounds
	 * @param component The component
	 * @param x The x-coordinate of the components position
	 * @param y The y-coordinate of the components position
	 * @param width The width of the components
	 * @param height The height of the components
	 */
	public ULCComponent add(ULCComponent component, int x, int y, int width, int height) {
		return add(component, new Rectangle(x, y, width, height));
	}

	/**
	 * Inserts a component into the layered pane at the specified bounds
	 * @param component The component to add
	 * @param bounds The bounds given as Rectangle
	 */
	public ULCComponent add(ULCComponent component, Rectangle bounds) {
		LayerConstraints lc = (LayerConstraints) createDefaultConstraints(component);
		return add(component, lc.getLayer(), lc.getPosition(), bounds);
	}

	/**
	 * Inserts a component into the given layer of the layered pane at the given bounds.
	 * @param component The component to add
	 * @param layer The layer
	 * @param bounds The bounds given as Rectangle
	 */
	public ULCComponent add(ULCComponent component, int layer, Rectangle bounds) {
		LayerConstraints lc = (LayerConstraints) createDefaultConstraints(component);
		return add(component, layer, lc.getPosition(), bounds);
	}

	/**
	 * Inserts a component into the given position in the given layer of the layered pane at the given bounds.
	 * @param component The component to add
	 * @param layer The layer
	 * @param position The position in that layer
	 * @param bounds The bounds given as Rectangle (or null if the components current size and position should be kept)
	 * @return the component
	 */
	public ULCComponent add(ULCComponent component, int layer, int position, Rectangle bounds) {
		if (component instanceof ULCInternalFrame) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException (messages[2]);
		}
		return addImpl(component, new LayerConstraints(layer, position, bounds == null ? null : bounds));
	}

	/**
	 * Inserts a component into the layered pane with the specified constraints.
	 * @param component The component to add
	 * @param constraints The constraints (must be a Rectangle)
	 * @throws IllegalArgumentException if the constraints are not of type Rectangle
	 */
	public ULCComponent add(ULCComponent component, Object constraints) {
		if (constraints instanceof Rectangle) {
			return add(component, (Rectangle) constraints);
		}

		throw new com.solvozo.base.shared.internal.IllegalArgumentException (messages[0]);
	}

	protected Object createDefaultConstraints(ULCComponent component) {
		Object result = getConstraintsImpl(component);
		return (result == null) ? new LayerConstraints() : result;
	}

	protected int convertToIndex(Object constraints) {
		LayerConstraints lc = (LayerConstraints) constraints;
		int insertIndex = findInsertIndex(lc.getLayer(), lc.getPosition());
		return insertIndex == -1 ? getComponentCount() : insertIndex;
	}

	/**
	 * Returns the layer for the component
	 * @param component The component
	 * @return The layer
	 */
	public int getLayer(ULCComponent component) {
		Object constraints = getConstraintsImpl(component);
		return constraints == null ? DEFAULT_LAYER.intValue() : ((LayerConstraints) constraints).getLayer();
	}

	/**
	 * Puts the component into the given layer
	 * @param component The component
	 * @param layer The layer
	 */
	public void setLayer(ULCComponent component, int layer) {
		setLayer(component, layer, LayerConstraints.DEFAULT_POSITION);
	}

	/**
	 * In layer <code>layer</code>, puts component <code>component</code> at
	 * position <code>position</code>. If <code>position</code> is -1
	 * component will be added to the end of the layer.
	 */
	public void setLayer(ULCComponent component, int layer, int position) {
		LayerConstraints lc = (LayerConstraints) createDefaultConstraints(component);
		addImpl(component, new LayerConstraints(layer, position, lc.getBounds()));
	}

	/**
	 * Return the position of the component
	 * @param component The component
	 * @return The position in the layer or -1
	 */
	public int getPosition(ULCComponent component) {
		if (getIndexOf(component) == -1) {
			return -1;
		}
		int layer = getLayer(component);

		for (int i = 0; i < getComponentCountInLayer(layer); i++) {
			if (component == getComponentsInLayer(layer)[i]) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Sets the position
	 * @param component The component
	 * @param position The position in the layer
	 */
	public void setPosition(ULCComponent component, int position) {
		int layer = getLayer(component);
		setLayer(component, layer, position);
	}

	/**
	 * Short cut for <code>
	 * int count = 0;
	 * ULCComponent[] allComponents = getComponents();
	 * for (int i = 0; i &lt; allComponents.length; i++) {
	 *     if (((LayerConstraints) getConstraintsImpl(allComponents[i])).getLayer() == layer)
	 *         count++;
	 * }
	 * </code>
	 * @return the component count in the layer
	 * @see #getComponentCount()
	 */
	public int getComponentCountInLayer(int layer) {
		int count = 0;
		ULCComponent[] allComponents = getComponents();
		
			for (int i = 0; i < allComponents.length; i++) {
				if (((LayerConstraints) getConstraintsImpl(allComponents[i])).getLayer() == layer)
					count++;
			}
	

		return count;
	}

	/**
	 * Short cut for
	 * <code>
     * List list = new ArrayList();
     * ULCComponent[] allComponents = getComponents();
     * for (int i = 0; i &lt; allComponents.length; i++) {
     *     LayerConstraints layerConstraints = (LayerConstraints) getConstraintsImpl(allComponents[i]);
     *     int l = layerConstraints.getLayer();
     *     if (l == layer)
     *         list.add(allComponents[i]);
     * }
     * return (ULCComponent[]) list.toArray(new ULCComponent[list.size()]);
	 * </code>
	 * @return an array of components in a layer
	 * @see #getComponents()
	 */
	public ULCComponent[] getComponentsInLayer(int layer) {
		List list = new ArrayList();
		
			ULCComponent[] allComponents = getComponents();
			for (int i = 0; i < allComponents.length; i++) {
				LayerConstraints layerConstraints = (LayerConstraints) getConstraintsImpl(allComponents[i]);
				if (layerConstraints.getLayer() == layer)
					list.add(allComponents[i]);
			}
			return (ULCComponent[]) list.toArray(new ULCComponent[list.size()]);
	

	}

	/**
	 * Returns the highest layer
	 * @return the layer or zero if empty
	 */
	public int highestLayer() {
		return (getComponentCount() > 0) ? getLayer(getComponents()[0]) : 0;
	}

	/**
	 * Returns the lowest layer
	 * @return the layer or zero if empty
	 */
	public int lowestLayer() {
		
			return (getComponentCount() > 0) ? getLayer(getComponents()[getComponentCount() - 1]) : 0;
	

	}

	/**
	 * Moves a component to the front of the layered pane - i.e. sets it's position to zero
	 * @param component The component
	 */
	public void moveToFront(ULCComponent component) {
		setPosition(component, 0);
	}

	/**
	 * Moves a component to the back of its layer - i.e. sets it's position to the end of its layer
	 * @param component The component
	 */
	public void moveToBack(ULCComponent component) {
		int layer = getLayer(component);
		setPosition(component, getComponentCountInLayer(layer));

	}

	/**
	 * Returns the index of the component in the list of all components
	 * @param component The component
	 * @return Position in the list of all components or -1 if the component is currently not part of the container
	 */
	public int getIndexOf(ULCComponent component) {
		
			for (int i = 0; i < getComponentCount(); i++) {
				if (component == getComponents()[i]) {
					return i;
				}
			}
	

		return -1;
	}

	protected Anything internalConvertFromConstraints(ULCComponent component, Object constraints) {
		return new Anything(((LayerConstraints) constraints).asAnything());
	}

	/**
	 * LayerConstraints defines the constraints for this layout.
	 */
	private static class LayerConstraints implements Serializable {

		protected static final int DEFAULT_POSITION = -1;

		private int layer;
		private int position;
		private Rectangle bounds;

		public LayerConstraints() {
			this(DEFAULT_LAYER.intValue(), DEFAULT_POSITION, null);
		}

		public LayerConstraints(int l) {
			this(l, DEFAULT_POSITION, null);
		}

		public LayerConstraints(int l, int pos) {
			this(l, pos, null);
		}

		public LayerConstraints(int l, int pos, Rectangle rb) {
			layer = l;
			position = pos;
			bounds = rb;
		}

		public int getLayer() {
			return layer;
		}

		public int getPosition() {
			return position;
		}

		public Rectangle getBounds() {
			return bounds;
		}

		public Anything asAnything() {
			Anything liste = new Anything();
			liste.put(keys[2], layer);
			
				liste.put(keys[1], position);
				if (bounds != null) {
					liste.put("", bounds.getX());
					liste.put("", bounds.getY());
					liste.put(keys[3], bounds.getWidth());
					liste.put(keys[0], bounds.getHeight());
				}
			

			return liste;
		}

		private static String[] keys;
		static {
			keys = new String[4];
			keys[0] = "".intern();
			keys[1] = "".intern();
			keys[2] = "".intern();
			keys[3] = "".intern();
		}
	}

	private int findInsertIndex(int layer, int position) {
		
			
				if (layer > highestLayer()) {
					return 0;
				} else if (layer < lowestLayer()) {
					return getComponentCount();
				}
			

			// Components are ordered by descending layer; walk layer by layer.
			int end = 0;
			
				while (end < getComponentCount()) {
					ULCComponent acomp = getComponents()[end];
					int thislayer = getLayer(acomp);
					if (layer == thislayer)
						return end + resolvePosition(layer, position);
					else if (layer > thislayer)
						return end; // We know that the layer being
												// requested does not
												// exist in the container.
												// So return the end of the
												// previous component
					else {
						// Increase the ending location.
						end += getComponentCountInLayer(thislayer);
					}
				}
		

		return -1;
	}

	private int resolvePosition(int layer, int position) {
		if (position == LayerConstraints.DEFAULT_POSITION || position >= getComponentCountInLayer(layer))
			// No valid position given: append to the end of the layer.
			return getComponentCountInLayer(layer);
		else
			return position;
	}

	protected String getPropertyPrefix() {
		return null;
	}

	protected IDispatcher createDispatcher() {
		return new ULCLayeredPaneDispatcher();
	}

	protected class ULCLayeredPaneDispatcher extends ULCContainerDispatcher {
		protected ULCLayeredPaneDispatcher() {
			super();
		}
	}

	protected String typeString() {
		return messages[1];
	}

}
