package com.solvozo.base.client.datatype;

import java.math.BigInteger;

/**
 * Converts numbers the way {@code Double.valueOf} / {@code Integer.valueOf} read them and {@code toString} writes
 * them: no locale, no grouping.
 */
public abstract class UIFloatingDecimalConverter implements IStringConverter {

    /**
     * @param classType the class name of the numbers
     * @return the converter for integral numbers if the class type names an integral type, else the one for decimals
     */
    public static UIFloatingDecimalConverter getInstance(String classType) {
        // Compared by full class name; a null or unknown name, for example Float or BigDecimal,
        // gets the decimal converter.
        if (Byte.class.getName().equals(classType) || Short.class.getName().equals(classType)
                || Integer.class.getName().equals(classType) || Long.class.getName().equals(classType)
                || BigInteger.class.getName().equals(classType)) {
            // A new converter on each call; no instance is shared.
            return new UIIntegerFloatingDecimalConverter();
        }
        return new UIDoubleFloatingDecimalConverter();
    }

    public String convertToString(Object value) {
        // Null is shown as empty text.
        return value == null ? "" : value.toString();
    }

    /**
     * Editing shows the same text as display, since neither form groups digits or follows a
     * locale.
     */
    public String convertToEditString(Object value) {
        return convertToString(value);
    }
}
