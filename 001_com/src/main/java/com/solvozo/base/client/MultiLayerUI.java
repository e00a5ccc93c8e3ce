/*
 * Keeps child layer UIs in a list whose relative order follows the static layerOrder, starting
 * with the two background layers the constructor adds. Painting goes to the first child whose
 * isPainting() is false, so a child that calls back while painting passes the call on to the next
 * one. Events reach all children through their dispatchers, the event mask is the union of theirs,
 * and the dirty flag is true while any child's dispatcher is dirty. Opaque states live in one
 * static map shared by all instances.
 */
package com.solvozo.base.client;

import com.valnevo.common.AssertUtilities;

import java.awt.Graphics2D;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

/**
 * This class collects several instances of <code>AbstractChildLayerUI</code> and delegates painting, {@link #contains}
 * and event processing to them.
 * 
 * @param <V>
 *            the 'view' component type of the actual <code>JXLayer</code>
 */
public final class MultiLayerUI<V extends JComponent> extends AbstractLayerUI<V> implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	private final List<AbstractChildLayerUI<V>> childLayers;
	/**
	 * Assigned in the static initializer; only classes listed here exactly get a sorted position.
	 */
	private static final List<Class> layerOrder;
	/**
	 * Weak keys let a component be collected while its saved opaque state is still in the map.
	 */
	private static Map<JComponent, Boolean> opaqueStates;

	/**
	 * @param childLayers
	 *            the layers of this multi layered instance; <code>null</code> entries are skipped
	 */
	public MultiLayerUI(AbstractChildLayerUI<V>... childLayers) {
		AssertUtilities.assertNotNull(childLayers, STRINGS[2]);
		this.childLayers = new ArrayList<AbstractChildLayerUI<V>>();
		// background layers are always present
		addChild(new BackgroundLayerUI<V>());
		addChild(new ChildrenBackgroundLayerUI<V>());
		// Passed layers go through addChild one at a time, so listed types are sorted in while
		// other types stay after them in argument order.
		for (AbstractChildLayerUI<V> lr:childLayers){
			if (lr != null) {
				addChild(lr);
			}
		}
	}

	public List<AbstractChildLayerUI<V>> getChildLayers() {
		return childLayers;
	}

	static Boolean getOpaqueState(JComponent component) {
		AssertUtilities.assertNotNull(component, STRINGS[1]);
		return opaqueStates.get(component);
	}

	static void saveOpaqueState(JComponent component) {
		AssertUtilities.assertNotNull(component, STRINGS[1]);
		opaqueStates.put(component, component.isOpaque());
	}

	static void clearOpaqueState(JComponent component) {
		AssertUtilities.assertNotNull(component, STRINGS[1]);
		opaqueStates.remove(component);
	}

	public void addChild(AbstractChildLayerUI<V> childLayer) {
		// Dirtiness is recomputed over all children after each add, so adding a clean child never
		// clears a flag another child keeps set.
		AssertUtilities.assertNotNull(childLayer, STRINGS[3]);
		childLayers.add(indexFor(childLayer), childLayer);
		childLayer.setLayerUI(this);
		childLayer.addPropertyChangeListener(STRINGS[0], this);
		setDirty(hasDirtyChild());
	}

	// known layer types are inserted right after the nearest preceding type in layerOrder, others are appended
	private int indexFor(AbstractChildLayerUI<V> childLayer) {
		// With Translucency 0, RoundedCorners 1, Background 2, Paints 3 and ChildrenBackground 4,
		// a PaintsLayerUI added to [Background, ChildrenBackground] starts at 2, finds Background
		// at 0 and goes in at 1; a TranslucencyLayerUI starts at -1, skips the loop and goes in at
		// 0. Only preceding types are searched, so a second PaintsLayerUI also goes in at 1, ahead
		// of the first.
		if (layerOrder.contains(childLayer.getClass())) {
			int layerIndex = layerOrder.indexOf(childLayer.getClass()) - 1;
			while (layerIndex >= 0) {
				Class layerClass = layerOrder.get(layerIndex);
				for (int i = childLayers.size() - 1; i >= 0; i--) {
					if (childLayers.get(i).getClass().equals(layerClass)) {
						return i + 1;
					}
				}
				--layerIndex;
			}
			return 0;
		} else {
			return childLayers.size();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Recomputed from every child rather than read from the event, so one child turning clean
		// leaves the flag set while another is dirty.
		if (STRINGS[0].equals(evt.getPropertyName())) {
			setDirty(hasDirtyChild());
		}
	}

	private boolean hasDirtyChild() {
		for (AbstractChildLayerUI<V> childLayer:childLayers){
			if (childLayer.createDispatcher().isDirty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Falls back to the superclass only when every child reports isPainting().
	 */
	@Override
	protected final void paintLayer(Graphics2D g2, JXLayer<? extends V> l) {
		for (int i = 0; i < childLayers.size(); i++) {
			// delegate to the first layer that is not already painting
			AbstractChildLayerUI layer = childLayers.get(i);
			if (!layer.isPainting()) {
				layer.paint(g2, l);
				return;
			}
		}
		super.paintLayer(g2, l);
	}

	public final void paintView(Graphics2D g2, V c) {
		for (int i = 0; i < childLayers.size(); i++) {
			// delegate to the first layer that is not already painting
			AbstractChildLayerUI layer = childLayers.get(i);
			if (!layer.isPainting()) {
				layer.paintView(g2, c);
				return;
			}
		}
		c.paint(g2);
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		// Only a child whose class is exactly RoundedCornersLayerUI takes over hit testing, and
		// the first such child decides.
		RoundedCornersLayerUI roundedCornersLayerUI = getChildLayerPerType(RoundedCornersLayerUI.class);
		if (roundedCornersLayerUI != null) {
			return roundedCornersLayerUI.contains(c, x, y);
		} else {
			return super.contains(c, x, y);
		}
	}

	public <C extends AbstractChildLayerUI<?>> C getChildLayerPerType(Class<C> type) {
		for (AbstractChildLayerUI<V> childLayer:childLayers){
			// The while returns on its first pass, so it acts as a single test; a subclass of type
			// does not match.
			while (childLayer.getClass().equals(type)) {
				return (C)childLayer;
			}
		}
		return null;
	}

	@Override
	public long getLayerEventMask() {
		long mask = 0;
		for (AbstractChildLayerUI<V> childLayer:childLayers){
			mask = mask | childLayer.getLayerEventMask();
		}
		return mask;
	}

	@Override
	protected void processFocusEvent(FocusEvent e, JXLayer<? extends V> l) {
		// Children get the event in list order and e.isConsumed() is never checked, so consumption
		// does not stop later children; the other event methods below behave the same.
		for (AbstractChildLayerUI<V> childLayer:childLayers){
			childLayer.createDispatcher().processFocusEvent(e, l);
		}
	}

	@Override
	protected void processKeyEvent(KeyEvent e, JXLayer<? extends V> l) {
		for (AbstractChildLayerUI<V> childLayer:childLayers){
			childLayer.createDispatcher().processKeyEvent(e, l);
		}
	}

	@Override
	protected void processMouseEvent(MouseEvent e, JXLayer<? extends V> l) {
		for (AbstractChildLayerUI<V> childLayer:childLayers){
			childLayer.createDispatcher().processMouseEvent(e, l);
		}
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e, JXLayer<? extends V> l) {
		for (AbstractChildLayerUI<V> childLayer:childLayers){
			childLayer.createDispatcher().processMouseMotionEvent(e, l);
		}
	}

	@Override
	protected void processMouseWheelEvent(MouseWheelEvent e, JXLayer<? extends V> l) {
		for (AbstractChildLayerUI<V> childLayer:childLayers){
			childLayer.createDispatcher().processMouseWheelEvent(e, l);
		}
	}
	private static final String[] STRINGS;
	static {
		// Fills the four STRINGS slots in order, one per pass, XORing data with a five-position
		// repeating mask; layerOrder and opaqueStates are assigned only in the last pass, before
		// any instance can use them.
		final String[] decode = new String[4];
		String[] td = decode;
		int start = 0;
		String data = "";
		int shift = -1;
		while (true) {
			int end = shift;
			char[] charAry = data.toCharArray();
			int mask = charAry.length;
			char[] array = charAry;
			for (int i = 0; mask > i; ++i) {
				char chr = array[i];
				int msk;
				switch (i % 5) {
				case 0:
					msk = 30;
					break;
				case 1:
					msk = 67;
					break;
				case 2:
					msk = 117;
					break;
				case 3:
					msk = 112;
					break;
				default:
					msk = 77;
					break;
				}
				array[i] = (char) (chr ^ msk);
			}
			String decodeSingleStringCandidate = new String(array).intern();
			int decodeSingleStringLength = mask;
			// shift -1 goes to default and stores slot 0, then cases 0, 1 and 2 store slots 1, 2
			// and 3, the last one ending the loop.
			switch (end) {
			case 0:
				td[start] = decodeSingleStringCandidate;
				td = decode;
				start = 2;
				data = "";
				shift = 1;
				continue;
			case 1:
				td[start] = decodeSingleStringCandidate;
				td = decode;
				start = 3;
				data = "";
				shift = 2;
				continue;
			case 2:
				td[start] = decodeSingleStringCandidate;
				STRINGS = decode;
				layerOrder = Collections.unmodifiableList(Arrays.asList(new Class[] { //
						TranslucencyLayerUI.class, //
						RoundedCornersLayerUI.class, //
						BackgroundLayerUI.class, //
						PaintsLayerUI.class, //
						ChildrenBackgroundLayerUI.class, //
				}));
				opaqueStates = new WeakHashMap<JComponent, Boolean>();
				break;

			default:
				td[start] = decodeSingleStringCandidate;
				td = decode;
				start = 1;
				data = "";
				shift = 0;
				continue;
			}
			break;
		}
	}
}
