/*
 * Builds and runs a Swing window for launching a UI application during development. Fields hold
 * the application class, reload option, init and user parameters, connection type and log level;
 * six buttons move the session through start, stop, pause, resume, passivate and activate; a text
 * area lists the traffic. The session buttons set the state on one shared SessionStateTracker,
 * whose property events enable the buttons allowed in that state and pick the default button. The
 * session's start and end callbacks go to the current SessionState object, which handles the
 * connector and returns the next state, while a StatisticsConnector counts requests and bytes on
 * each send.
 */
package com.solvozo.base.development;

import com.solvozo.base.client.ClientEnvironmentAdapter;
import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;
import com.solvozo.base.client.launcher.ErrorDialog;
import com.solvozo.base.server.DebugFlags;
import com.solvozo.base.server.ISession;
import com.solvozo.base.server.ISessionProvider;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.shared.internal.ClassUtilities;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.ThrowableUtilities;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.LogManager;
import com.solvozo.base.shared.logging.SimpleLogManager;
import com.solvozo.base.trusted.AllPermissionsBrowserService;
import com.solvozo.base.trusted.AllPermissionsFileService;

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
import java.awt.event.KeyEvent;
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

/**
 * Holds the window's controls and the current session and connector as fields; inner classes such
 * as StatisticsConnector and the actions read and update these fields directly, so they must be
 * created through an instance.
 */
public class DevelopmentRunnerGui {

