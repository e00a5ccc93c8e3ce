/*
 * Explodes the pie sections and legend entries of a selection on a JFreeChart PiePlot, either at
 * once or through a timed animation. Without animation, paintSelection sets the previous
 * selection's keys to zero explosion and then sets the new ones to explosionPercent. With
 * animation, it hands a SelectionAnimation to a lazily started daemon worker through a one-slot
 * queue, so at most one request waits. The worker first animates the sections exploded at that
 * moment down to zero, then animates the new selection out. Each step writes its values into the
 * plot through ExplosionUpdater.
 */
package com.solvozo.base.client.chart.renderer;

import com.valnevo.common.AssertUtilities;
import com.solvozo.base.client.chart.animator.AnimatorFactory;
import com.solvozo.base.client.chart.animator.IValueUpdater;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.jdesktop.animation.timing.Animator;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.LegendItemEntity;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.PieDataset;

public class PiePlotSelectionRenderer implements IPlotSelectionRenderer {

	private static final float DEFAULT_EXPLOSION_PERCENT = 0.2f;

	private final PiePlot plot;
	private float explosionPercent = DEFAULT_EXPLOSION_PERCENT;
	private boolean animated;
	private Set<ChartEntity> selectedEntities = Collections.emptySet();

	private BlockingQueue<SelectionAnimation> queue;
	private Thread thread;

	private static final String[] MESSAGES = {
			decode("", 38, 6, 117, 32, 70),
			decode("", 38, 6, 117, 32, 70) };

	private static final String ASSERTION_MESSAGE = decode("", 110, 86, 72, 123, 54);

	// Strings are stored XOR-encoded with a five-value rotating key.
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public PiePlotSelectionRenderer(PiePlot plot) {
		AssertUtilities.assertNotNull(plot, MESSAGES[0]);
		this.plot = plot;
	}

	/**
	 * The queue is created lazily under the instance lock. With capacity 1, a newer animation can
	 * only take the place of a pending one, never line up behind it.
	 */
	final synchronized BlockingQueue<SelectionAnimation> getQueue() {
		if (queue == null) {
			queue = new ArrayBlockingQueue<SelectionAnimation>(1, true);
		}
		return queue;
	}

