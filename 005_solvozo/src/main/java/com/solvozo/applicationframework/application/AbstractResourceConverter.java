/*
 * Turns trimmed resource strings into typed values through a static registry that maps each target
 * class to one converter. The built-in converters are registered when the class loads, and forType
 * looks a converter up by its exact class, turning primitive classes into their wrappers first.
 * parseString rejects null and blank input, trims it and hands it to the subclass's doParseString.
 * Composite converters (points, insets, borders, data types) split their text into parameters and
 * read each one through the protected helpers at the end, which fetch the registered converter for
 * that type, so replacing a registered converter also changes how nested parameters are read.
 * Failures are reported as ResourceConverterException, with a shortened copy of the bad text.
 */
package com.solvozo.applicationframework.application;

import com.solvozo.base.application.ClientContext;
import com.solvozo.base.application.border.ULCAbstractBorder;
import com.solvozo.base.application.border.ULCBevelBorder;
import com.solvozo.base.application.border.ULCCompoundBorder;
import com.solvozo.base.application.border.ULCEmptyBorder;
import com.solvozo.base.application.border.ULCEtchedBorder;
import com.solvozo.base.application.border.ULCLineBorder;
import com.solvozo.base.application.border.ULCMatteBorder;
import com.solvozo.base.application.border.ULCSoftBevelBorder;
import com.solvozo.base.application.border.ULCTitledBorder;
import com.solvozo.base.application.datatype.IDataType;
import com.solvozo.base.application.datatype.ULCAbstractDataType;
import com.solvozo.base.application.datatype.ULCDateDataType;
import com.solvozo.base.application.datatype.ULCNumberDataType;
import com.solvozo.base.application.datatype.ULCPercentDataType;
import com.solvozo.base.application.datatype.ULCRegularExpressionDataType;
import com.solvozo.base.application.datatype.ULCStringDataType;
import com.solvozo.base.application.event.ActionEvent;
import com.solvozo.base.application.util.Color;
import com.solvozo.base.application.util.Dimension;
import com.solvozo.base.application.util.Font;
import com.solvozo.base.application.util.Insets;
import com.solvozo.base.application.util.KeyStroke;
import com.solvozo.base.application.util.Point;
import com.solvozo.base.application.util.ULCIcon;
import com.solvozo.base.server.ULCResourceBorder;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for the converters here. It holds the target type given at construction, and that
 * type is also the registry key when the converter is registered.
 */
public abstract class AbstractResourceConverter<T> implements IResourceConverter<T>
{

	/**
	 * Registry keyed by the class each converter returns from getType, with one entry per class.
	 * Lookups use the exact key, so asking for a subclass of a registered type finds nothing.
	 */
	private static Map<Class<?>, IResourceConverter<?>> sConverters = new HashMap<Class<?>, IResourceConverter<?>>();

	/**
	 * Runs once when the class is loaded, so the built-in converters are present before any lookup
	 * through forType. Each converter is stored under its getType value, so the data type
	 * converter is found under IDataType and the border converter under ULCAbstractBorder, not
	 * under their concrete subtypes.
	 */
	static
	{
		// The boolean converter treats "true", "on" and "yes", in any letter case, as true; any
		// other non-blank string becomes false.
		IResourceConverter<?>[] standardConverters = {
				new BooleanResourceConverter("true", "on", "yes"),
				new IntegerResourceConverter(),
				new ByteResourceConverter(),
				new ShortResourceConverter(),
				new FontResourceConverter(),
				new LongResourceConverter(),
				new FloatResourceConverter(),
				new DoubleResourceConverter(),
				new ColorResourceConverter(),
				new ULCIconConverter(),
				new PointResourceConverter(),
				new DimensionResourceConverter(),
				new KeyStrokeResourceConverter(),
				new ULCBorderConverter(),
				new ULCDataTypeConverter(),
				new InsetResourceConverter() };

		for (IResourceConverter<?> resourceConverter : standardConverters)
		{
			// Registration order matters only when two converters share a type, since the later
			// one replaces the earlier; the sixteen types listed here are all distinct.
			register(resourceConverter);
		}
	}

	private final Class<T> fType;

	protected AbstractResourceConverter(Class<T> type)
	{
		// Rejecting null here means getType never returns null, which register and the subclasses'
		// error messages (getType().getSimpleName()) rely on.
		if (type == null)
		{
			throw new IllegalArgumentException("type must not be null");
		}
		this.fType = type;
	}

	@Override
	public Class<T> getType()
	{
		return fType;
	}

	@Override
	public T parseString(String s, ResourceMap r) throws ResourceConverterException
	{
		// Null and whitespace-only input fail with ResourceConverterException, the same checked
		// type as every other conversion error; for null the message shows "null" as the bad
		// string.
		if (s == null)
		{
			throw new ResourceConverterException("string must not be null", s);
		}
		if (s.trim().length() == 0)
		{
			throw new ResourceConverterException("string must not be empty", s);
		}
		// Only the trimmed text reaches doParseString, so "  12 " arrives as "12".
		return doParseString(s.trim(), r);
	}

	/**
	 * Is called with a string to be converted to the output type. The string will be trimmed and checked for null in
	 * the {@link #parseString(String, ResourceMap)} method so that implementations do not need to care for it.
	 * 
	 * @param s
	 *            the string to be converted
	 * @param r
	 *            the resource map
	 * @return a result, or null if no converted result can be created
	 */
	public abstract T doParseString(String s, ResourceMap r) throws ResourceConverterException;

	/**
	 * Registers a converter so that resource converter will be able to handle resources to return instances of its
	 * type.
	 * 
	 * @param abstractResourceConverter
	 *            a resource converter for a given data type. In case some other converter is already registered for the
	 *            converters type, it will be replaced.
	 */
	public static void register(IResourceConverter<?> abstractResourceConverter)
	{
		// A null converter is rejected before getType is called on it.
		if (abstractResourceConverter == null)
		{
			throw new IllegalArgumentException("resourceConverter must not be null");
		}
		// put replaces any converter already stored for the same type, so a built-in one can be
		// overridden. Helpers such as intParameter look the converter up on every call, so they
		// use the replacement from then on.
		sConverters.put(abstractResourceConverter.getType(), abstractResourceConverter);
	}

	/**
	 * 
	 * @param type
	 *            the type to look up; primitive types are mapped to their wrapper types
	 * @return a resource converter for the given data type or null in case none is found.
	 */
	public static IResourceConverter<?> forType(Class<?> type)
	{
		if (type == null)
		{
			throw new IllegalArgumentException("type must not be null");
		}
		// Primitive classes are never registry keys, so int.class becomes Integer.class before the
		// lookup. char maps to Character, which has no built-in converter, so it yields null
		// unless one is registered.
		if (type.isPrimitive())
		{
			type = getObjectType(type);
		}
		return sConverters.get(type);
	}

	/**
	 * Maps the eight primitive classes to their wrappers; any other class, including void.class,
	 * comes back unchanged.
	 */
	private static Class<?> getObjectType(Class<?> type)
	{
		if (type.equals(Boolean.TYPE))
		{
			return Boolean.class;
		}
		if (type.equals(Integer.TYPE))
		{
			return Integer.class;
		}
		if (type.equals(Double.TYPE))
		{
			return Double.class;
		}
		if (type.equals(Long.TYPE))
		{
			return Long.class;
		}
		if (type.equals(Short.TYPE))
		{
			return Short.class;
		}
		if (type.equals(Float.TYPE))
		{
			return Float.class;
		}
		if (type.equals(Byte.TYPE))
		{
			return Byte.class;
		}
		if (type.equals(Character.TYPE))
		{
			return Character.class;
		}
		return type;
	}