    /**
     * Three-pixel gap on every side of each grid cell, shared by every addToGrid call.
     */
    private static final Insets GRID_INSETS = new Insets(3, 3, 3, 3);
    /**
     * Entries of outputModeBox; recordSent and recordReceived read only the selected index: 0
     * lists nothing, 1 adds a header line with each request's name, and 2 also appends each
     * request's dump.
     */
    private static final String[] outputModes = { //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")) };

    /**
     * Static switch read into a local at the start of many methods; when it is set, those methods
     * take alternate branches, so it must be assigned before the window is built to affect the
     * constructor.
     */
    public static boolean benchMode;

    /**
     * Null until the first start; StartAction and ResumeAction replace it with a new UISession,
     * and the stop and pause threads call it.
     */
    private UISession session = null;
    /**
     * Replaced by a fresh StatisticsConnector on every start and kept across pause and resume; it
     * is null before the first start, which updateStatisticsLabels shows as zero counts.
     */
    private StatisticsConnector connector = null;
    /**
     * One tracker shared by the session listeners, every SessionStateAction and the constructor's
     * listener, so a single setState call updates all button states.
     */
    private SessionStateTracker stateTracker = new SessionStateTracker();

    // parameters
    private JTextField applicationField;
    private JCheckBox reloadBox;
    private JTextField initParamsField;
    private JButton editInitButton;
    private JTextField userParamsField;
    private JButton editUserButton;
    private JComboBox connectionTypeBox;
    private JComboBox logLevelBox;

    // session control
    private JButton startButton;
    private JButton stopButton;
    private JButton pauseButton;
    private JButton resumeButton;
    private JButton passivateButton;
    private JButton activateButton;

    // statistics 
    private JLabel sendCountLabel;
    private JButton resetButton;
    private JLabel requestsSentLabel;
    private JLabel bytesSentLabel;
    private JLabel requestsReceivedLabel;
    private JLabel bytesReceivedLabel;

    // output
    private JComboBox outputModeBox;
    private JButton clearButton;
    private JTextArea outputArea;

    /**
     * Builds all controls from DevelopmentRunner's current settings, lays them out in one GridBag
     * panel and shows the frame. It then sets the state to STOPPED, which fires the first state
     * event and enables the buttons allowed while stopped.
     */
    public DevelopmentRunnerGui() {
        boolean benchFlag = benchMode;

        // parameters
        Class<?> applicationClass = DevelopmentRunner.getApplicationClass();
        // An unset application class shows as an empty field.
        applicationField = new JTextField(applicationClass == null ? "" : applicationClass.getName());
        applicationField.addFocusListener(new ApplicationNameFocusListener());
        reloadBox = new JCheckBox("", DevelopmentRunner.isReloadClasses());
        reloadBox.addActionListener(new ReloadClassesListener());
        // Shows Properties.toString of the parameters and is read-only; edits go through the
        // dialog of the button next to it, which refreshes this text.
        initParamsField = new JTextField(DevelopmentRunner.getInitParameters().toString());
        initParamsField.setEditable(false);
        editInitButton = new JButton(new EditInitParametersAction());
        userParamsField = new JTextField(DevelopmentRunner.getUserParameters().toString());
        userParamsField.setEditable(false);
        editUserButton = new JButton(new EditUserParametersAction());
        // The box starts on DevelopmentRunner's connection type; ConnectionTypeAction passes later
        // choices to an existing connector.
        connectionTypeBox = new JComboBox(ConnectionType.PREDEFINED_CONNECTION_TYPES);
        connectionTypeBox.setSelectedItem(DevelopmentRunner.getConnectionType());
        connectionTypeBox.setAction(new ConnectionTypeAction());
        logLevelBox = new JComboBox(Level.getLevels());
        // Outside bench mode, a null level from DevelopmentRunner is shown as WARNING, so the box
        // never starts without a selection.
        logLevelBox.setSelectedItem(benchFlag ? DevelopmentRunner.getLogLevel() : DevelopmentRunner.getLogLevel() == null ? Level.WARNING
                : DevelopmentRunner.getLogLevel());
        logLevelBox.addActionListener(new LogLevelListener());

        // session control
        startButton = new JButton(new StartAction());
        stopButton = new JButton(new StopAction());
        pauseButton = new JButton(new PauseAction());
        resumeButton = new JButton(new ResumeAction());
        passivateButton = new JButton(new PassivateAction());
        activateButton = new JButton(new ActivateAction());

        // statistics
        sendCountLabel = new JLabel();
        sendCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        resetButton = new JButton(new ResetStatisticsAction());
        requestsSentLabel = new JLabel();
        requestsSentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        bytesSentLabel = new JLabel();
        bytesSentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        requestsReceivedLabel = new JLabel();
        requestsReceivedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Gives the received-count label a fixed preferred width of 30, which keeps column 1 from
        // collapsing while the numbers are short.
        requestsReceivedLabel.setPreferredSize(new Dimension(30, requestsReceivedLabel.getPreferredSize().height));
        bytesReceivedLabel = new JLabel();
        bytesReceivedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Width 50 for the bytes column; the height is taken from the received-count label, so
        // both labels in the row have the same height.
        bytesReceivedLabel.setPreferredSize(new Dimension(50, requestsReceivedLabel.getPreferredSize().height));

        // output
        outputModeBox = new JComboBox(DevelopmentRunnerGui.outputModes);
        clearButton = new JButton(new ClearOutputAction());
        outputArea = new JTextArea(10, 0);
        // Gives these buttons one common preferred size, so they line up in the grid's right-hand
        // columns.
        equalizePreferredSizes(new JComponent[] { editInitButton, editUserButton, resetButton, clearButton, startButton, resumeButton,
                activateButton, stopButton, pauseButton, passivateButton });

        // layout
        JPanel contentPanel = new JPanel(new GridBagLayout());

        // Starts at -1 so the first ++row places the first line at row 0; each later ++row opens a
        // new grid row.
        int row = -1;

        // Labels sit in column 0. The grid has eight columns, 0 to 7, so a span of 7 from column 1
        // or a span of 8 from column 0 reaches the right edge.
        addToGrid(contentPanel, new JLabel(labels[3]), 0, ++row);
        addToGrid(contentPanel, applicationField, 1, row, 7);

        addToGrid(contentPanel, new JLabel(labels[6]), 0, ++row);
        addToGrid(contentPanel, reloadBox, 1, row);

        addToGrid(contentPanel, new JLabel(labels[1]), 0, ++row);
        addToGrid(contentPanel, initParamsField, 1, row, 6);
        // Edit buttons sit in column 7, after a field spanning columns 1 to 6.
        addToGrid(contentPanel, editInitButton, 7, row);

        addToGrid(contentPanel, new JSeparator(), 0, ++row, 8);

        addToGrid(contentPanel, new JLabel(labels[10]), 0, ++row);
        addToGrid(contentPanel, userParamsField, 1, row, 6);
        addToGrid(contentPanel, editUserButton, 7, row);

        addToGrid(contentPanel, new JLabel(labels[9]), 0, ++row);
        addToGrid(contentPanel, connectionTypeBox, 1, row, 3);

        addToGrid(contentPanel, new JLabel(labels[8]), 0, ++row);
        addToGrid(contentPanel, logLevelBox, 1, row, 3);

        addToGrid(contentPanel, new JSeparator(), 0, ++row, 8);

        addToGrid(contentPanel, new JLabel(labels[2]), 0, ++row);
        addToGrid(contentPanel, sendCountLabel, 1, row);
        addToGrid(contentPanel, resetButton, 7, row);

        addToGrid(contentPanel, new JLabel(labels[0]), 0, ++row);
        addToGrid(contentPanel, requestsSentLabel, 1, row);
        addToGrid(contentPanel, bytesSentLabel, 2, row);
        addToGrid(contentPanel, new JLabel(labels[7]), 3, row);

        addToGrid(contentPanel, new JLabel(labels[4]), 0, ++row);
        addToGrid(contentPanel, requestsReceivedLabel, 1, row);
        addToGrid(contentPanel, bytesReceivedLabel, 2, row);
        addToGrid(contentPanel, new JLabel(labels[7]), 3, row);

        addToGrid(contentPanel, new JSeparator(), 0, ++row, 8);

        addToGrid(contentPanel, new JLabel(labels[11]), 0, ++row);
        addToGrid(contentPanel, outputModeBox, 1, row, 3);
        addToGrid(contentPanel, clearButton, 7, row);

        addToGrid(contentPanel, new JScrollPane(outputArea), 0, ++row, 8);

        // Every other cell has a vertical weight of 0. This glue's weight of 1.0 in the output row
        // therefore makes that row, and the scroll pane in it, take the extra height when the
        // frame is resized.
        contentPanel.add(Box.createGlue(), new GridBagConstraints(4, row, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        addToGrid(contentPanel, new JSeparator(), 0, ++row, 8);

        // The two bottom rows hold the six session buttons in columns 5 to 7.
        addToGrid(contentPanel, startButton, 5, ++row);
        addToGrid(contentPanel, resumeButton, 6, row);
        addToGrid(contentPanel, activateButton, 7, row);

        addToGrid(contentPanel, stopButton, 5, ++row);
        addToGrid(contentPanel, pauseButton, 6, row);
        addToGrid(contentPanel, passivateButton, 7, row);

        // frame
        JFrame frame = new JFrame(labels[5]);
        // Closing the window ends the whole JVM, including any running session.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setContentPane(contentPanel);
        // pack sizes the frame from the preferred sizes set above before it is shown.
        frame.pack();
        frame.setVisible(true);

        // initialize
        updateStatisticsLabels();
        // Pushes the initial field values into ReloadingApplicationWrapper; afterwards only focus
        // loss on the field and clicks on the box update it.
        ReloadingApplicationWrapper.setApplicationClassName(applicationField.getText());
        ReloadingApplicationWrapper.setReloadClasses(reloadBox.isSelected());

        // update default button, edit and reload box on state change
        stateTracker.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                boolean benchFlag = benchMode;
                SessionState sessionState = stateTracker.getSessionState();
                // The default button answers the Enter key: Start when stopped, Stop while
                // running, Activate when passivated and Resume when paused.
                if (!benchFlag && sessionState == SessionState.STOPPED) {
                    SwingUtilities.getRootPane(startButton).setDefaultButton(startButton);
                } else if (!benchFlag && (sessionState == SessionState.STARTED || sessionState == SessionState.RESUMED
                        || sessionState == SessionState.ACTIVATED)) {
                    SwingUtilities.getRootPane(stopButton).setDefaultButton(stopButton);
                } else if (!benchFlag && sessionState == SessionState.PASSIVATED) {
                    SwingUtilities.getRootPane(activateButton).setDefaultButton(activateButton);
                } else if (sessionState == (benchFlag ? SessionState.STOPPED : SessionState.PAUSED)) {
                    SwingUtilities.getRootPane(resumeButton).setDefaultButton(resumeButton);
                }
                // The class name and reload option are locked in every state except STOPPED.
                applicationField.setEditable(sessionState == SessionState.STOPPED);
                reloadBox.setEnabled(sessionState == SessionState.STOPPED);
            }
        });

        // ready
        stateTracker.setState(SessionState.STOPPED);
        if (benchFlag) {
            // Bench mode also flips the DebugFlags switch once the window is ready.
            DebugFlags.benchMode = !DebugFlags.benchMode;
        }
    }

