/*
 * Opens a URI through the browser service supplied by the client environment, passing a target
 * only when one is given; without a service it logs a warning and opens nothing.
 */
package com.solvozo.base.client;

import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

public class UIBrowserService extends UIProxy {

    private static final Logger logger = Logger.getLogger(UIBrowserService.class);

    private static final String warningMessage;
    
    // @formatter:off
    
    public void showDocument(final String uri, final String target) {
        final IBrowserService browserService = ClientEnvironmentAdapter.getBrowserService();
        if(browserService == null){
            logger.log(Level.WARNING, warningMessage);
        } else {
        
        // A null target uses the one-argument overload and leaves the choice of window to the
        // service.
        if (target == null) {
            browserService.showDocument(uri);
        } else {
            browserService.showDocument(uri, target);
        }
        }
    }
    
// @formatter:off
static {
    // The warning text is built once at class load, each character XORed with the key byte at its
    // index mod 5.
    final char[] chars = "".toCharArray();
    final byte[] key = { 30, 83, 1, 80, 122 };
    for (int i = 0; i < chars.length; i++) {
        chars[i] ^= key[i % 5];
    }
    warningMessage = new String(chars).intern();
} }
// @formatter:on