	/**
	 * Checked exception thrown by the converters here. Its message always ends with the input that
	 * could not be converted.
	 */
	public static class ResourceConverterException extends Exception
	{
		public ResourceConverterException(String message, String badString, Throwable cause)
		{
			// The bad string is appended in quotes after shortening. For example, the message
			// "Could not convert to Integer" with input "x1" becomes: Could not convert to Integer
			// string: "x1".
			super(message + " string: \"" + shorten(badString) + "\"", cause);
		}

		/**
		 * Strings of up to 128 characters are kept whole. Longer ones keep their first 127
		 * characters, followed by a count of the length minus 128, so a 200-character input
		 * becomes 127 characters and then "... (+72 characters)".
		 */
		private static String shorten(String string)
		{
			if (string == null)
			{
				return null;
			}
			// shortens the text to about one line
			return string.length() <= 128 ? string : string.substring(0, 127) + "... (+" + (string.length() - 128) + " characters)";
		}

		public ResourceConverterException(String message, String badString)
		{
			this(message, badString, null);
		}
	}

	/**
	 * Shared base for the numeric wrappers. Subclasses supply only parseNumber, and the final
	 * doParseString turns the NumberFormatException from the standard parse methods into a
	 * ResourceConverterException that keeps the original as its cause.
	 */
	public abstract static class AbstractNumberResourceConverter<T extends Number> extends AbstractResourceConverter<T>
	{
		protected AbstractNumberResourceConverter(Class<T> numberClass)
		{
			super(numberClass);
		}

		@Override
		public final T doParseString(String s, ResourceMap r) throws ResourceConverterException
		{
			T result = null;
			try
			{
				result = parseNumber(s);
			}
			catch (NumberFormatException e)
			{
				// Range errors also end up here, because for example Byte.parseByte("300") throws
				// NumberFormatException. The message names the target type, such as Byte.
				throw new ResourceConverterException("Could not convert to " + getType().getSimpleName(), s, e);
			}
			return result;
		}

		protected abstract T parseNumber(String s);
	}

	public static class IntegerResourceConverter extends AbstractNumberResourceConverter<Integer>
	{
		protected IntegerResourceConverter()
		{
			super(Integer.class);
		}

		@Override
		protected Integer parseNumber(String s)
		{
			// Accepts an optional sign followed by decimal digits only, so "0x10" and "1.0" fail.
			return Integer.parseInt(s);
		}
	}

	public static class ByteResourceConverter extends AbstractNumberResourceConverter<Byte>
	{
		protected ByteResourceConverter()
		{
			super(Byte.class);
		}

		@Override
		protected Byte parseNumber(String s)
		{
			return Byte.parseByte(s);
		}
	}

	public static class ShortResourceConverter extends AbstractNumberResourceConverter<Short>
	{
		protected ShortResourceConverter()
		{
			super(Short.class);
		}

		@Override
		protected Short parseNumber(String s)
		{
			return Short.parseShort(s);
		}
	}

	public static class LongResourceConverter extends AbstractNumberResourceConverter<Long>
	{
		protected LongResourceConverter()
		{
			super(Long.class);
		}

		@Override
		protected Long parseNumber(String s)
		{
			return Long.parseLong(s);
		}
	}

	public static class FloatResourceConverter extends AbstractNumberResourceConverter<Float>
	{
		protected FloatResourceConverter()
		{
			super(Float.class);
		}

		@Override
		protected Float parseNumber(String s)
		{
			// Float.parseFloat, like Double.parseDouble below, also accepts forms such as "1e3",
			// "NaN" and "Infinity".
			return Float.parseFloat(s);
		}
	}

	public static class DoubleResourceConverter extends AbstractNumberResourceConverter<Double>
	{
		protected DoubleResourceConverter()
		{
			super(Double.class);
		}

		@Override
		protected Double parseNumber(String s)
		{
			return Double.parseDouble(s);
		}
	}

	/**
	 * Never fails on non-blank input: a word that is not in the configured list yields false
	 * rather than an exception.
	 */
	public static class BooleanResourceConverter extends AbstractResourceConverter<Boolean>
	{

		private final List<String> fTrueStrings;

		protected BooleanResourceConverter(String... trueStrings)
		{
			super(Boolean.class);
			fTrueStrings = new ArrayList<String>(trueStrings.length);
			for (String trueString : trueStrings)
			{
				// Each word is stored upper-cased so the contains check in doParseString ignores
				// case; "Yes", "YES" and "yes" all match.
				fTrueStrings.add(trueString.toUpperCase());
			}
		}

		@Override
		public Boolean doParseString(String s, ResourceMap r) throws ResourceConverterException
		{
			return fTrueStrings.contains(s.toUpperCase());
		}
	}

	/**
	 * Base for types built from a fixed number of comma-separated integers. The allowed counts
	 * come from the constructor, and each part is read through the registered Integer converter,
	 * so parts are trimmed and "10, 20" is accepted.
	 */
	public abstract static class AbstractIntegerListResourceConverter<T> extends AbstractResourceConverter<T>
	{

		private final int[] fNumberOfParameters;

		/**
		 * 
		 * @param type
		 *            note that there is no sub class check for the type, but instances of the provided type must be
		 *            creatable by using the constructor of the {@link #createObject(Integer[])} method.
		 * @param numberOfParameters
		 *            the allowed numbers of comma separated parameters
		 */
		protected AbstractIntegerListResourceConverter(Class<T> type, int... numberOfParameters)
		{
			super(type);
			// The varargs array is kept as given; its order sets the order of the counts in the
			// error message.
			fNumberOfParameters = numberOfParameters;
		}

		@Override
		public T doParseString(String s, ResourceMap r) throws ResourceConverterException
		{
			// String.split drops trailing empty parts, so "10,20," counts as two parameters. An
			// empty part in the middle stays and then fails as an empty string in intParameter.
			String[] paramStrings = s.split(",");
			if (!isLegalNumberOfParameters(paramStrings.length))
			{
				// Example: InsetResourceConverter given "1,2,3" fails with the message "Insets
				// needs 4,2 or 1 parameter".
				throw new ResourceConverterException(getType().getSimpleName() + " needs " + printLegalNumbers() + " parameter", s);
			}

			Integer[] parameters = new Integer[paramStrings.length];
			for (int i = 0; i < paramStrings.length; i++)
			{
				// Each part goes through intParameter, and therefore through whatever converter is
				// currently registered for Integer.
				parameters[i] = intParameter(paramStrings[i], r);
			}
			return createObject(parameters);
		}

		/**
		 * Joins the allowed counts with commas, putting " or " before the last one. For {4, 2, 1}
		 * the loop appends "4,", then "2 or ", then "1". A single count prints alone, for example
		 * "2".
		 */
		private String printLegalNumbers()
		{
			String result = "";
			for (int i = 0; i < fNumberOfParameters.length; i++)
			{
				if (i < fNumberOfParameters.length - 2)
				{
					result += fNumberOfParameters[i] + ",";
				}
				else if (i < fNumberOfParameters.length - 1)
				{
					result += fNumberOfParameters[i] + " or ";
				}
				else
				{
					result += fNumberOfParameters[i];
				}
			}
			return result;
		}

		/**
		 * Linear scan of the allowed counts; an empty list would reject every input.
		 */
		private boolean isLegalNumberOfParameters(int number)
		{
			for (int i = 0; i < fNumberOfParameters.length; i++)
			{
				if (number == fNumberOfParameters[i])
				{
					return true;
				}
			}
			return false;
		}