	/**
	 * The worker blocks on take and leaves its loop only when interrupted while waiting. It
	 * swallows exceptions from an animation so that one failure does not stop later ones. Being a
	 * daemon, it does not keep the JVM alive.
	 */
	private Thread startThread() {
		final Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					SelectionAnimation r;
					try {
						r = getQueue().take();
					} catch (InterruptedException ex) {
						break;
					}
					try {
						r.run();
					} catch (Exception ex) {
						// ignored so that the worker keeps running
					}
				}
			}
		}, MESSAGES[1]);
		t.setDaemon(true);
		t.setPriority(Thread.NORM_PRIORITY - 1);
		t.start();
		return t;
	}

	public double getExplosionPercent() {
		return explosionPercent;
	}

	public void setExplosionPercent(float explosionPercent) {
		this.explosionPercent = explosionPercent;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public boolean isAnimated() {
		return animated;
	}

	/**
	 * A pie section gives its section key and a legend entry gives its series key. Any other
	 * entity gives null, which toKeySet drops.
	 */
	static Comparable<?> getEntityKey(ChartEntity entity) {
		if (entity instanceof PieSectionEntity) {
			return ((PieSectionEntity) entity).getSectionKey();
		}
		if (entity instanceof LegendItemEntity) {
			return ((LegendItemEntity) entity).getSeriesKey();
		}
		return null;
	}

	private static Set<Comparable<?>> toKeySet(Set<ChartEntity> entities) {
		Set<Comparable<?>> keys = new HashSet<Comparable<?>>();
		for (ChartEntity entity : entities) {
			Comparable<?> key = getEntityKey(entity);
			if (key == null) {
				continue;
			}
			keys.add(key);
		}
		return keys;
	}

	private void applyExplosion(Set<Comparable<?>> keys, float explodePercent) {
		for (Comparable<?> key : keys) {
			plot.setExplodePercent(key, explodePercent);
		}
	}

	@SuppressWarnings("synthetic-access")
	public void paintSelection(Set<ChartEntity> selectedEntities) {
		// In the animated branch the plot changes later on the worker thread, not during this
		// call.
		if (isAnimated()) {
			// start the worker thread lazily
			synchronized (this) {
				if (thread == null) {
					thread = startThread();
				}
			}
			// create animation runnable
			SelectionAnimation r = new SelectionAnimation(selectedEntities);

			// put into queue, replacing a pending animation
			boolean added = getQueue().offer(r);
			// offer fails only while an earlier animation is still waiting. Clearing the queue and
			// adding drops that request in favour of the newest one.
			if (!added) {
				getQueue().clear();
				getQueue().add(r);
			}
			// The field is updated at once, so a later non-animated call resets this set even if
			// its animation has not run yet.
			this.selectedEntities = selectedEntities;
			return;
		}
		// The old keys are reset before the new ones are exploded, so a section in both sets ends
		// at explosionPercent, not 0.
		applyExplosion(toKeySet(this.selectedEntities), 0);
		applyExplosion(toKeySet(selectedEntities), explosionPercent);
		this.selectedEntities = selectedEntities;
	}

	/**
	 * Re-setting the interrupt flag makes the worker's next take throw InterruptedException, which
	 * ends its loop.
	 */
	private static void sleep(int delayMillis) {
		try {
			Thread.sleep(delayMillis);
		} catch (InterruptedException ex) {
			// interrupt current thread again
			Thread.currentThread().interrupt();
		}
	}

	class SelectionAnimation implements Runnable {
		private Set<ChartEntity> entities;

		SelectionAnimation(Set<ChartEntity> entities) {
			assert entities != null : ASSERTION_MESSAGE;
			this.entities = entities;
		}

		/**
		 * Each start is followed by a sleep of that animator's duration. This runs the two phases
		 * one after the other and keeps the worker busy until both end, which is why the queue
		 * holds back the next request.
		 */
		public void run() {
			// animate the explosion
			Animator explosionAnim = createExplosionAnimator();
			Animator collapseAnim = createCollapseAnimator(entities);

			explosionAnim.start();
			sleep(explosionAnim.getDuration());

			collapseAnim.start();
			sleep(collapseAnim.getDuration());
		}

		/**
		 * Reads each key's current explode percent at run time and keeps those above zero. The
		 * result is empty when the plot has no dataset.
		 */
		private Set<Comparable<?>> collectExplodedKeys() {
			Set<Comparable<?>> result = new HashSet<Comparable<?>>();
			PieDataset dataset = plot.getDataset();
			if (dataset == null) {
				return result;
			}
			for (Object key : dataset.getKeys()) {
				Comparable<?> currentKey = (Comparable<?>) key;
				if (plot.getExplodePercent(currentKey) > 0) {
					result.add(currentKey);
				}
			}
			return result;
		}

		/**
		 * Animates from explosionPercent down to 0 over the keys exploded when run starts. Half of
		 * the time eases in and half eases out, with 30 ms between timing events.
		 */
		private Animator createExplosionAnimator() {
			Animator anim = AnimatorFactory.createAnimator(new ExplosionUpdater(collectExplodedKeys()), Double.valueOf(getExplosionPercent()), Float.valueOf(0f));
			anim.setAcceleration(0.5f);
			anim.setDeceleration(0.5f);
			anim.setResolution(30);
			return anim;
		}

		/**
		 * Animates from 0 up to explosionPercent over the keys of the requested selection, with
		 * the same easing and resolution.
		 */
		private Animator createCollapseAnimator(Set<ChartEntity> entitiesParam) {
			Animator anim = AnimatorFactory.createAnimator(new ExplosionUpdater(toKeySet(entitiesParam)), Float.valueOf(0), Double.valueOf(getExplosionPercent()));
			anim.setAcceleration(0.5f);
			anim.setDeceleration(0.5f);
			anim.setResolution(30);
			return anim;
		}
	}

	private class ExplosionUpdater implements IValueUpdater {
		private final Set<Comparable<?>> keys;

		ExplosionUpdater(Set<Comparable<?>> keys) {
			this.keys = keys;
		}

		/**
		 * Each interpolated value is written to every key of this updater.
		 */
		public void updateValue(float value) {
			applyExplosion(keys, value);
		}
	}

}
