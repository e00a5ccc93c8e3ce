/*
 * Turns a left-button mouse drag on a chart panel into a translucent rectangle, then passes it to
 * the panel's drag rectangle handler. The constructor registers the instance as mouse and motion
 * listener on the panel. A press starts the drag and adds the component to the root pane's layered
 * pane. Each drag event moves and resizes it within the data area where the drag began. The
 * release sends the final bounds, in panel coordinates, to the handler and removes the component
 * again.
 */
package com.solvozo.base.client.chart;

import com.solvozo.base.client.chart.selection.IDragRectangleHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * Internally used, translates a local mouse drag to a drag rectangle.
 *
 */
public class ChartMouseInputListener extends JComponent
implements MouseInputListener
{
	/**
	 * One layer below the palette layer, so the rectangle sits above ordinary content but under
	 * palette windows.
	 */
	private static final Integer DRAG_LAYER = new Integer(JLayeredPane.PALETTE_LAYER.intValue() - 1);
	private static final long serialVersionUID = 1L;

	/**
	 * Alpha 82 of 255 keeps the fill translucent, so the chart stays visible beneath the
	 * rectangle.
	 */
	private final Color FILL_COLOR = new Color(93, 147, 193, 82);
	private final Color BORDER_COLOR = FILL_COLOR.darker();
	
	private final BasicChartPanel chartPanel;
	
	/**
	 * Looked up lazily on the first qualifying press and then reused for every later drag.
	 */
	private JLayeredPane layeredPane;
	
	private boolean dragging;
	private Point dragStart;

	ChartMouseInputListener(BasicChartPanel chartPanel)
	{
		this.chartPanel = chartPanel;
		this.chartPanel.addMouseListener(this);
		this.chartPanel.addMouseMotionListener(this);
	}
	
	/**
	 * Pins a point inside the data area, truncating the bounds to int; with an area spanning x 10
	 * to 110, x 150 becomes 110 and x 5 becomes 10.
	 */
	private Point clampToDataArea(int x, int y, Rectangle2D dataArea )
	{
		x = (int) Math.max(dataArea.getMinX(), Math.min(x, dataArea.getMaxX()));
		y = (int) Math.max(dataArea.getMinY(), Math.min(y, dataArea.getMaxY()));
		return new Point(x, y);
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		g.setColor(FILL_COLOR);
		g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
		g.setColor(BORDER_COLOR);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
	
	@Override
	public void mousePressed( MouseEvent e )
	{
		// Drags start only when a handler is installed and the left button is used; any other
		// press leaves dragging false, so later drag and release events are ignored.
		if (chartPanel.getDragRectangleHandler() != null && SwingUtilities.isLeftMouseButton(e)) 
		{
			if (layeredPane == null)
			{
				layeredPane = chartPanel.getRootPane().getLayeredPane();
			}
			if (layeredPane != null)
			{
				layeredPane.add(this, DRAG_LAYER);
			}
			
			int x = e.getX();
			int y = e.getY();
			// The start is clamped to the data area under the press, so a press outside it begins
			// at the nearest edge.
			dragStart = clampToDataArea(x, y, chartPanel.getScreenDataArea(x, y));
			dragging = true;
		}
	}
	
	@Override
	public void mouseDragged( MouseEvent e )
	{
		if (!dragging) return;

		// The data area is taken at the drag start, so the rectangle stays inside the area where
		// the drag began even if the pointer crosses into another.
		Rectangle2D dataArea = chartPanel.getScreenDataArea(dragStart.x, dragStart.y);

		// The top-left corner is the smaller of start and current position, which lets the user
		// drag in any direction.
		Point dragPos = clampToDataArea(Math.min(dragStart.x, e.getX()), Math.min(dragStart.y, e.getY()), dataArea );
		setLocation(SwingUtilities.convertPoint(chartPanel, dragPos, layeredPane));
		
		int maxX, maxY;
		// If the pointer lies left of the clamped corner, it has passed the area's left edge, so
		// the corner itself is the far x; e.g. area 10 to 110, start 50: pointer 80 gives width
		// 30, pointer 0 gives corner 10 and width 40, pointer 200 gives width 60.
		if (e.getX() < dragPos.x)
		{
			maxX = (int) Math.min(dragPos.x, dataArea.getMaxX());
		}
		else
		{
			maxX = (int) Math.min(e.getX(), dataArea.getMaxX());
		}
		if (e.getY() < dragPos.y)
		{
			maxY = (int) Math.min(dragPos.y, dataArea.getMaxY());
		}
		else
		{
			maxY = (int) Math.min(e.getY(), dataArea.getMaxY());
		}
		
		setSize(new Dimension(Math.abs(maxX - dragStart.x), Math.abs(maxY - dragStart.y)));
	}
	
	@Override
	public void mouseReleased( MouseEvent e )
	{
		if (!dragging)
		{
			return;
		}
		// A zero-width or zero-height rectangle, such as from a plain click, is dropped without
		// calling the handler.
		if (getWidth() > 0 && getHeight() > 0)
		{
			// The bounds are converted before they are reset below, because the handler expects
			// chart panel coordinates.
			Rectangle selectionRectangle = SwingUtilities.convertRectangle(layeredPane, getBounds(), chartPanel);
			IDragRectangleHandler dragRectangleHandler = chartPanel.getDragRectangleHandler();
			if (dragRectangleHandler != null)
			{
				// handler may be null if user disbaled the handler during the drag operation
				dragRectangleHandler.handleDraggedRectangle( selectionRectangle, e.getModifiers() );
			}
			dragging = false;
			// Collapsing the bounds ensures the next drag does not briefly show the old rectangle.
			setBounds(0, 0, 0, 0);
		} 
		else
		{
			dragging = false;
			setBounds(0, 0, 0, 0);
		}
		
		if (layeredPane == null)
		{
			return;
		}
		layeredPane.remove(this);
	}
	
	/**
	 * Clicks, enter and exit events and plain moves play no part in the drag rectangle.
	 */
	@Override
	public void mouseClicked( MouseEvent e )
	{
	}

	@Override
	public void mouseEntered( MouseEvent e )
	{
	}

	@Override
	public void mouseExited( MouseEvent e )
	{
	}
	
	@Override
	public void mouseMoved( MouseEvent e )
	{
	}
}
