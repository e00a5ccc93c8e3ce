/*
 * At web application start-up, copies each client jar listed by EasyDeploymentUtilities from
 * WEB-INF/lib to the web root, re-creating it only when missing or older than the source. Each
 * re-created jar goes through a Pack200 round trip, is signed when signjar.properties names a
 * keystore, and gets a gzipped Pack200 copy beside it. ClientJarPreparation loads those properties
 * first and reads them later for the keystore path and passwords; the JarSigner is built on first
 * use. It also records the first jar holding the JNLP launcher class. Failures are logged rather
 * than thrown.
 */
package com.solvozo.easydeployment.server;

import com.solvozo.base.server.ApplicationConfiguration;
import com.solvozo.base.server.SessionLogConfigProvider;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipFile;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;

import jdk.security.jarsigner.JarSigner;

import org.apache.commons.compress.java.util.jar.Pack200;

public class ClientJarPreparationListener implements ServletContextListener {

	private static final Logger LOG = Logger.getLogger(ClientJarPreparationListener.class.getName());

	static {
		// Sets up the log manager when the class loads, before any context event is handled.
		SessionLogConfigProvider.initializeLogManager();
	}

	public void contextDestroyed(ServletContextEvent servletContextEvent) {
	}

	public void contextInitialized(ServletContextEvent servletContextEvent) {
		ServletContext servletContext = servletContextEvent.getServletContext();

		try {
			ClientJarPreparation clientJarPreparation = new ClientJarPreparation(servletContext);
			clientJarPreparation.prepareClientJars();
		} catch (Exception e) {
			LOG.log(Level.SEVERE, "Could not prepare client jar files", e);
		}
	}

	private static class ClientJarPreparation {

		private final static String SIGNJAR_PROPERTIES = "/WEB-INF/signjar.properties";
		private Properties fJarSigningProperties;
		/**
		 * Built on the first signing and reused for every later jar, so only the first alias read
		 * is used.
		 */
		private JarSigner fJarSigner;

		private final ServletContext fServletContext;

		public ClientJarPreparation(ServletContext servletContext) {
			fServletContext = servletContext;
		}

		public ServletContext getServletContext() {
			return fServletContext;
		}

		public void prepareClientJars() throws ServletException, IOException {

			String jnlpLauncherClassName = ApplicationConfiguration.getInstance().getJnlpLauncherClassName();
			String jnlpLauncherClassFileName = "com/solvozo/environment/jnlp/client/DefaultJnlpLauncher.class";
			if (jnlpLauncherClassName != null) {
				// Turns a class name into a jar entry path, e.g. "a.b.C" becomes "a/b/C.class".
				jnlpLauncherClassFileName = jnlpLauncherClassName.replace('.', '/') + ".class";
			}
			boolean launcherLibFound = false;

			// Must run before getKeystoreName and sign, which read fJarSigningProperties.
			fJarSigningProperties = getJarSigningProperties();

			ServletContext servletContext = getServletContext();

			String jarList = EasyDeploymentUtilities.toAppletArchiveAttribute(servletContext);
			LOG.log(Level.INFO, "client libs -> " + jarList);

			if (getKeystoreName() == null) {
				LOG.log(Level.INFO, "No keystore defined - the jar files wont be signed");
			}

			// Names are split on commas without trimming, so any spaces stay part of a jar name.
			String[] jars = jarList.split(",");
			for (int i = 0; i < jars.length; i++) {
				String jar = jars[i];
				String sourceJarFileName = getServletContext().getRealPath("/WEB-INF/lib/" + jar);
				String destJarFileName = getServletContext().getRealPath("/" + jar);
				copyFile(sourceJarFileName, destJarFileName);
				// Checks the source jar, so the name is recorded even if packing failed; an
				// IOException here ends the loop.
				if (!launcherLibFound && jarContainsJnlpLauncher(sourceJarFileName, jnlpLauncherClassFileName)) {
					launcherLibFound = true;
					EasyDeploymentUtilities.setJNLPLauncherLibName(jar);
				}

			}
		}

		private boolean jarContainsJnlpLauncher(String sourceJarFileName, String jnlpLauncherClassFileName) throws IOException {
			JarFile jar = new JarFile(sourceJarFileName);
			return jar.getEntry(jnlpLauncherClassFileName) != null;
		}

		private Properties getJarSigningProperties() {
			Properties properties = new Properties();

			try {

				String propFilePath = getServletContext().getRealPath(SIGNJAR_PROPERTIES);
				// A missing file is only logged and leaves the properties empty, so no keystore is
				// found and nothing is signed.
				properties.load(new FileInputStream(propFilePath));
			} catch (IOException e) {
				LOG.log(Level.WARNING, "Could not read jarsigning.properties", e);
			}
			return properties;
		}

		private void copyFile(String sourceJarFileName, String destJarFileName) {

			File source = new File(sourceJarFileName);
			File destination = new File(destJarFileName);

			// Writing the destination gives it a newer time, so later start-ups skip jars that
			// have not changed.
			if (!destination.exists() || source.lastModified() > destination.lastModified()) {
				doPack(sourceJarFileName, destJarFileName);
			}
		}