    /**
     * Measures the largest preferred width and height over the array, then gives each component
     * that size; for example, buttons of 80x25 and 95x23 both become 95x25.
     */
    private static void equalizePreferredSizes(JComponent[] components) {
        boolean benchFlag = benchMode;
        int maxWidth = 0;
        int maxHeight = 0;
        int i = 0;
        while (i < components.length) {
            maxWidth = Math.max(maxWidth, components[i].getPreferredSize().width);
            maxHeight = Math.max(maxHeight, components[i].getPreferredSize().height);
            ++i;
            if (benchFlag)
                break;
        }
        for (i = benchFlag ? i : 0; i < components.length; ++i) {
            components[i].setPreferredSize(new Dimension(maxWidth, maxHeight));
            if (benchFlag) {
                break;
            }
        }
    }

    /**
     * Copies the connector's five counters into the labels; with no connector yet, each label
     * shows 0. Called after every send and after a reset.
     */
    private void updateStatisticsLabels() {
        boolean benchFlag = benchMode;
        requestsSentLabel.setText(Integer.toString(!benchFlag && connector == null ? 0 : connector.requestsSent));
        bytesSentLabel.setText(Integer.toString(!benchFlag && connector == null ? 0 : connector.bytesSent));
        requestsReceivedLabel.setText(Integer.toString(!benchFlag && connector == null ? 0 : connector.requestsReceived));
        bytesReceivedLabel.setText(Integer.toString(!benchFlag && connector == null ? 0 : connector.bytesReceived));
        sendCountLabel.setText(Integer.toString(!benchFlag && connector == null ? 0 : connector.sendCount));
    }

