package com.solvozo.container.ejb.server;

import com.solvozo.base.server.AbstractContainerServices;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.ISession;
import com.solvozo.base.server.SessionLogConfigProvider;
import com.solvozo.base.server.ULCSession;
import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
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
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.valnevo.common.logging.SimpleLogConfig;
import com.solvozo.license.shared.LicenseManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Container adapter bean implementation.
 */
public class EjbContainerAdapterBean implements SessionBean {

	private static final Logger log;

	private SessionContext sessionContext;
	private ISession session;
	private IContainerServices containerServices;
	private LicenseManager licenseManager;
	private transient IDataStreamProvider dataStreamProvider;
	private transient ICarrierStreamProvider carrierStreamProvider;
	private transient CoderRegistry coderRegistry;

	private static final String[] strings;

	private transient InitialContext initialContext;

	private static final String lookupName;

	static Class beanClass;
	static Class pairClass;

	static {
		lookupName = decode(preDecode(""));
		strings = new String[] { decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")),
				decode(preDecode("")) };
		VersionInfo.addVersionInfo(beanClass == null
				? (beanClass = classForName(decode(preDecode(""))))
				: beanClass, decode(preDecode("")));
		log = Logger.getLogger(decode(preDecode("")));
		SessionLogConfigProvider.initializeLogManager();
	}

	protected ULCSession createSession(String serverName, IContainerServices containerServices) {
		return new ULCSession(serverName, containerServices);
	}
	
	protected IContainerServices createContainerServices() {
		return new ContainerServices();
	}

	private class ContainerServices extends AbstractContainerServices implements Serializable {

		private final static String[] strings = new String[] {
				decodeString(""),
				decodeString(""),
				decodeString("") };

		public ContainerServices() {
			super(2);
		}

		public Principal getUserPrincipal() {
			return sessionContext.getCallerPrincipal();
		}

		public boolean isUserInRole(String role) {
			return sessionContext.isCallerInRole(role);
		}

		public String[] getInitParameterNames() {
			try {
				List<String> parameterNames = new ArrayList<String>();
				NamingEnumeration namingEnumeration = getInitialContext().list(strings[0]);

				while (namingEnumeration.hasMore()) {
					NameClassPair pair = (NameClassPair)namingEnumeration.next();

					if (pairClass == null) {
						pairClass = classForName(strings[1]);
					}
					boolean requestedClass = (pair.getClassName().equals(pairClass.getName()));
					if (requestedClass) { // accept entries having the requested class only
						parameterNames.add((pair.getName()));
					}
				}
				return parameterNames.toArray(new String[parameterNames.size()]);
			}
			catch (NamingException nex) {
				log.log(Level.WARNING, strings[2], nex);
				return new String[0];
			}
		}

		public String getInitParameter(String name) {
			return lookupEnvValue(name);
		}

		// Restores a string constant stored in masked form.
		private static String decodeString(String masked) {
			char[] chars = masked.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 98;
						break;
					case 1:
						key = 105;
						break;
					case 2:
						key = 82;
						break;
					case 3:
						key = 6;
						break;
					default:
						key = 101;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}

	/**
	 * Lookup the environment value of the given entry.
	 *
	 * @param name
	 *            the environment entry's name
	 * @return the environment value as a String or <code>null</code> if not existing.
	 */
	private String lookupEnvValue(String name) {
		try {
			Object value = getInitialContext().lookup(strings[5] + name);
			return value == null ? null : value.toString(); // Object => toString.
		}
		catch (NamingException nex) {
			return null;
		}
	}
	
	/**
	 * Lazy initialized InitialContext object.
	 * 
	 * @return the initial context
	 * @throws NamingException if the initial context cannot be created
	 */
	private InitialContext getInitialContext() throws NamingException {
		if (initialContext == null) {
			initialContext = new InitialContext();
		}
		return initialContext;
	}

	/**
	 * Called by EJB container on activation.
	 */
	public void ejbActivate() {
		log.log(Level.INFO, strings[7]);
		dataStreamProvider = createDataStreamProvider();
		carrierStreamProvider = createCarrierStreamProvider();
		coderRegistry = createCoderRegistry();
		session.activate();
		log.log(Level.INFO, strings[6]);
	}

	/**
	 * Called when this enterprise bean is first created.
	 */
	public void ejbCreate() {
		log.log(Level.INFO, strings[7]);
		SimpleLogConfig config = new SimpleLogConfig();
		String value = lookupEnvValue(strings[9]);
		if (value != null) {
			config.setLevel(Level.parse(value));
		}
		containerServices = createContainerServices();
		containerServices.setAttribute(strings[10], config);
		dataStreamProvider = createDataStreamProvider();
		carrierStreamProvider = createCarrierStreamProvider();
		coderRegistry = createCoderRegistry();
		session = createSession(lookupServerName(), containerServices);
		this.licenseManager = null;
		log.log(Level.INFO, strings[6]);
	}

	/**
	 * Called by EJB container on passivation.
	 */
	public void ejbPassivate() {
		log.log(Level.INFO, strings[7]);
		session.passivate();
		dataStreamProvider = null;
		carrierStreamProvider = null;
		coderRegistry = null;
		log.log(Level.INFO, strings[6]);
	}

