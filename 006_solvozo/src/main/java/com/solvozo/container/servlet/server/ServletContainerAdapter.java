package com.solvozo.container.servlet.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Forwards requests to its internal helper class for processing and falls back to the default
 * HttpServlet handling when the helper does not handle them.
 */
public class ServletContainerAdapter extends HttpServlet {
    private ServletContainerAdapterHelper helper;

    public void init() throws ServletException {
        helper = new ServletContainerAdapterHelper(getServletConfig());
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        if (ContainerCommand.c == 0 && helper.service(req, resp, getServletConfig())) {
            return;
        }
        super.service(req, resp);
    }
}
