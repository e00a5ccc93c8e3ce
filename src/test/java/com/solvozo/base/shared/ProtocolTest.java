/*
 * Each test builds a write stack over the shared byte buffer: a UlcObjectOutputStream with a coder
 * registry, on the data output stream, on the carrier output stream. It then reads the bytes back
 * through the matching input layers. Most tests write with the client registry and read with the
 * server registry, so both sides must encode and decode the same types the same way. A reading
 * stack takes a copy of the buffer when it is built, so it must be created after the writing
 * stream is closed.
 */
package com.solvozo.base.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;
import com.solvozo.base.shared.streamcoder.CoderConfiguration.CoderRegistrationFailedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Vector;

import org.jdesktop.animation.timing.interpolation.LinearInterpolator;
import org.jdesktop.animation.timing.triggers.FocusTriggerEvent;
import org.junit.Test;

/**
 * Requests with Anything arguments cross the wire through the default carrier and data streams and the
 * client's and server's coder registries.
 */
public class ProtocolTest {

    /**
     * Both providers come from their factories with a null argument, so the tests exercise the
     * default carrier and data layers.
     */
    private final ICarrierStreamProvider carrier = CarrierStreamProviderFactory.createCarrierStreamProvider(null);
    private final IDataStreamProvider data = DataStreamProviderFactory.createDataStreamProvider(null);
    private final CoderRegistry client = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(null).getCoderRegistry();
    private final CoderRegistry server = ServerCoderRegistryProviderFactory.createCoderRegistryProvider(null).getCoderRegistry();
    /**
     * JUnit 4 creates a new instance for each test method, so each test starts with an empty
     * buffer unless it calls reset itself.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    private IObjectOutputStream out(CoderRegistry registry) throws IOException {
        return new UlcObjectOutputStream(data.getDataOutputStream(carrier.getCarrierOutputStream(bytes)), registry);
    }

    private IObjectInputStream in(CoderRegistry registry) throws IOException {
        // toByteArray copies the buffer as it stands now, so bytes written after this call are not
        // seen by the returned stream.
        return new UlcObjectInputStream(data.getDataInputStream(carrier.getCarrierInputStream(new ByteArrayInputStream(bytes.toByteArray()))), registry);
    }

    /**
     * Round trip for one value: the writer registry encodes it, the stream is closed, and the
     * reader registry decodes it.
     */
    private Object writtenAndReadBack(Object value, CoderRegistry writer, CoderRegistry reader) throws IOException {
        IObjectOutputStream out = out(writer);
        out.writeObject(value);
        out.close();
        return in(reader).readObject();
    }

    @Test
    public void requestsTravelFromClientToServer() throws IOException {
        Anything args = new Anything();
        args.put("text", "Hello World");
        args.put("width", 640);
        args.put("values", Arrays.asList(1, "two", 3.5));
        IObjectOutputStream out = out(client);
        // The second request has null arguments, so the batch must carry a request without an
        // Anything.
        Request.writeRequests(new Request[] { new Request(3, "setText", args), new Request(4, "dispose", null) }, out);
        // The null element checks that arrays keep null slots instead of dropping or refusing
        // them.
        out.writeObject(new String[] { "a", null });
        out.writeObject(FocusTriggerEvent.OUT);
        out.writeObject(LinearInterpolator.getInstance());
        out.close();

        IObjectInputStream in = in(server);
        Request[] requests = Request.readRequests(in);
        assertEquals(2, requests.length);
        assertEquals(3, requests[0].getOid());
        assertEquals("setText", requests[0].getName());
        // The cast selects the String overload of get, with null as the default when the key is
        // absent.
        assertEquals("Hello World", requests[0].getArgs().get("text", (String) null));
        assertEquals(640, requests[0].getArgs().get("width", 0));
        assertEquals(Arrays.asList(1, "two", 3.5), requests[0].getArgs().get("values").toList());
        assertEquals("dispose", requests[1].getName());
        assertTrue(Arrays.equals(new String[] { "a", null }, (String[]) in.readObject()));
        // assertSame requires the decoded value to be the existing constant instance, not an equal
        // copy.
        assertSame(FocusTriggerEvent.OUT, in.readObject());
        assertSame(LinearInterpolator.getInstance(), in.readObject());
    }

