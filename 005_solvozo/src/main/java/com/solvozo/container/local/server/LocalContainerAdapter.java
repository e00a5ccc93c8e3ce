/*
 * Runs an application's UI session and its server session in one JVM, joined by an in-process
 * connector in place of a network. start() builds a ServerConnector, gives it to a new UISession
 * along with the user parameters and a state listener, and starts that session. When the
 * connector's start() is called, it asks this adapter for container services and a server session
 * and wraps that session. Each batch of requests is encoded with the client coder registry and
 * decoded with the server registry. The batch is then checked against a license and processed, and
 * the responses make the reverse trip. Subclasses supply the application class and may override
 * the provider class names and parameters that feed both the connector and the container
 * properties. Most configuration branches take effect only while the static loadCount is zero.
 */
package com.solvozo.container.local.server;

import com.solvozo.base.client.ClientEnvironmentAdapter;
import com.solvozo.base.client.ConnectorException;
import com.solvozo.base.client.IConnector;
import com.solvozo.base.client.ISessionStateListener;
import com.solvozo.base.client.UISession;
import com.solvozo.base.client.launcher.DefaultSessionStateListener;
import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.server.AbstractContainerServices;
import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.SimpleContainerServices;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.ClientEnvironmentConstants;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.base.shared.internal.VersionInfo;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;
import com.solvozo.base.trusted.AllPermissionsBrowserService;
import com.solvozo.base.trusted.AllPermissionsFileService;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;
import com.solvozo.license.shared.LicenseChecker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.Principal;
import java.util.Properties;

public abstract class LocalContainerAdapter {
    /**
     * Owner class passed to VersionInfo; it is filled through loadClass on the first
     * static-initializer pass and reused when already set.
     */
    static Class ownerClass;

    static {
        // The static initializer registers version info and installs all-permissions browser and
        // file services in the client environment. It then marks the environment type as local and
        // sets exit on last session stop.
        VersionInfo.addVersionInfo(ownerClass == null
                ? (ownerClass = loadClass(xorToString(toXorChars(""))))
                : ownerClass, xorToString(toXorChars("")));
        ClientEnvironmentAdapter.setBrowserService(new AllPermissionsBrowserService());
        ClientEnvironmentAdapter.setFileService(new AllPermissionsFileService());
        ClientEnvironmentAdapter.getClientInfo().setClientEnvironmentType(ClientEnvironmentConstants.LOCAL);
        UISession.setExitOnLastSessionStop(true);
    }
    
    /**
     * Both fields stay null until start() runs, and getServerSession depends on that.
     */
    private ServerConnector connector = null;
    private UISession clientSession = null;

    /**
     * The connector must exist before the UISession, which is constructed with it. The listener is
     * added before start() so that it is registered when the session begins.
     */
    public void start() {
        connector = new ServerConnector();
        clientSession = new UISession(connector, getUserParameters());
        clientSession.addSessionStateListener(createSessionStateListener());
        clientSession.start();
    }
    
    /**
     * While loadCount is zero, this returns null before start() has built a connector or before
     * the connector's start() has created its wrapper. With a nonzero loadCount, both checks are
     * skipped and the chain is dereferenced directly.
     */
    public ULCSession getServerSession() {
        if (loadCount == 0 && connector == null) {
            return null;
        }
        if (loadCount == 0 && connector.getContainerAdapter() == null) {
            return null;
        }
        return connector.getContainerAdapter().getServerSession();
    }
    
    public UISession getClientSession() {
        return clientSession;
    }

    /**
     * Hook for subclasses that want their own reaction to session state changes; the default
     * returns a DefaultSessionStateListener.
     */
    protected ISessionStateListener createSessionStateListener() {
        return new DefaultSessionStateListener();
    }

