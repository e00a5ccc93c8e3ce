package com.solvozo.base.client.dnd;

/**
 * An Iterator where a conversion can be done from each element during the
 * iteration.
 * 
 */
public abstract class AbstractResetableIterator implements ResetableIterator {

    private final Object[] elements;

    private int index;

    /**
     * Instantiates a new abstract resetable iterator.
     * 
     * @param element
     *            the element
     */
    public AbstractResetableIterator(Object element) {
        this(new Object[] { element });
    }

    /**
     * Instantiates a new abstract resetable iterator.
     * 
     * @param indices
     *            the indices
     */
    public AbstractResetableIterator(int[] indices) {
        this(toIntegers(indices));
    }

    /**
     * Instantiates a new abstract resetable iterator.
     * 
     * @param elements
     *            the elements
     */
    public AbstractResetableIterator(Object[] elements) {
        this.elements = elements;
        index = 0;
    }

    /**
     * Calculate result.
     * 
     * @param element
     *            the element
     * 
     * @return the object
     */
    protected abstract Object calculateResult(Object element);

    /*
     * (non-Javadoc)
     * 
     * @see com.solvozo.base.client.dnd.ResetableIterator#reset()
     */
    public void reset() {
        index = 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext() {
        return index < elements.length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Iterator#next()
     */
    public Object next() {
        Object result = calculateResult(elements[index]);
        index++;
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Iterator#remove()
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private static Integer[] toIntegers(int[] indices) {
        Integer[] result = new Integer[indices.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new Integer(indices[i]);
        }
        return result;
    }
}
