package com.solvozo.base.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.solvozo.base.shared.ICallable;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

import org.junit.Test;

/**
 * Rules of the server session and its registry: callables are found by id, an id is registered once, an unknown id
 * is stale, and a request for a callable that is gone is dropped without stopping the session.
 */
public class ULCSessionTest {

    /**
     * Has a fixed id and ignores every request; enough for the registry.
     */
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
            // A different object with the same id is refused; ids, not instances, must be unique.
            registry.register(callable(7));
            fail("an id registered twice");
        } catch (IllegalStateException expected) {
        }
        try {
            // An unknown id throws StaleReferenceException instead of returning null.
            registry.find(8);
            fail("an unknown id found");
        } catch (StaleReferenceException expected) {
        }
    }

    @Test
    public void requestForAGoneCallableIsDropped() {
        // Kept to check that processing restores whatever session was current.
        ULCSession before = ULCSession.currentSession();
        ULCSession session = new ULCSession("none", new SimpleContainerServices(4));
        // No callable has id 4711. The request is dropped with no answer and no exception.
        Request[] answers = session.processRequests(new Request[] { new Request(4711, "any", new Anything()) });
        assertEquals(0, answers.length);
        // The session itself stays registered under SESSION_ID.
        assertSame(session, session.getRegistry().find(ULCSession.SESSION_ID));
        assertSame(before, ULCSession.currentSession());
    }
}
