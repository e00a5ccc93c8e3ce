package com.solvozo.base.application.util;

import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The ULCIcon represents an icon whose image data is given as a byte array
 * or read from a URL in the server run-time environment.
 * 
 */
public class ULCIcon extends ULCProxy {

    private byte[] imageData;

	private static final Logger LOGGER = Logger.getLogger(ULCIcon.finish(ULCIcon.prepare("")));

    /**
	 * Constructor of {@code ULCIcon}.
	 * 
	 * @param url
	 *            the {@link URL} to read the icon image data from
	 */
    public ULCIcon(URL url) {
        this.imageData= readUrl(url.toString());
    }
    
    /**
     * Constructor of {@code ULCIcon}.
     * 
     * @param imageData the icon image data as a byte array
     */
    public ULCIcon(byte[] imageData) {
        this.imageData = imageData;
    }
    
    private byte[] readUrl(String sURL) {

        InputStream is = null;
        URL url = null;
        
        // Check for correct URL
        try {
            url = new URL(sURL);
        } catch (MalformedURLException ex) {
            return null;
        }
        
        // catch errors opening URL
        try {
            if (sURL != null)
                is = url.openStream();
            else
                LOGGER.log(Level.WARNING, strings[2]);
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, strings[4] + sURL + strings[5]);
        }
        
        if (is == null)
            return null;
        
        // Load image by reading from the input stream
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int theByte = 0;

            while (!(((theByte = is.read()) == -1))) {
                os.write(theByte);                
            }
            is.close();
            os.close();
            return os.toByteArray();
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, strings[3] + sURL, e);
        }
        
        return null;
        
    }
    
    @Override
    protected String typeString() {
        return strings[0];
    }
    
    @Override
    protected void uploadStateUI() {
        super.uploadStateUI();
        setStateUI(strings[1], imageData);
    }

    @Override
    protected void saveState(Anything state)  {
        super.saveState(state);
        if (imageData != null) {
            state.put(strings[1], imageData);
        }
    }
    

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCIconDispatcher();
    }


    protected class ULCIconDispatcher extends ULCProxyDispatcher {
        
        protected ULCIconDispatcher() {
            super();
        }

    }

	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x08;
		}
		return cs;
	}

	private static String finish(char[] cs) {
		for (int i = 0, length = cs.length; i < length; i++) {
			char c = cs[i];
			char k;
			switch (i % 5) {
			case 0:
				k = (char) 0x25;
				break;
			case 1:
				k = (char) 0x4F;
				break;
			case 2:
				k = (char) 0x55;
				break;
			case 3:
				k = (char) 0x11;
				break;
			default:
				k = (char) 0x08;
				break;
			}
			cs[i] = (char) (c ^ k);
		}
		return new String(cs).intern();
	}

	private static String[] strings = {
		ULCIcon.finish(ULCIcon.prepare("")),
		ULCIcon.finish(ULCIcon.prepare("")),
		ULCIcon.finish(ULCIcon.prepare("")),
		ULCIcon.finish(ULCIcon.prepare("")),
		ULCIcon.finish(ULCIcon.prepare("")),
		ULCIcon.finish(ULCIcon.prepare(""))
	};

}
