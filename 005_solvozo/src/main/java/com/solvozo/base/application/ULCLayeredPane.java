package com.solvozo.base.application;

import com.solvozo.base.application.util.Rectangle;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <P>
 * A container that may hold children components within different layers.
 * <p>
 * Containers of this type hold an integer layer for each child.
 * {@link #setLayer(ULCComponent, int)} and
 * {@link ULCLayeredPane#getLayer(ULCComponent)} allow to get and set a layer value that
 * determines where the child component appears within the z-order. There is no
 * maximum value for the layer.
 * </p>
 * 
 * <P>
 * For each layer there are associated constants which may be used to specify a
 * layer when inserting or in the method
 * {@link ULCLayeredPane#setLayer(ULCComponent, int)}.
 * 
 * <pre>
 * 
 * Layer
 * constant					Usage
 * -------------------------------------------------------------------------------------------------
 * {@link #DEFAULT_LAYER}	Default layer
 * {@link #PALETTE_LAYER}	Layer for palettes
 * {@link #MODAL_LAYER}		Layer for modal dialogs 
 * {@link #POPUP_LAYER}		Layer for popups
 * {@link #DRAG_LAYER}		Layer for dragged components
 * 
 * 
 * </pre>
 * 
 * Moving a child component to front or back and to a different layer is
 * possible by changing the values in the constraint object. This is done by the
 * utility method {@link #setLayer(ULCComponent, int, int)}.
 */
@SuppressWarnings("serial")
public class ULCLayeredPane extends ULCContainer {
	private static final int[] MESSAGES_CIPHER = { 36, 94, 92, 96, 22 };

	static private String[] messages = { decode("", MESSAGES_CIPHER),
			decode("", MESSAGES_CIPHER), decode("", MESSAGES_CIPHER) };

	/**
	 * Default layer for adding ULCComponent.
	 */
	public static final Integer DEFAULT_LAYER = new Integer(0);
	/**
	 * Layer for palettes.
	 */
	public static final Integer PALETTE_LAYER = new Integer(100);
	/**
	 * Layer for modal dialogs.
	 */
	public static final Integer MODAL_LAYER = new Integer(200);
	/**
	 * Layer for popups.
	 */
	public static final Integer POPUP_LAYER = new Integer(300);
	/**
	 * Constant for drag operation.
	 */
	public static final Integer DRAG_LAYER = new Integer(400);

	/**
	 * Decodes an encoded string literal by XOR-ing each character with the
	 * cycling key.
	 */
	private static String decode(String text, int[] cipher) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ cipher[i % cipher.length]);
		}
		return new String(chars).intern();
	}

	static private class LayerConstraints implements Serializable {
		protected static final int DEFAULT_POSITION = -1;

		private int layer;
		private int position;
		private Rectangle bounds;

		private static final int[] KEYS_CIPHER = { 100, 89, 30, 96, 120 };

		static private String[] keys = { decode("", KEYS_CIPHER),
				decode("", KEYS_CIPHER), decode("", KEYS_CIPHER),
				decode("", KEYS_CIPHER), };

		public LayerConstraints() {
			this(DEFAULT_LAYER.intValue(), DEFAULT_POSITION, null);
		}

		public LayerConstraints(int layer) {
			this(layer, DEFAULT_POSITION, null);
		}

		public LayerConstraints(int layer, int position) {
			this(layer, position, null);
		}

		public LayerConstraints(int layer, int position, Rectangle bounds) {
			this.layer = layer;
			this.position = position;
			this.bounds = bounds;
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

			Anything rc = new Anything();
			rc.put(keys[3], layer);
			rc.put(keys[1], position);
			if (bounds != null) {
				rc.put("", bounds.getX());
				rc.put("", bounds.getY());
				rc.put(keys[2], bounds.getWidth());
				rc.put(keys[0], bounds.getHeight());
			}
			return rc;
		}
	}

	public ULCLayeredPane() {
		super();
	}

	public ULCComponent add(ULCComponent component, int x, int y, int width,
			int height) {
		return add(component, new Rectangle(x, y, width, height));
	}

	public ULCComponent add(ULCComponent component, Rectangle bounds) {
		LayerConstraints constraints = (LayerConstraints) createDefaultConstraints(component);
		return add(component, constraints.getLayer(), constraints.getPosition(), bounds);
	}

	public ULCComponent add(ULCComponent component, int layer, Rectangle bounds) {
		LayerConstraints constraints = (LayerConstraints) createDefaultConstraints(component);
		return add(component, layer, constraints.getPosition(), bounds);
	}

	public ULCComponent add(ULCComponent component, int layer, int position,
			Rectangle bounds) {
		if (component instanceof ULCInternalFrame) {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[2]);
		}

		return addImpl(component, new LayerConstraints(layer, position,
				bounds == null ? null : bounds));
	}

	public ULCComponent add(ULCComponent component, Object constraints) {
		if (constraints instanceof Rectangle) {
			return add(component, (Rectangle) constraints);
		} else {
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[1]);
		}
	}

	protected Object createDefaultConstraints(ULCComponent component) {
		Object constraints = getConstraintsImpl(component);
		if (constraints == null) {
			constraints = new LayerConstraints();
		}
		return constraints;
	}

	protected int convertToIndex(Object constraints) {
		LayerConstraints layerConstraints = ((LayerConstraints) constraints);
		int index = getInsertionIndex(layerConstraints.getLayer(), layerConstraints.getPosition());
		index = index == -1 ? getComponentCount() : index;

		return index;
	}

	public int getLayer(ULCComponent component) {
		Object constraints = getConstraintsImpl(component);
		if (constraints == null) {
			return DEFAULT_LAYER.intValue();
		} else {
			return ((LayerConstraints) constraints).getLayer();
		}
	}

	public void setLayer(ULCComponent component, int layer) {
		setLayer(component, layer, LayerConstraints.DEFAULT_POSITION);
	}

	public void setLayer(ULCComponent component, int layer, int position) {
		LayerConstraints constraints = (LayerConstraints) createDefaultConstraints(component);
		addImpl(component, new LayerConstraints(layer, position, (constraints.getBounds())));
	}

	public int getPosition(ULCComponent component) {
		int index = getIndexOf(component);
		if (index == -1) {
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

	public void setPosition(ULCComponent component, int position) {
		setLayer(component, getLayer(component), position);
	}

	public static ULCLayeredPane getLayeredPaneAbove(ULCComponent component) {
		if (component == null) {
			return null;
		}
		ULCContainer parent = component.getParent();
		while (parent != null && !(parent instanceof ULCLayeredPane)) {
			parent = parent.getParent();
		}
		return (ULCLayeredPane) parent;
	}

	public int getComponentCountInLayer(int layer) {
		int count = 0;
		ULCComponent[] comps = getComponents();
		for (int i = 0; i < comps.length; i++) {
			LayerConstraints constraints = (LayerConstraints) getConstraintsImpl(comps[i]);
			if (constraints.getLayer() == layer) {
				count++;
			}
		}
		return count;
	}

	public ULCComponent[] getComponentsInLayer(int layer) {
		List comps = new ArrayList();
		ULCComponent[] all_comps = getComponents();
		for (int i = 0; i < all_comps.length; i++) {
			LayerConstraints constraints = (LayerConstraints) getConstraintsImpl(all_comps[i]);
			if (constraints.getLayer() == layer) {
				comps.add(all_comps[i]);
			}
		}
		return (ULCComponent[]) comps.toArray(new ULCComponent[comps.size()]);
	}

	public int highestLayer() {
		return getComponentCount() > 0 ? getLayer(getComponents()[0]) : 0;
	}

	public int lowestLayer() {
		return getComponentCount() > 0 ? getLayer(getComponents()[getComponentCount() - 1]) : 0;
	}

	public void moveToFront(ULCComponent c) {
		setPosition(c, 0);
	}

	public void moveToBack(ULCComponent c) {
		setPosition(c, getComponentCountInLayer(getLayer(c)));
	}

	public int getIndexOf(ULCComponent comp) {
		for (int i = 0; i < getComponentCount(); i++) {
			if (comp == getComponents()[i]) {
				return i;
			}
		}
		return -1; // inexistant child component
	}

	protected Anything internalConvertFromConstraints(ULCComponent component,
			Object constraints) {
		LayerConstraints autoLayoutConstraints = (LayerConstraints) constraints;
		return new Anything(autoLayoutConstraints.asAnything());
	}

	protected String getPropertyPrefix() {
		return null;
	}

	protected String typeString() {
		return messages[0];
	}

	private int getInsertionIndex(int layer, int position) {
		if (layer > highestLayer()) {
			return 0; // no one to precede
		}
		if (layer < lowestLayer()) {
			return getComponentCount();
		}

		// components are ordered from the highest to the lowest layer; skip whole layers
		for (int i = 0; i < getComponentCount();) {
			int currentLayer = getLayer(getComponents()[i]);
			if (layer == currentLayer) {
				return i + resolvePosition(layer, position);
			} else if (layer > currentLayer) {
				return i;
			}
			i += getComponentCountInLayer(currentLayer);
		}

		return -1;
	}

	private int resolvePosition(int layer, int position) {
		if (position == -1 || position >= getComponentCountInLayer(layer)) {
			return getComponentCountInLayer(layer);
		}
		return position;
	}

	@Override
	protected IDispatcher createDispatcher() {
		return new ULCLayeredPaneDispatcher();
	}

	protected class ULCLayeredPaneDispatcher extends ULCContainerDispatcher {
	}
}
