/*
 * A proxy that is marked uncollectable and uploaded as soon as it is built, and that afterwards
 * asks the UI side to show a document by URL and optional target through invokeUI. Both its type
 * string and the UI method name come from the MESSAGES table.
 */
package com.solvozo.base.server;

import com.solvozo.base.application.ULCProxy;

/**
 * Proxy that asks the UI side to show a document, optionally in a given
 * target.
 */
public class ULCBrowserService extends com.solvozo.base.application.ULCProxy {
    private static final String[] MESSAGES;

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        MESSAGES = strings;
    }

    // Removes the XOR mask from a stored string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

	protected class ULCBrowserServiceDispatcher extends com.solvozo.base.application.ULCProxy.ULCProxyDispatcher {

        protected ULCBrowserServiceDispatcher() {
            super();
        }
    }

    public ULCBrowserService() {
        super();
        // Both steps run in the constructor, so the proxy is already uploaded before any
        // showDocument call can reach invokeUI.
        markUncollectable();
        upload();
    }

    @Override
    protected String typeString() {
        return MESSAGES[0];
    }
    
    public void showDocument(String url){    
    	showDocument(url, null);
    }
    
    public void showDocument(String url, String target){    
    	// Sends the URL and the target, which may be null, as a two-element argument array under
    	// the method name held in MESSAGES[1].
    	invokeUI(MESSAGES[1], new Object[] {url,target});
    }
    
    @Override
    protected IDispatcher createDispatcher() {
    	// The returned dispatcher adds nothing to the inherited proxy dispatcher beyond its own
    	// type.
    	return new ULCBrowserServiceDispatcher();
    }

}