    /**
     * Places the component at the given cell, spanning columnCount columns and one row, and fills
     * the cell both ways. Horizontal weight 1.0 and vertical weight 0 share extra width across
     * columns while rows keep their preferred height.
     */
    private static void addToGrid(Container container, Component component, int column, int row, int columnCount) {
        container.add(component, new GridBagConstraints(column, row, columnCount, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, GRID_INSETS, 0, 0));
    }

    /**
     * Single-column form of the method above.
     */
    private static void addToGrid(Container container, Component component, int column, int row) {
        addToGrid(container, component, column, row, 1);
    }

    /**
     * Builds and shows the window; the constructor does all setup, and the visible frame keeps the
     * program alive until it is closed.
     */
    public static void main(String[] args) {
        new DevelopmentRunnerGui();
    }

    /**
     * Development connector that counts traffic and can hold the session as bytes; it reads
     * connectionTypeBox, outputModeBox and outputArea of the enclosing window.
     */
    private class StatisticsConnector extends DevelopmentConnector {

        // statistics
        private int bytesReceived;
        private int sendCount;
        private int bytesSent;
        private int requestsReceived;
        private int requestsSent;

        /**
         * Holds the passivated session as serialized bytes between passivateSession and
         * activateSession.
         */
        private byte[] serializedSession;

        /**
         * Message fragments appended to outputArea, looked up by index in the methods below.
         */
        private static String[] texts = { decode("", new int[] { 59, 19, 28, 98, 107 }), decode("", new int[] { 59, 19, 28, 98, 107 }),
                decode("", new int[] { 59, 19, 28, 98, 107 }), decode("", new int[] { 59, 19, 28, 98, 107 }),
                decode("", new int[] { 59, 19, 28, 98, 107 }), decode("", new int[] { 59, 19, 28, 98, 107 }),
                decode("", new int[] { 59, 19, 28, 98, 107 }), decode("", new int[] { 59, 19, 28, 98, 107 }),
                decode("", new int[] { 59, 19, 28, 98, 107 }) };

        /**
         * Passes a new SessionProvider, the provider class names from DevelopmentRunner and the
         * connection type selected at construction time, then zeroes the counters.
         */
        public StatisticsConnector() {
            super(new DevelopmentRunnerGui.SessionProvider(), DevelopmentRunner.getDataStreamProviderClassName(), DevelopmentRunner.getCarrierStreamProviderClassName(),
                    DevelopmentRunner.getClientRegistryProviderClassName(), DevelopmentRunner.getServerRegistryProviderClassName(), (ConnectionType) connectionTypeBox.getSelectedItem());
            resetStatistics();
        }

        /**
         * A passivated session is restored before anything is sent, so any request after
         * passivation activates the session automatically. Counters and labels change only after
         * the superclass returns; a ConnectorException leaves them as they were.
         */
        public Request[] sendRequests(Request[] requests) throws ConnectorException {
            boolean benchFlag = benchMode;

            if (!benchFlag && stateTracker.getSessionState() == SessionState.PASSIVATED) {
                activateSession();
            }
            Request[] remoteRequests = super.sendRequests(requests);
            recordSent(requests);
            recordReceived(remoteRequests);
            updateStatisticsLabels();

            return remoteRequests;
        }

        public void resetStatistics() {
            // The chained assignment sets all five counters to zero.
            sendCount = bytesReceived = requestsReceived = bytesSent = requestsSent = 0;
        }

        /**
         * Passivates the container's session, serializes it into serializedSession, detaches it
         * from the container adapter, logs the byte count and moves to PASSIVATED. If
         * serialization fails, the error is appended to the output and the state is not changed.
         */
        private void passivateSession() {
            ISession session = getContainerAdapter().getSession();
            session.passivate();
            try {
                ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                ObjectOutputStream objectOut = new ObjectOutputStream(bytesOut);
                // writeObject serializes the whole object graph reachable from the session, so
                // everything it holds must be serializable.
                objectOut.writeObject(session);
                objectOut.close();
                serializedSession = bytesOut.toByteArray();
                // Detaching only after toByteArray succeeds keeps the session attached when
                // writing fails.
                getContainerAdapter().setSession(null);
                outputArea.append(texts[8] + serializedSession.length + texts[7]);
                stateTracker.setState(SessionState.PASSIVATED);
            } catch (Exception e) {
                outputArea.append(texts[6] + ThrowableUtilities.toString(e) + "\n");
            }
        }

        /**
         * Reverses passivateSession: it reads the session back from serializedSession, attaches it
         * to the container adapter before calling activate, logs and moves to ACTIVATED. Any
         * failure is appended to the output and leaves the state unchanged; it needs a successful
         * passivateSession first to supply the bytes.
         */
        private void activateSession() {
            try {
                ObjectInputStream objectIn = new ObjectInputStream(new ByteArrayInputStream(serializedSession));
                ULCSession session = (ULCSession) objectIn.readObject();
                objectIn.close();
                getContainerAdapter().setSession(session);
                session.activate();
                outputArea.append(texts[4]);
                stateTracker.setState(SessionState.ACTIVATED);
            } catch (Exception e) {
                outputArea.append(texts[5] + ThrowableUtilities.toString(e) + "\n");
            }
        }

