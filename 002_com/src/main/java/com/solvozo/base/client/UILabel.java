/*
 * Wraps a Swing JLabel (BasicLabel) as a component that shows a value as text or an icon, serves
 * as one shared cell renderer for lists, tables, trees and table-trees, and can be a drag source
 * and drop target. Values enter through setValue, which can round-trip them through an IDataType
 * before writing text or an icon to the inner label. When content-change animation is on,
 * BasicLabel's setText and setIcon defer changes through updateContentLater. A
 * PendingContentSetter then animates a property toward 0 and applies the stored content when it
 * ends, and startContentAnimation animates back to savedTranslucency. Drag and drop is wired only
 * by setTransferHandler, which builds the listeners and recognizer that BasicLabel consults for
 * mouse events and for painting the drop outline.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.datatype.DataTypeConversionException;
import com.solvozo.base.client.datatype.IDataType;
import com.solvozo.base.client.dnd.AbstractDragGestureListener;
import com.solvozo.base.client.dnd.AbstractDragSourceListener;
import com.solvozo.base.client.dnd.AbstractDropTargetListener;
import com.solvozo.base.client.dnd.AbstractResetableIterator;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DefaultDragSourceListener;
import com.solvozo.base.client.dnd.DnDLabelData;
import com.solvozo.base.client.dnd.DnDUtilities;
import com.solvozo.base.client.dnd.DragImage;
import com.solvozo.base.client.dnd.IDnDData;
import com.solvozo.base.client.dnd.UITransferHandlerAdapter;
import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

public class UILabel
    extends UIComponent
    implements IRendererComponent, TableCellRenderer, TableTreeCellRenderer, TreeCellRenderer, ListCellRenderer
{

    /**
     * Optional converter; when null, setValue stores values unchanged and valueToString uses the
     * object's toString.
     */
    protected IDataType fDataType = null;

    /**
     * Last value accepted by setValue, after any data-type round trip; it is null when that
     * conversion failed.
     */
    protected Object fValue = null;

    private boolean dragEnabled = false;

    private UITransferHandlerAdapter transferHandlerAdapter = null;

    /**
     * Last point seen by updateInsertionLocation, used to skip repaints while the cursor stays on
     * the same point.
     */
    private Point lastDragPoint = null;

    /**
     * Outline that BasicLabel paints while a drop hovers over it; null means nothing extra is
     * drawn.
     */
    private Rectangle dragInsertionRect = null;

    /**
     * Set only by setTransferHandler; BasicLabel asks it whether to swallow mouse events.
     */
    private DragGestureRecognizer dragGestureRecognizer = null;

    private LabelMouseListener mouseListener = null;

    private boolean contentChangeAnimationEnabled;

    /**
     * Created when animation is enabled and dropped when it is disabled; the fade-out and the
     * fade-in both run on it.
     */
    Animator animator;

    /**
     * Current animator target: a PendingContentSetter while a change waits, a plain fade-in setter
     * afterwards, or null.
     */
    PropertySetter propertySetter;

    /**
     * Translucency the fade-in returns to; setTranslucency updates it while animation is on.
     */
    private float savedTranslucency;

    /**
     * Milliseconds for the fade-out on a freshly created animator.
     */
    private static final int animatorDuration = 300;

    private static final int transitionDuration = 600;

    private static final String fadeInPropertyName;

    // the property name is stored masked and unmasked at class load
    static {
        char[] chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // The interned result names the property that startContentAnimation animates back to
        // savedTranslucency.
        fadeInPropertyName = new String(chars).intern();
    }

    public UILabel() {
        super();
        // Records the starting translucency so that disabling animation before any setTranslucency
        // call still restores a real value.
        savedTranslucency = getTranslucency();
    }

    protected Object createBasicObject(Object[] initialProperties) {
        return new BasicLabel();
    }

    public BasicLabel getBasicLabel() {
        return (BasicLabel)getBasicObject();
    }

    public int getHorizontalAlignment() {
        return getBasicLabel().getHorizontalAlignment();
    }

    public int getHorizontalTextPosition() {
        return getBasicLabel().getHorizontalTextPosition();
    }

    /**
     * Returns null while no inner label exists, whereas the other getters dereference it directly.
     */
    public Icon getIcon() {
        if(getBasicLabel() == null) {
            return null;
        }
        return getBasicLabel().getIcon();
    }

    public int getVerticalAlignment() {
        return getBasicLabel().getVerticalAlignment();
    }

    protected void preInitializeState() {
        super.preInitializeState();
        // Removes any drop target, so the label accepts no drops until setTransferHandler installs
        // one.
        getBasicLabel().setDropTarget(null);
    }

    public void setDataType(IDataType dataType) {
        this.fDataType = dataType;
    }

    public void setDisabledIcon(UIIcon icon) {
        setDisabledIcon(icon, true);
    }

    /**
     * With refresh false the caller does the layout work, as setIconText does once after setting
     * both icon and text.
     */
    public void setDisabledIcon(UIIcon icon, boolean refresh) {
        getBasicLabel().setDisabledIcon(
                                        icon == null
                                                        ? null
                                                        : icon.getBasicIcon());
        if(refresh) {
            Component parent = getBasicLabel().getParent();
            if(parent == null) {
                return;
            }
            parent.validate();
            parent.repaint();
        }
    }

    public void setIcon(UIIcon icon) {
        setIcon(icon, true);
        // Sets the icon a second time without refresh and reapplies the requested text (not the
        // shown text), then revalidates the label and its parent.
        setIconText(icon, getBasicLabel().getRealText());
    }

    public void setIcon(UIIcon icon, boolean refresh) {
        getBasicLabel().setIcon(icon == null
                                              ? null
                                              : icon.getBasicIcon());
        if(refresh) {
            Component parent = getBasicLabel().getParent();
            if(parent == null) {
                return;
            }
            parent.validate();
            parent.repaint();
        }
    }

    public void setIconText(UIIcon icon, String text) {
        setIcon(icon, false);
        // Null text clears the label. Equal text is not set again, which keeps an unchanged text
        // from starting a deferred animated change.
        if(text == null) {
            getBasicLabel().setText("");
        } else {
            if(!text.equals(getBasicLabel().getRealText())) {
                getBasicLabel().setText(text);
            }
        }
        getBasicLabel().revalidate();
        getBasicLabel().repaint();
        Component parent = getBasicLabel().getParent();
        if(parent == null) {
            return;
        }
        parent.validate();
        parent.repaint();
    }

    public void setValue(Object value) {
        if(fDataType == null) {
            fValue = value;
        } else {
            // The value is turned into a string and parsed back by convertToObject, with the
            // previous value as second argument; a failed parse leaves fValue null, so the text is
            // cleared below.
            Object oldvalue = null;
            try {
                oldvalue = fDataType.convertToObject(valueToString(value), fValue);
            } catch(DataTypeConversionException e) {
                oldvalue = null;
            }
            this.fValue = oldvalue;
        }
        // A UIIcon value is shown as an icon; passing null text makes setIconText clear the text.
        if(fValue instanceof UIIcon) {
            setIconText((UIIcon)fValue, null);
            forceParentRepaint();
            return;
        }
        if(fValue == null) {
            getBasicLabel().setText(null);
        } else {
            getBasicLabel().setText(valueToString(fValue));
        }
        forceParentRepaint();
    }

    public TableCellRenderer getTableCellRenderer() {
        return this;
    }

    public TreeCellRenderer getTreeCellRenderer() {
        return this;
    }

    public ListCellRenderer getListCellRenderer() {
        return this;
    }

    public TableTreeCellRenderer getTableTreeCellRenderer() {
        return this;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
    {
        return prepareRendererComponent(value);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column)
    {
        return prepareRendererComponent(value);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus)
    {
        return prepareRendererComponent(value);
    }

    public Component getTableTreeCellRendererComponent(JTableTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, boolean parentCollapsed, Object path, int row, int depth)
    {
        return prepareRendererComponent(value);
    }

    /**
     * The same label is returned for every cell, and selection and focus are ignored, so all cells
     * look alike. The template flag turns invalidate into a no-op, so each setValue during
     * rendering does not invalidate the hierarchy.
     */
    private Component prepareRendererComponent(Object value) {
        getBasicLabel().setIsTemplate(true);
        setValue(value);
        return getBasicComponent();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean getDragEnabled() {
        return dragEnabled;
    }

    public void setTransferHandler(UITransferHandlerAdapter transferHandlerAdapter) {
        // Removing the previous listener keeps repeated calls from stacking listeners on the
        // label.
        if(mouseListener != null) {
            getBasicLabel().removeMouseListener(mouseListener);
            getBasicLabel().removeMouseMotionListener(mouseListener);
        }
        mouseListener = new LabelMouseListener();
        getBasicLabel().addMouseListener(mouseListener);
        getBasicLabel().addMouseMotionListener(mouseListener);

        // Assigned before the factory calls because each of them reads the field. The gesture
        // listener wraps the drag source listener and the recognizer wraps the gesture listener.
        this.transferHandlerAdapter = transferHandlerAdapter;
        AbstractDropTargetListener dropTargetListener = createDropTargetListener();
        AbstractDragSourceListener dragSourceListener = createDragSourceListener();
        AbstractDragGestureListener dragGestureListener = createDragGestureListener(dragSourceListener);
        dragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);

        // Replaces the drop target cleared in preInitializeState, using the adapter's target
        // actions.
        getBasicLabel().setDropTarget(
                                      new DropTarget(getBasicLabel(), transferHandlerAdapter.getTargetActions(),
                                          dropTargetListener));
    }

    public UITransferHandlerAdapter getTransferHandlerAdapter() {
        return transferHandlerAdapter;
    }

    protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener listener) {
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicLabel(),
                transferHandlerAdapter.getSourceActions(), listener);
    }

    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new LabelDragGestureListener(dragSourceListener);
    }

    protected AbstractDragSourceListener createDragSourceListener() {
        return new DefaultDragSourceListener(transferHandlerAdapter.getSourceActions());
    }

    protected AbstractDropTargetListener createDropTargetListener() {
        return new LabelDropTargetListener(transferHandlerAdapter);
    }

    private String valueToString(Object value) {
        // With a data type, convertToString is called with false; otherwise the object's own
        // toString gives the text.
        return (fDataType != null)
                        ? fDataType.convertToString(value, false)
                        : value.toString();
    }

    public boolean isContentChangeAnimationEnabled() {
        return contentChangeAnimationEnabled;
    }

    public void setContentChangeAnimationEnabled(boolean contentChangeAnimationEnabled) {
        // Enabling captures the current translucency as the fade-in target and creates a fresh 300
        // ms animator but no setter; the first content change then creates the pending setter.
        if(contentChangeAnimationEnabled) {
            savedTranslucency = getTranslucency();
            animator = new Animator(animatorDuration);
            this.contentChangeAnimationEnabled = contentChangeAnimationEnabled;
            return;
        } else {
            // Called while the flag still holds its old value, so if animation was on,
            // setTranslucency also stops a running animator before the saved value is restored.
            setTranslucency(savedTranslucency);
        }
        if(animator != null) {
            animator.removeTarget(propertySetter);
            animator = null;
        }
        propertySetter = null;
        this.contentChangeAnimationEnabled = contentChangeAnimationEnabled;
    }

    /**
     * The Runnable runs later on the event dispatch thread, so it checks the flag again in case
     * animation was switched off meanwhile.
     */
    void updateContentLater(final boolean isText, final Object content) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if(!contentChangeAnimationEnabled) {
                    // animation was switched off before this ran: show the content at once
                    if(isText) {
                        getBasicLabel().setText((String)content);
                    } else {
                        getBasicLabel().setIcon((Icon)content);
                    }
                    return;
                }
                // Only the first change of a cycle installs a pending setter and restarts the
                // animator from the start. Later changes during the fade-out just replace the
                // stored content, so a burst collapses into the last text and the last icon.
                if(!(propertySetter instanceof PendingContentSetter)) {
                    animator.removeTarget(propertySetter);
                    propertySetter = new PendingContentSetter();
                    animator.addTarget(propertySetter);
                    animator.cancel();
                    animator.start();
                }
                if(isText) {
                    ((PendingContentSetter)propertySetter).setText((String)content);
                } else {
                    ((PendingContentSetter)propertySetter).setIcon((Icon)content);
                }

            }
        });
    }

    /**
     * Animator target that moves a property of this label toward 0 and remembers the latest text
     * and icon. The two flags record which one was set, so end leaves an untouched icon or text
     * alone instead of writing null.
     */
    class PendingContentSetter
        extends PropertySetter
    {
        private String text;

        private Icon icon;

        private boolean textChanged;

        private boolean iconChanged;

        private final static String propertyName;

        // the property name is stored masked and unmasked at class load
        static {
            char[] chars = "".toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int key;
                switch(i % 5) {
                    case 0:
                        key = 92;
                        break;
                    case 1:
                        key = 11;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 33;
                        break;
                    default:
                        key = 66;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            propertyName = new String(chars).intern();
        }

        public PendingContentSetter() {
            super(UILabel.this, propertyName, new Float[] { 0f });
        }

        public void setText(String text) {
            textChanged = true;
            this.text = text;
        }

        public void setIcon(Icon icon) {
            iconChanged = true;
            this.icon = icon;
        }

        @Override
        public void end() {
            super.end();
            // Cancelling first makes BasicLabel pass the content straight to JLabel: it does so
            // only when the animator is stopped and the pending setter is still current.
            animator.cancel();
            if(textChanged) {
                getBasicLabel().setText(text);
            }
            if(iconChanged) {
                getBasicLabel().setIcon(icon);
            }
            startContentAnimation();
        }

    };

    /**
     * Swaps the pending setter for one that animates the fade-in property back to
     * savedTranslucency over transitionDuration. The duration stays at 600 ms, so later fade-outs
     * also take 600 ms until animation is enabled again.
     */
    void startContentAnimation() {
        animator.removeTarget(propertySetter);
        propertySetter = new PropertySetter(UILabel.this, fadeInPropertyName, new Float[] { savedTranslucency });
        animator.addTarget(propertySetter);
        animator.setDuration(transitionDuration);
        animator.start();
    }

    public class BasicLabel
        extends JLabel
        implements IComponentTemplate
    {

        /**
         * Text last requested, even if it is hidden or deferred; getRealText returns it, so it can
         * be ahead of what is displayed.
         */
        private String currentText = getText();

        private boolean textVisible = true;

        private boolean isTemplateFlag = false;

        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            repaint();
        }

        public String toString() {
            return getText();
        }

        public void setIcon(Icon icon) {
            // While animation is on, a change goes straight to JLabel only when the pending setter
            // is current and the animator is stopped, which is the state inside
            // PendingContentSetter.end. Every other call is deferred.
            if(contentChangeAnimationEnabled) {
                if(animator.isRunning() || !(propertySetter instanceof PendingContentSetter)) {
                    updateContentLater(false, icon);
                    return;
                }
            }
            super.setIcon(icon);
        }

        public void setText(String text) {
            // Stored before the deferral check, so getRealText reports the new text at once while
            // the display catches up after the fade.
            currentText = text;
            if(contentChangeAnimationEnabled) {
                if(animator.isRunning() || !(propertySetter instanceof PendingContentSetter)) {
                    updateContentLater(true, text);
                    return;
                }
            }
            applyText();
        }

        /**
         * Hidden text shows as an empty string, but currentText is kept, so setTextVisible(true)
         * shows it again.
         */
        private void applyText() {
            if(textVisible) {
                super.setText(currentText);
            } else {
                super.setText("");
            }
        }

        public boolean isTextVisible() {
            return textVisible;
        }

        public void setTextVisible(boolean textVisible) {
            this.textVisible = textVisible;
            applyText();
        }

        public String getRealText() {
            return currentText;
        }

        public void setIsTemplate(boolean flag) {
            isTemplateFlag = flag;
        }

        public boolean isTemplate() {
            return isTemplateFlag;
        }

        /**
         * Template instances skip invalidation, so rendering cells does not mark the renderer and
         * its ancestors for layout.
         */
        public void invalidate() {
            if(isTemplate()) {
                return;
            }
            super.invalidate();
        }

        protected void paintComponent(Graphics g) {
            // The outline is drawn after the normal painting so it appears on top of the text and
            // icon.
            super.paintComponent(g);
            if(dragInsertionRect == null) {
                return;
            }
            g.setColor(Color.gray);
            g.drawRect(dragInsertionRect.x, dragInsertionRect.y, dragInsertionRect.width, dragInsertionRect.height);
        }

        protected void processMouseEvent(MouseEvent e) {
            // The recognizer may claim press and drag events that belong to a gesture; a blocked
            // event reaches none of the JLabel's listeners.
            if(dragGestureRecognizer instanceof DefaultDragGestureRecognizer
                    && ((DefaultDragGestureRecognizer)dragGestureRecognizer).isBlockingMouseEvent(e))
            {
                return;
            }
            super.processMouseEvent(e);
        }

        protected void processMouseMotionEvent(MouseEvent e) {
            if(dragGestureRecognizer instanceof DefaultDragGestureRecognizer
                    && ((DefaultDragGestureRecognizer)dragGestureRecognizer).isBlockingMouseEvent(e))
            {
                return;
            }
            super.processMouseMotionEvent(e);
        }
    }

    private static class LabelMouseListener
        extends MouseInputAdapter
    {
    };

    /**
     * A drag may start anywhere on the label, and the whole label counts as the selection; only
     * the dragEnabled flag gates it.
     */
    public class LabelDragGestureListener
        extends AbstractDragGestureListener
    {

        public LabelDragGestureListener(AbstractDragSourceListener dragSourceListener) {
            super(dragSourceListener, getSession());
        }

        protected IDnDData createDragData() {
            // getText gives the displayed text, which is empty while the text is hidden.
            return new DnDLabelData(UILabel.this, (String)getBasicLabel().getText());
        }

        protected DragImage createDragImage(Point offset) {
            return DnDUtilities.createDragImage(offset, new LabelRendererIterator());
        }

        public boolean isDragEnabled() {
            return getDragEnabled();
        }

        public boolean isDragPossibleAt(Point location) {
            return true;
        }

        public boolean isInSelection(Point location) {
            return true;
        }

    }

    public class LabelRendererIterator
        extends AbstractResetableIterator
    {

        public LabelRendererIterator() {
            super(getBasicLabel());
        }

        /**
         * Builds a detached copy of the label's look for the drag image. convertRectangle maps the
         * bounds from parent into label coordinates: a label at (30,10) sized 80x20 becomes
         * (0,0,80,20), so the copy sits at its own origin.
         */
        protected Object calculateResult(Object sample) {
            BasicLabel label = (BasicLabel)sample;
            JLabel rendererComponent = new JLabel();
            rendererComponent.setBackground(label.getBackground());
            rendererComponent.setForeground(label.getForeground());
            rendererComponent.setOpaque(label.isOpaque());
            rendererComponent.setText(label.getText());
            rendererComponent.setIcon(label.getIcon());
            rendererComponent.setSize(label.getSize());
            Rectangle bounds = SwingUtilities.convertRectangle(label.getParent(), label.getBounds(), label);
            rendererComponent.setBounds(bounds);
            return rendererComponent;
        }
    }

    @Override
    public void setTranslucency(float value) {
        // While animation is on, an explicit value stops a running animation and becomes the
        // target the next fade-in returns to.
        if(contentChangeAnimationEnabled) {
            if(animator.isRunning()) {
                animator.stop();
            }
            savedTranslucency = value;
        }
        super.setTranslucency(value);
    }

    /**
     * Bypasses the override, so it neither stops the animator nor changes savedTranslucency.
     */
    public void setSuperTranslucency(float value) {
        super.setTranslucency(value);
    }

    public float getSuperTranslucency() {
        return getTranslucency();
    }

    public class LabelDropTargetListener
        extends AbstractDropTargetListener
    {

        public LabelDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
            super(transferHandlerAdapter);

        }

        /**
         * Nothing is saved here; restoring only clears the outline that updateInsertionLocation
         * set.
         */
        protected void saveComponentState(Component component) {
        }

        protected void restoreComponentState(Component component) {
            dragInsertionRect = null;
            getBasicLabel().repaint();
        }

        protected void restoreComponentStateForDrop(Component component) {
            restoreComponentState(component);
        }

        /**
         * The outline always covers the whole label, whatever the point. The size minus one keeps
         * drawRect inside the bounds: a 100x20 label gives (0,0,99,19), which covers pixels 0 to
         * 99 and 0 to 19.
         */
        protected void updateInsertionLocation(Component component, Point newPoint) {
            if(newPoint.equals(lastDragPoint)) {
                return;
            }
            Dimension compSize = getBasicLabel().getSize();
            dragInsertionRect = new Rectangle(0, 0, compSize.width - 1, compSize.height - 1);
            getBasicLabel().repaint();
            lastDragPoint = newPoint;
        }

        /**
         * Drop data is built the same way as the drag data, from the label's displayed text.
         */
        protected IDnDData createDropData(DropTargetDropEvent evt) {
            return new DnDLabelData(UILabel.this, (String)getBasicLabel().getText());
        }
    }
}
