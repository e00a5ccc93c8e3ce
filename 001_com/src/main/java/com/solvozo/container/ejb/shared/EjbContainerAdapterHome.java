/*
 * Home interface whose create call yields an EjbContainerAdapter remote object, or fails with
 * CreateException or RemoteException.
 */
package com.solvozo.container.ejb.shared;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EjbContainerAdapterHome extends EJBHome {
    EjbContainerAdapter create() throws CreateException, RemoteException;
}
