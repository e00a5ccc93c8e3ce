/*
 * Wraps a JSplitPane subclass, BasicSplitPane, that can animate divider moves with a Timing
 * Framework Animator and, while animating, can paint either side from a cached image. The public
 * setters run on the event thread in two hops: they revalidate first and then act in a second
 * queued runnable, so changes land after layout. postInitializeState registers a
 * DividerStateListener for two pane properties; each change marks it dirty with the session, and a
 * flush reports the divider ratio, location and last location through updateStateULC.
 * sendDividerPropertiesULC only works after postInitializeState has created that listener.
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

public class UISplitPane extends UIContainer
{
	/**
	 * The two pane property names that stateListener is registered for in postInitializeState.
	 */
	private static final String[] strings = new String[2];

	static
	{
		strings[0] = decode("", 117, 121, 114, 115, 48);
		strings[1] = decode("", 117, 121, 114, 115, 48);
	}

	/**
	 * Null until postInitializeState runs; sendDividerPropertiesULC hands it to the session as is.
	 */
	private DividerStateListener stateListener;

	// XOR-decodes an obfuscated string, cycling through the given key values
	private static String decode(String encoded, int... key)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		// intern() returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}

	@Override
	protected void postInitializeState()
	{
		super.postInitializeState();
		// One listener instance serves both property names, so either change queues the same
		// three-value report.
		stateListener = new DividerStateListener();
		this.getBasicSplitPane().addPropertyChangeListener(strings[1], stateListener);
		this.getBasicSplitPane().addPropertyChangeListener(strings[0], stateListener);
	}

	/**
	 * Deferred through DeferredDividerLocationTask; a value of -1 is dropped there, while anything
	 * outside 0 to 1 fails in JSplitPane.setDividerLocation(double).
	 */
	public void setDividerLocationRelative(double dividerLocation)
	{
		SwingUtilities.invokeLater(new DeferredDividerLocationTask(this, dividerLocation));

	}

	public void setDividerLocation(final int dividerLocation)
	{
		SwingUtilities.invokeLater(new Runnable()
		{

			public void run()
			{
				getBasicSplitPane().revalidate();
				SwingUtilities.invokeLater(new Runnable()
				{

					public void run()
					{
						// Cancelling first leaves the animator idle, so the overridden
						// setDividerLocation may start a fresh animation toward the new location
						// instead of jumping straight to it.
						getBasicSplitPane().stopCurrentDividerLocationAnimation();
						getBasicSplitPane().setDividerLocation(dividerLocation);
					}
				});
			}
		});
	}

	/**
	 * Uses the same two hops as the location setters, so calls made one after another reach their
	 * final step in call order.
	 */
	public void setDividerLocationAnimationEnabled(final boolean dividerLocationAnimationEnabled)
	{
		SwingUtilities.invokeLater(new Runnable()
		{

			public void run()
			{
				getBasicSplitPane().revalidate();
				SwingUtilities.invokeLater(new Runnable()
				{

					public void run()
					{
						getBasicSplitPane().setDividerLocationAnimationEnabled(
								dividerLocationAnimationEnabled);
					}
				});
			}
		});
	}

	/**
	 * The arguments are ignored; every pane starts as a horizontal split.
	 */
	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		return new BasicSplitPane();
	}

	/**
	 * Queues the same report a property change would, without waiting for one.
	 */
	public void sendDividerPropertiesULC()
	{
		this.getSession().addDirtyDataOwner(this.stateListener);
	}

	public BasicSplitPane getBasicSplitPane()
	{
		return (BasicSplitPane) this.getBasicObject();
	}

	/**
	 * Divides the location by the space along the split axis minus the divider; e.g. width 410,
	 * divider 10, location 123 gives 123 / 400 = 0.3075, and floor(307.5 + 0.5) / 1000 = 0.308. A
	 * zero or negative length yields 0, and a negative location counts as 0.
	 */
	private double getDividerLocationRatio()
	{
		final int length = ((this.getBasicSplitPane().getOrientation() != JSplitPane.HORIZONTAL_SPLIT) ? this
				.getBasicSplitPane().getHeight() : this.getBasicSplitPane().getWidth())
				- this.getBasicSplitPane().getDividerSize();
		final int max = Math.max(0, this.getBasicSplitPane().getDividerLocation());
		double dividerPortion = 0;

		if (length > 0)
		{
			dividerPortion = ((double) max) / ((double) length);
		}

		return Math.floor(dividerPortion * 1000 + 0.5) / 1000; // limit it
																// to three
		// decimal places
	}

	/**
	 * JSplitPane that animates setDividerLocation over 500 ms when enabled and paints its children
	 * specially while the animation runs.
	 */
	public class BasicSplitPane extends JSplitPane
	{
		private static final int animationDuration = 500;

		/**
		 * Name of the property the DividerLocationSetter drives on this pane for each frame.
		 */
		private static final String animatedPropertyName = decode("", 116, 101, 126, 15, 120);

		/**
		 * While true, animator and dividerHandler are non-null; setDividerLocation, paintChildren
		 * and stopCurrentDividerLocationAnimation test this flag before touching animator.
		 */
		private boolean animationEnabled;

		private Animator animator;

		private PropertySetter animationSetter;

		/**
		 * When set, begin() prints that side into an image and paintChildren draws the image in
		 * its place during the animation.
		 */
		private boolean leftComponentCached = false;

		private boolean rightComponentCached = false;

		private BufferedImage leftComponentImage;

		private BufferedImage rightComponentImage;

		private DividerMouseHandler dividerHandler;

		/**
		 * Cleared while the divider is pressed in continuous layout, so drag-driven location
		 * changes are applied directly instead of animated.
		 */
		private boolean layoutUpdateEnabled = true;

		public BasicSplitPane()
		{
			super(JSplitPane.HORIZONTAL_SPLIT);
		}

		public boolean isDividerLocationAnimationEnabled()
		{
			return this.animationEnabled;
		}

		public void setDividerLocationAnimationEnabled(boolean value)
		{
			BasicSplitPaneDivider divider = ((BasicSplitPaneUI) getUI()).getDivider();
			// init or dispose animator
			if (value)
			{
				// The spline (0,0)-(0,1) with full-duration deceleration makes the divider move
				// fast at first and ease into the target.
				animator = new Animator(animationDuration);
				animator.setInterpolator(new SplineInterpolator(0.0f, 0.0f, 0.0f, 1.0f));
				animator.setDeceleration(1.0f);
				dividerHandler = new DividerMouseHandler();
				divider.addMouseListener(dividerHandler);
				// Also hooks the divider's one-touch buttons so their clicks revalidate the pane
				// before the location change they trigger.
				setDividerButtonListeners(true);
			}
			else
			{
				divider.removeMouseListener(dividerHandler);
				setDividerButtonListeners(false);
				dividerHandler = null;
				animator = null;
			}

			this.animationEnabled = value;
		}

		public boolean isLeftComponentCachedOnAnimation()
		{
			return leftComponentCached;
		}

		public boolean isRightComponentCachedOnAnimation()
		{
			return rightComponentCached;
		}

		public boolean isTopComponentCachedOnAnimation()
		{
			return isLeftComponentCachedOnAnimation();
		}

		public boolean isBottomComponentCachedOnAnimation()
		{
			return isRightComponentCachedOnAnimation();
		}

		public void setLeftComponentCachedOnAnimation(boolean cached)
		{
			leftComponentCached = cached;
		}

		public void setRightComponentCachedOnAnimation(boolean cached)
		{
			rightComponentCached = cached;
		}

		public void setTopComponentCachedOnAnimation(boolean cached)
		{
			setLeftComponentCachedOnAnimation(cached);
		}

		public void setBottomComponentCachedOnAnimation(boolean cached)
		{
			setRightComponentCachedOnAnimation(cached);
		}

		/**
		 * Animation starts only when enabled, idle, showing, valid and not mid-drag; any call
		 * while an animation is already running sets the location at once rather than restarting
		 * it.
		 */
		@Override
		public void setDividerLocation(int location)
		{
			// if animated and invalid or not showing then ignore animation
			if (animationEnabled && !animator.isRunning() && isShowing() && isValid()
					&& layoutUpdateEnabled)
			{
				// start animation
				startDividerAnimation(location);
			}
			else
			{
				super.setDividerLocation(location);
			}
		}

		/**
		 * Replaces the previous setter so the animator drives a single target; a single value
		 * makes the PropertySetter animate from the property's current value at begin() to
		 * location.
		 */
		private void startDividerAnimation(int location)
		{
			// define property setter
			if (animationSetter != null)
			{
				animator.removeTarget(animationSetter);
			}
			animationSetter = this.new DividerLocationSetter(this, animatedPropertyName, location);

			// start
			animator.addTarget(animationSetter);
			if (animator.isRunning())
			{
				animator.cancel();
			}
			animator.start();
		}

		/**
		 * Returns quietly when animation is disabled or idle.
		 */
		public void stopCurrentDividerLocationAnimation()
		{
			if (!animationEnabled)
			{
				return;
			}

			if (!animator.isRunning())
			{
				return;
			}

			// animation is running -> stop it
			animator.cancel();
		}

		/**
		 * Only JButton children of the divider, the one-touch arrows, get the handler.
		 */
		private void setDividerButtonListeners(boolean add)
		{
			Component[] components = ((BasicSplitPaneUI) getUI()).getDivider().getComponents();
			for (Component component : components)
			{
				if (!(component instanceof JButton))
				{
					continue;
				}

				if (add)
				{
					((JButton) component).addActionListener(dividerHandler);
				}
				else
				{
					((JButton) component).removeActionListener(dividerHandler);
				}
			}
		}

		/**
		 * Reads the old value before super because the change check compares against it; button
		 * listeners are adjusted only when the value actually flips and animation is enabled.
		 */
		@Override
		public void setOneTouchExpandable(boolean oneTouchExpandable)
		{
			final boolean oldme = this.isOneTouchExpandable();

			super.setOneTouchExpandable(oneTouchExpandable);

			// only if expandable buttons change
			if (oneTouchExpandable == oldme)
			{
				return;
			}

			if (!animationEnabled)
			{
				return;
			}

			setDividerButtonListeners(oneTouchExpandable);
		}

		/**
		 * While animating, paints the right side, then the left side, each from its cached image
		 * or live, and the divider last so it stays on top.
		 */
		@Override
		protected void paintChildren(Graphics graphics)
		{
			// paint children normally unless animating
			if (!this.animationEnabled || !this.animator.isRunning())
			{
				super.paintChildren(graphics);
				return;
			}

			if (this.rightComponentCached && rightComponentImage != null)
			{
				// paint cached version of right component
				Rectangle clip = graphics.getClipBounds();
				// The image may be larger than the side's current bounds because it was made at
				// the enlarged size, so the clip shows only the part that currently fits.
				graphics.setClip(new Rectangle(getRightComponent().getX(), getRightComponent()
						.getY(), getRightComponent().getWidth(), getRightComponent()
						.getHeight()).intersection(clip));
				graphics.drawImage(rightComponentImage, getRightComponent().getX(),
						getRightComponent().getY(), rightComponentImage.getWidth(),
						rightComponentImage.getHeight(), null);
				graphics.setClip(clip);
			}
			else
			{
				// paint real version of right component
				paintCachedComponent(graphics, getRightComponent());
			}

			if (this.leftComponentCached && leftComponentImage != null)
			{
				// paint cached version of left component
				Rectangle clip = graphics.getClipBounds();
				graphics.setClip(new Rectangle(getLeftComponent().getX(), getLeftComponent()
						.getY(), getLeftComponent().getWidth(), getLeftComponent().getHeight())
						.intersection(clip));
				graphics.drawImage(leftComponentImage, getLeftComponent().getX(),
						getLeftComponent().getY(), leftComponentImage.getWidth(),
						leftComponentImage.getHeight(), null);
				graphics.setClip(clip);
			}
			else
			{
				// paint real version of left component
				paintCachedComponent(graphics, getLeftComponent());
			}

			// paint divider separately
			paintDivider(graphics);
		}

		/**
		 * Paints all children through super.paintChildren but clips to the component's bounds
		 * widened by the pane border insets, so only that side and its border show.
		 */
		private void paintCachedComponent(Graphics graphics, Component component)
		{
			Rectangle clip = graphics.getClipBounds();
			Rectangle bounds = component.getBounds();
			Insets insets = getBorder().getBorderInsets(component);
			graphics.setClip(new Rectangle(bounds.x - insets.left, bounds.y - insets.top,
					bounds.width + insets.left + insets.right, bounds.height + insets.top
							+ insets.bottom).intersection(clip));
			super.paintChildren(graphics);
			graphics.setClip(clip);
		}

		private void paintDivider(Graphics graphics)
		{
			Rectangle clip = graphics.getClipBounds();
			BasicSplitPaneDivider divider = ((BasicSplitPaneUI) getUI()).getDivider();
			graphics.setClip(divider.getBounds().intersection(clip));
			// The divider paints in its own coordinates, so the origin is moved to it and moved
			// back before the clip is restored.
			graphics.translate(divider.getX(), divider.getY());
			divider.paint(graphics);
			graphics.translate(-divider.getX(), -divider.getY());
			graphics.setClip(clip);
		}

		/**
		 * Press and release toggle layoutUpdateEnabled in continuous layout; press and one-touch
		 * clicks validate so the isValid() check in setDividerLocation can pass.
		 */
		final private class DividerMouseHandler implements MouseListener, ActionListener
		{
			public void mouseReleased(MouseEvent e)
			{
				if (!BasicSplitPane.this.isContinuousLayout())
				{
					return;
				}

				// Only continuous layout clears the flag on press, so only then is it set back
				// here.
				BasicSplitPane.this.layoutUpdateEnabled = true;
			}

			public void mousePressed(MouseEvent e)
			{
				if (BasicSplitPane.this.isContinuousLayout())
				{
					BasicSplitPane.this.layoutUpdateEnabled = false;
				}

				BasicSplitPane.this.validate();
			}

			public void mouseExited(MouseEvent e)
			{
			}

			public void mouseEntered(MouseEvent e)
			{
			}

			public void mouseClicked(MouseEvent e)
			{
			}

			public void actionPerformed(ActionEvent e)
			{
				BasicSplitPane.this.validate();
			}
		}

		/**
		 * Tracks the target location so it can enlarge the side that will grow, and puts
		 * lastDividerLocation back to the value from before the animation after every frame.
		 */
		private class DividerLocationSetter extends PropertySetter
		{
			private int savedDividerLocation;

			private int targetLocation;

			public DividerLocationSetter(Object target, String propertyName, Integer... values)
			{
				super(target, propertyName, values);
				// Constructed with exactly one value, the target location.
				this.targetLocation = values[0];
			}

			@Override
			public void begin()
			{
				// save divider location before animation
				this.savedDividerLocation = getDividerLocation();

				// create cached versions of components if needed
				if (leftComponentCached)
				{
					if (leftComponentImage == null)
					{
						leftComponentImage = createComponentImage(getLeftComponent());
					}
				}

				if (rightComponentCached)
				{
					if (rightComponentImage == null)
					{
						rightComponentImage = createComponentImage(getRightComponent());
					}
				}

				super.begin();
			}

			@Override
			public void timingEvent(float fraction)
			{
				// JSplitPane records the previous location as the last one on each set, so without
				// this restore a move from 100 to 300 would leave the last location at a point
				// just before 300 instead of 100.
				super.timingEvent(fraction);

				// restore last divider location
				setLastDividerLocation(this.savedDividerLocation);
			}

			@Override
			public void end()
			{
				super.end();

				// remove cached image to free memory
				if (leftComponentCached)
				{
					// Dropped after each run so the next animation prints fresh images at the new
					// sizes.
					leftComponentImage = null;
				}

				if (rightComponentCached)
				{
					rightComponentImage = null;
				}
			}

			private BufferedImage createComponentImage(Component component)
			{
				// enlarge component to the size it will reach during the animation
				this.expandForAnimation(component);

				// cannot paint an empty image
				Rectangle bounds = component.getBounds();
				// A zero width or height returns null, and paintChildren then paints that side
				// live.
				if (bounds.width == 0 || bounds.height == 0)
				{
					return null;
				}

				// pause animation while printing
				BasicSplitPane.this.animator.pause();

				BufferedImage result = getGraphicsConfiguration().createCompatibleImage(
						bounds.width, bounds.height, Transparency.TRANSLUCENT);
				Graphics2D g2 = result.createGraphics();
				component.print(g2);
				g2.dispose();

				BasicSplitPane.this.animator.resume();

				return result;
			}

			private void expandForAnimation(Component component)
			{
				// only if component will get bigger
				Dimension size = component.getSize();
				// The left or top side grows when the target exceeds the current location and the
				// right or bottom side when it is smaller; e.g. current 200, target 350 grows the
				// left side by 150 and leaves the right side unchanged.
				int direction = component == BasicSplitPane.this.getLeftComponent() ? 1 : -1;
				if (targetLocation * direction <= BasicSplitPane.this.getDividerLocation()
						* direction)
				{
					return;
				}

				// expand size
				if (BasicSplitPane.this.getOrientation() == JSplitPane.VERTICAL_SPLIT)
				{
					size.height += Math.abs(targetLocation - BasicSplitPane.this.getDividerLocation());
				}
				else
				{
					size.width += Math.abs(targetLocation - BasicSplitPane.this.getDividerLocation());
				}

				component.setSize(size);
				component.validate();
			}
		}
	}

	/**
	 * Each property change only marks this owner dirty with the session; flushDirtyData then reads
	 * the current ratio, location and last location at flush time.
	 */
	private class DividerStateListener implements PropertyChangeListener, IDirtyDataOwner
	{
		/**
		 * The three state keys the divider values are reported under.
		 */
		private static final String[] strings = new String[3];
		static
		{
			strings[0] = decode("", 54, 21, 69, 51, 126);
			strings[1] = decode("", 54, 21, 69, 51, 126);
			strings[2] = decode("", 54, 21, 69, 51, 126);
		}

		public final void flushDirtyData()
		{
			UISplitPane.this.updateStateULC(strings[0], UISplitPane.this.getDividerLocationRatio());
			UISplitPane.this.updateStateULC(strings[2], UISplitPane.this.getBasicSplitPane()
					.getDividerLocation());
			UISplitPane.this.updateStateULC(strings[1], UISplitPane.this.getBasicSplitPane()
					.getLastDividerLocation());
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			UISplitPane.this.getSession().addDirtyDataOwner(this);
		}
	}
}
