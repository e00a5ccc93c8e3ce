package com.valnevo.common;

/**
 * Holds a common serialVersionUID value for serializable classes.
 */
public final class SerialVersionUID {
	
	/**
	 * Every class referring to this constant shares one stream version, so changing it breaks
	 * deserialization of all of them at once.
	 */
	public static final long SERIAL_VERSION_UID = 1L;

	private SerialVersionUID() {}
}
