/*
 * Sends one command to a server over a URL connection and reads its reply, repeating the attempt
 * under a pluggable failure strategy. Subclasses supply a command id, the request body and the
 * reply handling. execute opens a connection through createConnection, writes the id and body
 * through carrier, data and object stream layers, then hands the connection to handleResponse. On
 * a 200 status the reply's first object becomes the session id before handleResponseContent reads
 * the rest, while any other status throws. Each failure goes to the strategy, which either returns
 * to allow another pass of the loop or throws to end it.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.HttpUtilities;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.client.launcher.AbstractRequestPropertyStore;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.base.shared.internal.UlcStreamUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/*
 * Base class for connection "commands"
 */
public abstract class ConnectorCommand {

    /**
     * Keyed on the runtime class, so subclasses log under their own class name.
     */
    protected final Logger fLog = Logger.getLogger(this.getClass());

    private final URL url;

    /**
     * Overwritten by the first object of every 200 reply, and read back through getSessionIdParam.
     */
    private String sessionId;

    private final IDataStreamProvider dataStreamProvider;

    private final ICarrierStreamProvider carrierStreamProvider;

    private final CoderRegistry coderRegistry;

    private final AbstractRequestPropertyStore requestPropertyStore;

    /**
     * In seconds; the field starts at 0, and createConnection applies it only when it is above
     * zero, otherwise the connection keeps its own default.
     */
    private int connectionReadTimeout;