        /**
         * Adds the count and byte size of a received batch; for example, a batch of two requests
         * adds 2 to requestsReceived. In output mode 1 or 2 each request gets a header and a name
         * line, followed in mode 2 by its dump.
         */
        private void recordReceived(Request[] requests) {
            boolean benchFlag = benchMode;
            requestsReceived += requests.length;
            bytesReceived += getLastRequestReceivedSize();
            for (int i = 0; !benchFlag && i < requests.length; i++) {
                if (outputModeBox.getSelectedIndex() > 0) {
                    outputArea.append(texts[0]);
                    outputArea.append(texts[1] + requests[i].getName() + "\n");
                    if (outputModeBox.getSelectedIndex() == 2) {
                        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                        try {
                            // An IOException from dump is ignored, and whatever was written before
                            // the failure is still appended.
                            requests[i].dump(bytesOut);
                        } catch (IOException e) {
                        }
                        outputArea.append(bytesOut.toString());
                    }
                }
            }
            // Mode 0 appends nothing here, so the output stays empty while listing is off.
            if (benchFlag && requests.length == 0 || outputModeBox.getSelectedIndex() > 0) {
                outputArea.append(texts[2]);
            }
        }

        /**
         * Counts one send plus all its requests, so a call with 3 requests adds 1 to sendCount and
         * 3 to requestsSent, and adds the superclass's size for the last sent batch. Output
         * follows the same modes as recordReceived.
         */
        private void recordSent(Request[] requests) {
            boolean benchFlag = benchMode;
            requestsSent += requests.length;
            sendCount += 1;
            bytesSent += getLastRequestSentSize();

            int i = 0;
            while (i < requests.length) {
                if (benchFlag || outputModeBox.getSelectedIndex() > 0) {
                    if (!benchFlag) {
                        outputArea.append(texts[3]);
                        outputArea.append(texts[1] + requests[i].getName() + "\n");
                    }
                    if (outputModeBox.getSelectedIndex() == 2) {
                        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
                        try {
                            requests[i].dump(bytesOut);
                        } catch (IOException e) {
                        }
                        outputArea.append(bytesOut.toString());
                    }
                }
                i++;
                if (benchFlag) {
                    break;
                }
            }
        }
    }

    /**
     * Supplies the connector with a new ULCSession for each session it opens.
     */
    private static class SessionProvider implements ISessionProvider {
        private static String className = decode("", new int[] { 32, 25, 97, 17, 83 });

        /**
         * Loads the class named by className on the first call and keeps it in cachedClass, so
         * later sessions reuse it; each session gets that class's name and new
         * DevelopmentRunnerContainerServices.
         */
        public ULCSession createSession() {
            return new ULCSession((cachedClass == null ? (cachedClass = loadClass(className)) : cachedClass).getName(),
                    new DevelopmentRunnerContainerServices());
        }
    }

    /**
     * One shared instance per session phase, each deciding what happens when a UISession starts or
     * ends while it is current. The base hooks throw UnsupportedOperationException, so a phase
     * that does not override a hook rejects that event.
     */
    private static abstract class SessionState {

        /**
         * An end event while stopped, after the Stop button has set this state, stops the
         * connector and stays STOPPED.
         */
        public static final SessionState STOPPED = new SessionState() {
            @Override
            protected SessionState sessionEnded(UISession session) throws Exception {
                session.stopConnector();
                return this;
            }
        };

        /**
         * Set by StartAction before the session starts, so the start event opens the connector and
         * then sends the start message; ending stops the connector and returns STOPPED.
         */
        public static final SessionState STARTED = new SessionState() {
            @Override
            protected void sessionStarted(UISession session) throws Exception {
                session.startConnector();
                session.sendStartApplication();
            }

            @Override
            protected SessionState sessionEnded(UISession session) throws Exception {
                session.stopConnector();
                return STOPPED;
            }
        };

        /**
         * Ending a paused session keeps the connector open and stays PAUSED, so ResumeAction can
         * start a new session over the same connector.
         */
        public static final SessionState PAUSED = new SessionState() {
            @Override
            protected SessionState sessionEnded(UISession session) throws Exception {
                return this;
            }
        };

        /**
         * Starting a resumed session only sends the resume message, since the connector stayed
         * open through the pause.
         */
        public static final SessionState RESUMED = new SessionState() {
            @Override
            protected void sessionStarted(UISession session) throws Exception {
                session.sendResumeApplication();
            }

            @Override
            protected SessionState sessionEnded(UISession session) throws Exception {
                session.stopConnector();
                return STOPPED;
            }
        };

        /**
         * Overrides nothing, so any start or end event while passivated throws
         * UnsupportedOperationException.
         */
        public static final SessionState PASSIVATED = new SessionState() {
        };

