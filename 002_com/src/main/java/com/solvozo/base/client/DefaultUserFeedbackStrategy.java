/*
 * Shows blocking feedback by making the glass pane of each root pane that InputBlocker lists for a
 * session visible with a wait cursor. It hides those panes again when blocking stops and beeps on
 * blocked input. Start and stop each look the panes up again, so each acts on the root panes
 * InputBlocker lists at that call.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JRootPane;

public class DefaultUserFeedbackStrategy implements IUserFeedbackStrategy {

    private static final Logger logger = Logger.getLogger(DefaultUserFeedbackStrategy.class);

    private static final Cursor blockingCursor = new Cursor(Cursor.WAIT_CURSOR);

    @Override
    public void startBlockingFeedback(UISession session) {
    	logger.log(Level.FINER, "", session);
    	// The cursor is set on the glass pane itself, so the wait cursor shows wherever the mouse
    	// is over the now visible pane.
    	Component [] blockingComponents = getBlockingComponents(session);
    	for (int i =0 ;i < blockingComponents.length; i++) {
    		blockingComponents[i].setVisible(true);
        	blockingComponents[i].setCursor(blockingCursor);
    	}
    	
    	logger.log(Level.FINER, "");
    }
    
    @Override
    public void stopBlockingFeedback(UISession session) {
        logger.log(Level.FINER, "", session);
    	Component [] blockingComponents = getBlockingComponents(session);
    	for (int i =0 ;i < blockingComponents.length; i++) {
    		// Only visibility is undone here. The wait cursor stays set on the hidden glass pane
    		// until it is replaced.
    		blockingComponents[i].setVisible(false);
    	}
    	logger.log(Level.FINER, "");
    }
    
    @Override
    public void giveUserInputBlockedFeedback(UISession session, AWTEvent awtEvent) {
    	Toolkit.getDefaultToolkit().beep();
    }
    
    private Component[] getBlockingComponents(UISession session) {
        // The set drops repeated glass panes, so a root pane listed twice gives one component. A
        // null list gives an empty array, so both callers loop zero times.
        Set<Component> components = new HashSet<Component>();
        List<JRootPane> rootPanesToBlock = InputBlocker.getRootPanesToBlock(session);
        if (rootPanesToBlock == null) {
            return components.toArray(new Component[components.size()]);
        }
        for (Iterator<JRootPane> iterator = rootPanesToBlock.iterator(); iterator.hasNext();) {
        	JRootPane rootPane = iterator.next();
        	components.add(rootPane.getGlassPane());
        }
        return components.toArray(new Component[components.size()]);
    }

}
