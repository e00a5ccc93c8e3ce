/*
 * Reads client settings from a java.util.Properties object and serves them through the
 * IClientConfiguration getters. parseCoderConfigurations stores the properties and parses the
 * coder list, so it must run before any getter. The public constructor calls it at once, while the
 * package-private one leaves the properties null until it is called. Each string getter looks up a
 * key from the static strings table and passes the raw value through StringUtilities.nullIfBlank.
 * The two Integer getters parse that value and fall back to fixed defaults when the lookup gives
 * null.
 */
package com.solvozo.base.client.launcher;

import com.valnevo.common.AssertUtilities;
import com.valnevo.common.StringUtilities;
import com.solvozo.base.shared.IClientConfiguration;
import com.solvozo.base.shared.streamcoder.CoderConfiguration;

import java.util.Properties;

/**
 * Extracts the client configuration from the specified properties.
 */
public class PropertyBasedClientConfiguration implements IClientConfiguration {

    /**
     * Set only by parseCoderConfigurations; every getter except getClientCoderConfigurations reads
     * it, so it must be non-null before they run.
     */
    private Properties properties;
    /**
     * Null when the coder property is absent, otherwise one entry per segment of that property;
     * getClientCoderConfigurations returns this array itself.
     */
    private CoderConfiguration[] coderConfigurations;

    public PropertyBasedClientConfiguration(Properties properties) {
        parseCoderConfigurations(properties);
    }

    /**
     * Leaves both fields null; callers must invoke parseCoderConfigurations before any getter, or
     * getNonBlankProperty throws NullPointerException on the null properties field.
     */
    PropertyBasedClientConfiguration() {
    }

    /**
     * Stores the properties and rebuilds the coder array; calling it again replaces both fields.
     * Slot 9 of the table is the message for the null check and slot 8 the coder key.
     */
    void parseCoderConfigurations(Properties properties) {
        AssertUtilities.assertNotNull(properties, strings[9]);
        this.properties = properties;
        String property = properties.getProperty(strings[8]);
        // A missing coder property yields null rather than an empty array, so callers of
        // getClientCoderConfigurations must handle null.
        if (property == null) {
            coderConfigurations = null;
            return;
        }
        String[] splitOnCoders = property.split("");
        // Each coder segment becomes one CoderConfiguration at the same index, so the array length
        // equals the number of segments.
        coderConfigurations = new CoderConfiguration[splitOnCoders.length];

        for (int i = 0; i < splitOnCoders.length; i++) {
            // Each segment must split into at least two parts: part 0 holds the class names and
            // part 1 the version. With fewer parts, splitOnProperties[1] throws
            // ArrayIndexOutOfBoundsException, and any extra parts are ignored.
            String[] splitOnProperties = splitOnCoders[i].split("");
            String[] classNames = splitOnProperties[0].split("");
            String version = splitOnProperties[1];
            coderConfigurations[i] = new CoderConfiguration(classNames, version);
        }
    }

    /**
     * Shared lookup for all string getters. A key missing from the properties gives null from
     * getProperty, and that null is then handed to nullIfBlank.
     */
    private String getNonBlankProperty(String key) {
        return StringUtilities.nullIfBlank(properties.getProperty(key));
    }

    @Override
    public String getBrowserServiceClassName() {
        return getNonBlankProperty(strings[7]);
    }

    @Override
    public String getCarrierStreamProviderClassName() {
        return getNonBlankProperty(strings[0]);
    }

    @Override
    public String getClientCoderRegistryProviderClassName() {
        return getNonBlankProperty(strings[2]);
    }

    @Override
    public String getDataStreamProviderClassName() {
        return getNonBlankProperty(strings[12]);
    }

    @Override
    public String getClientLogLevel() {
        return getNonBlankProperty(strings[3]);
    }

    @Override
    public String getClientLogFilter() {
        return getNonBlankProperty(strings[4]);
    }

    @Override
    public String getFileServiceClassName() {
        return getNonBlankProperty(strings[5]);
    }

    @Override
    public Integer getKeepAliveInterval() {
        // With no usable value the interval defaults to 900. A value such as "60" is parsed to 60,
        // and a non-numeric value makes the Integer constructor throw NumberFormatException.
        String keepAliveIntervalProperty = getNonBlankProperty(strings[14]);
        return keepAliveIntervalProperty == null ? new Integer(900)
                : new Integer(keepAliveIntervalProperty);
    }

