/*
 * Client-side base for JFreeChart-backed panels. It creates a BasicChartPanel as the underlying
 * object. After state initialization it attaches a chart mouse listener that updates the panel's
 * selection model on left clicks, plus a mouse listener that fires an action on a left double
 * click. Remote method calls that the superclass cannot resolve are retried by reflection on the
 * chart's plot.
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

/**
 * Client side base class of all chart panels backed by JFreeChart.
 *
 */
public abstract class UIAbstractChartPanel extends UIComponent {

    public UIAbstractChartPanel() {
        super();
    }
	
    /**
     * Returns the basic object to operate on.
     *
     * @return the basic chart panel
     */
    public BasicChartPanel getBasicChartPanel() {
        // The cast holds because createBasicObject always creates a BasicChartPanel.
        return (BasicChartPanel) getBasicObject();
    }


    
    
    /**
     * Creates a chart mouse listener. Override this method to create your own chart mouse listener.
     * 
     * @return a ChartMouseListener a default implementation of its own
     */
    protected ChartMouseListener createDefaultChartMouseListener() {
        return new DefaultChartMouseListener();
    }

    
    /**
     * Creates a default MouseListener which dispatches mouse events fired by
     * the chart panel to listeners interested in <i>ChartActionEvent</i>s.
     * 
     * @return default MouseListener
     */
    protected MouseListener createChartActionDispatcher() {
        return new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A disabled component ignores clicks entirely; a click count of exactly 2 means a
                // third rapid click does not fire a second action.
                if (!isEnabled()) {
                    return;
                }
            	if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) 
            	{
            		fireActionPerformedULC(null, getCurrentModifiers());
            	}
            }
        };
    }

    

    @Override
    protected Object createBasicObject(Object[] accessData) {
    	// The access data is not used; every instance gets a fresh BasicChartPanel.
    	return new BasicChartPanel();
    }
    

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        BasicChartPanel basicChartPanel = getBasicChartPanel();
        ChartMouseListener chartMouseListener = createDefaultChartMouseListener();
        // A subclass may return null from the factory method to have no chart mouse listener; the
        // action dispatcher is added in either case.
        if (chartMouseListener != null) {
            basicChartPanel.addChartMouseListener( chartMouseListener );
        }
        basicChartPanel.addMouseListener(createChartActionDispatcher());
    }
    

    @Override
    public void processInvokeUI(String methodName, Object[] parameters) {
    	// Methods the superclass cannot resolve fall through to a reflective lookup on the current
    	// plot, so plot setters can be called by name.
    	try {
    		super.processInvokeUI(methodName, parameters);
    	}
    	catch (ReflectionUtilities.MethodNotFoundStateException ex) {
        	Plot plot = getBasicChartPanel().getPlot();
    		// try if method name matches a method of the plot itself
			Method method = ReflectionUtilities.findMethod(plot.getClass(), methodName, parameters);
    		if (method != null) {
    			try {
    				method.invoke(plot, parameters);
    			}
				catch (InvocationTargetException ex2)
				{
					// Unchecked exceptions and errors thrown by the plot method are rethrown
					// unchanged; checked ones are wrapped by ReflectionUtilities.
					Throwable targetException = ex2.getTargetException();
					if( targetException instanceof RuntimeException )
					{
						throw (RuntimeException) targetException;
					}
					else if( targetException instanceof Error )
					{
						throw (Error) targetException;
					}
					else
					{
						throw ReflectionUtilities.createExceptionForInvocationFailure( this, method, plot, parameters, targetException );
					}
				}
				catch (Exception ex2) {
            		throw ReflectionUtilities.createExceptionForInvocationFailure(this, method, plot, parameters, ex);
            	}
			} else {
				// With no matching plot method, the original not-found exception reaches the
				// caller.
				throw ex;
			}
    	}
    }

    
    protected class DefaultChartMouseListener extends ChartMouseListenerAdapter
    {
    	protected void updateChartSelectionModel(IChartSelectionModel model, ChartEntity chartEntity, boolean isMetaDown)
    	{
    		// The exact-class test lets every ChartEntity subclass, such as entities for data
    		// items, be selected while plain entities are skipped.
    		if (ChartEntity.class.equals(chartEntity.getClass()))
    		{
    			// plain ChartEntity instances are not selectable
    			return;
    		}
    		boolean selected = model.isSelected(chartEntity);
    		// With meta held, a click toggles the entity and leaves others alone; without meta, an
    		// unselected entity is set selected and a selected one is left as is.
    		if (isMetaDown)
			{
    			if (selected)
    			{
    				model.setSelected(chartEntity, false);
    			}
				else
				{
					model.addSelected(chartEntity);
				}
			}
			else
			{
				if (!selected)
				{
					model.setSelected(chartEntity, true);
				}
			}
    	}

		@Override
		public void chartMouseClicked( ChartMouseEvent event )
		{
			ChartEntity chartEntity = event.getEntity();
			MouseEvent mouseEvent = event.getTrigger();
			// A click on empty chart space has no entity and changes nothing.
			if (chartEntity == null)
			{
				return;
			}
			if (!isEnabled() || !SwingUtilities.isLeftMouseButton(mouseEvent))
			{
				return;
			}
			// Without a selection model on the panel, clicks change nothing.
			IChartSelectionModel model = getBasicChartPanel().getChartSelectionModel();
			if (chartEntity != null && model != null)
			{
				updateChartSelectionModel(model, chartEntity, mouseEvent.isMetaDown());
			}
		}
    }    
    
    
}
