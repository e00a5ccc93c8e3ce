package com.solvozo.container.servlet.server;

import com.solvozo.container.servlet.server.servlets.ConfigPropertiesDownloader;
import com.solvozo.easydeployment.server.ClientJarPreparationListener;
import com.solvozo.easydeployment.server.IndexServlet;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Starts the servlet deployment of an application in Jetty on this machine (loopback only), registered as a
 * web.xml would: the {@link ServletContainerAdapter} at {@value #ADAPTER_PATH}, the easy deployment servlets, the
 * session listener and the client jar listener; the web application directory is served as static files.
 *
 * <pre>
 * java ... com.solvozo.container.servlet.server.LocalServletContainer [port [webapp-dir [application-class]]]
 * </pre>
 */
public class LocalServletContainer {

    public static final String ADAPTER_PATH = "/application";
    public static final String CONFIG_PATH = "/config.properties";
    public static final String INDEX_PATH = "/index";
    /**
     * Order matters: index 0 is the JNLP redirect and index 2 the applet redirect.
     */
    public static final String JNLP_FILES[] = { "subApplication.jnlp", "subApplication-customizable.jnlp", "applet.html" };
    public static final String DEFAULT_APPLICATION = "com.bravivex.subApplication";

    private LocalServletContainer() {
    }

    /**
     * Starts Jetty on 127.0.0.1.
     *
     * @param port the port, 0 for a free one (see {@link ServerConnector#getLocalPort()})
     * @param webappDir the web application directory (WEB-INF/lib holds the client jars), created if missing
     */
    public static Server start(int port, File webappDir, String applicationClassName) throws Exception {
        // Also creates webappDir itself. The result is ignored, so an existing directory is fine.
        new File(webappDir, "WEB-INF/lib").mkdirs();
        for (int i = 0; i < JNLP_FILES.length; i++) {
            File file = new File(webappDir, JNLP_FILES[i]);
            InputStream in = LocalServletContainer.class.getResourceAsStream("webapp/" + JNLP_FILES[i]);
            // Existing files are kept, so local edits survive a restart. A file missing from the
            // classpath is skipped.
            if (!file.exists() && in != null) {
                Files.copy(in, file.toPath());
            }
        }

        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        // SESSIONS turns on HTTP sessions, which HttpSessionListener depends on.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        context.setResourceBase(webappDir.getAbsolutePath());

        ServletHolder adapter = new ServletHolder(ServletContainerAdapter.class);
        adapter.setInitParameter(ServletContainerAdapterHelper.APPLICATION_CLASS_NAME_PARAMETER, applicationClassName);
        // A positive init order loads the adapter at startup rather than on the first request, so
        // application class errors show when starting.
        adapter.setInitOrder(1);
        context.addServlet(adapter, ADAPTER_PATH);

        ServletHolder index = new ServletHolder(IndexServlet.class);
        index.setInitParameter("applet-redirect", JNLP_FILES[2]);
        index.setInitParameter("jnlp-redirect", JNLP_FILES[0]);
        context.addServlet(index, INDEX_PATH);
        context.addServlet(ConfigPropertiesDownloader.class, CONFIG_PATH);
        // The default servlet serves files from the resource base for every path the servlets
        // above don't map.
        context.addServlet(DefaultServlet.class, "/");

        context.addEventListener(new HttpSessionListener());
        try {
            // LinkageError covers a failing static initializer. The server then starts without the
            // listener.
            context.addEventListener(new ClientJarPreparationListener());
        } catch (LinkageError e) {
            // its class initialisation reads the application configuration, which may not load
            System.err.println("ClientJarPreparationListener not registered: " + e);
        }

        server.setHandler(context);
        // Throws if the port is already in use.
        server.start();
        return server;
    }

    public static int getPort(Server server) {
        // The only connector is the one created from the socket address. getLocalPort gives the
        // real port, even after asking for 0.
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        // Defaults are 8080, target/webapp and DEFAULT_APPLICATION. A non-numeric port throws
        // NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File webappDir = new File(args.length > 1 ? args[1] : "target/webapp");
        String applicationClassName = args.length > 2 ? args[2] : DEFAULT_APPLICATION;
        Server server = start(port, webappDir, applicationClassName);
        System.out.println("Serving " + applicationClassName + " at http://localhost:" + getPort(server) + ADAPTER_PATH + " from " + webappDir.getAbsolutePath());
        // Blocks the main thread until the server stops.
        server.join();
    }
}
