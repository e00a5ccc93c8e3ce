package com.solvozo.base.client.datatype;

import com.valnevo.common.JdkUtilities;

import java.util.GregorianCalendar;

/**
 * GregorianCalendar that skips recomputing its fields while a single field
 * is being set in non-lenient mode.
 *
 */
public class GregorianCalendarFixedForJava7 extends GregorianCalendar {

    private static final long serialVersionUID = 1L;
    private boolean settingFields;

    private static final String[] STRINGS = {decode(""), decode("")};

    GregorianCalendarFixedForJava7() {
        assert JdkUtilities.isJavaVersion(STRINGS[0]) : STRINGS[1];
    }

    /**
     * Sets the time field with the given value.
     *
     * @param field the calendar field to be set
     * @param value the value to be set for the given calendar field.
     * @exception ArrayIndexOutOfBoundsException if the specified
     * <code>field</code> is out of range
     *               (<code>field &lt; 0 || field &gt;=
     * <code>Calendar.FIELD_COUNT)</code> in non-lenient mode.
     * @see #set(int,int,int)
     * @see #set(int,int,int,int,int)
     * @see #set(int,int,int,int,int,int)
     * @see #get(int)
     */
    @Override
    public void set(int field, int value) {
        settingFields = true;
        super.set(field, value);
        settingFields = false;
    }

    @Override
    protected void computeFields() {
        if(!settingFields || isLenient()) {
            super.computeFields();
        }
    }

    /**
     * Decodes a string stored in XOR-encoded form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
