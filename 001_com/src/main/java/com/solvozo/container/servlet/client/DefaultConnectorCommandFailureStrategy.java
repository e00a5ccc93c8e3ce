package com.solvozo.container.servlet.client;

import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Behaviour of this strategy:
 * <ul>
 * <li>retry 3 times by waiting 1 second between each retry</li>
 * <li>never ask to 'start retrying'</li>
 * </ul>
 */
public class DefaultConnectorCommandFailureStrategy implements IConnectorCommandFailureStrategy {

    private static final Logger log = Logger.getLogger(DefaultConnectorCommandFailureStrategy.class);

    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    public static final int DEFAULT_MAX_RETRY_COUNT = 3;
    public static final int DEFAULT_SLEEP_TIME_MILLIS = 1000;

    private int maxRetryCount;

    private int sleepTime;

    private int retryCount;

    private boolean confirmRetrying;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

	/**
	 * Creates a new <code>DefaultConnectorCommandFailureStrategy</code> with default values for
	 * the settings
	 */
    public DefaultConnectorCommandFailureStrategy() {
        setMaxRetryCount(DEFAULT_MAX_RETRY_COUNT);
        setSleepTime(DEFAULT_SLEEP_TIME_MILLIS);
        setConfirmRetrying(false);
    }

    /**
     * Sets the value for the count of retries.
     * 
     * @param maxRetryCount
     *            the retry count
     */
    public void setMaxRetryCount(int maxRetryCount) {
        if (maxRetryCount >= 0) {
            this.maxRetryCount = maxRetryCount;
        } else {
            throw new IllegalArgumentException(MESSAGES[8]);
        }
    }

    /**
     * Sets the value for the sleep time between retries.
     * 
     * @param millis
     *            the sleep time in milliseconds
     */
    public void setSleepTime(int millis) {
        if (millis >= 0) {
            this.sleepTime = millis;
        } else {
            throw new IllegalArgumentException(MESSAGES[3]);
        }
    }

    /**
     * @return true if the user is asked if command retries shall be executed at all
     */
    public boolean isConfirmRetrying() {
        return confirmRetrying;
    }

    /**
     * Sets whether the user is asked to retry once the maximum retry count is reached.
     * 
     * @param confirmRetrying
     *            true if the user is asked if command retries shall be executed
     */
    public void setConfirmRetrying(boolean confirmRetrying) {
        this.confirmRetrying = confirmRetrying;
    }

    /**
     * @return maximum retry count
     */
    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    /**
     * @return sleep time in milliseconds between retries
     */
    public int getSleepTime() {
        return sleepTime;
    }

    /**
     * This method may be overridden to defined that a
     * given CommandException is not subject to retrying (e.g. because the failure
     * is conceptual!).
     * 
     * @param command
     *            the failed command
     * @return true if the command may be retried, false otherwise
     * @deprecated Replaced by {@link #supportsRetrying(ConnectorCommand, ConnectorCommandException)}.
     */
    @Deprecated
    protected boolean supportsRetrying(ConnectorCommand command) {
        return true;
    }

    /**
     * This method may be overridden to defined that a
     * given CommandException is not subject to retrying (e.g. because the failure
     * is conceptual!).
     * 
     * @param command
     *            the failed command
     * @param cce
     *            the exception cause
     * @return true if the command may be retried, false otherwise
     */
    protected boolean supportsRetrying(ConnectorCommand command, ConnectorCommandException cce) {
        if (cce instanceof UnsupportedHttpStatusCodeException) {
            return false;
        }

        return supportsRetrying(command);
    }

    /**
     * Shows a confirmation dialog.
     * 
     * @param command
     *            the failed command
     * @return the user choice
     */
    protected int showConfirmDialog(ConnectorCommand command) {
        StringBuilder message = new StringBuilder(MESSAGES[5]);
        message.append(ClassUtilities.getShortClassName(command.getClass()));
        message.append(MESSAGES[4]);
        message.append(retryCount);
        message.append(MESSAGES[7]);

        return JOptionPane.showConfirmDialog(null, message.toString(), MESSAGES[6], JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
    }

    @Override
    public void handleException(ConnectorCommand command, ConnectorCommandException cce) throws ConnectorCommandException {
        if (log.isEnabledFor(Level.FINE)) {
            log.log(Level.FINE, MESSAGES[1], cce);
        }

        if (!supportsRetrying(command, cce)) {
            log.log(Level.SEVERE, MESSAGES[0]);
            throw cce;
        }

        // we're still allowed?
        if (retryCount >= getMaxRetryCount()) {
            // may we ask user?
            boolean confirmed = askToRetry(command);
            if (!confirmed) {
                // we cannot recover
                log.log(Level.SEVERE, MESSAGES[0]);
                throw cce;
            }
        }

        // are indeed trying again...
        this.retryCount++;
        pause();
        if (log.isEnabledFor(Level.FINE)) {
            log.log(Level.FINE, MESSAGES[0], new RetryStatus(this.retryCount, getMaxRetryCount()));
        }
    }

    private void pause() {
        int sleepTime = getSleepTime();
        if (log.isEnabledFor(Level.FINE)) {
            log.log(Level.FINE, MESSAGES[1], new Object[] { Integer.valueOf(sleepTime) });
        }
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException ex) {
            log.log(Level.SEVERE, MESSAGES[2], ex);
            throw new CheckedExceptionTunnel(ex);
        }
        if (log.isEnabledFor(Level.FINE)) {
            log.log(Level.FINE, MESSAGES[0]);
        }
    }

    private boolean askToRetry(ConnectorCommand command) {
        boolean retryByUser = false;
        if (isConfirmRetrying()) {
            int answer = showConfirmDialog(command);
            retryByUser = (answer == JOptionPane.YES_OPTION);
        }
        if (retryByUser) {
            this.retryCount = 0;
            return true;
        } else {
            return false;
        }
    }

    private final static class RetryStatus {

        private static final String[] MESSAGES = {
                decode(""), decode("")
        };

        private final int attempt;

        private final int remaining;

        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        RetryStatus(int attempt, int maxRetries) {
            this.attempt = attempt;
            this.remaining = maxRetries - this.attempt;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(MESSAGES[0]);
            sb.append(attempt);
            sb.append(MESSAGES[1]);
            sb.append(remaining);
            return sb.toString();
        }
    }

}
