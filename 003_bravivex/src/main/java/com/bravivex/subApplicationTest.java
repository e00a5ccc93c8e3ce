package com.bravivex;

import com.solvozo.testframework.development.AbstractDevelopmentTestCase;
import com.solvozo.testframework.operator.ULCFrameOperator;
import com.solvozo.testframework.operator.ULCLabelOperator;

public class subApplicationTest extends AbstractDevelopmentTestCase
{
    /**
     * Expects the application to show exactly one frame containing a label.
     */
    public void testExample()
    {
        // find the top-level frame of the application
        ULCFrameOperator frame = new ULCFrameOperator();

        // find the label in the main content and check its text
        ULCLabelOperator label = new ULCLabelOperator(frame);
        // Must stay equal to the label text in subApplication, or this assertion fails.
        assertEquals("Hello World!", label.getText());
    }
}
