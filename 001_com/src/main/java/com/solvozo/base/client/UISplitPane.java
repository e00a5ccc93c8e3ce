/*
 * Wraps a horizontal JSplitPane whose divider moves can be animated, and reports the divider state
 * back through the session. The public setters queue work on the event thread, revalidate the
 * pane, and apply the change in a later event. BasicSplitPane then either sets the location
 * directly or runs an Animator that steps it there, painting snapshots of the sides in the
 * meantime. Changes to the watched divider properties register a tracker as a dirty-data owner,
 * whose flush sends the rounded ratio, the location and the last location. postInitializeState
 * must have run before the tracker exists.
 */
package com.solvozo.base.client;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.jdesktop.animation.timing.interpolation.SplineInterpolator;

public class UISplitPane extends UIContainer {

	/**
	 * Created in postInitializeState; until then sendDividerPropertiesULC would register null.
	 */
	private DividerPropertyTracker dividerListener;

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		this.dividerListener = new DividerPropertyTracker();
		// Both registrations share one tracker, so any watched change only marks the state dirty
		// and the values are read at flush time.
		this.getBasicSplitPane().addPropertyChangeListener(LISTENED_PROPERTIES[1], dividerListener);
		this.getBasicSplitPane().addPropertyChangeListener(LISTENED_PROPERTIES[0], dividerListener);
	}

	private class DividerPropertyTracker implements PropertyChangeListener, IDirtyDataOwner {

		@Override
		public void propertyChange(PropertyChangeEvent newEvent) {
			// Only registers the owner with the session; no values are sent from inside the event.
			UISplitPane.this.getSession().addDirtyDataOwner(this);
		}

		@Override
		public final void flushDirtyData() {
			// The three values are read live when the flush runs, so several changes before one
			// flush send only the latest state.
			UISplitPane.this.updateStateULC(STATE_NAMES[0], UISplitPane.this.dividerRatio());
			UISplitPane.this.updateStateULC(STATE_NAMES[1], UISplitPane.this.getBasicSplitPane().getDividerLocation());
			UISplitPane.this.updateStateULC(STATE_NAMES[2], UISplitPane.this.getBasicSplitPane().getLastDividerLocation());
		}
	}

	/**
	 * 
	 * @param dividerRelativeLocation
	 *            -1.0 leaves the divider unchanged, values in range of 0.0 and 1.0 otherwise
	 */
	public void setDividerLocationRelative(final double dividerRelativeLocation) {
		// The runnable revalidates and then queues the task that applies the ratio, giving two
		// event-queue passes before the location changes.
		SwingUtilities.invokeLater(new RelativeDividerLocationRunnable(this, dividerRelativeLocation));
	}

	public void setDividerLocation(final int dividerLocation) {
		// revalidate first, then set the location in a later event
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Revalidation comes first so that layout queued by it can update the sizes before
				// the location is applied.
				UISplitPane.this.getBasicSplitPane().revalidate();
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						// Cancelling a running animation leaves the animator stopped, so the
						// overridden setDividerLocation may start a fresh animation to this value.
						UISplitPane.this.getBasicSplitPane().stopCurrentDividerLocationAnimation();
						UISplitPane.this.getBasicSplitPane().setDividerLocation(dividerLocation);
					}
				});
			}
		});
	}

	public void setDividerLocationAnimationEnabled(final boolean dividerLocationAnimationEnabled) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The same two-pass order as the location setters, so the flag changes after
				// pending layout work.
				UISplitPane.this.getBasicSplitPane().revalidate();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						UISplitPane.this.getBasicSplitPane().setDividerLocationAnimationEnabled(dividerLocationAnimationEnabled);
					}
				});
			}
		});
	}

	@Override
	protected Object createBasicObject(Object[] args) {
		// Arguments are ignored; the pane always starts with a horizontal split.
		return new BasicSplitPane();
	}

	/**
	 * Marks the divider properties as dirty so that they are sent with the next flush.
	 * 
	 */
	public void sendDividerPropertiesULC() {
		this.getSession().addDirtyDataOwner(this.dividerListener);
	}

	/**
	 * Split pane that can animate changes of its divider location.
	 * 
	 */
	public class BasicSplitPane extends JSplitPane {

		private static final long serialVersionUID = 1L;
		private static final int animationDuration = 500; // in milliseconds
		/**
		 * When true, animator and dividerListener are non-null; code that touches the animator
		 * checks this flag first.
		 */
		private boolean dividerLocationAnimationEnabled;
		private Animator animator;
		private PropertySetter propertySetter;
		/**
		 * When set, the side is painted from a snapshot taken at animation start instead of being
		 * repainted each frame.
		 */
		private boolean leftComponentCachedOnAnimation = false;
		private boolean rightComponentCachedOnAnimation = false;
		private BufferedImage leftComponentImage;
		private BufferedImage rightComponentImage;
		private DividerListener dividerListener;

		// false while the divider is being dragged with continuous layout
		private boolean continuousLayoutPending = true;

		public BasicSplitPane() {
			super(JSplitPane.HORIZONTAL_SPLIT);
		}

		public boolean isDividerLocationAnimationEnabled() {
			return this.dividerLocationAnimationEnabled;
		}

		public void setDividerLocationAnimationEnabled(boolean dividerLocationAnimationEnabled) {
			// The divider is taken from the BasicSplitPaneUI, so this needs that UI to be
			// installed.
			final BasicSplitPaneUI bui = (BasicSplitPaneUI) this.getUI();
			final BasicSplitPaneDivider divider = bui.getDivider();
			if (dividerLocationAnimationEnabled) {
				this.animator = new Animator(animationDuration);
				// Each enable builds a new animator, listener and button hooks; calling it twice
				// with true would leave the first listener attached.
				this.animator.setInterpolator(new SplineInterpolator(0.0f, 0.0f, 0.0f, 1.0f));
				this.animator.setDeceleration(1.0f);
				this.dividerListener = new DividerListener();
				divider.addMouseListener(this.dividerListener);
				this.setButtonListeners(true);
			} else {
				divider.removeMouseListener(this.dividerListener);
				this.setButtonListeners(false);
				// Nulling the animator is why later checks test dividerLocationAnimationEnabled
				// before using it.
				this.animator = null;
				this.dividerListener = null;
			}
			this.dividerLocationAnimationEnabled = dividerLocationAnimationEnabled;
		}

		public boolean isLeftComponentCachedOnAnimation() {
			return leftComponentCachedOnAnimation;
		}

		public boolean isRightComponentCachedOnAnimation() {
			return rightComponentCachedOnAnimation;
		}

		public boolean isTopComponentCachedOnAnimation() {
			return isLeftComponentCachedOnAnimation();
		}

		public boolean isBottomComponentCachedOnAnimation() {
			return isRightComponentCachedOnAnimation();
		}

		public void setLeftComponentCachedOnAnimation(boolean leftComponent) {
			this.leftComponentCachedOnAnimation = leftComponent;
		}

		public void setRightComponentCachedOnAnimation(boolean rightComponent) {
			this.rightComponentCachedOnAnimation = rightComponent;
		}

		public void setTopComponentCachedOnAnimation(boolean newValue) {
			setLeftComponentCachedOnAnimation(newValue);
		}

		public void setBottomComponentCachedOnAnimation(boolean newValue) {
			setRightComponentCachedOnAnimation(newValue);
		}

		@Override
		public void setDividerLocation(int dl) {
			// Animates only for a settled, visible pane that is not being dragged. While an
			// animation runs, its own per-frame calls reach this method and fall through to super,
			// so the animation never restarts itself.
			if (this.dividerLocationAnimationEnabled && !this.animator.isRunning() && this.isShowing() && this.isValid()
					&& this.continuousLayoutPending) {
				this.startDividerAnimation(dl);
			} else {
				super.setDividerLocation(dl);
			}
		}

		/**
		 * Starts an animation from the current divider location to the given one.
		 * 
		 * @param locationTo
		 *            The new divider location.
		 */
		private void startDividerAnimation(int locationTo) {
			// Only one setter may target the animator; the previous target is dropped before the
			// new one is added.
			if (this.propertySetter != null) {
				this.animator.removeTarget(this.propertySetter);
			}
			this.propertySetter = new DividerAnimationSetter(this, ANIMATED_PROPERTY, locationTo);
			this.animator.addTarget(this.propertySetter);
			// A running animation is cancelled so start is only called on a stopped animator.
			if (this.animator.isRunning()) {
				this.animator.cancel();
			}
			this.animator.start();
		}

		public void stopCurrentDividerLocationAnimation() {
			// With animation off there is no animator to cancel.
			if (!this.dividerLocationAnimationEnabled) {
				return;
			}
			if (this.animator.isRunning()) {
				this.animator.cancel();
			}
		}

		private void setButtonListeners(boolean enable) {
			final BasicSplitPaneUI bui = (BasicSplitPaneUI) this.getUI();
			// trick: use the divider's buttons to attach our listeners
			final Component[] buttons = bui.getDivider().getComponents();
			for (Component component : buttons) {
				if (component instanceof JButton) {
					if (enable) {
						((JButton) component).addActionListener(this.dividerListener);
					} else {
						((JButton) component).removeActionListener(this.dividerListener);
					}
				}
			}
		}

		@Override
		public void setOneTouchExpandable(boolean newValue) {
			boolean oldValue = this.isOneTouchExpandable();
			// The divider changes its buttons with this property, so the listeners are re-attached
			// after super has run.
			super.setOneTouchExpandable(newValue);
			// attach/detach our listener to the divider's buttons
			if (newValue != oldValue && this.dividerLocationAnimationEnabled) {
				this.setButtonListeners(newValue);
			}
		}

		@Override
		protected void paintChildren(Graphics graphics) {
			// Custom painting applies only during an animation; otherwise children paint normally.
			if (this.dividerLocationAnimationEnabled && this.animator.isRunning()) {
				if (this.rightComponentCachedOnAnimation) {
					if (this.rightComponentImage != null) {
						Rectangle clipSubRegion = graphics.getClipBounds();
						// The snapshot may be wider than the side because it was captured at the
						// final size; clipping to the current bounds shows only the part now
						// visible as the side grows.
						graphics.setClip(new Rectangle(getRightComponent().getX(), getRightComponent().getY(), getRightComponent().getWidth(), getRightComponent().getHeight())
								.intersection(clipSubRegion));
						graphics.drawImage(this.rightComponentImage, getRightComponent().getX(), getRightComponent().getY(), this.rightComponentImage.getWidth(),
								this.rightComponentImage.getHeight(), null);
						graphics.setClip(clipSubRegion);
					} else {
						// Snapshot missing (caching off, or an empty side at capture), so the side
						// is painted live within its own area.
						this.paintCachedComponent(graphics, getRightComponent());
					}
				} else {
					this.paintCachedComponent(graphics, getRightComponent());
				}
				if (this.leftComponentCachedOnAnimation) {
					if (this.leftComponentImage != null) {
						Rectangle clipSubRegion = graphics.getClipBounds();
						graphics.setClip(new Rectangle(getLeftComponent().getX(), getLeftComponent().getY(), getLeftComponent().getWidth(), getLeftComponent().getHeight())
								.intersection(clipSubRegion));
						graphics.drawImage(this.leftComponentImage, getLeftComponent().getX(), getLeftComponent().getY(), this.leftComponentImage.getWidth(),
								this.leftComponentImage.getHeight(), null);
						graphics.setClip(clipSubRegion);
					} else {
						this.paintCachedComponent(graphics, getLeftComponent());
					}
				} else {
					this.paintCachedComponent(graphics, getLeftComponent());
				}
				// The divider is painted last so it stays on top of both sides.
				this.paintDivider(graphics);
			} else {
				super.paintChildren(graphics);
			}
		}

		private void paintCachedComponent(Graphics graphics, Component component) {
			final Rectangle clipSubRegion = graphics.getClipBounds();
			final Rectangle bounds = component.getBounds();
			final Insets insets = this.getBorder().getBorderInsets(component);
			// The clip covers the component plus the border insets, so the edge around that side
			// is repainted along with it.
			graphics.setClip(new Rectangle(bounds.x - insets.left, bounds.y - insets.top, bounds.width + insets.left + insets.right, bounds.height
					+ insets.top + insets.bottom).intersection(clipSubRegion));
			// All children are painted, but the clip limits output to this one component's area.
			super.paintChildren(graphics);
			graphics.setClip(clipSubRegion);
		}

		private void paintDivider(Graphics graphics) {
			final Rectangle clipSubRegion = graphics.getClipBounds();
			final BasicSplitPaneUI bui = (BasicSplitPaneUI) this.getUI();
			final BasicSplitPaneDivider divider = bui.getDivider();
			graphics.setClip(divider.getBounds().intersection(clipSubRegion));
			// Component.paint draws in the divider's own coordinates, so the origin is moved to it
			// and restored afterwards.
			graphics.translate(divider.getX(), divider.getY());
			divider.paint(graphics);
			graphics.translate(-divider.getX(), -divider.getY());
			graphics.setClip(clipSubRegion);
		}

		private class DividerAnimationSetter extends PropertySetter {

			private int targetLocation;
			private int startLocation;

			public DividerAnimationSetter(Object object, String propertyName, Integer... values) {
				super(object, propertyName, values);
				// Only the first value is kept as the target; expandForCapture compares it with
				// the current location.
				this.targetLocation = values[0];
			}

			@Override
			public void begin() {
				// The start is stored so that each frame can restore it as the last divider
				// location.
				this.startLocation = BasicSplitPane.this.getDividerLocation();
				// A snapshot is taken only when caching is on and none is held.
				if (BasicSplitPane.this.leftComponentCachedOnAnimation && BasicSplitPane.this.leftComponentImage == null) {
					BasicSplitPane.this.leftComponentImage = captureComponent(BasicSplitPane.this.getLeftComponent());
				}
				if (BasicSplitPane.this.rightComponentCachedOnAnimation && BasicSplitPane.this.rightComponentImage == null) {
					BasicSplitPane.this.rightComponentImage = captureComponent(BasicSplitPane.this.getRightComponent());
				}
				super.begin();
			}

			@Override
			public void timingEvent(float fraction) {
				// JSplitPane records the previous frame's location as last location on every set;
				// resetting it keeps the pre-animation position as the last location.
				super.timingEvent(fraction);
				// reset last divider location after setDividerLocation
				BasicSplitPane.this.setLastDividerLocation(this.startLocation);
			}

			@Override
			public void end() {
				super.end();
				// Snapshots are dropped so the next animation captures fresh ones.
				if (BasicSplitPane.this.leftComponentCachedOnAnimation) {
					BasicSplitPane.this.leftComponentImage = null;
				}
				if (BasicSplitPane.this.rightComponentCachedOnAnimation) {
					BasicSplitPane.this.rightComponentImage = null;
				}
			}

			private BufferedImage captureComponent(Component component) {
				this.expandForCapture(component);
				final Rectangle r = component.getBounds();
				// Returning null makes painting fall back to live drawing of that side.
				if (r.width == 0 || r.height == 0) {
					// empty component, nothing to capture
					return null;
				}
				// The animator is paused so no frames advance while the image is rendered.
				BasicSplitPane.this.animator.pause();
				// The image has the component's possibly enlarged size, with a translucent pixel
				// format.
				BufferedImage image = BasicSplitPane.this.getGraphicsConfiguration().createCompatibleImage(r.width, r.height, Transparency.TRANSLUCENT);
				Graphics2D g2 = image.createGraphics();
				component.print(g2);
				g2.dispose();
				BasicSplitPane.this.animator.resume();
				return image;
			}

			private void expandForCapture(Component component) {
				final Dimension newSize = component.getSize();
				// Direction is 1 for the left or top side and -1 for the right or bottom one, so
				// one comparison tests whether that side will grow.
				final int direction = component == BasicSplitPane.this.getLeftComponent() ? 1 : -1;
				// Example: left side, divider at 100, target 300: 300 > 100, so the width grows by
				// 200. Right side, divider at 300, target 100: -100 > -300, so it also grows by
				// 200. A shrinking side keeps its size.
				if (this.targetLocation * direction > BasicSplitPane.this.getDividerLocation() * direction) {
					if (BasicSplitPane.this.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
						newSize.height += Math.abs(this.targetLocation - BasicSplitPane.this.getDividerLocation());
					} else /* HORIZONTAL_SPLIT */{
						newSize.width += Math.abs(this.targetLocation - BasicSplitPane.this.getDividerLocation());
					}
					component.setSize(newSize);
					component.validate();
				}
			}
		}

		private final class DividerListener implements MouseListener, ActionListener {

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// During a continuous-layout drag the divider updates are applied directly rather
				// than animated.
				if (BasicSplitPane.this.isContinuousLayout()) {
					BasicSplitPane.this.continuousLayoutPending = false;
				}
				// Validating on press makes isValid true, one of the conditions for animating.
				BasicSplitPane.this.validate();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (BasicSplitPane.this.isContinuousLayout()) {
					// Releasing restores animation for later moves.
					BasicSplitPane.this.continuousLayoutPending = true;
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			// one-touch-expand button pressed
			@Override
			public void actionPerformed(ActionEvent e) {
				// Validates so that the move triggered by the arrow button finds the pane valid.
				BasicSplitPane.this.validate();
			}
		}

	}

	public BasicSplitPane getBasicSplitPane() {
		// The basic object is the BasicSplitPane made by createBasicObject.
		return (BasicSplitPane) this.getBasicObject();
	}

	private double dividerRatio() {
		final BasicSplitPane splitPane = this.getBasicSplitPane();
		// The size along the split direction: width for horizontal, height for vertical.
		final int size = splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? this.getBasicSplitPane().getWidth() : this.getBasicSplitPane().getHeight();
		final int denominator = Math.max(0, size - this.getBasicSplitPane().getDividerSize());
		final int numerator = Math.max(0, this.getBasicSplitPane().getDividerLocation());
		// A zero space gives 0 instead of dividing by zero; negative locations were clamped to 0
		// already.
		final double dividerRatio = (denominator <= 0) ? 0 : (numerator / (double) denominator);
		// Example: width 310, divider size 10, location 100: 100/300 = 0.3333, times 1000 plus 0.5
		// is 333.83, floored to 333, giving 0.333.
		return Math.floor(1000 * dividerRatio + 0.5) / 1000.0; // rounded to three decimal places
	}

	// the names below are stored XOR-encoded and decoded on class initialization
	private static String decode(String encoded, int[] key) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			// The key repeats cyclically through the modulo, so it may be shorter than the text.
			chars[index] = (char) (chars[index] ^ key[index % key.length]);
		}
		// Interning lets equal names share a single String instance.
		return new String(chars).intern();
	}

	private static final String[] LISTENED_PROPERTIES = {
			decode("", new int[] { 120, 19, 42, 7, 74 }),
			decode("", new int[] { 120, 19, 42, 7, 74 }) };

	private static final String ANIMATED_PROPERTY = decode("", new int[] { 95, 43, 23, 14, 85 });

	private static final String[] STATE_NAMES = {
			decode("", new int[] { 29, 68, 120, 46, 44 }),
			decode("", new int[] { 29, 68, 120, 46, 44 }),
			decode("", new int[] { 29, 68, 120, 46, 44 }) };

}