    @Test
    public void stringsLongerThanOneUtfBlockArriveWhole() throws IOException {
        // Modified UTF-8 encodes 'ä' in two bytes, so 70000 of them need 140000 bytes. That is
        // more than the 65535 a single writeUTF block can hold, so the string must be split and
        // joined again.
        char[] chars = new char[70000];
        Arrays.fill(chars, '\u00e4');
        String text = new String(chars);
        assertEquals(text, writtenAndReadBack(text, client, server));
    }

    @Test
    public void timestampsKeepTheirNanoseconds() throws IOException {
        // Timestamp.equals compares the nanosecond field, so the assert fails if any of the nine
        // fractional digits are lost.
        Timestamp timestamp = Timestamp.valueOf("2024-05-06 07:08:09.123456789");
        assertEquals(timestamp, writtenAndReadBack(timestamp, client, server));
    }

    @Test
    public void readReturnsBytesAsUnsignedValues() throws IOException {
        IObjectOutputStream out = out(client);
        // As signed bytes, 200 and 255 are -56 and -1. read must return 200 and 255, so that a 255
        // byte is not mistaken for the -1 end-of-stream result.
        out.write(200);
        out.write(255);
        out.close();
        IObjectInputStream in = in(server);
        assertEquals(200, in.read());
        assertEquals(255, in.read());
    }

    @Test
    public void corruptOrUnknownInputIsRejected() throws IOException {
        IObjectOutputStream out = out(client);
        // A lone -1 int must make readRequests throw StreamCorruptedException rather than try to
        // build requests.
        out.writeInt(-1);
        out.close();
        try {
            Request.readRequests(in(server));
            fail();
        } catch (StreamCorruptedException expected) {
        }
        bytes.reset();
        // This raw data stream skips the object layer, so arbitrary marker bytes can be placed
        // where readObject expects a tagged value.
        IDataOutputStream raw = data.getDataOutputStream(carrier.getCarrierOutputStream(bytes));
        raw.writeByte((byte) 13);
        // No class has this name, so decoding must end in an IOException instead of returning a
        // value.
        raw.writeUTF("no.such.PeerClass");
        raw.close();
        try {
            in(server).readObject();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void objectsWithoutCoderAreRefusedByStrictRegistries() throws IOException {
        try {
            // A new registry has no coders, so the write is refused with the project's own
            // IllegalArgumentException, not java.lang's.
            out(new CoderRegistry()).writeObject(new StringBuilder());
            fail();
        } catch (com.solvozo.base.shared.internal.IllegalArgumentException expected) {
        }
        // Looking up an unknown class name returns null rather than throwing.
        assertNull(new CoderRegistry().getCoder("no.such.Class"));
    }

    @Test
    public void configuredCodersAreRegistered() throws IOException {
        CoderRegistry registry = new CoderRegistry();
        // The configuration maps Vector's class name to a coder class given by name, and the coder
        // is loaded when it is registered.
        CoderConfiguration.registerCoders(registry, new CoderConfiguration[] {
                new CoderConfiguration(new String[] { Vector.class.getName() }, "com.solvozo.base.shared.streamcoder.CollectionCoder") });
        // The Vector's Integer elements need a coder as well; without this line they would be
        // refused as in the strict-registry test above.
        registry.registerCoder(Integer.class, client.getCoder(Integer.class));
        // The decoded Vector is compared with a plain list; List.equals compares the elements in
        // order, whatever the implementation.
        assertEquals(Arrays.asList(1, 2), writtenAndReadBack(new Vector<Integer>(Arrays.asList(1, 2)), registry, registry));
        try {
            // A coder class name that cannot be loaded makes register throw
            // CoderRegistrationFailedException.
            new CoderConfiguration(new String[] { Vector.class.getName() }, "no.such.Coder").register(registry);
            fail();
        } catch (CoderRegistrationFailedException expected) {
        }
    }
}
