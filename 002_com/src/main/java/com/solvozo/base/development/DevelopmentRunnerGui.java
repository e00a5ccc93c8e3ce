/*
 * Builds and shows a Swing window for the development runner: editing the application class,
 * reload flag, parameters, connection type and log level, plus starting, stopping, pausing,
 * resuming, suspending and swapping a client session. Each button is backed by a StateAction whose
 * enabled flag follows the single SessionState kept by SessionStateHandler. That handler is
 * notified both by the UISession and by the actions themselves, and it forwards events to the
 * runner's own listener. Requests flow through GuiConnector, which counts them, optionally logs
 * them into logArea, and refreshes the statistic labels after every round trip. Suspend serializes
 * the server session into bytes, and the next request or Swap restores it.
 */
package com.solvozo.base.development;

import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.StringUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.UISession;
import com.solvozo.base.server.ISession;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.Request;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.LogManager;
import com.valnevo.common.logging.SimpleLogManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Graphical user interface for the {@link DevelopmentRunner}.
 */
public class DevelopmentRunnerGui {
    /**
     * Shared by every cell that addToGrid places, giving a 3 pixel gap on each side.
     */
    private static final Insets gridInsets = new Insets(3, 3, 3, 3);
    /**
     * Each entry is produced by toCharArray2 and then toString, which XOR characters by position.
     * The trailing index comments matter because the constructor picks labels by these indexes,
     * not in array order.
     */
    private static final String[] labelTexts = { toString(toCharArray2("")), // 0
            toString(toCharArray2("")), // 1
            toString(toCharArray2("")), // 2
            toString(toCharArray2("")), // 3
            toString(toCharArray2("")), // 4
            toString(toCharArray2("")), // 5
            toString(toCharArray2("")), // 6
            toString(toCharArray2("")), // 7
            toString(toCharArray2("")), // 8
            toString(toCharArray2("")), // 9
            toString(toCharArray2("")), // 10
            toString(toCharArray2(""))}; // 11
    /**
     * The combo index picked from these entries drives logging in GuiConnector: 0 logs nothing,
     * any index above 0 logs request names, and 2 also dumps request contents.
     */
    private static final String[] requestLogModes = { toString(toCharArray2("")), // 0
            toString(toCharArray2("")), // 1
            toString(toCharArray2("")) }; // 2

    /**
     * Created first in the constructor, because every StateAction built afterwards reads its state
     * and registers a listener on it.
     */
    private final SessionStateHandler sessionStateHandler;
    private final JTextField applicationClassField;
    private final JCheckBox reloadClassesBox;
    private final JTextField initParamsField;
    private final JButton editInitParamsButton;
    private final JTextField userParamsField;
    private final JButton editUserParamsButton;
    private final JComboBox connectionTypeBox;
    private final JComboBox logLevelBox;
    private final JButton pauseButton;
    private final JButton resumeButton;
    private final JButton startButton;
    private final JButton stopButton;
    private final JButton suspendButton;
    private final JButton swapSessionButton;
    private final JLabel sendCountLabel;
    private final JButton resetStatisticsButton;
    private final JLabel totalRequestsLabel;
    private final JLabel sentSizeLabel;
    private final JLabel receivedRequestsLabel;
    private final JLabel receivedSizeLabel;
    private final JComboBox requestLogMode;
    private final JButton clearLogButton;
    private final JTextArea logArea;
    /**
     * Replaced by StartAction and again by ResumeAction. It is null until the first start, and the
     * stop and pause actions dereference it.
     */
    private UISession clientSession;
    /**
     * Null until StartAction runs, so refreshStatistics and the reset and connection-type actions
     * check for null. It is kept across pause and resume, so the counters keep running.
     */
    private GuiConnector connector;