    /**
     * Set once in the constructor from the provider, and the setter asserts it is not null.
     */
    private IConnectorCommandFailureStrategy failureStrategy;

    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * XORs each character with one of five fixed keys chosen by its index modulo 5, then interns
     * the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * The provider is called with this before any subclass constructor body has run, so the
     * strategy receives a command whose subclass fields are not yet set.
     */
    protected ConnectorCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, IDataStreamProvider dataOutputStreamProvider, ICarrierStreamProvider carrierStreamProvider,
            CoderRegistry coderRegistry, IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
        this.url = url;
        this.requestPropertyStore = requestPropertyStore;
        this.dataStreamProvider = dataOutputStreamProvider;
        this.carrierStreamProvider = carrierStreamProvider;
        this.coderRegistry = coderRegistry;
        this.setConnectorCommandFailureStrategy(failureStrategyProvider.createConnectorCommandFailureStrategy(this));
    }
    

    public IConnectorCommandFailureStrategy getConnectorCommandFailureStrategy() {
        return this.failureStrategy;
    }

    public String getSessionIdParam() {
        return this.sessionId;
    }

    protected void setConnectorCommandFailureStrategy(IConnectorCommandFailureStrategy failureStrategy) {
        AssertUtilities.assertNotNull(failureStrategy, MESSAGES[0]);
        this.failureStrategy = failureStrategy;
    }

    protected void setSessionIdParam(String sessionId) {
        this.sessionId = sessionId;
    }

    protected URL getUrl() {
        return this.url;
    }

    public int getConnectionReadTimeout() {
        return connectionReadTimeout;
    }

    public void setConnectionReadTimeout(int connectionReadTimeout) {
        this.connectionReadTimeout = connectionReadTimeout;
    }

    protected IDataStreamProvider getDataStreamProvider() {
        return this.dataStreamProvider;
    }

    protected ICarrierStreamProvider getCarrierStreamProvider() {
        return this.carrierStreamProvider;
    }

    protected CoderRegistry getCoderRegistry() {
        return this.coderRegistry;
    }

    protected AbstractRequestPropertyStore getRequestPropertyStore() {
        return this.requestPropertyStore;
    }

    /**
     * Loops until one attempt succeeds; every attempt uses a new connection and the same strategy
     * instance, so retry state kept in the strategy carries over.
     */
    public final void execute() throws ConnectorCommandException {
        if (fLog.isFineEnabled()) {
            fLog.log(Level.FINE, MESSAGES[2]);
        }

        // Handle exceptions
        IConnectorCommandFailureStrategy failureStrategy = this.getConnectorCommandFailureStrategy();
        // Only handleResponse returning true ends the loop normally; otherwise only an exception
        // thrown by the strategy leaves it.
        boolean finishDone = false;
        while (!finishDone) {
            URLConnection connection = null;
            IObjectOutputStream objectOutputStream = null;
            // Becomes true once the request stream has been closed normally, so the finally block
            // closes it quietly only after a failure while writing.
            boolean finishedOk = false;
            try {
                connection = createConnection();
                // Request layering is carrier around the raw output, data around the carrier, then
                // object around the data with the coder registry; the reply is unwrapped in the
                // same layer order.
                OutputStream carrierOutputStream = this.carrierStreamProvider.getCarrierOutputStream(connection.getOutputStream());
                IDataOutputStream dataOutputStream = this.dataStreamProvider.getDataOutputStream(carrierOutputStream);
                objectOutputStream = new UlcObjectOutputStream(dataOutputStream, this.coderRegistry);
                // The command id always precedes the body, so the receiver learns the command
                // before reading its content.
                objectOutputStream.writeInt(getCommandId());

                writeRequestContent(objectOutputStream);
                // Closing here ends the request body before ResponseInfo reads the status.
                objectOutputStream.close();
                finishedOk = true;

                ResponseInfo responseInfo = ResponseInfo.fromConnection(connection);
                finishDone = handleResponse(connection, responseInfo);
                // Runs only after handleResponse returned normally, so a rejected status skips it.
                requestPropertyStore.handleConnection(connection);
            } catch (ConnectorCommandException cce) {
                failureStrategy.handleException(this, cce);
            } catch (IOException e) {
                // Logs any error body the server sent before the exception is wrapped and passed
                // to the strategy.
                readErrorStream(connection);
                failureStrategy.handleException(this, new IOConnectorCommandException(getUrl(), e));
            } catch (Exception e) {
                // Any other exception, for example a ClassCastException from reading the reply, is
                // wrapped so that the strategy sees only ConnectorCommandException.
                failureStrategy.handleException(this, new UnexpectedConnectorCommandException(getUrl(), e));
            } finally {
                if (!finishedOk) {
                    UlcStreamUtilities.closeQuietly(objectOutputStream);
                }
                // Disconnecting after every attempt means a retry never reuses the previous
                // connection.
                disconnect(connection);
            }
        }
    }

    /**
     * connection is null when createConnection threw; non-HTTP connections are left as they are.
     */
    private static void disconnect(URLConnection connection) {
        if (connection == null) {
            return;
        }
        if (!(connection instanceof HttpURLConnection)) {
            return;
        }
        HttpURLConnection httpConnection = (HttpURLConnection)connection;
        httpConnection.disconnect();
    }

    /*
     * May be overridden to do basic response handling. Returns 'true' when the response has been handled.
     */
    protected boolean handleResponse(URLConnection connection, ResponseInfo responseInfo) throws ConnectorCommandException, IOException {
        if (fLog.isFineEnabled()) {
            fLog.log(Level.FINE, MESSAGES[2], new Object[] { connection, responseInfo });
        }

        int responseCode = responseInfo.getResponseCode();
        // Only 200 is accepted. Any other code, including other 2xx codes, throws
        // UnsupportedHttpStatusCodeException, which the default strategy refuses to retry.
        switch (responseCode) {
        case HttpURLConnection.HTTP_OK:
            
            // The reply is unwrapped through the same carrier, data and object layers as the
            // request.
            InputStream carrierInputStream = this.carrierStreamProvider.getCarrierInputStream(connection.getInputStream());
            IDataInputStream dataInputStream = this.dataStreamProvider.getDataInputStream(carrierInputStream);

            IObjectInputStream objectInputStream = null;
            try {
                objectInputStream = new UlcObjectInputStream(dataInputStream, this.coderRegistry);

                // First, get the session id and set it in the servlet command:
                sessionId = (String)objectInputStream.readObject();

                // Finally, invoke command specific method for handling the response content:
                handleResponseContent(objectInputStream);
            } finally {
                // Runs even when handleResponseContent throws, and that exception still reaches
                // execute.
                UlcStreamUtilities.closeQuietly(objectInputStream);
            }
            if (fLog.isFineEnabled()) {
                fLog.log(Level.FINE, MESSAGES[1], Boolean.TRUE);
            }
            return true;

        default:
            readErrorStream(connection);
            throw new UnsupportedHttpStatusCodeException(getUrl(), responseInfo, connection);
        }
    }


    // Reads the error stream of an HTTP connection and logs its content
    private void readErrorStream(URLConnection connection) {
        fLog.log(Level.FINE, MESSAGES[2]);
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection httpConnection = (HttpURLConnection)connection;
            // Null when the server sent no error body; nothing is read in that case.
            InputStream errorStream = httpConnection.getErrorStream();
            if (errorStream != null) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(errorStream));
                    StringBuilder inputBuilder = new StringBuilder();
                    String inputLine;
                    // Lines are joined without separators, so a body of "a" and "b" on two lines
                    // is logged as "ab".
                    while ((inputLine = reader.readLine()) != null) {
                        inputBuilder.append(inputLine);
                    }
                    if (fLog.isFineEnabled()) {
                        fLog.fine(String.format(MESSAGES[3], inputBuilder.toString()));
                    }
                } catch (IOException ex) {
                    // A failure while reading is only logged, so the caller's handling of the
                    // original failure goes on unchanged.
                    fLog.log(Level.FINE, MESSAGES[1], ex);
                } finally {
                    IOUtilities.closeQuietly(reader);
                }
            }
        }
        if (fLog.isFineEnabled()) {
            fLog.log(Level.FINE, MESSAGES[1]);
        }
    }

    /**
     * Written as the first int of every request.
     */
    protected abstract int getCommandId();

    protected URLConnection createConnection() throws ConnectorCommandException {
        if (fLog.isFineEnabled()) {
            fLog.log(Level.FINE, MESSAGES[2]);
        }

        try {
            URLConnection urlConnection = url.openConnection();

            // For example, a value of 30 gives setReadTimeout(30000) milliseconds.
            if (this.connectionReadTimeout > 0) {
                // Set read timeout to given value (multiply by 1000 because the property is in seconds while the API expects milliseconds):
                urlConnection.setReadTimeout(this.connectionReadTimeout * 1000);
            }

            // First step is to write default request properties to connection
            HttpUtilities.setRequestProperties(urlConnection, requestPropertyStore.getRequestProperties());

            // Second step is to write content data to the connection
            urlConnection.setDoInput(true);
            // Request properties and doInput/doOutput must be set before the connection opens,
            // because URLConnection rejects these setters once it is connected.
            urlConnection.setDoOutput(true);
            // Forces the communication to be initiated
            openOutputStream(urlConnection);

            if (fLog.isFineEnabled()) {
                fLog.log(Level.FINE, MESSAGES[1], urlConnection);
            }
            return urlConnection;
        } catch (IOException ex) {
            // Only IOExceptions are converted here; the URL is recorded with the cause.
            throw new ConnectionFailedException(getUrl(), ex);
        }
    }

    /**
     * Calls getOutputStream only to open the connection, so connect errors surface inside
     * createConnection; execute later calls it again on the same connection to get the stream it
     * writes to.
     */
    private static void openOutputStream(URLConnection connection) throws IOException {
        connection.getOutputStream();
    }

    /**
     * Written after the command id and before the stream is closed; an implementation may write
     * nothing.
     */
    protected abstract void writeRequestContent(IObjectOutputStream objectOutputStream) throws IOException;

    /**
     * Receives the stream positioned just after the session id object.
     */
    protected abstract void handleResponseContent(IObjectInputStream objectInputStream) throws IOException;

    public static int traceEnabled = 0;
    
}