    @Override
    public Integer getConnectionReadTimeout() {
        // Same pattern as the keep-alive interval but with a default of 0: an absent key returns 0
        // and "30000" returns 30000.
        String connectionReadTimeout = getNonBlankProperty(strings[11]);
        return connectionReadTimeout == null ? new Integer(0)
                : new Integer(connectionReadTimeout);
    }

    @Override
    public String getLookAndFeel() {
        return getNonBlankProperty(strings[6]);
    }

    @Override
    public String getMessageServiceClassName() {
        return getNonBlankProperty(strings[1]);
    }

    @Override
    public String getClientSessionErrorHandlerClassName() {
        return getNonBlankProperty(strings[10]);
    }

    @Override
    public CoderConfiguration[] getClientCoderConfigurations() {
        // Returns the array parsed earlier, which may be null; callers receive the field itself,
        // so writes to its elements affect this object.
        return coderConfigurations;
    }

    @Override
    public String getConnectorCommandFailureStrategyProviderClassName() {
        return getNonBlankProperty(strings[13]);
    }
    /**
     * Key table indexed by the getters, filled once in the static initializer before any instance
     * can use it.
     */
    private static final String[] strings;
    static {
        // Builds 15 entries in order. Each pass combines every character of the current chunk with
        // one of five key values picked by k % 5, then interns the result. The switch on the
        // previous state stores the value at index and advances index by one, starting with the
        // default branch for slot 0. Case 13 stores slot 14 and leaves the loop.
        String[] result = new String[15];
        String[] target = result;
        int index = 0;
        String chunk = "";
        int state = -1;
        while (true) {
            int prevState = state;
            char[] chars = chunk.toCharArray();
            int length = chars.length;
            char[] chars1 = chars;
            for (int k = 0; length>k; k++) {
                char[] chars2 = chars1;
                int k1 = k;
                char ch = chars2[k1];
                int key;
                switch (k%5) {
                    case 0:
                    key = 21;
                    break;
                    case 1:
                    key = 87;
                    break;
                    case 2:
                    key = 63;
                    break;
                    case 3:
                    key = 104;
                    break;
                    default:
                    key = 57;
                }
                chars2[k1] = (char) (ch^key);
            }
            String value = new String(chars1).intern();
            int tail = length;
            switch (prevState) {
                case 0:
                target[index] = value;
                state = 1;
                target = result;
                index = 2;
                chunk = "";
                continue;
                case 1:
                target[index] = value;
                state = 2;
                target = result;
                index = 3;
                chunk = "";
                continue;
                case 2:
                target[index] = value;
                state = 3;
                target = result;
                index = 4;
                chunk = "";
                continue;
                case 3:
                target[index] = value;
                state = 4;
                target = result;
                index = 5;
                chunk = "";
                continue;
                case 4:
                target[index] = value;
                state = 5;
                target = result;
                index = 6;
                chunk = "";
                continue;
                case 5:
                target[index] = value;
                state = 6;
                target = result;
                index = 7;
                chunk = "";
                continue;
                case 6:
                target[index] = value;
                state = 7;
                target = result;
                index = 8;
                chunk = "";
                continue;
                case 7:
                target[index] = value;
                state = 8;
                target = result;
                index = 9;
                chunk = "";
                continue;
                case 8:
                target[index] = value;
                state = 9;
                target = result;
                index = 10;
                chunk = "";
                continue;
                case 9:
                target[index] = value;
                state = 10;
                target = result;
                index = 11;
                chunk = "";
                continue;
                case 10:
                target[index] = value;
                state = 11;
                target = result;
                index = 12;
                chunk = "";
                continue;
                case 11:
                target[index] = value;
                state = 12;
                target = result;
                index = 13;
                chunk = "";
                continue;
                case 12:
                target[index] = value;
                state = 13;
                target = result;
                index = 14;
                chunk = "";
                continue;
                case 13:
                target[index] = value;
                break;
                default:
                state = 0;
                target[index] = value;
                target = result;
                index = 1;
                chunk = "";
                continue;
            }
            break;
        }
        strings = result;
    }

}
