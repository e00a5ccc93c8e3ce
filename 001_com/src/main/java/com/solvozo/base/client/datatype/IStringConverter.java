package com.solvozo.base.client.datatype;

/**
 * <p>
 * Interface for a String converter for a specialized date type.
 * </p>
 *
 */
public interface IStringConverter<T> {

    /**
     * <p>
     * Convert the given string to an object.
     * </p>
     *
     * @param value A string representation of the object to be retrieved.
     * @return The object converted from the given string.
     * @throws DataTypeConversionException for any kind of exception.
     */
    public T convertToObject(String value) throws DataTypeConversionException;

    /**
     * <p>
     * Convert an object to a string representation.
     * </p>
     *
     * @param value Object to be retrieved.
     * @return A string representation of the object.
     */
    public String convertToString(T value);

    /**
     * <p>
     * Convert an object to the string used by an editor.
     * </p>
     *
     * @param value Object to be edited in an editor.
     * @return A string representation of the object used by an editor.
     */
    public String convertToEditString(T value);
}
