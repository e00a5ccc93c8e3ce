package com.solvozo.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.container.ejb.host.EjbHost;

import javax.ejb.EJBException;

import org.junit.Test;

/**
 * How far the local and the EJB container get before an emptied hidden string stops them (README, known
 * limits); neither reaches its licence check.
 */
public class ContainersTest {

    @Test
    public void localContainerLoadsUpToTheClientInfo() throws Exception {
        try {
            // Class.forName runs the static initializer. A failure there arrives wrapped in
            // ExceptionInInitializerError.
            Class.forName("com.solvozo.container.local.server.DefaultLocalContainerAdapter");
            fail("the local container set up its client");
        } catch (ExceptionInInitializerError e) {
            assertEquals(IllegalArgumentException.class, e.getCause().getClass());
            // Index 3 ties the test to the exact call depth below loadMissingPermissions.
            assertEquals("loadMissingPermissions", e.getCause().getStackTrace()[3].getMethodName());
        }
    }

    @Test
    public void ejbHostCreatesTheBeanUpToItsServerName() throws Exception {
        try {
            EjbHost.deploy().create();
            fail("the bean found a server name");
        } catch (EJBException e) {
            // Frame 0 means lookupServerName threw the EJBException itself.
            assertEquals("lookupServerName", e.getStackTrace()[0].getMethodName());
        }
    }
}