    /** Initializes the GUI controls. */
    public DevelopmentRunnerGui() {
        sessionStateHandler = new SessionStateHandler();
        final Class applicationClass = DevelopmentRunner.getApplicationClass();
        // A missing configured class leaves the field empty, and StartAction then refuses to
        // start.
        applicationClassField = new JTextField(applicationClass == null ? "" : applicationClass.getName());
        applicationClassField.addFocusListener(new ApplicationNameFocusListener());
        // The check box starts from the wrapper's current flag. Its listener copies later changes
        // back.
        reloadClassesBox = new JCheckBox("", ReloadingApplicationWrapper.isReloadClasses());
        reloadClassesBox.addActionListener(new ReloadClassesListener());
        initParamsField = new JTextField(DevelopmentRunner.getInitParameters().toString());
        initParamsField.setEditable(false);
        editInitParamsButton = new JButton(new EditInitParamsAction());
        userParamsField = new JTextField(DevelopmentRunner.getUserParameters().toString());
        userParamsField.setEditable(false);
        editUserParamsButton = new JButton(new EditUserParamsAction());
        // The item is selected before the action is attached, so the initial selection does not
        // trigger ConnectionTypeAction.
        connectionTypeBox = new JComboBox(ConnectionType.PREDEFINED_CONNECTION_TYPES);
        connectionTypeBox.setSelectedItem(DevelopmentRunner.getConnectionType());
        connectionTypeBox.setAction(new ConnectionTypeAction());
        logLevelBox = new JComboBox(Level.getLevels());
        // Falls back to WARNING when the runner has no level. The listener is added afterwards, so
        // this initial choice is not pushed to the log manager.
        logLevelBox.setSelectedItem(DevelopmentRunner.getLogLevel() == null ? Level.WARNING : DevelopmentRunner
                .getLogLevel());
        logLevelBox.addActionListener(new LogLevelListener());
        // Field names and actions differ here: pauseButton carries StartAction, resumeButton
        // StopAction, startButton PauseAction and stopButton ResumeAction. The default-button
        // listener below works through these field names.
        pauseButton = new JButton(new StartAction());
        resumeButton = new JButton(new StopAction());
        startButton = new JButton(new PauseAction());
        stopButton = new JButton(new ResumeAction());
        suspendButton = new JButton(new SuspendAction());
        swapSessionButton = new JButton(new SwapSessionAction());
        sendCountLabel = new JLabel();
        sendCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        resetStatisticsButton = new JButton(new ResetStatisticsAction());
        totalRequestsLabel = new JLabel();
        totalRequestsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        sentSizeLabel = new JLabel();
        sentSizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        receivedRequestsLabel = new JLabel();
        receivedRequestsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Fixed widths keep the counter labels from resizing as their numbers grow.
        receivedRequestsLabel.setPreferredSize(new Dimension(30, receivedRequestsLabel.getPreferredSize().height));
        receivedSizeLabel = new JLabel();
        receivedSizeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        receivedSizeLabel.setPreferredSize(new Dimension(50, receivedRequestsLabel.getPreferredSize().height));
        requestLogMode = new JComboBox(requestLogModes);
        clearLogButton = new JButton(new ClearLogAction());
        logArea = new JTextArea(10, 0);
        logArea.setEditable(false);

        // Done before the layout is built, so every action button gets the same fixed size in the
        // grid.
        equalizePreferredSizes(new JComponent[] { editInitParamsButton, editUserParamsButton,
                resetStatisticsButton, clearLogButton, pauseButton, stopButton, swapSessionButton, resumeButton,
                startButton, suspendButton });

        final JPanel panel = new JPanel(new GridBagLayout());
        // Starts at -1 so that the first ++row yields row 0. Each ++row opens a new grid row in an
        // 8-column layout (columns 0 to 7).
        int row = -1;
        addToGrid(panel, new JLabel(labelTexts[8]), 0, ++row);
        addToGrid(panel, applicationClassField, 1, row, 7);
        addToGrid(panel, new JLabel(labelTexts[11]), 0, ++row);
        addToGrid(panel, reloadClassesBox, 1, row);
        addToGrid(panel, new JLabel(labelTexts[9]), 0, ++row);
        addToGrid(panel, initParamsField, 1, row, 6);
        addToGrid(panel, editInitParamsButton, 7, row);
        addToGrid(panel, new JSeparator(), 0, ++row, 8);
        addToGrid(panel, new JLabel(labelTexts[10]), 0, ++row);
        addToGrid(panel, userParamsField, 1, row, 6);
        addToGrid(panel, editUserParamsButton, 7, row);
        addToGrid(panel, new JLabel(labelTexts[0]), 0, ++row);
        addToGrid(panel, connectionTypeBox, 1, row, 3);
        addToGrid(panel, new JLabel(labelTexts[5]), 0, ++row);
        addToGrid(panel, logLevelBox, 1, row, 3);
        addToGrid(panel, new JSeparator(), 0, ++row, 8);
        addToGrid(panel, new JLabel(labelTexts[3]), 0, ++row);
        addToGrid(panel, sendCountLabel, 1, row);
        addToGrid(panel, resetStatisticsButton, 7, row);
        addToGrid(panel, new JLabel(labelTexts[4]), 0, ++row);
        addToGrid(panel, totalRequestsLabel, 1, row);
        addToGrid(panel, sentSizeLabel, 2, row);
        addToGrid(panel, new JLabel(labelTexts[2]), 3, row);
        addToGrid(panel, new JLabel(labelTexts[1]), 0, ++row);
        addToGrid(panel, receivedRequestsLabel, 1, row);
        addToGrid(panel, receivedSizeLabel, 2, row);
        addToGrid(panel, new JLabel(labelTexts[2]), 3, row);
        addToGrid(panel, new JSeparator(), 0, ++row, 8);
        addToGrid(panel, new JLabel(labelTexts[6]), 0, ++row);
        addToGrid(panel, requestLogMode, 1, row, 3);
        addToGrid(panel, clearLogButton, 7, row);
        addToGrid(panel, new JScrollPane(logArea), 0, ++row, 8);
        // Of all the cells only this glue has a vertical weight, so extra window height goes to
        // the row holding the log scroll pane.
        panel.add(Box.createGlue(), new GridBagConstraints(4, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        addToGrid(panel, new JSeparator(), 0, ++row, 8);
        addToGrid(panel, pauseButton, 5, ++row);
        addToGrid(panel, stopButton, 6, row);
        addToGrid(panel, swapSessionButton, 7, row);
        addToGrid(panel, resumeButton, 5, ++row);
        addToGrid(panel, startButton, 6, row);
        addToGrid(panel, suspendButton, 7, row);

        final JFrame frame = new JFrame(labelTexts[7]);
        // Closing the window ends the whole JVM, not just the frame.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setContentPane(panel);
        frame.pack();
        frame.setVisible(true);
        // Runs while connector is still null, so every statistic label shows 0.
        refreshStatistics();

        // The listeners on these two controls fire only on later user changes, so the initial
        // values are pushed to the wrapper here. A blank class name becomes null.
        ReloadingApplicationWrapper.setApplicationClassName(StringUtilities.nullIfBlank(applicationClassField
                .getText()));
        ReloadingApplicationWrapper.setReloadClasses(reloadClassesBox.isSelected());

        // Makes the button that fits the new state the default button for Enter, and locks the
        // class name and reload flag unless the session is stopped.
        sessionStateHandler.addStateListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                final SessionState newState = sessionStateHandler.getState();
                // STOPPED makes the StartAction button the default, the running states use the
                // StopAction button, PASSIVE uses Swap and PAUSED uses the ResumeAction button.
                if (newState == SessionState.STOPPED) {
                    SwingUtilities.getRootPane(pauseButton).setDefaultButton(pauseButton);
                } else if (newState == SessionState.STARTED || newState == SessionState.RESUMED
                        || newState == SessionState.ACTIVE) {
                    SwingUtilities.getRootPane(resumeButton).setDefaultButton(resumeButton);
                } else if (newState == SessionState.PASSIVE) {
                    SwingUtilities.getRootPane(swapSessionButton).setDefaultButton(swapSessionButton);
                } else if (newState == SessionState.PAUSED) {
                    SwingUtilities.getRootPane(stopButton).setDefaultButton(stopButton);
                }
                applicationClassField.setEditable(newState == SessionState.STOPPED);
                reloadClassesBox.setEnabled(newState == SessionState.STOPPED);
            }
        });
    }

    /**
     * Sets the preferredSize parameter of each component to the maximum of current values.
     * 
     * @param components
     *            List of components to be equalized
     */
    private static void equalizePreferredSizes(JComponent[] components) {
        // Two passes are needed, because the maximum is only known after every component has been
        // measured. For example, preferred sizes 80x25, 95x25 and 70x27 all become 95x27. The
        // sizes stay fixed after this, even if a button's text changes.
        int maxWidth = 0, maxHeight = 0;
        for (int i = 0; i < components.length; i++) {
            maxWidth = Math.max(maxWidth, components[i].getPreferredSize().width);
            maxHeight = Math.max(maxHeight, components[i].getPreferredSize().height);
        }
        for (int i = 0; i < components.length; i++) {
            components[i].setPreferredSize(new Dimension(maxWidth, maxHeight));
        }
    }

    /** Updates all statistic labels from the current {@link #connector}. */
    private void refreshStatistics() {
        // Each label reads a counter from the current connector, and all show 0 before the first
        // start.
        totalRequestsLabel.setText(Integer.toString(connector == null ? 0 : connector.sentCount));
        sentSizeLabel.setText(Integer.toString(connector == null ? 0 : connector.sentSize));
        receivedRequestsLabel.setText(Integer.toString(connector == null ? 0 : connector.receivedCount));
        receivedSizeLabel.setText(Integer.toString(connector == null ? 0 : connector.receivedSize));
        sendCountLabel.setText(Integer.toString(connector == null ? 0 : connector.sendCount));
    }

    /**
     * Adds the component to the grid bag consisting of the panel, beginning at the specified
     * position and spanning over the specified number of columns.
     * 
     * @param panel
     *            Panel being filled
     * @param component
     *            Component to be added
     * @param x
     *            Initial X
     * @param y
     *            Initial Y
     * @param width
     *            Width
     */
    private static void addToGrid(Container panel, Component component, int x, int y, int width) {
        // Every cell stretches horizontally with weight 1.0 but takes no extra height, so only the
        // glue added separately can grow vertically.
        panel.add(component, new GridBagConstraints(x, y, width, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, gridInsets, 0, 0));
    }

    /**
     * Adds the component to the grid bag consisting of the panel, beginning at the specified
     * position.
     * 
     * @param panel
     *            Panel being filled
     * @param component
     *            Component to be added
     * @param x
     *            Initial X
     * @param y
     *            Initial Y
     */
    private static void addToGrid(Container panel, Component component, int x, int y) {
        // Shorthand for a cell that spans one column.
        addToGrid(panel, component, x, y, 1);
    }

    /**
     * Creates a JTextArea filled with contents of the stream.
     * 
     * @param bufferStream
     *            Stream containing preformatted text
     * @return Text area
     */
    private static JTextArea createLogArea(ByteArrayOutputStream bufferStream) {
        // Holds the stored properties text as an editable 5-row, 50-column area for the parameter
        // dialogs.
        return new JTextArea(bufferStream.toString(), 5, 50);
    }

    /**
     * The main method starts the development with a graphical user interface.
     * 
     * @param args
     *            Command line arguments (not used)
     */
    public static void main(String[] args) {
        // Building the GUI also shows the frame, and the application stays alive through the
        // frame.
        new DevelopmentRunnerGui();
    }

    /**
     * Copies the check box state to the wrapper whenever the user toggles it. The box is disabled
     * unless the session is stopped.
     */
    private class ReloadClassesListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            ReloadingApplicationWrapper.setReloadClasses(reloadClassesBox.isSelected());
        }

    }

    /**
     * The class name reaches the wrapper only when the field loses focus. Blank text is stored as
     * null.
     */
    private class ApplicationNameFocusListener extends FocusAdapter {
        public void focusLost(FocusEvent e) {
            ReloadingApplicationWrapper.setApplicationClassName(StringUtilities.nullIfBlank(applicationClassField
                    .getText()));
        }
    }

    /**
     * Keeps the GUI's single session state and notifies the property listeners, which are the
     * default-button listener and every StateAction. The UISession callbacks are forwarded to the
     * runner's session state listener through the delegate superclass.
     */
    private class SessionStateHandler extends SessionStateListenerDelegate implements SessionStateListener {
        /**
         * The name given to every property change event. Listeners here ignore it and read
         * getState() instead.
         */
        private static final String propertyName = decodeWithKey("", 19, 106, 24, 87, 4);
        private final PropertyChangeSupport changeSupport;
        /**
         * Starts as STOPPED, so that only StopAction-independent stopped-state actions (start and
         * the parameter editors) are enabled at first.
         */
        private SessionState state = SessionState.STOPPED;

        SessionStateHandler() {
            super(DevelopmentRunner.getSessionStateListener());
            this.changeSupport = new PropertyChangeSupport(this);
        }

        void addStateListener(PropertyChangeListener propertyListener) {
            changeSupport.addPropertyChangeListener(propertyListener);
        }

        /**
         * PropertyChangeSupport sends no event when the old and new values are equal, so setting
         * the same state twice notifies nobody.
         */
        void setState(SessionState state) {
            final SessionState oldState = this.state;
            this.state = state;
            changeSupport.firePropertyChange(propertyName, oldState, this.state);
        }

        SessionState getState() {
            return state;
        }

        /**
         * Called directly by GuiConnector before it restores a suspended session.
         */
        public void sessionActivated(UISession clientSession) {
            setState(SessionState.ACTIVE);
        }

        public void sessionPassivated(UISession clientSession) {
            setState(SessionState.PASSIVE);
        }
        
        public void sessionPaused(UISession clientSession) {
            setState(SessionState.PAUSED);
        }
        
        public void sessionResumed(UISession clientSession) {
            setState(SessionState.RESUMED);
        }

        /**
         * A paused session ends because of PauseAction, so this returns early. The state stays
         * PAUSED and the runner's listener is not told the session ended. Only a real end sets
         * STOPPED and is forwarded. Checked exceptions from the delegate are wrapped so they can
         * leave this method.
         */
        @Override
        public void sessionEnded(UISession clientSession) {
            if (getState() == SessionState.PAUSED) {
                // if session is paused do nothing
                return;
            } else {
                // clientSession is stopped
                setState(SessionState.STOPPED);
            }
            try {
                super.sessionEnded(clientSession);
            } catch (Exception e) {
                throw CheckedExceptionTunnel.wrapIfNecessary(e);
            }
        }

        /**
         * ResumeAction sets RESUMED before starting a new UISession, so a start in that state is
         * treated as a resume: the application is asked to resume and the runner's listener is not
         * told about a new start. Any other start sets STARTED and is forwarded.
         */
        @Override
        public void sessionStarted(UISession session) {
            if (getState() == SessionState.RESUMED) {
                // clientSession is resumed
                session.sendResumeApplication();
                return;
            } else {
                // clientSession is started
                setState(SessionState.STARTED);                
            }
            try {
                super.sessionStarted(session);
            } catch (Exception e) {
                throw CheckedExceptionTunnel.wrapIfNecessary(e);
            }
        }
    }

    /**
     * An action that is enabled only while the handler's state is one of the given states. Every
     * state change re-evaluates this.
     */
    private abstract class StateAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private final List<SessionState> allowedStates;

        StateAction(String name, SessionState[] allowedStates) {
            super(name);
            this.allowedStates = Arrays.asList(allowedStates);
            // Evaluated once right away so the button starts in the correct enabled state, then
            // again on each state change through the listener.
            updateEnabled();
            sessionStateHandler.addStateListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    updateEnabled();
                }
            });
        }

        private void updateEnabled() {
            setEnabled(allowedStates.contains(sessionStateHandler.getState()));
        }
    }

    /**
     * The combo box fires this on every selection. The choice is applied only to an existing
     * connector. Before the first start it is read when GuiConnector is constructed.
     */
    private class ConnectionTypeAction extends AbstractAction {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent evt) {
            if (connector == null)
                return;
            connector.setConnectionType((ConnectionType) connectionTypeBox.getSelectedItem());
        }
    }

    /**
     * Lets the user edit the runner's init parameters as properties text while the session is
     * stopped. Index 1 is the button name and index 0 the dialog title.
     */
    private class EditInitParamsAction extends StateAction {
        private static final long serialVersionUID = 1L;
        private static final String[] actionNames = { decodeWithKey("", 29, 97, 54, 10, 103), // 0
                decodeWithKey("", 29, 97, 54, 10, 103) }; // 1

        EditInitParamsAction() {
            super(actionNames[1], new SessionState[] { SessionState.STOPPED });
        }

        public void actionPerformed(ActionEvent ae) {
            try {
                // The properties are written in the standard properties text format into a buffer,
                // and the buffer's text fills the editable dialog area.
                final ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
                DevelopmentRunner.getInitParameters().store(bufferStream, null);
                final JTextArea textArea = createLogArea(bufferStream);
                final int result = JOptionPane.showConfirmDialog(
                        SwingUtilities.getWindowAncestor((Component) ae.getSource()), new JScrollPane(textArea),
                        actionNames[0], JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
                // JOptionPane.OK_OPTION and YES_OPTION are both 0, so this tests for OK. Clearing
                // first means that keys deleted in the text are also removed from the parameters.
                // Cancel leaves the parameters unchanged.
                if (result == JOptionPane.YES_OPTION) {
                    final ByteArrayInputStream inputStream = new ByteArrayInputStream(textArea.getText().getBytes());
                    DevelopmentRunner.getInitParameters().clear();
                    DevelopmentRunner.getInitParameters().load(inputStream);
                }
                // Runs whether the user accepted or cancelled, so the read-only field always
                // mirrors the current parameters.
                initParamsField.setText(DevelopmentRunner.getInitParameters().toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as EditInitParamsAction, applied to the user parameters that StartAction hands to
     * the new UISession.
     */
    private class EditUserParamsAction extends StateAction {
        private static final long serialVersionUID = 1L;
        private static final String[] actionNames = { decodeWithKey("", 87, 7, 59, 12, 110), // 0
                decodeWithKey("", 87, 7, 59, 12, 110) }; // 1

        EditUserParamsAction() {
            super(actionNames[1], new SessionState[] { SessionState.STOPPED });
        }

        public void actionPerformed(ActionEvent ae) {
            try {
                final ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
                DevelopmentRunner.getUserParameters().store(bufferStream, null);
                final JTextArea textArea = createLogArea(bufferStream);
                final int result = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor((Component) ae
                        .getSource()), new JScrollPane(textArea), actionNames[0], JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.PLAIN_MESSAGE, null);
                // OK clears the user parameters and reloads them from the edited text. Cancel
                // keeps them as they were.
                if (result == JOptionPane.YES_OPTION) {
                    final ByteArrayInputStream inputStream = new ByteArrayInputStream(textArea.getText().getBytes());
                    DevelopmentRunner.getUserParameters().clear();
                    DevelopmentRunner.getUserParameters().load(inputStream);
                }
                userParamsField.setText(DevelopmentRunner.getUserParameters().toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the level only when the active log manager is a SimpleLogManager. With any other
     * manager the selection has no effect.
     */
    private class LogLevelListener implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // configure a new log level for the existing SimpleLogManager instance
            final LogManager logManager = LogManager.getLogManager();
            if (!(logManager instanceof SimpleLogManager)) {
                return;
            }
            ((SimpleLogManager) logManager).setLevel((Level) logLevelBox.getSelectedItem());
        }
    }

    /**
     * Stops the application while it is started, resumed or active.
     */
    private class StopAction extends StateAction {
        private static final long serialVersionUID = 1L;
        private static final String[] actionNames = { decodeWithKey("", 20, 124, 119, 24, 107), // 0
                decodeWithKey("", 20, 124, 119, 24, 107) }; // 1

        StopAction() {
            super(actionNames[0], new SessionState[] { SessionState.STARTED, SessionState.RESUMED,
                    SessionState.ACTIVE });
            // Stores an Integer made from a character under the key held in actionNames[1].
            putValue(actionNames[1], new Integer('O'));
        }

        /**
         * The stop request waits for the application, so it runs on its own thread and the Swing
         * event thread is not blocked. The resulting session end then sets STOPPED through the
         * handler.
         */
        public void actionPerformed(ActionEvent evt) {
            new Thread(new Runnable() {
                public void run() {
                    clientSession.sendStopApplicationAndWait();
                }
            }).start();
        }
    }

    /**
     * Starts a new client session from the stopped state. actionNames[3] is the button name, [4]
     * the key for the character value, and [0] to [2] are the log messages used in validation.
     */
    private class StartAction extends StateAction {
        private static final long serialVersionUID = 1L;

        private static final String[] actionNames = { decodeWithKey("", 30, 1, 31, 30, 51), // 0
                decodeWithKey("", 30, 1, 31, 30, 51), // 1
                decodeWithKey("", 30, 1, 31, 30, 51), // 2
                decodeWithKey("", 30, 1, 31, 30, 51), // 3
                decodeWithKey("", 30, 1, 31, 30, 51) }; // 4

        StartAction() {
            super(actionNames[3], new SessionState[] { SessionState.STOPPED });
            putValue(actionNames[4], new Integer('A'));
        }

        /**
         * Returns the class name entered into the GUI, if the class is valid.
         * 
         * @return The class name if the class is found; otherwise <code>null</code>.
         */
        private String validateClassName() {
            // Reads the field directly, so the value is checked even if the field has not yet lost
            // focus.
            final String className = applicationClassField.getText();
            if (StringUtilities.isBlank(className)) {
                logArea.setText(actionNames[1]);
                return null;
            }
            try {
                // Only the class lookup matters here. A lookup failure arrives as
                // IllegalArgumentException and is reported in the log area with the class name.
                ClassUtilities.forName(className);
            } catch (IllegalArgumentException e) {
                logArea.setText(actionNames[2] + className + actionNames[0]);
                return null;
            }
            return className;
        }

        /**
         * Order matters: the connector must exist before the runner is told the application is
         * initialized, and the state listener is added before start so that sessionStarted reaches
         * the handler and sets STARTED.
         */
        public void actionPerformed(ActionEvent ae) {
            final String applicationClassName = validateClassName();
            if (applicationClassName == null) {
                return;
            }
            logArea.setText("");
            // A fresh connector per start resets all statistics and picks up the connection type
            // currently selected.
            connector = new GuiConnector();
            DevelopmentRunner.fireApplicationInitialized(connector);
            DevelopmentRunner.configureClientEnvironment();
            // The session gets the user parameters as they are at this moment. Later edits apply
            // only to the next start.
            clientSession = new UISession(connector, DevelopmentRunner.getUserParameters());
            DevelopmentRunner.setClientSession(clientSession);
            clientSession.addSessionStateListener(sessionStateHandler);
            clientSession.start();
        }
    }

    /**
     * Connector used by the GUI. It counts and optionally logs every request batch, refreshes the
     * labels, and can suspend the server session by serializing it and restore it on demand.
     */
    private class GuiConnector extends DevelopmentConnector {
        /**
         * Counters are reset by resetStatistics and read directly by the outer class's
         * refreshStatistics.
         */
        private int receivedSize;
        private int sendCount;
        private int sentSize;
        private int receivedCount;
        private int sentCount;
        /**
         * Holds the serialized server session between passivateSession and activateSession.
         */
        private byte[] sessionBytes;
        private static final String[] logTexts = { decodeWithKey("", 63, 76, 120, 99, 107), // 0
                decodeWithKey("", 63, 76, 120, 99, 107), // 1
                decodeWithKey("", 63, 76, 120, 99, 107), // 2
                decodeWithKey("", 63, 76, 120, 99, 107), // 3
                decodeWithKey("", 63, 76, 120, 99, 107), // 4
                decodeWithKey("", 63, 76, 120, 99, 107), // 5
                decodeWithKey("", 63, 76, 120, 99, 107), // 6
                decodeWithKey("", 63, 76, 120, 99, 107), // 7
                decodeWithKey("", 63, 76, 120, 99, 107) }; // 8

        /**
         * Reads the connection type from the combo box, so the selection at start time decides the
         * type.
         */
        GuiConnector() {
            super(DevelopmentRunner.getSessionProvider(), DevelopmentRunner.getDataStreamProviderClassName(),
                    DevelopmentRunner.getCarrierStreamProviderClassName(),
                    DevelopmentRunner.getClientRegistryProviderClassName(),
                    DevelopmentRunner.getServerRegistryProviderClassName(), (ConnectionType) connectionTypeBox
                            .getSelectedItem());
            resetStatistics();
        }

        @Override
        public Request[] sendRequests(Request[] requests) throws ConnectorException {
            // Sending while suspended first restores the serialized session, so an application
            // request makes the session active again without the Swap button.
            if (sessionStateHandler.getState() == SessionState.PASSIVE) {
                activateSession();
            }
            final Request[] response = super.sendRequests(requests);
            // Statistics are recorded only after the superclass returns. If it throws
            // ConnectorException, nothing is counted or logged for that batch.
            recordSent(requests);
            recordReceived(response);
            refreshStatistics();
            return response;
        }

        public void resetStatistics() {
            // Called from the constructor and from ResetStatisticsAction.
            sendCount = receivedSize = receivedCount = sentSize = sentCount = 0;
        }

        private void passivateSession() {
            // The state is switched to PASSIVE before the work, so running-state actions are
            // disabled and Swap is enabled even if serialization then fails.
            sessionStateHandler.sessionPassivated(clientSession);
            final ISession session = getContainerAdapter().getSession();
            session.passivate();
            try {
                // The session is passivated, written with Java serialization into memory, and
                // removed from the container. The logged number is the byte count of that
                // serialized form.
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(session);
                oos.close();
                sessionBytes = baos.toByteArray();
                getContainerAdapter().setSession(null);
                logArea.append(logTexts[8] + sessionBytes.length + logTexts[7]);
            } catch (Exception e) {
                // On failure only the exception text is logged. The container still holds its
                // session and sessionBytes keeps its previous value.
                logArea.append(logTexts[6] + ThrowableUtilities.toString(e) + "\n");
            }
        }

        private void activateSession() {
            sessionStateHandler.sessionActivated(clientSession);
            try {
                // Restores the session from the bytes saved by passivateSession, puts it back into
                // the container, then calls activate.
                final ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(sessionBytes));
                final ULCSession session = (ULCSession) ois.readObject();
                ois.close();
                getContainerAdapter().setSession(session);
                session.activate();
                logArea.append(logTexts[3]);
            } catch (Exception e) {
                logArea.append(logTexts[2] + ThrowableUtilities.toString(e) + "\n");
            }
        }

        private void recordReceived(Request[] responses) {
            // receivedCount adds one per response, while receivedSize adds the size the superclass
            // reports for the last exchange.
            receivedCount += responses.length;
            receivedSize += getLastRequestReceivedSize();
            for (int i = 0; i < responses.length; i++) {
                // Mode 1 and 2 log each response's name. Mode 2 also dumps its contents.
                if (requestLogMode.getSelectedIndex() > 0) {
                    logArea.append(logTexts[4]);
                    logArea.append(logTexts[1] + responses[i].getName() + "\n");
                }
                if (requestLogMode.getSelectedIndex() == 2) {
                    ByteArrayOutputStream buffer = null;
                    try {
                        buffer = new ByteArrayOutputStream();
                        responses[i].dump(buffer);
                    } catch (IOException e) {
                    } finally {
                        IOUtilities.closeQuietly(buffer);
                    }
                    // A dump that fails with IOException leaves whatever was written before the
                    // failure, which is still appended.
                    logArea.append(buffer.toString());
                }
            }
            // Once per batch, after all responses, only when logging is on.
            if (requestLogMode.getSelectedIndex() > 0) {
                logArea.append(logTexts[5]);
            }
        }

        private void recordSent(Request[] requests) {
            sentCount += requests.length;
            // sendCount counts calls while sentCount counts requests. For example, two calls
            // carrying 3 and 2 requests give sendCount 2 and sentCount 5.
            ++sendCount;
            sentSize += getLastRequestSentSize();
            for (int i = 0; i < requests.length; i++) {
                if (requestLogMode.getSelectedIndex() > 0) {
                    logArea.append(logTexts[0]);
                    logArea.append(logTexts[1] + requests[i].getName() + "\n");
                }
                if (requestLogMode.getSelectedIndex() == 2) {
                    ByteArrayOutputStream buffer = null;
                    try {
                        buffer = new ByteArrayOutputStream();
                        requests[i].dump(buffer);
                    } catch (IOException e) {
                    } finally {
                        IOUtilities.closeQuietly(buffer);
                    }
                    logArea.append(buffer.toString());
                }
            }
        }
    }

    /**
     * Pauses a running application. The state is set to PAUSED first so the session end that
     * follows is ignored by SessionStateHandler.sessionEnded.
     */
    private class PauseAction extends StateAction {
        private static final long serialVersionUID = 1L;
        private static final String actionName = decodeWithKey("", 101, 22, 58, 28, 57);

        PauseAction() {
            super(actionName, new SessionState[] { SessionState.STARTED, SessionState.RESUMED, SessionState.ACTIVE });
        }

        public void actionPerformed(ActionEvent evt) {
            // Marks PAUSED on the event thread before the blocking pause request, which then runs
            // on its own thread.
            sessionStateHandler.sessionPaused(clientSession);
            new Thread(new Runnable() {
                public void run() {
                    clientSession.sendPauseApplicationAndWait();
                }
            }).start();
        }

    }

    /**
     * Resumes a paused application by starting a new UISession on the same connector.
     */
    private class ResumeAction extends StateAction {
        private static final long serialVersionUID = 1L;
        private static final String actionName = decodeWithKey("", 116, 70, 24, 1, 75);

        ResumeAction() {
            super(actionName, new SessionState[] { SessionState.PAUSED });
        }

        public void actionPerformed(ActionEvent evt) {
            // RESUMED must be set before start, so that SessionStateHandler.sessionStarted sends
            // the resume request instead of treating this as a fresh start.
            sessionStateHandler.sessionResumed(clientSession);
            // The new session gets empty properties, not the user parameters.
            clientSession = new UISession(connector, new Properties());
            DevelopmentRunner.setClientSession(clientSession);
            clientSession.addSessionStateListener(sessionStateHandler);
            clientSession.start();
        }

    }

    /**
     * Empties the request log. It is a plain action, so it stays enabled in every state.
     */
    private class ClearLogAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private static final String actionName = decodeWithKey("", 122, 51, 17, 35, 83);

        ClearLogAction() {
            super(actionName);
        }

        public void actionPerformed(ActionEvent evt) {
            logArea.setText("");
        }
    }

    /**
     * Zeroes the connector's counters and redraws the labels. With no connector yet, the labels
     * are simply redrawn as zeros.
     */
    private class ResetStatisticsAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private static final String actionName = decodeWithKey("", 126, 31, 83, 60, 73);

        ResetStatisticsAction() {
            super(actionName);
        }

        public void actionPerformed(ActionEvent evt) {
            if (connector != null) {
                connector.resetStatistics();
            }
            refreshStatistics();
        }
    }

    /**
     * Restores a suspended session on demand. It is enabled only in PASSIVE, which is reachable
     * only after a start, so connector is set.
     */
    private class SwapSessionAction extends StateAction {
        private static final long serialVersionUID = 1L;
        private static final String actionName = decodeWithKey("", 94, 91, 23, 103, 70);

        SwapSessionAction() {
            super(actionName, new SessionState[] { SessionState.PASSIVE });
        }

        public void actionPerformed(ActionEvent evt) {
            connector.activateSession();
        }
    }

    /**
     * Suspends the server session while the application is running. The connector switches the
     * state to PASSIVE.
     */
    private class SuspendAction extends StateAction {
        private static final long serialVersionUID = 1L;
        private static final String actionName = decodeWithKey("", 118, 77, 116, 2, 59);

        SuspendAction() {
            super(actionName, new SessionState[] { SessionState.STARTED, SessionState.RESUMED, SessionState.ACTIVE });
        }

        public void actionPerformed(ActionEvent evt) {
            connector.passivateSession();
        }
    }

    /** Decodes a string by XOR-ing each character with the key value at its position modulo five. */
    private static String decodeWithKey(String s, int key0, int key1, int key2, int key3, int key4) {
        // Works on a copy from toCharArray, and the input string is left as it is. Since XOR
        // reverses itself, applying the same keys twice returns the original text.
        char[] text = s.toCharArray();
        for (int i = 0; i < text.length; i++) {
            int key;
            // The key cycles every five characters: index 0 uses key0, index 6 uses key1, index 9
            // uses key4.
            switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            text[i] = (char) (text[i] ^ key);
        }
        // The interned result is the one canonical String instance for its contents.
        return new String(text).intern();
    }

    /** Decodes the characters of an encoded label text in place and returns them as a string. */
    private static final String toString(char[] text) {
        // XORs the given array in place with a fixed five-value key cycle, so the caller's array
        // changes too. For example, character code 65 at index 0 becomes 65 XOR 57 = 120.
        for (int i = 0; i < text.length; i++) {
            text[i] ^= switch (i % 5) {
                case 0 -> 57;
                case 1 -> 68;
                case 2 -> 46;
                case 3 -> 30;
                default -> 125;
            };
        }
        return new String(text).intern();
    }

    /** Converts an encoded label text to characters, pre-decoding texts shorter than two characters. */
    private static char[] toCharArray2(String s) {
        // A single-character input is XORed with 0x7d here, before toString applies its own key to
        // it. Longer inputs are left as they are.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x7d);
        }
        return chars;
    }
}
