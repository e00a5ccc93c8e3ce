package com.valnevo.common;

import java.util.Properties;

public class PropertyUtilities {

  private PropertyUtilities() {
  }

  /**
   * Tries to retrieve the corresponding property from Properties object and
   * tries to interpret it as the given class. Returns the default value
   * if nothing has been found for the key.
   * @param properties The properties to search the key for. Must not be <code>null</code>.
   * @param key The key to identify the necessary property. Must not be <code>null</code>.
   * @param clazz The class to use for casting. Must not be <code>null</code>.
   * @throws IllegalArgumentException if the retrieved value can not be parsed as the required class.
   */
  public static <T> T getProperty(Properties properties, String key, Class<T> clazz, T defaultValue) {
    AssertUtilities.assertNotNull(properties, "properties");
    AssertUtilities.assertNotNull(key, "key");
    AssertUtilities.assertNotNull(clazz, "class");
    T result = defaultValue;
    try {
      String property = properties.getProperty(key);
      if (property == null) {
        // An absent key yields defaultValue, which may be null.
        return result;
      }
      // A non-numeric value throws NumberFormatException from the parse call; it is not replaced
      // by the default.
      return parse(clazz, property);
    }
    catch (SecurityException ignored) {
    }
    return result;
  }

  /**
   * Parse the given property value as the given class.
   * @param clazz A class using which the property value is parsed and converted to.
   * @param propertyValue String value to be parsed.
   * @throws IllegalArgumentException if the property value can not be parsed as the given class.
   */
  private static <T> T parse(Class<T> clazz, String propertyValue) {
    assert clazz != null : "Unspecified clazz.";
    assert propertyValue != null : "Unspecified property value.";
    if (Boolean.class.equals(clazz)) {
      // Boolean.parseBoolean never fails: anything except "true" in any case gives false.
      return clazz.cast(Boolean.parseBoolean(propertyValue));
    }
    if (Integer.class.equals(clazz)) {
      return clazz.cast(Integer.parseInt(propertyValue));
    }
    if (Float.class.equals(clazz)) {
      return clazz.cast(Float.parseFloat(propertyValue));
    }
    if (Double.class.equals(clazz)) {
      return clazz.cast(Double.parseDouble(propertyValue));
    }
    if (Long.class.equals(clazz)) {
      return clazz.cast(Long.parseLong(propertyValue));
    }
    if (Short.class.equals(clazz)) {
      return clazz.cast(Short.parseShort(propertyValue));
    }
    if (Byte.class.equals(clazz)) {
      return clazz.cast(Byte.parseByte(propertyValue));
    }
    if (Character.class.equals(clazz)) {
      // Only the first character is used; an empty value throws StringIndexOutOfBoundsException.
      return clazz.cast(Character.valueOf(propertyValue.charAt(0)));
    }
    if (String.class.equals(clazz)) {
      return clazz.cast(propertyValue);
    }

    throw new IllegalArgumentException(String.format("Parsing not supported for class '%s'.", clazz.getName()));
  }

  /**
   * Tries to retrieve the corresponding system property and
   * tries to interpret it as the given class. Returns the default value
   * if nothing has been found for the key.
   * @param key The key to identify the necessary property. Must not be <code>null</code>.
   * @param clazz The class to use for casting. Must not be <code>null</code>.
   * @param defaultValue Default fall-back value
   * @throws IllegalArgumentException if the retrieved value can not be parsed as the required class.
   */
  public static <T> T getSystemProperty(String key, Class<T> clazz, T defaultValue) {
    AssertUtilities.assertNotNull(key, "key");
    AssertUtilities.assertNotNull(clazz, "class");
    T result = defaultValue;
    try {
      String property = System.getProperty(key);
      if (property == null) {
        return result;
      }
      return parse(clazz, property);
    }
    catch (SecurityException ignored) {
    }
    return result;
  }
}
