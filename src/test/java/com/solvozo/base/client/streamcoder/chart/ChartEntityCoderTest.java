package com.solvozo.base.client.streamcoder.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.junit.Test;

/**
 * Job 21 (and 18): a chart entity the client selects is written by the client coder and read by the server coder as
 * the server's entity bean, and back, field for field.
 */
public class ChartEntityCoderTest {

    /** Carries the coders' writes over java.io object streams, as the protocol's object streams do. */
    private static final class Pipe {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final ObjectOutputStream oos;

        Pipe() throws IOException {
            oos = new ObjectOutputStream(bytes);
        }

        IObjectOutputStream out() {
            return (IObjectOutputStream) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] { IObjectOutputStream.class }, (proxy, m, args) -> {
                        switch (m.getName()) {
                            case "writeInt": oos.writeInt((Integer) args[0]); break;
                            case "writeObject": oos.writeObject(args[0]); break;
                            default: throw new UnsupportedOperationException(m.getName());
                        }
                        return null;
                    });
        }

        IObjectInputStream in() throws IOException {
            oos.flush();
            final ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            return (IObjectInputStream) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] { IObjectInputStream.class }, (proxy, m, args) -> {
                        switch (m.getName()) {
                            case "readInt": return ois.readInt();
                            case "readObject": return ois.readObject();
                            default: throw new UnsupportedOperationException(m.getName());
                        }
                    });
        }
    }

    @Test
    public void clientItemEntityReachesTheServerAndBack() throws Exception {
        Pipe toServer = new Pipe();
        new XYItemEntityCoder().writeObject(toServer.out(), new XYItemEntity(new java.awt.Rectangle(), null, 2, 5, "tip", "url"));
        com.solvozo.base.server.chart.entity.XYItemEntity onServer =
                new com.solvozo.base.server.streamcoder.chart.XYItemEntityCoder().readObject(toServer.in());
        assertEquals(2, onServer.getSerieIndex());
        assertEquals(5, onServer.getItemIndex());
        assertEquals("tip", onServer.getTooltipText());

        Pipe toClient = new Pipe();
        new com.solvozo.base.server.streamcoder.chart.XYItemEntityCoder().writeObject(toClient.out(), onServer);
        XYItemEntity onClient = new XYItemEntityCoder().readObject(toClient.in());
        assertEquals(2, onClient.getSeriesIndex());
        assertEquals(5, onClient.getItem());
        assertEquals("url", onClient.getURLText());
    }

    @Test
    public void categoryKeysKeepTheirOrder() throws Exception {
        com.solvozo.base.server.chart.entity.CategoryItemEntity entity =
                new com.solvozo.base.server.chart.entity.CategoryItemEntity("row", "column");
        entity.setTooltipText("tip");
        Pipe toClient = new Pipe();
        new com.solvozo.base.server.streamcoder.chart.CategoryItemEntityCoder().writeObject(toClient.out(), entity);
        CategoryItemEntity onClient = new CategoryItemEntityCoder().readObject(toClient.in());
        assertEquals("row", onClient.getRowKey());
        assertEquals("column", onClient.getColumnKey());
        assertEquals("tip", onClient.getToolTipText());
    }

    @Test
    public void aTruncatedStreamFails() throws Exception {
        Pipe pipe = new Pipe();
        pipe.out().writeInt(2);
        try {
            new XYItemEntityCoder().readObject(pipe.in());
            fail("the item index is missing");
        } catch (java.lang.reflect.UndeclaredThrowableException | IOException expected) {
            // expected: the stream ends before the entity does
        }
    }
}
