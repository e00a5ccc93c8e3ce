/*
 * Mirrors a Swing JSlider and reports the user's value changes to the session. Change events are
 * ignored while the session is handling a request. During a user interaction they only mark a
 * pending change, which is reported once when the interaction ends; otherwise each change is
 * reported at once. A report registers the slider as a dirty-data owner, notifies the
 * IChangedListener instances and fires a value-changed event, and flushDirtyData later sends the
 * current value under VALUE_PROPERTY. setValue applies values with its own listener detached, so
 * they are not reported back.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * {@code UISlider} is the client-side representation of a {@code JSlider}.
 */
public class UISlider extends UIComponent implements ChangeListener, IDirtyDataOwner, IHasChangedSource, IUserInteractionListener
{
	private List changedListeners;
	/**
	 * Only set while userInteracting is true, and cleared when the interaction ends.
	 */
	private boolean valueChangePending;
	private boolean userInteracting;
	private static String VALUE_PROPERTY;

	public UISlider()
	{
		valueChangePending = false;
		userInteracting = false;
		changedListeners = new ArrayList();
	}

	@Override
	public void flushDirtyData()
	{
		updateStateULC(UISlider.VALUE_PROPERTY, getBasicSlider().getValue());
	}

	@Override
	protected void postInitializeState()
	{
		super.postInitializeState();
		// Removing before adding keeps a repeated call from registering this listener twice.
		getBasicSlider().removeChangeListener(this);
		getBasicSlider().addChangeListener(this);
		final UserInteractionMonitor uiMonitor = new UserInteractionMonitor();
		uiMonitor.addMonitoredComponent(getBasicSlider());
		uiMonitor.addUserInteractionListener(this);
	}

	@Override
	public void setEnabled(final boolean e)
	{
		super.setEnabled(e);
		getBasicSlider().repaint();
	}

	/**
	 * Clamps the value into the slider's range and does nothing if it is unchanged; for example,
	 * with a range of 0 to 100, 150 becomes 100 and returns early if the slider is already at 100.
	 */
	public void setValue(int value)
	{
		final int min = getBasicSlider().getMinimum();
		if (value < min)
		{
			value = getBasicSlider().getMinimum();
		}
		else
		{
			final int max = getBasicSlider().getMaximum();
			if (value > max)
			{
				value = getBasicSlider().getMaximum();
			}
		}

		if (getBasicSlider().getValue() == value)
		{
			return;
		}

		// Detached during the update so the resulting change event does not reach stateChanged and
		// get reported as a user edit.
		getBasicSlider().removeChangeListener(this);
		getBasicSlider().setValue(value);
		getBasicSlider().addChangeListener(this);
	}

	public void setLabelTable(final Map table)
	{
		getBasicSlider().setLabelTable(convertLabelTable(table));
	}

	/**
	 * Keeps each key and replaces each value by its Swing component, in the Hashtable that
	 * JSlider.setLabelTable expects as a Dictionary.
	 */
	private Dictionary convertLabelTable(final Map table)
	{
		final Hashtable dictionary = new Hashtable();
		final Iterator it = table.keySet().iterator();
		while (it.hasNext())
		{
			final Object key = it.next();
			final UIComponent component = (UIComponent) table.get(key);
			dictionary.put(key, component.getBasicComponent());
		}

		return dictionary;
	}

	@Override
	public void userInteractionStarted()
	{
		userInteracting = true;
	}

	@Override
	public void userInteractionEnded()
	{
		// Dragging through many values sends a single report here instead of one for each step.
		if (valueChangePending)
		{
			valueChangePending = false;
			getSession().addDirtyDataOwner(this);
			notifyHasChanged();
			fireValueChangedULC();
		}
		userInteracting = false;
	}

	@Override
	public void stateChanged(final ChangeEvent event)
	{
		// Changes caused while the session is applying a request are not reported back.
		if (getSession().isHandlingRequest())
		{
			return;
		}

		// while the user is interacting, the change is reported once the interaction ends
		if (userInteracting)
		{
			valueChangePending = true;
			return;
		}

		getSession().addDirtyDataOwner(this);
		notifyHasChanged();
		fireValueChangedULC();
	}

	public void addHasChangedListener(final IChangedListener l)
	{
		changedListeners.add(l);
	}

	public void removeHasChangedListener(final IChangedListener l)
	{
		changedListeners.remove(l);
	}

	private void notifyHasChanged()
	{
		// Copied to an array so a listener can remove itself while being notified.
		final IChangedListener[] listeners = (IChangedListener[]) changedListeners
				.toArray(new IChangedListener[changedListeners.size()]);
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].changed();
		}
	}

	@Override
	protected Object createBasicObject(final Object[] args)
	{
		return new BasicSlider();
	}

	public BasicSlider getBasicSlider()
	{
		return (BasicSlider) getBasicObject();
	}

	/**
	 * Builds VALUE_PROPERTY at class load by XORing each char with one of five masks picked by
	 * index modulo 5 and interning the result.
	 */
	static
	{
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
			case 0:
				mask = 108;
				break;
			case 1:
				mask = 113;
				break;
			case 2:
				mask = 49;
				break;
			case 3:
				mask = 75;
				break;
			default:
				mask = 59;
				break;
			}

			chars[i] = (char) (chars[i] ^ mask);
		}
		VALUE_PROPERTY = new String(chars).intern();
	}

	public class BasicSlider extends JSlider
	{
	}
}
