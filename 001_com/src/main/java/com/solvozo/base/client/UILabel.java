/*
 * Wraps a Swing label (BasicLabel) as a UI component that shows a value, optionally converted
 * through a data type, and acts as its own cell renderer for tables, trees, lists and table trees.
 * setValue converts the value and sends it either to the icon or to the text of the basic label.
 * setTransferHandler wires mouse listeners, a drop target and a drag gesture recognizer through
 * overridable factory methods, and the drop listener shares dropIndicatorRect with paintComponent
 * to draw a hover border. With content-change animation on, text and icon changes are deferred to
 * the event thread and held in a pending setter until the animator's first phase ends, then
 * applied before a translucency animation back to the saved value.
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

public class UILabel extends UIComponent implements IRendererComponent, TableCellRenderer, TableTreeCellRenderer,
		TreeCellRenderer, ListCellRenderer {

	/**
	 * Last value set, after data-type conversion; null when conversion threw
	 * DataTypeConversionException.
	 */
	protected Object fValue = null;
	protected IDataType fDataType = null;

	private boolean dragEnabled = false;
	private boolean contentChangeAnimationEnabled = false;
	private UITransferHandlerAdapter transferHandlerAdapter;
	/**
	 * Compared with each new drag location so the indicator is rebuilt only when the pointer
	 * position changes.
	 */
	private Point lastInsertionPoint = null;
	/**
	 * Non-null only while a drag hovers over the label; paintComponent draws it and
	 * restoreComponentState clears it.
	 */
	private Rectangle dropIndicatorRect = null;

	private DragGestureRecognizer dragGestureRecognizer = null;
	private LabelMouseListener mouseListener = null;
	/**
	 * Created only when content-change animation is enabled and set to null when it is disabled.
	 */
	Animator animator;
	/**
	 * Holds either a PendingContentSetter while content waits, or a plain PropertySetter during
	 * the translucency phase; the instanceof checks below tell the two phases apart.
	 */
	PropertySetter propertySetter;
	/**
	 * Translucency the animation returns to, and the value restored when animation is switched
	 * off.
	 */
	private float savedTranslucency = getTranslucency();

	/**
	 * Length in milliseconds of the pending phase; the translucency phase uses transitionDuration.
	 */
	private static final int initialDuration = 300;
	private static final int transitionDuration = 600;
	/**
	 * Property names handed to PropertySetter: propertyName by startTranslucencyAnimation,
	 * pendingPropertyName by PendingContentSetter.
	 */
	private static final String propertyName = decodeName("", 74, 107, 29, 59, 124);
	private static final String pendingPropertyName = decodeName("", 90, 87, 42, 67, 55);

	// Restores a name stored with a rotating five-value XOR key.
	private static String decodeName(String encoded, int k0, int k1, int k2, int k3, int k4) {
		char[] chars = encoded.toCharArray();
		// The key index cycles with i % 5, so a 7-character input uses keys k0, k1, k2, k3, k4,
		// k0, k1 in turn.
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = k0;
				break;
			case 1:
				k = k1;
				break;
			case 2:
				k = k2;
				break;
			case 3:
				k = k3;
				break;
			default:
				k = k4;
				break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		// Interned so equal names share one String instance.
		return new String(chars).intern();
	}

	/**
	 * The actual Swing component; it keeps the requested text apart from the shown text so text
	 * can be hidden, and routes content changes through the animation when that is enabled.
	 */
	public class BasicLabel extends JLabel implements IComponentTemplate {
		private static final long serialVersionUID = 1L;
		private String realText = getText();
		private boolean textVisible = true;
		private boolean template = false;

		public BasicLabel() {
			super();
		}

		@Override
		public void setEnabled(boolean b) {
			super.setEnabled(b);
			repaint();
		}

		@Override
		public String toString() {
			return getText();
		}

		@Override
		public void setIcon(Icon icon) {
			// Defers when animation is on and either the animator is running or no pending setter
			// exists yet. The one case that falls through is PendingContentSetter.end applying
			// stored content after cancelling the animator; without that, end would schedule the
			// same content again.
			if (contentChangeAnimationEnabled && (animator.isRunning() || !(propertySetter instanceof PendingContentSetter)))
				scheduleContentUpdate(false, icon);
			else
				super.setIcon(icon);
		}

		@Override
		public void setText(String text) {
			// Stored even when the change is deferred, so getRealText reports the requested text
			// before it is shown.
			this.realText = text;
			if (contentChangeAnimationEnabled && (animator.isRunning() || !(propertySetter instanceof PendingContentSetter)))
				scheduleContentUpdate(true, text);
			else
				applyText();
		}

		private void applyText() {
			// Hidden text is shown as an empty string while realText keeps the value for
			// setTextVisible(true).
			if (textVisible)
				super.setText(realText);
			else
				super.setText("");
		}

		public boolean isTextVisible() {
			return textVisible;
		}

		public void setTextVisible(boolean textVisible) {
			this.textVisible = textVisible;
			applyText();
		}

		public String getRealText() {
			return realText;
		}

		@Override
		public void setIsTemplate(boolean template) {
			this.template = template;
		}

		@Override
		public boolean isTemplate() {
			return template;
		}

		@Override
		public void invalidate() {
			// Renderer use marks the label as a template, so stamping a new value into it for each
			// cell does not invalidate it or its ancestors.
			if (isTemplate())
				return;
			super.invalidate();
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);

			if (dropIndicatorRect == null)
				return;
			g.setColor(Color.gray);
			// The rectangle is one pixel smaller than the label (see updateInsertionLocation), so
			// the gray border stays inside the bounds.
			g.drawRect(dropIndicatorRect.x, dropIndicatorRect.y, dropIndicatorRect.width, dropIndicatorRect.height);
		}

		@Override
		protected void processMouseEvent(MouseEvent e) {
			// When the default recognizer reports an event as blocking, it is not delivered to the
			// label's mouse listeners.
			if (dragGestureRecognizer instanceof DefaultDragGestureRecognizer
					&& ((DefaultDragGestureRecognizer) dragGestureRecognizer).isBlockingMouseEvent(e))
				return;
			super.processMouseEvent(e);
		}

		@Override
		protected void processMouseMotionEvent(MouseEvent e) {
			if (dragGestureRecognizer instanceof DefaultDragGestureRecognizer
					&& ((DefaultDragGestureRecognizer) dragGestureRecognizer).isBlockingMouseEvent(e))
				return;
			super.processMouseMotionEvent(e);
		}
	}

	@Override
	protected void preInitializeState() {
		super.preInitializeState();
		// No drop target until setTransferHandler installs one.
		getBasicLabel().setDropTarget(null);
	}

	@Override
	protected Object createBasicObject(Object[] initargs) {
		return new BasicLabel();
	}

	public BasicLabel getBasicLabel() {
		return (BasicLabel) getBasicObject();
	}

	public int getHorizontalAlignment() {
		return getBasicLabel().getHorizontalAlignment();
	}

	public int getHorizontalTextPosition() {
		return getBasicLabel().getHorizontalTextPosition();
	}

	public Icon getIcon() {
		// Returns null when no basic label exists yet, instead of failing.
		return getBasicLabel() == null ? null : getBasicLabel().getIcon();
	}

	public int getVerticalAlignment() {
		return getBasicLabel().getVerticalAlignment();
	}

	public void setDataType(IDataType dataType) {
		this.fDataType = dataType;
	}

	public void setDisabledIcon(UIIcon uiIcon) {
		setDisabledIcon(uiIcon, true);
	}

	public void setDisabledIcon(UIIcon uiIcon, boolean repaint) {
		// When repaint is true, the parent is validated and repainted, but only if the label is
		// attached to one.
		getBasicLabel().setDisabledIcon(uiIcon == null ? null : uiIcon.getBasicIcon());
		if (repaint) {
			Component parent = getBasicLabel().getParent();
			if (parent != null) {
				parent.validate();
				parent.repaint();
			}
		}
	}

	public void setIcon(UIIcon uiIcon) {
		setIcon(uiIcon, true);
		// Reapplies the current real text; since it equals realText, setText is skipped, but
		// setIconText still revalidates and repaints the label and its parent.
		setIconText(uiIcon, getBasicLabel().getRealText());
	}

	public void setIcon(UIIcon uiIcon, boolean repaint) {
		getBasicLabel().setIcon(uiIcon == null ? null : uiIcon.getBasicIcon());
		if (repaint) {
			Component parent = getBasicLabel().getParent();
			if (parent != null) {
				parent.validate();
				parent.repaint();
			}
		}
	}

	public void setIconText(UIIcon uiIcon, String text) {
		setIcon(uiIcon, false);

		// Null text is shown as an empty string; text equal to realText is not set again, so no
		// extra deferred update is scheduled.
		if (text == null) {
			getBasicLabel().setText("");
		} else if (!text.equals(getBasicLabel().getRealText())) {
			getBasicLabel().setText(text);
		}

		getBasicLabel().revalidate();
		getBasicLabel().repaint();

		Component parent = getBasicLabel().getParent();
		if (parent != null) {
			parent.validate();
			parent.repaint();
		}
	}

	/**
	 * Example without a data type: setValue(42) stores 42 and shows "42". With a data type the
	 * value is turned into its display string and parsed back; a parse failure stores null and
	 * clears the text. A UIIcon result is shown as the icon with empty text.
	 */
	public void setValue(Object value) {
		if (fDataType == null) {
			fValue = value;
		} else {
			try {
				// The previous fValue is passed as the third argument to the conversion.
				fValue = fDataType.convertToObject(getBasicLabel(), toDisplayString(value), fValue);
			} catch (DataTypeConversionException e) {
				fValue = null;
			}
		}

		if (fValue instanceof UIIcon) {
			setIconText((UIIcon) fValue, null);
		} else if (fValue == null) {
			getBasicLabel().setText(null);
		} else {
			getBasicLabel().setText(toDisplayString(fValue));
		}
	}

	//
	// rendering/editing implementation
	//

	@Override
	public TableCellRenderer getTableCellRenderer() {
		return this;
	}

	@Override
	public TreeCellRenderer getTreeCellRenderer() {
		return this;
	}

	@Override
	public ListCellRenderer getListCellRenderer() {
		return this;
	}

	@Override
	public TableTreeCellRenderer getTableTreeCellRenderer() {
		return this;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		return prepareRendererComponent(value);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		return prepareRendererComponent(value);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		return prepareRendererComponent(value);
	}

	@Override
	public Component getTableTreeCellRendererComponent(JTableTree tree, Object value, boolean isSelected, boolean hasFocus,
			boolean isExpanded, boolean isLeaf, Object userObject, int rowNum, int colNum) {
		return prepareRendererComponent(value);
	}

	/**
	 * One label instance serves every cell; selection, focus, row and column arguments are
	 * ignored, so cells differ only by value.
	 */
	private Component prepareRendererComponent(Object value) {
		getBasicLabel().setIsTemplate(true);
		setValue(value);
		return getBasicComponent();
	}

	//
	// Drag and drop part
	//

	public void setDragEnabled(boolean enabled) {
		this.dragEnabled = enabled;
	}

	public boolean getDragEnabled() {
		return dragEnabled;
	}

	public void setTransferHandler(UITransferHandlerAdapter handler) {

		// Removes the previous listener first, so repeated calls do not stack listeners.
		if (mouseListener != null) {
			getBasicLabel().removeMouseListener(mouseListener);
			getBasicLabel().removeMouseMotionListener(mouseListener);
		}
		mouseListener = new LabelMouseListener();
		getBasicLabel().addMouseListener(mouseListener);
		getBasicLabel().addMouseMotionListener(mouseListener);
		// Must be assigned before the factory calls below, which read the source and target
		// actions from it; a null handler fails in createDragSourceListener.
		this.transferHandlerAdapter = handler;
		AbstractDropTargetListener dropTargetListener = createDropTargetListener();
		AbstractDragSourceListener dragSourceListener = createDragSourceListener();
		// The gesture listener needs the drag source listener, and the recognizer needs the
		// gesture listener, so this order is required.
		AbstractDragGestureListener dragGestureListener = createDragGestureListener(dragSourceListener);
		dragGestureRecognizer = createDragGestureRecognizer(dragGestureListener);

		getBasicLabel().setDropTarget(
				new DropTarget(getBasicLabel(), transferHandlerAdapter.getTargetActions(), dropTargetListener));
	}

	public UITransferHandlerAdapter getTransferHandlerAdapter() {
		return transferHandlerAdapter;
	}
	
	protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener) {
		return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getBasicLabel(), transferHandlerAdapter.getSourceActions(),
				dragGestureListener);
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

	/**
	 * If there is a data type assigned to this label, then convert the value
	 * using the data type; otherwise, return value as a String.
	 * 
	 * @param value
	 *            the value to convert
	 * @return a String of the value
	 */
	private String toDisplayString(Object value) {
		// The no-data-type branch calls value.toString(), so a null value throws there.
		return (fDataType != null ? fDataType.convertToString(value, false) : value.toString());
	}


	/**
	 * Allows a drag from any point of the label whenever dragging is enabled; the drag data
	 * carries the label's shown text, which is empty while text is hidden.
	 */
	public class LabelDragGestureListener extends AbstractDragGestureListener {

		public LabelDragGestureListener(AbstractDragSourceListener dragSourceListener) {
			super(dragSourceListener, UILabel.this.getSession());
		}

		@Override
		protected IDnDData createDragData() {
			return new DnDLabelData(UILabel.this, getBasicLabel().getText());
		}

		@Override
		protected DragImage createDragImage(Point point) {
			return DnDUtilities.createDragImage(point, new LabelRendererIterator());
		}

		@Override
		public boolean isDragEnabled() {
			return getDragEnabled();
		}

		@Override
		public boolean isDragPossibleAt(Point p) {
			return true;
		}

		@Override
		public boolean isInSelection(Point point) {
			return true;
		}
	}

	public class LabelDropTargetListener extends AbstractDropTargetListener {

		public LabelDropTargetListener(UITransferHandlerAdapter dndHandler) {
			super(dndHandler);
		}

		@Override
		protected void saveComponentState(Component comp) {
			// nothing to save
		}

		@Override
		protected void restoreComponentState(Component comp) {
			dropIndicatorRect = null;
			getBasicLabel().repaint();
		}

		@Override
		protected void restoreComponentStateForDrop(Component comp) {
			restoreComponentState(comp);
		}

		@Override
		protected void updateInsertionLocation(Component comp, Point p) {
			if (!p.equals(lastInsertionPoint)) {
				// The indicator always covers the whole label; only the repaint depends on the
				// pointer having moved.
				dropIndicatorRect = new Rectangle(0, 0, getBasicLabel().getWidth() - 1, getBasicLabel().getHeight() - 1);
				getBasicLabel().repaint();
			}
			lastInsertionPoint = p;
		}

		@Override
		protected IDnDData createDropData(DropTargetDropEvent event) {
			// The drop data carries this label's own shown text together with the label.
			return new DnDLabelData(UILabel.this, getBasicLabel().getText());
		}
	}

	/**
	 * Builds a plain JLabel copy of the basic label for the drag image.
	 */
	public class LabelRendererIterator extends AbstractResetableIterator {

		public LabelRendererIterator() {
			super(UILabel.this.getBasicLabel());
		}

		@Override
		protected Object calculateResult(Object obj) {
			BasicLabel dragLabel = (BasicLabel) obj;
			JLabel label = new JLabel();
			label.setBackground(dragLabel.getBackground());
			label.setForeground(dragLabel.getForeground());
			label.setOpaque(dragLabel.isOpaque());
			label.setText(dragLabel.getText());
			label.setIcon(dragLabel.getIcon());
			label.setSize(dragLabel.getSize());
			// Converts the label's bounds from parent to label coordinates; a label at (10, 20)
			// sized 50x16 gets bounds (0, 0, 50, 16).
			label.setBounds(SwingUtilities.convertRectangle(dragLabel.getParent(), dragLabel.getBounds(), dragLabel));
			return label;
		}
	}

	private static class LabelMouseListener extends MouseInputAdapter {
	}

	// -- content update animation implementation --

	public boolean isContentChangeAnimationEnabled() {
		return contentChangeAnimationEnabled;
	}

	/**
	 * Enabling saves the current translucency and creates a new animator for the pending phase.
	 * Disabling restores that translucency and detaches the current setter.
	 */
	public void setContentChangeAnimationEnabled(boolean contentChangeAnimationEnabled) {
		if (contentChangeAnimationEnabled) {
			savedTranslucency = getTranslucency();
			animator = new Animator(initialDuration);
		} else {
			// The flag is still true here when animation was on, so setTranslucency also stops a
			// running animator and records the value as saved.
			setTranslucency(savedTranslucency);
			if (animator != null) {
				animator.removeTarget(propertySetter);
				animator = null;
			}
			propertySetter = null;
		}
		this.contentChangeAnimationEnabled = contentChangeAnimationEnabled;
	}

	/**
	 * Runs later on the event thread. The first change in a cycle installs a PendingContentSetter
	 * and restarts the animator; later changes before it ends only overwrite the stored content,
	 * so setText("a") then setText("b") shows only "b".
	 */
	void scheduleContentUpdate(final boolean isText, final Object content) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if (!contentChangeAnimationEnabled) {
					// animation was switched off before this ran: show the content at once
					if (isText)
						getBasicLabel().setText((String) content);
					else
						getBasicLabel().setIcon((Icon) content);
					return;
				}
				if (!(propertySetter instanceof PendingContentSetter)) {
					animator.removeTarget(propertySetter);
					propertySetter = new PendingContentSetter();
					animator.addTarget(propertySetter);
					// cancel before start restarts the animator from the beginning, even if it was
					// running.
					animator.cancel();
					animator.start();
				}
				if (isText)
					((PendingContentSetter) propertySetter).setText((String) content);
				else
					((PendingContentSetter) propertySetter).setIcon((Icon) content);
			}
		});
	}

	/**
	 * Collects deferred text and icon during the pending phase and applies them when that phase
	 * ends; the changed flags keep a null text or icon apart from "not changed".
	 */
	class PendingContentSetter extends PropertySetter {
		private String text;
		private Icon icon;
		private boolean textChanged;
		private boolean iconChanged;

		public PendingContentSetter() {
			// Drives the pending property toward 0.0 for the length of the pending phase.
			super(UILabel.this, pendingPropertyName, new Float[] { 0.0f });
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
			// Cancelling first makes animator.isRunning() false, so the BasicLabel setters below
			// apply the content directly instead of deferring it.
			animator.cancel();
			if (textChanged)
				getBasicLabel().setText(text);
			if (iconChanged)
				getBasicLabel().setIcon(icon);
			startTranslucencyAnimation();
		}
	}

	void startTranslucencyAnimation() {
		// Replaces the pending setter with one that animates translucency toward savedTranslucency
		// over transitionDuration.
		animator.removeTarget(propertySetter);
		propertySetter = new PropertySetter(this, propertyName, new Float[] { savedTranslucency });
		animator.addTarget(propertySetter);
		animator.setDuration(transitionDuration);
		animator.start();
	}

	@Override
	public void setTranslucency(float translucency) {
		// A direct call stops a running animation and becomes the new target translucency.
		if (contentChangeAnimationEnabled) {
			if (animator.isRunning())
				animator.stop();
			savedTranslucency = translucency;
		}
		super.setTranslucency(translucency);
	}

	/**
	 * Sets translucency without stopping the animator or changing savedTranslucency.
	 */
	public void setSuperTranslucency(float translucency) {
		super.setTranslucency(translucency);
	}

	public float getSuperTranslucency() {
		return getTranslucency();
	}

}
