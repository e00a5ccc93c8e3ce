package com.solvozo.container.servlet.application;

import com.solvozo.container.servlet.server.ServletContainerAdapterHelper;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class provides access to Servlet API from within an ULC application when it is deployed within a 
 * Java Servlet Container.
 */
public class ServletContainerContext
{
   /**
    * This class only has static methods and must not be instantiated.
    */
   private ServletContainerContext()
   {
   }

   /**
    * Returns the HTTP servlet request that originated the client request.
    */
   public static HttpServletRequest getRequest()
   {
      return ServletContainerAdapterHelper.currentHttpServletRequest();
   }

   /**
    * Returns the HTTP servlet response object associated with the client request.
    */
   public static HttpServletResponse getResponse()
   {
      return ServletContainerAdapterHelper.currentHttpServletResponse();
   }

   /**
    * Returns a servlet configuration object.
    */
   public static ServletConfig getServletConfig()
   {
      return ServletContainerAdapterHelper.currentServletConfig();
   }

   /**
    * Returns the servlet context.
    */
   public static ServletContext getServletContext()
   {
      return ServletContainerAdapterHelper.currentServletConfig().getServletContext();
   }

   /**
    * Returns the current HTTP session.
    */
   public static HttpSession getHttpSession()
   {
      return ServletContainerAdapterHelper.currentHttpSession();
   }
}
