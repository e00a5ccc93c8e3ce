package com.solvozo.container.servlet.application;

import com.solvozo.container.servlet.server.ServletContainerAdapterHelper;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Context object to access the servlet related objects within application code.
 */
public class ServletContainerContext {

	public static boolean enabled = false;

	private ServletContainerContext() {}

	public static HttpServletRequest getRequest() {
		return ServletContainerAdapterHelper.currentHttpServletRequest();
	}

	public static HttpServletResponse getResponse() {
		return ServletContainerAdapterHelper.currentHttpServletResponse();
	}

	/**
	 * Returns the ServletConfig of the current application.
	 *
	 * @return ServletConfig
	 */
	public static ServletConfig getServletConfig() {
		return ServletContainerAdapterHelper.currentServletConfig();
	}

	/**
	 * Returns the ServletContext of the current application.
	 *
	 * @return ServletContext of the current servlet config
	 */
	public static ServletContext getServletContext() {
		return ServletContainerAdapterHelper.currentServletConfig().getServletContext();
	}

	/**
	 * Returns the current HttpSession.
	 *
	 * @return HttpSession of current request
	 */
	public static HttpSession getHttpSession() {
		return ServletContainerAdapterHelper.currentHttpSession();
	}

}
