/*
 * The client half of a chart panel component, which creates a BasicChartPanel as its basic object.
 * After state initialisation it attaches a default chart mouse listener and a double-click action
 * dispatcher. The default listener turns left clicks on chart entities into changes to the panel's
 * selection model. Calls that name a method missing on the panel are retried reflectively on the
 * panel's plot.
 */
package com.solvozo.base.client.chart;

import com.solvozo.base.client.UIComponent;
import com.solvozo.base.client.chart.selection.IChartSelectionModel;
import com.solvozo.base.shared.internal.ReflectionUtilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.Plot;

public abstract class UIAbstractChartPanel extends UIComponent {

	public BasicChartPanel getBasicChartPanel() {
		return (BasicChartPanel) getBasicObject();
	}

	/**
	 * Subclasses may override this to return null, which postInitializeState treats as "attach no
	 * default listener".
	 */
	protected ChartMouseListener createDefaultChartMouseListener() {
		return new DefaultChartMouseListener();
	}

	/**
	 * Creates the mouse listener that fires an action on a left double click.
	 */
	protected MouseListener createChartActionDispatcher() {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// isEnabled resolves to the enclosing panel, because MouseAdapter has no such
				// method.
				if (!isEnabled())
					return;
				if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
					return; // only dispatch double click on left mouse button
				}
				
				// Fires the action with a null argument and the modifiers that getCurrentModifiers
				// reports at the time of the click.
				fireActionPerformedULC(null, getCurrentModifiers());
			}
		};
	}

	@Override
	protected Object createBasicObject(Object[] args) {
		return new BasicChartPanel();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		final BasicChartPanel basicChartPanel = getBasicChartPanel();
		ChartMouseListener defaultListener = createDefaultChartMouseListener();
		if (defaultListener != null) {
			basicChartPanel.addChartMouseListener(defaultListener);
		}
		// The dispatcher is added as a plain AWT mouse listener, so it sees raw clicks whether or
		// not they hit a chart entity.
		basicChartPanel.addMouseListener(createChartActionDispatcher());
	}

	@Override
	public void processInvokeUI(String method, Object[] args) {
		try {
			// The panel is tried first, and the plot is consulted only when that lookup throws
			// MethodNotFoundStateException.
			super.processInvokeUI(method, args);

		} catch (ReflectionUtilities.MethodNotFoundStateException ex) {
			// method not found on the panel, try it on the plot
			Plot plot = getBasicChartPanel().getPlot();
			Method m = ReflectionUtilities.findMethod(plot.getClass(), method, args);
			if (m != null) {
				try {
					m.invoke(plot, args);
				} catch (InvocationTargetException exp) {
					// A failure inside the plot method is unwrapped, so runtime exceptions and
					// errors reach the caller unchanged. Only checked exceptions are wrapped.
					Throwable target = exp.getTargetException();
					if (target instanceof RuntimeException) {
						throw (RuntimeException) target;
					} else if (target instanceof Error) {
						throw (Error) target;
					} else {
						throw ReflectionUtilities.createExceptionForInvocationFailure(this, m,
								plot, args, target);
					}
				} catch (Exception e) {

					throw ReflectionUtilities.createExceptionForInvocationFailure(this, m, plot,
							args, ex);
				}
			} else {
				// If the plot lacks the method too, the original not-found exception propagates.
				throw ex;
			}
		}
	}	
	
	protected class DefaultChartMouseListener extends ChartMouseListenerAdapter {
		
		protected void updateChartSelectionModel(IChartSelectionModel chartSelectionModel, ChartEntity entity, boolean appendToSelection) {
			// Only instances of ChartEntity subclasses are selectable. An entity whose class is
			// exactly ChartEntity leaves the selection unchanged.
			if (entity.getClass().equals(ChartEntity.class)) {
				return;
			}
			boolean selected = chartSelectionModel.isSelected(entity);
			// In append mode a click toggles the entity. Otherwise it only selects an entity that
			// is not yet selected, and a second click on a selected entity does nothing.
			if (appendToSelection) {
				// toggle the entity within the current selection
				if (selected) {
					chartSelectionModel.setSelected(entity, false);
				} else {
					chartSelectionModel.addSelected(entity);
				}
			} else {
				if (!selected) {
					chartSelectionModel.setSelected(entity, true);
				}
			}

		}

		@Override
		public void chartMouseClicked(ChartMouseEvent chartEvent) {
			ChartEntity entity = chartEvent.getEntity();
			MouseEvent mouseEvent = chartEvent.getTrigger();
			if (entity == null) {
				return;
			}
			if (!isEnabled() || !SwingUtilities.isLeftMouseButton(mouseEvent)) {
				return; // only dispatch event if enabled and left mouse button used
			}
			BasicChartPanel basicChartPanel = getBasicChartPanel();
			IChartSelectionModel chartSelectionModel = basicChartPanel.getChartSelectionModel();
			if (entity == null || chartSelectionModel == null)
				return;
			
			// Holding the meta key turns on append mode. A plain click goes through
			// setSelected(entity, true).
			updateChartSelectionModel(chartSelectionModel, entity, mouseEvent.isMetaDown());
		}
	}
}
