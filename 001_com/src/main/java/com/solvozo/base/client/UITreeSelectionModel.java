/*
 * Wraps a Swing TreeSelectionModel and relays its selection changes through three listeners: one
 * records the selection as session dirty data and fires a selection event, one enables registered
 * targets while the selection is non-empty, and one notifies changed listeners. Selections come in
 * as int[][] node descriptions, which the IPathConverter turns into TreePaths, and they are
 * applied in row order. Calls to setSelection or setSelectionMode made while the state is still
 * initializing are stored and replayed by setInitialData, which needs preInitializeState to have
 * already created the listeners it registers.
 */
package com.solvozo.base.client;

import com.valnevo.common.ArrayUtilities;
import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class UITreeSelectionModel extends UIProxy implements IHasChangedSource, IEnablingSource, IUserInteractionListener {

	/**
	 * Hold values set during initialization until setInitialData can apply them; -1 means no mode
	 * was requested.
	 */
	private int[][] pendingSelection = null;
	private int pendingSelectionMode = -1;

	private IPathConverter pathConverter;
	private TreeSelectionModel treeSelectionModel;
	private SelectionDataListener selectionDataListener;
	private UITreeSelectionModel.ChangeNotifyingListener changeNotifyingListener = new UITreeSelectionModel.ChangeNotifyingListener();
	private EnablingListener enablingListener;

    private final ChangedSupport changedSupport = new ChangedSupport();

	@Override
	public Object getBasicObject() {
		return treeSelectionModel;
	}

	public void setInitialData(TreeSelectionModel treeSelectionModel, IPathConverter pathConverter) {
		this.treeSelectionModel = treeSelectionModel;
		this.treeSelectionModel.addTreeSelectionListener(selectionDataListener);
		this.treeSelectionModel.addTreeSelectionListener(enablingListener);
		this.treeSelectionModel.addTreeSelectionListener(changeNotifyingListener);
		this.pathConverter = pathConverter;
		// The stored selection is replayed before the stored mode, so the mode change then
		// re-sorts and trims the paths just applied.
		if (pendingSelection != null)
			setSelection(pendingSelection);
		if(pendingSelectionMode == -1)
		    return;
		setSelectionMode(pendingSelectionMode);
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		selectionDataListener = new SelectionDataListener();
		enablingListener = new EnablingListener();
	}

	@Override
	public void addTarget(IEnablingTarget target) {
		enablingListener.addTarget(target);
	}

	@Override
	public void removeTarget(IEnablingTarget target) {
		enablingListener.removeTarget(target);
	}

	@Override	
	public boolean isEnabling() {
		return enablingListener.isEnabling();
	}

	public List getEnablingTargets() {
		return enablingListener.getEnablingTargets();
	}

    @Override
    public void addHasChangedListener(IChangedListener listener) {
        changedSupport.addChangedListener(listener);
    }

    @Override
    public void removeHasChangedListener(IChangedListener listener) {
        changedSupport.removeChangedListener(listener);
    }

    @Override
    public List<IChangedListener> getHasChangedListeners() {
        return changedSupport.getChangedListeners();
    }

    private void notifyChanged() {
        changedSupport.fireChanged();
    }

	public void setSelection(int[][] selection) {
		if (isInitializingState()) {
			this.pendingSelection = selection;
			return;
		}

		// Each description is converted to a path, and the paths are handed to the model sorted by
		// row.
		TreePath[] paths = new TreePath[selection.length];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = pathConverter.getPathForDescription(selection[i]);
		}
		treeSelectionModel.setSelectionPaths(sortPathsByRow(paths));
		// Clearing the stored selection stops a later setInitialData call from replaying it over
		// the current one.
		pendingSelection = null;
	}

	public void setSelectionMode(int mode) {		
		if (isInitializingState()) {
			this.pendingSelectionMode = mode;
			return;
		}
		
		//sort selection paths
		treeSelectionModel.setSelectionPaths(sortPathsByRow(treeSelectionModel.getSelectionPaths()));
		
		//set the selection mode
		treeSelectionModel.setSelectionMode(mode);
	}
	
	private TreePath[] sortPathsByRow(TreePath[] paths) {
		if (paths == null)
			return null;
		
		// The row mapper gives one row per path, with -1 for paths that are not shown. For
		// example, paths A, B, C with rows 5, -1, 2 get keys 5, -2, 2 and come back as B, C, A.
		int[] rows = this.treeSelectionModel.getRowMapper().getRowsForPaths(paths);
		SortedMap map = new TreeMap();
		for (int i = 0; i < paths.length; i++) {
			// paths that are not shown all have row -1: each keeps its own key, ahead of the shown rows
			map.put(rows[i] < 0 ? i - paths.length : rows[i], paths[i]);
		}
		
		return (TreePath[]) map.values().toArray(new TreePath[paths.length]);
	}

	/**
	 * Sets each target to enabled exactly while the selection is non-empty, and reports false
	 * before any model is attached.
	 */
	private class EnablingListener implements TreeSelectionListener {
		private List<IEnablingTarget> targets = new ArrayList<IEnablingTarget>();

		@Override
		public void valueChanged(TreeSelectionEvent event) {
			for (IEnablingTarget target : targets) {
				target.setEnabled(isEnabling());
			}
		}

		public void addTarget(IEnablingTarget target) {
			targets.add(target);
			// A new target takes the current state at once instead of waiting for the next
			// selection change.
			target.setEnabled(isEnabling());
		}

		public void removeTarget(IEnablingTarget target) {
			targets.remove(target);
		}

		public boolean isEnabling() {
			return treeSelectionModel == null ? false	: !treeSelectionModel.isSelectionEmpty();
		}

		public List getEnablingTargets() {
			return targets;
		}
	}

	private class ChangeNotifyingListener implements TreeSelectionListener {

		@Override
		public void valueChanged(TreeSelectionEvent event) {
			notifyChanged();
		}
	}

	/**
	 * Reports user-driven selection changes: either it fires the event straight away, or, during a
	 * user interaction, it fires once when the interaction ends. It also registers itself so that
	 * the selection is sent as state on the next flush.
	 */
	private class SelectionDataListener implements TreeSelectionListener, IDirtyDataOwner, IUserInteractionListener {

        private static final String stateKey = "";

		private boolean selectionDirty = false;
		private boolean interacting = false;

		@Override
		public void valueChanged(TreeSelectionEvent event) {
			// do nothing if we are currently handling a request
			if (getSession().isHandlingRequest()) {
				return;
			}
			// Registering as a dirty data owner makes the session call flushDirtyData later, which
			// sends the current selection.
			getSession().addDirtyDataOwner(this);
			if (!interacting) {
				fireTreeSelectionChangedULC();
				return;
			}
			// fired later, when the user interaction ends
			selectionDirty = true;
		}

		@Override
		public void flushDirtyData() {
			updateStateULC(stateKey, collectSelectedDescriptions());
		}

		/**
		 * Builds one description per selected path from its last node. A null selection gives an
		 * empty array, and null entries are skipped.
		 */
		private int[][] collectSelectedDescriptions() {
			List list = new ArrayList();
			TreePath[] paths = treeSelectionModel.getSelectionPaths();
			for (int i = 0; paths != null && i < paths.length; i++) {
				if (paths[i] != null) {
					list.add(pathConverter.getDescriptionForNode(paths[i].getLastPathComponent()));
				}
			}
			// this creates exactly the int[][]-list afterwards needed when the selection is applied
			return (int[][]) list.toArray(new int[0][0]);
		}

		@Override
		public void userInteractionStarted() {
			interacting = true;
		}

		@Override
		public void userInteractionEnded() {
			if (selectionDirty) {
				// The flag is cleared before firing, and a single event covers every change made
				// during the interaction.
				selectionDirty = false;
				fireTreeSelectionChangedULC();
			}
			interacting = false;
		}

	}

	@Override
	public void userInteractionStarted() {
		selectionDataListener.userInteractionStarted();
	}

	@Override
	public void userInteractionEnded() {
		selectionDataListener.userInteractionEnded();
	}		

	private static final String[] lookupStrings;

	static {
	      // The loop runs twice: it fills slot 0, then slot 1, and only then publishes the array
	      // as lookupStrings.
	      String[] decoded = new String[2];

	      String encoded = "";
	      int slot = 0;

	      while (true) {
	         char[] asciiValues = encoded.toCharArray();
	         int length = asciiValues.length;

	         for (int counter = 0; length > counter; ++counter) {
	            char asciiValue = asciiValues[counter];
	            char keyChar;
	            // Each character is XORed with a key chosen by its position modulo 5.
	            switch (counter % 5) {
	            case 0:
	               keyChar = 124;
	               break;
	            case 1:
	               keyChar = 10;
	               break;
	            case 2:
	               keyChar = 127;
	               break;
	            case 3:
	               keyChar = 100;
	               break;
	            default:
	               keyChar = 76;
	            }

	            char newValue = (char)(asciiValue ^ keyChar);
	            asciiValues[counter] = newValue;
	         }

	         String result = (new String(asciiValues)).intern();
	         decoded[slot] = result;
	         if (slot == 1) {
	            lookupStrings = decoded;
	            break;
	         }
	         encoded = "";
	         slot = 1;
	      }
	   }

	protected void fireTreeSelectionChangedULC() {
		// The two entries built by the static block are passed as the event arguments, with no
		// payload.
		fireEventULC(lookupStrings[0], lookupStrings[1], ArrayUtilities.OBJECT_EMPTY_ARRAY);
	}
}
