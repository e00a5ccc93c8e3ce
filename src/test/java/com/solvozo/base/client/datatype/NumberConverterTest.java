/*
 * Checks that the number converters turn accepted text into numbers and throw
 * DataTypeConversionException otherwise. assertRejected holds the failure check shared by the
 * converter tests. The same file also checks that the string data type's input filter respects its
 * maximum length, and that ChangedSupport reaches every listener when one removes itself while
 * being notified.
 */
package com.solvozo.base.client.datatype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvozo.base.client.util.ChangedSupport;
import com.solvozo.base.client.util.IChangedListener;

import java.util.Locale;

import org.junit.Test;

/**
 * The number converters behind the number data type turn input into numbers and reject what is no number.
 */
public class NumberConverterTest {

    @Test
    public void plainConvertersFollowTheClassType() throws Exception {
        // Converters are looked up by the number class name. The Integer one rejects "4.2", and
        // the Double one rejects the trailing "x" in "1,5x".
        UIFloatingDecimalConverter integers = UIFloatingDecimalConverter.getInstance(Integer.class.getName());
        UIFloatingDecimalConverter decimals = UIFloatingDecimalConverter.getInstance(Double.class.getName());
        assertEquals(42, integers.convertToObject("42"));
        assertEquals(1.5, decimals.convertToObject("1.5"));
        assertEquals("1.5", decimals.convertToEditString(1.5));
        assertRejected(integers, "4.2");
        assertRejected(decimals, "1,5x");
    }

    @Test
    public void formatConvertersReadTheLocalesGrouping() throws Exception {
        // With US grouping the comma in "1,234" is a thousands separator, giving 1234. With the
        // German locale the comma is the decimal separator, so "1,25" is 1.25.
        UINumberFormatConverter integers = UINumberFormatConverter.getInstance(true, Locale.US);
        UINumberFormatConverter decimals = UINumberFormatConverter.getInstance(false, Locale.GERMANY);
        assertEquals(1234L, ((Number) integers.convertToObject("1,234")).longValue());
        assertEquals(1.25, decimals.convertToObject("1,25"));
        assertRejected(integers, "12a");
    }

    @Test
    public void stringDataTypeInsertsNothingIntoATextOverItsMaximumLength() {
        UIStringDataType dataType = new UIStringDataType();
        dataType.setMaxLength(3);
        assertEquals("ab", dataType.filterInput(0, "abc", "x", null));
        // Inserting four characters at offset 4 into the three-character text, with a maximum
        // length of 3, yields nothing.
        assertEquals("", dataType.filterInput(4, "abc", "wxyz", null));
    }

    // the change support behind the enablers tells every listener, also when one removes itself on the way
    @Test
    public void aListenerRemovingItselfOnAChangeLeavesTheOthersNotified() {
        final ChangedSupport support = new ChangedSupport();
        final int[] calls = new int[1];
        support.addChangedListener(new IChangedListener() {
            public void changed() {
                calls[0]++;
                // Removes itself while fireChanged is still running, yet the second listener must
                // still be called, giving 2 calls.
                support.removeChangedListener(this);
            }
        });
        support.addChangedListener(new IChangedListener() {
            public void changed() {
                calls[0]++;
            }
        });
        support.fireChanged();
        assertEquals(2, calls[0]);
    }

    /**
     * Passes only if conversion throws DataTypeConversionException; a returned value fails the
     * test.
     */
    private static void assertRejected(IStringConverter converter, String input) {
        try {
            converter.convertToObject(input);
            fail(input + " is no number");
        } catch (DataTypeConversionException expected) {
            // expected
        }
    }
}