		/**
		 * the sequence of the parameters must match the sequence in the String, according to the constructor of the
		 * object to be created
		 * 
		 * @param parameters
		 *            the parsed parameters of the string according to
		 *            {@link AbstractResourceConverter#intParameter(String, ResourceMap)}
		 * @return a T with the given parameters.
		 */
		protected abstract T createObject(Integer[] parameters);

	}

	public static class PointResourceConverter extends AbstractIntegerListResourceConverter<Point>
	{

		protected PointResourceConverter()
		{
			// Exactly two values, passed in order to the Point constructor, so "3,4" gives new
			// Point(3, 4).
			super(Point.class, 2);
		}

		@Override
		protected Point createObject(Integer[] parameters)
		{
			return new Point(parameters[0], parameters[1]);
		}
	}

	public static class DimensionResourceConverter extends AbstractIntegerListResourceConverter<Dimension>
	{

		protected DimensionResourceConverter()
		{
			// Exactly two values, passed in order to the Dimension constructor, so "640,480" gives
			// new Dimension(640, 480).
			super(Dimension.class, 2);
		}

		@Override
		protected Dimension createObject(Integer[] parameters)
		{
			return new Dimension(parameters[0], parameters[1]);
		}
	}

	public static class InsetResourceConverter extends AbstractIntegerListResourceConverter<Insets>
	{
		protected InsetResourceConverter()
		{
			// One, two or four values are allowed; three values are rejected before createObject
			// runs.
			super(Insets.class, 4, 2, 1);
		}

		@Override
		protected Insets createObject(Integer[] parameters)
		{
			// One value fills all four positions, so "5" gives Insets(5,5,5,5). Two values
			// alternate, so "5,10" gives Insets(5,10,5,10). Four values are passed through in
			// order.
			switch (parameters.length)
			{
			case 1:
				return new Insets(parameters[0], parameters[0], parameters[0], parameters[0]);
			case 2:
				return new Insets(parameters[0], parameters[1], parameters[0], parameters[1]);
			// default is reached only with four values, because doParseString has already limited
			// the count to 1, 2 or 4.
			default:
				return new Insets(parameters[0], parameters[1], parameters[2], parameters[3]);
			}
		}
	}

	/**
	 * Example: control alt D
	 */
	public static class KeyStrokeResourceConverter extends AbstractResourceConverter<KeyStroke>
	{
		protected KeyStrokeResourceConverter()
		{
			super(KeyStroke.class);
		}

		@Override
		public KeyStroke doParseString(String s, ResourceMap r) throws ResourceConverterException
		{
			try
			{
				// "shortcut" becomes "meta" when the client reports the meta mask as its menu shortcut
				// mask, and "control" for any other mask.
				s = s.replace("shortcut", ClientContext.getMenuShortcutKeyMask() == ActionEvent.META_MASK ? "meta" : "control");
				// Upper-cases only the last character, so the key in "control alt d" becomes "D"
				// while the modifiers stay lower case: the string passed on is "control alt D".
				s = s.substring(0, s.length() - 1) + s.substring(s.length() - 1).toUpperCase();
				return KeyStroke.getKeyStroke(s);
			}
			catch (Exception e)
			{
				// Any exception from the rewriting or from KeyStroke.getKeyStroke is wrapped. The
				// message shows the rewritten string, not the original input.
				throw new ResourceConverterException("Could not convert to " + getType().getSimpleName(), s, e);
			}
		}
	}

	/**
	 * Some examples:<br>
	 * time new roman bolditalic 12<br>
	 * time new roman italic 12<br>
	 * time new roman bold 12<br>
	 * time new roman 12<br>
	 */
	public static class FontResourceConverter extends AbstractResourceConverter<Font>
	{

		/**
		 * Wrapper for {@link Font} style codes.
		 */
		private enum FontStyle
		{
			/**
			 * The codes run from 0 to 3, and BOLDITALIC equals BOLD plus ITALIC. parseStyle
			 * matches a word against these constant names, ignoring case.
			 */
			PLAIN(0), BOLD(1), ITALIC(2), BOLDITALIC(3);

			private final int fStyle;

			private FontStyle(int style)
			{
				fStyle = style;
			}

			public int getStyle()
			{
				return fStyle;
			}
		}

		/**
		 * Used when the text has no style word (plain) and, as DEFAULT_SIZE, when it has no size.
		 */
		private static final int DEFAULT_STYLE = 0;

		private static final int DEFAULT_SIZE = 12;

		protected FontResourceConverter()
		{
			super(Font.class);
		}

		@Override
		public Font doParseString(String s, ResourceMap r) throws ResourceConverterException
		{
			Font font = null;
			// lets try Swing standard description space separated
			font = parse(s, ' ');
			if (font == null)
			{
				// try if a '-' separates style and size
				font = parse(s, '-');
			}
			if (font == null)
			{
				// default to plain fonts
				font = new Font(s, DEFAULT_STYLE, DEFAULT_SIZE);
			}
			return font;
		}

		/**
		 * Returns null unless the last part is a positive size or a style word. Trace for "Arial
		 * bold 14" with ' ': the parts are [Arial, bold, 14], the size is 14, "bold" gives style
		 * 1, and the name is the text before the second-to-last space, "Arial". For "Arial bold"
		 * the size parse fails, "bold" is a style, so the name is "Arial" and the size is 12.
		 */
		private Font parse(String s, char delimiter)
		{
			int style = -1;
			Font font = null;
			String name = null;

			// split takes a regular expression. The two delimiters used here, space and '-', have
			// no special meaning in one, so they match literally.
			String[] blankSplited = s.split(new Character(delimiter).toString());
			// size exists?
			int size = 0;
			if (blankSplited.length > 1)
			{
				size = parseSize(blankSplited[blankSplited.length - 1]);
				// Zero or negative sizes count as no size. "Arial 0" therefore falls through to
				// the style check, where "0" is not a style, and the result is null.
				if (size > 0)
				{
					// size existing. Is style existing also?
					if (blankSplited.length == 2)
					{
						// no style but size
						name = blankSplited[0];
						// default to plain
						style = DEFAULT_STYLE;
					}
					else
					{
						// check for style in the second last param
						style = parseStyle(blankSplited[blankSplited.length - 2]);
						// With three or more parts and no style word before the size, as in "time
						// new roman 12", all text before the last delimiter becomes the name.
						if (style >= 0)
						{
							// style AND size exist
							// name is all up to the second last occurence of delimiter
							name = startToSecondLast(s, delimiter);
						}
						else
						{
							// no style but size
							// default to plain
							style = DEFAULT_STYLE;
							name = startToLast(s, delimiter);
						}
					}
				}
				else
				{
					// size does not exist. Is a style existing? Then use default size
					style = parseStyle(blankSplited[blankSplited.length - 1]);
					if (style >= 0)
					{
						name = startToLast(s, delimiter);
						size = DEFAULT_SIZE;
					}
				}
			}
			// create the font only if a name was found
			if (name != null)
			{
				// An empty name occurs when the text starts with the delimiter: "-12" split on '-'
				// gives ["", "12"], and the empty name is replaced by "Default".
				if (name.trim().length() == 0)
				{
					name = "Default";
				}
				font = new Font(name, style, size);
			}
			return font;
		}

		/**
		 * Applies startToLast twice, so "Arial bold 14" becomes "Arial bold" and then "Arial".
		 */
		private String startToSecondLast(String s, char delimiter)
		{
			return startToLast(startToLast(s, delimiter), delimiter);
		}