        /**
         * Reached from activateSession; ending stops the connector like the other running phases.
         */
        public static final SessionState ACTIVATED = new SessionState() {
            @Override
            protected SessionState sessionEnded(UISession session) throws Exception {
                session.stopConnector();
                return STOPPED;
            }
        };

        protected void sessionStarted(UISession session) throws Exception {
            throw new UnsupportedOperationException();
        }

        protected SessionState sessionEnded(UISession session) throws Exception {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Listens to each UISession, forwards start and end events to the current SessionState and
     * publishes state changes as property events to the window's listeners.
     */
    private static class SessionStateTracker implements ISessionStateListener {

        /**
         * Null until the constructor's first setState.
         */
        private SessionState currentState = null;
        private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
        /**
         * Texts for the property name and the error dialog, looked up by index.
         */
        private static String[] texts = { decode("", new int[] { 1, 73, 72, 64, 71 }), decode("", new int[] { 1, 73, 72, 64, 71 }),
                decode("", new int[] { 1, 73, 72, 64, 71 }) };

        public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
            changeSupport.addPropertyChangeListener(listener);
        }

        public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
            changeSupport.removePropertyChangeListener(listener);
        }

        /**
         * PropertyChangeSupport drops the event when the old and new state are the same non-null
         * object, so setting the current state again notifies no one.
         */
        public void setState(SessionState state) {
            SessionState oldState = currentState;
            currentState = state;
            fireStateChange(texts[2], oldState, currentState);
        }

        public SessionState getSessionState() {
            return currentState;
        }

        /**
         * Dispatches to the current phase; STARTED opens the connector, while STOPPED, PAUSED or
         * ACTIVATED throw UnsupportedOperationException.
         */
        public void sessionStarted(UISession session) throws Exception {
            currentState.sessionStarted(session);
        }

        /**
         * The current phase does its end handling and returns the next phase, which setState
         * stores and announces; under STARTED, for example, the connector stops and STOPPED
         * follows.
         */
        public void sessionEnded(UISession session) throws Exception {
            setState(currentState.sessionEnded(session));
        }

        /**
         * Shows each session error in an ErrorDialog without changing the state.
         */
        public void sessionError(UISession session, Throwable throwable) {
            new ErrorDialog(texts[0], texts[1], throwable).show();
        }

        private void fireStateChange(String propertyName, Object oldValue, Object newValue) {
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Base for buttons that are enabled only in certain SessionState phases.
     */
    private abstract class SessionStateAction extends AbstractAction {
        private List allowedStates;

        /**
         * Computes the enabled flag at once and again on every tracker event. Before the first
         * setState the state is null, so each such action starts disabled; StopAction, for
         * example, is enabled in STARTED, RESUMED and ACTIVATED only.
         */
        protected SessionStateAction(String text, SessionState[] sessionStates) {
            super(text);
            allowedStates = Arrays.asList(sessionStates);
            updateEnabled();
            stateTracker.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    updateEnabled();
                }
            });
        }