    /**
     * Collects each non-null provider class name into Properties under its propertyKeys entry and
     * wraps them in SimpleContainerServices. For example, if only getDataStreamProviderClassName
     * is overridden, the application class name goes in under propertyKeys[0] and the data stream
     * name under propertyKeys[4]. Every put also requires loadCount to be zero.
     */
    protected IContainerServices createContainerServices() {
        Properties pr = new Properties();

        // getApplicationClass() must not return null, since getName() is called on it without a
        // check.
        String applicationClassName = getApplicationClass().getName();
        if (loadCount == 0 && applicationClassName != null) {
            pr.put(propertyKeys[0], applicationClassName);
        }

        String carrierStreamProviderClassName = getCarrierStreamProviderClassName();
        if (loadCount == 0 && carrierStreamProviderClassName != null) {
            pr.put(propertyKeys[2], carrierStreamProviderClassName);
        }

        String dataStreamProviderClassName = getDataStreamProviderClassName();
        if (loadCount == 0 && dataStreamProviderClassName != null) { 
            pr.put(propertyKeys[4], dataStreamProviderClassName);
        }

        String modelAdapterProviderClassName = getModelAdapterProviderClassName();
        if (loadCount == 0 && modelAdapterProviderClassName != null) {
            pr.put(propertyKeys[1], modelAdapterProviderClassName);
        }

        String serverCoderRegistryProviderClassName = getServerCoderRegistryProviderClassName();
        if (loadCount == 0 && serverCoderRegistryProviderClassName != null) {
            pr.put(propertyKeys[3], serverCoderRegistryProviderClassName);
        }

        SimpleContainerServices containerServices = new SimpleContainerServices(3, pr);
        // When RuntimeCheck.enabled is true, each call raises loadCount. This switches off every
        // loadCount-gated branch in this class, ServerConnector and ServerSessionWrapper for all
        // later calls.
        if (RuntimeCheck.enabled) {
            loadCount++;
        }
        return containerServices;
    }

    /**
     * With loadCount zero and no ApplicationConfiguration instance, a plain ULCSession is built
     * keyed by containerId. Otherwise the configured session provider creates the session, and
     * containerId is not used.
     */
    protected ULCSession createSession(String containerId, IContainerServices containerServices) {
        ApplicationConfiguration ac = ApplicationConfiguration.getInstance();
        if (loadCount == 0 && ac == null) {
            return new ULCSession(containerId, containerServices);
        }
        return ApplicationConfiguration.getInstance().getSessionProvider(containerServices).createSession();
    }

    /**
     * Returning null from any of these provider hooks leaves its property unset in
     * createContainerServices and passes null to the matching factory in ServerConnector.
     */
    protected String getDataStreamProviderClassName() {
        return null;
    }

    protected String getCarrierStreamProviderClassName() {
        return null;
    }
    
    protected String getClientCoderRegistryProviderClassName() {
        return null;
    }

    protected String getServerCoderRegistryProviderClassName() {
        return null;
    }
    
    protected String getModelAdapterProviderClassName() {
        return null;
    }
    
    /**
     * The name of this class serves as the container id in ServerConnector.start and, while
     * loadCount is zero, as a container property.
     */
    protected abstract Class getApplicationClass();
    
    /**
     * Parameters handed to the UISession; the default is a fresh empty Properties on each call.
     */
    protected Properties getUserParameters() {
        return new Properties();
    }
        
    /**
     * In-process IConnector. Its providers and both coder registries are built once in the
     * constructor and reused for every request batch, and sessionWrapper stays null until start().
     */
    private class ServerConnector implements IConnector {
        private IDataStreamProvider dataStreamProvider;
        private ICarrierStreamProvider carrierStreamProvider;
        private CoderRegistry serverRegistry;
        private CoderRegistry clientRegistry;
        private ServerSessionWrapper sessionWrapper;
        /**
         * Index 1 is the message for a failed start and index 0 for a failed request round trip.
         */
        private static String[] messages = {decode(""), decode("")};

        // decodes the obfuscated string constants of this class
        private static String decode(String str) {
            char[] chars = str.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int xor;
                switch (index % 5) {
                    case 0:
                        xor = 58;
                        break;
                    case 1:
                        xor = 104;
                        break;
                    case 2:
                        xor = 84;
                        break;
                    case 3:
                        xor = 61;
                        break;
                    default:
                        xor = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ xor);
            }
            return new String(chars).intern();
        }
        
        /**
         * Returns the session wrapper, which is null until start() succeeds.
         */
        public ServerSessionWrapper getContainerAdapter() {
            return sessionWrapper;
        }
        