		private String startToLast(String s, char delimiter)
		{
			// Callers reach this only after a split gave at least two parts, and the second-last
			// cut only after three, so lastIndexOf always finds a delimiter here.
			return s.substring(0, s.lastIndexOf(delimiter));
		}

		private int parseStyle(String possibleStyle)
		{
			int style = -1;
			try
			{
				// valueOf throws for any word that is not one of the four constant names, and
				// catching every exception also covers a null argument.
				FontStyle styleCode = FontStyle.valueOf(possibleStyle.toUpperCase());
				style = styleCode.getStyle();
			}
			catch (Exception e)
			{
				// not a style, -1 is returned
			}
			return style;
		}

		private int parseSize(String possibleSize)
		{
			// Non-numeric text returns 0, which the caller reads as no size.
			int size = 0;
			try
			{
				size = Integer.parseInt(possibleSize);
			}
			catch (NumberFormatException nfe)
			{
				size = 0;
			}
			return size;
		}
	}

	/**
	 * Examples: #ffffff red 0,64,128,160 (r,g,b,a)
	 */
	public static class ColorResourceConverter extends AbstractResourceConverter<Color>
	{

		public ColorResourceConverter()
		{
			super(Color.class);
		}

		@Override
		public Color doParseString(String s, ResourceMap r) throws ResourceConverterException
		{
			// The form decides the parser: a leading '#' means hex, any comma means a list of
			// components, and anything else is looked up as a constant name.
			if (s.startsWith("#"))
			{
				return parseHexCode(s);
			}
			if (s.contains(","))
			{
				return parseCommaSeparated(s);
			}
			return parseConstant(s);
		}

		private Color parseConstant(String s) throws ResourceConverterException
		{
			try
			{
				// Reflection finds a field declared directly on Color with exactly this name, so
				// case must match. A missing field, a non-static field or a field that is not a
				// Color all end in the same wrapped exception.
				Field constantColor = Color.class.getDeclaredField(s);
				return (Color) constantColor.get(null);
			}
			catch (Exception e)
			{
				throw new ResourceConverterException("No color found for ", s, e);
			}
		}

		private Color parseHexCode(String s) throws ResourceConverterException
		{
			String hexDigit = "[0-9a-fA-F]";
			// Accepts '#' followed by exactly three or four pairs of hex digits, so "#ff0000" and
			// "#80ff0000" pass while "#f00" does not.
			if (s.matches("#(?:" + hexDigit + hexDigit + "){3}(" + hexDigit + hexDigit + ")?"))
			{
				String numbers = s.substring(1);
				// Six digits give r,g,b; the only other length the pattern allows is eight.
				int paramCount = numbers.length() == 6 ? 3 : 4;
				int[] ints = new int[paramCount];
				for (int i = 0; i < paramCount; i++)
				{
					try
					{
						ints[i] = Integer.parseInt(numbers.substring(i * 2, i * 2 + 2), 16);
					}
					catch (NumberFormatException e)
					{
						throw new ResourceConverterException("Illegal characters in ", s, e);
					}
				}
				if (paramCount == 4)
				{
					// Eight digits are read alpha first, and this line reorders them to r,g,b,a.
					// For example, "#80FF0000" parses to 128,255,0,0 and becomes 255,0,0,128.
					ints = new int[] { ints[1], ints[2], ints[3], ints[0] };
				}
				return createColor(s, ints);
			}
			throw new ResourceConverterException("No color found for ", s);
		}

		private Color parseCommaSeparated(String s) throws ResourceConverterException
		{
			// The parts are not trimmed, so Integer.parseInt rejects "0, 64, 128" because of the
			// spaces after the commas; the form "0,64,128" is needed.
			String[] numbers = s.split(",");
			if (numbers.length != 3 && numbers.length != 4)
			{
				throw new ResourceConverterException("Color needs three(r,g,b) or four (r,g,b,a) parameters ", s);
			}
			int[] ints = new int[numbers.length];
			for (int i = 0; i < ints.length; i++)
			{
				try
				{
					ints[i] = Integer.parseInt(numbers[i]);
				}
				catch (NumberFormatException e)
				{
					throw new ResourceConverterException("Illegal characters in ", s, e);
				}
			}

			return createColor(s, ints);
		}

		/**
		 * Four values are passed as r,g,b,a and three as r,g,b. An IllegalArgumentException from
		 * the Color constructor, for example for a component above 255, is reported as a
		 * conversion failure.
		 */
		private Color createColor(String s, int... i) throws ResourceConverterException
		{
			try
			{
				if (i.length == 4)
				{
					return new Color(i[0], i[1], i[2], i[3]);
				}
				else
				{
					return new Color(i[0], i[1], i[2]);
				}
			}
			catch (IllegalArgumentException e)
			{
				throw new ResourceConverterException("Color needs three(r,g,b) or four (r,g,b,a) positive values in the range of 0 and 255 ", s, e);
			}
		}

	}

	/**
	 * Resolves the text as a class-path resource relative to the resource map's resources
	 * directory and wraps the resulting URL in an icon.
	 */
	public static class ULCIconConverter extends AbstractResourceConverter<ULCIcon>
	{

		protected ULCIconConverter()
		{
			super(ULCIcon.class);
		}

		@Override
		public ULCIcon doParseString(String s, ResourceMap r) throws ResourceConverterException
		{
			// Unlike the other converters, this one needs a resource map, because the map supplies
			// the class loader and the directory.
			if (r == null)
			{
				throw new ResourceConverterException("resourceMap must not be null", s);
			}
			URL iconURL = r.getClassLoader().getResource(r.getResourcesDir() + s);
			// Walks up the chain of parent maps until one can load the resource. The first match
			// wins, so an icon in a child map hides one with the same name in a parent.
			while (iconURL == null && r.getParent() != null)
			{
				r = r.getParent();
				iconURL = r.getClassLoader().getResource(r.getResourcesDir() + s);
			}
			if (iconURL == null)
			{
				// Fails only after every map in the chain has been tried.
				throw new ResourceConverterException("Not a valid url", s);
			}
			return new ULCIcon(iconURL);
		}
	}

	/**
	 * A very simple replacement / restore process for handling special comma-escape syntax.
	 * "\," will become ",", and the other comma will be used for splitting parameters.
	 * 
	 * @param parameterString
	 *            must not be null
	 * @return a string array with all the list parameters
	 */
	private static String[] splitIntoParameters(String parameterString)
	{
		// Escaped commas are replaced by this mask before splitting and restored afterwards, so
		// "a\,b, c" yields ["a,b", "c"].
		final String COMMA_MASK = "qqqqqqqqqqqqqqqqqqwwwwwwwwwwwwwwwwwwwwwwwwwww"; // mask is used to preserve
		parameterString = parameterString.replaceAll("\\\\,", COMMA_MASK); // escaped commas, which should not
		// An empty string is handled separately because "".split(",") returns one empty element
		// rather than none.
		String[] parameter = parameterString.length() == 0 ? new String[0] : parameterString.split(","); // split the given string
		for (int i = 0; i < parameter.length; i++)
		{
			// Each parameter is trimmed here, unlike the plain split used by several border and
			// data type methods.
			parameter[i] = parameter[i].trim().replaceAll(COMMA_MASK, ","); // comma back in place
		}
		return parameter;
	}

	/**
	 * Reads texts of the form TYPE or TYPE(parameters), where TYPE is one of the enum names in any
	 * letter case, and builds the matching data type from the parameters.
	 */
	public static class ULCDataTypeConverter extends AbstractResourceConverter<IDataType>
	{

