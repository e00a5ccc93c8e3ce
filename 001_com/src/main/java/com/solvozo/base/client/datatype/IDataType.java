/*
 * Declares how a data type turns component text into a value and back, gives a default value for a
 * named field, and filters text being inserted or removed while typing.
 */
package com.solvozo.base.client.datatype;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;

public interface IDataType {

    Object convertToObject(JComponent component, String text, Object inital) throws DataTypeConversionException;
    Object convertToObject(String text, Object inital) throws DataTypeConversionException;

    String convertToString(Object value, boolean isEditing);

    Object getDefaultValue(String field);

    String filterInput(int currentPos, String stringToRemove, String stringToAdd, AttributeSet attrs);
    
}
