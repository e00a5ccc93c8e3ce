/*
 * Builds a CoderRegistry that maps class names to stream coders for boxed primitives, date and
 * time types, locales and time zones, big numbers, common lists, sets and maps, shared domain
 * types and animation timing types. getCoderRegistry first calls the overridable
 * createCoderRegistry factory and then initializeRegistry. A subclass can override either step to
 * supply a registry of different strictness or to add and replace registrations. Each call yields
 * a fresh registry; the only state kept between calls is the static string table.
 */
package com.solvozo.base.shared;

import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Oid;
import com.solvozo.base.shared.streamcoder.AnythingCoder;
import com.solvozo.base.shared.streamcoder.BigDecimalCoder;
import com.solvozo.base.shared.streamcoder.BigIntegerCoder;
import com.solvozo.base.shared.streamcoder.BooleanCoder;
import com.solvozo.base.shared.streamcoder.ByteCoder;
import com.solvozo.base.shared.streamcoder.CharacterCoder;
import com.solvozo.base.shared.streamcoder.CollectionCoder;
import com.solvozo.base.shared.streamcoder.DateCoder;
import com.solvozo.base.shared.streamcoder.DoubleCoder;
import com.solvozo.base.shared.streamcoder.EmptyListCoder;
import com.solvozo.base.shared.streamcoder.EmptyMapCoder;
import com.solvozo.base.shared.streamcoder.EmptySetCoder;
import com.solvozo.base.shared.streamcoder.FileChooserConfigCoder;
import com.solvozo.base.shared.streamcoder.FileFilterConfigCoder;
import com.solvozo.base.shared.streamcoder.FloatCoder;
import com.solvozo.base.shared.streamcoder.IntegerCoder;
import com.solvozo.base.shared.streamcoder.LocaleCoder;
import com.solvozo.base.shared.streamcoder.LongCoder;
import com.solvozo.base.shared.streamcoder.MapCoder;
import com.solvozo.base.shared.streamcoder.OidCoder;
import com.solvozo.base.shared.streamcoder.PropertiesCoder;
import com.solvozo.base.shared.streamcoder.SerializableCoder;
import com.solvozo.base.shared.streamcoder.SerializationCoder;
import com.solvozo.base.shared.streamcoder.ShortCoder;
import com.solvozo.base.shared.streamcoder.SortOrderCoder;
import com.solvozo.base.shared.streamcoder.SortingStateCoder;
import com.solvozo.base.shared.streamcoder.SqlDateCoder;
import com.solvozo.base.shared.streamcoder.TimeCoder;
import com.solvozo.base.shared.streamcoder.TimeZoneCoder;
import com.solvozo.base.shared.streamcoder.TimestampCoder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.jdesktop.animation.timing.Animator.EndBehavior;
import org.jdesktop.animation.timing.Animator.RepeatBehavior;
import org.jdesktop.animation.timing.interpolation.BouncingType;
import org.jdesktop.animation.timing.interpolation.DiscreteInterpolator;
import org.jdesktop.animation.timing.interpolation.LinearInterpolator;
import org.jdesktop.animation.timing.triggers.FocusTriggerEvent;
import org.jdesktop.animation.timing.triggers.MouseTriggerEvent;
import org.jdesktop.animation.timing.triggers.TimingTriggerEvent;

public abstract class AbstractCoderRegistryProvider implements ICoderRegistryProvider {