		enum ULCDataTypeTypes
		{
			STRING, REGEXP, REGULAREXPRESSION, PERCENT, DATE, NUMBER
		}

		protected ULCDataTypeConverter()
		{
			super(IDataType.class);
		}

		@Override
		public ULCAbstractDataType doParseString(String s, ResourceMap r) throws ResourceConverterException
		{
			s = s.trim();
			String typeString, parameterString;
			// Without '(' the whole text is the type name and there are no parameters. With '(',
			// the text must end in ')', and everything between the first '(' and the final ')' is
			// the parameter string, so "DATE(dd.MM.yyyy)" gives type "DATE" and parameters
			// "dd.MM.yyyy".
			int openIndex = s.indexOf('(');
			if (openIndex < 0)
			{
				typeString = s;
				parameterString = "";
			}
			else
			{
				typeString = s.substring(0, openIndex).trim();
				if (s.charAt(s.length() - 1) != ')')
				{
					throw new ResourceConverterException("Missing closing ) ", s);
				}
				parameterString = s.substring(openIndex + 1, s.length() - 1).trim();
			}
			ULCDataTypeTypes type;
			try
			{
				// valueOf throws for unknown names such as "INTEGER". REGEXP and REGULAREXPRESSION
				// are aliases handled by the same method below.
				type = ULCDataTypeTypes.valueOf(typeString.toUpperCase());
			}
			catch (Exception e)
			{
				throw new ResourceConverterException("Unknown data type type ", s, e);
			}

			switch (type)
			{
			case STRING:
				return createStringDataType(s, r, parameterString);
			case REGEXP:
			case REGULAREXPRESSION:
				return createRegexpDataType(s, r, parameterString);
			case PERCENT:
				return createPercentDataType(s, r, parameterString);
			case DATE:
				return createDateDataType(s, r, parameterString);
			case NUMBER:
				return createNumberDataType(s, r, parameterString);
			}
			// Reached only if an enum constant has no case in the switch above.
			throw new ResourceConverterException("Unmapped data type ", s);
		}

		private ULCNumberDataType createNumberDataType(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			// NUMBER
			// NUMBER (formatString)
			// NUMBER (formatString,int rounding)
			// NUMBER (formatString,double min,double max)
			// NUMBER (formatString,double min,double max,int rounding)
			// NUMBER (formatString,java.util.Locale)
			// NUMBER (formatString,java.util.Locale,int rounding)
			// NUMBER (formatString,java.util.Locale,double min,double max)
			// NUMBER (formatString,java.util.Locale,double min,double max,int rounding)
			String[] parameter = splitIntoParameters(parameterString);
			// The second parameter decides between the two syntaxes: if it parses as a double it
			// is min or rounding, otherwise it is a locale. For "0.00,0,100" it is numeric, so min
			// 0 and max 100 are set; for "0.00,de-CH" it is not, and the locale de_CH is used.
			boolean secondParameterIsNumber = false;
			if (parameter.length > 1)
			{
				try
				{
					doubleParameter(parameter[1], r);
					secondParameterIsNumber = true;
				}
				catch (Exception e)
				{
					// second parameter is treated as a locale
				}
			}
			// In the numeric branch the count alone sets the meaning: two parameters mean format
			// plus rounding, three mean format plus min and max, and four add rounding. Rounding
			// is read with intParameter, so "0.00,2.5" passes the double test but then fails.
			if (secondParameterIsNumber)
			{
				switch (parameter.length)
				{
				case 0:
					return new ULCNumberDataType();
				case 1:
					// The format comes from splitIntoParameters, so a format that contains a comma
					// must escape it as "\,", for example "#\,##0.00".
					return new ULCNumberDataType(parameter[0], new DecimalFormatSymbols());
				case 2:
					ULCNumberDataType dataType = new ULCNumberDataType(parameter[0], new DecimalFormatSymbols());
					dataType.setRoundingMode(intParameter(parameter[1], r));
					return dataType;
				case 3:
					dataType = new ULCNumberDataType(parameter[0], new DecimalFormatSymbols());
					dataType.setMin(doubleParameter(parameter[1], r));
					dataType.setMax(doubleParameter(parameter[2], r));
					return dataType;
				case 4:
					dataType = new ULCNumberDataType(parameter[0], new DecimalFormatSymbols());
					dataType.setMin(doubleParameter(parameter[1], r));
					dataType.setMax(doubleParameter(parameter[2], r));
					dataType.setRoundingMode(intParameter(parameter[3], r));
					return dataType;
				default:
					throw new ResourceConverterException("Illegal number of parameter", s);
				}
			}
			else
			{
				// Here parameter[1], when present, is always a locale, so every later position is
				// shifted by one compared with the numeric branch.
				ULCNumberDataType dataType;
				switch (parameter.length)
				{
				case 0:
					return new ULCNumberDataType();
				case 1:
					return new ULCNumberDataType(parameter[0], new DecimalFormatSymbols());
				case 2:
					return new ULCNumberDataType(parameter[0], new DecimalFormatSymbols(parseLocale(parameter[1])));
				case 3:
					dataType = new ULCNumberDataType(parameter[0], new DecimalFormatSymbols(parseLocale(parameter[1])));
					dataType.setRoundingMode(intParameter(parameter[2], r));
					return dataType;
				case 4:
					dataType = new ULCNumberDataType(parameter[0], new DecimalFormatSymbols(parseLocale(parameter[1])));
					dataType.setMin(doubleParameter(parameter[2], r));
					dataType.setMax(doubleParameter(parameter[3], r));
					return dataType;
				case 5:
					dataType = new ULCNumberDataType(parameter[0], new DecimalFormatSymbols(parseLocale(parameter[1])));
					dataType.setMin(doubleParameter(parameter[2], r));
					dataType.setMax(doubleParameter(parameter[3], r));
					dataType.setRoundingMode(intParameter(parameter[4], r));
					return dataType;
				default:
					throw new ResourceConverterException("Illegal number of parameter", s);
				}
			}
		}

		private ULCStringDataType createStringDataType(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			// Uses a plain split, so parts are trimmed only inside intParameter and
			// booleanParameter. Up to three parameters are allowed: two integers for the
			// constructor, then the long-string flag, which never fails because any word not in
			// the true list reads as false.
			String[] parameter = parameterString.length() == 0 ? new String[0] : parameterString.split(",");
			switch (parameter.length)
			{
			case 0:
				return new ULCStringDataType();
			case 1:
				return new ULCStringDataType(intParameter(parameter[0], r));
			case 2:
				return new ULCStringDataType(intParameter(parameter[0], r), intParameter(parameter[1], r));
			case 3:
				ULCStringDataType dataType = new ULCStringDataType(intParameter(parameter[0], r), intParameter(parameter[1], r));
				dataType.setIgnoreLongStringCompeletely(booleanParameter(parameter[2], r));
				return dataType;
			default:
				throw new ResourceConverterException("Illegal number of parameter", s);
			}
		}

		private ULCDateDataType createDateDataType(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			String[] parameter = parameterString.length() == 0 ? new String[0] : parameterString.split(",");
			switch (parameter.length)
			{
			case 0:
				return new ULCDateDataType();
			case 1:
				// The first parameter is passed to ULCDateDataType as written, without being
				// parsed.
				return new ULCDateDataType(parameter[0]);
			case 2:
				ULCDateDataType dataType = new ULCDateDataType(parameter[0]);
				// The second parameter is a year, and the two-digit-year start is set to January 1
				// of it, so "DATE(dd.MM.yy,1950)" starts the window on 1 January 1950.
				dataType.setTwoDigitYearStart(new GregorianCalendar(intParameter(parameter[1], r), 0, 1).getTime());
				return dataType;
			default:
				throw new ResourceConverterException("Illegal number of parameter", s);
			}
		}

