/*
 * Handles one connector command that authenticates with HTTP basic credentials against a server
 * that answers with a configurable response code. handleResponse checks each response: on the
 * authentication code it reads the challenge header, asks the user for a name and password in an
 * AuthenticationDialog and stores the encoded result in the shared request property store, then
 * returns false. On 200 it reads the session id from the response body and returns true, as it
 * does for any other code. The attempt counter and the dialog live in instance fields, so one
 * instance keeps both across repeated responses.
 */
package com.solvozo.container.servlet.client;

import com.solvozo.base.shared.CoderRegistry;
import com.solvozo.base.shared.ICarrierStreamProvider;
import com.solvozo.base.shared.IDataInputStream;
import com.solvozo.base.shared.IDataStreamProvider;
import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.internal.Base64;
import com.solvozo.base.shared.internal.UlcObjectInputStream;
import com.solvozo.base.shared.logging.Level;
import com.solvozo.base.shared.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Command that asks the user for credentials when the server answers with the authentication response code and
 * repeats the request with HTTP basic authentication credentials.
 */
public abstract class AbstractBasicAuthenticationCommand extends ConnectorCommand {

    private static final String[] TEXTS = { decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")) };

    private static final Logger LOGGER = Logger.getLogger(decode(prepare("")));

    /**
     * Counts authentication responses seen by this instance and is never reset, so the limit
     * covers the command's whole life.
     */
    private int authAttempts = 0;
    /**
     * Created on the first prompt and reused after that, so the realm, host and port it shows stay
     * those of the first challenge.
     */
    private AuthenticationDialog authDialog;

    /**
     * @param url
     * @param abstractRequestPropertyStore
     * @param dataStreamProvider
     * @param carrierStreamProvider
     * @param coderRegistry
     */
    protected AbstractBasicAuthenticationCommand(URL url, AbstractRequestPropertyStore abstractRequestPropertyStore, IDataStreamProvider dataStreamProvider,
            ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry) {
        super(url, abstractRequestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry);
    }

    /**
     * @see ConnectorCommand#handleResponse(URLConnection, ResponseInfo)
     */
    @Override
    protected boolean handleResponse(URLConnection initialConnection, ResponseInfo responseInfo) throws ConnectorCommandException, IOException {
        LOGGER.log(Level.FINE, TEXTS[7], new Object[] { initialConnection, responseInfo });

        if (responseInfo.getResponseCode() == getAuthenticationResponseCode()) {
            // The counter rises before the test, so the first three challenges prompt the user and
            // the fourth fails.
            if (++authAttempts == 4) {
                throw new ConnectorCommandException(TEXTS[9]);
            }
            // The header keeps its original case for extractToken, and only the copy below is
            // lowercased so the scheme check ignores case.
            String authenticationHeaderField = initialConnection.getHeaderField(getAuthenticationHeaderFieldName()).trim();
            String authenticationRequestedHeaderField = authenticationHeaderField.toLowerCase();
            if (authenticationRequestedHeaderField.startsWith(TEXTS[5])) {
                authenticationRequestedHeaderField = getBasicCredentials(authenticationHeaderField);
            } else {
                throw new IOException(TEXTS[8] + authenticationHeaderField + TEXTS[6]);
            }
            // setRequestProperty stores the value by key, so credentials from a new attempt
            // replace those from the previous one.
            getRequestPropertyStore().setRequestProperty(new KeyValuePair(getAuthenticationRequestPropertyName(), authenticationRequestedHeaderField));

            LOGGER.log(Level.FINE, TEXTS[4], Boolean.FALSE);
            // False is returned only here, after new credentials have been stored; every other
            // path returns true.
            return false;

        } else {
            // Only a 200 response has a body read here. The body goes through the carrier stream,
            // then the data stream, then the object stream, and its first object is taken as the
            // session id.
            if (responseInfo.getResponseCode() == 200) {
                InputStream carrierIn = getCarrierStreamProvider().getCarrierInputStream(initialConnection.getInputStream());
                IDataInputStream dataIn = getDataStreamProvider().getDataInputStream(carrierIn);
                IObjectInputStream objectIn = new UlcObjectInputStream(dataIn, getCoderRegistry());
                fSessionIdParam = (String) objectIn.readObject();
                objectIn.close();

                LOGGER.log(Level.FINE, TEXTS[4], Boolean.TRUE);
                return true;
            }
            // Responses that are neither the authentication code nor 200 are also reported as
            // handled, with nothing read.
            LOGGER.log(Level.FINE, TEXTS[4], Boolean.TRUE);
            return true;
        }
    }

    /**
     * @see ConnectorCommand#getCommandId()
     */
    @Override
    protected int getCommandId() {
        // Each command subclass in this package returns its own fixed id: 1 for start, 2 for stop,
        // 4 here.
        return 4;
    }

    /**
     * @see ConnectorCommand#writeRequestContent(IObjectOutputStream)
     */
    @Override
    protected void writeRequestContent(IObjectOutputStream objectOut) throws IOException {/* empty on purpose */
    }

    /**
     * @see ConnectorCommand#handleResponseContent(IObjectInputStream)
     */
    @Override
    protected void handleResponseContent(IObjectInputStream objectIn) throws IOException {/* empty on purpose */
    }

    /**
     * Builds the property value from the realm in the challenge and the user's answers. The user
     * id and password are joined between empty literals, Base64-encoded and prefixed with a
     * constant text; a cancelled dialog ends it with an IOException.
     */
    protected String getBasicCredentials(String authenticationHeaderField) throws IOException {
        UserPass userPass = askUserPass(extractToken(authenticationHeaderField));
        String credentials = base64Encode("" + userPass.getUserId() + "" + userPass.getPassword());
        return (TEXTS[3] + credentials);
    }

    /**
     * Method base64Encode.
     * 
     * @param userIdPassword
     * @return String
     */
    private static String base64Encode(String userIdPassword) {
        // getBytes uses the platform default charset, so non-ASCII names or passwords encode
        // differently on different clients.
        return userIdPassword != null ? Base64.encodeBytes(userIdPassword.getBytes()) : null;
    }

    /**
     * Method askUserPass.
     * 
     * @param realm
     * @return UserPass
     * @throws IOException
     */
    private UserPass askUserPass(String realm) throws IOException {
        // The first call builds the dialog with one title and later calls only swap in another
        // title, so the fields keep the user name entered before.
        if (authDialog == null) {
            authDialog = new AuthenticationDialog(TEXTS[1], realm, getAuthenticationHost(), getAuthenticationPort());
        } else {
            authDialog.setTitle(TEXTS[0]);
        }
        // Anything but OK, including closing the window, ends the attempt with an IOException, not
        // a retry.
        if (authDialog.ask() == AuthenticationDialog.OK_ACTION) {
            return new UserPass(authDialog.getUserName(), authDialog.getPassword());
        } else {
            throw new IOException(TEXTS[2]);
        }
    }

    /**
     * Takes the text between the quotes that follow the first '='. For the header Basic
     * realm="abc", '=' is at index 11, so substring(13, 16) returns abc.
     */
    private static String extractToken(String authenticationHeaderField) {
        return authenticationHeaderField.substring(authenticationHeaderField.indexOf('=') + 2, authenticationHeaderField.length() - 1);
    }

    /**
     * The port than can be used to authenticate
     */
    protected abstract int getAuthenticationPort();

    /**
     * The host than can be used to authenticate
     */
    protected abstract String getAuthenticationHost();

    /**
     * The name of the request property that can be used to authenticate
     */
    protected abstract String getAuthenticationRequestPropertyName();

    /**
     * The name of the header field that can be used to authenticate
     */
    protected abstract String getAuthenticationHeaderFieldName();

    /**
     * The response code that indicates that authentication is required
     */
    protected abstract int getAuthenticationResponseCode();

    // Unmasks the encoded string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    /**
     * Each character is XORed with one of five keys picked by its index modulo 5, and the
     * resulting string is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
