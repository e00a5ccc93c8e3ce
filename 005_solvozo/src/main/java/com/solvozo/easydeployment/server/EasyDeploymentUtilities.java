package com.solvozo.easydeployment.server;

import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletContext;

/**
 * What the easy deployment servlets share: the client jars of the web application and the one that holds the
 * JNLP launcher.
 */
public final class EasyDeploymentUtilities {

	private static String jnlpLauncherLibName;

	private EasyDeploymentUtilities() {
	}

	/**
	 * @return the names of the jar files in /WEB-INF/lib, comma separated, as an applet's archive attribute
	 *         lists them
	 */
	public static String toAppletArchiveAttribute(ServletContext servletContext) {
		// TreeSet sorts the names and drops duplicates, so the attribute doesn't depend on the
		// container's listing order.
		Set<String> jars = new TreeSet<String>();
		Set<?> paths = servletContext.getResourcePaths("/WEB-INF/lib/");
		// getResourcePaths gives null when the directory is missing, and the result is then the
		// empty string.
		if (paths != null) {
			for (Object path : paths) {
				String name = path.toString();
				if (name.endsWith(".jar")) {
					// Only the file name is kept: "/WEB-INF/lib/a.jar" becomes "a.jar".
					// Subdirectories end in '/' and are skipped.
					jars.add(name.substring(name.lastIndexOf('/') + 1));
				}
			}
		}
		StringBuilder result = new StringBuilder();
		for (String jar : jars) {
			if (result.length() > 0) {
				result.append(',');
			}
			result.append(jar);
		}
		return result.toString();
	}

	/**
	 * Remembers the jar that holds the JNLP launcher.
	 */
	public static synchronized void setJNLPLauncherLibName(String jarName) {
		jnlpLauncherLibName = jarName;
	}
}