	/**
	 * Called before the instance of this enterprise bean is removed.
	 */
	public void ejbRemove() {
		log.log(Level.INFO, strings[7]);
		log.log(Level.INFO, strings[6]);
	}

	
	/**
	 * Process the byte stream received from the client and respond with
	 * another byte stream.
	 * 
	 * @param requestBytes the byte stream sent from the ULC client
	 * @return response byte stream sent back to the client
	 * @throws RemoteException on error during processing the requests
	 */
	public byte[] processRequests(byte[] requestBytes) throws RemoteException {
		byte[] responseBytes;
		try {
			log.log(Level.FINE, strings[7]);
			ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
			OutputStream carrierOutputStream = carrierStreamProvider.getCarrierOutputStream(responseBuffer);
			IDataOutputStream output = dataStreamProvider.getDataOutputStream(carrierOutputStream);
			IObjectOutputStream objectOutputStream = new UlcObjectOutputStream(output, coderRegistry);
			if (checkLicense(objectOutputStream)) {
				InputStream carrierInputStream = carrierStreamProvider.getCarrierInputStream(new ByteArrayInputStream(requestBytes));
				IDataInputStream input = dataStreamProvider.getDataInputStream(carrierInputStream);
				IObjectInputStream objectInputStream = new UlcObjectInputStream(input, coderRegistry);
				com.solvozo.base.shared.internal.Request[] requests = Request.readRequests(objectInputStream);
				objectInputStream.close();
				com.solvozo.base.shared.internal.Request[] responses = session.processRequests(requests);
				Request.writeRequests(responses, objectOutputStream);
			}
			objectOutputStream.close();
			responseBytes = responseBuffer.toByteArray();
			log.log(Level.FINE, strings[6]);
		}
		catch (IOException ex) {
			log.log(Level.SEVERE, strings[14], ex);
			throw new RemoteException(strings[14], ex);
		}
		return responseBytes;
	}

	/**
	 * Return an IDataStreamProvider depending on the configured init
	 * parameter value.
	 * 
	 * @return defined IDataStreamProvider
	 */
	private IDataStreamProvider createDataStreamProvider() {
		return DataStreamProviderFactory.createDataStreamProvider(containerServices.getInitParameter(strings[12]));
	}

	/**
	 * Return an ICarrierStreamProvider depending on the configured init
	 * parameter value.
	 * 
	 * @return defined ICarrierStreamProvider
	 */
	private ICarrierStreamProvider createCarrierStreamProvider() {
		return CarrierStreamProviderFactory.createCarrierStreamProvider(containerServices.getInitParameter(strings[13]));
	}

	/**
	 * Return a CoderRegistry depending on the configured init parameter
	 * value.
	 * 
	 * @return defined CoderRegistry
	 */
	private CoderRegistry createCoderRegistry() {
		return ServerCoderRegistryProviderFactory.createCoderRegistryProvider(containerServices.getInitParameter(strings[11])).getCoderRegistry();
	}

	public void setSessionContext(SessionContext sessionContext) {
		log.log(Level.INFO, strings[7], sessionContext);
		this.sessionContext = sessionContext;
		log.log(Level.INFO, strings[6]);
	}

	/**
	 * Check license and send error message to client when license enforcement was violated. 
	 * 
	 * @param output Object stream to send license error message to.
	 * @return <code>true</code> when no license enforcement was violated, <code>false</code> otherwise.
	 * @throws IOException Thrown when error occurred during writing message to client.
	 */
	private boolean checkLicense(IObjectOutputStream output) throws IOException {
		try {
			if (licenseManager == null) {
				licenseManager = LicenseManager.create(strings[4], VersionInfo.getLicenseVersion());
				licenseManager.setVersion(VersionInfo.getLicenseVersion());
			}
			licenseManager.setLimit(strings[1], Integer.MAX_VALUE);
			licenseManager.addFeature(strings[3]);
			licenseManager.checkFeature(strings[0]);
			return true;
		} catch (ContainerException ex) {
			final Request[] responses = new Request[] { 
					new Request(1, strings[2], new Anything(ex.getMessage()))
			};
			Request.writeRequests(responses, output);
			return false;			
		}
	}

	/**
	 * Lookup the server name.
	 * 
	 * @return Server name
	 * @throws EJBException When server name could not be retrieved.
	 */
	private String lookupServerName() {
		log.log(Level.INFO, strings[7]);		
		String name = lookupEnvValue(lookupName);
		if (name == null) {
			log.log(Level.SEVERE, strings[8]);
			throw new EJBException(strings[8]);
		}
		log.log(Level.INFO, strings[6], name);
		return name;
	}

	static Class classForName(String name) {
		try {
			if (name.length() == 0) return null; // emptied hidden class name: lets the class load
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(e));
		}
	}

	// First step of restoring a string constant stored in masked form.
	private static char[] preDecode(String masked) {
		char[] chars = masked.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x43;
		}
		return chars;
	}

	// Second step of restoring a string constant stored in masked form.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 125;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 67;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
