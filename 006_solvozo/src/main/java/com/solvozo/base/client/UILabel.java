/*
 * Wraps a Swing label so it can serve as a standalone component and also as the shared cell
 * renderer for tables, trees, lists and table-trees. Each renderer call runs the cell value
 * through setValue, which optionally converts it with an IDataType and then shows it as text or as
 * an icon. Drag and drop stays inactive until setTransferHandler installs a mouse handler, a drag
 * gesture recognizer and a drop target, all built from the stored adapter. The inner listeners
 * write dropPoint and dropRect, BasicLabel paints an outline from dropRect, and BasicLabel filters
 * mouse events through the owner's dragGestureRecognizer.
 */
package com.solvozo.base.client;

import com.solvozo.base.client.datatype.DataTypeConversionException;
import com.solvozo.base.client.datatype.IDataType;
import com.solvozo.base.client.dnd.AbstractDragGestureListener;
import com.solvozo.base.client.dnd.AbstractDragSourceListener;
import com.solvozo.base.client.dnd.AbstractDropTargetListener;
import com.solvozo.base.client.dnd.DefaultDragGestureRecognizer;
import com.solvozo.base.client.dnd.DefaultDragSourceListener;
import com.solvozo.base.client.dnd.DnDLabelData;
import com.solvozo.base.client.dnd.DnDUtilities;
import com.solvozo.base.client.dnd.DragImage;
import com.solvozo.base.client.dnd.IDnDData;
import com.solvozo.base.client.dnd.ResetableIterator;
import com.solvozo.base.client.dnd.UITransferHandlerAdapter;
import com.solvozo.base.client.tabletree.JTableTree;
import com.solvozo.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class UILabel extends UIComponent implements IRendererComponent, TableCellRenderer, TableTreeCellRenderer,
		TreeCellRenderer, ListCellRenderer {
	/**
	 * When null, values are shown through toString. Otherwise each value is turned into a string
	 * and then parsed back to an object before it is shown.
	 */
	protected IDataType fDataType = null;
	/**
	 * Holds the value after conversion. It is also passed to convertToObject as the previous value
	 * on the next call.
	 */
	protected Object fValue = null;

	private boolean dragEnabled = false;
	private UITransferHandlerAdapter transferHandlerAdapter = null;

	/**
	 * Last pointer location seen by the drop listener, so the outline is rebuilt only when the
	 * pointer moves.
	 */
	private Point dropPoint = null;
	/**
	 * Outline that BasicLabel.paintComponent draws in gray; null means no outline is drawn.
	 */
	private Rectangle dropRect = null;

	/**
	 * Read by BasicLabel to drop mouse events while a drag gesture is being tracked; null until
	 * setTransferHandler runs.
	 */
	private DragGestureRecognizer dragGestureRecognizer = null;

	private LabelMouseHandler mouseHandler = null;

	protected Object createBasicObject(Object[] parameters) {
		return new BasicLabel(this);
	}

	public BasicLabel getBasicLabel() {
		return (BasicLabel) getBasicObject();
	}

	public int getHorizontalAlignment() {
		final BasicLabel basicLabel = getBasicLabel();
		return basicLabel.getHorizontalAlignment();
	}

	public int getHorizontalTextPosition() {
		final BasicLabel basicLabel = getBasicLabel();
		return basicLabel.getHorizontalTextPosition();
	}

	/**
	 * Returns the Icon displayed by this UILabel.
	 * 
	 * @return Icon
	 */
	public Icon getIcon() {
		final BasicLabel basicLabel = getBasicLabel();
		return basicLabel != null ? basicLabel.getIcon() : null;
	}

	public int getVerticalAlignment() {
		final BasicLabel basicLabel = getBasicLabel();
		return basicLabel.getVerticalAlignment();
	}

	protected void preInitializeState() {
		super.preInitializeState();
		final BasicLabel basicLabel = getBasicLabel();
		// Starts with no drop target, so the label accepts drops only after setTransferHandler
		// installs one.
		basicLabel.setDropTarget((DropTarget) null);
	}

	public void setDataType(IDataType dataType) {
		this.fDataType = dataType;
	}

	/**
	 * Sets the Icon used when the UILabel is disabled.
	 * 
	 * @see #setDisabledIcon(UIIcon, boolean)
	 * 
	 * @param icon
	 *                this parameter sets the icon
	 */
	public void setDisabledIcon(UIIcon icon) {
		setDisabledIcon(icon, true);
	}

	/**
	 * Sets the Icon used when the UILabel is disabled.
	 * 
	 * @see #setDisabledIcon(UIIcon)
	 * 
	 * @param icon
	 *                this parameter sets the icon
	 * @param repaint
	 *                if true, the component's parent is validated and
	 *                repainted.
	 */
	public void setDisabledIcon(UIIcon icon, boolean repaint) {
		final BasicLabel basicLabel = getBasicLabel();
		basicLabel
				.setDisabledIcon(icon == null ? null : (UIIcon.BasicIcon) icon
						.getBasicIcon());
		if (repaint) {
			Component parent = getBasicLabel().getParent();
			if (parent == null) {
				return;
			}
			parent.validate();
			parent.repaint();
		}
	}

	/**
	 * Sets the Icon for the UILabel.
	 * 
	 * @see #setIcon(UIIcon, boolean)
	 * 
	 * @param icon
	 *                the icon which should be shown by the UILabel
	 */
	public void setIcon(UIIcon icon) {
		// Repaints the parent, then reapplies the current real text through setIconText. That call
		// sets the same icon again without a repaint and also revalidates the label itself.
		setIcon(icon, true);
		setIconText(icon, getBasicLabel().getRealText());
	}

	/**
	 * Sets the Icon for the UILabel.
	 * 
	 * @see #setIcon(UIIcon)
	 * 
	 * @param icon
	 *                the icon which should be shown by the UILabel
	 * @param repaint
	 *                if true, the component's parent is validated and
	 *                repainted.
	 */
	public void setIcon(UIIcon icon, boolean repaint) {
		final BasicLabel basicLabel = getBasicLabel();
		basicLabel.setIcon(icon == null ? null : (UIIcon.BasicIcon) icon
				.getBasicIcon());
		if (repaint) {
			Component parent = getBasicLabel().getParent();
			if (parent == null) {
				return;
			}
			parent.validate();
			parent.repaint();
		}
	}

	public void setIconText(UIIcon icon, String text) {
		setIcon(icon, false);
		final BasicLabel basicLabel = getBasicLabel();
		// A null text clears the label, and unchanged text skips setText. For example, with real
		// text "A", setIconText(icon, "A") changes only the icon.
		if (text == null) {
			basicLabel.setText("");
		} else if (!text.equals(basicLabel.getRealText())) {
			basicLabel.setText(text);
		}
		basicLabel.revalidate();
		basicLabel.repaint();
		Component parent = getBasicLabel().getParent();
		if (parent == null) {
			return;
		}
		parent.validate();
		parent.repaint();
	}

	/**
	 * Example with a data type set: the value is formatted with convertToString, then parsed with
	 * convertToObject, and the result replaces fValue.
	 */
	public void setValue(Object value) {
		if (fDataType == null) {
			fValue = value;
		} else {
			Object newValue = null;
			try {
				newValue = fDataType
						.convertToObject(toDisplayString(value), fValue);
			} catch (DataTypeConversionException ignore) {
			}
			fValue = newValue;
		}
		if (fValue instanceof UIIcon) {
			// For an icon value the text is passed as null, which setIconText turns into an empty
			// string so only the icon shows.
			setIconText((UIIcon) fValue, null);
			forceParentRepaint();
		} else {
			if (fValue == null) {
				// The null check matters here because toDisplayString calls toString on the value
				// when no data type is set.
				getBasicLabel().setText(null);
			} else {
				getBasicLabel().setText(toDisplayString(fValue));
			}
			forceParentRepaint();
		}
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

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		return renderValue(value, cellHasFocus);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// A row of -1 marks a header cell, which goes through renderValueOnly instead of
		// renderValue.
		if (row == -1) { // table header
			return renderValueOnly(value);
		}
		return renderValue(value, hasFocus);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		return renderValue(value, hasFocus);
	}

	/**
	 * Every cell gets the same BasicLabel, so its content reflects only the value set by the most
	 * recent renderer call.
	 */
	private Component renderValue(Object value, boolean hasFocus) {
		setValue(value);
		return getBasicComponent();
	}

	private Component renderValueOnly(Object value) {
		setValue(value);
		return (JComponent) getBasicComponent();
	}

	public TableTreeCellRenderer getTableTreeCellRenderer() {
		return this;
	}

	public Component getTableTreeCellRendererComponent(JTableTree tree,
			Object value, boolean selected, boolean expanded, boolean leaf,
			boolean hasFocus, Object userObject, int row, int column) {
		if (row == -1) { // table header
			return renderValueOnly(value);
		}

		return renderValue(value, expanded);
	}

	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public boolean getDragEnabled() {
		return this.dragEnabled;
	}

	/**
	 * Calling this again first removes the previous mouse handler, so listeners do not pile up on
	 * the label.
	 */
	public void setTransferHandler(
			UITransferHandlerAdapter transferHandlerAdapter) {
		if (mouseHandler != null) {
			getBasicLabel().removeMouseListener(mouseHandler);
			getBasicLabel().removeMouseMotionListener(mouseHandler);
		}
		mouseHandler = new LabelMouseHandler();
		getBasicLabel().addMouseListener(mouseHandler);
		getBasicLabel().addMouseMotionListener(mouseHandler);
		// The adapter must be stored before the create methods run, because they read its source
		// and target actions.
		this.transferHandlerAdapter = transferHandlerAdapter;
		AbstractDropTargetListener dropTargetListener = createDropTargetListener();
		AbstractDragSourceListener dragSourceListener = createDragSourceListener();
		dragGestureRecognizer = createDragGestureRecognizer(createDragGestureListener(dragSourceListener));
		getBasicLabel().setDropTarget(
				new DropTarget(getBasicLabel(), this.transferHandlerAdapter
						.getTargetActions(), dropTargetListener));
	}

	public UITransferHandlerAdapter getTransferHandlerAdapter() {
		return this.transferHandlerAdapter;
	}

	/**
	 * Subclasses can override this to supply another recognizer. BasicLabel filters mouse events
	 * only when the recognizer is a DefaultDragGestureRecognizer.
	 */
	protected DragGestureRecognizer createDragGestureRecognizer(
			AbstractDragGestureListener dragGestureListener) {
		return new DefaultDragGestureRecognizer(DragSource
				.getDefaultDragSource(), getBasicLabel(),
				transferHandlerAdapter.getSourceActions(), dragGestureListener);
	}

	protected AbstractDragGestureListener createDragGestureListener(
			AbstractDragSourceListener dragSourceListener) {
		return new LabelDragGestureListener(dragSourceListener);
	}

	protected AbstractDragSourceListener createDragSourceListener() {
		return new DefaultDragSourceListener(this.transferHandlerAdapter
				.getSourceActions());
	}

	protected AbstractDropTargetListener createDropTargetListener() {
		return new LabelDropTargetListener(this.transferHandlerAdapter);
	}

	/** Converts a value to text, using the data type if one is set. */
	private String toDisplayString(Object value) {
		// Without a data type, the value must be non-null. setValue only takes that path with a
		// non-null fValue.
		if (fDataType != null) {
			return fDataType.convertToString(value, false);
		}
		return value.toString();
	}

	/**
	 * Keeps the real text apart from the text JLabel displays, so the text can be hidden without
	 * losing it.
	 */
	public static class BasicLabel extends JLabel implements IComponentTemplate {
		private String text;
		private boolean textVisible;
		private boolean template;
		private final UILabel owner;

		public BasicLabel(UILabel owner) {
			super();
			this.owner = owner;
			// Takes JLabel's initial text as the starting real text.
			text = this.getText();
			textVisible = true;
			template = false;
		}

		/**
		 * Returns whether the label is showing, so further image updates are
		 * only requested while it is visible.
		 * 
		 * @see java.awt.image.ImageObserver#imageUpdate(Image, int, int, int,
		 *            int, int)
		 */
		public boolean imageUpdate(Image img, int infoFlags, int x, int y,
				int w, int h) {
			super.imageUpdate(img, infoFlags, x, y, w, h);
			// Returning false while the label is not showing tells the image producer to stop
			// sending updates.
			return isShowing();
		}

		public void setEnabled(boolean isEnabled) {
			super.setEnabled(isEnabled);
			repaint();
		}

		public String toString() {
			// Returns the displayed text, which is empty while the text is hidden, rather than the
			// real text.
			return getText();
		}

		public void setText(String text) {
			this.text = text;
			updateText();
		}

		/**
		 * Example: after setTextVisible(false) and setText("A"), getText() returns "" and
		 * getRealText() returns "A".
		 */
		private void updateText() {
			if (textVisible) {
				super.setText(text);
			} else {
				super.setText("");
			}
		}

		public boolean isTextVisible() {
			return textVisible;
		}

		public void setTextVisible(boolean textVisible) {
			this.textVisible = textVisible;
			updateText();
		}

		public String getRealText() {
			return text;
		}

		public void setIsTemplate(boolean flag) {
			template = flag;
		}

		public boolean isTemplate() {
			return this.template;
		}

		public void invalidate() {
			// Template instances skip invalidation, so changes to them do not trigger layout.
			if (isTemplate())
				return;
			super.invalidate();
		}

		protected void paintComponent(Graphics gx) {
			super.paintComponent(gx);

			if (owner.dropRect == null) {
				return;
			}
			gx.setColor(Color.gray);
			gx.drawRect(owner.dropRect.x, owner.dropRect.y,
					owner.dropRect.width, owner.dropRect.height);
		}

		protected void processMouseEvent(MouseEvent e) {
			// Events the recognizer reports as blocking are dropped before the label's mouse
			// listeners see them.
			if (owner.dragGestureRecognizer instanceof DefaultDragGestureRecognizer) {
				if (((DefaultDragGestureRecognizer) owner.dragGestureRecognizer)
						.isBlockingMouseEvent(e)) {
					return;
				}
			}
			super.processMouseEvent(e);
		}

		protected void processMouseMotionEvent(MouseEvent e) {
			if (owner.dragGestureRecognizer instanceof DefaultDragGestureRecognizer) {
				if (((DefaultDragGestureRecognizer) owner.dragGestureRecognizer)
						.isBlockingMouseEvent(e)) {
					return;
				}
			}
			super.processMouseMotionEvent(e);
		}
	}

	public class LabelDropTargetListener extends AbstractDropTargetListener {

		public LabelDropTargetListener(UITransferHandlerAdapter aHandler) {
			super(aHandler);
		}

		/**
		 * Nothing is saved here, because restoring only removes the drop outline.
		 */
		protected void saveComponentState(Component comp) {
		}

		protected void restoreComponentState(Component comp) {
			dropRect = null;
			getBasicLabel().repaint();
		}

		protected void restoreComponentStateForDrop(Component comp) {
			restoreComponentState(comp);
		}

		protected void updateInsertionLocation(Component comp, Point location) {
			if (!location.equals(dropPoint)) {
				// The rectangle is inset by one pixel so drawRect stays inside the label. On a
				// 100x20 label it is (0,0,99,19), covering pixels 0 to 99 across.
				dropRect = new Rectangle(0, 0, getBasicLabel().getWidth() - 1,
						getBasicLabel().getHeight() - 1);
				getBasicLabel().repaint();
			}
			dropPoint = location;
		}

		protected IDnDData createDropData(Point location) {
			// Uses the displayed text, which is empty while the text is hidden.
			return new DnDLabelData(UILabel.this, getBasicLabel().getText());
		}
	}

	public class LabelDragGestureListener extends AbstractDragGestureListener {

		public LabelDragGestureListener(AbstractDragSourceListener dragSourceListener) {
			super(dragSourceListener, UILabel.this.getSession());
		}

		protected IDnDData createDragData() {
			return new DnDLabelData(UILabel.this, getBasicLabel().getText());
		}

		protected DragImage createDragImage(Point mousePos) {
			return DnDUtilities.createDragImage(mousePos,
					new LabelRendererIterator());
		}

		public boolean isDragEnabled() {
			return UILabel.this.getDragEnabled();
		}

		/**
		 * A drag may start anywhere on the label. Whether it starts at all depends only on the
		 * dragEnabled flag.
		 */
		public boolean isDragPossibleAt(Point dragOrigin) {
			return true;
		}

		public boolean isInSelection(Point dragOrigin) {
			return true;
		}

	}

	public class LabelRendererIterator implements ResetableIterator {
		private int index = 0;

		public boolean hasNext() {
			// Yields exactly one label, then reports no more until reset is called.
			return (index == 0);
		}

		public Object next() {
			index++;

			JLabel lbl = new JLabel();
			lbl.setBackground(getBasicLabel().getBackground());
			lbl.setForeground(getBasicLabel().getForeground());
			lbl.setOpaque(getBasicLabel().isOpaque());
			lbl.setText(getBasicLabel().getText());
			lbl.setIcon(getBasicLabel().getIcon());
			lbl.setSize(getBasicLabel().getSize());
			// Converts the label's bounds from parent coordinates to its own coordinates. A label
			// at (30,10) in its parent gets origin (0,0).
			Rectangle bounds = SwingUtilities.convertRectangle(getBasicLabel()
					.getParent(), getBasicLabel().getBounds(), getBasicLabel());
			lbl.setBounds(bounds);
			return lbl;
		}

		public void remove() {
			// Removing is not supported and always throws.
			throw new UnsupportedOperationException();
		}

		public void reset() {
			index = 0;
		}
	}

	/**
	 * Adds no behavior beyond MouseInputAdapter's empty defaults. setTransferHandler registers and
	 * replaces it.
	 */
	private static class LabelMouseHandler extends MouseInputAdapter {
	}

}
