package com.solvozo.applicationframework.application.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.solvozo.applicationframework.application.SingleFrameApplicationTest;
import com.solvozo.base.application.ULCTextArea;

import org.junit.Ignore;
import org.junit.Test;

public class WidgetFactoryTest {

    @Ignore("known limit: server widgets can't be created (ULCProxy's static initializer loads a class by an emptied hidden name)")
    @Test
    public void parametersBuildAndConfigureFactoryWidgets() {
        SingleFrameApplicationTest.useTestSession();
        WidgetFactory factory = new WidgetFactory();
        TextAreaParameter comment = new TextAreaParameter("comment", factory).rows(3).columns(20).lineWrap(true);
        ULCTextArea area = comment.getWidget();
        assertSame(area, comment.getWidget());
        assertEquals("comment.TextArea", area.getName());
        assertEquals(3, area.getRows());
        assertEquals(20, area.getColumns());

        SliderParameter slider = new SliderParameter("volume", factory).maximum(10);
        assertEquals(0, slider.getMinimum());
        assertEquals(10, slider.getMaximum());

        assertEquals(0, factory.createList().getSelectionMode());
    }
}