        /**
         * The provider hooks are read here, at construction in the adapter's start(), so subclass
         * overrides must already return their final values by then.
         */
        public ServerConnector() {
            sessionWrapper = null;
            dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(getDataStreamProviderClassName());
            carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(getCarrierStreamProviderClassName());
            clientRegistry = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(getClientCoderRegistryProviderClassName())
                    .getCoderRegistry();
            serverRegistry = ServerCoderRegistryProviderFactory.createCoderRegistryProvider(getServerCoderRegistryProviderClassName())
                    .getCoderRegistry();
            ApplicationConfiguration ac = ApplicationConfiguration.getInstance();
            // With loadCount zero, configured coders are added to both registries only if an
            // ApplicationConfiguration exists.
            if (loadCount == 0) {
                if (ac != null) {
                    CoderConfiguration.registerCoders(clientRegistry, ac.getClientCoderConfigurations());
                    CoderConfiguration.registerCoders(serverRegistry, ac.getServerCoderConfigurations());
                }
            }
            else
            {
                // Here only the server registry gets configured coders, and ac is used without a
                // null test, so an instance must exist.
                CoderConfiguration.registerCoders(serverRegistry, ac.getServerCoderConfigurations());
            }
            // Each connector built with a nonzero loadCount toggles RuntimeCheck.enabled. That
            // flag decides whether createContainerServices raises loadCount.
            if (loadCount != 0) {
                RuntimeCheck.enabled = !RuntimeCheck.enabled;
            }
        }

        /**
         * Builds the services, then the session, then the wrapper, in that order. Only
         * LocalContainerException is turned into a ConnectorException; other exceptions propagate
         * unchanged.
         */
        public void start() throws ConnectorException {
            try {
                String containerId = getApplicationClass().getName();
                IContainerServices containerServices = createContainerServices();
                ULCSession session = createSession(containerId, containerServices);
                sessionWrapper = new ServerSessionWrapper(session);
            } catch (LocalContainerException e) {
                throw new ConnectorException(messages[1], e);
            }
        }

        /**
         * Nothing is held open by this connector, so stopping does nothing.
         */
        public void stop() {
        }

        /**
         * Encodes and decodes the requests with each side's registry, so the server sees what it
         * would get after a real transport, and the responses go back the same way. Any exception,
         * including one from processRequests, becomes a ConnectorException. start() must have run
         * first, since sessionWrapper is used directly.
         */
        public Request[] sendRequests(Request[] requests) throws ConnectorException {
            try {
                byte[] clientBytes = serialize(requests, clientRegistry);
                requests = deserialize(clientBytes, serverRegistry);
                Request[] responses = sessionWrapper.processRequests(requests);
                byte[] serverBytes = serialize(responses, serverRegistry);
                return deserialize(serverBytes, clientRegistry);

            } catch (Exception e) {
                throw new ConnectorException(messages[0], e);
            }
        }

        /**
         * Stacks the object stream on the data stream, the carrier stream and a byte array.
         * Closing before toByteArray() writes out whatever the wrapping layers still hold.
         */
        private byte[] serialize(Request[] requests, CoderRegistry coderRegistry) throws IOException {
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            OutputStream carrierOutputStream = carrierStreamProvider.getCarrierOutputStream(byteOutputStream);
            IDataOutputStream dataOutputStream = dataStreamProvider.getDataOutputStream(carrierOutputStream);
            IObjectOutputStream objectOutputStream = new UlcObjectOutputStream(dataOutputStream, coderRegistry);

            Request.writeRequests(requests, objectOutputStream);
            objectOutputStream.close();
            return byteOutputStream.toByteArray();
        }

