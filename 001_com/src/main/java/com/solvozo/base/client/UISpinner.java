/*
 * Wraps a Swing JSpinner and makes sure text typed into its editor is committed through the
 * session's pending event mechanism. preInitializeState creates the UserInteractionMonitor and the
 * PendingEventHandler, so setModel and setEditor must only run after it. setModel moves the
 * monitor from the old UI model, found through the registry, to the new one. setEditor walks the
 * spinner's component tree before and after swapping the editor, so that only the current editor's
 * components are monitored and only its text documents feed the handler. The nested editor classes
 * build Swing editors bound to the UISpinner passed as params[0], and they copy colours, font and
 * cursor onto the editor's text field.
 */
package com.solvozo.base.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class UISpinner extends UIComponent {
    
    /**
     * Shared by the model and every component of the current editor; it is attached or detached
     * whenever either one is replaced.
     */
    private UserInteractionMonitor userInteractionMonitor;
    
    /**
     * One handler is listened on by every text document of the current editor and is queued with
     * the session whenever one of them is edited.
     */
    private PendingEventHandler pendingEventHandler;
    
    @Override
    protected Object createBasicObject(Object[] params) {
        return new BasicSpinner();
    }

    public BasicSpinner getBasicSpinner() {
        return (BasicSpinner) getBasicObject();
    }
    
    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        userInteractionMonitor = new UserInteractionMonitor();
        // Goes through an overridable factory so that subclasses can supply their own handler.
        pendingEventHandler = createPendingEventHandler();
    }

    protected PendingEventHandler createPendingEventHandler() {
        return new PendingEventHandler();
    }
    
    public void setModel(final UIAbstractSpinnerModel model) {
        SpinnerModel basicModel = getBasicSpinner().getModel();
        // Maps the spinner's current Swing model back to its UI wrapper; null means no wrapper is
        // registered, so there is nothing to detach.
        UIAbstractSpinnerModel uiModel = (UIAbstractSpinnerModel) getSession().getRegistry().findByBasicObject(basicModel);
        if (uiModel != null) {
            uiModel.detachUserInteractionMonitor(userInteractionMonitor);
        }
        getBasicSpinner().setModel(model.getBasicAbstractSpinnerModel());
        // The monitor is attached only after the Swing model is installed, so the spinner and the
        // monitor agree on which model is current.
        model.attachUserInteractionMonitor(userInteractionMonitor);
    }


    public void setEditor(UIDefaultEditor UIDefaultEditor) {
        // This walk runs over the old editor before it is replaced, so its components stop being
        // monitored and its documents stop queuing the handler.
        visitComponentTree(getBasicSpinner(), new ComponentVisitor() {

            @Override
            public void visit(Component component) {
                userInteractionMonitor.removeMonitoredComponent(component);
                if (component instanceof JTextComponent) {
                    ((JTextComponent) component).getDocument().removeDocumentListener(pendingEventHandler);
                }
            }
            
        });
        getBasicSpinner().setEditor(UIDefaultEditor.getBasicDefaultEditor());

        // Walks the whole spinner again, so the spinner itself and its non-editor children are
        // added back alongside the new editor's components.
        visitComponentTree(getBasicSpinner(), new ComponentVisitor() {

            @Override
            public void visit(Component component) {
                userInteractionMonitor.addMonitoredComponent(component);
                if (component instanceof JTextComponent) {
                    ((JTextComponent) component).getDocument().addDocumentListener(pendingEventHandler);
                }
            }
            
        });
    }

    /**
     * Depth-first, parent before children. Every Swing JComponent is a Container, so the walk
     * reaches every descendant.
     */
    private void visitComponentTree(Component component, ComponentVisitor visitor){
        visitor.visit(component);
        if (component instanceof Container) {
            Container container = (Container) component;
            for (int i = 0; i < container.getComponentCount(); i++) {
                visitComponentTree(container.getComponent(i), visitor);
            }
        }
    }
    
    public class BasicSpinner extends JSpinner {
        private static final long serialVersionUID = 1L;
    }
    
    private interface ComponentVisitor {
        public void visit(Component component);
    }
    
    public static class UIDefaultEditor extends UIComponent {

        @Override
        protected Object createBasicObject(Object[] params) {
            // params[0] must be the owning UISpinner, because the Swing editor is bound to a
            // spinner when it is constructed.
            BasicSpinner spinner = ((UISpinner)params[0]).getBasicSpinner();
            return new BasicDefaultEditor(spinner);
        }

        public void setBackground(Color background) {
            // The editor's text field is a separate child, so setting the panel alone would leave
            // the field's colour unchanged; the same holds for the other setters.
            getBasicComponent().setBackground(background);
            getBasicDefaultEditor().getTextField().setBackground(background);
        }

        public void setForeground(Color foreground) {
            getBasicComponent().setForeground(foreground);
            getBasicDefaultEditor().getTextField().setForeground(foreground);
        }

        @Override
        public void setFont(Font font) {
            super.setFont(font);
            getBasicDefaultEditor().getTextField().setFont(font);
        }
        
        @Override
        public void setCursor(int cursorID) {
            super.setCursor(cursorID);
            getBasicDefaultEditor().getTextField().setCursor(Cursor.getPredefinedCursor(cursorID));
        }

        public class BasicDefaultEditor extends JSpinner.DefaultEditor {
            private static final long serialVersionUID = 1L;
            
            public BasicDefaultEditor(JSpinner spinner) {
                super(spinner);
            }
        }

        public JSpinner.DefaultEditor getBasicDefaultEditor() {
            return (JSpinner.DefaultEditor) getBasicObject();
        }
    }

    public static class UIListEditor extends UIDefaultEditor {

        @Override
        protected Object createBasicObject(Object[] params) {
            BasicSpinner spinner = ((UISpinner)params[0]).getBasicSpinner();
            return new BasicListEditor(spinner);
        }

        public class BasicListEditor extends JSpinner.ListEditor {
            private static final long serialVersionUID = 1L;
            
            public BasicListEditor(JSpinner spinner) {
                super(spinner);
            }
        }

        public BasicListEditor getBasicListEditor() {
            return (BasicListEditor) getBasicObject();
        }
    }

    public static class UINumberEditor extends UIDefaultEditor {

        @Override
        protected Object createBasicObject(Object[] params) {            
            BasicSpinner spinner = ((UISpinner)params[0]).getBasicSpinner();
            // params[1] is a decimal format pattern; null selects the NumberEditor default format.
            String decimal = (String) params[1];
            if (decimal == null) {
                return new BasicNumberEditor(spinner);
            } else {
                return new BasicNumberEditor(spinner, decimal);
            }
        }

        public class BasicNumberEditor extends JSpinner.NumberEditor {
            private static final long serialVersionUID = 1L;
            
            public BasicNumberEditor(JSpinner spinner) {
                super(spinner);
            }

            public BasicNumberEditor(JSpinner spinner, String decimal) {
                super(spinner, decimal);
            }
        }

        public BasicNumberEditor getBasicNumberEditor() {
            return (BasicNumberEditor) getBasicObject();
        }

    }
    
    public static class UIDateEditor extends UIDefaultEditor {

        @Override
        protected Object createBasicObject(Object[] params) {            
            BasicSpinner spinner = ((UISpinner)params[0]).getBasicSpinner();
            // params[1] is a date format pattern; null selects the DateEditor default format.
            String pattern = (String) params[1];
            if (pattern == null) {
                return new BasicDateEditor(spinner);
            } else {
                return new BasicDateEditor(spinner, pattern);
            }
        }

        public class BasicDateEditor extends JSpinner.DateEditor {
            private static final long serialVersionUID = 1L;
            
            public BasicDateEditor(JSpinner spinner) {
                super(spinner);
            }

            public BasicDateEditor(JSpinner spinner, String pattern) {
                super(spinner, pattern);
            }
        }

        public BasicDateEditor getBasicDateEditor() {
            return (BasicDateEditor) getBasicObject();
        }

    }
    
    /**
     * Turns document edits into a pending event and, when the session flushes pending events,
     * commits the edited text to the spinner's model.
     */
    protected class PendingEventHandler implements DocumentListener, IPendingEventOwner {

        @Override
        public void changedUpdate(DocumentEvent event) {
            // Edits made during a flush, such as the text reset in flushPendingEvent, do not queue
            // the handler again.
            if (!getSession().isFlushingPendingEvent()) {
                getSession().addPendingEventOwner(this);
            }
        }

        @Override
        public void insertUpdate(DocumentEvent event) {
            if (!getSession().isFlushingPendingEvent()) {
                getSession().addPendingEventOwner(this);
            }
        }

        @Override
        public void removeUpdate(DocumentEvent event) {
            if (!getSession().isFlushingPendingEvent()) {
                getSession().addPendingEventOwner(this);
            }
        }

        @Override
        public void flushPendingEvent() {
            try {
                // The permanent focus owner can be null, and isAncestorOf returns false for null,
                // so no commit happens then.
                Component focusedComponent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
                // The text is committed only while focus is inside this spinner; otherwise the
                // edit stays uncommitted.
                if (getBasicSpinner().isAncestorOf(focusedComponent)) {
                    // Commit the text edited in the editor while the spinner holds the focus
                    getBasicSpinner().commitEdit();
                }
            } catch (ParseException e) {
                // Edited value is invalid: reset the text field to the spinner's current value.
                JComponent editor = getBasicSpinner().getEditor();
                // Only DefaultEditor and its subclasses expose the formatted text field, so a
                // custom editor is neither reset nor given a beep.
                if (editor instanceof JSpinner.DefaultEditor) {
                    JFormattedTextField textField = ((JSpinner.DefaultEditor)editor).getTextField();
                    textField.setValue(getBasicSpinner().getValue());
                    // Issue a beep indicating that the edited value could not be committed
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            
        }

    }
    
}
