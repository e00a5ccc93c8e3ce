/*
 * Wraps an IOException raised while a connector command works with a URL into a
 * ConnectorCommandException, choosing the message by the kind of failure. The constructor builds
 * the message through the static helper before super runs, which is why the helper must be static.
 * The helper checks both arguments. A ZipException then gets a formatted message that includes the
 * URL, and every other IOException gets one fixed message.
 */
package com.solvozo.container.servlet.client;

import com.valnevo.common.AssertUtilities;

import java.io.IOException;
import java.net.URL;
import java.util.zip.ZipException;

public class IOConnectorCommandException extends ConnectorCommandException {

    private static final long serialVersionUID = 1L;

    /**
     * Message table filled once by the static block below: indexes 0 and 2 are the two error
     * messages, and 1 and 3 are the texts passed to the null checks.
     */
    private static final String[] decodedStrings;

    // Decodes the obfuscated string constants.
    static {
        String[] encodedStrings = {"", "", "", ""};
        String[] strings = new String[encodedStrings.length];
        // Each entry is rebuilt character by character by XOR with a five-key cycle chosen by i %
        // 5, so character 7 uses the key in slot 2; the result is interned.
        for (int index = 0; index < encodedStrings.length; index++) {
            char[] character = encodedStrings[index].toCharArray();
            for (int i = 0; i < character.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 83;
                        break;
                    case 3:
                        key = 108;
                        break;
                    default:
                        key = 79;
                        break;
                }
                character[i] = (char) (character[i] ^ key);
            }
            strings[index] = new String(character).intern();
        }
        decodedStrings = strings;
    }

    public IOConnectorCommandException(URL url, IOException exception) {
        super(buildErrorMessage(url, exception), exception);
    }

    private static String buildErrorMessage(URL url, IOException exception) {

        // The exception is checked before the url, and both are checked before either is
        // dereferenced.
        AssertUtilities.assertNotNull(exception, decodedStrings[3]);
        AssertUtilities.assertNotNull(url, decodedStrings[1]);

        // Only ZipException, a subclass of IOException, gets the message formatted with the URL.
        if (exception instanceof ZipException) {
            return String.format(decodedStrings[0], url.toString());
        } else {
            return decodedStrings[2];
        }
    }
}
