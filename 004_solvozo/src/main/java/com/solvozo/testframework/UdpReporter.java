package com.solvozo.testframework;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Answers a {@link MulticastListener}'s message: sends the listener's address
 * and session id as one datagram to the given port. The datagram goes to the
 * host named by the system property <code>testframework.multicast.host</code>,
 * this machine by default.
 */
public class UdpReporter
   {
   /** The number of datagrams sent so far. */
   public static int invocationCount = 0;

   private static final String separator = "".intern();

   static void sendUdp(int port, String address, String sessionId)
      {
      // Counted before sending, so failed sends are counted too.
      invocationCount++;
      try
         {
         final InetAddress host = InetAddress.getByName(System.getProperty("testframework.multicast.host", "127.0.0.1"));
         // Encoded with the platform's default charset.
         final byte[] data = (address + separator + sessionId).getBytes();
         final DatagramSocket socket = new DatagramSocket();
         try
            {
            socket.send(new DatagramPacket(data, data.length, host, port));
            }
         finally
            {
            // Closed even when the send fails.
            socket.close();
            }
         }
      catch (Exception e)
         {
         // failures to send are ignored
         }
      }
   }
