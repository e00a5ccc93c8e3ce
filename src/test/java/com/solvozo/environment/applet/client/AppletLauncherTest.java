package com.solvozo.environment.applet.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.client.IConnector;
import com.solvozo.environment.applet.host.AppletHost;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Properties;

import org.junit.Test;

/**
 * The applet host gives DefaultAppletLauncher its stub and calls init and start. The launcher sets up its
 * client and stops where every client start stops: ClientInfo builds a PropertyPermission from emptied hidden names
 * (README, known limits). Started without init, the launcher reads its user parameters before it meets that limit.
 */
public class AppletLauncherTest {

    @Test(timeout = 60000)
    public void launcherStartsUpToTheClientInfoLimit() throws Exception {
        Properties parameters = new Properties();
        AppletHost host = new AppletHost(new URL("http://localhost:1/application"), parameters);
        try {
            host.launch(new DefaultAppletLauncher());
            fail("the launcher started past the ClientInfo limit");
        } catch (IllegalArgumentException e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString(), trace.toString().contains("ClientInfo.loadMissingPermissions"));
        }
    }

    @Test(timeout = 60000)
    public void userParametersTheTagDoesNotDefineAreLeftOut() throws Exception {
        Properties parameters = new Properties();
        parameters.setProperty(AbstractAppletLauncher.USER_PARAMETER_NAMES_KEY, "userName, id");
        parameters.setProperty("userName", "joe");
        AbstractAppletLauncher launcher = new AbstractAppletLauncher() {
            protected IConnector createConnector() {
                return null;
            }
        };
        launcher.setStub(new AppletHost(new URL("http://localhost:1/application"), parameters));
        try {
            launcher.start();
            fail("the launcher started past the ClientInfo limit");
        } catch (IllegalArgumentException e) {
            // the ClientInfo limit, met after the user parameters are read
        }
        assertEquals(1, launcher.getUserParameters().size());
        assertEquals("joe", launcher.getUserParameters().getProperty("userName"));
    }

    // the applet's request property store sends the value the server's answer carried on a later request whose answer lacks it
    @Test
    public void requestPropertyStoreSendsTheValueTheServerSentBefore() throws Exception {
        com.solvozo.container.servlet.client.AppletRequestPropertyStore store = new com.solvozo.container.servlet.client.AppletRequestPropertyStore();
        store.handleConnection(answered("s1"));
        store.handleConnection(answered(null));
        assertEquals(1, store.getRequestProperties().length);
        assertEquals("s1", store.getRequestProperties()[0].getValue());
    }

    // a connection whose request has gone out, answered with the given header value
    private static java.net.URLConnection answered(final String headerValue) throws Exception {
        return new java.net.URLConnection(new URL("http://localhost:1/application")) {
            {
                connected = true;
            }

            public void connect() {
            }

            public String getHeaderField(String name) {
                return headerValue;
            }
        };
    }
}
