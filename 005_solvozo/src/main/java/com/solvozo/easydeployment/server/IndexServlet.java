/*
 * Redirects a GET to the URL in the "applet-redirect" or the "jnlp-redirect" init parameter,
 * depending on the application configuration.
 */
package com.solvozo.easydeployment.server;

import com.solvozo.base.server.ApplicationConfiguration;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IndexServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ApplicationConfiguration configuration = ApplicationConfiguration.getInstance();

		// Applet is chosen when there is no configuration; the test is case-sensitive, so "applet"
		// gets the JNLP redirect.
		if (configuration == null || configuration.getDefaultClientEnvironment().equals("Applet")) {
			response.sendRedirect(getInitParameter("applet-redirect"));
		} else {
			response.sendRedirect(getInitParameter("jnlp-redirect"));
		}
	}

}
