package com.solvozo.base.client.datatype;

import com.solvozo.base.client.UIProxy;
import com.solvozo.base.shared.ErrorObject;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;

/**
 * 
 * Client-side equivalent to a DataType.
 * 
 * If a DataTypeConversionException is thrown during conversion and an error manager is set, the error manager's showError method is called
 * with the error object contained in the DataTypeConversionException. A successful conversion clears the error.
 * 
 */
public class UIDataType extends UIProxy implements IDataType {

	private UIAbstractErrorManager errorManager;

	@Override
	public Object convertToObject(String aString, Object aContext) throws DataTypeConversionException {
		try {
			Object lObject = doStringToObjectConversion(aString, aContext);
			if (hasErrorManager()) {
				getErrorManager().showError((ErrorObject) null);
			}
			return lObject;
		} catch (DataTypeConversionException ex) {
			if (hasErrorManager()) {
				getErrorManager().showError(ex.getErrorObject());
			}
			
			throw ex;
		}
	}

	@Override
	public Object convertToObject(JComponent aComponent, String aString, Object aContext) throws DataTypeConversionException {
		try {
			Object lObject = doStringToObjectConversion(aString, aContext);
			if (hasErrorManager()) {
				getErrorManager().showError(aComponent, null);
			}
			return lObject;
		} catch (DataTypeConversionException ex) {
			if (hasErrorManager()) {
				getErrorManager().showError(aComponent, ex.getErrorObject());
			}
			throw ex;
		}
	}

	/**
	 * Converts a String into an object, is implemented dependent on DataType.
	 * @param aString source String
	 * @param aContext the context, might be <code>null</code>
	 * @return a new instance, depending on the DataType implementation
	 * @throws DataTypeConversionException If the String cannot be converted into the target DataType.
	 */
	protected Object doStringToObjectConversion(String aString, Object aContext) throws DataTypeConversionException {
		return aString;
	}

	@Override
	public String convertToString(Object aObject, boolean formatted) {
		return aObject == null ? "" : aObject.toString(); //$NON-NLS-1$
	}

	private boolean hasErrorManager() {
		return errorManager != null;
	}

	@Override
	public String filterInput(int positionInTextField, String stringToModify, String originalStringOfTextField,
			AttributeSet aAttributeSet) {
		return stringToModify;
	}
	
	@Override
	public Object getDefaultValue(String aString) {
		return hasErrorManager() ? aString : null;
	}

	/**
	 * @return current {@link UIAbstractErrorManager}
	 */
	public UIAbstractErrorManager getErrorManager() {
		return errorManager;
	}

	/**
	 * Sets the current {@link UIAbstractErrorManager}
	 * @param aErrorManager
	 */
	public void setErrorManager(UIAbstractErrorManager aErrorManager) {
		errorManager = aErrorManager;
	}

}
