/*
 * Wraps a Swing JSpinner so that its model and editor can be swapped through wrapper objects while
 * user interaction and uncommitted text edits stay tracked. preInitializeState creates a shared
 * UserInteractionMonitor and a PendingEventHandler. setModel moves the monitor from the old model
 * wrapper to the new one, and setEditor moves both the monitor and the document listener from the
 * old editor's components to the new ones. Typing in an editor text field registers the handler
 * with the session, and flushPendingEvent commits the text or reverts it. The nested editor
 * wrappers build their Swing editors from an argument array whose first element is the owning
 * UISpinner.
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
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class UISpinner extends UIComponent {

    /**
     * Shared by the current model and every monitored editor component; set in preInitializeState,
     * so setModel and setEditor need that to have run first.
     */
    private UserInteractionMonitor userInteractionMonitor;
    private PendingEventHandler pendingEventHandler;

    /**
     * Tracks text edits in the editor's documents; the three DocumentListener callbacks act the
     * same, since any change means the spinner value may differ from the typed text.
     */
    protected class PendingEventHandler implements DocumentListener, IPendingEventOwner {

        @Override
        public void changedUpdate(DocumentEvent e) {
            // Skipped while the session is flushing, so document changes made by commitEdit or by
            // the revert below do not register the handler again.
            if (!getSession().isFlushingPendingEvent()) {
                getSession().addPendingEventOwner(this);
            }
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            if (!getSession().isFlushingPendingEvent()) {
                getSession().addPendingEventOwner(this);
            }
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            if (!getSession().isFlushingPendingEvent()) {
                getSession().addPendingEventOwner(this);
            }
        }

        @Override
        public void flushPendingEvent() {
            try {
                // Commits only when permanent focus is still inside the spinner; with no focus
                // owner isAncestorOf returns false and nothing is committed.
                Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
                if (getBasicSpinner().isAncestorOf(focusOwner)) {
                    getBasicSpinner().commitEdit();
                }
            } catch (ParseException pe) {
                // Edited value is invalid: revert the text field to the last valid value
                final JComponent editor = getBasicSpinner().getEditor();
                // Only a DefaultEditor exposes the formatted text field; other editors keep the
                // invalid text and no beep sounds.
                if (editor instanceof JSpinner.DefaultEditor) {
                    ((JSpinner.DefaultEditor)editor).getTextField().setValue(getBasicSpinner().getValue());
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }
    }
    
    /**
     * The argument array is ignored; the spinner starts with JSpinner's own default model and
     * editor.
     */
    @Override
    protected Object createBasicObject(Object[] objects) {
        return new BasicSpinner();
    }

    @SuppressWarnings("serial")
    public class BasicSpinner extends JSpinner {

        public BasicSpinner() {
        }

    }

    public BasicSpinner getBasicSpinner() {
        return (BasicSpinner) getBasicObject();
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // Both helpers are created here because setModel and setEditor use them without null
        // checks.
        userInteractionMonitor = new UserInteractionMonitor();
        pendingEventHandler = createPendingEventHandler();
    }

    /**
     * Factory hook so subclasses can supply their own PendingEventHandler subclass.
     */
    protected PendingEventHandler createPendingEventHandler() {
        return new PendingEventHandler();
    }

    public void setModel(UIAbstractSpinnerModel model) {
        SpinnerModel basicModel = getBasicSpinner().getModel();
        // The old wrapper is found from the Swing model the spinner holds now, so this lookup must
        // come before the model is replaced; a model with no registered wrapper yields null and is
        // skipped.
        UIAbstractSpinnerModel oldModel = (UIAbstractSpinnerModel) getSession().getRegistry().findByBasicObject(basicModel);
        if (oldModel != null) {
            oldModel.removeInteractionListener(userInteractionMonitor);
        }
        getBasicSpinner().setModel(model.getBasicAbstractSpinnerModel());
        model.addInteractionListener(userInteractionMonitor);
    }

    private interface ComponentVisitor {
        void visit(Component c);
    }

    public void setEditor(UIDefaultEditor editor) {

        // First pass detaches the monitor and document listener from the old editor's components,
        // which are no longer reachable from the spinner once setEditor replaces them and would
        // otherwise keep reporting edits.
        visitComponentTree(getBasicSpinner(), new ComponentVisitor() {

            @Override
            public void visit(Component c) {
                userInteractionMonitor.removeMonitoredComponent(c);
                if (c instanceof JTextComponent) {
                    ((JTextComponent)c).getDocument().removeDocumentListener(pendingEventHandler);
                }
            }
        });

        getBasicSpinner().setEditor(editor.getBasicDefaultEditor());

        // Second pass covers the new tree; the spinner itself and its other children are visited
        // too, not just the editor.
        visitComponentTree(getBasicSpinner(), new ComponentVisitor() {

            @Override
            public void visit(Component c) {
                userInteractionMonitor.addMonitoredComponent(c);
                if (c instanceof JTextComponent) {
                    ((JTextComponent)c).getDocument().addDocumentListener(pendingEventHandler);
                }
            }
        });
    }

    /**
     * Pre-order depth-first walk: the visitor sees each container before any of its children.
     */
    private void visitComponentTree(final Component component, ComponentVisitor visitor) {
        visitor.visit(component);
        if (component instanceof Container) {
            for (int i = 0; i < ((Container)component).getComponentCount(); i++) {
                visitComponentTree(((Container)component).getComponent(i), visitor);
            }
        }
    }

    @SuppressWarnings("serial")
    public static class UIDefaultEditor extends UIComponent {

        @Override
        protected Object createBasicObject(Object[] objects) {
            // objects[0] must be the owning UISpinner; the Swing editor is bound to that spinner
            // and its current model.
            BasicSpinner basicSpinner = ((UISpinner)objects[0]).getBasicSpinner();
            return new BasicDefaultEditor(basicSpinner);
        }

        @SuppressWarnings("serial")
        public class BasicDefaultEditor extends JSpinner.DefaultEditor {

            public BasicDefaultEditor(JSpinner spinner) {
                super(spinner);
            }

        }

        public JSpinner.DefaultEditor getBasicDefaultEditor() {
            return (JSpinner.DefaultEditor) getBasicObject();
        }

        /**
         * Colours go to both the editor panel and its formatted text field, because the text field
         * paints its own background over the panel.
         */
        public void setBackground(Color background) {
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
        public void setCursor(int cursor) {
            super.setCursor(cursor);
            getBasicDefaultEditor().getTextField().setCursor(Cursor.getPredefinedCursor(cursor));
        }

    }

    @SuppressWarnings("serial")
    public static class UINumberEditor extends UIDefaultEditor {

        @Override
        protected Object createBasicObject(Object[] objects) {
            // JSpinner.NumberEditor rejects a spinner whose model is not a SpinnerNumberModel, so
            // the model must be set before this editor is created.
            BasicSpinner basicSpinner = ((UISpinner)objects[0]).getBasicSpinner();
            // objects[1] is an optional DecimalFormat pattern; null falls back to the locale's
            // default number format.
            String decimalFormatPattern = (String)objects[1];
            if (decimalFormatPattern == null) {
                return new BasicNumberEditor(basicSpinner);
            }
            return new BasicNumberEditor(basicSpinner, decimalFormatPattern);
        }

        public BasicNumberEditor getBasicNumberEditor() {
            return (BasicNumberEditor) getBasicObject();
        }

        @SuppressWarnings("serial")
        public class BasicNumberEditor extends JSpinner.NumberEditor {

            public BasicNumberEditor(JSpinner spinner) {
                super(spinner);
            }

            public BasicNumberEditor(JSpinner spinner, String decimalFormatPattern) {
                super(spinner, decimalFormatPattern);
            }

        }

    }

    @SuppressWarnings("serial")
    public static class UIListEditor extends UIDefaultEditor {

        @Override
        protected Object createBasicObject(Object[] objects) {
            // JSpinner.ListEditor rejects a spinner whose model is not a SpinnerListModel, so a
            // list model must be set first.
            BasicSpinner basicSpinner = ((UISpinner)objects[0]).getBasicSpinner();
            return new BasicListEditor(basicSpinner);
        }

        @SuppressWarnings("serial")
        public class BasicListEditor extends JSpinner.ListEditor {

            public BasicListEditor(JSpinner spinner) {
                super(spinner);
            }

        }

        public BasicListEditor getBasicListEditor() {
            return (BasicListEditor) getBasicObject();
        }

    }

    @SuppressWarnings("serial")
    public static class UIDateEditor extends UIDefaultEditor {

        @Override
        protected Object createBasicObject(Object[] objects) {
            // JSpinner.DateEditor rejects a spinner whose model is not a SpinnerDateModel, so a
            // date model must be set first.
            BasicSpinner basicSpinner = ((UISpinner)objects[0]).getBasicSpinner();
            // objects[1] is an optional SimpleDateFormat pattern; null uses the locale's default
            // pattern.
            String dateFormatPattern = (String)objects[1];
            if (dateFormatPattern == null) {
                return new BasicDateEditor(basicSpinner);
            }
            return new BasicDateEditor(basicSpinner, dateFormatPattern);
        }

        @SuppressWarnings("serial")
        public class BasicDateEditor extends JSpinner.DateEditor {

            public BasicDateEditor(JSpinner spinner) {
                super(spinner);
            }

            public BasicDateEditor(JSpinner spinner, String dateFormatPattern) {
                super(spinner, dateFormatPattern);
            }

        }

        public BasicDateEditor getBasicDateEditor() {
            return (BasicDateEditor) getBasicObject();
        }
    }

}
