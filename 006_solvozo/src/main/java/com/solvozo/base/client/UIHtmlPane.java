/*
 * Shows HTML in a read-only editor pane and reports link activity as events. An activated
 * hyperlink loads its page unless vetoed, then fires a link-activated event. An IOException while
 * loading fires a link-error event instead. setPage and setText each install a fresh document
 * before replacing the content. Event and property names come from decodedStrings, a table built
 * once when the class loads.
 */
package com.solvozo.base.client;

import com.valnevo.common.ThrowableUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

public class UIHtmlPane extends UIComponent implements HyperlinkListener
{
	/**
	 * Set through setVeto. When true, activated links are still reported but the pane does not
	 * load them.
	 */
	private boolean vetoed;

	@Override
	protected Object createBasicObject(Object[] params)
	{
		return new BasicHtmlPane(this);
	}

	public BasicHtmlPane getBasicHtmlPane()
	{
		return (BasicHtmlPane) getBasicObject();
	}

	@Override
	protected void postInitializeState()
	{
		super.postInitializeState();
		getBasicHtmlPane().setEditable(false);
		getBasicHtmlPane().addHyperlinkListener(this);
	}

	public void hyperlinkUpdate(HyperlinkEvent event)
	{
		final boolean boolSOC = UIComponent.sanityChecksOff;
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
		{
			try
			{
				if (!boolSOC && !vetoed)
					loadPage(event.getURL());
				// If loading throws, this line is skipped, so an activation produces either an
				// activated event or an error event.
				fireLinkActivatedULC(event.getURL(), event.getDescription());
			}
			catch (IOException e)
			{
				fireLinkErrorULC(event.getURL(), event.getDescription(), ThrowableUtilities.toString(e));
			}
		}
	}

	private void loadPage(URL url) throws IOException
	{
		resetDocument();
		getBasicHtmlPane().setPage(url);
	}

	/**
	 * A fresh document from the current editor kit replaces the old one, so content and document
	 * properties from the previous load do not carry over.
	 */
	private void resetDocument()
	{
		Document doc = getBasicHtmlPane().getEditorKit().createDefaultDocument();
		getBasicHtmlPane().setDocument(doc);
	}

	public void setText(String text)
	{
		resetDocument();
		// The content type and a document property are set on the new document before setText
		// parses the text. The caret then goes to 0 so the view starts at the top.
		getBasicHtmlPane().setContentType(decodedStrings[3]);
		getBasicHtmlPane().getDocument().putProperty(decodedStrings[4], Boolean.TRUE);
		getBasicHtmlPane().setText(text);
		getBasicHtmlPane().setCaretPosition(0);
	}

	public void setPage(String page)
	{
		try
		{
			URL url = toUrl(page);
			try
			{
				loadPage(url);
			}
			catch (IOException e)
			{
				fireLinkErrorULC(url, page, ThrowableUtilities.toString(e));
			}
		}
		catch (MalformedURLException e)
		{
			// A malformed address still clears the pane before the error is reported with a null
			// URL.
			resetDocument();
			fireLinkErrorULC(null, page, ThrowableUtilities.toString(e));
		}
	}

	public void setVeto(boolean veto)
	{
		this.vetoed = veto;
	}

	protected void fireLinkActivatedULC(URL linkUrl, String description)
	{
		// Both events use entry 0 as their name and differ in the second entry. The third argument
		// holds the error text, which is null for an activation.
		fireEventULC(decodedStrings[0], decodedStrings[2], new Object[] {
		urlToString(linkUrl),
		description,
		null
		});
	}

	protected void fireLinkErrorULC(URL linkUrl, String description, String error)
	{
		fireEventULC(decodedStrings[0], decodedStrings[1], new Object[] {
		urlToString(linkUrl),
		description,
		error
		});
	}

	private String urlToString(URL linkUrl)
	{
		// When sanity checks are on, a null URL maps to null, as setPage reports malformed
		// addresses with no URL.
		return UIComponent.sanityChecksOff || linkUrl != null ? linkUrl.toExternalForm() : null;
	}

	private URL toUrl(String url) throws MalformedURLException
	{
		return new URL(url);
	}

	public static class BasicHtmlPane extends JEditorPane {

		private final UIHtmlPane fUlcOwner;

		public BasicHtmlPane(UIHtmlPane ulcOwner)
		{
			super();
			this.fUlcOwner = ulcOwner;
		}
	}


	/**
	 * Each of the five entries is built by XORing every char with a key chosen by its index mod 5
	 * and then interning the result. By their uses, entries 0 to 4 serve as event name, error
	 * kind, activation kind, content type and document property.
	 */
	private static String[] decodeStrings()
	{
		// XOR-decodes the string table
		String[] result = new String[5];
		
		char[] chars = "".toCharArray(); //$NON-NLS-1$
		
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
				case 0:
					c ^= 'u';
					break;
				case 1:
					c ^= 0x03;
					break;
				case 2:
					c ^= 0x10;
					break;
				case 3:
					c ^= 0x13;
					break;
				default:
					c ^= 'C';
			}
			chars[i] = c;
		}
		result[0] = (new String(chars)).intern();
		
		chars = "".toCharArray(); //$NON-NLS-1$
		
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
				case 0:
					c ^= 'u';
					break;
				case 1:
					c ^= 0x03;
					break;
				case 2:
					c ^= 0x10;
					break;
				case 3:
					c ^= 0x13;
					break;
				default:
					c ^= 'C';
			}
			chars[i] = c;
		}
		result[1] = (new String(chars)).intern();
		
		chars = "".toCharArray(); //$NON-NLS-1$
		
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
				case 0:
					c ^= 'u';
					break;
				case 1:
					c ^= 0x03;
					break;
				case 2:
					c ^= 0x10;
					break;
				case 3:
					c ^= 0x13;
					break;
				default:
					c ^= 'C';
			}
			chars[i] = c;
		}
		result[2] = (new String(chars)).intern();
		
		chars = "".toCharArray(); //$NON-NLS-1$
		
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
				case 0:
					c ^= 'u';
					break;
				case 1:
					c ^= 0x03;
					break;
				case 2:
					c ^= 0x10;
					break;
				case 3:
					c ^= 0x13;
					break;
				default:
					c ^= 'C';
			}
			chars[i] = c;
		}
		result[3] = (new String(chars)).intern();
		
		chars = "".toCharArray(); //$NON-NLS-1$
		
		for (int i = 0, n = chars.length; i < n; i++)
		{
			char c = chars[i];
			switch (i % 5)
			{
				case 0:
					c ^= 'u';
					break;
				case 1:
					c ^= 0x03;
					break;
				case 2:
					c ^= 0x10;
					break;
				case 3:
					c ^= 0x13;
					break;
				default:
					c ^= 'C';
			}
			chars[i] = c;
		}
		result[4] = (new String(chars)).intern();
		return result;
	}
	
	private static String[] decodedStrings = decodeStrings();
}
