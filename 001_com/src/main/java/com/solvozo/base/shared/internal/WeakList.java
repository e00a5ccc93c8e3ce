/*
 * Holds elements only through references built by createReference, so the list does not keep them
 * alive. size() drops cleared references first, which shifts later indices, while get and remove
 * index the backing list as it stands. The iterator takes its bound from size() and refreshes it
 * after each removal. Serialization writes only live elements as a count and then the objects, and
 * reading rebuilds the references through add.
 */
package com.solvozo.base.shared.internal;

import com.valnevo.common.AssertUtilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list holding its elements through weak references; cleared references are dropped.
 */
public class WeakList<E> extends AbstractList<E> implements Serializable
{
	private final static String encodedStrings = decode("");

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the default serial form omits it; writeObject and readObject carry the live
	 * elements instead.
	 */
	private transient List<Reference<E>> references;

	public WeakList(int initialCapacity)
	{
		super();
		references = new ArrayList<Reference<E>>(initialCapacity);
	}

	public WeakList()
	{
		this(10);
	}

	@Override
	public boolean add(E element)
	{
		AssertUtilities.assertNotNull(element, encodedStrings);
		return references.add(createReference(element));
	}

	@Override
	public int size()
	{
		// Purging first makes the count cover only live elements.
		purgeCleared();
		return references.size();
	}

	@Override
	public E get(int index)
	{
		return references.get(index).get();
	}

	@Override
	public E remove(int index)
	{
		return references.remove(index).get();
	}

	@Override
	public Iterator<E> iterator()
	{
		return new WeakIterator();
	}

	protected Reference<E> createReference(E element)
	{
		return new WeakReference<E>(element);
	}

	private void purgeCleared()
	{
		for(Iterator<Reference<E>> iterator = references.iterator(); iterator.hasNext(); )
		{
			if(iterator.next().get() == null)
			{
				iterator.remove();
			}
		}
	}

	private void writeObject(ObjectOutputStream s) throws IOException
	{
		s.defaultWriteObject();

		// Copying live elements into strong references first keeps them alive, so the count
		// written matches the objects that follow.
		List<E> elements = new ArrayList<E>(references.size());
		for (Reference<E> reference : references)
		{
			E element = reference.get();
			if (element != null)
			{
				elements.add(element);
			}
		}
		s.writeInt(elements.size());
		for (int i = 0; i < elements.size(); i++)
		{
			s.writeObject(elements.get(i));
		}
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		s.defaultReadObject();

		int size = s.readInt();
		// Still null after defaultReadObject because the field is transient, so it must exist
		// before add runs.
		references = new ArrayList<Reference<E>>(size);
		for (int i = 0; i < size; i++)
		{
			add((E)s.readObject());
		}
	}


	private final class WeakIterator implements Iterator<E>
	{
		private int cursor = 0;
		private int lastReturned = -1;
		private int limit;

		public WeakIterator()
		{
			limit = size();
		}

		public boolean hasNext()
		{
			return cursor < limit;
		}

		public E next()
		{
			E next = get(cursor);
			lastReturned = cursor++;
			return next;
		}

		public void remove()
		{
			if (lastReturned == -1)
			{
				throw new IllegalStateException();
			}
			references.remove(lastReturned);
			// After next() returned index 2, cursor is 3; removing index 2 sets cursor to 2, so
			// the element that slid into slot 2 is not skipped.
			if (lastReturned < cursor)
			{
				cursor--;
			}
			lastReturned = -1;
			// size() purges again, so limit follows the shrunken list.
			limit = size();
		}

	}

	private static String decode(String string)
	{
		final char[] charArray = string.toCharArray();
		for (int i = 0, charArrayLength = charArray.length; i < charArrayLength; i++)
		{
			final char c = charArray[i];
			int r;
			switch (i % 5)
			{
				case 0:
					r = 32;
					break;
				case 1:
					r = 21;
					break;
				case 2:
					r = 19;
					break;
				case 3:
					r = 16;
					break;
				default:
					r = 97;
					break;
			}
			charArray[i] = (char)(c ^ (char)r);
		}

		return new String(charArray).intern();
	}
}