		private ULCPercentDataType createPercentDataType(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			String[] parameter = parameterString.length() == 0 ? new String[0] : parameterString.split(",");
			if (parameter.length == 0)
			{
				return new ULCPercentDataType();
			}
			// The first parameter chooses the syntax: if it parses as an integer it is
			// maxIntegerDigits, otherwise it is read as a locale. "PERCENT(2)" takes the digits
			// branch and "PERCENT(de-CH,2)" the locale branch.
			Locale locale = null;
			try
			{
				intParameter(parameter[0], r);
			}
			catch (Exception e)
			{
				// If parameter 0 is not an integer, we assume it is a locale
				locale = parseLocale(parameter[0]);
			}
			if (locale == null)
			{
				// PERCENT(maxIntegerDigits)
				// PERCENT(maxIntegerDigits,roundingMode)
				// PERCENT(maxIntegerDigits,roundingMode,groupingUsed)
				// PERCENT(maxIntegerDigits,groupingUsed)
				ULCPercentDataType dataType;
				switch (parameter.length)
				{
				case 1:
					return new ULCPercentDataType(intParameter(parameter[0], r));
				case 2:
					dataType = new ULCPercentDataType(intParameter(parameter[0], r));
					try
					{
						// With two parameters, the second is first tried as an integer rounding
						// mode and, if that fails, read as the grouping flag, so "PERCENT(3,1)"
						// sets rounding and "PERCENT(3,true)" sets grouping.
						dataType.setRoundingMode(intParameter(parameter[1], r));
					}
					catch (Exception e)
					{
						dataType.setGroupingUsed(booleanParameter(parameter[1], r));
					}
					return dataType;
				case 3:
					dataType = new ULCPercentDataType(intParameter(parameter[0], r));
					dataType.setRoundingMode(intParameter(parameter[1], r));
					dataType.setGroupingUsed(booleanParameter(parameter[2], r));
					return dataType;
				default:
					throw new ResourceConverterException("Illegal number of parameter", s);
				}
			}
			else
			{
				// PERCENT(locale)
				// PERCENT(locale,maxIntegerDigits)
				// PERCENT(locale,maxIntegerDigits,roundingMode)
				// PERCENT(locale,maxIntegerDigits,roundingMode,groupingUsed)
				// PERCENT(locale,maxIntegerDigits,groupingUsed)
				ULCPercentDataType dataType;
				switch (parameter.length)
				{
				case 1:
					return new ULCPercentDataType(locale);
				case 2:
					return new ULCPercentDataType(locale, intParameter(parameter[1], r));
				case 3:
					dataType = new ULCPercentDataType(locale, intParameter(parameter[1], r));
					try
					{
						// Same fallback as in the digits branch: the third parameter is a rounding
						// mode if it is an integer, and the grouping flag otherwise.
						dataType.setRoundingMode(intParameter(parameter[2], r));
					}
					catch (Exception e)
					{
						dataType.setGroupingUsed(booleanParameter(parameter[2], r));
					}
					return dataType;
				case 4:
					dataType = new ULCPercentDataType(locale, intParameter(parameter[1], r));
					dataType.setRoundingMode(intParameter(parameter[2], r));
					dataType.setGroupingUsed(booleanParameter(parameter[3], r));
					return dataType;
				default:
					throw new ResourceConverterException("Illegal number of parameter", s);
				}
			}

		}

		private Locale parseLocale(String parameter) throws ResourceConverterException
		{
			// Splits on '-' into language, country and variant: "de" gives a language-only locale,
			// "de-CH" adds a country, and more than three parts are rejected. Parts are passed as
			// written, without trimming.
			String[] localeParams = parameter.split("-");
			switch (localeParams.length)
			{
			case 1:
				return new Locale(localeParams[0]);
			case 2:
				return new Locale(localeParams[0], localeParams[1]);
			case 3:
				return new Locale(localeParams[0], localeParams[1], localeParams[2]);
			default:
				throw new ResourceConverterException("Cannot create Locale", parameter);
			}
		}

		private ULCRegularExpressionDataType createRegexpDataType(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			// Uses splitIntoParameters, so a comma inside the regular expression must be written
			// as "\,"; the escape is removed before the pattern reaches the data type.
			String[] parameter = splitIntoParameters(parameterString);
			switch (parameter.length)
			{
			case 0:
				return new ULCRegularExpressionDataType();
			case 1:
				return new ULCRegularExpressionDataType(parameter[0]);
			case 2:
				return new ULCRegularExpressionDataType(parameter[0], parameter[1]);
			default:
				throw new ResourceConverterException("Illegal number of parameter", s);
			}
		}
	}

	/**
	 * Reads texts of the form TYPE or TYPE(parameters), where TYPE is an enum name in any case.
	 * Nested borders are parsed by calling the registered border converter again, so borders can
	 * be nested inside each other.
	 */
	public static class ULCBorderConverter extends AbstractResourceConverter<ULCAbstractBorder>
	{

		enum ULCBorderTypes
		{
			RESOURCE, EMPTY, LINE, ETCHED, MATTE, BEVEL, SOFTBEVEL, TITLED, COMPOUND
		}

		protected ULCBorderConverter()
		{
			super(ULCAbstractBorder.class);
		}

		@Override
		public ULCAbstractBorder doParseString(String s, ResourceMap r) throws ResourceConverterException
		{
			s = s.trim();
			String typeString, parameterString;
			// Splits the type name from the bracketed parameter string in the same way as the data
			// type converter.
			int openIndex = s.indexOf('(');
			if (openIndex < 0)
			{
				typeString = s;
				parameterString = "";
			}
			else
			{
				typeString = s.substring(0, openIndex).trim();
				if (s.charAt(s.length() - 1) != ')')
				{
					throw new ResourceConverterException("Missing closing ) ", s);
				}
				parameterString = s.substring(openIndex + 1, s.length() - 1).trim();
			}
			ULCBorderTypes type;
			try
			{
				type = ULCBorderTypes.valueOf(typeString.toUpperCase());
			}
			catch (Exception e)
			{
				throw new ResourceConverterException("Unknown border type ", s, e);
			}

			switch (type)
			{
			case RESOURCE:
				// RESOURCE passes the whole parameter string unchanged as the resource name, and
				// fails if there are no parameters.
				if (parameterString.length() > 0)
				{
					// L&F specific border given by its resource name
					return new ULCResourceBorder(parameterString);
				}
				throw new ResourceConverterException("Parameters missing", s);
			case EMPTY:
				// EMPTY needs insets: "EMPTY" alone gives an empty parameter string, which
				// parseString rejects, while "EMPTY(5)" gives insets of 5 on all sides.
				return new ULCEmptyBorder(insetsParameter(parameterString, r));
			case LINE:
				return createLineBorder(s, r, parameterString);
			case ETCHED:
				return createEtchedBorder(s, r, parameterString);
			case MATTE:
				return createMatteBorder(s, r, parameterString);
			case BEVEL:
				return createBevelBorder(s, r, parameterString);
			case SOFTBEVEL:
				return createSoftBevelBorder(s, r, parameterString);
			case TITLED:
				return createTitledBorder(s, r, parameterString);
			case COMPOUND:
				return createCompoundBorder(s, r, parameterString);
			}
			throw new ResourceConverterException("Unmapped border type ", s);
		}

