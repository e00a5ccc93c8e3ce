package com.solvozo.base.shared;

@Deprecated
public interface IUlcEventConstants {   
	

    /** 
     * Synchronous event delivery mode.
     * 
     * @see #ASYNCHRONOUS_MODE
     * @see #DEFERRED_MODE
     */
    int SYNCHRONOUS_MODE   = 0;  
    /**
     * Asynchronous event delivery mode.
     * 
     * @see #SYNCHRONOUS_MODE
     * @see #DEFERRED_MODE
     */
    int ASYNCHRONOUS_MODE  = 1;
    /**
     * Deferred event delivery mode.
     */
    int DEFERRED_MODE = 2;
    
     
    /** a ulcEventType of a model update event */
    int MODEL_UPDATE          = 0;

    /** a ulcEventType of a public action event */
    int ACTION_EVENT          = 1;     
    int ACTION_PERFORMED  = 1;
    
    
    /** a ulcEventType of a public selection changed event */
    int SELECTION_CHANGED_EVENT = 2;
    /** the selection of a component has changed. */
    int SELECTION_CHANGED = 1;
    
    /** a ulcEventType public focus  event */
    int FOCUS_EVENT       = 3;
    int FOCUS_GAINED  = 1;
    int FOCUS_LOST  = 2;
    
    /** a ulcEventType of a public value changed event */
    int VALUE_CHANGED_EVENT   = 4;
    /** the value of a component has changed */
    int VALUE_CHANGED = 1;
        
    /** a ulcEventType public tree expansion event */
    int TREE_EXPANSION_EVENT  = 5;
    /** sent after the tree has collapsed */
    int TREE_COLLAPSED             = 1;
    /** sent after the tree has expanded */
    int TREE_EXPANDED              = 2; 

    /** a ulcEventType public window event */
    int WINDOW_EVENT          = 6; 
    /** a window is in the process of being closed. */
    int WINDOW_CLOSING             = 1;
    
    /** 
     * a ulcEventType public internal frame event.
     */
    int INTERNAL_FRAME_EVENT            = 7; 
    /** 
     * an internal frame is in the process of being closed.
     */
    int INTERNAL_FRAME_CLOSING                          = 1;
    
    /** a ulcEventType public HyperLinkEvent */
    int HYPERLINK_EVENT          = 8;     
    int LINK_ACTIVATED            =  1;
    int LINK_ERROR                      =  2;
    

    /** a ulcEventType public keyboard event */
    int KEY_EVENT                         = 9;
    int KEY_TYPED                         = 1;


    /** a ulcEventType of a public tree selection event */
    int TREE_SELECTION_EVENT      = 10;
    /** the selection of a tree node has changed */
    int TREE_SELECTION                    = 1;
    
    /** a ulcEventType of a public list selection event */
    int LIST_SELECTION_EVENT       = 11;
    int LIST_SELECTION                      = 1;  
    
    /** a ulcEventType public round trip event */
    int ROUND_TRIP_EVENT  = 12;
    int ROUND_TRIP_DID_START  = 1;
    int ROUND_TRIP_WILL_END  = 2;

    /** a ulcEventType public adjustment event */
    int ADJUSTMENT_EVENT  = 13;
    /** the value is adjusted */
    int ADJUSTMENT_VALUE_CHANGED  = 1;
    
	/** a keyboardAction event*/
	int KEYBOARD_ACTION_EVENT = 14;
	int KEYBOARD_ACTION = 1;
    

}
