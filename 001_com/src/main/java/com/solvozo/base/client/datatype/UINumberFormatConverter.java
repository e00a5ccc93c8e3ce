/*
 * Converts between numbers and locale-formatted text through one shared DecimalFormat held in
 * fFormat, which the setters and applyPattern reconfigure and which every conversion method reads.
 * convertToObject parses a whole edit string and throws a DataTypeConversionException carrying the
 * input if any character is left over. convertToString first rounds through BigDecimal, using the
 * stored rounding mode and the format's maximum fraction digits. getInstance picks the integer or
 * the double subclass.
 */
package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class UINumberFormatConverter implements IStringConverter
{

	/**
	 * Filled once by the static block; entries 0 and 1 surround the rejected input in the
	 * exception message, and entry 2 goes into its ErrorObject.
	 */
	private static String[] messages;

	// decodes the message strings
	static
	{
		String[] deobfuscated = new String[3];
		char[] value = "".toCharArray();
		for (int i = 0, len = value.length; i < len; i++)
		{
			char c = value[i];
			int xorKey = 86;
			switch (i % 5)
			{
				case 0:
					xorKey = 83;
					break;
				case 1:
					xorKey = 29;
					break;
				case 2:
					xorKey = 98;
					break;
				case 3:
					xorKey = 108;
					break;
				case 4:
					xorKey = 86;
					break;
				default:
					break;
			}
			value[i] = (char) (c ^ xorKey);
		}
		String tmp = new String(value).intern();
		deobfuscated[0] = tmp;
		value = "".toCharArray();
		for (int i = 0, len = value.length; i < len; i++)
		{
			char c = value[i];
			int xorKey = 86;
			switch (i % 5)
			{
				case 0:
					xorKey = 83;
					break;
				case 1:
					xorKey = 29;
					break;
				case 2:
					xorKey = 98;
					break;
				case 3:
					xorKey = 108;
					break;
				case 4:
					xorKey = 86;
					break;
				default:
					break;
			}
			value[i] = (char) (c ^ xorKey);
		}
		tmp = new String(value).intern();
		deobfuscated[1] = tmp;
		value = "".toCharArray();
		for (int i = 0, len = value.length; i < len; i++)
		{
			char c = value[i];
			int xorKey = 86;
			switch (i % 5)
			{
				case 0:
					xorKey = 83;
					break;
				case 1:
					xorKey = 29;
					break;
				case 2:
					xorKey = 98;
					break;
				case 3:
					xorKey = 108;
					break;
				case 4:
					xorKey = 86;
					break;
				default:
					break;
			}
			value[i] = (char) (c ^ xorKey);
		}
		tmp = new String(value).intern();
		deobfuscated[2] = tmp;
		messages = deobfuscated;
	}

	protected DecimalFormat fFormat = null;
	/**
	 * Passed to BigDecimal.setScale as a legacy int mode; left unset it is 0, which BigDecimal
	 * treats as ROUND_UP.
	 */
	protected int fRoundingMode;

	public UINumberFormatConverter(Locale locale)
	{
		// A null locale falls back to the JVM default instead of failing.
		if (locale == null)
		{
			locale = Locale.getDefault();
		}
		fFormat = (DecimalFormat) NumberFormat.getInstance(locale);
	}

	@Override
	public String convertToEditString(Object value)
	{
		return fFormat.format(value);
	}

	public Object convertToObject(String editString) throws DataTypeConversionException
	{
		ParsePosition pos = new ParsePosition(0);
		Number object = fFormat.parse(editString, pos);
		// A parse that stops early is rejected: "12abc" yields 12 but leaves the index at 2, below
		// the length 5, and an empty string fails with error index 0.
		if (pos.getErrorIndex() > -1 || pos.getIndex() < editString.length())
		{
			throw new DataTypeConversionException(messages[0] + editString + messages[1],
													new ErrorObject(messages[2], editString));
		}

		return object;
	}

	public String convertToString(Object value)
	{
		// Building from toString keeps the value's decimal digits exact before rounding: 2.345
		// with two fraction digits and half-up mode (4) becomes 2.35, so the format has nothing
		// left to round.
		BigDecimal bigDec = new BigDecimal(value.toString());

		bigDec = bigDec.setScale(fFormat.getMaximumFractionDigits(), this.fRoundingMode);
		return fFormat.format(bigDec);		
	}

	public static UINumberFormatConverter getInstance(boolean intFormat, Locale locale)
	{
		if (intFormat)
		{
			return new UIIntegerNumberFormatConverter(locale);
		} else
		{
			return new UIDoubleNumberFormatConverter(locale);
		}
	}

	public void setGroupingUsed(boolean groupingUsed)
	{
		fFormat.setGroupingUsed(groupingUsed);
	}

	public void setMaximumFractionDigits(int intValue)
	{
		fFormat.setMaximumFractionDigits(intValue);
	}

	public void setMinimumFractionDigits(int intValue)
	{
		fFormat.setMinimumFractionDigits(intValue);
	}

	public void applyPattern(String pattern, DecimalFormatSymbols decimalFormatSymbols)
	{
		fFormat.setDecimalFormatSymbols(decimalFormatSymbols);
		fFormat.applyPattern(pattern);
	}

	/**
	 * Only convertToString uses this mode; convertToEditString and parsing rely on the format's
	 * own rounding.
	 */
	public void setRoundingMode(int roundingMode)
	{
		this.fRoundingMode = roundingMode;

	}
}
