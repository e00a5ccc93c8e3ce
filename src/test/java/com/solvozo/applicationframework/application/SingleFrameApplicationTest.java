package com.solvozo.applicationframework.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.application.IAction;
import com.solvozo.base.application.ULCComponent;
import com.solvozo.base.application.ULCLabel;
import com.solvozo.base.application.ULCMenuBar;
import com.solvozo.base.server.ClientInfo;
import com.solvozo.base.server.IContainerServices;
import com.solvozo.base.server.ULCSession;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/**
 * A single-frame application started as its session does (IApplication.start), and the actions and
 * resources its context gives it.
 */
public class SingleFrameApplicationTest {

    /**
     * The action map holds only "greet". The test shows the overridden protected factory methods
     * do not become actions.
     */
    public static class HelloApplication extends SingleFrameApplication {
        int fGreetings;

        @Override
        protected ULCComponent createStartupMainContent() {
            return new ULCLabel("Hello framework");
        }

        @Override
        protected ULCMenuBar createStartupMenuBar() {
            // "noSuchAction" names no method of this class, so the menu bar must be built even
            // though one entry has no action.
            return buildMenuBar(new String[] { "&File", "greet", "-", "noSuchAction" });
        }

        public void greet() {
            // Counts calls, so the test can see that running the "greet" action calls this method.
            fGreetings++;
        }
    }

    /**
     * Makes a session without client the current session of this thread, so that server widgets
     * can be created and set without being uploaded.
     */
    public static void useTestSession() {
        // Every call on the container services answers 0, false or null by return type. A method
        // returning any other primitive would throw NullPointerException, because the proxy gives
        // null for it.
        IContainerServices services = (IContainerServices) Proxy.newProxyInstance(IContainerServices.class.getClassLoader(),
                new Class<?>[] { IContainerServices.class }, (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        final ClientInfo clientInfo = new ClientInfo();
        // A fixed locale keeps the resource texts the test expects the same on every machine.
        clientInfo.setLocale(Locale.ROOT);
        // The session has no client, so it overrides getClientInfo to hand out the info made
        // above.
        ULCSession.getCurrentSessionRegistry().setCurrentSession(new ULCSession("test", services) {
            @Override
            public ClientInfo getClientInfo() {
                return clientInfo;
            }
        });
    }

    @Test
    public void contextMapsApplicationMethodsToActionsWithResourceTexts() {
        // The session must be current before the application and its context are created.
        useTestSession();
        HelloApplication application = new HelloApplication();
        Map<String, IAction> actions = application.getContext().getActionMap();
        assertEquals(Collections.singleton("greet"), actions.keySet());
        assertEquals("Say hello", actions.get("greet").getValue(IAction.NAME));
        // A null event is enough, since greet takes no arguments.
        actions.get("greet").actionPerformed(null);
        assertEquals(1, application.fGreetings);
        // a view's resource map has the application's map above it
        assertEquals("Say hello", application.getContext().getResourceMap(FrameView.class, View.class).getString("greet.Action.text"));
    }

    /**
     * Known limit: the first server widget startup creates (here the menu bar) can't be built, as
     * ULCProxy's static initializer loads a class by an emptied hidden name. Once it can, this test
     * is to check the frame: main content in its content pane, the menu's items calling the actions.
     */
    @Test
    public void startupStopsAtTheWidgetLayersEmptiedClassName() {
        useTestSession();
        try {
            new HelloApplication().start();
            fail("the widget layer loaded");
        } catch (NoClassDefFoundError expected) {
            boolean inStartup = false;
            for (StackTraceElement element : expected.getStackTrace()) {
                // Any frame of SingleFrameApplication.startup counts, so the error must arise
                // during startup, not while constructing.
                inStartup |= element.getClassName().equals(SingleFrameApplication.class.getName()) && element.getMethodName().equals("startup");
            }
            assertTrue(inStartup);
        }
    }
}