		private ULCSoftBevelBorder createSoftBevelBorder(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			// Accepts one, three or five parameters: the first is always an int and the rest are
			// colors. Because of the plain split, these colors must be hex codes or constant
			// names, since a comma-separated color would change the count.
			String[] parameter = parameterString.length() == 0 ? new String[0] : parameterString.split(",");
			switch (parameter.length)
			{
			case 1:
				return new ULCSoftBevelBorder(intParameter(parameter[0], r));
			case 3:
				return new ULCSoftBevelBorder(intParameter(parameter[0], r), colorParameter(parameter[1], r), colorParameter(parameter[2], r));
			case 5:
				return new ULCSoftBevelBorder(intParameter(parameter[0], r), colorParameter(parameter[1], r), colorParameter(parameter[2], r),
						colorParameter(parameter[3], r), colorParameter(parameter[4], r));
			default:
				throw new ResourceConverterException("Illegal number of parameters ", s);
			}
		}

		private ULCBevelBorder createBevelBorder(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			// Same parameter layout as the soft bevel border: an int alone, or followed by two or
			// four colors.
			String[] parameter = parameterString.length() == 0 ? new String[0] : parameterString.split(",");
			switch (parameter.length)
			{
			case 1:
				return new ULCBevelBorder(intParameter(parameter[0], r));
			case 3:
				return new ULCBevelBorder(intParameter(parameter[0], r), colorParameter(parameter[1], r), colorParameter(parameter[2], r));
			case 5:
				return new ULCBevelBorder(intParameter(parameter[0], r), colorParameter(parameter[1], r), colorParameter(parameter[2], r),
						colorParameter(parameter[3], r), colorParameter(parameter[4], r));
			default:
				throw new ResourceConverterException("Illegal number of parameters ", s);
			}
		}

		private ULCTitledBorder createTitledBorder(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			// TITLED() -> not valid (at least title is parameter)
			// TITLED(title)
			// TITLED(title,leftRightAlignment,topDownAlignment)
			// TITLED(title,leftRightAlignment,topDownAlignment,font)
			// TITLED(title,leftRightAlignment,topDownAlignment,font,color)
			// TITLED(border,title)
			// TITLED(border,title,leftRightAlignment,topDownAlignment)
			// TITLED(border,title,leftRightAlignment,topDownAlignment,font)
			// TITLED(border,title,leftRightAlignment,topDownAlignment,font,color)
			if (parameterString == null || parameterString.trim().length() == 0)
			{
				throw new ResourceConverterException("No parameter", s);
			}
			int openIndex = parameterString.indexOf('(');
			int commaIndex = s.indexOf(',');
			String borderParam = null, followingParam = parameterString;
			ULCAbstractBorder borderParameter = null;
			String[] parameter;
			// This branch handles parameter lists without a bracketed nested border. It first
			// tries the first parameter as a bare border name: "TITLED(ETCHED,Name)" gives an
			// etched border titled "Name", while in "TITLED(Name)" the lookup of "Name" fails and
			// all parameters are kept, the first one as the title.
			if (openIndex < 0 || commaIndex < openIndex)
			{
				// no border with brackets as param
				String[] param = splitIntoParameters(parameterString);
				try
				{
					// the first parameter may be a border without brackets
					borderParameter = borderParameter(param[0], r);
					// Dropping the border leaves the title first, so the counts in the switch
					// below mean the same with and without a border.
					parameter = new String[param.length - 1];
					System.arraycopy(param, 1, parameter, 0, parameter.length);
				}
				catch (Exception e)
				{
					// the first parameter is the title
					parameter = param;
				}
			}
			else
			{
				// The text before the first '(' must be a border type name. If it is not, or
				// finding the closing ')' fails, borderParam stays null and the whole string is
				// read as plain parameters.
				String typeString = parameterString.substring(0, openIndex).trim();
				int endIndex = -1;
				try
				{
					ULCBorderTypes.valueOf(typeString.toUpperCase());
					// findClosing returns the index of the matching ')', so the substring holds
					// the whole nested border, for example "LINE(red,2)" from
					// "LINE(red,2),Title,1,2".
					endIndex = findClosing(openIndex, parameterString);
					borderParam = parameterString.substring(0, endIndex + 1);
				}
				catch (Exception e)
				{
					// not a border, all parameters are handled below
				}
				if (borderParam != null)
				{
					borderParameter = borderParameter(borderParam, r);
					// A nested border must be followed by a comma and at least a title, so
					// "TITLED(LINE(red,2))" fails here.
					int commaAfterBorder = parameterString.indexOf(',', endIndex + 1);
					if (commaAfterBorder < 0)
					{
						throw new ResourceConverterException("Illegal number of parameter", s);
					}
					followingParam = parameterString.substring(commaAfterBorder + 1, parameterString.length()).trim();
				}
				parameter = splitIntoParameters(followingParam);
			}

			// The count is taken after any border: 1 is the title only, 3 adds two alignment ints,
			// 4 adds a font and 5 adds a color; 2 is rejected. Without a border, cases 3 to 5 pass
			// null as the border to the constructor.
			switch (parameter.length)
			{
			case 1:
				if (borderParameter == null)
				{
					return new ULCTitledBorder(parameter[0]);
				}
				else
				{
					return new ULCTitledBorder(borderParameter, parameter[0]);
				}
			case 3:
				return new ULCTitledBorder(borderParameter, parameter[0], intParameter(parameter[1], r), intParameter(parameter[2], r));
			case 4:
				return new ULCTitledBorder(borderParameter, parameter[0], intParameter(parameter[1], r), intParameter(parameter[2], r),
						fontParameter(parameter[3], r));
			case 5:
				return new ULCTitledBorder(borderParameter, parameter[0], intParameter(parameter[1], r), intParameter(parameter[2], r),
						fontParameter(parameter[3], r), colorParameter(parameter[4], r));
			default:
				throw new ResourceConverterException("Illegal number of parameter", s);
			}
		}

		/**
		 * Needs exactly two borders separated by a comma. If the first one has brackets, its
		 * matching ')' is found first so that commas inside it are skipped: "EMPTY(5),LINE(red)"
		 * splits into "EMPTY(5)" and "LINE(red)". Otherwise the first comma separates them, as in
		 * "ETCHED,BEVEL(1)".
		 */
		private ULCCompoundBorder createCompoundBorder(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			if (parameterString == null || parameterString.trim().length() == 0)
			{
				throw new ResourceConverterException("No parameter", s);
			}
			int openIndex = parameterString.indexOf('(');
			int commaIndex = parameterString.indexOf(',');
			if (commaIndex < 0)
			{
				// not valid. we need outer border , inner border
				throw new ResourceConverterException("no border parameter found ", s);
			}
			String firstParam, secondParam;
			// openIndex must be greater than 0, because a '(' at position 0 has no type name
			// before it.
			if (openIndex > 0 && openIndex < commaIndex)
			{
				// at least first parameter is a border
				int endIndex = findClosing(openIndex, parameterString);
				firstParam = parameterString.substring(0, endIndex + 1);
				commaIndex = parameterString.indexOf(',', endIndex + 1);
				if (commaIndex < 0)
				{
					throw new ResourceConverterException("Illegal number of parameter", s);
				}
			}
			else
			{
				firstParam = parameterString.substring(0, commaIndex);
			}
			secondParam = parameterString.substring(commaIndex + 1, parameterString.length()).trim();
			// lets assume at this point, that both params are border
			return new ULCCompoundBorder(borderParameter(firstParam, r), borderParameter(secondParam, r));
		}

