/*
 * Adds no behaviour of its own and passes the drag-and-drop data and session straight to
 * DefaultTransferable.
 */
package com.solvozo.base.client.dnd;

import com.solvozo.base.client.UISession;

public class UiTransferable extends DefaultTransferable
{
	public UiTransferable(IDnDData dndData, UISession uiSession)
	{
		super(dndData, uiSession);
	}

}
