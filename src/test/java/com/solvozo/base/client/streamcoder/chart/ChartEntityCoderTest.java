/*
 * Round-trips JFreeChart item entities between the client coder registry and the server coder
 * registry through one byte buffer. send wraps the buffer in carrier, data and object output
 * streams bound to a registry and lets that registry's coder for the entity's class write it.
 * receive rebuilds the same stream chain over the buffer's bytes and lets the other registry's
 * coder for the requested type read it. The constructor registers the chart coders on both
 * registries first, so every send and receive depends on that setup.
 */
package com.solvozo.base.client.streamcoder.chart;

import static org.junit.Assert.assertEquals;

import com.solvozo.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.solvozo.base.server.streamcoder.ServerCoderRegistryProviderFactory;
import com.solvozo.base.shared.CarrierStreamProviderFactory;
import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.DataStreamProviderFactory;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.internal.UlcObjectOutputStream;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.junit.Test;

/**
 * A chart entity the client selects is written by the client coder and read by the server coder as
 * the server's entity bean, and back, field for field, over the carrier, data and object streams and the coder
 * registries that a connector joins (the chart coders registered as an application's coder configuration). The coders'
 * peer class names are emptied hidden strings, so each side takes its coder from its registry by class.
 */
public class ChartEntityCoderTest {

    /**
     * The providers are created with a null argument. The same carrier and data providers serve
     * both directions, so the write chain and the read chain match.
     */
    private final ICarrierStreamProvider carrier = CarrierStreamProviderFactory.createCarrierStreamProvider(null);
    private final IDataStreamProvider data = DataStreamProviderFactory.createDataStreamProvider(null);
    private final CoderRegistry client = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(null).getCoderRegistry();
    private final CoderRegistry server = ServerCoderRegistryProviderFactory.createCoderRegistryProvider(null).getCoderRegistry();
    /**
     * Shared buffer: send resets it and writes into it, and receive reads a copy of what the last
     * send left, so each receive must follow its send.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public ChartEntityCoderTest() {
        // Maps each JFreeChart entity class to its client coder by class name.
        CoderConfiguration.registerCoders(client, new CoderConfiguration[] {
                new CoderConfiguration(new String[] { XYItemEntity.class.getName() }, XYItemEntityCoder.class.getName()),
                new CoderConfiguration(new String[] { CategoryItemEntity.class.getName() }, CategoryItemEntityCoder.class.getName()) });
        // The server registry gets matching mappings for its own entity bean classes, so a client
        // write can be read on the server under the server type.
        CoderConfiguration.registerCoders(server, new CoderConfiguration[] {
                new CoderConfiguration(new String[] { com.solvozo.base.server.chart.entity.XYItemEntity.class.getName() },
                        com.solvozo.base.server.streamcoder.chart.XYItemEntityCoder.class.getName()),
                new CoderConfiguration(new String[] { com.solvozo.base.server.chart.entity.CategoryItemEntity.class.getName() },
                        com.solvozo.base.server.streamcoder.chart.CategoryItemEntityCoder.class.getName()) });
    }

    private void send(CoderRegistry registry, Object entity) throws IOException {
        // Clearing first keeps a second send in the same test from appending to the first payload.
        bytes.reset();
        IObjectOutputStream out = new UlcObjectOutputStream(data.getDataOutputStream(carrier.getCarrierOutputStream(bytes)), registry);
        registry.<Object>getCoder(entity.getClass()).writeObject(out, entity);
        out.close();
    }

    private Object receive(CoderRegistry registry, Class<?> type) throws IOException {
        IObjectInputStream in = new UlcObjectInputStream(
                data.getDataInputStream(carrier.getCarrierInputStream(new ByteArrayInputStream(bytes.toByteArray()))), registry);
        return registry.getCoder(type).readObject(in);
    }

    @Test
    public void clientItemEntityReachesTheServerAndBack() throws Exception {
        // Series index 2 and item 5 are checked on the server through the bean's getSerieIndex and
        // getItemIndex; the URL text is only checked after the trip back.
        send(client, new XYItemEntity(new java.awt.Rectangle(), null, 2, 5, "tip", "url"));
        com.solvozo.base.server.chart.entity.XYItemEntity onServer = (com.solvozo.base.server.chart.entity.XYItemEntity)
                receive(server, com.solvozo.base.server.chart.entity.XYItemEntity.class);
        assertEquals(2, onServer.getSerieIndex());
        assertEquals(5, onServer.getItemIndex());
        assertEquals("tip", onServer.getTooltipText());

        // The server bean read above is sent back unchanged, so the client getters must return the
        // same 2, 5 and "url" that went in.
        send(server, onServer);
        XYItemEntity onClient = (XYItemEntity) receive(client, XYItemEntity.class);
        assertEquals(2, onClient.getSeriesIndex());
        assertEquals(5, onClient.getItem());
        assertEquals("url", onClient.getURLText());
    }

    @Test
    public void categoryKeysKeepTheirOrder() throws Exception {
        // Row key "row" and column key "column" are passed in that order, and the client entity
        // must keep each in the same slot.
        com.solvozo.base.server.chart.entity.CategoryItemEntity entity =
                new com.solvozo.base.server.chart.entity.CategoryItemEntity("row", "column");
        entity.setTooltipText("tip");
        send(server, entity);
        CategoryItemEntity onClient = (CategoryItemEntity) receive(client, CategoryItemEntity.class);
        assertEquals("row", onClient.getRowKey());
        assertEquals("column", onClient.getColumnKey());
        assertEquals("tip", onClient.getToolTipText());
    }
}
