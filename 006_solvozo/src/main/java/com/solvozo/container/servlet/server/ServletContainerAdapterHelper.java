/*
 * Reads each client message POSTed to the adapter through the carrier and data stream providers
 * into a ULC object input stream. It takes an int command id from that stream and runs the
 * matching container command with the stream. While a command runs, the request, response and
 * servlet config sit in thread locals, so static accessors and the container services can reach
 * them. Providers and the coder registry are built once in the constructor. Session stores live as
 * an attribute of the HTTP session.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.server.AbstractContainerServices;
import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.container.servlet.shared.ServletConstants;

import java.io.IOException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Does the work of {@link ServletContainerAdapter}: reads the command a client posts, runs it with the
 * request, response and configuration of the serving thread at hand, and keeps the ULC sessions of each
 * HTTP session in a {@link SessionStore} held by that HTTP session.
 */
public class ServletContainerAdapterHelper implements ICommandInfo {

    /** Init parameter of the servlet naming the application class. */
    public static final String APPLICATION_CLASS_NAME_PARAMETER = "applicationClassName";

    /**
     * Qualified with the class name, which keeps this attribute apart from the other attributes of
     * the HTTP session.
     */
    private static final String SESSION_STORE_KEY = ServletContainerAdapterHelper.class.getName() + ".sessionStore";

    /**
     * Set at the start of service and removed in its finally block. Outside a command these are
     * empty, which currentHttpSession and the container services check for.
     */
    private static final ThreadLocal<HttpServletRequest> currentRequest = new ThreadLocal<HttpServletRequest>();
    private static final ThreadLocal<HttpServletResponse> currentResponse = new ThreadLocal<HttpServletResponse>();
    private static final ThreadLocal<ServletConfig> currentConfig = new ThreadLocal<ServletConfig>();

    private final String applicationClassName;
    private final IDataStreamProvider dataStreamProvider;
    private final ICarrierStreamProvider carrierStreamProvider;
    private final CoderRegistry coderRegistry;
    private final IContainerServices containerServices;

    public ServletContainerAdapterHelper(ServletConfig config) {
        String className = config.getInitParameter(APPLICATION_CLASS_NAME_PARAMETER);
        // The application configuration is loaded only when the init parameter is absent; the
        // class name and the three provider class names then come from it. When the init parameter
        // is set, each factory below gets null.
        ApplicationConfiguration appConfig = className == null ? ApplicationConfiguration.getInstance() : null;
        if (appConfig != null) {
            className = appConfig.getApplicationClassName();
        }
        applicationClassName = className;
        dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(appConfig == null ? null : appConfig.getDataStreamProviderClassName());
        carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(appConfig == null ? null : appConfig.getCarrierStreamProviderClassName());
        coderRegistry = ServerCoderRegistryProviderFactory.createCoderRegistryProvider(appConfig == null ? null : appConfig.getServerCoderRegistryProviderClassName()).getCoderRegistry();
        containerServices = new ServletContainerServices(config);
    }

    /**
     * Serves a client command posted to the adapter.
     *
     * @return false if the request is no client command (it is left to the default servlet handling)
     */
    public boolean service(HttpServletRequest req, HttpServletResponse res, ServletConfig config) throws ServletException, IOException {
        // Any other method returns false before the thread locals are set or the body is read.
        if (!"POST".equals(req.getMethod())) {
            return false;
        }
        currentRequest.set(req);
        currentResponse.set(res);
        currentConfig.set(config);
        try {
            // The streams wrap from the outside in: the request body, then the carrier stream,
            // then the data stream, then the ULC input stream with the coder registry. The first
            // int read is the command id.
            IObjectInputStream in = new UlcObjectInputStream(dataStreamProvider.getDataInputStream(carrierStreamProvider.getCarrierInputStream(req.getInputStream())), coderRegistry);
            int commandId = in.readInt();
            ContainerCommand command = createCommand(commandId);
            // An unknown id is answered with 400 but still returns true, because the response has
            // been sent.
            if (command == null) {
                res.sendError(HttpServletResponse.SC_BAD_REQUEST, "unknown command " + commandId);
                return true;
            }
            command.execute(in);
            return true;
        } finally {
            currentRequest.remove();
            currentResponse.remove();
            currentConfig.remove();
        }
    }

