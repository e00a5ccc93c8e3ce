// Stand-in for an EJB host (application server): creates the container adapter bean, hands it a session context and calls it as the container would.
package com.solvozo.container.ejb.host;

import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.container.ejb.server.EjbContainerAdapterBean;
import com.solvozo.container.ejb.shared.EjbContainerAdapter;
import com.solvozo.container.ejb.shared.EjbContainerAdapterHome;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.Principal;

import javax.ejb.SessionContext;

public class EjbHost {

    /** The home the host deploys: create() makes a bean, gives it its context and returns its remote view. */
    public static EjbContainerAdapterHome deploy() {
        return (EjbContainerAdapterHome) proxy(EjbContainerAdapterHome.class, new InvocationHandler() {
            public Object invoke(Object home, Method method, Object[] args) throws Throwable {
                // Only create is answered and any other home method throws
                // UnsupportedOperationException, unlike an EJB container's home, which also serves
                // remove and getEJBMetaData.
                if (!method.getName().equals("create")) {
                    throw new UnsupportedOperationException(method.getName());
                }
                final EjbContainerAdapterBean bean = new EjbContainerAdapterBean();
                bean.setSessionContext((SessionContext) proxy(SessionContext.class, new InvocationHandler() {
                    public Object invoke(Object context, Method contextMethod, Object[] contextArgs) {
                        if (contextMethod.getName().equals("getCallerPrincipal")) {
                            return (Principal) () -> "guest";
                        }
                        // Boolean queries such as isCallerInRole always give false and other
                        // context methods give null, where a container answers from the caller's
                        // roles and returns the bean's EJB object.
                        if (contextMethod.getReturnType() == boolean.class) {
                            return Boolean.FALSE;
                        }
                        return null;
                    }
                }));
                bean.ejbCreate();
                return proxy(EjbContainerAdapter.class, new InvocationHandler() {
                    public Object invoke(Object remote, Method remoteMethod, Object[] remoteArgs) throws Throwable {
                        if (remoteMethod.getName().equals("processRequests")) {
                            return bean.processRequests((byte[]) remoteArgs[0]);
                        }
                        if (remoteMethod.getName().equals("remove")) {
                            bean.ejbRemove();
                            return null;
                        }
                        // Other remote methods throw, where a container's EJB object also serves
                        // getHandle, getPrimaryKey and isIdentical.
                        throw new UnsupportedOperationException(remoteMethod.getName());
                    }
                });
            }
        });
    }

    /** Sends the requests to the bean through its remote view, encoded as a client would, and decodes the answer. */
    public static Request[] call(EjbContainerAdapter remote, Request[] requests) throws Exception {
        IDataStreamProvider dataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(null);
        ICarrierStreamProvider carrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(null);
        CoderRegistry coderRegistry = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(null).getCoderRegistry();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        IObjectOutputStream out = new UlcObjectOutputStream(dataStreamProvider.getDataOutputStream(carrierStreamProvider.getCarrierOutputStream(bytes)), coderRegistry);
        Request.writeRequests(requests, out);
        out.close();
        byte[] answer = remote.processRequests(bytes.toByteArray());
        IObjectInputStream in = new UlcObjectInputStream(dataStreamProvider.getDataInputStream(carrierStreamProvider.getCarrierInputStream(new ByteArrayInputStream(answer))), coderRegistry);
        return Request.readRequests(in);
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(EjbHost.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            try {
                return handler.invoke(p, m, a);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    public static void main(String[] args) throws Exception {
        EjbContainerAdapter remote = deploy().create();
        Request[] answer = call(remote, new Request[0]);
        for (int i = 0; i < answer.length; i++) {
            System.out.println(answer[i]);
        }
    }
}
