/*
 * Mirrors a tree selection between a Swing TreeSelectionModel and the server side. Selection and
 * mode calls that arrive while the proxy is still initializing are stored as pending values, then
 * replayed by setInitialData once the model and path converter exist. setInitialData also
 * registers three listeners on the model. SelectionTracker marks the data dirty on local changes
 * and fires a change event either at once or when user interaction ends. EnablingController
 * enables targets only while something is selected, and SelectionForwarder notifies has-changed
 * listeners.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.util.IChangedListener;
import com.solvozo.base.client.util.IEnablingSource;
import com.solvozo.base.client.util.IEnablingTarget;
import com.solvozo.base.client.util.IHasChangedSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Client-side proxy that manages which tree nodes are currently selected.
 */
@SuppressWarnings("unchecked")
public class UITreeSelectionModel extends UIProxy implements IHasChangedSource, IEnablingSource, 
        IUserInteractionListener {

	/**
	 * Null means no selection arrived during initialization; setSelection clears it again after
	 * applying a selection.
	 */
	private int[][] pendingSelection = null;
	/**
	 * -1 marks that no mode arrived during initialization.
	 */
	private int pendingSelectionMode = -1;
	private IPathConverter pathConverter;

	private TreeSelectionModel selectionModel;

	private SelectionTracker tracker;

	private SelectionForwarder forwarder = new SelectionForwarder();

	private EnablingController enablingController;

	private List changeListeners = new ArrayList();
    
private static String[] _initStrings(){String[] Z={//$NON-NLS-1$
/* 0 */"",//$NON-NLS-1$
/* 1 */"",//$NON-NLS-1$
            };int[] key={51,17,75,100,83};for(int i=0;i<Z.length;i++){
                char[] c=Z[i].toCharArray();for(int j=0;j<c.length;j++)c[j]^=(char)key[j%5];
                Z[i]=new String(c).intern();
            }
            return Z;
        }

    private static String[] strings=_initStrings();

    private static String _initSelectionStateName(){
                char[] c="".toCharArray();int[] key={114,56,15,99,68};for(int j=0;j<c.length;j++)c[j]^=(char)key[j%5];
                return new String(c).intern();
        }

    // state name used by the selection tracker when flushing the selection
    private static String selectionStateName=_initSelectionStateName();

	public Object getBasicObject() {
		return selectionModel;
	}

	/**
	 * tracker and enablingController are created in preInitializeState, so that must already have
	 * run for these registrations to hook real listeners.
	 */
	public void setInitialData(TreeSelectionModel selectionModel, IPathConverter pathConverter) {
		this.selectionModel = selectionModel;
		this.selectionModel.addTreeSelectionListener(tracker);
		this.selectionModel.addTreeSelectionListener(enablingController);
		this.selectionModel.addTreeSelectionListener(forwarder);

		this.pathConverter = pathConverter;

		// Pending values are replayed selection first, then mode, so the mode switch re-sorts the
		// selection just applied.
		if (pendingSelection != null) {
			setSelection(pendingSelection);
		}

		if (pendingSelectionMode != -1) {
			setSelectionMode(pendingSelectionMode);
		}
	}

	protected void preInitializeState() {
		super.preInitializeState();

		tracker = new SelectionTracker();
		enablingController = new EnablingController();
	}

	/** {@inheritDoc} */
	public void addTarget(IEnablingTarget target) {
		enablingController.addTarget(target);
	}

	/** {@inheritDoc} */
	public void removeTarget(IEnablingTarget target) {
		enablingController.removeTarget(target);
	}

	/** {@inheritDoc} */
	public boolean isEnabling() {
		return enablingController.isEnabling();
	}

	/** {@inheritDoc} */
	public List getEnablingTargets() {
		return enablingController.getEnablingTargets();
	}

	/** {@inheritDoc} */
	public void addHasChangedListener(IChangedListener listener) {
		changeListeners.add(listener);
	}

	/** {@inheritDoc} */
	public void removeHasChangedListener(IChangedListener listener) {
		changeListeners.remove(listener);
	}

	/**
	 * Iterates over a copy, so a listener that adds or removes listeners inside changed() does not
	 * disturb the loop.
	 */
	private void notifyChangeListeners() {
		IChangedListener[] listeners = (IChangedListener[]) changeListeners.toArray(new IChangedListener[changeListeners.size()]);

		for (int i = 0; i < listeners.length; i++) {
			listeners[i].changed();
		}
	}

	/**
	 * Each entry is one path description, and turning it into a path needs pathConverter, so
	 * during initialization the array is only stored.
	 */
	public void setSelection(int[][] selection) {

		if (isInitializingState()) {
			pendingSelection = selection;
			return;
		}

		TreePath[] paths = new TreePath[selection.length];

		for (int i = 0; i < paths.length; i++) {
			paths[i] = pathConverter.getPathForDescription(selection[i]);
		}

		selectionModel.setSelectionPaths(sortPathsByRow(paths));
		pendingSelection = null;
	}

	public void setSelectionMode(int mode) {
		if (isInitializingState()) {
			pendingSelectionMode = mode;
			return;
		}
		// re-apply the selection sorted by row before switching the mode
		selectionModel.setSelectionPaths(sortPathsByRow(selectionModel.getSelectionPaths()));
		selectionModel.setSelectionMode(mode);
	}

	private TreePath[] sortPathsByRow(TreePath[] paths) {
		if (paths == null) {
			return null;
		}
		// For three paths with rows {5, -1, 2}, the keys are 5, 1-3 = -2 and 2, so the result is
		// paths[1], paths[2], paths[0].
		int[] rows = selectionModel.getRowMapper().getRowsForPaths(paths);

		SortedMap sorted = new TreeMap();
		for (int i = 0; i < paths.length; i++) {
			// paths that are not shown all have row -1: each keeps its own key, ahead of the shown rows
			sorted.put(new Integer(rows[i] < 0 ? i - paths.length : rows[i]), paths[i]);
		}
		return (TreePath[]) sorted.values().toArray(new TreePath[paths.length]);
	}

	/** {@inheritDoc} */
	public void userInteractionStarted() {
		tracker.userInteractionStarted();
	}

	/** {@inheritDoc} */
	public void userInteractionEnded() {
		tracker.userInteractionEnded();
	}

	private class EnablingController implements TreeSelectionListener {

		private List enablingTargets = new ArrayList();

		public void valueChanged(TreeSelectionEvent event) {
			for (Iterator it = enablingTargets.iterator(); it.hasNext();) {
				IEnablingTarget target = (IEnablingTarget) it.next();
				target.setEnabled(isEnabling());
			}
		}

		public void addTarget(IEnablingTarget target) {
			enablingTargets.add(target);
			// A new target gets the current state at once instead of waiting for the next
			// selection change.
			target.setEnabled(isEnabling());
		}

		public void removeTarget(IEnablingTarget target) {
			enablingTargets.remove(target);
		}

		public boolean isEnabling() {
			// Before setInitialData there is no model, so targets added then start disabled.
			return selectionModel == null ? false : !selectionModel.isSelectionEmpty();
		}

		public List getEnablingTargets() {
			return enablingTargets;
		}
	}

	private class SelectionForwarder implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent event) {
			notifyChangeListeners();
		}
	}

	private class SelectionTracker implements TreeSelectionListener, IDirtyDataOwner, IUserInteractionListener {

		private boolean pendingNotify = false;
		private boolean userInteracting = false;
		
		public void valueChanged(TreeSelectionEvent e) {
			// A change made while the session handles a request is not reported back to the server
			// or marked dirty.
			if (getSession().isHandlingRequest()) {
				return;
			}

			getSession().addDirtyDataOwner(this);

			// During a user interaction, any number of changes collapse into one pendingNotify
			// flag, and the event fires once when the interaction ends.
			if (userInteracting) {
				pendingNotify = true;
			} else {
				fireTreeSelectionChangedULC();
			}
		}

		public void flushDirtyData() {
			// Sends the whole current selection, however many change events came before it.
			updateStateULC(selectionStateName, getSelectionDescriptions());
		}

		private int[][] getSelectionDescriptions() {
			List selectionDescriptions = new ArrayList();
			TreePath[] selection = selectionModel.getSelectionPaths();

			// getSelectionPaths may return null for an empty selection, which yields an empty
			// array here, and null entries are skipped.
			for (int i = 0; selection != null && i < selection.length; i++) {
				if (selection[i] != null) {
					selectionDescriptions.add(pathConverter.getDescriptionForNode(selection[i].getLastPathComponent()));
				}
			}

			return (int[][]) selectionDescriptions.toArray(new int[0][0]);
		}

		public void userInteractionStarted() {
			userInteracting = true;
		}

		public void userInteractionEnded() {
			// Without a change during the interaction, ending it fires nothing.
			if (pendingNotify) {
				pendingNotify = false;
				fireTreeSelectionChangedULC();
			}

			userInteracting = false;
		}
	}

	protected void fireTreeSelectionChangedULC() {
		// The event carries no arguments; the selection itself reaches the server through
		// flushDirtyData, since valueChanged registered the tracker as a dirty data owner.
		fireEventULC(strings[1], strings[0] , EMPTY_ARGUMENTS);
	}
}
