/*
 * Shows HTML in a read-only `JEditorPane`. Content comes from a string through `setText` or from a
 * URL through `setPage`. When a link is activated in `hyperlinkUpdate`, the pane either only
 * reports it (veto set) or loads the target first and then reports it. Load failures become error
 * events that carry the exception text. Both event kinds go through `fireEventULC` and use a
 * three-element argument array.
 */
package com.solvozo.base.client;

import com.valnevo.common.ClassUtilities;
import com.valnevo.common.ThrowableUtilities;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

public class UIHtmlPane extends UIComponent implements HyperlinkListener {

	private static final Logger logger = Logger.getLogger(UIHtmlPane.class);

	/**
	 * Defaults to false, so by default activated links are loaded.
	 */
	private boolean veto;

	/**
	 * Index 0 is the first argument of both events. Index 1 names the activation event and index 2
	 * the error event. Index 3 is the document property key set in `setText`.
	 */
	private final static String[] strings;
	static {
		strings = new String[]{
			decode(""),
			decode(""),
			decode(""),
			decode(""),
		};
	}

	@Override
	protected Object createBasicObject(final Object[] arguments) {
		return new BasicHtmlPane();
	}

	public BasicHtmlPane getBasicHtmlPane() {
		return (BasicHtmlPane) getBasicObject();
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		getBasicHtmlPane().setEditable(false);
		getBasicHtmlPane().addHyperlinkListener(this);
	}

	@Override
	public void dispose() {
		// Clears the pane's UI delegate before the superclass disposes the component.
		getBasicHtmlPane().setUI(null);
		super.dispose();
	}

	@Override
	public void hyperlinkUpdate(final HyperlinkEvent e) {
		// Only `ACTIVATED` events are handled; entered and exited events are ignored. On success,
		// the activation event is sent only after the page has loaded. An `IOException` sends an
		// error event instead.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			if (veto) {
				fireLinkActivatedULC(e.getURL(), e.getDescription());
				return;
			}
			try {
				loadPage(e.getURL());
				fireLinkActivatedULC(e.getURL(), e.getDescription());
			} catch (final IOException ioe) {
				fireLinkErrorULC(e.getURL(), e.getDescription(), ThrowableUtilities.toString(ioe));
			}
		}
	}

	private void loadPage(final URL url) throws IOException {
		// A fresh document from the current kit is installed first, so the page is loaded into an
		// empty document rather than into the old one.
		resetDocument();

		getBasicHtmlPane().setPage(url);
	}

	private void resetDocument() {
		final Document doc = getBasicHtmlPane().getEditorKit().createDefaultDocument();
		getBasicHtmlPane().setDocument(doc);
	}

	public void setText(final String t) {

		resetDocument();

		getBasicHtmlPane().setEditorKit(new HTMLEditorKit() {

			private static final long serialVersionUID = 1L;

			private static final String[] strings = {
				decodeParserString(""),
				decodeParserString(""),
			};
			
			@SuppressWarnings("synthetic-access")
			@Override
			protected Parser getParser() {
				// Builds the parser by class name. On `IllegalArgumentException`, it logs a
				// warning formatted with the class name and the exception text, then returns null.
				final String className = strings[0];
				try {
					final Parser parser = ClassUtilities.createInstance(className, Parser.class);
					return parser;

				} catch (final IllegalArgumentException e) {
					logger.warning(String.format(strings[1], className, ThrowableUtilities.toString(e)));
				}
				return null;
			}
		});
		getBasicHtmlPane().getDocument().putProperty(strings[3], Boolean.TRUE);
		getBasicHtmlPane().setText(t);
		getBasicHtmlPane().setCaretPosition(0);
	}

	public void setPage(final String page) {
		// For a malformed string, the shown document is cleared and an error event is sent with a
		// null URL. For a valid URL that fails to load, the error event carries that URL.
		try {
			final URL url = createUrl(page);
			try {
				loadPage(url);
			} catch (final IOException e) {
				fireLinkErrorULC(url, page, ThrowableUtilities.toString(e));
			}
		} catch (final MalformedURLException e) {
			resetDocument();

			fireLinkErrorULC(null, page, ThrowableUtilities.toString(e));
		}
	}

	private URL createUrl(final String page) throws MalformedURLException {
		return new URL(page);
	}

	/**
	 * 
	 * @param veto
	 *            if true, activated links are only reported and not loaded
	 */
	public void setVeto(final boolean veto) {
		this.veto = veto;
	}

	protected void fireLinkActivatedULC(final URL url, final String desc) {
		// The exception slot is null, so both event kinds share the same three-argument layout.
		fireEventULC(strings[0], strings[1], new Object[]{urlToString(url), desc, null});
	}
	
	protected void fireLinkErrorULC(final URL url, final String desc, final String exception) {
		fireEventULC(strings[0], strings[2], new Object[]{urlToString(url), desc, exception});
	}

	private String urlToString(final URL url) {
		// Returns null for a null URL, which happens on the malformed-URL error path.
		return url == null ? null : url.toExternalForm();
	}

	/**
	 * An empty subclass that serves as this component's basic object type.
	 */
	public class BasicHtmlPane extends JEditorPane {
		private static final long serialVersionUID = 1L;

	}

	/**
	 * Same per-position XOR scheme as the parser-string decoder, but with its own five keys.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0 : 
					chars[i] = (char) (chars[i] ^ 0x19);
					break;
				case 1 : 
					chars[i] = (char) (chars[i] ^ 0x46);
					break;
				case 2 : 
					chars[i] = (char) (chars[i] ^ 0x68);
					break;
				case 3 : 
					chars[i] = (char) (chars[i] ^ 0x03);
					break;
				default : 
					chars[i] = (char) (chars[i] ^ 0x66);
			}
		}
		return new String(chars).intern();
	}

	private static String decodeParserString(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0 : 
					chars[i] = (char) (chars[i] ^ 0x2e);
					break;
				case 1 : 
					chars[i] = (char) (chars[i] ^ 0x2a);
					break;
				case 2 : 
					chars[i] = (char) (chars[i] ^ 0x3d);
					break;
				case 3 : 
					chars[i] = (char) (chars[i] ^ 0x24);
					break;
				default : 
					chars[i] = (char) (chars[i] ^ 0x15);
			}
		}
		return new String(chars).intern();
	}
}
