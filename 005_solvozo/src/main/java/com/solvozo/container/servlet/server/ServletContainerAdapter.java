package com.solvozo.container.servlet.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletContainerAdapter extends HttpServlet
{
    private ServletContainerAdapterHelper helper;

    public void init() throws ServletException {
        this.helper = new ServletContainerAdapterHelper(this.getServletConfig());
    }

    @Override
    protected void service(final HttpServletRequest req, final HttpServletResponse res) throws ServletException, IOException {
        // the helper handles ULC requests; anything it does not handle goes to the default servlet handling
        if (ContainerCommand.state != 0 || !this.helper.service(req, res, this.getServletConfig())) {
            super.service(req, res);
        }
    }
}
