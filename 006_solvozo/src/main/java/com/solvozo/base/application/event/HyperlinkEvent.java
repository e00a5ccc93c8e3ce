/*
 * Hyperlink event whose dispatch picks the IHyperlinkListener callback from errorString: null
 * calls linkActivated, and any other value calls linkError. The shorter constructors leave url,
 * errorString or both null.
 */
package com.solvozo.base.application.event;

import java.net.URL;

public class HyperlinkEvent extends UlcEvent {

  private URL url;
  private String description;
  private String errorString;

  public HyperlinkEvent(Object source, String description) {
    // The cast selects the (Object, URL, String) constructor. A bare null would also match
    // (Object, String, String), and the call would not compile.
    this(source, (URL) null, description);
  }

  public HyperlinkEvent(Object source, URL url, String description) {
    super(source);
    this.url = url;
    this.description = description;
  }

  public HyperlinkEvent(Object source, String description, String errorString) {
    this(source, null, description, errorString);
  }

  public HyperlinkEvent(Object source, URL url, String description, String errorString) {
    super(source);
    this.url = url;
    this.description = description;
    this.errorString = errorString;
  }

  public void dispatch(IEventListener listener) {

    if (!(listener instanceof IHyperlinkListener))
      return;
    IHyperlinkListener hyperlinkListener = (IHyperlinkListener) listener;

    if (errorString == null) {
      hyperlinkListener.linkActivated(this);
    } else {
      hyperlinkListener.linkError(this);
    }
  }

  public String getErrorString() {
    return errorString;
  }

  public URL getURL() {
    return url;
  }

  public String getDescription() {
    return description;
  }

  public int getCategory() {
    return 8;
  }
}
