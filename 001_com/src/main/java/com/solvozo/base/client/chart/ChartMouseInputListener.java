/*
 * A component that is itself the translucent rectangle drawn while the user left-drags over a
 * BasicChartPanel. On press it adds itself to the panel's layered pane and records a clamped
 * origin. On each drag it moves and resizes itself to span from that origin to the pointer, kept
 * inside the screen data area. On release it hands the rectangle, converted back to chart-panel
 * coordinates, to the panel's drag rectangle handler. It then collapses and removes itself from
 * the layered pane.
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
 * A component drawing the dragged selection rectangle over the chart panel.
 */
public class ChartMouseInputListener extends JComponent implements MouseInputListener {

	/** Serial UID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * One layer below PALETTE_LAYER, so the overlay is added at a layer between the default
	 * content and palette-level components.
	 */
	private static final Integer overlayLayer = new Integer(JLayeredPane.PALETTE_LAYER.intValue() -1);
	
	/**
	 * An alpha of 82 out of 255 keeps the fill translucent so the chart shows through. The border
	 * uses a darker shade of the same colour.
	 */
	private final Color fillColor = new Color(93,147,193,82);
	
	private final Color borderColor = fillColor.darker();
	
	private final BasicChartPanel chartPanel;
	
	private Point dragOrigin;
	
	private boolean dragging;
	
	private JLayeredPane layeredPane;
	
	/**
	 * Registers for both button and motion events on the chart panel, so constructing the listener
	 * is enough to enable dragging.
	 */
	ChartMouseInputListener(BasicChartPanel chartPanel) {
		super();
		this.chartPanel = chartPanel;
		this.chartPanel.addMouseListener(this);
		this.chartPanel.addMouseMotionListener(this);		
	}
	
	/**
	 * Clamps position to areas boundaries.
	 * 
	 * @param x the x position.
	 * @param y the y position.
	 * @param area the area the position has to be contained in.
	 * @return the clamped position.
	 */
	private Point clampToArea(int x, int y, Rectangle2D area) {
		// Clamps each coordinate independently. For example, with an area spanning x from 50 to
		// 300, x = 20 becomes 50 and x = 400 becomes 300.
		x = (int)Math.max(area.getMinX(), Math.min(x, area.getMaxX()));
		y = (int)Math.max(area.getMinY(), Math.min(y, area.getMaxY()));
		
		return new Point(x, y);
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(fillColor);
		// Draws to width - 1 and height - 1 so the one-pixel border stays inside the component's
		// bounds.
		g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
		g.setColor(borderColor);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
	
    public void mousePressed(MouseEvent e) {
    	// A drag only starts when a handler is set and the left button is pressed. Otherwise
    	// dragging stays false and the drag and release events return at once.
    	if ((chartPanel.getDragRectangleHandler() != null) && SwingUtilities.isLeftMouseButton(e)) {
        	// The layered pane is looked up at the first accepted press and cached for later
        	// drags.
        	if (layeredPane == null) {
        		layeredPane = chartPanel.getRootPane().getLayeredPane();
        	}
        	if (layeredPane != null) {
        		layeredPane.add(this, overlayLayer);
        	}
            final int mx = e.getX();
            final int my = e.getY();            
            dragOrigin = clampToArea(mx, my, chartPanel.getScreenDataArea(mx, my));
            dragging = true;
    	}    	
    }
    
    /**
     * The data area is taken at the origin, so the rectangle stays inside the plot area where the
     * drag began. For example, with origin (100,80), pointer (40,200) and an area reaching to maxX
     * 300 and maxY 150, the corner p is (40,80) and newX is 40. newY is min(200,150) = 150, so the
     * size is 60 by 70.
     */
    public void mouseDragged(MouseEvent e) {
    	if (!dragging) {
    		return;
    	}
    	Rectangle2D screenDataArea = chartPanel.getScreenDataArea(dragOrigin.x, dragOrigin.y);  				
    	Point p = clampToArea(Math.min(dragOrigin.x,e.getX()), Math.min(dragOrigin.y, e.getY()), screenDataArea);
    	setLocation(SwingUtilities.convertPoint(chartPanel, p, layeredPane));        	    
        int newX = (e.getX() >= p.x) ? (int)Math.min(e.getX(), screenDataArea.getMaxX()) : (int)Math.min(p.x, screenDataArea.getMaxX());
        int newY = (e.getY() >= p.y) ? (int)Math.min(e.getY(), screenDataArea.getMaxY()) : (int)Math.min(p.y, screenDataArea.getMaxY());        	            
        setSize(new Dimension(Math.abs(newX-dragOrigin.x), Math.abs(newY-dragOrigin.y)));        	         
    }
        
    public void mouseMoved(MouseEvent e) {
    	
    }
    
    public void mouseReleased(MouseEvent e) {
    	if (!dragging) {
    		return;
    	}
		// A press and release without movement leaves a zero-sized component, which is reset
		// without being reported to the handler.
		if ((getWidth() > 0) && (getHeight() > 0)) {
	        Rectangle rect = SwingUtilities.convertRectangle(layeredPane, getBounds(), chartPanel);
	        
	        // The handler is fetched again at release, so a handler cleared during the drag is not
	        // called.
	        IDragRectangleHandler dragRectangleHandler = chartPanel.getDragRectangleHandler();
	        if (dragRectangleHandler != null) {
	        	dragRectangleHandler.handleDraggedRectangle(rect, e.getModifiers());
	        }
	        dragging = false;
	        setBounds(0,0,0,0);	      
		}
		else {
			dragging = false;
			setBounds(0,0,0,0);	
		}
		
		if (layeredPane == null) {
			return;
		}
        // Removing the overlay here means that the next accepted press adds it again.
        layeredPane.remove(this);          
    }
    
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }	

}