		private void doPack(String sourceJarFileName, String destJarFileName) {

			try {
				// The same path holds the plain pack in step 1 and is overwritten by the gzipped
				// pack in step 4.
				String packedJarFileName = destJarFileName + ".pack.gz";

				LOG.log(Level.INFO, "packing file " + sourceJarFileName + "" + destJarFileName);

				JarFile jar = new JarFile(sourceJarFileName);

				// A jar with only directory entries gets no destination file, so it is tried again
				// on every start-up.
				if (containsNoFiles(jar))
					return;

				/* 1) Pack the source jar file (not gzipped) into the packed file. */

				Pack200.Packer packer = Pack200.newPacker();
				FileOutputStream fileOutputStream = new FileOutputStream(packedJarFileName);
				packer.pack(jar, fileOutputStream);
				fileOutputStream.close();

				/* 2) Unpack the packed file into the destination jar file. */

				Pack200.Unpacker unpacker = Pack200.newUnpacker();
				File repackedJar = new File(destJarFileName);
				FileOutputStream out = new FileOutputStream(repackedJar);
				File firstPackedFile = new File(packedJarFileName);
				JarOutputStream jarOut = new JarOutputStream(out);
				// The pack-and-unpack round trip normalizes the jar, so the signature made next
				// still holds after the step 4 pack is unpacked.
				unpacker.unpack(firstPackedFile, jarOut);
				jarOut.close();

				/* 3) Sign the repacked jar file. */

				sign(destJarFileName);

				/* 4) Create a Pack200-gzipped version of the signed jar
				 * file. */

				GZIPOutputStream gzout = new GZIPOutputStream(new FileOutputStream(packedJarFileName));
				// This must follow sign, which replaces the file at destJarFileName with the
				// signed jar.
				packer.pack(new JarFile(destJarFileName), gzout);
				gzout.close();

			}
			catch (Exception e) {
				// The loop in prepareClientJars goes on with the next jar.
				LOG.log(Level.WARNING, "Packing of " + sourceJarFileName + " failed", e);
			}
		}

		private boolean containsNoFiles(JarFile jarFile) {
			Enumeration entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = (JarEntry) entries.nextElement();
				if (!entry.isDirectory()) {
					return false;
				}
			}
			return true;
		}

		private void sign(String unpackedJarFileName) {
			String keystoreName = getKeystoreName();
			if (keystoreName != null)
				try {
					LOG.log(Level.INFO, "signing " + unpackedJarFileName);
					if (fJarSigner == null) {
						fJarSigner = createJarSigner(keystoreName, fJarSigningProperties.getProperty("signjar.alias"));
					}
					// Signs into a sibling file, then swaps it in, e.g. lib.jar.signed replaces
					// lib.jar.
					File signedJar = new File(unpackedJarFileName + ".signed");
					ZipFile unsignedJar = new ZipFile(unpackedJarFileName);
					OutputStream signedOut = new FileOutputStream(signedJar);
					try {
						fJarSigner.sign(unsignedJar, signedOut);
					} finally {
						signedOut.close();
						unsignedJar.close();
					}
					File unpackedJar = new File(unpackedJarFileName);
					// A failed delete or rename is raised here and logged below.
					if (!unpackedJar.delete() || !signedJar.renameTo(unpackedJar)) {
						throw new IOException("Could not replace " + unpackedJarFileName);
					}
				}
				catch (Exception e) {
					LOG.log(Level.WARNING, "Signing of " + unpackedJarFileName + " failed", e);
				}
			else
				LOG.log(Level.WARNING, "signjar.keystore not defined - jar files wont be signed");
		}

		private JarSigner createJarSigner(String keystoreName, String alias) throws Exception {
			// Uses the runtime's default keystore type.
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			FileInputStream keyStoreIn = new FileInputStream(keystoreName);
			try {
				// A missing signjar.storepass makes toCharArray throw, which sign logs as a
				// failure.
				keyStore.load(keyStoreIn, getStorePass().toCharArray());
			} finally {
				keyStoreIn.close();
			}
			PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, getKeyPass().toCharArray());
			// The certificate chain stored under the alias becomes an X.509 certificate path for
			// the signer.
			return new JarSigner.Builder(privateKey, CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(keyStore.getCertificateChain(alias)))).build();
		}

		private String getStorePass() {
			return fJarSigningProperties.getProperty("signjar.storepass");
		}

		private String getKeyPass() {
			String keypass = fJarSigningProperties.getProperty("signjar.keypass");

			// With no signjar.keypass, the store password is used for the key as well.
			return keypass == null ? getStorePass() : keypass;
		}

		private String getKeystoreName() {
			String keystorename = fJarSigningProperties.getProperty("signjar.keystore");
			// The keystore path is relative to the web root; no entry means null, which turns
			// signing off.
			return keystorename != null ? getServletContext().getRealPath(keystorename + "") : null;
		}
	}
}
