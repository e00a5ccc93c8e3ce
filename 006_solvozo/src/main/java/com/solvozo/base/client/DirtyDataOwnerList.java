/*
 * Holds IDirtyDataOwner objects that callers add, remove, clear and read back as an array
 * snapshot.
 */
package com.solvozo.base.client;

import java.util.ArrayList;
import java.util.List;

public class DirtyDataOwnerList
{
	private List dirtyDataOwners = new ArrayList();

	public boolean addDirtyDataOwner(IDirtyDataOwner owner)
	{
		// Removing first keeps one entry per equal owner and moves a re-added owner to the end of
		// the list.
		dirtyDataOwners.remove(owner);
		return dirtyDataOwners.add(owner);
	}

	public boolean removeDirtyDataOwner(IDirtyDataOwner owner)
	{
		return dirtyDataOwners.remove(owner);
	}

	public IDirtyDataOwner[] getDirtyDataOwners()
	{
		return (IDirtyDataOwner[])dirtyDataOwners.toArray(new IDirtyDataOwner[dirtyDataOwners.size()]);
	}

	public void clear()
	{
		dirtyDataOwners.clear();
	}

}
