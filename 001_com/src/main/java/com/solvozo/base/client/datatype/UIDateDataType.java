/*
 * Converts between Date values and text using a SimpleDateFormat pattern that may list several
 * alternatives separated by '|'. setFormatString and setTwoDigitYearStart each rebuild the formats
 * through updateDateFormat, which does nothing until both values are non-null, so both must be set
 * before converting. Dates are formatted with the first alternative as written. Parsing tries each
 * alternative in order, after inputFormatFor has shortened its four-letter year runs, and the
 * first one that consumes the whole string wins. Any calendar fields that parse left unset are
 * filled from a Date passed as the second argument.
 */
package com.solvozo.base.client.datatype;

import com.valnevo.common.JdkUtilities;
import com.valnevo.common.StringUtilities;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;
import com.solvozo.base.shared.ErrorObject;

import java.text.CharacterIterator;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Converts a value object from and to a String representation.
 */
public class UIDateDataType extends UIDataType {

    // encoded message texts and format strings, decoded once at class load
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private static final Logger logger = Logger.getLogger(UIDateDataType.class);

    /**
     * Separates alternative patterns in the format string; it only counts outside single-quoted
     * literal text.
     */
    protected static final char OR_CHAR = '|';

    /**
     * Both this and fFormatString must be non-null before the output and input formats are built.
     */
    protected Date fTwoDigitYearStart;
    protected String fFormatString;
    /**
     * Built from the first alternative only; fInputDateFormats holds one parser per alternative,
     * in the same order.
     */
    protected SimpleDateFormat fOutputDateFormat;
    protected List<SimpleDateFormat> fInputDateFormats;

    /**
     * XORs each character with a key chosen by its position modulo 5 and interns the result; empty
     * input gives an empty string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Only the format string is set here, so no formats exist until setTwoDigitYearStart is also
     * called.
     */
    public UIDateDataType() {
        setFormatString(STRINGS[0]);
    }

    public void setFormatString(String pFormatString) {
        fFormatString = pFormatString;
        updateDateFormat();
    }

    public void setTwoDigitYearStart(Date pTwoDigitYearStart) {
        fTwoDigitYearStart = pTwoDigitYearStart;
        updateDateFormat();
    }

    /**
     * Splits on unquoted '|' while keeping quote characters in the pieces, so
     * "dd.MM.yyyy|dd.MM.yy" gives two patterns and "'a|b'" stays whole. An empty input gives an
     * empty list. A trailing '|' adds no empty last piece, but "a||b" yields an empty middle
     * piece.
     */
    protected List<String> alternativeFormatsFrom(String pFormatStringWithAlternatives) {
        StringCharacterIterator i = new StringCharacterIterator(pFormatStringWithAlternatives);
        List<String> result = new ArrayList<String>();
        StringBuilder currentFormatBuilder = new StringBuilder(pFormatStringWithAlternatives.length());
        boolean inQuotedArea = false;
        boolean lastCharWasNormal = false;
        for (char c = i.first(); c != CharacterIterator.DONE; c = i.next()) {
            if (c == '\'') {
                inQuotedArea = !inQuotedArea;
                lastCharWasNormal = true;
                currentFormatBuilder.append(c);
            } else if (c == OR_CHAR && !inQuotedArea) {
                lastCharWasNormal = false;
                result.add(currentFormatBuilder.toString());
                currentFormatBuilder = new StringBuilder(pFormatStringWithAlternatives.length());
            } else {
                lastCharWasNormal = true;
                currentFormatBuilder.append(c);
            }
        }
        // lastCharWasNormal is false only when the final character was a separator, or when there
        // were no characters at all.
        if (lastCharWasNormal) {
            result.add(currentFormatBuilder.toString());
        }
        return result;
    }

