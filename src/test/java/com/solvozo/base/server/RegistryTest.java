package com.solvozo.base.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.internal.Anything;

import org.junit.Test;

/**
 * Rules of the server registry: callables are found by id, an id is registered once, an unknown id is stale.
 */
public class RegistryTest {

    private static ICallable callable(final int id) {
        return new ICallable() {
            public int getId() {
                return id;
            }

            public void handleRequest(String name, Anything args) {
            }
        };
    }

    @Test
    public void findsRegisteredRefusesDuplicateAndUnknownIds() {
        Registry registry = new Registry();
        ICallable callable = callable(7);
        registry.register(callable);
        assertSame(callable, registry.find(7));
        try {
            registry.register(callable(7));
            fail("an id registered twice");
        } catch (IllegalStateException expected) {
        }
        try {
            registry.find(8);
            fail("an unknown id found");
        } catch (StaleReferenceException expected) {
        }
    }

    @Test
    public void containerServicesTakeTheKnownContainerTypesOnly() {
        for (int type = 0; type <= 4; type++) {
            assertEquals(type, new SimpleContainerServices(type).getServerContainerType());
        }
        try {
            new SimpleContainerServices(5);
            fail("unknown container type accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
