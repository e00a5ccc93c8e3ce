/*
 * Keeps child components in stacked layers, storing a LayerConstraints of layer, in-layer position
 * and optional bounds for each child. Every add path builds such constraints and hands them to
 * addImpl, and convertToIndex turns them into a flat child index through findInsertionIndex, which
 * assumes children sit in descending layer order, highest layer first. Layer and position queries
 * read the stored constraints back, while setLayer, setPosition, moveToFront and moveToBack re-add
 * a child with new constraints but its old bounds. Constraints leave the pane as an Anything built
 * by LayerConstraints.asAnything.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.util.Rectangle;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ULCLayeredPane extends ULCContainer
{
	/**
	 * Layer 0 is also what getLayer reports for a child with no stored constraints.
	 */
	public static final Integer DEFAULT_LAYER = new Integer(0);
	public static final Integer PALETTE_LAYER = new Integer(100);
	public static final Integer MODAL_LAYER = new Integer(200);
	public static final Integer POPUP_LAYER = new Integer(300);
	public static final Integer DRAG_LAYER = new Integer(400);
	/**
	 * Filled at class load, so add(Object), the four-argument add and typeString can index entries
	 * 0 to 2 at any time.
	 */
	static
	{
		// message table, decoded once at class load
		messages = new String[] { decodeMessage(""), decodeMessage(""), decodeMessage("") };
	}

	public ULCComponent add(final ULCComponent component, final int x, final int y, final int width, final int height)
	{
		return add(component, new Rectangle(x, y, width, height));
	}

	public ULCComponent add(final ULCComponent comp, final Rectangle bounds)
	{
		// Reusing the stored constraints keeps an existing child's layer and position; a new child
		// gets layer 0 and position -1, which means the end of its layer block.
		final LayerConstraints cons = (LayerConstraints) createDefaultConstraints(comp);
		return add(comp, cons.getLayer(), cons.getPosition(), bounds);
	}

	public ULCComponent add(final ULCComponent comp, final int layer, final Rectangle bounds)
	{
		final LayerConstraints cons = (LayerConstraints) createDefaultConstraints(comp);
		return add(comp, layer, cons.getPosition(), bounds);
	}

	public ULCComponent add(final ULCComponent comp, final int layer, final int position, final Rectangle bounds)
	{
		
		// Every Rectangle-based add overload ends here, so internal frames are refused on all of
		// them.
		if (comp instanceof ULCInternalFrame)
		{
			throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[1]);
		}
		
		return addImpl(comp, new LayerConstraints(layer, position, bounds == null ? null : bounds));
	}

	public ULCComponent add(final ULCComponent comp, final Object constraints)
	{
		// Only Rectangle constraints are accepted; any other object, null included, falls through
		// to the exception.
		if (constraints instanceof Rectangle)
		{
			return add(comp, (Rectangle) constraints);
		}

		throw new com.solvozo.base.shared.internal.IllegalArgumentException(messages[0]);
	}

	protected Object createDefaultConstraints(final ULCComponent c)
	{
		final Object result = getConstraintsImpl(c);
		return result == null ? new LayerConstraints() : result;
	}

	protected int convertToIndex(final Object constraints)
	{
		final LayerConstraints cons = (LayerConstraints) constraints;
		final int index = findInsertionIndex(cons.getLayer(), cons.getPosition());
		// A -1 from findInsertionIndex means append. On an empty pane, adding to layer 0 walks no
		// blocks and returns -1, so the index becomes getComponentCount(), which is 0.
		return index == -1 ? getComponentCount() : index;
	}

	public int getLayer(final ULCComponent c)
	{
		final Object constraints = getConstraintsImpl(c);

		if (constraints == null)
		{
			return DEFAULT_LAYER.intValue();
		}
		return ((LayerConstraints) constraints).getLayer();
	}

	public void setLayer(final ULCComponent c, final int layer)
	{
		setLayer(c, layer, -1);
	}

	public void setLayer(final ULCComponent c, final int layer, final int position)
	{
		final LayerConstraints cons = (LayerConstraints) createDefaultConstraints(c);
		addImpl(c, new LayerConstraints(layer, position, cons.getBounds()));
	}

	public int getPosition(final ULCComponent component)
	{
		// Returns -1 for a component that is not a child before any layer scan is done.
		final int provisionalIndex = getIndexOf(component);
		if (provisionalIndex == -1)
		{
			return -1;
		}
		final int layer = getLayer(component);
		// The result is the index inside the layer's own block: the second child of layer 100
		// gives 1, whatever its flat index.
		for (int i = 0; i < getComponentCountInLayer(layer); i++)
		{
			if (component == getComponentsInLayer(layer)[i])
			{
				return i;
			}
		}
		return -1;
	}

	public void setPosition(final ULCComponent c, final int position)
	{
		setLayer(c, getLayer(c), position);
	}

	public static ULCLayeredPane getLayeredPaneAbove(ULCComponent c)
	{
		if (c == null)
		{
			return null;
		}
		ULCComponent parent = c.getParent();
		// Climbs the parent chain to the nearest enclosing layered pane, or returns null if none
		// exists.
		while (parent != null && !(parent instanceof ULCLayeredPane))
		{
			parent = parent.getParent();
		}
		return (ULCLayeredPane) parent;
	}

	public int getComponentCountInLayer(final int layer)
	{
		int count = 0;
		final ULCComponent[] components = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			// Assumes every child has LayerConstraints stored, which all add paths and setLayer
			// ensure.
			final LayerConstraints constraints = (LayerConstraints) getConstraintsImpl(components[i]);
			if (constraints.getLayer() == layer)
			{
				count++;
			}
		}
		return count;
	}

	public ULCComponent[] getComponentsInLayer(final int layer)
	{
		final List<ULCComponent> componentsList = new ArrayList<ULCComponent>();
		final ULCComponent[] components = getComponents();
		for (int i = 0; i < components.length; i++)
		{
			final LayerConstraints constraints = (LayerConstraints) getConstraintsImpl(components[i]);
			if (constraints.getLayer() == layer)
			{
				componentsList.add(components[i]);
			}
		}
		return componentsList.toArray(new ULCComponent[componentsList.size()]);
	}

	public int highestLayer()
	{
		// With children in descending layer order, the first child holds the highest layer and the
		// last holds the lowest; an empty pane reports 0 for both.
		return getComponentCount() > 0 ? getLayer(getComponents()[0]) : 0;
	}

	public int lowestLayer()
	{
		return getComponentCount() > 0 ? getLayer(getComponents()[getComponentCount() - 1]) : 0;
	}

	public void moveToFront(final ULCComponent c)
	{
		// Position 0 puts the child at the start of its layer block, in front of its layer-mates.
		setPosition(c, 0);
	}

	public void moveToBack(final ULCComponent c)
	{
		// A position equal to the layer's count is clamped by normalizePosition to the end of the
		// block.
		setPosition(c, getComponentCountInLayer(getLayer(c)));
	}

	public int getIndexOf(final ULCComponent component)
	{
		for (int i = 0; i < getComponentCount(); i++)
		{
			if (component == getComponents()[i])
			{
				return i;
			}
		}
		return -1;
	}

	protected Anything internalConvertFromConstraints(ULCComponent comp, Object constraints)
	{
		LayerConstraints lc = (LayerConstraints) constraints;
		return new Anything(lc.asAnything());
	}

	protected String getPropertyPrefix()
	{
		return null;
	}

	protected String typeString()
	{
		return messages[2];
	}

	protected class ULCLayeredPaneDispatcher extends ULCContainer.ULCContainerDispatcher
	{
		protected ULCLayeredPaneDispatcher()
		{
			super();
		}
	}

	private int findInsertionIndex(int layer, int position)
	{
		// With layers [200, 200, 100, 0], layer 500 gives 0 and layer -5 gives 4. Layer 100 with
		// position -1 skips the 200 block to index 2, then adds the block size 1, giving 3. Layer
		// 150 stops at index 2, before the 100 block.
		if (layer > highestLayer()) return 0;
		
		if (layer < lowestLayer()) return getComponentCount();

		// components are ordered by layer, so jump from layer block to layer block
		for (int index = 0; index < getComponentCount();)
		{
			int tmpLayer = getLayer(getComponents()[index]);
			if (layer == tmpLayer)
			{
				return index + normalizePosition(layer, position);
			}
			if (layer > tmpLayer)
			{
				return index;
			}
			index += getComponentCountInLayer(tmpLayer);
		}
		return -1;
	}

	private int normalizePosition(int layer, int position)
	{
		// A position of -1 or past the block end maps to the block size, e.g. position 5 in a
		// two-child layer becomes 2.
		if (position == -1 || position >= getComponentCountInLayer(layer))
		{
			return getComponentCountInLayer(layer);
		}
		return position;
	}

	@Override
	protected IDispatcher createDispatcher()
	{
		return new ULCLayeredPaneDispatcher();
	}

	/**
	 * XORs each character with a mask that repeats every five characters, then interns the result
	 * so equal texts share one String.
	 */
	private static String decodeMessage(final String text)
	{
		final char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			final int mask;
			switch (i % 5)
			{
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 32;
					break;
				case 3:
					mask = 39;
					break;
				default:
					mask = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Holds the placement of one child; position -1 asks for the end of its layer block, and
	 * bounds may be null.
	 */
	private static class LayerConstraints implements Serializable
	{
		protected static final int DEFAULT_POSITION = -1;

		private int layer;
		private int position;
		private Rectangle bounds;

		private static String[] keys;

		static
		{
			// property keys, decoded once at class load
			keys = new String[] { decodeKey(""), decodeKey(""), decodeKey(""), decodeKey("") };
		}

		public LayerConstraints()
		{
			this(DEFAULT_LAYER.intValue(), DEFAULT_POSITION, null);
		}

		public LayerConstraints(final int layer)
		{
			this(layer, DEFAULT_POSITION, null);
		}

		public LayerConstraints(final int layer, final int position)
		{
			this(layer, position, null);
		}

		public LayerConstraints(final int layer, final int position, final Rectangle bounds)
		{
			super();
			this.layer = layer;
			this.position = position;
			this.bounds = bounds;
		}

		public int getLayer()
		{
			return layer;
		}

		public int getPosition()
		{
			return position;
		}

		public Rectangle getBounds()
		{
			return this.bounds;
		}

		public Anything asAnything()
		{
			final Anything anything = new Anything();
			// Layer and position are always written, while the bounds entries are written only
			// when bounds are set.
			anything.put(keys[0], layer);
			anything.put(keys[2], position);
			if (bounds != null)
			{
			    anything.put("", bounds.getX());
			    anything.put("", bounds.getY());
			    anything.put(keys[3], bounds.getWidth());
			    anything.put(keys[1], bounds.getHeight()); 
			}
			return anything;
		}

		/**
		 * Uses the same five-step XOR scheme as decodeMessage, but with its own mask cycle.
		 */
		private static String decodeKey(final String text)
		{
			final char[] chars = text.toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				final int mask;
				switch (i % 5)
				{
					case 0:
						mask = 117;
						break;
					case 1:
						mask = 100;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 66;
						break;
					default:
						mask = 73;
						break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			return new String(chars).intern();
		}
	}
	
    private static String[] messages;
}
