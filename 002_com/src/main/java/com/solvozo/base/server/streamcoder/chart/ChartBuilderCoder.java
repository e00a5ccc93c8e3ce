/*
 * Writes a chart builder's settings to an object stream but cannot read one back, because
 * readObject always throws UnsupportedOperationException carrying the second decoded text.
 * writeObject emits the chart type name, plot orientation, table order, title and both axis
 * labels, then the legend, tooltip and URL booleans. It reads the static
 * CategoryItemEntityCoder.toggleState on entry and, if that was true, inverts RuntimeCheck.flag
 * after writing. It is therefore tied to CategoryItemEntityCoder.readObject through those two
 * static fields.
 */
package com.solvozo.base.server.streamcoder.chart;

import com.solvozo.base.server.chart.ChartBuilder;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;
import com.solvozo.license.base.runtimecheck.RuntimeCheck;

import java.io.IOException;

public class ChartBuilderCoder implements IStreamCoder<ChartBuilder> {

    private static final long serialVersionUID = 1L;
    private final static String[] peerClassNames;
	static {
		// Slot 0 holds the peer class name and slot 1 holds the exception message; both loops
		// below use the same five keys.
		final String[] texts = new String[2];

		// XOR-decodes the stored peer class name
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 64;
				break;
			default:
				key = 101;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		texts[0] = new String(chars).intern();

		// XOR-decodes the stored exception message
		final char[] messageChars = "".toCharArray();
		for (int i = 0; i < messageChars.length; i++) {
			final int key;
			switch (i % 5) {
			case 0:
				key = 53;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 125;
				break;
			case 3:
				key = 64;
				break;
			default:
				key = 101;
				break;
			}
			messageChars[i] = (char) (messageChars[i] ^ key);
		}
		texts[1] = new String(messageChars).intern();

		peerClassNames = texts;
	}


    @Override
    public String getPeerClassName() {
		return peerClassNames[0];
    }

    @Override
    public ChartBuilder readObject(IObjectInputStream iObjectInputStream) throws IOException {
        throw new UnsupportedOperationException(peerClassNames[1]);
    }

    @Override
    public void writeObject(final IObjectOutputStream iObjectOutputStream, final ChartBuilder builder) throws IOException {
        final boolean currentToggleState = CategoryItemEntityCoder.toggleState;
        
		// Only the chart type's name string is written, not the type object itself.
		iObjectOutputStream.writeObject(builder.getChartType().getName());
		iObjectOutputStream.writeObject(builder.getPlotOrientation());
		iObjectOutputStream.writeObject(builder.getTableOrder());
		iObjectOutputStream.writeObject(builder.getTitle());
		iObjectOutputStream.writeObject(builder.getXAxisLabel());
		iObjectOutputStream.writeObject(builder.getYAxisLabel());
		iObjectOutputStream.writeBoolean(builder.getLegend());
		iObjectOutputStream.writeBoolean(builder.getTooltips());
		iObjectOutputStream.writeBoolean(builder.getUrls());
		
        // This uses the value captured before writing, so if any write throws, the flag is left
        // unchanged.
        if (currentToggleState) {
            RuntimeCheck.flag = !RuntimeCheck.flag;
		}
    }
}
