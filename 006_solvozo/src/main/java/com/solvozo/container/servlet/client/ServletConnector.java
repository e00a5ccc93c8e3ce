package com.solvozo.container.servlet.client;

import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;
import com.solvozo.container.servlet.shared.UrlUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipException;

import javax.swing.Timer;

/**
 * ULC implementation of IConnector. Implements the IConnector interface by relaying all messages to the ULC-Servlet-Container using an HTTP connection.
 * To avoid time-outs, a keep-alive timer is started.
 */
public class ServletConnector implements IConnector {

    private static final Logger LOGGER;

    //Connectivity
    private String sessionId;
    private URL url;
    private int timeoutMillis;
    private Timer keepAliveTimer;

    //Streams-Mechanism
    private AbstractRequestPropertyStore requestPropertyStore;
    private final IDataStreamProvider dataStreamProvider;
    private final ICarrierStreamProvider carrierStreamProvider;
    private final CoderRegistry coderRegistry;

    private static String[] STRINGS = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    static {
        VersionInfo.addVersionInfo(loadClass(decode(prepare(""))), decode(prepare("")));
        LOGGER = Logger.getLogger(decode(prepare("")));
    }

    /**
     * Creates an instance.
     * 
     * @param requestPropertyStore request property store.
     * @param url URL of the connected servlet engine.
     * @param timeoutSeconds connectivity timeout in seconds.
     * @see AbstractRequestPropertyStore
     * @see CreateSessionCommand
     */
    public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int timeoutSeconds) {
        this(requestPropertyStore, url, timeoutSeconds, null, null, null);
    }

    /**
     * Creates an instance.
     * 
     * @param requestPropertyStore  request property store.
     * @param url                   URL of the connected servlet engine.
     * @param timeoutSeconds        connectivity timeout in seconds.
     * @param dataStreamProviderId  dataStreamProviderId to load data stream provider,
     *                              will be forwarded to {@link DataStreamProviderFactory#createDataStreamProvider(String)}.
     * @param carrierStreamProviderId carrierStreamProviderId to load carrier stream provider,
     *                              will be forwarded to {@link CarrierStreamProviderFactory#createCarrierStreamProvider(String)}.
     * @param coderRegistryProviderId coderRegistryProviderId to load client coder registry provider,
     *                              will be forwarded to {@link ClientCoderRegistryProviderFactory#createCoderRegistryProvider(String)}.
     * 
     * @see AbstractRequestPropertyStore
     * @see CreateSessionCommand
     */
    public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int timeoutSeconds, String dataStreamProviderId, String carrierStreamProviderId, String coderRegistryProviderId) {
        LOGGER.log(Level.INFO, STRINGS[1], new Object[] {url, new Integer(timeoutSeconds) });
        this.url = url;
        this.timeoutMillis = timeoutSeconds * 1000;
        this.requestPropertyStore = requestPropertyStore;
        this.requestPropertyStore.setRequestProperty(new KeyValuePair(STRINGS[7], STRINGS[6])); 

        dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(dataStreamProviderId);
        carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(carrierStreamProviderId);
        coderRegistry = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(coderRegistryProviderId).getCoderRegistry();

        LOGGER.log(Level.INFO, STRINGS[2]);
    }

    /**
     * Returns an AbstractStartCommand for starting the ULC application. The command is created by calling the <tt>getXxx()</tt> methods for each of the
     * command's parameters.
     * 
     * @return a CreateSessionCommand
     * @see AbstractStartCommand
     * @see #getUrl()
     * @see #getRequestPropertyStore()
     * @see #getDataStreamProvider()
     * @see #getCarrierStreamProvider()
     * @see #getCoderRegistry()
     */
    protected AbstractStartCommand createStartCommand() {
        return new CreateSessionCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(), getCoderRegistry());
    }

    /**
     * Returns an AbstractStopCommand for stopping the ULC application. The command is created by calling the <tt>getXxx()</tt> methods for each of the
     * command's parameters.
     * 
     * @return a RemoveSessionCommand
     * @see AbstractStopCommand
     * @see #getSessionId()
     * @see #getUrl()
     * @see #getRequestPropertyStore()
     * @see #getDataStreamProvider()
     * @see #getCarrierStreamProvider()
     * @see #getCoderRegistry()
     */
    protected AbstractStopCommand createStopCommand() {
        return new RemoveSessionCommand(getUrl(), getRequestPropertyStore(), getDataStreamProvider(), getCarrierStreamProvider(), getCoderRegistry(), getSessionId());
    }

    /**
     * Provides the current URL of the servlet engine, which is determined by the <tt>URL</tt> passed to the constructor and the current session's ID.
     * 
     * @return the URL.
     */
    protected URL getUrl() {
        return url;
    }

    /**
     * Provides the request property store used for communication with the servlet engine.
     *
     * @return the request property store.
     */
    protected AbstractRequestPropertyStore getRequestPropertyStore() {
        return requestPropertyStore;
    }

    /**
     * Provides the connector's session ID.
     * 
     * @return the session ID.
     */
    protected String getSessionId() {
        return sessionId;
    }

    /**
     * Provides the connector's data stream provider.
     * 
     * @return the data stream provider.
     */
    protected IDataStreamProvider getDataStreamProvider() {
        return dataStreamProvider;
    }

    /**
     * Provides the connector's carrier stream provider.
     * 
     * @return the carrier stream provider.
     */
    protected ICarrierStreamProvider getCarrierStreamProvider() {
        return carrierStreamProvider;
    }

    /**
     * Provides the connector's coder registry.
     * 
     * @return the coder registry.
     */
    protected CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    /**
     * First possible authentication with the security manager. Then, starts the ULC
     * application in the servlet engine (by creating and executing an instance of {@link AbstractStartCommand},
     * which can be overridden by overriding {@link #createStartCommand()})
     * and begins the keep-alive.
     * 
     * @see AbstractRequestPropertyStore
     * @see AbstractAuthenticationCommand
     */
    public void start() throws ConnectorException {
        try {
            LOGGER.log(Level.INFO, STRINGS[1]);
            
            proxyAuthenticate();
            wwwAuthenticate();

            AbstractStartCommand command = createStartCommand();
            executeCommand(command);
            sessionId = command.getSessionId();
            
            keepAliveTimer = new Timer(timeoutMillis, new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    try {
                        keepAlive();
                    } catch (ConnectorException e) {
                        // already logged by keepAlive()
                    }
                }
            });

            keepAliveTimer.setDelay(timeoutMillis);
            keepAliveTimer.setRepeats(true);
            keepAliveTimer.start();
            LOGGER.log(Level.INFO, STRINGS[2]);
        } catch (ConnectorCommandException cce) {
            LOGGER.log(Level.SEVERE, STRINGS[0], cce);
            throw new ConnectorException(STRINGS[0], cce);
        } catch (ZipException ze) {
            LOGGER.log(Level.SEVERE, STRINGS[3], ze);
            throw new ConnectorException(STRINGS[3], ze);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, STRINGS[0], e);
            throw new ConnectorException(STRINGS[0], e);
        }
    }

    /**
     * Stops the ULC application by terminating the session in the servlet engine and terminates the keep-alive.
     * Executes a {@link RemoveSessionCommand} in the process.
     * 
     * @see AbstractSessionCommand
     * @see RemoveSessionCommand
     */
    public void stop() throws ConnectorException {
        try {
            LOGGER.log(Level.INFO, STRINGS[1]);
            ServletConnector scon = this ;
            if (scon.keepAliveTimer != null) {
                
                scon.keepAliveTimer.stop();
                scon.keepAliveTimer = null;
            }
            executeCommand(createStopCommand());
            LOGGER.log(Level.INFO, STRINGS[2]);
        } catch (ConnectorCommandException cce) {
            LOGGER.log(Level.SEVERE, STRINGS[8], cce);
            throw new ConnectorException(STRINGS[8], cce);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, STRINGS[8], e);
            throw new ConnectorException(STRINGS[8], e);
        }
    }

    /**
     * Called by the keep-alive timer on a regular basis to keep the session alive.
     * Executes a {@link KeepAliveCommand} in the process.
     * 
     * @throws ConnectorException if something goes wrong.
     * @see AbstractSessionCommand
     * @see KeepAliveCommand
     */
    private void keepAlive() throws ConnectorException {
        try {
            LOGGER.log(Level.FINE, STRINGS[1]);
            executeCommand(new KeepAliveCommand(getUrl(), getRequestPropertyStore(), getSessionId(), dataStreamProvider, carrierStreamProvider, coderRegistry));
            LOGGER.log(Level.FINE, STRINGS[2]);
        } catch (ConnectorCommandException cce) {
            LOGGER.log(Level.SEVERE, STRINGS[4], cce);
            throw new ConnectorException(STRINGS[4], cce);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, STRINGS[4], e);
            throw new ConnectorException(STRINGS[4], e);
        }
    }

    /**
     * Sends a bunch of request to the servlet engine to the ULC application.
     * 
     * @param requests requests to be sent to ULC application.
     * @return Responses to the sent requests.
     * @throws ConnectorException if something goes wrong.
     * @see AbstractSessionCommand
     * @see SendRequestsCommand
     */
    public Request[] sendRequests(Request[] requests) throws ConnectorException {
        try {
            LOGGER.log(Level.FINE, STRINGS[1], requests);
            SendRequestsCommand command = new SendRequestsCommand(url, requestPropertyStore, sessionId, requests, dataStreamProvider, carrierStreamProvider, coderRegistry);
            executeCommand(command);
            Request[] responses = command.getResponses();
            LOGGER.log(Level.FINE, STRINGS[2], responses);
            return responses;
        } catch (ConnectorCommandException cce) {
            LOGGER.log(Level.SEVERE, STRINGS[5], cce);
            throw new ConnectorException(STRINGS[5], cce);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, STRINGS[5], e);
            throw new ConnectorException(STRINGS[5], e);
        }
    }

    /**
     * Authentication with the security manager using a {@link ProxyAuthenticationCommand}.
     * 
     * @see AbstractAuthenticationCommand
     * @see ProxyAuthenticationCommand
     */
    private void proxyAuthenticate() throws ConnectorCommandException, IOException {
        LOGGER.log(Level.INFO, STRINGS[1]);
        executeCommand(new ProxyAuthenticationCommand(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry));
        LOGGER.log(Level.INFO, STRINGS[2]);
    }

    /**
     * Authentication with the security manager using a {@link WwwAuthenticationCommand}.
     * 
     * @see AbstractAuthenticationCommand
     * @see WwwAuthenticationCommand
     */
    private void wwwAuthenticate() throws ConnectorCommandException, IOException {
        LOGGER.log(Level.INFO, STRINGS[1]);
        executeCommand(new WwwAuthenticationCommand(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry));
        LOGGER.log(Level.INFO, STRINGS[2]);
    }

    /**
     * Executes a {@link ConnectorCommand} and update the session ID accordingly. This method is used by all other
     * command-executing methods.
     * 
     * @param command
     * @throws ConnectorCommandException passed on when errors occur during command execution.
     * @throws IOException passed on when errors occur during command execution.
     * @see ConnectorCommand
     */
    protected void executeCommand(ConnectorCommand command) throws ConnectorCommandException, IOException {
        command.execute();
        url = withSessionId(url, command.getSessionIdParam());
    }

    /**
     * Used by {@link #executeCommand(ConnectorCommand)} to update the session ID parameter in <tt>url</tt> to <tt>sessionIdParam</tt>.
     * 
     * @param url
     * @param sessionIdParam session ID part to replace the part which is currently there.
     * @return URL with the new session ID.
     * @throws MalformedURLException if the new URL cannot be formed.
     * @see UrlUtilities
     */
    private static URL withSessionId(URL url, String sessionIdParam) throws MalformedURLException {
        LOGGER.log(Level.FINE, STRINGS[1], new Object[] {url, sessionIdParam });
        if (sessionIdParam != null) {
            int[] indices = UrlUtilities.getSessionIdParamRange(url);
            StringBuffer urlExternalForm = new StringBuffer(url.toExternalForm());
            urlExternalForm.replace(indices[0 ], indices[1 ], sessionIdParam);
            url = new URL(urlExternalForm.toString());
        }
        LOGGER.log(Level.FINE, STRINGS[2], url);
        return url;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // first step of decoding the encoded string constants
    private static char[] prepare(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    // second step of decoding the encoded string constants
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
