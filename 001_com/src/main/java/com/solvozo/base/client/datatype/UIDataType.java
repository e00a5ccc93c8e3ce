/*
 * Converts text-field input to values and back, reporting each conversion's outcome to an optional
 * error manager. Subclasses override doStringToObjectConversion, and convertToObject wraps it: on
 * success it clears the error display, and on failure it shows the exception's error object and
 * rethrows. Without an error manager, conversions run with no reporting.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.client.UIProxy;

import javax.swing.text.AttributeSet;

/**
 * Our client equivalent to a Swing Formatter. Use it with text fields to convert and validate their input.
 * 
 */

public class UIDataType extends UIProxy implements IDataType
{
    private UIAbstractErrorManager errorManager;

    /**
     * The base conversion returns the text unchanged, so a plain UIDataType yields Strings.
     */
    protected Object doStringToObjectConversion(String text, Object currentValue) throws DataTypeConversionException
    {
        return text;
    }

    public String filterInput(int offset, String currentText, String insertionString, AttributeSet attr)
    {
        return currentText;
    }

    public Object convertToObject(String text, Object currentValue) throws DataTypeConversionException
    {
        try
        {
            Object ret = doStringToObjectConversion(text, currentValue);
            if (this.hasErrorManager())
                getErrorManager().showError(null);
            return ret;
        }
        catch (DataTypeConversionException ex)
        {
            if (this.hasErrorManager())
                getErrorManager().showError(ex.getErrorObject());
            // Rethrown so the caller still sees the failure after it has been displayed.
            throw ex;
        }
    }

    public String convertToString(Object value, boolean isError)
    {
        // Null becomes an empty string; isError is not consulted here.
        return value == null ? "" : value.toString();
    }

    private boolean hasErrorManager()
    {
        return this.errorManager != null;
    }

    public Object getDefaultValue(String prompt)
    {
        // With an error manager the prompt itself is the default; without one the default is null.
        return hasErrorManager() ? prompt : null;
    }

    public UIAbstractErrorManager getErrorManager()
    {
        return errorManager;
    }

    public void setErrorManager(UIAbstractErrorManager errorManager)
    {
        this.errorManager = errorManager;
    }
}
