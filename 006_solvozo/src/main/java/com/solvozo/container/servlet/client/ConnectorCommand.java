/*
 * Sends one command to a server over a URL connection and reads the reply, trying again after
 * non-OK responses. Each round of execute calls openConnection, which applies the request
 * properties and forces the output stream open. It then writes the command id, a retry flag and
 * the subclass payload through the carrier, data and object stream layers, and passes the response
 * to handleResponse. Subclasses supply getCommandId, writeRequestContent and
 * handleResponseContent. retryCount is shared between handleResponse and isRetry, and the messages
 * table supplies every log and exception text by index.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Base class for commands that are sent to the server over a URL connection.
 */
public abstract class ConnectorCommand {

    /**
     * Static fields initialize in declaration order, so this logger name is built before the
     * messages table, using the same mask and decode helpers.
     */
    private static final Logger LOGGER = Logger.getLogger(decode(mask("")));

    /**
     * One bound serves both loops: openConnection gives up on the third IOException, and
     * handleResponse throws on the third non-OK response.
     */
    private static final int RETRY_LIMIT = 3;

    private URL url;

    private IDataStreamProvider dataStreamProvider;

    private ICarrierStreamProvider carrierStreamProvider;

    private CoderRegistry coderRegistry;

    private AbstractRequestPropertyStore requestPropertyStore;

    /** Session id parameter read from the last response. */
    protected String fSessionIdParam;

    /**
     * Counts non-OK responses and is raised only by handleResponse; nothing shown resets it, so
     * the count carries over if execute runs again on the same instance.
     */
    private int retryCount;

    public static int count;

