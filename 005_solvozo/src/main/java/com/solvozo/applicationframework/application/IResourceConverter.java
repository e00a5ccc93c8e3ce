package com.solvozo.applicationframework.application;

/**
 * Converts a resource string of a {@link ResourceMap} into a value of its type. Converters are
 * registered by type in {@link AbstractResourceConverter#register(IResourceConverter)}.
 */
public interface IResourceConverter<T>{

    /**
     * @return the type of the values this converter creates.
     */
    Class<T> getType();

    /**
     * @param s
     *            the resource string
     * @param r
     *            the resource map the string comes from
     * @return the converted value
     * @throws AbstractResourceConverter.ResourceConverterException
     *             if the string can't be converted
     */
    T parseString(String s, ResourceMap r) throws AbstractResourceConverter.ResourceConverterException;
}
