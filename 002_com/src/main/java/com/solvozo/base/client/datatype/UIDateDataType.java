package com.solvozo.base.client.datatype;

import com.solvozo.base.shared.ErrorObject;
import com.valnevo.common.logging.Level;
import com.valnevo.common.logging.Logger;

import java.text.CharacterIterator;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Converts between {@link java.util.Date java.util.Date} values and {@link java.lang.String String} values.
 * The format string may use any of the patterns supported by the class {@link java.text.SimpleDateFormat}.
 * Several alternative patterns can be given, separated by '|'; the first one is used for output,
 * all of them are tried when parsing.
 */
public class UIDateDataType extends UIDataType {
    private static final String[] decodedStrings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
    private static final Logger logger = Logger.getLogger(UIDateDataType.class);
    protected static final char OR_CHAR = '|';
    protected Date fTwoDigitYearStart = null;
    protected String fFormatString;

    protected SimpleDateFormat fOutputDateFormat = null;
    protected List             fInputDateFormats = null;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates the UIDateDataType with a predefined default format.
     */
    public UIDateDataType() {
        setFormatString(decodedStrings[3]);
    }

    /**
     * Sets the format that will be used for parsing and generating the date strings.
     *
     * @param formatString The pattern describing the date format. For example "yyyy.MM.dd '@' HH:mm:ss".
     */
    public void setFormatString(String formatString) {
        fFormatString = formatString;
        updateDateFormat();
    }

    /**
     * Sets time and date that will be used as a default when two digit years are supplied.
     * @param date the date used as the start of the two digit year range.
     */
    public void setTwoDigitYearStart(Date date) {
        fTwoDigitYearStart = date;
        updateDateFormat();
    }

    /**
     * Splits the format string at every '|' that is not inside quoted text.
     *
     * @return the alternative format strings, in the order they appear.
     */
    protected List<String> alternativeFormatsFrom(String formatString) {
        StringCharacterIterator iter = new StringCharacterIterator(formatString);
        boolean quoteState = false;               // determine if we are in quoted text
        boolean hasContent = false;               // current field holds characters not yet added
        List<String> output = new ArrayList<>();
        StringBuilder currentField = new StringBuilder(formatString.length());

        for (char current = iter.first(); current != CharacterIterator.DONE; current = iter.next()) {

            switch (current) {
                case '\'':
                    quoteState = !quoteState;
                    hasContent = true;
                    currentField.append(current);
                    break;
                case OR_CHAR:
                    // inside quoted text the separator is kept as a literal
                    if (quoteState) {
                        currentField.append(current);
                    } else {
                        hasContent = false;
                        output.add(currentField.toString());
                        currentField = new StringBuilder(formatString.length()); // reset current field builder
                    }
                    break;
                default:
                    hasContent = true;
                    currentField.append(current);
            }
        }

        if (hasContent) {
            output.add(currentField.toString());
        }

        return output;
    }

    /**
     * Rebuilds the output format and the input formats from the format string and the two digit year start.
     * Nothing is done until both are set.
     */
    protected void updateDateFormat() {
        if (fFormatString == null) {
            return;
        }
        if (fTwoDigitYearStart == null) {
            return;
        }

        List output = alternativeFormatsFrom(fFormatString);
        if (output.isEmpty()) {
            logger.log(Level.WARNING,
                new StringBuilder(decodedStrings[4]).append(fFormatString).append(decodedStrings[2]).toString()
               );
            output.add(decodedStrings[3]);
        }

        fOutputDateFormat = (SimpleDateFormat) DateFormat.getInstance();
        fOutputDateFormat.applyPattern((String) output.get(0));
        fOutputDateFormat.setLenient(false);
        fOutputDateFormat.set2DigitYearStart(fTwoDigitYearStart);

        List inputDateFormats = new ArrayList(output.size());
        for (int i = 0; i < output.size(); i++) {
            String outputPattern = (String) output.get(i);
            SimpleDateFormat inputFormat = (SimpleDateFormat) DateFormat.getInstance();
            inputFormat.applyPattern(inputFormatFor(outputPattern));
            inputFormat.setLenient(false);
            inputFormat.set2DigitYearStart(fTwoDigitYearStart);
            inputDateFormats.add(inputFormat);
        }
        fInputDateFormats = inputDateFormats;
    }

    /**
     * Tries each input format in turn; the first one that consumes the whole input wins.
     *
     * @param input
     * @param oldObj
     * @throws DataTypeConversionException if no input format matches.
     */
    @Override
    protected Object doStringToObjectConversion(String input, Object oldObj) throws DataTypeConversionException {

        if ((input == null))
            return null;

        if (input.length() > 0) {
            Date result = null;

            for (int i = 0; ;) {
                SimpleDateFormat sdf = (SimpleDateFormat) fInputDateFormats.get(i);

                ParsePosition pos = new ParsePosition(0);
                result = sdf.parse(input, pos);
                // bad format?
                if (pos.getErrorIndex() > -1 || pos.getIndex() < input.length()) {
                    result = null;
                }
                if (result != null) { // successful!
                    // a missing year or month is taken from the current date
                    Calendar cal = sdf.getCalendar();
                    if (!cal.isSet(Calendar.YEAR)) {
                        cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                    }
                    if (!cal.isSet(Calendar.MONTH)) {
                        cal.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
                    }
                    return cal.getTime();
                } else if (i++ >= (fInputDateFormats.size() - 1)) {
                    final ErrorObject errorObject = new ErrorObject(decodedStrings[1], input);
                    throw new DataTypeConversionException(decodedStrings[0], errorObject);
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Converts the given value to string.
     *
     * @param value An object of class {@link java.util.Date Date} or null.
     * @param nullable If true, values that are not dates are displayed as an empty String.
     * @return The formatted date string.
     */
    @Override
    public String convertToString(Object value, boolean nullable) {
        if ((value != null) && (value instanceof Date)) {
            return fOutputDateFormat.format((Date) value);
        } else if ((value == null) || (nullable)) {
            return "";
        } else {
            return value.toString();
        }
    }

    /**
     * Derives the pattern used for parsing from an output pattern: a run of four unquoted 'y'
     * that is not directly followed by a letter is reduced to two, so that both two and four
     * digit years are accepted.
     */
    protected String inputFormatFor(String fieldFormat) {
        StringBuffer result = new StringBuffer(fieldFormat.length());
        boolean quoteState = false;               // determine if we are in quoted text
        int yCount = 0;
        char current;
        for (int i = 0, len = fieldFormat.length(); i < len; i++) {
            current = fieldFormat.charAt(i);
            if (current == '\'') {
                quoteState = !quoteState;
                result.append(current);
                continue;
            }
            if (current == 'y' && !quoteState) {
                // don't write any yet, just count them
                yCount++;
                continue;
            }
            if (yCount > 0) {
                writeYsOn(Character.isLetter(current) ? yCount : (yCount == 4 ? 2 : yCount), result);
                yCount = 0;
            }
            result.append(current);
        }
        if (yCount > 0) {
            writeYsOn(yCount == 4 ? 2 : yCount, result);
        }
        return result.toString();
    }

    // Helper method: writes the given number of 'y' characters.
    protected void writeYsOn(int nYs, StringBuffer out) {
        for (int i = 0; i < nYs; i++)
            out.append('y');
    }
}
