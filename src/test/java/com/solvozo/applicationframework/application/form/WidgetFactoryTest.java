package com.solvozo.applicationframework.application.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.solvozo.applicationframework.application.binding.WidgetBinderManagerTest;
import com.solvozo.base.application.ULCTextArea;

import org.junit.Test;

public class WidgetFactoryTest {

    @Test
    public void parametersBuildAndConfigureFactoryWidgets() {
        WidgetBinderManagerTest.useTestSession();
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
