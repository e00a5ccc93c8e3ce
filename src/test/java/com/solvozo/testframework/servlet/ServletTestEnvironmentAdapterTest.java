package com.solvozo.testframework.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bravivex.subApplication;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/**
 * Job 10: the servlet test environment serves the application's servlet on
 * this machine only, and stops serving on tear down.
 */
public class ServletTestEnvironmentAdapterTest {

    @Test
    public void servesTheContainerAdapterOnLoopbackUntilTornDown() throws Exception {
        ServletTestEnvironmentAdapter adapter = new ServletTestEnvironmentAdapter(subApplication.class);
        adapter.setUpServer();
        String url = adapter.getUrlString();
        try {
            assertTrue(url, url.startsWith("http://127.0.0.1:"));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // the adapter takes client commands by POST only; a GET is left to the plain servlet
            assertEquals(HttpURLConnection.HTTP_BAD_METHOD, connection.getResponseCode());
            assertNull(adapter.getSession());
        } finally {
            adapter.tearDownServer();
        }
        try {
            new URL(url).openConnection().getInputStream();
            fail("still served after tear down");
        } catch (ConnectException expected) {
            // refused
        } catch (IOException other) {
            fail(other.toString());
        }
    }
}
