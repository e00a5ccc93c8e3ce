package com.solvozo.base.application.table;

import com.valnevo.common.AssertUtilities;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Decides which rows of a table are included. Table row filters have to be
 * serializable.
 */
public abstract class TableRowFilter implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * When set, row entries skip the null check for string values and
     * comparable filters skip the comparison.
     */
    public static boolean skipChecks = false;
    public static boolean controlFlag;

    private static void validateColumns(int[] columns) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] < 0) {
                throw new IllegalArgumentException(_strings + columns[i]);
            }
        }
    }

    public abstract static class RowEntry implements Serializable{

        private static final long serialVersionUID = 1L;

        /**
         * Return the model
         * 
         * @return the model.
         */
        public abstract ITableModel getModel();

        /**
         * Returns the number of values in this row.
         * 
         * @return The number of values
         */
        public abstract int getValueCount();

        /**
         * Returns the value for the <code>index</code> column.
         * 
         * @param index
         *            the value to retrieve
         * @return the value
         */
        public abstract Object getValue(int index);

        /**
         * Returns the value for the <code>index</code> column, ensured to be an
         * non-null {@link String}.
         * 
         * @param index
         *            the column for which the value is returned.
         * @return the string
         */
        public String getStringValue(int index) {
            Object value = getValue(index);
            if(!skipChecks) {
                if (value == null) {
                    return "";
                }
            }
            return value.toString();
        }

        /**
         * Returns the identifier of this row entry.
         *  
         * @return the identifier of this row entry
         */
        public abstract Integer getIdentifier();

    }

    /**
     * Creates a regex filter for the given columns.
     * 
     * @param columns
     *            an array of columns, all columns if empty
     * @return a regex filter
     */
    public static TableRowFilter regexFilter(String regex, int[] columns) {
        return new RegexFilter(Pattern.compile(regex), columns);
    }

    /**
     * Creates a date filter for the given columns.
     * 
     * @param type
     *            the comparison type
     * @param date
     *            the date the values are compared with
     * @param columns
     *            an array of columns, all columns if empty
     * @return a date filter
     */
    public static TableRowFilter dateFilter(ComparisonType type, Date date, int[] columns) {
        return new TableRowFilter.DateFilter(type, date.getTime(), columns);
    }

    /**
     * Creates a number filter for the given columns.
     * 
     * @param type
     *            the comparison type
     * @param number
     *            the number the values are compared with
     * @param columns
     *            an array of columns, all columns if empty
     * @return a number filter
     */
    public static TableRowFilter numberFilter(ComparisonType type, Number number, int[] columns) {
        return new TableRowFilter.NumberFilter(type, number, columns);
    }

    /**
     * Creates a row filter that returns true if any of the given
     * <code>filters</code> returns true.
     * 
     * @return a composite row filter
     */
    public static TableRowFilter orFilter(List<TableRowFilter> filters) {
        return new CompositeRowFilter(filters);
    }

    /**
     * Creates a row filter that returns true if all the given
     * <code>filters</code> return true.
     */
    public static TableRowFilter andFilter(List<TableRowFilter> filters) {
        return new AndFilter(filters);
    }

    /**
     * Creates a row filter that is the boolean not of the
     * <code>rowFilter</code>.
     * 
     * @return a negated row filter.
     */
    public static TableRowFilter notFilter(TableRowFilter rowFilter) {
        return new NegatedRowFilter(rowFilter);
    }

    /**
     * Returns true if the row is included, false if excluded.
     * 
     * @param row the row
     * @return true for included rows
     */
    public abstract boolean include(RowEntry row);

    public static abstract class AbstractFilter extends TableRowFilter {

        private static final long serialVersionUID = 1L;
        private final int[] columns;

        /**
         * Returns the columns of this filter
         * 
         * @return the columns of this filter
         */
        public int[] getColumns() {
            return columns;
        }

        public AbstractFilter(final int[] columns) {
            super();
            AssertUtilities.assertNotNull(columns, _strings);
            validateColumns(columns);
            this.columns = columns;
        }

        @Override
        public boolean include(RowEntry entry) {
            int valueCount = entry.getValueCount();
            if (columns.length == 0) {
                // no columns given: check every value, last one first
                int i = valueCount;
                while (--i >= 0) {
                    if (include(entry, i)) {
                        return true;
                    }
                }
                return false;
            } else {
                for (int i = 0; i < columns.length; i++) {
                    int j = columns[i];
                    if ((j < valueCount) && include(entry, j)) {
                        return true;
                    }
                }
                return false;
            }
        }

        /**
         * Do the actual work.
         * 
         * @return Returns true if the row entry <code>entry</code> is to be included for a specific <code>index</code>.
         */
        protected abstract boolean include(RowEntry entry, int index);

        private static final String _strings;
        static {
            char[] c = "".toCharArray();
            for (int i = 0, l = c.length; i < l; i++) {
                int x = 0;
                switch (i % 5) {
                case 0:
                    x = 20;
                    break;
                case 1:
                    x = 3;
                    break;
                case 2:
                    x = 38;
                    break;
                case 3:
                    x = 74;
                    break;
                default:
                    x = 126;
                    break;
                }
                c[i] = (char) (((c[i] ^ x)));
            }
            _strings = new String(c).intern();
        }
    }

    /**
     * Class for a regex filter.
     */
    public static class RegexFilter extends AbstractFilter {

        private static final long serialVersionUID = 1L;
        private final Pattern pattern;

        /**
         * @return the pattern
         */
        public Pattern getPattern() {
            return pattern;
        }

        public RegexFilter(Pattern pattern, int[] columns) {
            super(columns);
            AssertUtilities.assertNotNull(pattern, _strings);
            this.pattern = pattern;
        }

        /**
         * See implementation of {@link AbstractFilter#include(RowEntry, int)}.
         */
        @Override
        protected boolean include(RowEntry entry, int index) {
            return pattern.matcher(entry.getStringValue(index)).find();
        }

        private static final String _strings;
        static {
            char[] c = "".toCharArray();
            for (int i = 0, l = c.length; i < l; i++) {
                int x = 0;
                switch (i % 5) {
                case 0:
                    x = 87;
                    break;
                case 1:
                    x = 45;
                    break;
                case 2:
                    x = 46;
                    break;
                case 3:
                    x = 84;
                    break;
                default:
                    x = 104;
                    break;
                }
                c[i] = (char) (((c[i] ^ x)));
            }
            _strings = new String(c).intern();
        }

    }

    public static class NumberFilter extends TableRowFilter.ComparableFilter<ComparableNumber<Number>> {

        private static final long serialVersionUID = 1L;

        public NumberFilter(ComparisonType comparisonType, Number threshold, int[] columns) {
            super(comparisonType, new ComparableNumber<Number>(threshold), columns);
        }

        @Override
        protected boolean include(RowEntry row, int index) {
            return super.include(new ComparableRowEntry(row), index);
        }

    }

    /**
     * Comparable must be serializable!
     */
    public static class ComparableFilter<T extends Comparable<T>> extends AbstractFilter {

        private static final long serialVersionUID = 1L;

        private final ComparisonType comparisonType;
        private final T comparable;

        public ComparableFilter(ComparisonType comparisonType, T comparable, int[] columns) {
            super(columns);
            AssertUtilities.assertNotNull(comparisonType, _strings[1]);
            AssertUtilities.assertNotNull(comparable, _strings[0]);
            this.comparisonType = comparisonType;
            this.comparable = comparable;
        }

        /**
         * @return the comparable
         */
        public T getComparable() {
            return comparable;
        }

        /**
         * @return the comparisonType
         */
        public ComparisonType getComparisonType() {
            return comparisonType;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected boolean include(RowEntry entry, int index) {
            Object value = entry.getValue(index);
            if (!skipChecks) {
                if (comparable.getClass().isInstance(value)) {
					T otherComparable = (T) value;
					final int compareResult = this.comparable.compareTo(otherComparable);
					if (getComparisonType() == ComparisonType.EQUAL) {
						return compareResult == 0;
					} else if (getComparisonType() == ComparisonType.NOT_EQUAL) {
						return compareResult != 0;
					} else if (getComparisonType() == ComparisonType.BEFORE) {
						return compareResult > 0;
					} else if (getComparisonType() == ComparisonType.AFTER) {
						return compareResult < 0;
					}
				}

			}
            return skipChecks && value instanceof Comparable<?>;
        }

        private static final String[] _strings = new String[2];
        static {
            final char[][] ca = { "".toCharArray(), "".toCharArray() };
            for (int j = 0; j < _strings.length; j++) {
                char[] c = ca[j];
                for (int i = 0, l = c.length; i < l; i++) {
                    int x = 0;
                    switch (i % 5) {
                    case 0:
                        x = 110;
                        break;
                    case 1:
                        x = 122;
                        break;
                    case 2:
                        x = 38;
                        break;
                    case 3:
                        x = 41;
                        break;
                    default:
                        x = 66;
                        break;
                    }
                    c[i] = (char) (((c[i] ^ x)));
                }
                _strings[j] = new String(c).intern();
            }
        }

    }

    public static class ComparisonType implements Serializable {

        private static final long serialVersionUID = 1L;

        public static final ComparisonType EQUAL = new ComparisonType();
        public static final ComparisonType NOT_EQUAL = new ComparisonType();
        public static final ComparisonType BEFORE = new ComparisonType();
        public static final ComparisonType AFTER = new ComparisonType();

        private static int nextOrdinal = 1;
        private final int ordinal = nextOrdinal++;

        private ComparisonType() {
        }

        private static final ComparisonType[] values = { EQUAL, NOT_EQUAL, BEFORE, AFTER };

        private Object readResolve() throws ObjectStreamException {
            return values[ordinal];
        }
    }

    /**
     * Filters a date.
     */
    public static class DateFilter extends ComparableFilter<Date> {

        private static final long serialVersionUID = 1L;

        public DateFilter(ComparisonType comparisonType, long time, int[] columns) {
            super(comparisonType, new Date(time), columns);
        }

    }

    private static final String _strings;
    static {
        char[] c = "".toCharArray();
        for (int i = 0, l = c.length; i < l; i++) {
            int x = 0;
            switch (i % 5) {
            case 0:
                x = 66;
                break;
            case 1:
                x = 24;
                break;
            case 2:
                x = 82;
                break;
            case 3:
                x = 8;
                break;
            default:
                x = 85;
                break;
            }
            c[i] = (char) (((c[i] ^ x)));
        }
        _strings = new String(c).intern();
    }

}
