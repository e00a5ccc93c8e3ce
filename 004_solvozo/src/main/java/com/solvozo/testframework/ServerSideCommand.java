package com.solvozo.testframework;

import com.solvozo.base.application.ApplicationContext;
import com.solvozo.base.application.event.IRoundTripListener;
import com.solvozo.base.application.event.RoundTripEvent;
import com.solvozo.base.server.ULCSession;

/**
 * <p>
 * A {@link TestCommand} whose work runs on the server. It registers a round trip
 * listener on the current server session that calls {@link #proceedOnServer()}
 * when the next round trip ends and then removes itself; a throwable raised there
 * is stored in the command. The round trip is triggered by pinging the server.
 * </p>
 */
public abstract class ServerSideCommand extends TestCommand
   {
   @Override
   protected final void proceed() throws Throwable
      {
      final IServerTestEnvironmentAdapter serverTestEnvironmentAdapter = TestContext.currentServerTestEnvironmentAdapter();
      final ULCSession session = serverTestEnvironmentAdapter.getSession();
      final IRoundTripListener listener = new IRoundTripListener()
         {
         public void roundTripDidStart(RoundTripEvent roundTripEvent)
            {
            // NOP
            }
         public void roundTripWillEnd(RoundTripEvent roundTripEvent)
            {
            try
               {
               proceedOnServer();
               }
            catch (final Throwable t)
               {
               setThrowable(t);
               }
            finally
               {
               ApplicationContext.removeRoundTripListener(this);
               }
            }
         };

      session.addRoundTripListener(listener);
      TestContext.getActiveSession().pingServer();
      }

   protected abstract void proceedOnServer() throws Throwable;
   }
