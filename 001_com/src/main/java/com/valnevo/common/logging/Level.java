package com.valnevo.common.logging;

import java.io.InvalidObjectException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Level class defines a set of log Levels used for controlling logging output.
 */

public class Level implements Serializable{

	private static final long serialVersionUID = 1L;
	private final static String[] encodedStrings = new String[] { decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode(""), //$NON-NLS-1$
		decode("") }; //$NON-NLS-1$
	private static final List<Level> levels = new ArrayList<Level>();
	public static final Level OFF = new Level(encodedStrings[7], Integer.MAX_VALUE);
	public static final Level SEVERE = new Level(encodedStrings[11], 1000);
	public static final Level WARNING = new Level(encodedStrings[5], 900);
	public static final Level INFO = new Level(encodedStrings[8], 800);
	public static final Level CONFIG = new Level(encodedStrings[10], 700);
	public static final Level FINE = new Level(encodedStrings[9], 500);
	public static final Level FINER = new Level(encodedStrings[4], 400);
	public static final Level FINEST = new Level(encodedStrings[3], 300);
	public static final Level ALL = new Level(encodedStrings[6], Integer.MIN_VALUE);
	private final String name;
	private final int value;

	/**
	 * Constructor for creating a log Level with the given name and value. The new Level is
	 * registered in the list returned by {@link #getLevels()}.
	 */
	protected Level(String name, int value){
		levels.add(this);
		this.name = name;
		this.value = value;
	}

	/**
	 * Returns an array of Level objects
	 */
	public static Level[] getLevels() {
		return levels.toArray(new Level[levels.size()]);
	}

	/**
	 * Returns a Level value object for the given Level name
	 */
	public static synchronized Level parse(String name)
		throws IllegalArgumentException {
		for (Iterator iterator = levels.iterator(); iterator.hasNext();) {
			Level level = (Level) iterator.next();
			if (name.equals(level.getName())) {
				return level;
			}
		}
		throw new IllegalArgumentException(encodedStrings[0] + name);
	}

	/**
	 * Returns the name of this Level.
	 */
	public String getName(){
		return name;
	}

	/**
	 * Returns the name of this Level.
	 */
	public final String toString() {
		return name;
	}

	/**
	 * Returns the integer value of this Level object.
	 */
	public final int intValue() {
		return value;
	}

	/**
	 * Returns true if the two objects represent the same Level value
	 */
	public boolean equals(Object obj){
		if (!(obj instanceof Level)) {
			return false;
		}
		Level level = (Level)obj;
		return value == level.value;
	}

	/**
	 * Implements the hashcode contract
	 */
	public int hashCode(){
		return value;
	}

	private Object readResolve() throws InvalidObjectException{
		String levelName = getName();
		try{
			return parse(levelName);
		}catch (IllegalArgumentException ex){
			throw new InvalidObjectException(encodedStrings[1] + levelName + encodedStrings[2]);
		}
	}

	private static String decode(String string)
	{
		final char[] charArray = string.toCharArray();
		for (int i = 0, charArrayLength = charArray.length; i < charArrayLength; i++)
		{
			final char c = charArray[i];
			int r;
			switch (i % 5)
			{
				case 0:
					r = 20;
					break;
				case 1:
					r = 56;
					break;
				case 2:
					r = 66;
					break;
				case 3:
					r = 1;
					break;
				default:
					r = 81;
					break;
			}
			charArray[i] = (char)(c ^ (char)r);
		}

		return new String(charArray).intern();
	}

}
