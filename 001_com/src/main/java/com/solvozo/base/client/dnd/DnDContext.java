package com.solvozo.base.client.dnd;

/**
 * Drag and Drop context.
 */
public class DnDContext {

	private static boolean dragInProgress = false;
	
	private DnDContext() {
		// static access only
	}
	
	/**
	 * Set <code>boolean</code> if a Drag is In Progress.
	 * 
	 * @param value whether a drag is in progress
	 */
	public static void setDragInProgress(boolean value){
		dragInProgress = value;
	}
	
	/**
	 * Get <code>boolean</code> if a Drag is In Progress.
	 * 
	 * @return boolean
	 */
	public static boolean isDragInProgress(){
		return dragInProgress;
	}
}
