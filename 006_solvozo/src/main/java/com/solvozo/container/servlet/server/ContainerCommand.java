package com.solvozo.container.servlet.server;

import com.solvozo.base.server.ISession;
import com.solvozo.base.shared.IDataOutputStream;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.valnevo.common.UrlUtilities;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class abstracts the http communication between client and server.
 */ 
public abstract class ContainerCommand 
{
   private static final String urlEncodingParameterName = decode( "" );

   public static int c;

   private final ICommandInfo commandInfo;

   protected ContainerCommand(ICommandInfo info)
   {
      commandInfo = info;
   }
   
   protected ICommandInfo getCommandInfo()
   {
      return commandInfo;
   }

   /**
    * The HTTPServletResponse object associated with this request.
    */
   protected static HttpServletResponse currentServletResponse()
   {
      return ServletContainerAdapterHelper.currentHttpServletResponse();
   }

   /**
    * The requesting HTTPServletRequest associated with this request.
    */
   protected static HttpServletRequest currentServletRequest()
   {
      return ServletContainerAdapterHelper.currentHttpServletRequest();
   }

   /**
    * The ServletConfig associated with this request.
    */
   protected static ServletConfig currentServletConfig()
   {
      return ServletContainerAdapterHelper.currentServletConfig();
   }

   /**
    * The HttpSession associated with this request.
    * @return The associated HttpSession
    */
   protected static HttpSession currentHttpSession()
   {
      return ServletContainerAdapterHelper.currentHttpSession();
   }

   protected static SessionStore getSessionStore()
   {
      return ServletContainerAdapterHelper.getSessionStore();
   }

   /**
    * Returns the ULCSession associated with this request.
    * @return The associated ULCSession
    * @throws ServletException
    *          If the current application has no ULCSession.
    */
   protected static ISession getUlcSession(String sessionId) throws ServletException
   {
      ISession session = getSessionStore().get(sessionId);
      if (session == null)
      {
         throw new ServletException(strings[4]);
      }
      return session;
   }

   /**
    * Handles the client request and writes the response.
    */
   public final void execute(IObjectInputStream objectInputStream) throws ServletException, IOException
   {
      currentServletResponse().setContentType(strings[5]);
      currentServletResponse().setHeader(strings[6], strings[7]);
      currentServletResponse().setHeader(strings[8], strings[7]);

      handleRequestContent(objectInputStream);

      UlcObjectOutputStream ous = null;
      try
      {
         OutputStream cos = getCommandInfo().getCarrierStreamProvider().getCarrierOutputStream(currentServletResponse().getOutputStream());
         IDataOutputStream dos = getCommandInfo().getDataStreamProvider().getDataOutputStream(cos);
         ous = new UlcObjectOutputStream(dos, getCommandInfo().getCoderRegistry());
         ous.writeObject(buildSessionUrl());
         writeResponseContent(ous);
      }
      finally
      {
         try
         {
            if (ous != null)
            {
               ous.close();
            }
         }
         catch (IOException e)
         {
            // ignore
         }
      }
   }
   
   /**
    * Called to handle the content of the request.
    * @param objectInputStream
    *          The ObjectInputStream of the request.
    * @throws ServletException
    *          If an error occurs during the processing of the request.
    * @throws IOException
    *          If an I/O error occurs.
    */
   protected abstract void handleRequestContent(IObjectInputStream objectInputStream) throws ServletException, IOException;

   /**
    * Called to handle the response of the request.
    * @param objectOutputStream
    *          The ObjectOutputStream of the response.
    * @throws ServletException
    *          If an error occurs during the processing of the response.
    * @throws IOException
    *          If an I/O error occurs.
    */
   protected abstract void writeResponseContent(IObjectOutputStream objectOutputStream) throws ServletException, IOException;

   // Returns the session id part of the encoded request URL, or an empty string if the init parameter has the matching value
   private String buildSessionUrl() throws MalformedURLException
   {
      if (strings[3].equals(getCommandInfo().getContainerServices().getInitParameter(urlEncodingParameterName)))
      {
         return "";
      }
      String encodedUrl = requestUrl(currentServletRequest());

      URL url = new URL(currentServletResponse().encodeURL(encodedUrl));
      int[] idRange = UrlUtilities.getSessionIdParamRange(url);
      String externalForm = url.toExternalForm();
      return externalForm.substring(idRange[0], idRange[1]);
   }

   private static String requestUrl(HttpServletRequest httpServletRequest)
   {
      StringBuffer buf = new StringBuffer();
      String scheme = httpServletRequest.getScheme();
      String host = httpServletRequest.getServerName();
      int port = httpServletRequest.getServerPort();
      String uri = httpServletRequest.getRequestURI();

      buf.append(scheme);
      buf.append(strings[2]);
      buf.append(host);
      // the port is only added when it differs from the scheme's default port
      if (scheme.equals(strings[1]) && port != 80)
      {
         buf.append(':');
         buf.append(port);
      }
      else if (scheme.equals(strings[0]) && port != 443)
      {
         buf.append(':');
         buf.append(port);
      }
      buf.append(uri);
      return buf.toString();
   }
   
   private static String[ ]strings = { decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ) };

   // XORs each character with a key that cycles over five values
   private static String decode( String es )
   {
       char[] cs = es.toCharArray();
       for (int i = 0; i < cs.length; i++) {
           int key;
           switch (i % 5) {
               case 0:
                   key = 92;
                   break;
               case 1:
                   key = 52;
                   break;
               case 2:
                   key = 88;
                   break;
               case 3:
                   key = 27;
                   break;
               default:
                   key = 81;
                   break;
           }
           cs[i] = (char) (cs[i] ^ key);
       }
       return new String( cs ).intern();
   }
}
