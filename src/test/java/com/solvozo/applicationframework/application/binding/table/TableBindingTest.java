package com.solvozo.applicationframework.application.binding.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solvozo.applicationframework.application.SingleFrameApplicationTest;
import com.solvozo.applicationframework.application.binding.WidgetBinderManagerTest.Person;
import com.solvozo.applicationframework.application.form.model.PropertyAccessException;
import com.solvozo.base.application.ULCTable;
import com.solvozo.base.application.event.TableModelEvent;
import com.solvozo.base.application.table.ITableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Ignore;
import org.junit.Test;

public class TableBindingTest {

    @Ignore("known limit: a ULCTable can't be created (ULCProxy and CellComponentTemplateStorage initializers use emptied hidden names)")
    @Test
    public void tableFollowsBeansAndWritesBack() {
        SingleFrameApplicationTest.useTestSession();
        List<Person> people = new ArrayList<Person>(Arrays.asList(new Person("Ann", 30), new Person("Bob", 40)));
        TableBinding<Person> binding = TableBinding.createTableBindingFromBeanList(people, new ULCTable(), Person.class);
        binding.addColumnBinding("name", "Name");
        binding.addColumnBinding("age").setEditable(true);
        binding.bind();
        ITableModel model = binding.getTableModel();
        final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        model.addTableModelListener(events::add);

        assertEquals(2, model.getRowCount());
        assertEquals("Name", model.getColumnName(0));
        assertEquals(Integer.class, model.getColumnClass(1));
        assertEquals("Bob", model.getValueAt(1, 0));

        model.setValueAt(41, 1, 1);
        assertEquals(41, people.get(1).getAge());

        people.get(0).setName("Al");
        TableModelEvent cellUpdate = events.get(events.size() - 1);
        assertEquals(0, cellUpdate.getFirstRow());
        assertEquals(0, cellUpdate.getColumn());

        binding.getBeanList().add(new Person("Cid", 5));
        assertEquals(3, model.getRowCount());
        assertEquals(TableModelEvent.INSERT, events.get(events.size() - 1).getType());

        try {
            model.setValueAt("old", 0, 1);
            fail();
        } catch (PropertyAccessException expected) {
        }
    }
}