		/**
		 * @param openIndex
		 *            the opening ( of this substring
		 * @param s
		 *            the string to be searched
		 * @return the index position of the matching ) in the given string, when string is assumed to be
		 *         well-formated
		 */
		private int findClosing(int openIndex, String s)
		{
			// Scans forward from just after the '(' and recurses at each nested '(' so that its
			// ')' is skipped. For "A(B(C))" with openIndex 1, index 3 holds '(', the recursive
			// call returns 5, scanning resumes at 6 and returns 6. Without a matching ')' it
			// returns the string length.
			int index = openIndex + 1;
			while (index < s.length() && s.charAt(index) != ')')
			{
				if (s.charAt(index) == '(')
				{
					// a sub opener found, searching new closing
					index = findClosing(index, s) + 1;
				}
				else
				{
					index++;
				}
			}
			return index;
		}

		private ULCMatteBorder createMatteBorder(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			// Two, three or five parameters are allowed: all but the last form the insets (1, 2 or
			// 4 values), and the last is a color or, if that fails, an icon. "MATTE(1,2,3,4,red)"
			// gives insets 1,2,3,4 in red; "MATTE(2,stripe.png)" fails as a color and then loads
			// the icon.
			String[] parameter = parameterString.length() == 0 ? new String[0] : parameterString.split(",");
			switch (parameter.length)
			{
			case 2:
			case 3:
			case 5:
				String insetsParamString = parameterString.substring(0, parameterString.lastIndexOf(','));
				try
				{// that can fail
					return new ULCMatteBorder(insetsParameter(insetsParamString, r), colorParameter(parameter[parameter.length - 1], r));
				}
				catch (Exception e)
				{// lets assume icon
					// Any exception from the color attempt, including a bad insets value, leads to
					// this second attempt, which parses the insets again and reports its own
					// failure.
					return new ULCMatteBorder(insetsParameter(insetsParamString, r), iconParameter(parameter[parameter.length - 1], r));
				}
			default:
				throw new ResourceConverterException("Illegal number of parameter", s);
			}
		}

		private ULCEtchedBorder createEtchedBorder(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			// Zero to three parameters: one is an int, two are two colors, and three are an int
			// followed by two colors.
			String[] parameter = parameterString.length() == 0 ? new String[0] : parameterString.split(",");
			switch (parameter.length)
			{
			case 0:
				return new ULCEtchedBorder();
			case 1:
				return new ULCEtchedBorder(intParameter(parameter[0], r));
			case 2:
				return new ULCEtchedBorder(colorParameter(parameter[0], r), colorParameter(parameter[1], r));
			case 3:
				return new ULCEtchedBorder(intParameter(parameter[0], r), colorParameter(parameter[1], r), colorParameter(parameter[2], r));
			default:
				throw new ResourceConverterException("Illegal number of parameter", s);
			}
		}

		private ULCLineBorder createLineBorder(String s, ResourceMap r, String parameterString) throws ResourceConverterException
		{
			// Split without the empty-string special case, so "LINE" with no parameters still
			// yields one empty parameter and takes case 1, then fails because both the color and
			// the int parse reject an empty value.
			String[] parameter = parameterString.split(",");
			Color color = Color.black;
			int thickness = 1;
			boolean round = false;
			switch (parameter.length)
			{
			case 1:
				// nothing to do, defaults already set
				break;
			case 3:
				// Case 3 sets the rounded flag and then continues into case 2, so both cases read
				// the thickness from the second parameter.
				round = booleanParameter(parameter[2], r);
				// falls through to read the thickness
			case 2:
				thickness = intParameter(parameter[1], r);
				break;
			default:
				throw new ResourceConverterException("Illegal number of parameter", s);
			}
			try
			{
				// The first parameter is the color, so "LINE(red,2,true)" gives a red, 2-thick,
				// rounded border.
				color = colorParameter(parameter[0], r);
			}
			catch (ResourceConverterException e)
			{
				// might be one-fig single parameter only
				if (parameter.length == 1)
				{
					// A lone number is accepted as the thickness, with the default black color:
					// "LINE(3)" fails as a color and becomes thickness 3.
					thickness = intParameter(parameter[0], r);
				}
				else
				{
					throw e;
				}
			}
			return new ULCLineBorder(color, thickness, round);
		}
	}

	/**
	 * Each helper fetches the currently registered converter on every call and goes through
	 * parseString, so parameters are trimmed and blank ones rejected. The cast assumes the
	 * registered converter returns the named type.
	 */
	protected int intParameter(String parameter, ResourceMap r) throws ResourceConverterException
	{
		IResourceConverter<?> intConverter = AbstractResourceConverter.forType(Integer.class);
		return ((Integer) intConverter.parseString(parameter, r));
	}

	/**
	 * Used by the number data type both to read min and max and to test whether a parameter is
	 * numeric.
	 */
	protected double doubleParameter(String parameter, ResourceMap r) throws ResourceConverterException
	{
		IResourceConverter<?> doubleConverter = AbstractResourceConverter.forType(Double.class);
		return ((Double) doubleConverter.parseString(parameter, r));
	}

	/**
	 * Accepts the 1, 2 or 4 comma-separated values that the Insets converter allows.
	 */
	protected Insets insetsParameter(String parameter, ResourceMap r) throws ResourceConverterException
	{
		IResourceConverter<?> insetsConverter = AbstractResourceConverter.forType(Insets.class);
		return ((Insets) insetsConverter.parseString(parameter, r));
	}

	/**
	 * Recursion point for nested borders: it re-enters ULCBorderConverter through the registry.
	 */
	protected ULCAbstractBorder borderParameter(String parameter, ResourceMap r) throws ResourceConverterException
	{
		IResourceConverter<?> borderConverter = AbstractResourceConverter.forType(ULCAbstractBorder.class);
		return ((ULCAbstractBorder) borderConverter.parseString(parameter, r));
	}

	/**
	 * Needs a non-null resource map, because the icon converter rejects a null one.
	 */
	protected ULCIcon iconParameter(String parameter, ResourceMap r) throws ResourceConverterException
	{
		IResourceConverter<?> iconConverter = AbstractResourceConverter.forType(ULCIcon.class);
		return ((ULCIcon) iconConverter.parseString(parameter, r));
	}

	/**
	 * Goes through the font converter, which always produces a font for non-blank text and falls
	 * back to the whole text as a plain size-12 name.
	 */
	protected Font fontParameter(String parameter, ResourceMap r) throws ResourceConverterException
	{
		IResourceConverter<?> fontConverter = AbstractResourceConverter.forType(Font.class);
		return ((Font) fontConverter.parseString(parameter, r));
	}

	/**
	 * Accepts any of the three color forms: hex code, comma-separated components or constant name.
	 */
	protected Color colorParameter(String parameter, ResourceMap r) throws ResourceConverterException
	{
		IResourceConverter<?> colorConverter = AbstractResourceConverter.forType(Color.class);
		return ((Color) colorConverter.parseString(parameter, r));
	}

	/**
	 * With the built-in converter this never fails on non-blank text, because unknown words give
	 * false.
	 */
	protected Boolean booleanParameter(String parameter, ResourceMap r) throws ResourceConverterException
	{
		IResourceConverter<?> booleanConverter = AbstractResourceConverter.forType(Boolean.class);
		return ((Boolean) booleanConverter.parseString(parameter, r));
	}
}