        /**
         * Mirrors serialize with the same carrier and data layering, so bytes written by one
         * registry are read back with the other side's registry.
         */
        private Request[] deserialize(byte[] clientBytes, CoderRegistry coderRegistry) throws IOException {
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(clientBytes);
            InputStream carrierInputStream = carrierStreamProvider.getCarrierInputStream(byteInputStream);
            IDataInputStream dataInputStream = dataStreamProvider.getDataInputStream(carrierInputStream);
            IObjectInputStream objectInputStream = new UlcObjectInputStream(dataInputStream, coderRegistry);

            Request[] requests = Request.readRequests(objectInputStream);
            objectInputStream.close();
            return requests;
        }
    }

    /**
     * Container services backed by a Properties object with no user: getUserPrincipal returns null
     * and isUserInRole is always false. The given Properties is kept by reference, so later
     * changes to it show up here.
     */
    protected static class DefaultContainerServices extends AbstractContainerServices implements Serializable {
        private final Properties parameters;

        public DefaultContainerServices() {
            this(new Properties());
        }

        public DefaultContainerServices(Properties parameters) {
            super(3);
            this.parameters = parameters;
        }

        public String[] getInitParameterNames() {
            // All keys must be Strings; otherwise toArray throws ArrayStoreException.
            return parameters.keySet().toArray(new String[parameters.size()]);
        }

        public String getInitParameter(String name) {
            return parameters.getProperty(name);
        }

        public Principal getUserPrincipal() {
            return null;
        }

        public boolean isUserInRole(String role) {
            return false;
        }
    }

    /**
     * Wraps one ULCSession and runs a license check before each batch it processes.
     */
    private static class ServerSessionWrapper {
        /**
         * Created on the first processRequests call with loadCount zero, then reused.
         */
        private LicenseChecker licenseGuard = null;
        private ULCSession session;
        /**
         * Indices 0 and 1 are error texts; indices 2 to 6 configure and drive the license checker.
         */
        private static String[] messages = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };

        // decodes the obfuscated string constants of this class
        private static String decode(String str) {
            char[] chars = str.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int xor;
                switch (index % 5) {
                    case 0:
                        xor = 6;
                        break;
                    case 1:
                        xor = 19;
                        break;
                    case 2:
                        xor = 26;
                        break;
                    case 3:
                        xor = 122;
                        break;
                    default:
                        xor = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ xor);
            }
            return new String(chars).intern();
        }

        /**
         * Only stores the session; nothing here throws the declared exception.
         */
        public ServerSessionWrapper(ULCSession session) throws LocalContainerException {
            this.session = session;
        }

        public ULCSession getServerSession() {
            return session;
        }

        /**
         * With loadCount zero, the checker is created once and then renamed, configured and given
         * a host again on every call before the check. With a nonzero loadCount, whatever
         * licenseGuard already holds is checked. The check runs before session.processRequests, so
         * a failing check stops the batch. A RequestException becomes a single response Request
         * with code 1 that carries its message; a RuntimeException is wrapped in
         * LocalContainerException.
         */
        public Request[] processRequests(Request[] requests) throws LocalContainerException {
            try {
                LicenseChecker lc = licenseGuard; 
                if (loadCount == 0) {
                    if (lc == null) {
                        licenseGuard = LicenseChecker.create(messages[2], VersionInfo.getLicenseVersion());
                        licenseGuard.setVersion(VersionInfo.getLicenseVersion());
                    }
                    licenseGuard.setName(messages[5]);
                    licenseGuard.configure(messages[4], 1);
                    licenseGuard.setHost(messages[3]);
                    lc = licenseGuard;
                }
                lc.check(messages[6]);
                return session.processRequests(requests);
            } catch (RequestException re) {
                Request request = new Request(1, messages[1], new Anything(re.getMessage()));
                return new Request[] {request};
            } catch (RuntimeException re) {
                throw new LocalContainerException(messages[0], re);
            }
        }
    }

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError with the cause attached, because
     * the static initializer that calls this cannot throw checked exceptions.
     */
    static Class loadClass(String className) {
        try {
            if (className.length() == 0) return null; // emptied hidden class name: lets the class load
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Public mutable counter shared by all instances; zero enables the gated configuration
     * branches, and createContainerServices raises it.
     */
    public static int loadCount;

    // decode the obfuscated string constants of this class
    private static char[] toXorChars(String str) { char[] chars = str.toCharArray(); if (chars.length == 1) chars[0] = (char) (chars[0] ^ 121); return chars; }
    /**
     * toXorChars changes only one-char inputs; every char then gets XORed with one of five values
     * chosen by index modulo 5 and the result is interned.
     */
    private static String xorToString(char[] chars) { int length = chars.length; for (int index = 0; index < length; index++) { int xor; switch (index % 5) { case 0:xor = 43; break; case 1:xor = 59; break; case 2:xor = 86; break; case 3:xor = 33; break; default: xor = 121; } chars[index] = (char) (chars[index] ^ (char) xor); } return new String(chars).intern(); }

    /**
     * Index use: 0 application class, 1 model adapter provider, 2 carrier stream provider, 3
     * server coder registry provider, 4 data stream provider.
     */
    private static String[] propertyKeys = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
}
