package com.solvozo.base.client;

import javax.swing.event.ListDataEvent;

/**
 * The ListCache is the client side of a cache handling objects that can be displayed in ULCLists.
 * It is based upon the RowCache. Most of this class is doing nothing more than delegating to the 
 * rowCache.
 * <p>
 * The ListCache has a public <code>serverListChanged(ListDataEvent)</code> method that should 
 * be called on the ListCache to record changes that have occured in the ULCList model visible 
 * on the server.  
 * </p>
 * <p>
 * Whenever a cell can not be provided from the cache a cache miss is registered. The invalid
 * range has to be filled by the caller after the cache missed has occured. This can happen slightly
 * delayed as the values might be not required immediately.</p>
 * <p>
 * The ListCache plays an important role on a ULCList. All end users wishing to implement their
 * own ULCList UI's incorporating caching must explicitly manage the cache and cache misses.</p>
 * 
 * @see RowCache
 */
public class ListCache implements IServerListModelListener{

    private static final int COLUMN=0;

    private RowCache rowCache = new RowCache();
    
    public ListCache() {
    }

    /**
     * Get the value of an entry in the cache.
     * @param row the row of the entry
     * @return the value or null if the value at the specified position is not cached.
     */
    public Object getValueAt(int row) {
        return rowCache.getValueAt(row,COLUMN);
    }

    /**
     * Set the value of an entry in the cache.
     * @param value the value to store
     * @param row the row of the entry
     */
    public void setValueAt(Object value, int row) {
        rowCache.setValueAt(value,row,COLUMN);
    }

    /**
     * Check if a requested cache position contains a valid entry
     * @param row the row of the entry
     * @return true if the value entry is valid, false otherwise
     */
    public boolean isValueAtValid(int row) {
        return rowCache.isValueAtValid(row,COLUMN);
    }

    /**
     * Get the invalid range before a position.
     * This range can be less than size the caller might react differently on the smaller steps
     * @param wantedRow first invalid position before this
     * @param stepSize the maximal size of the range
     * @return the first invalid row and the count of rows to be fetched.
     */
    public int[] getInvalidRowRange(int wantedRow, int stepSize) {
        return rowCache.getInvalidRowRange(wantedRow,stepSize,new int[]{COLUMN});
    }
    
    public void serverListChanged(ListDataEvent event) {
           int index0 = event.getIndex0();
           int index1 = event.getIndex1();
           switch (event.getType()) {
           case ListDataEvent.CONTENTS_CHANGED:
               rowCache.invalidate(index0, index1,COLUMN);
               break;
           case ListDataEvent.INTERVAL_ADDED:
               rowCache.insertRows(index0, index1);
               break;
           case ListDataEvent.INTERVAL_REMOVED:
               rowCache.removeRows(index0, index1);
               break;
           }
       }
}
