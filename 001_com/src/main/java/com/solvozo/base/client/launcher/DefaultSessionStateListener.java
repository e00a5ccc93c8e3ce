package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class DefaultSessionStateListener implements ISessionStateListener {

  /**
   * Simple implementation of {@link ISessionErrorHandler}.
   * Shows an {@link ErrorDialog}.
   */
  public static class DefaultSessionErrorHandler implements ISessionErrorHandler {
    // encoded dialog texts, decoded once at class load
    private static final String[] DIALOG_STRINGS = { decode(""), decode("") };

    private Window owner;

    /**
     * Sets the owner window of the error dialog, can be null.
     * 
     * @param owner owner of the error dialog, can be null
     */
    public void setOwner(Window owner) {
      this.owner = owner;
    }

    /**
     * Retrieves the owner window of the error dialog, can be null
     * 
     * @return the current owner
     */
    public Window getOwner() {
      return owner;
    }

    @Override
    public void handleSessionError(UISession session, Throwable throwable) {
      Window usedOwner = getOwner();
      if (usedOwner instanceof Frame) {
        new ErrorDialog((Frame)usedOwner, DIALOG_STRINGS[1], DIALOG_STRINGS[0], throwable, session.getServerInfo()).setVisible(true);
      } else if (usedOwner instanceof Dialog) {
        new ErrorDialog((Dialog)usedOwner, DIALOG_STRINGS[1], DIALOG_STRINGS[0], throwable, session.getServerInfo()).setVisible(true);
      } else {
        new ErrorDialog(DIALOG_STRINGS[1], DIALOG_STRINGS[0], throwable, session.getServerInfo()).setVisible(true);
      }
    }

    private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 5) {
          case 0:
            mask = 51;
            break;
          case 1:
            mask = 43;
            break;
          case 2:
            mask = 125;
            break;
          case 3:
            mask = 4;
            break;
          default:
            mask = 86;
            break;
        }
        chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
    }
  }

  // encoded message texts, decoded once at class load
  private static final String[] MESSAGES = { decode(""), decode("") };

  private final ISessionErrorHandler errorHandler;
  private static final Logger logger = Logger.getLogger(DefaultSessionStateListener.class);

  /**
   * Default constructor which calls {@link DefaultSessionStateListener#DefaultSessionStateListener(ISessionErrorHandler)}
   * with a {@link DefaultSessionErrorHandler} instance.
   */
  public DefaultSessionStateListener() {
    this(new DefaultSessionErrorHandler());
  }

  /**
   * Constructor which sets the given error handler.
   *
   * @param errorHandler a non null error handler
   */
  public DefaultSessionStateListener(ISessionErrorHandler errorHandler) {
    AssertUtilities.assertNotNull(errorHandler, MESSAGES[1]);
    this.errorHandler = errorHandler;
  }

  /**
   * Retrieves the current error handler.
   *
   * @return the error handler
   */
  public ISessionErrorHandler getErrorHandler() {
    return errorHandler;
  }

  /**
   * {@inheritDoc}
   * Starts the connector and sends the start application request.
   */
  @Override
  public void sessionStarted(UISession session) throws Exception {
    session.startConnector();
    session.sendStartApplication();
  }

  /**
   * {@inheritDoc}
   * Stops the connector.
   */
  @Override
  public void sessionEnded(UISession session) throws Exception {
    session.stopConnector();
  }

  /**
   * {@inheritDoc}
   * Logs the error and forwards it to the error handler.
   */
  @Override
  public void sessionError(UISession session, Throwable throwable) {
    if (logger.isEnabledFor(Level.SEVERE)) {
      logger.severe(String.format(MESSAGES[0], ThrowableUtilities.toString(throwable)));
    }
    getErrorHandler().handleSessionError(session, throwable);
  }

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 9;
          break;
        case 1:
          mask = 66;
          break;
        case 2:
          mask = 116;
          break;
        case 3:
          mask = 72;
          break;
        default:
          mask = 57;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
