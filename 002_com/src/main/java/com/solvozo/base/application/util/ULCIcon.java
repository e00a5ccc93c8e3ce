/*
 * Proxy that holds icon image bytes, taken either from a caller's array or from a URL read in full
 * during construction. The bytes are sent to the UI side in uploadStateUI and stored under the
 * same key in saved state. Both paths run the base-class step first. The dispatcher made for the
 * proxy adds nothing to the base dispatcher.
 */
package com.solvozo.base.application.util;

import com.valnevo.common.IOUtilities;
import com.solvozo.base.application.ULCProxy;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ULCIcon extends ULCProxy {
  // Obfuscated messages and keys, decoded once at class load.
  private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode("")};

  private static final Logger logger = Logger.getLogger(ULCIcon.class);

  private byte[] iconData;

  private static String decode(final String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 46;
          break;
        case 1:
          mask = 107;
          break;
        case 2:
          mask = 59;
          break;
        case 3:
          mask = 85;
          break;
        default:
          mask = 58;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Reads the whole resource here, so an unreachable URL fails at construction rather than when
   * the icon is used.
   */
  public ULCIcon(URL iconURL) {
    if (iconURL == null) {
      throw new IllegalArgumentException(STRINGS[4]);
    }
    iconData = readUrl(iconURL.toString());
  }

  /**
   * Keeps the caller's array without copying it, so the caller's later edits to it change the
   * icon.
   */
  public ULCIcon(byte[] iconData) {
    if (iconData == null) {
      throw new IllegalArgumentException(STRINGS[2]);
    }
    this.iconData = iconData;
  }

  /**
   * Returns a copy so callers cannot change the stored bytes.
   */
  public byte[] getIconData() {
    byte[] result = new byte[iconData.length];
    System.arraycopy(iconData, 0, result, 0, iconData.length);
    return result;
  }

  /**
   * Reads one byte at a time until read returns -1. Any exception, including a malformed URL, is
   * rethrown as IllegalArgumentException with the URL appended to the message.
   */
  private byte[] readUrl(String url) {
    InputStream inputStream = null;
    ByteArrayOutputStream baos = null;

    try {
      inputStream = new URL(url).openStream();
      baos = new ByteArrayOutputStream();
      int byteRead = 0;
      while (true) {
        if ((byteRead = inputStream.read()) != -1) {
          baos.write(byteRead);
        } else {
          break;
        }
      }
      final byte[] result = baos.toByteArray();

      return result;
    } catch (Exception ioe) {
      throw new IllegalArgumentException(STRINGS[0] + url, ioe);
    } finally {
      // Closes both streams whether reading succeeded or not; either may still be null if the
      // failure came first.
      IOUtilities.closeQuietly(inputStream);
      IOUtilities.closeQuietly(baos);
    }
  }

  @Override
  protected String typeString() {
    return STRINGS[1];
  }

  @Override
  protected void uploadStateUI() {
    super.uploadStateUI();
    setStateUI(STRINGS[3], iconData);
  }

  @Override
  protected void saveState(Anything state) {
    super.saveState(state);
    // Skips the put when no data is set, though the constructors shown never leave iconData null.
    if (iconData != null) {
      state.put(STRINGS[3], iconData);
    }
  }

  @Override
  protected IDispatcher createDispatcher() {
    return new ULCIconDispatcher();
  }

  /**
   * Adds no behaviour of its own; only the base dispatcher's handling applies.
   */
  protected class ULCIconDispatcher extends ULCProxyDispatcher {
    protected ULCIconDispatcher() {
      super();
    }
  }

}
