/*
 * Marks a Request as deferred, passing the object ID, name and arguments unchanged to Request.
 */
package com.solvozo.base.client;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Request;

public class DeferredRequest extends Request
{

	public DeferredRequest(int objectID, String name, Anything arguments)
	{
		super(objectID, name, arguments);
	}
}
