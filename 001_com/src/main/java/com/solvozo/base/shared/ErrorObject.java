package com.solvozo.base.shared;

import java.io.Serializable;
import java.util.Arrays;

public class ErrorObject implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private final String code;
	private final Object[] parameters;
	
	/**
	 * Constructor
	 * @param humanValue the value written or edited by the user; may be an invalid value.
	 * @param code code describing the issue.
	 */
	public ErrorObject(String code, Object humanValue) {
		this(code, humanValue, new Object[]{});
	}
	
	/**
	 * Constructor
	 * @param humanValue the value written or edited by the user; may be an invalid value.
	 * @param code code describing the issue.
	 * @param extraParameters code specific parameters
	 */
	public ErrorObject(String code, Object humanValue, Object[] extraParameters) {
		super();
		if(extraParameters == null) {
			throw new IllegalArgumentException(MESSAGES[0]);
		}
		if(code == null) {
			throw new IllegalArgumentException(MESSAGES[1]);
		}
		this.code = code;
		parameters = new Object[extraParameters.length+1];
		parameters[0] = humanValue;
		System.arraycopy(extraParameters, 0, parameters, 1, extraParameters.length);
	}

	/**
	 * Code describing the error.
	 * @return the error code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Value entered by the user for which the error was detected.
	 * The type might be invalid for the target class.
	 * @return the value entered by the user
	 */
	public Object getIllegalValue() {
		return parameters[0];
	}

	/**
	 * Parameters for code specific information.
	 * First parameter (parameters[0]) is always the illegal value.
	 * 
	 * @return the parameters for code specific information
	 */
	public Object[] getParameter() {
		return parameters;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		result = prime * result + arrayHashCode(parameters);
		return result;
	}
	
    private static int arrayHashCode(Object a[]) {
        if (a == null) {
            return 0;
        }
        int result = 1;
        for (Object element : a) {
            result = 31 * result + (element == null ? 0 : element.hashCode());
        }
        return result;
    }

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ErrorObject other = (ErrorObject) obj;
		if (code == null) {
			if (other.code != null) {
				return false;
			}
		} else if (!code.equals(other.code)) {
			return false;
		}
		if (!Arrays.equals(parameters, other.parameters)) {
			return false;
		}
		return true;
	}

	/**
	 * Restores an encoded string literal.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 103;
					break;
				default:
					key = 37;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private final static String[] MESSAGES = { decode(""), decode("") };
}
