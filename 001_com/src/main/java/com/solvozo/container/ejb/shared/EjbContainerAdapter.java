/*
 * Remote EJB interface with one call that takes a request byte array and returns a byte array.
 */
package com.solvozo.container.ejb.shared;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface EjbContainerAdapter extends EJBObject {
    byte[] processRequests(byte[] requests) throws RemoteException;
}
