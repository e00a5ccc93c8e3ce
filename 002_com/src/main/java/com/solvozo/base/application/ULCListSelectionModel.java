/*
 * Keeps a list selection as a BitSet of selected indices plus tight min/max bounds, and records
 * each change through the proxy's state calls and one listener event per public operation. Each
 * mutator goes through selectIndex and deselectIndex, which keep the bounds tight and widen a
 * pending changed range with markChanged. fireAccumulatedChange then turns that range into a
 * single event and resets it. updateSelection, reached through the inner dispatcher, applies
 * incoming ranges without firing an event. uploadStateUI sends the mode and the selection
 * compressed into contiguous ranges.
 */
package com.solvozo.base.application;

import com.solvozo.base.application.enabler.IEnabler;
import com.solvozo.base.application.enabler.IHasChangedSource;
import com.solvozo.base.application.event.IListSelectionListener;
import com.solvozo.base.application.event.ListSelectionEvent;
import com.solvozo.base.server.IDispatcher;
import com.solvozo.base.shared.internal.Range;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class ULCListSelectionModel extends ULCProxy implements IHasChangedSource, IEnabler {

	private static final long serialVersionUID = 1L;

	/**
	 * The mode decides whether addSelectionInterval adds or replaces, whether
	 * removeSelectionInterval trims the tail, and whether setSelectionInterval collapses the
	 * anchor onto the lead.
	 */
	public static final int SINGLE_SELECTION = 0;
	public static final int SINGLE_INTERVAL_SELECTION = 1;
	public static final int MULTIPLE_INTERVAL_SELECTION = 2;
	
	private int selectionMode = MULTIPLE_INTERVAL_SELECTION;
	
    /**
     * An empty selection is encoded as min greater than max, so every loop from min to max runs
     * zero times.
     */
    private int minSelectionIndex = Integer.MAX_VALUE;
    private int maxSelectionIndex = -1;

	/**
	 * Range touched since the last event; changedLastIndex of -1 means nothing is pending.
	 */
	private int changedFirstIndex = Integer.MAX_VALUE;
	private int changedLastIndex = -1;
    private BitSet selectedBits = new BitSet(32);

	/**
	 * Scans min to max and closes a range at each gap. For bits {2,3,5}: start opens at 2, index 4
	 * closes [2,3], start opens at 5, and the tail check after the loop adds [5,5].
	 */
	private Range[] buildSelectedRanges() {
		if(isSelectionEmpty()) {
			return new Range[0];
		}
		List<Range> builtResult = new ArrayList<Range>();
		int rangeStart = -1;
		for (int i = minSelectionIndex; i <= maxSelectionIndex; i++) {
			boolean selectedIndex = isSelectedIndex(i);
			if (selectedIndex) {
				if(rangeStart == -1){
					rangeStart = i;					
				}
			}
			if(!selectedIndex && rangeStart != -1){
				builtResult.add(new Range(rangeStart, i - 1));
				rangeStart = -1;
			}
		}
		if(rangeStart != -1) {
			builtResult.add(new Range(rangeStart, maxSelectionIndex));
		}
		return builtResult.toArray(new Range[0]);
	}

    @Override
    protected String typeString() {
    	return strings[3];
    }

    @Override
    protected void uploadStateUI() {
		super.uploadStateUI();
		int selectionModel= selectionMode;
		setStateUI(strings[4], ELEMENT_SELECTION_MODE, selectionModel);
		
		// One addStateUI call per contiguous range, so the state carries intervals rather than
		// single indices.
		Range[] ranges = buildSelectedRanges();
		for (int i = 0; i < ranges.length; i++) {
			Range range = ranges[i];
			addStateUI(strings[0], new Integer(range.getStart()), new Integer(range.getEnd()));
		}
    }

    /**
     * Each row is an inclusive [start,end] pair. The changed range is reset at the end without
     * firing, so changes arriving this way raise no listener event.
     */
    protected void updateSelection(int[][] selection) {
        for (int i = minSelectionIndex; i <= maxSelectionIndex; i++) {
            deselectIndex(i);
        }
        for (int i = 0; i < selection.length; i++) {
            for (int j = selection[i][0]; j <= selection[i][1]; j++) {
                selectIndex(j);
            }
        }
        changedFirstIndex = Integer.MAX_VALUE;
        changedLastIndex = -1;
    }

    /**
     * Ignores indices that are already clear, so they never widen the changed range. Clearing a
     * bound walks it to the next set bit: with {2,5,7}, clearing 2 moves min through 3 and 4 to 5.
     */
    private void deselectIndex(int index) {
		if(!selectedBits.get(index)){
    		return;
    	}else{
			selectedBits.clear(index);
    		markChanged(index);
    	}
    	
    	if(index == minSelectionIndex){
			minSelectionIndex = minSelectionIndex + 1;
			while( minSelectionIndex <= maxSelectionIndex && !isSelectedIndex(minSelectionIndex)){
				minSelectionIndex = minSelectionIndex + 1;
			}
    	}
    	
    	if(index == maxSelectionIndex){
        	maxSelectionIndex = maxSelectionIndex - 1;
        	while( maxSelectionIndex >= minSelectionIndex && !isSelectedIndex(maxSelectionIndex)){
        		maxSelectionIndex = maxSelectionIndex - 1;
        	}
    	}
    	
    	// The walks can leave min above max with arbitrary values; this restores the canonical
    	// empty pair so the Math.min and Math.max calls in selectIndex start fresh.
    	if(isSelectionEmpty()){
            minSelectionIndex = Integer.MAX_VALUE;
            maxSelectionIndex = -1;
    	}
    }

	/**
	 * The pending range is reset before dispatch, so a listener that changes the selection starts
	 * a new range of its own.
	 */
	private void fireAccumulatedChange() {
		if (changedLastIndex == -1) {
			return;
		} else {
			ListSelectionEvent event = new ListSelectionEvent(this, changedFirstIndex, changedLastIndex);
			changedFirstIndex = Integer.MAX_VALUE;
			changedLastIndex = -1;
			fireListSelectionChanged(event);
		}
	}
    
    public int getSelectedIndicesCount(){
    	int result = 0;
    	for (int i = minSelectionIndex; i <= maxSelectionIndex; i++) {
    		if(isSelectedIndex(i)){
        		result ++;
    		}
		}
    	return result;
    }

    /**
     * Allocates the full span, then trims it. For {2,5} the span array holds 4 slots and is cut to
     * 2.
     */
    public int[] getSelectedIndices(){
    	if (isSelectionEmpty())
    		return new int[0];
    	int resultIndex = 0;
    	int[] result = new int[1 + (maxSelectionIndex - minSelectionIndex)];
    	for (int i = minSelectionIndex; i <= maxSelectionIndex; i++) {
    		if(isSelectedIndex(i)){
    			result[resultIndex++] = i;
    		}
		}
    	int[] indices = new int[resultIndex];
    	System.arraycopy(result, 0, indices, 0, resultIndex);
    	return indices;
    }

	private void markChanged(int index) {
		changedFirstIndex = Math.min(changedFirstIndex, index);
		changedLastIndex = Math.max(changedLastIndex, index);
	}

	/**
	 * Already set bits are skipped, so only real changes widen the changed range and the bounds.
	 */
	private void selectIndex(int index) {
		if (selectedBits.get(index))
			return;
		selectedBits.set(index);
		markChanged(index);
		minSelectionIndex = Math.min(minSelectionIndex, index);
		maxSelectionIndex = Math.max(maxSelectionIndex, index);
	}

	private void setIndexSelected(int index, boolean value) {
		if (value)
			selectIndex(index);
		else
			deselectIndex(index);
	}

    public void addListSelectionListener(IListSelectionListener listener) {
        addListener(strings[1], listener);
    }

    /**
     * Pairs containing -1 are ignored. The raw a,b pair is recorded as given, not ordered.
     */
    public void addSelectionInterval(int a, int b) {
		if (a == -1 || b == -1)
			return;
    	if(getSelectionMode() != MULTIPLE_INTERVAL_SELECTION){
			setSelectionInterval(a, b);
    	}else{
			int begin = Math.min(a, b);
			int end = Math.max(a, b);
			for (int i = begin; i <= end; i++) {
				selectIndex(i);
			}
			addCompositeStateUI(strings[0], new Integer[] { a, b });
			fireAccumulatedChange();
    	}
    }

    /**
     * On an empty selection max is -1, so removeSelectionInterval returns early and fires nothing.
     */
    public void clearSelection() {
        removeSelectionInterval(minSelectionIndex, maxSelectionIndex);
    }

    public IListSelectionListener[] getListSelectionListeners() {
        return (IListSelectionListener[]) getListeners(strings[1], IListSelectionListener.class);
    }

    public int getMaxSelectionIndex() {
        return maxSelectionIndex;
    }

    /**
     * Unlike getMaxSelectionIndex, which already yields -1 when empty, min must translate its
     * empty value of Integer.MAX_VALUE.
     */
    public int getMinSelectionIndex() {
		if (isSelectionEmpty()) {
			return -1;
		} else {
			return minSelectionIndex;
		}
	}

    public int getSelectionMode() {
        return selectionMode;
    }

	/**
	 * Shifts every selected index at or after start up by length, then fills the new slots. For
	 * index 3, length 2, before false: start is 4, end is 5, bits from max down to 4 move up by 2,
	 * and slots 4 and 5 copy isSelectedIndex(3).
	 */
	public void insertIndexInterval(int index, int length, boolean before) {
		int start = before ? index : (index + 1);
		int end = start + length - 1;
		
		// Walking top-down reads each bit before a lower move can overwrite it.
		for (int i = maxSelectionIndex; i >= start; i--) {
			setIndexSelected(i+length, selectedBits.get(i));
		}
		boolean leadWasSelected = getSelectionMode() != SINGLE_SELECTION && isSelectedIndex(index);
		for (int i = start; i <= end; i++) {
			setIndexSelected(i, leadWasSelected);
		}
		fireAccumulatedChange();
	}
	
	/**
	 * Returns false outside the min..max bounds before consulting the bits.
	 */
	public boolean isSelectedIndex(int index) {
		return index >= minSelectionIndex & index <= maxSelectionIndex
                && selectedBits.get(index);
    }

    public boolean isSelectionEmpty() {
        return minSelectionIndex > maxSelectionIndex;
    }

    public void removeListSelectionListener(IListSelectionListener listener) {
        removeListener(strings[1], listener);
    }

    public void setSelectionMode(int mode) {
       // Stores whatever setStateUI returns. The current selection is left as it is.
       selectionMode = setStateUI(strings[4], selectionMode, mode);
    }

    public void setSelectionInterval(int anchor, int lead) {
		if (anchor == -1 || lead == -1) {
			return;
		}
		int begin;
		// In single selection only the lead is selected, and the collapsed pair is what gets
		// recorded.
		if (getSelectionMode() == SINGLE_SELECTION) {
			anchor = lead;
		}
		begin = Math.min(anchor, lead);
		int end = Math.max(anchor, lead);
        for (int i = minSelectionIndex; i <= maxSelectionIndex; i++) {
            deselectIndex(i);
        }
        for (int i = begin; i <= end; i++) {
            selectIndex(i);
        }
		setCompositeStateUI(strings[0], new Integer[] { anchor, lead });
		fireAccumulatedChange();
    }

    /**
     * Each index from min upward takes the bit len positions above it. The loop bound reads the
     * live max, which drops as top bits clear. Removing 2..3 from {1,4,6} gives len 2: index 2
     * takes bit 4, index 6 takes clear bit 8, max falls to 4, and the result is {1,2,4}.
     */
    public void removeIndexInterval(int a, int b) {
		int min = Math.min(a, b);
		int max = Math.max(a, b);
		int len = max-min+1;
		for (int i = min; i <= maxSelectionIndex ; i++) {
			setIndexSelected(i, selectedBits.get(i+len));
		}
		fireAccumulatedChange();	
    }

    public void removeSelectionInterval(int a, int b) {
		if (a == -1 || b == -1) {
			return;
		}
		int begin = Math.min(a, b);
		int end = Math.max(a, b);
		int mode = getSelectionMode();
		// Outside multiple-interval mode, removing from the middle also drops the tail so the selection stays one interval
		if (mode != MULTIPLE_INTERVAL_SELECTION) {
			// With single-interval mode and selection 2..8, removing 4..5 widens end to 8, leaving
			// 2..3.
			if (begin > minSelectionIndex) {
				if (end < maxSelectionIndex) {
					end = maxSelectionIndex;
				}
			}
		}
		for (int i = begin; i <= end; i++) {
			deselectIndex(i);
		}
		// Records the caller's a,b pair, not the widened range.
		removeCompositeStateUI(strings[0], new Integer[] { a, b });
		fireAccumulatedChange();
    }

    protected void fireListSelectionChanged(ListSelectionEvent e) {
    	dispatchEvent(strings[1], strings[2], e);
    }

    protected ListSelectionEvent createListSelectionEvent(int firstIndex, int lastIndex) {
    	return new ListSelectionEvent(this, firstIndex, lastIndex);
    }

    protected void processListSelectionEvent(String methodPrefix, String methodSuffix, ListSelectionEvent e) {
    	dispatchEvent(methodPrefix, methodSuffix, e);
    }

    /**
     * Lets the dispatcher reach the outer protected methods. The forwarders are final, so
     * behaviour is changed by overriding the outer methods instead.
     */
    protected class ULCListSelectionModelDispatcher extends ULCProxy.ULCProxyDispatcher {

    	private static final long serialVersionUID = 1L;

    	protected ULCListSelectionModelDispatcher() {
    		super();
    	}

        public final void updateSelection(int selection[][]) {
            ULCListSelectionModel.this.updateSelection(selection);
        }

        public final ListSelectionEvent createListSelectionEvent(int firstIndex, int lastIndex) {
            return ULCListSelectionModel.this.createListSelectionEvent(firstIndex, lastIndex);
        }

        public final void processListSelectionEvent(String methodPrefix, String methodSuffix, ListSelectionEvent e) {
            ULCListSelectionModel.this.processListSelectionEvent(methodPrefix, methodSuffix, e);
        }

        public final Class getListSelectionListenerClass() {
            return ULCListSelectionModel.this.getListSelectionListenerClass();
        }
    }

    protected Class getListSelectionListenerClass() {
        return IListSelectionListener.class;
    }

    @Override
    protected IDispatcher createDispatcher() {
        return new ULCListSelectionModelDispatcher();
    }

	// State and listener keys, stored XOR-encoded and decoded once at class load
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode("") };

	private static final int ELEMENT_SELECTION_MODE = 2;

	/**
	 * XORs each character with one of five keys chosen by its position mod 5, then interns the
	 * result so equal keys share one instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 68;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