    private ContainerCommand createCommand(int commandId) {
        // Maps the five ServletConstants ids to commands, each given this helper as its
        // ICommandInfo; any other id yields null.
        switch (commandId) {
            case ServletConstants.ULC_START_COMMAND:
                return new CreateSessionCommand(this);
            case ServletConstants.ULC_STOP_COMMAND:
                return new RemoveSessionCommand(this);
            case ServletConstants.ULC_SEND_REQUESTS_COMMAND:
                return new SendRequestsCommand(this);
            case ServletConstants.ULC_AUTHENTICATE_COMMAND:
                return new AuthenticationCommand(this);
            case ServletConstants.ULC_KEEP_ALIVE_COMMAND:
                return new KeepAliveCommand(this);
            default:
                return null;
        }
    }

    public static HttpServletRequest currentHttpServletRequest() {
        return currentRequest.get();
    }

    public static HttpServletResponse currentHttpServletResponse() {
        return currentResponse.get();
    }

    public static ServletConfig currentServletConfig() {
        return currentConfig.get();
    }

    /**
     * @return the HTTP session of the current request, created if the request has none
     */
    public static HttpSession currentHttpSession() {
        HttpServletRequest request = currentHttpServletRequest();
        // getSession(true) creates a session when the request has none, so null comes back only
        // when no command is running.
        return request == null ? null : request.getSession(true);
    }

    /**
     * @return the session store of the current HTTP session, created on first use
     */
    public static synchronized SessionStore getSessionStore() {
        // Synchronized on the class so that two threads that both find no store can't both create
        // and set one. A current request is needed: outside service, currentHttpSession is null
        // and getSessionStore(null) throws NullPointerException.
        HttpSession httpSession = currentHttpSession();
        SessionStore store = getSessionStore(httpSession);
        if (store == null) {
            // The new ActivationSessionStore is kept as a session attribute, so it stays as long
            // as the HTTP session keeps its attributes.
            store = new ActivationSessionStore();
            httpSession.setAttribute(SESSION_STORE_KEY, store);
        }
        return store;
    }

    /**
     * @return the session store the HTTP session holds, or null
     */
    public static SessionStore getSessionStore(HttpSession httpSession) {
        return (SessionStore) httpSession.getAttribute(SESSION_STORE_KEY);
    }

    /**
     * @return the names, without the prefix, of the attributes of the HTTP session that start with the prefix
     *         and hold an instance of the type
     */
    public static String[] getIds(HttpSession httpSession, String prefix, Class<?> type) {
        List<String> ids = new ArrayList<String>();
        // For example, with prefix "s." and attributes s.3 holding the type, s.4 holding another
        // class and t.5 holding the type, the result is {"3"}.
        for (String name : Collections.list(httpSession.getAttributeNames())) {
            if (name.startsWith(prefix) && type.isInstance(httpSession.getAttribute(name))) {
                ids.add(name.substring(prefix.length()));
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    @Override
    public IDataStreamProvider getDataStreamProvider() {
        return dataStreamProvider;
    }

    @Override
    public ICarrierStreamProvider getCarrierStreamProvider() {
        return carrierStreamProvider;
    }

    @Override
    public CoderRegistry getCoderRegistry() {
        return coderRegistry;
    }

    @Override
    public IContainerServices getContainerServices() {
        return containerServices;
    }

    @Override
    public String getApplicationClassName() {
        return applicationClassName;
    }

    /**
     * Container services of the servlet container: init parameters of the servlet, user of the current request.
     */
    private static class ServletContainerServices extends AbstractContainerServices {

        private static final long serialVersionUID = 1L;

        /**
         * Because it is transient, the config is not serialized with the services and is null
         * after default deserialization.
         */
        private final transient ServletConfig config;

        ServletContainerServices(ServletConfig config) {
            super(1);
            this.config = config;
        }

        @Override
        public String getInitParameter(String name) {
            return config.getInitParameter(name);
        }

        @Override
        public String[] getInitParameterNames() {
            // Copies the enumeration into an array; with no init parameters the array is empty.
            List<String> names = Collections.list(config.getInitParameterNames());
            return names.toArray(new String[names.size()]);
        }

        @Override
        public Principal getUserPrincipal() {
            // Read from the thread local, so the answer concerns the request being served. Outside
            // a command there is no principal, and isUserInRole returns false.
            HttpServletRequest request = currentHttpServletRequest();
            return request == null ? null : request.getUserPrincipal();
        }

        @Override
        public boolean isUserInRole(String roleName) {
            HttpServletRequest request = currentHttpServletRequest();
            return request != null && request.isUserInRole(roleName);
        }
    }
}