	/**
	 * Four class-name strings produced once at class load by decode. They serve as registry keys
	 * for types registered by name rather than by Class object; the indices are used out of order
	 * below.
	 */
	private static final String[] STRINGS = {
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	// XOR-decodes an encoded string constant
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys chosen by its position modulo 5, so the
		// key sequence repeats every five characters; applying the same transform twice restores
		// the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 17;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 45;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * The default uses the no-argument constructor, which makes a strict registry, so the
	 * Serializable fallback at the end of initializeRegistry is skipped unless a subclass returns
	 * a non-strict registry.
	 */
	protected CoderRegistry createCoderRegistry() {
		return new CoderRegistry();
	}

	@Override
	public CoderRegistry getCoderRegistry() {
		// Creation must come before initialization because initializeRegistry reads isStrict() on
		// the registry it is given.
		CoderRegistry registry = createCoderRegistry();
		initializeRegistry(registry);
		return registry;
	}

	/**
	 * Each entry is keyed by class name, and a later registration under the same name replaces the
	 * earlier one. An override should therefore call this first and then add or replace entries.
	 */
	protected void initializeRegistry(CoderRegistry registry) {
		registry.registerCoder(Short.class, new ShortCoder());
		registry.registerCoder(Integer.class, new IntegerCoder());
		registry.registerCoder(Long.class, new LongCoder());
		registry.registerCoder(Float.class, new FloatCoder());
		registry.registerCoder(Double.class, new DoubleCoder());
		registry.registerCoder(Boolean.class, new BooleanCoder());
		registry.registerCoder(Character.class, new CharacterCoder());
		registry.registerCoder(Byte.class, new ByteCoder());

		registry.registerCoder(Date.class, new DateCoder());
		registry.registerCoder(java.sql.Date.class, new SqlDateCoder());
		registry.registerCoder(Timestamp.class, new TimestampCoder());
		registry.registerCoder(Time.class, new TimeCoder());

		registry.registerCoder(Locale.class, new LocaleCoder());

		// Both TimeZone and SimpleTimeZone are listed because a strict registry matches only the
		// exact class name; supertypes are searched only when the registry is not strict.
		registry.registerCoder(TimeZone.class, new TimeZoneCoder());
		registry.registerCoder(SimpleTimeZone.class, new TimeZoneCoder());

		// A further TimeZoneCoder is registered under a class-name string instead of a Class
		// literal.
		registry.registerCoder(STRINGS[0], new TimeZoneCoder());

		registry.registerCoder(BigInteger.class, new BigIntegerCoder());
		registry.registerCoder(BigDecimal.class, new BigDecimalCoder());

		// list coders
		registry.registerCoder(ArrayList.class, new CollectionCoder(ArrayList.class));
		// Each collection coder is constructed with the concrete class it is registered for.
		registry.registerCoder(LinkedList.class, new CollectionCoder(LinkedList.class));
		registry.registerCoder(Vector.class, new CollectionCoder(Vector.class));
		// The empty-list coder is keyed by a name string, like the empty-set and empty-map coders
		// below.
		registry.registerCoder(STRINGS[2], new EmptyListCoder());

		// set coders
		registry.registerCoder(HashSet.class, new CollectionCoder(HashSet.class));
		registry.registerCoder(TreeSet.class, new CollectionCoder(TreeSet.class));
		registry.registerCoder(STRINGS[3], new EmptySetCoder());

		// map coders
		registry.registerCoder(HashMap.class, new MapCoder(HashMap.class));
		registry.registerCoder(LinkedHashMap.class, new MapCoder(LinkedHashMap.class));
		registry.registerCoder(TreeMap.class, new MapCoder(TreeMap.class));
		registry.registerCoder(Properties.class, new PropertiesCoder());
		registry.registerCoder(STRINGS[1], new EmptyMapCoder());

		registry.registerCoder(Oid.class, new OidCoder());
		registry.registerCoder(Anything.class, new AnythingCoder());
		registry.registerCoder(FileChooserConfig.FileFilterConfig.class, new FileFilterConfigCoder());
		registry.registerCoder(FileChooserConfig.class, new FileChooserConfigCoder());

		// ErrorObject and the animation types below all use SerializationCoder, constructed with
		// the class it handles.
		registry.registerCoder(ErrorObject.class, new SerializationCoder(ErrorObject.class));

		registry.registerCoder(SortOrder.class, new SortOrderCoder());
		registry.registerCoder(SortingState.class, new SortingStateCoder());

		registry.registerCoder(LinearInterpolator.class, new SerializationCoder(LinearInterpolator.class));
		registry.registerCoder(DiscreteInterpolator.class, new SerializationCoder(DiscreteInterpolator.class));
		registry.registerCoder(BouncingType.class, new SerializationCoder(BouncingType.class));

		registry.registerCoder(FocusTriggerEvent.class, new SerializationCoder<FocusTriggerEvent>(FocusTriggerEvent.class));
		registry.registerCoder(MouseTriggerEvent.class, new SerializationCoder<MouseTriggerEvent>(MouseTriggerEvent.class));
		registry.registerCoder(TimingTriggerEvent.class, new SerializationCoder<TimingTriggerEvent>(TimingTriggerEvent.class));

		registry.registerCoder(EndBehavior.class, new SerializationCoder(EndBehavior.class));
		registry.registerCoder(RepeatBehavior.class, new SerializationCoder(RepeatBehavior.class));
		// Only a non-strict registry gets this catch-all entry. In that mode CoderRegistry
		// searches a class's supertypes and interfaces, so this entry serves any Serializable
		// class without its own coder.
		if (!registry.isStrict())
			registry.registerCoder(Serializable.class, new SerializableCoder());
	}

}
