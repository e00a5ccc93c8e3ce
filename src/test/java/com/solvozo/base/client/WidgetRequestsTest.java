package com.solvozo.base.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solvozo.base.client.dnd.DnDData;
import com.solvozo.base.client.dnd.UITransferHandlerAdapter;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Oid;
import com.solvozo.base.shared.internal.Request;
import com.solvozo.base.shared.internal.VersionInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Client side of the widgets: widgets made by the session take the server's requests by method name and
 * send the user's actions and their missing data back to the server.
 */
public class WidgetRequestsTest {

    private UISessionTest.ServerStandIn server;
    private UISession session;

    @Before
    public void setUp() {
        UISession.setExitOnLastSessionStop(false);
        // once the versions registered in this JVM disagree (the launchers register theirs beside the emptied ones),
        // the session sends only the version error and no more round trips, so waitForIdle would never return
        Assume.assumeTrue(VersionInfo.isConsistent());
        server = new UISessionTest.ServerStandIn();
        session = new UISession(server, new Properties());
    }

    private static <T> T onEventThread(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<T>(work);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private <T extends UIProxy> T create(final int id, final Class<T> type) throws Exception {
        return onEventThread(new Callable<T>() {
            public T call() {
                T proxy = session.createProxy(type.getName());
                proxy.setSessionAndId(session, id);
                session.getRegistry().register(proxy);
                proxy.init(new Anything());
                return proxy;
            }
        });
    }

    private static Request call(int id, String method, Object... args) {
        return new Request(id, method, new Anything(args));
    }

    private static List<Object> list(Object... values) {
        return new ArrayList<Object>(Arrays.asList(values));
    }

    private static Anything ref(int id) {
        return new Anything(Oid.getOid(id));
    }

    private void roundTrip(Request... answers) throws Exception {
        synchronized (server) {
            server.answers.add(answers);
        }
        session.pingServer();
        session.waitForIdle();
    }

    private List<Request> receivedFrom(int id) {
        List<Request> result = new ArrayList<Request>();
        for (Request r : server.received()) {
            if (r.getOid() == id) {
                result.add(r);
            }
        }
        return result;
    }

    // the server sets up a button, a click goes back to the server as its action event
    @Test(timeout = 30000)
    public void buttonClickIsSentToTheServer() throws Exception {
        final UIButton button = create(11, UIButton.class);
        session.start();
        // the event category names are emptied hidden strings
        roundTrip(call(11, "setText", "OK"), call(11, "addOptionalEventType", ""),
                call(11, "addEventDeliveryMode", "", 1));
        assertEquals("OK", button.getBasicButton().getText());
        assertTrue(receivedFrom(11).isEmpty());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.getBasicButton().doClick();
            }
        });
        session.pingServer();
        session.waitForIdle();

        List<Request> events = receivedFrom(11);
        assertEquals(1, events.size());
        Object[] event = (Object[]) events.get(0).getArgs().toObject();
        assertEquals("OK", ((Object[]) event[2])[0]);
    }

    // a container takes its children by reference
    @Test(timeout = 30000)
    public void flowLayoutPaneTakesItsChildren() throws Exception {
        UIFlowLayoutPane pane = create(21, UIFlowLayoutPane.class);
        UILabel first = create(23, UILabel.class);
        UILabel second = create(25, UILabel.class);
        session.start();

        roundTrip(call(21, "addChildComponent", ref(23), null, 0), call(21, "addChildComponent", ref(25), null, 1),
                call(21, "removeChildComponent", ref(23)));

        assertEquals(1, pane.getBasicContainer().getComponentCount());
        assertSame(second.getBasicComponentForContainer(), pane.getBasicContainer().getComponent(0));
        assertTrue(first.getBasicComponentForContainer().getParent() == null);
    }

    // the table tree model adapter keeps cell values and editable flags, edits go back to the server
    @Test(timeout = 30000)
    public void tableTreeModelAdapterSendsEditsBack() throws Exception {
        final UITableTreeModelAdapter model = create(41, UITableTreeModelAdapter.class);
        session.start();

        roundTrip(call(41, "setColumns", new String[] { "name", "size" }, new String[] { "java.lang.String", "no.such.Type" }, 0),
                call(41, "setStructure", new int[][] { {} }, list(Boolean.FALSE, Integer.valueOf(1))),
                call(41, "setData", new int[][] { { 0 } }, new int[] { 0, 1 }, list("a", Integer.valueOf(3)),
                        list(Boolean.FALSE, Boolean.TRUE)));
        assertEquals(2, model.getColumnCount());
        assertEquals(Object.class, model.getColumnClass(1));
        final Object node = model.getChild(model.getRoot(), 0);
        assertEquals(Integer.valueOf(3), model.getValueAt(node, 1));
        assertTrue(model.isCellEditable(node, 1) && !model.isCellEditable(node, 0));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                model.setValueAt(Integer.valueOf(4), node, 1);
            }
        });
        session.pingServer();
        session.waitForIdle();
        List<Request> updates = receivedFrom(41);
        assertEquals(1, updates.size());
        assertEquals(Integer.valueOf(4), ((Object[]) ((Object[]) updates.get(0).getArgs().toObject())[2])[0]);
    }

    // a text field used as tree cell editor takes the node's value itself, not the tree's text for it
    @Test(timeout = 30000)
    public void textFieldAsTreeEditorTakesTheNodeValue() throws Exception {
        final UITextField field = create(51, UITextField.class);
        Object edited = onEventThread(new Callable<Object>() {
            public Object call() {
                TreeCellEditor editor = field.getTreeCellEditor();
                editor.getTreeCellEditorComponent(new JTree(), Integer.valueOf(5), true, false, true, 0);
                return editor.getCellEditorValue();
            }
        });
        assertEquals(Integer.valueOf(5), edited);
    }

    // reapplying the selection mode keeps every selected path, also those under collapsed nodes
    @Test(timeout = 30000)
    public void treeSelectionKeepsPathsUnderCollapsedNodes() throws Exception {
        final UITreeSelectionModel selection = create(61, UITreeSelectionModel.class);
        int count = onEventThread(new Callable<Integer>() {
            public Integer call() {
                JTree tree = new JTree();
                tree.setExpandsSelectedPaths(false);
                TreePath colors = tree.getPathForRow(1);
                TreeModel model = tree.getModel();
                selection.setInitialData(tree.getSelectionModel(), null);
                tree.setSelectionPaths(new TreePath[] { colors.pathByAddingChild(model.getChild(colors.getLastPathComponent(), 0)),
                        colors.pathByAddingChild(model.getChild(colors.getLastPathComponent(), 1)) });
                selection.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
                return tree.getSelectionCount();
            }
        });
        assertEquals(2, count);
    }

    // a drop on a table whose columns were moved takes the value of the cell shown under the drop point
    @Test(timeout = 30000)
    public void tableDropTakesTheValueOfTheCellShown() throws Exception {
        String text = onEventThread(new Callable<String>() {
            public String call() {
                final JTable basic = new JTable(new DefaultTableModel(new Object[][] { { "a", "b" } }, new Object[] { "x", "y" }));
                basic.moveColumn(0, 1);
                basic.setSize(basic.getPreferredSize());
                UITable table = new UITable() {
                    @Override
                    public JTable getTable() {
                        return basic;
                    }
                };
                UIAbstractTable.TableDropTargetListener listener = table.new TableDropTargetListener(new UITransferHandlerAdapter());
                Rectangle cell = basic.getCellRect(0, 0, true);
                DropTargetDropEvent drop = new DropTargetDropEvent(new DropTarget(basic, listener).getDropTargetContext(),
                        new Point(cell.x + 1, cell.y + 1), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY);
                return ((DnDData) listener.createDropData(drop)).getTextualRepresentation();
            }
        });
        assertEquals("b", text);
    }

    // a group emptied and filled again can still deselect all of its buttons
    @Test(timeout = 30000)
    public void buttonGroupUnselectsAllAfterRemoveAll() throws Exception {
        final UIButtonGroup group = create(81, UIButtonGroup.class);
        final UIToggleButton toggle = create(83, UIToggleButton.class);
        boolean selected = onEventThread(new Callable<Boolean>() {
            public Boolean call() {
                group.removeAll();
                group.add(toggle);
                toggle.getBasicToggleButton().setSelected(true);
                group.unselectAll();
                return toggle.getBasicToggleButton().isSelected();
            }
        });
        assertFalse(selected);
    }

    // text set while content animation is on still shows once the animation is switched off before it ran
    @Test(timeout = 30000)
    public void labelShowsTextWhenAnimationIsSwitchedOffMeanwhile() throws Exception {
        final UILabel label = create(91, UILabel.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                label.setContentChangeAnimationEnabled(true);
                label.getBasicLabel().setText("new");
                label.setContentChangeAnimationEnabled(false);
            }
        });
        String text = onEventThread(new Callable<String>() {
            public String call() {
                return label.getBasicLabel().getText();
            }
        });
        assertEquals("new", text);
    }

    // a client file longer than a byte array can hold is refused, not cut to the length's low 32 bits
    @Test
    public void loadTaskRefusesAFileBeyondTheArrayLimit() throws Exception {
        FileContents file = new FileContents("/data/big.bin", new ByteArrayInputStream(new byte[3]), (4L << 30) + 3, "big.bin");
        try {
            new UILoadClientFileTask().getFileContentAsByteArray(file);
            fail();
        } catch (ServiceException expected) {
        }
    }

    // a combo box's shared renderer label, sized as a blank for an empty value, takes a later longer value's size
    @Test
    public void comboRendererLabelTakesALongerValueAfterAnEmptyOne() {
        javax.swing.JLabel label = new javax.swing.JLabel("");
        UIComboBox.adjustEmptyLabelSize(label);
        label.setText("a longer value");
        UIComboBox.adjustEmptyLabelSize(label);
        assertEquals(new javax.swing.JLabel("a longer value").getPreferredSize(), label.getPreferredSize());
    }
}