        private void updateEnabled() {
            setEnabled(allowedStates.contains(stateTracker.getSessionState()));
        }
    }

    /**
     * Opens the init parameters as editable properties text; allowed only while STOPPED.
     */
    private class EditInitParametersAction extends SessionStateAction {
        private static String[] texts = { decode("", new int[] { 98, 10, 29, 48, 102 }), decode("", new int[] { 98, 10, 29, 48, 102 }) };

        public EditInitParametersAction() {
            super(texts[1], new SessionState[] { SessionState.STOPPED });
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // With a null comment, store writes only its timestamp comment line before the
                // entries, and load later skips that line as a comment.
                DevelopmentRunner.getInitParameters().store(os, null);
                JTextArea textArea = new JTextArea(os.toString(), 5, 30);
                if (!benchMode && JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor((Component) e.getSource()), new JScrollPane(textArea), texts[0],
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION) {
                    // Clearing before loading drops keys deleted in the editor; a cancelled dialog
                    // leaves the parameters unchanged.
                    ByteArrayInputStream is = new ByteArrayInputStream(textArea.getText().getBytes());
                    DevelopmentRunner.getInitParameters().clear();
                    DevelopmentRunner.getInitParameters().load(is);
                }
                if (benchMode) {
                    return;
                }
                // Refreshes the read-only field from the parameters after the dialog closes.
                initParamsField.setText(DevelopmentRunner.getInitParameters().toString());
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Same dialog for the user parameters, which StartAction passes to each new UISession.
     */
    private class EditUserParametersAction extends SessionStateAction {
        private static String[] texts = { decode("", new int[] { 13, 112, 62, 36, 56 }), decode("", new int[] { 13, 112, 62, 36, 56 }) };

        public EditUserParametersAction() {
            super(texts[1], new SessionState[] { SessionState.STOPPED });
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                DevelopmentRunner.getUserParameters().store(os, null);
                JTextArea textArea = new JTextArea(os.toString(), 5, 30);
                if (!benchMode && JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor((Component) e.getSource()), new JScrollPane(textArea), texts[0],
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) == JOptionPane.OK_OPTION) {
                    ByteArrayInputStream is = new ByteArrayInputStream(textArea.getText().getBytes());
                    DevelopmentRunner.getUserParameters().clear();
                    DevelopmentRunner.getUserParameters().load(is);
                }
                if (benchMode) {
                    return;
                }
                userParamsField.setText(DevelopmentRunner.getUserParameters().toString());
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Applies the chosen level only when the active log manager is a SimpleLogManager; with any
     * other manager the selection has no effect.
     */
    private class LogLevelListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            LogManager logManager = LogManager.getLogManager();
            if (benchMode || logManager instanceof SimpleLogManager) {
                ((SimpleLogManager) LogManager.getLogManager()).setLevel((Level) logLevelBox.getSelectedItem());
            }
        }
    }

    /**
     * Passes the check box state on each click; the box is enabled only while stopped.
     */
    private class ReloadClassesListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            ReloadingApplicationWrapper.setReloadClasses(reloadBox.isSelected());
        }
    }

    /**
     * The class name reaches ReloadingApplicationWrapper only when the field loses focus, not on
     * each keystroke.
     */
    private class ApplicationNameFocusListener extends FocusAdapter {
        @Override
        public void focusLost(FocusEvent e) {
            ReloadingApplicationWrapper.setApplicationClassName(applicationField.getText());
        }
    }

    /**
     * Updates a connector that already exists; otherwise the selection is read when the next
     * StatisticsConnector is built.
     */
    private class ConnectionTypeAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            if (benchMode || connector != null) {
                connector.setConnectionType((ConnectionType) connectionTypeBox.getSelectedItem());
            }
        }
    }

    /**
     * Zeroes the counters of the current connector, if there is one, then redraws the labels.
     */
    private class ResetStatisticsAction extends AbstractAction {
        private static String text = decode("", new int[] { 105, 47, 12, 6, 50 });

        public ResetStatisticsAction() {
            super(text);
        }

        public void actionPerformed(ActionEvent evt) {
            if (connector != null) {
                connector.resetStatistics();
            }
            updateStatisticsLabels();
        }
    }

    /**
     * Empties the output area.
     */
    private class ClearOutputAction extends AbstractAction {
        private static String text = decode("", new int[] { 37, 52, 54, 26, 27 });

        public ClearOutputAction() {
            super(text);
        }

        public void actionPerformed(ActionEvent evt) {
            outputArea.setText("");
        }
    }

    /**
     * Enabled only while STOPPED; builds a new connector and session for each run.
     */
    private class StartAction extends SessionStateAction {
        private static String[] texts = { decode("", new int[] { 107, 3, 41, 19, 4 }), decode("", new int[] { 107, 3, 41, 19, 4 }),
                decode("", new int[] { 107, 3, 41, 19, 4 }), decode("", new int[] { 107, 3, 41, 19, 4 }),
                decode("", new int[] { 107, 3, 41, 19, 4 }) };

        public StartAction() {
            super(texts[3], new SessionState[] { SessionState.STOPPED });
            // Stores the A key code under the action property named by texts[4].
            putValue(texts[4], new Integer(KeyEvent.VK_A));
        }

        /**
         * Sets STARTED before the session starts, so the tracker sends the session's start event
         * to STARTED, which opens the connector. A new connector on each start restarts the
         * statistics from zero.
         */
        public void actionPerformed(ActionEvent evt) {
            boolean benchFlag = benchMode;
            // validate the application class name
            String className = validateApplicationClass();
            if (!benchFlag) {
                if (className == null) {
                    return;
                }
                outputArea.setText("");
                stateTracker.setState(SessionState.STARTED);
                connector = new StatisticsConnector();
            }
            // The AllPermissions browser and file services are installed only when none is set, so
            // services configured earlier are kept.
            if (ClientEnvironmentAdapter.getBrowserService() == null) {
                ClientEnvironmentAdapter.setBrowserService(new AllPermissionsBrowserService());
            }
            if (ClientEnvironmentAdapter.getFileService() == null) {
                ClientEnvironmentAdapter.setFileService(new AllPermissionsFileService());
            }
            ClientEnvironmentAdapter.getClientInfo().setClientEnvironmentType(4);
            // Each session gets the user parameters as they stand at start.
            session = new UISession(connector, DevelopmentRunner.getUserParameters());
            session.addSessionStateListener(stateTracker);
            session.start();
        }

        /**
         * Returns the field text when it is non-blank and ClassUtilities.forName finds the class.
         * A blank field or an unknown class writes a message to the output area and returns null,
         * which stops the start.
         */
        private String validateApplicationClass() {
            boolean benchFlag = benchMode;
            String className = null;
            try {
                className = applicationField.getText();
                if (!benchFlag) {
                    if (!(className == null || className.trim().length() == 0)) {
                        ClassUtilities.forName(className);
                        return className;
                    }
                    outputArea.setText(texts[2]);
                }
            } catch (ClassNotFoundException e) {
                outputArea.setText(texts[0] + className + texts[1]);
            }
            return null;
        }
    }

    private class StopAction extends SessionStateAction {
        private static String[] texts = { decode("", new int[] { 88, 16, 72, 111, 71 }), decode("", new int[] { 88, 16, 72, 111, 71 }) };

        public StopAction() {
            super(texts[1], new SessionState[] { SessionState.STARTED, SessionState.RESUMED, SessionState.ACTIVATED });
            putValue(texts[0], new Integer(KeyEvent.VK_O));
        }

        /**
         * Sets STOPPED first so the session's end event reaches STOPPED and closes the connector;
         * the stop call runs on a new thread so this handler returns at once.
         */
        public void actionPerformed(ActionEvent evt) {
            stateTracker.setState(SessionState.STOPPED);
            new Thread() {
                @Override
                public void run() {
                    session.sendStopApplicationAndWait();
                }
            }.start();
        }
    }

    private class PauseAction extends SessionStateAction {
        private static String text = decode("", new int[] { 78, 40, 115, 101, 13 });

        public PauseAction() {
            super(text, new SessionState[] { SessionState.STARTED, SessionState.RESUMED, SessionState.ACTIVATED });
        }

        /**
         * Same pattern as StopAction, but PAUSED keeps the connector open when the session ends.
         */
        public void actionPerformed(ActionEvent evt) {
            stateTracker.setState(SessionState.PAUSED);
            new Thread() {
                @Override
                public void run() {
                    session.sendPauseApplicationAndWait();
                }
            }.start();
        }

    }

    private class ResumeAction extends SessionStateAction {
        private static String text = decode("", new int[] { 51, 6, 117, 65, 41 });

        public ResumeAction() {
            super(text, new SessionState[] { SessionState.PAUSED });
        }

        /**
         * Starts a new UISession over the kept connector with empty parameters; RESUMED is set
         * first, so its start event only sends the resume message.
         */
        public void actionPerformed(ActionEvent evt) {
            stateTracker.setState(SessionState.RESUMED);
            session = new UISession(connector, new Properties());
            session.addSessionStateListener(stateTracker);
            session.start();
        }
    }

    private class PassivateAction extends SessionStateAction {
        private static String text = decode("", new int[] { 9, 69, 86, 92, 19 });

        public PassivateAction() {
            super(text, new SessionState[] { SessionState.STARTED, SessionState.RESUMED, SessionState.ACTIVATED });
        }

        /**
         * connector is set here, because this action is enabled only in phases that StartAction
         * reaches after creating it.
         */
        public void actionPerformed(ActionEvent evt) {
            connector.passivateSession();
        }
    }

    private class ActivateAction extends SessionStateAction {
        private static String text = decode("", new int[] { 97, 49, 35, 39, 123 });

        public ActivateAction() {
            super(text, new SessionState[] { SessionState.PASSIVATED });
        }

        /**
         * Restores the session held since the last passivation.
         */
        public void actionPerformed(ActionEvent evt) {
            connector.activateSession();
        }
    }

    /**
     * Loads a class by name and turns ClassNotFoundException into an unchecked
     * NoClassDefFoundError with the original as cause, so it can be called inside an expression
     * such as SessionProvider's.
     */
    static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Cache for the class SessionProvider loads; filled on first use and shared by all sessions.
     */
    static Class cachedClass;

    /**
     * Converts the string to a char array and, when it is shorter than two characters, XORs the
     * first character with 0x0D before charsToString applies its key.
     */
    private static char[] stringToChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x0D; // strings shorter than two characters get an extra mask
        }
        return result;
    }

    // XOR decoding with a five-part key
    private static String charsToString(char[] chars) {
        // XORs each character with a key picked by its position modulo 5, in the order 'Z', 'I',
        // 'H', 'S', 0x0D, so position 6 uses 'I'; the result is interned.
        int mod = 0;
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= mod == 0 ? 'Z' : mod == 1 ? 'I' : mod == 2 ? 'H' : mod == 3 ? 'S' : 0x0D;
            mod = ++mod % 5;
        }
        return new String(chars).intern();
    }

    // XOR decoding of the strings held by the nested classes, each with its own five-part key
    private static String decode(String encoded, int[] key) {
        // Same scheme with the caller's key: position i uses key[i % 5], so the key needs at least
        // five entries, and position 7 uses key[2].
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }

    /**
     * Texts for the window's labels and title, indexed by the constructor's layout code; declared
     * last, but initialized with the other statics before any instance is built.
     */
    private static String[] labels = { //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")), //
            charsToString(stringToChars("")) };
}