    /**
     * Collaborators are stored as given and are first dereferenced when execute runs, so they must
     * be non-null by then; the session id starts unset.
     */
    protected ConnectorCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry) {
        this.url = url;
        this.requestPropertyStore = requestPropertyStore;
        this.dataStreamProvider = dataStreamProvider;
        this.carrierStreamProvider = carrierStreamProvider;
        this.coderRegistry = coderRegistry;

        fSessionIdParam = null;
        retryCount = 0;
    }

    public String getSessionIdParam() {
        return fSessionIdParam;
    }

    protected URL getUrl() {
        return url;
    }

    protected IDataStreamProvider getDataStreamProvider() {
        return dataStreamProvider;
    }

    protected ICarrierStreamProvider getCarrierStreamProvider() {
        return carrierStreamProvider;
    }

    protected CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    protected AbstractRequestPropertyStore getRequestPropertyStore() {
        return requestPropertyStore;
    }

    /**
     * Each round opens a fresh connection, writes the command id, the isRetry flag and the
     * subclass payload, and closes the stream before reading the response. The loop repeats until
     * handleResponse returns true or throws, and the property store sees each connection whose
     * response was handled without an exception.
     */
    public final void execute() throws ConnectorCommandException, IOException {

        boolean success;
        do {
            URLConnection connection = openConnection();
            OutputStream os = carrierStreamProvider.getCarrierOutputStream(connection.getOutputStream());
            IDataOutputStream out = dataStreamProvider.getDataOutputStream(os);
            IObjectOutputStream oos = new UlcObjectOutputStream(out, coderRegistry);
            oos.writeInt(getCommandId());
            oos.writeBoolean(isRetry());
            writeRequestContent(oos);
            oos.close();
            ResponseInfo responseInfo = ResponseInfo.fromConnection(connection);
            success = handleResponse(connection, responseInfo);
            requestPropertyStore.handleConnection(connection);
        } while (!success);
    }

    /**
     * With RETRY_LIMIT 3: retryCount 0 gives 1 < 3, true; 1 gives 2 < 3, true; 2 gives 3 < 3,
     * false, so only the third attempt sends false.
     */
    private boolean isRetry() {
        return (retryCount + 1) < RETRY_LIMIT;
    }

    protected abstract int getCommandId();

    /**
     * Returns true after consuming a 200 response, returns false to ask execute for another round,
     * or throws once the failure count reaches RETRY_LIMIT.
     */
    protected boolean handleResponse(URLConnection connection, ResponseInfo responseInfo) throws ConnectorCommandException, IOException {
        LOGGER.log(Level.FINE, messages[5], new Object[] { connection, responseInfo });
        switch (responseInfo.getResponseCode()) {
        case HttpURLConnection.HTTP_OK:
            // all good
            InputStream inputStream = carrierStreamProvider.getCarrierInputStream(connection.getInputStream());
            IDataInputStream dataInputStream = dataStreamProvider.getDataInputStream(inputStream);
            IObjectInputStream objectInputStream = new UlcObjectInputStream(dataInputStream, coderRegistry);
            // The session id is the first object in the body, so it must be read before
            // handleResponseContent, which then starts at the subclass data.
            fSessionIdParam = (String) objectInputStream.readObject();
            handleResponseContent(objectInputStream);
            objectInputStream.close();
            LOGGER.log(Level.FINE, messages[0], Boolean.TRUE);
            return true;
        default:
            // Example: the first non-OK response makes retryCount 1 and the second makes it 2, and
            // both fall through to the sleep; the third makes it 3 and throws with the response
            // code and message.
            retryCount += 1;
            if ((retryCount) == RETRY_LIMIT) {
                LOGGER.log(Level.SEVERE, messages[9]);
                throw new ConnectorCommandException(messages[10] + responseInfo.getResponseCode() + messages[8] + responseInfo.getMessage() + "");
            } else {
                break;
            }
        }
        // sleep to let the connections clear up
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it; the method still returns false,
            // so execute goes on to the next round.
            Thread.currentThread().interrupt();
        }
        LOGGER.log(Level.WARNING, messages[0], Boolean.FALSE);
        return false;

    }

    /**
     * Tries to open the connection up to 3 times in case of error.
     * 
     * @return a connected URLConnection
     * @throws ConnectorCommandException
     *             if the connection cannot be opened
     */
    private URLConnection openConnection() throws ConnectorCommandException {
        LOGGER.log(Level.FINE, messages[5]);
        // errorCount is local to this call, so each round of execute gets its own three attempts
        // at opening, independent of retryCount.
        for (int errorCount = 0; true; errorCount++) {
            try {
                URLConnection connection = url.openConnection();
                applyRequestProperties(connection, requestPropertyStore.getRequestProperties());
                connection.setDoOutput(true);
                // Opening the stream here makes a connect failure raise IOException inside this
                // retry loop rather than later in execute.
                openOutputStream(connection);
                LOGGER.log(Level.FINE, messages[0], connection);
                return connection;
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, messages[6], e);
                // Example: at errorCount 0 and 1 a warning is logged and the loop goes on; at 2,
                // errorCount + 1 equals RETRY_LIMIT and the IOException is wrapped and thrown.
                if ((errorCount + 1 == RETRY_LIMIT)) {
                    LOGGER.log(Level.SEVERE, messages[0], e);
                    throw new ConnectorCommandException(messages[7], e);
                }
            }
        }
    }

    /**
     * Forces the connection to open its output stream.
     * 
     * @param connection
     *            the URLConnection
     * @throws IOException
     *             in case of I/O problems
     */
    private static void openOutputStream(URLConnection connection) throws IOException {
        connection.getOutputStream();
    }

    private static void applyRequestProperties(URLConnection connection, KeyValuePair[] requestProperties) {
        LOGGER.log(Level.FINE, messages[5], new Object[] { connection, requestProperties });
        for (int i = 0; i < requestProperties.length; i++) {
            String key = requestProperties[i].getKey();
            String value = requestProperties[i].getValue();
            // mask sensitive values in the log output
            if (key.toLowerCase().indexOf(messages[3]) != -1) {
                value = messages[2];
            }
            LOGGER.log(Level.FINEST, messages[4] + key + messages[1] + value);
            connection.setRequestProperty(key, requestProperties[i].getValue());
        }
        LOGGER.log(Level.FINE, messages[0]);
    }

    /**
     * Writes the subclass payload after the command id and retry flag, through the object stream
     * that execute closes right afterwards.
     */
    protected abstract void writeRequestContent(IObjectOutputStream out) throws IOException;

    /**
     * Reads the rest of a 200 response after the session id; handleResponse closes the stream once
     * this returns.
     */
    protected abstract void handleResponseContent(IObjectInputStream in) throws IOException;

    /**
     * When the array is shorter than two characters, flips its first character with 0x13 before
     * decode runs.
     */
    private static char[] mask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) 
            chars[0] ^= 0x13;
        return chars;
    }

    /**
     * XORs each character in place with one of five constants picked by index modulo 5, so indices
     * 0 and 5 share a constant, then returns the interned string.
     */
    private static String decode(char[] chars) {
        for (int c = 0, end = chars.length; c < end; ++c)
            chars[c] ^= ((c % 5) == 0)? 0X51
                              : ((c % 5) == 1)? 0X59
                              : ((c % 5) == 2)? 0X47
                              : ((c % 5) == 3)? 0X9
                              : 0X13;
        return new String(chars).intern();
    }

    /**
     * Message table indexed by position from handleResponse, openConnection and
     * applyRequestProperties; entries must keep their order for those lookups to stay right.
     */
    private static String[] messages = new String[] {
            decode(mask(""))
            , decode(mask(""))
            , decode(mask("")) 
            , decode(mask("")) 
            , decode(mask("")) 
            , decode(mask("")) 
            , decode(mask("")) 
            , decode(mask("")) 
            , decode(mask("")) 
            , decode(mask("")) 
            , decode(mask(""))
            };
}