    @Override
    protected Object doStringToObjectConversion(final String pStringValue, final Object pNull)
            throws DataTypeConversionException {
        // Empty input converts to null without touching the formats.
        if (!StringUtilities.isEmpty(pStringValue)) {
            Date result = null;
            for(int i=0;result==null && i<fInputDateFormats.size(); i++){
                SimpleDateFormat inputDateFormat = fInputDateFormats.get(i);
                final ParsePosition pp = new ParsePosition(0);
                result = inputDateFormat.parse(pStringValue, pp);
                // A match must use up the whole string; "01.02.2024x" leaves the index short of
                // the length and moves on to the next alternative.
                if (pp.getErrorIndex() > -1 || pp.getIndex() < pStringValue.length()) {
                    result = null; // reset value, further conversion is not possible
                }
    
                if (result != null) {
                    // The result comes from the format's own calendar rather than the parsed Date,
                    // so that fields can be patched before it is read.
                    Calendar calendar = inputDateFormat.getCalendar();
                    // A Date in pNull supplies any year, month, day, hour, minute or second the
                    // calendar reports as unset; other pNull types are ignored.
                    if (pNull != null) {
                        if (pNull instanceof Date) {
                            Calendar calendar2 = Calendar.getInstance();
                            calendar2.setTime((Date)pNull);
                            if (!calendar.isSet(Calendar.YEAR)) {
                                calendar.set(Calendar.YEAR, calendar2.get(Calendar.YEAR));
                            }
                            if (!calendar.isSet(Calendar.MONTH)) {
                                calendar.set(Calendar.MONTH, calendar2.get(Calendar.MONTH));
                            }
                            if (!calendar.isSet(Calendar.DATE)) {
                                calendar.set(Calendar.DATE, calendar2.get(Calendar.DATE));
                            }
                            if (!calendar.isSet(Calendar.HOUR_OF_DAY)) {
                                calendar.set(Calendar.HOUR_OF_DAY, calendar2.get(Calendar.HOUR_OF_DAY));
                            }
                            if (!calendar.isSet(Calendar.MINUTE)) {
                                calendar.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));
                            }
                            if (!calendar.isSet(Calendar.SECOND)) {
                                calendar.set(Calendar.SECOND, calendar2.get(Calendar.SECOND));
                            }
                        }
                    }
                    return calendar.getTime();
                }
    
            }
            // Reached only when no alternative parsed the whole string.
            throw new DataTypeConversionException(STRINGS[2], new ErrorObject(STRINGS[1], pStringValue));
        } else {
            return null;
        }
    }

    @Override
    public String convertToString(final Object pValue, final boolean pCellEditor) {
        // A Date uses the output format. For any other value, a cell editor gets "", null gives
        // "", and other objects give their toString().
        return !(pValue == null || !(pValue instanceof Date)) ? fOutputDateFormat.format((Date)pValue)
                : pCellEditor ? "" : (pValue == null ? "" : pValue.toString());
    }

    /**
     * A run of exactly four unquoted 'y' becomes two when a non-letter or the end of the pattern
     * follows, so "dd.MM.yyyy" becomes "dd.MM.yy" while "yyyyMMdd" is kept. With a two-letter
     * year, SimpleDateFormat reads a two-digit entry relative to the two-digit-year start and
     * takes longer digit strings literally. Adjacent numeric fields with no separator keep their
     * widths.
     */
    protected String inputFormatFor(String pOutputFormat) {
        StringBuilder inputFormatBuilder = new StringBuilder(pOutputFormat.length());
        int numberOfCharsForTheCurrentYearFormat = 0;
        boolean inQuotedArea = false;
        for (int i = 0; i < pOutputFormat.length(); ++i) {
            char c = pOutputFormat.charAt(i);
            if (c == '\'') {
                inQuotedArea = !inQuotedArea;
                inputFormatBuilder.append(c);
                continue;
            }
            if (c == 'y' && !inQuotedArea) {
                numberOfCharsForTheCurrentYearFormat += 1;
                continue;
            }
            if (numberOfCharsForTheCurrentYearFormat > 0) {
                // a four-digit year is only shortened when no letter follows directly
                int adaptedNumberOfCharsForTheCurrentYearFormat =
                        !Character.isLetter(c) && numberOfCharsForTheCurrentYearFormat == 4 ? 2
                        : numberOfCharsForTheCurrentYearFormat;
                writeYsOn(adaptedNumberOfCharsForTheCurrentYearFormat, inputFormatBuilder);
                numberOfCharsForTheCurrentYearFormat = 0;
            }
            inputFormatBuilder.append(c);

        }
        // Flushes a year run at the end of the pattern; with nothing following, a four-letter run
        // is always shortened.
        if (numberOfCharsForTheCurrentYearFormat > 0) {
            int adaptedNumberOfCharsForTheCurrentYearFormat = numberOfCharsForTheCurrentYearFormat == 4 ? 2
                    : numberOfCharsForTheCurrentYearFormat;
            writeYsOn(adaptedNumberOfCharsForTheCurrentYearFormat, inputFormatBuilder);
        }
        String res = inputFormatBuilder.toString();

        return res;
    }

    protected void updateDateFormat() {
        if (fFormatString == null || fTwoDigitYearStart == null) {
            return;
        }
        List<String> outputFormatAlternatives = alternativeFormatsFrom(fFormatString);
        // This happens for an empty format string or one made only of separators; the default
        // pattern from STRINGS[0] is used instead.
        if (outputFormatAlternatives.isEmpty()) {
            StringBuilder message = new StringBuilder(STRINGS[4]).append(fFormatString).append(STRINGS[5]);
            logger.log(Level.WARNING, message.toString());
            outputFormatAlternatives.add(STRINGS[0]);
        }

        fOutputDateFormat = createSimpleDateFormat(outputFormatAlternatives.get(0));
        fOutputDateFormat.setLenient(false);
        fOutputDateFormat.set2DigitYearStart(fTwoDigitYearStart);

        // Built in a local list and assigned at the end, so the field changes in one step.
        List<SimpleDateFormat> inputDateFormats = new ArrayList<SimpleDateFormat>(outputFormatAlternatives.size());
        for (String outputDateFormat : outputFormatAlternatives) {
            final SimpleDateFormat dateFormat = createSimpleDateFormat(inputFormatFor(outputDateFormat));
            dateFormat.setLenient(false);
            dateFormat.set2DigitYearStart(fTwoDigitYearStart);
            inputDateFormats.add(dateFormat);
        }
        fInputDateFormats = inputDateFormats;
    }

    protected SimpleDateFormat createSimpleDateFormat(String pFormat) {
        SimpleDateFormat result = new SimpleDateFormat(pFormat);
        // When JdkUtilities matches the version string STRINGS[3], the format is given a
        // GregorianCalendarFixedForJava7 in place of its default calendar.
        if (JdkUtilities.isJavaVersion(STRINGS[3])) {
            result.setCalendar(new GregorianCalendarFixedForJava7());
        }
        return result;
    }

    /**
     * Appends that many 'y' characters; zero or a negative count appends nothing.
     */
    protected void writeYsOn(int numberOfCharsForTheCurrentYearFormat, StringBuilder inputFormatBuilder) {
        for (int y = 0; y < numberOfCharsForTheCurrentYearFormat; ++y) {
            inputFormatBuilder.append('y');
        }
    }

}
